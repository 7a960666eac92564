/*
 * Holds every user setting in one shared static Properties table, filled once when the class is
 * first initialised. It starts with built-in defaults for every key, then overlays whatever the
 * preferences file in the user's home directory holds. The same initialiser then builds five
 * arrays that sort the keys into mail, star map, orders, status and special groups. Each array
 * pairs a key with a tag naming the kind of value it holds. Callers read and change settings
 * through getPreferences(), which hands out the shared table itself, so a change made there is
 * seen everywhere in the program.
 */
package soltedor.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * This class manages the users preferences.  All preferences are stored in a 
 * properties object, as name-value pairs. Every preference also has a defined
 * property name (read the variables in this class closely; you'll be seeing
 * them again). Also, this class puts a default value for every preference
 * into the Properties object before the saved preferences are loaded over them.<br>
 * In addition to the static properties object, the static method getPreferencesFile()
 * returns the File object corresponding to the preferences' storage medium.
 * 
 */
public class UserPreferences 
{
    //no instantiation
    protected UserPreferences() { }
    
    //Mail properties
    public static final String MAIL_USERNAME_KEY =  "Mail Username";
    /**
     * Each key string is both the lookup name in the table and the name read from the saved file,
     * so renaming one makes an existing file's value for it be ignored and the default used
     * instead.
     */
    public static final String EMAIL_ADDRESS_KEY = "Email Address";
    public static final String SERVER_EMAIL_ADDRESS_KEY ="SolteDor Email Address";
    public static final String MAIL_PROTOCOL_KEY = "Mail Protocol";
    public static final String MAIL_HOST_KEY = "Mail Host";
    public static final String MAIL_PASSWORD_KEY = "Mail Password";
    public static final String MAIL_FOLDER_KEY = "Mail Folder";
    public static final String SMTP_HOST_KEY = "SMTP Host";
    public static final String SMTP_AUTH_KEY = "SMTP Authentication";
    public static final String INCOMING_DIR_KEY = "Incoming Games Directory";
    public static final String OUTGOING_DIR_KEY = "Outgoing Games Directory";
    public static final String DELETE_MAIL_FROM_SERVER_KEY = "Delete Fetched Email";
    public static final String RCV_COMPRESSED_GAMES_KEY = "Receive Compressed Games";
    
    //StarMap spec properties
    public static final String MAP_FONT_KEY = "StarMap Font";
    public static final String MAP_FONT_SIZE_KEY = "StarMap Font Size";
    public static final String MAP_FONT_STYLE_KEY = "StarMap Font Style";
    /**
     * Values for the color keys are held as text of three comma-separated whole numbers, as in the
     * defaults set below.
     */
    public static final String MAP_FONT_COLOR_KEY = "StarMap Font Color";
    public static final String SELECTED_SHIP_FONT_KEY = "Selected Ship Font"; 
    public static final String SELECTED_SHIP_FONT_SIZE_KEY = "Selected Ship Font Size"; 
    public static final String SELECTED_SHIP_FONT_STYLE_KEY = "Selected Ship Font Style";
    public static final String SELECTED_SHIP_FONT_COLOR_KEY = "Selected Ship Text Color";
    public static final String DESTROYED_SHIP_FONT_KEY= "Destroyed Ship Font"; 
    public static final String DESTROYED_SHIP_FONT_SIZE_KEY = "Destroyed Ship Font Size"; 
    public static final String DESTROYED_SHIP_FONT_STYLE_KEY = "Destroyed Ship Font Style";
    public static final String DESTROYED_SHIP_FONT_COLOR_KEY= "Destroyed Ship Text Color";  
    public static final String MAP_BACKGROUND_KEY = "Background Image";
    public static final String MAP_GRID_LINES_KEY = "Grid Lines";
    public static final String MAP_GRID_LINES_COLOR_KEY = "Grid Lines Color";
    public static final String MAP_GRID_COORDINATES_KEY = "Grid Coordinates";
    public static final String CENTER_ON_SELECTED_SHIP_KEY = "Center on Selected Ship";
    public static final String GRAPHICAL_STATUS_BAR_KEY = "Graphical Status Bar";
    
