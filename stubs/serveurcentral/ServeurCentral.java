/*
 * Serves the tablet protocol on one HTTP context, plus an in-memory LDAP directory, both on local
 * ports. Received events, barreaux, DonneesSynchro, bulletins and alerts are held only in memory
 * under this object's lock and are lost when the process stops; only copies of events and alerts
 * are written under dossierRecus. A request is unzipped (first decrypted from a signed tar when
 * "security" is present), dispatched by type and answered as a zip, re-signed for the signer when
 * there is one.
 */
package serveurcentral;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.PublicKey;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.google.gson.Gson;
import com.normetec.crypto.AbstractTarCryptoUtil;
import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.Encryption;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.ActionCentral;
import com.normetec.prismandroid.model.Commentaire;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.echanges.AlerteReponse;
import com.normetec.prismandroid.model.echanges.AlerteRequete;
import com.normetec.prismandroid.model.echanges.AuthentificationReponse;
import com.normetec.prismandroid.model.echanges.AuthentificationRequete;
import com.normetec.prismandroid.model.echanges.ChangeMdpReponse;
import com.normetec.prismandroid.model.echanges.ChangeMdpRequete;
import com.normetec.prismandroid.model.echanges.DocumentEvenementReponse;
import com.normetec.prismandroid.model.echanges.DocumentEvenementRequete;
import com.normetec.prismandroid.model.echanges.EnregBulletinReponse;
import com.normetec.prismandroid.model.echanges.EnregBulletinRequete;
import com.normetec.prismandroid.model.echanges.GetBulletinReponse;
import com.normetec.prismandroid.model.echanges.GetBulletinRequete;
import com.normetec.prismandroid.model.echanges.MainCouranteReponse;
import com.normetec.prismandroid.model.echanges.MainCouranteRequete;
import com.normetec.prismandroid.model.echanges.PreInitReponse;
import com.normetec.prismandroid.model.echanges.PreInitRequete;
import com.normetec.prismandroid.model.echanges.PrismReponse;
import com.normetec.prismandroid.model.echanges.RapportVisiteReponse;
import com.normetec.prismandroid.model.echanges.RapportVisiteRequete;
import com.normetec.prismandroid.model.echanges.TelechargementBarreauRequete;
import com.normetec.prismandroid.model.echanges.TelechargementEvenementRequete;
import com.normetec.prismandroid.model.echanges.TextReponse;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.BulletinVH;
import com.normetec.prismcentral.beans.TabletEnrollmentCode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPException;

import symelin.localisation.MetierLocalisation;

/**
 * Stands in for the central server (its servlet at /prism/servlet/Prism) and its LDAP directory.
 * It speaks the app's protocol as HttpCommunication sends it: a multipart POST with "type" and
 * "data" (a ZIP whose entry "fichier" holds the Java-serialized request, or with "security=true" a
 * signed and encrypted tar of that ZIP), answered the same way, plus the GET queries
 * "localisation" and "min_version". The referential comes from donnees.json (see Donnees); what the
 * tablets send (events with their photos, barreaux, DonneesSynchro, bulletins, alerts) is kept in
 * memory and served back, with the operations the office created (donnees.json). The same HTTP server carries the other outside services (AutresServices).
 * <p>
 * java -cp &lt;classes:deps&gt; serveurcentral.ServeurCentral [port] [donnees.json] [dossier des
 * fichiers reçus]
 */
public class ServeurCentral {

	public static final String CHEMIN_PRISM = "/prism/servlet/Prism";

	/** Hash que le serveur donne aux utilisateurs authentifiés par l'annuaire LDAP. */
	public static final String HASH_MARQUEUR_LDAP = "0a37247a66a73cc93bbbde989ad2f5d4e9dea9ea";

	/** Un événement reçu : son zip tel qu'envoyé (fichier + photos), relu pour filtrer. */
	private static class EvenementRecu {
		byte[] zip;
		Evenement evenement;
		long dateServeur;
	}

	private final Donnees donnees;
	private final File dossierRecus;
	private final HttpServer http;
	private final InMemoryDirectoryServer ldap;
	private final CleServeur cles;
	private boolean arrete;

