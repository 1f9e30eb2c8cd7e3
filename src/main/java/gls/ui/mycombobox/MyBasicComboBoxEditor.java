/*
 * Supplies a combo box editor whose text field has a black line border and a MyKeyListener tied to
 * the given MyComboBox; any comparator set here is also handed on to that listener.
 */
package gls.ui.mycombobox;

import java.awt.Color;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.text.JTextComponent;

/**
 * Supplies a combo box editor whose text field has a black line border and a MyKeyListener tied to
 * the given MyComboBox; any comparator set here is also handed on to that listener.
 */
public class MyBasicComboBoxEditor extends BasicComboBoxEditor {
	private Comparator comparator;

	private MyKeyListener keyListener;

	public static class UIResource extends BasicComboBoxEditor implements
			javax.swing.plaf.UIResource {
	}

	public MyBasicComboBoxEditor(MyComboBox mycombobbox) {
		super();
		// Replaces the field built by the superclass constructor, so the border and key listener
		// sit on the field this editor returns.
		editor = new JTextField();
		editor.setBorder(BorderFactory.createLineBorder(Color.black));
		keyListener = new MyKeyListener(mycombobbox, editor);
		editor.addKeyListener(keyListener);
	}

	public JTextComponent getTextComponent() {
		return editor;
	}

	public Comparator getComparator() {
		return comparator;
	}

	public void setComparator(Comparator comparator) {
		this.comparator = comparator;
		keyListener.setCompartor(comparator);
	}

}
