package soltedor.gui.ssd;

import soltedor.gui.Preferences;
import soltedor.gui.util.ImageUtilities;
import soltedor.std.ShipSystem;

import java.awt.BasicStroke;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Properties;

/**
* The <code>SSDDrawingTools</code> class provides utility methods for
* <code>SystemWidget</code>s for implementing their drawing and displaying
* of status information.
* <p>
* The methods in this class utilise the preferences stored in the 
* <code>Preferences</code> class when certain methods are called for the
* first time.
* 
* @see SystemWidget
* @see SSDWidgetFactory
* @see StarShipDisplay
* @see soltedor.gui.Preferences
*/
public class SSDDrawingTools {
  //==================================================================
  // STATIC INITIALIZERS
  //==================================================================
    
  /* a texture to use in drawing SSD backgrounds */
  static final TexturePaint backgroundPaint;
  static {
    // create the background texture
    BufferedImage bi = new BufferedImage(10,10,BufferedImage.TYPE_INT_RGB);
    // The texture is a 10x10 light grey tile with a white top and left edge, so repeating it
    // paints a grid with 10 pixel cells.
    Graphics2D g = bi.createGraphics();
                                     
    g.setColor(new Color(0.9f, 0.9f, 0.9f));
    g.fillRect(0,0,10,10);
    g.setColor(Color.white);
    g.drawLine(0, 0, 10, 0);
    g.drawLine(0, 0, 0, 10);
    
    backgroundPaint = new TexturePaint(bi, new Rectangle2D.Double(0,0,10,10));
  }
  
  /**
   * Initializes the drawing tools. This reads the prefferences and
   * uses them for the status modes.
   * @see soltedor.gui.Preferences
   */
  public static void initialize() {
    // Color and icon are on unless the preferences switch them off; crosses are off unless
    // switched on.
    int theStatusMode = STATUS_BY_COLOR | STATUS_BY_ICON;
    Properties props = soltedor.gui.Preferences.getPreferences();
    
    // Initial values from preferences
    try {
      // A missing property gives null and a NullPointerException here; the catch then keeps
      // whatever flags were set by that point.
      if(!props.getProperty("System Status by Color").equals("true"))
        theStatusMode &= ~STATUS_BY_COLOR;
      if(!props.getProperty("System Status by Icon").equals("true"))
        theStatusMode &= ~STATUS_BY_ICON;
      if(props.getProperty("System Status by Crosses").equals("true"))
        theStatusMode |= STATUS_BY_CROSS;
    } catch (Exception e) {
      System.out.println("Error reading preferences");
    }
    
    // setStatusMode ignores values outside 0..7; all combinations of the three flags fall inside
    // that range.
    setStatusMode(theStatusMode);
    updateColors();
    
    // initialise the icons
    dummyButton = new Button();
    damagedIcon = ImageUtilities.getImage("Images/ssd_damaged_icon.gif",dummyButton);
    destroyedIcon = ImageUtilities.getImage("Images/ssd_destroyed_icon.gif",dummyButton);
    expendedIcon = ImageUtilities.getImage("Images/ssd_expended_icon.gif",dummyButton);
    
    // Set last, so a failure while loading icons leaves the tools uninitialised and the next
    // getSystemColor or indicateStatus tries again.
    isInit = true;  
  }

  
  //==================================================================
  // PUBLIC CLASS CONSTANTS
  //==================================================================
  
  // status modes
  public static final int STATUS_BY_COLOR = 1;
  public static final int STATUS_BY_CROSS = 2;
  /**
   * STATUS_BY_BOTH is COLOR | CROSS (1|2) and leaves out ICON.
   */
  public static final int STATUS_BY_BOTH = 3;
  public static final int STATUS_BY_ICON = 4;
  
  // rendering hints for antialiasing
  public static final RenderingHints ANTIALIASING_ON =
      new RenderingHints(RenderingHints.KEY_ANTIALIASING, 
                         RenderingHints.VALUE_ANTIALIAS_ON);
  
  
  //==================================================================
  // CLASS VARIABLES
  //==================================================================
  
  /* flag signifying if one time initialisations have been done */
  private static boolean isInit = false;
  
  /* colors for ship system status */
  private static Color destroyedColor = Color.red;
  private static Color damagedColor = Color.yellow;
  private static Color expendedColor = Color.blue;
  private static Color okColor = Color.black;  
  private static Color crossColor = Color.black;
  
  /* status mode bit mask */
  private static int statusMode = STATUS_BY_COLOR;
  
  /**
   * Never read in this class.
   */
  private static AffineTransform lastTransform = null;
  
  /* the button to create images through a component */
  private static Button dummyButton;
  
  /* damage indicator icon */
  private static BufferedImage damagedIcon = null;
  private static BufferedImage destroyedIcon = null;
  private static BufferedImage expendedIcon = null;
  
  
  //==================================================================
  // PUBLIC CLASS METHODS
  //==================================================================
  

