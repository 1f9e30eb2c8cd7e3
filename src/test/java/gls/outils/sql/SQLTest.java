/*
 * Checks two guards in the SQL helpers. A value cut to a maximum length still gives a closed
 * quoted literal. An update built for a table whose key matches none of its columns throws instead
 * of returning a request.
 */
package gls.outils.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SQLTest {

    @Test
    public void uneValeurCoupeeSurUneApostropheResteUnLitteralFerme() {
        // "l'Eure" doubles its quote to "l''Eure"; cut at 2 characters the pair is split
        assertEquals("'l'", SQL.getStringSQL("l'Eure", 2));
    }

    @Test
    public void uneModificationSansCleTrouveeNeTouchePasToutesLesLignes() {
        // The key name "idroute" matches neither "id" nor "nom".
        TableSQL table = new TableSQL("route", new String[] { "id", "nom" },
                new int[] { TableSQL.INTEGER, TableSQL.VARCHAR }, "idroute");
        try {
            // fail is reached only if a request comes back instead of an IllegalStateException.
            String requete = SQL.getRequeteModification(table, new String[] { "7", "'RD613'" });
            fail("requete sans WHERE : " + requete);
        } catch (IllegalStateException attendu) {
        }
    }
}
