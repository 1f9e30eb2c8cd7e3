/*
 * Map layer that draws every entity of a linked geometry file in a single style: one fill colour,
 * one outline colour, one line width, one optional icon and one label. The parameterised
 * constructors check the theme, link and variable indices, then call construitD. construitD runs
 * the inherited construit, stores the style, loads the icon and builds a QuadTree over all
 * entities with their labels. dessine with a zone list goes through that quadtree. The
 * origin-based dessine walks every entity that has a data row and asks the geometry file to draw
 * it. With a single class, the class getters return one-element arrays and getNumClasse gives 0
 * for any entity.
 */
package symelin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.ImageIcon;

public class CoucheStatiqueD extends Couche {
	Color coulcont;
	Color coulfond;
	Vector entiteesAffichees;
	Image icone;
	QuadTree quadTree;
	boolean sauvegardeEntiteesAffichees;
	int trait;
	int traitContour;
	/**
	 * Stays " " until construitD replaces it with the layer name; it is the only legend label.
	 */
	String libelle;
	/**
	 * Set to 'd' by the parameterised constructors and returned as a one-character string by
	 * getType.
	 */
	char type;

	/**
	 * Sets only libelle. quadTree stays null, so the quadtree-based dessine needs construitD to
	 * have run first.
	 */
	public CoucheStatiqueD() {
		this.libelle = " ";
	}

	public CoucheStatiqueD(LiensCD lien, int numVariable, String nom,
			float seuilAffichageMin, float seuilAffichageMax, Color coulfond,
			Color coulcont, int trait, String fichierIcone, int nbIcone,
			int posIcone, int nbEtiquette, boolean chevauchement,
			int posEtiquette, int decalageEtiquette,
			Font fontEtiquette, Color colorEtiquette) {
		this.type = 'd';
		this.libelle = " ";
		// numVariable must lie in -1..nbvar-1. On failure the message is printed and the
		// constructor returns, leaving only type and libelle set and no quadtree.
		try {
			if (numVariable > lien.getDon().getNbvar() - 1)
				throw new ExceptAtlas("ClasseD", "Constructeur",
						"Numéro de variable erroné");
			if (numVariable < -1)
				throw new ExceptAtlas("ClasseD", "Constructeur",
						"Numéro de variable erroné");
			construitD(lien, numVariable, nom, seuilAffichageMin, seuilAffichageMax,
					coulfond, coulcont, trait, fichierIcone, nbIcone, posIcone,
					nbEtiquette, chevauchement, posEtiquette, decalageEtiquette,
					fontEtiquette, colorEtiquette);
		} catch (ExceptAtlas e) {
			e.AfficheToConsole();
			return;
		}
	}

	public CoucheStatiqueD(LiensCD lien, int numVariable, String nom,
			float seuilAffichageMin, float seuilAffichageMax, Color coulfond,
			Color coulcont, int trait, String fichierIcone, int nbIcone,
			int posIcone, int nbEtiquette, int posEtiquette,
			int decalageEtiquette, Font fontEtiquette, Color colorEtiquette) {
		// Defaults chevauchement to true.
		this(lien, numVariable, nom, seuilAffichageMin, seuilAffichageMax,
				coulfond, coulcont, trait, fichierIcone, nbIcone, posIcone,
				nbEtiquette, true, posEtiquette, decalageEtiquette,
				fontEtiquette, colorEtiquette);
	}
	
	public CoucheStatiqueD(FichierProjet projet, int numTheme, int numLien,
			int numVariable, String nom, float seuilAffichageMin,
			float seuilAffichageMax, Color coulfond, Color coulcont, int trait,
			String fichierIcone, int nbIcone, int posIcone, int nbEtiquette,
			boolean chevauchement, int posEtiquette, int decalageEtiquette,
			Font fontEtiquette, Color colorEtiquette) {
		this.type = 'd';
		this.libelle = " ";
		// Each index is checked before it is used: numTheme before getTheme(numTheme), and numLien
		// before getLien(numLien). A value of -1 passes each lower check and is handed on as is.
		// Exceptions other than ExceptAtlas are not caught here.
		try {
			if (numTheme > projet.getNbthem() - 1)
				throw new ExceptAtlas("ClasseD", "Constructeur",
						"Numéro du thème érroné");
			if (numTheme < -1)
				throw new ExceptAtlas("ClasseD", "Constructeur",
						"Numéro du thème érroné");
			if (numLien > projet.getTheme(numTheme).getNbLiens() - 1)
				throw new ExceptAtlas("ClasseD", "Constructeur",
						"Numéro du lien érroné");
			if (numLien < -1)
				throw new ExceptAtlas("ClasseD", "Constructeur",
						"Numéro du lien érroné");
			if (numVariable > projet.getTheme(numTheme).getLien(numLien)
					.getDon().getNbvar() - 1)
				throw new ExceptAtlas("ClasseD", "Constructeur",
						"Numéro de variable erroné");
			if (numVariable < -1)
				throw new ExceptAtlas("ClasseD", "Constructeur",
						"Numéro de variable erroné");

			construitD(projet.getTheme(numTheme).getLien(numLien), numVariable,
					nom, seuilAffichageMin, seuilAffichageMax, coulfond, coulcont,
					trait, fichierIcone, nbIcone, posIcone, nbEtiquette,
					chevauchement, posEtiquette, decalageEtiquette,
					fontEtiquette, colorEtiquette);
		} catch (ExceptAtlas e) {
			e.AfficheToConsole();
			return;
		}
	}

