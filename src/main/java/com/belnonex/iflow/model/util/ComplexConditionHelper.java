package com.belnonex.iflow.model.util;

import com.belnonex.iflow.common.JSConversions;

import java.io.StringReader;
import java.util.Vector;

import org.mozilla.javascript.JSParser;
import org.mozilla.javascript.Node;

/**
 * Builds and edits the if / else-if / else script that picks a child action by condition. Arrows
 * and conditions are read back from the noOp calls in the script. All state lives in static
 * vectors shared by every call.
 */
public class ComplexConditionHelper {

    private static final String COMPLEX_CONDITION_MARKER = "complexCondition";
    private static final String NO_OP_FUNCTION = "noOp";
    private static final String CONDATTRIBUTE = "__condition";
    /**
     * Condition written for the default branch. Generation skips any entry carrying it, so a
     * parsed default never becomes an if branch of its own.
     */
    private static final String DUMMY = "dummy";
 
    private static Vector actionConditions = new Vector();
    private static Vector actionParams  = new Vector();
    private static Vector[] resultVec = new Vector[2];

	/** 
     * This API generates the script from the param and condition vectors that are passed in. The generated script
     * is to be used for child actions which have complex conditions on them. The vector param is expected to hold
     * all the action-arrow strings arranged in accordance with the corresponding conditions vector.
     * Conditions equal to the dummy marker are skipped; the last param is used for the default else block.
     * NoOp example  - noOp("complexCondition", "actionNode1", "condition")
     */
    
    public static String generateComplexConditionScripts(Vector actionParams,Vector actionCond) throws Exception {
		Log.println(Log.LEVEL2, "ComplexConditionHelper.generateComplexConditionScripts()");
        //Add the arrows in order depending on the parameter list passed in.
		actionConditions = actionCond;
        resultVec[0] = actionParams;
        resultVec[1] = actionConditions;
        //Get the scripts from passed/modified vectors.
        String scripts = new String();
        try {
            // begin generating the script
            StringBuffer strBuf = new StringBuffer();
            // Iterate through the node list
            int vectSize = actionConditions.size();
            boolean written = false;
	        // Condition i pairs with param i, and the last param is the default. With arrows [A,
	        // D] and conditions ["x>1", dummy], the script gets one if (x>1) branch for A and the
	        // else branch for D.
	        for (int i = 0; i < vectSize; i++) {

                 String actCond = (String)actionConditions.elementAt(i);
                 // Only the dummy marker is skipped. A null condition is still written into the if
                 // test.
                 if((actCond != null && actCond.equals(DUMMY))){
                       continue;
                    }

                 else{

                    // The first written entry opens the chain with a bare if, and every later written entry chains
                    // on as else if.
                    if (written)
	                    strBuf.append("else ");
                    written = true;

	                // Generate the start of the conditional expression
	                strBuf.append("if (") ;

	                // The condition is in the actionConditions Vector
	                strBuf.append((String)actionConditions.elementAt(i)) ;

	                strBuf.append(")\n") ;

	                // start a new block
	                strBuf.append("{\n\t") ;
	                strBuf.append("\n\t") ;
                    // put in the noOp function
	                strBuf.append(NO_OP_FUNCTION) ;
	                // The noOp call repeats the arrow and the condition as string literals. That
	                // call is what getParseTree reads back; the raw condition in the if test is
	                // not extracted.
	                strBuf.append("(\"") ;
	                strBuf.append(COMPLEX_CONDITION_MARKER) ;
	                strBuf.append("\", ") ;
	                JSConversions.quote4JS(strBuf, (String)actionParams.elementAt(i));
	                strBuf.append(", ");
	                JSConversions.quote4JS(strBuf, (String)actionConditions.elementAt(i));
	                strBuf.append(");\n") ;

	                //Now assign the index value.
	                strBuf.append("\tsetProcessAttribute(\"") ;
	                // When the branch runs, __condition is set to that branch's arrow name as a
	                // string.
	                strBuf.append(CONDATTRIBUTE) ;
	                strBuf.append("\", \"string\",") ;
	             	// The action param is in the actionParams Vector
					JSConversions.quote4JS(strBuf, (String)actionParams.elementAt(i));
	                strBuf.append(");\n") ;

	                // end of if block
	                strBuf.append("}\n") ;
                 }
	        }

	        // begin else block, or a plain block when no branch was written
	        if (written)
	            strBuf.append("else");
	        strBuf.append("{\n\t") ;

	        // put in the noOp function
		    strBuf.append(NO_OP_FUNCTION) ;
	        strBuf.append("(\"") ;
	        strBuf.append(COMPLEX_CONDITION_MARKER) ;
	        strBuf.append("\", ") ;
			// The else block always uses the last param. An empty actionParams makes lastElement
			// throw, which is rethrown as ModelException 21201.
			JSConversions.quote4JS(strBuf, (String)actionParams.lastElement());
	        strBuf.append(", ") ;
		    strBuf.append("\"") ;
		    strBuf.append(DUMMY) ;
		    strBuf.append("\"") ;
	        strBuf.append(");\n") ;

	        //Now assign the index value.
	        strBuf.append("\tsetProcessAttribute(\"") ;
	        strBuf.append(CONDATTRIBUTE) ;
	        strBuf.append("\",\"string\",") ;
			// The default action param is the last of the actionParams Vector
       	    JSConversions.quote4JS(strBuf, (String)actionParams.lastElement()) ;
	        strBuf.append(");\n") ;
	        // end of else block
	        strBuf.append("}\n") ;

			scripts = strBuf.toString();
            // Parsing the result checks that it is valid script and, as a side effect, reloads the
            // shared vectors from it.
            getParseTree(scripts);
            return scripts;
		}
        catch (Exception e) {
	    	//propagates all exceptions
            Log.println(Log.LEVEL0, 21201) ;
			// A 21202 failure from getParseTree is wrapped again here under code 21201.
			throw new ModelException(21201, e) ;
		}
    }
    
