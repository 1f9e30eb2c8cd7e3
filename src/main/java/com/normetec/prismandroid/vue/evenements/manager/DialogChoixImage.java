/*
 * Presents the values of a ChampChoixImage as a titled grid of images in a dialog fragment and
 * forwards the tapped one to a ComposantChoixImageManager. The dialog is built in onCreateDialog
 * from the dialogchoiximage layout, with a ComposantChoixImageAdapter fed the field's values and
 * name. A tap closes the dialog, then hands the manager the position and the value at that
 * position.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.normetec.prismandroid.model.evenements.champs.ChampChoixImage;
import com.tallevio.prismandroid.R;

public class DialogChoixImage extends DialogFragment implements
		AdapterView.OnItemClickListener {

	private ChampChoixImage champ;
	private ComposantChoixImageManager manager;

	/**
	 * Call before showing; a dialog recreated without it closes itself.
	 */
	public void init(ComposantChoixImageManager manager, ChampChoixImage champ) {
		this.champ = champ;
		this.manager = manager;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Neither reference is saved in the Bundle, so after system recreation both are null and
		// the view would fail.
		if (champ == null || manager == null) {
			dismiss();
			// onCreateDialog must return a Dialog even after dismiss, so the default one is
			// returned.
			return super.onCreateDialog(savedInstanceState);
		}
		LayoutInflater inflater = (LayoutInflater) DialogChoixImage.this
				.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dialogchoiximage, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(v);
		AlertDialog dlg = builder.create();
		TextView title = (TextView) v.findViewById(androidx.media.R.id.title);
		title.setText(champ.getLibelle());
		GridView grid = (GridView) v.findViewById(R.id.grid);
		grid.setAdapter(new ComposantChoixImageAdapter(getActivity(), champ
				.getValeurs(), champ.getNom()));
		grid.setOnItemClickListener(this);
		return dlg;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		dismiss();
		// Position and value come from the same list, so index 0 is paired with
		// getValeurs().get(0), and so on.
		manager.onChoixImage(position, champ.getValeurs().get(position));

	}

}
