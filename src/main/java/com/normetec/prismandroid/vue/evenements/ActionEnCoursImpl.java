package com.normetec.prismandroid.vue.evenements;

/**
 * Classe permettant de savoir si une action est en cours
 *
 */
public abstract class ActionEnCoursImpl implements ActionEnCours {
	/**
	 * Plain flag, set and cleared by callers around an action; nothing here resets it on its own.
	 */
	protected boolean actionEnCours = false;

	public boolean aActionEnCours() {
		return actionEnCours;
	}

	public void setActionEnCours() {
		this.actionEnCours = true;
	}

	public void setActionTerminee() {
		this.actionEnCours = false;
	}

}
