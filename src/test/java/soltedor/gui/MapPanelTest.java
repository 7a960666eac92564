/*
 * Checks the MapPanel of a StarMap built with a null second argument: one adapter per ship and per
 * space object, adapters reused by loadAdapters(false), the mark set by a synthetic left-button
 * press, and the zoom steps. Every object is registered with the engine before the panel is built,
 * and calculateBounds runs before any click is converted to game coordinates.
 */
package soltedor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

import soltedor.std.GameEngine;
import soltedor.std.HeavenlyBody;
import soltedor.std.MissileSalvo;
import soltedor.std.Player;
import soltedor.std.Ship;
import soltedor.std.SpaceObject;

/**
 * The star map's adapters, its mark and its zoom, on the panel of a star map that is not shown
 * (the scenario editor's, with no client). Needs a display (run under xvfb-run).
 */
public class MapPanelTest {

	/**
	 * Adds the ship to both the player's Ships list and the engine. The first test gives two ships
	 * the same name, Hood, under different players, and still expects two ship adapters.
	 */
	private static Ship addShip(GameEngine ge, Player p, String name, double x, double y) {
		Ship s = new Ship();
		s.setName(name);
		s.setRace("Human");
		s.setClassAbbrev("DD");
		s.setPlayer(p);
		s.setPosition(x, y);
		s.setHeading(12);
		s.setGameEngine(ge);
		p.Ships.add(s);
		ge.addShip(s);
		return s;
	}

	private static Player addPlayer(GameEngine ge, String name, Color c) {
		Player p = new Player();
		p.setName(name);
		p.setTeam(name);
		p.setColor(c);
		ge.addPlayer(p);
		return p;
	}

	/**
	 * Sends only a press, with no release. dispatchEvent runs the panel's listeners at once on the
	 * calling thread, so the mark is set before the next assertion.
	 */
	private static void click(MapPanel map, int x, int y) {
		map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
				x, y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void everyShipAndObjectGetsOneAdapterKeptAcrossReloads() {
		GameEngine ge = new GameEngine();
		Player a = addPlayer(ge, "Alpha", Color.blue);
		Player b = addPlayer(ge, "Beta", Color.red);
		addShip(ge, a, "Hood", 0, 0);
		addShip(ge, b, "Hood", 30, 20);
		MissileSalvo ms = new MissileSalvo();
		ms.setId(ge.findUniqueId());
		ms.setPlayer(a);
		ms.setGameEngine(ge);
		ge.addObject(ms);
		HeavenlyBody planet = new HeavenlyBody("Planet", 5);
		planet.setId(ge.findUniqueId());
		ge.addObject(planet);

		// Two ships give two ship adapters. The salvo and the planet give two space-object
		// adapters, and getAllAdapters holds all four.
		MapPanel map = new StarMap(ge, null).getMapPanel();
		assertEquals(2, map.getShipAdapters().size());
		assertEquals(2, map.getSpaceObjectAdapters().size());
		assertEquals(4, map.getAllAdapters().size());

		Object kept = map.getShipAdapters().first();
		SpaceObject launched = new MissileSalvo();
		launched.setId(ge.findUniqueId());
		launched.setPlayer(b);
		launched.setGameEngine(ge);
		ge.addObject(launched);
		ge.removeSpaceObject(ms);
		// The salvo ms has been removed and launched added, so the count stays at 2 (planet plus
		// launched). The first ship adapter must be the very same instance as before.
		map.loadAdapters(false);
		assertEquals(2, map.getSpaceObjectAdapters().size());
		assertSame(kept, map.getShipAdapters().first());
		boolean foundLaunched = false;
		for (Object o : map.getSpaceObjectAdapters()) {
			SpaceObject so = ((SpaceObjectGUIAdapter) o).getSpaceObject();
			assertTrue(so != ms);
			foundLaunched |= (so == launched);
		}
		assertTrue(foundLaunched);
	}

	@Test
	public void aClickSetsTheMarkInGameCoordinatesAtTheZoomedScale() {
		GameEngine ge = new GameEngine();
		Player a = addPlayer(ge, "Alpha", Color.blue);
		addShip(ge, a, "Hood", 0, 0);
		addShip(ge, a, "Nelson", 100, 50);
		MapPanel map = new StarMap(ge, null).getMapPanel();
		map.calculateBounds();
		assertFalse(map.isMarkDefined());

		// 10 pixels per unit at the start, with game y drawn upwards.
		click(map, 0, 0);
		assertTrue(map.isMarkDefined());
		double[] m0 = map.getCurrentMark();
		click(map, 100, 50);
		double[] m1 = map.getCurrentMark();
		// At 10 pixels per unit, 100 pixels right is 10 units. 50 pixels down is -5 units, because
		// game y grows upwards.
		assertEquals(10., m1[0] - m0[0], 1e-9);
		assertEquals(-5., m1[1] - m0[1], 1e-9);

		// The zoom steps through 80, 40, 20, 10, 5, 2.5, 1 and 0.2 pixels per unit and stops at
		// both ends.
		double width = map.getMapWidth();
		map.zoomIn();
		assertEquals(2 * width, map.getMapWidth(), 1e-9);
		for (int i = 0; i < 5; i++) {
			// From 10, the first zoomIn gave 20. These five calls reach 40 and then 80 and stay
			// there, so the width is 8 times the start and 100 pixels become 100 / 80 = 1.25
			// units.
			map.zoomIn();
		}
		assertEquals(8 * width, map.getMapWidth(), 1e-9);
		click(map, 0, 0);
		m0 = map.getCurrentMark();
		click(map, 100, 50);
		assertEquals(1.25, map.getCurrentMark()[0] - m0[0], 1e-9);
		// Ten steps out from 80 pass 40, 20, 10, 5, 2.5, 1 and 0.2, and the last three calls
		// change nothing. 0.2 / 10 gives width / 50.
		for (int i = 0; i < 10; i++) {
			map.zoomOut();
		}
		assertEquals(width / 50, map.getMapWidth(), 1e-9);
	}
}
