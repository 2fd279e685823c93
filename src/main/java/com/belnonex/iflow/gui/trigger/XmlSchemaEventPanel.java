/*
 * Swing panel for a trigger tab where the user enters an HTTP address of an XML Schema and
 * retrieves it, either by pressing Retrieve or when a saved hint document is loaded. The fetched
 * stream goes to an XmlSchemaEventBrowser, and a status label shows a success or failure icon with
 * text. createHintXml writes the entered address into a small fragment, and setTrigger reads such
 * a fragment back through loadFromHintXml, which fetches the schema again. buildUI must run first,
 * because setTrigger, clear and setEditable all touch the components it creates.
 */
package com.belnonex.iflow.gui.trigger;

import com.belnonex.iflow.common.DOMUtils;
import com.belnonex.iflow.common.XMLValidator;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.workflow.TriggerDef;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.w3c.dom.Document;

/**
 * <p>Description: The panel for setting up XML schema event triggers</p>
 */
class XmlSchemaEventPanel extends EventTypePanel implements ActionListener {
	/**
	 * Image paths are resolved with getResource against the FormTab class, so they are relative to
	 * that class's package.
	 */
	private static final String OPN_XSD_IMG = "images/openxsd.jpg"; //$NON-NLS-1$
	private static final String SUCCESS_IMG = "images/check.gif"; //$NON-NLS-1$
	private static final String FAILED_IMG = "images/redx.jpg"; //$NON-NLS-1$
	private static final String XSD_FILE_SUFFIX = "xsd";    //$NON-NLS-1$

	private MessageCatalog msgCat;
	private XmlSchemaEventBrowser myBrowser;
	private TriggerDef viewingTrg;
	private WFApp wfapp;

	/**
	 * Package-private; its component name "xsdUrl" is passed to fireEventChange after a successful
	 * load.
	 */
	JTextField xsdUrlTxtFld;
	private JLabel xsdLoadStatusLbl;
	/**
	 * Becomes true only after the stream has been handed to the browser; setTrigger and
	 * showXsdLoadFailed set it back to false.
	 */
	private boolean xsdLoaded=false;
	private ImageIcon successIcon;
	private ImageIcon failedIcon;
	private JButton fetchXsdBtn;

	/**
	 * Cached FormTab class, used to look up the image resources.
	 */
	static Class formTabClass;

	/**
	 * Constructs a panel that lets the user select a XML Schema to use in defining
	 * an event for a trigger.
	 * @param parentPanel the panel containing the trigger type selection
	 * @param name   the name by which this panel is identified within the parent panel
	 * @throws Exception if the panel cannot be created.
	 */
    public  XmlSchemaEventPanel(TriggerTabPanel parentPanel, String name)  throws Exception {
        super(parentPanel, name);
        wfapp = parentPanel.getWFApp();
        // The catalog keys are the English display strings themselves.
        msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings"); //$NON-NLS-1$
        setDisplayName(msgCat.getMsg("XML Schema"));  //$NON-NLS-1$
        myBrowser = new XmlSchemaEventBrowser();
        buildUI();

    }


	// creates the GUI
	private void buildUI() {

        setBorder(BorderFactory.createTitledBorder(msgCat.getMsg("XML Schema")));   //$NON-NLS-1$
        setLayout(new GridBagLayout());

		JLabel xsdUrlLbl = new JLabel(msgCat.getMsg("Enter URL to XML Schema then press Retrieve")); //$NON-NLS-1$
		add(xsdUrlLbl, new GridBagConstraints(0,0,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0,10,0,10),0,0));

