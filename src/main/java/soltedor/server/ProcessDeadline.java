package soltedor.server;

import soltedor.std.GameEngine;
import soltedor.std.importer.ImportGameEngine;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

/**
 * Check every game directory in the PostOffice.
 * Determine the difference in days between the current date and
 * the date when the last game turn was moved into the game directory.
 * If the current date exceeds the deadline set when the game was created,
 * then the ProcessGame object is called for that game.
 */
public class ProcessDeadline {

	// Debugging flag and the prefix of game directory names.
	static boolean debug = false;
	/**
	 * Only directory names that start with this prefix are treated as games.
	 */
	static String GAME = "Game";


	/**
	 * Processes every game in the post office whose deadline has passed.
	 */
	public static void execute() {

		// Check to make sure the initial directory exists.
		String postOffice = Server.props.getProperty("PostOfficeDirectory");
		File postOfficeDir = new File(postOffice);
		if (!postOfficeDir.exists()) {
			System.out.println("Missing post office!");
			return;
		}


		// Build a list of active games
		String[] gameList = postOfficeDir.list();
		// Sorting makes the games process in a fixed name order.
		Arrays.sort(gameList);

		// Loop through all active games and process the most recent turn in the game.
		for (int i = 0; i < gameList.length; i++) {

			if (gameList[i].indexOf(GAME) == 0) {

				// Pull out the pointers and code necessary to read in a gameEngine object.
				File gameDir = new File(postOffice, gameList[i]);

				String gameName = null;
				// On failure gameName stays null and is still passed on to getLatestGameFile.
				try { gameName = ProcessGame.getGameName(gameDir.getCanonicalPath()); }
				catch (IOException ioe) { System.err.println("IO Exception during deadline processing!"); }

				String[] fileNames = gameDir.list();
				int turnNumber = ProcessGame.getGameTurn(fileNames);
				String gameFile = ProcessGame.getLatestGameFile(gameName, turnNumber, fileNames);

				File theFile = null;
				// If the canonical path fails, theFile stays null and lastModified below throws
				// NullPointerException.
				try { theFile = new File(gameDir.getCanonicalPath(), gameFile);}
				catch (IOException ioe) { }


				// Calculate time since (previous) latest output.
				long lastMod = theFile.lastModified();		// Time at which latest output was added to the game-dir.
				long now = new Date().getTime();	// Current time of server (time tick counter);

				// Integer division truncates each step, so the age counts only whole days. For
				// example, 47 hours gives 1 day.
				long age = (now - lastMod);					// Time since last output was added - cast to days - do compare.	
				long seconds = age / 1000;
				long minutes = seconds / 60;
				long hours = minutes / 60;
				// With deadline 0, every game meets the test on every run.
				long days = hours / 24;

				// Now we can read in the data.
				ImportGameEngine ige = new ImportGameEngine();
				GameEngine game = null;
				try { game = ige.readGameEngine(theFile); }
				catch(Exception e) {
					System.err.println("Server Error: Failed to read: " + gameFile);
					e.printStackTrace();
					continue;
				}

				// Now seems like a good time to pull out the game deadline.
				int deadline = game.getDeadline();

				// Let's check to see if the game has exceeded the deadline.
				if (days >= deadline) {
					// Call the processGame(File sourceDir, boolean deadline)
					// variant of process and provide a True for the deadline parameter.
					ProcessGame.process(gameDir, true);
				}
			}
		}
	}
}
