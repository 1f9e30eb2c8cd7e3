/*
 * Shows a list whose rows are drawn with a check box and whose selection acts as a set of checked
 * rows. Data passed in is wrapped one element per row in ListItem objects. A HashSet of checked
 * indices, selectionCache, is kept next to the JList selection model, and the select and deselect
 * methods update both. valueChanged uses that cache to turn a plain selection change into a
 * toggle.
 */
package gls.outils.ui.checkboxlist;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;

public class CheckBoxJList extends JList {

    public CheckBoxJList() {
        initialiser();
    }

    public CheckBoxJList(Vector vector) {
        setListData(vector);
        initialiser();
    }

    public CheckBoxJList(Object listData[]) {
        setListData(listData);
        initialiser();
    }

    /**
     * Called by every constructor after any data is set. It installs the check-box renderer and a
     * ListMouseListener bound to this list.
     */
    public void initialiser() {
        setCellRenderer(new CheckBoxListCellRenderer());
        addMouseListener(new ListMouseListener(this));
    }

    /**
     * Rebuilds the cache with each index from 0 to size-1, and selects in the model only the rows
     * not already selected.
     */
    public void toutSelectionner() {
        selectionCache.clear();
        for (int i = 0; i < getModel().getSize(); i++) {
            selectionCache.add(new Integer(i));
            if (!getSelectionModel().isSelectedIndex(i)) {
                getSelectionModel().addSelectionInterval(i, i);
            }
        }
    }

    /**
     * Replaces the checked set: everything is cleared first, then each index is checked.
     * Duplicates are harmless because both the model and the HashSet ignore them.
     */
    public void selectionnerIndices(Vector<Integer> vector) {
        toutDeselectionner();
        Integer integer;
        for (Iterator iterator = vector.iterator(); iterator.hasNext(); selectionnerIndice(integer.intValue())) {
            integer = (Integer) iterator.next();
        }
    }

    public void selectionnerIndice(int i, boolean flag) {
        if (flag) {
            selectionnerIndice(i);
        } else {
            deselectionnerIndice(i);
        }
    }

    public void selectionnerIndice(int i) {
        getSelectionModel().addSelectionInterval(i, i);
        selectionCache.add(new Integer(i));
    }

    public void deselectionnerIndice(int i) {
        if (getSelectionModel().isSelectedIndex(i)) {
            getSelectionModel().removeSelectionInterval(i, i);
            selectionCache.remove(new Integer(i));
        }
    }

    /**
     * Throws for an out-of-range index before changing anything. The repaint lets the renderer
     * redraw the row greyed or normal.
     */
    public void activerIndice(int i, boolean flag)
            throws Exception {
        getListItem(i).setEnabled(flag);
        repaint();
    }

    public void toutDeselectionner() {
        selectionCache.clear();
        for (int i = 0; i < getModel().getSize(); i++) {
            if (getSelectionModel().isSelectedIndex(i)) {
                getSelectionModel().removeSelectionInterval(i, i);
            }
        }
    }

    /**
     * Only adds cached indices back to the model and never removes any.
     */
    public void selectionnerCache() {
        int i;
        for (Iterator iterator = selectionCache.iterator(); iterator.hasNext(); getSelectionModel().addSelectionInterval(i, i)) {
            i = ((Integer) iterator.next()).intValue();
        }
    }

    /**
     * Acts only once an adjustment has finished. It takes a snapshot of the new model selection,
     * restores the previously checked rows from the cache, then flips each snapshot index: a
     * cached index is unchecked and any other is checked. Example: with cache {1,3}, a click that
     * leaves the selection at {3} restores {1,3}, and 3 is cached so it is removed, leaving {1}. A
     * click on 2 instead gives {1,2,3}. The cache is then rebuilt from the model.
     */
    public void valueChanged(ListSelectionEvent listselectionevent) {
        if (!listselectionevent.getValueIsAdjusting()) {
            HashSet hashset = new HashSet();
            int i = getModel().getSize();
            for (int j = 0; j < i; j++) {
                if (getSelectionModel().isSelectedIndex(j)) {
                    hashset.add(new Integer(j));
                }
            }

            selectionnerCache();
            Integer integer;
            for (Iterator iterator = hashset.iterator(); iterator.hasNext(); ) {
                integer = (Integer) iterator.next();
                int k = integer.intValue();
                if (selectionCache.contains(integer)) {
                    getSelectionModel().removeSelectionInterval(k, k);
                } else {
                    getSelectionModel().addSelectionInterval(k, k);
                }
            }

            selectionCache.clear();
            for (int l = 0; l < i; l++) {
                if (getSelectionModel().isSelectedIndex(l)) {
                    selectionCache.add(new Integer(l));
                }
            }

            toggleIndex = getSelectedIndex();
        }
    }

    public boolean estCoche(int i) {
        return getSelectionModel().isSelectedIndex(i);
    }

    /**
     * Values follow HashSet order, not row order. An index whose lookup throws is skipped, and its
     * slot at the end of the array stays null.
     */
    public Object[] getSelectedValues() {
        Object valeurs[] = new Object[selectionCache.size()];
        int i = 0;
        for (Iterator iterator = selectionCache.iterator(); iterator.hasNext();) {
            int j = ((Integer) iterator.next()).intValue();
            try {
                valeurs[i] = getItem(j);
                i++;
            } catch (Exception exception) {
            }
        }

        return valeurs;
    }

    public int getNbItem() {
        return getModel().getSize();
    }

    /**
     * The cast relies on the model holding ListItem objects, as built by setListData.
     */
    public ListItem getListItem(int i)
            throws Exception {
        if (i < 0 || i >= getModel().getSize()) {
            throw new Exception();
        } else {
            return (ListItem) getModel().getElementAt(i);
        }
    }

    public Object getItem(int i)
            throws Exception {
        return getListItem(i).getObject();
    }

    /**
     * A null or empty vector returns early and keeps the current rows and cache. Otherwise the
     * cache is cleared, because old indices no longer match the new rows.
     */
    public void setListData(Vector vector) {
        if (vector == null || vector.size() <= 0) {
            return;
        }
        Vector listItems = new Vector();
        ListItem listitem;
        for (Iterator iteator = vector.iterator(); iteator.hasNext(); listItems.add(listitem)) {
            Object obj = iteator.next();
            listitem = new ListItem(obj);
        }

        super.setListData(listItems);
        selectionCache.clear();
    }

    public void setListData(Object listData[]) {
        if (listData == null || listData.length <= 0) {
            return;
        }
        Vector vector = new Vector();
        ListItem listitem;
        for (int i = 0; i < listData.length; vector.add(listitem)) {
            Object obj = listData[i];
            listitem = new ListItem(obj);
            i++;
        }

        super.setListData(vector);
        selectionCache.clear();
    }

    private boolean toggleWasSelected;
    private HashSet selectionCache = new HashSet();
    private int toggleIndex = -1;
}
