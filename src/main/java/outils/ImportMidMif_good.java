/*
 * Converts a pair of MID and MIF text files into a binary DON attribute file and a binary CTR
 * geometry file. The MIF header gives the variable count and one column line per variable. These
 * fill a name, comment and type for each variable, kept in arrays shared through fields.
 * controleSaisie checks the entries, then controleFileMid scans every MID row and sets taillevar
 * and nblignemid. Only after that do ecritureFileMid and ecritureFileMif write the outputs. Paths
 * come either from the window's dialogs for one pair, or from a directory walk that runs the same
 * steps for each file it lists.
 */
package outils;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JToolBar;

/**
 * One instance holds the window, its dialogs and all conversion state, and every step reads and
 * writes the same fields, so one conversion has to finish before paths, names or the separator
 * change.
 */
public class ImportMidMif_good
{
    /**
     * Variable index used in the type-error messages; ecritureFileMid sets it to 0 before writing
     * records.
     */
    private int posvar;
    /**
     * Name and comment field for each variable; index i belongs to MIF column line i+1, and both
     * arrays are rebuilt each time a MIF header is read.
     */
    private TextField tfnomvar[], tfcomvar[];
    /**
     * Width stored for each variable in the DON descriptors: for 'C' the longest MID value found
     * by controleFileMid, 4 bytes for 'D' and 'E', 0 otherwise; ecritureFileMif reuses entry 0 as
     * the name width of CTR records.
     */
    private int[] taillevar;
    private MenuBar mb;
    private Menu mfile;
    private MenuItem mfileo, mdiro, mfileq;
    /**
     * Single FileDialog shared by the four recupNomFic methods, each of which switches its mode
     * and title before showing it.
     */
    private FileDialog fd;
    private JToolBar toolbar;
    private JButton jbFichier;
    private JButton jbRepertoire;

    private Panel pnord, pcentre,pnord1,pnord2,pnord3,pnord4,pnord5,pnord6,pnord7;
    private Label lbtypfic, lbligne, lbnbvar, lbthem, lbnctr, lbentete, lbvarn[];
    private TextField tfligne, tfnbvar, tfthem, tfnctr;
    /**
     * The two directory fields belong to the directory dialog and the other four to the file
     * dialog; fermetureFrameffichier copies the four file fields into femid, femif, fomid and
     * fomif.
     */
    private TextField ftRepMidMif, ftRepDonCtr, ftmid, ftmif, ftdon, ftctr;
    private Button verif;



    /**
     * One type chooser per variable. The first character of the selection ('C', 'E', 'D' or 'I')
     * selects how each MID field is checked and written. In batch mode a null array marks a MIF
     * header that could not be read.
     */
    private Choice[] chtypvar;
    /**
     * Statique or Flux; written as 's' or 'f' in the DON header, and Flux adds two checks in
     * controleSaisie.
     */
    private Choice chtypfic;
    private JFrame f;
    private ScrollPane pcentres;
    private Panel psud, perr;
    private Dialog derr;
    private Dialog ffichier;
    private Dialog fRepertoire;
    private Label lberr, flmid, flmif, fldon, flctr, flRepMidMif, flRepDonCtr;
    private Button okerr, fbmid, fbmif, fbdon, fbctr, fbok, fbanul, fbRepMidMif, fbRepDonCtr;
    /**
     * Input MID path, output DON path, input MIF path and output CTR path, in that order.
     */
    private String femid, fomid, femif, fomif;
    /**
     * Variable count read from the MIF Columns line; it sizes every per-variable array and the
     * nbvar+1 field offset tables.
     */
    private int nbvar;
    /**
     * Count of MID data lines; controleFileMid sets it before ecritureFileMid writes it into the
     * DON header, and the writer then counts again while copying.
     */
    private int nblignemid, nblignemif;
    private Panel pcentrei[], fpcentre, fpouest, fpest, fpsud, fpnord;

 	/**
 	 * Separator choice of the file dialog; its indexes 0, 1 and 2 map to tab, semicolon and comma.
 	 */
 	private List flsep;
 	private List flsepRep;

    /**
     * Field separator used both to split MID rows and to cut each MIF column line; comma until a
     * dialog selects another.
     */
    private char SEPARATOR = ',';

    private boolean conversionLLtoUTM = true;



    /**
     * Starts only the window; batch conversion goes through goNoIHM, which main does not call.
     */
    public static void main (String Arg[]) throws IOException
    {
	ImportMidMif_good i = new ImportMidMif_good();

	i.goIhm();
    }

    /**
     * Expects Arg[0] as the source directory and Arg[1] as the destination; a missing argument
     * throws ArrayIndexOutOfBoundsException.
     */
    public void goNoIHM(String Arg[]) throws IOException
    {
    	String repSrc = Arg[0];
    	String repDst = Arg[1];

    	File src = new File(repSrc);
    	File dst = new File(repDst);

    	// The destination tree is created before the source is checked, so it exists even when the
    	// run exits with status 1 below.
    	if (!dst.exists())
    	{
    		dst.mkdirs();
    	}

    	if (!src.isDirectory())
    	{
    	  System.out.println("Ce n'est pas répertoire "+src.getName());
    	  System.exit(1);
    	}

   	     // Detached components with no window: controleSaisie and the two writers read the type
   	     // and both names from them, and Statique is selected so every batch file gets type 's'.
   	     chtypfic = new Choice ();
   	    chtypfic.addItem("Statique");
   	    chtypfic.addItem("Flux");
		chtypfic.select(0);

	    lbthem = new Label ("Nom du thème en un seul mot :");
	    tfthem = new TextField(10);

	    lbnctr = new Label ("Nom du contour en un seul mot :");
	    tfnctr = new TextField(10);

	    // The extension list is handed to the filter that decides which directory entries
	    // convertion receives.
	    Vector<String> v = new Vector<String>();
	    v.add(".mid");

	    MonFiltre mif = new MonFiltre(v);

		convertion (src,dst,mif);
	}

    /**
     * Walks src recursively, mirroring each subdirectory under dst and converting each file entry
     * into a DON/CTR pair that shares its base name.
     */
    private void convertion(File src, File dst, MonFiltre mif)
    {
    	// This local array hides the frame field f inside this method.
    	File[] f = src.listFiles(mif);

    	System.out.println("Source: "+src.getName());

    	System.out.println("Nombre de fichiers: "+f.length);
    	for(int i = 0; i < f.length; i++)
    	{
    		if (f[i].isDirectory())
	        {
	          System.out.println(f[i].getPath());
	          // Takes the last path segment after turning backslashes into slashes, so "in\\roads"
	          // and "in/roads" both give "roads", which becomes dst/roads.
	          String[] s = f[i].getPath().replace('\\','/').split("/");

	          File d = new File(dst.getPath() + "/" + s[s.length-1]);

	          if (!d.exists())
	          {
	          	d.mkdirs();
	          }

	          convertion(f[i], d, mif);
	        }
	        else
	        {
	        	System.out.println("Conversion en cours....");

	        	// Drops the last four characters, the extension: "routes.mid" gives "routes", so
	        	// the inputs are routes.mid and routes.mif and the outputs routes.don and
	        	// routes.ctr in dst.
	        	String tmp = f[i].getName().substring(0,f[i].getName().length()-4);

	          femid = f[i].getPath().substring(0,f[i].getPath().length()-4)+".mid";
	          fomid = dst.getPath()+"/"+tmp+".don";

	          femif = f[i].getPath().substring(0,f[i].getPath().length()-4)+".mif";
	          fomif = dst.getPath()+"/"+tmp+".ctr";

	          // Cut to 15 characters because controleSaisie rejects longer themes and both names
	          // fill 15-char slots; a 20-char base name keeps its first 15 characters.
	          if (tmp.length() > 15)
	          {
	          	tmp = tmp.substring(0,15);
	          }

	          // Theme and contour take the same name; a base name that holds a forbidden character
	          // such as '-' still fails controleSaisie, and that file's error then goes to
	          // standard error.
	          tfthem.setText(tmp);
	          tfnctr.setText(tmp);

	          // Refills nbvar and the per-variable arrays from this file's MIF header before
	          // controle reads them.
	          ouvertureFileIn();
	          // false suppresses the final "Ok" dialog so the batch does not stop after every
	          // file. A MIF header that could not be read leaves chtypvar null and is skipped.
	          if (chtypvar != null)
	          	controle(false);
	        }
    	}
    }

