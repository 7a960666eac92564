package soltedor.std;

import soltedor.util.XMLUtilities;

/**
 * A wave gun.
 */
public class WaveGun extends Weapon {

    static {
        // The prototype is registered when the class loads, and building it consumes one ID from
        // the counter.
        Weapon.addSystem("WaveGun",new WaveGun());
    }

    /***********************************************************************
     * Construct a new wave gun.
     **********************************************************************/
    public WaveGun() {
        // All wave guns fire into the front arcs.  The class
        // WaveGunBolt is used when an actual bolt has been fired.
        this.setArcs(FRONT_ARCS);
        // The fire rate must be set before hasFired can work. hasFired treats a recharge of
        // fireRate-1, which is 1 here, as "fired this cycle".
        this.setFireRate(2);

        // Set the name of this system.
        this.setSystemName("Wave Gun "+this.getArcsString());

        // Assign an ID number to this wave gun.  All ShipSystems have
        // a unique ID number.
        this.setId(ShipSystem.getIdCounter());
        ShipSystem.incrementIdCounter();

        // Wave guns produce a launcher version of bolts
        this.setFireTypeLaunched();
    }

    // Set values from XML parameters
    public void setValue(String Name,String Value) {

        boolean handled = false;

        if (Name.equals("arcs")) {
            this.setArcs(Weapon.parseArcString(Value));
            handled = true;
        }
        if (Name.equals("recharge")) {
            // A non-numeric value throws NumberFormatException. The name is rebuilt after any
            // handled key, including recharge.
            this.setRecharge(Integer.valueOf(Value));
            handled = true;
        }
        if (!handled) {
            super.setValue(Name,Value);
        }
        else {
            this.setSystemName("Wave Gun "+this.getArcsString());
        }
    }

    /***********************************************************************
     * Fire at SpaceObject target (from Object firer).  The firer object
     * is typically (but not necessarily) a Ship.
     *
     * @param firer the SpaceObject that is firing at another.
     * @param target the SpaceObject that is the target.
     **********************************************************************/
    public void fireAt(SpaceObject firer, SpaceObject target) {
        // Wave guns do nothing on a volley basis!
    }

    /***********************************************************************
     * Can this Bolt be fired?
     *
     * @param firer the Ship that is launching the bolt.
     * @param wgb the wave gun bolt that is being launched.
     **********************************************************************/
    public boolean canLaunch(SpaceObject firer,WaveGunBolt wgb) {
        // Defensive
        if (!this.getSystemStatus().equals("Operational")) {
            return false;
        }

        // Defensive
        if (this.hasFired()) return false;

        // Defensive
        if (!this.isRecharged()) return false;

        // Firers that are not ships skip the position checks
        if (!(firer instanceof Ship)) return true;

        // What's the plotted position and heading?
        double xFuture = ((Ship) firer).getPlottedXPosition();
        // The checks use the ship's plotted, end-of-move position and heading, not its current
        // ones.
        double yFuture = ((Ship) firer).getPlottedYPosition();
        int hFuture = ((Ship) firer).getPlottedHeading();

        // The bolt must share the plotted heading
        if (hFuture!=wgb.getHeading()) return false;

        // Does the firer in the future occupy the same hex as the bolt?
        if (wgb.rangeTo(xFuture,yFuture)>.5) return false;

        // Otherwise, we're set!
        return true;
    }

    /***********************************************************************
     * Fire a WaveGunBolt.
     *
     * @param firer the Ship that is launching the bolt.
     * @param wgb the wave gun bolt that is being launched.
     **********************************************************************/
    public void fireBolt(SpaceObject firer, WaveGunBolt wgb) {
        // Launch the bolt
        this.setFired();
    }

    /***********************************************************************
     * See if the bolt has been fired in this cycle.
     ***********************************************************************/
    public boolean hasFired() {
        int timeToRecharge = this.getRecharge();
        // "Fired" is read from the recharge counter, not from a flag. Any other recharge value,
        // including 0, counts as not fired.
        if (timeToRecharge==this.getFireRate()-1) {
            return true;
        } else {
            return false;
        }
    }

    public int computeMass() {
        // Each wave gun has a mass of ten
        return 10;
    }

    public int computePointCost() {
        // Cost is 30 points per wave gun
        return 30;
    }

    // Format wave gun data for output
    public String toString() {
        String result = "   ";
        result += this.getSystemName();

        if (!this.getSystemStatus().equals("Operational")) {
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
        // Temporary strings
        String sep = System.getProperty("line.separator");
        String t = XMLUtilities.getIndent();
        StringBuffer sb = new StringBuffer();

        // Nothing to output at level 6 or above
        if (level>=6) {
            return "";
        }

        // Print the XML for the wave gun
        sb.append(t+t+"<WaveGun");
        if (level>0) {
            sb.append(" id=\""+this.getId()+"\"");
        }
        if (this.isSSDDefined()) {
            sb.append(" xSSD=\""+this.getXSSD()+"\"");
            sb.append(" ySSD=\""+this.getYSSD()+"\"");
        }
        sb.append(" arcs=\"");
        sb.append(this.getArcsString());
        sb.append("\"");
        // Unlike the pack, recharge is written whenever status is written.
        if ((level!=0) && (level!=5)) {
            sb.append(" status=\""+this.getSystemStatus()+"\"");
            sb.append(" recharge=\""+this.getRecharge()+"\"");
        }
        if (((level==2) || (level==1)) && this.anyNotes()) {
            sb.append(" notes=\""+this.getNotes()+"\"");
        }
        sb.append("/>"+sep);

        // All done!
        return sb.toString();
    }

} // WaveGun
