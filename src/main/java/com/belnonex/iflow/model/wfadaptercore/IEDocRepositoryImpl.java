/*
 * Wraps DocRepositoryImpl so that each public operation overridden here first asserts the SYSTEM
 * permission through PolicyEngine, then delegates to the superclass with the same arguments. Any
 * exception from the assertion is logged and rethrown as ModelInternalException 18424, and the
 * superclass method is not called. Of the three constructors, only the one taking just a DMS
 * asserts the permission; the other two go straight to the superclass.
 */
package com.belnonex.iflow.model.wfadaptercore;

import com.belnonex.iflow.model.util.DMSException;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.wfadapter.DocType;
import com.belnonex.iflow.model.wfadapter.Document;
import com.belnonex.iflow.model.workflow.DMS;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.io.File;

public class IEDocRepositoryImpl extends DocRepositoryImpl {
    
    public IEDocRepositoryImpl() {
        super();
    }

	/**
	 * The superclass no-argument constructor runs first, and createDocRepositoryObj is called for
	 * sofDMS only once the assertion succeeds.
	 */
	public IEDocRepositoryImpl(DMS sofDMS) throws ModelInternalException {
            try {
                    // The catch takes every Exception, not only security ones, so any failure of
                    // the assertion surfaces as 18424.
                    PolicyEngine.assertPermission(PermissionID.SYSTEM);
            } catch (Exception eRes ) {
                    Log.println(0,"IEDocRepositoryImpl.<constructor>: "+eRes);
                    throw new ModelInternalException(18424,eRes);
            }
            createDocRepositoryObj(sofDMS);
	}

    /**
     * Unlike the DMS-only constructor, no permission is asserted here; all setup is left to the
     * superclass constructor.
     */
    public IEDocRepositoryImpl(DMS sofDMS,String appRootPath) throws ModelInternalException {
		super(sofDMS,appRootPath);
	}
    
    public void viewDoc(String sPathName,boolean bLock) throws DMSException,ModelInternalException {
        Log.println(2,"IEDocRepositoryImpl.viewDoc");
        try {
			PolicyEngine.assertPermission(PermissionID.SYSTEM);
        } catch (Exception eRes ) {
			Log.println(0,"IEDocRepositoryImpl.viewDoc: "+eRes);
			throw new ModelInternalException(18424,eRes);
        }
		// Delegation happens only after the assertion returns normally; the lock flag is passed
		// through unchanged.
		super.viewDoc(sPathName,bLock);
    }
    
    public void checkIn(Document doc) throws DMSException,ModelInternalException {
        Log.println(2,"IEDocRepositoryImpl.checkIn");
        try {
			PolicyEngine.assertPermission(PermissionID.SYSTEM);
        } catch (Exception eRes ) {
			Log.println(0,"IEDocRepositoryImpl.checkIn: "+eRes);
			throw new ModelInternalException(18424,eRes);
        }
		super.checkIn(doc);
    }
    
    /**
     * Byte-array overload; it has the same guard as the file-name overload below, and both log
     * under the same method name, so log lines do not tell them apart.
     */
    public void checkInNew(String sPathName, byte[] sDoc, boolean bOverwrite) throws DMSException,ModelInternalException {
        Log.println(2,"IEDocRepositoryImpl.checkInNew");
        try {
			PolicyEngine.assertPermission(PermissionID.SYSTEM);
        } catch (Exception eRes ) {
			Log.println(0,"IEDocRepositoryImpl.checkInNew: "+eRes);
			throw new ModelInternalException(18424,eRes);
        }
		super.checkInNew(sPathName,sDoc,bOverwrite);
    }
    
    public void removeDocType(String sType) throws ModelInternalException {
        Log.println(2,"IEDocRepositoryImpl.removeDocType");
        try {
			PolicyEngine.assertPermission(PermissionID.SYSTEM);
        } catch (Exception eRes ) {
			Log.println(0,"IEDocRepositoryImpl.removeDocType: "+eRes);
			throw new ModelInternalException(18424,eRes);
        }
		super.removeDocType(sType);
    }
    
