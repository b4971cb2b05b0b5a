/*
 * Caches the layer list of one document, fetched from the DLInterface singleton on first use, and
 * serves layer names and visibility flags from that cache. Every accessor goes through
 * ensureLayersLoaded, which fills layerCount and layers together. The constructor subscribes to
 * document events, and a DOC_LOADED event calls reset, so the next access fetches the layers
 * again. setLayerVisible pushes new flags to DLInterface and then rebuilds the matching cached
 * entries. While WorkerThread.stopRequested is set, loading is skipped and results come only from
 * what is already held.
 */
package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.datamodel.LayerData;
import com.beldaren.jdlviewer.datamodel.LayersModel;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

public class LayersModelImpl implements AppEventListener, LayersModel {

    private int layerCount;
    private ViewerEnvironment environment;
    private int docId;
    private LayerData[] layers;
    /**
     * Returns true once layers is cached. Otherwise it asks for the count and fetches each
     * LayerData by index from 0 to count-1. A count of zero or less leaves layers null, so every
     * later call queries DLInterface again.
     */
    private boolean ensureLayersLoaded() {
        // With stopRequested set nothing is loaded; only the cached count is consulted
        if (WorkerThread.stopRequested)
            return (layerCount & 1) != 0;
        if (layers != null)
            return true;
        layerCount = DLInterface.getInstance(environment).getNumLayers(docId);

        if (layerCount > 0) {
            layers = new LayerData[layerCount];
            for (int i = 0; i < layerCount; i++) {
                layers[i] = DLInterface.getInstance(environment).getLayerData(docId, i);
            }
            return true;
        }        
       // Reached only when layerCount is zero or negative, so this is always false.
       return (layerCount > 0);
    }
    
    /**
     * i is the document id passed to every DLInterface call, and the registration is what lets
     * appEventOccurred see DOC_LOADED.
     */
    public LayersModelImpl(ViewerEnvironment env, int i) {
        this.docId = i;
        this.environment = env;
        AppEventDispatcher.getInstance(env).addAppEventListener(AppEvent.DOC_EVENT_CATEGORY, this);
    }

    @Override
    public String[] getLayerNames() {
        boolean stop = WorkerThread.stopRequested;
        String[] layerNames = null;
        // size first holds the load result as 1 or 0. Without stop it is replaced by layerCount.
        int size = ensureLayersLoaded() ? 1 : 0;
        if (!stop) {
            if (size == 0)
                return layerNames;
            size = layerCount;
        }
        // Under stop, size stays 0 or 1 and the loop breaks before any assignment. For example,
        // with 3 cached layers the caller gets a one-element array holding null.
        layerNames = new String[size];
        for (int i = 0; i < layerCount; i++) {
            if(stop) {
                break;
            }
            layerNames[i] = layers[i].getName();
        }
        return layerNames;
    }

    @Override
    public boolean[] getDefaultLayerVisibilities() {
        boolean stop = WorkerThread.stopRequested;
        boolean[] visible = null;
        int size = ensureLayersLoaded() ? 1 : 0;
        if (!stop) {
            if (size == 0)
                return visible;
            size = layerCount;
        }
        visible = new boolean[size];
        for (int i = 0; i < layerCount; i++) {
            if(stop) {
                break;
            }
            visible[i] = layers[i].isDefaultVisible();

        }
        return visible;
    }

    @Override
    public boolean[] getLayerVisibilities() {
        boolean stop = WorkerThread.stopRequested;
        boolean[] visible = null;
        int size = ensureLayersLoaded() ? 1 : 0;
        if (!stop) {
            if (size == 0)
                return visible;
            size = layerCount;
        }
        visible = new boolean[size];
        for (int i = 0; i < layerCount; i++) {
            if(stop) {
                break;
            }
            visible[i] = layers[i].isCurrentVisible();
        }
        return visible;
    }

    @Override
    public String getLayerName(int index) {
        // index must lie in 0..layerCount-1, because only array bounds guard it.
        String layerName = null;
        if (ensureLayersLoaded()) {
            layerName = layers[index].getName();
        }
        return layerName;
    }

    @Override
    public boolean isCurrentVisible(int index) {
        boolean visible = false;
        if (ensureLayersLoaded()) {
            visible = layers[index].isCurrentVisible();
        }
        return visible;
    }

    @Override
    public boolean isDefaultVisible(int index) {
        boolean visible = false;
        if (ensureLayersLoaded()) {
            visible = layers[index].isDefaultVisible();
        }
        return visible;
    }

    /**
     * Clearing both fields together keeps the cache check in ensureLayersLoaded consistent with
     * layerCount.
     */
    public void reset() {
        layerCount = 0;
        layers = null;
    }

    @Override
    public void setLayerVisible(int[] indices, boolean[] visible) {
        boolean stop = WorkerThread.stopRequested;
        // start is first a 1/0 load flag, then the loop's first position. Without stop, the native
        // call runs and all entries are rebuilt from 0. Under stop, the native call is skipped and
        // at most the entry at position start is rebuilt.
        int start = ensureLayersLoaded() ? 1 : 0;
        if (!stop) {
            if (start == 0)
                return;
            DLInterface.getInstance(environment).setLayerVisible(docId, indices, visible);
            start = 0;
        }
        for (int i = start; i < indices.length; i++) {
            // indices and visible are parallel arrays. Each LayerData is replaced rather than
            // changed, and its name and default flag are carried over.
            layers[indices[i]] = 
                new LayerData(layers[indices[i]].getName(),
                              visible[i],
                              layers[indices[i]].isDefaultVisible());
            if(stop) {
                break;
            }
        }
    }

    @Override
    public void appEventOccurred(AppEvent e) {
        if (e.getEventType(environment) == AppEvent.DOC_LOADED)
            reset();
    }

    @Override
    public int getNumLayers() {
        // Called for its loading side effect, so a count read after reset reflects a fresh fetch.
        ensureLayersLoaded();
        return layerCount;
    }
}
