/*
 * Carries one snapshot of markup style: tool code, line and fill settings, primary and secondary
 * colors as separate red, green and blue ints, font settings, a text background mode, hyperlink,
 * and two property bitmasks. All instance fields are private and set only by the full constructor,
 * so an instance cannot change after construction. Color getters build a new java.awt.Color from
 * the stored components on each call, the background mode is read through three predicates, and
 * the bitmasks can be tested with the single-bit PROP_ constants of MarkupModel.
 */
package com.beldaren.jdlviewer.datamodel;

import java.awt.Color;

public class MarkupProperties {  
	  private  int mouseTool ;
	  private  float lineWidth;
	  private  int colorRed ;
	  private  int colorGreen ;
	  private  int colorBlue;
	  private  int fillStyle;
	  private int lineStyle;
	  private String fontname;
	  private float fontSize;
	  /**
	   * 0 means transparent, 1 opaque and 2 color set; any other value makes all three predicates
	   * return false.
	   */
	  private int markupTextBackgroundMode;
	  private boolean bold;
	  private boolean italic;
	  private boolean textUnderlined;
	  private String hyperlink;
	  /**
	   * propertiesKnown marks which properties are currently known and propertiesThatApply which
	   * ones apply; in this class both are read only through the two is-methods at the end.
	   */
	  private int propertiesKnown;
	  private int propertiesThatApply;
	  private int secondaryColorRed ;
	  private int secondaryColorGreen ;
	  private int secondaryColorBlue;
	
	  static boolean toggleState = false;
	
	
	 
	
  
	  public boolean isMarkupTextBackgroundColorSet()
	  {	  if (markupTextBackgroundMode  == 2)
		    return true;
		  else 
			return false;
	  }
	
	  public boolean isMarkupTextBackgroundTransparent()
	  {	  if (markupTextBackgroundMode  == 0)
		    return true;
		  else 
			return false;
	  }
	
	  public boolean isMarkupTextBackgroundOpaque()
	  {
		  if (markupTextBackgroundMode  == 1)
		     return true;
		  else
			 return false;
	  }
	
	  public Color getSecondaryColor()
	  {
		  
		  // java.awt.Color throws IllegalArgumentException when a component is outside 0 to 255;
		  // the constructor stores the ints without checks, so a bad value fails here rather than
		  // at construction.
		  return new Color(secondaryColorRed , secondaryColorGreen , secondaryColorBlue);
		  
	  }



	  public boolean isBold()
	  {
		      return bold;
	  }

	  public MarkupProperties(int  mouseTool , float  lineWidth, int colorRed ,
			                  int colorGreen , int colorBlue , int fillStyle, 
		                      int lineStyle , String  font_name , float fontSize,
		                      int markupTextBackgroundSettings, boolean boldText,
		                      boolean italicText, boolean underLineText, String hyperLink ,
		                      int propertiesKnown, int propertiesThatApply ,
		                      int secRed,int secGreen ,int secBlue )    
		{  
	
		   this.mouseTool = mouseTool;
		   this.lineWidth = lineWidth;
		   this.colorRed = colorRed; 
		   this.colorGreen = colorGreen ;
		   this.colorBlue = colorBlue;
		   this.fillStyle = fillStyle;
		   this.lineStyle = lineStyle;
		   this.fontname = font_name;
		   this.fontSize  =  fontSize;
	       this.markupTextBackgroundMode = markupTextBackgroundSettings;
		       
	       this.bold =  boldText;
           this.italic =  italicText;
	  	   this.textUnderlined =   underLineText;
	  	   this.hyperlink =  hyperLink;
	  	   this.propertiesKnown = propertiesKnown;
	  	   this.propertiesThatApply  = propertiesThatApply;
	  	   this.secondaryColorRed = secRed;
	  	   this.secondaryColorGreen= secGreen;
	  	   this.secondaryColorBlue = secBlue;
		}

  /**
   * Leaves every field at its Java default: colors 0 so getColor returns black, strings null, both
   * masks 0 so every property check returns false, and mode 0 so the text background reads as
   * transparent.
   */
  public MarkupProperties()
  {
	  
  }
    
     
  

    
	  public int getMouseTool()
	  {
		return mouseTool;
	  }
	
	  public Color getColor()
	  {
	      return new Color(colorRed , colorGreen, colorBlue);
	  }

	  public int getFillStyle()
	  {
	     return fillStyle ;
	  }

	  public int getLineStyle()
	  {
	     return lineStyle;
	  }
    
	  public float getLineWidth()
	  {
		        return lineWidth;
	  }

	     public String getFontName() {
	         return fontname;
	     }

	     public float getFontSize() {
	         return fontSize;
	     }

   

	   public boolean isTextUnderlined() {
	       return this.textUnderlined;
	   }

	   public String getHyperlink() {
	       return this.hyperlink;
	   }

	   public boolean isItalic() {
	       return this.italic;
	   }
	   
	   
       /**
        * @param i property definition
        * if the property is currently known.
        */
	   public  boolean isPropertyKnown(int i) {
           // True when any bit of i is set in the mask: with propertiesKnown 0x41 and i =
           // PROP_BOLDTEXT (0x40), 0x41 & 0x40 = 0x40 > 0 gives true, while i = PROP_NONE always
           // gives false.
           if ((this.propertiesKnown & i) > 0)
               return true;
           
           return false;
      }

	   /**
	    * @param i property definition
	    * if the property applies.
	    */
	   public  boolean isPropertyApplicable(int i) {
           // Same test against propertiesThatApply, so a property can be known without being
           // applicable and the reverse.
           if ((this.propertiesThatApply & i) > 0)
               return true;
           
           return false;
	   }
	         
  
}
