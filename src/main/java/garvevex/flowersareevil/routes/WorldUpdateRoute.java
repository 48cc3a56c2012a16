/*
 * Handles one polling request from a game client, working through the player tied to the session's
 * account id. The "commandList" query parameter holds commands separated by semicolons. Each
 * command is a comma-separated list of terms, and each term is decoded with StringEncoder. Each
 * command is dispatched by its first term to a handler, which changes the player or world and
 * returns either null or a list of output commands. The output terms are encoded again and joined
 * into one reply string. The whole request runs while holding the world's monitor. The player's
 * last update time, stamped at the end, caps laser damage on the next request.
 */
package garvevex.flowersareevil.routes;

import java.util.ArrayList;
import java.util.List;

import garvevex.flowersareevil.App;
import garvevex.flowersareevil.Pos;
import garvevex.flowersareevil.StringEncoder;
import garvevex.flowersareevil.TilePos;
import garvevex.flowersareevil.WorldUpdateCommandGenerator;
import garvevex.flowersareevil.database.Avatar;
import garvevex.flowersareevil.database.ChatDatabase;
import garvevex.flowersareevil.database.ChatMessage;
import garvevex.flowersareevil.entity.Entity;
import garvevex.flowersareevil.entity.Flower;
import garvevex.flowersareevil.entity.Pellet;
import garvevex.flowersareevil.entity.Player;

import spark.Request;
import spark.Response;
import spark.Route;

/**
 * Keeps no instance state; everything a request needs lives in locals, the shared world and the
 * player.
 */
public class WorldUpdateRoute implements Route {
	
	/**
	 * Encoded once and sent as the entire reply whenever the session cannot be tied to a live
	 * player.
	 */
	private static String logoutCommand = StringEncoder.getEncoder().encode("logout");
	/**
	 * Radius in tiles shared by block loading, entity visibility (plus two tiles) and the block
	 * damage range check.
	 */
	private static int loadTileDistance = 12;

