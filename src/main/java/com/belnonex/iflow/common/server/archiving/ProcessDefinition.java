/*
 * Converts a ProcessDefinitionStruct to a pretty-printed XML string and parses such a string back
 * into a new struct. convertToXML walks the struct top-down (process properties, forms, data set,
 * process timers, nodes, arrows, triggers), and convertFromXML walks the same tags in reverse.
 * Nested private-data blobs (form lists, timers, condition splits, voting specs, data mappings)
 * are parsed from their own XML encodings and flattened into plain elements; reading rebuilds and
 * re-serializes them. The trigger helpers are shared by both directions, and a parallel pair does
 * the same work on org.w3c.dom trees. Every failure surfaces as a PrivateDataException with a
 * numeric code, logged at level 0 first.
 */
package com.belnonex.iflow.common.server.archiving;

import com.belnonex.iflow.common.DOMUtils;
import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.server.privatedata.FileListElement;
import com.belnonex.iflow.common.server.privatedata.FileListPD;
import com.belnonex.iflow.common.server.privatedata.PrivateDataException;
import com.belnonex.iflow.common.server.privatedata.definitionpd.ChainedProcessPD;
import com.belnonex.iflow.common.server.privatedata.definitionpd.ConditionSplitBranchInfo;
import com.belnonex.iflow.common.server.privatedata.definitionpd.ConditionSplitDPD;
import com.belnonex.iflow.common.server.privatedata.definitionpd.DataMapping;
import com.belnonex.iflow.common.server.privatedata.definitionpd.DataMappingElement;
import com.belnonex.iflow.common.server.privatedata.definitionpd.SubProcessPD;
import com.belnonex.iflow.common.server.privatedata.definitionpd.VotingRuleDPD;
import com.belnonex.iflow.common.server.privatedata.definitionpd.VotingSpecDPD;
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
import com.belnonex.iflow.common.xml.om.Document;
import com.belnonex.iflow.common.xml.om.Element;
import com.belnonex.iflow.common.xml.om.ElementImpl;
import com.belnonex.iflow.common.xml.util.Name;
import com.belnonex.iflow.common.xml.util.XMLOutputStream;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityTimerDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionElementStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessTimerDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct;
import com.belnonex.iflow.model.util.StringUTF8InputStream;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is a class for utilities converting the process definition from/to the XML format.
 */
public class ProcessDefinition{
    
    /** The logger. */
    private static DebugLog dLog = new DebugLog("ProcessDefinition");

