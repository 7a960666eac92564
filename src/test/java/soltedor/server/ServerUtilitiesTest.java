package soltedor.server;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServerUtilitiesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The game is the first word starting with "game" in any case, named "Game...", without
	 * punctuation; a word that is not a single directory name is never returned.
	 */
	@Test
	public void parseGameNameFindsOneDirectoryName() {
		assertEquals("Game12", ServerUtilities.parseGameName("backup Game12 secret"));
		assertEquals("Game12", ServerUtilities.parseGameName("Re: STATUS game12,"));
		assertEquals("Game7", ServerUtilities.parseGameName("resend the game (GAME7)"));
		assertEquals("Game3", ServerUtilities.parseGameName("status Game12/../Game3 Game..x Game3"));
		assertEquals(-1, ServerUtilities.parseGameName("status ../InactiveGames").indexOf("Game"));
		assertEquals(-1, ServerUtilities.parseGameName("status").indexOf("Game"));
	}

	/**
	 * The sender's bare address is compared with each player's address, in any case; a longer
	 * address that only contains a player's is nobody.
	 */
	@Test
	public void getPlayerNumberMatchesTheSendersAddress() throws Exception {
		File game = tmp.newFolder("Game12");
		Files.copy(new File(getClass().getResource("Game12.xml").toURI()).toPath(),
				new File(game, "Game12.xml").toPath());
		String po = tmp.getRoot().getPath();

		assertEquals(2, ServerUtilities.getPlayerNumber("Bob <BOB@mail.example>", po, "Game12"));
		assertEquals(1, ServerUtilities.getPlayerNumber("alice@mail.example", po, "Game12"));
		assertEquals(-1, ServerUtilities.getPlayerNumber("jimbob@mail.example", po, "Game12"));
	}
}
