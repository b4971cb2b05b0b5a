/*
 * Builds a markup menu and its popup twin, and keeps each entry's enabled state in step with
 * markup and document events. The constructor creates every action and menu item once, disables
 * them all, then subscribes to the markup and document event categories. populateMenu and
 * populatePopupMenu rebuild a menu from those shared items, re-reading environment parameters into
 * boolean flags on each call. appEventOccurred combines those flags with an event's permission
 * bits and with mayI checks on the viewer interface. The flags stay false until a menu is first
 * populated, so any action gated on one stays disabled before then.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Event;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import unnamed.StringDecoder;

/**
 * Handles the creation, management, and utilization of the viewer menus.
 * 
 */
public class ViewerMenu implements AppEventListener {

	/**
	 * Keys the event dispatcher, the BravaBeanFactory lookups and every parameter read in
	 * loadPermissions.
	 */
	private ViewerEnvironment environment;
	
	private ExportCsfWithParamsAction rotateAction;
	private MarkupCommandAction copy, fitPage, findNext;
	private SaveMarkupAsDxfAction bookmarkAct; 
	private MarkupCommandAction pageDown ; 
	private JMenuItem copyItem;

	private boolean canOpen;

	private JMenuItem saveItem;

	private boolean canPrint;

	private boolean canCopy;

	private MarkupCommandAction saveAct;

	private boolean canSelect;

	private JMenuItem rotateItem;

	private boolean canRotate;

	private JMenuItem zoomInItem;

	private JMenuItem zoomOutItem;

	private PreviousPageMenuAction previousPageAction;

	private MarkupCommandAction openAct;

	private boolean canSearch;

	private JMenuItem searchItem;

	private JMenuItem previousPageItem;

	private NextPageMenuAction nextPageAction;

	private boolean canBookmark;

	private JMenuItem bookmarkItem;

	private boolean canZoom;

	private JMenuItem zoomInAction;

	private JMenuItem findNextItem;

	private JMenuItem pageDownItem;

	private JMenu pageMenu;

	private boolean canFind;

	private JMenuItem findItem;

	private JMenuItem exportItem;

	private AboutAction helpAction; 

	private JMenuItem helpItem;

	private boolean showExport;

	private boolean showHelp;
	/**
	 * True only when offline and viewonly are unset, downloadoffline is set and the
	 * offlinelicensekey parameter matches a fixed key, ignoring case; it gates zoomInItem.
	 */
	private boolean hasLicenseKey;

    private MarkupCommandAction zoomAct, selectAct, printAct;
    
	/**
	 * With a null parent no window-wide shortcuts are registered, though the menu items still
	 * carry their accelerators.
	 */
	public ViewerMenu(ViewerEnvironment environment) {
		this(environment, null);
	}
	
    
	/**
	 * Creates a new ViewerMenu instance.
	 * @param environment The ViewerEnvironment for this component instance.
	 * @param parent The component on which the keyboard shortcuts are registered, or null.
	 */
	public ViewerMenu(ViewerEnvironment environment, JComponent parent) {
		this.environment = environment;

		
		// disableAll needs the actions to exist, and both must finish before subscribing so an
		// early event finds no null fields.
		createActions(parent);
		disableAll();
		AppEventDispatcher.getInstance(environment).addAppEventListener(AppEvent.MARKUP_EVENT_CATEGORY, this);
		AppEventDispatcher.getInstance(environment).addAppEventListener(AppEvent.DOC_EVENT_CATEGORY, this);
	}
	
