package soltedor.gui;

import soltedor.std.AntiMatterTorpedo;
import soltedor.std.FighterGroup;
import soltedor.std.FighterOrders;
import soltedor.std.GameEngine;
import soltedor.std.Missile;
import soltedor.std.MissileSalvo;
import soltedor.std.PlasmaBolt;
import soltedor.std.Player;
import soltedor.std.Ship;
import soltedor.std.SpaceObject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/*
 An implementation for displaying data on a FighterGroup
 */
public class FighterStatusDisplay extends StatusDisplay {
    /**
     * Kept at 1 so the serialized form stays compatible as long as the fields do not change.
     */
    private static final long serialVersionUID = 1L;

    private ClientProgram client;
    private FighterGroup fighter;   // Fighter
    private GameEngine engine;    // Game engine backing client program
    /**
     * Null means the game master is viewing, and every target list then stays empty except for its
     * "<None>" or "Any" entries.
     */
    private Player activePlayer;    // Current active player (equals to game master when null)
    private TextSpaceObjectLog textLog; // Special text log viewer for space objects

    private JLabel StatusLabel;   // Status message for this fighter
    private JLabel ActionLabel;   // Action message for this fighter
    private JLabel PositionLabel; // Formatted position data
    private JLabel MessageLabel = new JLabel(" "); // Used for displaying status messages
    private JComboBox OrdersBox = new JComboBox();    // List of optional orders
    private JComboBox TargetBox = new JComboBox();  // List of targets (filtered by Orders selected)
    private JButton moveButton = new JButton();
    private JButton resetButton = new JButton();
    private JCheckBox SecMoveBox = new JCheckBox(); // Checkbox for activating secondary move

    final private int DEFAULT = 0;
    final private int FRIENDLYSHIPS = 1;
    final private int CARRIERSHIPS = 2;
    final private int ENEMYSHIPS = 3;
    final private int ENEMYFIGHTERS = 4;

    private int tableChoice = DEFAULT;  // Type of list of elements currently in the target box
    /**
     * The value 0 means "keep the previous selection"; updateData swaps it for the old index only
     * when the target list kind has not changed.
     */
    private int tableIndex = -1;        // Index of special target choice (should be 0 if set)

    private DecimalFormat format;  // Number format generator

    private SpaceObjectGUIAdapter adapter;  // GUI adapter for the fighter

    /**
     * Lets the anonymous log-button listener reach the panel, because inside that listener "this"
     * means the listener itself.
     */
    private final FighterStatusDisplay thisPanel = this; // Reference this object

    private DefaultComboBoxModel emptyModel;    // Empty combo box model
    private DefaultComboBoxModel enemyShips;    // List of all valid enemy ships for attacking
    private DefaultComboBoxModel friendlyShips; // List of all valid friendly ships for escorting
    private DefaultComboBoxModel enemyFighters; // List of all valid enemy fighters for attacking
    private DefaultComboBoxModel carrierShips;  // List of all valid carrier ships for landing
    private DefaultComboBoxModel rangedWeapons; // List of all weapons that can interdict fighters

    /*
     * This constructor builds the display for the fighter group held by the adapter.
     * The orders controls are only shown to the owning player or the game master.
     */

