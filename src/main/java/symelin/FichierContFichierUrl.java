/*
 * Loads a contour from the stream opened on a URL, keeping the full URL text and its file part as
 * names.
 */
package symelin;

import java.io.IOException;
import java.net.URL;

public class FichierContFichierUrl extends FichierContFichier {
    public FichierContFichierUrl(URL url) throws ExceptAtlas,IOException {
	is = url.openStream();
	nomfichier = url.toString();
	construit(is);
	// Assigned after construit runs, so the URL's file part is the value left in nom.
	nom = url.getFile();
    }

    @Override
    public void enregistreFichier(String str){
	logger.error("Méthode non implémentée: enregistreFichier de FichierContFichierUrl");
	System.exit(1);
    }

}