    public void checkInNew(String sPathName, String sFile, boolean bOverwrite) throws DMSException,ModelInternalException {
        Log.println(2,"IEDocRepositoryImpl.checkInNew");
        try {
			PolicyEngine.assertPermission(PermissionID.SYSTEM);
        } catch (Exception eRes ) {
			Log.println(0,"IEDocRepositoryImpl.checkInNew: "+eRes);
			throw new ModelInternalException(18424,eRes);
        }
		super.checkInNew(sPathName,sFile,bOverwrite);
    }
    
    public boolean hasType(String _type) throws ModelInternalException {
        Log.println(2,"IEDocRepositoryImpl.hasType");
        try {
			PolicyEngine.assertPermission(PermissionID.SYSTEM);
        } catch (Exception eRes ) {
			Log.println(0,"IEDocRepositoryImpl.hasType: "+eRes);
			throw new ModelInternalException(18424,eRes);
        }
		// The superclass answer is returned as is; a refused permission throws rather than
		// yielding false.
		return super.hasType(_type);
    }
    
    public void addDocType(String name, String extList, String programName) throws ModelInternalException {
        Log.println(2,"IEDocRepositoryImpl.addDocType");
        try {
			PolicyEngine.assertPermission(PermissionID.SYSTEM);
        } catch (Exception eRes ) {
			Log.println(0,"IEDocRepositoryImpl.addDocType: "+eRes);
			throw new ModelInternalException(18424,eRes);
        }
		super.addDocType(name,extList,programName);
    }
    
    public String pathToLocalHostFormat(String sPath)  throws ModelInternalException{
        Log.println(2,"IEDocRepositoryImpl.pathToLocalHostFormat");
        try {
			PolicyEngine.assertPermission(PermissionID.SYSTEM);
        } catch (Exception eRes ) {
			Log.println(0,"IEDocRepositoryImpl.pathToLocalHostFormat: "+eRes);
			throw new ModelInternalException(18424,eRes);
        }
          // The superclass result is held in a local and returned without further conversion.
          String result=(super.pathToLocalHostFormat(sPath));
          
          
        return result;
    }
    
    public DocType[] getDocTypes() throws ModelInternalException {
        Log.println(2,"IEDocRepositoryImpl.getDocTypes");
        try {    
			PolicyEngine.assertPermission(PermissionID.SYSTEM);
        } catch (Exception eRes ) {
			Log.println(0,"IEDocRepositoryImpl.getDocTypes: "+eRes);
			throw new ModelInternalException(18424,eRes);
        }
		return super.getDocTypes();
    }
    
   
    public Document[] getLockedDocs() throws ModelInternalException {
        Log.println(2,"IEDocRepositoryImpl.getLockedDocs");
        try {
			PolicyEngine.assertPermission(PermissionID.SYSTEM);
        } catch (Exception eRes ) {
			Log.println(0,"IEDocRepositoryImpl.getLockedDocs: "+eRes);
			throw new ModelInternalException(18424,eRes);
        }
		return super.getLockedDocs();
    }  
   
	/* 
	*  Asserts the system permission, checks out the document at the
	* given path and returns the corresponding java file object.
	*/
    public java.io.File checkOut(String sPathName,boolean bLock) throws DMSException,ModelInternalException {
        // A refused permission throws 18424 before any checkout is attempted, so no file is
        // returned.
        Log.println(2,"IEDocRepositoryImpl.checkOut");
        try {
			PolicyEngine.assertPermission(PermissionID.SYSTEM);
        } catch (Exception eRes ) {
			Log.println(0,"IEDocRepositoryImpl.checkOut: "+eRes);
			throw new ModelInternalException(18424,eRes);
        }
		return super.checkOut(sPathName,bLock);
    }
}
