package symelin;

import symelin.texture.TextureImage;

import commun.UnPoint;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * La classe générique abstraite représentant un fichier de géométrie.
 */
public abstract class FichierCont implements Serializable, IFichierCont
{

	protected static Logger logger;

	/** nom du fichier */
	protected String nomfichier;

	/** nom de la couche de contour */
	protected String nom;

	/** le type de la géométrie (p, l ou s) */
	protected char type;

	/** la longeur de l'en-tête des entités contenue dans le fichier */
	protected int longeur;

	/** le nombre d'entités contenues dans le fichier */
	protected int nbent;

	/**
	 * le max de segments dans une entité géométrique. Cette information est utile
	 * pour dimensionner les tableaux de taille correcte lors de la lecture d'une
	 * entité.
	 */
	protected int nbseg;

	/** coordonnée maximum en X sur toute la couche */
	protected float maxx;

	/** coordonnée minimum en X sur toute la couche */
	protected float minx;

	/** coordonnée maximum en Y sur toute la couche */
	protected float maxy;

	/** coordonnée minimum en Y sur toute la couche */
	protected float miny;

	/** le tableau des entités géométriques */
	protected EntGeo[] tabent;

	/** le flux d'entrée du fichier */
	protected InputStream is;

	/** si la couche est en pointillé (affichage) */
	private boolean enPointille;

	static
	{
		logger = Logger.getLogger("symelin.FichierCont");
	}

	/**
	 * Construit un fichier géometrique
	 * 
	 * @param is le flux du fichier
	 */
	protected void construit(InputStream is) throws ExceptAtlas
	{
		int i, j, k, n, p;
		DataInputStream dis;
		EntGeoL eg;
		EntGeoP ep;
		float x[], y[];
		char nomfic[];

		String nomf = nomfichier;

		char nom[] = new char[15];

		/** parcourt les numeros d'entites */
		int ne,
		/** parcourt les Entites de type "S" */
		numES;

		try
		{

			// The stream is kept so it can be closed once the whole file has been read.
			this.is = is;
			dis = new DataInputStream(new BufferedInputStream(this.is));

			// The file starts with the 8-character signature, written with writeChars, so each
			// character is read as two bytes.
			for (i = 0; i < 8; i++)
				nom[i] = dis.readChar();

			// Anything other than the "atlasctr" signature is rejected before the rest of the
			// header is read.
			if (String.copyValueOf(nom, 0, 8).compareTo("atlasctr") != 0)
			{
				throw new ExceptAtlas("FichierCont", "Format fichier", "le fichier " + nomf
						+ " de votre projet n'est pas de type contour");
			}

			// The layer name is a fixed 15-character field padded with spaces. k ends on the last
			// non-space character, so trailing spaces are dropped. Because k starts at 0, the
			// first character is kept even when the field is all spaces.
			k = 0;
			for (j = 0; j < 15; j++)
			{
				nom[j] = dis.readChar();

				if (nom[j] != ' ')
					k = j;
			}

			k = k + 1;

			this.nom = String.copyValueOf(nom, 0, k);

			// type si type = S, les entités "S" doivent être combinées entre elles
			type = dis.readChar();

			// The header continues with three ints (entity-name length, entity count, maximum
			// points per entity) and four floats (maxx, minx, maxy, miny), in the same order
			// enregistreFichier writes them.
			longeur = dis.readInt();

			nbent = dis.readInt();

			nbseg = dis.readInt();

			maxx = dis.readFloat();
			minx = dis.readFloat();
			maxy = dis.readFloat();
			miny = dis.readFloat();

			// Negative sizes are rejected here, before any of them is used as an array length or a
			// loop bound.
			if (longeur < 0 || nbent < 0 || nbseg < 0)
			{
				throw new ExceptAtlas("FichierCont", "Format des données", "Fichier " + nomf
						+ " : en-tête incorrect");
			}

			// les tableaux sont agrandis au fur et à mesure de la lecture
			tabent = new EntGeo[Math.min(nbent, 16)];

			x = new float[Math.min(nbseg, 16)];
			y = new float[Math.min(nbseg, 16)];

			nomfic = new char[Math.min(longeur, 16)];

			numES = 0;
			ne = 0;

			while (ne < nbent)
			{
				// Doubling is capped at nbent, so the last growth step lands exactly on the
				// announced count.
				if (ne >= tabent.length)
				{
					tabent = Arrays.copyOf(tabent, Math.min(nbent, tabent.length * 2));
				}

				// k starts at -1, so an identifier made only of spaces becomes the empty string.
				k = -1;
				for (j = 0; j < longeur; j++)
				{
					// The identifier buffer doubles on demand but never exceeds longeur.
					if (j >= nomfic.length)
					{
						nomfic = Arrays.copyOf(nomfic, Math.min(longeur, nomfic.length * 2));
					}
					nomfic[j] = dis.readChar();

					if (nomfic[j] != ' ')
						k = j;
				}
				k = k + 1;

				String nom_ent = String.copyValueOf(nomfic, 0, k);
				// Each entity record is: identifier (longeur chars), number, point count, then n
				// (x, y) float pairs.
				int num = dis.readInt();

				n = dis.readInt();

				// n is bounded by the header's nbseg. A point count above the announced maximum,
				// or a negative one, is treated as a format error.
				if (n < 0 || n > nbseg)
				{
					throw new ExceptAtlas("FichierCont", "Format des données", "Fichier " + nomf
							+ " : nombre de points incorrect");
				}

				for (p = 0; p < n; p++)
				{
					// Same on-demand growth for the coordinate buffers, capped at this entity's n.
					// With n = 40 and 16 slots, taille = min(40, 32) = 32, then min(40, 64) = 40.
					// The buffers are shared by all entities of the file and only ever grow.
					if (p >= x.length)
					{
						int taille = Math.min(n, Math.max(16, x.length * 2));
						x = Arrays.copyOf(x, taille);
						y = Arrays.copyOf(y, taille);
					}
					x[p] = dis.readFloat();
					y[p] = dis.readFloat();
				}

				// The geometry type chosen in the header decides which EntGeo subclass every
				// record becomes.
				if (type == 'l')
				{
					eg = new EntGeoL(nom_ent, num, x, y, n);
					tabent[ne] = eg;
				} else if (type == 'p')
				{
					// A point entity uses only the first coordinate pair.
					ep = new EntGeoP(nom_ent, num, x[0], y[0]);
					tabent[ne] = ep;
				} else if (type == 's' && ConfigurationSymelin.DESSIN_FACON_SERPE)
				{
					EntGeoS egS = new EntGeoS(nom_ent, num, x, y, n);
					tabent[numES] = egS;
					numES++;
				} else if (type == 's')
				{
					// Otherwise 's' records that share a number are merged. The first record with
					// a given number takes a slot. Later records with that number are added to it
					// with addShape and take no slot of their own. Slots past numES are cut off below.
					EntGeo lst[] = getEntitesNumeros(tabent, num);
					if (lst.length == 0)
					{
						EntGeoS egS = new EntGeoS(nom_ent, num, x, y, n);
						tabent[numES] = egS;
						numES++;
					} else
					{
						EntGeoS g = (EntGeoS)lst[0];
						EntGeoS egS = new EntGeoS(nom_ent, num, x, y, n);
						g.addShape(egS);
					}
				} else
				{
					// Any type other than 'l', 'p' or 's' aborts the load.
					throw new ExceptAtlas("FichierCont", "Format des données", "Le type du contour du fichier "
							+ nomf + " est incorect");
				}

				ne = ne + 1;
			}

			// Merged 's' records take no slot, so nbent becomes the number of slots filled.
			if (type == 's')
			{
				nbent = numES;
			}

			// tabent is brought to exactly nbent elements.
			if (tabent.length != nbent)
			{
				tabent = Arrays.copyOf(tabent, nbent);
			}

			dis.close();

			this.is.close();
		} catch (EOFException eofe)
		{
			throw new ExceptAtlas("FichierCont", "Format fichier", "Fichier " + nomf + " : fin de fichier anormale");
		} catch (IOException ioe)
		{
			throw new ExceptAtlas("FichierCont", "Erreur Ouverture/Lecture", "Fichier " + nomf + " : "
					+ ioe.toString());
		} catch (NumberFormatException nfe)
		{
			throw new ExceptAtlas("FichierCont", "Format des données", "Fichier " + nomf + " : " + nfe.toString());
		} catch (ExceptAtlas e)
		{
			throw e;
		} catch (Exception e)
		// un truc non prévu
		{
			throw new ExceptAtlas("FichierCont", "Autre Exception", "Fichier " + nomf + " : " + e.toString());
		}
	}

