/*
 * Describes a table-layout cell range with its alignment, built from explicit values, from
 * defaults or from a parsed text spec. Columns and rows are inclusive start and end pairs;
 * alignments are codes 0 to 3, default 2, which toString prints as letters. All constructors keep
 * alignments in range.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import unnamed.StringDecoder;

public class TableLayoutConstraints implements TableLayoutConstants {

    /**
     * Codes 0 to 3 print as L, C, F, R.
     */
    public int hAlign;                                                    /* horizontal alignment */
    public int col1;                                                      /* starting column */
    public int col2;                                                      /* ending column */
    /**
     * Codes 0 to 3 print as T, C, F, B.
     */
    public int vAlign;                                                    /* vertical alignment. */
    public int row2;                                                      /* ending row */
    public int row1;                                                      /* starting row */


    /* toString():  Creates a String representation of this object. */

    public String toString () {
        StringBuffer temp = new StringBuffer ();
        temp.append ( row1);
        temp.append (decryptString(StringDecoder.decode("")));
        temp.append ( col1);
        temp.append (decryptString(StringDecoder.decode("")));

        // A single cell prints its alignments instead of repeating its coordinates; a range prints
        // its end row and column and omits alignment.
        if ((row1 == row2) && (col1 == col2)) {

            char hAlignements[] =  new char[] { 'L', 'C', 'F', 'R' };
            char vAlignements[] =  new char[] { 'T', 'C', 'F', 'B' };

            // Both array lookups need hAlign and vAlign in 0 to 3; the constructors ensure it, but
            // direct writes to these public fields do not.
            temp.append (hAlignements[hAlign]);
            temp.append (decryptString(StringDecoder.decode("")));
            temp.append (vAlignements[vAlign]);
        }
        else {
            temp.append ( row2);
            temp.append (decryptString(StringDecoder.decode("")));
            temp.append ( col2);
        }

        return temp.toString();
    }


    /* TableLayoutConstraints(int, int, int, int, int, int):*/
    /* Constructor to create a TableLayoutConstraints object*/
    /* with the given values; out-of-range alignments become 2. */

    public TableLayoutConstraints(int col1, int row1, int col2, int row2,
                                  int hAlign,
                                  int vAlign) {

        this.col1 = col1;
        this.row1 = row1;
        this.col2 = col2;
        this.row2 = row2;

        if (hAlign < 0 || hAlign > 3) this.hAlign = 2;
        else                       this.hAlign = hAlign;

        if (vAlign < 0 || vAlign > 3) this.vAlign = 2;
        else                       this.vAlign = vAlign;
    }


    /* TableLayoutConstraints()*/
    /* Constructor to create a TableLayoutConstraints object using*/
    /* default initialization.*/

    public TableLayoutConstraints() {

        row2 = 0;
        row1 = 0;
        col2 = 0;
        col1 = 0;
        hAlign = 2;
        vAlign = 2;
    }


    /* Reverses the per-character XOR applied to stored strings. */
    private static String decryptString(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i != chars.length) {
            int key;
            switch (i % 5) {
                case 0:  key = 16; break;
                case 1:  key = 26; break;
                case 2:  key = 88; break;
                case 3:  key = 30; break;
                default: key = 15; break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }


    public TableLayoutConstraints(String constraints) {

        // Commas and spaces both separate tokens, and runs of them count as one, so "1,2" and "1,
        // 2" parse alike.
        StringTokenizer s = new StringTokenizer(constraints, ", ");
        col1 = 0;
        row1 = 0;
        col2 = 0;
        row2 = 0;
        hAlign = 2;
        vAlign = 2;

        String t = null;
        try {
            // Running out of tokens keeps what was read; "3, 1" gives a single cell at column 3,
            // row 1, since the ends copy the starts.
            t = s.nextToken();
            col1 = (new Integer(t)).intValue();
            col2 = col1;
            t = s.nextToken();
            row1 = (new Integer(t)).intValue();
            row2 = row1;
            t = s.nextToken();
            col2 = (new Integer(t)).intValue();
            t = s.nextToken();
            // Alignment letters are read only where a number was expected, so "1, 2, 3, 4, L, T"
            // keeps both defaults.
            row2 = (new Integer(t)).intValue();
        } catch (NoSuchElementException e) {
        }  catch (NumberFormatException e) {
             // The token that failed to parse becomes the horizontal code and the next token the
             // vertical one; unknown letters keep 2. "1, 2, R, B" gives cell (1,2), hAlign 3,
             // vAlign 3.
             try  {
                if (t.equalsIgnoreCase("L"))  hAlign = 0;
                else if (t.equalsIgnoreCase("C")) hAlign = 1;
                else if (t.equalsIgnoreCase("F"))    hAlign = 2;
                else if (t.equalsIgnoreCase("R")) hAlign = 3;
                t = s.nextToken();

                if (t.equalsIgnoreCase("T"))   vAlign = 0;
                else if (t.equalsIgnoreCase("C")) vAlign = 1;
                else if (t.equalsIgnoreCase("F"))    vAlign = 2;
                else if (t.equalsIgnoreCase("B")) vAlign = 3;

            } catch (NoSuchElementException x) {
            }

        }
        /* end cells never precede the start cells */
        if (row2 < row1) row2 = row1;
        // With the row check above, an end before the start collapses onto it: "3, 4, 1, 2"
        // becomes one cell.
        if (col2 < col1) col2 = col1;

    }

}
