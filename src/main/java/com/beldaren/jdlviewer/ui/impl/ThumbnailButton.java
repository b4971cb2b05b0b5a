/*
 * A tool button whose click selects its markup tool and then opens a centred NameValueDialog. It
 * replaces ToolButton's click handling, so no MARKUP_TOOL_CHANGED event is broadcast.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class ThumbnailButton extends ToolButton
{
    public ThumbnailButton(final ViewerEnvironment env, final String text, final Icon defaultIcon, final Icon rollover, final Icon clicked, final Icon disabledIcon, final int markupTool) {
        super(env, text, defaultIcon, rollover, clicked, disabledIcon, markupTool);
    }
    
    public void actionPerformed(final ActionEvent ev) {
        BravaBeanFactory.getInterface(this.env).setMarkupTool(this.markupTool);
        final NameValueDialog dialog = new NameValueDialog(this, this.env);
        // The dialog is positioned and shown only when it is not already visible after
        // construction.
        if (!dialog.isVisible()) {
            DialogPosition.set(this.env, dialog, DialogPosition.CENTER);
            dialog.setVisible(true);
        }
    }
}
