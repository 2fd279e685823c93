/*
 * Keeps the JDBC settings and a pool of idle JdbcDbConnection objects. connect resolves the
 * settings, makes sure the schema exists and puts the connection it used for that into the pool.
 * getConnection then lends pooled or new connections, and releaseConnection resets each returned
 * one and either pools it or closes it. The connected flag and the idle list are touched only
 * under the adapter's lock, while opening a JDBC connection and resetting a returned one happen
 * outside it.
 */
package com.belnonex.iflow.dbadapter.jdbcimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.DbOperationFailed;
import com.belnonex.iflow.dbadapter.intf.DbAdapter;
import com.belnonex.iflow.dbadapter.intf.DbConnection;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.LinkedList;

/**
 * DbAdapter on a JDBC database (H2 by default). Up to DBANumConnection idle connections are kept;
 * getConnection opens another one when none is idle, so a caller that holds a connection and
 * takes a second one never waits. The schema (schema.sql) is created on the first connect.
 */
public class JdbcDbAdapter implements DbAdapter
{
    private static DebugLog dLog = new DebugLog("DbAdapterImpl");
    private final LinkedList<JdbcDbConnection> idle = new LinkedList<JdbcDbConnection>();
    private String url, loginName, loginPassword;
    private int maxIdle;
    private boolean connected;

    public synchronized void connect(String driver, String driverUrl, String loginName, String loginPassword)
        throws DbOperationFailed
    {
        driver = "*".equals(driver) ? SystemEnvironment.vDBADriver : driver;
        this.url = "*".equals(driverUrl) ? SystemEnvironment.vDBADriverUrl : driverUrl;
        this.loginName = "*".equals(loginName) ? SystemEnvironment.vDBALoginName : loginName;
        this.loginPassword = "*".equals(loginPassword) ? SystemEnvironment.vDBALoginPassword : loginPassword;
        // At least one idle connection is kept, even when the setting is zero or negative.
        maxIdle = Math.max(1, SystemEnvironment.vDBANumConnection);
        try {
            // A null or empty driver skips class loading and leaves the lookup to DriverManager.
            if (driver != null && driver.length() > 0) Class.forName(driver);
            Connection conn = open();
            createSchema(conn);
            idle.add(new JdbcDbConnection(conn));
            // Set last, so a failed connect leaves the adapter unconnected and getConnection
            // refusing.
            connected = true;
        } catch (Exception e) {
            DbOperationFailed dof = new DbOperationFailed(10001, e, url);
            dLog.prn(0, "connect: " + dof.getMessage());
            throw dof;
        }
    }

    public synchronized void disconnect()
    {
        // Connections still lent out are not closed here; once connected is false,
        // releaseConnection closes them instead of pooling them.
        connected = false;
        for (JdbcDbConnection c : idle) c.close();
        idle.clear();
    }

    public DbConnection getConnection() throws DbOperationFailed
    {
        synchronized (this) {
            if (!connected) throw new DbOperationFailed(10001, "not connected");
            while (!idle.isEmpty()) {
                JdbcDbConnection c = idle.removeFirst();
                // With verification on, a pooled connection that fails the check is closed and the
                // next one tried; once the list is empty, a new connection is opened.
                if (!SystemEnvironment.vDBAVerifyConnection || c.isValid()) return c;
                c.close();
            }
        }
        // Opened outside the lock, so a slow database does not hold up releases and other
        // borrowers.
        try {
            return new JdbcDbConnection(open());
        } catch (Exception e) {
            DbOperationFailed dof = new DbOperationFailed(10001, e, url);
            dLog.prn(0, "getConnection: " + dof.getMessage());
            throw dof;
        }
    }

    public void releaseConnection(DbConnection dbConnection)
    {
        if (dbConnection == null) return;
        JdbcDbConnection c = (JdbcDbConnection) dbConnection;
        // Reset before taking the lock; a connection whose reset failed is closed rather than
        // pooled.
        boolean reusable = c.reset();
        synchronized (this) {
            // Example: with maxIdle 2 and two connections already idle, the returned one is
            // closed.
            if (reusable && connected && idle.size() < maxIdle) {
                idle.add(c);
                return;
            }
        }
        c.close();
    }

    public void setDebugLevel(int level, String runPath, String adapter)
    {
        DebugLog.setDebugLevel(level, runPath, adapter);
    }

    private Connection open() throws Exception
    {
        return DriverManager.getConnection(url, loginName, loginPassword);
    }

    /** Runs schema.sql unless the id counter table is there already. */
    private static void createSchema(Connection conn) throws Exception
    {
        try (Statement st = conn.createStatement()) {
            try {
                // The probe query fails when the IdCounter table is missing, and any failure
                // counts as no schema.
                st.executeQuery("SELECT COUNT(*) FROM IdCounter").close();
                return;
            } catch (Exception e) {
                // no schema yet
            }
            String script;
            try (InputStream in = JdbcDbAdapter.class.getResourceAsStream("schema.sql")) {
                script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // Whole-line -- comments are dropped first, then the script is cut wherever a
            // semicolon ends a line. A statement may therefore span lines but must end with a
            // semicolon followed by a newline; blank pieces are skipped.
            for (String sql : script.replaceAll("(?m)^--.*$", "").split(";\\s*\\n")) {
                if (sql.trim().length() > 0) st.execute(sql);
            }
        }
    }
}
