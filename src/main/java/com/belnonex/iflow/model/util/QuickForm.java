package com.belnonex.iflow.model.util;

import com.belnonex.iflow.common.UdaNameSanitizer;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Utility class used to render a QuickForm HTML screen.
 * This class implements a simple and fast HTML template processor that can
 * be used to format the rendering of the quick form HTML screen.
 */
public class QuickForm
{
	/**
	 * The operation list that controls the rendering of the HTML screen.
	 */
	public QuickFormOperation[] opList = null;

	/**
	 * A hash table of form templates already retrieved.
	 * This hash table is used to cache form template files once they are
	 * read so that subsequent uses of the form can render much faster. All
	 * forms read from files or URL are cached and may be reused.
	 */
	private static Hashtable formCache = new Hashtable();

	/**
	 * Work buffers used to generate the work item header HTML.
	 */
	private static StringBuffer header = new StringBuffer(512);
	private static StringBuffer menu = new StringBuffer(512);
	private static String newLine = "\n";

	// Static initializer for header and menu HTML.
	static
	{
		// Templates are searched for this markup character for character, so any change here must
		// match the templates that embed it.
		header.append("<TABLE cellSpacing=0 cellPadding=0 border=0 width=\"100%\" align=\"center\">" + newLine);
		header.append("        <TR height=\"30\">" + newLine);
		header.append("                <TD width=\"174\" ><IMG src=\"images/ph_left_top.gif\"></TD>" + newLine);
		header.append("                <TD width=\"100%\" align=center valign=bottom><IMG src=\"images/ph_center_top.gif\" width=\"250\" height=\"30\"></TD>" + newLine);
		header.append("                <TD width=\"228\"><IMG src=\"images/ph_right_top.gif\"></TD>" + newLine);
		header.append("        </TR>" + newLine);
		header.append("        <TR height=\"43\">" + newLine);
		header.append("                <TD width=\"174\"><IMG src=\"images/ph_left_bot.gif\"></TD>" + newLine);
		header.append("                <TD width=\"100%\"><IMG src=\"images/ph_center_bot.gif\" width=\"100%\" height=\"43\"></TD>" + newLine);
		header.append("                <TD width=\"228\"><IMG src=\"images/ph_right_bot.gif\"></TD>" + newLine);
		header.append("        </TR>" + newLine);
		header.append("</TABLE>" + newLine);

		menu.append("<table cellspacing=\"10\" cellpadding=\"0\" border=\"0\">" + newLine);
		menu.append("<tr><td><a href=\"TemplateList.jsp\">Template List</a></td>" + newLine);
		menu.append("    <td><a href=\"WorkList.jsp\">Work List</a></td>" + newLine);
		menu.append("    <td><a href=\"Logout.jsp\">Logout</a></td>" + newLine);
		menu.append("    <td><a href=\"Help.jsp\">Help</a></td>" + newLine);
		menu.append("</tr></table>" + newLine);
	}

	/**
	 * Returns a cached QuickForm object of the default QuickForm template.
	 * @return QuickForm object of the default QuickForm.
	 */
	public static QuickForm getDefaultQuickForm() throws Exception
	{
		/// Check if the default form already exists.
		String name = "";
		// The default form is cached under the empty name, so once it exists getQuickForm("", ...)
		// returns it whatever path is given.
		QuickForm result = (QuickForm)formCache.get(name);
		if (result != null)
			return result;   // If default form already cached, return this.

		/// Create the default QuickForm if not already present.
		String form = null;
		Reader reader = null;

		form = "<html>" + newLine +
		"<head>"  + newLine + "<title>WorkItem</title>"  + newLine +
		"<link href=\"styles/iflow.css\" rel=\"stylesheet\" type=\"text/css\">"  + newLine +
		"</head>"  + newLine +
		"<body class=\"bodyClass\" onload=\"resetWorkTimer()\" onunload=\"stopWorkTimer()\">"  + newLine +
		"{{WorkItemHeader}}" + newLine +
		"<form name=\"wiForm\" method=\"post\" action=\"WorkItemAction.jsp\">"  + newLine +
		"{{ProcessPanel}}"  + newLine +
		"{{DefaultUDAs}}"  + newLine +
		"{{AttachmentPanel}}"  + newLine +
		"</form>"  + newLine +
		"</body>"  + newLine +
		"</html>"  + newLine ;

		reader = new StringReader(form);  // Use a string reader based on static default form text.
		result = new QuickForm(name, reader);
		formCache.put(name, result);
		return result;
	}

