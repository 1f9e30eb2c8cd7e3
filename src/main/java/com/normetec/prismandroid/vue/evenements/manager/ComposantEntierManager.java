/*
 * Edits an integer field with a NumberPicker whose internal value is an index into string labels,
 * and optionally with a checkbox. The constructor builds the labels from a start value up to the
 * maximum in steps of pas, then selects the index whose label equals the field value. Each change
 * parses the chosen label back into the field. When the field has no checkbox it is forced to
 * checked, so getErreur always range-checks it and estRenseigne reports it filled. updatePicker
 * rebuilds the picker with one label per unit step, offset by shift.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampEntier;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.tallevio.prismandroid.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ComposantEntierManager extends ComposantManager {

    private static final String LOGCAT_TAG = "ComposantEntierManager";
    private TextView titre;
    private NumberPicker valeur;
    private CheckBox checkbox;
    private ChampEntier champ;
    /**
     * Set only by updatePicker; picker value v shows the label v - shift.
     */
    private int shift;

    public ComposantEntierManager(ChampEntier champ, Context context, boolean lectureSeule, ChampEvenementListAdapter
            adapter) {
        super(context, adapter, lectureSeule);
        this.champ = champ;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mInflater.inflate(R.layout.composantentier, null);
        titre = view.findViewById(R.id.titre);
        valeur = view.findViewById(R.id.valeurEntier);
        checkbox = view.findViewById(R.id.checkboxEntier);
        view.setTag(this);

        // Without the alignment below, the list starts at the minimum.
        int valeurAffichageDepart = champ.getValeurMin();
        // Walks down from the current value by pas while not going below min, so the list is
        // aligned on the current value. Example: min 0, value 7, pas 3 gives 7, then 4, then 1, so
        // the list starts at 1: 1, 4, 7.
        if(champ.getValeur() > champ.getValeurMin() && champ.getPas() > 1) {
            // On commence à la première valeur possible à partir de la valeurDepart
            for(int v = champ.getValeur(), vMin = champ.getValeurMin(), vMax = champ.getValeurMax(), pas = champ.getPas();
                    v >= vMin;
                    v -= pas) {
                valeurAffichageDepart = v;
            }
        }

        if(valeurAffichageDepart >= 0) {
            int iSelection = 0;
            List<String> valeurs = new ArrayList<>();
            int i = 0;
            // Labels run from the start to the maximum inclusive. Example: start 1, max 10, pas 3
            // gives 1, 4, 7, 10; a value of 7 selects index 2. A value that is not in the list
            // leaves index 0 selected.
            for ( int v = valeurAffichageDepart; v <= champ.getValeurMax(); v += champ.getPas(), i++) {
                valeurs.add(String.valueOf(v));
                if (v == champ.getValeur())
                    iSelection = i;
            }

            valeur.setMinValue(0);
            // Picker values are list indexes, not the integers themselves.
            valeur.setMaxValue(valeurs.size()-1);

            String[] values = new String[valeurs.size()];
            values = valeurs.toArray(values);

            // Must run before setDisplayedValues; it pads every label with a trailing space, which
            // onValueChange removes with trim before parsing.
            modifyDataForNumberPicker(values);
            valeur.setDisplayedValues(values);

            valeur.setValue(iSelection);
            updateRawInputType();

        } else {
            int iSelection = 0;
            List<String> valeurs = new ArrayList<>();
            int i = 0;
            for ( int v = valeurAffichageDepart; v <= champ.getValeurMax(); v += champ.getPas(), i++) {
                valeurs.add(String.valueOf(v));
                if (v == champ.getValeur())
                    iSelection = i;
            }

            valeur.setMinValue(0);
            valeur.setMaxValue(valeurs.size()-1);

            String[] values = new String[valeurs.size()];
            values = valeurs.toArray(values);

            modifyDataForNumberPicker(values);

            valeur.setDisplayedValues(values);
            valeur.setValue(iSelection);
            updateRawInputType();
        }
        majLibelleTitre();
        valeur.setEnabled(!lectureSeule);
        checkbox.setEnabled(!lectureSeule);

        valeur.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Met à jour la valeur du champ avec le nombre choisi
                champ.setValeur(Integer.valueOf(String.valueOf(picker.getDisplayedValues()[newVal].trim())));
                // The list adapter is refiltered after each change.
                adapter.refilter();
            }
        });

        // In checkbox mode the checked state decides whether the value counts. INVISIBLE hides the
        // picker but keeps its space in the layout.
        if (champ.isCheckbox()) {
            checkbox.setChecked(champ.isChecked());
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    valeur.setVisibility(isChecked?View.VISIBLE:View.INVISIBLE);
                    champ.setChecked(isChecked);
                }
            });
            valeur.setVisibility(checkbox.isChecked()?View.VISIBLE:View.INVISIBLE);
        } else {
            checkbox.setVisibility(View.GONE);
            valeur.setVisibility(View.VISIBLE);
            // Without a checkbox the field is always checked, so getErreur always range-checks its
            // value.
            checkbox.setChecked(true);
            champ.setChecked(true);
        }

        // The picker gets the scoop background only while a scoop connection exists.
        if (ScoopService.getInstance() != null && ScoopService.getInstance().getScoopConnection() != null) {
            valeur.setBackgroundColor(ContextCompat.getColor(context, R.color.scoop_tv_bg));
        }
    }

    public void updatePicker() {
        // Offset meant to map min onto picker value 0. Example: min -5, pas 1 gives shift 5, so
        // the range is 0..max+5 and label v-shift runs from -5 upward. The offset is always -min,
        // whatever pas is.
        shift = -1 * champ.getValeurMin();
        valeur.setMinValue(champ.getValeurMin() + shift);
        valeur.setMaxValue(champ.getValeurMax() + shift);
        // Example: min -5, max 5 gives a range of 0 to 10, that is 11 labels.
        int nbDisplayedValues = valeur.getMaxValue() - valeur.getMinValue() + 1;

        //Specify the displayed values
        String[] displayedValues = new String[nbDisplayedValues];
        int i = 0;
        // i and v advance together. The picker is set to the index whose label equals the field
        // value; if no label matches, the value is left as it was.
        for (int v = 0; v < displayedValues.length; v++) {
            displayedValues[i] = String.valueOf(v - shift);
            if (v - shift == champ.getValeur())
                valeur.setValue(v);
            i++;
        }
        valeur.setDisplayedValues(displayedValues);
        updateRawInputType();
    }

    @Override
    public Champ getChamp() {
        return champ;
    }

    @Override
    public String getErreur() {
        // Oblige l'entier a mettre a jour sa valeur
        valeur.clearFocus();
        Log.d(LOGCAT_TAG, champ.getNom() + " - Valeur actuelle avant sauvegarde " + champ.getValeur());
        // The range is checked only while the field is checked. Example: min 0, max 10, value 12
        // returns the error text with the label and both bounds; otherwise the superclass result
        // is returned.
        if (champ.isChecked()) {
            if (champ.getValeur() < champ.getValeurMin() || champ.getValeur() > champ.getValeurMax()) {
                return context.getResources().getString(R.string.erreurchampentier, champ.getLibelle(), champ
                        .getValeurMin(), champ.getValeurMax());
            }
        }

        return super.getErreur();
    }

    @Override
    protected boolean estRenseigne() {
        // Filled means checked, whatever the number is.
        return champ.isChecked();
    }

    @Override
    public TextView getTitre() {
        return titre;
    }

    /**
     * Reads NumberPicker's private mInputText field by reflection to request a numeric keyboard.
     * Any failure is ignored and the default input type stays.
     */
    private void updateRawInputType() {
        try {
            Field f = NumberPicker.class.getDeclaredField("mInputText");
            f.setAccessible(true);
            EditText inputText = (EditText) f.get(valeur);
            inputText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        } catch (Exception nfe) {
        }
    }

    /**
     * Changes the array in place, for example "7" becomes "7 ".
     */
    private void modifyDataForNumberPicker(String[] values) {
        int i = 0;
        for(String val : values) {
            values[i] = val + " ";
            i++;
        }
    }
}
