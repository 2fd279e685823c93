/*
 * Converts workflow process definitions between ProcessDefinitionStruct objects and XPDL 1.0
 * package XML, in both directions. convertToXPDL gathers the root plan and, recursively, every
 * plan its sub-process activities name. It builds one WorkflowProcess per plan, puts engine data
 * such as scripts, Java action sets, timers, triggers, forms, private data and layout in
 * ExtendedAttributes, and writes the DOM to a stream. convertFromXPDL reads the first
 * WorkflowProcess into instance lists through the parse helpers. changeIds then moves those lists
 * into the result and assigns fresh ids from the proxy. The instance fields holding this state are
 * never cleared, so they build up over calls on one converter.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.DOMUtils;
import com.belnonex.iflow.common.UdaNameSanitizer;
import com.belnonex.iflow.common.server.archiving.ProcessDefinition;
import com.belnonex.iflow.common.server.privatedata.FileListElement;
import com.belnonex.iflow.common.server.privatedata.FileListPD;
import com.belnonex.iflow.common.server.privatedata.definitionpd.ChainedProcessPD;
import com.belnonex.iflow.common.server.privatedata.definitionpd.ConditionSplitBranchInfo;
import com.belnonex.iflow.common.server.privatedata.definitionpd.ConditionSplitDPD;
import com.belnonex.iflow.common.server.privatedata.definitionpd.DataMapping;
import com.belnonex.iflow.common.server.privatedata.definitionpd.DataMappingElement;
import com.belnonex.iflow.common.server.privatedata.definitionpd.SubProcessPD;
import com.belnonex.iflow.common.server.privatedata.definitionpd.VotingRuleDPD;
import com.belnonex.iflow.common.server.privatedata.definitionpd.VotingSpecDPD;
import com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet;
import com.belnonex.iflow.common.server.privatedata.timers.ActivityTimer;
import com.belnonex.iflow.common.server.privatedata.timers.CompleteTimerTaskSpec;
import com.belnonex.iflow.common.server.privatedata.timers.CreateProcTimerTaskSpec;
import com.belnonex.iflow.common.server.privatedata.timers.EscalateTimerTaskSpec;
import com.belnonex.iflow.common.server.privatedata.timers.ExecuteJavaActionSetTimerTaskSpec;
import com.belnonex.iflow.common.server.privatedata.timers.ProcessTimer;
import com.belnonex.iflow.common.server.privatedata.timers.ScriptTimerTaskSpec;
import com.belnonex.iflow.common.server.privatedata.timers.SendMailTimerTaskSpec;
import com.belnonex.iflow.common.server.privatedata.timers.TimerTaskSpec;
import com.belnonex.iflow.common.server.privatedata.timers.TimerTimeSpec;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityTimerDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionElementStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessTimerDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct;
import com.belnonex.iflow.model.util.Env;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFSession;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XPDLConverter {
	/**
	 * Activities read by parseActivities, in document order; changeIds later drops type 0 entries
	 * that have no outgoing arrow and copies the rest into the result.
	 */
	private Vector actDefStructVect = new Vector();
	/**
	 * Arrows read by parseTransitions; changeIds copies them into the result and rewrites their
	 * endpoints to the new activity ids.
	 */
	private Vector arrDefStructVect = new Vector();
	/**
	 * Set by changeIds: this array and the arrow array below are the very arrays placed on the
	 * returned struct, so a change made through either field reaches the result.
	 */
	private ActivityDefinitionStruct[] adsArray = null;
	private ArrowDefinitionStruct[] ardsArray = null;
	/**
	 * Plans to export. The root plan comes first, then each sub-plan found by getAllSubPlans in
	 * depth-first order, with no processDefinitionId listed twice.
	 */
	private Vector planVect = new Vector();
	/**
	 * Maps each XPDL id string to the long getId gave it, so an activity Id and a transition From
	 * or To written with the same text resolve to the same number.
	 */
	private Hashtable idHash = new Hashtable();
	/**
	 * Pool of random longs that getId hands out to id strings that are not numeric.
	 */
	private Stack idStack = new Stack();
	/**
	 * Condition elements built by getTransitionConditions, keyed by the source activity id as
	 * decimal text followed by the arrow label; activity 42 with arrow label yes gives the key
	 * 42yes.
	 */
	private Hashtable transConditions = new Hashtable();

	public XPDLConverter() {
		Log.println(2, "XPDLConverter: XPDLConverter()");
	}

	/**
	 * Writes pds and every sub-plan it reaches as one XPDL package to out. A null pds returns at
	 * once with nothing written. serverName is only used for the package System attribute.
	 */
	public void convertToXPDL(WFSession wfs, ProcessDefinitionStruct pds, String serverName, OutputStream out) throws ModelException {
		Log.println(2, "XPDLConverter: convertToXPDL()");
		if(pds == null) {
			return;
		}
		try {
			// The root plan must be in planVect before getAllSubPlans runs, because its duplicate
			// check compares against this list; a sub-plan that points back to the root is then
			// not added a second time.
			planVect.add(pds);
			getAllSubPlans(pds, wfs);
			// Namespace awareness is switched on, yet the elements below are created without
			// namespaces, and the xmlns and schemaLocation values are set as plain attributes.
			DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
			dfactory.setNamespaceAware(true);
			DocumentBuilder bldr = dfactory.newDocumentBuilder();
			Document doc = bldr.newDocument();
			Element pkgEle = doc.createElement("Package");
			pkgEle.setAttribute("xmlns:xpdl", "http://www.wfmc.org/2002/XPDL1.0");
			pkgEle.setAttribute("xmlns:xsi","http://www.w3.org/2001/XMLSchema-instance");
			pkgEle.setAttribute("xmlns:iflow", "http://www.acme-systems.example");
			pkgEle.setAttribute("xsi:schemaLocation", "http://www.wfmc.org/2002/XPDL1.0 http://wfmc.org/standards/docs/TC-1025_schema_10_xpdl.xsd");
			// Package Id and Name come from the root plan. The loop further down reassigns pds to
			// each plan in turn, so these values must be read before it starts.
			pkgEle.setAttribute("Id", "" + pds.processDefinitionId);
			pkgEle.setAttribute("Name", pds.label);

			// PackageHeader records the XPDL version, the vendor text and the creation time from
			// new Date().toString(), so two exports of the same plan differ in this element.
			Element pkgHeaderEle = doc.createElement("PackageHeader");
			Element xpdlVersionEle = doc.createElement("XPDLVersion");
			xpdlVersionEle.appendChild(doc.createTextNode("1.0"));
			pkgHeaderEle.appendChild(xpdlVersionEle);
			Element vendorEle = doc.createElement("Vendor");
			vendorEle.appendChild(doc.createTextNode("Acme Systems Inc."));
			pkgHeaderEle.appendChild(vendorEle);
			Element createdEle = doc.createElement("Created");
			createdEle.appendChild(doc.createTextNode(new Date().toString()));
			pkgHeaderEle.appendChild(createdEle);
			pkgEle.appendChild(pkgHeaderEle);

			Element mainReDefHeaderEle = doc.createElement("RedefinableHeader");
			// PublicationStatus rule: state 1 or 3 gives RELEASED, any other state UNDER_TEST. The
			// same rule is applied to each process below.
			String pubStatus = ((pds.state != 1) && (pds.state != 3)) ? "UNDER_TEST" : "RELEASED";
			mainReDefHeaderEle.setAttribute("PublicationStatus", pubStatus);
			pkgEle.appendChild(mainReDefHeaderEle);

			Element wfProcsessesEle = doc.createElement("WorkflowProcesses");
			// One WorkflowProcess per entry of planVect, root first. Each one carries its own data
			// fields, participants, activities, transitions and extended attributes.
			Enumeration e = planVect.elements();
			while(e.hasMoreElements()) {
				pds = (ProcessDefinitionStruct)e.nextElement();
				Element wfProcsessEle = doc.createElement("WorkflowProcess");
				wfProcsessEle.setAttribute("Id", "" + pds.processDefinitionId);
				wfProcsessEle.setAttribute("Name", pds.label);
				wfProcsessEle.setAttribute("AccessLevel", "PUBLIC");

				// ProcessHeader holds only the description. The owner and version go in
				// RedefinableHeader, and the owner is written as both Author and Responsible.
				Element procHeaderEle = doc.createElement("ProcessHeader");
				Element descriptionEle = doc.createElement("Description");
				descriptionEle.appendChild(doc.createTextNode(pds.description));
				procHeaderEle.appendChild(descriptionEle);
				wfProcsessEle.appendChild(procHeaderEle);

				Element reDefHeaderEle = doc.createElement("RedefinableHeader");
				String pStatus = ((pds.state != 1) && (pds.state != 3)) ? "UNDER_TEST" : "RELEASED";
				reDefHeaderEle.setAttribute("PublicationStatus", pStatus);
				Element authorEle = doc.createElement("Author");
				authorEle.appendChild(doc.createTextNode(pds.owner));
				reDefHeaderEle.appendChild(authorEle);
				// Version is written as major.minor, so major 2 and minor 5 give 2.5.
				Element versionEle = doc.createElement("Version");
				versionEle.appendChild(doc.createTextNode(pds.majorVersion + "." + pds.minorVersion));
				reDefHeaderEle.appendChild(versionEle);
				Element responsiblesEle = doc.createElement("Responsibles");
				Element responsibleEle = doc.createElement("Responsible");
				responsibleEle.appendChild(doc.createTextNode(pds.owner));
				responsiblesEle.appendChild(responsibleEle);
				reDefHeaderEle.appendChild(responsiblesEle);
				wfProcsessEle.appendChild(reDefHeaderEle);

				// Each dataset element becomes a DataField whose Id is the sanitised name and
				// whose Name is the raw name; convertFromXPDL reads back only Name.
				Element dataFieldsEle = doc.createElement("DataFields");
				for(int elemIdx = 0; elemIdx < pds.dataset.elements.length; elemIdx++) {
					Element dataFieldEle = doc.createElement("DataField");
					DataSetDefinitionElementStruct oneElem = pds.dataset.elements[elemIdx];
					dataFieldEle.setAttribute("Id", UdaNameSanitizer.getSanitizedString(oneElem.name));
					dataFieldEle.setAttribute("Name", oneElem.name);
					dataFieldEle.setAttribute("IsArray", "FALSE");
					Element dataTypeEle = doc.createElement("DataType");
					Element basicTypeEle = doc.createElement("BasicType");
					// XPDL basic types are coarser than the internal codes. Codes 2 and 4 both
					// become INTEGER and 3 and 8 both become FLOAT, and a code not listed leaves
					// BasicType without a Type attribute. The exact code is kept separately in the
					// IflowDataType extended attribute below.
					switch(oneElem.type) {
					case 0: basicTypeEle.setAttribute("Type", "BOOLEAN");
															break;
					case 1: basicTypeEle.setAttribute("Type", "STRING");
															break;
					case 2: basicTypeEle.setAttribute("Type", "INTEGER");
															break;
					case 8: basicTypeEle.setAttribute("Type", "FLOAT");
					 										break;
					case 3: basicTypeEle.setAttribute("Type", "FLOAT");
															break;
					case 4: basicTypeEle.setAttribute("Type", "INTEGER");
															break;
					case 9: basicTypeEle.setAttribute("Type", "DATETIME");
 		 											break;
					}
					dataTypeEle.appendChild(basicTypeEle);
					dataFieldEle.appendChild(dataTypeEle);

					// The initial value is written as text exactly as stored; parseDataFields
					// reads it back as text unless a JavaActionSet element sits inside it.
					Element intValueEle = doc.createElement("InitialValue");
					intValueEle.appendChild(doc.createTextNode(oneElem.value));
					dataFieldEle.appendChild(intValueEle);

					Element dataFieldExtAttrsEle = doc.createElement("ExtendedAttributes");
					Element dataFieldExtAttrEle = null;
					// ExposedField is written only for dimension or measure fields. Cube names are
					// split on commas and trimmed, so Sales, Stock gives two Cube elements named
					// Sales and Stock.
					if(oneElem.isDimension || oneElem.isMeasure) {
						dataFieldExtAttrEle = doc.createElement("ExtendedAttribute");
						dataFieldExtAttrEle.setAttribute("Name", "ExposedField");
						Element exposedFieldEle = doc.createElement("ExposedField");
						exposedFieldEle.setAttribute("uniqueName", UdaNameSanitizer.getSanitizedString(oneElem.name));
						Element cubesEle = doc.createElement("Cubes");
						if(oneElem.cubeNames != null) {
							StringTokenizer st = new StringTokenizer(oneElem.cubeNames, ",");
							if(st != null && st.countTokens() > 0) {
								while(st.hasMoreTokens()) {
									Element cubeEle = doc.createElement("Cube");
									cubeEle.setAttribute("cubeName", st.nextToken().trim());
									cubesEle.appendChild(cubeEle);
								}
							}
						}
						exposedFieldEle.appendChild(cubesEle);
						// When both flags are set only the Dimension branch runs, so Measure is
						// written only for a field that is a measure and not a dimension.
						// Dimension values come from the comma-separated aggregates, split and
						// trimmed like the cubes.
						if(oneElem.isDimension) {
							Element dimEle = doc.createElement("Dimension");
							if(oneElem.aggregates != null) {
								StringTokenizer st = new StringTokenizer(oneElem.aggregates, ",");
								if(st != null && st.countTokens() > 0) {
									Element valuesEle = doc.createElement("Values");
									while(st.hasMoreTokens()) {
										Element valueEle = doc.createElement("Value");
										valueEle.appendChild(doc.createTextNode(st.nextToken().trim()));
										valuesEle.appendChild(valueEle);
									}
									dimEle.appendChild(valuesEle);
								}
							}
							exposedFieldEle.appendChild(dimEle);
						}
						else if(oneElem.isMeasure) {
							Element meaEle = doc.createElement("Measure");
							exposedFieldEle.appendChild(meaEle);
						}
						dataFieldExtAttrEle.appendChild(exposedFieldEle);
						dataFieldExtAttrsEle.appendChild(dataFieldExtAttrEle);
					}
					// IflowDataType is always written and keeps the distinctions BasicType loses:
					// 4 is LONG, 8 BIGDECIMAL and 9 DATE. parseDataFields meets it after DataType,
					// so on import it overrides the basic type and turns code 4, written as
					// INTEGER, back into 4.
					dataFieldExtAttrEle = doc.createElement("ExtendedAttribute");
					dataFieldExtAttrEle.setAttribute("Name", "IflowDataType");
					Element typeEle = doc.createElement("IflowDataType");
					switch(oneElem.type) {
					case 0: typeEle.setAttribute("Type", "BOOLEAN");
															break;
					case 1: typeEle.setAttribute("Type", "STRING");
													break;
					case 2: typeEle.setAttribute("Type", "INTEGER");
																break;
					case 8: typeEle.setAttribute("Type", "BIGDECIMAL");
																	break;
					case 3: typeEle.setAttribute("Type", "FLOAT");
														break;
					case 4: typeEle.setAttribute("Type", "LONG");
		 									break;
					case 9: typeEle.setAttribute("Type", "DATE");
		 												break;
					}
					dataFieldExtAttrEle.appendChild(typeEle);
					dataFieldExtAttrsEle.appendChild(dataFieldExtAttrEle);
					dataFieldEle.appendChild(dataFieldExtAttrsEle);
					dataFieldsEle.appendChild(dataFieldEle);
				}
				wfProcsessEle.appendChild(dataFieldsEle);

				// Participants are the distinct non-empty roles of this plan's activities. A role
				// starting with @ is marked SYSTEM, any other ROLE, and their order follows the
				// Hashtable rather than the activities.
				Element participantsEle = doc.createElement("Participants");
				String[] roles = getAllParticipants(pds.activityDefinitions);
				for(int i = 0; i < roles.length ; i++) {
					Element participantEle = doc.createElement("Participant");
					participantEle.setAttribute("Id", roles[i]);
					participantEle.setAttribute("Name", roles[i]);
					Element participantType = doc.createElement("ParticipantType");
					if(roles[i].startsWith("@")) {
						participantType.setAttribute("Type", "SYSTEM");
					}
					else {
						participantType.setAttribute("Type", "ROLE");
					}
					participantEle.appendChild(participantType);
					participantsEle.appendChild(participantEle);
				}
				wfProcsessEle.appendChild(participantsEle);

				Element activitiesEle = doc.createElement("Activities");
				ActivityDefinitionStruct[] actDefArray = pds.activityDefinitions;
				if(actDefArray!=null && actDefArray.length>0) {
					for(int i = 0; i < actDefArray.length ; i++) {
						ActivityDefinitionStruct actDef = actDefArray[i];
						Element activityEle = doc.createElement("Activity");
						activityEle.setAttribute("Id", "" + actDef.activityDefinitionId);
						activityEle.setAttribute("Name", actDef.label);
						if(actDef.description != null && actDef.description.length() > 0) {
							Element descEle = doc.createElement("Description");
							descEle.appendChild(doc.createTextNode(actDef.description));
							activityEle.appendChild(descEle);
						}
						// Activity types 0, 1, 3, 4, 5, 6 and 8 are written as Route. All others
						// get an Implementation from getImplementation, which is left empty for
						// types other than 2, 7, 9, 10 and 11.
						if((actDef.activityTypeId != 0L)
								&& (actDef.activityTypeId != 1L)
								&& (actDef.activityTypeId != 3L)
								&& (actDef.activityTypeId != 4L)
								&& (actDef.activityTypeId != 6L)
								&& (actDef.activityTypeId != 8L)
								&& (actDef.activityTypeId != 5L)
							) {
							activityEle.appendChild(getImplementation(actDef, doc));
						}
						else {
							Element routeEle = doc.createElement("Route");
							activityEle.appendChild(routeEle);
						}
						// StartMode is always Automatic; FinishMode is Manual only for type 2 and
						// Automatic for every other type.
						Element performerEle = doc.createElement("Performer");
						performerEle.appendChild(doc.createTextNode(actDef.role));
						activityEle.appendChild(performerEle);
						Element startModeEle = doc.createElement("StartMode");
						Element startAutoEle = doc.createElement("Automatic");
						startModeEle.appendChild(startAutoEle);
						activityEle.appendChild(startModeEle);
						Element finishtModeEle = doc.createElement("FinishMode");
						Element finishAutoEle = null;
						if(actDef.activityTypeId == 2L) {
							finishAutoEle = doc.createElement("Manual");
						}
						else {
							finishAutoEle = doc.createElement("Automatic");
						}
						finishtModeEle.appendChild(finishAutoEle);
						activityEle.appendChild(finishtModeEle);
						Element priorityEle = doc.createElement("Priority");
						activityEle.appendChild(priorityEle);
						Element docEle = doc.createElement("Documentation");
						activityEle.appendChild(docEle);
						// Join is written for every type except 0, as AND for type 4 and XOR
						// otherwise. Split is written for every type except 1.
						Element transRestsEle = doc.createElement("TransitionRestrictions");
						Element transRestEle = doc.createElement("TransitionRestriction");
						if(actDef.activityTypeId != 0L) {
							String joinType = null;
							if(actDef.activityTypeId == 4L) {
								joinType = "AND";
							}
							else {
								joinType = "XOR";
							}
							Element joinEle = doc.createElement("Join");
							joinEle.setAttribute("Type", joinType);
							transRestEle.appendChild(joinEle);
						}
						// Counts the arrows leaving this activity. The count only matters for
						// types other than 2, 5 and 10: two or more outgoing arrows make the split
						// AND, fewer make it XOR. Example: a type 3 activity with three outgoing
						// arrows gets an AND split.
						int outGoingArrowCount = 0;
						// This local array shadows the field of the same name, which is only
						// filled during import.
						ArrowDefinitionStruct[] ardsArray = pds.arrowDefinitions;
						if(ardsArray!=null) {
							for(int l = 0; l < ardsArray.length ; l++) {
								if(ardsArray[l].srcActivityDefinitionId == actDef.activityDefinitionId) {
									outGoingArrowCount++;
								}
							}
						}
						if((actDef.activityTypeId != 1L)){
							String splitType = null;
							if((actDef.activityTypeId == 2L)
									|| (actDef.activityTypeId == 10L)
									|| (actDef.activityTypeId == 5L)
								) {
								splitType = "XOR";
							}
							else {
								if(outGoingArrowCount >= 2) {
									splitType = "AND";
								}
								else {
									splitType = "XOR";
								}
							}
							Element splitEle = doc.createElement("Split");
							splitEle.setAttribute("Type", splitType);
							// TransitionRefs lists the ids of this activity's outgoing arrows in
							// arrow order. When the plan has arrows but none leave this activity,
							// the element is still written, empty.
							if(ardsArray != null && ardsArray.length > 0) {
								Element transRefsEle = doc.createElement("TransitionRefs");
								for(int j = 0; j < ardsArray.length ; j++) {
									ArrowDefinitionStruct ards = ardsArray[j];
									if(ards.srcActivityDefinitionId == actDef.activityDefinitionId) {
										Element transRefEle = doc.createElement("TransitionRef");
										transRefEle.setAttribute("Id", "" + ards.arrowDefinitionId);
										transRefsEle.appendChild(transRefEle);
									}
								}
								splitEle.appendChild(transRefsEle);
							}
							transRestEle.appendChild(splitEle);
						}
						transRestsEle.appendChild(transRestEle);
						activityEle.appendChild(transRestsEle);

						// NodeType keeps the exact activity type. parseActivities reads it after
						// TransitionRestrictions and Implementation in documents written here, so
						// it overrides the type those two derive.
						Element actExtAttrsEle = doc.createElement("ExtendedAttributes");
						Element actExtAttrEle = doc.createElement("ExtendedAttribute");
						actExtAttrEle.setAttribute("Name", "NodeType");
						actExtAttrEle.setAttribute("Value", "" + actDef.activityTypeId);
						actExtAttrsEle.appendChild(actExtAttrEle);
						// CustomNodeType is written only when set; on import an empty value
						// becomes null.
						if(actDef.customNodeType != null ) {
							actExtAttrEle = doc.createElement("ExtendedAttribute");
							actExtAttrEle.setAttribute("Name", "CustomNodeType");
							actExtAttrEle.setAttribute("Value", actDef.customNodeType );
							actExtAttrsEle.appendChild(actExtAttrEle);
						}
						// Types 7, 9 and 11 also carry the sub-plan id, name and URI, so the link
						// to the child plan survives a round trip.
						if(actDef.activityTypeId == 7L
								|| actDef.activityTypeId == 9L
								|| actDef.activityTypeId == 11L
							) {
							actExtAttrEle = doc.createElement("ExtendedAttribute");
							actExtAttrEle.setAttribute("Name", "ChildPlanId");
							actExtAttrEle.setAttribute("Value", "" + actDef.subProcessDefinitionId);
							actExtAttrsEle.appendChild(actExtAttrEle);
							actExtAttrEle = doc.createElement("ExtendedAttribute");
							actExtAttrEle.setAttribute("Name", "ChildPlan");
							actExtAttrEle.setAttribute("Value", actDef.subProcessDefinitionName);
							actExtAttrsEle.appendChild(actExtAttrEle);
							actExtAttrEle = doc.createElement("ExtendedAttribute");
							actExtAttrEle.setAttribute("Name", "subProcessDefinitionURI");
							actExtAttrEle.setAttribute("Value", actDef.subProcessDefinitionURI);
							actExtAttrsEle.appendChild(actExtAttrEle);
						}
						// Coordinates are always written; on import they replace the default
						// layout position that parseActivities assigns.
						actExtAttrEle = doc.createElement("ExtendedAttribute");
						actExtAttrEle.setAttribute("Name", "Coordinates");
						Element extAttrEle = doc.createElement("Coordinates");
						extAttrEle.setAttribute("xpos", "" + actDef.posX);
						extAttrEle.setAttribute("ypos", "" + actDef.posY);
						actExtAttrEle.appendChild(extAttrEle);
						actExtAttrsEle.appendChild(actExtAttrEle);
						// Each script and Java action set is written only when non-empty, so an
						// empty one is simply left unset on import.
						if(actDef.epilogueScript != null && actDef.epilogueScript.length() > 0) {
							actExtAttrEle = doc.createElement("ExtendedAttribute");
							actExtAttrEle.setAttribute("Name", "EpilogueScript");
							extAttrEle = doc.createElement("EpilogueScript");
							extAttrEle.appendChild(doc.createTextNode(actDef.epilogueScript));
							actExtAttrEle.appendChild(extAttrEle);
							actExtAttrsEle.appendChild(actExtAttrEle);
						}
						// bodyScript is exported under the name PrologueScript, and
						// parseActivities maps PrologueScript back to bodyScript. The Java action
						// set pair below uses the same naming.
						if(actDef.bodyScript != null && actDef.bodyScript.length() > 0) {
							actExtAttrEle = doc.createElement("ExtendedAttribute");
							actExtAttrEle.setAttribute("Name", "PrologueScript");
							extAttrEle = doc.createElement("PrologueScript");
							extAttrEle.appendChild(doc.createTextNode(actDef.bodyScript));
							actExtAttrEle.appendChild(extAttrEle);
							actExtAttrsEle.appendChild(actExtAttrEle);
						}
						if(actDef.roleScript != null && actDef.roleScript.length() > 0) {
							actExtAttrEle = doc.createElement("ExtendedAttribute");
							actExtAttrEle.setAttribute("Name", "RoleScript");
							extAttrEle = doc.createElement("RoleScript");
							extAttrEle.appendChild(doc.createTextNode(actDef.roleScript));
							actExtAttrEle.appendChild(extAttrEle);
							actExtAttrsEle.appendChild(actExtAttrEle);
						}
						// Java action sets are stored as XML strings. getJASElement parses each
						// one and imports its root element into doc, so it appears as real markup
						// rather than escaped text.
						if(actDef.epilogueJavaActionSet != null && actDef.epilogueJavaActionSet.length() > 0) {
							actExtAttrEle = doc.createElement("ExtendedAttribute");
							actExtAttrEle.setAttribute("Name", "EpilogueJavaActionSet");
							extAttrEle = doc.createElement("EpilogueJavaActionSet");
							extAttrEle.appendChild(getJASElement(actDef.epilogueJavaActionSet, doc));
							actExtAttrEle.appendChild(extAttrEle);
							actExtAttrsEle.appendChild(actExtAttrEle);
						}
						if(actDef.bodyJavaActionSet != null && actDef.bodyJavaActionSet.length() > 0) {
							actExtAttrEle = doc.createElement("ExtendedAttribute");
							actExtAttrEle.setAttribute("Name", "PrologueJavaActionSet");
							extAttrEle = doc.createElement("PrologueJavaActionSet");
							extAttrEle.appendChild(getJASElement(actDef.bodyJavaActionSet, doc));
							actExtAttrEle.appendChild(extAttrEle);
							actExtAttrsEle.appendChild(actExtAttrEle);
						}
						if(actDef.roleJavaActionSet != null && actDef.roleJavaActionSet.length() > 0) {
							actExtAttrEle = doc.createElement("ExtendedAttribute");
							actExtAttrEle.setAttribute("Name", "RoleJavaActionSet");
							extAttrEle = doc.createElement("RoleJavaActionSet");
							extAttrEle.appendChild(getJASElement(actDef.roleJavaActionSet, doc));
							actExtAttrEle.appendChild(extAttrEle);
							actExtAttrsEle.appendChild(actExtAttrEle);
						}

						// For sub-process types the data mapping is written twice: here as a
						// DataMappings list, and again inside PrivateData. convertFromXPDL reads
						// only the PrivateData copy.
						if(actDef.activityTypeId == 7L
								|| actDef.activityTypeId == 9L
								|| actDef.activityTypeId == 11L
							) {
							actExtAttrsEle.appendChild(getDataMapping(actDef, doc));
						}
						// Activity timers go through getActivityTimerDefSet, which marks due-date
						// timers by tag name.
						if(actDef.timerDefinitions != null && actDef.timerDefinitions.length > 0) {
							actExtAttrEle = doc.createElement("ExtendedAttribute");
							actExtAttrEle.setAttribute("Name", "TimerDefSet");
							actExtAttrEle.appendChild(getActivityTimerDefSet(actDef.timerDefinitions, doc));
							actExtAttrsEle.appendChild(actExtAttrEle);
						}
						// formPath holds a FileListPD as UTF-8 XML, and each listed file becomes a
						// Form element with name, path, type and additionalInfo.
						if(actDef.formPath != null && actDef.formPath.length > 0) {
							actExtAttrEle = doc.createElement("ExtendedAttribute");
							actExtAttrEle.setAttribute("Name", "FormsList");
							FileListPD flpd = null;
							flpd = (FileListPD)FileListPD.convertFromXML(new String(actDef.formPath, "UTF-8"));
							Element flpdele = doc.createElement("FormsList");

							for(int l=0;l<flpd.fileListVec.size();l++) {
								Element fleele = doc.createElement("Form");
								fleele.setAttribute("name" ,((FileListElement)flpd.fileListVec.elementAt(l)).name);
								fleele.setAttribute("path" ,((FileListElement)flpd.fileListVec.elementAt(l)).path);
								fleele.setAttribute("type" ,((FileListElement)flpd.fileListVec.elementAt(l)).type);
								fleele.setAttribute("additionalInfo" ,((FileListElement)flpd.fileListVec.elementAt(l)).additionalInfo);
								flpdele.appendChild(fleele);
							}
							actExtAttrEle.appendChild(flpdele);
							actExtAttrsEle.appendChild(actExtAttrEle);
						}
						// getPrivateData must run before this plan's Transitions are written,
						// because for type 5 it fills transConditions, which the transition loop
						// below looks up.
						if(actDef.privateData != null && actDef.privateData.length > 0) {
							actExtAttrEle = doc.createElement("ExtendedAttribute");
							actExtAttrEle.setAttribute("Name", "PrivateData");
							actExtAttrEle.appendChild(getPrivateData(actDef, doc));
							actExtAttrsEle.appendChild(actExtAttrEle);
						}
						// Triggers are converted by the ProcessDefinition helper in both
						// directions; changeIds gives imported triggers new ids.
						if(actDef.triggerDefinitions != null && actDef.triggerDefinitions.length > 0) {
							actExtAttrEle = doc.createElement("ExtendedAttribute");
							actExtAttrEle.setAttribute("Name", "TriggerDefSet");
							actExtAttrEle.appendChild(ProcessDefinition.getDomXMLfromTriggerDefStruct(actDef.triggerDefinitions, doc));
							actExtAttrsEle.appendChild(actExtAttrEle);
						}
						activityEle.appendChild(actExtAttrsEle);
						activitiesEle.appendChild(activityEle);
					}
				}
				wfProcsessEle.appendChild(activitiesEle);

				// Transitions are written after all activities of the same plan, so the Condition
				// elements built while writing condition-split activities already exist.
				ArrowDefinitionStruct[] arrowDefArray = pds.arrowDefinitions;
				if(arrowDefArray!=null && arrowDefArray.length>0) {
					Element transEle = doc.createElement("Transitions");
					for(int k = 0; k < arrowDefArray.length ; k++) {
						ArrowDefinitionStruct ads = arrowDefArray[k];
						Element tranEle = doc.createElement("Transition");
						tranEle.setAttribute("Id", "" + ads.arrowDefinitionId);
						tranEle.setAttribute("Name", ads.label);
						tranEle.setAttribute("From", "" + ads.srcActivityDefinitionId);
						tranEle.setAttribute("To", "" + ads.targetActivityDefinitionId);
						// The key is built as in getTransitionConditions: concatenating a Long and
						// a String gives the id digits followed by the label, so 42 and yes give
						// 42yes. The stored element is appended as is, and DOM moves a node rather
						// than copying it.
						if(transConditions.containsKey(new Long(ads.srcActivityDefinitionId) + ads.label)) {
								tranEle.appendChild((Element)transConditions.get(new Long(ads.srcActivityDefinitionId) + ads.label));
						}

						// StartPoint and EndPoint keep the arrow's drawn endpoints;
						// parseTransitions accepts either XPos and YPos or the lower-case xpos and
						// ypos written here.
						Element tranExtAttrsEle = doc.createElement("ExtendedAttributes");
						Element tranExtAttrEle = doc.createElement("ExtendedAttribute");
						tranExtAttrEle.setAttribute("Name", "StartPoint");
						Element extAttrEle = doc.createElement("StartPoint");
						extAttrEle.setAttribute("xpos", "" + ads.posX1);
						extAttrEle.setAttribute("ypos", "" + ads.posY1);
						tranExtAttrEle.appendChild(extAttrEle);
						tranExtAttrsEle.appendChild(tranExtAttrEle);
						tranExtAttrEle = doc.createElement("ExtendedAttribute");
						tranExtAttrEle.setAttribute("Name", "EndPoint");
						extAttrEle = doc.createElement("EndPoint");
						extAttrEle.setAttribute("xpos", "" + ads.posX2);
						extAttrEle.setAttribute("ypos", "" + ads.posY2);
						tranExtAttrEle.appendChild(extAttrEle);
						tranExtAttrsEle.appendChild(tranExtAttrEle);
						// The viewer script is kept in a Value attribute, not as element text, and
						// parseTransitions reads it from there.
						if(ads.viewerScript != null && ads.viewerScript.length() > 0) {
							tranExtAttrEle = doc.createElement("ExtendedAttribute");
							tranExtAttrEle.setAttribute("Name", "ViewerScript");
							extAttrEle = doc.createElement("ViewerScript");
							extAttrEle.setAttribute("Value", ads.viewerScript);
							tranExtAttrEle.appendChild(extAttrEle);
							tranExtAttrsEle.appendChild(tranExtAttrEle);
						}
						// The transition description is written here, but parseTransitions does
						// not read it back.
						if(ads.description != null && ads.description.length() > 0) {
							tranExtAttrEle = doc.createElement("ExtendedAttribute");
							tranExtAttrEle.setAttribute("Name", "Description");
							extAttrEle = doc.createElement("Description");
							extAttrEle.setAttribute("Value", ads.description);
							tranExtAttrEle.appendChild(extAttrEle);
							tranExtAttrsEle.appendChild(tranExtAttrEle);
						}
						tranEle.appendChild(tranExtAttrsEle);
						transEle.appendChild(tranEle);
					}
					wfProcsessEle.appendChild(transEle);
				}

				// Process-level extended attributes. On import, parseExtAttrsForPlan ignores
				// ProcessDefinitionId, ProcessTypeId and ParentVersion. It matches State only
				// against the words Draft, Published, Private, Deleted and Obsoleted.
				Element wfprocExtAttrsEle = doc.createElement("ExtendedAttributes");
				Element wfprocExtAttrEle = doc.createElement("ExtendedAttribute");
				wfprocExtAttrEle.setAttribute("Name", "ProcessDefinitionId");
				wfprocExtAttrEle.setAttribute("Value", "" + pds.processDefinitionId);
				wfprocExtAttrsEle.appendChild(wfprocExtAttrEle);
				wfprocExtAttrEle = doc.createElement("ExtendedAttribute");
				wfprocExtAttrEle.setAttribute("Name", "ProcessTypeId");
				wfprocExtAttrEle.setAttribute("Value", "" + pds.processTypeId);
				wfprocExtAttrsEle.appendChild(wfprocExtAttrEle);
				wfprocExtAttrEle = doc.createElement("ExtendedAttribute");
				wfprocExtAttrEle.setAttribute("Name", "ParentVersion");
				wfprocExtAttrEle.setAttribute("Value", pds.parentVersion);
				wfprocExtAttrsEle.appendChild(wfprocExtAttrEle);
				wfprocExtAttrEle = doc.createElement("ExtendedAttribute");
				wfprocExtAttrEle.setAttribute("Name", "VersionComment");
				wfprocExtAttrEle.setAttribute("Value", pds.versionComment);
				wfprocExtAttrsEle.appendChild(wfprocExtAttrEle);
				wfprocExtAttrEle = doc.createElement("ExtendedAttribute");
				wfprocExtAttrEle.setAttribute("Name", "Organization");
				wfprocExtAttrEle.setAttribute("Value", pds.organization);
				wfprocExtAttrsEle.appendChild(wfprocExtAttrEle);
				wfprocExtAttrEle = doc.createElement("ExtendedAttribute");
				wfprocExtAttrEle.setAttribute("Name", "State");
				wfprocExtAttrEle.setAttribute("Value", "" + pds.state);
				wfprocExtAttrsEle.appendChild(wfprocExtAttrEle);
				wfprocExtAttrEle = doc.createElement("ExtendedAttribute");
				wfprocExtAttrEle.setAttribute("Name", "Title");
				wfprocExtAttrEle.setAttribute("Value", pds.title);
				wfprocExtAttrsEle.appendChild(wfprocExtAttrEle);
				wfprocExtAttrEle = doc.createElement("ExtendedAttribute");
				wfprocExtAttrEle.setAttribute("Name", "TemplateIdentifier");
				wfprocExtAttrEle.setAttribute("Value", pds.templateIdentifier);
				wfprocExtAttrsEle.appendChild(wfprocExtAttrEle);
				wfprocExtAttrEle = doc.createElement("ExtendedAttribute");
				wfprocExtAttrEle.setAttribute("Name", "ProcessOwnerRole");
				wfprocExtAttrEle.setAttribute("Value", pds.processOwnerRole);
				wfprocExtAttrsEle.appendChild(wfprocExtAttrEle);
				if(pds.triggerDefinitions != null && pds.triggerDefinitions.length > 0) {
					wfprocExtAttrEle = doc.createElement("ExtendedAttribute");
					wfprocExtAttrEle.setAttribute("Name", "TriggerDefSet");
					wfprocExtAttrEle.appendChild(ProcessDefinition.getDomXMLfromTriggerDefStruct(pds.triggerDefinitions, doc));
					wfprocExtAttrsEle.appendChild(wfprocExtAttrEle);
				}
				// Scripts are written as element text and Java action sets as imported XML, each
				// only when non-empty.
				if(pds.initScript != null && pds.initScript.length() > 0) {
					wfprocExtAttrEle = doc.createElement("ExtendedAttribute");
					wfprocExtAttrEle.setAttribute("Name", "InitScript");
					Element extAttrEle = doc.createElement("InitScript");
					extAttrEle.appendChild(doc.createTextNode(pds.initScript));
					wfprocExtAttrEle.appendChild(extAttrEle);
					wfprocExtAttrsEle.appendChild(wfprocExtAttrEle);
				}
				if(pds.commitScript != null && pds.commitScript.length() > 0) {
					wfprocExtAttrEle = doc.createElement("ExtendedAttribute");
					wfprocExtAttrEle.setAttribute("Name", "CommitScript");
					Element extAttrEle = doc.createElement("CommitScript");
					extAttrEle.appendChild(doc.createTextNode(pds.commitScript));
					wfprocExtAttrEle.appendChild(extAttrEle);
					wfprocExtAttrsEle.appendChild(wfprocExtAttrEle);
				}
				if(pds.processOwnerScript != null && pds.processOwnerScript.length() > 0) {
					wfprocExtAttrEle = doc.createElement("ExtendedAttribute");
					wfprocExtAttrEle.setAttribute("Name", "ProcessOwnerRoleScript");
					Element extAttrEle = doc.createElement("ProcessOwnerRoleScript");
					extAttrEle.appendChild(doc.createTextNode(pds.processOwnerScript));
					wfprocExtAttrEle.appendChild(extAttrEle);
					wfprocExtAttrsEle.appendChild(wfprocExtAttrEle);
				}
				if(pds.initJavaActionSet != null && pds.initJavaActionSet.length() > 0) {
					wfprocExtAttrEle = doc.createElement("ExtendedAttribute");
					wfprocExtAttrEle.setAttribute("Name", "InitJavaActionSet");
					Element extAttrEle = doc.createElement("InitJavaActionSet");
					extAttrEle.appendChild(getJASElement(pds.initJavaActionSet, doc));
					wfprocExtAttrEle.appendChild(extAttrEle);
					wfprocExtAttrsEle.appendChild(wfprocExtAttrEle);
				}
				if(pds.commitJavaActionSet != null && pds.commitJavaActionSet.length() > 0) {
					wfprocExtAttrEle = doc.createElement("ExtendedAttribute");
					wfprocExtAttrEle.setAttribute("Name", "CommitJavaActionSet");
					Element extAttrEle = doc.createElement("CommitJavaActionSet");
					extAttrEle.appendChild(getJASElement(pds.commitJavaActionSet, doc));
					wfprocExtAttrEle.appendChild(extAttrEle);
					wfprocExtAttrsEle.appendChild(wfprocExtAttrEle);
				}
				if(pds.processOwnerJavaActionSet != null && pds.processOwnerJavaActionSet.length() > 0) {
					wfprocExtAttrEle = doc.createElement("ExtendedAttribute");
					wfprocExtAttrEle.setAttribute("Name", "ProcessOwnerRoleJavaActionSet");
					Element extAttrEle = doc.createElement("ProcessOwnerRoleJavaActionSet");
					extAttrEle.appendChild(getJASElement(pds.processOwnerJavaActionSet, doc));
					wfprocExtAttrEle.appendChild(extAttrEle);
					wfprocExtAttrsEle.appendChild(wfprocExtAttrEle);
				}
				// Process timers go through getProcessTimerDefSet, which keeps only script, Java
				// action set and mail actions.
				if(pds.timerDefinitions != null && pds.timerDefinitions.length > 0) {
					wfprocExtAttrEle = doc.createElement("ExtendedAttribute");
					wfprocExtAttrEle.setAttribute("Name", "TimerDefSet");
					wfprocExtAttrEle.appendChild(getProcessTimerDefSet(pds.timerDefinitions, doc));
					wfprocExtAttrsEle.appendChild(wfprocExtAttrEle);
				}
				// The process form list is appended straight into ExtendedAttributes as FormList,
				// without an ExtendedAttribute wrapper, unlike the activity-level FormsList.
				if(pds.formPath.length > 0) {
					FileListPD flpd = null;
					flpd = (FileListPD)FileListPD.convertFromXML(new String(pds.formPath, "UTF-8"));
					Element flpdele = doc.createElement("FormList");
					for(int l = 0; l < flpd.fileListVec.size(); l++) {
						Element fleele = doc.createElement("Form");
						fleele.setAttribute("name", ((FileListElement)flpd.fileListVec.elementAt(l)).name);
						fleele.setAttribute("path", ((FileListElement)flpd.fileListVec.elementAt(l)).path);
						fleele.setAttribute("type", ((FileListElement)flpd.fileListVec.elementAt(l)).type);
						fleele.setAttribute("additionalInfo", ((FileListElement)flpd.fileListVec.elementAt(l)).additionalInfo);
						flpdele.appendChild(fleele);
					}
					wfprocExtAttrsEle.appendChild(flpdele);
				}
				wfProcsessEle.appendChild(wfprocExtAttrsEle);
				wfProcsessesEle.appendChild(wfProcsessEle);
			}
			pkgEle.appendChild(wfProcsessesEle);

			// Package-level attributes: Build joins the Env version and build, and System holds
			// the server name.
			Element pkgExtAttrsEle = doc.createElement("ExtendedAttributes");
			Element pkgExtAttrEle = doc.createElement("ExtendedAttribute");
			pkgExtAttrEle.setAttribute("Name", "Build");
			pkgExtAttrEle.setAttribute("Value", Env.vVersion + " " + Env.vBuild);
			pkgExtAttrsEle.appendChild(pkgExtAttrEle);
			pkgExtAttrEle = doc.createElement("ExtendedAttribute");
			pkgExtAttrEle.setAttribute("Name", "System");
			// Appends Flow when it is missing: Main becomes MainFlow, while OrderFlow stays as it
			// is.
			if(!serverName.endsWith("Flow")) {
				serverName = serverName.trim() + "Flow";
			}
			pkgExtAttrEle.setAttribute("Value", serverName);
			pkgExtAttrsEle.appendChild(pkgExtAttrEle);
			pkgEle.appendChild(pkgExtAttrsEle);
			doc.appendChild(pkgEle);
			// Serialises the finished DOM unchanged through a default Transformer into out.
			DOMSource docSource = new DOMSource(doc);
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			transformer.transform(docSource, new StreamResult(out));
			return ;
		}
		catch(Exception e) {
			Log.printStack(0, e);
			Log.println(0, "Convert to XPDL Failed");
			throw new ModelException(19615, e);
		}
	}

	/**
	 * Reads an XPDL package from in and returns a new struct built from its first WorkflowProcess.
	 * Activities and arrows pass through this converter's instance lists and reach the struct only
	 * in changeIds, which asks pdProxy for every new id. Any failure is logged and rethrown
	 * wrapped in a ModelException.
	 */
	public ProcessDefinitionStruct convertFromXPDL(InputStream in, ProcessDefinitionProxy pdProxy) throws ModelException {
		Log.println(2, "XPDLConverter: convertFromXPDL()");
		ProcessDefinitionStruct pds = new ProcessDefinitionStruct();
		try {
			DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
			dfactory.setNamespaceAware(true);
			// External general and parameter entities are switched off, and the resolver below
			// answers any external DTD with empty content, so the parser does not fetch outside
			// content while reading the package.
			dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Validation is on, but the error handler below ignores warnings and recoverable
			// errors, so a document that breaks its declared grammar is still read. Only fatal
			// errors such as malformed XML stop the parse.
			dfactory.setValidating(true);
			dfactory.setIgnoringElementContentWhitespace(true);
			DocumentBuilder bldr = dfactory.newDocumentBuilder();
			bldr.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
					return new InputSource(new StringReader(""));
				}
			});
			bldr.setErrorHandler(new ErrorHandler() {
				public void warning(SAXParseException exception) throws SAXException {
				}
				public void error(SAXParseException exception) throws SAXException {
				}
				public void fatalError(SAXParseException exception) throws SAXException {
					throw exception;
				}
			});
			Document doc = bldr.parse(new InputSource(in));
			Element root = doc.getDocumentElement();
			// Walks the root's children and acts only on WorkflowProcesses; package headers and
			// package extended attributes are not read.
			Enumeration childElements = DOMUtils.getChildElements(root);
			while(childElements.hasMoreElements()) {
				Element ele1 = (Element)childElements.nextElement();
				if(ele1.getTagName() != null) {
					if((!ele1.getTagName().equalsIgnoreCase("PackageHeader"))
							&& (!ele1.getTagName().equalsIgnoreCase("RedefinableHeader"))
							&& (!ele1.getTagName().equalsIgnoreCase("ExtendedAttributes"))) {
						if(ele1.getTagName().equalsIgnoreCase("WorkflowProcesses")) {
							Enumeration enumWfps = DOMUtils.getChildElements(ele1);
							while(enumWfps.hasMoreElements()) {
								Element ele2 = (Element)enumWfps.nextElement();
								if(ele2.getTagName() != null) {
									if(ele2.getTagName().equalsIgnoreCase("WorkflowProcess")) {
										// Name becomes the label. The Id attribute is not used, so
										// processDefinitionId stays whatever the new struct holds.
										pds.label = ele2.getAttribute("Name");
										Enumeration enumWfp = DOMUtils.getChildElements(ele2);
										while(enumWfp.hasMoreElements()) {
											Element ele3 = (Element)enumWfp.nextElement();
											if(ele3.getTagName() != null) {
												if(ele3.getTagName().equalsIgnoreCase("ProcessHeader")) {
													Enumeration enumProcHeader = DOMUtils.getChildElements(ele3);
													while(enumProcHeader.hasMoreElements()) {
														Element ele4 = (Element)enumProcHeader.nextElement();
														if(ele4.getTagName() != null) {
															if(ele4.getTagName().equalsIgnoreCase("RedefinableHeader")) continue;
															if(ele4.getTagName().equalsIgnoreCase("Participants")) continue;
															if(ele4.getTagName().equalsIgnoreCase("Description")) {
																// Description text is appended to what
																// pds.description already holds, so several
																// Description elements are concatenated.
																pds.description += DOMUtils.textValueOf(ele4, false);
															}
														}
													}
												}
												// Children are dispatched by tag in document order.
												// Transitions may come before or after Activities,
												// because getId gives the same number to the same id
												// text either way.
												if(ele3.getTagName().equalsIgnoreCase("DataFields")) {
													parseDataFields(pds, ele3);
												}
												if(ele3.getTagName().equalsIgnoreCase("Activities")) {
													parseActivities(pds, ele3);
												}
												if(ele3.getTagName().equalsIgnoreCase("Transitions")) {
													parseTransitions(pds, ele3);
												}
												if(ele3.getTagName().equalsIgnoreCase("ExtendedAttributes")) {
													parseExtAttrsForPlan(pds, ele3);
												}
											}
										}
										// Stops after the first WorkflowProcess, so the sub-plans
										// that convertToXPDL writes after the root are not
										// imported.
										break;
									}
								}
							}
						}
					}
				}
			}
			// changeIds moves the collected activities and arrows into pds and replaces document
			// ids with ones from pdProxy; without this call the struct would hold no activities or
			// arrows.
			changeIds(pds, pdProxy);
			return pds;
		}
		catch(Exception e) {
			Log.printStack(0, e);
			Log.println(0, "Convert From XPDL Failed");
			throw new ModelException(19614, e);
		}
	}

	/**
	 * Builds the Implementation element for an activity. Types 7, 9 and 11 get a SubFlow naming
	 * the sub-plan id, SYNCHR for 9 and ASYNCHR for 7 and 11, with ActualParameters from the data
	 * mapping. Types 2 and 10 get No, and any other type gets an empty Implementation.
	 */
	private Element getImplementation(ActivityDefinitionStruct actDef, Document doc) throws Exception {
		Log.println(2, "XPDLConverter: getImplementation()");
		Element implEle = doc.createElement("Implementation");
		switch((int)actDef.activityTypeId) {
			case 7:
			case 9:
			case 11:		Element subFlowEle = doc.createElement("SubFlow");
													subFlowEle.setAttribute("Id", "" + actDef.subProcessDefinitionId);
													String execType = null;
													if(actDef.activityTypeId == 9L) {
														execType = "SYNCHR";
													}
													else if((actDef.activityTypeId == 7L) || (actDef.activityTypeId == 11L)) {
														execType = "ASYNCHR";
													}
													subFlowEle.setAttribute("Execution", execType);
													subFlowEle.appendChild(getActualParameters(actDef, doc));
													implEle.appendChild(subFlowEle);
													break;
			case 2:
			case 10:			Element noEle = doc.createElement("No");
													implEle.appendChild(noEle);
													break;
		}
		return implEle;
	}

	/**
	 * Collects the distinct non-empty roles of the given activities through a Hashtable, so
	 * duplicates collapse and the result follows the table's enumeration order.
	 */
	private String[] getAllParticipants(ActivityDefinitionStruct[] activityDefinitions) throws Exception {
		Log.println(2, "XPDLConverter: getAllParticipants()");
		Hashtable ht = new Hashtable();
		for(int i = 0; i < activityDefinitions.length; i++) {
			String key = activityDefinitions[i].role;
			if(key != null && key.length() > 0) {
				ht.put(key, key);
			}
		}
		String[] roles = new String[ht.size()];
		Enumeration enumeration = ht.keys();
		for(int i = 0; enumeration.hasMoreElements(); i++) {
			roles[i] = (String)enumeration.nextElement();
		}
		return roles;
	}

	/**
	 * Builds the DataMappings extended attribute for a sub-process activity. privateData is
	 * decoded as a SubProcessPD for types 7 and 11 and as a ChainedProcessPD for any other type,
	 * so callers pass only types 7, 9 or 11 with private data present.
	 */
	private Element getDataMapping(ActivityDefinitionStruct actDef, Document doc) throws Exception {
		Log.println(2, "XPDLConverter: getDataMapping()");
		DataMapping dataMap = null;
		if((actDef.activityTypeId == 7L) || (actDef.activityTypeId == 11L)) {
			SubProcessPD sppd = null;
			sppd = (SubProcessPD)SubProcessPD.convertFromXML(new String(actDef.privateData, "UTF-8"));
			dataMap = sppd.getDataMapping();
		}
		else {
			ChainedProcessPD cppd = null;
			cppd = (ChainedProcessPD)ChainedProcessPD.convertFromXML(new String(actDef.privateData, "UTF-8"));
			dataMap = cppd.getDataMapping();
		}
		Element dataMapExtAttrEle = doc.createElement("ExtendedAttribute");
		dataMapExtAttrEle.setAttribute("Name", "DataMappings");
		Element dataMapsEle = doc.createElement("DataMappings");
		Vector dataMapElements = dataMap.getDataMappingElements();
		for(int m = 0; m < dataMapElements.size(); m++) {
			DataMappingElement dme = (DataMappingElement)dataMapElements.elementAt(m);
			Element dataMapEle = doc.createElement("DataMapping");
			dataMapEle.setAttribute("ProcessDataField", dme.sourceDataSetElementName);
			dataMapEle.setAttribute("SubProcessDataField", dme.targetDataSetElementName);
			// Direction follows the two flags: both set gives INOUT, only fromSource gives IN,
			// only fromTarget gives OUT, and neither gives IN through the default.
			String direction = "IN";
			if(dme.fromSource && dme.fromTarget) {
				direction = "INOUT";
			}
			else if(dme.fromSource) {
				direction = "IN";
			}
			else if(dme.fromTarget) {
				direction = "OUT";
			}
			dataMapEle.setAttribute("Direction", direction);
			dataMapsEle.appendChild(dataMapEle);
		}
		dataMapExtAttrEle.appendChild(dataMapsEle);
		return dataMapExtAttrEle;
	}

	/**
	 * Re-encodes the activity's private data blob as readable XML under a PrivateData element.
	 * Type 5 gives CondSplitPrivateData, type 10 VotingPrivateData, and types 7, 9 and 11 a
	 * DataMapping list. Other types, or an empty blob, give an empty element.
	 * parseActivityPrivateData turns each form back into a blob.
	 */
	private Element getPrivateData(ActivityDefinitionStruct actDef, Document doc) throws Exception {
		Log.println(2, "XPDLConverter: getPrivateData()");
		Element privatedata = doc.createElement("PrivateData");
		if(actDef.privateData.length > 0) {
			if(actDef.activityTypeId == 5L) {
				ConditionSplitDPD csdpd = null;
				csdpd = (ConditionSplitDPD)ConditionSplitDPD.convertFromXML(new String(actDef.privateData, "UTF-8"));
				Element csdpdele = null;
				csdpdele = doc.createElement("CondSplitPrivateData");
				csdpdele.setAttribute("conditionAttribute",csdpd.getConditionAttribute());
				// Each branch records its position as ordinal, but the importer relies on element
				// order and does not read ordinal.
				for(int l = 0; l < csdpd.getAllBranchInfos().size(); l++) {
					Element csbiele = doc.createElement("CondSplitBranchInfo");
					csbiele.setAttribute("isDefault", new Boolean(((ConditionSplitBranchInfo)csdpd.getAllBranchInfos().elementAt(l)).isDefault).toString());
					csbiele.setAttribute("arrowLabel", ((ConditionSplitBranchInfo)csdpd.getAllBranchInfos().elementAt(l)).arrowLabel);
					csbiele.setAttribute("comparisionOperandValue", "" + ((ConditionSplitBranchInfo)csdpd.getAllBranchInfos().elementAt(l)).comparisionOperandValue);
					csbiele.setAttribute("comparisionValue", "" + ((ConditionSplitBranchInfo)csdpd.getAllBranchInfos().elementAt(l)).comparisionValue);
					csbiele.setAttribute("ordinal", "" + l);
					csdpdele.appendChild(csbiele);
				}
				privatedata.appendChild(csdpdele);
				// Side effect needed by the Transitions loop: records a Condition element for each
				// branch of this split in transConditions. The returned table is not used here.
				getTransitionConditions(actDef, doc);
			}
			if(actDef.activityTypeId == 10L) {
				VotingSpecDPD votingSpecDPD = null;
				votingSpecDPD = (VotingSpecDPD)VotingSpecDPD.convertFromXML(new String(actDef.privateData, "UTF-8"));
				Element votingSpecEle = null;
				votingSpecEle = doc.createElement("VotingPrivateData");
				votingSpecEle.setAttribute("evaluateRulesMode", "" + votingSpecDPD.getEvaluateRulesMode());
				votingSpecEle.setAttribute("defaultChoice", votingSpecDPD.getDefaultChoice());
				// Voting rules are written with arrow label, type and threshold plus an ordinal
				// the importer does not read.
				for(int l = 0; l < votingSpecDPD.getAllVotingRules().size() ; l++) {
					Element votingRuleEle = doc.createElement("VotingRule");
					votingRuleEle.setAttribute("arrowLabel", ((VotingRuleDPD)votingSpecDPD.getAllVotingRules().elementAt(l)).arrowLabel);
					votingRuleEle.setAttribute("type", "" + ((VotingRuleDPD)votingSpecDPD.getAllVotingRules().elementAt(l)).type);
					votingRuleEle.setAttribute("threshold", "" + ((VotingRuleDPD)votingSpecDPD.getAllVotingRules().elementAt(l)).threshold);
					votingRuleEle.setAttribute("ordinal", "" + l);
					votingSpecEle.appendChild(votingRuleEle);
				}
				privatedata.appendChild(votingSpecEle);
			}
			if((actDef.activityTypeId == 7L) || (actDef.activityTypeId == 11L)
					|| (actDef.activityTypeId == 9L)) {
				DataMapping dm = null;
				if((actDef.activityTypeId == 7L) || (actDef.activityTypeId == 11L)) {
					SubProcessPD sppd = null;
					sppd = (SubProcessPD)SubProcessPD.convertFromXML(new String(actDef.privateData, "UTF-8"));
					dm = sppd.getDataMapping();
				}
				else {
					ChainedProcessPD cppd = null;
					cppd = (ChainedProcessPD)ChainedProcessPD.convertFromXML(new String(actDef.privateData, "UTF-8"));
					dm = cppd.getDataMapping();
				}
				Element dmele = null;
				dmele = doc.createElement("DataMapping");
				Vector dataMapElements = dm.getDataMappingElements();
				for(int m = 0; m < dataMapElements.size(); m++) {
					Element dmeele = doc.createElement("DataMappingElement");
					DataMappingElement dme = (DataMappingElement)dataMapElements.elementAt(m);
					dmeele.setAttribute("sourceDataSetElementName", dme.sourceDataSetElementName);
					dmeele.setAttribute("targetDataSetElementName", dme.targetDataSetElementName);
					dmeele.setAttribute("fromSource", String.valueOf(dme.fromSource));
					dmeele.setAttribute("fromTarget", String.valueOf(dme.fromTarget));
					dmele.appendChild(dmeele);
				}
				privatedata.appendChild(dmele);
			}
		}
		return privatedata;
	}

	/**
	 * Writes process timers as TimerDef elements. Each timerData XML is decoded to a ProcessTimer,
	 * and type and time are added only when its time spec is a TimerTimeSpec. Only script, mail
	 * and Java action set tasks are kept, each tagged with its index among all tasks, so a skipped
	 * kind leaves a gap in ordinal.
	 */
	private Element getProcessTimerDefSet(ProcessTimerDefinitionStruct[] tdefs, Document doc) throws Exception {
		Log.println(2, "XPDLConverter: getProcessTimerDefSet()");
		Element timerdefset = doc.createElement("TimerDefSet");
		for(int t = 0; t < tdefs.length; t++) {
			long time = 0L;
			Element tdele = doc.createElement("TimerDef");
			tdele.setAttribute("Id", "" + tdefs[t].timerDefinitionId);
			tdele.setAttribute("ordinal" , "" + t);

			ProcessTimer pt = null;
			pt = ProcessTimer.convertPTFromXML(tdefs[t].timerData);
			if(pt.timeSpec instanceof TimerTimeSpec) {
				tdele.setAttribute("type", "" + pt.timeSpec.timerType);
				tdele.setAttribute("time", pt.timeSpec.timeField);
			}
			Element labelele = doc.createElement("Label");
			labelele.appendChild(doc.createTextNode(tdefs[t].label));
			tdele.appendChild(labelele);
			Element descriptionele = doc.createElement("Description");
			descriptionele.appendChild(doc.createTextNode(tdefs[t].description));
			tdele.appendChild(descriptionele);

			Element timeractionsele = doc.createElement("TimerActions");
			for(int i = 0; i < pt.tasks.length; i++) {
				if(pt.tasks[i] instanceof ScriptTimerTaskSpec) {
					Element scriptactionele = doc.createElement("ScriptAction");
					scriptactionele.setAttribute("script", ((ScriptTimerTaskSpec)pt.tasks[i]).scriptField);
					scriptactionele.setAttribute("ordinal" , "" + i);
					timeractionsele.appendChild(scriptactionele);
				}
				else if(pt.tasks[i] instanceof SendMailTimerTaskSpec) {
					Element sendmailactionele = doc.createElement("SendMailAction");
					sendmailactionele.setAttribute("mailFrom", ((SendMailTimerTaskSpec)pt.tasks[i]).mailFromField);
					sendmailactionele.setAttribute("mailTo", ((SendMailTimerTaskSpec)pt.tasks[i]).mailToField);
					sendmailactionele.setAttribute("ccTo", ((SendMailTimerTaskSpec)pt.tasks[i]).ccToField);
					sendmailactionele.setAttribute("bccTo", ((SendMailTimerTaskSpec)pt.tasks[i]).bccToField);
					sendmailactionele.setAttribute("body", ((SendMailTimerTaskSpec)pt.tasks[i]).mailBodyField);
					sendmailactionele.setAttribute("subject", ((SendMailTimerTaskSpec)pt.tasks[i]).mailSubjectField);
					sendmailactionele.setAttribute("ordinal" , "" + i);
					timeractionsele.appendChild(sendmailactionele);
				}
				else if(pt.tasks[i] instanceof ExecuteJavaActionSetTimerTaskSpec) {
					Element javaActionSetActionele = doc.createElement("ExecuteJavaActionSetAction");
					javaActionSetActionele.setAttribute("javaActionSet", ((ExecuteJavaActionSetTimerTaskSpec)pt.tasks[i]).javaActionSetField);
					javaActionSetActionele.setAttribute("ordinal" , "" + i);
					timeractionsele.appendChild(javaActionSetActionele);
				}
			}
			tdele.appendChild(timeractionsele);
			timerdefset.appendChild(tdele);
		}
		return timerdefset;
	}

	/**
	 * Works like getProcessTimerDefSet, for activity timers. A due-date timer gets the tag
	 * DUEDATETIMERDEF instead of TimerDef, which is how parseActivityTimerDef sets isDueDate
	 * again. Six task kinds are kept, adding complete, escalate and create-process actions.
	 */
	private Element getActivityTimerDefSet(ActivityTimerDefinitionStruct[] atdefs, Document doc) throws Exception {
		Log.println(2, "XPDLConverter: getActivityTimerDefSet()");
		Element acttimerdefset = doc.createElement("TimerDefSet");
		for(int t = 0; t < atdefs.length; t++) {
			long time = 0L;
			Element tdele;
			if(atdefs[t].isDueDate) {
				tdele = doc.createElement("DUEDATETIMERDEF");
			}
			else {
				tdele = doc.createElement("TimerDef");
			}
			tdele.setAttribute("Id", "" + atdefs[t].timerDefinitionId);
			tdele.setAttribute("ordinal" , "" + t);

			ActivityTimer at = null;
			at = ActivityTimer.convertATFromXML(atdefs[t].timerData);
			if(at.timeSpec instanceof TimerTimeSpec) {
				tdele.setAttribute("type", "" + at.timeSpec.timerType);
				tdele.setAttribute("time", at.timeSpec.timeField);
			}
			Element labelele = doc.createElement("Label");
			labelele.appendChild(doc.createTextNode(atdefs[t].label));
			tdele.appendChild(labelele);
			Element descriptionele = doc.createElement("Description");
			descriptionele.appendChild(doc.createTextNode(atdefs[t].description));
			tdele.appendChild(descriptionele);

			Element timeractionsele = doc.createElement("TimerActions");
			for(int k = 0; k < at.tasks.length; k++) {
				if(at.tasks[k] instanceof ScriptTimerTaskSpec) {
					Element scriptactionele = doc.createElement("ScriptAction");
					scriptactionele.setAttribute("script", ((ScriptTimerTaskSpec)at.tasks[k]).scriptField);
					scriptactionele.setAttribute("ordinal" , "" + k);
					timeractionsele.appendChild(scriptactionele);
				}
				else if(at.tasks[k] instanceof ExecuteJavaActionSetTimerTaskSpec) {
					Element javaActionSetActionele = doc.createElement("ExecuteJavaActionSetAction");
					javaActionSetActionele.setAttribute("javaActionSet", ((ExecuteJavaActionSetTimerTaskSpec)at.tasks[k]).javaActionSetField);
					javaActionSetActionele.setAttribute("ordinal" , "" + k);
					timeractionsele.appendChild(javaActionSetActionele);
				}
				else if(at.tasks[k] instanceof CompleteTimerTaskSpec) {
					Element completeActionele = doc.createElement("CompleteAction");
					completeActionele.setAttribute("choice", ((CompleteTimerTaskSpec)at.tasks[k]).votingChoiceField);
					completeActionele.setAttribute("ordinal" , "" + k);
					timeractionsele.appendChild(completeActionele);
				}
				else if(at.tasks[k] instanceof EscalateTimerTaskSpec) {
					Element escalateactionele = doc.createElement("EscalateAction");
					escalateactionele.setAttribute("nameList", ((EscalateTimerTaskSpec)at.tasks[k]).nameListField);
					escalateactionele.setAttribute("groupList", ((EscalateTimerTaskSpec)at.tasks[k]).groupListField);
					escalateactionele.setAttribute("ordinal" , "" + k);
					timeractionsele.appendChild(escalateactionele);
				}
				else if(at.tasks[k] instanceof CreateProcTimerTaskSpec) {
					Element createprocactionele = doc.createElement("CreateProcAction");
					createprocactionele.setAttribute("procDefId", "" + ((CreateProcTimerTaskSpec)at.tasks[k]).procDefId);
					createprocactionele.setAttribute("ordinal" , "" + k);
					timeractionsele.appendChild(createprocactionele);
				}
				else if(at.tasks[k] instanceof SendMailTimerTaskSpec) {
					Element sendmailactionele = doc.createElement("SendMailAction");
					sendmailactionele.setAttribute("mailFrom", ((SendMailTimerTaskSpec)at.tasks[k]).mailFromField);
					sendmailactionele.setAttribute("mailTo", ((SendMailTimerTaskSpec)at.tasks[k]).mailToField);
					sendmailactionele.setAttribute("ccTo", ((SendMailTimerTaskSpec)at.tasks[k]).ccToField);
					sendmailactionele.setAttribute("bccTo", ((SendMailTimerTaskSpec)at.tasks[k]).bccToField);
					sendmailactionele.setAttribute("body", ((SendMailTimerTaskSpec)at.tasks[k]).mailBodyField);
					sendmailactionele.setAttribute("subject", ((SendMailTimerTaskSpec)at.tasks[k]).mailSubjectField);
					sendmailactionele.setAttribute("ordinal" , "" + k);
					timeractionsele.appendChild(sendmailactionele);
				}
			}
			tdele.appendChild(timeractionsele);
			acttimerdefset.appendChild(tdele);
		}
		return acttimerdefset;
	}

	/**
	 * Rebuilds pds.dataset from the DataField children. Every DataField yields one element, in
	 * document order, even without a type. The cube, value and flag accumulators are reset after
	 * each field, so nothing carries over between fields.
	 */
	private void parseDataFields(ProcessDefinitionStruct pds, Element ele) throws Exception {
		Log.println(2, "XPDLConverter: parseDataFields()");
		Vector dataSetDefStructVect = new Vector();
		DataSetDefinitionStruct dsds = new DataSetDefinitionStruct();
		String cubeNames = "";
		String values = "";
		boolean isDimension = false;
		boolean isMeasure = false;
		Enumeration enumdfs = DOMUtils.getChildElements(ele);
		while(enumdfs.hasMoreElements()) {
			Element ele2 = (Element)enumdfs.nextElement();
			if(ele2.getTagName() != null) {
				if(ele2.getTagName().equalsIgnoreCase("DataField")) {
					DataSetDefinitionElementStruct dses = new DataSetDefinitionElementStruct();
					dses.name = ele2.getAttribute("Name");
					Enumeration enumdf = DOMUtils.getChildElements(ele2);
					while(enumdf.hasMoreElements()) {
						Element ele3 = (Element)enumdf.nextElement();
						if(ele3.getTagName() != null) {
							if(ele3.getTagName().equalsIgnoreCase("DataType")) {
								Enumeration enumdt = DOMUtils.getChildElements(ele3);
								while(enumdt.hasMoreElements()) {
									Element ele31 = (Element)enumdt.nextElement();
									if(ele31.getTagName() != null) {
										// Reads BasicType's Type or DeclaredType's Id. STRING and
										// PERFORMER give 1, INTEGER 2, FLOAT 3, LONG 4, BOOLEAN 0,
										// BIGDECIMAL 8, and DATE or DATETIME 9. Any other text
										// falls back to 1. STRING is the only word compared
										// case-sensitively here.
										if(ele31.getTagName().equalsIgnoreCase("BasicType") || ele31.getTagName().equalsIgnoreCase("DeclaredType")) {
											String dtType = "";
											if(ele31.getTagName().equalsIgnoreCase("BasicType")) {
												dtType = ele31.getAttribute("Type");
											}
											if(ele31.getTagName().equalsIgnoreCase("DeclaredType")) {
												dtType = ele31.getAttribute("Id");
											}
											if(dtType.equals("STRING") || dtType.equalsIgnoreCase("PERFORMER")) {
												dses.type = 1;
											}
											else if(dtType.equalsIgnoreCase("INTEGER")) {
												dses.type = 2;
											}
											else if(dtType.equalsIgnoreCase("FLOAT")) {
												dses.type = 3;
											}
											else if(dtType.equalsIgnoreCase("LONG")) {
												dses.type = 4;
											}
											else if(dtType.equalsIgnoreCase("BOOLEAN")) {
												dses.type = 0;
											}
											else if(dtType.equalsIgnoreCase("BIGDECIMAL")) {
												dses.type = 8;
											}
											else if(dtType.equalsIgnoreCase("DATE") || dtType.equalsIgnoreCase("DATETIME")) {
												dses.type = 9;
											}
											else {
												dses.type = 1;
											}
										}
									}
								}
							}
							// The value starts as the element's text. When the element has more
							// than one child element, a JavaActionSet child replaces it with the
							// action set's string form.
							if(ele3.getTagName().equalsIgnoreCase("InitialValue")) {
								String value = DOMUtils.textValueOf(ele3, false);
								dses.value = value;
								if(DOMUtils.getChildElementsList(ele3).size() > 1) {
									Enumeration childElements = DOMUtils.getChildElements(ele3);
									while(childElements.hasMoreElements()) {
										Element ele5 = (Element)childElements.nextElement();
										if(ele5!=null && ele5.getTagName()!=null) {
											if(ele5.getTagName().equalsIgnoreCase("JavaActionSet")) {
												JavaActionSet jas = (JavaActionSet)JavaActionSet.convertFromDomXML(ele5);
												if(jas != null) {
													dses.value = jas.toString();
												}
											}
										}
									}
								}
							}
							if(ele3.getTagName().equalsIgnoreCase("ExtendedAttributes")) {
								Enumeration enumattrs = DOMUtils.getChildElements(ele3);
								while(enumattrs.hasMoreElements()) {
									Element ele31 = (Element)enumattrs.nextElement();
									if(ele31.getTagName() != null) {
										if(ele31.getTagName().equalsIgnoreCase("ExtendedAttribute")) {
											String attrName = ele31.getAttribute("Name");
											if(attrName.equalsIgnoreCase("ExposedField")) {
												Enumeration enumef = DOMUtils.getChildElements(ele31);
												while(enumef.hasMoreElements()) {
													Element ele32 = (Element)enumef.nextElement();
													if(ele32.getTagName() != null) {
														if(ele32.getTagName().equalsIgnoreCase("ExposedField")) {
															Enumeration enumexpf = DOMUtils.getChildElements(ele32);
															while(enumexpf.hasMoreElements()) {
																Element ele321 = (Element)enumexpf.nextElement();
																if(ele321.getTagName() != null) {
																	// Cube names are joined with commas and no spaces,
																	// so two Cube elements A and B give A,B. The name is
																	// read from CubeName when that attribute exists,
																	// otherwise from cubeName, the spelling
																	// convertToXPDL writes.
																	if(ele321.getTagName().equalsIgnoreCase("Cubes")) {
																		Enumeration enumcs = DOMUtils.getChildElements(ele321);
																		while(enumcs.hasMoreElements()) {
																			Element ele33 = (Element)enumcs.nextElement();
																			if(ele33.getTagName() != null) {
																				if(ele33.getTagName().equalsIgnoreCase("Cube")) {
																					String cube = "";
																					if(checkAttribute(ele33, "CubeName", false)) {
																						cube = ele33.getAttribute("CubeName");
																					}
																					else {
																						cube = ele33.getAttribute("cubeName");
																					}
																					if(cubeNames.length() > 0) {
																						cubeNames += "," + cube;
																					}
																					else {
																						cubeNames = cube;
																					}
																				}
																			}
																		}
																	}
																	// A Dimension element sets the dimension flag and
																	// joins its Value texts with commas the same way; a
																	// Measure element sets the measure flag.
																	if(ele321.getTagName().equalsIgnoreCase("Dimension")) {
																		isDimension = true;
																		Enumeration enumdim = DOMUtils.getChildElements(ele321);
																		while(enumdim.hasMoreElements()) {
																			Element ele33 = (Element)enumdim.nextElement();
																			if(ele33.getTagName() != null) {
																				if(ele33.getTagName().equalsIgnoreCase("Values")) {
																					Enumeration enumvs = DOMUtils.getChildElements(ele33);
																					while(enumvs.hasMoreElements()) {
																						Element ele34 = (Element)enumvs.nextElement();
																						if(ele34.getTagName() != null) {
																							if(ele34.getTagName().equalsIgnoreCase("Value")) {
																								String value = DOMUtils.textValueOf(ele34, false);
																								if(values.length() > 0) {
																									values += "," + value;
																								}
																								else {
																									values = value;
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																	if(ele321.getTagName().equalsIgnoreCase("Measure")) {
																		isMeasure = true;
																	}
																}
															}
														}
													}
												}
											}
											// IflowDataType uses the same words as DataType but
											// has no fallback, and accepts DATE but not DATETIME;
											// an unknown word keeps the type from DataType. Since
											// convertToXPDL writes it after DataType, it settles
											// codes that BasicType merges, such as LONG.
											if(attrName.equalsIgnoreCase("IflowDataType")) {
												Enumeration enumat = DOMUtils.getChildElements(ele31);
												while(enumat.hasMoreElements()) {
													Element ele32 = (Element)enumat.nextElement();
													if(ele32.getTagName() != null) {
														if(ele32.getTagName().equalsIgnoreCase("IflowDataType")) {
															String dtType = ele32.getAttribute("Type");
															{
																if(dtType.equalsIgnoreCase("STRING") || dtType.equalsIgnoreCase("PERFORMER")) {
																	dses.type = 1;
																}
																else if(dtType.equalsIgnoreCase("INTEGER")) {
																	dses.type = 2;
																}
																else if(dtType.equalsIgnoreCase("FLOAT")) {
																	dses.type = 3;
																}
																else if(dtType.equalsIgnoreCase("LONG")) {
																	dses.type = 4;
																}
																else if(dtType.equalsIgnoreCase("BOOLEAN")) {
																	dses.type = 0;
																}
																else if(dtType.equalsIgnoreCase("BIGDECIMAL")) {
																	dses.type = 8;
																}
																else if(dtType.equalsIgnoreCase("DATE")) {
																	dses.type = 9;
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
					dses.cubeNames = cubeNames;
					dses.aggregates = values;
					dses.isDimension = isDimension;
					dses.isMeasure = isMeasure;
					dataSetDefStructVect.add(dses);
					cubeNames = "";
					values = "";
					isDimension = false;
					isMeasure = false;
				}
			}
		}
		// Replaces pds.dataset with a new struct holding the fields in document order; a
		// DataFields element with no DataField gives an empty array.
		DataSetDefinitionElementStruct[] dsesArray = new DataSetDefinitionElementStruct[dataSetDefStructVect.size()];
		dataSetDefStructVect.copyInto(dsesArray);
		dsds.elements = dsesArray;
		pds.dataset = dsds;
	}

	/**
	 * Copies the process-level extended attributes into pds by Name, ignoring case. Simple values
	 * come from the Value attribute and scripts from the text of a same-named child element. Java
	 * action sets come from a JavaActionSet nested in such a child and are stored in string form.
	 * Names not listed are skipped.
	 */
	private void parseExtAttrsForPlan(ProcessDefinitionStruct pds, Element ele) throws Exception {
		Log.println(2, "XPDLConverter: parseExtAttrsForPlan()");
		Enumeration enumeas = DOMUtils.getChildElements(ele);
		while(enumeas.hasMoreElements()) {
			Element ele1 = (Element)enumeas.nextElement();
			if(ele1.getTagName() != null) {
				if(ele1.getTagName().equalsIgnoreCase("ExtendedAttribute")) {
					String attrName = ele1.getAttribute("Name");
					if(attrName.equalsIgnoreCase("VersionComment")) {
						pds.versionComment = ele1.getAttribute("Value");
					}
					else if(attrName.equalsIgnoreCase("Organization")) {
						pds.organization = ele1.getAttribute("Value");
					}
					else if(attrName.equalsIgnoreCase("VersionComment")) {
						pds.versionComment = ele1.getAttribute("Value");
					}
					else if(attrName.equalsIgnoreCase("Title")) {
						pds.title = ele1.getAttribute("Value");
					}
					else if(attrName.equalsIgnoreCase("TemplateIdentifier")) {
						pds.templateIdentifier = ele1.getAttribute("Value");
					}
					else if(attrName.equalsIgnoreCase("State")) {
						// State is mapped from words compared case-sensitively: Draft 0, Published
						// 1, Private 2, Obsoleted 3, Deleted 4; any other value leaves pds.state
						// unchanged.
						if(ele1.getAttribute("Value") != null) {
							String stateAttr = ele1.getAttribute("Value");
							if(stateAttr.equals("Draft")) {
								pds.state = 0;
							}
							else if(stateAttr.equals("Published")) {
								pds.state = 1;
							}
							else if(stateAttr.equals("Private")) {
								pds.state = 2;
							}
							else if(stateAttr.equals("Deleted")) {
								pds.state = 4;
							}
							else if(stateAttr.equals("Obsoleted")) {
								pds.state = 3;
							}
						}
						else {
							pds.state = 4;
						}
					}
					else if(attrName.equalsIgnoreCase("ProcessOwnerRole")) {
						pds.processOwnerRole = ele1.getAttribute("Value");
					}
					else if(attrName.equalsIgnoreCase("TriggerDefSet")) {
						Enumeration enumea = DOMUtils.getChildElements(ele1);
						while(enumea.hasMoreElements()) {
							Element ele2 = (Element)enumea.nextElement();
							if(ele2.getTagName() != null) {
								if(ele2.getTagName().equalsIgnoreCase("TriggerDefSet")) {
									Vector pdTriggers = new Vector();
									ProcessDefinition.getTriggerDefSetFromDomXML(ele2, pdTriggers);
									TriggerDefinitionStruct[] pdTriggerArray = new TriggerDefinitionStruct[pdTriggers.size()];
									pdTriggers.copyInto(pdTriggerArray);
									pds.triggerDefinitions = pdTriggerArray;
								}
							}
						}
					}
					else if(attrName.equalsIgnoreCase("InitScript")) {
						Enumeration enumea = DOMUtils.getChildElements(ele1);
						while(enumea.hasMoreElements()) {
							Element ele2 = (Element)enumea.nextElement();
							if(ele2.getTagName() != null) {
								if(ele2.getTagName().equalsIgnoreCase("InitScript")) {
									pds.initScript = DOMUtils.textValueOf(ele2, false);
								}
							}
						}
					}
					else if(attrName.equalsIgnoreCase("ProcessOwnerRoleScript")) {
						Enumeration enumea = DOMUtils.getChildElements(ele1);
						while(enumea.hasMoreElements()) {
							Element ele2 = (Element)enumea.nextElement();
							if(ele2.getTagName() != null) {
								if(ele2.getTagName().equalsIgnoreCase("ProcessOwnerRoleScript")) {
									pds.processOwnerScript = DOMUtils.textValueOf(ele2, false);
								}
							}
						}
					}
					else if(attrName.equalsIgnoreCase("CommitScript")) {
						Enumeration enumea = DOMUtils.getChildElements(ele1);
						while(enumea.hasMoreElements()) {
							Element ele2 = (Element)enumea.nextElement();
							if(ele2.getTagName() != null) {
								if(ele2.getTagName().equalsIgnoreCase("CommitScript")) {
									pds.commitScript = DOMUtils.textValueOf(ele2, false);
								}
							}
						}
					}
					else if(attrName.equalsIgnoreCase("InitJavaActionSet")) {
						Enumeration enumea = DOMUtils.getChildElements(ele1);
						while(enumea.hasMoreElements()) {
							Element ele2 = (Element)enumea.nextElement();
							if(ele2.getTagName() != null) {
								if(ele2.getTagName().equalsIgnoreCase("InitJavaActionSet")) {
									Enumeration enumjas = DOMUtils.getChildElements(ele2);
									while(enumjas.hasMoreElements()) {
										Element ele3 = (Element)enumjas.nextElement();
										if(ele3.getTagName() != null) {
											if(ele3.getTagName().equalsIgnoreCase("JavaActionSet")) {
												JavaActionSet jas = (JavaActionSet)JavaActionSet.convertFromDomXML(ele3);
												pds.initJavaActionSet = jas.toString();
											}
										}
									}
								}
							}
						}
					}
					else if(attrName.equalsIgnoreCase("ProcessOwnerRoleJavaActionSet")) {
						Enumeration enumea = DOMUtils.getChildElements(ele1);
						while(enumea.hasMoreElements()) {
							Element ele2 = (Element)enumea.nextElement();
							if(ele2.getTagName() != null) {
								if(ele2.getTagName().equalsIgnoreCase("ProcessOwnerRoleJavaActionSet")) {
									Enumeration enumjas = DOMUtils.getChildElements(ele2);
									while(enumjas.hasMoreElements()) {
										Element ele3 = (Element)enumjas.nextElement();
										if(ele3.getTagName() != null) {
											if(ele3.getTagName().equalsIgnoreCase("JavaActionSet")) {
												JavaActionSet jas = (JavaActionSet)JavaActionSet.convertFromDomXML(ele3);
												pds.processOwnerJavaActionSet = jas.toString();
											}
										}
									}
								}
							}
						}
					}
					else if(attrName.equalsIgnoreCase("CommitJavaActionSet")) {
						Enumeration enumea = DOMUtils.getChildElements(ele1);
						while(enumea.hasMoreElements()) {
							Element ele2 = (Element)enumea.nextElement();
							if(ele2.getTagName() != null) {
								if(ele2.getTagName().equalsIgnoreCase("CommitJavaActionSet")) {
									Enumeration enumjas = DOMUtils.getChildElements(ele2);
									while(enumjas.hasMoreElements()) {
										Element ele3 = (Element)enumjas.nextElement();
										if(ele3.getTagName() != null) {
											if(ele3.getTagName().equalsIgnoreCase("JavaActionSet")) {
												JavaActionSet jas = (JavaActionSet)JavaActionSet.convertFromDomXML(ele3);
												pds.commitJavaActionSet = jas.toString();
											}
										}
									}
								}
							}
						}
					}
					else if(attrName.equalsIgnoreCase("TimerDefSet")) {
						// Process timers are handed the whole ExtendedAttribute, and
						// parseProcessTimerDef finds the TimerDefSet child itself.
						parseProcessTimerDef(pds, ele1);
					}
				}
			}
		}
	}

	/**
	 * Turns each Transition into an ArrowDefinitionStruct and adds it to arrDefStructVect. Id,
	 * From and To go through getId, so From and To match the numbers given to activities with the
	 * same id text. Condition children are skipped; branch conditions come back through the split
	 * activity's private data instead.
	 */
	private void parseTransitions(ProcessDefinitionStruct pds, Element ele) throws Exception {
		Log.println(2, "XPDLConverter: parseTransitions()");
		Enumeration enumts = DOMUtils.getChildElements(ele);
		while(enumts.hasMoreElements()) {
			Element ele1 = (Element)enumts.nextElement();
			if(ele1.getTagName() != null) {
				if(ele1.getTagName().equalsIgnoreCase("Transition")) {
					ArrowDefinitionStruct ards = new ArrowDefinitionStruct();
					ards.arrowDefinitionId = getId(ele1.getAttribute("Id"));
					// Copies the struct's current processDefinitionId; changeIds does not update
					// it afterwards.
					ards.processDefinitionId = pds.processDefinitionId;
					ards.label = ele1.getAttribute("Name");
					ards.srcActivityDefinitionId = getId(ele1.getAttribute("From"));
					ards.targetActivityDefinitionId = getId(ele1.getAttribute("To"));
					Enumeration enumt = DOMUtils.getChildElements(ele1);
					while(enumt.hasMoreElements()) {
						Element ele2 = (Element)enumt.nextElement();
						if(ele2.getTagName() != null) {
							if(ele2.getTagName().equalsIgnoreCase("Condition")) continue;
							if(ele2.getTagName().equalsIgnoreCase("ExtendedAttributes")) {
								Enumeration enumeas = DOMUtils.getChildElements(ele2);
								while(enumeas.hasMoreElements()) {
									Element ele3 = (Element)enumeas.nextElement();
									if(ele3.getTagName() != null) {
										if(ele3.getTagName().equalsIgnoreCase("ExtendedAttribute")) {
											String attrName = ele3.getAttribute("Name");
											if(attrName.equalsIgnoreCase("StartPoint")) {
												Enumeration enumc = DOMUtils.getChildElements(ele3);
												while(enumc.hasMoreElements()) {
													Element ele4 = (Element)enumc.nextElement();
													if(ele4.getTagName() != null) {
														if(ele4.getTagName().equalsIgnoreCase("StartPoint")) {
															// Coordinates are parsed as short, so a missing,
															// blank or out-of-range value throws
															// NumberFormatException and ends the whole import.
															// XPos is used when present, else the lower-case
															// xpos that convertToXPDL writes.
															if(checkAttribute(ele4, "XPos", false)) {
																ards.posX1 = new Short(ele4.getAttribute("XPos")).shortValue();
															}
															else {
																ards.posX1 = new Short(ele4.getAttribute("xpos")).shortValue();
															}
															if(checkAttribute(ele4, "YPos", false)) {
																ards.posY1 = new Short(ele4.getAttribute("YPos")).shortValue();
															}
															else {
																ards.posY1 = new Short(ele4.getAttribute("ypos")).shortValue();
															}
														}
													}
												}
											}
											if(attrName.equalsIgnoreCase("EndPoint")) {
												Enumeration enumc = DOMUtils.getChildElements(ele3);
												while(enumc.hasMoreElements()) {
													Element ele4 = (Element)enumc.nextElement();
													if(ele4.getTagName() != null) {
														if(ele4.getTagName().equalsIgnoreCase("EndPoint")) {
															if(checkAttribute(ele4, "XPos", false)) {
																ards.posX2 = new Short(ele4.getAttribute("XPos")).shortValue();
															}
															else {
																ards.posX2 = new Short(ele4.getAttribute("xpos")).shortValue();
															}
															if(checkAttribute(ele4, "YPos", false)) {
																ards.posY2 = new Short(ele4.getAttribute("YPos")).shortValue();
															}
															else {
																ards.posY2 = new Short(ele4.getAttribute("ypos")).shortValue();
															}
														}
													}
												}
											}
											if(attrName.equalsIgnoreCase("ViewerScript")) {
												Enumeration enumc = DOMUtils.getChildElements(ele3);
												while(enumc.hasMoreElements()) {
													Element ele4 = (Element)enumc.nextElement();
													if(ele4.getTagName() != null) {
														if(ele4.getTagName().equalsIgnoreCase("ViewerScript")) {
															ards.viewerScript = ele4.getAttribute("Value");
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
					// Arrows are only collected here; changeIds copies them into the struct and
					// remaps their endpoints.
					arrDefStructVect.addElement(ards);
				}
			}
		}
	}

	/**
	 * Builds an ActivityDefinitionStruct for each Activity child and adds it to actDefStructVect.
	 * Children are read in document order, and several of them set activityTypeId, so whichever
	 * comes last wins. Those children are TransitionRestrictions, a SubFlow Implementation and a
	 * NodeType attribute. In documents written by convertToXPDL NodeType comes last and restores
	 * the exact type.
	 */
	private void parseActivities(ProcessDefinitionStruct pds, Element ele) throws Exception {
		Log.println(2, "XPDLConverter: parseActivities()");
		Enumeration childElements = DOMUtils.getChildElements(ele);
		int actCount = 1;
		while(childElements.hasMoreElements()) {
			Element ele1 = (Element)childElements.nextElement();
			if(ele1.getTagName() == null) continue;
			ActivityDefinitionStruct ads = null;
			if(ele1.getTagName().equalsIgnoreCase("Activity")) {
				ads = new ActivityDefinitionStruct();
				// default layout position, overridden by explicit coordinates
				ads.posX += 50 + (actCount % 3) * 175;
				// actCount starts at 1, so the first activity is shifted by 225 and 150, the
				// second by 400 and 250, the third by 50 and 350, and the fourth by 225 and 50.
				// The offsets add to the struct's initial values.
				ads.posY += 50 + (actCount % 4) * 100;
				actCount++;
				// The Id text goes through getId, so transitions referring to it resolve to the
				// same number; changeIds replaces that number later.
				ads.activityDefinitionId = getId(ele1.getAttribute("Id"));
				ads.label = ele1.getAttribute("Name");
				Enumeration enuma = DOMUtils.getChildElements(ele1);
				while(enuma.hasMoreElements()) {
					Element ele2 = (Element)enuma.nextElement();
					if(ele2.getTagName() == null) continue;
					if(ele2.getTagName().equalsIgnoreCase("Description")) {
						ads.description = DOMUtils.textValueOf(ele2, false);
					}
					else if(ele2.getTagName().equalsIgnoreCase("Performer")) {
						ads.role = DOMUtils.textValueOf(ele2, false);
					}
					else if(ele2.getTagName().equalsIgnoreCase("TransitionRestrictions")) {
						Enumeration enumtrs = DOMUtils.getChildElements(ele2);
						while(enumtrs.hasMoreElements()) {
							Element ele3 = (Element)enumtrs.nextElement();
							if(ele3.getTagName() == null) continue ;
							// The type is re-decided after every child of the restriction, using
							// flags that persist across children. Split alone gives 0, Join alone
							// 1, both with an AND join 4, and both otherwise 2. Example: Join AND
							// followed by Split gives 1 after the Join, then 4.
							if(ele3.getTagName().equalsIgnoreCase("TransitionRestriction")) {
								Enumeration enumtr = DOMUtils.getChildElements(ele3);
								boolean splitTagFound = false;
								boolean joinTagFound = false;
								String joinType = "";
								String splitType = "";
								while(enumtr.hasMoreElements()) {
									Element ele4 = (Element)enumtr.nextElement();
									if(ele4.getTagName() == null) continue;
									if(ele4.getTagName().equalsIgnoreCase("Split")) {
										splitTagFound = true;
									}
									else if(ele4.getTagName().equalsIgnoreCase("Join")) {
										joinTagFound = true;
										joinType = ele4.getAttribute("Type");
									}
									if(splitTagFound && !joinTagFound) {
										ads.activityTypeId = 0L;
									}
									else if(!splitTagFound && joinTagFound) {
										ads.activityTypeId = 1L;
									}
									else if(joinType.equalsIgnoreCase("AND")) {
										ads.activityTypeId = 4L;
									}
									else {
										ads.activityTypeId = 2L;
									}
								}
							}
						}
					}
					else if(ele2.getTagName().equalsIgnoreCase("Implementation")) {
						Enumeration enumImpl = DOMUtils.getChildElements(ele2);
						while(enumImpl.hasMoreElements()) {
							Element ele3 = (Element)enumImpl.nextElement();
							if(ele3.getTagName() == null) continue;
							// A SubFlow sets type 7 and stops scanning the Implementation; its
							// Execution attribute is not read, so telling types 9 and 11 apart
							// relies on NodeType.
							if(ele3.getTagName().equalsIgnoreCase("SubFlow")) {
								ads.activityTypeId = 7L;
								break;
							}
						}
					}
					else if(ele2.getTagName().equalsIgnoreCase("ExtendedAttributes")) {
						Enumeration enumeas = DOMUtils.getChildElements(ele2);
						while(enumeas.hasMoreElements()) {
							Element ele3 = (Element)enumeas.nextElement();
							if(ele3.getTagName() == null) continue;
							if(ele3.getTagName().equalsIgnoreCase("ExtendedAttribute")) {
								String attrName = ele3.getAttribute("Name");
								// NodeType is parsed with new Long, so non-numeric text throws and
								// aborts the import.
								if(attrName.equalsIgnoreCase("NodeType")) {
									ads.activityTypeId = new Long(ele3.getAttribute("Value")).longValue();
								}
								else if(attrName.equalsIgnoreCase("customNodeType")) {
									String custNodeType = ele3.getAttribute("Value");
									if ( (custNodeType== null) || (custNodeType.length() == 0) )
										ads.customNodeType = null;
									else
										ads.customNodeType = custNodeType;
								}
								else if (attrName.equalsIgnoreCase("ChildPlanId")) {
									long id = new Long(ele3.getAttribute("Value")).longValue();
								          ads.subProcessDefinitionId = id;
								        }
								else if (attrName.equalsIgnoreCase("ChildPlan")) {
									String name = ele3.getAttribute("Value");
									if (name == null) {
										name = "";
									}
									ads.subProcessDefinitionName = name;
								}
								else if (attrName.equalsIgnoreCase("subProcessDefinitionURI")) {
									String name = ele3.getAttribute("Value");
									if (name == null) {
										name = "";
									}
									ads.subProcessDefinitionURI = name;
								}
								else if (attrName.equalsIgnoreCase("Coordinates") || attrName.equalsIgnoreCase("Cordinates")) {
									Enumeration enumc = DOMUtils.getChildElements(ele3);
									while(enumc.hasMoreElements()) {
										Element ele4 = (Element)enumc.nextElement();
										if(ele4.getTagName() == null) continue;
										if(ele4.getTagName().equalsIgnoreCase("Coordinates") || ele4.getTagName().equalsIgnoreCase("Cordinates")) {
											if(checkAttribute(ele4, "XPos", false)) {
												ads.posX = new Short(ele4.getAttribute("XPos")).shortValue();
											}
											else {
												ads.posX = new Short(ele4.getAttribute("xpos")).shortValue();
											}
											if(checkAttribute(ele4, "YPos", false)) {
												ads.posY = new Short(ele4.getAttribute("YPos")).shortValue();
											}
											else {
												ads.posY = new Short(ele4.getAttribute("ypos")).shortValue();
											}
										}
									}
								}
								else if(attrName.equalsIgnoreCase("TimerDefSet")) {
									Enumeration enumc = DOMUtils.getChildElements(ele3);
									while(enumc.hasMoreElements()) {
										Element ele4 = (Element)enumc.nextElement();
										if(ele4.getTagName() == null) continue;
										if(ele4.getTagName().equalsIgnoreCase("TimerDefSet")) {
											parseActivityTimerDef(ads, ele4);
										}
									}
								}
								else if(attrName.equalsIgnoreCase("FormsList")) {
									Enumeration enumc = DOMUtils.getChildElements(ele3);
									while(enumc.hasMoreElements()) {
										Element ele4 = (Element)enumc.nextElement();
										if(ele4.getTagName() == null) continue;
										if(ele4.getTagName().equalsIgnoreCase("FormsList")) {
											FileListPD aflpd = new FileListPD();
											Enumeration fenum = DOMUtils.getChildElements(ele4);
											while(fenum.hasMoreElements()) {
												Element fele = (Element)fenum.nextElement();
												if(fele.getTagName() == null) continue;
												if(fele.getTagName().equalsIgnoreCase("Form")) {
													FileListElement afle = new FileListElement();
													afle.name = fele.getAttribute("name");
													afle.path = fele.getAttribute("path");
													afle.type = fele.getAttribute("type");
													afle.additionalInfo = fele.getAttribute("additionalInfo");
													aflpd.addFileListElement(afle);
												}
											}
											ads.formPath = FileListPD.convertToXML(aflpd).getBytes("UTF-8");
										}
									}
								}
								else if(attrName.equalsIgnoreCase("PrivateData")) {
									Enumeration enumpd = DOMUtils.getChildElements(ele3);
									while(enumpd.hasMoreElements()) {
										Element ele4 = (Element)enumpd.nextElement();
										if(ele4.getTagName() == null) continue;
										if(ele4.getTagName().equalsIgnoreCase("PrivateData")) {
											parseActivityPrivateData(ads, ele4);
										}
									}
								}
								else if(attrName.equalsIgnoreCase("TriggerDefSet")) {
									Enumeration enumpd = DOMUtils.getChildElements(ele3);
									while(enumpd.hasMoreElements()) {
										Element ele4 = (Element)enumpd.nextElement();
										if(ele4.getTagName() == null) continue;
										if(ele4.getTagName().equalsIgnoreCase("TriggerDefSet")) {
											Vector actTriggers = new Vector();
											ProcessDefinition.getTriggerDefSetFromDomXML(ele4, actTriggers);
											TriggerDefinitionStruct[] actTriggerArray = new TriggerDefinitionStruct[actTriggers.size()];
											actTriggers.copyInto(actTriggerArray);
											ads.triggerDefinitions = actTriggerArray;
										}
									}
								}
								else if(attrName.equalsIgnoreCase("PrologueScript")) {
									Enumeration enumext = DOMUtils.getChildElements(ele3);
									while(enumext.hasMoreElements()) {
										Element ele4 = (Element)enumext.nextElement();
										if(ele4.getTagName() == null) continue;
										if(ele4.getTagName().equalsIgnoreCase("PrologueScript")) {
											ads.bodyScript = DOMUtils.textValueOf(ele4, false);
										}
									}
								}
								else if(attrName.equalsIgnoreCase("RoleScript")) {
									Enumeration enumext = DOMUtils.getChildElements(ele3);
									while(enumext.hasMoreElements()) {
										Element ele4 = (Element)enumext.nextElement();
										if(ele4.getTagName() == null) continue;
										if(ele4.getTagName().equalsIgnoreCase("RoleScript")) {
											ads.roleScript = DOMUtils.textValueOf(ele4, false);
										}
									}
								}
								else if(attrName.equalsIgnoreCase("EpilogueScript")) {
									Enumeration enumext = DOMUtils.getChildElements(ele3);
									while(enumext.hasMoreElements()) {
										Element ele4 = (Element)enumext.nextElement();
										if(ele4.getTagName() == null) continue;
										if(ele4.getTagName().equalsIgnoreCase("EpilogueScript")) {
											ads.epilogueScript = DOMUtils.textValueOf(ele4, false);
										}
									}
								}
								else if(attrName.equalsIgnoreCase("PrologueJavaActionSet")) {
									Enumeration enumext = DOMUtils.getChildElements(ele3);
									while(enumext.hasMoreElements()) {
										Element ele4 = (Element)enumext.nextElement();
										if(ele4.getTagName() == null) continue;
										if(ele4.getTagName().equalsIgnoreCase("PrologueJavaActionSet")) {
											Enumeration enumjas = DOMUtils.getChildElements(ele4);
											while(enumjas.hasMoreElements()) {
												Element ele5 = (Element)enumjas.nextElement();
												if(ele5.getTagName() == null) continue;
												if(ele5.getTagName().equalsIgnoreCase("JavaActionSet")) {
													JavaActionSet jas = (JavaActionSet)JavaActionSet.convertFromDomXML(ele5);
													ads.bodyJavaActionSet = jas.toString();
												}
											}
										}
									}
								}
								else if(attrName.equalsIgnoreCase("RoleJavaActionSet")) {
									Enumeration enumext = DOMUtils.getChildElements(ele3);
									while(enumext.hasMoreElements()) {
										Element ele4 = (Element)enumext.nextElement();
										if(ele4.getTagName() == null) continue;
										if(ele4.getTagName().equalsIgnoreCase("RoleJavaActionSet")) {
											Enumeration enumjas = DOMUtils.getChildElements(ele4);
											while(enumjas.hasMoreElements()) {
												Element ele5 = (Element)enumjas.nextElement();
												if(ele5.getTagName() == null) continue;
												if(ele5.getTagName().equalsIgnoreCase("JavaActionSet")) {
													JavaActionSet jas = (JavaActionSet)JavaActionSet.convertFromDomXML(ele5);
													ads.roleJavaActionSet = jas.toString();
												}
											}
										}
									}
								}
								else if(attrName.equalsIgnoreCase("EpilogueJavaActionSet")) {
									Enumeration enumext = DOMUtils.getChildElements(ele3);
									while(enumext.hasMoreElements()) {
										Element ele4 = (Element)enumext.nextElement();
										if(ele4.getTagName() == null) continue;
										if(ele4.getTagName().equalsIgnoreCase("EpilogueJavaActionSet")) {
											Enumeration enumjas = DOMUtils.getChildElements(ele4);
											while(enumjas.hasMoreElements()) {
												Element ele5 = (Element)enumjas.nextElement();
												if(ele5.getTagName() == null) continue;
												if(ele5.getTagName().equalsIgnoreCase("JavaActionSet")) {
													JavaActionSet jas = (JavaActionSet)JavaActionSet.convertFromDomXML(ele5);
													ads.epilogueJavaActionSet = jas.toString();
												}
											}
										}
									}
								}
								else if(attrName.equalsIgnoreCase("TimerDefSet")) {
									parseActivityTimerDef(ads, ele3);
								}
							}
						}
					}
				}
				// Every Activity element is added, even one with no recognised children.
				actDefStructVect.addElement(ads);
			}
		}
	}

	/**
	 * Turns the readable private data back into the blob stored on the activity. Each recognised
	 * child replaces ads.privateData, so when several are present the last one wins. Numeric
	 * attributes are parsed with new Integer and throw on missing or non-numeric text.
	 */
	private void parseActivityPrivateData(ActivityDefinitionStruct ads, Element ele) throws Exception {
		Log.println(2, "XPDLConverter: parseActivityPrivateData()");
		if(ele.getTagName().equalsIgnoreCase("privateData")) {
			Enumeration pdenum = DOMUtils.getChildElements(ele);
			while(pdenum.hasMoreElements()) {
				Element pdele = (Element)pdenum.nextElement();
				if(pdele.getTagName() == null) continue;
				if(pdele.getTagName().equalsIgnoreCase("CondSplitPrivateData")) {
					ConditionSplitDPD csdpd = new ConditionSplitDPD();
					csdpd.setConditionAttribute((String)pdele.getAttribute("conditionAttribute"));
					Enumeration cenum = DOMUtils.getChildElements(pdele);
					while(cenum.hasMoreElements()) {
						Element cele = (Element)cenum.nextElement();
						if(cele.getTagName() == null) continue;
						if(cele.getTagName().equalsIgnoreCase("CondSplitBranchInfo")) {
							ConditionSplitBranchInfo csbi = new ConditionSplitBranchInfo();
							// new Boolean gives true only for the text true in any letter case;
							// anything else, including a missing attribute, gives false.
							csbi.isDefault = new Boolean(cele.getAttribute("isDefault")).booleanValue();
							csbi.arrowLabel = (String)cele.getAttribute("arrowLabel");
							csbi.comparisionOperandValue = new Integer(cele.getAttribute("comparisionOperandValue")).intValue();
							csbi.comparisionValue = cele.getAttribute("comparisionValue");
							csdpd.addBranchInfo(csbi);
						}
					}
					ads.privateData = ConditionSplitDPD.convertToXML(csdpd).getBytes("UTF-8");
				}
				// Voting rules are added in document order; the ordinal attribute written on
				// export is not read.
				if(pdele.getTagName().equalsIgnoreCase("VotingPrivateData")) {
					VotingSpecDPD votingSpecDPD = new VotingSpecDPD();
					votingSpecDPD.setEvaluateRulesMode(new Integer(pdele.getAttribute("evaluateRulesMode")).intValue());
					votingSpecDPD.setDefaultChoice((String)pdele.getAttribute("defaultChoice"));
					Enumeration vrenum = DOMUtils.getChildElements(pdele);
					while(vrenum.hasMoreElements()) {
						Element vrele = (Element)vrenum.nextElement();
						if(vrele.getTagName() == null) continue;
						if(vrele.getTagName().equalsIgnoreCase("VotingRule")) {
							VotingRuleDPD votingRuleDPD = new VotingRuleDPD();
							votingRuleDPD.arrowLabel = (String)vrele.getAttribute("arrowLabel");
							votingRuleDPD.type = new Integer(vrele.getAttribute("type")).intValue();
							votingRuleDPD.threshold = new Integer(vrele.getAttribute("threshold")).intValue();
							votingSpecDPD.addVotingRule(votingRuleDPD);
						}
					}
					ads.privateData = VotingSpecDPD.convertToXML(votingSpecDPD).getBytes("UTF-8");
				}
				if(pdele.getTagName().equalsIgnoreCase("DataMapping")) {
					DataMapping dm = new DataMapping();
					Enumeration dmenum = DOMUtils.getChildElements(pdele);
					while(dmenum.hasMoreElements()) {
						Element dmeele = (Element)dmenum.nextElement();
						if(dmeele.getTagName() == null) continue;
						if(dmeele.getTagName().equalsIgnoreCase("DataMappingElement")) {
							DataMappingElement dme = new DataMappingElement();
							dme.sourceDataSetElementName = (String)dmeele.getAttribute("sourceDataSetElementName");
							dme.targetDataSetElementName = (String)dmeele.getAttribute("targetDataSetElementName");
							dme.fromSource = new Boolean(dmeele.getAttribute("fromSource")).booleanValue();
							dme.fromTarget = new Boolean(dmeele.getAttribute("fromTarget")).booleanValue();
							dm.addDataMappingElement(dme);
						}
					}
					// The blob class depends on the type set so far: 7 and 11 give SubProcessPD,
					// any other type ChainedProcessPD, the same choice getDataMapping makes on
					// export.
					if((ads.activityTypeId == 7L) || (ads.activityTypeId == 11L)) {
						SubProcessPD spdata = new SubProcessPD(dm);
						ads.privateData = SubProcessPD.convertToXML(spdata).getBytes("UTF-8");
					}
					else {
						ChainedProcessPD cpdata = new ChainedProcessPD(dm);
						ads.privateData = ChainedProcessPD.convertToXML(cpdata).getBytes("UTF-8");
					}
				}
			}
		}
	}

	/**
	 * Replaces ads.timerDefinitions with one struct per TimerDef or DUEDATETIMERDEF child of ele,
	 * and the tag alone sets isDueDate. The Id is parsed as a long and kept. activityDefinitionId
	 * is copied from the activity before changeIds gives the activity its new id. The actions from
	 * TimerActions and the type and time attributes are packed into timer XML.
	 */
	private void parseActivityTimerDef(ActivityDefinitionStruct ads, Element ele) throws Exception {
		Log.println(2, "XPDLConverter: parseActivityTimerDef()");
		if(ele == null) return ;
		Enumeration tdsenum = DOMUtils.getChildElements(ele);
		TimerTaskSpec[] ttsArray = null;
		Vector timerDefVect = new Vector();
		while(tdsenum.hasMoreElements()) {
			Element tdele = (Element)tdsenum.nextElement();
			if((tdele.getTagName() != null) && (tdele.getTagName().equalsIgnoreCase("TimerDef") || tdele.getTagName().equalsIgnoreCase("DUEDATETIMERDEF"))) {
				ActivityTimerDefinitionStruct atds = new ActivityTimerDefinitionStruct();
				atds.timerDefinitionId = new Long(tdele.getAttribute("Id")).longValue();
				atds.activityDefinitionId = ads.activityDefinitionId;
				if(tdele.getTagName().equalsIgnoreCase("DUEDATETIMERDEF")) {
					atds.isDueDate = true;
				}
				Enumeration ttsenum = DOMUtils.getChildElements(tdele);
				while(ttsenum.hasMoreElements()) {
					Element tsele = (Element)ttsenum.nextElement();
					if(tsele.getTagName() != null) {
						if(tsele.getTagName().equalsIgnoreCase("Label")) {
							atds.label = DOMUtils.textValueOf(tsele, false);
						}
						if(tsele.getTagName().equalsIgnoreCase("Description")) {
							atds.description = DOMUtils.textValueOf(tsele, false);
						}
						if(tsele.getTagName().equalsIgnoreCase("TimerActions")) {
							Enumeration taenum = DOMUtils.getChildElements(tsele);
							Vector TimerTaskSpecVect = new Vector();
							String name = "";
							while(taenum.hasMoreElements()) {
								Element taele = (Element)taenum.nextElement();
								if(taele.getTagName() != null) {
									if(taele.getTagName().equalsIgnoreCase("ScriptAction")) {
										ScriptTimerTaskSpec stts = new ScriptTimerTaskSpec();
										stts.setScript(taele.getAttribute("script"));
										TimerTaskSpecVect.addElement(stts);
									}
									else if(taele.getTagName().equalsIgnoreCase("ExecuteJavaActionSetAction")) {
										ExecuteJavaActionSetTimerTaskSpec stts = new ExecuteJavaActionSetTimerTaskSpec();
										stts.setJavaActionSetField(taele.getAttribute("javaActionSet"));
										TimerTaskSpecVect.addElement(stts);
									}
									else if(taele.getTagName().equalsIgnoreCase("CompleteAction")) {
										CompleteTimerTaskSpec stts = new CompleteTimerTaskSpec();
										stts.setVotingChoiceField(taele.getAttribute("choice"));
										TimerTaskSpecVect.addElement(stts);
									}
									else if(taele.getTagName().equalsIgnoreCase("EscalateAction")) {
										EscalateTimerTaskSpec etts = new EscalateTimerTaskSpec();
										etts.setNameList(taele.getAttribute("nameList"));
										etts.setGroupList(taele.getAttribute("groupList"));
										TimerTaskSpecVect.addElement(etts);
									}
									else if(taele.getTagName().equalsIgnoreCase("CreateProcAction")) {
										CreateProcTimerTaskSpec cptts = new CreateProcTimerTaskSpec();
										cptts.setProcessDefinitionId(Long.parseLong(taele.getAttribute("procDefId")));
										TimerTaskSpecVect.addElement(cptts);
									}
									else if(taele.getTagName().equalsIgnoreCase("SendMailAction")) {
										SendMailTimerTaskSpec smtts = new SendMailTimerTaskSpec();
										smtts.setMailFrom(taele.getAttribute("mailFrom"));
										smtts.setMailTo(taele.getAttribute("mailTo"));
										smtts.setCCTo(taele.getAttribute("ccTo"));
										smtts.setBCCTo(taele.getAttribute("bccTo"));
										smtts.setMailBody(taele.getAttribute("body"));
										smtts.setMailSubject(taele.getAttribute("subject"));
										TimerTaskSpecVect.addElement(smtts);
									}
								}
							}
							ttsArray = new TimerTaskSpec[TimerTaskSpecVect.size()];
							TimerTaskSpecVect.copyInto(ttsArray);
						}
					}
				}
				String xmlstring = null;
				String name = "";
				// type must be an integer, so a missing attribute throws. Types 0 to 4 produce
				// timer XML, and any other type leaves timerData null. A due-date timer of type 2
				// or 3 is refused with a ModelException, which convertFromXPDL wraps.
				int type = Integer.parseInt(tdele.getAttribute("type"));
				if((type == 0) || (type == 1) || (type == 2) || (type == 3) || (type == 4)) {
					String time = tdele.getAttribute("time");
					if(tdele.getTagName().equalsIgnoreCase("DUEDATETIMERDEF") && ((type == 2) || (type == 3))) {
						throw new ModelException(21701);
					}
					TimerTimeSpec tts = new TimerTimeSpec(time, type);
					ActivityTimer at = new ActivityTimer(tts, ttsArray);
					xmlstring = ActivityTimer.convertATToXML(at);
				}
				atds.timerData = xmlstring;
				timerDefVect.addElement(atds);
			}
		}
		ActivityTimerDefinitionStruct[] atdsArray = new ActivityTimerDefinitionStruct[timerDefVect.size()];
		timerDefVect.copyInto(atdsArray);
		ads.timerDefinitions = atdsArray;
	}

	/**
	 * Reads the TimerDefSet child of a process ExtendedAttribute into pds.timerDefinitions. Tags
	 * are compared ignoring case, so TIMERDEF matches TimerDef. Only script, Java action set and
	 * mail actions are recognised, matching what getProcessTimerDefSet writes. Type handling
	 * follows parseActivityTimerDef without the due-date check.
	 */
	private void parseProcessTimerDef(ProcessDefinitionStruct pds, Element ele) throws Exception {
		Log.println(2, "XPDLConverter: parseProcessTimerDef()");
		Enumeration enumea = DOMUtils.getChildElements(ele);
		while(enumea.hasMoreElements()) {
			Element ele1 = (Element)enumea.nextElement();
			if(ele1.getTagName() != null) {
				if(ele1.getTagName().equalsIgnoreCase("TIMERDEFSET")) {
					Enumeration tdsenum = DOMUtils.getChildElements(ele1);
					TimerTaskSpec[] ttsArray = null;
					Vector timerDefVect = new Vector();
					while(tdsenum.hasMoreElements()) {
						Element tdele = (Element)tdsenum.nextElement();
						if((tdele.getTagName() != null) && tdele.getTagName().equalsIgnoreCase("TIMERDEF")) {
							ProcessTimerDefinitionStruct ptds = new ProcessTimerDefinitionStruct();
							ptds.timerDefinitionId = new Long(tdele.getAttribute("Id")).longValue();
							ptds.processDefinitionId = pds.processDefinitionId;
							Enumeration ttsenum = DOMUtils.getChildElements(tdele);
							while(ttsenum.hasMoreElements()) {
								Element tsele = (Element)ttsenum.nextElement();
								if(tsele.getTagName() != null) {
									if(tsele.getTagName().equalsIgnoreCase("LABEL")) {
										ptds.label = DOMUtils.textValueOf(tsele, false);
									}
									if(tsele.getTagName().equalsIgnoreCase("Description")) {
										ptds.description = DOMUtils.textValueOf(tsele, false);
									}
									if(tsele.getTagName().equalsIgnoreCase("TIMERACTIONS")) {
										Enumeration taenum = DOMUtils.getChildElements(tsele);
										Vector TimerTaskSpecVect = new Vector();
										String name = "";
										while(taenum.hasMoreElements()) {
											Element taele = (Element)taenum.nextElement();
											if(taele.getTagName() != null) {
												if(taele.getTagName().equalsIgnoreCase("SCRIPTACTION")) {
													ScriptTimerTaskSpec stts = new ScriptTimerTaskSpec();
													stts.setScript(taele.getAttribute("script"));
													TimerTaskSpecVect.addElement(stts);
												}
												if(taele.getTagName().equalsIgnoreCase("EXECUTEJAVAACTIONSETACTION")) {
													ExecuteJavaActionSetTimerTaskSpec stts = new ExecuteJavaActionSetTimerTaskSpec();
													stts.setJavaActionSetField(taele.getAttribute("javaActionSet"));
													TimerTaskSpecVect.addElement(stts);
												}
												if(taele.getTagName().equalsIgnoreCase("SENDMAILACTION")) {
													SendMailTimerTaskSpec smtts = new SendMailTimerTaskSpec();
													smtts.setMailFrom(taele.getAttribute("mailFrom"));
													smtts.setMailTo(taele.getAttribute("mailTo"));
													smtts.setCCTo(taele.getAttribute("ccTo"));
													smtts.setBCCTo(taele.getAttribute("bccTo"));
													smtts.setMailBody(taele.getAttribute("body"));
													smtts.setMailSubject(taele.getAttribute("subject"));
													TimerTaskSpecVect.addElement(smtts);
												}
											}
										}
										ttsArray = new TimerTaskSpec[TimerTaskSpecVect.size()];
										TimerTaskSpecVect.copyInto(ttsArray);
									}
								}
							}
							String xmlstring = null;
							String name = "";
							int type = Integer.parseInt(tdele.getAttribute("type"));
							if((type == 0) || (type == 1) || (type == 2) || (type == 3) || (type == 4)) {
								String time = tdele.getAttribute("time");
								TimerTimeSpec tts = new TimerTimeSpec(time, type);
								ProcessTimer pt = new ProcessTimer(tts, ttsArray);
								xmlstring = ProcessTimer.convertPTToXML(pt);
							}
							ptds.timerData = xmlstring;
							timerDefVect.addElement(ptds);
						}
					}
					ProcessTimerDefinitionStruct[] ptdsarray = new ProcessTimerDefinitionStruct[timerDefVect.size()];
					timerDefVect.copyInto(ptdsarray);
					pds.timerDefinitions = ptdsarray;
				}
			}
		}
	}

	/**
	 * Parses a stored Java action set XML string in a separate document and returns a deep copy of
	 * it imported into appendToDoc. The import is needed because a DOM node can only be inserted
	 * into the document that owns it. The result is a fragment, so appending it inserts the root
	 * element itself.
	 */
	private Node getJASElement(String xmlString, Document appendToDoc) throws Exception {
		Log.println(2, "XPDLConverter: getJASElement()");
		DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
		// This factory keeps its defaults and is not switched to namespace awareness, unlike the
		// one used for the package.
		Document doc = dfactory.newDocumentBuilder().parse(new InputSource(new StringReader(xmlString)));
		DocumentFragment frag = doc.createDocumentFragment();
		frag.appendChild(doc.getDocumentElement());
		return appendToDoc.importNode(frag, true);
	}

	/**
	 * Adds to planVect, depth first, every plan reached through type 7, 9 or 11 activities. A
	 * sub-plan id of -1 is skipped, as is any plan whose processDefinitionId is already listed,
	 * which ends recursion on cycles. With A calling B, and B calling A and C, planVect ends as A,
	 * B, C.
	 */
	private void getAllSubPlans(ProcessDefinitionStruct pds, WFSession wfs) throws Exception {
		Log.println(2, "XPDLConverter: getAllSubPlans()");
		ActivityDefinitionStruct[] adsArray = pds.activityDefinitions;
		if(adsArray!=null && adsArray.length>0) {
			for(int i = 0; i < adsArray.length; i++) {
				ActivityDefinitionStruct act = adsArray[i];
				if((act.activityTypeId == 7L)
						|| (act.activityTypeId == 9L)
						|| (act.activityTypeId == 11L)
					) {
					long id = act.subProcessDefinitionId;
					ProcessDefinitionStruct subPlanStruct = null;
					if(id != -1) {
						try {
							// The loaded plan must be a PlanImpl. Any failure here, the cast
							// included, is logged and that plan is left out rather than ending the
							// export.
							PlanImpl subPlan = (PlanImpl)WFObjectFactory.getPlan(id, wfs);
							subPlanStruct = subPlan.getMyStruct();
						}
						catch(Exception ex) {
							Log.println(0, "XPDLConverter: getAllSubPlans() : Unable to get the plan with ID " + id);
						}
					}
					if(subPlanStruct != null) {
						boolean found = false;
						Enumeration e = planVect.elements();
						while(e.hasMoreElements()) {
							long pid = ((ProcessDefinitionStruct)e.nextElement()).processDefinitionId;
							if(subPlanStruct.processDefinitionId == pid) {
								found = true;
								break;
							}
						}
						if(!found) {
							planVect.addElement(subPlanStruct);
							getAllSubPlans(subPlanStruct, wfs);
						}
					}
				}
			}
		}
	}

	/**
	 * Lists the source data field names of the activity's data mapping as ActualParameter text, in
	 * mapping order. The blob class is chosen by type as in getDataMapping.
	 */
	private Element getActualParameters(ActivityDefinitionStruct actDef, Document doc) throws Exception {
		Log.println(2, "XPDLConverter: getActualParameters()");
		DataMapping dataMap = null;
		if((actDef.activityTypeId == 7L) || (actDef.activityTypeId == 11L)) {
			SubProcessPD sppd = null;
			sppd = (SubProcessPD)SubProcessPD.convertFromXML(new String(actDef.privateData, "UTF-8"));
			dataMap = sppd.getDataMapping();
		}
		else {
			ChainedProcessPD cppd = null;
			cppd = (ChainedProcessPD)ChainedProcessPD.convertFromXML(new String(actDef.privateData, "UTF-8"));
			dataMap = cppd.getDataMapping();
		}
		Element actParamsEle = doc.createElement("ActualParameters");
		Vector dataMapElements = dataMap.getDataMappingElements();
		for(int m = 0; m < dataMapElements.size(); m++) {
			DataMappingElement dme = (DataMappingElement)dataMapElements.elementAt(m);
			Element actParamEle = doc.createElement("ActualParameter");
			actParamEle.appendChild(doc.createTextNode(dme.sourceDataSetElementName));
			actParamsEle.appendChild(actParamEle);
		}
		return actParamsEle;
	}

	/**
	 * For a type 5 activity with private data, builds one Condition per branch and stores it in
	 * transConditions. A default branch gets Type OTHERWISE and others CONDITION. The text joins
	 * attribute, operator and value with spaces, so amount, code 4 and 100 give amount > 100. A
	 * later branch with the same label replaces the earlier entry.
	 */
	private Hashtable getTransitionConditions(ActivityDefinitionStruct actDef, Document doc) throws Exception {
		if((actDef.privateData.length > 0) && (actDef.activityTypeId == 5L)) {
			ConditionSplitDPD csdpd = null;
			csdpd = (ConditionSplitDPD)ConditionSplitDPD.convertFromXML(new String(actDef.privateData, "UTF-8"));
			String condAttr = csdpd.getConditionAttribute();
			for(int i = 0; i < csdpd.getAllBranchInfos().size(); i++) {
				int comparisionOperandValue = new Integer(((ConditionSplitBranchInfo)csdpd.getAllBranchInfos().elementAt(i)).comparisionOperandValue).intValue();
				String comparisionValue = (String)((ConditionSplitBranchInfo)csdpd.getAllBranchInfos().elementAt(i)).comparisionValue;
				String arrowLabel = ((ConditionSplitBranchInfo)csdpd.getAllBranchInfos().elementAt(i)).arrowLabel;
				boolean isDefault = ((ConditionSplitBranchInfo)csdpd.getAllBranchInfos().elementAt(i)).isDefault;
				Element transCondEle = doc.createElement("Condition");
				if(isDefault) {
					transCondEle.setAttribute("Type", "OTHERWISE");
				}
				else {
					transCondEle.setAttribute("Type", "CONDITION");
				}
				String contText = condAttr + " " + getComparisonOperatorMapping(comparisionOperandValue) + " " + comparisionValue;
				transCondEle.appendChild(doc.createTextNode(contText));
				transConditions.put(Long.toString(actDef.activityDefinitionId) + arrowLabel, transCondEle);
			}
		}
		return transConditions;
	}

	/**
	 * Maps comparison codes to operator text: 1 gives !=, 2 <, 3 <=, 4 > and 5 >=; any other code,
	 * zero included, gives ==.
	 */
	private String getComparisonOperatorMapping(int op) throws Exception {
		Log.println(2, "XPDLConverter: getComparisonOperatorMapping()");
		if(op == 1) {
			return "!=";
		}
		else if(op == 2) {
			return "<";
		}
		else if(op == 3) {
			return "<=";
		}
		else if(op == 4) {
			return ">";
		}
		else if(op == 5) {
			return ">=";
		}
		else {
			return "==";
		}
	}

	/**
	 * Tells whether elem has the named attribute; a null element or name gives false. With
	 * ignoreCase false this is DOM hasAttribute, an exact-case match, which the parsers use to
	 * choose between spellings such as XPos and xpos. With true every attribute name is compared
	 * ignoring case.
	 */
	private boolean checkAttribute(Element elem, String attrName,boolean ignoreCase) throws Exception
	{
		Log.println(2, "XPDLConverter: checkAttribute()") ;
		if (elem==null || attrName == null)
		return false;

		if (ignoreCase) {

		NamedNodeMap attrs = elem.getAttributes();

		if(attrs!=null)
		{
			for(int i=0;i<attrs.getLength();i++)
			{
		 		Node one = attrs.item(i);
				if(one.getNodeName().equalsIgnoreCase(attrName))
					return true;
			}
				return false;

		}
		else
			return false;

		}
		else {

		return elem.hasAttribute(attrName);

		}
	 }

	/**
	 * Turns an XPDL id string into a long, consistently for this converter. Numeric text is parsed
	 * and cached. Text that new Long rejects gets a random long from idStack, and that pairing is
	 * cached too. So 12 gives 12 each time, while act_a gets a random value on first use and the
	 * same value afterwards.
	 */
	private long getId(String idStr) throws Exception {
		Log.println(2, "getId(" + idStr + ")");
		try {
			if(idHash.containsKey(idStr)) {
				Long idFromHash = (Long)idHash.get(idStr);
				return idFromHash.longValue();
			}
			else {
				Long id = new Long(idStr);
				idHash.put(idStr, id);
				return id.longValue();
			}
		}
		catch(Exception e) {
			// non-numeric ids get a random substitute id
			if(idStack.isEmpty()) {
				// An empty pool is refilled with up to 50 longs from a generator seeded with the
				// current time; a value equal to the one on top of the stack is not pushed again.
				Random rand = new Random(System.currentTimeMillis());
				for(int i = 0; i < 50; i++) {
					long randNo = rand.nextLong();
					Long peep;
					if(idStack.isEmpty() || idHash.containsKey(new Long(randNo)) || ((peep = (Long)idStack.peek()).longValue() != randNo)) {
						idStack.push(new Long(randNo));
					}
				}
			}
			// Each distinct non-numeric id consumes one pooled value; repeats are answered from
			// idHash before reaching this point.
			Long idFromStack = (Long)idStack.pop();
			idHash.put(idStr, idFromStack);
			return idFromStack.longValue();
		}
	}

	/**
	 * Finishes an import. It drops type 0 activities with no outgoing arrow and copies activities
	 * and arrows into procDefStruct. Each activity, arrow, process timer and trigger then gets a
	 * fresh id from pdProxy. Arrow endpoints move from old activity ids to new ones, and activity
	 * triggers are tied to the process and the new activity id.
	 */
	private void changeIds(ProcessDefinitionStruct procDefStruct, ProcessDefinitionProxy pdProxy) throws Exception {
		Log.println(2, "XPDLConverter: changeIds()");
		// Iterates over a copy because entries are removed from actDefStructVect inside the loop.
		Vector actDefTemp = (Vector)actDefStructVect.clone();
		Enumeration e = actDefTemp.elements();
		while(e.hasMoreElements()) {
			ActivityDefinitionStruct ads = (ActivityDefinitionStruct)e.nextElement();
			if(ads.activityTypeId == 0L) {
				boolean startUsed = false;
				Enumeration arrowEnum = arrDefStructVect.elements();
				while(arrowEnum.hasMoreElements()) {
					ArrowDefinitionStruct ards = (ArrowDefinitionStruct)arrowEnum.nextElement();
					if(ards.srcActivityDefinitionId != ads.activityDefinitionId) continue;
					startUsed = true;
				}
				if(!startUsed) {
					actDefStructVect.removeElement(ads);
				}
			}
		}
		adsArray = new ActivityDefinitionStruct[actDefStructVect.size()];
		actDefStructVect.copyInto(adsArray);
		// The struct receives these exact arrays, which are also kept in the adsArray and
		// ardsArray fields.
		procDefStruct.activityDefinitions = adsArray;
		ardsArray = new ArrowDefinitionStruct[arrDefStructVect.size()];
		arrDefStructVect.copyInto(ardsArray);
		procDefStruct.arrowDefinitions = ardsArray;
		// negate arrow endpoints so already remapped ids cannot match a later old id
		for(int j = 0; j < procDefStruct.arrowDefinitions.length; j++) {
			ArrowDefinitionStruct[] arrowDefinitions = procDefStruct.arrowDefinitions;
			arrowDefinitions[j].srcActivityDefinitionId = -arrowDefinitions[j].srcActivityDefinitionId;
			arrowDefinitions = procDefStruct.arrowDefinitions;
			arrowDefinitions[j].targetActivityDefinitionId = -arrowDefinitions[j].targetActivityDefinitionId;
		}
		// Example: old activity ids 5 and 7 get new ids 7 and 9. Arrow 5 to 7 is first negated to
		// -5 to -7. Activity 5 turns -5 into 7, then activity 7 turns -7 into 9, giving 7 to 9;
		// without the negation the second step would also catch the endpoint just set to 7.
		for(int i = 0; i < procDefStruct.activityDefinitions.length; i++) {
			long clientAssignedId = procDefStruct.activityDefinitions[i].activityDefinitionId;
			procDefStruct.activityDefinitions[i].activityDefinitionId = pdProxy.getUniqueId();
			// An activity dataset, when present, takes the activity's new id as its definitionId.
			if(procDefStruct.activityDefinitions[i].dataset != null) {
				procDefStruct.activityDefinitions[i].dataset.definitionId = procDefStruct.activityDefinitions[i].activityDefinitionId;
			}
			for(int j = 0; j < procDefStruct.arrowDefinitions.length; j++) {
				if(procDefStruct.arrowDefinitions[j].srcActivityDefinitionId == -clientAssignedId) {
					procDefStruct.arrowDefinitions[j].srcActivityDefinitionId = procDefStruct.activityDefinitions[i].activityDefinitionId;
				}
				if(procDefStruct.arrowDefinitions[j].targetActivityDefinitionId == -clientAssignedId) {
					procDefStruct.arrowDefinitions[j].targetActivityDefinitionId = procDefStruct.activityDefinitions[i].activityDefinitionId;
				}
			}
			// Activity triggers get new ids and are linked to the process id and the new activity
			// id. The loop reads triggerDefinitions.length, so each activity needs a non-null
			// trigger array.
			for(int k = 0; k < procDefStruct.activityDefinitions[i].triggerDefinitions.length; k++) {
				procDefStruct.activityDefinitions[i].triggerDefinitions[k].id = pdProxy.getUniqueId();
				procDefStruct.activityDefinitions[i].triggerDefinitions[k].processDefinitionId = procDefStruct.processDefinitionId;
				procDefStruct.activityDefinitions[i].triggerDefinitions[k].activityDefinitionId = procDefStruct.activityDefinitions[i].activityDefinitionId;
			}
		}
		// Arrow ids are replaced only after all endpoints are remapped; the ids read from the
		// document are not used after this point.
		for(int i = 0; i < procDefStruct.arrowDefinitions.length; i++) {
			procDefStruct.arrowDefinitions[i].arrowDefinitionId = pdProxy.getUniqueId();
		}
		// Process timers and process triggers get new ids as well, while activity timers keep the
		// ids read from the document.
		for(int i = 0; i < procDefStruct.timerDefinitions.length; i++) {
			procDefStruct.timerDefinitions[i].timerDefinitionId = pdProxy.getUniqueId();
		}
		for(int i = 0; i < procDefStruct.triggerDefinitions.length; i++) {
			procDefStruct.triggerDefinitions[i].id = pdProxy.getUniqueId();
		}
	}
}