  /**
   * Updates the colors to reflect values in the preferences.
   * Loads colors for operational, damaged, destroyed, expended, and 
   * cross hair.
   */
  public static void updateColors() {
    Properties props = soltedor.gui.Preferences.getPreferences();
        
    // reset all the values
    okColor = Preferences.parseColor(props.getProperty("Operational System Color"));
    damagedColor = Preferences.parseColor(props.getProperty("Damaged System Color"));
    expendedColor = Preferences.parseColor(props.getProperty("Expended System Color"));
    destroyedColor = Preferences.parseColor(props.getProperty("Destroyed System Color"));
    crossColor = Preferences.parseColor(props.getProperty("Cross Color"));   
  }
  
  
  
  /**
   * Gets the color used to represent destroyed systems.
   * 
   * @return the color for destroyed systems
   */
  public static Color getDestroyedColor() {
    return destroyedColor;
  }
  
  
  
  /**
   * Gets the color used to represent damaged systems.
   * 
   * @return the color for damaged systems
   */
  public static Color getDamagedColor() {
    return damagedColor;
  }
  
  
  
  /**
   * Gets the color used to represent expended systems.
   * 
   * @return the color for expended systems
   */
  public static Color getExpendedColor() {
    return expendedColor;
  }
  
  
  
  /**
   * Gets the color used to represent operational systems.
   * 
   * @return the color for operational systems
   */
  public static Color getOKColor() {
    return okColor;
  }
  
  
  
  /**
   * Gets the color used as the cross hairs to indicate status.
   * 
   * @return the cross hair color
   */
  public static Color getCrossColor() {
    return crossColor;
  }
  
  
  
  /**
   * Sets the status mode. 
   * Can be <code>STATUS_BY_COLOR</code>, <code>STATUS_BY_CROSS</code>,
   * <code>STATUS_BY_ICON</code> or the logical OR of two or more of these.
   * Modes outside the range 0-7 are ignored.
   * 
   * @param mode  the bit-masked mode to use
   */
  public static void setStatusMode(int mode) {
    if(mode < 0 || mode > 7)
      return;
      
    statusMode = mode;
    // Icons are loaded here too, because the icon mode can be switched on before initialize has
    // ever run.
    if ((statusMode & STATUS_BY_ICON) != 0  && damagedIcon == null) {
      dummyButton = new Button();
      damagedIcon = ImageUtilities.getImage("Images/ssd_damaged_icon.gif",dummyButton);
      destroyedIcon = ImageUtilities.getImage("Images/ssd_destroyed_icon.gif",dummyButton);
      expendedIcon = ImageUtilities.getImage("Images/ssd_expended_icon.gif",dummyButton);
    }
  }
  
  
  
  /**
   * Gets the current color for the given system.
   * 
   * @param sys the <code>ShipSystem</code> to get the color for
   * @return the color for the system
   */
  public static Color getSystemColor(ShipSystem sys) {
    // Lazy setup: the first colour lookup reads the preferences and loads the icons.
    if (!isInit)
    	initialize();
    
    // base color is the operational color
    Color out = okColor;
    
    // only change the color in color mode
    if((statusMode & STATUS_BY_COLOR) != 0) {
      
      // change color based on status
      if(sys.isDamaged()) out = damagedColor;
      // These checks are not exclusive; later ones win, so expended beats destroyed, which beats
      // damaged.
      if(sys.isDestroyed()) out = destroyedColor;
      if(sys.isExpended()) out = expendedColor;
    }
    
    return out;
  }
  
  
  
  /**
   * Sets the damage indicators for a ship system.
   * Determined by the current status mode if it should be an X across
   * the glyph and/or a damage icon.
   * 
   * @param g the graphics instance to use for rendering
   * @param widget the <code>SystemWidget</code> to render for 
   */
  public static void indicateStatus(Graphics2D g, SystemWidget widget) {
    if (!isInit)
    	initialize();
    
    ShipSystem sys = widget.getShipSystem();
    Line2D.Double line = new Line2D.Double();
    
    // if mode is to draw cross
    if((statusMode & STATUS_BY_CROSS) != 0) {
      Dimension glyphSize = widget.getSize();
      Stroke lastStroke = g.getStroke();
      // The stroke is swapped only for the cross and put back afterwards, so later drawing with g
      // keeps its own stroke.
      BasicStroke l = new BasicStroke(3, BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND);
      
      g.setStroke(l);
      
      // draw a backslash if damage, destroyed or expended
      if(sys.isDamaged() || sys.isDestroyed() || sys.isExpended()) {
        // One diagonal marks damage; destroyed or expended adds the second line and makes a full
        // X.
        line.setLine(0, 0, glyphSize.width, glyphSize.height);
        g.setColor(crossColor);
        g.draw(line);
      }
      
      // draw a slash if destroyed or expended
      if(sys.isDestroyed() || sys.isExpended()) {
        line.setLine(glyphSize.width, 0, 0, glyphSize.height);
        g.draw(line);
      }
      
      g.setStroke(lastStroke);
    }
    
    // draw the icons over everything
    if((statusMode & STATUS_BY_ICON) != 0) {
      // Unlike the colour lookup, damaged takes precedence here, and only one icon is ever drawn.
      if(sys.isDamaged()) {
        g.drawImage(damagedIcon,0,0,dummyButton);
      } else if(sys.isDestroyed()) {
        g.drawImage(destroyedIcon,0,0,dummyButton);
      } else if(sys.isExpended()) {
        g.drawImage(expendedIcon,0,0,dummyButton);
      }
    }
  }
}
