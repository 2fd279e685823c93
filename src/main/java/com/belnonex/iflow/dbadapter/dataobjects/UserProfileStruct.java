/*
 * Holds a named user profile made of an array of profile elements. toString gives a readable form,
 * and equals compares the name first and then the array element by element.
 */
package com.belnonex.iflow.dbadapter.dataobjects;

import java.io.Serializable;

/**
 * This class represents a user profile for a database user.
 * @api public
 */
public final class UserProfileStruct implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /** The name of the user profile. */
    public String userProfileId;
    
    /** The elements of the user profile. */
    public ProfileElementStruct[] profile;

    @Override
    public String toString() {
        StringBuffer _ret = new StringBuffer("class com.belnonex.iflow.dbadapter.dataobjects.UserProfileStruct {");
        _ret.append("java.lang.String userProfileId=").append((userProfileId != null) ? "\"" + userProfileId + '"' : null).append(",\n");
        _ret.append("com.belnonex.iflow.dbadapter.dataobjects.ProfileElementStruct[] profile=");
        _ret.append("{");
        // A null array prints as {null}; otherwise each element is rendered by its own toString,
        // separated by commas.
        if(profile != null) {
	    	for(int i=0;i<profile.length;i++) {
	    		_ret.append(profile[i]);
	    		if( i <profile.length-1) _ret.append(",");
	    	}
        }
        else _ret.append(profile);
    	_ret.append("}");
        _ret.append("\n");
        _ret.append("}");
        return _ret.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (o instanceof UserProfileStruct) {
            UserProfileStruct obj = (UserProfileStruct) o;
            boolean res = true;
            res = ((userProfileId == obj.userProfileId) || (userProfileId != null && obj.userProfileId != null && userProfileId.equals(obj.userProfileId)));
            if(!res) return res;
            // The same reference, including both arrays being null, ends the check as equal. Past
            // this point a null on either side makes res false, which also stops the loop before
            // it reads profile.length.
            if(profile == obj.profile) return true;
            res = (profile != null && obj.profile != null && profile.length == obj.profile.length);
            // Elements match when both are null or when their equals says so; two empty arrays are
            // equal.
            for(int i=0;res && i<profile.length;i++) res = ( (profile[i] == obj.profile[i]) ||(profile[i] != null && obj.profile[i] != null && profile[i].equals(obj.profile[i])));
            return res;
        }
        return false;
    }
}