	public CoucheStatiqueD(FichierProjet projet, int numTheme, int numLien,
			int numVariable, String nom, float seuilAffichageMin,
			Color coulfond, Color coulcont, int trait, String fichierIcone,
			int nbIcone, int posIcone, int nbEtiquette, int posEtiquette,
			int decalageEtiquette, Font fontEtiquette, Color colorEtiquette) {
		// Defaults the maximum threshold to Float.MAX_VALUE and chevauchement to true.
		this(projet, numTheme, numLien, numVariable, nom, seuilAffichageMin,
				Float.MAX_VALUE, coulfond, coulcont, trait, fichierIcone,
				nbIcone, posIcone, nbEtiquette, true, posEtiquette,
				decalageEtiquette, fontEtiquette, colorEtiquette);
	}

	public CoucheStatiqueD(FichierProjet projet, int numTheme, int numLien,
			int numVariable, String nom, float seuilAffichageMin,
			Color coulfond, Color coulcont, int trait, String fichierIcone,
			int nbIcone, int posIcone, int nbEtiquette, boolean chevauchement,
			int posEtiquette, int decalageEtiquette,
			Font fontEtiquette, Color colorEtiquette) {
		// Defaults the maximum threshold to Float.MAX_VALUE and keeps the given chevauchement.
		this(projet, numTheme, numLien, numVariable, nom, seuilAffichageMin,
				Float.MAX_VALUE, coulfond, coulcont, trait, fichierIcone,
				nbIcone, posIcone, nbEtiquette, chevauchement, posEtiquette,
				decalageEtiquette, fontEtiquette, colorEtiquette);
	}

	/**
	 * Variant taking the icon as a URL.
	 */
	public CoucheStatiqueD(FichierProjet projet, int numTheme, int numLien,
			int numVariable, String nom, float seuilAffichageMin,
			float seuilAffichageMax, Color coulfond, Color coulcont, int trait,
			URL fichierIcone, int nbIcone, int posIcone, int nbEtiquette,
			boolean chevauchement, int posEtiquette, int decalageEtiquette,
			Font fontEtiquette, Color colorEtiquette) {
		this.type = 'd';
		this.libelle = " ";
		// The checks are the same as in the String variant; only the construitD overload reached
		// differs.
		try {
			if (numTheme > projet.getNbthem() - 1)
				throw new ExceptAtlas("ClasseD", "Constructeur",
						"Numéro du thème érroné");
			if (numTheme < -1)
				throw new ExceptAtlas("ClasseD", "Constructeur",
						"Numéro du thème érroné");
			if (numLien > projet.getTheme(numTheme).getNbLiens() - 1)
				throw new ExceptAtlas("ClasseD", "Constructeur",
						"Numéro du lien érroné");
			if (numLien < -1)
				throw new ExceptAtlas("ClasseD", "Constructeur",
						"Numéro du lien érroné");
			if (numVariable > projet.getTheme(numTheme).getLien(numLien)
					.getDon().getNbvar() - 1)
				throw new ExceptAtlas("ClasseD", "Constructeur",
						"Numéro de variable erroné");
			if (numVariable < -1)
				throw new ExceptAtlas("ClasseD", "Constructeur",
						"Numéro de variable erroné");

			construitD(projet.getTheme(numTheme).getLien(numLien), numVariable,
					nom, seuilAffichageMin, seuilAffichageMax, coulfond, coulcont,
					trait, fichierIcone, nbIcone, posIcone, nbEtiquette,
					chevauchement, posEtiquette, decalageEtiquette,
					fontEtiquette, colorEtiquette);
		} catch (ExceptAtlas e) {
			e.AfficheToConsole();
			return;
		}
	}

