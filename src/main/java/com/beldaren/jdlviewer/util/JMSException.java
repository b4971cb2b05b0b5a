/*
 * Checked exception that carries only a message and adds no fields or behaviour.
 */
package com.beldaren.jdlviewer.util;

public class JMSException extends Exception {

   public JMSException(String message) {
     super(message);
   }

}
