/*
 * Small combo for a BannerControlPanel, styled with a 12-pixel image button from a
 * ViewerButtonAction, a 10-point plain font and a grey border. Editing goes through a
 * ComboBoxEditorAdapter tied to the owning panel. The environment and the combo handed to
 * ArrowButtonComboBoxUI both come from the owner through static accessors of BannerControlPanel.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.util.IGCImages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import unnamed.StringDecoder;

 class PresetCombo extends JComboBox 
{
	private final BannerControlPanel owner;

 	public PresetCombo( final BannerControlPanel owner ) 
	{
		this.owner = owner;
		JButton button = ( new ViewerButtonAction( BannerControlPanel.getEnvironment( owner ), 
				IGCImages.getInstance().getImageIcon( decryptString(StringDecoder.decode(""))  ),
					IGCImages.getInstance().getImageIcon(  decryptString(StringDecoder.decode("")) ),
					IGCImages.getInstance().getImageIcon(decryptString(StringDecoder.decode("")) ),
					IGCImages.getInstance().getImageIcon(decryptString(StringDecoder.decode("")) )
        )).getImageButton();
	 
		button.setPreferredSize( new Dimension(12, 12) );
		button.setBorder( new EmptyBorder(1, 1, 1, 1));
         
		// The UI is created for the combo returned by getPageSelector(owner) and then installed on
		// this combo.
		ArrowButtonComboBoxUI buttonUI = new ArrowButtonComboBoxUI( BannerControlPanel.getPageSelector( owner ), button,false );
		setUI( buttonUI );
        
		// Preferred and minimum sizes are both 90 by 14 pixels, so layouts cannot shrink it below
		// that.
		setPreferredSize( new Dimension(90, 14) );
		setMinimumSize( new Dimension( 90, 14) );
		setFont(new Font(decryptString(StringDecoder.decode("")), Font.PLAIN, 10));
		setBorder( new LineBorder( Color.gray, 1, false ));	
		setEditor( new ComboBoxEditorAdapter( owner ));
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
				 key = 0x40; break;
				case 1:
				 key = 0x51; break;
				 case 2:
				 key = 0x16; break;
				 case 3:
				 key = 0x40; break;
				 default:
				 key  = 0x74; break;
			}
			chars[i] = (char) ( key ^ chars[i] );
			i++;
		}
		return new String( chars );
	}
}
