package soltedor.std;

import soltedor.util.Dice;
import soltedor.util.StringUtils;
import soltedor.util.XMLUtilities;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

/**
 * A group of fighters carried in a FighterBay. The group is launched and recovered by its
 * carrier, moves and fights by its FighterOrders, and takes losses. Losses are held back until
 * the engine resolves fighter damage, so that groups hit in the same phase still fight.
 * @see FighterOrders
 * @see FighterBay
 */
public class FighterGroup extends SpaceObject
{

    /**
     * The orders a group can be given. The client lists them in this order and picks the target
     * list by the index, so the order of the entries must not change. The instances are shared:
     * a group holds one of these and the client compares them by reference.
     */
    public static ArrayList orderChoices = new ArrayList();

    static
    {
        orderChoices.add(new MoveOrders());
        orderChoices.add(new PatrolOrders());
        orderChoices.add(new ScreenOrders());
        orderChoices.add(new AttackShipOrders());
        orderChoices.add(new PursueShipOrders());
        orderChoices.add(new HoldAndAttackShipOrders());
        orderChoices.add(new DogfightOrders());
        orderChoices.add(new InterceptOrders());
        orderChoices.add(new ReturnHomeOrders());
        orderChoices.add(new EmergencyLandingOrders());
    }

    /**
     * The combat endurance of a group that has just landed; long range groups get twice as much.
     */
    public final static int COMBAT_ENDURANCE = 3;

    /**
     * The team of the player owning the group, set by the loader
     */
    private String team = null;

    /**
     * The number of fighters left in the group
     */
    private int count = 6;

    /**
     * Fighters killed this phase but not yet taken off the count
     */
    private int pendingKills = 0;

    /**
     * Fighters lost this turn, for the morale check at the end of combat
     */
    private int lossesThisTurn = 0;

    /**
     * Secondary moves and attacks left before the group must land again
     */
    private int combatEndurance = COMBAT_ENDURANCE;

    /**
     * The speed, range, defense and attack type of the group
     */
    private FighterGroupType type = new FighterGroupType();

    /**
     * The current orders, one of orderChoices
     */
    private FighterOrders fighterOrders = (FighterOrders) orderChoices.get(0);

    /**
     * A reference to the designated target
     */
    private SpaceObject target = null;

    /**
     * The id of the target: 0 none, -1 any enemy ship, -2 any enemy fighter group, -3 any
     * friendly ship, otherwise an object id
     */
    private int targetId = 0;

    /**
     * The point and heading the group was ordered to
     */
    private double moveToX = 0.0;
    private double moveToY = 0.0;
    private int moveToHeading = 12;

    /**
     * Whether the player allows the group to spend combat endurance on moving
     */
    private boolean maySecondaryMove = false;

    /**
     * Whether the group sits in a bay of its carrier
     */
    private boolean onBoard = false;

    /**
     * Whether the group was launched by this turn's orders and has not moved yet
     */
    private boolean launching = false;

    /**
     * The id of the carrier and of the bay the group belongs to; 0 is none
     */
    private int carrierShipId = 0;
    private int fighterBayId = 0;

    /**
     * Whether the group has attacked this turn
     */
    private boolean hasAttacked = false;

    public void setTeam(String t) { team = t; }

    /**
     * Overrides SpaceObject's getTeam(): the team set by the loader, else the player's team.
     * @return   The team value
     */
    public String getTeam()
    {
        // An empty team set by the loader falls back to the player's team.
        if (team != null && team.length() > 0) return team;
        return super.getTeam();
    }

    public void setCount(int c) { count = c; }
    public int getCount() { return count; }

    public void setCombatEndurance(int e) { combatEndurance = e; }
    public int getCombatEndurance() { return combatEndurance; }

    /**
     * Spend one point of combat endurance; it never drops below 0.
     */
    public void useCombatEndurance()
    {
        // Spending with no endurance left does nothing.
        if (combatEndurance > 0) combatEndurance--;
    }

    /**
     * The endurance the group is given back when it lands.
     */
    public int getMaximumCombatEndurance()
    {
        // Three points for a normal group and six for a long range one.
        if (type.isALongRangeFighter()) return 2 * COMBAT_ENDURANCE;
        return COMBAT_ENDURANCE;
    }

    /**
     * Set the type from its text, e.g. "Fast Heavy Attack".
     */
    public void setType(String s) { type = new FighterGroupType(s); }

    public FighterGroupType getType() { return type; }

    public boolean isAHeavyFighter() { return type.isAHeavyFighter(); }
    public boolean isAnInterceptor() { return type.isAnInterceptor(); }
    public boolean isAnAttackFighter() { return type.isAnAttackFighter(); }
    public boolean isATorpedoFighter() { return type.isATorpedoFighter(); }

    /**
     * The pilots' quality is the crew quality of the group.
     */
    public String getPilotQuality() { return getCrewQuality(); }

    /**
     * The primary move of the group, from the game options.
     */
    public int getSpeed()
    {
        if (type.isAFastFighter())
        {
            return (int) getOptions().getFighterFastMovementRange();
        }
        return (int) getOptions().getFighterMovementRange();
    }

    public void setFighterOrders(FighterOrders fo) { fighterOrders = fo; }
    public FighterOrders getFighterOrders() { return fighterOrders; }

    public void setTarget(SpaceObject t) { target = t; }

