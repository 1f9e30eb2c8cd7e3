/*
 * Lists the user's ongoing readings (EvenementAvecDistance items from
 * PrismUtils.getMesRelevesEnCours) and passes edit and close requests for their Evenement to the
 * host through HotePourListeDesReleves. onAttach casts the host into the listener, onResume
 * creates a RelevesListAdapter bound to a RelevesActivity, and onPause disposes of it. The adapter
 * and getRelevesFiltres are therefore usable only between those two calls. Tapping a row edits its
 * event; long-pressing opens a menu to edit it or, after confirmation, close it.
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

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.service.evenement.EvenementAvecDistance;
import com.normetec.prismandroid.vue.RelevesActivity;
import com.normetec.prismandroid.vue.menu.EvenementContextMenuListAdapter;
import com.normetec.prismandroid.vue.menu.MenuListAdapter;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import java.util.List;

public class ListeDesRelevesFragment extends ListFragment {

	/**
	 * Both callbacks receive the wrapped Evenement (releve.e) rather than the distance wrapper.
	 */
	public interface HotePourListeDesReleves {

		public void onEditEvenement(Evenement evt);

		void onCloseEvenement(Evenement evenement);

	}

	private HotePourListeDesReleves mListener;
	private RelevesListAdapter adapter;
	/**
	 * The RelevesActivity is supplied at construction and handed to every new RelevesListAdapter.
	 * When none is supplied, the hosting RelevesActivity is used instead.
	 */
	private final RelevesActivity activity;

	/**
	 * The no-argument constructor, which the framework needs in order to recreate the fragment,
	 * leaves activity null, so onResume falls back to the host.
	 */
	public ListeDesRelevesFragment() {
		this(null);
	}

	public ListeDesRelevesFragment(RelevesActivity releves) {
		this.activity = releves;
	}

	/**
	 * Delegates to the current adapter, so it must be called while the fragment is resumed; after
	 * onPause the adapter field is null.
	 */
	public List<EvenementAvecDistance> getRelevesFiltres() {
		return adapter.getRelevesFiltres();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// Rows hold EvenementAvecDistance wrappers; the menu and the callbacks use their e
				// field.
				EvenementAvecDistance releve = (EvenementAvecDistance) adapter.getItem(position);
				createContextMenuDialog(releve);

				return true;
			}
		});
	}

	public void createContextMenuDialog(final EvenementAvecDistance releve) {

		// Local adapter for the menu entries built from the event; it shadows the list adapter
		// field.
		final EvenementContextMenuListAdapter adapter = new EvenementContextMenuListAdapter(releve.e, getActivity());
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				// which is the menu row index, and that row's MenuItem action id picks the branch.
				int action = ((MenuListAdapter.MenuItem) adapter.getItem(which)).action;
				switch (action) {
				case R.id.menuItemModifierEvt:
					mListener.onEditEvenement(releve.e);
					break;
				case R.id.menuItemCloturerEvt:
					// Closing is first confirmed by the dialog in cloturerEvenement.
					cloturerEvenement(releve.e);
					break;
				default:
					new RuntimeException("bad menu !");
				}
			}

		});
		PrismUtils.afficherDialog(getActivity(), builder);
	}

	protected void cloturerEvenement(final Evenement evenement) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setTitle(R.string.confirmcloseevetTitle);
		alertDialog.setMessage(R.string.confirmcloseevetBody);
		alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only a yes answer notifies the host; no only dismisses the dialog.
				mListener.onCloseEvenement(evenement);
			}

		});
		alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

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
			// Fails at attach time if the host does not implement HotePourListeDesReleves.
			mListener = (HotePourListeDesReleves) activity;
		} catch (ClassCastException e) {
			// listener forgotten so just alert the developper.
			throw new ClassCastException(activity.toString() + " must implement HotePourListeDesInterventions Listener");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("ListeEvts", "onResume");
		// The cast happens only when no activity was supplied and the host is a RelevesActivity.
		// With activity null and a host of another type, releves is null. A supplied activity
		// always wins, even when the host is a different RelevesActivity.
		RelevesActivity releves = activity != null || !(getActivity() instanceof RelevesActivity) ? activity
				: (RelevesActivity) getActivity();
		// The host is passed separately from releves, because releves may be null or a different
		// activity.
		adapter = new RelevesListAdapter(releves, getActivity(), mListener, PrismUtils.getMesRelevesEnCours());
		setListAdapter(adapter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Each adapter created in onResume is disposed of here before it is dropped and the list
		// is emptied.
		adapter.dispose();
		adapter = null;
		setListAdapter(null);
	}

	/**
	 * A tap edits the row's underlying event, the same as the menu's modify entry.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// l'appel t'envoie vers la visu de l'evt
		mListener.onEditEvenement(((EvenementAvecDistance) adapter.getItem(position)).e);
	}

}
