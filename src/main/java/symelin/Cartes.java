package symelin;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Cette classe est destinee a l'affichage des couches ainsi que la navigation
 * dans l'echelle
 * 
 * This class is intended to view layers and navigate on scale
 */
public abstract class Cartes extends JPanel implements InformationCartographiqueSingleton.InformationCartographiqueProvider {
	protected Vector tabcouches = new Vector(10);
	protected Vector<Couche> tabRaster = new Vector<Couche>();
	protected Image imageLabel = null;
	protected NavigationHistroy navigationHistorique;
	// active si on veut afficher l'echelle
	// activate if you want to display the scale
	protected boolean dessineEchelle = false;
	protected double echelle;
	protected int numoutil;

	protected boolean rafraichissementParCouche = true;
	protected double echellez; // facteur de zoom / zoom factor
	public static final int FOR_GRAPHICS = 0;
	public static final int FOR_GRAPHICS2D = 1;
	protected Rectangle2D.Float airePrecedente;
	// Outils pour les actions sur la carte
	// Tools for actions on the map
	public static final int NO_OUTIL = 0;
	public static final int ZOOM_PLUS = 1;
	public static final int ZOOM_MOINS = 2;
	public static final int PLEIN_ECRAN = 3;
	public static final int INFO = 4;
	public static final int DEPLACER = 5;
	private Point2D.Double pointinter; // 2nd point for rectangular zoom/ 2eme
										// point pour le zoom rectangulaire
	private Point2D.Double pointdepart;// first point for rectangular zoom/ 1er
										// point pour le zoom rectangulaire
	private Point2D.Double pointarrivee;// 3nd point for rectangular zoom/ 3eme
										// point pour le zoom rectangulaire
	private Rectangle aire;
	private int large, haut;
	private int x, y; // utilise pour les actions de déplacement;
	protected int topbouge;// Utilise pour les deplacements de point
	protected static Logger logger = Logger.getLogger("Cartes");

	protected boolean topdessine;// permet de sauvegarder l'image dans le cas ou
									// la classe est utilisée comme un bijoux
	protected boolean sensDessinCroissant;
	protected AffineTransform matrice;
	protected Point2D.Double origine;
	boolean historisation = true; // choix d'historiser ou non les navigations

	public Cartes() {
		tabcouches = new Vector(10);
		navigationHistorique = new NavigationHistroy();
		
	}

	/**
	 * Place par defaut l'echelle et initialise la position du point d'origine
	 * 
	 */
	protected void construitCartes(int alea) {
		// The zoom is set before the origin, so both previous values go to the history. Setting
		// topdessine enables drawing.
		setValZoom(1);
		// prefere initialiser en mettant un fond de carte blanc
		setBackground(Color.white);

		setValOrigine(new Point2D.Double(getMinx(), getMaxy()));
		topdessine = true;

	}

	protected void effacementCarte(Graphics g) {

		g.clearRect(0, 0, getWidth(), getHeight());

	}

	public void effacementCarte() {
		effacementCarte(getGraphics());
	}

	public void dessineCarte() {
		// History is recorded before every draw unless historisation is off.
		historisationNavigation();
		if (topdessine) {
			Graphics g = getGraphics();
			setBackground(Color.white);
			// getGraphics returns null while the panel is not displayable. g itself is not checked
			// before being passed on.
			if (getGraphics() != null) {
				getGraphics().clearRect(0, 0, getWidth(), getHeight());
			}
			dessineCarte(g, sensDessinCroissant);
		} else {
			deplacerCarte();
		}
	}

	/**
	 * The current topdessine is saved and restored, so paint runs without regenerating the map and
	 * the caller's drawing state stays the same.
	 */
	public void redessineCarte() {
		boolean genereEvenement=topdessine;
		noRefresh();
		paint(getGraphics());
		topdessine=genereEvenement;
	}

	protected final void dessineCarte(boolean sens) {
		if (topdessine) {
			dessineCarte(getGraphics(), sens);
		}
	}

	protected void deplacerCarte() {
	}

	public final void dessineCarteCentre(Point2D.Double point, double echelleC) {
		if (topdessine) {
			setValZoom(echelleC);
			calculEchelleMatrice();
			// The origin is placed half a panel left and up from the requested centre. y adds
			// because map y decreases down the screen. The scale must be recomputed before this
			// step, since it uses the new zoom.
			double x1 = (point.x - (getSize().width / 2.0 / echelle)); // x1 en
																		// text
																		// /en
																		// reel
			double y1 = (point.y + getSize().height / 2.0 / echelle);// y1
																		// idem
																		// mais
																		// il
																		// faut
																		// passer
																		// par
																		// l'aire
																		// de
																		// dessin
			setValOrigine(new Point2D.Double(x1, y1));

			try {
				getGraphics().clearRect(0, 0, getWidth(), getHeight());
			} catch (Exception e) {
			}
			// This call uses the origin set above but does not recompute matrice. It also records
			// history again through dessineCarte().
			dessineCarte();
			airePrecedente = getAireDessin();
		}

	}