	@Override
	public Object handle(Request request, Response response) {
		// Locking on the world object means handlers read and change entities without interleaving
		// with other code synchronized on the same object.
		synchronized(App.getWorld()) {
			// A session that never stored an account id gets the logout reply, and no commands are
			// run.
			Integer tempAccountId = request.session().attribute("accountId");
			if (tempAccountId == null) {
				return logoutCommand;
			}
			
			// The account may be logged in while its player is no longer in the world; that also
			// ends in logout.
			Player tempPlayer = App.getWorld().getPlayerByAccountId(tempAccountId);
			if (tempPlayer == null) {
				return logoutCommand;
			}
			
			// Splitting happens before decoding, so separators inside a term must already be
			// encoded by the client.
			String[] tempCommandList = request.queryParams("commandList").split(";");
			// Blocks are sent at most once per request, even if the client repeats getBlocks.
			boolean hasRetreivedBlocks = false;
			// Lets the first output command go out without a leading semicolon.
			boolean isFirstOutputCommand = true;
			StringBuilder tempBuilder = new StringBuilder();
			for (int index = 0; index < tempCommandList.length; index++) {
				String[] tempCommand = tempCommandList[index].split(",");
				int tempIndex;
				// Terms are decoded in place; tempIndex is reused later as the output loop
				// counter.
				for (tempIndex = 0; tempIndex < tempCommand.length; tempIndex++) {
					String tempTerm = tempCommand[tempIndex];
					tempTerm = StringEncoder.getEncoder().decode(tempTerm);
					tempCommand[tempIndex] = tempTerm;
				}
				
				List<List<String>> tempResult = null;
				String tempCommandName = tempCommand[0];
				// The names tested are all distinct, so at most one handler runs per command; an
				// unknown name yields no output.
				if (tempCommandName.equals("getBlocks") && !hasRetreivedBlocks) {
					tempResult = getBlocksCommand(tempCommand, tempPlayer);
					hasRetreivedBlocks = true;
				}
				if (tempCommandName.equals("pos")) {
					tempResult = posCommand(tempCommand, tempPlayer);
				}
				if (tempCommandName.equals("vel")) {
					tempResult = velCommand(tempCommand, tempPlayer);
				}
				if (tempCommandName.equals("acceleration")) {
					tempResult = accelerationCommand(tempCommand, tempPlayer);
				}
				if (tempCommandName.equals("getWorldSize")) {
					tempResult = getWorldSizeCommand(tempCommand, tempPlayer);
				}
				if (tempCommandName.equals("getEntities")) {
					tempResult = getEntitiesCommand(tempCommand, tempPlayer);
				}
				if (tempCommandName.equals("damage")) {
					tempResult = damageCommand(tempCommand, tempPlayer);
				}
				if (tempCommandName.equals("blockDamage")) {
					tempResult = blockDamageCommand(tempCommand, tempPlayer);
				}
				if (tempCommandName.equals("laser")) {
					tempResult = laserCommand(tempCommand, tempPlayer);
				}
				if (tempCommandName.equals("noLaser")) {
					tempResult = noLaserCommand(tempCommand, tempPlayer);
				}
				if (tempCommandName.equals("getIdentity")) {
					tempResult = getIdentityCommand(tempCommand, tempPlayer);
				}
				if (tempCommandName.equals("getTemporaryStats")) {
					tempResult = getTemporaryStatsCommand(tempCommand, tempPlayer);
				}
				if (tempCommandName.equals("getPermanentStats")) {
					tempResult = getPermanentStatsCommand(tempCommand, tempPlayer);
				}
				if (tempCommandName.equals("levelUp")) {
					tempResult = levelUpCommand(tempCommand, tempPlayer);
				}
				if (tempCommandName.equals("touchedPellet")) {
					tempResult = touchedPelletCommand(tempCommand, tempPlayer);
				}
				if (tempCommandName.equals("chat")) {
					tempResult = chatCommand(tempCommand, tempPlayer);
				}
				if (tempCommandName.equals("getChat")) {
					tempResult = getChatCommand(tempCommand, tempPlayer);
				}
				if (tempCommandName.equals("getAllKilledFlowers")) {
					tempResult = getAllKilledFlowersCommand(tempCommand, tempPlayer);
				}
				if (tempCommandName.equals("getNewKilledFlowers")) {
					tempResult = getNewKilledFlowersCommand(tempCommand, tempPlayer);
				}
				if (tempCommandName.equals("getAvatars")) {
					tempResult = getAvatarsCommand(tempCommand, tempPlayer);
				}
				if (tempCommandName.equals("avatar")) {
					tempResult = avatarCommand(tempCommand, tempPlayer);
				}
				if (tempCommandName.equals("laserColor")) {
					tempResult = laserColorCommand(tempCommand, tempPlayer);
				}
				if (tempCommandName.equals("teleport")) {
					tempResult = teleportCommand(tempCommand, tempPlayer);
				}
				if (tempCommandName.equals("getCompass")) {
					tempResult = getCompassCommand(tempCommand, tempPlayer);
				}
				if (tempCommandName.equals("getOnlinePlayers")) {
					tempResult = getOnlinePlayersCommand(tempCommand, tempPlayer);
				}
				if (tempCommandName.equals("startFuryMode")) {
					tempResult = startFuryModeCommand(tempCommand, tempPlayer);
				}
				if (tempCommandName.equals("getKeyBindings")) {
					tempResult = getKeyBindingsCommand(tempCommand, tempPlayer);
				}
				if (tempCommandName.equals("keyBinding")) {
					tempResult = keyBindingCommand(tempCommand, tempPlayer);
				}
				
				// Each inner list is one output command; for example [a,b] then [c] becomes
				// enc(a),enc(b);enc(c), appended after any output from earlier commands.
				if (tempResult != null) {
					for (tempIndex = 0; tempIndex < tempResult.size(); tempIndex++) {
						if (isFirstOutputCommand) {
							isFirstOutputCommand = false;
						} else {
							tempBuilder.append(";");
						}
						List<String> tempOutputCommand = tempResult.get(tempIndex);
						for (int tempIndex2 = 0; tempIndex2 < tempOutputCommand.size();
								tempIndex2++) {
							String tempTerm = tempOutputCommand.get(tempIndex2);
							tempTerm = StringEncoder.getEncoder().encode(tempTerm);
							if (tempIndex2 > 0) {
								tempBuilder.append(",");
							}
							tempBuilder.append(tempTerm);
						}
					}
				}
			}
			
			// Stamped only after every command has run, so this request's damage caps use the time
			// since the previous request.
			tempPlayer.setLastUpdateTime(App.getWorld().getTime());
			return tempBuilder.toString();
		}
	}
	
