/*
 * Resolves a single point defense shot and describes the weapon as text and XML. fireAt first
 * checks the target type, recharge, status and range, then rolls one crew-adjusted d6. A ship is
 * hit only on a 6. Salvos, fighters and the missile-like targets use a table, and an optional rule
 * can chain extra rolls. The roll results are turned into notes, log entries and a takeDamage call
 * on the target.
 */
package soltedor.std;

import soltedor.util.Dice;
import soltedor.util.StringUtils;
import soltedor.util.XMLUtilities;

import java.text.DecimalFormat;

public class PointDefense extends Weapon {
    static {
        // Runs once when the class is initialized and registers a prototype instance with Weapon
        // under the key "PointDefense".
        Weapon.addSystem("PointDefense", new PointDefense());
    }

    public PointDefense() {
        setSystemName("Point Defense System");
        // Takes the current value of the shared ShipSystem counter and then advances it, so the
        // next system constructed gets the next value.
        setId(ShipSystem.getIdCounter());
        ShipSystem.incrementIdCounter();
        // The reach comes from the game options, not from a constant, so it follows whatever point
        // defense range the options hold.
        setMaximumRange(getOptions().getPointDefenseRange());
        setFireTypePointDefense();
    }

    /**
     * Only "targetId" is handled here, and Integer.parseInt throws NumberFormatException for
     * non-numeric text. Every other attribute goes to the superclass.
     */
    public void setValue(String Name, String Value) {
        boolean handled = false;
        if (Name.equals("targetId")) {
            setTargetId(Integer.parseInt(Value));
            handled = true;
        }
        if (!handled) {
            super.setValue(Name, Value);
        }
    }

    public void fireAt(SpaceObject firer, SpaceObject target) {
        DecimalFormat df = new DecimalFormat("0.0");

        // Set default values
        if (target == null) {
            return;
        }
        // kills counts casualties for salvos and fighter groups. PlasmaHits counts only a
        // first-roll 6, which is the only damage that plasma bolts, AMTs and missiles take.
        int rerolls = 0;
        int kills = 0;
        int PlasmaHits = 0;
        double RangeBand = getOptions().getPointDefenseRange();
        boolean hit = false;

        // Pre-conditions
        //
        if (!( (target instanceof MissileSalvo)
               || (target instanceof Missile)
               || (target instanceof FighterGroup)
               || (target instanceof PlasmaBolt)
               || (target instanceof AntiMatterTorpedo)
               || (target instanceof Ship))) {
            return;
        }

        // Of the early exits, only the recharge check leaves a note. A null target, an unsupported
        // type, a non-operational status or a failed target check all return silently.
        if (!isRecharged()) {
            setNotes("Weapon is recharging.");
            return;
        }
        if (!getSystemStatus().equals("Operational")) {
            return;
        }

        // The firer is cast to Ship, so the firer must be a Ship or this throws
        // ClassCastException.
        if (! ShipUtilities.isPDSTarget ((Ship) firer, target, RangeBand)) {
            return;
        }
        // Marked as fired only after every guard has passed, so a rejected shot does not use up
        // the weapon.
        setFired();

        String targetName = target.getName();
        // The stealth modifier scales the true range. With a true range of 3.0 and a modifier of
        // 1.5, the play-test text reads " R=3.0/4.5".
        double range = firer.rangeTo(target) * target.getRangeStealthModifier();
        String PlayTestResults = " R=" + df.format(firer.rangeTo(target)) +
                "/" + df.format(range);
        // Check to see if the hit was successful.
        //
        if (target instanceof Ship) {
            // Shots at ships hit only on a 6, for one point.
            int Die = Dice.rollD6(firer.getCrewQuality());
            PlayTestResults += "(" + Die + ") ";
            if (Die == 6) {
                hit = true;
            }

            if (!hit) {
                String record;
                if (getOptions().getPlayTest()) {
                    setNotes("Missed the " + targetName + "." + PlayTestResults);
                    record = firer.getName() +
                             " missed with a point defense system." + PlayTestResults;
                }
                else {
                    setNotes("Missed the " + targetName + ".");
                    record = firer.getName() +
                             " missed with a point defense system.";
                }
                target.addLog("Attack", "Medium", record);
                return;
            }

            String record;
            if (getOptions().getPlayTest()) {
                setNotes("Hit the " + targetName + " for one point." + PlayTestResults);
                record = firer.getName() +
                         " hit for one point with a point defense system." + PlayTestResults;
            }
            else {
                setNotes("Hit the " + targetName + " for one point.");
                record = firer.getName() +
                         " hit for one point with a point defense system.";
            }
            target.addLog("Attack", "Medium", record);
            Ship s = (Ship) target;
            // Ship damage is passed as a one-element array holding a single point.
            int[] damage = new int[1];
            damage[0] = 1;
            s.takeDamage(damage);
            return;
        } else {
            int Die = Dice.rollD6(firer.getCrewQuality());
            PlayTestResults += "(" + Die + ") ";
            boolean isHeavyFighter = false;
            if (target instanceof FighterGroup) {
                FighterGroup fighters = (FighterGroup) target;
                if ( fighters.getType().isAHeavyFighter()) {
                    isHeavyFighter = true;
                }
            }

            // heavy fighters are not hit on a 4
            switch (Die) {
                // First roll: a 6 gives 2 kills, 1 plasma hit and 1 reroll, and a 5 gives 1 kill.
                // Rolls of 1 to 3 match no case and leave hit false.
                case 6:
                    kills += 2;
                    PlasmaHits++;
                    hit = true;
                    rerolls++;
                    break;
                // A 4 falls through into case 5 and scores 1 kill, except against a heavy fighter,
                // where the break skips it.
                case 4:
                    if ( isHeavyFighter ) {
                     break ;
                    }
                case 5:
                    kills++;
                    hit = true;
                    break;
            }
            // Stop here if optional rule is turned off
            if (getOptions().getPenetratingDamage()) {
                // Each reroll that shows a 6 adds 2 kills and queues another reroll, so the chain
                // continues until a non-6 appears. For example, a first roll of 6 followed by 6
                // and then 3 gives 4 kills but still only 1 plasma hit.
                while (rerolls > 0) {
                    rerolls--;
                    Die = Dice.rollD6(firer.getCrewQuality());
                    PlayTestResults += "(" + Die + ") ";
                    switch (Die) {
                        case 6:
                            kills += 2;
                            rerolls++;
                            break;
                        case 4:
                            if (isHeavyFighter) {
                             break;
                            }

                        case 5:
                            kills++;
                            break;
                    }
                }
            } // end if

        } // end else
        // Against these targets only a first-roll 6 counts as a hit. A first roll of 4 or 5 is
        // turned back into a miss here.
        if ( (target instanceof PlasmaBolt) || (target instanceof AntiMatterTorpedo) || (target instanceof Missile)) {
            if (PlasmaHits == 0) { // *** see note at end of file
                hit = false;
            }
        }
        if (!hit) {
            setNotes("Missed " + targetName + ".");
            if (getOptions().getPlayTest()) {
                appendNotes(PlayTestResults);
            }
            // On a miss, only fighter groups get a log entry.
            if (target instanceof FighterGroup) {
                target.addLog("Status", "Low", firer.getName() +
                               " missed with " +
                               "a Point Defense.");
            }
            return; // *** end function if miss
        }

        // Append any trailing info to notes
        if ( (target instanceof PlasmaBolt) || (target instanceof AntiMatterTorpedo) || (target instanceof Missile)) {
            // PlasmaHits is at most 1 at this point, so these targets are always reported as hit
            // for a single point.
            setNotes("Hit " + targetName + " for " + StringUtils.points(PlasmaHits) + ".");
        } else {
            if (target instanceof FighterGroup) {
                target.addLog("Attack", "High", firer.getName() +
                               " hit for " + StringUtils.kills(kills) +
                               " with a Point Defense.");
            }

            setNotes("Hit " + targetName + " for " + StringUtils.kills(kills) + ".");
        }

        if (getOptions().getPlayTest()) {
            appendNotes(PlayTestResults);
        }

        // Missile salvos and fighter groups take the full kill count, including any kills added by
        // rerolls.
        if (target instanceof MissileSalvo) {
            MissileSalvo ms = (MissileSalvo) target;
            int[] Hits = new int[1];
            Hits[0] = kills;
            ms.takeDamage(Hits);
        }

        if (target instanceof FighterGroup) {
            FighterGroup fg = (FighterGroup) target;
            int[] Hits = new int[1];
            Hits[0] = kills;
            fg.takeDamage(Hits);
        }

        // Plasma bolts, AMTs and missiles take only the hits from rolls of 6.
        if ( ( (target instanceof PlasmaBolt) || (target instanceof AntiMatterTorpedo) || (target instanceof Missile))) {
            int[] Hits = new int[1];
            Hits[0] = PlasmaHits;
            target.takeDamage(Hits);
        }

    } // end fireAt()