	public void appEventOccurred(AppEvent evt) {
		// Returning here means the later getInterface calls in this method assume a non-null
		// interface.
		if(BravaBeanFactory.getInterface(environment) == null) {
            // The warning text is built by running StringDecoder's result through decodeString.
            ClientLog.getInstance().warn(decodeString(StringDecoder.decode("")));
			return;
		}
		
		// This event's data must be an Integer bit set; any other type makes the cast throw
		// ClassCastException.
		if (evt.getEventType(environment) == AppEvent.MARKUP_ENABLED_OPS_CHANGED) {
			// the event data holds the permission bit flags
			int permissions = ((Integer) evt.getData()).intValue();
			boolean booleanOfflineMarkup = BravaBeanFactory.getInterface(environment).isOfflineMarkup();
			// Relabels printAct and selectAct on every enabled-ops change, so switching out of
			// offline markup restores the plain labels.
			if (booleanOfflineMarkup) {
				printAct.putValue("Name", Resource.getIGCResourceBundle().getString("Save Markup to Server"));
				selectAct.putValue("Name", Resource.getIGCResourceBundle().getString("Save Markup to Server As")); 
			} else {
				printAct.putValue("Name", Resource.getIGCResourceBundle().getString("Save Markup"));
				selectAct.putValue("Name", Resource.getIGCResourceBundle().getString("Save Markup As")); 
			}
			
			// mayI(128) gates openAct, saveAct, selectAct, bookmarkAct and fitPage; rotateAction
			// uses mayI(4096) instead, while copy and findNext use mayI(2).
			boolean grant = BravaBeanFactory.getInterface(environment).mayI(128);
			
			// Example: permissions 0x13 (bits 1, 2 and 0x10) enables zoomAct outright, openAct if
			// canOpen, saveAct if canPrint and bookmarkAct if canSelect, each also needing
			// mayI(128), and rotateAction if mayI(4096) and canRotate; the other actions set here
			// are disabled, and printAct only gets a new label.
			openAct.setEnabled((permissions & 1) != 0 && grant && canOpen);

			saveAct.setEnabled((permissions & 2) != 0 && grant && canPrint);

			// zoomAct needs bit 1 alone here, whereas DOC_LOADED gates it on canPrint and
			// mayI(128).
			zoomAct.setEnabled((permissions & 1) != 0); 

			selectAct.setEnabled((permissions & 8) != 0 && grant && canSearch);

			bookmarkAct.setEnabled((permissions & 0x10) != 0 && grant && canSelect);
			
			if (BravaBeanFactory.getInterface(environment) == null) return;
			
			boolean b4096 = BravaBeanFactory.getInterface(environment).mayI(4096);
			boolean b2 = BravaBeanFactory.getInterface(environment).mayI(2);
		
			rotateAction.setEnabled((permissions & 0x10) != 0 && b4096 && canRotate); 
			
			fitPage.setEnabled((permissions & 0x20) != 0 && grant && canBookmark);  

			copy.setEnabled((permissions & 0x40) != 0 && b2); 
			
			findNext.setEnabled((permissions & 0x80) != 0 && b2 && canFind);

			// pageDown needs only bit 0x100; its item is shown only when showHelp is set.
			pageDown.setEnabled((permissions & 0x100) != 0);
			
		} else if (evt.getEventType(environment) == AppEvent.MARKUP_ELEMENT_CHANGED) {
			// printAct is enabled by an element change when canCopy is set, and disabled again by
			// MARKUP_SAVE_COMPLETE and MARKUP_CLEANUP.
			printAct.setEnabled(canCopy);
		} else if (evt.getEventType(environment) == AppEvent.MARKUP_SHOW_TOOL) {
			// These three events enable helpAction and, for documents with more than one page, the
			// Go To submenu.
			updateEnabled(true);
		} else if (evt.getEventType(environment) == AppEvent.MARKUP_OPEN_FOR_REVIEW_COMPLETE) {
			updateEnabled(true);
		} else if (evt.getEventType(environment) == AppEvent.CSFMARKUP_OPENED) {
			updateEnabled(true);
		} else if (evt.getEventType(environment) == AppEvent.MARKUP_SAVE_COMPLETE) {
			printAct.setEnabled(false); 
		} else if (evt.getEventType(environment) == AppEvent.MARKUP_CLEANUP) {
			// Cleanup leaves the permission-driven actions unchanged until the next enabled-ops
			// change or DOC_CLOSED.
			updateEnabled(false);
            printAct.setEnabled(false); 
		} else if (evt.getEventType(environment) == AppEvent.DOC_LOADED) {
            // A newly loaded document enables openAct, saveAct, zoomAct and copy from flags and
            // rights alone, before any permission bits arrive.
            boolean allow = BravaBeanFactory.getInterface(environment).mayI(128);

			openAct.setEnabled(canOpen && allow);
			saveAct.setEnabled(canPrint && allow);
			zoomAct.setEnabled(canPrint && allow);
			copy.setEnabled((canZoom && BravaBeanFactory.getInterface(environment).mayI(2)));
		} else if (evt.getEventType(environment) == AppEvent.DOC_CLOSED) {
			disableAll();
		}
	}