    /**
     * Builds the main window: menu and toolbar open the file or directory dialog, the north panel
     * later holds the file details, and the centre holds the variable rows.
     */
    public void goIhm()
    {


	    f = new JFrame();
	    //Gestion du Menu
	    mb = new MenuBar();
	    mfile = new Menu("Fichier");
	    mfileo = new MenuItem("Ouvrir");
	    // Each listener carries a code char; EcouteImportMidMif.actionPerformed maps 'o' to the
	    // file dialog, 'd' to the directory dialog and 'q' to closing the window.
	    mfileo.addActionListener(new EcouteImportMidMif('o',this));
	    mdiro = new MenuItem("Ouvrir un répertoire");
	    mdiro.addActionListener(new EcouteImportMidMif('d',this));
	    mfileq = new MenuItem("Quitter");
	    mfileq.addActionListener(new EcouteImportMidMif('q',this));
	    mfile.add(mfileo);
	    mfile.add(mdiro);
	    mfile.add(mfileq);

	    mb.add(mfile);

	    toolbar = new JToolBar();
	    jbFichier = new JButton("Fichier");
	    jbFichier.addActionListener(new EcouteImportMidMif('o',this));

	    jbRepertoire = new JButton("Repertoire");
	    jbRepertoire.addActionListener(new EcouteImportMidMif('d',this));
	    toolbar.add(jbFichier);
	    toolbar.add(jbRepertoire);

	    fd = new FileDialog(f);

	    //Construction du panel au nord : parametres de l'ttre du programme

	    pnord = new Panel();
	    // Eight rows, only the toolbar for now; ouvertureFilein clears this panel and refills it
	    // with the detail rows.
	    pnord.setLayout(new GridLayout(8,1));
	    pnord.add(toolbar);
	    f.getContentPane().add("North",pnord);
	    pnord1= new Panel();
	    // Alignment 0 is FlowLayout.LEFT, so each detail row is packed from the left.
	    pnord1.setLayout(new FlowLayout(0));
	    pnord2= new Panel();
	    pnord2.setLayout(new FlowLayout(0));
	    pnord3= new Panel();
	    pnord3.setLayout(new FlowLayout(0));
	    pnord4= new Panel();
	    pnord4.setLayout(new FlowLayout(0));
	    pnord5= new Panel();
	    pnord5.setLayout(new FlowLayout(0));
	    pnord6= new Panel();
	    pnord6.setLayout(new FlowLayout(0));
	    pnord7= new Panel();
	    pnord7.setLayout(new FlowLayout(0));

	    // The file dialog is built first; initChoixRepertoire then reuses the shared panel and
	    // button fields for the directory dialog.
	    initChoixFichierDonCtr();
	    initChoixRepertoire();

	    lbligne = new Label ("Contenu de la première ligne :");
	    tfligne = new TextField(50);
	    tfligne.setEditable(false);


	    lbnbvar = new Label ("Nombre de variables trouvées :");
	    tfnbvar = new TextField(3);
	    tfnbvar.setEditable(false);

	    lbthem = new Label ("Nom du thème en un seul mot :");
	    tfthem = new TextField(10);
	   tfthem.addTextListener(new EcouteImportMidMif('k',this));

	    lbnctr = new Label ("Nom du contour en un seul mot :");
	    tfnctr = new TextField(10);
	   tfnctr.addTextListener(new EcouteImportMidMif('k',this));

	    lbtypfic = new Label ("Type du fichier :");
	    chtypfic = new Choice ();
	    chtypfic.addItem("Statique");
	    chtypfic.addItem("Flux");
		chtypfic.addItemListener(new EcouteImportMidMif('k',this));

	   lbentete= new Label ("                               Nom Var                        Commentaire                                            Type");
	   lbentete.setForeground(Color.blue);


		//Construction du panel au Sud : bouton de creation des fichiers
		psud = new Panel();
		// Right-aligned strip; the creation button is added to it only once a MIF header has been
		// read.
		psud.setLayout(new FlowLayout(FlowLayout.RIGHT));
		f.getContentPane().add("South",psud);
	      verif = new Button ("Creation des fichiers");
	      // Code 'v' runs controleIHM, the full check, write and dump sequence.
	      verif.addActionListener(new EcouteImportMidMif('v',this));

		//Construction du panel au Centre : parametres des variables de l'ttre du programme
		pcentre = new Panel();

		// The ScrollPane lets a long list of variable rows scroll inside the fixed 500x500 frame.
		pcentres=new ScrollPane();
		pcentres.add(pcentre);
		f.getContentPane().add("Center",pcentres);
  		//Derr Interface message d'erreur et d'information
  		derr =  new Dialog(f,"Erreur",true);
  		perr = new Panel();
		lberr = new Label ("   ",Label.CENTER);
  		lberr.setBackground(Color.lightGray);
  		okerr = new Button("OK");
  		okerr.addActionListener(new EcouteImportMidMif('e',this));

  		derr.add("Center",lberr);
  		derr.add("South",perr);
  		perr.add(okerr);

	    f.setMenuBar(mb);

	    f.setSize(500,500);
	    f.setVisible(true);
    }

