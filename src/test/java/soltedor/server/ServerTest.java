package soltedor.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import soltedor.mailman.MailToServer;
import soltedor.std.importer.ImportGameEngine;
import soltedor.util.UserPreferences;

/**
 * Drives the server's mail intake (Server.fetchMailAndProcess) through a local mail server:
 * GreenMail on 127.0.0.1, SMTP on port 25 (the only port MailToServer sends to) and POP3 on a
 * free port for the server's mailbox.
 */
public class ServerTest {

	static final String SERVER = "server@pbem.example";
	static final String GM = "gamemaster@mail.example";
	static final String ALICE = "alice@mail.example";
	static final String BOB = "bob@mail.example";
	static final String PASSWORD = "opensesame";

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	static GreenMail greenMail;
	static File postOffice;

	@BeforeClass
	public static void startMailServer() throws Exception {
		int pop3Port;
		// A free port is found by opening a socket on port 0 and closing it before GreenMail binds
		// the port.
		try (ServerSocket s = new ServerSocket(0)) {
			pop3Port = s.getLocalPort();
		}
		// Port 25 may be held for a while by another test run on this machine: wait for it.
		for (int attempt = 1; ; attempt++) {
			greenMail = new GreenMail(new ServerSetup[] {
				new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
				new ServerSetup(pop3Port, "127.0.0.1", ServerSetup.PROTOCOL_POP3) });
			try {
				greenMail.start();
				break;
			} catch (RuntimeException e) {
				// Stops the partly started instance before a new one is built on the same ports.
				greenMail.stop();
				if (attempt == 30)
					throw e;
				Thread.sleep(10000);
			}
		}
		// The login must match mail.pop3.user and mail.pop3.password below.
		greenMail.setUser(SERVER, "server", "serverpw");

		postOffice = tmp.newFolder("PostOffice");
		new File(postOffice, "CompletedGames").mkdir();
		new File(postOffice, "InactiveGames").mkdir();

		// Server.props is static, so these settings hold for every test in this class.
		Properties props = Server.props;
		props.setProperty("FetchInterval", "1000");
		props.setProperty("mail.store.protocol", "pop3");
		props.setProperty("mail.pop3.host", "127.0.0.1");
		props.setProperty("mail.pop3.port", "" + pop3Port);
		props.setProperty("mail.pop3.user", "server");
		props.setProperty("mail.pop3.password", "serverpw");
		props.setProperty("mail.pop3.folder", "INBOX");
		props.setProperty("PostOfficeDirectory", postOffice.getPath());
		props.setProperty("server.password", PASSWORD);
		props.setProperty("mail.replyto", GM);
		// The game index lives in the temporary root and is rewritten by the starter test.
		props.setProperty("GameIndexFile", new File(tmp.getRoot(), "gameindex.txt").getPath());
		// The server opens its store through the JVM's default session, which GreenMail, running
		// in this JVM, also uses (and may have made already): it must hold the server's settings.
		Session.getDefaultInstance(props, null).getProperties().putAll(props);

		// Outgoing mail, from the server and from MailToServer, goes through GreenMail's SMTP on
		// 127.0.0.1.
		Properties prefs = UserPreferences.getPreferences();
		prefs.setProperty("SMTP Host", "127.0.0.1");
		prefs.setProperty("SMTP Authentication", "false");
		prefs.setProperty("SolteDor Email Address", SERVER);
	}

	@AfterClass
	public static void stopMailServer() {
		if (greenMail != null)
			greenMail.stop();
	}