	/**
	 * While a respawn is pending, client positions are ignored until getBlocks sends the server
	 * position and clears the flag.
	 */
	private List<List<String>> posCommand(String[] command, Player player) {
		if (player.getHasRespawned()) {
			return null;
		}
		Pos tempPos = new Pos(
			Double.parseDouble(command[1]),
			Double.parseDouble(command[2])
		);
		boolean tempShouldSendPosCommand = false;
		// Squared distances are compared, so 300*300 means 300 units. For example, a jump of
		// (200,250) gives 40000+62500=102500, which exceeds 90000 and is rejected.
		if (tempPos.getSquareDistance(player.getPos()) > 300 * 300) {
			tempShouldSendPosCommand = true;
		}
		// A reported position inside a block is also refused.
		if (App.getWorld().getBlock(tempPos) != null) {
			tempShouldSendPosCommand = true;
		}
		// On refusal the server's own position is sent back so the client snaps to it, and the
		// player keeps its old position.
		if (tempShouldSendPosCommand) {
			List<List<String>> output = new ArrayList<List<String>>();
			List<String> tempOutputCommand = WorldUpdateCommandGenerator.getGenerator().generatePosCommand(
				player.getPos()
			);
			output.add(tempOutputCommand);
			return output;
		}
		player.setPos(tempPos);
		return null;
	}
	
	private List<List<String>> velCommand(String[] command, Player player) {
		Pos tempVel = new Pos(
			Double.parseDouble(command[1]),
			Double.parseDouble(command[2])
		);
		// Stored as the player's control velocity; the command sends no reply.
		player.setControlVel(tempVel);
		return null;
	}
	
	private List<List<String>> accelerationCommand(String[] command, Player player) {
		Pos tempAcceleration = new Pos(
			Double.parseDouble(command[1]),
			Double.parseDouble(command[2])
		);
		// Stored like velocity, with no reply.
		player.setControlAcceleration(tempAcceleration);
		return null;
	}
	
	private List<List<String>> getBlocksCommand(String[] command, Player player) {
		// Blocks explode only on an ordinary refresh, not when the map was reset or the player
		// respawned.
		boolean tempShouldExplode = true;
		List<List<String>> output = new ArrayList<List<String>>();
		List<String> tempOutputCommand;
		// Each flag is sent once and then cleared, so the minimap clear and position snap happen
		// on a single request.
		if (player.getMapHasBeenUpdated()) {
			tempOutputCommand = WorldUpdateCommandGenerator.getGenerator().generateClearMiniMapCommand();
			output.add(tempOutputCommand);
			tempShouldExplode = false;
			player.setMapHasBeenUpdated(false);
		}
		if (player.getHasRespawned()) {
			tempOutputCommand = WorldUpdateCommandGenerator.getGenerator().generatePosCommand(player.getPos());
			output.add(tempOutputCommand);
			tempShouldExplode = false;
			player.setHasRespawned(false);
		}
		// Added last, after any minimap clear or position reset.
		tempOutputCommand = WorldUpdateCommandGenerator.getGenerator().generateBlocksCommand(
			player.getPos(), loadTileDistance, tempShouldExplode
		);
		output.add(tempOutputCommand);
		return output;
	}
	
