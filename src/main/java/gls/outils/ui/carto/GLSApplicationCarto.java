/*
 * Builds an application window with a localisation map in the centre panel and a checkbox list of
 * its layers in the west panel. Ticking or unticking an entry sets the visibility of the matching
 * layer and redraws the map. The west and centre getters wrap fields created in
 * initialisationUIHandle, so that method must have run before they are called. The north, south
 * and east panels are left empty.
 */
package gls.outils.ui.carto;

import gls.application.version.Version;
import gls.outils.ui.ComposantGLS;
import gls.outils.ui.GLSApplication;
import gls.outils.ui.checkboxlist.CheckBoxJList;

import javax.swing.event.ListSelectionEvent;

/**
 * Application affichant une carto de localisation et la liste de ses couches
 * 
 */
public class GLSApplicationCarto extends GLSApplication {

	/**
	 * Numero de serie
	 */
	private static final long serialVersionUID = 413607738975811249L;

	/**
	 * Carto de localisation affichee au centre
	 */
	CartoLocalisation carto;

	/**
	 * Liste des couches a cocher pour les rendre visibles
	 */
	CheckBoxJList couchesCheckBoxList;

	public GLSApplicationCarto() {
		super("Application Carto GLS", new Version(1));
	}

	@Override
	protected void initialisationHandle() {
	}

	@Override
	protected void initialisationUIEnvironnement() {
	}

	@Override
	protected ComposantGLS getPanneauNordHandle() {
		return null;
	}

	@Override
	protected ComposantGLS getPanneauOuestHandle() {
		return new ComposantGLS(couchesCheckBoxList);
	}

	@Override
	protected ComposantGLS getPanneauSudHandle() {
		return null;
	}

	@Override
	protected ComposantGLS getPanneauCentreHandle() {
		try {
			return new ComposantGLS(carto);
		} catch (Exception e) {
		}

		return null;
	}

	@Override
	protected ComposantGLS getPanneauEstHandle() {
		return null;
	}

	@Override
	protected void initialisationUIHandle() {

		try {
			// The no-argument constructor prompts for the folder and map name before the map is
			// built.
			carto = new CartoLocalisationImpl();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The list is filled from getListeCouches, so entry i stands for layer i of the map.
		couchesCheckBoxList = new CheckBoxJList(carto.getListeCouches()) {
			@Override
			public void valueChanged(ListSelectionEvent evt) {
				super.valueChanged(evt);
				// Applies every checkbox state on each change, not only the one that changed, then
				// redraws once.
				for (int i = 0; i < carto.getListeCouches().size(); i++) {
					carto.getCarte().getCouche(i).setVisible(couchesCheckBoxList.estCoche(i));
				}
				carto.getCarte().dessineCarte();
			}
		};
		couchesCheckBoxList.toutSelectionner();

	}

	@Override
	public void actionPerformed(String idActionASOUS) {
	}

	@Override
	protected String getCheminIconeApplication() {
		return null;
	}

	@Override
	protected void actionApresAffichage() {
	}

	public static void main(String args[]) {
		new GLSApplicationCarto();
	}
}
