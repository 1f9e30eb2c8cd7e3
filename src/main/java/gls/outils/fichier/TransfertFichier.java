/*
 * Swing window that copies every entry of a configured source folder into a destination folder,
 * one entry per timer tick, showing progress in a label. lancer lists the folder and starts the
 * timer. Each tick calls copierFichierCourant, which stops the timer, copies one file and restarts
 * the timer if entries remain. The JVM exits when nothing is listed or the last entry has been
 * handled.
 */
package gls.outils.fichier;

import gls.outils.GLS;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.Timer;
import javax.swing.WindowConstants;

public class TransfertFichier extends JFrame implements ActionListener{
    /**
     * Field initialisers run top to bottom, so config must come first: delai, source, destination
     * and timer all read from it.
     */
    private FichierCONFIG config = new FichierCONFIG("config.jcfg");	// fichier de configuration
    private JLabel label;
    private int delai = config.getInt("delai", 2);
    private int iFichierCourant,nbFichiers;
    private String[] fichiersATraiter;
    /**
     * Source and destination are later joined to file names by plain concatenation.
     */
    private String source = Fichier.completerChemin(config.getString("source"));
    private String destination = Fichier.completerChemin(config.getString("destination"));
    /**
     * The timer delay is in milliseconds, so delai 2 gives 2000 ms between copies.
     */
    private Timer timer = new Timer(delai*1000,this);

    public TransfertFichier(){
        super();
        Dimension taille = Toolkit.getDefaultToolkit().getScreenSize();

        label = new JLabel();
        GLS.fixerTailleObjet(label,800,100);

        // Ajouter le label à la fenêtre
        getContentPane().add(label);
        // Donner une taille optimale compte tenu des composants
        pack();
        // The size is taken after pack so the centring below uses the real window size.
        Dimension tailleLigne = getSize();

        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        // Placer la fenêtre pour quelle soit au milieu de l'écran
        setLocation((taille.width - tailleLigne.width)/2,(taille.height - tailleLigne.height)/2);
        setResizable(false);
        setVisible(true);
    }

    public void lancer(){
        // récupération de la liste des fichiers à traiter
        File dossierSource = new File(source);
        iFichierCourant = 0;
        label.setText("Lancement du transfert des fichiers toutes les "+delai+" seconde(s)");
        // File.list returns bare names of every entry, including subfolders, or null when source
        // is not a readable directory.
        fichiersATraiter = dossierSource.list();
        if (GLS.estVide(fichiersATraiter)){
            label.setText("Aucun fichier \u00e0 traiter");
            setVisible(false);
            // Exits without ever starting the timer.
            System.exit(0);
        }
        else {
            nbFichiers = fichiersATraiter.length;
            // The first copy happens only after one full delay.
            timer.start();
        }
    }

    public static void main(String... arg){
        TransfertFichier transfert = new TransfertFichier();
        transfert.lancer();
    }

    public void copierFichierCourant(){
        String sourceEtFichier = source.concat(fichiersATraiter[iFichierCourant]);
        String destinationEtFichier = destination.concat(fichiersATraiter[iFichierCourant]);
        // Stopping the timer before the copy keeps ticks from piling up during a slow copy, so
        // each copy is followed by a full delay.
        timer.stop();
        try {
            // The counter is shown 1-based, so the third of five files reads "(3/5)".
            String message = "Copie de " + sourceEtFichier + " vers " + destinationEtFichier + " (" + (iFichierCourant + 1) + "/" + nbFichiers + ")";
            message += " - " + Fichier.copier(sourceEtFichier, destinationEtFichier);
            label.setText(message);
        }
        catch (Exception e){
            label.setText("Erreur lors de la copie de "+ sourceEtFichier + " vers "+ destinationEtFichier);
        }

        // passage au fichier suivant
        iFichierCourant ++;
        // After the last entry the timer stays stopped and the JVM exits.
        if (iFichierCourant<nbFichiers)
            timer.start();
        else {
            System.out.println("Traitement termin\u00e9");
            setVisible(false);
            System.exit(0);
        }
    }

    /**
     * Called on the Swing event thread at each timer tick.
     */
    @Override
    public void actionPerformed(ActionEvent evt){
        copierFichierCourant();
    }
}
