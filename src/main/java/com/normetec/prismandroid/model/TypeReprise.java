/*
 * Lists the kinds of resumption after a stop and derives one from a TypeArret code; it also
 * classifies kinds as patrol-related and as needing a comment.
 */
package com.normetec.prismandroid.model;

public enum TypeReprise {
	reprise(0), aucune(-1000), debutPatrouille(50), finService(51);

	/**
	 * Switches on the stop code: 50 and 51 give debutPatrouille and finService, while 0, 100 and
	 * unknown codes give reprise. standby (1) takes the default and becomes reprise; aucune comes
	 * only from code -1, which no TypeArret constant carries.
	 */
	public static TypeReprise valueOf(TypeArret typeArret) {
		switch (typeArret.getCode()) {
		case -1:
			return aucune;

		case 0:
			return reprise;

		case 50:
			return debutPatrouille;

		case 51:
			return finService;

		case 100:
			return reprise;

		default:
			return reprise;
		}
	}

	private TypeReprise(int code) {
		this.code = code;
	}

	private int code;

	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}

	public boolean estUnParametrePatrouille() {
		return estUnParametrePatrouille(this);
	}

	public static boolean estUnParametrePatrouille(TypeReprise type) {
		if (type.equals(debutPatrouille) || type.equals(finService)) {
			return true;
		}
		return false;
	}

	public boolean necessiteCommentaire() {
		return necessiteCommentaire(this);
	}

	/**
	 * True for reprise and debutPatrouille, false for aucune and finService.
	 */
	public static boolean necessiteCommentaire(TypeReprise typeReprise) {
		if (!typeReprise.equals(TypeReprise.aucune)
				&& !typeReprise.equals(TypeReprise.finService)) {
			return true;
		} else {
			return false;
		}
	}
}