    //Orders properties
    public static final String CUSTOM_TABS_KEY = "Custom Tabbed Interface";
    /**
     * The four ship tab colors and the illegal-orders color below are all of the color kind in the
     * orders group.
     */
    public static final String PLAYER_SHIP_TAB_COLOR_KEY = "Own Ship Tab Color";
    public static final String ALLY_SHIP_TAB_COLOR_KEY = "Allies Ship Tab Color";
    public static final String ENEMY_SHIP_TAB_COLOR_KEY = "Enemies Ship Tab Color";
    public static final String DESTROYED_SHIP_TAB_COLOR_KEY= "Destroyed Ship Tab Color";
    public static final String ILLEGAL_ORDERS_COLOR_KEY = "Illegal Orders Color";
    public static final String STATUS_TAB_ICONS_KEY = "Status Tab Icons";
    public static final String DESTROYED_TAB_ICONS_KEY = "Destroyed Tab Icon";
    public static final String ENABLE_ENEMY_PLOTTING_KEY = "Enable Enemy Plotting";
    public static final String ENABLE_ACCELERATORS_KEY = "Enable Accelerator Keys";     
    public static final String CONFIRMATION_POPUPS_KEY = "Confirmation Popups";
    public static final String TARGET_CONFIRM_AT_TOP_KEY = "Target Confirm at Top";
    
    //Status screen properties
    public static final String STATUS_BY_COLOR_KEY = "System Status by Color";
    public static final String STATUS_BY_ICON_KEY = "System Status by Icon";
    public static final String STATUS_BY_CROSSES_KEY = "System Status by Crosses";
    public static final String OPERATIONAL_STATUS_COLOR_KEY = "Operational System Color";
    public static final String DAMAGED_STATUS_COLOR_KEY = "Damaged System Color";
    public static final String EXPENDED_STATUS_COLOR_KEY = "Expended System Color";
    public static final String DESTROYED_STATUS_COLOR_KEY = "Destroyed System Color";
    public static final String STATUS_CROSS_COLOR_KEY = "Cross Color";
    
    //Special
    public static final String USE_PHALON_ICONS_KEY = "Use Phalon Icons";
        
    /**
     * Must stay above the static block, because the block calls setProperty on it as its first
     * steps.
     */
    protected static Properties preferences = new Properties();
    