	public final void dessineCarteCentre(Graphics g, Point2D.Double point,
			double echelleC) {

		historisationNavigation();
		if (topdessine) {
			setValZoom(echelleC);
			calculEchelleMatrice();
			double x1 = (point.x - (getSize().width / 2.0 / echelle)); // x1 en
																		// text
																		// /en
																		// reel
			double y1 = (point.y + getSize().height / 2.0 / echelle);// y1
																		// idem
																		// mais
																		// il
																		// faut
																		// passer
																		// par
																		// l'aire
																		// de
																		// dessin
			setValOrigine(new Point2D.Double(x1, y1));

			try {
				g.clearRect(0, 0, getWidth(), getHeight());
			} catch (Exception e) {
				logger.error(e);
			}
			dessineCarte(g);
			airePrecedente = getAireDessin();
		}

	}

	/**
	 * Raster and vector layers share dessineCouche(int). A matching raster index is passed as-is
	 * and is not offset from vector indices.
	 */
	public final void dessineCouche(String nom) {
		if (topdessine) {
			for (int i = 0; i < tabRaster.size(); i++) {
				if (nom
						.compareTo(getCoucheRaster(i).getNom()) == 0) {
					dessineCouche(i);
				}
			}
			for (int i = 0; i < tabcouches.size(); i++) {
				if (nom.compareTo(getCouche(i).getNom()) == 0) {
					dessineCouche(i);
				}
			}
		}
	}

	/**
	 * Renvoie l'aire de dessin actuelle
	 * 
	 * Returns the current drawing area
	 * 
	 * @return Rectangle2D
	 */
	@Override
	public final Rectangle2D.Float getAireDessin() {
		// The lower-left corner is the bottom pixel row at x = 0. Width and height are the panel
		// size divided by the scale, so the result is in map units.
		Point2D.Float coinDessinBas = getPointInReelXY(0, this.getSize().height);
		Rectangle2D.Float aire = new Rectangle2D.Float(coinDessinBas.x,
				coinDessinBas.y, (float) (this.getSize().width / echelle),
				(float) (this.getSize().height / echelle));
		return aire;
	}

	/**
	 * Renvoie la partie de l'aire affichee cliquee
	 * 
	 * Returns the clicked area
	 * 
	 * @return Rectangle2D
	 */
	public final Rectangle2D.Float getAireDessin(Rectangle2D.Float rectangleEcran) {
		return getAireDessin((int) rectangleEcran.x, (int) rectangleEcran.y,
				(int) (rectangleEcran.x + rectangleEcran.width),
				(int) (rectangleEcran.y + rectangleEcran.height));
	}

	/**
	 * The corner comes from (x1, y1) as given, so callers must pass the top-left or bottom-left
	 * pixel as they intend. Only the spans are taken as absolute values.
	 */
	public final Rectangle2D.Float getAireDessin(int x1, int y1, int x2, int y2) {
		Point2D.Float coinDessinBas = getPointInReelXY(x1, y1);
		Rectangle2D.Float aire = new Rectangle2D.Float(coinDessinBas.x,
				coinDessinBas.y, (float) (Math.abs(x1 - x2) / echelle),
				(float) (Math.abs(y1 - y2) / echelle));
		return aire;
	}

	protected final void calculEchelleMatrice() {
		// Scale fits the full map extent into the panel, then multiplies by the zoom factor.
		// Example: a 600x800 panel over an extent 300 high and 200 wide gives min(600/300,
		// 800/200) = 2, so zoom 3 gives 6. An empty or flat extent gives a zero span and so an
		// infinite or NaN scale.
		echelle = Math.min(((double) getSize().height / getAmpliH()),
				((double) getSize().width / getAmpliL()))
				* echellez;
		// getSize retourne les dimensions de l'ecran. Si l'echelle est un, ça
		// prend toute la place.
		matrice = new AffineTransform(echelle, 0d, 0d, -echelle, -echelle
				* origine.getX(), echelle * origine.getY());
	}

	public final void noRefresh() {
		topdessine = false;

	}

	public final void refresh() {
		topdessine = true;

	}

	public final double getEchelle() {
		return echelle;
	}

	public final double getValZoom() {
		return echellez;

	}

	/**
	 * Définit la valeur du zoom et l'affectation au nouveau point d'histoire
	 * 
	 * @param zoom
	 */
	public final void setValZoom(double zoom) {
		// The previous zoom is recorded before it is overwritten, so the history entry holds the
		// state before the change.
		navigationHistorique.setZoom(echellez);
		// Zoom never drops below 1, so the view can never be smaller than the full extent fit.
		if (zoom < 1) {
			echellez = 1;

			
		} else {
			echellez = zoom;
		}
	}

	/**
	 * Définit la valeur de l'orgine du zoom et l'affectation au nouveau point
	 * d'histoire
	 * 
	 * @param point2d
	 */
	public final void setValOrigine(Point2D.Double point2d) {
		// The old origin is copied into the history before it is replaced. Nothing is recorded on
		// the first call, when no origin exists yet.
		if (origine != null)
			navigationHistorique.setOrigine(new Point2D.Double(origine.x,
					origine.y));
		origine = point2d;
	}