    /**
     * Obtain the target, looked up again whenever the target id has changed.
     */
    public SpaceObject getTarget()
    {
        // The target is looked up again whenever its id has changed. Without a game engine the old
        // reference is kept.
        if (target == null  ||  target.getId() != targetId)
            if (getGameEngine() != null)
                target = getGameEngine().getObjectById(targetId);

        return target;
    }

    public void setTargetId(int t) { targetId = t; }
    public int getTargetId() { return targetId; }

    public void setMoveToX(double x) { moveToX = x; }
    public double getMoveToX() { return moveToX; }
    public void setMoveToY(double y) { moveToY = y; }
    public double getMoveToY() { return moveToY; }
    public void setMoveToHeading(int h) { moveToHeading = h; }
    public int getMoveToHeading() { return moveToHeading; }

    public void setMayUseSecondaryMove(boolean b) { maySecondaryMove = b; }

    /**
     * Secondary movement needs the player's permission and combat endurance left.
     */
    public boolean mayUseSecondaryMove()
    {
        // Permission alone is not enough once the endurance has run out.
        return maySecondaryMove && combatEndurance > 0;
    }

    /**
     * A group that was screening a ship at the start of the move keeps up with it at its primary
     * rate: it holds screen orders on that ship and was within fighter range of where the ship
     * started its move.
     */
    public boolean mayScreenMove()
    {
        // Only screen orders qualify. The ship's past position, where it started the move, is
        // compared with the group's current position.
        if (!(fighterOrders instanceof ScreenOrders)) return false;
        if (getGameEngine() == null) return false;
        Ship s = getGameEngine().getShipById(targetId);
        if (s == null || s.isDestroyed() || s.hasJumped()) return false;
        double r = SpaceObject.range(s.getPastX(), s.getPastY(), getXPosition(), getYPosition());
        return r <= getOptions().getFighterRange();
    }

    /**
     * When a group leaves its bay it is taken out of the bay, so that damage to the bay or the
     * carrier no longer reaches it.
     */
    public void setOnBoard(boolean b)
    {
        // The bay is freed only when the group leaves it, and only if the bay still holds this
        // group, so a group that has since landed there stays.
        if (onBoard && !b)
        {
            FighterBay bay = getFighterBay();
            if (bay != null && bay.getLandedFighterGroup() == this)
            {
                bay.setLandedFighterGroup(null);
            }
        }
        onBoard = b;
    }

    public boolean isOnBoard() { return onBoard; }

    public void setLaunching(boolean b) { launching = b; }
    public boolean isLaunching() { return launching; }

    public void setCarrierShipId(int id) { carrierShipId = id; }
    public int getCarrierShipId() { return carrierShipId; }

    public void setFighterBayId(int id) { fighterBayId = id; }
    public int getFighterBayId() { return fighterBayId; }

    /**
     * Returns the carrier, or null if there is none or no game engine.
     */
    public Ship getCarrierShip()
    {
        if (getGameEngine() == null || carrierShipId == 0) return null;
        return getGameEngine().getShipById(carrierShipId);
    }

    /**
     * Returns the bay the group belongs to, or null if there is no carrier or bay.
     */
    public FighterBay getFighterBay()
    {
        Ship carrier = getCarrierShip();
        if (carrier == null || fighterBayId == 0) return null;
        Weapon w = carrier.getWeaponById(fighterBayId);
        if (w instanceof FighterBay) return (FighterBay) w;
        return null;
    }

    /**
     * Set the originalPosition of the group
     */
    public void setOriginalPosition()
    {
        setPastX( getXPosition() );
        setPastY( getYPosition() );
        setPastHeading( getHeading() );
    }

    /**
     * Move the group back to its original position
     */
    public void resetOriginalPosition()
    {
        setPosition( getPastX() , getPastY());
        setHeading( getPastHeading());
    }

    /**
     * Whether a ship is one this group can see and reach: in play and not jumped.
     */
    private boolean isInPlay(Ship s)
    {
        if (s.isDestroyed()) return false;
        if (s.hasJumped()) return false;
        if (s.hasArrived() == false) return false;
        return true;
    }

    /**
     * The closest enemy ship that we can detect, or null.
     */
    public Ship getClosestEnemyShip()
    {
        return getClosestShip(true, false);
    }

    /**
     * The closest ship of our team with a working fighter bay, or null.
     */
    public Ship getClosestFriendlyCarrier()
    {
        return getClosestShip(false, true);
    }

    /**
     * The closest ship of our team, or null; used for "Any Friendly Ship".
     */
    Ship getClosestFriendlyShip()
    {
        return getClosestShip(false, false);
    }

    /**
     * The closest ship in play, of another team if enemy is set, else of ours, and with a fighter
     * bay if asked; null if there is none.
     */
    private Ship getClosestShip(boolean enemy, boolean withFighterBay)
    {
        Ship best = null;
        double bestRange = 0.0;
        ArrayList ships = getGameEngine().getShips();
        for (int i = 0; i < ships.size(); i++)
        {
            Ship s = (Ship) ships.get(i);
            if (!isInPlay(s)) continue;
            // With enemy set, ships of our team are skipped. Without it, ships of other teams are
            // skipped.
            if (s.getTeam().equals(getTeam()) == enemy) continue;
            if (withFighterBay && !s.hasFighterBay()) continue;
            double r = rangeTo(s);
            // Stealth makes an enemy ship look farther away.
            if (enemy) r *= s.getRangeStealthModifier();
            if (best == null || r < bestRange)
            {
                best = s;
                bestRange = r;
            }
        }
        return best;
    }

