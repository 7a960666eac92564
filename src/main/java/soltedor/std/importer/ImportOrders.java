/*
 * Reads one player's orders from an XML document and applies them to a running game. Both
 * readOrders overloads parse the input into a DOM tree and pass its root to parseOrders.
 * parseOrders applies the order on each node and then recurses into the node's children, walking
 * the tree depth-first. The current player, ship and fighter group are passed down as parameters:
 * a PlayerOrders element picks the player, ShipOrders or FighterOrders picks the unit, and nested
 * elements such as Orders, Target or FireControl act on whatever was picked above them. A failed
 * ownership or existence check throws, which stops the rest of the walk. Launch elements build new
 * space objects and add each one to both the player's list and the game.
 */
package soltedor.std.importer;

import soltedor.std.AntiMatterTorpedo;
import soltedor.std.AntiMatterTorpedoLauncher;
import soltedor.std.AreaDefenseFireControl;
import soltedor.std.BeamBattery;
import soltedor.std.FighterBay;
import soltedor.std.FighterGroup;
import soltedor.std.FighterOrders;
import soltedor.std.FireControl;
import soltedor.std.GameEngine;
import soltedor.std.KineticGun;
import soltedor.std.Missile;
import soltedor.std.MissileLauncher;
import soltedor.std.MissileSalvo;
import soltedor.std.NovaCannon;
import soltedor.std.NovaCannonBolt;
import soltedor.std.PlasmaBolt;
import soltedor.std.PlasmaBoltLauncher;
import soltedor.std.Player;
import soltedor.std.PointDefense;
import soltedor.std.Pulser;
import soltedor.std.SalvoMissileLauncher;
import soltedor.std.SalvoMissileRack;
import soltedor.std.Scattergun;
import soltedor.std.Ship;
import soltedor.std.ShipSystem;
import soltedor.std.SpaceObject;
import soltedor.std.VapourShroud;
import soltedor.std.WaveGun;
import soltedor.std.WaveGunBolt;
import soltedor.std.Weapon;
import soltedor.util.XMLUtilities;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  Import orders from XML.
 *
 */
public class ImportOrders {

    /**
     * Creates an importer with no state, so one instance can read any number of order documents.
     */
    public ImportOrders() { }

    /**
     * The game argument is ignored here; the game is passed to each readOrders call instead.
     */
    public ImportOrders(GameEngine theGame) { }

    /**
     * The walk starts with no player, ship or fighter chosen, so a PlayerOrders element must
     * enclose every element that needs one. An exception from parsing or from any check reaches
     * the caller, and orders applied before the failure stay applied.
     */
    public void readOrders(GameEngine g, File inFile) throws Exception {

        Document d = XMLUtilities.getDOMDocument(inFile);
        parseOrders(g, null, null, null, d.getDocumentElement());

    }

    /**
     * Same walk as the File overload, but the DOM is built from a stream.
     */
    public void readOrders(GameEngine g, InputStream inStream) throws Exception {

        Document d = XMLUtilities.getDOMDocument(inStream);
        parseOrders(g, null, null, null, d.getDocumentElement());

    }