	/**
	 * Returns a cached QuickForm object for a specified QuickForm template.
	 * Use this method to get a specific QuickForm as opposed to the default
	 * QuickForm. If a cached form is found, that form is returned. If a cached
	 * form cannot be found for the specified name, the QuickForm is read from
	 * the file path or URL specified. If no path is specified, a default
	 * QuickForm will be returned.
	 *
	 * @param name The unique name used to identify a QuickForm template.
	 * @param path The path to the file or URL to read the QuickForm template from.
	 * @return A QuickForm object for the specified name. The QuickForm object returned in this case
	 * is a cached instance of the QuickForm object.
	 */
	public static QuickForm getQuickForm(String name, String path) throws Exception
	{
		// Lookups ignore case, and a null name throws NullPointerException. The path is not part
		// of the key, so a cached name ignores any new path.
		name = name.toLowerCase();  // Normalize all QuickForm names to be lowercase.
		QuickForm result = (QuickForm)formCache.get(name);
		if (result != null)
			return result;

		// An uncached name with no path gets the default form without caching that name, so a
		// later call with a path still loads the file.
		if (path != null && path.trim().length() > 0)  // If a path is specified, retrieve the form from the specified file/URL.
		{
			String form = null;
			Reader reader = null;
			if (path.toLowerCase().indexOf("http://") > -1)  // The path is an http url
			{
				// Initialize URL class
				URL formUrl = new URL(path.trim());

				// Open the form URL and set up the form for reading
				reader = new InputStreamReader(formUrl.openStream());
			}
			else 
			{
				reader = new FileReader(path);
			}

			// Parsing happens outside any lock, so concurrent misses on one name may each parse;
			// the last put wins.
			result = new QuickForm(name, reader);
			formCache.put(name, result);
			return result;
		}
		else  // Form not cached and no path is specified to look it up. Return the default QuickForm.
		{
			return getDefaultQuickForm();
		}
	}

