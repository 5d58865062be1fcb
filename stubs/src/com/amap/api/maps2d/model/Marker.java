// Stand-in for the AMap 2D map SDK's marker: kept in its map's in-memory list, drawn nowhere.
package com.amap.api.maps2d.model;

import java.util.List;

public class Marker {
    private final List<Marker> layer;
    private LatLng position;
    private final String snippet;

    /** Made by AMap.addMarker; layer is the map's marker list the marker removes itself from. */
    public Marker(List<Marker> layer, MarkerOptions options) {
        this.layer = layer;
        position = options.position;
        snippet = options.snippet;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getSnippet() {
        return snippet;
    }

    public void remove() {
        layer.remove(this);
    }
}
