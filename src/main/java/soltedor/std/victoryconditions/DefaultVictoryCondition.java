package soltedor.std.victoryconditions;

import soltedor.std.GameEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class DefaultVictoryCondition extends VictoryCondition
{
  protected ArrayList children = new ArrayList();
  protected ArrayList filters = new ArrayList();
  public HashMap parameters = new HashMap();
  public abstract boolean isSatisfied(GameEngine engine);
  public void addChild(VictoryCondition condition)
  {
    children.add(condition);
  }
  public void addFilter(ShipFilter filter)
  {
    filters.add(filter);
  }
      
  /**
   * Joins each filter's results in filter order; a ship matched by two filters appears twice.
   */
  public ArrayList getAllMatchingShips(GameEngine engine)
  {
    ArrayList matches = new ArrayList();
    Iterator i = filters.iterator();
    while (i.hasNext())
    {
      ShipFilter filter = (ShipFilter) i.next();
      matches.addAll(filter.getMatchingShips(engine));
    }
    return matches;
  } 
}
