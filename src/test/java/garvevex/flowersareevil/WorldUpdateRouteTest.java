/*
 * Drives the /worldUpdate route through TestServer.Client. Each test logs in guests, sends lists
 * of commands, and picks reply commands by name or position. Some tests step the world with
 * TestServer.tick or change entities under the world's lock, so each reply follows a known number
 * of ticks. The two helpers read a blocks command: terms 1 and 2 give the centre tile, term 3 the
 * view distance, and term 5 two characters per tile, row by row.
 */
package garvevex.flowersareevil;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import garvevex.flowersareevil.TestServer.Client;
import garvevex.flowersareevil.entity.Entity;
import garvevex.flowersareevil.entity.Flower;
import garvevex.flowersareevil.entity.Player;

public class WorldUpdateRouteTest {
	
	@BeforeAll
	public static void start() throws Exception {
		TestServer.start();
	}
	
	// The block colour digit of a tile in a blocks command, at an offset from its centre tile.
	private static char getBlockDigit(String[] blocks, int offsetX, int offsetY) {
		// For distance 12 the row width is 25 and the centre (0,0) sits at ((0+12)*25+0+12)*2 =
		// 624.
		int tempDistance = Integer.parseInt(blocks[3]);
		int tempWidth = 2 * tempDistance + 1;
		return blocks[5].charAt(((offsetY + tempDistance) * tempWidth + offsetX + tempDistance) * 2);
	}
	
	// The offset from the centre tile of the nearest block in a blocks command.
	private static int[] findBlock(String[] blocks) {
		// Each pass scans the whole square of half-width tempDistance, so inner tiles are checked
		// again; the first hit is in the smallest square that holds a block, up to the view
		// distance of 12.
		for (int tempDistance = 1; tempDistance <= 12; tempDistance++) {
			for (int tempY = -tempDistance; tempY <= tempDistance; tempY++) {
				for (int tempX = -tempDistance; tempX <= tempDistance; tempX++) {
					// '0' marks a tile without a block, as the player's own tile shows.
					if (getBlockDigit(blocks, tempX, tempY) != '0') {
						return new int[] {tempX, tempY};
					}
				}
			}
		}
		throw new IllegalStateException("No block in view.");
	}
	
	@Test
	public void seeTheWorld() throws Exception {
		Client tempClient = new Client().loginAsGuest("Seer");
		// Reply commands come back in the order of the requests.
		List<String[]> tempReply = tempClient.update("getWorldSize", "getBlocks", "getEntities");
		assertArrayEquals(new String[] {"worldSize", "100"}, tempReply.get(0));
		String[] tempBlocks = tempReply.get(1);
		Pos tempPos = tempClient.getPos();
		assertEquals("blocks", tempBlocks[0]);
		// Tiles are 24 pixels wide, so the centre tile is the position divided by 24 and
		// truncated; x 250 gives tile 10.
		assertEquals((int)(tempPos.getX() / 24), Integer.parseInt(tempBlocks[1]));
		assertEquals((int)(tempPos.getY() / 24), Integer.parseInt(tempBlocks[2]));
		assertEquals("12", tempBlocks[3]);
		assertEquals("1", tempBlocks[4]);
		// 25 by 25 tiles at two characters each gives 1250 characters.
		assertEquals(25 * 25 * 2, tempBlocks[5].length());
		assertEquals('0', getBlockDigit(tempBlocks, 0, 0));
		// removeAllEntities comes first; the entity commands after it are the ones near the
		// player.
		assertEquals("removeAllEntities", tempReply.get(2)[0]);
		assertTrue(tempReply.size() > 3);
		for (String[] tempCommand : tempReply.subList(3, tempReply.size())) {
			Pos tempEntityPos = new Pos(Double.parseDouble(tempCommand[2]), Double.parseDouble(tempCommand[3]));
			// Every listed entity lies within 14 tiles, 336 pixels, along each axis, and no ghost
			// or giant flower is listed to this guest.
			assertTrue(tempEntityPos.getOrthogonalDistance(tempPos) < 14 * 24.0);
			assertFalse(tempCommand[0].equals("ghostFlower") || tempCommand[0].equals("giantFlower"));
		}
		
		// When no flower is left, the map is made anew and the player respawns.
		synchronized (App.getWorld()) {
			// Flowers are only marked dead here; the tick that follows rebuilds the map.
			for (int index = 0; index < App.getWorld().getEntityCount(); index++) {
				Entity tempEntity = App.getWorld().getEntity(index);
				if (tempEntity instanceof Flower) {
					tempEntity.setIsAlive(false);
				}
			}
			App.getWorld().tick();
		}
		tempReply = tempClient.update("getBlocks");
		// After the rebuild the next update starts with clearMiniMap and the respawn pos, and term
		// 4 of the blocks command is "0", where the first reply above had "1".
		assertEquals("clearMiniMap", tempReply.get(0)[0]);
		assertEquals("pos", tempReply.get(1)[0]);
		assertEquals("0", tempReply.get(2)[4]);
		assertEquals("1", tempClient.updateAndFind("blocks", "getBlocks")[4]);
		assertTrue(App.getWorld().getFlowersRemainingCount() > 0);
	}
	
