/*
 * Edits an action's source UDA and a table that maps UDA names to XPath expressions. show() runs
 * setEnables, populateValues and buildUI in that order, then opens the modal dialog extu.
 * populateValues must run before buildUI because it sets EDIT_MODE, and buildUI checks EDIT_MODE
 * before adding a blank row. Adding or removing a row rebuilds the table as a new JTable, and
 * every version uses udaComboBox as its first-column editor. OK turns the table into UDANames XML
 * and stores it with the source UDA in the action's argument string, which populateValues parses
 * back on the next edit.
 */
package com.belnonex.iflow.gui.actioneditor;

import com.belnonex.iflow.apps.devclient.AppGui;
import com.belnonex.iflow.common.JSConversions;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.DataItemRef;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.InputSource;

/**
 * Dialog that edits an action reading a source UDA and a table of rows, each mapping a UDA name to
 * an XPath expression. It stores them as the argument string
 * "source","<UDANames>...</UDANames>",__IEC, both quoted as JavaScript strings.
 */
public class EvaluateXPathToUDA extends ActionEditorImpl implements ActionListener{

	// UI Controls

	private JTable jTable1=new JTable();
	/**
	 * Replaced by buildJTable on each rebuild, and all later reads go through this field, so
	 * settings made on an older instance do not carry over.
	 */
	private JTable mapUDATable=new JTable();
	private JLabel actionNameLabel=new JLabel();
	private JTextField actionTextField=new JTextField();
	private JLabel sourceUDAjLabel=new JLabel();
	private JComboBox udaSourceComboBox=new JComboBox();
	/**
	 * Cell editor for the UDA column of every table that buildJTable creates; populateUDA fills it
	 * once per show.
	 */
	private JComboBox udaComboBox=new JComboBox();
	private JLabel xpathLabel=new JLabel();
	private JButton addRowButton=new JButton();
	private JButton removeButton=new JButton();
	private JButton cancelButton=new JButton();
	private JButton okButton=new JButton();
	private JButton helpButton=new JButton();
	private JScrollPane jScrollPane1ForJTable=new JScrollPane();
	private JComboBox tempCombo=new JComboBox();
	/**
	 * Modal, so extu.show() in show blocks until OK or Cancel disposes it.
	 */
	JDialog extu=new JDialog();



    /**
     * Flags passed to reconstructJTable to choose between appending an empty row and deleting the
     * selected one.
     */
    private static int REMOVE_ROW=1;
    private static int ADD_ROW=0;

	public EvaluateXPathToUDA() {
	}

	public EvaluateXPathToUDA(String title) {
		this();
	}

	/**
	 * Places controls at fixed pixel bounds on a null layout and wires all five buttons to
	 * actionPerformed. For a new action (EDIT_MODE false) it builds a one-row empty table; in edit
	 * mode populateValues has already built and filled the table.
	 */
	private void buildUI() {

		extu.setSize(new Dimension(547,340));
		extu.setModal(true);
		extu.getContentPane().setLayout(null);
		extu.setTitle(msgCat.getMsg("Assign UDA from Xpath expression"));

		jScrollPane1ForJTable.setBounds(new Rectangle(25, 140, 425, 130));
		actionNameLabel.setText(msgCat.getMsg("Action Name:"));
		actionNameLabel.setBounds(new Rectangle(35, 20, 100, 20));
		actionTextField.setBounds(new Rectangle(110, 20, 200, 25));
		sourceUDAjLabel.setText(msgCat.getMsg("Source UDA:"));
		sourceUDAjLabel.setBounds(new Rectangle(35, 60, 75, 20));
		udaSourceComboBox.setBounds(new Rectangle(110, 60, 200, 25));
		xpathLabel.setText(msgCat.getMsg("Map UDA to XPath Expression:"));
		xpathLabel.setBounds(new Rectangle(30, 105, 160, 20));
		addRowButton.setText(msgCat.getMsg("Add"));
		addRowButton.setBounds(new Rectangle(455, 140, 75, 25));
		removeButton.setText(msgCat.getMsg("Remove"));
		removeButton.setBounds(new Rectangle(455, 175, 75, 30));
		cancelButton.setText(msgCat.getMsg("Cancel"));
		cancelButton.setBounds(new Rectangle(200, 280, 73, 27));
		okButton.setText(msgCat.getMsg("OK"));
		okButton.setBounds(new Rectangle(110, 280, 73, 27));
		helpButton.setText(msgCat.getMsg("Help"));
		helpButton.setBounds(new Rectangle(290, 280, 73, 27));

		extu.getContentPane().add(helpButton, null);
		extu.getContentPane().add(okButton, null);
		extu.getContentPane().add(cancelButton, null);
		extu.getContentPane().add(removeButton, null);
		extu.getContentPane().add(addRowButton, null);
		extu.getContentPane().add(xpathLabel, null);
		extu.getContentPane().add(udaSourceComboBox, null);
		extu.getContentPane().add(sourceUDAjLabel, null);
		extu.getContentPane().add(actionTextField, null);
		extu.getContentPane().add(actionNameLabel, null);
		extu.getContentPane().add(jScrollPane1ForJTable, null);


		okButton.addActionListener(this);
		helpButton.addActionListener(this);
		cancelButton.addActionListener(this);
		addRowButton.addActionListener(this);
		removeButton.addActionListener(this);

		if(!EDIT_MODE) {
		      Object[][] currentRow= new Object[1][2];
		      buildJTable(currentRow,udaComboBox);
		}

	    WindowUtil.center(extu);
		extu.setResizable(false);
	}

