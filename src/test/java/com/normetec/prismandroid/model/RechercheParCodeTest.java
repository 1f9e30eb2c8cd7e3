/*
 * Tests MetierCommun.getIndiceObjetListe, which returns the index of an element matching a key, or
 * -1, on each list type the app searches: users by code, circuits by id, modules by int code, mail
 * lists, delegations and centres by name, natures by code and on-call interventions by event. It
 * also covers getDelegationCentre, which returns the name of the delegation holding a centre, and
 * estIntervention.
 */
package com.normetec.prismandroid.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.RaccourciNature;
import com.normetec.prismandroid.model.evenements.ValeurNature;
import com.normetec.prismcentral.beans.ListeDestinataireMail;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The lookups of the app find users, circuits, modules, delegations, centres, natures, mail lists
 * and on-call interventions in their lists by code, id, name or event, through
 * MetierCommun.getIndiceObjetListe.
 */
public class RechercheParCodeTest {

	@Test
	public void rechercheParCodeIdOuNom() {
		Utilisateur bj = new Utilisateur();
		bj.setCode("BJ");
		Utilisateur toto = new Utilisateur();
		toto.setCode("toto");
		List<Utilisateur> utilisateurs = Arrays.asList(bj, toto);
		// "toto" is at index 1. An absent code gives -1, not an exception.
		assertEquals(1, MetierCommun.getIndiceObjetListe(utilisateurs, "toto"));
		assertEquals(-1, MetierCommun.getIndiceObjetListe(utilisateurs, "inconnu"));

		Circuit c12 = new Circuit();
		c12.setId("12");
		// The list starts with the no-circuit entry from getAucunCircuit, which the lookup finds
		// at index 0 for id "0". Every real circuit's index is therefore shifted by one.
		List<Circuit> circuits = Arrays.asList(MetierCommun.getAucunCircuit(), c12);
		assertEquals(1, MetierCommun.getIndiceObjetListe(circuits, String.valueOf(12)));
		assertEquals(0, MetierCommun.getIndiceObjetListe(circuits, "0"));

		ModuleMetier patrouille = new ModuleMetier();
		patrouille.setCode(0);
		ModuleMetier vh = new ModuleMetier();
		vh.setCode(1);
		int codeMM = 1;
		// The key here is an int, not a String, so modules are matched by their numeric code.
		assertEquals(1, MetierCommun.getIndiceObjetListe(Arrays.asList(patrouille, vh), codeMM));

		ListeDestinataireMail mails = new ListeDestinataireMail();
		mails.setNom("astreinte");
		assertEquals(0, MetierCommun.getIndiceObjetListe(Arrays.asList(mails), "astreinte"));
		assertEquals(-1, MetierCommun.getIndiceObjetListe(Arrays.asList(mails), "autre"));
	}

	@Test
	public void delegationDuCentre() {
		Centre evreux = new Centre();
		evreux.setNom("Evreux");
		Delegation sud = new Delegation();
		sud.setNom("Sud");
		sud.setCentres(Arrays.asList(evreux));
		List<Delegation> delegations = Arrays.asList(sud);

		assertEquals("Sud", MetierCommun.getDelegationCentre(delegations, "Evreux"));
		// A centre that belongs to no delegation gives null, not an empty name.
		assertEquals(null, MetierCommun.getDelegationCentre(delegations, "Vernon"));
		// The login finds the user's delegation, then its centre, by name.
		assertEquals(0, MetierCommun.getIndiceObjetListe(delegations, "Sud"));
		assertEquals(0, MetierCommun.getIndiceObjetListe(sud.getCentres(), "Evreux"));
	}

	@Test
	public void natureDeLEvenementParCode() {
		Nature accident = new Nature();
		accident.setCode("ACC");
		accident.setCodeMM(5);
		Nature nid = new Nature();
		nid.setCode("NID");
		RaccourciNature raccourci = new RaccourciNature();
		raccourci.setNature(nid);
		List<NatureOuRaccourci> natures = new ArrayList<NatureOuRaccourci>();
		// The shortcut sits at index 0 and wraps the same NID nature that follows it at index 1.
		natures.add(raccourci);
		natures.add(nid);
		natures.add(accident);

		// ACC has a codeMM of 5 and NID has none. The two events also differ in their reference
		// id.
		assertTrue(MetierCommun.estIntervention(evenement("ACC", "1", "1"), natures));
		assertFalse(MetierCommun.estIntervention(evenement("NID", "1", "2"), natures));
		// The shortcut is not the nature: the lookup by code finds the nature itself.
		assertEquals(1, MetierCommun.getIndiceObjetListe(natures, "NID"));
	}

	@Test
	public void astreinteEnCoursParEvenement() {
		List<AstreinteEnCours> astreintes = new ArrayList<AstreinteEnCours>();
		// Both entries share nature and situation; only the reference tells them apart.
		astreintes.add(new AstreinteEnCours(evenement("ACC", "S1", "R1")));
		astreintes.add(new AstreinteEnCours(evenement("ACC", "S1", "R2")));

		// A new version of the same event (same situation and reference) is found in place.
		assertEquals(1, MetierCommun.getIndiceObjetListe(astreintes, evenement("ACC", "S1", "R2")));
		// The same reference with a different situation does not match, so both ids must agree.
		assertEquals(-1, MetierCommun.getIndiceObjetListe(astreintes, evenement("ACC", "S2", "R2")));
	}

	/**
	 * Builds an event whose nature value carries only the code, with the given situation and
	 * reference ids.
	 */
	private static Evenement evenement(String codeNature, String idSituation, String idReference) {
		ValeurNature valeurNature = new ValeurNature();
		valeurNature.setCode(codeNature);
		Evenement e = new Evenement(valeurNature);
		e.setIdSituation(idSituation);
		e.setIdReference(idReference);
		return e;
	}
}
