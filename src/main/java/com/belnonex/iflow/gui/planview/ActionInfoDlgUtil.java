/*
 * Static helpers for the plan view's action dialogs: they gather a Plan's JavaActionSets, sort the
 * items of Swing lists and combo boxes, and load classes from a directory tree or from a single
 * class file. populateActionSets fills ActionHolder's per-plan template tables, while
 * getAssociatedActionSets builds a fresh table keyed by action set name and uses
 * getTimerJavaActionSets for plan and node timers. loadClasses and findClassesInDir share the
 * static classVec: loadClasses resets it, and findClassesInDir appends to it as it recurses. Most
 * failures are logged and shown through WindowUtil.errDlg rather than thrown, so callers get
 * partial results instead of exceptions.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.gui.util.ActionHolder;
import com.belnonex.iflow.gui.util.ActionUDAMapping;
import com.belnonex.iflow.gui.util.ComponentManager;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.wfcore.JavaActionSetImpl;
import com.belnonex.iflow.model.workflow.JavaAction;
import com.belnonex.iflow.model.workflow.JavaActionSet;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.TimerAction;
import com.belnonex.iflow.model.workflow.TimerDef;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;

public class ActionInfoDlgUtil {

	/**
	 * Holds the classes found by the latest loadClasses run; findClassesInDir only appends to it,
	 * so it relies on loadClasses having created the vector first.
	 */
	static Vector classVec = null;

	/**
	 * Shows the modal property dialog for the actions of actionSet, starting at its first action
	 * and given a table from action name to action; actions sharing a name leave only the last in
	 * the table. A set with no actions opens nothing.
	 */
	public static void openActionPropertyInfoDlg(JFrame m_frame, Plan plan, JavaActionSet actionSet, DocRepository docRepos) {

		JDialog dlg = null;
		Hashtable tmpActionTable = new Hashtable();

		JavaAction[] tmpActions = actionSet.getJavaActions();
		if (tmpActions.length > 0) {
			for (int k = 0; k < tmpActions.length; k++) {
				JavaAction tmpAction = tmpActions[k];
				tmpActionTable.put(tmpAction.getActionName(), tmpAction);
			}
			dlg =
				new ActionPropertyInfoDlg(
					m_frame,
					plan,
					new ActionUDAMapping(),
					tmpActions[0],
					tmpActionTable,
					docRepos);
			if (dlg != null) {
				WindowUtil.center(dlg);
				ComponentManager _compMgr = new ComponentManager();
				_compMgr.displayModal(dlg);
				dlg.dispose();
			}
		}
	}

	/**
	 * Sorts by copying the model into a Vector, clearing it, sorting in natural String order
	 * (case-sensitive, so "B" comes before "a") and re-adding. Duplicates are kept, and a
	 * non-String element throws ClassCastException. An empty model returns without touching the
	 * list.
	 */
	public static void sortJList(JList list, DefaultListModel listModel) {
		int size = listModel.size();
		Vector listVector = new Vector();

		if (size <= 0)
			return;

		for (int i = 0; i < size; i++) {
			listVector.addElement((String) listModel.elementAt(i));
		}

		listModel.clear();
		Collections.sort(listVector);
		for (int i = 0; i < listVector.size(); i++)
			listModel.addElement(listVector.elementAt(i));
		list.setModel(listModel);
	}

	/**
	 * Sorts the items and drops duplicates: after sorting, equal strings are adjacent, so
	 * comparing each with its predecessor is enough. Example: ["b","a","b"] sorts to
	 * ["a","b","b"], and only "a" and "b" are added back. The earlier selection is not restored.
	 */
	public static void sortJComboBox(JComboBox comboBox) {
		int size = comboBox.getItemCount();
		Vector listVector = new Vector();

		if (size <= 0)
			return;

		for (int i = 0; i < size; i++) {
			listVector.addElement((String) comboBox.getItemAt(i));
		}

		comboBox.removeAllItems();
		Collections.sort(listVector);
		for (int i = 0; i < listVector.size(); i++) {
			if (i > 0) {
				if (!((String) listVector.elementAt(i - 1)).equals((String) listVector.elementAt(i)))
					comboBox.addItem(listVector.elementAt(i));
			} else
				comboBox.addItem(listVector.elementAt(i));
		}

	}

	/**
	 * Same sort and duplicate removal as the other overload, but it also reselects selectedItem
	 * once that string is added back. A null selectedItem, or one not among the items, leaves the
	 * selection as the re-adding left it.
	 */
	public static void sortJComboBox(JComboBox comboBox, String selectedItem) {
		int size = comboBox.getItemCount();
		Vector listVector = new Vector();

		if (size <= 0)
			return;

		for (int i = 0; i < size; i++) {
			listVector.addElement((String) comboBox.getItemAt(i));
		}

		comboBox.removeAllItems();
		Collections.sort(listVector);
		for (int i = 0; i < listVector.size(); i++) {
			if (i > 0) {
				if (!((String) listVector.elementAt(i - 1)).equals((String) listVector.elementAt(i))) {
					comboBox.addItem(listVector.elementAt(i));
					if (selectedItem != null
						&& ((String) listVector.elementAt(i)).equals(selectedItem))
						comboBox.setSelectedItem((String) listVector.elementAt(i));
				}
			} else {
				comboBox.addItem(listVector.elementAt(i));
				if (selectedItem != null && ((String) listVector.elementAt(i)).equals(selectedItem))
					comboBox.setSelectedItem((String) listVector.elementAt(i));
			}
		}

	}

	/**
	 * Collects the plan-level sets (process owner role, init, commit), then each node's role,
	 * prologue and epilogue sets where the node supports them. Each node lookup has its own try,
	 * so one failing kind does not stop the others or later nodes. Timer sets are not collected
	 * here.
	 */
	public static void populateActionSets(Plan plan) {
		Vector tmpActionSetVec = new Vector();
		JavaActionSet tmpActionSet = null;
		JavaAction[] tmpActions = null;
		Node[] tmpNodes = null;
		Node tmpNode = null;

		JavaAction tmpAction = null;

		try {
			if (plan.getProcOwnerRoleJavaActionSet() != null)
				tmpActionSetVec.addElement(plan.getProcOwnerRoleJavaActionSet());

			if (plan.getInitJavaActionSet() != null)
				tmpActionSetVec.addElement(plan.getInitJavaActionSet());

			if (plan.getCommitJavaActionSet() != null)
				tmpActionSetVec.addElement(plan.getCommitJavaActionSet());

			tmpNodes = plan.getNodes();

			if (tmpNodes != null) {
				for (int i = 0; i < tmpNodes.length; i++) {
					tmpNode = tmpNodes[i];

					try {
						if (tmpNode.supportRoleJavaActionSet()
							&& tmpNode.getRoleJavaActionSet() != null)
							tmpActionSetVec.addElement(tmpNode.getRoleJavaActionSet());
					} catch (Exception e) {
						Log.println(0,"ActionInfoDlgUtil.populateActionSets: "+e);
						WindowUtil.errDlg(18112, e);
					}

					try {
						if (tmpNode.supportPrologueJavaActionSet()
							&& tmpNode.getPrologueJavaActionSet() != null)
							tmpActionSetVec.addElement(tmpNode.getPrologueJavaActionSet());
					} catch (Exception e) {
						Log.println(0,"ActionInfoDlgUtil.populateActionSets: "+e);
						WindowUtil.errDlg(18110, e);
					}

					try {
						if (tmpNode.supportEpilogueJavaActionSet()
							&& tmpNode.getEpilogueJavaActionSet() != null)
							tmpActionSetVec.addElement(tmpNode.getEpilogueJavaActionSet());
					} catch (Exception e) {
						Log.println(0,"ActionInfoDlgUtil.populateActionSets: "+e);
						WindowUtil.errDlg(18111, e);
					}
				}
			}

			for (int i = 0; i < tmpActionSetVec.size(); i++) {
				tmpActionSet = (JavaActionSet) tmpActionSetVec.elementAt(i);

				// The null-name test is needed because Hashtable rejects null keys. A set is
				// registered only if its name is not yet in the template table, so the first set
				// with a given name wins and its actions are not re-added.
				if (tmpActionSet != null
					&& tmpActionSet.getActionSetName() != null
					&& ActionHolder.getTemplateActionSets(plan).get(tmpActionSet.getActionSetName())
						== null) {
					ActionHolder.getTemplateActionSets(plan).put(
						tmpActionSet.getActionSetName(),
						tmpActionSet);

					tmpActions = tmpActionSet.getJavaActions();
					if (tmpActions != null && tmpActions.length > 0) {
						for (int k = 0; k < tmpActions.length; k++) {
							tmpAction = tmpActions[k];
							// Actions are keyed by name, so a later set's action replaces an
							// earlier one with the same name. A null action name throws, which
							// ends the whole registration through the outer catch.
							ActionHolder.getTemplateActions(plan).put(
								tmpAction.getActionName(),
								tmpAction);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.println(0,"ActionInfoDlgUtil.populateActionSets: "+e);
			WindowUtil.errDlg(19004, e);
		}
	}

	/**
	 * For each timer action that names an action set, reads that set's XML, parses it into a
	 * JavaActionSetImpl and stores it under the parsed set's own name, which may differ from the
	 * name the timer used. Null or empty names are skipped. Any exception ends the whole scan,
	 * leaving the sets found so far in actionSets.
	 */
	public static void getTimerJavaActionSets(TimerDef[] tmpTimers, Plan plan, Hashtable actionSets) {
		TimerDef tmpTimer = null;
		TimerAction[] tmpTimerActions = null;
		TimerAction tmpTimerAction = null;

		JavaActionSet tmpJavaActionSet = null;
		String actionSetXML = null;
		String actionSetName = null;

		try {
			for (int i = 0; i < tmpTimers.length; i++) {
				tmpTimer = tmpTimers[i];
				tmpTimerActions = tmpTimer.getTimerActions();

				if (tmpTimerActions != null) {
					for (int k = 0; k < tmpTimerActions.length; k++) {
						tmpTimerAction = tmpTimerActions[k];
						actionSetName = tmpTimerAction.getJavaActionSet();

						if (actionSetName == null || actionSetName.equals(""))
							continue;
						// the action set is stored as XML in the plan's data item of that name
						actionSetXML = plan.getDataItemRef(actionSetName).getValue();
						tmpJavaActionSet =
							new JavaActionSetImpl(
								(com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet)
									com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet.convertFromXML(actionSetXML));
						actionSets.put(tmpJavaActionSet.getActionSetName(), tmpJavaActionSet);
					}
				}
			}
		} catch (Exception e) {
			Log.println(0,"ActionInfoDlgUtil.getTimerJavaActionSets: "+e);
			WindowUtil.errDlg(18119, e);
		}

	}
	
	/**
	 * Builds a new table from action set name to set, in this order: plan-level sets, plan timers,
	 * then for each node its role, prologue and epilogue sets and its timer sets. A later set with
	 * the same name replaces an earlier one. A plan-level set with a null name makes put throw,
	 * and the outer catch then returns the table filled so far.
	 */
	public static Hashtable getAssociatedActionSets(Plan plan) {
		Hashtable tmpActionSets = new Hashtable();
		Node[] tmpNodes = null;
		Node tmpNode = null;
		TimerDef[] tmpTimers = null;

		try {
			if (plan.getProcOwnerRoleJavaActionSet() != null)
				tmpActionSets.put(plan.getProcOwnerRoleJavaActionSet().getActionSetName(), plan.getProcOwnerRoleJavaActionSet());

			if (plan.getInitJavaActionSet() != null)
				tmpActionSets.put(plan.getInitJavaActionSet().getActionSetName(), plan.getInitJavaActionSet());

			if (plan.getCommitJavaActionSet() != null)
				tmpActionSets.put(plan.getCommitJavaActionSet().getActionSetName(), plan.getCommitJavaActionSet());

			tmpTimers = plan.getTimers();
			if (tmpTimers != null && tmpTimers.length > 0) {
				getTimerJavaActionSets(tmpTimers, plan, tmpActionSets);
			}

			tmpNodes = plan.getNodes();
			if (tmpNodes != null) {
				for (int i = 0; i < tmpNodes.length; i++) {
					tmpNode = tmpNodes[i];

					try {
						if (tmpNode.supportRoleJavaActionSet()
							&& tmpNode.getRoleJavaActionSet() != null)
							tmpActionSets.put(tmpNode.getRoleJavaActionSet().getActionSetName(), tmpNode.getRoleJavaActionSet());
					} catch (Exception e) {
						Log.println(0,"ActionInfoDlgUtil.getAssociatedActionSets: "+e);
						WindowUtil.errDlg(18112, e);
					}

					try {
						if (tmpNode.supportPrologueJavaActionSet()
							&& tmpNode.getPrologueJavaActionSet() != null)
							tmpActionSets.put(tmpNode.getPrologueJavaActionSet().getActionSetName(), tmpNode.getPrologueJavaActionSet());
					} catch (Exception e) {
						Log.println(0,"ActionInfoDlgUtil.getAssociatedActionSets: "+e);
						WindowUtil.errDlg(18110, e);
					}

					try {
						if (tmpNode.supportEpilogueJavaActionSet()
							&& tmpNode.getEpilogueJavaActionSet() != null)
							tmpActionSets.put(tmpNode.getEpilogueJavaActionSet().getActionSetName(), tmpNode.getEpilogueJavaActionSet());
					} catch (Exception e) {
						Log.println(0,"ActionInfoDlgUtil.getAssociatedActionSets: "+e);
						WindowUtil.errDlg(18111, e);
					}
					
					try {
						tmpTimers = tmpNode.getTimers();
						if (tmpTimers != null && tmpTimers.length > 0) {
							// Uses the node's own plan to look up the timer XML; errors raised
							// inside getTimerJavaActionSets are handled there, so this catch only
							// sees failures from getTimers or getPlan.
							getTimerJavaActionSets(tmpTimers, tmpNode.getPlan(), tmpActionSets);
						}
					}catch (Exception e) {
						Log.println(0,"ActionInfoDlgUtil.getAssociatedActionSets: "+e);
						WindowUtil.errDlg(18119, e);
					}
				}

				return tmpActionSets;
			}
		} catch (Exception e) {
			Log.println(0,"ActionInfoDlgUtil.getAssociatedActionSets: "+e);
			WindowUtil.errDlg(18119, e);
		}
		return tmpActionSets;
	}
	
	
	/**
	 * Opens a class loader rooted at path. Top-level .class files are loaded by their bare name,
	 * as default-package classes, and subdirectories are passed to findClassesInDir with their
	 * name as the package prefix. Example: path/com/x/A.class yields the calls ("path/com/",
	 * "com") and ("path/com/x/", "com.x"), then the class "com.x.A". A path that is not a
	 * directory returns an empty vector, and a failure here stops the top-level scan, returning
	 * what was loaded so far.
	 */
	public static Vector loadClasses(String path) {
		classVec = new Vector();
		try {
			URL[] urlList = { new File(path).toURL()};

			URLClassLoader myClassLoader = new URLClassLoader(urlList);
			File dir = new File(path);
			String[] fileNames = null;
			if (dir.isDirectory()) {
				fileNames = dir.list();
				for (int i = 0; i < fileNames.length; i++) {
					String fileName = path + File.separator + fileNames[i];
					String className = fileNames[i];
					System.out.println(fileName);
					if (new File(fileName).isFile()
						&& fileName.indexOf(".class") >= 0) {

						Class cls =
							myClassLoader.loadClass(
								className.substring(0, className.indexOf(".class")));
						classVec.addElement(cls);
					}
					else if (new File(fileName).isDirectory()) {
						findClassesInDir(myClassLoader, fileName + File.separator, className);
					}
				}
			}
		} catch (Exception e) {
			Log.println(0,"ActionInfoDlgUtil.loadClasses: "+e);
			WindowUtil.errDlg(18116, e);
		}
		return classVec;
	}
	
	
	/**
	 * dirName must end with a separator because entry names are appended to it directly; classPath
	 * is the dotted package built so far. Each call has its own catch, so a failure inside a
	 * subdirectory ends only that subdirectory's listing and the parent goes on.
	 */
	public static void findClassesInDir(URLClassLoader myClassLoader, String dirName, String classPath) {
		try {
			File dir = new File(dirName);
			String[] fileNames = null;
			if (dir.isDirectory()) {
				fileNames = dir.list();
				for (int i = 0; i < fileNames.length; i++) {
					String fileName = dirName + fileNames[i];
					String className = classPath + "." + fileNames[i];
					if (new File(fileName).isFile()
						&& fileName.indexOf(".class") >= 0) {
						Class cls =
							myClassLoader.loadClass(
								className.substring(0, className.lastIndexOf(".class")));
						classVec.addElement(cls);
					}
					else if (new File(fileName).isDirectory()) {
						findClassesInDir(myClassLoader, fileName + File.separator, className);
					}
				}
			}
		} catch (Exception e) {
			Log.println(0,"ActionInfoDlgUtil.findClassesInDir: "+e);
			WindowUtil.errDlg(18116, e);
		}
	}
	/**
	 * Infers the package from the directory layout. The first try uses the file's directory as
	 * root and its name without extension as class name. Example: for /w/com/x/A.class it tries
	 * "A" at /w/com/x, then "x.A" at /w/com, then "com.x.A" at /w, and on success appends "/w" to
	 * the caller's rootDir. Returns null on failure; if no separator is left, substring throws and
	 * the generic catch reports it.
	 */
	public static Class loadClass(File file, StringBuffer rootDir) {
		Class cls = null;
		String packageSeperator = ".";
		String origName = null;
		try {
			String path = file.getPath();
			String name = file.getName();

			path = path.substring(0, path.lastIndexOf(File.separator));
			name = name.substring(0, name.lastIndexOf(packageSeperator));
			URL[] urlList = { new File(path).toURL()};

			URLClassLoader myClassLoader = new URLClassLoader(urlList);
			// on a wrong package name, move one directory up into the class name and retry
			while (true) {
				try {
					cls = myClassLoader.loadClass(name);
					// Appending changes the caller's buffer, which is how the root directory is
					// returned; the reassignment only rebinds the local parameter.
					rootDir = rootDir.append(path);
					break;
				} catch (NoClassDefFoundError ee) {
					Log.println(0,"ActionInfoDlgUtil.loadClass: "+ee);
					// Only the first error's message is kept, so the dialog reports the mismatch
					// for the original file name, not for later attempts.
					if (origName == null)
						origName = ee.getMessage();
					name = path.substring(path.lastIndexOf(File.separator) + 1) + packageSeperator + name;
					path = path.substring(0, path.lastIndexOf(File.separator));
					URL[] newUrlList = { new File(path).toURL()};
					myClassLoader = new URLClassLoader(newUrlList);
				}
			}

		} catch (ClassNotFoundException ex) {
			// Reached when a loader finds no class file for the current name under the current
			// root; the dialog shows the first recorded mismatch message.
			Log.println(0,"ActionInfoDlgUtil.loadClass: "+ex);
			WindowUtil.errDlg("Java Action", 18127, origName);
		} catch (Exception e) {
			Log.println(0,"ActionInfoDlgUtil.loadClass: "+e);
			WindowUtil.errDlg(18116, e);
		}
		return cls;
	}

}
