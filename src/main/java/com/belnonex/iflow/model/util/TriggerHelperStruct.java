package com.belnonex.iflow.model.util;

import com.belnonex.iflow.common.JSConversions;
import com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.mozilla.javascript.JSParser;
import org.mozilla.javascript.Node;

public class TriggerHelperStruct{ 
	private static final String CONTROL_CONDITION_MARKER    = "controlCondition";
	private static final String DATA_MAP_MARKER             = "dataMap";
	private static final String CORRELATION_MAP_MARKER      = "correlationMap";
	private static final String MAKE_CHOICE_MARKER          = "makeChoice";
	private static final String NO_OP_FUNCTION              = "noOp";
	
	// Generated script terminators
	private static final String EOL  = "\n";
	private static final String EOS  = ";\n";
	
	// Generated script whitespace characters
	private static final String TAB = "\t";

	// A sample of the triggerStruct
	public int type      = -1;
	public long   id        = -1;
	public long   planId    = -1;
	public long   nodeId    = -1;
	public int state     = 0;
	public String label     = null;
	public String desc      = null;

	public int    paramCount  = 0;
	public int    paramType   = -1;

	public String hint = null;
	
	// Various sections vectors
	public Vector controlConditions = new Vector();
	public Vector actionConditions  = new Vector();
	public Vector actionParams      = new Vector();
	public Vector dataMapUdaNames   = new Vector();
	public Vector dataMapXpaths     = new Vector();
	public Vector corrMapUdaNames   = new Vector();
	public Vector corrMapXpaths     = new Vector();
	
	// An array of vectors to make processing easier
	// Index 0 always contains UDA names (or conditions)
	// Index 1 always contains XPaths (or choice parameters)
	// The three array of vectors
	public Vector[] dataMapVects             = null;
	public Vector[] corrMapVects             = null;
	public Vector[] actionMapVects           = null;
	
	// Hash tables for the maps
	// contain <UDA name, XPath> pairs
	public Hashtable dataMap = new Hashtable();
	/**
	 * Keyed by UDA name, with the XPath as value; getTriggerDefinitionStruct rebuilds the map
	 * vectors from these tables.
	 */
	public Hashtable corrMap = new Hashtable();

	/**
	 * Regenerates both scripts on every call, so the output shows script text rather than the raw
	 * vectors.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		String[] ss = new String[2];
		sb.append("{");
		sb.append("id=").append(id);
		sb.append(", type=").append(type);
		sb.append(", planId=").append(planId);
		sb.append(", nodeId=").append(nodeId);
		sb.append(", state=").append(state);
		sb.append(", label=").append(label);
		sb.append(", desc=").append(desc);
		sb.append(", paramCount=").append(paramCount);
		sb.append(", paramType=").append(paramType);
		ss = generateScripts();
		sb.append(", conditions=").append(ss[0]);
		sb.append(", actions=").append(ss[1]);
		sb.append(", hint=").append(hint);
		sb.append("}");
		return sb.toString();
	}//end toString

	public void setupVectArrays()
	{
		// The arrays share the public vectors, so writing through dataMapVects fills
		// dataMapUdaNames and dataMapXpaths. Assigning a new Vector to one of those fields breaks
		// the link until this runs again.
		dataMapVects            = new Vector[2];
		dataMapVects[0]         = dataMapUdaNames;
		dataMapVects[1]         = dataMapXpaths;

		corrMapVects            = new Vector[2];
		corrMapVects[0]         = corrMapUdaNames;
		corrMapVects[1]         = corrMapXpaths;

		actionMapVects          = new Vector[2];
		actionMapVects[0]       = actionConditions;
		actionMapVects[1]       = actionParams;
	}//end setupVectArrays()

	/**
	* Constructor
	*/
	public TriggerHelperStruct()
	{
		setupVectArrays();
	}
	
