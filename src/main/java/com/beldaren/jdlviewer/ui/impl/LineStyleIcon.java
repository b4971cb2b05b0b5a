/*
 * Paints a 60 by 12 pixel Swing icon showing a black horizontal line drawn with the stroke of the
 * current LineStyle.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

import javax.swing.Icon;

class LineStyleIcon 
     implements Icon {
    private final ViewContext owner;
    int width;
    int height;
    LineStyle style;
    
    
    public int getIconWidth () { 
        return width; 
    }
   
    public void setStyle(LineStyle s) { 
        style = s; 
    }
   
    public int getIconHeight () { 
        return height; 
    }
   
    public LineStyleIcon(ViewContext owner) {
        this.owner = owner;
        
        width = 60;
        height = 12;
    }
   
    public void paintIcon(Component component, Graphics graphics, int x, int y) {  
        graphics.setColor(Color.black);
        Graphics2D g2 = (Graphics2D) graphics;
		
        // The line runs at mid-height from 3 pixels in to 6 pixels short of the right edge, so at
        // x=0, y=0 it goes from (3,6) to (54,6).
        Line2D.Float line = new Line2D.Float(x + 3, y + height / 2, x + width - 6, y + height / 2);
                
        // A style must be set through setStyle before painting, or this throws
        // NullPointerException. The Graphics passed in must also be a Graphics2D.
        g2.setStroke(style.createStroke());
        g2.draw(line);
    }
}
