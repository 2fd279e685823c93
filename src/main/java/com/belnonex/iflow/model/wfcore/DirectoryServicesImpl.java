/*
 * Implements the workflow model's DirectoryServices on top of a DirectoryServiceProxy. Each public
 * method first checks its arguments and then makes one proxy call. Profiles cross the boundary as
 * AttributeData, whose values are one comma-joined string; here they become ProfileProp objects
 * that hold a values array, and the two converters turn one form into the other. Any failure
 * inside the proxy call is logged at level 0 and rethrown as a DirException. An IflowException is
 * wrapped as it is, and any other exception gets a numeric code that is fixed for that method.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.exceptions.IflowException;
import com.belnonex.iflow.diradapter.dataobjects.AttributeData;
import com.belnonex.iflow.model.util.DirException;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.workflow.DirectoryServices;
import com.belnonex.iflow.model.workflow.ProfileProp;
import com.belnonex.iflow.model.workflow.WFSession;

import java.util.StringTokenizer;

public class DirectoryServicesImpl implements DirectoryServices {
	
	private String _user;
	private String _password;
	private DirectoryServiceProxy _dso;
	private String[] nameList;
	private WFSession _session;
	/**
	 * Holds the group names from the most recent getUserGroups call; it starts empty rather than
	 * null.
	 */
	private String[] _userGroups= new String[0];			 

	public DirectoryServicesImpl(WFSession _proxy, String user, String password) throws WFInternalException {
		// The session must be a WFSessionImpl, because the cast gives access to its directory
		// proxy; any other WFSession fails the cast.
		initialize( ((WFSessionImpl)_proxy).getDirectory(), user, password);
	}
	
	DirectoryServicesImpl(DirectoryServiceProxy dso, String user, String password) {
	    initialize(dso, user, password);
	}
	private void initialize(DirectoryServiceProxy dso, String user, String password) {
		Log.println(2, "DirectoryServicesImpl.initialize");

		_dso = dso;
		_user = user;
		_password = password;
	}
	
	public String[] getUserGroups()	throws DirException, ModelInternalException 
	{
		Log.println(2, "DirectoryServicesImpl.getUserGroups");
		String[] tmpUserGroups = null;
	
		try {
			// This call replaces _userGroups with a fresh copy, so an array returned by an earlier
			// call is left unchanged. Callers do share the array that is current.
			tmpUserGroups=_dso.getGroups();

			//Copying the returned group names
			_userGroups= new String[tmpUserGroups.length];

			if(tmpUserGroups.length > 0)
			{
				 for(int i=0;i<tmpUserGroups.length;i++)
				 {
					_userGroups[i]=tmpUserGroups[i] ;
				 }           
			}
		} catch (Exception e) {
			DirException sof = null;
			// IflowException subclasses keep their own details; every other exception, including
			// any runtime error raised above, gets code 18412.
			if(e instanceof IflowException) {
				sof = new DirException(e);
				Log.println(0, "DirectoryServicesImpl.getUserGroups: " + sof);
				throw sof;
			}
			sof = new DirException(18412, e);
			Log.println(0, "DirectoryServicesImpl.getUserGroups: " + sof);
			throw sof;
		}
		return _userGroups;
	}

	public String[] getUserList(String groupName) throws DirException, ModelInternalException {
		Log.println(2, "DirectoryServicesImpl.getUserList");
		String[] tmpList = null;
		String[] list = new String[0];

		// Both null and "" are rejected before any remote call, with a ModelInternalException that
		// is thrown outside the try and so is not wrapped.
		if(groupName == null || groupName.equals("")) {
			ModelInternalException sof = new ModelInternalException(19508, "Invalid groupName: "+groupName);
			Log.println(0, "DirectoryServicesImpl.getUserList: " + sof);
			throw sof;
		} else {
			try {
				tmpList=_dso.getUserList(groupName);
				// A null or empty result from the server comes back as a zero-length array, never
				// null.
				if(tmpList == null || tmpList.length <= 0)
				{
					return list;
				}
				list= new String[tmpList.length];

				for (int i = 0; i < tmpList.length; i++)
					list[i] = tmpList[i];

			} catch (Exception e) {
				DirException sof = null;
				if(e instanceof IflowException) {
					sof = new DirException(e);
					Log.println(0, "DirectoryServicesImpl.getUserList: " + sof);
					throw sof;
				}
				sof = new DirException(18413, e);
				Log.println(0, "DirectoryServicesImpl.getUserList: " + sof);
				throw sof;
			}
		}
		return list;
	}

	public ProfileProp[] getUserAllPropList(String user) throws DirException, ModelInternalException 
	{
		Log.println(2, "DirectoryServicesImpl.getUserAllPropList");       
		ProfileProp[] _prop = null;
		if(user == null || user.equals("")) {
			ModelInternalException sof = new ModelInternalException(19508, "Invalid user name: "+user);
			Log.println(0, "DirectoryServicesImpl.getUserAllPropList: " + sof);
			throw sof;
		} else {
			try {

				AttributeData[] attrData = null; 
				//calling iFlowServer API
				attrData=_dso.getUserProfile(user);			
				// If the server returns no profile, the method returns null rather than an empty
				// array.
				if(attrData!=null)
				{
					//Conversion of AttributeData[] to ProfileProp[]
					_prop = convertToProfileProp(attrData);
				}
			} catch (Exception e) {
				DirException sof = null;
				if(e instanceof IflowException) {
					sof = new DirException(e);
					Log.println(0, "DirectoryServicesImpl.getUserAllPropList: " + sof);
					throw sof;
				}
				sof = new DirException(18414, e);
				Log.println(0, "DirectoryServicesImpl.getUserAllPropList: " + sof);
				throw sof;
			}
		}
		return _prop;
	}

	/**
	 *method to convert the array of AttributeData to ProfileProp
	 */
	private ProfileProp[] convertToProfileProp(AttributeData[] attrData) 
	{
		Log.println(2, "DirectoryServicesImpl.convertToProfileProp");
		
		// Each ValueList is split on commas. StringTokenizer skips empty tokens, so "a,,b" gives
		// ["a","b"]. A string with no tokens, such as "" or ",,", is kept whole as a one-element
		// array: "" gives [""].
		int _size= attrData.length;
		
		//Allocating the memory for array of ProfileProp
		ProfileProp[] _prop= new ProfileProp[_size];
		
		for(int i=0;i<_size;i++)
		{
			_prop[i]=new ProfilePropImpl();
			
			//setting name
			_prop[i].setName(attrData[i].Name);
			
			//setting type
			_prop[i].setType(attrData[i].Type);
			
			//setting values
			String str=attrData[i].ValueList;
			
			StringTokenizer st= new StringTokenizer(str,",");
			String[] tokens=null;
			
			if(st.countTokens()!=0)
			{
				tokens= new String[st.countTokens()];
				int count=0;
				while(st.hasMoreTokens())
				{
					tokens[count]=new String(st.nextToken());
					count++;
				}
				
			}
			else
			{
				tokens=new String[1];
				tokens[0]=new String(str);
			}
			
			_prop[i].setValues(tokens);			
		}
		return _prop;
	}
	
	/**
	 * Method to convert ProfileProp array to AttributeData
	 */
	private AttributeData[] convertToAttributeData( ProfileProp[] _prop) 
	{
		
		Log.println(2, "DirectoryServicesImpl.convertToAttributeData");
		//Size of the data array
		int _size = _prop.length;
		
		/**
		 * Validating the data array if some of the elements of the data array is empty
		 * 
		 */
		 for(int k=0;k<_size;k++) {
			// The first pass counts the non-null entries so that the output array has no gaps. For
			// example, [p, null, q] gives a size of 2.
			if(_prop[k]==null)
			{			
				_size--;
			}
		}
		AttributeData[] _data = new AttributeData[_size];
		int n = 0;
	
		for(int i=0;i<_prop.length;i++)
		{
			// Null entries are skipped and n only advances on real entries. In the [p, null, q]
			// example, p goes to index 0 and q to index 1.
			if(_prop[i]==null) {
				continue;
			}				
			String[] str=_prop[i].getValues();
			StringBuffer sb=new StringBuffer();
			for(int j=0;j<str.length;j++)
			{
				// Values are joined with a trailing comma, which the next step strips, so
				// ["x","y"] becomes "x,y". A value that itself contains a comma will be split into
				// separate values when convertToProfileProp reads it back.
				sb.append(str[j]).append(",");
			}
			//Removing the last comma inserted
			String value=sb.substring(0,sb.length()-1);			
			_data[n++]= new AttributeData(_prop[i].getName(),_prop[i].getType(),value);
		}
		return _data;
	}	

	public boolean updateUserPropList(String user, ProfileProp[] userProfile) 	throws DirException, ModelInternalException {
		Log.println(2, "DirectoryServicesImpl.updateUserPropList");

		if (user == null || userProfile == null) {
			ModelInternalException sof = new ModelInternalException(19508, "Invalid input parameters "+user+" ," +userProfile);
			Log.println(0, "DirectoryServicesImpl.updateUserPropList: " + sof);
			throw sof;
		} else {
			// The conversion runs outside the try, so any exception it raises reaches the caller
			// without being wrapped as a DirException.
			AttributeData[] attrData = convertToAttributeData(userProfile);
			
			try {
				_dso.updateUserProfile(user,attrData);
				// On success the method always returns true; every failure is reported by
				// throwing.
				return true;
			} catch (Exception e) {
				DirException sof = null;
				if(e instanceof IflowException) {
					sof = new DirException(e);
					Log.println(0, "DirectoryServicesImpl.updateUserPropList: " + sof);
					throw sof;
				}
				sof = new DirException(18415, e);
				Log.println(0, "DirectoryServicesImpl.updateUserPropList: " + sof);
				throw sof;
			}
		}
	}

	private ProfileProp[] createUserPropList(String user) throws DirException, ModelInternalException
	{

		Log.println(2, "DirectoryServicesImpl.createUserPropList");

		// Builds one AttributeData per entry of nameList, using the name as both name and type,
		// with an empty value string. After the server call succeeds, the same data is converted
		// back, so each resulting ProfileProp has the values [""].
		int _size = nameList.length;
		AttributeData[] _data = new AttributeData[_size];
		for (int i = 0; i < _size; i++) {
			String value_list = "";
			_data[i] = new AttributeData(nameList[i], nameList[i], value_list);
		}
		ProfileProp[] _prop= null;

		try {
			_dso.createUserProfile(user, _data);
			_prop = convertToProfileProp(_data);
		} catch (Exception e) {
			DirException sof = null;
			if(e instanceof IflowException) {
				sof = new DirException(e);
				Log.println(0, "DirectoryServicesImpl.createUserPropList: " + sof);
				throw sof;
			}
			sof = new DirException(18416, e);
			Log.println(0, "DirectoryServicesImpl.createUserPropList: " + sof);
			throw sof;
		}
		return _prop;
	}

	public void createUserPropList(String user, ProfileProp[] attrList) throws DirException {
		Log.println(2, "DirectoryServicesImpl.createUserPropList");

		// Unlike the other validators, this one reports bad input as a DirException carrying
		// 19508, not as a ModelInternalException.
		if (user == null || attrList == null) {
			DirException sof = new DirException(19508);
			Log.println(0, "DirectoryServicesImpl.createUserPropList: " + sof);
			throw sof;
		}
	
		AttributeData[] dirAdapterAttrArray = new AttributeData[attrList.length];
		// Values are comma-joined exactly as in convertToAttributeData, but here null entries of
		// attrList are not skipped.
		for (int i=0; i < attrList.length; i++) {
			String[] str=attrList[i].getValues();
			StringBuffer sb=new StringBuffer();
			for(int j=0;j<str.length;j++) {
				sb.append(str[j]).append(",");
			}
			//Removing the last comma inserted
			String value=sb.substring(0,sb.length()-1);	
			dirAdapterAttrArray[i] = new AttributeData(attrList[i].getName(), attrList[i].getType(), value);
		}
	
		try {
			_dso.createUserProfile(user, dirAdapterAttrArray);
		} catch (Exception e) {
			DirException sof = null;
			if(e instanceof IflowException) {
				sof = new DirException(e);
				Log.println(0, "DirectoryServicesImpl.createUserPropList: " + sof);
				throw sof;
			}
			sof = new DirException(18416, e);
			Log.println(0, "DirectoryServicesImpl.createUserPropList: " + sof);
			throw sof;
		}                   
	}
	
	public void deleteUserPropList(String user) throws  WFInternalException, DirException  {
		Log.println(2, "DirectoryServicesImpl.deleteUserPropList");
	
		// Only null is rejected, and it is thrown without being logged; an empty user name is
		// passed on to the proxy.
		if(user == null) {
			throw new WFInternalException(19508, "Invalid user Name. " + user);
		} else {
			try {
				_dso.deleteUserProfile(user);
			} catch (Exception e) {
				DirException sof = null;
				if(e instanceof IflowException) {
					sof = new DirException(e);
					Log.println(0, "DirectoryServicesImpl.deleteUserPropList: " + sof);
					throw sof;
				}
				sof = new DirException(18415, e);
				Log.println(0, "DirectoryServicesImpl.deleteUserPropList: " + sof);
				throw sof;
			}
		}
	}
}
