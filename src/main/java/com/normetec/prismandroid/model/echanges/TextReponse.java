/*
 * Carries a single text as a PrismReponse. It is either built empty and filled by setText, or
 * filled through the one-argument constructor.
 */
package com.normetec.prismandroid.model.echanges;

/**
 * Plain text reply ("ok" acknowledges a "envoi").
 */
public class TextReponse implements PrismReponse {

	private static final long serialVersionUID = 1L;

	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public TextReponse() {
	}

	public TextReponse(String text) {
		this.text = text;
	}

}
