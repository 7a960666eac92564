package soltedor.server;

import java.io.File;
import java.util.Arrays;

/**
 * Creates zip files for each active game
 * being run on the server and sends them to the given
 * email address.
 * The message subject must contain the server password.
 */
public class BackUpAllGames {

	/**
	 * Send the zip files of all active games to the requester.
	 * 
	 * @param replyTo		The address the zip files are sent to.
	 * @param mailSubject	The subject of the request, containing the password.
	 */
	public static void execute(String replyTo, String mailSubject) {
		
		// Get the post office and current password.
		String postOffice = Server.props.getProperty("PostOfficeDirectory");
		String password = Server.props.getProperty("server.password");
		
		File postOfficeDir = new File(postOffice);

		// Check to see if the password was included correctly.
		if (mailSubject.indexOf(password) == -1) {
			System.out.println("::: Missing password ");
			return;
		}
		
		System.out.println("    Backup all games");
		
		// Get the list of game directories.
		String[] subjects = postOfficeDir.list();
		
		// Modify the strings to look like the subject lines
		// required for game backup.
		for (int i = 0; i < subjects.length; i++) {
			// Each entry becomes "backup <dir> <password>" so that BackUpGame parses the name and
			// finds the password exactly as it would in a mailed request.
			subjects[i] = "backup " + subjects[i] + " " + password;		
		}
		
		// Sort the directory list so games will be backed up in order.
		Arrays.sort(subjects);	
		
		// Now backup the games.
		for (int i = 0; i < subjects.length; i++) {
			// These folders hold closed games and are skipped. The substring test also skips any
			// game name that contains either word.
			if ((subjects[i].indexOf("CompletedGames") != -1) || 
				(subjects[i].indexOf("InactiveGames") != -1))
				continue;
				
			BackUpGame.execute(replyTo, subjects[i]);
		}
	}
}
