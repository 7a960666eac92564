package soltedor.std;

import soltedor.util.Dice;

/**
 * The CoreLifeSupport system represents the life support facilities within
 * the ship. A failed threshold check damages the system, leaving it 1d6
 * turns before it is destroyed; a further failure while damaged destroys
 * it at once.
 */
public class CoreLifeSupport extends ShipSystem {
  
  private int turnsRemaining;
  
  /**
   * Creates an operational life support system.
   */
  public CoreLifeSupport () {
    setTurnsRemaining(0);
    setSystemName("Life Support");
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
    // Once destroyed, remain destroyed
    if (getSystemStatus().equals("Destroyed")) {
      return;
    }
    
    // Roll for no effects
    if (Dice.rollD6() < (damageLevel+1)) {
      return;
    }
    
    // System now at higher threat level, destroy immediately
    if (getSystemStatus().equals("Damaged")) {
      setDestroyed();
      setTurnsRemaining(0);
    } else {
      // System keeps working for some number of turns
      setDamaged();
      // The damaged system keeps working for 1d6 turns, counted down by decrementTurnsRemaining.
      setTurnsRemaining(Dice.rollD6());
    }
    
  }
  
  
  /** Sets the number of turns the system works */
  public void setTurnsRemaining(int turns) {
    turnsRemaining = turns;
  }
  
  /** Returns the number of turns the system works */
  public int getTurnsRemaining() {
    return turnsRemaining;
  }
  
  /**
   * Decrements the number of turns left and sets DESTROYED if the
   * number of turns remaining is less than or equal to zero.
   */
  public void decrementTurnsRemaining() {
    // Once destroyed, remain destroyed
    if (getSystemStatus().equals("Destroyed")) {
      return;
    }
    
    // Bring down and see how we stand
    turnsRemaining--;
    // An operational system with zero turns left is also destroyed by this call, so callers should
    // only count down damaged systems.
    if(turnsRemaining <= 0) {
      setDestroyed();
      setTurnsRemaining(0);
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
      sb.append(getTurnsRemaining());
      sb.append(")"); 
    }
    
    
    return sb.toString();
  }
  
  /** 
   * Returns an XML representation of this CoreLifeSupport system
   * at level 0.
   */
  public String toXML() {
    return toXML(0);
  }
  
  
  /** 
   * Returns an XML representation of this CoreLifeSupport system.
   * Levels 0 and 5 and above give an empty string; notes are only
   * included at levels 1 and 2.
   */
  public String toXML(int level) {
    String result = "";
    StringBuffer sb = new StringBuffer();
    
    // Life support is not written at level 0 or at level 5 and above.
    if (level == 0) {
      return result;
    }
    if (level >= 5) {
      return result;
    }
    
    // Start the system at the beginning
    sb.append("<CoreLifeSupport id=\"");
    sb.append(getId());
    sb.append("\"");
    
    // Check the status
    sb.append(" status=\"");
    sb.append(getSystemStatus());
    sb.append("\"");
    if (!getSystemStatus().equals("Operational")) {
      sb.append(" turnsRemaining=\"");
      sb.append(getTurnsRemaining());
      sb.append("\"");
    }
    
    if (level == 2 || level == 1){
      if(anyNotes()) {
        sb.append(" notes=\"");
        sb.append(getNotes());
        sb.append("\"");
      }
    }
    
    // Signal the ship system is ending
    sb.append("/>");
    
    // Return a string
    return sb.toString();
  }
  
}