	/**
	 * Récupère le nom du fichier de la géométrie
	 * 
	 * @return le nom du fichier
	 */
	@Override
	public final String getNomFichier()
	{
		return nomfichier;
	}

	/**
	 * Récupère le nom de la couche géométrique
	 * 
	 * @return le nom de la couche
	 */
	@Override
	public final String getNom()
	{
		return nom;
	}

	/**
	 * Récupère la longueur du nom des entités
	 * 
	 * @return la longueur du nom
	 */
	protected final int getLongeur()
	{
		return longeur;
	}

	/**
	 * Récupère le nombre d'entités à dessiner
	 * 
	 * @return le nombre d'entités
	 */
	@Override
	public final int getNbent()
	{
		return nbent;
	}

	/**
	 * Récupère le nombre de segments
	 * 
	 * @return le nombre de segments
	 */
	@Override
	public final int getNbseg()
	{
		return nbseg;
	}

	/**
	 * Récupère le type de la géométrie (ponctuelle, linéaire ou surfacique)
	 * 
	 * @return Le type de la géométrie
	 */
	@Override
	public final char getType()
	{
		return type;
	}

	/**
	 * Récupère une entité à dessiner
	 * 
	 * @param nument le numéro de l'entité
	 * @return L'entité de numéro nument
	 */
	@Override
	public final EntGeo getEnt(int nument)
	{
		// No bounds check here: an index outside tabent throws, and a cleared slot returns null.
		return tabent[nument];
	}

	/**
	 * Récupère un tableau de valeur des X d'une entité
	 * 
	 * @param nument le numéro de l'entité
	 * @return un tableau des valeurs des X
	 */
	@Override
	public final float[] getX(int nument)
	{
		return getEnt(nument).getX();
	}

	/**
	 * Récupère un tableau de valeur des Y d'une entité
	 * 
	 * @param nument le numéro de l'entité
	 * @return un tableau des valeurs des Y
	 */
	@Override
	public final float[] getY(int nument)
	{
		return getEnt(nument).getY();
	}

	/**
	 * Récupère un la coordonnée maximum sur l'axe des X
	 * 
	 * @return la coordonnée maximum sur l'axe des X
	 */
	@Override
	public final float getMaxx()
	{
		return maxx;
	}

	/**
	 * Récupère un la coordonnée minimum sur l'axe des X
	 * 
	 * @return la coordonnée minimum sur l'axe des X
	 */
	@Override
	public final float getMinx()
	{
		return minx;
	}

	/**
	 * Récupère un la coordonnée maximum sur l'axe des Y
	 * 
	 * @return la coordonnée maximum sur l'axe des Y
	 */
	@Override
	public final float getMaxy()
	{
		return maxy;
	}

	/**
	 * Récupère un la coordonnée minimum sur l'axe des Y
	 * 
	 * @return la coordonnée minimum sur l'axe des Y
	 */
	@Override
	public final float getMiny()
	{
		return miny;
	}

	/**
	 * Récupère l'amplitude de l'image sur l'axe des X
	 * 
	 * @return l'amplitude de l'image sur l'axe des X
	 */
	@Override
	public final float getAmpliL()
	{
		return maxx - minx;
	}

	/**
	 * Récupère l'amplitude de l'image sur l'axe des Y
	 * 
	 * @return l'amplitude de l'image sur l'axe des Y
	 */
	@Override
	public final float getAmpliH()
	{
		return maxy - miny;
	}

	/** Dessine l'entité nument */
	public final void dessineEnt(Graphics2D g, int nument, Color col, int epaisseur, Image img)
	{
		// The dessineEnt overloads ignore out-of-range indexes instead of throwing. They do not
		// check for a null slot.
		if (nument > -1 && nument < tabent.length)
		{
			tabent[nument].dessine(g, col, epaisseur, img);
		}
	}

	public final void dessineEnt(Graphics2D g, int nument, Rectangle2D.Float fen, Color col, Color colf,
			int epaisseur, Image img, int posXRegard, int posYRegard)
	{
		if (nument > -1 && nument < tabent.length)
		{
			tabent[nument].dessine(g, fen, col, colf, epaisseur, img, posXRegard, posYRegard);
		}
	}

	public final void dessineEnt(Graphics t, int nument, double zoom, Point2D.Float posFen, Rectangle2D.Float fen,
			Color col, Color colf, int epaisseur, Image img, int posXRegard, int posYRegard)
	{
		if (nument > -1 && nument < tabent.length)
		{
			tabent[nument].dessine(t, zoom, posFen, fen, col, colf, epaisseur, img, posXRegard, posYRegard);
		}
	}

	public final void dessineEnt(Graphics2D g, int nument, Rectangle2D.Float fen, Color col, Color colf,
			int epaisseur, int epaisseurSelection, boolean entSelectionne, Image img, int posXRegard,
			int posYRegard, String valAsupp, int nbCaractere, int options, Font police, Color couleurTexte)
	{

		if (nument > -1 && nument < tabent.length)
		{
			tabent[nument].dessine(g, fen, col, colf, epaisseur, epaisseurSelection, img, posXRegard, posYRegard,
					valAsupp, nbCaractere, options, police, couleurTexte);
		}
	}

	public final void dessineEnt(Graphics2D g, int nument, Rectangle2D.Float fen, Color col, Color colf,
			int epaisseur, int epaisseurSelection, boolean entSelectionne, Image img, int posXRegard,
			int posYRegard, String valAsupp, int nbCaractere, int options, Font police, Color couleurTexte,
			String[] tabValAsupp)
	{

		if (nument > -1 && nument < tabent.length)
		{
			tabent[nument].dessine(g, fen, col, colf, epaisseur, epaisseurSelection, entSelectionne, img, posXRegard,
					posYRegard, valAsupp, nbCaractere, options, police, couleurTexte, tabValAsupp, getTabEnt());
		}
	}

