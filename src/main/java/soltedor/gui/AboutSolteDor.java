/*
 * Builds and shows a fixed, read-only credits and licence window. The frame is created on the
 * first request and reused afterwards. actionPerformed only delegates to the static
 * displayAboutBox, so every caller shares the same frame.
 */
package soltedor.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JTextArea;

public class AboutSolteDor extends AbstractAction {

	private static final long serialVersionUID = 1L;
  /**
   * Shared by all instances. It stays null until the first display and afterwards holds the built
   * frame, so later calls only show it again.
   */
  static JFrame About = null;

  public void actionPerformed( ActionEvent e ) {
    displayAboutBox();
  }

  public static void displayAboutBox() {
    if (About != null) {
      About.setVisible(true);
      return;
    } 
    
    About = new JFrame("About SolteDor");
    JTextArea AboutText = new JTextArea();

    StringBuffer sb = new StringBuffer();
    // The platform line separator makes the text break correctly on each operating system.
    String sep = System.getProperty("line.separator");
    sb.append(sep);
    sb.append("  SolteDor is an Play-by-E-Mail client for Full Thrust");
    sb.append(sep);
    sb.append("  multiple player starship combat games.");
    sb.append(sep);
    sb.append(sep);
    sb.append("  Version:       V1.3" + sep);
    sb.append("  Authors:       Sam Carter" + sep);
    sb.append("                 Lee Hudson" + sep);
    sb.append("                 Pat Quinlan" + sep);
    sb.append("                 Robin Ashford" + sep);
    sb.append("                 Drew Fenwick" + sep);
    sb.append("                 Casey Ellison" + sep);
    sb.append("                 Jordan Pike" + sep);
    sb.append("  Contributors:  Alan Baxter, Nora Dunn, Sean Ford," + sep );
    sb.append("                 Rita Fowler, Nils Irving," + sep );
    sb.append("                 Victor Jensen, Maria Keller, Abe Mills," + sep );
    sb.append("                 Colin Marsh, Bruce Rowan, Gary Rhodes, " + sep );
    sb.append("                 and Ben York" + sep);
    sb.append(sep);
    sb.append("  SolteDor Copyright (C) 2000-2007 ");
    sb.append("Sam Carter and Lee Hudson   " + sep);
    sb.append("  All Rights Reserved." + sep  );
    sb.append(sep);
    sb.append("  Please see the License.txt file for ");
    sb.append("license information." + sep + sep);
    sb.append("  Full Thrust Copyright (C) 1992 Ground Zero Games" + sep);
    AboutText.setText(sb.toString());
    // Disabling the area stops editing and focus. The next line sets black text, because a
    // disabled area would otherwise draw it greyed out.
    AboutText.setEnabled(false);
    AboutText.setDisabledTextColor(Color.black);
    About.getContentPane().add(AboutText);
    Toolkit tk = Toolkit.getDefaultToolkit();
    Dimension d = tk.getScreenSize();
    // pack must run before positioning, because getWidth and getHeight only report the packed size
    // after it.
    About.pack();
    About.setResizable(false);
    // Centres the frame on screen. For example, a 1920x1080 screen and a 500x400 frame give x =
    // 960 - 250 = 710 and y = 540 - 200 = 340.
    About.setLocation((int) (0.5*d.width - 0.5*About.getWidth()), (int) (0.5*d.height - 0.5*About.getHeight()));
    About.setVisible(true);
  } 


}
