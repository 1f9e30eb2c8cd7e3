package com.normetec.prismandroid.model.evenements;

/**
 * Toute chose (nature, description...) qui possède un code et un libellé.
 */
public interface IDescription {

	public String getCode();

	public String getLibelle();
}
