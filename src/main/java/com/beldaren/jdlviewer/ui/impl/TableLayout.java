package com.beldaren.jdlviewer.ui.impl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Vector;

/**
 * A layout manager that places components in the cells of a table.
 * <p>
 * The table is given as two arrays of sizes: <code>size[0]</code> holds the
 * widths of the columns, <code>size[1]</code> the heights of the rows. A size
 * of 1 or more (or 0) is an absolute number of pixels, a size between 0 and 1
 * is that part of the space left after the absolute and preferred sizes,
 * <code>PREFERRED</code> and <code>MINIMUM</code> take the largest preferred
 * or minimum size of the components lying in that column or row only, and
 * <code>FILL</code> columns or rows share what space remains.
 * <p>
 * A component is added with a <code>TableLayoutConstraints</code> or its
 * string form ("col1, row1, col2, row2" or "col, row, hAlign, vAlign").
 */
public class TableLayout implements LayoutManager2, TableLayoutConstants {

    /** The column sizes [0] and row sizes [1] as given */
    protected double[][] crSpec;

    /** The entries (component and its cells) of this layout */
    protected Vector list;

    /**
     * Creates a table layout with the given column and row sizes.
     *
     * @param size size[0] the column sizes, size[1] the row sizes
     */
    public TableLayout(double[][] size) {
        crSpec = new double[2][];
        // Copies the arrays, so later changes to the caller's arrays do not alter the layout. size
        // must hold at least two arrays.
        crSpec[0] = size[0].clone();
        crSpec[1] = size[1].clone();
        list = new Vector();
    }

    // LayoutManager2 ==========================================================

    public void addLayoutComponent(Component component, Object constraint) {
        TableLayoutConstraints constraints;
        if (constraint instanceof String) {
            constraints = new TableLayoutConstraints((String) constraint);
        } else if (constraint instanceof TableLayoutConstraints) {
            constraints = (TableLayoutConstraints) constraint;
        } else {
            // Any other constraint type, null included, is rejected.
            throw new IllegalArgumentException();
        }
        // getEntry later returns the first entry that equals the component.
        list.addElement(new TableLayout$Entry(this, component, constraints));
    }

    public void addLayoutComponent(String name, Component component) {
        // The name is used as the constraint string.
        addLayoutComponent(component, name);
    }

    public void removeLayoutComponent(Component component) {
        TableLayout$Entry entry = getEntry(component);
        if (entry != null) {
            list.removeElement(entry);
        }
    }

    public Dimension preferredLayoutSize(Container container) {
        return layoutSize(container, PREFERRED);
    }

    public Dimension minimumLayoutSize(Container container) {
        return layoutSize(container, MINIMUM);
    }

