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
 * A scenario built the way the scenario editor builds it, saved with saveToScenarioFile and read
 * back by ImportGameEngine. Needs no display.
 */
public class ImportGameEngineTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * As ScenarioEditor.addNewPlayer and ScenarioPlayerEditor.ApplyPressed do it.
	 */
	static Player player(GameEngine scenario, String team, String name) {
		Player player = new Player();
		player.setTeam(team);
		scenario.addPlayer(player);
		player.setName(name);
		player.setEmail(name.toLowerCase() + "@localhost");
		player.setObjectives("Hold the gate.");
		return player;
	}

	/**
	 * As ScenarioEditor.addNewShip reads a design file and ScenarioShipEditor.ApplyPressed places
	 * the ship.
	 */
	static Ship ship(GameEngine scenario, Player player, File design, String name, float x, float y,
			int heading, int speed) throws Exception {
		Ship ship = ImportShip.readShip(design);
		ship.setName(name);
		ship.setPlayer(player);
		ship.setGameEngine(scenario);
		ship.setId(scenario.findUniqueId());
		player.Ships.add(ship);
		scenario.addShip(ship);
		ship.setXPosition(x);
		ship.setYPosition(y);
		ship.setSpeed(speed);
		ship.setHeading(heading);
		ship.setVectorCourse(ship.getHeading());
		ship.setVectorSpeed(ship.getSpeed());
		return ship;
	}

	static String text(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void aNewScenarioIsSavedOpenedAgainUnchangedAndLosesARemovedPlayersShips()
			throws Exception {
		File design = ImportShipTest.save(ImportShipTest.design(), tmp.newFile("Valiant.xml"));
		GameEngine scenario = new GameEngine();
		// ScenarioGameEditor.ApplyPressed
		scenario.setName("Border Skirmish");
		scenario.setScenarioBriefing("Hold the line & <survive>.\nSecond line");
		scenario.getOptions().setCinematicMovement(false);
		scenario.getOptions().setCoreSystems(true);
		scenario.getOptions().setSensorRules(1);
		scenario.getOptions().setSensorLevel(5);
		scenario.getOptions().setTargetResolution(2);
		scenario.getOptions().setBeamRangeBand(18);
		Player alice = player(scenario, "Blue", "Alice");
		Player bob = player(scenario, "Red", "Bob");
		ship(scenario, alice, design, "Valiant", 10f, 20f, 2, 4);
		ship(scenario, bob, design, "Valiant 1", -5.5f, 30f, 8, 3);

		File saved = tmp.newFile("Game42.xml");
		scenario.saveToScenarioFile(saved);
		GameEngine read = new ImportGameEngine().readGameEngine(saved);
		File again = tmp.newFile("again.xml");
		read.saveToScenarioFile(again);

		assertEquals(text(saved), text(again));
		assertEquals("Border Skirmish", read.getName());
		assertEquals("Hold the line & <survive>.\nSecond line", read.getScenarioBriefing());
		assertEquals(new HashSet(Arrays.asList("Blue", "Red")), read.getTeams().keySet());
		assertEquals(18.0, read.getOptions().getBeamRangeBand(), 0);
		Ship valiant1 = (Ship) ((Player) read.getPlayers().get(1)).getShips().get(0);
		assertEquals("Valiant 1", valiant1.getName());
		assertEquals(-5.5, valiant1.getXPosition(), 0);
		assertEquals(8, valiant1.getHeading());

		// ScenarioEditor.remove on a player node
		Player readBob = (Player) read.getPlayers().get(1);
		read.removePlayer(readBob, true);
		read.saveToScenarioFile(again);
		GameEngine without = new ImportGameEngine().readGameEngine(again);
		assertEquals(1, without.getPlayers().size());
		assertEquals(1, without.getShips().size());
		assertEquals("Valiant", ((Ship) without.getShips().get(0)).getName());
	}
}
