/*
 * Runs the client's mail code against one GreenMail server, started once for the class on
 * 127.0.0.1. Before each test the mailboxes are emptied, an account player/secret is created, and
 * UserPreferences points at that server and at fresh incoming and outgoing folders. The
 * preferences are restored after each test. The tests cover mailing orders out, fetching a game
 * in, and a failed login.
 */
package soltedor.mailman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import soltedor.util.UserPreferences;

/**
 * The client's mail through a local mail server on the standard ports: orders sent from the
 * outgoing folder, and game files fetched into the incoming folder.
 */
public class ClientMailTest {

	/**
	 * Shared by every test in the class; started in startMailServer and stopped in stopMailServer.
	 */
	private static GreenMail mail;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Properties saved;

	@BeforeClass
	public static void startMailServer() throws Exception {
		// MailToServer always uses SMTP port 25 and the fetch the default POP3 port. Another test
		// run may hold them for a moment, so starting is retried.
		for (int i = 0; ; i++) {
			// A new GreenMail is built on each attempt, because a failed one has been stopped.
			mail = new GreenMail(new ServerSetup[] { new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
					new ServerSetup(110, "127.0.0.1", ServerSetup.PROTOCOL_POP3) });
			try {
				mail.start();
				return;
			} catch (RuntimeException e) {
				mail.stop();
				// Gives up on the twelfth failure (i from 0 to 11) and rethrows it. With 5 s
				// between tries, that is about 55 s of waiting at most.
				if (i == 11)
					throw e;
				Thread.sleep(5000);
			}
		}
	}

	@AfterClass
	public static void stopMailServer() {
		mail.stop();
	}

	@Before
	public void setPreferences() throws Exception {
		Properties p = UserPreferences.getPreferences();
		saved = (Properties) p.clone();
		// Clearing every mailbox lets each test count messages from zero.
		mail.purgeEmailFromAllMailboxes();
		// The login and password match Mail Username and Mail Password below; the third test
		// breaks this on purpose.
		mail.setUser("player@localhost", "player", "secret");
		p.setProperty("SMTP Host", "127.0.0.1");
		p.setProperty("SMTP Authentication", "false");
		p.setProperty("Mail Host", "127.0.0.1");
		p.setProperty("Mail Protocol", "pop3");
		p.setProperty("Mail Folder", "INBOX");
		p.setProperty("Mail Username", "player");
		p.setProperty("Mail Password", "secret");
		p.setProperty("Email Address", "player@localhost");
		p.setProperty("SolteDor Email Address", "gm@localhost");
		// With this set, a successful fetch deletes the message, which the second test checks with
		// a count of 0.
		p.setProperty("Delete Fetched Email", "true");
		p.setProperty("Incoming Games Directory", tmp.newFolder("in").getPath());
		p.setProperty("Outgoing Games Directory", tmp.newFolder("out").getPath());
	}

	@After
	public void restorePreferences() {
		UserPreferences.getPreferences().clear();
		UserPreferences.getPreferences().putAll(saved);
	}

	@Test
	public void ordersInTheOutgoingFolderAreMailedToTheServerAndMovedToSentGames() throws Exception {
		File out = new File(UserPreferences.getPreferences().getProperty("Outgoing Games Directory"));
		String name = "Game5_T002_P1_A_MOrders.xml";
		// The file's content must come back as the mail body, and its name as the subject.
		Files.write(new File(out, name).toPath(), "<GameEngine id=\"5\"/>\n".getBytes(StandardCharsets.UTF_8));

		String report = MailToServer.sendGamesToServer();

		// Passing the report as the assertion message shows the whole text if the check fails.
		assertTrue(report, report.startsWith("Game files sent to the SolteDor server gm@localhost"));
		assertTrue(report, report.contains(name));
		// Sending moves the file into SentGames under the outgoing folder; it is not copied.
		assertFalse(new File(out, name).exists());
		assertTrue(new File(new File(out, "SentGames"), name).isFile());
		// Waits up to 5000 ms for one message to reach the server.
		assertTrue(mail.waitForIncomingEmail(5000, 1));
		MimeMessage m = mail.getReceivedMessages()[0];
		assertEquals("gm@localhost", m.getAllRecipients()[0].toString());
		assertEquals(name, m.getSubject());
		assertTrue(GreenMailUtil.getBody(m).contains("<GameEngine id=\"5\"/>"));
	}

	@Test
	public void aMailedGameIsSavedInTheIncomingFolderAndRemovedFromTheMailbox() throws Exception {
		String name = "Game5_Turn002_A_Movement.xml";
		// the server mails a game turn this way
		MailToServer.sendMail("player@localhost", name, "<GameEngine id=\"5\"/>\n", "Game Turn", true);
		assertTrue(mail.waitForIncomingEmail(5000, 1));

		String report = FetchClientEmail.fetchMail();

		assertTrue(report, report.startsWith("Games fetched from the MailBox:"));
		assertTrue(report, report.contains(name));
		File game = new File(UserPreferences.getPreferences().getProperty("Incoming Games Directory"), name);
		// mail carries text lines with CRLF endings
		assertEquals("<GameEngine id=\"5\"/>", new String(Files.readAllBytes(game.toPath()), StandardCharsets.UTF_8).trim());
		// No message is left on the server, because Delete Fetched Email is true.
		assertEquals(0, mail.getReceivedMessages().length);
	}

	@Test
	public void aWrongPasswordIsReportedAndNothingIsFetched() throws Exception {
		MailToServer.sendMail("player@localhost", "Game5_Turn002_A_Movement.xml", "<GameEngine/>\n", "Game Turn", true);
		assertTrue(mail.waitForIncomingEmail(5000, 1));
		// The password is changed only after the mail is delivered, so the mailbox holds a message
		// that the fetch cannot reach.
		UserPreferences.getPreferences().setProperty("Mail Password", "wrong");

		// The failure comes back as the report string rather than as an exception, and nothing is
		// written to the incoming folder.
		assertEquals("Failed to open mailbox on 127.0.0.1 as player", FetchClientEmail.fetchMail());
		assertEquals(0, new File(UserPreferences.getPreferences().getProperty("Incoming Games Directory")).list().length);
	}
}
