/*
 * Holds a player account's progress: an experience pool, a total level, eight per-stat upgrade
 * levels, a laser color, and the avatar, flower catalog and key bindings objects it owns. Each
 * stat getter turns its level into a gameplay value by a fixed formula. levelUpStat spends the
 * experience cost of the next total level on one stat, reaching that stat by number through
 * getStatLevelById and setStatLevelById. When hasUpgraded is false, setExperience, setTotalLevel
 * and levelUpStat together keep the account from passing maximumBasicLevel.
 */
package garvevex.flowersareevil.database;

public abstract class Account {
    
    /**
     * Number of stats that getStatLevelById and setStatLevelById reach by id (0 to 7);
     * AccountDatabase sizes its entries by it.
     */
    public static int statAmount = 8;
    /**
     * Highest total level an account with hasUpgraded false can reach.
     */
    public static int maximumBasicLevel = 14;
    
    private int id;
    private String name;
    
    private int experience;
    private int totalLevel;
    private int maximumHealthLevel;
    private int healthRegenerationRateLevel;
    private int attackLevel;
    private int fireTimeLevel;
    private int reloadTimeLevel;
    private int accelerationLevel;
    private int movingFrictionLevel;
    private int stoppingFrictionLevel;
    private int laserColor;
    /**
     * While true, none of the level and experience caps apply; the constructor starts it as true.
     */
    private boolean hasUpgraded;
    private FlowerCatalog flowerCatalog;
    private Avatar avatar;
    private KeyBindings keyBindings;
    
    public Account() {
        experience = 0;
        totalLevel = 0;
        maximumHealthLevel = 0;
        healthRegenerationRateLevel = 0;
        attackLevel = 0;
        fireTimeLevel = 0;
        reloadTimeLevel = 0;
        accelerationLevel = 0;
        movingFrictionLevel = 0;
        stoppingFrictionLevel = 0;
        laserColor = 0;
        hasUpgraded = true;
        flowerCatalog = new FlowerCatalog();
        avatar = new Avatar();
        keyBindings = new KeyBindings();
    }
    
    public void setId(int inputId) {
        id = inputId;
    }
    
    public int getId() {
        return id;
    }
    
    public void setName(String inputName) {
        name = inputName;
    }
    
    public String getName() {
        return name;
    }
    
    public int getExperience() {
        return experience;
    }
    
    public void setExperience(int inputExperience) {
        // Any value is accepted when upgraded or below maximumBasicLevel; at the cap only a lower
        // value is accepted, and any other value is dropped silently.
        if (hasUpgraded || totalLevel < maximumBasicLevel
                || inputExperience <= experience) {
            experience = inputExperience;
            int tempExperience = getExperienceForNextLevel();
            // One level below the cap, experience is clamped to the next-level cost so no more
            // piles up than the last level needs. Example at total level 13: the cost is 295, so
            // setting 400 stores 295.
            if (!hasUpgraded && totalLevel == maximumBasicLevel - 1
                    && experience > tempExperience) {
                experience = tempExperience;
            }
        }
    }
    
    public int getExperienceForNextLevel() {
        // Cost grows by 10% per total level: level 0 gives 100 - 50 = 50, level 1 gives 110 - 50 =
        // 60, and level 10 gives 259.37 - 50, truncated to 209.
        return (int)(100.0 * Math.pow(1.1, getTotalLevel()) - 50.0);
    }

    public int getTotalLevel() {
        return totalLevel;
    }
    
    public void setTotalLevel(int level) {
        // Without the upgrade, a level above maximumBasicLevel is ignored and the old level is
        // kept.
        if (hasUpgraded || level <= maximumBasicLevel) {
            totalLevel = level;
        }
    }
    
    public int getMaximumHealthLevel() {
        return maximumHealthLevel;
    }
    
    public void setMaximumHealthLevel(int level) {
        maximumHealthLevel = level;
    }
    
    public double getMaximumHealth() {
        // Level 0 gives 1.0 and each level adds 0.35, so level 4 gives 2.4.
        return 1.0 + getMaximumHealthLevel() * 0.35;
    }
    
    public int getHealthRegenerationRateLevel() {
        return healthRegenerationRateLevel;
    }
    
    public void setHealthRegenerationRateLevel(int level) {
        healthRegenerationRateLevel = level;
    }
    
    public double getHealthRegenerationRate() {
        // Scales with maximum health: both levels at 0 give 0.001, and raising only the health
        // level to 4 gives 0.0024.
        return getMaximumHealth() * (0.001 + getHealthRegenerationRateLevel() * 0.00035);
    }

    public int getAttackLevel() {
        return attackLevel;
    }
    
    public void setAttackLevel(int level) {
        attackLevel = level;
    }
    
    public double getAttack() {
        // Level 4 gives 0.04.
        return 0.02 + getAttackLevel() * 0.005;
    }
    
    public int getFireTimeLevel() {
        return fireTimeLevel;
    }
    
    public void setFireTimeLevel(int level) {
        fireTimeLevel = level;
    }
    
