package soltedor.std;

import soltedor.util.UserPreferences;
import soltedor.util.XMLUtilities;

import java.awt.Color;
import java.util.ArrayList;

/**
 * The <code>Player</code> class represents a user.
 * 
 */
public class Player {
    /**
     * Shared across all players. The first player created gets id 0 and the next gets 1. setId can
     * overwrite the value afterwards.
     */
    private static int idCounter = 0;
    /**
     *  The player name.
     */
    protected String name;
    /**
     *  The player ID.
     */
    protected int id;
    protected String email;
    /**
     *  The team to which this player has been assigned.
     */
    protected String team;
    /**
     *  The objectives of this player.
     */
    private String objectives;
    /**
     *  The ships owned by this player.
     */
    public ArrayList Ships;
    public ArrayList SpaceObjects;
    /**
     *  The log of messages sent to this player by other players.
     */
    protected ArrayList incomingMessageLog;
    /**
     *  The log of messages sent along with this player's orders.
     */
    protected ArrayList outgoingMessageLog;
    /**
     *  The key of this player.
     */
    protected int key;
    private boolean sendCompressed;
    private boolean gameMaster;

    /**
     *  The game engine associated with this player
     */
    protected GameEngine gameEngine;

    /**
     * Default constructor.
     */
    public Player() {
        name = "";
        email = "";
        // A new player starts on the team "None" with key 0, not as a game master, and with
        // uncompressed games.
        team = "None";
        objectives = "";
        gameMaster = false;
        sendCompressed = false;
        // The id is read before the counter is bumped, so ids start at 0 rather than 1.
        setId(getIdCounter());
        incrementIdCounter();
        Ships = new ArrayList();
        SpaceObjects = new ArrayList();
        incomingMessageLog = new ArrayList();
        outgoingMessageLog = new ArrayList();
        key = 0;
    }

    /**
     * Get the game engine associated with this player
     * @return Returns the game engine.
     */
    public GameEngine getGameEngine() {
        return gameEngine;
    }

    /**
     * Set the game engine associated with this player
     * @param ge the game engine.
     */
    public void setGameEngine(GameEngine ge) {
        gameEngine = ge;
    }

    /**
     * Get the player's ships.
     * @return Returns the Ships.
     */
    public ArrayList getShips() {
        // This returns the live list, so changes made by the caller change this player's fleet.
        return Ships;
    }

    /**
     * Get the player's space objects.
     * @return Returns the space objects.
     */
    public ArrayList getSpaceObjects() {
        return SpaceObjects;
    }

    /**
     * Set the player name.
     * @param n the name of the player
     */
    public void setName(String n) {
        name = n;
    }

    /**
     * Get the player name.
     * @return the name of the player
     */
    public String getName() {
        return name;
    }

    /**
     * Set the player id.
     * @param n the id of the player
     */
    public void setId(int n) {
        id = n;
    }

    /**
     * Get the player id.
     * @return the id of the player
     */
    public int getId() {
        return id;
    }

    /**
     * Get the player id counter.
     * @return the id counter.
     */
    public static int getIdCounter() {
        return idCounter;
    }

    /**
     * Increment the player id counter.
     */
    public static void incrementIdCounter() {
        idCounter++;
    }

    /**
     * Set the player email.
     * @param e the email of this player
     */
    public void setEmail(String e) {
        email = e;
    }

    /**
     * Get the player email.
     * @return the email of this player
     */
    public String getEmail() {
        return email;
    }

    /**
     * Set the player team.
     * @param t the team of this player
     */
    public void setTeam(String t) {
        team = t;
    }

    /**
     * Get the player team.
     * @return the team of this player
     */
    public String getTeam() {
        return team;
    }

    /**
     *  The color of this player.
     */
    protected Color color = Color.white;

    /**
     * Get the color of this player.
     * @return the player color
     */
    public Color getColor() {
        return color;
    }

    /**
     * Set the color of this player.
     * @param c the player color
     */
    public void setColor(Color c) {
        color = c;
    }

    /**
     * Set the key of this player.
     * @param n the player's key
     */
    public void setKey(int n) {
        key = n;
    }

    /**
     * Get the key of this player.
     * @return the player's key
     */
    public int getKey() {
        return key;
    }

    /**
     * Set the objectives of this player.
     * @param t the objectives of this player
     */
    public void setObjectives(String t) {
        objectives = t;
    }

