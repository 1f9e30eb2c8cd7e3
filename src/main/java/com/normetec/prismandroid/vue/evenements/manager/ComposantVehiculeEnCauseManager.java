/*
 * Builds the form row for a vehicles-involved field from a ChampVehiculeEnCause. For each vehicle
 * category the field marks as displayed, it creates a NumberPicker with range 0 to 100. The picker
 * is wired so each change calls the matching setter and then adapter.refilter. It is wrapped with
 * its label in a vertical layout added to a FlowLayout, so categories appear in the fixed order of
 * the constructor. Each created picker is also kept in listeNumberPicker, and the sum of their
 * shown values decides whether the field counts as filled.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampVehiculeEnCause;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.normetec.prismandroid.vue.util.FlowLayout;
import com.tallevio.prismandroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Composant associé au type de champs véhicules en cause
 */
public class ComposantVehiculeEnCauseManager extends ComposantManager {
	private ChampVehiculeEnCause champ;
	private TextView titre;
	private FlowLayout valeur;
    /**
     * Kept here because addNumberPicker reads it to enable or disable each picker.
     */
    private boolean lectureSeule;
    private NumberPicker vl;
    private NumberPicker pl;
    private NumberPicker tmd;
    private NumberPicker vtc;
    private NumberPicker velo;
    private NumberPicker moto;
    private NumberPicker deuxRoues;
    private NumberPicker scooter;
    private NumberPicker campingCar;
    private NumberPicker pietonCycle;
    private NumberPicker enginAgricole;
    private NumberPicker train;
    private NumberPicker tramway;
    private NumberPicker caravane;
    private NumberPicker autres;
    /**
     * Holds only the pickers of displayed categories, so hidden categories never count toward the
     * total.
     */
    private List<NumberPicker> listeNumberPicker;

    public ComposantVehiculeEnCauseManager(ChampVehiculeEnCause champ, Context context, boolean lectureSeule, ChampEvenementListAdapter adapter) {
		super(context, adapter, lectureSeule);
		this.champ = champ;
        this.lectureSeule = lectureSeule;
		// Chargement du layout
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.composantvehiculeencause, null);
		titre = (TextView) view.findViewById(R.id.titre);
		valeur = (FlowLayout) view.findViewById(R.id.valeurVehiculeEnCause);
		view.setTag(this);
		majLibelleTitre();

        // Must exist before the first addNumberPicker call, which appends to it.
        listeNumberPicker = new ArrayList<NumberPicker>();

