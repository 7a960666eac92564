package soltedor.server;

import soltedor.mailman.MailToServer;
import soltedor.std.GameMaster;
import soltedor.std.Player;
import soltedor.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class mails the server's replies to the queries parsed by
 * ProcessQuery, and mails the current game files again on request.
 */
public class ServerQuery
{
  static final String GAME = "Game";
  static final String REPLY = "Server reply";
  static final String GAME_TURN = "Server Game Turn";

  /**
   * Mails the list of commands to the sender of a HELP query.  The game
   * master also gets the game master commands.
   */
  public static void sendHelp(String replyTo)
  {
    String sep = System.getProperty("line.separator");
    String msg = helpMessage();
    // The sender's address decides whether the game master commands are added.
    if (new GameMaster().isGameMaster(replyTo))
    {
      msg += sep;
      msg += "Game master commands (\"password\" is the server password):" + sep;
      msg += "   RESENDALL GameN              - mail every player his current game file" + sep;
      msg += "   FORCE GameN password         - run the turn without the missing orders" + sep;
      msg += "   ALLGAMES                     - list the active games" + sep;
      msg += "   ALLSTATUS                    - status of every active game" + sep;
      msg += "   ALLPLAYERS                   - list the players of the active games" + sep;
      msg += "   MAILPLAYERS                  - mail the text of this mail to every player" + sep;
      msg += "   BACKUP GameN password        - mail a zip file of the game" + sep;
      msg += "   BACKUPALL password           - mail a zip file of every active game" + sep;
      msg += "   COMPLETE GameN password      - close the game and mail the final report" + sep;
      msg += "   INACTIVATE GameN password    - move the game to the InactiveGames directory" + sep;
      msg += "   REACTIVATE GameN password    - make an inactive or completed game active again" + sep;
    }
    sendReply(replyTo, "SolteDor Reply - Help", msg);
  }

  /**
   * The list of commands a player can put in the subject of a mail to the
   * server.  It is also appended to every orders acknowledgement.
   */
  public static String helpMessage()
  {
    String sep = System.getProperty("line.separator");
    // The two leading separators set the list apart from the text it is appended to.
    String msg = sep + sep;
    msg += "Commands (put one in the subject of a mail to the server):" + sep;
    msg += "   HELP                         - this list of commands" + sep;
    msg += "   STATUS GameN                 - the orders GameN is waiting on" + sep;
    msg += "   RESEND GameN                 - mail your current GameN file again" + sep;
    return msg;
  }

  /**
   * Tells the sender that no game name was found in the subject of his mail.
   */
  public static void sendNoGameFound(String replyTo, String subject)
  {
    String sep = System.getProperty("line.separator");
    String msg = "No game name (GameN) was found in the subject: " + subject + sep;
    msg += helpMessage();
    sendReply(replyTo, "SolteDor Reply - No Game Found", msg);
  }

  /**
   * Mails the status of a game, the text of ProcessGame.waitingOn.
   */
  public static void sendStatus(String replyTo, String gameId, String gameStatus)
  {
    sendReply(replyTo, "SolteDor Reply - Status - " + gameId, gameStatus);
  }

  /**
   * Tells the sender that the game is not in the post office.
   */
  public static void sendNotAnActiveGame(String replyTo, String gameId)
  {
    String msg = gameId + " is not an active game.";
    sendReply(replyTo, "SolteDor Reply - " + gameId + " is not active", msg);
  }

  /**
   * Tells the sender that the game to reactivate is neither inactive nor completed.
   */
  public static void sendUnableToFindGame(String replyTo, String gameId)
  {
    String msg = "Unable to find " + gameId + " in the InactiveGames or CompletedGames directories.";
    sendReply(replyTo, "SolteDor Reply - Unable to find " + gameId, msg);
  }

  /**
   * Tells the sender that he is not a player of the game.
   */
  public static void sendNotPlayer(String replyTo, String gameId)
  {
    // The sender's address is echoed back so he can see which address was checked.
    String msg = replyTo + " is not the address of a player in " + gameId + ".";
    sendReply(replyTo, "SolteDor Reply - Not a player in " + gameId, msg);
  }

  /**
   * Mails a player his current game file again, as the server mailed it
   * after the last run, to the address the game holds for him.
   *
   * @param playerNumber The id of the player.
   * @param postOffice The post office directory.
   * @param gameId The game directory name.
   */
  public static void resendGame(int playerNumber, String postOffice, String gameId)
  {
    File gameDir = new File(postOffice, gameId);
    ArrayList players = ProcessGame.getPlayers(gameDir);
    if (players == null)
    {
      System.out.println("::: No players found for " + gameId);
      return;
    }
    for (int i = 0; i < players.size(); i++)
    {
      // The first player whose id matches is mailed. Ids are not checked for uniqueness.
      Player p = (Player) players.get(i);
      if (p.getId() == playerNumber)
      {
        mailPlayerFile(p, gameDir);
        return;
      }
    }
    System.out.println("::: No player " + playerNumber + " in " + gameId);
  }

