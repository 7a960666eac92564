package soltedor.std.importer;

import static org.junit.Assert.assertEquals;

import soltedor.gui.ssd.MainDriveWidget;
import soltedor.gui.ssd.SSDWidget;
import soltedor.server.ProcessGame;
import soltedor.std.BeamBattery;
import soltedor.std.FTLDrive;
import soltedor.std.FighterBay;
import soltedor.std.FireControl;
import soltedor.std.MainDrive;
import soltedor.std.Ship;
import soltedor.std.Weapon;
import soltedor.util.Dice;
import soltedor.util.GameOptions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A ship designed the way the ship design editor's controls build it, written the way its Save
 * writes it and read back by ImportShip; ships' core systems read back by the turn processor.
 * Needs no display.
 */
public class ImportShipTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds a destroyer through the design editor's joins: the name fields, the hull menu and
	 * mass field, the armor value, systems added to the SSD, the drive's thrust menu.
	 */
	static Ship design() {
		Ship ship = new Ship();
		ship.setName("Valiant");
		ship.setClassName("Valiant");
		ship.setRace("NAC");
		ship.setShipClass("Destroyer");
		ship.setClassAbbrev("DD");
		ship.getHull().setHullStrength("Strong");
		ship.getHull().setHull(60);
		ship.getArmor().setTotalArmor(4, 0);

		// Systems go in through the SSD as the editor adds them, not straight into the ship's
		// lists.
		SSDWidget ssd = new SSDWidget(ship, true);
		MainDrive drive = new MainDrive();
		ssd.addSystem(drive);
		// The action command is the chosen thrust. 421 checks that 4 survives the round trip.
		new MainDriveWidget(drive, true).actionPerformed(new ActionEvent(ssd, 0, "4"));
		ssd.addSystem(new FTLDrive());
		FireControl fc = new FireControl();
		// Set SSD coordinates, so that the round trip has to carry positions as well as the
		// system.
		fc.setXSSD(83);
		fc.setYSSD(149);
		ssd.addSystem(fc);
		BeamBattery beam = new BeamBattery();
		beam.setValue("rating", "2");
		// The three aft arcs and one fore arc, as four shift-clicks on the beam leave it.
		beam.setArcs(Weapon.AFT_ARCS | Weapon.FORE_PORT_ARC);
		ssd.addSystem(beam);
		ssd.addSystem(new BeamBattery());
		ssd.addSystem(new FighterBay());
		ship.setPointValue(195);
		return ship;
	}

	/**
	 * Writes the ship as ShipDesignEditor.saveShip does.
	 */
	static File save(Ship ship, File f) throws Exception {
		PrintWriter out = new PrintWriter(f);
		// The same declaration line the editor writes first.
		out.println("<?xml version=\"1.0\" standalone=\"yes\" ?>");
		out.println(ship.toXML());
		out.close();
		return f;
	}

	@Test
	public void aDesignedShipIsSavedAndOpenedAgainUnchanged() throws Exception {
		Ship ship = design();
		Ship read = ImportShip.readShip(save(ship, tmp.newFile("Valiant.xml")));

		// Equal XML means every field the ship writes is read back.
		assertEquals(ship.toXML(), read.toXML());
		assertEquals(4, read.getMainDrive().getInitialThrust());
		assertEquals(Weapon.AFT_ARCS | Weapon.FORE_PORT_ARC,
			((Weapon) read.getWeaponSystems().get(0)).getArcs());
		assertEquals(3, read.getWeaponSystems().size());
		assertEquals("Strong", read.getHull().getHullStrength());
		assertEquals(4, read.getArmor().getTotalArmor(0));
	}

	@After
	public void tearDown() {
		GameOptions.setTestingMode(false);
		Dice.setTestSequence(null);
	}

	/**
	 * The core systems of the named ship in a game file, as "bridge status, timer; power core
	 * status".
	 */
	static String cores(File dir, String file, String ship) throws Exception {
		String text = new String(Files.readAllBytes(new File(dir, file).toPath()), "UTF-8");
		// DOTALL lets .*? cross lines. Being lazy, it takes the first bridge and power core after
		// the ship's name. Group 2 is null when there is no turnsDisabled attribute, giving
		// "Operational, null; Damaged".
		Matcher m = Pattern.compile("<Name>" + ship + "</Name>.*?<CoreCommandBridge [^>]*status=\"(\\w+)\""
				+ "(?: turnsDisabled=\"(\\d+)\")?.*?<CorePowerCore [^>]*status=\"(\\w+)\"", Pattern.DOTALL)
				.matcher(text);
		// With no match, group throws IllegalStateException and the test fails.
		m.find();
		return m.group(1) + ", " + m.group(2) + "; " + m.group(3);
	}

	@Test
	public void damagedCoreSystemsStayDamagedAcrossTurnsUntilTheirTimerOrRollEndsIt() throws Exception {
		File dir = tmp.newFolder("Game12");
		String scenario = new String(getClass().getResourceAsStream("/soltedor/server/Game12.xml")
				.readAllBytes(), "UTF-8");
		// Core systems are switched on by a GameOptions element inserted before the first player.
		Files.write(new File(dir, "Game12.xml").toPath(), scenario.replace("<Player id=\"1\"",
				"<GameOptions><CoreSystems value=\"true\"/></GameOptions><Player id=\"1\"").getBytes("UTF-8"));
		// Testing mode is kept in the game files; the rolls come from the sequence.
		GameOptions.setTestingMode(true);
		// The first run writes the turn 0 game file that is edited below.
		ProcessGame.process(dir, true, false);

		// Arrow's bridge is disabled for two turns, Bolt's power core damaged.
		File turn0 = new File(dir, "Game12_Turn00_D.xml");
		String text = new String(Files.readAllBytes(turn0.toPath()), "UTF-8");
		// replaceFirst changes only the first bridge in the file, which the asserts show is
		// Arrow's.
		text = text.replaceFirst("(<CoreCommandBridge id=\"\\d+\") status=\"Operational\"",
				"$1 status=\"Damaged\" turnsDisabled=\"2\"");
		// Cutting at Bolt's name makes the next replaceFirst hit Bolt's power core, not Arrow's.
		int bolt = text.indexOf("<Name>Bolt</Name>");
		text = text.substring(0, bolt) + text.substring(bolt).replaceFirst(
				"(<CorePowerCore id=\"\\d+\") status=\"Operational\"", "$1 status=\"Damaged\"");
		Files.write(turn0.toPath(), text.getBytes("UTF-8"));

		// Each turn both ships' damage control fails to repair on a 1, then the power core rolls:
		// 1 survives the first turn, 6 explodes it in the second.
		Dice.setTestSequence(new int[] { 1, 1, 1, 1, 1, 6 });
		// With no weapons in the game, each run is a whole turn.
		ProcessGame.process(dir, true, false);
		ProcessGame.process(dir, true, false);
		// The bridge timer went from 2 to 1 in the first turn and ends at 0 in the second, making
		// the bridge operational again.
		assertEquals("Damaged, 1; Operational", cores(dir, "Game12_Turn01_D.xml", "Arrow"));
		assertEquals("Operational, null; Damaged", cores(dir, "Game12_Turn01_D.xml", "Bolt"));
		assertEquals("Operational, null; Operational", cores(dir, "Game12_Turn02_D.xml", "Arrow"));
		assertEquals("Destroyed", cores(dir, "Game12_Turn02_D.xml", "Bolt").split("; ")[1]);
	}
}
