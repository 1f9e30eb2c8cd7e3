/*
 * Builds SQL text for a PostgreSQL/PostGIS database as plain strings: INSERT, UPDATE and DELETE
 * statements from a TableSQL description, quoted literals, date and timestamp conversions,
 * IN/WHERE/ORDER BY/LIMIT clauses and PostGIS geometry expressions. It also reads typed values
 * from a DataSet row, falling back to defaults, and turns PostGIS geometry objects into lists of
 * java.awt Point2D.Double. All methods are static, and the singleton holds no state. Each
 * prepared-statement builder emits "?" placeholders, and its matching initialiser binds values in
 * the same order through TableSQL, so both must get the same field array. Values given to the
 * non-prepared builders are concatenated verbatim, so they must already be formatted by
 * getStringSQL, getIntSQL, getDateSQL and similar.
 */
package gls.outils.sql;

import gls.geometry.GeoPoint;
import gls.geometry.Geometry;
import gls.outils.GLS;
import gls.outils.GLSDate;
import gls.outils.Nombre;

import i2.application.banco.db.DataSet;

import java.sql.PreparedStatement;
import java.text.DateFormat;
import java.util.Vector;

import org.postgis.ComposedGeom;
import org.postgis.LineString;
import org.postgis.MultiLineString;
import org.postgis.PGbox2d;
import org.postgis.PGgeometry;
import org.postgis.Point;
import org.postgis.Polygon;

/**
 * La classe SQL permet de simplifier la création des requetes SQL.<BR>
 */
public class SQL
{
   /**
    * Statement headers end with a space so a table name can be concatenated right after them.
    */
   public final static String ENTETE_SELECT = "SELECT ";

   public final static String ENTETE_UPDATE = "UPDATE ";

   public final static String ENTETE_DELETE = "DELETE ";

   public final static String ENTETE_INSERT = "INSERT INTO ";

   /**
    * Clause keywords carry a space on both sides so they can sit directly between a name and a
    * condition without extra spacing.
    */
   public final static String SQL_WHERE = " WHERE ";

   public final static String SQL_FROM = " FROM ";

   public final static String SQL_ORDER_BY = " ORDER BY ";

   public final static String SQL_DESC = " DESC ";

   public final static String SQL_AND = " AND ";

   public final static String SQL_OR = " OR ";

   public final static String SQL_IN = " IN ";

   public final static String SQL_LIMIT = " LIMIT ";

   public final static String SQL_IS_NOT_NULL = " is not null ";

   public final static String SQL_EGAL = " = ";

   public final static String SQL_DIFFERENT = " <> ";

   /**
    * JDBC parameter placeholder, one per bound value in the prepared-statement builders.
    */
   public final static String SQL_VALEUR_PREPAREDSTATEMENT = "?";

   /**
    * The leading space lets getToChar output follow a column name or keyword directly.
    */
   public final static String SQL_TO_CHAR = " to_char";

   public final static String SQL_TO_DATE = "to_date";

   public final static String SQL_LOWER = "lower";

   public final static String SQL_TO_TIMESTAMP = "to_timestamp";

   public final static String SQL_TRANSLATE = "translate";

   public final static String SQL_TIMESTAMP = " timestamp ";

   /**
    * PostgreSQL to_char/to_date patterns, where HH24 is the 24-hour clock; they are passed as the
    * format argument of getDateSQL and getTimestampSQL.
    */
   public static final String FORMAT_DATE_COMPLETE = "YYYYMMDDHH24MISS";

   public static final String FORMAT_DATE_COMPLETE_DATEX = "DDMMYYYYHH24MI";

   public static final String FORMAT_DATE_COMPLETE_ORACLE = "DD/MM/YYYY HH24:MI:SS";

   public static final String FORMAT_DATE_JOUR = "DD/MM/YYYY";

   public static final String FORMAT_DATE_HEURE_ORACLE = "HH24:MI";

   public static final String FORMAT_DATE_JOUR_ORACLE = "DD/MM/YYYY";

   /**
    * HEURE_MIN and HEURE_MAX are appended to a day string by getIntervalJourTimestampSQL so the
    * range covers the whole day.
    */
   public static final String HEURE_MAX = "23:59:59";

   public static final String HEURE_MIN = "00:00:00";

   /**
    * These two are static but not final, so any code can reassign them.
    */
   public static String ERREUR_BASE_CONTRAINTE_UNIQUE = "contrainte unique";

   public static String ERREUR_BASE_CONTRAINTE_INTEGRITE = "viole la contrainte";

   /**
    * Unquoted SQL NULL, returned by most builders on empty or null input so the result still fits
    * straight into a VALUES or SET list.
    */
   public static final String CHAMP_VIDE = "null";

   /**
    * Created lazily by instanceOf; the class has no instance fields, so all the work goes through
    * the static methods.
    */
   private static SQL instance;

   /**
    * Retourne l'instance de SQL
    */
   public static SQL instanceOf()
   {
      if (instance == null)
      {
         instance = new SQL();
      }
      return instance;
   }

   private SQL()
   {
   }

   /**
    * Retourne la requete d'insertion
    */
   public static String getRequeteInsertion(TableSQL table, String[] valeurs)
   {
      // Delegates to the TableSQL overload that takes a semicolon flag, with no trailing
      // semicolon.
      return getRequeteInsertion(table, valeurs, false);
   }

   /**
    * Retourne la requete d'insertion
    */
   public static String getRequeteInsertion(TableSQL table, String[] valeurs, boolean ajoutPointVirgule)
   {
      // Uses every field of the table, so valeurs must match table.getChamps() in length and
      // order.
      return getRequeteInsertion(table.getNom(), table.getChamps(), valeurs);
   }

   /**
    * Retourne la requete d'insertion
    */
   public static String getRequeteInsertion(String nomTable, String[] champs, String[] valeurs)
   {
      return getRequeteInsertion(nomTable, champs, valeurs, false);
   }