    /**
     * The enemy fighter groups in flight within the given range.
     */
    public ArrayList whoIsInMyAttackRange(double range)
    {
        ArrayList result = new ArrayList();
        ArrayList objects = getGameEngine().getActiveObjects();
        for (int i = 0; i < objects.size(); i++)
        {
            SpaceObject so = (SpaceObject) objects.get(i);
            if (!(so instanceof FighterGroup)) continue;
            FighterGroup fg = (FighterGroup) so;
            if (fg == this) continue;
            if (fg.getCount() == 0) continue;
            if (fg.isOnBoard()) continue;
            if (fg.getTeam().equals(getTeam())) continue;
            if (rangeTo(fg) > range) continue;
            result.add(fg);
        }
        return result;
    }

    /**
     * The most important enemy fighter group of the list: first the groups that are after one of
     * our ships or groups, then the closest. Null for an empty list.
     */
    public FighterGroup whoIsThePriorityTarget(ArrayList groups)
    {
        FighterGroup best = null;
        boolean bestThreat = false;
        double bestRange = 0.0;
        for (int i = 0; i < groups.size(); i++)
        {
            FighterGroup fg = (FighterGroup) groups.get(i);
            boolean threat = false;
            if (getGameEngine() != null)
            {
                SpaceObject t = getGameEngine().getObjectById(fg.getTargetId());
                // A group whose target belongs to our team is a threat and comes first whatever
                // its range: a threat at 10 beats a non-threat at 2.
                threat = (t != null && t.getTeam().equals(getTeam()));
            }
            double r = rangeTo(fg);
            if (best == null
                || (threat && !bestThreat)
                || (threat == bestThreat && r < bestRange))
            {
                best = fg;
                bestThreat = threat;
                bestRange = r;
            }
        }
        return best;
    }

    /**
     * Turns "any enemy ship" into the closest enemy ship, so that the target shows on the
     * enemy's side before combat. The id is kept if there is none.
     */
    void resolveAnyEnemyShip()
    {
        if (targetId != -1) return;
        Ship s = getClosestEnemyShip();
        if (s != null)
        {
            targetId = s.getId();
            target = s;
        }
    }

    /**
     * Turns the target into the priority enemy fighter group within the range, if there is one.
     * @return true if the group now targets an enemy fighter group
     */
    boolean engageEnemyFighters(double range)
    {
        FighterGroup efg = whoIsThePriorityTarget(whoIsInMyAttackRange(range));
        if (efg == null) return false;
        // The engagement is logged only when the target changes.
        if (targetId != efg.getId())
        {
            addLog("Attack", "Medium", getName() + " is engaging " + efg.getName() + ".");
        }
        targetId = efg.getId();
        target = efg;
        return true;
    }

    /**
     * Whether the object is an enemy this group can attack.
     */
    private boolean isValidTarget(SpaceObject so)
    {
        if (so == this) return false;
        if (so instanceof Ship)
        {
            Ship s = (Ship) so;
            if (!isInPlay(s)) return false;
            return !s.getTeam().equals(getTeam());
        }
        if (so instanceof FighterGroup)
        {
            FighterGroup fg = (FighterGroup) so;
            if (fg.getCount() == 0 || fg.isOnBoard()) return false;
            return !fg.getTeam().equals(getTeam());
        }
        // A plasma bolt is a danger to everyone, so it may be intercepted whoever launched it.
        if (so instanceof PlasmaBolt)
        {
            return ((PlasmaBolt) so).getStrength() > 0;
        }
        if (so instanceof MissileSalvo)
        {
            MissileSalvo ms = (MissileSalvo) so;
            return ms.getCount() > 0 && !ms.getTeam().equals(getTeam());
        }
        if (so instanceof Missile)
        {
            Missile m = (Missile) so;
            return !m.isDestroyed() && !m.getTeam().equals(getTeam());
        }
        if (so instanceof AntiMatterTorpedo)
        {
            AntiMatterTorpedo amt = (AntiMatterTorpedo) so;
            return !amt.isDestroyed() && !amt.getTeam().equals(getTeam());
        }
        return false;
    }

    private String nameOf(SpaceObject so)
    {
        if (so instanceof Ship)
        {
            return ((Ship) so).getClassAbbrev() + " " + so.getName();
        }
        return so.getName();
    }

    /**
     * Attack the target if it is an enemy within fighter range. Each attack costs one point of
     * combat endurance, and a group without endurance cannot attack. "Any enemy ship" and "any
     * enemy fighter" take the closest or priority one within range.
     */
    void attackTarget()
    {
        if (hasAttacked || count == 0 || onBoard) return;
        if (targetId == 0) return;

        double range = getOptions().getFighterRange();
        SpaceObject so = null;
        if (targetId == -1)
        {
            Ship s = getClosestEnemyShip();
            if (s != null && rangeTo(s) <= range) so = s;
        }
        else if (targetId == -2)
        {
            so = whoIsThePriorityTarget(whoIsInMyAttackRange(range));
        }
        else if (targetId > 0)
        {
            so = getGameEngine().getObjectById(targetId);
        }
        if (so == null || !isValidTarget(so)) return;

        String targetName = nameOf(so);
        // The range is checked before the endurance, so a target out of range costs nothing. An
        // "any enemy ship" beyond range was already dropped to null above and ends without a log.
        if (rangeTo(so) > range)
        {
            addLog("Attack", "Low", getName() + " is out of range of " + targetName + ".");
            return;
        }
        if (combatEndurance <= 0)
        {
            addLog("Status", "Medium", getName() + " has no combat endurance left to attack " +
                   targetName + ".");
            return;
        }

        // The real target replaces -1 or -2, so from now on the group goes after this object.
        targetId = so.getId();
        target = so;
        // The endurance is spent and the attack is marked before the dice are rolled. A group
        // attacks at most once until doMovement clears the mark.
        useCombatEndurance();
        hasAttacked = true;

        if (so instanceof Ship)
        {
            attackShip((Ship) so, targetName);
        }
        else if (so instanceof FighterGroup)
        {
            attackFighters((FighterGroup) so);
        }
        else
        {
            attackOrdnance(so);
        }
    }