	public void actionPerformed(ActionEvent ae){
		ModelException me = null;

		Object source = ae.getSource();
		// OK refuses an empty action name and keeps the dialog open with focus on the field;
		// otherwise it saves and closes. The buttons are tested with separate ifs, but one event
		// has only one source.
		if (source == okButton) {
			if (actionTextField.getText().equals(null) || actionTextField.getText().equals("")) {
                me = new ModelException(21101);			// Empty dialog field error.
                WindowUtil.errDlg(me.getErrorCode(),msgCat.getMsg("Name"));
                actionTextField.requestFocus();
                return;
			}
			updateAction();
			extu.dispose();
		}
		if (source == cancelButton) {
			extu.dispose();
		}
		if (source == helpButton) {
            // Help needs the Toolbar applet; if that applet is not registered, the click does
            // nothing.
            AppGui ag = (AppGui)AppletList.getApplet("Toolbar");
            if (ag != null) {
				ag.showHelpSection("EvaluateXPathToUDA.html");
            }
		}
		if (source == addRowButton) {
			System.out.println("Add Button");
			reconstructJTable(ADD_ROW);
		}
		if(source == removeButton) {
			reconstructJTable(REMOVE_ROW);
		}
	}

	/**
	 * Any exception while preparing or showing the dialog is reported as error code 18119 with the
	 * exception's message.
	 */
	public void show() {
		try {
			setEnables();
			populateValues();
			buildUI();
			extu.show();
		} catch(Exception e) {
			ModelException me = null;
			me = new ModelException(18119);
			WindowUtil.errDlg(me.getErrorCode(),e.getMessage());
		}
	}

	/**
	 * Appends every data item name of the plan to both combo boxes and to tempCombo. With no plan
	 * or no data items, they stay empty. Items are added rather than replaced.
	 */
	public void populateUDA() {
		String[] udalist = new String [0];
		if (plan != null) {
			DataItemRef[] drefs = plan.getDataItemRefs();
			if (drefs != null) {
				udalist = new String [drefs.length];
				for (int i = 0; i < drefs.length; i++) {
					udalist[i] = drefs[i].getName();
					Log.println(1,"Populating UDANames:"+udalist[i]);
					udaComboBox.addItem(udalist[i]);
                    udaSourceComboBox.addItem(udalist[i]);
                    tempCombo.addItem(udalist[i]);
				}
			}
		}
	}