   /**
    * Retourne la requete d'insertion
    */
   public static String getRequeteInsertion(String nomTable, String[] champs, String[] valeurs, boolean ajoutPointVirgule)
   {
      // GLS.getString joins each array with commas. Example: nomTable "t", champs {"a","b"},
      // valeurs {"1","'x'"} gives "INSERT INTO t (a,b) VALUES (1,'x')".
      return ENTETE_INSERT.concat(nomTable).concat(" (").concat(GLS.getString(champs, ",")).concat(") VALUES (")
            .concat(GLS.getString(valeurs, ",").concat(")").concat((ajoutPointVirgule) ? ";" : ""));
   }

   /**
    * Retourne la requete d'insertion
    */
   public static String getRequeteInsertionPS(TableSQL table, String[] quellesValeurs, String[] valeurs, boolean ajoutPointVirgule)
         throws Exception
   {
      // The column list is quellesValeurs, and VALUES gets one "?" per column, so {"a","b"} gives
      // "INSERT INTO t (a,b) VALUES (?,?)"; the values are bound later by
      // initialisationValeursInsertionPreparedStatement.
      return ENTETE_INSERT.concat(table.getNom()).concat(" (").concat(GLS.getString(quellesValeurs, ",")).concat(") VALUES (")
            .concat(GLS.getString(getValeursPreparedStatement(quellesValeurs.length), ",").concat(")")
                  .concat((ajoutPointVirgule) ? ";" : ""));
   }

   /**
    * Initialise les valeurs de la requete preparee d'insertion
    */
   public static void initialisationValeursInsertionPreparedStatement(PreparedStatement requetePreparee, TableSQL table, String[] champs,
         String[] valeurs) throws Exception
   {
      // Binding is left to TableSQL.getScriptChamps; champs must be in the order used to build the
      // text with getRequeteInsertionPS so each value lands on its own placeholder.
      table.getScriptChamps(requetePreparee, champs, valeurs);
   }

   /**
    * Construit la liste des ? d'une requete preparee
    */
   private static String[] getValeursPreparedStatement(int longeur)
   {
      // A zero length gives an empty array, and the insert then ends in "VALUES ()".
      String[] reponse = new String[longeur];
      for (int i = 0; i < reponse.length; i++)
      {
         reponse[i] = SQL_VALEUR_PREPAREDSTATEMENT;
      }
      return reponse;
   }

   /**
    * Retourne la requete de modification
    */
   public static String getRequeteModification(TableSQL table, String[] valeurs)
   {
      // Same statement without a trailing semicolon.
      return getRequeteModification(table, valeurs, false);
   }

   /**
    * Mise sous forme de chaine avec un format date
    */
   public static String getToChar(TableSQL table, String nomChamp, String format)
   {
      // getChampAvecTable qualifies the field with its table before it is wrapped.
      return getToChar(table.getChampAvecTable(nomChamp), format);
   }

   /**
    * Mise sous forme de chaine avec un format date
    */
   public static String getToChar(String nomChamp, String format)
   {
      // Example: ("d", "DD/MM/YYYY") gives " to_char(d,'DD/MM/YYYY') ". The format is not escaped,
      // so it must contain no quote.
      return SQL_TO_CHAR.concat("(").concat(nomChamp).concat(",'").concat(format).concat("') ");
   }

   /**
    * Retourne la requete de suppression via la cle de la table
    */
   public static String getRequeteSuppressionParCle(TableSQL table, String valeurCle, boolean ajoutPointVirgule)
   {
      // table.getScriptEgaliteChamp builds the key equality that becomes the WHERE condition.
      return getRequeteSuppression(table, table.getScriptEgaliteChamp(table.getCle(), valeurCle), ajoutPointVirgule);
   }

   /**
    * Retourne la requete de suppression (condition est la suite de la requete apres le where)
    */
   public static String getRequeteSuppression(TableSQL table, String condition, boolean ajoutPointVirgule)
   {
      // The condition is appended as is and must be non-empty, or the statement ends on WHERE.
      // Example: table t with condition "id = 3" gives "DELETE  FROM t WHERE id = 3", with a
      // double space from the joined constants.
      return ENTETE_DELETE.concat(SQL_FROM).concat(table.getNom()).concat(SQL_WHERE).concat(condition);
   }

   /**
    * Retourne la requete de modification
    */
   public static String getRequeteModification(TableSQL table, String[] valeurs, boolean ajoutPointVirgule)
   {
      String requete = ENTETE_UPDATE.concat(table.getNom()).concat(" SET ");
      Vector<String> v = new Vector<String>();
      // Walks the table's fields by position, so valeurs is indexed by field position and needs at
      // least getNbChamps() entries; the key field is left out of SET.
      for (int i = 0; (i < table.getNbChamps()); i++)
      {
         String nomChamp = table.getChamp(i);
         String valeur = valeurs[i];
         if (!table.estCle(nomChamp))
         {
            v.add(nomChamp.concat(SQL_EGAL).concat(valeur));
         }
      }
      // Example: fields {id, nom}, key id, valeurs {"5","'a'"} gives "UPDATE t SET nom = 'a' WHERE
      // id = 5".
      requete = requete + GLS.getString(v, ",");
      try
      {
         // The key value is read at getIndiceCle(). If that lookup or index fails, the error is
         // logged and rethrown as IllegalStateException, so no UPDATE without a WHERE is ever
         // returned.
         requete = requete + SQL_WHERE + table.getCle() + SQL_EGAL + valeurs[table.getIndiceCle()];
      }
      catch (Exception ex)
      {
         GLS.getLogs().error("ERREUR INDICE CLE IMPOSSIBLE A RECUPERER");
         throw new IllegalStateException("ERREUR INDICE CLE IMPOSSIBLE A RECUPERER", ex);
      }
      return (ajoutPointVirgule) ? requete + ";" : requete;
   }

