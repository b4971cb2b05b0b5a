/*
 * Holds public static Point fields with fixed x, y pairs that other code reads by name. Many pairs
 * repeat, such as (15, 15) and (10, 8), but each field is its own Point object.
 */
package com.beldaren.jdlviewer.renderer;

import java.awt.Point;

public class SizeConstants {

  /**
   * Neither these fields nor Point objects are final, so reassigning a field or changing its x or
   * y affects every reader; copy a Point before adjusting it.
   */
  public static Point hotspot2 = new Point(9, 6);
  public static Point hotspot3 = new Point(15, 15);
  public static Point hotspot4 = new Point(9, 11);
  public static Point hotspot5 = new Point(15, 15);
  public static Point hotspot11 = new Point(5, 5);
  public static Point hotspot12 = new Point(16, 16);
  public static Point hotspot13 = new Point(13, 13);
  public static Point hotspot14 = new Point(10, 8);
  public static Point hotspot15 = new Point(10, 6);
  public static Point hotspot16 = new Point(9, 8);
  public static Point hotspot17 = new Point(11, 9);
  public static Point hotspot18 = new Point(9, 8);
  public static Point hotspot19 = new Point(12, 8);
  /**
   * sizeN holds the same (10, 8) as hotspot14, hotspot21 and hotspot26, yet changing one of them
   * leaves the others unchanged.
   */
  public static Point sizeN = new Point(10, 8);
  public static Point hotspot21 = new Point(10, 8);
  public static Point hotspot26 = new Point(10, 8);
  public static Point hotspot37 = new Point(11, 7);
  public static Point hotspot27 = new Point(13, 9);
  public static Point hotspot28 = new Point(10, 9);
  public static Point hotspot30 = new Point(7, 4);
  public static Point hotspot31 = new Point(6, 5);
  public static Point hotspot32 = new Point(15, 15);
  public static Point hotspot33 = new Point(2, 3);
  public static Point hotspot34 = new Point(15, 15);
  public static Point hotspot35 = new Point(13, 14);
  public static Point hotspot36 = new Point(15, 15);
  public static Point hotspot39 = new Point(15, 15);
  public static Point hotspot40 = new Point(9, 8);
  public static Point hotspot43 = new Point(10, 6);
  public static Point sizeDd = new Point(9, 9);
  }
