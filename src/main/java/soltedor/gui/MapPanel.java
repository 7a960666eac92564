/*
 * Builds one adapter per ship, active object and heavenly body of the engine and keeps them in
 * three sorted sets: ships only, other objects only, and both together. calculateBounds turns the
 * objects' positions into a game-coordinate box and a pixel size; zooming changes the pixels per
 * unit and recentres the scroll pane's view. Each paint tiles the background, draws the grid, then
 * draws every overlay before any icon, so icons and labels lie above all range circles and wedges.
 * The icon rectangles saved during that paint are what mouse clicks are tested against. setParent
 * must be called before any zoom or centring.
 */
package soltedor.gui;

import soltedor.gui.util.ImageUtilities;
import soltedor.std.AntiMatterTorpedo;
import soltedor.std.FighterGroup;
import soltedor.std.FireControl;
import soltedor.std.GameEngine;
import soltedor.std.HeavenlyBody;
import soltedor.std.Missile;
import soltedor.std.MissileSalvo;
import soltedor.std.PlasmaBolt;
import soltedor.std.Ship;
import soltedor.std.SpaceObject;
import soltedor.util.GameOptions;
import soltedor.util.MovementSteps;
import soltedor.util.PointContainer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The star map canvas inside StarMap's scroll pane. It keeps one adapter per ship and space
 * object of the engine, draws them with the overlays their menus switch on, selects on a click
 * and keeps the last clicked point as the mark that launches and "Move to Mark" use.
 * Game +y is drawn upwards, so headings and arc angles turn counter-clockwise on screen as they
 * do in the game.
 */
