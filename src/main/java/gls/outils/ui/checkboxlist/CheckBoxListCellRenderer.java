/*
 * Draws each list row as a check box on the west and a DefaultListCellRenderer label in the
 * centre, returning this same component for every row. On each call the label is first set up for
 * the value, the box is ticked from isSelected, and then both children are recoloured from the
 * row's enabled flag. The list colours are read once, when the class loads, from the current look
 * and feel.
 */
package gls.outils.ui.checkboxlist;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

public class CheckBoxListCellRenderer extends JComponent
        implements ListCellRenderer {

    public CheckBoxListCellRenderer() {
        setLayout(new BorderLayout());
        defaultComp = new DefaultListCellRenderer();
        checkbox = new JCheckBox();
        add(checkbox, "West");
        add(defaultComp, "Center");
    }

    public JCheckBox getJCheckBox() {
        return checkbox;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        defaultComp.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        checkbox.setSelected(isSelected);
        Component composants[] = getComponents();
        for (int j = 0; j < composants.length; j++) {
            // The value must implement CanEnable or the cast throws. Disabled rows get the list
            // background and the disabled label colour, and enabled rows get the stored list
            // colours. This replaces the selection colours set by the default renderer, so a
            // selected row shows only through its ticked box.
            if (!((CanEnable) value).isEnabled()) {
                composants[j].setBackground(list.getBackground());
                composants[j].setForeground(UIManager.getColor("Label.disabledForeground"));
            } else {
                composants[j].setForeground(listForeground);
                composants[j].setBackground(listBackground);
            }
        }

        return this;
    }

    private DefaultListCellRenderer defaultComp;
    private JCheckBox checkbox;
    static Color listForeground;
    static Color listBackground;
    static Color listSelectionForeground;
    static Color listSelectionBackground;

    static {
        UIDefaults uidefaults = UIManager.getLookAndFeel().getDefaults();
        listForeground = uidefaults.getColor("List.foreground");
        listBackground = uidefaults.getColor("List.background");
        listSelectionForeground = uidefaults.getColor("List.selectionForeground");
        listSelectionBackground = uidefaults.getColor("List.selectionBackground");
    }
}
