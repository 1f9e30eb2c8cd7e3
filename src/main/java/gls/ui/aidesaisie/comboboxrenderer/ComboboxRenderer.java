package gls.ui.aidesaisie.comboboxrenderer;

/**
 * Common controls for the combo box renderers: the typed text, an index, and switching drawing on
 * or off. Several implementations leave the last three empty.
 */
public interface ComboboxRenderer
{

  /**
   * Positionne la chaîne de caractères saisie
   * 
   * @param texteRecherche
   *          chaîne de caractères saisie
   */
  void setTexteRecherche(String texteRecherche);
  
  void setIndex(int index);
  
  void noRender();
  
  void render();
}
