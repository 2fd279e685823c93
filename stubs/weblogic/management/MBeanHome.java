// Stand-in for weblogic.management.MBeanHome, the admin server's home of a WebLogic domain's
// configuration MBeans. The domain is held in memory in this JVM; it starts with the MBeans listed
// (name=type) in the properties file named by the system property weblogic.domain, if any.
package weblogic.management;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.management.InstanceNotFoundException;

public class MBeanHome
{
    public static final String ADMIN_JNDI_NAME = "weblogic.management.adminhome";

    private static MBeanHome admin;

    private final Map<String, WebLogicMBean> beans = new LinkedHashMap<>();

    public static synchronized MBeanHome admin()
    {
        if (admin == null) {
            admin = new MBeanHome();
            String file = System.getProperty("weblogic.domain");
            if (file != null) {
                Properties p = new Properties();
                try (InputStream in = new FileInputStream(file)) {
                    p.load(in);
                } catch (Exception e) {
                    throw new IllegalStateException("weblogic.domain " + file + ": " + e);
                }
                for (String name : p.stringPropertyNames()) admin.createAdminMBean(name, p.getProperty(name));
            }
        }
        return admin;
    }

    public synchronized WebLogicMBean createAdminMBean(String name, String type)
    {
        WebLogicMBean bean = new WebLogicMBean(name, type);
        beans.put(name + ":" + type, bean);
        return bean;
    }

    public synchronized WebLogicMBean getMBean(String name, String type) throws InstanceNotFoundException
    {
        WebLogicMBean bean = beans.get(name + ":" + type);
        if (bean == null) throw new InstanceNotFoundException("Name=" + name + ",Type=" + type);
        return bean;
    }

    public synchronized void deleteMBean(WebLogicMBean bean) throws InstanceNotFoundException
    {
        if (bean == null || beans.remove(bean.getName() + ":" + bean.getType()) == null)
            throw new InstanceNotFoundException(String.valueOf(bean));
        // Printing each deletion to standard output is this stub's own; WebLogic's deleteMBean
        // prints nothing.
        System.out.println("Deleted MBean Name=" + bean.getName() + ",Type=" + bean.getType());
    }
}
