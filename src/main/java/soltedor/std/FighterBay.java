package soltedor.std;

import soltedor.util.XMLUtilities;

/**
 * Wraps a FighterGroup, acting as an interface between the two
 */
public class FighterBay extends Weapon
{
  /**
   * Registers a prototype so Weapon lookups by "FighterBay" can clone it.
   */
  static
  {
    Weapon.addSystem("FighterBay", new FighterBay());
  }

  private FighterGroup landedGroup;
  private boolean isActive;

  public FighterBay()
  {
    super(); 
    
    // The Fighter Bay has no firing arc.
    setArcs(0);

    setSystemName("Fighter Bay");
    setId(ShipSystem.getIdCounter());
    ShipSystem.incrementIdCounter();

    // Counts as a launched weapon
    setFireTypeLaunched();  

    setActive(false);
  }

  /**
   * Fighter bays damage the FighterGroup inside if they're
   * damaged or destroyed.
   */
  public void takeThresholdCheck(int damagePointSize)
  {
    // The bay's own check runs first so the landed group is hit based on the status it ends up
    // with.
    super.takeThresholdCheck(damagePointSize);

    if (landedGroup != null)
    {
      if (isDamaged() || isDestroyed())
      {
        // A damaged or destroyed bay hits a landed group with one damage roll of 6, on every check
        // after that too.
        landedGroup.takeDamage(new int[]{6});
      }
    }
  }

  /** returns the FighterGroup that is landed inside this bay */
  public FighterGroup getLandedFighterGroup()
  {
    return landedGroup;
  }

  /**
   * Replaces any currently landed FighterGroup with this one.
   * Note that it does nothing if the
   * passed in fighterGroup is not null but a FighterGroup
   * is already landed. You must remove the current one
   * and explicitly pass in null.
   */
  public void setLandedFighterGroup(FighterGroup fg)
  {
    // A non-null group replaces nothing while one is already landed; pass null first to clear the
    // bay.
    if ((fg == null) || (landedGroup == null))
    {
      landedGroup = fg;
    }
  }

  /** This flag has no governing impact on the behavior of the bay.
   */
  public void setActive(boolean tf)
  {
    isActive = tf;
  }

  public boolean isActive()
  {
    return isActive;
  }

  /**
   *  No direct fire action, you want to launch the FighterGroup
   */
  public void fireAt(SpaceObject shooter, SpaceObject target)
  {
    // no direct fire
  }

  public int computeMass()
  {
    return 9;
  }

  public int computePointCost()
  {
    return 27;
  }

  public String toString()
  {
    String result = "   ";

    result += getSystemName();

    // Now to add the status
    if (!getSystemStatus().equals("Operational"))
    {
      while (result.length() < getOptions().getStatusSpacing())
      {
        result += " ";
      }
      result += getSystemStatus();
    }
    return result;
  }

  public String toXML()
  {
    return toXML(0);
  }

  public String toXML(int type)
  {
    String separator = System.getProperty("line.separator");
    String indent = XMLUtilities.getIndent();
    StringBuffer buf = new StringBuffer();

    if (type >= 6)
    {
      return "";
    }

    buf.append(indent + indent + "<FighterBay");

    if (type > 0)
    {
      buf.append(" id=\"" + getId() + "\"");
    }

    if (isSSDDefined())
    {
      buf.append(" xSSD=\"" + getXSSD() + "\"");
      buf.append(" ySSD=\"" + getYSSD() + "\"");
    }

    // Types 0 and 5 omit status and recharge; types 6 and above produce no element.
    if ((type != 0) &&
        (type != 5))
    {
      buf.append(" status=\"" + getSystemStatus() + "\"");
      buf.append(" recharge=\"" + getRecharge() + "\"");
    }

    if (((type == 2) ||
         (type == 1)) &&
        anyNotes())
    {
      buf.append(" notes=\"" + getNotes() + "\"");
    }

    buf.append("/>" + separator);
    return buf.toString();
  }

}