	/** Date de la dernière modification du référentiel (mot de passe changé). */
	private long derniereMiseAJour = System.currentTimeMillis();

	private final Map<String, EvenementRecu> evenements = new LinkedHashMap<>();
	/** Numéro d'ordre du dernier code d'événement donné. */
	private int dernierCodeEvenement;
	private final Map<String, BarreauVH> barreaux = new LinkedHashMap<>();
	private final Map<String, List<DonneesSynchro>> donneesSynchro = new HashMap<>();
	private final Map<String, BulletinVH> bulletins = new HashMap<>();
	private final List<AlerteRequete> alertes = new ArrayList<>();

	public ServeurCentral(int port, File fichierDonnees, File dossierRecus) throws Exception {
		this(port, fichierDonnees, dossierRecus, -1);
	}

	/**
	 * @param port port HTTP (0 : un port libre)
	 * @param portLdap port de l'annuaire, -1 pour celui du fichier de données, 0 pour un port libre
	 */
	public ServeurCentral(int port, File fichierDonnees, File dossierRecus, int portLdap) throws Exception {
		this.donnees = new Donnees(fichierDonnees);
		this.dossierRecus = dossierRecus;
		dossierRecus.mkdirs();
		this.cles = new CleServeur(donnees.clePrivee, donnees.clePublique, donnees.tablettes);

		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(donnees.ldapBaseDn);
		// A negative portLdap takes the data file's port. The directory has no schema
		// (setSchema(null)), so UnboundID does not check entries against their object classes, and
		// each password is stored as the data file gives it.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", portLdap < 0 ? donnees.ldapPort : portLdap));
		config.setSchema(null);
		ldap = new InMemoryDirectoryServer(config);
		ldap.add("dn: " + donnees.ldapBaseDn, "objectClass: top", "objectClass: domain");
		ldap.add("dn: ou=utilisateurs," + donnees.ldapBaseDn, "objectClass: organizationalUnit", "ou: utilisateurs");
		for (Donnees.CompteLdap c : donnees.comptesLdap) {
			ldap.add("dn: uid=" + c.login + ",ou=utilisateurs," + donnees.ldapBaseDn, "objectClass: inetOrgPerson",
					"uid: " + c.login, "cn: " + c.nom, "sn: " + c.nom, "userPassword: " + c.motDePasse);
		}

		// Les barreaux VH du fichier de données, datés du démarrage, servis comme ceux reçus.
		for (BarreauVH b : donnees.barreauxVH) {
			b.setMajDate(new Date());
			b.setMajDateServeur(b.getMajDate());
			barreaux.put(b.getTronconID(), b);
		}

		// Les opérations créées au bureau, servies comme les événements reçus : le formulaire de leur
		// nature rempli de leurs valeurs, localisé comme la requête "localisation" localise leur position.
		for (Donnees.Operation o : donnees.operations) {
			Nature nature = DeepCopy.copy((Nature) donnees.natures.get(MetierCommun.getIndiceObjetListe(donnees.natures, o.nature)));
			for (Champ c : nature.getChamps()) {
				if (o.valeurs.containsKey(c.getNom())) {
					c.setValeurChamp(c.parseValeur(o.valeurs.get(c.getNom())));
				}
			}
			ValeurChampLocalisation l = nature.getLocalisation().getValeurChamp();
			l.setVoie(nature.getLocalisation().getVoies().get(0).getLibelle());
			Map<String, String> lieu = AutresServices.parametres(localisation(o.x, o.y, l.getVoie()).replace('$', '&'));
			l.setLocalisationParGps(false);
			l.setX(new float[] { (float) o.x });
			l.setY(new float[] { (float) o.y });
			l.setAxe(lieu.get("axe"));
			l.setDeptDebut(lieu.get("departementpr"));
			l.setPrDebut(Integer.parseInt(lieu.getOrDefault("pr", "-1")));
			l.setAbsPrDebut(Integer.parseInt(lieu.getOrDefault("abscissepr", "-1")));
			l.setCommune(lieu.get("commune"));
			EvenementRecu recu = new EvenementRecu();
			recu.evenement = new Evenement(nature.extraireValeurs());
			recu.evenement.setEtat("ok".equals(lieu.get("retour")) ? Evenement.ETAT_VALIDE : Evenement.ETAT_ERREUR);
			recu.evenement.setCodeUtilisateur(o.utilisateur);
			recu.evenement.setDistrict(o.delegation);
			recu.evenement.setCei(o.centre);
			// Codes are the zone plus a six-digit counter that restarts at 1 on each start, so
			// zone 27 gives 27-000001 for the first operation; events received later continue the
			// same counter.
			recu.evenement.setCodeEvenement(String.format("%s-%06d", donnees.zoneRoutiere, ++dernierCodeEvenement));
			recu.zip = zipObjet(recu.evenement);
			recu.dateServeur = System.currentTimeMillis();
			evenements.put(recu.evenement.getIdUnique(), recu);
		}

		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext(CHEMIN_PRISM, this::traiter);
		new AutresServices(donnees, dossierRecus).installer(http);
	}

