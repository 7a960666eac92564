package soltedor.std;

import soltedor.util.Dice;
import soltedor.util.MathUtil;
import soltedor.util.MovementSteps;
import soltedor.util.StringUtils;
import soltedor.util.XMLUtilities;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The Missile class represents a missile launched from a host ship
 * which can attack enemy ships.
 * @see MissileLauncher
 */
public class Missile extends SpaceObject
{

    /**
     * Static final Strings defining the various missile types
     */
    public final static String STANDARD = "Standard";
    public final static String EMP      = "EMP";
    public final static String NEEDLE   = "Needle";

    /**
     * The type of missile, normally set to STANDARD
     */
    private String type = STANDARD;

    /**
     * A reference to the designated target
     */
    private SpaceObject target = null;

    /**
     * The number of MPs the missile can move on an attack run
     */
    private int endurance = 3;

    /**
     * The id of the ship that launched the missile
     */
    private int launchingShipId = 0;

    /**
     * The id of the MissileLauncher used to launch the missile
     */
    private int launcherId = 0;

    /**
     * The id of the current target of the missile
     */
    private int targetId = 0;

    /**
     * The id of the system a Needle missile is tracking
     */
    private int needleTargetId = -1;

    /**
     * Whether the missile has launched an attack or not. Only allowed
     * to attack once before exhausting fuel
     */
    private boolean hasAttacked = false;

    /**
     * Movement and turning allotments
     */
    private int moveRate;
    private int turnRate;

    /**
     * Set a default name for the missile consisting of "M" followed
     * by the id number.
     */
    public void setName()
    {
        super.setName("M" + getId());
    }

    /**
     * Overrides SpaceObject's getTeam() routine.
     * @return   The team value
     */
    public String getTeam()
    {
        return super.getTeam();
    }

    /**
     * Getter for the player who launch the missile.
     * @return The player object owning this missile
     */
    public Player getPlayer()
    {
       Player p = null;
       GameEngine g = getGameEngine();
       if (g != null)
       {
          Ship s = g.getShipById(this.launchingShipId);
          if (s != null)
             return s.getPlayer();
       }
       return p;
    }

    /**
     * Set the endurance of the missile.
     * @param t The endurance of the missile
     */
    public void setEndurance(int t) { endurance = t;}

    /**
     * Get the endurance of the missile.
     * @return The endurance of the missile
     */
    public int getEndurance() { return endurance;}

    /**
     * Store the launching ship id.
     * @param id  The id of the ship that launched this missile
     */
    public void setLaunchingShipId(int id) { launchingShipId = id; }

    /**
     * Obtain the launching ship id
     * @return   The id of the ship that lauched this missile.
     */
    public int getLaunchingShipId() { return launchingShipId; }

    /**
     * Store the missile launcher id
     * @param id  The id of the missile launcher that launched this missile
     */
    public void setLauncherId(int id) { launcherId = id; }

    /**
     * Obtain the missile launcher id
     * @return The id of the missile launcher that launched this missile
     */
    public int getLauncherId() { return launcherId; }

    /**
     * Store the target set for this missile
     * @param t The target ship set for this missile
     */
    public void setTarget(SpaceObject t)      { target = t; }

    /**
     * Obtain the target set for this missile.
     * @return The target set for this missile.
     */
    public SpaceObject getTarget()
    {
        // The cached target is refreshed whenever it is missing or its id no longer matches
        // targetId, so setTargetId() takes effect on the next call; without a game engine the
        // stale reference is returned.
        if (target == null  ||  target.getId() != targetId)
            if (getGameEngine() != null)
                target = getGameEngine().getObjectById(targetId);

        return target;
    }

    /**
     * Store the target id
     * @param t The id of the missile's target
     */
    public void setTargetId(int t) { targetId = t; }

    /**
     * Obtain the target id
     * @return The id of the missile's target
     */
    public int getTargetId() { return targetId;}

    /**
     * Store the needle target id
     *@param t  The targeted system of the enemy ship
     */
    public void setNeedleTargetId(int t) { needleTargetId = t; }

    /**
     * Obtain the needle target id
     * @return   The targeted system of the enemy ship
     */
    public int getNeedleTargetId() { return needleTargetId; }

    /**
     * Store the type of missile
     * @param s  The missile's type
     */
    public void setType(String s) { type = s; }

