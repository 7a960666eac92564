package soltedor.gui;

import soltedor.gui.ssd.SSDDrawingTools;
import soltedor.util.UserPreferences;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * The client's view of the user preferences: the shared values kept by
 * UserPreferences, a reader for the "r,g,b" colour values, and the dialog
 * behind File > Preferences that edits every key of the five key tables and
 * saves them to the preferences file.
 * 
 * @see soltedor.util.UserPreferences
 */
public class Preferences extends UserPreferences {

	// the font styles offered for the "fontstyle" keys, as stored in the preferences
	private static final String[] FONT_STYLES = { "Plain", "Bold", "Italic" };

	// the font sizes offered for the "fontsize" keys; other sizes may be typed in
	private static final String[] FONT_SIZES = { "8", "9", "10", "11", "12", "14", "16", "18", "20", "24" };

	// no instantiation
	protected Preferences() {
	}

	/**
	 * Reads a colour stored as three comma-separated 0-255 components, e.g.
	 * "0,255,0" for green. A missing or malformed value gives black.
	 */
	public static Color parseColor(String triple) {
		try {
			StringTokenizer st = new StringTokenizer(triple, ",");
			// Fewer than three parts, a null string or a part outside 0-255 all throw here and
			// give black. Parts after the third are ignored, so "1,2,3,4" reads as (1,2,3).
			int r = Integer.parseInt(st.nextToken().trim());
			int g = Integer.parseInt(st.nextToken().trim());
			int b = Integer.parseInt(st.nextToken().trim());
			return new Color(r, g, b);
		} catch (Exception e) {
			return Color.black;
		}
	}

	/**
	 * Writes a colour in the "r,g,b" form that parseColor reads.
	 */
	private static String colorToString(Color c) {
		// Alpha is not written, so a colour with transparency comes back opaque.
		return c.getRed() + "," + c.getGreen() + "," + c.getBlue();
	}

	/**
	 * Writes the current preferences to the preferences file, so that they are
	 * loaded over the defaults at the next start.
	 */
	static void savePreferences() throws IOException {
		FileOutputStream out = new FileOutputStream(getPreferencesFile());
		try {
			preferences.store(out, "SolteDor Preferences");
		} finally {
			out.close();
		}
	}

	/**
	 * Opens the preferences dialog: one tab per key group, one editor per key,
	 * chosen by the kind of value the key holds. OK writes every value back,
	 * saves the preferences file and refreshes the SSD colours and status
	 * modes; Cancel leaves the preferences as they were.
	 */
	public static void doPreferences() {
		final JDialog dialog = new JDialog();
		dialog.setTitle("Preferences");
		// Being modal, the dialog blocks this call until OK or Cancel disposes it.
		dialog.setModal(true);

		// every editor made below, paired with its key and value kind
		final ArrayList editors = new ArrayList();

		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Mail", keyPanel(dialog, mailKeys, editors));
		tabs.addTab("Star Map", keyPanel(dialog, starMapKeys, editors));
		tabs.addTab("Orders", keyPanel(dialog, ordersKeys, editors));
		tabs.addTab("Status", keyPanel(dialog, statusKeys, editors));
		tabs.addTab("Special", keyPanel(dialog, specialKeys, editors));

		JButton okButton = new JButton("OK");
		JButton cancelButton = new JButton("Cancel");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Every editor of all five tabs is written back, changed or not. A key with no
				// stored value is saved as "", or as "false" if it is a boolean.
				for (int i = 0; i < editors.size(); i++) {
					Object[] entry = (Object[]) editors.get(i);
					preferences.setProperty((String) entry[0], editorValue((String) entry[1], entry[2]));
				}
				// A failed save still leaves the new values in memory and closes the dialog.
				try {
					savePreferences();
				} catch (IOException ex) {
					JOptionPane.showMessageDialog(dialog, "Error saving preferences to\n" + getPreferencesFile() + "\n" + ex,
							"Error", JOptionPane.ERROR_MESSAGE);
					ex.printStackTrace();
				}
				// the status displays read their colours and modes from here
				SSDDrawingTools.initialize();
				dialog.dispose();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);

		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(tabs, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.getRootPane().setDefaultButton(okButton);
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
	}

