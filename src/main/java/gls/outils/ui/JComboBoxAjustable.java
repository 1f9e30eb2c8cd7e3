/*
 * Makes a combo box whose popup can list items in a font twice the base size, wider than the combo
 * itself. When adjustment is on, a popup listener switches to the enlarged font while the popup
 * opens and measures the widest item into largeurMax. It restores the base font when the popup
 * closes. largeurMax then widens both the size the combo reports and the popup's bounds. When
 * adjustment is off, both fonts have the same size and largeurMax stays -1, so nothing is widened.
 */
package gls.outils.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Combo box dont la largeur s'ajuste selon la longueur des items
*/
public class JComboBoxAjustable extends JComboBox implements PopupMenuListener {
       
    private static final long serialVersionUID = -4175497686287387685L;

    private ComboAjustableListCellRenderer renderer;

    private Font fontBase, fontAjustee;

    /**
     * On affecte cette taille de caractère à la grande font 
     */
    private float tailleBase = -1, tailleAjustee;

    private boolean ajusteAffichage;

    private int largeurMax = -1;
    private static final float COEFF_FONT = 2.0f;
    
    /**
     * Read only by init, so changing it affects only combos constructed afterwards.
     */
    public static boolean AJUSTE_AFFICHAGE_DEFAUT = false;

    /**
     * Set while super.doLayout runs so the inner layout uses the real width rather than
     * largeurMax.
     */
    private boolean layingOut = false;

    public JComboBoxAjustable() {
        init();
    }

    public JComboBoxAjustable(Vector items) {
        super(items);
        init();
    }

    public JComboBoxAjustable(Object[] items) {
        super(items);
        init();
    }

    /**
     * Each constructor calls this to apply the static default.
     */
    public void init() {
        ajusteAffichage = AJUSTE_AFFICHAGE_DEFAUT;
        if (ajusteAffichage) {
            addPopupMenuListener(this);
            initFont(getFont());
            setUI(new StyledComboBoxUI());
            setMaximumRowCount(10);
        }
    }

    public void setAjusteAffichage(boolean ajuste) {
        if (ajusteAffichage != ajuste) {
            ajusteAffichage = ajuste;
            if (ajuste) {
                addPopupMenuListener(this);
                initFont(getFont());
                setUI(new StyledComboBoxUI());
                setMaximumRowCount(10);
            } else {
                // Back to the look and feel's own renderer and UI, at the combo's normal width.
                removePopupMenuListener(this);
                setRenderer(null);
                largeurMax = -1;
                updateUI();
            }
        }
    }

    public void initFont(Font theFont) {
        super.setFont(theFont);
        // The assignment inside the call stores the font's point size in tailleBase, which the
        // enlarged size is derived from.
        fontBase = theFont.deriveFont(tailleBase = theFont.getSize());
        if (ajusteAffichage) {
            // The int cast truncates the product, for example base 11 gives 22 and base 12 gives
            // 24.
            fontAjustee = theFont.deriveFont(tailleAjustee = (int) (tailleBase * COEFF_FONT));
            renderer = new ComboAjustableListCellRenderer(this);
            renderer.setFont(fontAjustee);
            setRenderer(renderer);
            calcMetrics();
        } else {
            // Without adjustment, no renderer is installed and both fonts have the same size.
            tailleAjustee = tailleBase;
            fontAjustee = theFont.deriveFont(tailleAjustee);
        }
    }

    /**
     * Sets largeurMax to the widest item text in the enlarged font plus a 50-pixel margin. For
     * example, widths 90 and 130 give 180, and an empty model gives -1 + 50 = 49.
     */
    private void calcMetrics() {
        Font theFont = fontAjustee;
        Toolkit toolKit = Toolkit.getDefaultToolkit();
        FontMetrics metrics = toolKit.getFontMetrics(theFont);
        int maxSize = -1;
        for (int i = 0; i < getModel().getSize(); i++) {
            int size = metrics.stringWidth(getModel().getElementAt(i).toString());
            maxSize = Math.max(size, maxSize);
        }
        // Marge...
        maxSize += 50;
        largeurMax = maxSize;
    }

    /**
     * A popup of JComboBox has become invisible.
     * 
     * @param e
     *            A PopupMenuEvent containing information about the event
     * @see ajusteAffichage
     */
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        // Uses the renderer created by initFont, which both paths that register this listener call
        // first.
        renderer.setFont(fontBase);
        setFont(fontBase);
    }

    /**
     * A popup of JComboBox has become visible.
     * 
     * @param e
     *            A PopupMenuEvent containing information about the event
     * @see ajusteAffichage
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        renderer.setFont(fontAjustee);
        setFont(fontAjustee);
        // Measured again on every opening so items added since the last popup are included.
        calcMetrics();
    }

    public void doLayout() {
        try {
            layingOut = true;
            super.doLayout();
        } finally {
            layingOut = false;
        }
    }

    public Dimension getSize() {
        Dimension dim = super.getSize();
        // Outside layout, the reported width is never below largeurMax.
        if (!layingOut) {
            int nb = getModel().getSize();
            dim.width = Math.max(dim.width, largeurMax);
        }
        return dim;
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    class StyledComboBoxUI extends javax.swing.plaf.metal.MetalComboBoxUI {
        @Override
        protected javax.swing.plaf.basic.ComboPopup createPopup() {
            javax.swing.plaf.basic.BasicComboPopup basicComboPopup = new javax.swing.plaf.basic.BasicComboPopup(
                    comboBox) {

                @Override
                protected Rectangle computePopupBounds(int px, int py, int pw, int ph) {
                     // The popup is as wide as the larger of largeurMax and
                     // GlsUI.LARGEUR_COMPOSANT, and 100 pixels taller than requested.
                     return super.computePopupBounds(px, py, Math.max(largeurMax, GlsUI.LARGEUR_COMPOSANT), ph + 100);
                }
            };
            basicComboPopup.getAccessibleContext().setAccessibleParent(comboBox);
            basicComboPopup.setLightWeightPopupEnabled(true);
            return basicComboPopup;
        }

    }
}