    public int getFireTime() {
        // Grows by 4 per level from 16, so level 3 gives 28.
        return 16 + getFireTimeLevel() * 4;
    }
    
    public int getReloadTimeLevel() {
        return reloadTimeLevel;
    }
    
    public void setReloadTimeLevel(int level) {
        reloadTimeLevel = level;
    }
    
    public int getReloadTime() {
        // Falls by 1 per level from 16 and is held at 2 from level 14 on.
        int output = 16 - getReloadTimeLevel();
        if (output < 2) {
            output = 2;
        }
        return output;
    }
    
    public int getAccelerationLevel() {
        return accelerationLevel;
    }
    
    public void setAccelerationLevel(int level) {
        accelerationLevel = level;
    }
    
    public double getAcceleration() {
        return 0.7 + getAccelerationLevel() * 0.1;
    }
    
    public int getMovingFrictionLevel() {
        return movingFrictionLevel;
    }
    
    public void setMovingFrictionLevel(int level) {
        movingFrictionLevel = level;
    }
    
    public double getMovingFriction() {
        // Starts at 0.8 and approaches 1.0 without reaching it; level 5 gives 1 - 0.2 / 2 = 0.9.
        return 1.0 - (0.2 / (1.0 + getMovingFrictionLevel() * 0.2));
    }
    
    public int getStoppingFrictionLevel() {
        return stoppingFrictionLevel;
    }
    
    public void setStoppingFrictionLevel(int level) {
        stoppingFrictionLevel = level;
    }
    
    public double getStoppingFriction() {
        // Starts at 0.95 and is halved by level 5 (0.95 / 2 = 0.475), falling toward 0 as the
        // level grows.
        return 0.95 / (1.0 + getStoppingFrictionLevel() * 0.2);
    }
    
    public void setLaserColor(int color) {
        laserColor = color;
    }
    
    public int getLaserColor() {
        return laserColor;
    }
    
    /**
     * Maps ids 0 to 7 to the eight stat levels; any other id yields -1.
     */
    public int getStatLevelById(int statId) {
        if (statId == 0) {
            return getMaximumHealthLevel();
        }
        if (statId == 1) {
            return getHealthRegenerationRateLevel();
        }
        if (statId == 2) {
            return getAttackLevel();
        }
        if (statId == 3) {
            return getFireTimeLevel();
        }
        if (statId == 4) {
            return getReloadTimeLevel();
        }
        if (statId == 5) {
            return getAccelerationLevel();
        }
        if (statId == 6) {
            return getMovingFrictionLevel();
        }
        if (statId == 7) {
            return getStoppingFrictionLevel();
        }
        return -1;
    }
    
    /**
     * Uses the same id mapping as getStatLevelById; an unknown id changes nothing.
     */
    public int setStatLevelById(int statId, int level) {
        if (statId == 0) {
            setMaximumHealthLevel(level);
        }
        if (statId == 1) {
            setHealthRegenerationRateLevel(level);
        }
        if (statId == 2) {
            setAttackLevel(level);
        }
        if (statId == 3) {
            setFireTimeLevel(level);
        }
        if (statId == 4) {
            setReloadTimeLevel(level);
        }
        if (statId == 5) {
            setAccelerationLevel(level);
        }
        if (statId == 6) {
            setMovingFrictionLevel(level);
        }
        if (statId == 7) {
            setStoppingFrictionLevel(level);
        }
        return -1;
    }
    
    public boolean levelUpStat(int statId) {
        // A non-upgraded account at the cap is refused before its experience is checked.
        if (!hasUpgraded && totalLevel >= maximumBasicLevel) {
            return false;
        }
        int tempExperience = getExperienceForNextLevel();
        if (getExperience() >= tempExperience) {
            // Experience is reduced before the total level rises, so the cost and the clamp in
            // setExperience both use the old level. Example: at level 0 with 70 experience the
            // cost is 50, so the stat gains a level, experience drops to 20 and the total level
            // becomes 1.
            setStatLevelById(statId, getStatLevelById(statId) + 1);
            setExperience(getExperience() - tempExperience);
            setTotalLevel(getTotalLevel() + 1);
            return true;
        } else {
            return false;
        }
    }
    
    public FlowerCatalog getFlowerCatalog() {
        return flowerCatalog;
    }
    
    public void setFlowerCatalog(FlowerCatalog inputFlowerCatalog) {
        flowerCatalog = inputFlowerCatalog;
    }
    
    public Avatar getAvatar() {
        return avatar;
    }
    
    public void setAvatar(Avatar inputAvatar) {
        avatar = inputAvatar;
    }
    
    public boolean getHasUpgraded() {
        return hasUpgraded;
    }
    
    public void setHasUpgraded(boolean value) {
        hasUpgraded = value;
    }
    
    public static int getMaximumBasicLevel() {
        return (Account.maximumBasicLevel);
    }
    
    public KeyBindings getKeyBindings() {
        return keyBindings;
    }
    
    public void setKeyBindings(KeyBindings inputKeyBindings) {
        keyBindings = inputKeyBindings;
    }
}
