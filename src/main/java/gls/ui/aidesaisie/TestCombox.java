/*
 * Opens a small frame holding a MyComboBoxWithRenderer loaded with three sample strings, for
 * checking the combo by hand.
 */
package gls.ui.aidesaisie;

import gls.ui.aidesaisie.combobox.MyComboBoxWithRenderer;

import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class TestCombox {

  public static void main(String[] args) {

    Vector v = new Vector();
    v.add("1234567891011121314");
    v.add("zaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaab");
    v.add("sbbbbbbbbaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaab");
    JFrame jf = new JFrame("test");
    jf.setSize(100, 100);

    MyComboBoxWithRenderer myjcb = new MyComboBoxWithRenderer(v);

    // The constructor has already passed v to setElements, so this call loads the same items again
    // and gives the editor's search list a fresh copy.
    myjcb.setElements(v);

    JPanel jp = new JPanel();
    jp.add(myjcb);
    jf.getContentPane().add(jp);
    jf.setVisible(true);
  }
}
