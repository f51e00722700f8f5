package game;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorDelegate;

import com.sun.net.httpserver.HttpServer;

import server.ScoreServer;
import unnamed.Md5;

/**
 * SMS purchases, the score pages, the QQ upload and the links.
 */
public class PurchaseTest {
	/**
	 * Test code alone: an SMS service that answers paid, put in place of the stand-in for the
	 * sms:// scheme.
	 */
	static final class PaidSms implements ConnectorDelegate {
		int sent;

		public Connection open(String name) {
			return new org.microemu.cldc.sms.Connection() {
				public void send(Message msg) {
					sent++;
				}
			};
		}

		public Connection open(String name, int mode) {
			return open(name);
		}

		public Connection open(String name, int mode, boolean timeouts) {
			return open(name);
		}

		public DataInputStream openDataInputStream(String name) {
			return null;
		}

		public DataOutputStream openDataOutputStream(String name) {
			return null;
		}

		public InputStream openInputStream(String name) {
			return null;
		}

		public OutputStream openOutputStream(String name) {
			return null;
		}
	}

	/** Sends from the offer page shown and waits for the answer. */
	private static void send(Emulator e) throws InterruptedException {
		e.key(Emulator.SOFT_LEFT);
		for (int i = 0; i < 100 && (e.world.sendState == 1 || e.number("smsResult") != 0); i++) {
			Thread.sleep(10);
			e.frame();
		}
	}

	/** Opens an offer's page with the key, checks the offer shown and leaves it unsent. */
	private static void opens(Emulator e, int keyCode, int offer) {
		e.key(keyCode);
		assertEquals(32, e.world.mode);
		assertEquals(offer, e.world.chosenIndex);
		e.key(Emulator.SOFT_RIGHT);
	}

	/** Opens a page's two offers, the first and then the one below it. */
	private static void opensBoth(Emulator e, int first) {
		opens(e, Emulator.SOFT_LEFT, first);
		e.key(Emulator.SOFT_LEFT);
		e.key(Emulator.DOWN);
		opens(e, Emulator.SOFT_LEFT, first + 1);
	}

	@Test
	public void theStandInAnswersUnpaidAndEveryOfferOpens() throws Exception {
		Emulator e = new Emulator().newGameToTown();
		e.world.stats[3] = 8;
		// 0 from the world map, sent: the answer is unpaid, the page shows the failure
		e.hold(Emulator.LEFT, 40);
		e.key(Emulator.RIGHT);
		assertEquals(0, e.world.chosenIndex);
		send(e);
		assertEquals(2, e.world.sendState);
		assertEquals(0, e.world.sound.flags);
		assertEquals(0, e.world.stats[12]);
		e.key(Emulator.SOFT_RIGHT);
		e.key(Emulator.SOFT_RIGHT);
		// 2 from a locked bag slot
		e.key(Emulator.SOFT_RIGHT);
		e.key(Emulator.RIGHT);
		e.key('5');
		e.world.bagCursor = 15;
		opens(e, '5', 2);
		e.key(Emulator.SOFT_RIGHT);
		e.key(Emulator.SOFT_RIGHT);
		// 3 and 4 from the bonus page of the status tab
		e.key(Emulator.SOFT_RIGHT);
		e.key(Emulator.SOFT_LEFT);
		assertEquals(10, e.number("offerPage"));
		opensBoth(e, 3);
		e.key(Emulator.SOFT_RIGHT);
		// 5 and 6 from the loans page of Caishen's goods
		e.world.player.x = 320;
		e.toCaishen();
		e.key(Emulator.LEFT);
		e.key('5');
		e.world.stats[7] = 0;
		e.key(Emulator.SOFT_LEFT);
		assertEquals(11, e.number("offerPage"));
		opensBoth(e, 5);
		assertEquals(0, e.world.stats[7]);
	}

	@Test
	public void aPaidAnswerGrantsWhatWasBought() throws Exception {
		PaidSms sms = new PaidSms();
		Emulator e = new Emulator().newGameToTown();
		ImplFactory.registerGCF("sms", sms);
		try {
			e.hold(Emulator.LEFT, 40);
			e.key(Emulator.RIGHT);
			assertEquals(0, e.world.chosenIndex);
			send(e);
			// two messages: the first shows the progress
			assertEquals(8, e.number("offerPage"));
			assertEquals(1, e.world.flagBytes[8]);
			send(e);
			assertEquals(3, e.world.sendState);
			assertEquals(2, sms.sent);
			assertTrue(e.world.sound.isSet(0));
			assertEquals(4, e.world.stats[12]);
			assertEquals(1, e.world.stats[14]);
			// revive at defeat: five levels more, full life, endless MP and rage for the battle
			e.key(Emulator.SOFT_RIGHT);
			e.key(Emulator.SOFT_LEFT);
			e.until(15, 40);
			e.closePopups();
			e.world.player.life = 0;
			e.until(32, 60);
			assertEquals(7, e.world.chosenIndex);
			send(e);
			assertEquals(6, e.world.stats[0]);
			assertEquals(e.world.player.maxLife, e.world.player.life);
			e.key(Emulator.SOFT_RIGHT);
			assertEquals(15, e.world.mode);
			e.world.player.mana = 0;
			e.frame();
			assertEquals(e.world.player.maxMana, e.world.player.mana);
		} finally {
			ImplFactory.unregistedGCF("sms", sms);
		}
	}

