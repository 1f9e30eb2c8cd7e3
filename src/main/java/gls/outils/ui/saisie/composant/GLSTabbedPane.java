/*
 * A tab pane that keeps its own list, panneaux, in step with its tabs: each insertion adds the
 * panel to the list and to the tabs at the same index, and each removal drops both. sauver() takes
 * a snapshot of the list and the selected tab into panneauxSauvegardes. Later,
 * ajouterEtAllerAPanneauxSauvegardes or enleverToutEtAllerAPanneauxSauvegardes re-adds those
 * panels and selects the saved tab again. A single panel reference, panneauSauvegarde, and a
 * current panel are also updated by every successful insertion.
 */
package gls.outils.ui.saisie.composant;

import gls.outils.ConstantesGLS;

import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;

public class GLSTabbedPane extends JTabbedPane
{

	private GLSPanneau panneauSauvegarde;
	private GLSPanneaux panneaux;
	private GLSPanneaux panneauxSauvegardes;
	private GLSPanneau panneauCourant = null;

	public GLSTabbedPane()
	{
		super(JTabbedPane.TOP);
		initialisation();
		initialisationUI();
	}

	public GLSPanneaux getPanneaux()
	{
		return panneaux;
	}

	public void initialisation()
	{
		panneaux = new GLSPanneaux();
		panneauxSauvegardes = new GLSPanneaux();
	}

	public void initialisationUI()
	{

	}

	public void setPanneauCourant(GLSPanneau panneauCourant)
	{
		this.panneauCourant = panneauCourant;
	}

	/**
	 * Fails when no panel has been inserted and none was set by hand.
	 */
	public GLSPanneau getPanneauCourant() throws Exception
	{
		if (panneauCourant == null)
			throw new Exception("AUCUN PANNEAU COURANT");

		return panneauCourant;
	}

	public void sauverPanneauCourant()
	{
		sauver(panneauCourant);
	}

	public void sauver(GLSPanneau panneau)
	{
		panneauSauvegarde = panneau;
	}

	/**
	 * Copies the panel references and the selected index. When the pane has no panels, the earlier
	 * snapshot is kept rather than cleared.
	 */
	public void sauver()
	{
		if (!ConstantesGLS.estVide(panneaux))
		{
			panneauxSauvegardes.removeAllElements();
			for (GLSPanneau panneau : panneaux)
			{
				panneauxSauvegardes.add(panneau);
			}
			panneauxSauvegardes.setIndice(getSelectedIndex());
		}
	}

	public void afficher(boolean afficher)
	{
		setVisible(afficher);
	}

	public boolean existe(GLSPanneau panneau)
	{
		return getIndice(panneau) != -1;
	}

	/**
	 * Looks in panneaux rather than in the tab components; this matches the tab index only while
	 * the list and the tabs stay aligned.
	 */
	public int getIndice(GLSPanneau panneau)
	{
		if (panneau == null)
			return -1;

		return panneaux.indexOf(panneau);
	}

	/**
	 * indexOfComponent gives -1 when the panel is not a tab.
	 */
	public void allerA(GLSPanneau panneau)
	{
		allerA(indexOfComponent(panneau));
	}

	public void allerA(int indice)
	{
		if (!ConstantesGLS.estNulle(indice))
		{
			setSelectedIndex(indice);
		}
	}

	public void inserer(GLSPanneau panneau, int indice)
	{
		if (panneau != null)
			inserer(panneau.getTitre(), panneau.getIcone(), panneau, panneau.getDescription(), indice);
	}

	public void inserer(String titre, GLSPanneau panneau, int indice)
	{
		inserer(titre, null, panneau, titre, indice);
	}

	public void inserer(String titre, ImageIcon icone, GLSPanneau panneau, int indice)
	{
		inserer(titre, icone, panneau, titre, indice);
	}

	public void inserer(ImageIcon icone, GLSPanneau panneau, int indice)
	{
		inserer("", icone, panneau, null, indice);
	}

	/**
	 * A panel already in the list is ignored, so no panel can appear twice. An index beyond the
	 * current count makes Vector.add throw before any tab is created.
	 */
	public void inserer(String titre, ImageIcon icone, GLSPanneau panneau, String description, int indice)
	{
		if (!existe(panneau))
		{
			panneau.setTitre(titre);
			panneau.setIcone(icone);
			panneau.setDescription(description);
			sauver(panneau);
			setPanneauCourant(panneau);
			panneaux.add(indice, panneau);

			insertTab(titre, icone, panneau, description, indice);
		}
	}

	public void allerAPanneauSauvegarde()
	{
		if (aUnPanneauSauvegarde())
			allerA(panneauSauvegarde);
	}

	/**
	 * Panels already present are skipped, then the saved index is selected. For example, if three
	 * panels were saved with the second selected, restoring onto an empty pane selects tab 1.
	 */
	public void ajouterEtAllerAPanneauxSauvegardes()
	{
		if (aUnPanneauSauvegarde())
		{
			ajouter(panneauxSauvegardes);
			allerA(panneauxSauvegardes.getIndice());
		}
	}

	/**
	 * Clearing first brings the saved panels back in their saved order, so the saved index points
	 * at the same panel again.
	 */
	public void enleverToutEtAllerAPanneauxSauvegardes()
	{
		if (aUnPanneauSauvegarde())
		{
			supprimerPanneaux();
			ajouterEtAllerAPanneauxSauvegardes();
		}
	}

	/**
	 * Tests the snapshot list, not the single panneauSauvegarde.
	 */
	public boolean aUnPanneauSauvegarde()
	{
		return !ConstantesGLS.estVide(panneauxSauvegardes);
	}

	public void ajouter(GLSPanneaux panneaux)
	{
		if (!ConstantesGLS.estVide(panneaux))
		{
			for (GLSPanneau panneau : panneaux)
			{
				ajouter(panneau);
			}
		}
	}

	public void ajouter(GLSPanneau panneau)
	{
		if (panneau != null)
			ajouter(panneau.getTitre(), panneau.getIcone(), panneau, panneau.getDescription());
	}

	public void ajouter(String titre, ImageIcon icone, GLSPanneau panneau)
	{
		ajouter(titre, icone, panneau, titre);
	}

	public void ajouter(ImageIcon icone, GLSPanneau panneau)
	{
		ajouter("", icone, panneau, null);
	}

	public void ajouter(String titre, GLSPanneau panneau)
	{
		ajouter(titre, null, panneau, titre);
	}

	/**
	 * Appends after the last tab.
	 */
	public void ajouter(String titre, ImageIcon icone, GLSPanneau panneau, String description)
	{
		inserer(titre, icone, panneau, description, getTabCount());
	}

	public void supprimer(GLSPanneau panneau)
	{
		int indicePanneau = getIndice(panneau);
		if (!ConstantesGLS.estNulle(indicePanneau))
		{
			// The tab and the list entry are removed at the same index to keep the two aligned.
			remove(indicePanneau);
			panneaux.remove(indicePanneau);
		}
	}

	public void sauverEtSupprimerPanneaux()
	{
		// The snapshot must come before clearing; the other order would leave nothing to save.
		sauver();
		supprimerPanneaux();
	}

	public void supprimerPanneaux()
	{
		removeAll();
		panneaux.removeAllElements();
	}

	public void ajouterEtAllerA(GLSPanneau panneau)
	{
		ajouter(panneau);
		allerA(panneau);
	}
}
