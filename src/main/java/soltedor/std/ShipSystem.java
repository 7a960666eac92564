package soltedor.std;

import soltedor.util.Dice;
import soltedor.util.GameOptions;

/**
 * An abstract class which denotes a ship system.
 */


public abstract class ShipSystem {

    // system status constants
    /**
     * String constant representing the status of an operational system
     */
    static public final String OPERATIONAL = "Operational";
    /**
     * String constant representing the status of a damaged system
     */
    static public final String DAMAGED = "Damaged";
    /**
     * String constant representing the status of a destroyed system
     */
    static public final String DESTROYED = "Destroyed";
    /**
     * String constant representing the status of an expended system
     */
    static public final String EXPENDED = "Expended";

    /**
     * The system's name
     * @serial
     */
    private String systemName;

    /**
     * The system's current status .. operational, destroyed etc.
     * @serial
     */
    private String systemStatus;

    /**
     *
     * counter to assign unique ids to ship systems
     */
    static private int idCounter = 0;

    /**
     * unique id for this system
     * @serial
     */
    private int id;


    /**
     * notes on the system to be displayed to the user
     * @serial
     */
    private String notes;

    /**
     * The ship containing this system
     * @serial
     */
    private Ship parent;

    /**
     * X coordinate of the location of this system on the Ship Systems Display, if appropriate.
     * @serial
     */
    private int xSSD;
    /**
     * Y counterpart of xSSD. Both must differ from UNDEFINED for isSSDDefined to hold.
     */
    private int ySSD;

    /**
     * Constant denoting an undefined location
     */
    public static final int UNDEFINED = -1;

    /**
     * Default no-argument constructor for this class
     */
    public ShipSystem() {
        setSystemName("Unknown system");
        setSystemStatus(OPERATIONAL);
        setNotes("");
        // A new system is not placed on the Ship Systems Display, so subclasses leave the SSD
        // attributes out of their XML.
        xSSD = UNDEFINED;
        ySSD = UNDEFINED;
        parent = null;
    }

    /**
     * Set the name of the system
     */
    public void setSystemName(String s) {
        systemName = s;
    }

    /**
     * Return the name of the system
     */
    public String getSystemName() {
        return systemName;
    }

    /**
     * Set the current status of the system
     */
    public void setSystemStatus(String s) {
        systemStatus = s;
    }

    /**
     * Get the current status of the system.
     */
    public String getSystemStatus() {
        return systemStatus;
    }
    /**
     * Returns the id of this system
     * @returns the id of this system
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the id of this system.
     * @param i the id to assign to this system
     */
    public void setId(int i) {
        id = i;
    }

    /**
     * Resets the static counter used to assign ids to systems.
     */
    public static void resetIdCounter() {
        // After a reset, ids already handed out can be issued again to new systems.
        idCounter = 0;
    }

    /**
     * Get the current counter value, which is the next id to be allocated.
     * @return the counter value
     */
    public static int getIdCounter() {
        return idCounter;
    }

    /**
     * Increment the counter value, to avoid repeated values or id duplication.
     */
    public static void incrementIdCounter() {
        idCounter++;
    }

    /**
     * Set the notes for the system
     */
    public void setNotes(String s) {
        notes = s;
    }

    /**
     * Return the notes for the system
     */
    public String getNotes() {
        return notes;
    }

    /**
     * Reset the notes for the system to empty
     */
    public void resetNotes() {
        notes = "";
    }

    /**
     * @return true if there is a note for the system
     */
    public boolean anyNotes() {
        // Relies on notes never being null. Passing null to setNotes makes this throw.
        return notes.length() > 0;
    }

    /**
     * Append s to the current notes for this system
     */
    public void appendNotes(String s) {
        if (notes.length() == 0) {
            setNotes(s);
        } else {
            // Later entries are joined with ", ", for example "TC:(4) , DC:(6) ".
            notes += ", "+s;
        }
    }

    /**
     * Set the xSSD field for this system
     */
    public void setXSSD(int x) {
        xSSD = x;
    }

    /**
     * Set the ySSD field for this system
     */
    public void setYSSD(int y) {
        ySSD = y;
    }