    /**
     * Runs once, on first use of the class, before any caller can reach getPreferences(). Its
     * steps must stay in this order, since keys absent from the file keep their defaults only
     * because the defaults are put in first.
     */
    static 
    {
    	//insert default values
        preferences.setProperty(MAIL_USERNAME_KEY, "Joe Cool");
        // Every key constant declared above gets a default in this block, so a lookup by any of
        // them returns a value unless a caller later removes that key from the table.
        preferences.setProperty(EMAIL_ADDRESS_KEY, "player@mail.example");
        preferences.setProperty(SERVER_EMAIL_ADDRESS_KEY, "gamemaster@mail.example");
        preferences.setProperty(MAIL_PROTOCOL_KEY, "pop3");
        preferences.setProperty(MAIL_HOST_KEY, "localhost");
        preferences.setProperty(MAIL_PASSWORD_KEY, "");
        preferences.setProperty(MAIL_FOLDER_KEY, "INBOX");
        preferences.setProperty(SMTP_HOST_KEY, "localhost");
        // Booleans are kept as the text true or false.
        preferences.setProperty(SMTP_AUTH_KEY, "false");
        preferences.setProperty(INCOMING_DIR_KEY, "IncomingGames");
        preferences.setProperty(OUTGOING_DIR_KEY, "OutgoingGames");
        preferences.setProperty(DELETE_MAIL_FROM_SERVER_KEY, "true");
        preferences.setProperty(RCV_COMPRESSED_GAMES_KEY, "false");
        
        preferences.setProperty(MAP_FONT_KEY, "SansSerif");
        // Font sizes are whole numbers kept as text, and the font styles in these defaults are
        // Plain, Bold or Italic.
        preferences.setProperty(MAP_FONT_SIZE_KEY, "12");
        preferences.setProperty(MAP_FONT_STYLE_KEY, "Plain");
        // Each color default is three comma-separated numbers, each from 0 to 255.
        preferences.setProperty(MAP_FONT_COLOR_KEY, "0,255,0");
        preferences.setProperty(SELECTED_SHIP_FONT_KEY, "SansSerif");
        preferences.setProperty(SELECTED_SHIP_FONT_SIZE_KEY, "12");
        preferences.setProperty(SELECTED_SHIP_FONT_STYLE_KEY, "Bold");
        preferences.setProperty(SELECTED_SHIP_FONT_COLOR_KEY, "255,255,255");
        preferences.setProperty(DESTROYED_SHIP_FONT_KEY, "SansSerif");
        preferences.setProperty(DESTROYED_SHIP_FONT_SIZE_KEY, "12");
        preferences.setProperty(DESTROYED_SHIP_FONT_STYLE_KEY, "Italic");
        preferences.setProperty(DESTROYED_SHIP_FONT_COLOR_KEY, "255,0,0");
        preferences.setProperty(MAP_BACKGROUND_KEY, "star_field4.gif");
        preferences.setProperty(MAP_GRID_LINES_KEY, "true");
        preferences.setProperty(MAP_GRID_LINES_COLOR_KEY, "0,124,0");
        preferences.setProperty(MAP_GRID_COORDINATES_KEY, "false");
        preferences.setProperty(CENTER_ON_SELECTED_SHIP_KEY, "false");
        preferences.setProperty(GRAPHICAL_STATUS_BAR_KEY, "true");
        
        preferences.setProperty(CUSTOM_TABS_KEY, "true");
        preferences.setProperty(PLAYER_SHIP_TAB_COLOR_KEY, "0,0,0");
        preferences.setProperty(ALLY_SHIP_TAB_COLOR_KEY, "0,123,0");
        preferences.setProperty(ENEMY_SHIP_TAB_COLOR_KEY, "155,0,0");
        preferences.setProperty(DESTROYED_SHIP_TAB_COLOR_KEY, "50,50,50");
        preferences.setProperty(ILLEGAL_ORDERS_COLOR_KEY, "255,0,0");
        preferences.setProperty(STATUS_TAB_ICONS_KEY, "true");
        preferences.setProperty(DESTROYED_TAB_ICONS_KEY, "true");
        preferences.setProperty(ENABLE_ENEMY_PLOTTING_KEY,"false");
        preferences.setProperty(ENABLE_ACCELERATORS_KEY,"false");
        preferences.setProperty(CONFIRMATION_POPUPS_KEY, "true");
        preferences.setProperty(TARGET_CONFIRM_AT_TOP_KEY, "false");
        
        preferences.setProperty(STATUS_BY_COLOR_KEY, "true");
        preferences.setProperty(STATUS_BY_ICON_KEY, "true");
        preferences.setProperty(STATUS_BY_CROSSES_KEY, "false");
        preferences.setProperty(OPERATIONAL_STATUS_COLOR_KEY, "0,0,0");
        preferences.setProperty(DAMAGED_STATUS_COLOR_KEY, "255,255,50");
        preferences.setProperty(EXPENDED_STATUS_COLOR_KEY, "0,0,220");
        preferences.setProperty(DESTROYED_STATUS_COLOR_KEY, "255,0,0");
        preferences.setProperty(STATUS_CROSS_COLOR_KEY, "255,0,0");
        
        preferences.setProperty(USE_PHALON_ICONS_KEY, "true");
        
        // getPreferencesFile() reads no static field, so calling it from inside this initialiser
        // does not meet any field that is still unset.
        File f = getPreferencesFile();
        // A missing or unreadable file is not an error; in that case the defaults alone stay in
        // effect.
        if ( f.exists() && f.canRead() )
        {
            //override the defaults with the values saved on file
            try  { 
            	// Properties.load replaces the default of every key found in the file and also
            	// adds keys this class does not declare. Any exception is printed and then
            	// ignored, so a damaged file does not stop the class from loading, though entries
            	// read before the failure stay applied.
            	preferences.load(new FileInputStream(f));
            }catch(Exception e)  {e.printStackTrace();}
        }
        
        //Preference keys of each group, paired with the kind of value they hold
	    mailKeys = new String[][] {
	        {MAIL_USERNAME_KEY, "text"},
	        {EMAIL_ADDRESS_KEY, "text"},
	        {SERVER_EMAIL_ADDRESS_KEY, "text"},
	        {MAIL_PROTOCOL_KEY, "text"},
	        {MAIL_HOST_KEY, "text"},
	        {MAIL_PASSWORD_KEY, "password"},
	        {MAIL_FOLDER_KEY, "text"},
	        {SMTP_HOST_KEY, "text"},
	        {SMTP_AUTH_KEY, "boolean"},
	        {INCOMING_DIR_KEY, "text"},
	        {OUTGOING_DIR_KEY, "text"},
	        {DELETE_MAIL_FROM_SERVER_KEY, "boolean"},
	        {RCV_COMPRESSED_GAMES_KEY, "boolean"}};

		// Each row is {key, kind}. The kinds used across the five arrays are text, password,
		// boolean, font, fontsize, fontstyle and color. Rows keep the order of the constants
		// above, and every key constant appears in exactly one group.
		starMapKeys = new String[][] {
	        {MAP_FONT_KEY, "font"},
	        {MAP_FONT_SIZE_KEY, "fontsize"},
	        {MAP_FONT_STYLE_KEY, "fontstyle"},
	        {MAP_FONT_COLOR_KEY, "color"},
	        {SELECTED_SHIP_FONT_KEY, "font"},
	        {SELECTED_SHIP_FONT_SIZE_KEY, "fontsize"},
	        {SELECTED_SHIP_FONT_STYLE_KEY, "fontstyle"},
	        {SELECTED_SHIP_FONT_COLOR_KEY, "color"},
	        {DESTROYED_SHIP_FONT_KEY, "font"},
	        {DESTROYED_SHIP_FONT_SIZE_KEY, "fontsize"},
	        {DESTROYED_SHIP_FONT_STYLE_KEY, "fontstyle"},
	        {DESTROYED_SHIP_FONT_COLOR_KEY, "color"},
	        {MAP_BACKGROUND_KEY, "text"},
	        {MAP_GRID_LINES_KEY, "boolean"},
	        {MAP_GRID_LINES_COLOR_KEY, "color"},
	        {MAP_GRID_COORDINATES_KEY, "boolean"},
	        {CENTER_ON_SELECTED_SHIP_KEY, "boolean"},
	        {GRAPHICAL_STATUS_BAR_KEY, "boolean"}};
			
		// The orders group holds one boolean for custom tabs, then five tab and illegal-orders
		// colors, then the remaining switches as booleans.
		ordersKeys = new String[][] {
	        {CUSTOM_TABS_KEY, "boolean"},
	        {PLAYER_SHIP_TAB_COLOR_KEY, "color"},
	        {ALLY_SHIP_TAB_COLOR_KEY, "color"},
	        {ENEMY_SHIP_TAB_COLOR_KEY, "color"},
	        {DESTROYED_SHIP_TAB_COLOR_KEY, "color"},
	        {ILLEGAL_ORDERS_COLOR_KEY, "color"},
	        {STATUS_TAB_ICONS_KEY, "boolean"},
	        {DESTROYED_TAB_ICONS_KEY, "boolean"},
	        {ENABLE_ENEMY_PLOTTING_KEY, "boolean"},
	        {ENABLE_ACCELERATORS_KEY, "boolean"},
	        {CONFIRMATION_POPUPS_KEY, "boolean"},
	        {TARGET_CONFIRM_AT_TOP_KEY, "boolean"}};
			
		// In the status group the three display-mode booleans come first, followed by the five
		// status colors.
		statusKeys = new String[][] {
	        {STATUS_BY_COLOR_KEY, "boolean"},
	        {STATUS_BY_ICON_KEY, "boolean"},
	        {STATUS_BY_CROSSES_KEY, "boolean"},
	        {OPERATIONAL_STATUS_COLOR_KEY, "color"},
	        {DAMAGED_STATUS_COLOR_KEY, "color"},
	        {EXPENDED_STATUS_COLOR_KEY, "color"},
	        {DESTROYED_STATUS_COLOR_KEY, "color"},
	        {STATUS_CROSS_COLOR_KEY, "color"}};
	
	    // The special group has a single boolean row.
	    specialKeys = new String[][] {
	    	{USE_PHALON_ICONS_KEY, "boolean"}};
    }
    
    /**
     * Returns the one shared table, not a copy, so values set through it are visible to every
     * later reader. Nothing in this class writes them back to the file.
     */
    public static Properties getPreferences()
    {
        return preferences;
    }
    
    /**
     * Declared without initialisers so that the arrays assigned in the static block above are
     * kept. Java lets the block assign these fields before their declaration, but an initialiser
     * such as = null added here would run after the block and wipe the arrays.
     */
    protected static String[][] mailKeys;
    protected static String[][] starMapKeys;
    protected static String[][] ordersKeys;
    protected static String[][] statusKeys;
    protected static String[][] specialKeys;
    
    /**
     * Builds a new File on each call from the user.home system property, naming a hidden file
     * .SolteDorPrefs in the home directory. The file need not exist, which is why the initialiser
     * checks exists() and canRead() before loading.
     */
    protected static File getPreferencesFile()
    {
        //preferences will be stored in the user's home dir in a .SolteDorPrefs file
        File f = new File(System.getProperty("user.home"), ".SolteDorPrefs");
        return f;
    }
}
