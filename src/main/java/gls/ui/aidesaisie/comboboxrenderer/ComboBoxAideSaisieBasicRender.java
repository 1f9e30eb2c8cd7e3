package gls.ui.aidesaisie.comboboxrenderer;

import gls.comparator.CollatorFactory;
import gls.console.imp.ConsoleImp;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Rendu simple d'un élément de la liste, sans mise en évidence du motif recherché
 */
public class ComboBoxAideSaisieBasicRender extends ConsoleImp  implements ListCellRenderer, ComboboxRenderer
{

  private static int TAILLE_PAR_DEFAUT = 25;

  private static String TOKENS= " -'";

  /**
   * La combobox associée
   */
  private JComboBox combobox;

  /**
   * La chaîne de caractères saisie à rechercher
   */
  private String texteRecherche = "";

  /**
   * Taille maximale de l'affichage
   */
  int taille;

  /**
   * Constructeur de l'objet ComboBoxAideSaisieBasicRender
   * 
   * @param taille
   *          taille maximale de l'affichage
   */
  public ComboBoxAideSaisieBasicRender(int taille)
  {

    this.taille = taille;
    setOpaque(true);
    setBorder(BorderFactory.createEmptyBorder());
    setBounds(0, 0, 0, 0);
  }

  public ComboBoxAideSaisieBasicRender()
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
    
    if (value != null)
    {
      String string = value.toString();
      String string_lower = string.toLowerCase();
      Font font = list.getFont();

      // The typed text only decides whether the value is cut. It never decides how the value is
      // highlighted.
      if (texteRecherche.compareTo("") == 0)
      {
        setText("");
        append(string,
            Color.black,
            (isSelected ? list.getSelectionBackground() : list.getBackground()),
            false);
        int length = string.length();
        // For example, a 40-character value with taille 25 passes 15 to remove.
        if (length > taille)
        {
          remove(length - taille);
          return this;
        }	
      }
      
      else
      { setText("");
        // When text has been typed, the whole value is shown and never cut to taille.
        append(string,
		  Color.black,
		  (isSelected ? list.getSelectionBackground() : list.getBackground()),
		  false);
      }
    }
    else
    {
      setText("");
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
  	// Never called by this class's rendering code. It uses the same character-by-character
  	// collator search as ComboBoxAideRender.
  	Comparator stoplevelcharcomparator = CollatorFactory.create();
    int pos = 0;
    int length = texte.length();
    String texte_char_str;
    String stoplevel_char_str;
    
    for (int i = 0; i < length; i++)
	{
	  // stoplevel must be non-empty, or charAt(0) throws.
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
	  	// With the loop's i++, the scan resumes one character after the start of the failed
	  	// partial match.
	  	pos=0;
	  }	
	}
    return -1;
  }
  
  /**
   * Static copy of rechercher so that main can call it.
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
   * Prints sample search results for checking by hand.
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


}
