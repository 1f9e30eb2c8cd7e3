/*
 * Edits an hour-and-minute field through two controls: a button that opens a time picker, and a
 * checkbox that says whether the field is filled at all. The constructor inflates the layout,
 * wires both controls and sets the first button label. Ticking the box enables the button and
 * copies the state into the field; if no time is stored yet, it also fills in the current hour and
 * minute. The button shows the stored time, or the current clock time when none is stored. Picking
 * a time writes it back, relabels the button and asks the adapter to refilter.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampHeure;
import com.normetec.prismandroid.vue.ChoixDateHeure;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.tallevio.prismandroid.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ComposantHeureManager extends ComposantManager {

    private ChampHeure champ;
    private TextView titre;
    private CheckBox cb;

    /**
     * Button that both shows the time and opens the picker; its label is the current clock time
     * until a time is stored.
     */
    private Button action;

    public ComposantHeureManager(ChampHeure champ, Context context,
                                 boolean lectureSeule, ChampEvenementListAdapter adapter) {
        super(context, adapter, lectureSeule);

        this.champ = champ;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; getView exposes it, and the tag lets the view lead back to
        // this manager.
        view=inflater.inflate(R.layout.composantdateheure, null);
        titre = (TextView) view.findViewById(R.id.titre);
        action = (Button) view.findViewById(R.id.choixDate);
        action.setOnClickListener(v -> afficherChoixDate());
        view.setTag(this);
        // Must run after champ and titre are set, because the base class reads the field's label
        // and mandatory flag and writes them into titre.
        majLibelleTitre();
        action.setEnabled(!lectureSeule);
        cb = (CheckBox) view.findViewById(R.id.cb);
        cb.setChecked(champ.isChecked());
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                action.setEnabled(isChecked);
                champ.setChecked(isChecked);
                // Example: ticking at 14:05 on a field whose hour is negative stores 14 and 5; a
                // time already stored is left untouched.
                if (isChecked && !aUneDateRemplie()) {
                    // mise a jour de la valeur de date si pas renseignee
                    Calendar calendrier = GregorianCalendar.getInstance();
                    champ.setHeure(calendrier.get(Calendar.HOUR_OF_DAY));
                    champ.setMinute(calendrier.get(Calendar.MINUTE));

                }

                update();

            }
        });
        // Read-only forms hide the checkbox, so there its state comes only from the field.
        cb.setVisibility(lectureSeule ? View.GONE : View.VISIBLE);
        // Both branches refresh the label; an unticked field also keeps the button disabled even
        // when the form is editable.
        if (cb.isChecked())
            updateLibelleDate();
        else {
            action.setEnabled(false);
            updateLibelleDate();
        }
    }

    @Override
    public Champ getChamp() {
        return champ;
    }

    @Override
    protected boolean estRenseigne() {

        // The checkbox state alone decides whether a mandatory field counts as filled, whatever
        // the hour and minute hold.
        return champ.isChecked();
    }

    @Override
    public TextView getTitre() {

        return titre;
    }

    private void update() {
        updateLibelleDate();

    }

    private void updateLibelleDate() {
        if (aUneDateRemplie())
            action.setText(getLibelleDate());
        else
            action.setText(getLibelleDateNoChecked());
    }

    private String getLibelleDate() {

        // Used when a time is stored: the field's value formatted by MetierCommun.
        return MetierCommun.getValeurDate(champ.getValeurChamp());
    }

    private String getLibelleDateNoChecked() {

        // Without a stored time the button shows the current clock time, which afficherChoixDate
        // later parses back as the picker's starting point.
        return MetierCommun.formatHeure.format(GregorianCalendar.getInstance().getTime());
    }

    /**
     * A negative hour or minute marks the time as unset.
     */
    protected boolean aUneDateRemplie() {
        return (champ.getHeure() >= 0 && champ.getMinute() >= 0);
    }

    private void afficherChoixDate() {

        Calendar calendrier = new GregorianCalendar();
        // on affiche la date selon le libelle

        calendrier.setTimeInMillis(MetierCommun.getValeurDateLong(champ
                .getValeurChamp()));
        // The starting time comes from the stored value when there is one; otherwise the button
        // text is parsed with the same formatHeure pattern that produced it.
        if (aUneDateRemplie()) {

            calendrier.setTimeInMillis(MetierCommun.getValeurDateLong(champ
                    .getValeurChamp()));
        } else {
            try {
                calendrier.setTimeInMillis(MetierCommun.formatHeure.parse(
                        action.getText().toString()).getTime());
            } catch (ParseException e) {

                // If the text cannot be parsed, the calendar keeps the instant already loaded from
                // the field value.
                calendrier.setTimeInMillis(calendrier.getTimeInMillis());
            }

        }

        // The picker passes the chosen calendar to action, which keeps only its hour of day and
        // minute.
        new ChoixDateHeure(context,
                2, calendrier) {

            @Override
            public void action(Calendar calendrier) {

                champ.setHeure(calendrier.get(Calendar.HOUR_OF_DAY));
                champ.setMinute(calendrier.get(Calendar.MINUTE));
                updateLibelleDate();
                // Refiltering lets the list adapter react to the new value.
                refilter() ;

            }
        };
    }

}
