/*
 * Shows a modal AWT error box with three text lines, labelled class, type and detail, plus an OK
 * button. The constructor builds the layout once; afficheBoiteErr fills the labels and shows the
 * box, and OK hides it so it can be reused.
 */
package symelin;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class BoiteErr extends Dialog implements ActionListener {

	private int posx, posy;

	// constructeur =============================================================
	public BoiteErr( Frame appli ) {

		// Passing true makes the dialog modal, so setVisible(true) blocks the caller until OK
		// hides it.
		super( appli, "Erreur", true );

		Dimension dimensionEcran = getToolkit().getScreenSize();

		// Used as the dialog's top-left corner, so the box opens down and to the right of the
		// screen centre.
		posx = dimensionEcran.width/2;
		posy = dimensionEcran.height/2;

		// Provides four equal rows: three label panels and the button panel.
		setLayout( new GridLayout( 4, 1 ) );

		perr1 = new Panel();
		perr1.setLayout( new FlowLayout( FlowLayout.LEFT ) );

		lbligne1 = new Label();
		lbligne1.setBackground( Color.lightGray );
		lbligne1.setFont( new Font("Times", Font.PLAIN, 14) );
		perr1.add( lbligne1 );

		add( perr1 );

		perr2 = new Panel();
		perr2.setLayout( new FlowLayout( FlowLayout.LEFT ) );

		lbligne2 = new Label();
		lbligne2.setBackground( Color.lightGray );
		lbligne2.setFont( new Font("Times", Font.PLAIN, 14) );
		perr2.add( lbligne2 );

		add( perr2 );

		perr3 = new Panel();
		perr3.setLayout( new FlowLayout( FlowLayout.LEFT ) );

		lbligne3 = new Label();
		lbligne3.setBackground( Color.lightGray );
		lbligne3.setFont( new Font("Times", Font.PLAIN, 14) );
		perr3.add( lbligne3 );

		add( perr3);

		perr4 = new Panel();
		bok = new Button( " OK " );
		bok.addActionListener( this );
		perr4.add( bok );
		add( perr4 );
	}

	// methodes =================================================================

	// methodes portant des traitements d'appel =================================
	public final void afficheBoiteErr( String classe, String type,
			String detail ) {

		lbligne1.setText( "Classe : " + classe );
		lbligne2.setText( "Type   : " + type );
		lbligne3.setText( "Détail : " + detail );

		// The position is set before pack, and pack resizes the dialog to fit the new text
		// lengths.
		setLocation( posx, posy );
		pack(); setVisible( true );
	}

	public void actionPerformed( ActionEvent evt ){

		setVisible( false );
	}

	// attributs ================================================================

	private Panel perr1;
	private Label lbligne1;
	private Panel perr2;
	private Label lbligne2;
	private Panel perr3;
	private Label lbligne3;
	private Panel perr4;
	private Button bok;
}