    /**
     * Applies the order on one node, then recurses into its children. p, s and f are the context
     * inherited from ancestors. Reassigning them here affects only this node's descendants,
     * because Java passes references by value. Example: in <PlayerOrders><ShipOrders
     * id="5"><Orders/></ShipOrders><FighterOrders id="7"/></PlayerOrders>, the Orders element sees
     * ship 5, while the sibling FighterOrders starts with s still null. Each test compares the
     * same node name, so at most one branch does work per node.
     */
    private void parseOrders(GameEngine game, Player p, Ship s, 
        FighterGroup f, Node node) throws Exception {

        // These ids are locals that reset on every call, so one node never sees another node's
        // ids.
        int gid = 0;
        int pid = 0;
        int sid = 0;
        int fid = 0;
        int tid = 0;
        int inputKey = 0;

        SpaceObject so = null;

        // For an element this is its tag name; text and comment nodes get names such as "#text"
        // that match no branch, so they are only passed to the recursion.
        String name = node.getNodeName();

        // The check runs only for an element named GameEngine. Orders whose id differs from this
        // game's id are rejected before any nested element is applied.
        if (name.equals("GameEngine")) {
            gid = (int)XMLUtilities.getNumericAttribute(node, "id");
            if (gid != game.getId())
                throw new Exception("Wrong game!");
        }

        // Resolves the player and authenticates them by comparing the key attribute with the
        // player's stored key. Because this runs before any child is visited, a failed check stops
        // every nested order.
        if (name.equals("PlayerOrders")) {
            pid = (int)XMLUtilities.getNumericAttribute(node, "id");
            p = game.getPlayerById(pid);
            if (p == null)
                throw new Exception("No player in this game!");

            // The numeric attribute is cast to int, so a fractional key is truncated before the
            // comparison.
            inputKey = (int)XMLUtilities.getNumericAttribute(node, "key");
            if (p.getKey() != inputKey) {
                // The violation is printed to standard output as well as thrown, so it is logged
                // even if the caller swallows the exception.
                System.out.println("Security violation - Bad keycodes");
                throw new Exception("Security violation - Bad keycodes");
            }

            // The player asked for outgoing data to be sent compressed.

            String sendCompressed = XMLUtilities.getAttribute(node,"compress");
            // A missing attribute leaves the flag as it was, and only the exact text "true" sets
            // it; nothing here ever clears it.
            if (sendCompressed != null && sendCompressed.equals("true"))
                p.setSendCompressed(true);
        }

        // Replaces the player's outgoing message log with the list parsed from this element. The
        // list is parsed before the player check, so a parse error is reported first.
        if (name.equals("Messages")) {
            ArrayList t = ImportMessages.parseMessages(node);
            if (p == null)
                throw new Exception("Null player!");
            p.setOutgoingMessageLog(t);
        }

        // Makes the ship current for nested elements. The fighter context inherited from above is
        // left unchanged; the Orders branch gives priority to the ship when both are set.
        if (name.equals("ShipOrders")) {
            sid = (int)XMLUtilities.getNumericAttribute(node, "id");
            if (p == null)
                throw new Exception("Null player!");
            // Ownership is checked by id before the game lookup, so another player's ship is
            // rejected whether or not it exists.
            if (!(p.doesPlayerOwnShipId(sid))) 
                throw new Exception("Player does not own this ship!");
            s = game.getShipById(sid);
            if (s == null)
                throw new Exception("No ship in this game!");
        }

        // Makes the fighter group current for nested elements; the object must exist, belong to
        // the player and be a FighterGroup.
        if (name.equals("FighterOrders")) {
            fid = (int)XMLUtilities.getNumericAttribute(node, "id");
            if (p == null)
                throw new Exception("Null player!");
            if (!(p.doesPlayerOwnSpaceObjectId(fid)))
                throw new Exception("Player does not own this fighter!");
            so = game.getObjectById(fid);
            // Both a missing object and an object of the wrong type give the same message.
            if (so == null)
                throw new Exception("No fighter " + fid + " in this game!");
            if (!(so instanceof FighterGroup))
                throw new Exception("No fighter " + fid + " in this game!");
            f = (FighterGroup)so;
            // Clearing the ship matters because the Orders branch tests the ship first; without
            // this, Orders inside a FighterOrders nested under a ShipOrders would go to the ship.
            s = null;
        }

        // Sets standing orders from the element's text. A ship stores the raw string, or "0" for
        // an empty element. A fighter group is matched against the toString of each predefined
        // choice, and an empty element selects choice 0.
        if (name.equals("Orders")) {

            if (p == null)
                throw new Exception("Null player!");
            if (f == null && s == null)
                throw new Exception("Null object!");

            Node nn = null;

            if (s != null) {
                // An empty element such as <Orders/> has no child node, which is what selects the
                // default.
                nn = node.getFirstChild();
                if (nn == null) 
                    s.setOrders("0");
                else
                    s.setOrders(node.getFirstChild().getNodeValue());

            } else if (f != null) {
                nn = node.getFirstChild();
                if (nn == null) 
                    f.setFighterOrders((FighterOrders)FighterGroup.orderChoices.get(0));
                else {
                    String inO = node.getFirstChild().getNodeValue();
                    FighterOrders fo = null;
                    // The loop has no break, so every choice whose text matches is applied in turn
                    // and the last match wins. Text that matches no choice leaves the fighter's
                    // orders unchanged.
                    for (int i = 0; i < FighterGroup.orderChoices.size(); i++) {
                        fo = (FighterOrders)FighterGroup.orderChoices.get(i);
                        if (fo.toString().equals(inO)) {
                            f.setFighterOrders(fo);
                        }
                    }
                }
            }

        }

        // Sets the destination point and final heading of the current fighter group; the heading
        // is truncated to an int.
        if (name.equals("MoveTo")) {

            if (p == null)
                throw new Exception("Null player!");
            if (f == null)
                throw new Exception("Null fighter!");

            double x = XMLUtilities.getNumericAttribute(node, "x");
            double y = XMLUtilities.getNumericAttribute(node, "y");
            int hdg = (int)XMLUtilities.getNumericAttribute(node, "heading");

            f.setMoveToX(x);
            f.setMoveToY(y);
            f.setMoveToHeading(hdg);

        }

        // Needs a current fighter group.
        if (name.equals("SecondaryMovement")) {

            if (p == null)
                throw new Exception("Null player!");
            if (f == null)
                throw new Exception("Null fighter!");

            String sec = XMLUtilities.getAttribute(node, "value");
            // The flag is reset first, so any value other than the exact text "true", such as
            // "TRUE" or "yes", turns secondary movement off.
            f.setMayUseSecondaryMove(false);
            if (sec.equals("true")) f.setMayUseSecondaryMove(true);

        }

        // Lands or launches the current fighter group. Example: a fighter on board with
        // value="false" counts as launching. Its bay is activated, it is flagged as launching, its
        // past position is placed at the carrier's launch point, and its bay id is cleared.
        // value="true" for a fighter already on board is neither landing nor launching, so the bay
        // is not activated.
        if (name.equals("OnBoard")) {

            if (p == null)
                throw new Exception("Null player!");
            if (f == null)
                throw new Exception("Null fighter!");

            // Landing or launching a fighter activates its fighter bay.

            String onBoard = XMLUtilities.getAttribute(node, "value");

            // Both flags are computed before setOnBoard below, because isOnBoard reports the new
            // state once it has been changed.
            boolean isLanding = onBoard.equals("true") && !f.isOnBoard();
            boolean isLaunching = onBoard.equals("false") && f.isOnBoard();

            // When the fighter has no bay, activation is skipped but the on-board change below
            // still happens.
            FighterBay theBay = (FighterBay)f.getFighterBay();
            if (theBay != null && (isLanding || isLaunching))
                theBay.setActive(true);

            // Only the exact text "true" means on board; every other value takes the leaving path.
            if (onBoard.equals("true")) {

                f.setOnBoard(true);

            } else {

                Ship carrier = f.getCarrierShip();

                // The carrier's launch point is used only when the fighter was actually on board,
                // so a fighter already in space keeps its past position.
                if (f.isOnBoard()) {
                    f.setLaunching(true);
                    f.setPastX(carrier.getFighterLaunchXPosition());
                    f.setPastY(carrier.getFighterLaunchYPosition());
                }
                f.setOnBoard(false);
                // The bay id is cleared on every non-"true" value, including for a fighter that
                // was already off board.
                f.setFighterBayId(0);

            }

        }

        // Stores the fighter group's target id as given; the id is not looked up in the game here.
        if (name.equals("Target")) {

            if (p == null)
                throw new Exception("Null player!");
            if (f == null)
                throw new Exception("Null fighter!");

            tid = (int)XMLUtilities.getNumericAttribute(node, "id");

            f.setTargetId(tid);

        }

        // Damage control orders for this ship: a comma-separated list
        // of integer ids of systems on the ship.
        if (name.equals("DamageControl")) {

            // Needs both a player and a current ship; the exception carries no message.
            if (p == null || s == null)
                throw new Exception();

            // Without an ids attribute the ship's damage control list is left untouched. Example:
            // ids="3,12,7" becomes [3, 12, 7] in that order. StringTokenizer skips empty tokens,
            // so "3,,7" gives [3, 7] and an empty string gives an empty list.
            if (XMLUtilities.attributeExists(node, "ids")) { 

                String Value = XMLUtilities.getAttribute(node,"ids");
                ArrayList d = new ArrayList();

                StringTokenizer st = new StringTokenizer(Value, ",");
                while (st.hasMoreTokens()) {
                    String id = st.nextToken();
                    // The Integer string constructor does not trim, so a token with a space, such
                    // as " 7", throws NumberFormatException.
                    Integer iobj = new Integer(id);
                    d.add(iobj);
                }
                s.setDamageControlIds(d);
            }
        }

        // Updates an existing missile or launches a new one. An unknown id creates a missile with
        // that id. An id held by some other kind of object creates a missile with a fresh id. An
        // id held by a Missile updates that missile, after checking that the player owns it.
        if (name.equals("Missile")) {

            if (p == null)
                throw new Exception("Player is null!");

            fid = (int)XMLUtilities.getNumericAttribute(node, "id");
            int lid = 0;
            int hdg = 0;
            int newId = 0;

            so = (SpaceObject)(game.getObjectById(fid));
            boolean didCreate = false;

            if (so == null) {
                so = new Missile();
                so.setId(fid);
                didCreate = true;
            } else if (!(so instanceof Missile)) {
                // The id belongs to another object, so the new missile
                // gets a fresh one.
                newId = game.findUniqueId();
                so = new Missile();
                so.setId(newId);
                didCreate = true;
            }

            if (!(so instanceof Missile))
                throw new Exception("No Missile " + fid + " in this game!");
            // The ownership check is skipped for a newly created missile; the launch check below
            // covers ownership of the launching ship instead.
            if (!didCreate && !(p.doesPlayerOwnSpaceObjectId(fid)))
                throw new Exception("Player does not own this missile!");
            Missile m = (Missile)so;
            // Clearing the ship means elements nested inside a Missile cannot act on an enclosing
            // ShipOrders ship.
            s = null;

            // Each steering attribute is optional; an absent one leaves the missile's current
            // value.
            if (XMLUtilities.attributeExists(node, "move")) {

                int move = (int)XMLUtilities.getNumericAttribute(node, "move");
                m.setMove(move);

            }

            if (XMLUtilities.attributeExists(node, "turn")) {

                int turn = (int)XMLUtilities.getNumericAttribute(node, "turn");
                m.setTurn(turn);

            }

            if (XMLUtilities.attributeExists(node, "targetId")) {

                tid = (int)XMLUtilities.getNumericAttribute(node, "targetId");
                m.setTargetId(tid);

            }

            if (XMLUtilities.attributeExists(node, "needleTargetId")) {

                m.setNeedleTargetId((int)XMLUtilities.getNumericAttribute(node, "needleTargetId"));

            }

            /* Launching a new missile */

            if (didCreate) {
                sid = (int)XMLUtilities.getNumericAttribute(node, "shipId");
                lid = (int)XMLUtilities.getNumericAttribute(node, "launcherId");
                m.setLaunchingShipId(sid);
                m.setLauncherId(lid);

                Ship launching = (Ship)(game.getObjectById(sid));
                MissileLauncher ml = null;
                boolean launchable;

                /* Able to launch? */

                if (launching != null && p.doesPlayerOwnShipId(sid)) {

                    m.setRace(launching.getRace());
                    m.setIconFamily(launching.getIconFamily());
                    m.setPlayer(p);
                    m.setGameEngine(game);

                    ml = (MissileLauncher)launching.getWeaponById(m.getLauncherId());
                    m.setXPosition(launching.getXPosition());
                    m.setYPosition(launching.getYPosition());
                    m.setHeading(launching.getHeading());
                    m.setType(ml.getType());
                    launchable = launching.canLaunch(m);

                } else {

                    launchable = false;

                }

                // Only a launchable missile is fired and added to the player's objects and the
                // game. Otherwise the new object is dropped after a message to standard error,
                // together with the steering values already set on it.
                if (launchable) {

                    ml.fireMissile(launching, m);
                    p.SpaceObjects.add(m);
                    game.addObject(m);

                } else {

                    System.err.println("Missile not launchable");

                }

            }

        }

        // Launches a missile salvo. Each salvo gets a fresh id and is named from it; for example,
        // id 42 gives "SM 42". Unlike a single missile, the position and heading come from the XML
        // rather than from the ship, and the salvo also takes the ship's team.
        if (name.equals("LaunchSalvo")) {

            if (p == null)
                throw new Exception("Player is null!");

            int lid = 0;
            int hdg = 0;

            int newId = game.findUniqueId();
            MissileSalvo ms = new MissileSalvo();
            ms.setId(newId);
            ms.setName("SM " + newId);

            sid = (int)XMLUtilities.getNumericAttribute(node, "shipId");
            lid = (int)XMLUtilities.getNumericAttribute(node, "launcherId");
            double x = XMLUtilities.getNumericAttribute(node, "x");
            double y = XMLUtilities.getNumericAttribute(node, "y");
            hdg = (int)XMLUtilities.getNumericAttribute(node, "heading");
            String type = XMLUtilities.getAttribute(node, "salvoType");

            ms.setLaunchingShipId(sid);
            ms.setLauncherId(lid);
            ms.setXPosition(x);
            ms.setYPosition(y);
            ms.setHeading(hdg);
            ms.setSalvoType(type);

            Ship launching = (Ship)(game.getObjectById(sid));
            boolean launchable;

            if (launching != null && p.doesPlayerOwnShipId(sid)) {

                ms.setRace(launching.getRace());
                ms.setIconFamily(launching.getIconFamily());
                ms.setTeam(launching.getTeam());
                ms.setPlayer(p);
                ms.setGameEngine(game);

                launchable = launching.canLaunch(ms);

            } else {

                launchable = false;

            }

            if (launchable) {

                // The weapon is fired through whichever of the two salvo launcher types it is; the
                // salvo is added to the player and the game in either case.
                Weapon w = launching.getWeaponById(ms.getLauncherId());
                if (w instanceof SalvoMissileRack)
                    ((SalvoMissileRack)w).fireSalvo(launching, ms);
                if (w instanceof 
                    SalvoMissileLauncher) ((SalvoMissileLauncher)w).fireSalvo(launching, ms);
                p.SpaceObjects.add(ms);
                game.addObject(ms);

            }


        }

        // Launches a plasma bolt with a fresh id. Position, heading and strength come from the
        // XML, and race, icon family and team come from the launching ship, which must exist and
        // belong to the player.
        if (name.equals("LaunchBolt")) {

            if (p == null)
                throw new Exception("Player is null!");

            int lid = 0;
            int hdg = 0;
            int str = 0;

            int newId = game.findUniqueId();
            PlasmaBolt pb = new PlasmaBolt();
            pb.setId(newId);

            sid = (int)XMLUtilities.getNumericAttribute(node, "shipId");
            lid = (int)XMLUtilities.getNumericAttribute(node, "launcherId");
            double x = XMLUtilities.getNumericAttribute(node, "x");
            double y = XMLUtilities.getNumericAttribute(node, "y");
            hdg = (int)XMLUtilities.getNumericAttribute(node, "heading");
            str = (int)XMLUtilities.getNumericAttribute(node, "strength");

            pb.setLaunchingShipId(sid);
            pb.setLauncherId(lid);
            pb.setXPosition(x);
            pb.setYPosition(y);
            pb.setHeading(hdg);
            pb.setStrength(str);
            // setName is called only after every field above has been set.
            pb.setName();

            Ship launching = (Ship)(game.getObjectById(sid));
            boolean launchable;

            if (launching != null && p.doesPlayerOwnShipId(sid)) {

                pb.setRace(launching.getRace());
                pb.setIconFamily(launching.getIconFamily());
                pb.setTeam(launching.getTeam());
                pb.setPlayer(p);
                pb.setGameEngine(game);

                launchable = launching.canLaunch(pb);
                
                // The debug output only reports the launch decision and does not affect the
                // result.
                if (game.getOptions().getDebugMode())
                    System.out.println("ship Launch? " + launchable);

            } else {

                launchable = false;
                if (game.getOptions().getDebugMode())
                    System.out.println("no ship Launch? " + launchable);

            }

            // The launcher is cast to a plasma bolt launcher and fires the bolt before the bolt is
            // added to the player and the game.
            if (launchable) {

                Weapon w = launching.getWeaponById(pb.getLauncherId());
                ((PlasmaBoltLauncher)w).fireBolt(launching, pb);
                p.SpaceObjects.add(pb);
                game.addObject(pb);

            }

        }

        // Launches a nova cannon bolt in the same way as a plasma bolt, with no strength attribute
        // and its age starting at zero.
        if (name.equals("LaunchNovaBolt")) {

            if (p == null)
                throw new Exception("Player is null!");

            int lid = 0;
            int hdg = 0;

            int newId = game.findUniqueId();
            NovaCannonBolt ncb = new NovaCannonBolt();
            ncb.setId(newId);

            sid = (int)XMLUtilities.getNumericAttribute(node, "shipId");
            lid = (int)XMLUtilities.getNumericAttribute(node, "launcherId");
            double x = XMLUtilities.getNumericAttribute(node, "x");
            double y = XMLUtilities.getNumericAttribute(node, "y");
            hdg = (int)XMLUtilities.getNumericAttribute(node, "heading");

            ncb.setLaunchingShipId(sid);
            ncb.setLauncherId(lid);
            ncb.setXPosition(x);
            ncb.setYPosition(y);
            ncb.setHeading(hdg);
            ncb.setAge(0);
            ncb.setName();

            Ship launching = (Ship)(game.getObjectById(sid));
            boolean launchable;

            if (launching != null && p.doesPlayerOwnShipId(sid)) {

                ncb.setRace(launching.getRace());
                ncb.setIconFamily(launching.getIconFamily());
                ncb.setTeam(launching.getTeam());
                ncb.setPlayer(p);
                ncb.setGameEngine(game);

                launchable = launching.canLaunch(ncb);
                
                if (game.getOptions().getDebugMode())
                    System.out.println("ship Launch? " + launchable);

            } else {

                launchable = false;
                if (game.getOptions().getDebugMode())
                    System.out.println("no ship Launch? " + launchable);

            }

            if (launchable) {

                Weapon w = launching.getWeaponById(ncb.getLauncherId());
                ((NovaCannon)w).fireBolt(launching, ncb);
                p.SpaceObjects.add(ncb);
                game.addObject(ncb);

            }

        }

        // Launches a wave gun bolt in the same way as the other bolts; position and heading come
        // from the XML.
        if (name.equals("LaunchWaveBolt")) {

            if (p == null)
                throw new Exception("Player is null!");

            int lid = 0;
            int hdg = 0;

            int newId = game.findUniqueId();
            WaveGunBolt wgb = new WaveGunBolt();
            wgb.setId(newId);

            sid = (int)XMLUtilities.getNumericAttribute(node, "shipId");
            lid = (int)XMLUtilities.getNumericAttribute(node, "launcherId");
            double x = XMLUtilities.getNumericAttribute(node, "x");
            double y = XMLUtilities.getNumericAttribute(node, "y");
            hdg = (int)XMLUtilities.getNumericAttribute(node, "heading");

            wgb.setLaunchingShipId(sid);
            wgb.setLauncherId(lid);
            wgb.setXPosition(x);
            wgb.setYPosition(y);
            wgb.setHeading(hdg);
            wgb.setName();

            Ship launching = (Ship)(game.getObjectById(sid));
            boolean launchable;

            if (launching != null && p.doesPlayerOwnShipId(sid)) {

                wgb.setRace(launching.getRace());
                wgb.setIconFamily(launching.getIconFamily());
                wgb.setTeam(launching.getTeam());
                wgb.setPlayer(p);
                wgb.setGameEngine(game);

                launchable = launching.canLaunch(wgb);
                
                if (game.getOptions().getDebugMode())
                    System.out.println("ship Launch? " + launchable);

            } else {

                launchable = false;
                if (game.getOptions().getDebugMode())
                    System.out.println("no ship Launch? " + launchable);

            }

            if (launchable) {

                Weapon w = launching.getWeaponById(wgb.getLauncherId());
                ((WaveGun)w).fireBolt(launching, wgb);
                p.SpaceObjects.add(wgb);
                game.addObject(wgb);

            }

        }

        // Launches an anti-matter torpedo in the same way as the bolts.
        if (name.equals("LaunchAMT")) {

            if (p == null)
                throw new Exception("Player is null!");

            int lid = 0;
            int hdg = 0;

            int newId = game.findUniqueId();
            AntiMatterTorpedo amt = new AntiMatterTorpedo();
            amt.setId(newId);

            sid = (int)XMLUtilities.getNumericAttribute(node, "shipId");
            lid = (int)XMLUtilities.getNumericAttribute(node, "launcherId");
            double x = XMLUtilities.getNumericAttribute(node, "x");
            double y = XMLUtilities.getNumericAttribute(node, "y");
            hdg = (int)XMLUtilities.getNumericAttribute(node, "heading");

            amt.setLaunchingShipId(sid);
            amt.setLauncherId(lid);
            amt.setXPosition(x);
            amt.setYPosition(y);
            amt.setHeading(hdg);
            amt.setName();

            Ship launching = (Ship)(game.getObjectById(sid));
            boolean launchable;

            if (launching != null && p.doesPlayerOwnShipId(sid)) {

                amt.setRace(launching.getRace());
                amt.setIconFamily(launching.getIconFamily());
                amt.setTeam(launching.getTeam());
                amt.setPlayer(p);
                amt.setGameEngine(game);

                launchable = launching.canLaunch(amt);
                
                if (game.getOptions().getDebugMode())
                    System.out.println("ship Launch? " + launchable);

            } else {

                launchable = false;
                if (game.getOptions().getDebugMode())
                    System.out.println("no ship Launch? " + launchable);

            }

            if (launchable) {

                // fireAMT receives only the launching ship, not the torpedo; the torpedo is still
                // added to the player and the game below.
                Weapon w = launching.getWeaponById(amt.getLauncherId());
                ((AntiMatterTorpedoLauncher)w).fireAMT(launching);
                p.SpaceObjects.add(amt);
                game.addObject(amt);

            }

        }

        // These are shared by the ship-system branches that follow; ss holds the system lookup in
        // each of them.
        VapourShroud vp = null;
        ShipSystem ss = null;

        // Selects a vapour shroud by id and switches it. Example: id="9" active="true" turns
        // shroud 9 on and shuts down every weapon on the ship. An active attribute without an id
        // throws.
        if (name.equals("VapourShroud")) {

            int vpId = 0;

            if (p == null || s == null) 
                throw new Exception("Null player and null ship!");

            if (XMLUtilities.attributeExists(node, "id")) {

                vpId = (int)XMLUtilities.getNumericAttribute(node, "id");
                ss = (ShipSystem)s.getShipSystemById(vpId);
                if (ss == null || !(ss instanceof VapourShroud))
                    throw new Exception("No vapour shroud! [vpId == 0]");
                vp = (VapourShroud)ss;

            }

            if (XMLUtilities.attributeExists(node, "active")) {

                if (vpId == 0) 
                    throw new Exception("No vapour shroud! [vpId == 0]");

                String value = XMLUtilities.getAttribute(node, "active");

                // Only the exact text "true" activates the shroud; any other value turns it off,
                // and weapons are not restarted.
                if (value.equals("true")) {
                    vp.setActive(true); 

                    // When you turn a VS on, all your weapons go offline, so
                    // shut them all down automatically.
                    s.shutdownAllWeapons();
                } else {
                    vp.setActive(false);
                }

            }

        }

        // Sets up a fire control system. The id selects it and immediately releases all its slaved
        // weapons. targetId needs the id and sets the target. slavedWeapons re-slaves the listed
        // weapons, but only when a nonzero target was given; with no target, the weapons stay
        // released.
        if (name.equals("FireControl")) {

            int fcId = 0;
            int tarId = 0;
            FireControl fc = null;
            ArrayList ids = null;

            if (p == null || s == null) 
                throw new Exception("Null player and null ship!");

            if (XMLUtilities.attributeExists(node, "id")) {

                fcId = (int)XMLUtilities.getNumericAttribute(node, "id");
                ss = (ShipSystem)s.getShipSystemById(fcId);
                if (ss == null || !(ss instanceof FireControl))
                    throw new Exception("No fire control! [fcId == 0]");
                fc = (FireControl)ss;
                // Releasing here means a fire control named in the orders drops last turn's slaves
                // even if no new list follows.
                fc.unslaveAllWeapons();

            }

            if (XMLUtilities.attributeExists(node, "targetId")) {

                if (fcId == 0) 
                    throw new Exception("No fire control! [fcId == 0]");

                tarId = (int)XMLUtilities.getNumericAttribute(node, "targetId");
                // The system is looked up again by the same id before its target is set.
                ss = (ShipSystem)s.getShipSystemById(fcId);
                if (ss == null || !(ss instanceof FireControl))
                    throw new Exception("No fire control! [ss == null]");
                fc = (FireControl)ss;
                fc.setTargetId(tarId);

            }

            if (XMLUtilities.attributeExists(node, "slavedWeapons")) {

                if (tarId == 0) {
                    fc.unslaveAllWeapons();
                } else {
                    fc.unslaveAllWeapons();
                    // The comma-separated list is handed to the fire control as a value. The ids
                    // are then read back as Integer objects through getSlavedWeaponsIds.
                    fc.setValue("slavedWeapons", 
                                XMLUtilities.getAttribute(node, "slavedWeapons"));
                    ids = fc.getSlavedWeaponsIds();
                    if (!ids.isEmpty()) {
                      for (int j = 0; j < ids.size(); j++) {
                        Integer kInt = (Integer)ids.get(j);
                        int k = kInt.intValue();
                        Weapon w = (Weapon)s.getWeaponById(k);
                        // Ids that do not name a weapon on this ship are skipped without error.
                        if (w != null) {
                            fc.slaveWeapon(w);
                        }
                      }
                    }
               }
            }
        }

        /* Area Defense Fire Controls orders */
        if (name.equals("AreaDefenseFireControl")) {

            // Sets which object an area defense fire control protects. The id selects the system,
            // and defendedTargetId needs that id.
            int adfcId = 0;
            int defId = 0;
            AreaDefenseFireControl adfc = null;

            if (p == null || s == null)
                throw new Exception("Null player and null ship!");

            if (XMLUtilities.attributeExists(node,"id")) {
                adfcId = (int)XMLUtilities.getNumericAttribute(node, "id");
                ss = (ShipSystem)s.getShipSystemById(adfcId);
                if (ss == null || !(ss instanceof AreaDefenseFireControl))
                    throw new Exception("No AD fire control! [fcId == 0]");
                adfc = (AreaDefenseFireControl)ss;
            }

            if (XMLUtilities.attributeExists(node, "defendedTargetId")) {

                if (adfcId == 0)
                    throw new Exception("No AD fire control! [adfcId == 0]");

                defId = (int)XMLUtilities.getNumericAttribute(node, "defendedTargetId");
                ss = (ShipSystem)s.getShipSystemById(adfcId);

                if (ss == null || !(ss instanceof AreaDefenseFireControl)) 
                    throw new Exception("No AD fire control! [ss == null]");
                adfc = (AreaDefenseFireControl)ss;
                adfc.setDefendedTargetId(defId);
            }


        }

        // Points a point defense weapon at a target. Unlike the system branches, the id is
        // resolved through the ship's weapons, and only when targetId is also present; an id alone
        // changes nothing.
        if (name.equals("PointDefense")) {

            int pdId = 0;
            int tarId = 0;

            if (p == null || s == null) 
                throw new Exception("Null player and/or null ship!");

            if (XMLUtilities.attributeExists(node, "id")) 
                pdId = (int)XMLUtilities.getNumericAttribute(node, "id");

            if (XMLUtilities.attributeExists(node, "targetId")) {

                if (pdId == 0) 
                    throw new Exception("No point defense!");

                tarId = (int)XMLUtilities.getNumericAttribute(node, "targetId");
                Weapon w = s.getWeaponById(pdId);
                if (w == null || !(w instanceof PointDefense))
                    throw new Exception("No point defense!");
                PointDefense pd = (PointDefense)w;
                pd.setTargetId(tarId);

            }

        }

        // Same pattern as point defense, for a scattergun.
        if (name.equals("Scattergun")) {

            int pdId = 0;
            int tarId = 0;

            if (p == null || s == null) 
                throw new Exception("Null player and null ship!");

            if (XMLUtilities.attributeExists(node, "id")) 
                pdId = (int)XMLUtilities.getNumericAttribute(node, "id");

            if (XMLUtilities.attributeExists(node, "targetId")) {

                if (pdId == 0) 
                    throw new Exception("No scattergun!");

                tarId = (int)XMLUtilities.getNumericAttribute(node, "targetId");
                Weapon w = s.getWeaponById(pdId);
                if (w == null || !(w instanceof Scattergun))
                    throw new Exception("No scattergun!");
                Scattergun pd = (Scattergun)w;
                pd.setTargetId(tarId);

            }

        }

        // Same pattern for a beam battery; its error messages reuse the point defense text, so the
        // message does not tell the weapon type.
        if (name.equals("BeamBattery")) {

            int pdId = 0;
            int tarId = 0;

            if (p == null || s == null) 
                throw new Exception("Null player and/or null ship!");

            if (XMLUtilities.attributeExists(node, "id")) 
                pdId = (int)XMLUtilities.getNumericAttribute(node, "id");

            if (XMLUtilities.attributeExists(node, "targetId")) {

                if (pdId == 0) 
                    throw new Exception("No point defense!");

                tarId = (int)XMLUtilities.getNumericAttribute(node, "targetId");
                Weapon w = s.getWeaponById(pdId);
                if (w == null || !(w instanceof BeamBattery))
                    throw new Exception("No point defense!");
                BeamBattery bb = (BeamBattery)w;
                bb.setTargetId(tarId);

            }

        }

        // Same pattern for a kinetic gun, again with the point defense error text.
        if (name.equals("KineticGun")) {

            int pdId = 0;
            int tarId = 0;

            if (p == null || s == null) 
                throw new Exception("Null player and/or null ship!");

            if (XMLUtilities.attributeExists(node, "id")) 
                pdId = (int)XMLUtilities.getNumericAttribute(node, "id");

            if (XMLUtilities.attributeExists(node, "targetId")) {

                if (pdId == 0) 
                    throw new Exception("No point defense!");

                tarId = (int)XMLUtilities.getNumericAttribute(node, "targetId");
                Weapon w = s.getWeaponById(pdId);
                if (w == null || !(w instanceof KineticGun))
                    throw new Exception("No point defense!");
                KineticGun kg = (KineticGun)w;
                kg.setTargetId(tarId);

            }

        }

        // Same pattern for a pulser, again with the point defense error text.
        if (name.equals("Pulser")) {

            int pdId = 0;
            int tarId = 0;

            if (p == null || s == null) 
                throw new Exception("Null player and/or null ship!");

            if (XMLUtilities.attributeExists(node, "id")) 
                pdId = (int)XMLUtilities.getNumericAttribute(node, "id");

            if (XMLUtilities.attributeExists(node, "targetId")) {

                if (pdId == 0) 
                    throw new Exception("No point defense!");

                tarId = (int)XMLUtilities.getNumericAttribute(node, "targetId");
                Weapon w = s.getWeaponById(pdId);
                if (w == null || !(w instanceof Pulser))
                    throw new Exception("No point defense!");
                Pulser pr = (Pulser)w;
                pr.setTargetId(tarId);

            }

        }


        // Children are visited in document order after this node's own order has been applied, so
        // a parent's checks and context always come before its nested orders. Each child receives
        // this node's context, not any context set by an earlier sibling.
        NodeList children = node.getChildNodes();
        if (children != null) {
            int length = children.getLength();
            for (int j = 0; j < length; j++) {
                parseOrders(game, p, s, f, children.item(j));
            }
        }

    }


}