	public CoucheStatiqueD(FichierProjet projet, int numTheme, int numLien,
			int numVariable, String nom, float seuilAffichageMin,
			float seuilAffichageMax, Color coulfond, Color coulcont, int trait,
			URL fichierIcone, int nbIcone, int posIcone, int nbEtiquette,
			int posEtiquette, int decalageEtiquette, Font fontEtiquette,
			Color colorEtiquette) {
		// Defaults chevauchement to true.
		this(projet, numTheme, numLien, numVariable, nom, seuilAffichageMin,
				seuilAffichageMax, coulfond, coulcont, trait, fichierIcone,
				nbIcone, posIcone, nbEtiquette, true, posEtiquette,
				decalageEtiquette, fontEtiquette, colorEtiquette);
	}

	protected final void construitD(LiensCD lien, int numVariable, String nom,
			float seuilAffichageMin, float seuilAffichageMax, Color coulfond,
			Color coulcont, int trait, String fichierIcone, int nbIcone,
			int posIcone, int nbEtiquette, boolean chevauchement,
			int posEtiquette, int decalageEtiquette, Font fontEtiquette,
			Color colorEtiquette) {
		// construit runs before the quadtree is built, because that build reads getTabEtiquettes()
		// and this.lien.
		construit(lien, numVariable, nom, seuilAffichageMin, seuilAffichageMax,
				nbIcone, posIcone, nbEtiquette, chevauchement, posEtiquette,
				decalageEtiquette, fontEtiquette, colorEtiquette);
		this.coulfond = coulfond;
		this.coulcont = coulcont;
		this.trait = trait;
		this.libelle = getNom();

		// An empty path means no icon. A null path throws NullPointerException from compareTo,
		// which the constructors' ExceptAtlas catch does not handle.
		if (fichierIcone.compareTo("") == 0) {
			this.icone = null;
		} else {
			this.icone = new ImageIcon(fichierIcone).getImage();
		}

		// Initialisation du quadTree
		IFichierCont cont = lien.getCont();

		Rectangle2D.Double cadreC = new Rectangle2D.Double(cont.getMinx(), cont.getMiny(),
				Math.abs(cont.getMinx() - cont.getMaxx()), Math.abs(cont
						.getMiny()
						- cont.getMaxy()));
		construitQuadTree(cont);
	}

	/**
	 * Builds the quadtree over the entities of cont, used by dessine(Graphics2D, double, Vector).
	 */
	private void construitQuadTree(IFichierCont cont) {
		float xCadre = cont.getMinx();
		float yCadre = cont.getMiny();
		// The frame is widened by 2 units past the maximum side only. For example, minx 100 and
		// maxx 300 give a frame starting at x 100 with width 202, covering 100..302.
		float wCadre = Math.abs(cont.getMinx() - cont.getMaxx()) + 2.0f;
		float hCadre = Math.abs(cont.getMiny() - cont.getMaxy()) + 2.0f;
		Rectangle2D.Double cadre = new Rectangle2D.Double(xCadre, yCadre, wCadre,
				hCadre);
		this.quadTree = this.initialisationQuadTree();
		Vector<EntGeo> entites = new Vector<EntGeo>();
		Vector<String> etiquettes = new Vector<String>();
		EntGeo[] tabEnt = cont.getTabEnt();
		// Labels are paired with entities by index, so getTabEtiquettes() needs at least as many
		// entries as tabEnt. Otherwise an ArrayIndexOutOfBoundsException is thrown.
		for (int i = 0; i < tabEnt.length; i++) {
			entites.add(tabEnt[i]);
			etiquettes.add(this.getTabEtiquettes()[i]);
		}
		// With no entities, build is skipped and the quadtree stays as initialisationQuadTree
		// returned it.
		if (entites.size() > 0)
			quadTree.build(this, 0, cadre, entites, etiquettes);
	}

	/**
	 * Overridable hook choosing the quadtree. By default it is built on the link's geometry file.
	 */
	protected QuadTree initialisationQuadTree()
	{
		return new QuadTree(this.lien.getCont());
	}
	