	/**
	 * Creates a new instance of a QuickForm object by parsing the given template.
	 *
	 * @param name The name of the QuickForm being constructed.
	 * @param formFile The reader class used to read the QuickForm template to parse.
	 */
	public QuickForm(String name, Reader formFile) throws Exception
	{
		char[] buffer = new char[500];    // Input buffer for reading HTML
		Vector tempList = new Vector();
		StringBuffer param = new StringBuffer();

		// Reads the template in chunks of up to 500 chars. An empty reader returns -1, skips the
		// loop and leaves a single empty HTMLSTRING operation.
		int charsRead = formFile.read(buffer);
		// The parser alternates between two modes. It looks for "{{" while collecting HTML, then
		// for "}}" while collecting a command name. A lone brace of the current kind stays in the
		// text.
		char searchChar = '{';
		int pos = 0;
		int startpos = 0;
		boolean bTokenStarted = false;

		while (charsRead > 0)
		{
			// Text from startpos up to pos goes into param before the buffer is refilled, because
			// the next read overwrites it.
			if (pos >= charsRead)  // At the end of the current buffer, read in more data
			{
				// Guards pos <= charsRead; pos advances by one per pass and is checked each pass.
				if (pos > charsRead)
					throw new Exception("QuickForm logic error");

				// A first brace in the last slot is held back and bTokenStarted stays set, so a
				// pair split across two reads is still found. Example: a chunk ending "ab{" with
				// startpos 0 and pos 3 appends only "ab".
				if (bTokenStarted)
					param.append(buffer, startpos, pos - startpos - 1);
				else
					param.append(buffer, startpos, pos - startpos);
				charsRead = formFile.read(buffer);
				pos = 0;
				startpos = 0;
				continue;
			}

			if (buffer[pos] != searchChar)  // Not found a token character
			{
				// A single token character not followed by a second one does not start a token
				if (bTokenStarted)
				{
					// A brace held back from the end of the previous chunk goes back into the text.
					if (pos == 0)
						param.append(searchChar);
					bTokenStarted = false;
				}
				pos++;
				continue;
			}

			// Found a token character. Check if this is the first in the token string
			if (!bTokenStarted)
			{
				bTokenStarted = true;
				pos++;
				continue;
			}
			else   // Have found a 2nd token character. Complete the token since it is a valid token.
			{
				// Have completed token. Add the preceding string to the output buffer
				if (pos > startpos + 1)
					param.append(buffer, startpos, pos - startpos - 1);
				bTokenStarted = false;
				pos++;
				startpos = pos;   // While terminating previous token, look to start a new token

				if (searchChar == '{')   // Check if next time in form to look for commands
				{
					/// Look for WorkItemHeader operation in the HTML string.
					/// This code looks for the work item header string. If the header string
					/// is found, it add the corresponding WorkItemHeader operation to the operation list.
					String origString = param.toString();
					// A segment ending at "{{" that holds the exact header and menu markup from
					// the static block is split into the HTML before it, a WORKITEMHEADER
					// operation and the HTML after it. Only the first match is replaced, and text
					// after the last macro is not checked.
					String headerStr = header.toString();
					String menuStr = menu.toString();
					int subIndex = origString.indexOf(headerStr + menuStr);
					if (subIndex >= 0)
					{
						tempList.add(new QuickFormOperation(QuickFormOperation.HTMLSTRING, origString.substring(0, subIndex)));
						tempList.add(new QuickFormOperation(QuickFormOperation.WORKITEMHEADER, ""));
						// Example: in a 1000-char segment where markup of combined length 600
						// starts at 50, the pieces are chars 0-49 and 650 to the end.
						tempList.add(new QuickFormOperation(QuickFormOperation.HTMLSTRING, origString.substring(subIndex + (headerStr.length() + menuStr.length()))));
					}
					else
					{
						// Header string not found.
						tempList.add(new QuickFormOperation(QuickFormOperation.HTMLSTRING, param.toString()));
					}

					/// Toggle find mode to search for commands embedded in form
					searchChar = '}';
				}
				else   // In middle of a command, so add the new command to the operation list.
				{
					tempList.add(parseCommand(param.toString()));
					searchChar = '{';
				}
				param = new StringBuffer();   // Reset parsing buffer for next operation.
				continue;
			}
		}

		/// All the input form has been processed. Add any leftover data as HTMLSTRING and assemble the compiled form operation list.
		if (bTokenStarted)
			param.append(searchChar);
		tempList.add(new QuickFormOperation(QuickFormOperation.HTMLSTRING, param.toString()));

		int numFound = tempList.size();
		opList = new QuickFormOperation[numFound];
		for (int i = 0; i < numFound; i++)
			opList[i] = (QuickFormOperation)tempList.elementAt(i);
	}

	/**
	 * Parses an individual comamnd found in the macros in a QuickForm template.
	 * The command is case-sensitive. All commands found are assumed to be QuickForm
	 * macros. If the command is not valid, it is assumed to be an HTML string.
	 *
	 * @param command The command string found in the macro {{...}}
	 */
	private static QuickFormOperation parseCommand(String command)
	{
		// An empty command, as from "{{}}", makes charAt throw StringIndexOutOfBoundsException.
		char startChar = command.charAt(0);

		// Names are matched case-sensitively. The first character only narrows which name to
		// compare.
		switch (startChar)
		{
			case 'P':
				if (command.indexOf("ProcessPanel") == 0)
				{
					QuickFormOperation op;
					// "ProcessPanel" is 12 chars, so 13 also skips one separator: "ProcessPanel
					// main" gives "main". The length check lets the bare name pass with an empty
					// parameter.
					if (command.length() > 13)
						op = new QuickFormOperation(QuickFormOperation.PROCESSPANEL, command.substring(13));
					else
						op = new QuickFormOperation(QuickFormOperation.PROCESSPANEL, "");
					return op;
				}
				break;

			case 'A':
				if (command.equals("AttachmentPanel"))
					return new QuickFormOperation(QuickFormOperation.ATTACHMENTPANEL, "");
				break;

			case 'D':
				if (command.equals("DefaultUDAs"))
					return new QuickFormOperation(QuickFormOperation.DEFAULTUDAS, "");
				break;

			case 'F':
				// The parameter starts after "Field" (5 chars) and one separator, so "Field
				// amount" gives "amount". A bare "Field" makes substring throw.
				if (command.indexOf("Field") == 0)
					return new QuickFormOperation(QuickFormOperation.FIELD, command.substring(6));
				break;

			case 'I':
				// "Input" is 5 chars plus a separator, so the parameter starts at 6.
				if (command.indexOf("Input") == 0)
					return new QuickFormOperation(QuickFormOperation.INPUT, command.substring(6));
				break;

			case 'H':
				// "Hidden" is 6 chars plus a separator, so the parameter starts at 7.
				if (command.indexOf("Hidden") == 0)
					return new QuickFormOperation(QuickFormOperation.HIDDEN, command.substring(7));
				break;

			case 'W':
				if (command.equals("WorkItemHeader"))
					return new QuickFormOperation(QuickFormOperation.WORKITEMHEADER, "");
				break;
		}

		/// The operation was not valid.
		/// This could be someone formatting plain text within a quick form that has
		/// {{ }} characters in the text. In this case, just output the string as
		/// HTML string. To do this, reconstruct the raw HTML string that was found.
		StringBuffer wrapped = new StringBuffer("{{");
		// Rewrapping keeps unknown "{{...}}" text in the output exactly as written.
		wrapped.append(command);
		wrapped.append("}}");
		return new QuickFormOperation(QuickFormOperation.HTMLSTRING, wrapped.toString());
	}

