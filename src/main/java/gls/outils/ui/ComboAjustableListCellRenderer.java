/*
 * Renders combo box list cells as centered, top-aligned text from GLS.getString. The cells have
 * alternating grey stripes by index, a bluish background on the focused cell, and a height of
 * twice the font size. The same renderer instance is configured and returned for every cell.
 */
package gls.outils.ui;

import gls.outils.GLS;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class ComboAjustableListCellRenderer
    extends BasicComboBoxRenderer
{
    private int
        largeurMax = -1;

    private JComboBox
        box;

    public ComboAjustableListCellRenderer(JComboBox box)
    {
        this.box = box;
    }

    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus
        )
    {

        this.setVerticalAlignment(SwingConstants.TOP);
        this.setHorizontalAlignment(SwingConstants.CENTER);
        setText(GLS.getString(value));

        if (!cellHasFocus)
        {
            // Even indexes, including 0, get the lighter grey.
            if (index % 2 == 0)
            {
                this.setBackground(new Color(236, 236, 236));
            }
            else
            {
                this.setBackground(new Color(220, 220, 220));
            }
        }
        else
        {
            setBackground(new Color(180, 180, 255));
        }

        // Clearing the preferred size first makes getPreferredSize compute the natural size for
        // this cell's text instead of returning the size fixed on the previous call. Only the
        // height is then replaced, so a 12-point font gives 24 pixels.
        setPreferredSize(null);
        Dimension
            d = getPreferredSize();
        d.height = getFont().getSize() * 2;
        setPreferredSize(d);
        return this;
    }
}
