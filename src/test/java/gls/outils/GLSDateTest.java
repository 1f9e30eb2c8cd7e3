/*
 * One test copies a calendar into another and compares the two instants. The other runs four
 * threads, each sending its own date text through parse and format with both Date and GLSDate 5000
 * times.
 */
package gls.outils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class GLSDateTest {

    @Test
    public void copieGardeUneHeureDeLApresMidi() {
        Calendar source = new GregorianCalendar(2024, Calendar.MARCH, 12, 15, 30, 0);
        Calendar cible = new GregorianCalendar(2024, Calendar.JANUARY, 1, 9, 0, 0);
        // The source hour, 15, is past noon. Equal getTime() values mean the whole instant, hour
        // included, was copied.
        GLSDate.copie(source, cible);
        assertEquals(source.getTime(), cible.getTime());
    }

    @Test
    public void plusieursThreadsLisentEtEcriventLesDatesSansLesMelanger() throws Exception {
        ExecutorService threads = Executors.newFixedThreadPool(4);
        List<Future<Boolean>> resultats = new ArrayList<>();
        for (int t = 1; t <= 4; t++) {
            // For t=1 this gives 01/01/2011 11:31:00, and for t=4 it gives 04/04/2014 14:34:00.
            // Each thread has distinct text, so any mixing between threads shows up as a mismatch.
            String texte = String.format("0%d/0%d/201%d 1%d:3%d:00", t, t, t, t, t);
            resultats.add(threads.submit(() -> {
                // The task stops and returns false at the first round trip that changes the text.
                for (int i = 0; i < 5000; i++)
                    if (!texte.equals(Date.toDateComplete(Date.toDate(texte, Date.formatDateComplete)))
                            || !texte.equals(GLSDate.toDateComplete(GLSDate.toDate(texte, GLSDate.formatDateComplete))))
                        return false;
                return true;
            }));
        }
        // get() waits for each task and rethrows any exception it raised.
        for (Future<Boolean> resultat : resultats)
            assertTrue(resultat.get());
        threads.shutdown();
    }
}
