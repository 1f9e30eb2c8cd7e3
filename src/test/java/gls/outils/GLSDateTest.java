/*
 * Checks that GLSDate.copie sets the target calendar to the source's exact time, with a 15:30
 * source so an afternoon hour must survive the copy.
 */
package gls.outils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class GLSDateTest {

    @Test
    public void copieGardeUneHeureDeLApresMidi() {
        Calendar source = new GregorianCalendar(2024, Calendar.MARCH, 12, 15, 30, 0);
        Calendar cible = new GregorianCalendar(2024, Calendar.JANUARY, 1, 9, 0, 0);
        GLSDate.copie(source, cible);
        assertEquals(source.getTime(), cible.getTime());
    }
}
