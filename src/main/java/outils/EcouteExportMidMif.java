/*
 * Routes button clicks to an ExportMidMifIHM. Each listener is built with a one-character code,
 * and actionPerformed runs the screen method that code selects. Item and text events are ignored.
 */
package outils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

class EcouteExportMidMif implements ActionListener,
						  TextListener,
						  ItemListener
						  {
	private ExportMidMifIHM exportDon;
	/**
	 * Fixed at construction, so one listener serves one button.
	 */
	private char code;
	
	/**
	 * Constructeur de la classe.
	 */
	public EcouteExportMidMif(char cde, ExportMidMifIHM impMid) {
		super();
		exportDon = impMid;
		code = cde;
	}

	/**
	 * @see java.awt.event.ItemListener#itemStateChanged(ItemEvent)
	 */
	public void itemStateChanged(ItemEvent evt) {
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent evt) {
	   // Codes other than the five handled here do nothing.
	   switch( code ) {
	   		case '7' : // valider
			   		exportDon.verfierRepertoire();
		   			break;
	   		case '8' : // annuler
	   				exportDon.fermetureFramefRepertoire(false);
	   				break;
			case 'd' :  exportDon.afficheFramefRepertoire();
			 			break;
			// 's' and 'r' differ only in the dialog title and the text field passed along.
			case 's': 	exportDon.recupRepertoire("Répertoire contenant les fichiers Don/Ctr",exportDon.getTextFieldRepDonCtr());
						break;
			case 'r' :	exportDon.recupRepertoire("Répertoire contenant les fichiers Mid/Mif",exportDon.getTextFieldRepMidMif());
						break;
	   	   default:break;
	   }
	}

	/**
	 * @see java.awt.event.TextListener#textValueChanged(TextEvent)
	 */
	public void textValueChanged(TextEvent evt) {
	}
}