    public Dimension maximumLayoutSize(Container container) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container container) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container container) {
        return 0.5f;
    }

    /**
     * Nothing is cached; column and row sizes are worked out again on every layout.
     */
    public void invalidateLayout(Container container) {
    }

    /**
     * Places every component in its cells, aligned as its constraints say.
     */
    public void layoutContainer(Container container) {
        Insets insets = container.getInsets();
        Dimension d = container.getSize();

        // Sizes cover the space inside the insets, and offsets start at the left and top inset.
        int[] colOffset = offsets(calculateSizes(container, 0,
                d.width - insets.left - insets.right), insets.left);
        int[] rowOffset = offsets(calculateSizes(container, 1,
                d.height - insets.top - insets.bottom), insets.top);

        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            Component c = components[i];
            TableLayout$Entry entry = getEntry(c);
            if (entry == null) {
                continue;
            }

            // a component outside the table is not shown
            if (entry.col1 < 0 || entry.col2 >= crSpec[0].length
                    || entry.row1 < 0 || entry.row2 >= crSpec[1].length) {
                // Zero bounds keep the component out of sight.
                c.setBounds(0, 0, 0, 0);
                continue;
            }

            int cellX = colOffset[entry.col1];
            // col2 + 1 is valid because offsets has one more entry than there are columns.
            int cellW = colOffset[entry.col2 + 1] - cellX;
            int cellY = rowOffset[entry.row1];
            int cellH = rowOffset[entry.row2 + 1] - cellY;

            Dimension pref = c.getPreferredSize();

            // FULL stretches to the cell; other alignments use the preferred size capped at the
            // cell. For example, a width of 80 in a CENTER cell of 100 gets x = cellX + 10.
            int w = entry.hAlign == FULL ? cellW : Math.min(pref.width, cellW);
            int x = cellX + align(entry.hAlign, cellW - w);
            int h = entry.vAlign == FULL ? cellH : Math.min(pref.height, cellH);
            int y = cellY + align(entry.vAlign, cellH - h);

            c.setBounds(x, y, w, h);
        }
    }

    // sizes ===================================================================

    /**
     * Works out the size of each column (z == 0) or row (z == 1) for the
     * given available length.
     */
    private int[] calculateSizes(Container container, int z, int available) {
        double[] spec = crSpec[z];
        int[] sizes = new int[spec.length];
        int remaining = available;

        // absolute sizes first, then the preferred and minimum sizes
        for (int i = 0; i < spec.length; i++) {
            // A size of 0 is absolute zero. Absolute sizes round to the nearest pixel, so 2.6
            // becomes 3.
            if (spec[i] >= 1.0 || spec[i] == 0.0) {
                sizes[i] = (int) (spec[i] + 0.5);
                remaining -= sizes[i];
            } else if (spec[i] == PREFERRED || spec[i] == MINIMUM) {
                sizes[i] = measure(container, z, i, spec[i]);
                remaining -= sizes[i];
            }
        }
        // If absolute and measured sizes exceed the space, relative and fill parts get 0 instead
        // of a negative size.
        if (remaining < 0) {
            remaining = 0;
        }

        // relative sizes take their part of what is left
        int relativeTotal = 0;
        for (int i = 0; i < spec.length; i++) {
            if (spec[i] > 0.0 && spec[i] < 1.0) {
                // Every relative part takes its share of the same remainder. For example, with 500
                // available and absolute sizes of 100 and 100, a 0.5 column gets 150, and a fill
                // column gets the other 150.
                sizes[i] = (int) (spec[i] * remaining + 0.5);
                relativeTotal += sizes[i];
            }
        }
        remaining -= relativeTotal;
        if (remaining < 0) {
            remaining = 0;
        }

        // fill columns or rows share the rest, the last one takes the odd pixels
        int fillCount = 0;
        int lastFill = -1;
        for (int i = 0; i < spec.length; i++) {
            if (spec[i] == FILL) {
                fillCount++;
                lastFill = i;
            }
        }
        if (fillCount > 0) {
            // For example, 10 pixels over 3 fill columns gives 3, 3 and 4.
            int share = remaining / fillCount;
            for (int i = 0; i < spec.length; i++) {
                if (spec[i] == FILL) {
                    sizes[i] = share;
                }
            }
            sizes[lastFill] += remaining - share * fillCount;
        }
        return sizes;
    }

    /**
     * The largest preferred (or minimum) width (z == 0) or height (z == 1) of
     * the components lying in column or row <code>index</code> only.
     */
    private int measure(Container container, int z, int index, double type) {
        int max = 0;
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            TableLayout$Entry entry = getEntry(components[i]);
            if (entry == null) {
                continue;
            }
            int first = z == 0 ? entry.col1 : entry.row1;
            int last = z == 0 ? entry.col2 : entry.row2;
            // Components spanning several columns or rows are not measured. If no component lies
            // in the cell alone, the result is 0.
            if (first != index || last != index) {
                continue;
            }
            Dimension d = type == MINIMUM ? components[i].getMinimumSize()
                    : components[i].getPreferredSize();
            int size = z == 0 ? d.width : d.height;
            if (size > max) {
                max = size;
            }
        }
        return max;
    }

    /** The preferred or minimum size of the whole table. */
    private Dimension layoutSize(Container container, double type) {
        int[] total = new int[2];
        for (int z = 0; z < 2; z++) {
            double[] spec = crSpec[z];
            for (int i = 0; i < spec.length; i++) {
                if (spec[i] >= 1.0 || spec[i] == 0.0) {
                    total[z] += (int) (spec[i] + 0.5);
                } else {
                    // preferred, minimum, relative and fill parts need at least
                    // what their own components ask for
                    double measured = spec[i] == MINIMUM ? MINIMUM : type;
                    total[z] += measure(container, z, i, measured);
                }
            }
        }
        Insets insets = container.getInsets();
        return new Dimension(total[0] + insets.left + insets.right,
                total[1] + insets.top + insets.bottom);
    }

    // helpers =================================================================

    /** Offsets of the cell edges, starting at <code>start</code>. */
    private static int[] offsets(int[] sizes, int start) {
        // The extra entry holds the edge after the last cell.
        int[] offset = new int[sizes.length + 1];
        offset[0] = start;
        for (int i = 0; i < sizes.length; i++) {
            offset[i + 1] = offset[i] + sizes[i];
        }
        return offset;
    }

    /** Where a part of the given free space goes before the component. */
    private static int align(int alignment, int free) {
        switch (alignment) {
            case CENTER:
                // Odd free space rounds down, so the extra pixel goes after the component.
                return free / 2;
            case RIGHT:
                return free;
            default:
                // Left, top and FULL place the component at the cell's start; FULL leaves no free
                // space anyway.
                return 0;
        }
    }

    /** The entry of the given component, or null. */
    private TableLayout$Entry getEntry(Component component) {
        // This is a linear search, and layoutContainer calls it once per component.
        for (int i = 0; i < list.size(); i++) {
            TableLayout$Entry entry = (TableLayout$Entry) list.elementAt(i);
            if (entry.equals(component)) {
                return entry;
            }
        }
        return null;
    }
}
