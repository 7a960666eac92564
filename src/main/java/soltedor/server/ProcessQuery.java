/*
 * Reads the subject of an emailed query, picks one command by searching for keywords in it, and
 * answers by mail or acts on game directories under the post office directory. The sender's
 * address decides whether the game master commands are reachable; HELP, STATUS and RESEND are open
 * to anyone. Keywords are found as substrings of the upper-cased subject, so where one keyword
 * contains another the longer one is excluded or tested first. Game ids come from the subject,
 * must contain "Game", and name a directory directly under the post office; FORCE, COMPLETE,
 * INACTIVATE and REACTIVATE also need the server password somewhere in the subject.
 */
package soltedor.server;

import soltedor.mailman.MailToServer;
import soltedor.std.GameMaster;
import soltedor.std.Player;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * This program parses Queries sent by email to the server and processes
 * the request.
 */
public class ProcessQuery
{
  /**
   * Command keywords are matched against the upper-cased subject, but GAME is matched
   * case-sensitively against parsed game ids and directory names.
   */
  static final String GAME = "Game";
  static final String HELP = "HELP";
  static final String STATUS = "STATUS";
  static final String RESEND = "RESEND";
  static final String ACTIVE = "ALLGAMES";
  static final String ALLSTATUS = "ALLSTATUS";
  static final String FORCE = "FORCE";
  static final String RESENDALL = "RESENDALL";
  static final String COMPLETE = "COMPLETE";
  static final String INACTIVATE = "INACTIVATE";
  static final String REACTIVATE = "REACTIVATE";
  static final String ALLPLAYERS = "ALLPLAYERS";
  static final String MAILPLAYERS = "MAILPLAYERS";
  static final String BACKUP = "BACKUP";
  static final String BACKUPALL = "BACKUPALL";
  /**
   * Names of subdirectories of the post office that hold finished and inactive games, kept apart
   * from the active game directories.
   */
  static final String COMPLETED_GAMES = "CompletedGames";
  static final String INACTIVE_GAMES = "InactiveGames";

