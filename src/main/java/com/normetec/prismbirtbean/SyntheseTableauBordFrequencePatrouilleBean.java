/*
 * Describes one section's patrol frequency through a constructor that takes all five values: an id
 * and name, two int frequencies and a passage time kept as text.
 */
package com.normetec.prismbirtbean;

public class SyntheseTableauBordFrequencePatrouilleBean {
	private String idTroncon;
	private String nomTroncon;
	private int frequence;
	private int frequenceMin;
	/**
	 * Stored as a String, so no date parsing or time zone handling happens here.
	 */
	private String dateHeurePassage;

	/**
	 * There is no no-argument constructor, so every instance is built with all five values;
	 * super() only runs Object's constructor.
	 */
	public SyntheseTableauBordFrequencePatrouilleBean(String idTroncon, String nomTroncon, int frequence, int frequenceMin,
			String dateHeurePassage) {
		super();
		this.idTroncon = idTroncon;
		this.nomTroncon = nomTroncon;
		this.frequence = frequence;
		this.frequenceMin = frequenceMin;
		this.dateHeurePassage = dateHeurePassage;
	}

	public String getIdTroncon() {
		return idTroncon;
	}

	public void setIdTroncon(String idTroncon) {
		this.idTroncon = idTroncon;
	}

	public String getNomTroncon() {
		return nomTroncon;
	}

	public void setNomTroncon(String nomTroncon) {
		this.nomTroncon = nomTroncon;
	}

	public int getFrequence() {
		return frequence;
	}

	public void setFrequence(int frequence) {
		this.frequence = frequence;
	}

	public int getFrequenceMin() {
		return frequenceMin;
	}

	/**
	 * The parameter is named frequence, but the value goes to frequenceMin and leaves frequence
	 * unchanged.
	 */
	public void setFrequenceMin(int frequence) {
		this.frequenceMin = frequence;
	}

	public String getDateHeurePassage() {
		return dateHeurePassage;
	}

	public void setDateHeurePassage(String dateHeurePassage) {
		this.dateHeurePassage = dateHeurePassage;
	}
}
