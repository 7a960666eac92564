/*
 * Shows a missile's name, team, class, action, player, position and endurance. For the missile's
 * owner, or for the game master (no active player), it adds orders controls: move and turn
 * sliders, a target combo and a message line. During combat, a Needle missile in lock-on range of
 * a ship target also gets a target-system combo. updateData writes the combo selections back into
 * the missile, refreshes the position and action labels, and re-applies enabling. Slider changes
 * go through MoveMissileChange, which sets move and turn, calls updateData and repaints the star
 * map.
 */
package soltedor.gui;

import soltedor.std.GameEngine;
import soltedor.std.Missile;
import soltedor.std.Player;
import soltedor.std.Ship;
import soltedor.std.ShipSystem;
import soltedor.std.SpaceObject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This panel displays the general information about a missile,
 * as well as its orders.
 */
public class MissileStatusDisplay extends StatusDisplay {
  private static final long serialVersionUID = 1L;

  private ClientProgram client;
  private Missile missile;
  private GameEngine engine;
  private Player activePlayer;
  private TextSpaceObjectLog textLog;

  private JLabel StatusLabel;
  private JLabel ActionLabel;
  private JLabel PositionLabel;
  private JLabel MessageLabel = new JLabel(" ");
  private JComboBox TargetBox = new JComboBox();
  private JComboBox needleTargetBox = new JComboBox();
  private JSlider moveSlider;
  private JSlider turnSlider = new JSlider();

  private DecimalFormat format;

  private SpaceObjectGUIAdapter adapter;
  private final MissileStatusDisplay thisPanel = this;
  /**
   * Built once in the constructor and installed into TargetBox by initializeTargets.
   */
  private DefaultComboBoxModel enemyShips;

