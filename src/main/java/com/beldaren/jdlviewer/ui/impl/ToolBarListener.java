package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

/**
 * Created with the markup tool palette: when a markup tool is picked on it,
 * has the markup properties sent again so the property controls follow.
 */
class ToolBarListener implements AppEventListener {
    private final ViewerEnvironment environment;

    ToolBarListener(ViewerEnvironment env) {
        environment = env;
        // The listener registers itself here, so creating it is enough. It receives only markup
        // events.
        AppEventDispatcher.getInstance(env).addAppEventListener(AppEvent.MARKUP_EVENT_CATEGORY, this);
    }

    public void appEventOccurred(AppEvent event) {
        // Other markup events are ignored.
        if (event.getEventType(environment) == AppEvent.MARKUP_TOOL_CHANGED) {
            BravaBeanFactory.getInterface(environment).synchMarkupUI();
        }
    }
}
