/*
 * Supplies the English message table for the JavaScript interpreter as a ListResourceBundle: each
 * row pairs a lookup key with the text shown to the user, and in every row the value is identical
 * to its key. The ResourceBundle machinery calls getContents to get the table and answers
 * getString by key from it. When a MessageCatalog is built with this class's fully qualified name,
 * its getMsg looks a key up here and then replaces the default product name with the configured
 * one; no value here contains that name, so the replacement leaves these texts unchanged. Because
 * getMsg also returns the key itself when a lookup fails, a missing row still yields the same
 * English text.
 */
package com.belnonex.iflow.common.locale;

import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 * Message bundle for the JavaScript Interpreter.
 */
public class JavaScriptInterpreter extends ListResourceBundle implements Serializable{
/**
 * 
 * 
 * @return java.lang.Object[][]
 */
public Object[][] getContents() {
	// Returns the shared static table itself, not a copy. ListResourceBundle reads it when the
	// bundle is first loaded and builds its key lookup from it, so a repeated key would let the
	// later row replace the earlier one, and a null key or value makes that load fail with a
	// NullPointerException. Keys are whole English sentences, so a caller must pass exactly the
	// same text, including spelling, spacing and punctuation, for a lookup to hit; any difference
	// falls through to MessageCatalog's return-the-key path.
	return contents;
}
/* Translation Table */
/* Support for product "i-Flow" */
static final Object[][] contents = {
/*original:en-us*/	{ " : Error : ", " : Error : "},
/*original:en-us*/	{ " : Information : ", " : Information : "},
/*original:en-us*/	{ "JavaScript Interpreter has been started.", "JavaScript Interpreter has been started."},
/*original:en-us*/	{ "JavaScript Interpreter has been terminated.", "JavaScript Interpreter has been terminated."},
/*original:en-us*/	{ "Specified JavaScript has been evaluated.", "Specified JavaScript has been evaluated."},
/*original:en-us*/	{ "Specified user-defined command has been loaded.", "Specified user-defined command has been loaded."},
/*original:en-us*/	{ "Specified user-defined command has been loaded from file.", "Specified user-defined command has been loaded from file."},
/*original:en-us*/	{ "User-defined command has been saved to file.", "User-defined command has been saved to file."},
/*original:en-us*/	{ "User-defined command has been deleted.", "User-defined command has been deleted."},
/*original:en-us*/	{ "Specified Java class has been loaded.", "Specified Java class has been loaded."},
/*original:en-us*/	{ "All loaded Java class has been deleted because specified class name is null.", "All loaded Java class has been deleted because specified class name is null."},
/*original:en-us*/	{ "Specified Java class has been deleted.", "Specified Java class has been deleted."},
/*original:en-us*/	{ "No Java class list exists.", "No Java class list exists."},
/*original:en-us*/	{ "Java class list has been gotten.", "Java class list has been gotten."},
/*original:en-us*/	{ "Specified Java class has been registered as JavaScript Object.", "Specified Java class has been registered as JavaScript Object."},
/*original:en-us*/	{ "Can not register JavaScript Interpreter to ORB. (JavaScript Interpreter was not started.)", "Can not register JavaScript Interpreter to ORB. (JavaScript Interpreter was not started.)"},
/*original:en-us*/	{ "Can not get root NameComponent of CORBA Naming Service for JavaScript Interpreter. (JavaScript Interpreter was not started.)", "Can not get root NameComponent of CORBA Naming Service for JavaScript Interpreter. (JavaScript Interpreter was not started.)"},
/*original:en-us*/	{ "Can not register name information for JavaScript Interpreter to CORBA Naming Service. (JavaScript Interpreter was not started.)", "Can not register name information for JavaScript Interpreter to CORBA Naming Service. (JavaScript Interpreter was not started.)"},
/*original:en-us*/	{ "Error happened during termination of JavaScript Interpreter.", "Error happened during termination of JavaScript Interpreter."},
/*original:en-us*/	{ "Specified JavaScript script is empty.", "Specified JavaScript script is empty."},
/*original:en-us*/	{ "Bad format JavaScript Interpreter ! Please stop JavaScript Interpreter and restart.", "Bad format JavaScript Interpreter ! Please stop JavaScript Interpreter and restart."},
/*original:en-us*/	{ "Some error happened during evaluation of JavaScript script.", "Some error happened during evaluation of JavaScript script."},
/*original:en-us*/	{ "Specified fileName is null.", "Specified fileName is null."},
/*original:en-us*/	{ "Can not open specified file.", "Can not open specified file."},
/*original:en-us*/	{ "Specified class name is null.", "Specified class name is null."},
/*original:en-us*/	{ "Can not load specified Java class.", "Can not load specified Java class."},
/*original:en-us*/	{ "Can not delete specified Java class.", "Can not delete specified Java class."},
/*original:en-us*/	{ "Parsing error happened in specified JavaScript. See also window for JavaScript Interpreter. The other error information may have been displaied.", "Parsing error happened in specified JavaScript. See also window for JavaScript Interpreter. The other error information may have been displaied."},
/*original:en-us*/	{ "Wrong parameter number for invoke function. Check JavaScript itself.", "Wrong parameter number for invoke function. Check JavaScript itself."},
/*original:en-us*/	{ "Wrong first parameter for invoke function. Check JavaScript itself.", "Wrong first parameter for invoke function. Check JavaScript itself."},
/*original:en-us*/	{ "Wrong second parameter for invoke function. Check JavaScript itself.", "Wrong second parameter for invoke function. Check JavaScript itself."},
/*original:en-us*/	{ "Wrong third parameter for invoke function. Check JavaScript itself.", "Wrong third parameter for invoke function. Check JavaScript itself."},
/*original:en-us*/	{ "Wrong fourth parameter for invoke function. Check JavaScript itself.", "Wrong fourth parameter for invoke function. Check JavaScript itself."},
/*original:en-us*/	{ "Wrong fifth parameter for invoke function. Check JavaScript itself.", "Wrong fifth parameter for invoke function. Check JavaScript itself."},
/*original:en-us*/	{ "Wrong sixth parameter for invoke function. Check JavaScript itself.", "Wrong sixth parameter for invoke function. Check JavaScript itself."},
/*original:en-us*/	{ "Wrong seventh parameter for invoke function. Check JavaScript itself.", "Wrong seventh parameter for invoke function. Check JavaScript itself."},
/*original:en-us*/	{ "Wrong eighth parameter for invoke function. Check JavaScript itself.", "Wrong eighth parameter for invoke function. Check JavaScript itself."},
/*original:en-us*/	{ "Different number of parameters are specified for parameter value and parameter type, or for property name, property value, and property type in invoke method. Check JavaScript itself.", "Different number of parameters are specified for parameter value and parameter type, or for property name, property value, and property type in invoke method. Check JavaScript itself."},
/*original:en-us*/	{ "Can not convert specified stringificationed IOR to object reference. Probably, stringificationed IOR is wrong. See also window for JavaScript Interpreter. The other error information may have been displaied.", "Can not convert specified stringificationed IOR to object reference. Probably, stringificationed IOR is wrong. See also window for JavaScript Interpreter. The other error information may have been displaied."},
/*original:en-us*/	{ "Can not get method interface information. Probably, Interface repositry is in bad condition.", "Can not get method interface information. Probably, Interface repositry is in bad condition."},
/*original:en-us*/	{ "CORBA Exception happended. See also window for JavaScript Interpreter. The other exception information may have been displaied.", "CORBA Exception happended. See also window for JavaScript Interpreter. The other exception information may have been displaied."},
/*original:en-us*/	{ "Exception happended in function called from invoke function by DII. See also window for JavaScript Interpreter. The other exception information may have been displaied.", "Exception happended in function called from invoke function by DII. See also window for JavaScript Interpreter. The other exception information may have been displaied."},
/*original:en-us*/	{ "Can not find specified Java class in invoke function. Check specified class name and CLASSPATH environment variable.", "Can not find specified Java class in invoke function. Check specified class name and CLASSPATH environment variable."},
/*original:en-us*/	{ "Specified Java class in invoke method is not loaded yet.", "Specified Java class in invoke method is not loaded yet."},
/*original:en-us*/	{ "Can not open specified log file.", "Can not open specified log file."},
/*original:en-us*/	{ "Error happened during execution of specified Java class method", "Error happened during execution of specified Java class method"},
/*original:en-us*/	{ "Wrong parameter number for loadEJB function. Check JavaScript itself.", "Wrong parameter number for loadEJB function. Check JavaScript itself."},
/*original:en-us*/	{ "Wrong first parameter for loadEJB function. Check JavaScript itself.", "Wrong first parameter for loadEJB function. Check JavaScript itself."},
/*original:en-us*/	{ "Wrong second parameter for loadEJB function. Check JavaScript itself.", "Wrong second parameter for loadEJB function. Check JavaScript itself."},
/*original:en-us*/	{ "Wrong third parameter for loadEJB function. Check JavaScript itself.", "Wrong third parameter for loadEJB function. Check JavaScript itself."},
/*original:en-us*/	{ "Can not load specified EJB. Check EJB entry name and parameters of create method.", "Can not load specified EJB. Check EJB entry name and parameters of create method."},
/*original:en-us*/	{ "Wrong fourth parameter for loadEJB function. Check JavaScript itself.", "Wrong fourth parameter for loadEJB function. Check JavaScript itself."},
/*original:en-us*/	{ "Wrong parameter number for invokeEJBmethod function. Check JavaScript itself.", "Wrong parameter number for invokeEJBmethod function. Check JavaScript itself."},
/*original:en-us*/	{ "Wrong first parameter for invokeEJBmethod function. Check JavaScript itself.", "Wrong first parameter for invokeEJBmethod function. Check JavaScript itself."},
/*original:en-us*/	{ "Wrong second parameter for invokeEJBmethod function. Check JavaScript itself.", "Wrong second parameter for invokeEJBmethod function. Check JavaScript itself."},
/*original:en-us*/	{ "Wrong third parameter for invokeEJBmethod function. Check JavaScript itself.", "Wrong third parameter for invokeEJBmethod function. Check JavaScript itself."},
/*original:en-us*/	{ "Wrong fourth parameter for invokeEJBmethod function. Check JavaScript itself.", "Wrong fourth parameter for invokeEJBmethod function. Check JavaScript itself."},
/*original:en-us*/	{ "Wrong fifth parameter for invokeEJBmethod function. Check JavaScript itself.", "Wrong fifth parameter for invokeEJBmethod function. Check JavaScript itself."},
/*original:en-us*/	{ "Can not invoke specified EJB method.", "Can not invoke specified EJB method."},
/*original:en-us*/	{ "Wrong parameter number for removeEJB function. Check JavaScript itself.", "Wrong parameter number for removeEJB function. Check JavaScript itself."},
/*original:en-us*/	{ "Wrong first parameter for removeEJB function. Check JavaScript itself.", "Wrong first parameter for removeEJB function. Check JavaScript itself."},
/*original:en-us*/	{ "Can not remove specified EJB.", "Can not remove specified EJB."},
/*original:en-us*/	{ "Wrong parameter number for loadParameterJavaObject function. Check JavaScript itself.", "Wrong parameter number for loadParameterJavaObject function. Check JavaScript itself."},
/*original:en-us*/	{ "Wrong first parameter for loadParameterJavaObject function. Check JavaScript itself.", "Wrong first parameter for loadParameterJavaObject function. Check JavaScript itself."},
/*original:en-us*/	{ "Wrong second parameter for loadParameterJavaObject function. Check JavaScript itself.", "Wrong second parameter for loadParameterJavaObject function. Check JavaScript itself."},
/*original:en-us*/	{ "Wrong third parameter for loadParameterJavaObject function. Check JavaScript itself.", "Wrong third parameter for loadParameterJavaObject function. Check JavaScript itself."},
/*original:en-us*/	{ "Can not load Java Object as parameter of EJB method.", "Can not load Java Object as parameter of EJB method."},
/*original:en-us*/	{ "Wrong parameter number for setupParameterJavaObject function. Check JavaScript itself.", "Wrong parameter number for setupParameterJavaObject function. Check JavaScript itself."},
/*original:en-us*/	{ "Wrong first parameter for setupParameterJavaObject function. Check JavaScript itself.", "Wrong first parameter for setupParameterJavaObject function. Check JavaScript itself."},
/*original:en-us*/	{ "Wrong second parameter for setupParameterJavaObject function. Check JavaScript itself.", "Wrong second parameter for setupParameterJavaObject function. Check JavaScript itself."},
/*original:en-us*/	{ "Wrong third parameter for setupParameterJavaObject function. Check JavaScript itself.", "Wrong third parameter for setupParameterJavaObject function. Check JavaScript itself."},
/*original:en-us*/	{ "Wrong fourth parameter for setupParameterJavaObject function. Check JavaScript itself.", "Wrong fourth parameter for setupParameterJavaObject function. Check JavaScript itself."},
/*original:en-us*/	{ "Wrong fifth parameter for setupParameterJavaObject function. Check JavaScript itself.", "Wrong fifth parameter for setupParameterJavaObject function. Check JavaScript itself."},
/*original:en-us*/	{ "Can not call specified method in specified Java Object.", "Can not call specified method in specified Java Object."},
/*original:en-us*/	{ "Specified JavaScript Object name is null.", "Specified JavaScript Object name is null."},
/*original:en-us*/	{ "Can not register JavaScript Object.", "Can not register JavaScript Object."},
};
}