    /**
     * Get the objectives of this player.
     * @return the objectives of this player
     */
    public String getObjectives() {
        return objectives;
    }

    /**
     * Set whether this player should be a game master.
     * @param tf <code>true</code> if this player should be a game master, and
     * <code>false</code> if this player should not be a game master
     */
    public void setGameMaster(boolean tf) {
        gameMaster = tf;
    }

    /**
     * Check whether this player is a game master.
     * @return <code>true</code> if this player is a game master, and
     * <code>false</code> if this player is not a game master
     */
    public boolean isGameMaster() {
        return gameMaster;
    }

    /**
     * Set whether this player should receive compressed games.
     * @param sc <code>true</code> if this player should receive compressed 
     * games, and <code>false</code> if this player should receive normal 
     * games.
     */
    public void setSendCompressed(boolean sc) {
        sendCompressed = sc;
    }

    /**
     * Check whether this player should receive compressed games.
     * @return <code>true</code> if this player should receive compressed 
     * games, and <code>false</code> if this player should receive normal 
     * games.
     */
    public boolean getSendCompressed() {
        // Game masters, and any player other than the engine's active one, report the stored flag.
        // For the active player the "Receive Compressed Games" user preference replaces it, and
        // only the exact text "true" counts. Because the check is short-circuited, gameEngine is
        // only needed when the player is not a game master.
        if (!gameMaster && gameEngine.getActivePlayer() == this) {
            String s =
                UserPreferences.getPreferences().getProperty(
                        "Receive Compressed Games");
            return s.equals("true");
        }
        return sendCompressed;
    }

    /**
     *  Get the player name.
     */
    public String toString() {
        return getName();
    }

    /**
     *	Set the message log sent to the player by other players.
     *  @param log the message log sent to the player by other players.
     */
    public void setIncomingMessageLog(ArrayList log) {
        incomingMessageLog = log;
    }

    /**
     *	Get the message log sent to the player by other players.
     */
    public ArrayList getIncomingMessageLog() {
        return incomingMessageLog;
    }

    /**
     *	Set the message log sent by the player to other players.
     *  @param log the message log sent by the player to other players.
     */
    public void setOutgoingMessageLog(ArrayList log) {
        outgoingMessageLog = log;
    }

    /**
     *	Get the message log sent by the player to other players.
     */
    public ArrayList getOutgoingMessageLog() {
        return outgoingMessageLog;
    }

    /**
     *	Clear the message log sent to the player by other players.
     */
    public void clearIncomingMessageLog() {
        // The old list is replaced, not emptied. A list obtained earlier from the getter, or
        // passed in through the setter, keeps its messages.
        incomingMessageLog = new ArrayList();
    }

    /**
     *	Clear the message log sent to other players by the player.
     */
    public void clearOutgoingMessageLog() {
        // As with the incoming log, any list held elsewhere keeps its contents.
        outgoingMessageLog = new ArrayList();
    }

    /**
     *	Check if there are any incoming messages stored.
     */
    public boolean hasMessages() {
        // Only the incoming log is checked; outgoing messages do not count.
        if (incomingMessageLog.size() > 0)
            return true;
        return false;
    }

    /**
     *	Add a message to the log sent to the player by another player.
     */
    public void addIncomingMessage(Message msg) {
        incomingMessageLog.add(msg);
    }

    /**
     *	Add a message to the log sent to another player by this player.
     */
    public void addOutgoingMessage(Message msg) {
        outgoingMessageLog.add(msg);
    }

    /**
     *	Remove a ship from the list of ships owned by this player.
     *  @param s the ship to be removed.
     */
    public void removeShip(Ship s) {
        // indexOf compares with equals, and only the first matching entry is removed. A ship not
        // in the list is ignored.
        int index = Ships.indexOf(s);
        if (index != -1)
            Ships.remove(index);
    }

    /**
     *	Add a space object to the list of space objects owned by this player.
     *  @param so the space object to be added
     */
    public void addSpaceObject(SpaceObject so) {
        SpaceObjects.add(so);
    }

    /**
     *	Remove a space object from the list of space objects owned by 
     *  this player.
     *  @param so the space object to be removed
     */
    public void removeSpaceObject(SpaceObject so) {
        int index = SpaceObjects.indexOf(so);
        if (index != -1)
            SpaceObjects.remove(index);
    }