	/** New line string. */
	private static String newLine = "\n";  
	
	
	/**
	 * This method converts the <code>ProcessDefinitionStruct</code> to the XML format.
	 * @param pds	The process definition structure.
	 * @return the XML based serialized string of the process definition structure.
	 */
	public static String convertToXML(ProcessDefinitionStruct pds) throws PrivateDataException{

		// Builds the whole tree in the project's XML object model before writing anything. Each
		// section is appended to the PROCESSDEFINITION root in a fixed order: PDPDAS, FORMSLIST,
		// DATASET, TIMERDEFSET, NODEDEFSET, ARROWDEFSET and an optional TRIGGERDEFSET.
		// convertFromXML matches these tags by name, not by position. Embedded parse errors are
		// wrapped in PrivateDataException, but a data-set value that does not parse as its
		// declared numeric type escapes as an unchecked NumberFormatException.
		Document doc = new Document();
		Element pdsele =new ElementImpl(Name.create("PROCESSDEFINITION"), 0);
		// Both ids are written as Long objects. On read they are parsed back with new
		// Long(String), so these two attributes are mandatory in any XML handed to convertFromXML.
		// The three string attributes that follow are optional on read and default to "".
		pdsele.setAttribute("processDefinitionId", new Long(pds.processDefinitionId));
		pdsele.setAttribute("processTypeId", new Long(pds.processTypeId));
		pdsele.setAttribute("parentVersion", new String(pds.parentVersion));
		pdsele.setAttribute("versionComment", new String(pds.versionComment));
		pdsele.setAttribute("organization", new String(pds.organization));
		// Maps the numeric state code to a word, which convertFromXML maps back; for example 3
		// becomes "Obsoleted" and is read back as 3. A code outside 0–4 writes no state attribute,
		// and the reader then sets state 4 because the attribute is missing.
		switch(pds.state) {
		case 0: {pdsele.setAttribute("state", "Draft"); break;}
		case 1: {pdsele.setAttribute("state", "Published"); break;}
		case 2: {pdsele.setAttribute("state", "Private"); break;}
		case 3: {pdsele.setAttribute("state", "Obsoleted"); break;}
		case 4: {pdsele.setAttribute("state", "Deleted"); break;}
		}		
		
		// PDPDAS groups the process-level properties. Each single-valued property is an outer
		// element holding one inner child created with the second constructor argument 1, and that
		// child carries the text. The reader never looks at the inner tag: it takes the outer
		// element's getText().
		Element pdpdas =new ElementImpl(Name.create("PDPDAS"), 0);

		Element label =new ElementImpl(Name.create("LABEL"), 0);
		// Unlike the other properties, the label's inner element is named LABEL rather than
		// PC-prefixed. This is harmless on read, because only the outer LABEL tag is matched.
		Element pclabel =new ElementImpl(Name.create("LABEL"), 1);
		pclabel.setText(pds.label);
		label.addChild(pclabel, null);
		pdpdas.addChild(label, null);
		
		// Multi-line text is split on "\n" into one LINE element per line. StringTokenizer skips
		// empty tokens, so blank lines vanish, and the reader appends a newline after every LINE.
		// For example "a\n\nb" writes two LINEs and reads back as "a\nb\n". An empty script writes
		// an INITSCRIPT element with no children.
		Element initScript =new ElementImpl(Name.create("INITSCRIPT"), 0);
		String pdsInitScript = pds.initScript;
		StringTokenizer pdsInitScriptSt = new StringTokenizer(pdsInitScript, newLine);
		while (pdsInitScriptSt.hasMoreElements()) {
			Element	line =new ElementImpl(Name.create("LINE"), 0);
			Element	pcline =new ElementImpl(Name.create("PCLINE"), 1);
			pcline.setText((String)pdsInitScriptSt.nextElement());
			line.addChild(pcline, null);
			initScript.addChild(line, null);
		}
		pdpdas.addChild(initScript, null);		

		// Uses the same line-splitting scheme as the init script; convertFromXML rebuilds
		// commitScript from the LINE children of COMMITSCRIPT.
		Element commitScript =new ElementImpl(Name.create("COMMITSCRIPT"), 0);
		String pdsCommitScript = pds.commitScript;
		StringTokenizer pdsCommitScriptSt = new StringTokenizer(pdsCommitScript, newLine);
		while (pdsCommitScriptSt.hasMoreElements()) {
			Element	line =new ElementImpl(Name.create("LINE"), 0);
			Element	pcline =new ElementImpl(Name.create("PCLINE"), 1);
			pcline.setText((String)pdsCommitScriptSt.nextElement());
			line.addChild(pcline, null);
			commitScript.addChild(line, null);
		}
		pdpdas.addChild(commitScript, null);

		// Uses the same line-splitting scheme; read back from PROCESSOWNERSCRIPT with a newline
		// after each line.
		Element processOwnerScript =new ElementImpl(Name.create("PROCESSOWNERSCRIPT"), 0);
		String pdsProcessOwnerScript = pds.processOwnerScript;
		StringTokenizer pdsProcessOwnerScriptSt = new StringTokenizer(pdsProcessOwnerScript, newLine);
		while (pdsProcessOwnerScriptSt.hasMoreElements()) {
			Element	line =new ElementImpl(Name.create("LINE"), 0);
			Element	pcline =new ElementImpl(Name.create("PCLINE"), 1);
			pcline.setText((String)pdsProcessOwnerScriptSt.nextElement());
			line.addChild(pcline, null);
			processOwnerScript.addChild(line, null);
		}
		pdpdas.addChild(processOwnerScript, null);
		
		// The owner is a single text value, so any newlines inside it are kept in one element
		// rather than split into LINEs.
		Element owner =new ElementImpl(Name.create("OWNER"), 0);
		Element pcowner =new ElementImpl(Name.create("PCOWNER"), 1);
		pcowner.setText(pds.owner);
		owner.addChild(pcowner, null);
		pdpdas.addChild(owner, null);		

		// The Java action sets use the same LINE splitting as the scripts, so blank lines are
		// dropped and a trailing newline appears after reading.
		Element initJavaActionSet =new ElementImpl(Name.create("INITJAVAACTIONSET"), 0);
		String pdsInitJavaActionSet = pds.initJavaActionSet;
		StringTokenizer pdsInitJavaActionSetSt = new StringTokenizer(pdsInitJavaActionSet, newLine);
		while (pdsInitJavaActionSetSt.hasMoreElements()) {
			Element	line =new ElementImpl(Name.create("LINE"), 0);
			Element	pcline =new ElementImpl(Name.create("PCLINE"), 1);
			pcline.setText((String)pdsInitJavaActionSetSt.nextElement());
			line.addChild(pcline, null);
			initJavaActionSet.addChild(line, null);
		}
		pdpdas.addChild(initJavaActionSet, null);		

		// Split into LINEs like the other action sets; read back from COMMITJAVAACTIONSET.
		Element commitJavaActionSet =new ElementImpl(Name.create("COMMITJAVAACTIONSET"), 0);
		String pdsCommitJavaActionSet = pds.commitJavaActionSet;
		StringTokenizer pdsCommitJavaActionSetSt = new StringTokenizer(pdsCommitJavaActionSet, newLine);
		while (pdsCommitJavaActionSetSt.hasMoreElements()) {
			Element	line =new ElementImpl(Name.create("LINE"), 0);
			Element	pcline =new ElementImpl(Name.create("PCLINE"), 1);
			pcline.setText((String)pdsCommitJavaActionSetSt.nextElement());
			line.addChild(pcline, null);
			commitJavaActionSet.addChild(line, null);
		}
		pdpdas.addChild(commitJavaActionSet, null);

		// Split into LINEs; read back from PROCESSOWNERJAVAACTIONSET.
		Element processOwnerJavaActionSet =new ElementImpl(Name.create("PROCESSOWNERJAVAACTIONSET"), 0);
		String pdsProcessOwnerJavaActionSet = pds.processOwnerJavaActionSet;
		StringTokenizer pdsProcessOwnerJavaActionSetSt = new StringTokenizer(pdsProcessOwnerJavaActionSet, newLine);
		while (pdsProcessOwnerJavaActionSetSt.hasMoreElements()) {
			Element	line =new ElementImpl(Name.create("LINE"), 0);
			Element	pcline =new ElementImpl(Name.create("PCLINE"), 1);
			pcline.setText((String)pdsProcessOwnerJavaActionSetSt.nextElement());
			line.addChild(pcline, null);
			processOwnerJavaActionSet.addChild(line, null);
		}
		pdpdas.addChild(processOwnerJavaActionSet, null);		

		// The title is stored as one text value and read back unchanged via getText().
		Element title =new ElementImpl(Name.create("TITLE"), 0);
		Element pctitle =new ElementImpl(Name.create("PCTITLE"), 1);
		pctitle.setText(pds.title);
		title.addChild(pctitle, null);
		pdpdas.addChild(title, null);	

		// The process description is line-split. The reader restores it with a newline after every
		// line, unlike the activity description, which the reader joins without a trailing
		// newline.
		Element description =new ElementImpl(Name.create("DESCRIPTION"), 0);
		String pdsDescription = pds.description;
		StringTokenizer pdsDescriptiontSt = new StringTokenizer(pdsDescription, newLine);
		while (pdsDescriptiontSt.hasMoreElements()) {
			Element	line =new ElementImpl(Name.create("LINE"), 0);
			Element	pcline =new ElementImpl(Name.create("PCLINE"), 1);
			pcline.setText((String)pdsDescriptiontSt.nextElement());
			line.addChild(pcline, null);
			description.addChild(line, null);
		}
		pdpdas.addChild(description, null);		

		// The process owner role is a single text value inside PCPROCESSOWNERROLE.
		Element processOwnerRole =new ElementImpl(Name.create("PROCESSOWNERROLE"), 0);
		Element pcprocessOwnerRole =new ElementImpl(Name.create("PCPROCESSOWNERROLE"), 1);
		pcprocessOwnerRole.setText(pds.processOwnerRole);
		processOwnerRole.addChild(pcprocessOwnerRole, null);
		pdpdas.addChild(processOwnerRole, null);

		// The template identifier is a single text value; the reader copies TEMPLATEIDENTIFIER's
		// text into the struct.
		Element templateIdentifier =new ElementImpl(Name.create("TEMPLATEIDENTIFIER"), 0);
		Element templateidentifier =new ElementImpl(Name.create("PCTEMPLATEIDENTIFIER"), 1);
		templateidentifier.setText(pds.templateIdentifier);
		templateIdentifier.addChild(templateidentifier, null);
		pdpdas.addChild(templateIdentifier, null);	
		
		pdsele.addChild(pdpdas, null);
		
		// formPath holds the UTF-8 bytes of a serialized FileListPD. A non-empty array is parsed
		// and expanded into FORM elements, and an empty one still yields an empty FORMSLIST. The
		// reader always re-serializes FORMSLIST, so an empty form path comes back as the XML of an
		// empty FileListPD rather than a zero-length array.
		Element flpdele =null;
		if (pds.formPath.length > 0){
			FileListPD flpd=null;
			try{
				flpd = (FileListPD) FileListPD.convertFromXML(new String(pds.formPath, "UTF-8"));
			}catch(Exception e){
				// Any failure decoding or parsing the form list is wrapped with code 10108,
				// logged, and rethrown, which aborts the whole conversion.
				PrivateDataException sof = new PrivateDataException(10108, e);
				dLog.prn(0, "convertToXML: "+sof.getMessage());
				throw sof;				
			}
			flpdele = new ElementImpl(Name.create("FORMSLIST"), 0);
			// Writes one FORM per FileListElement in vector order, with its four string fields as
			// attributes. The reader rebuilds the FileListPD in the same document order.
			for(int l=0;l<flpd.fileListVec.size();l++){
				Element fleele =new ElementImpl(Name.create("FORM"), 0);
				fleele.setAttribute("name",((FileListElement)flpd.fileListVec.elementAt(l)).name);
				fleele.setAttribute("path",((FileListElement)flpd.fileListVec.elementAt(l)).path);
				fleele.setAttribute("type",((FileListElement)flpd.fileListVec.elementAt(l)).type);
				fleele.setAttribute("additionalInfo",((FileListElement)flpd.fileListVec.elementAt(l)).additionalInfo);
				flpdele.addChild(fleele, null);
			}
		}else{
			flpdele = new ElementImpl(Name.create("FORMSLIST"), 0);
		}
		pdsele.addChild(flpdele, null);
		
		// The process data set keeps its definition id as an attribute. Each
		// DataSetDefinitionElementStruct becomes a DATAELEMENT carrying a name, a type word, a
		// value and the dimension or measure flags.
		Element dsdsele = new ElementImpl(Name.create("DATASET"), 0);
		dsdsele.setAttribute("definitionId", new Long(pds.dataset.definitionId));
		for(int a=0;a<pds.dataset.elements.length;a++){
			  Element dsesele = new ElementImpl(Name.create("DATAELEMENT"), 0);
			  DataSetDefinitionElementStruct oneElem = pds.dataset.elements[a];
			  dsesele.setAttribute("name", oneElem.name);
			  // The numeric type code selects a type word and a typed wrapper for the value.
			  // Boolean accepts any string, turning everything except "true" (ignoring case) into
			  // false. Integer, Float and Long (also used for Date, code 9) throw
			  // NumberFormatException on text that does not parse. String and BigDecimal values
			  // are copied verbatim. Codes 5–7 and codes above 9 write neither a type nor a value
			  // attribute.
			  switch(oneElem.type) {
				case 0: {
					  dsesele.setAttribute("type", "Boolean");
					  dsesele.setAttribute("value", new Boolean(oneElem.value));
					  break;
				}
				case 1: {
					  dsesele.setAttribute("type", "String");
					  dsesele.setAttribute("value", oneElem.value);
					  break;
				}
				case 2: {
					  dsesele.setAttribute("type", "Integer");
					  dsesele.setAttribute("value", new Integer(oneElem.value));
					  break;
				}
				case 3: {
					  dsesele.setAttribute("type", "Float");
					  dsesele.setAttribute("value", new Float(oneElem.value));
					  break;
				}
				case 4: {
					  dsesele.setAttribute("type", "Long");
					  dsesele.setAttribute("value", new Long(oneElem.value));
					  break;
				}
				case 8: {
					  dsesele.setAttribute("type", "BigDecimal");
					  dsesele.setAttribute("value",oneElem.value);
					  break;
				}
				case 9: {
					  dsesele.setAttribute("type", "Date");
					  dsesele.setAttribute("value", new Long(oneElem.value));
					  break;
				}
			  }		
			  // Both flags are always written. A dimension also carries cubenames and aggregates,
			  // while a measure carries only cubenames. When both flags are true, the dimension
			  // branch runs and the measure branch is skipped.
			  dsesele.setAttribute("dimension",new Boolean(oneElem.isDimension));
			  dsesele.setAttribute("measure",new Boolean(oneElem.isMeasure));
			  if(oneElem.isDimension){
				  dsesele.setAttribute("cubenames",oneElem.cubeNames);
				  dsesele.setAttribute("aggregates",oneElem.aggregates);
			  }else if(oneElem.isMeasure){
				  dsesele.setAttribute("cubenames",oneElem.cubeNames);
			  }
			  dsdsele.addChild(dsesele, null);			  
		}
		pdsele.addChild(dsdsele, null);
		
		// Process timers are written in array order. Each timer's stored timerData XML is parsed
		// so that its time spec and task list can be written as readable attributes and child
		// elements.
		Element timerdefset = new ElementImpl(Name.create("TIMERDEFSET"), 0);
		DataSetDefinitionElementStruct[] dataSetElems = null;
		DataSetDefinitionStruct dataSet = pds.dataset;
		dataSetElems = dataSet.elements;
		for(int t=0;t<pds.timerDefinitions.length;t++){
			long time = 0;
			Element tdele = new ElementImpl(Name.create("TIMERDEF"), 0);
			tdele.setAttribute("Id", new Long(pds.timerDefinitions[t].timerDefinitionId));
			// The ordinal records the array position t, but convertFromXML never reads it and
			// rebuilds the timers in document order instead.
			tdele.setAttribute("ordinal",new Integer(t));
			
			ProcessTimer pt=null;			
			try{
				// timerData is parsed with ProcessTimer.convertPTFromXML. The type and time
				// attributes are written only when the time spec is a TimerTimeSpec. The reader
				// parses "type" with Integer.parseInt on every TIMERDEF, so it expects that
				// attribute to be present.
				pt = ProcessTimer.convertPTFromXML(pds.timerDefinitions[t].timerData);
				if(pt.timeSpec instanceof TimerTimeSpec){
					tdele.setAttribute("type", new Integer(pt.timeSpec.timerType));
					tdele.setAttribute("time", pt.timeSpec.timeField);
				}
			}catch(Exception e){
				// Any exception, from parsing or from reading the spec, is wrapped with code 10103
				// and rethrown after logging.
				PrivateDataException sof = new PrivateDataException(10103, e);
				dLog.prn(0, "convertToXML: "+sof.getMessage());
				throw sof;				
			}
			
			// A timer's label and description are single text values, not split into LINEs, so
			// embedded newlines stay inside one element.
			Element labelele = new ElementImpl(Name.create("LABEL"), 0);
			Element pclabl = new ElementImpl(Name.create("PCLABEL"), 1);
			pclabl.setText(pds.timerDefinitions[t].label);
			labelele.addChild(pclabl, null);
			tdele.addChild(labelele, null);
			
			Element descriptionele = new ElementImpl(Name.create("DESCRIPTION"), 0);
			Element pcdesc = new ElementImpl(Name.create("PCDESCRIPTION"), 1);
			pcdesc.setText(pds.timerDefinitions[t].description);
			descriptionele.addChild(pcdesc, null);
			tdele.addChild(descriptionele, null);
			
			Element timeractionsele = new ElementImpl(Name.create("TIMERACTIONS"), 0);			
			// Process timers write only script, send-mail and Java-action-set tasks, and any other
			// task kind is skipped. Each check is a separate if, and the ordinal is the index into
			// pt.tasks. With tasks [script, other, mail], the ordinals written are 0 and 2.
			for (int i=0;i<pt.tasks.length;i++){
				if (pt.tasks[i] instanceof ScriptTimerTaskSpec) {
					Element scriptactionele = new ElementImpl(Name.create("SCRIPTACTION"), 0);
					scriptactionele.setAttribute("script", ((ScriptTimerTaskSpec)pt.tasks[i]).scriptField);
					scriptactionele.setAttribute("ordinal",new Integer(i));
					timeractionsele.addChild(scriptactionele, null);
				}
				if (pt.tasks[i] instanceof SendMailTimerTaskSpec) {
					Element sendmailactionele = new ElementImpl(Name.create("SENDMAILACTION"), 0);
					sendmailactionele.setAttribute("mailFrom", ((SendMailTimerTaskSpec)pt.tasks[i]).mailFromField);
					sendmailactionele.setAttribute("mailTo", ((SendMailTimerTaskSpec)pt.tasks[i]).mailToField);
					sendmailactionele.setAttribute("ccTo", ((SendMailTimerTaskSpec)pt.tasks[i]).ccToField);
					sendmailactionele.setAttribute("bccTo", ((SendMailTimerTaskSpec)pt.tasks[i]).bccToField);
					sendmailactionele.setAttribute("body", ((SendMailTimerTaskSpec)pt.tasks[i]).mailBodyField);
					sendmailactionele.setAttribute("subject", ((SendMailTimerTaskSpec)pt.tasks[i]).mailSubjectField);
					sendmailactionele.setAttribute("ordinal",new Integer(i));
					timeractionsele.addChild(sendmailactionele, null);
				}
				if (pt.tasks[i] instanceof ExecuteJavaActionSetTimerTaskSpec) {
					Element javaActionSetActionele = new ElementImpl(Name.create("EXECUTEJAVAACTIONSETACTION"), 0);
					javaActionSetActionele.setAttribute("javaActionSet", ((ExecuteJavaActionSetTimerTaskSpec)pt.tasks[i]).javaActionSetField);
					javaActionSetActionele.setAttribute("ordinal",new Integer(i));
					timeractionsele.addChild(javaActionSetActionele, null);
				}				
			}
			tdele.addChild(timeractionsele, null);
			timerdefset.addChild(tdele, null);			  			  
		}
		pdsele.addChild(timerdefset, null);
		// Every activity definition becomes a NODEDEF with its id, its type word, its sub-process
		// attributes and the child sections NDPDAS, FORMSLIST, PRIVATEDATA, DATASET, TIMERDEFSET
		// and an optional TRIGGERDEFSET.
		Element nds = new ElementImpl(Name.create("NODEDEFSET"), 0);
		for(int i=0;i<pds.activityDefinitions.length;i++){
			  Element nd = new ElementImpl(Name.create("NODEDEF"), 0);
		  	  nd.setAttribute("nodeDefinitionId", new Long(pds.activityDefinitions[i].activityDefinitionId));
			  // Maps type codes 0–11 to words that convertFromXML maps back; for example 10
			  // becomes "VotingActivityNode". A code outside this range writes no activityTypeId
			  // attribute.
			  switch((int)pds.activityDefinitions[i].activityTypeId) {
				case 0: {nd.setAttribute("activityTypeId", "StartNode"); break;}
				case 1: {nd.setAttribute("activityTypeId", "ExitNode"); break;}
				case 2: {nd.setAttribute("activityTypeId", "ActivityNode"); break;}
				case 3: {nd.setAttribute("activityTypeId", "SplitActivityNode"); break;}
				case 4: {nd.setAttribute("activityTypeId", "AndJoinNode"); break;}
				case 5: {nd.setAttribute("activityTypeId", "ConditionSplitNode"); break;}
				case 6: {nd.setAttribute("activityTypeId", "AndSplitNode"); break;}
				case 7: {nd.setAttribute("activityTypeId", "SubProcessNode"); break;}
				case 8: {nd.setAttribute("activityTypeId", "DelayNode"); break;}
				case 9: {nd.setAttribute("activityTypeId", "ChainedProcessNode"); break;}
				case 10: {nd.setAttribute("activityTypeId", "VotingActivityNode"); break;}
				case 11: {nd.setAttribute("activityTypeId", "RemoteSubProcessNode"); break;}
			  }

			  // The three sub-process attributes are written for every node, whatever its type.
			  // The reader requires subProcessDefinitionId and defaults the name and URI to ""
			  // when they are absent.
			  nd.setAttribute("subProcessDefinitionId", new Long(pds.activityDefinitions[i].subProcessDefinitionId));
			  nd.setAttribute("subProcessDefinitionName", new String(pds.activityDefinitions[i].subProcessDefinitionName));
			  nd.setAttribute("subProcessDefinitionURI", pds.activityDefinitions[i].subProcessDefinitionURI);
			  
			  Element ndpdas = new ElementImpl(Name.create("NDPDAS"), 0);
			  Element labl = new ElementImpl(Name.create("LABEL"), 0);
			  Element pclabl = new ElementImpl(Name.create("PCLABEL"), 1);
			  pclabl.setText(pds.activityDefinitions[i].label);
			  labl.addChild(pclabl, null);
			  ndpdas.addChild(labl, null);		

			  // Encodes the graphic description bytes as signed decimals, each followed by a
			  // space. For example the bytes {12, -3, 0} become "12 -3 0 ". The reader splits on
			  // spaces, sizes its array with countTokens and parses each token with new Byte.
			  String adgdbytearray="";
			  for(int l=0;l<pds.activityDefinitions[i].graphicDescription.length;l++){
			  		adgdbytearray=adgdbytearray+(new Byte(pds.activityDefinitions[i].graphicDescription[l])).toString()+" ";
			  }
		  	  Element graphicDescription = new ElementImpl(Name.create("GRAPHICDESCRIPTION"), 0);
			  Element graphicdescription = new ElementImpl(Name.create("PCGRAPHICDESCRIPTION"), 1);
			  graphicdescription.setText(adgdbytearray);
			  graphicDescription.addChild(graphicdescription, null);	
			  ndpdas.addChild(graphicDescription, null);
			
			  Element role = new ElementImpl(Name.create("ROLE"), 0);
			  Element pcrole = new ElementImpl(Name.create("PCROLE"), 1);
			  pcrole.setText(pds.activityDefinitions[i].role);
			  role.addChild(pcrole, null);
			  ndpdas.addChild(role, null);
			
			  // Role script lines follow the same LINE scheme, so blank lines are lost and a
			  // newline is appended after each line on read.
			  Element roleScript = new ElementImpl(Name.create("ROLESCRIPT"), 0);
			  String pdsRoleScript = pds.activityDefinitions[i].roleScript;
			  StringTokenizer pdsRoleScriptSt = new StringTokenizer(pdsRoleScript, newLine);
			  while (pdsRoleScriptSt.hasMoreElements()) {
				Element	line =new ElementImpl(Name.create("LINE"), 0);
				Element	pcline =new ElementImpl(Name.create("PCLINE"), 1);
				pcline.setText((String)pdsRoleScriptSt.nextElement());
				line.addChild(pcline, null);
				roleScript.addChild(line, null);
		  	  }
		  	  Element pcRoleScript =new ElementImpl(Name.create("PCROLESCRIPT"), 1);
			  ndpdas.addChild(roleScript, null);
			
			  // The body script is split into LINE elements under BODYSCRIPT.
			  Element bodyScript = new ElementImpl(Name.create("BODYSCRIPT"), 0);
			  String pdsBodyScript = pds.activityDefinitions[i].bodyScript;
			  StringTokenizer pdsBodyScriptSt = new StringTokenizer(pdsBodyScript, newLine);
			  while (pdsBodyScriptSt.hasMoreElements()) {
				Element	line =new ElementImpl(Name.create("LINE"), 0);
				Element	pcline =new ElementImpl(Name.create("PCLINE"), 1);
				pcline.setText((String)pdsBodyScriptSt.nextElement());
				line.addChild(pcline, null);
				bodyScript.addChild(line, null);
		  	  }
			  ndpdas.addChild(bodyScript, null);
			
			  // The epilogue script is split into LINE elements under EPILOGUESCRIPT.
			  Element epilogueScript = new ElementImpl(Name.create("EPILOGUESCRIPT"), 0);
			  String pdsEpilogueScript = pds.activityDefinitions[i].epilogueScript;
			  StringTokenizer pdsEpilogueScriptSt = new StringTokenizer(pdsEpilogueScript, newLine);
			  while (pdsEpilogueScriptSt.hasMoreElements()) {
				Element	line =new ElementImpl(Name.create("LINE"), 0);
				Element	pcline =new ElementImpl(Name.create("PCLINE"), 1);
				pcline.setText((String)pdsEpilogueScriptSt.nextElement());
				line.addChild(pcline, null);
				epilogueScript.addChild(line, null);
		  	  }
		  	  ndpdas.addChild(epilogueScript, null);
			
			  // The work-assignment script is written as one text value, not split into lines, so
			  // it round-trips with its newlines intact inside a single element.
			  Element workAssignmentScript = new ElementImpl(Name.create("WORKASSIGNMENTSCRIPT"), 0);
			  Element workassignmentscript = new ElementImpl(Name.create("PCWORKASSIGNMENTSCRIPT"), 1);
			  workassignmentscript.setText(pds.activityDefinitions[i].workAssignmentScript);
			  workAssignmentScript.addChild(workassignmentscript, null);
			  ndpdas.addChild(workAssignmentScript, null);

			  // The role Java action set is split into LINEs under ROLEJAVAACTIONSET.
			  Element roleJavaActionSet = new ElementImpl(Name.create("ROLEJAVAACTIONSET"), 0);
			  String pdsRoleJavaActionSet = pds.activityDefinitions[i].roleJavaActionSet;
			  StringTokenizer pdsRoleJavaActionSetSt = new StringTokenizer(pdsRoleJavaActionSet, newLine);
			  while (pdsRoleJavaActionSetSt.hasMoreElements()) {
				Element	line =new ElementImpl(Name.create("LINE"), 0);
				Element	pcline =new ElementImpl(Name.create("PCLINE"), 1);
				pcline.setText((String)pdsRoleJavaActionSetSt.nextElement());
				line.addChild(pcline, null);
				roleJavaActionSet.addChild(line, null);
		  	  }
			  ndpdas.addChild(roleJavaActionSet, null);
			  
			  // The tag is spelled BODYSJAVAACTIONSET, and convertFromXML matches exactly that
			  // spelling. Renaming it here without changing the reader would silently drop the
			  // body Java action set on read.
			  Element bodyJavaActionSet = new ElementImpl(Name.create("BODYSJAVAACTIONSET"), 0);
			  String pdsBodyJavaActionSet = pds.activityDefinitions[i].bodyJavaActionSet;
			  StringTokenizer pdsBodyJavaActionSetSt = new StringTokenizer(pdsBodyJavaActionSet, newLine);
			  while (pdsBodyJavaActionSetSt.hasMoreElements()) {
				Element	line =new ElementImpl(Name.create("LINE"), 0);
				Element	pcline =new ElementImpl(Name.create("PCLINE"), 1);
				pcline.setText((String)pdsBodyJavaActionSetSt.nextElement());
				line.addChild(pcline, null);
				bodyJavaActionSet.addChild(line, null);
		  	  }
			  ndpdas.addChild(bodyJavaActionSet, null);				  
			  
			  // The epilogue Java action set is split into LINEs under EPILOGUEJAVAACTIONSET.
			  Element epilogueJavaActionSet = new ElementImpl(Name.create("EPILOGUEJAVAACTIONSET"), 0);
			  String pdsEpilogueJavaActionSet = pds.activityDefinitions[i].epilogueJavaActionSet;
			  StringTokenizer pdsEpilogueJavaActionSetSt = new StringTokenizer(pdsEpilogueJavaActionSet, newLine);
			  while (pdsEpilogueJavaActionSetSt.hasMoreElements()) {
				Element	line =new ElementImpl(Name.create("LINE"), 0);
				Element	pcline =new ElementImpl(Name.create("PCLINE"), 1);
				pcline.setText((String)pdsEpilogueJavaActionSetSt.nextElement());
				line.addChild(pcline, null);
				epilogueJavaActionSet.addChild(line, null);
		  	  }
		  	  ndpdas.addChild(epilogueJavaActionSet, null);
			
			  // The work-assignment Java action set is a single text value, like the
			  // work-assignment script.
			  Element workAssignmentJavaActionSet = new ElementImpl(Name.create("WORKASSIGNMENTJAVAACTIONSET"), 0);
			  Element workassignmentJavaActionSet = new ElementImpl(Name.create("PCWORKASSIGNMENTJAVAACTIONSET"), 1);
			  workassignmentJavaActionSet.setText(pds.activityDefinitions[i].workAssignmentJavaActionSet);
			  workAssignmentJavaActionSet.addChild(workassignmentJavaActionSet, null);
			  ndpdas.addChild(workAssignmentJavaActionSet, null);
			  
			  // The activity description is split into LINEs. On read, lines are joined with a
			  // newline only between them, so "a\nb" writes two LINEs and reads back as "a\nb",
			  // with no trailing newline as the other multi-line fields get.
			  Element descriptions = new ElementImpl(Name.create("DESCRIPTION"), 0);
			  String pdsDescriptions = pds.activityDefinitions[i].description;
			  StringTokenizer pdsDescriptionsSt = new StringTokenizer(pdsDescriptions, newLine);
			  while (pdsDescriptionsSt.hasMoreElements()) {
				Element	line =new ElementImpl(Name.create("LINE"), 0);
				Element	pcline =new ElementImpl(Name.create("PCLINE"), 1);
				pcline.setText((String)pdsDescriptionsSt.nextElement());
				line.addChild(pcline, null);
				descriptions.addChild(line, null);
			  }
			  ndpdas.addChild(descriptions, null);		
			
			  // Positions are written with Short.toString and read back with new Short, so values
			  // stay within the short range in both directions.
			  Element posX = new ElementImpl(Name.create("POSX"), 0);
			  Element posx = new ElementImpl(Name.create("PCPOSX"), 1);
			  posx.setText(Short.toString(pds.activityDefinitions[i].posX));
			  posX.addChild(posx, null);
			  ndpdas.addChild(posX, null);
			  Element posY = new ElementImpl(Name.create("POSY"), 0);
			  Element posy = new ElementImpl(Name.create("PCPOSY"), 1);
			  posy.setText(Short.toString(pds.activityDefinitions[i].posY));
			  posY.addChild(posy, null);
			  ndpdas.addChild(posY, null);
			  // The custom node type is written as text. On read it is trimmed, and a blank value
			  // becomes null rather than "".
			  Element custNode = new ElementImpl(Name.create("CUSTOMNODETYPE"), 0);
			  Element custNodeClass = new ElementImpl(Name.create("PCCUSTOMNODETYPE"), 1);
			  custNodeClass.setText(pds.activityDefinitions[i].customNodeType);
			  custNode.addChild(custNodeClass, null);
			  ndpdas.addChild(custNode, null);	  
			  nd.addChild(ndpdas, null);
			  
			  // Per-activity forms use the same FileListPD expansion as the process-level form
			  // list, including code 10108 on a parse failure.
			  Element aflpdele =null;
			  if (pds.activityDefinitions[i].formPath.length > 0){
				FileListPD aflpd=null;
				try{
					aflpd = (FileListPD) FileListPD.convertFromXML(new String(pds.activityDefinitions[i].formPath, "UTF-8"));
				}catch(Exception e){
					PrivateDataException sof = new PrivateDataException(10108, e);
					dLog.prn(0, "convertToXML: "+sof.getMessage());
					throw sof;				
				}
				aflpdele = new ElementImpl(Name.create("FORMSLIST"), 0);
				for(int l=0;l<aflpd.fileListVec.size();l++){
					Element afleele =new ElementImpl(Name.create("FORM"), 0);
					afleele.setAttribute("name",((FileListElement)aflpd.fileListVec.elementAt(l)).name);
					afleele.setAttribute("path",((FileListElement)aflpd.fileListVec.elementAt(l)).path);
					afleele.setAttribute("type",((FileListElement)aflpd.fileListVec.elementAt(l)).type);
					afleele.setAttribute("additionalInfo",((FileListElement)aflpd.fileListVec.elementAt(l)).additionalInfo);
					aflpdele.addChild(afleele, null);
				}
			}else{
				aflpdele = new ElementImpl(Name.create("FORMSLIST"), 0);
			}
			nd.addChild(aflpdele, null);
			
			// PRIVATEDATA is always emitted, but it gets children only when privateData is
			// non-empty and the type is 5, 10, 7, 9 or 11. For other types the element stays
			// empty, so the reader leaves privateData null and finally replaces it with an empty
			// array.
			Element privatedata = new ElementImpl(Name.create("PRIVATEDATA"), 0);
			if (pds.activityDefinitions[i].privateData.length > 0){

				// A condition-split node (type 5) stores a ConditionSplitDPD. Its condition
				// attribute and each branch are flattened, and any parse failure is reported as
				// 10404.
				if (pds.activityDefinitions[i].activityTypeId == 5) {
					ConditionSplitDPD csdpd=null;
					try{
						csdpd = (ConditionSplitDPD) ConditionSplitDPD.convertFromXML(new String(pds.activityDefinitions[i].privateData, "UTF-8"));
					}catch(Exception e){
						PrivateDataException sof = new PrivateDataException(10404, e);
						dLog.prn(0, "convertToXML: "+sof.getMessage());
						throw sof;				
					}
					Element csdpdele = null;
					csdpdele = new ElementImpl(Name.create("CONDSPLITPRIVATEDATA"), 0);
					csdpdele.setAttribute("conditionAttribute", csdpd.getConditionAttribute());
					// Branches are written in vector order with an ordinal that the reader
					// ignores. The reader rebuilds the branches by calling addBranchInfo in
					// document order.
					for(int l = 0; l<csdpd.getAllBranchInfos().size(); l++)	{
						Element csbiele =new ElementImpl(Name.create("CONDSPLITBRANCHINFO"), 0);
						csbiele.setAttribute("isDefault",new Boolean(((ConditionSplitBranchInfo)csdpd.getAllBranchInfos().elementAt(l)).isDefault));
						csbiele.setAttribute("arrowLabel",((ConditionSplitBranchInfo)csdpd.getAllBranchInfos().elementAt(l)).arrowLabel);
						csbiele.setAttribute("comparisionOperandValue", new Integer(((ConditionSplitBranchInfo)csdpd.getAllBranchInfos().elementAt(l)).comparisionOperandValue));
						csbiele.setAttribute("comparisionValue",((ConditionSplitBranchInfo)csdpd.getAllBranchInfos().elementAt(l)).comparisionValue);
						csbiele.setAttribute("ordinal",new Integer(l));
						csdpdele.addChild(csbiele, null);
					}
					privatedata.addChild(csdpdele, null);
				}
				// A voting node (type 10) stores a VotingSpecDPD. The evaluation mode and default
				// choice become attributes, each rule becomes a VOTINGRULE, and parse failures are
				// reported as 11001.
				if(pds.activityDefinitions[i].activityTypeId == 10){
					VotingSpecDPD votingSpecDPD = null;
					try{
						votingSpecDPD = (VotingSpecDPD) VotingSpecDPD.convertFromXML(new String(pds.activityDefinitions[i].privateData, "UTF-8"));
					}catch(Exception e){
						PrivateDataException sof = new PrivateDataException(11001, e);
						dLog.prn(0, "convertToXML: "+sof.getMessage());
						throw sof;	
					}
					Element votingSpecEle = null;
					votingSpecEle = new ElementImpl(Name.create("VOTINGPRIVATEDATA"), 0);
					votingSpecEle.setAttribute("evaluateRulesMode", new Integer(votingSpecDPD.getEvaluateRulesMode()));
					votingSpecEle.setAttribute("defaultChoice",new String(votingSpecDPD.getDefaultChoice()));
					for(int l = 0; l < votingSpecDPD.getAllVotingRules().size(); l++){
						Element votingRuleEle = new ElementImpl(Name.create("VOTINGRULE"), 0);
						votingRuleEle.setAttribute("arrowLabel", ((VotingRuleDPD)votingSpecDPD.getAllVotingRules().elementAt(l)).arrowLabel);
						votingRuleEle.setAttribute("type", new Integer(((VotingRuleDPD)votingSpecDPD.getAllVotingRules().elementAt(l)).type));
						votingRuleEle.setAttribute("threshold", new Integer(((VotingRuleDPD)votingSpecDPD.getAllVotingRules().elementAt(l)).threshold));
						votingRuleEle.setAttribute("ordinal",new Integer(l));
						votingSpecEle.addChild(votingRuleEle, null);
					}
					privatedata.addChild(votingSpecEle, null);
				}				
				// Sub-process (7) and remote sub-process (11) nodes store a SubProcessPD, and
				// chained-process nodes (9) store a ChainedProcessPD. Only their DataMapping is
				// written. The reader picks the wrapper class from the node's activityTypeId,
				// which it has already set from the attribute before reading the children.
				if(pds.activityDefinitions[i].activityTypeId == 7 || pds.activityDefinitions[i].activityTypeId == 9 || pds.activityDefinitions[i].activityTypeId == 11){
					DataMapping dm = null;
					if (pds.activityDefinitions[i].activityTypeId == 7 || pds.activityDefinitions[i].activityTypeId == 11){
						SubProcessPD sppd=null;
						try{
							sppd = (SubProcessPD) SubProcessPD.convertFromXML(new String(pds.activityDefinitions[i].privateData, "UTF-8"));
						}catch(Exception e){
							PrivateDataException sof = new PrivateDataException(10421, e);
							dLog.prn(0, "privatedata.addChild: "+sof.getMessage());
							throw sof;				
						}
						dm = sppd.getDataMapping();
					}else{
						ChainedProcessPD cppd=null;
						try{
							cppd = (ChainedProcessPD) ChainedProcessPD.convertFromXML(new String(pds.activityDefinitions[i].privateData, "UTF-8"));
						}catch(Exception e){
							PrivateDataException sof = new PrivateDataException(10421, e);
							dLog.prn(0, "privatedata.addChild: "+sof.getMessage());
							throw sof;				
						}
						dm = cppd.getDataMapping();
					}
					Element dmele = null;
					dmele = new ElementImpl(Name.create("DATAMAPPING"), 0);
					Vector dataMapElements = dm.getDataMappingElements();
					// Each mapping element keeps its source and target names and two direction
					// flags. The flags are written as Boolean objects and read back with new
					// Boolean, so only "true" (any case) restores true.
					for(int m=0;m<dataMapElements.size();m++){
						Element dmeele =new ElementImpl(Name.create("DATAMAPPINGELEMENT"), 0);
						DataMappingElement dme = (DataMappingElement)dataMapElements.elementAt(m);
						dmeele.setAttribute("sourceDataSetElementName",dme.sourceDataSetElementName);
						dmeele.setAttribute("targetDataSetElementName",dme.targetDataSetElementName);
						dmeele.setAttribute("fromSource",new Boolean(dme.fromSource));
						dmeele.setAttribute("fromTarget",new Boolean(dme.fromTarget));
						dmele.addChild(dmeele,null);
					}
					privatedata.addChild(dmele, null);
				}
			}
			nd.addChild(privatedata, null);
			
			// Activity data-set elements use the same type words and value conversions as the
			// process data set. No dimension, measure or cube attributes are written here, so
			// those fields are not carried through XML at activity level.
			Element adsdsele = new ElementImpl(Name.create("DATASET"), 0);
			adsdsele.setAttribute("definitionId", new Long(pds.activityDefinitions[i].dataset.definitionId));
			for(int a=0;a<pds.activityDefinitions[i].dataset.elements.length;a++){
				Element adsesele = new ElementImpl(Name.create("DATAELEMENT"), 0);
				adsesele.setAttribute("name", pds.activityDefinitions[i].dataset.elements[a].name);
				switch(pds.activityDefinitions[i].dataset.elements[a].type) {
					case 0: {
							  adsesele.setAttribute("type", "Boolean");
							  adsesele.setAttribute("value", new Boolean(pds.activityDefinitions[i].dataset.elements[a].value));
							  break;
					  }
					case 1: {
						adsesele.setAttribute("type", "String");
						adsesele.setAttribute("value", pds.activityDefinitions[i].dataset.elements[a].value);
						break;
					}
					case 2: {
						adsesele.setAttribute("type", "Integer");
						adsesele.setAttribute("value", new Integer(pds.activityDefinitions[i].dataset.elements[a].value));
						break;
					}
					case 3: {
						adsesele.setAttribute("type", "Float");
						adsesele.setAttribute("value", new Float(pds.activityDefinitions[i].dataset.elements[a].value));
						break;
					}
					case 4: {
						adsesele.setAttribute("type", "Long");
						adsesele.setAttribute("value", new Long(pds.activityDefinitions[i].dataset.elements[a].value));
						break;
					}
					case 8: {
						adsesele.setAttribute("type", "BigDecimal");
						adsesele.setAttribute("value", pds.activityDefinitions[i].dataset.elements[a].value);
						break;
					}
					case 9: {
						adsesele.setAttribute("type", "Date");
						adsesele.setAttribute("value", new Long(pds.activityDefinitions[i].dataset.elements[a].value));
						break;
					}
				}		
				adsdsele.addChild(adsesele, null);			  			  
			}
			nd.addChild(adsdsele, null);
			
			// Activity timers are written like process timers, but from ActivityTimer data and
			// with a wider set of task kinds.
			Element acttimerdefset = new ElementImpl(Name.create("TIMERDEFSET"), 0);
			dataSet = pds.dataset;
			dataSetElems = dataSet.elements;
			for(int t=0;t<pds.activityDefinitions[i].timerDefinitions.length;t++){
				long time = 0;
				String tdElmtName = "TIMERDEF";
				// A due-date timer is written under the tag DUEDATETIMERDEF instead of TIMERDEF.
				// The reader accepts both tags and sets isDueDate only for the due-date tag.
				if (pds.activityDefinitions[i].timerDefinitions[t].isDueDate) {
					tdElmtName = "DUEDATETIMERDEF";
				}
				Element tdele = new ElementImpl(Name.create(tdElmtName), 0);
				tdele.setAttribute("Id", new Long(pds.activityDefinitions[i].timerDefinitions[t].timerDefinitionId));
				tdele.setAttribute("ordinal",new Integer(t));
				
				ActivityTimer at = null;				
				try{
					// Parse or spec-read failures are wrapped with code 10103, the same code
					// process timers use.
					at = ActivityTimer.convertATFromXML(pds.activityDefinitions[i].timerDefinitions[t].timerData);
					if (at.timeSpec instanceof TimerTimeSpec){
						tdele.setAttribute("type", new Integer(at.timeSpec.timerType));
						tdele.setAttribute("time", at.timeSpec.timeField);
					}
				}catch(Exception e){
					PrivateDataException sof = new PrivateDataException(10103, e);
					dLog.prn(0, "privatedata.addChild: "+sof.getMessage());
					throw sof;				
				}
				
				Element labelele = new ElementImpl(Name.create("LABEL"), 0);
				Element pclbl = new ElementImpl(Name.create("PCLABEL"), 1);
				pclbl.setText(pds.activityDefinitions[i].timerDefinitions[t].label);
				labelele.addChild(pclbl, null);
				tdele.addChild(labelele, null);
				
				Element descriptionele = new ElementImpl(Name.create("DESCRIPTION"), 0);
				Element pcdesc = new ElementImpl(Name.create("PCDESCRIPTION"), 1);
				pcdesc.setText(pds.activityDefinitions[i].timerDefinitions[t].description);
				descriptionele.addChild(pcdesc, null);
				tdele.addChild(descriptionele, null);
				
				Element timeractionsele = new ElementImpl(Name.create("TIMERACTIONS"), 0);					
				// Activity timers support six task kinds, each checked with an independent
				// instanceof. The ordinal is the index k in at.tasks, and the reader ignores it
				// and keeps document order.
				for (int k=0;k<at.tasks.length;k++){
					if (at.tasks[k] instanceof ScriptTimerTaskSpec) {
						Element scriptactionele = new ElementImpl(Name.create("SCRIPTACTION"), 0);
						scriptactionele.setAttribute("script", ((ScriptTimerTaskSpec)at.tasks[k]).scriptField);
						scriptactionele.setAttribute("ordinal",new Integer(k));
						timeractionsele.addChild(scriptactionele, null);
					}
					if (at.tasks[k] instanceof ExecuteJavaActionSetTimerTaskSpec) {
						Element javaActionSetActionele = new ElementImpl(Name.create("EXECUTEJAVAACTIONSETACTION"), 0);
						javaActionSetActionele.setAttribute("javaActionSet", ((ExecuteJavaActionSetTimerTaskSpec)at.tasks[k]).javaActionSetField);
						javaActionSetActionele.setAttribute("ordinal",new Integer(k));
						timeractionsele.addChild(javaActionSetActionele, null);
					}		

					if (at.tasks[k] instanceof CompleteTimerTaskSpec) {
						Element completeActionele = new ElementImpl(Name.create("COMPLETEACTION"), 0);
						completeActionele.setAttribute("choice", ((CompleteTimerTaskSpec)at.tasks[k]).votingChoiceField);
						completeActionele.setAttribute("ordinal",new Integer(k));
						timeractionsele.addChild(completeActionele, null);
					}
					if (at.tasks[k] instanceof EscalateTimerTaskSpec) {
						Element escalateactionele = new ElementImpl(Name.create("ESCALATEACTION"), 0);
						escalateactionele.setAttribute("nameList", ((EscalateTimerTaskSpec)at.tasks[k]).nameListField);
						escalateactionele.setAttribute("groupList", ((EscalateTimerTaskSpec)at.tasks[k]).groupListField);
						escalateactionele.setAttribute("ordinal",new Integer(k));
						timeractionsele.addChild(escalateactionele, null);
					}
					if (at.tasks[k] instanceof CreateProcTimerTaskSpec) {
						Element createprocactionele = new ElementImpl(Name.create("CREATEPROCACTION"), 0);
						// The target process definition id is written as a Long. The reader parses
						// it with Long.parseLong, so a missing procDefId fails on read.
						createprocactionele.setAttribute("procDefId", new Long(((CreateProcTimerTaskSpec)at.tasks[k]).procDefId));
						createprocactionele.setAttribute("ordinal",new Integer(k));
						timeractionsele.addChild(createprocactionele, null);
					}
					if (at.tasks[k] instanceof SendMailTimerTaskSpec) {
						Element sendmailactionele = new ElementImpl(Name.create("SENDMAILACTION"), 0);
						sendmailactionele.setAttribute("mailFrom", ((SendMailTimerTaskSpec)at.tasks[k]).mailFromField);
						sendmailactionele.setAttribute("mailTo", ((SendMailTimerTaskSpec)at.tasks[k]).mailToField);
						sendmailactionele.setAttribute("ccTo", ((SendMailTimerTaskSpec)at.tasks[k]).ccToField);
						sendmailactionele.setAttribute("bccTo", ((SendMailTimerTaskSpec)at.tasks[k]).bccToField);
						sendmailactionele.setAttribute("body", ((SendMailTimerTaskSpec)at.tasks[k]).mailBodyField);
						sendmailactionele.setAttribute("subject", ((SendMailTimerTaskSpec)at.tasks[k]).mailSubjectField);
						sendmailactionele.setAttribute("ordinal",new Integer(k));
						timeractionsele.addChild(sendmailactionele, null);
					}						
				}
				tdele.addChild(timeractionsele, null);
				acttimerdefset.addChild(tdele, null);			  			  
			}
			nd.addChild(acttimerdefset, null);
			
			// The helper returns null for a null or empty trigger array, and in that case no
			// TRIGGERDEFSET is added to the node.
			Element triggerDefSet = getXMLfromTriggerDefStruct(pds.activityDefinitions[i].triggerDefinitions);
			if (triggerDefSet != null) {
				nd.addChild(triggerDefSet, null);
			}
			nds.addChild(nd, null);
		}
	  pdsele.addChild(nds, null);
	  Element arrowdefset = new ElementImpl(Name.create("ARROWDEFSET"), 0);
	  // Each arrow becomes an ARROWDEF with its id, its type word ("Arrow" for 0, "TimerArrow" for
	  // 1) and an ADPDAS block. Any other type code writes no arrowTypeId attribute.
	  for(int k=0;k<pds.arrowDefinitions.length;k++){
	  	  Element ardsele = new ElementImpl(Name.create("ARROWDEF"), 0);
		  ardsele.setAttribute("arrowDefinitionId", new Long(pds.arrowDefinitions[k].arrowDefinitionId));
		  switch((int)pds.arrowDefinitions[k].arrowTypeId) {
			case 0: {ardsele.setAttribute("arrowTypeId", "Arrow"); break;}
			case 1: {ardsele.setAttribute("arrowTypeId", "TimerArrow"); break;}
		  }
		
		  Element adpdas = new ElementImpl(Name.create("ADPDAS"), 0);
		  
		  Element lbl = new ElementImpl(Name.create("LABEL"), 0);
		  Element pclbl = new ElementImpl(Name.create("PCLABEL"), 1);
		  pclbl.setText(pds.arrowDefinitions[k].label);
		  lbl.addChild(pclbl, null);
		  adpdas.addChild(lbl, null);

		  // Encodes the arrow's graphic description in the same space-separated signed-byte format
		  // as the node's graphic description.
		  String argdbytearray="";
		  for(int l=0;l<pds.arrowDefinitions[k].graphicDescription.length;l++){
		  		argdbytearray=argdbytearray+(new Byte(pds.arrowDefinitions[k].graphicDescription[l])).toString()+" ";
		  }
		  Element graphicDescription = new ElementImpl(Name.create("GRAPHICDESCRIPTION"), 0);
		  Element graphicdescription = new ElementImpl(Name.create("PCGRAPHICDESCRIPTION"), 1);
		  graphicdescription.setText(argdbytearray);
		  graphicDescription.addChild(graphicdescription, null);	
		  adpdas.addChild(graphicDescription, null);		
		
		  // The viewer script, server script, timer spec, description and event are single text
		  // values, not split into LINEs.
		  Element viewerScript = new ElementImpl(Name.create("VIEWERSCRIPT"), 0);
		  Element viewerscript = new ElementImpl(Name.create("PCVIEWERSCRIPT"), 1);
		  viewerscript.setText(pds.arrowDefinitions[k].viewerScript);
		  viewerScript.addChild(viewerscript, null);
		  adpdas.addChild(viewerScript, null);
		  
		  Element serverScript = new ElementImpl(Name.create("SERVERSCRIPT"), 0);
		  Element serverscript = new ElementImpl(Name.create("PCSERVERSCRIPT"), 1);
		  serverscript.setText(pds.arrowDefinitions[k].serverScript);
		  serverScript.addChild(serverscript, null);
		  adpdas.addChild(serverScript, null);
		  
		  Element timerSpec = new ElementImpl(Name.create("TIMERSPEC"), 0);
		  Element timerspec = new ElementImpl(Name.create("PCTIMERSPEC"), 1);
		  timerspec.setText(pds.arrowDefinitions[k].timerSpec);
		  timerSpec.addChild(timerspec, null);
		  adpdas.addChild(timerSpec, null);
		  
		  Element desc = new ElementImpl(Name.create("DESCRIPTION"), 0);
		  Element pcdesc = new ElementImpl(Name.create("PCDESCRIPTION"), 1);
		  pcdesc.setText(pds.arrowDefinitions[k].description);
		  desc.addChild(pcdesc, null);
		  adpdas.addChild(desc, null);
		  
		  // The source and target activity ids are written as decimal Long text. The reader parses
		  // them with new Long, and convertFromXML later uses the source ids to decide which start
		  // nodes to keep.
		  Element srcActivityDefinitionId = new ElementImpl(Name.create("SRCACTIVITYDEFINITIONID"), 0);
		  Element srcactivitydefinitionId = new ElementImpl(Name.create("PCSRCACTIVITYDEFINITIONID"), 1);
		  srcactivitydefinitionId.setText(Long.toString(pds.arrowDefinitions[k].srcActivityDefinitionId));
		  srcActivityDefinitionId.addChild(srcactivitydefinitionId, null);
		  adpdas.addChild(srcActivityDefinitionId, null);
		
		  Element targetActivityDefinitionId = new ElementImpl(Name.create("TARGETACTIVITYDEFINITIONID"), 0);
		  Element targetactivitydefinitionid = new ElementImpl(Name.create("PCTARGETACTIVITYDEFINITIONID"), 1);
		  targetactivitydefinitionid.setText(Long.toString(pds.arrowDefinitions[k].targetActivityDefinitionId));
		  targetActivityDefinitionId.addChild(targetactivitydefinitionid, null);
		  adpdas.addChild(targetActivityDefinitionId, null);
		
		  Element event = new ElementImpl(Name.create("EVENT"), 0);
		  Element pcevent = new ElementImpl(Name.create("PCEVENT"), 1);
		  pcevent.setText(pds.arrowDefinitions[k].event);
		  event.addChild(pcevent, null);
		  adpdas.addChild(event, null);
		  
		  // Both arrow endpoints are stored as four short coordinates, each inside its own
		  // PC-prefixed child element.
		  Element posX1 = new ElementImpl(Name.create("POSX1"), 0);
		  Element posx1 = new ElementImpl(Name.create("PCPOSX1"), 1);
		  posx1.setText(Short.toString(pds.arrowDefinitions[k].posX1));
		  posX1.addChild(posx1, null);
		  adpdas.addChild(posX1, null);
		  
		  Element posY1 = new ElementImpl(Name.create("POSY1"), 0);
		  Element posy1 = new ElementImpl(Name.create("PCPOSY1"), 1);
		  posy1.setText(Short.toString(pds.arrowDefinitions[k].posY1));
		  posY1.addChild(posy1, null);
		  adpdas.addChild(posY1, null);
		  
		  Element posX2 = new ElementImpl(Name.create("POSX2"), 0);
		  Element posx2 = new ElementImpl(Name.create("PCPOSX2"), 1);
		  posx2.setText(Short.toString(pds.arrowDefinitions[k].posX2));
		  posX2.addChild(posx2, null);
		  adpdas.addChild(posX2, null);
		  
		  Element posY2 = new ElementImpl(Name.create("POSY2"), 0);
		  Element posy2 = new ElementImpl(Name.create("PCPOSY2"), 1);
		  posy2.setText(Short.toString(pds.arrowDefinitions[k].posY2));
		  posY2.addChild(posy2, null);
		  adpdas.addChild(posY2, null);
		  
		  ardsele.addChild(adpdas, null);
		  arrowdefset.addChild(ardsele, null);
		
	  }
	  pdsele.addChild(arrowdefset, null);
	  // The process-level triggers are appended last, and only when the array is non-empty.
	  Element triggerDefSet = getXMLfromTriggerDefStruct(pds.triggerDefinitions);
	  if (triggerDefSet != null) {
          pdsele.addChild(triggerDefSet, null);
      }
	  
	  doc.addChild(pdsele, null);
	  // Serializes the document in PRETTY style into an in-memory byte buffer and decodes that
	  // buffer as UTF-8 to produce the returned string. An unsupported encoding maps to code
	  // 19604, and any other write failure maps to 10212.
	  ByteArrayOutputStream baos = new ByteArrayOutputStream();
	  try{
		  XMLOutputStream xmlos = doc.createOutputStream(baos);
		  xmlos.setOutputStyle(XMLOutputStream.PRETTY);
		  doc.saveAsXML(xmlos);
		  return baos.toString("UTF-8");
	  } catch (UnsupportedEncodingException encodingEx) {
	  	PrivateDataException sof = new PrivateDataException(19604, encodingEx);
	  	dLog.prn(0, "convertToXML: "+sof.getMessage());
	  	throw sof;
	  } catch (Exception e) {
		PrivateDataException sof = new PrivateDataException(10212, e);
		dLog.prn(0, "convertToXML: "+sof.getMessage());
		throw sof;			
	  }
	}