    /**
     * Get the xSSD field for this system
     */
    public int getXSSD () {
        return xSSD;
    }

    /**
     * Get the ySSD field for this system
     */
    public int getYSSD () {
        return ySSD;
    }

    /**
     * Test to see if both of the xSSD and ySSD fields are defined
     * @return true if both fields are defined
     */
    public boolean isSSDDefined() {
        return ((xSSD != UNDEFINED)&&(ySSD != UNDEFINED));
    }

    /**
     * Get a reference to the ship object. Note that a ShipSystem might now yet been assigned
     * to a ship, so this reference might legitimately be null.
     * @return the parent Ship of this System.
     */
    public Ship getShip() {
        return parent;
    }
    /**
     * Set a reference to the ship object
     * @param s the parent Ship of this System.
     */
    public void setShip(Ship s) {
        parent = s;
    }

    /**
     * Return a reference to the game options which are in effect.
     */
    public GameOptions getOptions() {
        // Falls back to the global options when the system has no ship or the ship has no engine.
        if ((parent != null)&&(parent.getGameEngine()!=null)) {
            return parent.getGameEngine().getOptions();
        } else {
            return GameOptions.current();
        }

    }

    /**
     * Sets certain attributes of this system. Used when loading from XML.
     */
    public void setValue(String Name, String Value) {
        if (Name.equals("status")) setSystemStatus(Value);
        // Values for id, xSSD and ySSD must be decimal integers, otherwise NumberFormatException
        // is thrown. Names are matched case-sensitively, and unknown names are ignored.
        if (Name.equals("id")) setId(Integer.valueOf(Value).intValue());
        if (Name.equals("notes")) setNotes(Value);
        if (Name.equals("xSSD")) setXSSD(Integer.valueOf(Value).intValue());
        if (Name.equals("ySSD")) setYSSD(Integer.valueOf(Value).intValue());
    }

    /**
     * Performs a threshold check for the system, as detailed in ship
     * damage section of the rules book.
     * @param level TC level to check against
     */
    public void takeThresholdCheck(int level) {
        // Destroyed and expended systems take no check, and no die is rolled for them.
        if (getSystemStatus().equals(DESTROYED)||(getSystemStatus().equals(EXPENDED))) return;
        int die = Dice.rollD6();
        String playTestResults = "TC:("+die+") ";

        // The roll is noted before the outcome, so a passed check is still recorded.
        if (getOptions().getPlayTest()) appendNotes(playTestResults);
        // A roll below the level passes. At level 4, a 3 is harmless and 4 to 6 do damage.
        if (die < level) {
            return;
        }
        // With this option, a system that is already damaged is destroyed. Without it, a failed
        // check can never take a system past DAMAGED.
        if (getOptions().getThresholdDamagedSystems()) {
            if (getSystemStatus().equals(DAMAGED)) {
                setDestroyed();
            } else {
                setDamaged();
            }
        } else {
            setDamaged();
        }
    }

    /**
     * Sets systemStatus to DESTROYED for this system.
     */
    public void setDestroyed() {
        systemStatus = DESTROYED;
    }

    /**
     * Sets systemStatus to DAMAGED for this system.
     */
    public void setDamaged() {
        systemStatus = DAMAGED;
    }

    /**
     * Sets systemStatus to EXPENDED for this system.
     */
    public void setExpended() {
        systemStatus = EXPENDED;
    }

    /**
     * Sets systemStatus to OPERATIONAL (from DAMAGED) for this system.
     */
    public void setRepaired() {
        systemStatus = OPERATIONAL;
    }

    /**
     * Sets systemStatus to OPERATIONAL for this system.
     */
    public void setOperational() {
        systemStatus = OPERATIONAL;
    }

    /**
     * Attempts a repair check for the system, if it is damaged
     */
    public String attemptRepair(int teams) {
        // Assumes "First Rate" crew quality.
        return attemptRepair("First Rate",teams);
    }