    /** 
     * This method parses the JavaScript passed in and returns the parameter and complex condition strings in vectors. 
     * It returns the corresponding values in the form of two vectors where. first is the vector containing all the params 
     * and second is the vector constaining all the conditions strings.
     * Must make sure that the order is maintained, so that the two vectors could be used independently.
     */
    
    public static Vector[] getParseTree(String jsScript) throws Exception {
        try {
		   JSParser parser;
           //Create a parser
		   StringReader strReader = new StringReader(jsScript);
		   parser = new JSParser();
		   parser.initContext();
		   Node node = parser.getParseTree(strReader, COMPLEX_CONDITION_MARKER);
           // The shared vectors are cleared only after the parse succeeds, so a parse error leaves
           // them as they were.
           actionParams.removeAllElements();
           actionConditions.removeAllElements();
           resultVec[0] = actionParams;
           resultVec[1] =  actionConditions;
           getComplexConditions(node,resultVec);

        }
        catch (Exception e) {
            Log.println(Log.LEVEL0,"Caught Exception in getParseTree().");
            throw new ModelException(21202, e);
        } 
        // The array holds the shared static vectors themselves, and the next parse clears them.
        return resultVec;   

    }
    
    /** 
     *This method returns the complex condition strings in a vector.
     * Applies only to complex conditions scripts handled/generated by the Studio.
     */
    
        
    private static Vector[] getComplexConditions(Node node,Vector[] v) {
	
    	Vector[] result = processTwoParameterNoOps(node, v, COMPLEX_CONDITION_MARKER);
        return result;
    }

    /** 
     * Collects the parameter and condition strings of the noOp calls carrying the given marker
     * from the parse tree, into the two vectors passed in.
     */
    
    private static Vector[] processTwoParameterNoOps(Node node, Vector[] res, String marker) {
            Node cursor = null;
	    cursor = node.getFirstChild();
	    while (cursor != null) {
		    if (isNoOpFunctionNode(cursor)) {
			    // Skip function name and this goes to complexCondition
			    Node child = cursor.getFirstChild().getNext();
                if(child.getString().compareTo(marker) == 0){
				//Child's next is the action param, followed by the condition.
				res[0].addElement(child.getNext().getString());
				res[1].addElement(child.getNext().getNext().getString());

			    }
		    }
		    // Process this node's children
		    processTwoParameterNoOps(cursor, res, marker);
		    cursor = cursor.getNext();
	    }
	
	    return res;            
    }
    
// Check to see whether cursor is a function call to the NoOp function
	private static boolean isNoOpFunctionNode(Node cursor) {
		Node firstChild = cursor.getFirstChild();
		String funcName = null;

		// 44 is the parser's node type for a name
		if ((firstChild != null) && (firstChild.getType() == 44)) {
			// Get the String for this node, the function name
			funcName = firstChild.getString();

			if (funcName != null && funcName.compareTo(NO_OP_FUNCTION) == 0) {
				// Recipient is NoOp
				return true;
			}
		}
		return false;
	}
	/**
	* Modifies a Complex Condition JS, replacing oldName with newName.
	*/
    	    
