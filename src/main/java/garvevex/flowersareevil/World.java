package garvevex.flowersareevil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

import garvevex.flowersareevil.database.Account;
import garvevex.flowersareevil.entity.BlockFlower;
import garvevex.flowersareevil.entity.Entity;
import garvevex.flowersareevil.entity.Flower;
import garvevex.flowersareevil.entity.GhostFlower;
import garvevex.flowersareevil.entity.GiantFlower;
import garvevex.flowersareevil.entity.Player;
import garvevex.flowersareevil.entity.ThornFlower;
import garvevex.flowersareevil.entity.WalkingFlower;

public class World {
	
	// Probability of generating a flower on random tile.
	private static int staticFlowerProbability = 150;
	
	// Capacity of each new world.
	private static int staticPlayerCapacity = 10;
	
	// The distance in tiles from the left of the map to the right of the map.
	private int size;
	
	// The size of each tile in pixels.
	private double tileSize;
	
	// List of all floor tiles.
	private FloorTile[] floorTileList;
	
	// List of all blocks.
	private Block[] blockList;
	
	// List of entities on this map.
	private List<Entity> entityList;
	
	// The number of ticks which have passed since this world was created.
	private long time;
	
	// The maximum size of a color square.
	private int maximumColorSquareSize;
	
	// The number of color squares to generate on this map.
	private int colorSquareAmount;
	
	// The minimum width of tunnels on this map.
	private int minimumTunnelWidth;
	
	// The maximum width of tunnels on this map.
	private int maximumTunnelWidth;
	
	// The minimum length of tunnels on this map.
	private int minimumTunnelLength;
	
	// The maximum length of tunnels on this map.
	private int maximumTunnelLength;
	
	// The dimensions in tiles of the player spawn room.
	private int centerRoomSize;
	
	// The directions in which tunnels may extend.
	private TilePos[] tunnelOffsetSet;
	
	// The number of tunnels to generate on this map.
	private int tunnelAmount;
	
	// The width of the tested area when checking for density of tiles.
	private int tunnelDensityTestSize;
	
	// The number of blocks an area must exceed for a tunnel to start there.
	private int tunnelDensityThreshold;
	
	// The probability of generating a flower on any random tile while generating a map.
	private int flowerProbability;
	
	// The probability of generating a gem on any random block while generating a map.
	private int gemProbability;
	
	// The maximum capacity of players allowed to join this world.
	private int playerCapacity;
	
	// The ID to be given to the next entity.
	private long nextEntityId;
	
