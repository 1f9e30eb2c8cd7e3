/*
 * Wraps a file path in a buffered reader, a writer or both, chosen by an access code, and records
 * whether opening succeeded. ouvrir must run first; the two-argument constructor calls it. The
 * read methods act only in LECTURE mode and the write methods only in ECRITURE mode, and in any
 * other mode they return quietly. Open failures are swallowed and show only through isOpen, and
 * fermer closes the reader and/or writer according to the stored mode.
 */
package symelin.util.fichier;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Simplification des acces aux fichiers en lecture et/ou ecriture.
 */
public class MonFichier {

    public static final int ECRITURE = 1;
    public static final int LECTURE = 2;
    public static final int LECTURE_ECRITURE = 3;
    File fichier;
    BufferedReader fileReader;
    BufferedWriter fileWriter;
    private int typeAcces;
    /**
     * Becomes true only when the streams opened without an exception and the path exists
     * afterwards.
     */
    private boolean fichierOuvert = false;

    public MonFichier() {
    }

    /**
     *
     * @param nomCompletFichier le nom complet du fichier
     * @param typeAcces le type d'accès
     */
    public MonFichier(String nomCompletFichier, int typeAcces) {
	this.ouvrir(nomCompletFichier, typeAcces);
    }

    /**
     *
     * @param nomCompletFichier le nom complet du fichier
     * @param typeAcces le type d'accès
     */
    public void ouvrir(String nomCompletFichier, int typeAcces) {
	// The mode is stored before any opening is tried, so it stays recorded even when an open fails
	// and the method returns early.
	this.typeAcces = typeAcces;
	switch (typeAcces) {
	    case ECRITURE:
		{
		    try {
			fileWriter = new BufferedWriter(new FileWriter(
				nomCompletFichier));
		    }
		    catch (FileNotFoundException e) {
			fichierOuvert = false;
			return;
		    }
		    catch (IOException e) {
			fichierOuvert = false;
			return;
		    }
		    break;
		}
	    case LECTURE:
		{
		    try {
			fileReader = new BufferedReader(new FileReader(
				nomCompletFichier));
		    }
		    catch (FileNotFoundException e) {
			fichierOuvert = false;
			return;
		    }
		    catch (IOException e) {
			fichierOuvert = false;
			return;
		    }
		    break;
		}
	    case LECTURE_ECRITURE:
		{
		    try {
			fileReader = new BufferedReader(new FileReader(
				nomCompletFichier));
			// FileWriter appends, keeping the content the reader just opened.
			fileWriter = new BufferedWriter(new FileWriter(
				nomCompletFichier, true));
		    }
		    catch (FileNotFoundException e) {
			fichierOuvert = false;
			return;
		    }
		    catch (IOException e) {
			fichierOuvert = false;
			return;
		    }
		    break;
		}
	    default:
		{
		    try {
			fileReader = new BufferedReader(new FileReader(
				nomCompletFichier));
		    }
		    catch (FileNotFoundException e) {
			fichierOuvert = false;
			return;
		    }
		    catch (IOException e) {
			fichierOuvert = false;
			return;
		    }
		    break;
		}
	}
	// Reached only when no exception occurred. fichier is assigned only here, so the instance
	// existe() and supprimer() need a successful ouvrir first.
	if (existe(nomCompletFichier)) {
	    fichier = new File(nomCompletFichier);
	    fichierOuvert = true;
	}
	else {
	    fichierOuvert = false;
	}
    }

    public boolean isOpen() {
	return fichierOuvert;
    }

    public boolean isReady() {
	if (typeAcces != LECTURE)
	    return false;
	try {
	    // ready stays true while data remains, which lets callers loop until end of file; any
	    // error counts as false.
	    return fileReader.ready();
	}
	catch (Exception e) {
	    return false;
	}
    }

    public String lire() throws Exception {
	if (typeAcces != LECTURE)
	    return "";
	// readLine drops the line terminator and returns null at end of stream.
	return fileReader.readLine();
    }

    public static boolean existe(String nomFichier) {
	return (new File(nomFichier)).exists();
    }

    public boolean existe() {
	return fichier.exists();
    }

    public void supprimer() throws Exception {
	fichier.delete();
    }

    public static void supprimer(String nomFichier) throws Exception {
	(new File(nomFichier)).delete();
    }

    public void ecrire(String ligneEcriture) throws Exception {
	if (typeAcces != ECRITURE)
	    return;
	// No newline is added here, whereas the array overload writes a newline after each line.
	fileWriter.write(ligneEcriture);
    }

    public void ecrire(String[] lignes) throws Exception {
	if (typeAcces != ECRITURE)
	    return;
	for (int i = 0; i < lignes.length; i++) {
	    fileWriter.write(lignes[i] + "\n");
	}
    }

    /**
     * Only the streams that match the stored mode are closed; closing the BufferedWriter flushes
     * any pending text to the file.
     */
    public void fermer() throws Exception {
	if (typeAcces == LECTURE || typeAcces == LECTURE_ECRITURE)
	    fileReader.close();
	if (typeAcces == ECRITURE || typeAcces == LECTURE_ECRITURE)
	    fileWriter.close();
    }



}
