package soltedor.std.variant;

import soltedor.std.PulseTorpedo;
import soltedor.std.ShipSystem;
import soltedor.std.Weapon;
import soltedor.util.XMLUtilities;

/** <b>LongRangePulseTorpedo</b> - a launcher for a long-range pulse torpedo

	This is a special variant pulse torpedo

*/

public class LongRangePulseTorpedo extends PulseTorpedo {
	
	static {
	
	// Registers a prototype under this tag name for XML loading.
	Weapon.addSystem("LongRangePulseTorpedo",new LongRangePulseTorpedo());
	}

	/** Constructor
	* This creates a launcher in the fore arc
	*/
	
	
	public LongRangePulseTorpedo(){
		this(FORE_ARC);
	}

	/** Constructor
	* This creates a launcher in these arcs
	*/
	
	
	public LongRangePulseTorpedo(String ArcString){
		this(parseArcString(ArcString));
	}
		
	/** Constructor
	* This creates a launcher in these arcs
	*/
	
	
	public LongRangePulseTorpedo(int ArcCoverage){
		this.setArcs(ArcCoverage);
		this.setSystemName("Long Range Pulse Torpedo Launcher "+getArcsString());
		this.setId(ShipSystem.getIdCounter());
		ShipSystem.incrementIdCounter();
		// The maximum range is five of this launcher's own bands, since 7.5 equals 5 × 1.5 base
		// bands.
		this.setMaximumRange(7.5*getOptions().getPulseTorpedoRangeBand());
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
			this.setSystemName("Long Range Pulse Torpedo Launcher "+getArcsString());
		} else {
	
			super.setValue(Name,Value);
		}
	}
	
	/**
	 * Each band here is 1.5 times the standard pulse torpedo band, which stretches every range
	 * step.
	 */
	public double getRangeBand(){
		return(1.5*getOptions().getPulseTorpedoRangeBand());
	}
	
	public int computeMass(){
		// The launcher costs 8 for one arc plus 2 for each extra arc, so three arcs give 8+2×2 =
		// 12. Zero arcs also gives 8.
		int mass=8;
		int count = computeNumberOfArcs();
		if (count>1){
			mass=8+(2*(count-1));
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
	 * This method writes the LongRangePulseTorpedo object to a String.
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
		sb.append("<LongRangePulseTorpedo");
		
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
