/*
 * Defines a weapon that launches plasma bolts, with a rating that sets its mass, point cost and
 * name. A static block registers a default instance with Weapon under the key PlasmaBoltLauncher.
 * Each construction takes a fresh id from the shared ShipSystem counter. canLaunch checks status,
 * firing, range, arc and recharge in that order. fireBolt only marks the launcher as fired, so
 * creating and placing the bolt happens elsewhere. toXML writes more or fewer attributes depending
 * on the requested level.
 */
package soltedor.std;

import soltedor.util.XMLUtilities;

public class PlasmaBoltLauncher extends Weapon {

  /**
   * Scales mass by 5 and point cost by 15 and appears in the system name.
   */
  private int rating;

  static
  {
    // Building the registered instance runs the full constructor, so it also takes an id from the
    // shared counter.
    Weapon.addSystem("PlasmaBoltLauncher", new PlasmaBoltLauncher());
  }
//-----------------------------------------------------------------------------
  public PlasmaBoltLauncher() {
    // The default launcher is rating 1 covering the front arcs.
    this (1, Weapon.FRONT_ARCS);
  }
//-----------------------------------------------------------------------------
  public PlasmaBoltLauncher(int rating, String arcString)
  {
    this(rating, Weapon.parseArcString (arcString));
  }
//-----------------------------------------------------------------------------
  public PlasmaBoltLauncher(int newRating, int arcs)
  {
    super();
    setRating (newRating);
    setArcs (arcs);
    // Fire rate is fixed at 2 for every launcher, regardless of rating or configuration.
    setFireRate (2);
    setSystemName ("Class " + newRating + " Plasma Bolt Launcher " + getArcsString ());
    // The id is read and then incremented, so each launcher built here gets a distinct id.
    this.setId(ShipSystem.getIdCounter());
    ShipSystem.incrementIdCounter();
    this.setFireTypeLaunched();
  }
//-----------------------------------------------------------------------------
  public void setValue (String Name, String Value) {
    boolean handled = false;
    // Name must not be null because equals is called on it; rating and recharge values must parse
    // as integers or Integer.valueOf throws.
    if (Name.equals("arcs")) {
      setArcs (Weapon.parseArcString (Value));
      handled = true;
    }
    if (Name.equals("rating")) {
      setRating (Integer.valueOf (Value));
      handled = true;
    }
    if (Name.equals("recharge")) {
      setRecharge (Integer.valueOf (Value));
      handled = true;
    }
    // Names this class does not recognise are passed to Weapon; the name is rebuilt only after a
    // handled key, so it reflects the current rating and arcs.
    if (!handled) super.setValue (Name, Value);
    else {
      setSystemName("Class " + getRating() + " Plasma Bolt Launcher " + getArcsString());
    }
  }
//-----------------------------------------------------------------------------
  public void setRating (int newRating) {
    rating = newRating;
  }
//-----------------------------------------------------------------------------
  public int getRating () {
    return rating;
  }
//-----------------------------------------------------------------------------
/** Does nothing; plasma bolts are launched through fireBolt.
  */
  public void fireAt(SpaceObject firer, SpaceObject target) {
  }
//-----------------------------------------------------------------------------
/** Checks whether the launcher can launch the given bolt.
  */
  public boolean canLaunch(SpaceObject firer, PlasmaBolt pb) {
    // Checks run in a fixed order and the first failure returns false.
    if (!getSystemStatus().equals("Operational")) {
// system not operational
      return false;
    }
    if (hasFired()) {
// system already fired this round
      return false;
    }
    // Range and arc are measured from the firing object to the bolt's position.
    double range = firer.rangeTo(pb);
    if (range > getOptions().getPlasmaBoltRange()) {
// target out of range
      return false;
    }
    if (!fireAtTargetArc (firer.arcTo (pb))) {
// target not in arc
      return false;
    }
    if (!isRecharged()) {
// weapon is not recharged
      return false;
    }
    return true;
  }
//-----------------------------------------------------------------------------
/** Marks the launcher as fired.
  */
  public void fireBolt(SpaceObject firer, PlasmaBolt pb) {
    // Ignores its arguments and only sets the fired flag, which makes later canLaunch calls this
    // round return false.
    this.setFired();
  }
//-----------------------------------------------------------------------------
  public int computeMass() {
    // For example, a rating 2 launcher has mass 10 and point cost 30.
    return (5 * rating);
  }
//-----------------------------------------------------------------------------
  public int computePointCost() {
    return (15 * rating);
  }
//-----------------------------------------------------------------------------
  public String toString() {
    String result = "   ";
    result += getSystemName();
    // When not operational, the name is padded with spaces to the configured status column before
    // the status; a name already past that column gets no padding.
    if (!(getSystemStatus().equals("Operational"))) {
      while (result.length() < getOptions().getStatusSpacing()) result += " ";
      result += getSystemStatus();
    }
    return result;
  }
//-----------------------------------------------------------------------------
  public String toXML() {
    return toXML(0);
  }
//-----------------------------------------------------------------------------
  public String toXML(int level) {
    String sep = System.getProperty("line.separator");
    String t = XMLUtilities.getIndent();
    StringBuffer sb = new StringBuffer();
    // Levels 6 and above produce no output.
    if (level >= 6) return "";
    sb.append(t).append(t).append("<PlasmaBoltLauncher");
    // The id is written only for positive levels.
    if (level > 0) sb.append(" id=\"").append(getId()).append("\"");
    if (isSSDDefined()) {
      sb.append(" xSSD=\"").append(getXSSD()).append("\"");
      sb.append(" ySSD=\"").append(getYSSD()).append("\"");
    }
    sb.append(" rating=\""); sb.append(rating);
    sb.append("\" arcs=\""); sb.append(getArcsString()); sb.append("\"");
    // Status and recharge appear at every level except 0 and 5.
    if (level != 0 && level != 5) {
      sb.append(" status=\"").append(getSystemStatus()).append("\"");
      sb.append(" recharge=\"").append(getRecharge()).append("\"");
    }
    // Notes are written only at levels 1 and 2, and only when there are notes.
    if ((level == 2 || level == 1) && anyNotes()) {
      sb.append(" notes=\"").append(getNotes()).append("\"");
    }
    sb.append("/>").append(sep);
    return sb.toString();
  }

}
