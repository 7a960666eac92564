/*
 * Builds a non-modal dialog that shows the active player's targeting as a tree: a "Targets" root,
 * one node per ship on another team, under each the player's own ships whose active fire controls
 * aim at it, and under those the weapons slaved to those fire controls. The constructor calls
 * createTreePanel, which calls updateTreeModel to rebuild the ship lists and the model. The Update
 * button calls updateTreeModel again. Both paths select firstPath, which that rebuild sets. The
 * dialog starts hidden and is shown through setVisible.
 */
package soltedor.gui;

import soltedor.std.FireControl;
import soltedor.std.GameEngine;
import soltedor.std.Player;
import soltedor.std.Ship;
import soltedor.std.Weapon;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/** TargetingSummaryDialog - lists player's active fire controls by target ship/firing ship/weapon
 */
public class TargetingSummaryDialog{
	private Player thePlayer;
	private GameEngine theEngine;
	private JDialog theDialog;
	private JPanel treePanel;
	private JTree theTree;
	private DefaultTreeModel theTreeModel;  // overall allTargets model
	/**
	 * Path from the root to the first weapon node added by the last rebuild. It stays just the
	 * root when no fire control on any target has slaved weapons.
	 */
	private TreePath firstPath;

    private int treeHeight = 425;
    private int treeWidth = 300;

    private ArrayList targets;  // list of enemy ships
    private ArrayList shipList;  // list of ALL ships in game
    private ArrayList myShips;  // list of the player's own ships


    public TargetingSummaryDialog(GameEngine engine, Player activePlayer){

        theDialog = new JDialog();
        theEngine = engine;
        thePlayer = activePlayer;

        String title = "Ship Targeting Summary";
        theDialog.setTitle(title);

        theDialog.setModal(false);
        theDialog.setResizable(true);

        JButton updateButton = new JButton("Update");
        JButton closeButton = new JButton("Close");

        // Get Screen Size
        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension d = tk.getScreenSize();
        int screenWidth = (int)d.width;
        // Places the dialog's left edge 20 pixels right of the screen's horizontal middle and its
        // top edge 20 pixels down.
        theDialog.setLocation(screenWidth/2+20, 20);

        createTreePanel();

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

        updateButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                updatePressed();
            }
        });

        closeButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                closePressed();
            }
        });

        buttonPanel.add(updateButton);
        buttonPanel.add(closeButton);

        theDialog.getContentPane().add(buttonPanel,BorderLayout.SOUTH);
        // Pressing Enter in the dialog triggers Update.
        theDialog.getRootPane().setDefaultButton(updateButton);

        theDialog.pack();
        // Built hidden; a caller shows it with setVisible(true).
        theDialog.setVisible(false);
    }

    private void createTreePanel(){
 		treePanel = new JPanel();
        treePanel.setLayout(new BorderLayout());
        treePanel.setSize(treeWidth, treeHeight);
        treePanel.setMinimumSize(new Dimension(treeWidth, treeHeight));

        // create the tree node
        theTree = new JTree(updateTreeModel());
        // updateTreeModel has already run here, so firstPath points at the first weapon found, or
        // at the root.
        theTree.setSelectionPath(firstPath);
        theTree.expandPath(firstPath);

        treePanel.add(new JScrollPane(theTree));
        treePanel.setVisible(true);
        theDialog.getContentPane().add(treePanel, BorderLayout.CENTER);
    }

	/** updateTreeModel - updates theTreeModels nodes */
	public DefaultTreeModel updateTreeModel(){

		// get top-level node - "Targets"
        DefaultMutableTreeNode top = new DefaultMutableTreeNode("Targets");
        theTreeModel = new DefaultTreeModel(top);

        // The three lists are rebuilt from the engine's ships on every call, so each rebuild
        // reflects the current game state.
        targets = new ArrayList();
		shipList = theEngine.getShips();
		myShips = new ArrayList();

        // create ArrayList of enemy ships
        for (int i=0; i<shipList.size(); i++){
        	Ship s = (Ship) shipList.get(i);
            if (s.getPlayer().equals(thePlayer)){
            	myShips.add(s);
			}
            else if (!s.getPlayer().getTeam().equals(thePlayer.getTeam()))
                targets.add(s);
        }

        // add ship nodes with subnodes
        DefaultMutableTreeNode aShipNode;
        DefaultMutableTreeNode bShipNode = null;
        DefaultMutableTreeNode aWeaponNode;

        boolean firstNode = true;
        firstPath = new TreePath(top);
        for (int i=0; i<targets.size(); i++){
        	Ship s = (Ship) targets.get(i);

			aShipNode = new DefaultMutableTreeNode(s);
            // A target node is added even when nothing aims at it, so every enemy ship is listed.
            bShipNode = null;
            top.add(aShipNode);


			for (int j=0; j<myShips.size(); j++){
				// Reset for each own ship, so an own ship gets at most one node under a given
				// target. Weapons from several of its fire controls on that target all go under
				// that node.
				boolean first = true;
				Ship mine = (Ship) myShips.get(j);
				ArrayList fireCons = mine.getActiveFireControls();

	            for (int k=0; k<fireCons.size(); k++){
	            	FireControl fc = (FireControl) fireCons.get(k);
    		        // add the firing ship node (by ship name and range)
        	        if (fc!=null && fc.getTargetId()==s.getId()){
						if (first){
							// The range label adds 1 and truncates, so a range of 3.4 shows as 4
							// and an exact 3.0 also shows as 4.
							bShipNode = new DefaultMutableTreeNode(mine.toString()+": range "+(int)(mine.rangeTo(s)+1.0));
		    	            aShipNode.add(bShipNode);
        		            first = false;
						}
                		if (fc.getSlavedWeapons()!=null){
                        	Weapon w;
	                        Iterator Weapons = fc.getSlavedWeapons().iterator();
    	                    while (Weapons.hasNext()){
                    	        w = (Weapon) Weapons.next();

        		                aWeaponNode = new DefaultMutableTreeNode(w);
            			        bShipNode.add(aWeaponNode);
            			        // firstNode is set once per rebuild, across all targets, so only
            			        // the very first weapon found defines firstPath.
            			        if (firstNode){
            			        	firstNode = false;
                        			firstPath = firstPath.pathByAddingChild(aShipNode);
                        			firstPath = firstPath.pathByAddingChild(bShipNode);
                        			firstPath = firstPath.pathByAddingChild(aWeaponNode);
            			        }
				            }
                		}
					}
				}
	        }
        }
        // The new model is returned and also kept in theTreeModel.
        return theTreeModel;
    }

	public void setVisible(boolean tf){
		theDialog.setVisible(tf);
	}

    public void updatePressed(){
        // Swaps in a freshly built model and then reselects the first weapon path from that
        // rebuild.
        theTree.setModel(updateTreeModel());  // update the tree model
        theTree.setSelectionPath(firstPath);
    }

    public void closePressed(){
        theDialog.setVisible(false);
    }
}
