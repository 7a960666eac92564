/*
 * Builds victory condition trees in code, writes them with toXML, and parses them back through
 * ImportVictoryCondition to check that the XML survives unchanged. Small XML builders make a game
 * in which each player owns one frigate, and a player's ship counts as destroyed when its hull
 * boxes are emptied. The reparsed conditions are then judged against that game with isSatisfied.
 * reread is the shared path: it wraps toXML in a VictoryCondition element, parses it with
 * ImportSpaceObjectTest.read, and passes the first child to the parser.
 */
package soltedor.std.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import soltedor.std.GameEngine;
import soltedor.std.Ship;
import soltedor.std.victoryconditions.AndCondition;
import soltedor.std.victoryconditions.DefaultVictoryCondition;
import soltedor.std.victoryconditions.Destroyed;
import soltedor.std.victoryconditions.FalseCondition;
import soltedor.std.victoryconditions.OrCondition;
import soltedor.std.victoryconditions.ShipFilter;
import soltedor.std.victoryconditions.VictoryCondition;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/**
 * The victory condition tree written by VictoryCondition.toXML and rebuilt by
 * ImportVictoryCondition, and the rebuilt conditions judged on a game.
 */
public class ImportVictoryConditionTest {

	/**
	 * A player with one ship, id 100 + player id, which is destroyed (no hull left) if asked.
	 */
	public static String player(int id, String name, String team, boolean destroyed) {
		// The ship id is 100 plus the player id, so player 3 owns ship 103, and x equals the
		// player id. The destroyed flag only sets remainingHullBoxes to 0 out of 10.
		return "<Player id=\"" + id + "\" name=\"" + name + "\" email=\"" + name.toLowerCase()
			+ "@players.example\" team=\"" + team + "\"><Ship id=\"" + (100 + id) + "\"><Name>S" + id
			+ "</Name><Race>Human</Race><ClassAbbrev>FF</ClassAbbrev><ClassName>Cutter</ClassName>"
			+ "<ShipClass>Frigate</ShipClass><Position x=\"" + id + "\" y=\"0\"/><Heading heading=\"3\"/>"
			+ "<MainDrive id=\"1\" initialThrust=\"4\" currentThrust=\"4\" active=\"true\"/>"
			+ "<Hull value=\"10\" type=\"Average\" class=\"Military\" totalHullBoxes=\"10\""
			+ " remainingHullBoxes=\"" + (destroyed ? 0 : 10) + "\"/></Ship></Player>";
	}

	/**
	 * A game whose victory condition is "all ships of team Red destroyed".
	 */
	public static String gameXML(int id, String players) {
		// Tests build and judge their own conditions; this one is only embedded in the game XML.
		Destroyed red = new Destroyed();
		red.addFilter(filter("Team", "Red"));
		return "<GameEngine id=\"" + id + "\" name=\"Test\" turn=\"1\">" + players
			+ "<VictoryCondition>" + red.toXML() + "</VictoryCondition></GameEngine>";
	}

	static GameEngine game(String players) throws Exception {
		return new ImportGameEngine().readGameEngine(
			new ByteArrayInputStream(gameXML(7, players).getBytes("UTF-8")));
	}

	static ShipFilter filter(String mode, String match, int... ids) {
		// Only "Team" and "Player" set a match field; any other mode, such as "Ship", sets neither
		// and leaves just the listed ids, so match may be null there.
		ShipFilter f = new ShipFilter();
		if (mode.equals("Team")) f.setMatchTeam(match);
		if (mode.equals("Player")) f.setMatchPlayer(match);
		for (int id : ids) f.addShipToMatch(id);
		return f;
	}

	static VictoryCondition reread(VictoryCondition vc) throws Exception {
		// getFirstChild is the condition's own element only when the toXML text begins directly
		// with it.
		return ImportVictoryCondition.parseVictoryCondition(
			ImportSpaceObjectTest.read("<VictoryCondition>" + vc.toXML() + "</VictoryCondition>")
				.getFirstChild());
	}

	@Test
	public void nestedTreeWithFiltersAndParametersRoundTrips() throws Exception {
		// Blue wins when all of Red is destroyed, or when both ship 12 and Bob's fleet are.
		Destroyed allRed = new Destroyed();
		allRed.addFilter(filter("Team", "Red"));
		Destroyed ships = new Destroyed();
		ships.addFilter(filter("Ship", null, 12, 14));
		ships.addFilter(filter("Player", "Bob", 3));
		AndCondition and = new AndCondition();
		and.parameters.put("label", "ships and Bob");
		and.addChild(ships);
		and.addChild(new FalseCondition());
		OrCondition or = new OrCondition();
		or.parameters.put("winner", "Blue");
		or.parameters.put("points", "10");
		or.addChild(allRed);
		or.addChild(and);

		VictoryCondition r = reread(or);
		assertTrue(r instanceof OrCondition);
		assertEquals("Blue", r.parameters.get("winner"));
		// Comparing the whole XML strings checks filters, parameters and nested children together,
		// including the FalseCondition that has no filters.
		assertEquals(or.toXML(), r.toXML());

		// A condition built on DefaultVictoryCondition writes the filters and children added to it.
		DefaultVictoryCondition own = new DefaultVictoryCondition() {
			public boolean isSatisfied(GameEngine engine) {
				return getAllMatchingShips(engine).isEmpty();
			}
		};
		own.addFilter(filter("Team", "Red"));
		own.addChild(new FalseCondition());
		// The filter XML comes first, followed by "<Children>", a newline and the child's XML.
		assertTrue(own.toXML().contains(filter("Team", "Red").toXML() + "<Children>\n" + new FalseCondition().toXML()));
	}

	@Test
	public void teamPlayerAndShipFiltersJudgeTheShipsOfAGame() throws Exception {
		// Player 1 is Blue, and players 2 and 3 are Red; at the start only ship 103 is destroyed.
		GameEngine g = game(player(1, "Alice", "Blue", false) + player(2, "Bob", "Red", false)
			+ player(3, "Carol", "Red", true));
		// All ships of team Red destroyed
		Destroyed allRed = new Destroyed();
		allRed.addFilter(filter("Team", "Red"));
		VictoryCondition red = reread(allRed);
		Destroyed alice = new Destroyed();
		alice.addFilter(filter("Player", "Alice"));
		Destroyed carolsShip = new Destroyed();
		carolsShip.addFilter(filter("Ship", null, 103));
		OrCondition either = new OrCondition();
		either.addChild(red);
		either.addChild(alice);
		AndCondition both = new AndCondition();
		both.addChild(red);
		both.addChild(carolsShip);
		either = (OrCondition) reread(either);
		both = (AndCondition) reread(both);

		// Ship 102 is still alive, so Red is not all destroyed; player 1's ship is alive; 103 is
		// gone. The Or therefore has two false children, and the And fails on red.
		assertFalse(red.isSatisfied(g));
		assertFalse(reread(alice).isSatisfied(g));
		assertTrue(reread(carolsShip).isSatisfied(g));
		assertFalse(either.isSatisfied(g));
		assertFalse(both.isSatisfied(g));

		// Bob's ship goes too: the whole Red team is destroyed.
		((Ship) g.getShipById(102)).getHull().setRemainingHull(0);
		assertTrue(red.isSatisfied(g));
		assertTrue(either.isSatisfied(g));
		assertTrue(both.isSatisfied(g));
	}
}
