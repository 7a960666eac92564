/*
 * Holds a game master's name, email and message log. addMessage stores each message with a sender
 * name worked out from the sender's type. isGameMaster matches a mail address against the stored
 * email.
 */
package soltedor.std;

import java.util.ArrayList;

public class GameMaster {
    private String name;
    private String email;
    private ArrayList messageLog;
    
    public GameMaster() {
        name = "Sample Gamemaster";
        email = "gamemaster@mail.example";
        messageLog = new ArrayList();
    }
    
    public void setName(String n) {name = n;}
    
    public String getName() {return name;}
    
    public void setEmail(String e) {email = e;}
    
    public String getEmail() {return email;}
    
    public ArrayList getMessageLog() {return messageLog;}
    
    public void addMessage(Object from,
                           int turn,
                           String priority,
                           String record) {
        // The sender name stays empty for unrecognized types. The checks run in sequence, so if an
        // object matched more than one type, the last matching check would set the name.
        String fromName = "";
        if (from instanceof GameMaster) fromName = "GameMaster";
        if (from instanceof GameEngine) {
            fromName = "Game" + ((GameEngine) from).getId();
        }
        if (from instanceof Player) {
            fromName = ((Player) from).getName();
        }
        if (from instanceof SpaceObject) {
            fromName = ((SpaceObject) from).getName();
        }
        Message msg = new Message();
        msg.setFrom(fromName);
        msg.setTurn(turn);
        msg.setPriority(priority);
        msg.setMessage(record);
        messageLog.add(msg);
    }
    
    /**
     * Matches when the address contains the stored email anywhere, ignoring case, so a full header
     * such as "Name <addr>" still matches.
     */
    public boolean isGameMaster(String address) {
        boolean result = false;
        String up = address.toUpperCase();
        String gmUp = email.toUpperCase();
        if (up.indexOf(gmUp) != -1) {
            result = true;
        }
        return result;
    }
    
}
