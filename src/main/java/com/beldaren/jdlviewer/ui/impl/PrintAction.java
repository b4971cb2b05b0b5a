/*
 * Opens printing for the viewer: clicking the action checks the viewer's print right and that a
 * printer exists, then shows the print settings dialog. Each instance registers for print-category
 * app events and shows the region settings or progress dialogs those events ask for. getInstance
 * keeps one instance per ViewerEnvironment, though the public constructor also allows direct
 * creation.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.datamodel.PrintProcessingInfo;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.IGCImages;
import com.beldaren.jdlviewer.util.NullableSingletonMap;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * When this action is triggered, PrintSettingsDialog pops up.
 */
public class PrintAction extends ImageButtonAction implements AppEventListener {
    static Class mapKeyClass;

    /**
     * On the first call for an env, the action is built, which also registers it for print events;
     * later calls return the stored one.
     */
    public static PrintAction getInstance(ViewerEnvironment env) {
        /*
         * one instance is kept per viewer environment
         */

        if (NullableSingletonMap.getMap(mapKeyClass == null
                ? (mapKeyClass = loadClass("com.beldaren.jdlviewer.ui.impl.PrintAction")) : mapKeyClass).get(env) == null) {
            NullableSingletonMap.getMap(mapKeyClass == null
                    ? (mapKeyClass = loadClass("com.beldaren.jdlviewer.ui.impl.PrintAction")) : mapKeyClass).put(env, new PrintAction(env));
        }

        return (PrintAction)NullableSingletonMap.getMap(mapKeyClass == null
                ? (mapKeyClass = loadClass("com.beldaren.jdlviewer.ui.impl.PrintAction")) : mapKeyClass).get(env);
    }

    // reverses the XOR masking applied to the string constants
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Each character is XORed with the key for its position mod 5, so index 5 reuses the
            // case 0 key; the same loop undoes its own result.
            switch (i % 5) {
                case 0: key = 126; break;
                case 1: key = 48; break;
                case 2: key = 36; break;
                case 3: key = 25; break;
                default: key = 54; break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        return new String(chars);
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Usable without an instance, so other code can run the same check before printing.
     */
    public static boolean checkPrinterSelected(ViewerEnvironment env) {
        boolean checkOK = true;

	    String printer = BravaBeanFactory.getInterface(env).getPrinterInfo().getPrinterName();
        // The comparison is called on the reference string, so a null printer name does not throw
        // and simply fails to match. A match shows an error dialog and gives false.
        if (unnamed.a.a("").equals(printer)) {
             JOptionPane.showMessageDialog(BravaBeanFactory.getInterface(env).getBeanContainer(),
                                          Resource.getIGCResourceBundle().getString("No printer is available: install a printer to print."),
                                          Resource.getIGCResourceBundle().getString("Print"),
                                          JOptionPane.ERROR_MESSAGE);
            checkOK = false;
        }

        return checkOK;
    }

    public PrintAction(ViewerEnvironment env) {
        super(env, Resource.getIGCResourceBundle().getString("Print..."));

    	// Four icons are looked up by decoded names and passed to setImageIcons.
    	setImageIcons(IGCImages.getInstance().getImageIcon(decode(unnamed.a.a(""))),
                        IGCImages.getInstance().getImageIcon(decode(unnamed.a.a(""))),
                        IGCImages.getInstance().getImageIcon(decode(unnamed.a.a(""))),
                        IGCImages.getInstance().getImageIcon(decode(unnamed.a.a(""))));

        // Registration happens in the constructor, so every constructed instance receives
        // print-category events for its env.
        AppEventDispatcher.getInstance(env).addAppEventListener(AppEvent.PRINT_EVENT_CATEGORY,this);
    }

    public void appEventOccurred(AppEvent e) {
        // Only these two event types open a dialog; other print event types are ignored. The event
        // data must be a float array or a PrintProcessingInfo, or the cast fails.
        switch (e.getEventType(env)) {
            case AppEvent.SHOW_PRINT_REGION_DIALOG:
                new PrintSettingsDialog(env, (float[])e.getData());
                break;

            case AppEvent.PRINT_JOB_STARTED:
                new PrintProgressDialog(env, (PrintProcessingInfo)e.getData());
        }
    }

    // ----------------------------------------------
    // ActionListener Interface Implementation
    // ----------------------------------------------

    public void actionPerformed(ActionEvent e) {
        // Because the right is tested first, the printer check and its error dialog run only when
        // the print right is enabled. A null region opens the settings dialog without preset
        // bounds.
        if (isRightEnabled() && checkPrinterSelected(env)) {
	    new PrintSettingsDialog(env, null);
        }
    }

}
