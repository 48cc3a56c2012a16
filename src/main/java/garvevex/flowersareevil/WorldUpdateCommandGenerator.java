/*
 * Turns game state into commands, each a fresh list of strings. The first element is the command
 * name and the rest are fields at fixed positions: numbers are written in decimal, doubles via
 * Double.toString, and booleans as "1" or "0". Most methods read a player, flower, pellet or
 * message passed in, while the world-wide commands read the shared world from App.getWorld(). The
 * generator holds no state between calls, so its methods may be called in any order on the one
 * shared instance.
 */
package garvevex.flowersareevil;

import java.util.ArrayList;
import java.util.List;

import garvevex.flowersareevil.database.ChatMessage;
import garvevex.flowersareevil.database.KeyBindings;
import garvevex.flowersareevil.entity.BlockFlower;
import garvevex.flowersareevil.entity.Entity;
import garvevex.flowersareevil.entity.ExplodingPellet;
import garvevex.flowersareevil.entity.Flower;
import garvevex.flowersareevil.entity.GhostFlower;
import garvevex.flowersareevil.entity.GiantFlower;
import garvevex.flowersareevil.entity.Pellet;
import garvevex.flowersareevil.entity.Player;
import garvevex.flowersareevil.entity.SinusoidalPellet;
import garvevex.flowersareevil.entity.ThornFlower;
import garvevex.flowersareevil.entity.WalkingFlower;

public class WorldUpdateCommandGenerator {
    
    /**
     * Created eagerly when the class loads and returned by every getGenerator call; since the
     * class has no other fields, sharing it among callers carries no per-call state.
     */
    private static WorldUpdateCommandGenerator generator = new WorldUpdateCommandGenerator();
    
    public static WorldUpdateCommandGenerator getGenerator() {
        return generator;
    }
    
    /**
     * Example: a position of (1.5, -2) yields "pos", "1.5", "-2.0".
     */
    public List<String> generatePosCommand(Pos pos) {
        List<String> output = new ArrayList<String>();
        output.add("pos");
        output.add(Double.toString(pos.getX()));
        output.add(Double.toString(pos.getY()));
        return output;
    }
    
    /**
     * Builds the list: name, centre tile x, centre tile y, distance, explode flag, then one string
     * holding the whole square of tiles around the centre. For distance d the square is 2d+1 tiles
     * wide, so d = 1 covers 9 tiles and d = 0 covers only the centre. Each tile adds its block
     * colour and then its floor colour, with no separator between values. A negative distance
     * makes the loop skip entirely and leaves that last string empty.
     */
    public List<String> generateBlocksCommand(Pos pos, int loadTileDistance,
            boolean blocksShouldExplode) {
        int tempBlocksShouldExplode;
        List<String> output = new ArrayList<String>();
        output.add("blocks");
        // Tile-coordinate form of pos; the centre sent and the scan are both relative to it, not
        // to the raw double position.
        TilePos tempPos = new TilePos(pos);
        output.add(Integer.toString(tempPos.getX()));
        output.add(Integer.toString(tempPos.getY()));
        output.add(Integer.toString(loadTileDistance));
        if (blocksShouldExplode) {
            tempBlocksShouldExplode = 1;
        } else {
            tempBlocksShouldExplode = 0;
        }
        output.add(Integer.toString(tempBlocksShouldExplode));
        StringBuilder tempBuilder = new StringBuilder();
        // Reset from the centre and shifted by the offset on each pass, so it holds the absolute
        // tile being read.
        TilePos tempPos2 = new TilePos(0, 0);
        // Starts at the top-left corner (-d, -d) of the square.
        TilePos tempOffset = new TilePos(-loadTileDistance, -loadTileDistance);
        // The scan is row by row: x runs from -d to d within a row, then y advances, and the loop
        // ends once y passes d.
        while (tempOffset.getY() <= loadTileDistance) {
            tempPos2.set(tempPos);
            tempPos2.add(tempOffset);
            Block tempBlock = App.getWorld().getBlock(tempPos2);
            FloorTile tempFloorTile = App.getWorld().getFloorTile(tempPos2);
            // A missing block writes "0", so an empty tile and a block of colour 0 produce the
            // same text; the floor tile below follows the same rule.
            if (tempBlock == null) {
                tempBuilder.append("0");
            } else {
                tempBuilder.append(Integer.toString(tempBlock.getColor()));
            }
            if (tempFloorTile == null) {
                tempBuilder.append("0");
            } else {
                tempBuilder.append(Integer.toString(tempFloorTile.getColor()));
            }
            // Advance along the row and wrap at the edge; with d = 1 the offsets go (-1,-1),
            // (0,-1), (1,-1), then (-1,0), and so on.
            tempOffset.setX(tempOffset.getX() + 1);
            if (tempOffset.getX() > loadTileDistance) {
                tempOffset.setX(-loadTileDistance);
                tempOffset.setY(tempOffset.getY() + 1);
            }
        }
        // The whole grid is a single element, placed after the four header fields.
        output.add(tempBuilder.toString());
        return output;
    }
    
