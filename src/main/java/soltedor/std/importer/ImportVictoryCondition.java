package soltedor.std.importer;

import soltedor.std.victoryconditions.ShipFilter;
import soltedor.std.victoryconditions.VictoryCondition;
import soltedor.util.XMLUtilities;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Rebuilds a victory condition tree from the XML that VictoryCondition.toXML writes: one element
 * per condition, named after its class, with its parameters as attributes, its Filter elements
 * and a Children element holding the nested conditions.
 */
public class ImportVictoryCondition
{

    /**
     * The package of the condition classes; the element name is the simple class name.
     */
    private static final String PACKAGE = "soltedor.std.victoryconditions.";

    /**
     * Builds the condition named by the element, for example AndCondition or Destroyed, and its
     * whole subtree. An element naming no condition class throws.
     */
    public static VictoryCondition parseVictoryCondition(Node node) throws Exception
    {
        String name = node.getNodeName();
        // The class must sit in PACKAGE under exactly this simple name and have a no-argument
        // constructor; otherwise forName or newInstance throws and the whole import stops. A class
        // that is not a VictoryCondition fails at the cast.
        VictoryCondition vc = (VictoryCondition)Class.forName(PACKAGE + name)
                .getDeclaredConstructor().newInstance();

        // Every attribute is a parameter of the condition.
        NamedNodeMap attributes = node.getAttributes();
        for (int j = 0; j < attributes.getLength(); j++)
        {
            Node a = attributes.item(j);
            // Values are stored as strings under the attribute name.
            vc.parameters.put(a.getNodeName(), a.getNodeValue());
        }

        NodeList children = node.getChildNodes();
        if (children != null)
        {
            int l = children.getLength();
            for (int i = 0; i < l; i++)
            {
                Node child = children.item(i);
                String childName = child.getNodeName();
                // Only direct Filter and Children elements count; other elements and text nodes
                // are skipped.
                if (childName.equals("Filter"))
                {
                    vc.addFilter(parseFilter(child));
                }
                if (childName.equals("Children"))
                {
                    NodeList conditions = child.getChildNodes();
                    for (int k = 0; k < conditions.getLength(); k++)
                    {
                        // Whitespace between the nested conditions is skipped.
                        if (conditions.item(k).getNodeType() == Node.ELEMENT_NODE)
                        {
                            // One recursive call per nested condition, kept in document order, so
                            // the depth of recursion follows the depth of nesting.
                            vc.addChild(parseVictoryCondition(conditions.item(k)));
                        }
                    }
                }
            }
        }
        return vc;
    }

    /**
     * A Team or Player attribute selects that mode; without either the filter matches the listed
     * ship ids. The ids are read in every mode, as toXML writes them in every mode.
     */
    private static ShipFilter parseFilter(Node node)
    {
        ShipFilter filter = new ShipFilter();

        // When both attributes are present, Team wins and Player is ignored.
        if (XMLUtilities.attributeExists(node, "Team"))
        {
            filter.setMatchTeam(XMLUtilities.getAttribute(node, "Team"));
        }
        else if (XMLUtilities.attributeExists(node, "Player"))
        {
            filter.setMatchPlayer(XMLUtilities.getAttribute(node, "Player"));
        }

        NodeList children = node.getChildNodes();
        if (children != null)
        {
            int l = children.getLength();
            for (int i = 0; i < l; i++)
            {
                Node child = children.item(i);
                if (child.getNodeName().equals("Id"))
                {
                    // Each id is trimmed, so whitespace around it does not become part of the id.
                    filter.addShipToMatch(child.getFirstChild().getNodeValue().trim());
                }
            }
        }
        return filter;
    }
}
