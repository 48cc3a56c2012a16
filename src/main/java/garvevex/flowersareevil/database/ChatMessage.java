/*
 * Pairs a chat text with the player who sent it and an id, which stays 0 until
 * ChatDatabase.addMessage assigns the next number.
 */
package garvevex.flowersareevil.database;

import garvevex.flowersareevil.entity.Player;

public class ChatMessage {

    private Player player;
    private String message;
    private int id;
    
    public ChatMessage(Player inputPlayer, String inputMessage) {
        player = inputPlayer;
        message = inputMessage;
    }
    
    public Player getPlayer() {
        return player;
    }
    
    public String getMessage() {
        return message;
    }
    
    public int getId() {
        return id;
    }
    
    public void setId(int inputId) {
        id = inputId;
    }
}