	/**
	 * The game master starts a game by mail, each player gets his start file, the first orders
	 * are acknowledged with what the game still waits on, the last ones run the turn, and the
	 * queries are answered.
	 */
	@Test
	public void aGameIsPlayedByMail() throws Exception {
		String scenario = new String(Files.readAllBytes(new File(
				getClass().getResource("Game12.xml").toURI()).toPath()), StandardCharsets.UTF_8);

		clear();
		// A new scenario needs the server password from the properties;
		// wrongRequestsGetTheCodesAnswers shows a wrong one is refused.
		mail(GM, "new scenario " + PASSWORD, "Game12.xml", scenario);
		fetch();
		assertTrue(new File(postOffice, "Game12/Game12.xml").isFile());
		assertEquals("SolteDor: Game12", only(GM).getSubject());
		String aliceStart = attachment(only(ALICE));
		String bobStart = attachment(only(BOB));

		// Orders go the way the client sends them (MailToServer, from the player's address)
		clear();
		// MailToServer sends from the address in the preferences, so it is set before each send.
		UserPreferences.getPreferences().setProperty("Email Address", ALICE);
		MailToServer.sendMail(SERVER, "Game12_T01_P1_A_MOrders.xml", orders(1, aliceStart),
				"Server Game Turn", false);
		fetch();
		String ack = text(only(ALICE));
		assertTrue(ack, ack.contains("Your movement orders for T01 have been received"));
		assertTrue(ack, ack.contains("Waiting for orders from:") && ack.contains("Bob"));
		assertTrue(ack, ack.contains("RESEND GameN"));

		clear();
		UserPreferences.getPreferences().setProperty("Email Address", BOB);
		MailToServer.sendMail(SERVER, "Game12_T01_P2_A_MOrders.xml", orders(2, bobStart),
				"Server Game Turn", false);
		fetch();
		// Bob's acknowledgement, then his file of the next phase
		List<MimeMessage> toBob = to(BOB);
		assertEquals(2, toBob.size());
		String bobTurn = fileName(toBob.get(1));
		assertTrue(bobTurn, bobTurn.startsWith("Game12_Turn01_") && bobTurn.contains("Player2"));
		// Both players get the same phase file, named for their own player number.
		assertEquals(bobTurn.replace("Player2", "Player1"), fileName(only(ALICE)));

		clear();
		mail(BOB, "status Game12", null, null);
		fetch();
		MimeMessage status = only(BOB);
		assertEquals("SolteDor Reply - Status - Game12", status.getSubject());
		assertTrue(text(status), text(status).contains("Two Cutters"));

		clear();
		// A "Re:" prefix and a lower-case game name are still understood.
		mail(BOB, "Re: resend game12", null, null);
		fetch();
		assertEquals(bobTurn, fileName(only(BOB)));

		clear();
		mail(ALICE, "help", null, null);
		fetch();
		assertTrue(text(only(ALICE)).contains("STATUS GameN"));
	}

	/**
	 * A mail without a sender, a new game without the password, a query naming no game or an
	 * unknown one, a resend from someone who is not a player, and a game master command without
	 * the password.
	 */
	@Test
	public void wrongRequestsGetTheCodesAnswers() throws Exception {
		File game = new File(postOffice, "Game13");
		game.mkdir();
		Files.copy(new File(getClass().getResource("Game12.xml").toURI()).toPath(),
				new File(game, "Game13.xml").toPath());

		clear();
		// No From header at all; nothing can be answered, and the counts below include no reply to
		// it.
		mail(null, "help", null, null);
		mail(GM, "new scenario wrong", "Game14.xml", "<GameEngine id=\"14\"/>");
		mail(ALICE, "status", null, null);
		mail(ALICE, "status Game99", null, null);
		mail("mallory@mail.example", "resend Game13", null, null);
		mail(GM, "inactivate Game13 wrong", null, null);
		fetch();

		assertFalse(new File(postOffice, "Game14").exists());
		assertTrue(game.isDirectory());
		// The game master gets nothing: neither the wrong-password new game nor the wrong-password
		// inactivate is answered.
		assertEquals(0, to(GM).size());
		List<MimeMessage> toAlice = to(ALICE);
		// One reply for each of Alice's two status queries, in the order they were sent.
		assertEquals(2, toAlice.size());
		assertEquals("SolteDor Reply - No Game Found", toAlice.get(0).getSubject());
		assertTrue(text(toAlice.get(1)).contains("Game99 is not an active game"));
		assertEquals("SolteDor Reply - Not a player in Game13", only("mallory@mail.example").getSubject());
	}