    /**
     * Builds the modal dialog that collects the MID, MIF, DON and CTR paths and the MID separator.
     */
    private void initChoixFichierDonCtr()
    {
    	ffichier = new Dialog(f);

	    // The item order matters: fermetureFrameffichier maps indexes 0, 1 and 2 to tab, semicolon
	    // and comma.
	    flsep = new List(3);
	    flsep.add("Tabulation");
	    flsep.add("Point virgule");
	    flsep.add("Virgule");
	    flsep.select(0);


	    // Codes '1' to '4' open the shared FileDialog and write the chosen path into the matching
	    // text field.
	    fbmid = new Button("Ouvrir fichier MID");
	    fbmid.addActionListener(new EcouteImportMidMif('1',this));

	    fbmif = new Button("Ouvrir fichier MIF");
	    fbmif.addActionListener(new EcouteImportMidMif('2',this));

	    fbdon = new Button("Sauvegarder fichier DON");
	    fbdon.addActionListener(new EcouteImportMidMif('3',this));

	    fbctr = new Button("Sauvegarder fichier CTR");
	    fbctr.addActionListener(new EcouteImportMidMif('4',this));

	    // '5' accepts the dialog only when all four paths are filled, and '6' just hides it.
	    fbok = new Button("OK");
	    fbok.addActionListener(new EcouteImportMidMif('5',this));

	    fbanul = new Button("Annuler");
	    fbanul.addActionListener(new EcouteImportMidMif('6',this));

	    ftmid = new TextField(50);
	    ftmif = new TextField(50);
	    ftdon = new TextField(50);
	    ftctr = new TextField(50);

	    flmid = new Label("Fichier MID : ");
	    flmif = new Label("Fichier MIF : ");
	    fldon = new Label("Fichier DON : ");
	    flctr = new Label("Fichier CTR : ");

		fpcentre = new Panel();
		fpouest = new Panel();
		fpest = new Panel();
		fpsud = new Panel();
		fpnord = new Panel();

		// Three four-row grids keep each label, text field and button on the same row across west,
		// centre and east.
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

    /**
     * Reassigns fpcentre and the other dialog panels, so after goIhm these fields belong to
     * the directory dialog while the file dialog keeps its own components on screen. The
     * directory dialog's separator is read from flsepRep.
     */
    private void initChoixRepertoire()
    {
    	fRepertoire = new Dialog(f);

	    flsepRep = new List(3);
	    flsepRep.add("Tabulation");
	    flsepRep.add("Point virgule");
	    flsepRep.add("Virgule");
	    flsepRep.select(0);


	    // 'r' and 's' open a directory chooser that fills the source or the destination field.
	    fbRepMidMif = new Button("Ouvrir répertoire");
	    fbRepMidMif.addActionListener(new EcouteImportMidMif('r',this));

	    fbRepDonCtr = new Button("Sauvegarder répertoire");
	    fbRepDonCtr.addActionListener(new EcouteImportMidMif('s',this));

	    // '7' closes this dialog and converts the whole source tree with verfierRepertoire.
	    fbok = new Button("OK");
	    fbok.addActionListener(new EcouteImportMidMif('7',this));

	    fbanul = new Button("Annuler");
	    fbanul.addActionListener(new EcouteImportMidMif('8',this));

	    ftRepMidMif = new TextField(50);
	    ftRepDonCtr = new TextField(50);

	    flRepMidMif = new Label("Répertoire MID/MIF : ");
	    flRepDonCtr = new Label("Répertoire DON/CTR : ");

		fpcentre = new Panel();
		fpouest = new Panel();
		fpest = new Panel();
		fpsud = new Panel();
		fpnord = new Panel();

		fpouest.setLayout(new GridLayout(4,1));
		fpcentre.setLayout(new GridLayout(4,1));
		fpest.setLayout(new GridLayout(4,1));

		fpouest.add(flRepMidMif);
		fpcentre.add(ftRepMidMif);
		fpest.add(fbRepMidMif);
		fpouest.add(flRepDonCtr);
		fpcentre.add(ftRepDonCtr);
		fpest.add(fbRepDonCtr);

		fpsud.add(fbanul);
		fpsud.add(fbok);

		fpnord.add(new Label("Separteur champs fichier MID : "));
		fpnord.add(flsepRep);

		fRepertoire.add("North",fpnord);
		fRepertoire.add("West",fpouest);
		fRepertoire.add("Center",fpcentre);
		fRepertoire.add("East",fpest);
		fRepertoire.add("South",fpsud);


    }

    /**
     * Load-mode picker; on cancel the file name is null and the text field keeps its value.
     */
    public void recupNomFicMif()
    {
	    fd.setMode(FileDialog.LOAD);
	    fd.setTitle("Fichier MIF");
	    fd.setVisible(true);
        if (fd.getFile()!=null)
        {
			ftmif.setText(fd.getDirectory()+fd.getFile());
        }
    }

    public void recupNomFicMid()
    {
	    fd.setMode(FileDialog.LOAD);
	    fd.setTitle("Fichier MID");
	    fd.setVisible(true);
        if (fd.getFile()!=null)
        {
			ftmid.setText(fd.getDirectory()+fd.getFile());
        }
    }

    public void recupNomFicCtr()
    {
	    // Save mode lets the user name a file that does not exist yet.
	    fd.setMode(FileDialog.SAVE);
	    fd.setTitle("Fichier CTR");
	    fd.setVisible(true);
        if (fd.getFile()!=null)
        {
			ftctr.setText(fd.getDirectory()+fd.getFile());
        }
    }

    /**
     * Shows a directories-only chooser and copies the chosen path into tf, the field the caller
     * passed in.
     */
    public void recupRepertoire(String t, TextField tf)
    {
      JFileChooser jfc = new JFileChooser();
      jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      jfc.showOpenDialog(f);
      if (jfc.getSelectedFile()!=null)
      {
        tf.setText(jfc.getSelectedFile().getPath());
      }
    }

    public void recupNomFicDon()
    {
	    fd.setMode(FileDialog.SAVE);
	    fd.setTitle("Fichier DON");
	    fd.setVisible(true);
        if (fd.getFile()!=null)
        {
			ftdon.setText(fd.getDirectory()+fd.getFile());
        }
    }

	/**
	 * Window variant of the MIF header read. It sets nbvar, rebuilds the north and south panels
	 * and one centre row per variable, and fills each comment from the MIF column lines.
	 */
	public void ouvertureFilein ()
	{

		String ligne = new String();
		BufferedReader p;
		StringTokenizer s;
		try
		{
			// The 60000 argument is the reader buffer size in chars.
			p= new BufferedReader (new FileReader(femif),60000);
			// The four lines before the Columns line are skipped unread.
			p.readLine();
			p.readLine();
			p.readLine();
			p.readLine();
			s=new StringTokenizer(p.readLine()," ");
			// A first token other than "Columns" only prints a note; the second token is still
			// parsed, so "Columns 3" gives nbvar = 3 and a non-number ends in the generic handler.
			if (s.nextToken().compareTo("Columns")!=0)
			 {System.out.print("pas de Columns");}
			nbvar = Integer.parseInt(s.nextToken());
			// Clearing all three panels lets a second MIF file replace the rows built for the
			// first.
			pnord.removeAll();
		    psud.removeAll();
		    pcentre.removeAll();

	     	pnord.add(pnord1);
			pnord.add(pnord2);
			pnord.add(pnord3);
			pnord.add(pnord4);
			pnord.add(pnord5);

     		pnord1.add("Left",lbligne);
     		pnord1.add("Left",tfligne);
		    pnord2.add("Left",lbnbvar);
		    pnord2.add("Left",tfnbvar);
			pnord3.add("Left",lbthem);
			pnord3.add("Left",tfthem);
			pnord3.add("Left",lbnctr);
			pnord3.add("Left",tfnctr);
			pnord4.add("Left",lbtypfic);
			pnord4.add("Left",chtypfic);
		    pnord5.add("Left",lbentete);

			psud.add("Rigth",verif);

			tfnbvar.setText(String.valueOf(nbvar));

			tfligne.setText(ligne.substring(0));

			// One grid row per variable; a count of 0 makes GridLayout throw, which the generic
			// handler reports.
			pcentre.setLayout(new GridLayout(nbvar,1));

			pcentrei=new Panel[nbvar];
    		lbvarn=new Label[nbvar];
   			tfnomvar=new TextField[nbvar];
    		tfcomvar=new TextField[nbvar];
   			chtypvar=new Choice[nbvar];
      		for (int i=0;i<nbvar;i++)
      		{
  			pcentrei[i] = new Panel();

  			pcentrei[i].setLayout(new FlowLayout(0));
    		pcentre.add(pcentrei[i]);

   		 	lbvarn[i] = new Label ("Variable "+String.valueOf(i+1)+" : ");
    		lbvarn[i].setForeground(Color.blue);
     		tfnomvar[i] = new TextField(8);
    		tfnomvar[i].addTextListener(new EcouteImportMidMif('q',this));
     		tfcomvar[i] = new TextField(50);
    		tfcomvar[i].addTextListener(new EcouteImportMidMif('q',this));
      		chtypvar[i] = new Choice();
     		// Variable 1 offers only "C", so the first MID field is always handled as text; the
     		// others add E, D and I.
     		chtypvar[i].addItem("C");
     		if (i>0)
     		{
     			chtypvar[i].addItem("E");
      			chtypvar[i].addItem("D");
      			chtypvar[i].addItem("I");
     		}
     		pcentrei[i].add(lbvarn[i]);
     		pcentrei[i].add(tfnomvar[i]);
     		pcentrei[i].add(tfcomvar[i]);
     		pcentrei[i].add(chtypvar[i]);

    		// One MIF column line per variable, in order; if the file ends early, readLine returns
    		// null and the tokenizer throws.
    		s=new StringTokenizer(p.readLine(),""+SEPARATOR);

    		s.hasMoreTokens();

    		// The comment is the text up to the first separator, so it can never contain the
    		// separator, one of the controleSaisie rules.
    		tfcomvar[i].setText(s.nextToken());
    		// Default names v1, v2 and so on are unique and stay within 8 characters for any count
    		// under ten million.
    		tfnomvar[i].setText("v"+String.valueOf(i+1));
       		}


       		p.close();
			// pack re-lays out the frame around the rebuilt panels.
			f.pack();
		 	f.setVisible(true);
		 }

		catch (EOFException ex){
			afficheDerr('E',"Fichier "+femid+" vide ou incomplet");}
		catch (IOException ex){
			afficheDerr('E',"Erreur d'entrée/sortie sur le fichier "+femid+",  message systeme : " + ex.getMessage());}
		catch (Exception ex){
			afficheDerr('E', "Erreur dans la fonction ouvertureFilein de la classe importdon ,  message systeme : " + ex.getMessage());}
    }

    /**
     * Batch variant of the header read. It fills the same arrays without placing components in a
     * window, and convertion and controle then read the values from these detached fields.
     */
    public void ouvertureFileIn ()
	{
		String ligne = new String();
		BufferedReader p;
		StringTokenizer s;
		try
		{
			p= new BufferedReader (new FileReader(femif),60000);
			p.readLine();
			p.readLine();
			p.readLine();
			p.readLine();
			ligne = p.readLine();
			s=new StringTokenizer(ligne," ");
			if (s.nextToken().compareTo("Columns")!=0)
			 {System.out.print("pas de Columns");}
			// Same "Columns n" parse as the window variant: the count comes from the second token
			// of the fifth line.
			nbvar = Integer.parseInt(s.nextToken());
    		lbvarn=new Label[nbvar];
   			tfnomvar=new TextField[nbvar];
    		tfcomvar=new TextField[nbvar];
   			chtypvar=new Choice[nbvar];
      		for (int i=0;i<nbvar;i++)
      		{

   		 	lbvarn[i] = new Label ("Variable "+String.valueOf(i+1)+" : ");
    		lbvarn[i].setForeground(Color.blue);
     		tfnomvar[i] = new TextField(8);
    		tfnomvar[i].addTextListener(new EcouteImportMidMif('q',this));
     		tfcomvar[i] = new TextField(50);
    		tfcomvar[i].addTextListener(new EcouteImportMidMif('q',this));
      		chtypvar[i] = new Choice();
     		chtypvar[i].addItem("C");
     		if (i>0)
     		{
     			chtypvar[i].addItem("E");
      			chtypvar[i].addItem("D");
      			chtypvar[i].addItem("I");
     		}

     		// Reads the column line for variable i and takes its text up to the first SEPARATOR as
     		// the comment.
     		s=new StringTokenizer(p.readLine(),""+SEPARATOR);

     		s.hasMoreTokens();

     		tfcomvar[i].setText(s.nextToken());
    		tfnomvar[i].setText("v"+String.valueOf(i+1));
       		}

       		p.close();

		 }

		catch (EOFException ex){
			// Nulling chtypvar is the signal convertion tests to skip this file pair.
			chtypvar = null;
			afficheDerr('E',"Fichier "+femid+" vide ou incomplet");}
		catch (IOException ex){
			chtypvar = null;
			ex.printStackTrace();}
		catch (Exception ex){
			chtypvar = null;
			ex.printStackTrace();}
    }

    /**
     * Runs the four steps in their required order: the entry check, the MID scan that fills
     * taillevar and nblignemid, then the DON and CTR writers. Any throw stops the later steps. b
     * chooses whether a final "Ok" dialog is shown.
     */
    public void controle(boolean b)
    {
		try
		{
			// Must precede controleFileMid, which indexes chtypvar and relies on nbvar arrays that
			// this step has already checked.
			controleSaisie();
			controleFileMid();
			ecritureFileMid();
			ecritureFileMif();
			if (b==true)
				afficheDerr('A',"Fin du traitement, fichier Ok");

		}
		catch (EOFException ex){
			afficheDerr('E',"Fichier "+femid+" vide ou incomplet");}
		catch (IOException ex){
			afficheDerr('E',"Erreur d'entrée/sortie sur le fichier "+femid+",  message systeme : " + ex.getMessage());}
		catch (ExcepImportMidMif ex){
			// Validation messages come from the exception's toString, which returns the text
			// passed at construction.
			afficheDerr('E',ex.toString());}
		catch (NumberFormatException ex){
			afficheDerr('E',"La variable "+String.valueOf(posvar+1)+ " de la ligne "+ String.valueOf(nblignemid)+" n'est pa de type "+ chtypvar[posvar].getSelectedItem());}
		catch (Exception ex)
		{
			ex.printStackTrace();
			afficheDerr('E',"Erreur dans la fonction controle de la classe importdon,message systeme: " + ex.getMessage());
		}
    }

        /**
         * Same sequence as controle, then lireMid and lireMif dump both written files to standard
         * output; each shows its own message dialog.
         */
        public void controleIHM()
    {
		try
		{
			controleSaisie();
			controleFileMid();
			ecritureFileMid();
			ecritureFileMif();
			lireMid();
			lireMif();

			try
			{
				afficheDerr('A',"Fin du traitement, fichier Ok");
			}
			catch(Exception ex) {}

		}
		catch (EOFException ex){
			afficheDerr('E',"Fichier "+femid+" vide ou incomplet");}
		catch (IOException ex){
			afficheDerr('E',"Erreur d'entrée/sortie sur le fichier "+femid+",  message systeme : " + ex.getMessage());}
		catch (ExcepImportMidMif ex){
			afficheDerr('E',ex.toString());}
		catch (NumberFormatException ex){
			afficheDerr('E',"La variable "+String.valueOf(posvar+1)+ " de la ligne "+ String.valueOf(nblignemid)+" n'est pa de type "+ chtypvar[posvar].getSelectedItem());}
		catch (Exception ex)
		{
			ex.printStackTrace();
			afficheDerr('E',"Erreur dans la fonction controle de la classe importdon,message systeme: " + ex.getMessage());
		}
    }


    /**
     * Checks the theme, the Flux rules and every variable's name and comment, and throws
     * ExcepImportMidMif at the first rule broken, so only one problem is reported per run.
     */
    public void controleSaisie()
		throws ExcepImportMidMif,
			   Exception
	{
		// Sixteen forbidden characters; the inner loops run j and k from 0 to 15 to match this
		// array's length.
		char[] t = {',',';','.','-',' ',':','?','!','/','(',')','{','}','*','=','+'};
		char[] tp= {SEPARATOR};

		//Verification du nom du thème unique contenant les attributs et respect des normes Atlas
		if (tfthem.getText().length()==0)
			throw new ExcepImportMidMif ("Nom du thème non saisi");
		// 15 is the width of the theme slot in the DON header.
		if (tfthem.getText().length()>15)
			throw new ExcepImportMidMif ("Le nom du thème est supérieur à "+String.valueOf(15)+" caractères");

		for (int i=0;i<tfthem.getText().length();i++)
			for (int j=0;j<16;j++)
				if (tfthem.getText().charAt(i)==t[j])
					throw new ExcepImportMidMif ("Nom du thème : les caractères , ; , . - ? ! :)( { } + * = et espace sont interdits");

		// Flux needs at least two variables, and the second one must be character type; nbvar is
		// tested first so chtypvar[1] exists.
		if (chtypfic.getSelectedItem().compareTo("Flux")==0 && nbvar<2)
			throw new ExcepImportMidMif ("Le fichier ne peut pas être de type Flux");
		if (chtypfic.getSelectedItem().compareTo("Flux")==0 && chtypvar[1].getSelectedItem().charAt(0)!='C')
			throw new ExcepImportMidMif ("Le fichier est de type Flux, la variable 2 doit être de type caractère");

 		//Verification du nom de chaque variable


 		for (int i=0;i<nbvar;i++)
 		{
  			// 8 and 50 below are the widths of the name and comment slots in each DON variable
  			// descriptor.
  			if (tfnomvar[i].getText().length()==0)
   				throw new ExcepImportMidMif ("Nom de la variable "+String.valueOf(i+1)+" non saisi");
  			if (tfnomvar[i].getText().length()>8)
   				throw new ExcepImportMidMif ("Le nom de la variable "+String.valueOf(i+1)+" est supérieur à "+String.valueOf(8)+" caractères");
  			for (int j=0;j<tfnomvar[i].getText().length();j++)
   				for (int k=0;k<16;k++)
    			if (tfnomvar[i].getText().charAt(j)==t[k])
     				throw new ExcepImportMidMif ("Nom de la variable "+String.valueOf(i+1)+"  : les caractères , ; , . - ? ! :)( { } + * = et espace sont interdits");
   			if (tfcomvar[i].getText().length()==0)
    		throw new ExcepImportMidMif ("Commentaire de la variable "+String.valueOf(i+1)+" non saisi");
  			if (tfcomvar[i].getText().length()>50)
   				throw new ExcepImportMidMif ("Le commentaire de la variable "+String.valueOf(i+1)+" est supérieur à "+String.valueOf(50)+" caractères");
   			// Only the current separator is refused in comments, whatever the message text lists.
   			for (int j=0;j<tfcomvar[i].getText().length();j++)
   				if (tfcomvar[i].getText().charAt(j)== tp[0])
    				throw new ExcepImportMidMif ("Commentaire de la variable "+String.valueOf(i+1)+"{"+ tfcomvar[i].getText() + "}" +"  : les caractères , ; . : + * =  sont interdits");
    		// Each name is compared with every later one: names v1, v2, v1 fail at i=0, j=2 with
    		// "Nom de la variable 1 non unique".
    		for (int j=i+1;j<nbvar;j++)
     			if (tfnomvar[i].getText().compareTo(tfnomvar[j].getText())==0)
					throw new ExcepImportMidMif ("Nom de la variable "+String.valueOf(i+1)+" non unique");

 		}
 	}

    /**
     * Reads the whole MID file once. For each row it finds field bounds, checks that 'E' and 'D'
     * fields parse, and widens the 'C' widths. It also counts rows into nblignemid.
     */
    public void controleFileMid()
		throws IOException,
		       ExcepImportMidMif,
		       NumberFormatException,
		       Exception
   	{
		String ligne = new String();
		BufferedReader p;
		char[] tp = {SEPARATOR}; //séparateur utiliser dans les fichiers Mid
		int cp,i;
		// tpd[i] is where field i starts, and tpd[nbvar] is the line length + 1, so every field
		// ends one character before the next start.
		int[] tpd=new int[nbvar+1];

   		// Fresh widths: 'C' starts at 0 and grows, 'D' and 'E' are 4 to match writeFloat and
   		// writeInt, and 'I' keeps the array default 0.
   		taillevar=new int[nbvar];
   		// This for has no braces, so its body is only the switch below; the MID file is opened
   		// once, after the loop.
   		for (i=0;i<nbvar;i++)

    		//Détermination du choix de l'utilisateur (Choice) par le numéro de la case de la liste
     		switch (chtypvar[i].getSelectedItem().charAt(0))
     		{
      			case 'C' : taillevar[i]=0; break;
      			case 'D' : taillevar[i]=4; break;
      			case 'E' : taillevar[i]=4; break;
     		}

			p= new BufferedReader (new FileReader(femid),60000);
    		ligne=p.readLine();
	  		// Counted lines include blank ones, since every readLine result enters the loop.
	  		nblignemid=0;
   			while ( ligne!=null )
    		{
 				nblignemid=nblignemid+1;
    			// Example with nbvar=3 and ',': "a,12,3.5" has separators at 1 and 4, so tpd =
    			// [0,2,5,9] and the fields are "a", "12" and "3.5".
    			tpd[0] =0;
    			tpd[nbvar] = ligne.length()+1;

     		//Recherche les caractères séparateurs et stock les positions des éléments en mémoire
 				for (i=1,cp=0;cp<ligne.length();cp++)
 	 	 			if (ligne.charAt(cp)==tp[0])
 	    			{
 	 	    			// A separator found after the last expected field means extra fields, and
 	 	    			// the row is rejected.
 	 	    			if (i==nbvar)
		      				throw new ExcepImportMidMif ("La ligne "+String.valueOf(nblignemid)+" comporte plus de "+String.valueOf(nbvar)+" variable(s)");
 	    	 			tpd[i]=cp+1;
 	    	 			i++;
 	    			}

 				for (i=0;i<nbvar;i++)
	   			{
     				// 'E' and 'D' values are parsed only to check them; the results are dropped,
     				// and a NumberFormatException goes up to controle.
     				switch (chtypvar[i].getSelectedItem().charAt(0))
     				{
       					case 'E' : if (ligne.substring(tpd[i],tpd[i+1]-1)!="")
									Integer.parseInt(ligne.substring(tpd[i],tpd[i+1]-1));
									break;
      	 				// For 'C' the width is the longest raw value, quotes included: "\"Paris\""
      	 				// counts 7 characters.
      	 				case 'C' : if (taillevar[i] < ligne.substring(tpd[i],tpd[i+1]-1).length())
 									taillevar[i]=ligne.substring(tpd[i],tpd[i+1]-1).length();
 				   					break;
      	 				case 'D' : if (ligne.substring(tpd[i],tpd[i+1]-1)!="")
									Float.parseFloat(ligne.substring(tpd[i],tpd[i+1]-1));
									break;
	 				}
	   			}
           		ligne=p.readLine();
       		}
       		System.out.println("fin de controle mid");
  			p.close();
   	 }


 	/**
 	 * Writes the DON file. The header is 8 chars "atlasdon", a 15-char theme, a type char, then
 	 * nbvar and the row count as ints. Then come one descriptor per variable and one fixed-width
 	 * record per MID row.
 	 */
 	public void ecritureFileMid ()
    {
  		String ligne = new String();
  		int i,cp,j;
  		char[] tp = {SEPARATOR}; //séparateur utiliser dans les fichiers Mid
  		BufferedReader p;
  		DataOutputStream o;

  		// Same field offset table as controleFileMid; the extra-field check is not repeated here
  		// because that scan already ran.
  		int[] tpd=new int[nbvar+1];
  		float f;

  		try
  		{
     		p= new BufferedReader (new FileReader(femid),60000);  //fichier à convertir
    		// DataOutputStream stores each char as 2 bytes and each int or float as 4 bytes, so
    		// the header is 16+30+2+4+4 = 56 bytes.
    		o= new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fomid),600000));  //fichier obtenu

