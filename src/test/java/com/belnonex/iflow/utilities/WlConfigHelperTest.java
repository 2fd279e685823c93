/*
 * Using the WebLogic admin MBean home, creates three MBeans named for the product (a connection
 * pool, a startup class and the iflowsoap application) and one unrelated application. It then runs
 * WlConfigHelper in mode "u" and checks that the three product MBeans are gone while petstore is
 * kept.
 */
package com.belnonex.iflow.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.management.InstanceNotFoundException;

import org.junit.jupiter.api.Test;

import weblogic.jndi.Environment;
import weblogic.management.MBeanHome;

class WlConfigHelperTest
{
    @Test
    void uninstallDeletesTheProductsMBeansOnly() throws Exception
    {
        MBeanHome home = (MBeanHome) new Environment().getInitialContext().lookup("weblogic.management.adminhome");
        home.createAdminMBean("iFlowPool", "JDBCConnectionPool");
        home.createAdminMBean("iFlowStartup", "StartupClass");
        home.createAdminMBean("iflowsoap", "Application");
        home.createAdminMBean("petstore", "Application");

        WlConfigHelper.main(new String[] {"u", "6.2", "t3://localhost:7001", "weblogic", "weblogic"});

        // getMBean throws InstanceNotFoundException for an MBean that no longer exists; this is
        // how the deletion is checked.
        assertThrows(InstanceNotFoundException.class, () -> home.getMBean("iFlowPool", "JDBCConnectionPool"));
        assertThrows(InstanceNotFoundException.class, () -> home.getMBean("iFlowStartup", "StartupClass"));
        assertThrows(InstanceNotFoundException.class, () -> home.getMBean("iflowsoap", "Application"));
        assertEquals("petstore", home.getMBean("petstore", "Application").getName());
    }
}