	/**
	 * Returns the type of the first data item whose name equals udaName, or null when there is no
	 * plan, no data items or no match. constructDataMappingXML concatenates the result, so a null
	 * is written as the text null in the type attribute.
	 */
	public String getUDAType(String udaName) {
		String[] udalist = new String [0];
		if (plan != null) {
			DataItemRef[] drefs = plan.getDataItemRefs();
			if (drefs != null) {
				udalist = new String [drefs.length];
				for (int i = 0; i < drefs.length; i++) {
					udalist[i] = drefs[i].getName();
					if(udalist[i].equals(udaName)){
						Log.println(1,"Populating UDANames:"+udalist[i]);
						return(drefs[i].getType());
					}
				}
				return(null);
			}
		}
		return(null);
	}

	/**
	 * Appends the plan's data item names to udaComboBox, selects data and returns that same combo
	 * box. setSelectedItem runs after each add, so the selection takes effect once an item equal
	 * to data is in the list.
	 */
	public JComboBox populateUDA(Object data) {
		String[] udalist = new String [0];
		if (plan != null) {
			DataItemRef[] drefs = plan.getDataItemRefs();
			if (drefs != null) {
				udalist = new String [drefs.length];
				for (int i = 0; i < drefs.length; i++) {
					udalist[i] = drefs[i].getName();
					Log.println(1,"Populating UDANames:"+udalist[i]);
					udaComboBox.addItem(udalist[i]);
					udaComboBox.setSelectedItem(data);
				}
			}
		}
		return udaComboBox;
	}

    private void buildJTable(Object[][]rows, JComboBox udaList) {
		String[] columnNames={"UDAName","XPath Expression"};

		// A new table is built from the rows array each time, and adding it to the viewport
		// replaces the previous view.
		mapUDATable=new JTable(rows,columnNames);
			TableColumn udaColumn = mapUDATable.getColumnModel().getColumn(0);
			// Column 0 is edited through the combo box, so UDA names come from the plan; column 1
			// uses the default text editor.
			udaColumn.setCellEditor(new DefaultCellEditor(udaList));
			udaColumn.setPreferredWidth(125);
			TableColumn xpathColumn=mapUDATable.getColumnModel().getColumn(1);
			xpathColumn.setPreferredWidth(300);


		jScrollPane1ForJTable.getViewport().add(mapUDATable,null);

	}

	/**
	 * Copies every cell into a new array one row longer or shorter, then rebuilds the table from
	 * it. Remove with no row selected returns at once. Example: removing selected row 1 of 3
	 * copies row 0 to 0, skips row 1 and moves row 2 to 1; adding to 3 rows copies them to rows
	 * 0-2 and leaves row 3 empty.
	 */
	private void reconstructJTable(int flag){
		  if(flag == REMOVE_ROW && mapUDATable.getSelectedRow() < 0)
			   return;
		  int rowCount= mapUDATable.getRowCount();
		  Object[][] updatedRow=null;
		  Object[][] currentRow = new Object[rowCount][2];
		  if( flag == ADD_ROW)
			   updatedRow= new Object[rowCount+1][2];
		  if(flag == REMOVE_ROW)
			   updatedRow = new Object[rowCount-1][2];
		   for(int i=0;i<rowCount;i++){
			   // The selected row is the one dropped from the copy.
			   if(flag == REMOVE_ROW && i == mapUDATable.getSelectedRow())
				   continue;

			   for(int j=0;j<2;j++){
				   Object obj = mapUDATable.getValueAt(i,j);
				   if( flag == ADD_ROW)
					   updatedRow[i][j]=obj;
				   if( flag == REMOVE_ROW){
				       System.out.println("Curr Value of i"+i);
				       // rows before the removed one keep their index, later ones move up
				       if(i== 0 || i < mapUDATable.getSelectedRow()){
				    	   updatedRow[i][j]=obj;
				       }
				       else
				    	  updatedRow[i-1][j]=obj;
				   }

			   }
		   }
		   buildJTable(updatedRow,udaComboBox);

   }


