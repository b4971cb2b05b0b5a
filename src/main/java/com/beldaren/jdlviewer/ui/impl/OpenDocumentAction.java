package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import unnamed.StringDecoder;

/**
 * Open item of the File menu (Ctrl+O): asks for a file and opens it in the
 * viewer at its first page. The chooser is kept, so it opens where the last
 * file was picked.
 */
public class OpenDocumentAction extends AbstractAction {
    private ViewerEnvironment environment;
    private JFileChooser fileChooser;

    public OpenDocumentAction(ViewerEnvironment viewerEnvironment) {
        super(Resource.getIGCResourceBundle().getString(StringDecoder.decode("")));
        environment = viewerEnvironment;
    }

    public void actionPerformed(ActionEvent e) {
        if (fileChooser == null) {
            fileChooser = new JFileChooser();
        }
        int ret = fileChooser.showOpenDialog(BravaBeanFactory.getInterface(environment).getBeanContainer());
        if (ret == JFileChooser.APPROVE_OPTION) {
            String path = fileChooser.getSelectedFile().getAbsolutePath();
            BravaBeanFactory.getInterface(environment).openDoc(path, 0);
        }
    }
}
