/*
 * Abstract node of a tree of victory conditions. Each node holds child conditions, ship filters
 * and parameters, and subclasses decide isSatisfied. getAllMatchingShips collects what the filters
 * select, and toXML writes the whole subtree by calling itself on each child.
 */
package soltedor.std.victoryconditions;

import soltedor.std.GameEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class VictoryCondition
{
  public String toXML()
  {
    String name = this.getClass().getName();
    // Keeps only the simple class name, e.g. soltedor.std.victoryconditions.AndCondition becomes
    // AndCondition, used for both the opening and closing tag.
    name = name.substring(name.lastIndexOf(".")+1);
    StringBuffer xml = new StringBuffer(); 
    xml.append("<"+name+" ");
    // Keys must be Strings because of the cast below; HashMap order is unspecified, so attribute
    // order can vary between runs.
    Iterator keys = parameters.keySet().iterator();
    while (keys.hasNext())
    {
      String key = (String) keys.next();
      xml.append(key+"=\""+parameters.get(key)+"\" ");
    }
    xml.append(">\n");
    
    Iterator i = filters.iterator();
    while (i.hasNext())
    {
      ShipFilter filter = (ShipFilter) i.next();
      xml.append(filter.toXML());
    }
    
    // The Children element is written even when there are no children.
    xml.append("<Children>\n");
    
    i = children.iterator();
    while (i.hasNext())
    {
      VictoryCondition c = (VictoryCondition) i.next();
      xml.append(c.toXML());
    }
    xml.append("</Children>\n");
    
    xml.append("</"+name+">\n");
    return xml.toString();
  }
  public abstract boolean isSatisfied(GameEngine engine);
  protected ArrayList children = new ArrayList();
  protected ArrayList filters = new ArrayList();
  public HashMap parameters = new HashMap();
  public void addChild(VictoryCondition condition)
  {
    children.add(condition);
  }
  public void addFilter(ShipFilter filter)
  {
    filters.add(filter);
  }
      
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
