/*
 * Builds one SecteurVH carrying condition, surface and intervention codes. It asks the adapter for
 * the row view, lays the row out, and reads the value selected in each of the three spinners.
 */
package com.normetec.prismandroid.vue.vh.bulletin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import com.normetec.prismcentral.beans.SecteurVH;
import com.tallevio.prismandroid.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * La ligne d'un secteur du bulletin montre les conditions de conduite, l'état de la chaussée et
 * l'intervention que le secteur porte.
 */
@RunWith(RobolectricTestRunner.class)
public class SecteurListAdapterTest {

	@Test
	public void laLigneMontreLesValeursDuSecteur() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		SecteurVH secteur = new SecteurVH(1, "Evreux Nord", "N1");
		secteur.setConditionCirculation("C2");
		secteur.setEtatChaussee("H");
		secteur.setIntervention("T");

		// Position 0 with no view to recycle and no parent, so the adapter inflates a new row.
		View ligne = new SecteurListAdapter(a, Arrays.asList(secteur)).getView(0, null, null);
		// Gives the row a size of 800 by 400 before the spinners are read.
		ligne.measure(0, 0);
		ligne.layout(0, 0, 800, 400);

		assertEquals("C2", ((Spinner) ligne.findViewById(R.id.bulletin_conditions_conduites)).getSelectedItem());
		// The codes H and T come back as the labels Humide and Terminée, while C2 is shown as
		// itself.
		assertEquals("Humide", ((Spinner) ligne.findViewById(R.id.bulletin_etat_chaussee)).getSelectedItem());
		assertEquals("Terminée", ((Spinner) ligne.findViewById(R.id.bulletin_intervention)).getSelectedItem());
	}
}
