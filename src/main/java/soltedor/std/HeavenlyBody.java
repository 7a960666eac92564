package soltedor.std;

import soltedor.util.XMLUtilities;

import java.text.DecimalFormat;

/** 
    <code>HeavenlyBody</code> is a basic class to represent a generic
    celestial object.</p>
*/

public class HeavenlyBody extends SpaceObject
{

    /**
       The default radius of SpaceObjects that represent HeavenlyBodies.
     */
    
    public static final double DEFAULT_RADIUS = 0.5;

    
    // Constructors for this class

    public HeavenlyBody()
    {
        // A body built without an explicit size gets the default radius of 0.5.
        setRadius(DEFAULT_RADIUS);
    }

    /**
       Constructs a generic celestial object.
       @param theType Type of the celestial object (currently unused)
       @param theRadius Radius of the celestial object to use.
    */

    public HeavenlyBody( String theType, double theRadius )
    {
        setRadius(theRadius);
    }

    /**
     * Returns a description of this body's position.
     * @return Description of this body.
     */

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        String sep = System.getProperty("line.separator");

        DecimalFormat df = new DecimalFormat( "0.0" );

        sb.append(sep);
        sb.append("Position: ");
        sb.append(df.format(getXPosition()) + ", ");
        sb.append(df.format(getYPosition()) + sep);
        return sb.toString();
    }

    /**
     * Indentation applies only at nested detail levels; level 0 output starts at column zero.
     */
    private String ind( int level )
    {
        if (level > 0) { 
            return XMLUtilities.getIndent();
        }
        else {
            return "";
        }
    }
    
    /**
       Output an XML representation of this body.
       @return XML string
    */
    
    public String toXML()
    {
        return toXML( 0 );
    }
    
    /**
       Output an XML representation of this body.
       @param level Level of detail requested.
       @return XML string
    */
    
    public String toXML( int level )
    {
        StringBuffer result = new StringBuffer(1024);
        String newLine = System.getProperty("line.separator");
        String t = XMLUtilities.getIndent();
        DecimalFormat df = new DecimalFormat( "0.0" );

        // Unlike the weapon output, there is no level cutoff here, so a body is written at every
        // level.
        result.append(ind(level));
            
        result.append("<HeavenlyBody");
        result.append(" id=\"");
        result.append(getId());
        result.append("\">");
        result.append(newLine);

        result.append(ind(level)).append(t);
        result.append("<Name>");
        result.append(getName());
        result.append("</Name>").append(newLine);

        result.append(ind(level));
        result.append(t);
        result.append("<Position ");
        result.append("x=\"").append(df.format(getXPosition()));
        result.append("\" ");
        result.append("y=\"").append(df.format(getYPosition()));
        result.append("\" ");
        result.append("/>").append(newLine);
            
        result.append(ind(level));
        result.append(t);
        result.append("<Radius ");
        result.append("value=\"").append(df.format(getRadius()));
        result.append("\" ");
        result.append("/>").append(newLine);      

        // The icon family is optional and is written only when one is set.
        if ( getIconFamily() != null )
            {

                result.append(ind(level)).append(t);
                result.append("<IconFamily value=\"");
                result.append(getIconFamily());
                result.append("\"/>").append(newLine);
            }

        result.append(ind(level)).append("</HeavenlyBody>");
        result.append(newLine);

        return result.toString();
    }
}
