/*
 * Builds a non-modal grid in which each remaining damage-control team uses radio buttons to pick
 * one damaged system to repair, then writes the choices back to the ship. The constructor lays out
 * one column of system names and one button column per team. It seeds selections from the ship's
 * stored ids unless reset is set. checkForThree runs after every click and limits each system to
 * three teams. OK and Cancel hide the dialog and store either the selected ids or an empty list.
 * The dialog is built hidden, and callers show it through getDialog.
 */
package soltedor.gui;

import soltedor.std.GameEngine;
import soltedor.std.Ship;
import soltedor.std.ShipSystem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DamageControlDialog {

  private Ship ship;
  /**
   * Holds every DCPButton in creation order, team by team and, within a team, in repair-list
   * order. Index i therefore belongs to system i % repairList size.
   */
  private ArrayList taskList;
  private JDialog dialog = new JDialog();

  DamageControlDialog( GameEngine engine, 
		       Ship inship, 
		       boolean reset ) {

    dialog.setTitle(inship.getName() + " Damage Control");
    dialog.setModal(false);

    Toolkit tk = Toolkit.getDefaultToolkit();
    Dimension d = tk.getScreenSize();
    int screenHeight = d.height;
    int screenWidth = d.width;
    // Places the top-left corner at a quarter of the screen width and half its height, not
    // centred.
    dialog.setLocation(screenWidth/4, screenHeight/2);

    ship = inship;
    taskList = new ArrayList();

    ArrayList repairList = ship.getRepairList();
    int numberOfDCP = ship.getHull().getRemainingDamageControl();

    JPanel table = new JPanel();
    table.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    dialog.getContentPane().add(table, BorderLayout.CENTER);

    int left = GridBagConstraints.WEST;
    int center = GridBagConstraints.CENTER;

    c.weightx = 1.0;
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = left;
    table.add(new JLabel(""), c);

    c.weightx = 0.0;
    c.anchor = center;
    for (int i = 0; i < numberOfDCP; i++) {
      c.gridx++;
      int teamID = i + 1;
      table.add(new JLabel("  Team " + teamID + "  "));
    }
    if (repairList.size() == 0) {
      c.weightx = 1.0;
      c.gridy++;
      c.gridx = 0;
      c.anchor = left;
      table.add(new JLabel("  All systems operational"), c);
      c.gridy++;
      table.add(new JLabel("  "),c);
    }
    else {
      // Entry i holds the system id that team i was last assigned. Teams beyond the list's size
      // start with no preset.
      ArrayList ids = ship.getDamageControlIds();
      int allocated = ids.size();

      c.weightx = 1.0;
      c.gridx = 0;
      c.anchor = left;
      // put down the list of system names
      for (int j =0; j < repairList.size(); j++) {
        ShipSystem ss = (ShipSystem)repairList.get(j);
        c.gridy++;
        table.add(new JLabel("  " + ss.getSystemName()),c);
      }
      c.gridy++;
      table.add(new JLabel("  "),c);
      // Each pass fills one team column at gridx i+1. gridy restarts at 0 and is incremented
      // before each add, so the buttons line up with the name rows 1 to n.
      for (int i=0; i < numberOfDCP; i++) {
        int preset = -1;
        if ( i < allocated ) {
          preset = ((Integer)ids.get(i)).intValue();
        }

        c.weightx = 0.0;
        c.gridx++;
        c.gridy = 0;
        c.anchor = center;

        // One group per team, so a team can select at most one system.
        ButtonGroup bg = new ButtonGroup();
        for (int j = 0; j < repairList.size(); j++) {
          ShipSystem ss = (ShipSystem)repairList.get(j);
          DCPButton radiobutton = new DCPButton(ss);
          radiobutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              checkForThree();
            }
          });
          taskList.add(radiobutton);
          bg.add( radiobutton );
          // When reset is set, stored assignments are ignored and no button starts selected.
          if (!reset && preset == ss.getId()) {
            bg.setSelected(radiobutton.getModel(), true);
          }
          else {
            bg.setSelected(radiobutton.getModel(), false);
          }
          c.gridy++;
          table.add(radiobutton,c);
        }
      }
      // Applies the three-team limit to the preset selections before the dialog is shown.
      if ( !reset ) {
        checkForThree();
      }
    }    

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    JButton ok = new JButton("OK");
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        OKPressed();
      }
    });
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        CancelPressed();
      }
    });
    buttonPanel.add(ok);
    buttonPanel.add(cancel);
    dialog.getRootPane().setDefaultButton(ok);
    dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    dialog.pack();
    dialog.setVisible(false);
  }

  public JDialog getDialog() {
    return dialog;
  }
  public void CancelPressed() {
    dialog.setVisible(false);
    // Cancel discards all assignments instead of keeping the previous ones.
    ship.setDamageControlIds( new ArrayList() );
  } 
  public void OKPressed() {
    dialog.setVisible(false);
    ArrayList ids = new ArrayList();
    // Collects ids in team order. A team with nothing selected adds no entry, so later teams' ids
    // move to lower positions in the list.
    for (int i=0; i < taskList.size(); i++) {
      DCPButton db = (DCPButton)taskList.get(i);
      if (db.isSelected()) {
        Integer m = new Integer(db.getId());
        ids.add(m);
      }
    }
    ship.setDamageControlIds(ids);
  }
  public void checkForThree() {
    int listSize = ship.getRepairList().size();
    int[] count = new int[listSize];
    for (int i=0; i < taskList.size(); i++) {
      DCPButton db = (DCPButton)taskList.get(i);
      if (db.isSelected()) {
        // Counts how many teams chose each system. With 3 systems and 2 teams, button 4 is team
        // 2's second system, so count[1] rises.
        count[i % listSize]++;
      }
    }
    for (int i=0; i < taskList.size(); i++) {
      DCPButton db = (DCPButton)taskList.get(i);
      // Once three teams have chosen a system, every other team's unselected button for it is
      // disabled. Selected buttons stay enabled so they can still be changed.
      if ( !db.isSelected() && count[i % listSize] >= 3) {
        db.setEnabled(false);
      }
      else {
        db.setEnabled(true);
      }
    }
  }
}
