/*
 * Reads the non-ship space objects back from DOM nodes. Missiles are read flat from the attributes
 * of one element. Each other kind gets a recursive parser that visits the element and every
 * descendant. Each parser compares the visited node's name to the element names it knows, calls
 * the matching setter, and hands the node to parseCommon for the children all kinds share. Each
 * public get method creates a fresh object, runs its parser on the root element, and only then
 * calls setName or setOriginalPosition, because those read fields that parsing fills in.
 */
package soltedor.std.importer;

import soltedor.std.AntiMatterTorpedo;
import soltedor.std.FighterGroup;
import soltedor.std.FighterOrders;
import soltedor.std.HeavenlyBody;
import soltedor.std.Missile;
import soltedor.std.MissileSalvo;
import soltedor.std.NovaCannonBolt;
import soltedor.std.PlasmaBolt;
import soltedor.std.SpaceObject;
import soltedor.std.WaveGunBolt;
import soltedor.util.XMLUtilities;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds the space objects other than ships (missiles, salvos, bolts, torpedoes, fighter groups
 * and heavenly bodies) from the elements their toXML methods write. Each reader only fills the
 * object; the caller attaches it to its player and engine, so nothing here may use the engine.
 */
public class ImportSpaceObject
{

    /**
     * A Missile is one empty element with attributes only. The name is made from the id, and the
     * read position is kept as the original position so that a plotted move can be undone.
     */
    public static Missile getMissile(Node node)
    {
        // A fresh missile; any attribute that is absent leaves whatever value the constructor
        // gave.
        Missile missile = new Missile();

        // Each optional attribute is checked before it is read, so a missing one keeps the
        // default; the number read is narrowed to int by the cast.
        if (XMLUtilities.attributeExists(node, "id"))
        {
            missile.setId((int)XMLUtilities.getNumericAttribute(node, "id"));
        }
        if (XMLUtilities.attributeExists(node, "shipId"))
        {
            missile.setLaunchingShipId((int)XMLUtilities.getNumericAttribute(node, "shipId"));
        }
        if (XMLUtilities.attributeExists(node, "launcherId"))
        {
            missile.setLauncherId((int)XMLUtilities.getNumericAttribute(node, "launcherId"));
        }
        if (XMLUtilities.attributeExists(node, "type"))
        {
            missile.setType(XMLUtilities.getAttribute(node, "type"));
        }
        // Unlike the other attributes, x and y are read with no existence check, so every Missile
        // element is expected to carry them.
        missile.setPosition(XMLUtilities.getNumericAttribute(node, "x"),
                            XMLUtilities.getNumericAttribute(node, "y"));
        if (XMLUtilities.attributeExists(node, "heading"))
        {
            missile.setHeading((int)XMLUtilities.getNumericAttribute(node, "heading"));
        }
        if (XMLUtilities.attributeExists(node, "endurance"))
        {
            missile.setEndurance((int)XMLUtilities.getNumericAttribute(node, "endurance"));
        }
        if (XMLUtilities.attributeExists(node, "targetId"))
        {
            missile.setTargetId((int)XMLUtilities.getNumericAttribute(node, "targetId"));
        }
        // Written only for a Needle missile with a target; otherwise the default -1 stays.
        if (XMLUtilities.attributeExists(node, "needleTargetId"))
        {
            missile.setNeedleTargetId((int)XMLUtilities.getNumericAttribute(node, "needleTargetId"));
        }

        // This must run after the id and type are set, or the name would be built from default
        // values.
        missile.setName();
        // The original position is taken only after setPosition, so it equals the position just
        // read.
        missile.setOriginalPosition();
        return missile;
    }

    /**
     * The salvo count is not written, so a read salvo keeps the default count. The team comes from
     * the enclosing player and is set by the caller.
     */
    public static MissileSalvo getMissileSalvo(Node node)
    {
        MissileSalvo salvo = new MissileSalvo();
        // The root element itself goes into the walk, so both its id attribute and every nested
        // element are seen.
        parseMissileSalvo(salvo, node);
        // Naming comes after parsing, so the name sees the fields that were read.
        salvo.setName();
        return salvo;
    }

    public static PlasmaBolt getPlasmaBolt(Node node)
    {
        PlasmaBolt bolt = new PlasmaBolt();
        parsePlasmaBolt(bolt, node);
        // The name holds the strength, so it is made only after the Strength element is read.
        bolt.setName();
        return bolt;
    }

    public static NovaCannonBolt getNovaCannonBolt(Node node)
    {
        NovaCannonBolt bolt = new NovaCannonBolt();
        // The Age element is read inside this walk, so the bolt's age is set before it is named.
        parseNovaCannonBolt(bolt, node);
        bolt.setName();
        return bolt;
    }

