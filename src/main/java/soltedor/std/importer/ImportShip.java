/*
 * Builds a Ship from an XML ship description. The stream and file readers parse the input into a
 * DOM document and hand its root element to parseShip. parseShip walks the tree depth first and,
 * for each element name it recognises, copies attributes or text into the ship or into subsystem
 * objects it creates. Electronics, Defenses, Holds, Weapons and Log elements go to helpers that
 * consume their whole subtree, build the subsystem lists and attach each subsystem back to the
 * ship. The weapons helper also links fire controls to their slaved weapons once the new weapon
 * list is stored.
 */
package soltedor.std.importer;

import soltedor.std.CoreCommandBridge;
import soltedor.std.CoreLifeSupport;
import soltedor.std.Defense;
import soltedor.std.Electronics;
import soltedor.std.FTLDrive;
import soltedor.std.FireControl;
import soltedor.std.Holds;
import soltedor.std.Hull;
import soltedor.std.LogRecord;
import soltedor.std.MainDrive;
import soltedor.std.SalvoMissileMagazine;
import soltedor.std.Ship;
import soltedor.std.ShipSystem;
import soltedor.std.SpaceObject;
import soltedor.std.Weapon;
import soltedor.util.XMLUtilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stateless: every method is static and works only on the Ship passed in or created locally, so
 * several ships can be read one after another without sharing anything.
 */
public class ImportShip
{

    /**
     * Parses the whole stream as one XML document; any read or parse failure propagates as the
     * thrown Exception and no partial Ship is returned.
     */
    public static Ship readShip(InputStream in) throws Exception
    {
        Ship ship = new Ship();

        Document d = XMLUtilities.getDOMDocument(in);

        parseShip(ship, d.getDocumentElement());

        return ship;
    }

    /**
     * Opens the file and delegates to the stream reader; the buffered wrapper groups the many
     * small reads the parser makes into larger file reads.
     */
    public static Ship readShip(File file) throws Exception
    {
        return readShip(new BufferedInputStream(new FileInputStream(file)));
    }

    /**
     * Builds a ship from a node of a DOM tree that was parsed elsewhere, so no parsing happens
     * here and no checked exception is declared.
     */
    public static Ship getShip(Node node)
    {
        Ship ship = new Ship();
        parseShip(ship, node);
        return ship;
    }


    /**
     * parseShip -- process a ship description from the DOM document
     */