   /**
    * Retourne la requete de modification
    */
   public static String getRequeteModificationPS(TableSQL table, String[] quellesValeurs, String[] valeurs, boolean ajoutPointVirgule)
   {
      String requete = ENTETE_UPDATE.concat(table.getNom()).concat(" SET ");
      Vector<String> v = new Vector<String>();
      // Only the listed fields go into SET, each as "field = ?". A key field in the list is
      // skipped here and also skipped when binding, so the placeholder order stays the same.
      for (int i = 0; (i < quellesValeurs.length); i++)
      {
         String nomChamp = quellesValeurs[i];
         if (!table.estCle(nomChamp))
         {
            v.add(nomChamp.concat(SQL_EGAL).concat(SQL_VALEUR_PREPAREDSTATEMENT));
         }
      }
      requete = requete + GLS.getString(v, ",");
      // The "WHERE key = ?" condition is added only when the table has a key; without it the
      // UPDATE applies to every row.
      if (!GLS.estVide(table.getCle()))
      {
         try
         {
            requete = requete + SQL_WHERE + table.getCle() + SQL_EGAL + SQL_VALEUR_PREPAREDSTATEMENT;
         }
         catch (Exception ex)
         {
            GLS.getLogs().error("ERREUR INDICE CLE IMPOSSIBLE A RECUPERER");
         }
      }
      return (ajoutPointVirgule) ? requete + ";" : requete;
   }

   /**
    * Initialise les valeurs de la requete preparee de modification
    */
   public static void initialisationValeursModificationPreparedStatement(PreparedStatement requetePreparee, TableSQL table,
         String[] quellesValeurs, String[] valeurs)
   {
      String requete = ENTETE_UPDATE.concat(table.getNom()).concat(" SET ");
      Vector<String> v = new Vector<String>();
      // JDBC parameters are numbered from 1. The index advances only for non-key fields, which
      // mirrors getRequeteModificationPS: with quellesValeurs {id, nom, ville} and key id, nom is
      // bound to 1, ville to 2 and id to 3.
      int indice = 1;
      for (int i = 0; (i < quellesValeurs.length); i++)
      {
         String nomChamp = quellesValeurs[i];
         // valeurs runs parallel to quellesValeurs.
         String valeur = valeurs[i];
         if (!table.estCle(nomChamp))
         {
            table.getScriptChamp(requetePreparee, nomChamp, indice++, valeur);
         }
      }
      GLS.getString(v, ",");
      if (!GLS.estVide(table.getCle()))
      {
         try
         {
            // The key is bound last, at the index after the SET parameters. Its value is taken
            // from valeurs at the table's key index, not at its position in quellesValeurs, so the
            // caller must put it there. A failure is only logged.
            table.getScriptChamp(requetePreparee, table.getCle(), indice, valeurs[table.getIndiceCle()]);
         }
         catch (Exception ex)
         {
            GLS.getLogs().error("ERREUR INDICE CLE IMPOSSIBLE A RECUPERER");
         }
      }
   }

   /**
    * Initialise les valeurs de la requete preparee de selection
    */
   public static void initialisationValeursSelectionPreparedStatement(PreparedStatement requetePreparee, Object[] valeurs, int[] longeurChamps)
   {
      // Parameters are bound from 1 in array order with an empty field name; longeurChamps must be
      // at least as long as valeurs.
      for (int i = 0; (i < valeurs.length); i++)
      {
         TableSQL.getScriptChamp(requetePreparee, "", i + 1, valeurs[i], longeurChamps[i]);
      }
   }

   /**
    * Retourne la contrainte GIST (polygon)
    */
   public static String getChampBox2D(PGbox2d polygon)
   {
      // A null box gives an empty string. Example: corners getLLB (1,2) and getURT (3,4) give
      // "'BOX(1.0 2.0,3.0 4.0)'::box2d".
      if (polygon != null)
      {
         return "'BOX(" + polygon.getLLB().x + " " + polygon.getLLB().y + "," + polygon.getURT().x + " " + polygon.getURT().y + ")'::box2d";
      }
      return "";
   }

   /**
    * Retourne la contrainte GIST (polygon)
    */
   public static String getChampBox3D(PGbox2d polygon)
   {
      // polygon must not be null; its getLLB and getURT corners become the two BOX3D corners.
      return getChampBox3D(polygon.getLLB().x, polygon.getLLB().y, polygon.getURT().x, polygon.getURT().y);
   }

   /**
    * Retourne la contrainte GIST (polygon)
    */
   public static String getChampBox3D(GeoPoint p1, GeoPoint p2)
   {
      // p1 gives the first corner and p2 the second, in the order the caller supplies.
      return getChampBox3D(p1.getX(), p1.getY(), p2.getX(), p2.getY());
   }

   public static String getChampBox3D(String x1, String y1, String x2, String y2)
   {
      // Each string is parsed with 0 as the default given to Nombre.getNombre, so unparsable text
      // becomes 0.
      return getChampBox3D(Nombre.getNombre(x1, 0), Nombre.getNombre(y1, 0), Nombre.getNombre(x2, 0), Nombre.getNombre(y2, 0));
   }

   /**
    * Retourne la contrainte GIST (polygon)
    */
   public static String getChampBox3D(double x1, double y1, double x2, double y2)
   {
      // Example: (1, 2, 3, 4) gives "st_setsrid(CAST('BOX3D(1.0 2.0,3.0 4.0)' As box3d),32630)".
      // The SRID here is always 32630.
      return "st_setsrid(CAST('BOX3D(" + x1 + " " + y1 + "," + x2 + " " + y2 + ")' As box3d),32630)";
   }

   /**
    * Retourne la contrainte GIST (polygon)
    */
   public static String getChampBox2D(GeoPoint p1, GeoPoint p2)
   {
      // If either point is null, the result is an empty string rather than a partial box.
      if ((p1 != null) && (p2 != null))
      {
         return "'BOX(" + p1.getX() + " " + p1.getY() + "," + p2.getX() + " " + p2.getY() + ")'::box2d";
      }
      return "";
   }

