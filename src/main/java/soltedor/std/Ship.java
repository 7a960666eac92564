/*
 * Holds one ship's systems (hull, armor, drives, electronics, defenses, holds, weapons and three
 * core systems) and runs that ship through a game turn: movement, firing, damage, threshold
 * checks, repairs and output as text or XML at several visibility levels. Movement goes from the
 * orders string through getMovementSteps into moveShip. getMovementSteps works out a two-leg
 * MovementSteps result and also sets the used-drives flag, the FTL drive state and the
 * orders-valid flag; moveShip applies the result and tests each leg against the engine's heavenly
 * bodies. Damage goes from takeDamage through the armor into the hull, and checkForThreshold then
 * passes threshold checks to each system. Any call to isDestroyed, hasStruck or hasJumped
 * recomputes the status and stores it. Most weapon queries and both firing routines first require
 * an operational fire control in the electronics list.
 */
package soltedor.std;

import soltedor.util.Dice;
import soltedor.util.MathUtil;
import soltedor.util.MovementSteps;
import soltedor.util.ParserUtilities;
import soltedor.util.XMLUtilities;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Primary ship class.  Contains all data about movement and combat systems.
 */
public class Ship extends SpaceObject
{
    /**
     * These three status strings also appear as plain literals in evaluateShipStatus,
     * getTurnJumped and the log filter in toXML, so changing one here means changing the matching
     * literals too, or stored statuses and log records stop being recognised.
     */
    public static final String JUMPED = "Out of System";
    public static final String DESTROYED = "Destroyed";
    public static final String STRIKE = "Striking its Colors";
    /**
     * Shared by every Ship instance. Each constructor call takes the current value as the new
     * ship's id and then increments it, so ids follow construction order from 1 unless this public
     * field is set from outside.
     */
    public static int idCounter = 1;
    private String race;
    private String shipClass;
    private String className;
    private String classAbbrev;
    private int pointValue;
    private String streamlining;
    /**
     * The constructor starts these as zero-size Armor and Hull objects, so mass, status and damage
     * code can run before the real armor and hull are set. getMass reads the hull size.
     */
    private Armor shipArmor;
    private Hull shipHull;
    /**
     * These are raw ArrayLists. Every scan casts each element to ShipSystem, and weaponSystems
     * elements to Weapon, so an element of any other type fails with a ClassCastException at the
     * first loop that reaches it.
     */
    private ArrayList electronicsSystems;
    private ArrayList defenseSystems;
    private ArrayList shipHolds;
    private ArrayList weaponSystems;
    /**
     * May stay null. Each read in this class checks for null first, and with no main drive both
     * movement routines work with a thrust of 0.
     */
    private MainDrive mainDriveSystem;
    /**
     * Null means the ship has no FTL drive, and a jump order is then marked invalid. When a drive
     * is present, each getMovementSteps call either activates or deactivates it, and
     * fireAllWeaponsAt and fireTargetedWeapons deactivate it.
     */
    private FTLDrive FTLDriveSystem;
    /**
     * Holds the same three objects as shipCommandBridge, shipLifeSupport and shipPowerCore.
     * Replacing the list through setCoreSystems leaves those fields unchanged, and status,
     * movement, repair and output code read the fields, not this list.
     */
    private ArrayList coreSystems;
    private CoreCommandBridge shipCommandBridge;
    private CoreLifeSupport shipLifeSupport;
    private CorePowerCore shipPowerCore;
    /**
     * Integer ids of ship systems, one entry per damage control team. Repeating an id puts more
     * teams on that system; for example [3, 3, 5] gives system 3 two teams and system 5 one (see
     * orderedRepair).
     */
    private ArrayList damageControlIds;
    /**
     * fighterBays stays -1 until the first getFighterBayForRecovery call counts the operational
     * bays. fighterRecoveries counts the bays that method has handed out.
     */
    private int fighterBays;
    private int fighterRecoveries;
    private int countRestrictedMovementLaunches; // number of launches restricting movement

    /**
     * Each ship starts with empty system lists, zero-size armor and hull, no drives, a fresh set
     * of core systems and no damage control orders; the setters fill in the rest.
     */
    public Ship()
    {
        // Inherited from Space Object
        super();

        // Ships have unique Ids
        setId(getIdCounter());
        incrementIdCounter();
        // Resets ShipSystem's id counter right after this ship takes its own id, so the systems
        // created for this ship are numbered from the reset value. System ids are then looked up
        // within one ship, as getShipSystemById and orderedRepair do.
        ShipSystem.resetIdCounter();

        // Set some defaults
        race = "";
        shipClass = "";
        className = "";
        classAbbrev = "";
        pointValue = 0;
        streamlining = "";

        // Ship systems
        this.FTLDriveSystem = null;
        this.shipArmor = new Armor(0);
        this.shipHull = new Hull(0);
        this.electronicsSystems = new ArrayList();
        this.defenseSystems = new ArrayList();
        this.shipHolds = new ArrayList();
        this.weaponSystems = new ArrayList();

        // Set-up core systems
        coreSystems = new ArrayList();
        this.shipCommandBridge = new CoreCommandBridge();
        this.shipLifeSupport = new CoreLifeSupport();
        this.shipPowerCore = new CorePowerCore();
        // Added in bridge, life support, power core order. getShipSystemById searches this list
        // first, so these three win any id clash with other systems.
        coreSystems.add(this.shipCommandBridge);
        coreSystems.add(this.shipLifeSupport);
        coreSystems.add(this.shipPowerCore);

        // Set-up Damage Control
        damageControlIds = new ArrayList();

        // set-up special launch and recovery counters
        fighterBays = -1;
        fighterRecoveries = 0;
        countRestrictedMovementLaunches = 0;
    }

    public static int getIdCounter()
    {
        return idCounter;
    }

    public static void incrementIdCounter()
    {
        idCounter++;
    }

    public void setRace(String s)
    {
        this.race = s;
    }

    public String getRace()
    {
        return this.race;
    }

    public void setShipClass(String s)
    {
        this.shipClass = s;
    }

    public String getShipClass()
    {
        return this.shipClass;
    }

    public void setClassName(String s)
    {
        this.className = s;
    }

    public String getClassName()
    {
        return this.className;
    }

    public void setClassAbbrev(String s)
    {
        this.classAbbrev = s;
    }

    public String getClassAbbrev()
    {
        return this.classAbbrev;
    }

    /**
     * Scales the hull mass by the stealth factor and truncates it, then picks a size label. For
     * example, mass 100 with one point of stealth gives 100 * 0.5 = 50, which is below 91 but not
     * below 41, so the result is "BogeyCA".
     */
    public String getClassAbbrevBogey()
    {
        int shipMass = (int) (getMass() * getMassStealthModifier());
        if (shipMass < 41)
        {
            return "BogeyDD";
        }
        else if (shipMass < 91)
        {
            return "BogeyCA";
        }
        else
        {
            return "BogeyBB";
        }
    }

    /**
     * Mass is the hull size, so replacing the Hull through setHull changes the mass reported here,
     * in getClassAbbrevBogey and in toXML.
     */
    public int getMass()
    {
        return shipHull.getHullSize();
    }

    public void setPointValue(int p)
    {
        this.pointValue = p;
    }

    public int getPointValue()
    {
        return this.pointValue;
    }

    public void setStreamlining(String s)
    {
        this.streamlining = s;
    }

    public String getStreamlining()
    {
        return this.streamlining;
    }

    public void setMainDrive(MainDrive m)
    {
        this.mainDriveSystem = m;
    }

    public MainDrive getMainDrive()
    {
        return this.mainDriveSystem;
    }

    /**
     * A ship with no main drive reports 0 thrust instead of failing.
     */
    public int getCurrentThrust()
    {
        if (mainDriveSystem == null)
        {
            return 0;
        }
        else
        {
            return mainDriveSystem.getCurrentThrust();
        }
    }

    public void setFTLDrive(FTLDrive m)
    {
        this.FTLDriveSystem = m;
    }

    public FTLDrive getFTLDrive()
    {
        return this.FTLDriveSystem;
    }

    /**
     * Like the other list setters, this stores the caller's list itself, so later changes the
     * caller makes to that list show up in the ship.
     */
    public void setShipHolds(ArrayList e)
    {
        this.shipHolds = e;
    }

    public ArrayList getShipHolds()
    {
        return this.shipHolds;
    }

    public void setArmor(Armor a)
    {
        this.shipArmor = a;
    }

    public Armor getArmor()
    {
        return this.shipArmor;
    }

    public void setHull(Hull h)
    {
        this.shipHull = h;
    }

    public Hull getHull()
    {
        return this.shipHull;
    }

    public void setCoreSystems(ArrayList e)
    {
        this.coreSystems = e;
    }

    public ArrayList getCoreSystems()
    {
        return this.coreSystems;
    }

    public void setElectronicsSystems(ArrayList e)
    {
        this.electronicsSystems = e;
    }

    public ArrayList getElectronicsSystems()
    {
        return this.electronicsSystems;
    }

    public void setDefenseSystems(ArrayList e)
    {
        this.defenseSystems = e;
    }

    public ArrayList getDefenseSystems()
    {
        return this.defenseSystems;
    }

    public void setDamageControlIds(ArrayList e)
    {
        this.damageControlIds = e;
    }

    public ArrayList getDamageControlIds()
    {
        return this.damageControlIds;
    }

    public void setWeaponSystems(ArrayList e)
    {
        this.weaponSystems = e;
    }

    public ArrayList getWeaponSystems()
    {
        return this.weaponSystems;
    }

    /**
     * Scans weaponSystems in order and returns the first weapon whose id matches, or null.
     * canLaunch relies on instanceof being false for null, so an unknown launcher id ends as
     * "cannot launch".
     */
    public Weapon getWeaponById(int id)
    {
        Weapon w = null;

        for (int i = 0; i < weaponSystems.size(); i++)
        {
            Weapon j = (Weapon) weaponSystems.get(i);
            int k = j.getId();
            if (k == id)
            {
                return j;
            }
        }
        return w;
    }

    /**
     * Searches core systems, then electronics, defenses, holds and weapons, and returns the first
     * id match, so an id used in two lists resolves to the earlier list. The main and FTL drives
     * are not in any of these lists and are not searched here.
     */
    public ShipSystem getShipSystemById(int id)
    {
        ShipSystem ss = null;
        int k = 0;
        
        for (int i = 0; i < coreSystems.size(); i++)
        {
            ss = (ShipSystem) coreSystems.get(i);
            k = ss.getId();
            if (k == id)
            {
                return ss;
            }
        }
        for (int i = 0; i < electronicsSystems.size(); i++)
        {
            ss = (ShipSystem) electronicsSystems.get(i);
            k = ss.getId();
            if (k == id)
            {
                return ss;
            }
        }
        for (int i = 0; i < defenseSystems.size(); i++)
        {
            ss = (ShipSystem) defenseSystems.get(i);
            k = ss.getId();
            if (k == id)
            {
                return ss;
            }
        }
        for (int i = 0; i < shipHolds.size(); i++)
        {
            ss = (ShipSystem) shipHolds.get(i);
            k = ss.getId();
            if (k == id)
            {
                return ss;
            }
        }
        for (int i = 0; i < weaponSystems.size(); i++)
        {
            ss = (ShipSystem) weaponSystems.get(i);
            k = ss.getId();
            if (k == id)
            {
                return ss;
            }
        }
        return ss;
    }

    /**
     * True only when at least one fire control is operational and at least one operational weapon
     * has not yet fired. The first such weapon ends the scan.
     */
    public boolean canFire()
    {
        // Returns true if any on-board weapons can still attack
        boolean canFire = false;

        // No active fire controls, no firing
        if (getNumberOfActiveFireControls() == 0)
        {
            return canFire;
        }

        for (int i = 0; i < weaponSystems.size(); i++)
        {
            Object obj = weaponSystems.get(i);
            Weapon w = (Weapon) obj;
            // Status is compared with the exact string "Operational"; any other status, such as
            // "Damaged", counts as unable to fire.
            if (w.getSystemStatus().equals("Operational"))
            {
                if (!w.hasFired())
                {
                    canFire = true;
                    break;
                }
            }
        }

        return canFire;
    }

    /**
     * The answer depends on the phase. In the combat phase an order means any operational fire
     * control with a nonzero target id; otherwise it means an orders string other than "0".
     * canLaunch and getFighterBayForRecovery use this, so a ship that has orders cannot launch or
     * recover fighters.
     */
    public boolean hasOrders()
    {
        // Returns true if the ship has any orders, false if not
        boolean isCombatPhase = this.getGameEngine().isCombatPhase();
        if (isCombatPhase)
        {
            // Check to see if any fire controls have targets
            ArrayList fireCons = getActiveFireControls();
            for (int i=0; i<fireCons.size(); i++)
            {
                FireControl fc = (FireControl)fireCons.get(i);
                if (fc.getTargetId() != 0)
                {
                    // found an order
                    return true;
                }
            }
            // no orders
            return false;
        }
        else
        {
            // "0" is the empty-orders value; the plotted-position methods pass the same string to
            // getMovementSteps when they ask for the default move.
            if (getOrders().equals("0"))
            {
                // no orders
                return false;
            }
            else
            {
                // found an order
                return true;
            }
        }
    }

    /**
     * A screen adds 1 only while operational. A vapour shroud adds 2, and only while it is both
     * operational and active.
     */
    public int getNumberOfActiveScreens()
    {
        int count = 0;
        Object o;
        Screen s;
        VapourShroud vs;

        // This function counts all screens and vapour shrouds onboard
        for (int i = 0; i < defenseSystems.size(); i++)
        {
            o = (ShipSystem) defenseSystems.get(i);
            if (o instanceof Screen)
            {
                s = (Screen) o;
                if ((s.getSystemStatus()).equals("Operational"))
                {
                    // existing screen always counted
                    count++;
                }
            }
            else if (o instanceof VapourShroud)
            {
                vs = (VapourShroud) o;
                if ((vs.getSystemStatus()).equals("Operational") &&
                        vs.isActive())
                {
                    // active vapour shroud counts as two screens
                    count += 2;
                }
            }
        }

        // Maximum of two screens, anything else is clipped
        if (count > 2)
        {
            // For example, one operational screen plus an active vapour shroud counts 1 + 2 = 3,
            // which is cut to 2.
            count = 2;
        }

        // if the ship has fired a nova cannon this turn, the screens will
        // collapse
        if (hasFiredNovaCannon())
        {
            // Both collapse checks run after the cap, so a fired nova cannon or wave gun drops the
            // count to 0 whatever was counted. Both checks also report false when no fire control
            // is operational, and the screens then stand.
            count = 0;
        }
        // if the ship has fired a wave gun this turn, the screens will
        // collapse
        if (hasFiredWaveGun())
        {
            count = 0;
        }

        return count;
    }

    /**
     * Counts only operational stealth generators and caps the result at 2, whatever the number
     * carried. Both stealth modifiers add this to the hull's remaining stealth.
     */
    public int getNumberOfActiveStealthGenerators()
    {
        int count = 0;
        Object o;
        StealthGenerator s;

        // This function looks through list for stealth generator
        for (int i = 0; i < defenseSystems.size(); i++)
        {
            o = (ShipSystem) defenseSystems.get(i);
            if (o instanceof StealthGenerator)
            {
                s = (StealthGenerator) o;
                if ((s.getSystemStatus()).equals("Operational"))
                {
                    // operational generator counted
                    count++;
                }
            }
        }

        // Maximum of two stealth generators
        if (count > 2)
        {
            count = 2;
        }

        return count;
    }

    public double getRangeStealthModifier()
    {
        // Get number of Stealth Generators, maximum is 2
        int countGenerators = getNumberOfActiveStealthGenerators();

        // Get remaining hull stealth
        int countHull = shipHull.getRemainingHullStealth();

        // Calculate total stealth
        int totalStealth = countGenerators + countHull;

        // Determine factor to multiply range by
        double result = 1.0;
        // The total picks the range factor. For example, two generators and no hull stealth give a
        // total of 2, so ranges are multiplied by 1.5.
        switch (totalStealth)
        {
        case 0:
            result = 1.0;
            break;
        case 1:
            result = 1.2;
            break;
        case 2:
            result = 1.5;
            break;
        case 3:
            result = 1.666;
            break;
        case 4:
            result = 2.0;
            break;
        }

        return result;
    }

    /**
     * Uses the same stealth total as getRangeStealthModifier, so a change to how the total is
     * built affects both methods, as well as getClassAbbrevBogey and the stealth-adjusted mass in
     * toXML.
     */
    public double getMassStealthModifier()
    {
        // Get number of Stealth Generators, maximum is 2
        int countGenerators = getNumberOfActiveStealthGenerators();

        // Get remaining hull stealth
        int countHull = shipHull.getRemainingHullStealth();

        // Calculate total stealth
        int totalStealth = countGenerators + countHull;

        // Determine factor to multiply mass by
        double result = 1.0;
        // For example, a total of 3 gives 0.166, so a 60-mass hull shows (int)(60 * 0.166) = (int)
        // 9.96 = 9, which getClassAbbrevBogey reports as "BogeyDD".
        switch (totalStealth)
        {
        case 0:
            result = 1.0;
            break;
        case 1:
            result = 0.5;
            break;
        case 2:
            result = 0.25;
            break;
        case 3:
            result = 0.166;
            break;
        case 4:
            result = 0.125;
            break;
        }

        return result;
    }

    /**
     * Returns a fraction from 0 to 1, not a percent. For example, 12 of 30 hull points left gives
     * 0.4. A destroyed ship or a missing hull gives 0.
     */
    public double getHullPercentage()
    {
        if (this.isDestroyed() || shipHull == null)
        {
            return 0;
        }
        else
        {
            int initialHull = shipHull.getTotalHull();
            int currentHull = shipHull.getRemainingHull();
            // A zero total hull or no remaining hull returns 0, which also avoids dividing by
            // zero.
            if (initialHull > 0 && currentHull > 0)
            {
                return (double) currentHull / (double) initialHull;
            }
            else
            {
                return 0;
            }
        }
    }

