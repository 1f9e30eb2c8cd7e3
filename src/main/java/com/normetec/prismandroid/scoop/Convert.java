/*
 * Converts between the app's model objects and the scooptablette beans. The fromScoop overloads
 * look up model objects by id or activity code through the ScoopUtils singleton and turn every
 * ScoopException into a null result. toScoop builds a MetierEventType from a nature or shortcut,
 * and takes its refId from ScoopUtils' correspondence table. toScoopMetierEvent fills a
 * MetierEvent from an Evenement, using ScoopUtils lookup tables with a fixed fallback for each
 * field. The remaining methods convert pauses and daybook responses.
 */
package com.normetec.prismandroid.scoop;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.echanges.MainCouranteReponse;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureEtDescription;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.RaccourciNature;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.util.ProfilUtils;
import com.tallevio.scooptablette.beans.DayBookElement;
import com.tallevio.scooptablette.beans.MetierEvent;
import com.tallevio.scooptablette.beans.MetierEventType;
import com.tallevio.scooptablette.beans.PauseCause;
import com.tallevio.scooptablette.beans.PrismPause;
import com.tallevio.scooptablette.beans.ScoopCircuit;
import com.tallevio.scooptablette.beans.ScoopEvent;
import com.tallevio.scooptablette.beans.ScoopUser;
import com.tallevio.scooptablette.beans.ScoopVehicle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

public class Convert {

	private static final String LOGCAT_TAG = "ScoopConvert";

	/**
	 * Recherche un Utilisateur correspondant au ScoopUser passé en paramètre.
	 * Il y a correspondance si l'id du ScoopUser correspond à l'id de
	 * l'Utilisateur.
	 * 
	 * @param scoopUser
	 *            le ScoopUser qu'il faut trouver dans la liste des Utilisateur
	 *            métier.
	 * @return l'Utilisateur métier correspondant au scoopUser.
	 */
	public static Utilisateur fromScoop(ScoopUser scoopUser) {
		// A null input and every ScoopException both give null; only the aucuneCorrespondance and
		// elementPrismInconnu kinds write a log line, and any other kind returns null silently.
		if (scoopUser!= null) {
			try {
				return ScoopUtils.instanceOf().getUtilisateur(scoopUser.getId());
			} catch (ScoopException e) {
				if(e.getScoopError().equals(ScoopException.ScoopError.aucuneCorrespondance)){
					Log.e(LOGCAT_TAG, "Aucune correspondance Utilisateur pour "+scoopUser.getId());
					return null;
				} else if (e.getScoopError().equals(ScoopException.ScoopError.elementPrismInconnu)){  
					Log.e(LOGCAT_TAG, "Element PrismInconnu");
					return null;
				} else {
					return null;
				}
			}	
		} else {
			return null;
		}
	}

	/**
	 * Recherche un Circuit correspondant au ScoopCircuit passé en paramètre. Il
	 * y a correspondance si l'id du ScoopCircuit correspond à l'id du Circuit.
	 * 
	 * @param scoopCircuit
	 *            le ScoopCircuit qu'il faut trouver dans la liste des Circuit
	 *            métier.
	 * @return le Circuit métier correspondant au scoopCircuit.
	 */
	public static Circuit fromScoop(ScoopCircuit scoopCircuit) {
		// Same lookup and null-on-error pattern as the user overload, keyed on the circuit id.
		if (scoopCircuit!= null) {
			try {
				return ScoopUtils.instanceOf().getCircuit(scoopCircuit.getId());
			} catch (ScoopException e) {
				if(e.getScoopError().equals(ScoopException.ScoopError.aucuneCorrespondance)){
					Log.e(LOGCAT_TAG, "Aucune correspondance Circuit pour "+scoopCircuit.getId());
					return null;
				} else if (e.getScoopError().equals(ScoopException.ScoopError.elementPrismInconnu)){  
					Log.e(LOGCAT_TAG, "Element PrismInconnu");
					return null;
				} else {
					return null;
				}
			}	
		} else {
			return null;
		}
	}