   /**
    * Retourne la contrainte GIST (polygon)
    */
   public static String getChampBox2D(Point p1, Point p2)
   {
      if ((p1 != null) && (p2 != null))
      {
         return "'BOX(" + p1.x + " " + p1.y + "," + p2.x + " " + p2.y + ")'::box2d";
      }
      return "";
   }

   /**
    * Retourne la contrainte GIST (point)
    */
   public static Point getChampGeometryPoint(Object objet)
   {
      // A null gives Point(0,0) instead of null. A non-null value must be a PGgeometry wrapping a
      // Point, or a ClassCastException is thrown.
      if (objet != null)
      {
         return (Point) ((PGgeometry) objet).getGeometry();
      }
      return new Point(0d, 0d);
   }

   /**
    * Retourne la contrainte GIST (point)
    */
   public static String getChampGeometryPoint(String point)
   {
      // 32630 is the SRID used by every point and line builder that takes no srid.
      return getChampGeometryPoint(point, 32630);
   }

   /**
    * Retourne la contrainte GIST (point)
    */
   public static String getChampGeometryPoint(String point, int srid)
   {
      // The text is parsed by the GeoPoint(String) constructor before being turned into SQL.
      return getChampGeometryPoint(new GeoPoint(point), srid);
   }

   /**
    * Retourne la contrainte GIST (point)
    */
   public static String getChampGeometryPoint(GeoPoint point, int srid)
   {
      if (point != null)
      {
         return getChampGeometryPoint(point.getX(), point.getY(), srid);
      }
      // A null point gives the unquoted null literal so the result can still go into a statement.
      return CHAMP_VIDE;
   }

   /**
    * Retourne la contrainte GIST (point)
    */
   public static String getChampGeometryPoint(GeoPoint point)
   {
      if (point != null)
      {
         return getChampGeometryPoint(point.getX(), point.getY(), 32630);
      }
      return CHAMP_VIDE;
   }

   /**
    * Retourne la contrainte GIST (point)
    */
   public static String getChampGeometryPoint(Point point)
   {
      // point must not be null; its x and y go into st_geometryfromtext with SRID 32630.
      return getChampGeometryPoint(point.x, point.y, 32630);
   }

   /**
    * Retourne la contrainte GIST (point)
    */
   public static String getChampGeometryPoint(String x, String y)
   {
      // Unparsable coordinates become 0 through the default given to Nombre.getNombre.
      return getChampGeometryPoint(Nombre.getNombre(x, 0), Nombre.getNombre(y, 0), 32630);
   }

   /**
    * Format date jour Oracle/PostGis
    */
   public static String getFormatDateJour(String separateur)
   {
      // Example: "-" gives "DD-MM-YYYY"; an empty or null separator falls back to "DD/MM/YYYY".
      if (!GLS.estVide(separateur))
      {
         return "DD".concat(separateur).concat("MM").concat(separateur).concat("YYYY");
      }
      return FORMAT_DATE_JOUR_ORACLE;
   }

   /**
    * Retourne le champ sql pour GEOM
    */
   public static String getChampGeometrySQL(DataSet dataSet, String nomGeom)
   {
      // getObject turns a null column or a read error into null, and that ends in CHAMP_VIDE.
      Object objet = SQL.getObject(dataSet, nomGeom, null);
      GLS.getLogs().debug("GEOMETRY " + objet);
      if (objet != null)
      {
         GLS.getLogs().debug("GEOMETRY TYPE " + objet.getClass().getSimpleName());
         // Only points and 2D boxes produce an expression; any other geometry type falls through
         // to CHAMP_VIDE.
         if (objet instanceof Point)
         {
            return getChampGeometryPoint(SQL.getChampGeometryPoint(objet));
         }
         else
            if (objet instanceof PGbox2d)
            {
               return getChampBox2D(((PGbox2d) objet));
            }
            else
               if (objet instanceof PGgeometry)
               {
                  PGgeometry geometrie = (PGgeometry) objet;
                  if (geometrie.getGeometry().getType() == org.postgis.Geometry.POINT)
                  {
                     // A PGgeometry holding a point is unwrapped to a Point and rebuilt as
                     // st_geometryfromtext text with SRID 32630.
                     return getChampGeometryPoint(SQL.getChampGeometryPoint(objet));
                  }
                  geometrie.getGeometry().getType();
               }
      }

      return CHAMP_VIDE;
   }

   /**
    * Retourne la contrainte GIST (point)
    */
   public static String getChampGeometryPoint(double x, double y, int srid)
   {
      // Example: (1.5, 2, 4326) gives "st_geometryfromtext('POINT(1.5 2.0)',4326)". The doubles
      // are printed by Double.toString, so very large or small values come out in exponent form
      // such as 1.0E7.
      GLS.getLogs().debug("CREATION CHAMP GEOMETRY " + x + "  " + y + " - " + srid);
      return "st_geometryfromtext('POINT(" + x + " " + y + ")'," + srid + ")";
   }

   /**
    * Retourne le texte WKT d'un point
    */
   public static String getGeometryPoint(double x, double y)
   {
      GLS.getLogs().debug("CREATION CHAMP GEOMETRY " + x + "  " + y + " - ");
      // Bare WKT with no quotes and no SRID, for callers that wrap it themselves.
      return "POINT(" + x + " " + y + ")";
   }

   /**
    * Retourne le texte WKT d'un point converti en UTM
    */
   public static String getGeometryPointUTM(double x, double y, float z)
   {
      GLS.getLogs().debug("CREATION CHAMP GEOMETRY " + x + "  " + y + " - ");
      // The coordinates are converted by GeoPoint.toUTM before formatting, and z is added as a
      // third ordinate.
      GeoPoint point = new GeoPoint(x, y).toUTM();
      return "POINT(" + point.getX() + " " + point.getY() + " " + z + ")";
   }

