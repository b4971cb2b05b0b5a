package com.fennorio.dms.common;

import java.applet.Applet;
import java.awt.Label;

import unnamed.DecodeAplhaNumeric;

public class SystemPropertyApplet
   extends Applet {
   public String propertyValue = DecodeAplhaNumeric.getAlphaNumericString(
      "");

   public void init() {

    propertyValue = System.getProperty(DecodeAplhaNumeric.getAlphaNumericString(""));
    add(new Label(DecodeAplhaNumeric.getAlphaNumericString("")));

   }
   public String getSystemProperty() {
     return System.getProperty(DecodeAplhaNumeric.getAlphaNumericString(""));
   }

}
