/*
 * Translates search-field enumeration values into database field names for each workflow element
 * type, and maps element types to DbObjectTypeEnum values. Six static hashtables hold the
 * field-name tables, and all are filled by loadEnumToFieldNameMappings. getFieldName reads these
 * tables, so the load method must run first; until then, every table-backed case hits a null
 * Hashtable and throws NullPointerException. Every unknown element type, and every field enum that
 * has no entry in its table, is logged at level 0 and then raised as ServerOperationFailed.
 */
package com.belnonex.iflow.server.impl.serverimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum;
import com.belnonex.iflow.server.dataobjects.ActivityInstanceFieldsEnum;
import com.belnonex.iflow.server.dataobjects.ArchivedProcessDefinitionFieldsEnum;
import com.belnonex.iflow.server.dataobjects.ArchivedProcessInstanceFieldsEnum;
import com.belnonex.iflow.server.dataobjects.ListFieldsEnum;
import com.belnonex.iflow.server.dataobjects.ProcessDefinitionFieldsEnum;
import com.belnonex.iflow.server.dataobjects.ProcessInstanceFieldsEnum;
import com.belnonex.iflow.server.dataobjects.TWFElementTypeEnum;
import com.belnonex.iflow.server.dataobjects.WorkItemFieldsEnum;
import com.belnonex.iflow.server.impl.common.ServerEnvServices;

import java.util.Hashtable;

/**
 * A façade with static methods to provide the relevant mappings from the Enumeration values defined
 * in the IDL for property searches to the DB field names.
 */
public class IdlEnumToDBFieldName
{
	/** mapping for Process Definition properties **/
	private static Hashtable processDefinitionMappings;
	/** mapping for Process Instance properties **/
	private static Hashtable processInstanceMappings;
	/** mapping for Activity Instance properties **/
	private static Hashtable activityInstanceMappings;
	/** mapping for Work Item properties **/
	private static Hashtable workItemMappings;
	/** mapping for Archived Process Definition properties **/
	private static Hashtable archivedProcessDefinitionMappings;
	/** mapping for Archived Process Instance properties **/
	private static Hashtable archivedProcessInstanceMappings;
	
	/**
	 * Shared by both lookup methods to log each failure at level 0 before its exception is thrown.
	 */
	private static DebugLog dLog = new DebugLog("IdlEnumToDBFieldName");

	/**
	 * return the field name to the given element type.
	 * 
	 * @param elementType the element type whose field mappings are used
	 * @param fieldEnum the field enumeration value
	 * @return the DB field name
	 * @throws ServerOperationFailed if the element type or field is not recognised
	 */
	public static String getFieldName( TWFElementTypeEnum elementType, int fieldEnum ) throws ServerOperationFailed
	{
		// Stays null when the converted enum value has no entry in the chosen table; the check
		// after the switch turns this into an error.
		String name = null;
		// The switch uses the numeric value of the element type: 0 to 3 and 7 to 9 are handled,
		// and any other value goes to default. Each table case turns the int into the matching
		// enum class through from_int and looks that object up. For example, value 1 with the int
		// of ProcessInstanceFieldsEnum.PifState yields "state". The tables are keyed by enum
		// objects, so a hit needs from_int to return an object equal to the constant stored at
		// load time.
		switch (elementType.value())
		{
			case 0: // process definition
				name = (String)processDefinitionMappings.get( ProcessDefinitionFieldsEnum.from_int( fieldEnum ) );
				break;
			case 1: // process instance
				name = (String)processInstanceMappings.get( ProcessInstanceFieldsEnum.from_int( fieldEnum ) );
				break;
			case 2: // activity instance
				name = (String)activityInstanceMappings.get( ActivityInstanceFieldsEnum.from_int( fieldEnum ) );
				break;
			case 3: // work item
				name = (String)workItemMappings.get( WorkItemFieldsEnum.from_int( fieldEnum ) );
				break;
			case 7: // archived process definition
				name = (String)archivedProcessDefinitionMappings.get( ArchivedProcessDefinitionFieldsEnum.from_int( fieldEnum ) );
				break;
			case 8: // archived process instance
				name = (String)archivedProcessInstanceMappings.get( ArchivedProcessInstanceFieldsEnum.from_int( fieldEnum ) );
				break;
			// Free search results bypass the tables entirely, so this case works even before
			// loading. The name is whatever ListFieldsEnum's toString gives, and it is not
			// null-checked.
			case 9: // free search result
			    return ListFieldsEnum.from_int(fieldEnum).toString();
			default:
				// Uses the same code 10042 as an unmapped field, but the message reports the field
				// number rather than the unrecognised element type.
				ServerOperationFailed sof = new ServerOperationFailed( 10042, "i-Flow cannot locate requested field type for enumeration: " + fieldEnum );
				dLog.prn( 0, "getFieldName: " + sof.getMessage() );
				throw sof;
		}
		// Hashtable.get returns null for a missing key. That happens, for example, when a process
		// definition field is not among the thirteen keys put at load time.
		if (name == null)
		{
			ServerOperationFailed sof = new ServerOperationFailed( 10042, "Requested field type is invalid" );
			dLog.prn( 0, "getFieldName: " + sof.getMessage() );
			throw sof;
		}
		return name;
	}

