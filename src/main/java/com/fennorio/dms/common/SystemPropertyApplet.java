/*
 * Applet that reads the JVM's java.version system property, storing it in propertyValue at init
 * and reading it afresh in getSystemProperty.
 */
package com.fennorio.dms.common;

import java.applet.Applet;
import java.awt.Label;

import unnamed.DecodeAplhaNumeric;

public class SystemPropertyApplet
   extends Applet {
   public String propertyValue = DecodeAplhaNumeric.getAlphaNumericString(
      "");

   public void init() {

    propertyValue = System.getProperty("java.version");
    add(new Label("Checking the Java version"));

   }
   public String getSystemProperty() {
     return System.getProperty("java.version");
   }

}