  public MissileStatusDisplay(ClientProgram inClient, GameEngine inEngine, SpaceObjectGUIAdapter inAdapter) {
    String className = "";
    client = inClient;
    engine = inEngine;
    adapter = inAdapter;
    missile = (Missile)adapter.getSpaceObject();
    // The pattern keeps one decimal digit, so 12.34 is shown as 12.3.
    format = new DecimalFormat(".0");

    Player p = engine.getActivePlayer();
    // The launching ship may be absent; the class text then begins with a blank instead of a race.
    Ship ship = engine.getShipById( missile.getLaunchingShipId() );
    // activePlayer must be set before getEnemyShipList runs, because that method filters on it.
    activePlayer = p;

    boolean GameMaster    = false;
    boolean ActivePlayerView = false;

    // A null active player counts as the game master view, which sees the full orders controls.
    if (p == null) GameMaster    = true;
    if (missile.getPlayer() == p) ActivePlayerView = true;

    enemyShips = getEnemyShipList();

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
    if   (labelTitle.indexOf("Bogey")!=-1) {
      labelTitle = labelTitle + missile.getName();
    } else {
      labelTitle = missile.getName();
    }
    add(new JLabel(labelTitle), c);

    // Next Row
    c.gridx = 0;
    c.gridy++;
    add(new JLabel("Team:       "), c);
    c.gridx++;
    add(new JLabel(missile.getTeam()), c);

    // Next Row
    c.gridx = 0;
    c.gridy++;
    c.gridwidth = 1;
    add(new JLabel("Class:      "), c);
    c.gridx++;
    c.gridwidth = 3;
    // With race R and type T, this gives "R T Missile".
    className += (ship != null ? ship.getRace() : "") + " " + missile.getType() + " Missile";
    add(new JLabel(className), c);

    // Next Row
    c.gridx = 0;
    c.gridy++;
    c.gridwidth = 1;
    add(new JLabel("Action:     "), c);
    c.gridx++;
    c.gridwidth = 3;
    ActionLabel = new JLabel(missile.getAction());
    add(ActionLabel, c);

    // Next Row
    c.gridx = 0;
    c.gridy++;
    c.gridwidth = 1;
    add(new JLabel("Player:     "), c);
    c.gridx++;
    String playerName = "";
    if (missile.getPlayer() != null) playerName = missile.getPlayer().getName();
    add(new JLabel(playerName), c);

    // Next Row
    c.gridx = 0;
    c.gridy++;
    add(new JLabel("     "), c);

    // Next Row
    c.gridx = 0;
    c.gridy++;
    add(new JLabel("Position:         "), c);
    c.gridx++;
    add(PositionLabel = new JLabel(), c);
    c.gridx++;
    add(new JLabel("Endurance:           "), c);
    c.gridx++;
    // Endurance is written only here; updateData does not refresh it.
    add(new JLabel(""+missile.getEndurance()), c);

    // For players who don't own the missile, reveal no further information.
    if ( !GameMaster && !ActivePlayerView ) {
      // Next Row
      c.gridx = 0;
      c.gridy++;
      add(new JLabel("     "), c);

      // Next Row
      c.gridx = 0;
      c.gridy++;
      add(new JLabel("     "), c);

      updateData();
      return;
    }

    // For the owner or the game master, show movement and all other orders.
    // Next Row
    c.gridx = 0;
    c.gridy++;
    add(new JLabel("Movement: "), c);
    c.gridx++;
    int movement = missile.getMove();
    // Move runs 0 to 18 in whole steps and starts at the missile's order. The listener is attached
    // afterwards, so creating the slider fires no change.
    moveSlider = new JSlider(JSlider.HORIZONTAL, 0, 18, movement);
    moveSlider.setMajorTickSpacing(5);
    moveSlider.setMinorTickSpacing(1);
    moveSlider.setPaintTicks(true);
    moveSlider.setSnapToTicks(true);
    moveSlider.setPaintLabels(true);
    // A single listener serves both sliders and reads both values on every change.
    MoveMissileChange mAct = new MoveMissileChange(engine, missile, this);
    mAct.setMessageLabel(MessageLabel);
    moveSlider.addChangeListener(mAct);
    c.gridwidth = 4;
    add(moveSlider, c);

    // Next Row
    c.gridx = 0;
    c.gridy++;
    add(new JLabel("Turning: "), c);
    c.gridx++;
    int turning = missile.getTurn();
    // Turning runs from -2 to 2, with ticks labelled from labelDict. The listener is attached
    // after construction, so the initial value fires no change event.
    turnSlider = new JSlider(JSlider.HORIZONTAL , -2, 2, turning);
    turnSlider.setMajorTickSpacing(2);
    turnSlider.setMinorTickSpacing(1);
    turnSlider.setPaintTicks(true);
    turnSlider.setSnapToTicks(true);
    turnSlider.setPaintLabels(true);
    turnSlider.setLabelTable(labelDict);
    turnSlider.addChangeListener(mAct);
    c.gridwidth = 4;
    add(turnSlider, c);

    // Next Row
    c.gridwidth = 1;
    c.gridx = 0;
    c.gridy++;
    add(new JLabel("Target:     "), c);
    c.gridx++;
    TargetBox = new JComboBox();
    // If the stored target is not in the list, no index is set and the model's first entry stays
    // selected; the next updateData writes that entry back into the missile.
    initializeTargets();
    c.gridwidth = 2;
    add(TargetBox, c);

    c.gridwidth = 1;
    c.gridx = 0;
    c.gridy++;
    add(new JLabel("   "), c);
    c.gridx++;
    add(MessageLabel, c);

    // Next Row
    c.gridx = 0;
    c.gridy++;
    // The target-system row appears only when showNeedleTargets holds at construction time.
    if (showNeedleTargets()) {
      add(new JLabel("Target System:"), c);
      needleTargetBox.setModel( getNeedleTargetList() );
      c.gridx++;
      c.gridwidth = 2;
      add(needleTargetBox, c);
      c.gridwidth = 1;
    }

    validateOrdersGUI();
  }

  /**
   * Enables every control first and then disables them in combat or at zero endurance. This lets
   * the same method be reused after each update. The null check covers the non-owner view, where
   * the sliders are never created.
   */
  private void validateOrdersGUI() {
    TargetBox.setEnabled(true);
    if ( (moveSlider != null) && (turnSlider != null) ) {
      moveSlider.setEnabled(true);
      turnSlider.setEnabled(true);
    }

    // If in combat phase or missile is out of endurance, disable
    // the orders controls.
    boolean combatPhase = engine.isCombatPhase();
    boolean zeroEndurance = missile.getEndurance() == 0;
    boolean disableOrdersBoxes = combatPhase || zeroEndurance;
    if (disableOrdersBoxes) {
      TargetBox.setEnabled(false);
      if ( (moveSlider != null) && (turnSlider != null) ) {
        moveSlider.setEnabled(false);
        turnSlider.setEnabled(false);
      }
    }
  }
  /**
   * @return the SpaceObjectGUIAdapter associated with this missile.
   */
  @Override
  public GUIAdapter getAdapter() {
    return adapter;
  }

