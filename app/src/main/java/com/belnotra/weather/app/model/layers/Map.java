/*
 * Gson model of a map object; each field takes the JSON key named in its annotation, and nothing
 * supplies defaults. The simple name Map clashes with java.util.Map, so a file using both must
 * qualify one of them.
 */
package com.belnotra.weather.app.model.layers;

import com.belnotra.weather.app.model.menunew.Zoom;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The map part of a radar layer or menu entry: base layer, overlays, transparency (percent),
 * legend, looping and the initial camera.
 */
public class Map {

    @SerializedName("layer")
    @Expose
    private String layer;
    /**
     * Null, not empty, when the overlays key is absent, so check before iterating.
     */
    @SerializedName("overlays")
    @Expose
    private List<String> overlays;
    /**
     * Plain int with no range check; absent in JSON it reads as 0.
     */
    @SerializedName("transparency")
    @Expose
    private int transparency;
    @SerializedName("legend_name")
    @Expose
    private String legendName;
    /**
     * Boxed Booleans keep absent apart from false: null means the key was missing, and unboxing
     * null throws, so callers must check first.
     */
    @SerializedName("loop")
    @Expose
    private Boolean loop;
    @SerializedName("future_loop")
    @Expose
    private Boolean futureLoop;
    /**
     * Zoom comes from the menunew package; both it and initialCoords stay null when their keys are
     * missing.
     */
    @SerializedName("zoom")
    @Expose
    private Zoom zoom;
    @SerializedName("initial_coords")
    @Expose
    private InitialCoords initialCoords;

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public List<String> getOverlays() {
        return overlays;
    }

    public void setOverlays(List<String> overlays) {
        this.overlays = overlays;
    }

    public int getTransparency() {
        return transparency;
    }

    public void setTransparency(int transparency) {
        this.transparency = transparency;
    }

    public String getLegendName() {
        return legendName;
    }

    public Boolean getLoop() {
        return loop;
    }

    public void setLoop(Boolean loop) {
        this.loop = loop;
    }

    public Boolean getFutureLoop() {
        return futureLoop;
    }

    public void setFutureLoop(Boolean futureLoop) {
        this.futureLoop = futureLoop;
    }

    public Zoom getZoom() {
        return zoom;
    }

    public InitialCoords getInitialCoords() {
        return initialCoords;
    }

    public void setInitialCoords(InitialCoords initialCoords) {
        this.initialCoords = initialCoords;
    }
}
