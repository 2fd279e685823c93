package com.belnonex.iflow.model.wfadaptercore;

import com.belnonex.iflow.model.util.DMSException;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.wfadapter.DMSObject;
import com.belnonex.iflow.model.wfadapter.Folder;
import com.belnonex.iflow.model.workflow.DMS;
import com.belnonex.iflow.model.workflow.DMSEntityValue;

import java.util.Enumeration;
import java.util.Hashtable;

/**
*  <code>FolderImpl</code> implementation class to represent Folder.
* <p>
*  A folder holds its contents (<code>DocumentImpl</code> documents and <code>FolderImpl</code> subfolders).
*  The contents are loaded from the DMS when they are first requested.
*/

public class FolderImpl implements Folder {


    /**
     * The constant assigned to DMSEntityValue representing a file type.
     */
    static final int	DMSENTITYVALUE_FILE	= 0;

    /**
     * The constant assigned to DMSEntityValue representing a dir type.
     */
    static final int	DMSENTITYVALUE_DIR	= 1;

    /* Name of a folder. */
    private String	_name;

    /* Path of a folder within the DMS. */
    private String	_path;

    /* DMS object which created this folder.*/
    private DMS		_dms;

    /* Contents of this folder.*/
    private Hashtable	_contents;

	
    /**
     * Creates a <code>FolderImpl</code> instance with the passed path and DMS instance.
     * @param path	Path of the folder within the DMS.
     * @param dms		The DMS instance which holds the folder.
    */
	public FolderImpl(String path, DMS dms) {
    		// The path of a subfolder ends with a backslash, because entry paths are built by
    		// appending names to it.
    		_path = path;
    		_dms	= dms;
    		setName(_path);
	}

    /**
     * Creates a <code>FolderImpl</code> instance with the passed path, entries of the foder and DMS instance.
     * @param path	Path of the folder within the DMS.
    * @param objNames	The names of the entries which are contained in the folder.
    * @param objTypes	The types of the entries which are contained in the folder (DMSENTITYVALUE_FILE or DMSENTITYVALUE_DIR).
    * @param dms		The DMS instance which holds the folder.
    * @exception	ModelInternalException
     */
	public FolderImpl (String path, String objNames[], int objTypes[], DMS dms) throws ModelInternalException{
    		// The contents are stored here, so getContents will not query the DMS for this folder.
    		this(path, dms);
    		setContents(objNames, objTypes);
	}


    /**
     * Returns the type of this entry.
     * @return	The type of this entry (DMSENTITYVALUE_DIR).
    */
	public int getType() {
		Log.println(2,"FolderImpl.getType");
    		return DMSENTITYVALUE_DIR;
	}

    /**
     * Returns the name of the folder.
     * @return	The name of the dir.
    */
	public String getName() {
		Log.println(2,"FolderImpl.getName");
		return _name;
	}


	synchronized void setName(String folderPath){
    // The name is the text after the last backslash, so docs\reports gives reports. A path ending
    // in a backslash leaves an empty tail, so the whole path is kept. With no backslash,
    // lastIndexOf returns -1 and the whole path is used.
    int index = folderPath.lastIndexOf("\\");
		String folderName = folderPath.substring(index+1);
		if (folderName.equals(""))
			_name= folderPath;
		else
    			_name = folderName;
	}

    /**
     * Returns the location of the folder within the DMS.
     * @return	The path of this entry.
    */
	public String getPath() {
		Log.println(2,"FolderImpl.getPath");
		return _path;
	}

    /**
     * Returns a simple representation of this entry - its name.
     * @return	a simple string representation of this folder.
    */
	public String toString() {
		Log.println(2,"FolderImpl.toString");
		return _name;
	}