     		//ecriture de l'identification du type du fichier à savoir atlas
      		o.writeChars("atlasdon");
      	//ecriture du nom du thème
			for (i=0;i<15;i++)
			{
				// The theme is padded with spaces to exactly 15 chars, so every reader finds the
				// descriptors at a fixed offset.
				if (i < tfthem.getText().length())
					o.writeChar(tfthem.getText().charAt(i));
				else
					o.writeChar(' ');
			}
      	//ecriture du type du fichier
      		if (chtypfic.getSelectedItem().compareTo("Flux")==0)
      		{
      			o.writeChar('f');
      		}
      		else
      		{
      			o.writeChar('s');
      		}

     		//ecriture du nombre d'attribut
     		o.writeInt(nbvar);
     		//ecriture du nombre de ligne du fichier mid
     		o.writeInt(nblignemid);

   	 		// Each descriptor is 8 name chars, 50 comment chars, 1 type char and an int width,
   	 		// 16+100+2+4 = 122 bytes.
   	 		posvar=0;
   	 		//ecriture des caractéristiques des attributs
     		for (i=0;i<nbvar;i++)
     		{
      			//ecriture du nom de la variable
      			for (j=0;j<8;j++)
      			{
      				if (j < tfnomvar[i].getText().length())
						o.writeChar(tfnomvar[i].getText().charAt(j));
					else
						o.writeChar(' ');
      			}

      			for (j=0;j<50;j++)
      			{
      				if (j < tfcomvar[i].getText().length())
      				{
						o.writeChar(tfcomvar[i].getText().charAt(j));
					}
					else
					{
						o.writeChar(' ');
					}
      			}

				// Only the first letter of the chosen type is stored.
				o.writeChar(chtypvar[i].getSelectedItem().charAt(0));

    		//ecriture de la taille de la variable
     			o.writeInt(taillevar[i]);
     		}

