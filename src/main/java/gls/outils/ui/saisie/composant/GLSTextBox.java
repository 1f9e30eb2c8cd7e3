/*
 * A multi-line text field that wraps its lines. initialisationHandle creates the text area, and
 * initialisationUIHandle places it inside a scroll pane within the shared display frame. The value
 * is the area's text, so the other methods need initialisationHandle to have run first.
 */
package gls.outils.ui.saisie.composant;

import gls.outils.GLS;
import gls.outils.GLSHashMap;
import gls.outils.ui.GlsUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyListener;

import javax.swing.JTextArea;

public class GLSTextBox extends ComposantSaisieGLS
{

	public final static String TYPE = "GLSTextBox";

	private JTextArea text;

	public JTextArea getText()
	{
		return text;
	}

	public GLSTextBox(String libelle, String nom, Object valeur, Object definition, int hauteur)
	{
		super(libelle, nom, valeur, definition, hauteur);
	}

	public GLSTextBox(int style, String libelle, String nom, Object valeur, Object definition, int hauteur)
	{
		super(style, libelle, nom, valeur, definition, hauteur);
	}

	public GLSTextBox(int style, String libelle, String nom, Object valeur, Object definition, String description, int hauteur)
	{
		super(style, libelle, nom, valeur, definition, description, hauteur, 416);
	}

	public GLSTextBox(GLSHashMap composant)
	{
		super(composant);
	}

	public Object getValeur()
	{
		return text.getText();
	}

	public void initialisationHandle()
	{
		text = new JTextArea();
		text.setLineWrap(true);
		text.setBackground(GlsUI.COULEUR_FOND_TEXTBOX);
		text.setFont(GlsUI.FONT_TEXTBOX);
	}

	/**
	 * Applies the font to the inner text area instead of to this component.
	 */
	public void setFont(Font font)
	{
		text.setFont(font);
	}

	public void setCouleurFont(Color couleur)
	{
		text.setForeground(couleur);
	}

	/**
	 * Adds the listener each time it is called, so repeated calls stack listeners instead of
	 * replacing one.
	 */
	public void setKeyListener(KeyListener keyListener)
	{
		text.addKeyListener(keyListener);
	}

	public void initialisationUIHandle()
	{
		initialiser(UI.creerPanneauAffichage(style, libelle, GlsUI.getImageStyleDefaut(style), GlsUI.getScollPane(text), hauteur), false);
	}

	public void setValeur(Object valeur)
	{
		// The value is converted with GLS.getString before being shown as the text.
		text.setText(GLS.getString(valeur));
	}

	public void activer(boolean active)
	{
		text.setEnabled(active);
	}

}
