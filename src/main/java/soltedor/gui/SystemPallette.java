/*
 * Runs a single tool window that lists one sample widget per ship-system type and applies the
 * chosen tool to the ship design editor that was last activated. Clicking a sample selects it and
 * outlines its panel. With the '+' tool, a click on that editor's SSD places a new system of the
 * selected type at the click point; with the '-' tool, a click on a system widget removes it.
 * Window activation events move the palette's mouse listeners onto the active editor, and all
 * state except the window itself is static.
 */
package soltedor.gui;

import soltedor.gui.ssd.AreaDefenseFireControlWidget;
import soltedor.gui.ssd.BeamBatteryWidget;
import soltedor.gui.ssd.CargoHoldWidget;
import soltedor.gui.ssd.FTLDriveWidget;
import soltedor.gui.ssd.FighterBayWidget;
import soltedor.gui.ssd.FireControlWidget;
import soltedor.gui.ssd.KineticGunWidget;
import soltedor.gui.ssd.MainDriveWidget;
import soltedor.gui.ssd.MultipleKineticPenetratorPackWidget;
import soltedor.gui.ssd.NeedleBeamWidget;
import soltedor.gui.ssd.PlasmaBoltLauncherWidget;
import soltedor.gui.ssd.PointDefenseWidget;
import soltedor.gui.ssd.PulseTorpedoWidget;
import soltedor.gui.ssd.PulserWidget;
import soltedor.gui.ssd.SalvoMissileLauncherWidget;
import soltedor.gui.ssd.SalvoMissileMagazineWidget;
import soltedor.gui.ssd.SalvoMissileRackWidget;
import soltedor.gui.ssd.ScattergunWidget;
import soltedor.gui.ssd.ScreenWidget;
import soltedor.gui.ssd.SubmunitionPackWidget;
import soltedor.gui.ssd.SystemWidget;
import soltedor.gui.ssd.VapourShroudWidget;
import soltedor.std.AreaDefenseFireControl;
import soltedor.std.BeamBattery;
import soltedor.std.CargoHold;
import soltedor.std.FTLDrive;
import soltedor.std.FighterBay;
import soltedor.std.FireControl;
import soltedor.std.KineticGun;
import soltedor.std.MainDrive;
import soltedor.std.MultipleKineticPenetratorPack;
import soltedor.std.NeedleBeam;
import soltedor.std.PlasmaBoltLauncher;
import soltedor.std.PointDefense;
import soltedor.std.PulseTorpedo;
import soltedor.std.Pulser;
import soltedor.std.SalvoMissileLauncher;
import soltedor.std.SalvoMissileMagazine;
import soltedor.std.SalvoMissileRack;
import soltedor.std.Scattergun;
import soltedor.std.Screen;
import soltedor.std.ShipSystem;
import soltedor.std.SubmunitionPack;
import soltedor.std.VapourShroud;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.border.Border;

