/*
 * Draws grouped entities with the same quad tree as its parent, and its children are created as
 * this subclass so a grouping map can be passed down while drawing. A draw call finds the node
 * whose child contains the request and gathers that node's visible entities and labels. It then
 * draws every group listed in the map: a group of one record as the entity itself with its label,
 * a larger group as its first entity with the grouping icon. Groups under the same key are spread
 * sideways by alternating offsets.
 */
package symelin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class QuadTreeRegroupement extends QuadTree{

	protected static int NOMBRE_ENTITES_FEUILLES =1000;
		
	public QuadTreeRegroupement(IFichierCont fichierCont) {
		super(fichierCont);

	}
	
	public void dessine(CoucheStatiqueD coucheStatique, Graphics2D g2D,
			Graphics2D g, Vector surfaces, double scaleFactor, HashMap hashmap) {
		// Each requested rectangle is drawn separately with the same grouping map.
		for (int i = 0; i < surfaces.size(); i++) {
			dessine(coucheStatique, g2D, g, (Rectangle2D) surfaces.get(i),
					scaleFactor, hashmap);
		}
	}
	
	protected void dessine(CoucheStatiqueD coucheStatique, Graphics2D g2D,
			Graphics2D g, Rectangle2D surface, double scaleFactor, HashMap hashmap) {
		// Unlike the parent, a request that straddles child borders is drawn at this node itself
		// rather than at every leaf, so the map's groups are drawn once per request.
		if (quadTree != null) {
			
			if (quadTree[0].surface.contains(surface)) {
				((QuadTreeRegroupement)quadTree[0]).dessine(coucheStatique, g2D, g, surface,
						scaleFactor, hashmap);
			} else if (quadTree[1].surface.contains(surface)) {
				((QuadTreeRegroupement)quadTree[1]).dessine(coucheStatique, g2D, g, surface,
						scaleFactor, hashmap);
			} else if (quadTree[2].surface.contains(surface)) {
				((QuadTreeRegroupement)quadTree[2]).dessine(coucheStatique, g2D, g, surface,
						scaleFactor, hashmap);
			} else if (quadTree[3].surface.contains(surface)) {
				((QuadTreeRegroupement)quadTree[3]).dessine(coucheStatique, g2D, g, surface,
						scaleFactor, hashmap);
			} else {
				// on dessine les entites de ce noeud

				dessineFeuille(coucheStatique, g2D, g, surface, scaleFactor, hashmap);
			}
		} else {
			// on dessine toutes les entites des branches descendantes
			dessineFeuille(coucheStatique, g2D, g, surface, scaleFactor, hashmap);
		}
	}
	
	protected void dessineBranche(CoucheStatiqueD coucheStatique, Graphics2D g2D,
			Graphics2D g, Rectangle2D surface, double scaleFactor,HashMap hashmap) {
		// Calls dessineFeuille at every leaf under this node, and each call draws all groups of
		// the map again.
		if (quadTree == null) {
			dessineFeuille(coucheStatique, g2D, g, surface, scaleFactor,hashmap);
		} else {
			for (int i = 0; i < quadTree.length; i++) {
				((QuadTreeRegroupement) quadTree[i]).dessineBranche( coucheStatique,g2D, g, surface,
						scaleFactor,hashmap);
			}
		}
	}
	
	protected void dessineFeuille(CoucheStatiqueD coucheStatique, Graphics2D g2D,
			Graphics2D g, Rectangle2D surface, double scaleFactor, HashMap hashmap) {
		Vector vectSurface = new Vector();
		vectSurface.add(surface);
		
		// The cast needs each requested rectangle to be a Rectangle2D.Float, and the stored
		// entities must be EntGeoP for the cast below; entities and labels come back aligned index
		// by index.
		Vector entites = this.getEntiteDedansBranche((Rectangle2D.Float)surface);
		Vector etiquettes = this.getEntiteEtiquetteDedansBranche((Rectangle2D.Float)surface);
		
		// passage en EntGeoP au lieu de EntGeo
		EntGeoP entGeo[] = new EntGeoP[entites.size()];
		String etiquette[] = new String[entites.size()];
		int nb = entGeo.length;
		for(int l = 0; l< nb; l++){
			entGeo[l] = (EntGeoP)entites.get(l);
			etiquette[l] = (String)etiquettes.get(l);
		}
		
		//dessine les entites regroupees
		if(hashmap !=  null){
			//for i de 0 a length
			Vector listRegroupement = null; 
			// Each map value is a Vector of groups; each group is a Vector of Enregistrement whose
			// first record names the entity drawn for the group.
			for(Iterator it = hashmap.keySet().iterator(); it.hasNext();){
				Object cle = it.next();
				listRegroupement = (Vector)hashmap.get(cle);
				if(listRegroupement != null){
				
				for(int i = 0; i< listRegroupement.size(); i++){
					Vector regroupement = (Vector)listRegroupement.get(i);
					Enregistrement enr = (Enregistrement)regroupement.get(0);
					
					int numA =enr.getNum(); 
					// The offset computed next runs 0, 1, -1, 2, -2 for i = 0 to 4; for example i
					// = 3 gives 1 * (1 + 1) = 2, so the groups under one key fan out around the
					// unshifted position.
					EntGeo entA = fichierCont.getEnt(numA);
					
					// decalage alterne de part et d'autre selon le rang du regroupement
					int decalage = (i%2 == 0 ? -1 : 1) * (i/2 + (i%2 == 0 ? 0 : 1));
					
					//si le regroupement ne contient qu'un objet on l'affiche
					if(regroupement.size()==1){
						
						// The label is the record's value for the layer's label variable, with the
						// same visibility test and inclusive scale range as in the parent.
						String val = "";
						if(coucheStatique.isEtiquetteVisible()){
							float echelle = (float) scaleFactor;
							if(coucheStatique.getSeuilAffichageLibelleMin() <= echelle &&echelle <= coucheStatique.getSeuilAffichageLibelleMax()){
								val = enr.getValeur(coucheStatique.numvaretiquettes);
							}
						}
						entA.dessineDecalage(g2D, g, vectSurface, coucheStatique.getCouleursFond()[0],	coucheStatique.getCouleursCont()[0], coucheStatique.getTrait()[0],
								coucheStatique.getTraitContour(), coucheStatique.isChevauchement(), coucheStatique.getIcone(), coucheStatique.getNbIcone(),
								coucheStatique.getPosIcone(), val, coucheStatique.getNbEtiquette(), coucheStatique.getPosEtiquette(), coucheStatique.getFontEtiquette(), coucheStatique.getColorEtiquette(), etiquette , entGeo, decalage  , 0);
						
					}
					//sinon on initialise le icone de regroupement et on creer un polygone
					else{
					
						// A group of two or more records needs a CoucheObjetD layer for the
						// grouping icon; any other layer type fails this cast.
						CoucheObjetD couche = (CoucheObjetD)coucheStatique;
						
						//sert si multipolygone
						boolean isPolygonSelected = false;
						// The selection flag turns true once any member is selected and then stays
						// true; each member's coordinates are shifted by the offset, with 1 /
						// scaleX of the current transform as the last argument.
						for(int j = 0; j< regroupement.size(); j++){
							Enregistrement enrT = (Enregistrement)regroupement.get(j);
							
							EntGeoP ent = (EntGeoP)fichierCont.getEnt(enrT.getNum());
							//si polygone et selectionne
							if(isPolygonSelected || ent.isEntSelectionne())
								isPolygonSelected = true;
							else
								isPolygonSelected = false;
							
							ent.decallageCoordonnees(decalage, 0,coucheStatique.getTrait()[0], 1 / g2D.getTransform().getScaleX());
						}
						// The group shows as selected when at least one member is selected, and it
						// is drawn with no label.
						entA.setEntSelectionne(isPolygonSelected);
						
						entA.dessineDecalage(g2D, g, vectSurface, coucheStatique.getCouleursFond()[0],	coucheStatique.getCouleursCont()[0], coucheStatique.getTrait()[0],
								coucheStatique.getTraitContour(), coucheStatique.isChevauchement(), couche.getIconeRegroupement(), coucheStatique.getNbIcone(),
								coucheStatique.getPosIcone(), "", coucheStatique.getNbEtiquette(), coucheStatique.getPosEtiquette(), coucheStatique.getFontEtiquette(), coucheStatique.getColorEtiquette(), etiquette , entGeo , decalage , 0);
					}
						
				}
				}
			}
		}
		
	}
	
	@Override
	protected QuadTree init(IFichierCont fichierCont) {
		// Makes the list-based build create children of this class, which the casts in dessine and
		// dessineBranche depend on.
		return new QuadTreeRegroupement(fichierCont);
	}
}
