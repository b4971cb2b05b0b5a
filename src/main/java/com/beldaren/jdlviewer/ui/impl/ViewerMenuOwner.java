/*
 * Fills a status bar with markup property controls and keeps the controls shown in step with
 * markup events. initialize must run first: it creates every control and registers for markup
 * events. prepareLayout then adds only the controls that pass their own test for the last
 * MarkupProperties received. The tests are accept for most controls, property 4 for the color
 * button and applyProperties for the background menu. Each MARKUP_PROPERTY_CHANGED event stores
 * its properties and has the bar laid out again. When a popup this object listens to closes, the
 * color menu's color is sent to the bean.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.datamodel.MarkupProperties;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.IGCImages;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import unnamed.StringDecoder;

/**
 * The markup properties bar shown at the bottom of the viewer while a markup
 * tool is in use. It holds the line, fill, color, font and text background
 * controls and shows only those that apply to the current markup.
 */
public class ViewerMenuOwner extends AbstractStatusBar implements AppEventListener, PopupMenuListener {

    private LineWidthCombo lineWidthCombo;
    private LineStyleCombo lineStyleCombo;
    private FillStyleComboBox fillStyleCombo;
    /**
     * colorIcon is the swatch drawn on colorButton and colorMenu holds the chosen color;
     * prepareLayout and popupMenuWillBecomeInvisible keep the three in step.
     */
    private MenuButton colorButton;
    private ColorPopupMenu colorMenu;
    private ColorSwatchIcon colorIcon;
    private FontFamilyComboBox fontNameCombo;
    private FontSizeCombo fontSizeCombo;
    private MarkupToggleButton boldToggle;
    private ItalicToggleButton italicToggle;
    private UnderlineToggleButton underlineToggle;
    /**
     * backgroundMenu fills the popup owned by backgroundPanel, and the panel, not the menu, is the
     * part placed on the bar.
     */
    private MarkupBackgroundMenu backgroundMenu;
    private PopupPanel backgroundPanel;

    // the properties of the current markup, null until the first markup event
    private MarkupProperties properties;

    /**
     * No controls are created here; initialize must be called before prepareLayout, which
     * dereferences every control.
     */
    public ViewerMenuOwner(ViewerEnvironment env) {
        super(env);
    }

    /**
     * Static access to the color button from outside the instance.
     */
    static MenuButton getHandler(ViewerMenuOwner owner) {
        return owner.colorButton;
    }

    /**
     * Creates the controls and joins them to the bar.
     */
    public void initialize() {
        lineWidthCombo = new LineWidthCombo(env);
        lineStyleCombo = new LineStyleCombo(env);
        fillStyleCombo = new FillStyleComboBox(env);

        // Red is only the starting swatch; prepareLayout replaces it once a markup reports a known
        // color.
        colorIcon = new ColorSwatchIcon(Color.red);
        colorMenu = new ColorPopupMenu(env, this);
        // The button shows the swatch and carries colorMenu, and its action listener is given this
        // object.
        colorButton = new MenuButton(colorIcon, colorMenu);
        colorButton.setToolTipText(Resource.getIGCResourceBundle().getString("Markup color"));
        colorButton.addActionListener(new MenuActionListener(this));

        fontNameCombo = new FontFamilyComboBox(env);
        fontSizeCombo = new FontSizeCombo(env);
        boldToggle = new MarkupToggleButton(env,
                IGCImages.getInstance().getImageIcon(StringDecoder.decode("")),
                IGCImages.getInstance().getImageIcon(StringDecoder.decode("")),
                IGCImages.getInstance().getImageIcon(StringDecoder.decode("")),
                IGCImages.getInstance().getImageIcon(StringDecoder.decode("")));
        italicToggle = new ItalicToggleButton(env,
                IGCImages.getInstance().getImageIcon(StringDecoder.decode("")),
                IGCImages.getInstance().getImageIcon(StringDecoder.decode("")),
                IGCImages.getInstance().getImageIcon(StringDecoder.decode("")),
                IGCImages.getInstance().getImageIcon(StringDecoder.decode("")));
        underlineToggle = new UnderlineToggleButton(env,
                IGCImages.getInstance().getImageIcon(StringDecoder.decode("")),
                IGCImages.getInstance().getImageIcon(StringDecoder.decode("")),
                IGCImages.getInstance().getImageIcon(StringDecoder.decode("")),
                IGCImages.getInstance().getImageIcon(StringDecoder.decode("")));

        backgroundMenu = new MarkupBackgroundMenu(env, this);
        // A plain popup is filled by the background menu and then handed to the PopupPanel, which
        // shows it on mouse release.
        JPopupMenu backgroundPopup = new JPopupMenu();
        backgroundMenu.populatePopupMenu(backgroundPopup);
        backgroundPanel = new PopupPanel(backgroundPopup);
        // The panel's visible face is only an icon label, and its popup holds the choices.
        backgroundPanel.add(new JLabel(IGCImages.getInstance().getImageIcon(StringDecoder.decode(""))));
        backgroundPanel.setToolTipText(Resource.getIGCResourceBundle().getString("Text box background"));

        // Without this registration, properties stays null and prepareLayout keeps showing every
        // control.
        AppEventDispatcher.getInstance(env).addAppEventListener(AppEvent.MARKUP_EVENT_CATEGORY, this);
    }

