/*
 * Renders each combo-box list item as a text area, splitting the item into three parts when some
 * word of it begins with the typed text: the text before the first occurrence of the typed text,
 * that occurrence, and the rest. setTexteRecherche must be called with the typed text before
 * painting, since every rendering call reads it and returns the same reused component for every
 * row.
 */
package gls.ui.aidesaisie.comboboxrenderer;

import java.awt.Component;
import java.awt.Font;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;

public class ComboBoxAideRender2  extends JTextArea implements ListCellRenderer
{

  private static int TAILLE_PAR_DEFAUT = 35;
  private static String TOKENS= " -";
  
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
   * Constructeur de l'objet ComboBoxAideRender2
   *
   * @param taille  taille maximale de l'affichage
   */
  public ComboBoxAideRender2(int taille) {
    
    this.taille = taille;
    setOpaque(true);
    

  }
    
  public ComboBoxAideRender2()
  {
    // The no-argument constructor uses a maximum length of 35.
    this(TAILLE_PAR_DEFAUT);
  }

    
  /**
   * Positionne la chaîne de caractères saisie
   *
   * @param texteRecherche  chaîne de caractères saisie
   */
  public void setTexteRecherche(String texteRecherche)
  {
    this.texteRecherche = texteRecherche;
  }

  // Retourne le composant permettant d'afficher une ligne de la liste

  public Component getListCellRendererComponent(
    JList list,
    Object value,
    int index,
    boolean isSelected,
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
      
      boolean commence_par = false;
      // Words are split on spaces and hyphens only. With an empty search text every word matches,
      // so any item with at least one word takes the split path with an empty middle part.
      StringTokenizer tokenizer = new StringTokenizer(string_lower,TOKENS);
	  while (tokenizer.hasMoreTokens())
	  {
		if ((tokenizer.nextToken()).startsWith(texteRecherche.toLowerCase()))
		     commence_par = true;
      }
      
      Font font=list.getFont();
    
	  if (commence_par)
	  {  
        // For "Saint-Jean" and "je", the word "jean" sets commence_par and indexOf returns 6,
        // giving "Saint-", "Je" and "an".
        int index_mot = string_lower.indexOf(texteRecherche.toLowerCase());
        setText(string.substring(0,index_mot));
        setFont(new Font(font.getFamily(),font.BOLD,font.getSize()+4));
        append(string.substring(index_mot,index_mot + texteRecherche.length()));
        setFont(font);
        append(string.substring(index_mot + texteRecherche.length(),string.length()));
      
        return this;
      }
      else
        setText(string);
    }
    else
      setText("");
    return this;
  }

}
