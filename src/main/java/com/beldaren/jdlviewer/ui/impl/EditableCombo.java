/*
 * Editable combo box with an image arrow button, fixed at 200 by 19 pixels with a one-pixel dark
 * grey border, whose text can be filled from code through setEditorText. The constructor reads a
 * default text from the resource bundle, builds the arrow button from four icons, installs
 * ArrowButtonComboBoxUI with it and registers a ComboBoxEntryListener. The static isUpdating
 * accessor gives classes in the package the updating flag, and focus requests on the combo go to
 * the editor's text field.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.util.IGCImages;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import unnamed.StringDecoder;

public class EditableCombo extends JComboBox {
	
	private boolean updating;
	private String defaultText;
	private ViewerEnvironment environment;

public EditableCombo(ViewerEnvironment environment) {

	this.environment = environment;
	
	defaultText = Resource.getIGCResourceBundle().getString( decryptString(StringDecoder.decode("")) );
	setEditable( true );

	// Each icon name is passed through decryptString before lookup in IGCImages, and the button
	// made by the action becomes the arrow of the custom UI.
	ImageButtonAction buttonAction = new ImageButtonAction( environment, 
									IGCImages.getInstance().getImageIcon( decryptString(StringDecoder.decode("")) ), 
									IGCImages.getInstance().getImageIcon( decryptString(StringDecoder.decode("")) ),
									IGCImages.getInstance().getImageIcon( decryptString(StringDecoder.decode("")) ),
									IGCImages.getInstance().getImageIcon( decryptString(StringDecoder.decode("")) ));
	JButton button = buttonAction.getImageButton();
	// 19 pixels square so the button fills the full 19-pixel height set for the combo below.
	button.setPreferredSize(new Dimension( 19, 19 ));

	ArrowButtonComboBoxUI buttonUI = new ArrowButtonComboBoxUI( this, button,false );
	setUI( buttonUI );

	Dimension d = new Dimension( 200, 19);
	setPreferredSize( d );

	
	setBorder( new LineBorder( Color.darkGray, 1, false ));	

	addActionListener (new ComboBoxEntryListener(this));
}
	static boolean isUpdating( EditableCombo combo )
	{
		return combo.updating;
	}

	// XORs each character with a key that repeats every five characters
private static String decryptString( String s ) {
		// XOR is its own inverse, so running the result through this method again restores the
		// input; an empty input yields an empty result.
		char [] chars = s.toCharArray();
		int size = chars.length;
		int key;
		int i = 0;
		while ( i < size ) {
			
			// The key is chosen by position modulo five, so index 0 and index 5 use the first key
			// and index 6 the second.
			switch ( i % 5 ) {
				case 0:
				 key = 0x4e; break;
				case 1:
				 key = 0x5c; break;
				 case 2:
				 key = 0x53; break;
				 case 3:
				 key = 0x06; break;
				 default:
				 key  = 0x41; break;
			}
			chars[i] = (char) ( key ^ chars[i] );	
			i++;
			}
				
		return new String( chars );
	}
/**
 * setSelectedItem updates the model first. The static alternateMode flag of ImageButtonAction then
 * decides how the editor text is set. Outside alternate mode, a non-empty string is shown fully
 * selected. A null or empty string instead gets a decoded text with the caret at position 7. In
 * alternate mode, the string is set as given and selected. Every path ends with a focus request.
 */
public void setEditorText( String aString )
{
	boolean alternateMode = ImageButtonAction.alternateMode;
  	setSelectedItem( aString );
	// Assumes the editor component is a JTextField; any other editor fails this cast with
	// ClassCastException.
	JTextField textField = (JTextField) getEditor().getEditorComponent();
	if( !alternateMode )
	{
		if( aString != null && aString.length() != 0 )
		{
			textField.setText( aString );
			textField.selectAll();
			textField.requestFocus();
			return;
		}
		textField.setText( decryptString(StringDecoder.decode("")) );
		// The decoded text must be at least seven characters long, otherwise
		// JTextComponent.setCaretPosition throws IllegalArgumentException.
		textField.setCaretPosition(7);
	}    
	else
	{
		textField.setText( aString );
		textField.selectAll();
	}
	textField.requestFocus();
}
/**
 * Overridden requestFocus method. Requests the editor component to gain focus.
 */
public void requestFocus()
{
	getEditor().getEditorComponent().requestFocus();
}
}