	public final void dessineEnt(Graphics2D g, int nument, Rectangle2D.Float fen, Color col, Color colf,
			int epaisseur, int epaisseurSelection, boolean entSelectionne, Image img, int posXRegard,
			int posYRegard, String valAsupp, int nbCaractere, int options, Font police, Color couleurTexte,
			String[] tabValAsupp, EntGeo[] tabEntCache)
	{

		if (nument > -1 && nument < tabent.length)
		{
			tabent[nument].dessine(g, fen, col, colf, epaisseur, epaisseurSelection, entSelectionne, img, posXRegard,
					posYRegard, valAsupp, nbCaractere, options, police, couleurTexte, tabValAsupp, tabEntCache);
		}
	}

	public final void dessineEnt(Graphics t, int nument, double zoom, Point2D.Float posFen, Rectangle2D.Float fen,
			Color col, Color colf, int epaisseur, boolean entSelectionne, Image img, int posXRegard, int posYRegard,
			String valAsupp, int nbCaractere, int options, Font police, Color couleurTexte)
	{

		if (nument > -1 && nument < tabent.length)
		{
			tabent[nument].dessine(t, zoom, posFen, fen, col, colf, epaisseur, entSelectionne, img, posXRegard,
					posYRegard, valAsupp, nbCaractere, options, police, couleurTexte);
		}
	}

	/**
	 * Méthode de dessin des entités avec un ET entre la sélection des entités et
	 * l'indication de savoir la visibilité ou non des entités
	 * 
	 * @param t
	 * @param nument
	 * @param zoom
	 * @param posFen
	 * @param fen
	 * @param col
	 * @param colf
	 * @param epaisseur
	 * @param entSelectionne
	 * @param img
	 * @param posXRegard
	 * @param posYRegard
	 * @param valAsupp
	 * @param nbCaractere
	 * @param options
	 * @param police
	 * @param couleurTexte
	 * @param tabValAsupp
	 */
	public final void dessineEnt(Graphics t, int nument, double zoom, Point2D.Float posFen, Rectangle2D.Float fen,
			Color col, Color colf, int epaisseur, boolean entSelectionne, Image img, int posXRegard, int posYRegard,
			String valAsupp, int nbCaractere, int options, Font police, Color couleurTexte, String[] tabValAsupp)
	{

		if (nument > -1 && nument < tabent.length)
		{
			tabent[nument].dessine(t, zoom, posFen, fen, col, colf, epaisseur, entSelectionne, img, posXRegard,
					posYRegard, valAsupp, nbCaractere, options, police, couleurTexte, tabValAsupp, getTabEnt());
		}
	}

	/**
	 * Dessine le contour de l'entité nument
	 */
	public final void dessineContour(Graphics2D g, int nument, Rectangle2D.Float fen, Color col, int epaisseur)
	{
		if (nument > -1 && nument < tabent.length)
		{
			tabent[nument].dessineContour(g, fen, col, epaisseur);
		}
	}

	/**
	 * Indique si le point de coordonnées x et y est dans l'entité nument
	 * 
	 * @param nument le numéro de l'entité
	 * @param x la coordonnée du point sur l'axe des X
	 * @param y la coordonnée du point sur l'axe des Y
	 * @param tolerance la tolérance autour de l'entité
	 * @return l'écart entre le point et l'entité, -1 si le point n'est pas dedans
	 */
	@Override
	public final double estDedans(int nument, float x, float y, double tolerance)
	{
		// The returned value is the distance reported by the entity, -1 when the point is not
		// inside.
		return getEnt(nument).estDedans(x, y, tolerance);
	}

	/**
	 * Récupère le numéro de l'entité géographique qui contient le point de
	 * coordonnées x et y (la plus proche pour les lignes)
	 * 
	 * @param x la coordonnée du point sur l'axe des X
	 * @param y la coordonnée du point sur l'axe des Y
	 * @param tolerance
	 * @return le numéro de l'entité, -1 si aucune
	 */
	@Override
	public final int getNumEntXY(float x, float y, double tolerance)
	{
		// For 's' and 'p' the first entity that matches wins and the loop stops. For 'l' every
		// entity is tested and the smallest distance wins. Because the comparison is strict, the
		// earlier index is kept when two distances are equal.
		int numEntSelectionne = -1;
		double ecart = 0;
		// Starting from Float.MAX_VALUE lets any real distance replace it on the first match.
		double dist = Float.MAX_VALUE;
		boolean trouve = false;

		switch (type)
		{
			case 's':
				for (int i = 0; i < nbent && !trouve; i++)
				{
					if (getEnt(i).estDedans(x, y, tolerance) > -1)
					{
						numEntSelectionne = i;
						trouve = true;
					}
				}
				break;
			case 'p':
				for (int i = 0; i < nbent && !trouve; i++)
				{
					if (getEnt(i).estDedans(x, y, tolerance) > -1)
					{
						numEntSelectionne = i;
						trouve = true;
					}
				}
				break;
			case 'l':
				for (int i = 0; i < nbent; i++)
				{
					ecart = getEnt(i).estDedans(x, y, tolerance);
					if (ecart > -1 && dist > ecart)
					{
						numEntSelectionne = i;
						dist = ecart;
					}
				}
				break;
		}

		return numEntSelectionne;
	}

	/**
	 * Crée la structure d'un fichier contour vide dans le flux os
	 * 
	 * @param os le flux de sortie
	 * @param nomfic le nom du fichier
	 * @param nom le nom de la couche
	 * @param type le type de la géométrie (p, l ou s)
	 * @param longeur_nom la longueur du nom des entités
	 */
	protected static void creerStructure(OutputStream os, String nomfic, String nom, char type, int longeur_nom)
	{
		DataOutputStream dos;
		int k;

		try
		{
			// The type is checked before anything is written, so a wrong type leaves the stream
			// untouched.
			if (type != 'p' && type != 'l' && type != 's')
			{
				throw new ExceptAtlas("FichierCont", "Fonction creerStructure", "Parametres type incorrects");
			}

			dos = new DataOutputStream(new BufferedOutputStream(os));

			// This layout must match what construit reads: signature, 15-char padded name, type,
			// three ints, four floats.
			dos.writeChars("atlasctr"); // entete "atlasctr"

			// Names longer than 15 characters are truncated, shorter ones are padded with spaces.
			for (k = 0; k < 15; k++)
			{
				if (k < nom.length()) // transcription du nom
				{
					dos.writeChar(nom.charAt(k));
				} else
				{
					dos.writeChar(' ');
				}
			}

			dos.writeChar(type);

			dos.writeInt(longeur_nom);

			dos.writeInt(0); // le nombre d'entités

			dos.writeInt(0); // le nombre de segments

			// max et min
			dos.writeFloat(-3.402823E38F);
			dos.writeFloat(3.402823E38F);
			dos.writeFloat(-3.402823E38F);
			dos.writeFloat(3.402823E38F);

			// Errors below are only logged, so the caller gets no sign that creation failed.
			dos.close();

		} catch (EOFException eofe)
		{
			logger.error("FichierCont Fonction creerStructure - Format fichier -> Fichier " + nomfic
					+ " : fin de fichier anormale");
		} catch (IOException ioe)
		{
			logger.error("FichierCont Fonction creerStructure - Erreur Ouverture/Lecture -> Fichier " + nomfic + " : ",
					ioe);
		} catch (NumberFormatException nfe)
		{
			logger.error("FichierCont Fonction creerStructure - Format des données -> Fichier " + nomfic + " : ",
					nfe);
		} catch (ExceptAtlas e)
		{
			logger.error(e.getClasse() + " - " + e.getType() + " -> " + e.getDetail());
		} catch (Exception e3)
		{
			logger.error("FichierCont Autre Exception - Fichier " + nomfic + " : ", e3);
		}
	}

