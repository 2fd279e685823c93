package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.workflow.PlanVersionHistoryElement;

/**
 * Plain holder for one plan version. Setters store any value without checks, and no method is
 * synchronized.
 */
public class PlanVersionHistoryElementImpl implements PlanVersionHistoryElement {

    /**
     * -1 marks an id that has not been set.
     */
    private long _Id = -1;
    /**
     * -1 marks a state that has not been set.
     */
    private int _state = -1;
    /**
     * Major and minor together default to version 1.0.
     */
    private int _majorVersion = 1;
    private int _minorVersion = 0;
    /**
     * Kept as a string, not as a major/minor pair, so its format is up to whoever sets it.
     */
    private String _parentVersion = null;
    private String _owner = null;
    /**
     * 0 stays until setCreationTime is called. The unit is whatever the caller supplies.
     */
    private long _creationTime = 0;
    private String _versionComment = null;

    /**
     * Specifies the unique identifier of the Process Definition.
     *
     * @return Returns a reference for the process.
     */

    public long getPlanId(){
        Log.println(2, "PlanVersionHistoryElementImpl.getPlanId");
        return _Id;
    }

    /**
     * Contains Major version number
     *
     * @return Returns an Integer
     */

    public int getMajorVersion(){
        Log.println(2, "PlanVersionHistoryElementImpl.getMajorVersion");
        return _majorVersion;
    }


    /**
     * Contains Minor version number
     *
     * @return Returns an Integer
     */

    public int getMinorVersion(){
        Log.println(2, "PlanVersionHistoryElementImpl.getMinorVersion");
        return _minorVersion;
    }


    /**
     * Contains string representation of the parent version of this plan
     * @return Returns a String
     */

    public String getParentVersion(){
        Log.println(2, "PlanVersionHistoryElementImpl.getParentVersion");
        return _parentVersion;
    }


    /**
     * Contains a comment describing the version of this plan
     * @return Returns a String
     */

    public String getVersionComment(){
        Log.println(2, "PlanVersionHistoryElementImpl.getVersionComment");
        return _versionComment;
    }


    /**
     * Contains the owner of this plan version
     *
     * @return Returns the owner name
     */

    public String getOwner(){

        Log.println(2, "PlanVersionHistoryElementImpl.getOwner");
        return _owner;
    }


    /**
     * Contains the Creation Time of this plan version
     *
     * @return Returns a long
     */

    public long getCreationTime(){
        Log.println(2, "PlanVersionHistoryElementImpl.getCreationTime");
        return _creationTime;
    }


    /**
     * Contains the state of this plan version
     *
     * @return Returns an Integer
     */

    public int getState(){
        Log.println(2, "PlanVersionHistoryElementImpl.getState");

        return _state;
    }

    /* Setters */

    /**
     * Set the unique identifier of the process definition of this version
     *
     * @param planId
     */
    public void setPlanId(long planId){
        Log.println(2, "PlanVersionHistoryElementImpl.setPlanId");
        // Not checked against -1, so a caller can reset the id to the unset marker.
        _Id = planId;
    }

    /**
     * Set the major version number
     *
     * @param majorVersion
     */

    public void setMajorVersion(int majorVersion){
        Log.println(2, "PlanVersionHistoryElementImpl.setMajorVersion");
        _majorVersion = majorVersion;
    }


    /**
     * Set the minor version number
     *
     * @param minorVersion
     */

    public void setMinorVersion(int minorVersion){
        Log.println(2, "PlanVersionHistoryElementImpl.setMinorVersion");
        _minorVersion = minorVersion;
    }

    /**
     * set the parent version of this process definition
     * @param parentVersion
     */

    public void setParentVersion(String parentVersion){
        Log.println(2, "PlanVersionHistoryElementImpl.setParentVersion");
        _parentVersion = parentVersion;
    }

    /**
     * set the description of the version of this plan
     *
     * @param versionComment
     */

    public void setVersionComment(String versionComment){
        Log.println(2, "PlanVersionHistoryElementImpl.setVersionComment");
        _versionComment = versionComment;
    }

    /**
     * set the owner for this plan version
     *
     * @param owner
     */

    public void setOwner(String owner){
        Log.println(2, "PlanVersionHistoryElementImpl.setOwner");
        _owner = owner;
    }

    /**
     * set the creation time of this plan version
     *
     * @param creationTime
     */

    public void setCreationTime(long creationTime){
        Log.println(2, "PlanVersionHistoryElementImpl.setCreationTime");
        _creationTime = creationTime;
    }

    /**
     * set the state of this plan version
     *
     * @param state
     */
    public void setState(int state){
        Log.println(2, "PlanVersionHistoryElementImpl.setState");
        _state = state;
    }
}