	/**
	 * Translates a string value into its url encoded form.
	 * This method is used to translate a string into a url encoded form for
	 * transmission over HTTP. Letters, digits and underscores are copied as is;
	 * all other characters are converted to a % followed by the character code
	 * in hexadecimal.
	 *
	 * @param varDest The string buffer for the converted url encoding.
	 * @param source The string to be examined and converted to url encoding.
	 */
	public static void urlEncode(StringBuffer varDest, String source)
	{
		// Output is appended to varDest rather than replacing its content.
		for (int i = 0; i < source.length(); i++)
		{
			char ch = source.charAt(i);
			if ((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch == '_'))
				varDest.append(ch);   // Character is safe for urls
			else
			{
				varDest.append('%');
				// Hex digits are lowercase and padded to two: a space gives "%20" and a tab "%09".
				// A char above 0xFF yields more than two digits.
				if (ch < 16)
					varDest.append('0');
				varDest.append(Integer.toString(ch, 16));
			}
		}
	}

	/**
	 * Utility method used to quickly generate a default QuickForm.
	 * This method is used to generate a default QuickForm template given the form name
	 * and the udas expected on the form.
	 *
	 * @param formTitle The screen label to use for the form.
	 * @param udaNames The list of udas that exist for all states.
	 * @param out The output writer to write the form table text to.
	 */
	public static void generateQuickForm(String formTitle, String[] udaNames, Writer out) throws Exception
	{
		// A null formTitle is written as the text "null" by encodeHtml.
		out.write("<html>" + newLine);
		out.write( "<head>"  + newLine );
		out.write( "<title>" );
		out.write( encodeHtml(formTitle) ) ;
		out.write( "</title>"  + newLine );
		out.write( "<LINK rel=\"stylesheet\" href=\"styles/iflow.css\" type=\"text/css\">" + newLine);
		out.write( "</head>"  + newLine );
		out.write( "<body class=\"bodyClass\" onload=\"resetWorkTimer()\" onunload=\"stopWorkTimer()\">" + newLine);
		out.write("{{WorkItemHeader}}"  + newLine ) ;
		out.write("<form name=\"wiForm\" method=\"post\" action=\"WorkItemAction.jsp\">"  + newLine);
		out.write("{{ProcessPanel}}"  + newLine);
		out.write("<table width=\"650\" class=\"tableClass\" border=\"0\" cellspacing=\"0\" align=\"center\">"  + newLine);
		out.write("<tr class=\"oddrow\">"  + newLine);
		out.write("<td colspan=\"2\"></td>"  + newLine);
		out.write("</tr>"  + newLine);

		for (int i = 0; i < udaNames.length; i++)
		{
			out.write("<tr class=\"oddrow\">"  + newLine);
			out.write("	<td class=\"prompt\">");
			// The prompt is HTML-encoded, but the name inside the {{Input }} macro is written
			// unchanged.
			out.write(encodeHtml(udaNames[i]));
			out.write("</td>"  + newLine);

			out.write("	<td>{{Input ");
			out.write(udaNames[i]);
			out.write("}}</td></tr>"  + newLine);
		}

		out.write("<tr class=\"oddrow\">"  + newLine);
		out.write("<td colspan=\"2\"></td>"  + newLine);
		out.write("</tr>"  + newLine);
		out.write("</table>"  + newLine);
		out.write("{{AttachmentPanel}}"  + newLine);
		out.write("</form>"  + newLine);
		out.write("</body>"  + newLine);
		out.write("</html>"  + newLine);
	}

