/*
 * Holds a serializable position with an optional size, where width and height stay -1 until a size
 * is supplied. The point-only constructors leave the size unset. The point-and-dimension
 * constructor copies the size only when the dimension is non-null. The four-int constructor sets
 * every field directly. The fields are public and are also read through plain getters, and
 * toString appends all four values after the superclass text.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.Dimension;
import java.awt.Point;
import java.io.Serializable;

public class PageBounds implements Serializable
{
	/**
	 * A fixed id keeps serialized instances readable as long as the field layout stays compatible.
	 */
	static final long serialVersionUID = 5261460716622152494L;

	public int x;
	public int y;
	/**
	 * -1 marks an unset size; nothing here checks for it.
	 */
	public int width = -1;
	public int height = -1;

	public PageBounds(Point p)
	{
		// p must be non-null, since p.x is read at once.
		this(p.x, p.y);
	}

	public PageBounds(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public PageBounds(Point p, Dimension d)
	{
		this.x = p.x;
		this.y = p.y;
		if (d != null) {
			this.width = d.width;
			this.height = d.height;
		}
	}

	public PageBounds(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getHeight()
	{
		return height;
	}

	public int getWidth()
	{
		return width;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	// XOR-decodes an obfuscated string with a repeating cycle of five keys
	private static String decodeString(String s)
	{
		char[] ac = s.toCharArray();
		int l = ac.length;
		int i = 0;
		while (i != l) {
			int k;
			switch (i % 5) {
				case 0: k = 0x05; break;
				case 1: k = 0x13; break;
				case 2: k = 0x52; break;
				case 3: k = 0x71; break;
				default: k = 0x53; break;
			}
			ac[i] = (char) (k ^ ac[i]);
			i++;
		}
		return new String(ac);
	}

	public String toString()
	{
		return super.toString() + decodeString(unnamed.a.a("")) + x + decodeString(unnamed.a.a("")) + y
				+ decodeString(unnamed.a.a("")) + width + decodeString(unnamed.a.a("")) + height + unnamed.a.a("");
	}
}