    /**
     * Every fighter rolls one die with the pilots' quality. Torpedo fighters score the die on a
     * 4 or more, attack fighters one point on a 4 or more, interceptors one point on a 6 and all
     * others one point on a 5 or 6.
     */
    private void attackShip(Ship s, String targetName)
    {
        int points = 0;
        String playTestResults = "";
        for (int i = 0; i < count; i++)
        {
            int die = Dice.rollD6(getPilotQuality());
            playTestResults += "(" + die + ") ";
            // A torpedo fighter scores the die itself: rolls of 4, 5, 6, 1, 2 and 3 give 15
            // points.
            if (type.isATorpedoFighter())
            {
                if (die >= 4) points += die;
            }
            else if (type.isAnAttackFighter())
            {
                if (die >= 4) points++;
            }
            else if (type.isAnInterceptor())
            {
                if (die == 6) points++;
            }
            else
            {
                if (die >= 5) points++;
            }
        }

        String record = getName() + ": Fighter attack hit for " + StringUtils.points(points) + ".";
        String report = getName() + " attacked " + targetName + " and hit for " +
                        StringUtils.points(points) + ".";
        if (getOptions().getPlayTest())
        {
            record += " " + playTestResults;
            report += " " + playTestResults;
        }
        s.addLog("Attack", "High", record);
        addLog("Attack", "High", report);
        if (points > 0)
        {
            s.takeDamage(new int[]{points});
        }
        // Particularly damaging attacks also go into the turn report.
        if (points >= 10)
        {
            getGameEngine().addTurnReport("Attack", "High", report);
        }
    }

    /**
     * Every fighter rolls one die with the pilots' quality and kills on a 5 or 6, interceptors on
     * a 4 or more. Heavy fighters are only killed by one pip more.
     */
    private void attackFighters(FighterGroup efg)
    {
        // A heavy target needs one more: 5 for an interceptor and 6 for the others.
        int need = type.isAnInterceptor() ? 4 : 5;
        if (efg.getType().isAHeavyFighter()) need++;
        int kills = 0;
        String playTestResults = "";
        for (int i = 0; i < count; i++)
        {
            int die = Dice.rollD6(getPilotQuality());
            playTestResults += "(" + die + ") ";
            if (die >= need) kills++;
        }
        String record = getName() + " hit " + efg.getName() + " for " + StringUtils.kills(kills) + ".";
        if (getOptions().getPlayTest())
        {
            record += " " + playTestResults;
        }
        efg.addLog("Attack", "High", record);
        addLog("Attack", "High", record);
        // The kills go into the enemy's pending losses, so the enemy group still fights at full
        // strength in this phase.
        efg.takeDamage(new int[]{kills});
    }

    /**
     * Every fighter rolls one die with the pilots' quality and hits missiles, salvos, plasma
     * bolts and torpedoes on a 6, interceptors on a 5 or 6.
     */
    private void attackOrdnance(SpaceObject so)
    {
        // Ordnance is hit on a 6, or on a 5 or 6 by an interceptor, and it takes one point per
        // hit.
        int need = type.isAnInterceptor() ? 5 : 6;
        int hits = 0;
        String playTestResults = "";
        for (int i = 0; i < count; i++)
        {
            int die = Dice.rollD6(getPilotQuality());
            playTestResults += "(" + die + ") ";
            if (die >= need) hits++;
        }
        String record = getName() + " hit " + so.getName() + " for " + StringUtils.points(hits) + ".";
        if (getOptions().getPlayTest())
        {
            record += " " + playTestResults;
        }
        addLog("Attack", "High", record);
        if (hits > 0)
        {
            so.takeDamage(new int[]{hits});
        }
    }