	// Debug method
	private void printSizes(String funcName)
	{
		System.out.println("!!!!!%%%%%%%%%% Sizes "+funcName+" %%%%%%%%%%%%");
		System.out.println("controlConditions: " + controlConditions.size());
		System.out.println("dataMapUdaNames: "+dataMapUdaNames.size());
		System.out.println("dataMapXpaths: "+dataMapXpaths.size());
		System.out.println("corrMapUdaNames: "+corrMapUdaNames.size());
		System.out.println("corrMapXpaths: "+corrMapXpaths.size());
		System.out.println("actionConditions: "+actionConditions.size());
		System.out.println("actionParams: "+actionParams.size());
		System.out.println("dataMap: "+dataMap.size());
		System.out.println("corrMap: "+corrMap.size());
		System.out.println("%%%%%%%%%% Sizes %%%%%%%%%%%%");
	}
	

	/**
	* Builds the helper from a stored trigger definition
	*/
	public TriggerHelperStruct(TriggerDefinitionStruct tds) throws Exception{
		// Must run before parseScripts, which fills the public vectors through these arrays.
		setupVectArrays();
		// First copy the fields
		type       = tds.typeId;
		id         = tds.id;
		planId     = tds.processDefinitionId;
		nodeId     = tds.activityDefinitionId;
		state      = tds.state;
		label      = tds.label;
		desc       = tds.description;
		hint       = tds.hint;

		// Setup other params before parsing scripts (make choice trigger)
		if (type == 1)
		{
			// A make-choice trigger takes one parameter of type 1. Other types keep a count of 0
			// and a type of -1.
			paramCount = 1;
			paramType  = 1;
		}
		// Parse scripts
		Node pt = getParseTree(tds.conditions+tds.actions, tds.label);
		// Conditions and actions are parsed as one script, so a marker is found in either part.
		// The whole tree is walked once for every marker kind.
		parseScripts(pt);

		// Copy the dataMap and corrMap into a Hastable
		for (int i=0; i<dataMapVects[0].size(); i++)
		{
			// Pairs are matched by index. A repeated UDA name keeps its last XPath, and a null
			// name or XPath makes Hashtable.put throw.
			dataMap.put(dataMapVects[0].elementAt(i), dataMapVects[1].elementAt(i));
		}// for i

		for (int i=0; i<corrMapVects[0].size(); i++)
		{
			corrMap.put(corrMapVects[0].elementAt(i), corrMapVects[1].elementAt(i));
		}// for i


		// Done copying this object's fields
	}//end constructor

	// Conversion of this class back into a TriggerDefinitionStruct,
	// using the Hashtables for the maps

	public TriggerDefinitionStruct getTriggerDefinitionStruct()
	{
		// Use the Hashtables to fill in the vectors
		dataMapUdaNames.removeAllElements();
		dataMapXpaths.removeAllElements();
		// Vector order follows Hashtable enumeration, not the parsed order. Anything put straight
		// into the map vectors is discarded here, so edits belong in the tables.
		Enumeration keys = dataMap.keys();
		Object currentKey = null;
		while (keys.hasMoreElements())
		{
			currentKey = keys.nextElement();
			dataMapUdaNames.addElement(currentKey);
			dataMapXpaths.addElement(dataMap.get(currentKey));
		}// while

		corrMapUdaNames.removeAllElements();
		corrMapXpaths.removeAllElements();
		keys = corrMap.keys();
		currentKey = null;
		while (keys.hasMoreElements())
		{
			currentKey = keys.nextElement();
			corrMapUdaNames.addElement(currentKey);
			corrMapXpaths.addElement(corrMap.get(currentKey));
		}// while
	

		TriggerDefinitionStruct tds = new TriggerDefinitionStruct();

		// First set the non-script fields
		tds.id                    = id;
		tds.typeId                = type;
		tds.processDefinitionId   = planId;
		tds.activityDefinitionId  = nodeId;
		tds.state                 = state;
		tds.label                 = label;
		tds.description           = desc;
		tds.hint                  = hint;
		
		// Then generate the scripts
		String[] scripts = new String[2];
		scripts                   = generateScripts();
		tds.conditions            = scripts[0];
		tds.actions               = scripts[1];

		return tds;
	}// end getTriggerDefinitionStruct

