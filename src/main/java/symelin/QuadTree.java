/*
 * Indexes geographic entities and their labels in a quad tree over a rectangular area, and draws
 * or collects them by area. A tree is filled in one of two ways: from a list, where a node splits
 * into four quadrants while it holds too many entities, or from an array, down to a fixed depth.
 * Each node keeps its area, and a leaf keeps parallel entity and label arrays. Drawing and lookup
 * go down into the one child whose area contains the request, and otherwise walk every leaf below
 * the current node. Entities can be appended later, and raz resets a node to an empty leaf.
 */
package symelin;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import org.apache.log4j.Logger;

public class QuadTree {

	protected static Logger logger = Logger.getLogger(QuadTree.class);
	
	/**
	 * Depth value at which the array-based build stops splitting and fills a leaf; each child is
	 * built at its parent's level plus one.
	 */
	protected static int NIVEAU_FEUILLE = 0;
	/**
	 * Entity count from which the list-based build tries to split a node into four quadrants;
	 * below it the node becomes a leaf.
	 */
	protected static int NOMBRE_ENTITES_FEUILLES =500;

	/**
	 * Null for a leaf; otherwise four children covering the (x, y), (x+w/2, y), (x+w/2, y+h/2) and
	 * (x, y+h/2) quarters of surface, in that order.
	 */
	protected QuadTree[] quadTree = null;
	protected Rectangle2D surface = null;

	/**
	 * Entities held by this node; etiquettes holds the label of entGeo[i] at index i, and every
	 * method that grows or refills one array does the same to the other.
	 */
	protected EntGeo[] entGeo = new EntGeoP[0];
	protected String[] etiquettes = new String[0];

	/**
	 * Passed unchanged to every child, so the whole tree shares one source; the grouping subclass
	 * uses it to fetch entities by record number.
	 */
	protected IFichierCont fichierCont;

	public QuadTree(IFichierCont fichierCont) {
		this.fichierCont = fichierCont;
	}

	/**
	 * Methode de constructuin du quadtree
	 * 
	 * @param coucheStatique
	 * @param niveau
	 * @param surface
	 * @param entites
	 * @param etiquettes
	 */
	public void build(Couche coucheStatique, int niveau, Rectangle2D surface,
			Vector entites, Vector etiquettes) {
		this.surface = surface;

		// An empty list gives a leaf with zero-length arrays. If some child would get the full
		// list again, the split cannot reduce it and this node stays a leaf.
		if (entites.size() < NOMBRE_ENTITES_FEUILLES) {
			entGeo = new EntGeo[entites.size()];
			this.etiquettes = new String[entites.size()];
			for (int i = 0; i < entGeo.length; i++) {
				this.entGeo[i] = (EntGeo) entites.get(i);
				this.etiquettes[i] = (String) etiquettes.get(i);
			}
		} else {
			quadTree = new QuadTree[4];

			// on definit les nouvelles surfaces consideres
			Rectangle2D.Double[] tabSurfaces = new Rectangle2D.Double[4];
			// Each quadrant is half the width and height, in the same order as quadTree; children
			// come from init, so a subclass gets children of its own type.
			tabSurfaces[0] = new Rectangle2D.Double(surface.getX(), surface
					.getY(), surface.getWidth() / 2, surface.getHeight() / 2);
			quadTree[0] = init(fichierCont);
			tabSurfaces[1] = new Rectangle2D.Double(surface.getX()
					+ surface.getWidth() / 2, surface.getY(), surface
					.getWidth() / 2, surface.getHeight() / 2);
			quadTree[1] = init(fichierCont);
			tabSurfaces[2] = new Rectangle2D.Double(surface.getX()
					+ surface.getWidth() / 2, surface.getY()
					+ surface.getHeight() / 2, surface.getWidth() / 2, surface
					.getHeight() / 2);
			quadTree[2] = init(fichierCont);
			tabSurfaces[3] = new Rectangle2D.Double(surface.getX(), surface
					.getY()
					+ surface.getHeight() / 2, surface.getWidth() / 2, surface
					.getHeight() / 2);
			quadTree[3] = init(fichierCont);

			// on genere des vecteurs geometrie avec la liste
			Vector[] vecEntGeoA = new Vector[4];
			Vector[] vecEtiqA = new Vector[4];

			for (int i = 0; i < vecEntGeoA.length; i++) {
				vecEntGeoA[i] = new Vector();
				vecEtiqA[i] = new Vector();
			}

			// An entity goes to every quadrant it shows in, so one that straddles a border is
			// copied into two or four children, and the four counts can add up to more than
			// entites.size().
			for (int i = 0; i < entites.size(); i++) {
				for (int j = 0; j < 4; j++) {
					EntGeo entGeo = (EntGeo) entites.get(i);
					if (entGeo.aAfficher(tabSurfaces[j])) {
						vecEntGeoA[j].add(entGeo);
						vecEtiqA[j].add(etiquettes.get(i));
					}
				}
			}

			// The four children created above are dropped by setting quadTree to null, and the
			// arrays are filled exactly as in the leaf branch.
			for (int i = 0; i < 4; i++) {
				if (vecEntGeoA[i].size() == entites.size()) {
					quadTree = null;
					entGeo = new EntGeo[entites.size()];
					this.etiquettes = new String[entites.size()];
					for (int k = 0; k < entGeo.length; k++) {
						this.entGeo[k] = (EntGeo) entites.get(k);
						this.etiquettes[k] = (String) etiquettes.get(k);
					}
					return;
				}
			}

			// Recursion only gets lists that shrank; niveau is only passed along, so the threshold
			// alone decides the depth.
			for (int i = 0; i < 4; i++) {
				quadTree[i].build(coucheStatique, niveau + 1, tabSurfaces[i],
						vecEntGeoA[i], vecEtiqA[i]);
			}
		}

	}

