/*
 * Lets the user review barreaux grouped in an expandable list and save either all of them or only
 * the edited ones, as chosen in a radio group seeded from the stored send option. Saving runs in
 * two stages. sauvegarderBarreauxVH collects the selection and asks for confirmation. The confirm
 * button then shows a progress dialog and hands the selection to ActionUtils, whose callback into
 * action does the writes through sauvegarderBarreauxVHConfirmee and closes the screen. Edits of a
 * group or of a single barreau come back from AdvancedCCHEditActivity, launched by
 * startActivityFromAdapter, through onActivityResult, which pushes them into the shared adapter.
 */
package com.normetec.prismandroid.vue.vh;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.normetec.prismandroid.scoop.ScoopUtils;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.vue.evenements.ActionEnCours;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.ActivityLocalisation;
import com.normetec.prismandroid.vue.util.AfficheMessage;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismcentral.beans.BarreauVH;
import com.tallevio.prismandroid.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

public class BarreauVHActivity extends ActivityLocalisation implements ActionEnCours {
    /**
     * Holds the grouped barreaux shown in the list; both save stages and onActivityResult read and
     * change it, so it is the one source of what gets saved.
     */
    private BarreauxExpendableListAdapter adapter;
    private static final String TAG_LOGCAT = "BarreauVHActivity";
    /**
     * Kept as a field because AfficheMessage and ActionUtils receive it again after onCreate.
     */
    private Button save;
    private RadioGroup radioGroupEnvoiBarreauOption;
    /**
     * Shown by the confirm handler and dismissed in action on both success and failure; action
     * dismisses it with no null check, so it relies on the confirm handler having shown it first.
     */
    private ProgressDialog myProgressDialog;
    private boolean actionEnCours = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_barreau_vh);
        adapter = new BarreauxExpendableListAdapter(this);

        ExpandableListView lv = (ExpandableListView) findViewById(R.id.expandableListViewBarreaux);
        lv.setAdapter(adapter);

        adapter.setList(lv);

        save = (Button) findViewById(R.id.bt_activity_barreau_vh_save);
        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sauvegarderBarreauxVH();
            }
        });

        Button cancel = (Button) findViewById(R.id.bt_activity_barreau_vh_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        radioGroupEnvoiBarreauOption = (RadioGroup) findViewById(R.id.radioBarreauxAEnvoyer);
        // Stored option 0 selects all barreaux, and any other value selects only modified ones;
        // the user can change the choice before saving, and both save stages reread the checked
        // button.
        int option = ConfigurationControleurFactory.getInstance().getEnvoiBarreauOption();
        if (option == 0) {
            radioGroupEnvoiBarreauOption.check(R.id.radioTous);
        } else {
            radioGroupEnvoiBarreauOption.check(R.id.radioModifies);
        }

        // Scoop colours and titles apply only when a ScoopService instance exists and has a
        // connection; otherwise the layout keeps its own colours.
        if (ScoopService.getInstance() != null && ScoopService.getInstance().getScoopConnection() != null) {
            ScoopUtils.setTitleScoop((TextView) findViewById(R.id.titre_barreau_vh));
            ((LinearLayout) this.findViewById(R.id.barreau_vh_activity)).setBackgroundColor(ScoopUtils.getBackgroundColor());
            ((LinearLayout) this.findViewById(R.id.linearLayout_activity_barreau_vh_button)).setBackgroundColor(ScoopUtils.getBackgroundColor());
            ScoopUtils.setButtonScoop(save);
            ScoopUtils.setButtonScoop(cancel);
            radioGroupEnvoiBarreauOption.setBackgroundColor(ScoopUtils.getBackgroundColor());
            RadioButton rbTous = (RadioButton) findViewById(R.id.radioTous);
            rbTous.setTextColor(ScoopUtils.getColorText());
            rbTous.setBackgroundColor(ScoopUtils.getBackgroundColor());

            RadioButton rbMod = (RadioButton) findViewById(R.id.radioModifies);
            rbMod.setTextColor(ScoopUtils.getColorText());
            rbMod.setBackgroundColor(ScoopUtils.getBackgroundColor());
        }
    }

    @Override
    protected void onResumeAfterConnect() {
    }

    @Override
    protected void onPauseAfterDisconnect() {
    }

    private void sauvegarderBarreauxVHConfirmee(Vector<BarreauVH> barreauxModifies) {
        // Reread at write time, so the set written comes from the radio state and the adapter
        // contents now, while barreauxModifies only supplies the counts in the logged comments.
        boolean tous = radioGroupEnvoiBarreauOption.getCheckedRadioButtonId() == R.id.radioTous;

        // Sauvegarde les barreaux groupe par groupe

        int nbGroup = adapter.getGroupCount();
        Vector<BarreauVH> barreaux;
        // One timestamp for the whole pass, so every barreau written here gets the same update
        // date.
        Date maj = GregorianCalendar.getInstance().getTime();
        // Collects "tronconID(status) - " for each saved barreau for the detailed comment; for
        // example, troncon T1 saved with status C3 adds "T1(C3) - ".
        StringBuffer idbarreaux = new StringBuffer();

        for (int indexbarreauGroupe = 0; indexbarreauGroupe < nbGroup; indexbarreauGroupe++) {
            barreaux = (Vector<BarreauVH>) adapter.getGroup(indexbarreauGroupe);

            // In simple mode the edited code is held in cch2 and is moved into the status before
            // the write; in advanced mode the barreau is written as it stands.
            if (!ConfigurationControleurFactory.getInstance().isSaisieVHAvance()) {
                for (BarreauVH barreau : barreaux) {
                    if (tous || barreau.estMisAJour()) {
                        Log.d(TAG_LOGCAT, "Mise à jour du barreau: " + barreau.getId());
                        // mise à jour date
                        barreau.setMajDate(maj);
                        // mise à jour du status si edité
                        barreau.setStatus(barreau.estMisAJour() ? barreau.getCch2() : barreau.getStatus());

                        // remise à zero de cch2 si existant
                        barreau.setCch2("");
                        // Appended after the status change, so the comment records the new status;
                        // cch2 is cleared only after setStatus has read it, otherwise an edited
                        // barreau would receive an empty status.
                        idbarreaux.append(barreau.getTronconID()).append("(").append(barreau.getStatus()).append(") - ");
                        // Each barreau is written on its own; an exception here propagates to
                        // action, which reports the failure to the user.
                        BarreauManagerFactory.getInstance(PrismUtils.getPrismContext()).updateBarreauVH(barreau);
                    }
                }
            } else {
                for (BarreauVH barreau : barreaux) {
                    if (tous || barreau.estMisAJour()) {
                        Log.d(TAG_LOGCAT, "Mise à jour du barreau: " + barreau.getId());
                        barreau.setMajDate(maj);
                        idbarreaux.append(barreau.getTronconID()).append("(").append(barreau.getStatus()).append(") - ");
                        BarreauManagerFactory.getInstance(PrismUtils.getPrismContext()).updateBarreauVH(barreau);
                    }
                }
            }
        }
        // Ajout date long
        long date = System.currentTimeMillis();

        // Each save logs two comments: a summary with the count from the collected vector, and an
        // entry listing each troncon with its status, which shows "( * )" instead of a count in
        // all-barreaux mode; with no service nothing is logged, but the barreaux are still
        // written.
        if (!tous) {
            if (service != null)
            {
                service.ajoutCommentaire(getString(R.string.mciMajBarreauxVHModif)
                        .concat(" " + getString(R.string.barreaux))
                        .concat(" --> ")
                        .concat(String.valueOf(barreauxModifies.size()))
                        .concat(" modifié(s)"), date);

                service.ajoutCommentaire(2, getString(R.string.barreaux)
                        .concat("( ")
                        .concat(String.valueOf(barreauxModifies.size()))
                        .concat(" ) : ")
                        .concat(idbarreaux.toString()), date, 1, 0);
            }
        } else {
            if (service != null)
            {
                service.ajoutCommentaire(getString(R.string.mciMajBarreauxVHModifTous)
                        .concat(" " + getString(R.string.barreaux))
                        .concat(" --> ")
                        .concat(String.valueOf(barreauxModifies.size()))
                        .concat(" modifié(s)"));

                service.ajoutCommentaire(2, getString(R.string.barreaux)
                        .concat("( * ) : ")
                        .concat(idbarreaux.toString()), date, 1, 0);
            }
        }
    }


    /**
     * First save stage: gathers the barreaux the selected option covers (all of them, or those
     * whose estMisAJour is true) and, if there are any, asks for confirmation; nothing is written
     * here.
     */
    private void sauvegarderBarreauxVH() {
        DialogInterface.OnClickListener confirmSave = null;
        boolean tous = radioGroupEnvoiBarreauOption.getCheckedRadioButtonId() == R.id.radioTous;

        // Sauvegarde les barreaux groupe par groupe

        int nbGroup = adapter.getGroupCount();
        Vector<BarreauVH> barreaux;
        Date maj = GregorianCalendar.getInstance().getTime();

        Vector<BarreauVH> barreauxModifies = new Vector<BarreauVH>();
        for (int indexbarreauGroupe = 0; indexbarreauGroupe < nbGroup; indexbarreauGroupe++) {
            barreaux = (Vector<BarreauVH>) adapter.getGroup(indexbarreauGroupe);

            // Both modes select barreaux the same way at this stage; the mode only matters when
            // writing.
            if (!ConfigurationControleurFactory.getInstance().isSaisieVHAvance()) {
                for (BarreauVH barreau : barreaux) {
                    if (tous || barreau.estMisAJour()) {
                        barreauxModifies.add(barreau);
                    }
                }
            } else {
                for (BarreauVH barreau : barreaux) {
                    if (tous || barreau.estMisAJour()) {
                        barreauxModifies.add(barreau);
                    }
                }
            }
        }
        // An empty selection, such as "modified only" with no edits, shows a message and opens no
        // dialog.
        if (!barreauxModifies.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.titleSauvegardeBarreau);
            String libelleBoutton = null;
            if (tous) {
                builder.setMessage(R.string.confirmSauvegardeBarreauTous);
                // The button text carries the count, so twelve barreaux give a label ending in
                // "(12)".
                libelleBoutton = "Mettre à jour TOUS les " + getString(R.string.barreaux) + " (" + barreauxModifies.size() + ")";
            } else {
                builder.setMessage(R.string.confirmSauvegardeBarreau);
                libelleBoutton = "Mettre à jour les " + getString(R.string.barreaux) + " modifiés (" + barreauxModifies.size() + ")";
            }

            // Copied into a final local so the anonymous listener can read it.
            final boolean tousF = tous;

            confirmSave = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    myProgressDialog = ProgressDialog.show(BarreauVHActivity.this, "", getResources().getString(R.string.enregistrementBarreau), true);
                    String log;
                    if (!tousF) {
                        log = getString(R.string.mciMajBarreauxVHModif).concat(getString(R.string.barreaux))
                                .concat(" --> ")
                                .concat(String.valueOf(barreauxModifies.size()))
                                .concat(" modifiés");
                    } else {
                        log = getString(R.string.mciMajBarreauxVHModifTous).concat(getString(R.string.barreaux))
                                .concat(" --> ")
                                .concat(String.valueOf(barreauxModifies.size()))
                                .concat(" modifiés");
                    }

                    // Passes this activity both as context and as the ActionEnCours receiver whose
                    // action method performs the writes.
                    ActionUtils.sauvegardeTronconsVH(BarreauVHActivity.this, BarreauVHActivity.this, save, barreauxModifies, log);
                }
            };
            builder.setPositiveButton(libelleBoutton, confirmSave);
            // Cancelling only closes the dialog, since nothing has been changed yet.
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            PrismUtils.afficherDialog(this, builder.create(), 320, 25);
        } else {
            AfficheMessage.affiche(this, save, getString(R.string.aucunBarreauMaj));
        }
    }

    /**
     * Applies edits returned by AdvancedCCHEditActivity; requestCode is not checked, so any OK
     * result carrying BARREAUX is handled the same way.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String idGroupe = data.getStringExtra("ID_GROUPE");
            if (data.getExtras() != null) {
                ArrayList<BarreauVH> b = (ArrayList<BarreauVH>) data.getSerializableExtra("BARREAUX");
                if (b != null) {
                    // A group id means the whole group was edited: the group status takes the
                    // first returned barreau's cch and the group's barreaux are replaced by the
                    // returned ones; a null id also passes this test.
                    if (!"".equals(idGroupe)) {
                        Toast.makeText(BarreauVHActivity.this, "cch: " + b.get(0).getCch(), Toast.LENGTH_LONG).show();
                        adapter.setStatusParGroupe(idGroupe, b.get(0).getCch());

                        // Positionne les barreaux modifies en mode avancé
                        Vector<BarreauVH> vec = new Vector<BarreauVH>();
                        for (BarreauVH barreau : b)
                            vec.add(barreau);
                        adapter.setBarreauParGroupe(idGroupe, vec);
                    } else {
                        // Without a group id, only a one-barreau result is applied; if that
                        // barreau's cch now differs from its group's status, the group status
                        // becomes entry 5 of MySpinnerCCHAdapter.CCH_UNDEFINED.
                        if (b.size() == 1) {
                            adapter.updateBarreau(b.get(0));
                            // redefinit le CCH du groupe.
                            if (b.size() == 1 && !b.get(0).getCch().equals(adapter.getStatusGroupe(b.get(0).getIdGroupe()))) {
                                adapter.setStatusParGroupe(b.get(0).getIdGroupe(), MySpinnerCCHAdapter.CCH_UNDEFINED[5]);
                            }
                        }
                    }
                    // One list refresh covers either branch.
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(BarreauVHActivity.this, "Barreraux null", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Opens the advanced editor for a group's barreaux; its result returns through
     * onActivityResult under the same BARREAUX and ID_GROUPE keys.
     */
    public void startActivityFromAdapter(Vector<BarreauVH> barreaux, String idGroup) {
        Intent intent = new Intent(BarreauVHActivity.this, AdvancedCCHEditActivity.class);
        intent.putExtra("BARREAUX", barreaux);
        intent.putExtra("ID_GROUPE", idGroup);
        startActivityForResult(intent, 1);
    }

    /**
     * Always reports no action in progress, and the two setters below keep no state.
     */
    @Override
    public boolean aActionEnCours() {
        return false;
    }

    @Override
    public void setActionEnCours() {
    }

    @Override
    public void setActionTerminee() {
    }

    /**
     * Callback from ActionUtils after confirmation. The dialog is always dismissed. The screen is
     * closed after a successful save; if the save threw, the user is told and the screen stays open.
     */
    @Override
    public boolean action(int action, Object bundle) {
        try {
            // The cast is unchecked; a bundle of another type fails inside the try and is reported
            // like any other save error.
            sauvegarderBarreauxVHConfirmee((Vector<BarreauVH>) bundle);
        } catch (Exception e) {
            Log.e(TAG_LOGCAT, "ERR SAVE BARREAUX", e);
            myProgressDialog.dismiss();
            AfficheMessage.affiche(this, save, "Erreur lors de la sauvegarde des " + getString(R.string.barreaux));
            return false;
        }
        myProgressDialog.dismiss();
        // Both paths return false, so the return value does not tell success from failure.
        finish();
        return false;
    }

}
