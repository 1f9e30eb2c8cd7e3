/*
 * A Swing dialog that acts as an on-screen AZERTY-style keyboard writing into one JTextComponent.
 * Each constructor first fills two parallel 48-entry character tables with
 * initialisationClassique, then builds 48 character buttons and 9 command buttons on a
 * GridBagLayout with init, then labels them with setButtonsSymboles; the labelling step needs both
 * earlier steps. A character click inserts text with replaceSelection, and command clicks are
 * routed by source button to delete, tab, caps, enter, shift and space handlers. The shared flags
 * majuscule and capsLock are combined by exclusive-or to choose which table is shown and typed.
 */
package gls.ui.Clavier;

import gls.outils.GLS;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * Cette classe repr\u00e9sente un clavier virtuel, elle h\u00e9rite de JDialog
 * Il y a deux type de contructeurs possible :
 * un contienne les arguments nécessaire à la création d'une JDialog et l'autre 
 * ressemble à celui d'une JFrame en ajoutant un JTextComponent
 * Le clavier virtuel affiche les caracteres representes par symbolesNormales et 
 * symbolesMajuscules de part et d'autres de ces tableaux se trouve d'autres touches à caractere special
 * implemente une m\u00e9thode appelee lorsqu'une touche a ete acti au niveau du composant ActionListener et
 * permet donc d'envoyer l'appellant (initialement le contructeur) le caractere \u00e9t\u00e9
 * s\u00e9l\u00e9ctio\u00e9. Le clavier invoque initialement un clavier normal.
 * @see JTextField
 * @see javax.swing.JDialog
 * @see java.awt.event.ActionListener
 * 
 */

public class Clavier2 extends JDialog implements ActionListener {
	private static int	NOMBRE_COLONNES		= 10;
	private static int	NOMBRE_LIGNES		= 5;
	
	public static boolean ACTION_ENTREE_VALIDATION = false;

	private JPanel	jpBas, jpDroite, jpGauche, jpNormal;
	private char[]	symbolesNormales, symbolesMajuscules;
	private JButton	touches[][];
	private JButton	touchesSpecialesDroites[], touchesSpecialesGauche[],
			touchesSpecialesBas[];

	private String	LETTRES_MINISCULES[]	= {
			"1234567890\u00b0+", "azertyuiop^\u00a3", "qsdfghjklm\u00f9*",
			"wxcvbn,;:!"										};

	private String	LETTRES_MAJUSCULES[]	= {
			"&\u00e9\"'(-\u00e8_\u00e7\u00e0')=",
			"AZERTYUIOP\u00a8$", "QSDFGHJKLM%\u00b5", "WXCVBN?./\u00a7"};
	
