/*
 * Models a moving area-effect projectile whose reach and strength depend on its age. Team, ship
 * and launcher ids and age are held in fields set through plain setters. fireAt sweeps a capsule
 * along the heading and rolls a dice pool against every ship, missile salvo or fighter group
 * inside it. moveBolt advances the position and increments age, so each call widens the blast
 * radius by 2 and costs two dice. movementOrdersToXML emits a launch order only while age is 0.
 */
package soltedor.std;

import soltedor.util.Dice;
import soltedor.util.MathUtil;
import soltedor.util.StringUtils;
import soltedor.util.XMLUtilities;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

/**
 * <p>
 * A nova bolt.
 * </p>
 */
public class NovaCannonBolt extends SpaceObject {

    private String team = "";
    private int age = 0;
    private int launchingShipId = 0;
    private int launcherId = 0;
    private boolean hasAttacked = false;

    public void setName() {
	setName("NC " + getId());
    }

    public void setTeam(String team) {
	this.team = team;
    }

    public String getTeam() {
	return team;
    }

    public void setAge(int age) {
	this.age = age;
    }

    public int getAge() {
	return age;
    }

    public void incrementAge() {
	this.age++;
    }

    public void setLaunchingShipId(int id) {
	this.launchingShipId = id;
    }
    
    public int getLaunchingShipId() {
	return launchingShipId;
    }

    public void setLauncherId(int id) {
	this.launcherId = id;
    }

    public int getLauncherId() {
	return launcherId;
    }

    public void setHasAttacked(boolean b) {
	hasAttacked = b;
    }

    public boolean hasAttacked() {
	return hasAttacked;
    }

    /**
     * Looks the ship up by id through the game engine on each call instead of holding a reference.
     */
    private Ship getLaunchingShip() {
	return getGameEngine().getShipById(launchingShipId);
    }

    /**
     * Damage aimed at the bolt itself is ignored.
     */
    public void takeDamage(int[] hits) {
    }

    public void fireAt() {


	String playTestResults = "";

	setHasAttacked(true);

	// Age sets reach and strength. Age 1 gives radius 2, path 18 and 6 dice; age 2 gives radius 4,
	// path 24 and 4 dice. From age 4 no dice are rolled, so any hit is for zero.
	double blastRadius = 2.0*age;
	double length = 18.0;
	if (age > 1) {
	    length = 24.0;
	}


	int[] damage = new int[1];

	GameEngine game = getGameEngine();

        ArrayList allObjects = game.getActiveObjects();
        for (int i = 0; i < allObjects.size(); i++) {
            SpaceObject so = (SpaceObject) allObjects.get(i);
            // Projectiles of these types are never hit by the bolt.
            if (so instanceof NovaCannonBolt) { continue; } 
            if (so instanceof PlasmaBolt) { continue; } 
            if (so instanceof AntiMatterTorpedo) { continue; } 

            if (inRange(so, length, blastRadius)) {

                // The damage slot and play-test text are reset for each object so totals never
                // carry over between targets.
                damage[0] = 0;
                playTestResults = "";
		int strength = 8 - age*2;
                for(int j = 0; j < strength; j++) {
                    int die = Dice.rollD6();
                    playTestResults += "(" + die + ") ";
                    damage[0] += die;
                }

                String record = getName() + ": Nova Cannon hit for " + StringUtils.points(damage[0]) + ".";
                String report = getName() + " hit " + so.getName() + " for " + StringUtils.points(damage[0]) + ".";
                if (getOptions().getPlayTest()) {
		    record += " " + playTestResults;
                    report += " " + playTestResults;
                }
		// The turn report is written before damage, so a fighter group still on board is reported
		// as hit although the continue below skips its damage.
		game.addTurnReport("Attack", "High", report);

		if (so instanceof MissileSalvo) {
		    ((MissileSalvo) so).takeDamage(damage);
		}

		if (so instanceof FighterGroup) {
		    if (((FighterGroup) so).isOnBoard()) {
			continue;
		    }
		    ((FighterGroup) so).takeDamage(damage);
		}

		// Only ships get a per-object log entry; salvos and fighter groups take damage without
		// one.
		if (so.isShip()) {
		    ((Ship) so).takeDamage(damage);
		    so.addLog("Attack", "High", record);
		}
            }
        }



    }

    /**
     * Moves 18 at age 1 and 24 above age 1. At age 0 the length stays 0, so that call only ages
     * the bolt.
     */
    public void moveBolt() {

	double xP = getXPosition();
	double yP = getYPosition();
	double length = 0.0;

	if (getAge() == 1) {
	    length = 18.0;
	}
	if (getAge() > 1) {
	    length = 24.0;
	}

	setXPosition(xP + length * MathUtil.X(getHeading()));
	setYPosition(yP + length * MathUtil.Y(getHeading()));

	incrementAge();
    }