	/**
	 * Methode de construction du Quadtree
	 * 
	 * @param coucheStatique
	 * @param niveau
	 * @param surface
	 * @param entGeometrie
	 */
	public void build(Couche coucheStatique, int niveau, Rectangle surface,
			EntGeo entGeometrie[]) {
		this.surface = surface;
		// Depth here is fixed rather than driven by the data: each call splits and passes niveau +
		// 1 until it equals NIVEAU_FEUILLE, so starting at -2 gives two splits and 16 leaves.
		if (niveau == NIVEAU_FEUILLE) {
			Vector surfaces = new Vector();
			surfaces.add(surface);
			Vector vectEntGeo = new Vector();
			Vector vectEtiquette = new Vector();
			// Every leaf scans the whole array, so an entity that shows in several leaves is
			// stored in each; labels come from the layer's label table at the same index i, so
			// that table must be at least as long as entGeometrie.
			for (int i = 0; i < entGeometrie.length; i++) {
				if (entGeometrie[i].aAfficher(surface)) {
					vectEntGeo.add(entGeometrie[i]);
					vectEtiquette.add(coucheStatique.getTabEtiquettes()[i]);
				}
			}

			this.entGeo = new EntGeo[vectEntGeo.size()];
			this.etiquettes = new String[vectEtiquette.size()];
			for (int i = 0; i < this.entGeo.length; i++) {
				this.entGeo[i] = (EntGeo) vectEntGeo.get(i);
				this.etiquettes[i] = (String) vectEtiquette.get(i);
			}
		} else {
			quadTree = new QuadTree[4];

			// Integer halving drops odd remainders: a width of 101 gives two halves of 50, at x
			// and at x + 50.
			Rectangle recA = new Rectangle(surface.x, surface.y,
					surface.width / 2, surface.height / 2);
			quadTree[0] = new QuadTree(fichierCont);
			quadTree[0].build(coucheStatique, niveau + 1, recA, entGeometrie);

			recA = new Rectangle(surface.x + surface.width / 2, surface.y,
					surface.width / 2, surface.height / 2);
			quadTree[1] = new QuadTree(fichierCont);
			quadTree[1].build(coucheStatique, niveau + 1, recA, entGeometrie);

			recA = new Rectangle(surface.x + surface.width / 2, surface.y
					+ surface.height / 2, surface.width / 2,
					surface.height / 2);
			quadTree[2] = new QuadTree(fichierCont);
			quadTree[2].build(coucheStatique, niveau + 1, recA, entGeometrie);

			recA = new Rectangle(surface.x, surface.y + surface.height / 2,
					surface.width / 2, surface.height / 2);
			quadTree[3] = new QuadTree(fichierCont);
			quadTree[3].build(coucheStatique, niveau + 1, recA, entGeometrie);
		}
	}

	public boolean intersect(Rectangle areaToPaint) {
		// Tests the request only against this node's whole area, not against its children or
		// entities.
		return surface.intersects(areaToPaint);
	}

	/**
	 * 
	 * @param coucheStatique
	 * @param g2D
	 * @param g
	 * @param surfaces
	 * @param scaleFactor
	 */
	public void dessine(CoucheStatiqueD coucheStatique, Graphics2D g2D,
			Graphics2D g, Vector surfaces, double scaleFactor) {
		// Each rectangle is drawn separately, so an entity inside two requested rectangles is
		// drawn once for each.
		for (int i = 0; i < surfaces.size(); i++) {
			dessine(coucheStatique, g2D, g, (Rectangle2D) surfaces.get(i),
					scaleFactor);
		}
	}