	@Test
	public void move() throws Exception {
		Client tempClient = new Client().loginAsGuest("Mover");
		Pos tempPos = tempClient.getPos();
		// A jump of 1000 pixels is refused, and the reply repeats the old position in
		// Double.toString form.
		String[] tempCommand = tempClient.updateAndFind("pos", "pos," + (tempPos.getX() + 1000) + "," + tempPos.getY());
		assertArrayEquals(new String[] {"pos", Double.toString(tempPos.getX()), Double.toString(tempPos.getY())},
				tempCommand);
		// A 2-pixel step with velocity and acceleration is accepted and gets an empty reply.
		assertTrue(tempClient.update("pos," + (tempPos.getX() + 2) + "," + tempPos.getY(), "vel,2,0",
				"acceleration,0.5,0").isEmpty());
		assertEquals(tempPos.getX() + 2, tempClient.getPos().getX());
		
		// A move into a block is refused.
		String[] tempBlocks = tempClient.updateAndFind("blocks", "getBlocks");
		int[] tempOffset = findBlock(tempBlocks);
		// Tile index times 24 plus 12 is the tile's centre pixel; tile 10 gives 252.
		double tempBlockX = (Integer.parseInt(tempBlocks[1]) + tempOffset[0]) * 24 + 12;
		double tempBlockY = (Integer.parseInt(tempBlocks[2]) + tempOffset[1]) * 24 + 12;
		// The refused move is answered with a pos command, and x keeps its earlier value.
		assertNotNull(tempClient.updateAndFind("pos", "pos," + tempBlockX + "," + tempBlockY));
		assertEquals(tempPos.getX() + 2, tempClient.getPos().getX());
	}
	
