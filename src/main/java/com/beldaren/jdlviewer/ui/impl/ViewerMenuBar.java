/*
 * Builds the viewer's Swing menu bar and keeps its items enabled to match the loaded document and
 * the viewer's event stream. The constructor calls createItems first, because buildMenus only
 * arranges the fields it fills. buildMenus then adds each group according to the environment's
 * boolean parameters and finishes with everything disabled. After that, appEventOccurred and
 * itemStateChanged switch items on and off from the view model's permissions and command states.
 * The suspended and menuBuilt flags carry state between events: one holds navigation enabled, the
 * other limits rebuilding after a load.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.datamodel.ViewModel;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import unnamed.StringDecoder;

/**
 * Menu bar for the viewer/editor.
 */
public class ViewerMenuBar extends JMenuBar implements ItemListener, AppEventListener {
    /**
     * Each item is created once in createItems and then only attached or detached by buildMenus,
     * so a rebuild reuses the same objects and their actions.
     */
    private JMenuItem openItem;

    /**
     * Wraps the published-document download action; buildMenus adds it only when the
     * download-offline parameter is set and the license parameter matches a fixed value.
     */
    private JMenuItem quitItem;

    /**
     * Stays null when the bar is read-only, since createItems skips it then; buildMenus adds it
     * under the same condition.
     */
    private JMenuItem saveItem;

    private JMenuItem gotoItem;

    private JMenuItem printItem;

    private JMenuItem settingsItem;

    private JMenuItem undoItem;

    private JMenuItem redoItem;

    private JMenuItem copyItem;

    private JMenuItem copyPageItem;

    private JMenuItem rotateItem;

    private JMenuItem pageSettingsItem;

    private JMenuItem viewSettingsItem;

    private JMenuItem zoomInItem;

    private JMenuItem zoomItem;

    private JMenuItem zoomOutItem;

    private JMenuItem fitPageItem;

    private JMenuItem fitWidthItem;

    private JMenuItem spacebarItem;

    private JMenuItem findItem;

    private JMenuItem lockItem;

    private JMenuItem monochromeItem;

    private JMenuItem bookmarkItem;

    private JMenuItem helpItem;

    private JMenuItem nextPageItem;

    private JMenuItem previousPageItem;

    private JMenu navigationMenu;

    private JMenu viewMenu;

    private JMenu helpMenu;

    private JMenu fileMenu;

    private JMenu recentMenu;

    private JMenu toolsMenu;

    private JMenu saveMenu;

    private JMenu pageMenu;

    /**
     * Fixed at construction and read by createItems and buildMenus to leave the save item out.
     */
    private boolean readOnly;

    private boolean enabled;

    private ViewerMenu viewerMenuBuilder;

    private ToolsMenu toolsMenuBuilder;

    private ZoomMenu zoomMenuBuilder;

    /**
     * Set when a CSF markup is opened and cleared on document close; while true,
     * setNavigationEnabled ignores requests to disable.
     */
    private boolean suspended;

    /**
     * Starts true and is cleared after the first rebuild, so changed parameters rebuild the menus
     * at most once per instance.
     */
    private boolean menuBuilt = true;

    private JFileChooser fileChooser;

    private ViewerEnvironment environment;

