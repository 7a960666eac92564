package soltedor.std;

import soltedor.mailman.MailToServer;
import soltedor.std.victoryconditions.VictoryCondition;
import soltedor.util.Dice;
import soltedor.util.GameOptions;
import soltedor.util.ParserUtilities;
import soltedor.util.StringUtils;
import soltedor.util.XMLUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * The <code>GameEngine</code> holds one game: its players, their ships and other space objects,
 * the heavenly bodies, the options, the turn report and the victory condition. The server runs
 * the phases of a turn on it (see <code>soltedor.server.ProcessGame.processOrders</code>), the
 * client shows a player's file through it and the scenario editor builds one.
 * <p>
 * The rules themselves stay with the objects: each phase only calls the per-object methods of
 * <code>Ship</code>, <code>Missile</code>, <code>MissileSalvo</code>, the bolts, the torpedoes and
 * the fighter groups in the order the turn needs.
 */
public class GameEngine {
    /**
     * The header sent with each game file that is mailed to a player.
     */
    private static final String GAME_TURN = "Server Game Turn";

    private int id;
    /**
     *  The scenario title. It can be null when a file has no name attribute.
     */
    private String name;
    private int gameTurn;
    /**
     * True while the game waits on the combat pass, false while it waits on movement; it picks the
     * phase word in the report.
     */
    private boolean combatPhase;
    private String scenarioBriefing;
    /**
     *  This game's own options. Callers change them through getOptions(), so it is never copied.
     */
    private GameOptions options;
    /**
     * Players in the order they were added; files and reports list them in this order.
     */
    private ArrayList players;
    /**
     *  Every ship of every player, destroyed, jumped and not yet arrived ones included.
     */
    private ArrayList ships;
    /**
     *  The space objects that are neither ships nor heavenly bodies.
     */
    private ArrayList objects;
    private ArrayList heavenlyBodies;
    /**
     *  The turn report of all turns, as LogRecords.
     */
    private ArrayList turnReport;
    private VictoryCondition victoryCondition;

    /**
     * Creates an empty game with the default options, ready to be filled by the importer or the
     * scenario editor.
     */
    public GameEngine() {
        id = 0;
        name = "";
        gameTurn = 0;
        combatPhase = false;
        scenarioBriefing = "";
        options = new GameOptions();
        players = new ArrayList();
        ships = new ArrayList();
        objects = new ArrayList();
        heavenlyBodies = new ArrayList();
        turnReport = new ArrayList();
        victoryCondition = null;
    }

    public int getId() {
        return id;
    }

    public void setId(int i) {
        id = i;
    }

    public String getName() {
        return name;
    }

    public void setName(String n) {
        name = n;
    }

    public int getGameTurn() {
        return gameTurn;
    }

    public void setGameTurn(int t) {
        gameTurn = t;
    }

    public void incrementGameTurn() {
        gameTurn++;
    }

    public boolean isCombatPhase() {
        return combatPhase;
    }

    public void setCombatPhase(boolean tf) {
        combatPhase = tf;
    }

    public String getScenarioBriefing() {
        return scenarioBriefing;
    }

    public void setScenarioBriefing(String s) {
        scenarioBriefing = s;
    }

    /**
     * Get this game's options; the stored instance, so changes made through it stay.
     * @return the options of this game
     */
    public GameOptions getOptions() {
        return options;
    }

    /**
     * Get the deadline of this game.
     * @return the number of days players have to send their orders
     */
    public int getDeadline() {
        return options.getDeadline();
    }

    /**
     * Mark this game as the current one. While a file is read the objects are built before they
     * know their engine, so they take their options from GameOptions.current(); marking the game
     * current makes that this game's options. Unmarking it only clears the current options when
     * they are this game's.
     * @param tf <code>true</code> to make this game current
     */
    public void setCurrentGame(boolean tf) {
        // Pushing null only when the current options are this game's keeps a second game that was
        // made current later from losing its options.
        if (tf) {
            GameOptions.push(options);
        } else if (GameOptions.current() == options) {
            GameOptions.push(null);
        }
    }

    public void setVictoryCondition(VictoryCondition vc) {
        victoryCondition = vc;
    }

    /**
     * The scenario name, or "" when there is none.
     */
    public String toString() {
        if (name == null)
            return "";
        return name;
    }

    // ------------------------------------------------------------------ collections and lookups

    /**
     * Get all ships, the live list.
     */
    public ArrayList getShips() {
        return ships;
    }

    public int getNumberOfShips() {
        return ships.size();
    }

    /**
     * Get a ship by its place in the list (not by its id).
     * @param i the index in the ship list
     */
    public Ship getShip(int i) {
        return (Ship) ships.get(i);
    }