	/**
	 * Utility method used to quickly generate a default simple quick form.
	 * This method is used to generate a default QuickForm template given the form name
	 * and the udas expected on the form. The supported UDA input field types are
	 * Text Field, Text Area, Read Only, Hidden Field, Password, Combo Box and List Box.
	 * Each entry of the udas parameter holds the enabled flag, the uda name, the field
	 * type and, for combo and list boxes, the list properties.
	 *
	 * @param formTitle The screen label to use for the form.
	 * @param udas The list of input udas that exist for all states.
	 * @param out The output writer to write the form table text to.
	 */
	public static void generateQuickForm(String formTitle, Object[][] udas, Writer out) throws Exception
	{
		out.write("<html>" + newLine);
		out.write( "<head>"  + newLine );
		out.write( "<title>" );
		out.write( encodeHtml(formTitle) ) ;
		out.write( "</title>"  + newLine );
		out.write( "<LINK rel=\"stylesheet\" href=\"styles/iflow.css\" type=\"text/css\">" + newLine);
		out.write( "</head>"  + newLine );
		out.write( "<body class=\"bodyClass\" onload=\"resetWorkTimer()\" onunload=\"stopWorkTimer()\">" + newLine);
		out.write("{{WorkItemHeader}}"  + newLine ) ;
		out.write("<form name=\"wiForm\" method=\"post\" action=\"WorkItemAction.jsp\">"  + newLine);
		out.write("{{ProcessPanel}}"  + newLine);
		out.write("<table width=\"650\" class=\"tableClass\" border=\"0\" cellspacing=\"0\" align=\"center\">"  + newLine);
		out.write("<tr class=\"oddrow\">"  + newLine);
		out.write("<td colspan=\"2\"></td>"  + newLine);
		out.write("</tr>"  + newLine);

		// Each row holds [0] a Boolean enabled flag, [1] the name, [3] the field type and [4] the
		// list properties for combo and list boxes; index 2 is not read. A wrong element type
		// throws ClassCastException.
		for (int i = 0; i < udas.length; i++)
		{
			// Check if UDA is a enabled input uda.
			if (((Boolean)udas[i][0]).booleanValue())
			{
				String line = "";
				String name = (String)udas[i][1];
				String type = (String)udas[i][3];

				if (type.equalsIgnoreCase("Combo Box"))
				{
					// generate a combo box control on the form
					String listProps = ((String)udas[i][4]);
					line = generateFormComboBoxHTML(name, listProps, -1);
				}
				else if (type.equalsIgnoreCase("List Box"))
				{
					// generate a list box control on the form
					String listProps = ((String)udas[i][4]);
					// 4 visible rows makes a list box; the combo box passes -1 so SIZE is omitted.
					line = generateFormComboBoxHTML(name, listProps, 4);
				}
				else
				{
					// generate a simple uda input control on the form
					line = generateFormElementHTML(name, type);
				}

				out.write(line);
			}
		}

		out.write("<tr class=\"oddrow\">"  + newLine);
		out.write("<td colspan=\"2\"></td>"  + newLine);
		out.write("</tr>"  + newLine);
		out.write("</table>"  + newLine);
		out.write("{{AttachmentPanel}}"  + newLine);
		out.write("</form>"  + newLine);
		out.write("</body>"  + newLine);
		out.write("</html>"  + newLine);
	}