    public static WaveGunBolt getWaveGunBolt(Node node)
    {
        WaveGunBolt bolt = new WaveGunBolt();
        parseWaveGunBolt(bolt, node);
        bolt.setName();
        return bolt;
    }

    /**
     * The team comes from the enclosing player and is set by the caller.
     */
    public static AntiMatterTorpedo getAntiMatterTorpedo(Node node)
    {
        AntiMatterTorpedo amt = new AntiMatterTorpedo();
        // The Target element anywhere in the subtree becomes the torpedo's target id.
        parseAntiMatterTorpedo(amt, node);
        amt.setName();
        return amt;
    }

    /**
     * Restores the group, its orders block and its log. The carrier and bay are kept as ids only;
     * the caller links the group to them once it is attached to the engine.
     */
    public static FighterGroup getFighterGroup(Node node)
    {
        FighterGroup fg = new FighterGroup();
        // The group's fields, including its orders and log, are filled from the whole subtree
        // before anything else happens.
        parseFighterGroup(fg, node);
        // Like the missile, the original position is recorded after the Position child has set the
        // current one.
        fg.setOriginalPosition();
        return fg;
    }

    public static HeavenlyBody getHeavenlyBody(Node node)
    {
        HeavenlyBody body = new HeavenlyBody();
        // No setName call is needed here, because the name comes straight from the Name element.
        parseHeavenlyBody(body, node);
        return body;
    }


    private static void parseMissileSalvo(MissileSalvo salvo, Node node)
    {
        // Text nodes have names such as "#text" that match no branch below, so they only pass
        // through parseCommon and the recursion.
        String name = node.getNodeName();
        // The id is taken only from the root element, so the id attributes on Ship, Launcher or
        // Target children are never mistaken for the salvo's own id.
        if (name.equals("MissileSalvo") && XMLUtilities.attributeExists(node, "id"))
        {
            salvo.setId((int)XMLUtilities.getNumericAttribute(node, "id"));
        }
        if (name.equals("SalvoType"))
        {
            salvo.setSalvoType(getText(node));
        }
        // Ship, Launcher and Target each carry their reference as an id attribute, not as text.
        if (name.equals("Ship"))
        {
            salvo.setLaunchingShipId((int)XMLUtilities.getNumericAttribute(node, "id"));
        }
        if (name.equals("Launcher"))
        {
            salvo.setLauncherId((int)XMLUtilities.getNumericAttribute(node, "id"));
        }
        if (name.equals("Target"))
        {
            salvo.setTargetId((int)XMLUtilities.getNumericAttribute(node, "id"));
        }
        // This is called at every visited node, because parseCommon tests the node name itself.
        parseCommon(salvo, node);

        // The walk recurses into every child; leaf and text nodes have no children, so it ends
        // there. For example, <MissileSalvo id="4"><Ship id="9"/></MissileSalvo> gives id 4 and
        // launching ship 9.
        NodeList children = node.getChildNodes();
        if (children != null)
        {
            int length = children.getLength();
            for (int j = 0; j < length; j++)
                parseMissileSalvo(salvo, children.item(j));
        }
    }

    private static void parsePlasmaBolt(PlasmaBolt bolt, Node node)
    {
        String name = node.getNodeName();
        if (name.equals("PlasmaBolt") && XMLUtilities.attributeExists(node, "id"))
        {
            bolt.setId((int)XMLUtilities.getNumericAttribute(node, "id"));
        }
        if (name.equals("Strength"))
        {
            // The text is trimmed, so whitespace around the number is accepted; an empty element
            // yields "", and parseInt then throws NumberFormatException.
            bolt.setStrength(Integer.parseInt(getText(node).trim()));
        }
        if (name.equals("Ship"))
        {
            bolt.setLaunchingShipId((int)XMLUtilities.getNumericAttribute(node, "id"));
        }
        if (name.equals("Launcher"))
        {
            bolt.setLauncherId((int)XMLUtilities.getNumericAttribute(node, "id"));
        }
        parseCommon(bolt, node);

        NodeList children = node.getChildNodes();
        if (children != null)
        {
            int length = children.getLength();
            for (int j = 0; j < length; j++)
                parsePlasmaBolt(bolt, children.item(j));
        }
    }