	@Test
	public void scorePagesAndTheUploadToTheScoreServer() throws Exception {
		// the server on a free port, and the JAD's setting pointed at it
		int port = freePort();
		ScoreServer server = new ScoreServer(port);
		try {
			Emulator e = new Emulator(false, scoreJad(port)).toMainMenu();
			e.world.flagBytes[17] = 10;
			e.world.flagBytes[20] = 30;
			e.card(3);
			assertEquals(34, e.world.mode);
			e.key(Emulator.SOFT_LEFT);
			assertEquals(1, e.world.scorePage);
			e.key(Emulator.SOFT_LEFT);
			assertEquals(37, e.world.mode);
			// an empty number is refused
			e.key(Emulator.SOFT_LEFT);
			assertFalse(e.world.sending);
			for (char digit : "123456*7".toCharArray()) {
				e.key(digit);
			}
			assertEquals("123457", e.world.qqNumber);
			e.key(Emulator.SOFT_LEFT);
			assertTrue(e.world.sending);
			for (int i = 0; i < 200 && e.world.sendState == 1; i++) {
				Thread.sleep(10);
			}
			assertEquals(3, e.world.sendState);
			assertEquals(Integer.valueOf(30), server.best("123457"));
			e.key(Emulator.SOFT_RIGHT);
			assertFalse(e.world.sending);
			e.key(Emulator.SOFT_RIGHT);
			assertEquals(34, e.world.mode);
			e.key(Emulator.SOFT_RIGHT);
			assertEquals(4, e.world.mode);
		} finally {
			server.stop();
		}
	}

	/** A port that nothing listens on. */
	private static int freePort() throws java.io.IOException {
		java.net.ServerSocket probe = new java.net.ServerSocket(0);
		probe.close();
		return probe.getLocalPort();
	}

	/** A JAD whose score server is on the port of this machine. */
	private static String scoreJad(int port) throws java.io.IOException {
		java.io.FileWriter out = new java.io.FileWriter("target/score.jad");
		out.write("MIDlet-1: Game, , game.GameMIDlet\nMIDlet-Name: Game\nscoreurl: http://localhost:" + port + "/score\n");
		out.close();
		return "target/score.jad";
	}

	/** Waits while the upload is on its way. */
	private static void answer(Emulator e) throws InterruptedException {
		for (int i = 0; i < 300 && e.world.sendState == 1; i++) {
			Thread.sleep(10);
		}
	}

	@Test
	public void anUploadWithNoServerFailsAndMayBeTriedAgain() throws Exception {
		int port = freePort();
		Emulator e = new Emulator(false, scoreJad(port)).toMainMenu();
		e.world.flagBytes[20] = 30;
		e.card(3);
		e.key(Emulator.RIGHT);
		e.key(Emulator.SOFT_LEFT);
		assertEquals(37, e.world.mode);
		e.key('1');
		e.key(Emulator.SOFT_LEFT);
		assertTrue(e.world.sending);
		answer(e);
		assertEquals(2, e.world.sendState);
		// tried again once the server is up, the upload goes through
		ScoreServer server = new ScoreServer(port);
		try {
			e.key(Emulator.SOFT_LEFT);
			answer(e);
			assertEquals(3, e.world.sendState);
			assertEquals(Integer.valueOf(30), server.best("1"));
		} finally {
			server.stop();
		}
		assertEquals(37, e.world.mode);
	}

	@Test
	public void anAnswerThatComesInTwoPiecesIsReadWhole() throws Exception {
		int port = freePort();
		HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/score", exchange -> {
			exchange.sendResponseHeaders(200, 2);
			OutputStream out = exchange.getResponseBody();
			out.write('O');
			out.flush();
			try {
				Thread.sleep(200);
			} catch (InterruptedException ex) {
			}
			out.write('K');
			out.close();
		});
		http.start();
		try {
			Emulator e = new Emulator(false, scoreJad(port)).toMainMenu();
			e.card(3);
			e.key(Emulator.RIGHT);
			e.key(Emulator.SOFT_LEFT);
			e.key('1');
			e.key(Emulator.SOFT_LEFT);
			answer(e);
			assertEquals(3, e.world.sendState);
		} finally {
			http.stop(0);
		}
	}

	@Test
	public void md5HexGivesTheKnownDigests() {
		Md5 md5 = new Md5();
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", md5.md5Hex(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", md5.md5Hex("abc"));
		assertEquals("9e107d9d372bb6826bd81d3542a419d6", md5.md5Hex("The quick brown fox jumps over the lazy dog"));
		// 80 characters take a second block
		assertEquals("57edf4a22be3c955ac49da2e2107b67a", md5.md5Hex("12345678901234567890123456789012345678901234567890123456789012345678901234567890"));
	}

	@Test
	public void linksAskForTheAddressesOfTheJad() {
		Emulator e = new Emulator();
		// the device's requests, seen on their way to the emulator
		final MicroEmulator device = MIDletBridge.getMicroEmulator();
		final Vector asked = new Vector();
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { MicroEmulator.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
				if (method.getName().equals("platformRequest")) {
					asked.add(args[0]);
				}
				return method.invoke(device, args);
			}
		}));
		// the promotion page's second game, then the main menu's QQ card
		e.until(1, 100);
		e.key(Emulator.SOFT_RIGHT);
		e.key(Emulator.RIGHT);
		e.key(Emulator.SOFT_LEFT);
		e.key(Emulator.SOFT_RIGHT);
		e.key('5');
		e.card(2);
		assertEquals(Arrays.asList("http://localhost:8090/game2", "http://localhost:8090/qq"), asked);
	}
}
