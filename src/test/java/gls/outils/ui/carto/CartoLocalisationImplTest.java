package gls.outils.ui.carto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gls.geometry.GeoPoint;
import gls.localisation.InfoTroncon;
import gls.localisation.Localisation;
import gls.localisation.LocalisationInfo;
import gls.localisation.recherche.Recherche;
import gls.localisation.tri.Tri;
import gls.localisation.tri.TriRoute;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import symelin.Cartes;
import symelin.FichierContFichierString;
import symelin.FichierContMemoire;
import symelin.FichierDonFichierString;
import symelin.FichierDonMemoire;
import symelin.IFichierCont;
import symelin.IFichierDon;

/** La carte que GLSApplicationCarto met au centre, sur un projet .prj + couches .don/.ctr. */
public class CartoLocalisationImplTest {

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	private Localisation localisation;
	private Exception erreur;
	private JFrame fenetre;

	private void couche(File rep, String nom, String[] champs, char type, String[][] valeurs, float[][][] xy) throws Exception {
		char[] types = new char[champs.length];
		int[] largeurs = new int[champs.length];
		for (int i = 0; i < champs.length; i++) {
			types[i] = 'C';
			largeurs[i] = 20;
		}
		String don = new File(rep, nom + ".don").getPath(), ctr = new File(rep, nom + ".ctr").getPath();
		new FichierDonMemoire(nom, nom, champs, champs, types, largeurs).toFile(don);
		new FichierContMemoire(nom, nom, type, 10).toFile(ctr);
		IFichierDon fdon = new FichierDonFichierString(don);
		IFichierCont fcont = new FichierContFichierString(ctr);
		for (int i = 0; i < valeurs.length; i++) {
			fdon.ajouteEnreg(valeurs[i]);
			fcont.ajouteEntite("" + fdon.getNbval(), fdon.getNbval(), xy[i][0], xy[i][1]);
		}
	}

