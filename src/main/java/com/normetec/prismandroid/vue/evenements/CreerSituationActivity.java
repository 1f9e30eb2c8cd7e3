/*
 * Hosts one tab per event of a situation: a main tab for the principal event, one tab per linked
 * DDP event, and a final add tab that starts a new one. Each event tab runs CreerEvenementActivity
 * from an intent that carries a "tag" extra, and saveActivity records that activity under the same
 * tag. Three maps keyed by tag hold the specs, the indicator views and the registered activities.
 * Every tab switch goes through gotoOnglet, which refreshes the unsaved '*' markers before
 * restyling the indicators. Touch handlers hand work to ActionUtils.lancer with action ids that
 * action() dispatches on, and they are skipped while actionEnCours is set.
 */
package com.normetec.prismandroid.vue.evenements;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.service.evenement.EvenementAvecDistance;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.AfficheMessage;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Activité permettant la gestion d'une situation avec le onglet
 * de l'événement principal et les onglets permettant les ajouts d'événement.
 * 
 * */
public class CreerSituationActivity extends TabActivity implements ActionEnCours {
	/**
	 * Action ids passed to ActionUtils.lancer and switched on in action(): 0 starts adding a new
	 * linked event, 1 switches to a tab.
	 */
	private static final int ACTION_NEW_DDP=0;
	private static final int ACTION_OPEN_TAB=1;
	private static final int LARGEUR_ONGLET=250;
	/**
	 * estOngletDDP matches tags starting with "ddp" (saved linked events) and estOngletDDPTmp
	 * matches tags starting with "tmpddp" (new, not yet saved); since "tmpddp" does not start with
	 * "ddp", a tmp tag is never a DDP tag.
	 */
	public static final String TAG_DDP = "ddp";
	public static final String TAG_DDP_TMP = "tmpddp";
	public static final String TAG_ADDDDP = "addddp";
	public static final String TAG_MAIN = "main";
	/**
	 * Suffix appended to a tab label while its DDP has unsaved changes.
	 */
	private static final String TAB_MODIFIE="*";
	/**
	 * Insertion order is the display order, because reinitTabs re-adds the specs in this order, so
	 * the add tab must be inserted last.
	 */
	private Map<String, TabHost.TabSpec> tabs = new LinkedHashMap<String, TabHost.TabSpec>();
	/**
	 * Filled only by saveActivity; tabs whose activity never registered are skipped by the '*'
	 * refresh and by aDDPNonSauvegarde, and a lookup for them returns null.
	 */
	private Map<String, CreerEvenementActivity> tabsActivity = new HashMap<String, CreerEvenementActivity>();
	/**
	 * Indicator views by tag; the add tab has no entry because it is added with a null view.
	 */
	private Map<String, View> tabsView = new HashMap<String, View>();
	/**
	 * Changed only through setActionEnCours and setActionTerminee; while true, new-DDP and
	 * tab-switch touches are ignored.
	 */
	private boolean actionEnCours = false;
	private int mode;
	private Evenement evenementPrincipal;
	private Nature nature;
	
