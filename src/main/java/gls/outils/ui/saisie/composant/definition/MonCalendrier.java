/*
 * Date chooser whose popup calendar is a MyCal, opening on today's date, with the editor made
 * read-only when it is a text field. The calendar button opens the popup if hidden and closes it
 * otherwise, and caretUpdate sends caret moves through the same toggle.
 */
package gls.outils.ui.saisie.composant.definition;

import com.toedter.calendar.JDateChooser;

import gls.outils.GLS;
import gls.outils.ui.GlsUI;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

public class MonCalendrier extends JDateChooser implements CaretListener
{


	public MonCalendrier(int taille )
	{

	      //
	      // Utilisation de la classe "maison" de calendrier
	        super(new MyCal(),GregorianCalendar.getInstance().getTime(),null,null);

	        // Only a text component can be locked this way; any other editor component is left
	        // editable.
	        if ( dateEditor.getUiComponent() instanceof JTextComponent )
	        {((JTextComponent) dateEditor.getUiComponent()).setEditable(false);
	        }
	        GLS.fixerTailleObjet(calendarButton,taille,taille);



	}

	public void setFont(Font font) {
		// isInitialized stops this running before the superclass has set dateEditor and jcalendar;
		// the editor always gets GlsUI.FONT_LABEL, while only the calendar takes the given font.
		if(isInitialized)
		{
			dateEditor.getUiComponent().setFont(GlsUI.FONT_LABEL);
			jcalendar.setFont(font);
		}
	}

	/**
	 * Ouvre ou ferme le calendrier à chaque mouvement du curseur de l'éditeur
	 */
	public void caretUpdate(CaretEvent evt)
	{
		this.actionPerformed(null);
	}

	public void actionPerformed(ActionEvent e)
	{
		if (!this.popup.isVisible())
		{
			// Right-aligns the popup with the button, for example a 20-pixel button and a
			// 200-pixel popup give x = -180, and y places it just below the button.
			int x = calendarButton.getWidth() - (int) this.popup.getPreferredSize().getWidth();
			int y = calendarButton.getY() + calendarButton.getHeight();
			Calendar calendar = Calendar.getInstance();
			// With no date in the editor the calendar opens on the current date.
			Date date = this.dateEditor.getDate();
			if (date != null)
				calendar.setTime(date);
			this.jcalendar.setCalendar(calendar);
			popup.show(calendarButton, x, y);
			dateSelected = false;
		}
		else
			this.popup.setVisible(false);
	}
}
