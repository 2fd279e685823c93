/*
 * Rewrites a JavaScript expression into a string form for a later interpreter and validates it
 * along the way. parse builds a Rhino parse tree and hands it to toStringExpr, which rebuilds the
 * text node by node. For call and property nodes, toStringExpr calls checkFunction and
 * checkVariable, which look names up in the caller-supplied functions and variables vectors and
 * throw on any mismatch. checkDecimal walks operand subtrees to decide whether arithmetic and
 * comparisons become Decimal helper calls, depending on decimalOpt. The vectors and the flag are
 * shared state and must be set before parse is called.
 */
package org.mozilla.javascript;

import com.belnonex.iflow.common.UdaNameSanitizer;
import com.belnonex.iflow.common.xml.js.JSFunction;
import com.belnonex.iflow.gui.util.ExprBuilderConstants;
import com.belnonex.iflow.model.workflow.DataItemRef;

import java.io.StringReader;
import java.util.Vector;

/**
 * This class provides a service that scans through an input JSscript to find any violation and transform the input jscript into a new format
 * Then the new format script can be called by JScript interpreter. This class uses functions to validate input expression (such as correct name of functions and parameters ),
 * variables (such as correct UDA name).
 * 
 * Functions Vector and Variables Vector have to be inited by a caller before calling checking functions/variables.
 */

public class JScriptScanner {
 
 /**
  * When true, Integer, Float and Long operands and type 45 nodes also count as decimal, so more
  * operations are rewritten to Decimal helper calls; when false only Decimal or BIGDECIMAL types
  * do.
  */
 private boolean decimalOpt = false;
 /**
  * JSFunction entries that calls are matched against by name and parameter count; while null,
  * every call is rejected.
  */
 private Vector functions = null;
 /**
  * DataItemRef entries that property references are matched against; while null, every such
  * reference is rejected.
  */
 private Vector variables = null;
 
 public JScriptScanner() throws Exception{
 }
 
 public JScriptScanner(Vector f, Vector v) throws Exception{
    // Only the references are stored, so later changes the caller makes to these vectors are seen
    // by later parses.
    functions = f;
    variables = v;
 }
 
 
 /** Allows user to set flag indicating whether decimal operations are allowed.
     * @param setFlag specifies the boolean value that enables/disables decimal operations.
	 */
 
 public void setDeciamlOpt(boolean setFlag)
 {
 	decimalOpt = setFlag;
 }
 
 /** This method parses the given expression string and rewrites it into the interpreter's format.
  * 
  *  The Rhino parser (Context, Parser and IRFactory classes) is used to build the parse tree of
  *  the expression, whose functions and user defined attributes are then checked against the
  *  configured functions and variables. This ensures that the input expression string
  *  is not erroneous.
  * 
  *  The fields decimalOpt, functions and variables have to be initialised before calling this method.
  */
 
 public String parse(String testCase,String name,int flag) throws Exception{
    
    StringReader in = new StringReader(testCase);		//java.io.StringReader
	TokenStream ts = new TokenStream(in, null, name, 1);
	
	new Context();	//org.mozilla.javascript.Context
	String parsedString = "";
    
  	// Context.enter associates a Context with the current thread before the parser runs.
  	Context.enter();
    IRFactory nf = new IRFactory(ts, null);
    Parser p = new Parser(nf);
    Node parsetree = (Node) p.parse(ts);
    // flag becomes the starting recursion level; the methods below only pass it on incremented and
    // never branch on it.
    parsedString = toStringExpr(parsetree,flag);
	return parsedString;
 }
 
 // Returns the text enclosed between the first "/*" and the first "*/"
 public static String getRepresentation( String script,String encl ) throws Exception {
   int midx1;
   int midx2;

   midx1 = script.indexOf( "/*" );
   midx2 = script.indexOf( "*/" );
   return script.substring( (midx1+2), midx2 );
 }
 
