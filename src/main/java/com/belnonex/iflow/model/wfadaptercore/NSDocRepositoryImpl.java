package com.belnonex.iflow.model.wfadaptercore;

import com.belnonex.iflow.model.util.DMSException;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.wfadapter.DocType;
import com.belnonex.iflow.model.wfadapter.Document;
import com.belnonex.iflow.model.workflow.DMS;

import java.io.File;

import netscape.security.ForbiddenTargetException;
import netscape.security.PrivilegeManager;

/*
 * Netscape variant of the doc repository: each operation enables the needed
 * browser privileges before delegating to DocRepositoryImpl.
 */
public class NSDocRepositoryImpl extends DocRepositoryImpl {
	/**
	 * Enables no privileges; each method below still enables its own before delegating.
	 */
	public NSDocRepositoryImpl() {
		super();
	}

	/*
	 * CONSTRUCTOR : enables property write and file access, then creates the repository object
	 * @param dms the document management system
	 */
	public NSDocRepositoryImpl(DMS dms) throws ModelInternalException {
		// PrivilegeManager privileges last only until the enabling method returns, so the ones
		// enabled here do not carry over to later calls. That is why every method below enables
		// its own again.
		try {
	     		 PrivilegeManager.enablePrivilege("UniversalPropertyWrite");
		 PrivilegeManager.enablePrivilege("UniversalFileAccess");
		} catch (ForbiddenTargetException e) {
		  Log.println(0, "NSDocRepositoryImpl.<constructor>: "+e);
		  // A refused privilege is reported as 18424 and any other failure while enabling as
		  // 18350. In both cases the repository object is not created.
		  throw new ModelInternalException(18424, e);
		} catch (Exception e) {
		  ModelInternalException mie = new ModelInternalException(18350, e);
		  Log.println(0, "NSDocRepositoryImpl.<constructor>: "+mie);
		  throw mie;
		}
		// Called from this same frame after both privileges are enabled, so it runs with them in
		// effect.
		createDocRepositoryObj(dms);
	}

	/*
	 * CONSTRUCTOR
	 * @param dms 		the document management system
	 * @param localRoot 	local root directory
	 */
	public NSDocRepositoryImpl(DMS dms, String localRoot) throws ModelInternalException {
		// Unlike the single-argument constructor, this one enables no privileges before the
		// superclass builds the repository.
		super(dms, localRoot);
	}

	/**
	 * View the doc with the given path.
	 * @param pathname the path of the doc to view
	 * @param lock lock flag passed on to the repository
	 */
	public void viewDoc(String pathname, boolean lock) throws DMSException, ModelInternalException {
		Log.println(2, "NSDocRepositoryImpl.viewDoc");
		try {
			PrivilegeManager.enablePrivilege("UniversalFileAccess");
			// This is the only method here that requests UniversalExecAccess, in addition to file
			// access.
			PrivilegeManager.enablePrivilege("UniversalExecAccess");
		} catch (ForbiddenTargetException e) {
			Log.println(0, "NSDocRepositoryImpl.viewDoc: "+e);
			throw new ModelInternalException(18424, e);
		} catch (Exception e) {
            ModelInternalException mie = new ModelInternalException(18350, e);
            Log.println(0, "NSDocRepositoryImpl.viewDoc: "+mie);
            throw mie;
		}
		// Reached only when every enable call succeeded. Because super runs inside this frame, the
		// privileges hold for the whole call.
		super.viewDoc(pathname, lock);
	}