	private String	LETTRES_SPECIALES[]	= {"#{[|`\\^@]}","","","",};

/**
 * Character buttons; index i always pairs with symbolesNormales[i] and symbolesMajuscules[i].
 */
private JButton jbTouchesNormales[] = new JButton[48];
/**
 * Command buttons, fixed by init as 0 Del, 1 Tab, 2 Suppr, 3 Caps, 4 Entrée, 5 and 6 Shift, 7
 * Copy, 8 Espace; the dispatcher, capsDruecken and shiftDruecken address them by these indexes.
 */
private JButton jbTouchesSpeciales[] = new JButton[9];
/**
 * One-shot shift state, cleared after one character unless caps lock is on.
 */
private boolean majuscule = false;
private boolean capsLock = false;
/**
 * Stays null when built with the text-component-only constructor; setVisible and ClavierSingleton
 * both read it.
 */
private Dialog owner;
/**
 * Target of every insertion and deletion; it must be non-null before any key is pressed.
 */
private JTextComponent textComponent;

/**
 * Builds the keyboard attached to a parent dialog and applies the requested modality after
 * packing.
 */
public Clavier2(Dialog owner, boolean modal, JTextComponent textComponent) {
	super(owner);
	int i;
	this.owner=owner;
	this.textComponent = textComponent;
	initialisationClassique();
	init();
	setButtonsSymboles();
	
	
	// Action sur les touches
	for (i=0;i<48;i++) jbTouchesNormales[i].addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
			jbTouchesNormalesActionPerformed(e);
		}
	});
	
	for (i=0;i<9;i++) {
	    // Any exception while registering a command listener is ignored and the loop moves to the
	    // next button.
	    try {
	    jbTouchesSpeciales[i].addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jbTouchesSpecialesActionPerformed(e);
			}
		});
	    } catch (Exception e) {
	    }
		}

	//Evenements de la fen\u00e9tre
	addFocusListener(new FocusListener() {
		public void focusGained(FocusEvent arg0) {
			
		}

		public void focusLost(FocusEvent arg0) {
			
		}
	});
	addWindowListener(new WindowListener() {

		public void windowActivated(WindowEvent arg0) {
			
		}

		public void windowClosed(WindowEvent arg0) {
			// Closing only hides the dialog, so the same instance can be shown again, as
			// ClavierSingleton expects.
			setVisible(false);
		}

		public void windowClosing(WindowEvent arg0) {
			setVisible(false);
		}

		public void windowDeactivated(WindowEvent arg0) {
			
		}

		public void windowDeiconified(WindowEvent arg0) {
			
		}

		public void windowIconified(WindowEvent arg0) {
			
		}

		public void windowOpened(WindowEvent arg0) {
			
		}
	});
	// Sizes the dialog from the preferred button sizes set in init.
	pack();
	
	//Fin événements Fen\u00e9tre
	setModal(modal);
}
/**
 * Builds an ownerless keyboard, leaving owner null, and requests focus once it is packed.
 */
public Clavier2(JTextComponent textComponent
		) {

	int i;
	this.textComponent = textComponent;
	initialisationClassique();
	init();
	setButtonsSymboles();
	
	
	// Action sur les touches
	for (i=0;i<48;i++) jbTouchesNormales[i].addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
			jbTouchesNormalesActionPerformed(e);
		}
	});
	
	for (i=0;i<9;i++) jbTouchesSpeciales[i].addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
			jbTouchesSpecialesActionPerformed(e);
		}
	});

	//Evenements de la fen\u00e9tre
	addFocusListener(new FocusListener() {
		public void focusGained(FocusEvent arg0) {
			
		}

		public void focusLost(FocusEvent arg0) {
			
		}
	});
	addWindowListener(new WindowListener() {

		public void windowActivated(WindowEvent arg0) {
			
		}

		public void windowClosed(WindowEvent arg0) {
			setVisible(false);
		}

		public void windowClosing(WindowEvent arg0) {
			setVisible(false);
		}

		public void windowDeactivated(WindowEvent arg0) {
			
		}

		public void windowDeiconified(WindowEvent arg0) {
			
		}

		public void windowIconified(WindowEvent arg0) {
			
		}

		public void windowOpened(WindowEvent arg0) {
			
		}
	});
	pack();
	
	//Fin événements Fen\u00e9tre
	requestFocus();
}

/**
 * modifie la fonte de l'ui et sa taille
 * @param font
 */
public void majUIClavier(Font font)
{
	int i;
	//Mise \u00e0 jour des touches normales
	for (i=0;i<48;i++) {
		// Only the font is changed; character dispatch compares against the label text, so labels
		// must stay as setButtonsSymboles sets them.
		jbTouchesNormales[i].setFont(font);
		jbTouchesNormales[i].setBackground(Color.WHITE);
	}
	//Mise \u00e0 jour des touches sp\u00e9ciales
	for (i=0;i<9;i++) 
	    {
	    jbTouchesSpeciales[i].setFont(new Font("Arial",Font.BOLD,12));
	    // Command labels can change here because command dispatch compares the source button, not
	    // its text.
	    jbTouchesSpeciales[i].setText(GLS.getLibelleComposantPlusieursLigne(jbTouchesSpeciales[i].getText()));
	    jbTouchesSpeciales[i].setBackground(Color.WHITE);
	    }
}
public Clavier2(Dialog dialog, JTextComponent textComp) {
	// Delegates with modality set to true.
	this(dialog,true,textComp);
}
/**
 * After showing or hiding, moves the dialog so it is centred horizontally on the screen while
 * keeping its y; e.g. a 1920-pixel screen and an 800-pixel dialog give x = 560.
 */
