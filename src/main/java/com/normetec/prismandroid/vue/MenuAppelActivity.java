/*
 * Lets the user record an action with a date, time, type, sub-type, optional nature and free
 * comment, and hands it to the bound localisation service. onCreate fills the spinners from
 * configuration, and the type list is filtered by whether an object came in the intent. Picking a
 * type reloads the sub-type and nature lists through changementAction. The service binding follows
 * the screen lifecycle: bound in onResume, released in onPause, and kept in the service field that
 * save and reprise read. Saving and going back close the screen only once that binding has
 * arrived.
 */
package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.ActionCentral;
import com.normetec.prismandroid.model.AstreinteEnCours;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.util.MySpinnerAdapter;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class MenuAppelActivity extends Activity {

    public static final String SEPARATEUR_COMMENTAIRE = "§";

    public static final String LOGCAT_TAG = "InterventionActivity";
    /**
     * Intent extra key under which the caller passes the object this action is attached to; it is
     * read once in onCreate.
     */
    public static final String APPEL_ASTREINTE = "appelAstreinte";
    public static final String NATURE_INTERVENTION_NEANT = "-";

    /**
     * Binder of the localisation service, non-null only between onServiceConnected and the next
     * disconnect or onPause; save, reprise and onPause all test it before use.
     */
    private LocalisationService.LocalisationBinder service;

    private TimePicker timePickerDebut;
    private DatePicker datePickerDebut;
    private Spinner typeAction;
    private Spinner listeAction;
    private Spinner natureAction;
    private Spinner listeDomaine;

    /**
     * The same instance is used for bindService and unbindService, which is what lets onPause
     * release exactly this binding.
     */
    final ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Log.d(LOGCAT_TAG, "Le service de localisation est maintenant déconnecté");
            service = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder s) {
            Log.d(LOGCAT_TAG, "Le service de localisation est connecté !");
            service = (LocalisationService.LocalisationBinder) s;
        }
    };
    private CheckBox intervalDate;
    private TimePicker timePickerFin;
    private DatePicker datePickerFin;
    public static final String APPEL_NEANT = "Néant";
    /**
     * Object received under APPEL_ASTREINTE, or null. When non-null, the type list is restricted
     * to event-compatible actions, and save links the action to an event only if the object is an
     * AstreinteEnCours.
     */
    public Object objet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intervention_activity);
        // Must be read before chargerTypesActions below, which chooses its filter from this value.
        objet = (Object) getIntent().getSerializableExtra(APPEL_ASTREINTE);

        timePickerDebut = (TimePicker) findViewById(R.id.intervention_timePicker);
        timePickerDebut.setIs24HourView(true);
        datePickerDebut = (DatePicker) findViewById(R.id.intervention_datePicker);

        // Types d'actionPrism pré remplies
        typeAction = (Spinner) findViewById(R.id.spinnerTypeAction);
        chargerTypesActions();
        // The listener is attached after this call, but a Spinner delivers its selection during
        // layout, so changementAction still runs for the first type once the screen is shown.
        typeAction.setSelection(0);
        typeAction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // changementAction runs only when a selected row view exists, so a selection event
                // without a rendered row reloads nothing.
                if (typeAction != null && typeAction.getSelectedView() != null) {
                    // Je fais ceci pour réinitialiser le fond de la ligne
                    // sélectionnée
                    typeAction.getSelectedView().setBackgroundColor(MySpinnerAdapter.COULEUR_LIGNE_BASE);
                    changementAction();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        listeAction = (Spinner) findViewById(R.id.spinnerListeAction);
        // Initial sub-type list from getAppelRecu(); changementAction replaces it whenever a type
        // selection is handled.
        listeAction.setAdapter(new MySpinnerAdapter(this, listeAction, ConfigurationControleurFactory
                .getInstance().getAppelRecu()));
        listeAction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (listeAction != null && listeAction.getSelectedView() != null) {
                    // Je fais ceci pour réinitialiser le fond de la ligne
                    // sélectionnée
                    listeAction.getSelectedView().setBackgroundColor(MySpinnerAdapter.COULEUR_LIGNE_BASE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        listeDomaine = (Spinner) findViewById(R.id.spinnerListeDomaine);
        // Domain choices come from the configuration key actions.domaine.appel, with an empty
        // array as the second argument.
        listeDomaine.setAdapter(new MySpinnerAdapter(this, listeDomaine, PrismUtils.getListeConfig(
                "actions.domaine.appel", new String[] {})));
        listeDomaine.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (listeDomaine != null && listeDomaine.getSelectedView() != null) {
                    // Je fais ceci pour réinitialiser le fond de la ligne
                    // sélectionnée
                    listeDomaine.getSelectedView().setBackgroundColor(MySpinnerAdapter.COULEUR_LIGNE_BASE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        natureAction = (Spinner) findViewById(R.id.spinnerNatureAction);
        // Initial nature list; chargerNaturesActions may replace it or hide the spinner when a
        // call type is selected.
        natureAction.setAdapter(new MySpinnerAdapter(this, natureAction, ConfigurationControleurFactory
                .getInstance().getObjetAppel()));
        natureAction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (natureAction != null && natureAction.getSelectedView() != null) {
                    // Je fais ceci pour réinitialiser le fond de la ligne
                    // sélectionnée
                    natureAction.getSelectedView().setBackgroundColor(MySpinnerAdapter.COULEUR_LIGNE_BASE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Boutton
        ((Button) findViewById(R.id.bt_intervention_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        ((Button) findViewById(R.id.bt_intervention_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel finishes without touching the service, unlike the back key, which goes
                // through reprise.
                finish();
            }
        });
    }

    /**
     * Builds an ActionCentral from the form and passes it to the service twice: its toString as a
     * comment, and the object itself as an action. The begin time comes from the date and time
     * pickers.
     */
    private void save() {
        ActionCentral action = new ActionCentral();

        int dayDebut = datePickerDebut.getDayOfMonth();
        int monthDebut = datePickerDebut.getMonth();
        int yearDebut = datePickerDebut.getYear();

        Integer hourDebut = timePickerDebut.getCurrentHour();
        Integer minutesDebut = timePickerDebut.getCurrentMinute();

        // Links the action to the id of the identified user's current getMainCourrante() record.
        action.setMcig(IdentificationControleurFactory.getInstance().getMainCourrante().getId());

        action.setType((String) typeAction.getSelectedItem());
        action.setSousType((String) listeAction.getSelectedItem());

        EditText textEdit = (EditText) findViewById(R.id.intervention_commentaire);
        String commentaireConsigne = textEdit.getText().toString();
        String commentaire;

        // The nature is prefixed with one space: nature "N" and comment "text" give "N text", and
        // an empty nature leaves the comment unchanged. The spinner is read even when
        // chargerNaturesActions has hidden it, so its earlier selection is still used.
        String nature = (String) natureAction.getSelectedItem();
        if (!GLS.estVide(nature)) {
            commentaire = nature + " " + commentaireConsigne;
        } else {
            commentaire = commentaireConsigne;
        }

        action.setCommentaire(commentaire);

        // Conversion en date
        Calendar dateDebut = GregorianCalendar.getInstance();
        // DatePicker months are 0-based like Calendar's, so monthDebut passes through unchanged;
        // seconds are set to 0 while milliseconds keep the value from getInstance.
        dateDebut.set(yearDebut, monthDebut, dayDebut, hourDebut, minutesDebut, 0);

        Evenement evenement = null;
        // Any object other than an AstreinteEnCours leaves evenement null and sets no event code.
        if (objet != null && objet instanceof AstreinteEnCours) {
            AstreinteEnCours astreinte = (AstreinteEnCours) objet;
            
            // The event code is preferred; the reference id is used only when the code is empty.
            if (!GLS.estVide(astreinte.e.getCodeEvenement())) {
                action.setCodeEvenement(astreinte.e.getCodeEvenement());
            } else {
                action.setCodeEvenement(astreinte.e.getIdReference());
            }

            evenement = astreinte.e;

        }
        action.setDebut(dateDebut.getTimeInMillis());

        // The service is set only after onServiceConnected runs, which is asynchronous after
        // onResume. A save before the connection arrives, or after a disconnect, keeps the screen
        // open so the user can save again.
        if (service == null) {
            Log.e(LOGCAT_TAG, "service is not connected");
            return;
        }
        // The comment is recorded before the action, and both use the same begin time.
        service.ajoutCommentaire(action.toString(), dateDebut.getTimeInMillis(), evenement);

        service.ajoutAction(action);

        this.finish();
    }

    /**
     * True when the selected type label is in ACTIONS_DESTINATAIRES; a type must be selected,
     * since toString is called on it.
     */
    private boolean estTypeAppel() {
        if (MetierCommun.estDedans(ConstantesPrismCommun.ACTIONS_DESTINATAIRES,
                typeAction.getSelectedItem().toString())) {
            return true;
        }
        return false;
    }

    /**
     * True only for the two activity labels, compared with GLS.egal.
     */
    private boolean estTypeActivite() {
        if (GLS.egal(typeAction.getSelectedItem(), "Début d'activité") || GLS.egal(typeAction.getSelectedItem(), "Fin d'activité")) { return true; }
        return false;
    }

    private void afficherDateFin(boolean b) {

    }

    /**
     * Sub-types for calls come from actions.soustype.appel, with APPEL_RECU_DEFAUT as the second
     * argument.
     */
    private void chargerDestinataires() {
        List<String> destinataires = PrismUtils.getListeConfig("actions.soustype.appel",
                ConstantesPrismCommun.APPEL_RECU_DEFAUT);
        chargerActions(destinataires);
    }
    
    /**
     * Sub-types for activities come from actions.soustype.activite, with ACTION_SOUS_TYPE_ACTIVITE
     * as the second argument.
     */
    private void chargerTypesActivites() {
        List<String> types = PrismUtils.getListeConfig("actions.soustype.activite",
                ConstantesPrismCommun.ACTION_SOUS_TYPE_ACTIVITE);
        chargerActions(types);
    }    

    /**
     * Types in ACTIONS_DESTINATAIRES take the first branch, which also reloads natures; the switch
     * sees only the other labels, so its call cases reload destinations but not natures. Any label
     * not matched gets a null sub-type list.
     */
    private void changementAction() {
        if (typeAction.getSelectedItem() != null) {
            if (estTypeAppel()) {
                chargerDestinataires();
                chargerNaturesActions();
                afficherDateFin(true);
            } else {

                switch (GLS.getString(typeAction.getSelectedItem())) {

                // Activité
                case "Début d'activité":
                    chargerTypesActivites();
                    afficherDateFin(false);
                    break;
                case "Fin d'activité":
                    chargerTypesActivites();
                    afficherDateFin(false);
                    break;

                // Appel
                case "Appel émis":
                    chargerDestinataires();
                    afficherDateFin(true);
                    break;
                case "Appel reçu":
                    chargerDestinataires();
                    afficherDateFin(true);
                    break;

                // Autres
                default:
                    chargerActions(null);
                    afficherDateFin(true);
                    break;
                }
            }
        }

    }

    /**
     * Each call builds a new adapter, so the previous sub-type selection is dropped.
     */
    private void chargerActions(List<String> liste) {
        listeAction.setAdapter(new MySpinnerAdapter(this, listeAction, liste));
    }

    /**
     * The nature spinner is shown only for a call type whose actions.nature.appel list is not
     * empty; otherwise it is set to GONE and keeps its previous adapter.
     */
    protected void chargerNaturesActions() {
        if (natureAction != null) {
            List<String> objetsAppel = null;
            if (estTypeAppel()) {
                objetsAppel = PrismUtils.getListeConfig("actions.nature.appel", (String) null);
            }
            if (!GLS.estVide(objetsAppel)) {
                natureAction.setAdapter(new MySpinnerAdapter(this, natureAction, objetsAppel));
                natureAction.setVisibility(View.VISIBLE);
            } else {
                natureAction.setVisibility(View.GONE);
            }
        } else {
            natureAction.setVisibility(View.GONE);
        }
    }

    private Object getObjetAssocie() {
        return objet;
    }

    /**
     * Keeps the configured types that also appear in a compatibility list: the event list when an
     * object was passed, the comment list otherwise. Order follows the constant list: if
     * configuration holds A and B and the comment list is B, C, A, the spinner shows B then A.
     */
    protected void chargerTypesActions() {
        if (typeAction != null) {
            List<String> listeActions = PrismUtils.getListeConfig("actions.type", ConstantesPrismCommun.ACTIONS_DEFAUT);

            List<String> listeActionsRestantes = new ArrayList<String>();
            Object objet = getObjetAssocie();
            if (objet != null) {
                for (String action : ConstantesPrismCommun.ACTIONS_COMPATIBLES_EVENEMENTS) {
                    if (MetierCommun.estDedans(listeActions, action)) {
                        listeActionsRestantes.add(action);
                    }
                }
            } else {
                for (String action : ConstantesPrismCommun.ACTIONS_COMPATIBLES_COMMENTAIRE) {
                    if (MetierCommun.estDedans(listeActions, action)) {
                        listeActionsRestantes.add(action);
                    }
                }
            }

            typeAction.setAdapter(new MySpinnerAdapter(this, typeAction, listeActionsRestantes));
        }
    }

    /**
     * True when objetAppel is found, at index 0 or above, in the configured list of call objects
     * that trigger an intervention.
     */
    private boolean estObjetAppelDeclenchementIntervention(String objetAppel) {
        int indiceAppel = MetierCommun.getIndiceObjetListe(ConfigurationControleurFactory.getInstance()
                .getObjetAppelDeclenchementIntervention(), objetAppel);
        if (indiceAppel >= 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        // Each resume starts a new bind of the localisation service.
        super.onResume();
        Log.i(LOGCAT_TAG, "onResume");
        connectLocalisationService();
    }

    @Override
    protected void onPause() {
        // The binding is released here on every pause, so the service is only usable while the
        // screen is in the foreground.
        super.onPause();
        Log.i(LOGCAT_TAG, "onPause");

        // onServiceDisconnected is not called on an unbind, so the field is cleared here; the
        // unbind goes through the application context because the bind did.
        if (service != null) {
            service.setActivityArretVolontaire(null);
            this.getApplicationContext().unbindService(conn);
            service = null;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key closes the screen only through reprise.
        reprise();
    }

    /**
     * With a connection, it clears the voluntary-stop flag and finishes. Without one, the screen
     * stays open and a new bind starts, so a later press can close it once the connection arrives.
     */
    public void reprise() {
        if (service != null) {
            service.setArretVolontaire(false);
            finish();
        } else {
            Log.e(LOGCAT_TAG, "service is not connected");
            connectLocalisationService();
        }
    }

    private void connectLocalisationService() {
        Intent i = new Intent(getApplicationContext(), LocalisationService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the binder arrives later
        // through conn. A false return is only logged and leaves service null.
        boolean ret = getApplicationContext().bindService(i, conn, Context.BIND_AUTO_CREATE);
        if (!ret) {
            Log.e(LOGCAT_TAG, "Impossible de bind le service.");
        }
    }
}