	private void printScripts()
	{
		String[] scripts = new String[2];
		scripts = generateScripts();
		printScripts(scripts);
	}// end printScripts

	private void printScripts(String[] scripts)
	{
		System.out.println("Condition : ");
		System.out.println(scripts[0]);
		System.out.println("--------------------------------");
		System.out.println("Action : ");
		System.out.println(scripts[1]);
	}// end printScripts(scripts)

	// Top level method
	private String[] generateScripts()
	{
		// Both entries stay null for any type other than 0 and 1.
		String[] scripts = new String[2];

		switch(type)
		{
			case 0:
			{
				scripts = generateCreateProcessTriggerScripts();
			}
			break;
			case 1:
			{
				scripts = generateMakeChoiceTriggerScripts();
			}
			break;
			default:
			{
				System.out.println("Unknown trigger type : "+type);
			}
				
		}//end switch

		return scripts;
	}//end generateScripts()
	
	private StringBuffer addControlConditionsToScript(StringBuffer strBuf)
	{
		// Each condition is written twice: escaped inside a noOp marker so parsing can recover it,
		// and raw inside the if so the script evaluates it. Conditions a and b give "if (a && b)".
		// With none the test is "if (true)", so every event qualifies.
		int vectSize = controlConditions.size();
		// noOp statements
		for (int i=0; i<vectSize; i++)
		{
			strBuf.append(NO_OP_FUNCTION).append("('").append(CONTROL_CONDITION_MARKER).append("', ");
			strBuf.append("'").append(escapeQuotes((String)controlConditions.elementAt(i))).append("')").append(EOS);
		}// for i

		// Main condition
		strBuf.append("var isQualifiedEvent = false").append(EOS);
		strBuf.append("if (");
		for (int i=0; i<vectSize-1; i++)
		{
			strBuf.append((String)controlConditions.elementAt(i)).append(" && ");
		}// for i
		if (vectSize > 0)
		{
			strBuf.append((String)controlConditions.elementAt(vectSize-1));
		}
		else
		{
			strBuf.append("true");
		}// last if else
		strBuf.append(")").append(EOL);
		strBuf.append("{").append(EOL);
		strBuf.append(TAB).append("isQualifiedEvent = true").append(EOS);
		strBuf.append("}").append(EOL);

		return strBuf;
	}// end addControlConditionsToScript

	private StringBuffer addDataMapsToScript(StringBuffer strBuf, String indentation)
	{
		int vectSize = dataMapUdaNames.size();

		// noOp statements
		for (int i=0; i<vectSize; i++)
		{
			strBuf.append(indentation);
			strBuf.append(NO_OP_FUNCTION).append("('").append(DATA_MAP_MARKER).append("', ");
			strBuf.append("'").append(escapeQuotes((String)dataMapUdaNames.elementAt(i))).append("', ");
			strBuf.append("'").append(escapeQuotes((String)dataMapXpaths.elementAt(i))).append("')").append(EOS);
		}// for i

		// actual statements
		for (int i=0; i<vectSize; i++)
		{
			strBuf.append(indentation);
			// Names are inserted unescaped here; XPaths go in as quoted script string literals.
			strBuf.append("uda.").append((String)dataMapUdaNames.elementAt(i)).append(" = ");
			strBuf.append("eventData.getXMLData(");
			JSConversions.quote4JS(strBuf, (String)dataMapXpaths.elementAt(i));
			strBuf.append(")").append(EOS);
		}// main statements
		

		return strBuf;
	}// end addDataMapsToScript

