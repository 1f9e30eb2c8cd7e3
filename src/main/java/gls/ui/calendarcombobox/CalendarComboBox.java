/*
 * Drop-down calendar date field: a JDateChooser subclass with no behaviour of its own.
 */
package gls.ui.calendarcombobox;

import com.toedter.calendar.JDateChooser;

/**
 * Champ date avec calendrier deroulant (JDateChooser de JCalendar) ; setDate(Date) fixe la date
 * affichee.
 */
public class CalendarComboBox extends JDateChooser {

	public CalendarComboBox() {
		super();
	}
}