    /**
     * Get every ship and every other space object that is not a heavenly body. Destroyed,
     * jumped and unarrived ships are in it too; callers filter them.
     */
    public ArrayList getActiveObjects() {
        // The result is a new list, sized to hold both lists, so a caller that changes it does not
        // change the game's lists.
        ArrayList result = new ArrayList(ships.size() + objects.size());
        result.addAll(ships);
        result.addAll(objects);
        return result;
    }

    /**
     * Get the heavenly bodies, never null.
     */
    public ArrayList getHeavenlyBodies() {
        return heavenlyBodies;
    }

    public ArrayList getPlayers() {
        return players;
    }

    /**
     * Get the turn report records of all turns.
     */
    public ArrayList getTurnReport() {
        return turnReport;
    }

    /**
     * Get the teams of the current players, each mapped to the list of that team's ships.
     * @return a map from team name to an ArrayList of Ships
     */
    public Map getTeams() {
        // Players on the same team share one list of ships. A HashMap keeps no team order.
        HashMap teams = new HashMap();
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.get(i);
            ArrayList teamShips = (ArrayList) teams.get(p.getTeam());
            if (teamShips == null) {
                teamShips = new ArrayList();
                teams.put(p.getTeam(), teamShips);
            }
            teamShips.addAll(p.getShips());
        }
        return teams;
    }

    /**
     * Get the player with the given id.
     * @return the player, or null if there is none
     */
    public Player getPlayerById(int i) {
        for (int j = 0; j < players.size(); j++) {
            Player p = (Player) players.get(j);
            if (p.getId() == i)
                return p;
        }
        return null;
    }

    /**
     * Get the ship with the given id. The ids 0 and below mean "no target", so they, like unknown
     * ids, give null.
     */
    public Ship getShipById(int i) {
        if (i <= 0)
            return null;
        // Ids 0 and below are turned away before the search.
        return (Ship) findById(ships, i);
    }

    /**
     * Get the ship, space object or heavenly body with the given id, searched in that order.
     * @return the object, or null for the ids 0 and below and for unknown ids
     */
    public SpaceObject getObjectById(int i) {
        if (i <= 0)
            return null;
        SpaceObject so = getShipById(i);
        if (so != null)
            return so;
        so = findById(objects, i);
        if (so != null)
            return so;
        return findById(heavenlyBodies, i);
    }

    private static SpaceObject findById(ArrayList list, int i) {
        for (int j = 0; j < list.size(); j++) {
            SpaceObject so = (SpaceObject) list.get(j);
            if (so.getId() == i)
                return so;
        }
        return null;
    }

    /**
     * Get an object by the name the target lists show: a ship as its class abbreviation, a space
     * and its name, or by its name alone; any other object by its name.
     * @return the object, or null if nothing matches
     */
    public SpaceObject getObjectByName(String s) {
        if (s == null)
            return null;
        for (int j = 0; j < ships.size(); j++) {
            Ship ship = (Ship) ships.get(j);
            // A ship matches either as "<class abbreviation> <name>" or by its name alone. Ships
            // are searched first, so a ship shadows an object with the same name. Heavenly bodies
            // are never searched.
            if (s.equals(ship.getClassAbbrev() + " " + ship.getName()) || s.equals(ship.getName()))
                return ship;
        }
        for (int j = 0; j < objects.size(); j++) {
            SpaceObject so = (SpaceObject) objects.get(j);
            if (s.equals(so.getName()))
                return so;
        }
        return null;
    }

    /**
     * Find an id that no ship, space object or heavenly body of this game uses.
     * @return one more than the highest id in use, at least 1
     */
    public int findUniqueId() {
        int max = 0;
        // getActiveObjects returns a new list, so adding the heavenly bodies to it leaves the
        // game's lists unchanged. In an empty game the result is 1.
        ArrayList all = getActiveObjects();
        all.addAll(heavenlyBodies);
        for (int j = 0; j < all.size(); j++) {
            int i = ((SpaceObject) all.get(j)).getId();
            if (i > max)
                max = i;
        }
        return max + 1;
    }

    /**
     * Get the player whose view this game is: in a player's own file that player is the only one
     * with a key. In the full game file, the game master's file and a scenario (every player keyed
     * or none), there is no such player.
     * @return the viewing player, or null for the game master's view
     */
    public Player getActivePlayer() {
        Player keyed = null;
        int unkeyed = 0;
        // A key of 0 counts as no key. With two keyed players the loop stops at once; with every
        // player keyed, or with none (keyed stays null), the result is null as well.
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.get(i);
            if (p.getKey() != 0) {
                if (keyed != null)
                    return null;
                keyed = p;
            } else {
                unkeyed++;
            }
        }
        if (unkeyed == 0)
            return null;
        return keyed;
    }

    // ------------------------------------------------------------------ adding and removing

    /**
     * Add a ship to the game. The ship is not added to its player's list; callers do that.
     */
    public void addShip(Ship s) {
        // The contains check keeps a ship from being added twice. The engine is still set on the
        // ship every time.
        if (!ships.contains(s))
            ships.add(s);
        s.setGameEngine(this);
    }

    /**
     * Add a space object to the game: heavenly bodies, ships and all other objects each go to
     * their own list. The object is not added to its player's list; callers do that.
     */
    public void addObject(SpaceObject so) {
        if (so instanceof Ship) {
            addShip((Ship) so);
            return;
        }
        if (so instanceof HeavenlyBody) {
            if (!heavenlyBodies.contains(so))
                heavenlyBodies.add(so);
        } else {
            if (!objects.contains(so))
                objects.add(so);
        }
        so.setGameEngine(this);
    }

    /**
     * Add a player to the game. The player's ships and objects are not added; callers add them
     * one by one.
     */
    public void addPlayer(Player p) {
        if (!players.contains(p))
            players.add(p);
        p.setGameEngine(this);
    }

    /**
     * Remove a player from the game.
     * @param p the player
     * @param alsoRemoveAssets <code>true</code> to remove the player's ships and space objects
     * from the game as well
     */
    public void removePlayer(Player p, boolean alsoRemoveAssets) {
        players.remove(p);
        if (alsoRemoveAssets) {
            // A player's space objects may be heavenly bodies or other objects, so they are
            // removed from both lists. Without assets, the player's ships and objects stay in the
            // game.
            ships.removeAll(p.getShips());
            objects.removeAll(p.getSpaceObjects());
            heavenlyBodies.removeAll(p.getSpaceObjects());
        }
    }

    /**
     * Remove a ship from the game; its player keeps it until the caller removes it there.
     */
    public void removeShip(Ship s) {
        ships.remove(s);
    }

    /**
     * Remove a space object from the game and from the list of the player that holds it, so
     * that it is not written with that player's orders either.
     */
    public void removeSpaceObject(SpaceObject so) {
        // The object is taken out of both lists because removeSpaceObject does not know which list
        // holds it.
        objects.remove(so);
        heavenlyBodies.remove(so);
        // Every player is asked to drop it, so it leaves whichever player holds it.
        for (int i = 0; i < players.size(); i++) {
            ((Player) players.get(i)).removeSpaceObject(so);
        }
    }

    /**
     * Add an entry for the current turn to the turn report.
     */
    public void addTurnReport(String event, String priority, String record) {
        LogRecord r = new LogRecord();
        r.setTurn(getGameTurn());
        r.setEvent(event);
        r.setPriority(priority);
        r.setRecord(record);
        turnReport.add(r);
    }

    /**
     * Add a record, with its own turn, to the turn report.
     */
    public void addTurnReport(LogRecord r) {
        turnReport.add(r);
    }

    // ------------------------------------------------------------------ start of turn

    /**
     * Reset the movement orders of this turn: every ship to no orders and no damage control,
     * drives unused. Missiles and fighter groups got the position a plotted move starts from
     * when they were read.
     */
    public void initializeMovementOrders() {
        for (int i = 0; i < ships.size(); i++) {
            Ship s = (Ship) ships.get(i);
            // "0" is the orders string meaning no orders.
            s.setOrders("0");
            s.setOrdersValid(true);
            s.setUsedDrives(false);
            // Each ship gets a new, empty list, so lists from the last turn are never shared.
            s.setDamageControlIds(new ArrayList());
            if (s.getMainDrive() != null)
                s.getMainDrive().setActive(false);
        }
    }

    /**
     * Clear the notes of every ship's systems.
     */
    public void resetNotes() {
        for (int i = 0; i < ships.size(); i++) {
            ((Ship) ships.get(i)).resetNotes();
        }
    }

    /**
     * Make every weapon ready for the new turn; recharging ones count down.
     */
    public void resetWeapons() {
        for (int i = 0; i < ships.size(); i++) {
            ((Ship) ships.get(i)).resetWeapons();
        }
    }

    /**
     * Count down the recharge of every FTL drive.
     */
    public void rechargeFTLDrives() {
        for (int i = 0; i < ships.size(); i++) {
            ((Ship) ships.get(i)).resetFTLDrive();
        }
    }

    /**
     * Deliver the messages the players sent with their orders.
     */
    public void transferMessages() {
        new PostOffice(players).execute();
    }

    // ------------------------------------------------------------------ movement phase

    /**
     * Move everything by its orders: first the ships, then the nova cannon bolts, missiles and
     * anti-matter torpedoes, and last the fighter groups, which may follow a ship. A ship that
     * jumps out gets the "Out of System" status record that its turn of jumping is read from.
     */
    public void movementPhase() {
        for (int i = 0; i < ships.size(); i++) {
            Ship s = (Ship) ships.get(i);
            if (!s.hasArrived() || s.isDestroyed() || s.hasJumped())
                continue;
            if (options.getCinematicMovement()) {
                String orders = s.getOrders();
                int roll = 0;
                // Without the ship roll option the roll is always 0, whatever the orders say.
                if (options.getShipRoll())
                    roll = ParserUtilities.parseCinematicOrdersRoll(orders);
                s.moveShip(ParserUtilities.parseCinematicOrdersCourse(orders),
                           ParserUtilities.parseCinematicOrdersSpeed(orders),
                           ParserUtilities.parseCinematicOrdersSideslip(orders),
                           roll,
                           ParserUtilities.parseCinematicOrdersJump(orders),
                           ParserUtilities.parseCinematicOrdersStrike(orders));
            } else {
                s.moveShip();
            }
            // hasJumped is checked again after the move because moveShip can make the ship jump
            // this turn.
            if (s.hasJumped()) {
                s.addLog("Status", "High", Ship.JUMPED);
                addTurnReport("Status", "High", s.getName() + " is " + Ship.JUMPED + ".");
            }
        }
        // The loops run over a copy because moving, detonating or removing objects can change the
        // objects list while they run.
        ArrayList list = new ArrayList(objects);
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            if (o instanceof NovaCannonBolt) {
                ((NovaCannonBolt) o).moveBolt();
            }
            if (o instanceof Missile) {
                Missile m = (Missile) o;
                if (m.isDestroyed())
                    continue;
                m.move();
                // Endurance only counts down while it is above 0, so it never goes negative.
                if (m.getEndurance() > 0)
                    m.setEndurance(m.getEndurance() - 1);
            }
            if (o instanceof AntiMatterTorpedo) {
                ((AntiMatterTorpedo) o).move();
            }
        }
        // Fighter groups move in their own pass after every bolt, missile and torpedo, so a group
        // that follows a ship sees that ship's new position.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof FighterGroup) {
                ((FighterGroup) list.get(i)).doMovement();
            }
        }
    }

    /**
     * With an active extent, a ship that ends its move outside the map leaves the battle as if it
     * had jumped, and any other object outside it is removed.
     */
    public void resolveExtent() {
        if (!options.hasActiveExtent())
            return;
        for (int i = 0; i < ships.size(); i++) {
            Ship s = (Ship) ships.get(i);
            if (!s.hasArrived() || s.isDestroyed() || s.hasJumped())
                continue;
            // The map bounds are inclusive: a ship exactly on the edge stays in the battle. Ships
            // are never removed here; they are only marked as jumped.
            if (isOutsideExtent(s)) {
                s.setStatus(Ship.JUMPED);
                s.addLog("Status", "High", Ship.JUMPED);
                addTurnReport("Status", "High", s.getName() + " has left the map and is "
                              + Ship.JUMPED + ".");
            }
        }
        // removeSpaceObject changes the objects list, so the loop runs over a copy.
        ArrayList list = new ArrayList(objects);
        for (int i = 0; i < list.size(); i++) {
            SpaceObject so = (SpaceObject) list.get(i);
            if (isOutsideExtent(so))
                removeSpaceObject(so);
        }
    }

    private boolean isOutsideExtent(SpaceObject so) {
        return so.getXPosition() < options.getXMin() || so.getXPosition() > options.getXMax()
            || so.getYPosition() < options.getYMin() || so.getYPosition() > options.getYMax();
    }

    /**
     * Let the missile salvos and missiles that have not attacked pick their targets.
     */
    public void resolveMissileSalvoTargeting() {
        ArrayList list = new ArrayList(objects);
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            // Each list has its own lock-on option: salvos use the salvo lock-on, single missiles
            // the missile lock-on range.
            if (o instanceof MissileSalvo) {
                MissileSalvo ms = (MissileSalvo) o;
                if (!ms.hasAttacked())
                    ms.acquireTarget(ships, options.getSalvoMissileLockOn());
            }
            if (o instanceof Missile) {
                Missile m = (Missile) o;
                if (!m.hasAttacked() && !m.isDestroyed())
                    m.acquireTarget(ships, options.getMissileLockOnRange());
            }
        }
    }

    /**
     * Carry out the damage control orders of every ship still in the battle.
     */
    public void resolveDamageControl() {
        for (int i = 0; i < ships.size(); i++) {
            Ship s = (Ship) ships.get(i);
            if (!s.isDestroyed() && !s.hasJumped())
                s.orderedRepair();
        }
    }

    // ------------------------------------------------------------------ combat phase

    /**
     * Clear the weapon targets that point at an object that is gone or destroyed.
     */
    public void resetDeadWeapons() {
        for (int i = 0; i < ships.size(); i++) {
            ArrayList weapons = ((Ship) ships.get(i)).getWeaponSystems();
            for (int j = 0; j < weapons.size(); j++) {
                Weapon w = (Weapon) weapons.get(j);
                // A target id of 0 means no target. getObjectById gives null for negative ids, so
                // those targets are cleared too.
                if (w.getTargetId() == 0)
                    continue;
                SpaceObject so = getObjectById(w.getTargetId());
                // Only ships and missiles are checked for being destroyed; any other target is
                // kept for as long as it is still found.
                if (so == null
                    || (so instanceof Ship && ((Ship) so).isDestroyed())
                    || (so instanceof Missile && ((Missile) so).isDestroyed())) {
                    w.setTarget(null);
                }
            }
        }
    }

    /**
     * Let every ship drop the fire control locks on destroyed targets.
     */
    public void evaluateFireControlTargets() {
        for (int i = 0; i < ships.size(); i++) {
            ((Ship) ships.get(i)).evaluateFireControlTargets();
        }
    }

    /**
     * Roll how many missiles of each targeted salvo lock on.
     */
    public void resolveMissileSalvoLockOn() {
        ArrayList list = new ArrayList(objects);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof MissileSalvo) {
                MissileSalvo ms = (MissileSalvo) list.get(i);
                // Only salvos that have a target and have not attacked roll for lock-on.
                if (ms.getTargetId() != 0 && !ms.hasAttacked())
                    ms.missilesLockingOn();
            }
        }
    }

    /**
     * Fire the point defences of every ship in the battle at missiles, salvos, fighters and
     * other ordnance.
     */
    public void resolvePointDefense() {
        for (int i = 0; i < ships.size(); i++) {
            Ship s = (Ship) ships.get(i);
            // This pass passes true; the ship fire step passes false for point defence fired at
            // ships.
            if (s.hasArrived() && !s.isDestroyed() && !s.hasJumped())
                s.firePointDefense(true);
        }
    }

    /**
     * Let every fighter group take the losses it suffered so far.
     * @param finalPass <code>false</code> before the fighters attack, <code>true</code> after the
     * ships have fired
     */
    public void resolveFighterDamage(boolean finalPass) {
        ArrayList list = getFighterGroups();
        for (int i = 0; i < list.size(); i++) {
            ((FighterGroup) list.get(i)).resolveDamage(finalPass);
        }
    }

    /**
     * Fighter attacks: first every group reacts, then every group that another group engages
     * is forced to react, then every group makes its secondary move, then every group attacks.
     */
    public void resolveFighterAttacks() {
        // The group list is taken once, so a group added during these passes does not act until
        // the next call.
        ArrayList list = getFighterGroups();
        // Every group reacts before any forced reaction, so a forced reaction always comes after
        // the target group's own.
        for (int i = 0; i < list.size(); i++) {
            ((FighterGroup) list.get(i)).doReaction(false);
        }
        for (int i = 0; i < list.size(); i++) {
            FighterGroup fg = (FighterGroup) list.get(i);
            // A group is only forced to react when its attacker still has fighters, is not on
            // board and is targeting a fighter group.
            if (fg.getCount() > 0 && !fg.isOnBoard() && fg.getTarget() instanceof FighterGroup)
                ((FighterGroup) fg.getTarget()).doReaction(true);
        }
        for (int i = 0; i < list.size(); i++) {
            ((FighterGroup) list.get(i)).doSecondaryMovement();
        }
        for (int i = 0; i < list.size(); i++) {
            ((FighterGroup) list.get(i)).doCombat();
        }
    }

    private ArrayList getFighterGroups() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i) instanceof FighterGroup)
                list.add(objects.get(i));
        }
        return list;
    }

    /**
     * Detonate the plasma bolts, nova cannon bolts, wave gun bolts and anti-matter torpedoes.
     */
    public void resolveExplosiveWeapons() {
        ArrayList list = new ArrayList(objects);
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            if (o instanceof PlasmaBolt && !((PlasmaBolt) o).hasAttacked())
                ((PlasmaBolt) o).fireAt();
            if (o instanceof NovaCannonBolt && !((NovaCannonBolt) o).hasAttacked())
                ((NovaCannonBolt) o).fireAt();
            if (o instanceof WaveGunBolt && !((WaveGunBolt) o).hasAttacked())
                ((WaveGunBolt) o).fireAt();
            if (o instanceof AntiMatterTorpedo && !((AntiMatterTorpedo) o).hasAttacked())
                ((AntiMatterTorpedo) o).fireAt();
        }
    }

    /**
     * Let the missile salvos and missiles strike.
     */
    public void resolveSalvoMissiles() {
        ArrayList list = new ArrayList(objects);
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            if (o instanceof MissileSalvo && !((MissileSalvo) o).hasAttacked())
                ((MissileSalvo) o).fireAt();
            if (o instanceof Missile) {
                Missile m = (Missile) o;
                if (!m.hasAttacked() && !m.isDestroyed())
                    m.fireAt();
            }
        }
    }

    /**
     * Let every ship that is not destroyed check the damage thresholds it crossed.
     */
    public void makeThresholdChecks() {
        for (int i = 0; i < ships.size(); i++) {
            Ship s = (Ship) ships.get(i);
            // Destroyed ships are skipped, but jumped ones still check their thresholds.
            if (!s.isDestroyed())
                s.checkForThreshold();
        }
    }

    /**
     * Ship fire: each ship in the battle that has not struck fires its point defences at ships,
     * then its weapons, by priority or at the fire controls' targets as the options say. With
     * simultaneous fire every ship that could fire when the step began fires, even one destroyed
     * in it; otherwise a ship destroyed before its turn to fire does not fire.
     */
    public void resolveShipAttacks() {
        // The firing ships are collected before anyone fires. With simultaneous fire a ship
        // destroyed in this step still fires from that list.
        ArrayList firing = new ArrayList();
        for (int i = 0; i < ships.size(); i++) {
            Ship s = (Ship) ships.get(i);
            if (s.hasArrived() && !s.isDestroyed() && !s.hasJumped() && !s.hasStruck())
                firing.add(s);
        }
        boolean simultaneous = options.getSimultaneousFire();
        for (int i = 0; i < firing.size(); i++) {
            Ship s = (Ship) firing.get(i);
            // Without simultaneous fire the destroyed check is made again here, because an earlier
            // ship may have destroyed this one.
            if (!simultaneous && s.isDestroyed())
                continue;
            s.firePointDefense(false);
            if (options.getTargetResolution() == GameOptions.PRIORITYFIRE)
                s.fireWeaponsInPrioritySequence();
            else
                s.fireTargetedWeapons();
        }
    }

    /**
     * Resolve the damaged core systems of every ship that is not destroyed.
     */
    public void resolveCoreSystems() {
        for (int i = 0; i < ships.size(); i++) {
            Ship s = (Ship) ships.get(i);
            if (!s.isDestroyed())
                s.resolveCoreSystems();
        }
    }

    /**
     * Remove the spent objects: salvos, missiles, plasma bolts, wave gun bolts and anti-matter
     * torpedoes that have attacked or are destroyed, nova cannon bolts too old to do damage and
     * fighter groups with no fighters left. Ships are never removed.
     */
    public void cleanUp() {
        cleanUp(false);
    }

    /**
     * Remove the spent objects from the game and from their players, the same as cleanUp(). The
     * importer calls this after every element it reads, so it runs on half-read games too and may
     * run any number of times.
     * @param afterLoad not read; the importer passes <code>true</code>
     */
    public void cleanUp(boolean afterLoad) {
        // Each object is checked by its type. Ships are kept in the ships list and are never
        // looked at here, so a destroyed ship stays in the game and in its player's list.
        ArrayList list = new ArrayList(objects);
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            // An object whose type matches no branch is never spent and stays.
            boolean spent = false;
            if (o instanceof MissileSalvo) {
                MissileSalvo ms = (MissileSalvo) o;
                spent = ms.hasAttacked() || ms.getCount() == 0;
            } else if (o instanceof Missile) {
                Missile m = (Missile) o;
                spent = m.hasAttacked() || m.isDestroyed();
            } else if (o instanceof PlasmaBolt) {
                PlasmaBolt pb = (PlasmaBolt) o;
                spent = pb.hasAttacked() || pb.getStrength() == 0;
            } else if (o instanceof WaveGunBolt) {
                spent = ((WaveGunBolt) o).hasAttacked();
            } else if (o instanceof NovaCannonBolt) {
                // the bolt rolls 8 - 2 * age dice, so from age 4 on it does no damage
                spent = ((NovaCannonBolt) o).getAge() >= 4;
            } else if (o instanceof AntiMatterTorpedo) {
                AntiMatterTorpedo amt = (AntiMatterTorpedo) o;
                spent = amt.hasAttacked() || amt.isDestroyed();
            } else if (o instanceof FighterGroup) {
                spent = ((FighterGroup) o).getCount() == 0;
            }
            if (spent)
                removeSpaceObject((SpaceObject) o);
        }
    }

    // ------------------------------------------------------------------ reports

    /**
     * A text report of every player's ships and other objects.
     */
    public String createSensorReport() {
        String sep = System.getProperty("line.separator");
        DecimalFormat df = new DecimalFormat("0.0");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.get(i);
            sb.append(p.getName() + " (" + p.getTeam() + ")" + sep);
            ArrayList pShips = p.getShips();
            for (int j = 0; j < pShips.size(); j++) {
                Ship s = (Ship) pShips.get(j);
                sb.append("   " + s.getClassAbbrev() + " " + s.getName() + ": "
                          + s.evaluateShipStatus());
                // The hull percentage is a fraction: 0.75 prints as "75.0%".
                sb.append(", hull " + df.format(100 * s.getHullPercentage()) + "%");
                sb.append(", position (" + df.format(s.getXPosition()) + ", "
                          + df.format(s.getYPosition()) + ")");
                sb.append(", heading " + s.getHeading() + ", speed " + s.getSpeed());
                // A turn below 0 means the ship was never destroyed; a jump turn below 0 means it
                // never jumped.
                if (s.getTurnDestroyed() >= 0)
                    sb.append(", destroyed in turn " + s.getTurnDestroyed());
                if (s.getTurnJumped() >= 0)
                    sb.append(", jumped out in turn " + s.getTurnJumped());
                sb.append(sep);
            }
            // The objects come from the player's own list, not from the game's lists.
            ArrayList pObjects = p.getSpaceObjects();
            for (int j = 0; j < pObjects.size(); j++) {
                SpaceObject so = (SpaceObject) pObjects.get(j);
                sb.append("   " + so.getName() + ": position (" + df.format(so.getXPosition())
                          + ", " + df.format(so.getYPosition()) + ")" + sep);
            }
            sb.append(sep);
        }
        return sb.toString();
    }

    /**
     * A text report of the game: its name, turn and phase, the briefing, the players and the
     * turn report of every turn.
     */
    public String createGameReport() {
        String sep = System.getProperty("line.separator");
        StringBuffer sb = new StringBuffer();
        // toString turns a null name into "", so the report never shows "null".
        sb.append("Game " + getId() + ": " + toString() + sep);
        sb.append("Turn " + getGameTurn() + ", " + (isCombatPhase() ? "combat" : "movement")
                  + " phase" + sep + sep);
        // A null or empty briefing is left out altogether.
        if (scenarioBriefing != null && scenarioBriefing.length() > 0)
            sb.append(scenarioBriefing + sep + sep);
        sb.append("Players:" + sep);
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.get(i);
            sb.append("   " + p.getName() + " (" + p.getTeam() + ")");
            if (p.isPlayerDead())
                sb.append(" - eliminated");
            sb.append(sep);
        }
        if (victoryCondition != null)
            sb.append(sep + "Victory condition: " + victoryCondition.getClass().getSimpleName() + sep);
        sb.append(sep + "Turn report:" + sep);
        for (int i = 0; i < turnReport.size(); i++) {
            sb.append(turnReport.get(i).toString() + sep);
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ files

    /**
     * Save the game in full, as a scenario the editor and the server can read.
     */
    public void saveToScenarioFile(File f) throws IOException {
        writeFile(f, toXML(null), false);
    }

    /**
     * Write the game's own file and one file per player into the game directory: after a
     * movement pass &lt;game&gt;_Turn&lt;NN&gt;_B_Combat.xml, after a combat pass or for the
     * initial scenario &lt;game&gt;_Turn&lt;NN&gt;_D.xml, and for each player the same name with
     * _Player&lt;id&gt; after the turn (_D_Movement or _B_Combat), holding that player's view and
     * gzipped (.xml.gz) for a player who asked for compressed files. Players without a key get
     * one first. Failures are reported and do not stop the others.
     * @param combatTurn <code>true</code> when the combat phase has just been run (or for the
     * initial scenario), so the game now waits on movement orders
     * @param gameDirectory the game directory; its name is the game name
     */
    public void writeAllFiles(boolean combatTurn, String gameDirectory) {
        // Keys are handed out before any file is written, so the game's file and every player's
        // file carry the same keys. A key of 0 counts as no key.
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.get(i);
            if (p.getKey() == 0)
                p.setKey(Dice.makeKey());
        }
        // One failed write is reported and the players' files are still written.
        File engineFile = new File(gameDirectory, getEngineFileName(combatTurn, gameDirectory));
        try {
            writeFile(engineFile, toXML(null), false);
        } catch (IOException e) {
            System.err.println("Unable to write " + engineFile + ": " + e);
        }
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.get(i);
            File f = getPlayerFile(p, combatTurn, gameDirectory);
            try {
                writeFile(f, toXML(p), p.getSendCompressed());
            } catch (IOException e) {
                System.err.println("Unable to write " + f + ": " + e);
            }
        }
    }

    /**
     * Write all files (see writeAllFiles) and mail each human player with an e-mail address
     * their own file, as an attachment named after it. A player whose mail fails is reported
     * and the others are still sent.
     */
    public void sendAllFiles(boolean combatTurn, String gameDirectory) {
        writeAllFiles(combatTurn, gameDirectory);
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.get(i);
            String email = p.getEmail();
            // Robots and players with no e-mail address are skipped; their files are still
            // written.
            if (p.isPlayerRobot() || email == null || email.length() == 0)
                continue;
            File f = getPlayerFile(p, combatTurn, gameDirectory);
            try {
                // A compressed file is mailed as the gzipped file already written to disk. An
                // uncompressed file is mailed as freshly built XML of that player's view.
                if (p.getSendCompressed()) {
                    MailToServer.sendZipFile(email, f.getName(), f.getAbsolutePath(), GAME_TURN);
                } else {
                    MailToServer.sendMail(email, f.getName(), toXML(p), GAME_TURN, true);
                }
            } catch (Exception e) {
                System.err.println("Unable to send " + f.getName() + " to " + email + ": " + e);
            }
        }
    }

    private String getEngineFileName(boolean combatTurn, String gameDirectory) {
        // The game name is the last part of the directory path, for example "Alpha" for a
        // directory ending in "Alpha".
        String game = new File(gameDirectory).getName();
        String turn = game + "_Turn" + StringUtils.turnNumber(getGameTurn());
        if (combatTurn)
            return turn + "_D.xml";
        return turn + "_B_Combat.xml";
    }

    private File getPlayerFile(Player p, boolean combatTurn, String gameDirectory) {
        String game = new File(gameDirectory).getName();
        String fileName = game + "_Turn" + StringUtils.turnNumber(getGameTurn()) + "_Player" + p.getId();
        // For example, player 2 after a combat pass with compressed files gets "Alpha_Turn" + the
        // turn number + "_Player2_D_Movement.xml.gz".
        if (combatTurn)
            fileName += "_D_Movement.xml";
        else
            fileName += "_B_Combat.xml";
        if (p.getSendCompressed())
            fileName += ".gz";
        return new File(gameDirectory, fileName);
    }

    /**
     * Closing the writer also closes the gzip stream under it, which writes the gzip trailer; a
     * compressed file left unclosed could not be read. The text is always written as UTF-8, never
     * in the platform's default encoding.
     */
    private static void writeFile(File f, String xml, boolean compressed) throws IOException {
        OutputStream os = new FileOutputStream(f);
        if (compressed)
            os = new GZIPOutputStream(os);
        Writer w = new OutputStreamWriter(os, "UTF-8");
        try {
            w.write(xml);
        } finally {
            w.close();
        }
    }

    /**
     * Write the game as XML in the order ImportGameEngine reads it: the root with the id as its
     * first attribute, the briefing, the options (before the players, whose ships read them),
     * the turn report, the players and the victory condition.
     * @param viewer the player whose view is written, or null for the full game. A game master
     * gets the full game too.
     */
    private String toXML(Player viewer) {
        String t = XMLUtilities.getIndent();
        String sep = System.getProperty("line.separator");
        // A game master is given the full game, victory condition included, just as the server's
        // own file is.
        boolean full = (viewer == null || viewer.isGameMaster());
        StringBuffer sb = new StringBuffer();
        // toString turns a null name into an empty attribute.
        sb.append("<GameEngine id=\"" + getId() + "\" name=\"" + Player.escapeAttribute(toString())
                  + "\" turn=\"" + getGameTurn() + "\" combat=\"" + isCombatPhase() + "\">" + sep);
        // A null briefing is written as an empty element.
        String briefing = (scenarioBriefing == null) ? "" : scenarioBriefing;
        sb.append(t + "<Briefing>" + XMLUtilities.wrapSpecialCharsXML(briefing) + "</Briefing>" + sep);
        sb.append(options.toXML());
        sb.append(t + "<Report>" + sep);
        for (int i = 0; i < turnReport.size(); i++) {
            LogRecord r = (LogRecord) turnReport.get(i);
            // a record without text would stop the file from being read
            if (r.getRecord() == null || r.getRecord().trim().length() == 0)
                continue;
            sb.append(t + t + "<Record turn=\"" + r.getTurn() + "\" event=\""
                      + Player.escapeAttribute(r.getEvent()) + "\" priority=\""
                      + Player.escapeAttribute(r.getPriority()) + "\">" + sep);
            sb.append(t + t + t + XMLUtilities.wrapSpecialCharsXML(r.getRecord()) + sep);
            sb.append(t + t + "</Record>" + sep);
        }
        sb.append(t + "</Report>" + sep + sep);
        // The viewer's side is the viewer and every player on the viewer's team. It stays empty
        // for a full file, where viewer may be null and is never read.
        ArrayList viewerSide = new ArrayList();
        if (!full) {
            for (int i = 0; i < players.size(); i++) {
                Player p = (Player) players.get(i);
                if (p == viewer || p.getTeam().equals(viewer.getTeam()))
                    viewerSide.add(p);
            }
        }
        // Each player is written at one level chosen from the viewer's relation to them: the full
        // game, the viewer, a teammate, and then one branch per sensor rules setting for everyone
        // else.
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.get(i);
            if (full) {
                sb.append(p.toXML(1));
            } else if (p == viewer) {
                sb.append(p.toXML(2));
            } else if (viewerSide.contains(p)) {
                sb.append(p.toXML(3));
            } else if (options.getSensorRules() == 0) {
                sb.append(p.toXML(4));
            } else if (options.getSensorRules() == 1) {
                sb.append(p.toXML(options.getSensorLevel()));
            } else {
                sb.append(p.toXML(viewerSide));
            }
        }
        // The victory condition is only written into full files, so a player's file never holds
        // it.
        if (full && victoryCondition != null) {
            sb.append(t + "<VictoryCondition>" + sep);
            sb.append(victoryCondition.toXML());
            sb.append(t + "</VictoryCondition>" + sep);
        }
        sb.append("</GameEngine>" + sep);
        return sb.toString();
    }
}
