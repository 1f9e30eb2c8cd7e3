/*
 * Keeps a list of calendar combo boxes and pushes one date to all of them: addListener registers a
 * box, and update sets every registered box to the given calendar's time.
 */
package gls.outils.ui;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.ListIterator;

public class CalendarComboBoxMediator
    extends CalendarComboBox
{

    List
        listener = new ArrayList();

    /**
     * Ajouter
     *
     * @param combo CalendarComboBox
     */
    public void addListener(CalendarComboBox combo)
    {
        listener.add(combo);
    }

    /**
     * Update
     */
    public void update(Calendar c)
    {
        // Boxes are set in the order they were added, and a box added twice is set twice.
        ListIterator
            liste = listener.listIterator();
        while (liste.hasNext())
        {
            ( (CalendarComboBox) liste.next()).setDate(c.getTime());
        }
    }

    public void removeListener(CalendarComboBox combo)
    {

    }

    public void avertir()
    {
    }

}
