/*
 * Shows an HTML page loaded from the classpath resource soltedor/html/<name>.html in a resizable,
 * centered window. Each window is kept in a static table under its name, so a later request for
 * the same name re-shows that frame instead of building a new one; getListener wraps the same
 * arguments in an AboutListener.
 */
package soltedor.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class HTMLWindow {
  private static Hashtable Abouts = new Hashtable();

  static ActionListener getListener(String name, String t, int w, int h) {
    return new AboutListener(name, t, w, h);
  }

  public static void displayAboutBox(String name, String Title, int Width, int Height) {
    if (Abouts.get(name) != null) {
      JFrame f = (JFrame) Abouts.get(name);
      f.setVisible(true);
      return;
    }
    JFrame About = new JFrame(Title);
    JTextPane AboutText = new JTextPane();
    Toolkit tk = Toolkit.getDefaultToolkit();
    // When the resource is missing, the method returns before caching or showing anything, so a
    // later call tries the lookup again.
    URL url = ClassLoader.getSystemResource("soltedor/html/" + name + ".html");
    if (url == null) return;

    // A disabled pane cannot be edited, and the black disabled color keeps its text from looking
    // greyed out.
    AboutText.setEnabled(false);
    AboutText.setDisabledTextColor(Color.black);

    try {
      AboutText.setPage(url);
    } catch (Exception e) {
      e.printStackTrace();
    }

    About.getContentPane().add( new JScrollPane(AboutText) );

    Dimension d = tk.getScreenSize();

    About.setSize(Width, Height);
    About.setResizable(true);
    // Centers the frame: with a 1920 by 1080 screen and a 600 by 400 window, the location is (660,
    // 340).
    About.setLocation(
      (int)(0.5 * d.width - 0.5 * About.getWidth()),
      (int)(0.5 * d.height - 0.5 * About.getHeight())
    );
    Abouts.put(name, About);
    About.setVisible(true);
  }
}