    /**
     * Lands the group on the carrier if it is a friendly ship within fighter range with a bay to
     * spare. A normal landing needs a recovery bay of a carrier without orders; an emergency
     * landing takes any empty bay, but every pilot rolling a 1 is lost.
     * @return true if the group landed
     */
    boolean land(Ship carrier, boolean emergency)
    {
        if (carrier == null || onBoard || count == 0) return false;
        if (!isInPlay(carrier)) return false;
        if (!carrier.getTeam().equals(getTeam())) return false;
        String carrierName = nameOf(carrier);
        // The team and range are checked before a bay is looked for, so only a friendly carrier
        // within reach logs a failed landing.
        if (rangeTo(carrier) > getOptions().getFighterRange()) return false;

        FighterBay bay;
        if (emergency)
        {
            bay = carrier.getEmptyFighterBay();
        }
        else
        {
            bay = carrier.getFighterBayForRecovery();
        }
        if (bay == null)
        {
            addLog("Status", "Medium", getName() + " could not land on " + carrierName + ".");
            return false;
        }

        // The group's bay, carrier, orders, target and endurance are all reset at landing. It
        // comes back on Move orders with full endurance.
        bay.setLandedFighterGroup(this);
        bay.setActive(true);
        carrierShipId = carrier.getId();
        fighterBayId = bay.getId();
        onBoard = true;
        launching = false;
        setPosition(carrier.getXPosition(), carrier.getYPosition());
        setHeading(carrier.getHeading());
        targetId = 0;
        target = null;
        maySecondaryMove = false;
        fighterOrders = (FighterOrders) orderChoices.get(0);
        combatEndurance = getMaximumCombatEndurance();

        String record = getName() + " has landed on " + carrierName + ".";
        if (emergency)
        {
            int lost = 0;
            for (int i = 0; i < count; i++)
            {
                if (Dice.rollD6(getPilotQuality()) == 1) lost++;
            }
            if (lost > 0)
            {
                // Emergency losses come off the count at once and do not wait for resolveDamage.
                count -= lost;
                record = getName() + " made an emergency landing on " + carrierName + " and lost " +
                         StringUtils.number(lost) + (lost == 1 ? " fighter." : " fighters.");
                if (count == 0)
                {
                    setStatus("Destroyed");
                    // A group lost in the landing leaves the bay empty.
                    bay.setLandedFighterGroup(null);
                    record += " " + getName() + " has been destroyed.";
                    if (getGameEngine() != null)
                    {
                        getGameEngine().addTurnReport("Damage", "Critical", getName() + " has been destroyed.");
                    }
                }
            }
            else
            {
                record = getName() + " made an emergency landing on " + carrierName + ".";
            }
        }
        addLog("Status", "Medium", record);
        carrier.addLog("Status", "Medium", record);
        return true;
    }

    /**
     * Fighters destroyed; they are taken off the count when the engine resolves fighter damage.
     * @param kills the fighters destroyed, any number of entries
     */
    public void takeDamage(int[] kills)
    {
        int sum = 0;
        for (int i = 0; i < kills.length; i++)
        {
            sum += kills[i];
        }
        // Only a positive total is added, so a zero or negative array changes nothing.
        if (sum > 0) pendingKills += sum;
    }

    /**
     * Take the losses of this phase off the count. On the final pass of the combat phase a group
     * that lost fighters this turn checks its morale when the game options ask for it.
     * @param finalPass true for the pass after the ship attacks
     */
    public void resolveDamage(boolean finalPass)
    {
        if (pendingKills > 0 && count > 0)
        {
            // Losses are capped at the count: 8 pending kills against 5 fighters take off 5.
            int lost = Math.min(pendingKills, count);
            count -= lost;
            lossesThisTurn += lost;
            addLog("Damage", "High", getName() + " lost " + StringUtils.number(lost) +
                   (lost == 1 ? " fighter." : " fighters."));
            if (count == 0)
            {
                setStatus("Destroyed");
                addLog("Damage", "Critical", getName() + " has been destroyed.");
                FighterBay bay = getFighterBay();
                if (bay != null && bay.getLandedFighterGroup() == this)
                {
                    bay.setLandedFighterGroup(null);
                }
                if (getGameEngine() != null)
                {
                    getGameEngine().addTurnReport("Damage", "Critical", getName() + " has been destroyed.");
                }
            }
        }
        // Pending kills are cleared even when the group had no fighters left, so they never carry
        // over to the next pass.
        pendingKills = 0;

        if (finalPass)
        {
            if (getOptions().getFighterMorale() && lossesThisTurn > 0 && count > 0 && !onBoard)
            {
                checkMorale();
            }
            // Losses build up over every pass and are cleared only after the final one, so the
            // morale check sees the whole turn.
            lossesThisTurn = 0;
        }
    }

    /**
     * The smaller the group, the more likely it breaks: it fails on a roll below 6 minus its
     * count, so a full group never breaks and a single fighter breaks on 1 to 4. A broken group
     * returns home to the closest carrier.
     */
    private void checkMorale()
    {
        int die = Dice.rollD6(getPilotQuality());
        // The group passes on a roll of 6 minus its count or more. With 6 or 5 fighters any roll
        // passes, with 3 a roll of 3 is needed, and with 1 a roll of 5.
        if (die >= 6 - count)
        {
            return;
        }
        // Index 8 is ReturnHomeOrders. With no carrier in play the target becomes 0, and Return
        // Home then picks a carrier itself.
        fighterOrders = (FighterOrders) orderChoices.get(8);
        Ship carrier = getClosestFriendlyCarrier();
        targetId = (carrier == null) ? 0 : carrier.getId();
        target = carrier;
        addLog("Status", "High", getName() + " failed its morale check and is returning home.");
    }

    /**
     * The movement phase of the group, after the ships have moved. A group launched this turn
     * starts from its launch point; a group on board follows its carrier.
     */
    public void doMovement()
    {
        // hasAttacked is cleared at the start of each turn's movement.
        hasAttacked = false;
        if (count == 0) return;
        if (launching)
        {
            setPosition(getPastX(), getPastY());
            launching = false;
        }
        setOriginalPosition();
        if (onBoard)
        {
            fighterOrders.moveWithCarrier(this);
            return;
        }
        fighterOrders.doMove(this);
    }