	public World() {
		size = 100;
		tileSize = 24;
		// Tiles are stored row-major, with size * size = 10000 entries per array.
		floorTileList = new FloorTile[size * size];
		blockList = new Block[size * size];
		entityList = new ArrayList<Entity>();
		time = 0;
		maximumColorSquareSize = 25;
		colorSquareAmount = 100;
		minimumTunnelWidth = 3;
		maximumTunnelWidth = 5;
		minimumTunnelLength = 5;
		maximumTunnelLength = 25;
		centerRoomSize = 15;
		tunnelOffsetSet = new TilePos[] {
			new TilePos(0, -1), // Up.
			new TilePos(1, 0), // Right.
			new TilePos(0, 1), // Down.
			new TilePos(-1, 0) // Left.
		};
		tunnelAmount = 50;
		tunnelDensityTestSize = 15;
		// 15 * 15 / 3 = 75, so more than a third of the 225 tested tiles must be blocks.
		tunnelDensityThreshold = tunnelDensityTestSize * tunnelDensityTestSize / 3;
		// The static values are copied at construction, so the static setters affect only worlds
		// built later.
		flowerProbability = staticFlowerProbability;
		gemProbability = 800;
		playerCapacity = staticPlayerCapacity;
		nextEntityId = 1;
		
		// All generation parameters and the entity list must be set first, because generateMap
		// reads them. The timer starts only after the first map exists.
		generateMap();
		
		ActionListener actionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// The tick runs while holding this World's monitor, so code that also synchronizes
				// on this instance never sees a half-finished tick or map regeneration.
				synchronized (World.this) { tick(); }
			}
		};
		// A 33 ms delay gives roughly 30 ticks per second. The Swing timer fires on the event
		// dispatch thread, and no reference to it is kept here.
		Timer timer = new Timer(33, actionListener);
		timer.start();
	}
	
	// This method generates a map and adds the appropriate flowers and gems.
	public void generateMap() {
		// Fill the map with a random color.
		// Start off with a random floor tile and block.
		int tempFloorTileColor = 1 + App.getRandom().nextInt(FloorTile.getColorAmount());
		int tempBlockColor = 1 + App.getRandom().nextInt(Block.getColorAmount());
		TilePos tempPos = new TilePos(0, 0);
		while (tempPos.getY() < size) {
			FloorTile tempFloorTile = new FloorTile(tempFloorTileColor);
			Block tempBlock = new Block(tempBlockColor);
			setFloorTile(tempPos, tempFloorTile);
			setBlock(tempPos, tempBlock);
			tempPos.setX(tempPos.getX() + 1);
			if (tempPos.getX() >= size) {
				tempPos.setX(0);
				tempPos.setY(tempPos.getY() + 1);
			}
		}
		
		// Place randomly colored squares on the map.
		int tempCount;
		for (tempCount = 0; tempCount < colorSquareAmount; tempCount++) {
			// Start positions range from -25 to 99, so squares may begin off the map. Tiles
			// outside it are skipped by the setters.
			int tempPosX = -maximumColorSquareSize + App.getRandom().nextInt(size + maximumColorSquareSize);
			int tempPosY = -maximumColorSquareSize + App.getRandom().nextInt(size + maximumColorSquareSize);
			tempPos = new TilePos(tempPosX, tempPosY);
			// Sizes are 1..24. maximumColorSquareSize must be at least 2, or nextInt throws.
			int tempSize = 1 + App.getRandom().nextInt(maximumColorSquareSize - 1);
			int tempColor = 1 + App.getRandom().nextInt(FloorTile.getColorAmount());
			fillFloorTileSquareColor(tempPos, tempSize, tempColor);
		}
		for (tempCount = 0; tempCount < colorSquareAmount; tempCount++) {
			int tempPosX = -maximumColorSquareSize + App.getRandom().nextInt(size + maximumColorSquareSize);
			int tempPosY = -maximumColorSquareSize + App.getRandom().nextInt(size + maximumColorSquareSize);
			tempPos = new TilePos(tempPosX, tempPosY);
			int tempSize = 1 + App.getRandom().nextInt(maximumColorSquareSize - 1);
			int tempColor = 1 + App.getRandom().nextInt(Block.getColorAmount());
			fillBlockSquareColor(tempPos, tempSize, tempColor);
		}
		
		// Place a spawn room.
		tempPos = new TilePos(
			App.getRandom().nextInt(size - centerRoomSize + 1),
			App.getRandom().nextInt(size - centerRoomSize + 1)
		);
		removeBlockSquare(tempPos, centerRoomSize);
		
		// Place tunnels.
		tempCount = 0;
		int tempCount2 = 0;
		while (tempCount < tunnelAmount && tempCount2 < 10000) {
			// Up to 100 tries to find an open tile whose surrounding square holds more than the
			// block threshold. If none qualifies, the last tried position is used anyway.
			for (int tempCount3 = 0; tempCount3 < 100; tempCount3++) {
				tempPos = findRandomEmptyTilePos();
				// findRandomEmptyTilePos can return a blocked tile after 1000 misses, so emptiness
				// is checked again here.
				if (getBlock(tempPos) == null) {
					TilePos tempPos2 = tempPos.copy();
					// Centers the test square on the tile: 15 / 2 = 7, so it covers x-7..x+7 and
					// y-7..y+7.
					tempPos2.setX(tempPos2.getX() - tunnelDensityTestSize / 2);
					tempPos2.setY(tempPos2.getY() - tunnelDensityTestSize / 2);
					if (countBlockSquare(tempPos2, tunnelDensityTestSize) > tunnelDensityThreshold) {
						break;
					}
				}
			}
			
			TilePos tempPos2 = new TilePos(0, 0);
			boolean tempHasFoundOffset = false;
			// Tries each of the four directions once, starting from a random one. The first
			// direction with a block maximumTunnelWidth tiles away is chosen.
			int tempStartIndex = App.getRandom().nextInt(tunnelOffsetSet.length);
			int index = tempStartIndex;
			while (true) {
				TilePos tempOffset = tunnelOffsetSet[index];
				tempPos2.set(tempPos);
				tempPos2.setX(tempPos2.getX() + tempOffset.getX() * maximumTunnelWidth);
				tempPos2.setY(tempPos2.getY() + tempOffset.getY() * maximumTunnelWidth);
				if (getBlock(tempPos2) != null) {
					tempHasFoundOffset = true;
					break;
				}
				index++;
				if (index >= tunnelOffsetSet.length) {
					index = 0;
				}
				if (index == tempStartIndex) {
					break;
				}
			}
			
			if (tempHasFoundOffset) {
				TilePos tempOffset = tunnelOffsetSet[index];
				int tempWidth = minimumTunnelWidth + App.getRandom().nextInt(maximumTunnelWidth - minimumTunnelWidth + 1);
				int tempLength = minimumTunnelLength + App.getRandom().nextInt(maximumTunnelLength - minimumTunnelLength + 1);
				// Shifts the start up and left by 0..width-1, so the chosen open tile lands
				// somewhere inside the first square of the tunnel instead of always at its corner.
				tempPos.setX(tempPos.getX() - App.getRandom().nextInt(tempWidth));
				tempPos.setY(tempPos.getY() - App.getRandom().nextInt(tempWidth));
				generateTunnel(tempPos, tempOffset, tempWidth, tempLength);
				tempCount++;
			}
		}
		
		// Generate flowers.
		tempPos = new TilePos(0, 0);
		while (tempPos.getY() < size) {
			// The chance is 1 in flowerProbability (150 by default). A value of 1 yields no
			// flowers, since nextInt(1) is always 0, and values below 1 make nextInt throw.
			if (getBlock(tempPos) == null && App.getRandom().nextInt(flowerProbability) == 1) {
				Pos tempFlowerPos = new Pos(tempPos.getX() * tileSize, tempPos.getY() * tileSize);
				int tempColor = Flower.generateRandomColor();
				// Of these flowers, 3/4 are plain, 1/8 walking, 1/16 block and 1/16 thorn.
				if (App.getRandom().nextInt(4) == 1) {
					if (App.getRandom().nextInt(2) == 1) {
						int tempNumber = App.getRandom().nextInt(2);
						if (tempNumber == 0) {
							new BlockFlower(this, tempFlowerPos, tempColor);
						}
						else if (tempNumber == 1) {
							new ThornFlower(this, tempFlowerPos, tempColor);
						}
					}
					else {
						new WalkingFlower(this, tempFlowerPos, tempColor);
					}
				}
				else {
					new Flower(this, tempFlowerPos, tempColor);
				}
			}
			
			tempPos.setX(tempPos.getX() + 1);
			if (tempPos.getX() >= size) {
				tempPos.setX(0);
				tempPos.setY(tempPos.getY() + 1);
			}
		}
		
		// Generate a ghost flower.
		int tempColor = Flower.generateRandomColor();
		// The ghost flower is placed at pixel (0, 0) whether or not a block is there.
		new GhostFlower(this, new Pos(0.0, 0.0), tempColor);
		
		// Generate a giant flower.
		for (tempCount = 0; tempCount < 1000; tempCount++) {
			// nextInt(size - 1) gives 0..98, so the 2-by-2 footprint stays on the map. After 1000
			// failed tries, no giant flower is placed. It reuses the ghost flower's color.
			tempPos = new TilePos(App.getRandom().nextInt(size - 1), App.getRandom().nextInt(size - 1));
			TilePos tempPos2 = tempPos.copy();
			boolean tempSpaceIsOccupied = false;
			if (tileIsOccupied(tempPos2)) {
				tempSpaceIsOccupied = true;
			}
			tempPos2.setX(tempPos2.getX() + 1);
			if (tileIsOccupied(tempPos2)) {
				tempSpaceIsOccupied = true;
			}
			tempPos2.setY(tempPos2.getY() + 1);
			if (tileIsOccupied(tempPos2)) {
				tempSpaceIsOccupied = true;
			}
			tempPos2.setX(tempPos2.getX() - 1);
			if (tileIsOccupied(tempPos2)) {
				tempSpaceIsOccupied = true;
			}
			if (!tempSpaceIsOccupied) {
				new GiantFlower(this, new Pos(tempPos.getX() * tileSize, tempPos.getY() * tileSize), tempColor);
				break;
			}
		}
		
		// Generate gems.
		tempPos = new TilePos(0, 0);
		while (tempPos.getY() < size) {
			// Gems replace existing blocks at a chance of 1 in gemProbability. This runs after
			// flower placement, so flowers only ever spawn on tiles that are open before gems are
			// added.
			if (getBlock(tempPos) != null && App.getRandom().nextInt(gemProbability) == 1) {
				Gem tempGem = new Gem();
				setBlock(tempPos, tempGem);
			}
			tempPos.setX(tempPos.getX() + 1);
			if (tempPos.getX() >= size) {
				tempPos.setX(0);
				tempPos.setY(tempPos.getY() + 1);
			}
		}
	}
	
	// This method will create a square of floor tiles of the given color,
	// with top-left corner at the given position.
	public void fillFloorTileSquareColor(TilePos pos, int inputSize, int color) {
		TilePos tempPos = new TilePos(0, 0);
		TilePos tempOffset = new TilePos(0, 0);
		while (tempOffset.getY() < inputSize) {
			tempPos.set(pos);
			tempPos.add(tempOffset);
			// Missing tiles are created; existing ones are recolored in place. Tiles off the map
			// are ignored.
			FloorTile tempFloorTile = getFloorTile(tempPos);
			if (tempFloorTile == null) {
				tempFloorTile = new FloorTile(color);
				setFloorTile(tempPos, tempFloorTile);
			}
			else {
				tempFloorTile.setColor(color);
			}
			
			tempOffset.setX(tempOffset.getX() + 1);
			if (tempOffset.getX() >= inputSize) {
				tempOffset.setX(0);
				tempOffset.setY(tempOffset.getY() + 1);
			}
		}
	}
	
	// This method will create a square of blocks of the given color,
	// with top-left corner at the given position.
	public void fillBlockSquareColor(TilePos pos, int inputSize, int color) {
		TilePos tempPos = new TilePos(0, 0);
		TilePos tempOffset = new TilePos(0, 0);
		while (tempOffset.getY() < inputSize) {
			tempPos.set(pos);
			tempPos.add(tempOffset);
			// Missing blocks are created, which turns open tiles into walls; existing blocks are
			// recolored in place.
			Block tempBlock = getBlock(tempPos);
			if (tempBlock == null) {
				tempBlock = new Block(color);
				setBlock(tempPos, tempBlock);
			}
			else {
				tempBlock.setColor(color);
			}
			
			tempOffset.setX(tempOffset.getX() + 1);
			if (tempOffset.getX() >= inputSize) {
				tempOffset.setX(0);
				tempOffset.setY(tempOffset.getY() + 1);
			}
		}
	}
	
	// This method removes all blocks in a square
	// with top-left corner at the given position.
	public void removeBlockSquare(TilePos pos, int inputSize) {
		TilePos tempPos = new TilePos(0, 0);
		TilePos tempOffset = new TilePos(0, 0);
		while (tempOffset.getY() < inputSize) {
			tempPos.set(pos);
			tempPos.add(tempOffset);
			setBlock(tempPos, null);
			
			tempOffset.setX(tempOffset.getX() + 1);
			if (tempOffset.getX() >= inputSize) {
				tempOffset.setX(0);
				tempOffset.setY(tempOffset.getY() + 1);
			}
		}
	}
	
	// This method counts the blocks in a square
	// with top-left corner at the given position.
	public int countBlockSquare(TilePos pos, int inputSize) {
		int output = 0;
		TilePos tempPos = new TilePos(0, 0);
		TilePos tempOffset = new TilePos(0, 0);
		while (tempOffset.getY() < inputSize) {
			tempPos.set(pos);
			tempPos.add(tempOffset);
			if (getBlock(tempPos) != null) {
				output++;
			}
			
			tempOffset.setX(tempOffset.getX() + 1);
			if (tempOffset.getX() >= inputSize) {
				tempOffset.setX(0);
				tempOffset.setY(tempOffset.getY() + 1);
			}
		}
		return output;
	}
	
	// This method will create a tunnel starting at the given tile position.
	public void generateTunnel(TilePos pos, TilePos offset, int width, int length) {
		TilePos tempPos = pos.copy();
		int tempCount;
		for (tempCount = 0; tempCount < length; tempCount++) {
			removeBlockSquare(tempPos, width);
			tempPos.add(offset);
		}
	}
	
	// This method finds a position in the map without a wall in it.
	public TilePos findRandomEmptyTilePos() {
		// After 1000 misses the last random position is returned even if it holds a block; callers
		// must check.
		TilePos output = new TilePos(0, 0);
		for (int tempCount = 0; tempCount < 1000; tempCount++) {
			output.setX(App.getRandom().nextInt(size));
			output.setY(App.getRandom().nextInt(size));
			if (getBlock(output) == null) {
				break;
			}
		}
		return output;
	}
	
	// This method finds a position in the map without a wall in it.
	public Pos findRandomEmptyPos() {
		TilePos tempPos = findRandomEmptyTilePos();
		return new Pos(tempPos.getX() * tileSize, tempPos.getY() * tileSize);
	}
	
	// Converts a position to an index for accessing a tile array.
	private int convertPosToTileIndex(Pos pos) {
		// The (int) cast truncates toward zero, so this index is only valid after containsPos,
		// which uses floor. For example, x = -5 floors to tile -1 and is rejected, while
		// truncation would give tile 0.
		return (int)(pos.getX() / tileSize) + (int)(pos.getY() / tileSize) * size;
	}
	
	// Converts a tile position to an index for accessing a tile array.
	private int convertPosToTileIndex(TilePos pos) {
		// Row-major index with no bounds check; callers must call containsPos first.
		return pos.getX() + pos.getY() * size;
	}
	
	// This method checks if a position lies within the boundaries of the world.
	public boolean containsPos(Pos pos) {
		int tempPosX = (int)Math.floor(pos.getX() / tileSize);
		int tempPosY = (int)Math.floor(pos.getY() / tileSize);
		if (tempPosX >= 0 && tempPosX < size
				&& tempPosY >= 0 && tempPosY < size) {
			return true;
		}
		return false;
	}
	
	// This method checks if a tile position lies within the boundaries of the world.
	public boolean containsPos(TilePos pos) {
		if (pos.getX() >= 0 && pos.getX() < size
				&& pos.getY() >= 0 && pos.getY() < size) {
			return true;
		}
		return false;
	}
	
	// Retrieves the floor tile at this position on this map.
	public FloorTile getFloorTile(Pos pos) {
		if (!containsPos(pos)) {
			return null;
		}
		int index = convertPosToTileIndex(pos);
		return floorTileList[index];
	}
	
	// Retrieves the floor tile at this tile position on this map.
	public FloorTile getFloorTile(TilePos pos) {
		if (!containsPos(pos)) {
			return null;
		}
		int index = convertPosToTileIndex(pos);
		return floorTileList[index];
	}
	
	// This method sets the floor tile at this position on this map.
	public void setFloorTile(Pos pos, FloorTile floorTile) {
		if (!containsPos(pos)) {
			return;
		}
		int index = convertPosToTileIndex(pos);
		floorTileList[index] = floorTile;
	}
	
	// This method sets the floor tile at this position on this map.
	public void setFloorTile(TilePos pos, FloorTile floorTile) {
		if (!containsPos(pos)) {
			return;
		}
		int index = convertPosToTileIndex(pos);
		floorTileList[index] = floorTile;
	}
	
	// Retrieves the block at this position on this map.
	public Block getBlock(Pos pos) {
		if (!containsPos(pos)) {
			return null;
		}
		int index = convertPosToTileIndex(pos);
		return blockList[index];
	}
	
	// Retrieves the block at this tile position on this map.
	public Block getBlock(TilePos pos) {
		if (!containsPos(pos)) {
			return null;
		}
		int index = convertPosToTileIndex(pos);
		return blockList[index];
	}
	
	// This method sets the block at this position on this map.
	public void setBlock(Pos pos, Block block) {
		if (!containsPos(pos)) {
			return;
		}
		int index = convertPosToTileIndex(pos);
		blockList[index] = block;
	}
	
	// This method sets the block at this tile position on this map.
	public void setBlock(TilePos pos, Block block) {
		if (!containsPos(pos)) {
			return;
		}
		int index = convertPosToTileIndex(pos);
		blockList[index] = block;
	}
	
	// This method returns the number of entities on this map.
	public int getEntityCount() {
		return entityList.size();
	}
	
	// This method retrieves the entity at the given index on this map.
	public Entity getEntity(int index) {
		return entityList.get(index);
	}
	
	// This method adds the given entity to this map.
	public void addEntity(Entity entity) {
		entityList.add(entity);
	}
	
	// This method removes the given entity from this map.
	public void removeEntity(Entity entity) {
		entityList.remove(entity);
	}
	
	// This method finds a negative account ID not used by any player on this map.
	public int getUnusedGuestAccountId() {
		// Returns one below the lowest account ID, or -1 if no ID is -1 or lower. For example, IDs
		// -1 and -3 give -4. Gaps are never reused.
		int output = -1;
		for (int index = 0; index < entityList.size(); index++) {
			Entity tempEntity = entityList.get(index);
			if (tempEntity instanceof Player) {
				Player tempPlayer = (Player)tempEntity;
				Account tempAccount = tempPlayer.getAccount();
				int tempId = tempAccount.getId();
				if (tempId <= output) {
					output = tempId - 1;
				}
			}
		}
		return output;
	}
	
	// Retrieves the player on this map associated with the account with the given ID.
	// Returns null if there is no such player.
	public Player getPlayerByAccountId(int id) {
		for (int index = 0; index < entityList.size(); index++) {
			Entity tempEntity = entityList.get(index);
			if (tempEntity instanceof Player) {
				Player tempPlayer = (Player)tempEntity;
				Account tempAccount = tempPlayer.getAccount();
				if (tempAccount.getId() == id) {
					return tempPlayer;
				}
			}
		}
		return null;
	}
	
	// This method finds an ID to be given to a new entity.
	public long getNextEntityId() {
		// IDs start at 1 and only increase, including across map regenerations.
		long output = nextEntityId;
		nextEntityId++;
		return output;
	}
	
	// Retrieves the entity in this world with the given ID.
	// Returns null if the ID is invalid.
	public Entity getEntityById(long id) {
		for (int index = 0; index < entityList.size(); index++) {
			Entity tempEntity = entityList.get(index);
			long tempId = tempEntity.getId();
			if (tempId == id) {
				return tempEntity;
			}
		}
		return null;
	}
	
	// This method damages a block on this map.
	public void damageBlock(Entity sourceEntity, TilePos pos, double damage) {
		Block tempBlock = getBlock(pos);
		if (tempBlock == null) {
			return;
		}
		tempBlock.setHealth(tempBlock.getHealth() - damage);
		if (tempBlock.getHealth() <= 0) {
			// Experience is read before the block is cleared. It is given only when positive and
			// only to a Player source.
			int tempExperience = tempBlock.getExperience();
			setBlock(pos, null);
			if (tempExperience > 0 && sourceEntity instanceof Player) {
				Player tempPlayer = (Player)sourceEntity;
				tempPlayer.addExperience(tempExperience);
			}
		}
	}
	
	// This method returns the number of flowers remaining in the level.
	public int getFlowersRemainingCount() {
		int output = 0;
		for (int index = 0; index < entityList.size(); index++) {
			Entity tempEntity = entityList.get(index);
			if (tempEntity instanceof Flower) {
				Flower tempFlower = (Flower)tempEntity;
				if (tempFlower.getIsAlive() && tempFlower.getCountsTowardTotal()) {
					output++;
				}
			}
		}
		return output;
	}
	
	// Retrieves the time of this map.
	public long getTime() {
		return time;
	}
	
	// Retrieves the size of this map.
	public int getSize() {
		return size;
	}
	
	// Retrieves the tile size of this map.
	public double getTileSize() {
		return tileSize;
	}
	
	// This method updates the state of this world.
	public void tick() {
		// When no living flower that counts toward the total is left, the level is rebuilt. The
		// list is replaced with one holding only players before generateMap runs, so every other
		// entity is dropped and the occupancy checks during generation see only players.
		if (getFlowersRemainingCount() <= 0) {
			List<Entity> tempOldEntityList = entityList;
			entityList = new ArrayList<Entity>();
			int index;
			for (index = 0; index < tempOldEntityList.size(); index++) {
				Entity tempEntity = tempOldEntityList.get(index);
				if (tempEntity instanceof Player) {
					entityList.add(tempEntity);
				}
			}
			generateMap();
			// Players respawn only after the new map exists, so they are placed on the new blocks.
			// Time and entity IDs are not reset.
			for (index = 0; index < entityList.size(); index++) {
				Entity tempEntity = entityList.get(index);
				if (tempEntity instanceof Player) {
					Player tempPlayer = (Player)tempEntity;
					tempPlayer.respawn();
					tempPlayer.setMapHasBeenUpdated(true);
				}
			}
		}
		
		int index;
		// Iterating from the end means entities appended during this pass are not ticked until the
		// next tick.
		for (index = entityList.size() - 1; index >= 0; index--) {
			Entity tempEntity = entityList.get(index);
			tempEntity.tick();
		}
		// Removals run in their own pass after all ticks. Going backwards keeps remove(index) from
		// shifting entries that have not been checked yet.
		for (index = entityList.size() - 1; index >= 0; index--) {
			Entity tempEntity = entityList.get(index);
			if (tempEntity.getShouldBeRemoved()) {
				entityList.remove(index);
			}
		}
		time++;
	}
	
	// Retrieves the maximum capacity of players allowed to join this world.
	public int getPlayerCapacity() { return playerCapacity; }
	
	// Sets the capacity of future auto-generated worlds.
	public static void setPlayerCapacity(int value) { staticPlayerCapacity = value; }
	
	// Retrieves the number of players on this map.
	public int getPlayerCount() {
		int output = 0;
		for (int index = 0; index < entityList.size(); index++) {
			Entity tempEntity = entityList.get(index);
			if (tempEntity instanceof Player) {
				output++;
			}
		}
		return output;
	}
	
	// Sets the probability of flower generation in future auto-generated worlds.
	public static void setFlowerProbability(int value) { staticFlowerProbability = value; }
	
	// Finds the closest player to a position within the maximum distance, and return it.
	public Player getClosestPlayerWithLevel(Pos pos, double maximumDistance, int minimumLevel) {
		Player output = null;
		// Starting just above the limit lets any player within range qualify. Because the
		// comparison is strict, ties go to the earlier entity in the list.
		double tempClosestDistance = maximumDistance + 1;
		for (int index = 0; index < entityList.size(); index++) {
			Entity tempEntity = entityList.get(index);
			if (tempEntity instanceof Player) {
				Player tempPlayer = (Player)tempEntity;
				double tempDistance = pos.getDistance(tempPlayer.getPos());
				if (tempDistance <= maximumDistance && tempDistance < tempClosestDistance
						&& tempPlayer.getAccount().getTotalLevel() >= minimumLevel) {
					output = tempPlayer;
					tempClosestDistance = tempDistance;
				}
			}
		}
		return output;
	}
	
	// Finds the closest player to a position, and return it.
	public Player getClosestPlayer(Pos pos, double maximumDistance) {
		return getClosestPlayerWithLevel(pos, maximumDistance, 0);
	}
	
	// This method will return true if an entity, block,
	// or flower is at the given tile position.
	public boolean tileIsOccupied(TilePos pos) {
		Block tempBlock = getBlock(pos);
		if (tempBlock != null) {
			return true;
		}
		double tempPosX = pos.getX() * tileSize;
		double tempPosY = pos.getY() * tileSize;
		for (int index = 0; index < entityList.size(); index++) {
			Entity tempEntity = entityList.get(index);
			// Axis-aligned overlap test treating each entity as a square of getSize pixels from
			// its position. Edges that only touch do not count.
			if (tempEntity.getPos().getX() < tempPosX + tileSize
					&& tempEntity.getPos().getX() + tempEntity.getSize() > tempPosX
					&& tempEntity.getPos().getY() < tempPosY + tileSize
					&& tempEntity.getPos().getY() + tempEntity.getSize() > tempPosY) {
				return true;
			}
		}
		return false;
	}
}
