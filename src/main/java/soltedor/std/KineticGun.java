package soltedor.std;

import soltedor.util.Dice;
import soltedor.util.StringUtils;
import soltedor.util.XMLUtilities;

import java.text.DecimalFormat;

/**<p>
 * The KineticGun class contains information for a kinetic gun. The main value is
 * the rating (class 1 - 10), which determines the mass, cost, and damage of the gun.
 * </p>
 *
 * <p>
 * <b>XML attributes</b>
 * <ul>
 * <li>rating = 1 to 10 (for class 1 to class 10 weapons)</li>
 * <li>arcs = the arcs covered by the gun</li>
 * <li>targetId = the target of a class 1 gun</li>
 * </ul>
 * </p>
 *
 * <p>
 * <b>Direct fire</b><br/>
 * A D6 roll (modified by crew quality) decides if the gun hits; the roll needed
 * depends on which of the five range bands the effective range falls into, and a
 * roll of 1 always misses. On a hit, the gun does damage equal to its rating, doubled
 * when a second D6 roll is less than or equal to the rating and not a six (6).
 * </p>
 *
 * <p>
 * <b>Point defense</b><br/>
 * Class 1 guns fired at missile salvoes or fighter groups act as point defense. One
 * die is rolled per point of rating within point defense range, and each roll of
 * 5 or 6 scores a kill.
 * </p>
 */
public class KineticGun extends Weapon {

   private int rating; // 1 = light kinetic gun
   private int [] damage;
   private int [] doubleDamage;

   static {
      //register this system with the global hashtable
      addSystem("KineticGun", new KineticGun());
      }

