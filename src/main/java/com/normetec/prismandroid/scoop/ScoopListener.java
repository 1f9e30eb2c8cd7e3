package com.normetec.prismandroid.scoop;

import com.tallevio.scooptablette.beans.ScoopCircuit;
import com.tallevio.scooptablette.beans.ScoopEvent;
import com.tallevio.scooptablette.beans.ScoopSensorData;
import com.tallevio.scooptablette.beans.ScoopUser;
import com.tallevio.scooptablette.beans.ScoopVehicle;
import com.tallevio.scooptablette.beans.VehiclePosition;

/**
 * Interface listener pour surveiller les modifications des données Scoop.
 */
public interface ScoopListener {
	public void onMetierEventPositionEdited(String id, double latitude, double longitude);

	public void onMetierEventEditionAsked(String id);
	
	/**
	 * isDDPCreation tells whether the creation was requested as DDP.
	 */
	public void onMetierEventCreateFromScoop(String id,  double latitude, double longitude, boolean isDDPCreation);

	public void onMetierEventCancellationRequested(String id);

	/**
	 * eventEdition tells whether the event edits an existing one rather than creating a new one.
	 */
	public void onEventCreated(ScoopEvent scoopEvent, boolean eventEdition);
	
	public void onDayBookAsked();

	/**
	 * Notification du changement de CCH.
	 */
	public void onCCHChanged(int idCCH);

	/**
	 * Notification du changement de circuit.
	 */
	public void onCircuitChanged(ScoopCircuit currentCircuit);

	/**
	 * Notification du changement d'utilisateur.
	 */
	public void onUserChanged(ScoopUser currentUser);

	/**
	 * Notification du changement de véhicule.
	 */
	public void onVehicleChanged(ScoopVehicle currentVehicle);

	/**
	 * Notification du changement de d'activité
	 */
	public void onActivityChanged(int activityId);

	/**
	 * Notification du passage de l'état passif à l'état actif ou l'inverse.
	 */
	public void onActivityChanged(int activityId, boolean active);

	public void onVehiclePositionUpdate(VehiclePosition vPosition);

	public void onSensorDataUpdate(ScoopSensorData lastSensorData);
	
	/**
     * Appelé lorsque l'on reçoit l'information pour démarrer une pause.
     */
	public void onPauseBegin(String pauseName);
	
	/**
     * Appelé lorsque l'on reçoit l'information de cloturer la pause
     */
	public void onPauseEnd();
	
	/**
     * Appelé lorsque l'on recoit une demande de cloture de l'application
     */
	public void onApplicationMustExit();
	
	/**
     * Appelé lorsque l'on reçoit une demande de modification de barreau véhicule
     */
	public void onBarreauVHEditAsked();

	/**
	 * idKeepAlive identifies the keep-alive message received.
	 */
	public void onKeepAlive(int idKeepAlive);
}
