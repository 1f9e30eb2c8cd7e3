/*
 * Edits a decimal field with a DecimalPicker bounded by the field's minimum, maximum and step,
 * optionally behind a checkbox that shows or hides the picker. Each picker change is copied into
 * the field, and then the adapter is asked to refilter. getErreur checks the range only for a
 * checked field before deferring to the inherited checks.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampDecimal;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.normetec.prismandroid.vue.util.DecimalPicker;
import com.tallevio.prismandroid.R;

public class ComposantDecimalManager extends ComposantManager {
  private static final String LOGCAT_TAG = "ComposantEntierManager";
  private ChampDecimal champ;
  private CheckBox checkbox;
  private TextView titre;
  private DecimalPicker valeur;


  public ComposantDecimalManager(ChampDecimal champ, Context context, boolean lecture, ChampEvenementListAdapter adapter) {
    super(context, adapter, lecture);
    this.champ = champ;

    LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    view = inf.inflate(R.layout.composantdecimal, null);
    titre = view.findViewById(R.id.titre);
    valeur = view.findViewById(R.id.valeurDecimal);
    checkbox = view.findViewById(R.id.checkboxDecimal);
    view.setTag(this);

    // One decimal place by default; a positive count replaces it, so 3 gives %.3f while 0 keeps
    // %.1f.
    valeur.setFormat("%.1f");
    if (champ.getNbDecimal() > 0)
      valeur.setFormat("%." + champ.getNbDecimal() + "f");
    Log.d(LOGCAT_TAG, "ComposantDecimalManager : %." + champ.getNbDecimal() + "f");
    valeur.setRange(champ.getValeurMin(), champ.getValeurMax(), champ.getPas());
    valeur.setNumber(champ.getValeur());

    majLibelleTitre();

    valeur.setEnabled(!lecture);
    checkbox.setEnabled(!lecture);

    valeur.setOnValueChangeListener(new DecimalPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(DecimalPicker picker, double oldVal, double newVal) {
        champ.setValeur(valeur.getValue());
        adapter.refilter();
      }
    });

    if (champ.isCheckbox()) {
      checkbox.setChecked(champ.isChecked());
      // Attached after the saved state is restored, so that restoring it does not fire the
      // listener.
      checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          // INVISIBLE keeps the picker's space in the layout while it is hidden.
          valeur.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
          champ.setChecked(isChecked);
          if (isChecked) {
            // On checking, the stored value is pushed into the picker and read back, so the field
            // holds what the picker now reports.
            valeur.setNumber(champ.getValeur());
            champ.setValeur(valeur.getValue());
          }
        }
      });
      valeur.setVisibility(!checkbox.isChecked() ? View.INVISIBLE : View.VISIBLE);
    } else {
      // Without a checkbox the field is always treated as checked and the picker is always shown;
      // no checkbox listener is attached.
      checkbox.setVisibility(View.GONE);
      valeur.setVisibility(View.VISIBLE);
      checkbox.setChecked(true);
      champ.setChecked(true);
    }
    // Scoop styling applies only while a Scoop connection exists.
    if (ScoopService.getInstance() != null && ScoopService.getInstance().getScoopConnection() != null) {
      valeur.setButtonBackgroundColor(R.drawable.bordurechampscoop, ContextCompat.getColor(context, R.color.noir), ContextCompat.getColor(context, R.color.scoop_tv_bg));
    }
  }

  @Override
  public Champ getChamp() {
    return champ;
  }

  @Override
  public String getErreur() {
    // Focus is cleared before the field value is read and logged.
    valeur.clearFocus();
    Log.d(LOGCAT_TAG, champ.getNom() + " - Valeur actuelle avant sauvegarde " + champ.getValeur());
    if (!champ.isChecked()) {
      // aucun contrôle de la valeur si la case n'est pas cochée
    } else {
	    // Both bounds are inclusive: with min 0 and max 10, the value 10 passes while 10.5 returns
	    // the decimal error naming the label and both bounds.
	    if (champ.getValeur() < champ.getValeurMin() || champ.getValeur() > champ.getValeurMax()) {
	      return context.getResources().getString(R.string.erreurchampdecimal, champ.getLibelle(), champ.getValeurMin(), champ.getValeurMax());
	    }
    }
    return super.getErreur();
  }

  @Override
  protected boolean estRenseigne() {
    // Filled only when checked; a field without a checkbox is forced to checked in the
    // constructor.
    return champ.isChecked();
  }

  @Override
  public TextView getTitre() {
    return titre;
  }
}
