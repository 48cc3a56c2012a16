/*
 * Tests account sign-in end to end against the one server that TestServer starts. Each test logs
 * in Clients through the Services sign-in flow, drives the world with /worldUpdate commands, and
 * then checks the reply terms, the data files under TestServer.folder, the leaderboard reply or
 * the directory page. All tests share one running world and one Services instance, so each one
 * uses its own player names. Players are changed directly only while the world's lock is held, the
 * same lock TestServer.tick takes.
 */
package garvevex.flowersareevil;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import garvevex.flowersareevil.TestServer.Client;
import garvevex.flowersareevil.entity.Player;
import stubs.Services;

// The jobs that go through the sign-in service, the donation check and the server directory (their stand-in).
public class AccountTest {
	
	/**
	 * TestServer.start returns at once when the server is already running, so every test class can
	 * call it.
	 */
	@BeforeAll
	public static void start() throws Exception {
		TestServer.start();
	}
	
	@Test
	public void accountLogin() throws Exception {
		Client tempClient = new Client();
		// loginWithAccount returns the first check's reply unchanged unless it is "KRAMPUS;0";
		// "KRAMPUS;1" is the reply once the name has been signed in.
		assertEquals("KRAMPUS;1", tempClient.loginWithAccount("Ada Lovelace"));
		assertEquals("Ada Lovelace", tempClient.updateAndFind("identity", "getIdentity")[1]);
		// The code is 256 hex characters; the avatars test shows that a 255-character code is
		// ignored.
		String tempCode = "ab".repeat(128);
		// Sets laser colour 3, key slot 0 to key code 81, and the avatar, all in one request.
		tempClient.update("laserColor,3", "keyBinding,0,81", "avatar," + tempCode);
		// killFlower ticks 50 times and then sends one damage command, so the catalog should now
		// hold exactly one kill.
		tempClient.killFlower();
		int tempKillCount = tempClient.getPlayer().getFlowerCatalog().getTotalKillCount();
		assertEquals(1, tempKillCount);
		// Saving is checked only by each file being non-empty; the file name is the message shown
		// on failure.
		for (String tempName : new String[] {"accounts", "catalogs", "avatars", "keyBindings"}) {
			assertTrue(new File(TestServer.folder, "data/" + tempName + ".txt").length() > 0, tempName);
		}
		assertTrue(Files.readString(new File(TestServer.folder, "data/accounts.txt").toPath()).contains("Ada Lovelace"));
		
		// The next login finds all of it again.
		Client tempNextClient = new Client();
		// A new Client has its own cookie jar and so a new session; the values below must come
		// from the saved data.
		assertEquals("KRAMPUS;1", tempNextClient.loginWithAccount("Ada Lovelace"));
		List<String[]> tempReply = tempNextClient.update("getIdentity", "getKeyBindings", "getAllKilledFlowers");
		// Term 3 of identity is the laser colour, as in the laserColor test.
		assertEquals("3", Client.find(tempReply, "identity")[3]);
		assertEquals("81", Client.find(tempReply, "keyBindings")[1]);
		// Adds term 2, the count, of every killedFlower command; one kill of any colour gives 1.
		int tempTotal = 0;
		for (String[] tempCommand : tempReply) {
			if (tempCommand[0].equals("killedFlower")) {
				tempTotal += Integer.parseInt(tempCommand[2]);
			}
		}
		assertEquals(tempKillCount, tempTotal);
		String tempOwnId = Long.toString(tempNextClient.getPlayerId());
		boolean tempHasFoundAvatar = false;
		for (String[] tempCommand : tempNextClient.update("getAvatars")) {
			// Term 1 of an avatar command is the player id and term 2 is the code.
			tempHasFoundAvatar = tempHasFoundAvatar || (tempCommand[1].equals(tempOwnId) && tempCommand[2].equals(tempCode));
		}
		assertTrue(tempHasFoundAvatar);
		
		// An avatar too long for its entry in the file does not stop the rest of the update.
		assertNotNull(tempNextClient.updateAndFind("identity", "avatar," + "-".repeat(256), "getIdentity"));
		
		// Where the sign-in service does not answer.
		TestServer.services.stop(0);
		try {
			// With the sign-in service stopped, creating a request answers "KRAMPUS;-1" and
			// checking one answers "KRAMPUS;3".
			assertEquals("KRAMPUS;-1", tempClient.get("/createLogInRequestAction"));
			assertEquals("KRAMPUS;3", tempClient.get("/checkLogInRequest?requestUid=1"));
		} finally {
			// Restarting on the same port keeps later logins working, and Services keeps its maps
			// in static fields, so earlier accounts and request ids survive the restart.
			TestServer.services = Services.start(TestServer.servicesPort);
		}
	}
	
