/*
 * Captures a hand-drawn signature in a SignatureView and hands its image bytes to a
 * SignSaveListener. The constructor sets the title and blocks cancelling. onCreate inflates the
 * layout, stretches both the window and the drawing area to full width, and wires the cancel,
 * clear and save buttons. Save closes the dialog and calls the listener with the bytes only when
 * SignatureView returns data.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.normetec.prismandroid.model.evenements.champs.ChampSignature;
import com.normetec.prismandroid.vue.SignatureView;
import com.tallevio.prismandroid.R;

public class DialogSignature extends Dialog implements
		AdapterView.OnItemClickListener {

	private ChampSignature champ;
	private ComposantSignatureManager manager;
	private SignSaveListener listener;

	public void init(ComposantSignatureManager manager, ChampSignature champ) {
		this.champ = champ;
		this.manager = manager;
	}

	public DialogSignature(Context context, String libelle,
			SignSaveListener listener) {
		super(context);
		super.setTitle(libelle);
		// The back key and outside touches do not close the dialog, so only the buttons can.
		setCancelable(false);
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_dialog);
		android.view.WindowManager.LayoutParams layoutParams = getWindow()
				.getAttributes();
		// The width is written into the window attributes and then reapplied with setAttributes so
		// the window takes the new width.
		layoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(layoutParams);
		SignatureView sigArea = (SignatureView) findViewById(R.id.sign_area);
		android.view.ViewGroup.LayoutParams params = sigArea.getLayoutParams();
		// The drawing view is widened as well, so it fills the full-width window instead of
		// keeping its layout width.
		params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		sigArea.setLayoutParams(params);

		findViewById(R.id.sign_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancelling closes without calling the listener, so nothing is saved.
				dismiss();
					
			}
		});
		findViewById(R.id.sign_clear).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((SignatureView) findViewById(R.id.sign_area)).clear();
				
			}
		});
		findViewById(R.id.sign_save).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog closes whether or not data comes back; a null result just skips the
				// listener.
				dismiss();
				byte[] imgData = ((SignatureView) findViewById(R.id.sign_area)).getImageData();
				if (imgData != null) {
					listener.onSignSaved(imgData);
				}
					
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	public interface SignSaveListener {

		/**
		 * Receives the bytes from SignatureView.getImageData; never called with null by this
		 * dialog.
		 */
		void onSignSaved(byte[] data);
	}
}
