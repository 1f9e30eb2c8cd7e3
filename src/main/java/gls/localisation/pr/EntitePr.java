package gls.localisation.pr;

import gls.outils.GLS;

/**
 * Classe de gestion d'EntitePr<br/>
 * Une entite pr a un numéro de pr et un numero de departement.</br>
 * Elle a aussi un abscisse pour le cas d'un pr a baionnette.
 *
 *
 */

public class EntitePr {

    private int numPr;
    private int departement;
    private String nomRoute;
    private int abscisse;

    
    public int getAbscisse() {
	return abscisse;
    }
    public void setAbscisse(int abscisse) {
	this.abscisse = abscisse;
    }
    
    public  EntitePr() {
    }
    /**
     * A bayonet PR is any PR with a non-zero abscissa, negative ones included.
     */
    public boolean estBaionnette() {
	return(abscisse!=0);
    }
    public boolean estAbscisseNegatif() {
	return(abscisse<0);
    }

    public  EntitePr(int numPr,int departement) {
	this.numPr=numPr;
	this.departement=departement;
	nomRoute=null;
	this.abscisse=0;
    }

    public  EntitePr(int numPr,int departement,String nomRoute) {
	this.numPr=numPr;
	this.departement=departement;
	this.nomRoute=nomRoute;
	this.abscisse=0;
    }

    /**
     * A department of -1 means none, and aDepartement() tests against that value.
     */
    public  EntitePr(int numPr) {
	this.numPr=numPr;
	departement=-1; // pas de departement
	nomRoute=null;
	this.abscisse=0;
    }

    /** constructeur EntitePr
     * @param  texte chaine de caractere decrivant une EntitePr
     */
    public EntitePr(String texte) {
	setEntitePr(texte);
    }
    
    public String getLibelle() {
	StringBuffer buffer = new StringBuffer("PR");
	
	buffer.append(this.numPr);
	if(aDepartement()) {
	    buffer.append(" du département ");
	    buffer.append(this.departement);
	}
	return(buffer.toString());
	
    }
	
	
    /* EntitePr : DEPARTEMENT PR
     * DEPARTEMENT : numero cod su du departement
     * PR : 1 3 chiffres + 1 ou 2 lettre
     */
    public  void setEntitePr(String texte) {
	// Null or empty text gives a null entity (PR -1) with no department.
	if(texte == null || texte.equals("")) {
	    departement=-1; // pas de departement
	    numPr=-1; // pas de pr
	    abscisse=0;
	    return;
	}

	// pas parenthese => pr unique
	int index=0;
	// Without '(' the whole text is read as PR or PR+abscissa, and the department is cleared.
	if((index=texte.indexOf('('))<0) {
	    setPr(texte);
	    departement=-1; // pas de departement
	    return;
	}
	// Ouvrante et fermante => departement + pr
	if((index=texte.indexOf(')'))>0) {
	    setDepartement(texte.substring(1,index));//commence apr s la (
	    setPr(texte.substring(index+1).trim()); //commence apr s la )
	    return;
	}
	// caractere non parseable
	departement=-1;
	numPr=-1;
	abscisse=0;
	return;
    }

    public void setDepartement(String texte) {
	try {
	    departement=Integer.parseInt(texte);
	}catch(Exception pe) {
	    // Unparseable department text falls back to -1, meaning no department.
	    departement=-1;
	}
    }

    public void setDepartement(int departement) {
	this.departement=departement;
    }

    public boolean aDepartement() {
	return (departement!=-1);
    }
    public int getDepartement() {
	return(departement);
    }

    public int getPr() {
	return(numPr);
    }

    public void setPr(int numPr) {
	this.numPr = numPr;
    }

    /**
     * Renseigne le numero de pr et l'abscisse a partir d'un texte de la forme PR ou PR+ABSCISSE
     * @param entitePr
     */
    public  void setPr(String entitePr) {
	// Empty text leaves the PR and abscissa unchanged.
	if(!GLS.estVide(entitePr)) {
	    int mult=-1;
	    
	    if((mult=entitePr.indexOf('+'))==-1) {
		numPr=GLS.getInt(entitePr);
		this.setAbscisse(0);
		return;
	    }
	    else {
		// on commence a compter a partir de zéro donc il faut faire ++mult
		numPr = GLS.getInt(entitePr.substring(0,mult).trim());
		// mult is an index, so it never equals the length; a trailing '+' parses an empty
		// substring.
		if(mult==entitePr.length()) {
		    this.setAbscisse(0);
		}
		else {
		    // The pre-increment skips the '+' itself, so "12+350" gives abscissa 350.
		    this.setAbscisse(GLS.getInt(entitePr.substring(++mult)));
		}
	    }
	}
    }