	/**
	 * This method converts the XML format to the process definition structure.
	 * @param xmlString	A XML based serialized string of the process definition structure.
	 * @return a process definition structure.
	 */
    public static ProcessDefinitionStruct convertFromXML(String xmlString) throws PrivateDataException{   
      // The input is parsed into the object-model Document through a UTF-8 stream, and the root's
      // children are then walked once. Tags are compared case-insensitively, unknown tags are
      // ignored, and children whose tag name is null are skipped. Results gather in vectors that
      // become arrays at the end, after unused start nodes have been dropped.
      Document doc = new Document();	
      try {
	      doc.load(new StringUTF8InputStream(xmlString));
      } catch (Exception e) {
		// A document that cannot be loaded is reported with code 10212, the same code used for
		// write failures in convertToXML.
		PrivateDataException sof = new PrivateDataException(10212, e);
		dLog.prn(0, "convertFromXML: "+sof.getMessage());
		throw sof;			   
  	  }
      Element root = doc.getRoot();
      ProcessDefinitionStruct pds = new ProcessDefinitionStruct();
      // fldValStructVect is never filled, so pds.customFields always ends up as an empty array.
      Vector dataSetDefStructVect = new Vector();
      Vector actDefStructVect = new Vector();
      Vector arrDefStructVect = new Vector();
      Vector fldValStructVect = new Vector();
      Vector trgDefStructVect = new Vector();
      TriggerDefinitionStruct[] trgArray = null;
      ActivityDefinitionStruct[] adsArray = null;
      ArrowDefinitionStruct[] ardsArray = null;
      NameValueStruct[] fvsArray = null;
      // The root must be PROCESSDEFINITION, ignoring case. Otherwise code 10218 is raised, with
      // the actual tag name as the message argument.
      if (!(root.getTagName().toString().equalsIgnoreCase("PROCESSDEFINITION"))) {
				PrivateDataException sof = new PrivateDataException(10218, root.getTagName().toString());
				dLog.prn(0, "convertFromXML: "+sof.getMessage());
				throw sof;			   
      }
      // Both ids are mandatory: a missing or non-numeric value makes new Long throw
      // NumberFormatException, which is not wrapped.
      pds.processDefinitionId = new Long((String)root.getAttribute("processDefinitionId")).longValue();
      pds.processTypeId = new Long((String)root.getAttribute("processTypeId")).longValue();
		if( root.getAttribute("parentVersion") != null) {
			pds.parentVersion = new String((String)root.getAttribute("parentVersion"));
		} else {
			pds.parentVersion = "";
		}
		if( root.getAttribute("versionComment") != null) {
			pds.versionComment = new String((String)root.getAttribute("versionComment"));
		} else {
			pds.versionComment = "";
		}
		if( root.getAttribute("organization") != null) {
			pds.organization = new String((String)root.getAttribute("organization"));
		} else {
			pds.organization = "";
		}
		
      // A missing or empty state attribute yields 4. A non-empty word other than the five known
      // ones leaves pds.state at whatever default the new struct has.
      String stateAttr = (String) root.getAttribute("state");
      if( ( stateAttr != null) && (stateAttr.length() > 0) ) {
      	if        (stateAttr.equals("Draft")) {
      		pds.state = 0;
      	} else if (stateAttr.equals("Published")) {
      		pds.state = 1;
      	} else if (stateAttr.equals("Private")) {
      		pds.state = 2;
      	} else if (stateAttr.equals("Deleted")) {
      		pds.state = 4;
      	} else if (stateAttr.equals("Obsoleted")) {
      		pds.state = 3;
      	} 
      } else {
      	pds.state = 4;
      }
      // Sections are tested with independent ifs rather than else-if, so each top-level child is
      // matched against every section tag. A repeated section overwrites or extends the earlier
      // result, depending on the section.
      Enumeration elements = root.getElements();
      Element ele;
      while(elements.hasMoreElements()) {
        ele = (Element)elements.nextElement();
        if (ele.getTagName() == null) continue;
          // Reads each process property from the outer element's text. A multi-line field is first
          // reset to "" so that its LINE children build it fresh.
          if (ele.getTagName().toString().equalsIgnoreCase("PDPDAS")) {
            Enumeration enumpdpdas = ele.getElements();
            Element elem;
            while(enumpdpdas.hasMoreElements()) {
              elem = (Element)enumpdpdas.nextElement();
              if (elem.getTagName() == null) continue;
                if (elem.getTagName().toString().equalsIgnoreCase("LABEL")) {
                  pds.label = elem.getText();
                }
                if (elem.getTagName().toString().equalsIgnoreCase("INITSCRIPT")) {
                  // Appends each LINE's text plus "\n". Lines "a" and "b" therefore give "a\nb\n",
                  // and an INITSCRIPT with no LINE children gives "".
                  pds.initScript ="";
	              Enumeration initScriptChilds = elem.getElements();
	              Element initScriptChild;
	              while(initScriptChilds.hasMoreElements()) {
			            initScriptChild = (Element)initScriptChilds.nextElement();
			            if (initScriptChild.getTagName() == null) {continue;}
				            if (initScriptChild.getTagName().toString().equalsIgnoreCase("LINE")) {
					            pds.initScript = pds.initScript + initScriptChild.getText() + newLine;
				            }
			          }                
                }                
                // Rebuilds the commit script from LINE children, with a trailing newline after
                // each line.
                if (elem.getTagName().toString().equalsIgnoreCase("COMMITSCRIPT")) {
                  pds.commitScript ="";
	              Enumeration commitScriptChilds = elem.getElements();
	              Element commitScriptChild;
	              while(commitScriptChilds.hasMoreElements()) {
			            commitScriptChild = (Element)commitScriptChilds.nextElement();
			            if (commitScriptChild.getTagName() == null) {continue;}
				            if (commitScriptChild.getTagName().toString().equalsIgnoreCase("LINE")) {
					            pds.commitScript = pds.commitScript + commitScriptChild.getText()+ newLine;
				            } 
			          }               
                } 
                // Rebuilds the process-owner script from LINE children.
                if (elem.getTagName().toString().equalsIgnoreCase("PROCESSOWNERSCRIPT")) {
                  pds.processOwnerScript ="";
	              Enumeration processOwnerScriptChilds = elem.getElements();
	              Element processOwnerScriptChild;
	              while(processOwnerScriptChilds.hasMoreElements()) {
			            processOwnerScriptChild = (Element)processOwnerScriptChilds.nextElement();
			            if (processOwnerScriptChild.getTagName() == null) {continue;}
				            if (processOwnerScriptChild.getTagName().toString().equalsIgnoreCase("LINE")) {
					            pds.processOwnerScript = pds.processOwnerScript + processOwnerScriptChild.getText()+newLine;
				            } 
			          }               
                } 
          
                // The three process-level Java action sets are rebuilt like the scripts, one
                // newline-terminated line per LINE child.
                if (elem.getTagName().toString().equalsIgnoreCase("INITJAVAACTIONSET")) {
                  pds.initJavaActionSet ="";
	              Enumeration initJavaActionSetChilds = elem.getElements();
	              Element initJavaActionSetChild;
	              while(initJavaActionSetChilds.hasMoreElements()) {
			            initJavaActionSetChild = (Element)initJavaActionSetChilds.nextElement();
			            if (initJavaActionSetChild.getTagName() == null) {continue;}
				            if (initJavaActionSetChild.getTagName().toString().equalsIgnoreCase("LINE")) {
					            pds.initJavaActionSet = pds.initJavaActionSet + initJavaActionSetChild.getText() + newLine;
				            }
			          }                
                }                
                if (elem.getTagName().toString().equalsIgnoreCase("COMMITJAVAACTIONSET")) {
                  pds.commitJavaActionSet ="";
	              Enumeration commitJavaActionSetChilds = elem.getElements();
	              Element commitJavaActionSetChild;
	              while(commitJavaActionSetChilds.hasMoreElements()) {
			            commitJavaActionSetChild = (Element)commitJavaActionSetChilds.nextElement();
			            if (commitJavaActionSetChild.getTagName() == null) {continue;}
				            if (commitJavaActionSetChild.getTagName().toString().equalsIgnoreCase("LINE")) {
					            pds.commitJavaActionSet = pds.commitJavaActionSet + commitJavaActionSetChild.getText() + newLine;
				            }
			          }               
               } 
               if (elem.getTagName().toString().equalsIgnoreCase("PROCESSOWNERJAVAACTIONSET")) {
                  pds.processOwnerJavaActionSet ="";
	              Enumeration processOwnerJavaActionSetChilds = elem.getElements();
	              Element processOwnerJavaActionSetChild;
	              while(processOwnerJavaActionSetChilds.hasMoreElements()) {
			            processOwnerJavaActionSetChild = (Element)processOwnerJavaActionSetChilds.nextElement();
			            if (processOwnerJavaActionSetChild.getTagName() == null) {continue;}
				            if (processOwnerJavaActionSetChild.getTagName().toString().equalsIgnoreCase("LINE")) {
					            pds.processOwnerJavaActionSet = pds.processOwnerJavaActionSet + processOwnerJavaActionSetChild.getText() + newLine;
				            } 
			          }               
                }
          
                if (elem.getTagName().toString().equalsIgnoreCase("OWNER")) {
                  pds.owner = elem.getText();
                }
				if (elem.getTagName().toString().equalsIgnoreCase("TITLE")) {
	            	pds.title = elem.getText();
	  			}
				// The process description keeps a newline after every line, including the last
				// one.
				if (elem.getTagName().toString().equalsIgnoreCase("DESCRIPTION")) {
	              pds.description ="";
	              Enumeration descriptionChilds = elem.getElements();
	              Element descriptionChild;
	              while(descriptionChilds.hasMoreElements()) {
			            descriptionChild = (Element)descriptionChilds.nextElement();
			            if (descriptionChild.getTagName() == null) {continue;}
				            if (descriptionChild.getTagName().toString().equalsIgnoreCase("LINE")) {
					            pds.description = pds.description + descriptionChild.getText()+newLine;
				            } 
			          }               
                }
		        if (elem.getTagName().toString().equalsIgnoreCase("PROCESSOWNERROLE")) {
	              pds.processOwnerRole = elem.getText();			
				}
		        if (elem.getTagName().toString().equalsIgnoreCase("TEMPLATEIDENTIFIER")) {
	              pds.templateIdentifier = elem.getText();			
				}		
          }
        }
                
        // Rebuilds a FileListPD from the FORM children, skipping anything else, and stores its
        // serialized XML as UTF-8 bytes. Attributes missing from a FORM become null fields, and
        // serialization failures are reported as 10108.
        if (ele.getTagName().toString().equalsIgnoreCase("FORMSLIST")) {
            FileListPD flpd = new FileListPD();
            Enumeration formEnum = ele.getElements();
            Element formEle;
            while(formEnum.hasMoreElements()) {
              formEle = (Element)formEnum.nextElement();
              if (formEle.getTagName() == null) continue;
              if (!formEle.getTagName().toString().equalsIgnoreCase("FORM")) continue;
                FileListElement fle = new FileListElement();
                fle.name=(String)formEle.getAttribute("name");
                fle.path=(String)formEle.getAttribute("path");
                fle.type=(String)formEle.getAttribute("type");
                fle.additionalInfo=(String)formEle.getAttribute("additionalInfo");
                flpd.addFileListElement(fle);
            }
            try{
                pds.formPath = FileListPD.convertToXML(flpd).getBytes("UTF-8");
            }catch(Exception e){
				PrivateDataException sof = new PrivateDataException(10108, e);
				dLog.prn(0, "convertFromXML: "+sof.getMessage());
				throw sof;			   
            }
        }
        // The process data set requires a definitionId attribute. Element structs are collected in
        // dataSetDefStructVect, which is declared once per call rather than once per DATASET
        // element.
        if (ele.getTagName().toString().equalsIgnoreCase("DATASET")) {
			DataSetDefinitionStruct dsds = new DataSetDefinitionStruct();
			dsds.definitionId = (new Long((String)ele.getAttribute("definitionId"))).longValue();
	        Enumeration dataSetEnum = ele.getElements();
	        Element dataElement;
	        while(dataSetEnum.hasMoreElements()) {
	          dataElement = (Element)dataSetEnum.nextElement();
	          if (dataElement.getTagName() == null) {continue;}
	            if (dataElement.getTagName().toString().equalsIgnoreCase("DATAELEMENT")) {
					DataSetDefinitionElementStruct dses = new DataSetDefinitionElementStruct();
					dses.name = (String)dataElement.getAttribute("name");
					String dtType = (String) dataElement.getAttribute("type");
					String dataValue = (String) dataElement.getAttribute("value");
					// Type words are compared case-sensitively. An unrecognized word leaves
					// dses.type at its default while still storing the value.
					if (dtType.equals("Boolean")) {
					  dses.type = 0;
					} else if (dtType.equals("String")) {
					  dses.type = 1;
					  // String values are re-split on "\n", which drops blank lines, and then
					  // rejoined with the final newline removed. For example "a\n\nb\n" becomes
					  // "a\nb", and an empty value stays "".
					  String value = "";
					  try {
						  StringTokenizer st = new StringTokenizer(dataValue, newLine);
						  while(st.hasMoreTokens()) {
						    String token = (String)st.nextElement();
						    value = value + token + newLine;
						  }
						  if(value.length() > 0) {
						  	  value = value.substring(0, value.length() - 1);
						  }
					  }catch(Exception e){
						  PrivateDataException sof = new PrivateDataException(10108, e);
						  dLog.prn(0, "convertFromXML: "+sof.getMessage());
						  throw sof;		
					  }
					  dataValue = value;
					} else if (dtType.equals("Integer")) {
					  dses.type = 2;
					} else if (dtType.equals("Float")) {
					  dses.type = 3;
					} else if (dtType.equals("Long")) {
					  dses.type = 4;
					} else if (dtType.equals("BigDecimal")) {
					  dses.type = 8;
					} else if (dtType.equals("Date")) {
					  dses.type = 9;
					} 
					dses.value = dataValue;
					// The flags are true only when the attribute equals "true", ignoring case.
					// When both flags are set, cubeNames is read twice from the same attribute,
					// while aggregates is read only for dimensions.
					Object cvdata =dataElement.getAttribute("dimension");
					if(cvdata !=null && ((String)cvdata).equalsIgnoreCase("true")){
						dses.isDimension=true;
						dses.cubeNames=(String)dataElement.getAttribute("cubenames");
						dses.aggregates=(String) dataElement.getAttribute("aggregates");
					}
					cvdata=dataElement.getAttribute("measure");
					if(cvdata !=null && ((String)cvdata).equalsIgnoreCase("true")){
						dses.isMeasure=true;
						dses.cubeNames=(String)dataElement.getAttribute("cubenames");
					}
					dataSetDefStructVect.addElement(dses);
				}
			}
			DataSetDefinitionElementStruct[] dsesArray =  new DataSetDefinitionElementStruct[dataSetDefStructVect.size()];
			dataSetDefStructVect.copyInto(dsesArray);
			dsds.elements = dsesArray;		  
			pds.dataset = dsds;
        }  
		// Rebuilds process timers: each TIMERDEF's task list and time attributes are re-encoded
		// into timerData through ProcessTimer.convertPTToXML.
		if (ele.getTagName().toString().equalsIgnoreCase("TIMERDEFSET")) {
			Enumeration tdsenum = ele.getElements();
			TimerTaskSpec[] ttsArray = null;
			Vector timerDefVect = new Vector();
			DataSetDefinitionElementStruct[] dataSetElems = null;
			DataSetDefinitionStruct dataSet = pds.dataset;
			dataSetElems = dataSet.elements;
			Element tdele;
			while (tdsenum.hasMoreElements()){
				tdele = (Element) tdsenum.nextElement();
				if (tdele.getTagName() == null) continue;
					if (tdele.getTagName().toString().equalsIgnoreCase("TIMERDEF")){
						ProcessTimerDefinitionStruct ptds = new ProcessTimerDefinitionStruct();
						// The Id attribute is mandatory, and the owning process id comes from the
						// root that was parsed earlier.
						ptds.timerDefinitionId = (new Long((String)tdele.getAttribute("Id"))).longValue();
						ptds.processDefinitionId = pds.processDefinitionId;							
					   	Enumeration ttsenum = tdele.getElements();
					   	Element tsele;
						while(ttsenum.hasMoreElements()) {
							tsele = (Element)ttsenum.nextElement();
							if (tsele.getTagName() == null) continue;
								if( tsele.getTagName().toString().equalsIgnoreCase("LABEL")) {
									ptds.label = tsele.getText();
	  							}
								if( tsele.getTagName().toString().equalsIgnoreCase("DESCRIPTION")) {
	  								ptds.description = tsele.getText();
	  							}
	  							// Task specs are rebuilt in document order, and only script,
	  							// Java-action-set and send-mail actions are recognized at process
	  							// level. Ordinal attributes are ignored.
	  							if( tsele.getTagName().toString().equalsIgnoreCase("TIMERACTIONS")) {
	  								Enumeration taenum = tsele.getElements();
	  								Vector TimerTaskSpecVect = new Vector();
	  								Element taele;
	  								String name = "";
                					while(taenum.hasMoreElements()) {
										taele = (Element)taenum.nextElement();	
										if (taele.getTagName() == null) continue;
											if (taele.getTagName().toString().equalsIgnoreCase("SCRIPTACTION")) {
												ScriptTimerTaskSpec stts = new ScriptTimerTaskSpec();	
												stts.setScript((String)taele.getAttribute("script"));								
												TimerTaskSpecVect.addElement(stts);							
											}	
											
											if (taele.getTagName().toString().equalsIgnoreCase("EXECUTEJAVAACTIONSETACTION")) {
												ExecuteJavaActionSetTimerTaskSpec stts = new ExecuteJavaActionSetTimerTaskSpec();	
												stts.setJavaActionSetField((String)taele.getAttribute("javaActionSet"));								
												TimerTaskSpecVect.addElement(stts);							
											}	
											
											if (taele.getTagName().toString().equalsIgnoreCase("SENDMAILACTION")) {
												SendMailTimerTaskSpec smtts = new SendMailTimerTaskSpec();	
												smtts.setMailFrom((String)taele.getAttribute("mailFrom"));	
												smtts.setMailTo((String)taele.getAttribute("mailTo"));	
												smtts.setCCTo((String)taele.getAttribute("ccTo"));	
												smtts.setBCCTo((String)taele.getAttribute("bccTo"));	
												smtts.setMailBody((String)taele.getAttribute("body"));
												smtts.setMailSubject((String)taele.getAttribute("subject"));																					
												TimerTaskSpecVect.addElement(smtts);							
											}	
                					}                					
                					ttsArray = new TimerTaskSpec[TimerTaskSpecVect.size()];
                					TimerTaskSpecVect.copyInto(ttsArray);            					
            					}
					} 				
					String xmlstring = null;							
					String name = "";
				    // The type attribute must parse as an int. Only types 0–4 produce timerData,
				    // built from the time attribute and the collected tasks. Any other type leaves
				    // timerData null. Encoding failures are reported as 10103.
				    int type = Integer.parseInt((String)tdele.getAttribute("type")); 
				    if (type == 0 || type == 1 || type == 2 || type == 3 || type == 4){				  	    	
					    try{
							String time = (String)tdele.getAttribute("time");
							TimerTimeSpec tts = new TimerTimeSpec(time, type);
							ProcessTimer pt = new ProcessTimer(tts, ttsArray);
							xmlstring = ProcessTimer.convertPTToXML(pt);
					    }catch(Exception e){
							PrivateDataException sof = new PrivateDataException(10103, e);
							dLog.prn(0, "convertFromXML: "+sof.getMessage());
							throw sof;			   
					    }
					}
					ptds.timerData = xmlstring;
					timerDefVect.addElement(ptds);
				}						
			}
			ProcessTimerDefinitionStruct[] ptdsarray = new ProcessTimerDefinitionStruct[timerDefVect.size()];
			timerDefVect.copyInto(ptdsarray);
			pds.timerDefinitions = ptdsarray;		
		}	
        
        // Rebuilds each activity definition. Its type is resolved from the attribute before its
        // children are read, because the DATAMAPPING branch depends on that type.
        if (ele.getTagName().toString().equalsIgnoreCase("NODEDEFSET")) {
            Enumeration ndenum = ele.getElements();
            Element ndele;
            while(ndenum.hasMoreElements()) {
              ndele = (Element)ndenum.nextElement();
              if (ndele.getTagName() == null) continue;
              if (ndele.getTagName().toString().equalsIgnoreCase("NODEDEF")) {
                Vector activityDSESVect = new Vector();
                ActivityDefinitionStruct ads = new ActivityDefinitionStruct();
                ads.activityDefinitionId = (new Long((String)ndele.getAttribute("nodeDefinitionId"))).longValue();
                ads.processDefinitionId = pds.processDefinitionId;
                // Type words are compared case-sensitively with equals and mapped back to codes
                // 0–11. A word that matches none of them leaves activityTypeId at its default.
                if ( ((String)ndele.getAttribute("activityTypeId")).equals("StartNode")) {
                  ads.activityTypeId = 0;
                } else if (((String)ndele.getAttribute("activityTypeId")).equals("ExitNode")) {
                  ads.activityTypeId = 1;
                }else if (((String)ndele.getAttribute("activityTypeId")).equals("ActivityNode")) {
                  ads.activityTypeId = 2;
                 }else if (((String)ndele.getAttribute("activityTypeId")).equals("SplitActivityNode")) {
                  ads.activityTypeId = 3;
                }else if (((String)ndele.getAttribute("activityTypeId")).equals("AndJoinNode")) {
                  ads.activityTypeId = 4;
                }else if (((String)ndele.getAttribute("activityTypeId")).equals("ConditionSplitNode")) {
                  ads.activityTypeId = 5;
                } else if (((String)ndele.getAttribute("activityTypeId")).equals("AndSplitNode")) {
                  ads.activityTypeId = 6;
                } else if (((String)ndele.getAttribute("activityTypeId")).equals("SubProcessNode")) {
                  ads.activityTypeId = 7;
                }else if (((String)ndele.getAttribute("activityTypeId")).equals("RemoteSubProcessNode")) {
                  ads.activityTypeId = 11;
                }else if (((String)ndele.getAttribute("activityTypeId")).equals("DelayNode")) {
                  ads.activityTypeId = 8;
                }else if (((String)ndele.getAttribute("activityTypeId")).equals("ChainedProcessNode")) {
                  ads.activityTypeId = 9;
                }else if (((String)ndele.getAttribute("activityTypeId")).equals("VotingActivityNode")) {
                  ads.activityTypeId = 10;
                }
                // subProcessDefinitionId is required even for plain activities. Name and URI fall
                // back to "" when the attribute is absent.
                ads.subProcessDefinitionId = (new Long((String)ndele.getAttribute("subProcessDefinitionId"))).longValue();
                if( ndele.getAttribute("subProcessDefinitionName") != null) {
	                ads.subProcessDefinitionName = (String)ndele.getAttribute("subProcessDefinitionName");
                } else {
                	ads.subProcessDefinitionName = "";
                }
				if( ndele.getAttribute("subProcessDefinitionURI") != null) {
	  	            ads.subProcessDefinitionURI = (String)ndele.getAttribute("subProcessDefinitionURI");
	  	        } else {
	  	        	ads.subProcessDefinitionURI = "";
	  	        }
                
	            Enumeration nodeChildEnum = ndele.getElements();
	            Element nodeChild;
	            while(nodeChildEnum.hasMoreElements()) {
	              nodeChild = (Element)nodeChildEnum.nextElement();
	              if (nodeChild.getTagName() == null) continue;
	              // Reads the node properties from NDPDAS. Each property tag is tested
	              // independently, so the order of children does not matter.
	              if (nodeChild.getTagName().toString().equalsIgnoreCase("NDPDAS")) {
	                  Enumeration ndpdasenum = nodeChild.getElements();
	                  Element ndpdasele;
	                  while(ndpdasenum.hasMoreElements()) {
	                    ndpdasele = (Element)ndpdasenum.nextElement();
	                    if (ndpdasele.getTagName() == null) continue;
	                      if( ndpdasele.getTagName().toString().equalsIgnoreCase("LABEL")) {
	                        ads.label = ndpdasele.getText();
	                      } 
		                  if (ndpdasele.getTagName().toString().equalsIgnoreCase("GRAPHICDESCRIPTION")) {
		                    byte[] grafDescArray = null;
		                    // Decodes the space-separated byte text; for example "12 -3 0 " gives
		                    // {12, -3, 0}. A token outside -128..127 or a non-numeric token makes
		                    // new Byte throw NumberFormatException.
		                    StringTokenizer st = new StringTokenizer(ndpdasele.getText()," ");
	  						grafDescArray = new byte[st.countTokens()];
	  						int byteIdx=0;
		                    while (st.hasMoreTokens()) {
					            grafDescArray[byteIdx++] = (new Byte(st.nextToken())).byteValue();
		                    }
		                    ads.graphicDescription = grafDescArray;
	                      }
	                      if( ndpdasele.getTagName().toString().equalsIgnoreCase("ROLE")) {
	                        ads.role = ndpdasele.getText();
	                      } 
	                      // The role, body and epilogue scripts are rebuilt from LINE children
	                      // with "\n" after each line.
	                      if (ndpdasele.getTagName().toString().equalsIgnoreCase("ROLESCRIPT")) {
	                        ads.roleScript ="";
	        	            Enumeration roleScriptChilds = ndpdasele.getElements();
	        	            Element roleScriptChild;
	        	            while(roleScriptChilds.hasMoreElements()) {
	        			        roleScriptChild = (Element)roleScriptChilds.nextElement();
	        			        if (roleScriptChild.getTagName() == null) {continue;};
	        				        if (roleScriptChild.getTagName().toString().equalsIgnoreCase("LINE")) {
	        					        ads.roleScript = ads.roleScript + roleScriptChild.getText()+newLine;
	        				        } 
	        			        }                
	                        } 
	                      if (ndpdasele.getTagName().toString().equalsIgnoreCase("BODYSCRIPT")) {
	                        ads.bodyScript ="";
	        	            Enumeration bodyScriptChilds = ndpdasele.getElements();
	        	            Element bodyScriptChild;
	        	            while(bodyScriptChilds.hasMoreElements()) {
	        			        bodyScriptChild = (Element)bodyScriptChilds.nextElement();
	        			        if (bodyScriptChild.getTagName() == null) {continue;};
	        				        if (bodyScriptChild.getTagName().toString().equalsIgnoreCase("LINE")) {
	        					        ads.bodyScript = ads.bodyScript + bodyScriptChild.getText()+newLine;
	        				        } 
	        			        }                
	                        } 
	                      if (ndpdasele.getTagName().toString().equalsIgnoreCase("EPILOGUESCRIPT")) {
	                        ads.epilogueScript ="";
	        	            Enumeration epilogueScriptChilds = ndpdasele.getElements();
	        	            Element epilogueScriptChild;
	        	            while(epilogueScriptChilds.hasMoreElements()) {
	        			        epilogueScriptChild = (Element)epilogueScriptChilds.nextElement();
	        			        if (epilogueScriptChild.getTagName() == null) {continue;};
	        				        if (epilogueScriptChild.getTagName().toString().equalsIgnoreCase("LINE")) {
	        					        ads.epilogueScript = ads.epilogueScript + epilogueScriptChild.getText()+newLine;
	        				        }
	        			        }                
	                         }     
	                      // The work-assignment script is taken verbatim from the element text,
	                      // matching the single-value write.
	                      if (ndpdasele.getTagName().toString().equalsIgnoreCase("WORKASSIGNMENTSCRIPT")) {
	                        ads.workAssignmentScript = ndpdasele.getText();
	                      } 
	                      
	                      // The three activity Java action sets are rebuilt from LINE children.
	                      // The body set is matched under the tag BODYSJAVAACTIONSET that
	                      // convertToXML writes.
	                      if (ndpdasele.getTagName().toString().equalsIgnoreCase("ROLEJAVAACTIONSET")) {
	                          ads.roleJavaActionSet ="";
	          	            	Enumeration roleJavaActionSetChilds = ndpdasele.getElements();
	          	            	Element roleJavaActionSetChild;
	          	            	while(roleJavaActionSetChilds.hasMoreElements()) {
	          			        	roleJavaActionSetChild = (Element)roleJavaActionSetChilds.nextElement();
	          			        	if (roleJavaActionSetChild.getTagName() == null) {continue;};
	          				        if (roleJavaActionSetChild.getTagName()
												.toString().equalsIgnoreCase("LINE")) {
	          					        ads.roleJavaActionSet = ads.roleJavaActionSet + roleJavaActionSetChild.getText()+newLine;
	          				        } 
	          			        }                
	                          } 
		                      if (ndpdasele.getTagName().toString().equalsIgnoreCase("BODYSJAVAACTIONSET")) {
		                        ads.bodyJavaActionSet ="";
		        	            	Enumeration bodyJavaActionSetChilds = ndpdasele.getElements();
		        	            	Element bodyJavaActionSetChild;
		        	            	while(bodyJavaActionSetChilds.hasMoreElements()) {
		        			        	bodyJavaActionSetChild = (Element)bodyJavaActionSetChilds.nextElement();
		        			        	if (bodyJavaActionSetChild.getTagName() == null) {continue;};
		        				        if (bodyJavaActionSetChild.getTagName()
												.toString().equalsIgnoreCase("LINE")) {
		        					        ads.bodyJavaActionSet = ads.bodyJavaActionSet + bodyJavaActionSetChild.getText()+newLine;
		        				        } 
		        			        }                
		                        } 
		                        
		                      if (ndpdasele.getTagName().toString().equalsIgnoreCase("EPILOGUEJAVAACTIONSET")) {
		                        ads.epilogueJavaActionSet ="";
		        	            	Enumeration epilogueJavaActionSetChilds = ndpdasele.getElements();
		        	            	Element epilogueJavaActionSetChild;
		        	            	while(epilogueJavaActionSetChilds.hasMoreElements()) {
		        			        	epilogueJavaActionSetChild = (Element)epilogueJavaActionSetChilds.nextElement();
		        			        	if (epilogueJavaActionSetChild.getTagName() == null) {continue;};
		        				        if (epilogueJavaActionSetChild.getTagName()
												.toString().equalsIgnoreCase("LINE")) {
		        					        ads.epilogueJavaActionSet = ads.epilogueJavaActionSet + epilogueJavaActionSetChild.getText()+newLine;
		        				        } 
		        			        }                
		                        } 
		                        
		                      if (ndpdasele.getTagName().toString().equalsIgnoreCase("WORKASSIGNMENTJAVAACTIONSET")) {
		                        ads.workAssignmentJavaActionSet = ndpdasele.getText();
		                      }   
	                      
	                      // Positions are parsed with new Short, so text outside -32768..32767
	                      // throws NumberFormatException.
	                      if (ndpdasele.getTagName().toString().equalsIgnoreCase("POSX")) {
	                        ads.posX = new Short(ndpdasele.getText()).shortValue();
	                      }
	                      if (ndpdasele.getTagName().toString().equalsIgnoreCase("POSY")) {
	                        ads.posY = new Short(ndpdasele.getText()).shortValue();
	                      }
	                      // cr is empty before the first line and "\n" afterwards. Lines "a" and
	                      // "b" therefore give "a\nb", with no trailing newline.
	                      if (ndpdasele.getTagName().toString().equalsIgnoreCase("DESCRIPTION")) {
	                        ads.description="";
	                        String cr="";
	        	            Enumeration descriptionChilds = ndpdasele.getElements();
	        	            Element descriptionChild;
	        	            while(descriptionChilds.hasMoreElements()) {
	        			        descriptionChild = (Element)descriptionChilds.nextElement();
	        			        if (descriptionChild.getTagName() == null) {continue;};
	        				        if (descriptionChild.getTagName().toString().equalsIgnoreCase("LINE")) {
	        					        ads.description=ads.description+cr+descriptionChild.getText();
	        				        	cr=newLine;
	        				        } 
	        			        }               
	                      }	
	                      if (ndpdasele.getTagName().toString().equalsIgnoreCase("CUSTOMNODETYPE")) {
                              // Whitespace is trimmed. Blank text stores null, so an absent custom
                              // type and an empty one read back the same way.
                              String s = ndpdasele.getText().trim();
	                          if(s.length() == 0){
                                  ads.customNodeType = null;
                              } else
	                          ads.customNodeType = s;
	                      }
	                  }
	              }
	              // Activity forms are rebuilt exactly like the process form list and stored as
	              // UTF-8 FileListPD XML.
	              if (nodeChild.getTagName().toString().equalsIgnoreCase("FORMSLIST")) {
                      FileListPD aflpd = new FileListPD();
                      Enumeration fenum = nodeChild.getElements();
                      Element fele;
                      while(fenum.hasMoreElements()) {
                        fele = (Element)fenum.nextElement();
                        if (fele.getTagName() == null) continue;
                        if (!fele.getTagName().toString().equalsIgnoreCase("FORM")) continue;
                          FileListElement afle = new FileListElement();
                          afle.name=(String)fele.getAttribute("name");
                          afle.path=(String)fele.getAttribute("path");
                          afle.type=(String)fele.getAttribute("type");
                          afle.additionalInfo=(String)fele.getAttribute("additionalInfo");
                          aflpd.addFileListElement(afle);
                      }
                      try{
                          ads.formPath = FileListPD.convertToXML(aflpd).getBytes("UTF-8");
                      }catch(Exception e){
				          PrivateDataException sof = new PrivateDataException(10108, e);
				          dLog.prn(0, "convertFromXML: "+sof.getMessage());
				          throw sof;			   
                      }
	              }
	              // Each recognized private-data child overwrites ads.privateData with its own
	              // re-serialized XML. If several are present, the last one in document order
	              // wins.
	              if (nodeChild.getTagName().toString().equalsIgnoreCase("PRIVATEDATA")) {
                      Enumeration pdenum = nodeChild.getElements();
                      Element pdele;
                      while(pdenum.hasMoreElements()) {
                        pdele = (Element)pdenum.nextElement();
                        if (pdele.getTagName() == null) continue;
                        if (pdele.getTagName().toString().equalsIgnoreCase("CONDSPLITPRIVATEDATA")) {
                           ConditionSplitDPD csdpd = new ConditionSplitDPD();
                           csdpd.setConditionAttribute((String)pdele.getAttribute("conditionAttribute"));
                           Enumeration cenum = pdele.getElements();
                           Element cele;
                           while(cenum.hasMoreElements()) {
                             cele = (Element)cenum.nextElement();
                             if (cele.getTagName() == null) continue;
                             if (cele.getTagName().toString().equalsIgnoreCase("CONDSPLITBRANCHINFO")) {
								ConditionSplitBranchInfo csbi = new ConditionSplitBranchInfo();
								// new Boolean(String) gives true only for "true" (ignoring case),
								// so a missing isDefault reads as false. comparisionOperandValue
								// must be numeric.
								csbi.isDefault  = new Boolean((String)cele.getAttribute("isDefault"));
								csbi.arrowLabel  = (String)cele.getAttribute("arrowLabel");
							   	csbi.comparisionOperandValue  = new Integer((String)cele.getAttribute("comparisionOperandValue"));
							   	csbi.comparisionValue = (String)cele.getAttribute("comparisionValue");
							   	csdpd.addBranchInfo(csbi);
						     	}
                           }
                           try{
	                           ads.privateData = ConditionSplitDPD.convertToXML(csdpd).getBytes("UTF-8");
                           }catch(Exception e){
				               PrivateDataException sof = new PrivateDataException(10404, e);
				               dLog.prn(0, "convertFromXML: "+sof.getMessage());
				               throw sof;			   
                           }
                        }
                        if (pdele.getTagName().toString().equalsIgnoreCase("VOTINGPRIVATEDATA")) {
							VotingSpecDPD votingSpecDPD = new VotingSpecDPD();
							// The evaluation mode, rule type and threshold are parsed with new
							// Integer and must be numeric. Encoding failures are reported as
							// 11001.
							votingSpecDPD.setEvaluateRulesMode(new Integer((String)pdele.getAttribute("evaluateRulesMode")));
							votingSpecDPD.setDefaultChoice((String)pdele.getAttribute("defaultChoice"));
							Enumeration vrenum = pdele.getElements();
							Element vrele;
							while(vrenum.hasMoreElements()){
								vrele = (Element)vrenum.nextElement();
								if(vrele.getTagName() == null) continue;
								if(vrele.getTagName().toString().equalsIgnoreCase("VOTINGRULE")) {
									VotingRuleDPD votingRuleDPD = new VotingRuleDPD();
									votingRuleDPD.arrowLabel  = (String)vrele.getAttribute("arrowLabel");
									votingRuleDPD.type  = new Integer((String)vrele.getAttribute("type"));
									votingRuleDPD.threshold = new Integer((String)vrele.getAttribute("threshold"));
									votingSpecDPD.addVotingRule(votingRuleDPD);
								}
							}
							try{
								ads.privateData = VotingSpecDPD.convertToXML(votingSpecDPD).getBytes("UTF-8");
							}catch(Exception e){
								PrivateDataException sof = new PrivateDataException(11001, e);
								dLog.prn(0, "convertToXML: "+sof.getMessage());
								throw sof;				
							}
						}                        
                        // The mapping elements are collected and then wrapped according to the
                        // node type: types 7 and 11 produce a SubProcessPD, and any other type
                        // produces a ChainedProcessPD. Encoding errors use code 10421.
                        if (pdele.getTagName().toString().equalsIgnoreCase("DATAMAPPING")) {
                           DataMapping dm = new DataMapping();
                           Enumeration dmenum = pdele.getElements();
                           Element dmeele;
                           while(dmenum.hasMoreElements()) {
                             dmeele = (Element)dmenum.nextElement();
                             if (dmeele.getTagName() == null) continue;
                             if (dmeele.getTagName().toString().equalsIgnoreCase("DATAMAPPINGELEMENT")) {
                             	DataMappingElement dme = new DataMappingElement();
                             	dme.sourceDataSetElementName = (String)dmeele.getAttribute("sourceDataSetElementName");
                             	dme.targetDataSetElementName = (String)dmeele.getAttribute("targetDataSetElementName");
                             	dme.fromSource = new Boolean((String)dmeele.getAttribute("fromSource")).booleanValue();
                             	dme.fromTarget = new Boolean((String)dmeele.getAttribute("fromTarget")).booleanValue();
                             	dm.addDataMappingElement(dme);
                             }
                           }
                           if (ads.activityTypeId == 7 || ads.activityTypeId == 11){
	                           SubProcessPD spdata = new SubProcessPD(dm);
	                           try{
	                             ads.privateData = SubProcessPD.convertToXML(spdata).getBytes("UTF-8");
	                           }catch(Exception e){
					           	PrivateDataException sof = new PrivateDataException(10421, e);
					           	dLog.prn(0, "convertFromXML: "+sof.getMessage());
					           	throw sof;				
                           	   }
                        }else {
                        	ChainedProcessPD cpdata = new ChainedProcessPD(dm);
                           	try{
                             	ads.privateData = ChainedProcessPD.convertToXML(cpdata).getBytes("UTF-8");
							}catch(Exception e){
				               	PrivateDataException sof = new PrivateDataException(10421, e);
				               	dLog.prn(0, "convertFromXML: "+sof.getMessage());
				               	throw sof;				
							}
                        }
                   		}
                	}
                }
                
                // An activity data set stores raw string values for each known type word, using
                // separate ifs. Unknown types are still added with their default type and a null
                // value, and no dimension or measure data is read.
                if (nodeChild.getTagName().toString().equalsIgnoreCase("DATASET")) {
					DataSetDefinitionStruct dsds = new DataSetDefinitionStruct();
					dsds.definitionId = (new Long((String)nodeChild.getAttribute("definitionId"))).longValue();
					Enumeration nodeDataSetEnum = nodeChild.getElements();
					Element nodeDataElement;
					while(nodeDataSetEnum.hasMoreElements()) {
	              		nodeDataElement = (Element)nodeDataSetEnum.nextElement();
	              		if (nodeDataElement.getTagName() == null) continue;
		           			if (nodeDataElement.getTagName().toString().equalsIgnoreCase("DATAELEMENT")) {
							  	DataSetDefinitionElementStruct dses = new DataSetDefinitionElementStruct();
						   		dses.name = (String)nodeDataElement.getAttribute("name");
							   	if( (((String)nodeDataElement.getAttribute("type"))).equals("Boolean")) {
							   		dses.type = 0;
	                           		dses.value = ((String)nodeDataElement.getAttribute("value"));
							   	}
								if( (((String)nodeDataElement.getAttribute("type"))).equals("String")) {
	                           		dses.type = 1;
	                           		dses.value = ((String)nodeDataElement.getAttribute("value"));
	                           	}
								if( (((String)nodeDataElement.getAttribute("type"))).equals("Integer")) {
							   		dses.type = 2;
							   		dses.value = ((String)nodeDataElement.getAttribute("value"));	
							 	}
								if( (((String)nodeDataElement.getAttribute("type"))).equals("Float")) {
									dses.type = 3;
									dses.value = ((String)nodeDataElement.getAttribute("value"));
	               				}
								if( (((String)nodeDataElement.getAttribute("type"))).equals("Long")) {
	                                dses.type = 4;
		                            dses.value = ((String)nodeDataElement.getAttribute("value"));
	        					}
								if( (((String)nodeDataElement.getAttribute("type"))).equals("BigDecimal")) {
	                                dses.type = 8;
		                            dses.value = ((String)nodeDataElement.getAttribute("value"));
	        					}
								if( (((String)nodeDataElement.getAttribute("type"))).equals("Date")) {
		                            dses.type = 9;
	                           		dses.value = ((String)nodeDataElement.getAttribute("value"));
								}
	                			activityDSESVect.addElement(dses);
							}
						}
						DataSetDefinitionElementStruct[] dsesArray =  new DataSetDefinitionElementStruct[activityDSESVect.size()];
						activityDSESVect.copyInto(dsesArray);
						dsds.elements = dsesArray;		  
						ads.dataset = dsds;
					}  
					
					// Activity timers are read like process timers, but the task set is wider and
					// the results are encoded through ActivityTimer.
					if (nodeChild.getTagName().toString().equalsIgnoreCase("TIMERDEFSET")) {
						Enumeration tdsenum = nodeChild.getElements();
						TimerTaskSpec[] ttsArray = null;
						Vector timerDefVect = new Vector();
						DataSetDefinitionElementStruct[] dataSetElems = null;
						DataSetDefinitionStruct dataSet = pds.dataset;
						dataSetElems = dataSet.elements;
						Element tdele;
						while (tdsenum.hasMoreElements()){
							tdele = (Element) tdsenum.nextElement();
							if (tdele.getTagName() == null ) continue;
								// Both TIMERDEF and DUEDATETIMERDEF are accepted. The due-date
								// variant sets isDueDate, and the timer is linked to this node's
								// id.
								if (tdele.getTagName().toString().equalsIgnoreCase("TIMERDEF") || 
									tdele.getTagName().toString().equalsIgnoreCase("DUEDATETIMERDEF")){
									ActivityTimerDefinitionStruct atds = new ActivityTimerDefinitionStruct();
									atds.timerDefinitionId = (new Long((String)tdele.getAttribute("Id"))).longValue();
									atds.activityDefinitionId = ads.activityDefinitionId;		
									if (tdele.getTagName().toString().equalsIgnoreCase("DUEDATETIMERDEF")) {
										atds.isDueDate = true;
									}					
							   		Enumeration ttsenum = tdele.getElements();
									Element tsele;
									while(ttsenum.hasMoreElements()) {
										tsele = (Element)ttsenum.nextElement();
										if (tsele.getTagName() == null) {continue;};
											if( tsele.getTagName().toString().equalsIgnoreCase("LABEL")) {
		  										atds.label = tsele.getText();
		  									}
		  									if( tsele.getTagName().toString().equalsIgnoreCase("DESCRIPTION")) {		  										
		  										atds.description = tsele.getText();		  										
		  									}
		  									if( tsele.getTagName().toString().equalsIgnoreCase("TIMERACTIONS")) {
                  	  							Enumeration taenum = tsele.getElements();
                 	 							Vector TimerTaskSpecVect = new Vector();
                 	 							Element taele;
                 	 							String name = "";
              									while(taenum.hasMoreElements()) {
													taele = (Element)taenum.nextElement();
													if (taele.getTagName() == null) continue;
														if (taele.getTagName().toString().equalsIgnoreCase("SCRIPTACTION")) {
															ScriptTimerTaskSpec stts = new ScriptTimerTaskSpec();
															stts.setScript((String)taele.getAttribute("script"));
		              										TimerTaskSpecVect.addElement(stts);
		              									}
		              									
		              									if (taele.getTagName().toString().equalsIgnoreCase("EXECUTEJAVAACTIONSETACTION")) {
		              										ExecuteJavaActionSetTimerTaskSpec stts = new ExecuteJavaActionSetTimerTaskSpec();
		              										stts.setJavaActionSetField((String)taele.getAttribute("javaActionSet"));
		              										TimerTaskSpecVect.addElement(stts);
		              									}	
		              									
		              									if (taele.getTagName().toString().equalsIgnoreCase("COMPLETEACTION")) {
		              										CompleteTimerTaskSpec stts = new CompleteTimerTaskSpec();	
		              										stts.setVotingChoiceField((String)taele.getAttribute("choice"));								
		              										TimerTaskSpecVect.addElement(stts);							
		              									}
		              									if (taele.getTagName().toString().equalsIgnoreCase("ESCALATEACTION")) {
		              										EscalateTimerTaskSpec etts = new EscalateTimerTaskSpec();
		              										etts.setNameList((String)taele.getAttribute("nameList"));
		              										etts.setGroupList((String)taele.getAttribute("groupList"));
		              										TimerTaskSpecVect.addElement(etts);
		              									}	
		              									if (taele.getTagName().toString().equalsIgnoreCase("CREATEPROCACTION")) {
		              										CreateProcTimerTaskSpec cptts = new CreateProcTimerTaskSpec();
		              										// procDefId is parsed with Long.parseLong, so this
		              										// attribute must be present and numeric.
		              										cptts.setProcessDefinitionId(Long.parseLong((String)taele.getAttribute("procDefId")));
		              										TimerTaskSpecVect.addElement(cptts);							
		              									} 
		              									if (taele.getTagName().toString().equalsIgnoreCase("SENDMAILACTION")) {
		              										SendMailTimerTaskSpec smtts = new SendMailTimerTaskSpec();	
		              										smtts.setMailFrom((String)taele.getAttribute("mailFrom"));	
		              										smtts.setMailTo((String)taele.getAttribute("mailTo"));	
		              										smtts.setCCTo((String)taele.getAttribute("ccTo"));	
		              										smtts.setBCCTo((String)taele.getAttribute("bccTo"));	
		              										smtts.setMailBody((String)taele.getAttribute("body"));
		              										smtts.setMailSubject((String)taele.getAttribute("subject"));																					
		              										TimerTaskSpecVect.addElement(smtts);							
		              									}	
                  	  							}
                  	  							ttsArray = new TimerTaskSpec[TimerTaskSpecVect.size()];
                  	  							TimerTaskSpecVect.copyInto(ttsArray);            					
             								}
								}			
								String xmlstring = null;							
								String name = "";
								// As at process level, only types 0–4 yield timerData, and any
								// other type leaves it null. Failures are reported as 10103.
								int type = Integer.parseInt((String)tdele.getAttribute("type"));
								if (type == 0 || type == 1 || type == 2 || type == 3 || type == 4){				  	    	
									try{
										String time = (String)tdele.getAttribute("time");
										TimerTimeSpec tts = new TimerTimeSpec(time, type);
										ActivityTimer at = new ActivityTimer(tts, ttsArray);
										xmlstring = ActivityTimer.convertATToXML(at);
									}catch(Exception e){
										PrivateDataException sof = new PrivateDataException(10103, e);
										dLog.prn(0, "convertFromXML: "+sof.getMessage());
										throw sof;			   
									}
								}
                				atds.timerData = xmlstring;
								timerDefVect.addElement(atds);
							  }						
						}
						ActivityTimerDefinitionStruct[] atdsArray = new ActivityTimerDefinitionStruct[timerDefVect.size()];
						timerDefVect.copyInto(atdsArray);
						ads.timerDefinitions = atdsArray;
					}					
					
					// Trigger definitions are collected into a fresh vector for this node only, so
					// they do not mix with the process-level triggers.
					if (nodeChild.getTagName().toString().equalsIgnoreCase("TRIGGERDEFSET")) {
					    Vector actTriggers = new Vector();
						getTriggerDefSetFromXML(nodeChild, actTriggers); 
						TriggerDefinitionStruct[] actTriggerArray = new TriggerDefinitionStruct[actTriggers.size()];
					    actTriggers.copyInto(actTriggerArray);
					    ads.triggerDefinitions = actTriggerArray;
					}
	            }
					
				// A node with no recognized private data gets an empty byte array rather than
				// null, matching convertToXML's length check.
				if (ads.privateData == null ) {ads.privateData = new byte[0];}	
                actDefStructVect.addElement(ads);
             }    
            }
        }
        // Every ARROWDEF is rebuilt and added, whatever its content. The owning process id is
        // copied from the root.
        if (ele.getTagName().toString().equalsIgnoreCase("ARROWDEFSET")) {
             Enumeration arsenum = ele.getElements();
             Element arsele;
             while(arsenum.hasMoreElements()) {
              arsele = (Element)arsenum.nextElement();
              if (arsele.getTagName() == null) continue;
              if (arsele.getTagName().toString().equalsIgnoreCase("ARROWDEF")) {
			     ArrowDefinitionStruct ards = new ArrowDefinitionStruct();
                 ards.arrowDefinitionId = (new Long((String)arsele.getAttribute("arrowDefinitionId"))).longValue();
                 ards.processDefinitionId  = pds.processDefinitionId;
   	             // "Arrow" maps to 0 and "TimerArrow" maps to 1. Any other word leaves arrowTypeId
   	             // at its default.
   	             if ( ((String)arsele.getAttribute("arrowTypeId")).equals("Arrow")) {
	                 ards.arrowTypeId = 0;
                  } 
                  if (((String)arsele.getAttribute("arrowTypeId")).equals("TimerArrow")) {
	                 ards.arrowTypeId = 1;
                  } 
                  Enumeration arenum = arsele.getElements();
                  Element arele;
                  while(arenum.hasMoreElements()) {
                    arele = (Element)arenum.nextElement();
                    if (arele.getTagName() == null) continue;
                    if (arele.getTagName().toString().equalsIgnoreCase("ADPDAS")) {
                      Enumeration adpdasenum = arele.getElements();
                      Element adpdasele;
                      while(adpdasenum.hasMoreElements()) {
                        adpdasele = (Element)adpdasenum.nextElement();
                        if (adpdasele.getTagName() == null) continue;
                          if( adpdasele.getTagName().toString().equalsIgnoreCase("LABEL")) {
                            ards.label = adpdasele.getText();
                          } 
                          // Decodes the arrow's graphic description with the same space-separated
                          // signed-byte format as nodes.
                          if( adpdasele.getTagName().toString().equalsIgnoreCase("GRAPHICDESCRIPTION")) {
                            byte[] arrGrafDescArray = null;
                            StringTokenizer stt = new StringTokenizer(adpdasele.getText()," ");
  						    arrGrafDescArray = new byte[stt.countTokens()];
  						    int byteIdx=0;
	                        while (stt.hasMoreTokens()) {
					          arrGrafDescArray[byteIdx++] = (new Byte(stt.nextToken())).byteValue();
			                }
	                        ards.graphicDescription = arrGrafDescArray;
		                  }				
		                  if( adpdasele.getTagName().toString().equalsIgnoreCase("VIEWERSCRIPT")) {
		                    ards.viewerScript = adpdasele.getText();
		                  }
		                  if( adpdasele.getTagName().toString().equalsIgnoreCase("SERVERSCRIPT")) {
		                    ards.serverScript = adpdasele.getText();
		                  }	
		                  if( adpdasele.getTagName().toString().equalsIgnoreCase("TIMERSPEC")) {
		                    ards.timerSpec = adpdasele.getText();
		                  }
		                  if( adpdasele.getTagName().toString().equalsIgnoreCase("DESCRIPTION")) {
		                    ards.description = adpdasele.getText();
		                  }	
		                  // Source and target ids are parsed with new Long. The start-node pruning
		                  // below relies on the source ids.
		                  if( adpdasele.getTagName().toString().equalsIgnoreCase("SRCACTIVITYDEFINITIONID")) {
		                    ards.srcActivityDefinitionId = (new Long(adpdasele.getText())).longValue();
		                  }	
		                  if( adpdasele.getTagName().toString().equalsIgnoreCase("TARGETACTIVITYDEFINITIONID")) {
		                    ards.targetActivityDefinitionId = (new Long(adpdasele.getText())).longValue();
		                  }		
		                  if( adpdasele.getTagName().toString().equalsIgnoreCase("EVENT")) {
		                    ards.event = adpdasele.getText();
		                  }
		                  if( adpdasele.getTagName().toString().equalsIgnoreCase("POSX1")) {
		                    ards.posX1 = new Short(adpdasele.getText()).shortValue();
		                  }    
		                  if( adpdasele.getTagName().toString().equalsIgnoreCase("POSY1")) {
		                    ards.posY1 = new Short(adpdasele.getText()).shortValue();
		                  }
		                  if( adpdasele.getTagName().toString().equalsIgnoreCase("POSX2")) {
		                    ards.posX2 = new Short(adpdasele.getText()).shortValue();
		                  }    
		                  if( adpdasele.getTagName().toString().equalsIgnoreCase("POSY2")) {
		                    ards.posY2 = new Short(adpdasele.getText()).shortValue();
		                  }
                        }
                      }
                    }
                    arrDefStructVect.addElement(ards);
                  }
             }  
            }  
            
      // Process-level triggers are appended to trgDefStructVect. The vector is not cleared, so
      // several TRIGGERDEFSET elements accumulate.
      if (ele.getTagName().toString().equalsIgnoreCase("TRIGGERDEFSET")) {
		getTriggerDefSetFromXML(ele, trgDefStructVect);
	  }
            
        }
        
        // Iterate over a copy so that unused start nodes can be removed from the original
        Vector actDefTemp = (Vector)actDefStructVect.clone();
        // Drop start nodes that no arrow leaves from
        Enumeration actDefEnum = actDefTemp.elements();
        // Runs only after every section has been read, so the position of ARROWDEFSET in the
        // document does not matter. For example, a start node with id 5 survives only if some
        // arrow has srcActivityDefinitionId 5. Nodes of other types are never removed.
        while(actDefEnum.hasMoreElements()){
        	ActivityDefinitionStruct ads = (ActivityDefinitionStruct)actDefEnum.nextElement();
        	if(ads.activityTypeId == 0L){
        		boolean startUsed=false;
        		Enumeration arrowEnum = arrDefStructVect.elements();
        		while(arrowEnum.hasMoreElements()){
           			ArrowDefinitionStruct ards = (ArrowDefinitionStruct)arrowEnum.nextElement();
           			if(ards.srcActivityDefinitionId==ads.activityDefinitionId){
           				startUsed=true;
           				break;
           			}
           		}
        		if(!startUsed)actDefStructVect.removeElement(ads);
           }
       	}
		// Vector contents are copied into typed arrays. A missing section yields an empty array,
		// except for timers and data set, which keep the struct's default values.
		adsArray = new ActivityDefinitionStruct[actDefStructVect.size()];
		actDefStructVect.copyInto(adsArray);
		pds.activityDefinitions = adsArray;
        ardsArray = new ArrowDefinitionStruct[arrDefStructVect.size()];
		arrDefStructVect.copyInto(ardsArray);
        pds.arrowDefinitions = ardsArray;
		fvsArray = new NameValueStruct[fldValStructVect.size()];
		fldValStructVect.copyInto(fvsArray);
		pds.customFields = fvsArray;
		trgArray = new TriggerDefinitionStruct[trgDefStructVect.size()];
		trgDefStructVect.copyInto(trgArray);
		pds.triggerDefinitions = trgArray;
		
		
    	return pds;
    }
    
