/*
 * Builds one table of 44 AWT cursors the first time the shared instance is requested, then serves
 * cursors from it by slot number. The private constructor fills most slots with custom cursors.
 * Each one is made by the default Toolkit from an image fetched through IGCImages, a hotspot from
 * SizeConstants and a name. The other filled slots get predefined AWT cursor types. getInstance
 * creates the object lazily, so images load only when a cursor is first needed, and getCursor and
 * getDefaultCursor just index into the table. A slot outside 0 to 43 throws, and a slot never
 * filled returns null.
 */
package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.util.IGCImages;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import unnamed.StringDecoder;

/**
 * Callers can only reach this class through getInstance, because the constructor is private; apart
 * from the table it keeps no state.
 */
public class CursorCache {

  /**
   * Returns the stored cursor with no range check of its own. An index below 0 or above 43 throws
   * ArrayIndexOutOfBoundsException, and slots 0 and 41, which the constructor never fills, yield
   * null.
   */
  public Cursor getCursor(int index)
  {
    return cursors[index];
  }

  /**
   * Creates the cache on the first call, which is when all cursor images get loaded. Every later
   * call returns that same object because instance stays set.
   */
  public static CursorCache getInstance()
  {
    if (instance == null)
    {
      instance = new CursorCache();
    }
    return instance;
  }

  /**
   * The default is slot 43, which holds a custom cursor built from an image rather than the AWT
   * default type; slots 1 and 42 hold the AWT default (type 0).
   */
  public Cursor getDefaultCursor()
  {
    return cursors[43];
  }

