/*
 * Converts directory trees of paired .don data and .ctr contour files into MID/MIF pairs from a
 * small AWT/Swing window. goIhm builds the frame and two dialogs; each control reports to an
 * EcouteExportMidMif listener tagged with a one-character code. verfierRepertoire resolves the
 * source and target directories and passes them to convertion, which walks the tree and calls
 * conversion for each file the MonFiltre filter returns. conversion opens the readers and creates
 * the writers, then writes the MIF header, one MID row and one MIF object per record, and closes
 * both writers. The reader and writer fields are shared state replaced on each conversion, and
 * convertion needs goIhm to have run first.
 */
package outils;

import commun.UnPoint;
import symelin.Enregistrement;
import symelin.EntGeo;
import symelin.ExceptAtlas;
import symelin.FichierContFichierString;
import symelin.FichierDonFichierString;
import symelin.IFichierCont;
import symelin.IFichierDon;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

/** Cette classe définit l'IHM d'exportation des fichiers don/ctr
 * au format MID/MIF
 */
public class ExportMidMifIHM {
	
	private String femid; // nom du fichier MID
	private String femif; // nom du fichier MIF
	private String                      fomid; // nom du fichier MID
	private String                      fomif; // nom du fichier MIF

	/**
	 * La variable <code>SEPARATOR</code> est définie à la tabulation.
	 */
	private char SEPARATOR = '\t';
	/** La variable <code>delimiteurParDefaut</code> est définie à la tabulation. */
	private char delimiteurParDefaut = '\t';
	/**
	 * Reader of the .don records and variable descriptions, replaced by each conversion call
	 * before anything is written.
	 */
	private IFichierDon        fichierDon;
	/**
	 * Reader of the .ctr geometries; its getType code ('p', 'l' or 's') decides how ecrire writes
	 * each MIF object.
	 */
	private IFichierCont       fichierCont;
	/**
	 * Output writers, opened by creerFichierMid and creerFichierMif and closed by
	 * fermertureFichier at the end of conversion.
	 */
	private FileWriter         fichierMid;
	private FileWriter         fichierMif;

	private int nblignemid;
	private int nblignemif;
	/**
	 * Whether xy projects vertices to UTM; convertion overwrites it from the checkbox before
	 * converting, so the initial true only holds for direct calls to conversion.
	 */
	private boolean conversionLLtoUTM = true;

	private Choice             chtypfic;
	private Button             verif;

	private Label              lbnbvar,lbthem,lbnctr,lberr;
	private TextField          tfnbvar,tfthem,tfnctr;
	private Label              lbligne,lbentete,lbtypfic;
	private TextField          tfligne;
	private JFrame f;
	private Panel              pnord;
	private Panel              pnord1;
	private Panel              pnord2;
	private Panel              pnord3;
	private Panel              pnord4;
	private Panel              pnord5;
	private Panel              pnord6;
	private Panel              pnord7;
	private FileDialog         fd;

	private Panel              pcentre;
	private ScrollPane         pcentres;
	private Panel []           pcentrei;
	private Label[]            lbvarn;
	private TextField[]        tfnomvar;
	private TextField[]        tfcomvar;
	private Choice[]           chtypvar;

	private Panel              psud;
	private Dialog             derr;
	private Panel              perr;
	private Button             okerr;

	private MenuBar            mb;
	private Menu               mfile;
	private MenuItem           mfileq;
	private MenuItem           mfileo;
	private MenuItem           mdiro;
	private MenuItem           mfiles;
	private int                nbvar; // nombre de variables
	private int[]              taillevar; // taille de la variable
	private int                posvar; // pointeur sur l'indice de la variable en cours de lecture 
	private JToolBar toolbar;
	private JButton jbFichier;
	private JButton jbRepertoire;


