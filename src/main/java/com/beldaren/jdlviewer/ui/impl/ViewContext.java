package com.beldaren.jdlviewer.ui.impl;

/**
 * The owner that the line style combo's renderer, icon and listener are
 * created for: it is the {@link LineStyleCombo}.
 */
interface ViewContext {
}