	public static String modifyComplexConditionScript(String oldName, String newName, String script) throws Exception {
    	String scripts = "";
    	Vector[] conds;
        try
        {
            // Get Vectors of strings from the JS script.
            conds = getParseTree(script);
		    Vector vec = conds[0];
		    // Change each occurrence of oldName with newName.
		    for (int j = 0; j < vec.size(); j++){
			    String value = (String)vec.elementAt(j);
			    // Only whole-name, case-sensitive matches are renamed, the default arrow included.
			    // Conditions are left unchanged.
			    if (value.equals(oldName))
				    vec.setElementAt(newName, j);
		    }
            conds[0] = vec;            
            // Set modified vectors locally.
            actionParams = conds[0];
            actionConditions = conds[1];
		    // this will generate the complex conditions string from the new values in the param and cond vectors.
            scripts = generateComplexConditionScripts(actionParams, actionConditions);
            return scripts;
        }
        catch (Exception e) {
        	Log.println(Log.LEVEL0,"ComplexConditionHelper.modifyComplexConditionScript()");
			throw new ModelException(21201, e);
		}
	}
	
	/**
	* Add an actionName and a Condition before Default to a Complex Condition JS.
	*/
    	    	
	public static String addComplexCondition(String arrowName, String script) throws Exception  {
	    String scripts = "";
        try
        {
	        // Get Vectors of strings from the JS script.
	        Vector[] conds = getParseTree(script);

	        actionParams = conds[0];
	        actionConditions = conds[1];

	        // Add the new actionName followed by the Default; the old default entry has the dummy condition and is skipped.
	        Object defaultArrow = actionParams.lastElement();

		    // The new arrow goes before the old default. Params [A, D] with conditions [c, dummy]
		    // become [A, D, N, D] with [c, dummy, false]. Index 1 is skipped, N is written, and D
		    // stays the default.
		    actionParams.addElement(arrowName);
		    actionParams.addElement(defaultArrow);
		    // A new branch starts with condition false, so it is never taken until its condition
		    // is edited.
		    actionConditions.addElement("false");

	        // this will generate the complex conditions string from the new values in the param and cond vectors.
	        scripts = generateComplexConditionScripts(actionParams,actionConditions);
            return scripts;
        }
        catch (Exception e) {
            Log.println(Log.LEVEL0, "ComplexConditionHelper.addComplexCondition()");
			throw new ModelException(21201, e);
		}
	}
	/**
	* Remove an actionName and its Condition if present
	* from a Complex Condition JS.
	*/
    	    
    public static String removeComplexCondition(String arrowName, String script) throws Exception {
	    String scripts = "";
        try
        {
	        // Get Vectors of strings from the JS script.
	        Vector[] conds = getParseTree(script);
	        Vector arrows = conds[0];
	        Vector conditions = conds[1];

		    // Entries shift left after a removal while j still advances, so an entry directly
		    // after a removed one is not checked.
		    for (int j = 0; j < arrows.size(); j++)
		    {
			    String value = (String)arrows.elementAt(j);
			    // If the removed arrow is the default, the arrow now last serves as the default
			    // and also keeps its own branch.
			    if (value.equals(arrowName))
			    {
				    arrows.removeElementAt(j);
				    // Remove the condition only if there is one at this position.
				    if (j < conditions.size())
				    {
					     conditions.removeElementAt(j);
				    }
				}
			}

            actionParams = arrows;
            actionConditions = conditions;
	        // this will generate the complex conditions string from the new values in the param and cond vectors.
	        scripts = generateComplexConditionScripts(actionParams, actionConditions);
            return scripts;
         }
        catch (Exception e) {
            Log.println(Log.LEVEL0, "ComplexConditionHelper.modifyComplexConditionScript()");
			throw new ModelException(21201, e);
		}
	
    }
}
