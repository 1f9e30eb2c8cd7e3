package com.normetec.prismandroid.scoop;

import com.tallevio.scooptablette.beans.DayBookElement;
import com.tallevio.scooptablette.beans.MetierBarreauVH;
import com.tallevio.scooptablette.beans.MetierEvent;
import com.tallevio.scooptablette.beans.MetierEventType;
import com.tallevio.scooptablette.beans.MetierLocalisation;
import com.tallevio.scooptablette.beans.PauseCause;
import com.tallevio.scooptablette.beans.ScoopCircuit;
import com.tallevio.scooptablette.beans.ScoopEvent;
import com.tallevio.scooptablette.beans.ScoopUser;
import com.tallevio.scooptablette.beans.ScoopVehicle;

import java.util.ArrayList;
import java.util.List;

public interface ScoopConnection {

	/**
	 * Tells whether an event creation is flagged as in progress, as set by
	 * notifyEvenetCreationInProgress.
	 */
	public boolean isCreationInProgress();

	public void notifyEvenetCreationInProgress(boolean enCours);
	
	public void connect();

	public void disconnect();

	public void addorUpdateMetierEvent(MetierEvent metier);

	public void setMetierEventsType(ArrayList<MetierEventType> metierTypes);

	public void setMetierEventsList(ArrayList<MetierEvent> events);

	/**
	 * Retourne la liste des identifiant du binome du véhicule courant.
	 * 
	 * @return une list d'entier.
	 */
	public List<Integer> getCurrentCompanions();

	public void sendMetierEventsList();
	/**
	 * longueurCourante is passed through as the implementation's current length value.
	 */
	public void sendMetierEventsList(int longueurCourante);

	/**
	 * Retourne la liste des évènements enregistrés dans Scoop pour le véhicule
	 * courant.
	 * 
	 * Ces évènements sont des objets du Scoop SDK.
	 * 
	 * @return la liste des ScoopEvent déjà enregistré dans l'application
	 *         Scoop.
	 */
	public List<ScoopEvent> getCurrentEvents();

	/**
	 * Retourne l'objet ScoopCircuit correspondant au Circuit courant.
	 * 
	 * Cet objet est un objet du Scoop SDK.
	 * 
	 * @return le ScoopCircuit courant.
	 */
	public ScoopCircuit getCurrentCircuit();

	/**
	 * Retourne un objet ScoopUser correspondant à l'utilisateur que Scoop a
	 * identifié dans sa fenêtre d'identification. Cette méthode retourne
	 * l'utilisateur courant uniquement si l'utilisateur s'est connecté.
	 * 
	 * @return l'utilisateur courant, null si l'utilisateur ne s'est pas
	 *         connecté.
	 */
	public ScoopUser getCurrentUser();

	/**
	 * Retourne un objet ScoopVehicle correspondant au véhicule identifié par
	 * l'identifiant enregistré dans Scoop.
	 * 
	 * Le ScoopVehicle ne contient que les identifiants de l'instance
	 * ScoopVehicle.
	 * 
	 * @return le véhicule courant.
	 */
	public ScoopVehicle getCurrentVehicle();

	/**
	 * Retourne l'activité courante. Cette activité est positionnée par le
	 * logiciel Scoop.
	 * 
	 * @return l'activité courant.
	 */
	public int getCurrentActivity();

	public boolean isDayLight();

	/**
	 * Tells Scoop whether the link to the server is up.
	 */
	public void setConnectivityStatus(boolean isDictaoConnected);

	public void setLocalisation(MetierLocalisation scoopLocalisation);

	public void setPauseList(ArrayList<PauseCause> pauseList);
	
	/**
	 * id is the MetierEvent id sent earlier through addorUpdateMetierEvent.
	 */
	public void removeMetierEvents(String id);

	public void setDayBook(ArrayList<DayBookElement> mainCourante);
	
	public void setBarreauVH(MetierBarreauVH metierBareauVH);

	/**
	 * Both flags are passed together: whether a saturation threshold is active, and whether it is
	 * the higher one.
	 */
	public void setSaturationStatus(boolean thresholdActive, boolean thresholdHigher);

	/**
	 * Shadow-zone state is sent as one update: active flag, zone id, whether it is worsening, and
	 * its level.
	 */
	public void setShadowZone(boolean shaddowZoneActive, int shaddowZoneId, boolean shaddowZoneWorsening, int shaddowZoneLevel);
	
	public void setActivityDayBookEnabled(boolean enabled);

	/**
	 * uuid identifies the CCH whose change is being reported.
	 */
	public void setCCHChanged(String uuid);
	public void setTronconsVHDisplay(boolean displayed);
}
