package soltedor.gui;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Preferences saved to the preferences file are the ones found at the next start.
 */
public class PreferencesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void changedValuesAreSavedAndReadBackAtTheNextStart() throws Exception {
		String home = System.getProperty("user.home");
		Properties p = Preferences.getPreferences();
		Properties saved = (Properties) p.clone();
		try {
			// the preferences file lives in user.home
			System.setProperty("user.home", tmp.getRoot().getPath());
			p.setProperty(Preferences.INCOMING_DIR_KEY, "/games/in");
			p.setProperty(Preferences.MAP_GRID_LINES_COLOR_KEY, "1,2,3");
			Preferences.savePreferences();

			// a fresh start: the classes loaded again, so the preferences are read from the file
			URL classes = Preferences.class.getProtectionDomain().getCodeSource().getLocation();
			try (URLClassLoader fresh = new URLClassLoader(new URL[] { classes }, ClassLoader.getPlatformClassLoader())) {
				Class c = Class.forName("soltedor.gui.Preferences", true, fresh);
				Properties loaded = (Properties) c.getMethod("getPreferences").invoke(null);
				assertEquals("/games/in", loaded.getProperty("Incoming Games Directory"));
				assertEquals(new Color(1, 2, 3), c.getMethod("parseColor", String.class).invoke(null, loaded.getProperty("Grid Lines Color")));
			}
		} finally {
			System.setProperty("user.home", home);
			p.clear();
			p.putAll(saved);
		}
	}
}
