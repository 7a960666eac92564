/*
 * Sends mail through SMTP with settings drawn from the user preferences. Orders and zip files go
 * out as a single attachment tagged with an SolteDor-PBEM header, which is the header
 * FetchClientEmail looks for; other methods send plain text to one recipient or BCC to many.
 * sendGamesToServer and sendGameToServer read outgoing game files, mail each to the SolteDor
 * address and move sent files into a SentGames subdirectory. Every sender uses
 * isSMTPAuthentication to choose between a logged-in transport and Transport.send.
 */
package soltedor.mailman;

import soltedor.util.UserPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailToServer {

  /**
   * Sends to the SolteDor address set in the preferences, using the player's address as the sender.
   */
  public static void sendMail(String subject, String orders, String header)
      throws MessagingException {
    String to = UserPreferences.getPreferences().getProperty(
        "SolteDor Email Address");
    // Passing false makes the player's own address the sender.
    sendMail(to, subject, orders, header, false);
  }

  /**
   * Builds the SMTP session properties, picking the sender from the SolteDor address when
   * fromServer is true and from the player's address otherwise.
   */
  public static void sendMail(String to, String subject, String orders,
      String header ,boolean fromServer) throws MessagingException {
    // Mail properties
    Properties props = new Properties();
    props.setProperty("mail.smtp.host", UserPreferences.getPreferences()
        .getProperty("SMTP Host"));
    props.setProperty("mail.user", UserPreferences.getPreferences().getProperty(
        "Mail Username"));
    // The preference string goes straight into mail.smtp.auth, so JavaMail authenticates only when
    // it reads "true".
    props.setProperty("mail.smtp.auth", UserPreferences.getPreferences()
        .getProperty("SMTP Authentication"));
    // Sender address depends on whether the mail comes from the server
    if (fromServer) {
      props.setProperty("mail.from", UserPreferences.getPreferences()
          .getProperty("SolteDor Email Address"));
    } else {
      props.setProperty("mail.from", UserPreferences.getPreferences()
          .getProperty("Email Address"));
    }
    props.setProperty("mail.transport.protocol", "smtp");

    sendMail(to, subject, orders, header, props);
  }

  public static void sendMail(String to, String subject, String orders,
      String header, Properties props) throws MessagingException {
    // Get a session
    Session session = Session.getInstance(props, null);

    // Set it so that we dont see informative messages
    session.setDebug(false);

    // Create a new message
    MimeMessage msg = new MimeMessage(session);
    // With no argument the sender comes from the session's mail.from property set by the caller.
    msg.setFrom();

    // Fill message with data
    InternetAddress address[] = { new InternetAddress(to) };
    msg.setRecipients(Message.RecipientType.TO, address);
    msg.setSubject(subject);

    MimeBodyPart mbp1 = new MimeBodyPart();
    mbp1.setContent(orders, "text/xml");
    // The subject doubles as the attachment file name, so a subject like "Game_12.xml" is what
    // FetchClientEmail later checks for the "Game" prefix.
    mbp1.setFileName(subject);
    mbp1.setDisposition(Part.ATTACHMENT);
    // The receiving side requires this header to be present before it treats the part as game
    // data.
    mbp1.addHeader("SolteDor-PBEM", header);

    Multipart mp = new MimeMultipart();
    mp.addBodyPart(mbp1);
    msg.setContent(mp);
    msg.setSentDate(new Date());

    // Sends the message
    if (isSMTPAuthentication()) {
      // The choice follows the SMTP Authentication preference, not the mail.smtp.auth value in the
      // supplied properties, and the login uses the stored user name and password.
      Transport tr = session.getTransport("smtp");
      tr.connect(UserPreferences.getPreferences().getProperty("SMTP Host"),
		 UserPreferences.getPreferences().getProperty("Mail Username"),
		 UserPreferences.getPreferences().getProperty("Mail Password"));
      // Transport.send saves changes itself, but sendMessage does not, so headers such as
      // Message-ID and MIME types must be updated here first.
      msg.saveChanges();      // don't forget this
      tr.sendMessage(msg, msg.getAllRecipients());
      tr.close();
    } else {
      Transport.send(msg);
    }
  }

  public static void sendSimpleMail(String to, String subject, String content,
				    String header)
      throws MessagingException {
    // Mail properties
    Properties props = new Properties();
    props.setProperty("mail.smtp.host", UserPreferences.getPreferences()
        .getProperty("SMTP Host"));
    // The user name is a fixed label rather than the player's login, and the sender is the
    // SolteDor address.
    props.setProperty("mail.user", "SolteDor Game Master");
    props.setProperty("mail.from", UserPreferences.getPreferences().getProperty("SolteDor Email Address"));
    props.setProperty("mail.transport.protocol", "smtp");
    props.setProperty("mail.smtp.auth", UserPreferences.getPreferences().getProperty("SMTP Authentication"));
    sendSimpleMail(to, subject, content, header, props);
  }

  public static void sendSimpleMail(String to, String subject, String content,
      String header,Properties props) throws MessagingException {
    // Get a session
    Session session = Session.getInstance(props, null);

    // Set it so that we dont see informative messages
    session.setDebug(false);

    // Create a new message
    MimeMessage msg = new MimeMessage(session);
    msg.setFrom();

    // Fill message with data
    InternetAddress address[] = { new InternetAddress(to) };
    msg.setRecipients(Message.RecipientType.TO, address);
    msg.setSubject(subject);
    // The body is plain text with no attachment and no SolteDor-PBEM header, so FetchClientEmail
    // would not pick it up as game data.
    msg.setContent(content, "text/plain");
    msg.setSentDate(new Date());
    // Sends the message
    if (isSMTPAuthentication()) {
      Transport tr = session.getTransport("smtp");
      tr.connect(UserPreferences.getPreferences().getProperty("SMTP Host"),
		 UserPreferences.getPreferences().getProperty("Mail Username"),
		 UserPreferences.getPreferences().getProperty("Mail Password"));
      msg.saveChanges();      // don't forget this
      tr.sendMessage(msg, msg.getAllRecipients());
      tr.close();
    } else {
      Transport.send(msg);
    }
  }

  /**
   * Sends one plain-text message to every address in to, using replyTo as the only reply address.
   */
  public static void sendMultipleMail(String[] to, String replyTo, 
				      String subject, String content,
				      String header) throws MessagingException {
    // Mail properties
    Properties props = new Properties();
    props.setProperty("mail.smtp.host", UserPreferences.getPreferences()
        .getProperty("SMTP Host"));
    props.setProperty("mail.user", "SolteDor Game Master");
    props.setProperty("mail.from", UserPreferences.getPreferences().getProperty("SolteDor Email Address"));
    props.setProperty("mail.transport.protocol", "smtp");
    
    // Get a session
    Session session = Session.getInstance(props, null);

    // Set it so that we dont see informative messages
    session.setDebug(false);

    // Create a new message
    MimeMessage msg = new MimeMessage(session);
    msg.setFrom();
  
    //Fill with message...
    InternetAddress[] address = new InternetAddress[to.length];
    InternetAddress[] replyAddress = new InternetAddress[1];
    for (int i=0;i<to.length;i++){
      address[i] = new InternetAddress(to[i]);
    }
    replyAddress[0] = new InternetAddress(replyTo);
    // Recipients go in BCC so no recipient sees the other addresses.
    msg.setRecipients(Message.RecipientType.BCC, address);
    msg.setReplyTo(replyAddress);
    msg.setSubject(subject);
    msg.setContent(content,"text/plain");
    msg.setSentDate(new Date());
    // Sends the message
    if (isSMTPAuthentication()) {
      Transport tr = session.getTransport("smtp");
      tr.connect(UserPreferences.getPreferences().getProperty("SMTP Host"),
		 UserPreferences.getPreferences().getProperty("Mail Username"),
		 UserPreferences.getPreferences().getProperty("Mail Password"));
      msg.saveChanges();      // don't forget this
      tr.sendMessage(msg, msg.getAllRecipients());
      tr.close();
    } else {
      Transport.send(msg);
    }
  }

  /**
   * Mails every regular file in the outgoing games directory to the SolteDor address and builds a
   * summary naming each file sent or failed.
   */
  public static String sendGamesToServer() {
    File dir = new File(UserPreferences.getPreferences().getProperty(
        "Outgoing Games Directory"));
    File sentGamesDirectory = new File(dir, "SentGames");
    String message = "No game files sent to the Server.";
    String sep = System.getProperty("line.separator");
    String indent = "      ";
    boolean found = false;
    // Creating both directories first lets a fresh install run without errors; SentGames itself is
    // skipped below because only regular files are mailed.
    dir.mkdirs();
    sentGamesDirectory.mkdirs();
    File games[] = dir.listFiles();
    String emailAddress = UserPreferences.getPreferences().getProperty("SolteDor Email Address");
    
    for (int i = 0; i < games.length; i++) {
      if (games[i].isFile()) {
        StringBuffer buffer = new StringBuffer();
        BufferedReader fis;
        try {
          fis = new BufferedReader(new FileReader(games[i]));
          String s;
          // Lines are rejoined with "\n", so the mailed text always uses that line ending whatever
          // the file held.
          while ((s=fis.readLine())!=null) {
            buffer.append(s+"\n");
          }
          fis.close();
        } catch (IOException e) {
          message = "Error reading " + games[i].getName() + " for mailing.";
          e.printStackTrace();
          // A read error stops the whole run; files mailed earlier in the loop stay sent and
          // moved.
          return message;
        }
        try {
          if (!found) {
            message = "Game files sent to the SolteDor server " +
            emailAddress;
            found = true;
          }
          boolean fromServer = false;
          // The file name becomes both subject and attachment name, and "Server Game Turn" is the
          // header value.
          sendMail(emailAddress, games[i].getName(), buffer.toString(),
              "Server Game Turn",fromServer);
          message = message + sep + indent + games[i].getName();
          // Move file to sentGamesDirectory
          File sentFile = new File(sentGamesDirectory, games[i].getName());
          // An earlier copy with the same name is removed so the rename into SentGames can take
          // its place.
          if (sentFile.exists()) {
            sentFile.delete();
          }
          games[i].renameTo(sentFile);
        } catch (Exception e) {
          // A send failure is noted and the loop goes on; the file stays in the outgoing directory
          // for the next run.
          message = message + sep + indent + "Email error sending "
              + games[i].getName();
          System.err.println("Failure to send e-mail!");
        }
      }
    }
    return message;
  }
  
  /**
   * Same steps as sendGamesToServer for one chosen file; a null argument or one that is not a
   * regular file returns the "No game file sent" text unchanged.
   */
  public static String sendGameToServer(File theOrders) {
    File dir = new File(UserPreferences.getPreferences().getProperty(
        "Outgoing Games Directory"));
    File sentGamesDirectory = new File(dir, "SentGames");
    String message = "No game file sent to the Server.";
    String sep = System.getProperty("line.separator");
    String indent = "      ";
    boolean found = false;
    dir.mkdirs();
    sentGamesDirectory.mkdirs();
    String emailAddress = UserPreferences.getPreferences().getProperty("SolteDor Email Address");
    
    if (theOrders!=null) {
      if (theOrders.isFile()) {
        StringBuffer buffer = new StringBuffer();
        BufferedReader fis;
        try {
          fis = new BufferedReader(new FileReader(theOrders));
          String s;
          while ((s=fis.readLine())!=null) {
            buffer.append(s+"\n");
          }
          fis.close();
        } catch (IOException e) {
          message = "Error reading " + theOrders.getName() + " for mailing.";
          e.printStackTrace();
          return message;
        }
        try {
          if (!found) {
            message = "Game file sent to the SolteDor server " +
                emailAddress;
            found = true;
          }
          boolean fromServer = false;
          sendMail(emailAddress, theOrders.getName(), buffer.toString(),
		   "Server Game Turn",fromServer);
          message = message + sep + indent + theOrders.getName();
          // Move file to sentGamesDirectory
          File sentFile = new File(sentGamesDirectory, theOrders.getName());
          if (sentFile.exists()) {
            sentFile.delete();
          }
          theOrders.renameTo(sentFile);
        } catch (Exception e) {
          message = message + sep + indent + "Email error sending "
              + theOrders.getName();
          System.err.println("Failure to send e-mail!");
        }
      }
    }
    return message;
  }

  /**
   * Sends the file at zipFile as one attachment, named after the file's last path element and
   * typed by the FileDataSource lookup.
   */
  public static void sendZipFile(String to, String subject, String zipFile, String header) throws MessagingException {
    // Mail properties
    Properties props = new Properties();
    props.setProperty("mail.smtp.host", UserPreferences.getPreferences()
        .getProperty("SMTP Host"));
    props.setProperty("mail.user", "SolteDor Game Master");
    props.setProperty("mail.from", UserPreferences.getPreferences().getProperty("SolteDor Email Address"));
    props.setProperty("mail.transport.protocol", "smtp");
    props.setProperty("mail.smtp.auth",
		      UserPreferences.getPreferences().getProperty("SMTP Authentication"));
		   
    // Get a session
    Session session = Session.getInstance(props, null);

    // Set it so that we dont see informative messages
    session.setDebug(false);

    // Create a new message
    MimeMessage msg = new MimeMessage(session);
    msg.setFrom();

    // Fill message with data
    InternetAddress address[] = { new InternetAddress(to) };
    msg.setRecipients(Message.RecipientType.TO, address);
    msg.setSubject(subject);
    MimeBodyPart mbp1 = new MimeBodyPart(); 
    FileDataSource fds = new FileDataSource(zipFile);
    mbp1.setDataHandler(new DataHandler(fds)); 
    mbp1.setFileName(fds.getName()); 
    mbp1.setDisposition(Part.ATTACHMENT);
    mbp1.addHeader("SolteDor-PBEM", header);
    
    Multipart mp = new MimeMultipart();
    mp.addBodyPart(mbp1);
    msg.setContent(mp);
    msg.setSentDate(new Date());
    // Sends the message
    if (isSMTPAuthentication()) {
      Transport tr = session.getTransport("smtp");
      tr.connect(UserPreferences.getPreferences().getProperty("SMTP Host"),
		 UserPreferences.getPreferences().getProperty("Mail Username"),
		 UserPreferences.getPreferences().getProperty("Mail Password"));
      msg.saveChanges();      // don't forget this
      tr.sendMessage(msg, msg.getAllRecipients());
      tr.close();
    } else {
      Transport.send(msg);
    }
  }
  
  /**
   * Only the exact lowercase string "true" enables login, unlike the case-insensitive
   * Boolean.valueOf used for mail.smtp.auth handling elsewhere.
   */
  private static boolean isSMTPAuthentication() {
    String test = UserPreferences.getPreferences().getProperty("SMTP Authentication");
    if (test.equals("true")) {
      return true;
    } else
      return false;
  }
}
