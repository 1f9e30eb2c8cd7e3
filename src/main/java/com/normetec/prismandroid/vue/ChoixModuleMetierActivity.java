package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.vue.util.AfficheMessage;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.util.ProfilUtils;
import com.tallevio.prismandroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Choix du module métier
 */
public class ChoixModuleMetierActivity extends ListActivity {

	private static final int HAUTEUR_HEADER = 150;
	private static final int ESPACE = 10;

	/**
	 * Surcharge de la touche retour
	 */
	@Override
	public void onBackPressed() {
		// Si l'utilisateur n'est pas encore identifié nous pouvons l'effacer
		// car il est en cours d'identification
		if (!PrismUtils.estDejaIdentifie()) {
			// RESULT_FIRST_USER tells the caller that identification was abandoned. The circuit
			// screen uses RESULT_FIRST_USER + 1 instead.
			setResult(Activity.RESULT_FIRST_USER);
			// Effacer l'utilisateur
			IdentificationControleurFactory.getInstance().effacerUtilisateur();
			finish();
		} else {
			// An identified user must confirm, because leaving here means logging out.
			confirmDeconnexion();
		}
	}

	public void confirmDeconnexion()
	{
		PrismUtils.afficherDialog(this, new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.changeuser)
        .setMessage(R.string.really_deconnect)
        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int which) {
            	// Without the main activity, nothing is disconnected and only a log line is
            	// written.
            	if  (PrismAndroidActivity.getInstance()!=null){
            		PrismAndroidActivity.getInstance().prepareDeconnexion( ChoixModuleMetierActivity.this);
            	}else{
            		Log.e("CHOIX MM","ERR ACT NULL CHOIX MM DECO");
            	}
            }
        })
        .setNegativeButton(R.string.no, null));
	}

	/**
	 * Afficher le dialog de chargement
	 */
	ProgressDialog chargementDialog;
	private void afficherDialogChargement(){
		chargementDialog = new ProgressDialog(this);
		chargementDialog.setCancelable(false); // nous pouvons pas l'annuler
		chargementDialog.setIndeterminate(true);
		chargementDialog.setMessage(getResources().getText(R.string.waitloadingmodulemetier));
		chargementDialog.setTitle(R.string.pleasewait);
		chargementDialog.show();
	}

	/**
	 * Masquer le dialog temporaire de chargement
	 */
	private void masquerDialogChargement(){
		if (chargementDialog!=null)chargementDialog.cancel();
		chargementDialog=null;
		// On lance le garbage collector
		System.gc();
	}

	/**
	 * Lorsque nous cliquons sur un module métier nous le sélectionnons et l'activité
	 * s'arrête.
	 */
	@Override
	protected void onListItemClick(ListView l, View listView, int position, long id) {
		// Le premier item est le titre centré
		if (position > 0)
			this.choixModuleMetier(((ModuleMetier) getListView().getItemAtPosition(
			// Récupérer le choix dans le layout
					position)));

	}

	/**
	 * Place un entête à la liste
	 */
	private void setHeader() {
		TextView textTitreChoix = new TextView(ChoixModuleMetierActivity.this);
		textTitreChoix.setMinHeight(HAUTEUR_HEADER);
		textTitreChoix.setMaxHeight(HAUTEUR_HEADER);
		textTitreChoix.setTextSize(30);
		textTitreChoix.setText(R.string.choosemodulemetier);
		textTitreChoix.setTextColor(Color.BLACK);
		textTitreChoix.setGravity(Gravity.CENTER);
		getListView().addHeaderView(textTitreChoix);
	}

	/**
	 * Adaptateur de la listeView de modules métiers
	 */
	private class ModuleMetierAdapter extends BaseAdapter {

		private static final int HAUTEUR_LIGNE_DEFAUT = 30;

		private static final int MAX_LIGNE_PAYSAGE = 3;

		private static final int MAX_LIGNE_PORTRAIT = 5;

		private LayoutInflater mInflater;
		private List<ModuleMetier> modules;

		private int hauteurLigne;

		/**
		 * Constructeur donnant à son adapter les modules métier à afficher
		 */
		public ModuleMetierAdapter(List<ModuleMetier> modules) {
			super();
			this.modules = modules;
			calculerHauteurLigne();
			mInflater = LayoutInflater.from(ChoixModuleMetierActivity.this);
		}

		/**
		 * Calculer la hauteur d'une ligne en fonction de l'espace
		 * disponible et du nombre de ligne Maximum que nous pouvons afficher.
		 * S'il y a plus de 6 lignes par exemple celle-ci seront réduites
		 * comparées à un scroller qui afficherait une ligne de 35 pixels et le
		 * reste serait scrollé.
		 */
		private void calculerHauteurLigne() {

			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

			boolean modePortrait = outMetrics.heightPixels > outMetrics.widthPixels;

			// On enlève la marge
			int espace = outMetrics.heightPixels - HAUTEUR_HEADER - 10;

			int tailleMax = (modePortrait) ? MAX_LIGNE_PORTRAIT : MAX_LIGNE_PAYSAGE;

			// Si nous avons trop d'éléments
			if (getCount() >= tailleMax) {
				this.hauteurLigne = espace / tailleMax;
			} else {
				// Nous avons toujours au moins 1 élément en cas de bug de
				// l'inflater
				if (getCount() > 0) {
					this.hauteurLigne = espace / getCount();
				} else {
					this.hauteurLigne = espace;
				}
			}
		}

		public int getCount() {
			return modules.size();
		}

		public Object getItem(int position) {
			return modules.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				RelativeLayout par = new RelativeLayout(ChoixModuleMetierActivity.this);
				convertView = par;

				par.addView(mInflater.inflate(R.layout.choixmodulemetier, null));
				par.setBackgroundResource(R.drawable.bordure_arrondie);
				par.setGravity(Gravity.CENTER);

				// Création du viewHolder
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.textView);
				holder.image = (ImageView) convertView.findViewById(R.id.imageView);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Remplissage du nom du module
			holder.text.setText(modules.get(position).getLibelle());
			holder.text.setGravity(Gravity.CENTER_HORIZONTAL);

			
			// Afficher l'image
			holder.image.setAdjustViewBounds(true);
			// The image is looked up again on every bind, so recycled rows show the right module.
			holder.image.setImageBitmap(RessourcesControleurFactory.getInstance().getModuleMetierImage(modules.get(position)));
		
			convertView.setMinimumHeight(hauteurLigne);

			return convertView;
		}

	}

	/**
	 * ViewHolder pour éviter l'accès à findViewById
	 */
	private class ViewHolder {
		public TextView text;
		public ImageView image;
	}

	/**
	 * Choix du module métier
	 */
	private void choixModuleMetier(ModuleMetier moduleMetier) {
		// Choisir le module métier
		IdentificationControleurFactory.getInstance().choisirModuleMetier(moduleMetier);
		
		// Ramener l'application au premier plan
		if(PrismUtils.estDejaIdentifie() && PrismAndroidActivity.getInstance() != null) PrismAndroidActivity.getInstance().bringToFront();
		
		finish();
	}

	private List<ModuleMetier> getModuleMetiersAutorises() {
		return this.getModuleMetiersAutorises(IdentificationControleurFactory.getInstance().getModulesMetier());
	}
	
	/**
	 * Only modules that the profile allows are kept, in their original order.
	 */
	private List<ModuleMetier> getModuleMetiersAutorises(final List<ModuleMetier> modules) {
		List<ModuleMetier> result = new ArrayList<ModuleMetier>();
		for ( ModuleMetier module : modules) {
			if (ProfilUtils.peutUtiliser(module)){
				result.add(module);
			}
			
		}
		return result;
	}
	
	/**
	 * onCreate Obligatoire.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getListView().getRootView().setBackgroundResource(R.color.fondbleu);
		// Titre
		setHeader();

		// Charger module métier par défaut si il est unique
		if (!PrismUtils.peutPrendreReleve()) {

			final List<ModuleMetier> modules = getModuleMetiersAutorises();

			if (modules.isEmpty()) {
				AfficheMessage
						.affiche(PrismAndroidActivity.getInstance(), null, this.getString(R.string.erreuraucunmm));
				// With no allowed module, the back-press path runs. It either drops the pending
				// user or asks before disconnecting.
				this.onBackPressed();

			} else if ((modules.size() == 1) && PrismUtils.estChoixUniqueAuto()) {

				// Afficher information
				AfficheMessage
						.affiche(
								PrismAndroidActivity.getInstance(),
								null,
								this.getString(R.string.choixmm).replace("$1",
										modules.get(0).getLibelle()));

				choixModuleMetier(modules.get(0));

			} else {
																

				new Thread(new Runnable() {

					@Override
					public void run() {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

		        				setListAdapter(new ModuleMetierAdapter(modules));					
								
							} // fin de fonction run
						});
					}
				}).start();

			}

		} else {
			
			choixModuleMetier(MetierCommun
					.getModuleMetierIntervention(IdentificationControleurFactory.getInstance()
							.getModulesMetier()));

			// Nous effaçons le relevé précédent
			PrismUtils.effacerReleveEnCours();
		}

	}
}