    /**
	 * This method retrieves triggerdefinitionstruct objects from the xml format.
	 * @param ele the root element contains triggerdefinitionstruct objects
	 * @param trgDefStructVect the vector which will be populated with triggerdefinitionstruct objects
	 */
    public static void getTriggerDefSetFromXML(Element ele, Vector trgDefStructVect) {
    	// Reads processDefinitionId and activityDefinitionId once from the set element and stamps
    	// them on every trigger. Both attributes are parsed with Long.parseLong, so a missing or
    	// non-numeric one throws NumberFormatException. Triggers are appended to the caller's
    	// vector, which is never cleared.
    	dLog.prn(2, "getTriggerDefSetFromXML()");
    	long pdid = -1;
		long adid = -1;
		String attrValue =(String)ele.getAttribute("processDefinitionId");
		pdid = Long.parseLong(attrValue);
		attrValue =(String)ele.getAttribute("activityDefinitionId");
		adid = Long.parseLong(attrValue);
		Enumeration trgenum = ele.getElements();
		Element trgele;
		while (trgenum.hasMoreElements()){
			trgele = (Element) trgenum.nextElement();
			if (trgele.getTagName() == null) {continue;}
			if (trgele.getTagName().toString().equalsIgnoreCase("TRIGGERDEF")){
				TriggerDefinitionStruct trgds = new TriggerDefinitionStruct();
				trgds.processDefinitionId = pdid;
				trgds.activityDefinitionId = adid;
				// id, typeId and state are required numeric attributes, converted with new Long
				// and new Integer.
				trgds.id = new Long((String)trgele.getAttribute("id"));
				trgds.typeId = new Integer((String)trgele.getAttribute("typeId"));
				trgds.state = new Integer((String)trgele.getAttribute("state"));
				Enumeration trgdefenum = trgele.getElements();
				Element trgdefele;
				// The else-if chain gives each child at most one field. A repeated LABEL or other
				// tag overwrites the earlier value, and unknown tags are ignored.
				while(trgdefenum.hasMoreElements()){
					trgdefele =  (Element) trgdefenum.nextElement();
					if (trgdefele.getTagName() == null ) {continue;}
					if( trgdefele.getTagName().toString().equalsIgnoreCase("LABEL")) {
						trgds.label = trgdefele.getText();
					} else if( trgdefele.getTagName().toString().equalsIgnoreCase("DESCRIPTION")) {
						trgds.description = trgdefele.getText();
					} else if( trgdefele.getTagName().toString().equalsIgnoreCase("CONDITIONS")) {
						trgds.conditions = trgdefele.getText();
					} else if( trgdefele.getTagName().toString().equalsIgnoreCase("ACTIONS")) {
						trgds.actions = trgdefele.getText();
					} else if(trgdefele.getTagName().toString().equalsIgnoreCase("HINT")) {
						trgds.hint = trgdefele.getText();
					}
				}
				trgDefStructVect.addElement(trgds);
			}
		}
    }
    
