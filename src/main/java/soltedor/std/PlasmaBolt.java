/*
 * Models a launched plasma warhead whose strength sets how many dice its blast rolls. The
 * launching ship and launcher are stored as ids and looked up through the game engine when needed.
 * takeDamage lowers strength, for example when the bolt is shot at before it goes off. fireAt then
 * resolves the detonation once against each eligible active object within the blast radius, or
 * only records an interception if strength has reached zero. The rest of the class renders the
 * bolt as text, as state XML and as a launch order.
 */
package soltedor.std;

import soltedor.util.Dice;
import soltedor.util.StringUtils;
import soltedor.util.XMLUtilities;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class PlasmaBolt extends SpaceObject {

  private String team = "";
  private int strength = 1;
  /**
   * Stored as an id rather than a reference and resolved through the game engine on each use, so a
   * ship that has left the engine yields null here.
   */
  private int launchingShipId = 0;
  private int launcherId = 0;
  /**
   * Set by every call to fireAt, including one that ends in interception.
   */
  private boolean hasAttacked = false;

//-----------------------------------------------------------------------------
  public void setName() {
    // The name captures the strength at the time of the call and does not follow later strength
    // changes unless this is called again.
    setName("PB-" + getStrength() + " " + getId());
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
  public void setStrength(int newStrength) {
    strength = newStrength;
  }
//-----------------------------------------------------------------------------
  public int getStrength() {
    return strength;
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
  public void setHasAttacked(boolean attacked) {
    hasAttacked = attacked;
  }
//-----------------------------------------------------------------------------
  public boolean hasAttacked() {
    return hasAttacked;
  }
//-----------------------------------------------------------------------------
// this function is used to find the ship that launched this plasma bolt
  private Ship getLaunchingShip() {
    return getGameEngine().getShipById(launchingShipId);
  }
//-----------------------------------------------------------------------------
  private Weapon getLauncher() {
    // Returns null when the launching ship cannot be found, so callers must check before using the
    // launcher.
    Ship ship = getLaunchingShip();
    if (ship == null) {
      return null;
    }
    return ship.getWeaponById(launcherId);
  }
//-----------------------------------------------------------------------------
// returns the maximum range for this object
  public double getMaximumRange() {
    // This is the same option value PlasmaBoltLauncher.canLaunch uses as its launch range.
    return getOptions().getPlasmaBoltRange();
  }

//-----------------------------------------------------------------------------
  public void takeDamage(int[] hits) {
    // Every hit in the array is subtracted in turn; an empty array leaves strength unchanged.
    for (int i = 0; i < hits.length; i++) {
      strength -= hits[i];
    }
    // Clamping matters because fireAt treats only a strength of exactly zero as intercepted, and a
    // negative strength would otherwise skip that check and roll no dice.
    if (strength < 0) {
      strength = 0;
    }
  }
//-----------------------------------------------------------------------------
/** Fires the plasma bolt warhead.
  */
  public void fireAt() {
    String playTestResults = "";
    Weapon launcher = getLauncher();
    // Marked before the interception check so an intercepted bolt also counts as having attacked.
    this.setHasAttacked(true);
    if (this.getStrength() == 0) {
// plasma bolt was intercepted
      if (launcher != null) {
        launcher.setNotes("Plasma bolt was intercepted.");
      }
      return;
    }
    double blastRadius = getOptions().getPlasmaBoltBlastRange();
    // A one-element array because the target takeDamage methods take an int array of hits.
    int[] damage = new int[1];
    GameEngine game = getGameEngine();
    ArrayList allObjects = game.getActiveObjects();

    // Each object in range gets its own independent set of rolls, so one blast can damage several
    // targets by different amounts.
    for (int i = 0; i < allObjects.size (); i++) {
      SpaceObject object = (SpaceObject)allObjects.get (i);
      // Reset per object; only ships and heavy fighters raise it above zero.
      int screenLevel = 0;
      if (object instanceof PlasmaBolt) {
// ignore other bolts
        continue;
      }
      if (object instanceof AntiMatterTorpedo) {
// ignore antimatter torpedo warheads
        continue;
      }
      if (rangeTo(object) > blastRadius) {
// target too far away
        continue;
      }
      if (object.isShip()) {
// skip ships that are gone or not yet here, otherwise use their screens
        Ship ship = (Ship)object;
        if (ship.isDestroyed()) {
          continue;
        }
        if (ship.hasJumped()) {
          continue;
        }
        if (!ship.hasArrived()) {
          continue;
        }
        // A ship's screen factor is its count of active screens.
        screenLevel = ((Ship)object).getNumberOfActiveScreens();
      }
      if (object instanceof FighterGroup) {
// fighters that are on board a ship should not be targeted
        if (((FighterGroup)object).isOnBoard()) {
          continue;
        }
// heavy fighters are screen factor 1
        FighterGroup fg = (FighterGroup)object;
        if (fg.getType().isAHeavyFighter()) {
          screenLevel = 1;
        }
      }
// apply damage
      damage[0] = 0;
      // Cleared per target so the play-test dice listing covers only this object's rolls.
      playTestResults = "";
// roll one d6 per point of strength
      for (int j = 0; j < strength; j++) {
        int die = Dice.rollD6();
        playTestResults = playTestResults + "(" + die + ") ";
        // Rolls of 1 to 4 always count, 5 counts only against fewer than two screens, and 6 only
        // against no screens; for example strength 3 rolling 2, 5, 6 deals 13 unscreened, 7
        // against one screen and 2 against two.
        switch (die) {
          case 1:
          case 2:
          case 3:
          case 4:
// no effect on screens
            damage[0] += die;
            break;
          case 5:
// two or more screens ignore the 5s
            if (screenLevel < 2) {
              damage[0] += die;
              break;
            }
          // Case 5 falls through here when the screen level is two or more; that level also fails
          // this test, so the 5 adds nothing.
          case 6:
// any screen ignores the 6s
            if (screenLevel < 1) {
              damage[0] += die;
            }
            break;
        }
      }
// done with this target, write the game log
      String record = getName() + ": Plasma bolt hit for ";
      record += StringUtils.points(damage[0]) + ".";
      // The report goes into the turn report for every target in range, while the matching record
      // is added only to a ship's own log.
      String report = getName() + " hit " + object.getName() + " for ";
      report += StringUtils.points(damage[0]) + ".";
      if (getOptions().getPlayTest()) {
        record += " " + playTestResults;
        report += " " + playTestResults;
      }
      game.addTurnReport("Attack", "High", report);
      // Only missile salvos, fighter groups and ships have damage applied; other object types
      // still get a turn report but take no damage.
      if (object instanceof MissileSalvo) {
        MissileSalvo missiles = (MissileSalvo)object;
        missiles.takeDamage(damage);
      }
      if (object instanceof FighterGroup) {
        FighterGroup fighters = (FighterGroup)object;
        fighters.takeDamage(damage);
      }
      if (object.isShip()) {
        Ship ship = (Ship)object;
        ship.takeDamage(damage);
        object.addLog("Attack", "High", record);
      }

    }
  }
//-----------------------------------------------------------------------------
  public String toString() {
    String result = "";
    String newLine = System.getProperty("line.separator");
    // Unlike toXML, this format uses the default locale's decimal separator.
    DecimalFormat df = new DecimalFormat("0.0");

    result += getRace() + " plasma bolt" + newLine;
    result += "Strength:  " + strength + newLine;
    result += newLine;
    result += "Position: ";
    result += df.format(getXPosition()) + ", ";
    result += df.format(getYPosition()) + newLine;
    return result;
  }
//-----------------------------------------------------------------------------
  private String ind(int level) {
    // Any positive level gets a fixed double indent, whatever its depth.
    if (level > 0) {
      return XMLUtilities.getIndent() + XMLUtilities.getIndent();
    }
    return "";
  }
//-----------------------------------------------------------------------------
  public String toXML() {
    return toXML(0);
  }
//-----------------------------------------------------------------------------
  public String toXML(int level) {
    String result = "";
    String sep = System.getProperty("line.separator");
    StringBuffer sb = new StringBuffer();
    String t = XMLUtilities.getIndent();
    DecimalFormatSymbols dfs = new DecimalFormatSymbols();
    // Forcing a dot keeps the coordinates in the XML readable whatever the default locale is.
    dfs.setDecimalSeparator('.');
    DecimalFormat df = new DecimalFormat("0.0");
    df.setDecimalFormatSymbols(dfs);
    // Level 10 yields an empty string, leaving the bolt out of the output altogether.
    if (level == 10) {
      return result;
    } else {
      sb.append(ind(level) + "<PlasmaBolt");
      // Level 0 writes only an empty PlasmaBolt element with no id or children; any higher level
      // writes the full state.
      if (level >= 1) {
        sb.append(" id=\"" + getId() + "\">" + sep);
      } else {
        sb.append(">" + sep);
      }
      if (level >= 1) {
        sb.append(ind(level) + t);
        sb.append("<Strength>" + getStrength() + "</Strength>" + sep);
        sb.append(ind(level) + t + "<Position ");
        sb.append("x=\"" + df.format(getXPosition()) + "\" ");
        sb.append("y=\"" + df.format(getYPosition()) + "\"/>" + sep);
        sb.append(ind(level) + t);
        sb.append("<Heading heading=\"" + getHeading() + "\"/>" + sep);
        sb.append(ind(level) + t);
        sb.append("<Race>" + getRace() + "</Race>" + sep);
        // The icon family element is written only when one is set.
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
      }
      sb.append(ind(level) + "</PlasmaBolt>" + sep);
    }
    return sb.toString();
  }
//-----------------------------------------------------------------------------
  public String movementOrdersToXML() {
    StringBuffer sb = new StringBuffer();
    // Uses a fixed newline rather than the platform separator that toXML uses.
    String sep = "\n";
    String t = XMLUtilities.getIndent();
    Ship ship = getLaunchingShip();
    if (ship.hasActiveVapourShroud()) {
      // no launch order while the vapour shroud is active
      return "";
    }
    sb.append(t).append(t).append("<LaunchBolt ");
    sb.append("shipId=\"").append(getLaunchingShipId()).append("\" ");
    sb.append("launcherId=\"").append(getLauncherId()).append("\" ");
    // Coordinates are appended as raw doubles, unlike toXML, which rounds them to one decimal
    // place.
    sb.append("x=\"").append(getXPosition()).append("\" ");
    sb.append("y=\"").append(getYPosition()).append("\" ");
    sb.append("heading=\"").append(getHeading()).append("\" ");
    sb.append("strength=\"").append(getStrength()).append("\"/>");
    sb.append(sep);
    return sb.toString();
  }

}