   /**
    * This is the default constructor.
    * This function initializes the kinetic gun to Class 1 with all ship arcs.
    */
   public KineticGun() {
      this(1, ALL_ARCS);
      }
   /**
    * This function initializes the Class 2 kinetic gun with the specified arcs
    * description.
    * @param arcString the arcs description
    */
   public KineticGun(String arcString) {
      // The arc string constructor always builds a class 2 gun.
      this(2, parseArcString(arcString));
      }
   /**
    * This function initializes the kinetic gun with the given rating and arc coverage.
    * @param rating the rating of the kinetic gun (1 to 10)
    * @param arcVal the coverage for the kinetic gun
    */
   public KineticGun(int rating, int arcVal) { //constructor that takes rating, arcs
      this.rating = rating;
      setArcs(arcVal);
      this.setDamageArrays();
      this.setSystemName("Class " + rating + " Kinetic gun " + getArcsString());
      // Each construction takes the next id, including the instance registered by the static
      // block.
      this.setId(getIdCounter());
      incrementIdCounter();
      // The reach is five range bands, the farthest band that can still hit.
      setMaximumRange(5 * getOptions().getKineticGunRangeBand());
      }
   /**
    * This function returns the rating for the kinetic gun (1 to 10).
    * @return the rating for the kinetic gun
    */
   public int getRating() {
      return rating;
      }
   /**
    * This function sets the specified value for the kinetic gun.
    * @param name one of rating, targetId, arcs, or a general weapon attribute
    * @param value value for the named attribute
    */
   public void setValue(String name, String value) { //set named value as a string
      boolean handled = false;
      if(name.equals("rating")) {
         // A new rating rebuilds the damage arrays and name, because direct fire matches damage
         // against array lengths. A non-numeric value throws NumberFormatException.
         rating = Integer.parseInt(value);
         this.setDamageArrays();
         this.setSystemName("Class " + rating + " Kinetic gun " + getArcsString());
         handled = true;
         }
      if(name.equals("targetId")) {
         this.setTargetId(Integer.parseInt(value));
         handled = true;
   	   }
      if(name.equals("arcs")) {
         setArcs(Weapon.parseArcString(value));
         // The name is rebuilt because it includes the arcs text.
         this.setSystemName("Class " + rating + " Kinetic gun " + getArcsString());
         handled = true;
         }
      // Unhandled names fall through to the Weapon attributes.
      if(!handled)
         super.setValue(name, value);
      }
   /**
    * This function describes how the weapon is fired at a specified object. Class 1
    * guns fire as point defense at missile salvoes and fighter groups; otherwise the
    * gun fires directly at ships.
    * @param firer the space object doing the firing
    * @param target the space object being fired at
    */
   public void fireAt(SpaceObject firer, SpaceObject target) { //fire weapon at another space object
      boolean pdsMode = false; //point defense mode
      // Point defense mode is decided before any checks so a class 1 gun can engage salvoes and
      // fighter groups, which the direct fire test below rejects.
      if(rating == 1 && (target instanceof MissileSalvo  || target instanceof FighterGroup))
         pdsMode = true;
   	// A recharging gun leaves a note, while a non-operational gun returns silently.
   	if(!this.isRecharged()) { //recharging
         this.setNotes("Weapon is recharging.");
         return;
         }

      if(!this.getSystemStatus().equals("Operational")) { //no shooting if the weapon is not operational
         return;
         }

      if(!pdsMode && !(target instanceof Ship)) { //direct fire only at ships
         return;
         }

      if(!this.fireAtTargetArc(firer.arcTo(target)))
         return;

      //do the rest of the processing
      if(pdsMode)
         this.fireAtPointDefense(firer, target);
      else
         this.fireAtDirectFire(firer, target);

      }
   /**
    * This function is part of the fire function. It handles the details of a direct fire
    * attack, as opposed to a point defense attack.
    * @param firer the space object firing or doing the point defense
    * @param target the space object being fired on
    */
   private void fireAtDirectFire(SpaceObject firer, SpaceObject target) {
         String playTestResults;
   	   boolean hit;
   	   int die; //die total
         int damage; //damage results, to allow for armor
         DecimalFormat df = new DecimalFormat("0.0");
         double rangeBand = getOptions().getKineticGunRangeBand();
         double range = (double)(firer.rangeTo(target)) * target.getRangeStealthModifier(); //effective range
         String targetName = target.getName();
         // The maximum range test uses the true range, while the bands below use the
         // stealth-adjusted range. Returning before setFired leaves an out-of-range shot unspent.
         if(firer.rangeTo(target) > getMaximumRange())
      	   return;

         setFired();
         playTestResults = " R="+df.format(firer.rangeTo(target))+"/"+df.format(range)+" ";
         die = Dice.rollD6(firer.getCrewQuality());
         playTestResults += "(" + die + ") ";
   	   hit = false;
   	   // Every hit condition needs at least 2, so a 1 always misses. Within one band of effective
   	   // range a 2+ hits, within two bands 3+, three 4+, four 5+ and five only 6. Example: a band
   	   // of 6 and an effective range of 14 need 4+.
   	   if(die == 1)
   		   hit = false;
   	   if(die == 6 && range <= 5 * rangeBand)
   		   hit = true;
   	   if(die >= 5 && range <= 4 * rangeBand)
   	 	   hit = true;
   	   if(die >= 4 && range <= 3 * rangeBand)
   	 	   hit = true;
         if(die >= 3 && range <= 2 * rangeBand)
   	 	   hit = true;
         if(die >= 2 && range <= rangeBand)
   	 	   hit = true;

   	   if(!hit) {
            String record;
   		   if(getOptions().getPlayTest()) {
      		   this.setNotes("Missed the " + targetName + ". " + playTestResults);
               record = firer.getName() + " missed with a class " + getRating() + " kinetic gun. " + playTestResults;
               }
            else {
      		   this.setNotes("Missed the " + targetName + ".");
               record = firer.getName() + " missed with a class " + getRating() + " kinetic gun.";
               }
            target.addLog("Attack", "Medium", record);
            return;
            }

         //if we get here we hit the target
         die = Dice.rollD6();
         damage = rating;
       	// The second roll is unmodified, and a 6 never doubles, so class 6 and above double on 1
       	// to 5. Class 3 doubles on 1 to 3, for 6 points.
       	if(die != 6 && die <= rating) //double damage roll
            damage *= 2;
        	playTestResults += "(" + die + " " + damage + ") ";
         int armorDamage = 1;
         // The armor and hull split only feeds the play-test note; the ship receives the full
         // damage.
         int hullDamage = damage - armorDamage;
         String record;
         if(getOptions().getPlayTest()) {
            this.setNotes("Hit the " + targetName + " for " + StringUtils.number(armorDamage) + " armor and " + StringUtils.number(hullDamage) + " hull points." + playTestResults);
            record = firer.getName() + " hit for " + StringUtils.points(damage) + " with a Class " + getRating() + " kinetic gun." + playTestResults;
            }
         else {
            this.setNotes("Hit the " + targetName + " for " + StringUtils.points(damage) + ".");
            record = firer.getName() + " hit for " + StringUtils.points(damage) + " with a Class " + getRating() + " kinetic gun.";
            }

         target.addLog("Attack", "High", record);

         //note: target must be a ship
         Ship s = (Ship)target; //for type safety
         int [] r_val = new int[]{0};
         // Hit damage is always either rating or twice rating, so one of these arrays matches its
         // length. The ship gets a fresh copy with one point per element, so nothing it does to
         // the array reaches the gun's own arrays.
         if(damage == this.damage.length) {
            r_val = new int[this.damage.length];
            System.arraycopy(this.damage, 0, r_val, 0, this.damage.length);
            }
         else {
            if(damage == this.doubleDamage.length) {
               r_val = new int[this.doubleDamage.length];
               System.arraycopy(doubleDamage, 0, r_val, 0, this.doubleDamage.length);
               }
            }
         s.takeDamage(r_val);
         }
   /**
    * This function is part of the fire function. It handles the details of point defense
    * firing.
    * @param firer the space object firing or doing the point defense
    * @param target the space object being fired on
    */
   private void fireAtPointDefense(SpaceObject firer, SpaceObject target) {

      //one die is rolled per point of rating; each 5 or 6 scores a kill
      String playTestResults;
   	int dice = 0; //number of dice to roll and result
   	int damage;
   	boolean hit;
   	// The single element holds the kill count passed to the salvo or fighter group.
   	int [] targetDmgStructure = new int[1];
      targetDmgStructure[0] = 0;
   	DecimalFormat df = new DecimalFormat("0.0");
      double rangeBand = getOptions().getPointDefenseRange();
      double range = (double)(firer.rangeTo(target)) * target.getRangeStealthModifier(); //effective range to target
      damage = 0;
      // Only class 1 guns reach this method from fireAt, so one die is rolled.
      dice = rating; //number of dice to roll
      setFired();
      hit = false;
      playTestResults = " R="+df.format(firer.rangeTo(target))+"/"+df.format(range)+" ";

      // This must be strictly inside point defense range, unlike the inclusive direct fire bands.
      // Out of range the shot is still spent and reported as a miss.
      if(range < rangeBand)
   	   for(int i = 0; i < dice; i++) {
            int die = Dice.rollD6(firer.getCrewQuality());
            playTestResults += "(" + die + ") ";
            switch(die) {
         	   case 5 :
         	   case 6 : damage++;
         		   		     targetDmgStructure[0]++;
         			        hit = true;
         	         		break;
            	case 1 :	//miss so do nothing
         	   case 2 : //miss as well
            	case 3 : //miss as well
            	case 4 : //miss as well
         	   default : //nothing hits
                  break;
                  }
            }

   	//done with this weapon
      String targetName = target.getName();
   	if(!hit) {
   		if(getOptions().getPlayTest()) {
         	this.setNotes("Missed " + targetName + ". " + playTestResults);
            // Only fighter groups get a log entry; missile salvoes get notes only.
            if(target instanceof FighterGroup)
               target.addLog("Status", "Low", firer.getName() + " missed with " + "a Class 1 kinetic gun. " + playTestResults);
            }
         else {
   	    	this.setNotes("Missed " + targetName + ".");
            if(target instanceof FighterGroup)
               target.addLog("Status", "Low", firer.getName() + " missed with " + "a Class 1 kinetic gun. ");
            }
         return;
         }

      if(getOptions().getPlayTest()) {
         this.setNotes("Hit " + targetName + " for " + StringUtils.kills(damage) + playTestResults);
         if(target instanceof FighterGroup)
            target.addLog("Attack", "High", firer.getName() + " hit for " + StringUtils.kills(damage) + " with a Class 1 kinetic gun. " + playTestResults);
         }
      else {
      	this.setNotes("Hit " + targetName + " for " + StringUtils.kills(damage) + ".");
         if(target instanceof FighterGroup)
            target.addLog("Attack", "High", firer.getName() + " hit for " + StringUtils.kills(damage) + " with a Class 1 kinetic gun. ");
         }

      //apply the damage to the target
   	if(target instanceof MissileSalvo) {
   		MissileSalvo ms = (MissileSalvo)target;
   		ms.takeDamage(targetDmgStructure);
   		}
      if(target instanceof FighterGroup) {
         FighterGroup fg = (FighterGroup) target;
         fg.takeDamage(targetDmgStructure);
         }
      }
   /**
    * This function returns the mass for the kinetic system in mass points.
    * @return the mass of the kinetic gun in mass points
    */
   public int computeMass() { //return the mass of this system
   	int mass = 0; //returned value
      int count = this.computeNumberOfArcs();

      switch(this.getRating()) {
   	case 1 : mass = 2;
   	 		 break;
   	case 2 : mass = 3;
   			 // A class 2 gun weighs 4 instead of 3 when it covers exactly two arcs. Ratings
   			 // outside 1 to 10 give 0 mass and so 0 cost.
   			 if(count == 2)
   				 mass = 4;
   			 break;
   	case 3 : mass = 5;
   			 break;
   	case 4 : mass = 8;
   			 break;
      case 5 : mass = 11;
   			 break;
      case 6 : mass = 14;
   			 break;
      case 7 : mass = 17;
   			 break;
      case 8 : mass = 21;
   			 break;
      case 9 : mass = 24;
   			 break;
      case 10 : mass = 28;
   			 break;
      }

      return mass;
      }
   /**
    * This function returns the point cost of the kinetic gun.
    * @return the point cost of the kinetic gun.
    */
   public int computePointCost() { //return the point cost for this system
      // Example: class 4 weighs 8 and costs 32.
      return 4 * computeMass();
   }
   /**
    * This function returns the system string for this kinetic gun.
    * @return the system string for this kinetic gun.
    */
   public String toString() {
      String result = "   "; //start with room for shot indicator
      result += getSystemName();

      //append the status if the gun is not operational
      if(!this.getSystemStatus().equals("Operational")) {
         // Spaces pad the name out to the status column; a name already that long gets the status
         // appended directly.
         while(result.length() < this.getOptions().getStatusSpacing())
            result += " ";
         result += this.getSystemStatus();
      }

      return result;
   }
   /**
    * This function returns the basic XML for this system. It just calls the XML writer with zero.
    * @return the basic XML string for this system.
    */
   public String toXML() {
      return toXML(0);
      }
   /**
    * This function returns the XML for this system depending on the recursive depth.
    * @param level the recursive depth.
    * @return the XML string for this kinetic gun.
    */
   public String toXML(int level) { //called with level = recursion depth
      String t = XMLUtilities.getIndent();
      String newLine = System.getProperty("line.separator");
      StringBuffer sb = new StringBuffer();

      // Levels 6 and above write nothing.
      if(level >= 6)								//no XML at levels 6 and above
        	return "";

      sb.append(t);
      sb.append(t);
	   sb.append("<KineticGun ");

      //save information
   	if(level > 0) {
		   // Ids are saved only above level 0.
		   sb.append(" id=\"");
		   sb.append(this.getId());
		   sb.append("\"");
         }

   	if(this.isSSDDefined()) {
		   sb.append(" xSSD=\"" + this.getXSSD() + "\"");
		   sb.append(" ySSD=\"" + this.getYSSD() + "\"");
   		}

   	sb.append(" rating=\"");
	   sb.append(rating);
	   sb.append("\" arcs=\"");
	   sb.append(this.getArcsString());
	   sb.append("\"");

      //class 1 guns keep their point defense target
      if(rating == 1 && this.getTargetId() != 0 && (level == 2 || level == 1))
         sb.append(" targetId=\"" + this.getTargetId() + "\"");

   	//various status messages
   	if(level != 0 && level != 5) { //except those just writing out the picture (0 and 5)
         // Status is saved at levels 1 to 4; a recharge value is added only while the gun is
         // recharging.
         sb.append(" status=\"");
			sb.append(this.getSystemStatus());
			sb.append("\"");

			if(!this.isRecharged())
				sb.append(" recharge=\"" + getRecharge() + "\"");
         }

      if(level == 2 || level == 1) {	//levels 1 or 2 also save the notes
         if(this.anyNotes()) {
		      sb.append(" notes=\"");
		      sb.append(getNotes());
		      sb.append("\"");
            }
         }

      sb.append("/>");
      sb.append(newLine);

      return sb.toString();
      }
      //this method is called from creators and from modifiers
   private void setDamageArrays() {
      int i;
      //allocate arrays for damage
      damage = new int[rating];
      // Class 3 gives damage [1, 1, 1] and six ones in doubleDamage. Both must be rebuilt whenever
      // the rating changes.
      doubleDamage = new int[2 * rating];
      for(i = 0; i < rating; i++) {
   		damage[i] = 1; //only one point of damage unless doubled
   		doubleDamage[i] = 1;
         doubleDamage[i + rating] = 1;
         }
      }

}
