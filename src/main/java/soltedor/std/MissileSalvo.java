/*
 * Models a salvo of missiles from a ship's launcher: it picks the nearest eligible enemy ship,
 * rolls how many missiles lock on, and then rolls damage against that ship. The launching ship,
 * launcher and target are held as ids and looked up through the game engine each time they are
 * needed. The expected order is acquireTarget, then missilesLockingOn, which replaces count with a
 * d6 roll, then fireAt, which spends count down to zero as it rolls damage. takeDamage subtracts
 * hits from count. The remaining methods write a status block, a saved-game element and the launch
 * order.
 */
package soltedor.std;

import soltedor.util.Dice;
import soltedor.util.StringUtils;
import soltedor.util.XMLUtilities;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class MissileSalvo extends SpaceObject {
   private String team = "";
   private String race = "";
   // Number of missiles.
   private int count = 6;
   // Id of the firing ship.
   private int launchingShipId = 0;
   // Id of the launching missile launcher.
   private int launcherId = 0;
   // Target of the salvo.
   private SpaceObject target = null;
   // Target of the salvo (saved as an id).
   private int targetId = 0;
   // Type (standard or extended range).
   private String salvoType = "Standard Salvo";
   /**
    * Set true at the very start of fireAt, so it is set even when fireAt returns early for a
    * missing target.
    */
   private boolean hasAttacked = false;

   /**
    * Depends on getId, so call it after the salvo's id has been assigned.
    */
   public void setName() {
      setName("SM " + getId());
   }

   public void setTeam(String Value) {
      team = Value;
   }

   public String getTeam() {
      return team;
   }

   public void setRace(String Value) {
      race = Value;
   }

   public String getRace() {
      return race;
   }

   public void setCount(int Value) {
      count = Value;
   }

   public int getCount() {
      return count;
   }

   public void setLaunchingShipId(int Value) {
      launchingShipId = Value;
   }

   public int getLaunchingShipId() {
      return launchingShipId;
   }

   public void setLauncherId(int Value) {
      launcherId = Value;
   }

   public int getLauncherId() {
      return launcherId;
   }

   public void setTarget(SpaceObject Value) {
      target = Value;
   }

   public SpaceObject getTarget() {
      return target;
   }

   public void setTargetId(int Value) {
      targetId = Value;
   }

   public int getTargetId() {
      return targetId;
   }

   public void setSalvoType(String Value) {
      salvoType = Value;
   }

   public String getSalvoType() {
      return salvoType;
   }

   public void setHasAttacked(boolean Value) {
      hasAttacked = Value;
   }

   public boolean hasAttacked() {
      return hasAttacked;
   }

   /**
    * Looked up from the stored id on every call rather than cached, so it follows the engine's
    * current ship list.
    */
   private Ship getLaunchingShip() {
      return getGameEngine().getShipById(launchingShipId);
   }

   /**
    * Returns null when the launching ship cannot be found; otherwise the ship resolves the
    * launcher by its id.
    */
   private Weapon getLauncher() {
      Ship ship = getLaunchingShip();
      if (ship == null) {
         return null;
      } else {
         return ship.getWeaponById(launcherId);
      }
   }

   /**
    * Any salvo type containing "Extended" (case-sensitive, anywhere in the string) uses the
    * extended range; every other type, including the default "Standard Salvo", uses the standard
    * range.
    */
   public double getMaximumRange() {
      double result = getOptions().getSalvoMissileRange();
      if (getSalvoType().indexOf("Extended") > -1) {
         result = getOptions().getSalvoMissileExtendedRange();
      }
      return result;
   }

   /**
    * Every entry in hits is subtracted from count, and the result is floored at zero. For example,
    * count 6 with hits {2, 5} gives -1, which is stored as 0. Negative entries raise count.
    */
   public void takeDamage(int [] hits) {
      for (int i = 0; i < hits.length; i++) {
         count = count - hits[i];
      }
      if (count < 0) {
         count = 0;
      }
   }

   /**
    * Keeps the closest ship by stealth-adjusted range that is no farther than lockOnRange. Entries
    * that are not ships are ignored, and destroyed, jumped, same-team or not-yet-arrived ships are
    * skipped. If nothing qualifies, the previous target is left as it was. The launcher must
    * resolve, because its notes are written in both outcomes.
    */
   public void acquireTarget(ArrayList allShips, double lockOnRange) {
      Ship bestShipSoFar = null;
      double bestShipRange = lockOnRange;
      double thisRange;
      Weapon launcher = getLauncher();
      for (int i = 0; i < allShips.size(); i++) {
         SpaceObject o = (SpaceObject) allShips.get(i);
         if (o instanceof Ship) {
            Ship ship = (Ship) o;
            if (ship.isDestroyed() == true) {
               continue;
            }
            if (ship.hasJumped() == true) {
               continue;
            }
            if (ship.getTeam().equals(getTeam()) == true) {
               continue;
            }

            // Ships that have not arrived yet are ignored.
            if (ship.hasArrived() == false) {
               continue;
            }

            // Check the range.
            thisRange = rangeTo(ship) * ship.getRangeStealthModifier();
            // A range exactly equal to lockOnRange still qualifies.
            if (thisRange > lockOnRange) {
               continue;
            }
            if (bestShipSoFar != null) {
               // A candidate must be strictly closer to replace the current best, so on a tie the
               // ship found earlier in the list wins.
               if (thisRange >= bestShipRange) {
                  continue;
               }
            }
            bestShipSoFar = ship;
            bestShipRange = thisRange;
            continue;
         }
      }

      // Did we find a target?
      if (bestShipSoFar != null) {
         setTarget(bestShipSoFar);
         setTargetId(bestShipSoFar.getId());
         target.addLog("Attack", 
                       "Medium", 
                       getName() + ": Salvo missiles targeting.");
         launcher.setNotes("Targeting " + target.getName());
         return;
      } else {
         launcher.setNotes("No targets in range.");
         return;
      }

   }

   /**
    * The target field is reassigned from targetId before the guards run. When targetId is 0 or no
    * ship is found, it returns 0 and leaves count unchanged. Otherwise a fresh d6 replaces count
    * outright, whatever count was before.
    */
   public int missilesLockingOn() {
      String playTestResults;
      Weapon launcher = getLauncher();
      target = getGameEngine().getShipById(targetId);
      if (targetId == 0) return 0;
      if (target == null) return 0;
      int die = Dice.rollD6();
      count = die;

      // Add the play-test results.
      playTestResults = ("" +
                         StringUtils.upperNumber(die) +
                         " missiles lock on to " +
                         target.getName());
      launcher.setNotes(playTestResults);

      // Log the results.
      if (die == 1) {
         target.addLog("Attack", 
                       "Medium", 
                       getName() + ": " + 
                       StringUtils.upperNumber(die) + " missile locking on."
                       );
      } else {
         target.addLog("Attack", 
                       "Medium", 
                       getName() + ": " + 
                       StringUtils.upperNumber(die) + " missiles locking on."
                       );
      }
      return count;
   }

   /**
    * Each remaining missile rolls a d6, and the damage is split between armor and hull. Missing
    * launchers throw, but only after a target has been found.
    */
   public void fireAt() {
      int damage, armorDamage, hullDamage;
      int attackingMissiles;
      String playTestResults = "";
      Weapon launcher = getLauncher();
      setHasAttacked(true);

      target = getGameEngine().getShipById(targetId);
      if (targetId == 0) return;
      if (target == null) return;
      if (launcher == null) {
         throw new RuntimeException("No launcher for Salvo");
      }

      Ship ship = (Ship) target;

      // Were any missiles left?
      if (count == 0) {
         launcher.setNotes("No missiles got through.");
         return;
      }

      String targetName = target.getName();
      int [] damageArray = { 0, 0 };
      // Captured before the loop, because the loop drains count to zero and leaves the salvo
      // spent.
      attackingMissiles = count;
      while (count > 0) {
         damage = Dice.rollD6();
         playTestResults = playTestResults + "(" + damage + ") ";
         // Armor takes the rounded-up half of each roll. A 5 gives 3 armor and 2 hull; a 1 gives 1
         // armor and 0 hull.
         armorDamage = (int) Math.ceil((double) damage / 2.00);
         hullDamage = damage - armorDamage;
         damageArray[0] += armorDamage;
         damageArray[1] += hullDamage;
         count = count - 1;
      }
      int totalDamage = damageArray[0] + damageArray[1];

      String missiles = " missiles.";
      if (attackingMissiles == 1) {
         missiles = " missile.";
      }
      String record;
      // In play-test mode each individual roll is appended, for example "(5) (2) ", and the
      // target's log record drops the salvo-name prefix.
      if (getOptions().getPlayTest() == true) {
         launcher.setNotes("Hit the " + 
                          targetName +
                          " for " + 
                          StringUtils.points(totalDamage) +
                          " from " +
                          StringUtils.number(attackingMissiles) +
                          missiles +
                          playTestResults
                          );
         record = ("Salvo hit for " + 
                   StringUtils.points(totalDamage) +
                   " from " + 
                   StringUtils.number(attackingMissiles) +
                   missiles +
                   playTestResults
                   );
      } else {
         launcher.setNotes("Hit the " + 
                           targetName +
                           " for " + 
                           StringUtils.points(totalDamage) +
                           " from " +
                           StringUtils.number(attackingMissiles) +
                           missiles
                           );
         record = (getName() + ": " +
                   "Salvo hit for " + 
                   StringUtils.points(totalDamage) +
                   " from " + 
                   StringUtils.number(attackingMissiles) +
                   missiles
                   );
      }
      target.addLog("Attack", "High", record);
      // The array carries the armor total first and the hull total second.
      ship.takeDamage(damageArray);
      // Only hits totalling 20 or more points also go to the game-wide turn report.
      if (totalDamage >= 20) {
         GameEngine ge = getGameEngine();
         record = (getName() + 
                   " hit " +
                   targetName +
                   " for " + 
                   StringUtils.points(totalDamage) +
                   " from " +
                   StringUtils.number(attackingMissiles) +
                   missiles
                   );
         ge.addTurnReport("Attack", "High", record);
      }
   }

   /**
    * Pads with spaces until the text reaches the status spacing. The padding length includes the
    * newline already added, so the spaces follow that newline.
    */
   public String toString() {
      String result = "";
      String newLine = "\n";
      DecimalFormat df = new DecimalFormat("0.0");

      // The line with the id and team.
      result = result + team + " " + getName() + newLine;

      // Pad out the string to the status spacing.
      while (result.length() < getOptions().getStatusSpacing()) {
         result = result + " ";
      }

      // Target is null until a target is acquired or resolved.
      if (target != null) {
         result = result + "[" + target.getName() + "]" + newLine;
      } else {
         result = result + newLine;
      }

      result = result + "Count:  " + 
         count + 
         newLine;

      result = result + newLine;

      result = result + "Position: ";
      result = result + df.format(getXPosition()) + ", ";
      result = result + df.format(getYPosition()) + newLine;

      return result;
   }

   /**
    * Any positive level gives exactly two indents and level 0 gives none, so depth does not grow
    * with level.
    */
   private String ind(int level) {
      if (level > 0) {
         return (XMLUtilities.getIndent() +
                 XMLUtilities.getIndent());
      } else {
         return "";
      }
   }

   public String toXML() {
      return toXML(0);
   }

   /**
    * Level 10 returns an empty string, and level 0 writes an empty element with no id. Level 1 and
    * above add the id and child elements. The symbols force '.' as the decimal separator whatever
    * the locale, so 12.5 is never written as 12,5.
    */
   public String toXML(int level) {
      String result = "";
      String sep = System.getProperty("line.separator");
      StringBuffer sb = new StringBuffer();
      String indent = XMLUtilities.getIndent();
      DecimalFormatSymbols dfs = new DecimalFormatSymbols();
      dfs.setDecimalSeparator('.');
      DecimalFormat df = new DecimalFormat("0.0");
      df.setDecimalFormatSymbols(dfs);

      if (level == 10) {
         return result;
      }

      sb.append(ind(level) + "<MissileSalvo");
      if (level >= 1) {
         sb.append(" id=\"" + getId() + "\">" + sep);
      } else {
         sb.append(">" + sep);
      }


      if (level >= 1) {
         sb.append(ind(level) + indent);
         sb.append("<SalvoType>" + getSalvoType() + "</SalvoType>" + sep);

         sb.append(ind(level) + indent + "<Position ");
         sb.append("x=\"" + df.format(getXPosition()) + "\" ");
         sb.append("y=\"" + df.format(getYPosition()) + "\"/>" + sep);

         sb.append(ind(level) + indent);
         sb.append("<Heading heading=\"" + getHeading() + "\"/>" + sep);

         sb.append(ind(level) + indent);
         sb.append("<Race>" + getRace() + "</Race>" + sep);

         if (getIconFamily() != null) {
            sb.append(ind(level) + indent);
            sb.append("<IconFamily value=\"");
            sb.append(getIconFamily());
            sb.append("\"/>" + sep);
         }

         sb.append(ind(level) + indent);
         sb.append("<Ship id=\"" + getLaunchingShipId() + "\"");
         sb.append("/>" + sep);

         sb.append(ind(level) + indent);
         sb.append("<Launcher id=\"" + getLauncherId() + "\"");
         sb.append("/>" + sep);

         // A target id of 0 means no target, and the element is omitted.
         if (getTargetId() != 0) {
            sb.append(ind(level) + indent);
            sb.append("<Target id=\"" + getTargetId() + "\"");
            sb.append("/>" + sep);
         }
      }

      sb.append(ind(level) + "</MissileSalvo>" + sep);
      return sb.toString();
   }

   /**
    * Always indented twice. Unlike toXML, the coordinates are written as unformatted doubles.
    */
   public String movementOrdersToXML() {
      StringBuffer sb = new StringBuffer();
      String sep = System.getProperty("line.separator");
      String t = XMLUtilities.getIndent();

      sb.append(t + t + "<LaunchSalvo ");
      sb.append("shipId=\"" + getLaunchingShipId() + "\" ");
      sb.append("launcherId=\"" + getLauncherId() + "\" ");
      sb.append("x=\"" + getXPosition() + "\" ");
      sb.append("y=\"" + getYPosition() + "\" ");
      sb.append("heading=\"" + getHeading() + "\" ");
      sb.append("salvoType=\"" + getSalvoType() + "\"/>");
      sb.append(sep);
      return sb.toString();
   }
}
