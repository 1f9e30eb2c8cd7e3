/*
 * Compares two properties files named on the command line and appends to the first every key that
 * appears only in the second. The constructor loads both files as ISO-8859-1 into the two
 * Properties fields. main copies each into a HashMap, collects the keys of the new map that are
 * absent from the old one, prints them, and appends them under a dated comment to the old file.
 * When a load throws, the trace is printed and that Properties keeps whatever it held before the
 * failure, possibly nothing.
 */
package gls.outils.fichier;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class Compare {

    private Properties	propOld			= null;

    private Properties	propNew			= null;

    public Compare(final String pFileNameOld, final String pFileNameNew) {

        try {
            // Created before loading, so the field is never null even when reading fails.
            propOld = new Properties();
            propOld.load(java.nio.file.Files.newBufferedReader(java.nio.file.Paths.get(pFileNameOld), StandardCharsets.ISO_8859_1));

        } catch (final FileNotFoundException e) {
            System.out.println("Fichier non trouvé : " + pFileNameOld);
            e.printStackTrace();

        } catch (final IOException e) {
            e.printStackTrace();
        }

        try {
            propNew = new Properties();
            propNew.load(java.nio.file.Files.newBufferedReader(java.nio.file.Paths.get(pFileNameNew), StandardCharsets.ISO_8859_1));

        } catch (final FileNotFoundException e) {
            System.out.println("Fichier non trouvé : " + pFileNameNew);
            e.printStackTrace();

        } catch (final IOException e) {
            e.printStackTrace();
        }

    }

    public static void main(final String[] args) throws IOException {

        // At least two arguments are required; otherwise an ArrayIndexOutOfBoundsException ends
        // the run.
        final String fileNameOld = args[0];
        final String fileNameNew = args[1];

        final Compare obj = new Compare(fileNameOld, fileNameNew);

        final Set<Object> ensembleClesProprietesOld = obj.propOld.keySet();
        final Set<Object> ensembleClesProprietesNew = obj.propNew.keySet();

        final HashMap<String, String> proprieteOld = new HashMap<String, String>();
        final HashMap<String, String> proprieteNew = new HashMap<String, String>();

        String key = null;
        String value = null;

        /* Boucle sur les propriétés old */
        for (final Object element : ensembleClesProprietesOld) {
            // Keys read by Properties.load are Strings, so the cast holds for loaded entries.
            key = (String) element;
            value = obj.propOld.getProperty(key);
            proprieteOld.put(key, value);
        }

        /* Boucle sur les propriétés new */
        for (final Object element : ensembleClesProprietesNew) {
            key = (String) element;
            value = obj.propNew.getProperty(key);
            proprieteNew.put(key, value);
        }

        final ArrayList<String> proprietesAAjouter = new ArrayList<String>();

        /* On boucle sur les nouvelles propriétés */
        final Iterator<Map.Entry<String, String>> it = proprieteNew.entrySet().iterator();
        // Keys are visited in HashMap order, so appended lines do not follow the new file's order.
        while (it.hasNext()) {

            final Map.Entry<String, String> pair = it.next();

            key = pair.getKey();
            value = pair.getValue();

            /* On retient la nouvelle propriété si elle n'existe pas dans le fichier old */
            if (!proprieteOld.containsKey(key))
                proprietesAAjouter.add(key);

        }

        if (!proprietesAAjouter.isEmpty()) {

            final StringBuffer sb = new StringBuffer();
            // The two leading newlines start the block on a fresh line even if the old file lacks
            // a trailing newline. For example, old a=1 and new a=1, b=2 append the header then "b
            // = 2".
            sb.append("\n\n#Ajouté le " + new Date().toString() + "\n");

            for (final String str : proprietesAAjouter) {

                System.out.println(str + " = " + proprieteNew.get(str));

                sb.append(str + " = " + proprieteNew.get(str) + "\n");

            }

            BufferedWriter writer = null;
            try {
                // APPEND without CREATE needs the old file to exist; an IOException is only
                // reported on stderr.
                writer = Files.newBufferedWriter(Paths.get(fileNameOld), StandardCharsets.ISO_8859_1, StandardOpenOption.APPEND);
                writer.write(sb.toString());

            } catch (final IOException ex) {
                System.err.println("Error: " + ex.getMessage());
            } finally {
                if (writer != null) {
                    // Closing flushes the buffered text; an IOException thrown here propagates out
                    // of main.
                    writer.close();
                }
            }

        } else
            System.out.println("Aucune nouvelle clé à ajouter.");

    }

}