	/**
	 * Method used to build a simple uda input field for the quick form.
	 * Unknown field types produce no output.
	 *
	 * @param screenName The name of the field to name for display on the screen.
	 * @param type The type of input field generated for the uda.
	 */
	private static String generateFormElementHTML(String screenName, String type)
	{
		StringBuffer html = new StringBuffer(512);
		// The sanitized name goes into the macro and the uda_ field name. The raw screen name
		// appears only in the encoded prompt.
		String name = UdaNameSanitizer.getSanitizedString(screenName);

		String lineStart = "<TR class=\"oddrow\">" + newLine + "	<td class=\"prompt\"><b>" + encodeHtml(screenName) + "</b></td>" +
			newLine + "	<td>";
		String lineEnd = "</td></tr>" + newLine;

		// Type matching ignores case.
		if (type.equalsIgnoreCase("Text Field"))
		{
			html.append(lineStart);
			html.append("{{Input " + name + "}}");
			html.append(lineEnd);
		}
		else if (type.equalsIgnoreCase("Text Area"))
		{
			html.append(lineStart);
			html.append("<TEXTAREA NAME=\"uda_" + name + "\" COLS=\"22\" ROWS=\"2\" >{{Field " + name + "}}</TEXTAREA>");
			html.append(lineEnd);
		}
		else if (type.equalsIgnoreCase("Read Only"))
		{
			html.append(lineStart);
			html.append("<INPUT TYPE=\"TEXT\" NAME=\"uda_" + name + "\" SIZE=\"25\" READONLY  value=\"{{Field " + name + "}}\" >");
			html.append(lineEnd);
		}
		else if (type.equalsIgnoreCase("Hidden Field"))
		{
			// Hidden fields get no row wrapper, so they add no visible table row.
			html.append("<INPUT TYPE=\"HIDDEN\" NAME=\"uda_" + name + "\" SIZE=\"25\"  value=\"{{Field " + name + "}}\" >");
		}
		else if (type.equalsIgnoreCase("Password"))
		{
			html.append(lineStart);
			html.append("<INPUT TYPE=\"PASSWORD\" NAME=\"uda_" + name + "\" SIZE=\"25\"  value=\"{{Field " + name + "}}\" >");
			html.append(lineEnd);
		}
		return html.toString();
	}

	/**
	 * Method used to build a combo box or list box whose options are filled in by script.
	 * This method should not be called for other types of input udas.
	 * The format of the list properties is found below.
	 *
	 * =PDA01
	 *		-- sets the listbox to the comma separated values of an existing uda.
	 * item1,item2,item3,...
	 *		-- sets a hardcoded list of items for a list box.
	 *
	 * @param screenName The name of the field to name for display on the screen.
	 * @param listProps The list properties describing the items of the box.
	 * @param size The number of visible rows, or a value of 0 or less for a combo box.
	 */
	private static String generateFormComboBoxHTML(String screenName, String listProps, int size)
	{
		StringBuffer html = new StringBuffer(512);
		String name = UdaNameSanitizer.getSanitizedString(screenName);

		String lineStart = "<TR class=\"oddrow\">" + newLine + "	<td class=\"prompt\"><b>" + encodeHtml(screenName) + "</b></td>" +
			newLine + "	<td>";
		String lineEnd = "</td></tr>" + newLine;

		// Generate default html for combo box
		html.append(lineStart);
		html.append("<SELECT ");
		// A size of 0 or less omits SIZE, leaving a drop-down select.
		if (size > 0)
			html.append("SIZE=\"" + size + "\" ");
		html.append( " NAME=\"uda_" + name + "\"  value=\"{{Field " + name + "}}\" >");
		html.append("</SELECT>" + lineEnd);

		// Generate js code to initialize combo box dynamically
		html.append("<script language=\"javascript\">" + newLine);
		html.append("selBox = getElement(\"uda_" + name + "\");" + newLine);

		// "=name" takes the items from another UDA's value through a Field macro filled in at
		// render time. Any other text is a literal comma-separated list, split in the browser.
		if (listProps.trim().startsWith("="))
		{
			String listUdaName = listProps.substring(1, listProps.length());
			html.append("var vals = \"{{Field " + listUdaName + "}}\".split(\",\");" + newLine);
		}
		else
			html.append("var vals = \"" + encodeJsString(listProps) + "\".split(\",\");" + newLine);
		html.append("createList(selBox,vals);" + newLine);
		// Selects the option matching this UDA's current value after the list is built.
		html.append("selBox.value=\"{{Field " + name + "}}\"" + newLine);
		html.append("</script>" + newLine);
		return html.toString();
	}

