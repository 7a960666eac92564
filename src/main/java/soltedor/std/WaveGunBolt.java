package soltedor.std;

import soltedor.util.Dice;
import soltedor.util.MathUtil;
import soltedor.util.StringUtils;
import soltedor.util.XMLUtilities;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

/**
 * A wave gun bolt.
 *
 */
public class WaveGunBolt extends SpaceObject {
    // What team is the wave gun bolt on?
    private String team = "";

    // What's the ID of the ship that launched this wave gun?
    private int launchingShipId = 0;

    // What's the ID of the wave gun launcher?
    private int launcherId = 0;

    // Has this attacked in attack phase yet?
    private boolean hasAttacked = false;

    /***********************************************************************
     * Set the name of this bolt from its ID.
     **********************************************************************/
    public void setName() {
        this.setName("WG "+this.getId());
    }

    /***********************************************************************
     * Who is on the same team as this Bolt?
     **********************************************************************/
    public void setTeam(String s) {
        this.team = s;
    }

    public String getTeam() {
        return this.team;
    }

    /***********************************************************************
     * Which ship launched this wave gun?
     **********************************************************************/
    public void setLaunchingShipId(int id) {
        this.launchingShipId = id;
    }

    public int getLaunchingShipId() {
        return this.launchingShipId;
    }

    /***********************************************************************
     * Which wave gun in the launching ship?
     **********************************************************************/
    public void setLauncherId(int id) {
        this.launcherId = id;
    }

    public int getLauncherId() {
        return this.launcherId;
    }

    /***********************************************************************
     * Has the Bolt attacked or not?
     **********************************************************************/
    public void setHasAttacked(boolean b) {
        this.hasAttacked = b;
    }

    public boolean hasAttacked() {
        return this.hasAttacked;
    }

    /***********************************************************************
     * Find the launching ship.
     ***********************************************************************/
    private Ship getLaunchingShip() {
        // This looks up the ship by its stored ID. With the default ID of 0 the lookup depends on
        // what the game engine returns for that ID.
        return getGameEngine().getShipById(this.launchingShipId);
    }

    /***********************************************************************
     * Apply hits to this wave gun bolt.  For now, nothing happens :)
     ***********************************************************************/
    public void takeDamage(int points[]) {
        // Do nothing for now
    }

    /***********************************************************************
     * Fire at all possible targets.
     **********************************************************************/
    public void fireAt() {
        String playTestResults = "";
        // The bolt is marked as having attacked before any targets are checked, so this holds even
        // when nothing is hit.
        this.setHasAttacked(true);
        double length = 12.0;
        int damage[] = new int[1];
        GameEngine game = this.getGameEngine();

        // Find the number of possible targets
        ArrayList allObjects = game.getActiveObjects();

        // Look at every object to see if anything is within range
        for (int i=0; i<allObjects.size(); i++) {
            SpaceObject so = (SpaceObject) allObjects.get(i);

            // Can't fire at self
            if (so instanceof WaveGunBolt) continue;

            // Can't fire at other bolts and torpedoes
            if (so instanceof NovaCannonBolt) continue;
            if (so instanceof PlasmaBolt) continue;
            if (so instanceof AntiMatterTorpedo) continue;

            // See how many dice if any we roll for this object
            int strength = 0;

            // In range 1...
            if (this.inShortRange(so,length,1.0)) {
                // The range bands are checked in the order short, medium, long, and a later match
                // overwrites an earlier one. An object inside two overlapping zones gets the
                // farther band's weaker strength.
                strength = 4;
            }

            // In range 2...
            if (this.inMediumRange(so,length,1.5)) {
                strength = 3;
            }

            // In range 3...
            if (this.inLongRange(so,length,2.0)) {
                strength = 2;
            }

            // Hit the object and damage the object.
            if (strength!=0) {
                // Zero out damage
                damage[0] = 0;
                // The damage array is reused for each target, so it must be cleared here.
                // Otherwise damage from the previous target would carry over.
                playTestResults = "";

                // Tally damage
                for (int j=0; j<strength; j++) {
                    // Damage is the total of the pips rolled. Strength 4 gives 4 to 24 points.
                    // Crew quality does not affect these rolls.
                    int die = Dice.rollD6();
                    playTestResults = playTestResults+"("+die+") ";
                    damage[0] += die;
                }

                // Assemble message and notes
                String record = this.getName()+
                                ": Wave Gun hit for "+
                                StringUtils.points(damage[0])+
                                ".";
                String report = this.getName()+
                                " hit "+
                                so.getName()+
                                " for "+
                                StringUtils.points(damage[0])+
                                ".";
                if (this.getOptions().getPlayTest()) {
                    record = record+" "+playTestResults;
                    report = report+" "+playTestResults;
                }

                // Add report to game engine
                game.addTurnReport("Attack",
                                   "High",
                                   report);

                // Damage to missile salvos
                if (so instanceof MissileSalvo) {
                    ((MissileSalvo)so).takeDamage(damage);
                }

                // Damage to fighter groups occurs only if they are off board.
                if (so instanceof FighterGroup) {
                    // The continue is safe here because nothing in the loop body comes after this
                    // point for this object.
                    if (((FighterGroup)so).isOnBoard()) continue;
                    ((FighterGroup)so).takeDamage(damage);
                }

                // Damage to ships winds down to the base class
                if (so.isShip()) {
                    ((Ship)so).takeDamage(damage);

                    // Log the damage in the ship that was hit
                    so.addLog("Attack",
                              "High",
                              record);
                }
            }
        }
    }

