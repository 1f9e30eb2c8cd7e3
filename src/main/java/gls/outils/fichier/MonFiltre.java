/*
 * File chooser filter that accepts every directory, plus files whose lowercased name ends with one
 * of the given extensions.
 */
package gls.outils.fichier;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filtre du JFileChooser par extensions ("txt" ou ".txt", "*" pour tous les fichiers) ; les
 * repertoires restent visibles pour pouvoir y naviguer.
 */
public class MonFiltre extends FileFilter {
    private String[] extensions;
    private String description;

    public MonFiltre(String[] extensions, String description) {
        this.extensions = extensions;
        this.description = description;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String nom = file.getName().toLowerCase();
        // Each entry is normalised before matching: "*" or "*.*" accepts everything, a leading
        // star is dropped, and a dot is added if missing. So "TXT", ".txt" and "*.txt" all become
        // ".txt" and match "notes.Txt".
        for (int i = 0; i < extensions.length; i++) {
            String ext = extensions[i].toLowerCase();
            if (ext.equals("*") || ext.equals("*.*")) {
                return true;
            }
            if (ext.startsWith("*")) {
                ext = ext.substring(1);
            }
            if (!ext.startsWith(".")) {
                ext = "." + ext;
            }
            if (nom.endsWith(ext)) {
                return true;
            }
        }
        // An empty extensions array therefore accepts only directories.
        return false;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
