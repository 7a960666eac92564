/*
 * Opens a colour chooser for a button and paints the button in the chosen colour. That colour is
 * kept as the starting colour for the next choice.
 */
package soltedor.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;

class ColorButtonListener implements ActionListener {
  JButton button;
  String chooserTitle;
  Color buttonColor;
  Component parent;


  public ColorButtonListener(Component parent, JButton myButton, String title, Color initialColor) {
    this.parent = parent;
    button = myButton;
    chooserTitle = title;
    buttonColor = initialColor;
  }
  public void actionPerformed(ActionEvent e) {
    Color out = JColorChooser.showDialog(parent, chooserTitle, buttonColor);
    // A cancelled chooser returns null, and the previous colour is kept.
    if (out != null )
      buttonColor = out;

    // Setting both background and foreground turns the button into a solid colour swatch.
    button.setBackground(buttonColor);
    button.setForeground(buttonColor);
  }
}
