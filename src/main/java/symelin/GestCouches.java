/*
 * Panel holding the layer view CsGestCouches in its centre and a vertical AWT scrollbar on its
 * east side. The scrollbar's adjustments go to that view; refresh and sauvegarderLegende hand
 * their work on to it.
 */
package symelin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Scrollbar;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class GestCouches extends JPanel {
	public GestCouches(Cartes c){
		this.setBackground(Color.white);
		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createLineBorder(Color.black));
		
		cartes = c;
		
		barredef = new Scrollbar(Scrollbar.VERTICAL);
		this.add("East",barredef);
		
		ccouches = new CsGestCouches(cartes,barredef);
		this.add("Center",ccouches);
		
		barredef.addAdjustmentListener(ccouches);
		
	}
	public final void refresh(){
		ccouches.reconstruitLegendes();
		// Legends are rebuilt even when hidden; only the repaint is skipped.
		if (isVisible()) ccouches.repaint();
	}
	public final void sauvegarderLegende(){
		ccouches.sauvegarderLegende();
	}
	
	private Cartes cartes;
	private CsGestCouches ccouches;
	private Scrollbar barredef;
}
