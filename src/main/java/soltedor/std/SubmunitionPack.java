package soltedor.std;

import soltedor.util.Dice;
import soltedor.util.StringUtils;
import soltedor.util.XMLUtilities;

import java.text.DecimalFormat;

/**
 *  A submunition pack.  It can be in the
 * aft arc or the fore arc of any ship.
 *
 */
public class SubmunitionPack extends Weapon {
    static {
        // Registering a prototype instance under "SubmunitionPack" runs once, when the class is
        // loaded. Creating it consumes one ID from the shared counter, because the constructor
        // always takes one.
        Weapon.addSystem("SubmunitionPack",new SubmunitionPack());
    }

    /***********************************************************************
     * Construct a new submunition pack.
     **********************************************************************/
    public SubmunitionPack() {
        // By default, a pack has an arc forward
        this(FORE_ARC);
    }

    /***********************************************************************
     * Construct a new submunition pack with the given arcs.
     *
     * @param arcString The firing arcs.
     **********************************************************************/
    public SubmunitionPack(String arcString) {
        this(Weapon.parseArcString(arcString));
    }

    /***********************************************************************
     * Construct a submunition pack with the given arcs.
     *
     * @param arcs The firing arcs.
     **********************************************************************/
    public SubmunitionPack(int arcs) {
        // If there are no aft-arc firing capabilities, then the submunition
        // pack faces forward!
        if ((!this.getOptions().getAftArcFire()) &&
            (arcs == Weapon.AFT_ARC)) {
                // Without aft-arc fire, a pack asked for exactly the aft arc is turned to face
                // fore. Any other combination of arcs is kept as given.
                arcs = Weapon.FORE_ARC;
        }
        // The arcs must be set before the name, because the name is built from the arcs string.
        this.setArcs(arcs);

        // Set the name of this system.
        this.setSystemName("Submunition Pack "+this.getArcsString());

        // Assign an ID number to this submunition pack.  All ShipSystems have
        // a unique ID number.
        this.setId(ShipSystem.getIdCounter());
        // The counter is read and then advanced as two separate steps. The steps are not atomic,
        // so two packs built at once on different threads could share an ID.
        ShipSystem.incrementIdCounter();

        // All submunition packs have a maximum range of three range
        // band increments.
        this.setMaximumRange(3*this.getOptions().getSubmunitionPackRangeBand());
    }

    // Set values from XML parameters
    public void setValue(String Name, String Value) {
        // Changing arcs rebuilds the name so that it matches the new arcs. The aft-to-fore
        // substitution done in the constructor is not applied here.
        if (Name.equals("arcs")) {
            this.setArcs(Weapon.parseArcString(Value));
            this.setSystemName("Submunition Pack "+this.getArcsString());
        }
        else {
            super.setValue(Name,Value);
        }
    }