    /**
     * Tests a capsule: a hit if the object lies within radius of either end of the segment ahead,
     * or of the nearest point between them. With radius 4, an object 3 units beside the midpoint
     * gets projection 0.5 and distance 3, so it is hit. An object beside but behind the start gets
     * projection below 0 and relies on the end checks.
     */
    private boolean inRange(SpaceObject so, double length, double radius) {

	double xP = getXPosition();
	double yP = getYPosition();
	double xE = xP + length * MathUtil.X(getHeading());
	double yE = yP + length * MathUtil.Y(getHeading());
	double xO = so.getXPosition();
	double yO = so.getYPosition();

        double d1 = MathUtil.distance(xO, yO, xP, yP);
        double d2 = MathUtil.distance(xO, yO, xE, yE);

	if (d1 <= radius) { return true; }
	if (d2 <= radius) { return true; }

	double dx = xE-xP;
	double dy = yE-yP;

	// Position of the object's closest point along the bolt's path, as a fraction of its length.
	double projection = ((xO-xP)*dx+(yO-yP)*dy)/(dx*dx+dy*dy);

	if (projection < 0.0) { return false; }
	if (projection > 1.0) { return false; }

	double xN = xP + projection*dx;
	double yN = yP + projection*dy;

	double d3 = MathUtil.distance(xO, yO, xN, yN);

	if (d3 <= radius) { return true; }

	return false;
    }



    public String toString() {
        String result = "";

        String newLine = System.getProperty("line.separator");
        DecimalFormat df = new DecimalFormat("0.0");

        result += getRace() + " nova cannon bolt" + newLine;
        result += "Age:  " + age + newLine;
        result += newLine;
	result += "Position: ";
        result += df.format(getXPosition()) + ", ";
        result += df.format(getYPosition()) + newLine;


        return result;
    }


    /**
     * Nested levels get a double indent; level 0 gets none.
     */
    private String ind(int level) {
        if (level > 0) {
            return XMLUtilities.getIndent() + XMLUtilities.getIndent();
        } else {
            return "";
        }
    }

    public String toXML() {
        return toXML(0);
    }

    public String toXML(int level) {
        String result = "";
        String sep = System.getProperty("line.separator");
        StringBuffer sb = new StringBuffer();
        String indent = XMLUtilities.getIndent();
        // Forces "." as the decimal separator so saved positions do not depend on locale, unlike
        // toString, which uses the default symbols.
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        DecimalFormat df = new DecimalFormat("0.0");
        df.setDecimalFormatSymbols(dfs);

        // Level 10 writes nothing; level 0 writes an empty element pair with no id or children.
        if (level == 10) {
            return result;
        }


        sb.append( ind(level) + "<NovaCannonBolt");
	if (level >= 1) {
	    sb.append( " id=\"" + getId() + "\">" + sep);
	} else {
	    sb.append( ">" + sep);
	}
	if (level >= 1) {
	    sb.append( ind(level) + indent);
	    sb.append( "<Age>" + getAge() + "</Age>" + sep);
	    sb.append( ind(level) + indent + "<Position ");
	    sb.append( "x=\"" + df.format(getXPosition()) + "\" ");
	    sb.append( "y=\"" + df.format(getYPosition()) + "\"/>" + sep);
	    sb.append( ind(level) + indent);
	    sb.append( "<Heading heading=\"" + getHeading() + "\"/>" + sep);
	    sb.append( ind(level) + indent);
	    sb.append( "<Race>" + getRace() + "</Race>" + sep);
	    if (getIconFamily() != null) {
		sb.append( ind(level) + indent);
		sb.append( "<IconFamily value=\"" + getIconFamily() + "\"/>" + sep);
	    }
	    sb.append( ind(level) + indent);
	    sb.append( "<Ship id=\"" + getLaunchingShipId());
	    sb.append( "\"/>" + sep);
	    sb.append( ind(level) + indent);
	    sb.append( "<Launcher id=\"" + getLauncherId());
	    sb.append( "\"/>" + sep);
	}
        sb.append( ind(level) + "</NovaCannonBolt>" + sep);
        return sb.toString();

    }




  /**
     * Returns an XML string with the launch order for this bolt. Empty once
     * the bolt has aged or when the launching ship has an active vapour shroud.
     */
    public String movementOrdersToXML() {

	if (getAge() > 0) { return ""; }

	StringBuffer sb = new StringBuffer();
	String sep = "\n";

	String indent = XMLUtilities.getIndent();

	Ship ship = getLaunchingShip();
	if (ship.hasActiveVapourShroud()) { return ""; }



        // Positions use plain double text rather than the one-decimal format, and lines end with a
        // fixed "\n" rather than the system separator.
        sb.append(indent + indent + "<LaunchNovaBolt ");
        sb.append("shipId=\"" + getLaunchingShipId() + "\" ");
        sb.append("launcherId=\"" + getLauncherId() + "\" ");

        sb.append("x=\"" + getXPosition() + "\" ");
        sb.append("y=\"" + getYPosition() + "\" ");

        sb.append("heading=\"" + getHeading() + "\"");
        sb.append("/>");
        sb.append(sep);

        return sb.toString();
    }

}