    /**
	 * This method creates the corresponding xml format for the given triggerdefinitionstruct objects.
	 * @param tds the given triggerdefinitionstruct objects
	 * @return the xml format element
	 */
    public static Element getXMLfromTriggerDefStruct(TriggerDefinitionStruct[] tds){
    	// Returns null for a null or empty array so that callers can skip the element. The
    	// set-level ids are taken from tds[0] only, and the reader assigns them to every trigger.
    	// Triggers with differing ids would all come back with the first trigger's ids.
    	Element triggerdefset = null;
    	if (tds == null || tds.length <=0) return triggerdefset;
    	triggerdefset = new ElementImpl(Name.create("TRIGGERDEFSET"), 0);
		triggerdefset.setAttribute("processDefinitionId",new Long(tds[0].processDefinitionId));
		triggerdefset.setAttribute("activityDefinitionId",new Long(tds[0].activityDefinitionId));
		Element trgdsele;
		Element lbl;
		Element pclbl;
		Element desc;
		Element pcdesc;
		Element conditions;
		Element pcconditions;
		Element actions;
		Element pcactions;
		Element hint;
		Element pchint;
		// Each trigger becomes a TRIGGERDEF whose text fields sit in PC-prefixed inner elements.
		// The reader reads them back through the outer tags' getText().
		for (int k = 0; k < tds.length; k++){
			trgdsele = new ElementImpl(Name.create("TRIGGERDEF"), 0);
			
			trgdsele.setAttribute("id",new Long(tds[k].id));
			trgdsele.setAttribute("typeId",new Integer(tds[k].typeId));
			trgdsele.setAttribute("state",new Integer(tds[k].state));
			
			lbl = new ElementImpl(Name.create("LABEL"), 0);
			pclbl = new ElementImpl(Name.create("PCLABEL"), 1);
			pclbl.setText(tds[k].label);
			lbl.addChild(pclbl, null);
			trgdsele.addChild(lbl, null);
		
			desc = new ElementImpl(Name.create("DESCRIPTION"), 0);
			pcdesc = new ElementImpl(Name.create("PCDESCRIPTION"), 1);
			pcdesc.setText(tds[k].description);
			desc.addChild(pcdesc, null);
			trgdsele.addChild(desc, null);
			conditions = new ElementImpl(Name.create("CONDITIONS"), 0);
			pcconditions = new ElementImpl(Name.create("PCCONDITIONS"), 1);
			pcconditions.setText(tds[k].conditions);
			conditions.addChild(pcconditions, null);
			trgdsele.addChild(conditions, null);
			
			actions = new ElementImpl(Name.create("ACTIONS"), 0);
			pcactions = new ElementImpl(Name.create("PCACTIONS"), 1);
			pcactions.setText(tds[k].actions);
			actions.addChild(pcactions, null);
			trgdsele.addChild(actions, null);
			
			hint = new ElementImpl(Name.create("HINT"), 0);
			pchint = new ElementImpl(Name.create("PCHINT"), 1);
			pchint.setText(tds[k].hint);
			hint.addChild(pchint, null);
			trgdsele.addChild(hint, null);
			
			triggerdefset.addChild(trgdsele,null);
		}
		return triggerdefset;
    }
    
