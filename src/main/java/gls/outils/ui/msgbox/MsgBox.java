/*
 * Shows messages in one shared, undecorated, modal dialog that is created lazily and reused for
 * every call. The static show methods pass the text and a type to afficherMessageTexte. That
 * method rebuilds the content: a coloured header holding the HTML-wrapped text and an icon, then
 * either the OK button or the yes/no panel. Because the dialog is modal, setVisible(true) blocks
 * until a button's actionPerformed hides it, and the flag set there is returned; it is true only
 * for yes.
 */
package gls.outils.ui.msgbox;

import gls.outils.GLS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class MsgBox extends JDialog implements ActionListener{
	

	/**
	 * Owner for dialogs created after initFrame; while null, the dialog has no owner.
	 */
	private static JFrame frame;
	
	private final static String ACTION_OUI = "oui";
    private final static String ACTION_NON = "non";
    
    private static final String ACTION_OK = "ok";


	private JButton jbNon;
	private JButton jbOui;
	private JLabel jlMessage;
	private static MsgBox msgBox;
	/**dit si on a cliqué oui ou ok*/
	private boolean messageRetour;
	private static ImageIcon imageOui;
	private static ImageIcon imageNon;
	private static ImageIcon imageOk;

	/**
	 * Loaded from paths relative to the working directory when the class initialises.
	 */
	private static ImageIcon ICONE_ERREUR = new ImageIcon("images/iconeMessageErreur.jpg");
	private static ImageIcon ICONE_INFO = new ImageIcon("images/iconeMessageInfo.jpg");
	private static ImageIcon ICONE_QUESTION = new ImageIcon("images/iconeMessageQuestion.jpg");

	private JPanel jpBoutons;
	
	private MsgBox() {
		init();
	}

	private MsgBox(JFrame frame) {
		super(frame);
		init();
	}

	/**
	 * Replaces an already created dialog with a new one owned by the given frame. If no dialog
	 * exists yet, instanceOf uses the frame when it first creates one.
	 */
	public static void initFrame(JFrame f)
	{
		frame=f;
		if (msgBox!=null)
		{
			msgBox=null;
			msgBox=new MsgBox(frame);
		}
	}
	private JButton jbOk;
	private JLabel jlIcone;
	
	
	
	public static final int jOkCancel=1;
	public static final int jOkOnly=0;

	public static final int TYPE_ERREUR=0;
	public static final int TYPE_INFO=1;
	public static final int TYPE_QUESTION=2;

	/**
	 * Creates the shared dialog on first use, owned by frame if one was set.
	 */
	private static MsgBox instanceOf() {
		if (msgBox==null) 
		{
			if (frame!=null)
			{
				msgBox=new MsgBox(frame);
			}
			else
			{
				msgBox=new MsgBox();
			}
		}
		return msgBox;
	}

	/**
	 * Builds the buttons once, and each sends its own action command to this dialog. The content
	 * pane gets a two-row grid that afficherMessageTexte fills.
	 */
	private void init() {
		this.setUndecorated(true);
		this.getContentPane().setBackground(Color.white);
		imageOk=new ImageIcon("images/btOk.jpg");
		imageOui=new ImageIcon("images/btoui.jpg");
		imageNon=new ImageIcon("images/btnon.jpg");
		jlMessage = new JLabel();
		jlMessage.setOpaque(false);
		jlMessage.setFont(GLS.getFont("Arial",14,false));
		jlMessage.setAutoscrolls(true);
		jbOk=new JButton(imageOk);
		jbOui=new JButton(imageOui);
		jbNon=new JButton(imageNon);
		jbOk.setActionCommand(ACTION_OK);
		jbNon.setActionCommand(ACTION_NON);
		jbOui.setActionCommand(ACTION_OUI);
		jbOk.setBackground(Color.white);
		jbNon.setBackground(Color.white);
		jbOui.setBackground(Color.white);
		jbOk.addActionListener(this);
		jbNon.addActionListener(this);
		jbOui.addActionListener(this);

		jpBoutons=new JPanel(new GridLayout(1,2));
		jbOk.setBorder(BorderFactory.createEmptyBorder());
		jbNon.setBorder(BorderFactory.createEmptyBorder());
		jbOui.setBorder(BorderFactory.createEmptyBorder());
		jlMessage.setBorder(BorderFactory.createEmptyBorder());
		jpBoutons.setBorder(BorderFactory.createEmptyBorder());

		jpBoutons.add(jbOui);
		jpBoutons.add(jbNon);

		
		getContentPane().setLayout(new GridLayout(2,1));
				
		// Modal, so setVisible(true) in afficherMessageTexte waits for a button.
		setModal(true);
		setAlwaysOnTop(true);
	}

	
	public static boolean afficherErreur(String message)
	{
		return instanceOf().afficherMessageTexte(message,TYPE_ERREUR);
	}
	public static boolean afficherInfo(String message)
	{
		return instanceOf().afficherMessageTexte(message,TYPE_INFO);
	}
	public static boolean afficherQuestion(String message)
	{
		return instanceOf().afficherMessageTexte(message,TYPE_QUESTION);
	}
	public static boolean afficher(String message,int type)
	{
		return instanceOf().afficherMessageTexte(message,type);
	}

	private boolean afficherMessageTexte(String message,int type) 
	{		
		// Clears the content and makes new labels on every call, so nothing from the previous
		// message remains; jbOk and jpBoutons are reused.
		getContentPane().removeAll();
		JPanel jpEntete=new JPanel(new BorderLayout());
		
		jlMessage=null;
		jlMessage = new JLabel();
		jlMessage.setFont(GLS.getFont("Arial",14,false));
		jlIcone=null;
		jlIcone=new JLabel();
		// A type other than the three constants leaves the label plain with no icon and shows the
		// OK button.
		switch(type)
		{
			case TYPE_ERREUR:
				
				jlMessage.setBackground(new Color(255,175,150));
				jlMessage.setOpaque(true);
				jlMessage.setBorder(BorderFactory.createLineBorder(new Color(255,94,41),4));
				jlIcone.setIcon(ICONE_ERREUR);
				break;
			case TYPE_INFO:
				jlMessage.setBackground(new Color(184,220,255));
				jlMessage.setOpaque(true);
				jlMessage.setBorder(BorderFactory.createLineBorder(new Color(120,174,255),4));
				jlIcone.setIcon(ICONE_INFO);
				break;
			case TYPE_QUESTION:
				jlMessage.setBackground(new Color(184,220,255));
				jlMessage.setOpaque(true);
				jlMessage.setBorder(BorderFactory.createLineBorder(new Color(120,174,255),4));
				jlIcone.setIcon(ICONE_QUESTION);
		}
		GLS.fixerTailleObjet(jlMessage,246,68);
		GLS.fixerTailleObjet(jpEntete,308,68);
		jpEntete.add(jlMessage,BorderLayout.CENTER);
		jpEntete.add(jlIcone,BorderLayout.EAST);
		jlMessage.setText(toHtml(message));
		// With the two-row grid from init, the header fills the top row and the buttons the bottom
		// row.
		getContentPane().add(jpEntete, BorderLayout.CENTER);
		if (type!=TYPE_QUESTION)
		{
			getContentPane().add(jbOk,BorderLayout.SOUTH);
		}
		else
		{
			initialiserBoutonOuiNon(imageOui,imageNon);
			getContentPane().add(jpBoutons,BorderLayout.SOUTH);
		}
		pack();
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = this.getSize();
		// Centres the dialog on screen; for example, a dialog 300 wide on a 1920-wide screen gets
		// x = (1920 - 300) / 2 = 810.
		this.setLocation((dimension.width - frameSize.width) / 2, (dimension.height - frameSize.height) / 2);

		setAlwaysOnTop(true);
		// Blocks here until actionPerformed hides the dialog. Error and info boxes then always
		// return false.
		this.setVisible(true);
		return messageRetour;
	}
	/**
	 * JLabel renders text that starts with <html> as HTML, which lets the message be centred.
	 */
	public static String toHtml(String s) {
		return "<html><body><center>"+s+"</center></body></html>";
    }
	private void initialiserBoutonOuiNon(ImageIcon imageOui1,ImageIcon imageNon1) {
		jbOui.setIcon(imageOui1);
		jbNon.setIcon(imageNon1);
	}
	
	/**
	 * OK and no both set false, and yes sets true. Hiding the dialog releases the modal setVisible
	 * call waiting in afficherMessageTexte.
	 */
	public void actionPerformed(ActionEvent event) {

		String action = event.getActionCommand();
		if (action.equals(ACTION_OK))
		{
			messageRetour=false;
			setVisible(false);
			return;
		}
		if (action.equals(ACTION_OUI))
		{
			// retourner oui
			messageRetour=true;
			setVisible(false);
			return;
		}
		if (action.equals(ACTION_NON))
		{
			// retourner non
			messageRetour=false;
			setVisible(false);
			return;
		}
	}
}
