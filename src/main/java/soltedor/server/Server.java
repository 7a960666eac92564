/*
 * Polls a mail folder on a timer and turns each message's file attachments into game files under a
 * post-office directory. It acknowledges each saved file by mail and then runs every game whose
 * directory changed. main loads the properties and the authorized-starter map into static fields
 * before scheduling one Server instance, so every later call depends on that order. Each run calls
 * fetchMailAndProcess, which sends every message's content through processContent; that method
 * walks the MIME parts recursively and fills a filename-to-text map, which is then written to
 * disk. Messages are flagged DELETED whether or not they held a usable file, and the flag takes
 * effect when the folder is closed with expunge.
 */
package soltedor.server;

import com.sun.mail.util.BASE64DecoderStream;
import com.sun.mail.util.QPDecoderStream;
import javax.mail.util.SharedByteArrayInputStream;

import soltedor.mailman.MailToServer;
import soltedor.std.GameMaster;
import soltedor.util.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.AddressException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.search.AndTerm;
import javax.mail.search.FlagTerm;
import javax.mail.search.HeaderTerm;

//-----------------------------------------------------------------------
//    Class     : Server
//
//    Purpose   : Fetches messages from the remote mailbox and then makes
//                sure the messages look like VALID soltedor game turns.  
//                If they do, the orders/turn files are placed in the assigned 
//                Post Office directory.
//
//    Notes     : Reads the remote mailbox specified in the property file.
// 
//-----------------------------------------------------------------------
public class Server extends TimerTask {

  /**
   * Number of timer runs so far; run tests it modulo the two check intervals to space out periodic
   * work.
   */
  private static int counter = 0;
  /**
   * Running total of messages seen across all runs, printed after each fetch as
   * "counter.messageCount".
   */
  private static int messageCount = 0;
  /**
   * The deadline check fires when counter % 120 == 6, that is on runs 6, 126, 246 and so on.
   */
  private static int deadlineCheck = 120;
  /**
   * The completion check fires when counter % 60 == 2, that is on runs 2, 62, 122 and so on.
   */
  private static int completionCheck = 60;
  /**
   * Set once by main from the "debug" property; processContent reads both this field and
   * debugMode().
   */
  private static boolean debug = false;
  private static String sep = System.getProperty("line.separator");
  /**
   * Filled once by loadPropertiesFile before the timer starts; mail, directory, interval and
   * password settings are all read from it.
   */
  public static Properties props = new Properties();
  
  /**
   * Supplies the address that exception reports and new-game acknowledgements are sent to.
   */
  private static GameMaster gm = new GameMaster();
  /**
   * Keys are compared against a lowercased bare sender address in isANewStart, so an entry can
   * match only if its address is written in lowercase.
   */
  private static HashMap authStarters = new HashMap(); 
  /**
   * Relative path, resolved against the process working directory.
   */
  private static String startersFile = "starters.txt";

  //-----------------------------------------------------------------------
  // Start SolteDor PBEM Server
  //-----------------------------------------------------------------------
  public static void main(String[] args) {
    // Exactly one argument is accepted: the path of the property file.
    if ((args.length != 1)) {
      System.err.println("Usage: soltedor.server.Server <props>");
      System.exit(1);
    }

    // Read the properties and debug flag
    loadPropertiesFile(args[0]);
    // Only the exact string "true" turns debug on; any other value or a missing property leaves it
    // off.
    String debugMe = props.getProperty("debug");
    if (debugMe != null && debugMe.equals("true")) {
      debug = true;
    }
    
    // Read the authorized game starters list
    authStarters = loadAuthorizedGameStarters(startersFile);
    
    // Fetch mail every interval
    Server s = new Server();
    // The Timer runs the task on its own non-daemon thread, which keeps the process alive after
    // main returns.
    Timer timer = new Timer();
    // FetchInterval is the number of milliseconds between runs; if the property is missing,
    // parseLong throws NumberFormatException.
    long period = Long.parseLong(props.getProperty("FetchInterval"));
    // A delay of 0 makes the first fetch happen at once. All runs share the single timer thread,
    // so two runs never overlap.
    timer.schedule(s, 0, period);

  }

