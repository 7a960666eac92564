/*
 * Models a pulse torpedo launcher that fires only at ships within a chosen arc. The constructors
 * fix the arc and the maximum range of five range bands. fireAt checks recharge, status, arc and
 * true range, then rolls a crew-adjusted d6 against the stealth-adjusted range to decide a hit. It
 * rolls a plain d6 for damage, splits that into armor and hull points, and reports through notes,
 * the target log and, for big hits, the game engine. toXML writes the arcs at every level.
 */
package soltedor.std;

import soltedor.util.Dice;
import soltedor.util.StringUtils;
import soltedor.util.XMLUtilities;

import java.text.DecimalFormat;

public class PulseTorpedo extends Weapon {
    static {
        Weapon.addSystem("PulseTorpedo", new PulseTorpedo());
    }

    public PulseTorpedo() {
        this(Weapon.FORE_ARC);
    }

    public PulseTorpedo(String arcString) {
        this(Weapon.parseArcString(arcString));
    }

    public PulseTorpedo(int arc) {
        // When aft-arc fire is disabled, an arc that equals exactly AFT_ARC is moved to the fore
        // arc. Any other arc value is kept as given.
        if ((getOptions().getAftArcFire() == false) &&
            (arc == Weapon.AFT_ARC)) {
            arc = Weapon.FORE_ARC;
        }
        setArcs(arc);
        setSystemName("Pulse Torpedo Launcher " + getArcsString());
        setId(ShipSystem.getIdCounter());
        ShipSystem.incrementIdCounter();
        // With a range band of 2.0, for example, the maximum range is 10.0.
        setMaximumRange(5.0 * getOptions().getPulseTorpedoRangeBand());
    }

    public void setValue(String Name, String Value) {
        if (Name.equals("arcs")) {
            // The system name is rebuilt from the new arcs so that its suffix matches them.
            setArcs(Weapon.parseArcString(Value));
            setSystemName("Pulse Torpedo Launcher " + getArcsString());
        }
        else {
            super.setValue(Name, Value);
        }
    }

    public double getRangeBand() {
        return getOptions().getPulseTorpedoRangeBand();
    }

    public void fireAt(SpaceObject firer, SpaceObject target) {
        DecimalFormat df = new DecimalFormat("0.0");
        
        if (!isRecharged()) {
            setNotes("Weapon is recharging.");
            return;
        }

        if (!getSystemStatus().equals("Operational")) {
            return;
        }

        if (!(target instanceof Ship)) {
            return;
        }

        // The stealth-adjusted range is used only by the hit table. The arc and maximum range
        // checks use the true range.
        double range = firer.rangeTo (target) * target.getRangeStealthModifier();
        double rangeband = getRangeBand();

        if (!fireAtTargetArc( firer.arcTo(target) )) {
            setNotes("Target is out of arc.");
            return;
        }

        if (firer.rangeTo(target) > getMaximumRange()) {
            return;
        }
        setFired();

        int die = Dice.rollD6(firer.getCrewQuality());
        boolean success = false;
        String playTestResults = " R=" + df.format(firer.rangeTo(target)) +
                "/" + df.format(range) + " (" + die + ")";
        // Check to see if the hit was successful.
        //
        if (die == 1) {
            success = false;
        }
        if (die == 6) {
            if (range <= (5.0 * rangeband)) {
                success = true;
            }
        }
        if (die >= 5) {
            if (range <= (4.0 * rangeband)) {
                success = true;
            }
        }
        if (die >= 4) {
            if (range <= (3.0 * rangeband)) {
                success = true;
            }
        }
        if (die >= 3) {
            if (range <= (2.0 * rangeband)) {
                success = true;
            }
        }
        if (die >= 2) {
            if (range <= rangeband) {
                success = true;
            }
        }
        String targetName = target.getName();
        if (!success) {
            String record;
            if (getOptions().getPlayTest()) {
                setNotes("Missed the " + targetName + ". " + playTestResults);
                record = firer.getName() +
                         " missed with a pulse torpedo. " + playTestResults;
            }
            else {
                setNotes("Missed the " + targetName + ".");
                record = firer.getName() +
                         " missed with a pulse torpedo.";
            }
            target.addLog("Attack", "Medium", record);
            return;
        }

        // Compute damage
        int damage = Dice.rollD6();
        playTestResults += "(" + damage + ") ";
        int[] damageArray = new int[2];
        damageArray[0] = (int) Math.ceil(((double) damage) / 2.0);
        damageArray[1] = damage - damageArray[0];

        // Append any trailing info to notes
        String record;
        if (getOptions().getPlayTest()) {
            setNotes("Hit the " + targetName +
                     " for " + StringUtils.number(damageArray[0]) +
                     " armor and " + StringUtils.number(damageArray[1]) +
                     " hull points. " + playTestResults);
            record = firer.getName() +
                     " hit for " + StringUtils.points(damage) +
                     " with a pulse torpedo. " + playTestResults;
        }
        else {
            setNotes("Hit the " + targetName +
                     " for " + StringUtils.points(damage) + ".");
            record = firer.getName() +
                     " hit for " + StringUtils.points(damage) +
                     " with a pulse torpedo.";
        }
        target.addLog("Attack", "High", record);

        // Only the maximum damage roll of 6 also goes into the game engine's turn report.
        if (damage >= 6) {
            GameEngine ge = firer.getGameEngine();
            record = firer.getName() +
	             " hit " + target.getName() + " for " +
	             StringUtils.points(damage) + " with a pulse torpedo.";
            ge.addTurnReport("Attack",
                             "High", record);
        }

        Ship s = (Ship) target;
        s.takeDamage(damageArray);
    }

    public int computeMass() {
        // The base mass is 4, plus 1 for each arc beyond the first. Three arcs give a mass of 6
        // and a point cost of 18.
        int mass = 4;
        int count = computeNumberOfArcs();
        if (count > 1) {
            mass += (count - 1);
        }
        return mass;
    }

    public int computePointCost() {
        return (3 * computeMass());
    }

    public String toString() {
        String result = "   ";
        result += getSystemName();
        if (!getSystemStatus().equals("Operational")) {
            while (result.length() < getOptions().getStatusSpacing()) {
                result += " ";
            }
            result += getSystemStatus();
        }

        return result;
    }
    public String toXML() {
      return toXML(0);
    }
    public String toXML(int level) {
        String s = "";
        String t = XMLUtilities.getIndent();
        StringBuffer sb = new StringBuffer();
        String sep  = System.getProperty("line.separator");

        if (level >= 6) {
            return s;
        }
        sb.append(t);
        sb.append(t);
        sb.append("<PulseTorpedo ");
        if (level > 0) {
            sb.append("id=\"");
            sb.append(getId());
            sb.append("\"");
        }

       if (isSSDDefined()) {
             sb.append (" xSSD=\"" + getXSSD() + "\"");
             sb.append (" ySSD=\"" + getYSSD() + "\"");
        }

        // The arcs attribute is written at every level, so level 0 output still records the firing
        // arcs.
        sb.append(" arcs=\"");
        sb.append(getArcsString());
        sb.append("\"");
       if (level != 0 && level != 5) {
         sb.append(" status=\"");
         sb.append(getSystemStatus());
         sb.append("\"");

         if (!isRecharged()) {
           sb.append(" recharge=\"" + getRecharge() + "\"");
         }
        }
        if ((level == 2 || level == 1) && anyNotes()) {
          sb.append(" notes=\"");
          sb.append(getNotes());
          sb.append("\"");
      }
        sb.append ("/>");
        sb.append(sep);
        return sb.toString();

    }

}
