/*
 * Shows a bulletin form for one centre and saves it. onCreate reads the user's name, delegation
 * and centre, then loads the bulletin. initView wires two spinners: picking a delegation refills
 * the centre spinner, and picking a centre reloads and redraws the bulletin. initBulletinView
 * draws a TypeAxeLayout per TypeAxeVH and records each in mapTypeAxeLayout by name.
 * enregistrerBulletin reads the edited values back through that map and saves, then reloads.
 * getBulletinVH must run before initBulletinView or enregistrerBulletin, since both dereference
 * the bulletin field.
 */
package com.normetec.prismandroid.vue.vh;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.vue.evenements.ActionEnCours;
import com.normetec.prismandroid.vue.util.ActivityLocalisation;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.vh.bulletin.TypeAxeLayout;
import com.normetec.prismcentral.beans.AxeVH;
import com.normetec.prismcentral.beans.BulletinVH;
import com.normetec.prismcentral.beans.SecteurVH;
import com.normetec.prismcentral.beans.TypeAxeVH;
import com.tallevio.prismandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BulletinCTCGActivity extends ActivityLocalisation implements ActionEnCours {

    private static final String TAG_LOGCAT = "BulletinCTCGActivity";

    /**
     * Current bulletin, replaced on every getBulletinVH call; stays null until the first load
     * succeeds.
     */
    private BulletinVH bulletin ;
    private ArrayAdapter<String> spinnerDelegationAdapter;
    private ArrayAdapter<String> spinnerCentreAdapter;
    /**
     * delegation and centre hold the profile's fixed values, with "" meaning none assigned;
     * delegationChoisie and centreChoisi hold the current selection used to load the bulletin.
     */
    private String delegation = "";
    private String delegationChoisie = "";
    private String centre = "";
    private String centreChoisi = "";
    private String nomUtilisateur = "";
    private ScrollView mainView;
    /**
     * Filled by initBulletinView and read back by enregistrerBulletin; entries are keyed by
     * TypeAxeVH name, so a later type with the same name replaces the earlier entry, and the map
     * is never cleared.
     */
    private HashMap<String, TypeAxeLayout> mapTypeAxeLayout = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulletin_ctcg);

        mainView = (ScrollView) findViewById(R.id.main_scrollview);
        findViewById(R.id.linearLayout_type_axe);

        nomUtilisateur = IdentificationControleurFactory.getInstance().getUtilisateur().getNom();
        // A null profile delegation or centre becomes "", so the later equals("") tests can decide
        // spinner visibility without null checks.
        if (IdentificationControleurFactory.getInstance().getUtilisateur().getDelegation() != null) {
            delegation = IdentificationControleurFactory.getInstance().getUtilisateur().getDelegation();
        } else {
            delegation = "";
        }
        if (IdentificationControleurFactory.getInstance().getUtilisateur().getCentre() != null) {
            centre = IdentificationControleurFactory.getInstance().getUtilisateur().getCentre();
        } else {
            centre = "";
        }

        // Remise à initial des valeurs préférencées
        delegationChoisie = delegation;
        centreChoisi = centre;

        // Only loads the bulletin; nothing is drawn until onResume calls rafraichirBulletin or a
        // centre is picked.
        initBulletinVH();
        initView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate too, so the first display fetches the bulletin a second time and
        // then draws it; the null view is accepted because rafraichirBulletin never reads it.
        rafraichirBulletin(null);
    }

    private void initView() {

        Spinner spinnerDelegation = (Spinner)findViewById(R.id.spinner_delegation);
        TextView tvDelegation = (TextView) findViewById(R.id.tv_delegation);
        tvDelegation.setText(delegation);

        // Final so the delegation listener below can reach it; the same holds for the centres
        // list, which is shared by the listener and the adapter built later in this method.
        final Spinner spinnerCentreBulletin = (Spinner)findViewById(R.id.spinner_centre);
        TextView tvCentre = (TextView) findViewById(R.id.tv_centre);
        tvCentre.setText(centre);

        List<String> delegations = new ArrayList<>();
        final List<String> centres = new ArrayList<>();

        // Spinner : remplissage dynamique des délégations disponibles pour l'utilisateurs
        List<Delegation> listeDelegations = IdentificationControleurFactory.getInstance().getDelegations();
        for (Delegation del : listeDelegations ) {
            delegations.add(del.getNom());
        }
        spinnerDelegationAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, delegations);
        spinnerDelegationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerDelegation.setAdapter(spinnerDelegationAdapter);

        // Listener delegation
        spinnerDelegation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                delegationChoisie = (String) parent.getSelectedItem();

                // The list is emptied and refilled in place, then wrapped in a new adapter, so the
                // old centre names never linger.
                centres.clear(); // reinit de la liste des centres (ADAPTER en cours)
                List<Delegation> listeDelegations = IdentificationControleurFactory.getInstance().getDelegations();
                for (Delegation del : listeDelegations ) {
                    // Only centres of the delegation whose name matches are kept; for example a
                    // delegation with centres X and Y yields [X, Y], and X becomes centreChoisi.
                    if (delegationChoisie.equals(del.getNom()) ) {
                        for (Centre ctt : del.getCentres()) {
                            centres.add(ctt.getNom());
                        }
                    }
                }

                spinnerCentreAdapter = new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_spinner_item, centres);
                spinnerCentreAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerCentreBulletin.setAdapter(spinnerCentreAdapter);

                // With no matching centre, centreChoisi keeps its previous value.
                if ( centres.size() > 0 ) {
                    spinnerCentreBulletin.setSelection(0);
                    centreChoisi = centres.get(0);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // On determine la délégation préférencé par défaut
        if ( delegations.size() > 0 ) {
            if ( delegationChoisie.equals("") ) {
                delegationChoisie = delegations.get(0);
            }
        }

        // Spinner : centre
        if (delegation.equals("")) {  // Utilisateur sans délégation assignée
            for (Delegation del : IdentificationControleurFactory.getInstance().getDelegations() ) {
                if (delegationChoisie.equals(del.getNom()) ) {
                    for (Centre ctt : del.getCentres()) {
                        centres.add(ctt.getNom());
                    }
                }
            }
        } else { // Utilisateur spécifique au centre lié à ce profil
            if (centre.equals("")) {
                for (Delegation del : IdentificationControleurFactory.getInstance().getDelegations() ) {
                    if (delegationChoisie.equals(del.getNom()) ) {
                        for (Centre ctt : del.getCentres()) {
                            centres.add(ctt.getNom());
                        }
                    }
                }
            }
        }

        // Adapter Centre
        spinnerCentreAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, centres);
        spinnerCentreAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCentreBulletin.setAdapter(spinnerCentreAdapter);

        // Listener centre
        spinnerCentreBulletin .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                centreChoisi = (String) parent.getSelectedItem();
                getBulletinVH(delegationChoisie, centreChoisi);
                initBulletinView();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // On determine le centre préférencée par défaut.
        if ( centres.size() > 0 ) {
            if ( centreChoisi.equals("") ) {
                centreChoisi = centres.get(0);
            }
        }

        // Delegation visible si rien d'assigné au profil en cours
        if (delegation.equals("")) {
            spinnerDelegation.setVisibility(View.VISIBLE);
            tvDelegation.setVisibility(View.GONE);
        } else {
            spinnerDelegation.setVisibility(View.GONE);
            tvDelegation.setVisibility(View.VISIBLE);
        }
        // Centre visible si rien d'assigné au profil en cours
        if (centre.equals("")) {
            spinnerCentreBulletin.setVisibility(View.VISIBLE);
            tvCentre.setVisibility(View.GONE);
        } else {
            spinnerCentreBulletin.setVisibility(View.GONE);
            tvCentre.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies date, heure and datetime from a freshly built BulletinVH, so the shown date is
     * whatever that constructor supplies, not the loaded value.
     */
    private void initBulletinView() {
        Log.d(TAG_LOGCAT,"initBulletinView");
        BulletinVH bulletin = new BulletinVH();
        this.bulletin.setDate(bulletin.getDate());
        this.bulletin.setHeure(bulletin.getHeure());
        this.bulletin.setDatetime(bulletin.getDatetime());

        String titreBulletin = getString(R.string.bulletin_ctcg_titre) + " (" + this.bulletin.getNomCT() + ")";
        TextView tView = (TextView) findViewById(R.id.titre_bulletin_ctcg);
        tView.setText(titreBulletin);
        String dateBulletin = getString(R.string.bulletin_ctcg_date) + " : " + this.bulletin.getDate() + " " + this.bulletin.getHeure();
        tView = (TextView) findViewById(R.id.date_bulletin_ctcg);
        tView.setText(dateBulletin);

        String situationBulletin = getString(R.string.bulletin_ctcg_situation) + " : " + this.bulletin.getNumSituation();
        tView = (TextView) findViewById(R.id.situation_bulletin_ctcg);
        tView.setText(situationBulletin);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout_type_axe);
        // Old layouts are dropped first so a refresh does not stack a second set of axe type
        // views.
        linearLayout.removeAllViews();
        // Numbering starts at 1: the first TypeAxeVH gets 1, the second 2, and so on.
        int numTypeAxe = 1;
        // A null types list draws no layouts and leaves mapTypeAxeLayout as it was.
        if ( this.bulletin.getTypesAxe() != null ) {
            for (TypeAxeVH t : this.bulletin.getTypesAxe()) {
                TypeAxeLayout typeAxeView = new TypeAxeLayout(this, t, numTypeAxe, this.bulletin.getNumSituation());
                linearLayout.addView(typeAxeView);
                mapTypeAxeLayout.put(t.getNom(), typeAxeView);
                numTypeAxe++;
            }
        }

        EditText nbCamion = (EditText) findViewById(R.id.bulletin_camion_valeur);
        EditText nbCamDATI = (EditText)findViewById(R.id.bulletin_camion_dati_valeur);
        // Stored counts appear only for situation 2 and above; for situation 1 (or lower) both
        // fields show "0".
        if ( this.bulletin.getNumSituation() > 1 ) {
            nbCamion.setText(this.bulletin.getNbCamion() + "");
            nbCamDATI.setText(this.bulletin.getNbCamionDATI() + "");
        } else {
            nbCamion.setText("0");
            nbCamDATI.setText("0");
        }
    }

    /**
     * The delegation argument is only logged; the bulletin is fetched by centre name alone. Any
     * failure is wrapped in a RuntimeException that leaves the calling lifecycle or listener
     * method.
     */
    private void getBulletinVH(String delegation,  String centre) {
        Log.d(TAG_LOGCAT,"get Bulletin " + delegation + " - " + centre);
        try {
            this.bulletin = PrismUtils.getBulletinVH(centre);
            // Persistance du rédactateur du bulletin
            this.bulletin.setRedacteur(nomUtilisateur);

        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebuilds the types list in the bulletin's own order, taking each edited TypeAxeVH from the
     * layout stored under its name. A name missing from the map yields a null layout and a
     * NullPointerException. Unlike initBulletinView, getTypesAxe() is not checked for null.
     */
    public void enregistrerBulletin(View view) {
        Log.d(TAG_LOGCAT,"enregistrerBulletin");

        List<TypeAxeVH> lst = new ArrayList<TypeAxeVH>();
        for ( TypeAxeVH typeAxeVH : this.bulletin.getTypesAxe() ) {
            TypeAxeLayout typeAxeLayout = mapTypeAxeLayout.get(typeAxeVH.getNom());
            lst.add(typeAxeLayout.getTypeAxeVH());
        }

        this.bulletin.setTypesAxe(lst);

        EditText nbCamion = (EditText)findViewById(R.id.bulletin_camion_valeur);
        // An empty field is saved as 0; a non-numeric one throws NumberFormatException, and the
        // save is then skipped.
        int iCamion = lireEntier(nbCamion);
        this.bulletin.setNbCamion(iCamion);

        EditText nbCamDATI = (EditText)findViewById(R.id.bulletin_camion_dati_valeur);
        int iCamionDATI = lireEntier(nbCamDATI);
        this.bulletin.setNbCamionDATI(iCamionDATI);

        // Save failures are wrapped in a RuntimeException, so the refresh below does not run.
        try {
            PrismUtils.sauvegardeBulletinVH(this.bulletin);
        } catch(Exception e) {
            throw new RuntimeException(e);
        }

        // on rafraichit les valeurs associees au bulletin presentees a l'utilisateur
        rafraichirBulletin(null);
    }

    /**
     * Surrounding spaces are trimmed first, so "  12 " gives 12 and "   " gives 0.
     */
    private int lireEntier(EditText champ) {
        String texte = champ.getText().toString().trim();
        return texte.isEmpty() ? 0 : Integer.valueOf(texte);
    }

    /**
     * Rafraichit l'ensemble des données d'un formulaire bulletin VH CT/CG
     *
     * @param view
     */
    public void rafraichirBulletin(View view) {
        // Fetch, then draw, then scroll to the top; drawing before the fetch would show the
        // previous bulletin.
        Log.d(TAG_LOGCAT,"rafraichirBulletin");
        getBulletinVH(delegationChoisie, centreChoisi);
        initBulletinView();
        mainView.scrollTo(0, 0);
    }

    /**
     * Uses the selections set in onCreate, so it must run after they are copied from the profile.
     */
    private void initBulletinVH() {
        getBulletinVH(delegationChoisie, centreChoisi);
    }

    /**
     * Simulation des données du serveur central pour un centre avec deux types d'axe
     */
    private void initBulletinVHMock() {

        this.bulletin = new BulletinVH();
        bulletin.setNomCT("Altkirch");
        // With situation 1, initBulletinView would show both counts as "0" whatever is set below.
        bulletin.setNumSituation(1);  // init
        bulletin.setNbCamion(0);
        bulletin.setNbCamionDATI(0);

        List<TypeAxeVH> lstTypeAxe = new ArrayList<TypeAxeVH>();

        //  ********************* Reseau Principal *******************************************

        TypeAxeVH tAxePrinc = new TypeAxeVH();
        tAxePrinc.setNom("Réseau principal");
        tAxePrinc.setId(1);
        List<AxeVH> lstAxe = new ArrayList<AxeVH>();
        AxeVH axeD149 = new AxeVH();
        axeD149.setNom("D 149");
        axeD149.setOrdre(1);
        axeD149.setId(1);
        List<SecteurVH> lstSecteur = new ArrayList<SecteurVH>();
        SecteurVH sDebut = addSecteur(1, "S2", "Altkirch <-> \"Trois maisons\"");
        lstSecteur.add(sDebut);
        SecteurVH sSuite = addSecteur(2, "S2", "Hésingue <-> \"Trois maisons\"");
        lstSecteur.add(sSuite);
        SecteurVH sDernier = addSecteur(3, "S2", "Altkirch <-> Territoire de Belfort");
        lstSecteur.add(sDernier);
        axeD149.setSecteurs(lstSecteur);
        lstAxe.add(axeD149);

        AxeVH axe = new AxeVH();
        axe.setNom("D 432");
        axe.setOrdre(2);
        axe.setId(2);
        lstSecteur = new ArrayList<SecteurVH>();
        sDebut = addSecteur(1, "S2", "Liaison Didenheim-Altkirch");
        lstSecteur.add(sDebut);
        axe.setSecteurs(lstSecteur);
        lstAxe.add(axe);

        tAxePrinc.setAxes(lstAxe);
        lstTypeAxe.add(tAxePrinc);

        //  ********************* Reseau Secondaire *******************************************

        lstAxe = new ArrayList<AxeVH>();

        TypeAxeVH tAxeSec = new TypeAxeVH();
        tAxeSec.setNom("Réseau secondaire");
        tAxeSec.setId(2);

        axe = new AxeVH();
        axe.setNom("Sundgau");
        axe.setOrdre(1);
        axe.setId(1);
        lstSecteur = new ArrayList<SecteurVH>();
        sDebut = addSecteur(1, "S2", "");
        lstSecteur.add(sDebut);
        sSuite = addSecteur(2, "S3", "");
        lstSecteur.add(sSuite);
        sDernier = addSecteur(3, "S4", "");
        lstSecteur.add(sDernier);
        axe.setSecteurs(lstSecteur);
        lstAxe.add(axe);

        tAxeSec.setAxes(lstAxe);
        lstTypeAxe.add(tAxeSec);


        bulletin.setTypesAxe(lstTypeAxe);

    }

    /**
     * ordre is used as both order and id; for example addSecteur(2, "S3", "") gives ordre 2 and id
     * 2. Every other field gets the same fixed values.
     */
    private SecteurVH addSecteur(int ordre, String niveauService, String nom) {
        SecteurVH secteur = new SecteurVH();
        secteur.setOrdre(ordre);
        secteur.setId(ordre);
        secteur.setNiveauService(niveauService);
        secteur.setNom(nom);
        secteur.setConditionCirculation("C1");
        secteur.setIntervention("En cours");
        secteur.setEtatChaussee("Sèche");
        secteur.setPrecipitationNeige(true);
        return secteur;
    }

    /**
     * Fin méthode simulation
     */

    @Override
    protected void onPauseAfterDisconnect() {

    }

    @Override
    protected void onResumeAfterConnect() {

    }

    /**
     * No state is kept: aActionEnCours and action both return false whatever was called before.
     */
    @Override
    public void setActionEnCours() {

    }

    @Override
    public void setActionTerminee() {

    }

    @Override
    public boolean aActionEnCours() {
        return false;
    }

    @Override
    public boolean action(int what, Object info) {
        return false;
    }

}