        // Every block follows the same order: create the picker, attach the listener, add it to
        // the layout, then set the value. The final setValue is what shows the stored count. In
        // addNumberPicker, the value is set while the range is still 0 to 0, so it is clamped to 0
        // before the range widens. For a stored vl of 3, the first setValue yields 0 and the range
        // becomes 0 to 100; the last line then shows 3.
        if (this.champ.isDisplayVl()) {
            vl = addNumberPicker(champ.getVl());
            vl.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Writes the new count into the field before refilter, so filtering sees it.
                    ComposantVehiculeEnCauseManager.this.champ.setVl(newVal);
                    // adapter is the constructor parameter captured by the listener; each change
                    // refilters the list.
                    adapter.refilter();
                }
            });
            valeur.addView(getLayoutPicker(vl, R.string.vehiculeLeger));
            // NumberPicker.setValue does not notify the change listener, so this does not write
            // back or refilter.
            vl.setValue(champ.getVl());

        }

        // Same create, listen, add, set sequence, writing changes through setPl.
        if (this.champ.isDisplayPl()) {
            pl = addNumberPicker(champ.getPl());
            pl.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    ComposantVehiculeEnCauseManager.this.champ.setPl(newVal);
                    adapter.refilter();
                }
            });
            valeur.addView(getLayoutPicker(pl, R.string.poidsLourd));
            pl.setValue(champ.getPl());
        }

        // Same sequence for tmd; changes go through setTmd.
        if (this.champ.isDisplayTmd()) {
            tmd = addNumberPicker(champ.getTmd());
            tmd.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    ComposantVehiculeEnCauseManager.this.champ.setTmd(newVal);
                    adapter.refilter();
                }
            });

            valeur.addView(getLayoutPicker(tmd, R.string.transportMatiereDangereuse));
            tmd.setValue(champ.getTmd());
        }

        // Same sequence for vtc; changes go through setVtc.
        if (this.champ.isDisplayVtc()) {
            vtc = addNumberPicker(champ.getVtc());
            vtc.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    ComposantVehiculeEnCauseManager.this.champ.setVtc(newVal);
                    adapter.refilter();
                }
            });
            valeur.addView(getLayoutPicker(vtc, R.string.transportEnCommun));
            vtc.setValue(champ.getVtc());
        }


        // Same sequence for velo; changes go through setVelo.
        if (this.champ.isDisplayVelo()) {
            velo = addNumberPicker(champ.getVelo());
            velo.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    ComposantVehiculeEnCauseManager.this.champ.setVelo(newVal);
                    adapter.refilter();
                }
            });
            valeur.addView(getLayoutPicker(velo, R.string.velo));
            velo.setValue(champ.getVelo());
        }

        // Same sequence for moto; changes go through setMoto.
        if (this.champ.isDisplayMoto()) {
            moto = addNumberPicker(champ.getMoto());
            moto.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    ComposantVehiculeEnCauseManager.this.champ.setMoto(newVal);
                    adapter.refilter();
                }
            });
            valeur.addView(getLayoutPicker(moto, R.string.moto));
            moto.setValue(champ.getMoto());
        }

        // Same sequence for deuxRoues; changes go through setDeuxRoues.
        if (this.champ.isDisplayDeuxRoues()) {
            deuxRoues = addNumberPicker(champ.getDeuxRoues());
            deuxRoues.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    ComposantVehiculeEnCauseManager.this.champ.setDeuxRoues(newVal);
                    adapter.refilter();
                }
            });
            valeur.addView(getLayoutPicker(deuxRoues, R.string.deuxRoues));
            deuxRoues.setValue(champ.getDeuxRoues());
        }
        // Same sequence for scooter; changes go through setScooter.
        if (this.champ.isDisplayScooter()) {
            scooter = addNumberPicker(champ.getScooter());
            scooter.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    ComposantVehiculeEnCauseManager.this.champ.setScooter(newVal);
                    adapter.refilter();
                }
            });
            valeur.addView(getLayoutPicker(scooter, R.string.scooter));
            scooter.setValue(champ.getScooter());
        }

        // Same sequence for campingCar; changes go through setCampingCar.
        if (this.champ.isDisplayCampingCar()) {
            campingCar = addNumberPicker(champ.getCampingCar());
            campingCar.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    ComposantVehiculeEnCauseManager.this.champ.setCampingCar(newVal);
                    adapter.refilter();
                }
            });
            valeur.addView(getLayoutPicker(campingCar, R.string.campingCar));
            campingCar.setValue(champ.getCampingCar());

        }

        // Same sequence for pietonCycle; changes go through setPietonCycle.
        if (this.champ.isDisplayPietonCycle()) {
            pietonCycle = addNumberPicker(champ.getPietonCycle());
            pietonCycle.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    ComposantVehiculeEnCauseManager.this.champ.setPietonCycle(newVal);
                    adapter.refilter();
                }
            });
            valeur.addView(getLayoutPicker(pietonCycle, R.string.pietonCycle));
            pietonCycle.setValue(champ.getPietonCycle());
        }

        // Same sequence for enginAgricole; changes go through setEnginAgricole.
        if (this.champ.isDisplayEnginAgricole()) {
            enginAgricole = addNumberPicker(champ.getEnginAgricole());
            enginAgricole.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    ComposantVehiculeEnCauseManager.this.champ.setEnginAgricole(newVal);
                    adapter.refilter();
                }
            });
            valeur.addView(getLayoutPicker(enginAgricole, R.string.enginAgricole));
            enginAgricole.setValue(champ.getEnginAgricole());
        }

        // Same sequence for train; changes go through setTrain.
        if (this.champ.isDisplayTrain()) {
            train = addNumberPicker(champ.getTrain());
            train.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    ComposantVehiculeEnCauseManager.this.champ.setTrain(newVal);
                    adapter.refilter();
                }
            });
            valeur.addView(getLayoutPicker(train, R.string.train));
            train.setValue(champ.getTrain());
        }

        // Same sequence for tramway; changes go through setTramway.
        if (this.champ.isDisplayTramway()) {
            tramway = addNumberPicker(champ.getTramway());
            tramway.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    ComposantVehiculeEnCauseManager.this.champ.setTramway(newVal);
                    adapter.refilter();
                }
            });
            valeur.addView(getLayoutPicker(tramway, R.string.tramway));
            tramway.setValue(champ.getTramway());
        }

        // Same sequence for caravane; changes go through setCaravane.
        if (this.champ.isDisplayCaravane()) {
            caravane = addNumberPicker(champ.getCaravane());
            caravane.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    ComposantVehiculeEnCauseManager.this.champ.setCaravane(newVal);
                    adapter.refilter();
                }
            });
            valeur.addView(getLayoutPicker(caravane, R.string.caravane));
            caravane.setValue(champ.getCaravane());
        }

        // Same sequence for autres, the last category shown; changes go through setAutres.
        if (this.champ.isDisplayAutres()) {
            autres = addNumberPicker(champ.getAutres());
            autres.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    ComposantVehiculeEnCauseManager.this.champ.setAutres(newVal);
                    adapter.refilter();
                }
            });
            valeur.addView(getLayoutPicker(autres, R.string.autresVehicules));
            autres.setValue(champ.getAutres());
        }



    }

    /**
     * Creates a picker limited to 0 to 100, disabled in read-only mode, and appends it to
     * listeNumberPicker. Any error while setting value or range is swallowed, so a picker is
     * returned either way. The value passed here is clamped to 0 because the range is set
     * afterwards; callers set it again once the range is in place.
     */
    private NumberPicker addNumberPicker(int initialValue) {
        final NumberPicker nb = new NumberPicker(context);
        try {
            nb.setValue(initialValue);
            nb.setMinValue(0);
            nb.setMaxValue(100);
        } catch (Throwable e) {
        }
        nb.setEnabled(!lectureSeule);
        listeNumberPicker.add(nb);
        return nb;
    }

    /**
     * Sums the values the pickers show, not the values stored in the field. If an exception
     * occurs, the sum so far is returned; with no displayed category, the result is 0.
     */
    private int getNbVehiculesTotal() {
        int nb = 0;
        try {
            for (NumberPicker item : listeNumberPicker) {
                nb += item.getValue();
            }
        } catch (Exception e) {
        }

        return nb;
    }

    /**
     * Stacks the label above the picker; typeVehiculeId is a string resource id, which
     * setText(int) resolves.
     */
    private LinearLayout getLayoutPicker(NumberPicker nb, int typeVehiculeId) {
        LinearLayout layoutPicker = new LinearLayout(context);
        layoutPicker.setOrientation(LinearLayout.VERTICAL);
        TextView txtTypeVehicule = new TextView(context);
        txtTypeVehicule.setText(typeVehiculeId);
        layoutPicker.addView(txtTypeVehicule);
        layoutPicker.addView(nb);
        return layoutPicker;
    }

	public Champ getChamp() {
		return champ;
	}

	@Override
	protected boolean estRenseigne() {
        // The field is filled once any displayed picker is above zero. For example, vl 0 and pl 2
        // give a total of 2, so it is filled; if no category is displayed, the total is 0 and it
        // is not.
        return getNbVehiculesTotal() > 0;

	}

	@Override
	public TextView getTitre() {
		return titre;
	}

}
