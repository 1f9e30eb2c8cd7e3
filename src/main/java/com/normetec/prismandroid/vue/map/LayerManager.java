/*
 * Keeps mapsforge layers by name; a repeated name replaces the earlier layer, and getLayers
 * returns the live map.
 */
package com.normetec.prismandroid.vue.map;

import java.util.HashMap;
import java.util.Map;

import org.mapsforge.map.layer.Layer;

public class LayerManager {

	private Map<String, Layer> layers = new HashMap<String, Layer>();

	public void addLayer(String nomLayer, Layer layer) {
		layers.put(nomLayer, layer);
	}

	public Map<String, Layer> getLayers() {
		return layers;
	}
}
