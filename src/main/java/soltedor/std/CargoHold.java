package soltedor.std;

import soltedor.util.XMLUtilities;

/**
 * Represents the internal cargo space within the Ship, divided
 * into four rows. This class is only responsible for bookkeeping
 * of the space.
 * <P>
 * The default cargo hold has 8 units of space.
 */
public class CargoHold extends Holds {
  
  /** Type of cargo hold */
  private String type;
  
  /** Total and row capacity */
  private int totalSize;
  /**
   * Spaces per row for the four rows; the rows always add up to the total size.
   */
  private int rowSize[];
  
  /** Status of each row */
  private String[] holdStatus;
  
  /** Threshold level; rows are destroyed at level 6 and below */
  private int damageLevel;
  
  
  static {
    // Register a dummy system with ShipSystem
    Holds.addSystem("CargoHold",new CargoHold());
  }
  
  /**
   * Default constructor create a cargo hold with
   * a capacity of 8 spaces.
   */
  public CargoHold () {
    this(8);
  }
  
  /**
   * Constructor which takes a theSize parameter which defines
   * the number of spaces in the CargoHold.
   */
  public CargoHold (int theSize) {
    this("Cargo Hold",theSize);
  }
  
  /**
   * Constructor which takes a theType and theSize parameter which defines
   * the number of spaces in the CargoHold and is labeled
   * according to theType.
   */
  public CargoHold (String theType,int theSize) {
    super();
    
    this.setTotalSize(theSize);
    this.type = theType;
    setSystemName(type);
    // Level 7 is above every row threshold, so a new hold starts with all four rows operational.
    setDamageLevel(7);
    rowInitialize();
    setId(ShipSystem.getIdCounter());
    ShipSystem.incrementIdCounter();
    
  }
  
  
  
  /** Sets the threshold level for the rows being destroyed */
  public void setDamageLevel(int level) {
    damageLevel = level;
  }
  
  /** Returns the damage level */
  public int getDamageLevel() {
    return damageLevel;
  }
  
  
  /** Inits the rows and labels */
  private void rowInitialize() {
    rowSize = new int[4];
    holdStatus = new String[4];
    
    // Inits rows to undamaged
    for (int i=0;i<4;i++) {
      holdStatus[i]="Operational";
    }
    
    // Set initial level to account for damage level
    takeThresholdCheck(damageLevel);
    
    // And deal out the spaces in round-robin fashion
    for (int i=0;i< getTotalSize();i++) {
      // Round-robin dealing, so 10 spaces give rows of 3, 3, 2 and 2.
      rowSize[i%4]++;
    }
  }
  
  /**
   * Sets any values defined. Handled values are type, totalSize
   * and damageLevel.
   */
  public void setValue(String Name,String Value) {
    boolean handled = false;
    
    // Handle the simple ones here
    if (Name.equals("type")) {
      type = Value;
      setSystemName(Value);
      handled = true;
    }
    if (Name.equals("totalSize")) {
      setTotalSize(Integer.parseInt(Value));
      // The rows must be rebuilt because the row sizes were dealt from the old total.
      rowInitialize();
      handled = true;
    }
    if (Name.equals("damageLevel")) {
      setDamageLevel(Integer.parseInt(Value));
      // Raising the level here never restores rows, since the threshold check only marks rows
      // destroyed.
      takeThresholdCheck(getDamageLevel());
      handled = true;
    }
    
    
    
    if (!handled) {
      super.setValue(Name,Value);
    }
    
    
  }
  
  
  /** Sets the type of CargoHold */
  public void setType(String theType) {
    type = theType;
  }
  
  /** Returns the type of the CargoHold */
  public String getType() {
    return type;
  }
  
  /** Sets the size of the CargoHold. Sizes of less than 4 are set to 4 */
  public void setTotalSize(int size) {
    // A minimum of 4 means each of the four rows gets at least one space.
    if (size <=3) {
      size = 4;
    }
    totalSize=size;
  }
  
  /** Returns the size of the CargoHold */
  public int getTotalSize() {
    return totalSize;
  }
  
  /**
   * Applies the threshold level to the rows: the first row is destroyed
   * at level 6 or below, the second at 5 or below and the third at 4 or
   * below. The level is then recorded as the damage level.
   */
  public void takeThresholdCheck(int level) {
    // The fourth row is never destroyed by a threshold check.
    if (level <= 6) {
      holdStatus[0] = "Destroyed";
    } 
    if (level <= 5) {
      holdStatus[1] = "Destroyed";
    } 
    if (level <= 4) {
      holdStatus[2] = "Destroyed";
    }
    
    setDamageLevel(level);
    
  }
  
  /**
   * Returns the mass of the CargoHold, which is always 
   * equal to the total size, thus 1 point of mass per unit of space.
   */
  public int computeMass () {
    // Number of points equal to number of spaces
    return totalSize;
  }
  
  /**
   * Returns the point cost of the CargoHold, currently 0.
   */
  public int computePointCost() {
    // Currently zero in all cases
    return 0;
  }
  
  /**
   * Returns one line per row, showing the number of spaces
   * in the row and its status if not operational.
   */
  public String toString() {
    String padding = "   ";
    StringBuffer sb = new StringBuffer();
    String newLine = System.getProperty("line.separator");
    
    for (int i=0;i<4;i++) {
      StringBuffer ln = new StringBuffer();
      
      ln.append(padding + getSystemName() + " " +
                "(" + rowSize[i] + ") ");
      // Appends on the status, if not operation
      if (!holdStatus[i].equals("Operational")) {
        while(ln.length() < getOptions().getStatusSpacing()) {
          ln.append(" ");
        }
        ln.append(holdStatus[i]);
      }
      
      if (i!=3) { ln.append(newLine); }
      sb.append(ln.toString());
    }
    
    return sb.toString();
    
  }
  
  
  /** 
   * Returns an XML representation of this CargoHold system at level 0.
   */
  public String toXML() {
    return toXML(0);
  }
  
  /** 
   * Returns an XML representation of this CargoHold system at the
   * requested level of detail. Levels 6 and above give an empty string.
   * The id is included above level 0, the damage level (when at 6 or
   * below) except at levels 0 and 5, and the notes only at levels 1 and 2.
   * @param level The level of detail to include.
   */
  public String toXML(int level) {
    String t = XMLUtilities.getIndent();
    StringBuffer sb = new StringBuffer();
    String sep = System.getProperty("line.separator");
    
    if (level >= 6) return "";
    
    // Indicate we are starting a cargo hold
    sb.append(t + "<CargoHold ");
    
    if (level > 0) {
      sb.append("id=\"");
      sb.append(getId());
      sb.append("\"");
    }
    
    // Check for SSD information
    if (isSSDDefined()) {
      sb.append(" xSSD=\"" + getXSSD() + "\"");
      sb.append(" ySSD=\"" + getYSSD() + "\"");
    }
    
    // Add in the type and total size
    sb.append(" type=\"" + getType());
    sb.append("\" totalSize=\"" + getTotalSize() + "\"");
    
    // Damage level only when rows are destroyed, never at levels 0 and 5
    if (level != 0 && level != 5
        && damageLevel <= 6) {
      sb.append(" damageLevel=\"");
      sb.append(getDamageLevel());
      sb.append("\"");
    }
    
    if ((level == 2 || level == 1) && anyNotes()) {
      sb.append(" notes=\"" + getNotes() +"\"");
    }
    
    // End the system
    sb.append("/>");
    sb.append(sep);
    
    return sb.toString();
  }
  
}