	private void clic(Cartes carte, float x, float y) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Point2D.Float p = carte.getPointInScreen(x, y);
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
				carte.dispatchEvent(new MouseEvent(carte, id, 0, 0, Math.round(p.x), Math.round(p.y), 1, false, MouseEvent.BUTTON1));
		});
	}

	/**
	 * Le projet : la D10 (un troncon oblique portant les PR 0, 1 et 2) et deux adresses de la
	 * D10, la plus proche sur un troncon hors de la route ; la carte est affichee dans fenetre.
	 */
	private CartoLocalisationImpl carteD10() throws Exception {
		File carto = dossier.newFolder("carte", "carto");
		dossier.newFolder("carte", "config");
		Files.write(new File(dossier.getRoot(), "carte/config/carte.jcfg").toPath(), new byte[0]);
		// D10 : un troncon oblique (un segment horizontal ne se projette pas, cf. GeoPoint.projection)
		// portant les PR 0, 1 et 2
		couche(carto, "class2", new String[] {"idgdf", "nom", "idgdfdeb", "idgdffin", "longueur", "alertc", "pr", "distancepr",
				"localisantalertc", "distancealertc", "sens", "type", "complement", "prdebut", "abscisseprdebut"}, 'l',
				new String[][] {{"T1", "D10", "", "", "2000", "", "0;1;2", "0;1000;2000", "", "", "", "3", "", "0", "0"}},
				new float[][][] {{{500000f, 502000f}, {5000000f, 5001000f}}});
		couche(carto, "pr", new String[] {"route", "num", "dpt", "type", "libelle"}, 'p',
				new String[][] {{"D10", "0", "", "PR", "PR0"}, {"D10", "1", "", "PR", "PR1"}, {"D10", "2", "", "PR", "PR2"}},
				new float[][][] {{{500000f}, {5000000f}}, {{500894f}, {5000447f}}, {{501789f}, {5000894f}}});
		couche(carto, "adresse", new String[] {"idgdf", "numero", "lettre", "rue", "insee", "cote"}, 'p',
				new String[][] {{"T9", "1", "", "D10", "27229", "NR"}, {"T1", "3", "", "D10", "27229", "NR"}},
				new float[][][] {{{500490f}, {5000250f}}, {{500520f}, {5000250f}}});
		Files.write(new File(carto, "carte.prj").toPath(), ("atlasprj\n" + carto.getPath() + "\ncarte\n\nclass2.don,pr.don,adresse.don\n\n"
				+ "class2.ctr,pr.ctr,adresse.ctr\n\ncarte,1,1,0,2,2,0,3,3,0\n").getBytes(StandardCharsets.ISO_8859_1));

		CartoLocalisationImpl vue = new CartoLocalisationImpl(dossier.getRoot().getPath() + "/", "carte") {
			@Override
			public void localisationAt(Localisation l) {
				localisation = l;
			}

			@Override
			public void erreurLocalisation(Exception e) {
				erreur = e;
			}
		};
		fenetre = new JFrame();
		fenetre.add(vue);
		fenetre.setSize(800, 600);
		SwingUtilities.invokeAndWait(() -> fenetre.setVisible(true));
		return vue;
	}

	@Test
	public void afficheZoomeEtLocaliseUnClicSurLaRoute() throws Exception {
		CartoLocalisationImpl vue = carteD10();
		Cartes carte = vue.getCarte();
		SwingUtilities.invokeAndWait(() -> carte.dessineCarte());
		assertTrue(vue.getListeCouches().containsAll(Arrays.asList("class2", "pr")));
		assertEquals(1.0, carte.getValZoom(), 0);

		// outil zoom plus : un clic double le zoom
		vue.actionPerformed(new ActionEvent(vue, ActionEvent.ACTION_PERFORMED, Carto.OUTIL_ZOOM_PLUS));
		clic(carte, 501000f, 5000500f);
		assertEquals(2.0, carte.getValZoom(), 0);

		vue.actionPerformed(new ActionEvent(vue, ActionEvent.ACTION_PERFORMED, CartoLocalisation.OUTIL_LOCALISER));
		// outil localiser : un clic a 4 m de la route donne la D10 au PR 0 + 559 m (distance le long du trace)
		clic(carte, 500500f, 5000254f);
		assertNull(erreur);
		assertEquals("D10", localisation.getRoute());
		assertEquals(0, localisation.getPrDebut().getPr());
		assertEquals(559, localisation.getPrDebut().getDistancePr(), 5);

		// a 270 m de la route : erreur de localisation
		clic(carte, 501000f, 5000800f);
		assertNotNull(erreur);
		fenetre.dispose();
	}

	/** Outil localiser, un clic a 4 m de la D10 : la localisation courante. */
	private void localiserD10(CartoLocalisationImpl vue) throws Exception {
		SwingUtilities.invokeAndWait(() -> vue.getCarte().dessineCarte());
		vue.actionPerformed(new ActionEvent(vue, ActionEvent.ACTION_PERFORMED, CartoLocalisation.OUTIL_LOCALISER));
		clic(vue.getCarte(), 500500f, 5000254f);
		assertNull(erreur);
	}

	@Test
	public void changerDeSensApresLeDoubleSens() throws Exception {
		CartoLocalisationImpl vue = carteD10();
		localiserD10(vue);
		// double sens, puis changer de sens : l'evenement passe dans un seul sens, le 1
		vue.activerDoubleSens(true);
		vue.changerSens();
		assertFalse(localisation.getSens().getDoubleSens());
		assertEquals(LocalisationInfo.SENS_EVENEMENT_POSITIF, localisation.getSens().getSensEvenement());
		fenetre.dispose();
	}

	@Test
	public void triDUneRouteDepuisSaCoucheSonTronconEtUnPoint() throws Exception {
		CartoLocalisationImpl vue = carteD10();
		localiserD10(vue);
		InfoTroncon troncon = localisation.getTroncon();
		Tri tri = new TriRoute(troncon.getCouche(), troncon.getTroncon(), localisation.getPoint());
		assertEquals("D10", tri.getRoute());
		assertEquals("T1", tri.getTronconDepart().getIdgdf());
		fenetre.dispose();
	}

	@Test
	public void adresseLaPlusProcheSurUnTronconDuTri() throws Exception {
		CartoLocalisationImpl vue = carteD10();
		localiserD10(vue);
		// le numero 1, plus pres du clic, est sur un troncon hors du tri : c'est le 3 qui est pris
		assertEquals("3", Recherche.getAdresseProche(localisation, new GeoPoint(500500.0, 5000254.0), 100).getValeur(1));
		fenetre.dispose();
	}
}