    public List<String> generateWorldSizeCommand() {
        List<String> output = new ArrayList<String>();
        output.add("worldSize");
        output.add(Integer.toString(App.getWorld().getSize()));
        return output;
    }
    
    public List<String> generateRemoveAllEntitiesCommand() {
        List<String> output = new ArrayList<String>();
        output.add("removeAllEntities");
        return output;
    }
    
    /**
     * Field order after the name: id, position x and y, control velocity x and y, control
     * acceleration x and y, firing flag, fire offset x and y, fire delay, account name, total
     * level, moving friction, stopping friction, invincibility delay, attack, laser colour, fury
     * flag. That is 20 elements in total. The account name is added as raw text.
     */
    public List<String> generatePlayerCommand(Player player) {
        int tempIsFiring;
        List<String> output;
        
        output = new ArrayList<String>();
        output.add("player");
        output.add(Long.toString(player.getId()));
        output.add(Double.toString(player.getPos().getX()));
        output.add(Double.toString(player.getPos().getY()));
        output.add(Double.toString(player.getControlVel().getX()));
        output.add(Double.toString(player.getControlVel().getY()));
        output.add(Double.toString(player.getControlAcceleration().getX()));
        output.add(Double.toString(player.getControlAcceleration().getY()));
        if (player.getIsFiring()) {
            tempIsFiring = 1;
        } else {
            tempIsFiring = 0;
        }
        output.add(Integer.toString(tempIsFiring));
        output.add(Double.toString(player.getFireOffset().getX()));
        output.add(Double.toString(player.getFireOffset().getY()));
        output.add(Integer.toString(player.getFireDelay()));
        output.add(player.getAccount().getName());
        output.add(Integer.toString(player.getAccount().getTotalLevel()));
        output.add(Double.toString(player.getAccount().getMovingFriction()));
        output.add(Double.toString(player.getAccount().getStoppingFriction()));
        output.add(Integer.toString(player.getInvincibilityDelay()));
        output.add(Double.toString(player.getAccount().getAttack()));
        output.add(Integer.toString(player.getAccount().getLaserColor()));
        if (player.getIsInFuryMode()) {
            output.add("1");
        } else {
            output.add("0");
        }
        return output;
    }
    
    /**
     * Which layout is used depends on getIsMobile rather than on the class. Mobile flowers send
     * id, x, y, colour, alive flag and fire delay, followed by velocity and acceleration.
     * Stationary flowers send the same six fields, plus a sleeping flag for giant flowers only.
     */
    public List<String> generateFlowerCommand(Flower flower) {
        List<String> output;
        GiantFlower tempFlower;
        
        output = new ArrayList<String>();
        if (flower.getIsMobile()) {
            // These three checks are separate ifs rather than an else-if chain, so the list starts
            // with exactly one name only when the flower matches exactly one of the three classes.
            if (flower instanceof WalkingFlower) {
                output.add("walkingFlower");
            }
            if (flower instanceof ThornFlower) {
                output.add("thornFlower");
            }
            if (flower instanceof GhostFlower) {
                output.add("ghostFlower");
            }
            output.add(Long.toString(flower.getId()));
            output.add(Double.toString(flower.getPos().getX()));
            output.add(Double.toString(flower.getPos().getY()));
            output.add(Integer.toString(flower.getColor()));
            int tempIsAlive;
            if (flower.getIsAlive()) {
                tempIsAlive = 1;
            } else {
                tempIsAlive = 0;
            }
            output.add(Integer.toString(tempIsAlive));
            output.add(Integer.toString(flower.getFireDelay()));
            output.add(Double.toString(flower.getVel().getX()));
            output.add(Double.toString(flower.getVel().getY()));
            output.add(Double.toString(flower.getAcceleration().getX()));
            output.add(Double.toString(flower.getAcceleration().getY()));
        } else {
            // BlockFlower is tested before GiantFlower, and any other stationary flower falls back
            // to the plain "flower" name.
            if (flower instanceof BlockFlower) {
                output.add("blockFlower");
            } else if (flower instanceof GiantFlower) {
                output.add("giantFlower");
            } else {
                output.add("flower");
            }
            output.add(Long.toString(flower.getId()));
            output.add(Double.toString(flower.getPos().getX()));
            output.add(Double.toString(flower.getPos().getY()));
            output.add(Integer.toString(flower.getColor()));
            int tempIsAlive;
            if (flower.getIsAlive()) {
                tempIsAlive = 1;
            } else {
                tempIsAlive = 0;
            }
            output.add(Integer.toString(tempIsAlive));
            output.add(Integer.toString(flower.getFireDelay()));
            // Only giant flowers add this eighth element, so a stationary list has 7 elements, or
            // 8 for a giant flower.
            if (flower instanceof GiantFlower) {
                tempFlower = (GiantFlower) flower;
                if (tempFlower.getIsSleeping()) {
                    output.add("1");
                } else {
                    output.add("0");
                }
            }
        }
        return output;
    }
    
