/*
 * Lets the user edit several BarreauVH records at once. onCreate reads the list and a group id
 * from the launching Intent. editCCHDialog then fills each widget with the value all records
 * share: "NR" when spinner or temperature values differ, and an empty text when comments differ.
 * On save, enregistreBarreaux writes the widget values back into the same objects, and the list
 * goes back in the result Intent. The val* fields keep the shared starting values so that saving
 * can tell fields left untouched from edited ones. Which widgets appear depends on the
 * "mce.vh.saisie.champs" config list, and an active Scoop connection restyles the whole screen.
 */
package com.normetec.prismandroid.vue.vh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.scoop.ScoopUtils;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.vue.util.DecimalPicker;
import com.normetec.prismandroid.vue.util.MySpinnerAdapter;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismcentral.beans.BarreauVH;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;

import java.util.ArrayList;
import java.util.List;

public class AdvancedCCHEditActivity extends Activity
  {
  private static final String TAG_LOGCAT = AdvancedCCHEditActivity.class.getSimpleName();

  private boolean modeRasRisk;
  /**
   * Records received under "BARREAUX"; enregistreBarreaux changes these objects in place and the
   * same list is returned under the same key.
   */
  private ArrayList<BarreauVH> barreaux;
  private String idGroupe;
  /**
   * Like the other val* fields, set only in editCCHDialog to the value shared by all records, then
   * read again at save time. It stays null when the list is empty or every record returns null.
   */
  private String valMeteo;
  private String valTemperature;
  private String valVent;
  private String valEtatChaussee;
  private String valEquipements;
  private String valTraitement;
  private String valCommentaireInterne;
  private String valCommentaireTipi;
  private String valCch;
  private String valCch2;

  @SuppressWarnings("unchecked")
  @Override
  protected void onCreate(Bundle savedInstanceState)
    {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.edit_cch_activity);
    // Precondition: the launching Intent must carry extras holding a serializable ArrayList of
    // BarreauVH under "BARREAUX".
    barreaux = (ArrayList<BarreauVH>) getIntent().getExtras().getSerializable("BARREAUX");
    idGroupe = getIntent().getStringExtra("ID_GROUPE");
    // Must run before the save button can be used, because it sets the val* fields that
    // enregistreBarreaux compares against.
    editCCHDialog(barreaux, idGroupe);
    Button buttonCancel = (Button) findViewById(R.id.buttonAnnuler_advanced_cch_edit);
    buttonCancel.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
          {
          // An empty result with RESULT_CANCELED; nothing has been written into the records at
          // this point.
          Intent intent = new Intent();
          setResult(Activity.RESULT_CANCELED, intent);
          finish();
          }
      });

    Button buttonSave = (Button) findViewById(R.id.buttonSauvegarder_advanced_cch_edit);
    buttonSave.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
          {
          // Writes the widget values into the records first, so the list put in the Intent already
          // holds the edits; the group id is echoed back with it.
          enregistreBarreaux(barreaux, idGroupe);
          Intent intent = new Intent();
          intent.putExtra("BARREAUX", barreaux);
          intent.putExtra("ID_GROUPE", idGroupe);
          setResult(Activity.RESULT_OK, intent);
          finish();
          }
      });
    }
  /**
   * True when the field name is in the configured list, which falls back to the default constant;
   * an index of -1 from getIndiceObjetListe means absent. It is also checked while loading and
   * saving cch2, so hiding cch2 stops it being compared or written.
   */
  private boolean peutAfficher(String champ)
    {
    return MetierCommun.getIndiceObjetListe(PrismUtils.getListeConfig("mce.vh.saisie.champs", ConstantesPrismCommun.CONFIG_MCE_VH_SAISIE_AVANCEE_CHAMPS_DEFAUT), champ) > -1;
    }
  
  /**
   * Shows all given views or hides them with GONE, which also frees their layout space; callers
   * pass an input together with its label so both follow the same setting.
   */
  private void gestionAffichageChamp(String champ, View... vue)
    {
    if (peutAfficher(champ))
      {
      for (View view : vue)
        view.setVisibility(View.VISIBLE);
      }
    else
      {
      for (View view : vue)
        view.setVisibility(View.GONE);
      }
    }
  
  @SuppressWarnings("unchecked")
  protected void editCCHDialog(ArrayList<BarreauVH> pBarreaux,
          String pIdGroupe)
    {
    // Vue des spinners
    final Spinner cchSpinner = (Spinner) findViewById(R.id.cch_spinner);
    final Spinner cch2Spinner = (Spinner) findViewById(R.id.cch2_spinner);
    final Spinner meteoSpinner = (Spinner) findViewById(R.id.meteo_spinner);
    final CheckBox modifTemperatureCb = (CheckBox) findViewById(R.id.check_temperature_tv);
    final DecimalPicker temperatureEt = (DecimalPicker) findViewById(R.id.temperature_et);
    final Spinner ventSpinner = (Spinner) findViewById(R.id.vent_spinner);
    final Spinner etatChausseeSpinner = (Spinner) findViewById(R.id.etat_chaussee_spinner);
    final Spinner equipementsSpinner = (Spinner) findViewById(R.id.equipements_spinner);
    final Spinner traitementSpinner = (Spinner) findViewById(R.id.traitement_spinner);
    final EditText commentaireInterneEt = (EditText) findViewById(R.id.commentaire_interne_et);
    final CheckBox commentaireInterneCb = (CheckBox) findViewById(R.id.commentaire_interne_cb);

    final EditText commentaireTipiEt = (EditText) findViewById(R.id.commentaire_tipi_et);
    final CheckBox commentaireTipiCb = (CheckBox) findViewById(R.id.commentaire_tipi_cb);

    gestionAffichageChamp("cch", cchSpinner, findViewById(R.id.cch_tv));
    gestionAffichageChamp("cch2", cch2Spinner, findViewById(R.id.cch2_tv));
    gestionAffichageChamp("meteo", meteoSpinner, findViewById(R.id.meteo_tv));
    gestionAffichageChamp("temperature", modifTemperatureCb, temperatureEt, findViewById(R.id.temperature_tv));
    gestionAffichageChamp("vent", ventSpinner, findViewById(R.id.vent_tv));
    gestionAffichageChamp("etatChaussee", etatChausseeSpinner, findViewById(R.id.etat_chaussee_tv));
    gestionAffichageChamp("equipements", equipementsSpinner, findViewById(R.id.equipements_tv));
    // Permet d'enlever le bloc entier si les deux
    // sous items traitement et equipements ne sont pas a afficher
    if (!peutAfficher("traitement") && !peutAfficher("equipements"))
      {
      findViewById(R.id.ll_vh_equip_traitement).setVisibility(View.GONE);
      }
    gestionAffichageChamp("traitement", traitementSpinner, findViewById(R.id.traitement_tv));
    gestionAffichageChamp("commentaireInterne", commentaireInterneEt, commentaireInterneCb, findViewById(R.id.commentaire_interne_tv));
    gestionAffichageChamp("commentaireTipi", commentaireTipiEt, commentaireTipiCb, findViewById(R.id.commentaire_tipi_tv));

    // One decimal shown, values limited to -30 to 30, step read from config with 0.1 as default.
    temperatureEt.setFormat("%.1f");
    temperatureEt.setRange(-30., 30., PrismUtils.getDouble("mce.vh.saisie.champs.temperature.pas", 0.1));
    // Only toggles visibility; INVISIBLE keeps the picker's space. At save time the checkbox state
    // decides whether the picked number or "NR" is written.
    modifTemperatureCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
      {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
          {
          if (isChecked)
            {
            temperatureEt.setVisibility(View.VISIBLE);
            }
          else
            {
            temperatureEt.setVisibility(View.INVISIBLE);
            }

          }
      });
    // Each list comes from config with the enum VALUES as fallback. The same list objects are used
    // below to turn shared values into spinner positions.
    List<String> listMeteo = PrismUtils.getListeConfig("vh.liste.meteo", ConstantesPrismCommun.EnumVHMeteo.VALUES);
    List<String> listVent = PrismUtils.getListeConfig("vh.liste.vent", ConstantesPrismCommun.EnumVHVent.VALUES);
    List<String> listEtatChauss = PrismUtils.getListeConfig("vh.liste.etatChaussees", ConstantesPrismCommun.EnumVHEtatChaussees.VALUES);
    List<String> listEquip = PrismUtils.getListeConfig("vh.liste.equipements", ConstantesPrismCommun.EnumVHTypeEquipement.VALUES);
    List<String> listTrait = PrismUtils.getListeConfig("vh.liste.traitement", ConstantesPrismCommun.EnumVHTraitement.VALUES);
    cchSpinner.setAdapter(new MySpinnerCCHAdapter(this, android.R.layout.simple_spinner_item, true));
    cch2Spinner.setAdapter(new MySpinnerCCHAdapter(this, android.R.layout.simple_spinner_item, true));
    meteoSpinner.setAdapter(new MySpinnerAdapter(this, meteoSpinner, listMeteo));
    ventSpinner.setAdapter(new MySpinnerAdapter(this, ventSpinner, listVent));
    etatChausseeSpinner.setAdapter(new MySpinnerAdapter(this, etatChausseeSpinner, listEtatChauss));
    equipementsSpinner.setAdapter(new MySpinnerAdapter(this, equipementsSpinner, listEquip));
    traitementSpinner.setAdapter(new MySpinnerAdapter(this, traitementSpinner, listTrait));
    
    // Reset so the first record of the loop seeds each shared value.
    valCch = null;
    valCch2 = null;
    valMeteo = null;
    valTemperature = null;
    valVent = null;
    valEtatChaussee = null;
    valEquipements = null;
    valTraitement = null;
    valCommentaireInterne = null;
    valCommentaireTipi = null;
    // Valeur commune a tous les barreaux, sinon "NR" (ou vide pour les commentaires)
    for (BarreauVH barreauVH : pBarreaux)
      {
      if (valCch == null)
        valCch = barreauVH.getCch();
      else if (!valCch.equals(barreauVH.getCch()))
        valCch = "NR";
      if (valCch2 == null)
        valCch2 = barreauVH.getCch2();
      else if (!valCch2.equals(barreauVH.getCch2()) && peutAfficher("cch2"))
        valCch2 = "NR";
      if (valMeteo == null)
        valMeteo = barreauVH.getMeteo();
      else if (!valMeteo.equals(barreauVH.getMeteo()))
        valMeteo = "NR";
      if (valTemperature == null)
        valTemperature = barreauVH.getTemperature();
      else if (!valTemperature.equals(barreauVH.getTemperature()))
        valTemperature = "NR";
      if (valVent == null)
        valVent = barreauVH.getVent();
      else if (!valVent.equals(barreauVH.getVent()))
        valVent = "NR";
      if (valEtatChaussee == null)
        valEtatChaussee = barreauVH.getEtatChaussee();
      else if (!valEtatChaussee.equals(barreauVH.getEtatChaussee()))
        valEtatChaussee = "NR";
      if (valEquipements == null)
        valEquipements = barreauVH.getEquipements();
      else if (!valEquipements.equals(barreauVH.getEquipements()))
        valEquipements = "NR";
      if (valTraitement == null)
        valTraitement = barreauVH.getTraitement();
      else if (!valTraitement.equals(barreauVH.getTraitement()))
        valTraitement = "NR";
      if (valCommentaireInterne == null)
        valCommentaireInterne = barreauVH.getCommentaireInterne();
      else if (!valCommentaireInterne.equals(barreauVH.getCommentaireInterne()))
        valCommentaireInterne = "";
      "".equals(barreauVH.getCommentaireInterne());
      if (valCommentaireTipi == null)
        valCommentaireTipi = barreauVH.getCommentaire();
      else if (!valCommentaireTipi.equals(barreauVH.getCommentaire()))
        valCommentaireTipi = "";
      "".equals(barreauVH.getCommentaire());
      }
    SpinnerAdapter spinnerArrayAdapter = cchSpinner.getAdapter();
    // The CCH spinners are positioned by looking the value up in their adapter, which the cast
    // requires to be an ArrayAdapter<String>. Passing false selects without animation.
    cchSpinner.setSelection(((ArrayAdapter<String>) spinnerArrayAdapter).getPosition(valCch), false);
    spinnerArrayAdapter = cch2Spinner.getAdapter();
    cch2Spinner.setSelection(((ArrayAdapter<String>) spinnerArrayAdapter).getPosition(valCch2), false);
    // The other spinners use the index of the shared value in the same list that was given to
    // their adapter.
    meteoSpinner.setSelection(MetierCommun.getIndiceObjetListe(listMeteo, valMeteo), false);
    // A shared known temperature checks the box and shows it. When it is null or "NR", the box is
    // unchecked and 0.0 is set but hidden.
    if (valTemperature != null && !valTemperature.equals("NR"))
      {
      modifTemperatureCb.setChecked(true);
      temperatureEt.setVisibility(View.VISIBLE);
      temperatureEt.setNumber(valTemperature);
      }
    else
      {
      modifTemperatureCb.setChecked(false);
      temperatureEt.setVisibility(View.INVISIBLE);
      temperatureEt.setNumber(0.);
      }
    ventSpinner.setSelection(MetierCommun.getIndiceObjetListe(listVent, valVent), false);
    etatChausseeSpinner.setSelection(MetierCommun.getIndiceObjetListe(listEtatChauss, valEtatChaussee), false);
    equipementsSpinner.setSelection(MetierCommun.getIndiceObjetListe(listEquip, valEquipements), false);
    traitementSpinner.setSelection(MetierCommun.getIndiceObjetListe(listTrait, valTraitement), false);
    // Text is set before the watchers are attached, so filling the boxes does not trigger them and
    // uncheck the clear boxes.
    commentaireInterneEt.setText(valCommentaireInterne);
    commentaireTipiEt.setText(valCommentaireTipi);
    // Typing unchecks the clear box, because at save time a checked box wins over the text and
    // would blank the comment.
    commentaireInterneEt.addTextChangedListener(new TextWatcher()
      {
        public void onTextChanged(CharSequence s, int start, int before, int count)
          {
          commentaireInterneCb.setChecked(false);
          }

        public void afterTextChanged(Editable s)
          {
          }

        public void beforeTextChanged(CharSequence s, int start, int count, int after)
          {
          }
      });
    commentaireTipiEt.addTextChangedListener(new TextWatcher()
    {
      public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        commentaireTipiCb.setChecked(false);
        }

      public void afterTextChanged(Editable s)
        {
        }

      public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }
    });
    // Scoop styling applies only when both the service instance and its connection exist.
    if (ScoopService.getInstance() != null && ScoopService.getInstance().getScoopConnection() != null)
      {
      ScoopUtils.setTitleScoop((TextView) findViewById(R.id.titre_edit_cc_activity));
      ((LinearLayout) findViewById(R.id.edit_cch_activity_main_layout)).setBackgroundColor(ScoopUtils.getBackgroundColor());
      initScoopColorTv(R.id.cch_tv);
      initScoopColorTv(R.id.cch2_tv);
      initScoopColorTv(R.id.meteo_tv);
      modifTemperatureCb.setBackgroundColor(ScoopUtils.getBackgroundColor());
      initScoopColorTv(R.id.check_temperature_tv);
      temperatureEt.setBackgroundColor(ScoopUtils.getBackgroundColor());
      initScoopColorTv(R.id.temperature_tv);
      initScoopColorTv(R.id.vent_tv);
      initScoopColorTv(R.id.etat_chaussee_tv);
      initScoopColorTv(R.id.equipements_tv);
      initScoopColorTv(R.id.traitement_tv);
      initScoopColorTv(R.id.commentaire_interne_tv);
      commentaireInterneEt.clearFocus();
      ScoopUtils.setCheckBoxColors(commentaireInterneCb);
      initScoopColorTv(R.id.commentaire_tipi_tv);
      commentaireTipiEt.clearFocus();
      ScoopUtils.setCheckBoxColors(commentaireTipiCb);
      ((LinearLayout) findViewById(R.id.buttonslayout_advanced_cch_edit)).setBackgroundColor(ScoopUtils.getBackgroundColor());
      Button buttonSave = (Button) findViewById(R.id.buttonSauvegarder_advanced_cch_edit);
      if (buttonSave != null)
        {
        ScoopUtils.setButtonScoop(buttonSave);
        }
      Button buttonCancel = (Button) findViewById(R.id.buttonAnnuler_advanced_cch_edit);
      if (buttonCancel != null)
        {
        ScoopUtils.setButtonScoop(buttonCancel);
        }
      temperatureEt.setButtonBackgroundColor(R.drawable.bordurechampscoop, ScoopUtils.getColorText(), Color.rgb(232, 232, 232));
      // Puts focus on the first spinner after the comment fields gave theirs up.
      cchSpinner.requestFocus();
      }
    // Attached after the initial selections were made. Choosing the entry whose displayed text
    // equals MySpinnerCCHAdapter.CCH[1] resets every other field through reinitialisation.
    cchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
   {
     public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
       {
       if (((TextView) view).getText().equals(MySpinnerCCHAdapter.CCH[1]))
         {
         reinitialisation();
         }
       }

     public void onNothingSelected(AdapterView<?> parent)
       {
       return;
       }
   });
    }

  /**
   * Applies each field to every record. A field is skipped only when both the loaded shared value
   * and the current selection are the placeholder: "-" for the CCH spinners, "" for the others. In
   * every other case the value is copied and misAJour is set to true.
   */
  private void enregistreBarreaux(List<BarreauVH> barreaux, String groupe)
    {
    final Spinner cchSpinner = (Spinner) findViewById(R.id.cch_spinner);
    final Spinner cch2Spinner = (Spinner) findViewById(R.id.cch2_spinner);
    final Spinner meteoSpinner = (Spinner) findViewById(R.id.meteo_spinner);
    final CheckBox modifTemperatureCb = (CheckBox) findViewById(R.id.check_temperature_tv);
    final DecimalPicker temperatureEt = (DecimalPicker) findViewById(R.id.temperature_et);
    final Spinner ventSpinner = (Spinner) findViewById(R.id.vent_spinner);
    final Spinner etatChausseeSpinner = (Spinner) findViewById(R.id.etat_chaussee_spinner);
    final Spinner equipementsSpinner = (Spinner) findViewById(R.id.equipements_spinner);
    final Spinner traitementSpinner = (Spinner) findViewById(R.id.traitement_spinner);
    final EditText commentaireInterneEt = (EditText) findViewById(R.id.commentaire_interne_et);
    final CheckBox commentaireInterneCb = (CheckBox) findViewById(R.id.commentaire_interne_cb);

    final EditText commentaireTipiEt = (EditText) findViewById(R.id.commentaire_tipi_et);
    final CheckBox commentaireTipiCb = (CheckBox) findViewById(R.id.commentaire_tipi_cb);

    for (BarreauVH barreauVH : barreaux)
      {
      // Example: valCch "-" with "-" still selected leaves each record's cch alone. valCch "A"
      // with "-" selected writes "-" to all records.
      if (!("-".equals(valCch) && cchSpinner.getSelectedItem().toString().equals("-")))
        {
        barreauVH.setCch(cchSpinner.getSelectedItem().toString());
        barreauVH.setMisAJour(true);
        }
      // cch2 is written only while the field is displayed.
      if (peutAfficher("cch2") &&!("-".equals(valCch2) && cch2Spinner.getSelectedItem().toString().equals("-")))
        {
        barreauVH.setCch2(cch2Spinner.getSelectedItem().toString());
        barreauVH.setMisAJour(true);
        }
      if (!("".equals(valMeteo) && meteoSpinner.getSelectedItem().toString().equals("")))
        {
        barreauVH.setMeteo(meteoSpinner.getSelectedItem().toString());
        barreauVH.setMisAJour(true);
        }
      // A checked box writes the picker value unless both the shared value and the picker read "".
      // An unchecked box writes "NR" to every record unless GLS.egal finds the shared value
      // already equal to "NR".
      if (modifTemperatureCb.isChecked())
        {

        if (!("".equals(valTemperature) && temperatureEt.getNumber().equals("")))
          {
          barreauVH.setTemperature(temperatureEt.getNumber());
          barreauVH.setMisAJour(true);
          }
        }
      else
        {
        if (!GLS.egal(valTemperature, "NR"))
          {
          barreauVH.setTemperature("NR");
          barreauVH.setMisAJour(true);
          }
        }
      if (!("".equals(valVent) && ventSpinner.getSelectedItem().toString().equals("")))
        {
        barreauVH.setVent(ventSpinner.getSelectedItem().toString());
        barreauVH.setMisAJour(true);
        }
      if (!("".equals(valEtatChaussee) && etatChausseeSpinner.getSelectedItem().toString().equals("")))
        {
        barreauVH.setEtatChaussee(etatChausseeSpinner.getSelectedItem().toString());
        barreauVH.setMisAJour(true);
        }
      if (!("".equals(valEquipements) && equipementsSpinner.getSelectedItem().toString().equals("")))
        {
        barreauVH.setEquipements(equipementsSpinner.getSelectedItem().toString());
        barreauVH.setMisAJour(true);
        }
      if (!("".equals(valTraitement) && traitementSpinner.getSelectedItem().toString().equals("")))
        {
        barreauVH.setTraitement(traitementSpinner.getSelectedItem().toString());
        barreauVH.setMisAJour(true);
        }
      // A checked clear box blanks the comment on every record. Otherwise non-empty text
      // overwrites it, and empty text keeps each record's own comment.
      if (commentaireInterneCb.isChecked())
        {
        barreauVH.setCommentaireInterne("");
        barreauVH.setMisAJour(true);
        }
      else
        {
        if (!"".equals(commentaireInterneEt.getText().toString()))
          {
          barreauVH.setCommentaireInterne(commentaireInterneEt.getText().toString());
          barreauVH.setMisAJour(true);
          }
        }
      if (commentaireTipiCb.isChecked())
        {
        barreauVH.setCommentaire("");
        barreauVH.setMisAJour(true);
        }
      else
        {
        if (!"".equals(commentaireTipiEt.getText().toString()))
          {
          barreauVH.setCommentaire(commentaireTipiEt.getText().toString());
          barreauVH.setMisAJour(true);
          }
        }
      }
    }

  /**
   * Applies the Scoop text style and a size of 21; ids with no view in the layout are skipped.
   */
  private void initScoopColorTv(int idTv)
    {
    TextView tvParent = (TextView) findViewById(idTv);
    if (tvParent != null)
      {
      ScoopUtils.setTextViewScoop(tvParent);
      tvParent.setTextSize(21);
      }
    }
  /**
   * Dispatches the touch first so focus can move, then works on the view focused afterwards, but
   * only if an EditText had focus before.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev)
  {
  if (getCurrentFocus() != null)
    {
    View v = getCurrentFocus();
    boolean ret = super.dispatchTouchEvent(ev);
    if (v instanceof EditText)
      {
      View w = getCurrentFocus();
      int scrcoords[] = new int[2];
      w.getLocationOnScreen(scrcoords);
      // Turns raw screen coordinates into the coordinates of the focused view's parent. Example:
      // view at screen x 100 with left 20, touch at raw x 50 gives 50 + 20 - 100 = -30. That is
      // below left, so the touch counts as outside.
      float x = ev.getRawX() + w.getLeft() - scrcoords[0];
      float y = ev.getRawY() + w.getTop() - scrcoords[1];
      // Masque le clavier lorsqu'on touche en dehors du champ en cours d'edition
      if (ev.getAction() == MotionEvent.ACTION_UP
          && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom()))
        { 
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      // Hides the soft keyboard using the window token of the view focused now.
      in.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        }
      }
    return ret;
    }
  else
    return super.dispatchTouchEvent(ev);
  }
  /**
   * Puts the form back to blank values: CCH at index 1, other spinners at 0, temperature unchecked
   * at 0.0, comments emptied with their clear boxes checked, so saving blanks them.
   */
  private void reinitialisation()
    {
    Spinner cchSpinner = (Spinner) findViewById(R.id.cch_spinner);
    cchSpinner.setSelection(1);
    Spinner cch2Spinner = (Spinner) findViewById(R.id.cch2_spinner);
    cch2Spinner.setSelection(0);
    Spinner meteoSpinner = (Spinner) findViewById(R.id.meteo_spinner);
    meteoSpinner.setSelection(0);
    CheckBox modifTemperatureCb = (CheckBox) findViewById(R.id.check_temperature_tv);
    // Unchecking fires the checkbox listener, which hides the picker.
    modifTemperatureCb.setChecked(false);
    DecimalPicker temperature = (DecimalPicker) findViewById(R.id.temperature_et);
    temperature.setNumber(0.);
    Spinner ventSpinner = (Spinner) findViewById(R.id.vent_spinner);
    ventSpinner.setSelection(0);
    Spinner etatChausseSpinner = (Spinner) findViewById(R.id.etat_chaussee_spinner);
    etatChausseSpinner.setSelection(0);
    Spinner equipementSpinner = (Spinner) findViewById(R.id.equipements_spinner);
    equipementSpinner.setSelection(0);
    Spinner traitementSpinner = (Spinner) findViewById(R.id.traitement_spinner);
    traitementSpinner.setSelection(0);
    EditText commentaireInterneEt = (EditText) findViewById(R.id.commentaire_interne_et);
    // setText fires the TextWatcher, which unchecks the box, so the box must be checked after the
    // text is cleared.
    commentaireInterneEt.setText("");
    CheckBox commentaireInterneCb = (CheckBox) findViewById(R.id.commentaire_interne_cb);
    commentaireInterneCb.setChecked(true);
    EditText commentaireTipiEt = (EditText) findViewById(R.id.commentaire_tipi_et);
    commentaireTipiEt.setText("");
    CheckBox commentaireTipiCb = (CheckBox) findViewById(R.id.commentaire_tipi_cb);
    commentaireTipiCb.setChecked(true);
    }
  }
