package soltedor.server;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import soltedor.std.importer.ImportVictoryConditionTest;
import soltedor.util.UserPreferences;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The server's completion check on game folders read through ImportGameEngine. The completion
 * mail goes to 127.0.0.1; with no mail server there the send fails and is only reported.
 */
public class ProcessFinishGameTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	void game(File postOffice, int id, String players) throws Exception {
		// Each game is a folder Game<id> under the post office, holding Game<id>.xml.
		File dir = new File(postOffice, "Game" + id);
		dir.mkdir();
		Files.write(new File(dir, "Game" + id + ".xml").toPath(),
			ImportVictoryConditionTest.gameXML(id, players).getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void aGameWhoseLivePlayersShareOneTeamIsClosedAndTwoTeamsKeepPlaying() throws Exception {
		File postOffice = tmp.getRoot();
		// Completed games are moved into this folder, so it is created first.
		new File(postOffice, "CompletedGames").mkdir();
		// Server.props is program-wide and is not restored after this test.
		Server.props.setProperty("PostOfficeDirectory", postOffice.getPath());
		UserPreferences.getPreferences().setProperty("SMTP Host", "127.0.0.1");
		UserPreferences.getPreferences().setProperty("SMTP Authentication", "false");

		// Game 7: Bob, the only Red player, has lost his ship; Alice and Carol are both Blue.
		game(postOffice, 7, ImportVictoryConditionTest.player(1, "Alice", "Blue", false)
			+ ImportVictoryConditionTest.player(2, "Carol", "Blue", false)
			+ ImportVictoryConditionTest.player(3, "Bob", "Red", true));
		game(postOffice, 8, ImportVictoryConditionTest.player(1, "Alice", "Blue", false)
			+ ImportVictoryConditionTest.player(2, "Bob", "Red", false));

		ProcessFinishGame.execute(new String[] { "Game7", "Game8" }, false);

		// The whole Game7 folder is moved under CompletedGames. Game8, with live players on two
		// teams, stays in place.
		assertTrue(new File(postOffice, "CompletedGames/Game7/Game7.xml").isFile());
		assertFalse(new File(postOffice, "Game7").exists());
		assertTrue(new File(postOffice, "Game8/Game8.xml").isFile());
		assertFalse(new File(postOffice, "CompletedGames/Game8").exists());
	}
}