	/**
	 * File-pair dialog built by initChoixFichierDonCtr; the directory dialog built after it reuses
	 * several of the same component fields.
	 */
	private Dialog ffichier;
	/**
	 * Assigned once per dialog, so after goIhm it refers to the list created in
	 * initChoixRepertoire.
	 */
	private List flsep; // separateur
	private Button fbmid;
	private Button fbmif;
	private Button fbdon;
	private Button fbctr;
	/**
	 * Reassigned by initChoixRepertoire: once goIhm returns, these fields hold the directory
	 * dialog's buttons (codes '7' and '8'), while the file dialog keeps the buttons it already
	 * contains (codes '5' and '6').
	 */
	private Button fbok;
	private Button fbanul;
	private TextField ftmid;
	private TextField ftmif;
	private TextField ftdon;
	private TextField ftctr;
	private Label flmid;
	private Label flmif;
	private Label fldon;
	private Label flctr;
	private Panel fpcentre;
	private Panel fpouest;
	private Panel fpest;
	private Panel fpsud;
	private Panel fpnord;

	/**
	 * Directory dialog: ftRepMidMif, labelled as the DON/CTR directory, gives the source and
	 * ftRepDonCtr, labelled MID/MIF, the target, as read by verfierRepertoire().
	 */
	private Dialog fRepertoire;
	private Button fbRepMidMif;
	private Button fbRepDonCtr;
	private JCheckBox jckbConversion;
	private Label flRepMidMif;
	private Label flRepDonCtr;
	private TextField ftRepMidMif;
	private TextField ftRepDonCtr;



