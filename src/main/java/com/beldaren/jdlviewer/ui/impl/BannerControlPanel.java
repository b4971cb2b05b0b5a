package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.datamodel.PageData;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.IGCImages;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import unnamed.StringDecoder;

/**
 * <P>The BannerControlPanel allows the user to switch between
 * pages in the current document.  It offers previous and next
 * buttons around a page selection combo box, and reacts to
 * application events by refreshing the list of page names.</P>
 */

public class BannerControlPanel extends JPanel 
    implements AppEventListener {

    /**
     * Set while the page list is being refreshed
     */
    private boolean updating;

    /**
     * A reference to the previous button
     */
    private JButton prevButton;
	
    /**
     * A reference to the page selections combo 
     * box supporting both a list of page names
     * selection and manual page entry.
     */
    private PresetCombo pageSelector;
	
    /**
     * A reference to the next button
     */
    private JButton nextButton;
	
    /**
     * A reference to the current viewer environment
     */
    private ViewerEnvironment environment;

    /**
     * Page count from which two extra entries are
     * placed ahead of the page names in the pageSelector.
     */
    private static final int visibleItemLimit = 5;

    /**
     * Assembles a newly constructed BannerControlPanel object.
     * 
     * @param viewerEnvironment the current viewer environment
     */
    public BannerControlPanel(ViewerEnvironment viewerEnvironment) {

	super();
	environment = viewerEnvironment;

	prevButton = new ViewerButtonAction(environment,
					    Resource.getIGCResourceBundle().
					    getString("Previous page"),
					    IGCImages.getInstance().getImageIcon(decodeString(StringDecoder.decode(""))),
					    IGCImages.getInstance().getImageIcon(decodeString(StringDecoder.decode(""))),
					    IGCImages.getInstance().getImageIcon(decodeString(StringDecoder.decode(""))),
					    IGCImages.getInstance().getImageIcon(decodeString(StringDecoder.decode("")))).getImageButton();
	nextButton = new ViewerButtonAction(environment,
					    Resource.getIGCResourceBundle().
					    getString("Next page"),
					    IGCImages.getInstance().getImageIcon(decodeString(StringDecoder.decode(""))),
					    IGCImages.getInstance().getImageIcon(decodeString(StringDecoder.decode(""))),
					    IGCImages.getInstance().getImageIcon(decodeString(StringDecoder.decode(""))),
					    IGCImages.getInstance().getImageIcon(decodeString(StringDecoder.decode("")))).getImageButton();

	prevButton.setPreferredSize(new Dimension(26, 16));
	prevButton.setMinimumSize(new Dimension(26, 16));
	prevButton.setBorder(new EmptyBorder(0, 1, 0, 0));
	nextButton.setPreferredSize(new Dimension(26, 16));
	nextButton.setMinimumSize(new Dimension(26, 16));
	nextButton.setBorder(new EmptyBorder(0, 0, 0, 0));

	pageSelector = new PresetCombo(this);
	setLayout(new GridBagLayout());

	GridBagConstraints constraints = new GridBagConstraints();
	constraints.gridx = 0;
	constraints.gridy = 0;
	constraints.gridwidth = 1;
	constraints.gridheight = 1;
	constraints.fill = GridBagConstraints.BOTH;
	constraints.weightx = 0d;
	constraints.weighty = 0d;

	add(prevButton, constraints);
	constraints.gridx = 1;
	add(pageSelector, constraints);
	constraints.gridx = 2;
	add(nextButton, constraints);

	PageComboAction comboAction = new PageComboAction(this);

	prevButton.addActionListener(comboAction);
	nextButton.addActionListener(comboAction);
	pageSelector.addActionListener(comboAction);
	pageSelector.setEditable(true);

	setEnabled(false);

	AppEventDispatcher.getInstance(environment).
	    addAppEventListener(AppEvent.PAGE_EVENT_CATEGORY, this);

	registerKeyboardAction(new FirstPageAction(this),
			       KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0, false),
			       JComponent.WHEN_IN_FOCUSED_WINDOW);
	registerKeyboardAction(new LastPageAction(this),
			       KeyStroke.getKeyStroke(KeyEvent.VK_END, 0, false),
			       JComponent.WHEN_IN_FOCUSED_WINDOW);
	registerKeyboardAction(new NextPageAction(this),
			       KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0, false),
			       JComponent.WHEN_IN_FOCUSED_WINDOW);
	registerKeyboardAction(new PreviousPageAction(this),
			       KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0, false),
			       JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * <P>Enables or disables the previous button, the page
     * selector and the next button.</P>
     * <P>This method does not cause a dispatch of an application
     * event.</P>
     * 
     * @param value true sets enabled; false disabled
     */
    public void setEnabled(boolean value) {
	prevButton.setEnabled(value);
	pageSelector.setEnabled(value);
	nextButton.setEnabled(value);
    }

    /**
     * @see com.beldaren.jdlviewer.event.AppEventListener
     */
    public void appEventOccurred(AppEvent event) {

	switch(event.getEventType(environment)) {

	case AppEvent.PAGE_PROPERTY_CHANGED:
	{
	    updating = true;
	    
	    PageData data = (PageData) event.getData();
	    if(data == null) return;
	    
	    int pageCount = data.getPageCount();
	    int currentIndex = data.getCurrentIndex();
	    String pageNames[] = data.getPageNames();
	    
	    boolean refreshList = (pageCount != pageSelector.getItemCount());
	    
	    /* Compare each page name to the combo entries */
	    
	    if(!refreshList && pageCount > 0) {
		for(int i = 0; i < pageCount; i++) {
		    if(!pageNames[i].equals((String)pageSelector.getItemAt(i))) {
			refreshList = true;
			break;
		    }
		}
	    }
	    
	    if(refreshList) {
		
		/* Rebuild the page list in the selection combo */
		
		pageSelector.removeAllItems();
		int index = 0;
		if(pageNames.length >= visibleItemLimit) {
		    pageSelector.addItem(Resource.getIGCResourceBundle().
					 getString("First Page"));
		    pageSelector.addItem(Resource.getIGCResourceBundle().
					 getString("Last Page"));
		    index = 0;
		}
		
		/* Update the page list combo */
		
		for(int i = index; i < pageCount; i++) {
		    pageSelector.addItem(pageNames[i]);
		}
	    }
	    
	    /* Select the current page in the combo */
	    
	    if(pageCount > 0) {
		pageSelector.setSelectedIndex((pageCount < visibleItemLimit)?currentIndex:currentIndex+2);
	    }
	    
	    updating = false;
	    
	    /* Toggle the enabled flag based on multi-pages */
	    
	    setEnabled(pageCount > 1);
	    pageSelector.setToolTipText(pageNames[currentIndex]);

	    break;
	}
	case AppEvent.SWITCH_PAGE:
	{
	    Integer page = (Integer)event.getData();
	    BravaBeanFactory.getInterface(environment).setCurrentPage(page.intValue());
	    break;
	}
	};
    }

    /**
     * Places the tool tip up and to the right of the mouse position.
     * 
     * @param value the mouse event
     * 
     * @see javax.swing.JComponent
     */
    public Point getToolTipLocation(MouseEvent value) {
	Point location = value.getPoint();
	location.translate(10, -30);
	return(location);
    }

    private static String decodeString(String input) {
		char chars[] = input.toCharArray();
		int length = chars.length;
		for(int i=0, invokePairId = 0; length != i; i++, invokePairId++) {
			switch(invokePairId) {
				case 0:
					chars[i] ^= 77;
					break;
				case 1:
					chars[i] ^= 11;
					break;
				case 2:
					chars[i] ^= 26;
					break;
				case 3:
					chars[i] ^= 93;
					break;
				case 4:
					chars[i] ^= 80;
					invokePairId = -1;
					break;
			}
			if(length == i+1)
				break;
		}
		return new String(chars);
	}

	/**
	 * @return Returns the nextButton.
	 */
	static JButton getNextButton(BannerControlPanel banner) {
		return banner.nextButton;
	}

	/**
	 * @return Returns the pageSelector.
	 */
	static PresetCombo getPageSelector(BannerControlPanel banner) {
		return banner.pageSelector;
	}

	/**
	 * @return Returns the prevButton.
	 */
	static JButton getPrevButton(BannerControlPanel banner) {
		return banner.prevButton;
	}

	/**
	 * @return Returns the updating.
	 */
	static boolean isUpdating(BannerControlPanel banner) {
		return banner.updating;
	}

	/**
	 * @return Returns the environment.
	 */
	static ViewerEnvironment getEnvironment(BannerControlPanel banner) {
		return banner.environment;
	}

}
