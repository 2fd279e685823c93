/*
 * Lets the user pick a workflow plan as a template. The Browse button loads plans from the current
 * session into a three-column table of name, id and owner, and selecting a row shows that plan's
 * id in a read-only field. Loaded plans are kept in _plans in the same order as the table rows, so
 * getSelectedPlanId can map the selected row back to a plan. setSelectedPlanId clears the
 * selection and shows an id without loading any plans. Browse is disabled when there is no session
 * or the panel is not in edit mode.
 */
package com.belnonex.iflow.gui.timerview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.gui.util.PanelEx;
import com.belnonex.iflow.gui.util.Table;
import com.belnonex.iflow.gui.util.TableSelectionEvent;
import com.belnonex.iflow.gui.util.TableSelectionListener;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFObjectList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

  public class TemplatePanel extends PanelEx implements ActionListener, TableSelectionListener {


    // A X B = 570 X 72
    private final static int W0         = 10;   // Width, component insets
    /**
     * W1 is 420 and W2 is 120, so the button at X1 + W1 + W0 lands at x 440, beside the 420-wide
     * template field.
     */
    private final static int W1         = W0 + 400 + W0;   // Control widths
    private final static int W2         = W0 + 100 + W0;   // Label widths
    private final static int H0         = 10;   // Height, component spacing
    private final static int H1         = 24;   // Height, label
    private final static int H2         = 28;   // Height, template text box
    private final static int H3         = 28;   // Height, buttons
    private final static int X1         = W0;   // X, first component
    private final static int X2         = 440;  // X, button column
    private final static int Y1         = H0;
    private final static int Y2         = Y1 + H1;
    private final static int Y3         = 34;

    private JLabel _lblTemplate;
    private JTextField _txtTemplate;
    private JLabel _lblTemplateList;
    private JList _templateList;
    private JButton _btnBrowse;

    private Plan[] _plans;
    private WFApp _wfapp;
    private boolean _editMode;

    public TemplatePanel(WFApp wfapp, boolean editMode) {
      _wfapp = wfapp;
      _editMode = editMode;
      setLayout(null);
      setSize(570, 72);

      // - - - _lblTemplate
      _lblTemplate = new JLabel(msgCat.getMsg("TEMPLATE_KEY"));
      _lblTemplate.setBounds(X1, Y1, W1, H1);
      add(_lblTemplate);

      _txtTemplate = new JTextField();
      _txtTemplate.setBounds(X1, Y2, W1, H2);
      _txtTemplate.setEditable(false);
      add(_txtTemplate);

      // - - - _btnBrowse
      _btnBrowse = new JButton(msgCat.getMsg("GET_TEMPLATE_KEY"));
      _btnBrowse.addActionListener(this);
      _btnBrowse.setBounds(X1+W1+W0, Y2, W2, H3);
      add(_btnBrowse);
      if (wfapp.getWFSession() == null) {
        _btnBrowse.setEnabled(false);
      }

      // planTable and tableScrollPane are field initializers, which run before this constructor
      // body, so both already exist here. The table sits at y 90 and is 254 tall.
      tableScrollPane.setBounds(X1, 90, W1, 254);
      add(tableScrollPane);

      planTable.addSelectionListener(this);
      // The table shares this panel's selection model, which lets setSelectedPlanId clear the
      // table's selection through _listSelectionModel.
      planTable.setSelectionModel(_listSelectionModel);

      if (editMode == false) {
        _txtTemplate.setEnabled(false);
        _btnBrowse.setEnabled(false);
      }

    }

    public void actionPerformed(ActionEvent event) {
      Object source = event.getSource();
      if (source == _btnBrowse) {
        // On failure _plans becomes null while the table keeps its old rows, so getSelectedPlanId
        // returns -1 until a later load succeeds.
        _plans = retrievePlans();
        if (_plans != null) {
          populatePlanTable(_plans);
        }
      }
    }

    private Plan[] retrievePlans() {
      WFObjectList list = WFObjectFactory.getWFObjectList(_wfapp.getWFSession());

      try {
        list.openList(8);
      } catch (ModelException me) {
        Log.println(0, "TemplatePanel.retrievePlans: " + me);
        WindowUtil.errDlg(10428,me);
        return null;
      }   // try

      Object[] objects = list.getAllObjects();

      int size = objects.length;
      // The plans array matches objects in length and index, and an entry that is not a Plan stays
      // null at its position.
      Plan[] plans = new Plan[size];

      for (int i = 0; i < size; i++) {
        if (objects[i] instanceof Plan) {
          plans[i] = (Plan) objects[i];
        }   // if
      }   // for

      return plans;
    }

    /**
     * Populates table for plans
     */
    private void populatePlanTable(Plan[] plans) {
      // clear the table model, then add a row for each plan
       planTable.getRowCount();
       while (dataModel.getRowCount() > 0) {
         dataModel.removeRow(0);
       }   // while

       // data is replaced with plans.length rows of three columns and is also what
       // selectionChanged reads, so a row index points into both data and _plans.
       data = new Object[plans.length][names.length];
       for (int i = 0; i < plans.length; i++) {
         data[i][0] = plans[i].getName();
         data[i][1] = String.valueOf(plans[i].getId());
         try {
          data[i][2] = plans[i].getOwner();
        }catch ( ModelException me ) {
          Log.println(0, "TemplatePanel.populatePlanTable: " + me );
          WindowUtil.errDlg( 10521, me );
          // A failed owner lookup stops the loop and leaves the rows already added. For example, a
          // failure on the third plan leaves two rows.
          return;
        } // try/catch
         dataModel.addRow(data[i]);
       } // for
    } // populatePlanTable

    public void selectionChanged(TableSelectionEvent evt) {
      int index = evt.getIndex();
      // The event index is used directly as a row of data, so it must refer to a row that
      // populatePlanTable filled.
      String planName = (String) data[index][0];
      String planId = (String) data[index][1];
      String planOwner = (String) data[index][2];
      _txtTemplate.setText(msgCat.getMsg("PLAN_ID_KEY") + planId);
    }

    /**
     * Retrieves the ID of selected plan from the table
     * @return - long ID of selected plan, or -1 if no plan is selected
     */
    public long getSelectedPlanId() {
      int index = planTable.getSelectedRow();
      if (index < 0)
        return -1;
      if (_plans == null)
        return -1;

      // Row i was built from _plans[i], so selecting the second row returns _plans[1].getId().
      return _plans[index].getId();

    }

    /**
     * Clears the table selection and shows the given plan Id in the template
     * field, or clears the field if the Id is -1
     */
    public void setSelectedPlanId( long plId ) {

        // Clearing the shared model deselects the table row, so the field then shows only the
        // given id. For example, 42 shows the PLAN_ID_KEY text followed by 42.
        _listSelectionModel.clearSelection();
        if (plId == -1) {
          _txtTemplate.setText( "");
          return;
        }
        _txtTemplate.setText(msgCat.getMsg("PLAN_ID_KEY") + plId);
    }


    private static final MessageCatalog msgCat = new MessageCatalog(
        "com.belnonex.iflow.common.locale.DevMgrStrings");
    /**
     * Static initializers run in textual order, so msgCat must stay declared above these column
     * titles that read from it.
     */
    private static final String PLAN_NAME = msgCat.getMsg("TEMPLATE_NAME_KEY");
    private static final String PLAN_ID = msgCat.getMsg("TEMPLATE_ID_KEY");
    private static final String PLAN_OWNER = msgCat
        .getMsg("TEMPLATE_OWNER_KEY");


    String[] names = { PLAN_NAME, PLAN_ID, PLAN_OWNER };
    /**
     * The array starts empty, so the model begins with no rows and only the three column titles.
     */
    Object[][] data = new Object[0][0];
    private DefaultTableModel dataModel = new DefaultTableModel(data, names);
    private Table planTable = new Table(dataModel);
    private JScrollPane tableScrollPane = new JScrollPane(planTable);
    private DefaultListSelectionModel _listSelectionModel =
      new DefaultListSelectionModel();

  } // class TemplatePanel
