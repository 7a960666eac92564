/*
 * Models a faster-than-light drive that counts activation phases and a recharge delay, and reports
 * a jump once enough phases have built up. Activation needs the drive to be operational and
 * recharged, and any non-operational status clears the phase count. Mass is a tenth of the ship's
 * mass, and cost is twice that.
 */
package soltedor.std;

import soltedor.util.XMLUtilities;

public class FTLDrive extends ShipSystem
{
  private int phasesActive;
  private boolean active;
  private int recharge;

  public FTLDrive()
  {
    super();

    phasesActive = 0;
    active = false;
    recharge = 0;

    setSystemName("FTL Drive");
    setId(ShipSystem.getIdCounter());
    ShipSystem.incrementIdCounter();
  }

  /**
   * Handles the fields active, phasesActive and recharge here and passes any other field to the
   * superclass. An active value other than "true" or "false" leaves the flag unchanged but still
   * counts as handled.
   */
  public void setValue(String field, String value)
  {
    boolean selfRef = false;

    if (field.equals("active"))
    {
      if (value.equals("true"))
      {
        active = true;
      }
      else if (value.equals("false"))
      {
        active = false;
      }
      selfRef = true;
    }

    if (field.equals("phasesActive"))
    {
      phasesActive = Integer.parseInt(value);
      selfRef = true;
    }

    if (field.equals("recharge"))
    {
      setRecharge(Integer.valueOf(value).intValue());
      selfRef = true;
    }

    // if this was not defined locally, then
    // refer to the superclass to look at it.
    if (!selfRef)
    {
      super.setValue(field, value);
    }
  }

  public void setRecharge(int value)
  {
    recharge = value;
  }

  public int getRecharge()
  {
    return recharge;
  }

  /**
   * Counts down one step per call and stays at zero once reached, so recharge 2 goes to 1, then 0,
   * then stays at 0.
   */
  public void decrementRecharge()
  {
    if (!isRecharged())
    {
      recharge--;
    }
    else
    {
      setRecharge(0);
    }
  }

  public boolean isRecharged()
  {
    if (recharge == 0)
    {
      return true;
    }
   
    return false;
  }

  /**
   * A negative count is stored as its magnitude, so -2 becomes 2. The call is ignored while the
   * drive is not operational.
   */
  public void setPhasesActive(int phases)
  {
    if (isOperational())
    {
      phasesActive = (phases >= 0) ? phases : (-phases);
    }
  }

  /**
   * Only a transition from inactive adds a phase, and deactivate removes one. The guards on active
   * stop repeated calls from counting twice.
   */
  public void activate()
  {
    if (!active && isOperational() && isRecharged())
    {
      phasesActive++;
      active = true;
    }
  }

  public void deactivate()
  {
    if (active && isOperational())
    {
      phasesActive--;
      active = false;
    }
  }

  public boolean isActive()
  {
    return active;
  }

  public boolean isJumping()
  {
    if (phasesActive >= 3)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * The superclass sets the status first, so isOperational below sees the new level.
   */
  public void setSystemStatus(String level)
  {
    super.setSystemStatus(level);

    if (!isOperational())
    {
      phasesActive = 0;
      active = false;
    }
  }

  /**
   * A ship mass of 44 gives round(4.4) = 4 and a cost of 8. A mass of 4 rounds to 0 and is raised
   * to the minimum of 1.
   */
  public int computeMass(int shipMass)
  {
    int tmpMass = (int)Math.round(0.10 * shipMass);

    if (tmpMass <= 0)
    {
      tmpMass = 1;
    }

    return tmpMass;
  }

  public int computePointCost(int shipMass)
  {
    return 2 * computeMass(shipMass);
  }

  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    String tmp = "";

    tmp = new String("   ");
    
    tmp += getSystemName();
    buffer.append(tmp);
    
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
   * Types 7 and up give "". Type 0 gives a bare tag, and only positive types get an id. Status is
   * written for types other than 0, 5 and 6, with recharge added only while it is non-zero. Active
   * and phasesActive appear only while the drive is operational, and phasesActive only while
   * active.
   */
  public String toXML(int type)
  {
    String t = XMLUtilities.getIndent();
    String newLine = System.getProperty("line.separator");
    StringBuffer buffer = new StringBuffer();

    if (type >= 7)
    {
      return "";
    }
    
    buffer.append(t + "<FTLDrive");

    if (type > 0)
    {
      buffer.append(" id=\"" + getId() + "\"");
    }

    if ((type != 0) &&
        (type != 5) &&
        (type != 6))
    {
      buffer.append(" status=\"" + getSystemStatus() + "\"");
      if (!isRecharged())
      {
        buffer.append(" recharge=\"" + getRecharge() + "\"");
      }
    }
    
    if (isOperational() &&
        (type != 0) &&
        type <= 6)
    {
      buffer.append(" active=\"" + active + "\"");
    }
    
    if (active && isOperational() &&
        (type != 0) &&
        type <= 6)
    {
      buffer.append(" phasesActive=\"" + phasesActive + "\"");
    }
    
    if (((type == 2) || 
         (type == 1)) && anyNotes())
    {
      buffer.append(" notes=\"" + getNotes() + "\"");
    }
    
    buffer.append("/>" + newLine);

    return buffer.toString();
  }
}