 private JSFunction checkFunction( Node myTree,int flag ) throws Exception {
    String myFunction;
    Node cursor;
    Node n, p;
    boolean skip;
    JSFunction myJSFunction;
    int i;
    int myCounter;
    
    myFunction = null;
    skip = true;
    myCounter = 0;
    // The first child is rendered as the function name and each later child counts as one
    // argument, so f(a, b) gives name "f" and myCounter 2; a type 110 child is replaced by its
    // property 5 node when that is set.
    for (cursor = myTree.getFirstChild(); cursor != null; cursor = cursor.getNext()) {
        n = cursor;
        if (cursor.getType() == 110) {
            p = (Node) cursor.getProp(5);
            if (p != null)
                n = p;
        }
        if (skip == true) {
           myFunction = toStringExpr( n,(flag+1) );
           skip = false;
        } else {
           myCounter += 1;
        }
    }
    
    // Every path other than a name-and-count match throws, so this method never returns null.
    if ((myFunction == null)||(myFunction.trim().equals(""))) throw new Exception( "Can not find function" );
    else if ( functions != null ) {
      i = 0;
      for ( i=0;i<functions.size();i++ ) {
        myJSFunction = (JSFunction)functions.elementAt( i );
        // The first entry with this name and a non-null parameter list decides: a matching size
        // returns it, any other size throws.
        if (( myJSFunction.getName().equals(myFunction) ) && (myJSFunction.getParameters()!=null)) {
          if ( myJSFunction.getParameters().size()==myCounter )
            return myJSFunction;
          else
            throw new Exception( "The function "+myFunction+" does not have correct parameters " );
        }
      }
      if ( i>=functions.size())

        throw new Exception( "The function "+myFunction+" does not exist" );
    } else throw new Exception( "The function "+myFunction+" does not exist" );
    return null;
  }
 
 private DataItemRef checkVariable( Node myTree,int flag ) throws Exception {
    StringBuffer myVariable = new StringBuffer();
    Node cursor;
    Node n;
    boolean skip;
    DataItemRef myDataItemRef;
    int i;
    
    skip = true;
    // Builds the lookup key from the first child, a dot, then each later child with its
    // surrounding quotes dropped, so a quoted key "Amount" is appended as Amount.
    for (cursor = myTree.getFirstChild(); cursor != null; cursor = cursor.getNext()) {
        n = cursor;
        if (skip == true) {
           myVariable.append(toStringExpr( n,(flag+1) ));
           myVariable.append( "." );
           skip = false;
        } else {
         String param = toStringExpr( n,(flag+1) );
         if(param.startsWith("\""))
         {
            param = param.substring(1);
            param = param.substring(0, param.length()-1);
            myVariable.append(param);
         }
         else
              myVariable.append(param);
        }
    }
    if ( variables != null ) {
      for ( i=0;i<variables.size();i++ ) {
        myDataItemRef = (DataItemRef)variables.elementAt( i );
        
        // Each candidate name is sanitized and given ExprBuilderConstants.UDA_PREFIX before the
        // exact comparison, so the expression must use that prefixed, sanitized form.
        String uda = ExprBuilderConstants.UDA_PREFIX + UdaNameSanitizer.getSanitizedString( myDataItemRef.getName() );
        if ( uda.equals(myVariable.toString()) ) {
          return myDataItemRef;
        }
      }
      if ( i==variables.size() ) {

        // The message drops the first UDA_PREFIX.length() characters of the built key; a key
        // shorter than the prefix makes substring throw instead.
        throw new Exception( "Template does not contain User Defined Attribute : " + myVariable.toString().substring(ExprBuilderConstants.UDA_PREFIX.length()) + ", please check the expression." );
      }
    } else throw new Exception( "Template does not contain User Defined Attribute : " + myVariable.toString().substring(ExprBuilderConstants.UDA_PREFIX.length()) + ", please check the expression." );
    return null;
  }
 
