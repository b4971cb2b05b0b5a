/*
 * Paints a sequence of page thumbnails and requests missing ones in the background. Two per-page
 * arrays record whether a page's image is ready (selected) and whether a load has been requested.
 * paint walks the pages in order, drawing ready thumbnails through the controller and a red
 * placeholder with status text for the rest. It starts a ThumbnailTask thread for at most one page
 * per paint, and only while fewer than two loads are pending. setSelected undoes that increment
 * and records the outcome for a page.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.datamodel.DocViewController;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.IGCImages;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import unnamed.StringDecoder;

class ThumbnailCell extends Canvas {
    private static final int LOG_LEVEL_DEBUG = 1;

    /**
     * Count of loads started by paint and not yet matched by a setSelected call; paint starts a
     * new one only while this is below 2.
     */
    int pendingLoads;
    private boolean[] selected;
    private boolean[] requested;
    private boolean initialized;
    private final ThumbnailPane owner;

    /**
     * Every call decrements pendingLoads, so it must be called exactly once per started load. A
     * false result clears requested, letting a later paint try that page again, while true marks
     * the page ready and triggers a repaint.
     */
    public void setSelected(int i, boolean flag) {
        pendingLoads--;
        if(ClientLog.getInstance().isLogLevel(LOG_LEVEL_DEBUG))
            ClientLog.getInstance().debug(decryptString(StringDecoder.decode("")) + i + (flag ? decryptString(StringDecoder.decode("")) : decryptString(StringDecoder.decode(""))) + decryptString(StringDecoder.decode("")) + pendingLoads);
        selected[i] = flag;
        requested[i] = flag;
        if(flag)
            repaint();
    }

    /**
     * i is the page count; both arrays are sized to it and indexed by page number, so every page
     * index used must be below i.
     */
    ThumbnailCell(ThumbnailPane thumbnailpane, int i) {
        owner = thumbnailpane;
        pendingLoads = 0;
        // True until the first active paint, which still owes a scroll to the current page.
        initialized = true;
        selected = new boolean[i];
        requested = new boolean[i];
    }

    public void paint(Graphics g) {
        if(!ThumbnailPane.isActive(owner)) {
            return;
        }
        // Cleared before scrolling, so a repaint caused by the scroll does not scroll again.
        if(initialized) {
            initialized = false;
            owner.scrollToPage(ThumbnailPane.getCurrentPage(owner));
        }
        // at most one background load is started per paint
        boolean flag = false;
        // set once the first visible page has been reached
        boolean flag1 = false;
        DocViewController docviewcontroller = BravaBeanFactory.getInterface(ThumbnailPane.getEnvironment(owner));
        for(int i = 0; i < selected.length; i++) {
            if(!ThumbnailPane.isActive(owner))
                return;
            Rectangle rectangle = ThumbnailPane.getPageBounds(owner, i);
            // Pages are taken to run in viewport order: pages before the visible range are
            // skipped, and the first invisible page after a visible one ends the loop. For
            // example, with pages 4 to 6 visible, pages 0 to 3 are skipped, 4 to 6 are drawn, and
            // the loop stops at 7.
            boolean flag2 = ThumbnailPane.isPageInViewport(owner, i, rectangle);
            if(!flag2) {
                if(!flag1)
                    continue;
                // past the visible range, nothing more to paint
                if(ClientLog.getInstance().isLogLevel(LOG_LEVEL_DEBUG)) {
                    ClientLog.getInstance().debug(StringDecoder.decode(""));
                    ClientLog.getInstance().debug(StringDecoder.decode(""));
                }
                break;
            }
            flag1 = true;
            if(selected[i]) {
                if(ClientLog.getInstance().isLogLevel(LOG_LEVEL_DEBUG))
                    ClientLog.getInstance().debug(decryptString(StringDecoder.decode("")) + i + decryptString(StringDecoder.decode("")));
                docviewcontroller.drawThumbnail(ThumbnailPane.getCanvas(owner), rectangle, g, i);
                if(ThumbnailPane.checkRedline(owner, i))
                    drawMarkIcon(g, rectangle);
            } else {
                if(ClientLog.getInstance().isLogLevel(LOG_LEVEL_DEBUG)) {
                    ClientLog.getInstance().debug(decryptString(StringDecoder.decode("")) + i + decryptString(StringDecoder.decode("")));
                }
                g.setColor(Color.red);
                g.drawRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
                // Placeholder text starts a fifth of the way across, less 2 pixels, with baselines
                // 4 pixels above and 6 below the vertical middle. For example, x=0, width=100,
                // y=0, height=80 gives text x=18 and baselines 36 and 46.
                int j = (rectangle.x + rectangle.width / 5) - 2;
                g.drawString(ThumbnailPane.getTooltipText(owner), j, (rectangle.y + rectangle.height / 2) - 4);
                g.drawString(ThumbnailPane.getStatusText(owner), j, rectangle.y + rectangle.height / 2 + 6);
                // Throttle: one new request per paint, at most two outstanding, and never a page
                // already requested. With pendingLoads at 2, no thread starts until setSelected
                // brings the count down to 1.
                if(!flag && pendingLoads < 2 && !requested[i]) {
                    pendingLoads++;
                    if(ClientLog.getInstance().isLogLevel(LOG_LEVEL_DEBUG))
                        ClientLog.getInstance().debug(decryptString(StringDecoder.decode("")) + i + decryptString(StringDecoder.decode("")) + pendingLoads);
                    (new Thread(new ThumbnailTask(owner, this, i))).start();
                    flag = true;
                    // Setting requested here stops later paints from starting a second load for
                    // the same page while the first is in flight.
                    requested[i] = true;
                }
            }
            // The page name is drawn under every visible page, whether its thumbnail is ready or
            // not.
            drawPageLabel(g, rectangle, getWidth(), i);
        }
    }

    /**
     * i is the available width and j the page index. The name is centered when it fits and starts
     * at x=0 when wider. Its baseline sits one line height below the rectangle's bottom, minus the
     * descent. For example, width 120 and text width 40 give x=40.
     */
    private void drawPageLabel(Graphics g, Rectangle rectangle, int i, int j) {
        FontMetrics fontmetrics = getFontMetrics(getFont());
        int k = fontmetrics.stringWidth(ThumbnailPane.getPageNames2(owner)[j]);
        int l = fontmetrics.getHeight();
        int i1 = fontmetrics.getDescent();
        int j1 = 0;
        int k1 = rectangle.y + rectangle.height + l - i1;
        if(k < i)
            j1 = (i - k) / 2;
        g.drawString(ThumbnailPane.getPageNames2(owner)[j], j1, k1);
    }

    /**
     * XORs each character with one of five fixed values chosen by position modulo 5, so a second
     * application restores the input.
     */
    private static String decryptString(String s) {
		char[] ac = s.toCharArray();
		int i = ac.length;
		int j = 0;
		while(i != j) {
		    ac[j] ^= j % 5 == 0 ? 124 : j % 5 == 1 ? 115 : j % 5 == 2 ? 77 : j % 5 == 3 ? 40 : 27;
		    j++;
		}
		return new String(ac);
	}

    /**
     * Draws the image just right of the thumbnail, its top 5 pixels above the rectangle's vertical
     * middle; paint calls this only for pages where checkRedline is true.
     */
    private void drawMarkIcon(Graphics g, Rectangle rectangle) {
        g.drawImage(IGCImages.getInstance().getBufferedImage(decryptString(StringDecoder.decode(""))), rectangle.x + rectangle.width, (rectangle.y + rectangle.height / 2) - 5, null);
    }
}
