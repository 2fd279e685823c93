package com.belnonex.iflow.gui.util;

import com.belnonex.iflow.model.util.Log;

/**
 * utility class to handle the query string for command line passing to the applet
 *
 */
 public class QueryString
{
	/**
	 * Query String in the format of:
	 * 
	 *  ?	= Separation char for the query string [? begin token]
	 *  &	= Separation char for the parameter (varied name value)
	 *  =	= Separation char for the parameter (variable name value)
	 *  ?[namingContext]=[]&[server]=[]&[clientId]=[]&[processId]=[]&[activityId]=[]&[workItemId]=[]&[assignee]=
	 *  
	 * Example:	 ?namingContext=xxxx&server=yyyy&clientId=zzzz&processId=abcd&workItemId=
	 */
    private static final String NAMING_CONTEXT = "namingContext";
    private static final String SERVER = "server";
    private static final String CLIENT_ID = "clientId";
    private static final String PROCESS_ID = "processId";
    private static final String ACTIVITY_ID = "activityId";
    private static final String WORKITEM_ID = "workItemId";
    private static final String ASSIGNEE = "assignee";
    
    private String queryString;
    private String namingContext;
    private String server;
    private String clientId;
    private String processId;
    private String activityId;
    private String assignee;
    private String workItemId;
    
    /**
	 * set the query string, all the parameters for the admin tool will be extracted
	 * from here.
	 * 
     * @param query_string
     */
    public void setQueryString(String query_string) {
        Log.println(3, "QueryString.setQueryString() = " + query_string);
        // Stored before parsing because parsing reads this field, not its argument.
        queryString = query_string;
        parseQueryString(query_string);
    }
    /**
     * @return the query string
     */
    public String getQueryString() {
    	// Rebuilt from the fields on every call, so setter changes show up and the string given to
    	// setQueryString is replaced.
    	buildQueryString();
        Log.println(3, "QueryString.getQueryString() = " + queryString);
        return queryString;
    }
    /**
     * Create the query string for Java <--> Administration Interface
     * "?namingContext=%1&server=%2&clientId=%3&processId=%4&activityId=%5&workItemId=%6&assignee=%7\n"
     */
    private void buildQueryString() {
        // Fields are joined in this fixed order and are not encoded. A null field is written as
        // the text "null". Example: with only namingContext set to "nc" the result is
        // "?namingContext=nc&server=null&..." through "&assignee=null", then a newline.
        queryString = "?" + NAMING_CONTEXT + "=" + namingContext + "&" + SERVER +
                "=" + server + "&" + CLIENT_ID + "=" + clientId + "&" + PROCESS_ID + "=" + processId + "&"
				+ ACTIVITY_ID + "=" + activityId + "&" + WORKITEM_ID + "=" + workItemId + "&" + 
                ASSIGNEE + "=" + assignee +"\n";
    }
    /**
     * set each field of parameter for the admin tool
     * @param _string
     */
    private void parseQueryString(String _string) {
    	namingContext = parsing(NAMING_CONTEXT);
    	server = parsing(SERVER);
    	clientId = parsing(CLIENT_ID);
    	processId = parsing(PROCESS_ID);
    	workItemId = parsing(WORKITEM_ID);

    	activityId = parsing(ACTIVITY_ID);
    	assignee = parsing(ASSIGNEE);
        }
    /**
     * @param _type
     * @return specific parameter
     */
    public String parsing(String _type) {
    	
    	// Precondition: queryString is set. After reset() it is null and indexOf throws
    	// NullPointerException.
    	int _index1 = queryString.indexOf(_type + "=");
    	int _index2 = -1;
    	
    	// Returns null when the key is absent and "" when the key has no value. Example: in
    	// "?a=1&workItemId=&b=2", parsing("workItemId") gives "".
    	if (_index1 != -1) {
    		_index1 = _index1 + _type.length() + 1;
    		_index2 = queryString.indexOf("&", _index1);
    		// With no following '&' the value runs to the end of the string, including any
    		// trailing newline.
    		if (_index2 != -1)
    			return queryString.substring(_index1, _index2);
    		
    		else
    			return queryString.substring(_index1);
    	}
    	else
    		return null;

    }
    /**
     * @return the namingContext
     */
    public String getNamingContext() {
        Log.println(3, "QueryString.getNamingContext() = " + namingContext);
        return namingContext;
    }
    /**
     * @param naming_context
     */
    public void setNamingContext(String naming_context) {
        Log.println(3, "QueryString.setNamingContext() = " + naming_context);
        namingContext = naming_context;
    }
    /**
     * @return the server
     */
    public String getServer() {
        Log.println(3, "QueryString.getServer() = " + server);
        return server;
    }
    /**
     * @param _server
     */
    public void setServer(String _server) {
        Log.println(3, "QueryString.setServer() = " + _server);
        server = _server;
    }
	/**
	 * @return  clientId
	 */
	public String getClientId() {
		Log.println(3, "QueryString.getClientId() = " + clientId);
		return clientId;
	}
	/**
	 * @param client_id
	 */
	public void setClientId(String client_id) {
		Log.println(3, "QueryString.setClientId() = " + client_id);
		clientId = client_id;
	}
	/**
     * @return the processId
     */
    public String getProcessId() {
        Log.println(3, "QueryString.getProcessId() = " + processId);
        return processId;
    }
    /**
     * @param process_id
     */
    public void setProcessId(String process_id) {
        Log.println(3, "QueryString.setProcessId() = " + process_id);
        processId = process_id;
    }
	/**
	 * @return  activityId
	 */
	public String getActivityId() {
		Log.println(3, "QueryString.getActivityId() = " + activityId);
		return activityId;
	}
	/**
	 * @param activity_id
	 */
	public void setActivityId(String activity_id) {
		Log.println(3, "QueryString.setActivityId() = " + activity_id);
		activityId = activity_id;
	}
	/**
     * @return the workitem id
     */
    public String getWorkItemId() {
        Log.println(3, "QueryString.getWorkItemId() = " + workItemId);
        return workItemId;
    }
    /**
     * @param workitem_id
     */
    public void setWorkItemId(String workitem_id) {
        Log.println(3, "QueryString.setWorkItemId() = " + workitem_id);
        workItemId = workitem_id;
    }
	/**
	 * @return  assignee
	 */
	public String getAssignee() {
		Log.println(3, "QueryString.getAssignee() = " + assignee);
		return assignee;
	}
	/**
	 * @param _assignee
	 */
	public void setAssignee(String _assignee) {
		Log.println(3, "QueryString.setAssignee() = " + _assignee);
		assignee = _assignee;
	}
	/**
	 * reset
	 */
	public void reset() {
		// queryString is cleared too, so parsing must not be called until setQueryString runs
		// again.
		namingContext = null;
		server = null;
		clientId = null;
		processId = null;
		workItemId = null;
		
		activityId = null;
		assignee = null;
		queryString = null;
	}
}
