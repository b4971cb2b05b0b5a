/*
 * Editable line-width combo for markup with eleven preset values, an image arrow button and a
 * LineWidthListener. accept reports whether property 1 applies. When the markup's width is known,
 * it also shows that width multiplied by ten, raising updating around the change. Code reached
 * from the resulting action event can then see through isUpdating that accept made the selection.
 * getEnvironment gives package classes the environment passed to the constructor.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.datamodel.MarkupProperties;
import com.beldaren.jdlviewer.util.IGCImages;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import unnamed.StringDecoder;

public class LineWidthCombo extends JComboBox implements MarkupFilter
{
	private boolean updating;
	private ViewerEnvironment environment;

public boolean accept(MarkupProperties markupProperties)
{
	boolean result = false;
	if( markupProperties.isPropertyApplicable( 1 ) )
	{
		result = true;
		if( markupProperties.isPropertyKnown( 1 ) )
		{
			float lineWidth = markupProperties.getLineWidth();
			
			// Set before the selection change because JComboBox delivers the action event to
			// LineWidthListener during setSelectedItem.
			updating = true;
			// Width 0.5 becomes 5.0 after the decoded prefix and matches the entry 5.0; width 0.25
			// gives 2.5, which is not listed but is still taken because the combo is editable.
			setSelectedItem(StringDecoder.decode("") + lineWidth*10.0f );
			updating = false;
		}
	}
	return result;
}
	static boolean isUpdating( LineWidthCombo combo )
	{
		return combo.updating;
	}
	// XORs each character with a key that repeats every five characters
private static String decryptString( String s ) {
		char [] chars = s.toCharArray();
		int size = chars.length;
		int key;
		int i = 0;
		while ( i < size ) {
			switch ( i % 5 ) {
				case 0:
				 key = 0x68; break;
				case 1:
				 key = 0x42; break;
				 case 2:
				 key = 0x7a; break;
				 case 3:
				 key = 0x3e; break;
				 default:
				 key  = 0x0f; break;
			}
			chars[i] = (char) ( key ^ chars[i] );
			i++;
		}
		return new String( chars );
	}
	static ViewerEnvironment getEnvironment( LineWidthCombo combo )
	{
		return combo.environment;
	}
	public LineWidthCombo(ViewerEnvironment environment) 
	{
		super();

		// String entries with one decimal, matching the text that accept builds from a float times
		// ten.
		setModel( new DefaultComboBoxModel<String>( new String[] { 
			"1.0", 
			"2.0",
			"3.0", 
			"5.0", 
			"10.0", 
			"15.0", 
			"20.0", 
			"30.0",
			"40.0", 
			"50.0", 
			"100.0" }));
			 
		setBackground(new Color( 225, 225, 225 )); 
	 
		ImageButtonAction buttonAction = new ImageButtonAction( environment, 
									IGCImages.getInstance().getImageIcon(decryptString(StringDecoder.decode("")) ), 
									IGCImages.getInstance().getImageIcon(decryptString(StringDecoder.decode("")) ),
									IGCImages.getInstance().getImageIcon( decryptString(StringDecoder.decode("")) ), 
									IGCImages.getInstance().getImageIcon( decryptString(StringDecoder.decode("")) ));
	 	JButton button = buttonAction.getImageButton();
	 	button.setPreferredSize(new Dimension( 19, 19 ));
	 	button.setBorder( new EmptyBorder(1, 1, 1, 1));

		ArrowButtonComboBoxUI buttonUI = new ArrowButtonComboBoxUI( this, button,false );
	 	setUI( buttonUI );

	 	Dimension d = new Dimension( 50, 16);
	 	// Only a minimum size is set here, so the layout decides the preferred width.
	 	setMinimumSize( d );

		setBorder( new LineBorder( Color.gray, 1, false ));	

		setToolTipText( Resource.getIGCResourceBundle().getString( "Line width" ));
	 
	 	setEditable( true );
	 	addActionListener (new LineWidthListener(this));
	 
	 	setFont( new Font( decryptString(StringDecoder.decode("")), Font.PLAIN, 10 ));
		setRenderer(new ToStringCellRenderer() );
		// Installed after setEditable(true), so the editable combo edits through this ComboEditor.
		setEditor (new ComboEditor());

	 
		this.environment = environment;
	 
	}
}