	/**
	 * Recherche un vehicule correspondant au ScoopVehicule passé en paramètre.
	 * Il y a correspondance si l'id du ScoopVeh correspond à l'id du Véhicule.
	 * 
	 * @param scoopVeh
	 *            le scoopVeh qu'il faut trouver dans la liste des Vehicule
	 *            métier.
	 * @return le Vehicule métier correspondant au scoopVeh.
	 */
	public static Vehicule fromScoop(ScoopVehicle scoopVeh) {
		// Same pattern again, keyed on the vehicle id.
		if (scoopVeh!= null) {
			try {
				return ScoopUtils.instanceOf().getVehicule(scoopVeh.getId());
			} catch (ScoopException e) {
				if(e.getScoopError().equals(ScoopException.ScoopError.aucuneCorrespondance)){
					Log.e(LOGCAT_TAG, "Aucune correspondance Vehicule pour "+scoopVeh.getId());
					return null;
				} else if (e.getScoopError().equals(ScoopException.ScoopError.elementPrismInconnu)){  
					Log.e(LOGCAT_TAG, "Element PrismInconnu");
					return null;
				} else {
					return null;
				}
			}	
		} else {
			return null;
		}
	}

	/**
	 * Recherche le ModuleMetier correspondant a la ligne d'activité passée en paramètre.
	 * 
	 * @param ligneActivite ligne d'activité pour laquelle on doit trouver le module métier
	 * @return le module métier correspondant à la ligne d'activité.
	 */
	public static ModuleMetier fromScoop(int ligneActivite) {
		// The activity code is a primitive, so there is no null guard; errors map to null as in
		// the other lookups.
		try {
			return ScoopUtils.instanceOf().getModuleMetier(ligneActivite);
		} catch (ScoopException e) {
			if(e.getScoopError().equals(ScoopException.ScoopError.aucuneCorrespondance)){
				Log.e(LOGCAT_TAG, "Aucune correspondance ModuleMetier pour "+ligneActivite);
				return null;
			} else if (e.getScoopError().equals(ScoopException.ScoopError.elementPrismInconnu)){  
				Log.e(LOGCAT_TAG, "Element PrismInconnu");
				return null;
			} else {
				return null;
			}
		}
	}
	
	
	/**
	 * Builds the event type Scoop displays for a nature or shortcut: code as id, icon, label,
	 * whether the current Scoop profile may create it, order from the nature index, and refId, the
	 * key of the matching correspondence entry.
	 */
	public static MetierEventType toScoop(NatureOuRaccourci natureOuRaccourci) {
		MetierEventType typeEvenement = new MetierEventType();
		
		typeEvenement.setId(natureOuRaccourci.getCode());
		typeEvenement.setIcon(RessourcesControleurFactory.getInstance().getNatureImage(natureOuRaccourci));
		typeEvenement.setText(natureOuRaccourci.getLabel());

	
		// Any exception while reading the profile or checking rights makes the type non-creatable
		// instead of propagating.
		try{
			typeEvenement.setCreatable(ProfilUtils.peutCreerEvenement(IdentificationControleurFactory.getInstance().getProfilPourScoop(), natureOuRaccourci));
		}catch(Exception e) {
			typeEvenement.setCreatable(false);
		}
		
		if(natureOuRaccourci instanceof Nature) {
			Log.d(LOGCAT_TAG, "Nature: "+natureOuRaccourci.getCode());
			Nature nature = (Nature) natureOuRaccourci;
			typeEvenement.setOrdre(nature.getIndice());

			//Nature avec que 1 description.
			Log.d(LOGCAT_TAG, "Nature avec une seule description:"+ nature.getDescription().getValeurs().get(0));
			
			Set<Entry<String, NatureEtDescription>> ensembleNatureDesciption = ScoopUtils.instanceOf().getCorresEvent().entrySet();
			Iterator<Entry<String, NatureEtDescription>> iteratorEnsembleNatureDesciption = ensembleNatureDesciption.iterator();
			// Only the nature code of this pair is compared below, so a plain nature matches the
			// first entry, in iteration order, with the same code, whatever that entry's
			// description.
			NatureEtDescription natuerDescription = new NatureEtDescription(nature.getCode(),nature.getDescription().getValeurs().get(0));
			
			// refId ends as the key of the first matching entry; each non-matching entry resets it
			// to an empty string, so no match leaves it empty, and an empty table leaves it
			// untouched.
			while(iteratorEnsembleNatureDesciption.hasNext()) {
				final Entry<String, NatureEtDescription> map = iteratorEnsembleNatureDesciption.next();
				final NatureEtDescription value = map.getValue();
				if(value.getCodeNature().equals(natuerDescription.getCodeNature())) {
					typeEvenement.setRefId(map.getKey());
					break;
				}
				typeEvenement.setRefId("");
			}
		}
		else if(natureOuRaccourci instanceof RaccourciNature) {
			
			Log.d(LOGCAT_TAG, "Raccourci nature: "+natureOuRaccourci.getCode());
			RaccourciNature raccourciNature = (RaccourciNature) natureOuRaccourci;
			int indexDescription = raccourciNature.getIndexDescription();
			typeEvenement.setOrdre(raccourciNature.getNature().getIndice());
			// A shortcut is matched on the whole pair: its own code plus the description selected
			// by indexDescription, compared with NatureEtDescription.equals.
			NatureEtDescription nd = new NatureEtDescription(raccourciNature.getCode(),raccourciNature.getNature().getDescription().getValeurs().get(indexDescription));
			
			Set<Entry<String, NatureEtDescription>> ensembleNatureDesciption = ScoopUtils.instanceOf().getCorresEvent().entrySet();
			Iterator<Entry<String, NatureEtDescription>> iteratorEnsembleNatureDesciption = ensembleNatureDesciption.iterator();
			
			while(iteratorEnsembleNatureDesciption.hasNext()) {
				final Entry<String, NatureEtDescription> map = iteratorEnsembleNatureDesciption.next();
				final NatureEtDescription value = map.getValue();
				
				if(value.equals(nd)) {
					typeEvenement.setRefId(map.getKey());
					break;
				}
				typeEvenement.setRefId("");
			}
			
		}
		else {
			// Any other kind of NatureOuRaccourci gets an empty refId.
			typeEvenement.setRefId("");
		}
		
		Log.d(LOGCAT_TAG, "REFID: "+typeEvenement.getRefId());
		return typeEvenement;
	}

