package com.beldaren.jdlviewer.ui.impl;

/** This interface defines <b>TableLayout</b>'s constraints (size/allignement) constants. */

public interface TableLayoutConstants {
            /** The minimum size of a row or column */
        public static final double MINIMUM = -3.0;
        /** The preferred size of a row or column */
        public static final double PREFERRED = -2.0;
        /** The size that will fill the remaining space of a table container */
        public static final double FILL = -1.0;

        public static final int FULL = 2;

	/** Alignement values */

	public static final int TOP    = 0;
	public static final int CENTER = 1;
	public static final int BOTTOM = 3;

	public static final int LEFT  = 0;
	public static final int RIGHT = 3;

	public static final int MIN_ALIGN = 0;
	public static final int MAX_ALIGN = 3;
}
