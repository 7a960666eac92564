/*
 * Collects game files from the player's mailbox using JavaMail settings read from the user
 * preferences. fetchMail opens the configured store and folder, walks the messages, and hands each
 * message's content to processContent. processContent recurses through multipart bodies and fills
 * a map from attachment file name to its String or InputStream content. fetchMail writes each map
 * entry into the incoming games directory, can mark a fully saved message deleted, and returns a
 * text summary for display.
 */
package soltedor.mailman;

import soltedor.util.UserPreferences;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.AuthenticationFailedException;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeBodyPart;
import javax.mail.search.HeaderTerm;
import javax.swing.ProgressMonitor;

public class FetchClientEmail {

  public static String fetchMail() throws Exception {
    String protocol = UserPreferences.getPreferences().getProperty(
        "Mail Protocol");
    Properties props = new Properties();
    props.setProperty("mail.user", UserPreferences.getPreferences()
        .getProperty("Mail Username"));
    props.setProperty("mail.from", UserPreferences.getPreferences()
        .getProperty("Email Address"));
    props.setProperty("mail.store.protocol", protocol);
    props.setProperty("mail." + protocol + ".host", UserPreferences.getPreferences()
        .getProperty("Mail Host"));
    props.setProperty("mail." + protocol + ".user",
        UserPreferences.getPreferences().getProperty("Mail Username"));
    
    String host = UserPreferences.getPreferences().getProperty("Mail Host");
    String user = UserPreferences.getPreferences().getProperty("Mail Username");
    String password = UserPreferences.getPreferences().getProperty("Mail Password");
    String message = "No games fetched from the Mailbox.";
    String sep = System.getProperty("line.separator");
    String indent = "    ";
    boolean found = false;
    
    // Get a session object
    Session session = null;
    // A password dialog authenticator is supplied only when the password preference is empty,
    // prefilled with the user name when that one is set; with a stored password no authenticator
    // is used.
    if (user.equals("") && password.equals(""))
      session = Session.getInstance(props, new MailPasswordDialog());
    else if (password.equals(""))
      session = Session.getInstance(props, new MailPasswordDialog(user));
    else
      session = Session.getInstance(props,null);

    // Get a Store object
    Store store = session.getStore();

    // Set session to not output informative messages
    session.setDebug(false);
    
    // Connect to mail server
    try {
      // A rejected login ends the fetch here and returns the failure text instead of the default
      // summary.
      store.connect(host, user, password);
    } catch (AuthenticationFailedException e1) {
      message = "Failed to open mailbox on " + host + " as " + user;
      System.err.println(message);
      return message;
    }

    // Open the mail folder chosen in the preferences
    Folder folder = store.getDefaultFolder();
    folder = folder.getFolder(UserPreferences.getPreferences().getProperty("Mail Folder"));
    // Read-write access is needed because messages may later be flagged deleted.
    folder.open(Folder.READ_WRITE);
    Flags flags = new Flags();
    flags.add(Flags.Flag.FLAGGED);
    HeaderTerm headerterm = new HeaderTerm("SolteDor-PBEM", "");
    // search for messages carrying the game header
    Message[] messages = folder.search(headerterm);
    // Get all messages
    messages = folder.getMessages();

    // Progress monitor
    ProgressMonitor monitor = new ProgressMonitor(null,
        "Fetching email from server", "", 0, messages.length - 1);

    // Grab preference to determine if the mailbox should be cleaned
    // when game data is collected
    boolean delete = Boolean.valueOf(UserPreferences.getPreferences()
				     .getProperty("Delete Fetched Email"));

    for (int i = 0; i < messages.length; i++) {
      monitor.setProgress(i);
      monitor.setNote("Message " + (i + 1) + "/" + messages.length);
      HashMap games = new HashMap();
      // Stays true unless writing any one file of this message throws, so a partly saved message
      // is never flagged for deletion.
      boolean saved = true;
      if (processContent(messages[i].getContent(), games)) {
        Iterator keys = games.keySet().iterator();
        while (keys.hasNext()) {
          String filename = (String) keys.next();
          Object contents = games.get(filename);
          try {
            File directory = new File(UserPreferences.getPreferences()
                .getProperty("Incoming Games Directory"));
            // The directory is resolved and created again for every file, so a missing incoming
            // directory is made on first use.
            directory.mkdirs();
            // Keep only the last path element so the file stays in the directory
            File gamefile = new File(directory, new File(filename).getName());
            // processContent stores only String or InputStream contents: text is written as
            // characters, anything else is copied byte for byte in 1024-byte chunks.
            if (contents instanceof String) {
              PrintWriter fout = new PrintWriter(new BufferedWriter(
                  new FileWriter(gamefile)));
              fout.print((String) contents);
              fout.close();
            } else if (contents instanceof InputStream) {
              FileOutputStream fout = new FileOutputStream(gamefile);
              InputStream is = (InputStream) contents;
              byte buffer[] = new byte[1024];
              int n = 0;
              while ((n = is.read(buffer)) > 0) {
                fout.write(buffer,0,n);
              }
              fout.close();
            }
            // With files "Game_a" and "Game_b" the summary becomes the heading, then a line
            // separator and four spaces before each name, one name per line.
            if (!found) {
              message = "Games fetched from the MailBox:"+sep;
              message = message + indent+filename;
              found = true;
            } else {
              message = message + sep;
              message = message + indent + filename;
            }
          } catch (Exception e) {
            System.out.println("Failed to save message");
            e.printStackTrace();
            saved = false;
          }
        }
        // Boolean.valueOf yields true only for "true" in any letter case, so a missing delete
        // preference keeps all mail; flagged messages are expunged when the folder is closed with
        // true below.
        if(saved && delete){
          messages[i].setFlag(Flags.Flag.DELETED, true);
        }
      }
    }
    // Close connection
    folder.close(true);
    store.close();
    return message;
  }