	/**
	 * Check a doc in.
	 * @param doc the doc to check in
	 */
	public void checkIn(Document doc) throws DMSException, ModelInternalException {
		Log.println(2, "NSDocRepositoryImpl.checkIn");
		try {
			PrivilegeManager.enablePrivilege("UniversalFileAccess");			
			// The check-in methods also enable UniversalConnect, which no other method here
			// requests.
			PrivilegeManager.enablePrivilege("UniversalConnect");			
		} catch (ForbiddenTargetException e) {
			Log.println(0, "NSDocRepositoryImpl.checkIn: "+e);
			throw new ModelInternalException(18424, e);
		} catch (Exception e) {
            ModelInternalException mie = new ModelInternalException(18350, e);
            Log.println(0, "NSDocRepositoryImpl.checkIn: "+mie);
            throw mie;
		}
		super.checkIn(doc);
	}

	/**
	 * Check a new doc in.
	 * @param path the path of the doc to check in
	 * @param contents the content of the doc
	 * @param overwrite whether an existing doc may be overwritten
	 */
	public void checkInNew(String path, byte[] contents, boolean overwrite) throws DMSException, ModelInternalException {
		Log.println(2, "NSDocRepositoryImpl.checkInNew");
		try {
			PrivilegeManager.enablePrivilege("UniversalFileAccess");			
			PrivilegeManager.enablePrivilege("UniversalConnect");			
		} catch (ForbiddenTargetException e) {
			Log.println(0, "NSDocRepositoryImpl.checkInNew: "+e);
			throw new ModelInternalException(18424, e);
		} catch (Exception e) {
			ModelInternalException mie = new ModelInternalException(18350, e);
			Log.println(0, "NSDocRepositoryImpl.checkInNew: "+mie);
			throw mie;
		}
	    
		super.checkInNew(path, contents, overwrite);
	}
	
	/**
	 * Check a new doc in.
	 * @param path the path of the doc to check in
	 * @param localFile the local file to check in
	 * @param overwrite whether an existing doc may be overwritten
	 */
	public void checkInNew(String path, String localFile, boolean overwrite) throws DMSException, ModelInternalException {
		Log.println(2, "NSDocRepositoryImpl.checkInNew");
		try {
			PrivilegeManager.enablePrivilege("UniversalFileAccess");			
			PrivilegeManager.enablePrivilege("UniversalConnect");			
		} catch (ForbiddenTargetException e) {
			Log.println(0, "NSDocRepositoryImpl.checkInNew: "+e);
			throw new ModelInternalException(18424, e);
		} catch (Exception e) {
            ModelInternalException mie = new ModelInternalException(18350, e);
            Log.println(0, "NSDocRepositoryImpl.checkInNew: "+mie);
            throw mie;
		}
	    
		super.checkInNew(path, localFile, overwrite);
	}

	/**
	 * Like the doc-type and lookup methods that follow, this needs only UniversalFileAccess.
	 */
	public void removeDocType(String name) throws ModelInternalException {
		Log.println(2, "NSDocRepositoryImpl.removeDocType");
		try {
			PrivilegeManager.enablePrivilege("UniversalFileAccess");			
		} catch (ForbiddenTargetException e) {
			Log.println(0, "NSDocRepositoryImpl.removeDocType: "+e);
			throw new ModelInternalException(18424, e);
		} catch (Exception e) {
            ModelInternalException mie = new ModelInternalException(18350, e);
            Log.println(0, "NSDocRepositoryImpl.removeDocType: "+mie);
            throw mie;
		}
	    
		super.removeDocType(name);
	}

	/**
	 * If the privilege cannot be enabled, this throws instead of returning false.
	 */
	public boolean hasType(String _type) throws ModelInternalException {
		Log.println(2, "NSDocRepositoryImpl.hasType");
		try {
			PrivilegeManager.enablePrivilege("UniversalFileAccess");			
		} catch (ForbiddenTargetException e) {
			Log.println(0, "NSDocRepositoryImpl.hasType: "+e);
			throw new ModelInternalException(18424, e);
		} catch (Exception e) {
            ModelInternalException mie = new ModelInternalException(18350, e);
            Log.println(0, "NSDocRepositoryImpl.hasType: "+mie);
            throw mie;
		}
	    
		return super.hasType(_type);
	}

