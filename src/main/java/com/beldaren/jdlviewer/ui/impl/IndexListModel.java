package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.datamodel.PageData;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box model of the document's page names, the current page selected.
 * It follows the page changes of the document, and selecting an index
 * switches the document to that page.
 */
class IndexListModel extends DefaultComboBoxModel implements AppEventListener {
	private ViewerEnvironment environment;
	private boolean updating;

	private IndexListModel(ViewerEnvironment environment) {
		this.environment = environment;
	}

	/**
	 * Creates the model and registers it for the page events of the
	 * environment.
	 */
	static IndexListModel create(ViewerEnvironment environment) {
		IndexListModel model = new IndexListModel(environment);
		AppEventDispatcher.getInstance(environment).addAppEventListener(AppEvent.PAGE_EVENT_CATEGORY, model);
		return model;
	}

	/**
	 * Switches the document to the page at index, unless the model itself
	 * is being brought up to date.
	 */
	void select(int index) {
		if (updating || index < 0) {
			return;
		}
		AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.SWITCH_PAGE, new Integer(index));
	}

	public void appEventOccurred(AppEvent event) {
		if (event.getEventType(environment) != AppEvent.PAGE_PROPERTY_CHANGED) {
			return;
		}
		PageData data = (PageData) event.getData();
		if (data == null) {
			return;
		}
		updating = true;
		String[] names = data.getPageNames();
		boolean refreshList = names.length != getSize();
		for (int i = 0; !refreshList && i < names.length; i++) {
			refreshList = !names[i].equals(getElementAt(i));
		}
		if (refreshList) {
			removeAllElements();
			for (int i = 0; i < names.length; i++) {
				addElement(names[i]);
			}
		}
		if (data.getCurrentIndex() >= 0 && data.getCurrentIndex() < names.length) {
			setSelectedItem(names[data.getCurrentIndex()]);
		}
		updating = false;
	}
}
