package gls.ui.mycombobox;

import java.awt.event.KeyEvent;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

public class MyComboBox extends JComboBox {
	private Comparator comparator;

	private MyBasicComboBoxEditor myEditor;

	/**
	 * Creates an editable MyComboBox that contains the elements in the specified Object array. No
	 * item is selected initially.
	 * 
	 * @param items an array of Objects to insert into the combo box
	 * @see DefaultComboBoxModel
	 */
	public MyComboBox(Object[] items) {
		super(items);
		initMyComboBox();
	}

	/**
	 * Creates an editable MyComboBox that contains the elements in the specified Vector. No item is
	 * selected initially.
	 * 
	 * @param items a Vector of Objects to insert into the combo box
	 * @see DefaultComboBoxModel
	 */
	public MyComboBox(Vector items) {
		super(items);
		initMyComboBox();
	}

	/**
	 * Editable with no selection, then our own editor is installed; the editor must exist before
	 * setComparator is called, or that call fails.
	 */
	private void initMyComboBox() {
		setEditable(true);
		setSelectedIndex(-1);
		myEditor = new MyBasicComboBoxEditor(this);
		setEditor(myEditor);
		addMouseListener(new MyMouseListener());
	}

	/**
	 * Starts with an empty Vector, so the box is built with an empty model.
	 */
	public MyComboBox() {
		this(new Vector());
	}

	/**
	 * Returns a reference to the <code>JTextComponent</code> of the editor. This method allows you to
	 * access methods from <code>JTextComponent</code> and classes which extend that, such as
	 * <code>removeAll()</code> and <code>setText(String txt)</code>
	 * 
	 * @return a reference to the editor's JTextComponent
	 */
	public JTextComponent getTextComponent() {
		return myEditor.getTextComponent();
	}

	/**
	 * Overrides the default key handling, so keys reaching the combo itself never go to JComboBox;
	 * only the editor's listener acts on typing.
	 */
	public void processKeyEvent(KeyEvent e) {
		char c = e.getKeyChar();
		if (c != '\u0025') {
			System.out.println("appuie sur une fleche");
		}
	}

	/**
	 * @return Returns the comparator.
	 */
	public Comparator getComparator() {
		return comparator;
	}

	/**
	 * @param comparator The comparator to set.
	 */
	public void setComparator(Comparator comparator) {
		this.comparator = comparator;
		myEditor.setComparator(comparator);
	}

}