	/**
	 * Descente récursive
	 * 
	 * @param coucheStatique
	 * @param g2D
	 * @param surface
	 * @param scaleFactor
	 */
	protected void dessine(Couche coucheStatique, Graphics2D g2D,
			Graphics2D g, Rectangle2D surface, double scaleFactor) {
		// Goes down into the first child whose area fully contains the request; a request that
		// straddles child borders draws every leaf under this node, and each entity gets the
		// request in the vector passed to it.
		if (quadTree != null) {
			if (quadTree[0].surface.contains(surface)) {
				quadTree[0].dessine(coucheStatique, g2D, g, surface,
						scaleFactor);
			} else if (quadTree[1].surface.contains(surface)) {
				quadTree[1].dessine(coucheStatique, g2D, g, surface,
						scaleFactor);
				
			} else if (quadTree[2].surface.contains(surface)) {
				quadTree[2].dessine(coucheStatique, g2D, g, surface,
						scaleFactor);
				
			} else if (quadTree[3].surface.contains(surface)) {
				quadTree[3].dessine(coucheStatique, g2D, g, surface,
						scaleFactor);
				
			} else {
				// on descend sur toutes les branches

				dessineBranche(coucheStatique, g2D, g, surface, scaleFactor);
			}
		} else {
			// on dessine toutes les entites des branches descendantes
			dessineBranche(coucheStatique, g2D, g, surface, scaleFactor);
			
		}
	}

	protected void dessineBranche(Couche coucheStatique, Graphics2D g2D,
			Graphics2D g, Rectangle2D surface, double scaleFactor) {
		// Draws every leaf under this node without testing leaf areas against surface, so an
		// entity copied into several leaves is drawn once per leaf.
		if (quadTree == null) {
			dessineFeuille(coucheStatique, g2D, g, surface, scaleFactor);
		} else {
			for (int i = 0; i < quadTree.length; i++) {
				quadTree[i].dessineBranche(coucheStatique, g2D, g, surface,
						scaleFactor);
			}
		}
	}

	protected void dessineFeuille(Couche coucheStatique, Graphics2D g2D,
			Graphics2D g, Rectangle2D surface, double scaleFactor) {
		Vector vectSurface = new Vector();
		vectSurface.add(surface);

		// A label is shown only when the layer shows labels and the scale lies within the
		// inclusive range from min to max; otherwise the entity is drawn with an empty label.
		for (int i = 0; i < entGeo.length; i++) {
			String valEtiquette = "";
			if(coucheStatique.isEtiquetteVisible()){
				float echelle = (float) scaleFactor;
				if(coucheStatique.getSeuilAffichageLibelleMin() <= echelle && echelle <= coucheStatique.getSeuilAffichageLibelleMax()){
			valEtiquette = etiquettes[i];
				}	
			}
			
			// Only the first fill colour, outline colour and line style of the layer are used, and
			// the whole leaf arrays are passed along with each entity.
			entGeo[i].dessine(g2D, g, vectSurface,
										coucheStatique.getCouleursFond()[0], // couleur
										coucheStatique.getCouleursCont()[0],
										coucheStatique.getTrait()[0],
										coucheStatique.getTraitContour(), coucheStatique
												.isChevauchement(), coucheStatique
												.getIcone(), coucheStatique
												.getNbIcone(), coucheStatique
												.getPosIcone(), valEtiquette,
										coucheStatique.getNbEtiquette(),
										coucheStatique.getPosEtiquette(),
										coucheStatique.getFontEtiquette(),
										coucheStatique.getColorEtiquette(),
										etiquettes, entGeo);
		}
	}

	/**
	 * Methode verifiant si une une zone intersect le quadtree
	 * 
	 * @param surfaces
	 */
	public boolean instersect(Vector surfaces) {
		// Any rectangle that overlaps this node's area, contains it or lies inside it gives true.
		boolean isIntersecting = false;
		// The loop stops at the first match, so an exception such as a non-Rectangle2D element can
		// only happen before any match and yields false.
		try {
			Rectangle2D surfaceT;
			int nombSurface = surfaces.size();
			for (int i = 0; i < nombSurface; i++) {
				surfaceT = ((Rectangle2D) surfaces.get(i));
				if (surfaceT.intersects(surface)) {
					isIntersecting = true;
					break;
				} else if(surfaceT.contains(surface)){
					isIntersecting = true;
					break;
				} else if(surface.contains(surfaceT)){
					isIntersecting = true;
					break;
				} 
			}
		} catch (Exception e) {
		}
		return isIntersecting;
	}

