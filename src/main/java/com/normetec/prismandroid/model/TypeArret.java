/*
 * Lists stop kinds, each with a numeric code, and maps a code back to a kind; each kind also
 * yields a TypeReprise, which decides whether resuming after that stop needs a comment.
 */
package com.normetec.prismandroid.model;

public enum TypeArret {
	arretVolontaire(0), standby(1), transfertDebut(50), transfertFin(51), arretAutomatique(
			100);

	/**
	 * Codes -1, 0 and any unknown value all give arretVolontaire, so the result is never null; 1,
	 * 50, 51 and 100 give their own constants.
	 */
	public static TypeArret valueOf(int code) {
		switch (code) {
		case -1:
			return arretVolontaire;

		case 0:
			return arretVolontaire;

		case 1:
			return standby;

		case 50:
			return transfertDebut;

		case 51:
			return transfertFin;

		case 100:
			return arretAutomatique;

		default:
			return arretVolontaire;

		}
	}

	private TypeArret(int code) {
		this.code = code;
	}

	private int code;

	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}

	public TypeReprise getTypeReprise() {
		return TypeReprise.valueOf(this);
	}

	/**
	 * Through TypeReprise, only transfertFin (mapped to finService) returns false; every other
	 * constant maps to reprise or debutPatrouille and returns true.
	 */
	public static boolean necessiteCommentaireReprise(TypeArret typeArret) {
		return typeArret.getTypeReprise().necessiteCommentaire();
	}
	
	public static boolean estUnParametrePatrouille(TypeArret type) {
		if (type.equals(transfertDebut) || type.equals(transfertFin)) {
			return true;
		}
		return false;
	}
	
	public boolean necessiteCommentaireReprise() {
		return necessiteCommentaireReprise(this);
	}
}
