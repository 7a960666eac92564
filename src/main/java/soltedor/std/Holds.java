package soltedor.std;

import java.util.HashMap;

/** 
    <code>Holds</code> is a generic ship system that can hold some object
    that might want to move in and out of the ship.</p>
*/

public abstract class Holds extends ShipSystem implements Cloneable
{
    /**
     * Registry of prototype instances keyed by name. It is static and shared by every caller.
     */
    private static HashMap HoldsMap = new HashMap();

    /**
       Add a system to the Holds Map.
       The Holds Map exists to facilitate system lookup by name.
    */

    static void addSystem(String Name, Holds instance)
    {
        HoldsMap.put(Name, instance);
    }

    /**
        Instantiate a new Holds system by cloning a registered one,
        or by finding one by name and registering it first.
        @param Name Name of the system to instantiate
        @return The new system, or null if none is found
    */

    
    public static Holds findSystem(String Name)
    {
        Holds hold = null;

        if ( HoldsMap.containsKey(Name) )
        {
            try { 
                // Callers get a clone, so the registered prototype itself is never handed out.
                hold = (Holds)((Holds)HoldsMap.get(Name)).clone();
            }
            catch( Exception e ) 
            { 
                // A failed clone is reported as not found (null) instead of being thrown.
                return null;
            }
        }
        else
        {
            // On a registry miss, the system is searched for by name. The first match that is a
            // Holds is cached, so later lookups take the clone path above.
            ShipSystem newHold = ShipSystem.deepSearchByName( Name );

            if ( newHold == null ) { return null; }

            if (! ( newHold instanceof Holds ) ) { return null; }

            HoldsMap.put(Name, newHold);
               
            try{ hold = (Holds)((Holds)newHold).clone(); }
            catch( Exception e ) { return null; }
        }

        // Every clone gets a fresh id, which keeps instances distinct from the prototype and from
        // each other.
        hold.setId(ShipSystem.getIdCounter());
        ShipSystem.incrementIdCounter();
        return hold;
    }

    /**
       Use this method to alter the values of individual variables.
       @param Name Parameter of system to update
       @param Value New value.
    */
    
    public void setValue( String Name, String Value ) 
    {
        super.setValue(Name, Value);
    }
}