 private boolean checkDecimal( Node myTree,int flag ) throws Exception {
    boolean status = false;
    Node cursor;
    Node n, p;
    DataItemRef myDataItemRef;
    String type;
    boolean status2 = false;
    
    // String constants never count as decimal, calls and properties are judged by their declared
    // type, and any other node needs its operands to be decimal.
    if ( myTree.getType() == 46 ) {
      status = false;
    } else if (myTree.getType() == 43) {
        JSFunction myJSFunction;
        myJSFunction = checkFunction( myTree, flag );
        type = myJSFunction.getType();
        if ( decimalOpt ) {
          // Function types match by substring, so any type name containing "Decimal" qualifies.
          if ( type.indexOf("Integer")>=0 || type.indexOf("Float")>=0 || type.indexOf("Long")>=0 || type.indexOf("Decimal")>=0 ) status2 = true;
          else status2 = false;
        } else {
          if ( type.indexOf( "Decimal" ) >=0 ) status2 = true;
          else status2 = false;
        }
        return status2;
    } else if (myTree.getType() == 39) {
      myDataItemRef = checkVariable( myTree, flag );
      type = myDataItemRef.getType();
      if ( decimalOpt ) {
        // Variable types match whole names, ignoring case.
        if(( type.equalsIgnoreCase("BIGDECIMAL") ) || ( type.equalsIgnoreCase( "INTEGER" ) ) || ( type.equalsIgnoreCase( "FLOAT" ) ) || ( type.equalsIgnoreCase( "LONG" ) ) ) status2 = true;
        else status2 = false;
      } else {
        if ( type.equalsIgnoreCase("BIGDECIMAL") ) status2 = true;
        else status2 = false;
      }
      return status2;
    } else if (myTree.getType() == 45) {
    	if(  decimalOpt ) status2 = true;
    	else status2 = false;
    	return status2;
    } else {
        cursor = myTree.getFirstChild();
        // A node with no children stays false.
        if ( cursor != null ) {  
          n = cursor;
          if (cursor.getType() == 110) {
            p = (Node) cursor.getProp(5);
            if (p != null)
                n = p;
          }
          status = checkDecimal( n,flag );
          // A non-decimal first operand settles the result without checking the second.
          if ( status == false ) return false;
          cursor = cursor.getNext();
         // With only one child, n still holds it, so a unary node takes that child's result.
         if ( cursor!= null ) {
          n = cursor;
          if (cursor.getType() == 110) {
            p = (Node) cursor.getProp(5);
            if (p != null)
                n = p;
          }
         }
          status = checkDecimal( n,flag );
    	}
    }
    return status;
  }
 
 private String getRELOPString( Node myTree ) {
    String returnString = "?";
    int  myint;
   
    myint = myTree.getOperation();
    // Any operation code not listed yields "?", which is then written into the output text.
    if ( myint == 18 ) returnString = ">";
     else if ( myint == 19 ) returnString = ">=";
      else if ( myint == 17 ) returnString = "<=";
       else if ( myint == 16 ) returnString = "<";
         else if ( myint == 15 ) returnString = "!=";
          else if ( myint == 14 ) returnString = "==";

    return returnString;
  }
 
 private String convertEscapeChar( String sstr ) {
    String myStrConst = sstr;
    String myStrConst2 = "";
    int myidx;
    int kv;
    int kv2 = 0;
    int id2;
    
    // Parallel arrays: the character in esc at each index is replaced by the escape sequence in
    // ess at the same index.
    int[] esc = new int[6];
    String[] ess = new String[6];
    
    esc[0] = 0x000a;    ess[0] = "\\n";
    esc[1] = 0x0009;    ess[1] = "\\t";
    esc[2] = 0x0008;    ess[2] = "\\b";
    esc[3] = 0x000d;    ess[3] = "\\r";
    esc[4] = 0x0022;    ess[4] = "\\\"";
    esc[5] = 0x005c;    ess[5] = "\\\\";
    
    // 100*1024 means that no special character was found; kv2 records which of the six was
    // earliest.
    myidx = 100*1024;
    for (kv = 0;kv<6;kv++) {
      id2 = myStrConst.indexOf( (char)esc[kv] );
      if ( (id2>=0)&&(myidx>id2) ) {
        myidx = id2;
        kv2 = kv;
      }
    }
    
    while (myidx!=(100*1024)) {
      // Copies the text before the earliest special character plus its escape, so "x<tab>y"
      // becomes x, backslash, t, y.
      myStrConst2 += ( myStrConst.substring(0,myidx) + ess[kv2] );
      // When the special character was the last one, the remainder is emptied and the loop ends.
      if ( ( myidx+1 )<myStrConst.length() ) {
        myStrConst = myStrConst.substring( myidx+1 );
        
        myidx = 100*1024;
        kv2 = 0;
        for (kv = 0;kv<6;kv++) {
          id2 = myStrConst.indexOf( (char)esc[kv] );
          if ( (id2>=0)&&(myidx>id2) ) {
            myidx = id2;
            kv2 = kv;
          }
        }
      } else {
        myStrConst = "";
        myidx = 100*1024;
      }
    }
    myStrConst2 += myStrConst;
    return myStrConst2;
  }
 
