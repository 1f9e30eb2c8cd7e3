/*
 * Tracks the travel direction of an event on a Localisation. It keeps a chaining-direction flag, a
 * double-direction flag, reference flags for PR/PK and ALERT-C roads, and a cached direction code.
 * getSensReferentiel turns these flags into a positive or negative code, and getSensEvenement
 * returns the bidirectional code when both directions apply. The verifier and changer methods
 * bring the localisation onto the requested direction by re-sorting its sections through
 * Localisation. Nothing changes while the start section is a roundabout or the sort reports a
 * ramp.
 */
package gls.localisation;

import gls.localisation.exception.ErreurLocalisation;
import gls.localisation.exception.ErreurTriTroncon;
import gls.localisation.recherche.Recherche;

public class Sens
{
	private boolean
		sensChainageOk,
		doubleSens,
		sensRoutePrpkOk,
		sensRouteAlertcOk;
	
	private int sensEvenement;
	
	private Localisation localisation;
	
	public Sens(Localisation localisation)
	{
		this.localisation = localisation;
		this.initialiser();
	}
	
	/**
	 * Resets the chaining flag, the double flag and the cached code; the two reference flags keep
	 * their values.
	 */
	public void initialiser()
	{
		this.sensChainageOk = true;
		this.doubleSens = false;
		this.sensEvenement = LocalisationInfo.SENS_EVENEMENT_POSITIF;
	}
	
	public void setSensChainage(boolean sens)
	{
		this.sensChainageOk = sens;
	}
	
	/**
	 * With a direction set, a one-way start section forces the flag true and a two-way one toggles
	 * it; with no direction, the flag becomes true.
	 */
	public boolean miseAJourSensChainage()
	{
		if (this.sensEvenement != LocalisationInfo.SENS_EVENEMENT_AUCUN)
		{
			if (this.localisation.getTri().getTronconDepart().estASensUnique())
			{	
				this.sensChainageOk = true;
			}
			else if (this.localisation.getTri().getTronconDepart().estADoubleSens())
			{
				// XOR with true toggles the flag, so two calls restore it.
				this.sensChainageOk ^= true;
			}
		}
		else
		{
			this.sensChainageOk = true;
		}
		LocalisationInfo.ecrireLog("+--> SENS CHAINAGE "+this.sensChainageOk);
		
		return this.sensChainageOk;
	}

	/**
	 * PR/PK takes precedence over ALERT-C, and the chaining flag is used only when roads without a
	 * reference are allowed; otherwise the call throws.
	 */
	public int getSensReferentiel() throws ErreurLocalisation
	{
		if (this.localisation.getEstRoutePrpk())
		{
			if (this.sensRoutePrpkOk)
			{
				return LocalisationInfo.SENS_EVENEMENT_POSITIF;
			}
			else
			{
				return LocalisationInfo.SENS_EVENEMENT_NEGATIF;
			}
		}
		else if (this.localisation.getEstRouteAlertc())
		{
			if (this.sensRouteAlertcOk)
			{
				return LocalisationInfo.SENS_EVENEMENT_POSITIF;
			}
			else
			{
				return LocalisationInfo.SENS_EVENEMENT_NEGATIF;
			}
		}
		else if (!LocalisationInfo.gestionRouteSansReferentiel)
		{
			LocalisationInfo.ecrireLog("#--> ERREUR ROUTE NON LOCALISABLE #");
			throw new ErreurLocalisation("ERREUR ROUTE NON LOCALISABLE");
		}
		else
		{
			if (this.sensChainageOk)
			{
				return LocalisationInfo.SENS_EVENEMENT_POSITIF;
			}
			else
			{
				return LocalisationInfo.SENS_EVENEMENT_NEGATIF;
			}
		}
	}

	public int getSensEvenement() throws ErreurLocalisation
	{
		if (!this.doubleSens)
		{
			return this.getSensReferentiel();
		}
		else
		{
			// Both directions are accepted only when some reference exists or roads without a
			// reference are allowed.
			if (this.localisation.getEstRouteAlertc() || this.localisation.getEstRoutePrpk() || LocalisationInfo.gestionRouteSansReferentiel)
			{
				return LocalisationInfo.SENS_EVENEMENT_BIDIRECTIONNEL;
			}
			throw new ErreurLocalisation("ERREUR ROUTE NON LOCALISABLE");
		}
	}
	
	public int get()
	{
		return this.sensEvenement;
	}
	
	public boolean getSensChainageOk()
	{
		// A one-way current section always counts as chaining in the right direction, whatever the
		// stored flag says.
		if (this.localisation.getTroncon() != null && this.localisation.getTroncon().estASensUnique())
		{
			return true;
		}
		return this.sensChainageOk;
	}
	
	public void setDoubleSens(boolean doubleSens)
	{
		// The cached direction follows the flag: 3 for both ways, back to 1 when they are left.
		if (doubleSens != this.doubleSens)
			this.sensEvenement = doubleSens ? LocalisationInfo.SENS_EVENEMENT_BIDIRECTIONNEL : LocalisationInfo.SENS_EVENEMENT_POSITIF;
		this.doubleSens = doubleSens;
	}
	
	public boolean getDoubleSens()
	{
		return this.doubleSens;
	}
	
	public void setSensRoutePrpkOk(boolean sens)
	{
		this.sensRoutePrpkOk = sens;
	}

	public void setSensRouteAlertcOk(boolean sens)
	{
		this.sensRouteAlertcOk = sens;
	}
	
	public boolean getSensRoutePrpkOk()
	{
		return this.sensRoutePrpkOk;
	}

	public boolean getSensRouteAlertcOk()
	{
		return this.sensRouteAlertcOk;
	}
	