	private List<List<String>> getWorldSizeCommand(String[] command, Player player) {
		List<List<String>> output = new ArrayList<List<String>>();
		List<String> tempOutputCommand = WorldUpdateCommandGenerator.getGenerator().generateWorldSizeCommand();
		output.add(tempOutputCommand);
		return output;
	}
	
	private List<List<String>> getEntitiesCommand(String[] command, Player player) {
		List<List<String>> output = new ArrayList<List<String>>();
		// Starts with a remove-all so the client replaces its whole entity set with this list.
		List<String> tempOutputCommand = WorldUpdateCommandGenerator.getGenerator().generateRemoveAllEntitiesCommand();
		output.add(tempOutputCommand);
		for (int index = 0; index < App.getWorld().getEntityCount(); index++) {
			Entity tempEntity = App.getWorld().getEntity(index);
			// An entity is sent only if it is within (12+2) tiles by orthogonal distance and the
			// account's total level reaches its visibility level.
			if (tempEntity.getPos().getOrthogonalDistance(player.getPos())
					< (loadTileDistance + 2) * App.getWorld().getTileSize()
					&& player.getAccount().getTotalLevel()
					>= tempEntity.getMinimumVisibilityLevel()) {
				if (tempEntity instanceof Player) {
					Player tempPlayer = (Player)tempEntity;
					// The requesting player is left out; it is never sent as another entity.
					if (tempPlayer != player) {
						tempOutputCommand = WorldUpdateCommandGenerator.getGenerator().generatePlayerCommand(
							tempPlayer
						);
						output.add(tempOutputCommand);
					}
				}
				// The type checks are independent, so an entity matching none of Player, Flower or
				// Pellet sends nothing.
				if (tempEntity instanceof Flower) {
					Flower tempFlower = (Flower)tempEntity;
					tempOutputCommand = WorldUpdateCommandGenerator.getGenerator().generateFlowerCommand(
						tempFlower
					);
					output.add(tempOutputCommand);
				}
				if (tempEntity instanceof Pellet) {
					Pellet tempPellet = (Pellet)tempEntity;
					tempOutputCommand = WorldUpdateCommandGenerator.getGenerator().generatePelletCommand(
						tempPellet
					);
					output.add(tempOutputCommand);
				}
			}
		}
		return output;
	}
	
	private List<List<String>> damageCommand(String[] command, Player player) {
		// Terms are the source id, destination id and amount.
		int tempSourceEntityId = Integer.parseInt(command[1]);
		int tempDestinationEntityId = Integer.parseInt(command[2]);
		double tempDamage = Double.parseDouble(command[3]);
		Entity tempSourceEntity = App.getWorld().getEntityById(tempSourceEntityId);
		Entity tempDestinationEntity = App.getWorld().getEntityById(
			tempDestinationEntityId
		);
		// The player deals damage with its own laser, or takes damage itself.
		if (tempSourceEntity == player) {
			// For example, with attack 2 and 5 ticks since the last update, a claim of 15 becomes
			// 10.
			tempDamage = Math.min(tempDamage, getMaximumDamage(player));
		}
		if (tempSourceEntity != null && tempDestinationEntity != null
				&& (tempSourceEntity == player || tempDestinationEntity == player) && tempDamage >= 0) {
			tempDestinationEntity.damage(tempSourceEntity, tempDamage);
		}
		return null;
	}
	
	private List<List<String>> blockDamageCommand(String[] command, Player player) {
		// Terms are the source id, tile x, tile y and amount.
		int tempSourceEntityId = Integer.parseInt(command[1]);
		TilePos tempPos = new TilePos(
			Integer.parseInt(command[2]), Integer.parseInt(command[3])
		);
		double tempDamage = Double.parseDouble(command[4]);
		Entity tempSourceEntity = App.getWorld().getEntityById(tempSourceEntityId);
		// The player's own laser, on a block that it is sent.
		TilePos tempPlayerPos = new TilePos(player.getPos());
		// The tile must lie within 12 tiles of the player's tile on each axis, the same square
		// that getBlocks loads.
		if (tempSourceEntity == player && tempDamage >= 0
				&& Math.abs(tempPos.getX() - tempPlayerPos.getX()) <= loadTileDistance
				&& Math.abs(tempPos.getY() - tempPlayerPos.getY()) <= loadTileDistance) {
			App.getWorld().damageBlock(tempSourceEntity, tempPos, Math.min(tempDamage, getMaximumDamage(player)));
		}
		return null;
	}
	
