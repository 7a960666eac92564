package soltedor.std.variant;

import soltedor.std.BeamBattery;
import soltedor.std.GameEngine;
import soltedor.std.Ship;
import soltedor.std.ShipSystem;
import soltedor.std.SpaceObject;
import soltedor.std.Weapon;
import soltedor.util.Dice;
import soltedor.util.StringUtils;
import soltedor.util.XMLUtilities;

import java.text.DecimalFormat;

/** A Heavy Beam Battery Module
*/

public class HeavyBeamBattery extends BeamBattery {
	
	static {
	// Registers a prototype under this tag name so XML loading can find the class.
	Weapon.addSystem("HeavyBeamBattery",new HeavyBeamBattery());
	}
	
	/** Constructor
	* Create a Class 2 Heavy Beam Battery that fires in all arcs
	*/
	
	public HeavyBeamBattery(){
		this(2,ALL_ARCS);
	}
	
	/** Constructor
	* Create a Heavy Beam Battery of this class that fires in all arcs
	*/
	
	public HeavyBeamBattery(int BeamClass){
		this(BeamClass,ALL_ARCS);
	}
	
	/** Constructor
	* Create a Heavy Beam Battery of this class that fires in these arcs
	* @param BeamClass the class rating for this beam 
	* @param ArcString the arcs this beam can fire in 
	*/

	public HeavyBeamBattery(int BeamClass,String ArcString){
		this(BeamClass,parseArcString(ArcString));
	}
	
	/** Constructor
	* Create a Heavy Beam Battery of this class that fires in these 
	* arcs. This assigns the new HeavyBeamBattery a new, unique Id.
	* @param BeamClass the class rating for this beam 
	* @param ArcCoverage the arc coverage (a bitfield) of this beam 
	*/

	public HeavyBeamBattery(int BeamClass,int ArcCoverage){
		rating=BeamClass;
		this.setArcs(ArcCoverage);
		this.setSystemName("Class "+rating+" Heavy Beam Battery "+getArcsString());
		this.setId(ShipSystem.getIdCounter());
		ShipSystem.incrementIdCounter();
		// Range covers rating-1 bands, which matches the dice count. A class 1 battery therefore
		// has zero range and rolls no dice.
		this.setMaximumRange((rating-1)*getOptions().getBeamRangeBand());
	}
	
	/** Initialize this system from XML. 
	* The heavy beam battery takes one additional attribute:<ul>
	* <li>
	* <tt>rating</tt>: the beam battery class
	* </ul>
	*
	*/
	
	public void setValue(String Name,String Value){
		boolean handled=false;
		
		if (Name.equals("rating")){
			rating = Integer.parseInt(Value);
			// Range and name are rebuilt from the new rating, since the constructor derived both
			// from the old one.
			this.setMaximumRange((rating-1)*getOptions().getBeamRangeBand());
			this.setSystemName("Class "+rating+" Heavy Beam Battery "+getArcsString());
			handled=true;
		}
		
		if (!handled){
			super.setValue(Name,Value);
		}
	}

	
	/** Implements fire-at for a heavy beam battery
	* This does real work here. For beams, we must compute which arc
	* the <tt>other</tt> ship is within (the ship this ship is firing at).
	*
	* @param ThisShip the ship firing this beam
	* @param OtherShip the ship being fired upon
	*/

	public void fireAt(SpaceObject ThisShip, SpaceObject OtherShip){
	
		// Recharge, status and arc are checked before setFired, so a refused shot does not use the
		// weapon.
		if (!this.isRecharged()) {
			this.setNotes("Weapon is recharging."); 
			return;
		}
		
		if (!this.getSystemStatus().equals("Operational")) {
			return;
		}
		
		if (!(OtherShip instanceof Ship)){
			return;
		}
		
		int ArcIntruder = ThisShip.arcTo(OtherShip);
		if (!fireAtTargetArc(ArcIntruder)){
			return;
		}
		fireAtDirectFire(ThisShip,OtherShip);
	}
	
