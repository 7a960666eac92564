/*
 * Keeps the launching ship, launcher and locked target of one antimatter torpedo as ids and looks
 * the objects up again through the game engine whenever they are needed. In the movement phase
 * move() picks a target with acquireTarget() and jumps the torpedo onto it. In the combat phase
 * fireAt() marks the torpedo spent, locks on again, and damages every ship, fighter group, salvo
 * and missile within the blast range, writing the outcome into the launcher's notes. move() does
 * nothing once fireAt() has set hasAttacked, so the two must run in that order each turn. toXML
 * and movementOrdersToXML write the torpedo for the turn files and the launch order.
 */
package soltedor.std;

import soltedor.util.Dice;
import soltedor.util.StringUtils;
import soltedor.util.XMLUtilities;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

/**
 * An antimatter torpedo is launched to a point. In the movement phase it locks on to the closest
 * enemy ship within lock-on range of that point and closes on it; in the combat phase it explodes
 * and damages everything within its blast range. Any hit destroys it, as it does a missile.
 * @see AntiMatterTorpedoLauncher
 */
public class AntiMatterTorpedo extends SpaceObject {

  /**
   * Compared by string equality with each ship's team in canLockOn, so ships whose team text
   * matches are never targeted.
   */
  private String team = "";
  private int launchingShipId = 0;
  private int launcherId = 0;
  /**
   * Zero means no lock; acquireTarget only tries to keep the old target when this is positive, and
   * toXML leaves out the Target element for zero.
   */
  private int targetId = 0;
  /**
   * Set by fireAt and never cleared here, so a spent torpedo ignores any later move().
   */
  private boolean hasAttacked = false;

//-----------------------------------------------------------------------------
  public void setName() {
    setName("AMT " + getId());
  }
//-----------------------------------------------------------------------------
  public void setTeam(String newTeam) {
    team = newTeam;
  }
//-----------------------------------------------------------------------------
  public String getTeam() {
    return team;
  }
//-----------------------------------------------------------------------------
  public void setLaunchingShipId(int shipId) {
    launchingShipId = shipId;
  }
//-----------------------------------------------------------------------------
  public int getLaunchingShipId() {
    return launchingShipId;
  }
//-----------------------------------------------------------------------------
  public void setLauncherId(int newLauncherId) {
    launcherId = newLauncherId;
  }
//-----------------------------------------------------------------------------
  public int getLauncherId() {
    return launcherId;
  }
//-----------------------------------------------------------------------------
  public void setTargetId(int id) {
    targetId = id;
  }
//-----------------------------------------------------------------------------
  public int getTargetId() {
    return targetId;
  }
//-----------------------------------------------------------------------------
  public void setHasAttacked(boolean attacked) {
    hasAttacked = attacked;
  }
//-----------------------------------------------------------------------------
  public boolean hasAttacked() {
    return hasAttacked;
  }
//-----------------------------------------------------------------------------
  public boolean isDestroyed() {
    // Matches the status text that takeDamage sets.
    return getStatus().equals("Destroyed");
  }
//-----------------------------------------------------------------------------
  private Ship getLaunchingShip() {
    return getGameEngine().getShipById(launchingShipId);
  }
//-----------------------------------------------------------------------------
  private Weapon getLauncher() {
    // A launching ship the engine cannot find gives no launcher, and every caller checks for null
    // before writing notes.
    Ship ship = getLaunchingShip();
    if (ship == null) {
      return null;
    }
    return ship.getWeaponById(launcherId);
  }
//-----------------------------------------------------------------------------
// the launch point may be no farther from the ship than this
  public double getMaximumRange() {
    return getOptions().getAntiMatterTorpedoRange();
  }
//-----------------------------------------------------------------------------
  public void takeDamage(int[] hits) {
    // Sums every entry, so {0, 2} destroys the torpedo while {0} or an empty array leaves it
    // intact.
    int damage = 0;
    for (int i = 0; i < hits.length; i++) {
      damage += hits[i];
    }
    // Any positive total destroys the torpedo, as it does a missile.
    if (damage > 0) {
      setStatus("Destroyed");
    }
  }
//-----------------------------------------------------------------------------
  private boolean canLockOn(Ship ship) {
    // Ships that are destroyed, have jumped away, have not yet arrived or belong to the torpedo's
    // own team can never be locked on to.
    if (ship.isDestroyed()) {
      return false;
    }
    if (ship.hasJumped()) {
      return false;
    }
    if (!ship.hasArrived()) {
      return false;
    }
    if (ship.getTeam().equals(getTeam())) {
      return false;
    }
    // stealth makes the ship look farther away
    double range = rangeTo(ship) * ship.getRangeStealthModifier();
    // For example, a ship 4 away with a stealth modifier of 1.5 counts as 6, and fails a lock-on
    // range of 5.
    return range <= getOptions().getAntiMatterTorpedoLockOnRange();
  }
//-----------------------------------------------------------------------------
// the ship locked on to if it can still be reached, else the closest enemy ship within lock-on range
  private Ship acquireTarget() {
    GameEngine game = getGameEngine();
    // An existing lock is kept while canLockOn still passes, even when another enemy ship has come
    // closer.
    if (targetId > 0) {
      Ship ship = game.getShipById(targetId);
      if (ship != null && canLockOn(ship)) {
        return ship;
      }
    }
    // bestRange is only read once best is set, so its starting value never wins; on equal ranges
    // the strict comparison keeps the earlier ship in the engine's list.
    Ship best = null;
    double bestRange = 0.0;
    ArrayList ships = game.getShips();
    for (int i = 0; i < ships.size(); i++) {
      Ship ship = (Ship)ships.get(i);
      if (!canLockOn(ship)) {
        continue;
      }
      double range = rangeTo(ship) * ship.getRangeStealthModifier();
      if (best == null || range < bestRange) {
        best = ship;
        bestRange = range;
      }
    }
    return best;
  }
//-----------------------------------------------------------------------------
/** Moves the torpedo from its launch point onto the enemy ship it locks on to.
  */
  public void move() {
    if (isDestroyed() || hasAttacked()) {
      return;
    }
    Weapon launcher = getLauncher();
    Ship ship = acquireTarget();
    // With no target the torpedo stays where it is, at its launch point or its last target's
    // position.
    if (ship == null) {
      if (launcher != null) {
        launcher.setNotes("No target in lock-on range.");
      }
      return;
    }
    // The target's log gets a lock-on entry only for a new or changed target, not each turn it
    // stays locked.
    if (ship.getId() != targetId) {
      ship.addLog("Attack", "Medium", getName() + ": Antimatter torpedo locking on.");
    }
    targetId = ship.getId();
    // The heading is taken before the position changes; after setPosition the torpedo would sit on
    // the target and headingTo would measure from the target's own point.
    setHeading(headingTo(ship.getXPosition(), ship.getYPosition()));
    setPosition(ship.getXPosition(), ship.getYPosition());
    if (launcher != null) {
      launcher.setNotes("Locked on to " + ship.getName() + ".");
    }
  }
//-----------------------------------------------------------------------------
/** Explodes the torpedo: on its target if it is still locked on, else where it is.
  */
  public void fireAt() {
    String playTestResults;
    Weapon launcher = getLauncher();
    // spent whether or not it gets through
    setHasAttacked(true);
    // Destroyed here means a hit earlier in the phase made takeDamage mark it, so it explodes
    // nowhere and damages nothing.
    if (isDestroyed()) {
      if (launcher != null) {
        launcher.setNotes("Antimatter torpedo was intercepted.");
      }
      return;
    }
    GameEngine game = getGameEngine();
    // If nothing can be locked on to, the blast happens at the torpedo's current position rather
    // than on a ship.
    Ship locked = acquireTarget();
    if (locked != null) {
      targetId = locked.getId();
      setPosition(locked.getXPosition(), locked.getYPosition());
    }
    double blastRadius = getOptions().getAntiMatterTorpedoBlastRange();
    // The loop walks a copy of the active object list, and checks each object's range from the
    // torpedo's position after the snap onto the target, so the target itself is at range zero.
    ArrayList allObjects = new ArrayList(game.getActiveObjects());
    int hitObjects = 0;

    for (int i = 0; i < allObjects.size(); i++) {
      SpaceObject object = (SpaceObject)allObjects.get(i);
      // A one-element array because every takeDamage here takes an int array.
      int[] damage = new int[1];
      playTestResults = "";
      // bolts and other warheads are not caught in the blast, nor is this torpedo
      if (object == this || object instanceof AntiMatterTorpedo || object instanceof PlasmaBolt
          || object instanceof NovaCannonBolt || object instanceof WaveGunBolt) {
        continue;
      }
      if (rangeTo(object) > blastRadius) {
        continue;
      }
      String record;
      if (object.isShip()) {
        Ship ship = (Ship)object;
        // Ships out of play inside the radius are skipped and not counted as hit.
        if (ship.isDestroyed() || ship.hasJumped() || !ship.hasArrived()) {
          continue;
        }
// three dice of damage; screens do not stop antimatter
        for (int j = 0; j < 3; j++) {
          // For example, dice of 2, 5 and 6 give 13 points of damage.
          int die = Dice.rollD6();
          playTestResults += "(" + die + ") ";
          damage[0] += die;
        }
        record = getName() + ": Antimatter torpedo hit for " + StringUtils.points(damage[0]) + ".";
        String report = getName() + " hit " + ship.getClassAbbrev() + " " + ship.getName() +
                        " for " + StringUtils.points(damage[0]) + ".";
        // In play test games the raw dice are appended to both the ship's log and the turn report.
        if (getOptions().getPlayTest()) {
          record += " " + playTestResults;
          report += " " + playTestResults;
        }
        ship.addLog("Attack", "High", record);
        game.addTurnReport("Attack", "High", report);
        ship.takeDamage(damage);
      }
      else if (object instanceof FighterGroup) {
        FighterGroup fighters = (FighterGroup)object;
        // fighters that are on board a ship are not caught
        if (fighters.isOnBoard() || fighters.getCount() == 0) {
          continue;
        }
        // One die of kills; FighterGroup.takeDamage only adds them to its pending kills until the
        // engine resolves fighter damage.
        damage[0] = Dice.rollD6();
        record = getName() + ": Antimatter torpedo hit for " + StringUtils.kills(damage[0]) + ".";
        fighters.addLog("Attack", "High", record);
        fighters.takeDamage(damage);
      }
      else if (object instanceof MissileSalvo) {
        // A salvo takes one die of damage and is counted as hit, with nothing logged.
        damage[0] = Dice.rollD6();
        ((MissileSalvo)object).takeDamage(damage);
      }
      else if (object instanceof Missile) {
        // A missile takes a single point.
        damage[0] = 1;
        ((Missile)object).takeDamage(damage);
      }
      else {
        // Any other kind of object is neither damaged nor counted.
        continue;
      }
      // Counts every object damaged in the blast, with no team check, so friendly ships and
      // fighters inside the radius are hit and counted too.
      hitObjects++;
    }
    if (launcher != null) {
      if (hitObjects == 0) {
        launcher.setNotes("Antimatter torpedo exploded with no effect.");
      }
      else {
        // For example, one hit gives "hit 1 object." and three give "hit 3 objects.", with the
        // number formatted by StringUtils.number.
        launcher.setNotes("Antimatter torpedo exploded and hit " + StringUtils.number(hitObjects) +
                          (hitObjects == 1 ? " object." : " objects."));
      }
    }
  }
//-----------------------------------------------------------------------------
  public String toString() {
    // Plain text for the status display: the race, a blank line and the position to one decimal.
    String result = "";
    String newLine = System.getProperty("line.separator");
    DecimalFormat df = new DecimalFormat("0.0");

    result += getRace() + " antimatter torpedo" + newLine;
    result += newLine;
    result += "Position: ";
    result += df.format(getXPosition()) + ", ";
    result += df.format(getYPosition()) + newLine;
    return result;
  }
//-----------------------------------------------------------------------------
  private String ind(int level) {
    // Any positive level indents by two steps; level 0 gets no indent.
    if (level > 0) {
      return XMLUtilities.getIndent() + XMLUtilities.getIndent();
    }
    return "";
  }
//-----------------------------------------------------------------------------
  public String toXML() {
    // Level 0 writes only an empty AntiMatterTorpedo element with no id.
    return toXML(0);
  }
//-----------------------------------------------------------------------------
  public String toXML(int level) {
    String sep = System.getProperty("line.separator");
    StringBuffer sb = new StringBuffer();
    String t = XMLUtilities.getIndent();
    // The decimal separator is forced to a point so the coordinates are written the same whatever
    // the default locale.
    DecimalFormatSymbols dfs = new DecimalFormatSymbols();
    dfs.setDecimalSeparator('.');
    DecimalFormat df = new DecimalFormat("0.0");
    df.setDecimalFormatSymbols(dfs);
    // Level 10 writes nothing at all.
    if (level == 10) {
      return "";
    }
    sb.append(ind(level) + "<AntiMatterTorpedo");
    // Only levels of 1 and above carry the id and the position, heading, race, ship, launcher and
    // target elements.
    if (level >= 1) {
      sb.append(" id=\"" + getId() + "\">" + sep);
    } else {
      sb.append(">" + sep);
    }
    if (level >= 1) {
      sb.append(ind(level) + t + "<Position ");
      sb.append("x=\"" + df.format(getXPosition()) + "\" ");
      sb.append("y=\"" + df.format(getYPosition()) + "\"/>" + sep);
      sb.append(ind(level) + t);
      sb.append("<Heading heading=\"" + getHeading() + "\"/>" + sep);
      sb.append(ind(level) + t);
      sb.append("<Race>" + getRace() + "</Race>" + sep);
      if (getIconFamily() != null) {
        sb.append(ind(level) + t);
        sb.append("<IconFamily value=\"");
        sb.append(getIconFamily());
        sb.append("\"/>" + sep);
      }
      sb.append(ind(level) + t);
      sb.append("<Ship id=\"" + getLaunchingShipId());
      sb.append("\"/>" + sep);
      sb.append(ind(level) + t);
      sb.append("<Launcher id=\"" + getLauncherId());
      sb.append("\"/>" + sep);
      // a target id of 0 means no lock, so the element is left out
      if (getTargetId() != 0) {
        sb.append(ind(level) + t);
        sb.append("<Target id=\"" + getTargetId());
        sb.append("\"/>" + sep);
      }
    }
    sb.append(ind(level) + "</AntiMatterTorpedo>" + sep);
    return sb.toString();
  }
//-----------------------------------------------------------------------------
  public String movementOrdersToXML() {
    StringBuffer sb = new StringBuffer();
    // Uses a bare newline rather than the system line separator that toXML uses.
    String sep = "\n";
    String t = XMLUtilities.getIndent();
    Ship ship = getLaunchingShip();
    if (ship != null && ship.hasActiveVapourShroud()) {
      // no launch order while the vapour shroud is active
      return "";
    }
    // The launch point is written with full double precision, not rounded to one decimal as in
    // toXML.
    sb.append(t).append(t).append("<LaunchAMT ");
    sb.append("shipId=\"").append(getLaunchingShipId()).append("\" ");
    sb.append("launcherId=\"").append(getLauncherId()).append("\" ");
    sb.append("x=\"").append(getXPosition()).append("\" ");
    sb.append("y=\"").append(getYPosition()).append("\" ");
    sb.append("heading=\"").append(getHeading()).append("\"/>");
    sb.append(sep);
    return sb.toString();
  }

}
