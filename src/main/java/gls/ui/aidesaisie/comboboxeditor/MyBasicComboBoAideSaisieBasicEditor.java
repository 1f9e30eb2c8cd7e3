package gls.ui.aidesaisie.comboboxeditor;

import gls.ui.aidesaisie.combobox.MyComboBoxAideSaisieBasic;
import gls.ui.aidesaisie.comboboxrenderer.ComboboxRenderer;
import gls.ui.aidesaisie.keyListener.MyKeyListenerAideSasieBasic;

import java.awt.Color;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.text.JTextComponent;

/**
 * 
 * EDITOR pour MyComboBoAideSaisieBasic. 
 * ce lit juste les événement afin d'afficher la liste déroulante (ceci en vérifiant quelle.
 * n'est pas qui est la liste de recherche).
 * 
 *
 */
public class MyBasicComboBoAideSaisieBasicEditor extends BasicComboBoxEditor {

  private Comparator comparator;
  private MyKeyListenerAideSasieBasic keyListener;

  /**
   * Replaces BasicComboBoxEditor's default field with a plain JTextField with a black line border,
   * and attaches the search key listener to it.
   */
  public MyBasicComboBoAideSaisieBasicEditor(MyComboBoxAideSaisieBasic comboBox) {
    this.editor = new JTextField();
    this.editor.setBorder(BorderFactory.createLineBorder(Color.black));
    keyListener = new MyKeyListenerAideSasieBasic(comboBox, editor);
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
    // The comparator is forwarded to the key listener, which does the matching.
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
    // The key listener receives the vector as given; the combo box already passes a clone.
    keyListener.initialisation(elements);
  }
  
  /**
   * 
   * set renderer (ignoré si null).
   * @param renderer le renderer.
   */
  public void setRenderer(ComboboxRenderer renderer){
   // A null renderer is ignored, so the listener keeps whatever renderer it had before.
   if(renderer!=null){
      keyListener.setRenderer(renderer);
  }
 }
  
  /**
   * A marker subclass with no extra behaviour, implementing javax.swing.plaf.UIResource.
   */
  public static  class UIResource
  extends BasicComboBoxEditor
  implements javax.swing.plaf.UIResource { }
}
