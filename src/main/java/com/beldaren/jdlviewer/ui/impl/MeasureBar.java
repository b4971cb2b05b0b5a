/*
 * Builds a status bar row that shows live measurement results for whichever measuring mouse tool
 * is active. The constructor creates icon labels, read-only text panes and two count buttons,
 * fills the panes with zero values, lays them out and subscribes to four event categories.
 * appEventOccurred then sends incoming measurement data through the private setters into the panes
 * picked by the current mouseTool value, swaps the visible group when the tool changes, and keeps
 * the snap check box in step with the viewer on document load and on Control key presses. The
 * buttons and the check box pass user actions back to the viewer interface obtained from
 * BravaBeanFactory.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.datamodel.MeasurementInfo;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.IGCImages;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.text.Document;

/**
 * The bar registers itself as the item listener of the snap box, the action listener of both count
 * buttons, and the listener for application events, so all three callbacks share the fields below.
 */
public class MeasureBar extends AbstractStatusBar implements ItemListener, ActionListener, AppEventListener {
    private JLabel measureIconLabel;
    private JCheckBox snapCheckBox;
    private JButton clearButton;
    private JButton removeLastButton;
    private JLabel countLabel;
    private JLabel distanceLabel;
    private JLabel totaldistanceLabel;
    private JLabel angleLabel;
    private JLabel xyLabel;
    private JLabel widthLabel;
    private JLabel heightLabel;
    private JLabel perimeterLabel;
    private JLabel perimeterAreaLabel;
    private JLabel areaLabel;
    private JTextPane count;
    private JTextPane distance;
    private JTextPane totaldistance;
    private JTextPane angle;
    private JTextPane xy;
    private JTextPane width;
    private JTextPane height;
    private JTextPane perimeter;
    private JTextPane area;
    /**
     * Set only when a document loads, from the viewer's snap default; while false, the snap box is
     * left out of the layout, its changes are not passed to the viewer, and Control key events are
     * ignored.
     */
    private boolean snapToggleable;
    /**
     * Picks both the group prepareLayout adds and the setters appEventOccurred calls. It starts at
     * 7, so until a tool change arrives the bar shows distance, angle and position. Values other
     * than 7, 32, 8, 35 and 9 add no result group, and measurement updates for them return early.
     */
    private int mouseTool = 7;
    /**
     * Applied below to every result pane except count.
     */
    private static Color RESULT_COLOR = new Color(0xEB, 0xE0, 0xF3);

