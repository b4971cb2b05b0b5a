/*
 * Loads one horizontal strip image from the class path, copies it into an ARGB buffer and cuts it
 * into many small images kept in a Hashtable under string keys. The constructor does all the work
 * in a fixed order: it reads the strip, draws it into bufferedImage, then calls
 * createBufferedImage with an x offset, width and height for each entry, building every key by
 * passing a StringDecoder result through decodeString. Callers normally go through getInstance,
 * which builds one shared instance on first use, and then fetch slices by key with
 * getBufferedImage or getImageIcon. At the end the constructor may flip
 * BravaBeanFactory.creationToggle, depending on IGCResourceBundle.checkFlag, which it reads first.
 */
package com.beldaren.jdlviewer.util;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.swing.ImageIcon;

import unnamed.StringDecoder;

/**
 * Holds the application's icon images, cut out of a single strip image.
 */

public class IGCImages {
  /**
   * The strip as loaded through ImageIcon. It is used only to find the size and to be drawn once
   * into bufferedImage.
   */
  Image images;
  /**
   * Raw Hashtable from string key to BufferedImage slice, filled only by the constructor and read
   * by the two getters. It keeps one value per key, so a later put with an equal key replaces the
   * earlier slice.
   */
  Hashtable imageTable;
  /**
   * Cached shared object, set lazily by getInstance; it stays null until the first call.
   */
  static IGCImages instance;
  /**
   * ARGB copy of the strip that every slice is cut from. It must be filled before any
   * createBufferedImage call, which is why the constructor draws into it before the puts.
   */
  BufferedImage bufferedImage;

  // XORs the characters with the repeating key 27, 102, 40, 31, 101
  private static String decodeString(String playHouse) {
    // The first key value is set before the loop, because the switch below only picks a key after
    // a character has been processed, so index 0 would otherwise have no key.
    char key = (char) 27;
    char tree[] = playHouse.toCharArray();
    // cave is the same array as tree, so characters are changed in place. toCharArray hands back a
    // fresh array, so the caller's String is left as it was.
    char cave[] = tree;
    // The loop runs once per character. An empty input skips the loop and yields an empty String,
    // and a null input fails with a NullPointerException at toCharArray.
    for(int rock=0;cave.length!=rock;){
      // XOR is its own inverse, so running decodeString twice on a string gives the original back.
      // Example with the first key: 'A' (65) XOR 27 gives 90, which is 'Z'.
      cave[rock] = (char) (key ^cave[rock]);
      // rock is advanced here so it names the next character, and the loop leaves before the
      // switch once the last character is done, so no key is chosen for an index that does not
      // exist.
      if(cave.length==++rock)break;
      // rock % 5 picks the key for the character rock is now pointing at. Trace: after index 4,
      // rock becomes 5, 5 % 5 is 0, and index 5 uses 27 again, so the key sequence repeats every
      // five characters.
      switch(rock%5){
        case 0:key=(char) 27;break;
        case 1:key=(char) 102;break;
        case 2:key=(char) 40;break;
        case 3:key=(char) 31;break;
        case 4:key=(char) 101;break;
      }
    }
    // Builds the result from the changed array, which has the same length as the input.
    return new String(cave);
  }

