/*
 * Checks ProfilUtils.peutCreerEvenement: a profile needs the creation action, and the parameters
 * attached to that action can refuse natures by code. nature builds a nature with module code 0
 * and profil a profile holding only the given actions, so each case changes just what it tests.
 */
package com.normetec.prismandroid.vue.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismcentral.beans.Actions;
import com.normetec.prismcentral.beans.Profil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

public class ProfilUtilsTest {

	private static Nature nature(String code) {
		Nature nature = new Nature();
		nature.setCode(code);
		// Module 0 is not in the allowed list 5 used below, so the module never lets these natures
		// through on its own.
		nature.setCodeMM(0);
		return nature;
	}

	private static Profil profil(Integer... actions) {
		Profil profil = new Profil();
		// The varargs become the action set; with no argument the profile has no action at all.
		profil.setActions(new HashSet<>(java.util.Arrays.asList(actions)));
		return profil;
	}

	@Test
	public void leDroitDeCreationDependDeLActionDuProfil() {
		assertTrue(ProfilUtils.peutCreerEvenement(profil(Actions.ACTION_MCE_CREATION), nature("N1")));
		assertFalse(ProfilUtils.peutCreerEvenement(profil(Actions.ACTION_MCE_MODIFICATION), nature("N1")));
		// A null profile gives false rather than an exception.
		assertFalse(ProfilUtils.peutCreerEvenement(null, nature("N1")));
	}

	@Test
	public void uneNatureRefuseeHorsDesModulesAutorisesEstInterdite() {
		Profil profil = profil(Actions.ACTION_MCE_CREATION);
		Map<Integer, MapDescription> parametres = new HashMap<>();
		// Une nature passe si son code ou son module métier est autorisé.
		parametres.put(Actions.ACTION_MCE_CREATION, MapDescription.parse("modules-autorises=5:natures-refusees=N1,N3"));
		// Parameters are keyed by action, so these apply only to the creation right.
		profil.setParametres(parametres);

		// N1 is in natures-refusees and its module 0 is not in modules-autorises, so it is
		// refused.
		assertFalse(ProfilUtils.peutCreerEvenement(profil, nature("N1")));
		// N2 is not in the refused list, so it passes although module 0 is not allowed.
		assertTrue(ProfilUtils.peutCreerEvenement(profil, nature("N2")));
		// Sans nature, seul le droit de l'action compte.
		assertTrue(ProfilUtils.peutCreerEvenement(profil, null));
		// Without the creation action the answer is false even when no nature is given.
		assertFalse(ProfilUtils.peutCreerEvenement(profil(), null));
	}

	@Test
	public void uneNatureRefuseeSansListeDeModulesAutorisesEstInterdite() {
		Profil profil = profil(Actions.ACTION_MCE_CREATION);
		Map<Integer, MapDescription> parametres = new HashMap<>();
		// Only a refused list, with no modules-autorises entry: the refusal must still apply.
		parametres.put(Actions.ACTION_MCE_CREATION, MapDescription.parse("natures-refusees=N1"));
		profil.setParametres(parametres);

		assertFalse(ProfilUtils.peutCreerEvenement(profil, nature("N1")));
		assertTrue(ProfilUtils.peutCreerEvenement(profil, nature("N2")));
	}
}
