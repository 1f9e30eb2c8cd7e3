/*
 * Compares one vehicle count of a vehicles-involved value with a fixed integer; the definition's
 * vehicule key picks the count. Each known key is tested in turn, and a mismatch, or a match for
 * not-equal, returns false. A value that nothing rejects is accepted, including when the key is
 * unknown.
 */
package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVehiculeEnCause;

public class RestrictionVehiculesEnCause extends RestrictionAbstrait implements ConstantesPrismCommun 
{

	public RestrictionVehiculesEnCause(RestrictionDefinition restrictionDefinition)
	{
		super(restrictionDefinition);
		// Sets vehicule after the superclass constructor; if the key is missing it stays null and
		// accept throws NullPointerException.
		initialisationRestrictionDefinition(restrictionDefinition);
	}

	private static final long serialVersionUID = -7233496690162536889L;
	
	public void initialisationRestrictionDefinition(RestrictionDefinition restrictionDefinition)
	{
		
		vehicule = restrictionDefinition.get("vehicule");
	}

	@Override
	public boolean accept(ValeurChamp valeurChamp)
	{
		// A value of any other type throws ClassCastException.
		ValeurChampVehiculeEnCause valeurChampVehiculeEnCause = (ValeurChampVehiculeEnCause) valeurChamp;
		if(equal)
		{
			// The key names are distinct, so at most one test applies; the chain simply falls
			// through keys that do not match.
			if (vehicule.equals("vl"))
				if(valeurChampVehiculeEnCause.getVl()!=valeur)
					return false;
			if (vehicule.equals("pl"))
				if(valeurChampVehiculeEnCause.getPl()!=valeur)
					return false;
			// The tc key reads getVtc.
			if (vehicule.equals("tc"))
				if(valeurChampVehiculeEnCause.getVtc()!=valeur)
					return false;
			if (vehicule.equals("autres"))
				if(valeurChampVehiculeEnCause.getAutres()!=valeur)
					return false;
			if (vehicule.equals("tmd"))
				if(valeurChampVehiculeEnCause.getTmd()!=valeur)
					return false;
			if (vehicule.equals("velo"))
				if(valeurChampVehiculeEnCause.getVelo()!=valeur)
					return false;
			if (vehicule.equals("moto"))
				if(valeurChampVehiculeEnCause.getMoto()!=valeur)
					return false;
			if (vehicule.equals("campingCar"))
				if(valeurChampVehiculeEnCause.getCampingCar()!=valeur)
					return false;
			if (vehicule.equals("deuxRoues"))
				if(valeurChampVehiculeEnCause.getDeuxRoues()!=valeur)
					return false;
			if (vehicule.equals("caravane"))
				if(valeurChampVehiculeEnCause.getCaravane()!=valeur)
					return false;
			if (vehicule.equals("train"))
				if(valeurChampVehiculeEnCause.getTrain()!=valeur)
					return false;
			if (vehicule.equals("tramway"))
				if(valeurChampVehiculeEnCause.getTramway()!=valeur)
					return false;
			if (vehicule.equals("enginAgricole"))
				if(valeurChampVehiculeEnCause.getEnginAgricole()!=valeur)
					return false;
		}
		else
		{
			// Mirrors the equal branch: the chosen count fails only when it equals valeur. For
			// example, vl not-equal 0 with getVl returning 2 falls through and returns true.
			if (vehicule.equals("vl"))
				if(valeurChampVehiculeEnCause.getVl()==valeur)
					return false;
			if (vehicule.equals("pl"))
				if(valeurChampVehiculeEnCause.getPl()==valeur)
					return false;
			if (vehicule.equals("tc"))
				if(valeurChampVehiculeEnCause.getVtc()==valeur)
					return false;
			if (vehicule.equals("autres"))
				if(valeurChampVehiculeEnCause.getAutres()==valeur)
					return false;
			if (vehicule.equals("tmd"))
				if(valeurChampVehiculeEnCause.getTmd()==valeur)
					return false;
			if (vehicule.equals("velo"))
				if(valeurChampVehiculeEnCause.getVelo()==valeur)
					return false;
			if (vehicule.equals("moto"))
				if(valeurChampVehiculeEnCause.getMoto()==valeur)
					return false;
			if (vehicule.equals("campingCar"))
				if(valeurChampVehiculeEnCause.getCampingCar()==valeur)
					return false;
			if (vehicule.equals("deuxRoues"))
				if(valeurChampVehiculeEnCause.getDeuxRoues()==valeur)
					return false;
			if (vehicule.equals("caravane"))
				if(valeurChampVehiculeEnCause.getCaravane()==valeur)
					return false;
			if (vehicule.equals("train"))
				if(valeurChampVehiculeEnCause.getTrain()==valeur)
					return false;
			if (vehicule.equals("tramway"))
				if(valeurChampVehiculeEnCause.getTramway()==valeur)
					return false;
			if (vehicule.equals("enginAgricole"))
				if(valeurChampVehiculeEnCause.getEnginAgricole()==valeur)
					return false;
		}
		// Reached when the chosen count passes or when vehicule names no known type.
		return true;
	}

	private int valeur;
	
	/**
	 * Key that picks which count accept reads, compared with equals against fixed names such as vl
	 * or pl.
	 */
	private String vehicule;
	
	@Override
	public void initialisationValeur(String valeur)
	{
		try
		{
			this.valeur = Integer.parseInt(valeur);
		}
		catch (Exception exception)
		{
			// Unparsable or missing values become -1 and are compared as is.
			this.valeur = -1;
		}
	}
	
	@Override
	public String toString() 
	{
		// Example: nom t, vehicule pl, not-equal, valeur 3 gives t-pl≠3.
		return nomChamp+"-"+vehicule+(isEqual()?"=":"\u2260")+valeur;
	}
}
