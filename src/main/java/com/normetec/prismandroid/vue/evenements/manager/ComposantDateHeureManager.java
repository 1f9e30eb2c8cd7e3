/*
 * Edits a date-and-time field through a button that opens a date/time picker, optionally gated by
 * a checkbox. Checking the box enables the button and, if the field holds no complete date, fills
 * it with the current date and time. The picker callback writes year, month, day, hour and minute
 * into the field and refreshes the button label. Until a date is set, the button shows the current
 * time formatted by MetierCommun.formatDate, which is also the format afficherChoixDate parses
 * back. executeAction fills the field from a creation, update or current date shifted by an hour,
 * day or month offset.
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
import com.normetec.prismandroid.model.PrismActionOnChange;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampDateHeure;
import com.normetec.prismandroid.vue.ChoixDateHeure;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;

import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ComposantDateHeureManager extends ComposantManager  {

  private ChampDateHeure champ;
  private Button action;
  private CheckBox cb;

  private TextView titre;

  public ComposantDateHeureManager(ChampDateHeure champ, Context context, boolean lecture, ChampEvenementListAdapter adapter) {
    super(context, adapter, lecture);
    this.champ = champ;
    LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    view = inf.inflate(R.layout.composantdateheure, null);
    titre=view.findViewById(R.id.titre);
    action = view.findViewById(R.id.choixDate);
    cb  = view.findViewById(R.id.cb);

    view.setTag(this);
    action.setOnClickListener(view -> afficherChoixDate());
    cb.setChecked(champ.isChecked());
    // Registered before the checkbox is forced on below, so forcing it fires this listener when
    // the box was unchecked.
    cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton arg0, boolean checked) {
        action.setEnabled(checked);
        ComposantDateHeureManager.this.champ.setChecked(checked);

        if (checked) {
          //si evenement checké on propose par defaut la date du jour
          if(!aUneDateRemplie()) {
            Calendar cal = GregorianCalendar.getInstance();
            ComposantDateHeureManager.this.champ.setAnnee(cal.get(Calendar.YEAR));
            ComposantDateHeureManager.this.champ.setMois(cal.get(Calendar.MONTH));
            ComposantDateHeureManager.this.champ.setJour(cal.get(Calendar.DATE));
            ComposantDateHeureManager.this.champ.setHeure(cal.get(Calendar.HOUR_OF_DAY));
            ComposantDateHeureManager.this.champ.setMinute(cal.get(Calendar.MINUTE));

          }

          update();

        }
      }
    });

    // The box is shown only in edit mode and when the field asks for it; a field without a box is
    // treated as always checked.
    cb.setVisibility(!lecture && champ.isAfficheCheckBox() ? View.VISIBLE : View.GONE);
    if (!champ.isAfficheCheckBox()) {
      // setChecked fires the listener only on a change, so an unchecked field becomes checked here
      // and, when empty, is set to the current date and time.
      cb.setChecked(true);
    }

    majLibelleTitre();

    // In reading mode the button stays disabled whatever the box state.
    action.setEnabled(lecture ? false : cb.isChecked());

    // si l'evenement est en cours de mise a jour, on met la valeur du champs
    if (champ.isChecked()) {
      initDateWithChamp();
    } else {
      // Unchecked field: the label shows the current time, but nothing is written to the field.
      initDateIfNotChecked();
      if (!champ.isAfficheCheckBox()) update();
    }
  }

  private void afficherChoixDate() {
    Calendar cal2 = new GregorianCalendar();
    if (aUneDateRemplie()) {
      // A filled field opens the picker on its stored value. Otherwise the label text is parsed,
      // and on a parse error cal2 keeps the current time it was created with.
      cal2.setTimeInMillis(MetierCommun.getValeurDateLong(champ.getValeurChamp()));
    } else {
      try {
        cal2.setTimeInMillis(MetierCommun.formatDate.parse(action.getText().toString()).getTime());

      } catch (ParseException e) {
        cal2.setTimeInMillis(cal2.getTimeInMillis());
      }
    }
    new ChoixDateHeure(context, cal2) {
      @Override
      public void action(Calendar cal) {
        champ.setAnnee(cal.get(Calendar.YEAR));
        champ.setMois(cal.get(Calendar.MONTH));
        champ.setJour(cal.get(Calendar.DATE));
        champ.setHeure(cal.get(Calendar.HOUR_OF_DAY));
        champ.setMinute(cal.get(Calendar.MINUTE));

        updateLibelleDate();
        refilter();
      }
    };

  }

  protected void initDateIfNotChecked() {
    action.setText(getLibelleDateNoChecked());
  }

  protected void initDateWithChamp() {
    if (aUneDateRemplie()) {
      updateLibelleDate();
    } else {
      if (!champ.isAfficheCheckBox()) update();
    }
  }


  private void update() {
    updateLibelleDate();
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
    return MetierCommun.formatDate.format(GregorianCalendar.getInstance().getTime());
  }


  @Override
  public Champ getChamp() {
    return champ;
  }

  protected boolean aUneDateRemplie() {
    // Negative parts mean unset. The year must be above zero while the month may be 0, because
    // Calendar months start at 0 for January; year 0 with every other part set still counts as
    // empty.
    return champ.getAnnee() > 0 && champ.getMois() >= 0 && champ.getJour() >= 0
        && champ.getHeure() >= 0 && champ.getMinute() >= 0;

  }

  @Override
  protected boolean estRenseigne() {
    // Without a checkbox the field always counts as filled; with one, it counts as filled only
    // when checked.
    if (!champ.isAfficheCheckBox()) return true;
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
    // verificationDate returns null, so past the mandatory check no error is reported.
    return verificationDate();
  }

  @Override
  public void executeAction(PrismActionOnChange action) {

    // Only add actions are handled; any other action leaves the field unchanged.
    if (action.estAjout()) {
      long date = -1;
      if (action.estDateBaseSta()) {
        date = adapter.getEvenement().getDateCreation();
      } else if (action.estDateBaseInp()) {
        date = adapter.getEvenement().getDateMaj();
      } else if(GLS.estVide(champ.valueOf().get(0)[1])){
        date = System.currentTimeMillis();
      }
      if (date != -1) {
        Calendar cal2 = GregorianCalendar.getInstance();
        cal2.setTimeInMillis(date);
        int v = action.getValeur();
        // An offset of -1 returns without touching the field or the checkbox.
        if (v == -1) return;
        if (champ.isAfficheCheckBox()) {
          champ.setChecked(true);
        }
        if (action.estHeure()) {
          // Calendar.add carries into larger fields: 23:30 plus 2 hours gives 01:30 the next day,
          // and one month added to 31 January gives the last day of February.
          cal2.add(Calendar.HOUR_OF_DAY, v);
        } else if (action.estJour()) {
          cal2.add(Calendar.DAY_OF_YEAR, v);
        } else if (action.estMois()) {
          cal2.add(Calendar.MONTH, v);
        }

        champ.setAnnee(cal2.get(Calendar.YEAR));
        champ.setMois(cal2.get(Calendar.MONTH));
        champ.setJour(cal2.get(Calendar.DATE));
        champ.setHeure(cal2.get(Calendar.HOUR_OF_DAY));
        champ.setMinute(cal2.get(Calendar.MINUTE));

        update();
      }
    }
  }


  private String verificationDate() {
    return null;
  }

}
