/*
 * Builds a Swing viewer inside the content pane of an internal frame, applet or frame, then keeps
 * it in step with application events. A constructor calls initLayout, which puts the bean
 * container and a status strip into a grid and registers this object with the dispatcher for ten
 * event categories. The static helpers initialize and loadDocument run buildControls and
 * openConfiguredDoc on the instance. After that, appEventOccurred swaps side panels in rootPanel,
 * flips the status card between buttons and messages, and stores the zoom panel's visibility in
 * the properties model. The buttons and side panels stay null until buildControls creates them,
 * and the handlers that use them depend on it having run.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.datamodel.PropertiesModel;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.IGCImages;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class PageViewer implements AppEventListener {

   protected ViewerEnvironment environment;
   private JInternalFrame internalFrame;
   private JFrame parentFrame;
   private Container contentContainer;
   private MarkupPreloadListener eventHelper;   
   private AppMessageListener dataController;
   /**
    * Shared by the west ViewerTools panel and the north ViewerToolBar, so toggle buttons from both
    * belong to one group and only one of them can be selected at a time.
    */
   private ButtonGroup buttonGroup = new ButtonGroup();
   private ViewerToolBar sidePanel;
   private ChangeMarkPanel pageSearchPanel;
   /**
    * Stays null until the first MARKUP_SHOW_TOOL event creates it; that single instance is reused
    * after that.
    */
   protected ViewerTools rasterPanel;
   private HintPanel zoomPanel;
   private BannerControlPanel endPanel;  
   private BannerPanel extraPanel;
   private JPanel buttonPanel;
   private JPanel toolBarPanel;
   private JPanel cardPanel;
   private CardLayout cardLayout;
   private JPanel rootPanel;
   /**
    * Records whether the last layoutSideBar call included extraPanel, so repeated show or hide
    * events skip a needless relayout.
    */
   private boolean sideBarShown;
   private ViewerScrollBar horizontalScrollBar;
   private ViewerVerticalScrollBar verticalScrollBar;
   private ViewerMenuBar menuBar;
   private ViewerToolPanel bottomBar;
   private JToggleButton toggleButton;
   private RightsButton rightsButton;
   private JButton printButton;
   private JButton imageButton;
   private JLabel statusLabel;   
   private ScrollingLabel messageField;
   /**
    * Static cache shared by every instance; it is filled on the first VIEWER_CLOSED event.
    */
   static Class ancestorClass;

   /**
    * Shows the "message" card in the status strip. While cardPanel is disabled the call does
    * nothing, so DISABLE_STATUS_BAR suppresses both the text and the card change. With
    * useScrollbar the text scrolls; otherwise it is set as static text.
    */
   private void showMessage(String msg, boolean useScrollbar) {
	if(!cardPanel.isEnabled()) {
	    return;
	}
	cardLayout.show(cardPanel, "message");
	if(useScrollbar) {
	    messageField.startScrolling(msg);
	} else {
	    messageField.setText(msg);
	}
    }
  

    /**
     * Compares the event type against one constant per branch and reads it again for each
     * comparison. Branches that return early leave the layout untouched when the request would
     * change nothing.
     */
    public void appEventOccurred(AppEvent event) {
	if(event.getEventType(environment) == AppEvent.POSTDOC_INITIALIZATION_READY) {
	    resetMessage();
            setControlsEnabled(true);
	    // The rights status label is enabled only for documents where isDocCSF is true. DOC_CLOSED
	    // disables it in every case.
	    if(BravaBeanFactory.getInterface(environment).isDocCSF()) {
		statusLabel.setEnabled(true);
	    }
	} else if(event.getEventType(environment) == AppEvent.DOC_CLOSED) {
	    // Saves the zoom panel's visibility to the model while the panel is still on screen,
	    // before asking listeners to close it.
	    BravaBeanFactory.getInterface(environment).setPropertyBoolean(1, 55, zoomPanel.isShowing());
	    AppEventDispatcher.getInstance(environment).broadcastAppEvent(
		AppEvent.CLOSE_THUMBNAIL_PANEL, null
	    );
	    setControlsEnabled(false);
	    statusLabel.setEnabled(false);
	} else if(event.getEventType(environment) == AppEvent.SHOW_HYPERLINK) { 
	    // The event data must be a String, or the cast fails.
	    String link = (String)event.getData();
	    environment.showDocument(link);
	} else if(event.getEventType(environment) == AppEvent.PAGE_LOADED) {
	    resetMessage();
	} else if(event.getEventType(environment) == AppEvent.SHOW_STATUS_ANIMATED) { 
	    if(event.getData() == null) {
	       resetMessage();
	    } else {
	       showMessage((String)event.getData(), true);
	    }
	    // Brings back whichever host exists, the parent frame and/or the internal frame. An applet
	    // host has neither and only gets the message.
	    if(parentFrame != null) {
		parentFrame.show();
	    }
	    if(internalFrame == null) {
		return;
	    }
	    internalFrame.show();
	} else if(event.getEventType(environment) == AppEvent.PAGE_PROPERTY_CHANGED) {
	    resetMessage();
	    int currentPage = BravaBeanFactory.getInterface(environment).getCurrentPage();
	    // toggleButton is created in buildControls, so this guard covers events that arrive
	    // earlier. The button is enabled only when the current page is not monochrome.
	    if (toggleButton == null)
		return;
	    toggleButton.setEnabled(!(BravaBeanFactory.getInterface(environment).isPageMonochrome(currentPage)));
	} else if(event.getEventType(environment) == AppEvent.SHOW_SCREEN_BANNER) {
	    // layoutSideBar rebuilds every child of toolBarPanel. The panel is already on screen, so
	    // it must be revalidated and repainted for the new grid to appear.
	    if(sideBarShown) {
		return;
	    }
	    layoutSideBar(true);
	    toolBarPanel.revalidate();
	    toolBarPanel.repaint();	    
	} else if(event.getEventType(environment) == AppEvent.HIDE_SCREEN_BANNER) {
	    if(!sideBarShown) {
		return;
	    }
	    layoutSideBar(false);
	    toolBarPanel.revalidate();
	    toolBarPanel.repaint();
	} else if(event.getEventType(environment) == AppEvent.DISABLE_STATUS_BAR) {
	    // A disabled cardPanel freezes the strip: showMessage returns at once and resetMessage
	    // stops scrolling but keeps the current card.
	    cardPanel.setEnabled(false);
	} else if(event.getEventType(environment) == AppEvent.ENABLE_STATUS_BAR) {
	    cardPanel.setEnabled(true);
        } else if(event.getEventType(environment) == AppEvent.CHANGEMARK_CLOSE_PANEL) {
	    if(!pageSearchPanel.isShowing()) {
                return;
	    }
	    rootPanel.remove(pageSearchPanel);
	    rootPanel.validate();
        } else if(event.getEventType(environment) == AppEvent.CHANGEMARK_SHOW_PANEL
                || event.getEventType(environment) == AppEvent.CHANGEMARK_DISPLAY_CURRENT) {
            // The search panel and the zoom panel share the East region, so the zoom panel is
            // taken out before the search panel goes in. rootPanel is validated only when one of
            // the two steps changed it.
            boolean rValidate = false;
            if(zoomPanel.isShowing()) {
               rootPanel.remove(zoomPanel);
               rValidate = true;
            }
            if(!pageSearchPanel.isShowing()) {
	       // Initialised just before it is first placed on screen.
	       pageSearchPanel.ensureInitialized();
               rootPanel.add(pageSearchPanel, "East");
               rValidate = true;
            }
            if(!rValidate) {
               return;
            }
	    rootPanel.validate();
	} else if(event.getEventType(environment) == AppEvent.CLOSE_THUMBNAIL_PANEL) {
	    if(!zoomPanel.isShowing()) {
		return;
	    }
            // Mirrors TOGGLE_THUMBNAIL_PANEL, but only in the hiding direction, and it writes
            // false to the same model property.
            rootPanel.remove(zoomPanel);
	    rootPanel.validate();
	    BravaBeanFactory.getInterface(environment).setPropertyBoolean(1, 55, false);
        } else if(event.getEventType(environment) == AppEvent.SHOW_THUMBNAIL_PANEL) {
	    if(zoomPanel.isShowing()) {
		return;
	    }
	    // Started on every show, before the panel is added.
	    zoomPanel.startScrolling();
            rootPanel.add(zoomPanel, "East");
	    rootPanel.validate();
            rootPanel.repaint();
	    BravaBeanFactory.getInterface(environment).setPropertyBoolean(1, 55, true);
        } else if(event.getEventType(environment) == AppEvent.TOGGLE_THUMBNAIL_PANEL) {
            // Toggles the zoom panel, hiding the page search panel first
            boolean rValidate = false;
            if(pageSearchPanel.isShowing()) {
               rootPanel.remove(pageSearchPanel);
               rValidate = true;
            }
            if(!zoomPanel.isShowing()) {
               zoomPanel.startScrolling();
               rootPanel.add(zoomPanel, "East");
               rValidate = true;
            } else {
               rootPanel.remove(zoomPanel);
               rValidate = true;
            }
            // Both branches above set the flag, so this block always runs.
            if(rValidate) {
               rootPanel.validate();
               rootPanel.repaint();
            }
	    // Stores the visibility that results, so the property follows each toggle.
	    BravaBeanFactory.getInterface(environment).setPropertyBoolean(1, 55, zoomPanel.isShowing());
        } else if(event.getEventType(environment) == AppEvent.MARKUP_SHOW_TOOL) {
	    if (rasterPanel == null)
		rasterPanel = new ViewerTools(environment, buttonGroup);
	    // Search is always on for a document where isDocCSF is false. For one where it is true,
	    // isCommandEnabled decides.
	    boolean searchEnabled = 
			!BravaBeanFactory.getInterface(this.environment).isDocCSF()
                        || BravaBeanFactory.getInterface(environment).isCommandEnabled(45);
	    rasterPanel.setSearchEnabled(searchEnabled);
            int currentPage = BravaBeanFactory.getInterface(environment).getCurrentPage();
            // Navigation in the tool panel is disabled when the current page is a raster page.
            rasterPanel.setNavigationEnabled(!(BravaBeanFactory.getInterface(environment).isRaster(currentPage)));
	    rootPanel.add(rasterPanel, "West");
	    rootPanel.validate();
	    rasterPanel.resetMouseTool();
	 } else if(event.getEventType(environment) == AppEvent.MARKUP_TOOLBAR_REMOVE) {
            // If the tool panel was never shown there is nothing to remove.
            if(rasterPanel == null) {
            	 return;
            }
	    rootPanel.remove(rasterPanel);
	    rootPanel.validate();
	 } else if(event.getEventType(environment) == AppEvent.VIEWER_CLOSED) {
	    if(ClientLog.getInstance().isLogLevel(1)) {
	        ClientLog.getInstance().debug(decodeString(unnamed.a.a("")));
	    }
	    // Looks up JFrame by name only once.
	    if(ancestorClass == null) {
	        ancestorClass = loadClass("javax.swing.JFrame");
	    }
	    // Finds the nearest JFrame above the content pane. An internal frame's pane resolves to
	    // the window that holds it. With no such ancestor, for example in an applet, nothing is
	    // closed.
	    JFrame frame = (JFrame)SwingUtilities.getAncestorOfClass(ancestorClass, contentContainer);
	    if(frame == null) {
	    	return;
            }
	    frame.setVisible(false);
	    frame.dispose();
	} else if(event.getEventType(environment) == AppEvent.MONOCHROME_MODE_CHANGED) { 
	    // The event data must be a Boolean; any other value fails at the cast or unboxing.
	    boolean flag = ((Boolean)event.getData()).booleanValue();
	    
	    if (toggleButton == null)
		return;
	    toggleButton.setSelected(flag); 
	} 
   }

   /**
    * Creates the listeners, side panels and status buttons and picks which buttons appear from
    * host parameters. It then adds the north tool bar and south panel, installs the menu bar, and
    * broadcasts GUI_READY_STATUS. initLayout must already have built buttonPanel, cardPanel and
    * rootPanel.
    */
   private void buildControls() {
       // If this listener fails to construct, the error is logged and the rest of the controls are
       // still built.
       try {
           new MarkupEventListener(environment);
       } catch(Exception e) {
           ClientLog.getInstance().error(decodeString(unnamed.a.a("")));
       }

       // These listeners are constructed without keeping a reference here.
       new CalibrationScaleListener(environment,  BravaBeanFactory.getInterface(environment).getBeanContainer());
       new AppEventDialogHandler(environment);
       pageSearchPanel = new ChangeMarkPanel(environment);
       zoomPanel = new HintPanel(environment);
       endPanel = new BannerControlPanel(environment);

       // Each action takes a localised label and four icons and provides its own button.
       MonochromeAction toggleAction = new MonochromeAction(environment,
		 Resource.getIGCResourceBundle().getString("Monochrome"),
		 IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))),
		 IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))),
		 IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))),
		 IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a("")))
       );
       toggleButton = toggleAction.getToggleButton();

       ImageButtonAction optAction = new OptionsDialogAction(environment,
		 Resource.getIGCResourceBundle().getString("Layers"),
                 IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))),
		 IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))),
		 IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))),
		 IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a("")))
       ); 
       // Ctrl+L fires the options action from anywhere in the focused window, not only when the
       // button has focus.
       rightsButton = optAction.getRightsButton();
       rightsButton.registerKeyboardAction(optAction, 
		 KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_MASK), 
		 JComponent.WHEN_IN_FOCUSED_WINDOW 
       );

       ImageButtonAction printAction = new RotateAction(environment,
		 Resource.getIGCResourceBundle().getString("Rotate 90 degrees"),
                 IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))),
		 IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))),
		 IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))),
		 IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a("")))
       ); 
       // printButton holds the button of the rotate action; Ctrl+Space fires it window-wide. The
       // colour scheme button below gets no shortcut.
       printButton = printAction.getImageButton();
       printButton.registerKeyboardAction(printAction, 
		 KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_MASK), 
		 JComponent.WHEN_IN_FOCUSED_WINDOW 
       );

       ImageButtonAction imageAction = new NextColorSchemeAction(environment,
		 Resource.getIGCResourceBundle().getString("Next color scheme"),
                 IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))),
		 IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))),
		 IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))),
		 IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a("")))
       ); 
       imageButton = imageAction.getImageButton();

       toggleButton.setPreferredSize(new Dimension(16, 16));
       rightsButton.setPreferredSize(new Dimension(16, 16));
       printButton.setPreferredSize(new Dimension(16, 16));
       imageButton.setPreferredSize(new Dimension(16, 16));

       buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
       // Tracks whether any button went into the row, so the grip separator is added only when it
       // has something to separate.
       boolean buttonsAdded = false;
       // When set, every toolbar button is shown regardless of its own parameter
       boolean allButtonsOn = environment.isParamTrue("showallbuttons");
       // Buttons are added in a fixed order: rotate, layers, monochrome, colour scheme. For
       // example, with only "layers" and "colorscheme" true, the row is layers, colour scheme,
       // grip, endPanel.
       if(environment.isParamTrue("rotate") || allButtonsOn) {
	   printButton.setBorder(new EmptyBorder(1, 0, 1, 0));
	   buttonPanel.add(printButton);
	   buttonsAdded = true;
       }
       if(environment.isParamTrue("layers") || allButtonsOn) {
	   rightsButton.setBorder(new EmptyBorder(1, 0, 1, 0));
	   buttonPanel.add(rightsButton);
	   buttonsAdded = true;
       }
       if(environment.isParamTrue("monochrome") || allButtonsOn) {
	   toggleButton.setBorder(new EmptyBorder(1, 0, 1, 0));
	   buttonPanel.add(toggleButton);
	   buttonsAdded = true;
       }
       if(environment.isParamTrue("colorscheme") || allButtonsOn) {
	   imageButton.setBorder(new EmptyBorder(1, 0, 1, 0));
	   buttonPanel.add(imageButton);
	   buttonsAdded = true;
       }
       if(buttonsAdded) {
	   GripComponent gripComponent = new GripComponent(new Dimension(12,16), true, false, true);
	   gripComponent.setBorder(new EmptyBorder(1, 1, 1, 1));
	   buttonPanel.add(gripComponent);
       }
       // endPanel is always added last, even when no button was shown.
       endPanel.setBorder(new EmptyBorder(1, 0, 1, 0));
       buttonPanel.add(endPanel);
       // The monochrome toggle waits for PAGE_PROPERTY_CHANGED, and the others for
       // POSTDOC_INITIALIZATION_READY, before they can become enabled.
       toggleButton.setEnabled(false);
       setControlsEnabled(false);

       // A menu bar is built only when there is a frame or internal frame to hold it; an applet
       // host gets none.
       if(environment.isParamTrue("menubar")) {
	   if((parentFrame != null) || (internalFrame != null)) {
	      menuBar = new ViewerMenuBar(environment, false);
	   }
       }
 
       sidePanel = new ViewerToolBar(environment, buttonGroup);

       contentContainer.add(sidePanel, "North");

       bottomBar = new ViewerToolPanel(environment);
       bottomBar.setBorder(new LineBorder(Color.lightGray, 1, false));
       rootPanel.add(bottomBar, "South");

       // When both could apply, parentFrame is checked before internalFrame. If no menu bar was
       // built, only the content is validated.
       if(environment.isParamTrue("menubar")) {
	   if(menuBar == null) {
	       contentContainer.validate();
           } else if(parentFrame != null) {
	       parentFrame.setJMenuBar(menuBar);
	       parentFrame.validate();
	   } else {
	       internalFrame.setJMenuBar(menuBar);
	       internalFrame.validate();
	   }
       } else {
	   contentContainer.validate();
       }

       AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.GUI_READY_STATUS, null); 

       // With no document source, or an empty one, the strip goes back to the buttons now.
       // Otherwise the "Loading..." message from the constructor stays until an event handled here
       // calls resetMessage.
       String configParam = environment.getConfigurationParameter("docsource");
       if(configParam == null)  {
           resetMessage();
           return;
       } else if(configParam.length() == 0) {
	   resetMessage();
           return;
       }
   }

   /**
    * Reads the document source and start page from the configuration, sets model properties, then
    * opens the document at a zero-based page index.
    */
   private void openConfiguredDoc() {
       new DocumentEventHandler(environment);
        
		String fileName = environment.getConfigurationParameter("docsource");
		String initialPage = environment.getConfigurationParameter("startpage");

        if(ClientLog.getInstance().isLogLevel(1)) {
            ClientLog.getInstance().debug(decodeString(unnamed.a.a("")) + fileName);
        }
        
		PropertiesModel model = BravaBeanFactory.getInterface(environment);
		model.setPropertyInt(1, 3, 250);
		// When animatezoom is true, the second property keeps whatever value it had.
		if(!environment.isParamTrue("animatezoom")) {
			model.setPropertyInt(1, 8, 0);
		}

		// With a missing or empty source, no document is opened.
		if((fileName != null) && (fileName.length() > 0)) {
			int newPage = 0;
			// startpage is one-based. "3" opens index 2. "0" or a negative value yields a value
			// below zero and is clamped to 0 with a log entry. Text that is not a number also
			// yields 0, and so does a missing start page.
			if((initialPage != null) && (initialPage.length() > 0)) { 
				try {
					newPage = Integer.parseInt(initialPage) - 1;
					if(newPage < 0) {
						ClientLog.getInstance().info(decodeString(unnamed.a.a("")));
						newPage = 0;
					}
				} catch(Exception e) {
					ClientLog.getInstance().info(decodeString(unnamed.a.a("")));
					newPage = 0;
				}
			}

			BravaBeanFactory.getInterface(environment).openDoc(fileName, newPage);
		}		
	}

    static void loadDocument(PageViewer document) { 
	(document).openConfiguredDoc();
    }
    
    /**
     * Needs a non-null frame, whose content pane is read at once. It shows a scrolling
     * "Loading..." message, then starts SecondRefreshTask on a new thread.
     */
    public PageViewer(JInternalFrame internalFrame, ViewerEnvironment environment){
       this.environment = environment;
       this.internalFrame = internalFrame;
       contentContainer = internalFrame.getContentPane();
       initLayout(contentContainer, true);
       showMessage(Resource.getIGCResourceBundle().getString("Loading..."), true);
       Thread thread = new Thread(new SecondRefreshTask(this));
       thread.start();
    }

    static void initialize(PageViewer document) {
	(document).buildControls();
    }
    
    private void initLayout(Container container, boolean asInternalFrame){
	
	// Makes popups and tooltips heavyweight. Both settings are global to Swing in this JVM, not
	// just to this viewer.
	JPopupMenu.setDefaultLightWeightPopupEnabled(false);
	ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);

        rootPanel = new JPanel();
        toolBarPanel = new JPanel();
	toolBarPanel.setLayout(new GridBagLayout());

	horizontalScrollBar = new ViewerScrollBar(environment);
	verticalScrollBar = new ViewerVerticalScrollBar(environment);
	horizontalScrollBar.setPreferredSize(new Dimension(2000, 18));
	verticalScrollBar.setPreferredSize(new Dimension(18, 2000));

	extraPanel = new BannerPanel(environment);

        messageField = new ScrollingLabel();
        statusLabel = new JLabel(IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))));
        statusLabel.setPreferredSize(new Dimension(16, 16));
        statusLabel.setToolTipText(Resource.getIGCResourceBundle().getString("Document rights"));
        statusLabel.setEnabled(false);
        statusLabel.addMouseListener(new DocInfoClickListener(this));

        // GridBagLayout falls back to minimum sizes when space is short, so the message label
        // keeps at least 130 pixels.
        messageField.setMinimumSize(new Dimension(130, 16));

	messageField.setOpaque(true);
        messageField.setBorder(new EmptyBorder(0, 10, 0, 0));

	cardPanel = new JPanel();
	buttonPanel = new JPanel();
	cardLayout = new CardLayout();

	// showMessage and resetMessage switch between these two cards by the names "buttons" and
	// "message", which must match exactly.
	cardPanel.setLayout(cardLayout);
	cardPanel.add(buttonPanel, "buttons");
	cardPanel.add(messageField, "message");

	// The first layout has no banner row.
	layoutSideBar(false);


        rootPanel.setLayout(new BorderLayout());
        toolBarPanel.setBorder(new LineBorder(Color.gray, 1));

        rootPanel.add(toolBarPanel, "Center");

        // Uses a BorderLayout region name and relies on the content pane's default BorderLayout.
        contentContainer.add(rootPanel, "Center");

        contentContainer.validate();
       
       // Registers for ten categories; appEventOccurred then picks out the specific event types it
       // handles.
       AppEventDispatcher.getInstance(environment).addAppEventListener(
          AppEvent.MARKUP_EVENT_CATEGORY, this
       );
       AppEventDispatcher.getInstance(environment).addAppEventListener(
          AppEvent.APPLICATION_EVENT_CATEGORY, this
       );
       AppEventDispatcher.getInstance(environment).addAppEventListener(
          AppEvent.THUMBNAIL_EVENT_CATEGORY, this
       );
       AppEventDispatcher.getInstance(environment).addAppEventListener(
          AppEvent.CHANGEMARK_EVENT_CATEGORY, this
       );
       AppEventDispatcher.getInstance(environment).addAppEventListener(
          AppEvent.VIEW_EVENT_CATEGORY, this
       );
       AppEventDispatcher.getInstance(environment).addAppEventListener(
          AppEvent.TOOL_EVENT_CATEGORY, this
       );
       AppEventDispatcher.getInstance(environment).addAppEventListener(
          AppEvent.DOC_EVENT_CATEGORY, this
       );
       AppEventDispatcher.getInstance(environment).addAppEventListener(
          AppEvent.MISC_EVENT_CATEGORY, this
       );
       AppEventDispatcher.getInstance(environment).addAppEventListener(
          AppEvent.PAGE_EVENT_CATEGORY, this
       );
       AppEventDispatcher.getInstance(environment).addAppEventListener(
          AppEvent.STATUS_EVENT_CATEGORY, this
       );


       dataController = new AppMessageListener(environment);
       eventHelper = new MarkupPreloadListener(environment);

    }
    
    /**
     * Each button is enabled only when state is true and its own host parameter is true. A button
     * shown because of showallbuttons without its own parameter therefore stays disabled. The
     * rights button's active flag depends on a model permission rather than a parameter. The
     * monochrome toggle is not handled here.
     */
    private void setControlsEnabled(boolean state) {
	rightsButton.setEnabled(state && environment.isParamTrue("layers"));

	rightsButton.setActive(state && BravaBeanFactory.getInterface(environment).mayI(16));

	printButton.setEnabled(state && environment.isParamTrue("rotate"));
	imageButton.setEnabled(state && environment.isParamTrue("colorscheme"));
    }


    /**
     * Lays out the grid. Row 0 holds the bean container across four columns, filling both ways
     * with full weight, plus the vertical scroll bar in column 4. The optional banner row sits
     * below it. The last row holds cardPanel, a grip, the stretching horizontal scroll bar and the
     * status label in columns 0 to 3. With the banner, that last row is row 2; without it, row 1.
     */
    private void layoutSideBar(boolean addExtraPanel) {
	// Clears the panel first so repeated calls do not stack duplicate children, and installs a new
	// GridBagLayout each time.
	toolBarPanel.removeAll();

	toolBarPanel.setLayout(new GridBagLayout());

	GridBagConstraints gbc = new GridBagConstraints();
	gbc.anchor = GridBagConstraints.CENTER;
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.gridwidth =	4;
	gbc.gridheight = 1;
	gbc.fill = GridBagConstraints.BOTH;
	gbc.weightx = 1.0;
	gbc.weighty = 1.0;
	toolBarPanel.add(BravaBeanFactory.getInterface(environment).getBeanContainer(), gbc);

	if(addExtraPanel) {
	    gbc.gridy = gbc.gridy + 1;
	    gbc.fill = GridBagConstraints.HORIZONTAL;
	    gbc.weighty = 0;
	    toolBarPanel.add(extraPanel, gbc);
	}

	gbc.gridy = gbc.gridy + 1;
	gbc.fill = GridBagConstraints.NONE;
	gbc.gridwidth =	1;
	gbc.gridheight = 1;
	gbc.weightx = 0;
	gbc.weighty = 0;

	toolBarPanel.add(cardPanel, gbc);

	gbc.gridx = gbc.gridx + 1;
	// A new grip is created on every relayout.
	GripComponent gripComponent = new GripComponent(new Dimension(7,16), true, false, true);
	gripComponent.setBorder(new EmptyBorder(1, 1, 1, 1));
	toolBarPanel.add(gripComponent, gbc);

	gbc.gridx = gbc.gridx + 1;
	gbc.weightx = 1;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	(horizontalScrollBar ).setBorder(
	    new EmptyBorder(0, 1, 0, 0)
	);
	toolBarPanel.add(horizontalScrollBar, gbc);


	gbc.gridx = gbc.gridx + 1;
	gbc.weightx = 0;
	gbc.fill = GridBagConstraints.NONE;
	toolBarPanel.add(statusLabel, gbc);

	// Row is reset to 0 so the vertical scroll bar sits beside the document area, not beside the
	// status row.
	gbc.gridx = gbc.gridx + 1;
	gbc.gridy = 0;
	gbc.fill = GridBagConstraints.VERTICAL;
	(verticalScrollBar).setBorder(
	    new EmptyBorder(0, 0, 0, 0)
	);

	toolBarPanel.add(
	    verticalScrollBar, gbc
	);
	sideBarShown = addExtraPanel;
    }

   
    // XORs each character with a repeating five-value key
    private static String decodeString(String s){
       // XOR is its own inverse, so applying this twice returns the input. The key position is
       // index mod 5; for example, the character at index 7 uses position 2, which is 59.
       char[] array = s.toCharArray();
       int length = array.length;
       int i = 0;
       while(i != length) {
          int k;
          switch(i % 5) {
             case 0: k = 82; break;
             case 1: k = 125; break;
             case 2: k = 59; break;
             case 3: k = 107; break;
             default: k = 14; break;
          }
          array[i] = (char)(k ^ array[i]); 
          i++;
       }
       return new String(array);
    }
    /**
     * Scrolling always stops. The button card returns only while the strip is enabled.
     */
    private void resetMessage() {
	messageField.stopScrolling();
	if(cardPanel.isEnabled()) {
	    cardLayout.show(cardPanel, "buttons");
	}
    }
    static void showMessageFor(PageViewer document, String message, boolean useScrollbar) {
        (document).showMessage(message, useScrollbar);
    }
    /**
     * The applet constructor mirrors the internal-frame one, but starts FirstRefreshTask instead.
     */
    public PageViewer(JApplet applet, ViewerEnvironment environment){
        this.environment = environment;
        contentContainer  = applet.getContentPane();
        initLayout(contentContainer, true);
		showMessage(Resource.getIGCResourceBundle().getString("Loading..."), true);
		new Thread(new FirstRefreshTask(this)).start();
    }

    /**
     * Adds a window listener, then builds the layout. Unlike the other constructors, it shows no
     * loading message and starts no thread.
     */
    public PageViewer(JFrame aParentFrame, ViewerEnvironment environment) {
        this.environment = environment;
        this.parentFrame = aParentFrame;
        this.contentContainer = parentFrame.getContentPane();

		parentFrame.addWindowListener (new StatusWindowAdapter(this));

		initLayout(contentContainer, false);
    }
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps
     * the same message.
     */
    static Class loadClass(String className) {
	try {
	    return Class.forName(className);
	} catch(ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