	@Override
	protected void onCreate(Bundle inState) {
		super.onCreate(inState);
		setContentView(R.layout.creersituationactivity);
		if (inState != null) {
			this.evenementPrincipal = (Evenement) inState.getSerializable("evenementEnCours");
			this.nature = (Nature) inState.getSerializable("nature");
		} else {
			// Without saved state, the event and nature come from the launching intent, and a null
			// event selects creation mode.
			this.evenementPrincipal = (Evenement) getIntent().getSerializableExtra("EVENEMENT_MODIF_EXTRA");
			this.nature = (Nature) getIntent().getSerializableExtra("nature");
			// 1 : création, 2 : modification
			if (evenementPrincipal == null) {
				mode = 1;
			} else {
				mode = 2;
			}
		}
		
		getTabHost().setScrollbarFadingEnabled(false);
		getTabHost().setHorizontalScrollBarEnabled(true);
		// Event tabs are added first and the add tab after them, so the add tab ends last in tabs;
		// selecting the main tab then runs the first '*' refresh.
		ajouterTabsEvenement();
		ajouterTabDDP();
		gotoOnglet(TAG_MAIN);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	protected void onResume(Bundle savedInstanceState) {

	}

	private void ajouterTabsEvenement() {
		ajouterTabEvenementPrincipal();
		if (mode == 2) {
			// In modification mode, loads the other events of the same situation (id_situation
			// equal, id_reference different from the principal event's) and gives each its own tab
			// under a fresh "ddp" tag, with no bundle so the intent carries the event and its
			// nature.
			String[] critereChamps = new String [] { "id_situation", "id_reference" };

			String[] criteres = new String[] { evenementPrincipal.getIdSituation(), evenementPrincipal.getIdReference() };
			String[] operateurs = new String[] { "=", "<>" };
			List<EvenementAvecDistance> listeEvenements = EvenementManagerFactory.getInstance(this).listerEvenements(-1, critereChamps, criteres, operateurs);
			if (!GLS.estVide(listeEvenements)) {
				for (EvenementAvecDistance evt : listeEvenements) {
					Nature nature = PrismUtils.getNature(evt.e);
					ajouterTabEvenement(getTagTabDdp(), evt.e, nature, null);
				}
			}
			
		}
	}
	
	private void ajouterTabEvenementPrincipal() {
		// The main tab reuses the launching intent's extras as they are instead of rebuilding them
		// from the event and nature.
		ajouterTabEvenement(TAG_MAIN, evenementPrincipal, nature, getIntent().getExtras());
	}

	/**
	 * Finds the label (tab_tv) and the marker (tab_selected) inside an indicator view.
	 */
	public void selectTab(boolean actif, View vue, boolean estOngletMain) {		
		selectTab(actif, (TextView)vue.findViewById(R.id.tab_tv), (TextView)vue.findViewById(R.id.tab_selected), estOngletMain);
	}
	
	private void selectTab(boolean actif, TextView tvText, TextView tvSelected, boolean estOngletMain) {		
		// Active: the marker is shown on a white background and the label becomes bold italic.
		// Inactive: the marker is hidden and the typeface is reset. Both branches request focus on
		// the label.
		if (actif) {
			tvSelected.setSelected(actif);
			tvText.setSelected(actif);
			tvText.requestFocus();
			tvSelected.setVisibility(View.VISIBLE);
			tvSelected.setBackgroundColor(Color.WHITE);
			tvText.setTypeface(tvText.getTypeface(), Typeface.BOLD_ITALIC);
		} else {
			tvSelected.setSelected(actif);
			tvSelected.setVisibility(View.INVISIBLE);
			tvText.setSelected(actif);
			tvText.requestFocus();
			tvSelected.setBackgroundColor(estOngletMain?R.color.deminoir:R.color.presquenoir);
			tvText.setTypeface(null);
		}
		
	}
	
	/*
	 * Formatage de l'onglet permettant d'ajouter des degats des dommages aux personnes
	 */
	public View buildTabViewAddDDP(String libelle, Evenement evenement, Nature nature) {
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vue = inflater.inflate(R.layout.imagetabddp, null);
		TextView tvText = (TextView) vue.findViewById(R.id.tab_tv);
		ImageView iv = (ImageView) vue.findViewById(R.id.tab_image);
		iv.setImageResource(R.drawable.add);
		iv.setVisibility(View.VISIBLE);
		// Both the label and the icon start a new DDP, but only on ACTION_UP, so one tap gives one
		// launch; returning false leaves the touch event unconsumed.
		tvText.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					actionNewDDP(v);
				}
				return false;
			}
		});
		iv.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					actionNewDDP(v);
				}
				return false;
			}
		});
		tvText.setText(libelle);
		return vue;
	}
	
	private void actionNewDDP(View vue) {
		// Ignored while another action runs; otherwise hands ACTION_NEW_DDP to ActionUtils with a
		// loading message.
		if (!actionEnCours) {
			ActionUtils.lancer(this, this, ACTION_NEW_DDP, TAG_ADDDDP, vue, getString(R.string.chargementTabAddDDP), 0, 0);
		} 
	}
	
	private void actionOpenTab(String tag, View vue) {
		// Skips when an action is already running or the tag is already the current tab, which
		// also absorbs the repeated calls from the listeners below, since they fire on every
		// motion event.
		if (!actionEnCours && !GLS.egal(tag, getTabHost().getCurrentTabTag())) {
			ActionUtils.lancer(this, this, ACTION_OPEN_TAB, tag, vue, getString(R.string.chargementTab), 0, 0);
		} 
	}
	
	/*
	 * Construction de la vue associée à un onglet
	 */
	public View buildTabView(final String tag, String libelle, final Bitmap imageNature) {
		// Construction du layout principal
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		boolean estOngletMain = estOngletMain(tag);
		// The main tab uses its own layout; every other event tab shares the DDP layout.
		View vue = inflater.inflate(estOngletMain?R.layout.imagetabmain:R.layout.imagetabddp, null);
		final TextView tvText = (TextView) vue.findViewById(R.id.tab_tv);
		// With no bitmap for the nature, the icon gets no listener, so only the label opens the
		// tab.
		if (imageNature != null) {
		// Association de la vue et du bouton
			ImageView iv = (ImageView) vue.findViewById(R.id.tab_image);
			iv.setImageBitmap(imageNature);
			iv.setVisibility(View.VISIBLE);
			iv.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					actionOpenTab(tag, v);
					return false;
				}
			});
		}
		tvText.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				actionOpenTab(tag, v);
				return false;
			}
		});
		tvText.setText(libelle);
		return vue;
	}
			
	/* Surchage de la méthode selectTab afin de récupérer tous les onglets 
	 * et de calculer lequel est sélectionner ou non
	 */
	private void selectTab(String tabId) { 
		// Restyles every indicator that has a view; only the one whose tag equals tabId is drawn
		// as active.
		for (String tag : tabsView.keySet()) {
			selectTab(GLS.egal(tag, tabId), tabsView.get(tag), estOngletMain(tabId));
        } 
	}
	
	private void verifierModificationOnglets() {
		// Only tabs with a registered child activity are checked.
		for (String tag : tabsActivity.keySet()) {
			majLibelleTab(tag);
        } 
	}
	
	private void majLibelleTab(String tag) {
		TextView tvText = (TextView)tabsView.get(tag).findViewById(R.id.tab_tv);
		// Adds a single '*' while the tab holds an unsaved DDP and never a second one; once it no
		// longer does, the escaped pattern removes every '*' in the label, so "Label" becomes
		// "Label*" and then "Label" again.
		if (estDDPNonSauvegarde(tag)) {
			if (!tvText.getText().toString().endsWith(TAB_MODIFIE)) {
				tvText.setText(tvText.getText().toString().concat(TAB_MODIFIE));
			}
		} else if (tvText.getText().toString().endsWith(TAB_MODIFIE)) {
			// Suppression du *
			tvText.setText(tvText.getText().toString().replaceAll("\\".concat(TAB_MODIFIE), ""));
		}
	}
	
	
	// Permet de créer un onglet
	private void ajouterTabEvenement(String tag, Evenement evenement, Nature nature, Bundle bundle) {
		Intent intent = new Intent().setClass(this, CreerEvenementActivity.class);
		// nature must be non-null, because its label is read just below.
		Bitmap imageNature = RessourcesControleurFactory.getInstance().getNatureImage(nature);
		View vue = buildTabView(tag, nature.getLabel(), imageNature);
		TabSpec ts = getTabHost().newTabSpec(tag).setIndicator(vue).setContent(intent);
		// With a bundle (the main tab or a new DDP), its extras are used as they are; otherwise
		// the event, if any, and the nature go under the same keys that onCreate reads.
		if (bundle != null) {
			intent.putExtras(bundle);
		} else {
			if (evenement != null) {
				intent.putExtra("EVENEMENT_MODIF_EXTRA", evenement);
			}
			intent.putExtra("nature", nature);
		}
		// Each tab's activity receives its own tag, which estOngletMain(CreerEvenementActivity)
		// reads back; non-main tabs are also flagged as associated events.
		intent.putExtra("tag", tag);
		if (!estOngletMain(tag)) {
			intent.putExtra("evenementAssocie", true);
		}
		addTab(ts, vue);
	}
	
	private void addTab(TabSpec tabSpec, View vue) {
		// Views are kept only when one is given, so the add tab never enters tabsView.
		if (vue != null) {
			tabsView.put(tabSpec.getTag(), vue);
		}
		tabs.put(tabSpec.getTag(), tabSpec);
		getTabHost().addTab(tabSpec);
		
	}
	
	private int getLibelleTabAssociation() {
		// The add tab reads ajouterDegat when PrismUtils reports intervention or astreinte, and
		// associerevenement otherwise.
		if (PrismUtils.estEnIntervention() || PrismUtils.estEnAstreinte()) {
			return R.string.ajouterDegat;
		} else {
			return R.string.associerevenement;			
		}

	}
	
	private void ajouterTabDDP() {
		View vue = buildTabViewAddDDP(getString(getLibelleTabAssociation()), evenementPrincipal, nature);
		TabSpec tsDDP = getTabHost().newTabSpec(TAG_ADDDDP).setIndicator(vue);
		// The add tab acts only as a button, so its content is an empty TextView.
		tsDDP.setContent(new TabContentFactory() {
			
			@Override
			public View createTabContent(String tag) {
				// Cet ongle n'a pas de vue associée
				TextView tv = new TextView(CreerSituationActivity.this);
				tv.setText("");
				return tv;
			}
		});
		addTab(tsDDP, null);
	}
	
	
	
	public void ajouterTabNewDDP(Nature nature, Bundle bundleDDP){
		// The add tab's spec is taken out and re-added after the new tab so that it stays last in
		// tabs. reinitTabs then rebuilds the host in that order, which also drops the add tab
		// added to the host earlier. A new tab keeps a "tmpddp" tag.
		tabs.remove(TAG_ADDDDP);
		String tagTabDdp = getTagTabTmpDdp();
		ajouterTabEvenement(tagTabDdp, null, nature, bundleDDP);
		ajouterTabDDP();
		reinitTabs();
		gotoOnglet(tagTabDdp);

	}
	
	/*
	 * Fermer l'activité permettant la création d'événement
	 */
	public void fermer() {
		setVisible(false);
		finish();
	}
	
	/*
	 * La map permet d'accéder à l'ensemble des activités
	 * présentes dans la TabActivity
	 */
	public void saveActivity(String tag, CreerEvenementActivity activity) {
		// Keyed by the tag the child was launched with; a later call for the same tag replaces the
		// earlier activity.
		tabsActivity.put(tag, activity);
	}
	
	private void afficherDialogConfirmationFermeture(final String tag) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage(R.string.messageCancelEvtDdp);
		alertDialogBuilder.setTitle(R.string.titreCancelEvtWithDdp);
		alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		// "No" only closes the dialog; the neutral button labelled yes runs the save of the
		// activity registered for tag.
		alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
			}
		});
		alertDialogBuilder.setNeutralButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
				// Si oui on sauvegarde et on ferme tout
				tabsActivity.get(tag).lancerActionSauvegarde();
			}});
		AlertDialog alertDialog = alertDialogBuilder.create();
		PrismUtils.afficherDialog(this, alertDialog, 150, 25);
	}
	
	public void sauvegarder(String tag) {
		// CAS de l'onglet principal, on verifie s'il y a au moins un tab DDP modifier non sauvegarder
		if (estOngletMain(tag)) {
			// For the main tab with any unsaved DDP, the save waits for the dialog's answer; every
			// other case saves at once through the registered activity, which must exist for tag.
			if (aDDPNonSauvegarde()) {
				// Demande de confirmation pour fermer et sauvegarder 
				// que les DDP
				afficherDialogConfirmationFermeture(tag);
				return;
			}
		}
		// Sauvegarde normale
		tabsActivity.get(tag).lancerActionSauvegarde();
	}
	
	public static boolean estOngletMain(CreerEvenementActivity creerEvenementActivity) {
		// A null activity gives false; otherwise the "tag" extra set when the tab was created is
		// compared.
		return creerEvenementActivity != null && estOngletMain(creerEvenementActivity.getIntent().getStringExtra("tag"));
	}
	
	public static boolean estOngletMain(String tag) {
		return GLS.egal(tag, TAG_MAIN);
	}
	
	public static boolean estOngletAddDDP(String tag) {
		return GLS.egal(tag, TAG_ADDDDP);
	}
	
	public static boolean estOngletDDP(String tag) {
		// tag must be non-null here, unlike in estOngletMain.
		return tag.startsWith(TAG_DDP);
	}
	
	public static boolean estOngletDDPTmp(String tag) {
		return tag.startsWith(TAG_DDP_TMP);
	}
	
	public void annuler(String tag, boolean estOngletMain) {
		// A new unsaved DDP tab is removed outright. The main tab closes the whole activity and
		// only warns first if a DDP is unsaved. A saved DDP tab is reset instead.
		if (estOngletDDPTmp(tag) && !estOngletMain) {
			supprimerTab(tag);
		} else {
			if (estOngletMain(tag)) {
				if (aDDPNonSauvegarde()) {
					AfficheMessage.affiche(this, null, "Un des DDP n'a pas été sauvegardé");
				}
				fermer();
			} else {
				annulerOnglet(tag);
			}
		}
	}
	
	private void annulerOnglet(String tag) {
		// Clears the tab's nature, then passes through the main tab before returning to it, so
		// gotoOnglet's refresh and restyling run again.
		tabsActivity.get(tag).razNature();
		gotoMain();
		gotoOnglet(tag);
	}
	
	public boolean estDDPNonSauvegarde(String tag) {
		// A saved DDP tab is unsaved only if modified; a temporary tab is unsaved if modified or
		// never saved; main and add tabs always give false. For example, a "tmpddp" tab with
		// estModifie false and nestPasSauvegarde true gives true.
		if (estOngletDDP(tag)) {
			if (tabsActivity.get(tag).estModifie()) {
				// DDP sauvegarder mais modifier
				return true;
			}
		} else if (estOngletDDPTmp(tag)) {
			// Ne peut être que modifier si non sauvegarder
			if (tabsActivity.get(tag).estModifie()) {
				return true;
			} else if (tabsActivity.get(tag).nestPasSauvegarde()) {
				return true;
			}
		}
		return false;
	}
	
	// Retourne true si au moins un des onglet DDP est modifier ou n'a pas été sauvegarder
	public boolean aDDPNonSauvegarde() {
		// Stops at the first unsaved tab; gives false when no activity is registered.
		for (String tag : tabsActivity.keySet()) {
			if (estDDPNonSauvegarde(tag)) {
				return true;
			} 
		}
		return false;
	}
	
	/*
	 * On clear tous les tabSpec et on fait un addTab sur tout
	 * les tabSpec
	 */
	private void reinitTabs() {
		// Rebuilds the host from tabs after an add or a removal, so the host's tab order follows
		// the map.
		getTabHost().clearAllTabs(); 
		for (TabSpec tab : tabs.values()) { 
			getTabHost().addTab(tab);    
		}
	}
	
	public void supprimerTab(String tag) {
		// Removing the tag from all three maps keeps later refreshes and checks from seeing it;
		// the main tab is shown afterwards.
		tabs.remove(tag);
		tabsView.remove(tag);
		tabsActivity.remove(tag);
		reinitTabs();
		gotoMain();
	}
	
	public void gotoMain() {
		gotoOnglet(TAG_MAIN);
	}
	
	private void gotoOnglet(String tag) {
		// Labels are refreshed before the switch so the '*' markers are current when the
		// indicators are restyled.
		verifierModificationOnglets();
		getTabHost().setCurrentTabByTag(tag);
		selectTab(tag);
	}
	
	private String getTagTabTmpDdp() {
		return GLS.genererNumeroUnique(TAG_DDP_TMP);
	}
	
	private String getTagTabDdp() {
		return GLS.genererNumeroUnique(TAG_DDP);
	}

	@Override
	public boolean aActionEnCours() {
		return actionEnCours;
	}

	@Override
	public void setActionEnCours() {
		actionEnCours = true;
	}

	@Override
	public void setActionTerminee() {
		actionEnCours = false;
	}
	
	private Evenement getEvenementPrincipal() {
		// In creation mode evenementPrincipal is null, so the event being edited in the main tab's
		// activity is used instead, which requires that activity to be registered under "main".
		return this.evenementPrincipal != null?this.evenementPrincipal:tabsActivity.get("main").getEvenementEnCours();
	}

	@Override
	public boolean action(int idAction, Object donnee) {
		// ACTION_OPEN_TAB takes the tab tag from donnee; any other id does nothing, and the result
		// is true in every case.
		switch (idAction) {
		case ACTION_NEW_DDP:
			PrismUtils.ajouterEvenement(this, getEvenementPrincipal(), nature, null, true);
			break;
		case ACTION_OPEN_TAB:
			gotoOnglet(GLS.getString(donnee));
			break;
		}
		return true;
	}

}
