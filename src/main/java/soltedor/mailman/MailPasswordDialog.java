package soltedor.mailman;

import java.awt.GridLayout;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks the player for the mailbox login when the preferences do not hold it.
 * JavaMail calls it once a login with the stored values has failed.
 */
public class MailPasswordDialog extends Authenticator {

  // the user name known beforehand, or null to ask for it too
  private String user;

  /**
   * Asks for both the user name and the password.
   */
  public MailPasswordDialog() {
    user = null;
  }

  /**
   * Asks for the password of the given user only.
   */
  public MailPasswordDialog(String user) {
    this.user = user;
  }

  /**
   * Shows the prompt; Cancel gives null, and the login then fails.
   */
  protected PasswordAuthentication getPasswordAuthentication() {
    JTextField userField = null;
    JPasswordField passwordField = new JPasswordField(20);
    // Zero rows lets the grid grow; each row is a label and its field.
    JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));

    String name = user;
    if (name == null) {
      // Prefilled with the user name JavaMail passed with the request, which the player may
      // change.
      userField = new JTextField(getDefaultUserName(), 20);
      panel.add(new JLabel("User:"));
      panel.add(userField);
    } else {
      panel.add(new JLabel("User:"));
      panel.add(new JLabel(name));
    }
    panel.add(new JLabel("Password:"));
    panel.add(passwordField);

    String title = "Mail login";
    // The site can be null, so the host is named only when it is known.
    if (getRequestingSite() != null)
      title = title + " for " + getRequestingSite().getHostName();
    int answer = JOptionPane.showConfirmDialog(null, panel, title,
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
    if (answer != JOptionPane.OK_OPTION)
      return null;

    // A fixed user from the constructor is used as given; only a typed name replaces it.
    if (userField != null)
      name = userField.getText();
    // An empty password is passed on as an empty string, not null.
    return new PasswordAuthentication(name, new String(passwordField.getPassword()));
  }
}