	/**
	 * Ajoute une entité au fichier contour de géometrie en mémoire
	 */
	@Override
	public void ajouteEntite(String entid, int nument, float xp[], float yp[])
	{
		int i;

		try
		{
			if (xp.length != yp.length)
			{
				throw new ExceptAtlas("FichierCont", "Fonction ajouteEntite",
						"Parametres incorrects tbx et tby le longueurs diférentes");
			}

			// nbent is raised before the new array is sized, so the new entity goes in slot nbent
			// - 1.
			nbent++;

			if (nbseg < xp.length)
			{
				nbseg = xp.length;
			}

			// The bounds only ever widen. Replacing or removing an entity never shrinks them.
			for (i = 0; i < xp.length; i++)
			{ // compare les X
				if (xp[i] > maxx)
				{
					maxx = xp[i];
				}

				if (xp[i] < minx)
				{
					minx = xp[i];
				}
			}

			for (i = 0; i < yp.length; i++)
			{ // compare les Y
				if (yp[i] > maxy)
				{
					maxy = yp[i];
				}

				if (yp[i] < miny)
				{
					miny = yp[i];
				}
			}

			EntGeo rgono[] = new EntGeo[nbent];
			System.arraycopy(tabent, 0, rgono, 0, tabent.length);

			if (type == 's')
			{
				EntGeoS egS = new EntGeoS(entid, nument, xp, yp, xp.length);
				rgono[nbent - 1] = egS;
			} else if (type == 'p')
			{
				// A point entity keeps only xp[0], yp[0]. An empty array fails here and the error
				// is logged by the catch-all.
				EntGeoP egP = new EntGeoP(entid, nument, xp[0], yp[0]);
				rgono[nbent - 1] = egP;
			} else if (type == 'l')
			{
				EntGeoL egL = new EntGeoL(entid, nument, xp, yp, xp.length);
				rgono[nbent - 1] = egL;
			}

			tabent = new EntGeo[nbent];
			System.arraycopy(rgono, 0, tabent, 0, tabent.length);

			// The in-memory table is updated before the subclass writes the entity out. If that
			// write fails, the error is only logged and the entity stays in memory.
			ajouterSortie(entid, nument, xp, yp);

		} catch (EOFException eofe)
		{
			logger.error("FichierCont Fonction ajouteEntite - Format fichier -> Fichier " + nomfichier
					+ " : fin de fichier anormale");
		} catch (IOException ioe)
		{
			logger.error("FichierCont Fonction ajouteEntite - Erreur Ouverture/Lecture -> Fichier " + nomfichier + " : ",
					ioe);
		} catch (NumberFormatException nfe)
		{
			logger.error("FichierCont Fonction ajouteEntite - Format des données -> Fichier " + nomfichier + " : ", nfe);
		} catch (ExceptAtlas e)
		{
			logger.error(e.getClasse() + " - " + e.getType() + " -> " + e.getDetail());
		} catch (Exception e3)
		{
			// un truc non prévu
			logger.error("FichierCont Autre Exception dans ajouteEntite : ", e3);
		}

	}

	/**
	 * Modifie une entité au fichier contour de géometrie en mémoire
	 * 
	 */
	public void modifieEntite(int nument, float xp[], float yp[], boolean enregistre)
	{
		int i;

		try
		{
			if (xp.length != yp.length)
			{
				throw new ExceptAtlas("FichierCont", "Fonction modifieEntite",
						"Parametres incorrects tbx et tby le longueurs diférentes");
			}

			// Valid indexes are 0 to nbent - 1.
			if (nument > nbent - 1)
			{
				throw new ExceptAtlas("FichierCont", "Fonction modifieEntite",
						"Parametres incorrects: numero marge entité " + nument + "> " + (nbent - 1));
			}
			if (nument < 0)
			{
				throw new ExceptAtlas("FichierCont", "Fonction modifieEntite",
						"Parametres incorrects: numero marge entité " + nument + "< 0");
			}

			for (i = 0; i < xp.length; i++)
			{ // compare les X
				if (xp[i] > maxx)
				{
					maxx = xp[i];
				}

				if (xp[i] < minx)
				{
					minx = xp[i];
				}
			}

			for (i = 0; i < yp.length; i++)
			{ // compare les Y
				if (yp[i] > maxy)
				{
					maxy = yp[i];
				}

				if (yp[i] < miny)
				{
					miny = yp[i];
				}
			}

			if (nbseg < xp.length)
			{
				nbseg = xp.length;
			}

			if (type == 's')
			{
				// The new entity keeps the identifier and number of the one it replaces. Only the
				// geometry changes.
				EntGeoS egS = new EntGeoS(tabent[nument].getId(), tabent[nument].getNum(), xp, yp, xp.length);
				tabent[nument] = egS;
			} else if (type == 'p')
			{
				EntGeoP egP = new EntGeoP(tabent[nument].getId(), tabent[nument].getNum(), xp[0], yp[0]);
				tabent[nument] = egP;
			} else if (type == 'l')
			{
				EntGeoL egL = new EntGeoL(tabent[nument].getId(), tabent[nument].getNum(), xp, yp, xp.length);
				tabent[nument] = egL;
			}

			if (enregistre)
			{
				enregistreFichier(nomfichier); // sauvegarde le fichier
			}

		} catch (NumberFormatException nfe)
		{
			logger.error("FichierCont Fonction modifieEntite - Format des données -> Fichier " + nomfichier + " : ",
					nfe);
		} catch (ExceptAtlas e)
		{
			logger.error(e.getClasse() + " - " + e.getType() + " -> " + e.getDetail());
		} catch (Exception e3)
		{
			// un truc non prévu
			logger.error("FichierCont Autre Exception dans modifieEntite : ", e3);
		}

	}

	/**
	 * Modifie une entité au fichier contour de géometrie en mémoire
	 * 
	 * @param nument le numéro de l'entité à modifier
	 */
	@Override
	public void modifieEntite(int nument, float xp[], float yp[])
	{
		int i;

		try
		{
			if (xp.length != yp.length)
			{
				throw new ExceptAtlas("FichierCont", "Fonction modifieEntite",
						"Parametres incorrects tbx et tby le longueurs diférentes");
			}

			if (nument > nbent - 1)
			{
				throw new ExceptAtlas("FichierCont", "Fonction modifieEntite",
						"Parametres incorrects: numero marge entité " + nument + "> " + (nbent - 1));
			}
			if (nument < 0)
			{
				throw new ExceptAtlas("FichierCont", "Fonction modifieEntite",
						"Parametres incorrects: numero marge entité " + nument + "< 0");
			}

			for (i = 0; i < xp.length; i++)
			{ // compare les X
				if (xp[i] > maxx)
				{
					maxx = xp[i];
				}

				if (xp[i] < minx)
				{
					minx = xp[i];
				}
			}

			for (i = 0; i < yp.length; i++)
			{ // compare les Y
				if (yp[i] > maxy)
				{
					maxy = yp[i];
				}

				if (yp[i] < miny)
				{
					miny = yp[i];
				}
			}

			if (nbseg < xp.length)
			{
				nbseg = xp.length;
			}

			if (type == 's')
			{
				EntGeoS egS = new EntGeoS(tabent[nument].getId(), tabent[nument].getNum(), xp, yp, xp.length);
				tabent[nument] = egS;
			} else if (type == 'p')
			{
				EntGeoP egP = new EntGeoP(tabent[nument].getId(), tabent[nument].getNum(), xp[0], yp[0]);
				tabent[nument] = egP;
			} else if (type == 'l')
			{
				EntGeoL egL = new EntGeoL(tabent[nument].getId(), tabent[nument].getNum(), xp, yp, xp.length);
				tabent[nument] = egL;
			}

			enregistreFichier(nomfichier); // sauvegarde le fichier

		} catch (NumberFormatException nfe)
		{
			logger.error("FichierCont Fonction modifieEntite - Format des données -> Fichier " + nomfichier + " : ",
					nfe);
		} catch (ExceptAtlas e)
		{
			logger.error(e.getClasse() + " - " + e.getType() + " -> " + e.getDetail());
		} catch (Exception e3)
		{
			// un truc non prévu
			logger.error("FichierCont Autre Exception dans modifieEntite : ", e3);
		}

	}