    public static void parseShip(Ship ship, Node node)
    {
        // Each call inspects one node. The checks below are independent ifs, not else-ifs, so the
        // name is compared against every case; nodes that match none, such as text nodes named
        // #text, fall through to the recursive walk of their children at the end.
        Node nn = null;

        // Holds the Ship element's file attribute, which is only printed and never stored on the
        // ship.
        String fName = null;

        String name = node.getNodeName();
        // Numeric attributes are truncated to int by the cast, so id="12.9" gives 12.
        if (name.equals("Ship"))
        {
            if (XMLUtilities.attributeExists(node, "id"))
            {
                ship.setId((int)XMLUtilities.getNumericAttribute(node, "id"));
            }
            if (XMLUtilities.attributeExists(node, "arrivalTurn"))
            {
                ship.setArrivalTurn((int)XMLUtilities.getNumericAttribute(node, "arrivalTurn"));
            }
            if (XMLUtilities.attributeExists(node, "file"))
            {
                fName = XMLUtilities.getAttribute(node, "file");
                System.out.println(fName);
            }
        }
        if (name.equals("IconFamily"))
        {
          if (XMLUtilities.attributeExists(node, "value"))
          {
              ship.setIconFamily(XMLUtilities.getAttribute(node, "value"));
          }
        }
        // Text elements take their first child's value and are skipped when empty, so an empty tag
        // leaves the ship's current value in place.
        if (name.equals("Name") && node.getFirstChild() != null)
        {
            ship.setName(node.getFirstChild().getNodeValue());
        }
        if (name.equals("Status") && node.getFirstChild() != null)
        {
            ship.setStatus(node.getFirstChild().getNodeValue());
        }
        if (name.equals("Race") && node.getFirstChild() != null)
        {
            ship.setRace(node.getFirstChild().getNodeValue());
        }
        if (name.equals("ClassAbbrev") && node.getFirstChild() != null)
        {
            ship.setClassAbbrev(node.getFirstChild().getNodeValue());
        }
        if (name.equals("ClassName") && node.getFirstChild() != null)
        {
            ship.setClassName(node.getFirstChild().getNodeValue());
        }
        if (name.equals("ShipClass") && node.getFirstChild() != null)
        {
            ship.setShipClass(node.getFirstChild().getNodeValue());
        }
        // Unlike the text elements above, PointValue needs numeric text: an empty element or
        // non-numeric text raises an exception.
        if (name.equals("PointValue"))
        {
            ship.setPointValue(new Integer(node.getFirstChild().getNodeValue()));
        }
        // x and y are always applied and the past coordinates are optional. rolled is applied only
        // when the ship's options enable rolling, and any value other than the exact string true
        // counts as false.
        if (name.equals("Position"))
        {
            double x, y;
            x = XMLUtilities.getNumericAttribute(node, "x");
            y = XMLUtilities.getNumericAttribute(node, "y");
            ship.setPosition(x, y);
            if (XMLUtilities.attributeExists(node, "pastX"))
            {
                ship.setPastX(XMLUtilities.getNumericAttribute(node, "pastX"));
            }
            if (XMLUtilities.attributeExists(node, "pastY"))
            {
                ship.setPastY(XMLUtilities.getNumericAttribute(node, "pastY"));
            }
            if (XMLUtilities.attributeExists(node, "rolled") && ship.getOptions().getShipRoll())
            {
                String r;
                r = XMLUtilities.getAttribute(node, "rolled");
                ship.setRolled(r.equals("true"));
            }
        }
        // The heading comes from the heading attribute of the Heading element; pastHeading is
        // optional.
        if (name.equals("Heading"))
        {
            ship.setHeading((int)XMLUtilities.getNumericAttribute(node, "heading"));
            if (XMLUtilities.attributeExists(node, "pastHeading"))
            {
                ship.setPastHeading((int)XMLUtilities.getNumericAttribute(node, "pastHeading"));
            }
        }
        if (name.equals("Speed"))
        {
            int i = (int)XMLUtilities.getNumericAttribute(node, "speed");
            ship.setSpeed(i);
        }

        // VectorSpeed pairs the new speed with the ship's current vector course, and Course pairs
        // the new course with the current vector speed. For example, with VectorSpeed 3 read
        // before Course 90, the Course step rebuilds the velocity from 90 and the vector speed the
        // ship then holds.
        if (name.equals("VectorSpeed"))
        {
            double s;
            s = XMLUtilities.getNumericAttribute(node, "speed");
            ship.setVectorSpeed(s);
            ship.setVelocityFromHeadingAndSpeed(ship.getVectorCourse(), s);
        }
        if (name.equals("Course"))
        {
            double c;
            c = XMLUtilities.getNumericAttribute(node, "course");
            ship.setCourse(c);
            ship.setVelocityFromHeadingAndSpeed(c, ship.getVectorSpeed());
        }
        // An empty Orders element is stored as the string 0 rather than being left unset.
        if (name.equals("Orders"))
        {
            nn = node.getFirstChild();
            if (nn == null)
            {
                ship.setOrders("0");
            }
            else
            {
                ship.setOrders(nn.getNodeValue());
            }
        }
        // ids is a comma-separated list parsed token by token: ids="3,7" gives [3, 7]. Tokens are
        // not trimmed, so "3, 7" fails on " 7" with a NumberFormatException.
        if (name.equals("DamageControl"))
        {
            if (XMLUtilities.attributeExists(node, "ids"))
            {
                String Value = XMLUtilities.getAttribute(node, "ids");

                ArrayList d = new ArrayList();
                StringTokenizer st = new StringTokenizer(Value, ",");
                while (st.hasMoreTokens())
                {
                    String id = st.nextToken();
                    Integer iobj = new Integer(id);
                    d.add(iobj);
                }
                ship.setDamageControlIds(d);
            }
        }
        if (name.equals("MainDrive"))
        {
            // A fresh MainDrive replaces any earlier one and is linked back to the ship before its
            // attributes are applied.
            ship.setMainDrive(new MainDrive());
            ship.getMainDrive().setShip(ship);

            if (XMLUtilities.attributeExists(node, "initialThrust"))
            {
                ship.getMainDrive().setThrustRating((int)XMLUtilities.getNumericAttribute(node, "initialThrust"));
            }
            if (XMLUtilities.attributeExists(node, "currentThrust"))
            {
                ship.getMainDrive().setCurrentThrust((int)XMLUtilities.getNumericAttribute(node, "currentThrust"));
            }
            // active can only switch the drive on; false or a missing attribute leaves the drive's
            // default state.
            if (XMLUtilities.attributeExists(node, "active"))
            {
                if (XMLUtilities.getBooleanAttribute(node, "active") == true)
                {
                    ship.getMainDrive().setActive(true);
                }
            }
            if (XMLUtilities.attributeExists(node, "type"))
            {
                ship.getMainDrive().setType(XMLUtilities.getAttribute(node, "type"));
            }
            if (XMLUtilities.attributeExists(node, "id"))
            {
                ship.getMainDrive().setId((int)XMLUtilities.getNumericAttribute(node, "id"));
            }
            if (XMLUtilities.attributeExists(node, "status"))
            {
                ship.getMainDrive().setSystemStatus(XMLUtilities.getAttribute(node, "status"));
            }
            if (XMLUtilities.attributeExists(node, "notes"))
            {
                ship.getMainDrive().setNotes(XMLUtilities.getAttribute(node, "notes"));
            }
        }
        if (name.equals("FTLDrive"))
        {
            // As with the main drive, a new FTLDrive replaces any previous one.
            ship.setFTLDrive(new FTLDrive());
            ship.getFTLDrive().setShip(ship);

            if (XMLUtilities.attributeExists(node, "id"))
            {
                ship.getFTLDrive().setId((int)XMLUtilities.getNumericAttribute(node, "id"));
            }
            if (XMLUtilities.attributeExists(node, "phasesActive"))

            {
                ship.getFTLDrive().setPhasesActive((int)XMLUtilities.getNumericAttribute(node, "phasesActive"));
            }
            if (XMLUtilities.attributeExists(node, "active"))
            {
                // Activation goes through activate() rather than a setter, and it runs after
                // phasesActive has been applied.
                if (XMLUtilities.getBooleanAttribute(node, "active") == true)
                {
                  ship.getFTLDrive().activate();
                }
            }
            if (XMLUtilities.attributeExists(node, "status"))
            {
                ship.getFTLDrive().setSystemStatus(XMLUtilities.getAttribute(node, "status"));
            }
            if (XMLUtilities.attributeExists(node, "recharge"))
            {
                ship.getFTLDrive().setRecharge((int)XMLUtilities.getNumericAttribute(node, "recharge"));
            }
            if (XMLUtilities.attributeExists(node, "notes"))
            {
                ship.getFTLDrive().setNotes(XMLUtilities.getAttribute(node, "notes"));
            }
        }
        if (name.equals("CoreCommandBridge") || name.equals("CoreLifeSupport") || name.equals("CorePowerCore"))
        {
            // The ship's own core systems, made by its constructor, take the state the file holds.
            ShipSystem core = ship.getShipSystemById((int)XMLUtilities.getNumericAttribute(node, "id"));
            // Every attribute, id included, is passed as a name and string value to the system's
            // setValue, which decides how to interpret it. The id must name a system the ship
            // already holds.
            NamedNodeMap attributes = node.getAttributes();
            for (int j = 0; j < attributes.getLength(); j++)
            {
                core.setValue(attributes.item(j).getNodeName(), attributes.item(j).getNodeValue());
            }
            // turnsDisabled is valid only on an element whose system is a CoreCommandBridge, and
            // turnsRemaining only on a CoreLifeSupport; on any other core system the cast throws
            // ClassCastException.
            if (XMLUtilities.attributeExists(node, "turnsDisabled"))
            {
                ((CoreCommandBridge) core).setTurnsDisabled((int)XMLUtilities.getNumericAttribute(node, "turnsDisabled"));
            }
            if (XMLUtilities.attributeExists(node, "turnsRemaining"))
            {
                ((CoreLifeSupport) core).setTurnsRemaining((int)XMLUtilities.getNumericAttribute(node, "turnsRemaining"));
            }
        }

        // Armor is not created here: the string values go into the ship's existing armor object
        // under keys equal to the attribute names.
        if (name.equals("Armor"))
        {
            if (XMLUtilities.attributeExists(node, "totalArmor"))
            {
                String tot = XMLUtilities.getAttribute(node, "totalArmor");
                ship.getArmor().setValue("totalArmor", tot);
            }
            if (XMLUtilities.attributeExists(node, "remainingArmor"))
            {
                String rem = XMLUtilities.getAttribute(node, "remainingArmor");
                ship.getArmor().setValue("remainingArmor", rem);
            }
            if (XMLUtilities.attributeExists(node, "stealth"))
            {
                String rem = XMLUtilities.getAttribute(node, "stealth");
                ship.getArmor().setValue("stealth", rem);
            }
        }
        if (name.equals("Hull"))
        {
            // value, type, class, rows and stealth are read unconditionally; a rows value of 0
            // becomes 4 and a null class becomes Military.
            int hullValue = (int)XMLUtilities.getNumericAttribute(node, "value");
            String hullType = XMLUtilities.getAttribute(node, "type");
            String hullClass = XMLUtilities.getAttribute(node, "class");
            int rows = (int)XMLUtilities.getNumericAttribute(node, "rows");
            if (rows == 0)
            {
                rows = 4;
            }

            int stealth = (int)XMLUtilities.getNumericAttribute(node, "stealth");

            // With totalHullBoxes the hull is sized by that box count, otherwise by the type
            // string; e.g. value=20 with totalHullBoxes=24 uses the box-count constructor and
            // ignores type.
            if (XMLUtilities.attributeExists(node, "totalHullBoxes"))
            {
                int totalHullBoxes = (int)XMLUtilities.getNumericAttribute(node, "totalHullBoxes");
                if (hullClass == null)
                    ship.setHull(new Hull(hullValue, totalHullBoxes, "Military", rows, stealth));
                else
                    ship.setHull(new Hull(hullValue, totalHullBoxes, hullClass, rows, stealth));
            }
            else
            {
                if (hullClass == null)
                    ship.setHull(new Hull(hullValue, hullType, "Military", rows, stealth));
                else
                    ship.setHull(new Hull(hullValue, hullType, hullClass, rows, stealth));
            }
            // Applied after the Hull is built, so a saved remaining count overrides whatever the
            // new hull starts with.
            if (XMLUtilities.attributeExists(node, "remainingHullBoxes"))
            {
                ship.getHull().setRemainingHull((int)XMLUtilities.getNumericAttribute(node, "remainingHullBoxes"));
            }
        }
        // These five elements own their subtrees: returning keeps the generic walk below from also
        // visiting their children.
        if (name.equals("Electronics"))
        {
            handleElectronics(ship, node);
            return; // We already handled our children nodes
        }
        if (name.equals("Defenses"))
        {
            handleDefenses(ship, node);
            return; // We already handled our children nodes
        }
        if (name.equals("Holds"))
        {
            handleHolds(ship, node);
            return; // We already handled our children nodes
        }
        if (name.equals("Weapons"))
        {
            handleWeapons(ship, node);
            return; // We already handled our children nodes
        }
        if (name.equals("Log"))
        {
            handleLog(ship, node);
            return; // We already handled our children nodes
        }

        // Recurses into every child in document order, so nested elements are found at any depth
        // and a later element of the same name overwrites values set by an earlier one.
        NodeList children = node.getChildNodes();
        if (children != null)
        {
            int length = children.getLength();
            for (int j = 0; j < length; j++)
                parseShip(ship, children.item(j));
        }
    }