    /**
     * SinusoidalPellet is tested first and is the only type that adds a seventh element, its
     * angle. Exploding and plain pellets share the same six-element layout and differ only in
     * their name.
     */
    public List<String> generatePelletCommand(Pellet pellet) {
        SinusoidalPellet tempPellet;
        
        List<String> output = new ArrayList<String>();
        if (pellet instanceof SinusoidalPellet) {
            tempPellet = (SinusoidalPellet) pellet;
            output.add("sinusoidalPellet");
            output.add(Long.toString(tempPellet.getId()));
            output.add(Double.toString(tempPellet.getPos().getX()));
            output.add(Double.toString(tempPellet.getPos().getY()));
            output.add(Double.toString(tempPellet.getVel().getX()));
            output.add(Double.toString(tempPellet.getVel().getY()));
            output.add(Double.toString(tempPellet.getAngle()));
        } else if (pellet instanceof ExplodingPellet) {
            output.add("explodingPellet");
            output.add(Long.toString(pellet.getId()));
            output.add(Double.toString(pellet.getPos().getX()));
            output.add(Double.toString(pellet.getPos().getY()));
            output.add(Double.toString(pellet.getVel().getX()));
            output.add(Double.toString(pellet.getVel().getY()));
        } else {
            output.add("pellet");
            output.add(Long.toString(pellet.getId()));
            output.add(Double.toString(pellet.getPos().getX()));
            output.add(Double.toString(pellet.getPos().getY()));
            output.add(Double.toString(pellet.getVel().getX()));
            output.add(Double.toString(pellet.getVel().getY()));
        }
        return output;
    }
    
    /**
     * Sends the account name, player id, laser colour and donation flag.
     */
    public List<String> generateIdentityCommand(Player player) {
        List<String> output = new ArrayList<String>();
        output.add("identity");
        output.add(player.getAccount().getName());
        output.add(Long.toString(player.getId()));
        output.add(Integer.toString(player.getAccount().getLaserColor()));
        if (player.getHasDonated()) {
            output.add("1");
        } else {
            output.add("0");
        }
        return output;
    }
    
    public List<String> generateHealthCommand(Player player) {
        List<String> output = new ArrayList<String>();
        output.add("health");
        output.add(Double.toString(player.getHealth()));
        return output;
    }
    
    /**
     * The count comes from the world, not from any one player, so every receiver gets the same
     * value.
     */
    public List<String> generateFlowersRemainingCommand() {
        int tempCount = App.getWorld().getFlowersRemainingCount();
        List<String> output = new ArrayList<String>();
        output.add("flowersRemaining");
        output.add(Integer.toString(tempCount));
        return output;
    }
    
    public List<String> generateInvincibilityDelayCommand(Player player) {
        List<String> output = new ArrayList<String>();
        output.add("invincibilityDelay");
        output.add(Integer.toString(player.getInvincibilityDelay()));
        return output;
    }
    
    public List<String> generateClearMiniMapCommand() {
        List<String> output = new ArrayList<String>();
        output.add("clearMiniMap");
        return output;
    }
    