    /***********************************************************************
     * Find out if an object is short ranged to this object.
     **********************************************************************/
    private boolean inShortRange(SpaceObject so,
                                 double length,
                                 double radius) {
        // Find the short range endpoints
        double xP = this.getXPosition();
        double yP = this.getYPosition();
        // The short band is the segment from the bolt forward for length 12. The medium band is
        // the next 12, and the long band the 12 after that.
        double xE = xP + length*MathUtil.X(this.getHeading());
        double yE = yP + length*MathUtil.Y(this.getHeading());

        // Get the coordinates of the other object
        double xO = so.getXPosition();
        double yO = so.getYPosition();

        // Find the closest point
        double dx = xE - xP;
        double dy = yE - yP;
        // t is the projection of the object onto the segment, where 0 is the start and 1 is the
        // end. The denominator is length squared, which cannot be zero as long as the heading
        // vector is not zero.
        double t = ((xO-xP)*dx+(yO-yP)*dy)/(dx*dx+dy*dy);

        // If t<0 or t>1, then the closest point is not on the line segment
        if ((t<0.0) || (t>1.0)) {
            // Objects level with or behind the start point, or beyond the end point, fall outside
            // the band even if they are within radius of an endpoint.
            return false;
        }

        // Otherwise, the closest point is on the line segment
        double xN = xP+t*dx;
        double yN = yP+t*dy;

        // Compute the distance between the object and the nearest point
        double d3 = MathUtil.distance(xO,yO,xN,yN);

        // The object is in short range if the distance is at most radius
        if (d3<=radius) {
            return true;
        } else {
            return false;
        }
    }

    /***********************************************************************
     * Find out if an object is medium ranged to this object.
     **********************************************************************/
    private boolean inMediumRange(SpaceObject so,
                                  double length,
                                  double radius) {
        // Find the medium range endpoints
        double xP = this.getXPosition() + length*MathUtil.X(this.getHeading());
        double yP = this.getYPosition() + length*MathUtil.Y(this.getHeading());
        double xE = xP + length*MathUtil.X(this.getHeading());
        double yE = yP + length*MathUtil.Y(this.getHeading());

        // Get the coordinates of the other object
        double xO = so.getXPosition();
        double yO = so.getYPosition();

        // Find the closest point
        double dx = xE - xP;
        double dy = yE - yP;
        double t = ((xO-xP)*dx+(yO-yP)*dy)/(dx*dx+dy*dy);

        // If t<0 or t>1, then the closest point is not on the line segment
        if ((t<0.0) || (t>1.0)) {
            return false;
        }

        // Otherwise, the closest point is on the line segment
        double xN = xP+t*dx;
        double yN = yP+t*dy;

        // Compute the distance between the object and the nearest point
        double d3 = MathUtil.distance(xO,yO,xN,yN);

        // The object is in medium range if the distance is at most radius
        if (d3<=radius) {
            return true;
        } else {
            return false;
        }
    }

    /***********************************************************************
     * Find out if an object is long ranged to this object.
     **********************************************************************/
    private boolean inLongRange(SpaceObject so,
                                double length,
                                double radius) {
        // Find the long range endpoints
        double xP = this.getXPosition() +
                    2.0*length*MathUtil.X(this.getHeading());
        double yP = this.getYPosition() +
                    2.0*length*MathUtil.Y(this.getHeading());
        double xE = xP + length*MathUtil.X(this.getHeading());
        double yE = yP + length*MathUtil.Y(this.getHeading());

        // Get the coordinates of the other object
        double xO = so.getXPosition();
        double yO = so.getYPosition();

        // Find the closest point
        double dx = xE - xP;
        double dy = yE - yP;
        double t = ((xO-xP)*dx+(yO-yP)*dy)/(dx*dx+dy*dy);

        // If t<0 or t>1, then the closest point is not on the line segment
        if ((t<0.0) || (t>1.0)) {
            return false;
        }

        // Otherwise, the closest point is on the line segment
        double xN = xP+t*dx;
        double yN = yP+t*dy;

        // Compute the distance between the object and the nearest point
        double d3 = MathUtil.distance(xO,yO,xN,yN);

        // The object is in long range if the distance is at most radius
        if (d3<=radius) {
            return true;
        } else {
            return false;
        }
    }