	/**
	 * Populates the default menu.
	 * @param menu The JMenu to populate.
	 */
	public void populateMenu(JMenu menu) {
		// Clearing first keeps repeated calls from duplicating entries.
		menu.removeAll();

		// Flags are re-read on each call, so a changed parameter applies the next time a menu is
		// built.
		loadPermissions();

		// Counts items in the current group so a separator follows only a non-empty group; the
		// count resets for the next group.
		int buttonCount = 0;
		if (canOpen) {
			// These items are shared with populatePopupMenu, and a Swing component has a single
			// parent, so filling one menu removes the items from the other.
			menu.add(copyItem);
			buttonCount++;
		}
		if (canPrint) {
			menu.add(saveItem);
			buttonCount++;
		}
		if (hasLicenseKey) {
			menu.add(zoomInItem);
			buttonCount++;
		}
        if (canCopy) {
            menu.add(zoomInAction);
            buttonCount++;
        }		
		if (canSearch) {
			menu.add(rotateItem);
			buttonCount++;
		}
		if (canSelect) {
			menu.add(pageDownItem);
			buttonCount++;
		}
		if (canRotate) {
			menu.add(previousPageItem);
			buttonCount++;
		}
		if (canBookmark) {
			menu.add(findItem);
			buttonCount++;
		}

		// Example: with only markupreview and markupclosereview set, the first group is empty and
		// gets no separator, giving findNextItem, exportItem, separator, Go To.
		if (buttonCount > 0) {
			menu.addSeparator();
			buttonCount = 0;
		}

		if (canZoom) {
			menu.add(findNextItem);
			buttonCount++;
		}
		if (canFind) {
			menu.add(exportItem);
			buttonCount++;
		}
		if (buttonCount > 0) {
			menu.addSeparator();
			buttonCount = 0;
		}

		if (showExport) {
			menu.add(helpItem);
		}
		
		menu.add(pageMenu);
		
		// The separator belongs to this branch, so the menu never ends with one.
		if (showHelp) {
			menu.addSeparator();
			menu.add(zoomOutItem);
		}

	}

	/**
	 * Loads the permissions from the environment's parameters.
	 *
	 */
	protected void loadPermissions() {
		// canPrint reads markupopen and gates saveItem; canCopy reads markupsave and gates
		// zoomInAction, the item for printAct.
		canOpen = environment.isParamTrue("markupnew");
		canPrint = environment.isParamTrue("markupopen");
		// Because && short-circuits, the key comparison runs only when the three parameter checks
		// pass; a null key value would throw NullPointerException there.
		hasLicenseKey =
			(!environment.isParamTrue("offline")
				&& !environment.isParamTrue("viewonly")
				&& environment.isParamTrue("downloadoffline")
				&& environment.getLicenseKeyParameter("offlinelicensekey").equalsIgnoreCase("JDLV-OFFLINE-2C9E71"));
		canCopy = environment.isParamTrue("markupsave");
		canSearch = environment.isParamTrue("markupsaveas");
		canSelect = environment.isParamTrue("markupdxf");
		canRotate = environment.isParamTrue("exportcsf");
		canZoom = environment.isParamTrue("markupreview");
		canBookmark = environment.isParamTrue("markupclose");
		canFind = environment.isParamTrue("markupclosereview");
		showExport = environment.isParamTrue("changemarks");
		showHelp = environment.isParamTrue("markupconsolidate");
	}

	private void updateEnabled(boolean b) {
		helpAction.setEnabled(b);
		// With b false, && short-circuits and getPageCount is never called, so disableAll in the
		// constructor does not query the viewer interface; with b true, a one-page document keeps
		// Go To disabled because 1 > 1 fails.
		pageMenu.setEnabled(b && (BravaBeanFactory.getInterface(environment).getPageCount() > 1));
	}
	