	public static ScoopEvent toScoopEvent(Evenement event) {
		return ScoopUtils.instanceOf().toScoopEvent(event);
	}
	
	/**
	 * Copies the id, the first coordinate, the nature code and the termination state, then maps
	 * optional fields through ScoopUtils tables. When a mapping throws, for a missing field or an
	 * unmapped value, that field gets a fixed fallback number and the conversion continues.
	 */
	public static MetierEvent toScoopMetierEvent(Evenement event){
		MetierEvent metierEvent = new MetierEvent();
		
		metierEvent.setId(event.getIdReference());
		metierEvent.setTabletId(event.getIdReference()); // Pour l'instant on garde cet id
		
		// Only the first point of the localisation is sent; an empty coordinate array leaves that
		// coordinate unset.
		if(event.getLocalisation().getY().length>0) metierEvent.setLatitude(event.getLocalisation().getY()[0]);
		if(event.getLocalisation().getX().length>0) metierEvent.setLongitude(event.getLocalisation().getX()[0]);
		metierEvent.setType(event.getValeurNature().getCode());
		metierEvent.setTermination(event.isTermine());
		
		
				
		try {
			metierEvent.setLanePosition(ScoopUtils.corresLanePosition.get(ScoopUtils.getChampEvenement(event, "lanePosition")).intValue());	
		}catch(Exception e) {
			metierEvent.setLanePosition(-2);
		}
		
		try {
			metierEvent.setHardShoulderStatus(ScoopUtils.corresHardShoulderStatus.get(ScoopUtils.getChampEvenement(event, "hardShoulderStatus")).intValue());	
		}catch(Exception e) {
			metierEvent.setHardShoulderStatus(-1);
		}
		
		String chaineLane = "";
		// Stays true until a lane code is appended, so an event with no usable lane code sends
		// null rather than an empty string.
		boolean nullOrUnknown = true;
		// Each lane field's code is appended as digits in table order, and a lane whose lookup
		// throws is skipped. Example: codes 1, 2, then -1, then 3 give "12".
		for(String lane : ScoopUtils.drivingLaneStatusList.values())
		{
			int code;
			try {
				code = ScoopUtils.corresDrivingLaneStatus.get(ScoopUtils.getChampEvenement(event, lane)).intValue();
			}catch(Exception e) {
				continue;
			}
			// A -1 code ends the scan, so lanes after it are never appended even if they map.
			if(code==-1) {
				break;
			}
			try {
				chaineLane+=ScoopUtils.corresDrivingLaneStatus.get(ScoopUtils.getChampEvenement(event, lane)).intValue();
				nullOrUnknown = false;
			}catch(Exception e) {
				continue;
			}
			
		}
		
		try {
			if(nullOrUnknown) {
				metierEvent.setDrivingLaneStatus(null);	
			}
			else {
				Log.d(LOGCAT_TAG, "setDrivingLaneStatus : "+chaineLane);
				metierEvent.setDrivingLaneStatus(chaineLane);
			}
		}
		catch(Exception e) {

		}
		
		

		try {
			// The value is parsed as a double and truncated; results below 30 and unparsable
			// values both give -1. For example, "50.5" gives 50 and "20" gives -1.
			double dub = new Double(ScoopUtils.getChampEvenement(event, "speedLimit")).intValue();
			if(dub<30) {
				metierEvent.setSpeedLimit(-1);
			}
			else {
				metierEvent.setSpeedLimit(new Double(ScoopUtils.getChampEvenement(event, "speedLimit")).intValue());	
			}
		}catch(Exception e) {
			metierEvent.setSpeedLimit(-1);
		}
		
		try {
			metierEvent.setTrafficFlowRule(ScoopUtils.corresTraficFlowRules.get(ScoopUtils.getChampEvenement(event,"trafficFlowRule")).intValue());
		}catch(Exception e) {
			metierEvent.setTrafficFlowRule(-1);
		}

		
		final Nature nature = ScoopUtils.getNature(event);
		metierEvent.setClosable(ProfilUtils.peutCloturerEvenement(nature));
		metierEvent.setEditable(ProfilUtils.peutModifierEvenement(nature));	 
		
		// ddp is true for a DDP event or one with an associated intervention; if the intervention
		// check throws, only the DDP test counts.
		boolean ddp = MetierCommun.estDDP(event);
		try {
			ddp |= PrismUtils.aInterventionAssociee(event);
		} catch(Exception e) {
			
		}
		
		metierEvent.setDdp(ddp);
		// Pictures is true only when the photo list is non-null and non-empty.
		metierEvent.setPictures(event.getPhotos() != null && !event.getPhotos().isEmpty() ? true : false);
		metierEvent.setScheduled(event.isProgramme());
		
		return metierEvent;
	}
	
	public static PauseCause toScoop(PrismPause pause, Context context) {

		PauseCause cause = new PauseCause();
		cause.setId(pause.getId());
		// The image is looked up by its name among this package's drawables; getIdentifier returns
		// 0 when no drawable has that name.
		cause.setImage(BitmapFactory.decodeResource(context.getResources(), 
				context.getResources().getIdentifier(pause.getImageName(), "drawable", context.getPackageName())));
		cause.setName(pause.getTag());

		return cause;
	}
	
	/**
	 * Never returns null: a null response or null values list gives an empty list, and otherwise
	 * each entry's date and value are copied in order.
	 */
	public static ArrayList<DayBookElement> convertMainCouranteRepsone(MainCouranteReponse mcr){
		ArrayList<DayBookElement> dayBook = new ArrayList<DayBookElement>();
		if(mcr==null || mcr.getValeurs()==null) return dayBook;
		
		for(MainCouranteReponse.EntreeDeMainCourante entre : mcr.getValeurs()) {
			DayBookElement element = new DayBookElement();
			element.date = entre.date;
			element.valeur = entre.valeur;
			dayBook.add(element);
		}
		
		return dayBook;
		
	}
}
