/*
 * Places components at absolute positions given by per-component PageBounds constraints kept in a
 * hashtable. Each constraint supplies x and y plus a width and height, where -1 means use the
 * component's own size. The container's preferred or minimum size is the farthest right and bottom
 * edge over all components. layoutContainer sets each component's bounds from the same resolved
 * values, taking -1 from the preferred size.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class ConstraintLayout implements LayoutManager2, Serializable {
	static final long serialVersionUID = -1919857869177070440L;
	/**
	 * Maps each component to its PageBounds; iteration order is unspecified, and no method here
	 * depends on it.
	 */
	protected Hashtable constraints;

	public ConstraintLayout() {
		this.constraints = new Hashtable();
	}

	public void addLayoutComponent(Component c, Object o) {
		// Rejects anything but a PageBounds, null included, so the casts in the sizing and layout
		// methods always succeed.
		if (!(o instanceof PageBounds)) {
			throw new IllegalArgumentException();
		}
		this.constraints.put(c, o);
	}

	/**
	 * Worked example: one component at x=10 with width 50, and another at x=100 with width -1 and
	 * preferred width 30, give a width of max(60, 130) = 130. The container's insets are not
	 * added, and with no components the result is 0x0.
	 */
	public Dimension preferredLayoutSize(Container container) {
		boolean flag = ImageButtonAction.guardFlag;
		int j = 0;
		int k = 0;
		Enumeration enumeration = this.constraints.keys();
		Dimension dimension;
		do {
			if (!enumeration.hasMoreElements()) {
				break;
			}
			Component component = (Component) enumeration.nextElement();
			PageBounds rectangle = (PageBounds) this.constraints.get(component);
			dimension = component.getPreferredSize();
			if (flag) {
				return dimension;
			}
			int l = rectangle.getWidth();
			if (!flag) {
				if (l == -1) {
					l = dimension.width;
				}
			}
			int i1 = rectangle.getHeight();
			if (!flag) {
				if (i1 == -1) {
					i1 = dimension.height;
				}
				if (rectangle.x + l > j) {
					j = rectangle.x + l;
				}
				if (rectangle.y + i1 > k) {
					k = rectangle.y + i1;
				}
			}
		} while (!flag);

		dimension = new Dimension(j, k);
		return dimension;
	}

	public void invalidateLayout(Container container) {
	}

	public Dimension maximumLayoutSize(Container container) {
		// Integer.MAX_VALUE in both directions, so the container may be grown without limit.
		return new Dimension(0x7fffffff, 0x7fffffff);
	}

	public void removeLayoutComponent(Component c) {
		this.constraints.remove(c);
	}

	public void addLayoutComponent(String s, Component component1) {
		// Adding a component by name is unsupported; components must be added with a PageBounds
		// constraint.
		throw new IllegalArgumentException();
	}

	public float getLayoutAlignmentX(Container container) {
		return 0.0F;
	}

	/**
	 * Same computation as preferredLayoutSize, except that -1 sizes are taken from getMinimumSize.
	 */
	public Dimension minimumLayoutSize(Container container) {
		boolean flag = ImageButtonAction.guardFlag;
		int i = 0;
		int j = 0;
		Enumeration enumeration = this.constraints.keys();
		Dimension dimension;
		do {
			if (!enumeration.hasMoreElements()) {
				break;
			}
			Component component = (Component) enumeration.nextElement();
			PageBounds rectangle = (PageBounds) this.constraints.get(component);
			dimension = component.getMinimumSize();
			if (flag) {
				return dimension;
			}
			int k = rectangle.getWidth();
			if (!flag) {
				if (k == -1) {
					k = dimension.width;
				}
			}
			int j1 = rectangle.getHeight();
			if (!flag) {
				if (j1 == -1) {
					j1 = dimension.height;
				}
				if (rectangle.x + k > i) {
					i = rectangle.x + k;
				}
				if (rectangle.y + j1 > j) {
					j = rectangle.y + j1;
				}
			}
		} while (!flag);

		dimension = new Dimension(i, j);
		return dimension;
	}

	public float getLayoutAlignmentY(Container container) {
		return 0.0F;
	}

	/**
	 * Puts each component at its constraint's x and y. An explicit width or height wins, and -1
	 * falls back to the preferred size, so minimum sizes never affect placement. The container's
	 * current size and insets are not consulted.
	 */
	public void layoutContainer(Container container) {
		boolean flag = ImageButtonAction.guardFlag;
		Enumeration enumeration = this.constraints.keys();
		do {
			if (!enumeration.hasMoreElements()) {
				break;
			}
			Component component = (Component) enumeration.nextElement();
			PageBounds rectangle = (PageBounds) this.constraints.get(component);
			Dimension dimension = component.getPreferredSize();
			int i = rectangle.getWidth();
			if (!flag) {
				if (i == -1) {
					i = dimension.width;
				}
			}
			int k = rectangle.getHeight();
			if (!flag) {
				if (k == -1) {
					k = dimension.height;
				}
				component.setBounds(rectangle.x, rectangle.y, i, k);
			}
		} while (!flag);
	}
}