    /**
     * Builds a new list from the recognised children and replaces the ship's electronics list with
     * it, so an element with no recognised children leaves an empty list. findSystem maps an
     * element name to a system object; children for which it returns null are skipped.
     */
    private static void handleElectronics(Ship ship, Node node)
    {
        Electronics e;
        NodeList children = node.getChildNodes();
        ArrayList list = new ArrayList();

        if (children != null)
        {
            int l = children.getLength();
            for (int i = 0; i < l; i++)
            {
                Node child = children.item(i);
                String name = child.getNodeName();
                e = Electronics.findSystem(name);
                if (e != null)
                {
                    // Attributes are handed over as raw strings; the system's setValue decides
                    // which names it uses.
                    NamedNodeMap attributes = child.getAttributes();
                    for (int j = 0; j < attributes.getLength(); j++)
                    {
                        Node a = attributes.item(j);
                        e.setValue(a.getNodeName(), a.getNodeValue());
                    }
                    // The back link is set after all attributes, so every setValue call runs
                    // before the system is attached to the ship.
                    e.setShip(ship);
                    list.add(e);
                }
            }
        }
        ship.setElectronicsSystems(list);
    }

    /**
     * Same pattern as handleElectronics, with Defense.findSystem choosing each object and the
     * result replacing the ship's defense systems.
     */
    private static void handleDefenses(Ship ship, Node node)
    {
        Defense e;
        NodeList children = node.getChildNodes();
        ArrayList list = new ArrayList();

        if (children != null)
        {
            int l = children.getLength();
            for (int i = 0; i < l; i++)
            {
                Node child = children.item(i);
                String name = child.getNodeName();
                e = Defense.findSystem(name);
                if (e != null)
                {
                    NamedNodeMap attributes = child.getAttributes();
                    for (int j = 0; j < attributes.getLength(); j++)
                    {
                        Node a = attributes.item(j);
                        e.setValue(a.getNodeName(), a.getNodeValue());
                    }
                    e.setShip(ship);
                    list.add(e);
                }
            }
        }
        ship.setDefenseSystems(list);
    }