	// The most that the player's laser can deal now: its attack for each tick since its last update.
	private double getMaximumDamage(Player player) {
		// This is zero when no world time has passed since the last request.
		return player.getAccount().getAttack() * (App.getWorld().getTime() - player.getLastUpdateTime());
	}
	
	private List<List<String>> laserCommand(String[] command, Player player) {
		// Terms are the aim offset and a fire delay; firing continues until noLaser.
		Pos tempOffset = new Pos(
			Double.parseDouble(command[1]),
			Double.parseDouble(command[2])
		);
		int tempDelay = Integer.parseInt(command[3]);
		player.setIsFiring(true);
		player.setFireOffset(tempOffset);
		player.setFireDelay(tempDelay);
		return null;
	}
	
	private List<List<String>> noLaserCommand(String[] command, Player player) {
		player.setIsFiring(false);
		return null;
	}
	
	private List<List<String>> getIdentityCommand(String[] command, Player player) {
		List<List<String>> output = new ArrayList<List<String>>();
		List<String> tempOutputCommand = WorldUpdateCommandGenerator.getGenerator().generateIdentityCommand(
			player
		);
		output.add(tempOutputCommand);
		return output;
	}
	
	/**
	 * Sends health, flowers remaining, experience, invincibility delay and fury mode on every
	 * call.
	 */
	private List<List<String>> getTemporaryStatsCommand(String[] command, Player player) {
		List<List<String>> output = new ArrayList<List<String>>();
		List<String> tempOutputCommand = WorldUpdateCommandGenerator.getGenerator().generateHealthCommand(
			player
		);
		output.add(tempOutputCommand);
		tempOutputCommand = WorldUpdateCommandGenerator.getGenerator().generateFlowersRemainingCommand(
		);
		output.add(tempOutputCommand);
		tempOutputCommand = WorldUpdateCommandGenerator.getGenerator().generateExperienceCommand(
			player
		);
		output.add(tempOutputCommand);
		tempOutputCommand = WorldUpdateCommandGenerator.getGenerator().generateInvincibilityDelayCommand(
			player
		);
		output.add(tempOutputCommand);
		tempOutputCommand = WorldUpdateCommandGenerator.getGenerator().generateFuryModeCommand(
			player
		);
		output.add(tempOutputCommand);
		// At most one queued message is sent per call; the rest wait for later polls.
		String tempMessage = player.getNextMessage();
		if (tempMessage != null) {
			tempOutputCommand = WorldUpdateCommandGenerator.getGenerator().generateMessageCommand(
				tempMessage
			);
			output.add(tempOutputCommand);
		}
		// Death is reported once, then cleared so later polls do not repeat it.
		if (player.getHasDied()) {
			tempOutputCommand = WorldUpdateCommandGenerator.getGenerator().generateDeathCommand(
			);
			output.add(tempOutputCommand);
			player.setHasDied(false);
		}
		return output;
	}
	
	private List<List<String>> getPermanentStatsCommand(String[] command, Player player) {
		List<List<String>> output = new ArrayList<List<String>>();
		List<String> tempOutputCommand = WorldUpdateCommandGenerator.getGenerator().generateLevelsCommand(
			player
		);
		output.add(tempOutputCommand);
		tempOutputCommand = WorldUpdateCommandGenerator.getGenerator().generateLevelStatsCommand(
			player
		);
		output.add(tempOutputCommand);
		return output;
	}
	
