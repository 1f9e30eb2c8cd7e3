package gls.ui.aidesaisie.combobox;

import gls.ui.aidesaisie.MyMouseListener;
import gls.ui.aidesaisie.comboboxeditor.MyBasicComboBoxEditorRecherche;
import gls.ui.aidesaisie.comboboxrenderer.ComboBoxAideRender;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/**
 * 
 * ComboBox avec une saisie et list déroulante. Cette ComboBox est utilisée pour propsée les item 
 * en liste déroulante, tout en saisissant un debut de nouveau item.
 * idem MyComboBoxAideSasie sauf que le comboBox propose un renderer pour les affichage d'items.
 * 
 *
 */
public class MyComboBoxWithRenderer extends JComboBox {
  private Comparator comparator;
  private MyBasicComboBoxEditorRecherche myEditor;
  private ComboBoxAideRender renderer; 
  private Vector items = new Vector();
  private Object[] item;
  
  /**
   * New MyComboBoxWithRenderer.
   * @param obj les items
   */
  public MyComboBoxWithRenderer(Vector obj) {
    super(obj);
    item = obj.toArray();
    initMyComboBox();
    // Fills both items and the editor's search list from the same vector that was given to the
    // model.
    setElements(obj);
  }

  /**
   * New MyComboBoxWithRenderer.
   * @param obj les items
   */
  public MyComboBoxWithRenderer(Object[] obj) {
    super(obj);
    initMyComboBox();
    // The search list is built from the toString() of each element, so it holds strings rather
    // than the original objects; a null element throws NullPointerException.
    Vector ni = new Vector();
    for (int i = 0; i < obj.length; i++) {
      ni.add(obj[i].toString());
    }
    setElements(ni);
  }

  /**
   * New MyComboBoxWithRenderer avec un vecteur vide.
   */
  public MyComboBoxWithRenderer() {
    this(new Vector());
  }

  /**
   * init.
   */
  private void initMyComboBox() {
    this.setEditable(true);
    setSelectedIndex(-1);
    setEditor(myEditor = new MyBasicComboBoxEditorRecherche(this));
    addMouseListener(new MyMouseListener());
    // The value 150 is passed to ComboBoxAideRender as it stands; the same instance is shared with
    // the editor so the list and the search display match.
    setRenderer(renderer =  new ComboBoxAideRender(150));
    myEditor.setRenderer(renderer);
  }

  /**
   * get text.
   * @return le text
   */
  public JTextComponent getTextComponent() {
    return myEditor.getTextComponent();
  }

  /**
   * Get comparator.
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
    // With false, only the model is emptied and the search list is kept.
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
    // The editor receives a separate clone from the one kept in items.
    myEditor.initialisation((Vector) objs.clone());
    
    
  }

  /**
   * Get elements.
   * @return le vecteur.
   */
  public Vector getElements() {
    return items;
  }

  
  /**
   * set font.
   * @param f la police
   */
  public void setFont(Font f){
    super.setFont(f);
    // setFont can be called by JComboBox's own constructor before renderer is assigned, hence the
    // null check.
    if(renderer!=null){
      renderer.setFont(f);
      }        
  }
  
  /**
   * Aucun traitement.
   */
  public void processKeyEvent(KeyEvent e) { }
  
}