    /**
     *	Check if this player owns the ship.
     *  @param s the ship in question.
     */
    public boolean doesPlayerOwnShip(Ship s) {
        // Ownership here is checked by identity, so an equal but distinct Ship object is not
        // counted as owned.
        if (s == null)
            return false;
        int count = Ships.size();
        for (int i = 0; i < count; i++) {
            Ship q = (Ship) Ships.get(i);
            if (q == s)
                return true;
        }
        return false;
    }

    /**
     *	Check if this player owns the ship.
     *  @param id the ship id in question.
     */
    public boolean doesPlayerOwnShipId(int id) {
        // A negative id never matches. Otherwise ships are matched only by getId.
        if (id < 0)
            return false;
        int count = Ships.size();
        for (int i = 0; i < count; i++) {
            Ship q = (Ship) Ships.get(i);
            int qid = q.getId();
            if (qid == id)
                return true;
        }
        return false;
    }

    /**
     *	Check if this player owns the space object.
     *  @param id the space object id in question.
     */
    public boolean doesPlayerOwnSpaceObjectId(int id) {
        if (id < 0)
            return false;
        int count = SpaceObjects.size();
        for (int i = 0; i < count; i++) {
            SpaceObject q = (SpaceObject) SpaceObjects.get(i);
            int qid = q.getId();
            if (qid == id)
                return true;
        }
        return false;
    }

    /**
     *	Checks if this player is out of the current battle.
     */
    public boolean isPlayerDead() {
        // A player with no ships counts as dead. A ship keeps the player alive only if it is
        // neither destroyed, jumped nor struck. Space objects are not considered.
        int shipCount = Ships.size();
        for (int i = 0; i < shipCount; i++) {
            Ship s = (Ship) Ships.get(i);
            if (!s.isDestroyed() && !s.hasJumped()
                && !s.hasStruck()) // alive
                return false;
        }
        return true;
    }

    /**
     *	Checks if this player is a robot.
     */
    public boolean isPlayerRobot() {
        // This is a case-sensitive prefix match, so "bot" does not count, but any name that begins
        // with "AI" does.
        String n = getName();
        if (n.startsWith("Bot"))
            return true;
        if (n.startsWith("Robot"))
            return true;
        if (n.startsWith("AI"))
            return true;
        return false;
    }

    /**
     *	Write this player to an XML string.
     * 	@param level the level of detail; levels up to 2 include the key,
     *	objectives and incoming messages:
     *	4==COMBAT - close range
     *	5==COMBAT - short range
     *	6==COMBAT - medium range
     *	7==COMBAT - long range
     *	8==COMBAT - distant range
     *	9==COMBAT - very distant range
     *  @return an XML string
     */
    public String toXML(int level) {
        StringBuffer sb = new StringBuffer();
        String t = XMLUtilities.getIndent();
        String sep = System.getProperty("line.separator");
        sb.append(
            t + "<Player id=\"" + getId() + "\"" + sep);
        sb.append(
            t
                + t
                + t
                + "name=\""
                + escapeAttribute(getName())
                + "\""
                + sep);
        sb.append(
            t
                + t
                + t
                + "email=\""
                + escapeAttribute(getEmail())
                + "\""
                + sep);
        if(isGameMaster()) {
            sb.append(
                t
                + t
                + t
                + "gameMaster=\"true\""
                + sep);
        }
        sb.append(
            t
                + t
                + t
                + "team=\""
                + escapeAttribute(getTeam()));
        // At level 2 or below the key is written as an attribute. Both branches close the team
        // attribute and the opening tag, which the line above leaves open.
        if (level <= 2) {
            sb.append("\" key=\"" + getKey() + "\">" + sep);
        } else {
            sb.append("\">" + sep);
        }
        sb.append(sep);
        // Objectives and the incoming messages are private to the player, so they are sent only at
        // level 2 or below.
        if (level <= 2) {
            sb.append(objectivesToXML());
            sb.append(sep);
        }
        if (level <= 2) {
            sb.append(messagesToXML(incomingMessageLog));
            sb.append(sep);
        }
        // Ships and space objects are written at the same level requested for the player.
        int count = Ships.size();
        Ship ship;
        for (int i = 0; i < count; i++) {
            ship = (Ship) Ships.get(i);
            sb.append(ship.toXML(level));
            sb.append(sep);
        }
        count = SpaceObjects.size();
        SpaceObject spaceObject;
        for (int i = 0; i < count; i++) {
            spaceObject = (SpaceObject) SpaceObjects.get(i);
            sb.append(spaceObject.toXML(level));
            sb.append(sep);
        }
        sb.append(t + "</Player>" + sep);
        sb.append(sep);
        return sb.toString();
    }

