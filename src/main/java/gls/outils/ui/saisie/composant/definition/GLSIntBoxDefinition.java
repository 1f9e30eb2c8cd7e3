/*
 * Plain holder for an integer input field's default, minimum, maximum and step. All four start at
 * 0, and the setters store values as given, without checking that min does not exceed max or that
 * the default lies between them.
 */
package gls.outils.ui.saisie.composant.definition;

/**
 * Bornes d'un champ de saisie numerique : valeur par defaut, minimum, maximum et pas.
 */
public class GLSIntBoxDefinition
{
    private int defaut;
    private int min;
    private int max;
    private int step;

    /**
     * Constructeur
     */
    public GLSIntBoxDefinition()
    {
        super();
    }

    public int getDefaut()
    {
        return defaut;
    }

    public void setDefaut(int defaut)
    {
        this.defaut = defaut;
    }

    public int getMin()
    {
        return min;
    }

    public void setMin(int min)
    {
        this.min = min;
    }

    public int getMax()
    {
        return max;
    }

    public void setMax(int max)
    {
        this.max = max;
    }

    public int getStep()
    {
        return step;
    }

    public void setStep(int step)
    {
        this.step = step;
    }
}
