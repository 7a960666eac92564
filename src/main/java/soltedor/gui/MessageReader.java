/*
 * Shows a player's incoming message log in a frame with one tab per message, labelled 1, 2, 3 and
 * so on. Each tab is a read-only text area with a To line, a From line, a blank line and the body.
 * A null player or an empty log gives a single tab "0" reading "No messages". Both the Close
 * button and the window's close box dispose the frame.
 */
package soltedor.gui;

import soltedor.std.Message;
import soltedor.std.Player;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

public class MessageReader extends JFrame {
  private static final long serialVersionUID = 1L;

  MessageReader(Player player) {

    // The platform line separator is placed between the header lines and after the body.
    String sep = System.getProperty("line.separator");

    setTitle("Messages");
    setSize(500,400);
    setResizable(true);
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

    /* Center Frame in Screen */
    Toolkit tk = Toolkit.getDefaultToolkit();
    Dimension d = tk.getScreenSize();
    int screenWidth = d.width;
    int frameWidth = this.getWidth();
    // Centers horizontally at the top edge: on a 1280-wide screen, the 500-wide frame lands at
    // (390, 0).
    setLocation(screenWidth/2-frameWidth/2,0);

    Container cp = getContentPane();
    cp.setLayout(new BorderLayout());

    /* The South Panel */
    JPanel south = new JPanel();
    JButton closeBut = new JButton(" Close ");

    closeBut.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        dispose();
      }
    });

    Box b = Box.createHorizontalBox();
    b.add( Box.createHorizontalGlue() );
    b.add(closeBut);
    b.add( Box.createHorizontalGlue() );
    south.add(b);


    /* The Center Panel */
    JTabbedPane center = new JTabbedPane();
    // The log is an untyped list and each element is cast to Message, so any other element type
    // fails with ClassCastException.
    ArrayList messages;
    if (player != null) {
      messages = player.getIncomingMessageLog();
    } else {
      messages = new ArrayList();
    }

    if (messages.size() > 0) {
      for (int i = 0; i < messages.size(); i ++) {
        Message current = (Message) messages.get(i);
        StringBuffer sb = new StringBuffer();
        sb.append(sep); 
        sb.append("To:   "); sb.append( current.getTo()   ); sb.append(sep); 
        sb.append("From: "); sb.append( current.getFrom() ); sb.append(sep); 
        sb.append(sep);
        sb.append(          current.getMessage()  ); sb.append(sep); 
        JTextArea jt = new JTextArea(sb.toString());
        jt.setEditable(false);
        jt.setFont(new Font("Dialog", Font.PLAIN, 12));
        JScrollPane scroller = new JScrollPane(jt);
        // Tab titles are 1-based: the message at index 0 appears under tab "1".
        int count = i + 1;
        String si = ""+count;
        center.add(si, scroller);
      }
    } else {
      // The three separators push the text down three lines, and the leading spaces indent it.
      JTextArea jt = new JTextArea(sep + sep + sep + "             No messages");
      jt.setEditable(false);
      jt.setFont(new Font("Dialog", Font.PLAIN, 12));
      JScrollPane scroller = new JScrollPane(jt);
      String si = "0";
      center.add(si, scroller);
    }

    cp.add(center, BorderLayout.CENTER);
    cp.add(south, BorderLayout.SOUTH);
  }
}
