/*
 * Lets the user create or update one event of a given nature, inside tabs that hold the event's
 * fields and its photos. onCreate gets the mode, event, nature and photos either from a saved
 * Bundle or from the launching Intent, fills in some field values and sets up the buttons.
 * onResume then builds one view per field through ChampEvenementListAdapter and places each view
 * in its tab. onPause stores the localisation, disposes the field managers and removes the views,
 * so every resume builds them again. Saving goes through ActionUtils and the action() callback, or
 * through the parent CreerSituationActivity when this activity is one of its tabs.
 */
package com.normetec.prismandroid.vue.evenements;

import android.Manifest;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import symelin.localisation.LocalisationTempsReel;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampDecimal;
import com.normetec.prismandroid.model.evenements.champs.ChampDropListe;
import com.normetec.prismandroid.model.evenements.champs.ChampEntier;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDecimal;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampEntier;
import com.normetec.prismandroid.scoop.ScoopEvenementWarningManager;
import com.normetec.prismandroid.scoop.ScoopUtils;
import com.normetec.prismandroid.service.embeddedscoop.EmbeddedScoopService;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.ressources.IRessourcesControleur;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.vue.PhotoPleinEcranActivity;
import com.normetec.prismandroid.vue.evenements.manager.AbstractComposantImageManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantImagesManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantLocalisationManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantManager;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.AfficheMessage;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.util.ProfilUtils;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A TabActivity that keeps deep copies of the nature and of the photo list to detect edits. Its
 * ActionEnCours methods only set, clear and read the actionEnCours flag.
 */
public class CreerEvenementActivity extends TabActivity implements ActionEnCours {

  private final static String LOGCAT_TAG = "CreerEvenementActivity";

  /**
   * Serves both as the camera's activity request code and as the CAMERA permission request code,
   * so a granted permission calls prendrePhoto again.
   */
  protected static final int TAKE_PHOTO_CODE = 1;
  /**
   * Request code for the system image picker; its result copies the chosen image into the event's
   * photo folder.
   */
  private static final int GALLERY_REQUEST_CODE = 17;
  public static final String EVENEMENT_MODIF_EXTRA = "EVENEMENT_MODIF_EXTRA";
  public static final String PEUT_AJOUTER_UN_EVENEMENT = "peutAjouterUnAutreEvenement";
  /**
   * One of the two values of mode; creation numbers the event version 1 when it is saved.
   */
  public static final int MODE_CREATION = 1;
  /**
   * Update mode: each save adds one to the version number, so a version of 3 becomes 4.
   */
  public static final int MODE_MISE_A_JOUR = 2;
  public static final String ID_SITUATION_EVT_PRINCIPAL = "idSituation";
  public static final String EVENEMENT_ASSOCIE = "evenementAssocie";
  public static final String ID_EVT_ASSOCIE_RETOUR = "ID_EVT_ASSOCIE_RETOUR";
  public static final String MODE_SAISIE = "MODE";
  /**
   * Key of the extra holding this activity's tab tag within CreerSituationActivity; it is passed
   * back to the parent on save, cancel and close.
   */
  public static final String TAG_EVT_SITUATION = "tag";
  public static final String EVENEMENT_REPOSITIONNEMENT = "EVENEMENT_REPOSITIONNEMENT";
  public static final String NATURE_MODIF_EXTRA = "nature";
  public static final String CAPTURE_GPS = "captureGps";
  public static final String POSITIONNEMENT_DEPORTE = "positionnementDeporte";
  public static final String EVENEMENT_CHAMPS_IMPORTANTS = "champsImportants";
  public static final String ACTION_AJOUT_PHOTO_AUTO = "ajoutPhotoAuto";
  public static final String ACTION_AJOUT_DDP_AUTO = "ajoutDdpAuto";

  /**
   * Date de saisie de l'évènement.
   */
  private static long dateSaisie = -1;
  private ListView listeEvtsSecondaires;
  private GridView gallery;
  private PhotoAdapter photosAdapter;
  /**
   * Bare file name (epoch milliseconds plus ".jpeg") of the photo being taken, not a full path. It
   * is set by genereNouvellePhoto, reset to null after each activity result, and kept in the saved
   * state so it survives a recreation while the camera is open.
   */
  private String cheminPhotoEnCoursDePrise;
  private Evenement evenementEnCours;
  /**
   * Holds the field definitions and their current values; sauvegarderEvenement copies the values
   * into the event with extraireValeurs.
   */
  private Nature nature;
  /**
   * File names relative to the event's photo folder. Gallery position p shows photos.get(p - 1),
   * because position 0 is the add button.
   */
  private List<String> photos;
  private TextView titre;
  private List<Position> positionsTmp;
  /**
   * Set by onCreateContextMenu and checked by onContextItemSelected, so menu items only act when
   * the menu came from the gallery.
   */
  private View vueEnCoursDuMenuContextuel;
  private int mode;
  /**
   * Replaced by a new adapter on each onResume; sauvegarderEvenement and sauvegarderLocalisation
   * need onResume to have run first.
   */
  private ChampEvenementListAdapter champsAdapter;
  private Button sauvegarder, annuler, ajouter, cloturer, cloturerevenement, ajouterEvtsSecondaires;
  private LinearLayout listeGenerale;
  /**
   * Keyed by "general", "avance" and "detail" and filled only in tab mode; it stays null
   * otherwise, so every use is guarded by PrismUtils.estOngletActive.
   */
  private Map<String, LinearLayout> mapOnglets;
  private Map<String, ScrollView> mapScroll;
  private Map<String, TabHost.TabSpec> mapTabs;
  /**
   * True only on a fresh start without a saved Bundle. The first onResume then adds the tabs and
   * clears the change flag, and sets this field to false.
   */
  private boolean premierLancementActivity;
  /**
   * Position of a GPS capture passed in the Intent; when present, the positioning is remote, and a
   * successful save deletes the capture unless manual deletion is configured.
   */
  private Position captureGps;
  private boolean modeSaisieChampsImportants;
  /**
   * Codes of the important fields, filled only in important-fields mode; the "ddp" and "photos"
   * steps are removed from it once the user has answered them.
   */
  private List<String> champsImportants = null;
  private boolean actionEnCours = false;
  /**
   * Event passed for update; null means a new event. It is not saved in the Bundle, so it is read
   * from the Intent again after a recreation.
   */
  private Evenement evenementModif;
  /**
   * Snapshots taken at start and after each successful save; estModifie compares against them and
   * razNature restores them.
   */
  private Nature natureAvantModif;
  private List<String> photosAvantModif;
  private boolean positionnementDeporte = false;
  private boolean estDDP = false;
  /**
   * Set by action() from the save result and passed to the parent on cancel;
   * sauvegarderLocalisation does nothing once it is true.
   */
  private boolean evenementSauvegarde = false;
  Integer indexRaccourci;