    public FighterStatusDisplay(ClientProgram inClient, GameEngine inEngine, SpaceObjectGUIAdapter inAdapter) {
        // Starts empty and has the race and type appended later, so the class label reads for
        // example "Human Heavy Fighter Group".
        String className = "";
        boolean activePlayerView = false;
        boolean gameMaster = false;

        client = inClient;
        engine = inEngine;
        adapter = inAdapter;
        // The cast means this display only works with adapters that wrap a FighterGroup; any other
        // space object throws ClassCastException here.
        fighter = (FighterGroup) adapter.getSpaceObject();
        // Pattern ".0" shows one decimal with no forced leading digit, so 12.34 shows as "12.3"
        // and 0.5 shows as ".5".
        format = new DecimalFormat(".0");

        Player p = engine.getActivePlayer();
        activePlayer = p;
        if (p == null) {
            gameMaster = true;
        } // p == null
        // When there is no active player and the fighter also has no player, this is true as well,
        // because both values are null.
        if (fighter.getPlayer() == p) {
            activePlayerView = true;
        } // fighter.getPlayer() == p

        emptyModel = new DefaultComboBoxModel();
        // The target lists are built once, when the panel is created; ships that arrive or are
        // destroyed later only show up in a new display.
        enemyShips = getEnemyShipList();
        friendlyShips = getFriendlyShipList();
        enemyFighters = getEnemyFighterList();
        carrierShips = getCarrierList();
        rangedWeapons = getRangedWeaponsList();

        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(0, 6, 0, 6);
        c.gridy = 0;
        c.gridx = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.ipadx = 2;
        c.ipady = 2;

        add(new JLabel("Name:       "), c);
        c.gridx++;
        c.gridwidth = 3;
        String labelTitle = " ";
        // labelTitle is always " " at this point, so only the else branch ever runs and the label
        // shows the plain name.
        if (labelTitle.indexOf("Bogey") != -1) {
            labelTitle += fighter.getName();
        } else {
            labelTitle = fighter.getName();
        }
        add(new JLabel(labelTitle), c);

        c.gridx = 0;
        c.gridy++;
        add(new JLabel("Team:       "), c);
        c.gridx++;
        add(new JLabel(fighter.getTeam()), c);

        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 1;
        add(new JLabel("Class:      "), c);
        c.gridx++;
        c.gridwidth = 3;
        className += fighter.getRace() + " " + fighter.getType() + " Fighter Group";
        add(new JLabel(className), c);

        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 1;
        add(new JLabel("Status:     "), c);
        c.gridx++;
        StatusLabel = new JLabel(fighter.getStatus());
        add(StatusLabel, c);

        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 1;
        add(new JLabel("Action:     "), c);
        c.gridx++;
        c.gridwidth = 3;
        ActionLabel = new JLabel(fighter.getAction());
        add(ActionLabel, c);

        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 1;
        add(new JLabel("     "), c);
        // This uses the same cell as the spacer above it, because gridx is not moved on between
        // the two adds.
        add(new JLabel("Player:     "), c);
        c.gridx++;
        String playerName = "";
        if (fighter.getPlayer() != null) {
            playerName = fighter.getPlayer().getName();
        } // fighter.getPlayer() != null
        add(new JLabel(playerName), c);

        c.gridx = 0;
        c.gridy++;
        add(new JLabel("     "), c);

        c.gridx = 0;
        c.gridy++;
        add(new JLabel("Position:         "), c);
        c.gridx++;
        add(PositionLabel = new JLabel(), c);
        c.gridx++;
        add(new JLabel("Speed:               "), c);
        c.gridx++;
        add(new JLabel("" + fighter.getSpeed()), c);

        c.gridx = 0;
        c.gridy++;
        add(new JLabel("Quality:          "), c);
        c.gridx++;
        add(new JLabel(fighter.getPilotQuality()), c);

        c.gridx = 0;
        c.gridy++;
        add(new JLabel("Count:      "), c);
        c.gridx++;
        add(new JLabel("" + fighter.getCount()), c);
        c.gridx++;
        add(new JLabel("Endurance:           "), c);
        c.gridx++;
        add(new JLabel("" + fighter.getCombatEndurance()), c);

        // This must come after PositionLabel exists, since updateData writes to it. OrdersBox and
        // TargetBox are still the empty defaults from the field initializers, so no orders are set
        // on the fighter here.
        updateData();

        // Other players only see the basic data
        if (!gameMaster && !activePlayerView) {
            c.gridx = 0;
            c.gridy++;
            add(new JLabel("     "), c);
            c.gridx = 0;
            c.gridy++;
            add(new JLabel("     "), c);
            // Viewers who neither own the fighter nor are the game master get two spacer rows and
            // no order controls; the controls stay unattached field defaults.
            return;
        } // !gameMaster && !activePlayerView

        c.gridx = 0;
        c.gridy++;
        add(new JLabel("     "), c);

        c.gridx = 0;
        c.gridy++;
        add(new JLabel("Orders:      "), c);
        // The index of each entry in orderChoices is what the index switches in updateData and
        // initializeTargets test, so reordering that list changes which targets each order offers.
        ArrayList ordersList = FighterGroup.orderChoices;
        DefaultComboBoxModel dcbm = new DefaultComboBoxModel();
        int currentOrdersIndex = -1;
        for (int i = 0; i < ordersList.size(); i++) {
            FighterOrders currentOrders = (FighterOrders) ordersList.get(i);
            // Compares by reference, so the current orders are only preselected if the fighter
            // holds the same object that is in orderChoices.
            if (fighter.getFighterOrders() == currentOrders) {
                currentOrdersIndex = i;
            }
            dcbm.addElement(currentOrders);
        } // i
        OrdersBox = new JComboBox(dcbm);
        if (currentOrdersIndex != -1) {
            OrdersBox.setSelectedIndex(currentOrdersIndex);
        }
        // The listener is added after the selection is set, so setting the starting index does not
        // call updateData.
        OrdersBox.addActionListener(new UpdateOrdersAction());
        c.gridx++;
        add(OrdersBox, c);
        c.gridx++;
        TargetBox = new JComboBox();
        // Needs OrdersBox to be filled first, since it picks the target list from the selected
        // orders index.
        initializeTargets();
        c.gridwidth = 2;
        add(TargetBox, c);
        c.gridwidth = 1;

        c.gridx = 0;
        c.gridy++;
        add(new JLabel("Secondary Movement:"), c);
        SecMoveBox = new JCheckBox();
        c.gridx++;
        add(SecMoveBox, c);

        c.gridx = 0;
        c.gridy++;
        add(new JLabel("   "), c);

        c.gridx = 0;
        c.gridy++;
        moveButton = new JButton("Move to Mark");
        MoveFighterAction mAct = new MoveFighterAction(engine, fighter, this);
        mAct.setMessageLabel(MessageLabel);
        moveButton.addActionListener(mAct);
        add(moveButton, c);
        c.gridx++;
        resetButton = new JButton("Reset");
        ResetFighterAction rAct = new ResetFighterAction(engine, fighter, this);
        rAct.setMessageLabel(MessageLabel);
        resetButton.addActionListener(rAct);
        add(resetButton, c);
        c.gridx++;
        add(MessageLabel, c);

        c.gridx = 0;
        c.gridy++;
        JButton logButton = new JButton("Fighter Log");
        add(logButton, c);
        logButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                fighterLog();
                thisPanel.getParent().requestFocus();
            } // actionPerformed
        });

        // Called last so that every control it enables or disables has been created.
        validateOrdersGUI();
    } // FighterStatusDisplay

    public GUIAdapter getAdapter() {
        return adapter;
    }

	/*
     * This method returns if the secondary move box is checked.
	 * @return: If the box is checked.
	 */

    public boolean canUseSecondaryMovement() {
        return SecMoveBox.isSelected();
    } // canUseSecondaryMovement

	/*
	 * This method updates the data on the display for the fighter.
	 */

    public void updateData() {
        String posText = "";

        posText += "( " + format.format(fighter.getXPosition());
        posText += ", " + format.format(fighter.getYPosition()) + ") ";
        PositionLabel.setText(posText);

        int selected = OrdersBox.getSelectedIndex();
        int pastChoice = tableChoice;
        int pastIndex = TargetBox.getSelectedIndex();
        FighterOrders fighterOrders = (FighterOrders) OrdersBox.getSelectedItem();

        // The numbers are positions in FighterGroup.orderChoices. 2 uses friendly ships; 3 to 5
        // use enemy ships; 6 uses enemy fighters; 7 uses ranged weapons with no table kind; 8 and
        // 9 use carriers; anything else gets an empty list.
        switch (selected) {
            case 2:
                TargetBox.setModel(friendlyShips);
                tableChoice = FRIENDLYSHIPS;
                tableIndex = 0;
                break;
            case 3:
                TargetBox.setModel(enemyShips);
                tableChoice = ENEMYSHIPS;
                tableIndex = 0;
                break;
            case 4:
                TargetBox.setModel(enemyShips);
                tableChoice = ENEMYSHIPS;
                tableIndex = 0;
                break;
            case 5:
                TargetBox.setModel(enemyShips);
                tableChoice = ENEMYSHIPS;
                tableIndex = 0;
                break;
            case 6:
                TargetBox.setModel(enemyFighters);
                tableChoice = ENEMYFIGHTERS;
                tableIndex = 0;
                break;
            case 7:
                TargetBox.setModel(rangedWeapons);
                tableChoice = DEFAULT;
                tableIndex = -1;
                break;
            case 8:
                TargetBox.setModel(carrierShips);
                tableChoice = CARRIERSHIPS;
                tableIndex = 0;
                break;
            case 9:
                TargetBox.setModel(carrierShips);
                tableChoice = CARRIERSHIPS;
                tableIndex = 0;
                break;
            default:
                TargetBox.setModel(emptyModel);
                tableChoice = DEFAULT;
                tableIndex = -1;
                break;
        } // end switch

        // This keeps the user's target when the table kind stays the same, for example when
        // switching between orders 3 and 4, which share the enemy ship list. Orders 7 never keeps
        // a selection this way, because its tableIndex is -1.
        if ((tableChoice == pastChoice) && (tableIndex == 0)) {
            tableIndex = pastIndex;
            TargetBox.setSelectedIndex(tableIndex);
        }

        // Preset the secondary move checkbox depending on the orders chosen
        if (SecMoveBox.isEnabled() && !engine.isCombatPhase()) {
            switch (selected) {
                case 0:
                case 3:
                case 6:
                case 7:
                case 9:
                case 8:
                    break;
                case 1:
                    SecMoveBox.setSelected(true);
                    break;
                case 2:
                    SecMoveBox.setSelected(false);
                    break;
                case 4:
                    SecMoveBox.setSelected(true);
                    break;
                case 5:
                    SecMoveBox.setSelected(false);
                    break;
                default:
                    SecMoveBox.setSelected(false);
                    break;
            } // end switch
        } // end if

        // Update the fighter itself
        if (fighterOrders != null) {
            Object o = TargetBox.getSelectedItem();

            if (o == null) {
                fighter.setTarget(null);
                // Target id 0 means no target; -1, -2 and -3 below mean any enemy ship, any enemy
                // fighter and any friendly ship. These strings must match the entries added by the
                // list builders.
                fighter.setTargetId(0);
            } // o == null
            else if (o.toString().equals("<None>")) {
                fighter.setTarget(null);
                fighter.setTargetId(0);
            } // o.toString().equals "<None>"
            else if (o.toString().equals("Any Enemy Ship")) {
                fighter.setTarget(null);
                fighter.setTargetId(-1);
            } // o.toString().equals "Any Enemy Ship"
            else if (o.toString().equals("Any Enemy Fighter")) {
                fighter.setTarget(null);
                fighter.setTargetId(-2);
            } // o.toString().equals "Any Enemy Fighter"
            else if (o.toString().equals("Any Friendly Ship")) {
                fighter.setTarget(null);
                fighter.setTargetId(-3);
            } // o.toString().equals "Any Friendly Ship"
            else {
                // Ship entries are "abbrev name", but lookup is by the full entry text, so a name
                // that does not resolve falls back to no target.
                SpaceObject so = engine.getObjectByName(o.toString());

                if (so == null) {
                    fighter.setTarget(null);
                    fighter.setTargetId(0);
                } // so == null
                else {
                    fighter.setTarget(so);
                    fighter.setTargetId(so.getId());
                }
            }
            fighter.setMayUseSecondaryMove(SecMoveBox.isSelected());
            fighter.setFighterOrders(fighterOrders);
        }

        ActionLabel.setText(fighter.getAction());

        // Runs after the fighter is updated, so the enabled state follows the new orders and the
        // current phase.
        validateOrdersGUI();
    } // updateData

    /**
     * This method validates the items in the orders GUI.
     * <p>
     * The combat phase, having no fighters left and the fighter being on board turn components of the
     * display off; having no combat endurance left turns off the secondary move box.
     */
    private void validateOrdersGUI() {
        // items to disable
        boolean disableOrdersBoxes;
        boolean disableSecMoveBox;

        // Enable all first
        OrdersBox.setEnabled(true);
        TargetBox.setEnabled(true);
        SecMoveBox.setEnabled(true);
        moveButton.setEnabled(true);
        resetButton.setEnabled(true);
        // This repeats the SecMoveBox enable above.
        SecMoveBox.setEnabled(true);

        boolean combatPhase = engine.isCombatPhase();
        boolean zeroFighterCount = fighter.getCount() == 0;
        boolean zeroEndurance = fighter.getCombatEndurance() == 0;
        boolean isFighterOnBoard = fighter.isOnBoard();
        // This is always false, so the launching check never takes part in the condition below.
        boolean isFighterAlreadyLaunching = false;

        disableOrdersBoxes = (combatPhase || zeroFighterCount || isFighterAlreadyLaunching || isFighterOnBoard);
        if (disableOrdersBoxes) {
            OrdersBox.setEnabled(false);
            // TargetBox is not disabled here, so the target can still be changed while the orders
            // box is locked.
            SecMoveBox.setEnabled(false);
            moveButton.setEnabled(false);
            resetButton.setEnabled(false);
        } // disableOrdersBoxes

        // No endurance disables only the secondary move; the other controls keep whatever state
        // was set above.
        if (zeroEndurance) {
            disableSecMoveBox = zeroEndurance;
            SecMoveBox.setEnabled(!disableSecMoveBox);
        }
    } // validateOrdersGUI

    /*
	 * This method gets a string representation of the fighter.
	 * @return: The string representation of the fighter.
	 */

    @Override
    public String toString() {
        return fighter.toString();
    } // toString

	/*
     * This method represents the fighter log for the fighter.
	 */

    public void fighterLog() {
        if (textLog == null) {
            // Created once and reused, so reopening the log shows the same window again.
            textLog = new TextSpaceObjectLog(fighter);
        } // textLog == null

        textLog.pack();
        textLog.setVisible(true);
    } // fighterLog

    /*-----------------------Extra Methods---------------------------*/
	/*
	 * This method gets the list of enemy ships that the fighter could target.
	 * It filters the friendly ships and ships no longer in play.
	 * @return: The list of enemy ships that is possible for the fighter to target.
	 */

    private DefaultComboBoxModel getEnemyShipList() {
        DefaultComboBoxModel result = new DefaultComboBoxModel();
        ArrayList allShips = engine.getShips();
        Ship s;
        boolean isOnlyChoice;

        if (!engine.isCombatPhase()) {
            result.addElement("Any Enemy Ship");
        } // !engine.isCombatPhase

        if (activePlayer != null) {
            for (int i = 0; i < allShips.size(); i++) {
                s = (Ship) allShips.get(i);
                String name = s.getClassAbbrev() + " " + s.getName();
                // s.getPlayer() is called without a null check, so every ship that passes the
                // earlier tests must have a player. In combat, only the fighter's current target
                // passes.
                if (!s.isDestroyed() && !s.hasJumped() &&
                        s.hasArrived() && !activePlayer.getTeam().equals
                        (s.getPlayer().getTeam()) &&
                        (!engine.isCombatPhase() || name.equals(getTargetName()))) {
                    result.addElement(name);
                } // !s.isDestroyed && !s.hasJumped ...
            } // i
        } // activePlayer != null

        // The "Any" entry is only added outside combat, so a size of 1 there means no real ships
        // were found, and the list becomes just "<None>". In combat, "<None>" is added after any
        // matches.
        isOnlyChoice = (result.getSize() == 1);

        if (isOnlyChoice && !engine.isCombatPhase()) {
            result = new DefaultComboBoxModel();
            result.addElement("<None>");
        } // result.getSize() == 1 && !engine.isCombatPhase
        else if (engine.isCombatPhase()) {
            result.addElement("<None>");
        }

        return result;
    } // getEnemyShipList

	/*
	 * This method gets the list of friendly ships that the fighter could escort.
	 * It filters the enemy ships and ships no longer in play.
	 * @return: The list of friendly ships that is possible for the fighter to target.
	 */

    private DefaultComboBoxModel getFriendlyShipList() {
        DefaultComboBoxModel result = new DefaultComboBoxModel();
        ArrayList allShips = engine.getShips();
        Ship s;
        boolean isOnlyChoice;

        if (!engine.isCombatPhase()) {
            result.addElement("Any Friendly Ship");
        } // !engine.isCombatPhase

        if (activePlayer != null) {
            for (int i = 0; i < allShips.size(); i++) {
                s = (Ship) allShips.get(i);
                String name = s.getClassAbbrev() + " " + s.getName();
                // Make sure that the ship was not destroyed, has not jumped, has arrived,
                // is the current target during combat, and is friendly.

                if (!s.isDestroyed() && !s.hasJumped() &&
                        s.hasArrived() && (!engine.isCombatPhase() ||
                        name.equals(getTargetName())) && activePlayer.getTeam()
                        .equals(s.getPlayer().getTeam())) {
                    // This builds the same "abbrev name" string as the name variable above.
                    result.addElement(s.getClassAbbrev() + " " + s.getName());
                } // !s.isDestroyed && !s.hasJumped && s.hasArrived
            } // i
        } // activePlayer != null

        isOnlyChoice = (result.getSize() == 1);

        if (isOnlyChoice && !engine.isCombatPhase()) {
            result = new DefaultComboBoxModel();
            result.addElement("<None>");
        } // result.getSize() == 1 && !engine.isCombatPhase
        else if (engine.isCombatPhase()) {
            result.addElement("<None>");
        }

        return result;
    } // getFriendlyShipList

	/*
	 * This method gets the list of enemy fighters that the fighter could target.
	 * It filters the friendly fighters and empty fighter groups.
	 * @return: The list of enemy fighters that is possible for the fighter to target.
	 */

    private DefaultComboBoxModel getEnemyFighterList() {
        DefaultComboBoxModel result = new DefaultComboBoxModel();
        ArrayList allObjs = engine.getActiveObjects();
        SpaceObject so;
        FighterGroup fg;
        boolean isOnlyChoice;

        if (!engine.isCombatPhase()) {
            result.addElement("Any Enemy Fighter");
        } // !engine.isCombatPhase

        if (activePlayer != null) {
            for (int i = 0; i < allObjs.size(); i++) {
                so = (SpaceObject) allObjs.get(i);

                if (so instanceof FighterGroup) {
                    fg = (FighterGroup) so; // fighter must not be zero
                    // Fighter groups with a count of 0 are left out. The fighter's own group is
                    // also skipped, because it shares the viewer's team.
                    if ((fg.getCount() != 0) &&
                            (!activePlayer.getTeam().equals (so.getPlayer().getTeam()))
                            && (!engine.isCombatPhase() ||
                            so.getName().equals(getTargetName()))) {
                        result.addElement(so.getName());
                    } // fighter count != 0 ...
                } // so instanceof FighterGroup
            } // i
        } // activePlayer != null

        isOnlyChoice = (result.getSize() == 1);

        if (isOnlyChoice && !engine.isCombatPhase()) {
            result = new DefaultComboBoxModel();
            result.addElement("<None>");
        } // result.getSize() == 1 && !engine.isCombatPhase
        else if (engine.isCombatPhase()) {
            result.addElement("<None>");
        }

        return result;
    } // getEnemyFighterList

    /*
	 * This method gets the list of enemy ranged weapons that could shoot down
	 * a fighter.
	 * @return: The list of ranged weapons that can shoot down fighters.
	 */

    private DefaultComboBoxModel getRangedWeaponsList() {
        DefaultComboBoxModel result = new DefaultComboBoxModel();
        ArrayList allObjs = engine.getActiveObjects();
        SpaceObject so;
        boolean isOnlyChoice;

        if (activePlayer != null) {
            for (int i = 0; i < allObjs.size(); i++) {
                so = (SpaceObject) allObjs.get(i);
                // Plasma bolts are listed whatever their team; missiles, salvos and torpedoes only
                // if they are an enemy's. In combat, only objects within fighter range are listed.
                if ((so instanceof PlasmaBolt || so instanceof MissileSalvo ||
                        so instanceof Missile || so instanceof AntiMatterTorpedo)
                        && (!activePlayer.getTeam().equals(so.getPlayer()
                        .getTeam())
                        || so instanceof PlasmaBolt) &&
                        (!engine.isCombatPhase() || !(fighter.rangeTo(so)
                                > fighter.getOptions().getFighterRange()))) {
                    result.addElement(so.getName());
                }
            } // i
        } // activePlayer != null

        // No "Any" entry is added here, so the list is only empty without weapons
        isOnlyChoice = (result.getSize() == 0);

        if (isOnlyChoice && !engine.isCombatPhase()) {
            result = new DefaultComboBoxModel();
            result.addElement("<None>");
        } // result.getSize() == 0 && !engine.isCombatPhase
        else if (engine.isCombatPhase()) {
            result.addElement("<None>");
        }

        return result;
    } // getRangedWeaponsList

	/*
	 * This method gets the list of carriers that the fighter could land at.
	 * Determining whether the carrier is reachable depends on whether it is
	 * in combat.
	 * @return: The list of carrier ships that is possible for the fighter to target.
	 */

    private DefaultComboBoxModel getCarrierList() {
        DefaultComboBoxModel result = new DefaultComboBoxModel();
        ArrayList allShips = engine.getShips();
        Ship s;
        boolean isOnlyChoice;

        if (activePlayer == null) {
            return result;
        } // activePlayer == null

        for (int i = 0; i < allShips.size(); i++) {
            s = (Ship) allShips.get(i);

            String name = s.getClassAbbrev() + " " + s.getName();

            // In combat a carrier counts if it is in range or is already the target, so a target
            // that is now out of range can still be kept.
            if ((!s.isDestroyed()) && (!s.hasJumped()) && (s.hasArrived()) &&
                    (!engine.isCombatPhase() ||
                            !(fighter.rangeTo(s) > fighter.getOptions().getFighterRange()) ||
                            name.equals(getTargetName())) &&
                    activePlayer.getTeam().equals(s.getPlayer().getTeam()) &&
                    s.hasFighterBay()) {
                result.addElement(s.getClassAbbrev() + " " + s.getName());
            } // !s.isDestroyed() && !s.hasJumped() ...
        } // i

        // The carrier list has no "Any" entry, so only a size of 0 means empty. Outside combat
        // that gives a single "<None>" entry.
        isOnlyChoice = (result.getSize() == 0);

        if (isOnlyChoice && !engine.isCombatPhase()) {
            result = new DefaultComboBoxModel();
            result.addElement("<None>");
        } // result.getSize() == 0 && !engine.isCombatPhase
        else if (engine.isCombatPhase()) {
            result.addElement("<None>");
        }

        return result;
    } // getCarrierList

    //----------------------Auxiliary Methods------------------------------//

    /*
     * This method initializes the targets of the fighter.
     */

    private void initializeTargets() {
        int selected = OrdersBox.getSelectedIndex();
        DefaultComboBoxModel currentModel;
        String targetName = getTargetName();

        switch (selected) {
            case 2:
                currentModel = friendlyShips;
                tableChoice = FRIENDLYSHIPS;
                break;
            case 3:
                currentModel = enemyShips;
                tableChoice = ENEMYSHIPS;
                break;
            case 4:
                currentModel = enemyShips;
                tableChoice = ENEMYSHIPS;
                break;
            case 5:
                currentModel = enemyShips;
                tableChoice = ENEMYSHIPS;
                break;
            case 6:
                currentModel = enemyFighters;
                tableChoice = ENEMYFIGHTERS;
                break;
            case 7:
                currentModel = rangedWeapons;
                tableChoice = DEFAULT;
                break;
            case 8:
                currentModel = carrierShips;
                tableChoice = CARRIERSHIPS;
                break;
            case 9:
                currentModel = carrierShips;
                tableChoice = CARRIERSHIPS;
                break;
            default:
                currentModel = emptyModel;
                tableChoice = DEFAULT;
                break;
        } // end switch

        // If combat, add a targeted fighter group as an extra element
        if (engine.isCombatPhase()) {
            // In combat, a fighter-group target is added to a non-fighter list so the current
            // target is still shown. This changes the shared model for the rest of the panel's
            // life.
            SpaceObject so = engine.getObjectById(fighter.getTargetId());
            if ((so instanceof FighterGroup) && (tableChoice != ENEMYFIGHTERS)) {
                currentModel.addElement(targetName);
            }
        }

        TargetBox.setModel(currentModel);
        // Selects the entry that matches the current target. If nothing matches, the box keeps the
        // model's default selection and tableIndex is unchanged.
        for (int i = 0; i < currentModel.getSize(); i++) {
            Object o = currentModel.getElementAt(i);
            if (o.toString().equals(targetName)) {
                TargetBox.setSelectedIndex(i);
                tableIndex = i;
                break;
            }
        }
    } // initializeTargets

	/*
	 * This method gets the selected target's name.
	 * @return: The selected target's name.
	 */

    private String getTargetName() {
        // Returns "" when the target id does not resolve, including the special ids 0 and below,
        // so it never matches a real list entry.
        SpaceObject so = engine.getObjectById(fighter.getTargetId());
        if (so == null) {
            return "";
        } // so == null
        else if (so instanceof Ship) {
            Ship s = (Ship) so;
            // Ships are named "abbrev name" to match the target list entries; other objects use
            // their bare name.
            return s.getClassAbbrev() + " " + s.getName();
        } else {
            return so.getName();
        }
    } // getTargetName

    /*--------------------Auxiliary Classes-----------------------------------*/

    // This action updates the display when the orders change.

    public class UpdateOrdersAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            updateData();
        } // actionPerformed
    } // UpdateOrdersAction


    // This action calls the command to move the fighter to the mark and updates the display.

    public class MoveFighterAction implements ActionListener {
        GameEngine gEngine;
        FighterGroup fGroup;

        JLabel messageLabel;

        FighterStatusDisplay parent;

        MoveFighterAction(GameEngine ge, FighterGroup fg, FighterStatusDisplay fsd) {
            gEngine = ge;
            fGroup = fg;
            parent = fsd;
            messageLabel = null;
        } // MoveFighterAction

        public void setMessageLabel(JLabel inLabel) {
            messageLabel = inLabel;
        } // setMessageLabel

        public void publishMessage(String msg) {
            if (messageLabel != null) {
                messageLabel.setText(msg);
                // Refreshes the whole panel, so the new position appears and the fighter's orders
                // and target are written back again.
                parent.updateData();
            } // messageLabel != null
        } // publishMessage

        @Override
        public void actionPerformed(ActionEvent e) {
            StarMap map = client.getStarMap();
            MapPanel mPanel = map.getMapPanel();

            double[] msPos = new double[2];

            if (!mPanel.isMarkDefined()) {
                publishMessage("Mark is undefined");
                return;
            } // !mPanel.isMarkDefined

            FighterOrders fo = fGroup.getFighterOrders();
            // Secondary range is only added for these three orders names, and only when the
            // checkbox is ticked.
            boolean moveSecMoveMark = fo.toString().equals("Move") ||
                    fo.toString().equals("Return Home") ||
                    fo.toString().equals("Emergency Landing");

            // move the fighter group to the mark
            double[] markPosition = mPanel.getCurrentMark();

            // Example: with speed 12 and secondary range 6, a ticked box lets the group go up to
            // 18 units toward the mark.
            double distance = fGroup.getSpeed();
            if (parent.canUseSecondaryMovement() && moveSecMoveMark)
                distance += engine.getOptions().getFighterSecondaryRange();

            // The position is clamped along the line to the mark by the allowed distance, and the
            // heading is then taken toward that clamped point.
            msPos = fGroup.rangeBoundsAlongVectorPast(markPosition[0], markPosition[1], distance);
            int direction = fGroup.headingPastTo(msPos[0], msPos[1]);

            fGroup.setXPosition(msPos[0]);
            fGroup.setYPosition(msPos[1]);
            fGroup.setHeading(direction);

            publishMessage(" ");

            map.repaint();
        } // actionPerformed
    } // MoveFighterAction

    // This action calls the command to reset the fighter group to its original position.

    public class ResetFighterAction implements ActionListener {
        GameEngine gEngine;
        FighterGroup fGroup;

        JLabel messageLabel;

        FighterStatusDisplay parent;

        ResetFighterAction(GameEngine ge, FighterGroup fg, FighterStatusDisplay fsd) {
            gEngine = ge;
            fGroup = fg;
            parent = fsd;
            messageLabel = null;
        } // ResetFighterAction

        public void setMessageLabel(JLabel inLabel) {
            messageLabel = inLabel;
        } // setMessageLabel

        public void publishMessage(String msg) {
            if (messageLabel != null) {
                messageLabel.setText(msg);
                parent.updateData();
            } // messageLabel != null
        } // publishMessage

        @Override
        public void actionPerformed(ActionEvent e) {
            StarMap map = client.getStarMap();

            // Any moves made with this display are undone, and the panel is refreshed afterwards.
            fGroup.resetOriginalPosition(); // reset the fighter group to its original position

            publishMessage(" ");

            map.repaint();
        } // actionPerformed
    }
}