public class MapPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Pixels per game unit, indexed by the SpaceObjectGUIAdapter.SCALE_* constants.
     */
    private static final double[] SCALES = {80, 40, 20, 10, 5, 2.5, 1, 0.2};

    private GameEngine engine;
    private StarMap frame;
    /**
     * Null until setParent is called; setScale and centerOn use it without a check.
     */
    private JScrollPane parent;

    /**
     * Rebuilt together in loadAdapters, so allAdapters always holds exactly the members of the
     * other two sets.
     */
    private TreeSet shipAdapters;
    private TreeSet spaceObjectAdapters;
    private TreeSet allAdapters;

    /**
     * Where each adapter's icon was last painted, for finding the object under the mouse.
     */
    private HashMap iconBounds = new HashMap();

    /**
     * scale must always equal SCALES[scaleIndex]; only the initialisers and setScale change
     * either, and they change both.
     */
    private int scaleIndex = SpaceObjectGUIAdapter.SCALE_10;
    private double scale = SCALES[scaleIndex];

    /**
     * Game coordinates of the map's edges, set by calculateBounds.
     */
    private double xMin = 0;
    private double xMax = 0;
    private double yMin = 0;
    private double yMax = 0;

    /**
     * False until the first left click, so getCurrentMark returns {0, 0} before then; callers
     * check isMarkDefined first.
     */
    private boolean markDefined = false;
    /**
     * A click replaces this array rather than writing into it, so an array a caller obtained
     * earlier keeps the older mark.
     */
    private double[] currentMark = new double[2];

    private Font mapFont;
    private Color mapColor;
    private Font selectedFont;
    private Color selectedColor;
    private Font destroyedFont;
    private Color destroyedColor;
    private BufferedImage background;
    private boolean gridLines;
    private Color gridColor;
    private boolean gridCoordinates;
    private boolean statusBar;

    /**
     * The client is not needed by the map itself and may be null (scenario editor).
     */
    public MapPanel(GameEngine ge, ClientProgram client, StarMap frame) {
        engine = ge;
        this.frame = frame;

        Properties prefs = Preferences.getPreferences();
        // The size preference goes through Integer.parseInt, so a size that is not a whole number
        // throws NumberFormatException here and the panel is not built.
        mapFont = getFont(prefs, Preferences.MAP_FONT_KEY, Preferences.MAP_FONT_SIZE_KEY,
                Preferences.MAP_FONT_STYLE_KEY);
        mapColor = Preferences.parseColor(prefs.getProperty(Preferences.MAP_FONT_COLOR_KEY));
        selectedFont = getFont(prefs, Preferences.SELECTED_SHIP_FONT_KEY,
                Preferences.SELECTED_SHIP_FONT_SIZE_KEY, Preferences.SELECTED_SHIP_FONT_STYLE_KEY);
        selectedColor = Preferences.parseColor(prefs.getProperty(Preferences.SELECTED_SHIP_FONT_COLOR_KEY));
        destroyedFont = getFont(prefs, Preferences.DESTROYED_SHIP_FONT_KEY,
                Preferences.DESTROYED_SHIP_FONT_SIZE_KEY, Preferences.DESTROYED_SHIP_FONT_STYLE_KEY);
        destroyedColor = Preferences.parseColor(prefs.getProperty(Preferences.DESTROYED_SHIP_FONT_COLOR_KEY));
        // The preference holds a bare file name; a missing image leaves the plain black ground.
        background = ImageUtilities.getImage("Images/" + prefs.getProperty(Preferences.MAP_BACKGROUND_KEY), this);
        gridLines = "true".equals(prefs.getProperty(Preferences.MAP_GRID_LINES_KEY));
        gridColor = Preferences.parseColor(prefs.getProperty(Preferences.MAP_GRID_LINES_COLOR_KEY));
        gridCoordinates = "true".equals(prefs.getProperty(Preferences.MAP_GRID_COORDINATES_KEY));
        statusBar = "true".equals(prefs.getProperty(Preferences.GRAPHICAL_STATUS_BAR_KEY));

        setBackground(Color.black);

        // ShipGUIAdapter's own order (player, then ship name) with the id to part equal names;
        // ShipGUIAdapter.compareTo takes only ships, so objects and the mixed set go by the id,
        // which the engine keeps unique.
        shipAdapters = new TreeSet(new Comparator() {
            public int compare(Object o1, Object o2) {
                int c = ((ShipGUIAdapter) o1).compareTo(o2);
                if (c == 0) {
                    c = ((ShipGUIAdapter) o1).getId() - ((ShipGUIAdapter) o2).getId();
                }
                return c;
            }
        });
        Comparator byId = new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((GUIAdapter) o1).getId() - ((GUIAdapter) o2).getId();
            }
        };
        spaceObjectAdapters = new TreeSet(byId);
        allAdapters = new TreeSet(byId);

        // Bounds are not computed yet, so the edges stay 0 and no preferred size is set until
        // calculateBounds is called.
        loadAdapters(false);

        addMouseListener(new MapMouseListener());
    }

    /**
     * Font styles are "Plain", "Bold" and "Italic"; anything else is plain.
     */
    private Font getFont(Properties prefs, String nameKey, String sizeKey, String styleKey) {
        String s = prefs.getProperty(styleKey);
        int style = Font.PLAIN;
        if ("Bold".equals(s)) {
            style = Font.BOLD;
        } else if ("Italic".equals(s)) {
            style = Font.ITALIC;
        }
        return new Font(prefs.getProperty(nameKey), style, Integer.parseInt(prefs.getProperty(sizeKey).trim()));
    }

    public TreeSet getShipAdapters() {
        return shipAdapters;
    }

    public TreeSet getSpaceObjectAdapters() {
        return spaceObjectAdapters;
    }

    public TreeSet getAllAdapters() {
        return allAdapters;
    }

    /**
     * Builds adapters for the engine's ships, active objects and heavenly bodies. Adapters of
     * objects still in the engine are kept, with their menu choices; those of removed objects
     * are dropped.
     */
    public void loadAdapters(boolean calcBounds) {
        // Keyed by the wrapped object, so an adapter is reused whenever the engine still returns
        // an object equal to the one it wraps; its menu settings and rank survive the reload.
        HashMap old = new HashMap();
        Iterator i = allAdapters.iterator();
        while (i.hasNext()) {
            Object a = i.next();
            old.put(getSpaceObject(a), a);
        }
        // Clearing all three sets before refilling them is what drops the adapters of objects the
        // engine no longer returns.
        shipAdapters.clear();
        spaceObjectAdapters.clear();
        allAdapters.clear();

        i = engine.getShips().iterator();
        while (i.hasNext()) {
            Ship s = (Ship) i.next();
            ShipGUIAdapter a = (ShipGUIAdapter) old.get(s);
            if (a == null) {
                a = new ShipGUIAdapter(engine, s, ShipGUIAdapter.minimumRank);
                a.setStarMap(frame);
            }
            shipAdapters.add(a);
            allAdapters.add(a);
        }

        ArrayList objects = new ArrayList(engine.getActiveObjects());
        objects.addAll(engine.getHeavenlyBodies());
        i = objects.iterator();
        while (i.hasNext()) {
            SpaceObject so = (SpaceObject) i.next();
            // Ships are skipped here because shipAdapters already covers engine.getShips(), so no
            // ship is ever wrapped in a SpaceObjectGUIAdapter.
            if (so instanceof Ship) {
                continue;
            }
            SpaceObjectGUIAdapter a = (SpaceObjectGUIAdapter) old.get(so);
            if (a == null) {
                a = new SpaceObjectGUIAdapter(engine, so, SpaceObjectGUIAdapter.minimumRank);
                a.setStarMap(frame);
            }
            spaceObjectAdapters.add(a);
            allAdapters.add(a);
        }

        if (calcBounds) {
            calculateBounds();
        }
    }

    /**
     * The ship or space object an adapter of either kind wraps.
     */
    static SpaceObject getSpaceObject(Object a) {
        // Any value that is neither adapter kind fails the cast on the return line with a
        // ClassCastException.
        if (a instanceof ShipGUIAdapter) {
            return ((ShipGUIAdapter) a).getShip();
        }
        return ((SpaceObjectGUIAdapter) a).getSpaceObject();
    }

    /**
     * The map spans every object (and the game's extent, if it has one) plus four beam range
     * bands all round, room for the widest arcs the menus offer.
     */
    public void calculateBounds() {
        // Worked example: objects at x 10 and 50, no active extent and a beam band of 12 give a
        // border of 48, so xMin is -38 and xMax is 98; at 10 pixels per unit the map is 1360
        // pixels wide.
        GameOptions options = engine.getOptions();
        boolean first = true;
        Iterator i = allAdapters.iterator();
        while (i.hasNext()) {
            SpaceObject so = getSpaceObject(i.next());
            double x = so.getXPosition();
            double y = so.getYPosition();
            if (first) {
                xMin = xMax = x;
                yMin = yMax = y;
                first = false;
            } else {
                xMin = Math.min(xMin, x);
                xMax = Math.max(xMax, x);
                yMin = Math.min(yMin, y);
                yMax = Math.max(yMax, y);
            }
        }
        // With no adapters at all the box collapses to the origin before the extent and the border
        // widen it.
        if (first) {
            xMin = xMax = yMin = yMax = 0;
        }
        if (options.hasActiveExtent()) {
            xMin = Math.min(xMin, options.getXMin());
            xMax = Math.max(xMax, options.getXMax());
            yMin = Math.min(yMin, options.getYMin());
            yMax = Math.max(yMax, options.getYMax());
        }
        double border = 4 * options.getBeamRangeBand();
        xMin -= border;
        xMax += border;
        yMin -= border;
        yMax += border;
        // The casts truncate, so a fractional width or height loses at most one pixel.
        setPreferredSize(new Dimension((int) getMapWidth(), (int) getMapHeight()));
    }

    public double getMapWidth() {
        return (xMax - xMin) * scale;
    }

    public double getMapHeight() {
        return (yMax - yMin) * scale;
    }

    public void setParent(JScrollPane p) {
        parent = p;
    }

    /**
     * With xMin -38 and scale 10, game x 0 maps to 380 pixels, and toGameX(380) gives back -38 +
     * 38 = 0; the Y pair measures from yMax downwards instead.
     */
    private double toScreenX(double x) {
        return (x - xMin) * scale;
    }

    private double toScreenY(double y) {
        return (yMax - y) * scale;
    }

    private double toGameX(double x) {
        return x / scale + xMin;
    }

    private double toGameY(double y) {
        return yMax - y / scale;
    }

    /**
     * A lower index means more pixels per unit; index 0 is the closest zoom and the call does
     * nothing there.
     */
    public void zoomIn() {
        if (scaleIndex > 0) {
            setScale(scaleIndex - 1);
        }
    }

    public void zoomOut() {
        if (scaleIndex < SCALES.length - 1) {
            setScale(scaleIndex + 1);
        }
    }

    /**
     * Keeps the point at the middle of the view in the middle after the zoom.
     */
    private void setScale(int index) {
        // The view's centre is converted to game coordinates before scale changes, because toGameX
        // and toGameY use the current scale.
        Rectangle view = parent.getViewport().getViewRect();
        double[] centre = {toGameX(view.getCenterX()), toGameY(view.getCenterY())};
        scaleIndex = index;
        scale = SCALES[index];
        Dimension d = new Dimension((int) getMapWidth(), (int) getMapHeight());
        setPreferredSize(d);
        // setSize as well as setPreferredSize makes the new size take effect at once, before
        // revalidate lays out the scroll pane again, so centerOn can place the view straight away.
        setSize(d);
        // Whole scales drop the decimal point: 10.0 gives the title "10:1", 2.5 gives "2.5:1" and
        // 0.2 gives "0.2:1".
        String s = (scale == Math.floor(scale)) ? Integer.toString((int) scale) : Double.toString(scale);
        frame.setStarMapTitle(s + ":1");
        centerOn(centre[0], centre[1]);
        revalidate();
        repaint();
    }

    public void centerOnShip(GUIAdapter a) {
        SpaceObject so = getSpaceObject(a);
        centerOn(so.getXPosition(), so.getYPosition());
        repaint();
    }

    /**
     * The view position is clamped so the view never leaves the map. Example: an 800 pixel wide
     * view on a 1360 pixel map, aiming at screen x 200, gives -200, clamped to 0; aiming at 1300
     * gives 900, clamped to 560.
     */
    private void centerOn(double x, double y) {
        JViewport vp = parent.getViewport();
        Dimension extent = vp.getExtentSize();
        Dimension size = getPreferredSize();
        int vx = (int) toScreenX(x) - extent.width / 2;
        int vy = (int) toScreenY(y) - extent.height / 2;
        vx = Math.max(0, Math.min(vx, size.width - extent.width));
        vy = Math.max(0, Math.min(vy, size.height - extent.height));
        vp.setViewPosition(new Point(vx, vy));
    }

    /**
     * Each adapter clears its own display settings; the repaint then draws the map without their
     * overlays.
     */
    public void clearDisplay() {
        Iterator i = allAdapters.iterator();
        while (i.hasNext()) {
            Object a = i.next();
            if (a instanceof ShipGUIAdapter) {
                ((ShipGUIAdapter) a).clearDisplay();
            } else {
                ((SpaceObjectGUIAdapter) a).clearDisplay();
            }
        }
        repaint();
    }

    public boolean isMarkDefined() {
        return markDefined;
    }

    /**
     * The last clicked point, {x, y} in game coordinates.
     */
    public double[] getCurrentMark() {
        return currentMark;
    }

    private int getRank(Object a) {
        if (a instanceof ShipGUIAdapter) {
            return ((ShipGUIAdapter) a).getRank();
        }
        return ((SpaceObjectGUIAdapter) a).getRank();
    }

    /**
     * Drawing order: heavenly bodies first, then by rank, so the latest selection is on top.
     */
    private ArrayList getDrawingOrder() {
        // Ranks are compared by subtraction and heavenly bodies come first whatever their rank;
        // getAdaptersAt walks this same list backwards to find the topmost icon first.
        ArrayList list = new ArrayList(allAdapters);
        Collections.sort(list, new Comparator() {
            public int compare(Object o1, Object o2) {
                boolean b1 = getSpaceObject(o1) instanceof HeavenlyBody;
                boolean b2 = getSpaceObject(o2) instanceof HeavenlyBody;
                if (b1 != b2) {
                    return b1 ? -1 : 1;
                }
                return getRank(o1) - getRank(o2);
            }
        });
        return list;
    }

    /**
     * Fighter groups still on board are not on the map.
     */
    private boolean isShown(Object a) {
        SpaceObject so = getSpaceObject(a);
        return !((so instanceof FighterGroup) && ((FighterGroup) so).isOnBoard());
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        Rectangle clip = g2.getClipBounds();
        // Without a clip the whole map is treated as dirty.
        if (clip == null) {
            clip = new Rectangle(0, 0, (int) getMapWidth(), (int) getMapHeight());
        }

        if (background != null) {
            int w = background.getWidth();
            int h = background.getHeight();
            // Tiling starts at the clip's left and top edges rounded down to a whole tile, so
            // tiles stay aligned to the panel's origin; e.g. a 256 pixel tile and clip.x 600 start
            // at 512.
            for (int x = clip.x - clip.x % w; x < clip.x + clip.width; x += w) {
                for (int y = clip.y - clip.y % h; y < clip.y + clip.height; y += h) {
                    g2.drawImage(background, x, y, null);
                }
            }
        }

        if (gridLines) {
            drawGrid(g2, clip);
        }

        // One ordering serves both passes, so overlays and icons are stacked the same way.
        ArrayList order = getDrawingOrder();
        Iterator i = order.iterator();
        while (i.hasNext()) {
            Object a = i.next();
            if (!isShown(a)) {
                continue;
            }
            if (a instanceof ShipGUIAdapter) {
                drawShipOverlays(g2, (ShipGUIAdapter) a);
            } else {
                drawObjectOverlays(g2, (SpaceObjectGUIAdapter) a);
            }
        }

        // Cleared before the icon pass so only objects drawn in this paint can be hit by a click;
        // objects that are not shown keep no bounds.
        iconBounds.clear();
        i = order.iterator();
        while (i.hasNext()) {
            Object a = i.next();
            if (!isShown(a)) {
                continue;
            }
            if (a instanceof ShipGUIAdapter) {
                drawShip(g2, (ShipGUIAdapter) a);
            } else {
                drawObject(g2, (SpaceObjectGUIAdapter) a);
            }
        }

        // The mark is drawn last, an 11 pixel cross in the selection colour, so no icon covers it.
        if (markDefined) {
            int x = (int) toScreenX(currentMark[0]);
            int y = (int) toScreenY(currentMark[1]);
            g2.setColor(selectedColor);
            g2.drawLine(x - 5, y, x + 5, y);
            g2.drawLine(x, y - 5, x, y + 5);
        }
    }

    /**
     * Lines every beam range band, doubled until they are at least 40 pixels apart.
     */
    private void drawGrid(Graphics2D g, Rectangle clip) {
        // A band of zero or less falls back to 10, since doubling zero would never reach 40
        // pixels. Example: band 12 at 2.5 pixels per unit gives 30 pixels, doubled once to 24
        // units, or 60 pixels.
        double step = engine.getOptions().getBeamRangeBand();
        if (step <= 0) {
            step = 10;
        }
        while (step * scale < 40) {
            step *= 2;
        }
        g.setColor(gridColor);
        g.setFont(mapFont);
        int ascent = g.getFontMetrics().getAscent();
        // Lines start at the first multiple of step at or past the map's edge; the labels sit at
        // the clip's top and left edges, so they stay in view while scrolling.
        for (double x = Math.ceil(xMin / step) * step; x <= xMax; x += step) {
            int sx = (int) toScreenX(x);
            g.drawLine(sx, clip.y, sx, clip.y + clip.height);
            if (gridCoordinates) {
                g.drawString(Integer.toString((int) x), sx + 2, clip.y + ascent);
            }
        }
        for (double y = Math.ceil(yMin / step) * step; y <= yMax; y += step) {
            int sy = (int) toScreenY(y);
            g.drawLine(clip.x, sy, clip.x + clip.width, sy);
            if (gridCoordinates) {
                g.drawString(Integer.toString((int) y), clip.x + 2, sy - 2);
            }
        }
    }

    private void drawShipOverlays(Graphics2D g, ShipGUIAdapter a) {
        Ship s = a.getShip();
        GameOptions options = engine.getOptions();
        // All of a ship's overlays use its player's colour; drawLockOn switches to red and back
        // again.
        g.setColor(s.getPlayer().getColor());

        // The trail runs from the position the ship had to where it is now, with a half
        // transparent image at the old position and heading.
        if (a.getShowGhostTrail()) {
            drawLine(g, a.getPastX(), a.getPastY(), s.getXPosition(), s.getYPosition());
            drawGhost(g, a.getImage(a.getPastHeading()), a.getPastX(), a.getPastY());
        }
        if (a.getShowGhostPlot()) {
            // The two half-moves are offsets from the current position.
            MovementSteps steps = a.getGhostPlot();
            double x1 = s.getXPosition() + steps.First[0];
            double y1 = s.getYPosition() + steps.First[1];
            drawLine(g, s.getXPosition(), s.getYPosition(), x1, y1);
            drawLine(g, x1, y1, a.getPlottedX(), a.getPlottedY());
            drawGhost(g, a.getImage(a.getPlottedHeading()), a.getPlottedX(), a.getPlottedY());
        }
        if (a.getShowPlotEnvelope()) {
            PointContainer pc = a.getPlotEnvelope();
            Polygon p = new Polygon();
            for (int j = 0; j < pc.x.length; j++) {
                p.addPoint((int) toScreenX(pc.x[j]), (int) toScreenY(pc.y[j]));
            }
            g.drawPolygon(p);
        }
        if (a.getShowLockOns()) {
            Iterator i = s.getActiveFireControls().iterator();
            while (i.hasNext()) {
                FireControl fc = (FireControl) i.next();
                drawLockOn(g, s, engine.getObjectById(fc.getTargetId()));
            }
        }

        // Each weapon case first has the adapter refill its table of weapon counts per arc and
        // band, then draws it against band edges taken from the game options. Anti-matter
        // torpedoes and plasma bolts get a single band out to their full range; salvo missiles get
        // two, out to the normal and the extended range.
        switch (a.getArcOption()) {
            case ShipGUIAdapter.ARCRANGE:
                for (int arc = 0; arc < 6; arc++) {
                    if (a.getArcRange(arc) > 0) {
                        drawArc(g, s, a.getArcStart(arc), a.getArcRange(arc));
                    }
                }
                break;
            case ShipGUIAdapter.ARCBEAM:
                a.fillBeamRange();
                drawBands(g, a, a.getBeamRange(), bands(options.getBeamRangeBand(), 6));
                break;
            case ShipGUIAdapter.ARCPTORP:
                a.fillPulseTorpedoRange();
                drawBands(g, a, a.getPulseTorpedoRange(), bands(options.getPulseTorpedoRangeBand(), 6));
                break;
            case ShipGUIAdapter.ARCGRASER:
                a.fillGraserRange();
                drawBands(g, a, a.getGraserRange(), bands(options.getGraserRangeBand(), 6));
                break;
            case ShipGUIAdapter.ARCAMT:
                a.fillAntiMatterTorpedoRange();
                drawBands(g, a, a.getAntiMatterTorpedoRange(), bands(options.getAntiMatterTorpedoRange(), 1));
                break;
            case ShipGUIAdapter.ARCKGUN:
                a.fillKGunRange();
                drawBands(g, a, a.getKGunRange(), bands(options.getKineticGunRangeBand(), 6));
                break;
            case ShipGUIAdapter.ARCSALVO:
                a.fillSalvoMissileRange();
                drawBands(g, a, a.getSalvoMissileRange(),
                        new double[] {0, options.getSalvoMissileRange(), options.getSalvoMissileExtendedRange()});
                break;
            case ShipGUIAdapter.ARCPLASMA:
                a.fillPlasmaBoltRange();
                drawBands(g, a, a.getPlasmaBoltRange(), bands(options.getPlasmaBoltRange(), 1));
                break;
            case ShipGUIAdapter.ARCPULSER:
                a.fillPulserRange();
                drawBands(g, a, a.getPulserRange(), bands(options.getPulserRangeBand(), 3));
                break;
            case ShipGUIAdapter.ARCSPACK:
                a.fillSubmunitionPackRange();
                drawBands(g, a, a.getSubmunitionPackRange(), bands(options.getSubmunitionPackRangeBand(), 6));
                break;
            case ShipGUIAdapter.ARCPDEFENSE:
                drawCircle(g, s, options.getPointDefenseRange());
                break;
            case ShipGUIAdapter.ARCSCATTER:
                drawCircle(g, s, options.getScattergunRange());
                break;
            case ShipGUIAdapter.ARCSENSOR:
                drawSensorBands(g, s);
                break;
        }
    }

    private void drawObjectOverlays(Graphics2D g, SpaceObjectGUIAdapter a) {
        SpaceObject so = a.getSpaceObject();
        GameOptions options = engine.getOptions();
        // Objects with no player, such as heavenly bodies, use the map's font colour.
        g.setColor((so.getPlayer() != null) ? so.getPlayer().getColor() : mapColor);

        if (a.getShowRangeBand()) {
            // The attack reach of each kind, as GameUtilities.canSpaceObjectAttack measures it.
            if (so instanceof MissileSalvo) {
                drawCircle(g, so, options.getSalvoMissileLockOn());
            } else if (so instanceof Missile) {
                drawCircle(g, so, options.getMissileLockOnRange());
            } else if (so instanceof PlasmaBolt) {
                drawCircle(g, so, options.getPlasmaBoltBlastRange());
            } else if (so instanceof AntiMatterTorpedo) {
                drawCircle(g, so, options.getAntiMatterTorpedoBlastRange());
                drawCircle(g, so, options.getAntiMatterTorpedoBlastRange() + options.getAntiMatterTorpedoLockOnRange());
            } else if (so instanceof FighterGroup) {
                drawCircle(g, so, options.getFighterRange());
            }
        }
        if (a.getShowMoveRangeBand()) {
            // The group's move, and that move with the secondary move added.
            drawCircle(g, so, so.getSpeed());
            drawCircle(g, so, so.getSpeed() + options.getFighterSecondaryRange());
        }
        if (a.getShowSensorRangeBand()) {
            drawSensorBands(g, so);
        }
        if (a.getShowLockOns()) {
            // Other kinds keep id 0; drawLockOn draws nothing when getObjectById returns null.
            int id = 0;
            if (so instanceof MissileSalvo) {
                id = ((MissileSalvo) so).getTargetId();
            } else if (so instanceof Missile) {
                id = ((Missile) so).getTargetId();
            } else if (so instanceof FighterGroup) {
                id = ((FighterGroup) so).getTargetId();
            }
            drawLockOn(g, so, engine.getObjectById(id));
        }
    }

    /**
     * Five sensor range bands, and the blip limit when rule 3 shows blips beyond them.
     */
    private void drawSensorBands(Graphics2D g, SpaceObject so) {
        GameOptions options = engine.getOptions();
        for (int k = 1; k <= 5; k++) {
            drawCircle(g, so, k * options.getSensorRangeBand());
        }
        if (options.getSensorRules() == 3) {
            drawCircle(g, so, options.getSensorBlipBands() * options.getSensorRangeBand());
        }
    }

    /**
     * Band edges {0, band, 2*band, ...} for a table of n columns.
     */
    private double[] bands(double band, int n) {
        // Example: band 12 and n 6 give {0, 12, 24, 36, 48, 60, 72}; drawBands reads edges[r + 1],
        // so a table row may hold at most n entries.
        double[] edges = new double[n + 1];
        for (int r = 0; r <= n; r++) {
            edges[r] = r * band;
        }
        return edges;
    }

    /**
     * Draws, for each of the six arcs, a wedge out to every band that holds weapons and writes
     * the count in the middle of the band on the arc's centre line.
     */
    private void drawBands(Graphics2D g, ShipGUIAdapter a, int[][] table, double[] edges) {
        Ship s = a.getShip();
        g.setFont(mapFont);
        FontMetrics fm = g.getFontMetrics();
        // Example: a count of 2 in band r 1 with edges 12 and 24 draws a wedge out to 24 and
        // writes "2" centred 18 units out along the arc's centre angle. The wedges of one arc all
        // start at the ship, so each band adds one more outer edge.
        for (int arc = 0; arc < 6; arc++) {
            for (int r = 0; r < table[arc].length; r++) {
                if (table[arc][r] <= 0) {
                    continue;
                }
                drawArc(g, s, a.getArcStart(arc), edges[r + 1]);
                double angle = Math.toRadians(a.getArcAngle(arc));
                double mid = (edges[r] + edges[r + 1]) / 2;
                String count = Integer.toString(table[arc][r]);
                int x = (int) (toScreenX(s.getXPosition() + mid * Math.cos(angle))) - fm.stringWidth(count) / 2;
                int y = (int) (toScreenY(s.getYPosition() + mid * Math.sin(angle))) + fm.getAscent() / 2;
                g.drawString(count, x, y);
            }
        }
    }

    /**
     * A 60 degree wedge from start (degrees counter-clockwise from east) out to range.
     */
    private void drawArc(Graphics2D g, SpaceObject so, double start, double range) {
        // The arc's bounding square has side 2r and is centred on the object's screen point. Arc2D
        // measures its angles counter-clockwise from three o'clock on screen, which matches the
        // game because the map draws game +y upwards.
        double r = range * scale;
        g.draw(new Arc2D.Double(toScreenX(so.getXPosition()) - r, toScreenY(so.getYPosition()) - r,
                2 * r, 2 * r, start, 60, Arc2D.PIE));
    }

    private void drawCircle(Graphics2D g, SpaceObject so, double range) {
        double r = range * scale;
        g.draw(new Ellipse2D.Double(toScreenX(so.getXPosition()) - r, toScreenY(so.getYPosition()) - r,
                2 * r, 2 * r));
    }

    private void drawLine(Graphics2D g, double x1, double y1, double x2, double y2) {
        g.drawLine((int) toScreenX(x1), (int) toScreenY(y1), (int) toScreenX(x2), (int) toScreenY(y2));
    }

    private void drawLockOn(Graphics2D g, SpaceObject from, SpaceObject target) {
        if (target == null) {
            return;
        }
        // The caller's colour is restored so overlays drawn after the lock-on keep the owner's
        // colour.
        Color c = g.getColor();
        g.setColor(Color.red);
        drawLine(g, from.getXPosition(), from.getYPosition(), target.getXPosition(), target.getYPosition());
        g.setColor(c);
    }

    /**
     * A half transparent image, for the ghost plot and trail.
     */
    private void drawGhost(Graphics2D g, BufferedImage img, double x, double y) {
        // The previous composite is restored so everything drawn afterwards is opaque again.
        Composite c = g.getComposite();
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        drawImage(g, img, x, y);
        g.setComposite(c);
    }

    /**
     * Draws the image centred on the game point and returns where it went (null if no image).
     */
    private Rectangle drawImage(Graphics2D g, BufferedImage img, double x, double y) {
        if (img == null) {
            return null;
        }
        Rectangle r = new Rectangle((int) toScreenX(x) - img.getWidth() / 2,
                (int) toScreenY(y) - img.getHeight() / 2, img.getWidth(), img.getHeight());
        g.drawImage(img, r.x, r.y, null);
        return r;
    }

    private void drawShip(Graphics2D g, ShipGUIAdapter a) {
        Ship s = a.getShip();
        // The arrival image goes first, so the ship's own image is painted over it.
        if (s.hasArrivedThisTurn()) {
            drawImage(g, a.getArrivalImage(), s.getXPosition(), s.getYPosition());
        }
        Rectangle r = drawImage(g, a.getImage(), s.getXPosition(), s.getYPosition());
        if (r == null) {
            // A ship with no image still gets a 16 pixel square, so it can be clicked and its
            // label has somewhere to go.
            r = new Rectangle((int) toScreenX(s.getXPosition()) - 8, (int) toScreenY(s.getYPosition()) - 8, 16, 16);
        }
        iconBounds.put(a, r);

        boolean destroyed = s.isDestroyed();
        if (statusBar && !destroyed) {
            // Example: hull 0.4 is above 0.25 but not above 0.5, so a yellow strip 3 pixels high
            // and 12 pixels wide sits under a 32 pixel wide icon.
            double hull = s.getHullPercentage();
            g.setColor((hull > 0.5) ? Color.green : ((hull > 0.25) ? Color.yellow : Color.red));
            g.fillRect(r.x, r.y + r.height, (int) (r.width * hull), 3);
        }

        // A destroyed ship takes the destroyed font even when it is the selection.
        if (destroyed) {
            g.setFont(destroyedFont);
            g.setColor(destroyedColor);
        } else if (isSelected(a)) {
            g.setFont(selectedFont);
            g.setColor(selectedColor);
        } else {
            g.setFont(mapFont);
            g.setColor(mapColor);
        }
        drawLabel(g, s.toString().trim(), r);
    }

    private void drawObject(Graphics2D g, SpaceObjectGUIAdapter a) {
        SpaceObject so = a.getSpaceObject();
        // Heavenly bodies pick their image by the zoom, and may have none.
        Rectangle r = drawImage(g, a.getImage(so.getHeading(), scale), so.getXPosition(), so.getYPosition());
        if (r == null) {
            // A missing image becomes an outline circle at least 8 pixels in radius, so small
            // bodies stay visible and clickable at every zoom.
            double radius = Math.max(so.getRadius() * scale, 8);
            r = new Rectangle((int) (toScreenX(so.getXPosition()) - radius),
                    (int) (toScreenY(so.getYPosition()) - radius), (int) (2 * radius), (int) (2 * radius));
            g.setColor(mapColor);
            g.drawOval(r.x, r.y, r.width, r.height);
        }
        iconBounds.put(a, r);

        if (isSelected(a)) {
            g.setFont(selectedFont);
            g.setColor(selectedColor);
        } else {
            g.setFont(mapFont);
            g.setColor(mapColor);
        }
        if (so.getName() != null) {
            drawLabel(g, so.getName(), r);
        }
    }

    private boolean isSelected(Object a) {
        // Compared by identity, so only the exact adapter held by the frame counts as selected.
        return frame.getActiveSelection() == a;
    }

    /**
     * The label is centred under the icon.
     */
    private void drawLabel(Graphics2D g, String text, Rectangle r) {
        FontMetrics fm = g.getFontMetrics();
        // The baseline sits 4 pixels plus the font's ascent below the icon; under a ship's 3 pixel
        // status strip that leaves a 1 pixel gap.
        g.drawString(text, r.x + r.width / 2 - fm.stringWidth(text) / 2, r.y + r.height + 4 + fm.getAscent());
    }

    /**
     * The shown objects whose icons cover the point, topmost first.
     */
    private ArrayList getAdaptersAt(int x, int y) {
        // Hit testing uses the rectangles from the last paint, so an object moved since then is
        // found where it was last drawn.
        ArrayList found = new ArrayList();
        ArrayList order = getDrawingOrder();
        for (int j = order.size() - 1; j >= 0; j--) {
            Object a = order.get(j);
            Rectangle r = (Rectangle) iconBounds.get(a);
            if (r != null && r.contains(x, y) && isShown(a)) {
                found.add(a);
            }
        }
        return found;
    }

    /**
     * Brings the adapter to the top of the drawing order and makes it the map's selection. Both
     * kinds of adapter take their rank from ShipGUIAdapter.maximumRank, so they share one order.
     */
    private void select(Object a) {
        // Raising the shared counter first makes the new rank higher than every rank handed out so
        // far, so the selected adapter sorts last and is drawn on top.
        ShipGUIAdapter.maximumRank++;
        if (a instanceof ShipGUIAdapter) {
            ((ShipGUIAdapter) a).setRank(ShipGUIAdapter.maximumRank);
        } else {
            ((SpaceObjectGUIAdapter) a).setRank(ShipGUIAdapter.maximumRank);
        }
        frame.setActiveSelection((GUIAdapter) a);
    }

    /**
     * One submenu per object under the point, so stacked objects (a group just launched from
     * its carrier) can each be reached. The map repaints once a choice is made.
     */
    private void showMenu(MouseEvent e) {
        // An empty spot shows no menu at all.
        ArrayList found = getAdaptersAt(e.getX(), e.getY());
        if (found.isEmpty()) {
            return;
        }
        JPopupMenu popup = new JPopupMenu();
        Iterator i = found.iterator();
        while (i.hasNext()) {
            Object a = i.next();
            if (a instanceof ShipGUIAdapter) {
                popup.add(((ShipGUIAdapter) a).getMenu());
            } else {
                popup.add(((SpaceObjectGUIAdapter) a).getMenu());
            }
        }
        popup.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent pe) {
            }
            public void popupMenuWillBecomeInvisible(PopupMenuEvent pe) {
                repaint();
            }
            public void popupMenuCanceled(PopupMenuEvent pe) {
            }
        });
        popup.show(this, e.getX(), e.getY());
    }

    /**
     * A left click sets the mark and selects the topmost object there; the popup trigger (the
     * right button) shows the menus of the objects there.
     */
    private class MapMouseListener extends MouseAdapter {
        /**
         * The popup trigger is checked on both press and release because platforms differ in which
         * of the two events carries it.
         */
        public void mousePressed(MouseEvent e) {
            if (e.isPopupTrigger()) {
                showMenu(e);
            } else if (SwingUtilities.isLeftMouseButton(e)) {
                // The mark is set even when nothing lies under the click, using the scale in force
                // at the time of the click.
                currentMark = new double[] {toGameX(e.getX()), toGameY(e.getY())};
                markDefined = true;
                ArrayList found = getAdaptersAt(e.getX(), e.getY());
                if (!found.isEmpty()) {
                    select(found.get(0));
                }
                repaint();
            }
        }

        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
                showMenu(e);
            }
        }
    }
}
