/*
 * Keeps a vertical JScrollBar and the viewer bean's vertical scroll position in step in both
 * directions. When the user moves the bar, adjustmentValueChanged sends the new value to the bean
 * through setVPos. When the bean reports SCROLL_PROPERTY_CHANGED on the environment's dispatcher,
 * appEventOccurred reads ScrollData and copies its position and visible amount into the bar. The
 * updating flag is raised around that copy so the adjustment events it fires are not sent back to
 * the bean. The bar is enabled only while the visible amount is smaller than its range.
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

/**
 * The vertical scroll bar of the page view, the counterpart of the
 * horizontal <code>ViewerScrollBar</code>.
 */
public class ViewerVerticalScrollBar extends JScrollBar implements AdjustmentListener,
		AppEventListener {

	private boolean updating;

	private ViewerEnvironment environment;

	private boolean scrollEnabled;

	/**
	 * Package-level accessors that let helper classes in this package read the private state of a
	 * given bar.
	 */
	static ViewerEnvironment getEnvironment(ViewerVerticalScrollBar scrollbar) {
		return scrollbar.environment;
	}

	static boolean isTrackingSuppressed(ViewerVerticalScrollBar scrollbar) {
		return scrollbar.updating;
	}

	static boolean isScrollEnabled(ViewerVerticalScrollBar scrollbar) {
		return scrollbar.scrollEnabled;
	}

	/**
	 * @see javax.swing.JScrollBar#setVisibleAmount(int)
	 */
	public void setVisibleAmount(int amount) {
		super.setVisibleAmount(amount);
		// Recomputed from the current minimum and maximum on each call. With a range of 0 to 1000,
		// an amount of 1000 disables the bar and 400 enables it.
		scrollEnabled = amount < getMaximum() - getMinimum();
		setEnabled(amount < getMaximum() - getMinimum());
	}

	/**
	 * Creates a vertical scroll bar for the given environment.
	 * 
	 * @param env
	 */
	public ViewerVerticalScrollBar(ViewerEnvironment env) {
		super(JScrollBar.VERTICAL);
		environment = env;
		// Overwritten a few lines below: setVisibleAmount(1000) over a range of 0 to 1000 sets it
		// false, so a new bar starts disabled until the bean reports a smaller visible amount.
		scrollEnabled = true;
		setMinimum(0);
		setMaximum(1000);
		setVisibleAmount(1000);
		setValue(0);
		AppEventDispatcher.getInstance(env).addAppEventListener(
				AppEvent.SCROLL_EVENT_CATEGORY, this);
		addAdjustmentListener(this);
		setUI(new KyScrollBarUI(this,
				IGCImages.getInstance().getImageIcon(StringDecoder.decode("")),
				IGCImages.getInstance().getImageIcon(StringDecoder.decode("")),
				IGCImages.getInstance().getImageIcon(StringDecoder.decode("")),
				IGCImages.getInstance().getImageIcon(StringDecoder.decode("")),
				IGCImages.getInstance().getImageIcon(StringDecoder.decode("")),
				IGCImages.getInstance().getImageIcon(StringDecoder.decode("")),
				IGCImages.getInstance().getImageIcon(StringDecoder.decode("")),
				IGCImages.getInstance().getImageIcon(StringDecoder.decode(""))));
		addMouseListener(new ScrollTrackingAdapter(this));
	}

	/**
	 * @see java.awt.event.AdjustmentListener#adjustmentValueChanged(AdjustmentEvent)
	 */
	public void adjustmentValueChanged(AdjustmentEvent e) {
		if (!updating) {
			BravaBeanFactory.getInterface(environment).setVPos(e.getValue());
		}
	}

	/**
	 * @see com.beldaren.jdlviewer.event.AppEventListener#appEventOccurred(AppEvent)
	 */
	public void appEventOccurred(AppEvent apevent) {
		if (apevent.getEventType(environment) == AppEvent.SCROLL_PROPERTY_CHANGED) {
			ScrollData scrolldata = BravaBeanFactory.getInterface(environment)
					.getScrollData();

			// Nothing is set when the bar already shows the bean's values, which spares the model
			// updates and the events they would fire.
			if (getVisibleAmount() != scrolldata.getVVisibleAmount()
					|| getValue() != scrolldata.getVPos()) {
				updating = true;
				setVisibleAmount(scrolldata.getVVisibleAmount());
				setBlockIncrement(scrolldata.getVVisibleAmount());
				// A page step is one visible amount and a line step is a tenth of it, by integer
				// division. A visible amount of 250 gives 250 and 25, and any amount below 10
				// gives a line step of 0.
				setUnitIncrement(scrolldata.getVVisibleAmount() / 10);
				// Applies position and extent together and keeps the bar's current minimum and
				// maximum.
				setValues(scrolldata.getVPos(), scrolldata.getVVisibleAmount(), getMinimum(), getMaximum());
				updating = false;
			}
		}
	}

}