    public String toString() {
	return(toString(false));
    }
    public String toString(boolean avecAbscisse) {
	return(toString(avecAbscisse,true));
    }
    /**
     * Gives "(dep)PR+abs", for example "(13)45+200"; the abscissa is shown only when non-zero and
     * requested; a null entity gives "".
     */
    public String toString(boolean avecAbscisse,boolean avecDept) {
	StringBuffer buffer=new StringBuffer();
	if (!estNulle()) {
	    if (avecDept) {
		if(aDepartement())
		{
		    buffer.append("("+departement+")"); 
		}
	    }
	    buffer.append(String.valueOf(numPr));

	    if(avecAbscisse && this.estBaionnette()) {
		buffer.append("+");
		buffer.append(this.abscisse);
	    }
	}
	return(buffer.toString());
    }
    
    
    
    
    	
    /**
     * @param entitePr
     * @return true si la entitePr est egal 
     * Test l'egalite entre 2 entitePr en tenant compte de la presence eventuel du numero de departement
     */
    public boolean equals(EntitePr entitePr) {
	return(equals(entitePr, false));
    }
    /**
     * A null entity, on either side, never compares equal.
     */
    public boolean equals(EntitePr entitePr, boolean avecAbscisse) {
	
	if (estNulle() || entitePr == null || entitePr.estNulle() ) {
	    return(false);
	}
	
	int numPr = entitePr.getPr();
	if( numPr != this.numPr ) {
	    return(false); 
	}

	
	// Si les deux EntitePr ont un departement, alors on ne regarde que s'il y a une egalite
	// entre les deux departement
	if(entitePr.aDepartement() && aDepartement()) {
	    if(avecAbscisse && (entitePr.estBaionnette() || this.estBaionnette()) ) {
		// Test si meme departement et meme abscisse ou abscisses toutes deux inferieures a -1
		return (  ( (entitePr.getAbscisse() == this.abscisse) || (entitePr.getAbscisse() < -1 && this.abscisse < -1) )
			  && GestionPr.estMemeDepartement(entitePr.getDepartement(), this.departement)
			  );
	    }
	    else {
		return(GestionPr.estMemeDepartement(entitePr.getDepartement(), this.departement));
	    }
	}
	
	// Si l'un n'a pas de departement, alors on ne doit tester que si les abscisses ne sont pas egals
	// et l'une des deux EntitePr a une abscisse different de zero
	if(avecAbscisse && (entitePr.estBaionnette() || this.estBaionnette()) ) {
	    return(  (entitePr.getAbscisse() == abscisse)
		     || (entitePr.getAbscisse() < -1 && this.abscisse < -1) // si les deux EntitePr ont une abscisse inferieure a -1, alors tout va bien
		     );
	}
	else {
	    // The abscissa is ignored unless requested and at least one side is a bayonet.
	    return(true);
	}

    }

    public boolean estNulle() {
	return(numPr==-1);
    }
    
    public void setRoute(String nomRoute) {
	this.nomRoute=nomRoute;
    }
    public String getRoute() {
	return(nomRoute);
    }
    public void formatRoutePrpk(){
	nomRoute = formatRoutePrpk(nomRoute);
    }
    /**
     * Names starting with A, N or D are returned as is; others need at least 5 characters.
     */
    static public String formatRoutePrpk(String routePrpkLoc) {
	int fin;
	if(routePrpkLoc.charAt(0) == 'A' || routePrpkLoc.charAt(0) == 'N' || routePrpkLoc.charAt(0) == 'D') {
	    return(routePrpkLoc);
	}
	else {
	    if(routePrpkLoc.length()>=8) {
		fin=8;
	    }
	    else {
		fin=routePrpkLoc.length();
	    }
	    
	    // Takes character 3 as the letter, then drops leading zeros from characters 4 to 7. For
	    // example "XXXN0007B" gives "N7B". Non-numeric digits throw NumberFormatException.
	    String route = routePrpkLoc.substring(3, 4) + String.valueOf(Integer.parseInt(routePrpkLoc.substring(4, fin))).trim();
	    // Anything after the eighth character is appended unchanged as a suffix.
	    if(routePrpkLoc.length()>8) {
		route+=routePrpkLoc.substring(8);
	    }
	    return route;
	}
    }
    
}