  public void updateData() {
    String posText = "";
    posText += "( "  + format.format(missile.getXPosition()) + ""; 
    posText += ", "  + format.format(missile.getYPosition()) + ") "; 
    PositionLabel.setText(posText);

    // Maps the selection to target ids: "<None>", no selection or an unknown name give id 0, and
    // "Any Enemy Ship" gives -1. Any other text, such as a ship's "abbrev name", is looked up
    // through engine.getObjectByName.
    Object o = TargetBox.getSelectedItem();
    if (moveSlider == null) {
      // Without the orders controls the target box is empty, so the stored target is kept.
    } else if (o == null) {
      missile.setTarget(null);
      missile.setTargetId(0);
    } else if (o.toString().equals("<None>")) {
      missile.setTarget(null);
      missile.setTargetId(0);
    } else if (o.toString().equals("Any Enemy Ship")) {
      missile.setTarget(null);
      missile.setTargetId(-1);
    } else {
      SpaceObject so = engine.getObjectByName(o.toString());
      if (so == null) {
        missile.setTarget(null);
        missile.setTargetId(0);
      } else {
        missile.setTarget(so);
        missile.setTargetId( so.getId() );
      }
    }

    // The condition is rechecked against the missile's current state. The first combo entry wraps
    // a null system, which is written as id 0.
    if (showNeedleTargets()) {
      NeedleTargetItem nti = (NeedleTargetItem) needleTargetBox.getSelectedItem();
      if (nti.ss == null) {
        missile.setNeedleTargetId(0);
      } else {
        missile.setNeedleTargetId( nti.ss.getId() );
      }
    }

    // Refresh the missile's action text.
    ActionLabel.setText( missile.getAction() );

    validateOrdersGUI();
  }

  public String toString() {
    return missile.toString();
  }

  /**
   * The log window is created on first use and reused afterwards.
   */
  public void missileLog() {
    if (textLog == null) textLog = new TextSpaceObjectLog(missile);
    textLog.pack();
    textLog.setVisible(true);
  }

  /**
   * Outside combat, the list starts with "Any Enemy Ship" and adds every enemy ship that is not
   * destroyed, has not jumped, has arrived and belongs to another team. If none qualify, the list
   * becomes just "<None>". In combat, only the current target is kept, followed by "<None>". For
   * example, with target A in combat the list is [A, <None>]. With no active player, no ships are
   * added.
   */
  private DefaultComboBoxModel getEnemyShipList() {
    DefaultComboBoxModel result = new DefaultComboBoxModel();

    ArrayList allShips = engine.getShips();
    if ( ! engine.isCombatPhase() ) {
      result.addElement("Any Enemy Ship");
    }
    if (activePlayer != null) {
      for (int i = 0; i < allShips.size(); i ++) {
        Ship s = (Ship) allShips.get(i);
        String name = s.getClassAbbrev() + " " + s.getName();
        if ( s.isDestroyed() == true ) continue;
        if ( s.hasJumped()   == true ) continue;
        if ( s.hasArrived()  == false) continue;
        if ( activePlayer.getTeam().equals(s.getPlayer().getTeam()) ) continue;
        if ( engine.isCombatPhase() ) {
          // In combat the target can only be kept or dropped, not changed.
          if ( ! name.equals(getTargetName()) ) continue;
        }
        result.addElement(name);
      }
    }
    if (result.getSize() == 1 && !engine.isCombatPhase()) {
      result = new DefaultComboBoxModel();
      result.addElement("<None>");
    } else if (engine.isCombatPhase()) {
      result.addElement("<None>");
    }
    return result;
  }

