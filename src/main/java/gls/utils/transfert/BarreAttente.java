/*
 * Shows an indeterminate progress bar in a small non-modal window, which callers show and hide
 * with afficherBarre.
 */
package gls.utils.transfert;

import java.awt.Dialog;

import javax.swing.JFrame;
import javax.swing.JProgressBar;

public class BarreAttente {

	/**
	 * Static, so each new instance replaces the window that all instances toggle.
	 */
	static Dialog dialog;
	
	public BarreAttente() {
		
		dialog = new Dialog(new JFrame(), "Transfert des images en cours...", false);		
		
		JProgressBar pB = new JProgressBar();
		
		pB.setIndeterminate(true);
		pB.setStringPainted(false);
		dialog.add(pB, null);
		
		dialog.setBounds(250, 250, 400, 60);
		dialog.setResizable(false);

	}
	
	
	public void afficherBarre(boolean afficher) {
		dialog.setVisible(afficher);		
	}
	
}
