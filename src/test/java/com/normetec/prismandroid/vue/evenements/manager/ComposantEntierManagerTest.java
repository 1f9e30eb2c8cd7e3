/*
 * Two Robolectric tests, each hosted by a bare Activity. The first reads the NumberPicker that the
 * integer field's manager inflates and checks its first entry and its selected entry. The second
 * shows the image grid dialog, recreates the activity, and checks that no fragment is left under
 * the dialog's tag.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.NumberPicker;

import com.normetec.prismandroid.model.evenements.champs.ChampChoixImage;
import com.normetec.prismandroid.model.evenements.champs.ChampEntier;
import com.normetec.prismandroid.model.evenements.champs.ChampImages;
import com.tallevio.prismandroid.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Le champ entier d'une fiche propose min, min+pas, ... jusqu'au max, alignés sur la valeur
 * courante. La grille d'images d'un champ, recréée avec l'écran, se ferme.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposantEntierManagerTest {

	@Test
	public void leMinimumResteProposeAvecUnPas() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// If 0 and 10 are the bounds, step 2 gives 0, 2, 4, 6, 8, 10. The test asserts only the
		// first entry and the entry at getValue(), so it does not depend on where 4 sits in the
		// list.
		ChampEntier champ = new ChampEntier("nombre", 0, 10, false);
		champ.setPas(2);
		champ.setValeur(4);

		NumberPicker picker = new ComposantEntierManager(champ, a, false, null).getView().findViewById(R.id.valeurEntier);

		// trim() lets the check ignore any spaces the displayed text may carry.
		assertEquals("0", picker.getDisplayedValues()[0].trim());
		assertEquals("4", picker.getDisplayedValues()[picker.getValue()].trim());
	}

	@Test
	public void grilleDImagesFermeeQuandLEcranEstRecree() {
		ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
		ChampChoixImage choix = new ChampChoixImage("photo");
		choix.setValeurs(Arrays.asList("a.png", "b.png"));
		DialogCameraGalleryImage grille = new DialogCameraGalleryImage();
		// init hands the dialog its images manager and the choice field. The fragment restored
		// after recreate never gets this call.
		grille.init(new ComposantImagesManager(new ChampImages("images"), c.get(), false, null), choix);
		grille.show(c.get().getFragmentManager(), "grille");
		// This makes show() take effect now, so the fragment is attached before the activity is
		// recreated.
		c.get().getFragmentManager().executePendingTransactions();

		// l'écran tourné : la grille recréée sans init se ferme
		c.recreate();
		c.get().getFragmentManager().executePendingTransactions();
		// After recreate, the pending transactions are run again; a null lookup means the restored
		// dialog removed itself.
		assertNull(c.get().getFragmentManager().findFragmentByTag("grille"));
	}
}
