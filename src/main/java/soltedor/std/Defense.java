package soltedor.std;

import java.util.HashMap;

/** This is a superclass for defensive systems.
 */
public abstract class Defense extends ShipSystem implements Cloneable
{
  private static HashMap DefenseMap = new HashMap();

  public Defense()
  {
    super();
  }

  public static void addSystem(String name, Defense instance)
  {
    DefenseMap.put(name, instance);
  }

  /**
   * Return a new Defense instance with the matching system name.
   * The new instance must be later cast into the appropriate
   * subtype.
   */
  public static Defense findSystem(String name)
  {
    Defense retMe = null;

    // Cached entries are prototypes; callers always get a clone, never the stored instance.
    if (DefenseMap.containsKey(name))
    {
      try
      {
        retMe = (Defense)(((Defense)DefenseMap.get(name)).clone());
      }
      catch(Exception e)
      {
        return null;
      }
    }
    else
    {
      // On a cache miss the system is searched for by name and cached only if it is a Defense.
      ShipSystem tmp = deepSearchByName(name);

      if (tmp == null)
      {
        return null;
      }

      if (tmp instanceof Defense)
      {
        DefenseMap.put(name, tmp);
      }
      else
      {
        return null;
      }

      try
      {
        retMe = (Defense)(((Defense)tmp).clone());
      }
      catch(Exception e)
      {
        return null;
      }
    }

    // Every returned clone gets a fresh id, so two lookups of the same name never share an id.
    retMe.setId(ShipSystem.getIdCounter());
    ShipSystem.incrementIdCounter();

    return retMe;
  }

  public void setValue(String field, String value)
  {
    super.setValue(field, value);
  }
}