   /**
    * Retourne le texte WKT d'un point converti en UTM
    */
   public static String getGeometryPointUTM(double x, double y)
   {
      GLS.getLogs().debug("CREATION CHAMP GEOMETRY " + x + "  " + y + " - ");
      GeoPoint point = new GeoPoint(x, y).toUTM();
      // Same conversion without a z ordinate.
      return "POINT(" + point.getX() + " " + point.getY() + ")";
   }

   /**
    * Retourne la contrainte GIST (ligne)
    */
   public static String getChampGeometryLine(String ligne)
   {
      // Uses the default SRID 32630.
      return getChampGeometryLine(ligne, 32630);
   }

   /**
    * Retourne la contrainte GIST (ligne)
    */
   public static String getChampGeometryLine(String ligne, int srid)
   {
      if (!GLS.estVide(ligne))
      {
         // The input uses ';' between x and y and ':' between points. Example: "1;2:3;4" gives
         // "st_geometryfromtext('LINESTRING(1 2,3 4)',32630)". Quotes are doubled so the text
         // cannot close the literal early.
         return "st_geometryfromtext('LINESTRING(" + echappeQuotes(ligne.replace(';', ' ').replace(':', ',')) + ")'" + "," + srid + ")";
      }
      return CHAMP_VIDE;
   }

   /**
    * Retourne la contrainte GIST (ligne ZM)
    */
   public static String getChampGeometryLineZm(String ligne, int srid)
   {
      if (!GLS.estVide(ligne))
      {
         // Same separator rules, but as a ZM line every point must carry four numbers (x y z m).
         return "st_geometryfromtext('LINESTRINGZM(" + echappeQuotes(ligne.replace(';', ' ').replace(':', ',')) + ")'" + "," + srid + ")";
      }
      return CHAMP_VIDE;
   }

   /**
    * Retourne le texte WKT d'une ligne
    */
   public static String getGeometryLine(String ligne)
   {
      if (!GLS.estVide(ligne))
      {
         // Quoted WKT with no SRID, ready to use as a string literal; empty input gives
         // CHAMP_VIDE.
         return "'LINESTRING(" + echappeQuotes(ligne.replace(';', ' ').replace(':', ',')) + ")'";
      }
      return CHAMP_VIDE;
   }

   /**
    * Retourne le texte WKT d'une ligne
    */
   public static String getGeometryLine(float[] x, float[] y)
   {
      if ((x != null) && (y != null))
      {
         // Formatting is left to Geometry.getFloatToString; if either array is null the result is
         // CHAMP_VIDE.
         return "LINESTRING(" + Geometry.getFloatToString(x, y) + ")";
      }
      return CHAMP_VIDE;
   }

   /**
    * Retourne le texte WKT d'une ligne convertie en UTM
    */
   public static String getGeometryLineUTM(float[] x, float[] y)
   {
      if ((x != null) && (y != null))
      {
         // Same as getGeometryLine, but the points pass through Geometry.getFloatToStringUTM.
         return "LINESTRING(" + Geometry.getFloatToStringUTM(x, y) + ")";
      }
      return CHAMP_VIDE;
   }

   /**
    * Retourne la contrainte GIST (ligne)
    */
   public static String getChampGeometryLine(Vector<java.awt.geom.Point2D.Double> ligne)
   {
      // Geometry.getPointsToString turns the points into text, which then goes through the same
      // separator replacement as a string line, with SRID 32630.
      return getChampGeometryLine(Geometry.getPointsToString(ligne), 32630);
   }

   /**
    * Retourne la contrainte GIST (ligne)
    */
   public static String getChampGeometryLine(Vector<java.awt.geom.Point2D.Double> ligne, int srid)
   {
      return getChampGeometryLine(Geometry.getPointsToString(ligne), srid);
   }

   /**
    * Retourne la contrainte GIST (ligne)
    */
   public static LineString getChampGeometryLine(Object objet)
   {
      if (objet != null)
      {
         // A non-null value must wrap a LineString, or the cast throws; null gives null.
         return (LineString) ((PGgeometry) objet).getGeometry();
      }
      return null;
   }

   /**
    * Retourne la contrainte GIST (polygon)
    */
   public static Polygon getChampGeometryPolygon(Object objet)
   {
      if (objet != null)
      {
         // A non-null value must wrap a Polygon, or the cast throws; null gives null.
         return (Polygon) ((PGgeometry) objet).getGeometry();
      }
      return null;
   }

   /**
    * Retourne la liste de points d'une ligne
    */
   public static Vector<java.awt.geom.Point2D.Double> getPoints2D(LineString ligne)
   {
      Vector<java.awt.geom.Point2D.Double> v = new Vector<java.awt.geom.Point2D.Double>();
      if (ligne != null)
      {
         // Only x and y are copied; any z or measure is dropped. A null line gives an empty list.
         for (Point o : ligne.getPoints())
         {
            v.add(new java.awt.geom.Point2D.Double(o.getX(), o.getY()));
         }
      }
      return v;
   }

   /**
    * Retourne la liste de point d'une ligne
    */
   public static Vector<java.awt.geom.Point2D.Double> getPoints2D(Polygon ligne)
   {
      Vector<java.awt.geom.Point2D.Double> v = new Vector<java.awt.geom.Point2D.Double>();
      if (ligne != null)
      {
         Point point;
         // Points are read by index through numPoints and getPoint, keeping x and y only.
         for (int i = 0; (i < ligne.numPoints()); i++)
         {
            point = ligne.getPoint(i);
            v.add(new java.awt.geom.Point2D.Double(point.getX(), point.getY()));
         }
      }
      return v;
   }

   /**
    * Retourne un entier
    */
   public static int getInt(DataSet dataSet, String nomChamp)
   {
      // -1 is the default for a null or unreadable column.
      return getInt(dataSet, nomChamp, -1);
   }

