/*
 * Action listener that opens an HTMLWindow about box with the name, title, width and height fixed
 * at construction.
 */
package soltedor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AboutListener implements ActionListener {
  String Name;
  String Title;
  int Width;
  int Height;

  public AboutListener(String name, String title, int w, int h) {
    Name = name;
    Title = title;
    Width = w;
    Height = h;
  }
  public void actionPerformed(ActionEvent e) {
    HTMLWindow.displayAboutBox(Name, Title, Width, Height);
  }
}