@Override
public void setVisible(boolean arg0) {
	// le clavier cree sans proprietaire n'a pas de Dialog parent
	if (owner != null) owner.setFocusCycleRoot(false);
	super.setVisible(arg0);
	Point location = this.getLocation();
	this.setLocation((int) (((Toolkit.getDefaultToolkit().getScreenSize().getWidth() - this.getWidth())/2.0)), location.y);
}
/**
 * Fills both tables so that the same index gives the unshifted and shifted character of one key,
 * e.g. index 12 is 'a' and 'A'; calling it again does not relabel buttons until setButtonsSymboles
 * runs.
 */
public void initialisationClassique() {
	symbolesNormales = new char[48];
	symbolesNormales[0]='1';
	symbolesNormales[1]='2';
	symbolesNormales[2]='3';
	symbolesNormales[3]='4';
	symbolesNormales[4]='5';
	symbolesNormales[5]='6';
	symbolesNormales[6]='7';
	symbolesNormales[7]='8';
	symbolesNormales[8]='9';
	symbolesNormales[9]='0';
	symbolesNormales[10]='\u00b0';
	symbolesNormales[11]='+';
	symbolesNormales[12]='a';
	symbolesNormales[13]='z';
	symbolesNormales[14]='e';
	symbolesNormales[15]='r';
	symbolesNormales[16]='t';
	symbolesNormales[17]='y';
	symbolesNormales[18]='u';
	symbolesNormales[19]='i';
	symbolesNormales[20]='o';
	symbolesNormales[21]='p';
	symbolesNormales[22]='^';
	symbolesNormales[23]='$';
	symbolesNormales[24]='q';
	symbolesNormales[25]='s';
	symbolesNormales[26]='d';
	symbolesNormales[27]='f';
	symbolesNormales[28]='g';
	symbolesNormales[29]='h';
	symbolesNormales[30]='j';
	symbolesNormales[31]='k';
	symbolesNormales[32]='l';
	symbolesNormales[33]='m';
	symbolesNormales[34]='\u00f9';
	symbolesNormales[35]='w';
	symbolesNormales[36]='x';
	symbolesNormales[37]='c';
	symbolesNormales[38]='v';
	symbolesNormales[39]='b';
	symbolesNormales[40]='n';
	symbolesNormales[41]=',';
	symbolesNormales[42]=';';
	symbolesNormales[43]=':';
	symbolesNormales[44]='!';
	symbolesNormales[45]='<';
	symbolesNormales[46]= '\u00b5';
	symbolesNormales[47]= '\u00b2';
	symbolesMajuscules = new char[48];
	symbolesMajuscules[0]='&';
	symbolesMajuscules[1]='\u00e9';
	symbolesMajuscules[2]='\u00bb';
	symbolesMajuscules[3]='\'';
	symbolesMajuscules[4]='(';
	symbolesMajuscules[5]='-';
	symbolesMajuscules[6]='\u00e8';
	symbolesMajuscules[7]='_';
	symbolesMajuscules[8]='\u00e7';
	symbolesMajuscules[9]='\u00e0';
	symbolesMajuscules[10]=')';
	symbolesMajuscules[11]='=';
	symbolesMajuscules[12]='A';
	symbolesMajuscules[13]='Z';
	symbolesMajuscules[14]='E';
	symbolesMajuscules[15]='R';
	symbolesMajuscules[16]='T';
	symbolesMajuscules[17]='Y';
	symbolesMajuscules[18]='U';
	symbolesMajuscules[19]='I';
	symbolesMajuscules[20]='O';
	symbolesMajuscules[21]='P';
	symbolesMajuscules[22]='\u00a8';
	symbolesMajuscules[23]='\u00a3';
	symbolesMajuscules[24]='Q';
	symbolesMajuscules[25]='S';
	symbolesMajuscules[26]='D';
	symbolesMajuscules[27]='F';
	symbolesMajuscules[28]='G';
	symbolesMajuscules[29]='H';
	symbolesMajuscules[30]='J';
	symbolesMajuscules[31]='K';
	symbolesMajuscules[32]='L';
	symbolesMajuscules[33]='M';
	symbolesMajuscules[34]='%';
	symbolesMajuscules[35]='W';
	symbolesMajuscules[36]='X';
	symbolesMajuscules[37]='C';
	symbolesMajuscules[38]='V';
	symbolesMajuscules[39]='B';
	symbolesMajuscules[40]='N';
	symbolesMajuscules[41]='?';
	symbolesMajuscules[42]='.';
	symbolesMajuscules[43]='/';
	symbolesMajuscules[44]='\u00a7';
	symbolesMajuscules[45]='>';
	symbolesMajuscules[46]='*';
	symbolesMajuscules[47]='"';	
}
private void setButtonsSymboles() {
	int i;
	// Exclusive-or of shift and caps: shift alone or caps alone shows shifted labels, and both
	// together show normal ones.
	if ((!capsLock && majuscule) || (capsLock && !majuscule) ) {
	    for (i=0;i<48;i++) {
		jbTouchesNormales[i].setText(""+symbolesMajuscules[i]);
	    }	
	} else {
	    for (i=0;i<48;i++) jbTouchesNormales[i].setText(""+symbolesNormales[i]);
	}
	
}
private void erstellSymbBtn(int i, GridBagLayout gb, GridBagConstraints c) {
	// The blank label is a placeholder replaced by setButtonsSymboles.
	jbTouchesNormales[i] = new JButton(" ");
	
	jbTouchesNormales[i].setMinimumSize(new Dimension(56, 56));
	jbTouchesNormales[i].setPreferredSize(new Dimension(56, 56));      
    // GridBagLayout copies the constraints, so init can keep changing c for later buttons without
    // affecting this one.
    gb.setConstraints(jbTouchesNormales[i], c);
	this.getContentPane().add(jbTouchesNormales[i]);
}
/**
 * Minimum size is always 56x56, while the preferred size comes from dim so wide keys such as
 * Entrée and Espace stretch.
 */
