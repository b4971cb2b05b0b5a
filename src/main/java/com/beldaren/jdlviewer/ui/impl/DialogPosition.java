/*
 * Moves a dialog next to its parent component: flush left, centred or flush right horizontally,
 * and always centred vertically. The environment overloads look up the bean container as the
 * parent and ignore any failure, so the dialog then stays where it was.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Component;

import javax.swing.JDialog;

import unnamed.StringDecoder;

public class DialogPosition {
	public static int LEFT = 0;
	public static int CENTER = 1;
	public static int RIGHT = 2;
	
	/**
	 * Defaults to the LEFT placement.
	 */
	public static void set(ViewerEnvironment env, JDialog dialog)
	{
		set(env, dialog, LEFT);
	}
	public static void set(Component parent, JDialog dialog, int side) {
		System.out.println(StringDecoder.decode(""));
		int pwidth, pheight, pleft, ptop, dwidth, dheight;
		int left, top;
		pwidth = (int) parent.getSize().getWidth();
		pheight = (int) parent.getSize().getHeight();
		pleft = (int) parent.getLocationOnScreen().getX();
		ptop = (int) parent.getLocationOnScreen().getY();
		dwidth = (int) dialog.getSize().getWidth();
		dheight = (int) dialog.getSize().getHeight();
		// Example: parent at x 100 with width 800 and a dialog 200 wide gives left 104 for LEFT,
		// 400 for CENTER and 696 for RIGHT; any side value other than LEFT or CENTER is treated as
		// RIGHT.
		if (side == LEFT) {
			left = pleft + 4;
		} else if (side == CENTER) {
			left = pleft + pwidth / 2 - dwidth / 2;
		} else {
			left = pleft + pwidth - dwidth - 4;
		}
		// Example: parent top 50 and height 600 with a dialog 300 high gives top 50 + 300 - 150 =
		// 200.
		top = ptop + pheight / 2 - dheight / 2;
		dialog.setLocation(left, top);
		System.out.println(StringDecoder.decode(""));
	}
	public static void set(ViewerEnvironment env, 	JDialog dialog, int side)
	{
	  // getLocationOnScreen throws when the container is not showing; the catch below also covers
	  // a failed bean container lookup.
	  try {
		  Component container = BravaBeanFactory.getInterface(env).getBeanContainer();
		  set(container,  dialog,  side);
	  }
	  catch(Exception e)
	  {
		  // positioning is best effort; the dialog keeps its default location
	  }
	}
	
	
	
}