	public void demarrer() throws LDAPException {
		ldap.startListening();
		http.start();
	}

	public void arreter() {
		synchronized (this) {
			if (arrete)
				return;
			arrete = true;
		}
		// Stopping waits for the request in progress, whose handler takes this lock.
		http.stop(0);
		ldap.shutDown(true);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** Adresse à mettre dans la préférence "serveur" de la tablette. */
	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + CHEMIN_PRISM;
	}

	/** Clé publique du serveur (hex), à donner aux tablettes enrôlées. */
	public String getClePubliqueHex() throws Exception {
		return cles.getOwnPublicKeyHex();
	}

	public CleServeur getCles() {
		return cles;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		File fichier = new File(args.length > 1 ? args[1] : "stubs/serveurcentral/donnees.json");
		File recus = new File(args.length > 2 ? args[2] : System.getProperty("java.io.tmpdir") + "/serveurcentral");
		ServeurCentral serveur = new ServeurCentral(port, fichier, recus);
		serveur.demarrer();
		new BoitierUtic().demarrer(2775);
		System.out.println("Serveur central sur " + serveur.getUrl() + ", LDAP sur le port " + serveur.donnees.ldapPort + ", clé publique " + serveur.getClePubliqueHex());
	}

	// ------------------------------------------------------------------ HTTP