  /**
   * Returns true when a game part was recognised and adds each stored attachment to games under
   * its file name.
   */
  public static boolean processContent(Object o, HashMap games) throws Exception {
    boolean processed = false;
    if (o instanceof MimeBodyPart) {
      MimeBodyPart mbp = (MimeBodyPart) o;
      // Only XML or octet-stream parts that carry an SolteDor-PBEM header of any value count as game
      // data. This is the header MailToServer adds to each attachment.
      if ((mbp.isMimeType("text/xml") || mbp.isMimeType("application/octet-stream")) && mbp.getHeader("SolteDor-PBEM", ":") != null) {
        String disp = mbp.getDisposition();
        String filename = mbp.getFileName();
        if (disp!=null && filename!=null){
          // Names not starting with "Game", such as "orders.xml", are rejected before the
          // disposition is checked.
          if(filename.indexOf("Game")!=0){
            return processed;
          }
          // Only attachments are stored; an inline part with a valid name still reaches the
          // processed flag below, so it counts as processed without adding anything to games.
          if (disp.equalsIgnoreCase(Part.ATTACHMENT)) {
            Object co = mbp.getContent();
            if (co instanceof String || co instanceof InputStream) {
              // File name parts are separated by underscores
              StringTokenizer st = new StringTokenizer(filename, "_", false);
              // The part is dropped only when its name has no characters other than underscores.
              if (!st.hasMoreTokens())
                return processed;
              // A later part with the same file name replaces the earlier entry in the map.
              games.put(filename, co);
            }
          }
          processed = true;
        }
      }
    } else if (o instanceof Multipart) {
      Multipart mp = (Multipart) o;
      int count = mp.getCount();
      for (int i = 0; i < count; i++) {
        // Every body part is examined, and the multipart counts as processed if any part does. An
        // empty multipart falls through and returns false.
        if (processContent(mp.getBodyPart(i), games))
          processed = true;
      }
    }
    return processed;
  }
}
