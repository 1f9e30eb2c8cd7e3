/*
 * Renders a combo-box list item through ConsoleImp's append, passing a background colour that
 * follows the list's selection state. With an empty search text the whole item is written as one
 * segment. Otherwise the first word of the lowercased search text, split on space, hyphen and
 * apostrophe, goes to rechercher. Only a position other than -1 leads to the item being written as
 * prefix, bold part and remainder. setTexteRecherche supplies the search text read on every
 * rendering call.
 */
package gls.ui.aidesaisie.comboboxrenderer;

import gls.console.imp.ConsoleImp;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Rendu d'un élément de la liste mettant en évidence le motif recherché
 */
public class ComboBoxAideRender3 extends ConsoleImp implements ListCellRenderer
{

  /**
   * Maximum length used by the no-argument constructor.
   */
  private static int TAILLE_PAR_DEFAUT = 35;

  /**
   * Separators for cutting the search text; only its first token is searched.
   */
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
   * Constructeur de l'objet ComboBoxAideRender3
   * 
   * @param taille
   *          taille maximale de l'affichage
   */
  public ComboBoxAideRender3(int taille)
  {

    this.taille = taille;
    setOpaque(true);
    setBorder(BorderFactory.createEmptyBorder());
    setBounds(0, 0, 0, 0);
  }

  public ComboBoxAideRender3()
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
    // Swing reuses this one component for every row, so the colours are reset on each call rather
    // than carried over from the previous row.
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

      if (texteRecherche.compareTo("") == 0)
      {
        // With an empty search text the item is written whole, its background chosen from the
        // selection state so it matches the row colour set above.
        setText("");
        append(string,
            Color.black,
            (isSelected ? list.getSelectionBackground() : list.getBackground()),
            false);
        return this;
      }
      else
      {
        // Example: the search text "Saint-Jean" lowercases to "saint-jean", whose first token is
        // "saint".
        StringTokenizer tokenizer = new StringTokenizer(texteRecherche.toLowerCase(),TOKENS);

        if (tokenizer.hasMoreTokens())
        {
          int index_token = rechercher(string_lower,tokenizer.nextToken());
          
          if (index_token != -1)
          {
        
        	setText("");
		    // Segments are the characters before index_token, then texteRecherche.length()
		    // characters from index_token, then the rest; only the middle append passes true as
		    // its last argument.
		    append(string.substring(0,index_token),
			        Color.black,
			        (isSelected ? list.getSelectionBackground() : list
			            .getBackground()),
			        false);
			// The bold font keeps the list font's family and size; setFont(font) below restores
			// the list font for the remainder.
			setFont(new Font(font.getFamily(),Font.BOLD,font.getSize()));
			append(string.substring(index_token,index_token + texteRecherche.length()),
			                Color.black,
			                (isSelected ? list.getSelectionBackground() : list
			                    .getBackground()),
			                true);
		    setFont(font);
			append(string.substring(index_token + texteRecherche.length(),string.length()),
			                Color.black,
			                (isSelected ? list.getSelectionBackground() : list
			                    .getBackground()),
			                false);
        
          }	
        }
      }
    }
    else
      setText("");
    // A null value clears the text so the row shows nothing.
    return this;
  }
  
  /**
   * recherche désactivée : ne trouve jamais la chaîne stoplevel
   * @param texte texte dans lequel chercher
   * @param stoplevel chaîne de caractères recherchée
   * @return toujours -1
   */
  private int rechercher(String texte,String stoplevel)
  {
    return -1;
  }
  
  private static int rechercherstatic(String texte,String stoplevel)
  {
    return -1;
  }
  
  public static void main(String[] args)
  {
    // rechercherstatic returns -1 for any input, so each of the eight lines prints -1.
    System.out.println(rechercherstatic("test","te"));
    System.out.println(rechercherstatic("test","tea"));
    System.out.println(rechercherstatic("test","té"));
    System.out.println(rechercherstatic("tést","te"));
    System.out.println(rechercherstatic("atést","te"));
    System.out.println(rechercherstatic("azté","tea"));
    System.out.println(rechercherstatic("azté","tè"));
    System.out.println(rechercherstatic("Bègles","be"));
  }


}