  /**
   * Runs once per object and does all loading and slicing up front, so the getters later only do
   * table lookups. getInstance relies on it for the shared copy.
   */
  public IGCImages() {
    // The flag is read at the start and kept in a local until the table is full. Only this copy
    // decides the toggle step at the end.
    int checkFlag = IGCResourceBundle.checkFlag;
    // The table must exist before the first put below.
    imageTable = new Hashtable();
      // getResource looks for IGCImages.png in the same package as this class. ImageIcon preloads
      // the image through a MediaTracker, so its width and height are known when the next
      // statement asks for them.
      this.images = new ImageIcon(
                        getClass().getResource("IGCImages.png")).
                        getImage();
    // The copy is made because getSubimage belongs to BufferedImage, not Image. TYPE_INT_ARGB
    // keeps the strip's alpha channel, so transparent parts of the icons stay transparent.
    this.bufferedImage = new BufferedImage(images.getWidth(null),
                                           images.getHeight(null),
                                           BufferedImage.TYPE_INT_ARGB);
    // The strip is drawn at 0,0 with a null observer, which works because ImageIcon has already
    // finished loading it.
    Graphics g = bufferedImage.createGraphics();
    g.drawImage(images, 0, 0, null);
    // Frees the Graphics at once. The copy is complete at this point and all slicing reads only
    // bufferedImage.
    g.dispose();

    //put images in table
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(0, 23, 25));
        // The offsets move forward by the previous width: 0 + 23 gives 23 here, and 23 + 23 gives
        // the next value 46. Resizing one slice means every later x must shift with it, or slices
        // start cutting into their neighbours.
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(23, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(46, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(69, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(92, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(115, 23, 25));
        // The size changes here to 16 by 16, starting at 115 + 23 = 138. Slices shorter than the
        // strip take only its top rows.
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(138, 16, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(154, 16, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(170, 16, 16));

        // After the blank line the offsets continue without a gap: 170 + 16 = 186.
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(186, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(209, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(232, 23, 25));
        // An 11 by 11 slice at 255; the next group starts at 255 + 11 = 266.
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(255, 11, 11));

        // A run of 18 by 20 slices begins, stepping by 18: 266, 284, 302 and so on up to 356.
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(266, 18, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(284, 18, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(302, 18, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(320, 18, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(338, 18, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(356, 18, 20));
        // At 64 rows, this is the tallest slice in the table, so the strip image must be at least
        // 64 pixels high or getSubimage throws a RasterFormatException here.
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(374, 64, 64));
        // The 64 wide slice at 374 pushes the next offset to 374 + 64 = 438, followed by 45 wide
        // slices at 438, 483 and 528.
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(438, 45, 18));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(483, 45, 18));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(528, 45, 18));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(573, 50, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(623, 18, 13));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(641, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(664, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(687, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(710, 16, 17));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(726, 16, 14));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(742, 16, 14));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(758, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(781, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(804, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(827, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(850, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(873, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(896, 30, 30));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(926, 30, 30));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(956, 24, 11));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(980, 50, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1030, 50, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1080, 50, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1130, 30, 30));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1160, 30, 30));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1190, 30, 30));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1220, 30, 30));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1250, 30, 30));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1280, 30, 30));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1310, 18, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1328, 18, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1346, 18, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1364, 19, 19));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1383, 19, 19));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1402, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1425, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1448, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1471, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1494, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1517, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1540, 11, 5));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1551, 11, 5));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1562, 10, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1572, 12, 12));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1584, 12, 12));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1596, 12, 12));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1608, 12, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1620, 12, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1632, 12, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1644, 16, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1660, 16, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1676, 16, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1692, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1715, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1738, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1761, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1784, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1807, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1830, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1853, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1876, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1899, 20, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1919, 20, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1939, 20, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1959, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(1982, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2005, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2028, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2051, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2074, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2097, 20, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2117, 20, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2137, 20, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2157, 20, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2177, 20, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2197, 20, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2217, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2240, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2263, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2286, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2309, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2332, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2355, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2378, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2401, 20, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2421, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2444, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2467, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2490, 18, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2508, 18, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2526, 18, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2544, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2567, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2590, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2613, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2636, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2659, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2682, 16, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2698, 16, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2714, 16, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2730, 18, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2748, 18, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2766, 18, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2784, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2807, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2830, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2853, 15, 14));
        // A 70 by 28 slice at 2853 + 15 = 2868. The next entry starts at 2868 + 70 = 2938.
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2868, 70, 28));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2938, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2961, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(2984, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3007, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3030, 23, 25));
        // A narrow 9 by 25 slice at 3053, so the next starts at 3053 + 9 = 3062 rather than at the
        // usual 23 step.
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3053, 9, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3062, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3085, 18, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3103, 18, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3121, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3144, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3167, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3190, 20, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3210, 20, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3230, 20, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3250, 20, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3270, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3293, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3316, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3339, 16, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3355, 16, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3371, 16, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3387, 16, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3403, 16, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3419, 16, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3435, 16, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3451, 16, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3467, 16, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3483, 16, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3499, 16, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3515, 16, 16));
        // The 42 by 28 slices start at 3515 + 16 = 3531 and 3531 + 42 = 3573, then a 44 wide one
        // at 3615.
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3531, 42, 28));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3573, 42, 28));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3615, 44, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3659, 16, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3675, 10, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3685, 10, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3695, 10, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3705, 16, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3721, 16, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3737, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3760, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3783, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3806, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3829, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3852, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3875, 24, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3899, 24, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3923, 24, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3947, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3970, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(3993, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4016, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4039, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4062, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4085, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4108, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4131, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4154, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4177, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4200, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4223, 16, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4239, 16, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4255, 16, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4271, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4294, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4317, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4340, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4363, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4386, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4409, 24, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4433, 24, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4457, 24, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4481, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4504, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4527, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4550, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4573, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4596, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4619, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4642, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4665, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4688, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4711, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4734, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4757, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4780, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4803, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4826, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4849, 23, 25));
        // Another 11 by 11 slice at 4849 + 23 = 4872; the offsets return to 23 by 25 slices at
        // 4883.
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4872, 11, 11));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4883, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4906, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4929, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4952, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4975, 18, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(4993, 18, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5011, 18, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5029, 16, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5045, 16, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5061, 16, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5077, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5100, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5123, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5146, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5169, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5192, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5215, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5238, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5261, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5284, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5307, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5330, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5353, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5376, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5399, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5422, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5445, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5468, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5491, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5514, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5537, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5560, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5583, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5606, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5629, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5652, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5675, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5698, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5721, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5744, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5767, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5790, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5813, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5836, 18, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5854, 18, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5872, 18, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5890, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5913, 23, 25));
        // An 8 by 18 slice at 5913 + 23 = 5936, followed at 5944 by a 23 by 25 slice.
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5936, 8, 18));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5944, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5967, 10, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5977, 10, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5987, 10, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(5997, 18, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6015, 18, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6033, 18, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6051, 18, 18));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6069, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6092, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6115, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6138, 18, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6156, 18, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6174, 18, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6192, 16, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6208, 16, 16));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6224, 16, 16));
        // At 138 by 25, this is the widest slice in the table; it runs from x 6240 to 6377, so the
        // next entry starts at 6378.
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6240, 138, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6378, 18, 20));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6396, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6419, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6442, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6465, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6488, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6511, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6534, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6557, 23, 25));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6580, 23, 25));
        // Thirty 32 by 32 slices start here at 6580 + 23 = 6603, stepping by 32 up to 7531.
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6603, 32, 32));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6635, 32, 32));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6667, 32, 32));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6699, 32, 32));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6731, 32, 32));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6763, 32, 32));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6795, 32, 32));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6827, 32, 32));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6859, 32, 32));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6891, 32, 32));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6923, 32, 32));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6955, 32, 32));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(6987, 32, 32));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(7019, 32, 32));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(7051, 32, 32));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(7083, 32, 32));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(7115, 32, 32));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(7147, 32, 32));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(7179, 32, 32));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(7211, 32, 32));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(7243, 32, 32));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(7275, 32, 32));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(7307, 32, 32));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(7339, 32, 32));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(7371, 32, 32));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(7403, 32, 32));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(7435, 32, 32));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(7467, 32, 32));
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(7499, 32, 32));
        // The last slice ends at 7531 + 32 = 7563, so the strip must be at least 7563 pixels wide
        // for the constructor to finish.
        imageTable.put(decodeString(StringDecoder.decode("")), createBufferedImage(7531, 32, 32));