    /**
     * Same pattern again, with Holds.findSystem choosing each object and the result replacing the
     * ship's holds.
     */
    private static void handleHolds(Ship ship, Node node)
    {
        Holds e;
        NodeList children = node.getChildNodes();
        ArrayList list = new ArrayList();

        if (children != null)
        {
            int l = children.getLength();
            for (int i = 0; i < l; i++)
            {
                Node child = children.item(i);
                String name = child.getNodeName();
                e = Holds.findSystem(name);
                if (e != null)
                {
                    NamedNodeMap attributes = child.getAttributes();
                    for (int j = 0; j < attributes.getLength(); j++)
                    {
                        Node a = attributes.item(j);
                        e.setValue(a.getNodeName(), a.getNodeValue());
                    }
                    e.setShip(ship);
                    list.add(e);
                }
            }
        }
        ship.setShipHolds(list);
    }

    /**
     * Builds the weapon list like the other handlers, then links fire controls to weapons; the
     * slaved ids are resolved through ship.getWeaponById only after the new list has been stored.
     */
    private static void handleWeapons(Ship ship, Node node)
    {
        Weapon e;
        NodeList children = node.getChildNodes();
        ArrayList list = new ArrayList();

        if (children != null)
        {
            int l = children.getLength();
            for (int i = 0; i < l; i++)
            {
                Node child = children.item(i);
                String name = child.getNodeName();
                e = Weapon.findSystem(name);
                if (e != null)
                {
                    NamedNodeMap attributes = child.getAttributes();
                    for (int j = 0; j < attributes.getLength(); j++)
                    {
                        Node a = attributes.item(j);
                        e.setValue(a.getNodeName(), a.getNodeValue());
                    }
                    // Special case to add Salvos to a magazine
                    if (name.equals("SalvoMissileMagazine"))
                    {
                        // Each Salvo child becomes one salvo in the magazine; a missing type or
                        // status is passed as an empty string, and other attributes and other
                        // child elements are ignored.
                        SalvoMissileMagazine smm = (SalvoMissileMagazine)e;
                        Node smmChild;
                        NodeList weaponChildren = child.getChildNodes();
                        if (weaponChildren != null)
                        {
                            int len = weaponChildren.getLength();
                            for (int k = 0; k < len; k++)
                            {
                                smmChild = weaponChildren.item(k);
                                if (smmChild.getNodeName().equals("Salvo"))
                                {
                                    // Read the salvo's type and status
                                    attributes = smmChild.getAttributes();
                                    String type = "", status = "";
                                    for (int j = 0; j < attributes.getLength(); j++)
                                    {
                                        Node a = attributes.item(j);
                                        String attr = a.getNodeName();
                                        String value = a.getNodeValue();
                                        if (attr.equals("type"))
                                            type = value;
                                        else if (attr.equals("status"))
                                            status = value;
                                    }
                                    //  Create the salvo
                                    smm.addSalvo(type, status);
                                }
                            }
                        }
                    }
                    e.setShip(ship);
                    list.add(e);
                }
            }
        }
        ship.setWeaponSystems(list);

        // Found any active firecontrols?
        ArrayList fcs = ship.getActiveFireControls();
        // A null result means there is no active fire control, so no links are made.
        if (fcs == null)
        {
            return;
        }

        // FireControls found, connect slaved weapons
        FireControl fc = null;
        ArrayList ids = null;

        for (int i = 0; i < fcs.size(); i++)
        {
            fc = (FireControl)fcs.get(i);
            ids = fc.getSlavedWeaponsIds();

            // Fire controls with no slaved ids have nothing to connect.
            if ((ids == null) || (ids.isEmpty()))
            {
                continue;
            }
            // Read ids and connect weapons
            for (int j = 0; j < ids.size(); j++)
            {
                Integer kInt = (Integer)ids.get(j);
                int k = kInt.intValue();
                // Ids with no matching weapon are skipped: with slaved ids [2, 5] and only weapon
                // 2 on the ship, just weapon 2 is slaved to this fire control.
                Weapon w = ship.getWeaponById(k);
                if (w != null)
                {
                    fc.slaveWeapon(w);
                }
            }
        }
    }

    /**
     * Adds one LogRecord for each Record child, in document order. Other children are ignored.
     * Records are appended to the ship's log rather than replacing it. ImportSpaceObject reads the
     * logs of fighter groups with it too.
     */
    static void handleLog(SpaceObject so, Node node)
    {
        NodeList children = node.getChildNodes();

        if (children != null)
        {
            int l = children.getLength();
            for (int i = 0; i < l; i++)
            {
                Node child = children.item(i);
                String name = child.getNodeName();
                if (name.equals("Record"))
                {
                    LogRecord r = new LogRecord();

                    // Only the first child's value becomes the record text, trimmed of surrounding
                    // whitespace; an empty Record gives an empty string.
                    String record = child.getFirstChild() == null ? "" : child.getFirstChild().getNodeValue();
                    record = record.trim();

                    // Attributes are applied through setValue before the text is set and before
                    // the record is added to the log.
                    NamedNodeMap attributes = child.getAttributes();
                    for (int j = 0; j < attributes.getLength(); j++)
                    {
                        Node a = attributes.item(j);
                        r.setValue(a.getNodeName(), a.getNodeValue());
                    }
                    r.setRecord(record);
                    so.addLog(r);
                }
            }
        }
    }
}
