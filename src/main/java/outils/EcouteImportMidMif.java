/*
 * Routes button clicks to an ImportMidMif. The code given at construction picks which of its
 * methods actionPerformed calls. Item and text events are ignored.
 */
package outils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

class EcouteImportMidMif implements ActionListener,
						  TextListener,
						  ItemListener
						  {
	/**
	 * The target whose methods are called; set once in the constructor.
	 */
	private ImportMidMif importDon;
	private char code;
	
	/**
	 * Constructeur de la classe.
	 */
	public EcouteImportMidMif(char cde, ImportMidMif impMid) {
		super();
		importDon = impMid;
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
	   // Fifteen codes are handled, and any other does nothing. The codes '7', '8', 'd', 's' and
	   // 'r' match those in EcouteExportMidMif and call same-named methods here.
	   switch( code ) {
	   		case 'o' : // ouvrir
	   			    importDon.afficheFrameffichier();
	   				break;
	   		case 'q' : // quitter
	   				importDon.fermetureFramef();
	   				break;
	   		case 'v' : // valider
	   			    importDon.controleIHM();
	   				break;
	   		case 'd' :  importDon.afficheFramefRepertoire();
	   					break;
	   		// '1' to '4' each map to their own recupNomFic method: Mid, Mif, Don and Ctr, in that
	   		// order.
	   		case '1' : importDon.recupNomFicMid();
	   				   break;
	   		case '2' : importDon.recupNomFicMif();
	   				   break;
	   		case '3' : importDon.recupNomFicDon();
	   				   break;	   				   
	   		case '4' : importDon.recupNomFicCtr();
	   				   break;
	   		// '5' and '6' call the same close method, with true for '5' and false for '6'.
	   		case '5' :
	   					importDon.fermetureFrameffichier(true);
	   					break;
	   		case '6' : // annuler
	   					importDon.fermetureFrameffichier(false);
	   					break;
	   		case '7' : // valider
			   			importDon.verfierRepertoire();
		   				break;
	   		case '8' : // annuler
	   					importDon.fermetureFramefRepertoire(false);
	   					break;
	   		case 'e' : // OK
	   					importDon.fermetureDerr();
	   					break;
	   		case 's': importDon.recupRepertoire("Répertoire contenant les fichiers Don/Ctr",importDon.getTextFieldRepDonCtr());
	   						break;
	   		case 'r' :	importDon.recupRepertoire("Répertoire contenant les fichiers Mid/Mif",importDon.getTextFieldRepMidMif());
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
