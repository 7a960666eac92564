package soltedor.server;

import soltedor.mailman.MailToServer;
import soltedor.std.GameEngine;
import soltedor.std.GameMaster;
import soltedor.std.Player;
import soltedor.std.importer.ImportGameEngine;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.mail.MessagingException;

/**
 * Scans all currently open games.  Any game meeting the following criteria
 * is closed.
 * <ul>
 * <li> All players are destroyed
 * <li> All players are of the same team
 * <li> At most one playable player exists
 * </ul>
 * 
 * The following actions are performed after a game is closed:
 * <ol>
 * <li> The gameDirectory is moved from the post office directory to the 
 *    CompletedGames directory.
 * <li> A message containing a sensor report is mailed to all human
 *    players in the game and to the GameMaster.
 * </ol>
 */
public class ProcessFinishGame {


    // Initialize some local constants 
    static boolean debug = false;
    /**
     * Only directory names that start with this prefix are treated as games.
     */
    static String GAME = "Game";

    
    /**
     * Default entry point execute - processes all current open games.
     */
    public static void execute() {

	// Confirm the existence of the main game directory.
	String postOffice = Server.props.getProperty("PostOfficeDirectory");
	File postOfficeDir = new File(postOffice);
	if (!postOfficeDir.exists()) {
	    System.out.println("Missing post office!");
	    return;
	}

	// Build a list of currently active (open) games and redirect to the
	// main process complete assessment method.
	String[] gameList = postOfficeDir.list();
	Arrays.sort(gameList);

	// Closing is not forced here. Each game closes only if it meets the finish rules.
	execute(gameList, false);
    }
    
    
    /**
     * Process a list of directories.  The games in the directories are
     * evaluated to determine if they are complete.
     * 
     * @param gameList An array of directory names.
     * @param forceClose Force these games to be closed.
     */
    public static void execute(String[] gameList, boolean forceClose) {

	// Check to make sure the initial directory exists.
	String postOffice = Server.props.getProperty("PostOfficeDirectory");
	File postOfficeDir = new File(postOffice);
	if (!postOfficeDir.exists()) {
	    System.out.println("Missing post office!");
	    return;
	}
	
	// Now loop through each of the directories provided and see if
	// the game in each has finished.
	for (int i = 0; i < gameList.length; i++) {
	    
	    boolean closeGame = false;
	    
	    // Only directories whose names start with "Game" hold games.
	    if (gameList[i].indexOf(GAME) == 0) {

		// Pull out the pointers and code necessary to read in a gameEngine object.
		File gameDir = new File(postOffice, gameList[i]);

		String gameName = null;
		// The error message mentions deadline processing although this method is finishing games.
		// On failure gameName stays null.
		try { gameName = ProcessGame.getGameName(gameDir.getCanonicalPath()); }
		catch (IOException ioe) { System.err.println("IO Exception during deadline processing!"); }

		String[] fileNames = gameDir.list();
		int turnNumber = ProcessGame.getGameTurn(fileNames);
		String gameFile = ProcessGame.getLatestGameFile(gameName, turnNumber, fileNames);

		File theFile = null;
		// If the canonical path fails, theFile stays null, and the read below fails and skips this
		// game.
		try { theFile = new File(gameDir.getCanonicalPath(), gameFile);}
		catch (IOException ioe) { }

		// Now we can read in the GameState object as the game itself.
		ImportGameEngine ige = new ImportGameEngine();
		GameEngine game = null;
		try { game = ige.readGameEngine(theFile); }
		catch(Exception e) {
		    System.err.println("Server Error: Failed to read: " + gameFile);
		    e.printStackTrace();
		    continue;
		}

		// Now determine if the game is ready to move into the completeGames directory.
		// First we check if the forceClose flag has been given.
		if (forceClose) closeGame = true;

		
		// Variables for counting players and players status in the game.
		int livePlayers = 0;
		int deadPlayers = 0;
		int botPlayers = 0;
		ArrayList playerList = game.getPlayers();
		
		ArrayList emailList = new ArrayList();
		ArrayList liveList = new ArrayList();
		
		for (int j = 0; j < playerList.size(); j++) {
		    Player p = (Player) playerList.get(j);
	
		    if (p.isPlayerDead()) deadPlayers++;
		    // Robots get no mail. Every human player gets mail, whether alive or dead.
		    if (p.isPlayerRobot()) botPlayers++;
		    else {
			emailList.add(p.getEmail());
		    }
		    if (!p.isPlayerDead()) {
			    liveList.add(p);
			    livePlayers++;
		    }
		}
		
	        // This also covers a game with no players at all. The else branch can therefore assume
	        // liveList has at least two entries, so get(0) is safe there.
	        if (livePlayers == 0 || livePlayers == 1) {
		    closeGame = true;
		}
		else {
		    
		    // Hmm, still -- in the case of tag-team games, players can be
		    // playable and still have no one to kill.  Let's force such
		    // games closed too.
		
		    boolean twoTeams = false;
		    
		    String firstTeam = ((Player) liveList.get(0)).getTeam();
		    for (int j = 1; j < liveList.size(); j++) {
		        String theTeam = ((Player) liveList.get(j)).getTeam();
		        // Team names are compared with equals, so a null team on the first live player
		        // throws.
		        if (!firstTeam.equals(theTeam)) twoTeams = true;
		    }
		    
		    // Two or more live players who all share one team have no opponent left, so the game
		    // closes.
		    if (!twoTeams) closeGame = true;		    
		}
		    

		// If the close game flag is set then we move the directory
		// into the complete games directory and send message to all
		// players.
		if (closeGame) {

		    // The target name is rebuilt from the game id rather than taken from the source
		    // directory name, so the two can differ.
		    String gameId = "Game" + game.getId();
		    File completeDir = new File(postOffice, "CompletedGames");
		    File newDir = new File(completeDir, gameId);

		    // If the move fails, the game stays active and no completion mail is sent.
		    if (!gameDir.renameTo(newDir)) {
			System.err.println("Server Error: Failed to move: " + gameList[i]);
			continue;
		    }
		    
		    GameMaster gm = new GameMaster();
		    // The GameMaster is added last, so it always gets the report, even if it also plays.
		    emailList.add(gm.getEmail());

		    // Send the game sensor report to the specified list.
		    sendGameCompleteMessage(game, emailList);
		}
	    }
	}   
    }