	private List<List<String>> levelUpCommand(String[] command, Player player) {
		// The term is a stat index; levels and stats are sent only when levelUpStat returns true.
		boolean tempResult = player.getAccount().levelUpStat(Integer.parseInt(command[1])
		);
		if (tempResult) {
			List<List<String>> output = new ArrayList<List<String>>();
			List<String> tempOutputCommand = WorldUpdateCommandGenerator.getGenerator().generateLevelsCommand(
				player
			);
			output.add(tempOutputCommand);
			tempOutputCommand = WorldUpdateCommandGenerator.getGenerator().generateLevelStatsCommand(
				player
			);
			output.add(tempOutputCommand);
			return output;
		} else {
			return null;
		}
	}
	
	private List<List<String>> touchedPelletCommand(String[] command, Player player) {
		Entity tempEntity = App.getWorld().getEntityById(Integer.parseInt(command[1]));
		// Ids that do not resolve to a pellet are ignored.
		if (tempEntity != null && tempEntity instanceof Pellet) {
			Pellet tempPellet = (Pellet)tempEntity;
			player.damage(tempPellet, tempPellet.getDamage());
			// The pellet is removed after damaging the player, so touching it again finds nothing.
			App.getWorld().removeEntity(tempEntity);
		}
		return null;
	}
	
	private List<List<String>> chatCommand(String[] command, Player player) {
		String message = command[1];
		// Messages longer than 1000 characters are cut to the first 1000.
		if (message.length() > 1000) {
			message = message.substring(0, 1000);
		}
		
		ChatMessage tempMessage = new ChatMessage(player, message);
		ChatDatabase.getDatabase().addMessage(tempMessage);
		return null;
	}
	
	private List<List<String>> getChatCommand(String[] command, Player player) {
		List<List<String>> output = new ArrayList<List<String>>();
		List<String> tempOutputCommand;
		int tempId = player.getLastChatMessageId();
		// Only messages newer than the last one delivered to this player are fetched.
		List<ChatMessage> tempMessageList = ChatDatabase.getDatabase().getMessagesAfterId(tempId);
		
		int index;
		int tempCount;
		// Sends at most 100 messages per call; the id advances per message sent, so the rest come
		// on later polls.
		for (tempCount = 0, index = 0; index < tempMessageList.size() && tempCount < 100;
				tempCount++, index++) {
			ChatMessage tempMessage = tempMessageList.get(index);
			tempOutputCommand = WorldUpdateCommandGenerator.getGenerator().generateChatCommand(
					tempMessage);
			output.add(tempOutputCommand);
			player.setLastChatMessageId(tempMessage.getId());
		}
		return output;
	}
	
	private List<List<String>>getAllKilledFlowersCommand(String[] command, Player player) {
		List<List<String>> output = new ArrayList<List<String>>();
		int tempCount;
		// One command per flower type index, including types with a count of zero.
		for (int index = 0; index < player.getFlowerCatalog().getFlowerTypeCount();
				index++) {
			tempCount = player.getFlowerCatalog().getKillCount(index);
			List<String> tempOutputCommand = WorldUpdateCommandGenerator.getGenerator().generateKilledFlowerCommand(
				index, tempCount
			);
			output.add(tempOutputCommand);
		}
		return output;
	}
	
	private List<List<String>> getNewKilledFlowersCommand(String[] command, Player player) {
		List<List<String>> output = new ArrayList<List<String>>();
		// Drains the player's queue of new kill types until it yields a negative value, sending
		// each type's current total.
		while (true) {
			int tempType = player.getNextFlowerKillType();
			if (tempType < 0) {
				break;
			}
			int tempCount = player.getFlowerCatalog().getKillCount(tempType);
			List<String> tempOutputCommand = WorldUpdateCommandGenerator.getGenerator().generateKilledFlowerCommand(
				tempType, tempCount
			);
			output.add(tempOutputCommand);
		}
		return output;
	}
	