    /**
     * Sends the total level, then eight per-stat levels in a fixed order; levelStats below sends
     * the resulting values in the same order, minus the total.
     */
    public List<String> generateLevelsCommand(Player player) {
        List<String> output = new ArrayList<String>();
        output.add("levels");
        output.add(Integer.toString(player.getAccount().getTotalLevel()));
        output.add(Integer.toString(player.getAccount().getMaximumHealthLevel()));
        output.add(Integer.toString(player.getAccount().getHealthRegenerationRateLevel()));
        output.add(Integer.toString(player.getAccount().getAttackLevel()));
        output.add(Integer.toString(player.getAccount().getFireTimeLevel()));
        output.add(Integer.toString(player.getAccount().getReloadTimeLevel()));
        output.add(Integer.toString(player.getAccount().getAccelerationLevel()));
        output.add(Integer.toString(player.getAccount().getMovingFrictionLevel()));
        output.add(Integer.toString(player.getAccount().getStoppingFrictionLevel()));
        return output;
    }
    
    /**
     * Fire time and reload time are integers, while the other stats go out as doubles.
     */
    public List<String> generateLevelStatsCommand(Player player) {
        List<String> output = new ArrayList<String>();
        output.add("levelStats");
        output.add(Double.toString(player.getAccount().getMaximumHealth()));
        output.add(Double.toString(player.getAccount().getHealthRegenerationRate()));
        output.add(Double.toString(player.getAccount().getAttack()));
        output.add(Integer.toString(player.getAccount().getFireTime()));
        output.add(Integer.toString(player.getAccount().getReloadTime()));
        output.add(Double.toString(player.getAccount().getAcceleration()));
        output.add(Double.toString(player.getAccount().getMovingFriction()));
        output.add(Double.toString(player.getAccount().getStoppingFriction()));
        return output;
    }
    
    /**
     * Sends current experience followed by the amount needed for the next level.
     */
    public List<String> generateExperienceCommand(Player player) {
        List<String> output = new ArrayList<String>();
        output.add("experience");
        output.add(Integer.toString(player.getAccount().getExperience()));
        output.add(Integer.toString(player.getAccount().getExperienceForNextLevel()));
        return output;
    }
    
    /**
     * The text is passed through unchanged as the single field.
     */
    public List<String> generateMessageCommand(String message) {
        List<String> output = new ArrayList<String>();
        output.add("message");
        output.add(message);
        return output;
    }
    
    /**
     * The sender's name comes from the account of the player stored in the message, not from the
     * message text.
     */
    public List<String> generateChatCommand(ChatMessage message) {
        List<String> output = new ArrayList<String>();
        output.add("chat");
        output.add(message.getPlayer().getAccount().getName());
        output.add(message.getMessage());
        return output;
    }
    
    /**
     * Both numbers are passed through as given, so the meaning of flowerType is set entirely by
     * the caller.
     */
    public List<String> generateKilledFlowerCommand(int flowerType, int count) {
        List<String> output = new ArrayList<String>();
        output.add("killedFlower");
        output.add(Integer.toString(flowerType));
        output.add(Integer.toString(count));
        return output;
    }
    
    /**
     * A null avatar code is sent as "0", so "0" in this field stands for having no code.
     */
    public List<String> generateAvatarCommand(Player player) {
        List<String> output = new ArrayList<String>();
        output.add("avatar");
        output.add(Long.toString(player.getId()));
        String tempCode = player.getAvatar().getCode();
        if (tempCode == null) {
            output.add("0");
        } else {
            output.add(tempCode);
        }
        return output;
    }
    
    public List<String> generateDeathCommand() {
        List<String> output = new ArrayList<String>();
        output.add("death");
        return output;
    }
    
