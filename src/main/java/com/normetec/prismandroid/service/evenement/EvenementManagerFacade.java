/*
 * Routes event storage to EvenementManager as the primary store and, when cartography is enabled
 * in its old mode, mirrors saves, deletions and resets into an EvenementManagerSQL database named
 * "evts". At construction the mirror is rebuilt whenever the two stores hold different counts.
 * Saves made on the device, rather than received from the server, are also passed to the
 * synchronization controller and, when enabled, to SCOOP. Every listing call reads from the
 * primary store only.
 */
package com.normetec.prismandroid.service.evenement;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import symelin.android.evenement.EvenementManagerSQL;

import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.scoop.Convert;
import com.normetec.prismandroid.scoop.ScoopUtils;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.service.synchro.SynchroControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;

import java.util.List;

/** Façade simplifiant la manipulation de la gestion des évènements.
 */
public class EvenementManagerFacade implements IEvenementManager {

    private static final String LOG_TAGCAT = "EvenementManagerFacade";
    /**
     * Set at the start of a save and cleared after the primary save or on the version-check early
     * return; if the primary save throws, it stays set.
     */
    private Evenement evenementEnCours;

    /**
     * Becomes true only after the mirror setup finishes without an exception; every use of evtSql
     * is guarded by it, and evtSql may be null when it is false.
     */
    boolean carto = false;
    EvenementManager evtManager;

    EvenementManagerSQL evtSql;
    
	public EvenementManagerFacade(Context context) {
		evtManager = new EvenementManager(context);
		
		try {
			if (PrismUtils.isCartoEnable() && PrismUtils.estAncienneCarto()) {
				evtSql = new EvenementManagerSQL(context, "evts");
				Log.d(LOG_TAGCAT,"Nombre d'evts: "+evtManager.nbEvenements()+" -- "+ evtSql.getNbEvenement());
				//Synchronisation
				if (evtManager.nbEvenements() != evtSql.getNbEvenement()){
					// suppression de tous les evenements dans la base sqlite puis recopie
					List<EvenementAvecDistance> listerEvenement = evtManager.listerEvenements(0);
					// The full listing is taken before the mirror is wiped. Only counts are
					// compared, so stores with equal counts but different contents are not
					// rebuilt.
					evtSql.resetBD();
					for (EvenementAvecDistance eveAvecDist : listerEvenement) {
						// Uses the three-argument overload, unlike the two-argument call made in
						// sauvegarderEvenement.
						evtSql.sauvegarderEvenement(eveAvecDist.e,true, false);
					}
				}
				carto = true;
			}else{
				carto = false;
			}
			
		} catch (Exception e) {
			// Any failure is only logged; construction still succeeds and carto may remain false
			// even if evtSql was created.
			Log.e("EVTMANAGER_FACADE", "", e);
		}
	}

    @Override
    public void sauvegarderEvenement(Evenement evenement, boolean depuisServeur) {
    	// A null event is ignored without any log or error.
    	if(evenement != null){
    		Log.d(LOG_TAGCAT,"[sauvegarderEvenement]"+evenement.getIdReference()+" v "+evenement.getNumVersion());
        	this.evenementEnCours = evenement;
        	List<EvenementAvecDistance> listeEvtExistants = null;
        	// The version check applies only to server-originated saves and only when that option
        	// is enabled.
        	if(depuisServeur && PrismUtils.estMceSynchroExclureoldsnm()){
        		Log.d(LOG_TAGCAT,"[sauvegarderEvenement] vérification snm ");
        		listeEvtExistants = listerEvenements(1, new String[]{"id_reference"}, new String[]{evenement.getIdReference()}, new String[]{"="});
        		if(listeEvtExistants.size()>0){
        			Evenement evenementExistant = listeEvtExistants.get(0).e;
        			// Example: local v5 and server v3 means the save is skipped; with equal
        			// versions the server copy is saved.
        			if(evenementExistant.getNumVersion()>evenement.getNumVersion()){
        				Log.d(LOG_TAGCAT,"[sauvegarderEvenement] pas de sauvegarde car version locale (v "+evenementExistant.getNumVersion()+") plus récente que celle du serveur  v "+evenement.getNumVersion());
                        this.evenementEnCours = null;
        				return;
        			}
        		}
        	}
            // The primary store is written before the synchronization, SCOOP and mirror steps.
            evtManager.sauvegarderEvenement(evenement, depuisServeur);
            this.evenementEnCours = null;
            // Only saves made on the device are forwarded to the synchronization controller and
            // SCOOP; server-originated ones are not sent back out.
            if (!depuisServeur) {
                SynchroControleurFactory.getInstance().recevoirEvenement(evenement);

                try {
                    ScoopUtils.instanceOf();
                    if (ScoopUtils.estInterfaceScoopActivee() && ScoopService.getInstance() != null ) {
                        // Finished events are removed from SCOOP by reference id; all others are
                        // added or updated from a converted copy.
                        if (evenement.isTermine()) {
                        	ScoopService.getInstance().getScoopConnection().removeMetierEvents(evenement.getIdReference());
                        } else {
                        	ScoopService.getInstance().getScoopConnection().addorUpdateMetierEvent(Convert.toScoopMetierEvent(evenement));
                        }
                    }
                } catch (Throwable e) {
                    Log.e(LOG_TAGCAT, "Erreur màj SCOOP", e);
                }
            }
            // The mirror receives the same depuisServeur flag as the primary store.
            if(carto){
            	evtSql.sauvegarderEvenement(evenement, depuisServeur);
            }
            Log.d(LOG_TAGCAT,"[sauvegarderEvenement]"+evenement.getIdReference()+" v "+evenement.getNumVersion()+" terminé");
    	}
    }

