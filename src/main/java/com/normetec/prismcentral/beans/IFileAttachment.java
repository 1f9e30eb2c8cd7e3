package com.normetec.prismcentral.beans;

import java.io.File;

/**
 * Interface pour encadrer la description d'un média
 */
public interface IFileAttachment {

	/**
	 * @return le nom du fichier
	 */
	String getFileName();

	/**
	 * @return l'objet fichier 
	 */
	File getFile();

}