    private static void parseNovaCannonBolt(NovaCannonBolt bolt, Node node)
    {
        String name = node.getNodeName();
        if (name.equals("NovaCannonBolt") && XMLUtilities.attributeExists(node, "id"))
        {
            bolt.setId((int)XMLUtilities.getNumericAttribute(node, "id"));
        }
        // The age decides whether a launch order is still written and how far the bolt reaches.
        if (name.equals("Age"))
        {
            // The same trimming and parsing rule applies as for Strength, so an empty Age element
            // throws.
            bolt.setAge(Integer.parseInt(getText(node).trim()));
        }
        if (name.equals("Ship"))
        {
            bolt.setLaunchingShipId((int)XMLUtilities.getNumericAttribute(node, "id"));
        }
        if (name.equals("Launcher"))
        {
            bolt.setLauncherId((int)XMLUtilities.getNumericAttribute(node, "id"));
        }
        parseCommon(bolt, node);

        NodeList children = node.getChildNodes();
        if (children != null)
        {
            int length = children.getLength();
            for (int j = 0; j < length; j++)
                parseNovaCannonBolt(bolt, children.item(j));
        }
    }

    private static void parseWaveGunBolt(WaveGunBolt bolt, Node node)
    {
        String name = node.getNodeName();
        if (name.equals("WaveGunBolt") && XMLUtilities.attributeExists(node, "id"))
        {
            bolt.setId((int)XMLUtilities.getNumericAttribute(node, "id"));
        }
        if (name.equals("Ship"))
        {
            bolt.setLaunchingShipId((int)XMLUtilities.getNumericAttribute(node, "id"));
        }
        if (name.equals("Launcher"))
        {
            bolt.setLauncherId((int)XMLUtilities.getNumericAttribute(node, "id"));
        }
        parseCommon(bolt, node);

        NodeList children = node.getChildNodes();
        if (children != null)
        {
            int length = children.getLength();
            for (int j = 0; j < length; j++)
                parseWaveGunBolt(bolt, children.item(j));
        }
    }

    private static void parseAntiMatterTorpedo(AntiMatterTorpedo amt, Node node)
    {
        String name = node.getNodeName();
        if (name.equals("AntiMatterTorpedo") && XMLUtilities.attributeExists(node, "id"))
        {
            amt.setId((int)XMLUtilities.getNumericAttribute(node, "id"));
        }
        if (name.equals("Ship"))
        {
            amt.setLaunchingShipId((int)XMLUtilities.getNumericAttribute(node, "id"));
        }
        if (name.equals("Launcher"))
        {
            amt.setLauncherId((int)XMLUtilities.getNumericAttribute(node, "id"));
        }
        if (name.equals("Target"))
        {
            amt.setTargetId((int)XMLUtilities.getNumericAttribute(node, "id"));
        }
        parseCommon(amt, node);

        NodeList children = node.getChildNodes();
        if (children != null)
        {
            int length = children.getLength();
            for (int j = 0; j < length; j++)
                parseAntiMatterTorpedo(amt, children.item(j));
        }
    }

