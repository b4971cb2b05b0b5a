/*
 * Shows page thumbnails in a vertical column on one fixed-width canvas inside a scroll pane, with
 * a right-click menu that shrinks, enlarges or resets the thumbnail size. The constructor reads
 * the page count, page names and current page from the bean, and registers for page, document,
 * markup, view and scroll events. It then sizes the canvas from thumbSize, which actionPerformed
 * and an optional configuration parameter keep within 60 to 120 pixels. handleClick and
 * scrollToPage both take their geometry from computePageBounds. Package-level static helpers
 * expose private state to other classes in the package.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBean;
import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.datamodel.BravaBeanController;
import com.beldaren.jdlviewer.datamodel.PageData;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

public class ThumbnailPane extends ScrollPane implements ActionListener, AppEventListener {
	/**
	 * Lower clamp for thumbSize; reaching it disables the Smaller item, which is at menu index 0.
	 */
	private static final int MIN_THUMB_SIZE = 60;
	private static final int DEFAULT_THUMB_SIZE = 90;
	/**
	 * Canvas width, which is also the upper clamp for thumbSize; reaching it disables the Larger
	 * item, which is at index 1.
	 */
	private static final int CANVAS_WIDTH = 120;
	private static final int THUMB_STEP = 10;
	/**
	 * Gap above each thumbnail and after the last one, so each row is thumbSize + PAGE_SPACING
	 * tall.
	 */
	private static final int PAGE_SPACING = 20;

	private PopupMenu contextMenu;

	private ViewerEnvironment environment;
	private int thumbSize = DEFAULT_THUMB_SIZE;
	private int pageCount;
	private int currentPage;
	private String[] pageNames;
	private String tooltipText;
	private String statusText;
	private boolean convertOnClient;
	/**
	 * Cleared on DOC_CLOSED and set again on DOC_LOADED.
	 */
	private boolean active = true;
	private Canvas canvas;

	public ThumbnailPane(ViewerEnvironment env) {
		super();

		environment = env;
		BravaBean bravabean = BravaBeanFactory.getInterface(env);
		pageCount = bravabean.getPageCount();
		pageNames = bravabean.getPageData().getPageNames();
		convertOnClient = env.isConvertOnClient();

		canvas = new ThumbnailCell(this, pageCount);
		add(canvas);
		contextMenu = new PopupMenu();
		// Items are added in a fixed order, and later code addresses them by index: 0 is Smaller,
		// 1 is Larger, 2 is Default Size.
		contextMenu.add(bravabean.getResourceBundle().getString("Smaller Thumbnails"));
		contextMenu.add(bravabean.getResourceBundle().getString("Larger Thumbnails"));
		contextMenu.add(bravabean.getResourceBundle().getString("Default Size"));
		contextMenu.addActionListener(this);
		canvas.add(contextMenu);
		canvas.addMouseListener(new ClickForwardListener(this));

		AppEventDispatcher.getInstance(env).addAppEventListener(AppEvent.PAGE_EVENT_CATEGORY, this);
		AppEventDispatcher.getInstance(env).addAppEventListener(AppEvent.DOC_EVENT_CATEGORY, this);
		AppEventDispatcher.getInstance(env).addAppEventListener(AppEvent.MARKUP_EVENT_CATEGORY, this);
		AppEventDispatcher.getInstance(env).addAppEventListener(AppEvent.VIEW_EVENT_CATEGORY, this);
		AppEventDispatcher.getInstance(env).addAppEventListener(AppEvent.SCROLL_EVENT_CATEGORY, this);

		currentPage = bravabean.getCurrentPage();

		// A non-numeric configured value is caught and logged, and thumbSize keeps its default of
		// 90.
		if (env.isParamSet(decodeString(unnamed.a.a("")))) {
			try {
				thumbSize = Integer.parseInt(env.getConfigurationParameter(decodeString(unnamed.a.a(""))));
				// The value is clamped to 60 to 120; for example 150 becomes 120 and disables
				// Larger, and exactly 60 also disables Smaller because the test is <=.
				if (thumbSize >= CANVAS_WIDTH) {
					thumbSize = CANVAS_WIDTH;
					contextMenu.getItem(1).setEnabled(false);
				} else if (thumbSize <= MIN_THUMB_SIZE) {
					thumbSize = MIN_THUMB_SIZE;
					contextMenu.getItem(0).setEnabled(false);
				}
			} catch (Exception ex) {
				ClientLog.getInstance().warn(decodeString(unnamed.a.a("")) + ex.getMessage());
			}
		}
		// The height covers every row plus a trailing gap; for example 10 pages at size 90 give
		// (90+20)*10+20 = 1120.
		canvas.setSize(CANVAS_WIDTH, (thumbSize + PAGE_SPACING) * pageCount + PAGE_SPACING);
		// One scroll unit moves by exactly one thumbnail row.
		getVAdjustable().setUnitIncrement(thumbSize + PAGE_SPACING);
		tooltipText = bravabean.getResourceBundle().getString("Thumbnail");
		statusText = bravabean.getResourceBundle().getString("loading...");
	}

	public void actionPerformed(ActionEvent aevent) {
		// The top row is saved before resizing so the view can return to the same page afterwards;
		// for example scroll y 250 at size 90 gives row 250/110 = 2.
		int scrollYPos = getScrollPosition().y;
		int scrollPage = scrollYPos / (thumbSize + PAGE_SPACING);
		BravaBeanController controller = BravaBeanFactory.getInterface(environment);
		if (aevent.getActionCommand().equals(controller.getResourceBundle().getString("Smaller Thumbnails"))) {
			// Each step is 10 pixels and the result is clamped at 60; the other two items are
			// re-enabled.
			thumbSize -= THUMB_STEP;
			if (thumbSize <= MIN_THUMB_SIZE) {
				thumbSize = MIN_THUMB_SIZE;
				contextMenu.getItem(0).setEnabled(false);
			} else {
				contextMenu.getItem(0).setEnabled(true);
			}
			contextMenu.getItem(1).setEnabled(true);
			contextMenu.getItem(2).setEnabled(true);
		} else if (aevent.getActionCommand().equals(controller.getResourceBundle().getString("Larger Thumbnails"))) {
			thumbSize += THUMB_STEP;
			if (thumbSize >= CANVAS_WIDTH) {
				thumbSize = CANVAS_WIDTH;
				contextMenu.getItem(1).setEnabled(false);
			} else {
				contextMenu.getItem(1).setEnabled(true);
			}
			contextMenu.getItem(0).setEnabled(true);
			contextMenu.getItem(2).setEnabled(true);
		} else {
			thumbSize = DEFAULT_THUMB_SIZE;
			contextMenu.getItem(2).setEnabled(false);
			contextMenu.getItem(0).setEnabled(true);
			contextMenu.getItem(1).setEnabled(true);
		}
		// The layout is rebuilt for the new size and the saved row is put at the top; for example
		// row 2 at size 80 scrolls to 2*100 = 200.
		canvas.setSize(CANVAS_WIDTH, (thumbSize + PAGE_SPACING) * pageCount + PAGE_SPACING);
		getVAdjustable().setUnitIncrement(thumbSize + PAGE_SPACING);
		setScrollPosition(0, scrollPage * (thumbSize + PAGE_SPACING));
		validate();
		repaint();
	}

	/**
	 * A page change scrolls the new page's thumbnail into view, markup and scroll changes only
	 * repaint, and any other event type is ignored.
	 */
	public void appEventOccurred(AppEvent event) {
		switch (event.getEventType(environment)) {
			case AppEvent.PAGE_PROPERTY_CHANGED: {
				PageData pageData = (PageData) event.getData();
				// An event with no page data is dropped without scrolling.
				if (pageData == null) {
					return;
				}
				scrollToPage(pageData.getCurrentIndex());
				break;
			}
			case AppEvent.MARKUP_OPEN_COMPLETE:
			case AppEvent.MARKUP_OPEN_FOR_REVIEW_COMPLETE:
			case AppEvent.MARKUP_CLEANUP:
			case AppEvent.MARKUP_ENTITY_SELECTED:
			case AppEvent.SCROLL_PROPERTY_CHANGED: {
				canvas.repaint();
				break;
			}
			case AppEvent.DOC_LOADED: {
				active = true;
				break;
			}
			case AppEvent.DOC_CLOSED: {
				active = false;
				break;
			}
		}
	}

	/**
	 * Static helpers like this forward to private members so that other classes in the package can
	 * reach them.
	 */
	static boolean checkRedline(ThumbnailPane thumbnailpane, int i) {
		return thumbnailpane.hasRedlineElements2(i);
	}

	private boolean hasRedlineElements2(int i) {
		BravaBeanController bravabean = BravaBeanFactory.getInterface(environment);
		return bravabean.hasRedlineElements(i);
	}

	static String getTooltipText(ThumbnailPane thumbnailpane) {
		return thumbnailpane.tooltipText;
	}

	static String getStatusText(ThumbnailPane thumbnailpane) {
		return thumbnailpane.statusText;
	}

	public int getThumbSize() {
		return thumbSize;
	}

	/**
	 * getVisibleRange puts the top in x and the bottom in y. The rectangle counts as visible when
	 * it starts at or above the bottom and ends at or below the top, so a partial overlap counts.
	 */
	private boolean isInViewport(int i, Rectangle rectangle) {
		Point point = getVisibleRange();
		return rectangle.y <= point.y
				&& rectangle.y + rectangle.height >= point.x;
	}

	public void removeListener() {
		AppEventDispatcher.getInstance(environment).removeAppEventListener(this);
	}

	static boolean isPageInViewport(ThumbnailPane thumbnailpane, int i,
			Rectangle rectangle) {
		return thumbnailpane.isInViewport(i, rectangle);
	}

	static Rectangle getPageBounds(ThumbnailPane thumbnailpane, int i) {
		return thumbnailpane.computePageBounds(i);
	}

	/**
	 * Starts from a square thumbSize cell centred across the canvas at y = 20 + i*(thumbSize+20).
	 * It then fits the page's aspect ratio (width over height) inside that cell, centring the
	 * shorter side. For example, at size 90 and ratio 1.5 the height becomes round(90/1.5) = 60,
	 * and y moves down by (90-60)/2 = 15.
	 */
	private Rectangle computePageBounds(int i) {
		Rectangle rectangle = new Rectangle();
		rectangle.x = (canvas.getWidth() - thumbSize) / 2;
		rectangle.y = PAGE_SPACING + i * (thumbSize + PAGE_SPACING);
		rectangle.width = thumbSize;
		rectangle.height = thumbSize;
		double d = BravaBeanFactory.getInterface(environment).getAspectRatio(i);
		int j = thumbSize;
		int k = thumbSize;
		if (d > (double) rectangle.width * 1.0D / (double) rectangle.height) {
			k = (int) Math.round((double) j / d);
		} else if (d < (double) rectangle.width * 1.0D / (double) rectangle.height) {
			j = (int) Math.round((double) k * d);
		}
		if (j < rectangle.width) {
			rectangle.x += (rectangle.width - j) / 2;
			rectangle.width = j;
		}
		if (k < rectangle.height) {
			rectangle.y += (rectangle.height - k) / 2;
			rectangle.height = k;
		}
		return rectangle;
	}

	public void scrollToPage(int index)
	{
		// If the thumbnail starts above the view, it is scrolled to the top. If it ends below the
		// view, its bottom edge is aligned with the view's bottom; for example, with a view of 0
		// to 300 and page 3 at size 90 with ratio 1, the bottom is 440 and the view scrolls to
		// 140. Otherwise only a repaint happens.
		Point visibleRange = getVisibleRange();
		int windowTop = visibleRange.x;
		int windowBottom = visibleRange.y;
		Rectangle pageBounds = computePageBounds(index);
		if (pageBounds.y < windowTop)
		{
			setScrollPosition(0, pageBounds.y);
		}
		else if (pageBounds.y + pageBounds.height > windowBottom)
		{
			setScrollPosition(0, (pageBounds.y + pageBounds.height) - (windowBottom - windowTop));
		}
		else
		{
			canvas.repaint();
		}
	}

	/**
	 * The returned Point is a vertical range: the top is in x and the bottom is in y.
	 */
	private Point getVisibleRange() {
		Dimension dimension = getViewportSize();
		Point point = this.getScrollPosition();
		return new Point(point.y, point.y + dimension.height);
	}

	static String[] getPageNames2(ThumbnailPane thumbnailpane) {
		return thumbnailpane.pageNames;
	}

	static Canvas getCanvas(ThumbnailPane thumbnailpane) {
		return thumbnailpane.canvas;
	}

	static ViewerEnvironment getEnvironment(ThumbnailPane thumbnailpane) {
		return thumbnailpane.environment;
	}

	static void dispatchClick(ThumbnailPane thumbnailpane, MouseEvent mouseevent) {
		thumbnailpane.handleClick(mouseevent);
	}

	private void handleClick(MouseEvent mouseevent) {
		int x = mouseevent.getX();
		int y = mouseevent.getY();
		// The right button opens the size menu at the click. Any other button selects the first
		// thumbnail whose fitted bounds contain the click, so clicks in gaps do nothing.
		if (mouseevent.getButton() == MouseEvent.BUTTON3) {
			contextMenu.show(canvas, x, y);
		} else {
			for (int i = 0; i < pageCount; i++) {
				Rectangle rectangle = computePageBounds(i);
				if (rectangle.contains(x, y)) {
					// The broadcast carries the zero-based page index.
					AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.SWITCH_PAGE, new Integer(i));
					break;
				}
			}
		}
	}

	static boolean isConvertOnClient(ThumbnailPane thumbnailpane) {
		return thumbnailpane.convertOnClient;
	}

	static int getCurrentPage(ThumbnailPane thumbnailpane) {
		return thumbnailpane.currentPage;
	}

	static boolean isActive(ThumbnailPane thumbnailpane) {
		return thumbnailpane.active;
	}

	// XOR-decodes an obfuscated string with a repeating cycle of five keys
	private static String decodeString(String s) {
		char[] ac = s.toCharArray();
		int l = ac.length;
		int x = 0;
		while (x != l) {
			int k;
			switch (x % 5) {
				case 0: k = 0x1c; break;
				case 1: k = 0x7b; break;
				case 2: k = 0x23; break;
				case 3: k = 0x70; break;
				default: k = 0x65; break;
			}
			ac[x] = (char) (k ^ ac[x]);
			x++;
		}
		return new String(ac);
	}
}