private void erstellAnderBtn(int i, String text, GridBagLayout gb, GridBagConstraints c,Dimension dim) {
	jbTouchesSpeciales[i] = new JButton(text);
	jbTouchesSpeciales[i].setMinimumSize(new Dimension(56, 56));
	jbTouchesSpeciales[i].setPreferredSize(dim);      
    gb.setConstraints(jbTouchesSpeciales[i], c);
	this.getContentPane().add(jbTouchesSpeciales[i]);

}
private void jbTouchesNormalesActionPerformed(ActionEvent e) {
    int y;
	
	for (y=0;y<48;y++) {
		
		
		// A click is matched against both character tables by the button label, so the first index
		// whose normal or shifted character equals the label wins; any duplicate resolves to the
		// lower index.
		if (getToucheNormal(y).equals(e.getActionCommand()) | getToucheMajuscule(y).equals(e.getActionCommand())) {
			// The inserted character is chosen from the current shift and caps state, not from
			// which table matched.
			addSymbolInComponent(y);
			// Releases a one-shot shift after a single character; caps lock keeps it latched.
			if (majuscule && !capsLock) shiftDruecken();
			break;
		};
	}
    }
	
/**
 * Rows are laid out in order; a button added with gridwidth REMAINDER ends its row, so gridwidth
 * has to be reset afterwards or the next button would also take a full row.
 */
