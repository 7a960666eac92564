/*
 * Models a power core that adds no mass and no point cost, and that worsens through threshold
 * checks from operational to damaged to destroyed. Its state is shown as a padded text line or as
 * a short XML element.
 */
package soltedor.std;

import soltedor.util.Dice;

public class CorePowerCore extends ShipSystem
{
  public CorePowerCore()
  {
    super();
    setSystemName("Power Core");
    setId(ShipSystem.getIdCounter());
    ShipSystem.incrementIdCounter();
  }

  /**
   * A roll at or below the threshold leaves the core as it is. With threshold 4, a roll of 4
   * passes and a roll of 5 damages the core. A second failed check destroys it, and a destroyed
   * core skips the roll.
   */
  public void takeThresholdCheck(int threshold)
  {
    if (getSystemStatus().equals("Destroyed"))
    {
      return;
    }

    int roll = Dice.rollD6();
    if (roll < (threshold + 1))
    {
      return;
    }

    // Core power core can be damaged and destroyed
    // Otherwise it is always operational
    if (getSystemStatus().equals("Damaged"))
    {
      setDestroyed();
    }
    else
    {
      setDamaged();
    }
    return;
  }

  public int computeMass()
  {
    return 0;
  }

  public int computePointCost()
  {
    return 0;
  }

  /**
   * An operational core shows only its name. Otherwise spaces pad the line up to the status column
   * before the status is added, and no padding is added if the name already reaches that column.
   */
  public String toString()
  {
    StringBuffer buffer = new StringBuffer();

    buffer.append("   ");
    buffer.append(getSystemName());

    // Now to add the status
    if (!getSystemStatus().equals("Operational"))
    {
      while (buffer.length() < getOptions().getStatusSpacing())
      {
        buffer.append(" ");
      }
      buffer.append(getSystemStatus());
    }
    return buffer.toString();
  }

  public String toXML()
  {
    return toXML(0);
  }

  /**
   * Types 0 and 5 or higher give an empty string, so the no-argument form always returns "". Other
   * types write id and status, and notes are added only for types 1 and 2.
   */
  public String toXML(int type)
  {
    String retMe = "";
    StringBuffer buffer = new StringBuffer();

    if (type == 0)
    {
      return retMe;
    }

    if (type >= 5)
    {
      return retMe;
    }

    buffer.append("<CorePowerCore");
    // Public info goes here
    buffer.append(" id=\"");
    buffer.append(getId());
    buffer.append("\"");
    buffer.append(" status=\"");
    buffer.append(getSystemStatus());
    buffer.append("\"");

    if (((type == 2) ||
         (type == 1)) &&
        anyNotes())
    {
      buffer.append(" notes=\"");
      buffer.append(getNotes());
      buffer.append("\"");
    }

    buffer.append("/>");
    return buffer.toString();
  }
}
