/*
 * Checks that a year picked in the year chooser of a MyCal reaches the calendar, first through a
 * button in the chooser's box and then through a typed year. Each step runs on the Swing event
 * thread with invokeAndWait, and an empty invokeAndWait follows it so that events queued by that
 * step run before the calendar is read.
 */
package gls.outils.ui.saisie.composant.definition;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Le calendrier de saisie des dates, dont l'année se choisit dans une boîte avec des boutons. */
public class MyYearChooserTest {

	private MyCal calendrier;

	@Test
	public void lAnneeChoisieArriveAuCalendrier() throws Exception {
		SwingUtilities.invokeAndWait(() -> calendrier = new MyCal());
		MyYearChooser annee = (MyYearChooser) calendrier.getYearChooser();
		int courante = calendrier.getCalendar().get(Calendar.YEAR);
		// The button is the second child of the second panel in choix, and the test expects it to
		// raise the year by one.
		SwingUtilities.invokeAndWait(() -> ((JButton) ((JPanel) annee.choix.getComponent(1)).getComponent(1)).doClick());
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(courante + 1, calendrier.getCalendar().get(Calendar.YEAR));
		SwingUtilities.invokeAndWait(() -> {
			annee.choix.getTexteField().setText("2030");
			annee.choix.getTexteField().postActionEvent();
		});
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(2030, calendrier.getCalendar().get(Calendar.YEAR));
	}
}
