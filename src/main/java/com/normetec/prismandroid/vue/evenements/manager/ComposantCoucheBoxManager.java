/*
 * Shows a read-only text field whose value comes from a map layer stored in an SQLite vector
 * cartography file, looked up at the first GPS position. The constructor inflates the view and
 * opens the layer. Outside reading mode it also registers for location updates, which dispose
 * removes. Each fix goes through onLocationChanged to receptionPosition, which records it. Only
 * the first fix triggers rechercherCoucheBox, which writes the nearest record's attribute into the
 * field and the text view, and then the adapter is asked to refilter.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.TextView;

import symelin.Enregistrement;
import symelin.ICouche;
import symelin.LiensCD;
import symelin.android.CartoInfo;
import symelin.donctr.CoucheSql;
import symelin.donctr.FichierDonContSqlite;
import symelin.localisation.MetierLocalisation;

import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampCoucheBox;
import com.normetec.prismandroid.scoop.ScoopUtils;
import com.normetec.prismandroid.service.PositionFactory;
import com.normetec.prismandroid.service.PrismLocationManager;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import commun.UnPoint;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ComposantCoucheBoxManager extends ComposantManager implements LocationListener {
  private static final String LOGCAT_TAG = "ComposantCoucheBoxManag";
  private static final float DIST_MAX_ENTRE_POSITION_GPS = 20;
  private static final int AGE_MAX_POSITION_GPS = 3000;
  private static final float VITESSE_MIN = 10;
  /** Position précédemment reçue par le GPS. */
  private Position dernierePositionRecue;
  /** Liste des dernières positions. */
  private List<Position> positions;
  /** Date et heure auxquelles a été reçue la donnée. */
  private long dateDernierePosition;
  /**
   * Set once the first position has been handled; after that no further layer lookup is made and
   * live fixes replace captureGps.
   */
  private boolean premierePosition = false;
  private ChampCoucheBox champ;
  private ICouche couche;

  protected TextView titre;
  protected TextView valeur;

  /**
   * Position supplied by the caller; when not null it is used in place of the first GPS fix.
   */
  private Position captureGps;

  public ComposantCoucheBoxManager(ChampCoucheBox champ, Context context, boolean lecture, ChampEvenementListAdapter adapter,Position captureGps) {
    super(context, adapter, lecture);
    this.champ = champ;
    this.captureGps=captureGps;

    LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    view = inf.inflate(R.layout.composanttexte, null);
    titre = view.findViewById(R.id.titre);
    valeur = view.findViewById(R.id.valeurTexte);
    view.setTag(this);
    titre.setText(champ.getLibelle());
    valeur.setText(champ.getValeur());
    valeur.setEnabled(false);
    // The text colour is switched only while a Scoop connection exists.
    if (ScoopService.getInstance() != null && ScoopService.getInstance().getScoopConnection() != null) {
      valeur.setTextColor(ScoopUtils.getColorText());
    }

    // In reading mode no updates are requested, so the field keeps the value already held by the
    // champ.
    if (!lecture) {
      PrismLocationManager.getInstance().requestLocationUpdates(this);
    }

    Vector<String> vecteur = new Vector<String>();
    File fCarto = MetierLocalisation.getDatabaseName(CartoInfo.VECTORIELLE, "_v" + PrismUtils.getCartoVectorielleVersion());
    // Data source over the layer named by the field, read from the vector carto file for the
    // current version, in the app's EPSG projection, keyed on column PK_UID, with an empty column
    // vector.
    FichierDonContSqlite sqlite = new FichierDonContSqlite(fCarto, champ.getNomCouche(), PrismUtils.getEpsg(), "PK_UID", vecteur);


    couche = new CoucheSql(champ.getNomCouche());
    // The same SQLite object is given as both of the first two link arguments; rechercherCoucheBox
    // then uses getCont for the spatial query and getDon to read the record.
    couche.seLiens(new LiensCD(sqlite, sqlite, null));
  }

  @Override
  public Champ getChamp() {
    return champ;
  }

  @Override
  public TextView getTitre() {
    return titre;
  }
  @Override
  protected boolean estRenseigne() {
    return true;
  }


  @Override
  public void onLocationChanged(Location location) {
    Log.d(LOGCAT_TAG, "Position reçue : " + location.toString());
    Position captureGps;
    // Before the first position is handled, a non-null captureGps stands in for the live fix; from
    // then on, or when it is null, the received Location is converted.
    if (premierePosition || this.captureGps==null)
      captureGps = PositionFactory.positionDepuisLocation(location);
    else captureGps=this.captureGps;
    receptionPosition(captureGps);
  }

  /**
   * Filtrage et mémorisation des données transmises par le GPS.
   *
   * @param position position à traiter.
   */
  private void receptionPosition(Position position) {
    dernierePositionRecue = position;

    dateDernierePosition = System.currentTimeMillis();
    // The first position is always kept. Later ones are kept only when the speed is above
    // VITESSE_MIN (10) and the position is at least 20 m from the last kept one: speed 12 at 25 m
    // is kept, while speed 5 is dropped whatever the distance.
    if (positions == null) {
      positions = new ArrayList<Position>();
      positions.add(position);
    } else {
      // Pour filtrer les distances à vide qui sont un parasitage
      if (dernierePositionRecue.getVitesse() > VITESSE_MIN && positionAssezEloignee(dernierePositionRecue, positions.get(positions.size() - 1))) {
        positions.add(position);
      }
    }
    if (!premierePosition) {
      // The flag is set before the lookup, so this block runs only once per manager.
      premierePosition = true;
      rechercherCoucheBox(position);
      // Actualisation du rendu visuel
      adapter.refilter();
    }
  }

  private void rechercherCoucheBox(Position position) {
    // The query is given coordinates converted to UTM in the configured zone, with 100 passed as
    // its second argument.
    UnPoint coords = new UnPoint(position.getX(), position.getY()).toUTM(PrismUtils.getZoneUTM());
    int[] enregProches = couche.getCont().getAllNumEntXY(coords, 100);
    // Only the first returned record is used. With no match, the field and text keep their
    // previous value; a match whose record is null clears both to null.
    if (enregProches != null && enregProches.length > 0) {
      Enregistrement e = couche.getDon().getEnreg(enregProches[0]);

      String valeurTrouve = null;
      if (e != null) {
        valeurTrouve = e.getValeur(champ.getChampCouche());
      }
      champ.setValeur(valeurTrouve);
      valeur.setText(valeurTrouve);
    }
  }



  /**
   * Détermination de deux positions sont assez éloignées pour présenter un intérêt ou détermination de si elles sont assez proches pour être confondues.
   *
   * @param coords1 coordonnées.
   * @param coords2 coordonnées.
   * @return <code>true</code> ou <code>false</code>
   */
  private boolean positionAssezEloignee(Position coords1, Position coords2) {
    float[] distances = new float[2];
    // distanceBetween takes latitude then longitude, so Y is passed as latitude and X as
    // longitude; distances[0] receives metres, and the method returns true at 20 m or more.
    Location.distanceBetween(coords1.getY(), coords1.getX(), coords2.getY(), coords2.getX(), distances);
    return distances[0] >= DIST_MAX_ENTRE_POSITION_GPS;
  }


  @Override
  public void dispose() {
    super.dispose();
    PrismLocationManager.getInstance().removeUpdates(this);
  }

}
