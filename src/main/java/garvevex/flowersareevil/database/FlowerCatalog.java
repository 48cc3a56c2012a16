/*
 * Counts kills for each flower type in a fixed array of 27 counters indexed by type number, and
 * sums them for a total.
 */
package garvevex.flowersareevil.database;

public class FlowerCatalog {

    private static int flowerTypeCount = 27;
    
    private int[] flowerKillCountList;
    
    public FlowerCatalog() {
        flowerKillCountList = new int[FlowerCatalog.flowerTypeCount];
        for (int index = 0; index < flowerKillCountList.length; index++) {
            flowerKillCountList[index] = 0;
        }
    }
    
    /**
     * A type outside 0 to 26 throws ArrayIndexOutOfBoundsException.
     */
    public int getKillCount(int flowerType) {
        return flowerKillCountList[flowerType];
    }
    
    public void setKillCount(int flowerType, int count) {
        flowerKillCountList[flowerType] = count;
    }
    
    public int getFlowerTypeCount() {
        return FlowerCatalog.flowerTypeCount;
    }
    
    public int getTotalKillCount() {
        int output = 0;
        for (int index = 0; index < flowerKillCountList.length; index++) {
            output += flowerKillCountList[index];
        }
        return output;
    }
}