    /***********************************************************************
     * Fire at SpaceObject target (from Object firer).  The firer object
     * is typically (but not necessarily) a Ship.
     *
     * @param firer The SpaceObject that is firing at another.
     * @param target The SpaceObject that is the target.
     **********************************************************************/
    public void fireAt(SpaceObject firer, SpaceObject target) {
        // Declare important variables.
        //   1.  damage is an array of ints, armor and hull points
        //   2.  df is a decimal formatter
        //   3.  dice represents the number of d6 rolled
        //   4.  rerolls is a count of the number of times this system gets
        //       re-rolls
        int damage[] = new int[2];
        DecimalFormat df = new DecimalFormat("0.0");
        int dice = 0;
        int rerolls = 0;
        damage[0] = 0;
        damage[1] = 0;

        // Range band increment for a submunition pack.
        double rangeBand = this.getOptions().getSubmunitionPackRangeBand();

        // Submunition packs only fire if the status is "Operational".
        if (!this.getSystemStatus().equals("Operational")) return;

        // Submunition packs only fire at ships!
        if (!(target instanceof Ship)) return;

        // Does the target lie in this submunition pack's firing arc?
        if (!this.fireAtTargetArc(firer.arcTo(target))) return;

        // 3d6 of damage at point-blank range.
        dice = 3;

        // Compute the range to the target.  Compute a modified range
        // based on the stealth modifier.
        double range = firer.rangeTo(target)*
                       target.getRangeStealthModifier();

        // Compute number of non-firing range bands
        for (int i=1; i<3; i++) {
            // One die is lost for each band boundary passed, using the stealth-modified range. For
            // example, with a band of 6 and a modified range of 8, the range is above 6 but not
            // above 12, so 2 dice are rolled.
            if (range>i*rangeBand) {
                dice--;
            }
        }

        // Find maximum range
        if (firer.rangeTo(target)>this.getMaximumRange()) {
            // The maximum-range check uses the true range, not the stealth-modified one. A target
            // inside the true maximum can still be beyond three bands after modification, and it
            // is handled by the zero-dice rule below.
            return;
        }

        // A successful shot, at last!
        this.setFired();
        // From this point the pack is marked fired and expended even if it misses or rolls no
        // dice.
        this.setExpended();
        String targetName = target.getName();
        String playTestResults = " R="+df.format(firer.rangeTo(target))+"/"+
                                 df.format(range)+" ";

        // If a stealth ship is targeted beyond 3.0 times the range band
        // increment, then they get hit with zero dice.
        if (range>3.0*rangeBand) dice = 0;

        // Roll the dice
        boolean hit = false;
        // With 0 dice nothing is rolled, hit stays false, and the miss branch runs.
        for (int i=0; i<dice; i++) {
            int die = Dice.rollD6(firer.getCrewQuality());
            playTestResults = playTestResults+"("+die+") ";

            // Tally armor and hull damage.
            switch (die) {
                // A 6 adds 2 armor points and earns one re-roll. A roll of 1 to 3 does nothing.
                case 6:
                    // Max and reroll
                    damage[0] = damage[0]+2;
                    hit = true;
                    rerolls++;
                    break;
                case 4:
                case 5:
                    // Exactly 4 or 5 does 1
                    damage[0]++;
                    hit = true;
                    break;
                default:
                    // Otherwise no damage
            }
        }

        // Roll for hull damage only if penetrating damage has been selected
        if (this.getOptions().getPenetratingDamage()) {
            // The re-rolls!
            for (int i=0; i<rerolls; i++) {
                // This loop's bound grows while it runs, because a 6 adds another re-roll. The
                // chain continues until a die other than 6 comes up. Re-rolls only add to hull
                // damage, in damage[1].
                int die = Dice.rollD6(firer.getCrewQuality());
                playTestResults += ("("+die+"*) ");

                // Record another single hit
                switch (die) {
                    case 6:
                        damage[1] = damage[1]+2;
                        rerolls++;
                        break;
                    case 4:
                    case 5:
                        damage[1]++;
                }
            }
        }

        // Print notes on screen
        if (!hit) {
            String record;
            if (this.getOptions().getPlayTest()) {
                this.setNotes("Missed the "+targetName+"."+playTestResults);
                record = firer.getName()+" missed with a submunition pack."+
                         playTestResults;
            } else {
                this.setNotes("Missed the "+targetName+".");
                record = firer.getName()+" missed with a submunition pack.";
            }

            // Log the miss in the targeted ship
            target.addLog("Attack","Medium",
                          record);
            // A miss leaves the target undamaged and sends nothing to the game engine's turn
            // report.
            return;
        }

        // Print record on screen
        int totalDamage = damage[0]+damage[1];
        String record;
        if (this.getOptions().getPlayTest()) {
            this.setNotes("Hit the "+targetName+" for "+
                          StringUtils.number(damage[0])+" armor and "+
                          StringUtils.number(damage[1])+" hull points."+
                          playTestResults);
            record = firer.getName()+" hit for "+
                     StringUtils.points(totalDamage)+
                     " with a submunition pack."+playTestResults;
        } else {
            this.setNotes("Hit the "+targetName+" for "+
                          StringUtils.points(totalDamage)+".");
            record = firer.getName()+" hit for "+
                     StringUtils.points(totalDamage)+
                     " with a submunition pack.";
        }

        // Log the hit in the targeted ship
        target.addLog("Attack","High",
                      record);

        // Report hits of six or more points to the game engine
        if (totalDamage>=6) {
            // Only totals of 6 or more go to the game-wide turn report. Smaller hits appear only
            // in the target's own log.
            GameEngine ge = firer.getGameEngine();
            record = firer.getName()+" hit "+
                     target.getName()+" for "+
                     StringUtils.points(totalDamage)+
                     " with a submunition pack.";
            ge.addTurnReport("Attack","High",
                             record);
        }

        // Apply damage to target (should be a ship).
        Ship s = (Ship) target;
        // The cast is guaranteed to succeed, because targets that are not ships returned early.
        // The array holds armor points at index 0 and hull points at index 1.
        s.takeDamage(damage);
    }

    public int computeMass() {
        // A submunition pack has a fixed mass of one.
        return 1;
    }

    public int computePointCost() {
        // Cost is 3 points per submunition pack
        return 3;
    }

    // Format submunition pack data for output
    public String toString() {
        String result = "   ";
        result += this.getSystemName();

        if (!this.getSystemStatus().equals("Operational")) {
            // The name is padded with spaces to the status column, but only when the status is not
            // "Operational". A name already longer than the column gets no padding.
            while (result.length()<this.getOptions().getStatusSpacing()) {
                result += " ";
            }
            result += this.getSystemStatus();
        }

        return result;
    }

    // XML output
    public String toXML() {
        return this.toXML(0);
    }

    public String toXML(int level) {
        // Define temporary strings
        String t = XMLUtilities.getIndent();
        String sep = System.getProperty("line.separator");
        StringBuffer sb = new StringBuffer();

        // Only display if level is less than 6
        if (level>=6) {
            // Levels 6 and above produce no output at all.
            return "";
        } else {
            sb.append(t);
            sb.append(t);
        }

        // Print the XML for the submunition pack
        sb.append("<SubmunitionPack ");
        if (level>0) {
            sb.append(" id=\"");
            sb.append(this.getId());
            sb.append("\"");
        }
        if (this.isSSDDefined()) {
            sb.append(" xSSD=\""+this.getXSSD()+"\"");
            sb.append(" ySSD=\""+this.getYSSD()+"\"");
        }
        sb.append(" arcs=\"");
        sb.append(this.getArcsString());
        sb.append("\"");
        // Levels 0 and 5 leave out status and recharge. Recharge is written only while the pack is
        // not recharged.
        if ((level!=0) && (level!=5)) {
            sb.append(" status=\"");
            sb.append(this.getSystemStatus());
            sb.append("\"");
            if (!this.isRecharged()) {
                sb.append(" recharge=\""+this.getRecharge()+"\"");
            }
        }
        // Notes appear only at levels 1 and 2.
        if ((level==2) || (level==1)) {
            if (this.anyNotes()) {
                sb.append(" notes=\"");
                sb.append(this.getNotes());
                sb.append("\"");
            }
        }
        sb.append("/>");
        sb.append(sep);

        // All done!
        return sb.toString();
    }
} // SubmunitionPack
