package soltedor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Preferences saved from the preferences dialog are the ones found at the next start. Needs a
 * display (run under xvfb-run).
 */
public class PreferencesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void valuesConfirmedInTheDialogAreSavedAndReadBackAtTheNextStart() throws Exception {
		String home = System.getProperty("user.home");
		Properties p = Preferences.getPreferences();
		// A copy of the live, program-wide preferences, put back in finally.
		Properties saved = (Properties) p.clone();
		try {
			// the preferences file lives in user.home
			System.setProperty("user.home", tmp.getRoot().getPath());
			p.setProperty(Preferences.MAP_GRID_LINES_COLOR_KEY, "1,2,3");
			// File > Preferences... opens the modal dialog; a folder is typed in and OK pressed
			SwingUtilities.invokeLater(Preferences::doPreferences);
			// Polls for the dialog, since invokeLater returns before the modal dialog is shown.
			Window dialog = SolteDorTest.window("Preferences");
			JLabel label = SolteDorTest.all(dialog, JLabel.class, Preferences.INCOMING_DIR_KEY).get(0);
			List<Component> row = Arrays.asList(label.getParent().getComponents());
			((JTextField) row.get(row.indexOf(label) + 1)).setText("/games/in");
			// Clicked on the event thread and waited for, so the dialog is closed before the
			// assertion.
			SwingUtilities.invokeAndWait(SolteDorTest.all(dialog, JButton.class, "OK").get(0)::doClick);
			assertFalse(dialog.isShowing());

			// a fresh start: the classes loaded again, so the preferences are read from the file
			URL classes = Preferences.class.getProtectionDomain().getCodeSource().getLocation();
			// Parented on the platform loader, not the test's loader, so Preferences is loaded
			// again with fresh static state.
			try (URLClassLoader fresh = new URLClassLoader(new URL[] { classes }, ClassLoader.getPlatformClassLoader())) {
				Class c = Class.forName("soltedor.gui.Preferences", true, fresh);
				Properties loaded = (Properties) c.getMethod("getPreferences").invoke(null);
				assertEquals("/games/in", loaded.getProperty("Incoming Games Directory"));
				// Called by reflection, because a class from another loader cannot be cast to this
				// one.
				assertEquals(new Color(1, 2, 3), c.getMethod("parseColor", String.class).invoke(null, loaded.getProperty("Grid Lines Color")));
			}
		} finally {
			System.setProperty("user.home", home);
			p.clear();
			p.putAll(saved);
		}
	}
}