 /**
  * Leaf and wrapper node types return early; operator, call and property nodes fall through to the
  * loop at the end, which wraps the children in parentheses. An op of "@" selects call-style
  * output: name(args) for a call, obj.key for a property, and helper(args) for a decimal
  * operation.
  */
 private String toStringExpr( Node myTree,int level ) throws Exception {
   StringBuffer s = new StringBuffer();
   String op = "?";
   Node cursor;
   boolean init = true;
   boolean initParam = true;
   Node n, p;
   boolean decimal   = false;
   boolean prop      = false;
   boolean testdecimal = false;
   String  uop = null;
   
   String  func = "";
   String  lop = "";
   
   // Runs for every node before dispatch, so function and variable lookups, and their exceptions,
   // happen even where the result is not used.
   testdecimal = checkDecimal( myTree, level );
   if ( myTree.getType() == 103 || myTree.getType() == 102 ) {
      op = getRELOPString( myTree );
      lop = op;
      // The original operator is kept in lop and written after the first operand, so a > b becomes
      // (DecimalCompare(a,">",b)).
      if ( testdecimal ) {
        func = "DecimalCompare";
        decimal = true;
        op = "@";
      }
    } else if ( myTree.getType() == 100 ) {
      op = "||";
    } else if ( myTree.getType() == 101 ) {
      op = "&&";
    } else if ( myTree.getType() == 23 ) {
      op = "+";
      if ( testdecimal ) {
        func = "DecimalAdd";
        decimal = true;
        op = "@";
      }
    } else if ( myTree.getType() == 25 ) {
      op = "*";
      if ( testdecimal ) {
        func = "DecimalMultiply";
        decimal = true;
        op = "@";
      }
    } else if ( myTree.getType() == 26 ) {
      op = "/";
      if ( testdecimal ) {
        func = "DecimalDivide";
        decimal = true;
        op = "@";
      }
    } else if ( myTree.getType() == 24 ) {
      op = "-";
      if ( testdecimal ) {
        func = "DecimalSubtract";
        decimal = true;
        op = "@";
      }
    } else if ( myTree.getType() == 27 ) {
      op = "%";  
    } else if ( myTree.getType() == 105 ) {
      // Operation 129 is rendered as "!" before its child's text, without the outer parentheses.
      if(myTree.getOperation() == 129)
      {
        Node child = myTree.getFirstChild();
        return  "!" + toStringExpr(child,(level+1));
      }
      int unary = myTree.getOperation();
      if ( unary == 23 ) {
        op = "+";
        uop = op;
        if ( testdecimal ) {
          func = "DecimalAdd";
          decimal = true;
          op = "@";
        }
      } else if ( unary == 24 ) {
        op = "-";
        
        uop = op;
        // A decimal unary operation gets a leading 0 operand, so -a becomes
        // (DecimalSubtract(0,a)); without decimals it becomes (-a).
        if ( testdecimal ) {
          func = "DecimalSubtract";
          decimal = true;
          op = "@";
        }
      }
    } else if (myTree.getType() == 43) {
        op = "@";
        checkFunction( myTree,level );
    } else if (myTree.getType() == 39) {
      op = "@";
      prop = true; 
      
      checkVariable( myTree,level );
    }
    else if (myTree.getType() == 123) {
       // Renders the first grandchild and a newline, then continues with the next sibling at the
       // same level.
       Node varTree = myTree.getFirstChild().getFirstChild();
       s.append(toStringExpr(varTree, level+1) + "\n");
       return s.append(toStringExpr(myTree.getNext(), level)).toString();
    }
    else if (myTree.getType() == 110) {
       // A type 110 node is skipped in favor of its next sibling.
       myTree = myTree.getNext();
       return toStringExpr(myTree, level+1);
    }
    else if (myTree.getType() == 146) {
       myTree = myTree.getFirstChild();
       return toStringExpr(myTree, level+1);
    }
    
    else if (myTree.getType() == 146 ||myTree.getType() == 140 ) {
       // A type 140 node with a following sibling is rejected, which limits the script to one
       // statement.
       if (myTree.getNext() != null) {
           throw new Exception( "Multiple statements are not allowed" );
       }
       myTree = myTree.getFirstChild();
       return toStringExpr(myTree, level + 1);
    }
    // String constants are re-quoted with their special characters escaped
    else if (myTree.getType() == 46) {
      String myStrConst = myTree.getString();
      myStrConst = convertEscapeChar( myStrConst );
      return "\"" + myStrConst + "\"";
    }
    
    else if (myTree.getType() == 61) {
       return myTree.getString();
    }
    else if (myTree.getType() == 10) {
       // Types 10 and 40 are rendered as (left=right) from their first two children.
       return "(" + toStringExpr( myTree.getFirstChild(), (level + 1) ) + "="
            + toStringExpr( myTree.getFirstChild().getNext(), (level + 1) ) + ")";
    }
    else if (myTree.getType() == 44 ) {
       return myTree.getString();
    }
    else if (myTree.getType() == 40) {
       return "(" + toStringExpr( myTree.getFirstChild(), (level + 1) ) + "="
            + toStringExpr( myTree.getFirstChild().getNext(), (level + 1) ) + ")";
    }
        else if (myTree.getType() == 109) {
      // Any other operation on a type 109 node falls through to the generic child loop.
      if ( myTree.getOperation()==51 ) return "false";
      else if ( myTree.getOperation()==52 ) return "true";
    }
    else {
       // Returns the node's string if it has one. When getString throws, the node's number is
       // printed, as an integer when it has no fraction: 3.0 gives "3" and 2.5 gives "2.5".
       try {
               if (myTree.getString() != null) return myTree.getString();
       } catch (Exception e) {
               double dnum = myTree.getDouble();
               int inum = (int)dnum;
               if (inum == dnum)
                   return String.valueOf(inum);
               else return String.valueOf(dnum);
       }
    }
    s.append( "(" );
    for (cursor = myTree.getFirstChild(); cursor != null; cursor = cursor.getNext()) {
      n = cursor;
      if (cursor.getType() == 110) {
        p = (Node) cursor.getProp(5);
        if (p != null)
            n = p;
      }
      // The first child supplies the call target, the helper name or the left operand; for a
      // decimal helper it is also written as the first argument.
      if ( init==true ) {
        if ( op.equals( "@" ) ) {
          if ( decimal ) s.append( func );
          else s.append( toStringExpr( n,(level+1) ) );
          if ( !prop ) s.append( "(" );
          else s.append( "." );
          if ( uop != null ) s.append( "0," );
          if ( decimal ) {
            s.append( toStringExpr( n,(level+1) ) );
            if ( func.equals( "DecimalCompare" ) ) s.append( ",\"" + lop + "\"" );
          }
        } else {
          if ( uop == null ) s.append( toStringExpr( n,(level+1) ) );
          else s.append( uop + toStringExpr( n,(level+1) ) );
        }
        init = false;
      } else {
        if ( op.equals( "@" ) ) {
          // In a plain call or property, the first argument gets no comma. Decimal helpers have
          // already written an operand, so every later operand gets one.
          if ( initParam == true && !decimal ) initParam = false;
          else s.append( "," );
        } else s.append( op );
        String param = toStringExpr( n,(level+1) );
        // Property keys lose their quotes, just as in checkVariable, so the output matches the
        // validated name.
        if(op.equals( "@" ) && prop && param.startsWith("\""))
        {
             param = param.substring(1);
             param = param.substring(0, param.length()-1);
             s.append(param);
        }
        else
             s.append(param);
      }
    }  
    // Calls and decimal helpers close their argument list before the outer parenthesis; properties
    // only close the outer one.
    if ( op.equals( "@" ) && !prop ) s.append( ")" );
    s.append( ")" );
    return s.toString();
  }

	
}