	private StringBuffer addCorrelationMapsToScript(StringBuffer strBuf)
	{
		int vectSize = corrMapUdaNames.size();

		// noOp statements
		for (int i=0; i<vectSize; i++)
		{
			strBuf.append(NO_OP_FUNCTION).append("('").append(CORRELATION_MAP_MARKER).append("', ");
			strBuf.append("'").append(escapeQuotes((String)corrMapUdaNames.elementAt(i))).append("', ");
			strBuf.append("'").append(escapeQuotes((String)corrMapXpaths.elementAt(i))).append("')").append(EOS);
		}// for i

		// actual statements
		for (int i=0; i<vectSize; i++)
		{
			// The XPath is written without quotes, so it goes in as a script expression, unlike in
			// data maps.
			strBuf.append("piLocator.addCorrelationMap('").append((String)corrMapUdaNames.elementAt(i)).append("', ");
			strBuf.append((String)corrMapXpaths.elementAt(i)).append(")").append(EOS);
		}// main statements
		

		return strBuf;
	}// end addCorrelationMapsToScript


	public String[] generateCreateProcessTriggerScripts()
	{
		String[] scripts = new String[2];
		StringBuffer strBuf = new StringBuffer();
		
		strBuf = addControlConditionsToScript(strBuf);

		// The ''if'' part is done
		scripts[0] = strBuf.toString();

		// Go on to the ''then'' part
		strBuf.setLength(0);
		// This part relies on isQualifiedEvent declared by the condition script, so the two must
		// run together, conditions first.
		strBuf.append("if (isQualifiedEvent == true)").append(EOL);
		strBuf.append("{").append(EOL);
		strBuf.append(TAB).append("pi = getProcessInstantiator(pdid)").append(EOS);
		strBuf.append(TAB).append("uda = pi.uda").append(EOS);

		strBuf = addDataMapsToScript(strBuf, "\t");

		strBuf.append(TAB).append("pi.startNewProcess()").append(EOS);
		strBuf.append("} // if isQualifiedEvent").append(EOL);

		// Done
		scripts[1] = strBuf.toString();
		return scripts;
	}//end generateCreateProcessTriggerScripts()
			
	public String[] generateMakeChoiceTriggerScripts()
	{
		String[] scripts = new String[2];
		StringBuffer strBuf = new StringBuffer();
		
		strBuf = addControlConditionsToScript(strBuf);

		// The ''if'' part is done
		scripts[0] = strBuf.toString();

		// Go on to the ''then'' part
		strBuf.setLength(0);
		strBuf.append("if (isQualifiedEvent == true)").append(EOL);
		strBuf.append("{").append(EOL);
		strBuf.append("var piLocator = getProcessLocator(pdid, adid)").append(EOS);
		// Add the correlation maps
		strBuf = addCorrelationMapsToScript(strBuf);
		strBuf.append("var piIdArray = piLocator.locateProcessInstances()").append(EOS);
		strBuf.append("for(var i = 0; i < piIdArray.length; i++)").append(EOL);
		strBuf.append("{").append(EOL);
		strBuf.append(TAB);
			strBuf.append("var procInst = getProcessInstance(piIdArray[i])").append(EOS);
		strBuf.append(TAB);
			strBuf.append("var uda = procInst.uda").append(EOS);
		strBuf.append(TAB);
			strBuf.append("var choiceToMake").append(EOS);
		// Conditions become an if/else-if chain in list order, so the first condition that holds
		// picks the choice. actionParams must hold an entry for every index of actionConditions.
		int vectSize = actionConditions.size();
		for (int i=0; i< vectSize; i++)
		{
			// The logic that determines the proper choice goes here
			strBuf.append(TAB);
			if (i==0)
				strBuf.append("if ");	
			else
				strBuf.append("else if ");	
			strBuf.append("(").append((String)actionConditions.elementAt(i)).append(")").append(EOL);
			strBuf.append(TAB).append("{").append(EOL);
			// noOp statements
			strBuf.append(TAB).append(TAB);
			strBuf.append(NO_OP_FUNCTION).append("('").append(MAKE_CHOICE_MARKER).append("', ");
			strBuf.append("'").append(escapeQuotes((String)actionConditions.elementAt(i))).append("', ");
			strBuf.append("'").append(escapeQuotes((String)actionParams.elementAt(i))).append("')").append(EOS);
			strBuf.append(TAB).append(TAB);
				strBuf.append("choiceToMake = '").append((String)actionParams.elementAt(i)).append("'").append(EOS);
			strBuf.append(TAB);
			strBuf.append("}").append(EOL);
		}// for i

		// Fall back to an empty choice when no condition matches;
		// without any conditions the assignment is unconditional
		if (vectSize > 0)
		{
			strBuf.append(TAB);
			strBuf.append("else").append(EOL);
			strBuf.append(TAB).append(TAB);
		}// else statement needed
		else
		{
			strBuf.append(TAB);
		}// no else statement
		// An empty choice skips makeChoice below. With no conditions it is always empty, so no
		// instance gets a choice and no data map is applied.
		strBuf.append("choiceToMake = \"\"").append(EOS).append(EOL);;

		strBuf.append(TAB);
		strBuf.append("if (choiceToMake != \"\")").append(EOL);;
		strBuf.append(TAB);
		strBuf.append("{").append(EOL);;

		// Add the data maps for the located process instance
		strBuf = addDataMapsToScript(strBuf, "\t\t");

		strBuf.append("\t").append("\t");
		strBuf.append("procInst.makeChoice(adid, choiceToMake)").append(EOS);
		strBuf.append(TAB);
		strBuf.append("}").append(EOL);
		strBuf.append("} /* for... */").append(EOL);
		strBuf.append("} /* if isQualifiedEvent */").append(EOL);

		// Done
		scripts[1] = strBuf.toString();
		return scripts;
	}//end generateMakeChoiceTriggerScripts()

