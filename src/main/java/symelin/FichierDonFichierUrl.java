package symelin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A data file read through a URL; the stream is reopened from the URL for each read.
 */
public class FichierDonFichierUrl extends FichierDonFichier{

	/**
	 * Construit le fichier don à partir du flux de l'URL; les erreurs
	 * sont journalisées.
	 */
	public FichierDonFichierUrl(URL url) throws ExceptAtlas {
		super();
		try {
			fichierUrl=url;
			is=url.openStream();
			// Construction errors are logged and then passed on to the caller.
			construit(is);
		} catch (ExceptAtlas e) {
			logger.error(e);
			throw e;
		} catch (IOException e) {
			logger.error(e);
			throw new ExceptAtlas("FichierDon", "Erreur Ouverture/Lecture", "Fichier " + url + " : " + e.toString());
		}
	}
    @Override
    protected InputStream getInputStream() throws IOException {
    	return fichierUrl.openStream();
    }
    protected URL fichierUrl;
}
