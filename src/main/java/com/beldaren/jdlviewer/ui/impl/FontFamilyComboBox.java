/*
 * Lists the system's font families in a small styled combo box and reports whether font names
 * apply to the selected markup. A family the user chooses goes to the markup through
 * FontNameListener. The list is read once, when the box is built, so fonts installed later do not
 * appear.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.datamodel.MarkupProperties;
import com.beldaren.jdlviewer.util.IGCImages;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import unnamed.StringDecoder;

/**
 * The font name combo box of the markup properties bar: it lists the font
 * families of the system; <code>FontNameListener</code> passes the chosen one
 * to the markup.
 */
public class FontFamilyComboBox extends JComboBox implements MarkupFilter
{
	private ViewerEnvironment environment;

	public FontFamilyComboBox(ViewerEnvironment environment)
	{
		super(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		this.environment = environment;

		setBackground(new Color( 225, 225, 225 ));
		ImageButtonAction buttonAction = new ImageButtonAction( environment,
								IGCImages.getInstance().getImageIcon( StringDecoder.decode("") ),
								IGCImages.getInstance().getImageIcon( StringDecoder.decode("") ),
								IGCImages.getInstance().getImageIcon( StringDecoder.decode("") ),
								IGCImages.getInstance().getImageIcon( StringDecoder.decode("") ));
		JButton button = buttonAction.getImageButton();
		button.setPreferredSize(new Dimension( 19, 19 ));
		button.setBorder( new EmptyBorder(1, 1, 1, 1));
		setUI( new ArrowButtonComboBoxUI( this, button, false ) );

		// The box is 120 wide, against 75 for the fill style box, with the same height of 16.
		setPreferredSize( new Dimension( 120, 16 ) );
		setFont( new Font( StringDecoder.decode(""), Font.PLAIN, 10 ));
		setBorder( new LineBorder( Color.gray, 1, false ));
		setRenderer( new ToStringCellRenderer() );
		addActionListener( new FontNameListener( this ));
		setToolTipText( Resource.getIGCResourceBundle().getString( "Font" ));
	}

	static ViewerEnvironment getEnvironment( FontFamilyComboBox combo )
	{
		return combo.environment;
	}

	/**
	 * Only applicability is reported. Unlike the fill style box, the selection is not moved to the
	 * markup's font, so it keeps the last family chosen.
	 */
	public boolean accept(MarkupProperties markupProperties)
	{
		return markupProperties.isPropertyApplicable(256);
	}
}