	@Test
	public void leaderBoard() throws Exception {
		Client tempAlpha = new Client();
		tempAlpha.loginWithAccount("Alpha");
		Client tempBeta = new Client();
		tempBeta.loginWithAccount("Beta");
		Player tempPlayer = tempBeta.getPlayer();
		// The player is changed under the world's lock so that no tick runs halfway through.
		synchronized (App.getWorld()) {
			tempPlayer.addExperience(60);
			tempPlayer.addFlowerKill(4);
		}
		// levelUp,0 spends the added experience, which leaves Beta at total level 1.
		tempBeta.update("levelUp,0");
		// Rows are separated by ";" and their terms by ","; term 0 is the name and term 1 the
		// level.
		String[] tempRowList = tempAlpha.get("/getLeaderBoard").split(";");
		// Starting at MAX_VALUE lets the first row pass the check that levels never rise down the
		// list.
		int tempLastLevel = Integer.MAX_VALUE;
		int tempAlphaIndex = -1;
		int tempBetaIndex = -1;
		for (int index = 0; index < tempRowList.length; index++) {
			String[] tempRow = tempRowList[index].split(",");
			int tempLevel = Integer.parseInt(tempRow[1]);
			assertTrue(tempLevel <= tempLastLevel);
			tempLastLevel = tempLevel;
			if (tempRow[0].equals("Alpha")) {
				tempAlphaIndex = index;
				assertArrayEquals(new String[] {"Alpha", "0", "0"}, tempRow);
			}
			if (tempRow[0].equals("Beta")) {
				tempBetaIndex = index;
				assertArrayEquals(new String[] {"Beta", "1", "1"}, tempRow);
			}
		}
		// If Alpha is missing, its index stays -1 and this fails, so both players must appear with
		// Beta first.
		assertTrue(tempBetaIndex >= 0 && tempBetaIndex < tempAlphaIndex);
	}
	
	@Test
	public void donorExtras() throws Exception {
		Client tempPlain = new Client();
		tempPlain.loginWithAccount("Plain");
		// The name is marked before its login.
		Services.markDonated("Giver");
		Client tempGiver = new Client();
		tempGiver.loginWithAccount("Giver");
		// Term 4 of identity is "1" for the donor and "0" for the plain account.
		assertEquals("1", tempGiver.updateAndFind("identity", "getIdentity")[4]);
		assertEquals("0", tempPlain.updateAndFind("identity", "getIdentity")[4]);
		String[] tempCompass = tempGiver.updateAndFind("compass", "getCompass");
		assertEquals("1", tempCompass[1]);
		assertEquals("1", tempCompass[3]);
		assertArrayEquals(new String[] {"compass", "0", "0.0", "0", "0.0"}, tempPlain.updateAndFind("compass", "getCompass"));
		
		// Teleport waits for the end of the invincibility, fury mode for a full charge.
		tempGiver.update("teleport");
		// Right after login the teleport is refused, so no pos command comes back.
		assertNull(Client.find(tempGiver.update("getBlocks"), "pos"));
		// Six rounds of 200 ticks are 1200 ticks in all; the update after each round keeps both
		// sessions from being logged out as idle, which idlePlayerLeaves shows happens within
		// about 300 ticks without a request.
		for (int tempCount = 0; tempCount < 6; tempCount++) {
			TestServer.tick(200);
			tempGiver.update("getIdentity");
			tempPlain.update("getIdentity");
		}
		tempGiver.update("teleport", "startFuryMode");
		tempPlain.update("teleport", "startFuryMode");
		// The teleport now succeeds for the donor only, and its reply carries the new pos.
		assertNotNull(Client.find(tempGiver.update("getBlocks"), "pos"));
		assertNull(Client.find(tempPlain.update("getBlocks"), "pos"));
		assertEquals("1", tempGiver.updateAndFind("furyMode", "getTemporaryStats")[1]);
		// Without the donation, fury mode stays off: term 1 is "0".
		assertArrayEquals(new String[] {"furyMode", "0", "1.0"}, tempPlain.updateAndFind("furyMode", "getTemporaryStats"));
	}
	
	@Test
	public void bannedName() throws Exception {
		// TestServer writes this name into banList.txt before the server starts.
		assertEquals("KRAMPUS;4", new Client().loginWithAccount("Banned Name"));
	}
	
	@Test
	public void publishServer() throws Exception {
		// This guest makes sure the world has at least one player, so the published count is above
		// zero.
		Client tempClient = new Client().loginAsGuest("Published");
		int tempCountBefore = App.getWorld().getPlayerCount();
		App.publishServer();
		// Polls up to 50 times, 100 ms apart, until the entry appears on the directory page.
		for (int tempTry = 0; tempTry < 50; tempTry++) {
			String tempPage = tempClient.getFromServices("/");
			int index = tempPage.indexOf("name=Test Server description= port=" + TestServer.port + " playerCount=");
			if (index >= 0) {
				// Splitting "name=Test Server description= port=P playerCount=N
				// playerCapacity=1000" on space, "=" and "<" gives name, Test, Server,
				// description, "", port, P, playerCount, N, playerCapacity, 1000, so N is at index
				// 8 and the capacity at 10.
				String[] tempTermList = tempPage.substring(index).split("[ =<]");
				int tempCount = Integer.parseInt(tempTermList[8]);
				// The count was sent between two readings of the player count, so it lies between
				// them even if players left meanwhile.
				assertTrue(tempCount <= tempCountBefore && tempCount >= App.getWorld().getPlayerCount() && tempCount > 0);
				assertEquals("1000", tempTermList[10]);
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("The server was not published.");
	}
	
	@Test
	public void upgradedAccountLevelsPastTheBasicCap() throws Exception {
		Services.markUpgraded("Upgraded");
		Client tempClient = new Client();
		tempClient.loginWithAccount("Upgraded");
		Player tempPlayer = tempClient.getPlayer();
		synchronized (App.getWorld()) {
			// Total level 14 plus 1000 experience; the guest in the levelUp test stays at 14 here,
			// while the upgraded account reaches 15.
			tempPlayer.getAccount().setTotalLevel(14);
			tempPlayer.addExperience(1000);
		}
		assertEquals("15", tempClient.updateAndFind("levels", "levelUp,0")[1]);
	}
}
