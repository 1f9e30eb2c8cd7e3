package gls.console.imp;

import gls.console.Console;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.rtf.RTFEditorKit;

/**
 *
 * Permet d'afficher des informations de différentes couleurs.
 *
 */

public class ConsoleImp extends JTextPane implements Console {


	/**
	 * Step in points used by increaseSize and decreaseSize.
	 */
	public static int INCREMENT  = 2;        //Incrément modification taille police

	private SimpleAttributeSet style;       // Spécifie les attributs de caractères 
	private SimpleAttributeSet hrefStyle;   // href caracteristics

	private boolean hadEverBeenFixed = false; // utile pour taille première page

	private boolean smileyEnabled = true;    // affichage smileys autorisé
	private boolean keyWordEnabled = false;  // mots clefs reconnus comme e-mails ou pages web.

	// HREF stuff
	private Hashtable actions;
	private int matchIndex = 0;

	private Document doc;
	private int currentPosition;

	private int fontSize = 12;         // Taille police

	/**
	 * Console d'affichage
	 */

	 public ConsoleImp(){
		 super();

		 style = new SimpleAttributeSet();
		 hrefStyle = new SimpleAttributeSet();

		 // Initialise le style
		 StyleConstants.setFontSize( style, fontSize);
		 StyleConstants.setFontFamily( style, "Verdana");

		 // The RTF kit replaces the document, so doc must be read after this.
		 setContentType("text/rtf");
		 setEditorKit(new RTFEditorKit());
		 setEditable(false);

		 doc = this.getDocument();
		 currentPosition=doc.getLength();
	 }

	 /**
	  * @param message The message to display
	  * @param bold is Bold
	  */
	  public void append(String message, boolean bold){
		  append(message, Color.black, bold, false);
	  }


	 

	  public void append(String message, boolean bold, boolean prepend){
		  append(message, Color.black, bold, prepend);
	  }

	 

	  /**
	   * Background defaults to white whenever it is not given.
	   */
	  public void append(String message, Color textColor, boolean bold, boolean prepend){
		  append(message, textColor, Color.white, bold, prepend);
	  }

	  

	  public void append(String message, Color textColor, boolean bold){
		  append(message, textColor, Color.white, bold, false);
	  }

	  

	  public void append(String message,
			  Color textColor,
			  Color textBackColor,
			  boolean bold){
		  append(message, textColor, textBackColor, bold, false);
	  }

	  

	  /**
	   * The shared style is mutated on each call, so its colors and bold carry over until the next
	   * append overwrites them.
	   */
	  public void append(final String message,
			  final Color textColor,
			  final Color textBackColor,
			  final boolean bold,
			  final boolean prepend){

		  StyleConstants.setForeground(style, textColor);
		  StyleConstants.setBackground(style, textBackColor);
		  StyleConstants.setBold(style, bold);
		  final int insertPoint;
		  if (prepend){
			  // Prepend puts text at the very top, ahead of all earlier messages.
			  insertPoint = 0; 
		  } else {
			  insertPoint = this.doc.getLength(); // make the insertion point the END of the document
		  }
		  currentPosition = insertPoint;
		  try {
			  doc.insertString(insertPoint, message, style);
			  // Toggling editability around the insert forces the view to refresh while the pane
			  // stays read-only.
			  setEditable(true);
			  setEditable(false);
			  doc.insertString(doc.getLength(), "", style);   // a NO-OP insert to reset the attributes for next time

		  } catch(Exception e) {
			  System.err.println("Failed to append msg [" +e.getMessage()+ "]");
		  }
		  // Moves the caret to the end so the view follows the newest text.
		  fixMe();
	  }

	  /**
	   * Efface le dernier message.
	   * @param longueur : Nombre de caractère à supprimer
	   */
	  public void remove(int longueur) {
		  currentPosition=doc.getLength();
		  try {
			  doc.remove(this.doc.getLength()-longueur,longueur);
			  setEditable(true);
			  setEditable(false);
			  doc.insertString(doc.getLength(), "", style);   // a NO-OP insert to reset the attributes for next time
		  } catch(Exception e) {
			  System.err.println("Failed to remove [" +e.getMessage()+ "]");
		  }
		  fixMe();
	  }