	private void createActions(JComponent parent) {
        // Each action is shared by its menu item and its keyboard shortcut, so enabling or
        // relabelling it affects both.
        openAct = new MarkupCommandAction(environment, Resource.getIGCResourceBundle().getString("New Markup"));
        saveAct = new MarkupCommandAction(environment, Resource.getIGCResourceBundle().getString("Open Markup"));
        zoomAct = new MarkupCommandAction(environment, Resource.getIGCResourceBundle().getString("Open Local Markup")); 
        printAct = new MarkupCommandAction(environment, Resource.getIGCResourceBundle().getString("Save Markup"));
        selectAct = new MarkupCommandAction(environment, Resource.getIGCResourceBundle().getString("Save Markup As"));
        bookmarkAct = new SaveMarkupAsDxfAction(environment);			
		rotateAction = new ExportCsfWithParamsAction(environment);
        fitPage = new MarkupCommandAction(environment, Resource.getIGCResourceBundle().getString("Close Markup")); 
		copy = new MarkupCommandAction(environment, Resource.getIGCResourceBundle().getString("Review Markups"));
        findNext = new MarkupCommandAction(environment, Resource.getIGCResourceBundle().getString("Close Review Markups")); 
		helpAction = new AboutAction(environment); 
		previousPageAction = new PreviousPageMenuAction(environment); 
		nextPageAction = new NextPageMenuAction(environment);
	    pageDown = new MarkupCommandAction(environment, Resource.getIGCResourceBundle().getString("Consolidate Markups"));

        // Each item takes its text and enabled state from one action: copyItem–openAct,
        // saveItem–saveAct, zoomInItem–zoomAct, zoomInAction–printAct, rotateItem–selectAct,
        // pageDownItem–bookmarkAct, previousPageItem–rotateAction, findItem–fitPage,
        // findNextItem–copy, exportItem–findNext, helpItem–helpAction.
        copyItem = new JMenuItem(openAct); 
		saveItem = new JMenuItem(saveAct);
		zoomInItem = new JMenuItem(zoomAct); 
		zoomInAction = new JMenuItem(printAct); 			
		rotateItem = new JMenuItem(selectAct);
		pageDownItem = new JMenuItem(bookmarkAct);
		previousPageItem = new JMenuItem(rotateAction);  
		findItem = new JMenuItem(fitPage); 
		findNextItem = new JMenuItem(copy); 
        exportItem = new JMenuItem(findNext); 
		helpItem = new JMenuItem(helpAction); 
		pageMenu = new JMenu(Resource.getIGCResourceBundle().getString("Go To"));
	
		 
		// Go To has no action of its own, so updateEnabled sets its enabled state directly.
		searchItem = new JMenuItem(previousPageAction); 
		bookmarkItem = new JMenuItem(nextPageAction);
	
		pageMenu.add(searchItem); 
		pageMenu.add(bookmarkItem);
		zoomOutItem = new JMenuItem(pageDown); 	


		// pageDownItem, previousPageItem, helpItem and zoomOutItem get no accelerator.
		copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.CTRL_MASK));
		saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, Event.CTRL_MASK));
		zoomInItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, Event.SHIFT_MASK | Event.CTRL_MASK));
		zoomInAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK));
		rotateItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.SHIFT_MASK | Event.CTRL_MASK));
		findItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.SHIFT_MASK | Event.CTRL_MASK)); 
		findNextItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, Event.CTRL_MASK));
        exportItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, Event.SHIFT_MASK | Event.CTRL_MASK));
		searchItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, Event.CTRL_MASK));
		bookmarkItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, Event.CTRL_MASK));

		// Each stroke here repeats an accelerator above, so changing a shortcut means changing
		// both; WHEN_IN_FOCUSED_WINDOW fires it while any component in parent's window has focus.
		if (parent != null) {
			parent.registerKeyboardAction(openAct, KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
			parent.registerKeyboardAction(saveAct, KeyStroke.getKeyStroke(KeyEvent.VK_M, Event.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
			parent.registerKeyboardAction(zoomAct, KeyStroke.getKeyStroke(KeyEvent.VK_M, Event.SHIFT_MASK | Event.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
			parent.registerKeyboardAction(printAct, KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
			parent.registerKeyboardAction(selectAct, KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.SHIFT_MASK | Event.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
			parent.registerKeyboardAction(fitPage, KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.SHIFT_MASK | Event.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW); 
			parent.registerKeyboardAction(copy, KeyStroke.getKeyStroke(KeyEvent.VK_R, Event.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
            parent.registerKeyboardAction(findNext, KeyStroke.getKeyStroke(KeyEvent.VK_R, Event.SHIFT_MASK | Event.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
			parent.registerKeyboardAction(previousPageAction, KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, Event.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
			parent.registerKeyboardAction(nextPageAction, KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, Event.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);	
		}
	}

	/**
	 * Used at construction and on DOC_CLOSED; events afterwards re-enable entries one by one.
	 */
	protected void disableAll() {
		updateEnabled(false);
		openAct.setEnabled(false);
		saveAct.setEnabled(false);
		zoomAct.setEnabled(false);
		printAct.setEnabled(false);
		selectAct.setEnabled(false);
		bookmarkAct.setEnabled(false);
		rotateAction.setEnabled(false);
        fitPage.setEnabled(false);
		copy.setEnabled(false);
		findNext.setEnabled(false);
		helpAction.setEnabled(false);
		pageDown.setEnabled(false);
	};
	
	/**
	 * Populates the popup menu.
	 * @param menu The JPopupMenu to populate.
	 */
	public void populatePopupMenu(JPopupMenu menu) {
		// Follows populateMenu item for item, so an entry added or moved in one must be matched in
		// the other.
		menu.removeAll();

		loadPermissions();

		int buttonCount = 0;
		if (canOpen) {
			menu.add(copyItem);
			buttonCount++;
		}
		if (canPrint) {
			menu.add(saveItem);
			buttonCount++;
		}
		if (hasLicenseKey) {
			menu.add(zoomInItem);
			buttonCount++;
		}
        if (canCopy) {
            menu.add(zoomInAction);
            buttonCount++;
        }			
		if (canSearch) {
			menu.add(rotateItem);
			buttonCount++;
		}
		if (canSelect) {
			menu.add(pageDownItem);
			buttonCount++;
		}
		if (canRotate) {
			menu.add(previousPageItem);
			buttonCount++;
		}
		if (canBookmark) {
			menu.add(findItem);
			buttonCount++;
		}

		if (buttonCount > 0) {
			menu.addSeparator();
			buttonCount = 0;
		}

		if (canZoom) {
			menu.add(findNextItem);
			buttonCount++;
		}
		if (canFind) {
			menu.add(exportItem);
			buttonCount++;
		}
		if (buttonCount > 0) {
			menu.addSeparator();
			buttonCount = 0;
		}

		if (showExport) {
			menu.add(helpItem);
		}
		
		menu.add(pageMenu);
		
		if (showHelp) {
			menu.addSeparator();
			menu.add(zoomOutItem);
		}
	}

    /**
     * Decodes a string by XOR-ing its characters with a repeating five-value key.
     */
    private static String decodeString(String encodedString) {
        // Index 7, for example, uses 7 % 5 = 2 and so XOR 79; XOR undoes itself, so applying the
        // method twice returns the input, and the length never changes.
        char[] ca = encodedString.toCharArray();

		for(int i = 0; i < ca.length; i++) {
            switch(i % 5) {
                case 0:
                    ca[i] = (char)(ca[i] ^ 41);
                    break;
                case 1:
                    ca[i] = (char)(ca[i] ^ 22);
                    break;
                case 2:
                    ca[i] = (char)(ca[i] ^ 79);
                    break;
                case 3:
                    ca[i] = (char)(ca[i] ^ 40);
                    break;
                case 4:
                    ca[i] = (char)(ca[i] ^ 62);
                    break;
            }
        }

		return (new String(ca));
    }
    
}