	/*
	 * Add a doc type to the list
	 * @param name 	type name
	 * @param extList 	document extensions
	 * @param program 	program to execute
	 */
	public void addDocType(String name, String extList, String program) throws ModelInternalException {
		Log.println(2, "NSDocRepositoryImpl.addDocType");
		try {
			PrivilegeManager.enablePrivilege("UniversalFileAccess");			
		} catch (ForbiddenTargetException e) {
			Log.println(0, "NSDocRepositoryImpl.addDocType: "+e);
			throw new ModelInternalException(18424, e);
		} catch (Exception e) {
            ModelInternalException mie = new ModelInternalException(18350, e);
            Log.println(0, "NSDocRepositoryImpl.addDocType: "+mie);
            throw mie;
		}
	    
		super.addDocType(name, extList, program);
	}

	public String pathToLocalHostFormat(String path) throws ModelInternalException {
		Log.println(2, "NSDocRepositoryImpl.pathToLocalHostFormat");
		try {
			PrivilegeManager.enablePrivilege("UniversalFileAccess");			
		} catch (ForbiddenTargetException e) {
			Log.println(0, "NSDocRepositoryImpl.pathToLocalHostFormat: "+e);
			throw new ModelInternalException(18424, e);
		} catch (Exception e) {
                ModelInternalException mie = new ModelInternalException(18350, e);
                Log.println(0, "NSDocRepositoryImpl.pathToLocalHostFormat: "+mie);
                throw mie;
		}
	    
		return super.pathToLocalHostFormat(path);
	}

	/*
	 * Get all the known doc types
	 */
	public DocType[] getDocTypes()  throws ModelInternalException {
        	Log.println(2, "NSDocRepositoryImpl.getDocTypes");
		try {
			PrivilegeManager.enablePrivilege("UniversalFileAccess");			
		} catch (ForbiddenTargetException e) {
			Log.println(0, "NSDocRepositoryImpl.getDocTypes: "+e);
			throw new ModelInternalException(18424, e);
		} catch (Exception e) {
            ModelInternalException mie = new ModelInternalException(18350, e);
            Log.println(0, "NSDocRepositoryImpl.getDocTypes: "+mie);
            throw mie;
		}
	    
		return super.getDocTypes();
	}

	/*
	 * Get all locked docs
	 */
	public Document[] getLockedDocs()  throws ModelInternalException {
	       	Log.println(2, "NSDocRepositoryImpl.getLockedDocs");
		try {
            		PrivilegeManager.enablePrivilege("UniversalFileAccess");            
		} catch (ForbiddenTargetException e) {
        	    Log.println(0, "NSDocRepositoryImpl.getLockedDocs: "+e);
	            throw new ModelInternalException(18424, e);
        	} catch (Exception e) {
	            ModelInternalException mie = new ModelInternalException(18350, e);
	            Log.println(0, "NSDocRepositoryImpl.getLockedDocs: "+mie);
	            throw mie;
		}
	    
			return super.getLockedDocs();
	}

	/**
	 * Check a doc out.
	 * @param pathname the path of the doc to check out
	 * @param lock lock flag passed on to the repository
	 */
	public File checkOut(String pathname, boolean lock) throws DMSException, ModelInternalException {
        	// Needs only file access, unlike viewDoc, which also requests exec access.
        	Log.println(2, "NSDocRepositoryImpl.checkOut");
		try {
        	    PrivilegeManager.enablePrivilege("UniversalFileAccess");
        	} catch (ForbiddenTargetException e) {
        	    Log.println(0, "NSDocRepositoryImpl.checkOut: "+e);
        	    throw new ModelInternalException(18424, e);
        	} catch (Exception e) {
			ModelInternalException mie = new ModelInternalException(18350, e);
			Log.println(0, "NSDocRepositoryImpl.checkOut: "+mie);
			throw mie;
		}
	    
		return super.checkOut(pathname, lock);
	}
}
