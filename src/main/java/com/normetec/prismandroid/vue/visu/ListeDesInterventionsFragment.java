/*
 * Shows the user's ongoing on-call interventions (AstreinteEnCours items from
 * PrismUtils.getMesAstreintesEnCours) in a list and passes the user's choices to the hosting
 * activity through HotePourListeDesInterventions. onAttach binds the host as listener, onResume
 * builds a fresh InterventionListAdapter and onPause disposes of it, so the list adapter exists
 * only while the fragment is resumed. A tap opens the item for editing. A long press opens a
 * context-menu dialog whose entries edit the item or, after a yes/no confirmation, ask the host to
 * close it.
 */
package com.normetec.prismandroid.vue.visu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.normetec.prismandroid.model.AstreinteEnCours;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.vue.menu.EvenementContextMenuListAdapter;
import com.normetec.prismandroid.vue.menu.MenuListAdapter;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import java.util.List;

public class ListeDesInterventionsFragment extends ListFragment {

	/**
	 * Callbacks the host activity must implement, which onAttach enforces by casting; in this
	 * fragment's own code only onEditEvenement and onCloseEvenement are invoked.
	 */
	public interface HotePourListeDesInterventions {
	
		public void onEditEvenement(AstreinteEnCours astreinteEnCours);

		public void onAppelEvenement(AstreinteEnCours astreinteEnCours);
		
		public void onGotoInter(AstreinteEnCours astreinteEnCours);

		public void onCloseEvenement(AstreinteEnCours astreinte);

	}

	/**
	 * Set in onAttach; every dialog and click handler here assumes it is non-null.
	 */
	private HotePourListeDesInterventions mListener;
	private InterventionListAdapter adapter;
	private List<Evenement> liste;

	public ListeDesInterventionsFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Returning true consumes the long press, so the ordinary item click does not also fire
		// the edit callback.
		getListView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {

						// Reads the adapter field built in onResume, so this relies on the list
						// being shown only while resumed.
						AstreinteEnCours astreinte = (AstreinteEnCours) adapter
								.getItem(position);
						createContextMenuDialog(astreinte);

						return true;
					}
				});
	}

	public void createContextMenuDialog(final AstreinteEnCours astreinte) {

		// Menu entries are built from the wrapped event astreinte.e; this local adapter shadows
		// the list adapter field.
		final EvenementContextMenuListAdapter adapter = new EvenementContextMenuListAdapter(
				astreinte.e, getActivity());
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				// which is the row index in the menu, and that row's MenuItem action id selects
				// the branch.
				int action = ((MenuListAdapter.MenuItem) adapter.getItem(which)).action;
				switch (action) {
				case R.id.menuItemModifierEvt:
					mListener.onEditEvenement(astreinte);
					break;
				case R.id.menuItemCloturerEvt:
					// Closing goes through a confirmation dialog rather than calling the host
					// directly.
					cloturerEvenement(astreinte);
					break;
				default:
					new RuntimeException("bad menu !");
				}
			}

		});
		PrismUtils.afficherDialog(getActivity(), builder);
	}

	protected void cloturerEvenement(final AstreinteEnCours astreinte) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setTitle(R.string.confirmcloseevetTitle);
		alertDialog.setMessage(R.string.confirmcloseevetBody);
		alertDialog.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button reaches the host; the negative button just
						// dismisses the dialog.
						mListener.onCloseEvenement(astreinte);
					}

				});
		alertDialog.setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		PrismUtils.afficherDialog(getActivity(), alertDialog);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d("ListeEvts", "onAttach");
		try {
			// A host that does not implement the interface fails at attach time, with a message
			// naming the activity.
			mListener = (HotePourListeDesInterventions) activity;
		} catch (ClassCastException e) {
			// listener forgotten so just alert the developper.
			throw new ClassCastException(activity.toString()
					+ " must implement HotePourListeDesInterventions Listener");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("ListeEvts", "onResume");
		// Rebuilt on each resume so the list reflects the current on-call data returned by
		// PrismUtils.
		adapter = new InterventionListAdapter(getActivity(), mListener, PrismUtils.getMesAstreintesEnCours());
		setListAdapter(adapter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Each adapter created in onResume is disposed of here before the reference is dropped and
		// the list is emptied.
		adapter.dispose();
		adapter = null;
		setListAdapter(null);
	}

	/**
	 * A plain tap goes straight to editing, through the same callback as the menu's modify entry.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// l'appel t'envoie vers la visu de l'evt
		mListener.onEditEvenement((AstreinteEnCours) adapter
				.getItem(position));
	}

}