	/**
	 * Like the String overload, this builds the quadtree used by dessine(Graphics2D, double,
	 * Vector).
	 */
	protected final void construitD(LiensCD lien, int numVariable, String nom,
			float seuilAffichageMin, float seuilAffichageMax, Color coulfond,
			Color coulcont, int trait, URL fichierIcone, int nbIcone,
			int posIcone, int nbEtiquette, boolean chevauchement,
			int posEtiquette, int decalageEtiquette, Font fontEtiquette,
			Color colorEtiquette) {
		construit(lien, numVariable, nom, seuilAffichageMin, seuilAffichageMax,
				nbIcone, posIcone, nbEtiquette, chevauchement, posEtiquette,
				decalageEtiquette, fontEtiquette, colorEtiquette);
		this.coulfond = coulfond;
		this.coulcont = coulcont;
		this.trait = trait;
		this.libelle = getNom();
		// A null URL means no icon; there is no empty check as in the String overload.
		if (fichierIcone == null)
			this.icone = null;
		else
			this.icone = new ImageIcon(fichierIcone).getImage();

		// Initialisation du quadTree
		construitQuadTree(lien.getCont());
	}

	public final Color[] getCouleursFond() {
		Color[] couleurs = { this.coulfond };
		return couleurs;
	}

	public final Color[] getCouleursCont() {
		Color[] couleurs = { this.coulcont };
		return couleurs;
	}

	/**
	 * Only element 0 is read: an empty array throws ArrayIndexOutOfBoundsException and extra
	 * entries are ignored.
	 */
	public final void setCouleursFond(Color[] couleurs) {
		this.coulfond = couleurs[0];
	}

	public final void setCouleursCont(Color[] couleurs) {
		this.coulcont = couleurs[0];
	}

	public final int[] getTrait() {
		int[] traits = { this.trait };
		return traits;
	}

	public final String[] getLibelles() {
		String[] libelles = { this.libelle };
		return libelles;
	}

	/**
	 * Every entity is in class 0, since the layer has a single style.
	 */
	public final int getNumClasse(int numEnt) {
		return 0;
	}

	public final String getType() {
		return String.valueOf(this.type);
	}

	/**
	 * The index hooks below do nothing for this layer.
	 */
	protected void miseAJourIndex() {
	}

	protected void supprimeIndex(int indice) {
	}

	protected void modifieIndex(int indice) {
	}

	public final void setIndex() {
	}

	

	public void dessine(Graphics2D shapeGraphics,
			double sizeObject, Rectangle2D.Float zone) {
		// Wraps the single zone in a list so drawing goes through the quadtree path.
		Vector zones = new Vector();
		zones.add(zone);
		dessine(shapeGraphics, sizeObject, zones);
	}

	public void dessine(Graphics g, double coeff,
			Point2D.Float origine, Rectangle2D.Float zone) {

		LiensCD lien = this.getLiens();
		FichierCont cont = this.getCont();

		for (int i = 0; i < cont.getNbent(); i++) {
			// Entities whose data index is -1 or lower are skipped.
			if (lien.getNumDon(i) > -1) 
			{
				String etiquette;
				// The label is drawn only when labels are visible and coeff lies within the label
				// thresholds, bounds included. For example, with min 0.5 and max 2, coeff 1 shows
				// the label and coeff 3 passes "". The entity is drawn either way.
				if (this.etiquetteVisible
						&& this.seuilAffichageLibelleMin <= (float) coeff
						&& this.seuilAffichageLibelleMax >= (float) coeff)
					etiquette = this.getEtiquette(i);
				else
					etiquette = "";

				cont.dessineEnt(g, i, coeff, origine, zone, this.coulfond,
						this.coulcont, this.trait, this.chevauchement,
						this.icone, this.getNbIcone(), this.getPosIcone(),
						etiquette, this.getNbEtiquette(), this
								.getPosEtiquette(), this.getFontEtiquette(),
						this.getColorEtiquette(), this.getTabEtiquettes());
			}
		}
	}

	@Override
	public void dessine(Graphics2D g, double coeff, Vector zones) 
	{
		Calendar.getInstance().getTimeInMillis();
		
		// Draws only when quadTree.instersect(zones) reports an overlap, so a layer with nothing
		// in view costs one test. A null quadTree, left by a failed construction, throws here.
		if(quadTree.instersect(zones))
			quadTree.dessine(this, g, this.imageLabel, zones, coeff);
	}

	/**
	 * Kept apart from trait; no constructor sets it, so it stays 0 until setTraitContour is
	 * called.
	 */
	public int getTraitContour() {
		return this.traitContour;
	}

	public void setTraitContour(int traitContour) {
		this.traitContour = traitContour;
	}

	public Image getIcone() {
		return this.icone;
	}

	public void setIcone(Image icone) {
		this.icone = icone;
	}

	/**
	 * Does nothing for this layer.
	 */
	public void dessineCouche(Graphics2D g2D, Rectangle2D.Float zone) {
	}


}
