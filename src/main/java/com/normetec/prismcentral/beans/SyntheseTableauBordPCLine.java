package com.normetec.prismcentral.beans;

import com.normetec.prismbirtbean.SyntheseTableauBordPCLineBean;

/**
 * Report line flattening a per-month count array into one property per month, so the report can
 * bind each month by name.
 */
public class SyntheseTableauBordPCLine 
{
	private String nom;
	private Integer janvier;

	private Integer fevrier;

	private Integer mars;

	private Integer avril;

	private Integer mai;

	private Integer juin;

	private Integer juillet;

	private Integer aout;

	private Integer septembre;

	private Integer octobre;

	private Integer novembre;

	private Integer decembre;

	private Integer total;

	/**
	 * Expects getNbMois() to hold at least 12 entries with January at index 0; a shorter array
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public SyntheseTableauBordPCLine(SyntheseTableauBordPCLineBean bean)
	{
		this.nom = bean.getNom();
		// getNbMois() is called again for each month; keeping it in a local would read the array
		// once.
		this.janvier = bean.getNbMois()[0];
		this.fevrier = bean.getNbMois()[1];
		this.mars = bean.getNbMois()[2];
		this.avril = bean.getNbMois()[3];
		this.mai = bean.getNbMois()[4];
		this.juin = bean.getNbMois()[5];
		this.juillet = bean.getNbMois()[6];
		this.aout = bean.getNbMois()[7];
		this.septembre = bean.getNbMois()[8];
		this.octobre = bean.getNbMois()[9];
		this.novembre = bean.getNbMois()[10];
		this.decembre = bean.getNbMois()[11];
		// Total is copied as given, not recomputed from the twelve months, so changing a month by
		// setter leaves it unchanged.
		this.total = bean.getTotal();
	}

	/**
	 * @return the nom
	 */
	public String getNom() {
		return nom;
	}

	/**
	 * @param nom the nom to set
	 */
	public void setNom(String nom) {
		this.nom = nom;
	}

	/**
	 * @return the janvier
	 */
	public Integer getJanvier() {
		return janvier;
	}

	/**
	 * @param janvier the janvier to set
	 */
	public void setJanvier(Integer janvier) {
		this.janvier = janvier;
	}

	/**
	 * @return the fevrier
	 */
	public Integer getFevrier() {
		return fevrier;
	}

	/**
	 * @param fevrier the fevrier to set
	 */
	public void setFevrier(Integer fevrier) {
		this.fevrier = fevrier;
	}

	/**
	 * @return the mars
	 */
	public Integer getMars() {
		return mars;
	}

	/**
	 * @param mars the mars to set
	 */
	public void setMars(Integer mars) {
		this.mars = mars;
	}

	/**
	 * @return the avril
	 */
	public Integer getAvril() {
		return avril;
	}

	/**
	 * @param avril the avril to set
	 */
	public void setAvril(Integer avril) {
		this.avril = avril;
	}

	/**
	 * @return the mai
	 */
	public Integer getMai() {
		return mai;
	}

	/**
	 * @param mai the mai to set
	 */
	public void setMai(Integer mai) {
		this.mai = mai;
	}

	/**
	 * @return the juin
	 */
	public Integer getJuin() {
		return juin;
	}

	/**
	 * @param juin the juin to set
	 */
	public void setJuin(Integer juin) {
		this.juin = juin;
	}

	/**
	 * @return the juillet
	 */
	public Integer getJuillet() {
		return juillet;
	}

	/**
	 * @param juillet the juillet to set
	 */
	public void setJuillet(Integer juillet) {
		this.juillet = juillet;
	}

	/**
	 * @return the aout
	 */
	public Integer getAout() {
		return aout;
	}

	/**
	 * @param aout the aout to set
	 */
	public void setAout(Integer aout) {
		this.aout = aout;
	}

	/**
	 * @return the septembre
	 */
	public Integer getSeptembre() {
		return septembre;
	}

	/**
	 * @param septembre the septembre to set
	 */
	public void setSeptembre(Integer septembre) {
		this.septembre = septembre;
	}

	/**
	 * @return the octobre
	 */
	public Integer getOctobre() {
		return octobre;
	}

	/**
	 * @param octobre the octobre to set
	 */
	public void setOctobre(Integer octobre) {
		this.octobre = octobre;
	}

	/**
	 * @return the novembre
	 */
	public Integer getNovembre() {
		return novembre;
	}

	/**
	 * @param novembre the novembre to set
	 */
	public void setNovembre(Integer novembre) {
		this.novembre = novembre;
	}

	/**
	 * @return the decembre
	 */
	public Integer getDecembre() {
		return decembre;
	}

	/**
	 * @param decembre the decembre to set
	 */
	public void setDecembre(Integer decembre) {
		this.decembre = decembre;
	}

	/**
	 * @return the total
	 */
	public Integer getTotal() {
		return total;
	}

	/**
	 * @param total the total to set
	 */
	public void setTotal(Integer total) {
		this.total = total;
	}

}
