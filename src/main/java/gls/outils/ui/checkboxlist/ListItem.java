/*
 * Wraps any object for a checkbox list together with an enabled flag that starts true; toString
 * shows the wrapped object's text, or "null" when it is null.
 */
package gls.outils.ui.checkboxlist;

/**
 * Element de CheckBoxJList : l'objet affiche et son etat actif.
 */
public class ListItem implements CanEnable {

    public ListItem(Object obj) {
        object = obj;
        enabled = true;
    }

    public Object getObject() {
        return object;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean flag) {
        enabled = flag;
    }

    public String toString() {
        return String.valueOf(object);
    }

    private Object object;
    private boolean enabled;
}