	// Top level method for parsing
	private void parseScripts(Node pt)
	{
		// Call specific parsing routines for the different types

		switch(type)
		{
			// Only make-choice triggers read correlation and choice markers; for type 0 those
			// vectors stay empty.
			case 0:
			{
				getControlConditions(pt, controlConditions);
				getDataMaps(pt, dataMapVects);
			}
			break;
			case 1:
			{
				getControlConditions(pt, controlConditions);
				getDataMaps(pt, dataMapVects);
				getCorrelationMaps(pt, corrMapVects);
				getMakeChoiceConditions(pt, actionMapVects);
			}
			break;
			default:
			{
				// Unknown types are ignored
			}
			break;
		}//end switch
	}//end parseScripts(Node pt)

	/**
	 * Debug output; prints nothing for types other than 0 and 1.
	 */
	public void printParsedValues()
	{
		switch(type)
		{
			case 0:
			{
				System.out.println("");
				System.out.println("");
				for (int i=0; i<controlConditions.size(); i++)
				{
					System.out.println("Control condition : "+(String)controlConditions.elementAt(i));
				}// for i
				System.out.println("");
				System.out.println("");
				for (int i=0; i<dataMapVects[0].size(); i++)
				{
					System.out.println("Data map, "+"UDA name : "+(String)dataMapVects[0].elementAt(i)+
								" Xpath : "+(String)dataMapVects[1].elementAt(i));
				}// for i
			}
			break;
			case 1:
			{
				System.out.println("");
				System.out.println("");
				for (int i=0; i<controlConditions.size(); i++)
				{
					System.out.println("Control condition : "+(String)controlConditions.elementAt(i));
				}// for i
				System.out.println("");
				System.out.println("");
				for (int i=0; i<dataMapVects[0].size(); i++)
				{
					System.out.println("Data map, "+"UDA name : "+(String)dataMapVects[0].elementAt(i)+
								" Xpath : "+(String)dataMapVects[1].elementAt(i));
				}// for i
				System.out.println("");
				System.out.println("");
				for (int i=0; i<corrMapVects[0].size(); i++)
				{
					System.out.println("Correlation map, "+"UDA name : "+(String)corrMapVects[0].elementAt(i)+
								" Xpath : "+(String)corrMapVects[1].elementAt(i));
				}// for i
				System.out.println("");
				System.out.println("");
				Vector[] mcCondVects = new Vector[2];
				mcCondVects[0] = actionConditions;
				mcCondVects[1] = actionParams;
				for (int i=0; i<mcCondVects[0].size(); i++)
				{
					System.out.println("codition  : "+(String)mcCondVects[0].elementAt(i) +
									" arrow : "+(String)mcCondVects[1].elementAt(i));
				}// for i
			}
			break;
			default:
			{
				// Unknown types are ignored
			}
			break;
		}//end switch
	}// end printParsedValues