    public MeasureBar(ViewerEnvironment env) {
        super(env);

        //prepare all components
        this.measureIconLabel = new JLabel(IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))));
        snapCheckBox = new JCheckBox(Resource.getIGCResourceBundle().getString("Snap"));
        snapCheckBox.setToolTipText(Resource.getIGCResourceBundle().getString("Snap to the nearest point of the drawing"));
        snapCheckBox.addItemListener(this);
        // A null background makes the box take its parent's background instead of painting its
        // own.
        snapCheckBox.setBackground(null);

        clearButton = new ImageButtonAction(env,
                Resource.getIGCResourceBundle().getString("Clear the count"),
                IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))),
                IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))),
                IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))),
                IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a("")))).getImageButton();
        clearButton.addActionListener(this);
        // The fixed 18x20 size and empty border keep the image button as small as its icon;
        // removeLastButton gets the same treatment below.
        clearButton.setPreferredSize(new Dimension(18, 20));
        clearButton.setBorder(new EmptyBorder(0, 0, 0, 0));
        clearButton.setBackground(null);
        removeLastButton = new ImageButtonAction(env,
                Resource.getIGCResourceBundle().getString("Remove the last counted point"),
                IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))),
                IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))),
                IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))),
                IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a("")))).getImageButton();

        removeLastButton.addActionListener(this);
        removeLastButton.setPreferredSize(new Dimension(18, 20));
        removeLastButton.setBorder(new EmptyBorder(0, 0, 0, 0));
        removeLastButton.setBackground(null);

        this.countLabel = new JLabel(IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))));
        this.distanceLabel = new JLabel(IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))));
        this.totaldistanceLabel = new JLabel(IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))));
        this.angleLabel = new JLabel(IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))));
        this.xyLabel = new JLabel(IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))));
        this.widthLabel = new JLabel(IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))));
        this.heightLabel = new JLabel(IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))));
        this.perimeterLabel = new JLabel(IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))));
        this.perimeterAreaLabel = new JLabel(IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))));
        // The area pane appears in both the tool 8 and tool 9 groups, and each group has its own
        // icon label, so two area labels exist.
        this.areaLabel = new JLabel(IGCImages.getInstance().getImageIcon(decodeString(unnamed.a.a(""))));
        this.distanceLabel.setToolTipText(Resource.getIGCResourceBundle().getString("Distance"));
        this.totaldistanceLabel.setToolTipText(Resource.getIGCResourceBundle().getString("Total distance"));
        this.angleLabel.setToolTipText(Resource.getIGCResourceBundle().getString("Angle"));
        this.xyLabel.setToolTipText(Resource.getIGCResourceBundle().getString("Position (x, y)"));
        this.widthLabel.setToolTipText(Resource.getIGCResourceBundle().getString("Width"));
        this.heightLabel.setToolTipText(Resource.getIGCResourceBundle().getString("Height"));
        this.perimeterLabel.setToolTipText(Resource.getIGCResourceBundle().getString("Perimeter"));
        this.perimeterAreaLabel.setToolTipText(Resource.getIGCResourceBundle().getString("Area"));
        this.areaLabel.setToolTipText(Resource.getIGCResourceBundle().getString("Area"));


        this.count = new JTextPane();
        this.distance = new JTextPane();
        this.totaldistance = new JTextPane();
        this.angle = new JTextPane();
        this.xy = new JTextPane();
        this.width = new JTextPane();
        this.height = new JTextPane();
        this.perimeter = new JTextPane();
        this.area = new JTextPane();

        // Panes are display-only; their text is replaced by the setters, never typed in.
        count.setEditable(false);
        distance.setEditable(false);
        totaldistance.setEditable(false);
        angle.setEditable(false);
        xy.setEditable(false);
        width.setEditable(false);
        height.setEditable(false);
        perimeter.setEditable(false);
        area.setEditable(false);

        //a font
        Font font = new Font(decodeString(unnamed.a.a("")), Font.PLAIN, 10);
        count.setFont(font);
        distance.setFont(font);
        totaldistance.setFont(font);
        angle.setFont(font);
        xy.setFont(font);
        width.setFont(font);
        height.setFont(font);
        perimeter.setFont(font);
        area.setFont(font);

        FontMetrics fm = getFontMetrics(font);

        // Widths come from sample strings in that font: xy holds two coordinates and gets twice
        // the single-value width, and area gets the width of a longer sample that allows room for
        // a unit suffix. Every pane is 17 pixels tall.
        int defaultWidth = fm.stringWidth("00000");
        int ptWidth = fm.stringWidth("0000' 00 00/00\"");
        int xyWidth = 2 * ptWidth;
        int perimeterWidth = fm.stringWidth("0000000.00000 mm2");
        int barHeight = 17;

         // Set sizes for fields
        count.setMaximumSize(new Dimension(defaultWidth, barHeight));
        count.setPreferredSize(new Dimension(ptWidth, barHeight));
        distance.setMaximumSize(new Dimension(ptWidth, barHeight));
        distance.setPreferredSize(new Dimension(ptWidth, barHeight));
        totaldistance.setMaximumSize(new Dimension(ptWidth, barHeight));
        totaldistance.setPreferredSize(new Dimension(ptWidth, barHeight));
        angle.setMaximumSize(new Dimension(ptWidth, barHeight));
        angle.setPreferredSize(new Dimension(ptWidth, barHeight));
        xy.setMaximumSize(new Dimension(xyWidth, barHeight));
        xy.setPreferredSize(new Dimension(xyWidth, barHeight));
        width.setMaximumSize(new Dimension(ptWidth, barHeight));
        width.setPreferredSize(new Dimension(ptWidth, barHeight));
        height.setMaximumSize(new Dimension(ptWidth, barHeight));
        height.setPreferredSize(new Dimension(ptWidth, barHeight));
        perimeter.setMaximumSize(new Dimension(ptWidth, barHeight));
        perimeter.setPreferredSize(new Dimension(ptWidth, barHeight));
        area.setMaximumSize(new Dimension(perimeterWidth, barHeight));
        area.setPreferredSize(new Dimension(perimeterWidth, barHeight));

      // initial values for all fields
      this.setCount(0);
      this.setDistance(0);
      this.setAngle(0);
      this.setXY(0, 0);
      this.setWidth(0);
      this.setHeight(0);
      this.setPerimeter(0);
      this.setArea(0);

        distance.setBackground(RESULT_COLOR);
        totaldistance.setBackground(RESULT_COLOR);
        angle.setBackground(RESULT_COLOR);
        xy.setBackground(RESULT_COLOR);
        width.setBackground(RESULT_COLOR);
        height.setBackground(RESULT_COLOR);
        perimeter.setBackground(RESULT_COLOR);
        area.setBackground(RESULT_COLOR);
        

        // Layout is built only after every component exists, because prepareLayout adds them by
        // reference.
        this.updateLayout();

        // Subscribing comes last, so no event can reach the handler before every field it touches
        // has been assigned.
        AppEventDispatcher.getInstance(env).addAppEventListener(AppEvent.MEASURE_EVENT_CATEGORY, this);
        AppEventDispatcher.getInstance(env).addAppEventListener(AppEvent.TOOL_EVENT_CATEGORY, this);
        AppEventDispatcher.getInstance(env).addAppEventListener(AppEvent.MISC_EVENT_CATEGORY, this);
        AppEventDispatcher.getInstance(env).addAppEventListener(AppEvent.DOC_EVENT_CATEGORY, this);
    }

    public void appEventOccurred(AppEvent event) {

        // Every value is read up front whatever the tool; the switch then picks which of them
        // reach the screen.
        if (event.getEventType(env) == AppEvent.UPDATE_MEASUREMENT) {
            MeasurementInfo info = (MeasurementInfo)event.getData();
            double distance = info.getDistance();
            double angle = info.getAngle();
            double x = info.getX();
            double y = info.getY();
            double width = info.getWidth();
            double height = info.getHeight();
            double perimeter = info.getPerimeter();
            double area = info.getArea();
            int count = info.getCount();

            // For example, with tool 9 an update fills width, height, area and position, while its
            // distance and angle are dropped. Tool 35 sends the perimeter value into the total
            // distance pane.
            switch (mouseTool) {
                case 7: {
                    setDistance(distance);
                    setAngle(angle);
                    setXY(x, y);
                    break;
                }
                case 32: {
                    setCount(count);
                    break;
                }
                case 8: {
                    setDistance(distance);
                    setPerimeter(perimeter);
                    setArea(area);
                    setXY(x, y);
                    break;
                }
                case 35: {
                    setDistance(distance);
                    setTotalDistance(perimeter);
                    setXY(x, y);
                    break;
                }
                case 9: {
                    setWidth(width);
                    setHeight(height);
                    setArea(area);
                    setXY(x, y);
                    break;
                }
                default:
                    // An unmatched tool leaves the panes unchanged and skips the relayout below.
                    return;
            }
            // New text can change preferred sizes, so the bar and its parent are revalidated and
            // repainted.
            sureLayout();
        } else if (event.getEventType(env) == AppEvent.MOUSE_TOOL_CHANGED) {
            int tool = ((Integer) event.getData()).intValue();
            // Repeating the current tool is ignored, so the layout is rebuilt only on a real
            // change.
            if (tool == this.mouseTool) {
                return;
            }
            this.mouseTool = tool;
            this.updateLayout();

        } else if (event.getEventType(env) == AppEvent.CONTROL_KEY_DOWN) {
            // Control down and Control up each flip the box, so holding Control inverts snapping
            // for as long as the key is held: with snap on, pressing turns it off and releasing
            // turns it back on. setSelected fires itemStateChanged, which passes the new state to
            // the viewer.
            if (!snapToggleable) {
                return;
            }
            snapCheckBox.setSelected(!snapCheckBox.isSelected());
            this.updateLayout();
        } else if (event.getEventType(env) == AppEvent.CONTROL_KEY_UP) {
            if (!snapToggleable) {
                return;
            }
            snapCheckBox.setSelected(!snapCheckBox.isSelected());
            this.updateLayout();
        } else if (event.getEventType(env) == AppEvent.DOC_LOADED) {
            // Loading a document resets both whether snapping may be toggled and its current state
            // to the viewer's default, so a user toggle does not carry over to the next document.
            snapToggleable = BravaBeanFactory.getInterface(env).isSnapOnByDefault();
            snapCheckBox.setSelected(snapToggleable);
            BravaBeanFactory.getInterface(env).setSnapOn(snapToggleable);
        }
    }

      public void itemStateChanged(ItemEvent e) {
        // Only forwarded while snapping is toggleable, so programmatic selection changes before
        // any document has loaded (or when the default is off) do not reach the viewer.
        if (snapToggleable) {
          BravaBeanFactory.getInterface(env).setSnapOn(snapCheckBox.isSelected());
        }
    }

    public void actionPerformed(ActionEvent e) {
        // Only the two count buttons register this listener, so any source other than clearButton
        // is the remove-last button.
        if (e.getSource() == clearButton) {
            BravaBeanFactory.getInterface(env).clearMeasureCount();
            // After clearing, the local count is set straight to 0 rather than read back, which
            // also disables both buttons.
            this.setCount(0);
        } else {
            BravaBeanFactory.getInterface(env).undoMeasureCount();
            // After an undo, the count is read back from the viewer so the pane matches whatever
            // the viewer now holds.
            this.setCount(BravaBeanFactory.getInterface(env).getMeasureCount());
        }

    }

    /**
     * Each tool value adds its own label and pane group between a fixed leading part (bar icon and
     * sep1) and a final call that closes the row; groups for different tools share components such
     * as distance, area and xy, which works because only one group is added per layout.
     */
    protected void prepareLayout() {
        addComponent(7, null);
        addComponent(-2.0, this.measureIconLabel);
        addComponent(5, null);
        addComponent(-2.0, this.sep1);

        addComponent(16, null);

        // The count group, with its clear and remove-last buttons, is added only for tool 32.
        if (this.mouseTool == 32) {

            addComponent(-2.0, this.countLabel);
            addComponent(2, null);
            addComponent(-2.0, this.count);
            addComponent(10, null);
            addComponent(-2.0, this.clearButton);
            addComponent(7, null);
            addComponent(-2.0, this.removeLastButton);

        }

        if (mouseTool == 7) {

            addComponent(-2.0, this.distanceLabel);
            addComponent(2, null);
            addComponent(-2.0, this.distance);
            addComponent(10, null);
            addComponent(-2.0, this.angleLabel);
            addComponent(2, null);
            addComponent(-2.0, this.angle);
            addComponent(10, null);
            addComponent(-2.0, this.xyLabel);
            addComponent(2, null);
            addComponent(-2.0, this.xy);
        }

        if (mouseTool == 35) {
            addComponent(-2.0, this.distanceLabel);
            addComponent(2, null);
            addComponent(-2.0, this.distance);
            addComponent(10, null);
            addComponent(-2.0, this.totaldistanceLabel);
            addComponent(2, null);
            addComponent(-2.0, this.totaldistance);
            addComponent(10, null);
            addComponent(-2.0, this.xyLabel);
            addComponent(2, null);
            addComponent(-2.0, this.xy);
        }

        if (mouseTool == 8) {

            addComponent(-2.0, this.distanceLabel);
            addComponent(2, null);
            addComponent(-2.0, this.distance);
            addComponent(10, null);
            addComponent(-2.0, this.perimeterLabel);
            addComponent(2, null);
            addComponent(-2.0, this.perimeter);
            addComponent(10, null);
            addComponent(-2.0, this.perimeterAreaLabel);
            addComponent(2, null);
            addComponent(-2.0, this.area);
            addComponent(10, null);
            addComponent(-2.0, this.xyLabel);
            addComponent(2, null);
            addComponent(-2.0, this.xy);
        }

        if (mouseTool == 9) {

            addComponent(-2.0, this.widthLabel);
            addComponent(2, null);
            addComponent(-2.0, this.width);
            addComponent(10, null);
            addComponent(-2.0, this.heightLabel);
            addComponent(2, null);
            addComponent(-2.0, this.height);
            addComponent(10, null);
            addComponent(-2.0, this.areaLabel);
            addComponent(2, null);
            addComponent(-2.0, this.area);
            addComponent(10, null);

            addComponent(-2.0, this.xyLabel);
            addComponent(2, null);
            addComponent(-2.0, this.xy);
        }

        // The snap box is shown for every tool except 32, and only while snapping is toggleable.
        if (snapToggleable && this.mouseTool != 32) {
            addComponent(6, null);
            addComponent(-2.0, this.snapCheckBox);
        }

        addComponent(-1.0, null);
    }
    //------------------------------------------------------
    /* most setters only update a component when its text differs
       from the new value.
    */

    private void setCount(int count) {
        // Unlike the other setters, this one always replaces the text. It also keeps the buttons
        // consistent: a count of 0 disables both, a count of 3 enables both.
        this.count.setText(unnamed.a.a("") + count);
        this.clearButton.setEnabled(count > 0);
        this.removeLastButton.setEnabled(count > 0);
    }

    private void setDistance(double distance) {
        // Distance, total distance, width, height and perimeter use format2, while angle and
        // position use formatDecimal.
        String valueText = MeasurementFormatter.getInstance(env).format2(distance);
        if(!this.distance.getText().equals(valueText)) {
            this.distance.setText(valueText);
        }
    }

    private void setTotalDistance(double distance) {
        String valueText = MeasurementFormatter.getInstance(env).format2(distance);
        if(!this.totaldistance.getText().equals(valueText)) {
            this.totaldistance.setText(valueText);
        }
    }

    private void setAngle(double aAngle) {
        String valueText  = MeasurementFormatter.getInstance(env).formatDecimal(aAngle);
        if(!this.angle.getText().equals(valueText))   {
            this.angle.setText(valueText);
        }
    }

    private String formatXY(double aX, double aY) {
        // Each coordinate is formatted on its own and joined with a comma and a space, so the pane
        // shows the x value followed by the y value.
        StringBuffer modified = new StringBuffer();

        modified.append(MeasurementFormatter.getInstance(env).formatDecimal(aX));
        modified.append(", ");
        modified.append(MeasurementFormatter.getInstance(env).formatDecimal(aY));

        return new String(modified);
    }

    private void setXY(double aX, double aY) {
        String valueXY= formatXY(aX, aY);
        if(!this.xy.getText().equals(valueXY)) {
            this.xy.setText(valueXY);
        }
    }

    private void setWidth(double width) {
        String wVal =  MeasurementFormatter.getInstance(env).format2(width);
        if(!this.width.getText().equals(wVal)) {
            this.width.setText(wVal);
        }
    }

    private void setHeight(double height) {
        String hVal = MeasurementFormatter.getInstance(env).format2(height);
        if(!this.height.getText().equals(hVal)) {
            this.height.setText(hVal);
        }
    }

    private void setPerimeter(double perimeter) {
        String pVal =  MeasurementFormatter.getInstance(env).format2(perimeter);
        if(!this.perimeter.getText().equals(pVal)) {
            this.perimeter.setText(pVal);
        }
    }

    private void setArea(double area) {
        // Area is set by swapping in a whole Document from the formatter, so any attributes the
        // formatter applies to the text come with it.
        Document textDoc= MeasurementFormatter.getInstance(env).createDocument(area);

        try {
            // Only the plain text is compared; the document is swapped only when that text
            // differs. getText on the new document can throw for a bad range, and any failure is
            // printed and leaves the old area shown.
            if(!(this.area.getText().equals(textDoc.getText(0, textDoc.getLength())))) {
                this.area.setDocument(textDoc);
            }
        } catch (Exception exception) {
            //print problem
          exception.printStackTrace();
        }
    }

    private String fformat(double dr) {
        // The viewer's precision is limited to 0 through 5 digits: for example 7 becomes 5 and -1
        // becomes 0.
        int precision = BravaBeanFactory.getInterface(env).getDisplayPrecision();
        if(precision < 0) {
            precision = 0;
        } else if(precision > 5) {
            precision = 5;
        }

        StringBuffer formatted = new StringBuffer();
        formatted.append(dr);

        String rawString = unnamed.a.a("") + dr;
        // Truncation applies only when the marker is found in rawString; otherwise the full text
        // of dr is returned.
        if(rawString.indexOf(unnamed.a.a("")) >= 0) {

            if(precision == 0) {
                formatted.setLength(rawString.indexOf(unnamed.a.a("")));
            } else {
                // Keeps the marker plus precision characters after it: with the marker at index 3
                // and precision 2, at most 6 characters remain, and shorter text is left as is.
                int maxlen = rawString.indexOf(unnamed.a.a("")) + precision + 1;
                if(formatted.length() > maxlen) {
                  formatted.setLength(rawString.indexOf(unnamed.a.a("")) + precision + 1);
                }
            }
        }

        return new String(formatted);
    }

    // XORs the characters with a repeating five-value key
    private static String decodeString(String aString) {
      // XOR is its own inverse, so running the result through again gives back the input.
      char[] charArray = aString.toCharArray();
      int encoder = 'o';
      int counter = 0;

      for (int i = 0; i < charArray.length; i++) {
        // The key advances after each character, giving the cycle o, N, z, 2, _ and then back to
        // o. A seven-character input is XORed with o, N, z, 2, _, o, N.
        counter++;
        charArray[i] = (char) ((int) charArray[i] ^ encoder);
        switch (counter) {
          case 1:
            encoder = 'N';
            break;
          case 2:
            encoder = 'z';
            break;
          case 3:
            encoder = '2';
            break;
          case 4:
            encoder = '_';
            break;
          case 5:
            counter = 0;
            encoder = 'o';
            break;
          default:
            break;
        }
      }
      return new String(charArray);
    }

    private void sureLayout() {
        // The bar is validated first, then its parent is validated and repainted so sibling
        // components make room for new pane sizes; with no parent, only the bar itself is
        // validated.
        validate();
        if (this.getParent() != null) {
            this.getParent().validate();
            this.getParent().repaint();
        }
    }

}
