package soltedor.std;

import soltedor.util.XMLUtilities;

/**
 * A vapour shroud.
 *
 */
public class VapourShroud extends Defense {
    public static final String NAME = "VapourShroud";
    public static final String SYSTEM_NAME = "Vapour Shroud";
    public static final String ACTIVE = "active";
    private boolean isActive;

    static {
        // The prototype is registered when the class loads, and building it consumes one ID from
        // the counter.
        Defense.addSystem(NAME,new VapourShroud());
    }

    /**
     * Construct a new vapour shroud.
     */
    public VapourShroud() {
        this.setSystemName(SYSTEM_NAME);
        this.isActive = false;
        this.setId(ShipSystem.getIdCounter());
        ShipSystem.incrementIdCounter();
    }

    // Set values from XML parameters
    public void setValue(String Name,String Value) {
        boolean handled = false;
        if (Name.equals(ACTIVE)) {
            // Any value other than exactly "true", including "TRUE", makes the shroud inactive.
            if (Value.equals("true")) this.setActive(true);
            else this.setActive(false);
            handled = true;
        }
        if (!handled) {
            super.setValue(Name,Value);
        }
    }

    public boolean isActive() {
        return this.isActive;
    }

    public void setActive(boolean active) {
        this.isActive = active;
    }

    /**
     * Given a ship mass, find the mass number of a vapour shroud.
     *
     * @param shipMass the mass of the ship.
     * @return the mass of a vapour shroud on this ship.
     */
    public int computeMass(int shipMass) {
        // The mass is 5% of the ship's mass, rounded half up, with a minimum of 1. For example, a
        // ship of mass 30 gives round(1.5) = 2, and a ship of mass 10 gives round(0.5) = 1.
        int mass = (int) Math.round(0.05*shipMass);
        if (mass<1) mass = 1;
        return mass;
    }

    /**
     * Given a ship mass, find the point cost of a vapour shroud.
     *
     * @param shipMass the mass of the ship.
     * @return the point cost of a vapour shroud on this ship.
     */
    public int computePointCost(int shipMass) {
        // The cost is 3 points for each unit of shroud mass. A ship of mass 30 gives 6.
        return 3*this.computeMass(shipMass);
    }

    // Format vapour shroud data for output
    public String toString() {
        StringBuffer result = new StringBuffer("   ");
        result.append(SYSTEM_NAME);
        result.append(" ");
        // The trailing space after the name is always added, even when the shroud is inactive.
        if (this.isActive()) {
            result.append("active");
        }

        if (!this.getSystemStatus().equals("Operational")) {
            while (result.length()<this.getOptions().getStatusSpacing()) {
                result.append(" ");
            }
            result.append(this.getSystemStatus());
        }

        return result.toString();
    }

    /**
     * Generate an XML representation for this vapour shroud.
     */
    public String toXML() {
        return this.toXML(0);
    }

    /**
     * Generate an XML representation for this vapour shroud with different verbosities.
     *
     * @param level the verbosity level of the output.
     *
     */
    public String toXML(int level) {
        StringBuffer result = new StringBuffer(64);

        String t = XMLUtilities.getIndent();
        String sep = System.getProperty("line.separator");

        // Nothing to output at level 7 or above.
        if (level>=7) return result.toString();

        // XML markup.
        result.append(t).append(t).append("<");
        result.append(NAME);

        if (level>0) {
            result.append(" id=\"").append(this.getId()).append("\"");
        }
        result.append(" ").append(ACTIVE);
        result.append("=\"").append(this.isActive).append("\"");
        if (this.isSSDDefined()) {
            result.append(" xSSD=\"").append(this.getXSSD()).append("\"");
            result.append(" ySSD=\"").append(this.getYSSD()).append("\"");
        }
        // Status is left out at levels 0, 5 and 6. Level 6 still writes the element, unlike most
        // other systems, which write nothing from level 6 up.
        if ((level!=0) && (level!=5) && (level!=6)) {
            result.append(" status=\"");
            result.append(this.getSystemStatus()).append("\"");
        }
        if ((level==2) || (level==1)) {
            if (this.anyNotes()) {
                result.append(" notes=\"");
                result.append(this.getNotes()).append("\"");
            }
        }
        result.append("/>").append(sep);

        // All done!
        return result.toString();
    }
} // VapourShroud