    /**
     * Builds a new list on each call, holding only operational fire controls, in electronics-list
     * order. That order decides which fire control getPrimaryTarget, getSecondaryTarget and
     * getTertiaryTarget read.
     */
    public ArrayList getActiveFireControls()
    {
        ArrayList a = new ArrayList();
        Object o;
        FireControl s;

        for (int i = 0; i < electronicsSystems.size(); i++)
        {
            o = (ShipSystem) electronicsSystems.get(i);
            if (o instanceof FireControl)
            {
                s = (FireControl) o;
                if ((s.getSystemStatus()).equals("Operational"))
                {
                    a.add(s);
                }
            }
        }

        return a;
    }

    /**
     * Many queries below read this count. When it is 0, the ship cannot fire, hasOrders never
     * finds a combat order, and the has-weapon and has-fired queries return false.
     */
    public int getNumberOfActiveFireControls()
    {
        int count = 0;
        Object o;
        FireControl s;

        // This function returns the number of Operational Fire Control systems
        for (int i = 0; i < electronicsSystems.size(); i++)
        {
            o = (ShipSystem) electronicsSystems.get(i);
            if (o instanceof FireControl)
            {
                s = (FireControl) o;
                if ((s.getSystemStatus()).equals("Operational"))
                {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Same filter as getActiveFireControls but for AreaDefenseFireControl, again returning a fresh
     * list each call.
     */
    public ArrayList getActiveAreaDefenseFireControls()
    {
        ArrayList a = new ArrayList();
        Object o;
        AreaDefenseFireControl s;

        // This function returns the Operational Area Defense Fire Control systems
        for (int i = 0; i < electronicsSystems.size(); i++)
        {
            o = (ShipSystem) electronicsSystems.get(i);
            if (o instanceof AreaDefenseFireControl)
            {
                s = (AreaDefenseFireControl) o;
                if ((s.getSystemStatus()).equals("Operational"))
                {
                    a.add(s);
                }
            }
        }

        return a;
    }

    public int getNumberOfActiveAreaDefenseFireControls()
    {
        return (getActiveAreaDefenseFireControls().size());
    }

    public void shutdownAllWeapons()
    {
        // Alias for FTL preparation
        prepareForFTL();
    }

    /**
     * Used before a jump and as shutdownAllWeapons. It releases the slaved weapons of every fire
     * control, operational or not, and clears the target object of every weapon.
     */
    public void prepareForFTL()
    {
        // Unslave all weapons and reset point defense targets
        unslaveWeapons();
        resetTargetsForPDS();
    }

    /**
     * Calls each fire control's own prepareForFTL, whatever its status; what that releases is up
     * to FireControl.
     */
    public void unslaveWeapons()
    {
        Object o;
        FireControl fc;

        // Release the slaved weapons of every fire control
        for (int i = 0; i < electronicsSystems.size(); i++)
        {
            o = (ShipSystem) electronicsSystems.get(i);
            if (o instanceof FireControl)
            {
                fc = (FireControl) o;
                fc.prepareForFTL();
            }
        }
    }

    /**
     * Clears only the target object through setTarget(null) on each weapon. firePointDefense
     * decides whether to fire by testing either the target id or this object.
     */
    public void resetTargetsForPDS()
    {
        Weapon w;
        for (int i=0; i<getWeaponSystems().size(); i++)
        {
            w = (Weapon)getWeaponSystems().get(i);
            w.setTarget(null);
        }
    }

    /**
     * The first operational fire control decides the result, even when its target id is 0; in that
     * case whatever getShipById returns for 0 is passed on. Null comes back only when no fire
     * control is operational.
     */
    public SpaceObject getPrimaryTarget()
    {
        SpaceObject target = null;
        Object o;
        FireControl s;
        int id;

        for (int i = 0; i < electronicsSystems.size(); i++)
        {
            o = (ShipSystem) electronicsSystems.get(i);
            if (o instanceof FireControl)
            {
                s = (FireControl) o;
                if ((s.getSystemStatus()).equals("Operational"))
                {
                    id = s.getTargetId();
                    return getGameEngine().getShipById(id);
                }
            }
        }

        return target;
    }

    /**
     * Counts operational fire controls in list order and uses the second one's target. With fewer
     * than two operational fire controls it returns null.
     */
    public SpaceObject getSecondaryTarget()
    {
        int count = 0;
        SpaceObject target = null;
        Object o;
        FireControl s;
        int id;

        for (int i = 0; i < electronicsSystems.size(); i++)
        {
            o = (ShipSystem) electronicsSystems.get(i);
            if (o instanceof FireControl)
            {
                s = (FireControl) o;
                if ((s.getSystemStatus()).equals("Operational"))
                {
                    count++;
                    if (count == 2)
                    {
                        id = s.getTargetId();
                        return getGameEngine().getShipById(id);
                    }
                }
            }
        }

        return target;
    }

    /**
     * Same as getSecondaryTarget but stops at the third operational fire control.
     */
    public SpaceObject getTertiaryTarget()
    {
        int count = 0;
        SpaceObject target = null;
        Object o;
        FireControl s;
        int id;

        for (int i = 0; i < electronicsSystems.size(); i++)
        {
            o = (ShipSystem) electronicsSystems.get(i);
            if (o instanceof FireControl)
            {
                s = (FireControl) o;
                if ((s.getSystemStatus()).equals("Operational"))
                {
                    count++;
                    if (count == 3)
                    {
                        id = s.getTargetId();
                        return getGameEngine().getShipById(id);
                    }
                }
            }
        }

        return target;
    }

    /**
     * Run to drop locks that no longer make sense. A fire control loses its target and slaved
     * weapons when that target is destroyed, or when this ship is destroyed or has struck. An area
     * defense fire control is cleared in the same cases, except that a destroyed defended ship
     * that is a hulk stays defended.
     */
    public void evaluateFireControlTargets()
    {
        FireControl f;
        AreaDefenseFireControl a;
        Ship target = null;
        int targetId = 0;

        // Unslave weapons and clear target if locked target destroyed
        for (int i = 0; i < electronicsSystems.size(); i++)
        {
            Object o = (ShipSystem) electronicsSystems.get(i);
            if (o instanceof FireControl)
            {
                f = (FireControl) o;
                // A target id of 0 means no lock, so no engine lookup is made and only the checks
                // on this ship can clear the fire control.
                targetId = f.getTargetId();
                if (targetId == 0)
                {
                    // no target
                    target = null;
                }
                else
                {
                    target = getGameEngine().getShipById(targetId);
                }
                if (target != null)
                {
                    if (target.isDestroyed() == true)
                    {
                        f.setTargetId(0);
                        f.unslaveAllWeapons();
                    }
                }
                // This check runs even when the fire control has no target, so a destroyed or
                // struck ship always ends with all its fire controls cleared and unslaved.
                if (this.isDestroyed() == true || this.hasStruck() == true)
                {
                    f.setTargetId(0);
                    f.unslaveAllWeapons();
                }
            }
            // This is a separate test, not an else, so each element is checked against both types.
            if (o instanceof AreaDefenseFireControl)
            {
                a = (AreaDefenseFireControl) o;
                if ((a.getSystemStatus()).equals("Operational"))
                {
                    int tId = a.getDefendedTargetId();
                    // The defended object is fetched with getObjectById and cast to Ship, so the
                    // defended id is expected to name a ship.
                    target = (Ship) getGameEngine().getObjectById(tId);
                    if (target != null)
                    {
                        if (target.isDestroyed() == true)
                        {
                            // hulks stay defended
                            if (target.isHulk() == false)
                            {
                                // isDestroyed is true for a hulk too, because evaluateShipStatus
                                // reports lost life support as "Destroyed"; the isHulk test is
                                // what keeps a hulk defended.
                                a.setDefendedTarget(null);
                                a.setDefendedTargetId(0);
                            }
                        }
                    }
                    if (this.isDestroyed() == true || this.hasStruck() == true)
                    {
                        a.setDefendedTarget(null);
                        a.setDefendedTargetId(0);
                    }
                }
            }
        }

    }

    /**
     * Picks the launching weapon from the launched object's launcher id and asks that weapon,
     * passing this ship along. The type tests run in order and the first match decides, so the
     * specific launched types are checked before the general Missile branch. An object of an
     * unlisted type gets false.
     */
    public boolean canLaunch(SpaceObject so)
    {
        // Return true if the on-board launcher can launch this object
        boolean result = false;

        // Missile salvos
        if (so instanceof MissileSalvo)
        {
            MissileSalvo ms = (MissileSalvo)so;
            // A salvo may come from either a rack or a launcher; each has its own canLaunch rule.
            Weapon w = getWeaponById(ms.getLauncherId());

            // does the salvo come from a rack or a launcher?
            if (w instanceof SalvoMissileRack || w instanceof SalvoMissileLauncher)
            {
                // ok, then check to see if launcher is available
                if (w instanceof SalvoMissileRack)
                {
                    SalvoMissileRack smr = (SalvoMissileRack)w;
                    result = smr.canLaunch(this, ms);
                }
                else if (w instanceof SalvoMissileLauncher)
                {
                    SalvoMissileLauncher sml = (SalvoMissileLauncher)w;
                    result = sml.canLaunch(this, ms);
                }
            }
            else
            {
                // failup
                return false;
            }
        }

        else if (so instanceof PlasmaBolt)
        {
            // Plasma bolts need a launcher
            PlasmaBolt pb = (PlasmaBolt)so;
            Weapon w = getWeaponById(pb.getLauncherId());
            if (w instanceof PlasmaBoltLauncher)
            {
                PlasmaBoltLauncher pbl = (PlasmaBoltLauncher)w;
                result = pbl.canLaunch(this, pb);
            }
            else
            {
                // failup
                return false;
            }
        }

        else if (so instanceof NovaCannonBolt)
        {
            // Get the nova cannon that is being used
            NovaCannonBolt ncb = (NovaCannonBolt)so;
            Weapon w = getWeaponById(ncb.getLauncherId());
            if (w instanceof NovaCannon)
            {
                NovaCannon nc = (NovaCannon)w;
                result = nc.canLaunch(this, ncb);
            }
            else
            {
                // failup
                return false;
            }
        }

        else if (so instanceof WaveGunBolt)
        {
            // Get the wave gun that is being used
            WaveGunBolt wgb = (WaveGunBolt)so;
            Weapon w = getWeaponById(wgb.getLauncherId());
            if (w instanceof WaveGun)
            {
                WaveGun wg = (WaveGun)w;
                result = wg.canLaunch(this, wgb);
            }
            else
            {
                // failup
                return false;
            }
        }

        else if (so instanceof AntiMatterTorpedo)
        {
            // Antimatter torpedoes need a launcher
            AntiMatterTorpedo amt = (AntiMatterTorpedo)so;
            Weapon w = getWeaponById(amt.getLauncherId());
            if (w instanceof AntiMatterTorpedoLauncher)
            {
                AntiMatterTorpedoLauncher amtl = (AntiMatterTorpedoLauncher)w;
                result = amtl.canLaunch(this, amt);
            }
            else
            {
                // failup
                return false;
            }
        }

        // Launched missiles
        else if (so instanceof Missile)
        {
            Missile m = (Missile)so;
            Weapon w = getWeaponById(m.getLauncherId());
            if (w instanceof MissileLauncher)
            {
                MissileLauncher ml = (MissileLauncher)w;
                result = ml.canLaunch(this, m);
            }
            else
            {
                // failup
                return false;
            }
        }

        // Launched fighters
        else if (so instanceof FighterGroup)
        {
            // check to make sure fighters are on board and ship has no orders
            FighterGroup fg = (FighterGroup) so;
            // A fighter group can launch only while it is on board, belongs to this carrier and
            // the ship has no orders (see hasOrders). Readiness then comes from the fighter bay
            // named by the group.
            if (fg.isOnBoard() && fg.getCarrierShipId() == this.getId() && this.hasOrders() == false)
            {
                Weapon w = getWeaponById(fg.getFighterBayId());
                result = w.isRecharged();
            }
            else
            {
                result = false;
            }
        }

        return result;
    }

    /**
     * Applies damage in two stages. The armor takes the incoming array and returns what it did not
     * absorb, and each carried-over entry is then applied to the hull in order. Status is checked
     * after each entry, so once the ship is destroyed the remaining entries are dropped. Damage to
     * a ship already destroyed is ignored.
     */
    public void takeDamage(int[] damage)
    {
        // Used to inflict damage on a ship

        // Return if ship is already destroyed
        if (this.isDestroyed())
        {
            return;
        }

        // Armor absorbs what it can, the rest goes to the hull
        int[] carryOver = shipArmor.takeDamage(damage);
        // A ship is destroyed at most once here: the loop returns as soon as isDestroyed turns
        // true, so the destruction log, the fighter losses and the turn report happen once.
        for (int i = 0; i < carryOver.length; i++)
        {
            shipHull.takeDamage(carryOver[i]);

            // If the ship exploded, be done
            if (this.isDestroyed())
            {
                // getTurnDestroyed and the log filter in toXML look for a Damage/Critical record
                // containing "destroyed", so this event, priority and wording have to stay in step
                // with them.
                addLog("Damage", "Critical", getName() + " has been destroyed.");
                // Landed groups are collected first and damaged after the weapon scan; null
                // entries, meaning empty bays, are skipped below.
                ArrayList fighterGroups = new ArrayList();
                Iterator iterator = this.getWeaponSystems().iterator();
                while (iterator.hasNext())
                {
                    Weapon w = (Weapon) iterator.next();
                    if (w instanceof FighterBay)
                    {
                        fighterGroups.add(((FighterBay)w).getLandedFighterGroup());
                    }
                }
                // Kill any fighters landed on the destroyed ship.
                for (int j = 0; j < fighterGroups.size(); j++)
                {
                    FighterGroup fg = (FighterGroup) fighterGroups.get(j);
                    if (fg != null)
                    {
                        fg.takeDamage(new int[]{12});
                    }
                }

                // The engine may be absent, so the turn report is added only when one is attached;
                // the ship log entry above is written either way.
                GameEngine ge = this.getGameEngine();
                if (ge != null)
                {
                    ge.addTurnReport("Damage", "Critical", this.getName() + " has been destroyed.");
                }

                // We should be done now
                return;
            }
        }
    }

    /**
     * The hull collects crossed thresholds as bit flags, and each flag set triggers one check on
     * every system, at level 6, 5 and 4 in turn. For example, a sum with the first and second
     * flags set runs a level-6 check and then a level-5 check. The flags are cleared at the end,
     * so a second call without new damage does nothing.
     */
    public void checkForThreshold()
    {
        // the hull collects the thresholds crossed as bit flags
        int sum = shipHull.getThresholdCheckSum();

        // if zero, then nothing has happened, return now
        if (sum == 0) return;

        // figure out which threshold(s) were crossed and check each at its level
        if ((sum & Hull.FIRST_THRESHOLD_CHECK) == Hull.FIRST_THRESHOLD_CHECK)
        {
            // The levels become stricter for each later threshold: takeThresholdCheck passes the
            // level to each system, and its core-system roll needs level + 1 or more.
            takeThresholdCheck(6);
            addLog("Damage", "Medium", "First threshold check.");
        }
        if ((sum & Hull.SECOND_THRESHOLD_CHECK) == Hull.SECOND_THRESHOLD_CHECK)
        {
            takeThresholdCheck(5);
            addLog("Damage", "High", "Second threshold check.");
        }
        if ((sum & Hull.THIRD_THRESHOLD_CHECK) == Hull.THIRD_THRESHOLD_CHECK)
        {
            takeThresholdCheck(4);
            addLog("Damage", "Urgent", "Third threshold check.");
        }

        // reset flag to zero for next call
        shipHull.zeroThresholdCheckSum();
    }

    /**
     * Passes the level to each drive, electronics, defense, hold and weapon system. The core
     * systems are handled separately below, and only when the core-systems option is on.
     */
    public void takeThresholdCheck(int level)
    {
        // Loop through all ship systems and check them

        // Engines
        if (mainDriveSystem != null)
        {
            mainDriveSystem.takeThresholdCheck(level);
        }
        if (FTLDriveSystem != null)
        {
            FTLDriveSystem.takeThresholdCheck(level);
        }

        // Electronics
        int i;
        // The loop variable i is reused across the four lists below and is reset at the start of
        // each loop.
        for (i = 0; i < electronicsSystems.size(); i++)
        {
            Object o = (Object) electronicsSystems.get(i);
            ShipSystem s = (ShipSystem) o;
            s.takeThresholdCheck(level);
        }

        // Defenses
        for (i = 0; i < defenseSystems.size(); i++)
        {
            Object o = (Object) defenseSystems.get(i);
            ShipSystem s = (ShipSystem) o;
            s.takeThresholdCheck(level);
        }

        // Ship Holds
        for (i = 0; i < shipHolds.size(); i++)
        {
            Object o = (Object) shipHolds.get(i);
            ShipSystem s = (ShipSystem) o;
            s.takeThresholdCheck(level);
        }

        // Weapons
        for (i = 0; i < weaponSystems.size(); i++)
        {
            Object o = (Object) weaponSystems.get(i);
            ShipSystem s = (ShipSystem) o;
            s.takeThresholdCheck(level);
        }

        int pCoreDamage[];
        // With the core-systems option on, one roll decides whether a core system is hit, and a
        // second roll picks which. For example, at level 4 a roll of 5 or 6 leads to the d4
        // choice.
        if (this.getOptions().getCoreSystems())
        {
            // Optionally handle core systems
            if (Dice.rollD6() >= level + 1)
            {
                // roll 4-sided die for component
                int choice = Dice.rollD(4);
                // Each core system is checked at level 0 rather than the threshold level. A roll
                // of 4 does not damage a system: the ship strikes its colours and is logged and
                // reported as such.
                switch (choice)
                {
                case 1:
                    shipCommandBridge.takeThresholdCheck(0);
                    break;
                case 2:
                    shipPowerCore.takeThresholdCheck(0);
                    break;
                case 3:
                    shipLifeSupport.takeThresholdCheck(0);
                    break;
                case 4:
                    setStatus(Ship.STRIKE);
                    addLog("Status", "High", Ship.STRIKE);
                    this.getGameEngine().addTurnReport("Status", "High", this.getName() + " is " + Ship.STRIKE);
                    break;
                }
            }
            // This test runs whenever the option is on, whether or not a core system was rolled
            // this time, so a power core that is already destroyed leads to another takeDamage
            // call on every threshold check.
            if (shipPowerCore.getSystemStatus().equals("Destroyed"))
            {
                // reactor destroyed
                shipPowerCore.setDestroyed();
                // The reactor loss goes through takeDamage as a single entry, so the armor sees it
                // first and destruction is handled, logged and reported by takeDamage as for any
                // other hit.
                pCoreDamage = new int[]{2000};
                takeDamage(pCoreDamage);
            }
        }
    }

    /**
     * Recomputes the status and stores it with setStatus on every call, so isDestroyed, hasStruck
     * and hasJumped all change the stored status as a side effect. A destroyed hull wins first,
     * then destroyed life support, then a stored jumped or struck status. Otherwise the hull's own
     * status string replaces whatever was stored.
     */
    public String evaluateShipStatus()
    {
        // This returns the status string
        // Besides the hull status, possible values are:
        // "Destroyed"
        // "Out of System"
        // "Striking its Colors"
        String s = shipHull.evaluateStatus();
        // If the hull is destroyed we're done
        if (s.equals("Destroyed"))
        {
            setStatus(s);
            return s;
        }

        // Check if Life Support has been destroyed
        if (shipLifeSupport.getSystemStatus().equals("Destroyed"))
        {
            // Lost life support reports "Destroyed" while the hull is still intact; isHulk tells
            // that case apart by reading the hull directly.
            s = "Destroyed";
        }
        // Check if ship has already jumped
        else if (this.getStatus().equals("Out of System"))
        {
            s = "Out of System";
        }
        // Check if ship has struck
        else if (this.getStatus().equals("Striking its Colors"))
        {
            s = "Striking its Colors";
        }

        // A status set earlier by moveShip or a strike order survives only through the two checks
        // above; any other stored value is replaced by the hull status here.
        setStatus(s);
        return s;
    }

    /**
     * Goes through evaluateShipStatus and so also stores the recomputed status each time it is
     * called.
     */
    public boolean isDestroyed()
    {
        return (evaluateShipStatus().equals("Destroyed")) ? true : false;
    }

    public boolean hasStruck()
    {
        return (evaluateShipStatus().equals("Striking its Colors")) ? true : false;
    }

    /**
     * Returns the turn of the first Damage/Critical log record whose text contains "destroyed", as
     * written by takeDamage. It returns -1 when the ship is not destroyed, has no log, or has no
     * such record.
     */
    public int getTurnDestroyed()
    {
        // Go through log and find turn that ship was destroyed
        int T;
        LogRecord l;
        ArrayList shipLog = getLog();

        if (isDestroyed() && shipLog != null)
        {
            Iterator it = shipLog.iterator();

            while (it.hasNext())
            {
                l = (LogRecord) it.next();
                if (l.getEvent().equals("Damage") && l.getPriority().equals("Critical"))
                {
                    if (l.getRecord().indexOf("destroyed") != -1)
                    {
                        T = l.getTurn();
                        return T;
                    }
                }
            }
            // no record of ship being destroyed
            return -1;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Both arrival checks read the engine's current turn. For example, with arrival turn 3, turn 3
     * is both "arrived this turn" and "arrived", while turn 4 is only "arrived".
     */
    public boolean hasArrivedThisTurn()
    {
        return (this.getArrivalTurn() == this.getGameEngine().getGameTurn()) ? true : false;
    }

    public boolean hasArrived()
    {
        return (this.getArrivalTurn() <= this.getGameEngine().getGameTurn()) ? true : false;
    }

    public boolean hasJumped()
    {
        return (evaluateShipStatus().equals("Out of System")) ? true : false;
    }

    /**
     * Matches only a Status/High record whose text is exactly "Out of System", unlike
     * getTurnDestroyed, which searches for a substring. It returns -1 when the ship has not jumped
     * or no such record exists.
     */
    public int getTurnJumped()
    {
        // Go through log and find turn that ship jumped
        int T;
        LogRecord l;
        ArrayList shipLog = getLog();

        if (hasJumped() && shipLog != null)
        {
            Iterator it = shipLog.iterator();

            while (it.hasNext())
            {
                l = (LogRecord) it.next();
                if (l.getEvent().equals("Status") && l.getPriority().equals("High"))
                {
                    if (l.getRecord().equals("Out of System"))
                    {
                        T = l.getTurn();
                        return T;
                    }
                }
            }
            // no record of ship jumping
            return -1;
        }
        else
        {
            return -1;
        }
    }

    /**
     * A hulk has lost its life support while its hull remains. Note that evaluateShipStatus
     * reports that state as "Destroyed", so this check reads the hull status directly.
     */
    public boolean isHulk()
    {
        boolean hullDestroyed = false;
        boolean lifeDestroyed = false;

        if (shipLifeSupport.getSystemStatus().equals("Destroyed"))
        {
            lifeDestroyed = true;
        }
        if (shipHull.evaluateStatus().equals("Destroyed"))
        {
            hullDestroyed = true;
        }

        // If Life Support destroyed, but Hull open, ship is a hulk
        if (lifeDestroyed && !hullDestroyed)
        {
            return true;
        }

        return false;
    }

    /**
     * Runs damage control from the stored team orders. Systems are taken in getRepairList order,
     * each getting as many teams as its id appears in damageControlIds; a system with no teams is
     * skipped. With nothing damaged it does nothing, and with no team orders it hands over to
     * autoRepair.
     */
    public void orderedRepair()
    {
        // This function loops through ordered repairs
        ShipSystem s;
        int i;
        int count;
        int index;
        String crewReport;
        // Team counts are indexed by system id, so only ids 0 to 199 can receive teams; other ids
        // are ignored below.
        int[] teams = new int[200];
        ArrayList RepairList = new ArrayList();
        ArrayList orderedDCP = this.getDamageControlIds();

        // Build ordered repair list
        RepairList = this.getRepairList();
        // The damage check comes before the order check, so an undamaged ship never reaches
        // autoRepair.
        if (RepairList.size() == 0)
        {
            return;
        }

        // If no orders, automatically repair!
        if (orderedDCP.size() == 0)
        {
            autoRepair();
            return;
        }

        // Establish how many teams are working on each system
        for (i = 0; i < orderedDCP.size(); i++)
        {
            // For example, ids [3, 3, 5] give teams[3] = 2 and teams[5] = 1. A team ordered onto a
            // system that is not damaged is simply unused, because only systems on the repair list
            // are read below.
            index = ((Integer) orderedDCP.get(i)).intValue();
            if (index >= 0 && index < teams.length)
            {
                teams[index]++;
            }
        }

        // Now try to repair everything
        for (i = 0; i < RepairList.size(); i++)
        {
            s = (ShipSystem) RepairList.get(i);
            count = (s.getId() >= 0 && s.getId() < teams.length) ? teams[s.getId()] : 0;
            if (count > 0)
            {
                // Ordered repairs pass the crew quality, which autoRepair does not. A report
                // returned by the system wins; a stock message is used only when it returns null.
                crewReport = s.attemptRepair(getCrewQuality(), count);
                if (s.isOperational())
                {
                    if (crewReport == null)
                    {
                        crewReport = s.getSystemName() + " has been repaired. ";
                    }
                }
                else
                {
                    if (crewReport == null)
                    {
                        crewReport = "Damage control was unable to repair the " + s.getSystemName() + ".";
                    }
                }

                // add report to log
                addLog("Repair", "Medium", crewReport);
            }
        }

        return;
    }

    /**
     * Builds its own damaged-system list in priority order: core systems (with the option on), one
     * damaged fire control only if none is operational, main drive, defenses, weapons, FTL drive,
     * then any other damaged electronics. The teams the hull still has are then spread over that
     * list. Holds are not considered.
     */
    public void autoRepair()
    {
        // This function determines which systems will be repaired by AUTOREPAIR
        ShipSystem s;
        ShipSystem b;
        int i, j;
        int count;
        String crewReport;
        int[] teams = new int[50];
        // The team total comes from the hull's remaining damage control, not from
        // damageControlIds.
        int numberDCP = shipHull.getRemainingDamageControl();
        ArrayList RepairList = new ArrayList();

        // core systems
        if (this.getOptions().getCoreSystems())
        {
            if (this.shipPowerCore.getSystemStatus().equals("Damaged"))
            {
                RepairList.add(shipPowerCore);
            }
            if (this.shipLifeSupport.getSystemStatus().equals("Damaged"))
            {
                RepairList.add(shipLifeSupport);
            }
            if (this.shipCommandBridge.getSystemStatus().equals("Damaged"))
            {
                RepairList.add(shipCommandBridge);
            }
        }

        // Fire Controls: if none is operational, queue one damaged fire control
        count = 0;
        // When several fire controls are damaged, b ends as the last one in list order. It is
        // queued early only when no fire control works; otherwise damaged fire controls are picked
        // up later by the general electronics pass.
        b = null;
        for (i = 0; i < electronicsSystems.size(); i++)
        {
            Object o = (ShipSystem) electronicsSystems.get(i);
            s = (ShipSystem) o;
            if (s instanceof FireControl)
            {
                if ((s.getSystemStatus()).equals("Operational"))
                {
                    count++;
                }
                if ((s.getSystemStatus()).equals("Damaged"))
                {
                    b = s;
                }
            }
        }
        if (count == 0 && b != null)
        {
            // all are broken, we have a damaged system
            RepairList.add(b);
        }

        // Add broken propulsion
        if (mainDriveSystem != null)
        {
            if ((mainDriveSystem.getSystemStatus()).equals("Damaged"))
            {
                RepairList.add(mainDriveSystem);
            }
        }

        // Defenses
        for (i = 0; i < defenseSystems.size(); i++)
        {
            Object o = (ShipSystem) defenseSystems.get(i);
            s = (ShipSystem) o;
            if ((s.getSystemStatus()).equals("Damaged"))
            {
                RepairList.add(s);
            }
        }

        // Weapons
        for (i = 0; i < weaponSystems.size(); i++)
        {
            Object o = (ShipSystem) weaponSystems.get(i);
            s = (ShipSystem) o;
            if ((s.getSystemStatus()).equals("Damaged"))
            {
                RepairList.add(s);
            }
        }

        // FTL Drive
        if (FTLDriveSystem != null)
        {
            if ((FTLDriveSystem.getSystemStatus()).equals("Damaged"))
            {
                RepairList.add(FTLDriveSystem);
            }
        }

        // All other electronics
        for (i = 0; i < electronicsSystems.size(); i++)
        {
            Object o = (ShipSystem) electronicsSystems.get(i);
            // The contains check stops a fire control already queued above from being listed
            // twice.
            if (!RepairList.contains(o))
            {
                s = (ShipSystem) o;
                if ((s.getSystemStatus()).equals("Damaged"))
                {
                    RepairList.add(s);
                }
            }
        }

        // If no damaged systems, we're done
        if (RepairList.size() == 0)
        {
            return;
        }

        // More damaged systems than teams: one team each on the first systems
        if (RepairList.size() > numberDCP)
        {
            // With more damaged systems than teams, the first numberDCP systems in priority order
            // get one team each, and the rest get no attempt and no log line this turn. For
            // example, 5 damaged systems and 2 teams repair only the first two.
            for (i = 0; i < numberDCP; i++)
            {
                Object o = (ShipSystem) RepairList.get(i);
                s = (ShipSystem) o;
                crewReport = s.attemptRepair(1);
                if (s.isOperational())
                {
                    if (crewReport == null)
                    {
                        crewReport = s.getSystemName() + " has been repaired. ";
                    }
                }
                else
                {
                    if (crewReport == null)
                    {
                        crewReport = "Damage control was unable to repair the " + s.getSystemName() + ".";
                    }
                }

                // add report to log
                addLog("Repair", "Medium", crewReport);
            }
        }
        else
        {
            // At least as many teams as systems

            // Allocate one at a time, up to three teams per system
            count = 0;
            // Hands out teams one per system per pass, for up to three passes, until the teams run
            // out. For example, 4 teams and 3 systems give 2, 1, 1, and 9 or more teams on 3
            // systems give 3 each, with any extra unused.
            for (j = 0; j < 3; j++)
            {
                i = 0;
                while (i < RepairList.size() && count < numberDCP)
                {
                    teams[i]++;
                    count++;
                    i++;
                }
            }

            // Now repair everything with the allocated teams
            for (i = 0; i < RepairList.size(); i++)
            {
                Object o = (ShipSystem) RepairList.get(i);
                s = (ShipSystem) o;
                // A system left with 0 teams still calls attemptRepair, with a team count of 0.
                crewReport = s.attemptRepair(teams[i]);
                if (s.isOperational())
                {
                    if (crewReport == null)
                    {
                        crewReport = s.getSystemName() + " has been repaired. ";
                    }
                }
                else
                {
                    if (crewReport == null)
                    {
                        crewReport = "Damage control was unable to repair the " + s.getSystemName() + ".";
                    }
                }

                // add report to log
                addLog("Repair", "Medium", crewReport);
            }
        }

        return;
    }

    /**
     * Used by orderedRepair. The order is core systems (option on), main drive, FTL drive,
     * electronics, defenses, then weapons; holds are not included. Only systems whose status is
     * exactly "Damaged" are listed.
     */
    public ArrayList getRepairList()
    {
        ArrayList repairList = new ArrayList();
        ShipSystem s;

        // Repair order should follow core systems, drives, then others

        // core systems
        if (this.getOptions().getCoreSystems())
        {
            if (this.shipPowerCore.getSystemStatus().equals("Damaged"))
            {
                repairList.add(shipPowerCore);
            }
            if (this.shipLifeSupport.getSystemStatus().equals("Damaged"))
            {
                repairList.add(shipLifeSupport);
            }
            if (this.shipCommandBridge.getSystemStatus().equals("Damaged"))
            {
                repairList.add(shipCommandBridge);
            }
        }

        // First find broken propulsion
        if (mainDriveSystem != null)
        {
            if ((mainDriveSystem.getSystemStatus()).equals("Damaged"))
            {
                repairList.add(mainDriveSystem);
            }
        }
        if (FTLDriveSystem != null)
        {
            if ((FTLDriveSystem.getSystemStatus()).equals("Damaged"))
            {
                repairList.add(FTLDriveSystem);
            }
        }

        // Other systems next
        for (int i = 0; i < electronicsSystems.size(); i++)
        {
            Object o = (ShipSystem) electronicsSystems.get(i);
            s = (ShipSystem) o;
            if ((s.getSystemStatus()).equals("Damaged"))
            {
                repairList.add(s);
            }
        }

        // Defensive systems
        for (int i = 0; i < defenseSystems.size(); i++)
        {
            Object o = (ShipSystem) defenseSystems.get(i);
            s = (ShipSystem) o;
            if ((s.getSystemStatus()).equals("Damaged"))
            {
                repairList.add(s);
            }
        }

        // Lastly sort through weapons
        for (int i = 0; i < weaponSystems.size(); i++)
        {
            Object o = (ShipSystem) weaponSystems.get(i);
            s = (ShipSystem) o;
            if ((s.getSystemStatus()).equals("Damaged"))
            {
                repairList.add(s);
            }
        }

        return repairList;
    }

    /**
     * Applies one cinematic move: the orders go through getMovementSteps, which clips them to the
     * available thrust, and the result is then applied to position, speed and heading. Past
     * position and heading are saved first, and each of the two legs is tested against heavenly
     * bodies. A strike value of 1 sets the struck status at once.
     */
    public void moveShip(int courseChange, int speedChange, int sideslip, int roll, int jump, int strike)
    {
        // 0 for *strike* means no strike
        // 1 means ship wants to strike colours
        MovementSteps ms;
        boolean hasMainDrive;
        double xP, yP;
        int shipSpeed;
        int shipHeading;

        // Only decides whether the main drive is marked active; the thrust limits themselves are
        // applied in getMovementSteps.
        hasMainDrive = (mainDriveSystem == null) ? false : true;
        if (strike == 1)
        {
            setStatus(Ship.STRIKE);
        }

        // clear drive usage flag
        this.setUsedDrives(false);

        // if any maneuvers at all, then set drive-used flag
        if (courseChange != 0 || speedChange != 0 || roll != 0 || jump != 0)
        {
            // Sideslip is not part of this test, so a move that only sideslips leaves the
            // used-drives flag false.
            this.setUsedDrives(true);
            if (hasMainDrive)
            {
                getMainDrive().setActive(true);
            }
        }

        // Has to run before the FTL test below, because getMovementSteps activates or deactivates
        // the drive according to the jump order.
        ms = getMovementSteps(courseChange, speedChange, sideslip, roll, jump, strike);

        // Prepare drive properly, including unslaving/resetting locks
        if (FTLDriveSystem != null)
        {
            if (FTLDriveSystem.isActive() == true)
            {
                this.prepareForFTL();
                addLog("Status", "High", "FTL Drives have been activated.");
                GameEngine ge = this.getGameEngine();
                if (ge != null)
                {
                    ge.addTurnReport("Status", "High",
                        this.getName() + " FTL Drives have been activated.");
                }
            }
        }

        // Save Past Positions/Heading
        xP = this.getXPosition();
        // The past values are saved before the position changes, and toXML reports them as pastX,
        // pastY and pastHeading.
        yP = this.getYPosition();
        shipSpeed = this.getSpeed();
        this.setPastX(xP);
        this.setPastY(yP);
        this.setPastHeading(this.getHeading());

        // Save *new* position
        this.setXPosition(xP + ms.First[0] + ms.Second[0]);
        // The new position is the start plus both legs; the legs are kept apart only for the
        // collision tests at the end.
        this.setYPosition(yP + ms.First[1] + ms.Second[1]);

        // Save new speed from speed change
        shipSpeed = shipSpeed + ms.SpeedChange;
        // Speed never goes below 0. getMovementSteps already limits the speed change, so this is a
        // second floor on the stored speed.
        if (shipSpeed < 0)
        {
            shipSpeed = 0;
        }
        this.setSpeed(shipSpeed);

        // Save heading for end of movement
        shipHeading = (int) ms.Heading[1];
        // Brings the heading back into 1..12 with one wrap in each direction. For example, heading
        // 11 with a turn of +3 gives 14 and then 2, and heading 1 with a turn of -2 gives -1 and
        // then 11.
        if (shipHeading <= 0)
        {
            shipHeading += 12;
        }
        if (shipHeading > 12)
        {
            shipHeading -= 12;
        }
        this.setHeading(shipHeading);

        // If roll - then toggle rolled variable
        if (ms.Roll)
        {
            // A roll flips the rolled flag, so two rolls in separate moves leave the ship as it
            // started.
            this.toggleRolled();
        }

        // If ship jumped - then set status
        if (ms.Jumping)
        {
            this.setStatus(Ship.JUMPED);
        }

        // If ship struck - then set status
        if (ms.Striking)
        {
            this.setStatus(Ship.STRIKE);
        }

        // Check both halves of the movement for collisions with heavenly bodies
        this.checkForCollisions(xP, yP, (xP + ms.First[0]), (yP + ms.First[1]));
        // The second leg starts where the first ended. If a collision on the first leg has already
        // moved and stopped the ship, this test still uses the planned path of the second leg.
        this.checkForCollisions((xP + ms.First[0]), (yP + ms.First[1]), (xP + ms.First[0] + ms.Second[0]), (yP + ms.First[1] + ms.Second[1]));
    }

    public void moveShip(int courseChange, int speedChange)
    {
        // Call the complete moveShip method with default settings for sideslip, roll, jump and strike
        moveShip(courseChange, speedChange, 0, 0, 0, 0);
    }

    /**
     * Applies one vector move from the ship's own orders string. Unlike the cinematic form it
     * stores the new velocity and course, does not change the speed field, and does not set the
     * used-drives flag itself; getMovementSteps(String) sets that flag.
     */
    public void moveShip()
    {
        // Move the ship according to its orders string
        MovementSteps ms;

        // In the vector case the first leg is always zero and the second is the full new velocity,
        // so the single collision test at the end covers the whole move.
        ms = this.getMovementSteps();

        // Prepare drive properly, including unslaving/resetting locks
        if (FTLDriveSystem != null)
        {
            if (FTLDriveSystem.isActive() == true)
            {
                this.prepareForFTL();
                addLog("Status", "High", "FTL Drives have been activated.");
                GameEngine ge = this.getGameEngine();
                if (ge != null)
                {
                    ge.addTurnReport("Status", "High",
                        this.getName() + " FTL Drives have been activated.");
                }
            }
        }

        // Save Past Positions/Heading
        double xP = this.getXPosition();
        double yP = this.getYPosition();
        this.setPastX(xP);
        this.setPastY(yP);
        this.setPastHeading(this.getHeading());

        // Save *new* position
        this.setXPosition(xP + ms.First[0] + ms.Second[0]);
        // The new velocity is the old velocity plus this turn's thrust, as built by
        // getMovementSteps(String), and it becomes the ship's velocity for the next turn.
        this.setYPosition(yP + ms.First[1] + ms.Second[1]);

        // Save the Velocity Vector
        this.setVelocity(ms.Second[0], ms.Second[1]);

        // Save Polar Speed and Course
        this.setCourse(ms.Second[0], ms.Second[1]);

        // Save heading for end of movement
        int shipHeading = (int) ms.Heading[1];
        if (shipHeading <= 0)
        {
            shipHeading += 12;
        }
        if (shipHeading > 12)
        {
            shipHeading -= 12;
        }
        this.setHeading(shipHeading);

        // If roll - then toggle rolled variable
        if (ms.Roll)
        {
            this.toggleRolled();
        }

        // If ship jumped - then set status
        if (ms.Jumping)
        {
            this.setStatus(Ship.JUMPED);
        }

        // If ship struck - then set status
        if (ms.Striking)
        {
            this.setStatus(Ship.STRIKE);
        }

        // check movement for collision with heavenly bodies
        this.checkForCollisions(xP, yP, (xP + ms.First[0] + ms.Second[0]), (yP + ms.First[1] + ms.Second[1]));
    }

    /**
     * Tests one straight segment against every heavenly body the engine lists. With no engine, no
     * list or an empty list nothing happens.
     */
    private void checkForCollisions(double fromX, double fromY, double toX, double toY)
    {
        SpaceObject p;
        ArrayList heavenlyBodies = null;
        GameEngine ge;

        //                       ** Heavenly Body Collisions **
        // Collide Against Heavenly Bodies
        ge = this.getGameEngine();
        if (ge == null)
        {
            return;
        }
        // Every body is tested against the original segment, even after an earlier body has
        // stopped the ship, so one move can cause more than one collision.
        heavenlyBodies = ge.getHeavenlyBodies();
        if (heavenlyBodies == null)
        {
            return;
        }
        if (heavenlyBodies.size() == 0)
        {
            return;
        }
        for (int i = 0; i < heavenlyBodies.size(); i++)
        {
            p = (SpaceObject) heavenlyBodies.get(i);

            // Test the movement segment against this body
            if (p.intersect(fromX, fromY, toX, toY) == true)
            {
                // Moves the ship back 0.1 along the unit direction of travel from the intersection
                // point. For example, moving from (0,0) to (10,0) and hitting at (6,0) leaves the
                // ship at (5.9,0).
                double[] result = p.intersectionPoint(fromX, fromY, toX, toY);
                double dx = toX - fromX, dy = toY - fromY;
                double length = Math.sqrt(dx * dx + dy * dy);
                dx = dx / length;
                dy = dy / length;

                // Stop just short of the intersection point
                this.setXPosition(result[0] - (0.1 * dx));
                this.setYPosition(result[1] - (0.1 * dy));
                // Speed and velocity are both zeroed, so the ship starts its next move from rest
                // in both the cinematic and the vector model.
                this.setSpeed(0);
                this.setVelocity(0.0, 0.0);
                addLog("Status", "High",
                    "Collision with " + p.getName() + ".");
                // After the log and report, the collision damage is dealt through takeDamage, so
                // armor, destruction logging and landed fighters are handled as for any other hit.
                ge = this.getGameEngine();
                if (ge != null)
                {
                    ge.addTurnReport("Status", "High",
                        this.getName() + " has collided with " + p.getName() + ".");
                }
                // Heavy damage from the collision
                takeDamage(new int[]
                        {
                            1000
                        });
            }
        }
    }

    // Return ghost position when orders are plotted
    public double getPlottedXPosition()
    {
        // The no-argument form plots from the ship's current orders string.
        boolean defaultOrders = false;

        return getPlottedXPosition(defaultOrders);
    }

    /**
     * Works out the end position without moving the ship. Note that getMovementSteps still sets
     * the used-drives, FTL drive and orders-valid state, so calling this changes that state as if
     * the plotted orders had been processed.
     */
    public double getPlottedXPosition(boolean defaultOrders)
    {
        MovementSteps ms;

        // If requested, use the default orders
        if (defaultOrders)
        {
            // If the game is cinematic, use no course or speed change
            if (this.getOptions().getCinematicMovement())
            {
                // In the cinematic case the default move keeps course and speed; in the vector
                // case the orders string "0" keeps the current velocity.
                ms = this.getMovementSteps(0, 0);
            }
            // If the game is inertial, set orders to zero
            else
            {
                ms = this.getMovementSteps("0");
            }
        }
        // Default case is to parse the orders in the ship
        else
        {
            ms = this.getMovementSteps();
        }

        // Both legs are added because the cinematic path splits the move in two; in the vector
        // case the first leg is zero.
        return (this.getXPosition() + ms.First[0] + ms.Second[0]);
    }

    public double getPlottedYPosition()
    {
        boolean defaultOrders = false;

        return getPlottedYPosition(defaultOrders);
    }

    public double getPlottedYPosition(boolean defaultOrders)
    {
        MovementSteps ms;

        // If requested, use the default orders
        if (defaultOrders)
        {
            // If the game is cinematic, use no course or speed change
            if (this.getOptions().getCinematicMovement())
            {
                ms = this.getMovementSteps(0, 0);
            }
            // If the game is inertial, set orders to zero
            else
            {
                ms = this.getMovementSteps("0");
            }
        }
        // Default case is to parse the orders in the ship
        else
        {
            ms = this.getMovementSteps();
        }

        return (this.getYPosition() + ms.First[1] + ms.Second[1]);
    }

    public int getPlottedHeading()
    {
        boolean defaultOrders = false;

        return getPlottedHeading(defaultOrders);
    }

    public int getPlottedHeading(boolean defaultOrders)
    {
        MovementSteps ms;

        // If requested, use the default orders
        if (defaultOrders)
        {
            // If the game is cinematic, use no course or speed change
            if (this.getOptions().getCinematicMovement())
            {
                ms = this.getMovementSteps(0, 0);
            }
            // If the game is inertial, set orders to zero
            else
            {
                ms = this.getMovementSteps("0");
            }
        }
        // Default case is to parse the orders in the ship
        else
        {
            ms = this.getMovementSteps();
        }

        // Same single-step wrap into 1..12 that moveShip applies to the stored heading.
        int shipHeading = (int) ms.Heading[1];
        if (shipHeading <= 0)
        {
            shipHeading += 12;
        }
        if (shipHeading > 12)
        {
            shipHeading -= 12;
        }

        return shipHeading;
    }

    public int getPlottedSpeed()
    {
        boolean defaultOrders = false;

        return getPlottedSpeed(defaultOrders);
    }

    public int getPlottedSpeed(boolean defaultOrders)
    {
        MovementSteps ms;

        // If requested, use the default orders
        if (defaultOrders)
        {
            // If the game is cinematic, use no course or speed change
            if (this.getOptions().getCinematicMovement())
            {
                ms = this.getMovementSteps(0, 0);
            }
            // If the game is inertial, set orders to zero
            else
            {
                ms = this.getMovementSteps("0");
            }
        }
        // Default case is to parse the orders in the ship
        else
        {
            ms = this.getMovementSteps();
        }

        // The result is not floored at 0, so a plot that asks to brake below zero can return a
        // negative speed, whereas moveShip stores 0.
        return (this.getSpeed() + ms.SpeedChange);
    }

    // Midpoint of the default move, where launched fighters start
    public double getFighterLaunchXPosition()
    {
        // Takes the midpoint of the default move, not of the ordered move. For example, x = 10
        // with a default plot ending at 16 gives 13.
        return (getXPosition() + getPlottedXPosition(true)) / 2;
    }

    public double getFighterLaunchYPosition()
    {
        return (getYPosition() + getPlottedYPosition(true)) / 2;
    }

    // Get Movement Steps using General Orders string
    public MovementSteps getMovementSteps()
    {
        // If the game is cinematic, parse the cinematic orders
        if (this.getOptions().getCinematicMovement())
        {
            // Ship Roll is in effect, then grab Sideslip and Roll
            if (getOptions().getShipRoll())
            {
                // Each order part is parsed from the same orders string; roll is read only when
                // the ship-roll option is on, and otherwise passed as 0.
                return getMovementSteps(
                    ParserUtilities.parseCinematicOrdersCourse(this.getOrders()),
                    ParserUtilities.parseCinematicOrdersSpeed(this.getOrders()),
                    ParserUtilities.parseCinematicOrdersSideslip(this.getOrders()),
                    ParserUtilities.parseCinematicOrdersRoll(this.getOrders()),
                    ParserUtilities.parseCinematicOrdersJump(this.getOrders()),
                    ParserUtilities.parseCinematicOrdersStrike(this.getOrders()));
            }
            // Ship Roll is not in effect, no roll
            else
            {
                return getMovementSteps(
                    ParserUtilities.parseCinematicOrdersCourse(this.getOrders()),
                    ParserUtilities.parseCinematicOrdersSpeed(this.getOrders()),
                    ParserUtilities.parseCinematicOrdersSideslip(this.getOrders()),
                    0,
                    ParserUtilities.parseCinematicOrdersJump(this.getOrders()),
                    ParserUtilities.parseCinematicOrdersStrike(this.getOrders()));
            }
        }
        else // Inertial Movement
        {
            // The vector path interprets the whole orders string itself, token by token.
            return getMovementSteps(this.getOrders());
        }
    }

    // Get Movement Steps for Course and Speed Change
    public MovementSteps getMovementSteps(int courseChange, int speedChange)
    {
        // Sideslip, roll, jump and strike default to 0, which is how the default-orders plot asks
        // for "no change".
        return getMovementSteps(courseChange, speedChange, 0, 0, 0, 0);
    }

    // Get Movement Steps from inputs
    public MovementSteps getMovementSteps(int courseChange, int speedChange, int sideslip, int roll, int jump, int strike)
    {
        // Turns cinematic order values into a two-leg MovementSteps. Strike cancels every other
        // order, jump cancels all manoeuvres, and a lost bridge or a hulk removes some or all of
        // them. Turns, roll and speed change are then clipped to the thrust, and each clip marks
        // the orders invalid. Besides returning the steps it activates or deactivates the FTL
        // drive and sets the orders-valid flag.
        MovementSteps ms;
        boolean isValid = true;
        int thrust = 0;
        int sum;
        // Speed and heading are read once at the start and are not changed here; moveShip applies
        // the result.
        int shipSpeed = this.getSpeed();
        int shipHeading = this.getHeading();
        double xfirst;
        double xsecond;
        double yfirst;
        double ysecond;
        boolean hasFTLDrive = (FTLDriveSystem == null) ? false : true;
        boolean hasMainDrive = (mainDriveSystem == null) ? false : true;

        // A strike order of any nonzero value zeroes all manoeuvres and the jump, although the
        // Striking flag below is set only for exactly 1.
        if (strike != 0)
        {
            courseChange = 0;
            speedChange = 0;
            sideslip = 0;
            roll = 0;
            jump = 0;
        }

        // jump (drop) prevents most all other kinds of movement
        if (jump != 0)
        {
            // A jump order with an FTL drive activates it now and drops course, speed, sideslip
            // and roll. Without a drive the orders are only marked invalid and the other
            // manoeuvres still go ahead.
            if (hasFTLDrive)
            {
                courseChange = 0;
                speedChange = 0;
                sideslip = 0;
                roll = 0;
                FTLDriveSystem.activate();
            }
            else
            {
                isValid = false;
            }
        }
        else
        {
            // ship doesn't want to jump so make sure
            if (hasFTLDrive)
            {
                // Deactivating whenever no jump is ordered means each call, including a plot,
                // cancels any earlier activation.
                FTLDriveSystem.deactivate();
            }
        }

        // Roll is a boolean sort of thing, if it's not zero, it's a one
        if (roll != 0)
        {
            // Any nonzero roll becomes 1, so roll always costs exactly one thrust in the sums
            // below.
            roll = 1;
        }

        // get thrust available for turns, speed changes and roll
        if (hasMainDrive)
        {
            // With no main drive thrust stays 0, and a moving ship then has every turn, roll and
            // speed change clipped away.
            thrust = mainDriveSystem.getCurrentThrust();
        }

        boolean isAdvanced = false;
        if (hasMainDrive)
        {
            // An "Advanced" drive lets the whole thrust be used for turning; a standard drive gets
            // half (see maxTurn below).
            isAdvanced = mainDriveSystem.getType().equals("Advanced");
        }

        // Cannot turn with a disabled command bridge
        // only if Core Systems is In Effect
        if (getOptions().getCoreSystems() && (shipCommandBridge.getSystemStatus().equals("Operational") == false))
        {
            // Command Bridge is not working
            courseChange = 0;
            // A non-operational bridge stops course, speed and roll changes, but sideslip and jump
            // are left alone.
            speedChange = 0;
            roll = 0;
        }
        // A hulk (life support gone, hull intact) keeps only jump and strike orders, and only when
        // the core-systems option is on.
        if (getOptions().getCoreSystems() && isHulk())
        {
            // hulk's cannot change speed, turn, or roll
            courseChange = 0;
            speedChange = 0;
            sideslip = 0;
            roll = 0;
        }

        // Clip turns, rolls and speed changes to the available thrust,
        // unless the ship is at rest and not accelerating
        boolean nonZeroSpeed = (shipSpeed > 0);
        // A ship at rest that does not change speed skips every thrust check. For example, at
        // speed 0 a turn of 5 with 2 thrust passes unclipped, but with newSpeed 0 both legs have
        // zero length and only the heading changes.
        boolean zeroSpeedAccel = ((shipSpeed == 0) && (speedChange != 0));
        if (nonZeroSpeed || zeroSpeedAccel)
        {
            // First the turn is cut to the manoeuvre limit, then the total thrust is brought down
            // by shrinking the speed change and, as a last step, dropping the roll.
            int maxTurn;
            // For example, a standard drive with thrust 5 allows floor(5/2) = 2 turn points, an
            // advanced drive with thrust 5 allows 5, and a thrust of exactly 1 allows 1 on either
            // drive.
            if (isAdvanced || (thrust == 1))
            {
                // advanced drive or low-thrust ships get full turn values
                maxTurn = thrust;
            }
            else
            {
                // normal drive values for turn
                maxTurn = (int) Math.floor((double) thrust / 2.0);
            }

            // check for sideslip
            if (sideslip != 0 && (Math.abs(2 * courseChange) + roll) > maxTurn)
            {
                // Impossible
                isValid = false;

                // clip to fit in available thrust
                if (courseChange < 0)
                {
                    // Test Course change as negative
                    courseChange = -maxTurn / 2;
                    // Sideslip counts two per course point, so the turn is cut to half the limit;
                    // for example, maxTurn 3 cuts a sideslip course of 2 (cost 4) to 1. Any roll
                    // is dropped with the clip.
                    roll = 0;
                }
                else
                {
                    // Test Course Change as positive
                    courseChange = maxTurn / 2;
                    roll = 0;
                }
            }
            else if (Math.abs(courseChange) + roll > maxTurn)
            {
                // check for normal turn
                // Impossible
                isValid = false;

                // clip to fit in available thrust
                if (courseChange < 0)
                {
                    // Test Course change as negative
                    courseChange = -maxTurn;
                    // Without sideslip the turn is cut to the full limit and the roll is dropped,
                    // so after this branch the turn alone fits within maxTurn.
                    roll = 0;
                }
                else
                {
                    // Test Course Change as positive
                    courseChange = maxTurn;
                    roll = 0;
                }
            }

            // check if we have overused thrust
            if (sideslip != 0)
            {
                // sideslip eats up two for every course change
                sum = roll + 2 * Math.abs(courseChange) + Math.abs(speedChange);
            }
            else
            {
                // normal turns only consume one thrust per move
                sum = roll + Math.abs(courseChange) + Math.abs(speedChange);
            }

            // Each pass moves the speed change one step toward 0. For example, thrust 4, course 2,
            // speed change +3 and no roll start at sum 5; one pass gives speed change +2 and sum
            // 4, and the loop ends with the orders marked invalid.
            while (thrust < sum)
            {
                // Impossible
                isValid = false;

                // first thrust can be taken from speed change
                if (speedChange < 0)
                {
                    // Test Speed change as negative
                    speedChange += 1;
                }
                // This test runs after the negative case, so a speed change of -1 that has just
                // reached 0 is not changed again in the same pass.
                if (speedChange > 0)
                {
                    // Test Speed change as positive
                    speedChange -= 1;
                }

                // check if we are done
                sum = roll + ((sideslip != 0) ? 2 : 1) * Math.abs(courseChange) + Math.abs(speedChange);
                // The roll is dropped only once the speed change is used up. Since the turn was
                // already cut to maxTurn, which never exceeds thrust, the loop can then end.
                if (speedChange == 0)
                {
                    // If the speed change happens to zero out, yet thrust is
                    // still overcommitted, then *roll* goes out the window...
                    // no other option
                    if (thrust < sum)
                    {
                        roll = 0;
                    }
                }
            }
        }

        // Cannot have negative speeds
        int newSpeed = shipSpeed + speedChange;
        // A braking order larger than the current speed is cut back to a full stop. For example,
        // speed 2 with change -4 gives newSpeed 0, and the reported speed change becomes -2.
        if (newSpeed < 0)
        {
            newSpeed = 0;
            speedChange = -shipSpeed;
        }

        // Calculate the movement vector
        double sign = 1.0;
        // sign carries the turn direction, because the half-turn below is taken from the absolute
        // course change.
        if (courseChange < 0)
        {
            sign = -1.0;
        }

        // Each leg covers half of the new speed. The heading is multiplied by 30 before
        // conversion, so twelve headings make a full turn; x uses sine and y uses cosine. For
        // example, heading 12, course +3 and speed 8 give a first leg of 4 at heading 13 (12 + 1)
        // and a second leg of 4 at heading 15.
        if (sideslip == 0)
        {
            // Half the turn in the first step, the rest in the second
            xfirst = (newSpeed / 2.0) *
                     Math.sin(MathUtil.toRadians((shipHeading +
                                         sign * Math.floor(Math.abs(
                                                 courseChange / 2.0))) * 30.0));
            // The second leg uses the full new heading, so an odd turn puts its larger half on the
            // second leg.
            xsecond = (newSpeed / 2.0) *
                      Math.sin(MathUtil.toRadians((shipHeading + courseChange) * 30.0));
            yfirst = (newSpeed / 2.0) *
                     Math.cos(MathUtil.toRadians((shipHeading +
                                         sign * Math.floor(Math.abs(
                                                 courseChange / 2.0))) * 30.0));
            ysecond = (newSpeed / 2.0) *
                      Math.cos(MathUtil.toRadians((shipHeading + courseChange) * 30.0));
        }
        else
        {
            // Sideslip Movement
            xfirst = (newSpeed / 2.0) *
                     Math.sin(MathUtil.toRadians((shipHeading +
                                         sign * Math.floor(Math.abs(
                                                 courseChange))) * 30.0));
            // With sideslip the first leg points along heading plus the course change and the
            // second along the old heading, so the ship moves sideways but ends facing the way it
            // started.
            xsecond = (newSpeed / 2.0) *
                      Math.sin(MathUtil.toRadians(shipHeading * 30.0));
            yfirst = (newSpeed / 2.0) *
                     Math.cos(MathUtil.toRadians((shipHeading +
                                         sign * Math.floor(Math.abs(
                                                 courseChange))) * 30.0));
            ysecond = (newSpeed / 2.0) *
                      Math.cos(MathUtil.toRadians(shipHeading * 30.0));
        }

        // SpeedChange reports the clipped value, so callers see what was actually applied and not
        // what was asked for.
        ms = new MovementSteps();
        ms.Valid = isValid;
        ms.SpeedChange = speedChange;
        ms.First[0] = xfirst;
        ms.First[1] = yfirst;
        ms.Second[0] = xsecond;
        ms.Second[1] = ysecond;
        ms.Roll = (roll == 1);
        // Jumping follows the drive's own state after the activate or deactivate call above; a
        // ship without a drive never reports jumping.
        ms.Jumping = hasFTLDrive ? FTLDriveSystem.isJumping() : false;
        ms.Striking = (strike == 1);

        if (sideslip == 0)
        {
            // Heading after the first half of the turn
            ms.Heading[0] = shipHeading + (int) (sign * Math.floor(
                        Math.abs(courseChange / 2.0)));
            if (ms.Heading[0] <= 0)
            {
                ms.Heading[0] += 12;
            }
            if (ms.Heading[0] > 0)
            {
                ms.Heading[0] -= 12;
            }
            // Heading after the full turn
            ms.Heading[1] = shipHeading + courseChange;
            if (ms.Heading[1] <= 0)
            {
                ms.Heading[1] += 12;
            }
            if (ms.Heading[1] > 0)
            {
                ms.Heading[1] -= 12;
            }
        }
        else
        {
            // With sideslip the heading does not change, so both entries hold the starting
            // heading.
            ms.Heading[0] = shipHeading;
            ms.Heading[1] = shipHeading;
        }

        // Set the order valid flag
        this.setOrdersValid(isValid);

        // The orders-valid flag has already been set from isValid, so callers that ignore ms.Valid
        // can still read validity from the ship.
        return ms;
    }

    /**
     * Interprets a vector orders string token by token. Thrust moves the ship along whatever
     * heading has been reached at that point, so turns placed before thrust change its direction.
     * Turns, pushes and rolls spend thrust and manoeuvre points, and the result adds this turn's
     * change to the current velocity. It also sets the used-drives, FTL and orders-valid state.
     */
    public MovementSteps getMovementSteps(String orders)
    {
        // Return movement steps after examining the orders string
        MovementSteps ms;
        boolean isValid = true;
        boolean isAdvanced = false;
        boolean activateFTLDrive = false;

        // Decide if we have drives
        boolean hasFTLDrive = (FTLDriveSystem == null) ? false : true;
        boolean hasMainDrive = (mainDriveSystem == null) ? false : true;

        // Set the drive-used flag to false and process orders
        this.setUsedDrives(false);

        // The drive type is read before the orders are replaced below, so a lost bridge or a hulk
        // still parses with the normal limits, just with the empty string "0".
        if (hasMainDrive)
        {
            isAdvanced = mainDriveSystem.getType().equals("Advanced");
        }

        // If Core Systems are in effect, check for a command bridge
        if (getOptions().getCoreSystems() && (shipCommandBridge.getSystemStatus().equals("Operational") == false))
        {
            // Make sure that no movement is ordered
            orders = "0";
        }
        // Replacing the whole string with "0" also drops jump and strike tokens, unlike the
        // cinematic path, where a lost bridge keeps jump and strike.
        if (getOptions().getCoreSystems() && isHulk())
        {
            // hulk cannot move
            orders = "0";
        }

        // Manoeuvre points follow the same rules as maxTurn in the cinematic path. For example,
        // thrust 5 gives 2 points on a standard drive and 5 on an advanced drive, and thrust 1
        // gives 1.
        int availableThrust = 0;
        int availableManuever = 0;

        if (mainDriveSystem != null)
        {
            availableThrust = mainDriveSystem.getCurrentThrust();
            availableManuever = availableThrust / 2;
        }

        if (isAdvanced)
        {
            availableManuever = availableThrust;
        }

        if (availableThrust == 1)
        {
            availableManuever = 1;
        }

        // Now process any orders
        int value;
        int order;
        double ordersXVelocity = 0;
        double ordersYVelocity = 0;
        boolean executePushPort = false;
        boolean executePushStarboard = false;
        boolean executePushAft = false;

        // Upper-casing before tokenising makes order letters case-insensitive for ParserUtilities.
        orders = orders.toUpperCase();
        // '+', '-', ',' and '.' are delimiters, so a token never carries a sign and direction has
        // to come from the order code itself.
        StringTokenizer st = new StringTokenizer(orders, " \t\n\r\f+,.-");
        // The heading is tracked as the tokens are read and is not wrapped here; the caller wraps
        // the final value.
        int currentHeading = this.getHeading();
        int roll = 0;
        int strike = 0;
        while (st.hasMoreTokens())
        {
            String token = st.nextToken();
            try
            {
                // A token that does not parse as a number gets the value 0, so a bare order token
                // has no magnitude, such as a main-thrust token adding nothing.
                value = ParserUtilities.parseInteger(token);
            }
            catch (Exception e)
            {
                value = 0;
            }

            order = ParserUtilities.parseVectorOrder(token);
            switch (order)
            {
            case 0: // Main thrust
                // Thrust beyond what is left is cut to the remainder and marked invalid. For
                // example, 4 left and a token of 6 applies 4 and leaves 0 for later tokens.
                if (value > availableThrust)
                {
                    isValid = false;
                    value = availableThrust;
                }
                availableThrust -= value;
                this.setUsedDrives(true);
                if (hasMainDrive)
                {
                    getMainDrive().setActive(true);
                }
                ordersXVelocity += value * MathUtil.X(currentHeading);
                ordersYVelocity += value * MathUtil.Y(currentHeading);
                break;
            case 1: // Turn, heading decreases
                // A standard drive needs thrust left to turn, while an advanced drive only needs
                // manoeuvre points. Each turn token costs one manoeuvre point (and one thrust
                // point on a standard drive) whatever its value, and shifts the heading by that
                // value.
                if (false == (isAdvanced || availableThrust > 0))
                {
                    isValid = false;
                    break;
                }
                if (availableManuever <= 0)
                {
                    isValid = false;
                    break;
                }
                if (!isAdvanced)
                {
                    availableThrust--;
                }
                availableManuever--;
                currentHeading -= value;
                this.setUsedDrives(true);
                if (hasMainDrive)
                {
                    getMainDrive().setActive(true);
                }
                break;
            case 2: // Turn, heading increases
                if (false == (isAdvanced || availableThrust > 0))
                {
                    isValid = false;
                    break;
                }
                if (availableManuever <= 0)
                {
                    isValid = false;
                    break;
                }
                if (!isAdvanced)
                {
                    availableThrust--;
                }
                availableManuever--;
                currentHeading += value;
                this.setUsedDrives(true);
                if (hasMainDrive)
                {
                    getMainDrive().setActive(true);
                }
                break;
            case 3: // Push to port side
                // Each push direction may be used once per orders string; a repeat is marked
                // invalid and ignored. A push is at most 1 and costs one thrust point and one
                // manoeuvre point.
                if (executePushPort)
                {
                    isValid = false;
                    break;
                }
                if (value > 1)
                {
                    isValid = false;
                    value = 1;
                }
                if (value > availableThrust || value > availableManuever)
                {
                    isValid = false;
                    break;
                }
                availableThrust--;
                availableManuever--;
                // The push direction is taken relative to the current heading: port is three steps
                // lower, starboard three higher and aft six, so it follows any turn made earlier
                // in the string.
                ordersXVelocity += value * MathUtil.X(currentHeading - 3);
                ordersYVelocity += value * MathUtil.Y(currentHeading - 3);
                executePushPort = true;
                this.setUsedDrives(true);
                if (hasMainDrive)
                {
                    getMainDrive().setActive(true);
                }
                break;
            case 4: // Push to starboard side
                if (executePushStarboard)
                {
                    isValid = false;
                    break;
                }
                if (value > 1)
                {
                    isValid = false;
                    value = 1;
                }
                if (value > availableThrust || value > availableManuever)
                {
                    isValid = false;
                    break;
                }
                availableThrust--;
                availableManuever--;
                ordersXVelocity += value * MathUtil.X(currentHeading + 3);
                ordersYVelocity += value * MathUtil.Y(currentHeading + 3);
                executePushStarboard = true;
                this.setUsedDrives(true);
                if (hasMainDrive)
                {
                    getMainDrive().setActive(true);
                }
                break;
            case 5: // Push to aft
                if (executePushAft)
                {
                    isValid = false;
                    break;
                }
                if (value > 1)
                {
                    isValid = false;
                    value = 1;
                }
                if (value > availableThrust || value > availableManuever)
                {
                    isValid = false;
                    break;
                }
                availableThrust--;
                availableManuever--;
                ordersXVelocity += value * MathUtil.X(currentHeading + 6);
                ordersYVelocity += value * MathUtil.Y(currentHeading + 6);
                executePushAft = true;
                this.setUsedDrives(true);
                if (hasMainDrive)
                {
                    getMainDrive().setActive(true);
                }
                break;
            case 6: // Roll
                // A roll needs both a thrust point and a manoeuvre point even on an advanced
                // drive; a second roll token just spends points again, since roll stays 1.
                if (availableThrust <= 0 || availableManuever <= 0)
                {
                    isValid = false;
                    break;
                }
                availableThrust--;
                availableManuever--;
                roll = 1;
                this.setUsedDrives(true);
                if (hasMainDrive)
                {
                    getMainDrive().setActive(true);
                }
                break;
            // Codes 7 and 8 both only record that a jump was asked for; the drive is switched
            // after all tokens are read.
            case 7: // FTL jump
                activateFTLDrive = true;
                this.setUsedDrives(true);
                break;
            case 8: // FTL jump
                activateFTLDrive = true;
                this.setUsedDrives(true);
                break;
            // A strike token sets only the striking flag here; any other tokens in the string are
            // still applied.
            case 9: // Striking its Colors
                strike = 1;
                break;
            default: // Ignore non-order tokens
                break;
            }
        }

        // check for activation of the FTL drive
        if (activateFTLDrive)
        {
            // Activating only after the loop means the position of the jump token in the string
            // does not matter. Without an FTL drive the orders are marked invalid.
            if (hasFTLDrive)
            {
                FTLDriveSystem.activate();
            }
            else
            {
                isValid = false;
            }
        }
        else
        {
            // ship doesn't want to jump so make sure
            if (hasFTLDrive)
            {
                FTLDriveSystem.deactivate();
            }
        }

        // SpeedChange is always 0 in the vector model; speed is carried by the velocity instead.
        ms = new MovementSteps();
        ms.Valid = isValid;
        ms.SpeedChange = 0;
        ms.XVelocity = ordersXVelocity;
        ms.YVelocity = ordersYVelocity;
        ms.First[0] = 0;
        ms.First[1] = 0;
        // The first leg is zero and the second is the new velocity, which moveShip stores as the
        // velocity for the next turn.
        ms.Second[0] = this.getXVelocity() + ordersXVelocity;
        ms.Second[1] = this.getYVelocity() + ordersYVelocity;
        ms.Heading[0] = 0;
        // The final heading can lie outside 1..12 after several turns; moveShip and
        // getPlottedHeading wrap it once.
        ms.Heading[1] = currentHeading;
        ms.Roll = (roll == 1);
        ms.Striking = (strike == 1);
        ms.Jumping = hasFTLDrive ? FTLDriveSystem.isJumping() : false;

        // Set the order valid flag
        this.setOrdersValid(isValid);

        return ms;
    }

    /**
     * Fires every operational, not-yet-fired weapon at one object, ignoring which fire control any
     * weapon is slaved to. Nothing happens for a null target, a lost bridge (core option on) or no
     * operational fire control. Any active FTL drive is deactivated and the change logged first.
     */
    public void fireAllWeaponsAt(SpaceObject o)
    {
        Weapon w;
        Object obj;
        boolean writeLog = false;

        if (o == null)
        {
            return;
        }

        // Check for disabled Command Bridge
        if (getOptions().getCoreSystems() && (shipCommandBridge.getSystemStatus().equals("Operational") == false))
        {
            // Command Bridge is not working
            return;
        }

        // Check for no active fire controls
        if (this.getNumberOfActiveFireControls() == 0)
        {
            return;
        }

        // writeLog is local and starts false, so the deactivation is logged once per call; later
        // calls find the drive inactive and log nothing.
        if (this.FTLDriveSystem != null)
        {
            if (this.FTLDriveSystem.isActive() == true)
            {
                this.FTLDriveSystem.deactivate();
                // log the deactivation only once
                if (writeLog == false)
                {
                    // Add to ship log
                    addLog("Status", "High", "FTL Drives have been deactivated.");
                    GameEngine ge = this.getGameEngine();

                    // Update turn reports if game engine is running
                    if (ge != null)
                    {
                        ge.addTurnReport("Status", "High",
                            this.getName() + " FTL Drives have been deactivated.");
                    }
                    writeLog = true;
                }
            }
        }

        // Weapons
        for (int i = 0; i < weaponSystems.size(); i++)
        {
            obj = (Object) weaponSystems.get(i);
            w = (Weapon) obj;
            if (w.getSystemStatus().equals("Operational"))
            {
                if (!w.hasFired())
                {
                    // Weapons already marked fired are skipped, so when
                    // fireWeaponsInPrioritySequence calls this three times, a weapon that fired at
                    // the primary target is not fired again at a later one.
                    w.fireAt(this, o);
                }
            }
        }
    }

    /**
     * For each operational fire control with a nonzero target, fires that control's slaved weapons
     * that are operational and not yet fired. Any active FTL drive is deactivated on the first
     * such fire control.
     */
    public void fireTargetedWeapons()
    {
        FireControl fc = null;
        Weapon w;
        Iterator Weapons;
        ArrayList FireControls = null;
        int id;
        boolean hasFTLDrive = (this.FTLDriveSystem == null) ? false : true;

        // getActiveFireControls always returns a list, possibly empty, so with no operational fire
        // control the loop simply does nothing.
        FireControls = getActiveFireControls();
        if (FireControls == null)
        {
            return;
        }

        for (int j = 0; j < FireControls.size(); j++)
        {
            // writeLog is reset for each fire control, but the drive is already inactive after the
            // first one, so the deactivation is logged at most once per call.
            boolean writeLog = false;
            fc = (FireControl) FireControls.get(j);


            if (fc != null)
            {
                if (fc.getTargetId() != 0)
                {
                    id = fc.getTargetId();
                    // The target is looked up once per fire control and shared by all its slaved
                    // weapons.
                    SpaceObject target = getGameEngine().getShipById(id);

                    // Heavenly bodies between ship and target are tested
                    // but do not block the fire
                    SpaceObject so;
                    ArrayList heavenlyBodies;

                    heavenlyBodies = this.getGameEngine().getHeavenlyBodies();
                    for (int i = 0; i < heavenlyBodies.size(); i++)
                    {
                        so = (SpaceObject) heavenlyBodies.get(i);
                        if (so.intersect(this, target) == true)
                        {
                        }
                    } // for each heavenly body

                    // The FTL drive is deactivated as soon as a fire control has a target, before
                    // any slaved weapon is checked.
                    if (hasFTLDrive)
                    {
                        if (FTLDriveSystem.isActive() == true)
                        {
                            FTLDriveSystem.deactivate();
                            // log the deactivation only once
                            if (writeLog == false)
                            {
                                // Add to ship log
                                addLog("Status", "High", "FTL Drives have been deactivated.");
                                GameEngine ge = this.getGameEngine();

                                // Update turn reports if game engine is running
                                if (ge != null)
                                {
                                    ge.addTurnReport("Status", "High",
                                        this.getName() + " FTL Drives have been deactivated.");
                                }
                                writeLog = true;
                            }
                        }
                    }

                    // If there are weapons "slaved" to this fire control
                    // and they are operational and have not fired yet this
                    //  round then "fire" at the target
                    if (fc.getSlavedWeapons() != null)
                    {
                        // The slaved list is read from the fire control each time, so weapons
                        // released by unslaveWeapons or evaluateFireControlTargets are no longer
                        // fired here.
                        Weapons = fc.getSlavedWeapons().iterator();
                        while (Weapons.hasNext())
                        {
                            w = (Weapon) Weapons.next();
                            if (w.getSystemStatus().equals("Operational"))
                            {
                                if (!w.hasFired())
                                {
                                    w.fireAt(this, target);
                                }
                            }
                        }
                    }
                }
            }
        } // For each Fire Control
    }

    /**
     * Called once for missile defense and once for ship targets. A weapon qualifies if it is a
     * point-defense weapon, a class-1 beam battery, a class-1 kinetic gun or a pulser, and only if
     * it is operational and has not fired. The flag selects whether shots go at non-ship objects
     * (true) or ships (false).
     */
    public void firePointDefense(boolean missileDefense)
    {
        Weapon w;
        SpaceObject so;
        BeamBattery bb;
        KineticGun kg;

        for (int i = 0; i < weaponSystems.size(); i++)
        {
            w = ((Weapon) weaponSystems.get(i));
            // Weapons that already fired, for example in the missile pass, are skipped, so the
            // order in which the two passes run decides what each weapon is used against.
            if (!w.hasFired() && w.getSystemStatus().equals("Operational"))
            {
                // class one beams and kinetic guns can act as point defense
                boolean class1Beam = false;
                if (w instanceof BeamBattery)
                {
                    bb = (BeamBattery) w;
                    if (bb.getRating() == 1)
                    {
                        class1Beam = true;
                    }
                }
                if (w instanceof KineticGun)
                {
                    kg = (KineticGun) w;
                    if (kg.getRating() == 1)
                    {
                        class1Beam = true;
                    }
                }
                // so can pulsers
                if (w instanceof Pulser)
                {
                    class1Beam = true;
                }

                if (w.isPointDefense() || class1Beam)
                {
                    // fire point defense or pds beam attacks if it has a target
                    if (w.getTargetId() != 0 || w.getTarget() != null)
                    {
                        // The object is always fetched by target id, even when only the target
                        // object is set, so a weapon with id 0 depends on what getObjectById
                        // returns for 0.
                        so = getGameEngine().getObjectById(w.getTargetId());
                        if (so != null)
                        {
                            // The same weapon list serves both passes; isShip decides which pass
                            // may fire at the object.
                            if (so.isShip())
                            {
                                // do only if not firing at missiles
                                if (!missileDefense)
                                {
                                    w.fireAt(this, so);
                                }
                            }
                            else // do only if firing at missiles
                            {
                                if (missileDefense)
                                {
                                    w.fireAt(this, so);
                                }
                            }
                        }
                    }
                }
            }
        }

        return;
    }

    /**
     * Uses getPrimaryTarget, getSecondaryTarget and getTertiaryTarget, so the order of fire
     * controls in the electronics list sets the target priority; a missing target is a null that
     * fireAllWeaponsAt ignores.
     */
    public void fireWeaponsInPrioritySequence()
    {
        // This function will determine the target, and then fire into that target
        // Target order is as follows:
        // 0 - Primary Target or Position
        // 1 - Secondary Target or Position
        // 2 - Tertiary Target or Position
        SpaceObject o;

        // Declare the primary target
        o = getPrimaryTarget();
        fireAllWeaponsAt(o);

        // Declare the secondary target
        o = getSecondaryTarget();
        fireAllWeaponsAt(o);

        // Declare the tertiary target
        o = getTertiaryTarget();
        fireAllWeaponsAt(o);
    }

    /**
     * Clears the fired marker on every weapon, whatever its status, so canFire and the has-fired
     * queries start fresh.
     */
    public void resetWeapons()
    {
        // This function resets the fired variables on all weapons
        Object obj;
        Weapon w;

        for (int i = 0; i < weaponSystems.size(); i++)
        {
            obj = (Object) weaponSystems.get(i);
            w = (Weapon) obj;
            w.resetFired();
        }
    }

    // Resolve any damaged core systems
    public void resolveCoreSystems()
    {
        // Runs the per-turn effects of damaged core systems when the core-systems option is on. A
        // damaged bridge and life support each count down, and a damaged power core is lost on a
        // d6 roll of 5 or more, which then deals its damage through takeDamage.
        int pCoreDamage[];

        if (this.getOptions().getCoreSystems() == false)
        {
            return;
        }

        // deal with command
        if (shipCommandBridge.getSystemStatus().equals("Damaged"))
        {
            // Whatever happens when the countdowns end is handled inside those systems' own
            // classes.
            shipCommandBridge.decrementTurnsDisabled();
        }
        // deal with life support
        if (shipLifeSupport.getSystemStatus().equals("Damaged"))
        {
            shipLifeSupport.decrementTurnsRemaining();
        }
        // take damage to reactor
        if (shipPowerCore.getSystemStatus().equals("Damaged"))
        {
            if (Dice.rollD6() >= 5)
            {
                // reactor destroyed
                shipPowerCore.setDestroyed();
                pCoreDamage = new int[]{2000};
                takeDamage(pCoreDamage);
            }
        }

        return;
    }

    /**
     * Any missile salvo among the engine's active objects whose target id equals this ship's id
     * counts, whichever team launched it.
     */
    public boolean hasMissileSalvoThreat()
    {
        MissileSalvo ms;
        GameEngine engine;
        SpaceObject so;
        ArrayList objectList;
        int shipId;

        // This function identifies if a missile salvo is a current threat
        //  this turn
        // Get the game engine
        engine = getGameEngine();
        objectList = engine.getActiveObjects();
        shipId = getId();

        // Check each object
        for (int i = 0; i < objectList.size(); i++)
        {
            so = (SpaceObject) objectList.get(i);
            if (so instanceof MissileSalvo)
            {
                ms = (MissileSalvo) so;
                // Compared by id only, so a salvo is a threat here whether it came from an enemy
                // or a friend.
                if (ms.getTargetId() == shipId)
                {
                    // OK, here is the threat
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasFighterThreat()
    {
        FighterGroup fg;
        GameEngine engine;
        SpaceObject so;
        ArrayList objectList;
        int shipId;

        // This function identifies if an enemy fighter group is a current threat
        //  this turn
        // Get the game engine
        engine = getGameEngine();
        objectList = engine.getActiveObjects();
        shipId = getId();

        // Check each object
        for (int i = 0; i < objectList.size(); i++)
        {
            so = (SpaceObject) objectList.get(i);

            if (so instanceof FighterGroup)
            {
                // Cast to a FighterGroup Object
                fg = (FighterGroup) so;

                // Check other teams for fighters targeted at us
                if (this.getTeam().equals(fg.getTeam()) == false)
                {
                    // Unlike the salvo check, fighters count only when their team differs from
                    // this ship's team.
                    if (fg.getTargetId() == shipId)
                    {
                        // OK, here is the threat
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // Beams
    public boolean hasBeams()
    {
        // Like the other weapon queries that begin with a fire-control count, this reports false
        // when no fire control is operational, even if the weapon itself works. The point-defense,
        // scattergun, fighter-bay, launched-weapon and vapour-shroud queries skip that step.
        Weapon w;
        Iterator Weapons;

        // Count active fire controls
        int count = this.getNumberOfActiveFireControls();

        // Check for no active fire controls
        if (count == 0)
        {
            return false;
        }

        Weapons = this.getWeaponSystems().iterator();
        while (Weapons.hasNext())
        {
            w = (Weapon) Weapons.next();
            if (w instanceof BeamBattery)
            {
                BeamBattery beam = (BeamBattery) w;
                if (beam.isOperational() == true)
                {
                    return true;
                }
            }
        }

        return false;
    }

    // Pulse Torps
    public boolean hasPulseTorps()
    {
        Weapon w;
        Iterator Weapons;

        // Count active fire controls
        int count = this.getNumberOfActiveFireControls();

        // Check for no active fire controls
        if (count == 0)
        {
            return false;
        }

        Weapons = this.getWeaponSystems().iterator();
        while (Weapons.hasNext())
        {
            w = (Weapon) Weapons.next();
            if (w instanceof PulseTorpedo)
            {
                PulseTorpedo pt = (PulseTorpedo) w;
                if (pt.isOperational() == true)
                {
                    return true;
                }
            }
        }

        return false;
    }

    // Grasers
    public boolean hasGrasers()
    {
        Weapon w;
        Iterator Weapons;

        // Count active fire controls
        int count = this.getNumberOfActiveFireControls();

        // Check for no active fire controls
        if (count == 0)
        {
            return false;
        }

        Weapons = this.getWeaponSystems().iterator();
        while (Weapons.hasNext())
        {
            w = (Weapon) Weapons.next();
            if (w instanceof Graser)
            {
                Graser gr = (Graser) w;
                if (gr.isOperational() == true)
                {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasAntiMatterTorpedos()
    {
        Weapon w;
        Iterator Weapons;

        // Count active fire controls
        int count = this.getNumberOfActiveFireControls();

        // Check for no active fire controls
        if (count == 0)
        {
            return false;
        }

        Weapons = this.getWeaponSystems().iterator();
        while (Weapons.hasNext())
        {
            w = (Weapon) Weapons.next();
            if (w instanceof AntiMatterTorpedoLauncher)
            {
                AntiMatterTorpedoLauncher amtl = (AntiMatterTorpedoLauncher) w;
                if (amtl.isOperational() == true)
                {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasKineticGuns()
    {
        Weapon w;
        Iterator Weapons;

        // Count active fire controls
        int count = this.getNumberOfActiveFireControls();

        // Check for no active fire controls
        if (count == 0)
        {
            return false;
        }

        Weapons = this.getWeaponSystems().iterator();
        while (Weapons.hasNext())
        {
            w = (Weapon) Weapons.next();
            if (w instanceof KineticGun)
            {
                KineticGun kg = (KineticGun) w;
                if (kg.isOperational() == true)
                {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasSalvoMissiles()
    {
        Weapon w;
        Iterator Weapons;
        // An operational rack returns true at once. Otherwise the result needs an operational
        // launcher together with the hasAmmo flag, which is also set when an operational magazine
        // reports one available.
        boolean hasLauncher = false;
        boolean hasAmmo = true;

        // Count active fire controls
        int count = this.getNumberOfActiveFireControls();

        // Check for no active fire controls
        if (count == 0)
        {
            return false;
        }

        Weapons = this.getWeaponSystems().iterator();
        while (Weapons.hasNext())
        {
            w = (Weapon) Weapons.next();
            if (w instanceof SalvoMissileRack)
            {
                SalvoMissileRack smr = (SalvoMissileRack) w;
                if (smr.isOperational())
                {
                    return true;
                }
            }
            if (w instanceof SalvoMissileLauncher)
            {
                SalvoMissileLauncher sml = (SalvoMissileLauncher) w;
                if (sml.isOperational())
                {
                    hasLauncher = true;
                }
            }
            if (w instanceof SalvoMissileMagazine)
            {
                SalvoMissileMagazine smm = (SalvoMissileMagazine) w;
                if (smm.isOperational() && smm.isOneAvailable())
                {
                    hasAmmo = true;
                }
            }
        }
        if (hasLauncher && hasAmmo)
        {
            return true;
        }
        return false;
    }

    public boolean hasPlasmaBolts()
    {
        Weapon w;
        Iterator Weapons;

        // Count active fire controls
        int count = this.getNumberOfActiveFireControls();

        // Check for no active fire controls
        if (count == 0)
        {
            return false;
        }

        Weapons = this.getWeaponSystems().iterator();
        while (Weapons.hasNext())
        {
            w = (Weapon) Weapons.next();
            if (w instanceof PlasmaBoltLauncher)
            {
                PlasmaBoltLauncher pbl = (PlasmaBoltLauncher) w;
                if (pbl.isOperational())
                {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasNovaCannon()
    {
        Weapon w;
        Iterator Weapons;

        // Count active fire controls
        int count = this.getNumberOfActiveFireControls();

        // Check for no active fire controls
        if (count == 0)
        {
            return false;
        }

        Weapons = this.getWeaponSystems().iterator();
        while (Weapons.hasNext())
        {
            w = (Weapon) Weapons.next();
            if (w instanceof NovaCannon)
            {
                NovaCannon nc = (NovaCannon) w;
                if (nc.isOperational())
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * screens use this: an operational nova cannon that has fired collapses them. A cannon that is
     * no longer operational does not count, and without an operational fire control the answer is
     * always false.
     */
    public boolean hasFiredNovaCannon()
    {
        Weapon w;
        Iterator weapons;

        // Count active fire controls
        int count = this.getNumberOfActiveFireControls();

        // Check for no active fire controls
        if (count == 0)
        {
            return false;
        }

        // See if a Nova Cannon has fired
        weapons = this.getWeaponSystems().iterator();
        while (weapons.hasNext())
        {
            // Check each weapon on the ship
            w = (Weapon) weapons.next();
            if (w instanceof NovaCannon)
            {
                // If the weapon is a Nova Cannon, then see if it has fired
                NovaCannon nc = (NovaCannon) w;
                if (nc.isOperational() && nc.hasFired())
                {
                    // This Nova Cannon has fired
                    return true;
                }
            }
        }

        // No nova cannon has been fired
        return false;
    }

    /**
     * Reports any operational fighter bay that is active; that active state is set elsewhere when
     * a launch or landing happens.
     */
    public boolean hasLaunchedOrLandedFighters()
    {
        Weapon w;
        Iterator Weapons;

        // go through and see if the ship has launched or landed any fighters
        Weapons = this.getWeaponSystems().iterator();
        while (Weapons.hasNext())
        {
            w = (Weapon) Weapons.next();
            if (w instanceof FighterBay)
            {
                FighterBay aBay = (FighterBay) w;
                if (aBay.isOperational() && aBay.isActive())
                {
                    // this fighter bay is active, action was taken
                    return true;
                }
            }
        }

        // No active fighter bay found
        return false;
    }

    public boolean hasWaveGun()
    {
        Weapon w;
        Iterator weapons;

        // Count active fire controls
        int count = this.getNumberOfActiveFireControls();

        // Check for no active fire controls
        if (count == 0)
        {
            return false;
        }

        weapons = this.getWeaponSystems().iterator();
        while (weapons.hasNext())
        {
            w = (Weapon) weapons.next();
            if (w instanceof WaveGun)
            {
                WaveGun wg = (WaveGun) w;
                if (wg.isOperational())
                {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasFiredWaveGun()
    {
        Weapon w;
        Iterator weapons;

        // Count active fire controls
        int count = this.getNumberOfActiveFireControls();

        // Check for no active fire controls
        if (count == 0)
        {
            return false;
        }

        // See if a Wave Gun has fired
        weapons = this.getWeaponSystems().iterator();
        while (weapons.hasNext())
        {
            // Check each weapon on the ship
            w = (Weapon) weapons.next();
            if (w instanceof WaveGun)
            {
                // If the weapon is a Wave Gun, then see if it has fired
                WaveGun wg = (WaveGun) w;
                if (wg.isOperational() && wg.hasFired())
                {
                    // This Wave Gun has fired
                    return true;
                }
            }
        }

        // No Wave Gun has been fired
        return false;
    }

    // Pulser
    public boolean hasPulsers()
    {
        Weapon w;
        Iterator weapons;

        // Count active fire controls
        int count = this.getNumberOfActiveFireControls();

        // Check for no active fire controls
        if (count == 0)
        {
            return false;
        }

        // See if pulser is on board
        weapons = this.getWeaponSystems().iterator();
        while (weapons.hasNext())
        {
            w = (Weapon) weapons.next();
            if (w instanceof Pulser)
            {
                Pulser p = (Pulser) w;
                if (p.isOperational())
                {
                    return true;
                }
            }
        }

        // No Pulsers on board
        return false;
    }

    /**
     * Needs an operational shroud; whether it is active is left to hasActiveVapourShroud.
     * movementOrdersToXML and combatOrdersToXML use this to decide whether to write a Defenses
     * element.
     */
    public boolean hasVapourShroud()
    {
        Defense d;
        Iterator defs;

        // see if a vapour shroud is on board
        defs = this.getDefenseSystems().iterator();
        while (defs.hasNext())
        {
            d = (Defense) defs.next();
            if (d instanceof VapourShroud)
            {
                VapourShroud vp = (VapourShroud) d;
                if (vp.isOperational())
                {
                    // yes, at least one vapour shroud is on board
                    return true;
                }
            }
        }

        // No vapour shrouds found
        return false;
    }

    public boolean hasActiveVapourShroud()
    {
        Defense d;
        Iterator defs;

        // See if a vapour shroud is on board and active
        defs = this.getDefenseSystems().iterator();
        while (defs.hasNext())
        {
            d = (Defense) defs.next();
            if (d instanceof VapourShroud)
            {
                VapourShroud vp = (VapourShroud) d;
                if (vp.isOperational() && vp.isActive())
                {
                    // yes, at least one active vapour shroud is on board
                    return true;
                }
            }
        }

        // No vapour shrouds found
        return false;
    }

    /**
     * Returns the first vapour shroud in the defense list whatever its status, or null when none
     * is carried.
     */
    public VapourShroud getVapourShroud()
    {
        Defense d;
        Iterator defs;

        // See if a vapour shroud is on board
        defs = this.getDefenseSystems().iterator();
        while (defs.hasNext())
        {
            d = (Defense) defs.next();
            if (d instanceof VapourShroud)
            {
                // Return the vapour shroud
                VapourShroud vp = (VapourShroud) d;
                return vp;
            }
        }

        // No vapour shrouds found
        return null;
    }

    /**
     * Reports whether any weapon of a launching type is carried, whatever its status, and needs no
     * fire control.
     */
    public boolean hasLaunchedWeapons()
    {
        Weapon w;
        Iterator Weapons;

        // go through and see if the ship carries any weapons that launch objects
        Weapons = this.getWeaponSystems().iterator();
        while (Weapons.hasNext())
        {
            w = (Weapon) Weapons.next();
            if (w instanceof MissileLauncher)
            {
                return true;
            }
            else if (w instanceof SalvoMissileRack)
            {
                return true;
            }
            else if (w instanceof SalvoMissileLauncher)
            {
                return true;
            }
            else if (w instanceof PlasmaBoltLauncher)
            {
                return true;
            }
            else if (w instanceof AntiMatterTorpedoLauncher)
            {
                return true;
            }
            else if (w instanceof NovaCannon)
            {
                return true;
            }
            else if (w instanceof WaveGun)
            {
                return true;
            }
            else if (w instanceof FighterBay)
            {
                return true;
            }
        }

        // No launching weapons found
        return false;
    }

    public boolean hasFighterBay()
    {
        Weapon w;
        Iterator Weapons;

        Weapons = this.getWeaponSystems().iterator();
        while (Weapons.hasNext())
        {
            w = (Weapon) Weapons.next();
            if (w instanceof FighterBay)
            {
                if (w.isOperational() == true)
                {
                    // Report a fighter bay
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The loop goes on after a match, so the last empty operational bay in weapon-list order is
     * returned, or null when every operational bay holds a group.
     */
    public FighterBay getEmptyFighterBay()
    {
        Weapon w;
        FighterBay fb = null;
        Iterator it;

        it = this.getWeaponSystems().iterator();
        while (it.hasNext())
        {
            w = (Weapon) it.next();
            if (w instanceof FighterBay)
            {
                if (w.isOperational() == true)
                {
                    FighterBay temp = (FighterBay) w;
                    if (temp.getLandedFighterGroup() == null)
                    {
                        // empty bay found
                        fb = temp;
                    }
                }
            }
        }

        // returns an empty fighter bay or null if no bays were found
        return fb;
    }

    /**
     * Hands out at most half of the ship's operational bays, rounded up, and only while the ship
     * has no orders. For example, 3 bays give a limit of 3 / 2 + 3 % 2 = 2. The bay count is taken
     * once, on the first call.
     */
    public FighterBay getFighterBayForRecovery()
    {
        FighterBay fb = null;

        if (fighterBays < 0)
        {
            countFighterBays();
        }

        if (hasOrders() == false)
        {
            // ship has no orders, see how many bays have already been recovered
            int limit = fighterBays / 2 + fighterBays % 2;
            // Only a bay actually found counts against the limit, so a null result does not use up
            // a recovery.
            if (fighterRecoveries < limit)
            {
                // more can be recovered
                fb = getEmptyFighterBay();
                if (fb != null)
                {
                    // increment the count
                    fighterRecoveries++;
                }
            }
        }

        // either an available fb is returned, or null
        return fb;
    }

    /**
     * Counts only bays operational at the time of the call; because the result is cached in
     * fighterBays, bays lost or repaired later do not change the recovery limit.
     */
    private void countFighterBays()
    {
        Iterator it;
        Weapon w;
        int n;

        // count number of fighter bays on ship
        n = 0;
        it = this.getWeaponSystems().iterator();
        while (it.hasNext())
        {
            w = (Weapon) it.next();
            if (w instanceof FighterBay)
            {
                if (w.isOperational() == true)
                {
                    n++;
                }
            }
        }

        fighterBays = n;
    }

    /**
     * Each increment needs a matching decrement; movement stays restricted while the count is
     * above zero, and nothing here stops it going below zero.
     */
    public void incrementRestrictedMovementLaunch()
    {
        this.countRestrictedMovementLaunches++;
    }

    public void decrementRestrictedMovementLaunch()
    {
        this.countRestrictedMovementLaunches--;
    }

    public boolean isMovementRestrictedDueToLaunch()
    {
        return (this.countRestrictedMovementLaunches > 0);
    }

    // Sub Packs
    public boolean hasSubPacks()
    {
        Weapon w;
        Iterator Weapons;

        // Count active fire controls
        int count = this.getNumberOfActiveFireControls();

        // Check for no active fire controls
        if (count == 0)
        {
            return false;
        }

        Weapons = this.getWeaponSystems().iterator();
        while (Weapons.hasNext())
        {
            w = (Weapon) Weapons.next();
            if (w instanceof SubmunitionPack)
            {
                SubmunitionPack sp = (SubmunitionPack) w;
                if (sp.isOperational() == true)
                {
                    return true;
                }
            }
        }

        return false;
    }

    // Point Defense
    public boolean hasPointDefense()
    {
        Weapon w;
        Iterator Weapons;

        Weapons = this.getWeaponSystems().iterator();
        while (Weapons.hasNext())
        {
            w = (Weapon) Weapons.next();
            if (w instanceof PointDefense)
            {
                PointDefense pd = (PointDefense) w;
                if (pd.isOperational() == true)
                {
                    return true;
                }
            }
        }

        return false;
    }

    // Scatterguns
    public boolean hasScatterguns()
    {
        Weapon w;
        Iterator Weapons;

        Weapons = this.getWeaponSystems().iterator();
        while (Weapons.hasNext())
        {
            w = (Weapon) Weapons.next();
            if (w instanceof Scattergun)
            {
                Scattergun sg = (Scattergun) w;
                if (sg.isOperational() == true)
                {
                    return true;
                }
            }
        }

        return false;
    }

    // Reset all on-board ship notes
    public void resetNotes()
    {
        // Clears notes on drives, electronics, defenses, holds and weapons, and on the three core
        // systems only when that option is on.
        ShipSystem s;
        int i;

        // Main Drive
        if (mainDriveSystem != null)
        {
            mainDriveSystem.resetNotes();
        }

        // FTL Drive
        if (FTLDriveSystem != null)
        {
            FTLDriveSystem.resetNotes();
        }

        // Electronics
        for (i = 0; i < electronicsSystems.size(); i++)
        {
            s = (ShipSystem) electronicsSystems.get(i);
            s.resetNotes();
        }

        // Defenses
        for (i = 0; i < defenseSystems.size(); i++)
        {
            s = (ShipSystem) defenseSystems.get(i);
            s.resetNotes();
        }

        // Ship Holds
        for (i = 0; i < shipHolds.size(); i++)
        {
            s = (ShipSystem) shipHolds.get(i);
            s.resetNotes();
        }

        // Weapons
        for (i = 0; i < weaponSystems.size(); i++)
        {
            s = (ShipSystem) weaponSystems.get(i);
            s.resetNotes();
        }

        // Finally, the core systems
        if (this.getOptions().getCoreSystems())
        {
            shipCommandBridge.resetNotes();
            shipPowerCore.resetNotes();
            shipLifeSupport.resetNotes();
        }

        return;
    }

    /**
     * Counts down the FTL drive's recharge once per call; ships without a drive are skipped.
     */
    public void resetFTLDrive()
    {
        // Check if ship has FTL Drive, count down recharge time
        if (FTLDriveSystem != null)
        {
            FTLDriveSystem.decrementRecharge();
        }

        return;
    }

    /**
     * Builds a header line, then one indented line per system with notes: drives first, then
     * electronics, defenses, holds and weapons.
     */
    public String getAllNotes()
    {
        // This returns a combined string of all on-ship notes
        // Each system is on a new line, if it has any notes at all
        String s = "";
        String one = " ";

        s = s + one + "System & Weapons Results" + "\n";

        if (mainDriveSystem != null)
        {
            if (mainDriveSystem.anyNotes())
            {
                s += one + "   " + mainDriveSystem.getSystemName() + " " +
                     mainDriveSystem.getNotes() + "\n";
            }
        }
        if (FTLDriveSystem != null)
        {
            if (FTLDriveSystem.anyNotes())
            {
                s += one + "   " + FTLDriveSystem.getSystemName() + " " +
                     FTLDriveSystem.getNotes() + "\n";
            }
        }

        int i;
        ShipSystem sys;
        for (i = 0; i < electronicsSystems.size(); i++)
        {
            sys = (ShipSystem) electronicsSystems.get(i);
            if (sys.anyNotes())
            {
                s += one + "   " + sys.getSystemName() + " " +
                     sys.getNotes() + "\n";
            }
        }

        // Defenses
        for (i = 0; i < defenseSystems.size(); i++)
        {
            sys = (ShipSystem) defenseSystems.get(i);
            if (sys.anyNotes())
            {
                s += one + "   " + sys.getSystemName() + " " +
                     sys.getNotes() + "\n";
            }
        }

        for (i = 0; i < shipHolds.size(); i++)
        {
            sys = (ShipSystem) shipHolds.get(i);
            if (sys.anyNotes())
            {
                s += one + "   " + sys.getSystemName() + " " +
                     sys.getNotes() + "\n";
            }
        }

        for (i = 0; i < weaponSystems.size(); i++)
        {
            sys = (ShipSystem) weaponSystems.get(i);
            if (sys.anyNotes())
            {
                s += one + "   " + sys.getSystemName() + " " +
                     sys.getNotes() + "\n";
            }
        }

        return s;
    }

    // Display basic identification information about ship
    @Override
    public String toString()
    {
        // Writes class abbreviation and name, each followed by a space, so the text ends with a
        // space.
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.classAbbrev + " ");
        buffer.append(this.getName() + " ");
        return buffer.toString();
    }

    /**
     * Builds a plain-text sheet of the ship: identity and status, position and motion, armor and
     * hull, then every system. The core systems are included only when the option is on.
     * evaluateShipStatus here stores the status too.
     */
    public String getTextSSD()
    {
        // Returns the status of the ship as a string
        String result = "";
        final String ten = "          ";
        final String one = " ";
        final String newLine = "\n";
        DecimalFormat df = new DecimalFormat("0.0");

        result = result + ten + ten + ten + ten + ten + "     " + newLine;
        result = result + one + classAbbrev + " " + getName() + newLine;
        result = result + one + race + " " + className + " class " + shipClass + newLine;
        result = result + one + "Status: " + this.evaluateShipStatus() + newLine;
        result = result + newLine;

        // Ship Movement Summary
        result = result + one + "Position: ";
        result = result + df.format(getXPosition()) + ", ";
        result = result + df.format(getYPosition()) + newLine;
        result = result + one + "Heading:  " + getHeading() + newLine;
        if (getRolled())
        {
            result = result + one + "Rolled:   True" + newLine;
        }
        // A vector speed of 0 or more switches the motion lines from speed to course and velocity.
        boolean isVector = (this.getVectorSpeed() >= 0) ? true : false;
        if (isVector == false)
        {
            result = result + one + "Speed:    " + getSpeed() + newLine +
                     newLine;
        }
        else
        {
            result = result + one + "Course:   " + df.format(
                    this.getVectorCourse()) + newLine;
            result = result + one + "Velocity: " + df.format(
                    this.getVectorSpeed()) + newLine + newLine;
        }

        // Armor, hull and each system are added through their own toString output.
        result = result + shipArmor + newLine;
        result = result + shipHull + newLine + newLine;

        // Propulsion Section
        if (mainDriveSystem != null)
        {
            result = result + mainDriveSystem + newLine;
        }
        if (FTLDriveSystem != null)
        {
            result = result + FTLDriveSystem + newLine + newLine;
        }

        int i;
        ShipSystem s;
        // Electronics
        for (i = 0; i < electronicsSystems.size(); i++)
        {
            s = (ShipSystem) electronicsSystems.get(i);
            result = result + s + newLine;
        }

        // Defenses
        for (i = 0; i < defenseSystems.size(); i++)
        {
            s = (ShipSystem) defenseSystems.get(i);
            result = result + s + newLine;
        }

        // Ship Holds
        for (i = 0; i < shipHolds.size(); i++)
        {
            s = (ShipSystem) shipHolds.get(i);
            result = result + s + newLine;
        }

        // Weapons
        for (i = 0; i < weaponSystems.size(); i++)
        {
            s = (ShipSystem) weaponSystems.get(i);
            result = result + s + newLine;
        }

        // Core Systems, only if in the Options
        if (getOptions().getCoreSystems())
        {
            result = result + shipCommandBridge + newLine;
            result = result + shipLifeSupport + newLine;
            result = result + shipPowerCore + newLine;
        }

        return result;
    }

    public String logToString()
    {
        String s = "";
        String one = " ";
        ArrayList shipLog = null;
        LogRecord l = null;

        // Ship log output
        shipLog = this.getLog();

        s = s + one + "Ship's Log" + "\n";

        // getLog is used without a null check here, unlike getTurnDestroyed and getTurnJumped,
        // which test for null.
        if (shipLog.size() > 0)
        {
            // Yes - Ship's log
            for (int i = 0; i < shipLog.size(); i++)
            {
                l = (LogRecord) shipLog.get(i);
                s = s + l + "\n";
            }
        }

        return s;
    }

    /**
     * Level 0 has no extra indent; every other level gets two indent units, so nesting depends
     * only on whether the level is zero.
     */
    private String ind(int level)
    {
        if (level > 0)
        {
            return (XMLUtilities.getIndent() + XMLUtilities.getIndent());
        }
        else
        {
            return "";
        }
    }

    public String toXML()
    {
        return toXML(0);
    }

    /**
     * Writes the ship at a visibility level from 0 to 10, where more is hidden as the level rises.
     * Level 0 is the full build, with no id, position or motion. Levels 1 to 4 add status, damage
     * control and core systems. Levels 7 and 8 are bogeys, 9 a blip with zeroed motion, and 10
     * returns an empty string. Each system writes its own element at the same level.
     */
    public String toXML(int level)
    {
        String t = XMLUtilities.getIndent();
        DecimalFormat df = new DecimalFormat("0.0");
        StringBuffer result = new StringBuffer(1024);
        String newLine = "\n";

        // if we're invisible (level 10), no data
        if (level == 10)
        {
            return result.toString();
        }

        // if we haven't arrived, don't show anything
        if (level != 0)
        {
            GameEngine ge = this.getGameEngine();
            int currentTurn = ge.getGameTurn();
            // Before its arrival turn the ship is hidden at levels above 1 and returns an empty
            // string; level 1 always sees it.
            if (currentTurn < this.getArrivalTurn() && level > 1)
            {
                return result.toString();
            }
        }

        result.append(ind(level)).append("<Ship");

        // include different Id numbers based on level
        if (level >= 1)
        {
            result.append(" id=\"");
            result.append(this.getId());
            // The arrival turn is written at level 1, or at any level on the turn the ship
            // arrives.
            if (level == 1 || this.hasArrivedThisTurn())
            {
                result.append("\"");
                result.append(" arrivalTurn=\"");
                result.append(this.getArrivalTurn());
            }
            result.append("\">").append(newLine);
        }
        else
        {
            result.append(">").append(newLine);
        }


        //  Ship Level 9     Blip
        //  Ship Level 7-8   Bogey
        //  Ship Level 0     Full Info

        if (level >= 0 && level <= 6)
        {
            // Levels 0 to 6 show the real name; 7 and 8 show "Bogey" and 9 "Blip" followed by the
            // id, so observers can tell contacts apart without the name.
            result.append(ind(level)).append(t);
            result.append("<Name>");
            result.append(this.getName());
            result.append("</Name>").append(newLine);

            if (this.getIconFamily() != null)
            {
                // Icon Family available
                result.append(ind(level)).append(t);
                result.append("<IconFamily value=\"");
                result.append(this.getIconFamily());
                result.append("\"/>").append(newLine);
            }
        }
        else if (level > 6 && level < 9)
        {
            result.append(ind(level)).append(t);
            result.append("<Name>Bogey ");
            result.append(this.getId());
            result.append("</Name>").append(newLine);
        }
        else if (level == 9)
        {
            result.append(ind(level)).append(t);
            result.append("<Name>Blip ");
            result.append(this.getId());
            result.append("</Name>").append(newLine);
        }

        // Status
        if (level >= 1 && level <= 4)
        {
            // Levels 1 to 4 always show status; other levels show it only once the ship is
            // destroyed, jumped or struck. Each of these checks also stores the recomputed status.
            result.append(ind(level)).append(t);
            result.append("<Status>");
            result.append(evaluateShipStatus());
            result.append("</Status>").append(newLine);
        }
        else if (this.isDestroyed() || this.hasJumped() || this.hasStruck())
        {
            result.append(ind(level)).append(t);
            result.append("<Status>");
            result.append(evaluateShipStatus());
            result.append("</Status>").append(newLine);
        }

        // Order String
        if (level >= 1 && level <= 8)
        {
            // Levels 1 to 8 include the raw orders string; levels 0 and 9 omit it.
            result.append(ind(level)).append(t);
            result.append("<Orders>");
            result.append(getOrders());
            result.append("</Orders>").append(newLine);
        }

        // Damage Control
        if (level >= 1 && level <= 4)
        {
            // Ids are written comma-separated, for example "3,3,5", and an empty list gives an
            // empty DamageControl element.
            ArrayList ids = this.getDamageControlIds();
            if (ids.size() == 0)
            {
                result.append(ind(level)).append(t);
                result.append("<DamageControl/>").append(newLine);
            }
            else
            {
                result.append(ind(level)).append(t);
                result.append("<DamageControl ids=\"");
                for (int i = 0; i < ids.size(); i++)
                {
                    result.append(((Integer) ids.get(i)).toString());
                    if (i != (ids.size() - 1))
                    {
                        result.append(",");
                    }
                }
                result.append("\"/>").append(newLine);
            }
        }

        // Position
        if (level >= 1)
        {
            // Every level from 1 up, blips included, gets the current position; past position and
            // roll are held back from blips.
            result.append(ind(level)).append(t).append("<Position ");
            result.append("x=\"").append(df.format(getXPosition())).append("\" ");
            result.append("y=\"").append(df.format(getYPosition())).append("\" ");

            // If we don't know the past positions/heading don't send the
            // default heading
            // Blips don't report past positions or rolls
            if (level < 9)
            {
                if (this.getPastHeading() != 13)
                {
                    result.append("pastX=\"").append(df.format(
                            getPastX())).append("\" ");
                    result.append("pastY=\"").append(df.format(
                            getPastY())).append("\" ");
                }
                // Only report a roll if the game options allow
                if (this.getRolled() && getOptions().getShipRoll())
                {
                    result.append("rolled=\"true\" ");
                }
            }
            result.append("/>").append(newLine);
        }

        // Heading and Speed
        if (level >= 1 && level < 9)
        {
            // Heading
            result.append(ind(level)).append(t).append("<Heading ");
            // pastHeading follows the same test as pastX and pastY above.
            result.append("heading=\"").append(this.getHeading()).append("\" ");

            // If we don't know the past heading don't send the default
            // value
            if (this.getPastHeading() != 13)
            {
                result.append("pastHeading=\"").append(this.getPastHeading()).append("\" ");
            }
            result.append("/>").append(newLine);

            // Speed
            result.append(ind(level)).append(t);
            result.append("<Speed speed=\"").append(this.getSpeed());
            result.append("\"/>").append(newLine);

            // Vector Speed
            result.append(ind(level)).append(t);
            result.append("<VectorSpeed speed=\"");
            result.append(this.getVectorSpeed());
            result.append("\"/>").append(newLine);

            // Course
            result.append(ind(level)).append(t);
            result.append("<Course course=\"");
            result.append(this.getCourse());
            result.append("\"/>").append(newLine).append(newLine);
        }
        else if (level == 9)
        {
            // Send zero values for all movement for blips
            result.append(ind(level)).append(t);
            // Blips get fixed zero motion values instead of the real heading, speed and course.
            result.append("<Heading ");
            result.append("heading=\"0\"");
            result.append("/>").append(newLine);

            // Speed
            result.append(ind(level)).append(t);
            result.append("<Speed speed=\"0\"/>").append(newLine);

            // Vector Speed
            result.append(ind(level)).append(t);
            result.append("<VectorSpeed");
            result.append(" speed=\"0.0\"/>").append(newLine);

            // Course
            result.append(ind(level)).append(t);
            result.append("<Course");
            result.append(" course=\"0.0\"/>").append(newLine).append(newLine);
        }

        if (level >= 0 && level <= 5)
        {
            // Levels 0 to 5 show full identity and crew quality. Level 6 keeps the race but uses
            // the mass-based bogey abbreviation, level 7 shows only that abbreviation, and levels
            // 8 and 9 show just "Bogey".
            result.append(ind(level)).append(t);
            result.append("<Race>");
            result.append(this.getRace());
            result.append("</Race>").append(newLine);

            result.append(ind(level)).append(t);
            result.append("<ClassAbbrev>");
            result.append(this.getClassAbbrev());
            result.append("</ClassAbbrev>").append(newLine);

            result.append(ind(level)).append(t);
            result.append("<ClassName>");
            result.append(this.getClassName());
            result.append("</ClassName>").append(newLine);

            result.append(ind(level)).append(t);
            result.append("<ShipClass>");
            result.append(this.getShipClass());
            result.append("</ShipClass>").append(newLine);

            result.append(ind(level)).append(t);
            result.append("<CrewQuality>");
            result.append(this.getCrewQuality());
            result.append("</CrewQuality>").append(newLine);
        }
        else if (level == 6)
        {
            result.append(ind(level)).append(t);
            result.append("<Race>");
            result.append(this.getRace());
            result.append("</Race>").append(newLine);

            result.append(ind(level)).append(t);
            result.append("<ClassAbbrev>");
            result.append(this.getClassAbbrevBogey());
            result.append("</ClassAbbrev>").append(newLine);
        }
        else if (level == 7)
        {
            result.append(ind(level)).append(t);
            result.append("<ClassAbbrev>");
            result.append(this.getClassAbbrevBogey());
            result.append("</ClassAbbrev>").append(newLine);
        }
        else if (level == 8)
        {
            result.append(ind(level)).append(t);
            result.append("<ClassAbbrev>Bogey</ClassAbbrev>");
            result.append(newLine);
        }
        else if (level == 9)
        {
            result.append(ind(level)).append(t);
            result.append("<ClassAbbrev>Bogey</ClassAbbrev>").append(newLine);
        }

        if (level >= 0 && level <= 7)
        {
            result.append(ind(level)).append(t);
            result.append("<Mass>");
            // Level 7 gets the stealth-scaled mass, truncated; levels 0 to 6 get the true mass,
            // and levels 8 and up no mass at all.
            int adjustedMass = (int) (this.getMass() *
                                      this.getMassStealthModifier());
            if (level == 7)
            {
                result.append(adjustedMass);
            }
            else
            {
                result.append(this.getMass());
            }
            result.append("</Mass>").append(newLine);
        }

        if (level >= 0 && level <= 5)
        {
            result.append(ind(level)).append(t);
            result.append("<PointValue>");
            result.append(this.getPointValue());
            result.append("</PointValue>").append(newLine);
        }

        // Main Drive
        if (level < 7)
        {
            // Drives are written below level 7, armor below level 6, and the hull at every level.
            if (mainDriveSystem != null)
            {
                result.append(ind(level)).append(mainDriveSystem.toXML(level));
            }

            // FTL Drive
            if (FTLDriveSystem != null)
            {
                result.append(ind(level)).append(FTLDriveSystem.toXML(
                        level));
            }
        }

        //  Armor - Do Not Pass Level 5
        if (level < 6)
        {
            result.append(ind(level)).append(shipArmor.toXML(level));
        }

        // Hull
        if (this.isDestroyed() || this.hasStruck())
        {
            result.append(ind(level));
            // A destroyed or struck ship always writes its hull at level 4, whatever level was
            // asked for.
            result.append(shipHull.toXML(4));
        }
        else
        {
            result.append(ind(level)).append(shipHull.toXML(level));
        }


        if (level <= 5)
        {
            result.append(ind(level)).append(t);
            result.append("<Electronics>").append(newLine);
            for (int i = 0; i < electronicsSystems.size(); i++)
            {
                ShipSystem s = (ShipSystem) electronicsSystems.get(i);
                result.append(ind(level)).append(s.toXML(level));
            }
            result.append(ind(level)).append(t);
            result.append("</Electronics>").append(newLine);
        }

        // Defenses go out one level further than electronics, holds and weapons, which stop at
        // level 5.
        if (level <= 6)
        {
            result.append(ind(level)).append(t);
            result.append("<Defenses>").append(newLine);
            for (int i = 0; i < defenseSystems.size(); i++)
            {
                ShipSystem s = (ShipSystem) defenseSystems.get(i);
                result.append(ind(level)).append(s.toXML(level));
            }
            result.append(ind(level)).append(t);
            result.append("</Defenses>").append(newLine);
        }

        if (level <= 5)
        {
            result.append(ind(level)).append(t);
            result.append("<Holds>").append(newLine);
            for (int i = 0; i < shipHolds.size(); i++)
            {
                ShipSystem s = (ShipSystem) shipHolds.get(i);
                result.append(ind(level)).append(t);
                result.append(s.toXML(level));
            }
            result.append(ind(level)).append(t);
            result.append("</Holds>").append(newLine);
        }

        if (level <= 5)
        {
            result.append(ind(level)).append(t);
            result.append("<Weapons>").append(newLine);
            for (int i = 0; i < weaponSystems.size(); i++)
            {
                ShipSystem s = (ShipSystem) weaponSystems.get(i);
                result.append(ind(level)).append(s.toXML(level));
            }
            result.append(ind(level)).append(t);
            result.append("</Weapons>").append(newLine);
        }

        // Core Systems only for levels 1 to 4
        // if Core are not in effect, does not matter
        if (level != 0 && level <= 4 && getOptions().getCoreSystems())
        {
            // Command Bridge
            result.append(ind(level)).append(t);
            // Core systems are written only for levels 1 to 4 with the option on; level 0 leaves
            // them out.
            result.append(shipCommandBridge.toXML(level));
            result.append(newLine);

            // Life Support
            result.append(ind(level)).append(t);
            result.append(shipLifeSupport.toXML(level));
            result.append(newLine);

            // Power Core
            result.append(ind(level)).append(t);
            result.append(shipPowerCore.toXML(level));
            result.append(newLine);
        }

        // Ships log - levels 1 to 3 get the whole log, other levels only the
        // destroyed, jumped and struck records
        if (level == 1 || level == 2 || level == 3)
        {
            // Ship Log - Include Everything
            ArrayList shipLog = this.getLog();
            // The log elements use a fixed three-indent prefix rather than ind(level).
            if (shipLog.size() > 0)
            {
                // Yes - Ship's log
                result.append(t).append(t).append(t);
                result.append("<Log>").append(newLine);
                for (int i = 0; i < shipLog.size(); i++)
                {
                    LogRecord l = (LogRecord) shipLog.get(i);
                    result.append(l.toXML(level));
                }
                result.append(t).append(t).append(t);
                result.append("</Log>").append(newLine);
            }
        }
        else
        {
            // Ship Log - Include only destroyed, jumped and struck
            if (isDestroyed() || hasJumped() || hasStruck())
            {
                // Outside levels 1 to 3, only records matching the destroyed, jumped and struck
                // patterns are written, each at log level 2. This includes level 0, and happens
                // only once the ship has ended in one of those states.
                ArrayList shipLog = this.getLog();
                if (shipLog.size() > 0)
                {
                    result.append(t).append(t).append(t);
                    result.append("<Log>").append(newLine);
                    for (int i = 0; i < shipLog.size(); i++)
                    {
                        // Add ship destruction record
                        LogRecord l = (LogRecord) shipLog.get(i);
                        if (l.getEvent().equals("Damage") && l.getPriority().equals("Critical"))
                        {
                            if (l.getRecord().indexOf("destroyed") != -1)
                            {
                                // Same Damage/Critical "destroyed" match as getTurnDestroyed, so
                                // that takeDamage log text must stay as written.
                                result.append(l.toXML(2));
                            }
                        }

                        // Add ship jumped record
                        if (l.getEvent().equals("Status") && l.getPriority().equals("High"))
                        {
                            if (l.getRecord().indexOf("Out of System") != -1)
                            {
                                result.append(l.toXML(2));
                            }
                        }

                        // Add ship struck record
                        if (l.getEvent().equals("Status") && l.getPriority().equals("High"))
                        {
                            if (l.getRecord().indexOf("Striking its Colors") != -1)
                            {
                                result.append(l.toXML(2));
                            }
                        }
                    }
                    result.append(t).append(t).append(t);
                    result.append("</Log>").append(newLine);
                }
            }
        }

        result.append(ind(level)).append("</Ship>").append(newLine);

        return result.toString();
    }

    /**
     * Writes only what a player sends back in the movement phase: id, orders string, damage
     * control ids and, when an operational vapour shroud exists, every vapour shroud at level 1.
     */
    public String movementOrdersToXML()
    {
        // Write the orders to a minimal XML string
        StringBuffer result = new StringBuffer(128);
        String newLine = "\n";
        String t = XMLUtilities.getIndent();

        result.append(t).append(t);
        result.append("<ShipOrders");

        result.append(" id=\"");
        result.append(this.getId()).append("\">").append(newLine);
        result.append(t).append(t).append(t);
        result.append("<Orders>");
        result.append(getOrders());
        result.append("</Orders>").append(newLine);

        // Damage Control
        ArrayList ids = this.getDamageControlIds();
        if (ids.size() == 0)
        {
            result.append(t).append(t).append(t);
            result.append("<DamageControl/>").append(newLine);
        }
        else
        {
            result.append(t).append(t).append(t);
            result.append("<DamageControl ids=\"");
            for (int i = 0; i < ids.size(); i++)
            {
                result.append(((Integer) ids.get(i)).toString());
                if (i != (ids.size() - 1))
                {
                    result.append(",");
                }
            }
            result.append("\"/>").append(newLine);
        }

        // Look for VapourShroudOrders
        if (hasVapourShroud())
        {
            // Vapour Shrouds go here
            result.append(t).append(t).append(t);
            // The operational check decides only whether the Defenses element is written; inside
            // it every vapour shroud is written, whatever its status.
            result.append("<Defenses>").append(newLine);
            for (int i = 0; i < defenseSystems.size(); i++)
            {
                ShipSystem s = (ShipSystem) defenseSystems.get(i);
                if (s instanceof VapourShroud)
                {
                    result.append(t).append(t).append(t);
                    result.append(s.toXML(1));
                }
            }
            result.append(t).append(t).append(t);
            result.append("</Defenses>").append(newLine);
        }


        result.append(t).append(t);
        result.append("</ShipOrders>").append(newLine);

        return result.toString();
    }

    /**
     * Writes the combat-phase orders: every fire control and area defense fire control, any vapour
     * shrouds, and the weapons whose point-defense targets matter. Line ends here come from the
     * line.separator system property, while the other writers use "\n".
     */
    public String combatOrdersToXML()
    {
        // Write the orders for the combat phase to an XML string
        StringBuffer result = new StringBuffer(512);
        String newLine = java.lang.System.getProperty("line.separator");
        String t = XMLUtilities.getIndent();

        result.append(t).append(t);
        result.append("<ShipOrders");

        result.append(" id=\"").append(this.getId());
        result.append("\">").append(newLine);

        // Fire control and area defense fire control orders
        result.append(t).append(t).append(t);
        result.append("<Electronics>").append(newLine);
        // All fire controls are written whatever their status, so the targets of damaged ones are
        // sent too.
        for (int i = 0; i < electronicsSystems.size(); i++)
        {
            ShipSystem s = (ShipSystem) electronicsSystems.get(i);
            if (s instanceof FireControl || s instanceof AreaDefenseFireControl)
            {
                result.append(t).append(t).append(t);
                result.append(s.toXML(1));
            }
        }
        result.append(t).append(t).append(t);
        result.append("</Electronics>").append(newLine);

        // Look for VapourShroudOrders
        if (hasVapourShroud())
        {
            // Vapour Shrouds go here
            result.append(t).append(t).append(t);
            result.append("<Defenses>").append(newLine);
            for (int i = 0; i < defenseSystems.size(); i++)
            {
                ShipSystem s = (ShipSystem) defenseSystems.get(i);
                if (s instanceof VapourShroud)
                {
                    result.append(t).append(t).append(t);
                    result.append(s.toXML(1));
                }
            }
            result.append(t).append(t).append(t);
            result.append("</Defenses>").append(newLine);
        }

        // Do point defense targeting orders
        result.append(t).append(t).append(t);
        result.append("<Weapons>").append(newLine);
        // Point-defense and scattergun weapons are always written; class-1 beam batteries, class-1
        // kinetic guns and pulsers are written only when they hold a nonzero target id.
        for (int i = 0; i < weaponSystems.size(); i++)
        {
            ShipSystem s = (ShipSystem) weaponSystems.get(i);
            boolean pds = false;
            if (s instanceof PointDefense)
            {
                pds = true;
            }
            if (s instanceof Scattergun)
            {
                pds = true;
            }
            if (s instanceof BeamBattery)
            {
                BeamBattery bb = (BeamBattery) s;
                if (bb.getRating() == 1 && bb.getTargetId() != 0)
                {
                    pds = true;
                }
            }
            if (s instanceof KineticGun)
            {
                KineticGun kg = (KineticGun) s;
                if (kg.getRating() == 1 && kg.getTargetId() != 0)
                {
                    pds = true;
                }
            }
            // Pulsers with a target are included
            if (s instanceof Pulser)
            {
                Pulser pr = (Pulser) s;
                if (pr.getTargetId() != 0)
                {
                    pds = true;
                }
            }

            if (pds)
            {
                result.append(t).append(t).append(t);
                result.append(s.toXML(1));
            }
        }
        result.append(t).append(t).append(t);
        result.append("</Weapons>").append(newLine);

        result.append(t).append(t);
        result.append("</ShipOrders>").append(newLine);

        return result.toString();
    }
}
