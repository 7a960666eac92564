package soltedor.std;

import soltedor.util.XMLUtilities;

/**
 * A Screen defense system
 */
public class Screen extends Defense {

    static {
        // Runs once when the class loads and registers a prototype under "Screen". Building that
        // prototype takes an id from the shared counter.
        Defense.addSystem("Screen",new Screen());
    }

    /**
     * Default constructor - names the system and assigns it the next id
     */
    public Screen() {
        super();
        setSystemName("Screen");
        setId(ShipSystem.getIdCounter());
        ShipSystem.incrementIdCounter();
    }


    public int computeMass(int shipMass) {
        // Mass is 5% of ship mass, rounded, with a minimum of 3. A 40-mass ship gives 2, which is
        // raised to 3; a 100-mass ship gives 5.
        int mass = (int)Math.round((double)shipMass * 0.05 );
        if (mass <= 2) {
            mass = 3;
        }
        return mass;
    }

    public int computePointCost(int shipMass) {
        // Three points per mass unit, so a 100-mass ship pays 15.
        return 3 * computeMass(shipMass);
    }

    /**
     * Provides a short name and the status (if not operational) of the system
     */
    public String toString() {
        String result = "   ";

        result += getSystemName();
        if (!getSystemStatus().equals(ShipSystem.OPERATIONAL)) {
            // Pads the name out to the status column width. A name already that long gets no
            // padding.
            while ( result.length() < getOptions().getStatusSpacing()) {
                result += " ";
            }
            result += getSystemStatus();
        }

        return result;
    }

    /**
     * Provides and XML string describing the system.
     */
    public String toXML() {
        return toXML(0);
    }

    /**
     * Provides an XML string describing the system, varying the level of detail
     * depending on level. Possible values for levels are as follows:
     * <pre>
     *  0: Full detail, showing all data
     *  1: Emphasis on type and persistent damage
     *  2: Emphasis on type and damage
     *  3: Full detail but without systems and their status (used for deep loading)
     *  4: Full detail but systems only have types and ids
     *  5: Use by fleet lists - no status is reported
     *  6: Used by the GameSetup TreeViewers - no status is reported.
     *  7: Convenience level - return no detail at all.
     *  </pre>
     *
     *  @param level the detail level
     */
    public String toXML(int level) {
        String t = XMLUtilities.getIndent();
        String sep = System.getProperty("line.separator");
        StringBuffer sb = new StringBuffer();

        // Levels 7 and above produce no output at all.
        if (level >= 7) {
            return "";
        }
        sb.append(t);
        sb.append(t);
        sb.append("<Screen");
        // Level 0 omits the id.
        if (level > 0) {
            sb.append(" id=\"");
            sb.append(getId());
            sb.append("\"");
        }
        if (isSSDDefined()) {
            sb.append(" xSSD=\""+getXSSD()+"\"");
            sb.append (" ySSD=\""+getYSSD()+"\"");
        }
        // Levels 0, 5 and 6 omit the status.
        if ((level != 0)&&(level != 5)&&(level != 6)) {
            sb.append(" status=\"");
            sb.append(getSystemStatus());
            sb.append("\"");
        }
        if (((level == 2)||(level == 1))&&(anyNotes())) {
            sb.append(" notes=\"");
            sb.append(getNotes());
            sb.append("\"");
        }

        sb.append ("/>");
        sb.append (sep);

        return sb.toString();
    }

}
