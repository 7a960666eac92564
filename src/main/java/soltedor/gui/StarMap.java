/*
 * A window showing one game's map. initialize builds a MapPanel for the engine, links each adapter
 * from getShipAdapters back to this frame, wraps the panel in a scroll pane that starts near the
 * middle, and binds the '-', '=' and 'z' keys to zooming and clearing. Most other methods pass
 * straight through to the panel. The current selection is kept here, and when the center-on-ship
 * preference was "true" at construction, selecting an adapter also moves the view to it.
 */
package soltedor.gui;

import soltedor.gui.util.ImageUtilities;
import soltedor.std.GameEngine;
import soltedor.std.Ship;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JFrame;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class StarMap extends JFrame {

    private static final long serialVersionUID = 1L;

    private String titleString;
    private String scaleString;
    private MapPanel mapPanel;

    private GUIAdapter activeSelection;
    private JScrollPane ScrollPane;
    private boolean centerOnShipFlag;

    public StarMap(GameEngine ge, ClientProgram inClient) {
        initialize(ge,inClient);
    }

    public void initialize(GameEngine ge, ClientProgram inClient) {
        titleString = "Full Thrust - Game " + ge.getId() + " - " + ge.getName();

        scaleString = "10:1";
        setTitle(titleString + " -  Scale " + scaleString);
        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension d = tk.getScreenSize();
        int screenHeight = d.height;
        int screenWidth = d.width;
        // Size and place the window relative to the screen
        setSize((screenWidth/2),((2*screenHeight)/3));
        setLocation((screenWidth/2),0);

        Image img = ImageUtilities.getImage("Images/fticon.gif",this);
        setIconImage(img);

        Container contentPane = getContentPane();

        MapPanel p = new MapPanel(ge,inClient,this);
        mapPanel = p;

        // Only adapters from getShipAdapters are linked to this frame; both adapter types get
        // setStarMap.
        Iterator i = p.getShipAdapters().iterator();
        while (i.hasNext()) {
            Object o = i.next();
            if (o instanceof ShipGUIAdapter) {
                ShipGUIAdapter a = (ShipGUIAdapter)o;
                a.setStarMap(this);
            } else if (o instanceof SpaceObjectGUIAdapter) {
        	SpaceObjectGUIAdapter a = (SpaceObjectGUIAdapter)o;
        	a.setStarMap(this);
            }
        }

        activeSelection = null;

        p.calculateBounds();

        ScrollPane = new JScrollPane(p);
        p.setParent(ScrollPane);

        JScrollBar hBar = ScrollPane.getHorizontalScrollBar();
        JScrollBar vBar = ScrollPane.getVerticalScrollBar();
        hBar.setUnitIncrement(1);
        vBar.setUnitIncrement(1);

        String centerProp = "Center on Selected Ship";
        // Read once here, so changing the preference later does not affect an open frame.
        if (Preferences.getPreferences().getProperty(centerProp).equals("true")) {
            centerOnShipFlag = true;
        } else {
            centerOnShipFlag = false;
        }
        // After centering, the midpoints are read again and the view is moved 360 pixels up and
        // left, clamped at 0. For example, a range of 0..2000 gives a midpoint of 1000 and a value
        // of 640.
        int hMid = (hBar.getMaximum() + hBar.getMinimum()) / 2;
        int vMid = (vBar.getMaximum() + vBar.getMinimum()) / 2;
        hBar.setValue(hMid);
        vBar.setValue(vMid);

        hMid = (hBar.getMaximum() + hBar.getMinimum()) / 2;
        vMid = (vBar.getMaximum() + vBar.getMinimum()) / 2;
        hBar.setValue(Math.max(0,hMid - 360));
        vBar.setValue(Math.max(0,vMid - 360));


        contentPane.add(ScrollPane);
        p.setParent(ScrollPane);

        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
            }
            public void keyTyped(KeyEvent e) {
        	// Uses typed characters, so '=' (the unshifted plus key) zooms in, and both cases of z
        	// clear the display.
        	if (e.getKeyChar() == '-') {
        	    p.zoomOut();
        	} else if (e.getKeyChar() == '=') {
        	    p.zoomIn();
        	} else if ((e.getKeyChar() == 'z') || (e.getKeyChar() == 'Z')) {
        	    p.clearDisplay();
        	}
            }
            public void keyReleased(KeyEvent e) {
            }
        });
    }

    public MapPanel getMapPanel() {
        return mapPanel;
    }

    public TreeSet getAllAdapters() {
        return mapPanel.getAllAdapters();
    }

    public TreeSet getShipAdapters() {
        return mapPanel.getShipAdapters();
    }

    public TreeSet getSpaceObjectAdapters() {
	return mapPanel.getSpaceObjectAdapters();
    }

    /**
     * The image is a square whose side is the larger of the map's width and height, at least 128;
     * a 300x900 map gives 900x900. The panel is painted into it directly, off screen.
     */
    public BufferedImage renderImage() {
        double size = Math.max(mapPanel.getMapWidth(),mapPanel.getMapHeight());
        size = Math.max(size,128);
        BufferedImage image = new BufferedImage((int)size,(int)size,BufferedImage.TYPE_INT_RGB);
        mapPanel.paintComponent(image.createGraphics());
        return image;
    }


    public void setStarMapTitle(String l) {
        setTitle(titleString + " -  Scale " + l);
    }

    /**
     * Bounds are recalculated first so that revalidate lets the scroll pane take the new size
     * before the repaint.
     */
    public void recalculate() {
        mapPanel.calculateBounds();
        mapPanel.revalidate();
        mapPanel.repaint();
    }

    public void setActiveSelection(GUIAdapter a) {
        activeSelection = a;
        // Centering happens only when the preference flag was set at construction.
        if (centerOnShipFlag) {
            mapPanel.centerOnShip(a);
        }
    }

    /**
     * Matches by identity (==) against each ShipGUIAdapter's ship and selects the first match. If
     * nothing matches, the selection stays unchanged.
     */
    public void setActiveSelection(Ship s) {
        Iterator i = mapPanel.getShipAdapters().iterator();
        while (i.hasNext()) {
            Object o = i.next();
            if (o instanceof ShipGUIAdapter) {
                ShipGUIAdapter sga = (ShipGUIAdapter)o;
                if (sga.getShip() == s) {
                    setActiveSelection(sga);
                    return;
                }
            }
        }
    }

    public GUIAdapter getActiveSelection() {
        return activeSelection;
    }

    public void loadAdapters() {
        mapPanel.loadAdapters(true);
    }

    public void loadAdapters(boolean calcBounds) {
        mapPanel.loadAdapters(calcBounds);
    }

    public void zoomIn() {
        mapPanel.zoomIn();
    }

    public void zoomOut() {
        mapPanel.zoomOut();
    }

    public void cleanUp() {
    }

    public boolean getCenterOnShip() {
        return centerOnShipFlag;
    }
}
