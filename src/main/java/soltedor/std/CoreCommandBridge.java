package soltedor.std;

import soltedor.util.Dice;

/**
 * The CoreCommandBridge system represents the ship's command bridge.
 * A failed threshold check damages the bridge and disables it for 1d6
 * turns; a roll of 6, or a further failure while damaged, destroys it.
 * The bridge is repaired once the disabled turns have counted down.
 */
public class CoreCommandBridge extends ShipSystem {
  
  private int turnsDisabled;
  private final int MAXIMUM_TURNS = 6;
  
  /**
   * Creates an operational command bridge.
   */
  public CoreCommandBridge () {
    setSystemName("Command Bridge");
    setTurnsDisabled(0);
    setId(ShipSystem.getIdCounter());
    ShipSystem.incrementIdCounter();
  }
  
  /**
   * Check to see if the system maintains the current level of damage,
   * and change state accordingly. A 1d6 roll at or below the level
   * has no effect.
   * @param damageLevel The threshold level being checked.
   */
  public void takeThresholdCheck(int damageLevel) {
    // Already destroyed?
    if (getSystemStatus().equals("Destroyed")) {
      return;
    }
    
    // Roll for no effects
    if (Dice.rollD6() < (damageLevel+1)) {
      return;
    }
    
    // System now at higher threat level, see if it is destroyed
    if (getSystemStatus().equals("Damaged")) {
      // A second failure while damaged destroys the bridge and records the maximum disabled turns.
      setDestroyed();
      // max turns
      setTurnsDisabled(MAXIMUM_TURNS);
    } else {
      // Disable for some number of turns, then damage as necessary
      setTurnsDisabled(Dice.rollD6());
      setDamaged();
      // A disable roll of 6 destroys the bridge at once, even on the first failure.
      if(getTurnsDisabled() >= MAXIMUM_TURNS) {
        setDestroyed();
      }
    }
    
  }
  
  
  /** Sets the number of turns the bridge is disabled */
  public void setTurnsDisabled(int turns) {
    turnsDisabled = turns;
  }
  
  /** Returns the number of turns the bridge is disabled */
  public int getTurnsDisabled() {
    return turnsDisabled;
  }
  
  /**
   * Decrements the number of turns left and marks the system repaired if
   * the number of turns remaining is less than or equal to zero.
   */
  public void decrementTurnsDisabled() {
    // Nothing happens for destroyed systems
    if (getSystemStatus().equals("Destroyed")) {
      return;
    }
    
    // Bring down and see how we stand
    turnsDisabled--;
    // The bridge is repaired when the countdown reaches zero; a bridge already at zero turns is
    // also set repaired on each call.
    if(turnsDisabled <= 0) {
      setRepaired();
      turnsDisabled = 0;
    }
  }
  
  
  /** Returns a mass of zero */
  public int computeMass () {
    return 0;
  }
  
  /** Returns a point cost of zero */
  public int computePointCost() {
    return 0;   
  }
  
  /**
   * Returns a textual representation of the system.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("   ");
    sb.append(getSystemName());
    
    // Append on the status, if not operation
    if (!getSystemStatus().equals("Operational")) {
      while(sb.length() < getOptions().getStatusSpacing()) {
        sb.append(" ");
      }
      sb.append(getSystemStatus());
      sb.append(" (");
      sb.append(getTurnsDisabled());
      sb.append(")");  
    }
    
    
    return sb.toString();
  }
  
  /** 
   * Returns an XML representation of this CoreCommandBridge system
   * at level 0.
   */
  public String toXML() {
    return toXML(0);
  }
  
  
  /** 
   * Returns an XML representation of this CoreCommandBridge system.
   * Levels 0 and 5 and above give an empty string; notes are only
   * included at levels 1 and 2.
   */
  public String toXML(int level) {
    String result = "";
    StringBuffer sb = new StringBuffer();
    
    // The bridge is not written at level 0 or at level 5 and above.
    if (level == 0) {
      return result;
    }
    if (level >= 5) {
      return result;
    }
    
    // Start the system at the beginning
    sb.append("<CoreCommandBridge id=\"");
    sb.append(getId());
    sb.append("\"");
    
    // Check the status
    sb.append(" status=\"" + getSystemStatus() + "\"");
    if (!getSystemStatus().equals("Operational")) {
      sb.append(" turnsDisabled=\"" + getTurnsDisabled() + "\"");
    }
    
    if (level == 2 || level == 1){
      if(anyNotes()) {
        sb.append(" notes=\"" + getNotes() + "\"");
      }
    }
    
    // End the system
    sb.append("/>");
    
    // Return a string
    return sb.toString();
  }
  
}
