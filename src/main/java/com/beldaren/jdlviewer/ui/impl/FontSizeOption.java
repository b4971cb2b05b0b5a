/*
 * Pairs a float font size with a display label made by appending the size to a decoded prefix, so
 * size 12 gives a label ending in "12.0".
 */
package com.beldaren.jdlviewer.ui.impl;

class FontSizeOption {
    private String label;
    private float size;
   
    String getLabel() { 
        return label; 
    }
   
    FontSizeOption(float size) {
        label = unnamed.StringDecoder.decode("") + size;
        this.size = size;
    }
    
    float getSize() { 
        return size; 
    }
}
