/*
 * Carries the id of one document as a PrismRequete. Nothing checks the id, so a null id is stored
 * as it is.
 */
package com.normetec.prismandroid.model.echanges;

/**
 * Request "getDocumentEvenement": the document of an event.
 */
public class DocumentEvenementRequete implements PrismRequete {

	private static final long serialVersionUID = 1L;

	private String documentId;

	public String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

}
