package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import javax.swing.JOptionPane;

import unnamed.StringDecoder;

public class AppMessageListener implements AppEventListener {
    private ViewerEnvironment environment;

    /**
     * Handles AppEvents of the two flavors that we listen to here - for errors
     * and information. Other types of messages are ignored
     */
    public void appEventOccurred(AppEvent event) {
        String msg = (String) event.getData();
        // the high byte of the event type selects the kind of message
        if ((event.getEventType(environment) & ~0xffffff) == AppEvent.FATAL_EVENT_CATEGORY) {
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.SHOW_STATUS_ANIMATED, null);
            showError(msg);
        } else if ((event.getEventType(environment) & ~0xffffff) == AppEvent.ERROR_EVENT_CATEGORY) {
            AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.SHOW_STATUS_ANIMATED, null);
            if (event.getEventType(environment) == AppEvent.OFFLINE_DOWNLOAD_ERROR) {
                AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.OFFLINE_DOWNLOAD_INTERRUPT, null);
            }
            showInfo(msg);
        }
    }

    /**
     * Creates an error dialog and shows it back to the user.
     *
     * @param msg the message to show
     */
    private void showError(String msg) {
        if (msg.equals(decode(StringDecoder.decode("")))) return;
        JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(
                BravaBeanFactory.getInterface(environment).getBeanContainer()), msg,
                Resource.getIGCResourceBundle().getString("Error"), JOptionPane.ERROR_MESSAGE);
    }

    public AppMessageListener(ViewerEnvironment ve) {
        environment = ve;

        // Register ourselves on the Dispatcher so we get the messages that
        // interest us.
        AppEventDispatcher.getInstance(environment).addAppEventListener(AppEvent.FATAL_EVENT_CATEGORY, this);
        AppEventDispatcher.getInstance(environment).addAppEventListener(AppEvent.ERROR_EVENT_CATEGORY, this);
    }

    /**
     * Creates an information dialog and shows it back to the user.
     *
     * @param msg the message to show
     */
    private void showInfo(String msg) {
        JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(
                BravaBeanFactory.getInterface(environment).getBeanContainer()), msg,
                Resource.getIGCResourceBundle().getString("Information")
                , JOptionPane.INFORMATION_MESSAGE);
    }

    private static String decode(final String arg) {
        final char[] chr = arg.toCharArray();
        for (int k = 0, i = 0, j = chr.length; i != j; i++)
            switch (k++) {
                case 0:
                    chr[i] ^= 'A';
                    continue;
                case 1:
                    chr[i] ^= '8';
                    continue;
                case 2:
                    chr[i] ^= '-';
                    continue;
                case 3:
                    chr[i] ^= 'X';
                    continue;
                case 4:
                    chr[i] ^= '\005';
                    continue;
                case 5:
                    k = 1;
                    chr[i] ^= 'A';
                    continue;
            }
        return new String(chr);
    }
}
