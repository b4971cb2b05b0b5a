/*
 * Pairs one laid-out component with its cell range and alignment, copied from the constraints
 * given when the entry is created.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.Component;

/** A bean representing an element of the TableLayout */

class TableLayout$Entry extends TableLayoutConstraints
{


	private boolean singleCell;

	private Component component;
	private final TableLayout tableLayout;

	public TableLayout$Entry(final TableLayout tableLayout, final Component component, final TableLayoutConstraints constraints) {
            // The constraints are copied field by field, so later changes to the passed object do
            // not affect this entry.
            super(constraints.col1 , constraints.row1, constraints.col2,constraints.row2,constraints.hAlign,constraints.vAlign);


		this.tableLayout = tableLayout;

		// Example: columns 2 to 2 and rows 1 to 1 make a single cell, while columns 2 to 3 do not.
		singleCell = (this.row1 == this.row2) && (this.col1 == this.col2);

		this.component = component;
	}

			/*  (non-Javadoc)
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		public boolean equals(Object arg0) {
			final boolean res;

			// Equality holds only against the very Component instance this entry wraps; another
			// entry, even one wrapping the same component, is never equal.
			if (arg0 instanceof Component) {
				final Component comp = (Component) arg0;

				res = component == comp;
			} else
				res = false;
			return res;
		}
}