private void init() { 
	GridBagLayout gb;
	GridBagConstraints c;
    gb = new GridBagLayout();
    c = new GridBagConstraints();
    this.getContentPane().setLayout(gb);
	int i;
    for (i=0;i<12;i++) erstellSymbBtn(i, gb, c);
    // Row one holds characters 0–11 then Del, row two Tab, characters 12–23 and Suppr.
    c.gridwidth = GridBagConstraints.REMAINDER;
    erstellAnderBtn(0,"Del",gb,c,new Dimension(56, 56));
    c.gridwidth = 1;
    erstellAnderBtn(1,"Tab",gb,c,new Dimension(60, 56));
	for (i=12;i<24;i++) erstellSymbBtn(i, gb, c);
	c.gridwidth = GridBagConstraints.REMAINDER;
	erstellAnderBtn(2,"Suppr",gb,c,new Dimension(56, 56));
	c.gridwidth = 1;
	erstellAnderBtn(3,"Caps",gb,c,new Dimension(60, 56));
	// Row three holds Caps, characters 24–34 and Entrée; row four holds Shift, characters 35–44
	// and the second Shift.
	for (i=24;i<35;i++) erstellSymbBtn(i, gb, c);
	c.gridwidth=2;
	c.gridwidth = GridBagConstraints.REMAINDER;
	erstellAnderBtn(4,"Entr\u00e9e",gb,c,new Dimension(112, 56));
	c.gridwidth = 2;
	erstellAnderBtn(5,"Shift",gb,c,new Dimension(60, 56));
	c.gridwidth=1;
	for (i=35;i<45;i++) erstellSymbBtn(i, gb, c); 
	c.gridwidth=2;
	c.gridwidth = GridBagConstraints.REMAINDER;
	erstellAnderBtn(6,"Shift",gb,c,new Dimension(60, 56));
	c.gridwidth = 2;
	// The last row holds Copy, character 45, Espace spanning eight columns, then characters 46 and
	// 47.
	erstellAnderBtn(7,"Copy",gb,c,new Dimension(56, 56));
	c.gridwidth=1;
	erstellSymbBtn(45, gb, c);
	c.gridwidth=8;
	erstellAnderBtn(8,"Espace",gb,c,new Dimension(150,56));
	c.gridwidth=1;
	erstellSymbBtn(46, gb, c);
	erstellSymbBtn(47, gb, c);
	
        
}
private void addSymbolInComponent(int y) {
	// replaceSelection inserts at the caret when nothing is selected, or replaces the selection.
	if (majuscule^capsLock) textComponent.replaceSelection(getToucheMajuscule(y));
    else textComponent.replaceSelection(getToucheNormal(y));

	
}
private String getToucheNormal(int y) {
	return "" + symbolesNormales[y];
}
private String getToucheMajuscule(int y) {
	return "" + symbolesMajuscules[y];
}

private void jbTouchesSpecialesActionPerformed(ActionEvent e) {
    // Routing compares the event source by identity with the command buttons, so it depends on the
    // index order set in init.
    if (e.getSource()==jbTouchesSpeciales[0]) mnuBearbeitenLoeschen();
    else if (e.getSource()==jbTouchesSpeciales[1]) textComponent.replaceSelection("\t");
	else if (e.getSource()==jbTouchesSpeciales[2]) mnuBearbeitenEntfernen();
	else if (e.getSource()==jbTouchesSpeciales[3]) capsDruecken();
	else if (e.getSource()==jbTouchesSpeciales[4]) simulateEnter(textComponent);
	else if (e.getSource()==jbTouchesSpeciales[5]) shiftDruecken();
	else if (e.getSource()==jbTouchesSpeciales[6]) shiftDruecken();
	else if (e.getSource()==jbTouchesSpeciales[7]) mnuBearbeitenKopieren();
	else if (e.getSource()==jbTouchesSpeciales[8]) textComponent.replaceSelection(" ");
	else return;
	
        return;
    }

