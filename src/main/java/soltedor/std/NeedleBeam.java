/*
 * Models a single-die beam weapon. The class registers a prototype under "NeedleBeam" when it
 * loads. fireAt passes through a chain of gates: recharge, operational status, a Ship target, arc
 * and raw range. Only after those does it mark the weapon fired, roll one d6, set notes on the
 * weapon and log on the target. A 5 or 6 deals one point; a 6 then destroys the first undestroyed
 * system in a priority list picked by the target-system name. toString and toXML render the weapon
 * at several detail levels.
 */
package soltedor.std;

import soltedor.util.Dice;
import soltedor.util.XMLUtilities;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * <p>
 * The needle beam rolls a single die against the target. A 5 or 6 hits for
 * one point; a 6 also destroys a system of the chosen type on the target.
 * </p>
 *
 * <table border="1" cellpadding="4" cellspacing="0">
 * <tr><th>Stat</th><th>Value</th></tr>
 * <tr><td>Mass:</td><td>2</td></tr>
 * <tr><td>Cost:</td><td>6</td></tr>
 * </table>
 * 
 */
public class NeedleBeam extends Weapon {

    static {
	Weapon.addSystem("NeedleBeam", new NeedleBeam());
    }

    /**
     * Names compared against fireAt's targetSystem argument; any other string falls through to the
     * electronics-first ordering.
     */
    private static String ELECTRONICS = "Electronics";
    private static String DRIVES = "Drives";
    private static String WEAPONS = "Weapons";
    private static String DEFENSES = "Defenses";

    public NeedleBeam() {
	this(FORE_ARC);
    }

    public NeedleBeam(String arcString) {
	this(parseArcString(arcString));
    }

    /**
     * Every constructor ends here. Each instance takes the next shared id and bumps the counter,
     * so the prototype built at class load also uses an id. Maximum range is read from the options
     * at construction.
     */
    public NeedleBeam(int arcs) {
	super();
	setArcs(arcs);
	setSystemName("Needle Beam " + getArcsString());
	setId(getIdCounter());
	incrementIdCounter();
	setMaximumRange(getOptions().getNeedleBeamRange());
    }

    /**
     * Handles arcs itself so the display name is rebuilt with the new arc string; every other
     * attribute goes to Weapon.
     */
    public void setValue(String Name, String Value) {
	if (Name.equals("arcs")) {
	    setArcs(parseArcString(Value));
	    setSystemName("Needle Beam " + getArcsString());
	} else {
	    super.setValue(Name, Value);
	}
    }

    /**
     * With no system named, a 6 uses the electronics-first priority list.
     */
    public void fireAt(SpaceObject firer, SpaceObject target) {
	fireAt(firer, target, ELECTRONICS);
    }

