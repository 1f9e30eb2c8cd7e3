/*
 * Logs an agent in on a tablet started against the test central server, then draws EvenementsLayer
 * over a file whose methods a proxy answers by name. Every drawn event has nature OBS, while the
 * record found at the tapped point has nature NID. Natures travel as Base64 text of a
 * Java-serialized ValeurNature, both as map keys and as record values. The test checks that a tap
 * on such an entity is not consumed.
 */
package symelin.layer;

import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Looper;

import com.normetec.prismandroid.model.evenements.ValeurNature;
import com.normetec.prismandroid.service.identification.IIdentificationControleur;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.saleuse.SaleuseService;
import com.normetec.prismandroid.service.synchro.SynchroControleurFactory;
import com.normetec.prismandroid.vue.PrismAndroidActivity;
import com.normetec.prismandroid.vue.ServeurCentralDeTest;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.util.Base64;
import java.util.Collections;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Path;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.model.Rotation;
import org.mapsforge.map.model.DisplayModel;
import org.robolectric.RobolectricTestRunner;

import symelin.Enregistrement;
import symelin.Variable;
import symelin.donctr.IFichierDonContSql;
import symelin.entgeo.EntGeoSQL;

/** La couche des événements d'un agent connecté, sur la carte d'Evreux. */
@RunWith(RobolectricTestRunner.class)
public class EvenementsLayerTest {

	@Rule
	public ServeurCentralDeTest central = new ServeurCentralDeTest();

	/**
	 * After each test, stops synchronisation through a handler on the main looper and clears the
	 * identification factory, so that no connected agent is left for the next test.
	 */
	@After
	public void deconnecter() {
		SynchroControleurFactory.getInstance().applicationVaDeconnecter(new Handler(Looper.getMainLooper()));
		IdentificationControleurFactory.clear();
	}

	@SuppressWarnings("unchecked")
	private <T> T bouchon(Class<T> type, Object resultat) {
		// Every method of the proxy returns resultat, whatever the method and its arguments.
		return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (proxy, methode, args) -> resultat);
	}

	/**
	 * Only the code is set, and the result is in the same encoded form as the map key and the
	 * eighth record value below.
	 */
	private static String valeurNature(String code) throws Exception {
		ValeurNature valeur = new ValeurNature();
		valeur.setCode(code);
		ByteArrayOutputStream octets = new ByteArrayOutputStream();
		try (ObjectOutputStream sortie = new ObjectOutputStream(octets)) {
			sortie.writeObject(valeur);
		}
		return Base64.getEncoder().encodeToString(octets.toByteArray());
	}

	/** Un événement NID touché quand seuls des OBS ont été dessinés : pas d'icône de sélection, pas d'arrêt. */
	@Test
	public void toucherUnEvenementDUneNatureJamaisDessinee() throws Exception {
		PrismAndroidActivity activite = central.tablette(LocalisationService.class, SaleuseService.class);
		IIdentificationControleur ic = IdentificationControleurFactory.getInstance();
		// Connects with the first user, vehicle and business module the server lists, and an empty
		// password.
		ic.ScoopSeConnecter(ic.getUtilisateurs().get(0), "", null, ic.getVehicules().get(0), ic.getModulesMetier().get(0), null);
		String obstacle = valeurNature("OBS");
		// Fourteen values, as many as the fields getNbvar reports.
		String[] nid = {"S1", "R1", "1", "0", "0", "", "", valeurNature("NID"), "", "BJ", "0", "0", "0", "0"};
		IFichierDonContSql fichier = (IFichierDonContSql) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {IFichierDonContSql.class}, (proxy, methode, args) -> {
					switch (methode.getName()) {
						case "getEntitesInBBox":
							// A single OBS entity whose one point, given longitude first, lies
							// inside the drawn bounding box.
							return Collections.singletonMap(obstacle, Collections.singletonList(Collections.singletonList(new double[] {1.15, 49.02})));
						case "getAllNumEntXYPlusProche":
							return new int[] {0};
						case "getNbvar":
							return nid.length;
						case "getNbval":
							return 1;
						case "getVar":
							return new Variable(null, "v", "", Variable.CARACTERE, 0, 0, 0);
						case "getEnreg":
							// Whatever number is asked for, the record carries the NID values, so
							// the touched entity's nature differs from that of every drawn one.
							return new Enregistrement((IFichierDonContSql) proxy, 0, nid);
						case "getEntGeoSQL":
							// This position is the one tapped below.
							return new EntGeoSQL(0, 1.151, 49.021);
						default:
							return null;
					}
				});
		// Every factory call returns the Path proxy, and every Paint method returns null.
		EvenementsLayer couche = new EvenementsLayer(bouchon(Paint.class, null),
				bouchon(GraphicFactory.class, bouchon(Path.class, null)), activite.getResources());
		couche.setDisplayModel(new DisplayModel());
		couche.setfCont(fichier);
		couche.draw(new BoundingBox(49.0, 1.1, 49.05, 1.2), (byte) 16, bouchon(Canvas.class, null), new Point(0, 0),
				Rotation.NULL_ROTATION);
		// false means the layer does not consume the tap.
		assertFalse(couche.onTap(new LatLong(49.021, 1.151), new Point(0, 0), new Point(0, 0)));
	}
}
