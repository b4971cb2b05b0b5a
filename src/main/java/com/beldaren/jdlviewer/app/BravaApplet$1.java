/*
 * Wraps the page-text copy command as a privileged action, so it runs with the applet's own
 * permissions when passed to AccessController. It copies only when the environment's copytext
 * parameter is true, does nothing otherwise, and returns null either way.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.security.PrivilegedAction;

import unnamed.StringDecoder;

class BravaApplet$1 implements PrivilegedAction {
	private final BravaApplet applet;
	public Object run() {
            if (this.applet.env.isParamTrue("copytext"))
                BravaBeanFactory.getInterface(this.applet.env).executeCommand(7);
            return null;
}

BravaApplet$1(BravaApplet paramMarkupApplet)
{
    applet = paramMarkupApplet;
}

// XOR-decodes an obfuscated string with a repeating five-value key.
private static String decodeString(String inString)
{
    char[] arrayOfChar = inString.toCharArray();
    int j = arrayOfChar.length;
    int i = 0;
    while (j != i) {
      int k;
      // The key cycles through five values by position, so index 7 uses the case for 7 % 5 = 2.
      switch (i % 5) {
      case 0:
        k = 61;
        break;
      case 1:
        k = 85;
        break;
      case 2:
        k = 44;
        break;
      case 3:
        k = 121;
        break;
      default:
        k = 24;
        break;
      }
      arrayOfChar[i] = ((char)(arrayOfChar[i] ^ k));
      i++;
      if (j == i)
        return new String(arrayOfChar);
    }
    return new String(arrayOfChar);
  }
}
