package soltedor.std;

import soltedor.util.XMLUtilities;

/** 
    <code>HangerBay</code> defines a hanger bay. It is modeled as a
    <code>Weapon</code> so it can be mounted like other systems, but it
    never fires.</p>
*/

public class HangerBay extends Weapon
{

    /**
     * Mass of fighters the bay can hold; this value also drives the bay's own mass and cost.
     */
    private int hangerSize;

    static
    { 
        // Registers a default size-6 bay under "HangerBay" for lookup by name.
        Weapon.addSystem("HangerBay", new HangerBay());
    }
    
    /** 
       Constructs a default Hanger Bay system.
    */

    public HangerBay() 
    { 
        this( 6 );
    }

    /** 
       Constructs a Hanger Bay of a given size.
       @param size The mass of fighters you can store here.
    */

    public HangerBay(int size)
    {
        // No fire arcs, because a bay never fires.
        setArcs(0);
        hangerSize = size;
        setSystemName("Hanger Bay ("+hangerSize+")");
        setId(ShipSystem.getIdCounter());
        ShipSystem.incrementIdCounter();
    }

    /**
       Set the mass of fighters one may store in this hanger.
       @param size The size of the hanger
     */

    public void setHangerSize(int size) { hangerSize = size; }

    /**
       Get the mass of fighters one may store in this Hanger.
       @return Maximum mass of fighters that will fit
     */

    public int getHangerSize() { return hangerSize; }

    /**
       Use this method to alter the values of individual variables.
       @param Name Parameter of system to update
       @param Value New value.
    */
    
    public void setValue( String Name, String Value ) 
    {
        boolean handled = false;

        if ( Name.equals("size")) 
        { 
            // A non-numeric value throws NumberFormatException before the name is rebuilt.
            hangerSize=Integer.parseInt(Value); 
            handled=true; 
        }
        setSystemName("Hanger Bay ("+hangerSize+")");
        if (! handled) { super.setValue(Name, Value); }
    }
    
    /**
       A hanger bay does not fire; this does nothing.
    */

    public void fireAt(SpaceObject firer, SpaceObject target)
    {
    }
    
    /**
       Compute mass of this weapon.
       @return Mass of weapon
     */

    public int computeMass()
    {
        // Mass is 1.5 times the size, rounded up: size 6 gives 9 and size 5 gives 8.
        return (int) Math.ceil(1.5*hangerSize);
    }

    /**
       Compute point cost of this bay and the craft it holds.
       @return Point cost of weapon
     */

    public int computePointCost()
    {
        // Cost covers the bay at 3 per mass plus the stored craft at 2 per size. Size 6 gives 27 +
        // 12 = 39.
        int bayPoints = computeMass() * 3;
        int craftPoints = hangerSize * 2;
        return bayPoints + craftPoints;
    }

    /** Show full details of this system. */
    
    public String toString() 
    {
        String result = "   ";

        result = result + getSystemName();
        
        if ( ! getSystemStatus().equals("Operational") )
        {
            while (result.length() < getOptions().getStatusSpacing())
            {
                result += " ";
            }
            result = result + getSystemStatus();
        }
        return result;
    }

    /**
       Output an XML representation of this weapon.
         @return XML string
     */

    public String toXML() 
    {
        return toXML( 0 );
    }

     /**
       Output an XML representation of this weapon.
       @param level Level of detail requested.
         @return XML string
     */

    public String toXML( int level ) 
    {
        String t = XMLUtilities.getIndent();
        StringBuffer sb = new StringBuffer();
        String sep = System.getProperty("line.separator");

        if (level >= 6) { return ""; }

        sb.append(t + t + "<HangerBay");
        if (level > 0) { sb.append(" id=\"" + getId() + "\""); }
        if (isSSDDefined())
        {
            sb.append(" xSSD=\"" + getXSSD() + "\"");
            sb.append(" ySSD=\"" + getYSSD() + "\"");
        }
        sb.append(" size=\""+getHangerSize()+"\"");
        // As with other systems, status appears only at levels 1 to 4.
        if (level != 0 && level != 5)
        {
            sb.append(" status=\""+getSystemStatus()+"\"");
        }
        if ((level==2||level==1)&&anyNotes()) { sb.append(" notes=\""+getNotes()+"\""); }
        sb.append("/>"+sep);
        return sb.toString();
    }
}
