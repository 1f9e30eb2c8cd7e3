/*
 * Builds the form row for a text field. It copies the ChampTexte value into an EditText and picks
 * the keyboard type and height from the field's type and height. Each edit is written back to the
 * field, followed by refilter. Type "decimal" gets a numeric decimal keyboard at one configured
 * component height; every other type gets multi-line text. "indication" and "alerte" are shown
 * large and disabled, and "alerte" is also red.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampTexte;
import com.normetec.prismandroid.service.preferences.ConfigurationUI;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;

/**
 * Composant associé au type de champs texte
 */
public class ComposantTextManager extends ComposantManager {
    private ChampTexte champ;
    private TextView titre;
    private EditText valeur;

    public ComposantTextManager(ChampTexte champ, Context context, boolean lectureSeule, ChampEvenementListAdapter adapter) {
        super(context, adapter, lectureSeule);
        this.champ = champ;

        // Chargement du layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.composanttexte, null);
        titre = (TextView) view.findViewById(R.id.titre);
        valeur = (EditText) view.findViewById(R.id.valeurTexte);
        view.setTag(this);
        // Font size comes from the shared ConfigurationUI instance, so every text row uses the
        // same size.
        valeur.setTextSize(ConfigurationUI.instanceOf().getTailleFont());
        majLibelleTitre();

        valeur.setText(champ.getValeur());
        // Disables editing in read-only mode; the indication and alerte cases below disable it
        // even when the form is editable.
        valeur.setEnabled(!lectureSeule);

        // The null check guards equals; a field with no type falls to the multi-line text branch.
        if (champ.getType() != null && champ.getType().equals("decimal")) {
            valeur.setInputType((InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL));
            valeur.setHeight(ConfigurationUI.instanceOf().getHauteurComposant());
        } else {
            valeur.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            valeur.setHeight(getHauteur());
            // setRawInputType sets the type flags again without replacing the key listener that
            // setInputType installed.
            valeur.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }

        // Cas particulier des indications qui ne peuvent pas être modifiée
        if (GLS.egal(champ.getType(), "indication")) {
            setTextAppearance(context, android.R.style.TextAppearance_Large);
            valeur.setEnabled(false);
        }
        if (GLS.egal(champ.getType(), "alerte")) {
            setTextAppearance(context, android.R.style.TextAppearance_Large);
            valeur.setTextColor(context.getResources().getColor(R.color.red));
            valeur.setEnabled(false);
        }

        valeur.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Registered after setText so that loading the initial value neither writes back to the
        // field nor triggers a refilter.
        valeur.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field is updated before refilter so filtering sees the new text; this runs
                // on every keystroke.
                ComposantTextManager.this.champ.setValeur(s.toString());
                refilter();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setTextAppearance(Context context, int style) {
        // The single-argument setTextAppearance needs API level 23; the context parameter is not
        // used.
        valeur.setTextAppearance(style);
    }


    /**
     * Récupère la hauteur du champ en fonction du type (nombre de lignes, hauteur px) et de la densité
     * du téléphone
     *
     * @return
     */
    private int getHauteur() {
        if (champ.getHauteur() == 2 || champ.getHauteur() == 3)
            return ConfigurationUI.instanceOf().getHauteurComposant() * champ.getHauteur();
        else {
            // ça doit dépendre de l'affichage
            if (champ.getHauteur() < 20)
                return ConfigurationUI.instanceOf().getHauteurComposant() * 2;
            else
                return champ.getHauteur();
        }
    }


    /**
     * The hint shows only while the text is empty.
     */
    public void setIndication(String indication) {
        valeur.setHint(indication);
    }

    @Override
    public Champ getChamp() {
        return champ;
    }

    @Override
    protected boolean estRenseigne() {
        // The field counts as filled when its stored text is not empty according to GLS.estVide.
        return !GLS.estVide(champ.getValeur());
    }

    @Override
    public TextView getTitre() {
        return titre;
    }

}