	/**
	 * Builds the page for one key table: the key's name and its editor on each
	 * row. Each editor is added to editors as {key, kind, editor}, where the
	 * editor of a colour is its ColorButtonListener.
	 */
	private static JComponent keyPanel(JDialog dialog, String[][] keys, ArrayList editors) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 4, 2, 4);

		for (int i = 0; i < keys.length; i++) {
			String key = keys[i][0];
			String kind = keys[i][1];
			// A key without a value starts as an empty editor.
			String value = preferences.getProperty(key, "");
			Object editor;
			JComponent component;

			if (kind.equals("password")) {
				component = new JPasswordField(value, 20);
				editor = component;
			} else if (kind.equals("boolean")) {
				// Only the exact text "true" ticks the box, so "TRUE" or "yes" is saved back as
				// "false".
				component = new JCheckBox("", value.equals("true"));
				editor = component;
			} else if (kind.equals("color")) {
				JButton button = new JButton("      ");
				// An unreadable colour shows as black and is saved as "0,0,0" on OK.
				Color color = parseColor(value);
				button.setBackground(color);
				button.setForeground(color);
				// OK reads the chosen colour from the listener's buttonColor, not from the button,
				// so the listener is what is kept.
				ColorButtonListener listener = new ColorButtonListener(dialog, button, key, color);
				button.addActionListener(listener);
				component = button;
				editor = listener;
			} else if (kind.equals("font")) {
				JComboBox box = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
				// Editable, so a family not installed here is still shown and kept.
				box.setEditable(true);
				box.setSelectedItem(value);
				component = box;
				editor = component;
			} else if (kind.equals("fontsize")) {
				JComboBox box = new JComboBox(FONT_SIZES);
				box.setEditable(true);
				box.setSelectedItem(value);
				component = box;
				editor = component;
			} else if (kind.equals("fontstyle")) {
				JComboBox box = new JComboBox(FONT_STYLES);
				// This box is not editable, so a stored style other than the three listed leaves
				// the first entry selected, and OK saves "Plain".
				box.setSelectedItem(value);
				component = box;
				editor = component;
			} else {
				// Any other kind is edited and stored as plain text.
				component = new JTextField(value, 20);
				editor = component;
			}
			// editorValue reads this as {key, kind, editor}; the kind decides the cast, so it must
			// match the editor made above.
			editors.add(new Object[] { key, kind, editor });

			c.gridx = 0;
			c.gridy = i;
			c.weightx = 0.0;
			c.fill = GridBagConstraints.NONE;
			c.anchor = GridBagConstraints.WEST;
			panel.add(new JLabel(key), c);
			c.gridx = 1;
			c.weightx = 1.0;
			// The check box and the colour button keep their own size; the other editors stretch
			// with the page.
			c.fill = (kind.equals("boolean") || kind.equals("color")) ? GridBagConstraints.NONE
					: GridBagConstraints.HORIZONTAL;
			panel.add(component, c);
		}

		// keeps the rows at the top of the page
		c.gridx = 0;
		c.gridy = keys.length;
		c.weighty = 1.0;
		panel.add(new JLabel(""), c);

		// The scroll pane keeps long key tables reachable in a dialog sized by pack.
		return new JScrollPane(panel);
	}

	/**
	 * The string to store for an editor of the given kind.
	 */
	private static String editorValue(String kind, Object editor) {
		if (kind.equals("password"))
			return new String(((JPasswordField) editor).getPassword());
		if (kind.equals("boolean"))
			return ((JCheckBox) editor).isSelected() ? "true" : "false";
		if (kind.equals("color"))
			return colorToString(((ColorButtonListener) editor).buttonColor);
		if (kind.equals("font") || kind.equals("fontsize") || kind.equals("fontstyle"))
			return String.valueOf(((JComboBox) editor).getSelectedItem()).trim();
		return ((JTextField) editor).getText();
	}
}
