/*
 * Keeps recent chat messages in memory, numbering each one from 0 as it is added and dropping the
 * oldest past 200. A reader gets either the last 15 messages or everything after an id it already
 * has.
 */
package garvevex.flowersareevil.database;

import java.util.ArrayList;
import java.util.List;

public class ChatDatabase {

    private static int maximumNumberOfMessages = 200;
    
    private static ChatDatabase database = new ChatDatabase();
    
    private List<ChatMessage> messageList;
    private int nextMessageId;
    
    public ChatDatabase() {
        messageList = new ArrayList<ChatMessage>();
        nextMessageId = 0;
    }
    
    public static ChatDatabase getDatabase() {
        return database;
    }

    public void addMessage(ChatMessage message) {
        message.setId(nextMessageId);
        nextMessageId ++;
        messageList.add(message);
        // The oldest messages are removed first, so the list stays in id order with at most 200
        // entries.
        while (messageList.size() > maximumNumberOfMessages) {
            messageList.remove(0);
        }
    }
    
    public List<ChatMessage> getMessagesAfterId(int id) {
        if (id < 0) {
            return getLastMessages(15);
        } else {
            int index;
            // Searches from the newest end. If the id was evicted or never existed, the loop ends
            // at -1 and the increment below makes the whole list the result. Example with ids 5 to
            // 9: id 7 returns 8 and 9, id 9 returns an empty list, and id 3 returns all five.
            for (index = messageList.size() - 1; index >= 0; index--) {
                ChatMessage tempMessage = messageList.get(index);
                if (tempMessage.getId() == id) {
                    break;
                }
            }
            index ++;
            List<ChatMessage> output = new ArrayList<ChatMessage>();
            for (; index < messageList.size(); index++) {
                ChatMessage tempMessage = messageList.get(index);
                output.add(tempMessage);
            }
            return output;
        }
    }
    
    public List<ChatMessage> getLastMessages(int amount) {
        List<ChatMessage> output = new ArrayList<ChatMessage>();
        // An amount larger than the list returns the whole list; zero or a negative amount returns
        // an empty one.
        int index = messageList.size() - amount;
        if (index < 0) {
            index = 0;
        }
        for (; index < messageList.size(); index++) {
            ChatMessage tempMessage = messageList.get(index);
            output.add(tempMessage);
        }
        return output;
    }
}
