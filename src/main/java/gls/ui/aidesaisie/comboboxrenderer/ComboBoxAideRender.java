package gls.ui.aidesaisie.comboboxrenderer;

import gls.comparator.CollatorFactory;
import gls.console.imp.ConsoleImp;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Comparator;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.apache.log4j.Logger;

/**
 * Rendu d'un élément de la liste mettant en évidence le motif recherché
 */
public class ComboBoxAideRender extends ConsoleImp implements ListCellRenderer, ComboboxRenderer
{

  /**
   * The logger for this class.
   */
  private static Logger logger = Logger.getLogger("resura");

  private static String TOKENS= " -'";

  private static int TAILLE_PAR_DEFAUT = 25;

  /**
   * La combobox associée
   */
  private JComboBox combobox;

  private Font font;

  /**
   * La chaîne de caractères saisie à rechercher
   */
  private String texteRecherche = "";

  /**
   * Taille maximale de l'affichage
   */
  int taille;

  /**
   * Constructeur de l'objet ComboBoxAideRender
   * 
   * @param taille
   *          taille maximale de l'affichage
   */
  public ComboBoxAideRender(int taille)
  {

    // The maximum number of characters kept on screen. Longer texts are cut by remove(length -
    // taille) after rendering.
    this.taille = taille;
    setOpaque(true);
    // The renderer is reused for every row, so it must not add a border or keep a size of its own.
    setBorder(BorderFactory.createEmptyBorder());
    setBounds(0, 0, 0, 0);
  }

  public ComboBoxAideRender()
  {
    this(TAILLE_PAR_DEFAUT);
  }

  /**
   * Positionne la chaîne de caractères saisie
   * 
   * @param texteRecherche
   *          chaîne de caractères saisie
   */
  public void setTexteRecherche(String texteRecherche)
  {
    this.texteRecherche = texteRecherche;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
   */
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
      boolean cellHasFocus)
  {
    // A single component paints every row. Both colours are reset on each call so that one row's
    // selection state does not carry over to the next.
    if (isSelected)
    {
      setBackground(list.getSelectionBackground());
      setForeground(list.getSelectionForeground());
    }
    else
    {
      setBackground(list.getBackground());
      setForeground(list.getForeground());
    }
    
    setText("");
    if (value != null)
    {
      String string = value.toString();
      String string_lower = string.toLowerCase();
      Font font = this.font;

      // With no typed text, the whole value is shown plainly and then cut to taille characters.
      if (texteRecherche.compareTo("") == 0)
      {
        setText("");
        append(string,
            Color.black,
            (isSelected ? list.getSelectionBackground() : list.getBackground()),
            false);
        int length = string.length();
        // For example, a 30-character value with taille 25 passes 5 to remove.
        if (length > taille)
        {
          remove(length - taille);
          return this;
        }
      }
      else
      {
        // Only the first word of the typed text is searched for. Spaces, hyphens and apostrophes
        // separate the words. A typed text made only of separators gives no token, and nothing is
        // appended.
        StringTokenizer tokenizer = new StringTokenizer(texteRecherche.toLowerCase(),TOKENS);

        if (tokenizer.hasMoreTokens())
        {
          // The search runs on the lower-cased value. The index is still applied to the original
          // string, which assumes lower-casing keeps the same length.
          int index_token = rechercher(string_lower,tokenizer.nextToken());
          
          if (index_token != -1)
          {
        	int length = string.length();
		    setText("");
			    append(string.substring(0,index_token),
			        Color.black,
			        (isSelected ? list.getSelectionBackground() : list
			            .getBackground()),
			        false);
			    // The match is written in bold with the stored font. The stored font is put back
			    // right after, so the text that follows is plain.
			    setFont(new Font(font.getFamily(),Font.BOLD,font.getSize()));
			    try {
			    	// The bold part spans the whole typed text, not only the matched token. When
			    	// the typed text runs past the end of the value, substring throws; the
			    	// exception is logged and that part is skipped.
			    	append(string.substring(index_token,index_token + texteRecherche.length()),
			                Color.black,
			                (isSelected ? list.getSelectionBackground() : list
			                    .getBackground()),
			                true);
				} catch (Exception e) {
					logger.error("",e);
				}
				setFont(font);	
			    try {
				append(string.substring(index_token + texteRecherche.length(),string.length()),
			                Color.black,
			                (isSelected ? list.getSelectionBackground() : list
			                    .getBackground()),
			                false);
				} catch (Exception e) {
					logger.error("",e);
				}
				if (length > taille)
			    {
			      remove(length - taille);
			      return this;
			    }
          }	
        }
      }
    }
    return this;
  }
  