    /**
     * Reaction to the enemy before the fighters' secondary moves. With force set the group
     * engages enemy fighters within range whatever its orders.
     */
    public void doReaction(boolean force)
    {
        if (count == 0 || onBoard) return;
        fighterOrders.doReaction(this, force);
    }

    public void doSecondaryMovement()
    {
        if (count == 0 || onBoard) return;
        fighterOrders.doSecondaryMove(this);
    }

    public void doCombat()
    {
        if (count == 0 || onBoard) return;
        fighterOrders.doCombat(this);
    }

    /**
     * The action shown for the group.
     */
    public String getAction()
    {
        if (count == 0) return "Destroyed";
        if (onBoard)
        {
            Ship carrier = getCarrierShip();
            if (carrier == null) return "On board";
            return "On board " + nameOf(carrier);
        }
        // A launching group shows "Launching" in place of its orders.
        if (launching) return "Launching";

        StringBuffer sb = new StringBuffer(fighterOrders.getBriefDescription());
        SpaceObject so = null;
        if (getGameEngine() != null && targetId > 0)
        {
            so = getGameEngine().getObjectById(targetId);
        }
        if (so != null)
        {
            sb.append(" ").append(nameOf(so));
        }
        return sb.toString();
    }

    public String toString()
    {
        String result = "";
        String newLine = "\n";
        DecimalFormat df = new DecimalFormat("0.0");

        // The line with the id and team.
        result = result + getTeam() + " " + getName() + newLine;

        // Pad out the string to the status spacing.
        while (result.length() < getOptions().getStatusSpacing()) {
            result = result + " ";
        }

        SpaceObject so = getTarget();
        if (so != null) {
            result = result + "[" + so.getName() + "]" + newLine;
        } else {
            result = result + newLine;
        }

        result = result + "Count:  " + count + newLine;

        result = result + newLine;

        result = result + "Position: ";
        result = result + df.format(getXPosition()) + ", ";
        result = result + df.format(getYPosition()) + newLine;

        return result;
    }

    private String ind(int level)
    {
        if (level > 0)
        {
            return (XMLUtilities.getIndent() + XMLUtilities.getIndent());
        }
        return "";
    }

    public String toXML()
    {
        return toXML(0);
    }

    /**
     * Level 10 writes nothing. Level 0 writes an empty element without an id. Levels 1 to 3 (the
     * owner and the game master) add the orders and the log; levels 4 and above (the enemy) add
     * only the target, and see no group on board.
     */
    public String toXML(int level)
    {
        String sep = System.getProperty("line.separator");
        StringBuffer sb = new StringBuffer();
        String t = XMLUtilities.getIndent();
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        DecimalFormat df = new DecimalFormat("0.0");
        df.setDecimalFormatSymbols(dfs);

        if (level == 10) return "";
        // Enemies do not see a group on board.
        if (level >= 4 && onBoard) return "";

        sb.append(ind(level) + "<FighterGroup");
        if (level >= 1) {
            sb.append(" id=\"" + getId() + "\">" + sep);
        } else {
            sb.append(">" + sep);
        }

        if (level >= 1) {
            sb.append(ind(level) + t + "<Name>" + getName() + "</Name>" + sep);
            sb.append(ind(level) + t + "<Status>" + getStatus() + "</Status>" + sep);
            sb.append(ind(level) + t + "<Type>" + type.toString() + "</Type>" + sep);
            sb.append(ind(level) + t + "<Count>" + count + "</Count>" + sep);
            sb.append(ind(level) + t + "<CombatEndurance>" + combatEndurance + "</CombatEndurance>" + sep);
            sb.append(ind(level) + t + "<CrewQuality>" + getCrewQuality() + "</CrewQuality>" + sep);

            sb.append(ind(level) + t + "<Position ");
            sb.append("x=\"" + df.format(getXPosition()) + "\" ");
            sb.append("y=\"" + df.format(getYPosition()) + "\"/>" + sep);

            sb.append(ind(level) + t);
            sb.append("<Heading heading=\"" + getHeading() + "\"/>" + sep);

            sb.append(ind(level) + t);
            sb.append("<Race>" + getRace() + "</Race>" + sep);

            if (getIconFamily() != null) {
                sb.append(ind(level) + t);
                sb.append("<IconFamily value=\"" + getIconFamily() + "\"/>" + sep);
            }

            sb.append(ind(level) + t + "<Ship id=\"" + carrierShipId + "\"/>" + sep);
            sb.append(ind(level) + t + "<Launcher id=\"" + fighterBayId + "\"/>" + sep);

            if (launching) {
                sb.append(ind(level) + t + "<Launching value=\"true\"/>" + sep);
            }

            if (level <= 3) {
                // The orders block is always written at level 3, whatever the group's level.
                sb.append(fighterOrders.toXML(this, 3));

                ArrayList log = getLog();
                if (log.size() > 0) {
                    sb.append(ind(level) + t + "<Log>" + sep);
                    for (int i = 0; i < log.size(); i++) {
                        sb.append(((LogRecord) log.get(i)).toXML(level));
                    }
                    sb.append(ind(level) + t + "</Log>" + sep);
                }
            } else {
                // Enemies see only the target id, which may be 0, -1, -2 or -3.
                sb.append(ind(level) + t + "<Target id=\"" + targetId + "\"/>" + sep);
            }
        }

        sb.append(ind(level) + "</FighterGroup>" + sep);
        return sb.toString();
    }

    /**
     * The movement orders of the group: its FighterOrders block.
     */
    public String movementOrdersToXML()
    {
        // A destroyed group writes no orders.
        if (count == 0) return "";
        return fighterOrders.toXML(this);
    }

