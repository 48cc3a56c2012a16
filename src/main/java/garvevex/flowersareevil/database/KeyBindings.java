/*
 * Stores eleven key codes by index, each set to a fixed default in the constructor, and reads or
 * replaces them one at a time.
 */
package garvevex.flowersareevil.database;

public class KeyBindings {
    
    public static int keyAmount = 11;
    
    private int[] keys;
    
    public KeyBindings() {
        keys = new int[KeyBindings.keyAmount];
        keys[0] = 65;
        keys[1] = 68;
        keys[2] = 87;
        keys[3] = 83;
        keys[4] = 37;
        keys[5] = 39;
        keys[6] = 38;
        keys[7] = 40;
        keys[8] = 13;
        keys[9] = 32;
        keys[10] = 70;
    }
    
    /**
     * Indexes run from 0 to 10; any other index throws ArrayIndexOutOfBoundsException.
     */
    public int getKey(int index) {
        return keys[index];
    }
    
    public void setKey(int index, int key) {
        keys[index] = key;
    }
}
