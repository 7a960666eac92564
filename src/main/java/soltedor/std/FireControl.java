/*
 * Fire-control system that holds a target and a set of weapons slaved to it. Weapons are linked
 * both ways: slaving adds the weapon to this system's set and sets the weapon's master fire
 * control to this system. When loading, setValue gathers the slaved weapon ids as Integers in a
 * separate list. Weapon objects are not linked from those ids here. toXML writes the state back
 * with detail chosen by level.
 */
package soltedor.std;

import soltedor.util.XMLUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

public class FireControl extends Electronics {
    /**
     * target holds the object reference, and targetId can be set separately. prepareForFTL and
     * setTargetId change only the id, so the two can disagree.
     */
    private    SpaceObject target;
    private            int targetId;
    private        HashSet 
                 slavedWeapons;
    private        ArrayList
              slavedWeaponsIds;
    
    
    
    static {
        addSystem("FireControl", new FireControl());
    }
    
    public FireControl() {
        super();
        setSystemName("Fire Control");
        target = null;
        targetId = 0;
        slavedWeapons = null;
        slavedWeaponsIds = null;
        // Each instance takes the current shared system id and then advances the counter, so two
        // fire controls built in a row get consecutive ids.
        setId(ShipSystem.getIdCounter());
        ShipSystem.incrementIdCounter();
    }
    
    public HashSet getSlavedWeapons() {return slavedWeapons;}
    
    /**
     * The set is created on first use. A HashSet keeps one entry for a weapon added twice, though
     * the master link is set again each time.
     */
    public void slaveWeapon(Weapon w) {
        if (slavedWeapons == null) {
            slavedWeapons = new HashSet();
        }
        w.setMasterFireControl(this);
        slavedWeapons.add(w);
    }
    
    /**
     * Clears each weapon's master link before dropping the set and the loaded id list, so no
     * weapon still points at this system afterward.
     */
    public void unslaveAllWeapons() {
        if (slavedWeapons == null) return;
        Iterator Weapons = getSlavedWeapons().iterator();
        while (Weapons.hasNext()) {
            Weapon w = (Weapon) Weapons.next();
            w.setMasterFireControl(null);
        }
        slavedWeapons = null;
        slavedWeaponsIds = null;
    }
    
    public void prepareForFTL() {
        setTargetId(0);
    }
    
    public ArrayList getSlavedWeaponsIds() {return slavedWeaponsIds;}
    
    public void setTarget(SpaceObject t) {
        target = t;
        if (t != null) {
            setTargetId(t.getId());
        }
        else {
            setTargetId(0);
        }
    }
    
    public SpaceObject getTarget() {return target;}
    
    public void setTargetId(int t) {targetId = t;}
    
    public int getTargetId() {return targetId;}
    
    public int computeMass() {return 1;}
    
    public int computePointCost() {return 4;}
    
    /**
     * Known names are handled here and all others go to the superclass. A non-numeric value raises
     * NumberFormatException from the Integer constructor.
     */
    public void setValue(String Name, String Value) {
        boolean  handled = false;
        if (Name.equals("targetId")) {
            setTargetId((new Integer(Value)).intValue());
            handled = true;
        }
        if (Name.equals("slavedWeapons")) {
            // Ids are added to any existing list rather than replacing it, so "3,7" then "9" gives
            // [3, 7, 9].
            StringTokenizer st = new StringTokenizer(Value, ",");
            if (slavedWeaponsIds == null) slavedWeaponsIds = new ArrayList();
            while (st.hasMoreTokens()) {
                String id = st.nextToken();
                Integer iobj = new Integer(id);
                slavedWeaponsIds.add(iobj);
            }
			handled = true;
        }
        if (!handled) super.setValue(Name, Value);
    }
    
    
    public String toString() {
        String result = "   ";
        result = result + this.getSystemName();
        // Pads the name with spaces up to the status spacing column. A status other than
        // "Operational" is shown in place of the target name.
        while (result.length() < this.getOptions().getStatusSpacing()) {
            result = result + " ";
        }
        if (!this.getSystemStatus().equals("Operational")) {
            result = result +getSystemStatus();
        }
        else if (target != null) {
            result = result+"["+target.getName()+"]";
        }
        return result;
    }
    
    public String toXML() {return toXML(0);}
    
    public String toXML(int level) {
        String s = "";
        String sep = System.getProperty("line.separator");
        String t = XMLUtilities.getIndent();
        StringBuffer sb = new StringBuffer();
        // Levels 6 and above produce an empty string. Level 0 omits both the id and the status.
        // Level 5 omits the status. Target, slaved weapons and notes appear only at levels 1 and
        // 2.
        if (level >= 6) {return s;}
        
        sb.append(t).append(t).append("<FireControl");
        if (level > 0) {
            sb.append(" id=\"");
            sb.append(getId());
            sb.append("\"");
        }
        
        if ( this.isSSDDefined() ) {
            sb.append(" xSSD=\"" + this.getXSSD() + "\"");
            sb.append(" ySSD=\"" + this.getYSSD() + "\"");
        }
        
        if (level == 2 || level == 1) {
            if (this.getTargetId() != 0) {
                sb.append(" targetId=\"");
                sb.append(this.getTargetId());
                sb.append("\"");
            }
            if (slavedWeapons != null) {
                Iterator Weapons = getSlavedWeapons().iterator();
                if (Weapons.hasNext()) {
                    sb.append(" slavedWeapons=\"");
                    boolean first = true;
                    while (Weapons.hasNext()) {
                        Weapon w = (Weapon) Weapons.next();
                        // Ids are comma separated, such as "12,15", in HashSet iteration order,
                        // not the order they were slaved.
                        if (!first) sb.append(",");
                        else first = false;
                        sb.append(w.getId());
                    }
                    sb.append("\"");
                }
            }
        }
        
        if (level != 0 && level != 5) {
            sb.append(" status=\"");
            sb.append(this.getSystemStatus());
            sb.append("\"");
        }
        
        if (level == 2 || level == 1) {
            if (this.anyNotes()) {
                sb.append(" notes=\"");
                sb.append(this.getNotes());
                sb.append("\"");
            }
        }
        
        sb.append("/>");
        sb.append(sep);
        return sb.toString();
    }
    
}
