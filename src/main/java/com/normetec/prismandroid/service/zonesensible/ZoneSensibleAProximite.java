/*
 * Groups, for one position, the nearest sensitive zone on each side, vg and vd, with the full
 * lists of zones found per side. estDedans is true when either nearest zone has its inside flag
 * set.
 */
package com.normetec.prismandroid.service.zonesensible;

import java.util.ArrayList;
import java.util.List;

public class ZoneSensibleAProximite {

	public ZoneSensibleAvecDistance vg;
	public ZoneSensibleAvecDistance vd;
	
	private List<ZoneSensibleAvecDistance> vds;
	private List<ZoneSensibleAvecDistance> vgs;
	
	
	public boolean estVide(){
		return this.vg == null && this.vd == null;
	}
	
	public boolean estVdDedans(){
		return vd != null && vd.estDedans;
	}
	
	public boolean estVgDedans(){
		return vg != null && vg.estDedans;
	}
	
	public boolean estDedans(){
		return estVdDedans() || estVgDedans();
	}
	
	public List<ZoneSensibleAvecDistance> getZonesSensiblesVD() {
		return vds;
	}

	public List<ZoneSensibleAvecDistance> getZonesSensiblesVG() {
		return vgs;
	}

	public void addZonesSensiblesVG(ZoneSensibleAvecDistance zs) {
		// The lists are created on the first add, so their getters return null until then; estVide
		// looks only at vg and vd, never at these lists.
		if(vgs == null){
			vgs = new ArrayList<ZoneSensibleAvecDistance>();
		}
		vgs.add(zs);
	}

	public void addZonesSensiblesVD(ZoneSensibleAvecDistance zs) {
		if(vds == null){
			vds = new ArrayList<ZoneSensibleAvecDistance>();
		}
		vds.add(zs);
	}
	
	
}
