package gls.ui.aidesaisie.comboboxeditor;

import gls.ui.aidesaisie.combobox.MyComboBoxWithRenderer;
import gls.ui.aidesaisie.comboboxrenderer.ComboBoxAideRender;
import gls.ui.aidesaisie.keyListener.MyKeyListenerRecherche;

import java.awt.Color;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.text.JTextComponent;

/**
 * 
 * EDITOR pour MyComboBoxWithRenderer, 
 * ce lit les événement afin d'afficher la liste de recherche (ceci en vérifiant quelle.
 * n'est pas visible ou si elle est).
 * 
 * 
 *
 */
public class MyBasicComboBoxEditorRecherche extends BasicComboBoxEditor {

  private Comparator comparator;
  private MyKeyListenerRecherche keyListener;

  /**
   * The key listener is bound to both the combo box and this text field and is created once per
   * editor.
   */
  public MyBasicComboBoxEditorRecherche(MyComboBoxWithRenderer comboBox) {
    this.editor = new JTextField();
    this.editor.setBorder(BorderFactory.createLineBorder(Color.black));
    keyListener = new MyKeyListenerRecherche(comboBox, editor);
    editor.addKeyListener(keyListener);
  }

  /**
   * get text Component.
   * @return le textComponent.
   */
  public JTextComponent getTextComponent() {
    return this.editor;
  }

  /**
   * Get comparator.
   * @return le comparator.
   */
  public Comparator getComparator() {
    return this.comparator;
  }

  /**
   * Affectation de comparator (on pourra appeler cette methode une fois la combobox
   * initialisée).
   * @param comp le comparator à affecter.
   */
  public void setComparator(Comparator comp) {
    comparator = comp;
    keyListener.setCompartor(comp);
  }

  /**
   * Supression les éléments dans la liste de recherche.
   */
  public void raz() {
    keyListener.raz();
  }
  /**
   * Initialisation de la liste de recherche.
   * @param elements les elements.
   */
  public void initialisation(Vector elements){
    // Fills the key listener's search list; the combo box passes a clone of its elements.
    keyListener.initialisation(elements);
  }
 /**
  * set Renderer.
  * @param renderer pour le combobox rendu.
  */
  public void setRenderer(ComboBoxAideRender renderer){
    // A null renderer is ignored and the previous one stays in place.
    if(renderer!=null){
      keyListener.setRenderer(renderer);
    }
  }
  public static  class UIResource
  extends BasicComboBoxEditor
  implements javax.swing.plaf.UIResource { }
}