   /**
    * Retourne un entier
    */
   public static int getInt(DataSet dataSet, String nomChamp, int valDefaut)
   {
      try
      {
         // A null column and a read error both give valDefaut, so a stored value equal to the
         // default cannot be told apart from a missing one.
         return (!dataSet.isNull(nomChamp)) ? dataSet.getInt(nomChamp) : valDefaut;
      }
      catch (Exception e)
      {
         return valDefaut;
      }
   }

   /**
    * Retourne un objet
    */
   public static Object getObject(DataSet dataSet, String nomChamp, Object objDefaut)
   {
      try
      {
         // Read errors are logged at debug level only and then replaced by the default.
         return (!dataSet.isNull(nomChamp)) ? dataSet.getObject(nomChamp) : objDefaut;
      }
      catch (Exception e)
      {
         GLS.getLogs().debug("ERREUR CONVERSION OBJET", e);
         return objDefaut;
      }
   }

   /**
    * Retourne un objet date
    */
   public static java.util.Date getDate(DataSet dataSet, String nomChamp, java.util.Date dateDefaut)
   {
      try
      {
         // The inner catch covers the date conversion and returns the default silently; the outer
         // catch covers isNull and logs at error level.
         if (!dataSet.isNull(nomChamp))
         {
            try
            {
               return dataSet.getDate(nomChamp);
            }
            catch (Exception e)
            {
               return dateDefaut;
            }
         }
         else
         {
            return dateDefaut;
         }
      }
      catch (Exception e)
      {
         GLS.getLogs().error("ERREUR CONVERSION DATE", e);
         return dateDefaut;
      }
   }

   /**
    * Retourne une chaine sur la base du dataset
    */
   public final static String getDate(DataSet dataSet, String nomChamp, DateFormat format)
   {
      // No default date is given, so a null or unreadable column reaches GLSDate.toDate as null.
      return getDate(dataSet, nomChamp, null, format);
   }

   /**
    * Retourne une chaine sur la base du dataset
    */
   public final static String getDate(DataSet dataSet, String nomChamp, java.util.Date dateDefaut, DateFormat format)
   {
      return GLSDate.toDate(getDate(dataSet, nomChamp, dateDefaut), format);
   }

   /**
    * Retourne une chaine
    */
   public static String getString(DataSet dataSet, String nomChamp)
   {
      // An empty string is the default.
      return getString(dataSet, nomChamp, "");
   }

   /**
    * Retourne si le champ est vide
    */
   public static boolean estVide(DataSet dataSet, String nomChamp)
   {
      try
      {
         // A null column, empty text or a read error all count as empty.
         return ((!dataSet.isNull(nomChamp)) ? (GLS.estVide(dataSet.getString(nomChamp))) : true);
      }
      catch (Exception e)
      {
         return true;
      }
   }

   /**
    * Retourne une chaine
    */
   public static String getString(DataSet dataSet, String nomChamp, String valDefaut)
   {
      try
      {
         // Same pattern as getInt: a null column or any exception gives valDefaut.
         return (!dataSet.isNull(nomChamp)) ? dataSet.getString(nomChamp) : valDefaut;
      }
      catch (Exception e)
      {
         return valDefaut;
      }
   }

   /**
    * Retourne une valeur SQL
    */
   public static String getIntSQL(DataSet dataSet, String nomChamp, int valDefaut)
   {
      try
      {
         // getInt already catches its own errors, so this gives the digits of the value or of the
         // default. Unlike getIntSQL(int), a negative default is returned as digits, for example
         // "-1", not as null.
         return GLS.getString(Integer.valueOf(getInt(dataSet, nomChamp, valDefaut)));
      }
      catch (Exception e)
      {
         return CHAMP_VIDE;
      }
   }

   /**
    * Retourne une valeur SQL
    */
   public static String getIntSQL(DataSet dataSet, String nomChamp)
   {
      return getIntSQL(dataSet, nomChamp, -1);
   }

   /**
    * Retourne une valeur SQL
    */
   public static String getStringSQL(DataSet dataSet, String nomChamp)
   {
      try
      {
         // An empty or null column becomes "" in getString, and getStringSQL turns that into
         // CHAMP_VIDE; otherwise the text comes back quoted and escaped.
         return SQL.getStringSQL(SQL.getString(dataSet, nomChamp));
      }
      catch (Exception e)
      {
         return CHAMP_VIDE;
      }
   }

   /**
    * Retourne un script SQL
    */
   public static String getIntSQL(int val)
   {
      // Any negative value, including the usual -1 default, becomes null; 0 is kept as "0".
      return (val > -1) ? String.valueOf(val) : CHAMP_VIDE;
   }

   /**
    * Retourne un script SQL
    */
   public static String getIntSQL(String chaine)
   {
      // Text that GLS.estNumerique accepts is passed through unchanged, so it goes into the
      // statement as is.
      return ((GLS.estNumerique(chaine)) ? chaine : CHAMP_VIDE);
   }

   /**
    * Retourne un script SQL
    */
   public static String getDoubleSQL(String chaine)
   {
      // Text that cannot be parsed gives "0.0" rather than null.
      return String.valueOf(GLS.getDouble(chaine, 0.0));
   }

   /**
    * Retourne un script SQL
    */
   public static String getDateSQL(String sqlFormat, String chaine, String format)
   {
      // A well-formed quoted literal is kept as is; anything else is escaped and quoted. Example:
      // (to_date, "o'k", "DD/MM/YYYY") gives "to_date('o''k','DD/MM/YYYY')". Empty input gives
      // CHAMP_VIDE.
      return (!GLS.estVide(chaine)) ? sqlFormat + "("
            + (estLitteralSQL(chaine) ? chaine : "'" + echappeQuotes(chaine) + "'") + ",'" + echappeQuotes(format) + "')" : CHAMP_VIDE;
   }

