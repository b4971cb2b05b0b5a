/*
 * Formats measured lengths and areas as text, using display settings (unit mode, unit suffix,
 * fraction denominator, decimal places) that are read from property group 6 of the environment's
 * bean interface and written back by each setter. getInstance keeps one formatter per
 * ViewerEnvironment in a NullableSingletonMap. format2 either splits a value into feet, inches and
 * a reduced fraction, or prints it as a fixed-decimal number followed by the suffix.
 * createDocument builds the decimal text with a superscript "2" after it.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.NullableSingletonMap;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import unnamed.StringDecoder;

public class MeasurementFormatter {

  public static final int UNIT_NONE = 0;
  public static final int UNIT_FEET = 1;
  public static final int UNIT_ABSOLUTE = 2;

  private int unitMode;
  private String unitSuffix;
  private int fractionDenominator;
  private int decimalPlaces;

  /**
   * Resolved by loadClass on the first getInstance call and then reused as the key that selects
   * the formatter map in NullableSingletonMap.
   */
  static Class formatterClass;

  private ViewerEnvironment environment;

  /**
   * Shared by every instance and filled by the first constructor call. It maps unreduced fractions
   * to lowest terms, for example "6/16" to "3/8".
   */
  static private Map fractionLabels;

  public int getUnitMode() {
    return unitMode;
  }

  /**
   * Each setter updates the field and also persists the value. Id 21 holds the suffix, 20 the unit
   * mode, 22 the denominator and 23 the decimal places.
   */
  public void setUnitSuffix(String suffix) {
    unitSuffix = suffix;
    storeString(21, suffix);
  }

  /**
   * Looks up the environment in the per-class map and on a miss constructs a formatter and stores
   * it, so later calls for the same environment return that instance.
   */
  public static MeasurementFormatter getInstance(ViewerEnvironment environment) {
    MeasurementFormatter mf;
    mf = (MeasurementFormatter)NullableSingletonMap.getMap(
      formatterClass != null ? formatterClass
                             : (formatterClass = loadClass("com.beldaren.jdlviewer.ui.impl.MeasurementFormatter")))
      .get(environment);

    if (mf == null) {
      mf = new MeasurementFormatter(environment);
      NullableSingletonMap.getMap(formatterClass != null ? formatterClass
                             : (formatterClass = loadClass("com.beldaren.jdlviewer.ui.impl.MeasurementFormatter"))).put(environment, mf);
    }

    return mf;
  }

  public String getUnitSuffix() {
    return unitSuffix;
  }

  /**
   * The inserts are wrapped in a try block, so an insertion failure leaves the document with
   * whatever text was already added, and that document is still returned.
   */
  public StyledDocument createDocument(double pointSize) {
    boolean nbf = ImageButtonAction.guardFlag;


    DefaultStyledDocument doc = new DefaultStyledDocument();
    

    try {
      SimpleAttributeSet simpleattributeset;
      StyleConstants.setFontFamily(simpleattributeset = new SimpleAttributeSet(), decrypt(StringDecoder.decode("")));

      StyleConstants.setFontSize(simpleattributeset, 10);
      do {
        // Unless guardFlag is set, zero is written as a bare "0" instead of going through
        // formatDecimal. With 2 decimal places, zero gives "0 in" rather than "0.00 in".
        if (!nbf && pointSize == 0) {
          doc.insertString(0, new StringBuffer().append("0 ").append(unitSuffix).toString(),
            simpleattributeset);
          break;
        }
        doc.insertString(0, new StringBuffer().append(formatDecimal(pointSize)).append(" ").append(unitSuffix).toString(),
            simpleattributeset);
      } while (false);

      // The same attribute set is reused, switched to superscript at size 8, so the "2" is
      // appended smaller and raised after the suffix.
      StyleConstants.setSuperscript(simpleattributeset, true);
      StyleConstants.setFontSize(simpleattributeset, 8);
      doc.insertString(doc.getLength(), "2", simpleattributeset);
    }    catch(Exception exception) {
    }
    return doc;
  }

  protected MeasurementFormatter(ViewerEnvironment environment) {
    this.environment = environment;

    // The static table is built only while it is still null, so later instances reuse it.
    if (fractionLabels == null) {
      fractionLabels = new HashMap();
      fractionLabels.put("2/4", "1/2");
      fractionLabels.put("2/8", "1/4");
      fractionLabels.put("4/8", "1/2");
      fractionLabels.put("6/8", "3/4");
      fractionLabels.put("2/16", "1/8");
      fractionLabels.put("4/16", "1/4");
      fractionLabels.put("6/16", "3/8");
      fractionLabels.put("8/16", "1/2");
      fractionLabels.put("10/16", "5/8");
      fractionLabels.put("12/16", "3/4");
      fractionLabels.put("14/16", "7/8");
    }

    // set all the defaults first
    unitMode = UNIT_NONE;
    // These defaults matter only where loadProperties keeps them. The suffix survives when the
    // stored string is empty, but unit mode and decimal places are always replaced by the stored
    // ints.
    unitSuffix = "in";
    decimalPlaces = 4;

    // then reset to what the stored properties say
    loadProperties();
    // A stored denominator of 0 would break the divisions in formatFeetInches, so it falls back to
    // quarters.
    if (fractionDenominator == 0) {
      // if no properties, use default
      fractionDenominator = 4;
    }
  }

  /**
   * Converts a checked ClassNotFoundException into an unchecked NoClassDefFoundError so the field
   * initialisation in getInstance needs no try block.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException classnotfoundexception) {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

  // XOR-decodes an obfuscated string with a repeating five-character key
  private static  String decrypt(String str) {
    char ac[];
    int j = (ac = str.toCharArray()).length;
    int i = 0;
    // The key value depends on the index modulo 5. Because XOR is its own inverse, applying the
    // method twice returns the input.
    while (i != j) {
      int k = i % 5;
      ac[i] ^= (k == 0 ? 45 : k == 1 ? 118 : k == 2 ? 41 : k == 3 ? 78 : 99);
      i++;
    }

    return new String(ac);
  }

  public int getFractionDenominator() {
    return fractionDenominator;
  }

  protected void loadProperties() {
    // Property ids 20 to 23 in group 6 feed unitMode, unitSuffix, fractionDenominator and
    // decimalPlaces in that order.
    unitMode = BravaBeanFactory.getInterface(environment).getPropertyInt(6, 20);

    String suffix = BravaBeanFactory.getInterface(environment).getPropertyString(6, 21);
    if (suffix.length() > 0)
      unitSuffix = suffix;

    fractionDenominator = BravaBeanFactory.getInterface(environment).getPropertyInt(6, 22);

    decimalPlaces = BravaBeanFactory.getInterface(environment).getPropertyInt(6, 23);
  }

  public void setDecimalPlaces(int decimal) {
    decimalPlaces = decimal;
    storeInt(23, decimal);
  }

  public void setFractionDenominator(int amt) {
    fractionDenominator = amt;

    // A zero denominator is never stored through this setter. Passing 0 stores 4.
    if (fractionDenominator == 0) {
      // if no properties, use default
      fractionDenominator = 4;
    }
    storeInt(22, fractionDenominator);
  }

  protected void storeString(int propertyid, String value) {
    BravaBeanFactory.getInterface(environment).setPropertyString(6, propertyid, value);
  }

  public void setUnitMode(int mode) {
    unitMode = mode;
    storeInt(20, mode);
  }

  public String format2(double value) {
    String str = null;

    // UNIT_NONE selects the feet-and-inches form. Any other mode gives the decimal form with the
    // suffix.
    if (unitMode == UNIT_NONE) {
      str = formatFeetInches(value);
    } else
    {
        str = new StringBuffer().append(formatDecimal(value)).append(" ").append(unitSuffix).toString();
    }
    return str;
  }

  // format numeric feet or inches to feet' inches" and simple fractions
  private String formatFeetInches(double value) {
    double temp = value;

    // Feet input is scaled to inches so the rest of the method works in inches. For example, 1.5
    // ft becomes 18 inches.
    if (unitSuffix.equals("ft"))
        temp = temp * 12; // convert to inches first

    // calc whole feet
    long templ = Math.round((temp) * fractionDenominator);
    // The value is rounded to whole units of 1/denominator inch and then split. For 14.375 in with
    // denominator 8: templ is 115, feet is 115/8/12 = 1, inches is (115-96)/8 = 2, and fraction is
    // 115-96-16 = 3, giving 1' 2 3/8".
    long feet = (templ / fractionDenominator) / 12;
    int inches = (int)((templ - (feet * fractionDenominator * 12)) / fractionDenominator);
    int fraction = (int)(templ
        - (feet * fractionDenominator * 12)
        - inches * fractionDenominator);

    StringBuffer sb = new StringBuffer();
    if (feet > 0) {
      sb.append(feet);
      sb.append("' ");
    }
    if (inches > 0) {
      sb.append(inches);
    }
    if (fraction > 0) {
      // has fraction portion
      String fs = new StringBuffer().append(fraction).append("/").append(fractionDenominator).toString();
      // check if special fraction that needs special character
      String fs2  = (String)fractionLabels.get(fs);
      // Fractions missing from fractionLabels, such as "3/8" with eighths, are shown as computed.
      if (fs2 == null) {
        fs2 = fs;
      }
      sb.append(" ");
      sb.append(fs2);
    }
    if (inches > 0 || fraction > 0) {
      sb.append("\"");
    }
    // Every part being zero would otherwise give an empty string, so an explicit zero-inch mark is
    // emitted.
    if (feet == 0 && inches == 0 && fraction == 0) {
      // for zero measurments put 0
      sb.append("0\"");
    }
    return new String(sb);
  }

  public int getDecimalPlaces() {
    return decimalPlaces;
  }

  public String formatDecimal(double amount) {
    boolean nbf = ImageButtonAction.guardFlag;

    // The clamp to the range 0 to 5 is written back to the field but not persisted with storeInt.
    if (!nbf && this.decimalPlaces < 0) {
      this.decimalPlaces = 0;
    }
    if (this.decimalPlaces > 5) {
      this.decimalPlaces = 5;
    }

    // build format string
    StringBuffer sb;
    (sb = new StringBuffer()).append("0");

    // The pattern is "0" plus one "0" per decimal place. With 3 places it is "0.000", so 3.14159
    // formats as "3.142".
    if (!nbf && this.decimalPlaces > 0) {
      // add decimal
      sb.append(".");
      for (int i = 0; i < this.decimalPlaces; i++) {
        sb.append("0");
      }
    }

      DecimalFormat df = new DecimalFormat(new String(sb));
      return df.format(amount);
  }

  /**
   * The counterpart of storeString for int settings, also in property group 6.
   */
  protected void storeInt(int propertyId, int value) {
    BravaBeanFactory.getInterface(environment).setPropertyInt(6, propertyId, value);
  }

  
}
