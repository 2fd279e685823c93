/*
 * Feeds a combo box the names of a fixed DataItemRef array, either all of them or only those whose
 * type matches an allowed list. It keeps its own selection, separate from the superclass's item
 * storage. Names are sorted ignoring case after each filter or displayAll call, but the
 * constructor keeps array order.
 */
package com.belnonex.iflow.gui.trigger;

import com.belnonex.iflow.model.workflow.DataItemRef;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.DefaultComboBoxModel;

public class UdaComboBoxModel extends DefaultComboBoxModel {

	private ArrayList displayList;

	private DataItemRef[] myUdas;

	private String selectedUda = null;

	public UdaComboBoxModel(DataItemRef[] udas) {
		this.myUdas = udas;
		this.displayList = new ArrayList(this.myUdas.length);
		setDisplayAll();
	}

	@Override
	public int getSize() {
		return this.displayList.size();
	}

	@Override
	public Object getElementAt(int index) {
		return this.displayList.get(index);
	}

	@Override
	public void setSelectedItem(Object anItem) {
		// The item is stored as given, even if it is not in displayList. Range -1,-1 tells
		// listeners that only the selection changed.
		this.selectedUda = (String) anItem;
		fireContentsChanged(this, -1, -1);
	}

	@Override
	public Object getSelectedItem() {
		return this.selectedUda;
	}

	/**
	 * Types must match exactly, case included. The break adds each data item once, even if its
	 * type appears twice in the allowed list. An empty result fires the range 0,-1.
	 */
	public void filterByDataTypes(String[] udaDataTypesAllowed) {

		this.displayList.clear();



		for (int i = 0; i < this.myUdas.length; i++) {

			for (int j = 0; j < udaDataTypesAllowed.length; j++) {

				if (this.myUdas[i].getType().equals(udaDataTypesAllowed[j])) {
					this.displayList.add(this.myUdas[i].getName());
					break;

				}

			}
		}
		Collections.sort(this.displayList, String.CASE_INSENSITIVE_ORDER);
		fireContentsChanged(this, 0, this.displayList.size() - 1);

	}

	private void setDisplayAll() {
		this.displayList.clear();

		for (int i = 0; i < this.myUdas.length; i++) {

			this.displayList.add(this.myUdas[i].getName());
		}

	}

	public void displayAll() {

		setDisplayAll();
		Collections.sort(this.displayList, String.CASE_INSENSITIVE_ORDER);
		fireContentsChanged(this, 0, this.displayList.size() - 1);

	}
}
