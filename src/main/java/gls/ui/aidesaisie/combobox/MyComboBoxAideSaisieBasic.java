package gls.ui.aidesaisie.combobox;

import gls.ui.aidesaisie.MyMouseListener;
import gls.ui.aidesaisie.comboboxeditor.MyBasicComboBoAideSaisieBasicEditor;
import gls.ui.aidesaisie.comboboxrenderer.ComboBoxAideSaisieBasicRenderTest;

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
public class MyComboBoxAideSaisieBasic extends JComboBox{
  private Comparator comparator;
  private MyBasicComboBoAideSaisieBasicEditor myEditor;
  private Vector items = new Vector();
  /**
   * item.
   */
  private Object[] item;
  
  /**
   * new MyComboBoxAideSaisieBasic.
   * @param obj les item.
   */
  public MyComboBoxAideSaisieBasic(Vector obj) {
    super(obj);
    item = obj.toArray();
    initMyComboBox();
  }

  /**
   * 
   * new MyComboBoxAideSaisieBasic.
   * @param obj les items
   */
  public MyComboBoxAideSaisieBasic(Object[] obj) {
    super(obj);
    initMyComboBox();

  }

  /**
   * new MyComboBoxAideSaisieBasic avec un vecteur vide.
   */
  public MyComboBoxAideSaisieBasic() {
    this(new Vector());
  }

  /**
   * init.
   */
  private void initMyComboBox() {
    this.setEditable(true);
    setSelectedIndex(-1);
    setEditor(myEditor = new MyBasicComboBoAideSaisieBasicEditor(this));
    addMouseListener(new MyMouseListener());
      // One renderer instance is shared by the combo box and the editor's key listener so both
      // display items the same way.
      ComboBoxAideSaisieBasicRenderTest itemRenderer =new ComboBoxAideSaisieBasicRenderTest();    
      setRenderer(itemRenderer);
      myEditor.setRenderer(itemRenderer);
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
    // With false, only the model is emptied and the key listener's search list is kept.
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
    item = objs.toArray();
    items = (Vector) objs.clone();
    // The key listener gets its own clone, separate from items, so changes to one list do not
    // affect the other.
    myEditor.initialisation((Vector)objs.clone());
  }

  /**
   * get elements.
   * @return le vecteur.
   */
  public Vector getElements() {
    return items;
  }

  /**
   * On ne fait rien.
   */
  public void processKeyEvent(KeyEvent e) { //aucun traitement 
 }
}