	/**
	 * Assigned from the argument of loadEnumToFieldNameMappings.
	 */
	private static ServerEnvServices svcs;

	/**
	 *  Load into hashtables the field mappings.
	 **/
	public static void loadEnumToFieldNameMappings(ServerEnvServices svc)
	{
	    // Each call builds new tables and reassigns the static references, so a later call
	    // replaces the earlier mappings rather than adding to them.
	    svcs = svc;
		processDefinitionMappings = new Hashtable();
		// Several values repeat across tables, such as "label", "state" and "title", so the
		// element type alone decides which table, and therefore which object's field, a name
		// refers to.
		processDefinitionMappings.put( ProcessDefinitionFieldsEnum.PdfId, new String( "processDefinitionId" ) );
		processDefinitionMappings.put( ProcessDefinitionFieldsEnum.ProcessTypeId, new String( "processTypeId" ) );
		processDefinitionMappings.put( ProcessDefinitionFieldsEnum.PdfLabel, new String( "label" ) );
		processDefinitionMappings.put( ProcessDefinitionFieldsEnum.InitScript, new String( "initScript" ) );
		processDefinitionMappings.put( ProcessDefinitionFieldsEnum.CommitScript, new String( "commitScript" ) );
		processDefinitionMappings.put( ProcessDefinitionFieldsEnum.ProcessOwnerScript, new String( "processOwnerScript" ) );
		processDefinitionMappings.put( ProcessDefinitionFieldsEnum.Owner, new String( "owner" ) );
		processDefinitionMappings.put( ProcessDefinitionFieldsEnum.PdfTitle, new String( "title" ) );
		processDefinitionMappings.put( ProcessDefinitionFieldsEnum.PdfDescription, new String( "description" ) );
		processDefinitionMappings.put( ProcessDefinitionFieldsEnum.TemplateIdentifier, new String( "templateIdentifier" ) );
		processDefinitionMappings.put( ProcessDefinitionFieldsEnum.PdfState, new String( "state" ) );
		processDefinitionMappings.put( ProcessDefinitionFieldsEnum.MajorVersion, new String( "majorVersion" ) );
		processDefinitionMappings.put( ProcessDefinitionFieldsEnum.MinorVersion, new String( "minorVersion" ) );

		processInstanceMappings = new Hashtable();
		// Ten process instance fields are mapped; PifAttachments is the only one with no
		// counterpart in the process definition table.
		processInstanceMappings.put( ProcessInstanceFieldsEnum.PifId, new String( "processInstanceId" ) );
		processInstanceMappings.put( ProcessInstanceFieldsEnum.ParentId, new String( "parentId" ) );
		processInstanceMappings.put( ProcessInstanceFieldsEnum.PifState, new String( "state" ) );
		processInstanceMappings.put( ProcessInstanceFieldsEnum.Initiator, new String( "initiator" ) );
		processInstanceMappings.put( ProcessInstanceFieldsEnum.PifPriority, new String( "priority" ) );
		processInstanceMappings.put( ProcessInstanceFieldsEnum.PifCreatedTime, new String( "createdTime" ) );
		processInstanceMappings.put( ProcessInstanceFieldsEnum.PifLabel, new String( "label" ) );
		processInstanceMappings.put( ProcessInstanceFieldsEnum.PifTitle, new String( "title" ) );
		processInstanceMappings.put( ProcessInstanceFieldsEnum.PifDescription, new String( "description" ) );
        processInstanceMappings.put( ProcessInstanceFieldsEnum.PifAttachments, new String( "attachments" ) );
        
		activityInstanceMappings = new Hashtable();
		// Six activity instance fields are mapped; any other activity field value makes
		// getFieldName throw the "invalid" error.
		activityInstanceMappings.put( ActivityInstanceFieldsEnum.AifId, new String( "activityInstanceId" ) );
		activityInstanceMappings.put( ActivityInstanceFieldsEnum.AifProcessInstanceId, new String( "processInstanceId" ) );
		activityInstanceMappings.put( ActivityInstanceFieldsEnum.ActivityDefinitionId, new String( "activityDefinitionId" ) );
		activityInstanceMappings.put( ActivityInstanceFieldsEnum.AifState, new String( "state" ) );
		activityInstanceMappings.put( ActivityInstanceFieldsEnum.PrivateData, new String( "privateData" ) );
		activityInstanceMappings.put( ActivityInstanceFieldsEnum.SubProcessInstanceId, new String( "subProcessInstanceId" ) );
		
		workItemMappings = new Hashtable();
		// Work items map twelve fields, including labels and titles of the owning process instance
		// and definition, so a work item search can be filtered on those values.
		workItemMappings.put( WorkItemFieldsEnum.ActivityInstanceId, new String( "activityInstanceId" ) );
		workItemMappings.put( WorkItemFieldsEnum.Responsible, new String( "responsible" ) );
		workItemMappings.put( WorkItemFieldsEnum.WifState, new String( "state" ) );
		workItemMappings.put( WorkItemFieldsEnum.WifCreatedTime, new String( "createdTime" ) );
		workItemMappings.put( WorkItemFieldsEnum.WifPriority, new String( "priority" ) );
		workItemMappings.put( WorkItemFieldsEnum.WifLabel, new String( "label" ) );
		workItemMappings.put( WorkItemFieldsEnum.WifProcessInstanceId, new String( "processInstanceId" ) );
		workItemMappings.put( WorkItemFieldsEnum.WorkItemId, new String( "workItemId" ) );
		workItemMappings.put( WorkItemFieldsEnum.ProcessInstanceLabel, new String( "processInstanceLabel" ) );
		workItemMappings.put( WorkItemFieldsEnum.ProcessDefinitionLabel, new String( "processDefinitionLabel" ) );
		workItemMappings.put( WorkItemFieldsEnum.ProcessInstanceTitle, new String( "processInstanceTitle" ) );
		workItemMappings.put( WorkItemFieldsEnum.TemplateIdentifier, new String( "templateIdentifier" ) );
		
		archivedProcessDefinitionMappings = new Hashtable();
		// Both archived tables call the key field "id", rather than the type-specific names used
		// by the live tables.
		archivedProcessDefinitionMappings.put( ArchivedProcessDefinitionFieldsEnum.ApdfId, new String( "id" ) );
		archivedProcessDefinitionMappings.put( ArchivedProcessDefinitionFieldsEnum.ApdfLabel, new String( "label" ) );
		
		archivedProcessInstanceMappings = new Hashtable();
		archivedProcessInstanceMappings.put( ArchivedProcessInstanceFieldsEnum.ApifId, new String( "id" ) );
		archivedProcessInstanceMappings.put( ArchivedProcessInstanceFieldsEnum.ApifLabel, new String( "label" ) );
		archivedProcessInstanceMappings.put( ArchivedProcessInstanceFieldsEnum.ProcessDefinitionId, new String( "processDefinitionId" ) );
		archivedProcessInstanceMappings.put( ArchivedProcessInstanceFieldsEnum.TimeCreated, new String( "timeCreated" ) );
		archivedProcessInstanceMappings.put( ArchivedProcessInstanceFieldsEnum.TimeCompleted, new String( "timeCompleted" ) );
	}

	
	/**
	 * Utility to get DBObjectType enum for given TWFElementType.
	 * @param twfElementType
	 * @return a DBObjectType from the given TWFElementType
	 * @throws ServerOperationFailed if the twfElementType is unrecognised
	 */
	public static DbObjectTypeEnum getDBObjectTypeEnum(TWFElementTypeEnum twfElementType) throws ServerOperationFailed
	{
		// This uses the same numeric element-type values as getFieldName, except 9. A free search
		// result has no database object type, so it falls to default even though getFieldName
		// accepts it. The order of the cases has no effect.
		switch (twfElementType.value())
		{
		case 0: // process definition
			return DbObjectTypeEnum.ProcessDefinition;
		case 1: // process instance
			return DbObjectTypeEnum.ProcessInstance;
		case 2: // activity instance
			return DbObjectTypeEnum.ActivityInstance;
		case 7: // archived process definition
			return DbObjectTypeEnum.ArchivedProcessDefinition;
		case 8: // archived process instance
			return DbObjectTypeEnum.ArchivedProcessInstance;
		case 3: // work item
			return DbObjectTypeEnum.WorkItem;
		default:
            // Code 10434 separates this failure from the 10042 failures raised by getFieldName.
            ServerOperationFailed sof = new ServerOperationFailed(10434,
                                                                  "Database object type is not recognized."  );
            dLog.prn( 0, "getDBObjectTypeEnum: " + sof.getMessage() );
            throw sof;
		}
	}

	
}
