/*
 * A text field whose only difference is that it asks the component factory for a view as a
 * ChampLabel.
 */
package com.normetec.prismandroid.model.evenements.champs;

public class ChampLabel extends ChampTexte {

    private static final long serialVersionUID = 1608919376441644084L;

    public ChampLabel(String nom) {
        super(nom);
    }

    @Override
    public Object getView(IComposantFactory composantFactory) {
        return composantFactory.createView(this);
    }
}
