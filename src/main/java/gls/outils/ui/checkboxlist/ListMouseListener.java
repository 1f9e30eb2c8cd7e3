/*
 * Mouse handler for CheckBoxJList. A click on an enabled row becomes a selection event for that
 * row; a click on a disabled row clears the selection and then calls selectionnerCache.
 */
package gls.outils.ui.checkboxlist;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.event.ListSelectionEvent;

/**
 * Un clic sur une ligne active de CheckBoxJList coche ou decoche cette ligne sans toucher aux
 * autres ; un clic sur une ligne inactive laisse les coches telles qu'elles etaient.
 */
public class ListMouseListener extends MouseAdapter {

    public ListMouseListener(CheckBoxJList checkboxjlist) {
        list = checkboxjlist;
    }

    public void mouseClicked(MouseEvent mouseevent) {
        int i = list.locationToIndex(mouseevent.getPoint());
        // locationToIndex gives -1 when the list is empty, so such clicks are ignored.
        if (i < 0) {
            return;
        }
        try {
            if (list.getListItem(i).isEnabled()) {
                // The event covers only row i, with first and last index equal, and is not marked
                // as adjusting.
                list.valueChanged(new ListSelectionEvent(list, i, i, false));
            } else {
                list.getSelectionModel().clearSelection();
                list.selectionnerCache();
            }
        } catch (Exception exception) {
        }
        // The repaint runs even when the handling above threw, so the drawn checkboxes follow the
        // current state.
        list.repaint();
    }

    private CheckBoxJList list;
}
