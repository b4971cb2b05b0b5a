/*
 * Declares the viewer bean type; it adds nothing to BravaBeanController.
 */
package com.beldaren.jdlviewer.bean;

import com.beldaren.jdlviewer.datamodel.BravaBeanController;

public interface BravaBean extends BravaBeanController{
}
