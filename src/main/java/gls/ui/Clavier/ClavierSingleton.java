/*
 * Keeps one shared Clavier2 in a static field, building a new one only when none exists or, for
 * owner-aware calls, when the requested owner dialog differs by identity. Every getter taking a
 * text component retargets the shared keyboard to it.
 */
package gls.ui.Clavier;

import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

/**
 * une classe Singleton qui encapsule Clavier
 *
 */

public class ClavierSingleton  {

	private static Clavier2 clavier=null;
	private static Dialog owner=null;
	
	private ClavierSingleton(JTextComponent textComponent) {
		if (clavier==null) clavier = new Clavier2( textComponent);
	}
	public static Clavier2 getClavier(Dialog owner, boolean modal,JTextComponent textComponent) {
		// A changed owner replaces the instance, because the owner is fixed when the dialog is
		// built.
		if (clavier==null || (clavier!=null && clavier.getDialogOwner()!=owner)) {
			// définit le propriétaire du clavier
			clavier = new Clavier2( owner, modal,textComponent);
		}
		if (textComponent!=clavier.getTextComponent()) clavier.setTextComponent(textComponent);
		return clavier;
	}
	/**
	 * Returns the shared keyboard only if it belongs to this dialog, otherwise null.
	 */
	public static Clavier2 getClavier(Dialog owner) {
		if (clavier!=null && clavier.getDialogOwner()==owner) return clavier;
		return null;
	}
	public static Clavier2 getClavier() {
		return clavier;
	}
	public static Clavier2 getClavier(Dialog owner, JTextComponent textComp) {
		
		// Non-modal here, unlike the Clavier2 constructor taking the same two arguments.
		return  getClavier(owner,false,textComp);
	}
	public static Clavier2 getClavier(JTextComponent textComp) {
		// Reuses any existing keyboard whatever its owner.
		if (clavier==null) 
		    clavier = new Clavier2( textComp);
		if (textComp!=clavier.getTextComponent()) clavier.setTextComponent(textComp);
		return clavier;
	}
	
	public void actionPerformed(ActionEvent actionEvent) {
		
	}
	public void setVisible(boolean visible) 
	{}
}