	private void traiter(HttpExchange ex) throws IOException {
		try {
			if ("GET".equals(ex.getRequestMethod())) {
				Map<String, String> q = AutresServices.parametres(ex.getRequestURI().getRawQuery());
				String texte;
				if ("localisation".equals(q.get("type"))) {
					texte = localisation(Double.parseDouble(q.get("x")), Double.parseDouble(q.get("y")), q.get("voie"));
				} else if ("min_version".equals(q.get("type"))) {
					texte = "$minVersionEmbarque=" + donnees.configuration.get("minVersionEmbarque")
							+ "$minVersionEmbarqueInitialisation=" + donnees.configuration.get("minVersionEmbarqueInitialisation");
				} else {
					AutresServices.repondre(ex, 400, null);
					return;
				}
				AutresServices.repondre(ex, 200, texte.getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, byte[]> champs = AutresServices.multipart(ex);
			String type = new String(champs.get("type"), StandardCharsets.UTF_8);
			if ("enroll_tablet".equals(type)) {
				enrolerTablette(ex, champs);
				return;
			}
			boolean securise = champs.containsKey("security");
			byte[] data = champs.get("data");
			PublicKey signataire = null;
			if (securise) {
				AbstractTarCryptoUtil.SignedData lu = cles.readSignedAndEncryptedArchive(new ByteArrayInputStream(data));
				// CleServeur.getPublicKeyById returns null for a sender that is not enrolled; with
				// a null signer, the answer goes back as a plain zip rather than a signed tar.
				signataire = cles.getPublicKeyById(lu.getSignerId());
				data = lu.getData();
			}
			byte[] reponse;
			if ("envoi".equals(type)) {
				recevoirEnvoi(data);
				reponse = zipObjet(new TextReponse("ok"));
			} else if ("reception".equals(type)) {
				reponse = reception((TelechargementEvenementRequete) lireRequete(data));
			} else if ("reception barreaux".equals(type)) {
				reponse = receptionBarreaux((TelechargementBarreauRequete) lireRequete(data));
			} else {
				PrismReponse objet = repondre(type, lireRequete(data));
				// A type that repondre does not handle gives a null answer.
				reponse = objet == null ? null : zipObjet(objet);
			}
			if (reponse != null && signataire != null) {
				File tmp = File.createTempFile("reponse", ".zip");
				try {
					Files.write(tmp.toPath(), reponse);
					ByteArrayOutputStream tar = new ByteArrayOutputStream();
					cles.buildSignedAndCryptedTar(tmp, tar, signataire);
					reponse = tar.toByteArray();
				} finally {
					tmp.delete();
				}
			}
			AutresServices.repondre(ex, 200, reponse);
		} catch (Exception e) {
			e.printStackTrace();
			AutresServices.repondre(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Enrôlement (TabletEnrollmentDialog) : un code d'enrôlement connu du fichier de données fait
	 * accepter la clé publique de la tablette, et le serveur répond par la sienne ; sinon 403.
	 */
	private void enrolerTablette(HttpExchange ex, Map<String, byte[]> champs) throws Exception {
		TabletEnrollmentCode code = new Gson().fromJson(new String(champs.get("enrollmentCode"), StandardCharsets.UTF_8),
				TabletEnrollmentCode.class);
		if (code == null || donnees.codesEnrolement == null || !donnees.codesEnrolement.contains(code.getCode())) {
			AutresServices.repondre(ex, 403, null);
			return;
		}
		cles.enroler(new String(champs.get("publicKey"), StandardCharsets.UTF_8));
		AutresServices.repondre(ex, 200, getClePubliqueHex().getBytes(StandardCharsets.UTF_8));
	}

	private PrismReponse repondre(String type, Object requete) throws Exception {
		switch (type) {
			case "pre_init":
				return preInit((PreInitRequete) requete);
			case "authentification": {
				AuthentificationRequete r = (AuthentificationRequete) requete;
				AuthentificationReponse rep = new AuthentificationReponse();
				// Only the LDAP bind decides here; the user's stored password hash is not
				// consulted.
				rep.setOk(authentifier(r.getLogin(), Encryption.decrypt(r.getHashMdp())));
				return rep;
			}
			case "modif_mdp": {
				ChangeMdpRequete r = (ChangeMdpRequete) requete;
				ChangeMdpReponse rep = new ChangeMdpReponse();
				synchronized (this) {
					Utilisateur u = donnees.getUtilisateur(r.getLogin());
					// Le mot de passe d'un compte LDAP est celui de l'annuaire : un hash ne peut le changer.
					if (u != null && r.getHashMdp() != null && !HASH_MARQUEUR_LDAP.equals(u.getPasswordHash())) {
						u.setPasswordHash(r.getHashMdp());
						derniereMiseAJour = System.currentTimeMillis();
						rep.setOk(true);
					}
				}
				return rep;
			}
			case "main courante":
			case "main courante HTML": {
				MainCouranteRequete r = (MainCouranteRequete) requete;
				return mainCourante(r.getMc() == null ? null : r.getMc().getId(), type.endsWith("HTML"));
			}
			case "alerte": {
				AlerteRequete r = (AlerteRequete) requete;
				synchronized (this) {
					alertes.add(r);
				}
				AutresServices.ecrire(new File(dossierRecus, "alertes"), r.getDate() + ".txt",
						("Alerte " + r.getType() + " de " + code(r.getUtilisateur()) + " (" + (r.getVehicule() == null ? "" : r.getVehicule().getCode())
								+ ") le " + new Date(r.getDate()) + " sur " + r.getAxe() + " PR " + r.getPr()
								+ " " + r.getCommune() + " " + r.getPosition()).getBytes(StandardCharsets.UTF_8));
				AlerteReponse rep = new AlerteReponse();
				rep.setOk(true);
				return rep;
			}
			case "rapportVisite":
				return rapportVisite((RapportVisiteRequete) requete);
			case "get_bulletin_vh": {
				GetBulletinRequete r = (GetBulletinRequete) requete;
				GetBulletinReponse rep = new GetBulletinReponse();
				synchronized (this) {
					rep.setBulletin(bulletin(r.getCentre()));
				}
				return rep;
			}
			case "enreg_bulletin_vh": {
				EnregBulletinRequete r = (EnregBulletinRequete) requete;
				EnregBulletinReponse rep = new EnregBulletinReponse();
				BulletinVH b = r.getBulletin();
				if (b != null) {
					// Le bulletin est celui du centre (nomCT) que l'écran a chargé, à défaut celui de l'agent.
					String centre = !vide(b.getNomCT()) ? b.getNomCT() : r.getUtilisateur() == null ? null : r.getUtilisateur().getCentre();
					synchronized (this) {
						// Enregistré comme la situation suivante de celle servie au centre.
						b.setNumSituation(bulletin(centre).getNumSituation() + 1);
						bulletins.put(centre, b);
					}
				}
				rep.setOk(b != null);
				return rep;
			}
			case "getDocumentEvenement": {
				DocumentEvenementRequete r = (DocumentEvenementRequete) requete;
				DocumentEvenementReponse rep = new DocumentEvenementReponse();
				File f = new File(new File(donnees.dossier, "documents"), new File(r.getDocumentId()).getName());
				if (f.isFile()) {
					rep.setDocument(Files.readAllBytes(f.toPath()));
				}
				return rep;
			}
			default:
				return null;
		}
	}

	/**
	 * Bulletin VH servi à un centre : le dernier enregistré, sinon celui du fichier de données
	 * (situation 1), sinon un bulletin nouveau, sans axe.
	 */
	private BulletinVH bulletin(String centre) {
		BulletinVH bulletin = bulletins.get(centre);
		if (bulletin == null) {
			bulletin = donnees.bulletinsVH.get(centre);
		}
		if (bulletin == null) {
			bulletin = new BulletinVH();
			bulletin.setNomCT(centre);
			bulletin.setTypesAxe(new ArrayList<>());
		}
		return bulletin;
	}

	private static String code(Utilisateur u) {
		return u == null ? "" : u.getCode();
	}

	private synchronized PreInitReponse preInit(PreInitRequete r) {
		PreInitReponse rep = new PreInitReponse();
		rep.setDerniereMiseAJour(derniereMiseAJour);
		// Rien n'a changé depuis la dernière pré-initialisation de la tablette : champs nuls.
		if (r.getDerniereMiseAJour() >= derniereMiseAJour) {
			return rep;
		}
		rep.setUtilisateurs(new ArrayList<>(donnees.utilisateurs));
		rep.setVehicules(donnees.vehicules);
		rep.setDelegations(donnees.delegations);
		rep.setModulesMetiers(donnees.modulesMetiers);
		rep.setNatures(donnees.natures);
		rep.setProfils(donnees.profils);
		rep.setConfiguration(donnees.configuration);
		HashMap<String, Object> metiers = new HashMap<>();
		metiers.put("zonesSensibles", donnees.zonesSensibles);
		metiers.put("scoop", donnees.scoop);
		metiers.put("mails", donnees.mails);
		// On-call periods are re-dated on each call: debutHeures -2 and finHeures 10 give a start
		// of now minus 7,200,000 ms and an end of now plus 36,000,000 ms.
		metiers.put("astreintes", donnees.astreintes(System.currentTimeMillis()));
		rep.setDonneesMetiers(metiers);
		rep.setChoixImageImage(new HashMap<>());
		rep.setLibelleZone(donnees.libelleZone);
		return rep;
	}

	private boolean authentifier(String login, String motDePasse) {
		if (login == null || motDePasse == null || motDePasse.isEmpty()) {
			return false;
		}
		String principal = MetierCommun.getLdapSecurityPrincipal(login, donnees.configuration.getOrDefault("mce.ldap.domaine", ""),
				donnees.configuration.get("mce.ldap.securityPrincipal"));
		try (LDAPConnection c = ldap.getConnection()) {
			c.bind(principal, motDePasse);
			return true;
		} catch (LDAPException e) {
			return false;
		}
	}

	// ------------------------------------------------------------------ envoi / réception

	private synchronized void recevoirEnvoi(byte[] data) throws Exception {
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
			ZipEntry e;
			while ((e = zip.getNextEntry()) != null) {
				String nom = e.getName();
				byte[] contenu = zip.readAllBytes();
				if (nom.endsWith(".donneessynchro")) {
					DonneesSynchro ds = (DonneesSynchro) new ObjectInputStream(new ByteArrayInputStream(contenu)).readObject();
					donneesSynchro.computeIfAbsent(ds.getMainCourrante().getId(), k -> new ArrayList<>()).add(ds);
				} else if (nom.endsWith(".evenement")) {
					EvenementRecu recu = new EvenementRecu();
					recu.evenement = (Evenement) lireRequete(contenu);
					recu.dateServeur = System.currentTimeMillis();
					EvenementRecu precedent = evenements.remove(recu.evenement.getIdUnique());
					// Le code de l'événement, donné par le serveur à sa première réception et gardé
					// par ses versions suivantes : la zone et un numéro d'ordre (27-000001).
					if (precedent != null && !vide(precedent.evenement.getCodeEvenement())) {
						recu.evenement.setCodeEvenement(precedent.evenement.getCodeEvenement());
					} else if (vide(recu.evenement.getCodeEvenement())) {
						recu.evenement.setCodeEvenement(String.format("%s-%06d", donnees.zoneRoutiere, ++dernierCodeEvenement));
					}
					// Un événement que la tablette n'a pas localisé (état 1, sans carto) l'est ici comme
					// par la requête "localisation" : état 2 localisé, 3 en erreur.
					ValeurChampLocalisation loc = recu.evenement.getLocalisation();
					if (recu.evenement.getEtat() == Evenement.ETAT_NON_VALIDE && loc != null && loc.getX() != null && loc.getX().length > 0) {
						boolean ok = localisation(loc.getX()[0], loc.getY()[0], loc.getVoie()).startsWith("$retour=ok");
						recu.evenement.setEtat(ok ? Evenement.ETAT_VALIDE : Evenement.ETAT_ERREUR);
						recu.evenement.setErreur(ok ? null : "Erreur de localisation PR");
					}
					recu.zip = remplacerFichier(contenu, recu.evenement);
					evenements.put(recu.evenement.getIdUnique(), recu);
					AutresServices.ecrire(new File(dossierRecus, "evenements"), nom + ".zip", recu.zip);
				} else if (nom.endsWith(".barreau")) {
					BarreauVH b = (BarreauVH) lireRequete(contenu);
					b.setMajDateServeur(new Date());
					barreaux.remove(b.getTronconID());
					barreaux.put(b.getTronconID(), b);
				}
			}
		}
	}

	/** Le zip d'un événement reçu, son entrée "fichier" remplacée par l'objet donné (photos gardées). */
	private static byte[] remplacerFichier(byte[] zip, Object o) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip)); ZipOutputStream out = new ZipOutputStream(bos)) {
			ZipEntry e;
			while ((e = in.getNextEntry()) != null) {
				out.putNextEntry(new ZipEntry(e.getName()));
				if ("fichier".equals(e.getName())) {
					ObjectOutputStream oos = new ObjectOutputStream(out);
					oos.writeObject(o);
					oos.flush();
				} else {
					in.transferTo(out);
				}
				out.closeEntry();
			}
		}
		return bos.toByteArray();
	}

