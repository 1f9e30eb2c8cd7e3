/*
 * Shows a drop-down list field and keeps the field's selected index and value in step with a
 * SearchableSpinner. Values come from PrismUtils.getValeurs and are stored back on the field, so
 * the spinner adapter and selectionnerValeur index the same list. When the field allows an "other"
 * choice, a free-text box appears only while the selected index equals the field's other-choice
 * index, and every edit in it is copied into the field value. The first selection event after
 * setup is treated as initialisation and does not write to the field or call onChange.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampDropListe;
import com.normetec.prismandroid.service.preferences.ConfigurationUI;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.normetec.prismandroid.vue.util.MyArrayAdapter;
import com.normetec.prismandroid.vue.util.MySpinnerAdapter;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.util.SearchableSpinner;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;

import java.util.List;

public class ComposantDropListeManager extends ComposantManager {

    private final static String LOGCAT_TAG = "CompDropListMan";

    protected ChampDropListe champ;
    protected SearchableSpinner spinner;
    private final TextView titre;
    protected EditText textASaisir;
    /**
     * When true the spinner is disabled, the free-text box stays hidden, and
     * activerSaisieTexteLibre never enables the box.
     */
    private final boolean lectureSeule;
    /**
     * The same list instance is given to champ.setValeurs, so positions in the spinner adapter
     * match positions read in selectionnerValeur.
     */
    private List<String> valeurs;

    public ComposantDropListeManager(ChampDropListe champ, Context context, boolean lectureSeule, ChampEvenementListAdapter adapter) {
        super(context, adapter, lectureSeule, champ.getNom());
        this.champ = champ;

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mInflater.inflate(R.layout.composantdropliste, null);

        titre = view.findViewById(R.id.titre);
        view.setTag(this);

        this.lectureSeule = lectureSeule;

        // Préparation des valeurs
        valeurs = PrismUtils.getValeurs(champ);
        this.champ.setValeurs(valeurs);

        majLibelleTitre();

        // Selection précédente
        Log.d(LOGCAT_TAG, this.champ.getNom() + " - Constructeur : selection : " + this.champ.getIndexSelectionnee());

        // Drop liste
        spinner = view.findViewById(R.id.valeurDropListe);

        // On teste si le nombre de valeur dans la liste est supérieure à 10, dans le cas
        // contraire une barre de recherche ne sera pas mis
        if (this.champ.getValeurs().size() > 10) {
            // Création de l'adapter en mode searchable
            spinner.setAdapter(new MyArrayAdapter(context, spinner, this.champ.getValeurs().toArray(new String[0])));
            spinner.activerRecherche(true);
        } else {
            spinner.setAdapter(new MySpinnerAdapter(context, spinner, this.champ.getValeurs().toArray(new String[0])));
            spinner.activerRecherche(false);
        }

        // Définir la valeur par défaut : sans valeurs systèmes, on utilise l'indice sélectionné ;
        // sinon on retrouve l'indice à partir de la valeur du champ
        if (champ.getValeursSystemes() == null) {
            spinner.setSelection(this.champ.getIndexSelectionnee());
        } else {
            // With system values, the index is found by looking up the field's current value in
            // the list instead of using the stored index.
            spinner.setSelection(MetierCommun.getIndiceObjetListe(this.valeurs, champ.getValeur()));
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Per-listener flag: the first onItemSelected call is taken as the one caused by the
            // initial setSelection.
            private boolean firstFireDone = false;

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // S'il y avait une erreur sur la sélection, on remet la couleur de fond
                // de base pour la nouvelle sélection
                spinner.getSelectedView().setBackgroundColor(MySpinnerAdapter.COULEUR_LIGNE_BASE);

                // Shows or hides the free-text box for the stored index, and asks for focus only
                // after initialisation.
                activerSaisieTexteLibre(firstFireDone);

                if (firstFireDone) {
                    Log.d(LOGCAT_TAG, ComposantDropListeManager.this.champ.getNom() + " - onItemSelected : nouvelle selection : " + position);
                    // The new index is stored before activerSaisieTexteLibre runs again, so the
                    // box follows the new selection; a tap on the other choice then focuses it and
                    // shows the keyboard.
                    selectionnerValeur(position);
                    activerSaisieTexteLibre(true);
                } else {
                    Log.d(LOGCAT_TAG, ComposantDropListeManager.this.champ.getNom() + " - premier appel de onItemSelected (init)");
                    activerSaisieTexteLibre(false);
                    // L'init a été faite, ce ne sera plus le premier appel
                    firstFireDone = true;
                }

                // Filtering is rerun on every call, the initialisation call included.
                refilter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // An index of -1 means no selection; activerSaisieTexteLibre then resets the value
                // to an empty string.
                ComposantDropListeManager.this.champ.setIndexSelectionnee(-1);
            }
        });

        // Texte libre
        textASaisir = view.findViewById(R.id.valeurTexteASaisir);
        // The text size comes from the shared UI configuration.
        textASaisir.setTextSize(ConfigurationUI.instanceOf().getTailleFont());
        textASaisir.setImeOptions(EditorInfo.IME_ACTION_DONE);

        if (this.champ.estAutreChoix()) {
            // The box starts with the field's current value. While it is shown, typing replaces
            // the field value with the free text instead of the list label.
            textASaisir.setText(this.champ.getValeur());

            textASaisir.setFocusable(true);
            textASaisir.setFocusableInTouchMode(true);

            // On copie le texte en vrac depuis cet EditText vers le champ
            textASaisir.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    ComposantDropListeManager.this.champ.setValeur(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
            });

            // In read-only mode the box is hidden even when the other choice is selected.
            if (!lectureSeule) {
                activerSaisieTexteLibre(false);
            } else {
                textASaisir.setVisibility(View.GONE);
                textASaisir.setEnabled(false);
            }
        } else {
            textASaisir.setVisibility(View.GONE);
            textASaisir.setEnabled(false);
        }

        spinner.setEnabled(!lectureSeule);
    }

    /**
     * Stores the index and the list label at that position, then notifies onChange with the
     * selected value. The position must be a valid index into valeurs.
     */
    private void selectionnerValeur(int position) {
        this.champ.setIndexSelectionnee(position);
        this.champ.setValeur(valeurs.get(position));
        onChange(champ.getValeurSelectionnee());
    }

    @Override
    public Champ getChamp() {
        return champ;
    }

    /**
     * Does nothing for fields without an other choice. On the other-choice index the box is shown
     * and, unless read-only, enabled. Focus and the soft keyboard are posted through a Handler so
     * they run after the current event is handled. Any other index hides and clears the box and
     * resets the field value.
     */
    private void activerSaisieTexteLibre(boolean focus) {
        if (champ.estAutreChoix()) {
            if (champ.getIndexSelectionnee() == champ.getIndiceAutreChoix()) {
                if (!lectureSeule) {
                    textASaisir.setEnabled(true);

                    if (focus) {
                        new Handler().post(new Runnable() {
                            public void run() {
                                textASaisir.requestFocus();
                                final InputMethodManager imm = (InputMethodManager) context
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(textASaisir, InputMethodManager.SHOW_IMPLICIT);
                            }
                        });
                    }
                }
                textASaisir.setVisibility(View.VISIBLE);
            } else {
                textASaisir.setEnabled(false);
                textASaisir.setVisibility(View.GONE);
                // Clearing the text fires the TextWatcher, which writes an empty value into the
                // field. The next statement runs afterwards and restores the selected label, or ""
                // when the index is -1, so these two steps must stay in this order.
                textASaisir.setText("");
                champ.setValeur(champ.getIndexSelectionnee() > -1 ? champ
                        .getValeurSelectionnee()
                        : "");
            }
        }
    }

    @Override
    public boolean estRenseigne() {
        // A field counts as filled when its value is not empty, which includes free text.
        return !GLS.estVide(champ.getValeur());
    }

    @Override
    public TextView getTitre() {
        return titre;
    }


}
