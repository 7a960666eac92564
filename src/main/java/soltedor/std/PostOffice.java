/*
 * Routes messages between players once per call to execute. Every player's incoming log is emptied
 * first. Each outgoing message is then copied into the incoming logs of the addressed players: all
 * players, a team, or a player matched by name. Finally the sender's outgoing log is cleared.
 */
package soltedor.std;

import java.util.ArrayList;

public class PostOffice {
    private ArrayList thePlayers;
    public static final String ALL_PLAYERS = "All Players";

    public PostOffice (ArrayList p) {
    	// Keeps the caller's list itself, so later changes to that list affect who receives
    	// messages.
    	thePlayers = p;
    }

    public void execute() {
        if (thePlayers.size() == 0) {
            return;
        }

        // Count outgoing messages & reset incoming messages
        int count = 0;
        // The incoming logs are cleared in this first pass, before any delivery, so messages
        // delivered later in this call are not wiped. The logs are cleared even when nothing is
        // sent.
        for (int i = 0; i < thePlayers.size(); i++) {
            Player p = (Player) thePlayers.get(i);
            count += p.getOutgoingMessageLog().size();
            p.clearIncomingMessageLog();
        }
        if (count == 0) {
            return;
        }
        // Gather and distribute messages
        for (int i = 0; i < thePlayers.size(); i++) {
            Player p = (Player) thePlayers.get(i);
            ArrayList msgList = p.getOutgoingMessageLog();
            for (int j = 0; j < msgList.size(); j++) {
                Message theMessage = (Message) msgList.get(j);
                String sendTo = theMessage.getTo();
                if (sendTo.equals(ALL_PLAYERS)) {
		    sendToAllPlayers(theMessage);
		}
                // A team name takes precedence: if any player's team equals the address, it is
                // never matched against player names. An address that matches neither a team nor a
                // player is dropped silently.
                if (isaTeam(sendTo))  {
		    sendToTeam(sendTo, theMessage);
                } else {
		    sendToPlayer(sendTo, theMessage);
		}
            }
            p.clearOutgoingMessageLog();
        }
    }

    private void sendToAllPlayers(Message m) {
         for (int i = 0; i < thePlayers.size(); i++) {
            Player p = (Player) thePlayers.get(i);
            p.addIncomingMessage(m);
        }
    }

    private void sendToTeam(String team, Message m) {
         for (int i = 0; i < thePlayers.size(); i++) {
            Player p = (Player) thePlayers.get(i);
	    if (p.getTeam().equals(team)) {
                 p.addIncomingMessage(m);
	    }
        }
    }

    private void sendToPlayer(String player, Message m) {
        for (int i = 0; i < thePlayers.size(); i++) {
            Player p = (Player) thePlayers.get(i);
            if (p.getName().equals(player)) {
                p.addIncomingMessage(m);
	    }
        }
    }

    private boolean isaTeam(String team) {
         for (int i = 0; i < thePlayers.size(); i++) {
            Player p = (Player) thePlayers.get(i);
	    if (p.getTeam().equals(team)) {
		return true;
	    }
        }
        return false;
    }

}