	/**
	 * @param rec
	 * @return
	 */
	public Vector getEntiteDedans(Rectangle2D.Float rec) {
		Vector entites = new Vector();
		// Picks the child the same way as dessine; rec only chooses the node, and the entities
		// returned are not tested against it.
		if (quadTree != null) {

			if (quadTree[0].surface.contains(rec)) {
				return quadTree[0].getEntiteDedans(rec);
			} else if (quadTree[1].surface.contains(rec)) {
				return quadTree[1].getEntiteDedans(rec);
			} else if (quadTree[2].surface.contains(rec)) {
				return quadTree[2].getEntiteDedans(rec);
			} else if (quadTree[3].surface.contains(rec)) {
				return quadTree[3].getEntiteDedans(rec);
			} else {
				// on ajoute toutes les entites des branches descendantes
				return getEntiteDedansBranche(rec);
			}

		} else {
			// on ajoute toutes les entites des branches descendantes
			return getEntiteDedansBranche(rec);
		}
	}

	/**
	 * 
	 * @param rec
	 * @return
	 */
	protected Vector getEntiteDedansBranche(Rectangle2D.Float rec) {
		Vector entites = new Vector();
		// Returns visible entities from all leaves under this node, in child order; rec is not
		// used, and an entity stored in several leaves appears several times.
		if (quadTree == null) {
			for (int i = 0; i < entGeo.length; i++) {
				if (entGeo[i].isEntVisible())
					entites.add(entGeo[i]);
			}
		} else {

			// on descend sur toutes les branches
			for (int i = 0; i < quadTree.length; i++) {
				entites.addAll(quadTree[i].getEntiteDedansBranche(rec));
			}
		}
		return entites;
	}

	/**
	 * 
	 * @param rec
	 * @return
	 */
	protected Vector getEntiteEtiquetteDedansBranche(Rectangle2D.Float rec) {
		Vector etiquette = new Vector();
		// Walks the same leaves in the same order, with the same visibility test, as
		// getEntiteDedansBranche, so the two results line up index by index.
		if (quadTree == null) {

			for (int i = 0; i < entGeo.length; i++) {
				if (entGeo[i].isEntVisible())
					etiquette.add(this.etiquettes[i]);
			}
		} else {
			// on descend sur toutes les branches
			for (int i = 0; i < quadTree.length; i++) {
				etiquette.addAll(quadTree[i].getEntiteEtiquetteDedansBranche(rec));
			}
		}
		return etiquette;
	}

	/**
	 * Factory for the children of the list-based build; overriding it makes the whole tree one
	 * subclass.
	 */
	protected QuadTree init(IFichierCont fichierCont) {
		return new QuadTree(fichierCont);
	}
	
	public void ajouterEntGeo(EntGeo entGeo, String etiquette){
		
		// The entity goes into only the first child, in quadTree order, whose area it shows in,
		// unlike build, which copies it into every such child; if it shows in none, it is appended
		// to this node's own arrays even though the node has children.
		if (quadTree != null) {
			
			if (entGeo.aAfficher(quadTree[0].surface)) {
				quadTree[0].ajouterEntGeo(entGeo, etiquette);
			} else if (entGeo.aAfficher(quadTree[1].surface)) {
				quadTree[1].ajouterEntGeo(entGeo, etiquette);
			} else if (entGeo.aAfficher(quadTree[2].surface)) {
				quadTree[2].ajouterEntGeo(entGeo, etiquette);
			} else if (entGeo.aAfficher(quadTree[3].surface)) {
				quadTree[3].ajouterEntGeo(entGeo, etiquette);
			} else {
				// on ajoute l'entite a ce noeud
				ajouterEntGeoFeuille(entGeo, etiquette);
				
			}
		} else {
			// on ajoute l'entite a cette feuille
			ajouterEntGeoFeuille(entGeo, etiquette);
		}
		
	}
	
	private void ajouterEntGeoFeuille (EntGeo entGeo, String etiquette){
		// Grows both arrays by one and copies the old entries, so each append costs time in
		// proportion to the number of entities already held.
		EntGeo entT[] = new EntGeo[this.entGeo.length +1];
		String etiquetteT[] = new String[etiquettes.length +1];
		for( int i =0; i< this.entGeo.length; i++){
			entT[i] = this.entGeo[i];
			etiquetteT[i] = this.etiquettes[i];
		}
		entT[this.entGeo.length] = entGeo;
		etiquetteT[etiquettes.length] = etiquette;
		this.entGeo = entT;
		this.etiquettes = etiquetteT;
	}
	
	/**
	 * Turns the node into an empty leaf and drops all children; surface is kept.
	 */
	public void raz(){
		entGeo = new EntGeoP[0];
		etiquettes = new String[0];
		quadTree = null;
	}
	
	public void dessine() {

	}

	// -----------------------------------------get et
	// set-----------------------------------------
	public Rectangle2D getSurface() {
		return surface;
	}

	public void setSurface(Rectangle2D surface) {
		this.surface = surface;
	}

	// -----------------------------------------get et
	// set-----------------------------------------
}