   /**
    * Indique si la chaine est deja un litteral SQL entre quotes bien forme
    */
   private static boolean estLitteralSQL(String chaine)
   {
      // Example: "'a''b'" has inner text "a''b", which has no quote left once "''" is removed, so
      // it is a literal. "'a'b'" keeps a lone quote, so it gets escaped. A lone "'" is too short.
      return (chaine.length() >= 2) && chaine.startsWith("'") && chaine.endsWith("'")
            && (chaine.substring(1, chaine.length() - 1).replace("''", "").indexOf('\'') == -1);
   }

   /**
    * Double les quotes d'une chaine inseree dans un litteral SQL
    */
   private static String echappeQuotes(String chaine)
   {
      // null stays null; each quote becomes two.
      return (chaine == null) ? null : chaine.replace("'", "''");
   }

   /**
    * Supprime les caracteres pas valides dans le flux XML
    */
   public static String supprimeCharXMLNonValide(String s)
   {
      StringBuffer out = new StringBuffer();
      char current;
      // Null and empty input both give an empty string.
      if (s == null || ("".equals(s)))
      {
         return "";
      }
      for (int i = 0; i < s.length(); i++)
      {
         current = s.charAt(i);
         if (estCharXmlValide(current))
         {
            // Only characters accepted by estCharXmlValide are copied; the others are dropped, not
            // replaced.
            out.append(current);
         }
      }
      return out.toString();
   }

   public static boolean estCharXmlValide(char c)
   {
      // Tab, line feed, carriage return and the listed ranges are kept; other control characters
      // and 0xFFFE/0xFFFF are rejected.
      return (c == 0x9) || (c == 0xA) || (c == 0xD) || ((c >= 0x20) && (c <= 0xD7FF)) || ((c >= 0xE000) && (c <= 0xFFFD))
            || ((c >= 0x10000) && (c <= 0x10FFFF));
   }

   /**
    * Retourne le champ LOWER SQL
    */
   public static String getLowerSQL(String s)
   {
      // Example: "nom" gives "lower(nom)". s is not quoted, so it must be a column or an
      // expression.
      StringBuffer buffer = new StringBuffer(SQL_LOWER).append("(").append(s).append(")");
      return buffer.toString();
   }

   /**
    * Retourne le champ LOWER SQL
    */
   public static String getTranslateSQL(String s)
   {
      StringBuffer buffer = new StringBuffer(SQL_LOWER).append("(").append(s).append(")");
      return buffer.toString();
   }

   /**
    * Retourne l'egalite SQL entre le champ et la valeur en minuscules
    */
   public static String getLowerSQL(String champ, String valeur)
   {
      // The value goes through GLS.getLowerString and then getStringSQL, so it is quoted and
      // escaped; an empty value gives "= null", which never matches in SQL.
      StringBuffer buffer = new StringBuffer(" ").append(getLowerSQL(champ)).append(SQL_EGAL).append(SQL.getStringSQL(GLS
            .getLowerString(valeur))).append(" ");
      return buffer.toString();
   }

   /**
    * Retourne l'egalite SQL entre le champ et la valeur
    */
   public static String getEgaliteSQL(String champ, String valeur)
   {
      // Example: ("nom", "o'k") gives " nom = 'o''k' ".
      StringBuffer buffer = new StringBuffer(" ").append(champ).append(SQL_EGAL).append(SQL.getStringSQL(valeur)).append(" ");
      return buffer.toString();
   }

   /**
    * Retourne la condition SQL limitant le champ a la journee donnee
    */
   public static String getIntervalJourTimestampSQL(String champ, String jour)
   {
      // The day must be in DD/MM/YYYY form, since it is joined to HEURE_MIN and HEURE_MAX and
      // parsed with FORMAT_DATE_COMPLETE_ORACLE. Example: field d gives " (d>=to_timestamp('<day>
      // 00:00:00',...) AND d<=to_timestamp('<day> 23:59:59',...)) ".
      StringBuffer buffer = new StringBuffer(" (").append(champ).append(">=").append(getTimestampSQL(jour + " " + HEURE_MIN,
            FORMAT_DATE_COMPLETE_ORACLE)).append(SQL_AND).append(champ).append("<=").append(
            getTimestampSQL(jour + " " + HEURE_MAX, FORMAT_DATE_COMPLETE_ORACLE)).append(") ");
      return buffer.toString();
   }

   /**
    * Retourne le champ timestamp SQL
    */
   public static String toTimeStampDateSQL(String s)
   {
      if (GLS.estVide(s))
      {
         return "null";
      }
      // Example: "x" gives " timestamp 'x'"; the text is escaped by getStringSQL.
      return SQL_TIMESTAMP.concat(SQL.getStringSQL(s));
   }

   /**
    * Retourne le champ date SQL
    */
   public static String getDateSQL(String s, String format)
   {
      // Uses to_date.
      return getDateSQL(SQL_TO_DATE, s, format);
   }

   /**
    * Retourne le champ timestamp SQL
    */
   public static String getTimestampSQL(String s, String format)
   {
      // Uses to_timestamp.
      return getDateSQL(SQL_TO_TIMESTAMP, s, format);
   }

   /**
    * Retourne une chaine SQL
    */
   public static String getStringSQL(String val)
   {
      // No length limit; line breaks and tabs are replaced by spaces.
      return getStringSQL(val, -1);
   }

   /**
    * Retourne une chaine SQL
    */
   public static String getStringSQL(String val, int max)
   {
      // Line breaks and tabs are always replaced here.
      return getStringSQL(val, true, true, max);
   }

