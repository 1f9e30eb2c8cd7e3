/*
 * Moves the plain files of a source directory into a destination directory, optionally keeping
 * only names with given endings. main checks the argument count, then deplacer reads the source,
 * the destination and the endings from the same array and does the work.
 */
package gls.utils.fichiers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class Deplacer {


	String source;
	String destination;
	List extensions ;
	public static void main(String[] argv) {
		if (argv.length < 2) {
			usage();
			return;
		}
		Deplacer cd = new Deplacer();
		cd.deplacer(argv);
	}
	/**
	 * Prepares the destination directory, then moves into it the files of the source directory
	 * whose names end with one of the extensions (every file when no extension is given). Always
	 * returns true.
	 */
	public  boolean deplacer(String[] argv){

		source =argv[0];
		destination = argv[1];
		extensions = new ArrayList();
		for(int i= 2; i < argv.length; i++){
			System.out.println("Extension ajoutee "+ argv[i]);
			extensions.add(argv[i]);
		}
		File d = new File(destination);
		if(!d.exists()){
			System.out.println("Création du répertoire "+d.getName());

			// mkdir creates only the last directory level, and fails if the parent is missing.
			d.mkdir();
		}
		else if (!d.isDirectory()){
			System.out.println("Ce n'est pas répertoire "+d.getName());

		}
		else if(d.exists()){
			System.out.println("le répertoire existe deja"+d.getName());

		}

		File s = new File(source);
		File[] fichiers = s.listFiles();
		if (fichiers == null) {
			System.out.println("Ce n'est pas répertoire "+s.getName());
			return true;
		}
		for (File f : fichiers) {
			boolean garder = extensions.isEmpty();
			for (Object ext : extensions) {
				// This is a plain suffix test: "pdf" also matches "xpdf". A file passes if any
				// ending matches.
				garder |= f.getName().endsWith((String) ext);
			}
			if (f.isFile() && garder) {
				System.out.println("Déplacement de " + f.getName());
				try {
					// Without copy options, the move fails when the target name already exists.
					// The error is printed and the loop goes on.
					Files.move(f.toPath(), new File(d, f.getName()).toPath());
				} catch (IOException e) {
					System.out.println("Déplacement impossible " + f.getName() + " : " + e);
				}
			}
		}

		return true;

	}


	private static void usage() {
		System.err.println("Pas le bon nombre de parametres !!!!");
		// Ends the JVM with status 1, so the return after usage() in main is never reached.
		System.exit(1);
	}

}