  /**
   * Starts with a "<None>" entry, then adds the electronics, defense and weapon systems of the
   * targeted ship, skipping those that are both destroyed and expended. The main and FTL drives
   * are skipped only when destroyed.
   */
  private DefaultComboBoxModel getNeedleTargetList() {
    DefaultComboBoxModel result = new DefaultComboBoxModel();
    Ship s = engine.getShipById( missile.getTargetId() );

    result.addElement(new NeedleTargetItem(null));
    if (activePlayer != null && s != null) {
      Iterator i = s.getElectronicsSystems().iterator();
      while ( i.hasNext() ) {
        ShipSystem ss = (ShipSystem) i.next();
        if ( ss.isDestroyed() && ss.isExpended() ) continue;
        result.addElement(new NeedleTargetItem(ss));
      }
      i = s.getDefenseSystems().iterator();
      while ( i.hasNext() ) {
        ShipSystem ss = (ShipSystem) i.next();
        if ( ss.isDestroyed() && ss.isExpended() ) continue;
        result.addElement(new NeedleTargetItem(ss));
      }
      i = s.getWeaponSystems().iterator();
      while ( i.hasNext() ) {
        ShipSystem ss = (ShipSystem) i.next();
        if ( ss.isDestroyed() && ss.isExpended() ) continue;
        result.addElement(new NeedleTargetItem(ss));
      }
      if (s.getMainDrive() != null) {
        ShipSystem ss = s.getMainDrive();
        if ( ! ss.isDestroyed() ) {
          result.addElement(new NeedleTargetItem(ss));
        }
      }
      if (s.getFTLDrive() != null) {
        ShipSystem ss = s.getFTLDrive();
        if ( ! ss.isDestroyed() ) {
          result.addElement(new NeedleTargetItem(ss));
        }
      }
    }
    return result;
  }

  private void initializeTargets() {
    String targetName = getTargetName();
    TargetBox.setModel( enemyShips );
    for (int i = 0; i < enemyShips.getSize(); i ++) {
      Object o = enemyShips.getElementAt(i);
      if (o.toString().equals(targetName) == true ) {
        TargetBox.setSelectedIndex(i);
        break;
      }
    }
  }

  /**
   * Ships are named "abbrev name", the same form used in the target list, so initializeTargets can
   * match them. The result is empty when the target id finds no object.
   */
  private String getTargetName() {
    SpaceObject so = engine.getObjectById( missile.getTargetId() );
    if (so == null) return "";
    if ( so instanceof Ship ) {
      Ship s = (Ship) so;
      return s.getClassAbbrev() + " " + s.getName();
    } else {
      return so.getName();
    }
  }

  private boolean showNeedleTargets() {
    // The && chain short-circuits, so the Ship cast is reached only after the instanceof test has
    // passed.
    return missile.getType().equals("Needle")             &&
           missile.getTarget() != null                    &&
           missile.getTarget() instanceof Ship            &&
           missile.canAttack( (Ship) missile.getTarget(),
             engine.getOptions().getMissileLockOnRange() ) &&
           engine.isCombatPhase();
  }

  public class MoveMissileChange implements ChangeListener {
    GameEngine gEngine;
    Missile m;
    JLabel messageLabel;
    MissileStatusDisplay parent;

    MoveMissileChange(GameEngine ge, Missile mm, MissileStatusDisplay msd) {
      gEngine = ge;
      m = mm;
      parent = msd;
      messageLabel = null;
    }

    public void setMessageLabel(JLabel inLabel) {
      messageLabel = inLabel;
    }

    public void publishMessage(String msg) {
      // Without a label, the message is dropped and updateData is not triggered.
      if (messageLabel != null) {
        messageLabel.setText(msg);
        parent.updateData();
      }
    }

    public void stateChanged(ChangeEvent e) {
      StarMap map = client.getStarMap();
      map.getMapPanel();

      // Both values are written on every change, because the same listener serves both sliders.
      m.setMove(parent.moveSlider.getValue());
      m.setTurn(parent.turnSlider.getValue());
      // Besides clearing the message, this runs updateData so the action text and control states
      // follow the new orders.
      publishMessage(" ");
      map.repaint();
    }
  }

  /**
   * The JComboBox shows each item's toString(), so this wrapper holds a
   * target ship system and shows its name, or "<None>" when it holds none.
   */
  class NeedleTargetItem {
    ShipSystem ss;

    NeedleTargetItem(ShipSystem theSystem) {
      ss = theSystem;
    }

    public String toString() {
      if (ss == null) return "<None>";
      return ss.getSystemName();
    }

  }

  /**
   * Static and shared by every panel: maps turn values -2 to 2 to the tick captions shown under
   * the turn slider.
   */
  private static Hashtable labelDict = new Hashtable();
  static {
    labelDict.put( new Integer(-2) , new JLabel("P2") );
    labelDict.put( new Integer(-1) , new JLabel("P1") );
    labelDict.put( new Integer(0 ) , new JLabel( "0") );
    labelDict.put( new Integer(1 ) , new JLabel( "S1") );
    labelDict.put( new Integer(2 ) , new JLabel( "S2") );
  }
}
