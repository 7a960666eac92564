/*
 * Picks ships from the game engine by one of three modes: a team name, a player name, or a set of
 * ship ids. The setters choose the mode and the text to match. getMatchingShips reads the engine
 * afresh on every call and returns a new list. toXML writes the mode's attribute and the stored
 * ids.
 */
package soltedor.std.victoryconditions;

import soltedor.std.GameEngine;
import soltedor.std.Player;
import soltedor.std.Ship;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class ShipFilter
{
  
  public static final int SHIP_MODE = 0;
  public static final int PLAYER_MODE = 1;
  public static final int TEAM_MODE = 2;
  
  /**
   * Starts at SHIP_MODE, so a new filter with no ids matches no ships.
   */
  protected int mode = 0;
  protected String match;
  /**
   * Ids are held as Integer objects in a set, so adding the same id twice keeps one entry;
   * changing mode does not clear them.
   */
  protected HashSet ids = new HashSet();
  
  public void setMatchPlayer(String player)
  {
    this.match = player;
    mode = PLAYER_MODE;
  }
  
  public void setMatchTeam(String team)
  {
    this.match = team;
    mode = TEAM_MODE;
  }
  
  public void setMatchShips()
  {
    mode = SHIP_MODE;
  }

  public void clearIds()
  {
    ids.clear();
  }
  
  public void addShipToMatch(Ship s)
  {
    addShipToMatch(s.getId());
  }
  
  public void addShipToMatch(int i)
  {
    ids.add(new Integer(i));
  }
  
  public void addShipToMatch(String s)
  {
    // Throws NumberFormatException if the text is not a decimal integer.
    addShipToMatch(Integer.parseInt(s));
  }
   
  public String toXML()
  {
    StringBuffer xml = new StringBuffer(); 
    xml.append("<Filter ");
    if (mode==TEAM_MODE)
      xml.append("Team=\""+match+"\" ");
    if (mode==PLAYER_MODE)
      xml.append("Player=\""+match+"\" ");
    xml.append(">\n");
    Iterator i = ids.iterator();
    // Ids are written in every mode, not only SHIP_MODE, in the set's iteration order.
    while (i.hasNext())
      xml.append("<Id>"+i.next()+"</Id>\n");
    xml.append("</Filter>");
    return xml.toString();
  }
  
  public ArrayList getMatchingShips(GameEngine engine)
  {
  
    ArrayList matches = new ArrayList();
    
    if (mode == TEAM_MODE)
    {
      // The teams map is read as holding an ArrayList per team name; an unknown team yields an
      // empty list.
      if (engine.getTeams().containsKey(match))
        matches.addAll((ArrayList) engine.getTeams().get(match));
      return matches;
    }
    else if (mode == PLAYER_MODE)
    {
      Iterator i = engine.getPlayers().iterator();
      while (i.hasNext())
      {
        Player player = (Player) i.next();
        // Only the first player whose name equals match adds ships; if none matches, the list is
        // empty.
        if (player.getName().equals(match))
        {
          matches.addAll(player.getShips());
          return matches;
        }
      }
      return matches;
    }
    else if (mode == SHIP_MODE)
    {
      Iterator i = engine.getShips().iterator();
      while (i.hasNext())
      {
        Ship s = (Ship) i.next();
        if (ids.contains(new Integer(s.getId())))
          matches.add(s);
      }
      return matches;
    }
    return matches;
  }
}
