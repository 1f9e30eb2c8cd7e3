/*
 * Provides a reusable information window whose content area is a vertical box inside a scroll
 * pane, with an OK button underneath. Each afficheBoiteInfo overload clears the box, fills it with
 * labels, an HTML page loaded from a URL, or plain text, then sizes and shows the window. OK only
 * hides it, so later calls reuse the same instance.
 */
package symelin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

public class BoiteInfo extends JDialog implements ActionListener, WindowFocusListener{

	// constructeur =============================================================
	public BoiteInfo( String titre ) {
		setTitle( titre );
		getContentPane().setBackground( Color.white );
		
		Dimension dimensionEcran = getToolkit().getScreenSize();

		posx = dimensionEcran.width/2;
		posy = dimensionEcran.height/2;
		setLocation( posx, posy );
		
		// The horizontal box surrounds the vertical content box with 10 pixel struts on each side
		// as margins.
		bxg = Box.createHorizontalBox();
		bx = Box.createVerticalBox();
		bxg.add( Box.createHorizontalStrut( 10 ) );
		bxg.add( bx ); bxg.add( Box.createHorizontalStrut( 10 ) );
		
		jsp = new JScrollPane( bxg );
		getContentPane().add( jsp, BorderLayout.CENTER );
		
		JPanel jpanelBouton = new JPanel();
		jpanelBouton.setBackground( Color.white );
		
		jbok = new JButton( " OK " );
		jbok.addActionListener( this );
		jpanelBouton.add( jbok );
		
		getContentPane().add( jpanelBouton, BorderLayout.SOUTH );
	}

	// methodes =================================================================

	// methodes portant des traitements d'appel =================================
	public final void afficheBoiteInfo( JLabel lbINFO[], int lgbxg, int htbxg){
		
		// Clears content left by any earlier call before adding the new labels.
		bx.removeAll(); pack();

		
		for( int i=0; i<lbINFO.length; i++ ){
			
			// A blank label before each entry, and one after the last, spaces the lines apart.
			bx.add( new JLabel( "    " ) );
			bx.add( lbINFO[i] );
		}

		bx.add( new JLabel( "    " ) );

		pack();

		// Caps the packed height at htbxg; the scroll pane then scrolls any overflow.
		if( getSize().height > htbxg )
			setSize( getSize().width, htbxg);
		
		setVisible( true );
	}
	
	public final void afficheBoiteInfo( URL urlDoc ){
		
		bx.removeAll();
		
		JTextPane jtp = new JTextPane();
		
		// With a null URL, or when loading fails, the window opens empty at the fixed size.
		if( urlDoc != null ){
			
			try{
				
				jtp.setPage( urlDoc );
				
				// Disabled so the page takes no input.
				jtp.setEnabled( false );
				
				bx.add( jtp );
				
			} catch( IOException e ) {}
		}
		
		setSize( new Dimension( 600, 700 ) );
		
		setVisible( true );
	}
	
	public final void afficheBoiteInfo( String monTexte ){
		

		bx.removeAll();
		
		JTextArea jt = new JTextArea( monTexte );
		
		bx.add( jt );
		
		pack(); 
		
		setVisible( true );
		
	}
	
	public void actionPerformed( ActionEvent evt ){

		setVisible( false );
	}
	
	public void windowGainedFocus( WindowEvent we ){
		
		// When notified that it gained focus, the window raises itself above other windows.
		toFront();
	}
	
	public void windowLostFocus( WindowEvent we ){}

	// attributs ================================================================

	private int posx, posy;
	
	private Box bxg;
	private Box bx;
	
	private JScrollPane jsp;
	private JButton jbok;
}