	/**
	 * Supprime une entité au fichier contour de géometrie en mémoire
	 * 
	 * @param nument le numéro de l'entité à supprimer
	 */
	@Override
	public void supprimeEntite(int nument)
	{
		int taille;
		EntGeo rgono[];

		try
		{
			// Both bounds are checked before anything changes, so an invalid index leaves the
			// table intact.
			if (nument > nbent - 1)
			{
				throw new ExceptAtlas("FichierCont", "Fonction suprimeEntite",
						"Parametres incorrects: numero marge entité " + nument + "> " + (nbent - 1));
			}
			if (nument < 0)
			{
				throw new ExceptAtlas("FichierCont", "Fonction suprimeEntite",
						"Parametres incorrects: numero marge entité " + nument + "< 0");
			}

			// Protection préalable des paramètres
			if (nument > nbent - 1 || nument < 0)
			{
				throw new ExceptAtlas("FichierCont", "Fonction suprimeEntite", "Parametres incorrects");
			}

			// nbent is decremented before the second copy. nument < nbent is then true exactly
			// when the removed entity was not the last one. Example: with 5 entities and nument =
			// 4, nbent becomes 4 and no tail is copied.
			taille = nbent - 1;
			rgono = new EntGeo[taille];
			nbent = taille;
			System.arraycopy(tabent, 0, rgono, 0, nument);
			if (nument < nbent)
			{ // si on ne supprime pas la derniere entite
				// Shifts the entities after nument down one slot. Removing an entity changes the
				// index of every entity that followed it.
				System.arraycopy(tabent, nument + 1, rgono, nument, tabent.length - nument - 1);
			}
			tabent = new EntGeo[nbent];
			System.arraycopy(rgono, 0, tabent, 0, tabent.length);

			// Every removal is written to disk immediately.
			enregistreFichier(nomfichier); // sauvegarde le fichier

		} catch (NumberFormatException nfe)
		{
			logger.error("FichierCont Fonction suprimeEntite - Format des données -> Fichier " + nomfichier + " : ",
					nfe);
		} catch (ExceptAtlas e)
		{
			logger.error(e.getClasse() + " - " + e.getType() + " -> " + e.getDetail());
		} catch (Exception e3)
		{
			// un truc non prévu
			logger.error("FichierCont Autre Exception dans suprimeEntite : ", e3);
		}

	}

	/** Stocke le contenu du fichier contour dans le flux os */
	protected void enregistreFichier(OutputStream os)
	{
		DataOutputStream dos_mask_geo;

		int i, k, nbl;
		float x[], y[];

		try
		{
			int num_ent = 0;
			dos_mask_geo = new DataOutputStream(new BufferedOutputStream(os));

			dos_mask_geo.writeChars("atlasctr"); // entete "atlasctr"

			for (k = 0; k < 15; k++)
			{
				if (k < nom.length()) // transcription du nom
				{
					dos_mask_geo.writeChar(nom.charAt(k));
				} else
				{
					dos_mask_geo.writeChar(' ');
				}
			}

			dos_mask_geo.writeChar(type); // type de la géometrie

			dos_mask_geo.writeInt(longeur); // la longeur

			dos_mask_geo.writeInt(nbent); // le nombre d'entités

			dos_mask_geo.writeInt(nbseg); // le nombre de segments

			// max et min
			dos_mask_geo.writeFloat(maxx);
			dos_mask_geo.writeFloat(minx);
			dos_mask_geo.writeFloat(maxy);
			dos_mask_geo.writeFloat(miny);

			while (num_ent < nbent) // on parcourt les entités

			{
				// Identifiers are truncated or padded with spaces to exactly longeur characters,
				// which construit expects on reading.
				for (k = 0; k < longeur; k++) // identifiant de l'entité
				{

					if (k < tabent[num_ent].getId().length())
					{ // écrit l'identifiant
						dos_mask_geo.writeChar(tabent[num_ent].getId().charAt(k));
					} else
					{
						dos_mask_geo.writeChar(' ');
					}
				}

				// Le numéro de l'entité
				dos_mask_geo.writeInt(tabent[num_ent].getNum());

				x = tabent[num_ent].getX();
				y = tabent[num_ent].getY();

				// The point count written is the length of the array returned by the entity, not
				// nbseg.
				nbl = x.length;

				dos_mask_geo.writeInt(nbl);

				for (i = 0; i < nbl; i++) // écrit les coordonnées
				{
					dos_mask_geo.writeFloat(x[i]);
					dos_mask_geo.writeFloat(y[i]);
				}

				num_ent = num_ent + 1; // itère le numéro de l'entité
			}

			// Closing also closes the caller's stream.
			dos_mask_geo.close();

		} catch (EOFException eofe)
		{
			logger.warn("FichierCont Fonction enregistreFichier : Format fichier -> Fichier " + nomfichier
					+ " : fin de fichier anormale");
		} catch (IOException ioe2)
		{
			logger.warn("FichierCont Fonction enregistreFichier : Erreur Ouverture/Lecture -> Fichier " + nomfichier
					+ " : " + ioe2.toString());
		} catch (NumberFormatException nfe)
		{
			logger.warn("FichierCont Fonction enregistreFichier : Format des données -> Fichier " + nomfichier + " : "
					+ nfe.toString());
		} catch (Exception e)
		{
			logger.warn("FichierCont Fonction enregistreFichier : Autre Exception dans enregistreFichier : "
					+ e.toString());
		}

	}

	/**
	 * Récupère le tableau des entités géométriques d'une couche
	 * 
	 * @return tabent un tableau d'entités géométriques
	 */
	@Override
	public EntGeo[] getTabEnt()
	{
		return tabent;
	}

	/**
	 * Fixe l'entité géométrique visible ou invisible (entité non dessinée)
	 * 
	 * @param numEnt le N° de l'entité Géométrique
	 */
	@Override
	public void setEntVisible(int numEnt, boolean visible)
	{

		if (numEnt >= tabent.length || numEnt < 0)
		{
			return;
		}

		tabent[numEnt].setEntVisible(visible);

	}