    /**
     *	Write this player to an XML string.
     *  @param enemies enemy players
     *  @return an XML string
     */
    public String toXML(ArrayList enemies) {
        StringBuffer sb = new StringBuffer();
        String t = XMLUtilities.getIndent();
        String sep = System.getProperty("line.separator");
        // gameEngine must be set before this is called; sensor rules, range band and heavenly
        // bodies all come from it.
        int sensors = gameEngine.getOptions().getSensorRules();
        double rangeBand = gameEngine.getOptions().getSensorRangeBand();
        ArrayList hBodies = gameEngine.getHeavenlyBodies();
        
        sb.append(
            t + "<Player id=\"" + getId() + "\"" + sep);
        sb.append(
            t
                + t
                + t
                + "name=\""
                + escapeAttribute(getName())
                + "\""
                + sep);
        sb.append(
            t
                + t
                + t
                + "email=\""
                + escapeAttribute(getEmail())
                + "\""
                + sep);
        sb.append(
            t
                + t
                + t
                + "team=\""
                + escapeAttribute(getTeam()));
        sb.append("\">" + sep);
        sb.append(sep);
        // find enemy ships and space objects
        Player p;
        Ship s;
        SpaceObject so;
        FighterGroup fGroup;
        Missile m;
        ArrayList enemySpacecraft = new ArrayList(); // for enemy blips
        ArrayList enemyNeedleMissiles = new ArrayList(); // targeted needle missiles in combat
        // Every enemy ship counts for range, destroyed ones included. Fighter groups count only
        // while they still hold fighters.
        for (int i = 0; i < enemies.size(); i++) {
            p = (Player) enemies.get(i);
            for (int j = 0; j < p.Ships.size(); j++) {
                s = (Ship) p.Ships.get(j);
                enemySpacecraft.add(s);
            }
            for (int j = 0; j < p.SpaceObjects.size(); j++) {
                so = (SpaceObject) p.SpaceObjects.get(j);
                if (so instanceof FighterGroup) {
                    fGroup = (FighterGroup) so;
                    if (fGroup.getCount() != 0)
                        enemySpacecraft.add(fGroup);
                }
                if (so instanceof Missile) {
                    m = (Missile) so;
                    // Needle missiles count only when they have a positive target id and the
                    // engine is in its combat phase. Outside combat no ship gets the lock-on
                    // override.
                    if (m.getType().equals("Needle")
                        && m.getTargetId() > 0 && gameEngine.isCombatPhase())
                        enemyNeedleMissiles.add(m);
                }
            }
        }
        int count = Ships.size();
        Ship ship;
        boolean driveTest;
        for (int i = 0; i < count; i++) {
            ship = (Ship) Ships.get(i);
            // Effective range is the distance to the nearest enemy ship or fighter group, scaled
            // by this ship's stealth modifier. A modifier above 1 pushes the ship into a farther,
            // less detailed band.
            double range = ship.minimumRangeTo(enemySpacecraft, hBodies) * ship.getRangeStealthModifier();
            boolean written = false;
            // A ship locked by an enemy needle missile is always sent at full detail (level 4),
            // whatever its range, and the band checks below are skipped.
            for (int j = 0; j < enemyNeedleMissiles.size(); j++) {
                m = (Missile) enemyNeedleMissiles.get(j);
                if (m.getTargetId() == ship.getId()
                    && m.canAttack(
                        ship,
                        gameEngine.getOptions().getMissileLockOnRange())) {
                    sb.append(ship.toXML(4));
                    written = true;
                    break;
                }
            }
            if (!written) {
                // Detail falls by one level per range band. With rangeBand 10, a range of 8 gives
                // level 4, 15 gives 5, 25 gives 6, 50 gives 8, and 55 writes nothing here.
                if (range <= rangeBand) {
                    sb.append(ship.toXML(4));
                    written = true;
                } else if (range <= 2 * rangeBand) {
                    sb.append(ship.toXML(5));
                    written = true;
                } else if (range <= 3 * rangeBand) {
                    sb.append(ship.toXML(6));
                    written = true;
                } else if (range <= 4 * rangeBand) {
                    sb.append(ship.toXML(7));
                    written = true;
                } else if (range <= 5 * rangeBand) {
                    sb.append(ship.toXML(8));
                    written = true;
                }
            }
            driveTest = false;
            // Under sensor rule 3, a ship whose main or FTL drive is running can still show as a
            // level 9 blip beyond five bands. With rangeBand 10 and 8 blip bands, that covers
            // ranges above 50 up to 80. A range of exactly 50 was already written at level 8, so
            // the written check stops a second copy.
            if (sensors == 3) {
                if(ship.getMainDrive() != null)
                    driveTest = driveTest || ship.getMainDrive().isActive();
                if(ship.getFTLDrive() != null)
                    driveTest = driveTest || ship.getFTLDrive().isActive();
                if (!written
                    && driveTest) {// show blips for driving ships
                    if(range >= 5 * rangeBand && range <= gameEngine.getOptions().getSensorBlipBands() * rangeBand)
                        sb.append(ship.toXML(9));
                }
            }
            // The separator is appended even when the ship was not written at all.
            sb.append(sep);
        }
        // Heavenly bodies, wave gun bolts and nova cannon bolts are always sent;
        // other space objects only within five range bands
        count = SpaceObjects.size();
        SpaceObject spaceObject;
        for (int i = 0; i < count; i++) {
            spaceObject = (SpaceObject) SpaceObjects.get(i);
            double range = spaceObject.minimumRangeTo(enemySpacecraft, hBodies) * spaceObject.getRangeStealthModifier();
            if (spaceObject instanceof HeavenlyBody)
                sb.append(((HeavenlyBody) spaceObject).toXML(4));
            if (spaceObject instanceof WaveGunBolt)
                sb.append(((WaveGunBolt) spaceObject).toXML(4));
            if (spaceObject instanceof NovaCannonBolt)
                sb.append(((NovaCannonBolt) spaceObject).toXML(4));
            // Within five bands these objects are sent at full detail (level 4); no graded bands
            // apply to them.
            if (range <= 5 * rangeBand) {
                if (spaceObject instanceof AntiMatterTorpedo)
                    sb.append(((AntiMatterTorpedo) spaceObject).toXML(4));
                if (spaceObject instanceof FighterGroup)
                    sb.append(((FighterGroup) spaceObject).toXML(4));
                if (spaceObject instanceof MissileSalvo)
                    sb.append(((MissileSalvo) spaceObject).toXML(4));
                if (spaceObject instanceof PlasmaBolt) {
                    PlasmaBolt pb = (PlasmaBolt)spaceObject;
                    sb.append(pb.toXML(4));
                }
                if (spaceObject instanceof Missile)
                    sb.append(((Missile) spaceObject).toXML(4));
            }
            sb.append(sep);
        }
        sb.append(t + "</Player>" + sep);
        sb.append(sep);
        return sb.toString();
    }