    @Override
    public boolean supprimerEvenement(Evenement evenement) {
       // The returned result comes from the primary store only; the mirror's deletion result is
       // ignored.
       boolean myBool = evtManager.supprimerEvenement(evenement);
       
       if(carto){
    	   evtSql.supprimerEvenement(evenement);
       }
       return myBool;
    }

    @Override
    public void supprimerEvenementsNonLocalises() {
        // Only the primary store is touched, so the store counts can differ until the next
        // construction triggers a rebuild.
        evtManager.supprimerEvenementsNonLocalises();
    }

    @Override
    public void supprimerEvenements() {
        evtManager.supprimerEvenements();
        if(carto){
        	evtSql.supprimerEvenements();
       }
    }

	@Override
	public void resetBD() {
		// The mirror is reset before the primary store.
		if(carto){
			evtSql.resetBD();
		}
		evtManager.resetBD();
		
	}

    /**
     * This and every other listing overload delegate straight to the primary store.
     */
    @Override
    public List<EvenementAvecDistance> listerEvenements(Position position, int mode) {
        return evtManager.listerEvenements(position, mode);
    }

    @Override
    public List<EvenementAvecDistance> listerEvenements(int mode) {
        return evtManager.listerEvenements(mode);
    }

    @Override
    public List<EvenementAvecDistance> listerEvenements(Position position, int mode, int nbMax, String[] champs, String[] valeurs, String[] operateurs, String[] ordres) {
        return evtManager.listerEvenements(position, mode, nbMax, champs, valeurs, operateurs, ordres);
    }

	@Override
	public boolean nouveauEvenementsProches(Position position,
			int distanceMaxKM, int distanceMaxNotif, boolean checkServeur,boolean queryDeTest) {
		return evtManager.nouveauEvenementsProches(position, distanceMaxKM,distanceMaxNotif,checkServeur,queryDeTest);
	}

    @Override
    public List<EvenementAvecDistance> listerEvenements(int mode, String[] champs, String[] valeurs, String[] operateurs) {
    	return evtManager.listerEvenements(mode, champs, valeurs, operateurs);
    }

    @Override
    public List<EvenementAvecDistance> listerEvenements(int mode, String[] champs, String[] valeurs, String[] operateurs, String[] ordres) {
        return evtManager.listerEvenements(mode, champs, valeurs, operateurs, ordres);
    }

    public Evenement getEvenementEnCours() {
        return evenementEnCours;
    }

    public void setEvenementEnCours(Evenement evenementEnCours) {
        this.evenementEnCours = evenementEnCours;
    }


    /**
     * Exposes the primary store's database; the mirror's database is not reachable through this
     * class.
     */
    public SQLiteDatabase getDatabase() {
        return this.evtManager.getDatabase();
    }

	@Override
	public List<EvenementAvecDistance> listerEvenements(int mode,
			Integer[] ordre) {
		return this.evtManager.listerEvenements(mode,ordre);
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(Position position, int mode, Integer[] ordre) {
		return this.evtManager.listerEvenements(position,mode, ordre);
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(int mode, String[] champs, String[] valeurs, String[] operateurs, String[] ordres,
			Integer[] ordre) {
		 return this.evtManager.listerEvenements(mode, champs, valeurs, operateurs,ordres, ordre);
	}
	@Override
	public List<EvenementAvecDistance> listerEvenements(int mode, String[] champs, String[] valeurs, String[] operateurs, Integer[] ordre) {
		 return this.evtManager.listerEvenements(mode, champs, valeurs, operateurs, ordre);
	}
}
