package gls.ui.aidesaisie.comboboxrenderer;

import gls.comparator.CollatorFactory;
import gls.console.imp.ConsoleImp;

import java.awt.Color;
import java.awt.Component;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Rendu simple d'un élément de la liste, affiché seulement après un appel à render()
 */
public class ComboBoxAideSaisieBasicRenderTest extends ConsoleImp  implements ListCellRenderer, ComboboxRenderer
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
   * Starts false, so every row is blank until render() is called.
   */
  boolean render;
  
  /**
   * Stored by setIndex, but getListCellRendererComponent ignores it and uses its own index
   * argument.
   */
  int index=-1;

  /**
   * Constructeur de l'objet ComboBoxAideSaisieBasicRenderTest
   * 
   * @param taille
   *          taille maximale de l'affichage
   */
  public ComboBoxAideSaisieBasicRenderTest(int taille)
  {

    this.taille = taille;
    setOpaque(true);
    setBorder(BorderFactory.createEmptyBorder());
    setBounds(0, 0, 0, 0);
  }

  public ComboBoxAideSaisieBasicRenderTest()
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
  
  public void setIndex(int index)
  {
    this.index = index;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
   */
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
      boolean cellHasFocus)
  {
    // While rendering is off, rows are cleared and returned empty. This keeps the list blank until
    // render() switches it on.
    if (render)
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
      
      setText("");
      if (value != null)
      {
        // Neither the typed text nor taille is used here; the full value is always shown.
        append(value.toString(),
            Color.black,
            (isSelected ? list.getSelectionBackground() : list.getBackground()),
            false);
      }
      return this;
    }
    // The text must be cleared so that the reused component does not show a previous row.
    setText("");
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
  	// Not used by the rendering code. It is the collator-based, character-by-character search.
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
	  	// With the loop's i++, the scan restarts one character after the failed match began.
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
 * @see gls.ui.aidesaisie.comboboxrenderer.ComboboxRenderer#noRender()
 */
public void noRender()
{
  // The next repaint of the list draws empty rows.
  render = false;
}

/* (non-Javadoc)
 * @see gls.ui.aidesaisie.comboboxrenderer.ComboboxRenderer#render()
 */
public void render()
{
  // Rows are drawn only from the next repaint onwards; this method does not repaint anything
  // itself.
  render = true;  
}


}