	/**
	 * Retourne la matrice de transformation actuelle
	 * 
	 * @return AffineTransform
	 */
	public final AffineTransform getTransform() {
		return matrice;
	}

	/**
	 * Retourne les coordonnees de la carte par rapport a l'aire de dessin
	 * 
	 * @return Point2D.Float
	 */
	@Override
	public final Point2D.Float getPointInReelXY(int x, int y) {
		// This is the inverse of matrice. Example: with scale 2 and origin (100, 50), pixel (10,
		// 20) maps to (105, 40).
		return new Point2D.Float((float) ((x / echelle) + origine.getX()),
				(float) ((y / -echelle) + origine.getY()));
	}

	/**
	 * This is the forward mapping, from map coordinates to pixels. Keep it consistent with
	 * getPointInReelXY and matrice.
	 */
	public final Point2D.Float getPointInScreen(float x, float y) {
		return new Point2D.Float((float) ((x - origine.getX()) * echelle),
				(float) ((y - origine.getY()) * -echelle));
	}

	protected final Point2D.Double getPointInReelXYD(int x, int y) {
		return new Point2D.Double((x / echelle) + origine.getX(),
				(y / -echelle) + origine.getY());
	}

	/**
	 * Dessine le rectangle a partir de la position x,y et de dimension l et h
	 * 
	 * @param x
	 * @param y
	 * @param l
	 * @param h
	 */
	protected void dessineRect(int x, int y, int l, int h) {
		Graphics g = getGraphics();
		g.setXORMode(Color.lightGray);
		g.drawRect(x, y, l, h);
	}

	public void dessinerRect(int x, int y, int l, int h) {
		dessineRect(x, y, l, h);
	}

	public final int getNumoutil() {
		return numoutil;
	}

