/*
 * Subclass of MonFichier whose constructor leaves the file unopened.
 */
package gls.outils.fichier;

class MonFichierMid extends MonFichier
{
	public MonFichierMid(){
        super();
	}
}