  @SuppressWarnings("unchecked")
  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.creerevenementactivity);

    // A non-null Bundle means the activity is being recreated, so the state is read back from the
    // keys written by onSaveInstanceState.
    if (bundle != null) {
      // onSaveInstanceState stores the mode as a boxed Integer, which is unboxed here.
      mode = (Integer) bundle.getSerializable(MODE_SAISIE);
      try {
        // Any failure while reading or casting the capture position leaves captureGps null instead
        // of stopping the restore.
        captureGps = (Position) bundle.getSerializable("capture");
      } catch (Exception e) {
        captureGps = null;
      }
      evenementEnCours = (Evenement) bundle.getSerializable("evenementEnCours");
      nature = (Nature) bundle.getSerializable("nature");
      photos = (List<String>) bundle.getSerializable("photos");
      cheminPhotoEnCoursDePrise = bundle.getString("cheminPhotoEnCoursDePrise");
      modeSaisieChampsImportants = bundle.getBoolean(EVENEMENT_CHAMPS_IMPORTANTS, false);
      positionnementDeporte = bundle.getBoolean(POSITIONNEMENT_DEPORTE, false);
      // Keeps onResume from adding the tabs again and from resetting the change flag after a
      // recreation.
      premierLancementActivity = false;

    } else {
      evenementModif = (Evenement) getIntent().getSerializableExtra(EVENEMENT_MODIF_EXTRA);
      premierLancementActivity = true;
      modeSaisieChampsImportants = getIntent().getBooleanExtra(EVENEMENT_CHAMPS_IMPORTANTS, false);
      captureGps = (Position) getIntent().getSerializableExtra(CAPTURE_GPS);
      // A capture position always means remote positioning; without one, the
      // POSITIONNEMENT_DEPORTE extra decides.
      if (captureGps != null) {
        positionnementDeporte = true;
      } else {
        positionnementDeporte = getIntent().getBooleanExtra(POSITIONNEMENT_DEPORTE, false);
      }
      // One timestamp is used for both dates, so a new event starts with equal creation and update
      // dates.
      long dateNow = System.currentTimeMillis();

      if (evenementModif == null) {
        mode = MODE_CREATION;
        evenementEnCours = new Evenement();

        evenementEnCours.setDateCreation(dateNow);
        evenementEnCours.setDateMaj(dateNow);
        // The user id is narrowed to int to fit setIdCreateur.
        evenementEnCours.setIdCreateur((int) (IdentificationControleurFactory.getInstance()
            .getUtilisateur().getId()));
        nature = (Nature) getIntent().getSerializableExtra(NATURE_MODIF_EXTRA);
        photos = new ArrayList<String>();

        // si on est sur une création d'evt secondaire, on place l'id de la
        // situation en cours dans l'evt
        final String idSituation = getIntent().getStringExtra(ID_SITUATION_EVT_PRINCIPAL);
        // When the Intent carries a situation id, the new event is a secondary event: it takes
        // that id and gets the DDP field prefilled for patrol natures.
        if (idSituation != null) {
          evenementEnCours.setIdSituation(idSituation);
          remplirChampsDDP();
        }
      } else {
        // In update mode the event from the Intent is edited in place, and its own photo list
        // becomes the list that the gallery shows and changes.
        mode = MODE_MISE_A_JOUR;
        evenementEnCours = evenementModif;
        nature = (Nature) getIntent().getSerializableExtra(NATURE_MODIF_EXTRA);
        evenementEnCours.setDateMaj(dateNow);
        photos = evenementModif.getPhotos();
      }
      if (PrismUtils.estEvenementTravauxNeufsReleves(nature)) {
        remplirChampsNomOperation();
      }

      // For an intervention nature during an intervention or on-call duty, the intervention fields
      // are prefilled. On repositioning, the localisation is cleared both in the event and in the
      // nature's field value, so the user has to locate the event again.
      if ((PrismUtils.estEnIntervention() || PrismUtils.estEnAstreinte())
          && PrismUtils.estNatureIntervention(nature)) {
        PrismUtils.remplirChampsIntervention(evenementEnCours, nature, mode);
        if (getIntent().getBooleanExtra(EVENEMENT_REPOSITIONNEMENT, false)) {
          PrismUtils.effacerLocalisation(evenementEnCours.getLocalisation());
          PrismUtils.effacerLocalisation(nature.getLocalisation().getValeurChamp());
        }
      }

      // Same prefill and repositioning clear for new-works survey events while in new-works mode.
      if (PrismUtils.estEnTravauxNeufs() && PrismUtils.estEvenementTravauxNeufsReleves(nature)) {
        PrismUtils.remplirChampsIntervention(evenementEnCours, nature, mode);
        if (getIntent().getBooleanExtra(EVENEMENT_REPOSITIONNEMENT, false)) {
          PrismUtils.effacerLocalisation(evenementEnCours.getLocalisation());
          PrismUtils.effacerLocalisation(nature.getLocalisation().getValeurChamp());
        }
      }

      if (PrismUtils.estEnVH() && PrismUtils.estNatureReleveTemperature(nature)) {
        remplirChampsReleveTemperature();
      }

      // Runs on the event's photo folder before any photo can be taken, on a fresh start only.
      MetierCommun.verifierChemin(getCheminPhotosEvenement());
    }

    // These fallbacks run after both branches, so a recreated activity also gets evenementModif, a
    // nature and a non-null photo list.
    if (evenementModif == null) {
      evenementModif = (Evenement) getIntent().getSerializableExtra(EVENEMENT_MODIF_EXTRA);
    }
    if (nature == null) {
      nature = (Nature) getIntent().getSerializableExtra(NATURE_MODIF_EXTRA);
    }
    if (photos == null) {
      photos = new ArrayList<String>();
    }
    // faire une copie permet de vérifier s'il y a eu des modifications
    natureAvantModif = DeepCopy.copy(nature);
    // razNature restores both copies, estModifie compares against them and sauvegarderEvenement
    // refreshes them after a save.
    photosAvantModif = DeepCopy.copy(photos);

    titre = (TextView) findViewById(R.id.titre);
    listeGenerale = (LinearLayout) findViewById(R.id.liste);
    sauvegarder = (Button) findViewById(R.id.buttonSauvegarder);
    ajouter = (Button) findViewById(R.id.buttonAssocier);
    annuler = (Button) findViewById(R.id.buttonAnnuler);
    cloturer = (Button) findViewById(R.id.buttonCloturer);
    cloturerevenement = (Button) findViewById(R.id.buttonCloturerEvenement);

    // Needs nature to be set, because the tab labels are looked up by nature code.
    creerOnglets();

    // Outside situation mode, intervention natures always show the add button, and other natures
    // show it only with the PEUT_AJOUTER_UN_EVENEMENT extra. miseAJourBoutonAjouter can still hide
    // it when the profile allows neither action.
    if (!estModeSituation()) {
      if (PrismUtils.estNatureIntervention(nature)) {
        ajouter.setVisibility(View.VISIBLE);
        miseAJourBoutonAjouter();
      } else {
        boolean peutAjouterUnAutreEvenement =
            getIntent().getBooleanExtra(PEUT_AJOUTER_UN_EVENEMENT, false);
        if (peutAjouterUnAutreEvenement) {
          ajouter.setVisibility(View.VISIBLE);
          miseAJourBoutonAjouter();

        } else {
          ajouter.setVisibility(View.GONE);
        }
      }
    } else {
      ajouter.setVisibility(View.GONE);
    }

    verificationEvenementAssocie();
    findViewById(R.id.panelCloture).setVisibility(View.GONE);

    String textEnregistrer = getString(R.string.sauvegarderEvt);
    // In important-fields mode, cancel is hidden and the save button walks through steps. Its tag
    // "ddp", "photos" or "champsImportants" chooses what a click does, and a long press skips the
    // current step.
    if (modeSaisieChampsImportants) {
      champsImportants = getChampsImportantsIntervention();
      annuler.setVisibility(View.GONE);
      miseAjourBoutonSauvegarderChampsImportantsRefilter();

      sauvegarder.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          miseAjourBoutonSauvegarderChampsImportants(true);
          return true;
        }
      });

      sauvegarder.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          // Tags are compared with GLS.egal, so a button without a tag falls through to a plain
          // save.
          if (GLS.egal(sauvegarder.getTag(), "ddp")) {
            afficherDialogChampImportantDdp();
          } else if (GLS.egal(sauvegarder.getTag(), "photos")) {
            afficherDialogChampImportantPhoto();
          } else {
            sauvegarder();
          }
        }
      });

    } else {
      // While repositioning, the cancel button is hidden, which also makes onBackPressed do
      // nothing.
      if (getIntent().getBooleanExtra(EVENEMENT_REPOSITIONNEMENT, false)) {
        AfficheMessage.affiche(this, null, getString(R.string.messageRepositionnementInterventionValidation));
        annuler.setVisibility(View.GONE);
      }

      // This configuration uses the "back" and "save" labels and a separate close button instead
      // of the combined save/close button.
      if (PrismUtils.utiliserBoutonsRetourEnregistrerCloturer()) {
        annuler.setText(R.string.retour);
        textEnregistrer = getString(R.string.enregistrer);
      }

      sauvegarder.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
          sauvegarder();
        }
      });


      // When the profile may close the event, closing goes either through a separate button or
      // through a long press on the save button.
      if (ProfilUtils.peutCloturerEvenement(nature)) {

        StringBuffer str = new StringBuffer();

        if (PrismUtils.utiliserBoutonsRetourEnregistrerCloturer()) {

          sauvegarder.setText(textEnregistrer);
          sauvegarder.setEllipsize(null);
          sauvegarder.setSingleLine(true);
          // Single line with marquee; the later setSelected(true) lets the marquee scroll.
          sauvegarder.setEllipsize(TextUtils.TruncateAt.MARQUEE);

          cloturerevenement.setVisibility(View.VISIBLE);

          cloturerevenement.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              cloturerEvenement();
            }
          });

        } else {

          cloturerevenement.setVisibility(View.GONE);

          String couleurTexteBouton;
          // Quick close builds a two-line HTML label "save / close". The close part is bold, black
          // by day or without a scoop connection, white at night.
          if (PrismUtils.autoriserClotureRapide()) {
            str.append(textEnregistrer).append(" / \n ");
            if (ScoopService.getInstance() == null || ScoopService.getInstance().getScoopConnection() == null
                || ScoopService.getInstance().getScoopConnection().isDayLight()) {
              couleurTexteBouton = "#000000";
            } else {
              couleurTexteBouton = "#FFFFFF";
            }
            str.append("<b><font color=\"" + couleurTexteBouton + "\">")
                .append(getString(R.string.sauvegarderCloturerEvt)).append("</font></b>");
          } else {
            // Without quick close, only the save label is shown, in bold with the same day/night
            // colour rule.
            if (ScoopService.getInstance() == null || ScoopService.getInstance().getScoopConnection() == null
                || ScoopService.getInstance().getScoopConnection().isDayLight()) {
              couleurTexteBouton = "#000000";
            } else {
              couleurTexteBouton = "#FFFFFF";
            }
            str.append("<b><font color=\"" + couleurTexteBouton + "\">").append(textEnregistrer).append("</font></b>");
          }

          // Multi-line HTML label: ellipsizing is turned off, and font padding is removed to keep
          // the two lines compact.
          sauvegarder.setEllipsize(null);
          sauvegarder.setSingleLine(false);
          sauvegarder.setText(Html.fromHtml(str.toString()));
          sauvegarder.setIncludeFontPadding(false);

          sauvegarder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
              cloturerEvenement();
              return true;
            }
          });

        }

      } else {
        // The profile cannot close the event: a plain single-line label, with no long press to
        // close.
        sauvegarder.setText(textEnregistrer);
        sauvegarder.setEllipsize(null);
        sauvegarder.setSingleLine(true);
        sauvegarder.setEllipsize(TextUtils.TruncateAt.MARQUEE);
      }

      // A click on the close button asks for confirmation first, while a long press closes and
      // saves at once.
      cloturer.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
          cloturerEvenement();
        }
      });
      cloturer.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          cloturer();
          return true;
        }
      });
    }
    annuler.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        actionAnnuler();
      }
    });


    gallery = (GridView) findViewById(R.id.gallery);
    // The adapter gets the same photo list object, so adding to or removing from photos followed
    // by notifyDataSetChanged updates the grid.
    photosAdapter = new PhotoAdapter(this, evenementEnCours, photos, true);
    gallery.setAdapter(photosAdapter);
    registerForContextMenu(gallery);
    gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Position 0 is the add cell and opens the camera; any other position p opens photo p - 1
        // full screen.
        if (position == 0) {
          prendrePhoto();
        } else {
          afficherPhoto(position);
        }
      }
    });

    gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press on the add cell opens the image picker instead; on other cells it returns
        // false so the context menu can appear.
        if (position == 0) {
          pickFromGallery();
          return true;
        }
        return false;
      }
    });

    // Without creation or update rights for this nature, the save button is removed; otherwise it
    // is selected so its marquee scrolls.
    boolean peutSauvegarder = peutSauvegarder();
    if (peutSauvegarder) {
      sauvegarder.setSelected(true);
    } else {
      sauvegarder.setVisibility(View.GONE);
    }


    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    if (PrismUtils.estScrollBarCreationEvenementActive()) {
      // Called after creerOnglets, because the tab scroll views are collected from mapScroll.
      ajouterScroolBar();
    }

    // With a scoop connection, the buttons, title and field lists take the scoop colours.
    if (ScoopService.getInstance() != null && ScoopService.getInstance().getScoopConnection() != null) {
      LinearLayout layout = (LinearLayout) findViewById(R.id.creerEvtButtonslayout);
      layout.setBackgroundColor(ScoopUtils.getBackgroundColor());
      ScoopUtils.setButtonScoop(sauvegarder, false);
      ScoopUtils.setButtonScoop(annuler, false);
      ScoopUtils.setButtonScoop(ajouter, false);
      ScoopUtils.setButtonScoop(cloturerevenement, false);
      setTitleScoop(titre);
      miseAJourBackGroundListes();
    }

    // Shows a warning only when all of these hold: the check is configured, scoop is connected,
    // this is a first launch of an update, the event is not already open for the current main
    // courante, the user codes match, and the localisation has no start PR (prDebut of -1).
    if (ConfigurationControleurFactory.getInstance().estVerificationLocalisationSansPR()) {
      if (ScoopService.getInstance() != null && ScoopService.getInstance().getScoopConnection() != null
          && premierLancementActivity) {
        if (evenementModif != null) {

          Log.d(LOGCAT_TAG, "Identifiant mcig: " +
              IdentificationControleurFactory.getInstance().getMainCourrante().getId() + "  -- " + (
              (evenementModif.getMainCourante() != null) ? evenementModif.getMainCourante().getId() : "null"));
          Log.d(LOGCAT_TAG,
              "Identifiant code createur: " + evenementModif.getCodeUtilisateur() + " -- " + evenementModif
                  .getIdCreateur());
          if (!ScoopEvenementWarningManager.getInstance()
              .isAlreadyOpened(evenementModif, IdentificationControleurFactory.getInstance().getMainCourrante())) {

            if (IdentificationControleurFactory.getInstance().getMainCourrante().getCodeUtilisateur()
                .equals(evenementModif.getCodeUtilisateur())) {

              if (evenementModif.getValeurNature().getLocalisation().getPrDebut() == -1) {

                getText(R.string.positionsanspr).toString();
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.warning);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                // The warning uses a custom layout whose close button dismisses the dialog.
                View layout = getLayoutInflater().inflate(R.layout.alertdialog_custom, null);
                builder.setView(layout);
                final AlertDialog alertDialog = builder.create();
                Button closeButton = (Button) layout.findViewById(R.id.closeButtonAlertDialogCustom);
                closeButton.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    alertDialog.dismiss();
                  }
                });
                alertDialog.show();

              }
            }
          }
        }
      }


    }

    // As a situation tab, the activity registers itself with the parent under its tab tag.
    if (estModeSituation()) {
      ((CreerSituationActivity) getParent()).saveActivity(getIntent().getStringExtra(TAG_EVT_SITUATION), this);
    }

    //Prise de photo auto
    if (getIntent().getBooleanExtra(ACTION_AJOUT_PHOTO_AUTO, false)) {
      prendrePhoto();
    }
  }

  /**
   * Keeps the scrollbars of each field scroll view always visible, inside the padding. The thumb
   * and track drawable setters exist only from API 29, hence the check above 28; any error while
   * setting them is ignored.
   */
  private void ajouterScroolBar() {
    for (ScrollView view : getScrollViewOnglet()) {
      view.setScrollbarFadingEnabled(false);
      view.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
      if (Build.VERSION.SDK_INT > 28) {
        try {
          view.setVerticalScrollbarThumbDrawable(getResources().getDrawable(R.drawable.scrollview_thumb));
        } catch (Throwable e) {

        }
        try {
          view.setVerticalScrollbarTrackDrawable(getResources().getDrawable(R.drawable.vertical_scrollview_track));
        } catch (Throwable e) {

        }
      }
    }
  }

  /**
   * Gives each tab list, or the single general list, the scoop background colour.
   */
  private void miseAJourBackGroundListes() {
    if (PrismUtils.estOngletActive()) {
      for (String key : mapOnglets.keySet()) {
        LinearLayout listeOnglet = mapOnglets.get(key);
        listeOnglet.setBackgroundColor(ScoopUtils.getBackgroundColor());
      }
    } else {
      listeGenerale.setBackgroundColor(ScoopUtils.getBackgroundColor());
    }

  }

  /**
   * Crée automatiquement les composants pour gérer les onglets, si on est en mode onglet
   */
  private void creerOnglets() {
    // In tab mode the three TabSpecs are only built here. onResume adds those whose list got at
    // least one field view, then the photos tab. Outside tab mode the general tab and the photos
    // tab are added at once. Tab labels and icons come from configuration keyed by tab name and
    // nature code.
    TabHost tabHost = getTabHost();

    if (PrismUtils.estOngletActive()) {
      // Crée les TabSpec
      mapTabs = new HashMap<String, TabHost.TabSpec>();
      String libelle = PrismUtils.getLibelleOnglet("general", nature.getCode(),
          getString(R.string.titreongletgeneral));
      int icone = PrismUtils.getIconeOnglet(libelle, android.R.drawable.ic_dialog_info);
      mapTabs.put("general",
          tabHost.newTabSpec("general").setIndicator(libelle, getDrawable(icone))
              .setContent(R.id.ongletRenseignements));
          libelle = PrismUtils.getLibelleOnglet("avance", nature.getCode(),
          getString(R.string.titreongletavance));
      icone = PrismUtils.getIconeOnglet(libelle, android.R.drawable.ic_dialog_info);
      mapTabs.put("avance",
          tabHost.newTabSpec("avance").setIndicator(libelle,
              getDrawable(icone)).setContent(R.id.ongletAvance));
      libelle = PrismUtils.getLibelleOnglet("detail", nature.getCode(),
          getString(R.string.titreongletdetail));
      icone = PrismUtils.getIconeOnglet(libelle, android.R.drawable.ic_dialog_info);
      mapTabs.put("detail", tabHost.newTabSpec("detail")
          .setIndicator(libelle, getDrawable(icone))
          .setContent(R.id.ongletDetail));

      // Remplace la liste générale par trois listes -- une par onglet
      mapOnglets = new HashMap<String, LinearLayout>();
      mapOnglets.put("general", (LinearLayout) findViewById(R.id.liste));
      mapOnglets.put("avance", (LinearLayout) findViewById(R.id.listeAvance));
      mapOnglets.put("detail", (LinearLayout) findViewById(R.id.listeDetail));

      // les onglets seront ajoutés dans onResume()
      mapScroll = new HashMap<String, ScrollView>();
      mapScroll.put("general", (ScrollView) findViewById(R.id.ongletRenseignements));
      mapScroll.put("avance", (ScrollView) findViewById(R.id.ongletAvance));
      mapScroll.put("detail", (ScrollView) findViewById(R.id.ongletDetail));

    } else {
      mapOnglets = null;

      // hors mode onglet, on ajoute l'onglet général puis l'onglet photos et son listener
      TabHost.TabSpec tab;
      tab = tabHost.newTabSpec("general")
        .setIndicator(getString(R.string.titreongletgeneral), getDrawable(android.R.drawable.ic_dialog_info))
              .setContent(R.id.ongletRenseignements);
      tabHost.addTab(tab);
      ajouterOngletPhoto();
    }
  }

  /**
   * Adds the photos tab and a tab-change listener that always hides the keyboard. Opening the
   * photos tab with no photos starts the camera unless "mce.photos.prise.auto" is false (it
   * defaults to true). Otherwise, in tab mode, it focuses the tab's list; for "photos" with
   * existing photos there is no list, so the null access fails and is ignored.
   */
  private void ajouterOngletPhoto() {
    TabHost tabHost = getTabHost();
    TabHost.TabSpec tab;
    tab = tabHost.newTabSpec("photos").setIndicator(getString(R.string.titreongletphotos),
        getDrawable(android.R.drawable.ic_menu_camera)).setContent(R.id.ongletPhotos);
    tabHost.addTab(tab);
    getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() {
      @Override
      public void onTabChanged(String tabId) {
        Log.d(LOGCAT_TAG, "onTabChanged");
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
            .hideSoftInputFromWindow(getTabHost().getWindowToken(), 0);
        if (tabId != null && tabId.equals("photos")
            && photos.isEmpty()
            && PrismUtils.getBooleanConfig("mce.photos.prise.auto", true)) {
          prendrePhoto();
        } else {
          if (PrismUtils.estOngletActive()) {
            try {
              LinearLayout linearLayout = mapOnglets.get(tabId);
              linearLayout.requestFocus();
            } catch (Exception e) {
            }
          }
        }
      }
    });
  }

  /**
   * Called after a photo is added or deleted, so the important-fields save label follows the
   * current photo count.
   */
  public void verifierLibelleSauvegardeRefilterChampsImportants() {
    if (modeSaisieChampsImportants) {
      miseAjourBoutonSauvegarderChampsImportantsRefilter();
    }

  }

  /**
   * Moves the save button one step on. From "ddp" it goes to "photos" when the photo check fails,
   * otherwise to the final save. From "photos" it goes to the final save. When asked, it removes
   * the answered step's code from champsImportants, so a later refilter does not ask for it again.
   */
  private void miseAjourBoutonSauvegarderChampsImportants(boolean supprimerChampsImportants) {
    String texte = "";

    if (GLS.egal(sauvegarder.getTag(), "ddp")) {
      boolean verifierChampsImportantsPhoto = PrismUtils.verifierSaisieChampsImportantsPhotos(evenementEnCours);
      if (!verifierChampsImportantsPhoto) {
        texte = getString(R.string.sauvegarderEvtAjoutPhotos);
        sauvegarder.setTag("photos");
      } else {
        texte = getString(R.string.sauvegarderEvt);
        sauvegarder.setTag("champsImportants");
      }

      if (supprimerChampsImportants) {
        supprimerValeurChampImportant("ddp");
      }
    } else if (GLS.egal(sauvegarder.getTag(), "photos")) {
      texte = getString(R.string.sauvegarderEvt);
      sauvegarder.setTag("champsImportants");
      if (supprimerChampsImportants) {
        supprimerValeurChampImportant("photos");
      }
    } else {
      texte = getString(R.string.sauvegarderEvt);
      sauvegarder.setTag("champsImportants");
    }

    sauvegarder.setText(texte);
  }


  /**
   * Works out the step again from scratch: missing DDP comes first, then missing photos, otherwise
   * the final save. The tag set here chooses the action of the click listener set in onCreate.
   */
  private void miseAjourBoutonSauvegarderChampsImportantsRefilter() {
    String texte = "";

    boolean verifierChampsImportantsDdp =
        PrismUtils.verifierSaisieChampsImportantsDdp(evenementEnCours, nature, champsImportants);
    boolean verifierChampsImportantsPhoto =
        PrismUtils.verifierSaisieChampsImportantsPhotos(evenementEnCours, champsImportants);
    if (!verifierChampsImportantsDdp) {
      texte = getString(R.string.sauvegarderEvtAjoutDdp);
      sauvegarder.setTag("ddp");
    } else if (!verifierChampsImportantsPhoto) {
      texte = getString(R.string.sauvegarderEvtAjoutPhotos);
      sauvegarder.setTag("photos");
    } else {
      texte = getString(R.string.sauvegarderEvt);
      sauvegarder.setTag("champsImportants");
    }
    sauvegarder.setText(Html.fromHtml(texte));
    sauvegarder.setEllipsize(null);
    sauvegarder.setSingleLine(true);
    sauvegarder.setEllipsize(TextUtils.TruncateAt.MARQUEE);
  }

  /**
   * Applique les couleurs du titre de l'écran selon le module métier (patrouillage, intervention ou
   * autre) et le mode jour / nuit.
   *
   * @param titre
   */
  private void setTitleScoop(TextView titre) {
    // Colours the title by business module and day/night mode; module colours come from "r,g,b"
    // config strings defaulting to white. It reads the scoop connection directly, so callers must
    // check that it exists first.
    if (IdentificationControleurFactory.getInstance().getModuleMetier().getNom().equals("patrouillage")) {
      if (ScoopService.getInstance().getScoopConnection().isDayLight()) {
        titre.setBackgroundColor(parseColor(PrismUtils.getString("Patrouille.couleur.jour", "255,255,255")));
        titre.setTextColor(Color.DKGRAY);
      } else {
        titre.setBackgroundColor(parseColor(PrismUtils.getString("Patrouille.couleur.nuit", "255,255,255")));
        titre.setTextColor(Color.WHITE);
      }
    } else if (IdentificationControleurFactory.getInstance().getModuleMetier().getNom().equals("intervention")) {
      if (ScoopService.getInstance().getScoopConnection().isDayLight()) {
        titre.setBackgroundColor(parseColor(PrismUtils.getString("Intervention.couleur.jour", "255,255,255")));
        titre.setTextColor(Color.DKGRAY);
      } else {
        titre.setBackgroundColor(parseColor(PrismUtils.getString("Intervention.couleur.nuit", "255,255,255")));
        titre.setTextColor(Color.WHITE);
      }
    } else {
      if (ScoopService.getInstance().getScoopConnection().isDayLight()) {
        titre.setBackgroundColor(Color.WHITE);
        titre.setTextColor(Color.DKGRAY);
      } else {
        titre.setBackgroundColor(Color.DKGRAY);
        titre.setTextColor(Color.WHITE);
      }
    }
    // setTextSize(float) uses sp units, so the title is 20sp.
    titre.setTextSize(20);

  }

  public boolean estPositionnementDeporte() {
    return positionnementDeporte;
  }

  /**
   * Turns "r,g,b" into a colour: "12,34,56" gives Color.rgb(12, 34, 56). A string with a different
   * number of parts, such as "12,34", or a non-numeric part, gives white.
   */
  private int parseColor(String colorString) {
    String[] rgb = colorString.split(",");
    if (rgb.length != 3) {
      return Color.WHITE;
    }
    try {
      return Color.rgb(Integer.valueOf(rgb[0]), Integer.valueOf(rgb[1]), Integer.valueOf(rgb[2]));
    } catch (Exception e) {
      return Color.WHITE;
    }

  }

  private void verificationEvenementAssocie() {
    if (getIntent().getBooleanExtra(EVENEMENT_ASSOCIE, false)) {
      // Events opened as associated events get a different title background.
      titre.setBackgroundResource(R.color.C2);
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    try {
      View v = getCurrentFocus();
      if (v != null) {
        boolean ret = super.dispatchTouchEvent(event);

        if (v instanceof EditText) {
          int scrcoords[] = new int[2];
          v.getLocationOnScreen(scrcoords);
          float x = event.getRawX() + v.getLeft() - scrcoords[0];
          float y = event.getRawY() + v.getTop() - scrcoords[1];

          if (event.getAction() == MotionEvent.ACTION_UP
            && (x < v.getLeft() || x >= v.getRight() || y < v.getTop() || y > v
            .getBottom())) {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
          }
        }
        return ret;
      }
    } catch (Exception e) {
      Log.e(LOGCAT_TAG, "err dispach event", e);
    }
    return super.dispatchTouchEvent(event);
  }

  /**
   * Sets the add button from the profile. When both actions are allowed, a click calls
   * PrismUtils.ajouterEvenement with true as its last argument and a long press with false. With
   * DDP only, a click passes true; with the other event only, a click passes false. With neither,
   * the button is hidden.
   */
  private void miseAJourBoutonAjouter() {

    StringBuffer str = new StringBuffer();
    boolean isDDP = ProfilUtils.peutAjouterDDP(nature);
    boolean isEvt = ProfilUtils.peutAjouterUnAutreEvenement(nature);
    Resources res = getResources();

    if (isEvt && isDDP) {
      str
        .append(res.getString(R.string.ajouterDegat))
        .append(" / \n <b>")
        .append(res.getString(R.string.ajouterEvt))
        .append("</b>");
      ajouter.setEllipsize(null);
      ajouter.setSingleLine(false);
      ajouter.setText(Html.fromHtml(str.toString()));
      ajouter.setIncludeFontPadding(false);

      ajouter.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          PrismUtils.ajouterEvenement(CreerEvenementActivity.this, evenementEnCours, nature, null, false);
          return true;
        }
      });
      ajouter.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          PrismUtils.ajouterEvenement(CreerEvenementActivity.this, evenementEnCours, nature, null, true);
        }
      });

    } else if (isDDP) {
      ajouter.setText(R.string.ajouterDegat);
      ajouter.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          PrismUtils.ajouterEvenement(CreerEvenementActivity.this, evenementEnCours, nature, null, true);
        }
      });
    } else if (isEvt) {
      ajouter.setEllipsize(null);
      ajouter.setSingleLine(false);
      ajouter.setText(Html.fromHtml(getString(R.string.ajouterEvt)));
      ajouter.setIncludeFontPadding(false);
      ajouter.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          PrismUtils.ajouterEvenement(CreerEvenementActivity.this, evenementEnCours, nature, null, false);
        }
      });
    } else {
      ajouter.setVisibility(View.GONE);
    }

  }

  /**
   * True when the profile allows the action that matches the mode: updating an existing event or
   * creating a new one.
   */
  private boolean peutSauvegarder() {
    return (estModification() && ProfilUtils.peutModifierEvenement(nature))
        || (estCreation() && ProfilUtils.peutCreerEvenement(nature));
  }

  /**
   * Only for patrol natures in creation mode: sets the "ddp-ddp" field to the value parsed from
   * "oui"; a null parse result leaves the field unchanged.
   */
  private void remplirChampsDDP() {
    if (!PrismUtils.estNaturePatrouillage(nature) || mode != MODE_CREATION) {
      return;
    }

    Map<String, Champ> champs = MetierCommun.getChamps(nature);
    String nomChamp = "ddp-ddp";
    if (champs.containsKey(nomChamp)) {
      Champ champ = champs.get(nomChamp);

      ValeurChamp valeur = champ.parseValeur("oui");
      if (valeur != null) {
        champ.setValeurChamp(valeur);
      }
    }
  }

  /**
   * Sets the "nomOperation" field to the current operation name; any exception is ignored and
   * leaves the field as it was.
   */
  private void remplirChampsNomOperation() {
    if (!PrismUtils.estEvenementTravauxNeufsReleves(nature)) {
      return;
    }
    try {
      Map<String, Champ> champs = MetierCommun.getChamps(nature);
      String nomChamp = "nomOperation";
      if (champs.containsKey(nomChamp)) {
        Champ champ = champs.get(nomChamp);

        ValeurChamp valeur = champ.parseValeur(PrismUtils.getNomOperationEnCours());
        if (valeur != null) {
          champ.setValeurChamp(valeur);
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * For VH temperature readings in creation mode, fills each field named in DONNEES_RELEVES_VH
   * that the nature has. Decimal fields parse the reading with -1000 as the failure value, so
   * "12.5" gives 12.5 and "abc" is skipped. Integer fields round, so "12.6" gives 13. Both are
   * marked checked. Other fields take the raw string.
   */
  private void remplirChampsReleveTemperature() {
    if (!PrismUtils.estEnVH() || !GLS.egal(nature.getCode(), "etatvh") || mode != MODE_CREATION) {
      return;
    }

    Map<String, Champ> champs = MetierCommun.getChamps(nature);

    String donneeReleveVH;
    ValeurChamp valeur;
    for (String nomChamp : ConstantesPrismCommun.DONNEES_RELEVES_VH) {
      Champ champ = champs.get(nomChamp);
      if (champ == null) {
        continue;
      }
      valeur = null;
      donneeReleveVH = PrismUtils.getDonneeReleveVH(champ, nomChamp);
      if (!GLS.estVide(donneeReleveVH)) {
        if (champ instanceof ChampDecimal) {
          double val = GLS.getDouble(donneeReleveVH, -1000);
          if (val != -1000) {
            valeur = champ.parseValeur(String.valueOf(val));
            ((ValeurChampDecimal) valeur).setChecked(true);
          }
        } else if (champ instanceof ChampEntier) {
          double val = GLS.getDouble(donneeReleveVH, -1000);
          if (val != -1000) {
            valeur = champ.parseValeur(String.valueOf(Math.round(val)));
            ((ValeurChampEntier) valeur).setChecked(true);
          }
        } else {
          valeur = champ.parseValeur(donneeReleveVH);
        }

        if (valeur != null) {
          champ.setValeurChamp(valeur);
        }
      }
    }
  }

  /**
   * The new file name is generated before the camera starts, so onActivityResult can find the file
   * in cheminPhotoEnCoursDePrise. The file is shared as a content URI through FileProvider with
   * the PrismUtils.PROVIDER authority. Without CAMERA permission, the permission is requested
   * instead and onRequestPermissionsResult retries.
   */
  private void prendrePhoto() {
    if (PrismUtils.checkPermission(this, Manifest.permission.CAMERA)) {

      Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      File newfile = new File(genereNouvellePhoto());
      Uri outputFileUri = FileProvider.getUriForFile(this, PrismUtils.PROVIDER, newfile);
      Log.d(LOGCAT_TAG, "destination de la photo : " + outputFileUri.toString());
      in.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
      startActivityForResult(in, TAKE_PHOTO_CODE);
    } else {
      PrismUtils.requestPermission(this, Manifest.permission.CAMERA, TAKE_PHOTO_CODE);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only the camera request is handled; an empty result array, as for an interrupted request,
    // counts as refused and shows the permissions alert.
    switch (requestCode) {
      case TAKE_PHOTO_CODE: {
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          prendrePhoto();
        } else {
          PrismUtils.alertePermissions(this);
        }
      }
    }
  }

  /**
   * Builds a new list without every occurrence of the code, so duplicates go too. champsImportants
   * must be non-null, which holds in important-fields mode.
   */
  private void supprimerValeurChampImportant(String codeChamp) {
    List<String> listeSansChamp = new ArrayList<String>();
    for (String string : champsImportants) {
      if (!GLS.egal(string, codeChamp)) {
        listeSansChamp.add(string);
      }
    }

    champsImportants = listeSansChamp;
  }

  /**
   * Both answers advance the save step and drop "ddp" from the important fields; "yes" then starts
   * adding a linked event.
   */
  private void afficherDialogChampImportantDdp() {

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.titreAjoutDdp);
    builder.setMessage(R.string.messageAjouterDdp);
    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        miseAjourBoutonSauvegarderChampsImportants(true);

        PrismUtils.ajouterEvenement(CreerEvenementActivity.this, evenementEnCours, nature, null, true);
      }
    });
    builder.setNeutralButton(R.string.no, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        miseAjourBoutonSauvegarderChampsImportants(true);
        dialog.dismiss();
      }
    });

    builder.create();
    PrismUtils.afficherDialog(this, builder.create(), 450, 20);
  }

  /**
   * Both answers advance past the photo step; "yes" also opens the camera, and a successful shot
   * updates the label again.
   */
  private void afficherDialogChampImportantPhoto() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.titrePrendrePhoto);
    builder.setMessage(R.string.messageRajouterPhoto);
    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        miseAjourBoutonSauvegarderChampsImportants(true);
        prendrePhoto();
      }
    });
    builder.setNeutralButton(R.string.no, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        miseAjourBoutonSauvegarderChampsImportants(true);
        dialog.dismiss();
      }
    });

    builder.create();
    PrismUtils.afficherDialog(this, builder.create(), 450, 30);

  }

  /**
   * In situation mode the parent saves using this tab's tag. Otherwise ActionUtils gets this
   * activity as both context and ActionEnCours, plus the save button.
   */
  public void sauvegarder() {
    Log.d(LOGCAT_TAG, "sauvegarder()");
    if (estModeSituation()) {
      ((CreerSituationActivity) getParent()).sauvegarder(getIntent().getStringExtra(TAG_EVT_SITUATION));
    } else {
      lancerActionSauvegarde();
    }
  }

  public void lancerActionSauvegarde() {
    ActionUtils.sauvegardeEvenement(this, this, sauvegarder);
  }

  /**
   * Marks the event finished before saving; in situation mode fermer then removes a finished
   * secondary tab.
   */
  private void cloturer() {
    Log.d(LOGCAT_TAG, "cloturer()");
    evenementEnCours.setTermine(true);
    sauvegarder();
  }

  private void traiter() {
    Log.d(LOGCAT_TAG, "traiter()");
    evenementEnCours.setTraite(true);
    sauvegarder();
  }

  @Override
  public void onBackPressed() {
    // Back only triggers the cancel dialog, and only outside important-fields mode while cancel is
    // visible; super is never called, so back alone never closes the activity.
    if (!modeSaisieChampsImportants && annuler.getVisibility() == View.VISIBLE) {
      actionAnnuler();
    }
  }

  /**
   * Supprime les dossiers de photos temporaires (associés à un évènement non enregistré).
   */
  private void supprimerDonneesTemporaires() {
    // L'évènement n'a pas été créé
    if (evenementModif == null) {
      String chemin = getCheminPhotosEvenement();
      new File(chemin).delete();
    }
  }

  /**
   * Génère un nouveau nom de photo (conservé dans cheminPhotoEnCoursDePrise) et renvoie son chemin
   * complet.
   *
   * @return
   */
  private String genereNouvellePhoto() {
    // The new name is the current epoch milliseconds followed by ".jpeg". It is concatenated to
    // the folder path without adding a separator.
    cheminPhotoEnCoursDePrise = System.currentTimeMillis() + ".jpeg";
    return getCheminPhotosEvenement().concat(cheminPhotoEnCoursDePrise);
  }

  /**
   * Renvoie le chemin vers le dossier des photos de l'évènement en cours d'édition.
   *
   * @return
   */
  private String getCheminPhotosEvenement() {
    // The folder is derived from evenementEnCours through MetierCommun, so it must be called after
    // the event is set.
    String dossierPhoto = RessourcesControleurFactory.getInstance().getCheminRepertoirePhotoEvenements();
    return MetierCommun.getCheminPhotosEvenement(dossierPhoto, evenementEnCours);
  }

  /**
   * Decodes the picked image from its content URI and writes it re-encoded as PNG bytes (the
   * quality argument is ignored for PNG) to the given path. Any exception is reported in a toast.
   */
  public void addPhoto(Uri selectedImageUri, String cheminPresserPhoto) {
    try {
      Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImageUri);

      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */, bytes);
      OutputStream outputStream = new FileOutputStream(cheminPresserPhoto);
      bytes.writeTo(outputStream);
      outputStream.close();
      bytes.reset();
      Toast.makeText(this, "Images ajout from gallery", Toast.LENGTH_LONG).show();

    } catch (Exception e) {
      Toast.makeText(this, "Excpetion gallery:" + e.getMessage(), Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Each branch ends by clearing cheminPhotoEnCoursDePrise. The two component request codes hand
   * the result to the pending composantImageManager, which is cleared after one use.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      case GALLERY_REQUEST_CODE:
        if (resultCode == RESULT_OK) {
          Log.d(LOGCAT_TAG, "Photo prise et enregistrée dans " + cheminPhotoEnCoursDePrise);
          Uri selectedImageUri = data.getData();
          // genereNouvellePhoto also sets cheminPhotoEnCoursDePrise, which is the name added to
          // the list just below.
          String cheminPresserPhoto = genereNouvellePhoto();
          addPhoto(selectedImageUri, cheminPresserPhoto);
          photos.add(cheminPhotoEnCoursDePrise);
          photosAdapter.notifyDataSetChanged();

        } else {
          Toast.makeText(CreerEvenementActivity.this, "Prise de photo annulée", Toast.LENGTH_LONG).show();
        }
        cheminPhotoEnCoursDePrise = null;
        break;
      case TAKE_PHOTO_CODE:
        if (resultCode == RESULT_OK) {
          Log.d(LOGCAT_TAG, "Photo prise et enregistrée dans " + cheminPhotoEnCoursDePrise);
          // The overlay must be drawn before the name is listed, so the gallery shows the stamped
          // file.
          ajouterInformationsPhoto(cheminPhotoEnCoursDePrise);
          photos.add(cheminPhotoEnCoursDePrise);
          photosAdapter.notifyDataSetChanged();
          // The photo step of the important-fields flow may now be satisfied, so the save label is
          // worked out again.
          verifierLibelleSauvegardeRefilterChampsImportants();
          afficherDialogPrendreUneAutrePhoto();
        } else {
          Toast.makeText(CreerEvenementActivity.this, "Prise de photo annulée", Toast.LENGTH_LONG).show();
        }
        cheminPhotoEnCoursDePrise = null;
        break;
      case ComposantImagesManager.REQUEST_COMPOSANT_MANAGER_GALLERY:
        if (resultCode == RESULT_OK) {
          Log.d(LOGCAT_TAG, "Photo de la gallery ");
          Uri selectedImageUri = data.getData();
          if (composantImageManager != null) {
            Toast.makeText(this, "Gallerie:" + selectedImageUri, Toast.LENGTH_LONG).show();
            composantImageManager.addPhoto(selectedImageUri);
            composantImageManager = null;
          }
        } else {
          Toast.makeText(CreerEvenementActivity.this, "Prise de photo annulée", Toast.LENGTH_LONG).show();
        }
        cheminPhotoEnCoursDePrise = null;
        break;
      case ComposantImagesManager.REQUEST_COMPOSANT_MANAGER_CAMERA:
        if (resultCode == RESULT_OK) {
          Log.d(LOGCAT_TAG, "Photo prise et enregistrée dans " + cheminPhotoEnCoursDePrise);
          // This records cheminPhotoEnCoursDePrise, which is only set by genereNouvellePhoto here,
          // so it is added only when set.
          if (cheminPhotoEnCoursDePrise != null) {
            photos.add(cheminPhotoEnCoursDePrise);
          }
          afficherDialogPrendreUneAutrePhoto();
          if (composantImageManager != null) {
            Toast.makeText(this, "Camera:" + composantImageManager.getPhotoEnCours(), Toast.LENGTH_LONG).show();
            composantImageManager.savePhoto();
            composantImageManager = null;
          }
        } else {
          Toast.makeText(CreerEvenementActivity.this, "Prise de photo annulée", Toast.LENGTH_LONG).show();
        }
        cheminPhotoEnCoursDePrise = null;
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
        break;
    }
  }


  /**
   * Maps EXIF orientation to a clockwise angle: ROTATE_90 gives 90, ROTATE_180 gives 180,
   * ROTATE_270 gives 270. Normal, flipped or unknown values give 0.
   */
  private static int exifToDegrees(int exifOrientation) {
    if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
      return 90;
    } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
      return 180;
    } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
      return 270;
    }

    return 0;
  }

  /**
   * Incruste la date, et selon la configuration la position et l'axe/PR, sur la photo.
   *
   * @param photo
   */
  private void ajouterInformationsPhoto(String photo) {

    if (PrismUtils.isPhotoAvecDate()) {
      String cheminPhoto = getCheminPhotosEvenement() + photo;
      File newFile = new File(cheminPhoto);
      File newFileIncruste = new File(cheminPhoto + ".incrust");
      Bitmap bitmap = BitmapFactory.decodeFile(cheminPhoto);
      // A decoded file bitmap is immutable, and Canvas needs a mutable one, hence the mutable
      // RGB_565 copy.
      bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
      try {
        ExifInterface exifInterface = new ExifInterface(cheminPhoto);
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
        int rotationAngle = exifToDegrees(orientation);
        Matrix matrix = new Matrix();
        if (orientation != 0f) {
          matrix.preRotate(rotationAngle);
        }
        // Applies the rotation; with angle 0 the matrix is the identity and the copy keeps its
        // size.
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); //rotating bitmap

        Canvas canvas = new Canvas(rotatedBitmap);
        // Both sides over 800 pixels give 35, otherwise 20, then sp becomes pixels; with a scaled
        // density of 2, 35 becomes 70.
        float textSize = (canvas.getWidth() > 800 && canvas.getHeight() > 800) ? 35 : 20;
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());

        Paint textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(textSize);

        Paint coordinatePaint = new Paint();
        coordinatePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        coordinatePaint.setColor(Color.DKGRAY);
        coordinatePaint.setTextSize(textSize);

        /* Système d'incrustation sur photo */
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        String date = sdf.format(GregorianCalendar.getInstance().getTime());

        float dateLength = textPaint.measureText(date);

        try {
          // These EXIF attributes are written into the file at cheminPhoto, which is the file
          // later renamed with the ".original" suffix; failures are ignored.
          exifInterface.setAttribute(ExifInterface.TAG_DATETIME, date);
          exifInterface.saveAttributes();
        } catch (Exception e) {
        }

        Rect dateBounds = new Rect();
        textPaint.getTextBounds(date, 0, date.length(), dateBounds);
        int dateHeight = dateBounds.height();

        // White box behind the date. With width 1000, height 800, textSize 70, dateLength 400 and
        // dateHeight 50, it spans x 530 to 965 and y 680 to 765, and the text is drawn at x 530
        // with its baseline at y 750.
        canvas.drawRect(
                canvas.getWidth() - (dateLength + textSize), /* left */
                canvas.getHeight() - ((dateHeight) + textSize), /* top */
                canvas.getWidth() - (textSize / 2), /* right */
                canvas.getHeight() - (textSize / 2), /* bottom */
                paint);

        canvas.drawText(
                date, /* text */
                canvas.getWidth() - (dateLength + textSize), /* x */
                (canvas.getHeight() - (dateHeight)), /* y */
                textPaint /* paint */);


        if (PrismUtils.isPhotoAvecXY() || PrismUtils.isPhotoAvecPr()) {
          Position position = null;
          // On incruste les coords sur la photo
          String axePR = "";
          try {
            // Position and road/PR come from the real-time localisation; "axe PRinfo" is built
            // only when both parts are non-empty, and errors leave both unset.
            LocalisationTempsReel locTempsReel = LocalisationTempsReel.getInstance();
            position = locTempsReel.getDernierePosition();
            if (!GLS.estVide(locTempsReel.getAxe()) && !GLS.estVide(locTempsReel.getInfoPr())) {
              axePR = locTempsReel.getAxe() + " PR" + locTempsReel.getInfoPr();
            }
          } catch (Exception e) {
            Log.e(LOGCAT_TAG, "erreur_log_position incrustation XY photo", e);
          }
          String coord = "";
          // A position with X or Y exactly 0 counts as missing. Y is printed first, matching Y
          // written as the EXIF latitude and X as the longitude.
          if (PrismUtils.isPhotoAvecXY() && position != null && position.getX() != 0 && position.getY() != 0) {
            coord = " " + GLS.getNombre().getNombre(position.getY(), 4) + " / " + GLS.getNombre().getNombre(position.getX(), 4) + " ";
            try {
              exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, String.valueOf(position.getY()));
              exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, String.valueOf(position.getX()));
              exifInterface.saveAttributes();
            } catch (Exception e) {
            }
          } else {
            Log.d(LOGCAT_TAG, "position vide incrustation XY photo");
          }
          if (PrismUtils.isPhotoAvecPr() && !GLS.estVide(axePR)) {
            coord += axePR;
            try {
              exifInterface.setAttribute(ExifInterface.TAG_GPS_AREA_INFORMATION, axePR);
              exifInterface.saveAttributes();
            } catch (Exception e) {
            }
          } else {
            Log.d(LOGCAT_TAG, "axePR vide incrustation PR photo");
          }

          // Top-left box from (10, 10) to textSize * 0.8 plus the text width across and textSize /
          // 2 plus the text height down; with textSize 70, the baseline is at y 71.
          if (!GLS.estVide(coord)) {
            Rect coordonate = new Rect();
            coordinatePaint.getTextBounds(coord, 0, coord.length(), coordonate);
            canvas.drawRect(
                    10f, /* left */
                    10f, /* top */
                    textSize * 0.8f + coordinatePaint.measureText(coord), /* right */
                    textSize / 2 + coordonate.height(), /* bottom */
                    paint);
            canvas.drawText(
                    coord, /* text */
                    textSize / 2, /* x */
                    textSize + 1, /* y */
                    coordinatePaint /* paint */);
          }
        }

        // JPEG at quality 100 into the ".incrust" file; the bitmap carries no EXIF, so the
        // attributes above stay in the other file.
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(newFileIncruste));
        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.flush();
        out.close();

        // The unstamped file keeps the ".original" suffix, and the stamped file takes the photo's
        // name, so the name in photos does not change.
        newFile.renameTo(new File(cheminPhoto + ".original"));
        newFileIncruste.renameTo(new File(cheminPhoto));

      } catch (Exception e) {
        Log.e("RessourcesControleur", "error compressing photo", e);
      }
    }
  }

  /**
   * Offers another photo after a successful shot; it is skipped in important-fields mode or when
   * "mce.photo.dialog" is false. "Complete" returns to the first tab.
   */
  private void afficherDialogPrendreUneAutrePhoto() {

    if (modeSaisieChampsImportants
        || !PrismUtils.getBooleanConfig("mce.photo.dialog", true)) {
      return;
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(this);

    builder.setMessage(R.string.messageAutrePhoto)
        .setTitle(R.string.titreAutrePhoto).setIcon(android.R.drawable.ic_dialog_info);
    builder.setPositiveButton(R.string.prendreAutrePhoto, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        prendrePhoto();
      }
    });
    builder.setNeutralButton(getResources().getString(R.string.completerEvt),
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            getTabHost().setCurrentTab(0);
          }
        });
    // The save choice appears only if the event passes validation at this moment.
    if (verifierEvenement() == null) {
      builder.setNegativeButton(getResources().getString(R.string.sauvegarderEvt), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, final int id) {
          sauvegarder();
        }
      });
    }

    PrismUtils.afficherDialog(this, builder.create(), 350, 19);
  }

  /**
   * @return l'évènement en cours.
   */
  public Evenement getEvenementEnCours() {
    return evenementEnCours;
  }


  /**
   * Only "yes" closes; "no" does nothing and leaves the dialog to dismiss itself.
   */
  protected void cloturerEvenement() {
    Log.d(LOGCAT_TAG, "cloturerEvenement()");
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.confirmcloseevetTitle);
    builder.setMessage(R.string.confirmcloseevetBody);
    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        cloturer();
      }
    });
    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {

      }
    });

    PrismUtils.afficherDialog(this, builder.create(), 350, 25);
  }

  public void actionAnnuler() {
    // on affiche une boite de dialogue
    afficherDialogConfirmationAnnulation();
  }

  /**
   * Retourne un boolean pour dire si l'onglet associé à l'activité représente l'evenement Principal.
   *
   * @return
   */
  private boolean estEvenementPrincipal() {
    // Asks CreerSituationActivity whether this tab's tag is its main tab.
    return CreerSituationActivity.estOngletMain(getIntent().getStringExtra(TAG_EVT_SITUATION));
  }

  /**
   * Affiche une boite de dialogue proposant de confirmer l'annulation.
   */
  private void afficherDialogConfirmationAnnulation() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);

    builder.setMessage(R.string.messageCancelEvt);

    // Si on est en mode situation, et que l'on supprime un évènement DDP, proposer
    // explicitement de supprimer tous les évènements de cette évènement.
    if (estModeSituation() && estEvenementPrincipal() && aDDPNonSauvegarde()) {
      builder.setTitle(R.string.titreCancelEvtWithDdp);
    } else {
      builder.setTitle(R.string.titreCancelEvt);
    }

    builder.setIcon(android.R.drawable.ic_dialog_alert);
    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
      }
    });
    // "Yes" sits on the neutral button and cancels the event; "no" only closes the dialog.
    builder.setNeutralButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, final int id) {
        annuler();
      }
    });

    PrismUtils.afficherDialog(this, builder.create(), 350, 25);
  }

  /**
   * Restores fresh copies, so the snapshots stay untouched for later comparisons or resets.
   */
  public void razNature() {
    nature = DeepCopy.copy(natureAvantModif);
    photos = DeepCopy.copy(photosAvantModif);

  }

  /**
   * In situation mode, the parent decides with the tab tag and the saved flag. Otherwise the
   * activity finishes and the temporary photo folder of an unsaved creation is removed.
   */
  private void annuler() {
    if (estModeSituation()) {
      final String tag = getIntent().getStringExtra(TAG_EVT_SITUATION);
      ((CreerSituationActivity) getParent()).annuler(tag, evenementSauvegarde);
    } else {
      finish();
      supprimerDonneesTemporaires();
    }
  }

  /**
   * Affiche une boîte de dialogue proposant de confirmer l'enregistrement avec ou sans création
   * d'un evènement secondaire.
   *
   * @param proposerAssociation
   */
  private void afficherDialogConfirmationAssociation(boolean proposerAssociation) {
    // Si on est en intervention, les evenements créés sont associés de force
    if (PrismUtils.estEnIntervention()) {
      PrismUtils.ajouterEvenement(this, evenementEnCours, nature, null, true);
      return;
    }

    final Evenement evt = evenementEnCours;
    if (proposerAssociation) {
      if (ProfilUtils.peutAssocierEvenement(evt)) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.confirmcreateevtBody);
        builder.setTitle(R.string.titreCancelEvt);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton(R.string.cancelEvt, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
          }
        });
        builder.setNeutralButton(R.string.pasassocie, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            PrismUtils.ajouterEvenement(CreerEvenementActivity.this, evenementEnCours, nature, null, false);

          }
        });
        builder.setNegativeButton(getResources().getString(R.string.associe), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, final int id) {
            PrismUtils.ajouterEvenement(CreerEvenementActivity.this, evenementEnCours, nature, null, true);
          }
        });

        PrismUtils.afficherDialog(this, builder.create(), 150);

      } else {
        PrismUtils.ajouterEvenement(this, evenementEnCours, null, false);
      }
    } else {
      PrismUtils.ajouterEvenement(this, evt, null, false);
    }
  }

  /**
   * Affiche une erreur liée à la création de l'évènement suite à une validation.
   *
   * @param erreur
   */
  private void afficherDialogErreurCreation(String erreur) {
    // Shows the validation message; the only button just closes the dialog.
    AlertDialog.Builder builder = new AlertDialog.Builder(this);

    builder.setMessage(erreur);
    builder.setTitle(R.string.erroroccurred);
    builder.setIcon(android.R.drawable.ic_dialog_alert);
    builder.setNeutralButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
      @SuppressWarnings("unused")
      public void onClick(DialogInterface dialog, final int id) {
      }
    });

    PrismUtils.afficherDialog(this, builder);
  }

  /**
   * Compares the attribute maps key by key, logging every differing key. A size change in the
   * attributes or in the photo count means modified. Example: old photos [a, b] and new [a, c]
   * have the same size, but c is not in the old list, so the result is true.
   */
  public boolean estModifie() {
    Map<String, String> ancien = MetierCommun.convertirAttributs(natureAvantModif, null);
    Map<String, String> nouveau = MetierCommun.convertirAttributs(nature, null);

    boolean estModifie = false;
    if (ancien.size() == nouveau.size()) {
      for (String cle : ancien.keySet()) {
        if (!GLS.egal(ancien.get(cle), nouveau.get(cle))) {
          Log.d(LOGCAT_TAG, "estModifie : " + cle + " - Ancien : " + ancien.get(cle)
            + ", Nouveau : " + nouveau.get(cle));
          estModifie = true;
        }
      }
    } else {
      Log.d(LOGCAT_TAG, "estModifie - Size");
      estModifie = true;
    }

    if (photosAvantModif != null && photos != null) {
      if (photosAvantModif.size() != photos.size()) {
        Log.d(LOGCAT_TAG, "estModifie - Size Photo");
        // Returns early, so attribute differences are no longer needed once the photo count
        // differs.
        return true;
      }
      for (String photo : photos) {
        if (!MetierCommun.estDedans(photosAvantModif, photo)) {
          Log.d(LOGCAT_TAG, "estModifie - Photo");
          estModifie = true;
        }
      }
    }

    return estModifie;
  }

  /**
   * Validates first and shows the first error. Otherwise it copies the field values into the
   * event, sets the version (1 on creation, plus one on update), dates, photos, state, centre,
   * district, user and main courante, and persists the event. Astreinte, intervention, new-works
   * and GPS capture follow-ups then run, and the snapshots are refreshed so estModifie returns
   * false until the next edit.
   */
  public boolean sauvegarderEvenement() {
    final String erreurNonNul = verifierEvenement();
    if (erreurNonNul != null) {
      afficherDialogErreurCreation(erreurNonNul);
      return false;
    }

    evenementEnCours.setValeurNature(nature.extraireValeurs());
    if (mode == MODE_MISE_A_JOUR) {
      evenementEnCours.setNumVersion(evenementEnCours.getNumVersion() + 1);
      // Only in situation mode is the update date refreshed here; otherwise the one set in
      // onCreate is kept.
      if (estModeSituation()) {
        evenementEnCours.setDateMaj(System.currentTimeMillis());
      }
    } else {
      evenementEnCours.setNumVersion(1);
    }

    // A restored or incoming event without a creation date takes its update date.
    if (evenementEnCours.getDateCreation() <= 0) {
      evenementEnCours.setDateCreation(evenementEnCours.getDateMaj());
    }
    evenementEnCours.setPhotos(photos);

    // The event is valid only when the map is enabled, and not validated otherwise.
    if (!PrismUtils.isCartoEnable()) {
      evenementEnCours.setEtat(Evenement.ETAT_NON_VALIDE);
    } else {
      evenementEnCours.setEtat(Evenement.ETAT_VALIDE);
    }
    evenementEnCours.setCei(PrismUtils.getCentre());
    evenementEnCours.setDistrict(PrismUtils.getDelegation());
    evenementEnCours.setCodeUtilisateur(IdentificationControleurFactory.getInstance().getUtilisateur()
        .getCode());
    evenementEnCours.setMainCourante(IdentificationControleurFactory.getInstance()
        .getMainCourrante());
    EvenementManagerFactory.getInstance(PrismUtils.getPrismContext()).sauvegarderEvenement(evenementEnCours, false);

    if (PrismUtils.estEnAstreinte()) {
      if (PrismUtils.estNatureIntervention(nature)) {
        PrismUtils.miseAJourAstreinteEnCours(evenementEnCours);
        PrismUtils.razIntervention();
      }
      // On se remet sur l'onglet astreinte
      PrismUtils.gotoOngletAstreinte();
    }

    if (PrismUtils.estEnIntervention() && PrismUtils.estNatureIntervention(nature)) {
      PrismUtils.miseAJourEvenementInterventionEnCours(evenementEnCours);
    }

    if (PrismUtils.estEnTravauxNeufs() && PrismUtils.estEvenementTravauxNeuf(nature)) {
      PrismUtils.miseAJourEvenementInterventionEnCours(evenementEnCours);
    }

    if (captureGps != null && !PrismUtils.getModeSuppressionCaptureGpsManuel()) {
      PrismUtils.supprimerCapturePositionGPS(captureGps);
    }
    IdentificationControleurFactory.getInstance().setAModifieUnEvenement(true);
    // Clears the adapter's change flag, so a later cancel starts from the saved values.
    champsAdapter.setChangementEffectue(false);
    natureAvantModif = DeepCopy.copy(nature);
    photosAvantModif = DeepCopy.copy(photos);
    // With the embedded scoop active, each successful save also creates a DENM event for this
    // event.
    if (ConfigurationControleurFactory.getInstance().isEmbeddedScoopActive()) {
      EmbeddedScoopService.getInstance().createDenmEvent(evenementEnCours);
    }
    return true;
  }

  public boolean nestPasSauvegarde() {
    return !evenementSauvegarde;
  }

  /**
   * Tab lists come from a HashMap, so the order in which tabs are scanned (and which error is
   * found first) is not defined.
   */
  private List<LinearLayout> getLinearLayoutOnglet() {
    List<LinearLayout> layouts = new ArrayList<LinearLayout>();

    if (PrismUtils.estOngletActive()) {
      for (String key : mapOnglets.keySet()) {
        layouts.add(mapOnglets.get(key));
      }
    } else {
      layouts.add(listeGenerale);
    }

    return layouts;
  }

  private List<ScrollView> getScrollViewOnglet() {
    List<ScrollView> layouts = new ArrayList<ScrollView>();

    if (PrismUtils.estOngletActive()) {
      for (String key : mapScroll.keySet()) {
        layouts.add(mapScroll.get(key));
      }
    } else {
      // Outside tab mode only the general scroll view exists.
      layouts.add((ScrollView) findViewById(R.id.ongletRenseignements));
    }

    return layouts;
  }

  /**
   * Vérifie si l'évènement en cours peut-être sauvegardé (tous les champs obligatoires
   * renseignés).
   * S'il est valide la méthode renvoie null, sinon un message d'erreur est renvoyé.
   *
   * @return
   */
  private String verifierEvenement() {
    Log.d(LOGCAT_TAG, "vérification de l'évènement...");
    for (LinearLayout liste : getLinearLayoutOnglet()) {
      for (int i = 0, j = liste.getChildCount(); i < j; i++) {
        Log.v(LOGCAT_TAG, "fils n°" + i);
        Object vues = liste.getChildAt(i).getTag();
        if (vues instanceof View[]) {
          for (View vue : (View[]) vues) {
            Log.v(LOGCAT_TAG, "fils n°" + i + ", view " + vue);
            List<ComposantManager> managers = PrismUtils.getManagers((ComposantManager) vue.getTag());
            for (ComposantManager manager : managers) {
              if (manager.getView().getVisibility() == View.VISIBLE && !manager.estLecureSeule()) {
                String erreur = manager.getErreur();
                if (erreur != null) {
                  return erreur;
                }
              }
              if (manager instanceof ComposantLocalisationManager) {
                String erreur = ((ComposantLocalisationManager) manager).verifierLocalisation();
                if (erreur != null) {
                  return erreur;
                }
              }
            }
          }
        } else {
          Log.e(LOGCAT_TAG, "getTag() invalide pour cette vue, vérifier la méthode getView de "
            + "ChampEvenementListAdapter");
        }
      }
    }
    if (!verificationHorodatageIntervention()) {
      return getString(R.string.erreurhorodatageintervention);
    }
    if (PrismUtils.estPrisePhotoObligatoire(nature.getCode()) && (photos == null || photos.isEmpty())) {
      return getString(R.string.erreurphotoobligatoire);
    }
    return null;
  }

  /**
   * Retourne true si l'heure d'un evenement d'intervention est correcte, c'est à dire :
   * date déclenchement évènement < date déclenchement intervention < date début intervention < date
   * arrivée site < date de départ du site < date fin intervention < date arrivée au domicile
   *
   * @return
   */
  private boolean verificationHorodatageIntervention() {
    if (PrismUtils.estNatureIntervention(nature)) {
      Map<String, Champ> champs = MetierCommun.getChampsFiltresMap(nature);
      List<Long> listeDate = new ArrayList<Long>();
      long dateAttribut = PrismUtils.getValeurChampDate(champs, "dateDeclenchementEvenement", -1);
      if (dateAttribut > 0) {
        listeDate.add(dateAttribut);
      }

      dateAttribut = PrismUtils.getValeurChampDate(champs, "dateDeclenchementIntervention", -1);
      if (dateAttribut > 0) {
        listeDate.add(dateAttribut);
      }
      dateAttribut = PrismUtils.getValeurChampDate(champs, "dateDebutIntervention", -1);
      if (dateAttribut > 0) {
        listeDate.add(dateAttribut);
      }
      dateAttribut = PrismUtils.getValeurChampDate(champs, "dateArriveeSite", -1);
      if (dateAttribut > 0) {
        listeDate.add(dateAttribut);
      }
      dateAttribut = PrismUtils.getValeurChampDate(champs, "dateDepartSite", -1);
      if (dateAttribut > 0) {
        listeDate.add(dateAttribut);
      }
      dateAttribut = PrismUtils.getValeurChampDate(champs, "dateFinIntervention", -1);
      if (dateAttribut > 0) {
        listeDate.add(dateAttribut);
      }
      dateAttribut = PrismUtils.getValeurChampDate(champs, "dateArriveeDomicile", -1);
      if (dateAttribut > 0) {
        listeDate.add(dateAttribut);
      }
      if (!listeDate.isEmpty()) {
        for (int i = 1; i < listeDate.size(); i++) {
          if (listeDate.get(i - 1) > listeDate.get(i)) {
            return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * Before the views are torn down, the localisation manager stores its XY value; this is skipped
   * once the event has been saved.
   */
  private void sauvegarderLocalisation() {
    if (!evenementSauvegarde) {
      Log.d(LOGCAT_TAG, "sauvegarde champ localisation de l'évènement...");
      ComposantManager mgr = champsAdapter.getComposant("localisation");
      if (mgr instanceof ComposantLocalisationManager) {
        ((ComposantLocalisationManager) mgr).sauvegarderChampXY();
      }
    }
  }

  /**
   * Appeler dispose() sur tous les managers.
   */
  private void disposeTousManager() {
    for (LinearLayout liste : getLinearLayoutOnglet()) {
      for (int i = 0, j = liste.getChildCount(); i < j; i++) {
        Log.v(LOGCAT_TAG, "fils n°" + i);
        Object vues = liste.getChildAt(i).getTag();
        if (vues instanceof View[]) {
          View[] views = (View[]) vues;
          for (View vue : views) {
            ComposantManager manager = (ComposantManager) vue.getTag();
            manager.dispose();
          }
        } else {
          Log.e(LOGCAT_TAG, "getTag() invalide pour cette vue, vérifier getView de "
            + "ChampEvenementListAdapter");
        }
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // sauvegarde de la localisation avant de disposer tous les managers
    sauvegarderLocalisation();
    Log.d(LOGCAT_TAG, "disposeTousManager()");
    disposeTousManager();
    Log.d(LOGCAT_TAG, "liste.removeAllViews()");
    // enlève explicitement les vues associées à l'activité
    for (LinearLayout liste : getLinearLayoutOnglet()) {
      liste.removeAllViews();
    }
    Log.d(LOGCAT_TAG, "System.gc()");
    System.gc();
    Log.d(LOGCAT_TAG, "fin onPause()");
  }

  private boolean estCreation() {
    return mode == MODE_CREATION;
  }

  private boolean estModification() {
    return mode == MODE_MISE_A_JOUR;
  }

  @Override
  protected void onResume() {
    super.onResume();
    ChampDropListe selHierarchie = null;

    if (getIntent().getExtras().keySet().contains("indexDescription")) {
      selHierarchie = nature.getDescription();
      selHierarchie.setIndexSelectionnee(getIntent().getExtras().getInt("indexDescription"));
      selHierarchie.setValeur(selHierarchie.getValeurSelectionnee());
      titre.setText(getString(estCreation() ? R.string.nouveau : R.string.miseajour)
        + " " + selHierarchie.getValeurSelectionnee());
    } else {
      titre.setText(getString(estCreation() ? R.string.nouveau : R.string.miseajour)
        + " " + nature.getLabel());
      if (nature.getDescription() != null && nature.getDescription().getValeurs() != null
        && nature.getDescription().getValeurs().size() == 1) {
        selHierarchie = nature.getDescription();
        selHierarchie.setIndexSelectionnee(0);
      } else {
        selHierarchie = null;
      }
    }

    // When configured, the title also shows the event code if one exists.
    if (ConfigurationControleurFactory.getInstance().isAfficheIdEvenement()) {
      if (evenementEnCours != null && evenementEnCours.getCodeEvenement() != null && !evenementEnCours.getCodeEvenement().isEmpty()) {
        titre.setText(titre.getText() + " (" + evenementEnCours.getCodeEvenement() + ")");
      }
    }

    verificationEvenementAssocie();

    ChampEvenementListAdapter adapter =
      new ChampEvenementListAdapter(premierLancementActivity, this, nature, selHierarchie, getPositionDeportee(), evenementEnCours,
        champsImportants);

    // créer les vues associées aux différents composants de la liste
    for (int i = 0, j = adapter.getCount(); i < j; i++) {
      // Each call builds a new view; null is skipped for fields that have no view.
      View vue = adapter.getView(i, null, null);
      if (vue != null) {
        ajouterVueComposant(vue);
      }
    }
    listeGenerale.requestFocus();

    // Runs after every view is in place, so filtering can reach all of them.
    adapter.refilter();

    champsAdapter = adapter;

    // Only tabs that received at least one field view are added, and photos is added last. The
    // change flag is cleared so that prefilled values do not count as user edits.
    if (premierLancementActivity) {

      if (PrismUtils.estOngletActive()) {
        for (String key : mapOnglets.keySet()) {
          LinearLayout listeOnglet = mapOnglets.get(key);
          if (listeOnglet != null && listeOnglet.getChildCount() > 0) {
            TabHost.TabSpec tab = mapTabs.get(key);
            getTabHost().addTab(tab);
          }
        }
        ajouterOngletPhoto();
      }

      premierLancementActivity = false;
      champsAdapter.setChangementEffectue(false);
    }
  }

  /**
   * @param vue pour le composant
   */
  private void ajouterVueComposant(View vue) {
    LinearLayout listeComposant = listeGenerale;

    if (PrismUtils.estOngletActive()) {
      Object vues = vue.getTag();
      if (vues instanceof View[]) {
        View[] views = (View[]) vues;
        if (views.length > 0) {
          ComposantManager composantManager = (ComposantManager) views[0].getTag();
          if (mapOnglets.containsKey(composantManager.getChamp().getOnglet())) {
            listeComposant = mapOnglets.get(composantManager.getChamp().getOnglet());
          }
        }
      }
    }

    listeComposant.addView(vue);
  }

  /**
   * Renvoie les champs importants pour ajout seul d'un evenement.
   * @return
   */
  private List<String> getChampsImportantsIntervention() {
    if (modeSaisieChampsImportants) {
      return PrismUtils.getChampsImportantsIntervention(nature);
    }
    return null;
  }

  /**
   * Renvoie la position de capture.
   * @return
   */
  public Position getPositionDeportee() {
    if (captureGps != null) {
      return captureGps;
    }
    if (estPositionnementDeporte()) {
      return nature.getLocalisation().getPositionDebut();
    }
    return null;
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    if (v == gallery) { // le menu apparait quand on est sur la gallerie
      vueEnCoursDuMenuContextuel = gallery;
      AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
      if (info.position != 0) {
        // positions des photos vont de 1 à n
        // le 0 correspond au bouton AJOUTER
        getMenuInflater().inflate(R.menu.menucontextuelphoto, menu);
      }
    } else {
      vueEnCoursDuMenuContextuel = null;
    }
  }


  /**
   * Opens the picker limited to JPEG and PNG; the result returns under GALLERY_REQUEST_CODE.
   */
  private void pickFromGallery() {


    Intent intent = new Intent(Intent.ACTION_PICK);
    intent.setType("image/*");
    intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});

    startActivityForResult(intent, GALLERY_REQUEST_CODE);
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    if (vueEnCoursDuMenuContextuel == gallery) {
      // click sur la gallerie photo
      vueEnCoursDuMenuContextuel = null;
      AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
      int positionPhoto = info.position;
      // on décale car la position 0 dans la gallerie correpond au bouton
      // Ajouter
      String cheminComplet;
      switch (item.getItemId()) {
        case R.id.menuItemVoirPhoto:
          afficherPhoto(positionPhoto);
          break;
        case R.id.menuItemSupprimerPhoto:
          IRessourcesControleur ressources = RessourcesControleurFactory.getInstance();
          cheminComplet = MetierCommun.getDossierPhotosEvenement(evenementEnCours);
          cheminComplet = cheminComplet + photos.get(positionPhoto - 1);
          ressources.supprimerPhoto(cheminComplet);
          photos.remove(positionPhoto - 1);
          PhotoAdapter photoAdapter = (PhotoAdapter) gallery.getAdapter();
          photoAdapter.notifyDataSetChanged();
          verifierLibelleSauvegardeRefilterChampsImportants();
          break;
        default:
          throw new RuntimeException("Menu item invalide !");
      }
    }

    return super.onContextItemSelected(item);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("cheminPhotoEnCoursDePrise", cheminPhotoEnCoursDePrise);
    outState.putSerializable(MODE_SAISIE, mode);
    outState.putSerializable("capture", captureGps);
    outState.putBoolean(EVENEMENT_CHAMPS_IMPORTANTS, modeSaisieChampsImportants);
    outState.putBoolean(POSITIONNEMENT_DEPORTE, positionnementDeporte);
    outState.putSerializable("nature", nature);
    outState.putSerializable("evenementEnCours", evenementEnCours);
    outState.putSerializable("photos", (Serializable) photos);
  }

  /**
   * Position 1 opens the first photo, using the full path made from the event's photo folder and
   * the name.
   */
  private void afficherPhoto(int positionPhoto) {
    String cheminPhoto = getCheminPhotosEvenement() + photos.get(positionPhoto - 1);
    Intent intent =
      new Intent(getApplicationContext(), PhotoPleinEcranActivity.class);
    intent.putExtra("URL_IMAGE_EXTRA",
      cheminPhoto);
    startActivity(intent);
  }

  @Override
  public void setActionEnCours() {
    actionEnCours = true;
  }

  @Override
  public boolean aActionEnCours() {
    return actionEnCours;
  }

  @Override
  public void setActionTerminee() {
    actionEnCours = false;
  }

  /**
   * Renvoie un boolean pour dire si un evenement DDP est en cours de saisi non sauvegardé.
   *
   * @return
   */
  private boolean aDDPNonSauvegarde() {
    if (estModeSituation()) {
      return ((CreerSituationActivity) getParent()).aDDPNonSauvegarde();
    }
    return false;
  }

  /**
   * Renvoie un boolean pour dire si l'on est en mode gestion d'évènements en situation ou non.
   *
   * @return
   */
  private boolean estModeSituation() {
    // Situation mode means the parent activity is a CreerSituationActivity.
    return getParent() != null && getParent() instanceof CreerSituationActivity;
  }

  /**
   * Ferme l'activité.
   */
  private void actionFermer() {
    this.setVisible(false);
    finish();
  }

  /**
   * Ferme l'évènement.
   */
  public void fermer() {
    if (estModeSituation()) {
      if (CreerSituationActivity.estOngletMain(getIntent().getStringExtra(TAG_EVT_SITUATION))) {
        actionFermer();
      } else if (evenementEnCours.isTermine()) {
        ((CreerSituationActivity) getParent()).supprimerTab(
            getIntent().getStringExtra(TAG_EVT_SITUATION));
      } else {
        ((CreerSituationActivity) getParent()).gotoMain();
      }
    } else {
      actionFermer();
    }
  }

  @Override
  public boolean action(int type, Object data) {
    Log.d(LOGCAT_TAG, "action()");
    boolean sauvegarde = sauvegarderEvenement();
    if (sauvegarde) {
      Log.d(LOGCAT_TAG, "action() true");
      evenementSauvegarde = true;
      fermer();
      Log.d(LOGCAT_TAG, "action() finish");
    } else {
      Log.d(LOGCAT_TAG, "action() false");
      evenementSauvegarde = false;
    }

    return sauvegarde;
  }

  /**
   * The button offers only natures with code "signalisationVerticalePanneau", passed to
   * PrismUtils.ajouterEvenement as the adapter and with association set to true.
   */
  private void miseAJourBoutonAjouterEvtsSecondaires() {
    ajouterEvtsSecondaires.setText(R.string.ajouterEvt);
    ajouterEvtsSecondaires.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // seule la nature signalisationVerticalePanneau est proposée
        List<NatureOuRaccourci> allNatures = IdentificationControleurFactory.getInstance().getNatures();
        List<NatureOuRaccourci> natures = new ArrayList<NatureOuRaccourci>();
        for (NatureOuRaccourci natureOuRaccourci : allNatures) {
          if (natureOuRaccourci.getCode().equals("signalisationVerticalePanneau")) {
            natures.add(natureOuRaccourci);
          }
        }

        final NatureAdapter adapter = new NatureAdapter(CreerEvenementActivity.this, natures, 7, false);

        PrismUtils.ajouterEvenement(CreerEvenementActivity.this, evenementEnCours, nature, adapter,
            true);
      }
    });

  }

  /**
   * Set by a field component through addComposantImageManager before it launches the camera or the
   * picker; onActivityResult forwards the result to it and clears it.
   */
  AbstractComposantImageManager composantImageManager = null;

  public void addComposantImageManager(AbstractComposantImageManager cim) {
    composantImageManager = cim;
  }

}
