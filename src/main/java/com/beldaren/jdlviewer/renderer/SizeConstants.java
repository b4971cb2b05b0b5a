package com.beldaren.jdlviewer.renderer;

import java.awt.Point;

public class SizeConstants {

  public static Point sizeA = new Point(9, 6);
  public static Point sizeB = new Point(15, 15);
  public static Point sizeC = new Point(9, 11);
  public static Point sizeD = new Point(15, 15);
  public static Point sizeE = new Point(5, 5);
  public static Point sizeF = new Point(16, 16);
  public static Point sizeG = new Point(13, 13);
  public static Point sizeH = new Point(10, 8);
  public static Point sizeI = new Point(10, 6);
  public static Point sizeJ = new Point(9, 8);
  public static Point sizeK = new Point(11, 9);
  public static Point sizeL = new Point(9, 8);
  public static Point sizeM = new Point(12, 8);
  public static Point sizeN = new Point(10, 8);
  public static Point sizeO = new Point(10, 8);
  public static Point sizeP = new Point(10, 8);
  public static Point sizeQ = new Point(11, 7);
  public static Point sizeR = new Point(13, 9);
  public static Point sizeS = new Point(10, 9);
  public static Point sizeT = new Point(7, 4);
  public static Point sizeU = new Point(6, 5);
  public static Point sizeV = new Point(15, 15);
  public static Point sizeW = new Point(2, 3);
  public static Point sizeX = new Point(15, 15);
  public static Point sizeY = new Point(13, 14);
  public static Point sizeZ = new Point(15, 15);
  public static Point sizeAa = new Point(15, 15);
  public static Point sizeBb = new Point(9, 8);
  public static Point sizeCc = new Point(10, 6);
  public static Point sizeDd = new Point(9, 9);
  }
