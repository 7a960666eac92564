package soltedor.std.importer;

import static org.junit.Assert.assertEquals;

import soltedor.gui.ssd.MainDriveWidget;
import soltedor.gui.ssd.SSDWidget;
import soltedor.std.BeamBattery;
import soltedor.std.FTLDrive;
import soltedor.std.FighterBay;
import soltedor.std.FireControl;
import soltedor.std.MainDrive;
import soltedor.std.Ship;
import soltedor.std.Weapon;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A ship designed the way the ship design editor's controls build it, written the way its Save
 * writes it and read back by ImportShip. Needs no display.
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

		SSDWidget ssd = new SSDWidget(ship, true);
		MainDrive drive = new MainDrive();
		ssd.addSystem(drive);
		new MainDriveWidget(drive, true).actionPerformed(new ActionEvent(ssd, 0, "4"));
		ssd.addSystem(new FTLDrive());
		FireControl fc = new FireControl();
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
		out.println("<?xml version=\"1.0\" standalone=\"yes\" ?>");
		out.println(ship.toXML());
		out.close();
		return f;
	}

	@Test
	public void aDesignedShipIsSavedAndOpenedAgainUnchanged() throws Exception {
		Ship ship = design();
		Ship read = ImportShip.readShip(save(ship, tmp.newFile("Valiant.xml")));

		assertEquals(ship.toXML(), read.toXML());
		assertEquals(4, read.getMainDrive().getInitialThrust());
		assertEquals(Weapon.AFT_ARCS | Weapon.FORE_PORT_ARC,
			((Weapon) read.getWeaponSystems().get(0)).getArcs());
		assertEquals(3, read.getWeaponSystems().size());
		assertEquals("Strong", read.getHull().getHullStrength());
		assertEquals(4, read.getArmor().getTotalArmor(0));
	}
}