    /**
     *	Write this player's movement orders to a XML string.
     */
    public String movementOrdersToXML() {
        StringBuffer sb = new StringBuffer();
        String t = XMLUtilities.getIndent();
        String sep = System.getProperty("line.separator");
        sb.append(
            t + "<PlayerOrders id=\"" + getId());
        sb.append(
            "\" name=\"" + escapeAttribute(getName()));
        sb.append(
            "\" email=\"" + escapeAttribute(getEmail()));
        // The compress attribute comes from getSendCompressed, so for the active player it
        // reflects the user preference rather than the stored flag.
        sb.append(
            "\" compress=\"" + getSendCompressed());
        sb.append(
            "\" team=\"" + escapeAttribute(getTeam()));
        // Unlike the graded views, order files always carry the key.
        sb.append("\" key=\"" + getKey() + "\">" + sep);
        // Outgoing messages go with the orders. An empty log writes nothing.
        sb.append(messagesToXML(outgoingMessageLog));
        int count = Ships.size();
        Ship ship;
        for (int i = 0; i < count; i++) {
            ship = (Ship) Ships.get(i);
            sb.append(ship.movementOrdersToXML());
        }
        count = SpaceObjects.size();
        SpaceObject spaceObject;
        for (int i = 0; i < count; i++) {
            spaceObject = (SpaceObject) SpaceObjects.get(i);
            // Only the types listed here emit movement orders. Any other space object is left out.
            if (spaceObject instanceof MissileSalvo) {
                MissileSalvo ms = (MissileSalvo) spaceObject;
                sb.append(ms.movementOrdersToXML());
            }
            if (spaceObject instanceof PlasmaBolt) {
                PlasmaBolt pb = (PlasmaBolt) spaceObject;
                sb.append(pb.movementOrdersToXML());
            }
            if (spaceObject instanceof NovaCannonBolt) {
                NovaCannonBolt ncb = (NovaCannonBolt) spaceObject;
                sb.append(ncb.movementOrdersToXML());
            }
            if (spaceObject instanceof WaveGunBolt) {
                WaveGunBolt wgb = (WaveGunBolt) spaceObject;
                sb.append(wgb.movementOrdersToXML());
            }
            if (spaceObject instanceof AntiMatterTorpedo) {
                AntiMatterTorpedo amt = (AntiMatterTorpedo) spaceObject;
                sb.append(amt.movementOrdersToXML());
            }
            if (spaceObject instanceof FighterGroup) {
                sb.append(((FighterGroup) spaceObject).movementOrdersToXML());
            }
            if (spaceObject instanceof Missile) {
                sb.append(((Missile) spaceObject).movementOrdersToXML());
            }
        }
        sb.append(t + "</PlayerOrders>" + sep);
        return sb.toString();
    }

