/*
 * Reply holding one byte array, exposed as setPdf and getPdf though the field is named fichier;
 * the array is kept by reference.
 */
package com.normetec.prismandroid.model.echanges;

public class RapportVisiteReponse implements PrismReponse {
	private static final long serialVersionUID = -464241272641831172L;
	private byte[] fichier;
	public void setPdf(byte[] fichier) {
		this.fichier = fichier;
	}
	
	public byte[] getPdf() {
		return fichier;
	}
}
