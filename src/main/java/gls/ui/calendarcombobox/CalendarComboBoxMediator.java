package gls.ui.calendarcombobox;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.ListIterator;

/**
 * Pour chaque composant qui sera lier aux dates choisies par Cette classe herite de
 * CalendarComboBox
 *
 */
public class CalendarComboBoxMediator extends CalendarComboBox {
	/**
	 * Holds the CalendarComboBox instances that update pushes the date to.
	 */
	private List listener = new ArrayList();

	public CalendarComboBoxMediator() {
		super();
	}

	public void addListener(CalendarComboBox c) {
		listener.add(c);
	}

	/**
	 * Pushes the calendar's time to every registered box in the order they were added; an empty
	 * list does nothing.
	 */
	public void update(Calendar cal) {
		ListIterator iterateur = listener.listIterator();
		while (iterateur.hasNext()) {
			((CalendarComboBox) iterateur.next()).setDate(cal.getTime());
		}
	}

	public void removeListener(CalendarComboBox c) {

	}

	public void avertir() {

	}
}
