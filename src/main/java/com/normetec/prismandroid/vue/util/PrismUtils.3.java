package com.normetec.prismandroid.vue.util;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import symelin.localisation.LayerUtil;
import symelin.localisation.MetierLocalisation;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.model.Activite;
import com.normetec.prismandroid.model.ActiviteEntretien;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.DonneesSaleuse;
import com.normetec.prismandroid.model.InfoVoieLocalisation;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.Voie;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampDropListe;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiCheckBox;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.service.zonesensible.ZoneSensibleAvecDistance;
import com.normetec.prismandroid.vue.PrismAndroidActivity;
import com.normetec.prismcentral.beans.Astreinte;
import com.tallevio.prismandroid.R;
import gls.outils.GLS;
import gls.outils.GLSDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrismUtils implements  ConstantesPrismCommun
{
	public static String getString(int idRessource)
	{
		return getPrismContext().getString(idRessource);
	}

    public static String getDonneeReleveVH( Champ champ, String cle, DonneesSaleuse donneesSaleuses)
    {
        String resultat = null;

        if(GLS.egal(cle, "pointParticulier") )
        {
            ZoneSensibleAvecDistance pps = PrismAndroidActivity.getInstance().getMiseAJourLocalisationTempsReel().getPointPassageProche();
            // Null when no passage point is near.
            resultat = pps != null ? pps.z.getDescription() : null;
        }
        else if(GLS.egal(cle, "conditionCirculation") )
        {
            String cch = null;
            try
            {
                // Any failure reaching the location service is swallowed and treated as no traffic
                // condition.
                cch = PrismAndroidActivity.getInstance().getMiseAJourBarreEtat().getServiceLocalisation().getCch();
            }
            catch(Exception e){}

            // An empty condition or "NR" yields null, even for free-text fields.
            if( GLS.estVide( cch ) || GLS.egal( cch, "NR"))
                return null;

            if( champ instanceof ChampDropListe)
            {
                ChampDropListe cdl = ((ChampDropListe)champ);
                // For list fields, the matching list value is returned rather than the raw
                // condition, so the result is always one of the field's own choices. No match
                // gives null.
                int index = MetierCommun.getIndiceObjetRessemblantListe( cdl.getValeurs(), cch );
                if( index != -1 )
                    resultat = (String) cdl.getValeurs().get( index );
            }
            else if( champ instanceof ChampMultiCheckBox)
            {
                ChampMultiCheckBox cmcb = ((ChampMultiCheckBox)champ);
                int index = MetierCommun.getIndiceObjetRessemblantListe( cmcb.getValeurs(), cch );
                if( index != -1 )
                    resultat = (String) cmcb.getValeurs().get( index );
            }
            else
                resultat = cch;
        }
        else
        {
            // Temperature and humidity keys are only answered when the thermal probe is in use and
            // data is present. A reading of -1000 is treated as absent and yields null.
            if( estThermosondeUtilisee() && donneesSaleuses != null )
            {
                if( GLS.egal(cle, "temperatureAir" ) )
                {
                    if( donneesSaleuses.getTemperatureAir() != -1000f )
                        resultat = String.valueOf(donneesSaleuses.getTemperatureAir() );
                }
                else if( GLS.egal(cle, "temperatureSol") )
                {
                    if( donneesSaleuses.getTemperatureSol() != -1000f )
                        resultat = String.valueOf( donneesSaleuses.getTemperatureSol() );
                }
                else  if( GLS.egal(cle, "temperatureRosee") )
                {
                    if( donneesSaleuses.getTemperaturePointRose() != -1000f )
                        resultat = String.valueOf( donneesSaleuses.getTemperaturePointRose() );
                }
                else if( GLS.egal(cle, "humidite"))
                {
                    if( donneesSaleuses.getTauxHumidite() != -1000f )
                    resultat = String.valueOf( donneesSaleuses.getTauxHumidite() );
                }

            }
        }

        return resultat;
    }	
	
	public static List<Astreinte> filtrerAstreintesParDelegationCentre( List<Astreinte> astreintes )
	{
	    List<Astreinte> astreintesFiltrees = new ArrayList<Astreinte>();
	    
	    // A null or empty input gives a new empty list, never null.
	    if( astreintes == null || astreintes.isEmpty() )
	        return astreintesFiltrees;
	    
	    for( Astreinte astreinte : astreintes )
	    {
	        if( estAstreinteDelegationCentre( astreinte ) )
	            astreintesFiltrees.add( astreinte );
	    }
	   
	    return astreintesFiltrees;
	}
	
    public static String getModeCreationEvenement()
    {
        return PrismUtils.getString( "mce.creerevt.mode", "classique" );
    }

    public static boolean estModeCreationEvenementSituation()
    {
        return GLS.egal( PrismUtils.getModeCreationEvenement(), "situation");
    }
    
    public static List<String> getModulesMetiersCreationEvenementSituation()
    {
        return getListeConfig( "mce.creerevt.mode.situation.mm", CONFIG_MCE_CREER_EVT_MODE_SITUATION_MM_DEFAUT );
    }
    
    public static boolean estModeCreationEvenementSituationModuleMetier()
    {
        return estModeCreationEvenementSituationModuleMetier( IdentificationControleurFactory.getInstance().getModuleMetier() );
    }

	public static boolean estModeCreationEvenementSituationModuleMetier( ModuleMetier module)
    {
        if( !estModeCreationEvenementSituation() )
            return false;
        
        // In situation mode, the shortcut applies either when there is no Scoop service and the
        // return/save/close buttons are in use, or when the module name is in the configured list.
        return ( ( ScoopService.getInstance() == null && utiliserBoutonsRetourEnregistrerCloturer() ) || MetierCommun.estDedans( getModulesMetiersCreationEvenementSituation(), module.getNom() ));
    }

	public static List<Astreinte> filtrerAstreintesParDate( List<Astreinte> astreintes )
	{
	    List<Astreinte> astreintesFiltrees = new ArrayList<Astreinte>();
	    
	    // A null or empty input gives a new empty list, never null.
	    if( astreintes == null || astreintes.isEmpty() )
	        return astreintesFiltrees;
	    
	    for( Astreinte astreinte : astreintes )
	    {
	        if( estAstreinteValide( astreinte ) )
	            astreintesFiltrees.add( astreinte );
	    }
	   
	    return astreintesFiltrees;
	}

    public static boolean estAstreinteDelegationCentre( Astreinte astreinte)
    {
        return MetierCommun.filtreDelegationCentre( getDelegation(), getCentre(), astreinte.getDelegation(), astreinte.getCentre());
    }
	
	public static boolean estAstreinteValide( Astreinte astreinte )
	{
	    long now = System.currentTimeMillis();
	    // Both bounds are exclusive, so an on-call period is not valid at exactly its start or end
	    // timestamp.
	    return ( now > astreinte.getTimestampStart() && now < astreinte.getTimestampEnd() );
	}

    public static String getDelegation()
    {
        Delegation delegation =  IdentificationControleurFactory.getInstance().getDelegation();

        // Null when no delegation is identified.
        if( delegation != null )
            return delegation.getNom();
        else
            return null;
    }
    
    public static boolean aActvites()
    {
        boolean resultat = false;
        try
        {
            // Any parsing failure or missing module counts as having no activities.
            List<ActiviteEntretien> listeActivites = MetierCommun.parseActivites( PrismUtils.getModuleMetierSelectionne().getParametres());
            if(listeActivites != null && !listeActivites.isEmpty() )
                resultat = true;
        }
        catch( Exception e){};

        return resultat;
    }
    
    public static List<ActiviteEntretien> parseActivites()
    {
        List<ActiviteEntretien> resultat = null;

        if( estEnEntretien() )
        {
            resultat = MetierCommun.parseActivites( PrismUtils.getModuleMetierSelectionne().getParametres());
            
            // A blank entry (null code, empty label) is put first only when there is a choice to
            // make. With a single activity the list is returned unchanged, so that activity stays
            // the only entry.
            if( resultat.size() > 1 )
            {
                ActiviteEntretien activiteNull = new ActiviteEntretien();
                activiteNull.setCode(null);
                activiteNull.setLibelle("");
                resultat.add( 0, activiteNull);
            }
        }
        else
            resultat = new ArrayList<ActiviteEntretien>();
        
        return resultat;
    }

    public static String getCentre()
    {
        Centre centre = IdentificationControleurFactory.getInstance().getCentre();

        // Null when no centre is identified.
        if( centre != null )
            return centre.getNom();
        else
            return null;
    }

    public static int getIndiceUtilisateurActivite(List<Utilisateur> liste, Activite activite)
    {
        int resultat = -1;
        boolean trouve = false;
        boolean termine = false;

        if(liste == null || liste.isEmpty() )
            termine = true;

        // This is a linear search on the user name against the activity label. An empty or null
        // list never enters the loop, and the loop stops after checking the last element, so -1
        // means no match.
        while( !trouve && !termine  )
        {
            resultat ++;

            if( liste.get(resultat).getNom().equals( activite.getLibelle()) )
                trouve = true;

            if( resultat == liste.size()-1)
                termine = true;
        }

        if( trouve )
            return resultat;
        else
            return -1;
    }	
	
    public static boolean naQueActionReleveVH()
    {
        String[] actionsVH = ConfigurationControleurFactory.getInstance().getActionsVH();
        // This is true only when "etatvh" is the sole configured VH action.
        return MetierCommun.getIndiceObjetListe( actionsVH, "etatvh") > -1 && actionsVH.length == 1;
    }	
	
    public static boolean naQueNatureReleveVH()
    {
        // This is true only when the modules define exactly one nature and an "etatvh" nature
        // exists.
        return !GLS.estVide( getNaturesModulesMetier() ) && getNaturesModulesMetier().size() == 1 && getNature( "etatvh" ) != null;
    }

    public static boolean aActionVH( String action )
    {
        return MetierCommun.getIndiceObjetListe( ConfigurationControleurFactory.getInstance().getActionsVH(), action) > -1;
    }

    /**
	 * Construit le message indiquant la durée maximale d'attente de connexion.
	 * 
	 * @param dureeSec durée en secondes
	 * @return message de la durée estimée
	 */
    public static String getTempsMaximumAttenteConnexionDescription( int dureeSec)
    {
        // Durations above one minute are shown in whole minutes using integer division, so 150
        // gives "2 minutes" and 119 gives "1 minutes". Exactly 60 stays in seconds as "60
        // secondes".
        if( dureeSec > 60  )
            return " Cette op\u00e9ration peut prendre jusqu'\u00e0 " + String.valueOf( dureeSec / 60 ).concat(" minutes");
        else
            return " Cette op\u00e9ration peut prendre jusqu'\u00e0 " + String.valueOf( (dureeSec )).concat(" secondes");
    }
    
    public static InfoVoieLocalisation getVoiesLocalisation(String cleProfil)
    {
        // Profile locations are read from configuration under the key "v-" plus the profile key.
        String valeurProfil = (String)IdentificationControleurFactory.getInstance().getConfigurationMap().get("v-" + cleProfil);
        
        return InfoVoieLocalisation.parse(valeurProfil);
    }    

    public static boolean aInterventionEnCours()
    {
        return getInterventionEnCours() != null;
    }

    public static boolean estGuidageGmaps()
    {
        // Google Maps is the default when no guidance app is configured. Only "waze" switches to
        // Waze.
        String guidageApp = PrismUtils.getString("mce.guidage.app", "gmaps");

        return GLS.egal(guidageApp, "gmaps");
    }

    public static boolean estOuvertureInterventionAuto()
    {
        return PrismUtils.getBooleanConfig("mce.intervention.ouvertureFicheAuto", true);
    }
	
    public static void repositionnementInterventionEnCoursDernierePositionGps()
    {
    	repositionnementEvenementDernierePositionGps( getInterventionEnCours( ));
    }
    
    public static void repositionnementEvenementDernierePositionGps( Evenement evenement )
    {
    	Nature nature = getNature( evenement );
    	    	
    	ChampLocalisation champLocalisation = nature.getLocalisation();
    	champLocalisation.setLocalisationParGps( true );
    	
        // Recherche de l'indice
    	int index = MetierCommun.getIndiceObjetListe( champLocalisation.getVoies(), champLocalisation.getVoie() );

    	HttpCommunication.RetourLocalisationPr retourLocalisationPr = null;
    	
        // The PR lookup is only attempted when the field's current road is in its list of roads.
        // Otherwise nothing is changed or saved.
        if(index != -1)
        {
            retourLocalisationPr = MetierLocalisation.getPrAtClic( getDernierePosition( ), (Voie) champLocalisation.getVoies().get( index ), MetierLocalisation.getDistanceMaxRecherche( champLocalisation ) );
        }
        
        if( retourLocalisationPr != null )
        {
        	remplirChampLocalisation( champLocalisation, retourLocalisationPr );
        	
            // Values are pulled back from the nature into the event before saving, so the saved
            // event reflects the updated location field.
            evenement.setValeurNature( nature.extraireValeurs( ) );
            sauvegardeEvenementInterventions( evenement, false );
        }
    }
    
    public static void remplirChampLocalisation( ChampLocalisation champLocalisation, HttpCommunication.RetourLocalisationPr retourLocalisationPr )
    {
        // ponctuel
        boolean ponctuel =  MetierCommun.estPonctuel( champLocalisation.getValeurChamp() );

        // When the lookup found no PR, start PR, abscissa and department are reset to -1/null
        // instead of keeping stale values.
        if( !retourLocalisationPr.pr.equals( LayerUtil.getAucunPr() ) )
        {
            champLocalisation.setPrDebut( Integer.parseInt( retourLocalisationPr.pr ) );
            champLocalisation.setAbsPrDebut( Integer.parseInt( retourLocalisationPr.abscissepr ) );

            // The department is only recorded when the field covers more than one department.
            // Otherwise it is left null.
            if( MetierCommun.aPlusDunElement( champLocalisation.getDepartements() ) )
                champLocalisation.setDeptDebut( retourLocalisationPr.departementpr );
            else
            	champLocalisation.setDeptDebut( null );
        }
        else
        {
            champLocalisation.setPrDebut( -1 );
            champLocalisation.setAbsPrDebut( -1 );
            champLocalisation.setDeptDebut( null );
        }

        champLocalisation.setCommune( retourLocalisationPr.commune );

        // Si ponctuel ou si l'axe a changé, on enleve la fin
        if( ponctuel || !GLS.egal(champLocalisation.getAxe(), retourLocalisationPr.axe) )
        {
        	champLocalisation.setPrFin( -1 );
        	champLocalisation.setAbsPrFin( -1 );
        	champLocalisation.setDeptFin( null );
        }

        champLocalisation.setAxe( retourLocalisationPr.axe );
        champLocalisation.setComplementLocalisation( retourLocalisationPr.complement );

        // caractéristiques
        if( !GLS.estVide( champLocalisation.getCaracteristiques() ) )
        {
            // Characteristics are recomputed only when the field defines some. Otherwise traffic
            // and category are emptied so they do not describe the previous road.
            remplirCaracteristiques(champLocalisation.getValeurChamp());
        }
        else
        {
            champLocalisation.getValeurChamp().setTrafic( "" );
            champLocalisation.getValeurChamp().setCategorie( "" );
        }

        if( !GLS.estVide( retourLocalisationPr.x ) )
        {
            Position position = null;
            if( champLocalisation.getPositionDebut() != null )
            {
                // The existing start position is copied before its X/Y are overwritten, so any
                // other holder of the old Position object keeps its values.
                position = DeepCopy.copy( champLocalisation.getPositionDebut() );
            }
            else
            {
                position = new Position();
            }
            position.setX( (float) GLS.getDouble( retourLocalisationPr.x ) );
            position.setY( (float) GLS.getDouble( retourLocalisationPr.y ) );

            champLocalisation.setPositionDebut( position );
            // The field's X/Y arrays hold a single point matching the new start. The end position
            // is cleared because the location is now a point.
            float xDebut[] = { champLocalisation.getPositionDebut().getX() };
            float yDebut[] = { champLocalisation.getPositionDebut().getY() };
            champLocalisation.setX( xDebut );
            champLocalisation.setY( yDebut );
            champLocalisation.setPositionFin(null);
        }
    }
    
    public static boolean estGuidageWaze()
    {
        String guidageApp = PrismUtils.getString("mce.guidage.app", "gmaps");

        return GLS.egal(guidageApp, "waze");
    }

    public static void guiderVers( Evenement evenement)
    {
        String uri = "";
        if( estGuidageWaze() )
        {
            uri = getUriWaze(evenement);
        }
        else
        {
            uri = getUriGmaps(evenement);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // NEW_TASK is needed because the activity is started from the application context, not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PrismApplication.getContext().startActivity(intent);
    }

    public static String getUriGmaps(Evenement evenement)
    {
        String uri = "";

        // Coordinates are sent as Y then X, latitude first. Without coordinates the URI stays
        // empty.
        if( evenement.getLocalisation() != null && evenement.getLocalisation().getX() != null && evenement.getLocalisation().getX().length > 0 )
        {
            uri = "http://maps.google.com/maps?saddr=&daddr="+evenement.getLocalisation().getY()[0]+","+evenement.getLocalisation().getX()[0];
        }

        return uri;
    }

    public static String getUriWaze(Evenement evenement)
    {
        String uri = "";

        if( evenement.getLocalisation() != null && evenement.getLocalisation().getX() != null && evenement.getLocalisation().getX().length > 0 )
        {
            uri = "https://www.waze.com/ul?ll="+evenement.getLocalisation().getY()[0]+"%2C"+evenement.getLocalisation().getX()[0]+"&navigate=yes&zoom=17";
        }

        return uri;
    }

    public static String getValeurChampTexte( Champ champ)
    {
    	String resultat = "";
 		List listeValeurs;

 		listeValeurs = champ.valueOf();
 		
 		if( !GLS.estVide( listeValeurs ) && listeValeurs.size() > 0 )
 		{
 			// The first value is taken as a pair, and the element at index 1 is the text returned.
 			// An empty value list gives "".
 			resultat = ( (String[]) listeValeurs.get( 0 ) )[ 1 ];
 		}
    	
    	return resultat;
    }

    public static Evenement getInterventionEnCoursEnMemoire()
    {
        return (Evenement)IdentificationControleurFactory.getInstance().getActionsInterventions().get( "evenements" );
    }

    public static boolean estInterventionEnCoursMiseAjour( Evenement evenementRecu )
    {
        boolean resultat = false;
        Evenement interventionEnCours = getInterventionEnCours();

        // An update is only signalled for the same reference with a strictly higher version
        // number. Equal or lower versions are ignored.
        if(  interventionEnCours != null && evenementRecu != null && interventionEnCours.getIdReference().equals( evenementRecu.getIdReference() ) &&
            interventionEnCours.getNumVersion() < evenementRecu.getNumVersion() )
        {
            resultat = true;
        }
        return resultat;
    }

    public static void verificationInterventionEnCoursMiseAJour( Evenement evenement )
    {
        if( estInterventionEnCoursMiseAjour( evenement ) )
        {
            // on affiche alors un message indiquant que l'intervention en cours a été mise à jour
            AfficheMessage.affiche(getPrismContext(), null, getString( R.string.alerteInterventionEnCoursMiseAjour) );
        }
    }

    public static Evenement getInterventionEnCours()
    {
        Evenement interventionEnCours = getInterventionEnCoursEnMemoire();
        Evenement interventionRechargee;

        if( interventionEnCours != null )
        {
            // Rechargement de l'événement pour rafraichir les données
            interventionRechargee = getEvenement( interventionEnCours.getIdReference() );

            if( interventionRechargee != null )
                return interventionRechargee;
        }

        return interventionEnCours;
    }

    public static void effacerEvenementInterventionEnCours()
    {
        // Only the event entry is nulled. Parameters and other entries stay in place.
        IdentificationControleurFactory.getInstance().getActionsInterventions().put(  "evenements", null );
    }

    public static Map<String,String> getParametresActionInterventions()
    {
        // The parameters map is created on first access, so callers always get a non-null map that
        // is stored back in the actions.
        if( !IdentificationControleurFactory.getInstance().getActionsInterventions().containsKey( "parametres" ) )
            IdentificationControleurFactory.getInstance().getActionsInterventions().put( "parametres", new HashMap<String,String>() );

        return (Map<String,String>)IdentificationControleurFactory.getInstance().getActionsInterventions().get( "parametres" );
    }

    public static void initialisationParametresInterventionAgents()
    {
        GLS.getDate();
        GLS.getDate();
        initialisationParametresInterventionAgents( GLSDate.toDate( GLSDate.toDate( IdentificationControleurFactory.getInstance().getMainCourrante().getDateDebut() ) ) );
    }

    public static void initialisationParametresInterventionAgents( String dateDeclenchementIntervention)
    {
        if( IdentificationControleurFactory.getInstance().getUtilisateur() != null )
        {
            // Agent 1 = l'utilisateur qui a déclenché l'intervention.
            String cleChampNomAgent1 = getChampAgentIntervention(1, "nom");
            // Agent 1 is always the declaring user. Companions start at 2 so their keys never
            // overwrite these.
            String cleChampHeureDeclenchementAgent1 = getChampAgentIntervention(1, "dateDeclenchementIntervention");

            getParametresActionInterventions().put( cleChampNomAgent1 , MetierCommun.getLibelleUnique( IdentificationControleurFactory.getInstance().getUtilisateur()));
            getParametresActionInterventions().put( cleChampHeureDeclenchementAgent1, dateDeclenchementIntervention );

            // Ajout des accompagnateurs
            if( aUnAccompagnateur() )
            {
                // Commence à l'indice 2, l'agent 1 étant l'utilisateur qui a déclenché l'intervention
                int indiceAgent = 2;
                for( Utilisateur accompagnateur : IdentificationControleurFactory.getInstance().getAccompagnateur() )
                {
                    String cleChampNomAccompagnateur = getChampAgentIntervention(indiceAgent, "nom");
                    String cleChampHeureDeclenchementAccompagnateur = getChampAgentIntervention(indiceAgent, "dateDeclenchementIntervention");

                    getParametresActionInterventions().put( cleChampNomAccompagnateur, MetierCommun.getLibelleUnique( accompagnateur ) );
                    getParametresActionInterventions().put( cleChampHeureDeclenchementAccompagnateur, dateDeclenchementIntervention );

                    indiceAgent++;
                }
            }

            // Ajout des autres véhicules (pas les agents dans les véhicules)
            if( aAutreVehicule() )
            {
                // Commence à l'indice 2 dans le même esprit que pour le ajout des accompagnateurs
                int indiceAutreVehicule = 2;
                for( Vehicule vehicule : IdentificationControleurFactory.getInstance().getAutresVehicules() )
                {
                    // Other vehicles also start at index 2 and use keys like
                    // "agent2-autre-vehicule". These keys differ from the companions' "nom" keys,
                    // so the two series do not collide.
                    String cleChampVehicule = getChampAgentIntervention(indiceAutreVehicule, "autre-vehicule");
                    getParametresActionInterventions().put( cleChampVehicule, MetierCommun.getLibelleUnique( vehicule )  );
                    indiceAutreVehicule++;
                }
            }
        }
    }

    /**
     * Cette méthode sert à récupérer que les véhicules, pas les agents associés aux véhicules.
     * @return libellés des autres véhicules, par clé "autre-vehicule-n"
     */
    public static Map<String,String> ajoutParametreAutresVehicules()
    {
        Map<String,String> parametresCarteJson = new HashMap<String, String>();

        // Ajout des autres véhicules (pas les agents dans les véhicules)
        if( aAutreVehicule() )
        {
            // Commence à l'indice 2
            int indiceAutreVehicule = 2;
            for( Vehicule vehicule : IdentificationControleurFactory.getInstance().getAutresVehicules() )
            {
                // This gives keys like "autre-vehicule-2", "autre-vehicule-3" with no agent
                // prefix, unlike the intervention parameters.
                String cleChampVehicule = "autre-vehicule".concat("-").concat( String.valueOf( indiceAutreVehicule ) );
                parametresCarteJson.put( cleChampVehicule, MetierCommun.getLibelleUnique( vehicule )  );
                indiceAutreVehicule++;
            }
        }

        return parametresCarteJson;
    }

    public static void miseAJourParametresInterventionAgents( String cle, String valeur )
    {
        boolean termine = false;
        int indiceAgent = 1;
        String cleChamp;
        String cleAgent;

        // This walks agents 1, 2, 3… and stops at the first index with no "agentN-nom" entry.
        // Agents must therefore be numbered without gaps from 1, or later agents are skipped.
        while( !termine )
        {
            cleChamp = getChampAgentIntervention(indiceAgent, cle);
            cleAgent = getChampAgentIntervention(indiceAgent, "nom");

            if( !getParametresActionInterventions().containsKey( cleAgent ) )
                termine = true;
            else
                getParametresActionInterventions().put( cleChamp, valeur );

            indiceAgent++;
        }

        // The value is also stored under the bare key, not only per agent. The parameters are then
        // saved, so every call is persisted.
        getParametresActionInterventions().put( cle, valeur );
        PrismUtils.sauvegarderParametresPatrouille( );
    }

    public static String getChampAgentIntervention(int indice, String cle)
    {
        // For example, indice 2 and cle "nom" give "agent2-nom".
        return "agent".concat( String.valueOf( indice ) ).concat("-").concat( cle );
    }

    public static boolean estChampAgentIntervention(String cle)
    {
        // The first '-' must come after the five-letter "agent" prefix, at position 5 or later.
        // For example, "agent1-nom" has its dash at position 6.
        return !GLS.estVide( cle ) && cle.startsWith( "agent" ) && cle.indexOf( "-" ) > 4;
    }

    public static void raz(LocalisationService.LocalisationBinder binder)
    {
        if( binder != null )
            binder.raz();

        // Intervention data is only reset when no reading can be taken. Otherwise it is kept after
        // the binder reset.
        if( !peutPrendreReleve() )
            razIntervention();
    }

    public static void razIntervention()
    {
        IdentificationControleurFactory.getInstance().setProvenanceInformationSelectionnee( false );
        IdentificationControleurFactory.getInstance().getActionsInterventions().clear();
    }
    public static void razIntervention(String... nomsConserves)
    {
        Log.d("PRISM_UTILS","razIntervention: " + nomsConserves);

        IdentificationControleurFactory.getInstance().setProvenanceInformationSelectionnee( false );

        // With no names to keep, this behaves like razIntervention() and clears everything.
        if( !GLS.estVide( nomsConserves ) )
        {
            Map<String, Object> actionsInterventions = IdentificationControleurFactory.getInstance().getActionsInterventions();
            List<String> aSupprimer = new ArrayList<String>();

            for (String cle : actionsInterventions.keySet())
            {
                // Keys are collected first and removed afterwards because removing from the map
                // while iterating its key set would throw ConcurrentModificationException.
                if( !MetierCommun.estDedans( nomsConserves, cle ) )
                    aSupprimer.add( cle );
            }
            Log.d( "PRISM_UTILS", "A supprimer: " + aSupprimer );
            for( String cle : aSupprimer )
                actionsInterventions.remove( cle );
        }
        else
        {
            Log.d("PRISM_UTILS","razIntervention clear");
            IdentificationControleurFactory.getInstance().getActionsInterventions().clear();
        }

        Log.d("PRISM_UTILS", "Size Map ActionsInterventions: " + IdentificationControleurFactory.getInstance().getActionsInterventions().size());
    }
}
