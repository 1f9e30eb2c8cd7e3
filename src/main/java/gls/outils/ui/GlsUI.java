/*
 * Builds Swing buttons, action bars and labelled display panels, all styled from the public static
 * settings declared below (fonts, colours, borders, sizes, image folder). Image names go through
 * getCheminImage, which adds the CHEMIN_IMAGES folder and a default ".jpg" extension. Every button
 * overload funnels into the five-argument creerBoutonAction, which picks an image or a text button
 * by typeBouton. Action bars collect buttons in a Vector and lay them out in one row through
 * creerPanneauAction(Vector, ...). Display panels combine a label and a content ComposantGLS in a
 * BorderLayout, recording a height summed from their parts. Instance methods are reached through
 * the lazily created instance from instanceOf, and the static settings are read at each call, so
 * changing them only affects components built afterwards.
 */
package gls.outils.ui;

import gls.outils.GLS;
import gls.outils.fichier.FichierCONFIG;
import gls.outils.ui.saisie.composant.ComposantSaisieGLS;
import gls.outils.ui.saisie.composant.ComposantsSaisieGLS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class GlsUI implements ConstantesUI {
	public static String NOM_FONT = "BankGothic Md BT";

	/**
	 * Returns the real screen size, or a fixed 1024x768 when the toolkit throws, for example the
	 * HeadlessException raised in an environment without a display.
	 */
	public static Dimension getDimensionsEcran() {
		Dimension dimension = null;
		try {
			dimension = Toolkit.getDefaultToolkit().getScreenSize();
		} catch (Throwable e) {
			dimension = new Dimension(1024, 768);
		}
		return dimension;
	}


	/**
	 * Created on the first call to instanceOf and reused afterwards.
	 */
	private static GlsUI instance;

	/**
	 * Fonts start from the ConstantesUI defaults; being public, static and mutable, they can be
	 * replaced before components are built.
	 */
	public static Font FONT = FONT_DEFAUT;

	public static Font FONT_LABEL = FONT_LABEL_DEFAUT;
	public static Font FONT_LABEL_GLS = FONT_LABEL_DEFAUT;
	public static Font FONT_COMBOBOX = FONT_DEFAUT;
	public static Font FONT_CALENDRIER = FONT_DEFAUT;
	public static Font FONT_CHECKBOX = FONT_DEFAUT;
	public static Font FONT_RADIO = FONT_DEFAUT;
	public static Font FONT_TEXTBOX = FONT_DEFAUT;
	public static Font FONT_LISTE = FONT_DEFAUT;
	/**
	 * Prefix joined directly to image names by getCheminImage, so the trailing slash is required:
	 * "images/" plus "ok" gives "images/ok".
	 */
	public static String CHEMIN_IMAGES = "images/";
	/**
	 * Image names are stored without an extension; getCheminImage turns "labelDefaut" into
	 * "images/labelDefaut.jpg".
	 */
	public static String IMAGE_LABEL = "labelDefaut";
	public static String IMAGE_LABEL_SECTION = "labelDefaut";
	public static String IMAGE_LABEL_GAUCHE = "labelGaucheDefaut";

	/**
	 * Sizes in pixels used as defaults by the panel, label and button factories below.
	 */
	public static int HAUTEUR_LABEL = 18;
	public static int LARGEUR_LABEL_GAUCHE = 100;
	public static int HAUTEUR_BOUTON = 30;
	public static int LARGEUR_PANNEAU = 426;
	/**
	 * Evaluated once at class initialisation (426 - 10 = 416); assigning LARGEUR_PANNEAU later
	 * does not change this value.
	 */
	public static int LARGEUR_COMPOSANT = LARGEUR_PANNEAU - 10;
	public static int HAUTEUR_COMPOSANT = 30;

	public static Color COULEUR_FOND_COMPOSANTS = COULEUR_FOND_COMPOSANTS_DEFAUT;
	public static Color COULEUR_FOND_CHECKBOX = COULEUR_FOND_COMPOSANTS_DEFAUT;
	public static Color COULEUR_FOND_LABEL = COULEUR_FOND_COMPOSANTS_DEFAUT;
	public static Color COULEUR_FOND_RADIO = COULEUR_FOND_COMPOSANTS_DEFAUT;
	public static Color COULEUR_FOND_COMBOBOX = COULEUR_FOND_COMPOSANTS_DEFAUT;
	public static Color COULEUR_FOND_PANNEAU = COULEUR_FOND_COMPOSANTS_DEFAUT;
	public static Color COULEUR_FOND_TEXTBOX = COULEUR_FOND_COMPOSANTS_DEFAUT;
	public static Color COULEUR_FOND_LISTE = COULEUR_FOND_COMPOSANTS_DEFAUT;

	public static Color COULEUR_BORDURE_COMPOSANTS = COULEUR_BORDURE_COMPOSANTS_DEFAUT;
	public static Color COULEUR_BORDURE_CHECKBOX = COULEUR_BORDURE_COMPOSANTS_DEFAUT;
	public static Color COULEUR_BORDURE_LABEL = COULEUR_BORDURE_COMPOSANTS_DEFAUT;
	public static Color COULEUR_BORDURE_RADIO = COULEUR_BORDURE_COMPOSANTS_DEFAUT;
	public static Color COULEUR_BORDURE_COMBOBOX = COULEUR_BORDURE_COMPOSANTS_DEFAUT;
	public static Color COULEUR_BORDURE_PANNEAU = COULEUR_BORDURE_COMPOSANTS_DEFAUT;
	public static Color COULEUR_BORDURE_TEXTBOX = COULEUR_BORDURE_COMPOSANTS_DEFAUT;
	public static Color COULEUR_BORDURE_LISTE = COULEUR_BORDURE_COMPOSANTS_DEFAUT;

	/**
	 * The EPAISSEUR, ACTIVER and COULEUR_BORDURE panel settings are read when
	 * creerPanneauAffichageGrille and creerPanneauAffichageBordure build their panels.
	 */
	public static int EPAISSEUR_BORDURE_COMPOSANTS = 1;
	public static int EPAISSEUR_BORDURE_PANNEAU = 1;

	public static boolean ACTIVER_BORDURE_COMPOSANTS = true;
	public static boolean ACTIVER_BORDURE_PANNEAU = true;
	/**
	 * Style used by the creerPanneauAffichage overloads that take no style; 0 puts the label above
	 * the content.
	 */
	public static int STYLE_PANNEAU_AFFICHAGE = 0;

	/**
	 * Private so that instances come only from instanceOf or the configuration constructor.
	 */
	private GlsUI() {

	}

	/**
	 * Lazily creates the shared instance on first call and returns the same object afterwards.
	 */
	public static GlsUI instanceOf() {
		if (instance == null)
			instance = new GlsUI();
		return instance;
	}

	private GlsUI(FichierCONFIG fichier) {
		initialiser(fichier);
	}

	public static void initialiser(FichierCONFIG fichier) {

	}

	public static JScrollPane getScollPane(JComponent composantOriginal) {
		return new JScrollPane(composantOriginal);
	}

	/**
	 * Same as the one-argument version, but also passes the requested width and height to
	 * GLS.fixerTailleObjet.
	 */
	public static JScrollPane getScollPane(JComponent composantOriginal,
			int largeur, int hauteur) {
		JScrollPane aScoll = new JScrollPane(composantOriginal);
		GLS.fixerTailleObjet(aScoll, largeur, hauteur);
		return aScoll;
	}

	/**
	 * Case-insensitive check, so "icone.PNG" passes; a null path throws NullPointerException from
	 * toLowerCase.
	 */
	public static boolean aExtensionImage(String cheminImage) {
		return cheminImage.toLowerCase().endsWith(".jpg")
				|| cheminImage.toLowerCase().endsWith(".gif")
				|| cheminImage.toLowerCase().endsWith(".png");
	}

	public static String getCheminImage(String cheminImage) {
		return getCheminImage(CHEMIN_IMAGES, cheminImage);
	}

	// Prefixes the directory when missing and adds ".jpg" when there is no image extension
	public static String getCheminImage(String repertoire, String cheminImage) {
		// The startsWith test stops the folder from being added twice: "images/ok" and "ok" both
		// become "images/ok.jpg", while "ok.png" becomes "images/ok.png".
		if (!cheminImage.startsWith(repertoire)) {
			cheminImage = repertoire.concat(cheminImage);
		}
		if (!aExtensionImage(cheminImage)) {
			return cheminImage.concat(".jpg");
		}
		return cheminImage;
	}

	public static ImageIcon getImage(String cheminImage) {
		return getImage(CHEMIN_IMAGES, cheminImage);
	}

	/**
	 * The resolved path is handed to ImageIcon as a file name.
	 */
	public static ImageIcon getImage(String repertoire, String cheminImage) {
		return new ImageIcon(getCheminImage(repertoire, cheminImage));
	}

	/**
	 * Base button factory: each null argument is skipped, so the button gets only what was
	 * supplied, and the background is always white.
	 */
	public JButton creerBoutonAction(String label, String commande, ImageIcon icone,
			ActionListener actionEcouteurBouton, String infoBulle) {
		JButton bouton = new JButton();
		if (icone != null) {
			bouton.setIcon(icone);
		}
		if (label != null) {
			bouton.setText(label);
		}
		if (infoBulle != null) {
			bouton.setToolTipText(infoBulle);
		}
		if (actionEcouteurBouton != null) {
			bouton.addActionListener(actionEcouteurBouton);
		}
		if (commande != null) {
			// commande becomes both the action command and the component name; getBouton looks
			// buttons up by that name.
			bouton.setActionCommand(commande);
			bouton.setName(commande);
		}
		bouton.setBackground(Color.white);
		return bouton;
	}

	/**
	 * Goes through the four-argument overload with type 0, so commande is also the image name:
	 * "ok" shows "images/ok.jpg".
	 */
	public JButton creerBoutonAction(String commande, ActionListener actionEcouteurBouton,
			String infoBulle) {
		return creerBoutonAction(commande, commande, actionEcouteurBouton, infoBulle);
	}

	/**
	 * Same as above but with an empty tooltip.
	 */
	public JButton creerBoutonAction(String commande, ActionListener actionEcouteurBouton) {
		return creerBoutonAction(commande, commande, actionEcouteurBouton, "");
	}

	public JButton creerBoutonAction(String commande, String cheminImageOuTexte,
			ActionListener actionEcouteurBouton, String infoBulle) {
		// Type 0 makes this an image button.
		return creerBoutonAction(commande, cheminImageOuTexte,
				actionEcouteurBouton, infoBulle, 0);
	}

	public JButton creerBoutonAction(String commande, ActionListener actionEcouteurBouton,
			String infoBulle, int typeBouton) {
		// commande serves as both the action command and the image name or text, depending on
		// typeBouton.
		return creerBoutonAction(commande, commande, actionEcouteurBouton, infoBulle, typeBouton);
	}

	public JButton creerBoutonAction(String commande, ActionListener actionEcouteurBouton,
			int typeBouton) {
		return creerBoutonAction(commande, commande, actionEcouteurBouton, "", typeBouton);
	}

	// typeBouton 0: button showing an image, otherwise a button showing text
	public JButton creerBoutonAction(String commande, String cheminImageOuTexte,
			ActionListener actionEcouteurBouton, String infoBulle, int typeBouton) {
		JButton bouton;
		// Passing a null label leaves only the icon, whose path is resolved through
		// getCheminImage.
		if (typeBouton == 0) {
			bouton = creerBoutonAction(null, commande, new ImageIcon(
					getCheminImage(cheminImageOuTexte)), actionEcouteurBouton,
					infoBulle);
		} else
		{
			// Any non-zero type builds a text button with no icon, using cheminImageOuTexte as the
			// visible text.
			bouton = creerBoutonAction(cheminImageOuTexte, commande, null,
					actionEcouteurBouton, infoBulle);
		}
		return bouton;
	}

	public JPanel creerPanneau(LayoutManager dispositionPanneau, int hauteur) {
		// Width defaults to LARGEUR_PANNEAU (426).
		return creerPanneau(dispositionPanneau, hauteur, LARGEUR_PANNEAU);
	}

	/**
	 * Takes hauteur before largeur, while GLS.fixerTailleObjet is called with largeur first.
	 */
	public JPanel creerPanneau(LayoutManager dispositionPanneau, int hauteur, int largeur) {
		JPanel panneau = new JPanel(dispositionPanneau);
		GLS.fixerTailleObjet(panneau, largeur, hauteur);
		panneau.setBackground(COULEUR_FOND_PANNEAU);
		return panneau;
	}

	public Box creerPanneauVertical(int hauteur, int largeur) {
		Box panneau = Box.createVerticalBox();
		GLS.fixerTailleObjet(panneau, largeur, hauteur);
		panneau.setBackground(COULEUR_FOND_PANNEAU);
		return panneau;
	}

	public Box creerPanneauHorizontal(int hauteur, int largeur) {
		Box panneau = Box.createHorizontalBox();
		GLS.fixerTailleObjet(panneau, largeur, hauteur);
		panneau.setBackground(COULEUR_FOND_PANNEAU);
		return panneau;
	}

	/**
	 * Returns null for a null list; otherwise builds a FlowLayout panel sized from the list and
	 * adds every wrapped component.
	 */
	public JPanel creerPanneauComposants(ComposantsGLS listeComposants) {
		JPanel panneau = null;
		if (listeComposants != null) {
			panneau = creerPanneau(new FlowLayout(),
					listeComposants.getHauteur(),
					listeComposants.getLargeur());
			for (ComposantGLS composant : listeComposants) {
				try {
					// A component whose getComposant throws is reported and skipped, so the
					// remaining ones are still added.
					panneau.add(composant.getComposant());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		return panneau;
	}

	/**
	 * One row per component and one column; null is returned for a null list or when building the
	 * grid throws.
	 */
	public JPanel creerPanneauComposantsGrille(ComposantsSaisieGLS listeComposants) {
		JPanel panneau = null;
		if (listeComposants != null) {
			try {
				panneau = (JPanel) creerPanneauAffichageGrille(
						listeComposants.toComponents(),
						listeComposants.getHauteur(),
						listeComposants.getLargeur(), listeComposants.size(), 1)
						.getComposant();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return panneau;

	}

	/**
	 * Unlike the other list builders, this one returns an empty vertical Box rather than null when
	 * the list is null.
	 */
	public Box creerPanneauComposantsBox(ComposantsSaisieGLS listeComposants) {
		Box panneau = Box.createVerticalBox();
		if (listeComposants != null) {
			for (ComposantSaisieGLS composant : listeComposants) {
				try {
					// Exceptions from getComposant are dropped silently here, so a failing
					// component is simply absent from the box.
					panneau.add(composant.getComposant());
				} catch (Exception e) {
				}
				Box.createVerticalStrut(1);
			}
			// The box is sized only when a list was given.
			GLS.fixerTailleObjet(panneau, listeComposants.getLargeur(),
					listeComposants.getHauteur());
		}
		return panneau;
	}

	/**
	 * The list must not be null because its height and size are read at once; 5 pixels are added
	 * per component, so three components in a list of height 90 give a height of 105.
	 */
	public JPanel creerPanneauComposants(ComposantsSaisieGLS listeComposants) {
		JPanel panneau = creerPanneau(new FlowLayout(),
				listeComposants.getHauteur() + listeComposants.size() * 5,
				listeComposants.getLargeur());
		ajouterComposantsPanneau(panneau, listeComposants);
		return panneau;

	}

	/**
	 * Takes any Container, so it can fill both the JPanel of creerPanneauComposants and the Box of
	 * creerPanneauComposantsVertical.
	 */
	public void ajouterComposantsPanneau(Container panneau,
			ComposantsSaisieGLS listeComposants) {
		for (ComposantSaisieGLS composant : listeComposants) {
			try {
				panneau.add(composant.getComposant());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Components are stacked in a vertical Box, which is then placed in a FlowLayout panel; both
	 * are given the same height (list height plus 5 per component) and width.
	 */
	public JPanel creerPanneauComposantsVertical(ComposantsSaisieGLS listeComposants) {
		Box panneauBox = creerPanneauVertical(
				listeComposants.getHauteur() + listeComposants.size() * 5,
				listeComposants.getLargeur());
		JPanel panneau = null;

		try {
			panneau = creerPanneau(new FlowLayout(),
					listeComposants.getHauteur() + listeComposants.size() * 5,
					listeComposants.getLargeur());
		} catch (Exception e) {
			e.printStackTrace();
		}
		ajouterComposantsPanneau(panneauBox, listeComposants);
		panneau.add(panneauBox);
		return panneau;
	}

	public JPanel creerPanneauActionAnnuler(ActionListener actionEcouteurBouton, int hauteur) {
		// Panel overloads without a type default to 1 (text buttons), HAUTEUR_BOUTON and
		// LARGEUR_COMPOSANT.
		return creerPanneauActionAnnuler(1,
				actionEcouteurBouton, hauteur, LARGEUR_COMPOSANT);
	}

	public JPanel creerPanneauActionAnnuler(ActionListener actionEcouteurBouton) {
		return creerPanneauActionAnnuler(1,
				actionEcouteurBouton, HAUTEUR_BOUTON, LARGEUR_COMPOSANT);
	}

	public JPanel creerPanneauActionAnnuler(int typeBouton,
			ActionListener actionEcouteurBouton, int hauteur) {
		return creerPanneauActionAnnuler(typeBouton, actionEcouteurBouton,
				hauteur, LARGEUR_COMPOSANT);
	}

	public JPanel creerPanneauActionAnnuler(int typeBouton,
			ActionListener actionEcouteurBouton) {
		return creerPanneauActionAnnuler(typeBouton, actionEcouteurBouton,
				HAUTEUR_BOUTON, LARGEUR_COMPOSANT);

	}

	public JPanel creerPanneauActionAnnuler(int typeBouton,
			ActionListener actionEcouteurBouton, int hauteur, int largeur) {
		Vector<JButton> boutons = new Vector<JButton>();

		// Command "ANNULER" with "Annuler" as text (type 1) or as the image name
		// "images/Annuler.jpg" (type 0).
		boutons.add(creerBoutonAction("ANNULER", "Annuler",
				actionEcouteurBouton, null, typeBouton));

		return creerPanneauAction(boutons, hauteur, largeur);
	}

	public JPanel creerPanneauActionOkAppliquerAnnuler(int typeBouton,
			ActionListener actionEcouteurBouton, int hauteur) {
		return creerPanneauActionOkAppliquerAnnuler(typeBouton,
				actionEcouteurBouton, hauteur, LARGEUR_COMPOSANT);
	}

	public JPanel creerPanneauActionOkAppliquerAnnuler(int typeBouton,
			ActionListener actionEcouteurBouton) {
		return creerPanneauActionOkAppliquerAnnuler(typeBouton,
				actionEcouteurBouton, HAUTEUR_BOUTON, LARGEUR_COMPOSANT);

	}

	public JPanel creerPanneauActionOkAppliquerAnnuler(
			ActionListener actionEcouteurBouton, int hauteur) {
		return creerPanneauActionOkAppliquerAnnuler(actionEcouteurBouton,
				hauteur, LARGEUR_COMPOSANT);
	}

	public JPanel creerPanneauActionOkAppliquerAnnuler(ActionListener actionEcouteurBouton) {
		return creerPanneauActionOkAppliquerAnnuler(actionEcouteurBouton,
				HAUTEUR_BOUTON, LARGEUR_COMPOSANT);
	}

	public JPanel creerPanneauActionOkAppliquerAnnuler(
			ActionListener actionEcouteurBouton, int hauteur, int largeur) {
		// Defaults to text buttons (type 1).
		return creerPanneauActionOkAppliquerAnnuler(1,
				actionEcouteurBouton, hauteur, largeur);
	}

	/**
	 * Unlike the panel overloads, which default to type 1, this single button defaults to type 0,
	 * an image button.
	 */
	public JButton creerBoutonActionAnnuler(ActionListener actionEcouteurBouton) {
		return creerBoutonActionAnnuler(actionEcouteurBouton,
				0);
	}

	public JButton creerBoutonActionAnnuler(ActionListener actionEcouteurBouton, int typeBouton) {
		return creerBoutonAction("ANNULER",
				"Annuler", actionEcouteurBouton, null,
				typeBouton);
	}

	public JPanel creerPanneauActionOkAppliquerAnnuler(int typeBouton,
			ActionListener actionEcouteurBouton, int hauteur, int largeur) {
		// The buttons fill the single row left to right in the order they are added: Annuler,
		// Appliquer, Ok.
		Vector<JButton> boutons = new Vector<JButton>();

		boutons.add(creerBoutonAction("ANNULER", "Annuler",
				actionEcouteurBouton, null, typeBouton));

		boutons.add(creerBoutonAction("APPLIQUER",
				"Appliquer", actionEcouteurBouton, null,
				typeBouton));
		boutons.add(creerBoutonAction("OK", "Ok",
				actionEcouteurBouton, null, typeBouton));

		return creerPanneauAction(boutons, hauteur, largeur);
	}

	public JPanel creerPanneauActionOkAnnuler(ActionListener actionEcouteurBouton,
			int hauteur) {
		return creerPanneauActionOkAnnuler(1,
				actionEcouteurBouton, hauteur, LARGEUR_COMPOSANT);
	}

	public JPanel creerPanneauActionOkAnnuler(ActionListener actionEcouteurBouton) {
		return creerPanneauActionOkAnnuler(1,
				actionEcouteurBouton, HAUTEUR_BOUTON, LARGEUR_COMPOSANT);
	}

	public JPanel creerPanneauActionOkAnnuler(int typeBouton, ActionListener actionEcouteurBouton,
			int hauteur) {
		return creerPanneauActionOkAnnuler(typeBouton, actionEcouteurBouton,
				hauteur, LARGEUR_COMPOSANT);
	}

	public JPanel creerPanneauActionOkAnnuler(int typeBouton, ActionListener actionEcouteurBouton) {
		return creerPanneauActionOkAnnuler(typeBouton, actionEcouteurBouton,
				HAUTEUR_BOUTON, LARGEUR_COMPOSANT);
	}

	public JPanel creerPanneauActionOkAnnuler(int typeBouton, ActionListener actionEcouteurBouton,
			int hauteur, int largeur) {
		// Row order is Annuler, then Ok.
		Vector<JButton> boutons = new Vector<JButton>();

		boutons.add(creerBoutonAction("ANNULER", "Annuler",
				actionEcouteurBouton, null, typeBouton));

		boutons.add(creerBoutonAction("OK", "Ok",
				actionEcouteurBouton, null, typeBouton));

		return creerPanneauAction(boutons, hauteur, largeur);
	}

	public JPanel creerPanneauAction(String[] labelBoutons, String[] commandesBoutons,
			ActionListener actionEcouteurBouton, int hauteur, int largeur) {
		// The int 1 selects the overload taking one type for every button, so all buttons are
		// text; note that labels come first here while commands come first in the call.
		return creerPanneauAction(1, commandesBoutons,
				labelBoutons, actionEcouteurBouton, hauteur, largeur);
	}

	public JPanel creerPanneauAction(int[] typesBoutons, String[] commandesBoutons,
			String[] labelBoutons, ActionListener actionEcouteurBouton, int hauteur,
			int largeur) {
		Vector<JButton> boutons = new Vector<JButton>();
		int i = 0;
		int typeBouton;
		String commandeBouton;
		String labelBouton;
		// All three arrays must be non-empty and the same length; otherwise no button is made, the
		// vector stays empty and creerPanneauAction returns null.
		if (!GLS.estVide(commandesBoutons) && !GLS.estVide(labelBoutons)
				&& (!GLS.estVide(typesBoutons)) && (commandesBoutons.length == (labelBoutons.length))
				&& (commandesBoutons.length == typesBoutons.length)) {
			while (i < commandesBoutons.length) {
				commandeBouton = commandesBoutons[i];
				labelBouton = labelBoutons[i];
				typeBouton = typesBoutons[i];
				boutons.add(creerBoutonAction(commandeBouton, labelBouton,
						actionEcouteurBouton, null, typeBouton));
				i++;
			}
		}
		return creerPanneauAction(boutons, hauteur, largeur);
	}

	/**
	 * A single typesBoutons value applies to every button; if the arrays are empty or differ in
	 * length, an empty Vector is returned.
	 */
	public Vector<JButton> creerBoutonsActions(int typesBoutons,
			String[] actions, String[] cheminImagesOuTextes,
			ActionListener actionEcouteurBouton, int hauteur) {
		Vector<JButton> boutons = new Vector<JButton>();
		int i = 0;
		int typeBouton;
		String commandeBouton;
		if (!GLS.estVide(actions)
				&& !GLS.estVide(cheminImagesOuTextes)
				&& (actions.length == (cheminImagesOuTextes.length))) {
			while (i < actions.length) {
				commandeBouton = actions[i];
				typeBouton = typesBoutons;
				boutons.add(creerBoutonAction(commandeBouton,
						cheminImagesOuTextes[i], actionEcouteurBouton, null,
						typeBouton));
				i++;
			}
		}
		return boutons;
	}

	/**
	 * Builds the buttons with creerBoutonsActions, then lays them out in one row.
	 */
	public JPanel creerPanneauAction(int typesBoutons, String[] actions,
			String[] cheminImagesOuTextes, ActionListener actionEcouteurBouton,
			int hauteur, int largeur) {
		Vector<JButton> boutons = creerBoutonsActions(typesBoutons, actions,
				cheminImagesOuTextes, actionEcouteurBouton, hauteur);
		return creerPanneauAction(boutons, hauteur, largeur);
	}

	/**
	 * Returns null when GLS.estVide reports the vector empty; otherwise uses a GridLayout with one
	 * row and one cell per button, so the buttons share the row width equally.
	 */
	public JPanel creerPanneauAction(Vector<JButton> boutons, int hauteur, int largeur) {
		JPanel panneau = null;
		if (!GLS.estVide(boutons)) {
			panneau = creerPanneau(new GridLayout(1, boutons.size()), hauteur,
					largeur);
			for (JButton bouton : boutons) {
				panneau.add(bouton);
			}
		}
		return panneau;
	}

	/**
	 * The order matters: the first component is treated as the label and the second as the content
	 * by the style builders.
	 */
	public ComposantGLS creerPanneauAffichage(ComposantGLS labelGLS, ComposantGLS composantGLS,
			int style) {
		ComposantsGLS composants = new ComposantsGLS();
		composants.add(labelGLS);
		composants.add(composantGLS);
		return creerPanneauAffichage(composants, style);
	}

	public ComposantGLS creerPanneauAffichage(ComposantGLS labelGLS, ComposantGLS composantGLS) {
		return creerPanneauAffichage(labelGLS, composantGLS,
				STYLE_PANNEAU_AFFICHAGE);
	}

	public ComposantGLS creerPanneauAffichage(ComposantsGLS composants) {
		return creerPanneauAffichage(composants, STYLE_PANNEAU_AFFICHAGE);
	}

	// style 0 or 4: label on top, 1 or 3: label on the left, 2: no label
	public ComposantGLS creerPanneauAffichage(ComposantsGLS composants, int style) {
		ComposantGLS composantAffichage = null;
		// Any style other than 0 to 4 matches no branch, and null is returned.
		if ((style == 0)
				|| (style == 4)) {
			composantAffichage = creerPanneauAffichageLabelEnHaut(composants);
		} else if ((style == 1)
				|| (style == 3)) {
			composantAffichage = creerPanneauAffichageLabelAGauche(composants);
		} else if (style == 2) {
			composantAffichage = creerPanneauAffichageSansLabel(composants);
		}
		return composantAffichage;
	}

	/**
	 * Only a two-element list is handled: label at north, content at centre; any other size gives
	 * null.
	 */
	private ComposantGLS creerPanneauAffichageLabelEnHaut(ComposantsGLS composants) {
		ComposantGLS composantAffichage = null;

		if (composants.size() == 2) {
			composantAffichage = creerPanneauAffichageBordure(composants.get(0),
					null, composants.get(1), null, null);

			// The width is forced to LARGEUR_COMPOSANT, and fixerTailleComposant then applies the
			// stored size.
			composantAffichage.setLargeur(LARGEUR_COMPOSANT);
			composantAffichage.fixerTailleComposant();

		}
		return composantAffichage;
	}

	/**
	 * Only a two-element list is handled; the label is narrowed to LARGEUR_LABEL_GAUCHE (100) and
	 * placed west of the content.
	 */
	private ComposantGLS creerPanneauAffichageLabelAGauche(ComposantsGLS composants) {
		ComposantGLS composantAffichage = null;

		if (composants.size() == 2) {
			composants.get(0).setLargeur(LARGEUR_LABEL_GAUCHE);
			composants.get(0).fixerTailleComposant();
			// Because west is counted first, the recorded height is the label height only: a label
			// of 18 beside content of 30 records 18.
			composantAffichage = creerPanneauAffichageBordure(null, composants.get(0),
					composants.get(1), null, null);
			composantAffichage.setLargeur(LARGEUR_COMPOSANT);
			composantAffichage.fixerTailleComposant();

		}
		return composantAffichage;
	}

	/**
	 * With one component that component is shown; with two or more, the one at index 1 (the
	 * content after the label) is shown; an empty list gives null.
	 */
	private ComposantGLS creerPanneauAffichageSansLabel(ComposantsGLS composants) {
		ComposantGLS composantAffichage = null;
		int numComposant = 1;
		if (composants.size() == 1){
			numComposant = 0;
		}	else if (composants.size() < 2) {
			return null;
		}

		composantAffichage = creerPanneauAffichageBordure(null, null,
				composants.get(numComposant), null, null);

		composantAffichage.setLargeur(LARGEUR_COMPOSANT);
		composantAffichage.fixerTailleComposant();


		return composantAffichage;
	}

	public ComposantGLS creerPanneauAffichageGrille(ComposantsGLS composants, int ligne,
			int colonne) {
		// Height and width are taken from the list itself.
		return creerPanneauAffichageGrille(composants.toComponents(),
				composants.getHauteur(), composants.getLargeur(), ligne,
				colonne);
	}

	public ComposantGLS creerPanneauAffichageGrille(ComposantsGLS composants, int hauteur,
			int ligne, int colonne) {
		// Uses the given height with width LARGEUR_COMPOSANT.
		return creerPanneauAffichageGrille(composants.toComponents(), hauteur,
				LARGEUR_COMPOSANT, ligne, colonne);
	}

	/**
	 * Returns null for an empty vector; ligne and colonne go straight to a GridLayout with 1-pixel
	 * gaps.
	 */
	public ComposantGLS creerPanneauAffichageGrille(Vector<JComponent> composants,
			int hauteur, int largeur, int ligne, int colonne) {
		ComposantGLS panneau = null;
		JPanel panneauJava;
		if (composants.size() > 0) {
			panneauJava = new JPanel(new GridLayout(ligne, colonne, 1, 1));
			for (JComponent composant : composants) {
				try {
					panneauJava.add(composant);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			panneauJava.setBackground(COULEUR_FOND_PANNEAU);
			if (ACTIVER_BORDURE_PANNEAU) {
				panneauJava.setBorder(BorderFactory.createLineBorder(
						COULEUR_BORDURE_PANNEAU, EPAISSEUR_BORDURE_PANNEAU));
			}
			// The ComposantGLS records the given height and width; nothing here measures the
			// components.
			panneau = new ComposantGLS(hauteur, largeur, panneauJava);
		}
		return panneau;
	}

	public ComposantGLS creerPanneauAffichageBordure(ComposantGLS peroidNord,
			ComposantGLS peroidOuest, ComposantGLS peroidCentre,
			ComposantGLS peroidEst, ComposantGLS peroidSud) {
		// Width defaults to LARGEUR_COMPOSANT.
		return creerPanneauAffichageBordure(LARGEUR_COMPOSANT, peroidNord,
				peroidOuest, peroidCentre, peroidEst, peroidSud);
	}

	/**
	 * Any region may be null and is then left empty. Height is north plus one middle row plus
	 * south: north 18, west 30, centre 40 and south 30 give 78, since centre is ignored once west
	 * is counted.
	 */
	public ComposantGLS creerPanneauAffichageBordure(int largeur,
			ComposantGLS peroidNord, ComposantGLS peroidOuest,
			ComposantGLS peroidCentre, ComposantGLS peroidEst, ComposantGLS peroidSud) {
		JPanel panneauJava = new JPanel(new BorderLayout());
		int hauteur = 0;
		// the height of the middle row is counted only once (west, else centre, else east)
		boolean isLigneCentralePresente = false;
		if (peroidNord != null) {
			try {
				panneauJava.add(peroidNord.getComposant(), BorderLayout.NORTH);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The height is added even when adding the component threw.
			hauteur += peroidNord.getHauteur();
		}
		if ((peroidOuest != null) || (peroidCentre != null)|| (peroidEst != null)) {
			if (peroidOuest != null) {
				try {
					panneauJava.add(peroidOuest.getComposant(),
							BorderLayout.WEST);
				} catch (Exception e) {
					e.printStackTrace();
				}
				hauteur += peroidOuest.getHauteur();
				isLigneCentralePresente = true;
			}
			if (peroidCentre != null) {
				try {
					panneauJava.add(peroidCentre.getComposant(),
							BorderLayout.CENTER);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!isLigneCentralePresente) {
					hauteur += peroidCentre.getHauteur();
				}
				isLigneCentralePresente = true;
			}
			if (peroidEst != null) {
				try {
					panneauJava.add(peroidEst.getComposant(), BorderLayout.EAST);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!isLigneCentralePresente) {
					hauteur += peroidEst.getHauteur();
				}
			}
		}
		if (peroidSud != null) {
			try {
				panneauJava.add(peroidSud.getComposant(), BorderLayout.SOUTH);
			} catch (Exception e) {
				e.printStackTrace();
			}
			hauteur += peroidSud.getHauteur();
		}
		panneauJava.setBackground(COULEUR_FOND_PANNEAU);
		if (ACTIVER_BORDURE_PANNEAU) {
			panneauJava.setBorder(BorderFactory.createLineBorder(
					COULEUR_BORDURE_PANNEAU, EPAISSEUR_BORDURE_PANNEAU));
		}
		// The width is taken as given and not derived from the parts.
		return new ComposantGLS(hauteur, largeur, panneauJava);
	}

	public ComposantGLS creerPanneauAffichage(LabelGLS labelGLS, ComposantGLS composantGLS) {
		// The label is wrapped at HAUTEUR_LABEL by LARGEUR_COMPOSANT before being paired with the
		// content.
		return creerPanneauAffichage(ComposantGLS.toComposantGLS(labelGLS,
				HAUTEUR_LABEL, LARGEUR_COMPOSANT), composantGLS);
	}

	public ComposantGLS creerPanneauAffichage(LabelGLS labelGLS,
			JComponent composant, int hauteur) {
		return creerPanneauAffichage(labelGLS, ComposantGLS.toComposantGLS(composant,
				hauteur, LARGEUR_COMPOSANT));
	}

	public ComposantGLS creerPanneauAffichage(String cheminIcone, JComponent composantGLS,
			int hauteur) {
		// Label made from the icon alone, with no text.
		return creerPanneauAffichage(creerLabelAffichage(null, cheminIcone),
				ComposantGLS.toComposantGLS(composantGLS, hauteur,
						LARGEUR_COMPOSANT));
	}

	public ComposantGLS creerPanneauAffichage(String label, String cheminIcone,
			JComponent composantGLS, int hauteur) {
		return creerPanneauAffichage(creerLabelAffichage(label, cheminIcone),
				ComposantGLS.toComposantGLS(composantGLS, hauteur));
	}

	public ComposantGLS creerPanneauAffichage(int style, String label, String cheminIcone,
			JComponent composantGLS, int hauteur) {
		return creerPanneauAffichage(creerLabelAffichage(label, cheminIcone),
				ComposantGLS.toComposantGLS(composantGLS, hauteur), style);
	}

	/**
	 * Style 0 gives IMAGE_LABEL, 1 gives IMAGE_LABEL_GAUCHE, and any other style gives an empty
	 * string.
	 */
	public static String getImageStyleDefaut(int style) {
		String cheminImage = "";
		if (style == 0) {
			cheminImage = IMAGE_LABEL;
		} else if (style == 1) {
			cheminImage = IMAGE_LABEL_GAUCHE;
		}
		return cheminImage;
	}
 
	public ComposantGLS creerPanneauAffichage(String label, String image,
			JComponent composantGLS, int hauteur, int largeur) {
		// Style is fixed at 0, so the label sits above the content.
		return creerPanneauAffichage(creerLabelAffichage(label, image),
				ComposantGLS.toComposantGLS(composantGLS, hauteur, largeur),
				0);
	}

	public ComposantGLS creerPanneauAffichage(int style, String label, String cheminIcone,
			JComponent composantGLS, int hauteur, int largeur) {
		return creerPanneauAffichage(creerLabelAffichage(label, cheminIcone),
				ComposantGLS.toComposantGLS(composantGLS, hauteur, largeur),
				style);
	}

	public ComposantGLS creerLabelAffichage(int hauteur, int largeur) {
		return creerLabelAffichage("", "", hauteur, largeur);
	}

	public ComposantGLS creerLabelAffichage(String label, String cheminIcone, int hauteur,
			int largeur) {
		// The icon path is resolved through getImage, so the same folder and extension rules
		// apply.
		return creerLabelAffichage(label, getImage(cheminIcone), hauteur,
				largeur);
	}

	public ComposantGLS creerLabelAffichage(String label, String cheminIcone) {
		return creerLabelAffichage(label, getImage(cheminIcone), HAUTEUR_LABEL,
				LARGEUR_COMPOSANT);
	}

	public ComposantGLS creerLabelAffichage(String label, ImageIcon icone, int hauteur,
			int largeur) {
		// Builds the LabelGLS first, then wraps it with the requested height and width.
		LabelGLS labelGLS = creerLabelGLS(label, icone);
		return ComposantGLS.toComposantGLS(labelGLS, hauteur,
				largeur);
	}

	/**
	 * Resolves the icon name through getImage before building the label.
	 */
	public static LabelGLS creerLabelGLS(String label, String icone) {
		return creerLabelGLS(label, getImage(icone));
	}

	public static LabelGLS creerLabelGLS(String label, ImageIcon icone) {

		return new LabelGLS(label, icone);
	}

	// Looks up a button by its name (its action command)
	public static JButton getBouton(Vector<JButton> boutons, String commandes)
			throws Exception {
		// Linear scan: p starts at -1 and is incremented before each test, so when a match ends
		// the loop p is its index, and the first match wins among duplicates.
		int p = -1;
		boolean valExiste = false;
		// A null or empty vector ends the search at once and leads to the exception below.
		boolean termine = boutons == null || boutons.size() == 0 ? true : false;
		while (!valExiste && !termine) {
			p++;
			// Each button checked before a match must have a name; buttons built with a null
			// commande have none, and equals on null throws NullPointerException.
			if (boutons.get(p).getName().equals(commandes)) {
				valExiste = true;
			}
			// Stops after the last index has been tested.
			termine = p == boutons.size() - 1 ? true : false;
		}
		if (!valExiste) {
			throw new Exception("LE BOUTON " + commandes + " N'A PAS ETE TROUVE");
		}
		return boutons.get(p);
	}



}