    /**
     * Relies on createItems having run, since every field used here is set there. Each group
     * depends on its own parameter, e.g. the print and go-to items appear only if "print" is true.
     * It ends by disabling the permission-driven items and navigation, so the menus stay inert
     * until a DOC_LOADED event.
     */
    public void buildMenus() {
        if (environment.isParamTrue("fileopen")) {
            fileMenu.add(openItem);
        }

        // Save As appears only if "saveas" is on and at least one of the three export/snapshot
        // parameters is also on; the submenu is filled by the tools builder before it is attached.
        if (environment.isParamTrue("saveas") &&
                (environment.isParamTrue("exportcsf") ||
                        environment.isParamTrue("exportpdf") || environment
                        .isParamTrue("snapshot"))) {
            toolsMenuBuilder.populateMenu(saveMenu);
            fileMenu.add(saveMenu);
        }

        if (!environment.isParamTrue("offline") &&
                !environment.isParamTrue("viewonly")) {
            if (environment.isParamTrue("downloadoffline") &&
                    environment.getLicenseKeyParameter("offlinelicensekey").equalsIgnoreCase(
                            "JDLV-OFFLINE-2C9E71")) {
                fileMenu.add(quitItem);
                fileMenu.addSeparator();
            }
        }

        if (environment.isParamTrue("markup")) {
            if (!environment.isParamTrue("viewonly")) {
                viewerMenuBuilder.populateMenu(recentMenu);
                fileMenu.add(recentMenu);
                fileMenu.addSeparator();
            }
        }

        if (environment.isParamTrue("print")) {
            fileMenu.add(gotoItem);
            fileMenu.add(printItem);
            fileMenu.addSeparator();
        }

        fileMenu.add(settingsItem);
        // saveItem is null when readOnly, so this guard must match the one in createItems.
        if (!readOnly) {

            fileMenu.add(saveItem);

        }
        add(fileMenu);

        pageMenu.add(undoItem);
        pageMenu.add(redoItem);
        pageMenu.addSeparator();
        if (environment.isParamTrue("copytext")) {
            pageMenu.add(copyItem);
        }
        // Paste starts disabled and is enabled only when a MARKUP_SHOW_TOOL event arrives.
        copyPageItem.setEnabled(false);
        pageMenu.add(copyPageItem);
        pageMenu.add(pageSettingsItem);

        pageMenu.addSeparator();
        pageMenu.add(viewSettingsItem);
        if (environment.isParamTrue("markup")) {

            if (!environment.isParamTrue("viewonly")) {
                pageMenu.add(rotateItem);
            }
        }

        add(pageMenu);

        viewMenu.add(zoomInItem);
        if (environment.isParamTrue("zoomwindow"))
            viewMenu.add(zoomItem);
        viewMenu.add(zoomOutItem);

        viewMenu.add(fitPageItem);
        if (environment.isParamTrue("magnifier"))
            viewMenu.add(fitWidthItem);

        viewMenu.addSeparator();

        // a closing separator is only needed if one of the optional items was added
        boolean orSeparator = false;
        if (environment.isParamTrue("rotate")) {
            viewMenu.add(spacebarItem);
            orSeparator = true;
        }
        if (environment.isParamTrue("mirror")) {
            viewMenu.add(findItem);
            orSeparator = true;
        }

        if (environment.isParamTrue("layers")) {
            viewMenu.add(lockItem);
            orSeparator = true;
        }

        if (environment.isParamTrue("monochrome")) {
            viewMenu.add(monochromeItem);
            orSeparator = true;
        }

        if (environment.isParamTrue("colorscheme")) {
            viewMenu.add(bookmarkItem);
            orSeparator = true;
        }

        // The navigation submenu is filled here but attached only after the optional separator and
        // help item, so it always ends the View menu.
        navigationMenu.add(previousPageItem);
        navigationMenu.add(nextPageItem);

        if (orSeparator)
            viewMenu.addSeparator();

        if (environment.isParamTrue("changemarks"))
            viewMenu.add(helpItem);
        viewMenu.add(navigationMenu);

        add(viewMenu);

        // The Measure menu is attached to the bar only when "measure" is set; otherwise it is
        // built but never shown.
        if (environment.isParamTrue("measure")) {
            zoomMenuBuilder.addToMenu(toolsMenu);
            add(toolsMenu);
        }
        add(helpMenu);
        // Runs last so that items just added start disabled until a document loads.
        updateMenuStates(false);
        setNavigationEnabled(false);
    }

    /**
     * Clears every menu it repopulates and then the bar itself, so buildMenus starts from empty
     * containers rather than appending duplicates; the help menu is removed with the bar and
     * re-added by buildMenus.
     */
    private void rebuildMenus() {
        fileMenu.removeAll();
        recentMenu.removeAll();
        pageMenu.removeAll();
        viewMenu.removeAll();
        toolsMenu.removeAll();
        navigationMenu.removeAll();
        removeAll();
        buildMenus();
    }