    public void fireAt(SpaceObject firer, SpaceObject target, String targetSystem) {


	ArrayList targetList = new ArrayList();
	DecimalFormat df = new DecimalFormat("0.0");


	// Each early return below comes before setFired, so a blocked shot neither marks the weapon
	// fired nor sets notes.
	if (!isRecharged()) {
	    return;
	}

	if (!getSystemStatus().equals("Operational")) {
	    return;
	}

	if (!(target instanceof Ship)) {
	    return;
	}


	if (!fireAtTargetArc(firer.arcTo(target))) {
	    return;
	}


	// The hit check scales raw distance by the target's stealth modifier, but the gate below uses
	// raw distance. For example, raw 10 with modifier 1.5 and a band of 12 passes the gate, gives
	// 15, and misses whatever the die shows.
	double range = (firer.rangeTo(target)) * (target.getRangeStealthModifier());
	double rangeBand = getOptions().getNeedleBeamRange();

	if (firer.rangeTo(target) > rangeBand) {
	    return;
	}

	setFired();

	String targetName = target.getName();
	int die = Dice.rollD6();
	boolean hit = false;

	// Determine if the firer hits the target.
	if (range < rangeBand) {
	    if (die >= 5) {
		hit = true;
	    }
	}

	// Play-test suffix shows raw and modified range to one decimal, then the die, e.g. "
	// R=10.0/15.0 (6) ".
	String playTestResults = " R=" + df.format(firer.rangeTo(target)) + "/" + df.format(range) + " ";
	playTestResults += "(" + die + ") ";

	if (!hit) {
	    String record;
	    if (getOptions().getPlayTest()) {
		setNotes("Missed the " + targetName + "." + playTestResults);
		record = firer.getName() + " missed with a needle beam." + playTestResults;
	    } else {
		setNotes("Missed the " + targetName + ".");
		record = firer.getName() + " missed with a needle beam.";
	    }
	    target.addLog("Attack", "Medium", record);
	    return;
	}
	// Each hit face writes its own note and log priority: 5 logs High, 6 logs Urgent.
	if (die == 5) {
	    String record;
	    if (getOptions().getPlayTest()) {
		setNotes("Hit the " + targetName + " for one point." + playTestResults);
		record = firer.getName() + " hit for one point with a needle beam." + playTestResults;
	    } else {
		setNotes("Hit the " + targetName + " for one point.");
		record = firer.getName() + " hit for one point with a needle beam.";
	    }
	    target.addLog("Attack", "High", record);
	}
	if (die == 6) {
	    String record;
	    if (getOptions().getPlayTest()) {
		setNotes("Hit the " + targetName + " for one point. System destroyed." + playTestResults);
		record = firer.getName() + " destroyed a " + targetSystem + " system with a needle beam." + playTestResults;
	    } else {
		setNotes("Hit the " + targetName + " for one point. System destroyed.");
		record = firer.getName() + " destroyed a " + targetSystem + " system with a needle beam.";
	    }
	    target.addLog("Attack", "Urgent", record);
	}


	// Both 5 and 6 reach this point and deal the same damage array; only a 6 goes on to the system
	// loss below.
	Ship ship = (Ship) target;
	ship.takeDamage(new int[]{0, 1});

	// Resolve critical hits.
	if (die == 5) {
	    return;
	}

	targetList = new ArrayList();

	// Each branch puts the named group first, then the rest; e.g. Weapons tries weapons,
	// electronics, main drive, FTL drive, then defenses.
	if (targetSystem.equals(DRIVES)) {
	    targetList.add(ship.getMainDrive());
	    targetList.add(ship.getFTLDrive());
	    targetList.addAll(ship.getElectronicsSystems());
	    targetList.addAll(ship.getWeaponSystems());
	    targetList.addAll(ship.getDefenseSystems());
	} else if (targetSystem.equals(WEAPONS)) {
	    targetList.addAll(ship.getWeaponSystems());
	    targetList.addAll(ship.getElectronicsSystems());
	    targetList.add(ship.getMainDrive());
	    targetList.add(ship.getFTLDrive());
	    targetList.addAll(ship.getDefenseSystems());
	} else if (targetSystem.equals(DEFENSES)) {
	    targetList.addAll(ship.getDefenseSystems());
	    targetList.addAll(ship.getElectronicsSystems());
	    targetList.add(ship.getMainDrive());
	    targetList.add(ship.getFTLDrive());
	    targetList.addAll(ship.getWeaponSystems());
	} else {
	    targetList.addAll(ship.getElectronicsSystems());
	    targetList.add(ship.getMainDrive());
	    targetList.add(ship.getFTLDrive());
	    targetList.addAll(ship.getWeaponSystems());
	    targetList.addAll(ship.getDefenseSystems());
	}

	// Loop through targetList until a non-destroyed system is found

	for (int i = 0; i < targetList.size(); i++) {
	    Object entry = targetList.get(i);

	    ShipSystem sys = (ShipSystem) entry;

	    if (!sys.getSystemStatus().equals("Destroyed")) {
		sys.setDestroyed();
		return;
	    }
	}

    }

    public int computeMass() {
	return 2;
    }

    public int computePointCost() {
	return 6;
    }

    /**
     * Indents three spaces and, only for non-operational systems, pads to the options' status
     * column before appending the status.
     */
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
	StringBuffer sb = new StringBuffer();
	String indent = XMLUtilities.getIndent();
	String sep = System.getProperty("line.separator");

	// Level 6 and above writes nothing. Levels above 0 add the id, levels 1 to 4 add status and,
	// while still recharging, recharge. Only levels 1 and 2 add notes.
	if (level >= 6) {
	    return "";
	}

	sb.append(indent + indent + "<NeedleBeam");

	if (level > 0) {
	    sb.append(" id=\"" + getId() + "\"");
	}

	if (isSSDDefined()) {
	    sb.append(" xSSD=\"" + getXSSD() + "\"");
	    sb.append(" ySSD=\"" + getYSSD() + "\"");
	}

	sb.append(" arcs=\"" + getArcsString() + "\"");

	if ((level != 0) && (level != 5)) {
	    sb.append(" status=\"" + getSystemStatus() + "\"");

	    if (!isRecharged()) {
		sb.append(" recharge=\"" + getRecharge() + "\"");
	    }
	}

	if (((level == 2) || (level == 1)) && anyNotes()) {
	    sb.append(" notes=\"" + getNotes() + "\"");
	}

	sb.append("/>" + sep);

	return sb.toString();
    }
}