  /**
   * Handles one message; contents is read only by MAILPLAYERS, which uses its toString() as the
   * mail body.
   */
  public static void execute(String replyTo, String subject, Object contents)
  {
    GameMaster gm = new GameMaster();
    boolean isGameMaster = false;
    String gameId = "";

    //Grab the settings from the server properties
    String postOffice = Server.props.getProperty("PostOfficeDirectory");
      String sep = System.getProperty("line.separator");
      // The password masks the logged subject and gates the destructive game master commands,
      // which pass when it appears anywhere in the subject.
      String password = Server.props.getProperty("server.password");

      String gmAddress = Server.props.getProperty("mail.replyto");

    // Computed from the sender address before the subject is checked, so it is ready for both the
    // log prefix and the branch choice.
    isGameMaster = gm.isGameMaster(replyTo);

    if (subject == null)
      return;

    //Subjects naming an xml file are not queries
    if (subject.indexOf(".xml") != -1){
      return;
    }

    //Keep the password out of the log
    String logSubject = subject;
    // Skipped when no password is set; replace() masks every occurrence, not just the first.
    if ((password != null) && (password.length() > 0))
      logSubject = subject.replace(password, "****");

    // "###" marks messages from the game master in the log and ":::" marks everyone else.
    if (isGameMaster)
      System.out.println("### Command from " + replyTo + " " + logSubject);
    else
      System.out.println("::: Command from " + replyTo + " " + logSubject);

    // Keywords are searched in this copy so that any case matches, while game ids are still parsed
    // from the original subject.
    String subjectUpper = subject.toUpperCase();

    // HELP is tested first, so it wins whenever it appears anywhere in the subject, whatever other
    // keywords are present.
    if (subjectUpper.indexOf(HELP) != -1)
    {
      System.out.println("::: Help");
      ServerQuery.sendHelp(replyTo);
      return;
    }

    // STATUS is a substring of ALLSTATUS, so it must be excluded: "ALLSTATUS" gives
    // indexOf(STATUS) = 3 and would otherwise land here instead of in the game master branch.
    if ((subjectUpper.indexOf(STATUS) != -1) && (subjectUpper.indexOf(ALLSTATUS) == -1))
    {
      // An id without "Game" is rejected before any file lookup, so a bad subject gets a "no game
      // found" reply rather than a directory check.
      gameId = ServerUtilities.parseGameName(subject);

      //Verify the string passed
      if (gameId.indexOf(GAME) == -1)
      {
        ServerQuery.sendNoGameFound(replyTo, subject);
        return;
      }

      // Only active games sit directly under the post office; inactive or completed ones are in
      // subdirectories and so are reported as not active here.
      File gameDir = new File(postOffice, gameId);
      if ((gameDir.exists()) && (gameDir.isDirectory()))
      {
        System.out.println("::: Status for " + gameId);
        String gameStatus = ProcessGame.waitingOn(gameDir);
        ServerQuery.sendStatus(replyTo, gameId, gameStatus);
      }
      else
      {
        ServerQuery.sendNotAnActiveGame(replyTo, gameId);
      }
    }

    else if ((subjectUpper.indexOf(RESEND) != -1) && (subjectUpper.indexOf(RESENDALL) == -1))
    {
      // RESEND is a substring of RESENDALL, so this branch is reached only when RESENDALL is
      // absent; the game master's RESENDALL is handled below.
      gameId = ServerUtilities.parseGameName(subject);
      // verify the string passed
      if (gameId.indexOf(GAME) == -1)
      {
        ServerQuery.sendNoGameFound(replyTo, subject);
        return;
      }

      File gameDir = new File(postOffice, gameId);
      if ((gameDir.exists()) && (gameDir.isDirectory()))
      {
        // A result of -1 means the sender is not a player of this game, so a player can only get a
        // resend of a game they are in.
        int playerNumber = ServerUtilities.getPlayerNumber(replyTo, postOffice, gameId);
        if (playerNumber != -1)
        {
          System.out.println("::: Resend for " + gameId);
          ServerQuery.resendGame(playerNumber, postOffice, gameId);
        }
        else
        {
          ServerQuery.sendNotPlayer(replyTo, gameId);
        }
      }
      else
      {
        ServerQuery.sendNotAnActiveGame(replyTo, gameId);
      }
    }

    else if (isGameMaster) //Game master commands --- here
    {
      // Every test from here on needs the game master sender; the else-if order matters because
      // several keywords overlap.
      if (subjectUpper.indexOf(RESENDALL) != -1)
      {
        gameId = ServerUtilities.parseGameName(subject);
        // verify the string passed
        if (gameId.indexOf(GAME) == -1)
        {
          ServerQuery.sendNoGameFound(replyTo, subject);
          return;
        }

        File gameDir = new File(postOffice, gameId);
        if ((gameDir.exists()) && (gameDir.isDirectory()))
        {
          System.out.println("::: Resend All for " + gameId);
          // Resends to every player of the game with no check on who is playing, since only the
          // game master gets here.
          ServerQuery.resendAllGame(postOffice, gameId);
        }
        else
        {
          ServerQuery.sendNotAnActiveGame(replyTo, gameId);
        }
      }//resendall

      else if (subjectUpper.indexOf(FORCE) != -1)
      {
        // The password is checked only after the game directory is found, and a missing password
        // is just logged with no reply to the sender.
        gameId = ServerUtilities.parseGameName(subject);
        // verify the string passed
        if (gameId.indexOf(GAME) == -1)
        {
          ServerQuery.sendNoGameFound(replyTo, subject);
          return;
        }

        File gameDir = new File(postOffice, gameId);
        if ((gameDir.exists()) && (gameDir.isDirectory()))
        {
          System.out.println("::: Force processing for " + gameId);
          //check password
          if (subject.indexOf(password) == -1)
          {
            System.out.println("::: Missing password ");
            return;
          }
          System.out.println(sep + sep + "Processing: " + gameId);
          File directory = new File(postOffice, gameId);
          // Processes the game at once through ProcessGame with the flag set to true.
          ProcessGame.process(directory, true);
        }
        else
        {
          ServerQuery.sendNotAnActiveGame(replyTo, gameId);
        }
      }//force

      else if ((subjectUpper.indexOf(ACTIVE) != -1) && (subjectUpper.indexOf(ALLSTATUS) == -1))
      {
        System.out.println("::: List all Active Games");
        try
        {
            // Any exception from listing the games is reported in the log as a missing post
            // office; the sender gets no reply.
            ServerQuery.sendActiveGames(replyTo, postOffice);
        }
        catch(Exception e)
        {
          System.out.println("Missing post office! ");
        }
      }

      else if (subjectUpper.indexOf(ALLSTATUS) != -1)
      {
        String msg = "";
        StringBuffer makeBar = new StringBuffer();
        // Builds a line of 115 dashes that separates one game's status from the next in the reply.
        while (makeBar.length() < 115)
        {
          makeBar.append("-");
        }
        String bar = makeBar.toString();
        System.out.println("::: Status - All Active Games");
        File postOfficeDir = new File(postOffice);
        if (!postOfficeDir.exists())
        {
          System.out.println("Missing post office!");
          return;
        }
        // Sorting gives the reply in name order, and only entries starting with "Game" count:
        // "CompletedGames" contains "Game" at index 9, not 0, so the subdirectories are skipped.
        String[] gameList = postOfficeDir.list();
        Arrays.sort(gameList);
        for (int i = 0; i < gameList.length; i++)
        {
          if (gameList[i].indexOf(GAME) == 0)
          {
            File gameDir = new File(postOffice, gameList[i]);
            
            // Each game adds its status text, then a line break, the dash line and another line
            // break, all collected into one mail.
            msg = msg + ProcessGame.waitingOn(gameDir, true) + sep + bar + sep;
          }
        }
        ServerQuery.sendAllStatus(replyTo, msg);
      } //allstatus

      else if (subjectUpper.indexOf(BACKUPALL) != -1)
      {
        // BACKUP is a substring of BACKUPALL, so BACKUPALL must be tested first or it would run a
        // single-game backup.
        BackUpAllGames.execute(replyTo, subject);

      }//backupall

      else if (subjectUpper.indexOf(BACKUP) != -1)
      {
        BackUpGame.execute(replyTo, subject);

      }//backup

      else if (subjectUpper.indexOf(COMPLETE) != -1)
      {
        // COMPLETE needs the game to be active, then wraps the one id in an array for
        // ProcessFinishGame.
        gameId = ServerUtilities.parseGameName(subject);
        // verify the string passed
        if (gameId.indexOf(GAME) == -1)
        {
          ServerQuery.sendNoGameFound(replyTo, subject);
          return;
        }

        File gameDir = new File(postOffice, gameId);
        if ((gameDir.exists()) && (gameDir.isDirectory()))
        {
          //check password
          if (subject.indexOf(password) == -1)
          {
            System.out.println("::: Missing password ");
            return;
          }
          System.out.println("::: Complete " + gameId);
          String[] gameList = {gameId};
          ProcessFinishGame.execute(gameList, true);
        }
        else
        {

          ServerQuery.sendNotAnActiveGame(replyTo, gameId);
        }
      }//complete

      else if (subjectUpper.indexOf(INACTIVATE) != -1)
      {
        gameId = ServerUtilities.parseGameName(subject);
        // verify the string passed
        if (gameId.indexOf(GAME) == -1)
        {
          ServerQuery.sendNoGameFound(replyTo, subject);
          return;
        }

        File gameDir = new File(postOffice, gameId);
        if ((gameDir.exists()) && (gameDir.isDirectory()))
        {
          //check password
          if (subject.indexOf(password) == -1)
          {
            System.out.println("::: Missing password ");
            return;
          }
          System.out.println("::: Inactivate " + gameId);
          // Moves the game directory into InactiveGames under the same name, which takes it out of
          // every listing that scans the post office top level.
          File inactiveDir = new File(postOffice, INACTIVE_GAMES);
          File newDir = new File(inactiveDir, gameId);
          gameDir.renameTo(newDir);
          try
          {
            String subj = "SolteDor: Inactivated " + gameId;
            String msg = gameId + " has been moved to the InactiveGames directory";
            // A failed confirmation mail is only printed; the move has already been attempted.
            MailToServer.sendSimpleMail(replyTo, subj, msg, "Server reply");
          }
          catch (javax.mail.MessagingException me)
          {
            me.printStackTrace();
          }

        }
        else
        {
          ServerQuery.sendNotAnActiveGame(replyTo, gameId);
        }
      }//inactivate

      else if (subjectUpper.indexOf(REACTIVATE) != -1)
      {
        gameId = ServerUtilities.parseGameName(subject);
        // verify the string passed
        if (gameId.indexOf(GAME) == -1)
        {
          ServerQuery.sendNoGameFound(replyTo, subject);
          return;
        }

        File gameDir = new File(postOffice, gameId);
        File inactiveDir = new File(postOffice, INACTIVE_GAMES);
        File completeDir = new File(postOffice, COMPLETED_GAMES);
        File look1Dir = new File(inactiveDir, gameId);
        File look2Dir = new File(completeDir, gameId);
        // InactiveGames is searched first and CompletedGames only if nothing is there, so a game
        // in both is restored from InactiveGames.
        File theGameDir = look1Dir;
        if (!look1Dir.exists())
        {
          theGameDir = look2Dir;
        }

        if ((theGameDir.exists()) && (theGameDir.isDirectory()))
        {
          //check password
          if (subject.indexOf(password) == -1)
          {
            System.out.println("::: Missing password ");
            return;
          }
          System.out.println("::: Reactivate " + gameId);
          // Moving the directory back to the post office top level makes the game active again for
          // STATUS, RESEND and the listings.
          theGameDir.renameTo(gameDir);
          try
          {
            String subj = "SolteDor: Reactivated " + gameId;
            String msg = gameId + " has been reactivated";
            MailToServer.sendSimpleMail(replyTo, subj, msg, "Server reply");
          }
          catch (javax.mail.MessagingException me)
          {
            me.printStackTrace();
          }

        }
        else
        {
          // Unlike the other branches, this reply says the game could not be found rather than
          // that it is not active.
          ServerQuery.sendUnableToFindGame(replyTo, gameId);
        }
      }//reactivate

      else if (subjectUpper.indexOf(ALLPLAYERS) != -1)
      {
        StringBuffer sb = new StringBuffer();
        // The sorted set removes duplicates across games, so a player in three active games is
        // listed once, in name order.
        TreeSet aSet = new TreeSet();

        System.out.println("::: Status - All Active Players");
        File postOfficeDir = new File(postOffice);
        if (!postOfficeDir.exists())
        {
          System.out.println("Missing post office!");
          return;
        }
        String[] gameList = postOfficeDir.list();
        Arrays.sort(gameList);
        for (int i = 0; i < gameList.length; i++)
        {
          if (gameList[i].indexOf(GAME) == 0)
          {
            File gameDir = new File(postOffice, gameList[i]);
            // Only top-level "Game" directories are read, so players of inactive or completed
            // games are left out.
            ArrayList a = ProcessGame.getPlayers(gameDir);
            for (int j = 0; j < a.size(); j++)
            {
              Player p = (Player) a.get(j);
              String pName = p.getName();
              aSet.add(pName);
            }
          }
        }

        sb.append(sep);
        sb.append("All Active Players");
        sb.append(sep);
        sb.append(sep);

        Iterator it = aSet.iterator();
        while (it.hasNext())
        {
          // Each name goes on its own line, indented three spaces, under the heading.
          sb.append("   " + (String)it.next() + sep);
        }


        try
        {
          MailToServer.sendSimpleMail(replyTo, "SolteDor Reply - Status - All Players", sb.toString(), "Server reply");
        }
        catch (javax.mail.MessagingException me)
        {
          me.printStackTrace();
        }
      }//allplayers

      else if (subjectUpper.indexOf(MAILPLAYERS) != -1)
      {
        // Collects e-mail addresses instead of names; null or empty addresses are skipped so that
        // every entry can be sent to.
        TreeSet aSet = new TreeSet();

        System.out.println("::: Mail - All Active Players");
        File postOfficeDir = new File(postOffice);
        if (!postOfficeDir.exists())
        {
          System.out.println("Missing post office!");
          return;
        }
        String[] gameList = postOfficeDir.list();
        Arrays.sort(gameList);
        for (int i = 0; i < gameList.length; i++)
        {
          if (gameList[i].indexOf(GAME) == 0)
          {
            File gameDir = new File(postOffice, gameList[i]);
            ArrayList a = ProcessGame.getPlayers(gameDir);
            for (int j = 0; j < a.size(); j++)
            {
              Player p = (Player) a.get(j);
              String pName = p.getEmail();
              if (pName != null)
              {
                if (pName.length() > 0)
                {
                  aSet.add(pName);
                }
              }
            }
          }
        }

        //Copy the collected addresses into an array for the mailer
        Iterator it = aSet.iterator();
        // The array has exactly as many slots as the set has addresses and keeps its sorted order;
        // a set with no addresses gives an empty array.
        String[] toPlayers = new String[aSet.size()];
        int i = 0;
        while (it.hasNext())
        {
          toPlayers[i++] = (String)it.next();
        }

        // The body is the incoming message contents, a blank line and a game master signature.
        String mailText = contents.toString() + sep;
        mailText = mailText + sep;
        mailText = mailText + "SolteDor Game Master";
        mailText = mailText + sep;

        try
        {
// Sends one message to every collected address and passes the server's mail.replyto address along
// with it.
MailToServer.sendMultipleMail(toPlayers, gmAddress, "SolteDor - To All Players", mailText, "Server reply");
        }
        catch (javax.mail.MessagingException me)
        {
          me.printStackTrace();
        }
      }//mailplayers



    } //if Game Master
  } //execute
}//class