	private List<List<String>> getAvatarsCommand(String[] command, Player player) {
		List<List<String>> output = new ArrayList<List<String>>();
		Player tempPlayer;
		Avatar tempAvatar;
		// Starts at 0, so with no players in the world the stored id becomes 0.
		int tempLastId = 0;
		for (int index = 0; index < App.getWorld().getEntityCount(); index++) {
			Entity tempEntity = App.getWorld().getEntity(index);
			if (tempEntity instanceof Player) {
				tempPlayer = (Player)tempEntity;
				tempAvatar = tempPlayer.getAvatar();
				int tempId = tempAvatar.getUpdateId();
				// For example, if the stored id is 5 and players carry ids 3 and 7, only the
				// avatar with id 7 is sent.
				if (tempId > player.getLastAvatarUpdateId()) {
					output.add(
						WorldUpdateCommandGenerator.getGenerator().generateAvatarCommand(
							tempPlayer));
				}
				if (tempId > tempLastId) {
					tempLastId = tempId;
				}
			}
		}
		
		// Set to the highest id seen among current players, even if that is lower than the
		// previous value.
		player.setLastAvatarUpdateId(tempLastId);
		return output;
	}
	
	private List<List<String>> avatarCommand(String[] command, Player player) {
		String tempCode = command[1];
		// Only codes of exactly 256 characters are stored; other lengths are ignored silently.
		if (tempCode.length() != 256) {
			return null;
		}
		player.getAvatar().setCode(tempCode);
		return null;
	}
	
	private List<List<String>> laserColorCommand(String[] command, Player player) {
		// The colour is taken as an integer and stored on the account without a reply.
		player.getAccount().setLaserColor(Integer.parseInt(command[1]));
		return null;
	}
	
	private List<List<String>> teleportCommand(String[] command, Player player) {
		// Respawning needs a donation and an expired invincibility delay; otherwise nothing
		// happens.
		if (player.getHasDonated() && player.getInvincibilityDelay() <= 0) {
			player.respawn();
		}
		return null;
	}
	
	private List<List<String>> getCompassCommand(String[] command, Player player) {
		List<List<String>> output = new ArrayList<List<String>>();
		output.add(WorldUpdateCommandGenerator.getGenerator().generateCompassCommand(
			player));
		return output;
	}
	
	private List<List<String>> getOnlinePlayersCommand(String[] command, Player player) {
		List<List<String>> output = new ArrayList<List<String>>();
		// Starts with a remove-all, then adds every Player entity in the world regardless of
		// distance or level.
		output.add(WorldUpdateCommandGenerator.getGenerator().generateRemoveAllOnlinePlayersCommand());
		Player tempPlayer;
		for (int index = 0; index < App.getWorld().getEntityCount(); index++) {
			Entity tempEntity = App.getWorld().getEntity(index);
			if (tempEntity instanceof Player) {
				tempPlayer = (Player)tempEntity;
				output.add(
					WorldUpdateCommandGenerator.getGenerator().generateAddOnlinePlayerCommand(tempPlayer));
			}
		}
		
		return output;
	}
	
	private List<List<String>> startFuryModeCommand(String[] command, Player player) {
		// Only players who have donated can start fury mode; others are ignored.
		if (player.getHasDonated()) {
			player.startFuryMode();
		}
		return null;
	}
	
	private List<List<String>> getKeyBindingsCommand(String[] command, Player player) {
		List<List<String>> output = new ArrayList<List<String>>();
		output.add(WorldUpdateCommandGenerator.getGenerator().generateKeyBindingsCommand(
			player));
		return output;
	}
	
	private List<List<String>> keyBindingCommand(String[] command, Player player) {
		// Terms are a binding index and a key code; the full binding set is sent back afterwards.
		int index = Integer.parseInt(command[1]);
		int tempKey = Integer.parseInt(command[2]);
		player.getAccount().getKeyBindings().setKey(index, tempKey);
		List<List<String>> output = new ArrayList<List<String>>();
		output.add(WorldUpdateCommandGenerator.getGenerator().generateKeyBindingsCommand(
			player));
		return output;
	}
	
}