	/**
	 * Returns null if the file cannot be read; the error is only printed. Bytes are decoded with
	 * the platform default charset.
	 */
	private String getFileContents(String fileName)
	{
        	String jsScript = null;
        	try
        	{
            		File file = new File(fileName);
            		byte[] fileContents = new byte[(int) file.length()];
            		FileInputStream fis = new FileInputStream(file);
            		fis.read(fileContents, 0, fileContents.length);
            		jsScript = new String(fileContents);
        	}
        	catch(Exception e)
        	{
            		System.out.println("Could not read file contents.");
            		e.printStackTrace();
        	}
        	return jsScript;
	}


	public Node parse(String file) throws Exception
	{
		String jsScript = getFileContents(file);
        	return getParseTree(jsScript, file);
    	}

    	/**
    	 * A null script, as parse gets for an unreadable file, makes the StringReader constructor
    	 * throw.
    	 */
    	public Node getParseTree(String jsScript, String triggerName) throws Exception
	{
		StringReader strReader = new StringReader(jsScript);

		JSParser parser = new JSParser();
		parser.initContext();

        	return parser.getParseTree(strReader, triggerName);
    	}

	/**
	 * True only when the call's first child is a name node spelled exactly noOp.
	 */
	private boolean isNoOpFunctionNode(Node cursor)
	{
			Node firstChild = cursor.getFirstChild();
			String funcName = null;
			
			if (firstChild != null)
			{
				// 44 is the parser's name node type
				if (firstChild.getType() == 44)
				{
					funcName = firstChild.getString();
					if (funcName != null)
					{
						if (funcName.compareTo(NO_OP_FUNCTION) == 0)
							return true;
					}// funcName not null
				}// if name node
			}// if first child not null

			return false;
	}// end isNoOpFunctionNode

	/**
	 * Walks the tree depth first in source order, so values arrive in script order and paired
	 * vectors stay aligned. It recurses into every child, matched or not. Each noOp call must
	 * carry the marker and its parameters; a shorter call makes getNext() return null and the
	 * following getString() throw.
	 */
	private Vector processOneParameterNoOps(Node node, Vector v, String marker)
	{
		Node cursor = null;
		// Go through the children
		for(cursor = node.getFirstChild(); cursor != null; cursor = cursor.getNext())
		{
			// 43 is the parser's call node type
			if (cursor.getType() == 43)
			{
				if (isNoOpFunctionNode(cursor))
				{
					if (cursor.getFirstChild().getNext().getString().compareTo(marker) == 0)
					{
						// Parameters start at the same level as the name
						v.addElement(unescapeQuotes(cursor.getFirstChild().getNext().getNext().getString()));
					}
				}
			}
			
			v = processOneParameterNoOps(cursor, v, marker);
		}
		return v;
	}// end processOneParameterNoOps

	/**
	 * Same walk as processOneParameterNoOps, adding the first parameter to v[0] and the second to
	 * v[1].
	 */
	private Vector[] processTwoParameterNoOps(Node node, Vector[] v, String marker)
	{
		Node cursor = null;
		// Go through the children
		for(cursor = node.getFirstChild(); cursor != null; cursor = cursor.getNext())
		{
			// 43 is the parser's call node type
			if (cursor.getType() == 43)
			{
				if (isNoOpFunctionNode(cursor))
				{
					if (cursor.getFirstChild().getNext().getString().compareTo(marker) == 0)
					{
						// Parameters start at the same level as the name
						// Some unescaping of any quotes
						v[0].addElement(unescapeQuotes(cursor.getFirstChild().getNext().getNext().getString()));
						v[1].addElement(unescapeQuotes(cursor.getFirstChild().getNext().getNext().getNext().getString()));
					}
				}
			}
			
			v = processTwoParameterNoOps(cursor, v, marker);
		}
		return v;
	}// end processTwoParameterNoOps(Node node, Vector[] v, String marker)

