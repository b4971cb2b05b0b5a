/*
 * Paints a small grip mark made of one or two short embossed strokes, each drawn as a pair of
 * adjacent one-pixel lines in two colors. When horizontalDouble is set the strokes are vertical:
 * one at the center, or, with verticalDouble also set, two at a third and two thirds of the width.
 * Otherwise the strokes are horizontal: two at the thirds of the height when verticalDouble is
 * set, or one at the center. ratio trims both ends of every stroke, and reversed swaps the two
 * colors.
 */
package com.beldaren.jdlviewer.ui.impl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

public class GripComponent extends JComponent
{

   private Color altColor;

   private Color mainColor;

   /**
    * Fraction of the length left empty at each end of a stroke; with the default of 1/3 and a
    * height of 30, a vertical stroke runs from y=10 to y=20.
    */
   private float ratio;

   /**
    * When true, altColor goes on the offset line and mainColor on the line beside it, instead of
    * the other way round.
    */
   private boolean reversed;
   
   private boolean verticalDouble;
   
   private boolean horizontalDouble;

   public GripComponent(Dimension size, boolean horizontalDouble, boolean verticalDouble, boolean reversed)
   { 
      this(size, horizontalDouble, verticalDouble, reversed, 1.0f / 3.0f, Color.white, Color.gray);
   }


   public GripComponent(Dimension size, boolean horizontalDouble, boolean verticalDouble, boolean reversed,
													float ratio)
   { 
      this(size, horizontalDouble, verticalDouble, reversed, ratio, Color.white, Color.gray);
   }

   public GripComponent(Dimension size, boolean horizontalDouble, boolean verticalDouble, boolean reversed,
											float ratio, Color altColor, Color mainColor)
   {
      // Size is only a minimum and preferred size; painting reads getWidth()/getHeight(), so a
      // layout that gives more room stretches the positions with it.
      this.setMinimumSize(size);
      this.setPreferredSize(size);
      this.horizontalDouble = horizontalDouble;
      this.verticalDouble = verticalDouble;
      this.reversed = reversed;
      this.ratio = ratio;
      this.altColor = altColor;
      this.mainColor = mainColor;
   }

   public void paintComponent(Graphics g)
   {
      int width = getWidth();
      int height = getHeight();
      if (horizontalDouble)
      {
         if (verticalDouble)
				{
					// The first color goes one pixel left of each stroke position, and the second
					// color goes on the position itself; with width 9, x1=3 and x2=6, so the lines
					// are drawn at x=2,5 and then at x=3,6.
					g.setColor((!reversed)? mainColor : altColor);
					int x1 = width/3;
					int x2 = width*2/3;
					int y1 = Math.round(height*ratio);
					int y2 = Math.round(height*(1.0f-ratio));
					g.drawLine(x1-1, y1, x1-1, y2);
					g.drawLine(x2-1, y1, x2-1, y2);
					g.setColor((!reversed)? altColor : mainColor);
					g.drawLine(x1, y1, x1, y2);
					g.drawLine(x2, y1, x2, y2);
				}
	      else
				{
					int x1 = width/2;
					int y1 = Math.round(height*ratio);
					int y2 = Math.round(height*(1.0f-ratio));
					g.setColor((!reversed)? mainColor : altColor);
					g.drawLine(x1-1, y1, x1-1, y2);
					g.setColor((!reversed)? altColor : mainColor);
					g.drawLine(x1, y1, x1, y2);
				}
      }
      else if (verticalDouble)
      {
				g.setColor((!reversed)? mainColor : altColor);
				int x1 = Math.round(width*ratio);
				int x2 = Math.round(width*(1.0f-ratio));
				int y1 = height/3;
				int y2 = height*2/3;
	      // Here the offset is one pixel up; with height 9 the strokes sit at y=3 and y=6, and the
	      // first color is drawn at y=2 and y=5.
	      g.drawLine(x1, y1-1, x2, y1-1);
	      g.drawLine(x1, y2-1, x2, y2-1);
				g.setColor((!reversed)? altColor : mainColor);
				g.drawLine(x1, y1, x2, y1);
				g.drawLine(x1, y2, x2, y2);
      }
      else
      {
				g.setColor((!reversed)? mainColor : altColor);
				int x1 = Math.round(width*ratio);
				int x2 = Math.round(width*(1.0f-ratio));				
				int y1 = height/2;
     		g.drawLine(x1, y1-1, x2, y1-1);
				g.setColor((!reversed)? altColor : mainColor);
				g.drawLine(x1, y1, x2, y1);
      }
   }
}