	/**
	 * Indique si l'entité géométrique est visible ou invisible (entité non dessinée)
	 * 
	 * @param numEnt le N° de l'entité Géométrique
	 */
	@Override
	public boolean isEntVisible(int numEnt)
	{

		if (numEnt >= tabent.length || numEnt < 0)
		{
			return false;
		}

		// The index is forwarded to the entity as is.
		return tabent[numEnt].isEntVisible(numEnt);

	}

	/**
	 * Recupère dans le tableau de geometry, les entités qui ont le numero passé
	 * en paramètre
	 * 
	 * @param num le numéro d'entité à extraire de la géométrie
	 * @return un tableau EntGeo
	 */
	@Override
	public EntGeo[] getEntitesNumeros(int num)
	{
		// The result keeps the order of tabent. Null slots are skipped, so a partly filled table
		// can be searched.
		Vector v = new Vector();
		int i;

		for (i = 0; i < tabent.length; i++)
		{
			EntGeo element = tabent[i];
			if (element != null)
			{
				if (element.getNum() == num)
				{
					v.add(tabent[i]);
				}
			}
		}

		EntGeo[] resu = new EntGeo[v.size()];

		for (i = 0; i < resu.length; i++)
		{
			resu[i] = (EntGeo)v.get(i);
		}
		return resu;
	}

	/**
	 * Recupère dans le tableau de geometry, les entités qui ont le numero passé
	 * en paramètre
	 * 
	 * @param tabENtGeo
	 * @param num le numéro d'entité à extraire de la géométrie
	 * @return un tableau EntGeo
	 */
	@Override
	public EntGeo[] getEntitesNumeros(EntGeo tabENtGeo[], int num)
	{
		Vector v = new Vector();
		int i;

		for (i = 0; i < tabENtGeo.length; i++)
		{
			if (tabENtGeo[i] != null)
			{
				if (tabENtGeo[i].getNum() == num)
				{
					v.add(tabENtGeo[i]);
				}
			}
		}

		EntGeo[] resu = new EntGeo[v.size()];

		for (i = 0; i < resu.length; i++)
		{
			resu[i] = (EntGeo)v.get(i);
		}
		return resu;
	}

	/**
	 * Recupère le n° de l'objet géographique ainsi que la distance le séparant du point
	 * passé en paramètre, soit les coordonnées X et Y données en paramètres
	 * 
	 * @param x La valeur sur l'axe X du point
	 * @param y La valeur sur l'axe Y du point
	 * @param tolerance La distance d'écart ou "tolérance" autour de cet
	 *            objet ceci peut être différent selon l'échelle
	 * @return Un tableau d'Object avec en 1ère position le n°
	 *         d'entité et en 2ème la distance le séparant du point
	 */
	@Override
	public final Object[] getNumEntXYAndDistance(float x, float y, double tolerance)
	{
		// The result is {index, distance}. When nothing matches it is {-1, Float.MAX_VALUE}.
		Object[] res = null;
		int numEntSelectionne = -1;
		double ecart = 0;
		double dist = Float.MAX_VALUE;

		switch (type)
		{
			case 's':
				for (int i = 0; i < nbent; i++)
				{
					ecart = getEnt(i).estDedans(x, y, tolerance);
					if (ecart > -1 && dist > ecart)
					{
						dist = ecart;
						numEntSelectionne = i;
					}
				}
				break;
			case 'p':
				for (int i = 0; i < nbent; i++)
				{
					ecart = getEnt(i).estDedans(x, y, tolerance);
					if (ecart > -1 && dist > ecart)
					{
						dist = ecart;
						numEntSelectionne = i;
					}
				}
				break;
			case 'l':
				for (int i = 0; i < nbent; i++)
				{
					ecart = getEnt(i).estDedans(x, y, tolerance);
					if (ecart > -1 && dist > ecart)
					{
						dist = ecart;
						numEntSelectionne = i;
					}
				}
				break;
		}

		res = new Object[] {new Integer(numEntSelectionne), new Double(dist)};

		return res;
	}

	/**
	 * Recupère tous les numéros d'entités géographiques qui contiennent le
	 * point passé en paramètre, soit les coordonnées X et Y données en paramètres
	 * 
	 * @param x la coordonnée du point sur l'axe des X
	 * @param y la coordonnée du point sur l'axe des Y
	 * @param tolerance
	 * @return un tableau avec la liste des indices des objets géographiques qui
	 *         contiennent ou s'approchent du point et la distance
	 */
	@Override
	public final Object[] getAllNumEntXYAndDistance(float x, float y, double tolerance)
	{
		// The result is {Vector of indexes, best distance}. The list holds every entity tied at
		// the smallest distance. It is restarted whenever a strictly closer one appears.
		Object[] res = null;
		Vector lstIndice = new Vector();
		double ecart = 0;
		double dist = Float.MAX_VALUE;

		switch (type)
		{
			case 's':
				for (int i = 0; i < nbent; i++)
				{
					ecart = getEnt(i).estDedans(x, y, tolerance);
					if (ecart > -1 && dist >= ecart)
					{
						if (dist > ecart)
						{
							lstIndice = new Vector();
						}
						lstIndice.addElement(new Integer(i));
						dist = ecart;
					}
				}
				break;
			case 'p':
				for (int i = 0; i < nbent; i++)
				{
					ecart = getEnt(i).estDedans(x, y, tolerance);
					if (ecart > -1 && dist >= ecart)
					{
						if (dist > ecart)
						{
							lstIndice = new Vector();
						}
						lstIndice.addElement(new Integer(i));
						dist = ecart;
					}
				}
				break;
			case 'l':
				for (int i = 0; i < nbent; i++)
				{
					ecart = getEnt(i).estDedans(x, y, tolerance);
					if (ecart > -1 && dist >= ecart)
					{
						if (dist > ecart)
						{
							lstIndice = new Vector();
						}
						lstIndice.addElement(new Integer(i));
						dist = ecart;
					}
				}
				break;
		}

		res = new Object[] {lstIndice, new Double(dist)};

		return res;
	}

	/**
	 * Recupère tous les numéros d'entités géographiques les plus près du point
	 * passé en paramètre, soit les coordonnées X et Y données en paramètres
	 * 
	 * @param x la coordonnée du point sur l'axe des X
	 * @param y la coordonnée du point sur l'axe des Y
	 * @param tolerance
	 * @return tableau d'entier des objets géographiques qui s'approchent le plus du
	 *         point de coordonnées x et y
	 */
	@Override
	public final int[] getAllNumEntXYPlusProche(float x, float y, double tolerance)
	{
		Vector lstIndice = new Vector();
		int[] res;

		double ecart = 0;
		double dist = Float.MAX_VALUE;

		switch (type)
		{
			case 's':
				for (int i = 0; i < nbent; i++)
				{
					ecart = getEnt(i).estDedans(x, y, tolerance);

					// For 's' the list is never restarted. It collects each entity that is at
					// least as close as the previous best, so entries are in decreasing order of
					// distance and the last is the closest.
					if (ecart > -1 && dist >= ecart)
					{
						lstIndice.addElement(new Integer(i));
						dist = ecart;
					}
				}
				break;
			case 'p':
				for (int i = 0; i < nbent; i++)
				{
					ecart = getEnt(i).estDedans(x, y, tolerance);

					if (ecart > -1 && dist >= ecart)
					{
						if (dist > ecart)
						{
							lstIndice = new Vector();
						}
						lstIndice.addElement(new Integer(i));
						dist = ecart;
					}
				}
				break;
			case 'l':
				for (int i = 0; i < nbent; i++)
				{
					ecart = getEnt(i).estDedans(x, y, tolerance);

					if (ecart > -1 && dist >= ecart)
					{
						if (dist > ecart)
						{
							lstIndice = new Vector();
						}
						lstIndice.addElement(new Integer(i));
						dist = ecart;
					}
				}
				break;
		}

		res = new int[lstIndice.size()];
		for (int i = 0; i < res.length; i++)
		{
			res[i] = ((Integer)lstIndice.get(i)).intValue();
		}
		return res;
	}