   /**
    * Writes one UDAName element per table row that has an XPath (rows without one are passed over),
    * with attributes name, type and value in that order.
    * The XPath text is escaped for XML. For example, row ("Amount", "/order/total") gives <UDAName
    * name="Amount" type="..." value="/order/total"/>.
    */
   private StringWriter constructDataMappingXML() {
	   // Commits a cell that is still being edited, so text typed just before pressing OK reaches
	   // the table model and the XML.
	   if (mapUDATable.isEditing())
		   mapUDATable.getCellEditor().stopCellEditing();
	   int rowCount=mapUDATable.getRowCount();
	   int columnCount=mapUDATable.getColumnCount();
       Object[][] data = new Object[rowCount][columnCount];
       StringWriter xml = new StringWriter();
       String udaName=null;
       String XPath=null;
       xml.write("<UDANames>");
	   for (int i = 0; i < rowCount; i++) {
		  udaName=null;
		  XPath=null;
		  for (int j = 0; j < columnCount; j++) {
	        	if(j==0)
	               data[i][j]=(String)(mapUDATable.getValueAt(i, j));
	        	if(j==1)
	               data[i][j]=(String)(mapUDATable.getValueAt(i, j));
	       }
		  udaName=(String)(data[i][0]);
		  XPath= (String) (data[i][1]);
		  if (XPath == null || XPath.trim().length() == 0) continue;
	      xml.write("<UDAName name=\""+udaName+"\""+" type="+"\""+getUDAType(udaName)+"\"" +" value="+ "\"" + escapeXml(XPath)+"\"" +"/>");
	    }
	   xml.write("</UDANames>");
	   return(xml);
	}

   /**
    * Replaces the ampersand first, so the entities added by the later replacements are not escaped
    * a second time; for example a<b&c becomes a&lt;b&amp;c.
    */
   static String escapeXml(String s) {
	   return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
   }


  /**
   * Set to true by populateValues when the action already has arguments. buildUI reads it, so
   * populateValues must run first.
   */
  private boolean EDIT_MODE=false;

  /**
   * Reads the string written by updateAction. The first token is the quoted source UDA name and
   * the second is the quoted mapping XML, running up to the last comma.
   */
  private void populateValues() {
	  Log.println(2,"AssignXMLToUDA: populateValues()");
	  // Fills the combo boxes before any table is built, so the UDA cell editor lists the plan's
	  // names.
	  populateUDA();
	  String inputValues=action.getArgumentsUDANames();
	  Log.println(0,"InputValues:"+inputValues+"  "+(inputValues == null ? 0 : inputValues.length()));

	  if(inputValues!=null && inputValues.length()>0) {
		  EDIT_MODE=true;
		  // Only the first comma-separated token is used. The XML is then cut out by index rather
		  // than by token, so commas inside the XML do not split it.
		  StringTokenizer str=new StringTokenizer(inputValues,",");
		  if(str.countTokens()>0){
			  String udaValue=str.nextToken();
			  Log.println(0,"populateValues- UDAValue:"+udaValue);

			  // Undoes the JavaScript quoting updateAction applied, so "Order" in quotes becomes Order.
			  udaSourceComboBox.setSelectedItem(JSConversions.unquote4JS(udaValue));
			  // Starts just past the first token and its comma, and ends at the last comma, the
			  // one before __IEC. For a first token 7 characters long at index 0, xmlStart is 8.
			  int xmlStart=inputValues.indexOf(udaValue)+udaValue.length()+1;
			  int xmlEnd=inputValues.lastIndexOf(',');
			  // Without a later comma, the rest of the string is taken.
			  String xmlTexta=xmlEnd>xmlStart ? inputValues.substring(xmlStart,xmlEnd) : inputValues.substring(xmlStart);
			  String xmlText=JSConversions.unquote4JS(xmlTexta);
 			  Log.println(0,"XMLText:"+xmlText);
			  Document doc = null;
			  // A mapping that does not parse leaves the table empty.
			  Map params=new Hashtable();

			  try{
				  doc = parse(xmlText);
				  Log.println(0,"Created Do Instance");
				  params=constructParams(doc,"//UDAName");
				  Log.println(0,"created Params");
			  }catch(Exception e){
		           Log.println(0,"Error during Populate Values: "+e.getMessage());
			  }

			  Set keys =params.keySet();
			  Iterator iter= keys.iterator();
			  // One row per distinct UDA name. Rows are filled in the Hashtable's iteration order,
			  // which need not match the order in which they were saved.
			  Object data[][]=new Object[params.size()][2];

			  buildJTable(data,udaComboBox);
			  int row=0;
			  while(iter.hasNext()){
				  String udaName=(String)iter.next();
				  String xPath=(String)params.get(udaName);
				  Log.println(0,"populateValues:"+udaName+"  "+xPath);
				  Log.println(0,"populateValues:2");
				  mapUDATable.setValueAt(udaName,row,0);
				  mapUDATable.setValueAt(xPath,row,1);

				  row++;
			  }
		  }

	  }

	  // Runs for both new and existing actions, after any table content has been loaded.
	  actionTextField.setText(action.getActionName());
  }

