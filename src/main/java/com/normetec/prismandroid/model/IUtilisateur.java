/*
 * Read-only user view exposing code, name, delegation and centre, all as plain strings.
 */
package com.normetec.prismandroid.model;

/**
 * A user as the app and the central server both see it.
 */
public interface IUtilisateur {

	String getCode();

	String getNom();

	String getDelegation();

	String getCentre();
}