	/**
	 * Recupère tous les numéros d'entités géographiques qui contiennent le point
	 * passé en paramètre, soit les coordonnées X et Y données en paramètres
	 * 
	 * @param x la coordonnée du point sur l'axe des X
	 * @param y la coordonnée du point sur l'axe des Y
	 * @param tolerance
	 * @return tableau d'entier des objets géographiques qui contiennent ou s'approchent
	 *         du point de coordonnées x et y
	 */
	@Override
	public final int[] getAllNumEntXY(float x, float y, double tolerance)
	{
		// Sized for the worst case, where every entity matches, then trimmed to indiceC below.
		int[] lstIndice = new int[nbent];
		int[] res;
		double ecart = 0;
		double dist = Float.MAX_VALUE;
		int indiceC = 0;

		switch (type)
		{
			case 's':
				for (int i = 0; i < nbent; i++)
				{
					ecart = getEnt(i).estDedans(x, y, tolerance);
					if (ecart > -1)
					{
						lstIndice[indiceC] = (i);
						indiceC++;
					}
				}
				break;
			case 'p':
				for (int i = 0; i < nbent; i++)
				{
					ecart = getEnt(i).estDedans(x, y, tolerance);
					if (ecart > -1)
					{
						lstIndice[indiceC] = (i);
						indiceC++;
					}
				}
				break;
			case 'l':
				for (int i = 0; i < nbent; i++)
				{
					// The cast requires every entity of an 'l' layer to be an EntGeoL. dist is
					// never lowered here, so every matching line is listed.
					ecart = ((EntGeoL)getEnt(i)).estDedans(x, y, tolerance);
					if (ecart > -1 && dist > ecart)
					{
						lstIndice[indiceC] = (i);
						indiceC++;
					}
				}
				break;
		}

		res = new int[indiceC];
		for (int i = 0; i < res.length; i++)
		{
			res[i] = lstIndice[i];
		}
		return res;
	}

	/**
	 * Recupère tous les numéros d'entités géographiques traversées par la ligne
	 * passée en paramètre, soit les coordonnées X et Y données en paramètres
	 * 
	 * @param x les coordonnées de la ligne sur l'axe des X
	 * @param y les coordonnées de la ligne sur l'axe des Y
	 * @param tolerance
	 * @return tableau d'entier des objets géographiques traversés par la ligne
	 */
	@Override
	public final int[] getAllNumEntXY(float x[], float y[], double tolerance)
	{
		int[] lstIndice = new int[nbent];
		int[] res;
		int indiceC = 0;

		// The returned path is not used. Building it requires at least one point in x.
		constGeneralP(x, y);

		switch (type)
		{
			case 's':
				for (int i = 0; i < nbent; i++)
				{
					// Only surface layers are searched. Other types always give an empty array.
					if (((EntGeoS)getEnt(i)).estTraversePar(x, y))
					{
						lstIndice[indiceC] = i;
						indiceC++;
					}
				}
				break;
		}

		res = new int[indiceC];
		for (int i = 0; i < res.length; i++)
		{
			res[i] = lstIndice[i];
		}

		return res;
	}

	/**
	 * Retourne un objet GeneralPath à partir des coordonnées x et y
	 * 
	 * @param x les coordonnées sur l'axe des X
	 * @param y les coordonnées sur l'axe des Y
	 * @return le path
	 */
	private final GeneralPath constGeneralP(float[] x, float[] y)
	{

		GeneralPath path = new GeneralPath();// le path de retour
		int i;

		// x must hold at least one point, and y must be at least as long as x.
		path.moveTo(x[0], y[0]);

		for (i = 1; i < x.length; i++)
		{

			path.lineTo(x[i], y[i]);
		}

		return path;

	}

	/**
	 * Recupère, pour chaque point passé en paramètre, les numéros d'entités
	 * géographiques qui le contiennent (la plus proche pour les lignes)
	 * 
	 * @param x les coordonnées des points sur l'axe des X
	 * @param y les coordonnées des points sur l'axe des Y
	 * @param tolerance
	 * @return un Vector de tableaux d'entier, un par point
	 */
	@Override
	public final Vector getAllNumEntXY(Vector x, Vector y, double tolerance)
	{
		int[] lstIndice;
		int[] res = new int[0];
		double ecart = 0;
		double dist = Float.MAX_VALUE;
		int indiceC;
		Vector resultat = new Vector();
		float xTmp = 0;
		float yTmp = 0;

		// x and y must hold Float values with y at least as long as x. Each point gets its own int
		// array in the result, in the same order.
		for (int j = 0; j < x.size(); j++)
		{
			indiceC = 0;
			xTmp = ((Float)x.get(j)).floatValue();
			yTmp = ((Float)y.get(j)).floatValue();

			lstIndice = new int[nbent];

			switch (type)
			{
				case 's':
					for (int i = 0; i < nbent; i++)
					{
						ecart = getEnt(i).estDedans(xTmp, yTmp, tolerance);
						if (ecart > -1)
						{
							lstIndice[indiceC] = (i);
							indiceC++;
						}
					}
					break;
				case 'p':
					for (int i = 0; i < nbent; i++)
					{
						ecart = getEnt(i).estDedans(xTmp, yTmp, tolerance);
						if (ecart > -1)
						{
							lstIndice[indiceC] = (i);
							indiceC++;
						}
					}
					break;
				case 'l':
					// dist is reset for each point, so the nearest line is chosen per point. The
					// result holds at most one index.
					dist = Float.MAX_VALUE;
					for (int i = 0; i < nbent; i++)
					{
						ecart = ((EntGeoL)getEnt(i)).estDedans(xTmp, yTmp, tolerance);
						if (ecart > -1 && dist > ecart)
						{
							dist = ecart;
							lstIndice[0] = i;
							indiceC = 1;
						}
					}
					break;
			}

			res = new int[indiceC];
			for (int i = 0; i < res.length; i++)
			{
				res[i] = lstIndice[i];
			}

			resultat.add(res);
		}

		return resultat;
	}

	/**
	 * Recupère tous les numéros d'entités dont le premier point est à une
	 * distance inférieure à distance du point passé en paramètre
	 * 
	 * @param point le point de référence
	 * @param distance la distance maximum
	 * @return tableau d'entier des entités trouvées
	 */
	@Override
	public int[] getAllNumEntXY(UnPoint point, int distance)
	{
		Vector lstIndice = new Vector();
		int[] res;

		for (int i = 0; i < getNbent(); i++)
		{
			EntGeo ent = getEnt(i);
			float[] x = ent.getX();
			float[] y = ent.getY();
			// Only the first vertex of each entity is compared, with a strict < against distance.
			if (new UnPoint(x[0], y[0]).distance(point) < distance)
			{
				lstIndice.addElement(new Integer(i));
			}
		}

		res = new int[lstIndice.size()];
		for (int i = 0; i < res.length; i++)
		{
			res[i] = ((Integer)lstIndice.elementAt(i)).intValue();
		}
		return res;
	}

