package com.normetec.prismandroid.vue.evenements;

public interface ActionEnCours {
	/**
	 * doit être appelé lors de la définition d'une action
	 */
	public void setActionEnCours();

	/**
	 * 
	 * @return true si une action est en cours
	 */
	public boolean aActionEnCours();

	/**
	 * Runs the action for the given request code; the return value is what each implementation
	 * chooses, the creation action always returning false and the modification action always true.
	 */
	public boolean action(int requestCode, Object donnee);

	/**
	 * doit être appelé à la fin d'une action 
	 */
	public void setActionTerminee();

	

}
