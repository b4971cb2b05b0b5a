/*
 * Looks up a string in the integration bundle first, then in the core bundle, and returns the key
 * itself when neither has it.
 */
package com.beldaren.jdlviewer.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class IGCResourceBundle {
	
	private ResourceBundle intg;
	private ResourceBundle core;

	static int checkFlag = 0;
    
	public IGCResourceBundle(ResourceBundle core, ResourceBundle intg) {
		this.core = core;
        this.intg = intg;
    }
    
    /**
     * Skips the integration bundle and throws MissingResourceException when core lacks the key.
     */
    public String getCoreString(String key) {
		return this.core.getString(key);
	}
    
    public String getString(String key) {
    	String value = null;
    	
    	try  {
			value = this.intg.getString(key);
		}
		catch (MissingResourceException e){}
   
		if ( value == null )
		try  {
			value = this.core.getString(key);
		}
		catch (MissingResourceException e){}
   
		// With neither bundle holding the key, the key text becomes the result.
		if ( value == null )
		return key;
	
		return value;
    }
}
