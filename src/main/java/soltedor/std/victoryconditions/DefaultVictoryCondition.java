/*
 * Abstract base that re-declares the children, filters and parameters fields, each set to the
 * parent's own object, and repeats the parent's add and matching methods with the same behaviour.
 * isSatisfied is left to subclasses.
 */
package soltedor.std.victoryconditions;

import soltedor.std.GameEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class DefaultVictoryCondition extends VictoryCondition
{
  // The parent's own lists, so that its toXML and the conditions' logic see what is added here.
  protected ArrayList children = super.children;
  protected ArrayList filters = super.filters;
  public HashMap parameters = super.parameters;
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
   * Concatenates each filter's matches in filter order, so a ship matched by two filters appears
   * twice; no filters gives an empty list.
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
