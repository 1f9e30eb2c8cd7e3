package gls.gps.module;

/**
 * Classe test du module GPS DEMO
 *
 */
public class testUtilModule {
	
	static fenetre fenetrePrincipale;
	
	public static void main(String[] args) {

		// Builds the window and its port menu; acquisition starts only from the menu.
		fenetrePrincipale = new fenetre();

		fenetrePrincipale.setVisible(true);

	}
}