	private static boolean vide(String s) {
		return s == null || s.isEmpty();
	}

	/** Vrai si le filtre est absent ou si la valeur est absente ou égale. */
	private static boolean accepte(String filtre, String valeur) {
		return vide(filtre) || vide(valeur) || filtre.equals(valeur);
	}

	private synchronized byte[] reception(TelechargementEvenementRequete r) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int n = 0;
		try (ZipOutputStream zip = new ZipOutputStream(bos)) {
			for (EvenementRecu recu : evenements.values()) {
				Evenement ev = recu.evenement;
				String zone = ev.getMainCourante() == null ? null : ev.getMainCourante().getZoneRoutiere();
				if (recu.dateServeur > r.getDateDernierTelechargement() && accepte(r.getZoneRoutiere(), zone)
						&& accepte(r.getDelegation(), ev.getDistrict()) && accepte(r.getCentre(), ev.getCei())) {
					zip.putNextEntry(new ZipEntry(ev.getIdUnique() + ".evenement"));
					zip.write(recu.zip);
					zip.closeEntry();
					n++;
				}
			}
		}
		// When no event matches, the answer is null, and traiter sends that instead of an empty
		// zip.
		return n == 0 ? null : bos.toByteArray();
	}

	private synchronized byte[] receptionBarreaux(TelechargementBarreauRequete r) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int n = 0;
		try (ZipOutputStream zip = new ZipOutputStream(bos)) {
			for (BarreauVH b : barreaux.values()) {
				// A barreau also passes when the requested centre equals its delegation.
				boolean duCentre = accepte(r.getCentre(), b.getCentre()) || (r.getCentre() != null && r.getCentre().equals(b.getDelegation()));
				if (b.getMajDateServeur().getTime() > r.getDateDernierTelechargement() && duCentre
						&& accepte(r.getDelegation(), b.getDelegation())) {
					zip.putNextEntry(new ZipEntry(b.getTronconID() + ".barreau"));
					zip.write(zipObjet(b));
					zip.closeEntry();
					n++;
				}
			}
		}
		return n == 0 ? null : bos.toByteArray();
	}

	private synchronized MainCouranteReponse mainCourante(String idMc, boolean html) {
		MainCouranteReponse rep = new MainCouranteReponse();
		List<MainCouranteReponse.EntreeDeMainCourante> valeurs = new ArrayList<>();
		for (DonneesSynchro ds : donneesSynchro.getOrDefault(idMc, new ArrayList<>())) {
			List<String> textes = new ArrayList<>();
			if (ds.isPriseService()) textes.add("Prise de service");
			if (ds.isNouvellePatrouille()) textes.add("Début de patrouille");
			if (ds.isReprise()) textes.add("Reprise de patrouille");
			if (ds.isArretVolontaire()) textes.add("Arrêt" + (ds.getTypeArret() == null ? "" : " : " + ds.getTypeArret()));
			if (ds.isFinPatrouille()) textes.add("Fin de patrouille");
			if (ds.isFinService()) textes.add("Fin de service");
			if (ds.getCommentaires() != null) {
				for (Commentaire c : ds.getCommentaires()) textes.add(c.getLibelle());
			}
			if (ds.getActions() != null) {
				for (ActionCentral a : ds.getActions()) {
					textes.add(a.getType() + (vide(a.getSousType()) ? "" : " " + a.getSousType())
							+ (vide(a.getCommentaire()) ? "" : " : " + a.getCommentaire()));
				}
			}
			for (String t : textes) {
				valeurs.add(entree(rep, ds.getDate(), t, html));
			}
		}
		for (EvenementRecu recu : evenements.values()) {
			Evenement ev = recu.evenement;
			if (ev.getMainCourante() != null && ev.getMainCourante().getId().equals(idMc)) {
				valeurs.add(entree(rep, ev.getDateMaj(), "Événement " + ev.getValeurNature().getCode()
						+ (vide(ev.getCodeEvenement()) ? "" : " " + ev.getCodeEvenement()), html));
			}
		}
		valeurs.sort((a, b) -> Long.compare(a.date, b.date));
		rep.setValeurs(valeurs);
		return rep;
	}

	private static MainCouranteReponse.EntreeDeMainCourante entree(MainCouranteReponse rep, long date, String texte, boolean html) {
		MainCouranteReponse.EntreeDeMainCourante e = rep.new EntreeDeMainCourante();
		e.date = date;
		e.valeur = html ? "<b>" + MetierCommun.formatHeure.format(new Date(date)) + "</b> "
				+ texte.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") : texte;
		return e;
	}

	private synchronized RapportVisiteReponse rapportVisite(RapportVisiteRequete r) throws Exception {
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		Document doc = new Document();
		PdfWriter.getInstance(doc, pdf);
		doc.open();
		doc.add(new Paragraph("Rapport de visite - " + donnees.libelleZone + " - " + MetierCommun.formatDate.format(new Date())));
		for (String codeReleve : r.getListeCodesReleves()) {
			// Un relevé pas encore synchronisé n'a pas de code : il n'est pas au rapport.
			if (codeReleve == null) {
				continue;
			}
			StringBuilder ligne = new StringBuilder("Relevé " + codeReleve);
			for (EvenementRecu recu : evenements.values()) {
				Evenement ev = recu.evenement;
				if (codeReleve.equals(ev.getCodeEvenement())) {
					ligne.append(" : ").append(ev.getValeurNature().getCode()).append(", créé le ")
							.append(MetierCommun.formatDate.format(new Date(ev.getDateCreation())))
							.append(" par ").append(ev.getCodeUtilisateur()).append(", ").append(ev.getPhotos().size()).append(" photo(s)");
				}
			}
			doc.add(new Paragraph(ligne.toString()));
		}
		doc.close();
		RapportVisiteReponse rep = new RapportVisiteReponse();
		rep.setPdf(pdf.toByteArray());
		return rep;
	}

	/**
	 * Requête "localisation" : le PR qui précède (x, y) (longitude, latitude) sur l'axe le plus proche
	 * (le PR le plus proche, ou le précédent quand le point est entre eux) ; l'abscisse est la
	 * distance à ce PR en mètres. voie est la voie du champ de localisation (« Route » : ses couches
	 * routières), où sont tous les PR du fichier de données. Réponse "ok", ou "erreur" quand aucun PR
	 * n'est à moins de la distance de recherche de l'application sans accrochage
	 * (MetierLocalisation.MAX_DISTANCE_RECHERCHE_SANS_ACCROCHAGE), comme ComposantLocalisationManager la lit.
	 */
	private String localisation(double x, double y, String voie) {
		Donnees.PointRepere meilleur = null;
		double dMin = Double.MAX_VALUE;
		for (Donnees.PointRepere p : donnees.pointsRepere) {
			double d = distance(x, y, p.x, p.y);
			if (d < dMin) {
				dMin = d;
				meilleur = p;
			}
		}
		if (meilleur == null || dMin > MetierLocalisation.MAX_DISTANCE_RECHERCHE_SANS_ACCROCHAGE) {
			return "$retour=erreur$";
		}
		for (Donnees.PointRepere p : donnees.pointsRepere) {
			// Steps back to PR n-1 on the same axis when the point is closer to it than PR n is.
			// For example, the nearest PR is 12, and the point is 300 m from PR 11, which is 1000
			// m from PR 12: the answer is PR 11 with abscissa 300.
			if (p.axe.equals(meilleur.axe) && p.pr == meilleur.pr - 1 && distance(x, y, p.x, p.y) < distance(p.x, p.y, meilleur.x, meilleur.y)) {
				dMin = distance(x, y, p.x, p.y);
				meilleur = p;
				break;
			}
		}
		return "$retour=ok$commune=" + meilleur.commune + "$axe=" + meilleur.axe + "$departementpr=" + meilleur.departement
				+ "$pr=" + meilleur.pr + "$abscissepr=" + Math.round(dMin);
	}

	/** Distance en mètres entre deux points (longitude, latitude). */
	static double distance(double x1, double y1, double x2, double y2) {
		double r = 6371000, la1 = Math.toRadians(y1), la2 = Math.toRadians(y2);
		double a = Math.pow(Math.sin((la2 - la1) / 2), 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(x2 - x1) / 2), 2);
		// Haversine formula on a sphere of radius 6,371,000 m; 0.001 degree of latitude comes to
		// about 111 m.
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	// ------------------------------------------------------------------ format d'échange

	/** Objet sérialisé de l'entrée "fichier" d'un zip. */
	static Object lireRequete(byte[] zip) throws Exception {
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			ZipEntry e;
			while ((e = in.getNextEntry()) != null) {
				if ("fichier".equals(e.getName())) {
					// Only the first entry named "fichier" is read; other entries, such as photos,
					// are skipped.
					return new ObjectInputStream(in).readObject();
				}
			}
		}
		throw new IOException("pas d'entrée fichier");
	}

	static byte[] zipObjet(Object o) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bos)) {
			zip.putNextEntry(new ZipEntry("fichier"));
			ObjectOutputStream oos = new ObjectOutputStream(zip);
			oos.writeObject(o);
			oos.flush();
			zip.closeEntry();
		}
		return bos.toByteArray();
	}
}
