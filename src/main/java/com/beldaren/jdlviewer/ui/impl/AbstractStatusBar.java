/*
 * Builds a one-row status bar panel whose columns come from subclasses plus a fixed trailing
 * separator and logo. Each call to updateLayout clears the panel and resets three parallel lists.
 * It then calls the subclass's prepareLayout, which adds entries through addComponent, and appends
 * its own entries. Finally it turns the widths into a TableLayout and adds each non-null component
 * at its column index.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.util.IGCImages;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.net.URL;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import unnamed.StringDecoder;

/**
 * The status bar class.
 *
 */
public abstract class AbstractStatusBar extends JPanel {

    // class members & methods ================================================

    // data members

    protected GripComponent sep1, sep2;
    /**
     * Holds a decoded string that serves both as the logo's link URL and as its tooltip.
     */
    private String igcHome = decodeString( StringDecoder.decode("") );
    private URL igcURL;

    /**
     * These three lists are parallel: index i holds the component, width and centering flag of
     * column i. They stay null until updateLayout runs, so addComponent only works during
     * prepareLayout.
     */
    private Vector comps;
    private Vector size;
    private Vector centered;

    private JLabel igcLogo;

    protected ViewerEnvironment env;

    protected void addComponent( double size, Component c ) {
        addComponent( size, c, false );
    }

    static URL getLinkTarget( AbstractStatusBar bar ) {
        return bar.igcURL;
    }

    // rebuilds the table layout from the components collected by prepareLayout()
    public void updateLayout() {
        boolean guard = ImageButtonAction.guardFlag;

        // Fresh lists keep entries from an earlier layout pass from piling up.
        size = new Vector();
        comps = new Vector();
        centered = new Vector();

        removeAll();

        prepareLayout();

        // These entries are appended after the subclass's own, so they always take the last
        // columns. For example, with two subclass entries, sep2 is column 2, a 10-wide gap is 3,
        // the logo is 4 and a 6-wide gap is 5.
        addComponent( -2.0, sep2 );
        addComponent( 10.0, null );
        addComponent( -2.0, igcLogo );
        addComponent( 6.0, null );

        double[][] sizeArray = new double[2][];

        sizeArray[ 0 ] = new double[ size.size() ];

        for( int i=0; ( guard ? 0 : i )<size.size(); i++ ) {
            sizeArray[ 0 ][ i ] = ( (Double)size.get( i ) ).doubleValue();
        }

        // The single row is 27 high, matching the separators' height.
        sizeArray[ 1 ] = new double[] { 27.0 };

        setLayout( new TableLayout( sizeArray ) );

        for( int i=0; i<comps.size(); i=( guard ? 0 : i+1 ) ) {

            Component c = (Component)comps.get( i );
            boolean isCentered = ( (Boolean)centered.get( i ) ).booleanValue();

            if( guard ) return;

            if( c != null ) {
                // Builds a constraint such as "4, 0, C, C" or "2, 0, F, C". Null entries add
                // nothing and leave an empty spacer column.
                add( c, "" + i + ", 0, "
                        + ( isCentered ?
                                            "C" : "F" )
                        + ", C" );
            }
        }

        revalidate();
        repaint();
    }

    protected abstract void prepareLayout();

    // constructor ============================================================

    protected AbstractStatusBar( ViewerEnvironment env ) {
        this.env = env;

        // With a null background, the panel shows its parent's background colour.
        setBackground( null );

        try {
            // A malformed address is ignored, which leaves igcURL null.
            igcURL = new URL( igcHome );
        } catch( Exception e ) { ; }

        igcLogo = new JLabel( IGCImages.getInstance().getImageIcon( decodeString( StringDecoder.decode("") ) ) );
        igcLogo.addMouseListener( new StatusBarLinkListener( this ) );
        igcLogo.setToolTipText( igcHome );

        sep1 = new GripComponent( new Dimension( 4, 27 ), true, false, false, 1.0f, Color.lightGray, Color.gray );
        sep2 = new GripComponent( new Dimension( 4, 27 ), true, false, false, 1.0f, Color.lightGray, Color.gray );
    }

    protected void addComponent( double size, Component c, boolean centered ) {
        this.size.add( new Double( size ) );
        comps.add( c );
        this.centered.add( new Boolean( centered ) );
    }
    
    // unmasks a string constant by XOR with a repeating five-value pattern
    private static String decodeString( String string ) {
        // XOR with the same mask cycle is its own inverse, so applying this twice gives back the
        // input.
        char[] ret = string.toCharArray();
        int retL = ret.length;
        int ind = 0;
        int keyCount = 0;
        while( retL!=ind ) {
            int mask;
            switch( keyCount ) {
                case 0: mask = 71; break;
                case 1: mask = 47; break;
                case 2: mask = 68; break;
                case 3: mask = 24; break;
                default: mask = 22; break;
            }
            ret[ind] = (char)(ret[ind]^mask);
            ind++;
            keyCount = ( keyCount+1 ) % 5;
        }
        return new String( ret );
    }
}