	/**
	* Création de la frame.
	 */
	public void goIhm() {

		f = new JFrame();
		// Closing the main window ends the JVM.
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});

		mb      = new MenuBar(); // menu
		mfile   = new Menu("Fichier");
		mfileo  = new MenuItem("Ouvrir");
		// Each control gets an EcouteExportMidMif built with a code character and this object;
		// controls sharing a code, such as this 'd' menu item and the Conversion button, receive
		// identically built listeners.
		mfileo.addActionListener(new EcouteExportMidMif ('o',this));
		mdiro = new MenuItem("Ouvrir un répertoire");
		mdiro.addActionListener(new EcouteExportMidMif('d', this));
		mfileq  = new MenuItem("Quitter");
		mfileq.addActionListener(new EcouteExportMidMif ('q',this));
		mfile.add(mfileo);
		mfile.add(mdiro);
		mfile.add(mfileq);
		mb.add(mfile);


		toolbar = new JToolBar();
		jbFichier = new JButton("Fichier");
		jbFichier.addActionListener(new EcouteExportMidMif ('o',this));
		jbRepertoire = new JButton("Conversion");
		jbRepertoire.addActionListener(new EcouteExportMidMif('d', this));

		// Only the Conversion button is placed in the frame's content pane.
		f.getContentPane().add(jbRepertoire);

		fd = new FileDialog(f);
		pnord = new Panel(); // panel du nord
		pnord.setLayout (new GridLayout(8,1));
		pnord.add(toolbar);
		pnord1 = new Panel(); // panel nord
		pnord1.setLayout (new FlowLayout(FlowLayout.LEFT));
		pnord2 = new Panel(); // panel nord
		pnord2.setLayout (new FlowLayout(FlowLayout.LEFT));
		pnord3 = new Panel(); // panel nord
		pnord3.setLayout (new FlowLayout(FlowLayout.LEFT));
		pnord4 = new Panel(); // panel nord
		pnord4.setLayout (new FlowLayout(FlowLayout.LEFT));
		pnord5 = new Panel(); // panel nord
		pnord5.setLayout (new FlowLayout(FlowLayout.LEFT));
		pnord6 = new Panel(); // panel nord
		pnord6.setLayout (new FlowLayout(FlowLayout.LEFT));
		pnord7 = new Panel(); // panel nord
		pnord7.setLayout (new FlowLayout(FlowLayout.LEFT));

		// Both dialogs are built after f exists so that the frame owns them; the order also
		// decides which components the shared fields keep, because the second call overwrites
		// them.
		initChoixFichierDonCtr();
		initChoixRepertoire();

		// affichage de la première ligne
		lbligne = new Label("Contenu de la première ligne :");
		tfligne = new TextField(50);
		tfligne.setEditable(false);

		lbnbvar = new Label("Nombre de variables trouvées :");
		tfnbvar = new TextField(3);
		tfnbvar.setEditable(false);

		lbthem = new Label("Nom du thème en un seul mot :");
		tfthem = new TextField(10);
		// The theme and contour fields and the file-type choice all use listener code 'k'.
		tfthem.addTextListener(new EcouteExportMidMif('k',this));

		lbnctr = new Label("Nom du contour en un seul mot :");
		tfnctr = new TextField(10);
		tfnctr.addTextListener(new EcouteExportMidMif('k',this));

		// type fichier source : statique ou flux
		lbtypfic = new Label("Type du fichier :");
		chtypfic = new Choice();
		chtypfic.addItem("Statique");
		chtypfic.addItem("Flux");
		chtypfic.addItemListener(new EcouteExportMidMif('k',this));

		// entête variables
		lbentete =new Label("                               Nom Var                        Commentaire                                            Type");
		lbentete.setForeground(Color.blue);

		psud = new Panel(); // panel du sud
		psud.setLayout (new FlowLayout(FlowLayout.RIGHT));
		verif=new Button("Creation des fichiers");
		verif.addActionListener(new EcouteExportMidMif ('v', this));

		pcentre = new Panel(); // panel des varaibles
		pcentres = new ScrollPane();
		pcentres.add(pcentre);

		// dialogue des messages d'erreur
		derr = new Dialog(f,"Erreur",true);
		perr = new Panel();
		lberr = new Label("   ",Label.CENTER);
		lberr.setBackground(Color.lightGray);
		okerr=new Button("OK");
		okerr.addActionListener(new EcouteExportMidMif('e',this));
		derr.add("Center",lberr);
		derr.add("South",perr);
		perr.add(okerr);

		f.addWindowListener(new ImportMifMidWindowListener());
		f.setSize(100,100);
		f.setVisible(true);
	}

	private void initChoixFichierDonCtr(){
		// Lays out four rows for MID, MIF, DON and CTR, in that order, with labels on the west,
		// path fields in the centre and buttons on the east.
		ffichier = new Dialog(f);
		// This dialog's separator list offers only the comma entry, selected by default.
		flsep = new List(3); // separateurs
		flsep.add("Virgule");
		flsep.select(0);
		fbmid = new Button("Ouvrir fichier MID");
		fbmid.addActionListener(new EcouteExportMidMif('1',this));
		fbmif = new Button("Ouvrir fichier MIF");
		fbmif.addActionListener(new EcouteExportMidMif('2',this));
		fbdon = new Button("Sauvegarder fichier DON");
		fbdon.addActionListener(new EcouteExportMidMif('3',this));
		fbctr = new Button("Sauvegarder fichier CTR");
		fbctr.addActionListener(new EcouteExportMidMif('4',this));
		fbok= new Button("OK");
		fbok.addActionListener(new EcouteExportMidMif('5',this));
		fbanul= new Button("Annuler");
		fbanul.addActionListener(new EcouteExportMidMif('6',this));

		ftmid = new TextField(50);
		ftmif = new TextField(50);
		ftdon = new TextField(50);
		ftctr = new TextField(50);

		flmid = new Label("Fichier MID : ");
		flmif = new Label("Fichier MIF : ");
		fldon = new Label("Fichier DON : ");
		flctr = new Label("Fichier CTR : ");

		fpcentre = new Panel();
		fpouest= new Panel();
		fpest= new Panel();
		fpsud= new Panel();
		fpnord= new Panel();

		fpouest.setLayout(new GridLayout(4,1));
		fpcentre.setLayout(new GridLayout(4,1));
		fpest.setLayout(new GridLayout(4,1));

		fpouest.add(flmid);
		fpcentre.add(ftmid);
		fpest.add(fbmid);
		fpouest.add(flmif);
		fpcentre.add(ftmif);
		fpest.add(fbmif);
		fpouest.add(fldon);
		fpcentre.add(ftdon);
		fpest.add(fbdon);
		fpouest.add(flctr);
		fpcentre.add(ftctr);
		fpest.add(fbctr);
		fpsud.add(fbanul);
		fpsud.add(fbok);
		fpnord.add(new Label("Separteur champs fichier MID : "));
		fpnord.add(flsep);

		ffichier.add("North",fpnord);
		ffichier.add("West",fpouest);
		ffichier.add("Center",fpcentre);
		ffichier.add("East",fpest);
		ffichier.add("South",fpsud);
	}

	private void initChoixRepertoire(){
		// Same border layout as the file-pair dialog, with the UTM checkbox on top and two
		// directory rows.
		fRepertoire = new Dialog(f);
		flsep = new List(3); // separateurs
		flsep.add("Tabulation");
		flsep.add("Point virgule");
		flsep.add("Virgule");
		flsep.select(0);
		// A JCheckBox starts unticked; convertion copies its state into conversionLLtoUTM.
		jckbConversion = new JCheckBox("Conversion en UTM");
		fbRepMidMif = new Button("Ouvrir répertoire");
		fbRepMidMif.addActionListener(new EcouteExportMidMif('r',this));

		fbRepDonCtr = new Button("Ouvrir répertoire");
		fbRepDonCtr.addActionListener(new EcouteExportMidMif('s', this));

		fbok= new Button("OK");
		fbok.addActionListener(new EcouteExportMidMif('7',this));

		fbanul= new Button("Annuler");
		fbanul.addActionListener(new EcouteExportMidMif('8',this));

		ftRepMidMif = new TextField(50);
		ftRepDonCtr = new TextField(50);

		flRepMidMif = new Label("Répertoire DON/CTR : ");
		flRepDonCtr = new Label("Répertoire MID/MIF : ");

		fpcentre = new Panel();
		fpouest = new Panel();
		fpest = new Panel();
		fpsud = new Panel();
		fpnord = new Panel();

		fpouest.setLayout(new GridLayout(4,1));
		fpcentre.setLayout(new GridLayout(4,1));
		fpest.setLayout(new GridLayout(4,1));

		fpouest.add(flRepDonCtr);
		fpcentre.add(ftRepDonCtr);
		fpest.add(fbRepDonCtr);
		fpouest.add(flRepMidMif);
		fpcentre.add(ftRepMidMif);
		fpest.add(fbRepMidMif);
		fpsud.add(fbanul);
		fpsud.add(fbok);
		fpnord.add(jckbConversion);

		fRepertoire.add("North",fpnord);
		fRepertoire.add("West",fpouest);
		fRepertoire.add("Center",fpcentre);
		fRepertoire.add("East",fpest);
		fRepertoire.add("South",fpsud);
	}

	/**
	 * Vide les champs de fichiers et affiche le dialogue modal de choix des répertoires.
	 */
	public void afficheFramefRepertoire() {
		ftmid.setText("");
		ftmif.setText("");
		ftctr.setText("");
		ftdon.setText("");
		// setVisible on a modal dialog blocks until the dialog is hidden, for instance by
		// fermetureFramefRepertoire.
		fRepertoire.pack();
		fRepertoire.setModal(true);
		fRepertoire.setVisible(true);
	}

	public TextField getTextFieldRepMidMif(){
		return this.ftRepMidMif;
	}

	public TextField getTextFieldRepDonCtr(){
		return this.ftRepDonCtr;
	}

	public void recupRepertoire(String name, TextField tf) {
		// A new directory-only chooser each time; the field keeps its text when the chooser
		// returns no selection.
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.showOpenDialog(f);
		File selected = chooser.getSelectedFile();
		if (selected != null) {
			tf.setText(selected.getPath());
		}
	}

	/**
	 * méthode de sortie en cas d'erreur simple sans paramètre
	 * (ferme le dialogue derr)
	 */
	public void fermetureDerr() {
		derr.setVisible(false);
	}


	/**
	 * Both readers are opened before any output file is created, so a bad .don or .ctr throws
	 * ExceptAtlas without touching the target. The header must come before the records. Example:
	 * ("/in/commune", "/out/commune") reads /in/commune.don and .ctr and writes /out/commune.mif
	 * and .mid.
	 */
	public void conversion(String baseNameIn, String baseNameOut) throws ExceptAtlas, IOException {
		ouvertureFichierDon(baseNameIn);
		ouvertureFichierCont(baseNameIn);
		creerFichierMif(baseNameOut);
		creerFichierMid(baseNameOut);
		ecrireEnteteMid();
		ecrireEnteteMif(fichierDon);
		ecrire();
		fermertureFichier();
	}

	private void fermertureFichier() throws IOException {
		fichierMif.close();
		fichierMid.close();
	}

	private void ecrire() throws IOException {
		// Record i is paired with contour i: each iteration writes its MID row and its MIF object,
		// so both files keep the same order.
		Enregistrement[] enreg = fichierDon.getAllEnreg();
		System.out.println(enreg.length);
		System.out.println(fichierCont.getNbent());
		for (int i = 0 ; i< enreg.length ;i++) {
			String[] tmp = enreg[i].getValeurs();
			// Values are quoted and comma-joined to match the Delimiter declared in the MIF
			// header; values A, 12 and 3.5 give the row "A","12","3.5".
			StringBuffer t = new StringBuffer("\"" + tmp[0]);
			for (int j = 1; j < tmp.length; j++) {
				t.append("\",\"");
				t.append(tmp[j]);
			}
			t.append("\"\n");
			fichierMid.write(t.toString());
			// ecriture dans le fichier MIF
			EntGeo[] list;
			// Line and surface records take every entity returned for number i, while a point
			// record takes the single entity getEnt(i).
			list = fichierCont.getEntitesNumeros(i);
			if (fichierCont.getType()=='p') {
				// l'enregistrement est un point
				EntGeo[] p = {fichierCont.getEnt(i)};
				ecrirePoint(p);
			} else if (fichierCont.getType()=='l') {
				// l'enregistrement est une ligne
				ecrireLigne(list);
			} else if (fichierCont.getType() == 's') {

				ecrireSurface(list);
			} else {
				// Any other type code writes only the MID row and a console message.
				System.out.println("Errrrrreeeeuuuuurrrr !!!!!    " + fichierCont.getType());
			}
		}

	}

	private void ecrireSurface(EntGeo[] list) throws IOException {
		// One ring gives "Region 1", its vertex count and its vertices. Several rings give "Region
		// k" with a count line before each ring; rings of 4 and 5 vertices write Region 2, 4, four
		// vertices, 5, five vertices.
		if (list.length == 1){
			int i = 0;
			float[] listeX = list[0].getX();
			float[] listeY = list[0].getY();

			String t = "Region 1\n  " + listeX.length+"\n";
			fichierMif.write(t);
			while(i<listeX.length){
				fichierMif.write(xy(listeX[i], listeY[i])+"\n");
				i++;
			}
			// Pen, brush and centre lines are identical for every region, and the blank line ends
			// the object.
			fichierMif.write("Pen (1,2,12632256)\n");
			fichierMif.write("Brush (2,16774352,16777215)\n");
			fichierMif.write("Center 3.14171 46.367425\n\n");
		} else {
			String t = "Region " + list.length+"\n";
			fichierMif.write(t);
			for (int i = 0; i < list.length; i++){
				float[] listeX = list[i].getX();
				float[] listeY = list[i].getY();
				String t2 = "  " + listeX.length+"\n";
				fichierMif.write(t2);
				for (int j = 0; j<listeX.length;j++) {
					fichierMif.write(xy(listeX[j], listeY[j])+"\n");
				}
			}
			fichierMif.write("Pen (1,2,12632256)\n");
			fichierMif.write("Brush (2,16774352,16777215)\n");
			fichierMif.write("Center 3.14171 46.367425\n\n");
		}

	}

	/**
	 * A single-part line is written as "Pline n". A multi-part line is written as
	 * "Pline Multiple n" with one count block per section.
	 */
	private void ecrireLigne(EntGeo[] list) throws IOException {
		if (list.length == 1){
			int i = 0;
			float[] listeX = list[0].getX();
			float[] listeY = list[0].getY();

			String t = "Pline " + listeX.length+"\n";
			fichierMif.write(t);
			while(i < listeX.length){
				fichierMif.write(xy(listeX[i], listeY[i])+"\n");
				i++;
			}
			// Every polyline, single or multiple, ends with this pen line and a blank line.
			fichierMif.write("	Pen (7,2,27552)\n\n");
		} else {
			// Sections of 3 and 2 vertices give Pline Multiple 2, then 3 and three vertices, then
			// 2 and two vertices.
			fichierMif.write("Pline Multiple " + list.length + "\n");
			for (int i = 0; i < list.length; i++){
				float[] listeX = list[i].getX();
				float[] listeY = list[i].getY();
				fichierMif.write("  " + listeX.length + "\n");
				for (int j = 0; j < listeX.length; j++) {
					fichierMif.write(xy(listeX[j], listeY[j])+"\n");
				}
			}
			fichierMif.write("	Pen (7,2,27552)\n\n");
		}
	}

	private void ecrirePoint(EntGeo[] list) throws IOException {
		StringBuffer line = null;
		// ecrire always passes a one-element array, so the middle branch is the one it reaches; an
		// empty array only prints a message.
		if(list.length == 0){
			System.out.println("Errreeeeuuurrrrr! !!!!!");
		} else if (list.length == 1){
			line = new StringBuffer("Point ");
			line.append(xy(list[0].getX()[0], list[0].getY()[0]) +"\n");
			fichierMif.write(line.toString());
			fichierMif.write("	Symbol (35,0,12)\n\n");
		} else {
			// Several entities become separate Point objects, each built from its first vertex
			// only.
			for ( int i = 0; i < list.length; i++){
				line = new StringBuffer("Point ");
				line.append(xy(list[i].getX()[0], list[i].getY()[0])+"\n");
				fichierMif.write(line.toString());
				fichierMif.write("	Symbol (35,0,12)\n\n");
			}

		}
	}

	/** Un sommet "x y", projeté de longitude/latitude en UTM zone 30 (celle de l'entête) si conversionLLtoUTM. */
	private String xy(float x, float y) {
		// Without conversion the floats are written unchanged, separated by one space.
		if (!conversionLLtoUTM)
			return x + " " + y;
		UnPoint p = new UnPoint(x, y).toUTM(30);
		return p.x + " " + p.y;
	}

	private void creerFichierMif(String baseName) throws IOException {
		// FileWriter replaces any existing file of that name and writes with the platform default
		// encoding.
		fichierMif = new FileWriter(baseName + ".mif");
	}

	private void creerFichierMid(String baseName) throws IOException {
		fichierMid = new FileWriter(baseName + ".mid");
	}

	private void ecrireEnteteMid(){

	}

	/**
	 * The header declares UTM zone 30 (projection 8, datum 104, metres, central meridian -3, scale
	 * 0.9996, false easting 500000); with conversionLLtoUTM the points are projected into it. Column
	 * names are the variable comments with spaces turned into underscores.
	 */
	private void ecrireEnteteMif(IFichierDon fichierDon) throws IOException {
		// The Bounds pair is fixed and declares the coordinate range for this projection.
		String geo = "Delimiter \",\"\nCoordSys Earth Projection 8, 104, \"m\", -3, 0, 0.9996, 500000, 0 Bounds (-7745844.29597, -9997964.94324) (8745844.29597, 9997964.94324)\n";
		fichierMif.write("Version 300\n");
		fichierMif.write("Charset \"WindowsLatin1\"\n"); // Warning : WindowsLatin1
		fichierMif.write(geo);
		StringBuffer ligneVar;
		String col;
		// One column line per variable, in getVar order; a 'C' variable of length 5 commented
		// "Code commune" gives the tab-indented line Code_commune Char(5).
		int t = fichierDon.getNbvar();
		col = "Columns "+t+"\n";
		fichierMif.write(col);
		for(int i = 0; i < t;i++){
			ligneVar = new StringBuffer("	");
			ligneVar.append(fichierDon.getVar(i).getComm().replace(' ', '_'));
			ligneVar.append(" ");
			// 'C' and 'I' (an image file name) variables are text of their length; 'D' is a float
			// and 'E' an integer.
			if(fichierDon.getVar(i).getType()=='C' || fichierDon.getVar(i).getType()=='I'){
				ligneVar.append("Char(");
				ligneVar.append(fichierDon.getVar(i).getLongeur());
				ligneVar.append(")");
			} else {
				// Any type code other than 'C', 'I' or 'D' is declared Integer.
				ligneVar.append(fichierDon.getVar(i).getType()=='D' ? "Float" : "Integer");
			}
			fichierMif.write(ligneVar.toString()+"\n");
		}
		// "Data" opens the object section that ecrire fills.
		fichierMif.write("Data\n\n");
	}

	private void ouvertureFichierDon(String baseName) throws ExceptAtlas {
		// The .don and .ctr names share the base name passed to conversion.
		fichierDon = new FichierDonFichierString(baseName +".don");
	}

	private void ouvertureFichierCont(String baseName) throws ExceptAtlas {

		fichierCont = new FichierContFichierString(baseName+ ".ctr");

	}

	/**
	 * Creates the target directory if needed and ends the whole program when the source is not a
	 * directory. The method below takes its paths from the dialog and shows an error instead.
	 */
	public void verfierRepertoire(String source, String cible) {
		// The destination is created before the source is checked, so it can exist even when the
		// program then exits.
		File f = new File(source);
		File fDest = new File(cible);
		if(!fDest.exists()){
			fDest.mkdirs();
		}
		if (f.isDirectory() != true) {
			System.out.println("Ce n'est pas répertoire " + f.getName());
			System.exit(1);
		}
		// The list given to MonFiltre holds the .don extension; convertion converts the files it
		// returns and recurses into the directories it returns.
		Vector<String> list = new Vector<String>();
		list.add(".don");
		MonFiltre mf = new MonFiltre(list);

		System.out.println("Conversion");

		convertion(f,fDest,mf);

	}

	public void verfierRepertoire() {
		// Source comes from the field labelled as the DON/CTR directory, target from the one
		// labelled MID/MIF.
		File f = new File(this.ftRepMidMif.getText());
		File fDest = new File(this.ftRepDonCtr.getText());
		if(!fDest.exists()){
			fDest.mkdirs();
		}
		// A non-directory source is reported in a dialog and the method returns, leaving the
		// program running.
		if (f.isDirectory() != true) {
			System.out.println("Ce n'est pas répertoire " + f.getName());
			JOptionPane.showMessageDialog(null, "Ce n'est pas répertoire " + f.getName());
			return;
		}
		Vector<String> list = new Vector<String>();
		list.add(".don");
		MonFiltre mf = new MonFiltre(list);

		System.out.println("Conversion");

		convertion(f,fDest,mf);

	}

	/**
	 * Must run after goIhm, since it uses the frame (as this.f, because both callers shadow it
	 * with a local f) and the conversion checkbox.
	 */
	private void convertion(File f, File fDest, MonFiltre mf) {
		this.f.setCursor(Cursor.WAIT_CURSOR);
		conversionLLtoUTM = jckbConversion.isSelected();
		File[] fDestinationFiles = null;
		fDestinationFiles = f.listFiles(mf);
		for (int i = 0; i < fDestinationFiles.length; i++){
			if(fDestinationFiles[i].isDirectory()){
				System.out.println(fDestinationFiles[i].getPath());
				// A subdirectory is mirrored under the target by its last path component, after
				// backslashes become slashes; C:\in\zoneA gives target/zoneA.
				String[] name = fDestinationFiles[i].getPath().replace('\\','/').split("/");
				File fDestinationFilePath = new File(fDest.getPath() +"/"+name[name.length-1]);
				if(!fDestinationFilePath.exists()){
					fDestinationFilePath.mkdirs();
				}
				convertion(fDestinationFiles[i],fDestinationFilePath,mf);
			}
			else {
				System.out.println("Conversion en cours....");
				// Cuts the last four characters, such as ".don": /in/commune.don gives the input
				// base /in/commune and the output name commune, and the same base then opens
				// commune.ctr.
				String baseNameOut = fDestinationFiles[i].getName().substring(0,fDestinationFiles[i].getName().length() - 4);
				String baseName = fDestinationFiles[i].getPath().substring(0,fDestinationFiles[i].getPath().length() - 4);
				try {
					this.conversion(baseName, fDest.getPath() +"/"+ baseNameOut);
				} catch (ExceptAtlas exceptAtlas) {
					exceptAtlas.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// This message and the cursor reset run at the end of every call, recursive ones included,
		// so each nested directory shows the message.
		JOptionPane.showMessageDialog(null, "Conversion terminée");
		this.f.setCursor(Cursor.DEFAULT_CURSOR);
	}



	/**
	 * Hiding the dialog releases a modal afficheFramefRepertoire call that is waiting on it.
	 */
	public void fermetureFramefRepertoire(boolean b) {
		fRepertoire.setVisible(false);
	}

	public static void main(String[] args) {
		// Entry point: builds and shows the window.
		new ExportMidMifIHM().goIhm();
	} // main

}