   /**
    * Retourne une chaine SQL
    */
   public static String getStringSQL(String val, boolean supprimerToutRetourLigne, boolean supprimerToutTabulation, int max)
   {
      if (val != null)
      {
         String s = "";
         // Null and empty input both give the unquoted null literal.
         if (!val.equals(""))
         {
            for (int i = 0; i < val.length(); i++)
            {
               String c = String.valueOf(val.charAt(i));
               if (c.equals("\'"))
               {
                  // A quote is appended here and again below, which doubles it.
                  s = s + c;
               }
               else
                  if ((supprimerToutRetourLigne && c.equals("\n")) || (supprimerToutTabulation && c.equals("\t")))
                  {
                     // Only \n and \t are replaced by a space; \r is kept.
                     c = " ";
                  }
               s = s + c;
            }
            // The limit applies to the escaped text. If the cut splits a doubled quote, one more
            // character is removed. Example: "ab'c" escapes to "ab''c", max 3 cuts it to "ab'",
            // which ends in a lone quote and becomes "ab", so the result is "'ab'".
            if ((max > 0) && (s.length() > max))
            {
               s = s.substring(0, max);
               if (s.replace("''", "").endsWith("'"))
               {
                  s = s.substring(0, max - 1);
               }
            }
            // The surrounding quotes are not counted in max.
            return "'" + s + "'";
         }
      }
      return SQL.CHAMP_VIDE;
   }

   /**
    * Retourne une chaine SQL
    */
   public static String getFrom(String val)
   {
      if (GLS.estVide(val))
      {
         return "";
      }
      // " FROM " is added only if the upper-case word FROM appears nowhere in val; a lower-case
      // "from" is not detected.
      return (val.indexOf("FROM") == -1) ? " FROM ".concat(val) : val;
   }

   /**
    * Retourne une chaine SQL
    */
   public static String getWhere(String val)
   {
      if (GLS.estVide(val))
      {
         return "";
      }
      // An empty or null condition gives an empty string, so no bare WHERE is produced.
      return " WHERE ".concat(val);
   }

   /**
    * Retourne une chaine SQL
    */
   public static String getIn(String[] val, int type)
   {
      if (type == 1)
      {
         // Type 1 values go in raw, for numbers or expressions. Example: {"1","2"} gives " IN
         // (1,2) ".
         return SQL_IN.concat(" (").concat(GLS.getString(val, ",")).concat(") ");
      }
      String s = "";
      if (!GLS.estVide(val))
      {
         // Any other type quotes each value with getStringSQL, so {"a","b"} gives " IN  ('a','b')
         // ". An empty array gives " IN  () ", and a null or empty element becomes null.
         for (int i = 0; i < val.length - 1; i++)
         {
            s = s + SQL.getStringSQL(val[i]) + ",";
         }
         s = s + SQL.getStringSQL(val[val.length - 1]);
      }
      return SQL_IN.concat(" (").concat(s).concat(") ");
   }

   /**
    * Retourne une chaine SQL
    */
   public static String getOrderBy(String val)
   {
      if (GLS.estVide(val))
      {
         return "";
      }
      // Example: "nom" gives " ORDER BY nom"; empty input gives an empty string.
      return SQL_ORDER_BY.concat(val);
   }

   /**
    * Retourne une chaine SQL
    */
   public static String getLimit(int val)
   {
      // If GLS.estNulle accepts the value, no LIMIT clause is emitted.
      if (GLS.estNulle(val))
      {
         return "";
      }
      return SQL_LIMIT.concat(GLS.getString(Integer.valueOf(val)));
   }

   /**
    * Retourne le champ SQL pour GEOM
    */
   public static org.postgis.Geometry getChampGeometry(Object objet)
   {
      if (objet != null)
      {
         // A non-null value must be a PGgeometry; the wrapped geometry is returned as is.
         return ((PGgeometry) objet).getGeometry();
      }
      return null;
   }

   /**
    * Retourne la liste de points d'une geometrie
    */
   public static Vector<java.awt.geom.Point2D.Double> getPoints2D(org.postgis.Geometry ligne)
   {
      Vector<java.awt.geom.Point2D.Double> v = new Vector<java.awt.geom.Point2D.Double>();
      if (ligne != null)
      {
         Point point = null;
         // Works on any geometry through numPoints and getPoint, keeping only x and y.
         for (int i = 0; (i < ligne.numPoints()); i++)
         {
            point = ligne.getPoint(i);
            v.add(new java.awt.geom.Point2D.Double(point.getX(), point.getY()));
         }
      }
      return v;
   }

   /**
    * Retourne les listes de points d'une geometrie composee (une liste par sous-geometrie pour une multiligne)
    */
   public static Vector<Vector<java.awt.geom.Point2D.Double>> getPoints2DByGeometry(org.postgis.Geometry geometry)
   {
      Vector<Vector<java.awt.geom.Point2D.Double>> vloc = new Vector<Vector<java.awt.geom.Point2D.Double>>();
      if (geometry != null)
      {
         // The cast requires a composed geometry, and any other kind throws ClassCastException. A
         // MultiLineString gives one list per line.
         ComposedGeom ligne = (ComposedGeom) geometry;
         if (ligne instanceof MultiLineString)
         {
            org.postgis.Geometry sousgeom;
            Vector<java.awt.geom.Point2D.Double> v;
            for (int j = 0; (j < ligne.numGeoms()); j++)
            {
               sousgeom = ligne.getSubGeometry(j);
               v = new Vector<java.awt.geom.Point2D.Double>();
               for (int i = 0; (i < sousgeom.numPoints()); i++)
               {
                  Point point = sousgeom.getPoint(i);
                  v.add(new java.awt.geom.Point2D.Double(point.getX(), point.getY()));
               }
               vloc.add(v);
            }
         }
         else
         {
            // Other composed types are flattened into one list of all their points.
            Vector<java.awt.geom.Point2D.Double> v = new Vector<java.awt.geom.Point2D.Double>();
            for (int i = 0; (i < ligne.numPoints()); i++)
            {
               Point point = ligne.getPoint(i);
               v.add(new java.awt.geom.Point2D.Double(point.getX(), point.getY()));
            }
            vloc.add(v);
         }
      }
      return vloc;
   }
}
