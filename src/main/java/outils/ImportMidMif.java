/*
 * Converts pairs of MID/MIF text files, an attribute table and its geometry, into two binary files
 * written with DataOutputStream: a .don with a fixed header, one descriptor per column and
 * fixed-width records, and a .ctr with a header followed by one record per polyline, line, point
 * or region contour, with coordinates optionally converted to UTM. Work runs either from an
 * AWT/Swing window, where dialogs collect the four paths and the column list is edited, or over a
 * directory tree through convertion. Both paths share instance state: the four file paths,
 * SEPARATOR, nbvar, the per-column components and the width arrays. A header read (ouvertureFilein
 * or ouvertureFileIn) must come first, then controleSaisie, controleFileMid, ecritureFileMid and
 * ecritureFileMif in that order, because each step reads what the previous one set.
 */
package outils;

import commun.UnPoint;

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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class ImportMidMif {

    /**
     * chtypvar holds one type choice per column. Index 0 only offers C, the others C, E, D or I.
     * The first letter of the selection drives validation, sizing and encoding in the later steps.
     */
    private Choice chtypfic, chtypvar[];
    private Dialog derr;
    private JFrame f;
    private Dialog fRepertoire;
    private JButton jbFichier, jbRepertoire;
    private Dialog ffichier;
    /**
     * fbok and fbanul are assigned again by initChoixRepertoire after initChoixFichierDonCtr, so
     * after goIhm they refer to the directory dialog's buttons. The file dialog keeps its own
     * instances, which were already added to its panel.
     */
    private Button verif, fbmid, fbmif, fbdon, fbctr, fbok, fbanul, fbRepDonCtr, fbRepMidMif;
    private FileDialog fd;
    private Panel pnord, pnord1, pnord2, pnord3, pnord4, pnord5, pnord6, pnord7, pcentre, psud, perr;
    private ScrollPane pcentres;
    private Panel fpcentre, fpouest, fpest, fpsud, fpnord;
    private TextField ftctr, ftdon, ftmif, ftmid, ftRepMidMif, ftRepDonCtr;
    private Panel pcentrei[];
    private JTextField jtfZoneUTM;
    private JCheckBox jckbConversion;
    /**
     * The index order of both lists (tab, semicolon, comma) is what fermetureFrameffichier and
     * fermetureFramefRepertoire map to separator characters.
     */
    private List flsep, flsepFichier;
    private Label lberr, lbthem, lbnctr, lbligne, lbnbvar;
    private Label lbvarn[], lbtypfic, lbentete, flctr, fldon, flmif, flmid, flRepDonCtr, flRepMidMif;
    private MenuItem mfileo, mfileq, mdiro;
    private MenuItem mfiles;
    private MenuBar mb; //barre de menu
    /**
     * Number of data lines in the MID file. controleFileMid counts it, ecritureFileMid recounts it
     * and writes it into the .don header, and the format error messages use it as the line number.
     */
    private int nblignemid;
    private int nblignemif;
    /**
     * Column count taken from the Columns line of the MIF header; it sizes every per-column array
     * and the separator position tables.
     */
    private int nbvar;
    /**
     * femid and femif are the input MID and MIF paths; fomid is the output .don path and fomif the
     * output .ctr path.
     */
    private String femid, femif, fomid, fomif;
    private TextField tfligne, tfnbvar, tfthem, tfnctr;
    private TextField tfnomvar[], tfcomvar[];
    private JToolBar toolbar;
    private Button okerr;
    private Menu mfile;
    // position dans le tableau champ de la dernière variable traitée en cas d'erreur de format
    private int posvar;
    // tableau des tailles des variables
    private int taillevar[];
    /**
     * Widths declared as Char(n) in the MIF header, filled only by ouvertureFileIn; columns of
     * other types stay 0. convertion treats null as a failed header read and skips the file.
     */
    private int taillevarTmp[];
    // zone UTM par défaut
    private int ZONE_UTM=30;
    // Separateur des champs du fichier mid
    private char SEPARATOR = '\t';
    // Séparateur par défaut pour attributs
    private char delimiteurParDefaut = '\t';
    // Conversion en UTM des points du fichier mif
    private boolean conversionLLtoUTM = true;
    // Zone UTM utilisée pour la conversion
    private int zoneUTM= ZONE_UTM;

    /**
     * main
     *
     * @param args
     * @throws IOException
     */
    public static void main(String args[]) throws IOException { //s'exécute au démarrage 
        // Only the windowed mode is started here; goNoIHM is a separate entry that takes the input
        // and output directories as arguments.
        ImportMidMif mid = new ImportMidMif();
        mid.goIhm();
    }

    /**
     * Batch conversion of a directory tree without dialogs: args[0] is the input directory and
     * args[1] the output one, and fewer than two arguments throws ArrayIndexOutOfBoundsException.
     * The separator, UTM switch and zone keep their field defaults (tab, true, 30).
     */
    public void goNoIHM(String[] args) throws IOException {

        String rep = args[0];
        String out = args[1];

        File r = new File(rep);
        File repertoireOut = new File(out);
        // Creation chemin de sortie
        if (!repertoireOut.exists()) {
            // The output directory is created before the input is checked, so it exists even when
            // the run stops at the next test.
            repertoireOut.mkdirs();
        }
        // Controle r est un répertoire
        if (!r.isDirectory()) {
            System.out.println("Ce n'est pas répertoire " + r.getName());
            // Exit status 1 lets a calling script detect that the input path was not a directory.
            System.exit(1);
        }

        // Initialisation
        chtypfic = new Choice(); //liste déroulante (choix Statique ou Flux)
        chtypfic.addItem("Statique");
        chtypfic.addItem("Flux");
        chtypfic.select(0);
        lbthem = new Label("Nom du thème en un seul mot :");
        tfthem = new TextField(10);
        lbnctr = new Label("Nom du contour en un seul mot :");
        tfnctr = new TextField(10);

        // The extension list handed to MonFiltre; convertion handles both the directories and the
        // files among the entries it returns.
        Vector<String> v = new Vector<String>();
        v.add(".mid");

        // Conversion
        convertion(r, repertoireOut, new MonFiltre(v));


    }

    /**
     * Walks r recursively. Each subdirectory is mirrored under repertoireOut with the same last
     * name component and converted in turn, and each file is treated as a MID whose MIF sibling
     * shares its base name. For each file it sets the four path fields and the theme and contour
     * names, reads the MIF header with ouvertureFileIn, then runs controle without a success
     * message. listFiles returns null when r cannot be listed, and every caller shown passes only
     * directories.
     */
    private void convertion(File r, File repertoireOut, MonFiltre mh) {
        File[] liste = r.listFiles(mh); // tableau des fichiers mid et sous-répertoires du répertoire r

        for (int i = 0; i < liste.length; i++) {


            if (liste[i].isDirectory()) {
                System.out.println(liste[i].getPath());

                // Backslashes become slashes so the split also works on Windows paths. The last
                // piece is the directory's own name, e.g. in/a/zone1 gives zone1 under the output
                // directory.
                String[] tab = liste[i].getPath().replace('\\', '/').split("/");
                File nouveauChemin = new File(repertoireOut.getPath() + "/" + tab[tab.length - 1]);
                if (!nouveauChemin.exists()) {
                    nouveauChemin.mkdirs();
                }
                convertion(liste[i], nouveauChemin, mh);

            } else {
                System.out.println("Conversion en cours....");

                // Dropping the last four characters assumes a four-character extension such as
                // .mid. For example, roads.mid gives base roads, input roads.mif, and outputs
                // roads.don and roads.ctr in the output directory.
                String fichier = liste[i].getName().substring(0, liste[i].getName().length() - 4);
                String f = liste[i].getPath().substring(0, liste[i].getPath().length() - 4);
                femid = f + ".mid";
                fomid = repertoireOut.getPath() + "/" + fichier + ".don";
                femif = f + ".mif";
                fomif = repertoireOut.getPath() + "/" + fichier + ".ctr";

                // The theme and contour names are cut to the 15 characters that controleSaisie
                // accepts and the headers store, e.g. departements_metropole becomes
                // departements_me. The output file names, built above, keep the full base name.
                // Characters that controleSaisie forbids, such as '-' or a space, still make the
                // file fail validation.
                if (fichier.length() > 15) {
                    fichier = fichier.substring(0, 15);
                }

                tfthem.setText(fichier);
                tfnctr.setText(fichier);

                ouvertureFileIn();
                // ouvertureFileIn sets taillevarTmp to null on any header error, so that file is
                // skipped and the loop moves on.
                if (taillevarTmp != null) {
                    // false keeps a success dialog from appearing for every file. Errors are still
                    // reported through afficheDerr: they print to the console when no dialog
                    // exists, and block on a modal dialog when the window was built.
                    controle(false);
                }
            }

        }

    }

    /**
     * Création fenetre
     */
    public void goIhm() {
        //création d'une fenetre pour y mettre une barre de menu
        f = new JFrame();
        // action à effectuer quand on ferme la fenêtre
        f.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                // Closing the main window ends the whole process.
                System.exit(0);
            }
        });

        // Barre de menu : icone et liste d'items
        mb = new MenuBar(); //barre de menu
        // The menu carries the same open-file and open-directory codes as the toolbar buttons;
        // each listener receives a one-character code and this instance.
        mfile = new Menu("Fichier"); //sous menu 1
        mfileo = new MenuItem("Ouvrir"); //item pour ouvrir fichier
        // ecouteur sur item ouvrir pour ouvrir et recup le nom du fichier a ouvrir
        mfileo.addActionListener(new EcouteImportMidMif('o', this)); // 'o' ouvre

        mdiro = new MenuItem("Ouvrir un répertoire");
        mdiro.addActionListener(new EcouteImportMidMif('d', this));

        mfileq = new MenuItem("Quitter");
        mfileq.addActionListener(new EcouteImportMidMif('q', this));

        mfile.add(mfileo);
        mfile.add(mdiro);        //ajout de l'item_ouvrir au sous menu_fichier
        mfile.add(mfileq);    //ajout de l'item_quitter au sous menu_fichier

        mb.add(mfile); //add du menu

        // Barre d'outils : icone et label

        toolbar = new JToolBar();

        jbFichier = new JButton("Fichier");
        jbFichier.addActionListener(new EcouteImportMidMif('o', this));


        jbRepertoire = new JButton("Conversion");
        jbRepertoire.addActionListener(new EcouteImportMidMif('d', this));
        f.getContentPane().add(jbRepertoire);

        // A single FileDialog is shared by the four recupNomFic methods, which set its mode and
        // title before each use.
        fd = new FileDialog(f); //ouverture de la boite dialogue load

        // mise en page cadre 1 mn 1ier panel   
        pnord = new Panel();
        // Eight rows: the toolbar now, then the rows pnord1 to pnord5 that ouvertureFilein fills
        // once a header has been read.
        pnord.setLayout(new GridLayout(8, 1));

        pnord.add(toolbar);

        // mise en page panel 1

        pnord1 = new Panel();
        pnord1.setLayout(new FlowLayout(FlowLayout.LEFT));

        pnord2 = new Panel();
        pnord2.setLayout(new FlowLayout(FlowLayout.LEFT));

        pnord3 = new Panel();
        pnord3.setLayout(new FlowLayout(FlowLayout.LEFT));

        pnord4 = new Panel();
        pnord4.setLayout(new FlowLayout(FlowLayout.LEFT));

        pnord5 = new Panel();
        pnord5.setLayout(new FlowLayout(FlowLayout.LEFT));

        pnord6 = new Panel();
        pnord6.setLayout(new FlowLayout(FlowLayout.LEFT));

        pnord7 = new Panel();
        pnord7.setLayout(new FlowLayout(FlowLayout.LEFT));

        // Both dialogs are built once here and later only shown and hidden. initChoixRepertoire
        // runs second and reassigns the shared panel and button fields.
        initChoixFichierDonCtr();
        initChoixRepertoire();

        lbligne = new Label("Contenu de la première ligne :");
        tfligne = new TextField(50);
        // Read-only: the first line and the variable count are filled from the MIF header, not
        // typed in.
        tfligne.setEditable(false);
        lbnbvar = new Label("Nombre de variables trouvées :");
        tfnbvar = new TextField(3);
        tfnbvar.setEditable(false);
        lbthem = new Label("Nom du thème en un seul mot :");
        tfthem = new TextField(10);
        // Edits to the theme and contour names, and to the file type below, notify the shared
        // listener with code 'k'.
        tfthem.addTextListener(new EcouteImportMidMif('k', this));

        lbnctr = new Label("Nom du contour en un seul mot :");
        tfnctr = new TextField(10);
        tfnctr.addTextListener(new EcouteImportMidMif('k', this));

        lbtypfic = new Label("Type du fichier :");
        chtypfic = new Choice();
        chtypfic.addItem("Statique");
        chtypfic.addItem("Flux");
        chtypfic.addItemListener(new EcouteImportMidMif('k', this));

        // The spaces line the column titles up over the per-variable rows built in
        // ouvertureFilein.
        lbentete = new Label("                               Nom Var                        Commentaire                                            Type");
        lbentete.setForeground(Color.blue);
        psud = new Panel();
        psud.setLayout(new FlowLayout(FlowLayout.RIGHT));
        verif = new Button("Creation des fichiers");
        verif.addActionListener(new EcouteImportMidMif('v', this));

        pcentre = new Panel();
        pcentres = new ScrollPane();
        pcentres.add(pcentre);
        // gestionnaire erreur
        derr = new Dialog(f, "Erreur", true);
        perr = new Panel();
        // Alignment 1 is Label.CENTER.
        lberr = new Label("   ", 1);
        lberr.setBackground(Color.lightGray);
        okerr = new Button("OK");
        okerr.addActionListener(new EcouteImportMidMif('e', this));
        derr.add("Center", lberr);
        derr.add("South", perr);
        perr.add(okerr);
        f.addWindowListener(new ImportMifMidWindowListener());
        f.setSize(100, 100);
        f.setVisible(true);
    }

    /**
     * Init de la box de gestion des fichiers
     */
    private void initChoixFichierDonCtr() {
        // Dialog for converting a single pair: two paths to read, two to write, and the MID field
        // separator. fermetureFrameffichier reads its fields.
        ffichier = new Dialog(f);
        // Three visible rows. Tab is preselected, so a user who changes nothing keeps the tab
        // separator.
        flsepFichier = new List(3); //choice séparateur 
        flsepFichier.add("Tabulation");
        flsepFichier.add("Point virgule");
        flsepFichier.add("Virgule");
        flsepFichier.select(0);
        fbmid = new Button("Ouvrir fichier MID");
        fbmid.addActionListener(new EcouteImportMidMif('1', this));

        fbmif = new Button("Ouvrir fichier MIF");
        fbmif.addActionListener(new EcouteImportMidMif('2', this));

        fbdon = new Button("Sauvegarder fichier DON");
        fbdon.addActionListener(new EcouteImportMidMif('3', this)); // attention dialog et filedialog différent

        fbctr = new Button("Sauvegarder fichier CTR");
        fbctr.addActionListener(new EcouteImportMidMif('4', this));

        fbok = new Button("OK");
        fbok.addActionListener(new EcouteImportMidMif('5', this));

        fbanul = new Button("Annuler");
        fbanul.addActionListener(new EcouteImportMidMif('6', this));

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
        fpouest.setLayout(new GridLayout(4, 1)); // panel 1 par 1 saisie
        fpcentre.setLayout(new GridLayout(4, 1));
        fpest.setLayout(new GridLayout(4, 1));
        fpouest.add(flmid); // panel pour les labels
        fpcentre.add(ftmid); // panel pour les text fields
        fpest.add(fbmid); // panel pour les boutons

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
        fpnord.add(flsepFichier);


        ffichier.add("North", fpnord);
        ffichier.add("West", fpouest);
        ffichier.add("Center", fpcentre);
        ffichier.add("East", fpest);
        ffichier.add("South", fpsud);
    }

    /**
     * Init de la boite de gestion du traitement des repertoires
     */
    private void initChoixRepertoire() {
        // Dialog for directory conversion: input and output directories, the default MID
        // separator, the UTM switch and the zone. fermetureFramefRepertoire(false) copies the
        // options into the fields the conversion reads.
        fRepertoire = new Dialog(f);
        flsep = new List(3); //choice séparateur 
        flsep.add("Tabulation");
        flsep.add("Point virgule");
        flsep.add("Virgule");
        flsep.select(0);

        jckbConversion = new JCheckBox("Conversion en UTM");
        // Prefilled with the default zone 30; text that is not an integer falls back to that value
        // in fermetureFramefRepertoire.
        jtfZoneUTM = new JTextField(""+ZONE_UTM);

        fbRepMidMif = new Button("Ouvrir répertoire");
        fbRepMidMif.addActionListener(new EcouteImportMidMif('r', this));

        fbRepDonCtr = new Button("Sauvegarder répertoire");
        fbRepDonCtr.addActionListener(new EcouteImportMidMif('s', this));

        // Codes 7 and 8 tell this dialog's OK and Cancel apart from the file dialog's 5 and 6.
        fbok = new Button("OK");
        fbok.addActionListener(new EcouteImportMidMif('7', this));

        fbanul = new Button("Annuler");
        fbanul.addActionListener(new EcouteImportMidMif('8', this));

        ftRepMidMif = new TextField(50);
        ftRepDonCtr = new TextField(50);
        flRepMidMif = new Label("Répertoire MID/MIF : ");
        flRepDonCtr = new Label("Répertoire DON/CTR : ");
        fpcentre = new Panel();
        fpouest = new Panel();
        fpest = new Panel();
        fpsud = new Panel();
        fpnord = new Panel();
        // Four rows although only two lines are added, which leaves two empty rows below.
        fpouest.setLayout(new GridLayout(4, 1)); // panel 1 par 1 saisie
        fpcentre.setLayout(new GridLayout(4, 1));
        fpest.setLayout(new GridLayout(4, 1));
        fpouest.add(flRepMidMif); // panel pour les labels
        fpcentre.add(ftRepMidMif); // panel pour les text fields
        fpest.add(fbRepMidMif); // panel pour les boutons

        fpouest.add(flRepDonCtr);
        fpcentre.add(ftRepDonCtr);
        fpest.add(fbRepDonCtr);


        fpsud.add(fbanul);
        fpsud.add(fbok);
        fpnord.add(new Label("Separteur champs fichier MID : "));
        fpnord.add(flsep);
        fpnord.add(jckbConversion);
        fpnord.add(new JLabel("     Zone UTM:"));
        fpnord.add(jtfZoneUTM);

        fRepertoire.add("North", fpnord);
        fRepertoire.add("West", fpouest);
        fRepertoire.add("Center", fpcentre);
        fRepertoire.add("East", fpest);
        fRepertoire.add("South", fpsud);
    }

    /**
     * interface pour selectionné le fichier MIF
     */
    public void recupNomFicMif() {
        // init
        fd.setMode(FileDialog.LOAD);
        fd.setTitle("Fichier MIF");
        // setVisible blocks until the modal FileDialog closes. getFile is null when the dialog was
        // cancelled, which leaves the text field unchanged.
        fd.setVisible(true);
        //récup nom fichier
        if (fd.getFile() != null) {
            ftmif.setText(fd.getDirectory() + fd.getFile());
        }
    }

    /**
     * interface pour selectionné le fichier MID
     */
    public void recupNomFicMid() {
        // init
        fd.setMode(FileDialog.LOAD);
        fd.setTitle("Fichier MID");
        fd.setVisible(true);
        //récup nom fichier
        if (fd.getFile() != null) {
            ftmid.setText(fd.getDirectory() + fd.getFile());
        }
    }

    /**
     * interface de selection du CTR
     */
    public void recupNomFicCtr() {
        // init
        fd.setMode(FileDialog.SAVE);
        // SAVE mode lets the user name a file that does not exist yet. Only the path is stored
        // here; ecritureFileMif creates the file.
        fd.setTitle("Fichier CTR");
        fd.setVisible(true);
        //récup nom fichier
        if (fd.getFile() != null) {
            ftctr.setText(fd.getDirectory() + fd.getFile());
        }
    }
    
    /**
     * Selection d'un répertoire
     * @param message
     * @param f 
     */
    
     public void recupRepertoire(String message,TextField f) {
         
         // The parameter f shadows the frame field, so the chooser is parented with this.f and the
         // chosen path goes into the given text field. The return value of showOpenDialog is not
         // checked; only the selection is.
         JFileChooser chooser = new JFileChooser();
         chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
         chooser.showOpenDialog(this.f);
         // aucune sélection si la boite est annulée
         if (chooser.getSelectedFile() != null) {
             f.setText(chooser.getSelectedFile().getPath());
         }

    }    


    /**
     * interface pour recuperer DON
     */
    public void recupNomFicDon() {
        // init
        fd.setMode(FileDialog.SAVE);
        // The .don file itself is written later by ecritureFileMid.
        fd.setTitle("Fichier DON");
        fd.setVisible(true);
        //récup nom fichier
        if (fd.getFile() != null) {
            ftdon.setText(fd.getDirectory() + fd.getFile());
        }
    }

    /**
     * intitaliser les données a partir de l'entête du fichier mif
     */
    public void ouvertureFilein() {
        // GUI header read. Unlike ouvertureFileIn, it ignores any Delimiter line and Char(n)
        // widths and takes the separator from the file dialog list. line is never reassigned, so
        // the first-line field shows nothing.
        String line = new String(); // 1ere ligne du fichier

        try {
            int i;
            // ouverture du stream
            BufferedReader in = new BufferedReader(new FileReader(femif), 60000); //lecteur
            StringTokenizer st;
            // Reads until a line whose first space-separated token is exactly Columns,
            // case-sensitive. A blank line makes nextToken throw, and end of file gives a null
            // line; the generic catch below reports both.
            do {
                String ligne = in.readLine();
                st = new StringTokenizer(ligne, " ");
            } while (st.nextToken().compareTo("Columns") != 0);
            // The token after Columns is the count, e.g. "Columns 3" gives nbvar 3.
            nbvar = Integer.parseInt(st.nextToken()); //récupère le nb de var
            //traitement interface
            pnord.removeAll(); //on enleve les items avant d en mettre d autres
            // Clearing the panels first means reopening a file replaces the previous rows instead
            // of adding to them.
            psud.removeAll();
            pcentre.removeAll();
            pnord.add(pnord1); //add du 1er panel au 1er cadre
            pnord.add(pnord2);
            pnord.add(pnord3);
            pnord.add(pnord4);
            pnord.add(pnord5);
            pnord1.add("Left", lbligne); //add le label dans le 1er panel
            pnord1.add("Left", tfligne); //add le texte non modifiable dans le 1er panel
            pnord2.add("Left", lbnbvar);
            pnord2.add("Left", tfnbvar);
            pnord3.add("Left", lbthem);
            pnord3.add("Left", tfthem);
            pnord3.add("Left", lbnctr);
            pnord3.add("Left", tfnctr);


            pnord4.add("Left", lbtypfic);
            pnord4.add("Left", chtypfic);
            pnord5.add("Left", lbentete);
            psud.add("Rigth", verif);

            tfnbvar.setText(String.valueOf(nbvar));
            tfligne.setText(line.substring(0));
            // One row per variable; GridLayout(nbvar, 1) stacks them vertically inside the scroll
            // pane.
            pcentre.setLayout(new GridLayout(nbvar, 1)); //scroll
            pcentrei = new Panel[nbvar];
            lbvarn = new Label[nbvar];
            tfnomvar = new TextField[nbvar];
            tfcomvar = new TextField[nbvar];
            chtypvar = new Choice[nbvar];
            // taillevarTmp stays all zeros in this path, so each character column's width comes
            // only from the longest value found by controleFileMid.
            taillevarTmp = new int[nbvar];
            for (i = 0; i < nbvar; i++) { //boucle de remplissage du panel 1
                // create des pcentrei
                pcentrei[i] = new Panel();
                pcentrei[i].setLayout(new FlowLayout(FlowLayout.LEFT));
                pcentre.add(pcentrei[i]);
                // var name text field
                lbvarn[i] = new Label("Variable " + String.valueOf(i + 1) + " : ");
                lbvarn[i].setForeground(Color.blue);
                tfnomvar[i] = new TextField(8);
                tfnomvar[i].addTextListener(new EcouteImportMidMif('q', this));
                //var comm text field
                tfcomvar[i] = new TextField(50);
                tfcomvar[i].addTextListener(new EcouteImportMidMif('q', this));
                // var type
                chtypvar[i] = new Choice(); //contient 3 choix + 1 si variable sans contour c a d pas suffixé .MID
                // Variable 1 is offered only C. ecritureFileMif takes the first field of each MID
                // row as the object name.
                chtypvar[i].addItem("C");
                if (i > 0) {
                    chtypvar[i].addItem("E");
                    chtypvar[i].addItem("D");
                    chtypvar[i].addItem("I");
                }
                pcentrei[i].add(lbvarn[i]);
                pcentrei[i].add(tfnomvar[i]);
                pcentrei[i].add(tfcomvar[i]);
                pcentrei[i].add(chtypvar[i]);


                // nom de la colonne dans l'entête du mif
                st = new StringTokenizer(in.readLine(), " \t");
                // Only nextToken matters here. It throws NoSuchElementException on a blank column
                // line, which ends the read through the generic catch.
                st.hasMoreTokens();
                // The column name from the header becomes the editable comment. Variable names
                // default to v1, v2 and so on, which stay unique and within 8 characters until the
                // user edits them.
                String comvar = st.nextToken();
                tfcomvar[i].setText(comvar);
                tfnomvar[i].setText("v" + String.valueOf(i + 1));

            }

            in.close(); //Ferme le flux
            // pack recomputes sizes after the dynamic rows are added.
            f.pack(); // pr actualiser la frame, sinon les contenu des panels dynamiques n'apparaissent pas
            f.setVisible(true); //Affiche la frame

        } catch (EOFException e) { // cas de fin de fichier prématurée
            afficheDerr('E', "Fichier " + femid + " vide ou incomplet");
        } catch (IOException e) {

            afficheDerr('E', "Erreur d'entrée/sortie sur le fichier " + femid + ",  message systeme : " + e.getMessage());
        } catch (Exception e) {

            afficheDerr('E', "Erreur dans la fonction ouvertureFilein de la classe importdon ,  message systeme : " + e.getMessage());
        }

    } // fin ouvertureFilein

    /**
     * intitaliser les données a partir de l'entête du fichier mif pour l'automatisation
     */
    public void ouvertureFileIn() {
        // Batch header read. It builds the same per-column components as ouvertureFilein without
        // adding them to any panel, and also picks up the separator from a Delimiter line and the
        // declared Char(n) widths. Any failure sets taillevarTmp to null, which convertion uses to
        // skip the file.
        String line = new String();

        try {
            int i;
            // Reset for each file, so a Delimiter found in one MIF does not carry over to the
            // next; the default comes from the directory dialog.
            SEPARATOR = delimiteurParDefaut;
            // ouverture du stream
            BufferedReader in = new BufferedReader(new FileReader(femif), 60000); //lecteur
            // première ligne du MIF
            line = in.readLine();
            // st is declared outside both loops because the token after Columns is read from it
            // afterwards.
            StringTokenizer st = null;
            boolean colonnesTrouvees = false;
            // Recherche du separateur
            // Lecture fichier mif
            for (int l = 0; l < 4; l++) {
                // Only the four lines after the first one, which was read above, are searched for
                // Delimiter or Columns. A Columns line ends both searches at once.
                line = in.readLine();
                st = new StringTokenizer(line, " ");
                String premier = st.nextToken();
                if (premier.compareToIgnoreCase("COLUMNS") == 0) {
                    colonnesTrouvees = true;
                    break;
                }
                if (premier.compareToIgnoreCase("DELIMITER") == 0) {
                    line = st.nextToken();
                    // A quoted one-character delimiter is three characters long: ";" with its
                    // quotes has length 3, and charAt(1) is ';'. Any other length keeps the
                    // default separator.
                    if (line.length() == 3) {
                        SEPARATOR = line.charAt(1);
                        System.out.println("Separateur trouvé: "+SEPARATOR);
                        // Breaking after Delimiter leaves colonnesTrouvees false, so the loop
                        // below keeps reading until Columns.
                        break;
                    }
                }
            }
            // Recherche du nombre de colonnes
            // Lecture fichier mif
            while (!colonnesTrouvees) {
                // Runs only if Columns was not found in the first search; this comparison ignores
                // case. A null line before Columns throws NullPointerException, which is caught
                // below.
                line = in.readLine();
                System.out.print(line);
                st = new StringTokenizer(line, " ");
                colonnesTrouvees = st.nextToken().toLowerCase().compareTo("columns") == 0;
            }

            // e.g. "Columns 3" gives 3.
            nbvar = Integer.parseInt(st.nextToken()); //récupère le nb de var
            System.out.println("NbVar: " + nbvar);
            // Instanciation variables


            lbvarn = new Label[nbvar];
            tfnomvar = new TextField[nbvar];
            tfcomvar = new TextField[nbvar];
            chtypvar = new Choice[nbvar];
            // New arrays for each file, so a width from an earlier file never leaks into this one.
            taillevarTmp = new int[nbvar];

            for (i = 0; i < nbvar; i++) {
                lbvarn[i] = new Label("Variable " + String.valueOf(i + 1) + " : ");
                lbvarn[i].setForeground(Color.blue);

                tfnomvar[i] = new TextField(8);
                tfnomvar[i].addTextListener(new EcouteImportMidMif('q', this));

                tfcomvar[i] = new TextField(50);
                tfcomvar[i].addTextListener(new EcouteImportMidMif('q', this));

                // Never selected explicitly. AWT selects the first item added, so every column is
                // C in batch mode and only character widths matter.
                chtypvar[i] = new Choice(); //contient 3 choix + 1 si variable sans contour c a d pas suffixé .MID
                chtypvar[i].addItem("C");

                if (i > 0) {
                    chtypvar[i].addItem("E");
                    chtypvar[i].addItem("D");
                    chtypvar[i].addItem("I");
                }

                // nom et type de la colonne dans l'entête du mif
                st = new StringTokenizer(in.readLine(), " \t");
                st.hasMoreTokens();
                String comvar = st.nextToken();
                tfcomvar[i].setText(comvar);
                tfnomvar[i].setText("v" + String.valueOf(i + 1));
                // Column lines look like "Name Char(20)": the first token became the comment, and
                // the second is the type.
                if (st.hasMoreElements()) {
                    comvar = st.nextToken().toLowerCase();
                    // taille des colonnes de type char(n)
                    if (comvar.indexOf("char") != -1) {
                        // Every character of " char()" is a delimiter, so "char(20)" yields the
                        // single token 20. Integer or Float columns never reach here and keep
                        // width 0.
                        st = new StringTokenizer(comvar.toLowerCase(), " char()");

                        if (st.hasMoreElements()) {
                            comvar = st.nextToken();
                            // A non-numeric width throws NumberFormatException. The generic catch
                            // handles it and discards the whole header.
                            taillevarTmp[i] = Integer.valueOf(comvar);
                            System.out.println(taillevarTmp[i]);
                        }
                    }
                }

            }

            in.close(); //Ferme le flux



        } catch (EOFException e) { // cas de fin de fichier prématurée
            // Each catch sets null, which tells convertion not to run controle on this file.
            taillevarTmp = null;
            afficheDerr('E', "Fichier " + femid + " vide ou incomplet");
        } catch (IOException e) {
            taillevarTmp = null;
            e.printStackTrace();
        } catch (Exception e) {
            taillevarTmp = null;
            e.printStackTrace();
        }

    } // fin ouvertureFileIn

    /**
     * controle et conversion des fichiers
     *
     */
    public void controle(boolean afficherMessage) {
        // Runs the four conversion steps in the required order. ecritureFileMid and
        // ecritureFileMif catch their own errors, so only failures from controleSaisie and
        // controleFileMid reach the catches below, and those stop before any file is written.
        try {
            controleSaisie();
            controleFileMid();
            ecritureFileMid();
            ecritureFileMif();
            // With false, as in directory conversion, success is silent.
            if (afficherMessage) {
                afficheDerr('A', "Fin du traitement, fichier Ok");
            }
        } catch (EOFException e) { // cas de fin de fichier prématurée
            afficheDerr('E', "Fichier " + femid + " vide ou incomplet");
        } catch (IOException e) {
            afficheDerr('E', "Erreur d'entrée/sortie sur le fichier " + femid + ",  message systeme : " + e.getMessage());
        } catch (ExcepImportMidMif e) {
            afficheDerr('E', e.toString());  // affiche Popup
        } catch (NumberFormatException e) {
            afficheDerr('E', "La variable " + String.valueOf(posvar + 1) + " de la ligne " + String.valueOf(nblignemid) + " n'est pa de type " + chtypvar[posvar].getSelectedItem());
            
        } catch (Exception e) {
            e.printStackTrace();
            afficheDerr('E', "Erreur dans la fonction controle de la classe importdon, message systeme: " + e.getMessage());
        }

    } // fin controle

    /**
     * controle avec erreur appelé depuis IHM
     *
     */
    public void controleIHM() {
        // Same sequence as controle, then dumps both written files to the console with lireMid and
        // lireMif. lireMid shows its own end dialog before the one below.
        try {
            controleSaisie();
            controleFileMid();
            ecritureFileMid();
            ecritureFileMif();
            lireMid();
            lireMif();
            // The inner catch swallows any failure to show the success dialog, so such a failure
            // cannot fall into the error branches below.
            try {
                afficheDerr('A', "Fin du traitement, fichier Ok");
            } catch (Exception e) {
            }
        } catch (EOFException e) { // cas de fin de fichier prématurée
            afficheDerr('E', "Fichier " + femid + " vide ou incomplet");
        } catch (IOException e) {
            afficheDerr('E', "Erreur d'entrée/sortie sur le fichier " + femid + ",  message systeme : " + e.getMessage());
        } catch (ExcepImportMidMif e) {
            afficheDerr('E', e.toString()); // affiche Popup
        } catch (NumberFormatException e) {
            afficheDerr('E', "La variable " + String.valueOf(posvar + 1) + " de la ligne " + String.valueOf(nblignemid) + " n'est pa de type " + chtypvar[posvar].getSelectedItem());
        
        } catch (Exception e) {
            e.printStackTrace();
            afficheDerr('E', "Erreur dans la fonction controle de la classe importdon,message systeme: " + e.getMessage());
        }

    } // fin controleIHM

    /**
     * controle premiere functon, appelé depuis controle
     *
     */
    public void controleSaisie() throws ExcepImportMidMif, Exception {
        // Exactly 16 forbidden characters, matching the m < 16 bounds below. Letters, digits and
        // characters outside the list, such as '_', pass.
        char car_interdit[] = {',', ';', '.', '-', ' ', ':', '?', '!', '/', '(', ')', '{', '}', '*', '=', '+'};
        // Comments are checked against this single character only.
        char sep[] = {SEPARATOR};

        // nom de theme
        if (tfthem.getText().length() == 0) {
            // The theme name must be 1 to 15 characters, the width of the field ecritureFileMid
            // writes.
            throw new ExcepImportMidMif("Nom du thème non saisi");
        } else if (tfthem.getText().length() > 15) {
            throw new ExcepImportMidMif("Le nom du thème est supérieur à " + String.valueOf(15) + " caractères");
        } else {
            for (int i = 0; i < tfthem.getText().length(); i++) {
                for (int m = 0; m < 16; m++) {
                    if (tfthem.getText().charAt(i) == car_interdit[m]) {
                        throw new ExcepImportMidMif("Nom du thème : les caractères , ; , . - ? ! :)( { } + * = et espace sont interdits");
                    }

                }
            }
        }


        // The count check comes first so that chtypvar[1] below exists. A Flux file needs at least
        // two columns, and column 2 must be of type C.
        if (chtypfic.getSelectedItem().compareTo("Flux") == 0 && nbvar < 2) {
            throw new ExcepImportMidMif("Le fichier ne peut pas être de type Flux");
        }
        if (chtypfic.getSelectedItem().compareTo("Flux") == 0 && chtypvar[1].getSelectedItem().charAt(0) != 'C') {
            throw new ExcepImportMidMif("Le fichier est de type Flux, la variable 2 doit être de type caractère");
        }

        // variables
        for (int i = 0; i < nbvar; i++) {

            // nom de variable
            if (tfnomvar[i].getText().length() == 0) {
                // Variable names must be 1 to 8 characters, the width of the name field in each
                // .don descriptor.
                throw new ExcepImportMidMif("Nom de la variable " + String.valueOf(i + 1) + " non saisi");
            } else if (tfnomvar[i].getText().length() > 8) {
                throw new ExcepImportMidMif("Le nom de la variable " + String.valueOf(i + 1) + " est supérieur à " + String.valueOf(8) + " caractères");
            } else
            // caractères interdit
            {
                for (int k = 0; k < tfnomvar[i].getText().length(); k++) {
                    for (int m = 0; m < 16; m++) {
                        if (tfnomvar[i].getText().charAt(k) == car_interdit[m]) {
                            throw new ExcepImportMidMif("Nom de la variable " + String.valueOf(i + 1) + "  : les caractères , ; , . - ? ! :)( { } + * = et espace sont interdits");
                        }

                    }
                }
            }

            // commentatire de variable
            if (tfcomvar[i].getText().length() == 0) {
                // Comments must be 1 to 50 characters, the width of the comment field in each .don
                // descriptor.
                throw new ExcepImportMidMif("Commentaire de la variable " + String.valueOf(i + 1) + " non saisi");
            } else if (tfcomvar[i].getText().length() > 50) {
                throw new ExcepImportMidMif("Le commentaire de la variable " + String.valueOf(i + 1) + " est supérieur à " + String.valueOf(50) + " caractères");
            } else
            // caractères interdit
            {
                for (int k = 0; k < tfcomvar[i].getText().length(); k++) {
                    if (tfcomvar[i].getText().charAt(k) == sep[0]) {
                        throw new ExcepImportMidMif("Commentaire de la variable " + String.valueOf(i + 1) + "{" + tfcomvar[i].getText() + "}  : les caractères , ; . : + * =  sont interdits");
                    }

                }
            }

            // nom variable unique
            for (int j = i + 1; j < nbvar; j++) {

                // Each name is compared only with the later ones, so every pair is checked once.
                // The comparison is case-sensitive, so "V1" and "v1" count as different.
                if (tfnomvar[i].getText().compareTo(tfnomvar[j].getText()) == 0) {
                    throw new ExcepImportMidMif("Nom de la variable " + String.valueOf(i + 1) + " non unique");
                }
            }
        }
    } //fin controleSaisie

    /**
     * controle seconde functon, appelé depuis controle
     *
     */
    public void controleFileMid() throws IOException,
            ExcepImportMidMif, NumberFormatException, Exception {
// attributs utils
        String line = new String();
        // posvir[i] is the start of field i, and posvir[nbvar] is the line length plus one. Every
        // field, the last included, is therefore substring(posvir[i], posvir[i + 1] - 1).
        int posvir[] = new int[nbvar + 1];
        // Column widths for the .don, built here and read by ecritureFileMid and ecritureFileMif,
        // so this method must run before either of them.
        taillevar = new int[nbvar];

        // tailles initiales des variables selon leur type

        for (int i = 0; i < nbvar; i++) {
            switch (chtypvar[i].getSelectedItem().charAt(0)) {
                case 'C':
                    taillevar[i] = taillevarTmp[i] == 0 ? 0 : taillevarTmp[i];
                    break;
                case 'D':
                    taillevar[i] = 4;
                    break;
                case 'E':
                    taillevar[i] = 4;
                    break;
            }
        }

        // ouverture stream
        BufferedReader in = new BufferedReader(new FileReader(femid), 60000); //1ère ligne

        line = in.readLine();
        // Only lines read here are counted; an empty MID gives 0 and no records.
        nblignemid = 0;
        while (line != null) { // ligne par ligne jusqu'à nullitude
            //recup des positions des éléments separés par le separateur
            nblignemid++;
            posvir[0] = 0;
            // Worked example with nbvar 3 and tab separators: "a\tbc\t5" has separators at 1 and
            // 4. posvir becomes {0, 2, 5, 7}, and the fields are substring(0,1) "a",
            // substring(2,4) "bc" and substring(5,6) "5".
            posvir[nbvar] = line.length() + 1;
            for (int i = 1, j = 0; j < line.length(); j++) {
                if (line.charAt(j) == SEPARATOR) {
                    // A separator found after nbvar - 1 fields means an extra field, and the line
                    // is rejected with its number. Separators inside quoted values count too.
                    if (i == nbvar) // trop de var
                    {
                        throw new ExcepImportMidMif("La ligne " + String.valueOf(nblignemid) + " comporte plus de " + String.valueOf(nbvar) + " variable(s)");
                    }
                    posvir[i] = j + 1;
                    i = i + 1;
                }
            }

            // controle de chaque variable
            for (int i = 0; i < nbvar; i++) {
                // le '-1' est pour avoir l'avant dernier position
                posvar = i;
                // posvar is set before each parse so that controle can name the failing column.
                String Element = line.substring(posvir[i], posvir[i + 1] - 1);

                switch (chtypvar[i].getSelectedItem().charAt(0)) {
                    case 'C':
                        // The width grows to the longest value seen, quotes included.
                        // ecritureFileMid later strips a surrounding pair but keeps this width: a
                        // quoted Lyon sets 6 and is written as Lyon plus two spaces.
                        if (taillevar[i] < Element.length()) {
                            taillevar[i] = Element.length();
                        }
                        break;

                    case 'D':
                        // Empty D or E values are accepted. The parse only serves to throw
                        // NumberFormatException on text such as "12a".
                        if (!Element.equals("")) {
                            Float.parseFloat(Element); // pour declencher l'exception
                        }
                        break;
                    case 'E':
                        if (!Element.equals("")) {
                            Integer.parseInt(Element); // pour declencher l'exception
                        }
                        break;
                }
            }
            line = in.readLine();
        }
        System.out.println("fin de controle mid");
        in.close();
    } // fin controleFileMid

    /**
     * ecriture du fichier (fichier .don) à partir du mid, appelé depuis funcion
     * controle
     *
     */
    public void ecritureFileMid() {
        // Attributs utiles
        String line = new String();
        // Layout written below: "atlasdon", the theme padded to 15 chars, 'f' or 's', nbvar and
        // the line count. Then, per column, an 8-char name, a 50-char comment, the type letter and
        // the width. Then one record per MID line. writeChar uses two bytes per character, so the
        // fixed header takes 16 + 30 + 2 + 4 + 4 = 56 bytes and each descriptor 16 + 100 + 2 + 4 =
        // 122 bytes.
        int posvir[] = new int[nbvar + 1];

        try {

            BufferedReader in = new BufferedReader(new FileReader(femid), 60000); //1ère ligne
            DataOutputStream out = new DataOutputStream(
                    new BufferedOutputStream(
                    new FileOutputStream(fomid), 600000));

            // ecriture entete fichier FIXE
            out.writeChars("atlasdon");
            // Names shorter than 15 characters are padded with spaces; longer ones were already
            // rejected by controleSaisie.
            for (int i = 0; i < 15; i++) {
                if (i < tfthem.getText().length()) {
                    out.writeChar(tfthem.getText().charAt(i));
                } else {
                    out.writeChar(' ');
                }
            }

            if (chtypfic.getSelectedItem().compareTo("Flux") == 0) {
                out.writeChar('f');
            } else {
                out.writeChar('s');
            }

            out.writeInt(nbvar);
            // The count from controleFileMid is written before the records, so the MID must not
            // change between the two passes.
            out.writeInt(nblignemid);

            posvar = 0;
            // boucle sur les variables

            for (int i = 0; i < nbvar; i++) {
                // Nom variables
                for (int j = 0; j < 8; j++) {
                    if (j < tfnomvar[i].getText().length()) {
                        out.writeChar(tfnomvar[i].getText().charAt(j));
                    } else {
                        out.writeChar(' ');
                    }
                }

                // Commentaires

                for (int j = 0; j < 50; j++) {
                    if (j < tfcomvar[i].getText().length()) {
                        out.writeChar(tfcomvar[i].getText().charAt(j));
                    } else {
                        out.writeChar(' ');
                    }
                }


                out.writeChar(chtypvar[i].getSelectedItem().charAt(0));

                int tailleFichier = taillevar[i] == 0 ? taillevarTmp[i] : taillevar[i];
                out.writeInt(tailleFichier);
                System.out.println("taillevar: "+taillevar[i]);
            }


            line = in.readLine();

            // Recounted because the loop below reuses the counter for error messages; for an
            // unchanged file it ends at the value already in the header.
            nblignemid = 0;
            while (line != null) { // ligne par ligne jusqu'à nullitude
                //recup des positions des éléments separés par le separateur
                nblignemid++;
                posvir[0] = 0;
                posvir[nbvar] = line.length() + 1;
                // No overflow test here: controleFileMid already rejected lines with too many
                // fields, which is one reason it must run first.
                for (int i = 1, j = 0; j < line.length(); j++) {
                    if (line.charAt(j) == SEPARATOR) {
                        posvir[i] = j + 1;
                        i = i + 1;
                    }
                }

                for (int i = 0; i < nbvar; i++) {
                    posvar = i;
                    // le '-1' est pour avoir l'avant dernier position
                    String Element = line.substring(posvir[i], posvir[i + 1] - 1);
                    // A value wrapped in double quotes loses them, e.g. "Paris" becomes Paris. The
                    // emptiness test keeps charAt from being called on "".
                    if (!Element.equals("") && Element.charAt(0)=='\"' && Element.charAt(Element.length()-1)=='\"') {
                        Element = Element.substring(1,Element.length()-1);
                    }
                    switch (chtypvar[i].getSelectedItem().charAt(0)) {
                        case 'C':
                            for (int q = 0; q < taillevar[i]; q++) {
                                if (q < Element.length()) {
                                    out.writeChar(Element.charAt(q));
                                } else {
                                    out.writeChar(' ');
                                }
                            }
                            break;

                        // An empty numeric value, let through by the control pass, is written as 0.
                        case 'D':
                            out.writeFloat(Element.equals("") ? 0 : Float.parseFloat(Element));
                            break;
                        case 'E':
                            out.writeInt(Element.equals("") ? 0 : Integer.parseInt(Element));
                            break;
                    }
                }

                line = in.readLine(); // lecture de la prochaine ligne
            }

            in.close();
            out.close(); //Ferme le flux

        } catch (EOFException e) { // cas de fin de fichier prématurée
            afficheDerr('E', "Fichier " + femid + " vide ou incomplet");
        } catch (IOException e) {

            afficheDerr('E', "Erreur d'entrée/sortie sur le fichier " + femid + ",  message systeme : " + e.getMessage());
        } catch (NumberFormatException e) {
            afficheDerr('E', "La variable " + String.valueOf(posvar + 1) + " de la ligne " + String.valueOf(nblignemid) + " n'est pa de type " + chtypvar[posvar].getSelectedItem());
        } catch (Exception e) {

            afficheDerr('E', "Erreur dans la fonction ouvertureFilein de la classe importdon ,  message systeme : " + e.getMessage());
        }

    } // fin ecritureFileMid

    /**
     * ecriture du fichier de contours (fichier .ctr) à partir du mif, appelé
     * depuis funcion controle
     *
     */
    public void ecritureFileMif() {
        // Attributs utiles

        try {
            // Writes the .ctr: a 38-character placeholder, then per object its name, numseg, point
            // count and float x/y pairs, and finally the header rewritten in place. numseg counts
            // MIF objects, nb_entite_ecrites counts written records (one per region contour),
            // maxnbseg is the largest point count, and the min/max values form the bounding box.
            // Each handled object also consumes one MID row, read in step from in2.
            int nb_entite_ecrites = 0, maxnbseg = 0, typegeo = 32;
            // The bounds start at opposite extremes so the first point sets all four. With no
            // points, the header keeps -Float.MAX_VALUE for maxx and Float.MAX_VALUE for minx.
            float maxx = -Float.MAX_VALUE, minx = Float.MAX_VALUE, maxy = -Float.MAX_VALUE, miny = Float.MAX_VALUE;
            String line, tampon0, tampon;
            // ouverture du stream
            BufferedReader in = new BufferedReader(new FileReader(femif), 60000); //1ère ligne
            // in2 advances one row per Pline, Line, Point or Region, so MID rows must follow the
            // MIF objects in the same order.
            BufferedReader in2 = new BufferedReader(new FileReader(femid), 60000); //pour la récup des données

            DataOutputStream out2 = new DataOutputStream(
                    new BufferedOutputStream(
                    new FileOutputStream(fomif), 600000));

            // Skips the MIF header up to its Data line, so a header without a Delimiter line
            // loses no object.
            do { // lire les lignes de la partie variables
                line = in.readLine();
            } while (line != null && !line.trim().equalsIgnoreCase("Data"));

            line = in.readLine();

            // 38 chars of two bytes each reserve 76 bytes, the exact header size: 16 for
            // "atlasctr", 30 for the name, 2 for the type, 12 for three ints and 16 for four
            // floats.
            for (int i = 0; i < 38; i++) {
                out2.writeChar(' '); // mettre 38 caractères blancs, réservés pour l'entête
            }


            StringTokenizer st;
            // Nothing below raises taillevar[0] again. Each name loop therefore writes no
            // characters, and the header records a name width of 0, which lireMif reads back to
            // keep records aligned.
            taillevar[0] = 0;  // effacement de taillevar[0]  qui va servir pour stocker la taille de l'éléments de polygone

            // Starting at -1 makes the first object number 0.
            int numseg = -1;

            /////////// boucle de saisie des donnees de tous les segments du polygone
            while (line != null) { // ligne par ligne jusqu'à nullitude

                st = new StringTokenizer(line, " ");
                // Blank lines have no token and are skipped. Lines whose first token is none of
                // the handled keywords, such as style lines, are skipped too, while coordinate
                // lines are consumed inside each branch.
                if (st.hasMoreTokens()) {
                    tampon = st.nextToken();

                    if (tampon.equalsIgnoreCase("Pline")) { // début d'une pline
                        numseg++;
                        nb_entite_ecrites++;
                        // The object name is the first tab-separated field of the matching MID
                        // row.
                        tampon0 = new StringTokenizer(in2.readLine(), "\t").nextToken();

                        // ecrire entité de nom tampon -----------------------
                        // nom de regions
                        for (int j = 0; j < taillevar[0]; j++) {
                            if (j < tampon0.length()) {
                                out2.writeChar(tampon0.charAt(j));
                            } else {
                                out2.writeChar(' ');
                            }
                        }
                        // numseg
                        out2.writeInt(numseg);
                        // Nombre de points dans le PLINE
                        int nb_points = Integer.parseInt(st.nextToken());
                        // The point count comes from the Pline line itself, e.g. "Pline 4"
                        // followed by four "x y" lines. A non-integer token there throws
                        // NumberFormatException, which the catch at the end reports.
                        if (nb_points > maxnbseg) {
                            maxnbseg = nb_points;
                        }
                        out2.writeInt(nb_points);

                        // écrire les coordonnées
                        for (int i = 0; i < nb_points; i++) {

                            line = in.readLine();
                            st = new StringTokenizer(line, " ");
                            
                            float valx = Float.parseFloat(st.nextToken()) * 1;
                            float valy = Float.parseFloat(st.nextToken()) * 1;

                            // conversion en UTM
                            if(conversionLLtoUTM) {
                                // When conversionLLtoUTM is set, each x/y pair goes through
                                // UnPoint.toUTM with zoneUTM. Both fields change only in
                                // fermetureFramefRepertoire(false), so single-file conversions use
                                // the defaults true and 30 unless a directory run changed them.
                                UnPoint p = new UnPoint(valx, valy);
                                p = p.toUTM(zoneUTM);
                                valx=p.x;
                                valy=p.y;
                                
                            }

                            out2.writeFloat(valx);
                            out2.writeFloat(valy);
                            if (valx > maxx) {
                                maxx = valx;
                            }
                            if (valx < minx) {
                                minx = valx;
                            }
                            if (valy > maxy) {
                                maxy = valy;
                            }
                            if (valy < miny) {
                                miny = valy;
                            }


                        }
                        
                        // writeChar stores typegeo as one char in the header: 108, 112 and 115 are
                        // the codes of 'l', 'p' and 's', and the initial 32, a space, remains when
                        // no handled object is found. Each branch overwrites typegeo, so a file
                        // mixing kinds is labelled by its last object.
                        typegeo = 108;// Modification du type général de la couche
                    }
                    
                    // ligne simple à deux points
                    else if (tampon.equalsIgnoreCase("line")) {
                        // A Line holds both endpoints on the same line, e.g. "Line x1 y1 x2 y2",
                        // and is written as a two-point record.
                        numseg++;
                        nb_entite_ecrites++;
                        tampon0 = new StringTokenizer(in2.readLine(), "\t").nextToken();

                        // ecrire entité de nom tampon -----------------------
                        // nom de regions
                        for (int j = 0; j < taillevar[0]; j++) {
                            if (j < tampon0.length()) {
                                out2.writeChar(tampon0.charAt(j));
                            } else {
                                out2.writeChar(' ');
                            }
                        }
                        // numseg
                        out2.writeInt(numseg);
                        // Nombre de points dans la ligne
                        out2.writeInt(2);

                        // écrire les coordonnées lues sur la ligne Line
                            float valx = Float.parseFloat(st.nextToken()) * 1;
                            float valy = Float.parseFloat(st.nextToken()) * 1;

                            float valx2 = Float.parseFloat(st.nextToken()) * 1;
                            float valy2 = Float.parseFloat(st.nextToken()) * 1;
                            
                            // conversion en UTM
                            if(conversionLLtoUTM) {                               
                                // Both endpoints are converted before either is written.
                                UnPoint p = new UnPoint(valx, valy);
                                p = p.toUTM(zoneUTM);
                                valx=p.x;
                                valy=p.y;
                                
                                p = new UnPoint(valx2, valy2);
                                p = p.toUTM(zoneUTM);
                                valx2=p.x;
                                valy2=p.y;
                                      
                            }

                            out2.writeFloat(valx);
                            out2.writeFloat(valy);
                            
                            // Test pour enveloppe MAX / MIN
                            if (valx > maxx) {
                                maxx = valx;
                            }
                            if (valx < minx) {
                                minx = valx;
                            }
                            if (valy > maxy) {
                                maxy = valy;
                            }
                            if (valy < miny) {
                                miny = valy;
                            }

                            out2.writeFloat(valx2);
                            out2.writeFloat(valy2);
                            
                            // Test pour enveloppe MAX / MIN
                            if (valx2 > maxx) {
                                maxx = valx2;
                            }
                            if (valx2 < minx) {
                                minx = valx2;
                            }
                            if (valy2 > maxy) {
                                maxy = valy2;
                            }
                            if (valy2 < miny) {
                                miny = valy2;
                            }
                        
                        
                        typegeo = 108;// Modification du type général de la couche
                    }
                    
                    // A separate if rather than else if; a token matches only one keyword, so at
                    // most one branch runs.
                    if (tampon.equalsIgnoreCase("Region")) { // début d'une region
                        // récupérer nombre de contours nbcont dans st.tokens
                        int nbcont = Integer.parseInt(st.nextToken());
                        // numseg advances once per region, so all of its contours share one
                        // number, while nb_entite_ecrites grows by nbcont after the loop.
                        numseg++;
                        line = in2.readLine();
                        // The region's row is split on delimiteurParDefaut, while the other kinds
                        // split on a tab, and _numseg is appended: a row starting with Nord and
                        // numseg 4 gives Nord_4.
                        st = new StringTokenizer(line, ""+delimiteurParDefaut);
                        tampon0 = st.nextToken() + "_" + numseg;
                        if(nbcont != 1){
                            System.out.println("Plusieurs regions: "+nbcont+","+tampon0);
                        }

                        for (int cont = 0; cont < nbcont; cont++) {
                            // ecrire entité de nom tampon -----------------------
                            // nom de regions
                            for (int j = 0; j < taillevar[0]; j++) {
                                if (j < tampon0.length()) {
                                    out2.writeChar(tampon0.charAt(j));
                                } else {
                                    out2.writeChar(' ');
                                }
                            }
                            // numseg
                            out2.writeInt(numseg);

                            // Nombre de points

                            line = in.readLine();
                            // Each contour starts with its point count on its own line. Spaces
                            // become zeros before parsing, so "  12" reads as 0012, that is 12.
                            int nb_points = Integer.parseInt(line.replace(' ', '0'));
                            if (nb_points > maxnbseg) {
                                maxnbseg = nb_points;
                            }
                            out2.writeInt(nb_points);

                            for (int i = 0; i < nb_points; i++) {
                                line = in.readLine();
                                st = new StringTokenizer(line, " ");
                               
                                float valx = Float.parseFloat(st.nextToken()) * 1;
                                float valy = Float.parseFloat(st.nextToken()) * 1;

                                 // conversion en UTM
                                 if(conversionLLtoUTM) {
                                    UnPoint p = new UnPoint(valx, valy);
                                    p = p.toUTM(zoneUTM);
                                    valx=p.x;
                                    valy=p.y;

                                }

                                out2.writeFloat(valx);
                                out2.writeFloat(valy);
                                if (valx > maxx) {
                                    maxx = valx;
                                }
                                if (valx < minx) {
                                    minx = valx;
                                }
                                if (valy > maxy) {
                                    maxy = valy;
                                }
                                if (valy < miny) {
                                    miny = valy;
                                }

                            }
                        }

                        nb_entite_ecrites += nbcont;
                        typegeo = 115;// Modification du type général de la couche
                    }

                    // A Point has its coordinates on the same line, e.g. "Point x y", and is
                    // written as a one-point record.
                    if (tampon.equalsIgnoreCase("Point")) { // début d'un point (attention pas de 'continue' après le else)
                        numseg++;
                        nb_entite_ecrites++;
                        tampon0 = new StringTokenizer(in2.readLine(), "\t").nextToken();

                        // ecrire entité de nom tampon -----------------------
                        // nom de regions
                        for (int j = 0; j < taillevar[0]; j++) {
                            if (j < tampon0.length()) {
                                out2.writeChar(tampon0.charAt(j));
                            } else {
                                out2.writeChar(' ');
                            }
                        }
                        // numseg
                        out2.writeInt(numseg);
                        // Nombre de points dans le point, ici 1
                        int nbpoints = 1;
                        if (nbpoints > maxnbseg) {
                            maxnbseg = nbpoints;
                        }
                        out2.writeInt(nbpoints);

                        // écrire les coordonnées lues sur la ligne Point
                        float valx = Float.parseFloat(st.nextToken()) * 1;
                        float valy = Float.parseFloat(st.nextToken()) * 1;
                        
                        // conversion en UTM
                        if(conversionLLtoUTM) {
                            UnPoint p = new UnPoint(valx, valy);
                            p = p.toUTM(zoneUTM);
                            valx=p.x;
                            valy=p.y;
                        }

                        out2.writeFloat(valx);
                        out2.writeFloat(valy);
                        if (valx > maxx) {
                            maxx = valx;
                        }
                        if (valx < minx) {
                            minx = valx;
                        }
                        if (valy > maxy) {
                            maxy = valy;
                        }
                        typegeo = 112;// Modification du type général de la couche
                        if (valy < miny) {
                            miny = valy;
                        }
                    } // fin du point


                }
                // Branches that read coordinate lines leave in just before the next object's line,
                // which this read fetches.
                line = in.readLine(); // lecture de la nouvelle ligne

            }

            in.close();
            in2.close();
            // The streams are closed first so the buffered data reaches the file before the header
            // is overwritten.
            out2.close(); //Ferme le flux

            // écriture de l'entête à la place des 38 caractères blancs
            RandomAccessFile entete = new RandomAccessFile(fomif, "rw");
            // Mode "rw" opens the existing file without truncating it and writes from offset 0. It
            // uses the same big-endian char, int and float encodings as DataOutputStream, so these
            // writes fill exactly the 76 reserved bytes.
            entete.writeChars("atlasctr");
            // écrire nom du contour
            for (int i = 0; i < 15; i++) {
                if (i < tfnctr.getText().length()) {
                    entete.writeChar(tfnctr.getText().charAt(i));
                } else {
                    entete.writeChar(' ');
                }
            }
            /*Pour type de contour :
             * 's' = region (polygone)
             * 'l' = ligne(s)
             * 'p' = point(s) simple(s)*/
            entete.writeChar(typegeo);
            entete.writeInt(taillevar[0]);
            entete.writeInt(nb_entite_ecrites);
            entete.writeInt(maxnbseg);
            entete.writeFloat(maxx);
            entete.writeFloat(minx);
            entete.writeFloat(maxy);
            entete.writeFloat(miny);

            entete.close();

        } catch (Exception e) {
            e.printStackTrace();
            afficheDerr('E', "Erreur dans la fonction controle de la classe ImportMifMid,message systeme: " + e.getMessage());
        }

    }

    /**
     * lecture du fichier don dans sous fonction controle
     *
     */
    public void lireMid() {
        // Attributs utiles
        int nb_entite_ecrites = 0;

        // Dumps the .don to the console in the order ecritureFileMid wrote it. The descriptors are
        // printed but not used: record fields are read with the current chtypvar and taillevar.
        try {

            DataInputStream in = new DataInputStream(new BufferedInputStream(
                    new FileInputStream(fomid), 600000));
            char car;
            for (int j = 0; j < 8; j++) {
                car = in.readChar();
                System.out.print(car);
            }
            System.out.println();
            for (int j = 0; j < 15; j++) {
                car = in.readChar();
                System.out.print(car);
            }
            System.out.println();
            car = in.readChar();
            System.out.print(car);
            System.out.println();
            // This local nbvar shadows the field and counts only the descriptors read from the
            // file.
            int nbvar= in.readInt();
            System.out.println(String.valueOf(nbvar));
            // The second header int is the MID line count, used here as the number of records.
            nb_entite_ecrites= in.readInt();
            System.out.println(String.valueOf(nb_entite_ecrites));
            System.out.println();
            for (int i = 0; i < nbvar; i++) {

                for (int j = 0; j < 8; j++) {
                    car = in.readChar();
                    System.out.print(car);
                }
                System.out.println();
                for (int j = 0; j < 50; j++) {
                    car = in.readChar();
                    System.out.print(car);
                }
                System.out.println();
                car = in.readChar();
                System.out.println(car);
                System.out.println();
                System.out.println(in.readInt());
                System.out.println();

            }


            for (int i_ent = 0; i_ent < nb_entite_ecrites; i_ent++) {
                System.out.println("*****");
                for (int i = 0; i < nbvar; i++) {
                    switch (chtypvar[i].getSelectedItem().charAt(0)) {
                        case 'C':
                            System.out.println(" ");
                            for (int j = 0; j < taillevar[i]; j++) {
                                car = in.readChar();
                                System.out.print(car);
                            }

                            break;
                        case 'D':
                            System.out.println(in.readFloat());
                            break;
                        case 'E':
                            System.out.println(in.readInt());
                            break;
                        case 'I':
                            System.out.println(" ");
                            for (int j = 0; j < taillevar[i]; j++) {
                                car = in.readChar();
                                System.out.print(car);
                            }

                            break;
                    }
                }

            }

            // Shows its own end message, so controleIHM displays two dialogs on success.
            try {
                afficheDerr('A', "Fin du traitement");
            } catch (Exception e) {
            }

            in.close(); //Ferme le flux

        } catch (EOFException e) { // cas de fin de fichier prématurée
            afficheDerr('E', "Fichier " + femid + " vide ou incomplet");
        } catch (IOException e) {

            afficheDerr('E', "Erreur d'entrée/sortie sur le fichier " + femid + ",  message systeme : " + e.getMessage());
        } catch (NumberFormatException e) {
            afficheDerr('E', "La variable " + String.valueOf(1) + " de la ligne " + String.valueOf(nb_entite_ecrites) + " n'est pa de type " + chtypvar[0].getSelectedItem());
        } catch (Exception e) {
            e.printStackTrace();
            afficheDerr('E', "Erreur dans la fonction ouvertureFilein de la classe importdon ,  message systeme : " + e.getMessage());
        }

    } // fin lireMid

    /**
     * lecture du fichier ctr dans sous fonction controle
     *
     */
    public void lireMif() {
        // Dumps the .ctr to the console. Unlike lireMid, it takes the name width and record count
        // from the file's own header, so it needs no state from the conversion.
        try {

            DataInputStream inif = new DataInputStream(new BufferedInputStream(
                    new FileInputStream(fomif), 600000));


            System.out.print("type de fichier ");
            for (int j = 1; j <= 8; j++) {
                System.out.print(inif.readChar());
            }
            System.out.println(" ");
            System.out.print("nom du contour ");
            for (int j = 1; j <= 15; j++) {
                System.out.print(inif.readChar());
            }
            System.out.println(" ");

            System.out.println("type " + inif.readChar());

            // The width written from taillevar[0]; each record's name is that many chars.
            int taille = inif.readInt();
            System.out.println("taillevar " + taille);

            int nbe = inif.readInt();
            System.out.println("nbent " + nbe);

            System.out.println("nbseg " + inif.readInt());

            System.out.println("maxx " + inif.readFloat());
            System.out.println("minx " + inif.readFloat());
            System.out.println("maxy " + inif.readFloat());
            System.out.println("miny " + inif.readFloat());
            int i, j, nbseg;


            // block numerique
            for (i = 1; i <= nbe; i++) {
                System.out.println(" ");

                // nom
                for (j = 0; j < taille; j++) {
                    System.out.print(inif.readChar());
                }

                //numseg
                System.out.print(" numseg = " + inif.readInt());

                //nbseg pour region, pline ou point
                nbseg = inif.readInt();
                // Each record's point count tells how many float pairs follow before the next
                // record.
                System.out.print(" nbdep = " + nbseg + " points = ");
                for (j = 0; j < nbseg; j++) {
                    System.out.print(" " + inif.readFloat());
                    System.out.print(" " + inif.readFloat());
                }

            }
            inif.close(); //Ferme le flux
        } catch (EOFException e) { // cas de fin de fichier prématurée
            afficheDerr('E', "Fichier " + fomif + " vide ou incomplet");
        } catch (IOException e) {

            afficheDerr('E', "Erreur d'entrée/sortie sur le fichier " + fomif + ",  message systeme : " + e.getMessage());
        } catch (NumberFormatException e) {
            afficheDerr('E', "Le champ 2,3 ou 4 de la ligne  n'est pas de type entier");
        } catch (Exception e) {
            e.printStackTrace();
            afficheDerr('E', "Erreur dans la fonction controle de la classe ImportCont,message systeme: " + e.getMessage());
        }

    }

    /////// cas des erreurs ou autre
    public void afficheDerr(char var, String message) {
        // Only goIhm creates derr, so in goNoIHM every message, success or error, goes to standard
        // output.
        if (derr == null) {
            System.out.println(message);
            return;
        }
        // 'E' and 'A' only set the title; any other code keeps the previous title.
        switch (var) {
            case 'E':
                derr.setTitle("Erreur");
                break;
            case 'A':
                derr.setTitle("Message");
                break;
        }
        lberr.setText(message);
        // setVisible on the modal dialog blocks the caller until fermetureDerr hides it, so a
        // directory run started from the window pauses on each error.
        derr.pack();
        derr.setVisible(true);
    } // fin de afficheDerr

    public void afficheFrameffichier() {
        // Clearing the paths means OK only proceeds once all four have been chosen again, since
        // fermetureFrameffichier ignores OK while any of them is empty.
        ftmid.setText("");
        ftmif.setText("");
        ftctr.setText("");
        ftdon.setText("");
        ffichier.pack(); //recalcul des dimensions d'une frame pour lui donner des  dimensions standard
        ffichier.setModal(true); //l'utilisateur ne peut plus accéder à la boite de dialogue principale tant qu'il
        //n'a pas validé dans la présente.
        ffichier.setVisible(true);
    }
    
    public void afficheFramefRepertoire() {
        // These are the single-file fields, not ftRepMidMif or ftRepDonCtr, so the directory
        // dialog keeps the previous directories.
        ftmid.setText("");
        ftmif.setText("");
        ftctr.setText("");
        ftdon.setText("");
        fRepertoire.pack(); //recalcul des dimensions d'une frame pour lui donner des  dimensions standard
        fRepertoire.setModal(true); //l'utilisateur ne peut plus accéder à la boite de dialogue principale tant qu'il
        //n'a pas validé dans la présente.
        fRepertoire.setVisible(true);
    }

    public void fermetureDerr() // appelé à l'écouteur
    {
        // Hiding the modal dialog releases the afficheDerr call that opened it.
        derr.setVisible(false);
    }

    public void fermetureFramef() {
        f.setVisible(false); //efface la frame
        f.dispose(); //libère les ressources associées à la frame (détruit l'item frame)
    }

    /**
     * fermetureFrame, appelé depuis écouteur sur fbok
     *
     */
    public void fermetureFrameffichier(boolean valider) {
        // With valider false, the dialog is only hidden. With true, OK takes effect only when all
        // four fields are non-empty; otherwise the dialog stays open without a message.
        if (valider) {
            // compareTo("") returns the string's length, so > 0 means non-empty, e.g.
            // "a".compareTo("") is 1.
            if (ftmid.getText().compareTo("") > 0 && ftmif.getText().compareTo("") > 0 && ftctr.getText().compareTo("") > 0 && ftdon.getText().compareTo("") > 0) {
                femid = ftmid.getText();
                femif = ftmif.getText();
                fomif = ftctr.getText();
                fomid = ftdon.getText();
                // Indexes 0/1/2 mean tab, semicolon and comma, in the file dialog's own list.
                if (flsepFichier.getSelectedIndex()==0) SEPARATOR='\t';
                if (flsepFichier.getSelectedIndex()==1) SEPARATOR=';';
                if (flsepFichier.getSelectedIndex()==2) SEPARATOR=',';
                
                // Reading the header builds the variable rows. SEPARATOR is set just before and
                // stays as set, because ouvertureFilein does not touch it.
                ouvertureFilein();
                ffichier.setVisible(false);
            }
        } else {
            ffichier.setVisible(false);
            return;
        }
    } // fin fermetureFrame

    /**
     * fermetureFrame, appelé depuis écouteur sur fbok
     *
     */
    public void fermetureFramefRepertoire(boolean valider) {
        // With true, it expects the four single-file fields, which belong to the file dialog. With
        // false, as verfierRepertoire uses it, it copies the separator, UTM switch and zone from
        // the directory dialog into the fields that ouvertureFileIn and ecritureFileMif read, then
        // hides the dialog.
        if (valider) {
            if (ftmid.getText().compareTo("") > 0 && ftmif.getText().compareTo("") > 0 && ftctr.getText().compareTo("") > 0 && ftdon.getText().compareTo("") > 0) {
                femid = ftmid.getText();
                femif = ftmif.getText();
                fomif = ftctr.getText();
                fomid = ftdon.getText();
                ouvertureFilein();
                fRepertoire.setVisible(false);
            }
        } else {
            if (flsep.getSelectedIndex()==0) delimiteurParDefaut='\t';
            if (flsep.getSelectedIndex()==1) delimiteurParDefaut=';';
            if (flsep.getSelectedIndex()==2) delimiteurParDefaut=',';
            
            // Options de conversion
            conversionLLtoUTM = jckbConversion.isSelected();
            System.out.println("delimiteurParDefaut: "+delimiteurParDefaut);
            System.out.println("Conversion: "+conversionLLtoUTM);
            try {
                // Any text that does not parse, including an empty field, falls back to zone 30.
                zoneUTM = Integer.valueOf(jtfZoneUTM.getText());
            }
            catch (Exception e) {
                zoneUTM = ZONE_UTM;
            }
            fRepertoire.setVisible(false);
        }
    } // fin fermetureFrame
    
    
    
    /**
     * Runs a directory conversion from the window. It copies the dialog options, creates the
     * output directory, checks the input one, converts the tree with convertion and reports
     * completion. It mirrors goNoIHM, except that a bad input directory shows an error and returns
     * instead of exiting.
     */
    public void verfierRepertoire() {

        // Must come first: it sets delimiteurParDefaut, conversionLLtoUTM and zoneUTM, which the
        // conversion reads.
        fermetureFramefRepertoire(false);
        // répertoire de conversion
        String rep = ftRepMidMif.getText();
        String out = ftRepDonCtr.getText();

        File r = new File(rep);
        File repertoireOut = new File(out);
        // Creation chemin de sortie
        if (!repertoireOut.exists()) {
            repertoireOut.mkdirs();
        }
        // Controle r est un répertoire
        if (!r.isDirectory()) {
            System.out.println("Ce n'est pas répertoire " + r.getName());
            afficheDerr('E', "Ce n'est pas répertoire " + r.getName());
            // Returning here still leaves behind the output directory created above.
            return;
        }

        // Initialisation
        chtypfic = new Choice(); //liste déroulante (choix Statique ou Flux)
        // These fresh, undisplayed components replace the window's type, theme and contour fields
        // and only carry per-file values for convertion. select(0) makes every file Statique.
        chtypfic.addItem("Statique");
        chtypfic.addItem("Flux");
        chtypfic.select(0);
        lbthem = new Label("Nom du thème en un seul mot :");
        tfthem = new TextField(10);
        lbnctr = new Label("Nom du contour en un seul mot :");
        tfnctr = new TextField(10);

        Vector<String> v = new Vector<String>();
        v.add(".mid");

        // Conversion
        MonFiltre mh = new MonFiltre(v);
        System.out.println("Conversion");
        convertion(r, repertoireOut, mh);
        // Reported whatever happened to individual files; their errors were already shown one by
        // one during the walk.
        afficheDerr('A', "Conversion terminée");
        System.out.println("Conversion terminee");
    }


    public TextField getTextFieldRepMidMif() {
        return ftRepMidMif;
    }

    public TextField getTextFieldRepDonCtr() {
        return ftRepDonCtr;
    }
}