    /**
     * Lays out the controls that apply to the current markup; all of them
     * before the first markup event.
     */
    protected void prepareLayout() {
        // The bar opens with a 7 pixel gap and the separator before any control.
        addComponent(7, null);
        addComponent(-2.0, sep1);

        // Null properties means no markup event has come yet. Because || stops early when all is
        // true, no properties method is called on the null value below.
        boolean all = properties == null;

        if (all || lineWidthCombo.accept(properties)) {
            addControl(lineWidthCombo);
        }
        if (all || lineStyleCombo.accept(properties)) {
            addControl(lineStyleCombo);
        }
        if (all || fillStyleCombo.accept(properties)) {
            addControl(fillStyleCombo);
        }
        // The color button has no accept test of its own, so property 4 of the markup decides
        // whether it applies.
        if (all || properties.isPropertyApplicable(4)) {
            // Only a known color is copied to the swatch and menu; when the color applies but is
            // not known, the button keeps showing the color it had.
            if (!all && properties.isPropertyKnown(4)) {
                colorIcon.setColor(properties.getColor());
                colorMenu.setSelectedColor(properties.getColor());
                // The icon object stays the same, so the button must repaint to show its new
                // color.
                colorButton.repaint();
            }
            addControl(colorButton);
        }
        if (all || fontNameCombo.accept(properties)) {
            addControl(fontNameCombo);
        }
        if (all || fontSizeCombo.accept(properties)) {
            addControl(fontSizeCombo);
        }
        if (all || boldToggle.accept(properties)) {
            addControl(boldToggle);
        }
        if (all || italicToggle.accept(properties)) {
            addControl(italicToggle);
        }
        if (all || underlineToggle.accept(properties)) {
            addControl(underlineToggle);
        }
        // The boolean that applyProperties returns decides whether the panel is shown; when all is
        // set, it is not called at all.
        if (all || backgroundMenu.applyProperties(properties)) {
            addControl(backgroundPanel);
        }

        // A closing slot follows the last control.
        addComponent(-1.0, null);
    }

    // a control with a gap before it
    private void addControl(Component c) {
        // Each control gets an 8 pixel gap before it, so the spacing stays even whichever controls
        // are left out.
        addComponent(8, null);
        addComponent(-2.0, c, true);
    }

    public void appEventOccurred(AppEvent event) {
        if (event.getEventType(env) == AppEvent.MARKUP_PROPERTY_CHANGED) {
            // The event data is cast without a check, so this event must carry MarkupProperties;
            // the value is kept for the next prepareLayout.
            properties = (MarkupProperties) event.getData();
            // updateLayout of the base bar is asked to lay the bar out again for the new
            // properties.
            updateLayout();
        }
    }

    /**
     * Nothing is needed on opening; the color is read only when the menu closes.
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    /**
     * Nothing is needed on cancel here.
     */
    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    /**
     * The color menu closed: its color becomes the markup color.
     */
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        // The menu's current choice is used, so closing without picking a new color sends the
        // color it already held.
        Color color = colorMenu.getSelectedColor();
        colorIcon.setColor(color);
        colorButton.repaint();
        // The bean takes the color as separate red, green and blue values from 0 to 255; the alpha
        // is not passed on.
        BravaBeanFactory.getInterface(env).setMarkupColor(color.getRed(), color.getGreen(), color.getBlue());
    }
}
