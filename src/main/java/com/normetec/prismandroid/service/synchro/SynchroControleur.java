package com.normetec.prismandroid.service.synchro;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import symelin.localisation.CartoLocalisationAndroid;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.logs.AirplaneModeManager;
import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.echanges.TelechargementBarreauRequete;
import com.normetec.prismandroid.model.echanges.TelechargementEvenementRequete;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.scoop.ScoopUtils;
import com.normetec.prismandroid.service.AndroidKeystoreManager;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.ressources.CreationCarto;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.stacktraces.DefaultExceptionHandler;
import com.normetec.prismandroid.vue.util.AndroidUtils;
import com.normetec.prismandroid.vue.util.AucunCentre;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.vh.BarreauManagerFactory;
import com.normetec.prismcentral.beans.BarreauVH;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;
import gls.outils.Nombre;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.bouncycastle.crypto.CryptoException;

/**
 * Le synchro controlleur envoie les requêtes au serveur et récupère les réponses.
 * 
 * Les données sont envoyées via des objets sérialisés dans un fichier (1 fichier par requête). Toutes les requêtes sont ajoutées dans un répertoire,
 * et c'est ce thread qui les envoie.
 * 
 */
public class SynchroControleur implements ISynchroControleur<Handler> {

	private static final String NOM_REPERTOIRE = "synchronisation";
	
	private static final int TEMPS_ENTRE_TENTATIVES_SYNCHRO = 5000;
	
	/**
	 * Interval de temps entre les téléchargements d'événements.
	 */
	private static final int TEMPS_ENTRES_TELECHARGEMENT_EVENEMENTS = 1000*30;
	
	/**
	 * Interval de temps entre les téléchargements de barreaux.
	 */
	private static final int TEMPS_ENTRES_TELECHARGEMENT_BARREAUX = 1000*60;
	
	private static final int LIMIT_TAILLE_PHOTO = 200000;
	
	public static final String DATE_DERNIER_RECEPTION_EVENEMENT="DATE_DERNIER_RECEPTION_EVENEMENT";
	public static final String DATE_DERNIER_RECEPTION_BARREAUX="DATE_DERNIER_RECEPTION_BARREAUX";
	
	public static final String DELEGATION_SYNCHRO_EVENEMENT="DELEGATION_SYNCHRO_EVENEMENT";
	public static final String CENTRE_SYNCHRO_EVENEMENT="CENTRE_SYNCHRO_EVENEMENT";
	public static final String CENTRE_UTILISE_PRECEDEMENT="CENTRE_UTILISE_PRECEDEMENT";
	
	private ETAT_SYNCHRO etatSynchro;

	private String cheminRepertoire;
	
	private final boolean applicationDemarreHorsConnexion = false;
	
	/**
	 * Flag qui indique si la dernière archive de synchro a été supprimée ou non.
	 * Si oui, il faudra re-créer l'archive à la prochaine exécution
	 */
	private volatile boolean recreateArchive = false;
	
	private final static String LOGCAT_TAG = SynchroControleur.class.getName();

	private boolean doitQuitter;
	
	private Thread threadEnvoi;
	
	/** AndroidKeystoreManager instance to get the server public key and craft secured archive **/
	private final AndroidKeystoreManager keystore = new AndroidKeystoreManager();
	
	private final Runnable runnableEnvoi = new Runnable() {
		
		public void run(){
			synchroEvenements();
		}
	};
	
	/**
	 * build SynchroControleur
	 */
	public SynchroControleur() {
		
		
	}
	