    /**
     * Obtain the type of missile
     * @return The missile's type
     */
    public String getType() { return type; }

    /**
     * Store weather the missile has attacked or not
     * @param b  True if the missile has already attacked
     */
    public void setHasAttacked(boolean b) { hasAttacked = b; }

    /**
     * Obtain the status of whether the missile has attacked
     * @return   True if missile has attacked
     */
    public boolean hasAttacked() { return hasAttacked; }

    /**
     * Obtain the missile's movement allotment
     * @return The missile's movement allotment
     */
    public int getMove() {  return moveRate; }

    /**
     * Set the missile's movement allotment
     */
    public void setMove(int move) { moveRate = move; }

    /**
     * Obtain the missile's turning rate
     * @return The missiles's turning rate
     */
    public int getTurn() {  return turnRate; }

    /**
     * Set the missile's turning rate
     */
    public void setTurn(int turn) { turnRate = turn; }

    /**
     * Flag to show whether the object is destroyed or not. Simple
     *  obtains the status and sees if it is "Destroyed."
     * @return   True if the object is destroyed
     */
    public boolean isDestroyed()
    {
        return getStatus().equals("Destroyed");
    }

    /**
     * Compute the maximum range of the missile
     * @return   The maximum range (always 18 for missiles)
     */
    public int getMaximumRange()
    {
        return 18;
    }

    /**
     * Set the originalPosition of the missile
     */
    public void setOriginalPosition()
    {
        // Snapshots the position and heading so that resetOriginalPosition() can undo a plotted
        // move.
        setPastX( getXPosition() );
        setPastY( getYPosition() );
        setPastHeading( getHeading() );
    }

    /**
     * Move the missile back to its original position
     */
    public void resetOriginalPosition()
    {
        setPosition( getPastX() , getPastY());
        setHeading( getPastHeading());
    }

    /**
     * Returns the ship that launched this missile
     * @return   The ship that launched this missile
     */
    public Ship getLaunchingShip()
    {
        return getGameEngine().getShipById(launchingShipId);
    }

    /**
     * Return the missile launcher that launched this missile.
     * @return The missile launcher that launched this missile
     */
    public MissileLauncher getLauncher()
    {
        Ship s = getLaunchingShip();
        if ( s == null ) return null;

        // The cast throws if launcherId names a weapon that is not a MissileLauncher.
        Weapon w = s.getWeaponById( launcherId );
        return (MissileLauncher)w;
    }

    /**
     * Obtain the x position this missile will be moving to based on the current
     * movement rate.
     * @return The x position at the end of the first move phase.
     */
    public double getPlottedXPosition()
    {
        return getPlottedXPosition( moveRate , turnRate );
    }

    /**
     * Obtain the x position this missile will be moving to based on the given
     * movement rate.
     * @param MP The movement allotment to be used in the calculation
     * @param Turn The turning rate allotment to be used in the calculation
     * @return The x position at the end of the first move phase.
     */
    public double getPlottedXPosition(int MP , int Turn)
    {
        MovementSteps ms = getMovementSteps(MP, Turn);
        return getXPosition() + ms.First[0] +
                                ms.Second[0];

    }

    /**
     * Obtain the y position this missile will be moving to based on the current
     * movement rate.
     * @return The y position at the end of the first move phase.
     */
    public double getPlottedYPosition()
    {
        return getPlottedYPosition(moveRate , turnRate);
    }

    /**
     * Obtain the y position this missile will be moving to based on the given
     * movement rate.
     * @param MP The movement allotment to be used in the calculation
     * @param Turn The turning rate allotment to be used in the calculation
     * @return The y position at the end of the first move phase.
     */
    public double getPlottedYPosition(int MP , int Turn)
    {
        MovementSteps ms = getMovementSteps(MP, Turn);
        return getYPosition() + ms.First[1] +
                                ms.Second[1];
    }

    /**
     * Obtain the heading this missile will be moving to based on the current
     * movement rate at the end of the first move phase.
     * @return The heading at the end of the first move phase.
     */
    public int getPlottedHeading()
    {
        return getPlottedHeading(moveRate , turnRate );
    }

