/*
 * Holds one layer's name with its current and default visibility; the fields are private, set only
 * by the constructor and exposed by getters, so an instance never changes after creation.
 */
package com.beldaren.jdlviewer.datamodel;

public class LayerData {
	
	private String 	name;
	private boolean isCurrentVisible;
	private boolean isDefaultVisible;
	
    /**
	 * @return Returns the isCurrentVisible.
	 */
	public boolean isCurrentVisible() {
		return isCurrentVisible;
	}
	
	
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	
	
	public LayerData(String la_name, boolean current_visible, boolean default_visible 	)
	{
		name = la_name;
		isCurrentVisible = current_visible;
		isDefaultVisible = default_visible;
	    
	}
	
	
	/**
	 * @return Returns the isDefaultVisible.
	 */
	public boolean isDefaultVisible() {
		return isDefaultVisible;
	}
}
