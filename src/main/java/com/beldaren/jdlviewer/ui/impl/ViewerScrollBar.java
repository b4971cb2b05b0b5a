/*
 * Horizontal scroll bar with a fixed 0 to 1000 range, kept in sync both ways with the viewer bean
 * for its environment. When the user drags, each value change is pushed to the bean through
 * setHPos. When a SCROLL_PROPERTY_CHANGED event arrives, the bar reads ScrollData from the bean
 * and applies its position and visible amount. While it does so, the updating flag is set, which
 * stops those changes from being sent back. The overridden setVisibleAmount disables the bar
 * whenever the visible amount covers the whole range.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.datamodel.ScrollData;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.IGCImages;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

import unnamed.StringDecoder;

public class ViewerScrollBar extends JScrollBar implements AdjustmentListener,
		AppEventListener {

	static ViewerEnvironment getEnvironment(ViewerScrollBar scrollbar) {
		return scrollbar.environment;
	}

	/**
	 * Lets package classes such as the mouse listener tell programmatic updates from user
	 * scrolling.
	 */
	static boolean isUpdating(ViewerScrollBar scrollbar) {
		return scrollbar.updating;
	}

	
	/**
	 * @see javax.swing.JScrollBar#setVisibleAmount(int)
	 */
	public void setVisibleAmount(int amount) {
		// With the range 0 to 1000, an amount of 400 gives 400 < 1000, so the bar is enabled. An
		// amount of 1000 covers everything, so it is disabled.
		super.setVisibleAmount(amount);
		scrollEnabled = amount < getMaximum() - getMinimum();
		setEnabled(amount < getMaximum() - getMinimum());
	}
	
	/**
	 * Set only while appEventOccurred applies bean data; it suppresses the echo in
	 * adjustmentValueChanged.
	 */
	private boolean updating;

	private ViewerEnvironment environment;

	/**
	 * Mirrors the enabled state computed in setVisibleAmount, readable through isScrollEnabled.
	 */
	private boolean scrollEnabled;

	static boolean isScrollEnabled(ViewerScrollBar scrollbar) {
		return scrollbar.scrollEnabled;
	}

	/**
	 * Creates a horizontal scroll bar for the given environment.
	 * 
	 * @param env
	 */
	public ViewerScrollBar(ViewerEnvironment env) {
		super(JScrollBar.HORIZONTAL);
		environment = env;
		// Overwritten at once by setVisibleAmount(1000), which covers the full range, so the bar
		// starts disabled.
		scrollEnabled = true;
		setMinimum(0);
		setMaximum(1000);
		setVisibleAmount(1000);
		setValue(0);
		AppEventDispatcher.getInstance(env).addAppEventListener(
				AppEvent.SCROLL_EVENT_CATEGORY, this);
		addAdjustmentListener(this);
		// Installs a custom UI built from eight icons fetched from the shared image registry.
		setUI(new KxScrollBarUI(this, IGCImages.getInstance().getImageIcon(
				decodeString(StringDecoder.decode(""))), IGCImages.getInstance()
				.getImageIcon(decodeString(StringDecoder.decode(""))), IGCImages
				.getInstance().getImageIcon(
						decodeString(StringDecoder.decode(""))), IGCImages
				.getInstance().getImageIcon(
						decodeString(StringDecoder.decode(""))), IGCImages
				.getInstance().getImageIcon(
						decodeString(StringDecoder.decode(""))), IGCImages
				.getInstance().getImageIcon(
						decodeString(StringDecoder.decode(""))), IGCImages
				.getInstance().getImageIcon(
						decodeString(StringDecoder.decode(""))), IGCImages
				.getInstance().getImageIcon(
						decodeString(StringDecoder.decode("")))));
		// Added after the UI so the tracking listener sees mouse events on the finished bar.
		addMouseListener(new ScrollTrackingListener(this));

	}

	

	/**
	 * Undoes the position-dependent XOR applied to the string constants.
	 */
	private static String decodeString(String s) {
		char ac[] = s.toCharArray();
		int i = ac.length;
		int j = 0;
		while (j != i) {
			switch (j % 5) {
				case 1: // '\001'
					ac[j] = (char) (ac[j] ^ 0x55);
					break;

				case 2: // '\002'
					ac[j] = (char) (ac[j] ^ 8);
					break;

				case 3: // '\003'
					ac[j] = (char) (ac[j] ^ 0x7b);
					break;

				case 4: // '\004'
					ac[j] = (char) (ac[j] ^ 0x57);
					break;

				default:
					ac[j] = (char) (ac[j] ^ 0x7c);
					break;
			}
			j++;
		}
		return new String(ac);
	}

	/**
	 * @see java.awt.event.AdjustmentListener#adjustmentValueChanged(AdjustmentEvent)
	 */
	public void adjustmentValueChanged(AdjustmentEvent e) {
		// Only user-driven changes reach the bean; changes made while applying bean data are
		// ignored.
		if (!updating) {
			BravaBeanFactory.getInterface(environment).setHPos(e.getValue());
		}
	}

	/**
	 * @see com.beldaren.jdlviewer.event.AppEventListener#appEventOccurred(AppEvent)
	 */
	public void appEventOccurred(AppEvent apevent) {
		if (apevent.getEventType(environment) == AppEvent.SCROLL_PROPERTY_CHANGED) {
			ScrollData scrolldata = BravaBeanFactory.getInterface(environment)
					.getScrollData();

			// Skips the update when nothing differs, avoiding redundant adjustment events.
			if (getVisibleAmount() != scrolldata.getHVisibleAmount()
					|| getValue() != scrolldata.getHPos()) {
				updating = true;
				// Called separately because it is this override that refreshes scrollEnabled and
				// the enabled state for the new amount.
				setVisibleAmount(scrolldata.getHVisibleAmount());
				setBlockIncrement(scrolldata.getHVisibleAmount());
				// The arrow step is a tenth of a page; for example, a visible amount of 400 gives
				// steps of 40 and page steps of 400.
				setUnitIncrement(scrolldata.getHVisibleAmount() / 10);
				// Keeps the existing minimum and maximum and sets only the position and extent
				// from the bean.
				setValues(scrolldata.getHPos(), scrolldata.getHVisibleAmount(), getMinimum(), getMaximum());
				updating = false;
			}
		}
	}

}