    /**
     *	Write this player's combat orders to a XML string.
     */
    public String combatOrdersToXML() {
        StringBuffer sb = new StringBuffer();
        String t = XMLUtilities.getIndent();
        String sep = System.getProperty("line.separator");
        sb.append(
            t + "<PlayerOrders id=\"" + getId());
        sb.append(
            "\" name=\"" + escapeAttribute(getName()));
        sb.append(
            "\" email=\"" + escapeAttribute(getEmail()));
        sb.append(
            "\" compress=\"" + getSendCompressed());
        sb.append(
            "\" team=\"" + escapeAttribute(getTeam()));
        sb.append("\" key=\"" + getKey() + "\">" + sep);
        sb.append(messagesToXML(outgoingMessageLog));
        int count = Ships.size();
        Ship ship;
        for (int i = 0; i < count; i++) {
            ship = (Ship) Ships.get(i);
            sb.append(ship.combatOrdersToXML());
        }
        count = SpaceObjects.size();
        SpaceObject spaceObject;
        // Only fighter groups and missiles carry combat orders.
        for (int i = 0; i < count; i++) {
            spaceObject = (SpaceObject) SpaceObjects.get(i);
            if (spaceObject instanceof FighterGroup) {
                sb.append(((FighterGroup) spaceObject).combatOrdersToXML());
            }
            if (spaceObject instanceof Missile) {
                sb.append(((Missile) spaceObject).combatOrdersToXML());
            }
        }
        sb.append(t + "</PlayerOrders>" + sep);
        return sb.toString();
    }

    /**
     * This escapes the five XML special characters for use inside a quoted attribute, so a<b
     * becomes a&lt;b. A null input returns null, which string concatenation then writes as the
     * text null.
     */
    static String escapeAttribute(String s) {
        if (s == null)
            return null;
        // The buffer starts at the input length and grows when entities lengthen the text.
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private String objectivesToXML() {
        String sep = System.getProperty("line.separator");
        StringBuffer sb = new StringBuffer();
        // Objectives are element content, so they go through XMLUtilities rather than
        // escapeAttribute.
        String obj =
            XMLUtilities.wrapSpecialCharsXML(getObjectives());
        sb.append("        <Objectives>" + obj + "</Objectives>" + sep);
        return sb.toString();
    }

    private String messagesToXML(ArrayList messages) {
        String sep = System.getProperty("line.separator");
        // An empty list produces no Messages element at all.
        if (messages.size() == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append("        <Messages>" + sep);
        Object o;
        for (int i = 0; i < messages.size(); i++) {
            o = messages.get(i);
            // Every entry must be a Message, each written at level 3. Any other object aborts the
            // whole serialization with IllegalArgumentException.
            if (o instanceof Message) {
                sb.append(((Message) o).toXML(3));
            } else {
                throw new IllegalArgumentException("Not a message!");
            }
        }
        sb.append("        </Messages>" + sep);
        return sb.toString();
    }
}