	  /**
	   * Active ou désactive l'affichage smiley
	   */
	  public void setSmileyEnabled(boolean smiley) {
		  smileyEnabled = smiley;
	  }

	  /** 
	   * Spécifie la police à utiliser
	   */
	  public void setFontFamily(String family) {
		  StyleConstants.setFontFamily(style, family);
		  StyleConstants.setFontFamily(hrefStyle, family);
	  }

	  /** 
	   * Spécifie la taille de la police
	   */
	  public void setFontSize(int size) {
		  fontSize = size;
		  if (style != null && hrefStyle != null) {
			  StyleConstants.setFontSize( style, fontSize);
			  StyleConstants.setFontSize( hrefStyle, fontSize);
		  }
	  }

	  /**
	   * Augmente la taille de la police
	   */
	  public void increaseSize() {
		  // No upper bound; repeated calls keep growing the size.
		  fontSize += INCREMENT;
		  // Only the style for future text changes; selecting does not restyle existing text.
		  selectAll();
		  StyleConstants.setFontSize( style, fontSize);
		  StyleConstants.setFontSize( hrefStyle, fontSize);
	  }

	  /**
	   * Diminue la taille de la police
	   */
	  public void decreaseSize() {
		  // No lower bound, so the size can reach zero or below.
		  fontSize -= INCREMENT;
		  StyleConstants.setFontSize( style, fontSize);
		  StyleConstants.setFontSize( hrefStyle, fontSize);
		  selectAll();
	  }
	 

	  /**
	   * Appelée lors de la taille initiale de la console afin de spécifier les paramètres d'affichage
	   */
	  public void fixMe() {
		  setCaretPosition(doc.getLength());
		  if (! hadEverBeenFixed) {
			  Dimension d = getSize();
			  // Height and width are passed swapped, so the first call transposes the current
			  // size.
			  setSize((int) d.getHeight(), (int) d.getWidth());
			  hadEverBeenFixed = true;
		  }
	  }
	

	  /** 
	   * Affiche un message
	   * @param message Le message à afficher
	   */
	  public void afficherMessage(String message) {
		  // Bold black on white, with a trailing newline.
		  this.append(message+"\n", true, false);
	  }

	  /**
	   * Affiche un message d'erreur
	   * @param message le message à afficher
	   */
	  public void afficherMessageErreur(String message) {
		  // Bold red on yellow.
		  this.append(message+"\n", Color.red, Color.yellow, true, false);
	  }

	 

	  /**
	   * Affiche un message d'information
	   * @param message Le message à afficher
	   */
	  public void afficherMessageInformation(String message) {
		  // Bold yellow on blue.
		  this.append(message+"\n", Color.yellow, Color.blue, true, false);
	  }


	  

	  /**
	   * Manual demo; the prepended error lines appear at the top, and the last call trims ten
	   * characters from the end.
	   */
	  public static void main(String[] args) {

		  JFrame env=new JFrame("test");
		  env.setSize(100,100);
		  ConsoleImp con=new  ConsoleImp();
		  con.scrollRectToVisible(new Rectangle(10,10));
		  JScrollPane jd = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		  jd.getViewport().add(con);
		  env.getContentPane().add(jd);
		  env.setVisible(true);
		  con.append("Erreur\n", Color.red, Color.yellow,true, true);

		  con.append("Top\n", false);
		  con.append("Top\n", true);

		  con.append("Erreur\n", Color.red, Color.yellow,true, true);
		  con.append("Top\n", false);
		  con.append("Top\n", true);


		  con.append("Erreur\n", Color.red, Color.yellow,true, true);
		  con.append("Top\n", false);
		  con.append("Tirelipinpomsurlechiwawa\n", true);
		  con.remove(10);}

  }
