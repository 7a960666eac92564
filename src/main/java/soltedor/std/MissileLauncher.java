package soltedor.std;

import soltedor.util.XMLUtilities;

/**
 * The MissileLauncher class represents the launch tube for missiles on a ship.
 *
 * @see Weapon
 */
public class MissileLauncher extends Weapon
{

    /**
     * Register the launcher as a known weapon system
     */
    static
    {
        Weapon.addSystem("MissileLauncher", new MissileLauncher());
    }


    /**
     * Instance fields
     */
    private String type;


    /**
     * Default constructor creates missile launcher with front arcs.
     */
    public MissileLauncher()
    {
        this(FRONT_ARCS);
    }

    /**
     * Creates missile launcher with arcs from parameter string.
     *
     * @param arcString
     */
    public MissileLauncher(String arcString)
    {
        this(parseArcString(arcString));
    }

    /**
     * Creates missile launcher with arcs given.
     *
     * @param a
     */
    public MissileLauncher(int a)
    {
        super();

        setArcs(a);
        setType(Missile.STANDARD);

        updateSystemName();
        setId(getIdCounter());
        incrementIdCounter();
        setFireTypeLaunched();
    }

    /**
     * Creates missile launcher with types and arc values given.
     * @param t
     * @param a
     */
    public MissileLauncher(String t, int a)
    {
        super();

        setType(t);
        setArcs(a);

        updateSystemName();
        setId(getIdCounter());
        incrementIdCounter();
        setFireTypeLaunched();
    }

    /**
     * Used to set values as text from a file.
     *
     * @param Name
     * @param Value
     */
    public void setValue(String Name, String Value)
    {
        if (Name.equals("arcs"))
        {
            setArcs( Weapon.parseArcString(Value) );
        }
        else if (Name.equals("type"))
        {
            setType(Value);
        }
        else
        {
            super.setValue(Name, Value);
        }
        // The name is refreshed after every value, so loading arcs before type leaves the correct
        // name.
        updateSystemName();
    }

    /**
     * setType(type);
     * @param t The type to set MissileLauncher type
     */
    public void setType(String t)
    {
        // Any unknown type, including a wrong-case spelling, becomes STANDARD; a null argument
        // throws.
        if (t.equals( Missile.EMP ) || t.equals(Missile.NEEDLE))
            type = t;
        else
            type = Missile.STANDARD;

        updateSystemName();
    }

    /**
     * getType - Get Type of missiles this can fire.
     *
     * @return String describing Missile Type.
     */
    public String getType()
    {

       return type;
    }


    /**
     * Missiles can no longer be fired in an attack phase it must be laucnhed
     * during movement phase.
     *
     * @see fireMissile
     */
    public void fireAt(SpaceObject firer, SpaceObject target)
    {
    }

    /**
     * canLaunch Check if this is eligible to launch the given missile.
     *
     * @param firer
     * @param m
     * @return True if the missile can be launched
     */
    public boolean canLaunch(SpaceObject firer, Missile m)
    {

       if  (!getSystemStatus().equals("Operational"))
       {
          setNotes("Weapon is not operational.");
          return false;
       }
       if (hasFired())
       {
          setNotes("Weapon has fired already!");
          return false;
       }
       double range = firer.rangeTo(m);
       // A launch point must lie within 1 unit of the firing ship and share its heading.
       if ( range > 1.0)
       {
          setNotes("Launch point is out of range.");
          return false;
       }
       if (firer.getHeading() != m.getHeading())
       {
          setNotes("Launch heading must match.");
          return false;
       }
       // Because setType() normalises the launcher's type, a missile whose type is not one of the
       // three constants can never match.
       if ( !getType().equals(m.getType()) )
       {
          setNotes("Launcher/Missile type mismatch.");
          return false;
       }

       return true;

    }


    /**
     * This method "fires" a missile launcher.
     *
     * @param firer  The ship firing the missile (launching ship)
     * @param m      The launched missile (ignored)
     */
    public void fireMissile(SpaceObject firer, Missile m)
    {

        // Launching both marks the weapon as fired this turn and marks it expended, so a later
        // canLaunch() fails on status.
        setFired();
        setExpended();

    }

    /**
     * Return the mass of a typical Missile Launcher system.
     * @return The mass in Mass Points (MP)
     */
    public int computeMass()
    {
        return 2;
    }

    /**
     * Return the value of this weapon. Value is based on the mass.
     * @return The value in Advantage Points (AP)
     */
    public int computePointCost()
    {
        return 3 * computeMass();
    }

    /**
     * Used to update system name to reflect missile type of missile launcher.
     */
    private void updateSystemName()
    {
           // setArcs() and the other setters may call this before the constructor sets type, and
           // calling equals on a null type throws.
           if ( type.equals(Missile.EMP) )
           {
                // The names are padded to the same width so that status columns line up in
                // toString().
                setSystemName("Missile (EMP)   ");
           }
           else if ( type.equals(Missile.NEEDLE) )
           {
              setSystemName("Missile (Needle)");
           }
           else
           {
              setSystemName("Missile         ");
           }
    }

    /**
     * toString
     * @return  Returns the systems name
     */
    public String toString()
    {
        String result = "   ";

        result = result + getSystemName();

        // If we are damaged then add the damage status text too
        if( ! getSystemStatus().equals("Operational") )
        {
            // Get to a proper spacing
            while (result.length() < getOptions().getStatusSpacing() )
            {
                result = result + " ";
            }

            result = result + getSystemStatus();
        }
        return result;
    }

     /**
     * The toXML for missile Launcher
     */
    public String toXML()
    {
        return toXML(0);
    }

    /**
     * Provides XML representation of this ship system given the desired
     * level of reporting detail.
     * @param level
     */
    public String toXML(int level)
    {
        String sep   = System.getProperty("line.separator");
        String t     = XMLUtilities.getIndent();
        StringBuffer sb  = new StringBuffer();

        // Levels 6 and above produce no output; levels 0 and 5 leave out the status and recharge,
        // and only levels 1 and 2 add notes.
        if (level >= 6 )
        {
          return "";
        }

        sb.append(t+t+"<MissileLauncher");
        if ( level > 0 ) sb.append(" id=\"" + getId() + "\"");
        if ( isSSDDefined() )
        {
           sb.append(" xSSD=\"" + getXSSD() + "\"");
           sb.append(" ySSD=\"" + getYSSD() + "\"");
        }
        sb.append(" type=\"" + getType()+ "\"");
        if (level != 0
           && level != 5        )
        {
           sb.append(" status=\"" + getSystemStatus()+ "\"");
           if (!isRecharged())
           {
              sb.append(" recharge=\"" + getRecharge() + "\"");
           }
        }
        if ( (level == 2 || level == 1)
              && anyNotes() )
        {// Only report notes on levels 1 and 2
           sb.append(" notes=\"" + getNotes() + "\"");
        }

        sb.append("/>" + sep);

        return sb.toString();
    }

}