	private void fireAtDirectFire(SpaceObject firingObject, SpaceObject targetObject) {
		int damage[] = new int[1]; // hull and armor
		DecimalFormat df = new DecimalFormat("0.0");
		int rerollsMade = 0; // rerolls 
		int i=0; // loop control
		int shieldCount = 0; // the number of protective shields
		int die; // each die roll		
		int diceToRoll = 0; // number of dice
		double range = 0.0;
		String targetShipName = "Target";
		int failingChance = 0;
		String playTestResults = "";
		int damaged[];
		double rangeFactor = getOptions().getBeamRangeBand();
 
		// the first damage level is armor, deeper levels are hull points.
		// shields reduce damage, so its best to shoot unshielded
		// targets. penetrating rerolls trigger on 6s only
		
 		
		// shields reduce the weapons effects
		if (targetObject instanceof Ship ){
		  Ship ship = (Ship)  targetObject;
			shieldCount = ship.getNumberOfActiveScreens();
		}

		// get modified  range
		range = firingObject.rangeTo(targetObject)
			* targetObject.getRangeStealthModifier();

		// set dice
		diceToRoll = rating - 1;
		
		// Each range band the target lies beyond costs one die. With a class 3 beam and a band of
		// 12, a range of 20 passes only the 12 band, so 2-1 = 1 die is rolled, and a range of 24
		// or less past both bands leaves none.
		for (i=1;i<rating;i++){
			if (range>(i*rangeFactor)){
				diceToRoll--;
			}
		}
		
		targetShipName = targetObject.getName();

		this.setFired(); 
		boolean hit = false;
		boolean deflected = false;
		boolean rollAgain = true;
		// Level 0 of the damage array holds armor damage and each deeper level holds hull damage.
		// takeDamage receives the array with one entry per level reached.
		int penetrationDepth = 0;
	
		damaged = new int[penetrationDepth+1];
		damaged[penetrationDepth] = 0;

		playTestResults += " R="+df.format(firingObject.rangeTo(targetObject))+"/"+df.format(range);
		
		while (rollAgain){
		
			for (i=0;i<diceToRoll;i++) {

				die = Dice.rollD6();
				playTestResults+="("+die+") ";
				// A die of 1 or 2 never scores. A 3 to 6 scores die-2 points, less one per active
				// screen, so a 5 against two screens gives 1 point.
				failingChance = die-2;
				
				if (failingChance>0) {
					// subtract flat number of shields
					failingChance-= shieldCount;

					if (failingChance>0){
						damaged[penetrationDepth]+=failingChance;
						hit=true;
					} else {
						deflected=true;
					}
				}
							
				// A 6 earns a reroll whether or not its points got past the screens.
				if (die==6){
					rerollsMade++;
				}
				
			} // done rolling
	
			// Rerolls go one level deeper in the damage record and ignore screens. The loop goes
			// on while any reroll still turns up a 6.
			if ((rerollsMade>0)&&getOptions().getPenetratingDamage()){
				// Handle penetrating damage by increasing the size 
				// of our damage record. The rerolls ignore shields.
			
				// increase the depth
				penetrationDepth++;
				
				// now add a new row
				diceToRoll = rerollsMade;
				// The counter is cleared so the next pass counts only its own sixes.
				rerollsMade = 0;
				rollAgain = true;
				shieldCount = 0; // turn off 
				
				// create a new damage array
				int temp[] = new int[penetrationDepth+1];
				
				// copy results to the new array
				System.arraycopy(damaged,0,temp,0,damaged.length);
				
				// make the array one larger
				damaged = temp;
				
				// this flags us to roll again an update again
			} else {
				rollAgain=false;
			}
			
		}
				
		// deflected only shows when nothing hit, because any die that got past the screens sets
		// hit and reports a hit.
		if (!hit) {
			String reportNotes;
			if (deflected){
				if (getOptions().getPlayTest()){
					this.setNotes("Deflected by "+targetShipName+"'s shielding. "+playTestResults);
					reportNotes = firingObject.getName()+" hit, but deflected with a class "+getRating()+" heavy beam battery. "+playTestResults;
				} else {
					this.setNotes("Deflected by "+targetShipName+"'s shielding.");
					reportNotes = firingObject.getName()+" hit, but deflected with a class "+getRating()+" heavy beam battery.";
				}
			} else { // never hit
				if (getOptions().getPlayTest()){
					this.setNotes("Missed the "+targetShipName+". "+playTestResults);
					reportNotes = firingObject.getName()+" missed with a class "+getRating()+" heavy beam battery. "+playTestResults;
				} else {
					this.setNotes("Missed the "+targetShipName+".");
					reportNotes = firingObject.getName()+" missed with a class "+getRating()+" heavy beam battery.";
				}
			}
			targetObject.addLog("Attack","Medium",reportNotes);
		} else { // this shot hit
		
			String reportNotes;
			int totalDamage=0;
					
			for (i=0;i<damaged.length;i++) {
				totalDamage+=damaged[i];
			}
			
			if (getOptions().getPlayTest()){
				this.setNotes("Hit the "+targetShipName+" for "+StringUtils.number(damaged[0])+" armor and "+StringUtils.number(totalDamage-damaged[0])+" hull points. "+playTestResults);
				reportNotes = firingObject.getName()+" hit for "+StringUtils.points(totalDamage)+" with a class "+getRating()+" heavy beam battery. "+playTestResults;
			} else {
				this.setNotes("Hit the "+targetShipName+" for "+StringUtils.points(totalDamage)+".");
				reportNotes = firingObject.getName()+" hit for "+StringUtils.points(totalDamage)+" with a class "+getRating()+" heavy beam battery.";
			}
			targetObject.addLog("Attack","High",reportNotes);
			
			// A total of at least six points per class also goes into the turn report. For a class
			// 2 beam that is 12 points.
			if (totalDamage>=(rating*6)){
				GameEngine ge = firingObject.getGameEngine();
				
				reportNotes = firingObject.getName()+" hit "+targetObject.getName()+" for "+StringUtils.points(totalDamage)+" with a class "+getRating()+" heavy beam battery.";
				ge.addTurnReport("Attack","High",reportNotes);					
			}
			
			// The cast holds because fireAt returns unless the target is a Ship.
			Ship ship = (Ship) targetObject;
			ship.takeDamage(damaged);
			
		}
		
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
	 * This method writes the HeavyBeamBattery object to a String.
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
		String newLine = System.getProperty("line.separator");
		StringBuffer sb = new StringBuffer();
		
		if (level>=6){
			return(s);
		}
		
		sb.append(t);
		sb.append(t);
		sb.append("<HeavyBeamBattery");
		
		if (level>0){
			sb.append(" id=\"");
			sb.append(getId());
			sb.append("\"");
		}
			
		if (isSSDDefined()){
			sb.append(" xSSD=\""+getXSSD()+"\"");
			sb.append(" ySSD=\""+getYSSD()+"\"");
		}
		
		sb.append(" rating=\"");
		sb.append(rating);
		sb.append("\" arcs=\"");
		sb.append(getArcsString());
		sb.append("\"");
			
		// Status is left out at levels 0 and 5, and notes are written only at levels 1 and 2.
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
		sb.append(newLine);
			
		return(sb.toString());
	}

}
