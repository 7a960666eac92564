/*
 * Builds one space object of each kind with distinctive field values and gives them all to player
 * 1 of a two-player game. The game also carries a Destroyed victory condition on team Red. It is
 * saved with saveToScenarioFile and read back by ImportGameEngine. For each object, the read copy
 * must have the same class, the same toXML(1) text and the same position in the list, and must
 * link back to the read player. A second save of the read game must match the first byte for byte.
 */
package soltedor.std.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import soltedor.std.AntiMatterTorpedo;
import soltedor.std.FighterGroup;
import soltedor.std.FighterOrders;
import soltedor.std.GameEngine;
import soltedor.std.HeavenlyBody;
import soltedor.std.LogRecord;
import soltedor.std.Missile;
import soltedor.std.MissileSalvo;
import soltedor.std.NovaCannonBolt;
import soltedor.std.PlasmaBolt;
import soltedor.std.Player;
import soltedor.std.SpaceObject;
import soltedor.std.WaveGunBolt;
import soltedor.std.victoryconditions.Destroyed;
import soltedor.util.XMLUtilities;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Node;

/**
 * Each kind of space object written by its own toXML and read back by ImportSpaceObject, alone
 * and inside a game written by GameEngine and read by ImportGameEngine.
 */
public class ImportSpaceObjectTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Parses the string as UTF-8 bytes through XMLUtilities and returns the document's root
	 * element.
	 */
	static Node read(String xml) throws Exception {
		return XMLUtilities.getDOMDocument(new ByteArrayInputStream(xml.getBytes("UTF-8")))
			.getDocumentElement();
	}

	// One object of each kind, launched from ship 101 of player 1 in ImportVictoryConditionTest.game

	static Missile missile() {
		// A NEEDLE missile carries a needle target id as well as its target id, so both ids must
		// survive the round trip.
		Missile m = new Missile();
		m.setId(31); m.setLaunchingShipId(101); m.setLauncherId(7); m.setType(Missile.NEEDLE);
		m.setPosition(12.25, -3.5); m.setHeading(4); m.setEndurance(2); m.setTargetId(201);
		m.setNeedleTargetId(44);
		return m;
	}

	static MissileSalvo salvo() {
		MissileSalvo s = new MissileSalvo();
		s.setId(32); s.setSalvoType("Extended"); s.setPosition(1.5, 2.0); s.setHeading(7);
		s.setRace("Human"); s.setIconFamily("ISN"); s.setLaunchingShipId(101); s.setLauncherId(8);
		s.setTargetId(201);
		return s;
	}

	/**
	 * Strength 3 and id 40 are the two values the importer builds the name PB-3 40 from, as
	 * asserted after reading.
	 */
	static PlasmaBolt plasmaBolt() {
		PlasmaBolt p = new PlasmaBolt();
		p.setId(40); p.setStrength(3); p.setPosition(-8.0, 6.5); p.setHeading(2);
		p.setRace("Kra'Vak"); p.setIconFamily("KV"); p.setLaunchingShipId(101); p.setLauncherId(12);
		return p;
	}

	static NovaCannonBolt novaBolt() {
		NovaCannonBolt n = new NovaCannonBolt();
		n.setId(41); n.setAge(2); n.setPosition(3.0, 4.0); n.setHeading(9); n.setRace("Sa'Vasku");
		n.setLaunchingShipId(101); n.setLauncherId(14);
		return n;
	}

	static WaveGunBolt waveBolt() {
		WaveGunBolt w = new WaveGunBolt();
		w.setId(42); w.setPosition(0.5, -0.5); w.setHeading(11); w.setRace("Phalon");
		w.setLaunchingShipId(101); w.setLauncherId(16);
		return w;
	}

	static AntiMatterTorpedo torpedo() {
		AntiMatterTorpedo a = new AntiMatterTorpedo();
		a.setId(43); a.setPosition(9.0, 9.5); a.setHeading(6); a.setRace("Human");
		a.setIconFamily("ISN"); a.setLaunchingShipId(101); a.setLauncherId(18); a.setTargetId(201);
		return a;
	}

	/**
	 * Entry 3 of orderChoices is a shared instance, and the read copy must hold that same object.
	 * The log record checks that a fighter group's log is written and read back.
	 */
	static FighterGroup fighters() {
		FighterGroup f = new FighterGroup();
		f.setId(60); f.setName("Red Wolves"); f.setStatus("Ok"); f.setType("Fast Heavy Attack");
		f.setCount(4); f.setCombatEndurance(2); f.setCrewQuality("Elite");
		f.setPosition(7.5, -2.0); f.setHeading(5); f.setRace("Human"); f.setIconFamily("NAC");
		f.setCarrierShipId(101); f.setFighterBayId(23); f.setLaunching(true);
		f.setFighterOrders((FighterOrders) FighterGroup.orderChoices.get(3));
		f.setMayUseSecondaryMove(true); f.setTargetId(201);
		LogRecord rec = new LogRecord();
		rec.setTurn(2); rec.setEvent("Attack"); rec.setPriority("High"); rec.setRecord("Hit it.");
		f.addLog(rec);
		return f;
	}

	/**
	 * The body has no launching ship or target, only a name, position, radius and icon family.
	 */
	static HeavenlyBody body() {
		HeavenlyBody h = new HeavenlyBody();
		h.setId(50); h.setName("Ceres"); h.setPosition(20.0, -15.5); h.setRadius(2.5);
		h.setIconFamily("Rock");
		return h;
	}

	@Test
	public void aGameWithOneObjectOfEachKindAndAConditionIsReadBack() throws Exception {
		// Alice is on team Blue and Bob on team Red; the condition and the fighters' team below
		// rely on this.
		GameEngine g = ImportVictoryConditionTest.game(
			ImportVictoryConditionTest.player(1, "Alice", "Blue", false)
			+ ImportVictoryConditionTest.player(2, "Bob", "Red", false));
		Player alice = g.getPlayerById(1);
		SpaceObject[] objects = { missile(), salvo(), plasmaBolt(), novaBolt(), waveBolt(),
			torpedo(), fighters(), body() };
		// Each object is linked both ways, to Alice and to the engine. The order of the array is
		// the order the read list is compared in.
		for (int i = 0; i < objects.length; i++) {
			objects[i].setPlayer(alice);
			objects[i].setGameEngine(g);
			alice.SpaceObjects.add(objects[i]);
			g.addObject(objects[i]);
		}
		Destroyed redGone = new Destroyed();
		redGone.addFilter(ImportVictoryConditionTest.filter("Team", "Red"));
		g.setVictoryCondition(redGone);

		File file = tmp.newFile("Game7.xml");
		g.saveToScenarioFile(file);
		GameEngine r = new ImportGameEngine().readGameEngine(file);

		Player rAlice = r.getPlayerById(1);
		ArrayList read = rAlice.getSpaceObjects();
		assertEquals(objects.length, read.size());
		for (int i = 0; i < objects.length; i++) {
			SpaceObject so = (SpaceObject) read.get(i);
			assertEquals(objects[i].getClass(), so.getClass());
			// Comparing the written text checks every field the writer emits, without relying on
			// equality between the objects.
			assertEquals(objects[i].toXML(1), so.toXML(1));
			assertSame(rAlice, so.getPlayer());
		}
		// No team was set on the fighters, so Blue can only come from Alice's team after reading.
		assertEquals("Blue", ((FighterGroup) read.get(6)).getTeam());
		// The importer names the bolt after its strength; the orders are the shared instance the
		// client compares by reference.
		assertEquals("PB-3 40", ((SpaceObject) read.get(2)).getName());
		assertSame(((FighterGroup) objects[6]).getFighterOrders(), ((FighterGroup) read.get(6)).getFighterOrders());
		File again = tmp.newFile("Game7again.xml");
		r.saveToScenarioFile(again);
		// A stable second save shows that nothing is lost or reordered by one read and write.
		assertEquals(Files.readString(file.toPath()), Files.readString(again.toPath()));
		// The report shows that the victory condition was read back along with the objects.
		assertTrue(r.createGameReport().contains("Victory condition: Destroyed"));
	}
}