	public final void setNumoutil(int nume) {
		// The cases match the tool constants. Case 3 (PLEIN_ECRAN) resets to the full view and
		// leaves no tool active.
		switch (nume){
		case 1:
			numoutil =  ZOOM_PLUS;
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			break;
		case 2:
			numoutil =  ZOOM_MOINS;
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			break;
		case 3:
			numoutil =  NO_OUTIL;
			setPleinEcran();
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			break;
		case 4:
			numoutil =  INFO;
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			break;
		case 5:
			numoutil =  DEPLACER;
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			break;
		default:
			numoutil =  NO_OUTIL;			
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			break;
		}
		

	}
	/**
	 * Initialise l'outil zoom plus
	 */
	public final void setOutilZoomPlus() {
		numoutil = Cartes.ZOOM_PLUS;
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * Initialise l'outil zoom moins
	 */
	public final void setOutilZoomMoins() {
		numoutil = Cartes.ZOOM_MOINS;
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public final void navigationPrecedente() {

		// Restoring assigns the fields directly, not through the setters, so the restore itself is
		// not pushed into the history. historisation is turned off during the redraw so the redraw
		// adds no entry either.
		Navigation navigation = navigationHistorique.getDerniereNavigation();

		if (navigation != null) {
			navigation.getZoom();
			// echellez changes but matrice is not rebuilt here; that happens only when
			// calculEchelleMatrice is called.
			echellez = navigation.getZoom();
			origine = new Point2D.Double(navigation.getX(), navigation.getY());
			historisation = false;
			dessineCarte();
			historisation = true;
		}

	}

	/**
	 * enregistre l'etat en cours de la carte pour pouvoir le recharger
	 * ulterieurement
	 */

	public void historisationNavigation() {
		if (historisation) { // si l'historisation est active
			navigationHistorique.ajoutNavigation();
		}
	}

	/**
	 * Initialise l'outil plein ecran
	 */
	public final void setOutilPleinEcran() {
		numoutil = Cartes.NO_OUTIL;
		setPleinEcran();
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Initialise l'outil info
	 */
	public final void setOutilInfo() {
		numoutil = Cartes.INFO;
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Initialise l'outil deplacer
	 */
	public final void setOutilDeplacer() {

		numoutil = Cartes.DEPLACER;
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	/**
	 * Annule l'outil en cours
	 */
	public final void setNoOutil() {
		numoutil = Cartes.NO_OUTIL;
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Retourne true si aucun outil n'est selectionne
	 */
	public final boolean noOutilActif() {
		return numoutil == NO_OUTIL;
	}

	/**
	 * Definit l'echelle en cours pour le plein écran
	 */
	public final void setPleinEcran() {
		setValZoom(1);
		setValOrigine(new Point2D.Double(getMinx(), getMaxy()));
		repaint();
	}

	public final int getNbcouches() { // Renvoie le nb de couches Vecteur
		return tabcouches.size();
	}

	public final int getNbcouchesRaster() { // Renvoie le nb de couches Raster
		return tabRaster.size();
	}

	public final int getNbcouchesVisibles() { // Renvoie le nb de couches
												// vecteur visibles
		int nbVisiblesVecteur = 0;
		for (int i = 0; i < getNbcouches(); i++) {
			if (getCouche(i).isVisible()) {
				nbVisiblesVecteur++;
			}
		}
		return nbVisiblesVecteur;
	}

	public final int getNbcouchesRasterVisibles() {// Renvoie le nb de couches
													// raster visibles
		int nbVisiblesRaster = 0;
		for (int i = 0; i < getNbcouchesRaster(); i++) {
			if (getCoucheRaster(i).isVisible()) {
				nbVisiblesRaster++;
			}
		}
		return nbVisiblesRaster;
	}

	/**
	 * Renvoie le numero de la couche vecteur selectionne, -1 si aucune n'est
	 * selectionnee
	 * 
	 * @return int
	 */
	public final int getNumCoucheSelection() {
		int numcouche = -1;
		// Returns the first selected layer, or -1 if none is selected.
		for (int i = 0; i < tabcouches.size() && numcouche == -1; i++) {
			if (getCouche(i).isSelection()) {
				numcouche = i;
			}
		}
		return numcouche;
	}

	/**
	 * Renvoie le numero de la couche raster selectionne, -1 si aucune n'est
	 * selectionnee
	 * 
	 * @return int
	 */
	public final int getNumCoucheRasterSelection() {
		int numrasterCoucheSelection = -1;
		for (int j = 0; j < tabRaster.size() && numrasterCoucheSelection == -1; j++) {
			if (getCoucheRaster(j).isSelection()) {
				numrasterCoucheSelection = j;
			}
		}
		return numrasterCoucheSelection;
	}

	public final ICouche getCouche(int coucheID) {
		
			return (ICouche) tabcouches.elementAt(coucheID);
	}

	public final ICouche getCoucheRaster(int coucheRasterID) {
		return tabRaster.elementAt(coucheRasterID);
	}

	/**
	 * Renvoie une reference de la couche portant le nom passe en parametre ou
	 * null si la couche est inexistante
	 * 
	 * @param coucheID
	 */
	public final ICouche getCouche(String coucheID) {
		ICouche retour=null;
		for (int j = 0; j < tabcouches.size(); j++) {
			ICouche b = getCouche(j);

			if (coucheID.compareTo(b.getNom()) == 0) {
				retour = b;

			}
		}

		for (int j = 0; j < tabRaster.size(); j++) {
			ICouche b = getCoucheRaster(j);
			
			if (coucheID.compareTo(b.getNom()) == 0) {
				retour = b;

			}
		}
		return retour;
	}

	/**
	 * Renvoie une reference de la couche raster portant le nom passe en
	 * parametre ou null si la couche est inexistante
	 * 
	 * @param coucheID
	 */
	public final ICouche getCoucheRaster(String coucheID) {
		ICouche retour=null;
	
		for (int j = 0; j < tabRaster.size(); j++) {
			ICouche b = getCoucheRaster(j);
			if (coucheID.compareTo(b.getNom()) == 0) {
				retour = b;

			}
		}
		return retour;

	}

	/**
	 * Ajoute une couche vecteur a la carte
	 * 
	 * @param couche
	 */
	public final void ajoutCouche(Couche couche) {
		logger.debug("Ajout de la couche "+couche.getNom());
		tabcouches.addElement(couche);
		
		if (imageLabel != null) {
			couche.setImageLabel((Graphics2D)imageLabel.getGraphics());

		}
		// The origin is reset to the top-left of the new overall extent after each vector layer is
		// added. Raster additions do not reset it.
		setValOrigine(new Point2D.Double(getMinx(), getMaxy()));
	}

	/**
	 * Enleve une couche vecteur de la carte
	 * 
	 * @param couche
	 */
	public final void enleveCouche(Couche couche) {
		if (couche != null) {
			tabcouches.remove(couche);
		}

	}

	/**
	 * Ajoute une couche Raster a la carte
	 * 
	 * @param c
	 */
	public final void ajoutCoucheRaster(Couche c) {
		tabRaster.addElement(c);
	}

	/**
	 * Supprime la couche vecteur dont la position est passee en parametre
	 * 
	 * @param rang
	 */
	public final void supprimeCouche(int rang) {
		// Only the upper bound is checked. A negative rank still throws.
		if (rang < tabcouches.size()) {
			tabcouches.removeElementAt(rang);
		}
	}
	/**
	 * Supprime la couche nommee passee en parametre Vecteur
	 * 
	 * @param nomCouche
	 */
	public final void supprimeCouche(String nomCouche) {
		// parcours a rebours pour pouvoir supprimer pendant l'iteration
		for (int i = tabcouches.size() - 1; i >= 0; i--) {
			Couche couche = (Couche) tabcouches.get(i);
			if (couche.getNom().equals(nomCouche)){
				tabcouches.removeElementAt(i);
			}
		}
	}

	/**
	 * Supprime la couche Raster dont la position est passee en parametre
	 * 
	 * @param rang
	 */
	public final void supprimeCoucheRaster(int rang) {
		if (rang < tabRaster.size()) {
			tabRaster.removeElementAt(rang);
		}
	}

	/**
	 * Remplace la couche vecteur a la position rang par la couche c
	 * 
	 * @param rang
	 * @param c
	 */
	public final void remplaceCouche(int rang, Couche c) {
		if (rang < tabcouches.size()) {
			tabcouches.setElementAt(c, rang);
		}
	}

	/**
	 * Remplace la couche raster a la position rang par la couche c
	 * 
	 * @param rang
	 * @param c
	 */
	public final void remplaceCoucheRaster(int rang, Couche c) {
		if (rang < tabRaster.size()) {
			tabRaster.setElementAt(c, rang);
		}
	}

	/**
	 * Insere la couche vecteur c a la position rang
	 * 
	 * @param rang
	 * @param c
	 */
	public final void insereCouche(int rang, Couche c) {
		if (rang <= tabcouches.size()) {
			tabcouches.insertElementAt(c, rang);
		}
	}

	/**
	 * Insere la couche raster c a la position rang
	 * 
	 * @param rang
	 * @param c
	 */
	public final void insereCoucheRaster(int rang, Couche c) {
		if (rang <= tabRaster.size()) {
			tabRaster.insertElementAt(c, rang);
		}
	}

	/**
	 * Definit la couche vecteur passee en parametre comme visible
	 * 
	 * @param num
	 */
	public final void setCoucheVisible(int num) {
		((Couche) tabcouches.elementAt(num)).setVisible();
	}

	/**
	 * Definit la couche Raster passee en parametre comme visible
	 * 
	 * @param num
	 */
	public final void setCoucheRasterVisible(int num) {
		tabRaster.elementAt(num).setVisible();
	}

	/**
	 * Definit la couche vecteur passee en parametre comme la couche selectionne
	 * 
	 * @param num
	 */
	public final void setCoucheSelection(int num) {
		getCouche(num).setSelection();
	}

	/**
	 * Definit la couche raster passee en parametre comme la couche selectionne
	 * 
	 * @param num
	 */
	public final void setCoucheRasterSelection(int num) {
		getCoucheRaster(num).setSelection();
	}

	/**
	 * Permet de recuperer les coordonnees maximales et minimales de la carte et
	 * ainsi de calculer l'amplitude
	 * 
	 * @return
	 */
	public final float getMaxx() {
		// Starting at -MAX_VALUE means that with no layers the result stays -MAX_VALUE. The
		// amplitude and the scale are then meaningless.
		float xx = -Float.MAX_VALUE; // plus grand negatif car plus petite valeur

		for (int j = 0; j < getNbcouchesRaster(); j++) {

			// Raster layers are cast to CoucheRaster, so every element of tabRaster must be one.
			if (((CoucheRaster) getCoucheRaster(j)).getMaxx() > xx) {
				xx = ((CoucheRaster) getCoucheRaster(j)).getMaxx();

			}
		}

		for (int j = 0; j < getNbcouches(); j++) {
			if (getCouche(j).getCont().getMaxx() > xx) {
				xx = getCouche(j).getCont().getMaxx();
			}
		} 

		return xx;
	}

	public final float getMaxy() {
		float yy = -Float.MAX_VALUE;
		for (int j = 0; j < getNbcouchesRaster(); j++) {

			if (((CoucheRaster) getCoucheRaster(j)).getMaxy() > yy) {
				yy = ((CoucheRaster) getCoucheRaster(j)).getMaxy();

			}
		}

		for (int j = 0; j < getNbcouches(); j++) {
			if (getCouche(j).getCont().getMaxy() > yy) {
				yy = getCouche(j).getCont().getMaxy();
			}
		}

		return yy;
	}

	public final float getMinx() {
		float xx = Float.MAX_VALUE;
		for (int j = 0; j < getNbcouchesRaster(); j++) {

			if (((CoucheRaster) getCoucheRaster(j)).getMinx() < xx) {
				xx = ((CoucheRaster) getCoucheRaster(j)).getMinx();

			}
		}

		for (int j = 0; j < getNbcouches(); j++) {

			if (getCouche(j).getCont().getMinx() < xx) {
				xx = getCouche(j).getCont().getMinx();
			}
		}

		return xx;

	}

	public final float getMiny() {
		float yy = Float.MAX_VALUE;
		for (int j = 0; j < getNbcouchesRaster(); j++) {
			if (((CoucheRaster) getCoucheRaster(j)).getMiny() < yy) {
				yy = ((CoucheRaster) getCoucheRaster(j)).getMiny();
			}
		}
		for (int j = 0; j < getNbcouches(); j++) {
			if (getCouche(j).getCont().getMiny() < yy) {
				yy = getCouche(j).getCont().getMiny();
			}
		}
		return yy;
	}

	/**
	 * Extent width over all raster and vector layers. It is used as a divisor in
	 * calculEchelleMatrice.
	 */
	public final float getAmpliL() {
		return (getMaxx()) - (getMinx());
	}

	public final float getAmpliH() {
		return (getMaxy()) - (getMiny());
	}

	protected final void cartesDragged(MouseEvent evt) {
		if (getNbcouchesVisibles() > 0) {
			switch (numoutil) {
			case DEPLACER:
				x = evt.getX() - large;
				y = evt.getY() - haut;
				reactionDeplacement(x, y);
				topbouge = 1;
				break;
			case ZOOM_PLUS:
				// The first assignments to large and haut are overwritten by the next two lines.
				large = Math.abs((int) pointinter.getX()
						- (int) pointdepart.getX());
				haut = Math.abs((int) pointinter.getY()
						- (int) pointdepart.getY());

				large = Math.abs(evt.getX() - (int) pointdepart.getX());
				haut = Math.abs(evt.getY() - (int) pointdepart.getY());
				// The rectangle is normalised so drawing works in any drag direction. XOR mode
				// lets a repeated draw erase the previous outline.
				x = Math.min(evt.getX(), (int) pointdepart.getX()); // x le plus
																	// petit du
																	// rectangle :
																	// point de
																	// depart ou
																	// point
																	// courant
				y = Math.min(evt.getY(), (int) pointdepart.getY());
				dessineRect(x, y, large, haut);
				pointinter = new Point2D.Double(evt.getX(), evt.getY());
				topbouge = 1;
			// ZOOM_PLUS falls through to default, which only breaks, so this changes nothing.
			default:
				break;

			}
		}
	}

	protected final void cartesPressed(MouseEvent evt) {
		if (getNbcouchesVisibles() > 0) {
			switch (numoutil) {

			case Cartes.ZOOM_MOINS:

				// Halving would fall below 1, so the view resets to the full extent instead.
				if ((echellez / 2) < 1) {
					setValZoom(1);
					setValOrigine(new Point2D.Double(getMinx(), getMaxy()));
					historisationNavigation();
					repaint();
				} else {
					// The click position is shifted by one panel size before the new zoom is
					// applied. The result is clamped so the origin does not fall below the map
					// minimum.
					x = evt.getX() - getSize().width;
					y = evt.getY() - getSize().height;
					setValZoom((echellez / 2));
					Point2D.Double res = getPointInReelXYD(x, y);
					if ((float) res.x < getMinx()) {
						res.x = getMinx();
					}
					if ((float) res.y < getMiny()) {
						res.y = getMiny();

					}

					setValOrigine(res);

					historisationNavigation();
				}
				break;

			case Cartes.ZOOM_PLUS:
				pointdepart = new Point2D.Double(evt.getX(), evt.getY());
				x = evt.getX();
				y = evt.getY();
				large = 0;
				haut = 0;
				pointinter = new Point2D.Double(evt.getX(), evt.getY());
				break;

			case Cartes.DEPLACER:
				initialisationDeplacement();
				pointdepart = new Point2D.Double(evt.getX(), evt.getY());
				x = 0;
				y = 0;
				large = evt.getX();
				haut = evt.getY();
				break;

			case Cartes.INFO:
				int numcouche = getNumCoucheSelection();
				if (numcouche != -1) {
					((Couche) getCouche(numcouche)).getNumEntXYfromCartes(this,
							evt.getX(), evt.getY());
				} 

				break;
			}
		}
	}

	protected final void cartesReleased(MouseEvent e) {
		if (getNbcouchesVisibles() > 0) {
			switch (numoutil) {
			case Cartes.DEPLACER:
				// topbouge is set only by cartesDragged, so a click with no drag does not
				// translate the map.
				if (topbouge == 1) {
					x = (int) pointdepart.getX() - e.getX();
					y = (int) pointdepart.getY() - e.getY();
					// The translation equals the total mouse movement from press to release.
					translater(getGraphics(), -x, -y);
					topbouge = 0;
				}
				break;
			case Cartes.ZOOM_PLUS:
				if (topbouge == 1) {

					pointarrivee = new Point2D.Double(e.getX(), e.getY());

					// The corners are swapped so pointdepart is top-left and pointarrivee is
					// bottom-right. The width and height below are then non-negative.
					if (pointdepart.getX() > pointarrivee.getX()) {

						double inter = pointdepart.getX();
						pointdepart.setLocation(pointarrivee.getX(), pointdepart
								.getY());
						pointarrivee.setLocation(inter, pointarrivee.getY());
					}

					if (pointdepart.getY() > pointarrivee.getY()) {

						double inter2 = pointdepart.getY();
						pointdepart.setLocation(pointdepart.getX(),
								pointarrivee.getY());
						pointarrivee.setLocation(pointarrivee.getX(), inter2);
					}

					double dessineL = (pointarrivee.getX() - pointdepart.getX());
					double dessineH = (pointarrivee.getY() - pointdepart.getY());

					// A rectangle under 5 pixels on either side counts as a click, and the map
					// zooms by 2 centred on the start point.
					if (dessineL < 5 || dessineH < 5) { // si le rectangle est
				    // trop petit
						dessineCarteCentre(getPointInReelXYD((int) pointdepart.getX(), // zoom
																						// avant
																						// centre
																						// sur
																						// le
																						// point
								(int) pointdepart.getY()), getValZoom() * 2); // de
																				// depart
					} else {
						// The zoom is multiplied by the smaller panel-to-rectangle ratio so the
						// whole rectangle fits. Example: a 100x50 rectangle in an 800x600 panel
						// gives min(12, 8) = 8.
						double minimum = Math.min(
								((getSize().height) / dessineH),
								((getSize().width) / dessineL));

						setValZoom(echellez * minimum);
						// The zoom factor is capped at 150000.
						if (echellez > 150000) {
							setValZoom(150000);
						}
						// The new origin is converted while echelle still holds the old scale, so
						// the rectangle's top-left corner in map units becomes the top-left of the
						// view.
						setValOrigine(getPointInReelXYD((int) pointdepart.getX(),
								(int) pointdepart.getY()));
						
						historisationNavigation();
						
						repaintAll(true);

					}
					topbouge = 0;
				} else {

					// Without a drag, each click doubles the zoom around the pressed point.
					dessineCarteCentre(getPointInReelXYD((int) pointdepart.getX(),
							(int) pointdepart.getY()), getValZoom() * 2); // la
																			// carte
																			// zoome
																			// d'un
																			// facteur
																			// deux
																			// a
																			// chaque
																			// clic

				} 

				break;
			}
		}
	}

	/**
	 * Redessine la carte avec le zoom en cours
	 * 
	 * @param g
	 *            Graphics
	 */
	public abstract void dessineCarte(Graphics g);

	protected abstract void dessineCarte(Graphics g, boolean sens);

	public abstract void dessineCouche(int c);

	public abstract void dessineCoucheEnt(int coucheID, int nument,
			Color fillColor, Color borderColor, int epaisseurTrait);

	public void dessineCarteGlissement(float degrex, float degrey) {

		dessineCarte((int) degrex, (int) degrey);
	}

	public void dessinerCarteCentreScreen(Point2D.Double p) {

	}

	public boolean enCoursDeDessin() {

		return false;
	}

	/**
	 * Utilise principalement en 3D Retourne le point d'origine utilise lors du
	 * dessin
	 * 
	 * @return Point2D
	 */
	public Point2D.Double getOrigine() {
		return origine;
	}

	/**
	 * Utilise principalement en 3D
	 * 
	 * @param sensDessinCroissant
	 */
	public void setSensDessinCroissant(boolean sensDessinCroissant) {
		this.sensDessinCroissant = sensDessinCroissant;
	}

	/**
	 * Utilise principalement en 3D
	 * 
	 * @return
	 */
	public boolean estSensDessinCroissant() {

		return sensDessinCroissant;
	}

	/**
	 * Indique si l'echelle est dessinee
	 * 
	 * @return boolean
	 */

	public boolean isDessineEchelle() {
		return dessineEchelle;
	}

	/**
	 * Définit le dessin l'echelle
	 * 
	 * @param dessineEchelle
	 *            boolean
	 */
	public void setDessineEchelle(boolean dessineEchelle) {
		this.dessineEchelle = dessineEchelle;
	}

	/**
	 * Définit le dessin l'echelle
	 * 
	 * @param dessineEchelle
	 *            boolean
	 */
	public void setAffichageEchelle(boolean dessineEchelle) {
		this.dessineEchelle = dessineEchelle;
	}

	/**
	 * Ajuste la carte avec le point central passe en parametre
	 * 
	 * @param point
	 */
	public final void setCarteCentre(Point2D.Double point) {
		calculEchelleMatrice();

		// This is the same centring formula as in dessineCarteCentre, but without drawing. The
		// zoom must already be set before this call.
		double x1 = (point.x - (getSize().width / 2.0 / echelle)); // x1 en text
			// /en reel
			double y1 = (point.y + getSize().height / 2.0 / echelle);// y1 idem
			// mais il faut passer par l'aire de dessin

			setValOrigine(new Point2D.Double(x1, y1));

			airePrecedente = getAireDessin();
		}

	protected abstract void dessineCarte(int degrex, int degrey);

	public abstract void sauvegarderCarte(String nomfile);

	public final void setNavigationSuivante() {
	}

	protected void repaintAll(boolean toutDessiner) {

	}

	public boolean isRafraichissementParCouche() {
		return rafraichissementParCouche;
	}

	public void setRafraichissementParCouche(boolean rafraichissementParCouche) {
		this.rafraichissementParCouche = rafraichissementParCouche;
	}

	/**
	 * remplace a partir de son nom la couche par la couche passée en parametre
	 * 
	 * 
	 * 
	 * @param nomCouche
	 * @param newCouche
	 */
	public void replacementCouche(String nomCouche, Couche newCouche) {
		// Every layer with the name is replaced, not only the first.
		for (int i = 0; i < tabcouches.size(); i++) {
			if (((Couche) tabcouches.get(i)).getNom().equals(nomCouche)) {
				tabcouches.remove(i);
				tabcouches.add(i, newCouche);
			}
		}

	}

	/**
	 *Libère les images ainsi que les fichiers ouverts
	 */

	public void liberation() {

		// Only vector layers are released. The cast assumes every element is a Couche.
		for (Couche couche:(Vector<Couche>)tabcouches){
			couche.liberation();
		}
	}

	/**
	 * Retourne le numero de la couche definie par son nom
	 * 
	 * Return the layer number defined by his name
	 * 
	 * @param nomCouche
	 * @return int
	 */
	public int getNumeroCouche(String nomCouche) {
		for (int i = 0; i < tabcouches.size(); i++) {
			if (((Couche) tabcouches.get(i)).getNom().equals(nomCouche)) {
				return i;
			}
		}
		return -1;

	}

	/**
	 * Retourne le point central courant l'aire de dessin
	 * 
	 * Returns current point the drawing area
	 * 
	 * @return
	 */
	public Point2D.Double getCarteCentre() {

		// This is the inverse of the centring in setCarteCentre: origin plus half the panel, in
		// map units.
		double x = (origine.x + (getSize().width / 2.0 / echelle)); 

		double y = (origine.y - getSize().height / 2.0 / echelle);

		return new Point2D.Double(x, y);

	}
	
	/**
	 * Zoom sur une selection d'enregistrements
	 * 
	 * @param couche
	 * @param aenregistrer
	 * @param zoomMin
	 */
	public void zoomSurEnregistrement(ICouche couche,Vector<Enregistrement> aenregistrer,float zoomMin){
		if (couche!=null){
			IFichierCont cont=couche.getCont();
		// calcul du rectangle entourant les entités selectionnés
		Rectangle rectanglefusion=null;
		// Bounds are merged from each selected entity. The first is cloned so that add does not
		// modify the entity's own rectangle. An empty selection leaves it null and nothing is
		// drawn.
		for (Enregistrement enregistrement:aenregistrer){
			EntGeo ent=cont.getEnt(enregistrement.getNum());
			 if (rectanglefusion==null){
				 rectanglefusion=(Rectangle) ent.getBounds().clone();
			 }else{
				 rectanglefusion.add(ent.getBounds());
			 }
		}
		if (rectanglefusion!=null){
			
			double largeur=rectanglefusion.getWidth();
			double hauteur=rectanglefusion.getHeight();
			double xx=Math.abs(getMaxx()-getMinx());
			double yy=Math.abs(getMaxy()-getMiny());
			// tests afin d'eviter un decoupage trop grand ou trop petit
			
			double minimum = yy/hauteur;
			
			// bug incompréhensible uniquement avec le zoom
			// au centre
			// le zoom fonction bien uniquement si ((int)min(minz*echelle,
			// minz*echelle)))
			// pourquoi?
			
			double nouveauZoom = Math.min( (int) (Math.min(xx/ largeur,
					minimum)), zoomMin);
			
			// In off-screen mode the extent is adjusted against an 800x600 frame. Only the height
			// branch recomputes the zoom.
			if (sansAffichage){
				// gestion du rapport
				// si la largeur l'image est superieure à la hauteur de l'image
				if (xx>yy){
					// on impose la largeur
					xx=Math.max(800/(800/xx),xx);
				}else{
					// sinon on impose de la hauteur
					xx=Math.max(800/(600/yy),xx);
					// recherche du zoom minimum
					nouveauZoom = Math.min( (int) (Math.min(xx/ largeur,
							minimum)), zoomMin);
				}
			}
			// refresh is required, because dessineCarteCentre draws nothing while topdessine is
			// false.
			refresh();
			logger.debug("largeur: "+largeur);
			logger.debug("hauteur: "+hauteur);
			logger.debug("xx: "+xx);
			logger.debug("yy: "+yy);
			logger.debug("nouveauZoom:"+nouveauZoom);
			if (sansAffichage){
				dessineCarteCentre(getGraphicsSansAffichage(),new Point2D.Double(rectanglefusion.getCenterX(),rectanglefusion.getCenterY()),nouveauZoom);
			}else{
				dessineCarteCentre(new Point2D.Double(rectanglefusion.getCenterX(),rectanglefusion.getCenterY()),Math.min( (int) (Math.min(xx/ largeur,
					minimum)), zoomMin));
			}
			
		}
		}
	}

	public void zoomSurCouche(Couche couche, float zoomMin) {
		if (couche==null) return;
		Enregistrement[] enr=couche.getDon().getAllEnreg();
		Vector<Enregistrement> vecEnr=new Vector<Enregistrement>();
		for (Enregistrement enregistrement:enr){
			vecEnr.add(enregistrement);
		}
		zoomSurEnregistrement(couche, vecEnr, zoomMin);
		
	}

	/**
	 * Active ou desactive l'affichage. Lorsque l'affichage est desactive,
	 * l'objet Graphics defini par setGraphicsSansAffichage sert lors des
	 * phases de dessin
	 * @param sansAffichage
	 */
	public void setSansAffichage(boolean sansAffichage) {
		this.sansAffichage = sansAffichage;
	}

	public boolean isSansAffichage() {
		return sansAffichage;
	}
	protected	Graphics g2dSansAffichage;
		private Graphics getGraphicsSansAffichage() {
		
		return g2dSansAffichage;
	}

	public void setGraphicsSansAffichage(Graphics graphics) {
		g2dSansAffichage=graphics;
		
	}
	protected boolean sansAffichage=false;
	/**
	 * Prepare le deplacement de la carte
	 */
	protected abstract void initialisationDeplacement();
		/**
		 * Reagit au deplacement en cours de la carte
		 */
	protected abstract void reactionDeplacement(int x, int y);
		/**
		 * Translate la carte du decalage passe en parametre
		 */
	protected abstract void translater(Graphics g, int x, int y);
}
