/*
 * Holds an avatar code and an update id drawn from a counter shared by all avatars, which advances
 * on construction and on each setCode, so a higher id marks a later change.
 */
package garvevex.flowersareevil.database;

public class Avatar {
    
    private static int nextUpdateId = 1;
    
    private String code;
    private int updateId;
    
    public Avatar() {
        code = null;
        updateId = Avatar.nextUpdateId;
        Avatar.nextUpdateId ++;
    }
    
    public String getCode() {
        return code;
    }
    
    public void setCode(String inputCode) {
        code = inputCode;
        updateId = Avatar.nextUpdateId;
        Avatar.nextUpdateId ++;
    }
    
    public int getUpdateId() {
        return updateId;
    }
}