    /**
     * Retrieve an entry in the folder by name.
     * @exception ModelInternalException modeling toolkit specific checked exceptions ( Nested exception)
     * @param name	The name of the entry to be retrieved.
     * @return the entry found.
    */
	public DMSObject getEntry(String name) throws ModelInternalException{
		Log.println(2,"FolderImpl.getEntry");
		Object objNode = null;
		// Keys match by containment, not equality, so "a" matches "data.txt". A key equal to the
		// name wins; otherwise, when several keys match, the last one enumerated wins.
		if (_contents == null)
			getContents();
		Enumeration enumKeys = (_contents == null) ? new Hashtable().keys() : _contents.keys();
		while (enumKeys.hasMoreElements()) {
			Object objKeys = enumKeys.nextElement();
			String sObjKeys = (String)objKeys;
			if (sObjKeys.indexOf(name) > -1 && !name.equals(objNode))
				objNode = objKeys;
		}

		Object objValue = (objNode == null) ? null : _contents.get(objNode);
		if (objValue == null) {
			ModelInternalException sof=
                                 new ModelInternalException(18438,name);
                        Log.println(0,"FolderImpl.getEntry: "+sof);
			throw sof;
		} else
			return (DMSObject)objValue;
	}
    /**
     * Returns the content of the folder.
     * @exception		ModelInternalException
     * @return 	Array of entries of the folder.
    */
	public DMSObject[] getContents() throws ModelInternalException{
		Log.println(2,"FolderImpl.getContents");
		// Contents are loaded once. After a DMSException an empty array is returned, and if
		// nothing was stored yet the next call asks the DMS again.
		if (_contents == null){
			if (_path==""){
				try{
					// For the root, the user's folder contents are merged into the same table, so
					// a user entry replaces a root entry with the same name.
					DMSEntityValue dmsValue=_dms.getRootFolderContents(false);
					setContents(dmsValue.getNames(),dmsValue.getTypes());
					if (_dms.getUser()!=null)
						dmsValue=_dms.getUserFolderContents(_dms.getUser());
					else
						dmsValue=null;
					if (dmsValue!=null)
						setContents(dmsValue.getNames(),dmsValue.getTypes());
				}catch(DMSException dmsx){
					return new DMSObject[0];
				}
			}else{
				try{
					DMSEntityValue dmsValue=_dms.getFolderContents(_path);
					setContents(dmsValue.getNames(),dmsValue.getTypes());
				}catch(DMSException dmsx){
					return new DMSObject[0];
				}
			}
		}

    		// The array order follows Hashtable enumeration, not the order the DMS returned.
    		int cnt = _contents.size();
    		DMSObject contents[] = new DMSObject[cnt];
    		Enumeration e = _contents.elements();
    		for(int i=0; i<cnt; i++) {
    			DMSObject sofDMSObj = (DMSObject)e.nextElement();
			contents[i] = sofDMSObj;
		}

      return contents;
	}

    /* Set the contents of this directory.
     * @param objNames	 The names of the entries which are contained in the folder.
     * @param objTypes	The types of the entries which are contained in the folder
				(DMSENTITYVALUE_FILE or DMSENTITYVALUE_DIR)
     */

	private synchronized void setContents(String objNames[], int objTypes[]) throws ModelInternalException{
		Log.println(2,"FolderImpl.setContents");
		// objTypes must have at least as many elements as objNames. Any type other than
		// DMSENTITYVALUE_FILE becomes a folder.
		int cnt = objNames.length;
		DMSObject docSofImpl;
		if(_contents == null)
      			_contents = new Hashtable();
		for(int i=0; i<cnt; i++) {
			// "." and ".." are skipped so a folder never lists itself or its parent.
			if (!(objNames[i].equals(".")||objNames[i].equals(".."))){
				String entryPath=_path+objNames[i];
				if (objTypes[i] == DMSENTITYVALUE_FILE){
					DocumentImpl fileSofImpl = new DocumentImpl(entryPath,_dms);
					docSofImpl =fileSofImpl;
				}else{
					// The child path gets a trailing backslash so its own entries append cleanly.
					// setName then uses the path without it, so the name is the last component.
					FolderImpl dirSofImpl = new FolderImpl(entryPath+"\\",_dms);
					dirSofImpl.setName(entryPath);
					docSofImpl = dirSofImpl;
				}
				// A repeated name replaces the earlier entry.
				_contents.put(objNames[i], docSofImpl);
			}
		}
	}

}
