/*
 * Locates a task by start and end points with offsets, held in public fields with preset values.
 */
package com.normetec.prismandroid.model.ig4;

public class TacheLocalisationAGT360 {
	public int idTroncon = 15;
	
	public int prDebut = 1;
	public int absDebut = 0;
	public int prFin = 2;
	public int absFin = 999;
	
	public int longueur = 0;
	
	public Integer idSens = 1;
	  
	  

}
