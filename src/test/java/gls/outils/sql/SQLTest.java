/*
 * Three tests of the SQL helpers: quoting a value with a length cut, refusing an update that has
 * no key, and binding typed values into a PreparedStatement captured by a proxy.
 */
package gls.outils.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SQLTest {

    /**
     * If the cut kept the single quote, the result would be 'l'' and the literal would stay open.
     * The expected result keeps only the l.
     */
    @Test
    public void uneValeurCoupeeSurUneApostropheResteUnLitteralFerme() {
        // "l'Eure" doubles its quote to "l''Eure"; cut at 2 characters the pair is split
        assertEquals("'l'", SQL.getStringSQL("l'Eure", 2));
    }

    @Test
    public void uneModificationSansCleTrouveeNeTouchePasToutesLesLignes() {
        // The last argument, idroute, names none of the table's columns, so no key is found for a
        // WHERE clause.
        TableSQL table = new TableSQL("route", new String[] { "id", "nom" },
                new int[] { TableSQL.INTEGER, TableSQL.VARCHAR }, "idroute");
        try {
            // An IllegalStateException is expected here; any string returned instead fails the
            // test with that text.
            String requete = SQL.getRequeteModification(table, new String[] { "7", "'RD613'" });
            fail("requete sans WHERE : " + requete);
        } catch (IllegalStateException attendu) {
        }
    }

    @Test
    public void uneRequetePrepareeLieLesDatesEtLesGeometries() throws Exception {
        TableSQL table = new TableSQL("evenement", new String[] { "id", "debut", "jour", "heure", "geom", "trace" },
                new int[] { TableSQL.INTEGER, TableSQL.DATE_TEXTE_COMPLETE, TableSQL.JOUR, TableSQL.HEURE,
                        TableSQL.GEOMETRY_POINT, TableSQL.GEOMETRY_LIGNE });
        Map<Integer, Object> lies = new HashMap<>();
        // Every call on the proxy stores its second argument under its first, taken as the
        // parameter index. This works because each set call here has the form (index, value).
        PreparedStatement requete = (PreparedStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { PreparedStatement.class }, (proxy, methode, args) -> lies.put((Integer) args[0], args[1]));
        // Values are given in column order, so parameters 1 to 6 follow the columns id to trace.
        table.getScriptChamps(requete, table.getChamps(),
                new String[] { "7", "15/01/2024 08:30:00", "15/01/2024", "08:30", "560000;5432000", "1;2:3;4" });
        // The expected value is parsed in the default time zone. The pattern leaves out seconds
        // because the source text has :00.
        assertEquals(new Timestamp(new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm").parse("15/01/2024 08:30").getTime()), lies.get(2));
        assertEquals(new Timestamp(new java.text.SimpleDateFormat("dd/MM/yyyy").parse("15/01/2024").getTime()), lies.get(3));
        assertEquals(new Timestamp(new java.text.SimpleDateFormat("HH:mm").parse("08:30").getTime()), lies.get(4));
        assertEquals("SRID=32630;POINT(560000 5432000)", String.valueOf(lies.get(5)));
        assertEquals("SRID=32630;LINESTRING(1 2,3 4)", String.valueOf(lies.get(6)));
    }
}