    /**
	 * This method creates the corresponding xml format for the given triggerdefinitionstruct objects using dom format.
	 * @param tds the given triggerdefinitionstruct objects
	 * @param doc the dom document
	 * @return the xml format element
	 */
    public static org.w3c.dom.Element getDomXMLfromTriggerDefStruct(TriggerDefinitionStruct[] tds, org.w3c.dom.Document doc){
    	// This DOM variant mirrors getXMLfromTriggerDefStruct, but builds its nodes with the given
    	// org.w3c.dom.Document. It also returns null for an empty array, converts numbers with
    	// string concatenation, and puts text nodes directly under LABEL and the other tags.
    	org.w3c.dom.Element triggerdefset = null;
    	if (tds == null || tds.length <=0) return triggerdefset;
    	triggerdefset = doc.createElement("TRIGGERDEFSET");
		triggerdefset.setAttribute("processDefinitionId", ""+tds[0].processDefinitionId);
		triggerdefset.setAttribute("activityDefinitionId", ""+tds[0].activityDefinitionId);
		org.w3c.dom.Element trgdsele;
		org.w3c.dom.Element lbl;
		org.w3c.dom.Element desc;
		org.w3c.dom.Element conditions;
		org.w3c.dom.Element actions;
		org.w3c.dom.Element hint;
		for (int k = 0; k < tds.length; k++){
			trgdsele = doc.createElement("TRIGGERDEF");
			trgdsele.setAttribute("id",""+tds[k].id);
			trgdsele.setAttribute("typeId",""+tds[k].typeId);
			trgdsele.setAttribute("state",""+tds[k].state);
			lbl = doc.createElement("LABEL");
			lbl.appendChild(doc.createTextNode(tds[k].label));
			trgdsele.appendChild(lbl);
			desc = doc.createElement("DESCRIPTION");
			desc.appendChild(doc.createTextNode(tds[k].description));
			trgdsele.appendChild(desc);
			conditions = doc.createElement("CONDITIONS");
			conditions.appendChild(doc.createTextNode(tds[k].conditions));
			trgdsele.appendChild(conditions);
			actions = doc.createElement("ACTIONS");
			actions.appendChild(doc.createTextNode(tds[k].actions));
			trgdsele.appendChild(actions);
			hint = doc.createElement("HINT");
			hint.appendChild(doc.createTextNode(tds[k].hint));
			trgdsele.appendChild(hint);
			triggerdefset.appendChild(trgdsele);
		}
		return triggerdefset;
    }
    