       		// The MID file is read again from the start; the header already holds the row count
       		// from controleFileMid.
       		ligne=p.readLine();
	  		nblignemid=0;
	  		while ( ligne!=null )
    		{
     			nblignemid=nblignemid+1;

     		//Recherche les caractères séparateurs et stock les positions des éléments en mémoire
 	 			tpd[0]=0;
 	 			tpd[nbvar]=ligne.length()+1;

  				// Each separator found records the start of the next field, as in controleFileMid.
  				for (i=1,cp=0;cp<ligne.length();cp++)
   	 			{
 	 				if (ligne.charAt(cp)==tp[0])
 	    			{
 	    				tpd[i]=cp+1;
 	    				i++;
 	    			}
 	   			}


 	 		//ecriture des attributs du fichier mid dans le flux
				for (i=0;i<nbvar;i++)
		 		{
		 			// Field i runs from its start to one character before the next start.
		 			String s2 = ligne.substring(tpd[i],tpd[i+1]-1);
		 			if(!s2.equals( "" )) {
		 				// Surrounding double quotes are removed, so "\"Paris\"" is written as
		 				// Paris, padded to the width that counted its quotes.
		 				if(s2.charAt(0) == '"' && s2.charAt(s2.length()-1) == '"') {
		 					s2 = s2.substring(1,s2.length()-1);
		 				}
		 			}


	 				switch (chtypvar[i].getSelectedItem().charAt(0))
	 				{
	    	 			// 'C' writes exactly taillevar[i] chars, padding with spaces; the width is
	    	 			// already the longest value, so no value is cut.
	    	 			case 'C' : for (j=0;j<taillevar[i];j++)
							{
								if (j < s2.length())
									o.writeChar(s2.charAt(j));
								else
									o.writeChar(' ');
							}
							break;
					// 'D' and 'E' write 4 bytes each; a row "a,12,3.5" with C width 1, E and D
					// becomes 2+4+4 = 10 bytes. An 'I' field has no case and writes nothing.
					case 'D' : f = Float.parseFloat(s2);
    	                      o.writeFloat(f);
			    			 break;
					case 'E' : o.writeInt(Integer.parseInt(s2));
		  						break;
	 	 			}
				}
   	 			ligne=p.readLine();
       		}

