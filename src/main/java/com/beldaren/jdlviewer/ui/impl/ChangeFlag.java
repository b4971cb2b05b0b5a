/*
 * Holds a mutable enabled flag for a CheckBoxModel, set at construction and changed through
 * setEnabled.
 */
package com.beldaren.jdlviewer.ui.impl;

class ChangeFlag {
    private boolean enabled;
    private final CheckBoxModel owner;

    public ChangeFlag(CheckBoxModel resourcesource, boolean flag) {
        owner = resourcesource;
        enabled = flag;
    }

    public void setEnabled(boolean flag) {
        enabled = flag;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
