/*
 * Defines what a list row exposes: its wrapped object and an enabled flag.
 */
package gls.outils.ui.checkboxlist;

public interface CanEnable
{

    public abstract Object getObject();

    public abstract boolean isEnabled();

    public abstract void setEnabled(boolean flag);

}