	@Test
	public void fight() throws Exception {
		Client tempClient = new Client().loginAsGuest("Fighter");
		long tempId = tempClient.getPlayerId();
		long tempOtherId = new Client().loginAsGuest("Bystander").getPlayerId();
		
		// Damage comes from the player's own laser, at most its attack for each tick since its last update.
		String tempFlowerId = tempClient.findFlower()[1];
		// The first damage names another player as the shooter; the second comes right after
		// findFlower's update, so no ticks have passed and its allowance is zero. Neither kills
		// the flower.
		tempClient.update("damage," + tempOtherId + "," + tempFlowerId + ",1", "damage," + tempId + "," + tempFlowerId + ",1");
		assertEquals(tempFlowerId, tempClient.findFlower()[1]);
		
		// 50 ticks at an attack of 0.02 give exactly the 1 health the flower has.
		String[] tempFlower = tempClient.killFlower();
		List<String[]> tempReply = tempClient.update("getTemporaryStats", "getEntities");
		int tempExperience = Integer.parseInt(Client.find(tempReply, "experience")[1]);
		assertTrue(tempExperience > 0);
		assertEquals("EXP +" + tempExperience, Client.find(tempReply, "message")[1]);
		for (String[] tempCommand : tempReply) {
			if (tempCommand.length > 1 && tempCommand[1].equals(tempFlower[1])) {
				// Term 5 is the health, 0 for the killed flower.
				assertEquals("0", tempCommand[5]);
			}
		}
		
		// The ghost flower only chases and fires at players of its visibility level.
		Player tempPlayer = tempClient.getPlayer();
		synchronized (App.getWorld()) {
			// No player of level 15 is found, and at level 0 the nearest one is this player.
			assertNull(App.getWorld().getClosestPlayerWithLevel(tempPlayer.getPos(), 10, 15));
			assertEquals(tempPlayer, App.getWorld().getClosestPlayerWithLevel(tempPlayer.getPos(), 10, 0));
		}
		
		// A block breaks under the player's own laser, only in the player's view.
		String[] tempBlocks = tempClient.updateAndFind("blocks", "getBlocks");
		int[] tempOffset = findBlock(tempBlocks);
		TilePos tempTile = new TilePos(Integer.parseInt(tempBlocks[1]) + tempOffset[0],
				Integer.parseInt(tempBlocks[2]) + tempOffset[1]);
		TilePos tempFarTile = new TilePos(0, 0);
		// Walks tiles row by row from (0,0), wrapping x at 100 into the next row, so (99,0) is
		// followed by (0,1); it stops at a block more than 12 columns from the target, out of the
		// player's view.
		while (App.getWorld().getBlock(tempFarTile) == null || Math.abs(tempFarTile.getX() - tempTile.getX()) <= 12) {
			tempFarTile = new TilePos((tempFarTile.getX() + 1) % 100, tempFarTile.getY() + (tempFarTile.getX() + 1) / 100);
		}
		// 100 ticks at 0.02 gives an allowance of 2, the damage asked for.
		TestServer.tick(100);
		// One request names the bystander as shooter and the other aims at the far tile; both are
		// refused and both blocks remain.
		tempClient.update("blockDamage," + tempOtherId + "," + tempTile.getX() + "," + tempTile.getY() + ",2",
				"blockDamage," + tempId + "," + tempFarTile.getX() + "," + tempFarTile.getY() + ",2");
		assertNotNull(App.getWorld().getBlock(tempTile));
		assertNotNull(App.getWorld().getBlock(tempFarTile));
		// A fresh 100 ticks covers the damage of 2 again, since the previous update used up the
		// allowance.
		TestServer.tick(100);
		tempClient.update("blockDamage," + tempId + "," + tempTile.getX() + "," + tempTile.getY() + ",2");
		assertEquals('0', getBlockDigit(tempClient.updateAndFind("blocks", "getBlocks"), tempOffset[0], tempOffset[1]));
		
		// A pellet fired at the player hurts it: it dies, loses experience and respawns.
		for (int tempCount = 0; tempCount < 100; tempCount++) {
			for (String[] tempCommand : tempClient.update("getEntities")) {
				if (tempCommand[0].endsWith("ellet")) {
					tempClient.update("touchedPellet," + tempCommand[1]);
					TestServer.tick(1);
					tempReply = tempClient.update("getTemporaryStats", "getBlocks");
					if (Client.find(tempReply, "death") != null) {
						// Death costs 10 experience, but never below 0.
						assertEquals(Math.max(0, tempExperience - 10),
								Integer.parseInt(Client.find(tempReply, "experience")[1]));
						assertNotNull(Client.find(tempReply, "pos"));
						return;
					}
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No pellet reached the player.");
	}
	
	@Test
	public void levelUp() throws Exception {
		Client tempClient = new Client().loginAsGuest("Learner");
		// Without experience the levelUp is refused and no levels command comes back.
		assertNull(tempClient.updateAndFind("levels", "levelUp,2"));
		Player tempPlayer = tempClient.getPlayer();
		synchronized (App.getWorld()) {
			tempPlayer.addExperience(70);
		}
		List<String[]> tempReply = tempClient.update("levelUp,2", "getTemporaryStats");
		// Term 1 is the total level and term 4 is stat slot 2, the one raised.
		assertArrayEquals(new String[] {"levels", "1", "0", "0", "1", "0", "0", "0", "0", "0"}, tempReply.get(0));
		// The attack of 0.02 used in killFlower has risen to 0.025.
		assertEquals("0.025", tempReply.get(1)[3]);
		assertArrayEquals(new String[] {"experience", "20", "60"}, Client.find(tempReply, "experience"));
		
		// A guest stops at the basic level cap.
		synchronized (App.getWorld()) {
			tempPlayer.getAccount().setTotalLevel(14);
			// Takes the pending level-up message, so the message found below comes from this
			// request.
			tempPlayer.getNextMessage();
			tempPlayer.addExperience(1000);
		}
		tempReply = tempClient.update("levelUp,2", "getTemporaryStats", "getPermanentStats");
		assertEquals("NEED UPGRADE", Client.find(tempReply, "message")[1]);
		assertEquals("20", Client.find(tempReply, "experience")[1]);
		// The total stays at 14 and the experience at 20, even with 1000 added.
		assertEquals("14", Client.find(tempReply, "levels")[1]);
		assertEquals("levelStats", tempReply.get(tempReply.size() - 1)[0]);
	}
	
	@Test
	public void chat() throws Exception {
		Client tempTalker = new Client().loginAsGuest("Talker");
		Client tempListener = new Client().loginAsGuest("Listener");
		// This first getChat takes earlier chat, so only the new line is counted.
		tempListener.update("getChat");
		// Parentheses and "!" survive the StringEncoder round trip, and chat gets no reply of its
		// own.
		assertTrue(tempTalker.update("chat,hello (world)!").isEmpty());
		List<String[]> tempReply = tempListener.update("getChat");
		assertEquals(1, tempReply.size());
		assertArrayEquals(new String[] {"chat", "Talker", "hello (world)!"}, tempReply.get(0));
		// Each line reaches a listener only once.
		assertTrue(tempListener.update("getChat").isEmpty());
	}
	
	@Test
	public void flowerCatalog() throws Exception {
		Client tempClient = new Client().loginAsGuest("Collector");
		List<String[]> tempReply = tempClient.update("getAllKilledFlowers");
		// Colours 0 to 26 each get a killedFlower command with colour and count.
		assertEquals(27, tempReply.size());
		assertArrayEquals(new String[] {"killedFlower", "26", "0"}, tempReply.get(26));
		// Term 4 of the flower command is its colour, below 9 as findFlower requires.
		String tempColor = tempClient.killFlower()[4];
		assertArrayEquals(new String[] {"killedFlower", tempColor, "1"},
				tempClient.updateAndFind("killedFlower", "getNewKilledFlowers"));
		// A new kill is reported only once.
		assertTrue(tempClient.update("getNewKilledFlowers").isEmpty());
		assertEquals("1", tempClient.update("getAllKilledFlowers").get(Integer.parseInt(tempColor))[2]);
	}
	
	@Test
	public void avatars() throws Exception {
		Client tempPainter = new Client().loginAsGuest("Painter");
		Client tempViewer = new Client().loginAsGuest("Viewer");
		String tempId = Long.toString(tempPainter.getPlayerId());
		boolean tempHasSeenPainter = false;
		for (String[] tempCommand : tempViewer.update("getAvatars")) {
			if (tempCommand[1].equals(tempId)) {
				// A player who has set no avatar shows "0".
				assertEquals("0", tempCommand[2]);
				tempHasSeenPainter = true;
			}
		}
		assertTrue(tempHasSeenPainter);
		// A 255-character code is ignored, so the viewer sees no change.
		tempPainter.update("avatar," + "a".repeat(255));
		assertTrue(tempViewer.update("getAvatars").isEmpty());
		String tempCode = "0123456789abcdef".repeat(16);
		tempPainter.update("avatar," + tempCode);
		assertArrayEquals(new String[] {"avatar", tempId, tempCode}, tempViewer.updateAndFind("avatar", "getAvatars"));
	}
	
	@Test
	public void laserColor() throws Exception {
		Client tempClient = new Client().loginAsGuest("Shiny");
		assertEquals("0", tempClient.updateAndFind("identity", "getIdentity")[3]);
		tempClient.update("laserColor,5");
		assertEquals("5", tempClient.updateAndFind("identity", "getIdentity")[3]);
	}
	
	@Test
	public void keyBindings() throws Exception {
		Client tempClient = new Client().loginAsGuest("Typist");
		// Eleven key codes are the defaults.
		assertArrayEquals(new String[] {"keyBindings", "65", "68", "87", "83", "37", "39", "38", "40", "13", "32", "70"},
				tempClient.updateAndFind("keyBindings", "getKeyBindings"));
		// keyBinding answers with the updated bindings.
		assertEquals("81", tempClient.updateAndFind("keyBindings", "keyBinding,0,81")[1]);
		assertEquals("81", tempClient.updateAndFind("keyBindings", "getKeyBindings")[1]);
	}
	
	@Test
	public void onlinePlayers() throws Exception {
		Client tempClient = new Client().loginAsGuest("Counter");
		new Client().loginAsGuest("Counted");
		List<String[]> tempReply = tempClient.update("getOnlinePlayers");
		// The list is rebuilt each time: removeAllOnlinePlayers first, then one addOnlinePlayer
		// per player.
		assertEquals("removeAllOnlinePlayers", tempReply.get(0)[0]);
		boolean tempHasFound = false;
		for (String[] tempCommand : tempReply) {
			tempHasFound = tempHasFound || (tempCommand[0].equals("addOnlinePlayer") && tempCommand[1].equals("Counted"));
		}
		assertTrue(tempHasFound);
	}
	
	@Test
	public void idlePlayerLeaves() throws Exception {
		Client tempClient = new Client().loginAsGuest("Sleeper");
		tempClient.update("getIdentity");
		// 290 idle ticks keep the session, and the request that checks this counts as activity;
		// 301 more idle ticks end it.
		TestServer.tick(5 * 60 - 10);
		assertNotEquals("logout", tempClient.get("/worldUpdate?commandList=getIdentity"));
		TestServer.tick(5 * 60 + 1);
		assertEquals("logout", tempClient.get("/worldUpdate?commandList=getIdentity"));
	}
}
