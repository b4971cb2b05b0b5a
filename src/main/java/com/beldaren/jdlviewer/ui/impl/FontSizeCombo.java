/*
 * Editable font-size combo for markup with ten preset sizes, an image arrow button and a
 * MarkupFontSizeListener for user choices. It registers itself with the environment's
 * AppEventDispatcher under the markup event category. When a MARKUP_PROPERTY_CHANGED event
 * arrives, it shows the event's font size and holds updatingFromEvent true for that span, which
 * package classes read through isUpdatingFromEvent. As a MarkupFilter it accepts markup for which
 * property 16 is applicable.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.datamodel.MarkupModel;
import com.beldaren.jdlviewer.datamodel.MarkupProperties;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.IGCImages;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import unnamed.StringDecoder;

public class FontSizeCombo extends JComboBox implements AppEventListener, MarkupFilter
	{
		/**
		 * When true, appEventOccurred returns at once without touching the selection or
		 * updatingFromEvent.
		 */
		private boolean suppressEvents;
		private ViewerEnvironment environment;
		private MarkupModel markupModel;
		private boolean updatingFromEvent;

	public boolean accept(MarkupProperties markupProperties)
	{
		return markupProperties.isPropertyApplicable(16);
	}
	public FontSizeCombo(ViewerEnvironment environment)
{

	 // Entries carry one decimal place, the form Float.toString gives whole sizes such as 12.0f,
	 // so a size arriving in appEventOccurred can match an entry by equals.
	 super(new Object[] {
	 		"8.0", 
	 		"9.0", 
	 		"10.0", 
	 		"11.0", 
	 		"12.0", 
	 		"14.0", 
	 		"16.0",
		 	"18.0", 
		 	"24.0", 
		 	"36.0" });
		 
		setEditable( true );

		// Bold 9-point font whose family name comes from decryptString.
		setFont( new Font( decryptString(StringDecoder.decode("")), Font.BOLD, 9 ));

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

		Dimension d = new Dimension( 50, 16);
		setPreferredSize( d );

		setBorder( new LineBorder( Color.gray, 1, false ));	
		setRenderer(new ToStringCellRenderer() );
		
		setEditor (new ComboEditor());

		addActionListener (new MarkupFontSizeListener(this));
		setToolTipText( Resource.getIGCResourceBundle().getString( "Font size" ));

		this.environment = environment;
		AppEventDispatcher dispatcher = AppEventDispatcher.getInstance( environment );
		dispatcher.addAppEventListener( AppEvent.MARKUP_EVENT_CATEGORY, this );
	}
	// XORs each character with a key that repeats every five characters
private static String decryptString( String s ) {
		// Same XOR scheme as the other combo classes but with this class's own five keys, so the
		// same input decodes differently here.
		char [] chars = s.toCharArray();
		int size = chars.length;
		int key;
		int i = 0;
		while ( i < size ) {

			switch ( i % 5 ) {
				case 0:
				 key = 0x77; break;
				case 1:
				 key = 90; break;
				 case 2:
				 key = 0x9; break;
				 case 3:
				 key = 0x60; break;
				 default:
				 key  = 0x6c; break;
			}
			chars[i] = (char) ( key ^ chars[i] );
			i++;
		}
	
		return new String( chars );
	}
	static boolean isUpdatingFromEvent(FontSizeCombo fontSizeCombo) {
		return fontSizeCombo.updatingFromEvent;
	}
	static ViewerEnvironment getEnvironment(FontSizeCombo fontSizeCombo) {
		return fontSizeCombo.environment;
	}

public void appEventOccurred(AppEvent appEvent) 
{
	if ( suppressEvents ) return;
	// Raised before setSelectedItem because JComboBox fires its action event synchronously when
	// the selection changes, so listeners run while the flag is still true.
	updatingFromEvent = true;
	
	if ( appEvent.getEventType( environment) == AppEvent.MARKUP_PROPERTY_CHANGED )
	{
		MarkupProperties properties = (MarkupProperties) appEvent.getData();
		float fontSize = properties.getFontSize();
		// The float is appended after the decoded prefix, giving Float.toString output such as
		// 12.0 or 10.125.
		String fontStr=(StringDecoder.decode("") +fontSize);

		 // Cuts to two decimals only when at least three follow the point: 10.125 has the point at
		 // 2 and length 6, so it becomes 10.12, while 12.0 is left as it is.
		 int matchIndex = fontStr.indexOf(".");
		 if( matchIndex >= 0 && fontStr.length() >= matchIndex+4)
			 fontStr= fontStr.substring(0, fontStr.indexOf(".")+3);

		// Because the combo is editable, a size missing from the list, such as 13.5, still becomes
		// the selected item.
		setSelectedItem( fontStr );
	}

	updatingFromEvent =false;

}
}
