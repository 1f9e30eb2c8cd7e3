/*
 * Date-only editor: a checkbox enables a button that opens a day picker, and the chosen year,
 * month and day are written into the field and shown on the button. Checking the box on an empty
 * field fills it with today. The button label shows the stored date, or today formatted by
 * MetierCommun.formatDateJour, which afficherChoixDate parses back when nothing is stored.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampDate;
import com.normetec.prismandroid.vue.ChoixDateHeure;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ComposantDateManager extends ComposantManager {

  private ChampDate champ;
  private Button action;
  private CheckBox cb;

  private TextView titre;

  public ComposantDateManager(ChampDate champ, Context context, boolean lecture, ChampEvenementListAdapter adapter) {
    super(context, adapter, lecture);
    this.champ = champ;
    LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    view = inf.inflate(R.layout.composantdateheure, null);
    titre=view.findViewById(R.id.titre);
    action = view.findViewById(R.id.choixDate);
    action.setOnClickListener(view -> afficherChoixDate());
    view.setTag(this);

    majLibelleTitre();


    // Enabled here for edit mode; the checks below may disable it again.
    action.setEnabled(lecture ? false : true);
    cb  = view.findViewById(R.id.cb);
    cb.setChecked(champ.isChecked());
    // Attached after the initial setChecked, so restoring the saved state does not fire it.
    cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton arg0, boolean checked) {
        action.setEnabled(checked);
        ComposantDateManager.this.champ.setChecked(checked);


        if (checked) {
          if(!aUneDateRemplie()) {
            Calendar cal = GregorianCalendar.getInstance();
            ComposantDateManager.this.champ.setAnnee(cal.get(Calendar.YEAR));
            ComposantDateManager.this.champ.setMois(cal.get(Calendar.MONTH));
            ComposantDateManager.this.champ.setJour(cal.get(Calendar.DATE));
          }

          update();
        }
      }
    });
    // Unlike the date-time editor, the box is shown in every edit mode regardless of the field's
    // settings.
    cb.setVisibility(lecture ? View.GONE : View.VISIBLE);
    // The button keeps its state only when the box is checked and PrismUtils judges the date
    // valid; otherwise it is disabled. The label is refreshed in both cases.
    if (cb.isChecked() && PrismUtils.isDateValide(champ)) {
      updateLibelleDate();
    } else {
      action.setEnabled(false);
      updateLibelleDate();
    }
  }


  private void afficherChoixDate() {
    Calendar cal2 = new GregorianCalendar();
    // Seeded from the stored value first, so a parse error in the else branch leaves cal2 at that
    // value rather than at the current time.
    cal2.setTimeInMillis(MetierCommun.getValeurDateLong(champ.getValeurChamp()));

    if (aUneDateRemplie()) {
      cal2.setTimeInMillis(MetierCommun.getValeurDateLong(champ.getValeurChamp()));
    } else {
      try {
        cal2.setTimeInMillis(MetierCommun.formatDateJour.parse(action.getText().toString()).getTime());

      } catch (ParseException e) {
        cal2.setTimeInMillis(cal2.getTimeInMillis());
      }
    }
    new ChoixDateHeure(context, 1, cal2) {
      @Override
      public void action(Calendar cal) {
        champ.setAnnee(cal.get(Calendar.YEAR));
        champ.setMois(cal.get(Calendar.MONTH));
        // Only the date parts are written; the field's other parts are left as they were.
        champ.setJour(cal.get(Calendar.DATE));

        updateLibelleDate();
        refilter();
      }
    };

  }



  private void updateLibelleDate() {
    if (aUneDateRemplie()) {
      action.setText(getLibelleDate());
    } else {
      action.setText(getLibelleDateNoChecked());
    }
  }

  private String getLibelleDate() {
    return MetierCommun.getValeurDate(champ.getValeurChamp());
  }

  private String getLibelleDateNoChecked() {
    return MetierCommun.formatDateJour.format(GregorianCalendar.getInstance().getTime());
  }

  protected boolean aUneDateRemplie() {
    // The year must be above zero; month and day count as set from 0 upward, month 0 being January
    // in Calendar terms.
    return champ.getAnnee() > 0 && champ.getMois() >= 0 && champ.getJour() >= 0;
  }

  private void update() {
    updateLibelleDate();
  }

  @Override
  public Champ getChamp() {
    return champ;
  }

  @Override
  protected boolean estRenseigne() {
    // Counts as filled only when the box is checked, whether or not the box is shown.
    return champ.isChecked();
  }

  @Override
  public TextView getTitre() {
    return titre;
  }


  @Override
  public String getErreur() {
    Log.d("ComposantManager", "Appel de getErreur");
    if (estObligatoireEtNonRenseigne()) {
      return getErreurChampObligatoire();
    }
    // verificationDate returns null, so only the mandatory check can produce an error.
    return verificationDate();
  }


  private String verificationDate() {
    return null;
  }
}