/**
 * Méthode inutile
 * @param event
 * @param component
 */
public void simulateKey( KeyEvent event, java.awt.Component component) {
	
}
/**
 * Simule l'action d'une touche Entree
 * @param component
 */
public void simulateEnter(Component component) {
	// If the Robot cannot be created the exception is swallowed and Entrée does nothing. Focus is
	// requested first so the synthetic key press and release reach the text component.
	Robot atraper = null; 
	try {
	   atraper = new Robot(); 
	} catch (AWTException e) {}
	if (atraper != null) {
		component.requestFocus(); 
		atraper.keyPress(KeyEvent.VK_ENTER); //Presionar tecla 
		atraper.keyRelease(KeyEvent.VK_ENTER);
	} 

}
    

private void mnuBearbeitenLoeschen() {
	
    // Backspace: with no selection, selects the character before the caret, e.g. caret 5 selects
    // 4–5; at caret 0, select clamps the start to 0 and nothing is removed.
    if (textComponent.getSelectedText() == null || textComponent.getSelectedText().equals("") ) {
	textComponent.select(textComponent.getCaretPosition()-1, textComponent.getCaretPosition());	
    }
    textComponent.replaceSelection("");
  
    };
    
private void mnuBearbeitenEntfernen() {
    // Forward delete selects the character after the caret; at the end of the text the range is
    // clamped and nothing is removed.
    if (textComponent.getSelectedText() == null) {
	textComponent.select(textComponent.getCaretPosition(), textComponent.getCaretPosition()+1);	
    }
    textComponent.replaceSelection("");
  
    };
    
    private void mnuBearbeitenKopieren() {
	
	  
    };
    
private void capsDruecken() {
       // Caps on is shown by a darker grey (165) and off by 204 grey, then labels are refreshed
       // for the new state.
       if (!capsLock) {capsLock=true;jbTouchesSpeciales[3].setBackground(new Color(165,165,165));} 
       else {capsLock=false;jbTouchesSpeciales[3].setBackground(new Color(204,204,204));};
       setButtonsSymboles();
    }

private void shiftDruecken() {
	
       // Both Shift buttons share one state and are always recoloured together.
       if (!majuscule) {
    	   majuscule=true;
    	   jbTouchesSpeciales[5].setBackground(new Color(165,165,165));
    	   jbTouchesSpeciales[6].setBackground(new Color(165,165,165));
       } 
       else {
    	   majuscule=false;
    	   jbTouchesSpeciales[5].setBackground(new Color(204,204,204));
    	   jbTouchesSpeciales[6].setBackground(new Color(204,204,204));
       }
       setButtonsSymboles();

    }
public static void main(String[] args) {
	// Demonstration: an ownerless keyboard typing into a text field placed in a frame.
	JFrame jframe = new JFrame();
	JTextField jTextField = new JTextField();
	jframe.getContentPane().add(jTextField);
	Clavier2 clavier2 = new Clavier2( jTextField);
	clavier2.setVisible(true);
	jframe.setVisible(true);
}

public JTextComponent getTextComponent() {
	return textComponent;
}

/**
 * Retargets the keyboard without rebuilding it; ClavierSingleton uses this to reuse one instance.
 */
public void setTextComponent(JTextComponent textComponent) {
	this.textComponent = textComponent;
}
public Dialog getDialogOwner() {
	return owner;
}

/**
 * Assigns owner, which setVisible and ClavierSingleton's owner check read.
 */
public void getDialogOwner(Dialog owner) {
	this.owner = owner;
}
/**
 * Buttons register their own anonymous listeners, so their events go to the two private handlers
 * rather than here.
 */
public void actionPerformed(ActionEvent actionEvent) {
	
}
}
