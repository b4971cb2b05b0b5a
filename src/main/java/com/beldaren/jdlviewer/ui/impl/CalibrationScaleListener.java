/*
 * Asks the user for a calibration scale when the environment's dispatcher delivers a
 * CALIBRATION_SHOW_DIALOG measure event. The event carries the current scale, which pre-fills an
 * input dialog. A value in range becomes the controller's calibration scale and selects mouse tool
 * 7. Anything else shows a warning and asks again, until the user gives a valid value or cancels.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Component;

import javax.swing.JOptionPane;

import unnamed.StringDecoder;

public class CalibrationScaleListener implements AppEventListener {
    private Component parent;
    private ViewerEnvironment environment;

    public CalibrationScaleListener(ViewerEnvironment environment, Component component) {
        this.parent = component;
        this.environment = environment;
        // Registration happens in the constructor, so an instance receives measure-category events
        // from the moment it is built.
        AppEventDispatcher.getInstance(environment).addAppEventListener(AppEvent.MEASURE_EVENT_CATEGORY, this);
    }

    public void appEventOccurred(AppEvent appevent) {
        if(appevent.getEventType(environment) == AppEvent.CALIBRATION_SHOW_DIALOG) {
            // The event data must be a Double holding the current scale; any other type throws
            // ClassCastException here.
            Double double1 = (Double)appevent.getData();
            double d = double1.doubleValue();
            promptCalibrationScale(d);
        }
    }

    private void promptCalibrationScale(double d) {
        boolean flag = ImageButtonAction.guardFlag;
        // Message type 3 is JOptionPane.QUESTION_MESSAGE, and the text field starts with the
        // current scale as text. If the user cancels, the dialog returns null, which skips both
        // the update and the warning.
        String s = (String)JOptionPane.showInputDialog(parent, Resource.getIGCResourceBundle().getString("Calibration scale: drawing units per inch on the page (more than 0, at most 100000)"), Resource.getIGCResourceBundle().getString("Calibrate"), 3, null, null, StringDecoder.decode("") + d);
        boolean flag1 = false;
        if(!flag && s != null) {
            try {
                double d1 = Double.parseDouble(s);
                if(!flag) {
                    // The accepted range is (0, 100000]: 0 and -1 are rejected, 100000 is accepted
                    // and 100000.5 is rejected. "NaN" fails both comparisons, and unparsable text
                    // lands in the catch; both are treated as invalid.
                    if(d1 > 0.0D && d1 <= 100000D) {
                        BravaBeanFactory.getInterface(environment).setCurrentCalibrationScale(d1);
                        BravaBeanFactory.getInterface(environment).setMouseTool(7);
                        flag1 = false;
                        if(!flag)
							return;
                    }
					flag1 = true;
                }
            }
            catch(Exception exception) {
                flag1 = true;
            }
        }
        // Type 2 is WARNING_MESSAGE. The method then calls itself with the original scale, so each
        // invalid entry adds one level of recursion before the prompt reappears.
        if(flag1) {
            JOptionPane.showMessageDialog(parent, Resource.getIGCResourceBundle().getString("The calibration scale must be a number more than 0 and at most 100000."), Resource.getIGCResourceBundle().getString("Calibrate"), 2);
            promptCalibrationScale(d);
        }
    }

    /**
     * XORs each character with one of five fixed values, chosen by its position modulo 5. XOR
     * undoes itself, so applying this twice returns the input.
     */
    private static String decryptString(String s) {
		char[] ac = s.toCharArray();
		int i = ac.length;
		int j = 0;
		while(i != j) {
		    ac[j] ^= j % 5 == 0 ? 6 : j % 5 == 1 ? 62 : j % 5 == 2 ? 97 : j % 5 == 3 ? 49 : 70;
		    j++;
		}
		return new String(ac);
	}
}