    /**
     * Points a player toward two targets, and only players who have donated get them. Everyone
     * else receives "compass", "0", "0.0", "0", "0.0". Each search walks the full entity list once
     * per call and uses a strict greater-than, so on a tie the entity found first keeps its place.
     */
    public List<String> generateCompassCommand(Player player) {
        boolean tempHasPlayer;
        boolean tempHasFlower;
        double tempPlayerAngle;
        double tempFlowerAngle;
        Entity tempEntity;
        Player tempPlayer;
        Player tempPlayer2;
        Flower tempFlower;
        Flower tempFlower2;
        
        List<String> output = new ArrayList<String>();
        
        tempHasPlayer = false;
        tempPlayerAngle = 0;
        tempHasFlower = false;
        tempFlowerAngle = 0;
        
        if (player.getHasDonated()) {
            
            // Find the other player with the highest total level.
            tempPlayer = null;
            for (int i = 0; i < App.getWorld().getEntityCount(); i++) {
                tempEntity = App.getWorld().getEntity(i);
                if (tempEntity instanceof Player) {
                    tempPlayer2 = (Player) tempEntity;
                    // A reference comparison, so the requesting player is never chosen as its own
                    // target.
                    if (tempPlayer2 != player) {
                        if (tempPlayer == null) {
                            tempPlayer = tempPlayer2;
                        } else if (tempPlayer2.getAccount().getTotalLevel() > tempPlayer.getAccount().getTotalLevel()) {
                            tempPlayer = tempPlayer2;
                        }
                    }
                }
            }
            
            if (tempPlayer != null) {
                tempHasPlayer = true;
                // Math.atan2(dy, dx) gives the angle in radians from the requester to the target,
                // in the range from -π to π. For example, a target straight along +x gives 0, and
                // one straight along +y gives about 1.5708.
                tempPlayerAngle = Math.atan2(
                    tempPlayer.getPos().getY() - player.getPos().getY(),
                    tempPlayer.getPos().getX() - player.getPos().getX()
                );
            }
            
            // Find the living flower with the highest color.
            tempFlower = null;
            for (int i = 0; i < App.getWorld().getEntityCount(); i++) {
                tempEntity = App.getWorld().getEntity(i);
                if (tempEntity instanceof Flower) {
                    tempFlower2 = (Flower) tempEntity;
                    if (tempFlower2.getIsAlive()) {
                        if (tempFlower == null) {
                            tempFlower = tempFlower2;
                        } else if (tempFlower2.getColor() > tempFlower.getColor()) {
                            tempFlower = tempFlower2;
                        }
                    }
                }
            }
            
            // With no living flower the angle stays 0 and the flag stays false.
            if (tempFlower != null) {
                tempHasFlower = true;
                tempFlowerAngle = Math.atan2(
                    tempFlower.getPos().getY() - player.getPos().getY(),
                    tempFlower.getPos().getX() - player.getPos().getX()
                );
            }
            
        }
        
        // Each target is sent as a flag and then an angle. The flag is needed because an angle of
        // 0 alone cannot tell "no target" apart from "target straight along +x".
        output.add("compass");
        if (tempHasPlayer) {
            output.add("1");
        } else {
            output.add("0");
        }
        output.add(Double.toString(tempPlayerAngle));
        if (tempHasFlower) {
            output.add("1");
        } else {
            output.add("0");
        }
        output.add(Double.toString(tempFlowerAngle));
        
        return output;
    }
    
    public List<String> generateRemoveAllOnlinePlayersCommand() {
        List<String> output = new ArrayList<String>();
        output.add("removeAllOnlinePlayers");
        return output;
    }
    
    /**
     * Sends the name and total level of one player; the remove-all command above lets a receiver
     * clear its list before a batch of these.
     */
    public List<String> generateAddOnlinePlayerCommand(Player player) {
        List<String> output = new ArrayList<String>();
        output.add("addOnlinePlayer");
        output.add(player.getAccount().getName());
        output.add(Integer.toString(player.getAccount().getTotalLevel()));
        return output;
    }
    
    /**
     * The charge is sent whether or not fury mode is active.
     */
    public List<String> generateFuryModeCommand(Player player) {
        List<String> output = new ArrayList<String>();
        output.add("furyMode");
        if (player.getIsInFuryMode()) {
            output.add("1");
        } else {
            output.add("0");
        }
        output.add(Double.toString(player.getFuryModeCharge()));
        return output;
    }
    
    /**
     * One element per binding index from 0 to keyAmount - 1, in index order, so the list holds
     * keyAmount + 1 elements.
     */
    public List<String> generateKeyBindingsCommand(Player player) {
        int tempKey;
        List<String> output = new ArrayList<String>();
        output.add("keyBindings");
        for (int i = 0; i < KeyBindings.keyAmount; i++) {
            tempKey = player.getAccount().getKeyBindings().getKey(i);
            output.add(Integer.toString(tempKey));
        }
        return output;
    }
}
