/*
 * Combo box of four stroke styles drawn by IconCellRenderer, which acts as a MarkupFilter to track
 * and edit the line style of markup. accept reports whether property 2 applies. Outside alternate
 * mode, it also moves the selection to the entry whose style code equals the markup's line style.
 * User choices go to a LineStyleListener built with the same environment.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.datamodel.MarkupProperties;
import com.beldaren.jdlviewer.util.IGCImages;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import unnamed.StringDecoder;

public class LineStyleCombo extends JComboBox implements MarkupFilter, ViewContext{
	private ViewerEnvironment environment;
	/**
	 * Style codes 1 to 4; nothing inside this class refers to them.
	 */
	public static int STYLE_NONE=1;
	public static int STYLE_SOLID=2;
	public static int STYLE_DASHED=3;
	public static int STYLE_DOTTED=4;

	
public boolean accept(MarkupProperties markupProperties) 
{
	// Read once from the static flag of ImageButtonAction, so the whole call uses one value.
	boolean alternateMode = ImageButtonAction.alternateMode;
	if( markupProperties.isPropertyApplicable( 2 ) )
	{
		// the selection is only synchronised when the alternate mode is off
		if( !alternateMode && markupProperties.isPropertyKnown( 2 ) )
		{
			// Searches the entries in order and stops at the first match; when none matches, the
			// current selection stays. Every entry must be a LineStyle or the cast throws.
			int count = getItemCount();
			for( int i=0;i<count;i++ )
			{
				LineStyle entry = (LineStyle) getItemAt( i );
				if( entry.getStyleCode() == markupProperties.getLineStyle() )
				{
					// Reselecting only on a change avoids a selection change, and the action event
					// it would send to LineStyleListener, when the right entry is already shown.
					if( getSelectedIndex() != i )
						setSelectedIndex( i );
					break;
				}	
			}
		}
		return true;
	}
	else return false;

}
public LineStyleCombo(ViewerEnvironment environment)
{
	
	// The order here fixes indexes 0 to 3, which accept searches.
	super( new Object[] { new ThickStrokeStyle(), new DashStroke(), new DottedStroke(), new LongDashDotStroke() });
	this.environment = environment;

	setRenderer( new IconCellRenderer( this ));

	setBackground(new Color( 225, 225, 225 )); 
	
	ImageButtonAction buttonAction = new ImageButtonAction( environment, 
					IGCImages.getInstance().getImageIcon( decryptString(StringDecoder.decode("")) ), 
					IGCImages.getInstance().getImageIcon( decryptString(StringDecoder.decode("")) ),
					IGCImages.getInstance().getImageIcon( decryptString(StringDecoder.decode("")) ), 
					IGCImages.getInstance().getImageIcon( decryptString(StringDecoder.decode("")) ));
	JButton button = buttonAction.getImageButton();
	button.setPreferredSize(new Dimension( 19, 19 ));
	button.setBorder( new EmptyBorder(1, 1, 1, 1));

	ArrowButtonComboBoxUI buttonUI = new ArrowButtonComboBoxUI( this, button,false );
	setUI( buttonUI );
	
	Dimension d = new Dimension( 75, 16);
	setPreferredSize( d );

	setBorder( new LineBorder( Color.gray, 1, false ));	
	
	addActionListener( new LineStyleListener( this , environment));
	setToolTipText( Resource.getIGCResourceBundle().getString( "Line style" ));
		

}
	// XORs each character with a key that repeats every five characters
private static String decryptString( String s ) {
		// Same five-position XOR scheme as the other combo helpers, with keys of its own.
		char [] chars = s.toCharArray();
		int size = chars.length;
		int key;
		int i = 0;
		while ( i < size ) {
			
			switch ( i % 5 ) {
				case 0:
				 key = 0x3a; break;
				case 1:
				 key = 0x0e; break;
				 case 2:
				 key = 0x48; break;
				 case 3:
				 key = 0x01; break;
				 default:
				 key  = 0x52; break;
			}
			chars[i] = (char) ( key ^ chars[i] );	
			i++;
			}
		return new String( chars );
	}
	
}