    /**
     * Obtain the heading this missile will be moving to based on the given
     * movement rate at the end of the first move phase.
     * @param MP The movement allotment to be used in the calculation
     * @param Turn The turning rate allotment to be used in the calculation
     * @return The heading at the end of the first move phase.
     */
    public int getPlottedHeading(int MP , int Turn)
    {
        MovementSteps ms = getMovementSteps(MP, Turn);
        int heading = ms.Heading[1];
        // The heading was already wrapped into 1..12 inside getMovementSteps, so these checks
        // leave it unchanged.
        if (heading  <= 0) heading += 12;
        if (heading  > 12) heading -= 12;
        return heading;
    }

    /**
     * Get a MovementSteps object for this missile containing all the
     * necessary information to make the two required movements.
     * @return The MovementSteps object containing the calculation for this
     *         move
     */
    public MovementSteps getMovementSteps()
    {
        return getMovementSteps(getMove() , getTurn());
    }

    /**
     * Get a MovementSteps object for this missile containing all the
     * necessary information to make the two required movements.
     * @param MP The movement allotment to be used in the calculation
     * @param Turn turn rate
     * @return The MovementSteps object containing the calculation for this
     *         move
     */
    public MovementSteps getMovementSteps(int MP , int Turn)
    {
        MovementSteps ms = new MovementSteps();

        ms.MovementType = MovementSteps.MISSILE_MOVEMENT;
        ms.SpeedChange = 0;
        ms.Roll = false;
        ms.Jumping = false;
        ms.Striking = false;
        ms.Valid = true;

        // Compute movement steps (index 0 is x, index 1 is y)
        ms.First[0] = MP/2.0 * Math.sin(MathUtil.toRadians(getHeading() * 30.0));
        ms.First[1] = MP/2.0 * Math.cos(MathUtil.toRadians(getHeading() * 30.0));
        ms.Heading[0] = getHeading();

        ms.Second[0] = MP/2.0 * Math.sin(MathUtil.toRadians((getHeading() + Turn)  * 30.0));
        ms.Second[1] = MP/2.0 * Math.cos(MathUtil.toRadians((getHeading() + Turn) * 30.0));
        // The turn may push the heading outside 1..12, so it is wrapped below; for example heading
        // 11 with turn 3 gives 14, which becomes 2.
        ms.Heading[1] = getHeading() + (int)Math.round(Turn);

        // Keep headings within 1..12
        for (int i = 0 ; i < ms.Heading.length ; i++)
        {
           if (ms.Heading[i] <= 0) ms.Heading[i] += 12;
           if (ms.Heading[i] > 12) ms.Heading[i] -= 12;
        }

        return ms;
    }
    /**
     * Move the missile to its new position.
     */
    public void move()
    {
        MovementSteps ms = getMovementSteps();

        setXPosition( getXPosition() + ms.First[0] + ms.Second[0]);
        setYPosition( getYPosition() + ms.First[1] + ms.Second[1]);

        int heading = ms.Heading[1];
        if (heading  <= 0) heading += 12;
        if (heading  > 12) heading -= 12;

        setHeading( heading );
    }

    /**
     * Applies effects of damage done to the missile
     * @param hits Array of damages to be applied
     */
    public void takeDamage(int[] hits)
    {
        int damage = 0;

        for (int i=0; i< hits.length; i++)
          damage += hits[i];

        // Any positive total destroys the missile outright; missiles have no damage track.
        // Negative entries can offset positive ones.
        if (damage > 0)
        {
            setStatus("Destroyed");
            setEndurance(0);
        }
    }

