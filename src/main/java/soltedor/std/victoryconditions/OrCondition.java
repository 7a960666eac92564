/*
 * Combines child conditions with logical OR, checking them in list order and stopping at the first
 * satisfied one; with no children the result is false.
 */
package soltedor.std.victoryconditions;

import soltedor.std.GameEngine;

import java.util.Iterator;

public class OrCondition extends VictoryCondition
{
  public boolean isSatisfied(GameEngine engine)
  {
    Iterator i = children.iterator();
    while (i.hasNext())
    {
      VictoryCondition condition = (VictoryCondition) i.next();
      if (condition.isSatisfied(engine))
        return true;
    }
    return false;
  }
}
