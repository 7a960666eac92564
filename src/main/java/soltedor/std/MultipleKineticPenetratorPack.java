/*
 * Defines a kinetic weapon that registers a prototype with Weapon's system table when the class
 * loads and is marked expended whenever it fires. The constructors set the arcs, build the system
 * name from them and take the next shared ship-system id. fireAt checks the status, the target
 * type and the arc, marks the weapon fired and expended, and then a d6 modified by crew quality
 * decides any damage, which is applied through the ship's takeDamage. toString and toXML render
 * the weapon for status display and saved games.
 */
package soltedor.std;

import soltedor.util.Dice;
import soltedor.util.StringUtils;
import soltedor.util.XMLUtilities;

import java.text.DecimalFormat;

public class MultipleKineticPenetratorPack extends Weapon {

   static {
      // Building this prototype runs the constructor, so it also uses up one id from the shared
      // counter.
      Weapon.addSystem("MultipleKineticPenetratorPack",
                       new MultipleKineticPenetratorPack());
   }

   public MultipleKineticPenetratorPack() {
      this(Weapon.FORE_ARC);
   }

   public MultipleKineticPenetratorPack(String arcString) {
      this(Weapon.parseArcString(arcString));
   }

   /**
    * Each construction advances the shared ship-system id counter, which keeps ids distinct across
    * systems.
    */
   public MultipleKineticPenetratorPack(int arc) {
      setArcs(arc);
      setSystemName("Multiple Kinetic Penetrator Pack " + getArcsString());
      setId(ShipSystem.getIdCounter());
      ShipSystem.incrementIdCounter();
      setMaximumRange(getOptions().
                      getMultipleKineticPenetratorPackRange());
   }

   /**
    * Changing the arcs also rebuilds the system name. Every other name is passed to the parent.
    */
   public void setValue(String Name, String Value) {
      if (Name.equals("arcs")) {
         setArcs(Weapon.parseArcString(Value));
         setSystemName("Multiple Kinetic Penetrator Pack " + 
                       getArcsString());
 
      } else {
         super.setValue(Name, Value);
      }
   }

   /**
    * It returns without marking the weapon fired if it is not operational, the target is not a
    * ship, or the target is out of arc. Range is not checked until after the weapon is marked
    * fired and expended, so a target beyond the range band still uses the shot and counts as a
    * miss.
    */
   public void fireAt(SpaceObject firer, SpaceObject target) {
      int die;
      int [] damage = new int[2];
      DecimalFormat df = new DecimalFormat("0.0");
      damage[0] = 0;
      damage[1] = 0;
      String playTestResults;
      double range;
      double rangeBand = getOptions().
                          getMultipleKineticPenetratorPackRange();

      // Check to see if this system is even operational.
      if (getSystemStatus().equals("Operational") == false) {
         return;
      }

      // Make sure the target is valid.
      if (target instanceof Ship == false) {
         return;
      }
      range = firer.rangeTo(target) * target.getRangeStealthModifier();

      // Is the target in arc?
      if (fireAtTargetArc(firer.arcTo(target)) == false) {
         return;
      }

      // There's a to-hit roll.
      setFired();
      setExpended();

      String targetName = target.getName();
      boolean hit = false;

      // Plain ole multiple kinetic penetrator pack.
      die = Dice.rollD6(firer.getCrewQuality());
      playTestResults = (" R=" + 
                         df.format(firer.rangeTo(target)) +
                         "/" + 
                         df.format(range) +
                         " (" + 
                         die +
                         ") "
                         );
      // This is a strict comparison, so a range equal to the band misses. A roll of 4 or 5 deals 1
      // armor and 3 hull, for 4 points. A 6 deals 2 armor and 6 hull, for 8 points. A roll of 1 to
      // 3 misses.
      if (range < rangeBand) {
         switch (die) {
            case 4:
            case 5:
               damage[0] = damage[0] + 1;
               damage[1] = damage[1] + 3;
               hit = true;
               break;
            case 6:
               damage[0] = damage[0] + 2;
               damage[1] = damage[1] + 6;
               hit = true;
               break;
            default:
               break;
         }
      }

      if (hit) {
         int totalDamage = damage[0] + damage[1];
         String record;
         if (getOptions().getPlayTest() == true) {
             setNotes("Hit the " + targetName +
                      " for " + 
                      StringUtils.points(totalDamage) +
                      playTestResults
                      );
             record = (firer.getName() + 
                       " hit for " +
                       StringUtils.points(totalDamage) +
                       " with a multiple kinetic penetrator pack." +
                       playTestResults
                       );
         } else {
            // The non-play-test note formats the total with number plus " points.", while the log
            // record uses points.
            setNotes("Hit the " + targetName +
                     " for " + 
                     StringUtils.number(totalDamage) +
                     " points."
                    );
            record = (firer.getName() + 
                      " hit for " +
                      StringUtils.points(totalDamage) +
                      " with a multiple kinetic penetrator pack."
                      );
         }
         target.addLog("Attack", "High", record);
         Ship ship = (Ship) target;
         ship.takeDamage(damage);
      } else {
         String record;
         if (getOptions().getPlayTest() == true){
            setNotes("Missed the " + targetName +
                     "." +
                     playTestResults
                     );
            record = (firer.getName() + 
                      " missed with a multiple kinetic" +
                      " penetrator pack." +
                      playTestResults
                      );
         } else {
            setNotes("Missed the " + targetName +
                     ".");
            record = (firer.getName() + 
                      " missed with a multiple kinetic" +
                      " penetrator pack."
                      );
         }
         target.addLog("Attack", "Medium", record);
      }
   }

   /**
    * The mass is fixed at 1 and the point cost at 4, whatever the arcs.
    */
   public int computeMass() {
      return 1;
   }

   public int computePointCost() {
      return 4;
   }

   public String toString() {
      String result = "   ";
      result = result + getSystemName();
      // Status text is appended after padding only when the weapon is not operational.
      if (getSystemStatus().equals("Operational") == false) {
         while (result.length() < getOptions().getStatusSpacing()) {
            result = result + " ";
         }
         result = result + getSystemStatus();
      }
      return result;
   }

   public String toXML() {
      return toXML(0);
   }

   /**
    * Level 6 and above produce nothing, and the id is written only above level 0. Levels 0 and 5
    * skip status and recharge. Recharge appears only while the weapon is not recharged, and notes
    * only at levels 1 and 2.
    */
   public String toXML(int level) {
      String sep = System.getProperty("line.separator");
      String t = XMLUtilities.getIndent();
      StringBuffer sb = new StringBuffer();

      if (level >= 6) {
         return "";
      }

      sb.append(t + t + "<MultipleKineticPenetratorPack");
      if (level > 0) {
         sb.append(" id=\"" + getId() + "\"");
      }
      if (isSSDDefined() == true) {
         sb.append(" xSSD=\"" + getXSSD() + "\"");
         sb.append(" ySSD=\"" + getYSSD() + "\"");
      }
      sb.append(" arcs=\"" + getArcsString() + "\"");

      // Status and recharge are not written at levels 0 and 5.
      if (level == 0 || 
          level == 5) {
         // Do nothing.
      } else {
         sb.append(" status=\"" + getSystemStatus() + "\"");
         if (isRecharged() == false) {
            sb.append(" recharge=\"" + getRecharge() + "\"");
         }
      }
      if ((level == 2 || level == 1) && anyNotes() == true) {
         sb.append(" notes=\"" + getNotes() + "\"");
      }
      sb.append("/>" + sep);
      return sb.toString();
   }
}
