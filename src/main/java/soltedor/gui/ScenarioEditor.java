/*
 * Builds a Swing editor for one scenario: a tree window for the teams, players and ships of a
 * GameEngine, read from a file or newly created, next to a StarMap window of the same scenario.
 * The tree's root node holds the GameEngine, its children hold team-name Strings, then Player
 * objects, then Ship objects, and every action finds its target by walking the selected TreePath
 * by depth. Each button handler and tree click changes the scenario and the tree model together,
 * then calls modified(), which sets the shared Modified flag and prefixes the frame title with "*
 * ". Closing either window goes through one closeListener type, which asks before discarding
 * changes and then disposes both windows.
 */
package soltedor.gui;

import soltedor.gui.util.FileChooser;
import soltedor.std.GameEngine;
import soltedor.std.Player;
import soltedor.std.Ship;
import soltedor.std.importer.ImportGameEngine;
import soltedor.std.importer.ImportShip;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ProgressMonitorInputStream;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ScenarioEditor
{

    /**
     * Starts as an empty scenario and is replaced only when the constructor reads a file without
     * error.
     */
    private GameEngine scenario = new GameEngine();
    private File scenarioFile = null;
    private Toolkit toolkit = Toolkit.getDefaultToolkit();

    protected DefaultMutableTreeNode root;
    protected DefaultTreeModel model;
    protected JTree tree;
    protected JFrame frame;

    protected StarMap map;
    
    /**
     * A single ship editor shared by every ship; edit() points it at the chosen ship before
     * showing it.
     */
    protected ScenarioShipEditor shipEditor;

    /**
     * Read through isModified(); set only by modified() and setModified(), which both refresh the
     * title.
     */
    protected boolean Modified;

    /**
     * A null file opens a new, empty scenario; if reading fails, an error dialog appears and the
     * constructor returns before any window or editor is built.
     */
    public ScenarioEditor(File f)
    {

        if (f != null)
        {
            ImportGameEngine ige = new ImportGameEngine();

            try
            {
                // The ProgressMonitorInputStream shows a progress dialog for slow reads; the
                // BufferedInputStream wraps it so the importer reads in blocks.
                scenario = ige.readGameEngine(new BufferedInputStream(
                        new ProgressMonitorInputStream(null, "Reading " + f.getName(),
                                new FileInputStream(f))));
            }
            catch (Exception e)
            {
                JOptionPane.showMessageDialog(null, "Error opening\n" + f + "\n" + e, "Error",
                        JOptionPane.ERROR_MESSAGE);

                return;
            }
        }

        shipEditor=new ScenarioShipEditor(this);

        frame = new JFrame("Scenario Editor");
        frame.addWindowListener(new closeListener());
        // Closing is left entirely to closeListener, so a modified scenario can refuse to close.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        // The root's label comes from the GameEngine's toString(), the same text setTitle() uses.
        root = new DefaultMutableTreeNode(scenario);
        model = new DefaultTreeModel(root);
        tree = new JTree(model);
        tree.addMouseListener(new clickListener());
        tree.setEditable(false);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setShowsRootHandles(true);

        initTree();

        JScrollPane scrollPane = new JScrollPane(tree);

        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(scrollPane, BorderLayout.CENTER);

        JButton newTeamButton = new JButton("New Team");
        newTeamButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        newTeamButton.addActionListener(new addTeamAction());

        JButton newPlayerButton = new JButton("New Player");
        newPlayerButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        newPlayerButton.addActionListener(new addPlayerAction());

        JButton newShipButton = new JButton("New Ship");
        newShipButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        newShipButton.addActionListener(new addShipAction());

        JButton editButton = new JButton("Edit");
        editButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        editButton.addActionListener(new editAction());

        JButton removeButton = new JButton("Remove");
        removeButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        removeButton.addActionListener(new removeAction());

        JButton saveButton = new JButton("Save");
        saveButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        saveButton.addActionListener(new saveAction());

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        // Equal weights split spare width and height evenly among the six buttons before the
        // filler is added.
        gbc.weightx = 10;
        gbc.weighty = 10;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        panel.add(newTeamButton, gbc);
        gbc.gridy++;
        panel.add(newPlayerButton, gbc);
        gbc.gridy++;
        panel.add(newShipButton, gbc);
        gbc.gridy++;
        panel.add(editButton, gbc);
        gbc.gridy++;
        panel.add(removeButton, gbc);
        gbc.gridy++;
        panel.add(saveButton, gbc);
        gbc.gridy++;

        // Filler that takes up the remaining space below the buttons
        gbc.fill = GridBagConstraints.BOTH;
        // The much larger weights make the filler take nearly all leftover height, which keeps the
        // buttons packed at the top.
        gbc.weightx = 1000;
        gbc.weighty = 1000;
        panel.add(new JLabel(" "), gbc);

        frame.getContentPane().add(panel, BorderLayout.EAST);
        frame.setSize(420, 320);
        frame.setVisible(true);

        // The map gets its own closeListener and DO_NOTHING_ON_CLOSE, so closing the map runs the
        // same confirmation as closing the editor.
        map = new StarMap(scenario, null);
        map.addWindowListener(new closeListener());
        map.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        map.setVisible(true);
        
        // Called last because setTitle() needs frame, and this also sets the first window title.
        this.setModified(false);

    }

    /**
     * Recomputed from the scenario each time, so a renamed scenario shows its new name at the next
     * change of the modified state.
     */
    protected void setTitle() {
        String title;
        if (this.isModified())
            title = "* " + scenario.toString();
        else
            title = scenario.toString();
        frame.setTitle(title);
    }
    
    protected void modified() {
        Modified = true;
        setTitle();
    }

    protected void setModified(boolean m) {
        Modified = m;
        setTitle();
    }
    
    protected boolean isModified() {
        return Modified;
    }

    /**
     * Each node is inserted at index 0, so children appear in reverse of iteration order; for
     * teams iterated A, B, the tree shows B above A.
     */
    public void initTree()
    {
        Iterator teamIt = scenario.getTeams().keySet().iterator();
        while (teamIt.hasNext())
        {
            String team = (String) teamIt.next();
            DefaultMutableTreeNode teamNode = new DefaultMutableTreeNode(team);
            model.insertNodeInto(teamNode, root, 0);
            tree.scrollPathToVisible(new TreePath(teamNode.getPath()));

            ArrayList players = new ArrayList();

            Iterator playerIt = scenario.getPlayers().iterator();
            while (playerIt.hasNext())
            {
                Player p = (Player) playerIt.next();
                // Players are grouped by exact, case-sensitive match of their team name to the
                // key.
                if (p.getTeam().equals(team))
                {
                    // Skips a Player that getPlayers() returns more than once, so each player gets
                    // only one node.
                    if (!players.contains(p))
                    {
                        players.add(p);
                    }
                }
            }

            for (int i = 0; i < players.size(); i++)
            {
                Player p = (Player) players.get(i);

                DefaultMutableTreeNode playerNode = new DefaultMutableTreeNode(p);
                model.insertNodeInto(playerNode, teamNode, 0);
                tree.scrollPathToVisible(new TreePath(playerNode.getPath()));

                Iterator shipIt = p.getShips().iterator();
                while (shipIt.hasNext())
                {
                    DefaultMutableTreeNode shipNode = new DefaultMutableTreeNode((Ship) shipIt
                            .next());
                    model.insertNodeInto(shipNode, playerNode, 0);
                    tree.scrollPathToVisible(new TreePath(shipNode.getPath()));
                }
            }
        }
    }
    
    public void redraw() {
        map.repaint();
    }

    /**
     * Beeps unless something below the root is selected; component 1 of any such path is the team
     * node, so a selected player or ship also adds to its team.
     */
    public void addNewPlayer()
    {
        TreePath path = tree.getSelectionPath();

        if (path == null || path.getPathCount() < 2)
        {
            toolkit.beep();
        }
        else
        {
            DefaultMutableTreeNode teamNode = (DefaultMutableTreeNode) path.getPathComponent(1);
            String team = (String) teamNode.getUserObject();

            Player player = new Player();
            // The player counter can repeat an id read from a file: take one no player has.
            for (int i = 0; i < scenario.getPlayers().size(); i++)
                player.setId(Math.max(player.getId(), ((Player) scenario.getPlayers().get(i)).getId() + 1));
            // The count is read before addPlayer, so with two players the new one is named "New
            // Player 2".
            player.setName("New Player " + scenario.getPlayers().size());
            player.setTeam(team);
            scenario.addPlayer(player);

            DefaultMutableTreeNode child = new DefaultMutableTreeNode(player);
            model.insertNodeInto(child, teamNode, 0);
            tree.scrollPathToVisible(new TreePath(child.getPath()));

            // The player is already in the scenario and the tree when its editor opens, so the
            // editor works on the live object.
            new ScenarioPlayerEditor(player, this);
            
            modified();
        }
    }

    public void cleanUp()
    {
    }

    /**
     * Always asks for a target file; cancelling the chooser leaves the modified flag set and
     * writes nothing.
     */
    public void save()
    {
        File file = FileChooser.getSaveFile(this.frame, "Save scenario");
        if (file == null) return;
        try
        {
            this.scenario.saveToScenarioFile(file);
            this.setModified(false);
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(frame, "Error opening\n" + file + "\n" + e, "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
    }
    
    /**
     * Selection is moved to the ship before the tree refresh and the map recalculation.
     */
    public void shipChanged(Ship s) {
        map.setActiveSelection(s);
        objectChanged(s);
        map.recalculate();
    }

    /**
     * Matches by identity (==), not equals(), and refreshes only the first node found in
     * breadth-first order; the scenario is marked modified even when no node holds the object.
     */
    public void objectChanged(Object o)
    {

        Enumeration e = root.breadthFirstEnumeration();
        
        modified();

        while (e.hasMoreElements())
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            if (node.getUserObject() == o)
            {
                model.nodeChanged(node);
                return;
            }
        }
    }

    /**
     * Player and team removals need a Yes in a confirm dialog, ship removal does not, and the root
     * cannot be removed; the map is rebuilt only when something was actually removed.
     */
    public void remove()
    {
        boolean removed=false;
        
        TreePath path = tree.getSelectionPath();

        if (path == null)
        {
            toolkit.beep();
            return;
        }

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

        Object o = node.getUserObject();

        if (o instanceof GameEngine)
        {
            toolkit.beep();
            return;
        }

        if (o instanceof Player)
        {
            Player p = (Player) o;
            if (this.confirm("Remove player " + p.getName() + " and all ships?"))
            {
                // Passing true is also used for team removal, matching the prompt that the
                // player's ships go with it.
                scenario.removePlayer((Player) o, true);
                model.removeNodeFromParent(node);
                removed=true;
            }
        }

        if (o instanceof String)
        {
            String team = (String) o;
            if (confirm("Remove team " + team + ", all players and all ships?"))
            {
                removed=true;
                // Matching players are first copied to a separate list, so removePlayer runs only
                // after the iteration over getPlayers() has finished.
                ArrayList l = new ArrayList();
                Iterator i = scenario.getPlayers().iterator();
                while (i.hasNext())
                {
                    Player p = (Player) i.next();
                    if (p.getTeam().equals(team))
                    {
                        l.add(p);
                    }
                }
                i = l.iterator();
                while (i.hasNext())
                {
                    scenario.removePlayer((Player) i.next(), true);
                }
                model.removeNodeFromParent(node);
            }
        }

        if (o instanceof Ship)
        {
            removed=true;
            Ship s = (Ship) o;
            // The ship is detached from both its owning player and the scenario, since addNewShip
            // adds it to both.
            s.getPlayer().removeShip(s);
            scenario.removeShip(s);
            model.removeNodeFromParent(node);
        }
        
        if (removed) {
            map.loadAdapters();
            map.repaint();
            modified();
        }
        
    }

    /**
     * Closing the dialog without choosing counts as No, since only YES_OPTION returns true.
     */
    protected boolean confirm(String message)
    {
        int choice = JOptionPane.showConfirmDialog(null, message, "Confirm",
                JOptionPane.YES_NO_OPTION);
        return (choice == JOptionPane.YES_OPTION);
    }

    /**
     * Acts on the deepest selected node; the tree and the modified flag are updated as soon as a
     * game or player editor is constructed, whatever the editor then changes.
     */
    public void edit()
    {
        TreePath path = tree.getSelectionPath();

        if (path == null)
        {
            toolkit.beep();
            return;
        }

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        Object o = node.getUserObject();

        if (o instanceof GameEngine)
        {
            new ScenarioGameEditor((GameEngine) o, this);
            model.nodeChanged(node);
            modified();
        }
        if (o instanceof Ship)
        {
            shipEditor.setShip((Ship) o);
            shipEditor.show();
        }
        if (o instanceof Player)
        {
            new ScenarioPlayerEditor((Player) o, this);
            model.nodeChanged(node);
            modified();
        }
        // Renaming a team means rewriting the team field of every player whose team matches the
        // old name, then relabelling the node; a cancelled or empty name changes nothing.
        if (o instanceof String)
        {
            String oldteam = (String) o;
            String team = JOptionPane.showInputDialog("New Team Name: ");
            if (team != null && !team.equals(""))
            {
                Iterator p = scenario.getPlayers().iterator();
                while (p.hasNext())
                {
                    Player player = (Player) p.next();
                    if (player.getTeam().equals(oldteam))
                    {
                        player.setTeam(team);
                    }
                }
                node.setUserObject(team);
                model.nodeChanged(node);
                modified();
            }
        }
    }

    /**
     * Needs a path of depth three or more, i.e. a player or a ship under a player; component 2 is
     * then always the player node, so selecting a ship adds to its owner.
     */
    public void addNewShip()
    {

        TreePath path = tree.getSelectionPath();

        if (path == null || path.getPathCount() < 3)
        {
            toolkit.beep();
        }
        else
        {
            DefaultMutableTreeNode playerNode = (DefaultMutableTreeNode) path.getPathComponent(2);
            System.out.println("Found player: "+playerNode.getUserObject());

            File file = FileChooser.getLoadFile(this.frame, "Load Ship");
            if (file == null) return;
            Ship ship;
            try
            {
                ship = ImportShip.readShip(file);
            }
            catch (Exception e)
            {
                JOptionPane.showMessageDialog(frame, "Error opening\n" + file + "\n" + e, "Error",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            // A blank name becomes "Unnamed" first, so generateUniqueShipName never receives null
            // or an empty name from here.
            if (ship.getName() == null || ship.getName().equals("")) {
                ship.setName("Unnamed");
            }
            
            ship.setName(this.generateUniqueShipName(ship.getName()));

            // The user object is read after the file is loaded, so a failed or cancelled load
            // leaves the player and scenario untouched.
            Player player = (Player) playerNode.getUserObject();

            ship.setPlayer(player);

            ship.setGameEngine(scenario);
            // A design file has no id, and the ship counter can repeat an id read from a file.
            ship.setId(scenario.findUniqueId());
            // The ship is added to the player's list directly and to the scenario separately;
            // remove() undoes both.
            player.Ships.add(ship);
            scenario.addShip(ship);

            DefaultMutableTreeNode child = new DefaultMutableTreeNode(ship);
            model.insertNodeInto(child, playerNode, 0);
            tree.scrollPathToVisible(new TreePath(child.getPath()));
            
            // The map rebuilds its adapters so the new ship is drawn.
            map.loadAdapters();
            map.repaint();
            
            modified();

        }

    }
    
    /**
     * Tries the name as given, then "name 1", "name 2" and so on, always appending the counter to
     * the original name; with "Scout" and "Scout 1" taken, the result is "Scout 2". The loop ends
     * only when no ship in the scenario has an equal name.
     */
    public String generateUniqueShipName(String name) {
        boolean unique=false;
        int counter=1;
        String OldName = name;
        while (!unique) {
            unique=true;
            Iterator i = scenario.getShips().iterator();
            while (i.hasNext()) {
                Ship s = (Ship)i.next();
                // Calling equals on the candidate means a ship with a null name never counts as a
                // clash.
                if (OldName.equals(s.getName())) {
                    unique=false;
                    break;
                }
            }
            if (!unique) {
                OldName = name+" "+counter;
                counter++;
            }
        }
        return OldName;
    }

    /**
     * Only inserts a tree node, appended after the existing teams; the scenario itself is not
     * called here, and players join the team through addNewPlayer.
     */
    public void addNewTeam()
    {
        String team = JOptionPane.showInputDialog("New Team Name: ");
        if (team == null || team.equals("")) return;

        DefaultMutableTreeNode child = new DefaultMutableTreeNode(team);
        model.insertNodeInto(child, root, root.getChildCount());
        tree.scrollPathToVisible(new TreePath(child.getPath()));
        
        modified();
    }
    
    class addTeamAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            addNewTeam();
        }
    }

    class addPlayerAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            addNewPlayer();
        }
    }

    class addShipAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            addNewShip();
        }
    }

    class editAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            edit();
        }
    }

    class removeAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            remove();
        }
    }
    
    class saveAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            ScenarioEditor.this.save();
        }
    }

    /**
     * A single press on a ship node moves the map selection; a double press on a ship opens it
     * through edit(), which acts on the tree's current selection rather than on the clicked path.
     */
    class clickListener extends MouseAdapter
    {
        public void mousePressed(MouseEvent e)
        {
            int selRow = tree.getRowForLocation(e.getX(), e.getY());
            TreePath path = tree.getPathForLocation(e.getX(), e.getY());
            if (path == null) return;
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            Object o = node.getUserObject();
            if (o instanceof Ship && e.getClickCount() == 2 && selRow != -1)
            {
                edit();
            }
            if (o instanceof Ship && e.getClickCount() == 1)
            {
                map.setActiveSelection((Ship)o);
            }
        }
    }

    // Shared by the editor frame and the star map: closing either closes both
    class closeListener extends WindowAdapter
    {
        /**
         * One instance serves each window; it asks only when the scenario is modified, and on Yes
         * or no changes it cleans up and disposes both the map and the editor frame.
         */
        public void windowClosing(WindowEvent e)
        {
            boolean close = true;
            if (isModified())
            {
                int choice = JOptionPane.showConfirmDialog(null,
                        "Scenario is modified, close anyway?", "Close modified scenario",
                        JOptionPane.YES_NO_OPTION);
                close = (choice == JOptionPane.YES_OPTION);
            }
            if (close)
            {
                map.cleanUp();
                ScenarioEditor.this.cleanUp();
                map.dispose();
                frame.dispose();
            }
        }
    }

    
}
