/*
 * Models a launcher weapon that never resolves a direct attack. Its fireAt is empty; shots go
 * through canLaunch and fireBolt with a bolt object instead. The class registers a prototype on
 * load, sets a fire rate of 2 and flags the weapon as a launched type.
 */
package soltedor.std;

import soltedor.util.XMLUtilities;

/**
 * <p>
 * The nova cannon launches nova bolts. 
 * </p>
 *
 * <table border="1" cellpadding="4" cellspacing="0">
 * <tr><th>Stat</th><th>Value</th></tr>
 * <tr><td>Mass:</td><td>16</td></tr>
 * <tr><td>Cost:</td><td>50</td></tr>
 * <tr><td>Range:</td><td>--</td></tr>
 * </table>
 * 
 */
public class NovaCannon extends Weapon {

    static {
	Weapon.addSystem("NovaCannon", new NovaCannon());
    }

    public NovaCannon() {
        this(FRONT_ARCS);
    }

    public NovaCannon(int arcs) {
	super();
	setArcs(arcs);
	setFireRate(2);
	setSystemName("Nova Cannon " + getArcsString());
	setId(getIdCounter());
	incrementIdCounter();
	setFireTypeLaunched();
    }

    /**
     * Handles arcs and recharge itself and rebuilds the display name after either one. A
     * non-numeric recharge value makes Integer.valueOf throw NumberFormatException.
     */
    public void setValue(String Name, String Value) {
	boolean handled = false;

	if (Name.equals("arcs")) {
	    setArcs(parseArcString(Value));
	    handled = true;
	}

	if (Name.equals("recharge")) {
	    setRecharge(Integer.valueOf(Value).intValue());
	    handled = true;
	}


	if (!handled) {
	    super.setValue(Name, Value);
	} else {
	    setSystemName("Nova Cannon " + getArcsString());
	}
    }

    public void fireAt(SpaceObject firer, SpaceObject target) {
    }

    /**
     * Launch needs all three conditions: operational, not already fired and recharged. The bolt
     * argument is never consulted.
     */
    public boolean canLaunch(SpaceObject firer, NovaCannonBolt ncb) {

	if (!getSystemStatus().equals("Operational")) {
	    return false;
	}

	if (hasFired()) {
	    return false;
	}

	if (!isRecharged()) {
	    return false;
	}

	return true;
    }

    public void fireBolt(SpaceObject firer, NovaCannonBolt ncb) {
	setFired();
    }

    /**
     * Counts as fired when the remaining recharge equals fire rate minus one, which is 1 with the
     * rate of 2 set in the constructor.
     */
    public boolean hasFired() {
	int timeToRecharge = getRecharge();
	if (timeToRecharge == getFireRate() - 1) {
	    return true;
	}
	return false;
    }

    public int computeMass() {
	return 16;
    }

    public int computePointCost() {
	return 50;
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
	String sep = System.getProperty("line.separator");
	String indent = XMLUtilities.getIndent();
	StringBuffer sb = new StringBuffer();

	if (level >= 6) {
	    return "";
	}

	sb.append(indent + indent + "<NovaCannon");

	if (level > 0) {
	    sb.append(" id=\"" + getId() + "\"");
	}

	if (isSSDDefined()) {
	    sb.append(" xSSD=\"" + getXSSD() + "\"");
	    sb.append(" ySSD=\"" + getYSSD() + "\"");
	}

	sb.append(" arcs=\"");
	sb.append(getArcsString());
	sb.append("\"");

	// Unlike the needle beam, recharge is written at every level from 1 to 4, even once recharge
	// is complete.
	if ((level != 0) && (level != 5)) {
	    sb.append(" status=\"" + getSystemStatus() + "\"");
	    sb.append(" recharge=\"" + getRecharge() + "\"");
	}

	if (((level == 2) || (level == 1)) && anyNotes()) {
	    sb.append(" notes=\"" + getNotes() + "\"");
	}

	sb.append("/>" + sep);

	return sb.toString();
    }
}