  /**
   * Mails every player of the game his current game file again.
   *
   * @param postOffice The post office directory.
   * @param gameId The game directory name.
   */
  public static void resendAllGame(String postOffice, String gameId)
  {
    File gameDir = new File(postOffice, gameId);
    ArrayList players = ProcessGame.getPlayers(gameDir);
    if (players == null)
    {
      System.out.println("::: No players found for " + gameId);
      return;
    }
    for (int i = 0; i < players.size(); i++)
    {
      Player p = (Player) players.get(i);
      //Robots and players without an address have nobody to mail to
      String email = p.getEmail();
      if (p.isPlayerRobot() || (email == null) || (email.length() == 0))
        continue;
      mailPlayerFile(p, gameDir);
    }
  }

  /**
   * Mails the list of the active games (the directories of the post office
   * whose names start with "Game").
   */
  public static void sendActiveGames(String replyTo, String postOffice)
  {
    String sep = System.getProperty("line.separator");
    File postOfficeDir = new File(postOffice);
    //A missing post office gives a null list, and the caller reports it
    String[] gameList = postOfficeDir.list();
    // The sort compares strings, so the games are listed with "Game10" before "Game2".
    Arrays.sort(gameList);

    StringBuffer sb = new StringBuffer();
    sb.append(sep);
    sb.append("All Active Games");
    sb.append(sep);
    sb.append(sep);
    for (int i = 0; i < gameList.length; i++)
    {
      if ((gameList[i].indexOf(GAME) == 0) && new File(postOfficeDir, gameList[i]).isDirectory())
      {
        sb.append("   " + gameList[i] + sep);
      }
    }
    sendReply(replyTo, "SolteDor Reply - Status - All Active Games", sb.toString());
  }

  /**
   * Mails the status of every active game, as collected by ProcessQuery.
   */
  public static void sendAllStatus(String replyTo, String msg)
  {
    sendReply(replyTo, "SolteDor Reply - Status - All Active Games", msg);
  }

  //Mails a plain text reply; a failure to send is only printed
  private static void sendReply(String replyTo, String subject, String msg)
  {
    try
    {
      MailToServer.sendSimpleMail(replyTo, subject, msg, REPLY);
    }
    catch (javax.mail.MessagingException me)
    {
      me.printStackTrace();
    }
  }

  //Mails the player's file of the current turn and phase to the player
  private static void mailPlayerFile(Player p, File gameDir)
  {
    String email = p.getEmail();
    File gameFile = getPlayerFile(gameDir, p.getId());
    if (gameFile == null)
    {
      System.out.println("::: No game file for player " + p.getId() + " in " + gameDir.getName());
      return;
    }

    System.out.println("    Resend " + gameFile.getName() + " to " + email);
    try
    {
      //Compressed files go as binary attachments, the others as xml text
      if (gameFile.getName().endsWith(".gz"))
      {
        MailToServer.sendZipFile(email, gameFile.getName(), gameFile.getAbsolutePath(), GAME_TURN);
      }
      else
      {
        // The xml text is read as UTF-8 and sent as the body.
        String xml = new String(Files.readAllBytes(gameFile.toPath()), StandardCharsets.UTF_8);
        MailToServer.sendMail(email, gameFile.getName(), xml, GAME_TURN, true);
      }
    }
    catch (javax.mail.MessagingException me)
    {
      me.printStackTrace();
    }
    catch (IOException ioe)
    {
      ioe.printStackTrace();
    }
  }

  /**
   * The player's file of the latest run, named as GameEngine.sendAllFiles
   * names it: the combat file when the game waits on combat orders, the
   * movement file otherwise, and the compressed file when there is no xml one.
   */
  private static File getPlayerFile(File gameDir, int playerId)
  {
    String gameName = gameDir.getName();
    String[] fileNames = gameDir.list();
    int turn = ProcessGame.getGameTurn(fileNames);
    if (turn < 0)
      return null;

    // For example, player 3 of Game12 gets "Game12_Turn" followed by the turn number and
    // "_Player3".
    String name = gameName + "_Turn" + StringUtils.turnNumber(turn) + "_Player" + playerId;
    // Only the latest game file of the turn decides the phase: if its name contains "Combat", the
    // combat file is chosen.
    if (ProcessGame.getLatestGameFile(gameName, turn, fileNames).indexOf("Combat") != -1)
      name += "_B_Combat.xml";
    else
      name += "_D_Movement.xml";

    File f = new File(gameDir, name);
    if (!f.exists())
      f = new File(gameDir, name + ".gz");
    if (!f.exists())
      return null;
    return f;
  }
}
