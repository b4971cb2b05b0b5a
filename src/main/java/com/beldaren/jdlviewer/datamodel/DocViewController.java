/*
 * Gathers thirteen model interfaces, from thumbnails and pages to markup, printing and offline
 * support, into one controller type. It adds document open and close, cursor handling and mouse
 * listener registration. prepareThumbnail and drawThumbnail repeat IThumbnailRenderer's
 * signatures, so one implementation serves both.
 */
package com.beldaren.jdlviewer.datamodel;

import com.beldaren.jmyriad.dms.IMarkupDialogs;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public interface DocViewController extends
			IThumbnailRenderer, PublishModel, RightsModel, WatermarkBannersModel, PrintModel, PropertiesModel, OfflineModel,
		    MarkupModel,LayersModel, PageModel, ScrollModel, ViewModel, DocModel {

		public abstract void refreshCursor();

		public abstract void addMouseMotionListener(MouseMotionListener m);

		public abstract void drawThumbnail(Canvas request, Rectangle r, Graphics highlight, int page);

		public abstract IMarkupDialogs getMarkupDialogs();

		public abstract void removeMouseMotionListener(MouseMotionListener m);

		public abstract boolean prepareThumbnail(int page);

		public abstract void setWaitCursor();

		public abstract void removeMouseListener(
				MouseListener m);

		public abstract void resetCursor();

		/**
		 * The document is given as a local file path plus an int type code; BravaBeanController
		 * adds a no-argument openDoc overload.
		 */
		public abstract void openDoc(String localFile, int doctype);

		public abstract void setClosed();

		public abstract void addMouseListener(MouseListener m);

		public abstract void closeDoc();


}