  //-----------------------------------------------------------------------
  // Called every timer sequence
  //-----------------------------------------------------------------------
  @Override
  public void run() {
    // Incremented before the checks, so the first run sees counter 1.
    counter++;

    // Fetch mail and process
    try {
      // Any exception from the fetch is printed and mailed to the game master, and the periodic
      // checks below still run in the same tick.
      fetchMailAndProcess();
    } catch (Exception e) {
      e.printStackTrace();
      try {
        StringBuffer sb = new StringBuffer();
        sb.append(e.toString()).append(sep).append(sep);
        sb.append(StringUtils.traceToString(e));
        // If sending the report also fails, that failure is only printed.
        MailToServer.sendSimpleMail(gm.getEmail(), "SolteDor Server Exception", sb.toString(), "Server error");
      } catch (MessagingException me) {
        me.printStackTrace();
        System.out.println("We're really hosed");
      }
    }

    // Check to see if any games have completed
    if (counter % completionCheck == 2) {
      System.out.println("-------- Completion check ----------");
      ProcessFinishGame.execute();
    }

    // Check game deadlines
    if (counter % deadlineCheck == 6) {
      System.out.println("---------- Deadline check ----------");
      ProcessDeadline.execute();
    }

  }

  //-----------------------------------------------------------------------
  // Fetch all turns and general mail from the specific mail server as 
  // indicated in the property file.
  //-----------------------------------------------------------------------
  public void fetchMailAndProcess() throws Exception {
    // One timestamp is taken per run; it is used both for the log line and for every
    // acknowledgement sent in this run.
    Calendar currentTime = Calendar.getInstance();

    boolean didSomeWork = false;

    //---------- Open remote mailbox
    Session session = Session.getDefaultInstance(props, null);
    Store store = session.getStore();

    // Specifies which protocol and remote service to connect to
    String protocol = props.getProperty("mail.store.protocol");
    // Key names are built from the protocol; for example, protocol "imap" reads mail.imap.host,
    // mail.imap.user, mail.imap.password and mail.imap.folder.
    String host = props.getProperty("mail." + protocol + ".host");
    String user = props.getProperty("mail." + protocol + ".user");
    String password = props.getProperty("mail." + protocol + ".password");
    String fName = props.getProperty("mail." + protocol + ".folder");

    // Connect, get the specific folder from the store and open
    // the remote resource
    store.connect(host, user, password);
    // Starts as null so the finally block can tell whether a folder was ever obtained.
    Folder folder = null;
    try {
    folder = store.getDefaultFolder();
    folder = folder.getFolder(fName);
    // READ_WRITE is required so that DELETED flags can be set and expunged when the folder is
    // closed.
    folder.open(Folder.READ_WRITE);

    // Search for messages that match the search term(s)
    Flags flags = new Flags();
    flags.add(Flags.Flag.FLAGGED);
    FlagTerm flagterm = new FlagTerm(flags, false);
    HeaderTerm headerterm = new HeaderTerm("SolteDor-PBEM", "Client");
    new AndTerm(flagterm, headerterm);
    Message message[] = folder.search(headerterm);

    // Fetch all the messages regardless of searching
    message = folder.getMessages();
    System.out.print(currentTime.getTime().toString());
    if (message.length == 1) {
      System.out.print("  Found: " + message.length + " Message ");
    } else {
      System.out.print("  Found: " + message.length + " Messages");
    }
    messageCount += message.length;
    System.out.println(" - " + counter + "." + messageCount);

    Address from[];
    String replyTo = "";
    Object messageContent = null;
    String messageSubject = "bogus";
    HashMap games = null;
    boolean newGame = false;
    String gameDirectory = "";
    boolean saved = true;
    // Holds the game directory names written during this run; a set, so a game touched by several
    // messages is processed only once.
    HashSet modifiedGames = new HashSet();

    //---------- Loop through all of the appropriate messages
    for (int i = 0; i < message.length; i++) {
      // Set as soon as the folder holds any message, even if every message is later rejected.
      didSomeWork = true;
      // All per-message state is reset here so that values from the previous message do not carry
      // over.
      newGame = false;
      gameDirectory = "";
      replyTo = "";
      games = new HashMap();
      saved = true;
      messageSubject = "bogus";
      messageContent = null;

      //---------- Get the sender
      try {
        from = message[i].getFrom();
        // A message without a From address is deleted without further processing.
        if (from == null || from.length == 0) {
          System.out.println("    Message has no sender");
          message[i].setFlag(Flags.Flag.DELETED, true);
          continue;
        }
        // Only the first sender is used. Its toString may include a display name such as "Name
        // <a@b>", and this full string is the address that replies go to.
        replyTo = from[0].toString();

        if (from[0] != null) {
          System.out.println("    Receiving message from " + from[0]);
        }

      } catch (AddressException ae) {
        messageSubject = "bogus";
        messageContent = null;
        message[i].setFlag(Flags.Flag.DELETED, true);
        mailException(ae);
        continue;
      }

      //---------- Get message subject/content
      try {
        // If the subject or content cannot be read, the message is deleted and the exception is
        // mailed to the game master.
        messageSubject = message[i].getSubject();
        messageContent = message[i].getContent();
      } catch (Exception e) {
        messageSubject = "bogus";
        messageContent = null;
        message[i].setFlag(Flags.Flag.DELETED, true);
        mailException(e);
        continue;
      }

      //---------- Look for query and process if found
      ProcessQuery.execute(replyTo, messageSubject, messageContent);

      //---------- Process the message
      boolean processAGame = true;
      try {
        // processContent fills games with filename-to-contents entries; a false result skips the
        // whole write and acknowledge step.
        processAGame = processContent(replyTo, messageSubject, messageContent, games);
      } catch (Exception e) {
        messageSubject = "bogus";
        messageContent = null;
        message[i].setFlag(Flags.Flag.DELETED, true);
        mailException(e);
        continue;
      }

      //---------- Write out the file (if there was one)
      if (processAGame) {
        Iterator keys = games.keySet().iterator();
        while (keys.hasNext()) {
          String filename = (String) keys.next();
          String contents = (String) games.get(filename);
          // The game directory is the text before the first underscore; for example,
          // "Game12_3_MOrders.xml" gives "Game12".
          StringTokenizer st = new StringTokenizer(filename, "_", false);
          gameDirectory = st.nextToken();
          // A name with no underscore returns itself as the token, which marks a new-game file;
          // its directory is then the text before the first dot, so "Game12.xml" gives "Game12".
          if (gameDirectory.equals(filename)) {
            st = new StringTokenizer(filename, ".", false);
            gameDirectory = st.nextToken();
            newGame = true;
          }

          // Every game directory is resolved under PostOfficeDirectory.
          File directory = new File(props.getProperty("PostOfficeDirectory"), gameDirectory);
          try {
            if (newGame) {
              // Only new-game files create a directory; an orders file for a directory that does
              // not exist is skipped with no acknowledgement.
              directory.mkdirs();
            }
            if (!directory.exists()) {
              System.out.println("   Non-existant game!");
              continue;
            }
            File gamefile = new File(directory, filename);
            // FileWriter replaces any existing file of the same name, so orders sent again for the
            // same turn overwrite the earlier ones.
            PrintWriter fout = new PrintWriter(new BufferedWriter(new FileWriter(gamefile)));
            fout.print(contents);
            fout.close();

            // The game is recorded only after a successful write, so a failed save does not
            // trigger a game run for it.
            modifiedGames.add(gameDirectory);
            saved = true;
          } catch (Exception e) {
            // On a failed write the exception is mailed and no acknowledgement is sent for this
            // file.
            System.out.println("   Failed to save message");
            saved = false;
            mailException(e);
            continue;
          }

          // Send an e-mail to the originator
          String subject = "SolteDor: " + gameDirectory;
          String rc = "";
          String timeStamp = currentTime.getTime().toString();

          if (newGame) {
            // A new-game acknowledgement goes to the game master instead of the sender.
            replyTo = gm.getEmail();
            rc += "\n";
            rc += "A new game message for " + gameDirectory;
            rc += " has been received at " + timeStamp + ".";
          } else {
            // st is still the underscore tokenizer here, so its next token is the second segment;
            // for "Game12_3_MOrders.xml" that is "3".
            String gameTurn = st.nextToken();
            rc += "Your ";
            // Any name containing "MOrders" is reported as movement orders; every other name is
            // reported as combat orders.
            if (filename.indexOf("MOrders") != -1) {
              rc += "movement ";
            } else {
              rc += "combat ";
            }
            rc += "orders for " + gameTurn;
            rc += " have been received at " + timeStamp + ".";

            File checkDir = new File(props.getProperty("PostOfficeDirectory"), gameDirectory);
            // The reply lists what the game is still waiting on, read from its post-office
            // directory, followed by the query help text.
            rc += sep + sep + ProcessGame.waitingOn(checkDir);
            rc += ServerQuery.helpMessage();

          }

          MailToServer.sendSimpleMail(replyTo, subject, rc, "Server acknowledgement");
        }
      }

      // Delete the message
      message[i].setFlag(Flags.Flag.DELETED, true);
    }

    // Process all games whose files were modified in the post office
    Iterator modifiedGame = modifiedGames.iterator();
    boolean runGames = false;
    while (modifiedGame.hasNext()) {
      runGames = true;
      String s = (String) modifiedGame.next();
      System.out.println(sep + sep + "Processing: " + s);
      File directory = new File(props.getProperty("PostOfficeDirectory"), s);
      ProcessGame.process(directory);
    }

    // Passing true expunges the messages flagged DELETED above; the finally block then sees a
    // closed folder and closes only the store.
    folder.close(true); // This closes the mailbox, but with a TRUE argument,
    // should also delete previously flagged items.

    if (didSomeWork) {
      System.out.println("    Sleeping...");
    }
    } finally {
      // On an exception the folder is closed with false, which does not expunge, so the DELETED
      // flags set in this run are not applied by this close.
      if (folder != null && folder.isOpen()) {
        folder.close(false);
      }
      store.close();
    }
  }