    /**
     * Creates every item regardless of parameters, so buildMenus can choose any of them later;
     * only saveItem depends on readOnly. The numbers passed to the command and mouse-tool actions
     * select which command or tool each item triggers.
     */
    public void createItems() {
        fileMenu = new JMenu(Resource.getIGCResourceBundle().getString("File"));
        // The listener fires when the menu is selected, letting itemStateChanged refresh the open,
        // undo and redo states just before the menu shows.
        fileMenu.addItemListener(this);

        openItem = new JMenuItem(new OpenDocumentAction(environment));
        openItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_O, java.awt.event.InputEvent.CTRL_MASK));

        saveMenu = new JMenu(Resource.getIGCResourceBundle().getString("Save As"));
        toolsMenuBuilder = new ToolsMenu(environment);
        quitItem = new JMenuItem(new PublishedDocDownloadAction(environment));
        quitItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Q, java.awt.event.InputEvent.CTRL_MASK));

        recentMenu = new JMenu(Resource.getIGCResourceBundle().getString("Markup"));
        viewerMenuBuilder = new ViewerMenu(environment);

        printItem = new JMenuItem(PrintAction.getInstance(environment));

        printItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_P, java.awt.event.InputEvent.CTRL_MASK));

        gotoItem = new JMenuItem(new GoToPageAction(environment));
        gotoItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_G, java.awt.event.InputEvent.CTRL_MASK));

        settingsItem = new JMenuItem(new PreviewAction(environment));

        if (!readOnly) {
            saveItem = new JMenuItem(new CleanupMarkupAction(environment));
        }
        pageMenu = new JMenu(Resource.getIGCResourceBundle().getString("Edit"));
        pageMenu.addItemListener(this);
        undoItem = new JMenuItem(new CommandButtonAction(environment, Resource.getIGCResourceBundle().getString(
                "Undo"), 3));
        undoItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Z, java.awt.event.InputEvent.CTRL_MASK));

        redoItem = new JMenuItem(new CommandButtonAction(environment, Resource.getIGCResourceBundle().getString(
                "Redo"), 4));

        redoItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Y, java.awt.event.InputEvent.CTRL_MASK));

        copyItem = new JMenuItem(new CommandButtonAction(environment, Resource.getIGCResourceBundle().getString(
                "Copy"), 5));
        copyItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C, java.awt.event.InputEvent.CTRL_MASK));
        // Copy starts disabled and follows the SOMETHING_IS_COPYABLE / NOTHING_IS_COPYABLE events
        // afterwards.
        copyItem.setEnabled(false);

        copyPageItem = new JMenuItem(new CommandButtonAction(environment, Resource.getIGCResourceBundle().getString(
                "Paste"), 6));
        copyPageItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_V, java.awt.event.InputEvent.CTRL_MASK));

        pageSettingsItem = new JMenuItem(new CommandButtonAction(environment, Resource.getIGCResourceBundle().getString(
                "Delete"), 8));

        viewSettingsItem = new JMenuItem(new MouseToolButtonAction(environment, Resource.getIGCResourceBundle()
                .getString("Select Text"), null, null, null, null,
                1));

        rotateItem = new JMenuItem(new ToolButton(environment, Resource.getIGCResourceBundle().getString(
                "Select Markup"), null, null, null, null,
                10));

        viewMenu = new JMenu(Resource.getIGCResourceBundle().getString("View"));

        zoomInItem = new JMenuItem(new MouseToolButtonAction(environment, Resource.getIGCResourceBundle().getString(
                "Pan"), null, null, null, null,
                2));
        zoomItem = new JMenuItem(new MouseToolButtonAction(environment, Resource.getIGCResourceBundle().getString(
                "Zoom Window"), null, null, null, null,
                3));
        zoomOutItem = new JMenuItem(new CommandButtonAction(environment, Resource.getIGCResourceBundle().getString(
                "Fit Page"), null, null, null, null,
                1));

        zoomOutItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_E, java.awt.event.InputEvent.CTRL_MASK));

        fitPageItem = new JMenuItem(new CommandButtonAction(environment, Resource.getIGCResourceBundle().getString(
                "Fit Width"), null, null, null, null,
                2));

        fitPageItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_W, java.awt.event.InputEvent.CTRL_MASK));

        fitWidthItem = new JMenuItem(new MouseToolButtonAction(environment, Resource.getIGCResourceBundle().getString(
                "Magnifier"), null, null, null, null,
                5));

        spacebarItem = new JMenuItem(new RotateAction(environment, Resource.getIGCResourceBundle().getString(
                "Rotate 90 Degrees"), null, null, null, null));
        spacebarItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_SPACE, java.awt.event.InputEvent.CTRL_MASK));

        findItem = new JMenuItem(new MirrorAction(environment, Resource.getIGCResourceBundle().getString(
                "Mirror"), null, null, null, null));
        findItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F, java.awt.event.InputEvent.CTRL_MASK));

        lockItem = new JMenuItem(new OptionsDialogAction(environment, Resource.getIGCResourceBundle().getString(
                "Layers..."), null, null, null, null));
        lockItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_L, java.awt.event.InputEvent.CTRL_MASK));

        // A check-box item, so its selected state can mirror MONOCHROME_MODE_CHANGED events.
        monochromeItem = new JCheckBoxMenuItem(new MonochromeAction(environment, Resource.getIGCResourceBundle()
                .getString("Monochrome"), null, null, null, null));

        bookmarkItem = new JMenuItem(new NextColorSchemeAction(environment, Resource.getIGCResourceBundle()
                .getString("Next Color Scheme"), null, null, null, null));

        bookmarkItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_B, java.awt.event.InputEvent.CTRL_MASK));

        helpItem = new JMenuItem(new AboutAction(environment));

        navigationMenu = new JMenu(Resource.getIGCResourceBundle().getString("Go To"));

        previousPageItem = new JMenuItem(new PreviousPageMenuAction(environment));
        previousPageItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_PAGE_UP, java.awt.event.InputEvent.CTRL_MASK));
        nextPageItem = new JMenuItem(new NextPageMenuAction(environment));
        nextPageItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_PAGE_DOWN, java.awt.event.InputEvent.CTRL_MASK));

        toolsMenu = new JMenu(Resource.getIGCResourceBundle().getString("Measure"));
        zoomMenuBuilder = new ZoomMenu(environment);

        // The help menu is built by its own helper, and only the finished JMenu is kept.
        helpMenu = new HelpMenu(environment).getMenu();
    }

    /**
     * Enables or disables helpItem and the navigation submenu together. The submenu also needs
     * more than one page: with bool true and a page count of 1 it stays disabled. Disabling also
     * turns off rotateItem, but enabling never turns it back on; MARKUP_SHOW_TOOL does that
     * separately.
     */
    private void setNavigationEnabled(boolean bool) {

        // While suspended, a disable request returns here with nothing changed, so navigation
        // stays on until DOC_CLOSED clears the flag.
        if (suspended && !bool)
            return;

        helpItem.setEnabled(bool);

        navigationMenu.setEnabled(bool &&
                BravaBeanFactory.getInterface(environment).getPageCount() > 1);
        if (!bool) {
            rotateItem.setEnabled(false);
        }
    }

    // XORs each character with a key cycling through five values
    private static String decodeString(String string) {

        char[] chars = string.toCharArray();
        int charIndex = 0;
        int encoderNumber = 0x0000002E;
        while (charIndex != chars.length) {

            chars[charIndex] = (char) (chars[charIndex] ^ encoderNumber);

            switch (encoderNumber) {
                case 0x0000002E:
                    encoderNumber = 0x00000025;
                    break;
                case 0x00000025:
                    encoderNumber = 0x00000033;
                    break;
                case 0x00000033:
                    encoderNumber = 0x0000000C;
                    break;
                case 0x0000000C:
                    encoderNumber = 0x00000031;
                    break;
                case 0x00000031:
                    encoderNumber = 0x0000002E;
                    break;
            }

            charIndex++;
        }

        return new String(chars);
    }

    /**
     * Runs when the File or Edit menu is selected, so these states are read fresh each time a menu
     * opens, not tracked through events.
     */
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            ViewModel viewModel = BravaBeanFactory.getInterface(environment);
            // The open item follows the view model's file-open flag, and undo, redo and delete
            // follow the command-enabled checks for ids 8, 9 and 38.
            openItem.setEnabled(BravaBeanFactory.getInterface(environment).isFileOpenEnabled());
            redoItem.setEnabled(viewModel.isCommandEnabled(9));
            undoItem.setEnabled(viewModel.isCommandEnabled(8));
            pageSettingsItem.setEnabled(viewModel
                    .isCommandEnabled(38));
        }
    }

    /**
     * The menus are fully built before the listener is registered for the view, misc, doc, markup
     * and page event categories, so no event reaches a half-built bar.
     */
    public ViewerMenuBar(ViewerEnvironment environment,
            boolean readOnly) {
        this.environment = environment;
        this.readOnly = readOnly;
        createItems();
        buildMenus();
        AppEventDispatcher.getInstance(environment).addAppEventListener(AppEvent.VIEW_EVENT_CATEGORY, this);
        AppEventDispatcher.getInstance(environment).addAppEventListener(AppEvent.MISC_EVENT_CATEGORY, this);
        AppEventDispatcher.getInstance(environment).addAppEventListener(AppEvent.DOC_EVENT_CATEGORY, this);
        AppEventDispatcher.getInstance(environment).addAppEventListener(AppEvent.MARKUP_EVENT_CATEGORY,
                this);
        AppEventDispatcher.getInstance(environment).addAppEventListener(
                AppEvent.PAGE_EVENT_CATEGORY, this);
    }

    /**
     * Guards against null so callers can pass items that were never created, such as saveItem on a
     * read-only bar.
     */
    private void setItemEnabled(JMenuItem item, boolean b) {
        if (item != null) {
            item.setEnabled(b);
        }
    }

    /**
     * With b false every listed item is disabled whatever the permissions. With b true most items
     * depend on a mayI flag: if mayI(1) is false, both print and go-to stay disabled. The markup
     * menu needs mayI(2) or mayI(128).
     */
    private void updateMenuStates(boolean b) {

        setItemEnabled(quitItem, b);

        setItemEnabled(saveMenu, b ? BravaBeanFactory.getInterface(environment).mayI(
                8192) : false);

        setItemEnabled(printItem, b ? BravaBeanFactory.getInterface(environment).mayI(
                1) : false);

        setItemEnabled(settingsItem, b);

        setItemEnabled(gotoItem, b ? BravaBeanFactory.getInterface(environment).mayI(
                1) : false);

        setItemEnabled(recentMenu,
                b ?
                        (BravaBeanFactory.getInterface(environment).mayI(
                                2) || BravaBeanFactory
                                .getInterface(environment).mayI(128)) : false);

        setItemEnabled(pageMenu, b);

        setItemEnabled(viewMenu, b);

        setItemEnabled(toolsMenu, b ? BravaBeanFactory.getInterface(environment).mayI(
                4) : false);

        // Monochrome is enabled only when the current page is not already monochrome. The mirror
        // item is updated only when b is true, so a false call leaves it as it was.
        if (b) {
            monochromeItem.setEnabled(!BravaBeanFactory.getInterface(environment).isPageMonochrome(
                    BravaBeanFactory.getInterface(environment).getCurrentPage()));
            findItem.setEnabled(BravaBeanFactory.getInterface(environment).supportMirror());
        } else {
            monochromeItem.setEnabled(false);

        }

        setItemEnabled(copyItem, b ? BravaBeanFactory.getInterface(environment).mayI(
                8) : false);
        setItemEnabled(lockItem, b ? BravaBeanFactory.getInterface(environment).mayI(
                16) : false);
    }

    /**
     * The first three checks are independent ifs, while the rest form one else-if chain; an event
     * type matches at most one branch in the chain.
     */
    public void appEventOccurred(com.beldaren.jdlviewer.event.AppEvent anEventToProcess) {

        if (anEventToProcess.getEventType(environment) == AppEvent.MONOCHROME_MODE_CHANGED) {
            // The event data must be a non-null Boolean, since it is cast and unboxed here.
            Boolean selected = (Boolean) anEventToProcess.getData();
            monochromeItem.setSelected(selected.booleanValue());
        }
        if (anEventToProcess.getEventType(environment) == AppEvent.SOMETHING_IS_COPYABLE) {
            if (copyItem != null)
                copyItem.setEnabled(true);
        }

        if (anEventToProcess.getEventType(environment) == AppEvent.NOTHING_IS_COPYABLE) {

            if (copyItem != null)
                copyItem.setEnabled(false);
        }

        if (anEventToProcess.getEventType(environment) == AppEvent.DOC_LOADED) {
            // A rebuild happens only if the enable parameters changed and no rebuild has run yet;
            // the states are then refreshed for the loaded document either way.
            if (environment.enableParamsChanged()) {
                if (menuBuilt) {
                    rebuildMenus();
                    menuBuilt = false;
                }
            }
            updateMenuStates(true);
        } else if (anEventToProcess.getEventType(environment) == AppEvent.DOC_CLOSED) {
            updateMenuStates(false);
            // The flag is cleared before disabling, otherwise setNavigationEnabled would return
            // early and leave navigation on after the close.
            suspended = false;
            setNavigationEnabled(false);
        } else if (anEventToProcess.getEventType(environment) == AppEvent.MARKUP_SHOW_TOOL) {
            setNavigationEnabled(true);
            copyPageItem.setEnabled(true);
            rotateItem.setEnabled(true);
        } else if (anEventToProcess.getEventType(environment) == AppEvent.MARKUP_TOOLBAR_REMOVE) {
            setNavigationEnabled(false);
            copyPageItem.setEnabled(false);
        } else if (anEventToProcess.getEventType(environment) == AppEvent.MARKUP_OPEN_FOR_REVIEW_COMPLETE) {
            setNavigationEnabled(true);
        } else if (anEventToProcess.getEventType(environment) == AppEvent.MARKUP_CLEANUP) {
            setNavigationEnabled(false);
        } else if (anEventToProcess.getEventType(environment) == AppEvent.CSFMARKUP_OPENED) {
            // Suspension is set first, so later MARKUP_TOOLBAR_REMOVE or MARKUP_CLEANUP events
            // cannot disable navigation while this markup is open.
            suspended = true;
            setNavigationEnabled(true);

        } else if (anEventToProcess.getEventType(environment) == AppEvent.PAGE_LOADED) {
            // Mirror support is checked again on each page load, as it can differ from page to
            // page.
            setItemEnabled(findItem, BravaBeanFactory.getInterface(environment).supportMirror());
        }

    }

}
