/*
 * Runs a field intervention as a state machine. One main button performs the action for the
 * current step and moves etatIntervention on to the next. The steps are provenance, start, arrival
 * on site, required fields, departure, end, departure from the centre and a new intervention. Each
 * step time goes through selectionnerAction, which stores it in the shared actions map from
 * IdentificationControleurFactory, copies it into the agents' intervention parameters, updates the
 * current event and logs a comment through the bound LocalisationService. The step number is also
 * written to that shared map under "etatIntervention", so a later instance of the activity resumes
 * at the same step. Which buttons show, which dialogs follow a step and whether the application
 * quits at the end all depend on the configured intervention actions tested through
 * PrismUtils.aActionIntervention; comments made while the service is unbound are queued and sent
 * on connection.
 */
package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.ParametrePatrouille;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.AfficheMessage;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.util.ProfilUtils;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;
import gls.outils.GLSDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class ActionInterventionActivity extends Activity {
   public static final String LOGCAT_TAG = "ActInterActivity";
   private LinearLayout l0;
   private LinearLayout l1;
   private LinearLayout l2;
   private LinearLayout layoutApresIntervention;
   private Button bFinIntervention;
   private Button bFicheEvenement;
   private Button bReleve;
   private Button bAnnuleIntervention;
   private Button bNouvelleIntervention;
   private Button bValiderCommentaire;
   private Button bProvenance;
   private Button bDebutIntervention;
   private Button bArrivee;
   private Button bReprise;
   private Button bDepart;
   private Button bActionEnCours;
   private TextView tvTitre;
   private EditText commentaire;
   private Spinner spinnerCommentaireIntervention;
   /**
    * Binder of the LocalisationService. It is null until onServiceConnected runs, and becomes null
    * again after onPause or a disconnection, so callers must expect null.
    */
   private LocalisationService.LocalisationBinder localisationService;
   /**
    * Comments written while localisationService is null, each stored as {message, timestamp,
    * event}. The original timestamp is kept, so a late send still carries the time of the action.
    * envoyerCommentairesEnAttente empties it oldest first.
    */
   private final List<Object[]> commentairesEnAttente = new ArrayList<Object[]>();
   public static final String ETAT_INTERVENTION = "etatIntervention";
   /**
    * Current step: one of the ETAT_ values, or -1 when no step is set, which both switches treat
    * like the provenance state. clicActionEnCours, resterActiviteIntervention and the "stay"
    * choice of afficherDialogQuitter write it back to the shared map under ETAT_INTERVENTION.
    */
   private int etatIntervention;
   /**
    * The switches in clicActionEnCours and miseAJourEtatInformation use these values as bare
    * numbers, so renumbering a constant does not change them. ETAT_REPRISE (5) has no case of its
    * own and falls to default in both.
    */
   public static final int ETAT_CHOIX_PROVENANCE = 0;
   public static final int ETAT_DEPART_INTERVENTION = 1;
   public static final int ETAT_ARRIVEE_SUR_SITE = 2;
   public static final int ETAT_CHAMPS_IMPORTANTS = 3;
   public static final int ETAT_DEPART_DU_SITE = 4;
   public static final int ETAT_REPRISE = 5;
   public static final int ETAT_FIN_INTERVENTION = 6;
   public static final int ETAT_RETOUR_CENTRE = 7;
   public static final int ETAT_NOUVELLE_INTERVENTION = 10;
   private TextView tvLibelleEtatIntervention;
   private static final int TAG_DATE = 1;

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.actionsinterventionactivity);
      // Every view is looked up before the step logic below, because clicActionEnCours and
      // miseAJourEtatInformation already read and change these buttons during onCreate.
      this.bProvenance = (Button)this.findViewById(R.id.boutonProvenanceInformation);
      this.bDebutIntervention = (Button)this.findViewById(R.id.boutonDebutIntervention);
      this.bReprise = (Button)this.findViewById(R.id.boutonReprisePatrouille);
      this.bDepart = (Button)this.findViewById(R.id.boutonDepartDuSite);
      this.bNouvelleIntervention = (Button)this.findViewById(R.id.boutonNouvelleIntervention);
      this.bActionEnCours = (Button)this.findViewById(R.id.boutonActionEnCours);
      this.bFicheEvenement = (Button)this.findViewById(R.id.boutonFicheEvenement);
      this.bAnnuleIntervention = (Button)this.findViewById(R.id.boutonAnnulerIntervention);
      this.bReleve = (Button)this.findViewById(R.id.boutonReleveIntervention);
      this.bArrivee = (Button)this.findViewById(R.id.boutonArriveeSurSite);
      this.bFinIntervention = (Button)this.findViewById(R.id.boutonFinIntervention);
      this.tvTitre = (TextView)this.findViewById(R.id.textViewTitreIntervention);
      // The layout with id l3 is the after-intervention panel. Only
      // afficherInterfaceSuiteIntervention makes it visible, and miseAJourEtatInformation hides it
      // in every state it handles.
      this.layoutApresIntervention = (LinearLayout)this.findViewById(R.id.l3);
      this.l0 = (LinearLayout)this.findViewById(R.id.l0);
      this.l1 = (LinearLayout)this.findViewById(R.id.l1);
      this.l2 = (LinearLayout)this.findViewById(R.id.l2);
      // -1 is passed as the fallback for a missing entry; the rest of the class reads -1 as "no
      // step yet".
      this.etatIntervention = GLS.getInt(IdentificationControleurFactory.getInstance().getActionsInterventions().get("etatIntervention"), -1);
      // When at least one intervention action is configured, the first step depends on what is
      // already known. Otherwise the trigger time is stamped at once and the flow jumps straight
      // to arrival on site.
      if (!PrismUtils.aAucuneActionIntervention()) {
         // First visit without automatic trigger entry: state 0 makes clicActionEnCours open the
         // provenance chooser. It then moves the state to 1, or to 2 when no start step is
         // configured, before the user has answered, because the chooser is a dialog.
         if (!IdentificationControleurFactory.getInstance().isProvenanceInformationSelectionnee() && !PrismUtils.aActionIntervention("saisieDeclenchementAutomatique")) {
            this.etatIntervention = 0;
            this.clicActionEnCours();
         } else if (this.etatIntervention != -1) {
            if (this.etatIntervention == 2) {
               if (PrismUtils.aActionIntervention("choixIntervention") && !PrismUtils.aInterventionEnCours()) {
                  PrismUtils.afficherChoixInterventions(this, PrismUtils.aActionIntervention("guidage"), false, true);
               }
            }
         } else {
            // Provenance is already chosen or set automatically, but no step is stored. The flag
            // is set, and state 1 makes clicActionEnCours stamp the start time at once, leaving
            // state 2.
            IdentificationControleurFactory.getInstance().setProvenanceInformationSelectionnee(true);
            this.etatIntervention = 1;
            this.clicActionEnCours();
            if (PrismUtils.aActionIntervention("choixIntervention")) {
               PrismUtils.aInterventionEnCours();
            }
         }
      } else {
         // No configured actions: the trigger time is stamped, using the configured trigger date
         // if there is one. Then state 2 makes clicActionEnCours stamp arrival on site, open the
         // sheet or the chooser, and leave state 4.
         this.selectionnerAction(this.bProvenance, null, null, "dateDeclenchementIntervention");
         IdentificationControleurFactory.getInstance().setProvenanceInformationSelectionnee(true);
         this.etatIntervention = 2;
         this.clicActionEnCours();
      }

      // Redraws the enabled buttons, main label and icon for whatever state the branches above
      // left.
      this.miseAJourEtatInformation();
      this.bAnnuleIntervention.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            ActionInterventionActivity.this.afficherDialogAnnulerIntervention();
         }
      });
      // The relève button gets listeners only when "releve" is configured. With optional patrol
      // parameters, a tap opens their entry and a long press asks for the relève; otherwise a tap
      // asks for it.
      if (PrismUtils.aActionIntervention("releve")) {
         boolean aParametresOptionnels = !GLS.estVide(PrismUtils.getParametresPatrouilleOptionnels());
         if (aParametresOptionnels) {
            this.bReleve.setOnLongClickListener(new View.OnLongClickListener() {
               public boolean onLongClick(View v) {
                  ActionInterventionActivity.this.afficherDialogReleveIntervention();
                  return true;
               }
            });
            this.bReleve.setOnClickListener(new View.OnClickListener() {
               public void onClick(View v) {
                  SaisieParametres.saisieParametresOptionsModule();
               }
            });
            this.bReleve.setText(R.string.libelleAgentsReleveIntervention);
         } else {
            this.bReleve.setOnClickListener(new View.OnClickListener() {
               public void onClick(View v) {
                  ActionInterventionActivity.this.afficherDialogReleveIntervention();
               }
            });
            this.bReleve.setText(R.string.libelleReleveIntervention);
         }
      }

      // With the long-click setting on, the main button is bold, a long press advances at once and
      // a short tap asks for confirmation first. Without the setting, a tap advances directly.
      boolean clicLong = PrismUtils.estClicLong("mce.intervention.cliclong");
      if (clicLong) {
         this.bActionEnCours.setTypeface(null, Typeface.BOLD);
         this.bActionEnCours.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
               ActionInterventionActivity.this.clicActionEnCours();
               return true;
            }
         });
         this.bActionEnCours.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               ActionInterventionActivity.this.afficherDialogActionEnCours(ActionInterventionActivity.this.bActionEnCours.getText().toString());
            }
         });
      } else {
         this.bActionEnCours.setTypeface(null, Typeface.NORMAL);
         this.bActionEnCours.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               ActionInterventionActivity.this.clicActionEnCours();
            }
         });
      }

      // A tap opens the current intervention's sheet, or, when none is in progress, the
      // intervention chooser without the nearby restriction.
      this.bFicheEvenement.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            boolean aInterventionEnCours = PrismUtils.aInterventionEnCours();
            if (aInterventionEnCours) {
               ActionInterventionActivity.this.ouvrirFiche();
            } else {
               ActionInterventionActivity.this.choixIntervention(false);
            }

         }
      });
      // A long press clears both the button's label and the intervention held as in progress.
      this.bFicheEvenement.setOnLongClickListener(new View.OnLongClickListener() {
         public boolean onLongClick(View v) {
            ActionInterventionActivity.this.effacerInformationIntervention();
            PrismUtils.effacerEvenementInterventionEnCours();
            return true;
         }
      });
      this.bNouvelleIntervention.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            ActionInterventionActivity.this.nouvelleInterventionAvecSaisieParametres();
         }
      });
      // A long press re-picks the provenance after choosing a date and time. Because that call
      // carries a non-null Calendar, the intervention chooser is not offered again.
      this.bProvenance.setOnLongClickListener(new View.OnLongClickListener() {
         public boolean onLongClick(View v) {
            ActionInterventionActivity.this.choixProvenance(true);
            return true;
         }
      });
      // A long press picks a date and time, then resumes the patrol through reprisePatrouille.
      this.bReprise.setOnLongClickListener(new View.OnLongClickListener() {
         public boolean onLongClick(View v) {
            new ChoixDateHeure(ActionInterventionActivity.this) {
               public void action(Calendar calendar) {
                  ActionInterventionActivity.this.reprisePatrouille(calendar);
               }
            };
            return true;
         }
      });
      // For arrival here, and for start and departure below, a non-null Calendar makes the step
      // only record the chosen time. etatIntervention and the follow-up dialogs are left
      // untouched.
      this.bArrivee.setOnLongClickListener(new View.OnLongClickListener() {
         public boolean onLongClick(View v) {
            new ChoixDateHeure(ActionInterventionActivity.this) {
               public void action(Calendar calendar) {
                  ActionInterventionActivity.this.arriveeSurSite(calendar);
               }
            };
            return true;
         }
      });
      this.bDebutIntervention.setOnLongClickListener(new View.OnLongClickListener() {
         public boolean onLongClick(View v) {
            new ChoixDateHeure(ActionInterventionActivity.this) {
               public void action(Calendar calendar) {
                  ActionInterventionActivity.this.debutIntervention(calendar);
               }
            };
            return true;
         }
      });
      // A tap records the end at the current time and, through finIntervention(cal, true), quits
      // the application. A long press does the same with a chosen time.
      this.bFinIntervention.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            ActionInterventionActivity.this.finIntervention(null);
         }
      });
      this.bFinIntervention.setOnLongClickListener(new View.OnLongClickListener() {
         public boolean onLongClick(View v) {
            new ChoixDateHeure(ActionInterventionActivity.this) {
               public void action(Calendar calendar) {
                  ActionInterventionActivity.this.finIntervention(calendar);
               }
            };
            return true;
         }
      });
      this.bDepart.setOnLongClickListener(new View.OnLongClickListener() {
         public boolean onLongClick(View v) {
            new ChoixDateHeure(ActionInterventionActivity.this) {
               public void action(Calendar calendar) {
                  ActionInterventionActivity.this.departDuSite(calendar);
               }
            };
            return true;
         }
      });
      // The resume-patrol button is shown only while a patrol is in progress and
      // "dateDebutPatrouille" is configured; onResume repeats this check.
      if (!IdentificationControleurFactory.getInstance().aUnePatrouilleEnCours()) {
         this.bReprise.setVisibility(View.GONE);
      } else if (!PrismUtils.aActionIntervention("dateDebutPatrouille")) {
         this.bReprise.setVisibility(View.GONE);
      } else {
         this.bReprise.setVisibility(View.VISIBLE);
      }

      this.tvTitre.setText(R.string.titreIntervention);
      // Runs after the first step was already executed above, so hiding a step button here does
      // not undo a time already stamped on it.
      this.gestionAffichageActions();
   }

   protected void ouvrirFiche() {
      this.ouvrirFiche(false);
   }

   /**
    * repositionner is passed to ActionUtils together with bFicheEvenement. It is true only from
    * the repositioning branches of ouvrirFicheEvenement and its dialog.
    */
   protected void ouvrirFiche(boolean repositionner) {
      ActionUtils.modificationEvenement(this, PrismUtils.getInterventionEnCours(), this.bFicheEvenement, repositionner);
   }

   protected void ouvrirFicheAjoutDdp() {
      PrismUtils.ajouterEvenement(this, PrismUtils.getInterventionEnCours(), null, true);
   }

   protected void ouvrirFicheAjoutPhoto() {
      ActionUtils.modificationEvenementPrisePhoto(this, PrismUtils.getInterventionEnCours(), this.bFicheEvenement);
   }

   /**
    * Shows a prompt anchored on the main button, then opens the sheet for the required fields.
    * clicActionEnCours reaches this through saisieChampsImportant in state 4.
    */
   protected void ouvrirFicheChampsImportants() {
      AfficheMessage.affiche(this, this.bActionEnCours, this.getString(R.string.saisieChampsImportants));
      ActionUtils.modificationEvenementChampsImportants(this, PrismUtils.getInterventionEnCours(), this.bFicheEvenement);
   }

   private boolean aActionPatrouille() {
      return this.bReprise.getVisibility() == View.VISIBLE;
   }

   /**
    * Visible when "releve" is configured, or when "agents" is configured together with a non-empty
    * list of optional patrol parameters.
    */
   private boolean isAfficheActionReleve() {
      if (PrismUtils.aActionIntervention("releve")) {
         return true;
      } else {
         return PrismUtils.aActionIntervention("agents") && !GLS.estVide(PrismUtils.getParametresPatrouilleOptionnels());
      }
   }

   /**
    * Each step button is visible only when its action key is configured. The resume-patrol button
    * is handled separately in onCreate and onResume.
    */
   private void gestionAffichageActions() {
      this.bProvenance.setVisibility(PrismUtils.aActionIntervention("dateDeclenchementIntervention") ? View.VISIBLE : View.GONE);
      this.bDebutIntervention.setVisibility(PrismUtils.aActionIntervention("dateDebutIntervention") ? View.VISIBLE : View.GONE);
      this.bArrivee.setVisibility(PrismUtils.aActionIntervention("dateArriveeSite") ? View.VISIBLE : View.GONE);
      this.bDepart.setVisibility(PrismUtils.aActionIntervention("dateDepartSite") ? View.VISIBLE : View.GONE);
      this.bReleve.setVisibility(this.isAfficheActionReleve() ? View.VISIBLE : View.GONE);
      this.bFinIntervention.setVisibility(PrismUtils.aActionIntervention("dateFinIntervention") ? View.VISIBLE : View.GONE);
   }

   /**
    * Shortcut that still allows the intervention chooser after the provenance is picked.
    */
   public void choixProvenance(boolean addDateTime) {
      this.choixProvenance(addDateTime, true);
   }

   public void choixProvenance(boolean addDateTime, final boolean choixIntervention) {
      // With a date, the time is picked first and the provenance second. An empty or null
      // provenance then drops the whole change, time included.
      if (addDateTime) {
         new ChoixDateHeure(this) {
            public void action(final Calendar cal) {
               new ChoixProvenance(ActionInterventionActivity.this) {
                  public void action(String provenance) {
                     if (provenance != null && !provenance.isEmpty()) {
                        ActionInterventionActivity.this.choixProvenance(cal, provenance, choixIntervention);
                     }

                  }
               };
            }
         };
      } else {
         // Without a date, an empty or null provenance is still recorded as an empty string, so
         // the step is stamped at the current time either way.
         new ChoixProvenance(this) {
            public void action(String provenance) {
               if (provenance != null && !provenance.isEmpty()) {
                  ActionInterventionActivity.this.choixProvenance(null, provenance, choixIntervention);
               } else {
                  ActionInterventionActivity.this.choixProvenance(null, "", choixIntervention);
               }

            }
         };
      }

   }

   /**
    * Stores the provenance text under "declenchementIntervention", then stamps the provenance
    * button with that text as its comment.
    */
   public void choixProvenance(Calendar cal, String provenance, boolean choixIntervention) {
      Map actionsIntervention = IdentificationControleurFactory.getInstance().getActionsInterventions();
      actionsIntervention.put("declenchementIntervention", provenance);
      this.selectionnerAction(this.bProvenance, cal, provenance, "dateDeclenchementIntervention");
      // The chooser is offered only for a live stamp (cal null) when the caller allows it, the
      // choice is configured and no intervention is in progress.
      if (cal == null && choixIntervention && PrismUtils.aActionIntervention("choixIntervention") && !PrismUtils.aInterventionEnCours()) {
         // Guidance is requested here only when there is no start step, since debutIntervention
         // itself offers guidance once the start is stamped.
         boolean guidage = !PrismUtils.aActionIntervention("dateDebutIntervention") && PrismUtils.aActionIntervention("guidage");
         PrismUtils.afficherChoixInterventions(this, guidage, false, true);
      }

      // Only the first choice refreshes the display and sets the flag that onCreate checks to skip
      // the automatic provenance step.
      if (!IdentificationControleurFactory.getInstance().isProvenanceInformationSelectionnee()) {
         this.miseAJourEtatInformation();
         IdentificationControleurFactory.getInstance().setProvenanceInformationSelectionnee(true);
      }

   }

   /**
    * Saved under the same key as in the shared map. onRestoreInstanceState reads it back after
    * onCreate has already computed a state, so the saved value replaces that one.
    */
   protected void onSaveInstanceState(Bundle state) {
      state.putInt("etatIntervention", this.etatIntervention);
      super.onSaveInstanceState(state);
   }

   private void afficherDialogChangementDate(Button b) {
      android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
      builder.setTitle("Mise à jour horodatage");
      builder.setMessage("êtes-vous sûr de vouloir changer l\'horodatage de " + b.getContentDescription() + " ?");
      builder.setPositiveButton("Changer", new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
         }
      });
      builder.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
         }
      });
      builder.show();
   }

   /**
    * Confirmation used in long-click mode: "Valider" advances exactly as a long press would.
    */
   private void afficherDialogActionEnCours(String libelleActionEnCours) {
      android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
      builder.setTitle("Prochaine action");
      builder.setMessage("Valider la prochaine action : " + libelleActionEnCours + " ?");
      builder.setPositiveButton("Valider", new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            ActionInterventionActivity.this.clicActionEnCours();
         }
      });
      builder.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
         }
      });
      PrismUtils.afficherDialog(this, builder.create(), 400, 25);
   }

   /**
    * End dialog reached after a false alarm, a cancellation, or a departure when there is no
    * patrol, no return to centre and no end step configured.
    */
   private void afficherDialogFinIntervention() {
      android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
      builder.setTitle(R.string.titreDialogfinIntervention);
      builder.setMessage(R.string.choixActionFinIntervention);
      builder.setPositiveButton(R.string.commencerNouvelleIntervention, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            ActionInterventionActivity.this.nouvelleInterventionAvecSaisieParametres();
         }
      });
      // With a patrol in progress, the neutral choice records the end without quitting
      // (finApplication false). It then hands back to the astreinte if one is in progress,
      // otherwise to the patrol.
      if (IdentificationControleurFactory.getInstance().aUnePatrouilleEnCours()) {
         if (PrismUtils.aAstreinteEnCours()) {
            builder.setNeutralButton(R.string.reprendreAstreinte, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                  ActionInterventionActivity.this.finIntervention(null, false);
                  ActionInterventionActivity.this.repriseAstreinte();
               }
            });
         } else {
            builder.setNeutralButton(R.string.reprendrePatrouille, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                  ActionInterventionActivity.this.finIntervention(null, false);
                  ActionInterventionActivity.this.reprisePatrouille(null);
               }
            });
         }
      } else {
         // Without a patrol, the neutral choice keeps the activity open in state 6 or 7 through
         // resterActiviteIntervention. Its label includes the current module's name.
         builder.setNeutralButton(PrismUtils.getString(R.string.resterEnActivite) + " " + PrismUtils.getLibelleModuleMetier(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               ActionInterventionActivity.this.resterActiviteIntervention();
            }
         });
      }

      // The negative choice records the end at the current time and quits through the main
      // activity.
      builder.setNegativeButton(PrismUtils.getString(R.string.terminerActivite) + " " + PrismUtils.getLibelleModuleMetier() + " et quitter PRISM", new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            ActionInterventionActivity.this.finIntervention(null, true);
         }
      });
      AlertDialog alertDialog = builder.create();
      PrismUtils.afficherDialog(this, alertDialog, 400, 25);
   }

   /**
    * Same choices as afficherDialogFinIntervention, used when return to centre is configured. The
    * difference is that, without a patrol, the neutral choice starts the return to the centre and
    * the negative one the return home.
    */
   private void afficherDialogRetourCei() {
      android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
      builder.setTitle(R.string.titreDialogfinIntervention);
      builder.setMessage(R.string.choixActionFinIntervention);
      builder.setPositiveButton(R.string.commencerNouvelleIntervention, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            ActionInterventionActivity.this.nouvelleInterventionAvecSaisieParametres();
         }
      });
      if (IdentificationControleurFactory.getInstance().aUnePatrouilleEnCours()) {
         if (PrismUtils.aAstreinteEnCours()) {
            builder.setNeutralButton(R.string.reprendreAstreinte, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                  ActionInterventionActivity.this.finIntervention(null, false);
                  ActionInterventionActivity.this.repriseAstreinte();
               }
            });
         } else {
            builder.setNeutralButton(R.string.reprendrePatrouille, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                  ActionInterventionActivity.this.finIntervention(null, false);
                  ActionInterventionActivity.this.reprisePatrouille(null);
               }
            });
         }
      } else {
         builder.setNeutralButton(PrismUtils.getString(R.string.retourCentre), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               ActionInterventionActivity.this.clicRetourCentre();
            }
         });
      }

      builder.setNegativeButton(PrismUtils.getString(R.string.retourDomicile), new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            ActionInterventionActivity.this.clicRetourDomicile();
         }
      });
      AlertDialog alertDialog = builder.create();
      PrismUtils.afficherDialog(this, alertDialog, 400, 25);
   }

   /**
    * resterActiviteIntervention runs first, so the state becomes 7, since return to centre is
    * configured on this path, and is stored and redrawn before the time is recorded.
    */
   private void clicRetourCentre() {
      this.resterActiviteIntervention();
      this.bActionEnCours.setText(R.string.departCentre);
      // The same instant is written to the agents' parameters as a Date and to the actions map as
      // milliseconds, and the comment carries it as well.
      long timeInMillis = GregorianCalendar.getInstance().getTimeInMillis();
      GLS.getDate();
      GLS.getDate();
      PrismUtils.miseAJourParametresInterventionAgents("dateRetourCentre", GLSDate.toDate(GLSDate.toDate(timeInMillis)));
      IdentificationControleurFactory.getInstance().getActionsInterventions().put("dateRetourCentre", timeInMillis);
      this.ajoutCommentaire(this.getString(R.string.retourCentre), timeInMillis, PrismUtils.getInterventionEnCours());
   }

   /**
    * The end is recorded first, and the application quits at that point only when
    * "finAutoIntervention" is configured. The return-home time is then stored in the same way as
    * in clicRetourCentre.
    */
   private void clicRetourDomicile() {
      this.finIntervention(null, PrismUtils.aActionIntervention("finAutoIntervention"));
      this.bActionEnCours.setText(R.string.deconnexionFinMission);
      long timeInMillis = GregorianCalendar.getInstance().getTimeInMillis();
      GLS.getDate();
      GLS.getDate();
      PrismUtils.miseAJourParametresInterventionAgents("dateRetourDomicile", GLSDate.toDate(GLSDate.toDate(timeInMillis)));
      IdentificationControleurFactory.getInstance().getActionsInterventions().put("dateRetourDomicile", timeInMillis);
      this.ajoutCommentaire(this.getString(R.string.retourDomicile), timeInMillis, PrismUtils.getInterventionEnCours());
   }

   /**
    * Action of state 7: stores the departure from the centre, then either quits automatically or
    * asks whether to quit.
    */
   private void clicDepartCentre() {
      long timeInMillis = GregorianCalendar.getInstance().getTimeInMillis();
      GLS.getDate();
      GLS.getDate();
      PrismUtils.miseAJourParametresInterventionAgents("dateDepartCentre", GLSDate.toDate(GLSDate.toDate(timeInMillis)));
      IdentificationControleurFactory.getInstance().getActionsInterventions().put("dateDepartCentre", timeInMillis);
      this.ajoutCommentaire(this.getString(R.string.departCentre), timeInMillis, PrismUtils.getInterventionEnCours());
      if (PrismUtils.quitterAutoApresFinIntervention()) {
         this.finIntervention(null);
      } else {
         this.afficherDialogQuitter();
      }

   }

   /**
    * "Stay" moves to state 10, which turns the main button into a new-intervention button, and
    * records the end without quitting. The state is stored before the redraw so the map matches
    * the display.
    */
   private void afficherDialogQuitter() {
      android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
      builder.setTitle("Fin de l\'intervention");
      builder.setMessage(R.string.quitterPrismApresIntervention);
      builder.setPositiveButton(R.string.ouiQuitter, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            ActionInterventionActivity.this.finIntervention(null, true);
         }
      });
      builder.setNegativeButton(R.string.nonRester, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            ActionInterventionActivity.this.etatIntervention = 10;
            Map actionsIntervention = IdentificationControleurFactory.getInstance().getActionsInterventions();
            actionsIntervention.put("etatIntervention", Integer.valueOf(ActionInterventionActivity.this.etatIntervention));
            ActionInterventionActivity.this.miseAJourEtatInformation();
            ActionInterventionActivity.this.finIntervention(null, false);
         }
      });
      AlertDialog alertDialog = builder.create();
      PrismUtils.afficherDialog(this, alertDialog, 400, 25);
   }

   /**
    * State 7 keeps the departure-from-centre step ahead, while state 6 leaves only the end step.
    * The choice is stored in the map and then redrawn.
    */
   public void resterActiviteIntervention() {
      if (PrismUtils.aActionIntervention("dateRetourCentre")) {
         this.etatIntervention = 7;
      } else {
         this.etatIntervention = 6;
      }

      IdentificationControleurFactory.getInstance().getActionsInterventions().put("etatIntervention", this.etatIntervention);
      this.miseAJourEtatInformation();
   }

   /**
    * Reached from afficherDialogDepartDuSite when an end step is configured and neither a patrol
    * nor return to centre applies. It leaves the end to the after-intervention panel.
    */
   private void afficherInterfaceSuiteIntervention() {
      this.layoutApresIntervention.setVisibility(View.VISIBLE);
      this.l2.setVisibility(View.GONE);
      this.bFinIntervention.setVisibility(View.GONE);
   }

   /**
    * Both answers add a comment stamped with the current time and continue to
    * afficherDialogDepartDuSite, but only "terminated" marks the event as processed. With no
    * current intervention, no dialog is shown and the departure dialog is not reached.
    */
   private void afficherDialogEvenementMiseEnSecurite() {
      final Evenement evenement = PrismUtils.getInterventionEnCours();
      if (evenement != null) {
         android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
         builder.setTitle(R.string.titreEvenementTermine);
         builder.setMessage(R.string.messageEvenementMisEnSecurite);
         builder.setPositiveButton(R.string.interventionTerminee, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               PrismUtils.traiterEvenement(evenement);
               ActionInterventionActivity.this.localisationService.ajoutCommentaire(ActionInterventionActivity.this.getString(R.string.interventionTerminee), System.currentTimeMillis(), PrismUtils.getInterventionEnCours());
               ActionInterventionActivity.this.afficherDialogDepartDuSite();
            }
         });
         builder.setNegativeButton(R.string.miseEnSecurite, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               ActionInterventionActivity.this.localisationService.ajoutCommentaire(ActionInterventionActivity.this.getString(R.string.miseEnSecurite), System.currentTimeMillis(), PrismUtils.getInterventionEnCours());
               ActionInterventionActivity.this.afficherDialogDepartDuSite();
            }
         });
         PrismUtils.afficherDialog(this, builder.create(), 400);
      }

   }

   /**
    * Offers the strongest closing the profile allows: closing when ProfilUtils permits it,
    * otherwise marking as processed when that state is active, otherwise unpublishing. Every
    * answer then leads to afficherDialogDepartDuSite, and without a current intervention that
    * dialog follows at once.
    */
   private void afficherDialogEvenementTermine() {
      final Evenement evenement = PrismUtils.getInterventionEnCours();
      if (evenement != null) {
         android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
         builder.setTitle(R.string.titreEvenementTermine);
         if (ProfilUtils.peutCloturerEvenement(evenement)) {
            builder.setMessage(R.string.messageEvenementTermine);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                  PrismUtils.terminerEvenement(evenement);
                  ActionInterventionActivity.this.afficherDialogDepartDuSite();
               }
            });
         } else if (PrismUtils.estEtatEvenementTraiteActive()) {
            builder.setMessage(R.string.messageEvenementTraite);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                  PrismUtils.traiterEvenement(evenement);
                  ActionInterventionActivity.this.afficherDialogDepartDuSite();
               }
            });
         } else {
            // An event that is not published leaves nothing to offer here, so the method returns
            // with no dialog and without reaching the departure dialog.
            if (!evenement.isPublie()) {
               return;
            }

            builder.setMessage(R.string.messageEvenementDepublie);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                  PrismUtils.depublieEvenement(evenement);
                  ActionInterventionActivity.this.afficherDialogDepartDuSite();
               }
            });
         }

         builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               ActionInterventionActivity.this.afficherDialogDepartDuSite();
            }
         });
         PrismUtils.afficherDialog(this, builder.create(), 400, 25);
      } else {
         this.afficherDialogDepartDuSite();
      }

   }

   private void afficherInterfaceIntervention() {
      this.layoutApresIntervention.setVisibility(View.GONE);
      this.l1.setVisibility(View.VISIBLE);
      this.l2.setVisibility(View.VISIBLE);
   }

   /**
    * Shown after departure while a patrol is in progress. Where end-of-service or end-of-activity
    * parameters exist, they are entered through SaisieParametres first. The chosen follow-up is
    * then carried by the number passed (501, 502 or 503) instead of being done here.
    */
   private void afficherDialogReprisePatrouille() {
      android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
      builder.setTitle(R.string.titreReprisePatrouille);
      builder.setMessage(R.string.messageReprisePatrouille);
      if (PrismUtils.aAstreinteEnCours()) {
         builder.setNeutralButton(R.string.reprendreAstreinte, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               // Resuming the astreinte reads the end-of-service parameters, while resuming the
               // patrol reads the end-of-activity ones.
               List<ParametrePatrouille> saisieFinActivite = PrismUtils.getParametresPatrouilleFinService();
               if (saisieFinActivite != null && !saisieFinActivite.isEmpty()) {
                  SaisieParametres.saisieParametresFinModuleIntervention(ActionInterventionActivity.this, saisieFinActivite, 503);
               } else {
                  ActionInterventionActivity.this.finIntervention(null, false);
                  ActionInterventionActivity.this.repriseAstreinte();
               }

            }
         });
      } else {
         builder.setNeutralButton(R.string.reprendrePatrouille, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               List<ParametrePatrouille> saisieFinActivite = PrismUtils.getParametresPatrouilleFinActivite();
               if (saisieFinActivite != null && !saisieFinActivite.isEmpty()) {
                  SaisieParametres.saisieParametresFinModuleIntervention(ActionInterventionActivity.this, saisieFinActivite, 502);
               } else {
                  ActionInterventionActivity.this.finIntervention(null, false);
                  ActionInterventionActivity.this.reprisePatrouille(null);
               }

            }
         });
      }

      builder.setPositiveButton(R.string.commencerNouvelleIntervention, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            List<ParametrePatrouille> saisieFinActivite = PrismUtils.getParametresPatrouilleFinActivite();
            if (saisieFinActivite != null && !saisieFinActivite.isEmpty()) {
               SaisieParametres.saisieParametresFinModuleIntervention(ActionInterventionActivity.this, saisieFinActivite, 501);
            } else {
               ActionInterventionActivity.this.nouvelleIntervention(true);
            }

         }
      });
      // Without return to centre, the negative choice records the end now and quits. With it, the
      // end is recorded and the application stays open.
      if (!PrismUtils.aActionIntervention("dateRetourCentre")) {
         builder.setNegativeButton(R.string.terminerPatrouilleEtNouvelleIntervention, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               GLS.getDate();
               ActionInterventionActivity.this.finIntervention(GLSDate.maintenant(), true);
            }
         });
      } else {
         builder.setNegativeButton(R.string.retourCentre, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               GLS.getDate();
               ActionInterventionActivity.this.finIntervention(GLSDate.maintenant(), false);
            }
         });
      }

      PrismUtils.afficherDialog(this, builder.create(), 400, 19);
   }

   // Réalise l'action correspondant à l'état courant puis passe à l'état suivant
   private void clicActionEnCours() {
      // Example with every action configured: 0 → 1 → 2 → 4 → (3 →) 6 → quit, or 6 → 10 → -1 when
      // the user stays. State 7 is entered from the return-to-centre choice. Each next state is
      // assigned after the step call, so it overrides any state the step set itself.
      if (this.etatIntervention != -1) {
         switch (this.etatIntervention) {
            case 0:
               this.choixProvenance(false);
               if (PrismUtils.aActionIntervention("dateDebutIntervention")) {
                  this.etatIntervention = 1;
               } else {
                  this.etatIntervention = 2;
               }
               break;
            case 1:
               this.debutIntervention(null);
               this.etatIntervention = 2;
               break;
            case 2:
               this.arriveeSurSite(null);
               this.etatIntervention = 4;
               break;
            case 3:
               this.departDuSite(null);
               this.etatIntervention = 6;
               break;
            case 4:
               // Example: with required fields configured and not yet filled, state 4 opens their
               // sheet and waits in state 3. onResume then sees 3 and calls back here, which
               // stamps the departure and moves to 6.
               if (PrismUtils.aActionInterventionChampsImportants() && !PrismUtils.verifierSaisieChampsImportants()) {
                  this.saisieChampsImportant();
                  this.etatIntervention = 3;
               } else {
                  this.departDuSite(null);
                  this.etatIntervention = 6;
               }
               break;
            case 5:
            case 8:
            case 9:
            default:
               break;
            case 6:
               // State 6 leaves the state unchanged here; afficherDialogQuitter may set 10 later,
               // when the user answers.
               if (PrismUtils.quitterAutoApresFinIntervention()) {
                  this.finIntervention(null);
               } else {
                  this.afficherDialogQuitter();
               }
               break;
            case 7:
               this.clicDepartCentre();
               break;
            case 10:
               // Setting -1 after a new intervention starts makes the next tap reopen the
               // provenance chooser while the state stays -1.
               this.nouvelleInterventionAvecSaisieParametres();
               this.etatIntervention = -1;
         }
      } else {
         this.choixProvenance(false);
      }

      // Stored after every tap, -1 included, so onCreate of a later instance resumes the same
      // step.
      IdentificationControleurFactory.getInstance().getActionsInterventions().put("etatIntervention", this.etatIntervention);
      this.miseAJourEtatInformation();
   }

   /**
    * Disabling also dims each compound drawable to alpha 50 out of 255. mutate() gives the button
    * its own drawable state, so the dimming does not spread to other views using the same
    * resource.
    */
   private void activerBouton(Button button, boolean enabled) {
      button.setEnabled(enabled);
      Drawable[] drawables;
      int nbDrawables = (drawables = button.getCompoundDrawables()).length;

      for (int i = 0; i < nbDrawables; ++i) {
         Drawable dr = drawables[i];
         if (dr != null) {
            if (enabled) {
               dr.mutate().setAlpha(255);
            } else {
               dr.mutate().setAlpha(50);
            }
         }
      }

   }

   public void miseAjourInterventionEnCours(Evenement evenement, boolean guidage, boolean maj) {
      // maj redraws the recorded step times from the shared map before the event is shown.
      if (maj) {
         this.majActionsIntervention();
      }

      if (evenement != null) {
         this.bFicheEvenement.setText(PrismUtils.getLibelleLocalisation(evenement));
         // The plain tag holds the id of the event shown last, so the toast appears only when the
         // intervention changes, including the first display when the tag is still empty.
         if (!GLS.egal(evenement.getIdReference(), this.bFicheEvenement.getTag())) {
            Toast.makeText(this, "Intervention sur " + this.bFicheEvenement.getText(), Toast.LENGTH_SHORT).show();
         }

         this.bFicheEvenement.setTag(evenement.getIdReference());
         // The nature image sits left of the text in landscape and above it in portrait, as on the
         // main button.
         if (PrismUtils.estEnPaysage()) {
            this.bFicheEvenement.setCompoundDrawablesWithIntrinsicBounds(PrismUtils.getNatureImage(evenement, 100, 100), null, null, null);
         } else {
            this.bFicheEvenement.setCompoundDrawablesWithIntrinsicBounds(null, PrismUtils.getNatureImage(evenement, 100, 100), null, null);
         }

         if (guidage) {
            this.afficherDialogGuidageIntervention();
         }
      } else {
         this.effacerInformationIntervention();
      }

   }

   private void effacerInformationIntervention() {
      this.bFicheEvenement.setText(R.string.aucuneInterventionAffectee);
      this.bFicheEvenement.setCompoundDrawables(null, null, null, null);
   }

   private void miseAJourEtatInformation() {
      // A disabled button ignores taps and long presses, so enabling the steps already passed is
      // what lets their times be changed. Each state also sets the main button's label and icon
      // for the next action.
      if (this.etatIntervention != -1) {
         switch (this.etatIntervention) {
            // Example: in state 4 (departure next), provenance, start and arrival are enabled,
            // while departure and resume-patrol are disabled.
            case 0:
               this.activerBouton(this.bProvenance, false);
               this.activerBouton(this.bDebutIntervention, false);
               this.activerBouton(this.bArrivee, false);
               this.activerBouton(this.bDepart, false);
               this.activerBouton(this.bReprise, false);
               this.bActionEnCours.setText(R.string.titreProvenanceInformation);
               if (PrismUtils.estEnPaysage()) {
                  this.bActionEnCours.setCompoundDrawablesWithIntrinsicBounds(R.drawable.provenance_s, 0, 0, 0);
               } else {
                  this.bActionEnCours.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.provenance, 0, 0);
               }

               this.layoutApresIntervention.setVisibility(View.GONE);
               break;
            case 1:
               this.activerBouton(this.bProvenance, true);
               this.activerBouton(this.bDebutIntervention, false);
               this.activerBouton(this.bArrivee, false);
               this.activerBouton(this.bDepart, false);
               this.activerBouton(this.bReprise, false);
               this.bActionEnCours.setText(R.string.departintervention);
               if (PrismUtils.estEnPaysage()) {
                  this.bActionEnCours.setCompoundDrawablesWithIntrinsicBounds(R.drawable.debut_intervention_s, 0, 0, 0);
               } else {
                  this.bActionEnCours.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.debut_intervention, 0, 0);
               }

               this.layoutApresIntervention.setVisibility(View.GONE);
               break;
            case 2:
               this.activerBouton(this.bProvenance, true);
               this.activerBouton(this.bDebutIntervention, true);
               this.activerBouton(this.bArrivee, false);
               this.activerBouton(this.bDepart, false);
               this.activerBouton(this.bReprise, false);
               this.bActionEnCours.setText(R.string.arriveeSurSite);
               if (PrismUtils.estEnPaysage()) {
                  this.bActionEnCours.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrivee_camion_s, 0, 0, 0);
               } else {
                  this.bActionEnCours.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.arrivee_camion, 0, 0);
               }

               this.layoutApresIntervention.setVisibility(View.GONE);
               break;
            // State 3 shows the required-fields label with the departure icon and, unlike state 4,
            // keeps arrival disabled.
            case 3:
               this.activerBouton(this.bProvenance, true);
               this.activerBouton(this.bDebutIntervention, true);
               this.activerBouton(this.bArrivee, false);
               this.activerBouton(this.bDepart, false);
               this.activerBouton(this.bReprise, false);
               this.bActionEnCours.setText(R.string.saisieChampsImportants);
               if (PrismUtils.estEnPaysage()) {
                  this.bActionEnCours.setCompoundDrawablesWithIntrinsicBounds(R.drawable.depart_camion_s, 0, 0, 0);
               } else {
                  this.bActionEnCours.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.depart_camion, 0, 0);
               }

               this.layoutApresIntervention.setVisibility(View.GONE);
               break;
            case 4:
               this.activerBouton(this.bProvenance, true);
               this.activerBouton(this.bDebutIntervention, true);
               this.activerBouton(this.bArrivee, true);
               this.activerBouton(this.bDepart, false);
               this.activerBouton(this.bReprise, false);
               this.bActionEnCours.setText(R.string.departDuSite);
               if (PrismUtils.estEnPaysage()) {
                  this.bActionEnCours.setCompoundDrawablesWithIntrinsicBounds(R.drawable.depart_camion_s, 0, 0, 0);
               } else {
                  this.bActionEnCours.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.depart_camion, 0, 0);
               }

               this.layoutApresIntervention.setVisibility(View.GONE);
               break;
            case 5:
            case 8:
            case 9:
            default:
               break;
            case 6:
               // When departure from the centre is configured, state 6 locks every step button and
               // hides l1 and l2. Otherwise all four earlier steps stay enabled.
               boolean estDeclenchee = PrismUtils.aActionIntervention("dateDepartCentre");
               if (!estDeclenchee) {
                  this.activerBouton(this.bProvenance, true);
                  this.activerBouton(this.bDebutIntervention, true);
                  this.activerBouton(this.bArrivee, true);
                  this.activerBouton(this.bDepart, true);
                  this.activerBouton(this.bReprise, false);
               } else {
                  this.activerBouton(this.bProvenance, false);
                  this.activerBouton(this.bDebutIntervention, false);
                  this.activerBouton(this.bArrivee, false);
                  this.activerBouton(this.bDepart, false);
                  this.activerBouton(this.bReprise, false);
                  this.l1.setVisibility(View.GONE);
                  this.l2.setVisibility(View.GONE);
               }

               this.bActionEnCours.setText(R.string.finIntervention);
               if (PrismUtils.estEnPaysage()) {
                  this.bActionEnCours.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fin_intervention_s, 0, 0, 0);
               } else {
                  this.bActionEnCours.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fin_intervention, 0, 0);
               }

               this.bNouvelleIntervention.setVisibility(View.GONE);
               this.layoutApresIntervention.setVisibility(View.GONE);

               // Any exception from the rights check is ignored, so the rest of the refresh is
               // unaffected.
               try {
                  PrismAndroidActivity.getInstance().verificationDroitSaisie();
               } catch (Exception e) {
                  ;
               }
               break;
            case 7:
               this.activerBouton(this.bProvenance, false);
               this.activerBouton(this.bDebutIntervention, false);
               this.activerBouton(this.bArrivee, false);
               this.activerBouton(this.bDepart, false);
               this.activerBouton(this.bReprise, false);
               this.l1.setVisibility(View.GONE);
               this.l2.setVisibility(View.GONE);
               this.layoutApresIntervention.setVisibility(View.GONE);
               if (PrismUtils.estEnPaysage()) {
                  this.bActionEnCours.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fin_intervention_s, 0, 0, 0);
               } else {
                  this.bActionEnCours.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fin_intervention, 0, 0);
               }

               this.bActionEnCours.setText(R.string.departCentre);
               break;
            case 10:
               this.activerBouton(this.bProvenance, false);
               this.activerBouton(this.bDebutIntervention, false);
               this.activerBouton(this.bArrivee, false);
               this.activerBouton(this.bDepart, false);
               this.activerBouton(this.bReprise, false);
               this.l1.setVisibility(View.GONE);
               this.l2.setVisibility(View.GONE);
               this.layoutApresIntervention.setVisibility(View.GONE);
               this.bActionEnCours.setText(R.string.nouvelleIntervention);
               // State 10 always places its icon above the text, whatever the orientation.
               this.bActionEnCours.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_depart_intervention, 0, 0);
         }
      } else {
         // No state: drawn like state 0.
         this.activerBouton(this.bProvenance, false);
         this.activerBouton(this.bDebutIntervention, false);
         this.activerBouton(this.bArrivee, false);
         this.activerBouton(this.bDepart, false);
         this.activerBouton(this.bReprise, false);
         this.bActionEnCours.setText(R.string.titreProvenanceInformation);
         if (PrismUtils.estEnPaysage()) {
            this.bActionEnCours.setCompoundDrawablesWithIntrinsicBounds(R.drawable.provenance_s, 0, 0, 0);
         } else {
            this.bActionEnCours.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.provenance, 0, 0);
         }

         this.layoutApresIntervention.setVisibility(View.GONE);
      }

   }

   /**
    * The positive button only closes the dialog, and the other two add their comment and open the
    * end dialog. The builder uses PrismUtils' context and is shown on PrismUtils' activity rather
    * than on this one.
    */
   private void afficherDialogAnnulerIntervention() {
      AlertDialog.Builder builder = new AlertDialog.Builder(PrismUtils.getPrismContext());
      builder.setTitle(R.string.titreAnnulerIntervention);
      builder.setMessage(R.string.messageAnnulerIntervention);
      builder.setPositiveButton(R.string.erreurAnnulationInter, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
         }
      });
      builder.setNeutralButton(R.string.fausseAlerte, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            ActionInterventionActivity.this.fausseAlerte();
         }
      });
      builder.setNegativeButton(R.string.interventionAnnulee, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            ActionInterventionActivity.this.interventionAnnulee();
         }
      });
      builder.create();
      AlertDialog alertDialog = builder.create();
      PrismUtils.afficherDialog(PrismUtils.getPrismActivity(), alertDialog, 450, 20);
   }

   /**
    * Sends the relève comment, stores its time under "releve", ends the service, then returns to
    * the connection screen through the main activity if that instance exists.
    */
   private void releveIntervention() {
      this.ajoutCommentaire("Relève de l\'intervention");
      Map actionsIntervention = IdentificationControleurFactory.getInstance().getActionsInterventions();
      actionsIntervention.put("releve", System.currentTimeMillis());
      IdentificationControleurFactory.getInstance().finDeService();
      if (PrismAndroidActivity.getInstance() != null) {
         PrismAndroidActivity.getInstance().afficherActiviteConnexion();
      } else {
         Log.e("ActInterActivity", "ERR RELEVE INTERVENTION ACT NULL");
      }

   }

   private void afficherDialogReleveIntervention() {
      AlertDialog.Builder builder = new AlertDialog.Builder(PrismUtils.getPrismContext());
      builder.setTitle(R.string.titreReleveIntervention);
      builder.setMessage(R.string.messageReleveIntervention);
      builder.setPositiveButton("Confirmer la relève", new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            ActionInterventionActivity.this.releveIntervention();
         }
      });
      builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
         }
      });
      builder.create();
      AlertDialog alertDialog = builder.create();
      PrismUtils.afficherDialog(PrismUtils.getPrismActivity(), alertDialog, 400, 25);
   }

   private void afficherDialogGuidageIntervention() {
      AlertDialog.Builder builder = new AlertDialog.Builder(PrismUtils.getPrismContext());
      builder.setTitle(R.string.titreGuidageIntervention);
      builder.setMessage(R.string.messageGuidageIntervention);
      builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            // Guidance targets whichever intervention is in progress when "yes" is tapped, not
            // when the dialog opened.
            PrismUtils.guiderVers(PrismUtils.getInterventionEnCours());
         }
      });
      builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
         }
      });
      builder.create();
      AlertDialog alertDialog = builder.create();
      PrismUtils.afficherDialog(PrismUtils.getPrismActivity(), alertDialog, 400, 25);
   }

   private void afficherDialogRepositionnementIntervention() {
      AlertDialog.Builder builder = new AlertDialog.Builder(PrismUtils.getPrismContext());
      builder.setTitle(R.string.titreRepositionnementIntervention);
      builder.setMessage(R.string.messageRepositionnementIntervention);
      builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
         // With automatic opening, the sheet opens with repositioning; otherwise the intervention
         // is repositioned at the last GPS position without opening it.
         public void onClick(DialogInterface dialog, int which) {
            if (PrismUtils.estOuvertureInterventionAuto()) {
               ActionInterventionActivity.this.ouvrirFiche(true);
            } else {
               PrismUtils.repositionnementInterventionEnCoursDernierePositionGps();
            }

         }
      });
      builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            // On "no", the sheet still opens unchanged when automatic opening is on.
            if (PrismUtils.estOuvertureInterventionAuto()) {
               ActionInterventionActivity.this.ouvrirFiche();
            }

            dialog.dismiss();
         }
      });
      builder.create();
      AlertDialog alertDialog = builder.create();
      PrismUtils.afficherDialog(PrismUtils.getPrismActivity(), alertDialog, 400, 25);
   }

   // Propose ou effectue le repositionnement de l'intervention selon la distance à la dernière position GPS
   public void ouvrirFicheEvenement() {
      float distance = PrismUtils.getDistanceInterventionEnCours();
      // Example with a minimum of 50 and a maximum of 500: at 30 nothing is repositioned and the
      // sheet opens only with automatic opening. At 200 with automatic repositioning, it happens
      // without asking. At 800, or without automatic repositioning, the user is asked.
      if (PrismUtils.estRepositionnementIntervention() && !(distance < PrismUtils.getDistanceMinRepositionnement())) {
         if (PrismUtils.estRepositionnementInterventionAutomatique() && distance < PrismUtils.getDistanceMaxRepositionnement()) {
            if (PrismUtils.estOuvertureInterventionAuto()) {
               this.ouvrirFiche(true);
            } else {
               PrismUtils.repositionnementInterventionEnCoursDernierePositionGps();
            }
         } else {
            this.afficherDialogRepositionnementIntervention();
         }
      } else if (PrismUtils.estOuvertureInterventionAuto()) {
         this.ouvrirFiche();
      }

   }

   /**
    * clicActionEnCours sets state 3 only after this returns, so this refresh still shows state 4
    * and the refresh at the end of clicActionEnCours then shows state 3.
    */
   public void saisieChampsImportant() {
      this.ouvrirFicheChampsImportants();
      this.miseAJourEtatInformation();
   }

   private void afficherDialogChampImportantPhoto() {
      AlertDialog.Builder builder = new AlertDialog.Builder(PrismUtils.getPrismContext());
      builder.setTitle(R.string.titrePrendrePhoto);
      builder.setMessage(R.string.messageRajouterPhoto);
      builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
         }
      });
      builder.setNeutralButton(R.string.no, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
         }
      });
      builder.create();
      AlertDialog alertDialog = builder.create();
      PrismUtils.afficherDialog(PrismUtils.getPrismActivity(), alertDialog, 450, 20);
   }

   public void afficherDialogChampImportant(String type) {
      if (type != null) {
         AlertDialog.Builder builder = new AlertDialog.Builder(PrismUtils.getPrismContext());
         builder.setTitle(R.string.saisieChampsImportants);
         if (GLS.egal(type, "ddp")) {
            builder.setMessage(R.string.messageChampImportantDDP);
         } else if (GLS.egal(type, "photos")) {
            builder.setMessage(R.string.messageChampImportantPhoto);
         }

      }
   }

   public void arriveeSurSite(Calendar cal) {
      this.selectionnerAction(this.bArrivee, cal, null, "dateArriveeSite");
      // Live stamp: state 4 and a redraw, then the current intervention opens through the distance
      // check in ouvrirFicheEvenement. Without a current intervention, the chooser opens, limited
      // to nearby ones when "choixInterventionProche" is configured.
      if (cal == null) {
         this.etatIntervention = 4;
         this.miseAJourEtatInformation();
         if (PrismUtils.aInterventionEnCours()) {
            this.ouvrirFicheEvenement();
         } else {
            this.choixIntervention(PrismUtils.aActionIntervention("choixInterventionProche"));
         }
      }

   }

   public void choixIntervention(boolean proximite) {
      this.choixIntervention(proximite, false);
   }

   public void choixIntervention(final boolean proximite, boolean arriveSurSite) {
      // Does nothing while the main activity instance is absent. The chooser appears only when the
      // matching choice action is configured and at least one recent intervention exists;
      // otherwise the events tab opens.
      if (PrismAndroidActivity.getInstance() != null) {
         if (proximite && PrismUtils.aActionIntervention("choixInterventionProche") || !proximite && PrismUtils.aActionIntervention("choixIntervention")) {
            if (PrismUtils.aAuMoinsUneInterventionRecente(proximite)) {
               PrismUtils.afficherChoixInterventions(this, false, proximite, true);
            } else {
               PrismUtils.gotoOnglet("evts");
            }
         } else {
            PrismUtils.gotoOnglet("evts");
         }
      }

   }

   public void debutIntervention(final Calendar cal) {
      this.selectionnerAction(this.bDebutIntervention, cal, null, "dateDebutIntervention");
      // Live stamp: state 2 and a redraw. Then comes guidance to the current intervention, or,
      // when none is in progress, the chooser with guidance.
      if (cal == null) {
         this.etatIntervention = 2;
         this.miseAJourEtatInformation();
         if (PrismUtils.aInterventionEnCours()) {
            if (PrismUtils.aActionIntervention("guidage")) {
               this.afficherDialogGuidageIntervention();
            }
         } else if (PrismUtils.aActionIntervention("choixIntervention") && PrismUtils.aAuMoinsUneInterventionRecente()) {
            PrismUtils.afficherChoixInterventions(this, PrismUtils.aActionIntervention("guidage"), false, true);
         }
      }

   }

   public void fausseAlerte() {
      // The two cancellation outcomes differ only by the comment text; both continue to the end
      // dialog.
      this.ajoutCommentaire(this.getString(R.string.commentaireFausseAlerte));
      this.afficherDialogFinIntervention();
   }

   public void interventionAnnulee() {
      this.ajoutCommentaire(this.getString(R.string.commentaireInterventionAnnulee));
      this.afficherDialogFinIntervention();
   }

   public void finIntervention(Calendar cal) {
      this.finIntervention(cal, true);
   }

   public void finIntervention(Calendar cal, boolean finApplication) {
      // Always records the end time; finApplication decides whether the main activity is told to
      // quit.
      this.selectionnerAction(this.bFinIntervention, cal, null, "dateFinIntervention");
      if (finApplication) {
         this.finIntervention();
      }

   }

   public void departDuSite(final Calendar cal) {
      this.selectionnerAction(this.bDepart, cal, null, "dateDepartSite");
      // Live stamp only: "finAutoIntervention" takes precedence over "miseEnSecurite". Without
      // either, the flow goes straight to afficherDialogDepartDuSite.
      if (cal == null) {
         if (PrismUtils.aActionIntervention("finAutoIntervention")) {
            this.afficherDialogEvenementTermine();
         } else if (PrismUtils.aActionIntervention("miseEnSecurite")) {
            this.afficherDialogEvenementMiseEnSecurite();
         } else {
            this.afficherDialogDepartDuSite();
         }
      }

   }

   private void afficherDialogDepartDuSite() {
      // Checked in order: patrol in progress, return to centre configured, end step not configured
      // (end dialog), otherwise the after-intervention panel.
      if (IdentificationControleurFactory.getInstance().aUnePatrouilleEnCours()) {
         this.afficherDialogReprisePatrouille();
      } else if (PrismUtils.aActionIntervention("dateRetourCentre")) {
         this.afficherDialogRetourCei();
      } else if (!PrismUtils.aActionIntervention("dateFinIntervention")) {
         this.afficherDialogFinIntervention();
      } else {
         this.afficherInterfaceSuiteIntervention();
      }

   }

   // Horodate l'action : enregistre la date, ajoute un commentaire et met à jour le bouton et l'intervention en cours
   private void selectionnerAction(Button button, Calendar cal, String commentaire, String action) {
      // A time already on the button marks this call as a change: the message gets the prefix
      // "(Modification) " and the button time gets "(*) ".
      Object dateDebut = button.getTag(R.string.tag_date);
      long timeInMillis = System.currentTimeMillis();
      // The message is the content description and a newline, then a space and the comment if
      // there is one; String.valueOf turns a missing description into "null". Example: a second
      // stamp, with a chosen date, of a button described "Départ" gives "(Modification) Départ\n -
      // " followed by PrismUtils.toString of that date.
      StringBuilder sb = new StringBuilder(String.valueOf(button.getContentDescription())).append("\n");
      if (commentaire != null && !commentaire.isEmpty()) {
         sb.append(" ").append(commentaire);
      }

      String prefixeModificationDate = "";
      if (dateDebut != null) {
         sb.insert(0, "(Modification) ");
         prefixeModificationDate = "(*) ";
      }

      String heure = null;
      Calendar date = cal;
      Map parametres;
      // Live stamp: for the provenance step, a non-empty configured trigger date, read with
      // GLSDate.formatDate, replaces now. If none is set or it yields null, the current time is
      // used.
      if (cal == null) {
         if (action.equals("dateDeclenchementIntervention") && PrismUtils.getParametresActionInterventions().containsKey("dateDeclenchementIntervention")) {
            parametres = PrismUtils.getParametresActionInterventions();
            String dateDeclenchementAuto = (String)parametres.get("dateDeclenchementIntervention");
            if (!GLS.estVide(dateDeclenchementAuto)) {
               GLS.getDate();
               GLS.getDate();
               date = GLSDate.toDate(dateDeclenchementAuto, GLSDate.formatDate);
            }
         }

         if (date == null) {
            date = GregorianCalendar.getInstance();
            date.setTimeInMillis(timeInMillis);
         }
      } else {
         sb.append(" - ").append(PrismUtils.toString(cal));
      }

      heure = PrismUtils.getHeure(date);
      heure = prefixeModificationDate + heure;
      parametres = IdentificationControleurFactory.getInstance().getActionsInterventions();
      // The step time is stored, while the comment below carries timeInMillis, the moment of the
      // tap, so a back-dated step is logged now with its new time in the text.
      parametres.put(action, date.getTimeInMillis());
      GLS.getDate();
      GLS.getDate();
      PrismUtils.miseAJourParametresInterventionAgents(action, GLSDate.toDate(GLSDate.toDate(date.getTimeInMillis())));
      // Ending also writes the same time as the arrival home when that action is configured.
      if (GLS.egal(action, "dateFinIntervention") && PrismUtils.aActionIntervention("dateArriveeDomicile")) {
         GLS.getDate();
         GLS.getDate();
         PrismUtils.miseAJourParametresInterventionAgents("dateArriveeDomicile", GLSDate.toDate(GLSDate.toDate(date.getTimeInMillis())));
      }

      this.ajoutCommentaire(sb.toString(), timeInMillis, PrismUtils.getInterventionEnCours());
      button.setText(heure);
      Toast.makeText(this.getBaseContext(), sb.toString(), Toast.LENGTH_LONG).show();
      button.setBackground(this.getBorder());
      button.setTypeface(null, Typeface.BOLD);
      // tag_date makes the next stamp of this button a change and lets initialiserAction skip
      // nothing. tag_date_modif records whether the time was picked by the user.
      button.setTag(R.string.tag_date, date.getTimeInMillis());
      button.setTag(R.string.tag_date_modif, cal != null);
      // The current event is updated for every action except a provenance stamp without text, as
      // in onCreate when no actions are configured.
      if (!GLS.egal(action, "dateDeclenchementIntervention") || !GLS.estVide(commentaire)) {
         PrismUtils.modifierEvenementInterventionEnCours(action, date.getTimeInMillis(), commentaire, false);
      }

   }

   private void ajoutCommentaire(String message) {
      // Stamped with the current time and sent without an event.
      this.ajoutCommentaire(message, System.currentTimeMillis());
   }

   private void ajoutCommentaire(String message, long timestamp) {
      this.ajoutCommentaire(message, timestamp, null);
   }

   private void ajoutCommentaire(String message, long timestamp, Evenement evenementIntervention) {
      // bindService only reports the connection later, through onServiceConnected. If the service
      // is not bound yet, this call starts the binding but the field is usually still null on the
      // next check, so this message is kept and sent once onServiceConnected runs.
      if (this.localisationService == null) {
         this.connectLocalisationService();
      }

      // With the binder present, the event-specific service overload is used only when an event is
      // given.
      if (this.localisationService != null) {
         if (evenementIntervention == null) {
            this.localisationService.ajoutCommentaire(message, timestamp);
         } else {
            this.localisationService.ajoutCommentaire(message, timestamp, evenementIntervention);
         }
      } else {
         // Queued with its original timestamp and event; envoyerCommentairesEnAttente sends it
         // once onServiceConnected runs.
         this.commentairesEnAttente.add(new Object[]{message, timestamp, evenementIntervention});
      }

   }

   private void finIntervention() {
      // Quits through the main activity; when that instance is absent, only an error is logged.
      if (PrismAndroidActivity.getInstance() != null) {
         PrismAndroidActivity.getInstance().quitter();
      } else {
         Log.e("ActInterActivity", "ERREUR ACT NULL FIN INTERVENTION");
      }

   }

   private void initialiserAction(Button button, String action) {
      this.initialiserAction(button, action, null);
   }

   private void initialiserAction(Button button, String action, Object valeur) {
      // Redraws a recorded step from the shared map, but only for visible buttons whose action is
      // configured. The value is parsed through its string form, so any stored number type works.
      // The text gets a leading newline and no "(*)" mark, even if the time was changed earlier.
      if (button.getVisibility() == View.VISIBLE && PrismUtils.aActionIntervention(action)) {
         Map actionsIntervention = IdentificationControleurFactory.getInstance().getActionsInterventions();
         Object date = actionsIntervention.get(action);
         if (date != null) {
            Calendar cal = GregorianCalendar.getInstance();
            cal.setTimeInMillis(Long.parseLong(String.valueOf(date)));
            button.setTag(R.string.tag_date, cal.getTimeInMillis());
            button.setText("\n" + PrismUtils.getHeure(cal));
            button.setBackground(this.getBorder());
            button.setTypeface(null, Typeface.BOLD);
         }
      }

   }

   private Drawable getBorder() {
      // Each call builds a new rectangle (shape 0) with a 5-pixel stroke, so every stamped button
      // owns its own background. The two ints are ARGB colour values.
      GradientDrawable border = new GradientDrawable();
      border.setShape(0);
      border.setStroke(5, -16711936);
      border.setColor(-3355444);
      return border;
   }

   public void repriseAstreinte() {
      // Looks up the module with code 9 among the user's modules, ends the intervention back to it
      // and refreshes the main activity. Nothing happens when no such module is found.
      ModuleMetier moduleMetier = MetierCommun.getModuleMetier(IdentificationControleurFactory.getInstance().getModulesMetier(), 9);
      if (moduleMetier != null) {
         IdentificationControleurFactory.getInstance().finIntervention(moduleMetier);
         if (PrismAndroidActivity.getInstance() != null) {
            PrismAndroidActivity.getInstance().refresh();
         }
      }

   }

   public void reprisePatrouille(Calendar cal) {
      // Same as repriseAstreinte, for the patrol module returned by MetierCommun.
      ModuleMetier moduleMetier = MetierCommun.getModuleMetierPatrouillage(IdentificationControleurFactory.getInstance().getModulesMetier());
      if (moduleMetier != null) {
         IdentificationControleurFactory.getInstance().finIntervention(moduleMetier);
         if (PrismAndroidActivity.getInstance() != null) {
            PrismAndroidActivity.getInstance().refresh();
         }
      }

   }

   public boolean estDerniereActionIntervention(String action) {
      // Departure counts as the last step only when no patrol start is configured.
      return action.equals("dateDepartSite") && !PrismUtils.aActionIntervention("dateDebutPatrouille");
   }

   public boolean estPremiereActionIntervention(int etatAction) {
      // State 0 always counts as first; state 1 counts only when the provenance step is
      // configured.
      boolean aProvenance = PrismUtils.aActionIntervention("dateDeclenchementIntervention");
      boolean aDemarrageIntervention = PrismUtils.aActionIntervention("dateDebutIntervention");
      if (etatAction == 0) {
         return true;
      } else {
         return etatAction == 1 && aProvenance;
      }
   }

   public void nouvelleInterventionAvecSaisieParametres() {
      // End-of-activity parameters, when there are any, are entered first through SaisieParametres
      // with 501, as in afficherDialogReprisePatrouille; otherwise the new intervention starts at
      // once.
      List<ParametrePatrouille> saisieFinActivite = PrismUtils.getParametresPatrouilleFinActivite();
      if (saisieFinActivite != null && !saisieFinActivite.isEmpty()) {
         SaisieParametres.saisieParametresFinModuleIntervention(this, saisieFinActivite, 501);
      } else {
         this.nouvelleIntervention(true);
      }

   }

   public void nouvelleIntervention(boolean traitementGeneral) {
      // With traitementGeneral, the current intervention's end is recorded now, without quitting,
      // before anything else.
      if (traitementGeneral) {
         GLS.getDate();
         this.finIntervention(GLSDate.maintenant(), false);
      }

      if (this.localisationService == null) {
         this.connectLocalisationService();
      }

      // The refresh, patrol sync, clearing of the actions map and agent parameter reset run only
      // while the service is bound. Clearing also removes etatIntervention, so a later onCreate
      // starts from -1.
      if (this.localisationService != null) {
         if (traitementGeneral) {
            PrismAndroidActivity.getInstance().refresh();
            this.localisationService.synchroniserPatrouille();
            IdentificationControleurFactory.getInstance().getActionsInterventions().clear();
            PrismUtils.initialisationParametresInterventionAgents();
         }

         // This comment is written at the current time, with comment type 1.
         this.localisationService.ajoutCommentaire(this.getString(R.string.departintervention), 1);
      } else {
         Log.e("ActInterActivity", "ERREUR message imossible a integrer localisationService null");
      }

      // departSurIntervention runs only when the main activity instance exists.
      if (PrismAndroidActivity.getInstance() != null) {
         PrismUtils.departSurIntervention();
      } else {
         Log.e("ActInterActivity", "ERR ACT NULL NEW INTER");
      }

   }

   public void onBackPressed() {
      // Back is delegated to the parent activity this one is embedded in.
      this.getParent().onBackPressed();
   }

   protected void onResume() {
      super.onResume();
      // Rebinds the service released in onPause, then redraws the intervention and its recorded
      // times. State 3 is resumed here because clicActionEnCours waits in it while the
      // required-fields sheet is open.
      if (!IdentificationControleurFactory.getInstance().aUnePatrouilleEnCours()) {
         this.bReprise.setVisibility(View.GONE);
      } else if (!PrismUtils.aActionIntervention("dateDebutPatrouille")) {
         this.bReprise.setVisibility(View.GONE);
      } else {
         this.bReprise.setVisibility(View.VISIBLE);
      }

      this.connectLocalisationService();
      this.miseAjourInterventionEnCours(PrismUtils.getInterventionEnCours(), false, true);
      if (this.etatIntervention == 3) {
         this.clicActionEnCours();
      }

      try {
         PrismAndroidActivity.getInstance().verificationDroitSaisie();
      } catch (Exception e) {
         ;
      }

   }

   private void majActionsIntervention() {
      // Provenance, start, arrival, departure and patrol start are redrawn; the end time is not.
      this.initialiserAction(this.bProvenance, "dateDeclenchementIntervention", IdentificationControleurFactory.getInstance().getActionsInterventions().get("declenchementIntervention"));
      this.initialiserAction(this.bDebutIntervention, "dateDebutIntervention");
      this.initialiserAction(this.bArrivee, "dateArriveeSite");
      this.initialiserAction(this.bDepart, "dateDepartSite");
      this.initialiserAction(this.bReprise, "dateDebutPatrouille");
   }

   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
      if (savedInstanceState != null) {
         // A bundle without the key yields 0, the provenance state.
         this.etatIntervention = savedInstanceState.getInt("etatIntervention");
      } else {
         this.etatIntervention = -1;
      }

   }

   protected void onPause() {
      super.onPause();
      // Unbinds from the application context, matching bindService in connectLocalisationService.
      // The binder is dropped so comments queue until the next connection.
      this.getApplicationContext().unbindService(this.connLocalisation);
      this.localisationService = null;
   }

   /**
    * On connection, the binder is stored and the queue is flushed. On disconnection, comments
    * start queuing again.
    */
   final ServiceConnection connLocalisation = new ServiceConnection() {
      public void onServiceDisconnected(ComponentName className) {
         Log.d("ActInterActivity", "Le service de localisation est maintenant déconnecté");
         ActionInterventionActivity.this.localisationService = null;
      }

      public void onServiceConnected(ComponentName className, IBinder service) {
         Log.d("ActInterActivity", "Le service de localisation est connecté !");
         ActionInterventionActivity.this.localisationService = (LocalisationService.LocalisationBinder)service;
         ActionInterventionActivity.this.envoyerCommentairesEnAttente();
      }
   };

   private void envoyerCommentairesEnAttente() {
      // Sends the oldest comment first and stops if the binder is lost midway. Each entry goes
      // back through ajoutCommentaire with its stored time and event.
      while (!this.commentairesEnAttente.isEmpty() && this.localisationService != null) {
         Object[] c = this.commentairesEnAttente.remove(0);
         this.ajoutCommentaire((String)c[0], (Long)c[1], (Evenement)c[2]);
      }
   }

   private void connectLocalisationService() {
      try {
         Intent locationServiceIntent = new Intent(this.getApplicationContext(), LocalisationService.class);
         // BIND_AUTO_CREATE creates the service if needed, and the binder arrives later in
         // connLocalisation. A false return or an exception is only logged, and the comments stay
         // queued.
         if (!this.getApplicationContext().bindService(locationServiceIntent, this.connLocalisation, BIND_AUTO_CREATE)) {
            Log.e("ActInterActivity", "Impossible de bind le service.");
         }
      } catch (Exception e) {
         Log.e("ActInterActivity", "Impossible de bind le service.", e);
      }

   }
}
