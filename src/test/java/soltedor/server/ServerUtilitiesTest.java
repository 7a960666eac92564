package soltedor.server;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ServerUtilitiesTest {

	/**
	 * The game is the first word starting with "game" in any case, named "Game...", without
	 * punctuation.
	 */
	@Test
	public void parseGameNameFindsTheGameWord() {
		assertEquals("Game12", ServerUtilities.parseGameName("backup Game12 secret"));
		assertEquals("Game12", ServerUtilities.parseGameName("Re: STATUS game12,"));
		assertEquals("Game7", ServerUtilities.parseGameName("resend the game (GAME7)"));
		// With no game word the result holds no "Game".
		assertEquals(-1, ServerUtilities.parseGameName("status").indexOf("Game"));
	}
}
