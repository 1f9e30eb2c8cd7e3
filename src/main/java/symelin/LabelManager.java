package symelin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;

import javax.swing.Timer;

/**
 * Shows the labels of entities under the mouse after it has stayed still for TEMPS_ATTENTE ms.
 */
public class LabelManager implements MouseMotionListener, MouseListener,
		ActionListener
{

	/**
	 * restart() on every move means only a pause of this length triggers actionPerformed.
	 */
	private static final int TEMPS_ATTENTE = 1000;
	private static final int TEMPS_VERIFICATION = 2000;
	private Cartes cartes;
	private Timer timerAttente;
	private Timer timerVerification;
	private boolean enTrainDeBouger;
	private boolean sensCroissant;
	Point2D.Double position;

	public LabelManager(Cartes cartes)
	{
		this.cartes = cartes;
		timerAttente = new Timer(TEMPS_ATTENTE, this);
		timerVerification = new Timer(TEMPS_VERIFICATION, this);
		timerVerification.start();
		enTrainDeBouger = false;
		// Labels are read in the reverse of the drawing order, so the layer drawn on top is read
		// first.
		sensCroissant = !cartes.sensDessinCroissant;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{

	}

	@Override
	public void mouseEntered(MouseEvent e)
	{

	}

	@Override
	public void mouseExited(MouseEvent e)
	{

	}

	@Override
	public void mousePressed(MouseEvent e)
	{

	}

	@Override
	public void mouseReleased(MouseEvent e)
	{

	}

	@Override
	public void mouseDragged(MouseEvent e)
	{

	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
		// Each movement restarts the wait; the previous label is erased by the redraw below.
		timerAttente.restart();
		enTrainDeBouger = true;
		position = new Point2D.Double(e.getX(), e.getY());
		cartes.redessineCarte();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// le timer de vérification ne déclenche rien ici
		if (e.getSource() != timerVerification)
		{
			// timer qui permet de ne pas afficher trop d'etiquettes
			if (e.getSource() == timerAttente)
			{
				timerAttente.stop();

				// fichier contour de la couche courante
				IFichierCont cont;

				// variable representant une couche
				Couche couche;

				// String qui va contenir les etiquettes
				String etiquettes = "";

				int nbcouches = cartes.getNbcouches();

				int i;

				// Start from whichever end of the layer list matches the direction being read.
				if (sensCroissant)
					i = 0;
				else
					i = nbcouches - 1;

				// boucle qui parcours toutes les couches pour afficher les
				// etiquettes
				for (int compteurCouche = 0; compteurCouche < cartes
						.getNbcouches(); compteurCouche++)
				{
					couche = (Couche) cartes.getCouche(i);
					if (couche.isVisible())
						if (couche.getSeuilAffichageMin() <= cartes.getValZoom()
								&& cartes.getValZoom() <= couche
										.getSeuilAffichageMax())
						{
							// récupération du fichier de données
							couche.getDon();

							// récupération du fichier contour
							cont = couche.getCont();

							// Converts screen pixels to map units; y is divided by a negative
							// scale because screen y grows downwards while map y grows upwards.
							Point2D.Float xy = new Point2D.Float(
									(float) ((position.x / cartes.getEchelle()) + cartes
											.getOrigine().x),
									(float) ((position.y / -cartes.getEchelle()) + cartes
											.getOrigine().y));

							// on recupere les entites proches de la position
							// de la souris, dans une lueur de 50
							int[] resultatXY = cont.getAllNumEntXY(xy.x, xy.y,
									50);

							// si le tableau obtenu n'est pas vide
							if (resultatXY.length != 0)
							// boucle de parcours d'objets
							{
								int e3;

								for (e3 = 0; e3 < resultatXY.length; e3++)
								// pour tout objet on verifie si son etiquette
								// n'est pas vide

									if (!couche.getEtiquette(resultatXY[e3])
											.equals(""))
										etiquettes += couche.getNom()
												+ ", "
												+ couche.getEtiquette(resultatXY[e3]);

								// Only the first layer that yields a non-empty label is shown;
								// later layers are not read.
								if (!etiquettes.equals(""))
								{
									dessiner(etiquettes, (int) position.x,
											(int) position.y);
									return;
								}

							}
						} // end boucle fin de test

					// Advances i in step with compteurCouche, so the loop visits each layer once
					// in the chosen direction.
					i += sensCroissant == true ? 1 : -1;

				} // fin de boucle parcours couche

			}
		}
	}

	public void dessiner(String etiquettes, int x, int y)
	{
		Graphics g = cartes.getGraphics();
		int width = g.getFontMetrics().stringWidth(etiquettes);
		int height = g.getFontMetrics().getHeight();
		g.setColor(Color.white);
		// drawString takes the baseline as y, so the white background is drawn from y minus the
		// font height.
		g.fillRect(x, y - height, width, height);
		g.setColor(Color.black);
		g.drawString(etiquettes, x, y);
	}

	public boolean isSensCroissant()
	{
		return sensCroissant;
	}

	public void setSensCroissant(boolean sensCroissant)
	{
		this.sensCroissant = sensCroissant;
	}
}
