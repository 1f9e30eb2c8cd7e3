/*
 * A choice field that shows a row of mutually exclusive radio buttons, one per label.
 * initialisationHandle reads the labels from definition and builds the buttons.
 * initialisationUIHandle puts their panel in the shared display frame. The value is read and
 * written through the button group, using the raw label as the key, so the listener, enable and
 * value methods only work after initialisationHandle has filled radios and panneauRadio.
 */
package gls.outils.ui.saisie.composant;

import gls.outils.GLS;
import gls.outils.GLSHashMap;
import gls.outils.ui.GlsUI;

import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class GLSRadioBox extends ComposantSaisieGLS
{

	public final static String TYPE = "GLSRadioBox";

	protected ButtonGroup bgRadio;
	protected Vector<JRadioButton> radios;
	protected String[] listeLibelle;

	private JPanel panneauRadio;

	public GLSRadioBox(String libelle, String nom, Object valeur, Object definition, int hauteur)
	{
		super(libelle, nom, valeur, definition, hauteur);
	}

	public GLSRadioBox(int style, String libelle, String nom, Object valeur, Object definition, int hauteur)
	{
		super(style, libelle, nom, valeur, definition, hauteur);
	}

	public GLSRadioBox(int style, String libelle, String nom, Object valeur, Object definition, String description, int hauteur)
	{
		super(style, libelle, nom, valeur, definition, description, hauteur, 416);
	}

	public GLSRadioBox(GLSHashMap composant)
	{
		super(composant);
	}

	/**
	 * Returns the selected button's action command, which is the raw label rather than its
	 * multi-line display text. Returns "" when nothing is selected, or when every button is
	 * disabled, so a disabled field reads as empty.
	 */
	public Object getValeur()
	{
		if (bgRadio.getSelection() != null && estActive())
			return bgRadio.getSelection().getActionCommand();
		else
			return "";
	}

	public void initialisationHandle()
	{
		panneauRadio = new JPanel();
		bgRadio = new ButtonGroup();
		radios = new Vector<JRadioButton>();

		if (definition != null)
		{
			// Accepts a Vector of strings, a String array or one string split on ";". For example,
			// "Oui;Non" gives two labels. Any other type gives no labels and no buttons.
			if (definition instanceof Vector)
				listeLibelle = GLS.toTableauString((Vector<String>) definition);
			else if (definition instanceof String[])
				listeLibelle = (String[]) definition;
			else if (definition instanceof String)
				listeLibelle = GLS.getTableauString(((String) definition), ";");
			else
				listeLibelle = new String[0];

			if (!GLS.estVide(listeLibelle))
			{
				// One grid row with one column per label, so the buttons sit side by side at equal
				// width.
				panneauRadio.setLayout(new GridLayout(1, listeLibelle.length));
				panneauRadio.setBackground(GlsUI.COULEUR_FOND_PANNEAU);

				for (String radio : listeLibelle)
				{
					JRadioButton btnRadio = new JRadioButton(GLS.getLibelleComposantPlusieursLigne(radio));
					// The action command keeps the unformatted label, which getValeur returns and
					// setValeur matches against.
					btnRadio.setActionCommand(radio);
					btnRadio.setBackground(GlsUI.COULEUR_FOND_RADIO);
					btnRadio.setFont(GlsUI.FONT_RADIO);
					bgRadio.add(btnRadio);
					radios.add(btnRadio);
					panneauRadio.add(btnRadio);
				}
			}
		}
	}

	/**
	 * With no initial value, the first label is selected by default.
	 */
	protected void setValeur()
	{
		if (valeur != null)
			setValeur(valeur);
		else
			setValeur(listeLibelle[0]);
	}

	public void addActionListener(ActionListener actionListener)
	{
		for (JRadioButton radio : radios)
		{
			radio.addActionListener(actionListener);
		}
	}

	public void initialisationUIHandle()
	{
		initialiser(UI.creerPanneauAffichage(style, libelle, GlsUI.getImageStyleDefaut(style), panneauRadio, hauteur), false);
	}

	@Override
	public void setValeur(Object valeur)
	{
		// Finds the value's string form in listeLibelle. Only panneauRadio children are buttons,
		// added in label order, so the same position picks the matching button. Nothing changes if
		// GLS.estNulle rejects the position.
		int indice = GLS.getIndiceObjetListe(listeLibelle, GLS.getString(valeur));
		if (!GLS.estNulle(indice))
			bgRadio.setSelected(((JRadioButton) panneauRadio.getComponent(indice)).getModel(), true);
	}

	/**
	 * True as soon as one button is enabled. With no buttons it returns false.
	 */
	public boolean estActive()
	{
		for (JRadioButton radio : radios)
		{
			if (radio.isEnabled())
				return true;
		}
		return false;
	}

	public void activer(boolean active)
	{
		for (JRadioButton radio : radios)
		{
			radio.setEnabled(active);
		}
	}

}
