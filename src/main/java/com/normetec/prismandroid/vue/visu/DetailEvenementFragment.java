/*
 * Shows one event in detail: its nature's label and image, then a two-page pager holding the
 * nature's field values and the event's photos. The event comes from setEvenement or, after a
 * restore, from the saved instance state. The hosting activity must implement DetailEvenementHost,
 * which is checked in onAttach. onCreateView fetches the nature matching the event's code, fills
 * its fields with the event's stored values, and wires a back button and an edit button that opens
 * the creation activity on this event.
 */
package com.normetec.prismandroid.vue.visu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.ValeurNature;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.vue.PhotoPleinEcranActivity;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.normetec.prismandroid.vue.evenements.CreerEvenementActivity;
import com.normetec.prismandroid.vue.evenements.PhotoAdapter;
import com.normetec.prismandroid.vue.evenements.manager.ComposantManager;
import com.tallevio.prismandroid.R;

import java.util.ArrayList;
import java.util.List;

public class DetailEvenementFragment extends Fragment {

	private Nature nature;
	private DetailEvenementHost host;
	private Evenement evenement;
	private static final String TAG = "DetailEvt";
	private static final String EVENEMENT_SELECTIONNE_KEY = "evenementSelectionne";

	/**
	 * Callbacks the hosting activity supplies: returning to the list, and telling whether the
	 * landscape layout is in use.
	 */
	public interface DetailEvenementHost {
		void retourListe();
		boolean modePaysage();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement the interface fails at attach time with a message naming
		// the activity.
		try {
			host = (DetailEvenementHost) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement DetailEvenementHost");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A saved event takes precedence over one given through setEvenement. One of the two must
		// be present, because evenement is dereferenced just below.
		if (savedInstanceState != null) {
			evenement = (Evenement) savedInstanceState.getSerializable(EVENEMENT_SELECTIONNE_KEY);
		}
		View rootView = inflater.inflate(R.layout.visudetailevenement, container, false);

		ValeurNature valeurNature = evenement.getValeurNature();
		nature = DeepCopy.copy(IdentificationControleurFactory.getInstance().natureForCode(valeurNature.getCode()));

		// Values are paired with fields by index, so field i gets value i, and the value list
		// needs at least as many entries as there are fields.
		for (int i = 0; i < nature.getChamps().size(); i++) {
			nature.getChamps().get(i).setValeurChamp(valeurNature.getValeurs().get(i));
		}

		TextView pNatLabel = (TextView) rootView.findViewById(R.id.textViewNature); 
		pNatLabel.setText(nature.getLabel());
		ImageView pTypeEvt = (ImageView) rootView.findViewById(R.id.visuTypeNature);
		// The nature's image is held as encoded bytes and is decoded here over its whole length.
		pTypeEvt.setImageBitmap(BitmapFactory.decodeByteArray(nature.getImage(), 0, nature.getImage().length));
		ViewPager pager = (ViewPager) rootView.findViewById(R.id.viewPager);
		pager.setAdapter(new MyPagerAdapter(inflater));
		Button mBackToList = (Button) rootView.findViewById(R.id.backtolistButton);
		Button mEditEvent = (Button) rootView.findViewById(R.id.editEventButton);  
		// en mode paysage le bouton de retour est masqué, sinon il ramène à la liste
		if (host.modePaysage()) {
			mBackToList.setVisibility(View.INVISIBLE);
		}
		else {			
			mBackToList.setOnClickListener(new View.OnClickListener() {
			@Override
				public void onClick(View v) {
					host.retourListe();
				}
			});
		}
		mEditEvent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The event and its nature are passed to the creation activity as extras, and the
				// host is then told to go back to the list.
				Intent intent = new Intent(getActivity(), CreerEvenementActivity.class);
				intent.putExtra("EVENEMENT_MODIF_EXTRA", evenement);
				intent.putExtra("nature", nature);
				startActivity(intent);
				host.retourListe();
			}
		});

		return rootView;
	}

	/**
	 * Fragments restaurés après mise en veille, il faut ignorer les paramètres
	 * transmis, et récupérer leur sauvegarde
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The event is stored as a Serializable under the same key that onCreateView reads back.
		outState.putSerializable(EVENEMENT_SELECTIONNE_KEY, evenement);
	}

	/**
	 * Fixed two-page adapter: page 0 lists the nature's fields and page 1 shows the photo grid.
	 */
	class MyPagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;

		public MyPagerAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			Log.d(TAG, "getCount ");
			return 2;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.d(TAG, "instantiateItem " + position);
			View page = null;
			if (position == 0) {
				// 1 : affichage champs
				ChampEvenementListAdapter pAdapterNat = new ChampEvenementListAdapter(false, getActivity(), nature, false, null, true);


				page = inflater.inflate(R.layout.visupagechamps, null);
				LinearLayout zoneDesChamps = (LinearLayout) page.findViewById(R.id.zoneDesChamps);
				zoneDesChamps.removeAllViews();

				List<ComposantManager> lManagers = new ArrayList<ComposantManager>();
				// Each field row is built by calling the field adapter's getView directly and is
				// then added to the page. A row whose tag holds a View array has a
				// ComposantManager in each of those views' tags; a row without such a tag is
				// skipped by the catch.
				for (int pPos = 0; pPos < pAdapterNat.getCount(); pPos++) {
					// permet d'instancier les composants ..
					View vue = pAdapterNat.getView(pPos, null, null);
					zoneDesChamps.addView(vue);
					try {
						View[] vues = (View[]) vue.getTag();
						// récupère le manager de chaque composant
						for (View laVue : vues) {
							lManagers.add((ComposantManager) laVue.getTag());
						}
					}
					catch (Exception eee) {
						// vue sans composants, ignorée
					}
				}
				// Refiltering runs only after every row has been created and added.
				pAdapterNat.refilter();
			}
			else {
				page = inflater.inflate(R.layout.visupagephotos, null);

				GridView imagegrid = (GridView) page.findViewById(R.id.galleryVisu);
				imagegrid.setAdapter(new PhotoAdapter(getActivity(), evenement, evenement.getPhotos(), false));
				imagegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int photoPosition, long id) {
						// The full path joins the event's photo folder, under the configured photo
						// directory, with the file name at the clicked position.
						String pathImage = MetierCommun.getCheminPhotosEvenement(RessourcesControleurFactory.getInstance().getCheminRepertoirePhotoEvenements(), evenement) + evenement.getPhotos().get(photoPosition);
						Intent photoPleinEcran = new Intent(getActivity().getApplicationContext(), PhotoPleinEcranActivity.class);
						photoPleinEcran.putExtra("URL_IMAGE_EXTRA", pathImage);
						startActivity(photoPleinEcran);
					}
				});
			}
			((ViewPager) container).addView(page, position);
			// The page has already been added to the pager at its position, and it is returned as
			// its own key, which isViewFromObject compares by identity.
			return page;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {
			return v == obj;
		}
	}

	//
	// les mutateurs publics
	//
	public void setEvenement(Evenement pEvenement) {
		// Sets the event to show. It is read when the view is created unless a saved state
		// replaces it.
		evenement = pEvenement;
	}
}
