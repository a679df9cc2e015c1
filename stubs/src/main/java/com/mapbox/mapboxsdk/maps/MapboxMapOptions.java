// Stand-in for Mapbox's map options (the served Mapbox SDK needs an unserved accounts library).
package com.mapbox.mapboxsdk.maps;

public class MapboxMapOptions {
}