	/**
	 * DATEX code: B for both directions, P when the ALERT-C flag is set, N otherwise; the PR/PK
	 * flag is not consulted.
	 */
	public String getSensDatex()
	{
		if (this.doubleSens)
		{
			return "B";
		}
		else if (this.sensRouteAlertcOk)
		{
			return "P";
		}
		else
		{
			return "N";
		}
	}

	public boolean estFixe()
	{
		return this.localisation.getTri().getTronconDepart().estUnRondPoint() || this.localisation.getTri().estBretelle();
	}
	
	public void verifier() throws ErreurLocalisation, ErreurTriTroncon
	{
		this.sensEvenement = getSensEvenement();
	}
	
	public void changer() throws ErreurLocalisation, ErreurTriTroncon
	{
		this.changer(true);
	}
	
	/**
	 * On a one-way start, sorting restarts from the section opposite; on a two-way start, the
	 * chaining flag toggles first. Errors from initialiserTri are swallowed so that reinitialiser
	 * always runs.
	 */
	public void changer(boolean avecReinitialisation) throws ErreurLocalisation, ErreurTriTroncon
	{	
		if (!this.estFixe())
		{	
			if (this.localisation.getTri().getTronconDepart().estASensUnique())
			{
				this.sensChainageOk = true;
				this.localisation.initialiserTri(Recherche.getTronconEnFace(this.localisation));
			}
			else
			{
				this.miseAJourSensChainage();
				if (this.localisation.getTri().getNbPr() == 1)
				{
					// The section is marked inverse exactly when chaining is now false, and
					// repositioning applies that orientation before sorting again.
					this.localisation.getGeoPositionnement().getTroncon().setInverse(!this.sensChainageOk);
					this.localisation.getGeoPositionnement().repositionner();
					
					try
					{
						this.localisation.initialiserTri(this.localisation.getGeoPositionnement());
					}
					catch(Exception e)
					{
						// l'erreur est ignoree, la reinitialisation a lieu quand meme
					}
				}
				else
				{
					try
					{
						this.localisation.initialiserTri(this.localisation.getDernierPositionnement());
					}
					catch(Exception e)
					{
						// l'erreur est ignoree, la reinitialisation a lieu quand meme
					}
				}
			}
			
			this.localisation.reinitialiser(avecReinitialisation);
		}
	}
	
	public void verifier(boolean sensPair) throws ErreurLocalisation, ErreurTriTroncon
	{
		if (sensPair)
		{
			this.verifier(LocalisationInfo.SENS_EVENEMENT_POSITIF);
		}
		else
		{
			this.verifier(LocalisationInfo.SENS_EVENEMENT_NEGATIF);
		}
	}
	
	public void verifier(int sens) throws ErreurLocalisation, ErreurTriTroncon
	{
		// getSensEvenement is computed from the flags, not from the cached code, so the checks
		// below see the result of any changer call.
		LocalisationInfo.ecrireLog("+--> Verif sens evenement "+this.getSensEvenement()+" -- "+sens);
		if (!this.estFixe())
		{
			// Example: requested negative while the road is one-way positive; set(NEGATIF) updates
			// the cache, the reference is still positive, so changer flips the section; if the
			// reference is still positive afterwards, the request fails with an exception.
			if (this.getSensEvenement() != sens)
			{
				this.set(sens);
				if (this.doubleSens)
				{
					if (this.getSensReferentiel() != LocalisationInfo.SENS_EVENEMENT_POSITIF)
						this.changer(false);
				}
				else if (this.getSensReferentiel() != sens)
				{
					this.changer(false);
				}
				if (sens != this.getSensEvenement())
				{
					throw new ErreurLocalisation("ERREUR LE SENS N'EST PAS CORRECT "+sens);
				}
			}
			else if (this.doubleSens)
			{
				// When both directions apply, the localisation is kept on the side whose reference
				// is positive.
				if (this.getSensReferentiel() != LocalisationInfo.SENS_EVENEMENT_POSITIF)
					this.changer(false);
			}
			
			LocalisationInfo.ecrireLog("+--> Verif sens referentiel "+this.getSensReferentiel()+" -- "+sens);
		}
	}
	
	public void miseAJour() throws ErreurLocalisation, ErreurTriTroncon
	{
		this.miseAJour(true);
	}
	
	public void miseAJour(boolean avecVerificationSensSiRouteDoubleSens) throws ErreurLocalisation, ErreurTriTroncon
	{
		// Only on a two-way road section is the cached direction checked again, or positive if
		// none is cached.
		if (avecVerificationSensSiRouteDoubleSens && this.localisation.getTronconRoute() != null && this.localisation.getTronconRoute().estADoubleSens())
		{
			LocalisationInfo.ecrireLogDebug("Verification du sens sur route à double sens");
			if (this.sensEvenement == LocalisationInfo.SENS_EVENEMENT_AUCUN)
				this.verifier(LocalisationInfo.SENS_EVENEMENT_POSITIF);
			else
				this.verifier(this.sensEvenement);
		}
		
		this.sensEvenement = this.getSensEvenement();
		if (this.sensEvenement == LocalisationInfo.SENS_EVENEMENT_AUCUN)
		{
			throw new ErreurLocalisation("#--> ERREUR AUCUN REFERENTIEL DISPONIBLE");
		}
	}
	
	/**
	 * Changing the code also sets the double flag exactly when the new code is bidirectional; the
	 * same code leaves both untouched.
	 */
	public void set(int sensEvenement)
	{
		if (this.sensEvenement != sensEvenement)
		{
			this.sensEvenement = sensEvenement;
			this.doubleSens = this.sensEvenement == LocalisationInfo.SENS_EVENEMENT_BIDIRECTIONNEL;
		}
	}
}
