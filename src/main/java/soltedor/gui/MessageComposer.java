/*
 * Builds a message-writing frame with a To combo filled from the given labels, a fixed From label
 * and a text area. Send turns the current fields into a Message through composeMessage, hands it
 * to the player's outgoing messages when a player was supplied, and then clears the text. Clear
 * only empties the text, and Close disposes the frame. Send and Clear each show a confirmation
 * dialog only when the "Confirmation Popups" preference is exactly "true". main opens a sample
 * composer without a player.
 */
package soltedor.gui;

import soltedor.std.Message;
import soltedor.std.Player;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MessageComposer extends JFrame {
  private static final long serialVersionUID = 1L;

  private JComboBox toCombo;
  private String from;
  private JTextArea jt;
  /**
   * Inside the anonymous listeners, this refers to the listener, so the frame is kept here to
   * serve as the parent of the confirmation dialogs.
   */
  private MessageComposer mySelf;

  /**
   * Without a player, Send still builds the message and clears the text, but the message is not
   * stored anywhere.
   */
  MessageComposer(String from, Vector boxLabels) {
    this(null, from, boxLabels);
  }

  MessageComposer(Player player, String from, Vector boxLabels) {

    this.from = from;
    this.mySelf = this;

    setTitle("Message Composer");
    setSize(500,400);
    setResizable(true);

    /* Center Frame in Screen */
    Toolkit tk = Toolkit.getDefaultToolkit();
    Dimension d = tk.getScreenSize();
    int screenWidth = d.width;
    int frameWidth = this.getWidth();
    // Centers horizontally and pins the frame to the top edge: on a 1280-wide screen, the 500-wide
    // frame is placed at (390, 0).
    setLocation(screenWidth/2-frameWidth/2,0);

    Container cp = getContentPane();
    cp.setLayout(new BorderLayout());

    /* The South Panel */
    JPanel south = new JPanel();
    JButton okBut = new JButton(" Send ");
    JButton clearBut = new JButton(" Clear ");
    JButton cancelBut = new JButton(" Close ");

    okBut   .addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        String text = "Message added to Orders.";
        // The message must be composed before the text is cleared at the next step, or an empty
        // body would be sent.
        Message msg = MessageComposer.this.composeMessage();
        if (player != null) {
          player.addOutgoingMessage(msg);
        }
        MessageComposer.this.jt.setText("");

        String prop = "Confirmation Popups";
        if ( Preferences.getPreferences().getProperty(prop).equals("true") )
        JOptionPane.showMessageDialog(mySelf, text);
      }
    });
    clearBut.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        String text = "Message cleared.";
        MessageComposer.this.jt.setText("");

        String prop = "Confirmation Popups";
        if ( Preferences.getPreferences().getProperty(prop).equals("true") )
        JOptionPane.showMessageDialog(mySelf, text);
      }
    });
    cancelBut.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        dispose();
      }
    });

    Box b = Box.createHorizontalBox();
    b.add( Box.createHorizontalGlue() );
    b.add(okBut);
    b.add( Box.createHorizontalStrut(20) );
    b.add(clearBut);
    b.add( Box.createHorizontalStrut(20) );
    b.add(cancelBut);
    b.add( Box.createHorizontalGlue() );
    south.add(b);


    /* The Center Panel */
    JPanel center = new JPanel();
    // The grid has three rows: To label and combo, then From label and sender, then the text area
    // across both columns.
    center.setLayout(new GridBagLayout());                               // Use GridBag Layout
    GridBagConstraints c = new GridBagConstraints();                     // Create Constraints for Layout
    c.weightx = 100.0;                                                         // Set constraints for components 
    c.weighty = 100.0;

    JLabel toLab = new JLabel(" To: ");
    JLabel fromLab = new JLabel(" From: ");
    toCombo = new JComboBox(boxLabels);
    JLabel fromWho = new JLabel(from);
    jt = new JTextArea();
    jt.setFont(new Font("Dialog", Font.PLAIN, 12));
    JScrollPane scroller = new JScrollPane(jt);

    c.gridx = 0;                                                         // Set First Row of Panels
    c.gridy = 0;
    c.weightx = 5.0;
    c.weighty = 5.0;
    c.anchor = GridBagConstraints.WEST;
    center.add(toLab, c);
    c.gridx ++;
    // The fill set here stays on the constraints, so the From label added on the next row also
    // fills horizontally.
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 100.0;
    center.add(toCombo, c);

    c.gridx = 0;
    c.gridy ++;
    c.weightx = 5.0;
    c.weighty = 5.0;
    c.anchor = GridBagConstraints.WEST;
    center.add(fromLab, c);
    c.gridx ++;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 100.0;
    center.add(fromWho, c);

    c.gridx = 0;
    c.gridy++;
    c.weightx = 100.0;
    c.weighty = 100.0;
    // Spanning both columns with BOTH fill and the largest weights makes the text area take all
    // the extra space when the window is resized.
    c.gridwidth = 2;
    c.fill = GridBagConstraints.BOTH;
    center.add(scroller, c);

    cp.add(center, BorderLayout.CENTER);
    cp.add(south, BorderLayout.SOUTH);
  }

  /**
   * The selected item is cast to String, so boxLabels must hold only Strings. An empty combo
   * yields a null recipient.
   */
  public Message composeMessage() {
    String  to = (String) toCombo.getSelectedItem();
    String from = this.from;
    String  msg =         jt.getText(); 
    return new Message(to, from, msg);
  }

  public static void main(String args[]) {
    Vector t = new Vector();
    t.add("All Players");
    t.add("GameMaster");
    t.add("Team: Kali Khanate");
    t.add("Team: TJorian Confederation");
    t.add("Team: Sylvian Nomad");
    t.add("Alex Porter");
    t.add("Sam Rivera");
    t.add("Chris Delaney");
    t.add("Pat Morgan");
    // No player is given, so Send in this sample does not store messages.
    MessageComposer mcd = new MessageComposer("Alex Porter", t);

    // Overrides the top-centered position that the constructor set.
    mcd.setLocation(200, 300);
    mcd.setVisible(true);
  }
}
