/*
 * Passes the line-weights checkbox state to the viewer bean on each action, turning display of
 * line weights on or off.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LineWeightsListener implements ActionListener {

private final ButtonGroupHelper owner;

   LineWeightsListener(ButtonGroupHelper owner) {
      this.owner = owner;
   }
   public void actionPerformed(ActionEvent e) {
	   boolean lineWeights = ButtonGroupHelper.getLineWeightsBox(owner).isSelected();
	   BravaBeanFactory.getInterface(ButtonGroupHelper.getBean(owner)).setShowLineWeights(lineWeights);
   }
}
