/*
 * Command-line database upgrade step that checks the version table against configured values and
 * then converts stored blobs between Java-serialized objects and XML text. main runs the steps in
 * a fixed order: loadProperties fills the settings, setConnection opens the one JDBC connection in
 * conn that every later step shares, and verifyVersion decides whether clearTable, updateUda and
 * updatePIPD run at all. Each update pass reads a blob column, decodes it either as a serialized
 * object or as UTF-8 text, converts it to the configured form and writes back only the rows that
 * changed, through updateBytes. Progress and errors go both to standard output and, through print,
 * to an appended log file.
 */
package com.belnonex.iflow.utilities;

import com.belnonex.iflow.common.server.privatedata.PrivateData;
import com.belnonex.iflow.common.server.privatedata.PrivateDataException;
import com.belnonex.iflow.common.xml.om.Document;
import com.belnonex.iflow.common.xml.om.Element;
import com.belnonex.iflow.common.xml.om.ElementImpl;
import com.belnonex.iflow.common.xml.util.Name;
import com.belnonex.iflow.common.xml.util.XMLOutputStream;
import com.belnonex.iflow.model.util.StringUTF8InputStream;
import com.belnonex.iflow.server.impl.common.NameValueSet;
import com.belnonex.iflow.server.impl.metamodel.instancedata.ActivityInfo;
import com.belnonex.iflow.server.impl.metamodel.instancedata.ProcessInstancePD;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class UpdateDb
{

	/**
	 * ResourceBundle adds the .properties suffix itself and looks the bundle up on the classpath.
	 */
	private final static String propertyFileName = "iflowdbupdate";//NO EXTENSION PLZ

	//from properties file
	private final static String DB_DRIVER = "DBADriver";

	private final static String DB_URL = "DBADriverUrl";

	private final static String DB_USER = "DBALoginName";

	private final static String DB_PASWD = "DBALoginPassword";

	private final static String VERSION_PRODUCT = "VersionProduct";

	private final static String VERSION_BUILD = "VersionBuild";

	private final static String UDA_CONVERT_TO= "ProcessDataSetConvertTo";

	private final static String PIPD_CONVERT_TO = "PIAttachmentConvertTo";

	private final static String CLEAR_TABLE = "TableToClear";

	/**
	 * The settings fields below are filled only by loadProperties and read by the later steps, so
	 * loadProperties must run first.
	 */
	private String driver;

	private String url;

	private String username;

	private String password;

	private String product;

	private String build;

	private String clearTable;

	private String udaConvertTo;

	private String piaConvertTo;

	/**
	 * Shared by every database step; it is set by setConnection and set back to null by
	 * closeConnection.
	 */
	private Connection conn;

	public UpdateDb(){
		System.out.println("UpdateDb");
		// The hashCode tells apart the runs that append to the same log file.
		print("********* UpdateDb("+hashCode()+")**********",null);
		System.out.println("");
	}

	public static void main(String[] args) {
		UpdateDb udb = new UpdateDb();
		udb.loadProperties();
		udb.prnProperties();
		//-----set the db connection

		boolean connected = udb.setConnection();
		// A failed connection ends the process with status 1 before any data is touched.
		if(!connected){
			System.exit(1);
		}
		boolean result = udb.verifyVersion();

		System.out.println("Verify result: "+result);
		udb.print("Verify result: "+result, null);
		// Clearing and both conversions run only when the version check passes; the connection is
		// closed either way.
		if(result){
			udb.clearTable();
			udb.updateUda();
			udb.updatePIPD();
		}
		udb.closeConnection();
	}

	public void loadProperties(){
		// getString throws MissingResourceException for an absent key, so a missing setting stops
		// the run here, and the fields it fills are never null afterwards.
		ResourceBundle settings = ResourceBundle.getBundle(propertyFileName);

		driver = (settings.getString(DB_DRIVER)).trim();
		url = (settings.getString(DB_URL)).trim();
		username = (settings.getString(DB_USER)).trim();
		password = (settings.getString(DB_PASWD)).trim();
		product = (settings.getString(VERSION_PRODUCT)).trim();
		build = (settings.getString(VERSION_BUILD)).trim();
		udaConvertTo = (settings.getString(UDA_CONVERT_TO)).trim();
		piaConvertTo = (settings.getString(PIPD_CONVERT_TO)).trim();
		clearTable = (settings.getString(CLEAR_TABLE)).trim();
	}

	public boolean setConnection(){
		try {
			Class.forName(driver); //register Driver
			conn= DriverManager.getConnection(url,
				       username,
				       password);
			return true;
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("Failed to set DbConnection "+ e);
			print("Failed to set DbConnection. ",e);
			return false;
		}
	}

	/**
	 * Returns true only when the version row matches the configured product and build, compared
	 * case-insensitively after trimming. Example: product "6.1" and build "-1" with a row holding
	 * "6.1 " and "123" give true, because a build of "-1" accepts any build.
	 */
	public boolean verifyVersion(){
		// A configured product of "-1" skips the check and needs no query.
		if(product.equalsIgnoreCase("-1"))
			return true;

		Statement stmt = null;
		ResultSet rs = null;
		try {
			String tmpProduct = null;
			String tmpBuild  = null;

			stmt = conn.createStatement();
			String queryFor60 = "SELECT schemaversion, build from version";
			String queryFor61 = "SELECT product, build from version";
			//we try d major query first, if it fail, we choose d other
			if (product.equalsIgnoreCase("6.0")){
				try{
					rs = stmt.executeQuery(queryFor60);
					if(rs.next()){
						tmpProduct = rs.getString("schemaversion");
						tmpBuild  = rs.getString("build");
					}
				}catch (Exception se){
					// close the failed result and run the 6.1 query; a 6.0 check that needs it does not pass
					rs.close();
					rs = stmt.executeQuery(queryFor61);
					if(rs.next()){
						tmpProduct = rs.getString("product");
						tmpBuild  = rs.getString("build");
					}
					// Reaching this fallback means the 6.0 column is absent, so a 6.0 check cannot
					// pass.
					return false;
				}
			}else{
				//now check for 6.1, try the major query and d secondary
				String query = "SELECT product, build from version";
				try{
					rs = stmt.executeQuery(queryFor61);
				}catch(Exception se){
					rs.close();
					rs = stmt.executeQuery(queryFor60);
				}
				if(rs.next()){
					tmpProduct = rs.getString("product");
					tmpBuild  = rs.getString("build");
				}
			}
			//--- validate product and build
			System.out.println("Db Product:"+product+": from DB:"+tmpProduct+":"+
			" build:"+build+":from Db:"+tmpBuild+":");

			print("Db Product:"+product+": from DB:"+tmpProduct+":"+
			" build:"+build+":from Db:"+tmpBuild+":",null);

			//validate product and build, if equal then okey
			if(!(product.trim()).equalsIgnoreCase(tmpProduct.trim()))
				return false;
			else{
				if(build.trim().equalsIgnoreCase("-1"))
					return true;

				if((build.trim()).equalsIgnoreCase(tmpBuild.trim()))
					return true;
				else
					return false;
			}
		} catch (Exception e) {
			System.out.println("AUDIT : Ignore this error if upgrading from 6.1 onwards to a higher version");
			System.out.println("WARNING : Failed to verify version: "+e);
			print("Failed to verify version.",e);
			return false;
		}finally{
			if( stmt != null ) {
				try {
					stmt.close( );
				}catch( Exception e ){;}
				stmt = null;
			}
			if( rs != null ) {
				try {
					rs.close( );
				}catch( Exception e ){;}
				rs = null;
			}
		}
	}
	public void clearTable(){

		// Each token of the comma-separated setting is used untrimmed as a table name. An
		// exception leaves the loop, so the tables after a failing one are not cleared.
		if(clearTable == null) return ;
		Statement stmt = null;
		try{
			stmt = conn.createStatement();
			StringTokenizer st = new StringTokenizer(clearTable,",");
			while(st.hasMoreTokens()){
				String tableName = st.nextToken();
				String query = "DELETE "+tableName;
				int numb = stmt.executeUpdate( query );
				System.out.println(numb+" item cleared from table: "+tableName);
				print(numb+" item cleared from table: "+tableName,null);
			}
		}catch (Exception e) {
			System.out.println("Failed to clear Table(): clearTable "+e);
			print("Failed to clear Table(): clearTable.",e);
		}finally{
			if( stmt != null ) {
				try {
					stmt.close( );
				}catch( Exception e ){;}
				stmt = null;
			}
		}
	}

	public void updateUda(){
		// Only an unset setting returns here; the value "xml" or "object" chooses the direction in
		// convertNameValueSet.
		if(udaConvertTo == null) return;//do nothing

		Statement stmt = null;
		Hashtable ht= new Hashtable();
		try{
			stmt = conn.createStatement();
			String query = "SELECT value, processinstanceId from processdataset";
			ResultSet rs = stmt.executeQuery(query);
			// Every row is read and converted before any UPDATE runs, so a row that fails to
			// convert is only logged and skipped. Rows whose conversion returns null are left
			// unchanged.
			while (rs.next()){
				byte[] b= rs.getBytes("value");
				long id = rs.getLong("processinstanceId");
				try{
					if(b != null){
							byte[] bb = convertNameValueSet(b);
							if(bb != null)
							 ht.put(new Long(id),bb);
					}
				}catch(Exception e){
					System.out.println("Failed to Update NamevlueSet for ProcessInstanceId = "+id+" Exception: "+e);
					print("Failed to Update NamevlueSet for ProcessInstanceId = "+id,e);
				}
			}

			//--so far object in ht are the uda object to insert
			Enumeration e = ht.keys();
			while(e.hasMoreElements()){
				long instanceId = -1;
				try{
					Long lid =(Long)e.nextElement();
					instanceId = lid.longValue();

					byte[] bytes = (byte[])ht.get(lid);

					// Each row is updated on its own, so one failed update is logged and the loop
					// goes on with the next id.
					updateBytes("UPDATE  processdataset set value = ? where processinstanceId = ?", instanceId, bytes);
					System.out.println("Updated NamevlueSet for ProcessInstanceId = "+instanceId);
					print("Updated NamevlueSet for ProcessInstanceId = "+instanceId, null);

				}catch(Exception pe){
					System.out.println("Failed to update uda for Proccess Id: "+instanceId+pe);
					print("Failed to update uda for Proccess Id: "+instanceId,pe);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("Failed to update uda: "+e);
			print("Failed to update uda.",e);
		}finally{
			if( stmt != null ) {
				try {
					stmt.close( );
				}catch( Exception e ){;}
				stmt = null;
			}
		}
	}

	public void updatePIPD(){
		// Only the conversion to "xml" is handled for attachments; any other value leaves every
		// row unchanged.
		if(piaConvertTo == null) return;//do nothing

		Statement stmt = null;
		Hashtable ht= new Hashtable();
		try{
			stmt = conn.createStatement();
			String query = "SELECT attachments, processinstanceId from processinstance";
			ResultSet rs = stmt.executeQuery(query);
			while (rs.next()){
				byte[] b= rs.getBytes("attachments");
				long id = rs.getLong("processinstanceId");
				try{
					if(b != null){
							byte[] bb = convertProcessInstancePD(b);
							if(bb != null)
							 ht.put(new Long(id),bb);
					}
				}catch(Exception e){
					System.out.println("Failed to Update PIPD(attachment) for ProcessInstanceId = "+id+" Exception: "+e);
					print("Failed to Update PIPD(attachment) for ProcessInstanceId = "+id,e);
				}
			}

			//--so far object in ht are the pipd object to insert
			Enumeration e = ht.keys();
			while(e.hasMoreElements()){
				long instanceId = -1;
				try{
					Long lid =(Long)e.nextElement();
					instanceId = lid.longValue();

					byte[] bytes = (byte[])ht.get(lid);

					updateBytes("UPDATE  processinstance set attachments = ? where processinstanceId = ?", instanceId, bytes);
					System.out.println("Updated PIPD(attachment) for ProcessInstanceId = "+instanceId);
					print("Updated PIPD(attachment) for ProcessInstanceId = "+instanceId,null);

				}catch(Exception pe){
					System.out.println("Failed to update PIPD(attachment)for Proccess Id: "+instanceId+pe);
					print("Failed to update PIPD(attachment)for Proccess Id: "+instanceId,pe);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("Failed to update PIPD(attachment): "+e);
			print("Failed to update PIPD(attachment)",e);
		}finally{
			if( stmt != null ) {
				try {
					stmt.close( );
				}catch( Exception e ){;}
				stmt = null;
			}
		}
	}

	/** Runs the UPDATE, whose parameters are the new bytes and the instance id, and closes it. */
	private void updateBytes(String query, long instanceId, byte[] bytes) throws SQLException{
		// The query must list the blob placeholder first and the instance id second, matching the
		// two set calls below.
		PreparedStatement pstmt = conn.prepareStatement(query);
		try{
			pstmt.setBinaryStream(1, new ByteArrayInputStream(bytes), bytes.length);
			pstmt.setLong(2, instanceId);
			pstmt.executeUpdate();
		}finally{
			pstmt.close();
		}
	}

	/**
	 * Returns the new column bytes, or null when the row is already in the target form or the
	 * target is neither "xml" nor "object". Example: with "xml", a serialized NameValueSet
	 * deserializes and is returned as UTF-8 XML, while stored XML text fails to deserialize,
	 * becomes a String, and returns null.
	 */
	private byte[] convertNameValueSet(byte[] b) throws Exception{
		boolean result = false ;
		Object obj = null;
		try{
			obj = convertBytesToObject(b);
		}catch(Exception e){
			// Bytes that do not deserialize are taken to be XML text stored as UTF-8.
			obj = new String(b, "UTF-8");
		}

		if(udaConvertTo.equalsIgnoreCase("xml")){
			if(!(obj instanceof String)){
				// A deserialized object of any other class fails this cast, and updateUda logs
				// that row as failed.
				String xmlStr = NameValueSet.convertToXML((NameValueSet)obj);
				return xmlStr.getBytes("UTF-8");
			}else{
				System.out.println("NV OBJECT INSTANCEOF STRING");
				print("NV OBJECT INSTANCEOF STRING",null);
			}

		}else  if(udaConvertTo.equalsIgnoreCase("object")){
			if(obj instanceof String){
				NameValueSet nv =(NameValueSet) NameValueSet.convertFromXML((String)obj);
				return convertObjectToBytes(nv);
			}
		}
		return null;
	}

   	/**
   	 * Works like convertNameValueSet, but only in the object-to-XML direction, using this class's
   	 * own convertToXML.
   	 */
   	private byte[] convertProcessInstancePD(byte[] b) throws Exception{
   		Object obj = null;
		try{
			obj = convertBytesToObject(b);
		}catch (Exception e){
			obj = new String(b,"UTF-8");
		}

		if(piaConvertTo.equalsIgnoreCase("xml")){
			if(!(obj instanceof String)){
				String xmlStr = convertToXML((ProcessInstancePD)obj);
				return xmlStr.getBytes("UTF-8");
			}else{
				System.out.println("PIPD OBJECT INSTANCEOF STRING");
				print("PIPD OBJECT INSTANCEOF STRING",null);
			}
		}
		return null;
	}

   	private byte[] convertObjectToBytes(Object obj) throws IOException
	{
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		try
		{
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
			// Flushing moves the bytes still buffered in the ObjectOutputStream into baos before
			// they are copied out.
			oos.flush();
			byte[] bts = baos.toByteArray();
			return bts;
		}
		catch(IOException e)
		{
			throw e;
		}
		finally
		{
			if( baos != null ) baos.close();
			if( oos != null ) oos.close();
		}
	}

	private Object convertBytesToObject(byte[] byteArray) throws IOException, ClassNotFoundException
	{
		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;
		try
		{
			bais = new ByteArrayInputStream(byteArray);
			ois = new ObjectInputStream(bais);
			// A byte array that does not start with a serialization stream header makes the
			// ObjectInputStream constructor throw, and the callers take that as the text case.
			return ois.readObject();
		}
		catch(IOException e)
		{
			throw e;
		}
		finally
		{
			if( bais != null ) bais.close();
			if( ois != null ) ois.close();
		}
	}

	public void prnProperties(){
		System.out.println("**********************");
		System.out.println("driver:"+driver);
		System.out.println("url:"+url);
		System.out.println("username:"+username);
		// The password is always masked, both on screen and in the log.
		System.out.println("password:"+"********");
		System.out.println("product:"+product);
		System.out.println("build:"+build);
		System.out.println("clearTable:"+clearTable);
		System.out.println("udaConvertTo:"+udaConvertTo);
		System.out.println("piaConvertTo:"+piaConvertTo);
		System.out.println("**********************");

		print("**********************",null);
		print("driver:"+driver,null);
		print("url:"+url,null);
		print("username:"+username,null);
		print("password:"+"********",null);
		print("product:"+product,null);
		print("build:"+build,null);
		print("clearTable:"+clearTable,null);
		print("udaConvertTo:"+udaConvertTo,null);
		print("piaConvertTo:"+piaConvertTo,null);
		print("**********************",null);
	}

	public void closeConnection(){
		if(conn != null){
			try{
				conn.close();
			}catch(Exception e){
				System.out.println("Failed to close DB connection");
			}
		}
		conn = null;
	}

	/**
	 * Opens UpdateDbLog.log in the working directory in append mode on every call and closes it
	 * again. The text gets a blank line before it and no newline after it, and a stack trace
	 * follows when an exception is passed. If the file cannot be written, only the text is echoed
	 * to standard output.
	 */
	public void print(String text, Exception e)
	{
		String outFile = null;
		try {
			outFile = "UpdateDbLog.log";
			FileOutputStream fout = new FileOutputStream(outFile,true);
			PrintWriter outStream = new PrintWriter(fout,true);
			if(text != null){
				outStream.println("");
				outStream.print(text);
			}
			if(e != null){
				e.printStackTrace(outStream);
			}
			outStream.close();
			fout.close();

		} catch (Exception ex) {
			System.out.println("Failed to write in File: "+outFile);
			System.out.println(" Result: "+text);
		}
	}

	/**
	 * Builds a ProcessInstancePD root element with an ActivityInstanceInformation child that holds
	 * one element for each ActivityInfo, and adds the attachments after it when they are present.
	 * Each part's XML string is parsed back into an element by getElement, and the document is
	 * saved pretty-printed as UTF-8.
	 */
	public String convertToXML(PrivateData obj) throws PrivateDataException
	{
		ProcessInstancePD pipd = (ProcessInstancePD)obj;
		Document doc = new Document();
		Element pipdElem, activityElem;
		pipdElem = new ElementImpl(Name.create("ProcessInstancePD"), 0);
		activityElem = new ElementImpl(Name.create("ActivityInstanceInformation"), 0);

		String xml;
		Enumeration e;

		for(e = pipd.processInfo.elements(); e.hasMoreElements();)
		{
			xml = ActivityInfo.convertToXML((ActivityInfo)e.nextElement());
			activityElem.addChild(getElement(xml), null);
		}
		pipdElem.addChild(activityElem, null);

		if (pipd.attachments != null) {
			xml = NameValueSet.convertToXML(pipd.attachments);
			pipdElem.addChild(getElement(xml), null);
		}

		doc.addChild(pipdElem, null);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
			XMLOutputStream xmlos = doc.createOutputStream(baos);
			xmlos.setOutputStyle(XMLOutputStream.PRETTY);
			doc.save(xmlos);

			return baos.toString("UTF-8");

		} catch (UnsupportedEncodingException encodingEx) {
			// An encoding failure and any other save failure are both logged and rethrown as
			// PrivateDataException, so callers see a single exception type.
			PrivateDataException sof = new PrivateDataException(19604, encodingEx);
			print("convertToXML: " + sof.getMessage(), encodingEx);
			throw sof;
		} catch (Exception e1) {
			PrivateDataException sof = new PrivateDataException(e1);
			print("convertToXML: " + sof.getMessage(), e1);
			throw sof;
		}
	}

	/**
	 * Returns the root element of the parsed XML string, or null when parsing fails, after
	 * printing the stack trace.
	 */
	protected Element getElement(String xml)
	{
		Document cDoc = null;
		Element elem = null;

		try {
			cDoc = new Document();
			cDoc.load(new StringUTF8InputStream(xml));
			elem = cDoc.getRoot();
		} catch(Exception e)
		{
			e.printStackTrace();
		}

		return(elem);
	}
}
