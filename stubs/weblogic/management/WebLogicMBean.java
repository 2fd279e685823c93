// Stand-in for weblogic.management.WebLogicMBean: one configuration MBean of a WebLogic domain,
// known by name and type.
package weblogic.management;

/**
 * A plain class holding only a name and type, whereas WebLogic's WebLogicMBean is an interface
 * with many more members.
 */
public class WebLogicMBean
{
    private final String name, type;

    WebLogicMBean(String name, String type)
    {
        this.name = name;
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public String getType()
    {
        return type;
    }
}
