/*
 * Converts the Message children of a Messages element into a list of Message objects in document
 * order, skipping other child nodes. The to, from, priority and turn attributes are optional and
 * set only when present. An element with no children yields an empty list.
 */
package soltedor.std.importer;

import soltedor.std.Message;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ImportMessages {

	public static ArrayList parseMessages(Node node) {

		ArrayList messages = new ArrayList();

		NodeList children = node.getChildNodes();
		if (children == null) {
			return messages;
		}

		int len = children.getLength();
		for (int i = 0; i < len; i++) {
			Node child = children.item(i);
			String name = child.getNodeName();

			if (name.equals("Message")) {

				Message msg = new Message();
				if ( soltedor.util.XMLUtilities.attributeExists( child, "to") ) {
					String tName = soltedor.util.XMLUtilities.getAttribute(child, "to");
					msg.setTo( tName );
				}
				if ( soltedor.util.XMLUtilities.attributeExists( child, "from") ) {
					String fName = soltedor.util.XMLUtilities.getAttribute(child, "from");
					msg.setFrom( fName );
				}
				if ( soltedor.util.XMLUtilities.attributeExists( child, "priority") ) {
					String prior = soltedor.util.XMLUtilities.getAttribute(child, "priority");
					msg.setPriority( prior );
				}
				if ( soltedor.util.XMLUtilities.attributeExists( child, "turn") ) {
					int turnNumber = (int) soltedor.util.XMLUtilities.getNumericAttribute(child, "turn");
					msg.setTurn(turnNumber);
				}
				// The body is the trimmed value of the first child; a Message element with no
				// child node throws NullPointerException here.
				msg.setMessage( child.getFirstChild().getNodeValue().trim() );
				messages.add( msg );

			}

		}
		return messages;
	}
	
	
	
}