    /**
     * The Target element is read the same way inside the FighterOrders block (owner views) and
     * directly under the group (enemy views). OnBoard only sets the flag: launching and landing
     * belong to the orders import, not to restoring a saved group.
     */
    private static void parseFighterGroup(FighterGroup fg, Node node)
    {
        String name = node.getNodeName();
        if (name.equals("FighterGroup") && XMLUtilities.attributeExists(node, "id"))
        {
            fg.setId((int)XMLUtilities.getNumericAttribute(node, "id"));
        }
        if (name.equals("Name"))
        {
            // Unlike the other kinds, the group's name is read from its Name element rather than
            // built, so no setName call follows the parse.
            fg.setName(getText(node));
        }
        if (name.equals("Status"))
        {
            fg.setStatus(getText(node));
        }
        if (name.equals("Type"))
        {
            fg.setType(getText(node));
        }
        if (name.equals("Count"))
        {
            // Count and CombatEndurance follow the same rule: trimmed text is parsed as an int,
            // and an empty or non-numeric value throws.
            fg.setCount(Integer.parseInt(getText(node).trim()));
        }
        if (name.equals("CombatEndurance"))
        {
            fg.setCombatEndurance(Integer.parseInt(getText(node).trim()));
        }
        if (name.equals("CrewQuality"))
        {
            fg.setCrewQuality(getText(node));
        }
        if (name.equals("Ship"))
        {
            // Under a group, Ship names the carrier and Launcher names the fighter bay; only the
            // ids are stored.
            fg.setCarrierShipId((int)XMLUtilities.getNumericAttribute(node, "id"));
        }
        if (name.equals("Launcher"))
        {
            fg.setFighterBayId((int)XMLUtilities.getNumericAttribute(node, "id"));
        }
        if (name.equals("Launching"))
        {
            // The comparison is exact and case-sensitive, so "True", any other value or a missing
            // attribute all give false.
            fg.setLaunching("true".equals(XMLUtilities.getAttribute(node, "value")));
        }
        if (name.equals("Orders"))
        {
            // An empty Orders element takes the first choice, as the orders import does.
            Node nn = node.getFirstChild();
            if (nn == null)
            {
                // Index 0 of orderChoices is the fallback, so that list must not be empty.
                fg.setFighterOrders((FighterOrders)FighterGroup.orderChoices.get(0));
            }
            else
            {
                // The text is not trimmed, so whitespace around it prevents a match; if nothing
                // matches, the orders stay as they were.
                String inO = nn.getNodeValue();
                for (int i = 0; i < FighterGroup.orderChoices.size(); i++)
                {
                    FighterOrders fo = (FighterOrders)FighterGroup.orderChoices.get(i);
                    // The loop does not stop at a match, so if two choices had the same string,
                    // the later one would win.
                    if (fo.toString().equals(inO))
                    {
                        fg.setFighterOrders(fo);
                    }
                }
            }
        }
        if (name.equals("MoveTo"))
        {
            // All three MoveTo attributes are read with no existence check.
            fg.setMoveToX(XMLUtilities.getNumericAttribute(node, "x"));
            fg.setMoveToY(XMLUtilities.getNumericAttribute(node, "y"));
            fg.setMoveToHeading((int)XMLUtilities.getNumericAttribute(node, "heading"));
        }
        if (name.equals("SecondaryMovement"))
        {
            fg.setMayUseSecondaryMove("true".equals(XMLUtilities.getAttribute(node, "value")));
        }
        if (name.equals("OnBoard"))
        {
            fg.setOnBoard("true".equals(XMLUtilities.getAttribute(node, "value")));
        }
        if (name.equals("Target"))
        {
            // This branch fires at whatever depth a Target element appears, which is how the same
            // code serves both layouts.
            fg.setTargetId((int)XMLUtilities.getNumericAttribute(node, "id"));
        }
        if (name.equals("Log"))
        {
            // handleLog reads the Log subtree itself; returning here keeps a Position, Name or
            // Target inside a log entry from overwriting the group's own fields.
            ImportShip.handleLog(fg, node);
            return; // We already handled our children nodes
        }
        parseCommon(fg, node);

        NodeList children = node.getChildNodes();
        if (children != null)
        {
            int length = children.getLength();
            for (int j = 0; j < length; j++)
                parseFighterGroup(fg, children.item(j));
        }
    }

    private static void parseHeavenlyBody(HeavenlyBody body, Node node)
    {
        String name = node.getNodeName();
        if (name.equals("HeavenlyBody") && XMLUtilities.attributeExists(node, "id"))
        {
            body.setId((int)XMLUtilities.getNumericAttribute(node, "id"));
        }
        if (name.equals("Name"))
        {
            body.setName(getText(node));
        }
        if (name.equals("Radius"))
        {
            // The radius is read from the value attribute, not from element text.
            body.setRadius(XMLUtilities.getNumericAttribute(node, "value"));
        }
        parseCommon(body, node);

        NodeList children = node.getChildNodes();
        if (children != null)
        {
            int length = children.getLength();
            for (int j = 0; j < length; j++)
                parseHeavenlyBody(body, children.item(j));
        }
    }

    /**
     * The children every kind writes alike: Position, Heading, Race and IconFamily.
     */
    private static void parseCommon(SpaceObject so, Node node)
    {
        String name = node.getNodeName();
        if (name.equals("Position"))
        {
            // This is the Position child element; a Missile's bare x and y attributes are read
            // separately in getMissile.
            so.setPosition(XMLUtilities.getNumericAttribute(node, "x"),
                           XMLUtilities.getNumericAttribute(node, "y"));
        }
        if (name.equals("Heading"))
        {
            // The heading is read from an attribute named heading, not from the element's text.
            so.setHeading((int)XMLUtilities.getNumericAttribute(node, "heading"));
        }
        if (name.equals("Race"))
        {
            so.setRace(getText(node));
        }
        if (name.equals("IconFamily"))
        {
            // An IconFamily element with no value attribute leaves the icon family unchanged.
            if (XMLUtilities.attributeExists(node, "value"))
            {
                so.setIconFamily(XMLUtilities.getAttribute(node, "value"));
            }
        }
    }

    /**
     * The text of an element, or "" when the element is empty.
     */
    private static String getText(Node node)
    {
        // Only the first child is read, so text split across several nodes returns just its first
        // piece, and an element child gives null under DOM rules.
        Node nn = node.getFirstChild();
        if (nn == null)
        {
            // An empty element gives "", which the numeric readers pass to parseInt and which the
            // string setters store as it is.
            return "";
        }
        return nn.getNodeValue();
    }
}
