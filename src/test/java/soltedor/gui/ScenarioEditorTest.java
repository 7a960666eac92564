package soltedor.gui;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import soltedor.server.ProcessGame;
import soltedor.std.GameEngine;
import soltedor.std.Player;
import soltedor.std.importer.ImportGameEngine;

/**
 * The scenario editor on an opened scenario, its saved file started as a game by the turn
 * processor. Needs a display (run under xvfb-run).
 */
public class ScenarioEditorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Once the modal player dialog that addNewPlayer shows is up, types the name and e-mail
	 * address into it and presses OK.
	 */
	static void answerPlayerDialog(String title, String name, String email) {
		// A separate thread: addNewPlayer blocks its caller while the modal dialog is open, so it
		// must be started first.
		new Thread(() -> {
			try {
				Window dialog = SolteDorTest.window(title);
				// The dialog's fields and button are touched only on the event thread.
				SwingUtilities.invokeAndWait(() -> {
					List<JTextField> fields = SolteDorTest.all(dialog, JTextField.class, null);
					fields.get(0).setText(name);
					fields.get(1).setText(email);
					SolteDorTest.all(dialog, JButton.class, "OK").get(0).doClick();
				});
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
	}

	@Test
	public void aPlayerAddedToAnOpenedScenarioGetsAnIdNoPlayerHas() throws Exception {
		// Reading two players takes two ids from the program-wide counter; Bot Alpha's id in the
		// file is the one the counter reaches after them.
		String text = new String(getClass().getResourceAsStream("/soltedor/server/Game7.xml").readAllBytes(),
				"UTF-8");
		// Reading the file's two players advances the counter by two. Bot Alpha is given the id
		// the counter reaches after them, so Carol's id must skip it.
		String botId = String.valueOf(Player.getIdCounter() + 2);
		File file = tmp.newFile("Game7.xml");
		Files.write(file.toPath(), text.replace("id=\"2\" name=\"Bot Alpha\"",
				"id=\"" + botId + "\" name=\"Bot Alpha\"").getBytes("UTF-8"));

		ScenarioEditor editor = new ScenarioEditor(file);
		try {
			DefaultMutableTreeNode team = (DefaultMutableTreeNode) editor.root.getFirstChild();
			// The selected team becomes the parent of the new player's node.
			editor.tree.setSelectionPath(new TreePath(team.getPath()));
			answerPlayerDialog("New Player 2", "Carol", "carol@localhost");
			editor.addNewPlayer();
			Player carol = (Player) ((DefaultMutableTreeNode) team.getFirstChild()).getUserObject();
			assertEquals("carol@localhost", carol.getEmail());

			// ScenarioEditor.save once the chooser has given the file
			File dir = tmp.newFolder("Game7");
			((GameEngine) editor.root.getUserObject()).saveToScenarioFile(new File(dir, "Game7.xml"));
			ProcessGame.process(dir, true, false);

			// One movement file per player: Alice, Bot Alpha and Carol.
			assertEquals(3, dir.list((d, n) -> n.endsWith("_D_Movement.xml")).length);
			GameEngine view = new ImportGameEngine().readGameEngine(new File(dir,
					"Game7_Turn00_Player" + carol.getId() + "_D_Movement.xml"));
			assertEquals("Carol", view.getActivePlayer().getName());
			assertEquals("Bot Alpha", view.getPlayerById(Integer.parseInt(botId)).getName());
		} finally {
			editor.frame.dispose();
		}
	}
}
