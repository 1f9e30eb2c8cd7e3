/*
 * Reads a MIF file in LECTURE mode. mettreEnMemoire scans lines until a "Columns N" header, then
 * reads up to N further lines, keeping the first word of each as a field name.
 */
package gls.outils.fichier;

import java.util.Vector;

class MonFichierMif extends MonFichier
{
    private String[] listeChamps;
    private int nbChamps;
    private Vector listePoints;
    
	public MonFichierMif(){
        // Opens a file literally named "mif", resolved against the working directory.
        super("mif", LECTURE);
	}
    
	public MonFichierMif(String nomFichier){
        super(nomFichier, LECTURE);
	}

    public void mettreEnMemoire(){
        boolean ok = false;
        while (isReady() && !ok) {
            try  {
                String ligne = lire();
                // For example, "Columns 3" gives nbChamps 3; if the number fails to parse, a
                // message is printed and the scan goes on.
                if (ligne.startsWith("Columns ")) try {
                    // nombre de champs
                    nbChamps = Integer.parseInt(ligne.substring("Columns ".length()));
                    ok = true;
                }
                catch (Exception e) {
                    System.out.println("#--> ERREUR NB CHAMPS " + ligne);
                }
            }
            catch (Exception e){
                System.out.println("#--> ERREUR LECTURE " + e.toString());
            }
        }
        if (ok){
            System.out.println("!--> Nombre de champs : " + nbChamps);
            listeChamps = new String[nbChamps];
            // Stops early when the file runs out; unfilled slots of listeChamps stay null.
            for (int i = 0 ; i < nbChamps && isReady() ; i++){
                try {
                    String ligne = lire().trim();
                    // For example, "  Nom Char(20)" trims to "Nom Char(20)" and keeps "Nom". A
                    // line with no space makes indexOf return -1, so substring throws; the
                    // exception is printed and the slot is left null.
                    listeChamps[i] = ligne.substring(0, ligne.indexOf(' '));
                    System.out.println("+--> Champs " + listeChamps[i]);
                }
                catch (Exception e) {
                    System.out.println("#--> ERREUR LECTURE " + e.toString());
                }
            }
        }
    
    }
}
