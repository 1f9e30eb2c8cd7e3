package gls.ui.aidesaisie.combobox;

import gls.ui.aidesaisie.MyMouseListener;
import gls.ui.aidesaisie.comboboxeditor.MyBasicComboBoxEditor;

import java.awt.event.KeyEvent;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/**
 * 
 * ComboBox avec une saisie et list déroulante. Cette ComboBox est utilisée pour propsée les item 
 * en liste déroulante, tout en saisissant un debut de nouveau item.
 *  
 *
 */

public class MyComboBoxAideSaisie extends JComboBox{
  private Comparator comparator;
  private MyBasicComboBoxEditor myEditor;
  private Vector items = new Vector();
  /**
   * item.
   */
  private Object[] item;
  
  /**
   * new MyComboBoxAideSaisie.
   * @param obj les item.
   */
  public MyComboBoxAideSaisie(Vector obj) {
    // The vector becomes the model and is also copied into item, but the search list (items) stays
    // empty until setElements is called.
    super(obj);
    item = obj.toArray();
    initMyComboBox();
  }

  /**
   * 
   * new MyComboBoxAideSaisie.
   * @param obj les items
   */
  public MyComboBoxAideSaisie(Object[] obj) {
    // Unlike the Vector constructor, this one leaves item null.
    super(obj);
    initMyComboBox();

  }

  /**
   * new MyComboBoxAideSaisie avec un vecteur vide.
   */
  public MyComboBoxAideSaisie() {
    this(new Vector());
  }

  /**
   * init.
   */
  private void initMyComboBox() {
    // Must be editable before the custom editor is set, otherwise the text field where the user
    // types is never shown.
    this.setEditable(true);
    setSelectedIndex(-1);
    // The editor is created with this combo box and keeps a reference to it, so it is built only
    // once initialisation has begun.
    setEditor(myEditor = new MyBasicComboBoxEditor(this));
    addMouseListener(new MyMouseListener());
  }

  /**
   * get text component.
   * @return le text
   */
  public JTextComponent getTextComponent() {
    return myEditor.getTextComponent();
  }

  /**
   * get comparator.
   * @return le comparator.
   */
  public Comparator getComparator() {
    return comparator;
  }

  /**
   * Affectation de comparator (on pourra appeler cette methode une fois la combobox initialisée).
   * @param comp le comparator à affecter.
   */
  public void setComparator(Comparator comp) {
    comparator = comp;
    // Passed on to the editor, which gives it to its key listener; it can be called after
    // construction.
    myEditor.setComparator(comp);
  }

  /**
   * Supprime les élements de la combobox.
   */
  public void removeAllItems() {
    removeAllItems(true);
  }

  /**
   * Supprimer tous les éléments(true supprimer les éléments dans la liste de recherche et false les
   * autres conversement).
   * @param bool true.
   */
  public void removeAllItems(boolean bool) {
    // With false, only the visible model is emptied and the editor's search list is kept.
    super.removeAllItems();
    if (bool) {
      myEditor.raz();
    }
  }

  /**
   * set elemnent.
   * @param objs les elemênts d'un vecteur.
   */
  public void setElements(Vector objs) {
    // A clone is stored, so later changes to the caller's vector do not reach items; the model and
    // the editor are left unchanged.
    item = objs.toArray();
    items = (Vector) objs.clone();
  }

  /**
   * get elements.
   * @return le vecteur.
   */
  public Vector getElements() {
    return items;
  }

/**
   * set column.
   * pour définir le nombre de colonne de l'aire de saisie de la combobox ( insertion de texte)
   * @param value
   */
public void setColumn(int value) {
    myEditor.getEditor().setColumns(value);
  }

/**
 * Left empty so the combo box itself does nothing with keys; typing is handled by the key listener
 * on the editor's text field.
 */
public void processKeyEvent(KeyEvent e) { //aucun traitement 
 }
}
