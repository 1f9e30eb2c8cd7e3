package com.normetec.prismcentral.beans;

import com.normetec.prismbirtbean.SyntheseTableauBordCentreBean;

/**
 * Report line for one centre giving a per-month count of patrol days, one property per month for
 * direct binding.
 */
public class SyntheseTableauBordPatrouille 
{
	private String centre;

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
	 * getNbJoursPatrouilles() must have at least 12 entries, index 0 being January, or
	 * construction throws ArrayIndexOutOfBoundsException.
	 */
	public SyntheseTableauBordPatrouille(SyntheseTableauBordCentreBean bean)
	{
		this.centre = bean.getCentre();
		this.janvier = bean.getNbJoursPatrouilles()[0];
		this.fevrier = bean.getNbJoursPatrouilles()[1];
		this.mars = bean.getNbJoursPatrouilles()[2];
		this.avril = bean.getNbJoursPatrouilles()[3];
		this.mai = bean.getNbJoursPatrouilles()[4];
		this.juin = bean.getNbJoursPatrouilles()[5];
		this.juillet = bean.getNbJoursPatrouilles()[6];
		this.aout = bean.getNbJoursPatrouilles()[7];
		this.septembre = bean.getNbJoursPatrouilles()[8];
		this.octobre = bean.getNbJoursPatrouilles()[9];
		this.novembre = bean.getNbJoursPatrouilles()[10];
		this.decembre = bean.getNbJoursPatrouilles()[11];
		// Taken from the source bean, not summed here, so it can disagree with the months if
		// either side is edited later.
		this.total = bean.getTotal();
	}

	/**
	 * @return the centre
	 */
	public String getCentre() {
		return centre;
	}

	/**
	 * @param centre the centre to set
	 */
	public void setCentre(String centre) {
		this.centre = centre;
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