  //-----------------------------------------------------------------------
  // Process message content, collecting any attached game files
  //-----------------------------------------------------------------------
  public static boolean processContent(
          String sender,
          String subject,
          Object o,
          HashMap games)
          throws Exception {
    // Recursive walk over message content. Multipart content visits every part. A body part whose
    // file name begins with "GAME" and passes the sender checks is read as text into games under
    // its (possibly renamed) file name. Any other content returns false.
    String newStart = "New SolteDor game request";
    String signUp = "infobot@signup.example";
    String start = "new game";
    int gameId = 0;
    boolean autoStart = false;
    boolean processed = false;
    boolean result = false;
    String[] headers = {"SolteDor-PBEM"};

    // debugMode() reads the property again on every call, whereas the debug field was fixed at
    // startup.
    if (debugMode()) {
      System.out.println(o.getClass().getName());
    }

    //---------- Recurse through content until an actual file is found.
    if (o instanceof MimeMultipart) {
      MimeMultipart mmp = (MimeMultipart) o;
      if (debugMode()) {
        System.out.println("Found MimeMultiPart: Count = " + mmp.getCount());
      }
      int count = mmp.getCount();
      // Every part is visited even after one succeeds; the result is true if any part reported a
      // file.
      for (int i = 0; i < count; i++) {
        result = processContent(sender, subject, mmp.getBodyPart(i), games);
        if (result) {
          processed = true;
        }
      }
      return processed;

    } else if (o instanceof MimeBodyPart) {
      MimeBodyPart mbp = (MimeBodyPart) o;
      // The disposition is only printed; it plays no part in deciding whether a part is a file.
      String disp = mbp.getDisposition();
      String filename = mbp.getFileName();

      if (debugMode()) {
        System.out.println("Found MimeBodyPart: " + mbp.getContentType());
        System.out.println("      File:         " + filename);
        System.out.println("      Disp:         " + disp);
      }

      //---------------------------------------
      //---------- Process the file -----------
      //---------------------------------------
      // Check the mime types
      if ((!mbp.isMimeType("text/xml") && !mbp.isMimeType("application/octet"))
              && debug) {
        System.out.println("Wrong Mime type");
      }

      // Check to see if this is a file at all
      if (filename == null) {
        if (debugMode()) {
          System.out.println("No file attached");
        }
        return processed;
      }

      // Strip off any directories
      if ((filename.indexOf("/") != -1) || (filename.indexOf("\\") != -1)) {
        StringTokenizer sd = new StringTokenizer(filename, "\\/");
        while (sd.hasMoreTokens()) {
          filename = sd.nextToken();
        }
      }
      if (debugMode()) {
        System.out.println("      File2:        " + filename);
      }

      // Check for game prefix
      String search = filename.toUpperCase();
      // The name must start with "GAME" in any case, so "game5.xml" passes and "myGame5.xml" does
      // not.
      if (search.indexOf("GAME") != 0) {
        System.out.println("No Game ID");
        return processed;
      }

      // Check for automatic game start
      boolean starterNewStart = isANewStart(sender, subject);
      // On an automatic start, the attached file name is replaced by Game<n>.xml. The number is
      // read before it is incremented, so the next start receives n+1.
      if (starterNewStart) {
        gameId = AutomaticGameStart.getGameNumber();
        String gameName = new String("Game" + gameId);
        filename = gameName + ".xml";
        System.out.println("::: Automatic start process");
        System.out.println("::: Sender:   " + sender);
        System.out.println("::: Subject:  " + subject);
        System.out.println("::: Game:     " + gameName);
        System.out.println();
        AutomaticGameStart.incrementGameNumber();
        autoStart = true;
      } // Check for valid game sender
      else {
        // Names without an underscore would create a new game, so the subject must contain
        // server.password. For example, "Game7.xml" needs the password, while
        // "Game7_4_COrders.xml" does not.
        StringTokenizer gst = new StringTokenizer(filename, "_", false);
        String gameName = gst.nextToken();
        String password = props.getProperty("server.password");

        if (gameName.equals(filename)) {
          System.out.println();
          System.out.println("::: Subject:  " + subject);
          System.out.println("::: Game:     " + gameName);
          System.out.println();
          if (subject.indexOf(password) == -1) {
            System.out.println("Password not found");
            System.out.println();
            return processed;
          }
        }

      }

      //---------- This section saves the files ----------

      //---------- Regular text file
      Object o1 = mbp.getContent();
      if (debug) {
        System.out.println(o1.getClass().getName());
      }
      if (mbp.getContent() instanceof String) {
        System.out.println("    Found File: " + filename);

        StringTokenizer st = new StringTokenizer(filename, "_", false);
        if (!st.hasMoreTokens()) {
          return processed;
        }
        if (autoStart) {
          // Contents of an automatic start are passed through gameFilter together with the newly
          // assigned game number.
          StringBuffer orig = new StringBuffer((String) mbp.getContent());
          String filter = AutomaticGameStart.gameFilter(gameId, orig);
          games.put(filename, filter);
        } else {
          games.put(filename, (String) mbp.getContent());
        }

      } //---------- Quoted printable file
      else if (mbp.getContent() instanceof QPDecoderStream) {
        System.out.println("    Found File: " + filename);

        StringTokenizer st = new StringTokenizer(filename, "_", false);
        if (!st.hasMoreTokens()) {
          return processed;
        }

        // Read bytes into the file.
        int b = 0;
        int i = 0;
        int cap = 1000;
        StringBuffer sb = new StringBuffer(cap);
        QPDecoderStream qp = (QPDecoderStream) mbp.getContent();
        try {
          while ((b = qp.read()) != -1) {
            sb.append((char) b);
            i++;
            if (i == cap - 1) {
              cap *= 2;
              sb.ensureCapacity(cap);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
          throw e;
        }
        if (autoStart) {
          String filter = AutomaticGameStart.gameFilter(gameId, sb);
          games.put(filename, filter);
        } else {
          games.put(filename, sb.toString());
        }

      } //---------- Shared byte array file
      else if (mbp.getContent() instanceof SharedByteArrayInputStream) {
        System.out.println("    Found File: " + filename);

        StringTokenizer st = new StringTokenizer(filename, "_", false);
        if (!st.hasMoreTokens()) {
          return processed;
        }
        // Read bytes into the file.
        int b = 0;
        int i = 0;
        int cap = 1000;
        StringBuffer sb = new StringBuffer(cap);
        SharedByteArrayInputStream is = (SharedByteArrayInputStream) mbp.getContent();
        try {
          while ((b = is.read()) != -1) {
            sb.append((char) b);
            i++;
            if (i == cap - 1) {
              cap *= 2;
              sb.ensureCapacity(cap);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
          throw e;
        }

        if (autoStart) {
          String filter = AutomaticGameStart.gameFilter(gameId, sb);
          games.put(filename, filter);
        } else {
          games.put(filename, sb.toString());
        }

      } //---------- base 64 encoded file
      else if (mbp.getContent() instanceof BASE64DecoderStream) {
        System.out.println("    Found File: " + filename);

        StringTokenizer st = new StringTokenizer(filename, "_", false);
        if (!st.hasMoreTokens()) {
          return processed;
        }
        // Read bytes into the file.
        int b = 0;
        int i = 0;
        int cap = 1000;
        StringBuffer sb = new StringBuffer(cap);
        BASE64DecoderStream is = (BASE64DecoderStream) mbp.getContent();
        try {
          while ((b = is.read()) != -1) {
            sb.append((char) b);
            i++;
            if (i == cap - 1) {
              cap *= 2;
              sb.ensureCapacity(cap);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
          throw e;
        }
        if (autoStart) {
          String filter = AutomaticGameStart.gameFilter(gameId, sb);
          games.put(filename, filter);
        } else {
          games.put(filename, sb.toString());
        }

      }
      // Reached by any part that passed the name and sender checks, even if its content type
      // matched none of the branches above.
      processed = true;

      return processed;
    }

    // Content that is neither a multipart nor a body part, such as the plain string of a
    // single-part message, holds no file.
    return false;
  }

  //-----------------------------------------------------------------------
  // Loads the file specified by filename into the property object 'props'
  //-----------------------------------------------------------------------
  public static void loadPropertiesFile(String filename) {
    // A missing or unreadable property file ends the process with status 1.
    File propFile = new File(filename);
    try {
      props.load(new FileInputStream(propFile));
    } catch (Exception e) {
      System.out.println("Failure to load SolteDor Server property file!");
      e.printStackTrace();
      System.exit(1);
    }
  }

  //--------------------------------------------------------------------
  // Loads authorized starters from a text file: 
  //   <email address> <password>
  //--------------------------------------------------------------------
  public static HashMap loadAuthorizedGameStarters(String filename) {
    // Returns an empty map when the file cannot be opened, because FileNotFoundException is caught
    // as an IOException.
    File starterFile = new File(filename);
    FileReader fr = null;
    BufferedReader br = null;
    // Starts non-null so the loop body runs at least once.
    String input = " ";
    String address = null;
    String password = null;
    StringTokenizer st = null;
    HashMap starters = new HashMap();

    System.out.println("Load authorized starter file");

    try {
      fr = new FileReader(starterFile);
      br = new BufferedReader(fr);
      while (input != null) {
        input = br.readLine();

        // End loop
        if (input == null) {
          break;
        }

        // Skip blank lines
        if (input.length() == 0) {
          continue;
        }

        // Get e-mail address and password
        st = new StringTokenizer(input);
        // Each line must hold an address and a password separated by whitespace; extra tokens are
        // ignored, and a repeated address replaces its earlier password.
        address = st.nextToken();
        password = st.nextToken();
        System.out.println("   Authorized starter: " + address);
        starters.put(address, password);
      }
      br.close();
      System.out.println();
    } catch (IOException io) {
      // Entries read before the error are still returned.
      System.err.println("IO Exception!");
    }
    return starters;
  }

  //--------------------------------------------------------------------
  // Returns a property object 'props' of properly loaded soltedor host 
  // properties during init.
  //--------------------------------------------------------------------
  public static Properties getProperties() {
    // Returns the shared object itself, so changes made by callers are seen by the server.
    return props;
  }

  //-----------------------------------------------------------------------
  // Is program in debug mode?
  //-----------------------------------------------------------------------
  public static boolean debugMode() {
    String debugMe = props.getProperty("debug");
    if (debugMe != null && debugMe.equals("true")) {
      return true;
    }
    return false;
  }

  //-----------------------------------------------------------------------
  // Mail the exception to the game master
  //-----------------------------------------------------------------------
  public static void mailException(Exception e) {
    // Prints the trace locally and then mails the exception text and trace to the game master; a
    // failed send is only printed.
    e.printStackTrace();
    try {
      StringBuffer sb = new StringBuffer();
      sb.append(e.toString()).append(sep).append(sep);
      sb.append(StringUtils.traceToString(e));
      MailToServer.sendSimpleMail(gm.getEmail(), "SolteDor Server Exception", sb.toString(), "Server error");
    } catch (MessagingException me) {
      me.printStackTrace();
      System.out.println("We're really hosed");
    }
  }

  //-----------------------------------------------------------------------
  // Check to see if this is an automatic game start
  //-----------------------------------------------------------------------
  public static boolean isANewStart(String sender, String subject) {
    // Two routes lead to an automatic start. The first is an exact, case-sensitive sender and
    // subject pair that needs no password. The second is an authorized sender whose lowercased
    // subject contains both "new game" and that sender's password.
    String newStart = "New SolteDor game request";
    String signUp = "infobot@signup.example";
    String start = "new game";
    if (sender == null || subject == null) {
      return false;
    }

    // Automatic infobot process?
    if (sender.equals(signUp) && subject.equals(newStart)) {
      return true;
    }

    sender = sender.toLowerCase();
    sender = cullEMailAddress(sender);
    subject = subject.toLowerCase();

    // The subject line is correct???
    if (subject.indexOf(start) == -1) {
      return false;
    }

    // Is the sender authorized???
    if (!authStarters.containsKey(sender)) {
      return false;
    }

    // Is the password correct?
    String password = (String) authStarters.get(sender);
    // Both sides are lowercased; for example, a stored password "Secret1" matches the subject "new
    // game secret1".
    if (subject.indexOf(password.toLowerCase()) == -1) {
      return false;
    }

    return true;
  }

  //-----------------------------------------------------------------------
  // Extracts the bare e-mail address from a sender string
  //-----------------------------------------------------------------------
  static String cullEMailAddress(String address) {
    String result = " ";
    StringTokenizer st = new StringTokenizer(address);
    boolean found = false;
    while (!found && st.hasMoreTokens()) {
      String token = st.nextToken();
      if (token.indexOf("@") == -1) {
        continue;
      }
      found = true;
      token = token.replace('<', ' ');
      token = token.replace('>', ' ');
      result = token.trim();
    }

    return result;
  }
} // end of Server class definition
