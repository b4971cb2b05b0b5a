/*
 * A modal "Layers" dialog whose whole content is a LayerDialogPanel. The panel is given this
 * dialog and records its outcome through setResult, which callers read with getResult. Window
 * events go to a DisposeWindowAdapter, and the constructor packs the dialog but does not show it.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import unnamed.StringDecoder;

public class ResultPanelDialog extends JDialog {

    private LayerDialogPanel contentPanel;

    private ViewerEnvironment environment;

    /**
     * -1 means no outcome has been recorded yet.
     */
    private int result = -1;

    public int getResult() {
        return result;
    }

    // to get to outer class

    static LayerDialogPanel getContentPanel(ResultPanelDialog dialog) {
        return dialog.contentPanel;
    }

    // to get to outer class

    static int setResult(ResultPanelDialog dialog, int result) {
        return dialog.result = result;
    }

    public ResultPanelDialog(ViewerEnvironment environment) {
        super(JOptionPane.getFrameForComponent(BravaBeanFactory.getInterface(
                environment).getBeanContainer()), Resource
                .getIGCResourceBundle().getString(
                        "Layers"), true);
        this.environment = environment;
        // The panel receives the viewer environment obtained through the bean interface rather
        // than the constructor argument itself.
        contentPanel = new LayerDialogPanel(this, BravaBeanFactory
                .getInterface(environment).getViewerEnvironment());
        getContentPane().add(contentPanel);
        // Packs so that the dialog takes the panel's preferred size.
        pack();
        addWindowListener(new DisposeWindowAdapter(this));
    }

    /**
     * Applies the same per-character XOR with a key cycle of five values, which repeats from the
     * sixth character.
     */
    private static String decodeString(String encoded) {
        int k = 0;
        int xor = 52;
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        for (int i = 0; i != length; i++) {
            chars[i] ^= xor;
            switch (++k) {
            case 1:
                xor = 38;
                break;
            case 2:
                xor = 52;
                break;
            case 3:
                xor = 97;
                break;
            case 4:
                xor = 115;
                break;
            case 5:
                k = 0;
                xor = 52;
                break;
            }
        }
        return new String(chars);
    }
}
