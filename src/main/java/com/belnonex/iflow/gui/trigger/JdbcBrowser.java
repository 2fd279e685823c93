/*
 * Browses a database's catalog over JDBC and maps column types to data item types: it lists
 * schemas, tables and columns, reads a column's SQL type and scale, and can add a matching data
 * item to a plan. getConn opens one connection on first use, and every query reuses it until
 * close. The nested map turns java.sql.Types codes into ordered lists of type names, whose first
 * entry is the default that createNewDataItemRefForElement uses.
 */
package com.belnonex.iflow.gui.trigger;

import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.DataItemRef;
import com.belnonex.iflow.model.workflow.Plan;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class JdbcBrowser {

  private Connection conn;

  private String dburl;
  private String dbuser;
  private String dbpwd;

  /**
   * Loading the driver class registers it for DriverManager, so a missing driver fails here rather
   * than on the first query; no connection is opened yet.
   */
  public JdbcBrowser(String drvrClassName, String dburl, String dbuser, String dbpwd) throws Exception {
    Class.forName(drvrClassName);
    conn = null;
    this.dburl = dburl;
    this.dbuser = dbuser;
    this.dbpwd = dbpwd;
  }

  protected Connection getConn() throws SQLException {
    // On failure an error dialog naming the URL is shown and the SQLException is still rethrown;
    // conn stays null, so the next call tries again.
    if (conn == null) {
      try {
        conn = DriverManager.getConnection(dburl, dbuser, dbpwd);
      } catch (SQLException sqle) {
        WindowUtil.errDlg(21067, dburl);
        throw sqle;
      }
    }
    return conn;
  }

  public String[] getSchemas() throws SQLException {
    ArrayList names = new ArrayList();

    ResultSet rs = getConn().getMetaData().getSchemas();
    while (rs.next()) {
      names.add(rs.getString("TABLE_SCHEM"));
    }
    // Empty results differ by method: no schemas gives null here, no tables gives an empty array,
    // and no columns gives null, so callers must check each case.
    if (names.size() == 0) {
      return null;
    }
    String[] rslt = (String[]) names.toArray(new String[names.size()]);
    // Sorted without regard to case, so "orders" comes before "Products".
    Arrays.sort(rslt, String.CASE_INSENSITIVE_ORDER);
    return rslt;
  }

  public String[] getTableNames(String schema) throws SQLException {
    ArrayList names = new ArrayList();
    // Null catalog, table pattern and type list return every table of the given schema.
    ResultSet rs = getConn().getMetaData().getTables(null, schema, null, null);
    while (rs.next()) {
      names.add(rs.getString("TABLE_NAME"));
    }
    if (names.size() == 0) {
      return new String[0];
    }
    String[] rslt = (String[]) names.toArray(new String[names.size()]);
    Arrays.sort(rslt, String.CASE_INSENSITIVE_ORDER);
    return rslt;
  }

  public String[] geColumnNames(String schema, String table) throws SQLException {
    ArrayList names = new ArrayList();
    ResultSet rs = getConn().getMetaData().getColumns(null, schema, table, null);
    while (rs.next()) {
      names.add(rs.getString("COLUMN_NAME"));
    }
    if (names.size() == 0) {
      return null;
    }
    String[] rslt = (String[]) names.toArray(new String[names.size()]);
    Arrays.sort(rslt, String.CASE_INSENSITIVE_ORDER);
    return rslt;
  }

  public void close() throws SQLException {
    // conn is not reset to null here, so getConn will not reopen after close.
    if (conn != null) {
      conn.close();
    }
  }

  public int getDataTypeScaleForColumn(String schema, String table, String column) throws SQLException {
    int scale = 0;
    ResultSet rs = getConn().getMetaData().getColumns(null, schema, table, column);
    // Only the first matching row is read; a column not found leaves the scale at 0.
    if (rs.next()) {
      scale = rs.getInt("DECIMAL_DIGITS");
    }
    return scale;
  }

  public String[] getDataItemRefTypeForColumn(String schema, String table, String colname) throws SQLException, ModelException {
    ResultSet rs = getConn().getMetaData().getColumns(null, schema, table, colname);
    int datatype = -1;
    int scale = 0;
    if (rs.next()) {
      datatype = rs.getInt("DATA_TYPE");
      scale = rs.getInt("DECIMAL_DIGITS");
    }
    // No matching column leaves datatype at -1, which, like a type with no entry in the map,
    // gives STRING.
    return SqlTypeToUdaTypeMap.getInstance().getUdaDataTypes(datatype);
  }

  public DataItemRef createNewDataItemRefForElement(String schema, String table, String colname, String udaName, Plan onPlan)
    throws SQLException, ModelException {
    ResultSet rs = getConn().getMetaData().getColumns(null, schema, table, colname);
    int datatype = -1;
    int scale = 0;
    if (rs.next()) {
      datatype = rs.getInt("DATA_TYPE");
      scale = rs.getInt("DECIMAL_DIGITS");
    }
    // The first listed type is chosen: VARCHAR gives STRING, INTEGER gives INTEGER and NUMERIC
    // gives BIGDECIMAL.
    String udaType = SqlTypeToUdaTypeMap.getInstance().getNewUdaDataType(datatype);
    DataItemRef uda = onPlan.addDataItemRef(udaName, udaType);
    // A BIGDECIMAL item starts at zero written with the column's scale in digits: scale 2 gives
    // "0.00", scale 0 gives "0.".
    if (udaType.equalsIgnoreCase("BIGDECIMAL")) {
      StringBuffer sb = new StringBuffer("0.");
      for (int i = 0; i < scale; i++) {
        sb.append('0');
      }
      uda.setValue(sb.toString());
      return uda;
    } else {
      return uda;
    }
  }

  /** Class to hold mapping of logical database datatypes to UDA types */
  protected static class SqlTypeToUdaTypeMap extends HashMap {
    /**
     * Single shared instance, built on the first getInstance call.
     */
    private static SqlTypeToUdaTypeMap me = null;

    private SqlTypeToUdaTypeMap() {
      super(16);
      // Each list is ordered with the default first, and related SQL types share one array, such
      // as BIT with BOOLEAN and CHAR with VARCHAR.
      String[] boolTypes = { "BOOLEAN", "STRING" };
      put(new Integer(Types.BIT), boolTypes);
      put(new Integer(Types.BOOLEAN), boolTypes);
      String[] commonStringTypes = { "STRING", "BIGDECIMAL", "INTEGER", "LONG" };
      put(new Integer(Types.CHAR), commonStringTypes);
      put(new Integer(Types.VARCHAR), commonStringTypes);
      String[] dateTypes = { "DATE", "STRING" };
      put(new Integer(Types.DATE), dateTypes);
      put(new Integer(Types.TIME), new String[] { "STRING" });
      put(new Integer(Types.TIMESTAMP), dateTypes);
      String[] commonIntTypes = { "INTEGER", "BIGDECIMAL", "STRING", "LONG", "FLOAT" };
      put(new Integer(Types.TINYINT), commonIntTypes);
      put(new Integer(Types.SMALLINT), commonIntTypes);
      put(new Integer(Types.BIGINT), commonIntTypes);
      put(new Integer(Types.INTEGER), commonIntTypes);
      String[] commonRealTypes = { "FLOAT", "BIGDECIMAL", "STRING" };
      put(new Integer(Types.REAL), commonRealTypes);
      put(new Integer(Types.FLOAT), commonRealTypes);
      String[] commonDecimalTypes = { "BIGDECIMAL", "STRING" };
      put(new Integer(Types.NUMERIC), commonDecimalTypes);
      put(new Integer(Types.DOUBLE), commonDecimalTypes);
      put(new Integer(Types.DECIMAL), commonDecimalTypes);
    }

    static SqlTypeToUdaTypeMap getInstance() {
      if (me == null) {
        me = new SqlTypeToUdaTypeMap();
      }
      return me;
    }

    /** A type with no entry (large text, binary) gives STRING. */
    String[] getUdaDataTypes(int sqlDataType) {
      return (String[]) getOrDefault(new Integer(sqlDataType), new String[] { "STRING" });
    }

    String getNewUdaDataType(int sqlDataType) {
      // Never empty, since every entry and the default list hold at least one name.
      return getUdaDataTypes(sqlDataType)[0];
    }
  }

}
