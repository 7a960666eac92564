package soltedor.server;

import soltedor.std.Player;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Helpers used by the server to read the game name out of a mail subject
 * and to find which player of a game sent a mail.
 */
public class ServerUtilities
{
  static final String GAME = "Game";

  /**
   * Finds the game named in a mail subject, such as "status Game12" or
   * "backup Game12 password".  The first word starting with "game" (in any
   * case) names the game; it is returned as "Game" followed by the rest of
   * the word, without surrounding punctuation.
   *
   * @param subject The subject of the mail.
   * @return The game directory name, or an empty String (without "Game")
   *         when the subject names no game.
   */
  public static String parseGameName(String subject)
  {
    StringTokenizer st = new StringTokenizer(subject);
    while (st.hasMoreTokens())
    {
      String token = trimPunctuation(st.nextToken());
      // A bare "Game" is skipped, so "game" alone never matches. A token that was all punctuation
      // is trimmed to "" and skipped here.
      if (token.length() <= GAME.length())
        continue;
      if (!token.substring(0, GAME.length()).equalsIgnoreCase(GAME))
        continue;

      // The prefix is rewritten as "Game" and the rest is kept as typed, so "GAME12," gives
      // "Game12".
      return GAME + token.substring(GAME.length());
    }
    return "";
  }

  /**
   * Finds the player of a game whose email address is the sender's.
   *
   * @param replyTo The sender, either a bare address or "Name &lt;address&gt;".
   * @param postOffice The post office directory.
   * @param gameId The game directory name.
   * @return The id of the player, or -1 if no player of the game has that address.
   */
  public static int getPlayerNumber(String replyTo, String postOffice, String gameId)
  {
    ArrayList players = ProcessGame.getPlayers(new File(postOffice, gameId));
    if (players == null)
      return -1;

    String sender = Server.cullEMailAddress(replyTo);
    for (int i = 0; i < players.size(); i++)
    {
      Player p = (Player) players.get(i);
      String email = p.getEmail();
      //Players without an address cannot be the sender
      if ((email == null) || (email.trim().length() == 0))
        continue;
      if (sender.equalsIgnoreCase(Server.cullEMailAddress(email)))
        return p.getId();
    }
    return -1;
  }

  //Strips the characters around a word that cannot be part of a game name
  private static String trimPunctuation(String token)
  {
    int start = 0;
    int end = token.length();
    while ((start < end) && !isNameChar(token.charAt(start)))
      start++;
    while ((end > start) && !isNameChar(token.charAt(end - 1)))
      end--;
    return token.substring(start, end);
  }

  private static boolean isNameChar(char c)
  {
    return Character.isLetterOrDigit(c) || (c == '_') || (c == '-');
  }
}