    /**
     * The combat orders of the group: the same block, of which only the target can have changed.
     */
    public String combatOrdersToXML()
    {
        return movementOrdersToXML();
    }


    /**
     * Orders that move to the ordered point. The secondary move, if allowed, is made at once, so
     * that the group ends where the player plotted it. The group attacks only what a reaction or
     * the player targets.
     */
    static class MoveOrders extends FighterOrders
    {
        public String toString() { return "Move"; }
        public String getBriefDescription() { return "Moving"; }
        public String getDescription()
        {
            return "Move to the plotted point, using combat endurance for the secondary move if allowed.";
        }
        public void doMove(FighterGroup fg)
        {
            moveToOrderedPosition(fg, false);
            double r = SpaceObject.range(fg.getMoveToX(), fg.getMoveToY(), fg.getXPosition(), fg.getYPosition());
            // If the primary move leaves the group more than 0.1 from the plotted point, the
            // second call, with true, carries it the rest of the way.
            if (r > .1)
            {
                moveToOrderedPosition(fg, true);
            }
        }
        public void doReaction(FighterGroup fg, boolean force)
        {
            if (force) fg.engageEnemyFighters(fg.getOptions().getFighterRange());
        }
        public void doSecondaryMove(FighterGroup fg) { }
        public void doCombat(FighterGroup fg) { fg.attackTarget(); }
    }

    /**
     * Patrol the plotted point and engage enemy fighters that come within reach, closing on them
     * with combat endurance.
     */
    static class PatrolOrders extends FighterOrders
    {
        public String toString() { return "Patrol"; }
        public String getBriefDescription() { return "Patrolling"; }
        public String getDescription()
        {
            return "Move to the plotted point and engage enemy fighters coming within reach.";
        }
        public void doMove(FighterGroup fg) { moveToOrderedPosition(fg, false); }
        public void doReaction(FighterGroup fg, boolean force)
        {
            double range = fg.getOptions().getFighterRange();
            // When the group may use its secondary move, it looks for enemy fighters as far as it
            // can close, not just within fighter range.
            if (fg.mayUseSecondaryMove()) range += fg.getOptions().getFighterSecondaryRange();
            fg.engageEnemyFighters(range);
        }
        public void doSecondaryMove(FighterGroup fg) { closeToTarget(fg); }
        public void doCombat(FighterGroup fg) { fg.attackTarget(); }
    }

    /**
     * Screen a friendly ship and engage the enemy fighters that threaten it.
     */
    static class ScreenOrders extends FighterOrders
    {
        public String toString() { return "Screen"; }
        public String getBriefDescription() { return "Screening"; }
        public String getDescription()
        {
            return "Stay with a friendly ship and engage the enemy fighters that come for it.";
        }
        public void doMove(FighterGroup fg)
        {
            // An unset or "any friendly ship" target becomes the closest friendly ship before
            // moving.
            if (fg.getTargetId() <= 0)
            {
                Ship s = fg.getClosestFriendlyShip();
                if (s != null) fg.setTargetId(s.getId());
            }
            moveToScreenShip(fg);
        }
        public void doReaction(FighterGroup fg, boolean force)
        {
            double range = fg.getOptions().getFighterRange();
            if (fg.mayUseSecondaryMove()) range += fg.getOptions().getFighterSecondaryRange();
            fg.engageEnemyFighters(range);
        }
        public void doSecondaryMove(FighterGroup fg)
        {
            // The secondary move only closes on enemy fighters and never on the screened ship.
            if (fg.getTarget() instanceof FighterGroup) closeToTarget(fg);
        }
        public void doCombat(FighterGroup fg) { fg.attackTarget(); }
    }

    /**
     * Move to the plotted point, close on the enemy ship with combat endurance and attack it.
     */
    static class AttackShipOrders extends FighterOrders
    {
        public String toString() { return "Attack Ship"; }
        public String getBriefDescription() { return "Attacking"; }
        public String getDescription()
        {
            return "Move to the plotted point, then close on the enemy ship and attack it.";
        }
        public void doMove(FighterGroup fg)
        {
            moveToOrderedPosition(fg, false);
            fg.resolveAnyEnemyShip();
        }
        public void doReaction(FighterGroup fg, boolean force)
        {
            if (force) fg.engageEnemyFighters(fg.getOptions().getFighterRange());
        }
        public void doSecondaryMove(FighterGroup fg) { closeToTarget(fg); }
        public void doCombat(FighterGroup fg) { fg.attackTarget(); }
    }

    /**
     * Fly straight at the enemy ship, close on it with combat endurance and attack it.
     */
    static class PursueShipOrders extends FighterOrders
    {
        public String toString() { return "Pursue Ship"; }
        public String getBriefDescription() { return "Pursuing"; }
        public String getDescription()
        {
            return "Fly straight at the enemy ship, close on it and attack it.";
        }
        public void doMove(FighterGroup fg)
        {
            fg.resolveAnyEnemyShip();
            Ship s = fg.getGameEngine().getShipById(fg.getTargetId());
            // The plotted point becomes the ship's current position. With no ship in play, the
            // group flies to its earlier plotted point.
            if (s != null && !s.isDestroyed() && !s.hasJumped())
            {
                fg.setMoveToX(s.getXPosition());
                fg.setMoveToY(s.getYPosition());
                fg.setMoveToHeading(fg.headingTo(s.getXPosition(), s.getYPosition()));
            }
            moveToOrderedPosition(fg, false);
        }
        public void doReaction(FighterGroup fg, boolean force)
        {
            if (force) fg.engageEnemyFighters(fg.getOptions().getFighterRange());
        }
        public void doSecondaryMove(FighterGroup fg) { closeToTarget(fg); }
        public void doCombat(FighterGroup fg) { fg.attackTarget(); }
    }

