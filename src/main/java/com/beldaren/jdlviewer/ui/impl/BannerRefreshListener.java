/*
 * Clears the cached preview and recomputes the banner dimensions in the dialog's print settings
 * when the refresh action fires, then repaints the dialog.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BannerRefreshListener implements ActionListener {
    private final PrintSettingsDialog dlg;

    BannerRefreshListener(final PrintSettingsDialog dlg) {
        this.dlg = dlg;
    }

    /**
     * Clears the saved preview image and recomputes the banner dimensions.
     * @param actionEvent the incoming event.
     */
    public void actionPerformed(final ActionEvent actionEvent) {
            // While the dialog's tabs are disabled the action does nothing, so the preview and
            // banner dimensions stay unchanged.
            if (!PrintSettingsDialog.isTabsEnabled(dlg)) {
                return;
            }

            // The handler is built for the dialog's environment, but no reference to it is kept,
            // so any effect comes from its constructor.
            new PreviewHandler(PrintSettingsDialog.getEnvironment(dlg));
            BravaBeanFactory.getInterface(PrintSettingsDialog.getEnvironment(dlg)).clearPreviewImage();
            PrintSettingsDialog.getPrintSettings(dlg).newBannerDimensions();

            dlg.repaint();
    }
}
