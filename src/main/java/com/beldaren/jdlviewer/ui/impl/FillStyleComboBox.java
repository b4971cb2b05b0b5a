/*
 * Offers the fill styles in a small styled combo box and keeps its selection in step with the
 * selected markup. accept receives the markup's properties, moves the selection to the markup's
 * style and returns whether the box applies. Choices made by the user go out through
 * MarkupFillStyleListener.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.datamodel.MarkupProperties;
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

/**
 * The fill style combo box of the markup properties bar. Its entries are the
 * localized names of the fill styles that <code>MarkupFillStyleListener</code>
 * turns into the fill style of the markup.
 */
public class FillStyleComboBox extends JComboBox implements MarkupFilter
{
	private ViewerEnvironment environment;

	public FillStyleComboBox(ViewerEnvironment environment)
	{
		super(new Object[] {
			Resource.getIGCResourceBundle().getString("Filled"),
			Resource.getIGCResourceBundle().getString("Outline"),
			Resource.getIGCResourceBundle().getString("Hatched"),
			Resource.getIGCResourceBundle().getString("Translucent") });
		this.environment = environment;

		setBackground(new Color( 225, 225, 225 ));
		// The four icons are the button's normal, rollover, pressed and rollover-pressed images,
		// in ImageButtonAction's order.
		ImageButtonAction buttonAction = new ImageButtonAction( environment,
								IGCImages.getInstance().getImageIcon( StringDecoder.decode("") ),
								IGCImages.getInstance().getImageIcon( StringDecoder.decode("") ),
								IGCImages.getInstance().getImageIcon( StringDecoder.decode("") ),
								IGCImages.getInstance().getImageIcon( StringDecoder.decode("") ));
		JButton button = buttonAction.getImageButton();
		button.setPreferredSize(new Dimension( 19, 19 ));
		button.setBorder( new EmptyBorder(1, 1, 1, 1));
		setUI( new ArrowButtonComboBoxUI( this, button, false ) );

		setPreferredSize( new Dimension( 75, 16 ) );
		setFont( new Font( StringDecoder.decode(""), Font.PLAIN, 10 ));
		setBorder( new LineBorder( Color.gray, 1, false ));
		setRenderer( new ToStringCellRenderer() );
		addActionListener( new MarkupFillStyleListener( this ));
		setToolTipText( Resource.getIGCResourceBundle().getString( "Fill style" ));
	}

	static ViewerEnvironment getEnvironment( FillStyleComboBox combo )
	{
		return combo.environment;
	}

	public boolean accept(MarkupProperties markupProperties)
	{
		// the entries stand for the fill styles 1, 0, 3 and 2 (MarkupFillStyleListener)
		int entry = markupProperties.getFillStyle() ^ 1;
		// XOR with 1 swaps each pair: style 1 gives entry 0 (Filled), 0 gives 1 (Outline), 3 gives
		// 2 (Hatched) and 2 gives 3 (Translucent). setSelectedIndex fires the combo's action
		// event, so the index is set only when it differs. This keeps MarkupFillStyleListener from
		// being triggered by a selection that already matches.
		if (markupProperties.isPropertyKnown(8) && getSelectedIndex() != entry)
			setSelectedIndex(entry);
		// Applicability is returned whether or not the style was known and the selection moved.
		return markupProperties.isPropertyApplicable(8);
	}
}
