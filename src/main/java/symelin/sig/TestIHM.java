/*
 * Builds a 300 by 200 Swing window titled SIG whose menu bar holds two menus: Fichier (Nouveau,
 * Charger, Sauvegarder, Quitter) and Cartographie (Import, Export). Each menu and item has its own
 * getter that creates the component on first call and caches it in a field, so later calls return
 * the same instance. The constructor runs initialize, which pulls the whole component tree in
 * through getJJMenuBar. main builds the frame and then shows it.
 */
package symelin.sig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class TestIHM extends JFrame {
	/**
	 * Fixed version number used when this frame is serialized by Java serialization.
	 */
	private static final long serialVersionUID = 1L;
	private JMenuBar jJMenuBar = null;
	private JMenu jMenuFichier = null;
	private JMenuItem jMenuItemNouveau = null;
	private JMenuItem jMenuItemCharger = null;
	private JMenuItem jMenuItemSauvegarder = null;
	private JMenuItem jMenuItemQuitter = null;
	private JMenu jMenuCartographie = null;
	private JMenuItem jMenuItemImport = null;
	private JMenuItem jMenuItemExport = null;

	public TestIHM() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(300, 200);
		// Installing the menu bar here runs the getter chain that creates both menus and all six
		// items.
		this.setJMenuBar(getJJMenuBar());
		this.setTitle("SIG");

	}

	/**
	 * This method initializes jJMenuBar
	 * 
	 * @return javax.swing.JMenuBar
	 */
	private JMenuBar getJJMenuBar() {
		// The null check lets this builder run only once, and the order of the add calls sets the
		// menus' left-to-right order on the bar.
		if (jJMenuBar == null) {
			jJMenuBar = new JMenuBar();
			jJMenuBar.add(getJMenuFichier());
			jJMenuBar.add(getJMenuCartographie());
		}
		return jJMenuBar;
	}

	/**
	 * This method initializes jMenuFichier
	 * 
	 * @return javax.swing.JMenu
	 */
	private JMenu getJMenuFichier() {
		// Items appear in the menu from top to bottom in the order they are added here.
		if (jMenuFichier == null) {
			jMenuFichier = new JMenu();
			jMenuFichier.setText("Fichier");
			jMenuFichier.add(getJMenuItemNouveau());
			jMenuFichier.add(getJMenuItemCharger());
			jMenuFichier.add(getJMenuItemSauvegarder());
			jMenuFichier.add(getJMenuItemQuitter());
		}
		return jMenuFichier;
	}

	/**
	 * This method initializes jMenuItemNouveau
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJMenuItemNouveau() {
		if (jMenuItemNouveau == null) {
			jMenuItemNouveau = new JMenuItem();
			jMenuItemNouveau.setText("Nouveau");
		}
		return jMenuItemNouveau;
	}

	/**
	 * This method initializes jMenuItemCharger
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJMenuItemCharger() {
		if (jMenuItemCharger == null) {
			jMenuItemCharger = new JMenuItem();
			jMenuItemCharger.setText("Charger");
		}
		return jMenuItemCharger;
	}

	/**
	 * This method initializes jMenuItemSauvegarder
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJMenuItemSauvegarder() {
		if (jMenuItemSauvegarder == null) {
			jMenuItemSauvegarder = new JMenuItem();
			jMenuItemSauvegarder.setText("Sauvegarder");
		}
		return jMenuItemSauvegarder;
	}

	/**
	 * This method initializes jMenuItemQuitter
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJMenuItemQuitter() {
		if (jMenuItemQuitter == null) {
			jMenuItemQuitter = new JMenuItem();
			jMenuItemQuitter.setText("Quitter");
			jMenuItemQuitter
					.addActionListener(new ActionListener() {
						public void actionPerformed(
								ActionEvent e) {

						}
					});
		}
		return jMenuItemQuitter;
	}

	/**
	 * This method initializes jMenuCartographie
	 * 
	 * @return javax.swing.JMenu
	 */
	private JMenu getJMenuCartographie() {
		// Like the other getters, this one builds its two items only on the first call, in the
		// order Import then Export.
		if (jMenuCartographie == null) {
			jMenuCartographie = new JMenu();
			jMenuCartographie.setText("Cartographie");
			jMenuCartographie.add(getJMenuItemImport());
			jMenuCartographie.add(getJMenuItemExport());
		}
		return jMenuCartographie;
	}

	/**
	 * This method initializes jMenuItemImport
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJMenuItemImport() {
		if (jMenuItemImport == null) {
			jMenuItemImport = new JMenuItem();
			jMenuItemImport.setText("Import");
		}
		return jMenuItemImport;
	}

	/**
	 * This method initializes jMenuItemExport
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJMenuItemExport() {
		if (jMenuItemExport == null) {
			jMenuItemExport = new JMenuItem();
			jMenuItemExport.setText("Export");
		}
		return jMenuItemExport;
	}

	/**
	 * The constructor fully builds the frame before setVisible displays it.
	 */
	public static void main(String[] args) {
		TestIHM ihm = new TestIHM();
		ihm.setVisible(true);
	}

}
