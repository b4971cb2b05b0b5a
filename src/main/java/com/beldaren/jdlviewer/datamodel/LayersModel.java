/*
 * Layer lookups by index and as whole arrays of names and visibilities, with setLayerVisible
 * taking layer indexes and visibility flags as two arrays.
 */
package com.beldaren.jdlviewer.datamodel;

public interface LayersModel {
	public abstract boolean isDefaultVisible(int index);

	public abstract void setLayerVisible(int[] layers, boolean[] visibles);

	public abstract boolean[] getDefaultLayerVisibilities();

	public abstract boolean isCurrentVisible(int index);

	public abstract String[] getLayerNames();

	public abstract boolean[] getLayerVisibilities();

	public abstract int getNumLayers();

	public abstract String getLayerName(int i);

}
