/*
 * Builds the on-screen component for each field type through one createView overload per field
 * class. Each field's getView passes itself in, and that call picks the overload matching its own
 * class. The return type is Object, so the interface leaves the widget type to the implementation.
 */
package com.normetec.prismandroid.model.evenements.champs;

/**
 * Factory pour la construction des composants graphiques.
 *
 */
public interface IComposantFactory {

	/**
	 * Every overload takes a concrete field class; adding a field type that calls createView(this)
	 * needs a matching overload here, otherwise the call only compiles if a supertype overload
	 * exists.
	 */
	Object createView(final ChampAlternat champ);

	Object createView(final ChampDate champ);

	Object createView(final ChampDateHeure champ);

	Object createView(final ChampDropListe champDropListe);

	Object createView(final ChampEntier champ);

	Object createView(final ChampHeure champ);

	Object createView(ChampLabel champ);

	Object createView(final ChampLocalisation champ);

	Object createView(final ChampMultiCheckBox champ);

	Object createView(final ChampMultiple champMulti);

	Object createView(final ChampRadioBouton champ);

	Object createView(final ChampTexte champ);

	Object createView(ChampDecimal champDecimal);

	Object createView(ChampVraiFaux champ);

	Object createView(ChampVehiculeEnCause champ);

	Object createView(ChampChoixImage champChoixImage);

	Object createView(ChampCoucheBox champ);

	Object createView(ChampChoixImageMultiple champChoixImageMultiple);

	Object createView(ChampImages champImages);

	Object createView(ChampDocuments champDocuments);

	Object createView(ChampSignature champSignature);

	Object createView(ChampPatrouilleProcedure champ);

	Object createView(ChampOneDrive champ);

	/**
	 * The only member that is not a createView overload; it takes a read-only flag and returns
	 * nothing, and how that flag affects the views depends on the implementation.
	 */
	void setChampLectureSeule(boolean readOnly);

}
