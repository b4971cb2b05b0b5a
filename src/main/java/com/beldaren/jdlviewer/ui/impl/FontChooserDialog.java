/*
 * Builds and shows a modal font picker with three single-selection lists (family, style, size), a
 * preview canvas and OK, Cancel and apply buttons, all laid out on one GridBagLayout. The three
 * list selections are the only source of the chosen font: updateSelectedFont turns them into
 * selectedFont, and the preview paints from that. Helper listener classes reach the private state
 * through the static accessors at the end and through the package-visible fields. The constructor
 * attaches every listener before calling setVisible(true), because on a modal dialog that call
 * does not return until the dialog is closed.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.datamodel.FontModel;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Container;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import unnamed.StringDecoder;

public class FontChooserDialog extends JDialog {

    /**
     * Shared by every instance and read once, when the class loads, from the local graphics
     * environment using the default locale.
     */
    private static String[] fontFamilies;

    /**
     * Holds 137 slots, one for each size from 8 to 144, where the slot index is the size minus 8.
     */
    private static Integer[] fontSizes;

    /**
     * Package-visible so that the helper listeners and the preview can read the font built from
     * the three current selections.
     */
    Font selectedFont;

    private ViewerEnvironment environment;

    private JLabel familyLabel;

    private JScrollPane familyScroll;

    private JList familyList;

    private JLabel styleLabel;

    private JScrollPane styleScroll;

    private JList styleList;

    private JLabel sizeLabel;

    private JScrollPane sizeScroll;

    private JList sizeList;

    private JButton okButton;

    private JButton applyButton;

    private JButton cancelButton;

    private FlashingLabelCanvas preview;

    /**
     * Set to true by selectFont, and readable from the same package.
     */
    boolean fontChanged;

    FontModel fontModel;

    /**
     * The entries follow the order of the Font style constants (0 plain, 1 bold, 2 italic, 3 bold
     * and italic), so a style list index can be passed straight to new Font as the style.
     */
    private static final String[] styleNames;

    static {
        // sizes 8 to 144, filled in the constructor
        fontSizes = new Integer[144 - 8 + 1];
        GraphicsEnvironment current = GraphicsEnvironment
                .getLocalGraphicsEnvironment();
        fontFamilies = current.getAvailableFontFamilyNames(Locale.getDefault());

        styleNames = new String[] {
                lookupResource("Plain"),
                lookupResource("Bold"),
                lookupResource("Italic"),
                lookupResource("Bold Italic") };
    }

    /**
     * Does everything up front: builds the widgets, places them, wires the listeners, packs,
     * positions and shows the dialog, so the call returns only after the modal dialog closes.
     */
    public FontChooserDialog(ViewerEnvironment environment, JDialog owner,
            FontModel model) {
        super(owner, Resource.getIGCResourceBundle().getString(
                "Banner Font"), true);

        // Refills the shared static array on every construction, for example putting size 12 at
        // index 4.
        for (int i = 8; i <= 144; i++) {
            fontSizes[i - 8] = new Integer(i);
        }

        familyLabel = new JLabel(
                lookupResource("Font:"));

        styleLabel = new JLabel(
                lookupResource("Style:"));

        sizeLabel = new JLabel(
                lookupResource("Size:"));

        preview = new FlashingLabelCanvas(this);

        okButton = new JButton(
                lookupResource("OK"));

        cancelButton = new JButton(
                lookupResource("Cancel"));

        this.fontModel = model;

        GridBagLayout gbag = new GridBagLayout();

        Container cp = getContentPane();

        cp.setLayout(gbag);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 10, 5, 10);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Labels go in row 1 and the lists in row 2, with family, style and size in columns 1, 2
        // and 3.
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        cp.add(familyLabel, gbc);

        familyList = new JList(fontFamilies);
        familyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        familyScroll = new JScrollPane(familyList);
        gbc.gridy = 2;
        cp.add(familyScroll, gbc);

        gbc.gridx = 2;
        gbc.gridy = 1;
        cp.add(styleLabel, gbc);

        styleList = new JList(styleNames);
        styleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        styleScroll = new JScrollPane(styleList);
        gbc.gridy = 2;
        cp.add(styleScroll, gbc);

        gbc.gridx = 3;
        gbc.gridy = 1;
        gbc.gridheight = 1;
        cp.add(sizeLabel, gbc);

        sizeList = new JList(fontSizes);
        sizeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sizeScroll = new JScrollPane(sizeList);
        gbc.gridy = 2;
        // The size list spans rows 2 and 3 and fills in both directions, so it stays level with
        // the preview placed in row 3 under the other two columns.
        gbc.gridheight = 2;
        gbc.fill = GridBagConstraints.BOTH;
        cp.add(sizeScroll, gbc);

        preview.setSize(100, 50);
        gbc.gridy = 3;
        gbc.gridx = 1;
        gbc.gridheight = 1;
        gbc.gridwidth = 2;
        cp.add(preview, gbc);

        applyButton = new JButton(new DialogAction(environment,
                lookupResource(xorDecode(StringDecoder.decode("")))));
        // Makes four equal cells: a blank label in the first cell pushes OK, Cancel and apply into
        // the three cells to its right.
        JPanel helpPanel = new JPanel(new GridLayout(1, 4, 5, 5));
        helpPanel.add(new JLabel(StringDecoder.decode("")));
        helpPanel.add(okButton);
        helpPanel.add(cancelButton);
        helpPanel.add(applyButton);

        gbc.gridx = 1;
        gbc.gridy = 4;
        gbc.gridheight = 1;
        gbc.gridwidth = 3;
        cp.add(helpPanel, gbc);

        // A single listener instance serves all three lists, so a release on any of them takes the
        // same repaint path.
        ReleaseRepaintListener mouseListener = new ReleaseRepaintListener(this);

        familyList.addMouseListener(mouseListener);

        styleList.addMouseListener(mouseListener);

        sizeList.addMouseListener(mouseListener);

        okButton.addActionListener(new FontApplyListener(this));

        cancelButton.addActionListener(new DisposeListener(this));

        addWindowListener(new FontWindowAdapter(this));

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // Packing comes before DialogPosition.set so that positioning works from the final size,
        // and setVisible comes last because it blocks.
        pack();

        DialogPosition.set(environment, this, DialogPosition.RIGHT);

        setVisible(true);
    }

    private static String lookupResource(String key) {
        return Resource.getIGCResourceBundle().getString(key);
    }

    /**
     * XORs each character with a key taken from a fixed cycle of five values, where k counts
     * positions 1 to 5 and then resets, so characters 0 and 5 use the same key. The result has the
     * same length as the input, and empty input gives an empty string.
     */
    private static String xorDecode(String encoded) {
        int k = 0;
        int xor = 107;
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        for (int i = 0; i != length; i++) {
            chars[i] ^= xor;
            switch (++k) {
            case 1:
                xor = 76;
                break;
            case 2:
                xor = 47;
                break;
            case 3:
                xor = 58;
                break;
            case 4:
                xor = 28;
                break;
            case 5:
                k = 0;
                xor = 107;
                break;
            }
        }
        return new String(chars);
    }

    /**
     * A null font selects the first entry of each list (first family, Plain, size 8). Otherwise
     * the family or size falls back to index 0 when it is not in its list, for example size 200
     * becomes 8. The style index is font.getStyle() itself, so Font.BOLD|Font.ITALIC (3) selects
     * Bold Italic.
     */
    private void selectFont(Font font) {
        if (font == null) {
            familyList.setSelectedIndex(0);
            styleList.setSelectedIndex(0);
            sizeList.setSelectedIndex(0);
        } else {
            familyList.setSelectedValue(font.getName(), true);
            if (familyList.getSelectedValue() == null) {
                familyList.setSelectedIndex(0);
            }
            styleList.setSelectedIndex(font.getStyle());
            sizeList.setSelectedValue(new Integer(font.getSize()), true);
            if (sizeList.getSelectedValue() == null) {
                sizeList.setSelectedIndex(0);
            }
        }
        // Rebuilds selectedFont before the repaint so that the preview draws the newly selected
        // values.
        fontChanged = true;
        updateSelectedFont();
        preview.repaint();
    }

    private void updateSelectedFont() {
        // Needs a selection in every list, and passes the style list index directly as the Font
        // style.
        selectedFont = new Font((String) familyList.getSelectedValue(),
                styleList.getSelectedIndex(),
                ((Integer) sizeList.getSelectedValue()).intValue());
    }

    // to get to outer class
    static void refreshSelectedFont(FontChooserDialog dialog) {
        // Unlike applyFont, this only rebuilds selectedFont: it neither sets fontChanged nor
        // repaints the preview.
        dialog.updateSelectedFont();
    }

    // to get to outer class
    static String localize(String key) {
        return lookupResource(key);
    }

    // to get to outer class
    static FlashingLabelCanvas getPreview(FontChooserDialog dialog) {
        return dialog.preview;
    }

    // to get to outer class
    static void applyFont(FontChooserDialog dialog, Font font) {
        dialog.selectFont(font);
    }
}
