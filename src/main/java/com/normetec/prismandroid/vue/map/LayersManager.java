/*
 * Builds one checkbox per layer of a mapsforge LayerManager when constructed, labelled with the
 * layer's toString and checked when the layer is visible. Toggling a box sets that layer's
 * visibility straight away.
 */
package com.normetec.prismandroid.vue.map;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

import org.mapsforge.map.layer.Layers;

public class LayersManager {

	Context context;
	private List<CheckBox> cbLayers;
	org.mapsforge.map.layer.LayerManager mapsforgeLayerManager;

	public LayersManager(Context unContext, org.mapsforge.map.layer.LayerManager unLayerManager) {
		context = unContext;
		mapsforgeLayerManager = unLayerManager;
		
		init();
	}

	private void init() {

		final Layers layers = mapsforgeLayerManager.getLayers();

		cbLayers = new ArrayList<CheckBox>();
		int count = layers.size();
		for (int i = 0; i < count; ++i) {
			CheckBox cb = new CheckBox(context);
			cb.setText(layers.get(i).toString());
			cb.setChecked(layers.get(i).isVisible());
			// The tag keeps the layer's position, so the listener finds the layer by index. If the
			// Layers list is reordered later, a box would point at a different layer.
			cb.setTag(i);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {

							layers.get((Integer) cb.getTag()).setVisible(isChecked);
						}
					});
			cbLayers.add(cb);
		}
	}
}