	/**
	 * An authorized starter (listed in starters.txt, which the server reads from its working
	 * directory at start-up) mails a template with "new game" and his password: the game takes
	 * the number in the game index, and the index moves on.
	 */
	@Test
	public void anAuthorizedStarterStartsAGameNumberedFromTheIndex() throws Exception {
		File starters = new File("starters.txt");
		// The test writes and deletes starters.txt in the working directory, so it refuses to run
		// over an existing one.
		assertFalse("a starters.txt in the working directory", starters.exists());
		File index = new File(Server.props.getProperty("GameIndexFile"));
		// An index of 20 makes the new game Game20, and it is asserted to read 21 afterwards.
		Files.write(index.toPath(), "20\n".getBytes(StandardCharsets.UTF_8));
		// Only the first run of the server's timer falls within the test
		File settings = tmp.newFile("server.properties");
		Files.write(settings.toPath(), "FetchInterval=86400000\n".getBytes(StandardCharsets.UTF_8));

		clear();
		// Mailed before the server starts, so its first run finds the request.
		mail(ALICE, "new game letmein", "Game12.xml", new String(Files.readAllBytes(new File(
				getClass().getResource("Game12.xml").toURI()).toPath()), StandardCharsets.UTF_8));
		// One line per starter: address, a space, then the password.
		Files.write(starters.toPath(), (ALICE + " letmein\n" + BOB + " OpenUp\n").getBytes(StandardCharsets.UTF_8));
		try {
			// The finally block deletes starters.txt as soon as main returns; the server has read
			// it by then.
			Server.main(new String[] { settings.getPath() });
		} finally {
			starters.delete();
		}
		// the run ends with the start files mailed and the request deleted
		for (int i = 0; i < 300 && (to(BOB).isEmpty() || !to(SERVER).isEmpty()); i++)
			Thread.sleep(100);

		assertEquals(20, new ImportGameEngine().readGameEngine(new File(postOffice, "Game20/Game20.xml")).getId());
		assertEquals("21", Files.readAllLines(index.toPath()).get(0));
		assertEquals("SolteDor: Game20", only(GM).getSubject());
		assertEquals("Game20_Turn00_Player2_D_Movement.xml", fileName(only(BOB)));
		// a password in capitals
		assertTrue(Server.isANewStart(BOB, "New game OpenUp"));
	}

	/**
	 * The game master moves a game to the inactive games by mail, and back.
	 */
	@Test
	public void theGameMasterInactivatesAndReactivatesAGame() throws Exception {
		File game = new File(postOffice, "Game15");
		game.mkdir();
		Files.copy(new File(getClass().getResource("Game12.xml").toURI()).toPath(),
				new File(game, "Game15.xml").toPath());

		clear();
		mail(GM, "inactivate Game15 " + PASSWORD, null, null);
		fetch();
		assertFalse(game.exists());
		assertTrue(new File(postOffice, "InactiveGames/Game15/Game15.xml").isFile());
		assertEquals("SolteDor: Inactivated Game15", only(GM).getSubject());

		clear();
		mail(GM, "reactivate Game15 " + PASSWORD, null, null);
		fetch();
		assertTrue(new File(game, "Game15.xml").isFile());
		assertFalse(new File(postOffice, "InactiveGames/Game15").exists());
		assertEquals("SolteDor: Reactivated Game15", only(GM).getSubject());
	}

	/**
	 * The deadline check runs the turn of a game whose last file is older than its deadline (the
	 * default of 7 days) without the missing orders, and leaves a game within it waiting.
	 */
	@Test
	public void theDeadlineCheckForcesAGameOlderThanItsDeadline() throws Exception {
		File late = new File(postOffice, "Game16");
		File waiting = new File(postOffice, "Game17");
		for (File game : new File[] { late, waiting }) {
			game.mkdir();
			Files.copy(new File(getClass().getResource("Game12.xml").toURI()).toPath(),
					new File(game, game.getName() + ".xml").toPath());
			ProcessGame.process(game, true, false);
		}
		// Eight days back, one day past the default deadline of 7 days.
		long eightDaysAgo = System.currentTimeMillis() - 8 * 24 * 3600 * 1000L;
		// Every file is backdated because the deadline is judged from the game's last file.
		for (File f : late.listFiles())
			f.setLastModified(eightDaysAgo);

		clear();
		ProcessDeadline.execute();
		assertTrue(fileName(only(ALICE)).startsWith("Game16_Turn01_"));
		assertEquals(1, ProcessGame.getGameTurn(late.list()));
		// Game17 still waits at turn 0.
		assertEquals(0, ProcessGame.getGameTurn(waiting.list()));
	}

