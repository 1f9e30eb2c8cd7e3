package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.vue.util.CircuitChoix;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Choix du circuit de prise de relevé
 */
public class ChoixCircuitActivity extends ListActivity {

	/**
	 * Height in pixels of the title header. It is also subtracted from the screen height when row
	 * heights are computed.
	 */
	private static final int HAUTEUR_HEADER = 150;
	private static final int ESPACE = 10;

	/**
	 * Surcharge de la touche retour
	 */
	@Override
	public void onBackPressed() {
		// This code (RESULT_FIRST_USER + 1) lets the caller tell a back press here from one on the
		// module screen, which returns RESULT_FIRST_USER.
		setResult(Activity.RESULT_FIRST_USER + 1);
		// Si aucun circuit n'a été choisi nous effaçons le module métier
		if (IdentificationControleurFactory.getInstance().getCircuit() == null)IdentificationControleurFactory.getInstance().effacerModuleMetier();
		finish();
	}

	/**
	 * Afficher le dialog de chargement
	 */
	ProgressDialog chargementDialog;
	private void afficherDialogChargement(){
		chargementDialog = new ProgressDialog(this);
		chargementDialog.setCancelable(false); // nous pouvons pas l'annuler
		chargementDialog.setIndeterminate(true);
		chargementDialog.setMessage(getResources().getText(R.string.waitloadingtracks));
		chargementDialog.setTitle(R.string.pleasewait);
		chargementDialog.show();
	}

	/**
	 * Masquer le dialog temporaire de chargement
	 */
	private void masquerDialogChargement(){
		// Safe to call when no dialog is shown; the field is always left null afterwards.
		if (chargementDialog!=null)chargementDialog.cancel();
		chargementDialog=null;
		// On lance le garbage collector
		System.gc();
	}

	/**
	 * Lorsque nous cliquons sur un circuit nous le sélectionnons et l'activité
	 * s'arrête.
	 */
	@Override
	protected void onListItemClick(ListView l, View listView, int position, long id) {
		// Position 0 is the header view added by setHeader, so list positions are offset by one
		// from the adapter's items.
		if (position > 0) // Le premier item est le titre centré
			ChoixCircuitActivity.this.choixCircuit(((CircuitChoix) getListView().getItemAtPosition(position)).getCircuit());
	}

	/**
	 * Filtrer la liste des circuits pour ne garder que ceux qui sont en lien
	 * avec le centre ou la délégation de l'utilisateur
	 */
	public List<CircuitChoix> filtrerCircuits() {
		
		List<CircuitChoix> result = new ArrayList<>();
		List<CircuitChoix> circuits = PrismUtils.getCircuitsPourSaisie();
		List<CircuitChoix> delegation = new ArrayList<CircuitChoix>();
		List<CircuitChoix> centre = new ArrayList<CircuitChoix>();
		List<CircuitChoix> sciInfos = new ArrayList<CircuitChoix>();
		String affichage = PrismUtils.getString("mce.circuit.affichage", "centre");
		
		if (!MetierCommun.estDelegationVide(IdentificationControleurFactory.getInstance().getDelegation().getNom())) {
						
			if (circuits != null) {
				if (affichage.equals("centre")) {
					for (CircuitChoix circuitChoix : circuits) {
						boolean autreCentre = true;
						// A circuit without a centre passes this test, so it is offered to every
						// centre.
						if (!MetierCommun.estCentreVide( circuitChoix.getCentre()) && !circuitChoix.getCentre().equals(IdentificationControleurFactory.getInstance().getCentre().getNom())) {
							autreCentre = false;
						}						
						if ((MetierCommun.estDelegationVide(circuitChoix.getDelegation()) || circuitChoix.getDelegation().equals(IdentificationControleurFactory.getInstance().getDelegation().getNom())) && autreCentre) {
							result.add(circuitChoix);
						}
					}
				
				} else {
					if (affichage.equals("delegation")) {
						for (CircuitChoix circuitChoix : circuits) {
							// A circuit with no centre or no delegation is not tied to one centre
							// or delegation.
							boolean sciInfo = MetierCommun.estCentreVide(circuitChoix.getCentre());
							boolean sciInfoDelegation = MetierCommun.estDelegationVide(circuitChoix.getDelegation());							
							boolean memeCentre = false;
							if (!sciInfo && circuitChoix.getCentre().equals(IdentificationControleurFactory.getInstance().getCentre().getNom())) {
								memeCentre = true;
							}
							// Circuits that belong to another delegation fall through both
							// branches and are dropped.
							if (!sciInfoDelegation && circuitChoix.getDelegation().equals(IdentificationControleurFactory.getInstance().getDelegation().getNom())) {
								if (memeCentre) {
									result.add(circuitChoix);
								} else {
									delegation.add(circuitChoix);
								}
							} else {
								if (sciInfoDelegation) {
									sciInfos.add(circuitChoix);
								}
								
							}
						}
						// Final order is: same delegation and centre, then same delegation with
						// another centre, then circuits with no delegation. Each group is sorted
						// on its own.
						result = MetierCommun.trier(result);
						List<CircuitChoix> tmp = MetierCommun.trier(delegation);
						result.addAll(tmp);
						tmp = MetierCommun.trier(sciInfos);
						result.addAll(tmp);
					}
				}
			}
		
		} else {
			// This may be null when no circuits are available for entry.
			result = circuits;
		}
		return result;
	}