		xsdUrlTxtFld = new JTextField();
		xsdUrlTxtFld.setName("xsdUrl"); //$NON-NLS-1$
		// Fixing preferred and minimum width at 80 stops GridBagLayout from shrinking the field to
		// nothing; the internal padding of 80 in its constraints then widens it further.
		Dimension d = new Dimension(80, xsdUrlTxtFld.getPreferredSize().height);
		xsdUrlTxtFld.setPreferredSize(d);
		xsdUrlTxtFld.setMinimumSize(d);
		// Any keystroke blanks the status text so an old result does not describe an edited
		// address; the icon and xsdLoaded are left as they were.
		xsdUrlTxtFld.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				xsdLoadStatusLbl.setText(""); //$NON-NLS-1$
			}
		});
		add(xsdUrlTxtFld, new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0,10,5,10),80,0));

        // Looked up lazily and kept in a static field shared by all instances; classForName turns
        // a missing class into NoClassDefFoundError.
        if (formTabClass == null) {
            formTabClass = classForName("com.belnonex.iflow.gui.planview.FormTab");    //$NON-NLS-1$
        }
        URL imgUrl = formTabClass.getResource(OPN_XSD_IMG);
        ImageIcon fldrIcon = null;
        // If the image resource is missing, the icon stays null and the button shows only its
        // text.
        if (imgUrl != null) {
            fldrIcon = new ImageIcon(imgUrl);
        }

		fetchXsdBtn = new JButton(msgCat.getMsg("Retrieve..."), fldrIcon); //$NON-NLS-1$
		fetchXsdBtn.setName("Retrieve"); //$NON-NLS-1$
		fetchXsdBtn.addActionListener(this);
		add(fetchXsdBtn, new GridBagConstraints(1,1,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0,0,0,5),0,0));

		xsdLoadStatusLbl = new JLabel();
		xsdLoadStatusLbl.setText(""); //$NON-NLS-1$
		add(xsdLoadStatusLbl, new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0,0,0,5),0,0));

        if (formTabClass == null) {
            formTabClass = classForName("com.belnonex.iflow.gui.planview.FormTab");    //$NON-NLS-1$
        }
        imgUrl = formTabClass.getResource(SUCCESS_IMG);
        if (imgUrl != null) {
            successIcon = new ImageIcon(imgUrl);
        }

        if (formTabClass == null) {
            formTabClass = classForName("com.belnonex.iflow.gui.planview.FormTab");    //$NON-NLS-1$
        }
        imgUrl = formTabClass.getResource(FAILED_IMG);
        if (imgUrl != null) {
            failedIcon = new ImageIcon(imgUrl);
        }

	}

	public void actionPerformed(ActionEvent evt) {
		// Only the Retrieve button is handled, so other sources registering this listener are
		// ignored.
		if (evt.getSource() == fetchXsdBtn) {
			changeSchemaForBrowser(xsdUrlTxtFld.getText());
		}
	}

	public EventBrowser getBrowser() {
		return myBrowser;
	}

   	/**
   	 * With a hint document that is not of type XmlSchema or has no SchemaUrl, the method returns
   	 * and leaves the field text as it was. Without a hint, the field is blanked. Exceptions from
   	 * reading the hint are logged and shown as dialog 21056.
   	 */
   	public void setTrigger(TriggerDef viewTrg, Document hintXmlDom) {
        xsdLoaded=false;
        xsdLoadStatusLbl.setText("");   //$NON-NLS-1$
		this.viewingTrg = viewTrg;
        try {
        	if ( hintXmlDom != null) {
        		if ( loadFromHintXml(hintXmlDom) == false) return;
        	} else {
        		xsdUrlTxtFld.setText(""); //$NON-NLS-1$
        	}
        } catch (Throwable t) {
            Log.println(0, "XmlSchemaEventPanel.setTrigger(): " + t);  //$NON-NLS-1$
            WindowUtil.errDlg(21056, t);
        }
    }

    String createHintXml()
    /* Creates a hint xml data to reposition data used upon reopening edit properties interface */
    {
        // The result has two sibling elements and no single root, so it can only be parsed once it
        // is embedded in an enclosing element; loadFromHintXml looks both names up under the
        // document element.
        StringBuffer sb = new StringBuffer("<EventType>XmlSchema</EventType>"); //$NON-NLS-1$
        sb.append("<SchemaUrl>").append(XMLValidator.checkString(xsdUrlTxtFld.getText())); //$NON-NLS-1$
        sb.append("</SchemaUrl>"); //$NON-NLS-1$
        return sb.toString();
    }

    private boolean loadFromHintXml(Document doc)    throws Exception
    {
    	String s;
        // The event type is compared case-insensitively, so "xmlschema" is also accepted.
        s = DOMUtils.textValueOf(doc.getDocumentElement(), "EventType", true); //$NON-NLS-1$
        if (s == null || !s.equalsIgnoreCase("XmlSchema")) //$NON-NLS-1$
        	return false;
        s = DOMUtils.textValueOf(doc.getDocumentElement(), "SchemaUrl", true); //$NON-NLS-1$
        if (s == null)
        	return false;
        xsdUrlTxtFld.setText(s);

		// Restoring a hint therefore makes a network request while setTrigger runs.
		changeSchemaForBrowser(xsdUrlTxtFld.getText());
        return true;
	}

	public void setTrigger(TriggerDef viewTrg) {
		setTrigger(viewTrg, null);
	}

	public void clear() {
		xsdUrlTxtFld.setText(""); //$NON-NLS-1$
		xsdLoadStatusLbl.setText(""); //$NON-NLS-1$
	}

	public void close() {
	}

	public void setEditable(boolean canEdit) {
		xsdUrlTxtFld.setEnabled(canEdit);
		fetchXsdBtn.setEnabled(canEdit);
	}

   	public void applyChanges() {
	}

  	public boolean validateChanges() {
		return true;
	}

   /**
    * This method sets up the XML Business Event datatype browser for
    * the specified XML Schema.
    */
	final void changeSchemaForBrowser(String url) {
		// A null or blank address returns at once and leaves the status label unchanged.
		if (url == null || url.trim().length() == 0) {
			return;
		}

		HttpURLConnection conn = null;
		try {
			URL xsdUrl = new URL(url);
			// The scheme must equal "http" exactly, so https and file addresses get dialog 21061
			// and the failed status.
			if ( ! xsdUrl.getProtocol().equals("http")) {	//$NON-NLS-1$
				WindowUtil.errDlg(21061, url);	// only the http protocol is accepted
				showXsdLoadFailed();
				return;
			}
			// The finally block restores the cursor and disconnects on every path after this
			// point, including the early returns.
			setBusyCursor(true);
			conn = (HttpURLConnection) xsdUrl.openConnection();
			// Reading the response code sends the request. For any status other than 200, the
			// dialog gets the code and message joined without a space, for example "404Not Found".
			if ( conn.getResponseCode() != HttpURLConnection.HTTP_OK ) {
				WindowUtil.errDlg(21062, Integer.toString(conn.getResponseCode())+conn.getResponseMessage());
				showXsdLoadFailed();
				return;
			}
			String mimetype = conn.getContentType();
			// A missing content type is accepted. Matching is by prefix, so "text/xml;
			// charset=UTF-8" passes and "application/xml" is rejected.
			if (mimetype!=null && ! mimetype.startsWith("text/xml") && ! mimetype.startsWith("text/plain") && !mimetype.startsWith("application/octet-stream")) {	//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				WindowUtil.errDlg(21063, mimetype);	// unsupported content type
				showXsdLoadFailed();
				return;
			}
			// The connection is disconnected in finally right after this block, so the browser
			// must read the stream within setXsd.
			Object o = conn.getInputStream();
			if (o instanceof InputStream) {
				myBrowser.setXsd((InputStream) o);
				fireEventChange(xsdUrlTxtFld.getName());
				xsdLoadStatusLbl.setIcon(successIcon);
				xsdLoadStatusLbl.setText(msgCat.getMsg("Schema loaded")); //$NON-NLS-1$
				xsdLoaded=true;
			} else {
				showXsdLoadFailed();
				return;
			}
		} catch (Throwable t) {
			Log.println(0, "XmlSchemaEventPanel.changeSchemaForBrowser(): " + t);  //$NON-NLS-1$
			Log.printStack(0, t);
 			WindowUtil.errDlg(21064, t);
			showXsdLoadFailed();
			return;
		} finally {
			setBusyCursor(false);
			if (conn!=null)
				conn.disconnect();
		}

	}

	/**
	 * Shared failure path: it sets the red icon and message and clears xsdLoaded.
	 */
	private void showXsdLoadFailed() {
		xsdLoadStatusLbl.setIcon(failedIcon);
		xsdLoadStatusLbl.setText(msgCat.getMsg("Unable to load schema")); //$NON-NLS-1$
        xsdLoaded=false;
	}
	/**
	 * The cursor is set on both this panel and the applet glass pane, and the glass pane is shown
	 * only while busy so the wait cursor appears over the whole applet.
	 */
	public final void setBusyCursor(boolean isBusy)
	{
		Component gp = wfapp.getApplet().getGlassPane();
		Cursor theCursor = isBusy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
		setCursor(theCursor) ;
		gp.setCursor(theCursor);
		gp.setVisible(isBusy);

	}
    /**
     * Wraps the checked ClassNotFoundException in an unchecked error so field initialization in
     * buildUI needs no try block.
     */
    static Class classForName(String className) {
    	try {
    		return Class.forName(className) ;
    	} catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
}