	/**
	 * Encodes a string so that it appears as plain text in html.
	 *
	 * @param source The string to encode.
	 * @return The encoded string.
	 */
	private static String encodeHtml(String source)
	{
		// Null gives the text "null", the same as writeHtml.
		if (source == null)
			return "null";
		StringBuffer result = new StringBuffer(source.length() + 16);
		for (int i = 0; i < source.length(); i++)
		{
			char ch = source.charAt(i);
			switch (ch)
			{
				case '&': result.append("&amp;"); break;
				case '<': result.append("&lt;"); break;
				case '>': result.append("&gt;"); break;
				case '"': result.append("&quot;"); break;
				case '\'': result.append("&#39;"); break;
				default: result.append(ch);
			}
		}
		return result.toString();
	}

	/**
	 * Encodes a string for use inside a quoted javascript string literal.
	 *
	 * @param source The string to encode.
	 * @return The encoded string.
	 */
	private static String encodeJsString(String source)
	{
		StringBuffer result = new StringBuffer(source.length() + 16);
		for (int i = 0; i < source.length(); i++)
		{
			char ch = source.charAt(i);
			if (ch < ' ' || ch == '\\' || ch == '"' || ch == '\'' || ch == '<' || ch == '>' || ch == '&')
			{
				String hex = Integer.toHexString(ch);
				result.append("\\u");
				for (int j = hex.length(); j < 4; j++)
					result.append('0');
				result.append(hex);
			}
			else
				result.append(ch);
		}
		return result.toString();
	}

	/**
	 * Translates an html string into it's encoded form for the browser.
	 * This method is used to protect user data from script injection attacks
	 * and to ensure that any html that a user tries to display appears as plain
	 * text.
	 *
	 * @param out The writer to write the converted html to.
	 * @param source The string to convert to web-safe form.
	 */
	public static void writeHtml(Writer out, String source) throws Exception
	{
		if (source == null)
		{
			out.write("null");
			return;
		}

		int len = source.length();
		int startPos = 0;
		for (int i = 0; i < len; i++)
		{
			char ch = source.charAt(i);
			// The range '"' to '>' (0x22-0x3E) covers all four translated chars, so most chars
			// skip the switch. Others in the range, such as the apostrophe, pass through
			// unchanged.
			if (ch >= '"' && ch <= '>')
			{
				String trans = null;
				switch (ch)
				{
					case '"':
						trans = "&quot;";
						break;

					case '&':
						trans = "&amp;";
						break;

					case '<':
						trans = "&lt;";
						break;

					case '>':
						trans = "&gt;";
						break;
				}
				if (trans != null)
				{
					// Unchanged runs between translated chars go out in one write.
					if (i > startPos)
						out.write(source, startPos, i - startPos);
					out.write(trans);
					startPos = i + 1;
				}
			}
		}
		if (len > startPos)
			out.write(source, startPos, len - startPos);
	}

	/**
	 * Translates a string to html and adds line breaks at end of lines.
	 * This method is used to convert a string to be displayed in a text area.
	 * The string is converted to html so it can be displayed as plain text
	 * and also converted to preserve line break formatting from the original string.
	 * 
	 * @param out The writer to write the converted html to.
	 * @param source The original source text to convert to html.
	 */
	public static void writeHtmlWithLineBreaks(Writer out, String source) throws Exception
	{
		if (source == null)
		{
			out.write("null");
			return;
		}

		int len = source.length();
		int startPos = 0;
		for (int i = 0; i < len; i++)
		{
			char ch = source.charAt(i);
			// The wider test also admits '\n'. '\r' is not translated, so "\r\n" yields "\r<br/>"
			// followed by newLine.
			if (ch <= '>')
			{
				String trans = null;
				switch (ch)
				{
					case '\n':
						trans = "<br/>" + newLine;
						break;

					case '"':
						trans = "&quot;";
						break;

					case '&':
						trans = "&amp;";
						break;

					case '<':
						trans = "&lt;";
						break;

					case '>':
						trans = "&gt;";
						break;
				}
				if (trans != null)
				{
					if (i > startPos)
						out.write(source, startPos, i - startPos);
					out.write(trans);
					startPos = i + 1;
				}
			}
		}
		if (len > startPos)
			out.write(source, startPos, len - startPos);
	}

	/**
	 * Removes all cached forms so that forms will need to be reparsed.
	 */
	public static void flush() throws Exception
	{
		// Forms already handed out stay usable; only later lookups reparse.
		formCache.clear();
	}
}
