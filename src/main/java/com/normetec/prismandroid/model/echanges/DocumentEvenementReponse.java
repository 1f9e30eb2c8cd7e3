/*
 * Carries the raw bytes of a document as a PrismReponse. The array is stored and returned as is,
 * not copied.
 */
package com.normetec.prismandroid.model.echanges;

/**
 * Reply to "getDocumentEvenement": the document content.
 */
public class DocumentEvenementReponse implements PrismReponse {

	private static final long serialVersionUID = 1L;

	private byte[] document;

	public byte[] getDocument() {
		return document;
	}

	public void setDocument(byte[] document) {
		this.document = document;
	}

}