	private Vector getControlConditions(Node node, Vector v)
	{
		return processOneParameterNoOps(node, v, CONTROL_CONDITION_MARKER);
	}//end getControlConditions

	/**
	* Data maps vector has 2 sub vectors in it the first sub vector
	* is the UDA Name and the second a corresponding Xpath.
	* @param node A node to start the parse from.
	* @param v An array of 2 Vectors for keeping UDA Names and Xpaths
	* @return The array of 2 Vectors.
	*/
	private Vector[] getDataMaps(Node node, Vector[] v)
	{
		return processTwoParameterNoOps(node, v, DATA_MAP_MARKER);
	}//end getDataMaps

	/**
	* Correlation maps vector has 2 sub vectors in it the first sub vector
	* is the UDA Name and the second a corresponding Xpath.
	* @param node A node to start the parse from.
	* @return The array of 2 Vectors.
	*/
	private Vector[] getCorrelationMaps(Node node, Vector[] v)
	{
		return processTwoParameterNoOps(node, v, CORRELATION_MAP_MARKER);
	}//end getCorrelationMaps

	/**
	* Vector has 2 sub vectors in it, the first containing the condition
	* and the second containing the corresponding choice parameter.
	* @param node A node to start the parse from.
	* @return The array of 2 Vectors.
	*/
	private Vector[] getMakeChoiceConditions(Node node, Vector[] v)
	{
		return processTwoParameterNoOps(node, v, MAKE_CHOICE_MARKER);
	}//end getMakeChoiceConditions

	/**
	 * Replaces ' with #apos; and " with #quot; so text fits inside a single-quoted script string.
	 * Null comes back as null. The loops end because the replacements hold no quote character.
	 */
	private String escapeQuotes(String input)
	{
		// First single quotes
		if (input != null)
		{
			int pos = -1;
			while ((pos = input.indexOf(SINGLE_QUOTE_STR)) != -1)
			{
				input = input.substring(0, pos)+ ESCAPED_SINGLE_QUOTE + input.substring(pos+1);
			}// while pos
			// Then double quotes
			pos = -1;
			while ((pos = input.indexOf(DOUBLE_QUOTE_STR)) != -1)
			{
				input = input.substring(0, pos)+ ESCAPED_DOUBLE_QUOTE + input.substring(pos+1);
			}// while pos
			return input;
		}// if !=
		return input;
	}//end escapeQuotes(String input)

	/**
	 * Reverses escapeQuotes for values read back from noOp markers. Each match restarts the search
	 * from the start of the string.
	 */
	private String unescapeQuotes(String input)
	{
		// First single quotes
		if (input != null)
		{
			int pos = -1;
			while ((pos = input.indexOf(ESCAPED_SINGLE_QUOTE)) != -1)
			{
				input = input.substring(0, pos)+ SINGLE_QUOTE_STR + input.substring(pos+ESCAPED_SINGLE_QUOTE.length());
			}// while pos
			// Then double quotes
			pos = -1;
			while ((pos = input.indexOf(ESCAPED_DOUBLE_QUOTE)) != -1)
			{
				input = input.substring(0, pos)+ DOUBLE_QUOTE_STR + input.substring(pos+ESCAPED_DOUBLE_QUOTE.length());
			}// while pos
			return input;
		}// if !=
		return input;
	}//end unescapeQuotes(String input)

	private static final String SINGLE_QUOTE_STR     = "'";
	private static final String ESCAPED_SINGLE_QUOTE = "#apos;";
	private static final String DOUBLE_QUOTE_STR     = "\"";
	private static final String ESCAPED_DOUBLE_QUOTE = "#quot;";

}//end class TriggerHelperStruct
