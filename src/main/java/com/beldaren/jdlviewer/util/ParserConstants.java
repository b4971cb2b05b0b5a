/*
 * Single-byte tag codes for the graphics data section, one per record kind. Every value from 0x80
 * to 0xa6 is used exactly once, though the constants are not in strict order around 0x83 to 0x8f.
 * As interface fields, they are implicitly public static final.
 */
package com.beldaren.jdlviewer.util;

public interface ParserConstants {

  /////////////////////  Graphics Data Section value /////////////////////////////////////////////

  final byte JVIEWNAME   = (byte)0xa6;
  /**
   * Casting a value above 0x7f to byte makes it negative, so 0xa5 is -91; compare these against a
   * signed byte, not the 0 to 255 int returned by InputStream.read().
   */
  final byte PDFFILENAME = (byte)0xa5;
  final byte JGIFJPEGFILENAME = (byte)0xa4;
  final byte JEXTERNALFILE = (byte)0xa3;
  final byte JTRISTRIP     = (byte)0xa2;
  final byte JLINESTYLETYPE = (byte)0xa1;
  final byte JLINESTYLESCALE = (byte)0xa0;
  final byte JPAGENAMES      = (byte)0x9f;
  final byte JSUPPORTFILE    = (byte)0x9e;
  final byte JPAGES          = (byte)0x9d;
  final byte JRASTERFILENAME = (byte)0x9c;
  final byte JCELLIPARC      = (byte)0x9b;
  final byte JASC            = (byte)0x9a;
  final byte JGRPE           = (byte)0x99;
  final byte JGRPB           = (byte)0x98;
  final byte JDJPL           = (byte)0x97;
  final byte JFRECT          = (byte)0x96;
  final byte JRECT           = (byte)0x95;
  final byte JTEXT           = (byte)0x94;
  final byte JPGON           = (byte)0x93;
  final byte JPLINE          = (byte)0x92;
  final byte JFELLIPARC      = (byte)0x91;
  final byte JELLIPARC       = (byte)0x90;
  final byte JFCIRC          = (byte)0x8c;
  final byte JCIRC           = (byte)0x8b;
  final byte JFELLIPSE       = (byte)0x8f;
  final byte JELLIPSE        = (byte)0x8e;
  final byte JARC            = (byte)0x8d;
  final byte JLINE           = (byte)0x8a;
  final byte JFILENAME       = (byte)0x89;
  final byte JPERCENT        = (byte)0x88;
  final byte JEXTENT         = (byte)0x87;
  final byte JLAYER          = (byte)0x86;
  /**
   * JGLOBAL sits out of numeric order; its value 0x83 falls between JERROR and JLINESTYLE.
   */
  final byte JGLOBAL         = (byte)0x83;
  final byte JCOLOR          = (byte)0x85;
  final byte JLINESTYLE      = (byte)0x84;
  final byte JERROR          = (byte)0x82;
  final byte JDRIVERNAME     = (byte)0x81;
  final byte JVERSION        = (byte)0x80;


}