  public void setEnables() {
	  jScrollPane1ForJTable.setEnabled(true);
	  mapUDATable.setEnabled(true);
	  actionTextField.setEnabled(true);
	  udaSourceComboBox.setEnabled(true);
	}

  /**
   * Produces the exact format populateValues parses back. The source name and the XML are each
   * quoted as JavaScript strings, so the server can evaluate the list.
   */
  private void updateAction() {
	  // The description is always set to the fixed text EvaluateXPathToUDA, replacing whatever the
	  // action had.
	  String actionName = actionTextField.getText();
	  String actionDesc="EvaluateXPathToUDA";
	  String udaName = (String)udaSourceComboBox.getSelectedItem();
	  StringWriter xmlText = constructDataMappingXML();

	  Log.println(0,"In UpdateAction: EvaluateXPathToUDA is"+ udaName);
	  action.setActionName(actionName);
	  action.setActionDescription(actionDesc);
	  action.setArgumentsUDANames(JSConversions.quote4JS(udaName) + "," + JSConversions.quote4JS(xmlText.toString()) + ",__IEC");
  }

 /**
  * Maps each node matched by xPath to key = its first attribute and value = its third. With the
  * name, type and value attributes that constructDataMappingXML writes, these are the UDA name and
  * the XPath. A repeated UDA name keeps its last value. If getNodes returned null, the loop
  * throws, and populateValues catches the exception.
  */
 private static Map constructParams(Document doc, String xPath) {

			Log.println(0,"In constructParams");

		NodeIterator nl = getNodes(doc,xPath);

		Log.println(0,"In constructParams- created NI");

		Node node;
		Map params = new Hashtable();
		// process the child elements
		// The HashTable will hold the UDA Names as the key values

		while((node = nl.nextNode()) != null){
			NamedNodeMap attributes = node.getAttributes();
			String paramName = new String(xPath.substring(2));
			String paramValue = new String();
			attributes.getLength();
			Node attributeNode = attributes.item(0);
			paramName = attributeNode.getNodeValue();
			paramValue = attributes.item(2).getNodeValue();

			Log.println(0,"HTTPServiceAgent:constructParams - XPath:"+xPath+" ,paramName is "+paramName+" ,paramValue is  "+paramValue);

			params.put(paramName,paramValue);
		}

		return params;
	}

    /**
     * Returns the nodes that xpath matches in doc, or null after logging if the selection fails.
     */
    public static NodeIterator getNodes(Document doc,String xpath){
		NodeIterator nl = null;
		try{
		        nl = XPathAPI.selectNodeIterator(doc,xpath);

		}catch(Exception e){

			Log.println(0,"XMLAction.NodeIterator: "+e.getMessage());

		}
		return nl;
	}


	   /**
	    * Parses the string as namespace-aware XML. On any failure it logs the message and rethrows
	    * the same exception.
	    */
	   public static Document parse(String xmlString) throws Exception {

		Document doc = null;
		try {
			Log.println(0,"XMLAction:parse - Actual XMl Input: "+xmlString);
		    StringReader sr = new StringReader(xmlString);
		    InputSource in = new InputSource(sr);
		    DocumentBuilderFactory dfactory = DocumentBuilderFactory
				.newInstance();
		dfactory.setNamespaceAware(true);
		doc = dfactory.newDocumentBuilder().parse(in);

		return doc;

		} catch (Exception e) {
			Log.println(0, "XMLAction:parse:" + e.getMessage());
			throw e;
		}
	}



}
