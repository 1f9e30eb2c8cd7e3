/*
 * Checks that the NumberPicker built by ComposantEntierManager for a ChampEntier ranging 0 to 10
 * with step 2 starts its entries at the minimum and selects the entry of the current value.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.NumberPicker;

import com.normetec.prismandroid.model.evenements.champs.ChampEntier;
import com.tallevio.prismandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Le champ entier d'une fiche propose min, min+pas, ... jusqu'au max, alignés sur la valeur
 * courante.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposantEntierManagerTest {

	@Test
	public void leMinimumResteProposeAvecUnPas() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ChampEntier champ = new ChampEntier("nombre", 0, 10, false);
		champ.setPas(2);
		champ.setValeur(4);

		NumberPicker picker = new ComposantEntierManager(champ, a, false, null).getView().findViewById(R.id.valeurEntier);

		assertEquals("0", picker.getDisplayedValues()[0].trim());
		// With min 0 and step 2 the entries are 0, 2, 4, ..., so value 4 is at index 2; getValue
		// is used as an index into the labels, and trim allows padded labels.
		assertEquals("4", picker.getDisplayedValues()[picker.getValue()].trim());
	}
}
