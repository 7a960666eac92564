/*
 * Checks that a scenario survives being saved with saveToScenarioFile and read back by
 * ImportGameEngine. One test edits the Game31.xml resource and saves it, then reads it and saves
 * it again; the two saves must be identical, and the edited fields and a ship's position and
 * heading must survive. It then removes a player, reloads and expects that player's ships to be
 * gone. The other test checks that a ShipFile element naming a design file beside the scenario
 * becomes a named ship of its player. Both tests write only into a TemporaryFolder.
 */
package soltedor.std.importer;

import static org.junit.Assert.assertEquals;

import soltedor.std.GameEngine;
import soltedor.std.Player;
import soltedor.std.Ship;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A scenario opened from its file, its options changed, saved with saveToScenarioFile and read
 * back by ImportGameEngine. Needs no display.
 */
public class ImportGameEngineTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static String text(File f) throws Exception {
		// Decodes the whole file as UTF-8 so that two saves can be compared as plain strings.
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void aScenarioIsSavedOpenedAgainUnchangedAndLosesARemovedPlayersShips()
			throws Exception {
		GameEngine scenario = new ImportGameEngine().readGameEngine(
				new File(getClass().getResource("/soltedor/std/Game31.xml").toURI()));
		// ScenarioGameEditor.ApplyPressed
		scenario.setName("Border Skirmish");
		// The ampersand, angle brackets and newline make the round trip prove that markup
		// characters are escaped on write and restored on read.
		scenario.setScenarioBriefing("Hold the line & <survive>.\nSecond line");
		scenario.getOptions().setCinematicMovement(false);
		scenario.getOptions().setCoreSystems(true);
		scenario.getOptions().setSensorRules(1);
		scenario.getOptions().setSensorLevel(5);
		scenario.getOptions().setBeamRangeBand(18);

		File saved = tmp.newFile("Game42.xml");
		scenario.saveToScenarioFile(saved);
		GameEngine read = new ImportGameEngine().readGameEngine(saved);
		File again = tmp.newFile("again.xml");
		read.saveToScenarioFile(again);

		// The second save is compared with the first, not with the resource, so this checks that
		// writing is stable once a file has been read.
		assertEquals(text(saved), text(again));
		assertEquals("Border Skirmish", read.getName());
		assertEquals("Hold the line & <survive>.\nSecond line", read.getScenarioBriefing());
		assertEquals(new HashSet(Arrays.asList("Blue", "Red")), read.getTeams().keySet());
		// The band was set as the int 18 and comes back as a double.
		assertEquals(18.0, read.getOptions().getBeamRangeBand(), 0);
		// Index 1 picks the second player and its second ship, which depends on the order of
		// players and ships in Game31.xml.
		Ship kite = (Ship) ((Player) read.getPlayers().get(1)).getShips().get(1);
		assertEquals("Kite", kite.getName());
		assertEquals(14, kite.getYPosition(), 0);
		assertEquals(9, kite.getHeading());

		// ScenarioEditor.remove on a player node
		Player readBob = (Player) read.getPlayers().get(1);
		read.removePlayer(readBob, true);
		read.saveToScenarioFile(again);
		GameEngine without = new ImportGameEngine().readGameEngine(again);
		assertEquals(1, without.getPlayers().size());
		// The ships are counted over the whole game, so a removed player's ships must not remain
		// as orphans after the reload.
		assertEquals(1, without.getShips().size());
		assertEquals("Ark", ((Ship) without.getShips().get(0)).getName());
	}

	/**
	 * A player's ship given as a ShipFile: a design saved by the ship design editor beside the
	 * scenario.
	 */
	@Test
	public void aShipFileBecomesAShipOfItsPlayer() throws Exception {
		// The design is written into the same folder under the name that the ShipFile text gives,
		// because that text names a file beside the scenario.
		ImportShipTest.save(ImportShipTest.design(), tmp.newFile("Valiant.xml"));
		File f = tmp.newFile("Game43.xml");
		Files.write(f.toPath(), ("<GameEngine id=\"43\">\n<Player id=\"1\" name=\"Alice\" team=\"Red\">\n"
				+ "<ShipFile name=\"Lance\">Valiant.xml</ShipFile>\n</Player>\n</GameEngine>\n").getBytes("UTF-8"));

		GameEngine read = new ImportGameEngine().readGameEngine(f);
		assertEquals(1, read.getShips().size());
		// The ShipFile name attribute replaces the name Valiant that design() gave the ship.
		assertEquals("Lance", ((Ship) ((Player) read.getPlayers().get(0)).getShips().get(0)).getName());
	}
}