    /**
     * Mass and point cost are fixed and do not depend on any options.
     */
    public int computeMass() {
        return 1;
    }
    public int computePointCost() {
        return 3;
    }
    public String toString() {
        String result = "   ";
        result += getSystemName();
        if (!getSystemStatus().equals("Operational")) {
            // Pads with spaces up to the statusSpacing column so that statuses line up. A name
            // that is already longer gets no padding.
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
        String sep  = System.getProperty("line.separator");
        String t = XMLUtilities.getIndent();
        StringBuffer sb = new StringBuffer();

        // Levels of 6 and above produce nothing. Level 0 writes only the SSD position, levels 1
        // and 2 add the id, target, status, recharge and notes, and levels 3 to 5 write the id
        // with level 5 leaving out the status.
        if (level >= 6) {
            return "";
        }
        sb.append(t);
        sb.append(t);
       sb.append("<PointDefense");
       if (level > 0) {
         sb.append (" id=\"" + getId() + "\"");
       }
       if (isSSDDefined()) {
             sb.append (" xSSD=\"" + getXSSD() + "\"");
             sb.append (" ySSD=\"" + getYSSD() + "\"");
        }

        if (level == 2 || level == 1) {
          sb.append (" targetId=\"" + getTargetId() + "\"");
        }
       if (level != 0 && level != 5) {
         sb.append (" status=\"" + getSystemStatus() + "\"");
         if (!isRecharged()) {
           sb.append (" recharge=\"" + getRecharge() + "\"");
         }
       }
        if ((level == 2 || level == 1) && anyNotes()) {
           sb.append (" notes=\"" + getNotes() + "\"");
        }
        sb.append ("/>");
        sb.append(sep);
        return sb.toString();

    }
}
// *** Note: In double-hit rule scenario, deadly rule does not double hits vs plasma torps
