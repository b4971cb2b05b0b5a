/*
 * Lays out a layer-visibility panel. It holds a checkbox list of layer names with their
 * visibilities, a right-hand column of Show All, Hide All and Restore Defaults buttons, and a
 * bottom row of Apply, OK, Cancel and a help button. buildLayout reads the names and both the
 * current and default visibility arrays from the viewer interface. It must run before
 * attachListeners, which attaches listeners to the components it creates. The static accessors
 * give the separate button listener classes reach into the panel's private state. Apply starts
 * disabled and is enabled by the first selection change in the list.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class LayerDialogPanel extends JPanel implements ListSelectionListener, FocusListener {
	private CheckBoxModel layerList;
	private JButton addButton;
	private JButton removeButton;
	private JButton moveUpButton;
	private JButton applyButton;
	private JButton okButton;
	private JButton cancelButton;
	private JButton helpButton;
	
	private ViewerEnvironment environment;
	private String layerNames[];
	/**
	 * Private copy of the current visibilities, replaced only through setLayerVisibilities; the
	 * list model holds a different array object.
	 */
	private boolean layerVisibilities[];
	private boolean defaultVisibilities[];
	private boolean modified;
	private final ResultPanelDialog controller;
	
	// accessors used by the button listeners
	static ViewerEnvironment getEnvironment(LayerDialogPanel panel) {
		return panel.environment;
	}
	
	static ResultPanelDialog getController(LayerDialogPanel panel) {
		return panel.controller;
	}
	
	static void storeLayerVisibilities(LayerDialogPanel panel, boolean[] visibilities) {
		panel.setLayerVisibilities(visibilities);
	}
	
	static boolean[] loadVisibilities(LayerDialogPanel panel, boolean defaultValue) {
		return panel.readVisibilities(defaultValue);
	}
	
	static boolean[] getLayerVisibilities(LayerDialogPanel panel) {
		return panel.layerVisibilities;
	}
	
	static JButton getApplyButton(LayerDialogPanel panel) {
		return panel.applyButton;
	}
	
	static boolean[] getDefaultVisibilities(LayerDialogPanel panel) {
		return panel.defaultVisibilities;
	}
	
	static CheckBoxModel getLayerList(LayerDialogPanel panel) {
		return panel.layerList;
	}
	
	public void focusDefaultButton() {
		if (okButton!=null) {
			okButton.requestFocus();
		}
		// getRootPane returns null until the panel sits inside a window, so this needs the panel
		// already placed in its dialog. Making OK the default button lets Enter trigger it.
		getRootPane().setDefaultButton(okButton);
	}
	
	/**
	 * Asks the viewer interface for either the default or the current visibilities. A null answer
	 * becomes a single visible entry, matching the single Default Layer name that loadLayerNames
	 * supplies when names are null.
	 */
	private boolean[] readVisibilities(boolean defaultValue) {
		boolean [] l;
		if (defaultValue) {
			l = BravaBeanFactory.getInterface(environment).getDefaultLayerVisibilities();
		}
		else {
			l = BravaBeanFactory.getInterface(environment).getLayerVisibilities();
		}
		
		if (l == null) {
			l = new boolean[1];
			l[0] = true;
		}
		return l;
	}
	
	private void setLayerVisibilities(boolean l[]) {
		// Cloning keeps later changes to the caller's array, such as the one given to the list
		// model, out of the stored copy.
		layerVisibilities = l.clone();
	}
	
	public void focusGained(FocusEvent e) {
		// Only a permanent focus gain on the list passes focus on to Show All; temporary focus
		// changes leave it where it is.
		if (e.isTemporary() == false) {
			addButton.grabFocus();
		}
	}
	
	public void focusLost(FocusEvent e) {
	}
	
	private String[] loadLayerNames() {
		String[] names = BravaBeanFactory.getInterface(environment).getLayerNames();
		if (names == null) {
			names = new String[1];
			names[0] = Resource.getIGCResourceBundle().getString("Default Layer");
		}
		return names;
	}

	// decodes an obfuscated string constant
	private static String decodeConstant(String s) {
		var buffer = s.toCharArray();
		for (int i=0, mask = 0x46, j = 0; i<buffer.length; i++) {
			buffer[i] ^= mask;
			j++;
			switch (j) {
			case 1:
				mask = 22;
				break;
			case 2:
				mask = 27;
				break;
			case 3:
				mask = 123;
				break;
			case 4:
				mask = 118;
				break;
			case 5:
				mask = 70;
				j = 0;
			}
		}
		return new String(buffer);
	}
	
	private void buildLayout() {
		GridBagConstraints gc = new GridBagConstraints();
		
		String[] names = loadLayerNames();
		boolean[] visibilities = readVisibilities(false);
		defaultVisibilities = readVisibilities(true);

		setLayerVisibilities(visibilities);
		
		// The same array goes to the list model, and a clone of it to layerVisibilities, so the
		// two start equal but are separate objects.
		layerList = new CheckBoxModel(names, visibilities, 160, 20, 13);
	
		gc.gridx = 0;
		gc.gridy = 0;
		// The list spans columns 0 to 4 and rows 0 to 3, and takes all spare width and height.
		gc.gridwidth = 5;
		gc.gridheight = 4;
		
		gc.fill = GridBagConstraints.BOTH;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		
		add(layerList, gc);
		
		gc.gridx = 5;
		gc.gridy = 0;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.insets = new Insets(2, 4, 2, 4);
		
		String propertyKey = "Show All";
		String resourceValue = Resource.getIGCResourceBundle().getString(propertyKey);

		addButton = new JButton(resourceValue);
		add(addButton, gc);
		
		gc.gridy++;
		
		propertyKey = "Hide All";
		resourceValue = Resource.getIGCResourceBundle().getString(propertyKey);

		removeButton = new JButton(resourceValue);
		add(removeButton, gc);
		
		gc.gridy++;
		
		propertyKey = "Restore Defaults";
		resourceValue = Resource.getIGCResourceBundle().getString(propertyKey);

		moveUpButton = new JButton(resourceValue);
		add(moveUpButton, gc);
		
		gc.gridy++;
		
		// Glue in row 3 of column 5 takes up the spare height so the three buttons stay at the
		// top.
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		add(Box.createVerticalGlue(), gc);
		
		// Bottom row: Apply in column 0, glue in 1, OK in 2, glue in 3, Cancel in 4 and help in 5.
		// Fill BOTH and the 2/4 insets carry over from the column above.
		gc.gridx = 0;
		gc.gridy = 4;
		
		gc.weightx = 0.0;
		gc.weighty = 0.0;
				
		propertyKey = "Apply";
		resourceValue = Resource.getIGCResourceBundle().getString(propertyKey);

		applyButton = new JButton(resourceValue);
		add(applyButton, gc);
		
		applyButton.setEnabled(false);
		
		gc.gridx++;	
		add(Box.createHorizontalGlue(), gc);
		
		gc.gridx++;
		
		propertyKey = "OK";
		resourceValue = Resource.getIGCResourceBundle().getString(propertyKey);

		okButton = new JButton(resourceValue);
		add(okButton, gc);
		
		gc.gridx++;	
		add(Box.createHorizontalGlue(), gc);
		
		gc.gridx++;
	
		propertyKey = "Cancel";
		resourceValue = Resource.getIGCResourceBundle().getString(propertyKey);

		cancelButton = new JButton(resourceValue);
		add(cancelButton, gc);
		
		gc.gridx++;
		
		propertyKey = decodeConstant(unnamed.a.a(""));
		resourceValue = Resource.getIGCResourceBundle().getString(propertyKey);

		// The help button's label comes from the resource bundle, and the button is driven by a
		// DialogAction built with the environment.
		helpButton = new JButton(new DialogAction(environment, resourceValue));
		add(helpButton, gc);
	}
	
	private void attachListeners() {
		layerList.addSelectionListener((ListSelectionListener)this);
		layerList.addListFocusListener((FocusListener)this);
		
		addButton.addActionListener(new ShowAllLayersListener(LayerDialogPanel.this));
		removeButton.addActionListener(new HideAllLayersListener(LayerDialogPanel.this));
		moveUpButton.addActionListener(new ApplyLayerVisibilityListener(LayerDialogPanel.this));
		applyButton.addActionListener(new SyncLayerVisibilityListener(LayerDialogPanel.this));
		okButton.addActionListener(new CloseDialogListener(LayerDialogPanel.this));
		cancelButton.addActionListener(new ApplyAndCloseListener(LayerDialogPanel.this));
	}
	
	public LayerDialogPanel(ResultPanelDialog controller, ViewerEnvironment env) {
		this.controller = controller;
		this.environment = env;
		
		setLayout(new GridBagLayout());
		setOpaque(true);
		
		buildLayout();
		attachListeners();
	}
	
	/**
	 * Any selection change enables Apply; nothing in this class disables it again.
	 */
	public void valueChanged(ListSelectionEvent lse) {
		applyButton.setEnabled(true);
	}
}