public class SystemPallette extends JFrame implements WindowListener, MouseListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Private, so the only instance is the one the static SYSTEMS initializer builds; it fills the
	 * static UI fields while that initializer runs.
	 */
	private SystemPallette() {
		super("Systems");

		tools = new JToolBar();

		toolBarButtonGroup = new ButtonGroup();

		JRadioButton tb = new JRadioButton("+", true);
		tb.setActionCommand("add");
		toolBarButtonGroup.add(tb);
		tools.add(tb);

		tb = new JRadioButton("-");
		tb.setActionCommand("remove");
		// Only '-' needs a listener: both buttons share one ButtonGroup, so choosing '+' deselects
		// '-' and fires DESELECTED, which detaches the removal listeners again.
		tb.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				SystemPallette.this.updateRemoveSystemListeners(ie.getStateChange());	
			}
		});
		toolBarButtonGroup.add(tb);
		tools.add(tb);

		getContentPane().add(tools, BorderLayout.NORTH);

		pallette = new JPanel();
		pallette.setLayout(new BoxLayout(pallette, BoxLayout.Y_AXIS));

		addSystems();

		palletteView = new JScrollPane(pallette, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		getContentPane().add(palletteView, BorderLayout.CENTER);
		pack();
		// Keeps the width that pack computed but fixes the height at 450 pixels; the always-on
		// vertical scrollbar reaches the rest of the list.
		this.setSize(this.getWidth(), 450);
		setVisible(true);
	}

	/**
	 * Detaches from the previous editor's SSD, undoing remove-mode widget listeners first, then
	 * attaches to the editor just activated and redoes them if '-' is selected. '+' starts
	 * selected, so getSelection is not null.
	 */
	public void windowActivated(WindowEvent e) {
		try {
			String toolCommand = SystemPallette.toolBarButtonGroup.getSelection().getActionCommand();

			if (currentShip != null) {
				currentShip.getSSD().removeMouseListener(this);
				if (toolCommand.equals("remove")) {
					updateRemoveSystemListeners(java.awt.event.ItemEvent.DESELECTED);
				}
			}
			// The event's component is the activated window; anything but a ShipDesignEditor
			// throws here, and the exception is only printed.
			currentShip = (ShipDesignEditor) e.getComponent();
			currentShip.getSSD().addMouseListener(this);
			if (toolCommand.equals("remove")) {
				updateRemoveSystemListeners(java.awt.event.ItemEvent.SELECTED);
			}
		} catch (ClassCastException cce) {
			cce.printStackTrace();
		}
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}

	/**
	 * Clicks come from the active SSD and, in remove mode, from each widget on it; the selected
	 * toolbar button decides what a click does.
	 */
	public void mouseClicked(MouseEvent e) {
		String command = SystemPallette.toolBarButtonGroup.getSelection().getActionCommand();
		
		if (command.equals("add")) {
			if (currentSystem == null || currentShip == null) {
				return;
			}
	
			try {
				// Uses the sample's no-argument constructor, so the argument given to the magazine
				// sample is not passed on; a class without an accessible one throws and nothing is
				// added. Coordinates are relative to the clicked SSD.
				ShipSystem sysCopy = (ShipSystem) currentSystem.getShipSystem().getClass().newInstance();
				sysCopy.setXSSD(e.getX());
				sysCopy.setYSSD(e.getY());
	
				currentShip.getSSD().addSystem(sysCopy);
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		} else if (command.equals("remove")) {
			if (currentShip == null) {
				return;
			}
			
			// A click on the SSD background carries the SSD as its component and is ignored here.
			if (e.getComponent() instanceof SystemWidget) {
				SystemWidget theSys = (SystemWidget) e.getComponent();
				currentShip.getSSD().removeSystem(theSys);
			}
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * Adds or removes SYSTEMS as a mouse listener on every component now on the active SSD, for
	 * ItemEvent.SELECTED or DESELECTED; any other value, or no current ship, does nothing.
	 */
	private void updateRemoveSystemListeners(int removeState) {
		if (currentShip != null) {
			Component[] ssdWidgets = currentShip.getSSD().getComponents();
			if (removeState == java.awt.event.ItemEvent.SELECTED) {
				for (int i = 0; i < ssdWidgets.length; i ++) {
					ssdWidgets[i].addMouseListener(SYSTEMS);
				}
			} else if (removeState == java.awt.event.ItemEvent.DESELECTED) {
				for (int i = 0; i < ssdWidgets.length; i ++) {
					ssdWidgets[i].removeMouseListener(SYSTEMS);
				}
			}
		}
	}

	/**
	 * Each sample is wrapped in its own panel, so the selection border can surround it.
	 */
	private static void addSystems() {
		if (loadedWidgets == null) {
			loadedWidgets = new ArrayList<SystemWidget>();
		}
		SystemPalletteListener ml = new SystemPalletteListener();

		SystemWidget sw = new MainDriveWidget(new MainDrive(), false);
		loadedWidgets.add(sw);
		
		sw = new FTLDriveWidget(new FTLDrive(), false);
		loadedWidgets.add(sw);
		
		sw = new BeamBatteryWidget(new BeamBattery(), false);
		sw.addMouseListener(ml);
		loadedWidgets.add(sw);
		
		sw = new PulseTorpedoWidget(new PulseTorpedo(), false);
		loadedWidgets.add(sw);
		
		sw = new NeedleBeamWidget(new NeedleBeam(), false);
		loadedWidgets.add(sw);
		
		sw = new SalvoMissileRackWidget(new SalvoMissileRack(), false);
		loadedWidgets.add(sw);

		sw = new SalvoMissileLauncherWidget(new SalvoMissileLauncher(), false);
		loadedWidgets.add(sw);
		
		sw = new SalvoMissileMagazineWidget(new SalvoMissileMagazine(2), false);
		loadedWidgets.add(sw);
		
		sw = new SubmunitionPackWidget(new SubmunitionPack(), false);
		loadedWidgets.add(sw);
		
		sw = new PointDefenseWidget(new PointDefense(), false);
		loadedWidgets.add(sw);
		
		sw = new FireControlWidget(new FireControl(), false);
		loadedWidgets.add(sw);
		
		sw = new AreaDefenseFireControlWidget(new AreaDefenseFireControl(), false);
		loadedWidgets.add(sw);
		
		sw = new ScreenWidget(new Screen(), false);
		loadedWidgets.add(sw);
		
		sw = new VapourShroudWidget(new VapourShroud(), false);
		loadedWidgets.add(sw);
		
		sw = new PulserWidget(new Pulser(), false);
		loadedWidgets.add(sw);
		
		sw = new PlasmaBoltLauncherWidget(new PlasmaBoltLauncher(), false);
		loadedWidgets.add(sw);
		
		sw = new KineticGunWidget(new KineticGun(), false);
		loadedWidgets.add(sw);
		
		sw = new MultipleKineticPenetratorPackWidget(new MultipleKineticPenetratorPack(), false);
		loadedWidgets.add(sw);
		
		sw = new ScattergunWidget(new Scattergun(), false);
		loadedWidgets.add(sw);
		
		sw = new FighterBayWidget(new FighterBay(), false);
		loadedWidgets.add(sw);
		
		sw = new CargoHoldWidget(new CargoHold(), false);
		loadedWidgets.add(sw);

		// Width and height maxima are taken separately: samples of 40x30 and 60x20 give 60x30 for
		// every wrapper panel.
		Dimension maxSize = new Dimension(0, 0);
		int i;

		for (i = 0; i < loadedWidgets.size(); i ++) {
			sw = (SystemWidget) loadedWidgets.get(i);
			if (sw.getWidth() > maxSize.width) {
				maxSize.width = sw.getWidth();
			}
			if (sw.getHeight() > maxSize.height) {
				maxSize.height = sw.getHeight();
			}
		}

		for (i = 0; i < loadedWidgets.size(); i ++) {
			sw = (SystemWidget) loadedWidgets.get(i);
			JPanel p = new JPanel();
			p.setSize(maxSize);
			p.add(sw, BorderLayout.CENTER);
			// The listener is on both the widget and its panel, so a click on either selects the
			// sample.
			sw.addMouseListener(ml);
			p.addMouseListener(ml);
			pallette.add(p);
		}
	}

	/**
	 * Static initializers run in order, so this constructor runs first; fields below without an
	 * initializer keep its values, while the '= null' ones are reset afterwards. An initializer on
	 * a UI field would discard what the constructor built.
	 */
	public static SystemPallette SYSTEMS = new SystemPallette();
	private static JScrollPane palletteView;
	private static JPanel pallette;
	private static JToolBar tools;
	private static ButtonGroup toolBarButtonGroup;
	/**
	 * Null until the first sample click; currentSystemPanel is the wrapper that carries the
	 * selection border.
	 */
	private static SystemWidget currentSystem = null;
	private static JPanel currentSystemPanel = null;
	private static ShipDesignEditor currentShip = null;
	private static ArrayList loadedWidgets;

	/**
	 * Moves the black line border from the old panel to the newly chosen sample's panel.
	 */
	private static class SystemPalletteListener extends MouseAdapter {
		public void mouseClicked(MouseEvent me) {
			Component clickedComponent = me.getComponent();
			if (clickedComponent instanceof JPanel) {
				JPanel clickedWidget = (JPanel) clickedComponent;
				Component[] components = clickedWidget.getComponents();

				if (currentSystem != null) {
					currentSystemPanel.setBorder(noBorder);
				}

				// A panel click selects the first SystemWidget inside it; each wrapper from
				// addSystems holds exactly one.
				for (int i = 0; i < components.length; i ++) {
					if (components[i] instanceof SystemWidget) {
						currentSystem = (SystemWidget) components[i];
						currentSystemPanel = clickedWidget;
						break;
					}
				}

				currentSystemPanel.setBorder(selectedBorder);
			} else if (clickedComponent instanceof SystemWidget) {
				SystemWidget clickedWidget = (SystemWidget) clickedComponent;
				if (currentSystemPanel != null) {
					currentSystemPanel.setBorder(noBorder);
				}
				
				currentSystem = clickedWidget;
				// Palette samples always sit in a wrapper JPanel, so this cast holds for them.
				currentSystemPanel = (JPanel) clickedWidget.getParent();
				currentSystemPanel.setBorder(selectedBorder);
			}
		}
		
		private static Border noBorder = BorderFactory.createEmptyBorder();
		private static Border selectedBorder = BorderFactory.createLineBorder(Color.black);
	}
}
