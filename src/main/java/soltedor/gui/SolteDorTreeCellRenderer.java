/*
 * Renders each row of a Swing tree of game units. Team nodes, which hold a String, get a flag icon
 * and the bold non-ship font; ship nodes get a damage-status tag, in bold when the ship has
 * orders; space-object nodes get a status tag in the plain font. Fonts and icons are built once in
 * a static initializer and shared by every instance. Each render call lets the default renderer
 * set up the label first, then overrides its text, icon, font and colour.
 */
package soltedor.gui;

import soltedor.std.Ship;
import soltedor.std.SpaceObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class SolteDorTreeCellRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;
	protected static Font defaultFont;
	protected static Font boldFont;
	protected static Font nonShipFont;
	protected static ImageIcon collapsedIcon;
	protected static ImageIcon expandedIcon;
	protected static ImageIcon tag_dead;
	protected static ImageIcon tag_red;
	protected static ImageIcon tag_yellow;
	protected static ImageIcon tag_green;
	protected static ImageIcon tag_blank;
  	protected static ImageIcon tag_jump;
  	protected static ImageIcon tag_strike;
  	
  	protected static ImageIcon tag_NAC;
  	protected static ImageIcon tag_FSE;
  	protected static ImageIcon tag_ESU;
  	protected static ImageIcon tag_NSL;
  	protected static ImageIcon tag_PHALON;
  	protected static ImageIcon tag_KRAVAK;
  	protected static ImageIcon tag_UNSC;
  	protected static ImageIcon tag_IF;
  	protected static ImageIcon tag_IJN;
  	
	/**
	 * Holds the selected flag from the most recent render call.
	 */
	protected boolean selected;

	////
	// Initialization
	////
	////
	static {
		// Load fonts
		try {
			defaultFont = new Font("SansSerif", Font.PLAIN, 12);
			boldFont = new Font("SansSerif", Font.BOLD, 12);
			nonShipFont  = new Font("SansSerif", Font.BOLD, 12);
		} catch (Exception e) {
		}

		// Load icons
		try {
			// A missing file makes createImageIcon return null rather than throw, so that field
			// just stays null; the catch covers only other failures.
			tag_dead = createImageIcon("Images/tag_skull.gif");
			tag_red = createImageIcon("Images/tag_red.gif"); 
			tag_yellow = createImageIcon("Images/tag_yellow.gif"); 
			tag_green = createImageIcon("Images/tag_green.gif"); 
			tag_blank = createImageIcon("Images/tag_blank.gif"); 
			tag_jump = createImageIcon("Images/tag_jump.gif"); 
			tag_strike = createImageIcon("Images/tag_white.gif"); 
			
			tag_NAC = createImageIcon("Images/Flags/nacIcon.gif");
			tag_FSE = createImageIcon("Images/Flags/fseIcon.gif");
			tag_ESU = createImageIcon("Images/Flags/esuIcon.gif");
			tag_NSL = createImageIcon("Images/Flags/nslIcon.gif");
			tag_KRAVAK = createImageIcon("Images/Flags/kvIcon.gif");
			tag_PHALON = createImageIcon("Images/Flags/phIcon.gif");
			tag_UNSC = createImageIcon("Images/Flags/unscIcon.gif");
			tag_IF = createImageIcon("Images/Flags/ifIcon.gif");
			tag_IJN = createImageIcon("Images/Flags/ijnIcon.gif");
		} catch (Exception e) {
		    System.out.println("Couldn't load images: " + e);
		}
		
	}
	
	////
	// Instance Methods
	////
	////
    /**
     * Used to determine how we should render the nodes
     */
	public Component getTreeCellRendererComponent(JTree tree,
			Object value, boolean selected, boolean expanded, boolean leaf,
			int row, boolean hasFocus) {

		// Sets the default open, closed or leaf icon, the colours and the selection state; the
		// setters below override these.
		super.getTreeCellRendererComponent(tree, value, selected, expanded,
				leaf, row, hasFocus);

		String stringValue = tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
		setText(stringValue);
		
		// Get the node
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		// Get the user object
		Object nodeObject = node.getUserObject();
		
		// Handling of Team Nodes
		if (nodeObject instanceof String) {
			// Set Team Icons
			String team = (String)nodeObject;
			// These are separate ifs, not else-ifs. Matching is exact and case-sensitive, so "nac"
			// matches nothing and keeps the default icon from the super call.
			if (team.equals("NAC") || team.equals("New Anglian Confederation" ))
				setIcon(Client.TAG_NAC);
			if (team.equals("NSL") || team.equals("Neu Swabian League" ))
				setIcon(Client.TAG_NSL);
			if (team.equals("ESU") || team.equals("Eurasian Solar Union" ))
				setIcon(Client.TAG_ESU);
			if (team.equals("FSE") || team.equals("Federal Stats Europa" ))
				setIcon(Client.TAG_FSE);
			if (team.equals("UNSC") || team.equals("United Nations Space Command" ))
				setIcon(Client.TAG_UNSC);
			if (team.equals("Kra'Vak") || team.equals("KraVak"))
				setIcon(Client.TAG_KRAVAK);
			if (team.equals("Phalon") || team.equals("Phalon Conglomerate" ))
				setIcon(Client.TAG_PHALON);
			if (team.equals("IJN") || team.equals("Imperial Japanese Navy"))
				setIcon(Client.TAG_IJN);
			if (team.equals("IF") || team.equals("Islamic Federation"))
				setIcon(Client.TAG_IF);
			
			// Font is set for team nodes whether or not a flag matched.
			setFont(nonShipFont);
		}
		
		// Use Client model for various items
		// Handling of ship nodes
		if (nodeObject instanceof ShipGUIAdapter) {
		  ShipGUIAdapter tmp = (ShipGUIAdapter)nodeObject;
		  Ship s = tmp.getShip();
		  String status = s.getStatus();
		  // A null tag, for an unlisted status or an image that failed to load, leaves the default
		  // icon in place. For example, "Moderate" gives the yellow tag, while "Unknown" keeps the
		  // default icon.
		  if (statusIcon(status) != null) setIcon(statusIcon(status));
		  // Bold marks ships that already have orders.
		  if (s.hasOrders()) setFont(boldFont); else setFont(defaultFont);
		}
		
		// Handling of space object nodes
		if (nodeObject instanceof SpaceObjectGUIAdapter) {
		  SpaceObjectGUIAdapter tmp = (SpaceObjectGUIAdapter)nodeObject;
		  SpaceObject so = tmp.getSpaceObject();
		  String status = so.getStatus();
		  if (statusIcon(status) != null) setIcon(statusIcon(status));
		  // Space objects never use bold, since orders are not checked for them.
		  setFont(defaultFont);
		}
			
		// Forced black even for selected rows, replacing the selection text colour set by the
		// super call.
		setForeground(Color.black);
		this.selected = selected;
		// One renderer component is reused for every row, so each call must set whatever it relies
		// on.
		return this;
	}

	/**
	 * The tag of a status, shown in the tree and on the game window's tabs; null for a status
	 * that has none.
	 */
	static ImageIcon statusIcon(String status) {
		// status must be non-null, since equals is called on it. Matching is exact, and statuses
		// pair up by severity onto the same tag.
		if (status.equals("Ok") || status.equals("Light")) return tag_green;
		if (status.equals("Moderate")) return tag_yellow;
		if (status.equals("Heavy") || status.equals("Critical")) return tag_red;
		if (status.equals("Destroyed")) return tag_dead;
		if (status.equals("Jumped") || status.equals("Out of System")) return tag_jump;
		if (status.equals("Striking its Colors")) return tag_strike;
		return null;
	}

	// Returns an ImageIcon, or null if the path was invalid.
    protected static ImageIcon createImageIcon(String path) {
        // The path is resolved relative to the root of the system class path, so it has no leading
        // slash.
        URL imgURL = ClassLoader.getSystemResource(path);
        if (imgURL != null) {
            return new ImageIcon(imgURL);
        } else {
        	// Callers get null back and must cope with a missing icon.
        	System.err.println("Couldn't find file: " + path);
            return null;
        }
    }
}
