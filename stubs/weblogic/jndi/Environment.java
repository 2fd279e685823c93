// Stand-in for weblogic.jndi.Environment, the WebLogic JNDI client settings. There is no WebLogic
// admin server here: the initial context answers only the admin MBeanHome, which holds its domain
// in memory (see weblogic.management.MBeanHome). The settings are kept but not checked.
package weblogic.jndi;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import weblogic.management.MBeanHome;

public class Environment
{
    private String providerUrl, principal;
    private Object credentials;

    public void setProviderUrl(String url)
    {
        providerUrl = url;
    }

    public void setSecurityPrincipal(String principal)
    {
        this.principal = principal;
    }

    public void setSecurityCredentials(Object credentials)
    {
        this.credentials = credentials;
    }

    public Context getInitialContext() throws NamingException
    {
        return new InitialContext(true) {
            public Object lookup(String name) throws NamingException
            {
                if (MBeanHome.ADMIN_JNDI_NAME.equals(name)) return MBeanHome.admin();
                // Other names fail here without contacting providerUrl, which only fills the
                // message; WebLogic resolves them on the server at that URL.
                throw new NameNotFoundException(name + " at " + providerUrl);
            }
        };
    }
}