	/**
	 * Sauvegarde une DonneesSynchro dans le répertoire de synchronisation pour envoi au serveur
	 */
	public void recevoirPositions(final DonneesSynchro donneesSynchro) {
		PrismLogs.log("Réception d'une DonneesSynchro à envoyer au serveur");
		
		if( donneesSynchro.getMainCourrante() != null ){
			
			if(donneesSynchro.isFinService()) {
				Log.w(LOGCAT_TAG, "Fin de service pour la main courrante "+donneesSynchro.getMainCourrante());
			}
			
			// s'assure qu'il y a un repertoire de stockage des fichiers
			if(cheminRepertoire == null) {
				initCheminRepertoire();
			}
			
			long millis = System.currentTimeMillis();
			String cheminFichier;
			while (new File(cheminFichier = cheminRepertoire + File.separator + millis + "-"+donneesSynchro.getMainCourrante().getId() 
			+ ".donneessynchro").exists()) {
				millis++;
			}
			
		
			try {
				// The object is written under a ".donneessynchrotmp" name first and renamed
				// afterwards. traiterFichiers keeps only the ".donneessynchro", ".evenement" and
				// ".barreau" extensions, so a half-written file is never picked up by the send
				// thread.
				final File fichier = File.createTempFile("donneessynchro", ".donneessynchrotmp", new File(cheminRepertoire));

				final ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(fichier));
				os.writeObject(donneesSynchro);
				os.flush();
				os.close();

				// The final name is "<millis>-<main courante id>.donneessynchro". The millisecond
				// prefix is the first one at or after now that no queued file of this main courante
				// holds, so records queued in the same millisecond keep their own files.
				// The flag is also raised before the rename, so a pass that lists the new file
				// already sees it.
				recreateArchive = true;
				fichier.renameTo(new File(cheminFichier));
				// A new file is now queued, so any archive kept from a failed upload no longer
				// covers the whole directory. The flag makes traiterFichiers throw that archive
				// away and build a new one.
				recreateArchive = true;
			}
			catch (final Exception e) {
				Log.wtf(LOGCAT_TAG, e);
				
				DefaultExceptionHandler.logException(e);
				PrismLogs.log("ERREUR PENDANT LA SAUVEGARDE DE LA DONNEE SYNCHRO POUR ENVOI : "+e.getClass().getSimpleName()+" : "+e.getMessage());
			}
		}else{
			android.util.Log.e(LOGCAT_TAG, "ERR MCI NULL");
		}
	}

	/**
	 * Arrêt du contrôleur de synchro : attend la fin du thread d'envoi et envoie les fichiers restants si possible
	 */
	public void applicationVaQuitter(final Handler handler) {
		
		
		doitQuitter=true;
		if(threadEnvoi != null) {
			try {
				// getTempsMaxAttenteFermeture is in seconds. The join waits at most that long,
				// then continues even if the thread is still running.
				threadEnvoi.join(PrismUtils.getTempsMaxAttenteFermeture()*1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			if(threadEnvoi.isAlive()) {
				Log.w(LOGCAT_TAG, "Le thread d'envoi est toujours en cours alors que son arrêt a été demandé !");
			}
			
			// Leftover files are sent once more from the calling thread, but only when a
			// connection is reported and the send thread has ended.
			if(fichiersATraiter()) {
				Log.e(LOGCAT_TAG,"Il reste encore des fichiers à traiter");
				if (AndroidUtils.estConnecte() && !threadEnvoi.isAlive()) {
					traiterFichiers();
				}
				
			}
		}
		
		
		final Message msg = new Message();
		// The type 101 message tells the handler that the quit sequence is over.
		// applicationVaDeconnecter uses 102 instead.
		msg.getData().putInt("type", 101);
		handler.sendMessage(msg);
	}
	
	/**
	 * Supprime les données temporaires
	 */
	public void supprimeDonneesTemporaires() {
		try {
			
			final File dossier = new File(RessourcesControleurFactory.getInstance().getCheminRepertoireTemporaire());
			for (final File fichier : dossier.listFiles()) {
				try {
					fichier.delete();
				}
				catch (final Exception e) {
					Log.d(LOGCAT_TAG, "", e);
				}
			}
		}
		catch (final Exception e) {
			Log.d(LOGCAT_TAG, "", e);
		}
	}
	
	private void initCheminRepertoire(){
		if(cheminRepertoire == null) {
			cheminRepertoire = RessourcesControleurFactory.getInstance().getCheminRepertoireStockage()+NOM_REPERTOIRE+File.separator;
			final File rep = new File(cheminRepertoire);
			// mkdirs returns false when the directory already exists. The warning is logged only
			// if it also is not a directory.
			if(!rep.mkdirs() && !rep.isDirectory()) {
				Log.w(LOGCAT_TAG, "impossible de créer "+cheminRepertoire);
			}
		}
	}

	public void applicationDemarre() {
		Log.d(LOGCAT_TAG, "applicationDemarre");
		
		etatSynchro = ETAT_SYNCHRO.ERREUR;
				
		supprimeDonneesTemporaires();
		// etatSynchro was just set to ERREUR, so this reports "not synchronised" until the first
		// pass completes.
		ScoopUtils.instanceOf().informeEtatSynchro(etatSynchro == ETAT_SYNCHRO.ERREUR ? false : true);
		initCheminRepertoire();
		CreationCarto.creerSiAbsente();
		CartoLocalisationAndroid.initialisationLocalisationInfoDefaut();

		verificationChangementDelegationCentre();
		
		
		// A new send thread is started only when none exists or the previous one has terminated.
		// This prevents two loops from sharing the same directory.
		if(threadEnvoi == null){
			doitQuitter = false;
			threadEnvoi = new Thread(runnableEnvoi);
			threadEnvoi.start();
			Log.d(LOGCAT_TAG, "threadEnvoi créé");
		}
		else{
			Log.d(LOGCAT_TAG, "threadEnvoi existe déjà: "+threadEnvoi.getState());
			if(threadEnvoi.getState() == Thread.State.TERMINATED) {
				doitQuitter = false;
				threadEnvoi=null;
				threadEnvoi = new Thread(runnableEnvoi);
				threadEnvoi.start();
			}
		}
	
	
	
	}


	

	private void verificationChangementDelegationCentre(){
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PrismUtils.getPrismContext());
		String delegationPrecedente = prefs.getString(DELEGATION_SYNCHRO_EVENEMENT, "");
		String centrePrecedent = prefs.getString(CENTRE_SYNCHRO_EVENEMENT, "");
		final String delegaton;
		final String centre;
		//force la prochaine synchro sur la délégation et centre de l'engin
		if( PrismUtils.aDelegationFixe() ){
			delegaton = ConfigurationControleurFactory.getInstance().getDelegation();
		}else{
			// Without a fixed delegation, the identified one is used. An empty string is stored
			// when there is none.
			delegaton = IdentificationControleurFactory.getInstance().getDelegation() != null ? IdentificationControleurFactory.getInstance().getDelegation().getNom() : "";
		}

		if(PrismUtils.aCentreFixe()) {
			centre = ConfigurationControleurFactory.getInstance().getCentre();
		}else if (ConfigurationControleurFactory.getInstance().isFiltreParCentre() && IdentificationControleurFactory.getInstance().getCentre() != null){
			centre = IdentificationControleurFactory.getInstance().getCentre().getNom();
		} else{
			// An empty centre is stored when there is no fixed centre and no centre filter applies
			// from the identification.
			centre = "";
		}
		final SharedPreferences.Editor edit = prefs.edit();
		edit.putString(DELEGATION_SYNCHRO_EVENEMENT, delegaton);
		edit.commit();
		edit.putString(CENTRE_SYNCHRO_EVENEMENT, centre);
		edit.commit();
		// This is true when the stored centre equals the current one. The event list is
		// reinitialised when it is false, when no delegation was stored, or when the delegation
		// changed.
		boolean centreEstDifferent = centrePrecedent.equals(centre); // le centre n'a pas changé
		if(delegationPrecedente.isEmpty() || 
			!delegationPrecedente.equals(delegaton) || 
			!centreEstDifferent	)
			{ /* la délégation ou le centre a changé (ou vide) : on remet à jour la liste des évènements*/
				IdentificationControleurFactory.getInstance().initialiserEvenement();
			}
		edit.commit();
	}
	/***
	 * version de applicationDemarre utilisée quand PrismAndroid démarre immédiatement HORS connexion
	 */
	public void applicationDemarreHorsConnexion() {
		Log.d(LOGCAT_TAG, "applicationDemarre");
		
		etatSynchro = ETAT_SYNCHRO.ERREUR;
				
		supprimeDonneesTemporaires();
		ScoopUtils.instanceOf().informeEtatSynchro(etatSynchro == ETAT_SYNCHRO.ERREUR ? false : true);
		// s'assure qu'il y a un repertoire de stockage des fichiers
				if(cheminRepertoire == null) {
					cheminRepertoire = RessourcesControleurFactory.getInstance().getCheminRepertoireStockage()+NOM_REPERTOIRE+File.separator;
					final File rep = new File(cheminRepertoire);
					if(!rep.mkdirs() && !rep.isDirectory()) {
						Log.w(LOGCAT_TAG, "impossible de créer "+cheminRepertoire);
					}
				}
		
		// on applique le centre et la délégation fixes de l'engin aux préférences de synchro
		SharedPreferences.Editor prefEdit = PreferenceManager.getDefaultSharedPreferences(PrismUtils.getPrismContext()).edit();
		if(PrismUtils.aCentreFixe()) {
			prefEdit.putString(CENTRE_SYNCHRO_EVENEMENT, ConfigurationControleurFactory.getInstance().getCentre());
		} 
		if(PrismUtils.aDelegationFixe()) {
			prefEdit.putString(DELEGATION_SYNCHRO_EVENEMENT, ConfigurationControleurFactory.getInstance().getDelegation());
		}
		prefEdit.commit();
		
		// on annule la synchro complete des barreaux
		PreferenceManager.getDefaultSharedPreferences(PrismUtils.getPrismContext()).edit().putLong(DATE_DERNIER_RECEPTION_BARREAUX, -1l).commit();
		
				// DEBUT DE LA SYNCHRO
				synchro(new File(cheminRepertoire));
	
	}



	/**
	 * This is synchronized with synchro, so the offline start cannot run a pass at the same time
	 * as this loop. The loop ends only once doitQuitter is set by applicationVaQuitter or
	 * applicationVaDeconnecter.
	 */
	private synchronized void synchroEvenements(){
		Log.d(LOGCAT_TAG, "debut du thread de synchro");

		final File dossier = new File(cheminRepertoire);
		
		// on annule la synchro complete des barreaux
		PreferenceManager.getDefaultSharedPreferences(PrismUtils.getPrismContext()).edit().putLong(DATE_DERNIER_RECEPTION_BARREAUX, -1l).commit();
		
		// On boucle tant que l'on ne doit pas arrêter prismAndroid
		while(!doitQuitter){
			try {
				/**
				 * DEBUT DE LA PETITE BOUCLE DE SYNCHRO
				 */
				synchro(dossier);
				/**
				 * FIN DE LA PETITE BOUCLE DE SYNCHRO
				 */
			} catch (final Exception e) {
				Log.e(LOGCAT_TAG, "Erreur synchro fichier: ", e);			
			}
			
			// On attends un peu avant une nouvelle synchronisation
			try {
				// This is a 5 s pause between passes. An interrupt only shortens it; the loop
				// still checks doitQuitter.
				Thread.sleep(TEMPS_ENTRE_TENTATIVES_SYNCHRO);
			} catch (final InterruptedException e) {
				Log.e(LOGCAT_TAG, "ERR SYNCHRO", e);
			}
		}
		
		// Le demande d'arrêt de l'application à été reçue dans l'IHM mais il reste encore des fichiers locaux ...
		File[] fichiers = dossier.listFiles();
		String msg = "Derniere synchro : "+fichiers.length+" fichier(s) à envoyer avant de quitter.";
		Log.d(LOGCAT_TAG,msg);

		traiterFichiers(fichiers);

		// On teste si tout a bien été envoyé :
		fichiers = dossier.listFiles();

		// Il reste des fichiers à envoyer, on retente
		if(fichiers.length>0){
			msg = "Il reste "+fichiers.length+" fichiers à envoyer, nouvelle tentative (2/3)...";
			Log.w(LOGCAT_TAG,msg);

			traiterFichiers(fichiers);
		}

		fichiers = dossier.listFiles();

		// Il reste des fichiers à envoyer, on retente
		if(fichiers.length>0){
			msg = "Il reste "+fichiers.length+" fichiers à envoyer, nouvelle tentative (3/3)...";
			Log.w(LOGCAT_TAG,msg);

			traiterFichiers(fichiers);
		}

		if(dossier.listFiles().length>0) {
			msg = "Impossible d'envoyer les fichiers avant l'arrêt de l'application.";
			Log.e(LOGCAT_TAG,msg);
		}
	}
	
	
	/**
	 * Méthode générale qui est appelée par SynchroControleur.synchroEvenements ou SynchroControleur.applicationDemarreHorsConnexion
	 * 
	 * La séparation a été faite suite à l'apparition de l'option "démarrage hors connexion"
	 */
	private synchronized void synchro(File dossier){
		
		// On ne boucle pas !

		PrismLogs.log("Début boucle synchro...");
		
		etatSynchro = ETAT_SYNCHRO.ENVOI;
		final int nbFichiersEnvoyes = traiterFichiers(dossier.listFiles());
		
		PrismLogs.log(nbFichiersEnvoyes+" fichiers envoyés au serveur.");
	
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PrismUtils.getPrismContext());
		
		long dateDernierTelechargementEvenements = prefs.getLong(DATE_DERNIER_RECEPTION_EVENEMENT, -1);
		
		// traiterFichiers returns -1 on failure, 0 when nothing was queued, otherwise the count
		// sent. Only -1 marks the synchro as being in error.
		if(nbFichiersEnvoyes==-1) {
			etatSynchro = ETAT_SYNCHRO.ERREUR;
		} else {
			etatSynchro = ETAT_SYNCHRO.OK;
		}
		ScoopUtils.instanceOf().informeEtatSynchro(etatSynchro == ETAT_SYNCHRO.ERREUR ? false : true);
		
		
		// Téléchargement des évènements
		
		long ageDernierTelechargement = System.currentTimeMillis() - dateDernierTelechargementEvenements;

		// Events are downloaded after any successful send, or when the last download is more than
		// 30 s old. With no stored date (-1), the age is the current epoch time, so the first pass
		// always downloads.
		if(nbFichiersEnvoyes>0 ||
				ageDernierTelechargement > TEMPS_ENTRES_TELECHARGEMENT_EVENEMENTS){
			etatSynchro = ETAT_SYNCHRO.RECEPTION;

			PrismLogs.log("Téléchargement de événements... dateDernierTelechargementEvenements="+dateDernierTelechargementEvenements);
			
			final TelechargementEvenementRequete te = new TelechargementEvenementRequete();
			te.setIdMainCourante(PrismUtils.getIdMaincourante());
			te.setDateDernierTelechargement( dateDernierTelechargementEvenements);
			final String delegationDefaut = IdentificationControleurFactory.getInstance().getDelegation()!=null? IdentificationControleurFactory.getInstance().getDelegation().getNom():null;
			// The delegation stored by verificationChangementDelegationCentre takes priority. The
			// identified delegation is used only when no preference exists.
			te.setDelegation(prefs.getString(DELEGATION_SYNCHRO_EVENEMENT, delegationDefaut));
			te.setZoneRoutiere(ConfigurationControleurFactory.getInstance().getZoneRoutiere());

			if(PrismUtils.aCentreFixe()) {
				//si un centre est présent dans les préférences, on utilise celui là
				te.setCentre(prefs.getString(CENTRE_SYNCHRO_EVENEMENT, ConfigurationControleurFactory.getInstance().getCentre()));
			} else if(ConfigurationControleurFactory.getInstance().isFiltreParCentre()
					&& IdentificationControleurFactory.getInstance().getCentre() != null) {
				//sinon, si on filtre par centre ET Identification active, on utilise le centre sélectionné dans l'identification
				te.setCentre(IdentificationControleurFactory.getInstance().getCentre().getNom());
			} else{
				//sinon on ne filtre pas par centre (null = pas de filtre)
				te.setCentre(null);
			}

			final HttpCommunication protocol = new HttpCommunication();
			final List<Evenement> evts = protocol.telechargerEvenements(te);
			if(evts!=null){
				etatSynchro = ETAT_SYNCHRO.OK;
				PrismLogs.log("Début de la sauvegarde de "+evts.size()+" evenments reçus du serveur");
				long debutSauvegarde = System.currentTimeMillis();

				// Vérification de l'intervention en cours seulement si on est en intervention
				if(PrismUtils.estEnIntervention()){
					for(int i = 0; i < evts.size(); i++) {
						Evenement evt = evts.get(i);
						// On verifie dans le cas de changement d'identification ou d'engin. 
						PrismUtils.verificationInterventionEnCoursMiseAJour(evt);
						// On sauvegarde l'evenement dans la BD.
						EvenementManagerFactory.getInstance(PrismUtils.getPrismContext()).sauvegarderEvenement(evt,true);
					}
				}else {
					for(int i = 0; i < evts.size(); i++) {
						EvenementManagerFactory.getInstance(PrismUtils.getPrismContext()).sauvegarderEvenement(evts.get(i),true);
					}

				}
				PrismLogs.log("Evenements sauvegardés en "+(System.currentTimeMillis()-debutSauvegarde)+"ms.");
				
				// On evite de faire une requete à chaque fois que l'on n'a pas d'evenement.
				prefs.edit().putLong(DATE_DERNIER_RECEPTION_EVENEMENT, System.currentTimeMillis()).commit();
				lastSuccessfullSyncDate = System.currentTimeMillis();
			}else{
				etatSynchro = ETAT_SYNCHRO.ERREUR;
			}
			if(ScoopService.getInstance() != null) {
				if (evts!=null ){
					Log.d(LOGCAT_TAG, "SynchroControleur sendMetier : nb evts : "+evts.size());
				} else {Log.d(LOGCAT_TAG, "SynchroControleur sendMetier : null");}
				try {
					if (evts != null && evts.size() > 0) {
						ScoopService.getInstance().getScoopConnection().sendMetierEventsList();
					}
				} catch (Exception e) {}
				
			}
			
			
			if(ConfigurationControleurFactory.getInstance().isBarreauxEnable()) {
				String idLastCentreUtilise = prefs.getString(CENTRE_UTILISE_PRECEDEMENT, "");
				
				/**TELECHARGEMENT BARREAUX**/
				//D'abord pour l'ancienneté des téléchargement
				final long dateDernierTelechargementBarreaux = prefs.getLong(DATE_DERNIER_RECEPTION_BARREAUX,-1);
				// The thread start and applicationDemarreHorsConnexion store -1 here. The age is
				// then huge, so the first pass downloads barreaux, with -1 sent as the last date.
				final long ageDernierTelechargementBarreaux = System.currentTimeMillis() - dateDernierTelechargementBarreaux;
				
				// si des fichiers ont été envoyés ou s'il s'est passé trop de temps depuis le dernier telechargement
				if( nbFichiersEnvoyes>0 || ageDernierTelechargementBarreaux > TEMPS_ENTRES_TELECHARGEMENT_BARREAUX ){
					final TelechargementBarreauRequete requete = new TelechargementBarreauRequete();
					requete.setDateDernierTelechargement(dateDernierTelechargementBarreaux);
					requete.setDelegation(delegationDefaut);
					requete.setZoneRoutiere(ConfigurationControleurFactory.getInstance().getZoneRoutiere());
					
					// Par défaut, le centre est la délégation
					String nomCentre = delegationDefaut;
					// S'il y a des identification en cours, et qu'il y a un centre
					if((IdentificationControleurFactory.getInstance().getCentre() != null)
							// et que ce centre a un nom
							&& !IdentificationControleurFactory.getInstance().getCentre().getNom().equals("")
							// et que ce centre n'est pas -Aucun Centre-
							&& !(IdentificationControleurFactory.getInstance().getCentre() instanceof AucunCentre)) {
						// On passe le bon centre
						nomCentre = IdentificationControleurFactory.getInstance().getCentre().getNom();
					} 
					requete.setCentre(nomCentre);

					// Coordinates are skipped when the centre is the same as for the previous
					// download, or when barreaux are kept in SQL.
					boolean sansCoordonnees = idLastCentreUtilise.equals(nomCentre) || PrismUtils.isSQLBarreauVHEnable();
					requete.setSansCoordonnees(sansCoordonnees);
					
					// Changing centre wipes the local barreaux before the download, unless SQL
					// storage is enabled.
					if(!idLastCentreUtilise.equals(nomCentre) && !PrismUtils.isSQLBarreauVHEnable() ) {
						//on vide la DB Barreaux si on change de centre
						BarreauManagerFactory.getInstance(PrismUtils.getPrismContext()).resetBD();
					}
					
					final List<BarreauVH> barreaux = protocol.telechargerBarreau(requete);
					if(barreaux != null) {
						etatSynchro = ETAT_SYNCHRO.OK;
						PrismLogs.log("Début de la sauvegarde de "+barreaux.size()+" barreaux reçus du serveur");
						long debutSauvegarde = System.currentTimeMillis();

						BarreauManagerFactory.getInstance(PrismUtils.getPrismContext()).sauvegarderBarreauVH(barreaux,idLastCentreUtilise.equals(nomCentre) || PrismUtils.isSQLBarreauVHEnable(),true);
						PrismLogs.log("Barreaux sauvegardés en "+(System.currentTimeMillis()-debutSauvegarde)+"ms.");
						prefs.edit().putLong(DATE_DERNIER_RECEPTION_BARREAUX, System.currentTimeMillis()).commit();
						// The centre is recorded only after a successful download. If the download
						// fails after a reset, the next pass still sees a change and asks with
						// coordinates again.
						prefs.edit().putString(CENTRE_UTILISE_PRECEDEMENT, nomCentre).commit();
					} else{
						etatSynchro = ETAT_SYNCHRO.ERREUR;
					}
				}
			}
		} else {
			PrismLogs.log("Pas besoins de télécharger les événements, age dernier telechargement="+ageDernierTelechargement+"ms");
		}
		ScoopUtils.instanceOf().informeEtatSynchro(etatSynchro == ETAT_SYNCHRO.ERREUR ? false : true);

		/* passage en mode avion si aucune synchro n'a réussi depuis une minute, au plus une fois par minute */
		if ((System.currentTimeMillis() - lastSuccessfullSyncDate) > 1000*60
				&& (System.currentTimeMillis() - dateDernierPassageModeAvion) > 1000*60) {
			dateDernierPassageModeAvion = System.currentTimeMillis();
			AirplaneModeManager.activateAirPlaneMode(PrismUtils.getPrismContext());
		}
		
		
		
		PrismLogs.log("Fin de la boucle synchro. Attente avant nouvelle synchro...");
		
	}

	public boolean fichiersATraiter() {

		// s'assure qu'il y a un repertoire de stockage des fichiers
		if(cheminRepertoire == null) {
			cheminRepertoire = RessourcesControleurFactory.getInstance().getCheminRepertoireStockage()+NOM_REPERTOIRE+File.separator;
			final File rep = new File(cheminRepertoire);
			if(!rep.mkdirs() && !rep.isDirectory()) {
				Log.w(LOGCAT_TAG, "impossible de créer "+cheminRepertoire);
			}
		}
		
		final File dossier = new File(cheminRepertoire);
		
		// listFiles returns null when the path is not a readable directory. That null is checked
		// before the length is read.
		return (dossier.isDirectory() && dossier.listFiles() != null && dossier.listFiles().length > 0);
		
	}
	
	public int nbFichiersATraiter() {

		// s'assure qu'il y a un repertoire de stockage des fichiers
		if(cheminRepertoire == null) {
			cheminRepertoire = RessourcesControleurFactory.getInstance().getCheminRepertoireStockage()+NOM_REPERTOIRE+File.separator;
			final File rep = new File(cheminRepertoire);
			if(!rep.mkdirs() && !rep.isDirectory()) {
				Log.w(LOGCAT_TAG, "impossible de créer "+cheminRepertoire);
			}
		}
		
		final File dossier = new File(cheminRepertoire);
		
		if((dossier.isDirectory() && dossier.listFiles() != null)) {
			return dossier.listFiles().length;
		} else {
			return -1;
		}
		
	}
	


	/**
	 * This returns the total in bytes, or -1 when the directory cannot be listed.
	 */
	public double tailleFichiersATraiter() {

		// s'assure qu'il y a un repertoire de stockage des fichiers
		if(cheminRepertoire == null) {
			cheminRepertoire = RessourcesControleurFactory.getInstance().getCheminRepertoireStockage()+NOM_REPERTOIRE+File.separator;
			final File rep = new File(cheminRepertoire);
			if(!rep.mkdirs() && !rep.isDirectory()) {
				Log.w(LOGCAT_TAG, "impossible de créer "+cheminRepertoire);
			}
		}
		
		final File dossier = new File(cheminRepertoire);
		
		if((dossier.isDirectory() && dossier.listFiles() != null)) {
			final File[] fichiers = dossier.listFiles();
			double taille = 0;

			for (final File fichier : fichiers) {
				taille += fichier.length();
			}
			return taille;
		} else {
			return -1;
		}
		
	}

	public String getLibelleFichiersATraiter() {

		StringBuffer libelle = new StringBuffer();

		// s'assure qu'il y a un repertoire de stockage des fichiers
		if(cheminRepertoire == null) {
			cheminRepertoire = RessourcesControleurFactory.getInstance().getCheminRepertoireStockage()+NOM_REPERTOIRE+File.separator;
			final File rep = new File(cheminRepertoire);
			if(!rep.mkdirs() && !rep.isDirectory()) {
				Log.w(LOGCAT_TAG, "impossible de créer "+cheminRepertoire);
			}
		}
		
		final File dossier = new File(cheminRepertoire);
		
		
		if((dossier.isDirectory() && dossier.listFiles() != null && dossier.listFiles().length > 0)) {
			final File[] fichiers = dossier.listFiles();
			double taille = 0;

			for (final File fichier : fichiers) {
				taille += fichier.length();
			}
			String texte = PrismUtils.getString(R.string.fichiersAEnvoyer);
			int nbFichiers = dossier.listFiles().length;
			GLS.getNombre();
			// The size is shown in Ko, with no decimals. For example, 3 files totalling 204800
			// bytes give "3 / 200 Ko" after the resource text.
			libelle.append(texte+" "+nbFichiers+" / "+Nombre.getNombre(taille/1024, 0)+" Ko");
		} 
		
		return libelle.toString();
		
	}
	
	/**
	 * Traite les fichiers en attente : sérialise/compresse les evenement/mainCourangte et les envoie et supprime les ziptmp et les données compressées
	 * Si un ziptmp existe déjà, il faudra tenir compte qu'un évenement créé après la compression ne sera pas envoyé et faire une autre archive ...
	 */
	private int traiterFichiers() {
		return traiterFichiers(new File(cheminRepertoire).listFiles());
	}
	
	/**
	 * @return le nombre de fichiers envoyés, 0 s'il n'y avait rien à envoyer, -1 en cas d'échec
	 */
	private int traiterFichiers(final File[] listeDeFichier) {
		int nbFichiersEnvoyes = 0;
		
		File[] liste =  listeDeFichier;
		
		if(liste == null) {
			liste = new File[0];
		}
		
		// On récupère la liste des fichier :
		final List<File> listeFichier = new ArrayList<File>(liste.length);
		
		// On verifie l'extension du fichier
		for (final File fichier : liste) {
			// For a name without a dot, lastIndexOf gives -1. The whole name is then taken as the
			// extension, and the file is ignored unless its name is exactly one of the three
			// extensions.
			String extension=fichier.getName().substring(fichier.getName().lastIndexOf('.')+1);
			
			if("donneessynchro".equals(extension) || "evenement".equals(extension)
					|| "barreau".equals(extension)) {
				listeFichier.add(fichier);
			} else{
				Log.i(LOGCAT_TAG, "Type de fichier inconnu... ignoré ! ("+fichier.getAbsolutePath()+")");
			}
		}
		
		// This step runs before the file list is used. If files arrived since the last failed
		// upload, the cached archive is deleted here so the next send rebuilds it with them. The
		// flag is only cleared when an archive existed.
		if (recreateArchive) {
			// forces l'archive a être recréée à la prochaine utilisation
			if (lastSecuredTar!=null){
			try {
				lastSecuredTar.delete();
			} catch (Exception e) {
				Log.e(LOGCAT_TAG, "imposstible de supprimer le dernier zip",e);
			}
			lastSecuredTar = null;
			recreateArchive = false;
			}
		} 
		
		
		
		// On verifie qu'il reste encore des fichiers.
		if(listeFichier.size() > 0){
			
			HttpCommunication protocoleCommunication = new HttpCommunication();
			
			PrismLogs.log(listeFichier.size()+" fichiers à traiter/envoyer...");

			File emplacementFichierTous;
			final long debut = System.currentTimeMillis();
			// The default is -1 (failure). It becomes the file count only after a confirmed
			// upload. An IOException or CryptoException while building the archive leaves it at
			// -1.
			nbFichiersEnvoyes = -1;
			// On ne recréé pas l'archive si elle a deja été créée, si le contenu du dossier n'a pas changé
			boolean reuseArchive = lastSecuredTar != null;
			
			boolean isSent = false;
			try {
				if(reuseArchive){
					PrismLogs.log("Réutilisation d'une archive existante "+lastSecuredTar.getName());
					emplacementFichierTous=lastSecuredTar;
				}else {
					// On compresse tous les fichier en 1 seul 
					emplacementFichierTous = protocoleCommunication.zipFiles(listeFichier);
					PrismLogs.log("Fichiers compressés en "+(System.currentTimeMillis()-debut)+"ms dans "+emplacementFichierTous.getName());

    				// Without a server public key, the plain zip is uploaded as is. With one, the
    				// zip is replaced by a signed and encrypted tar in the temporary directory.
    				if(keystore.getServerPublicKey() == null) {
                        PrismLogs.log("Use the zip without security");
                    } else {
                        final long beforeSecure = System.currentTimeMillis();
                        final File securedFile = new File(RessourcesControleurFactory.getInstance().getCheminRepertoireTemporaire());
                        File targetertmpfile = File.createTempFile("synchro-secured-" + System.currentTimeMillis(), ".tar", securedFile);
                        // le zip non sécurisé est supprimé dans tous les cas
                        try (OutputStream target = new FileOutputStream(targetertmpfile)) {
    				            keystore.buildSignedAndCryptedTar(emplacementFichierTous, target, keystore.getServerPublicKey());
    				        } finally {
                            // The plain zip is deleted even when encryption throws. The exception
                            // is then caught below, and the method returns -1 without keeping any
                            // archive.
                            emplacementFichierTous.delete(); 
                        }
                        emplacementFichierTous = targetertmpfile;
                        PrismLogs.log("Secured tar archive created in "+(System.currentTimeMillis()-beforeSecure)+"ms in "+emplacementFichierTous.getName());
                    }
				}
					
					isSent = protocoleCommunication.uploadSynchro(emplacementFichierTous);
	                
				
				if (isSent) {
					// A confirmed upload moves this date, as does a successful event download in
					// synchro. The airplane-mode check in synchro relies on it.
					lastSuccessfullSyncDate = System.currentTimeMillis();
					nbFichiersEnvoyes = listeFichier.size();
					// Si réussi on supprime tous les fichiers + reuse
					for (final File fich : listeFichier) {
						fich.delete();
					}
					// on désactive le fichier archive
					emplacementFichierTous.delete();
					lastSecuredTar = null;
					PrismLogs.log("Tous les fichiers ont été envoyés.");
				}else{
					String msg = "Erreur, impossible d'envoyer les fichiers.";
					PrismLogs.log(msg);
					// on garde l'archive pour la prochaine tentative
					lastSecuredTar = emplacementFichierTous;
					
					
				}
			} catch (IOException | CryptoException e) {
				String msg = "Erreur lors de la creation de l'archive";
				
				PrismLogs.log(msg);
				DefaultExceptionHandler.logException(e);
			}
		}else{//pas de fichier dans la liste
			Log.v(LOGCAT_TAG, "pas de fichier à envoyer");
		}
		
		return nbFichiersEnvoyes;
	}





	private File lastSecuredTar;
	private long lastSuccessfullSyncDate;

	private long dateDernierPassageModeAvion;
	private static final long TEMPS_AVANT_MODE_AVION = 1000 * 60 * 1; // une minute


	@Override
	public boolean estDeconnecte() {
		return etatSynchro == ETAT_SYNCHRO.ERREUR;
	}


	@Override
	public void recevoirEvenement(final Evenement evenement) {
		Log.d(LOGCAT_TAG, "Réception d'un Evenement à envoyer au serveur");
		
		// The name is "<nature code><millis>.evenement". The extension is what lets
		// traiterFichiers accept it.
		final String cheminFichier = cheminRepertoire + File.separator + evenement.getValeurNature().getCode() + System.currentTimeMillis() + ".evenement";

    	try {
    		long debut = System.currentTimeMillis();

    		final File fichier = zipEvenement(evenement, false);
    		Log.d(LOGCAT_TAG, "Evénement sauvegardé sans compression en "+(System.currentTimeMillis()-debut)+"ms avec ses photos dans "+fichier.getName()+". Taille du fichier : "+(fichier.length()/1000d)+"Ko");

    		// zipEvenement writes under an ".evttmp" name in the same directory, so the file
    		// becomes visible to the send thread only after this rename.
    		fichier.renameTo(new File(cheminFichier));
    		recreateArchive = true;

    	} catch (final IOException e) {
    		Log.e(LOGCAT_TAG, "Erreur grave lors de la préparation d'un événement pour envoi !!!", e);
    		DefaultExceptionHandler.logException(e);
    		// An event that cannot be written is rethrown to the caller rather than dropped
    		// silently.
    		throw new RuntimeException(e);
    	}
	}
	/**
	 * This builds a zip with one "fichier" entry holding the serialized event, followed by one
	 * entry per photo found on disk.
	 */
	public File zipEvenement(final Evenement evenement, final boolean compression) throws IOException {
		final File fichierTmp = File.createTempFile("evt", ".evttmp", new File(cheminRepertoire));
		final FileOutputStream fos = new FileOutputStream(fichierTmp);
		final BufferedOutputStream entree = new BufferedOutputStream(fos, 32000);
		final ZipOutputStream zos = new ZipOutputStream(entree);
		if(compression) {
			zos.setLevel(Deflater.BEST_SPEED);				
		} else {
			zos.setLevel(Deflater.NO_COMPRESSION);				
		}
		// DEFLATED with level NO_COMPRESSION keeps the zip format while spending almost no time
		// compressing.
		zos.setMethod(ZipOutputStream.DEFLATED);

		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final ObjectOutputStream os = new ObjectOutputStream(bos);
		os.writeObject(evenement);
		os.flush();
		os.close();
		zos.putNextEntry(new ZipEntry("fichier"));
		bos.writeTo(zos);
		zos.closeEntry();
		int tailleMax = PrismUtils.getTailleMaxPhotoCompresseeNature( evenement.getValeurNature().getCode());
		int largeurCompressee = PrismUtils.getLargeurPhotoCompresseeNature( evenement.getValeurNature().getCode());
		int qualiteCompressee  =PrismUtils.getQualitePhotoCompresseeNature( evenement.getValeurNature().getCode());
		// ajout des photos compressées:
		for (final String nomPhoto : evenement
				.getPhotos()) {
			try {
				final File photo = new File(
						MetierCommun.getCheminPhotosEvenement(RessourcesControleurFactory
								.getInstance()
								.getCheminRepertoirePhotoEvenements(),
								evenement)
								+ nomPhoto);
				if (photo.exists()) {
					zos.putNextEntry(new ZipEntry(nomPhoto));
					/* compression si besoin */
					Log.d(LOGCAT_TAG, "Taille de " + nomPhoto + " : "+photo.length());
					// Photos above the nature's size limit are recompressed in place on disk
					// before being copied. The original file is therefore changed.
					if (photo.length() > tailleMax) {
						RessourcesControleurFactory
						.getInstance()
						.compressPhoto(photo,
								largeurCompressee,
								qualiteCompressee);
						Log.d(LOGCAT_TAG, "Taille après compression : "+photo.length());
					}

					final BufferedInputStream photoStream = new BufferedInputStream(
							new FileInputStream(photo), 32000);
					final byte buf[] = new byte[4096];

					int len = photoStream.read(buf, 0, buf.length);
					while (len != -1) {
						zos.write(buf, 0, len);
						len = photoStream.read(buf, 0, buf.length);
					}

					photoStream.close();
					zos.closeEntry();
				}
			} catch (final Exception e) {
			}
		}

		zos.finish();
		zos.close();
		return fichierTmp;
	}


	@Override
	public long getLastSuccessfullSyncDate() {
		return lastSuccessfullSyncDate;
	}

	public ETAT_SYNCHRO getEtatSynchro() {
		// Before applicationDemarre runs, the state is null and is reported as an error.
		return etatSynchro != null ? etatSynchro : ETAT_SYNCHRO.ERREUR;
	}

	@Override
	public void recevoirBarreauVH(BarreauVH barreauVH) {
		Log.d(LOGCAT_TAG, "Réception d'un BarreauVH à envoyer au serveur");
		
		// The name is "<tronçon id><millis>.barreau", and it is renamed from a ".barreautmp" file
		// so it is only picked up once complete.
		final String cheminFichier = cheminRepertoire + File.separator + barreauVH.getTronconID() + System.currentTimeMillis() + ".barreau";

    	try {
    		long debut = System.currentTimeMillis();

    		final File fichier = zipBarreauVH(barreauVH, false);
    		Log.d(LOGCAT_TAG, "BarreauVH sauvegardé sans compression en "+(System.currentTimeMillis()-debut)+"ms. Taille du fichier : "+(fichier.length()/1000d)+"Ko");

    		fichier.renameTo(new File(cheminFichier));
    		recreateArchive = true;

    	} catch (final IOException e) {
    		Log.e(LOGCAT_TAG, "Erreur grave lors de la préparation d'un BarreauVH pour envoi !!!", e);
    		DefaultExceptionHandler.logException(e);
    		throw new RuntimeException(e);
    	}
	}


	/**
	 * This uses the same layout as zipEvenement: one "fichier" entry with the serialized barreau,
	 * and no photos.
	 */
	public File zipBarreauVH(final BarreauVH barreauVH, final boolean compression) throws IOException {
		final File fichierTmp = File.createTempFile("barreau", ".barreautmp", new File(cheminRepertoire));
		final FileOutputStream fos = new FileOutputStream(fichierTmp);
		final BufferedOutputStream entree = new BufferedOutputStream(fos, 32000);
		final ZipOutputStream zos = new ZipOutputStream(entree);
		if(compression) {
			zos.setLevel(Deflater.BEST_SPEED);				
		} else {
			zos.setLevel(Deflater.NO_COMPRESSION);				
		}
		zos.setMethod(ZipOutputStream.DEFLATED);

		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final ObjectOutputStream os = new ObjectOutputStream(bos);
		os.writeObject(barreauVH);
		os.flush();
		os.close();
		zos.putNextEntry(new ZipEntry("fichier"));
		bos.writeTo(zos);
		zos.closeEntry();

		zos.finish();
		zos.close();
		return fichierTmp;
	}
	
	@Override
	public void applicationVaDeconnecter(Handler handler) {
		doitQuitter=true;
		if(threadEnvoi != null){
			try {
				// This waits at most 30 s for the send thread. Unlike the quit path, no leftover
				// files are sent here.
				threadEnvoi.join(30000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if(threadEnvoi.isAlive()) {
				Log.w(LOGCAT_TAG, "Le thread d'envoi est toujours en cours alors que son arrêt a été demandé !");
			}
		}
		final Message msg = new Message();
		msg.getData().putInt("type", 102);
		handler.sendMessage(msg);		
	}


	/**
	 * Envoie les fichiers restants s'il y en a
	 */
	@Override
	public void lancerDerniereSynchro() {
		// The last files are sent on the caller's thread, and only when the directory holds at
		// least one file.
		if(fichiersATraiter())
			traiterFichiers();
	}
	
	
	@Override
	public void applicationEstLancee(){
		
	}
}