    /**
     * The missile takes aim at the nearest enemy ship within lock on
     * range that is not in its aft arc.
     *
     * @param allShips A list of all objects in game
     * @param lockOnRange The maximum range at which lock on can occur
     */
    public void acquireTarget(ArrayList allShips , double lockOnRange)
    {
        Ship bestShipSoFar = null;
        // Seeding the best range with lockOnRange means only ships strictly inside that range can
        // be chosen, and the first ship found always wins the null check below.
        double bestShipRange = lockOnRange;
        Weapon launcher = getLauncher();

        // An existing target is kept while it is still attackable. A missile that has lost its
        // target only looks for a new one once its endurance has reached 0; otherwise it returns
        // and flies straight on.
        if ( targetId > 0 )
        {
           Ship s = getGameEngine().getShipById( targetId );
           if ( s != null)
           {
              if (canAttack(s, lockOnRange) == true)
              {
                 return;
              }
              else
              {
                 // Missile has lost track of its target
                 if ( getEndurance() > 0 )
                 {
                     // Can not re-target this missile so lets just move
                     // straight ahead and continue on
                    return;
                 }
              }
           }
        }

        for (int i=0 ; i<allShips.size() ; i++ )
        {
            SpaceObject o = (SpaceObject)allShips.get(i);
            if ( o instanceof Ship )
            {
                Ship s = (Ship)o;

                // Check right off the bat if the ship is destroyed or jumped or belongs to the same team. If so skip...

                if (s.isDestroyed()) continue;
                if (s.hasJumped()) continue;
                if (s.getTeam().equals(getTeam())) { continue; }

                // Skip unarrived ships
                if (s.hasArrived() == false) continue;

                // Asses the distance and angle (arc) to the ship if the range is less then our maximum. If not or the arc is one we can not shoot then skip...

                double thisRange = rangeTo(s);

                // Modify range due to the STEALTH systems on target which make target range artifically increase.
                thisRange = thisRange * s.getRangeStealthModifier();
                if (thisRange > lockOnRange) continue;
                if (arcTo(s) == Weapon.AFT_ARC ) continue;

                // If we have not found a target so far or the range is shorter then record that information.

                if (bestShipSoFar == null  // no ship yet
                || (thisRange < bestShipRange)  // closer ship
                   )
                {
                    // Remember the best target so far and its range.
                    bestShipSoFar = s;
                    bestShipRange = thisRange;
               }
            }
        }

        // If we found a target then lock on and acquire it.
        if (bestShipSoFar != null)
        {
            setTarget( bestShipSoFar );
            setTargetId( bestShipSoFar.getId() );
            // The launcher is used without a null check, so this method requires a launching ship
            // that still holds the weapon with launcherId.
            target.addLog("Attack",
                          "Medium",
                          getName() + ": Missile targeting.");
            launcher.setNotes("Targeting " + target.getName());
        }
        else
        {
           launcher.setNotes("No targets in range.");
        }
    }

    /**
     * Determines if this missile can attack a given ship.
     *
     * @param s The ship to check
     * @param lockOnRange The lockOn range necessary to attack
     */
    public boolean canAttack(Ship s, double lockOnRange)
    {
      // The lock-on test is strict here but inclusive in acquireTarget, so a target at exactly
      // lockOnRange can be acquired but never attacked.
      if (rangeTo(s)*s.getRangeStealthModifier() < lockOnRange &&
          arcTo(s) != Weapon.AFT_ARC) return true;
      else return false;
    }


