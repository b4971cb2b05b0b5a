/*
 * Contract for a single yes-or-no readiness check, reported by isReady.
 */
package com.beldaren.jdlviewer.ui.impl;

public interface Condition  {
	public abstract boolean isReady();
}
