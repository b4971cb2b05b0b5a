package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Stand-in for the JDK's Windows look-and-feel combo box UI, which the JDK has on Windows only:
 * here the basic combo box UI, whose arrow button its subclass replaces.
 */
public class WindowsComboBoxUI extends BasicComboBoxUI {
}