    /**
	 * This method retrieves triggerdefinitionstruct objects from the xml format using dom format.
	 * @param ele the root element contains triggerdefinitionstruct objects
	 * @param trgDefStructVect the vector which will be populated with triggerdefinitionstruct objects
	 */
    public static void getTriggerDefSetFromDomXML(org.w3c.dom.Element ele, Vector trgDefStructVect) {
    	// This DOM counterpart of getTriggerDefSetFromXML uses DOMUtils helpers to list child
    	// elements and read their text. DOM getAttribute returns "" for an absent attribute, and
    	// Long.parseLong("") throws NumberFormatException, so both set-level ids are required.
    	dLog.prn(2, "getTriggerDefSetFromXML()");
    	long pdid = -1;
		long adid = -1;
		String attrValue = ele.getAttribute("processDefinitionId");
		pdid = Long.parseLong(attrValue);
		attrValue = ele.getAttribute("activityDefinitionId");
		adid = Long.parseLong(attrValue);
		List trglist = DOMUtils.getChildElementsList(ele);
		Iterator itr = trglist.iterator();
		org.w3c.dom.Element trgele;
		while (itr.hasNext()){
			trgele = (org.w3c.dom.Element) itr.next();
			if (trgele.getTagName() == null) {continue;}
			if (trgele.getTagName().toString().equalsIgnoreCase("TRIGGERDEF")){
				TriggerDefinitionStruct trgds = new TriggerDefinitionStruct();
				trgds.processDefinitionId = pdid;
				trgds.activityDefinitionId = adid;
				// The trigger attributes are parsed with new Long and new Integer, so id, typeId
				// and state must be numeric, as in the object-model variant.
				trgds.id = new Long(trgele.getAttribute("id"));
				trgds.typeId = new Integer(trgele.getAttribute("typeId"));
				trgds.state = new Integer(trgele.getAttribute("state"));
				List trgdeflist = DOMUtils.getChildElementsList(trgele);
				Iterator itr2 = trgdeflist.iterator();
				org.w3c.dom.Element trgdefele;
				while(itr2.hasNext()){
					trgdefele =  (org.w3c.dom.Element) itr2.next();
					if (trgdefele.getTagName() == null ) {continue;}
					// The text fields are matched case-insensitively with an else-if chain, so the
					// last occurrence of a tag wins.
					if ( trgdefele.getTagName().toString().equalsIgnoreCase("LABEL") ) {
						trgds.label = DOMUtils.textValueOf(trgdefele, false);
					} else if ( trgdefele.getTagName().toString().equalsIgnoreCase("DESCRIPTION") ) {
						trgds.description = DOMUtils.textValueOf(trgdefele, false);
					} else if ( trgdefele.getTagName().toString().equalsIgnoreCase("CONDITIONS") ) {
						trgds.conditions = DOMUtils.textValueOf(trgdefele, false);
					} else if( trgdefele.getTagName().toString().equalsIgnoreCase("ACTIONS")) {
						trgds.actions = DOMUtils.textValueOf(trgdefele, false);
					} else if(trgdefele.getTagName().toString().equalsIgnoreCase("HINT")) {
						trgds.hint = DOMUtils.textValueOf(trgdefele, false);
					}
				}
				trgDefStructVect.addElement(trgds);
			}
		}
    }

    
}