  /**
   * recherche une chaine de caractères stoplevel dans un texte
   * @param texte texte dans lequel chercher
   * @param stoplevel chaîne de caractères recherchée
   * @return position du début de la chaîne trouvée, -1 si absente
   */
  private int rechercher(String texte,String stoplevel)
  {
  	// Characters are compared one at a time with the collator from CollatorFactory rather than
  	// with equals. Equality therefore follows that collator's rules.
  	Comparator stoplevelcharcomparator = CollatorFactory.create();
    int pos = 0;
    int length = texte.length();
    String texte_char_str;
    String stoplevel_char_str;
    
    for (int i = 0; i < length; i++)
	{
	  // stoplevel must not be empty, or charAt(0) throws. Tokens from StringTokenizer are never
	  // empty.
	  stoplevel_char_str =  "" + stoplevel.charAt(pos);
	  texte_char_str = ""+texte.charAt(i);
	  if (stoplevelcharcomparator.compare(stoplevel_char_str,texte_char_str) == 0)
	  {
	    // The search returns the start of the first full match. For example, ("test","te") gives
	    // 0.
	    if (pos==stoplevel.length()-1)
	    {
	      //on a trouve
		  return i-pos;	      	
	    }	
	  	else
	  	{
	  	  pos++;
	  	}	
	  }	
	  else
	  {
	  	// reprise juste après le début de la correspondance partielle
	  	i = i - pos;
	  	// Together with the loop's i++, this restarts one character after where the partial match
	  	// began. For example, with ("test","tea"), "te" matches, then "s" differs, so i goes back
	  	// to 0 and the scan resumes at 1; the result is -1.
	  	pos=0;
	  }	
	}
    return -1;
  }
  
  /**
   * Same search as rechercher, as a static method so that main can call it.
   */
  private static int rechercherstatic(String texte,String stoplevel)
  {
  	Comparator stoplevelcharcomparator = CollatorFactory.create();
    int pos = 0;
    int length = texte.length();
    String texte_char_str;
    String stoplevel_char_str;
    
    for (int i = 0; i < length; i++)
	{
	  stoplevel_char_str =  "" + stoplevel.charAt(pos);
	  texte_char_str = ""+texte.charAt(i);
	  if (stoplevelcharcomparator.compare(stoplevel_char_str,texte_char_str) == 0)
	  {
	    if (pos==stoplevel.length()-1)
	    {
	      //on a trouve
		  return i-pos;	      	
	    }	
	  	else
	  	{
	  	  pos++;
	  	}	
	  }	
	  else
	  {
	  	// reprise juste après le début de la correspondance partielle
	  	i = i - pos;
	  	pos=0;
	  }	
	}
    return -1;
  }
  
  /**
   * Prints a few sample searches, including accented and capitalised texts, to check the
   * collator-based match by hand.
   */
  public static void main(String[] args)
  {
    System.out.println(rechercherstatic("test","te"));
    System.out.println(rechercherstatic("test","tea"));
    System.out.println(rechercherstatic("test","té"));
    System.out.println(rechercherstatic("tést","te"));
    System.out.println(rechercherstatic("atést","te"));
    System.out.println(rechercherstatic("azté","tea"));
    System.out.println(rechercherstatic("azté","tè"));
    System.out.println(rechercherstatic("Bègles","be"));
  }

/* (non-Javadoc)
 * @see gls.ui.aidesaisie.comboboxrenderer.ComboboxRenderer#setIndex(int)
 */
public void setIndex(int index)
{
}

/* (non-Javadoc)
 * @see gls.ui.aidesaisie.comboboxrenderer.ComboboxRenderer#noRender()
 */
public void noRender()
{
}

/* (non-Javadoc)
 * @see gls.ui.aidesaisie.comboboxrenderer.ComboboxRenderer#render()
 */
public void render()
{
}

public void setFont(Font font)
{
  // The font is kept so that the bold and plain runs in getListCellRendererComponent can be built
  // from it.
  this.font = font;
  setFontSize(font.getSize());
}

}