    /**
     * Missiles are triggered to fire at the targetShip upon reaching the
     * end of their path.
     */
    public void fireAt()
    {
        String playTestResults = "";

        Weapon launcher = getLauncher();

        // The target is always re-read from the engine by id here, so a target set through
        // setTarget() is replaced and a non-ship id leaves the target null, which makes the
        // missile do nothing.
        target = getGameEngine().getShipById(targetId);
        if ( targetId==0 || target == null ) return;

        if (launcher == null )
        {
            throw new RuntimeException("No launcher for Missile");
        }

        // Do not let a destroyed missile fire!
        if (isDestroyed()) return;

        // Check to make sure that the target is still in range and arc.
        Ship s = (Ship)target;

        // The same lock-on test is repeated at firing time, so a target that moved out of range or
        // into the aft arc since targeting escapes the attack; hasAttacked stays false in that
        // case.
        if (canAttack(s, getGameEngine().getOptions().getMissileLockOnRange()) == false )
        {
           // Missile can no longer attack its target
           return;
        }

        // Set flag that the missile is attacking
        setHasAttacked( true );

        String targetName = target.getName();

        StringBuffer attackRecord = new StringBuffer();
        attackRecord.append(getType() + " missile M" +getId());
        attackRecord.append(" attacked the " + targetName);

        // Determine the number of hits and damage from this missile.
        int[] damageArray = new int[1];
        damageArray[0] = 0;

        if (getType().equals(EMP))
        {
            // number of primary target system checks is dependent on screens.
            int requiredRoll = 7;

            int roll = Dice.rollD6();
            roll -= s.getNumberOfActiveScreens();

            // After screens are subtracted the roll can fall below 1; any result outside 3..6
            // keeps the required roll at 7, so a ship with many active screens always faces the
            // hardest check.
            switch(roll)
            {
                case 3:
                case 4:
                   requiredRoll = 5;
                   break;
                case 5:
                case 6:
                   requiredRoll = 4;
                   break;
                default:
                   // Leave at 7
            }

            int count = 0;
            Iterator i = null;
            ShipSystem ss = null;

            i = s.getElectronicsSystems().iterator();
            while (i.hasNext())
            {
                ss = (ShipSystem)i.next();
                if (ss.isOperational() || ss.isExpended())
                {
                    // Only operational or expended systems take a check
                    ss.takeThresholdCheck(requiredRoll);
                    count = count + (ss.isDamaged() ? 1 : 0);
                }
            }

            // Take one threshold check for each defense system.
            i = s.getDefenseSystems().iterator();
            while (i.hasNext())
            {
                ss = (ShipSystem)i.next();
                if (ss.isOperational() || ss.isExpended())
                {
                    // Only operational or expended systems take a check
                    ss.takeThresholdCheck(requiredRoll);
                    count = count + (ss.isDamaged() ? 1 : 0);
                }
            }

            // Take one threshold check for each weapon system.
            // Count each system that is damaged afterwards.
            i = s.getWeaponSystems().iterator();
            while (i.hasNext())
            {
                ss = (ShipSystem)i.next();
                if (ss.isOperational() || ss.isExpended())
                {
                    // Only operational or expended systems take a check
                    ss.takeThresholdCheck(requiredRoll);
                    count = count + (ss.isDamaged() ? 1 : 0);
                }
            }

            // Take one threshold check for the main drive.
            if (s.getMainDrive() != null)
            {
                String status = s.getMainDrive().getSystemStatus();
                s.getMainDrive().takeThresholdCheck(requiredRoll);
                // Drives are counted by comparing the status string before and after the check
                // rather than by isDamaged(), so any status change counts as one damaged system.
                count = count + (status.equals(s.getMainDrive().getSystemStatus()) ? 0 : 1);
            }

            // Take one threshold check for the FTL drive.
            if (s.getFTLDrive() != null)
            {
                String status = s.getFTLDrive().getSystemStatus();
                s.getFTLDrive().takeThresholdCheck(requiredRoll);
                count = count + (status.equals(s.getFTLDrive().getSystemStatus()) ? 0 : 1);
            }

            if (count > 0)
            {
               attackRecord.append(" and damaged ");

               attackRecord.append(count).append(" systems");
            }
            else
            {
              attackRecord.append(" and had no effect!");
            }
        }
        else if (getType().equals(NEEDLE))
        {
            // Attempt to lock onto the target ship system
            ShipSystem ss = s.getShipSystemById( getNeedleTargetId() );

            // The drives are not found by getShipSystemById, so they are matched here by id.
            if (ss == null  &&  s.getMainDrive() != null  &&  getNeedleTargetId() == s.getMainDrive().getId())
                ss = s.getMainDrive();

            if (ss == null  &&  s.getFTLDrive() != null  &&  getNeedleTargetId() == s.getFTLDrive().getId())
                ss = s.getFTLDrive();

            if (ss != null)
            {
                // Roll to see if we hit the proper system
                int roll = Dice.rollD6();

                // Rolls of 4 to 6 destroy the chosen system, an even 50% chance; the default
                // branch is never reached by a d6.
                switch( roll )
                {
                    case 1:
                    case 2:
                    case 3:
                        attackRecord.append(", missed a ");
                        break;
                    case 4:
                    case 5:
                    case 6:
                        ss.setSystemStatus( "Destroyed" );
                        attackRecord.append(", destroyed a ");
                        break;
                    default:
                        attackRecord.append(", missed a ");
                        break;
                }

                // Mark success or failure in hitting the proper system
                attackRecord.append( ss.getSystemName() );
                attackRecord.append(" and ");
            }
            else
            {
              attackRecord.append(", had no system targeted and ");
            }

            // Finally lets do the damage
            damageArray[0] = Dice.rollD6();
            attackRecord.append("hit for ");
            attackRecord.append(StringUtils.points(damageArray[0]));
        }
        else
        {
            // Standard missile deals 2-12
            int num = Dice.rollD6() + Dice.rollD6();
            damageArray[0] = num;

            attackRecord.append(" and hit for ");
            attackRecord.append( StringUtils.points(damageArray[0]) );
        }

        if (getOptions().getPlayTest())
        {
           attackRecord.append(playTestResults);
        }
        attackRecord.append(".");

        String record = attackRecord.toString();
        launcher.setNotes(record);
        target.addLog("Attack", "High", record);
        s.takeDamage(damageArray);


        // Particularly damaging attacks also go into the turn report.
        if(damageArray[0] >= 10)
        {
          GameEngine ge = getGameEngine();
          ge.addTurnReport("Attack", "High", record);
        }
    }