	/**
	 * *** ajoute une entite au fichier contour
	 */
	protected abstract void ajouterSortie(String id, int num, float x[], float y[])
			throws FileNotFoundException, IOException;

	/** *** cree la structure du fichier */
	@Override
	public abstract void creerStructure(String nomfic, String nom, char type, int longeur_nom);

	@Override
	public void toFile(String path) throws IOException
	{

	}

	@Override
	public abstract void enregistreFichier(String nomfic);

	/**
	 * Importe des données géographiques dans le fichier contour courant
	 */
	public abstract void importerDonnees(Vector e);

	public void dessineEnt(Graphics2D g, Graphics2D gSym, int nument, Vector fen, Color col, Color colf, int epaisseur,
			int epaisseurSelection, boolean entSelectionne, Image img, int posXRegard, int posYRegard, String valAsupp,
			int nbCaractere, int options, Font police, Color couleurTexte, String[] tabValAsupp,
			CoucheStyle styleCouche)
	{

		if (nument > -1 && nument < tabent.length)
		{
			// The stroke width is reduced by one with a floor of 0. A selection width of 0 falls
			// back to the original epaisseur, not the reduced one.
			tabent[nument].dessine(g, gSym, fen, col, colf, epaisseur > 0 ? epaisseur - 1 : 0,
					epaisseurSelection == 0 ? epaisseur : epaisseurSelection, entSelectionne, img, posXRegard,
					posYRegard, valAsupp, nbCaractere, options, police, couleurTexte, tabValAsupp, getTabEnt(),
					styleCouche);
		}
	}

	public void dessineEnt(Graphics2D g, Graphics2D gSym, int nument, Vector fen, Color col, Color colf, int epaisseur,
			int epaisseurSelection, boolean entSelectionne, Image img, int posXRegard, int posYRegard, String valAsupp,
			int nbCaractere, int options, Font police, Color couleurTexte, String[] tabValAsupp, EntGeo[] tabEntCache)
	{

		if (nument > -1 && nument < tabent.length)
		{
			tabent[nument].dessine(g, gSym, fen, col, colf, epaisseur, epaisseurSelection, entSelectionne, img,
					posXRegard, posYRegard, valAsupp, nbCaractere, options, police, couleurTexte, tabValAsupp,
					tabEntCache);
		}
	}

	public void dessineEnt(Graphics2D g, Graphics2D gSym, int nument, Vector fen, Color col, Color colf, int epaisseur,
			int epaisseurSelection, boolean entSelectionne, Image img, int posXRegard, int posYRegard, String valAsupp,
			int nbCaractere, int options, Font police, Color couleurTexte, String[] tabValAsupp, EntGeo[] tabEntCache,
			CoucheStyle styleCouche)
	{

		if (nument > -1 && nument < tabent.length)
		{
			tabent[nument].dessine(g, gSym, fen, col, colf, epaisseur, epaisseurSelection, entSelectionne, img,
					posXRegard, posYRegard, valAsupp, nbCaractere, options, police, couleurTexte, tabValAsupp,
					tabEntCache, styleCouche);
		}
	}

	public void dessineEnt(Graphics2D g, Graphics2D gSym, int nument, Vector fen, Color col, Color colf, int epaisseur,
			int epaisseurSelection, boolean entSelectionne, Image img, int posXRegard, int posYRegard, String valAsupp,
			int nbCaractere, int options, Font police, Color couleurTexte, String[] tabValAsupp, EntGeo[] tabEntCache,
			TextureImage texture)
	{

		if (nument > -1 && nument < tabent.length)
		{
			tabent[nument].dessine(g, gSym, fen, col, colf, epaisseur, epaisseurSelection, entSelectionne, img,
					posXRegard, posYRegard, valAsupp, nbCaractere, options, police, couleurTexte, tabValAsupp,
					tabEntCache, texture);
		}
	}

	public void dessineEnt(Graphics2D g, int nument, Vector fen, Color col, Color colf, int epaisseur,
			int epaisseurSelection, boolean entSelectionne, Image img, int posXRegard, int posYRegard, String valAsupp,
			int nbCaractere, int options, Font police, Color couleurTexte)
	{

		if (nument > -1 && nument < tabent.length)
		{
			tabent[nument].dessine(g, fen, col, colf, epaisseur, epaisseurSelection, img, posXRegard, posYRegard,
					valAsupp, nbCaractere, options, police, couleurTexte);
		}
	}

	/**
	 * Libère la mémoire prise par les objets EntGeo
	 */
	@Override
	public void liberationEntGeo()
	{
		int i;
		// Slots are set to null but tabent keeps its length and nbent is unchanged. Later code
		// indexing tabent receives null.
		for (i = 0; i < tabent.length; i++)
		{
			tabent[i] = null;
		}
	}

	public void dechargementFichierCont()
	{
		liberationEntGeo();
	}

	/**
	 * Effectue une réinitialisation de chaque entité géographique
	 */
	protected void reinitialisation()
	{
		int i;
		for (i = 0; i < tabent.length; i++)
		{
			// Null slots, left by liberationEntGeo, are skipped.
			if (tabent[i] != null)
			{
				tabent[i].reinitialisation();
			}
		}
	}

	/**
	 * Efface la sélection de chaque entité géographique
	 */
	protected void reinitialisationSelection()
	{
		int i;
		for (i = 0; i < tabent.length; i++)
		{
			if (tabent[i] != null)
			{
				tabent[i].setEntSelectionne(false);
			}
		}
	}

	/**
	 * Indique si l'entité géographique est sélectionnée ou non
	 * 
	 * @param numEnt le N° de l'entité géométrique
	 * @return 'vrai' si sélectionnée, sinon 'faux'
	 */
	@Override
	public boolean isEntSelectionne(int numEnt)
	{
		if (numEnt >= tabent.length || numEnt < 0)
		{
			return false;
		}

		return tabent[numEnt].isEntSelectionne();

	}

	/**
	 * Fixe si l'entité géographique est sélectionnée ou non
	 * 
	 * @param numEnt le N° de l'entité géométrique
	 * @param selectionne 'vrai' si sélectionnée, sinon 'faux'
	 */
	@Override
	public void setEntSelectionne(int numEnt, boolean selectionne)
	{
		if (numEnt >= tabent.length || numEnt < 0)
		{
			return;
		}

		tabent[numEnt].setEntSelectionne(selectionne);
	}

	/**
	 * Fixe si la couche est sélectionnée (ou épinglée)
	 * 
	 * @param bool 'vrai' si sélectionnée, sinon 'faux'
	 */
	@Override
	public void setCoucheSelectionnee(boolean bool)
	{
		// Unlike the methods above, this loop calls every slot without a null check.
		for (int i = 0; i < tabent.length; i++)
		{
			tabent[i].setCoucheSelectionnee(bool);
		}
	}

	/**
	 * Fixe si la couche est en pointillé ou non, pour l'affichage
	 * 
	 * @param bool 'vrai' si en pointillé, sinon 'faux'
	 */
	@Override
	public void setEnPoitille(boolean bool)
	{
		enPointille = bool;
	}

}
