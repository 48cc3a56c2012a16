/*
 * Tests App's start-up and its plain HTTP routes. main stops before printing "Running." when
 * config.txt holds an unknown property name. Guest login checks the name length, and pages are
 * served unchanged from the pages folder, with /game shown only to a logged-in session.
 */
package garvevex.flowersareevil;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

public class AppTest {
	
	@Test
	public void unknownConfigNameStopsTheStart() throws Exception {
		// A temporary folder of its own holds a config with a comment line and one unknown name,
		// plus an empty ban list.
		File tempFolder = Files.createTempDirectory("flowersareevil").toFile();
		TestServer.write(new File(tempFolder, "config.txt"), "# a comment\ncolour:red\n");
		TestServer.write(new File(tempFolder, "banList.txt"), "");
		// rootPath and System.out are static and used by other tests, so both are restored in the
		// finally block.
		String tempRootPath = App.rootPath;
		PrintStream tempOut = System.out;
		ByteArrayOutputStream tempBuffer = new ByteArrayOutputStream();
		App.rootPath = tempFolder.getPath() + "/";
		// Autoflush makes every println reach the buffer before it is read.
		System.setOut(new PrintStream(tempBuffer, true));
		try {
			App.main(new String[0]);
		} finally {
			System.setOut(tempOut);
			App.rootPath = tempRootPath;
		}
		String tempText = tempBuffer.toString();
		// The captured output is the failure message, so a failed run shows what main printed.
		assertTrue(tempText.contains("Unrecognized property name \"colour\"."), tempText);
		assertFalse(tempText.contains("Running."), tempText);
	}
	
	@Test
	public void guestLogin() throws Exception {
		TestServer.start();
		TestServer.Client tempClient = new TestServer.Client();
		// Before any login the route answers "logout".
		assertEquals("logout", tempClient.get("/worldUpdate?commandList=getIdentity"));
		// An empty name and a 31-character name are both refused, so valid names have 1 to 30
		// characters.
		assertEquals("Username should contain beween 1 and 30 characters.",
				tempClient.get("/guestLoginAction?name="));
		assertEquals("Username should contain beween 1 and 30 characters.",
				tempClient.get("/guestLoginAction?name=" + "x".repeat(31)));
		// %20 decodes to a space; "1" is the reply for a successful guest login.
		assertEquals("1", tempClient.get("/guestLoginAction?name=Ann%20Lee"));
		assertEquals("Ann Lee", tempClient.updateAndFind("identity", "getIdentity")[1]);
	}
	
	@Test
	public void servePages() throws Exception {
		TestServer.start();
		TestServer.Client tempClient = new TestServer.Client();
		// TestServer copies the working folder's pages into its own folder, so the served text
		// must equal the files here.
		assertEquals(Files.readString(Path.of("pages/login.html")), tempClient.get("/login"));
		assertEquals(Files.readString(Path.of("pages/leaderBoard.html")), tempClient.get("/leaderBoard"));
		assertEquals(Files.readString(Path.of("pages/style.css")), tempClient.get("/style"));
		// The gif is compared as bytes, since it is not text.
		assertArrayEquals(Files.readAllBytes(Path.of("pages/sprites.gif")), tempClient.getBytes("/sprites.gif"));
		assertEquals("You must be logged in to view this page.", tempClient.get("/game"));
		tempClient.loginAsGuest("Visitor");
		assertEquals(Files.readString(Path.of("pages/game.html")), tempClient.get("/game"));
	}
}
