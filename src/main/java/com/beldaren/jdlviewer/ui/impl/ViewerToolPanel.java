/*
 * Registers for document, tool and markup events and shows exactly one bar at a time. The current
 * child is removed and the chosen bar added in its place. The measure and navigation bars are
 * built up front, while the tool bar is built on first use. The choice depends on the mouse tool
 * number, carried in the event or read from the view model.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.datamodel.ViewModel;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * This is the composite ToolPanel - it switches between the toolBar, the
 * navigationBar and the measureBar. The toolBar is not created until it is
 * first needed.
 */
public class ViewerToolPanel extends JPanel implements AppEventListener {

	/**
	 * Null until showToolBar first runs; after that it is reused.
	 */
	private ViewerMenuOwner toolBar;
	private DocumentStatusBar navigationBar;
	private MeasureBar measureBar;
	private CardLayout cardLayout;
	private ViewerEnvironment environment;

	public ViewerToolPanel(ViewerEnvironment env) {
		super();
		setBackground(new Color(141, 144, 157));
		this.environment = env;
		AppEventDispatcher.getInstance(env).addAppEventListener(
				AppEvent.DOC_EVENT_CATEGORY, this);
		AppEventDispatcher.getInstance(env).addAppEventListener(
				AppEvent.TOOL_EVENT_CATEGORY, this);
		AppEventDispatcher.getInstance(env).addAppEventListener(
				AppEvent.MARKUP_EVENT_CATEGORY, this);
		// A single-cell grid makes whichever bar is added fill the whole panel.
		setLayout(new java.awt.GridLayout(1, 1));
		measureBar = new MeasureBar(env);
		// The wide preferred width lets the bar stretch across the panel, with a fixed height of
		// 30.
		measureBar.setPreferredSize(new Dimension(2000, 30));
		navigationBar = new DocumentStatusBar(env);
		navigationBar.setPreferredSize(new Dimension(2000, 30));
		cardLayout = new CardLayout();
		showNavigationBar();
	}

	/**
	 * The toolBar is created the first time it is shown.
	 */
	private void showToolBar() {
		// Removes the current bar first, so only one bar is ever a child; the other show methods
		// do the same.
		removeAll();
		if (toolBar == null) {
			toolBar = new ViewerMenuOwner(this.environment);
			toolBar.initialize();
			toolBar.setPreferredSize(new Dimension(2000, 30));
		}
		add(toolBar);
		toolBar.updateLayout();
	}

	private void showNavigationBar() {
		removeAll();
		add(navigationBar);
		navigationBar.updateLayout();
	}

	private void showMeasureBar() {
		removeAll();
		add(measureBar);
		measureBar.updateLayout();
	}

	/**
	 * Shows the navigation, measure or tool bar depending on the event and the
	 * current mouse tool.
	 * 
	 * @see com.beldaren.jdlviewer.event.AppEventListener#appEventOccurred(com.beldaren.jdlviewer.event.AppEvent)
	 */
	public void appEventOccurred(AppEvent event) {

		switch (event.getEventType(environment)) {
		case AppEvent.MOUSE_TOOL_CHANGED:
			// the event data holds the selected mouse tool
			int tool = ((Integer) event.getData()).intValue();
			// Tools up to 5 plus 29 and 30 use the navigation bar. Tools 6 to 9, 32 and 35 use the
			// measure bar, and any other, such as 12, uses the tool bar.
			boolean isWinLEV = tool <= 5
					|| tool == 29
					|| tool == 30;
			boolean isMeasSelected = tool == 6
					|| tool == 32
					|| tool == 7
					|| tool == 35
					|| tool == 8
					|| tool == 9;
			if (isWinLEV) {
				showNavigationBar();
			} else if (isMeasSelected) {
				showMeasureBar();
			} else {
				showToolBar();
			}
			break;
		case AppEvent.MARKUP_SHOW_TOOL:
			showToolBar();
			break;
		case AppEvent.MARKUP_TOOLBAR_REMOVE:
			// Without a view model no tool can be read, so the current bar is left as it is.
			if(((ViewModel)BravaBeanFactory.getInterface(environment)) == null) return;
			int currentTool = ((ViewModel)BravaBeanFactory.getInterface(environment)).getMouseTool();
			boolean isNavTool = currentTool <= 5 || currentTool == 29 || currentTool == 30;
			if(isNavTool){
				showNavigationBar();
			}else if(currentTool <= 9){
				showMeasureBar();
			}
			break;
		case AppEvent.DOC_LOADED:
			// A newly loaded document always starts with the navigation bar, whatever tool was
			// active.
			showNavigationBar();
			break;
		
		}
	}
}