    // Format the wave gun bolt as a string.
    public String toString() {
        String result = "";
        String newLine = System.getProperty("line.separator");
        DecimalFormat df = new DecimalFormat("0.0");

        result = result + this.getRace()+" wave gun bolt"+newLine;
        result = result + newLine;
        result = result + "Position: ";
        result = result + df.format(this.getXPosition()) + ", ";
        result = result + df.format(this.getYPosition()) + newLine;

        return result;
    }

    // Create a series of indents as required.
    private String ind(int level) {
        if (level>0) {
            return XMLUtilities.getIndent() + XMLUtilities.getIndent();
        } else {
            return "";
        }
    }

    // XML output
    public String toXML() {
        return this.toXML(0);
    }

    public String toXML(int level) {
        // Define string constants
        String s = "";
        String sep = System.getProperty("line.separator");
        StringBuffer sb = new StringBuffer();
        String t = XMLUtilities.getIndent();

        // Build a decimal formatter
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        // Forcing '.' as the decimal separator keeps the XML the same in any locale. toString does
        // not force this.
        dfs.setDecimalSeparator('.');
        DecimalFormat df = new DecimalFormat("0.0");
        df.setDecimalFormatSymbols(dfs);

        // Nothing to output at level 10
        if (level==10) return s;

        // Print the wave gun bolt
        sb.append(ind(level)+"<WaveGunBolt");
        if (level>=1) {
            // At level 0 the element has no ID or children, only an empty open and close pair.
            sb.append(" id=\""+this.getId()+"\">"+sep);
        } else {
            sb.append(">"+sep);
        }
        if (level>=1) {
            // x/y coordinates
            sb.append(ind(level)+t+"<Position ");
            sb.append("x=\""+df.format(this.getXPosition())+"\" ");
            sb.append("y=\""+df.format(this.getYPosition())+"\"/>"+sep);

            // Heading
            sb.append(ind(level)+t);
            sb.append("<Heading heading=\""+this.getHeading()+"\"/>"+sep);

            // Owner race
            sb.append(ind(level)+t);
            sb.append("<Race>"+this.getRace()+"</Race>"+sep);

            // Icon family, if any.
            if (this.getIconFamily()!=null) {
                sb.append(ind(level)+t);
                sb.append("<IconFamily value=\"");
                sb.append(this.getIconFamily());
                sb.append("\"/>"+sep);
            }

            // Identifier of launching ship.
            sb.append(ind(level)+t);
            sb.append("<Ship id=\""+this.getLaunchingShipId());
            sb.append("\"/>"+sep);

            // Identifier of launcher.
            sb.append(ind(level)+t);
            sb.append("<Launcher id=\""+this.getLauncherId());
            sb.append("\"/>"+sep);
        }
        sb.append(ind(level)+"</WaveGunBolt>"+sep);

        return sb.toString();
    }

    // Do the movement orders.
    public String movementOrdersToXML() {
        // Define string constants
        StringBuffer sb = new StringBuffer();
        // A fixed "\n" is used here instead of the platform line separator used by toXML.
        String sep = "\n";
        String t = XMLUtilities.getIndent();
        // If no ship matches the stored ID, the next line fails, depending on what the lookup
        // returns.
        Ship s = this.getLaunchingShip();

        // Defensive: Can't launch if the ship has an active vapour shroud
        if (s.hasActiveVapourShroud()) return "";

        // Open the movement list.
        sb.append(t+t+"<LaunchWaveBolt ");

        // When and where to launch
        sb.append("shipId=\""+this.getLaunchingShipId()+"\" ");
        sb.append("launcherId=\""+this.getLauncherId()+"\" ");
        // Positions are written with plain double formatting, not the one-decimal formatter used
        // elsewhere.
        sb.append("x=\""+this.getXPosition()+"\" ");
        sb.append("y=\""+this.getYPosition()+"\" ");
        sb.append("heading=\""+this.getHeading()+"\"/>");
        sb.append(sep);

        // All done!
        return sb.toString();
    }
} // WaveGunBolt
