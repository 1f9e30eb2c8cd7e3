/*
 * Builds a modal dialog that lets the user toggle the overlay layers held by a LayerManager and
 * choose a base map for PrismMapsActivity. init snapshots layer names and visibility into the
 * parallel arrays items and checkedLayer. showDialog reruns init, adds one checkbox per layer and
 * wires the buttons. Confirming applies each checkbox to the layer of the same name and then calls
 * setBaseLayer with 0 to 3 according to the checked radio button. The other button closes without
 * changing anything.
 */
package com.normetec.prismandroid.vue.map;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tallevio.prismandroid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.mapsforge.map.layer.Layer;

public class LayerManagerFragment {

	LayerManager layerManager;

	String[] items;

	boolean[] checkedLayer;

	PrismMapsActivity prismMapActivity;

	private List<CheckBox> cbLayers;

	private RadioGroup radioGroup;

	public LayerManagerFragment(PrismMapsActivity unPrismMapsActivity,
			LayerManager unLayerManager) {

		prismMapActivity = unPrismMapsActivity;

		layerManager = unLayerManager;

		init();
	}

	private void init() {

		Map<String, Layer> layers = layerManager.getLayers();

		List<String> nomLayers = new ArrayList<>();
		List<String> layersVisibles = new ArrayList<>();

		int index = 0;
		// Both arrays are sized to the map and filled in a single key-set pass, so index i in
		// items and checkedLayer always describes the same layer.
		items = new String[layers.size()];
		checkedLayer = new boolean[layers.size()];

		for (String ananas : layers.keySet()) {

			Layer tmp = layers.get(ananas);
			nomLayers.add(ananas);

			items[index] = ananas;

			checkedLayer[index] = tmp.isVisible();

			if (tmp.isVisible()) {
				layersVisibles.add(ananas);
			}
			index++;
		}
	}

	public void showDialog() {

		// Rebuilding the snapshot here picks up layers added after construction and visibility
		// changed elsewhere.
		init();

		Dialog dialog = new Dialog(prismMapActivity);
		dialog.requestWindowFeature(1);

		// Not cancelable, so the dialog closes only through its two buttons.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_layout_layer_manager);
		// A transparent window background lets the layout draw its own background and edges.
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		LinearLayout linearLayout = dialog
				.findViewById(R.id.layer_manager_layers_linear_layout);

		List<CheckBox> layerCheckBox = new ArrayList<CheckBox>();
		for (int i = 0; i < items.length; i++) {

			CheckBox cb = new CheckBox(dialog.getContext());
			cb.setText(items[i]);
			cb.setChecked(checkedLayer[i]);
			cb.setTextColor(Color.BLACK);
			layerCheckBox.add(cb);
			linearLayout.addView(cb);
		}

		Button btn_no = dialog.findViewById(R.id.btn_no);

		btn_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button btn_yes = dialog.findViewById(R.id.btn_yes);

		btn_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Map<String, Layer> layers = layerManager.getLayers();
				
				// Each checkbox is matched back to its layer through its text, which was set from
				// the layer's map key.
				for (CheckBox cb : layerCheckBox) {
					Layer layer = layers.get(cb.getText());
					// The second argument asks mapsforge to redraw after the visibility change.
					layer.setVisible(cb.isChecked(), true);
				}
				
				
				// The buttons are tested one by one: MAP gives 0, OSM gives 1, WMS gives 2 and
				// Ortho gives 3, and with none checked the base layer is left as it was.
				RadioButton rb = (RadioButton) dialog
						.findViewById(R.id.layer_manager_radioGroup_MAP);
				if (rb.isChecked()) {
					prismMapActivity.setBaseLayer(0);
				}
				
				rb = (RadioButton) dialog
						.findViewById(R.id.layer_manager_radioGroup_OSM);
				if (rb.isChecked()) {
					prismMapActivity.setBaseLayer(1);
				}
				
				rb = (RadioButton) dialog
						.findViewById(R.id.layer_manager_radioGroup_WMS);
				if (rb.isChecked()) {
					prismMapActivity.setBaseLayer(2);
				}
				
				rb = (RadioButton) dialog
						.findViewById(R.id.layer_manager_radioGroup_Ortho);
				if (rb.isChecked()) {
					prismMapActivity.setBaseLayer(3);
				}
				
				dialog.cancel();
			}

		});

		dialog.show();
	}

}