	//One pass of the server over its mailbox
	private static void fetch() throws Exception {
		// A new Server for each pass, so no state carries over between passes.
		new Server().fetchMailAndProcess();
	}

	//Empties every mailbox before the next step
	private static void clear() throws Exception {
		// Purged before every step so that only() and to() count just the replies to that step.
		greenMail.purgeEmailFromAllMailboxes();
	}

	//Mails the server from the given address, with an optional game file attached
	private static void mail(String from, String subject, String fileName, String xml) throws Exception {
		Properties props = new Properties();
		props.setProperty("mail.smtp.host", "127.0.0.1");
		// Its own session with only the SMTP host, apart from the default session that holds the
		// server's settings, and so sent on SMTP's default port 25.
		MimeMessage msg = new MimeMessage(Session.getInstance(props));
		if (from != null)
			msg.setFrom(new InternetAddress(from));
		msg.setRecipient(Message.RecipientType.TO, new InternetAddress(SERVER));
		msg.setSubject(subject);
		msg.setSentDate(new Date());
		if (fileName == null) {
			msg.setText("");
		} else {
			MimeBodyPart part = new MimeBodyPart();
			part.setContent(xml, "text/xml");
			part.setFileName(fileName);
			part.setDisposition(Part.ATTACHMENT);
			MimeMultipart mp = new MimeMultipart();
			mp.addBodyPart(part);
			msg.setContent(mp);
		}
		Transport.send(msg);
	}

	//The messages delivered to the given address, oldest first
	private static List<MimeMessage> to(String address) throws Exception {
		List<MimeMessage> result = new ArrayList<MimeMessage>();
		for (MimeMessage m : greenMail.getReceivedMessages()) {
			// A message is added once for each recipient that matches, so the same address listed
			// twice counts twice.
			for (Address a : m.getAllRecipients()) {
				if (((InternetAddress) a).getAddress().equals(address))
					result.add(m);
			}
		}
		return result;
	}

	private static MimeMessage only(String address) throws Exception {
		List<MimeMessage> messages = to(address);
		assertEquals("mails to " + address, 1, messages.size());
		return messages.get(0);
	}

	private static String text(MimeMessage m) throws Exception {
		// Meant only for single-part text replies; a multipart mail fails the cast.
		return (String) m.getContent();
	}

	private static String fileName(MimeMessage m) throws Exception {
		return ((Multipart) m.getContent()).getBodyPart(0).getFileName();
	}

	private static String attachment(MimeMessage m) throws Exception {
		// An attachment can come back as a String or as a stream; a stream is decoded as UTF-8.
		Object content = ((Multipart) m.getContent()).getBodyPart(0).getContent();
		if (content instanceof String)
			return (String) content;
		return new String(((InputStream) content).readAllBytes(), StandardCharsets.UTF_8);
	}

	//Movement orders without any ship orders, with the player's key from his start file
	private static String orders(int playerId, String startFile) {
		// Requires the id to come before the key in the same tag: from <Player id="2" name="Bob"
		// key="123"> it takes 123.
		Matcher m = Pattern.compile("<Player id=\"" + playerId + "\"[^>]*key=\"(\\d+)\"").matcher(startFile);
		assertTrue(startFile, m.find());
		// The engine id is fixed at 12, so this helper fits only Game12.
		return "<GameEngine id=\"12\">\n<PlayerOrders id=\"" + playerId + "\" key=\"" + m.group(1)
				+ "\">\n</PlayerOrders>\n</GameEngine>\n";
	}
}
