/*
 * Holds one centre's row: its name, an Integer array nbJoursPatrouilles and an int total.
 */
package com.normetec.prismbirtbean;

public class SyntheseTableauBordCentreBean {
	private String centre;
	private Integer[] nbJoursPatrouilles;
	/**
	 * A separate primitive that defaults to 0 and is not summed from the array by this class.
	 */
	private int total;

	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}

	public Integer[] getNbJoursPatrouilles() {
		return nbJoursPatrouilles;
	}

	public void setNbJoursPatrouilles(Integer[] nbJoursPatrouilles) {
		this.nbJoursPatrouilles = nbJoursPatrouilles;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
