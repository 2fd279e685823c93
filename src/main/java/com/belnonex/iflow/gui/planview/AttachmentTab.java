/*
 * Shows the process's attachments as a two-column table of title and path and lets the user add,
 * remove, view and edit them through the document repository. The Hashtable and the data array
 * hold the same title-to-path pairs: the table model reads the array directly, and every add or
 * delete builds a new array and then fires a table event. Changes set flags and stay local until
 * applyChanges writes the map back to the process. Browse and Create New both open a
 * DirectoryDialog on the repository; Create New also checks a local file in first.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.dmsview.DirectoryDialog;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.DMSException;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.AttachmentRef;
import com.belnonex.iflow.model.workflow.DMS;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.WFObjectFactory;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class AttachmentTab extends JPanel implements ActionListener, ListSelectionListener
{
	private MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
	final String[] names = {msgCat.getMsg("Attachment Title"),
							msgCat.getMsg("Attachment Path")};
	/**
	 * Rows of {title, path}, in table order. addRow and deleteRows replace the whole array rather
	 * than resizing it.
	 */
	Object[][] data = null;

	private JTable attachmentTable;
	private MyTableModel dataModel;
	private JScrollPane scrollPane;
	private ProcessInstance process;

	private JPanel centerPanel;
	private JPanel buttonPanel;

	private JLabel listLabel;
	private JButton browseButton;
	private JButton newButton;
	private JButton removeButton;
	private JButton viewButton;
	private JButton editButton;
    private ListSelectionModel lsm = null;

	/**
	 * Maps title to repository path. Titles are unique because existsAttachment rejects a
	 * duplicate before every put after construction.
	 */
	private Hashtable attachments;
	private JFrame parentFrame;
	private DMS dms;
	private DocRepository docRepos;

	private String selPath = null;
	private String selTitle = null;
	private File localFilePath = null;
	private File localFileDirectory = null;
	private String localFileName = null;
	private String absoluteFilePath = null;
	/**
	 * Static, so the count is shared by every instance and only ever grows.
	 */
	private static int attCount = 0;
	/**
	 * These three flags decide whether applyChanges writes anything. Once set, they are never
	 * cleared.
	 */
	boolean addAttachment = false;
	boolean removeAttachment = false;
	boolean modifyAttachment = false;

	public AttachmentTab(JFrame parent_frame,
		ProcessInstance _process,
		DocRepository _docRepos)
	{
		this.process = _process;
		this.docRepos = _docRepos;
		this.parentFrame = parent_frame;

		msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");

		this.setBounds(0, 0, 500, 350);

		this.setLayout(new BorderLayout(0, 15));

		centerPanel = new JPanel();
		centerPanel.setLayout(new BorderLayout());
		this.add("Center", centerPanel);

		listLabel = new JLabel(msgCat.getMsg("Current Attachments"));
		centerPanel.add("North", listLabel);

		JPanel added_panel = new JPanel();
		centerPanel.add("East", added_panel);


		// Seeds both the map and the table from the process. If the process holds two refs with
		// the same name, the map keeps only the last path, but the table shows both rows.
		attachments = new Hashtable();
		AttachmentRef[] currentAttachments = process.getAttachments();
		int count = currentAttachments.length;
		data = new Object[count][names.length];
		for (int i = 0; i < currentAttachments.length; i++)
		{
			AttachmentRef currAttachment = currentAttachments[i];
			data[i][0] = currentAttachments[i].getName();
			data[i][1] = currentAttachments[i].getPath();
			attachments.put(currentAttachments[i].getName(),
				currentAttachments[i].getPath());
		}
		dataModel = new MyTableModel(this);
		attachmentTable = new JTable(dataModel);
		// The selection listener drives the enabling of Remove, View and Edit. See valueChanged.
		lsm = attachmentTable.getSelectionModel();
		lsm.addListSelectionListener(this);
		lsm.clearSelection();
		attachmentTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		scrollPane = new JScrollPane(attachmentTable);
		centerPanel.add("Center", scrollPane);

		buttonPanel = new JPanel();
		// The grid has nine rows: two blank labels, five buttons, then two blank labels. This
		// keeps the buttons grouped in the middle of the column.
		buttonPanel.setLayout(new GridLayout(9, 1, 0, 5));
		this.add("East", buttonPanel);

		JLabel label_1 = new JLabel(" ");
		buttonPanel.add(label_1);

		JLabel label_2 = new JLabel(" ");
		buttonPanel.add(label_2);

		browseButton = new JButton(msgCat.getMsg("Browse..."));
		buttonPanel.add(browseButton);
		browseButton.addActionListener(this);

		newButton = new JButton(msgCat.getMsg("Create New..."));
		buttonPanel.add(newButton);
		newButton.addActionListener(this);

		removeButton = new JButton(msgCat.getMsg("Remove"));
		buttonPanel.add(removeButton);
		removeButton.addActionListener(this);
		removeButton.setEnabled(false);

		viewButton = new JButton(msgCat.getMsg("View..."));
		buttonPanel.add(viewButton);
		viewButton.addActionListener(this);
		viewButton.setEnabled(false);

		editButton = new JButton(msgCat.getMsg("Edit..."));
		buttonPanel.add(editButton);
		editButton.addActionListener(this);
		editButton.setEnabled(false);

		JLabel label_3 = new JLabel(" ");
		buttonPanel.add(label_3);
		JLabel label_4 = new JLabel(" ");
		buttonPanel.add(label_4);

		// Without a repository, dms stays null and every repository action is disabled. Remove
		// still works, because it only edits local state.
		if (_docRepos == null)
		{
			browseButton.setEnabled(false);
			newButton.setEnabled(false);
			viewButton.setEnabled(false);
			editButton.setEnabled(false);
		}
		else
		{
			dms = _docRepos.getDMS();
		}

		SymMouse aSymMouse = new SymMouse(this);
		this.addMouseListener(aSymMouse);
	}

	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		if (e.getSource() == browseButton)
		{
			browseAction();
		}
		else if (e.getSource() == removeButton)
		{
			removeAction();
		}
		else if (e.getSource() == newButton)
		{
			newAction();
		}
		else if (e.getSource() == viewButton)
		{
			viewAction();
		}
		else if (e.getSource() == editButton)
		{
			editAction();
		}
	}

	/**
	 * The array is always built from the map. It is passed to the process only if a flag shows
	 * that something changed. The map's enumeration order decides the order of the array, not the
	 * table order.
	 */
	public void applyChanges()
	{
		Enumeration keys = attachments.keys();
		int count = attachments.size();
		AttachmentRef[] attArray = new AttachmentRef[count];
		for (int i = 0; i < count; i++)
		{
			String name = (String)keys.nextElement();
			attArray[i] = WFObjectFactory.getAttachmentRef(name,
				(String)attachments.get(name));
		}

		if ((addAttachment) || (removeAttachment) || (modifyAttachment))
		{
			try
			{
				// Outside structural edit mode, the write is wrapped in its own
				// startEdit/commitEdit pair. Inside that mode, the attachments are set directly
				// and committing is left to whoever opened the edit.
				if (!process.isInStructuralEditMode())
				{
					process.startEdit();
					process.setAttachments(attArray);
					process.commitEdit();
				}
				else
				{
					process.setAttachments(attArray);
				}
			}
			catch (Exception e)
			{
				Log.println(0, "AttachmentTab.applyChanges: " + e);
				WindowUtil.errDlg(18314, e);
			}
		}
	}

	private void newAction()
	{
		int count = attachmentTable.getRowCount();

		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle(msgCat.getMsg("Select New Attachment"));
		fc.setLocation(getLocationOnScreen());
		// The dialog's return value is not checked. A cancelled chooser leaves no selected file,
		// so getName yields null and the method returns before any dialog opens.
		fc.showOpenDialog(parentFrame);
		localFileDirectory = fc.getCurrentDirectory();
		localFilePath = fc.getSelectedFile();
		localFileName = fc.getName(localFilePath);
		if (localFileName == null)
		{
			return;
		}

		Cursor old_cursor = getCursor();
		Cursor _cursor = Cursor.getPredefinedCursor(
			java.awt.Cursor.WAIT_CURSOR);
		setCursor(_cursor);
		DirectoryDialog directoryDialog = new DirectoryDialog(
			parentFrame,
			true,
			docRepos,
			null,
			"root");
		WindowUtil.center(directoryDialog);

		// Builds the default title. "report.pdf" has its last dot at index 6, so the title becomes
		// "report" plus the localized word. "notes" has no dot and keeps the first form. So does
		// ".cfg", because its dot is at index 0.
		String defaultTitle = localFileName + "' "
			+ msgCat.getMsg("Attachment");
		int type = localFileName.lastIndexOf(".");
		if (type > 0)
		{
			defaultTitle = localFileName.substring(0, type) + " "
				+ msgCat.getMsg("Attachment");
		}

		directoryDialog.setTargetFileName(localFileName, defaultTitle);
		directoryDialog.show();
		setCursor(old_cursor);

		selPath = directoryDialog.getSelectedPath();
		selTitle = directoryDialog.getSelectedTitle();
		// selPath and selTitle are stored in fields because checkInNew reads selPath from there.
		// The checks are ordered: first a duplicate title, then the check-in, then the local add.
		if (!directoryDialog.isCancelled())
		{
			int type2 = selPath.lastIndexOf(".");
			if (existsAttachment(selTitle, selPath))
			{
				return;
			}
			try
			{
				// If the check-in throws, nothing is added. If it returns false, the user has
				// already seen an error dialog.
				if (!checkInNew())
				{
					return;
				}
				addAttachment(selTitle, selPath);
			}
			catch (Exception e)
			{
				Log.println(0, "AttachmentTab.newAction: " + e);
				WindowUtil.errDlg(18215, e);
				return;
			}
		}
	}

	// Checks the local file into the repository, asking before an existing document is overwritten
	private boolean checkInNew() throws Exception
	{
		absoluteFilePath = localFilePath.getPath();
		try
		{
			this.docRepos.checkInNew(selPath, absoluteFilePath, false);
		}
		catch (ModelInternalException mie)
		{
			// Only code 14611 is handled here, and any other ModelInternalException goes up to
			// newAction. The DMSException branch below repeats the same prompt-and-retry logic for
			// the same code.
			if (mie.getErrorCode() != 14611)
			{
				throw mie;
			}
			int _reply = WindowUtil.showMsgDlg(parentFrame,
				ErrorMessage.getErrorString(18400),
				ErrorMessage.getErrorString(18214),
				4, 4);

			// A reply of 3 abandons the check-in. Any other reply retries with the last argument
			// true. An exception from that retry reaches newAction.
			if (_reply == 3)
			{
				Log.println(0, "AttachmentTab.checkInNew: " + mie);
				WindowUtil.errDlg(18215, mie);
				return false;
			}
			this.docRepos.checkInNew(selPath, absoluteFilePath, true);
		}
		catch (DMSException _e)
		{
			// 14610 aborts with a dialog. Other DMSException codes are rethrown to newAction.
			if (_e.getErrorCode() == 14610)
			{
				Log.println(0, "AttachmentTab.checkInNew: " + _e);
				WindowUtil.errDlg(18215, _e);
				return false;
			}
			else if (_e.getErrorCode() == 14611)
			{
				int _reply = WindowUtil.showMsgDlg(parentFrame,
					ErrorMessage.getErrorString(18400),
					ErrorMessage.getErrorString(18214),
					4, 4);
				if (_reply == 3)
				{
					Log.println(0, "AttachmentTab.checkInNew: " + _e);
					WindowUtil.errDlg(18215, _e);
					return false;
				}
				this.docRepos.checkInNew(selPath, absoluteFilePath, true);
			}
			else
			{
				throw _e;
			}
		}
		return true;
	}

	private String getSelectedName()
	{
		// This reads the title from the data array by the table's row index. That works because
		// the model shows the rows in array order with no sorter.
		int _row = this.attachmentTable.getSelectedRow();
		String att_name = (String)data[_row][0];
		return att_name;
	}

	private boolean isTypeRegistered(String pathname)
	{
		// Takes the text after the last dot as the type. "a/doc.txt" gives "txt", and a path with
		// no dot gives an empty type. A type that is not found and a lookup that throws both show
		// error 18436 and return false.
		int index = pathname.lastIndexOf(".");
		String ext = "";
		if (index != -1)
		{
			ext = pathname.substring(index + 1);
		}
		try
		{
			if (docRepos.hasType(ext))
			{
				return true;
			}
			Log.println(0, "AttachmentTab.isTypeRegistered: not found");
			WindowUtil.errDlg(18436, "not found");
		}
		catch (Exception e)
		{
			Log.println(0, "AttachmentTab.isTypeRegistered: " + e);
			WindowUtil.errDlg(18436, e);
		}
		return false;
	}

	private void editAction()
	{
		Log.println(2, "AttachmentTab.editAction()");
		if (attachmentTable.getSelectedRowCount() != 1)
		{
			return;
		}
		// The path comes from the map, looked up by the title of the selected row. Passing true to
		// viewDoc is the only difference from viewAction.
		String att_name = getSelectedName();
		String file_name = (String)attachments.get(att_name);
		boolean has_type = isTypeRegistered(file_name);
		// This is set before the type check, so applyChanges will write back even if the document
		// never opens.
		modifyAttachment = true;
		if (has_type)
		{
			try
			{
				docRepos.viewDoc(file_name, true);
			}
			catch (Exception _e)
			{
				Log.println(0, "AttachmentTab.viewDoc: " + _e);
				WindowUtil.errDlg(18428, _e);
				return;
			}
		}
	}

	private void viewAction()
	{
		Log.println(2, "AttachmentTab.viewAction()");
		if (attachmentTable.getSelectedRowCount() != 1)
		{
			return;
		}
		String att_name = getSelectedName();
		String file_name = (String)attachments.get(att_name);
		boolean has_type = isTypeRegistered(file_name);
		modifyAttachment = true;
		if (has_type)
		{
			try
			{
				docRepos.viewDoc(file_name, false);
			}
			catch (Exception _e)
			{
				Log.println(0, "AttachmentTab.viewDoc: " + _e);
				WindowUtil.errDlg(18428, _e);
				return;
			}
		}
	}

	/**
	 * Only the title is compared. The pathname argument does not affect the result.
	 */
	private boolean existsAttachment(String title, String pathname)
	{
		if (attachments.containsKey(title))
		{
			Log.println(0, "AttachmentTab.existsAttachment: " + title);
			WindowUtil.errDlg(18217, title);
			return true;
		}
		return false;
	}

	/**
	 * This checks for a duplicate again, so callers that already checked trigger the check twice.
	 * The map and the table row are updated together.
	 */
	private void addAttachment(String title, String pathname)
	{
		if (!existsAttachment(title, pathname))
		{
			attachments.put(title, pathname);
			this.addRow(title, pathname);
		}
	}

	private void removeAction()
	{
		Log.println(2, "AttachmentTab.removeAction()");
		// Selection mode is single, so this holds at most one index. After the delete no row is
		// selected, so the action buttons are switched off by hand.
		int[] selectedIndices = attachmentTable.getSelectedRows();
		if (selectedIndices.length == 0)
		{
			return;
		}
		deleteRows(selectedIndices);
		this.removeButton.setEnabled(false);
		this.viewButton.setEnabled(false);
		this.editButton.setEnabled(false);
	}

	private void browseAction()
	{
		int count = attachmentTable.getRowCount();

		Cursor old_cursor = getCursor();
		Cursor _cursor = Cursor.getPredefinedCursor(
			java.awt.Cursor.WAIT_CURSOR);
		setCursor(_cursor);
		DirectoryDialog directoryDialog1 = new DirectoryDialog(
			parentFrame,
			true,
			docRepos,
			null,
			"root");
		WindowUtil.center(directoryDialog1);
		// The default title is the DMS user name, the localized word, and the current row count
		// plus one. For user U with two rows, it gives "U Attachment 3".
		String defaultTitle = docRepos.getDMS().getUser() + " " + msgCat.getMsg(
			"Attachment") + " " + (data.length + 1);
		directoryDialog1.setTargetFileName(null, defaultTitle);
		directoryDialog1.show();
		setCursor(old_cursor);

		selPath = directoryDialog1.getSelectedPath();
		selTitle = directoryDialog1.getSelectedTitle();
		if (!directoryDialog1.isCancelled())
		{
			if (isValidAttachment(selPath))
			{
				addAttachment(selTitle, selPath);
			}
		}
	}

	// A path is valid if it lies below one of the DMS root folders and can be checked out
	private boolean isValidAttachment(String _path)
	{
		try
		{
			// Returns true on the first root whose name, ignoring case, is a proper prefix of the
			// path. A path equal to a root name is shorter than needed and fails. A trial checkout
			// followed by check-in proves the document exists. If it throws, the first dialog
			// shows. If no root matches, error 18417 shows.
			String[] roots = dms.getRootFolderNames();
			for (int i = 0; i < roots.length; i++)
			{
				if(_path.length() > roots[i].length()) {
					String root = _path.substring(0, roots[i].length());
					if(roots[i].equalsIgnoreCase(root)) {
						File chkExists = docRepos.checkOut(_path, false);
						docRepos.checkIn(chkExists.getAbsolutePath());
						return true;
					}
				}
			}
		}
		catch (Exception e)
		{
			Log.println(0, "AttachmentTab.isValidAttachment: " + e);
			WindowUtil.errDlg(18215, e);
			return false;
		}
		Log.println(0, "AttachmentTab.isValidAttachment: " + _path);
		WindowUtil.errDlg(18417, _path);
		return false;
	}

	private void deleteRows(int[] selectedIndices)
	{
		int new_size = data.length - selectedIndices.length;
		Object[][] new_data = new Object[new_size][this.names.length];
		// A single pass with i over the old rows, j over the selected indices and k over the new
		// rows. It assumes the indices are in ascending order. Example: three rows with {1}
		// selected gives new_size 2, and rows 0 and 2 move to positions 0 and 1.
		for (int i = 0, j = 0, k = 0; i < data.length; i++)
		{
			String sel_item = null;
			if (i != selectedIndices[j])
			{
				for (int m = 0; m < names.length; m++)
				{
					new_data[k][m] = data[i][m];
				}
				k++;
			}
			else
			{
				sel_item = (String)attachmentTable.getValueAt(i, 0);
				attachments.remove(sel_item);
				dataModel.fireTableRowsDeleted(i, i);
				// j stops at the last selected index, so rows after it still compare against that
				// index and are copied.
				if (j < selectedIndices.length - 1)
				{
					j++;
				}
			}
		}
		// The model reads this field, so the new array becomes visible only here.
		data = new_data;
		removeAttachment = true;
	}

	private void addRow(String new_title, String new_path)
	{
		// Copies every old row, then puts the new title and path in the last slot. It announces
		// only that last index to the table.
		attCount++;
		int new_size = data.length + 1;
		Object[][] new_data = new Object[new_size][this.names.length];
		for (int i = 0; i < data.length; i++)
		{
			for (int j = 0; j < names.length; j++)
			{
				new_data[i][j] = data[i][j];
			}
		}
		new_data[new_size - 1][0] = new_title;
		new_data[new_size - 1][1] = new_path;
		data = new Object[new_size][names.length];
		data = new_data;
		dataModel.fireTableRowsInserted(new_size - 1, new_size - 1);
		addAttachment = true;
	}

	/**
	 * A live view of the tab's arrays. It keeps no rows of its own, so the row count and cells
	 * always follow whichever data array the tab currently holds.
	 */
	static class MyTableModel extends AbstractTableModel
	{
		private final AttachmentTab tab;
		MyTableModel(AttachmentTab tab)
		{
			this.tab = tab;
		}

		public int getColumnCount()
		{
			return tab.names.length;
		}

		public int getRowCount()
		{
			return tab.data.length;
		}

		public Object getValueAt(int row, int col)
		{
			return tab.data[row][col];
		}

		public void setValueAt(int row, int col)
		{
		}

		public String getColumnName(int column)
		{
			return tab.names[column].toString();
		}

		public boolean isCellEditable(int row, int col)
		{
			return true;
		}
	}

	/**
	 * Passes mouse-entered events to the tab's own handler, but only when the tab itself is the
	 * source.
	 */
	static class SymMouse extends MouseAdapter
	{
		private final AttachmentTab tab;
		SymMouse(AttachmentTab tab)
		{
			this.tab = tab;
		}
		public void mouseEntered(MouseEvent event)
		{
			Object object = event.getSource();
			if (object == tab)
			{
				tab.AttachmentTab_mouseEntered(event);
			}
		}
	}

	void AttachmentTab_mouseEntered(MouseEvent event)
	{
	}

	public void valueChanged(ListSelectionEvent lse) {
		// Ignores intermediate events while a drag selection is in progress. The buttons change
		// once, when the selection settles: any selected row enables Remove, View and Edit, and an
		// empty selection disables them.
		if(lse.getValueIsAdjusting()) return;
	 	lsm = (ListSelectionModel)lse.getSource();
	    if(lsm.isSelectionEmpty()) {
	        removeButton.setEnabled(false);
	        viewButton.setEnabled(false);
            editButton.setEnabled(false);
	    } else {
        	removeButton.setEnabled(true);
	        viewButton.setEnabled(true);
            editButton.setEnabled(true);
    	}
	}
}