  /**
   * Each custom slot follows the same three steps: fetch the image, pick the hotspot, then create
   * the named cursor. cursorImage and hotspot are reused for every slot, so each assignment must
   * stay directly before the createCustomCursor call that reads it.
   */
  private CursorCache()
  {
    // A length of 44 makes 43 the highest valid slot, which matches getDefaultCursor.
    cursors = new Cursor[44];
    // IGCImages is asked afresh for each image, and the key passed to it is the result of decode
    // applied to StringDecoder output.
    BufferedImage cursorImage = IGCImages.getInstance().getBufferedImage(
      decode(StringDecoder.decryptString("")));
    // The hotspot is the point within the image that AWT treats as the exact position of the
    // cursor.
    Point hotspot = SizeConstants.hotspot2;
    // The last argument is the cursor's name, produced the same way as the image key.
    cursors[2] = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot,
      decode(StringDecoder.decryptString("")));
    cursorImage = IGCImages.getInstance().getBufferedImage(
      decode(StringDecoder.decryptString("")));
    hotspot = SizeConstants.hotspot3;
    cursors[3] = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot,
      decode(StringDecoder.decryptString("")));
    cursorImage = IGCImages.getInstance().getBufferedImage(
      decode(StringDecoder.decryptString("")));
    hotspot = SizeConstants.hotspot4;
    cursors[4] = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot,
      decode(StringDecoder.decryptString("")));
    cursorImage = IGCImages.getInstance().getBufferedImage(
      decode(StringDecoder.decryptString("")));
    hotspot = SizeConstants.hotspot5;
    cursors[5] = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot,
      decode(StringDecoder.decryptString("")));
    cursorImage = IGCImages.getInstance().getBufferedImage(
      decode(StringDecoder.decryptString("")));
    hotspot = SizeConstants.hotspot11;
    cursors[11] = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot,
      decode(StringDecoder.decryptString("")));
    cursorImage = IGCImages.getInstance().getBufferedImage(
      decode(StringDecoder.decryptString("")));
    hotspot = SizeConstants.hotspot12;
    cursors[12] = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot,
      decode(StringDecoder.decryptString("")));
    cursorImage = IGCImages.getInstance().getBufferedImage(
        decode(StringDecoder.decryptString("")));
    hotspot = SizeConstants.hotspot13;
    cursors[13] = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot,
      decode(StringDecoder.decryptString("")));
    cursorImage = IGCImages.getInstance().getBufferedImage(
      decode(StringDecoder.decryptString("")));
    hotspot = SizeConstants.hotspot14;
    cursors[14] = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot,
      decode(StringDecoder.decryptString("")));
    cursorImage = IGCImages.getInstance().getBufferedImage(
      decode(StringDecoder.decryptString("")));
    hotspot = SizeConstants.hotspot15;
    cursors[15] = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot,
      decode(StringDecoder.decryptString("")));
    cursorImage = IGCImages.getInstance().getBufferedImage(
      decode(StringDecoder.decryptString("")));
    hotspot = SizeConstants.hotspot16;
    cursors[16] = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot,
      decode(StringDecoder.decryptString("")));
    cursorImage = IGCImages.getInstance().getBufferedImage(
      decode(StringDecoder.decryptString("")));
    hotspot = SizeConstants.hotspot17;
    cursors[17] = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot,
      decode(StringDecoder.decryptString("")));
    cursorImage = IGCImages.getInstance().getBufferedImage(
      decode(StringDecoder.decryptString("")));
    hotspot = SizeConstants.hotspot18;
    cursors[18] = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot,
      decode(StringDecoder.decryptString("")));
    cursorImage = IGCImages.getInstance().getBufferedImage(
      decode(StringDecoder.decryptString("")));
    hotspot = SizeConstants.hotspot19;
    cursors[19] = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot,
      decode(StringDecoder.decryptString("")));
    cursorImage = IGCImages.getInstance().getBufferedImage(
      decode(StringDecoder.decryptString("")));
    // Slot 20 takes the hotspot of slot 12 rather than a hotspot of its own.
    hotspot = SizeConstants.hotspot12;
    cursors[20] = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot,
      decode(StringDecoder.decryptString("")));
    cursorImage = IGCImages.getInstance().getBufferedImage(
      decode(StringDecoder.decryptString("")));
    hotspot = SizeConstants.hotspot21;
    cursors[21] = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot,
      decode(StringDecoder.decryptString("")));
    cursorImage = IGCImages.getInstance().getBufferedImage(
      decode(StringDecoder.decryptString("")));
    hotspot = SizeConstants.hotspot26;
    cursors[26] = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot,
      decode(StringDecoder.decryptString("")));
    cursorImage = IGCImages.getInstance().getBufferedImage(
      decode(StringDecoder.decryptString("")));
    hotspot = SizeConstants.hotspot37;
    cursors[37] = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot,
      decode(StringDecoder.decryptString("")));
    cursorImage = IGCImages.getInstance().getBufferedImage(
      decode(StringDecoder.decryptString("")));
    hotspot = SizeConstants.hotspot27;
    cursors[27] = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot,
      decode(StringDecoder.decryptString("")));
    cursorImage = IGCImages.getInstance().getBufferedImage(
      decode(StringDecoder.decryptString("")));
    hotspot = SizeConstants.hotspot28;
    cursors[28] = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot,
      decode(StringDecoder.decryptString("")));
    cursorImage = IGCImages.getInstance().getBufferedImage(
      decode(StringDecoder.decryptString("")));
    hotspot = SizeConstants.hotspot30;
    cursors[30] = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot,
      decode(StringDecoder.decryptString("")));
    cursorImage = IGCImages.getInstance().getBufferedImage(
      decode(StringDecoder.decryptString("")));
    hotspot = SizeConstants.hotspot31;
    cursors[31] = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot,
      decode(StringDecoder.decryptString("")));
    cursorImage = IGCImages.getInstance().getBufferedImage(
      decode(StringDecoder.decryptString("")));
    hotspot = SizeConstants.hotspot32;
    cursors[32] = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot,
      decode(StringDecoder.decryptString("")));
    cursorImage = IGCImages.getInstance().getBufferedImage(
      decode(StringDecoder.decryptString("")));
    hotspot = SizeConstants.hotspot33;
    cursors[33] = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot,
      decode(StringDecoder.decryptString("")));
    cursorImage = IGCImages.getInstance().getBufferedImage(
      decode(StringDecoder.decryptString("")));
    hotspot = SizeConstants.hotspot34;
    cursors[34] = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot,
      decode(StringDecoder.decryptString("")));
    cursorImage = IGCImages.getInstance().getBufferedImage(
      decode(StringDecoder.decryptString("")));
    hotspot = SizeConstants.hotspot35;
    cursors[35] = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot,
      decode(StringDecoder.decryptString("")));
    cursorImage = IGCImages.getInstance().getBufferedImage(
      decode(StringDecoder.decryptString("")));
    hotspot = SizeConstants.hotspot36;
    cursors[36] = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot,
      decode(StringDecoder.decryptString("")));
    cursorImage = IGCImages.getInstance().getBufferedImage(
      decode(StringDecoder.decryptString("")));
    hotspot = SizeConstants.hotspot39;
    cursors[39] = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot,
      decode(StringDecoder.decryptString("")));
    cursorImage = IGCImages.getInstance().getBufferedImage(
      decode(StringDecoder.decryptString("")));
    hotspot = SizeConstants.hotspot40;
    cursors[40] = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot,
      decode(StringDecoder.decryptString("")));
    cursorImage = IGCImages.getInstance().getBufferedImage(
      decode(StringDecoder.decryptString("")));
    // This slot is the one getDefaultCursor returns.
    hotspot = SizeConstants.hotspot43;
    cursors[43] = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot,
      decode(StringDecoder.decryptString("")));
    // The remaining slots use predefined AWT cursor types: 0 default, 1 crosshair, 2 text, 6
    // north-west resize, 7 north-east resize, 8 north resize, 11 east resize, 12 hand and 13 move.
    cursors[1] = new Cursor(0);
    cursors[6] = new Cursor(11);
    cursors[7] = new Cursor(8);
    cursors[8] = new Cursor(6);
    cursors[9] = new Cursor(7);
    cursors[10] = new Cursor(13);
    // Slots 22 to 25 all get the text cursor type, each as a separate Cursor object.
    cursors[22] = new Cursor(2);
    cursors[23] = new Cursor(2);
    cursors[24] = new Cursor(2);
    cursors[25] = new Cursor(2);
    cursors[29] = new Cursor(12);
    cursors[38] = new Cursor(1);
    cursors[42] = new Cursor(0);
  }

  // Removes the repeating five-character mask from an encoded string.
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    int i = 0;
    while (i != chars.length)
    {
      int mask;
      // The mask depends only on the position modulo 5, so indexes 0 and 5 both use 35 and index 7
      // uses 17. Because XOR undoes itself, running decode on its own output returns the original
      // text.
      switch (i % 5)
      {
        case 0:
          mask = 35;
          break;
        case 1:
          mask = 35;
          break;
        case 2:
          mask = 17;
          break;
        case 3:
          mask = 51;
          break;
        default:
          mask = 28;
          break;
      }
      // Characters are changed in place, so the result has exactly as many characters as the
      // input.
      chars[i] = (char)(chars[i] ^ mask);
      i++;
    }
    return new String(chars);
  }
  
  /**
   * Each of these constants holds the number in its name and so matches a slot in cursors;
   * CURSOR_SLOT_43 and CURSOR_SLOT_43_ALT both hold 43.
   */
  private static final int CURSOR_SLOT_1 = 1;
  
  private static final int CURSOR_SLOT_10 = 10;
  
  private static final int CURSOR_SLOT_11 = 11;
  
  private static final int CURSOR_SLOT_12 = 12;
  
  private static final int CURSOR_SLOT_13 = 13;
  
  private static final int CURSOR_SLOT_14 = 14;
  
  private static final int CURSOR_SLOT_15 = 15;
  
  private static final int CURSOR_SLOT_16 = 16;
  
  private static final int CURSOR_SLOT_17 = 17;
  
  private static final int CURSOR_SLOT_18 = 18;
  
  private static final int CURSOR_SLOT_19 = 19;
  
  private static final int CURSOR_SLOT_2 = 2;
  
  private static final int CURSOR_SLOT_20 = 20;
  
  private static final int CURSOR_SLOT_21 = 21;
  
  private static final int CURSOR_SLOT_22 = 22;
  
  private static final int CURSOR_SLOT_23 = 23;
  
  private static final int CURSOR_SLOT_24 = 24;
  
  private static final int CURSOR_SLOT_25 = 25;
  
  private static final int CURSOR_SLOT_26 = 26;
  
  private static final int CURSOR_SLOT_27 = 27;
  
  private static final int CURSOR_SLOT_28 = 28;
  
  private static final int CURSOR_SLOT_29 = 29;
  
  private static final int CURSOR_SLOT_3 = 3;
  
  private static final int CURSOR_SLOT_30 = 30;
  
  private static final int CURSOR_SLOT_31 = 31;
  
  private static final int CURSOR_SLOT_32 = 32;
  
  private static final int CURSOR_SLOT_33 = 33;
  
  private static final int CURSOR_SLOT_34 = 34;
  
  private static final int CURSOR_SLOT_35 = 35;
  
  private static final int CURSOR_SLOT_36 = 36;
  
  private static final int CURSOR_SLOT_37 = 37;
  
  private static final int CURSOR_SLOT_38 = 38;
  
  private static final int CURSOR_SLOT_39 = 39;
  
  private static final int CURSOR_SLOT_4 = 4;
  
  private static final int CURSOR_SLOT_40 = 40;
  
  private static final int CURSOR_SLOT_41 = 41;
  
  private static final int CURSOR_SLOT_42 = 42;
  
  private static final int CURSOR_SLOT_43 = 43;
  
  private static final int CURSOR_SLOT_43_ALT = 43;
  
  private static final int CURSOR_SLOT_5 = 5;
  
  private static final int CURSOR_SLOT_6 = 6;
  
  private static final int CURSOR_SLOT_7 = 7;
  
  private static final int CURSOR_SLOT_8 = 8;
  
  private static final int CURSOR_SLOT_9 = 9;
  
  /**
   * Set once by getInstance and never cleared afterwards.
   */
  private static CursorCache instance;
  
  /**
   * A static table shared by all callers. It is assigned in the constructor, so it stays null
   * until getInstance has run once.
   */
  private static Cursor cursors[];
}
