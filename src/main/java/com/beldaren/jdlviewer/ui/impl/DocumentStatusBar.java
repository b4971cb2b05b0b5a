/*
 * Builds a left-to-right status bar that shows a logo chosen by the current mode, a separator, the
 * loaded document's display name and, for modes 2, 3 and 5, a help icon. prepareLayout turns the
 * shared mode and compactMode fields into the sequence handed to addComponent. A tool event
 * updates mode and calls updateLayout. A document load reads the mouse tool and display name from
 * the viewer interface, then refreshes the title and layout. A close blanks the title.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.IGCImages;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.BoxLayout;
import javax.swing.JLabel;

public class DocumentStatusBar extends AbstractStatusBar implements AppEventListener {
	private JLabel igcLogo;
	private JLabel logoMode2;
	private JLabel logoMode3;
	private JLabel logoMode5;
	private JLabel logoMode30;
	
	private JLabel titleLabel;
	private JLabel helpIcon;
	
	private GripComponent sep1;
	private String igcHome;
	
	private int mode;
	/**
	 * Read once in the constructor from a configuration parameter; it decides whether mode 3 shows
	 * a logo.
	 */
	private boolean compactMode;
	
	// lets the resize listener refresh the truncated title
	static void refreshTitle(DocumentStatusBar statusBar) {
		statusBar.updateTitle();
	}
	
	@Override
	protected void prepareLayout() {
		JLabel logo=null;
		// Modes other than 1, 2, 3, 5 and 30 leave logo null. So does mode 3 outside compact mode,
		// where the viewer's mouse tool is switched to 1 instead.
		switch (mode) {
		// IGC logo
		case 1:
			logo=igcLogo;
			break;
			
		case 2:
			logo=logoMode2;
			break;
			
		case 3:
			if (compactMode) {
				logo=logoMode3;
			}
			else {
				BravaBeanFactory.getInterface(env).setMouseTool(1);
			}
			break;
		
		case 5:
			logo=logoMode5;
			break;

		case 30:
			logo=logoMode30;
			break;
		}
		
		addComponent(7, null);
		addComponent(-2, logo);
		addComponent(5, null);
		
		addComponent(-2, super.sep1);
		
		addComponent(16, null);
			
		addComponent(-1, titleLabel);
		
		// Only modes 2, 3 and 5 get the help icon after the title, so mode 1 or 30 goes straight
		// to the trailing space.
		if (mode==2 || mode==3 || mode==5) {
			addComponent(-2, helpIcon);
		}
		
		// trailing space at the end of the layout
		addComponent(24, null);
	}

	// decodes an obfuscated string constant
	private static String decodeString(String s) {
		var buffer = s.toCharArray();
		for (int i=0, mask = 0x43, j = 0; i<buffer.length; i++) {
			buffer[i] ^= mask;
			j++;
			switch (j) {
			case 1:
				mask = 0x47;
				break;
			case 2:
				mask = 0x37;
				break;
			case 3:
				mask = 0x78;
				break;
			case 4:
				mask = 0x62;
				break;
			case 5:
				mask = 0x43;
				j = 0;
			}
		}
		return new String(buffer);
	}

	/**
	 * Fits igcHome into the label's current pixel width with TextTruncator, passing a flag read
	 * from configuration. A tooltip with the full name is set only when the shown text differs
	 * from it: a name that was cut gets the tooltip, while a name that fits, or a null name,
	 * clears it.
	 */
	private void updateTitle() {
		FontMetrics fm = titleLabel.getFontMetrics(titleLabel.getFont());
		// getWidth is 0 until the label has been laid out, so the fit depends on when this runs.
		int maxWidth = titleLabel.getWidth();

		boolean path = env.getConfigurationParameter(decodeString(unnamed.a.a(""))).equalsIgnoreCase(decodeString(unnamed.a.a("")));
		titleLabel.setText(TextTruncator.truncate(igcHome, path, fm, maxWidth));
		
		boolean b = (igcHome != null) && (igcHome.equals(titleLabel.getText()) == false);
		if (b) {
			titleLabel.setToolTipText(igcHome);
		}
		else {
			titleLabel.setToolTipText(null);
		}
	}
	
	@Override
	public void appEventOccurred(AppEvent ev) {
		int eventMask = ev.getEventType(env);
		if (eventMask == AppEvent.MOUSE_TOOL_CHANGED) {
			// The event data must be an Integer; anything else, or null, throws while being
			// unboxed into mode.
			mode = (Integer)ev.getData();
			updateLayout();
		} else if (eventMask == AppEvent.DOC_CLOSED) {
			// Only the label text is cleared; igcHome still holds the closed document's name.
			titleLabel.setText(unnamed.a.a(""));
			titleLabel.invalidate();
		} else if (eventMask == AppEvent.DOC_LOADED) {
			mode = BravaBeanFactory.getInterface(env).getMouseTool();
			igcHome = BravaBeanFactory.getInterface(env).getDocDisplayName();
			updateTitle();
			updateLayout();
		} 
	}
	
	public DocumentStatusBar(ViewerEnvironment env) {
		super(env);
		
		// prepare components
		compactMode = env.getConfigurationParameter(decodeString(unnamed.a.a(""))).equalsIgnoreCase(decodeString(unnamed.a.a("")));
		
		igcLogo = new JLabel(IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))));
		
		logoMode2 = new JLabel(IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))));
		logoMode3 = new JLabel(IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))));
		logoMode5 = new JLabel(IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))));
		logoMode30 = new JLabel(IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))));
		
		titleLabel = new JLabel();
		titleLabel.setText(unnamed.a.a(""));
		
		titleLabel.setFont(new Font(decodeString(unnamed.a.a("")), Font.PLAIN, 14));
		titleLabel.setForeground(Color.white);
		titleLabel.addComponentListener(new ResizeListener(this));
		
		// help icon
		helpIcon = new JLabel(IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))));
		helpIcon.setToolTipText(Resource.getIGCResourceBundle().getString("Drag on the page to use this tool"));
		
		// separator
		sep1 = new GripComponent(new Dimension(5, 25), true, false, true, 0.8f);
		
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		
		// Registering for both categories routes tool changes and document load and close events
		// to appEventOccurred.
		AppEventDispatcher.getInstance(env).addAppEventListener(AppEvent.TOOL_EVENT_CATEGORY, this);
		AppEventDispatcher.getInstance(env).addAppEventListener(AppEvent.DOC_EVENT_CATEGORY, this);
		
		// Starting in mode 3 gives the bar a layout before any document has loaded.
		mode = 3;
		updateLayout();
	}
}
