package gls.ui.aidesaisie.comboboxeditor;

import gls.ui.aidesaisie.combobox.MyComboBoxAideSaisie;
import gls.ui.aidesaisie.keyListener.MyKeyListener;

import java.awt.Color;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.text.JTextComponent;

/**
 * 
 * EDITOR pour MyComboBoAideSaisie. 
 * ce lit juste les événement afin d'afficher la liste déroulante (ceci en vérifiant quelle.
 * n'est pas qui est la liste de recherche).
 * 
 *
 */
public class MyBasicComboBoxEditor extends BasicComboBoxEditor {

  private Comparator comparator;
  private MyKeyListener keyListener;

  /**
   * Same setup as the other editors, but with MyKeyListener, which offers no initialisation or
   * renderer.
   */
  public MyBasicComboBoxEditor(MyComboBoxAideSaisie comboBox) {
    this.editor = new JTextField();
    this.editor.setBorder(BorderFactory.createLineBorder(Color.black));
    keyListener = new MyKeyListener(comboBox, editor);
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
   * get editor.
   * @return l'editor.
   */
  public JTextField getEditor(){
   // Returns the concrete JTextField so callers such as setColumn can call setColumns.
   return this.editor; 
  }
  
  public static  class UIResource
  extends BasicComboBoxEditor
  implements javax.swing.plaf.UIResource { }
}