	/**
	 * Adapter personnalisé pour l'affichage des circuits.
	 */
	private class CircuitAdapter extends BaseAdapter {

		private static final int HAUTEUR_LIGNE_DEFAUT = 30;

		private static final int MAX_LIGNE_PAYSAGE = 3;

		private static final int MAX_LIGNE_PORTRAIT = 5;

		private LayoutInflater mInflater;
		private List<CircuitChoix> circuits;
		private int hauteurLigne;

		/**
		 * Constructeur donnant à son adapter les circuits à afficher
		 */
		public CircuitAdapter(List<CircuitChoix> circuits) {
			super();
			this.circuits = circuits;
			// Calculer la taille de la ligne
			calculerHauteurLigne();
			mInflater = LayoutInflater.from(ChoixCircuitActivity.this);
		}

		/**
		 * Calculer la hauteur d'une ligne de circuit en fonction de l'espace
		 * disponible et du nombre de ligne Maximum que nous pouvons afficher.
		 * S'il y a plus de 6 lignes par exemple celle-ci seront réduites
		 * comparées à un scroller qui afficherait une ligne de 35 pixels et le
		 * reste serait scrollé.
		 */
		private void calculerHauteurLigne() {

			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

			// Portrait is decided by pixel dimensions alone. A square screen counts as landscape.
			boolean modePortrait = outMetrics.heightPixels > outMetrics.widthPixels;

			// On enlève la marge
			int espace = outMetrics.heightPixels - HAUTEUR_HEADER - 10;

			int tailleMax = (modePortrait) ? MAX_LIGNE_PORTRAIT : MAX_LIGNE_PAYSAGE;

			// Si nous avons trop d'éléments
			if (getCount() >= tailleMax) {
				// With 1760 px in portrait, 5 or more rows get 1760 / 5 = 352 px each and the rest
				// scroll.
				this.hauteurLigne = espace / tailleMax;
			} else {
				// Nous avons toujours au moins 1 élément en cas de bug de
				// l'inflater
				this.hauteurLigne = espace / getCount();
			}
		}

		public int getCount() {
			return circuits.size();
		}

		public Object getItem(int position) {
			return circuits.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			CircuitViewHolder holder;
			if (convertView == null) {
				RelativeLayout par = new RelativeLayout(ChoixCircuitActivity.this);
				convertView = par;

				par.addView(mInflater.inflate(R.layout.choixcircuit, null));
				par.setBackgroundResource(R.drawable.bordure_arrondie);
				par.setGravity(Gravity.CENTER);

				// Création du viewHolder
				holder = new CircuitViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.textView);

				convertView.setTag(holder);
			} else {
				holder = (CircuitViewHolder) convertView.getTag();
			}

			// Set on every bind, because a recycled view must take the current height too.
			convertView.setMinimumHeight(hauteurLigne);
			holder.text.setText(circuits.get(position).toString());
			

			return convertView;
		}

	}

	private class CircuitViewHolder {
		public TextView text;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getListView().getRootView().setBackgroundResource(R.color.fondbleu);
						
		// Nous plaçons l'entête
		setHeader();

		// Filtrer les circuits
		
		final List<CircuitChoix> circuits = filtrerCircuits();

		// With no circuit to choose from, the "no circuit" value is selected and the activity
		// closes without showing the list.
		if (circuits == null || circuits.isEmpty()) {
			// Si nous n'avons aucuns choix cela veut dire que nous n'avons pas
			// de circuits disponibles
			// Donc nous prenons aucun circuit par défaut
			choixCircuit(MetierCommun.getAucunCircuit());
		} else if ( (circuits.size() == 1) && PrismUtils.estChoixUniqueAuto() ) {
			// Si nous avons un seul choix nous automatisons la sélection
			choixCircuit(circuits.get(0).getCircuit());
		} else {
		
			// The adapter is always set on the UI thread. The thread only posts that work.
			new Thread(new Runnable() {
	
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {	
	        				setListAdapter(new ChoixCircuitActivity.CircuitAdapter(circuits));											
						} // fin de fonction run
					});
				}
			}).start();
		}
	}

	/** 
	 * Sélection du circuit
	 */
	private void choixCircuit(Circuit circuit) {
		// A null circuit leaves the screen open and records nothing.
		if (null != circuit) {
			IdentificationControleurFactory.getInstance().choisirCircuit(circuit);
			finish();
		}
	}

	/**
	 * Place un entête à la liste
	 */
	private void setHeader() {
		TextView textTitreChoix = new TextView(ChoixCircuitActivity.this);
		textTitreChoix.setMinHeight(HAUTEUR_HEADER);
		textTitreChoix.setMaxHeight(HAUTEUR_HEADER);
		textTitreChoix.setTextSize(30);
		textTitreChoix.setText(R.string.choosetrack);
		textTitreChoix.setTextColor(Color.BLACK);
		textTitreChoix.setGravity(Gravity.CENTER);
		getListView().addHeaderView(textTitreChoix);
	}
}