    /**
     * Attempts a repair check for the system, if it is damaged
     */
    public String attemptRepair(String crewQuality, int teams) {
        // Null is returned on every path. Callers read the outcome from the system status.
        String result = null;
        String playTestResults = "";

        if ((getSystemStatus().equals(DESTROYED))||(getSystemStatus().equals(EXPENDED))) return result;
        // Only a system in neither of these states, normally DAMAGED, gets a repair roll.
        if (getSystemStatus().equals(OPERATIONAL)) return result;

        int die = Dice.rollD6(crewQuality);
        playTestResults += "DC:("+die+") ";

        if (getOptions().getPlayTest()) appendNotes(playTestResults);

        // One team needs a 6, two teams need 5+, and three or more need 4+. With two teams a roll
        // of 5 repairs and a 4 does not. Zero teams never repair.
        if ((die == 6) && (teams > 0)) {
            setRepaired();
        } else if ((die >= 5) && (teams > 1)) {
            setRepaired();
        } else if ((die >= 4) && (teams > 2)) {
            setRepaired();
        }
        return result;
    }

    /**
     * Return true if this system is in OPERATIONAL status
     */
    public boolean isOperational() {
        return getSystemStatus().equals(OPERATIONAL);
    }

    /**
     * Return true if this system is in DAMAGED status
     */
    public boolean isDamaged() {
        return getSystemStatus().equals(DAMAGED);
    }

    /**
     * Return true if this system is in DESTROYED status
     */
    public boolean isDestroyed() {
        return getSystemStatus().equals(DESTROYED);
    }

    /**
     * Return true if this system is in EXPENDED status
     */
    public boolean isExpended() {
        return getSystemStatus().equals(EXPENDED);
    }

    //
    // serialization methods similar to those used by Hull and Armor classes. Assume that there will
    // never be a need to instantiate a generic instance of the ShipSystem class.
    //

    /**
     * Returns and XML string describing the system
     */
    public abstract String toXML();

    /**
     * Returns and XML string describing the system at a given level
     */
    public abstract String toXML(int level);

    /**
     * Computes and returns the cost in mass of the system, using default parameters where appropriate.
     */
    public int computeMass() {
        // These base versions return 0. Subclasses that have a cost override them.
        return 0;
    }

    /**
     * Computes and returns the cost in points of the system, using default parameters where appropriate.
     */
    public int computePointCost() {
        return 0;
    }

    /**
     * Computes and returns the cost in mass of the system, assuming that the ship's mass is shipMass
     * @param shipMass the mass of the ship to be used
     */
    public int computeMass(int shipMass) {
        return 0;
    }

    /**
     * Computes and returns the cost in points of the system, assuming that the ship's mass is shipMass
     * @param shipMass the mass of the ship to be used
     */
    public int computePointCost(int shipMass) {
        return 0;
    }

    /**
     * Strips any package prefix and tries soltedor.std, then soltedor.std.variant. The variant lookup
     * runs even after a std match, so a variant class with the same simple name wins. It then
     * tries the bare simple name, then the full name. Returns null when nothing is found.
     */
    protected static ShipSystem deepSearchByName(String name) {
    	Class systemClass = null;
    	
    	int classNameIndex = name.lastIndexOf('.');
    	
    	String systemClassName;
    	
    	if(classNameIndex >= 0)
    		systemClassName = name.substring(classNameIndex + 1);
    	else
    		systemClassName = name;
    	
    	try {
    		systemClass = Class.forName("soltedor.std." + systemClassName); // FIXME: This should be a common constant
    	} catch(ClassNotFoundException cnf) {
    	}
    	
    	try {
    		systemClass = Class.forName("soltedor.std.variant." + systemClassName); // FIXME: This should be a common constant
    	} catch(ClassNotFoundException cnf) {
    	}
    	
    	if(systemClass == null)
    		try {
    			systemClass = Class.forName(systemClassName);
    		} catch(ClassNotFoundException cnf) {
    		}
    	
    	
    	if(systemClass == null)
    		try {
    			systemClass = Class.forName(name);
    		} catch(ClassNotFoundException cnf) {
    			return null;
    	}
    	
    	if(systemClass != null)
    		try {
    			// Needs an accessible no-argument constructor. A class that is not a ShipSystem
    			// fails the cast and yields null. Constructors such as Screen's use up an id.
    			return (ShipSystem)systemClass.newInstance();
    		} catch(Exception e) {
    			return null;
    		}
    	
    	return null;

    }
}