  			// Closing the output flushes its 600000-byte buffer; without it the end of the file
  			// would be lost.
  			p.close();
  			o.close();

  		}
  		catch (EOFException ex){
  			afficheDerr('E',"Fichier "+femid+" vide ou incomplet");}
  		catch (IOException ex){
   			afficheDerr('E',"Erreur d'entrée/sortie sur le fichier "+femid+",  message systeme : " + ex.getMessage());}
 		catch (NumberFormatException ex){
  			afficheDerr('E',"La variable "+String.valueOf(posvar+1)+ " de la ligne "+ String.valueOf(nblignemid)+" n'est pa de type "+ chtypvar[posvar].getSelectedItem());}
  		catch (Exception ex){
  			afficheDerr('E',"Erreur dans la fonction ouvertureFilein de la classe importdon ,  message systeme : " + ex.getMessage());
 		}
    }
 	/**
 	 * Writes the CTR file. It reserves the header, then writes one record per Pline, per Region
 	 * polygon and per Point. Each record holds a name, the entity number, the point count and the
 	 * x y float pairs. It then goes back and writes the header with the counts and bounds.
 	 */
 	public void ecritureFileMif ()
    {
  		String ligne = new String();
  		BufferedReader p;
  		RandomAccessFile ofile;
  		DataOutputStream o;
  		int i,j;

  		try
   		{
     		//Ouverture du fichier MIF en lecture
    		p= new BufferedReader (new FileReader(femif),60000);
    		// The MID file is read in step with the geometry: one row is consumed for each Pline,
    		// Region or Point object.
    		BufferedReader p1 = new BufferedReader(new FileReader(femid),60000);

    		o =new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fomif),600000));
    		//Lecture du fichier MIF jusqu'à la fin des déclarations contenu de la déclaration columns
     		for (i=0;i<nbvar+7;i++)
       			p.readLine();

    		ligne = p.readLine();
    		//creation du fichier mifatlas

  			//reserve la place de l'en-tete, ecrit a la fin
     		for (j=0;j<38;j++)
    		{
    			o.writeChar(' ');
    		}

    		// Width 0 means the name loops below write no characters, so each record starts with
    		// the entity number.
    		taillevar[0]=0;

    		// Starting at -1 makes the first object entity 0; nbentr counts written records, so a
    		// Region with 3 polygons adds 3 there but 1 to nbent.
    		int nbent=-1;
    		// Extremes start at the opposite limits, so the first coordinate read replaces all
    		// four.
    		float maxx=-Float.MAX_VALUE;
    		int nbentr=0;
 	  		// Largest point count of any single record, written to the header.
 	  		int maxn=0;
 	  		// Geometry kind of the last object read: 'l' Pline, 's' Region, 'p' Point; only the
 	  		// last one reaches the header.
 	  		char type1=' ';
 	  		float minx=Float.MAX_VALUE;
 	  		float miny=Float.MAX_VALUE;
 	  		float maxy=-Float.MAX_VALUE;
 	  		//Jusqu'à la fin du fichier
 			while (ligne!=null)
 	 		{
   	 			float numr,numl;
 				// Object lines are split on spaces: "Pline 3" gives the keyword and the point
 				// count.
 				StringTokenizer s = new StringTokenizer(ligne," ");
 	    		//Recherche des éléments Pline
  				if (s.hasMoreTokens())
  				{
   					String s1 = s.nextToken();
   					// Keyword matching ignores case, so "PLINE" and "pline" both match.
   					if (s1.equalsIgnoreCase("Pline"))
   					{
    	 				nbent=nbent+1;
    	 				nbentr =nbentr+1;
    	 				//recherche de la taille du champ nom de la ligne puis de l'attribut à stocker
    				 	String nom=p1.readLine();
   						// The MID row is split on tab whatever SEPARATOR is, and its first token
   						// becomes the record name.
   						StringTokenizer s3 = new StringTokenizer(nom,"\t");
      		 	 		nom=s3.nextToken();
    	 				for (j=0;j<taillevar[0];j++)
							if (j < nom.length())
							{
								o.writeChar(nom.charAt(j));
							}
							else
							{
								o.writeChar(' ');
							}

  						//ecriture du numero d'entite
    					o.writeInt(nbent);

						//ecriture du nombre de point
    		 			String n= s.nextToken();
    		 			// "Pline 3" reads the next 3 lines as "x y" pairs and writes them after
    		 			// the entity number and count 3.
    		 			if (Integer.parseInt(n)>maxn)
			  				maxn=Integer.parseInt(n);
    		 			o.writeInt(Integer.parseInt(n));

     					// The point count is parsed again on each loop test; the value does not
     					// change inside the loop.
     					for (i=0;i<Integer.parseInt(n);i++)
     					{
      						s = new StringTokenizer(p.readLine()," ");
      						numr = Float.parseFloat( s.nextToken() )*1.0F;
      						numl = Float.parseFloat( s.nextToken() )*1.0F;

      						//ecriture de l'abscisse
							o.writeFloat(numr);
         					if (numr>maxx)
         						maxx=numr;
         					if (numr<minx)
          						minx=numr;
         					//ecriture de l'ordonnée
         					o.writeFloat(numl);
          					if (numl>maxy)
          						maxy=numl;
          					if (numl<miny)
          						miny=numl;
     					}
     					type1='l';
				}
	    		//Recherche des éléments Region
    			if (s1.equalsIgnoreCase("Region"))
    	 		{
  				//lecture du nombre de polygones
  					String n= s.nextToken();
    					// A Region consumes one MID row for all its polygons, so every polygon
    					// record shares that name and entity number.
    					String nom=p1.readLine();
	    			   	StringTokenizer s3 = new StringTokenizer(nom,"\t");
      		 	 		nom=s3.nextToken();
     				nbentr =nbentr+Integer.parseInt(n);
     				nbent=nbent+1;

    					for (j=0;j<Integer.parseInt(n);j++)
    					{
     				//lecture du nombre de sommet
     					String ns=p.readLine();
     					// Spaces become zeros before parsing, so a count line "  4" reads as
     					// "004", that is 4.
     					ns=ns.replace(' ','0');

     				//		ecriture du nom de la ligne puis de l'attribut à stocker
	     					for (i=0;i<taillevar[0];i++)
							{
								if (i < nom.length())
								{
									o.writeChar(nom.charAt(i));
								}
								else
								{
									o.writeChar(' ');
								}
							}

	    				//ecriture du numero de l'entite
	     					o.writeInt(nbent);
	  					// Each polygon is a separate record with its own vertex count, and maxn
	  					// tracks the largest.
	  					if (Integer.parseInt(ns)>maxn)
	    					maxn=Integer.parseInt(ns);
	    				//Ecriture du nombre de noeud de la region
	     					o.writeInt(Integer.parseInt(ns));

	     					// Vertices are read one "x y" line at a time while the four extremes
	     					// are updated.
	     					for  (i=0;i<Integer.parseInt(ns);i++)
	     					{
	    					//Ecriture des sommets et calcul des coordonnnees Max et Min
	      		 	 			s = new StringTokenizer(p.readLine()," ");
	      		 	 			numr = Float.parseFloat( s.nextToken() )*1.0F;
	      		 	 			numl = Float.parseFloat( s.nextToken() )*1.0F;
	      		 				o.writeFloat(numr);
    	     					if (numr>maxx)
    	 		     				maxx=numr;
	     	 		 			if (numr<minx)
	     	    		 			minx=numr;
	     						o.writeFloat(numl);
			 	 				if (numl>maxy)
	     						 		maxy=numl;
	     		 				if (numl<miny)
	     		    				miny=numl;
	     					}
   						}
    					type1='s';
    				}
    	 			//Recherche des éléments points
    				if (s1.equalsIgnoreCase("Point"))
  					{
    	 				// Points count once in both nbent and nbentr.
    	 				nbent=nbent+1;
					     nbentr =nbentr+1;
    					//ecriture du nom de la ligne puis de l'attribut à stocker
    	 				String nom=p1.readLine();
   						StringTokenizer s3 = new StringTokenizer(nom,"\t");
      		 	 		nom=s3.nextToken();
     					for (i=0;i<taillevar[0];i++)
							if (i < nom.length())
								{
									o.writeChar(nom.charAt(i));
								}
								else
								{
									o.writeChar(' ');
								}

    				//ecriture du numero d'entite
     					o.writeInt(nbent);
    				//ecriture du nombre de point
     					if (1>maxn)
    						maxn=1;
     					o.writeInt(1);

     				//ecriture de l'abscisse
     					
     					numr = Float.parseFloat( s.nextToken() );
     					// A Point carries its coordinates on the keyword line, "Point 10.5 20.25",
     					// so the same tokenizer supplies x then y and the count is always 1.
     					numl = Float.parseFloat( s.nextToken() );
     					
     					o.writeFloat(numr*1.0F);
     					if ((numr*1.0F)>maxx)
    						maxx=numr*1.0F;
     					if ((numr*1.0F)<minx)
    						minx=numr*1.0F;
    				//ecriture de l'ordonnée
     					o.writeFloat(numl*1.0F);
     					if ((numl*1.0F)>maxy)
    						maxy=numl*1.0F;
     					if ((numl*1.0F)<miny)
    						miny=numl*1.0F;

     					// The bounds include every Pline, Region and Point coordinate written.
     					type1='p';

    				}
   				}
    			// Lines that are not one of the three keywords are skipped.
    			ligne = p.readLine();
 			}

 		//Fermeture de fichier
 			p.close();
 			// The MID reader and the buffered output are closed before the random-access write, so
 			// the body is on disk when the header overwrites its start.
 			p1.close();
 			o.close();

 		//Ouverture du fichier en mode aléatoire rw pour écriture du header manquant
    		ofile = new RandomAccessFile(fomif,"rw");

    		// Opening with "rw" keeps the existing length, so writing from offset 0 replaces only
    		// the 76 reserved bytes.
    		ofile.writeChars("atlasctr");
    		for (i=0;i<15;i++)
    		{
				if (i < tfnctr.getText().length())
				{
					ofile.writeChar(tfnctr.getText().charAt(i));
				}
				else
				{
					ofile.writeChar(' ');
				}
			}

     		// Header order after the 8-char tag and 15-char name: type, name width, record count,
     		// largest count, then maxx, minx, maxy and miny; lireMif reads them back in this
     		// order.
     		ofile.writeChar(type1);
     		ofile.writeInt(taillevar[0]);
    		ofile.writeInt(nbentr);
    		ofile.writeInt(maxn);
   			ofile.writeFloat(maxx);
    		ofile.writeFloat(minx);
    		ofile.writeFloat(maxy);
         	ofile.writeFloat(miny);
    		ofile.close();
    	}
		catch (Exception ex)
 		{
 			// Any failure, a bad number included, ends here with a stack trace and the error
 			// dialog.
 			ex.printStackTrace();
 			afficheDerr('E',"Erreur dans la fonction controle de la classe ImportMifMid,message systeme: " + ex.getMessage());
 		}
     }

    /**
     * Reads the DON file back and prints every header field, descriptor and record to standard
     * output, following the byte layout of ecritureFileMid.
     */
    public void lireMid ()
    {
    	String ligne = new String();
    	int i,j,nbEnt=0;
    	char c;
    	DataInputStream p;
    	try
    	{

    		// Reads the output path fomid, not the MID input.
    		p = new DataInputStream(new BufferedInputStream(new FileInputStream(fomid),600000));

    		//lecture de l'identification du type du fichier à savoir atlasdon
      		for (i=0;i<8;i++)
    		{
    			// Each readChar takes 2 bytes, matching writeChars and writeChar in the writer.
    			c=p.readChar();
    			System.out.print(c);
    		}
    		System.out.println();

      	//lecture du nom du thème unique

      		for (i=0;i<15;i++)
    		{
    			c=p.readChar();
    			System.out.print(c);
    		}
    		System.out.println();

    		//lecture du type du fichier
    		c=p.readChar();
    		System.out.print(c);
    		System.out.println();


    		//lecture du nombre d'attributs et du nombre de lignes
    		j=p.readInt();
    		System.out.println(String.valueOf(j));
    		// The row count from the header bounds the record loop below.
    		nbEnt=p.readInt();
    		System.out.println(String.valueOf(nbEnt));

    		System.out.println();
    		// The descriptors are printed in turn: 8 name chars, 50 comment chars, the type char
    		// and the int width.
    		for (i=0;i<j;i++)
    		{
    			// pour lire le nom de la colonne
    			for (int k=0;k<8;k++)
    			{
    				c=p.readChar();
        			System.out.print(c);
    			}
    			System.out.println();

    			// pour lire le commentaire de la colonne
    			for (int k=0;k<50;k++)
    			{
    				c=p.readChar();
        			System.out.print(c);
    			}
    			System.out.println();

    			// pour lire le type
    			c=p.readChar();
    			System.out.println(c);
    			System.out.println();

    			// pour lire la taille
    			int t=p.readInt();
    			System.out.println(t);
    			System.out.println();

    		}

    		// Record fields are decoded with the current chtypvar and taillevar, not with the
    		// descriptors just read, so they must still match the file.
    		for (int count = 0; count<nbEnt; count++)
    		{
    			System.out.println("*****");
    			for (i=0;i<j;i++)
    			{
    		 		switch (chtypvar[i].getSelectedItem().charAt(0))
    		 		{
    			 		case 'E' : System.out.println(p.readInt());break;
    			 		// For 'I', taillevar[i] is 0, so no chars are read, as the writer wrote
    			 		// none.
    			 		case 'I' : System.out.println(" ");
    			 					   for (int k=0;k<taillevar[i];k++)
    							 	    {
    		 									c=p.readChar();
    		 									System.out.print(c);
    		 								}break;
    			 		case 'C' : System.out.println(" ");
    		 						   for (int k=0;k<taillevar[i];k++)
    	 							    {
    	 									c=p.readChar();
    	 									System.out.print(c);
    	 								}
    		 							break;
    		 			case 'D' : System.out.println(p.readFloat());break;
    				}
    			}
    		}

    		// The end dialog is modal and blocks the dump until OK; the stream is closed only
    		// afterward.
    		try
   		    {
   				afficheDerr('A',"Fin du traitement");
   			}
      		catch(Exception e){}

    		p.close();

    	}
    		catch (EOFException ex){
    			afficheDerr('E',"Fichier "+femid+" vide ou incomplet");}
    		catch (IOException ex){
    			afficheDerr('E',"Erreur d'entrée/sortie sur le fichier "+femid+",  message systeme : " + ex.getMessage());}
   		catch (NumberFormatException ex){
				afficheDerr('E',"La variable "+String.valueOf(1)+ " de la ligne "+ String.valueOf(nbEnt)+" n'est pa de type "+ chtypvar[0].getSelectedItem());}
    		catch (Exception ex){
    			ex.printStackTrace();
    			afficheDerr('E',"Erreur dans la fonction ouvertureFilein de la classe importdon ,  message systeme : " + ex.getMessage());
    		}
    }

     /**
      * Reads the CTR file back and prints the header and each record: name chars, entity number,
      * point count and coordinate pairs.
      */
     public void lireMif ()
     {
     	int i,j;
     	DataInputStream p;
     	int nbent=0;
     	float maxx;
     	float minx;
     	float maxy;
     	float miny;
     	try
     	{
     		// Reads the output path fomif written by ecritureFileMif.
     		p = new DataInputStream(new BufferedInputStream(new FileInputStream(fomif),600000));

   		//lecture de l'identification du type du fichier à savoir atlasctr
    		System.out.print("type de fichier ");
      		// The tag takes 8 chars and the contour name 15, matching the header written at the
      		// end of ecritureFileMif.
      		for (i=1;i<=8;i++)
      			System.out.print(p.readChar());
      		System.out.println(" ");
      	//lecture du nom du contour
    		System.out.print("nom du contour ");
      		for (i=1;i<=15;i++)
     			System.out.print(p.readChar());
      		System.out.println(" ");
      	//lecturedu type d'entité
      		System.out.println("type "+p.readChar());
      	//lecture de la taille du nom
      		int tvar=p.readInt();
			// The name width read here sets how many chars each record name has below.
			System.out.println("taillevar "+ tvar);
      	//lecture du nombre d'entités
      		nbent=p.readInt();
    		System.out.println("nbent "+nbent);
      	//lecture de la taille maximale du contour
      		int segment=p.readInt();
      		System.out.println("nbseg "+segment);
    	//lecture des coordonnees maximales et minimales
		maxx=p.readFloat();
    		System.out.println("maxx "+maxx);
    		minx=p.readFloat();
    		System.out.println("minx "+minx);
    		maxy=p.readFloat();
          		System.out.println("maxy "+maxy);
         	miny=p.readFloat();
       		System.out.println("miny "+miny);

		//lecture des entites
        for (i=1;i<=nbent;i++)
   		{
   			System.out.println(" ");
   			int nbdep;
    	//lecture du nom de la ligne puis de l'attribut  à stocker
    		for (j=0;j<tvar;j++)
      			System.out.print(p.readChar());
    	//lecture du numero de l'entite
    		System.out.print(" numseg = "+ p.readInt());
    	//lecture du nombre de point
    		System.out.print(" nbdep = "+(nbdep=p.readInt())+" points = ");

     		// Each point is two floats, x then y, in write order.
     		for (j=0;j<nbdep;j++)
     		{
     			System.out.print(" "+p.readFloat());
     			System.out.print(" "+p.readFloat());
     		}
		}
   		p.close();

    }catch (EOFException ex){
        afficheDerr('E',"Fichier "+fomif+" vide ou incomplet");}
    catch (IOException ex){
        afficheDerr('E',"Erreur d'entrée/sortie sur le fichier "+fomif+",  message systeme : " + ex.getMessage());}
    catch (NumberFormatException ex){
        afficheDerr('E',"Le champ 2,3 ou 4 de la ligne  n'est pas de type entier");}
    catch (Exception ex)
    {
        ex.printStackTrace();
        afficheDerr('E',"Erreur dans la fonction controle de la classe ImportCont,message systeme: " + ex.getMessage());
    }
}


   	/**
   	 * Shows s in the modal dialog, titled "Erreur" for 'E' or "Message" for 'A'; any other code
   	 * keeps the previous title.
   	 */
   	public void afficheDerr(char j, String s)
   	{
    // Batch runs never build the dialog, so messages go to standard error and no window is needed.
    if (derr == null)
    {
    	System.err.println(s);
    	return;
    }
    switch (j)
    {
    	case 'E' : derr.setTitle("Erreur");break;
     	case 'A' : derr.setTitle("Message");break;
    }
    lberr.setText(s);
    derr.pack();
    // Modal: this call blocks until OK hides the dialog.
    derr.setVisible(true);
   	}

   	/**
   	 * Clears the four path fields so earlier choices do not carry over, then shows the dialog
   	 * modally.
   	 */
   	public void afficheFrameffichier()
   	{
		ftmid.setText("");
		ftmif.setText("");
		ftctr.setText("");
		ftdon.setText("");
		ffichier.pack();
		ffichier.setModal(true);
    	ffichier.setVisible(true);
   	}

   	public void afficheFramefRepertoire()
   	{
		// Only the file dialog's fields are cleared; the two directory fields keep their last
		// paths.
		ftmid.setText("");
		ftmif.setText("");
		ftctr.setText("");
		ftdon.setText("");
		fRepertoire.pack();
		fRepertoire.setModal(true);
    	fRepertoire.setVisible(true);
   	}

   	public void fermetureDerr()
   	{
     	derr.setVisible(false);
   	}

   	/**
   	 * Disposing the frame releases its native resources; only action events with code 'q' reach
   	 * here, while the text listeners with that code go to the empty textValueChanged.
   	 */
   	public void fermetureFramef()
   	{
    	f.setVisible(false);
    	f.dispose();
   	}

   	/**
   	 * On OK it proceeds only when all four paths are non-empty. It then copies them and the
   	 * separator into the fields and builds the variable form. If a path is missing the dialog
   	 * stays open.
   	 */
   	public void fermetureFrameffichier(boolean ok)
   	{
   		if (ok)
   		{
   			// String.compareTo("") returns the length, so "> 0" is true for any non-empty text.
   			if (ftmid.getText().compareTo("") > 0 &&
   				ftmif.getText().compareTo("") > 0 &&
   				ftctr.getText().compareTo("") > 0 &&
   				ftdon.getText().compareTo("") > 0)
   			{
	   			femid = ftmid.getText();
	   			femif = ftmif.getText();
	   			fomif = ftctr.getText();
	   			fomid = ftdon.getText();

	   			// List index 0, 1 or 2 becomes tab, semicolon or comma; it must be set before
	   			// ouvertureFilein cuts the column lines.
	   			if (flsep.getSelectedIndex() == 0)
	   				SEPARATOR = '\t';
	   			if (flsep.getSelectedIndex() == 1)
	   				SEPARATOR = ';';
	   			if (flsep.getSelectedIndex() == 2)
	   				SEPARATOR = ',';
   				// The form is built while the modal dialog is still shown, and the dialog is
   				// hidden right after.
   				ouvertureFilein();
   				ffichier.setVisible(false);
   			}
   		}
   		else
   		{
   			ffichier.setVisible(false);
   		}
   	}

   	/**
   	 * The listeners shown call this only with false, which hides the directory dialog.
   	 */
   	public void fermetureFramefRepertoire(boolean ok)
   	{
   		if (ok)
   		{
   			if (ftmid.getText().compareTo("") > 0 &&
   				ftmif.getText().compareTo("") > 0 &&
   				ftctr.getText().compareTo("") > 0 &&
   				ftdon.getText().compareTo("") > 0)
   			{
	   			femid = ftmid.getText();
	   			femif = ftmif.getText();
	   			fomif = ftctr.getText();
	   			fomid = ftdon.getText();

	   			if (flsep.getSelectedIndex() == 0)
	   				SEPARATOR = '\t';
	   			if (flsep.getSelectedIndex() == 1)
	   				SEPARATOR = ';';
	   			if (flsep.getSelectedIndex() == 2)
	   				SEPARATOR = ',';
   				ouvertureFilein();
   				fRepertoire.setVisible(false);
   			}
   		}
   		else
   		{
   			fRepertoire.setVisible(false);
   		}
   	}

  	/**
  	 * Closes the directory dialog, then converts the whole tree like goNoIHM. A source that is not
  	 * a directory is reported in the error dialog.
  	 */
  	public void verfierRepertoire()
  	{
  		// The directory dialog is hidden before the conversion runs.
  		fermetureFramefRepertoire(false);

  		// The directory dialog has its own separator list; it overrides SEPARATOR for every file
  		// in the tree.
  		if (flsepRep.getSelectedIndex() == 0)
  			SEPARATOR = '\t';
  		if (flsepRep.getSelectedIndex() == 1)
  			SEPARATOR = ';';
  		if (flsepRep.getSelectedIndex() == 2)
  			SEPARATOR = ',';

		String midmifPath = ftRepMidMif.getText();
		String doncartoPath = ftRepDonCtr.getText();

    	File src = new File(midmifPath);
    	File dst = new File(doncartoPath);

    	// As in goNoIHM, the destination is created before the source is checked.
    	if (!dst.exists())
    	{
    		dst.mkdirs();
    	}

    	if (!src.isDirectory())
    	{
    	  System.out.println("Ce n'est pas répertoire "+src.getName());
    	  afficheDerr('E', "Ce n'est pas répertoire "+src.getName());
    	  return;
    	}

   	     // Fresh detached components hold the type and the per-file names that convertion sets, as
   	     // in goNoIHM; the window's own fields are no longer referenced by these fields afterward.
   	     chtypfic = new Choice ();
   	    chtypfic.addItem("Statique");
   	    chtypfic.addItem("Flux");
		chtypfic.select(0);

	    lbthem = new Label ("Nom du thème en un seul mot :");
	    tfthem = new TextField(10);

	    lbnctr = new Label ("Nom du contour en un seul mot :");
	    tfnctr = new TextField(10);

	    Vector<String> v = new Vector<String>();
	    v.add(".mid");

	    MonFiltre mif = new MonFiltre(v);

	    System.out.println("Conversion");
		// Each converted file goes through controle(false), so no "Ok" dialog appears per file,
		// but each error still opens the modal error dialog.
		convertion (src,dst,mif);
	    System.out.println("Conversion terminee");

    }

    /**
     * Used by the 'r' and 's' listeners to pass the directory field that recupRepertoire fills.
     */
    public TextField getTextFieldRepMidMif(){ return ftRepMidMif; }
    public TextField getTextFieldRepDonCtr(){ return ftRepDonCtr; }


   /**
    * Validation error thrown by controleSaisie and controleFileMid; controle shows its text
    * through toString.
    */
   class ExcepImportMidMif extends Exception
   {
    	String mess_excep;

    	public ExcepImportMidMif(String s)
    	{
    	mess_excep=s;
    	}

    	/**
    	 * Returns the message given at construction; afficheDerr displays this string.
    	 */
    	public String toString()
    	{
    	return mess_excep;
    	}
   }

   /**
    * One listener class for every control: the code char given at construction chooses the action
    * in actionPerformed.
    */
   class EcouteImportMidMif implements ActionListener,
							TextListener,
							ItemListener
   {
    private ImportMidMif_good importDon;
    /**
     * Action selector; a code with no case in actionPerformed does nothing.
     */
    private char code;

    public EcouteImportMidMif(char c,ImportMidMif_good m)
    {
    importDon=m;
    code=c;
    }

    /**
     * Maps codes to actions: '1'-'4' pick files, '5'/'6' close the file dialog, '7'/'8' close the
     * directory dialog, 'r'/'s' pick directories, 'o'/'d' open the dialogs, 'v' converts, 'e'
     * closes the message dialog and 'q' closes the window.
     */
    public void actionPerformed(ActionEvent e)
    {
    	switch(code)
    	{
    		case '1': importDon.recupNomFicMid();break;
    		case '2': importDon.recupNomFicMif();break;
    		case '3': importDon.recupNomFicDon();break;
    		case '4': importDon.recupNomFicCtr();break;
    		case '5': importDon.fermetureFrameffichier(true);break;
    		case '6': importDon.fermetureFrameffichier(false);break;
    		case '7': importDon.verfierRepertoire();break;
    		case '8': importDon.fermetureFramefRepertoire(false);break;
    		case 'r': importDon.recupRepertoire("Répertoire contenant les fichiers Mid/Mif",importDon.getTextFieldRepMidMif());break;
    		case 's': importDon.recupRepertoire("Répertoire contenant les fichiers Don/Ctr",importDon.getTextFieldRepDonCtr());break;
    		case 'q':   importDon.fermetureFramef();break;
   			case 'd': importDon.afficheFramefRepertoire();break;
   			case 'e': importDon.fermetureDerr();break;
   			case 'v': importDon.controleIHM();break;
   			case 'o': importDon.afficheFrameffichier();break;
    	}
    }

    /**
     * Text changes have no effect, so editing names or comments triggers no action before controle
     * runs.
     */
    public void textValueChanged(TextEvent e)
    {
    }

    /**
     * Choice changes have no effect; the type and file kind are read only when the conversion
     * runs.
     */
    public void itemStateChanged(ItemEvent e)
    {
    }
   }



}
