/*
 * Shows the triggers of one activity, or of the whole plan when no activity is given, as a name
 * list above a set of property tabs that all edit the selected trigger. In edit mode each trigger
 * is wrapped in a CacheTriggerDefImpl, so tab edits go to that buffer and reach the model only
 * when applyChanges calls reconcileCache. The list, trigNameMap and viewingTrg must stay in step:
 * selecting, adding, renaming or deleting a trigger updates all three. Switching triggers first
 * validates and saves the current tabs, and a failed check puts the old selection back.
 */
package com.belnonex.iflow.gui.trigger;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.gui.planview.BasePropertyTabPane;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.TriggerDef;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TriggerTabPanel extends BasePropertyTabPane implements ActionListener, ListSelectionListener {

	private Plan plan;

	private Node activity;

	private MessageCatalog msgCat;

	/**
	 * Maps each shown trigger name to its TriggerDef, or to its cache wrapper in edit mode. Keys
	 * compare ignoring case, so "Alpha" and "alpha" share one entry and the later one loaded
	 * replaces the earlier. The list model is filled in this map's key order.
	 */
	private TreeMap trigNameMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);

	/**
	 * Every property tab, in the order they were added. Each broadcast (setTrigger, clear,
	 * setEditable, applyChanges, validateChanges, close) walks this list.
	 */
	private ArrayList tabs = new ArrayList();

	private WFApp wfapp;

	/**
	 * The trigger the tabs are showing now, or null when none is shown. A non-null value means the
	 * tabs may hold edits that must be validated and saved before another trigger is shown.
	 */
	private TriggerDef viewingTrg = null;

	private EventTrigTab eventTab;

	/**
	 * Created lazily by the first addTriggerDefinitionListener call. It stays null until then, and
	 * fireTriggerDefEvent skips when it is null.
	 */
	private ArrayList lstnrs;

	// Swing components
	private JTabbedPane trigTabPane = new JTabbedPane();

	private JList trigsList = new JList();

	private JButton newTrgBtn = new JButton();

	private JButton deleteTrgBtn = new JButton();

	public TriggerTabPanel(JFrame frame, WFApp wfApp, Plan plan, Node activity)
	{
		super();
		this.plan = plan;
		this.activity = activity;
		this.wfapp = wfApp;
		msgCat = new MessageCatalog(
				"com.belnonex.iflow.common.locale.DevMgrStrings");
		// buildUI must run before the list is filled because it registers this panel as selection
		// listener and creates the tabs that setTrigger and setTabsEditable loop over.
		buildUI();
		// build up the triggers list if applicable then
		DefaultListModel lm = new DefaultListModel();
		TriggerDef[] defs = null;
		try
		{
			if (this.activity != null)
			{
				defs = this.activity.getTriggers();
			} else
			{
				defs = this.plan.getTriggers();
			}
			if (defs != null)
			{
				for (int i = 0; i < defs.length; i++)
				{
					// In edit mode each definition is wrapped so that edits stay off the model
					// until reconcileCache runs.
					if (this.plan.isInEditMode())
					{
						// plug in Caching Definition buffer.
						TriggerDef one = new CacheTriggerDefImpl(defs[i],
								this.plan.getState());
						this.trigNameMap.put(defs[i].getName(), one);
					} else
					{
						this.trigNameMap.put(defs[i].getName(), defs[i]);
					}
				}
			}
			Iterator itr = this.trigNameMap.keySet().iterator();
			while (itr.hasNext())
			{
				lm.addElement((String) itr.next());
			}

		} catch (ModelException mex)
		{
			// If getTriggers or wrapping fails, the list still gets whatever names were added
			// before the error.
			Log.println(0,
					"TriggerTabPanel.<constructor>: " + mex);
			WindowUtil.errDlg(mex.getErrorCode(), mex);
		}
		this.trigsList.setModel(lm);
		this.trigsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Tabs start locked. With no triggers this leaves Remove disabled, and New is then enabled
		// only in edit mode.
		setTabsEditable(false);
		if (this.plan.isInEditMode())
		{
			this.newTrgBtn.setEnabled(true);
		}
		if (defs != null && defs.length > 0)
		{
			// This fires valueChanged through the listener from buildUI. Since viewingTrg is still
			// null, the first name in case-insensitive order is shown in the tabs.
			this.trigsList.setSelectedIndex(0);
			setTabsEditable(this.plan.isInEditMode());
		}
	}

	private void buildUI()
	{
		setToolTipText(this.msgCat.getMsg("Displays Activity Triggers"));
		setHelpFileName("MakeChoiceTriggers.html");

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// top
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));

		this.trigsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.trigsList.addListSelectionListener(this);

		topPanel.add(Box.createRigidArea(new Dimension(5, 0)));

		JScrollPane sp = new JScrollPane(this.trigsList);
		Dimension d = new Dimension(350, 55);
		sp.setMinimumSize(d);
		sp.setPreferredSize(d);
		sp.setMaximumSize(d);

		topPanel.add(sp);
		topPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.Y_AXIS));
		this.newTrgBtn.setText(this.msgCat.getMsg("Add..."));
		this.deleteTrgBtn.setText(this.msgCat.getMsg("Remove"));
		d = this.deleteTrgBtn.getPreferredSize();
		this.newTrgBtn.setMinimumSize(d);
		this.newTrgBtn.setPreferredSize(d);
		this.newTrgBtn.addActionListener(this);

		this.deleteTrgBtn.setMinimumSize(d);
		this.deleteTrgBtn.setPreferredSize(d);
		this.deleteTrgBtn.addActionListener(this);
		btnPanel.add(this.newTrgBtn);
		btnPanel.add(Box.createRigidArea(new Dimension(0, 5)));
		btnPanel.add(this.deleteTrgBtn);
		btnPanel.add(Box.createVerticalGlue());
		topPanel.add(btnPanel);
		topPanel.add(Box.createHorizontalGlue());

		add(Box.createRigidArea(new Dimension(0, 5)));
		add(topPanel);
		add(Box.createRigidArea(new Dimension(0, 10)));

		// The general and event tabs are always present. The correlation and choice tabs are added
		// only when an activity is given, so a plan-level panel has three tabs.
		BaseTriggerPropTab generalTab = createGeneralTab();
		this.tabs.add(generalTab);
		this.trigTabPane.addTab(generalTab.getTabTitle(), null, generalTab,
				generalTab.getToolTipText());

		this.eventTab = createEventTab();
		this.tabs.add(this.eventTab);
		this.trigTabPane.addTab(this.eventTab.getTabTitle(), null,
				this.eventTab, this.eventTab.getToolTipText());

		DataMappingTrigTab varMapPnl = new DataMappingTrigTab(this);
		this.tabs.add(varMapPnl);
		this.trigTabPane.addTab(varMapPnl.getTabTitle(), null, varMapPnl,
				varMapPnl.getToolTipText());
		// The data mapping tab hears event type changes from the event tab.
		this.eventTab.addEventTypeChangeListener(varMapPnl);

		if (this.activity != null)
		{
			CorrelationMapTab corrMapPnl = new CorrelationMapTab(this,
					this.activity);
			this.tabs.add(corrMapPnl);
			this.trigTabPane.addTab(corrMapPnl.getTabTitle(), null, corrMapPnl,
					corrMapPnl.getToolTipText());
		}

		if (this.activity != null)
		{
			ChoiceSelectionTab choicePnl = new ChoiceSelectionTab(this,
					this.activity);
			this.tabs.add(choicePnl);
			this.trigTabPane.addTab(choicePnl.getTabTitle(), null, choicePnl,
					choicePnl.getToolTipText());

		}

		add(this.trigTabPane);
	}

	public int getEventTypeCount()
	{
		return this.eventTab.getEventTypeCount();
	}

	/**
	 * Saves the open tabs into the cache and clears viewingTrg, then pushes the cache to the
	 * model. The push happens only in edit mode.
	 */
	public void applyChanges()
	{
		if (this.viewingTrg != null)
		{
			saveTabEditsToCache();
			this.viewingTrg = null;
		}
		// now persist the cache to the model
		reconcileCache();
	}

	private void saveTabEditsToCache()
	{
		for (int i = 0; i < this.tabs.size(); i++)
		{
			((BaseTriggerPropTab) this.tabs.get(i)).applyChanges();
		}
	}

	public void close()
	{
		for (int i = 0; i < this.tabs.size(); i++)
		{
			((BaseTriggerPropTab) this.tabs.get(i)).close();
		}
		this.trigNameMap.clear();
	}

	/**
	 * Checks tabs in order and stops at the first that rejects. It returns true when no trigger is
	 * shown.
	 */
	public boolean validateChanges()
	{
		boolean innocent = true;
		if (this.viewingTrg != null)
		{
			for (int i = 0; i < this.tabs.size(); i++)
			{
				if (!((BaseTriggerPropTab) this.tabs.get(i))
						.validateChanges())
				{
					innocent = false;
					break;
				}
			}
		}
		return innocent;
	}

	private void clearAllTabs()
	{
		for (int i = 0; i < this.tabs.size(); i++)
		{
			((BaseTriggerPropTab) this.tabs.get(i)).clear();
		}
	}

	private void setTrigger(TriggerDef showThis)
	{
		this.viewingTrg = showThis;
		for (int i = 0; i < this.tabs.size(); i++)
		{
			((BaseTriggerPropTab) this.tabs.get(i)).setTrigger(showThis);
		}
	}

	/**
	 * Remove stays disabled when the list is empty, whatever editable is.
	 */
	private void setTabsEditable(boolean editable)
	{
		this.newTrgBtn.setEnabled(editable);
		if (this.trigsList.getModel().getSize() == 0)
		{
			this.deleteTrgBtn.setEnabled(false);
		} else
		{
			this.deleteTrgBtn.setEnabled(editable);
		}
		for (int i = 0; i < this.tabs.size(); i++)
		{
			((BaseTriggerPropTab) this.tabs.get(i)).setEditable(editable);
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if (e.getSource() == this.newTrgBtn)
			{
				// Adding a trigger first commits the current trigger's edits. If validation fails,
				// nothing is added.
				if (saveEditsInProgress())
				{
					String nm = WindowUtil.showInputDialog(this.msgCat
							.getMsg("Name"),
							10169,
							this.msgCat.getMsg("Trigger Name"));
					// Null means the dialog was cancelled. A name already in use, ignoring case,
					// adds nothing.
					if (nm == null || this.trigNameMap.containsKey(nm))
					{
						return;
					}
					// Uses 1 with an activity and 0 without, the same values reconcileCache passes
					// to addTrigger.
					int trigType = (this.activity != null)
							? 1 : 0;
					// plug in Caching Definition buffer.
					this.viewingTrg = new CacheTriggerDefImpl(trigType,
							this.plan.getState());
					this.viewingTrg.setName(nm);
					this.trigNameMap.put(nm, this.viewingTrg);
					clearAllTabs();
					setTrigger(this.viewingTrg);
					setTabsEditable(true);
					((DefaultListModel) this.trigsList.getModel())
							.addElement(nm);
					// The listener is detached so that selecting the new name does not run
					// valueChanged, which would save the new trigger's blank tabs and reset it
					// again.
					this.trigsList.removeListSelectionListener(this);
					this.trigsList.setSelectedValue(nm, true);
					this.trigsList.addListSelectionListener(this);
				}
			} else if (e.getSource() == this.deleteTrgBtn)
			{
				deleteSelectedTrigger();
			}
		} catch (ModelException mex)
		{
			Log.println(0,
					"TriggerTabPanel.New.actionPerformed(): " + mex);
			mex.printStackTrace();
			WindowUtil.errDlg(mex.getErrorCode(), mex);
		}
	}

	public void valueChanged(ListSelectionEvent e)
	{
		try
		{
			String selName = (String) this.trigsList.getSelectedValue();
			if (selName != null)
			{
				// On a valid save the tabs switch to the chosen trigger. Otherwise the selection
				// goes back to viewingTrg with the listener detached, so the reset does not call
				// this method again.
				if (saveEditsInProgress())
				{
					setTrigger((TriggerDef) this.trigNameMap.get(selName));
				} else
				{
					// reset previously selected
					if (this.viewingTrg != null)
					{
						this.trigsList.removeListSelectionListener(this);
						this.trigsList.setSelectedValue(
								this.viewingTrg.getName(), true);
						this.trigsList.addListSelectionListener(this);
					}
				}
			}
		} catch (ModelException mex)
		{
			Log.println(0, "TriggerTabPanel.valueChanged(): "
					+ mex);
			WindowUtil.errDlg(mex.getErrorCode(), mex);
		}
	}

	
	private BaseTriggerPropTab createGeneralTab()
	{
		return new GeneralTrigTab(this);
	}

	
	private EventTrigTab createEventTab()
	{
		return new EventTrigTab(this);
	}

	/**
	 * Returns true when nothing is shown or the shown trigger passed validation and its tab edits
	 * were written to the cache. It returns false and writes nothing when any tab rejects.
	 */
	private boolean saveEditsInProgress() throws ModelException
	{
		boolean saved = true;
		if (this.viewingTrg != null)
		{
			if (validateChanges())
			{
				saveTabEditsToCache();
			} else
			{
				saved = false;
			}
		}
		return saved;
	}

	public EventBrowser getEventBrowser()
	{
		return this.eventTab.getEventBrowser();
	}

	/**
	 * The removal only affects the map and list. The model trigger is dropped later, when
	 * reconcileCache finds no cache entry with its id. Selecting index 0 then fires valueChanged,
	 * which finds viewingTrg null and shows that trigger without saving.
	 */
	private void deleteSelectedTrigger()
	{
		String delTrgName = (String) this.trigsList.getSelectedValue();
		TriggerDef delTrg = (TriggerDef) this.trigNameMap.remove(delTrgName);
		((DefaultListModel) this.trigsList.getModel())
				.removeElement(delTrgName);
		this.viewingTrg = null;
		if (this.trigsList.getModel().getSize() > 0)
		{
			this.trigsList.setSelectedIndex(0);
		} else
		{
			setTabsEditable(false);
			clearAllTabs();
			this.newTrgBtn.setEnabled(true);
		}
	}

	/**
	 * Does nothing outside edit mode, because then the map holds model definitions and not cache
	 * wrappers. Example: the model has ids 4 and 7, and the cache holds id 7 plus one new entry.
	 * Id 7 gets populate and an event, then leaves the map. Id 4 is removed from the model. The
	 * new entry is added through addTrigger, then gets populate and an event.
	 */
	private void reconcileCache()
	{
		if (this.plan.isInEditMode())
		{
			try
			{
				// what's been changed, deleted, added in the cache?
				TriggerDef[] modelTrigs = null;
				if (this.activity != null)
				{
					modelTrigs = this.activity.getTriggers();
				} else
				{
					modelTrigs = this.plan.getTriggers();
				}
				// what was:
				for (int i = 0; i < modelTrigs.length; i++)
				{
					boolean found = false;
					Iterator itr = this.trigNameMap.values().iterator();
					while (itr.hasNext())
					{
						CacheTriggerDefImpl cachedTrig = (CacheTriggerDefImpl) itr
								.next();
						if (modelTrigs[i].getId() == cachedTrig.getId())
						{
							found = true;
							cachedTrig.populate(modelTrigs[i]);
							fireTriggerDefEvent(cachedTrig.getRelatedEventTypePnl(),
									modelTrigs[i]);
							// remove it i.e. done.
							itr.remove();
							break;
						}
					}
					if (!found)
					{
						// remove it then
						if (this.activity != null)
						{
							this.activity.removeTrigger(modelTrigs[i].getId());
						} else
						{
							this.plan.removeTrigger(modelTrigs[i].getId());
						}
					}
				}
				// add the still un-processed cached triggers
				Iterator itr = this.trigNameMap.values().iterator();
				while (itr.hasNext())
				{
					CacheTriggerDefImpl cachedTrig = (CacheTriggerDefImpl) itr
							.next();
					// these get added
					TriggerDef newOne = null;
					if (this.activity != null)
					{
						newOne = this.activity.addTrigger(
								cachedTrig.getName(), 1);
					} else
					{
						newOne = this.plan.addTrigger(cachedTrig.getName(),
								0);
					}
					cachedTrig.populate(newOne);
					fireTriggerDefEvent(cachedTrig.getRelatedEventTypePnl(),
							newOne);
				}
			} catch (ModelException mex)
			{
				Log.println(0,
						"TriggerTabPanel.reconcileCache():" + mex);
				WindowUtil.errDlg(mex.getErrorCode(), mex);
			}
		}
	}

	protected Plan getPlan()
	{
		return this.plan;
	}

	public WFApp getWFApp()
	{
		return this.wfapp;
	}

	protected MessageCatalog getMsgCat()
	{
		return this.msgCat;
	}

	/**
	 * Renames the viewed trigger in the list row and in the map key. getName still returns the old
	 * name here, so it is read before the map is rekeyed.
	 */
	void triggerNameChanged(String newName)
	{
		if (this.viewingTrg != null)
		{
			try
			{
				DefaultListModel dlm = (DefaultListModel) this.trigsList
						.getModel();
				String oldName = this.viewingTrg.getName();
				int ind = dlm.indexOf(oldName);
				if (ind != -1)
				{
					dlm.set(ind, newName);
				}
				this.trigNameMap.remove(oldName);
				this.trigNameMap.put(newName, this.viewingTrg);
			} catch (ModelException mex)
			{
				Log.println(0,
						"TriggerTabPanel.triggerNameChanged():" + mex);
				WindowUtil.errDlg(mex.getErrorCode(), mex);
			}
		}
	}

	public void addTriggerDefinitionListener(TriggerDefinitionListener listener)
	{
		if (this.lstnrs == null)
		{
			this.lstnrs = new ArrayList();
		}
		this.lstnrs.add(listener);
	}

	public void removeTriggerDefinitionListener(
			TriggerDefinitionListener listener)
	{
		if (this.lstnrs != null)
		{
			this.lstnrs.remove(listener);
		}
	}

	/**
	 * Sends triggerAdded for both matched and newly added triggers. It sends nothing when there
	 * are no listeners or the cached trigger has no related event type panel.
	 */
	private void fireTriggerDefEvent(EventTypePanel definedBy, TriggerDef trig)
	{
		if (this.lstnrs != null && definedBy != null)
		{
			TriggerDefinitionEvent evt = new TriggerDefinitionEvent(definedBy,
					trig);
			Iterator itr = this.lstnrs.iterator();
			while (itr.hasNext())
			{
				TriggerDefinitionListener one = (TriggerDefinitionListener) itr
						.next();
				one.triggerAdded(evt);
			}
		}
	}

	public String getTabTitle()
	{
		return this.msgCat.getMsg("Triggers");
	}
}