    /**
     * Send the game over message.
     * @param game The completed game.
     * @param emailList The addresses the message is sent to.
     */
    public static void sendGameCompleteMessage(GameEngine game, ArrayList emailList) {

	String report = createReport(game);
	
	for (int j = 0; j < emailList.size(); j++) {
	    try {
		// Each address is sent on its own, so one failed send does not stop the rest.
		String replyTo = (String) emailList.get(j);
		String subject = "SolteDor: Game" + game.getId() + " Completed";
		
		MailToServer.sendSimpleMail(replyTo, subject, report, "Server reply");
	    }
	    catch (MessagingException me) {
		me.printStackTrace();
	    }
	}
	
    }
    
    
    /**
     * Create a nice summary report to serve as the body of the game complete notification
     * @param game The completed game.
     * @return The report text.
     */
    public static String createReport(GameEngine game) {
	
        StringBuffer sb = new StringBuffer();
        String sep = System.getProperty("line.separator");
        sb.append(sep).append(sep);
        sb.append( "  Game" + game.getId() + " has been completed." );
        sb.append(sep).append(sep);
        sb.append("  " + game.getName());
        sb.append(sep).append(sep);
        sb.append(game.createSensorReport());
        sb.append(sep);
        sb.append("  Thanks for playing!");
        sb.append(sep).append(sep);
        sb.append("  SolteDor GameMaster");
        sb.append(sep).append(sep);

        return sb.toString();
    }
}
