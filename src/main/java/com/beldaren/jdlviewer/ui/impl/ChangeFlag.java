package com.beldaren.jdlviewer.ui.impl;

class ChangeFlag {
    private boolean enabled;
    private final ResourceSource owner;

    public ChangeFlag(ResourceSource resourcesource, boolean flag) {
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
