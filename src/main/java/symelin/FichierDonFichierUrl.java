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
			// Construction errors are only logged, so the object can exist without a parsed
			// header.
			construit(is);
		} catch (ExceptAtlas e) {
			logger.error(e);
		} catch (IOException e) {
			logger.error(e);
		}
	}
    @Override
    protected InputStream getInputStream() throws IOException {
    	return fichierUrl.openStream();
    }
    protected URL fichierUrl;
}
