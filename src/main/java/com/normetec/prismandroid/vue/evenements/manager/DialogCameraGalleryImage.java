/*
 * Shows a dialog with a titled grid of image choices taken from a ChampChoixImage and reports the
 * tapped choice to a ComposantImagesManager. onCreateDialog inflates the layout and fills the grid
 * through ComposantChoixImageAdapter with the field's values and name. It also registers this
 * fragment as the grid's click listener. A click closes the dialog and passes the position and its
 * matching value to the manager.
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

public class DialogCameraGalleryImage extends DialogFragment implements 
		AdapterView.OnItemClickListener {
	  private ComposantImagesManager manager;
	private static final int GALLERY_REQUEST_CODE = 0;
	private ChampChoixImage champ;
	protected static final String GALLERY = "gallery";
	protected static final String CAMERA = "camera";
	/**
	 * Must be called before the dialog is shown; a dialog recreated without it closes itself.
	 */
	public void init(ComposantImagesManager manager, 
			ChampChoixImage champ) {
		
		this.champ = champ;
		this.manager = manager;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Both references live only in memory and are never saved to the Bundle, so a fragment
		// rebuilt by the system arrives here with them null.
		if (champ == null || manager == null) {
			dismiss();
			// A Dialog must still be returned after dismiss, so the default empty one is handed
			// back.
			return super.onCreateDialog(savedInstanceState);
		}
		LayoutInflater inflater = (LayoutInflater)DialogCameraGalleryImage.this.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dialog_camera_gallery_image, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()); 
		builder.setView(v);
		AlertDialog dlg = builder.create();
		TextView title = (TextView) v.findViewById(androidx.media.R.id.title);
		title.setText(champ.getLibelle());
		GridView grid = (GridView) v.findViewById(R.id.grid);
		grid.setAdapter(new ComposantChoixImageAdapter(getActivity(), champ.getValeurs(), champ.getNom()));
		grid.setOnItemClickListener(this);
		return dlg;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		dismiss();
		
		// The grid position indexes champ.getValeurs() directly, which relies on the adapter
		// listing the values in the same order.
		manager.onChoixImage(position, champ.getValeurs().get(position));
	}

	public void setSelection(String string) {
		
	}
	


}
