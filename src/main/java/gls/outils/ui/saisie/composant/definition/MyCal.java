package gls.outils.ui.saisie.composant.definition;

import com.toedter.calendar.JCalendar;

import javax.swing.JPanel;

/**
 * Composant de calendrier dont le sélecteur d'année est remplacé par un MyYearChooser
 *
 *
 */
public class MyCal extends JCalendar
{
	/**
	 * The year selector is swapped for a MyYearChooser, which relies on the year chooser being
	 * child 1 of the first panel.
	 */
	public MyCal()
	{
		//
		// Calendrier sans spinner pour le mois
		super( false );

		JPanel contentPane = (JPanel) this.getComponent(0);
		yearChooser 			= null;
		yearChooser 			= new MyYearChooser();
		yearChooser.addPropertyChangeListener(this);
		yearChooser.setDayChooser(dayChooser);
		monthChooser.setYearChooser(yearChooser);
		contentPane.remove(1);
		// The new chooser is added at the end of the panel, so its position can change compared
		// with the original one.
		contentPane.add(yearChooser);

		this.repaint();

	}
}