// This runs only after every slice is in the table, and only when the flag read at the start was
// nonzero. It flips the static value once per constructed object, so two such constructions bring
// it back to where it started.
if(checkFlag != 0)BravaBeanFactory.creationToggle = !BravaBeanFactory.creationToggle;

  }

  /**
   * Returns null for a key not in the table. The slice shares its pixel data with bufferedImage,
   * so drawing on the returned image changes what every later caller gets for that key.
   */
  public BufferedImage getBufferedImage(String keyStr) {
    return (BufferedImage) imageTable.get(keyStr);
  }

  /**
   * Builds a new ImageIcon on each call, but every icon for the same key wraps the same shared
   * BufferedImage slice.
   */
  public ImageIcon getImageIcon(String keyStr) {
    return new ImageIcon( (BufferedImage) imageTable.get(keyStr));
  }

  /**
   * Cuts a rectangle whose top edge is always row 0 of the strip. It needs bufferedImage to be set
   * already and throws a RasterFormatException when x + rWidth is beyond the strip's width or
   * rHeight is beyond its height.
   */
  private BufferedImage createBufferedImage(int x, int rWidth, int rHeight) {
    return bufferedImage.getSubimage(x, 0, rWidth, rHeight);
  }

  /**
   * The first call runs the whole constructor, including loading and the toggle step; later calls
   * return the cached object. The constructor is public, so calling new directly builds a separate
   * table and runs the toggle step again.
   */
  public static IGCImages getInstance(){
   // A null check is the only test, so the instance is created once and never replaced.
   if (instance ==null){
     instance = new IGCImages();
   }
   return instance;
 }

}
