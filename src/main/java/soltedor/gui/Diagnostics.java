/*
 * Shows a window reporting the client version label, Java runtime and VM properties, operating
 * system, screen size and memory figures. The frame is built once, with its text gathered at that
 * moment, and kept in a static field. Later calls show it again unchanged rather than refreshing
 * the values. actionPerformed only delegates to the static displayBox.
 */
package soltedor.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JTextArea;

public class Diagnostics extends AbstractAction {

	private static final long serialVersionUID = 1L;
/**
 * Null until the first display. Afterwards it holds the shared frame that every call shows again.
 */
static JFrame Diagnose = null;

  public void actionPerformed(ActionEvent e) {
    displayBox();
  }

  public static void displayBox() {
    if (Diagnose != null) {
      Diagnose.setVisible(true);
      return;
    } 
    
    Diagnose = new JFrame( "System Diagnostics" );
    Toolkit tk = Toolkit.getDefaultToolkit();
    Dimension d = tk.getScreenSize();
    JTextArea DiagText = new JTextArea();

    StringBuffer sb = new StringBuffer();
    String sep = System.getProperty( "line.separator" );
    // Trailing padding added before each line separator, which widens the packed frame slightly
    // past the longest value.
    String spacer = "    ";
    sb.append(sep);
    sb.append("  SolteDor System and JVM Diagnostics");
    sb.append(sep);
    sb.append(sep);
    sb.append("  SolteDor version:                 SolteDor Client V1.3");
    sb.append(spacer).append(sep);
    sb.append(sep);
    // System.getProperty returns null for a missing key, and the concatenation then prints the
    // text null.
    sb.append("  Java version:                   " + 
	      System.getProperty("java.version"));
    sb.append(spacer).append(sep);
    sb.append("  Java vendor:                    " + 
	      System.getProperty("java.vendor"));
    sb.append(spacer).append(sep);
    sb.append("  Java vendor URL:                " + 
	      System.getProperty("java.vendor.url"));
    sb.append(spacer).append(sep);
    sb.append("  Java home:                      " + 
	      System.getProperty("java.home"));
    sb.append(spacer).append(sep);
    sb.append(sep);
    sb.append("  Java VM version:                " + 
	      System.getProperty("java.vm.version"));
    sb.append(spacer).append(sep);
    sb.append("  Java VM vendor:                 " + 
	      System.getProperty("java.vm.vendor"));
    sb.append(spacer).append(sep);
    sb.append("  Java VM name:                   " + 
	      System.getProperty("java.vm.name"));
    sb.append(spacer).append(sep);
    sb.append(sep);
    sb.append("  OS name:                        " + 
	      System.getProperty("os.name"));
    sb.append(spacer).append(sep);
    sb.append("  OS Architecture:                " + 
	      System.getProperty("os.arch"));
    sb.append(spacer).append(sep);
    sb.append("  OS version:                     " + 
	      System.getProperty("os.version"));
    sb.append(spacer).append(sep);
    sb.append(sep);
    // Screen size in pixels from the default toolkit. The same Dimension is used later for
    // centring.
    sb.append("  Display screen size:            " + (int) d.getWidth() +
	      " x " + (int) d.getHeight() );
    sb.append(sep);
    // Runtime reports these three memory values in bytes. They are read only once, when the frame
    // is first built.
    Runtime rt = Runtime.getRuntime();
    sb.append("  Runtime free memory:            " + rt.freeMemory());
    sb.append(spacer).append(sep);
    sb.append("  Runtime maximum memory:         " + rt.maxMemory());
    sb.append(spacer).append(sep);
    sb.append("  Runtime total memory:           " + rt.totalMemory());
    sb.append(spacer).append(sep);
    sb.append(sep);
    
    DiagText.setText(sb.toString());
    // The area stays enabled, so its text can be selected, copied and edited.
    DiagText.setEnabled(true);
    DiagText.setDisabledTextColor(Color.black);
    Diagnose.getContentPane().add(DiagText);
    Diagnose.pack();
    Diagnose.setResizable( true );
    // Centres the frame after pack. For example, a 1280x1024 screen and a 600x500 frame give x =
    // 640 - 300 = 340 and y = 512 - 250 = 262.
    Diagnose.setLocation((int) (0.5*d.width - 0.5*Diagnose.getWidth()), 
			 (int) (0.5*d.height - 0.5*Diagnose.getHeight()));
    Diagnose.setVisible(true);
  } 
}