    /**
     * Move to the plotted point and attack the enemy ship only if it is within reach from there.
     */
    static class HoldAndAttackShipOrders extends FighterOrders
    {
        public String toString() { return "Hold And Attack Ship"; }
        public String getBriefDescription() { return "Holding to attack"; }
        public String getDescription()
        {
            return "Move to the plotted point and attack the enemy ship if it comes within reach.";
        }
        public void doMove(FighterGroup fg)
        {
            moveToOrderedPosition(fg, false);
            fg.resolveAnyEnemyShip();
        }
        public void doReaction(FighterGroup fg, boolean force)
        {
            if (force) fg.engageEnemyFighters(fg.getOptions().getFighterRange());
        }
        /**
         * With no secondary move, the group can attack only a ship within fighter range of where
         * it stopped.
         */
        public void doSecondaryMove(FighterGroup fg) { }
        public void doCombat(FighterGroup fg) { fg.attackTarget(); }
    }

    /**
     * Move to the plotted point, close on the enemy fighter group and attack it.
     */
    static class DogfightOrders extends FighterOrders
    {
        public String toString() { return "Dogfight"; }
        public String getBriefDescription() { return "Dogfighting"; }
        public String getDescription()
        {
            return "Move to the plotted point, then close on the enemy fighters and attack them.";
        }
        public void doMove(FighterGroup fg)
        {
            moveToOrderedPosition(fg, false);
            // An "any enemy fighter" target is resolved after the move, using the full reach of
            // fighter range plus secondary range.
            if (fg.getTargetId() == -2)
            {
                fg.engageEnemyFighters(fg.getOptions().getFighterRange() +
                                       fg.getOptions().getFighterSecondaryRange());
            }
        }
        public void doReaction(FighterGroup fg, boolean force)
        {
            if (force) fg.engageEnemyFighters(fg.getOptions().getFighterRange());
        }
        public void doSecondaryMove(FighterGroup fg) { closeToTarget(fg); }
        public void doCombat(FighterGroup fg) { fg.attackTarget(); }
    }

    /**
     * Move to the plotted point, close on an enemy missile, salvo, plasma bolt or torpedo and
     * shoot at it.
     */
    static class InterceptOrders extends FighterOrders
    {
        public String toString() { return "Intercept"; }
        public String getBriefDescription() { return "Intercepting"; }
        public String getDescription()
        {
            return "Move to the plotted point, then close on the ordnance and shoot it down.";
        }
        public void doMove(FighterGroup fg) { moveToOrderedPosition(fg, false); }
        public void doReaction(FighterGroup fg, boolean force)
        {
            if (force) fg.engageEnemyFighters(fg.getOptions().getFighterRange());
        }
        public void doSecondaryMove(FighterGroup fg) { closeToTarget(fg); }
        public void doCombat(FighterGroup fg) { fg.attackTarget(); }
    }

    /**
     * Fly back to the carrier, or to the closest carrier if none is chosen, and land there. The
     * landing needs a recovery bay of a carrier without orders.
     */
    static class ReturnHomeOrders extends FighterOrders
    {
        public String toString() { return "Return Home"; }
        public String getBriefDescription() { return "Returning to"; }
        public String getDescription()
        {
            return "Fly back to the carrier and land there.";
        }
        boolean isEmergency() { return false; }
        public void doMove(FighterGroup fg)
        {
            // The second argument is true only when no carrier has been chosen.
            setDestinationToCarrier(fg, fg.getTargetId() == 0);
            moveToOrderedPosition(fg, false);
            double r = SpaceObject.range(fg.getMoveToX(), fg.getMoveToY(), fg.getXPosition(), fg.getYPosition());
            // The secondary move is made only while the group is still beyond fighter range of the
            // carrier, which is the range land() requires.
            if (r > fg.getOptions().getFighterRange())
            {
                moveToOrderedPosition(fg, true);
            }
            fg.land(fg.getGameEngine().getShipById(fg.getTargetId()), isEmergency());
        }
        public void doReaction(FighterGroup fg, boolean force) { }
        public void doSecondaryMove(FighterGroup fg) { }
        public void doCombat(FighterGroup fg)
        {
            // Landing is tried again in combat. land() returns false for a group already on board,
            // so a group that landed during movement is left alone.
            fg.land(fg.getGameEngine().getShipById(fg.getTargetId()), isEmergency());
        }
    }

    /**
     * Fly to the closest carrier and land in any empty bay, whatever the carrier's orders; every
     * pilot rolling a 1 is lost in the landing.
     */
    static class EmergencyLandingOrders extends ReturnHomeOrders
    {
        public String toString() { return "Emergency Landing"; }
        public String getBriefDescription() { return "Emergency landing on"; }
        public String getDescription()
        {
            return "Fly to the carrier and land in any empty bay, at the risk of losses.";
        }
        /**
         * This is the only difference from Return Home: land() takes any empty bay and rolls for
         * losses.
         */
        boolean isEmergency() { return true; }
    }

}