    public String getAction()
    {
        Ship s = null;

        SpaceObject target = getGameEngine().getObjectById( targetId );
        if ( target instanceof Ship )
        {
            s = (Ship)target;
        }

        if ( s == null )
        {
            return "In flight";
        }
        else
        {
            StringBuffer sb = new StringBuffer("Attacking ");
            sb.append( s.getClassAbbrev() );
            sb.append( " " );
            sb.append( s.getName() );
            return sb.toString();
        }
    }

    public String toString()
    {
        return getName();
    }

    /**
     * Print a simple XML representation of a missile
     * @return The string containing the XML representation of a Missile
     */
    public String toXML()
    {
        return toXML(0);
    }

    /**
     * Print a simple XML representation of a missile
     * @return The string containing the XML representation of a Missile
     */
    public String toXML(int level)
    {
        StringBuffer sb = new StringBuffer();
        String sep      = System.getProperty("line.separator");
        String t        = XMLUtilities.getIndent();

        sb.append(t).append(t);
        sb.append("<Missile id=\"");
        sb.append( getId() );
        sb.append("\" shipId=\"");
        sb.append( getLaunchingShipId() );
        sb.append("\" launcherId=\"");
        sb.append( getLauncherId() );
        sb.append("\" type=\"");
        sb.append( getType() );
        sb.append("\" x=\"");
        sb.append( getXPosition() );
        sb.append("\" y=\"");
        sb.append( getYPosition() );
        sb.append("\" heading=\"");
        sb.append( getHeading() );
        sb.append("\" endurance=\"");
        sb.append( getEndurance() );
        sb.append("\" targetId=\"");
        sb.append( getTargetId() );
        // needleTargetId is written only when it is positive, so the default -1 is never saved.
        if (getType().equals(NEEDLE)  &&  needleTargetId > 0)
        {
            sb.append("\" needleTargetId=\"");
            sb.append( getNeedleTargetId() );
        }
        sb.append("\"/>");
        sb.append(sep);

        return sb.toString();
    }

    /**
     * movementOrdersToXML Create XML which gives the movementOrders for the
     * missile.
     *
     * @return String with XML which describes missile movement
     */
    public String movementOrdersToXML()
    {
        StringBuffer sb = new StringBuffer();
        String sep      = System.getProperty("line.separator");
        String t        = XMLUtilities.getIndent();

        sb.append(t).append(t);
        sb.append("<Missile id=\"");
        sb.append( getId() );
        sb.append("\" shipId=\"");
        sb.append( getLaunchingShipId() );
        sb.append("\" launcherId=\"");
        sb.append( getLauncherId() );
        sb.append("\" move=\"");
        sb.append( getMove() );
        sb.append("\" turn=\"");
        sb.append( getTurn() );
        // A targetId of 0 means no target and is left out of the output.
        if (getTargetId() != 0)
        {
           sb.append("\" targetId=\"");
           sb.append( getTargetId() );
        }
        sb.append("\"/>");
        sb.append(sep);

        return sb.toString();
    }

    /**
     * combatOrdersToXML Create XML which gives the combatOrders for the
     * missile.
     *
     * @return String with XML which describes missile combat orders
     */
    public String combatOrdersToXML()
    {
        StringBuffer sb = new StringBuffer();
        String sep      = System.getProperty("line.separator");
        String t        = XMLUtilities.getIndent();

        // Only type of combatOrders for a missile is the needle target.
        if (getType().equals(NEEDLE)  &&  needleTargetId > 0)
        {
            sb.append(t).append(t);
            sb.append("<Missile id=\"");
            sb.append( getId() );
            sb.append("\" needleTargetId=\"");
            sb.append( getNeedleTargetId() );
            sb.append("\"/>");
            sb.append(sep);
        }

        return sb.toString();
    }

}
