package soltedor.std.variant;

import soltedor.std.PulseTorpedo;
import soltedor.std.ShipSystem;
import soltedor.std.Weapon;
import soltedor.util.XMLUtilities;

/** <b>ShortRangePulseTorpedo</b> - a launcher for a short-range
	pulse torpedo.

	This is a special variant pulse torpedo

*/

public class ShortRangePulseTorpedo extends PulseTorpedo {
	
	static {
	
	// Registers a prototype under this tag name for XML loading.
	Weapon.addSystem("ShortRangePulseTorpedo",new ShortRangePulseTorpedo());
	}

	/** Constructor
	* This creates a launcher in the fore arc
	*/
	
	
	public ShortRangePulseTorpedo(){
		this(FORE_ARC);
	}

	/** Constructor
	* This creates a launcher in these arcs
	*/
	
	
	public ShortRangePulseTorpedo(String ArcString){
		this(parseArcString(ArcString));
	}
		
	/** Constructor
	* This creates a launcher in these arcs
	*/
	
	
	public ShortRangePulseTorpedo(int ArcCoverage){
		this.setArcs(ArcCoverage);
		this.setSystemName("Short Range Pulse Torpedo Launcher "+getArcsString());
		this.setId(ShipSystem.getIdCounter());
		ShipSystem.incrementIdCounter();
		// The maximum range is about five of this launcher's own bands, since 3.33 is roughly 5 ×
		// 0.666 base bands.
		this.setMaximumRange(3.33*getOptions().getPulseTorpedoRangeBand());
	}

	/** Initialize this system from XML. 
	* There are no additional attributes
	* or sub-elements.
	*/
	
	public void setValue(String Name,String Value){
	
		// Arcs are handled here so the system name follows the new arc string. All other
		// attributes go to the superclass.
		if (Name.equals("arcs")){
			this.setArcs(parseArcString(Value));
			this.setSystemName("Short Range Pulse Torpedo Launcher "+getArcsString());
		} else {
	
			super.setValue(Name,Value);
		}
	}
	
	public double getRangeBand(){
		// Each band here is about two thirds of the standard pulse torpedo band, which shortens
		// every range step.
		return(0.666*getOptions().getPulseTorpedoRangeBand());
	}
	
	public int computeMass(){
		// The launcher costs 2 for one arc and a flat 3 for any number of arcs above one.
		int mass=2;
		int count = computeNumberOfArcs();
		if (count>1){
			mass=3;
		}
		return(mass);
	}
	
	/** Converts this object into its XML form, including any tags 
	 * necessary to place it in a ShipSystem section of a larger 
	 * document. This is a convenience method that only calls
	 * <br><tt>toXML(0)</tt>
	 * @return the XML description of this object including ShipSystem tags
	 */
	 	
	public String toXML(){
		return(toXML(0));
	}

	/** Converts this object into its XML form, as defined by the level value.
	 * This method writes the ShortRangePulseTorpedo object to a String.
	 *
	 * <li>
	 * <i>level = 0</i>: short form, without id or status
	 * </li>
	 * <li>
	 * <i>level = 1,2</i>: long form, with id, status and any notes
	 * </li>
	 * <li>
	 * <i>level = 3,4</i>: with id and status
	 * </li>
	 * <li>
	 * <i>level = 5</i>: with id, without status
	 * </li>
	 * <li>
	 * <i>level &gt;= 6</i>: returns an empty string
	 * </li>
	 * @param level indicates which form to write out (see above levels)
	 * @return the XML describing this object at the requested level
	 */
		 
	public String toXML(int level){
		String s="";
		String t=XMLUtilities.getIndent();
		StringBuffer sb = new StringBuffer();
		String sep = System.getProperty("line.separator");
		
		if (level>=6){
			return(s);
		}
		
		sb.append(t);
		sb.append(t);
		sb.append("<ShortRangePulseTorpedo");
		
		if (level>0){
			sb.append(" id=\"");
			sb.append(getId());
			sb.append("\"");
		}
			
		if (isSSDDefined()){
			sb.append(" xSSD=\""+getXSSD()+"\"");
			sb.append(" ySSD=\""+getYSSD()+"\"");
		}
		
		sb.append(" arcs=\"");
		sb.append(getArcsString());
		sb.append("\"");
			
		if ((level!=0)&&(level!=5)){
			sb.append(" status=\"");
			sb.append(getSystemStatus());
			sb.append("\"");
		}
			
		if (((level==2)||(level==1))&&this.anyNotes()){
			sb.append(" notes=\"");
			sb.append(getNotes());
			sb.append("\"");
		}
			
		sb.append("/>");
		sb.append(sep);
			
		return(sb.toString());
	}
}
