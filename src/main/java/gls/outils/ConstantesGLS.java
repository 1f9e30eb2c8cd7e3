/*
 * Static helpers shared across the application: sentinel constants, string, number and boolean
 * conversions with fallback values, and linear searches over arrays, lists, combo boxes and
 * data-file variables. They also cover sorting by text keys through a TreeMap, fixed sizing and
 * GridBagLayout placement of Swing components, and image loading, scaling, byte encoding and
 * writing to disk. Many helpers signal "no value" with the -1 and empty-string sentinels declared
 * at the top, so callers compare results with VAL_INT_NEANT or VAL_STR_NEANT. Image helpers chain
 * from a path to a File, then through ImageAppareilPhoto to an ImageIcon, then to a scaled
 * BufferedImage, which ImageIO finally encodes. Besides these constants and the logger, no state
 * is kept between calls.
 */
package gls.outils;

import symelin.IFichierDon;

import gls.application.version.Version;
import gls.outils.classe.ClassUtils;
import gls.outils.fichier.Fichier;
import gls.outils.ui.checkboxlist.CheckBoxJList;
import gls.utils.transfert.ImageAppareilPhoto;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.Normalizer;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
* Cette classe contient des variables permanentes
*
*/
public class ConstantesGLS {

    /**
     * Used only for debug traces when an image is encoded or written to disk.
     */
    private static final Logger log = Logger.getLogger(ConstantesGLS.class);

    //Position des chiffres positifs dans la table ASCII
    public static final int[] LISTE_CARACTERES_NUMERIQUES = {48,49,50,51,52,53,54,55,56,57};

    /**
     * Both separators are ";", and SEPARATEUR_TABLEAU is the default for the joining getString
     * overloads and the splitting getTableauString overloads; split treats it as a regular
     * expression, where ";" has no special meaning.
     */
    public static final String SEPARATEUR_MAIL = ";";
    public static final String SEPARATEUR_TABLEAU = ";";

    public static final String VAL_BOOL_NON="non";
    /**
     * getBoolean(String) compares against this value case-sensitively, so "Oui" is not recognised.
     */
    public static final String VAL_BOOL_OUI="oui";
    /**
     * Integer encoding of booleans: getInt(boolean) yields these values and getBoolean(int,
     * boolean) maps 1 back to true.
     */
    public static final int VAL_BOOL_OK=1;
    public static final int VAL_BOOL_PAS_OK=0;
    public static final String VAL_STR_BOOL_OK="1";
    public static final String VAL_STR_BOOL_PAS_OK="0";
    /**
     * Default returned by getString(String) and getString(Object) for missing text, so those
     * helpers hand back "" instead of null.
     */
    public static final String VAL_STR_NEANT="";
    public static final String VAL_STR_ESPACE=" ";
    /**
     * "true" and "Y" are both matched case-insensitively in getBoolean(String, boolean), so "TRUE"
     * and "y" count as true.
     */
    public static final String VAL_BOOL_TRUE="true";
    public static final String VAL_BOOL_Y="Y";

    /**
     * "No value" marker for integers: getInt returns it when parsing fails and estNulle(int/long)
     * tests for it, so a real parsed value of -1 cannot be told apart from a failure.
     */
    public static final int VAL_INT_NEANT=-1;
    /**
     * Same marker for doubles and floats; getDouble(String) falls back to it and estNulle(double)
     * compares against it exactly.
     */
    public static final double VAL_DBL_NEANT=-1;
    public static final float VAL_FLT_NEANT=-1;


    /**
     * Instance method, so it needs a ConstantesGLS object; it converts each text through
     * GLS.getInt into an array of the same length, and a null array throws at listeInt.length.
     */
    public int[] toTableauInt(String[] listeInt){
        int[] tabInt=new int[listeInt.length];
        for(int i = 0; i<listeInt.length;i++){
            tabInt[i]=GLS.getInt(listeInt[i]);
        }
        return tabInt;
    }

    /**
     * Counts the characters of the untrimmed text, returning 0 whenever GLS.estVide reports the
     * text as empty.
     */
    public static int getLongueurTexte(String texte){
        if(!GLS.estVide(texte)){
            return texte.length();
        }
        return 0;
    }

    /**
     * Default width used by fixerTailleObjet(component, height).
     */
    public static final int LARGEUR_PANNEAU_SAISIE = 426;

    /**
     * Fonction de tri a bulle
     */
    public static void triBulle(int[] tab){
        // Sorts in place in ascending order; each pass moves the largest remaining value to the
        // end. For {3,1,2} the first pass gives {1,3,2} then {1,2,3} with a swap recorded, and the
        // second pass swaps nothing and ends the loop. Empty or single-element arrays finish after
        // one pass with no comparison, and a null array throws at tab.length.
        boolean echangemt;
        int tmp;
        int nb = tab.length;
        do
        {
            //On met le booleen à faux pour qu'il ne puisse etre modifié qu'en cas d'echangemt
            echangemt = false;
            for(int parcours=0; parcours < nb-1; parcours++){
                //echangemt des deux valeures si la valeur est superieure a la suivante
                if(tab[parcours] > tab[parcours+1]){
                    tmp = tab[parcours];
                    tab[parcours] = tab[parcours+1];
                    tab[parcours+1] = tmp;
                    echangemt = true;
                }
            }
        }
        //Fin quand aucun echangemt n'a ete effectue
        while(echangemt);
    }

    /**
     * Renvoie une chaine de caractere respectant le format HTML  pour l'affichage dans un texte sur plusieur lignes dans un objet graphique
     */
	public static String getLibelleComposantPlusieursLigne(String libelle) {
		// The <html> wrapper makes Swing labels and buttons render the text as HTML, which lets it
		// wrap over several lines; libelle is inserted as-is, so any markup it contains is
		// rendered.
		return "<html><body><center>" +libelle+ "</center></body></html>";
	}

    public static String getLibelleComposantPlusieursLigneAlignement(String libelle,String alignement) {
		// alignement is used as a bare tag name on both sides: "center" produces
		// <center>libelle</center>, so it must be a tag name without angle brackets.
		return "<html><body><" +alignement+ ">" +libelle+ "</"+alignement+"></body></html>";
	}

	public static String getLibelleComposantPlusieursLigne(String libelle,String libelle2) {
		// Joins the two labels with a single space inside the same centred HTML block.
		return "<html><body><center>" +libelle+" "+libelle2+ "</center></body></html>";
	}

    //*************FONCTIONS PARCOURS LISTES
    /**
     * Teste si le caractere en parametre est un numero positif
     */
    public static boolean estNumerique(char caractere){
        // Compares the character code with the codes 48 to 57, so only the ASCII digits 0-9 match;
        // a minus sign, a decimal point or other Unicode digits return false.
        for(int parcours=0; parcours < LISTE_CARACTERES_NUMERIQUES.length; parcours++){
            if(LISTE_CARACTERES_NUMERIQUES[parcours] == caractere) {
                return(true);
            }
        }
        return(false);
    }

    /**
         * Teste si la chaine de caractere n'est composee uniquement de chiffres
         */
    public static boolean estNumerique(String caractere){
        // Null or blank text returns false. Otherwise every character must be an ASCII digit:
        // "123" gives true, and "12a" stops at 'a' with false. " 12" also gives false, because the
        // blank check trims but the loop does not.
        if(!estVide(caractere)){
            for(int parcours=0; parcours < caractere.length(); parcours++){
                if(!estNumerique(caractere.charAt(parcours))) {
                    return(false);
                }
            }
            return true;
        }
        return(false);

    }
    
    
    
    /**
     * Retourne une chaine de référence unique
     */
    public static String genererNumeroUnique() {
        // Delegates with an empty prefix.
        return genererNumeroUnique("");
    }
    
    /**
     * Retourne une chaine de référence unique
     */
    public static String genererNumeroUnique(String prefixe) {
        // Builds prefix + epoch milliseconds + the seconds field of the date (0-59) + a random
        // number between 0 and 1000, all concatenated without separators: a null prefix becomes
        // "", and a millisecond count M with seconds 7 and random 42 gives prefixe + M + "7" +
        // "42". The length of the result therefore varies.
        Calendar calendar=GregorianCalendar.getInstance();
        Date d = calendar.getTime();
          return getString(prefixe).concat(String.valueOf(d.getTime())).concat(String.valueOf(d.getSeconds()))
          .concat(String.valueOf(Math.round(Math.random()*1000)));
      } 

    /*------------------------------------------------------------------------------------------

                                    FONCTIONS SUR LES LISTES

    ------------------------------------------------------------------------------------------*/

    /**
     * Retourne une valeur au hasard parmi celles de la liste en paramètres
     */
    public static String getValeurListeAleatoireString(Vector liste) throws Exception {
        // Picks the element with getValeurListeAleatoire(Vector) and converts it to text with
        // GLS.getString.
        return GLS.getString(ConstantesGLS.getValeurListeAleatoire(liste));
    }

    /**
     * Retourne une valeur au hasard parmi celles de la liste en paramètres
     */
    public static Object getValeurListeAleatoire(Vector liste) throws Exception {
        // Refuses a list that GLS.estVide reports as empty, because genereIntAleatoire(0, -1)
        // would produce an invalid index.
        if(GLS.estVide(liste)){
            throw new Exception("ERREUR VALEUR ALEATOIRE : LA LISTE EST VIDE");
        }
        return liste.get(genereIntAleatoire(0,liste.size()-1));
    }

    /**
     * Retourne une valeur au hasard parmi celles de la liste en paramètres
     */
    public static String getValeurListeAleatoire(String[] liste) throws Exception {
        // Same rule for arrays: an empty array would give the bound -1.
        if(GLS.estVide(liste)){
            throw new Exception("ERREUR VALEUR ALEATOIRE : LA LISTE EST VIDE");
        }
        return liste[genereIntAleatoire(0,liste.length-1)];
    }

    /**
     * Rounds a float drawn in [minimal, maximal), so the result stays within both bounds but the
     * end values are half as likely. For 0..2, values below 0.5 give 0, values from 0.5 to 1.5
     * give 1, and values from 1.5 up give 2, so the chances are 1/4, 1/2 and 1/4.
     */
    public static int genereIntAleatoire(int minimal,int maximal){
        return Math.round(genereFloatAleatoire(minimal, maximal).floatValue());
    }

    public static Float genereFloatAleatoire(int minimal,int maximal){
        // Math.random() lies in [0,1), so the result is in [minimal, maximal), never reaches
        // maximal, and equals minimal when both bounds are equal.
        return (float)(Math.random()*(maximal-minimal)+minimal);
    }

    /**
     * Scans the list in order, comparing each element's text with egal (case-insensitive) and
     * stopping at the first match. An empty list returns false without looking at any element, and
     * a null list throws at size().
     */
    public static boolean estDejaParcouru(Vector listeParcourue,String valeurATrouver){
        boolean stoptest=(listeParcourue.size()==0)?true:false;//Il sert juste a simuler un ET LOGIQUE par flag
        boolean finded=false;
        int indice=0;

        while((!finded)&&(!stoptest)){
            if(egal(valeurATrouver, getString(listeParcourue.get(indice)))){
                finded=true;
            }
            indice++;
            stoptest=(indice==listeParcourue.size())?true:false;//Si l'indice depasse le size l'algo s'arrete
        }
        return finded;
    }

    /**
    * Teste si la liste contient l'objet
    * A voir si ca revient au meme discuter avec getIndiceObjetListe
    */
    public static boolean estDansLaListe(JComboBox liste,Object element) {
        // True when getIndiceObjetListe finds an item equal to element by equals().
        return (ConstantesGLS.getIndiceObjetListe(liste,element)>-1);
    }

    /**
     * Returns the first index whose item equals element, or -1. A null or empty list stops before
     * the loop. Any exception thrown while reading or comparing an item, such as a null item, is
     * swallowed and that index counts as no match. stopTest is computed after the increment, so
     * the last index is still examined.
     */
    public static int getIndiceObjetListe(CheckBoxJList liste,Object element) {
        boolean stopTest=(liste!=null)&&(liste.getModel().getSize()!=0)?false:true;
        boolean elementFind=false;
        int indice=-1;
        while(!elementFind&&!stopTest){
            indice++;
            try{
                if((liste.getItem(indice)).equals(element)){
                    elementFind=true;
                }
            }catch(Exception e){
                
            }
            stopTest=(indice==liste.getModel().getSize() -1)?true:false;
        }
        if(elementFind){
            return indice;
        }
        return -1;
    }
    

    /**
    * Retourne l'indice de l'objet en paramètre
    */
    public static int getIndiceObjetListe(JComboBox liste,Object element) {
        // Same search over a JComboBox with getItemAt. A null item throws inside the try and is
        // skipped, and the first matching index is returned.
        boolean stopTest=(liste!=null)&&(liste.getModel().getSize()!=0)?false:true;
        boolean elementFind=false;
        int indice=-1;
        while(!elementFind&&!stopTest){
            indice++;
            try{
                if((liste.getItemAt(indice)).equals(element)){
                    elementFind=true;
                }
            }catch(Exception e){
                
            }
            stopTest=(indice==liste.getModel().getSize() -1)?true:false;
        }
        if(elementFind){
            return indice;
        }
        return -1;
    }
    
        /**
         * Retourne l'indice du champ dans le fichier de donnes à partir du commentaire
         */
        public static int getIndiceChamp(IFichierDon fichier,String commentaire) {
            // Walks the variables 0 to getNbvar()-1 of the data file and returns the first whose
            // getComm() equals commentaire exactly, case-sensitively. Exceptions from getVar or
            // from a null comment are swallowed and count as no match, and a null or variable-less
            // file returns -1.
            boolean stopTest=(fichier!=null)&&(fichier.getNbvar()!=0)?false:true;
            boolean elementFind=false;
            int indice=-1;
            while(!elementFind&&!stopTest){
                indice++;
                try{
                    if((fichier.getVar(indice).getComm()).equals(commentaire)){
                        elementFind=true;
                    }
                }catch(Exception e){
                    
                }
                stopTest=(indice==fichier.getNbvar() -1)?true:false;
            }
            if(elementFind){
                return indice;
            }
            return -1;
        }

    /**
    * Retourne l'indice de l'objet en paramètre
    */
    public static int getIndiceObjetRessemblantListe(JComboBox liste,String contenu) {
        // Matching is reversed compared with the other searches: an item matches when its
        // lowercased text appears inside the lowercased contenu. With items "Paris" and "Lyon" and
        // contenu "vers LYON sud", index 1 is returned. Nothing is caught here, so a null contenu
        // or a null item throws.
        boolean stopTest=(liste!=null)&&(liste.getModel().getSize()!=0)?false:true;
        boolean elementFind=false;
        int indice=-1;
        while(!elementFind&&!stopTest){
            indice++;
            if((contenu.toLowerCase().indexOf(liste.getModel().getElementAt(indice).toString().toLowerCase()))>-1){
                    elementFind=true;
                }
                stopTest=(indice==liste.getModel().getSize() -1)?true:false;
            }
        if(elementFind){
            return indice;
        }
        return -1;
    }

    /**
     * Membership through the String[] search, so the comparison is GLS.egal rather than equals().
     */
    public static boolean estDansLaListe(String[] liste,String element) {
        return (ConstantesGLS.getIndiceObjetListe(liste,element)>-1);
    }

    /**
     * Membership through the List search, which compares with equals().
     */
    public static boolean estDansLaListe(List liste,Object element) {
        return (ConstantesGLS.getIndiceObjetListe(liste,element)>-1);
    }

    /**
     * Returns the first index i where liste.get(i).equals(element), or -1 for a null or empty
     * list. A null element stored in the list throws here, because nothing is caught.
     */
    public static int getIndiceObjetListe(List liste,Object element) {
		boolean stopTest=(liste!=null)&&(liste.size()!=0)?false:true;
		boolean elementFind=false;
		int indice = -1;
		while(!elementFind&&!stopTest){
			indice++;
			if((liste.get(indice)).equals(element)){
				elementFind=true;
			}
			stopTest=(indice==liste.size() -1)?true:false;
		}
		if(elementFind){
			return indice;
		}else{
			return -1;
		}
	}

    /**
     * Supprime les espaces superflu dans laliste
     * */
    public static String[] trim(String[] liste){
        // Trims every element in place and returns the same array reference; a null element
        // throws.
        if(!estVide(liste)){
            for(int indice=0;indice<liste.length;indice++){
                liste[indice]=liste[indice].trim();
            }
        }
        return liste;
    }

    /**
     * Orders elements by the natural order of their toString() values. Elements with the same text
     * collapse into one entry, and the last of them wins: ["b","a","b"] becomes ["a","b"]. The
     * input Vector is left unchanged and a new one is returned. A null element throws.
     */
    public static <T> Vector<T> trier(Vector<T> liste){
        TreeMap<String,T> tm = new TreeMap<String,T>();
        //on met les objets dans le treemap
        for (T object : liste)
            tm.put(object.toString(), object);
        //on parcourt le treemap et on transfere dans le vector
        Iterator it = tm.values().iterator();
        Vector<T> nouvelleListe = new Vector<T>();
        
        while(it.hasNext()){
            nouvelleListe.add((T) it.next());
        }
        
        return nouvelleListe;
    }
    
    
        /**
     * Tri de rd
     */
    public static Vector<String> sortRD(Vector<String> liste) {
        // Sorts on the padded key from getNumRD, so "D12" and "D3" compare as "D0012" and "D0003"
        // and "D3" comes first. Entries whose keys coincide, such as "D3" and "D03", keep only the
        // later one.
        TreeMap<String,String> tm = new TreeMap<String,String>();
        //on met les objets dans le treemap
        for (String object : liste) {
            tm.put(getNumRD(object), object);
        }
        //on parcourt le treemap et on transfere dans le vector
        Iterator it = tm.values().iterator();
        Vector<String> nouvelleListe = new Vector<String>();
        while(it.hasNext()){
            nouvelleListe.add((String) it.next());
        }
        return nouvelleListe;
    }

    /**
     * Tri de pr
     */
    public static List<String> sortPR(List<String> liste) {
        // Sorts on the five-digit key from formatPr, so "99" becomes "00099" and precedes "101"
        // ("00101"), unlike plain text order. Entries with the same key keep only the later one.
        TreeMap<String,String> tm = new TreeMap<String,String>();
        //on met les objets dans le treemap
        for (String object : liste) {
            tm.put(formatPr(object), object);
        }
        //on parcourt le treemap et on transfere dans la liste
        Iterator it = tm.values().iterator();
        List<String> nouvelleListe = new ArrayList<String>();
        while(it.hasNext()){
            nouvelleListe.add((String) it.next());
        }
        return nouvelleListe;
    }

    /**
     * Pads both parts to at least five digits without grouping: formatPrAbs(12, 350) gives
     * "00012+00350". Values with more than five digits keep all their digits.
     */
    public static String formatPrAbs(int prAbs,int prLong){
        NumberFormat formatter = NumberFormat.getIntegerInstance();
        formatter.setMinimumIntegerDigits(5);
        formatter.setMaximumFractionDigits(0);
        formatter.setGroupingUsed(false);

        return formatter.format(prAbs).concat("+").concat(formatter.format(prLong));
    }


     /**
         * FORMATE LE NOMBRE SUR 5 CHIFFRES POUR LA NUMEROTATION DES PR (EVITE PR 101, ..., 999, .., 9999)
         */
        public static String formatPr(String pr){
            // Parses with GLS.getInt and pads to at least five digits, so "7" becomes "00007".
            // Grouping is off, so 123456 is printed without separators.
            NumberFormat formatter = NumberFormat.getIntegerInstance();
            formatter.setMinimumIntegerDigits(5);
            formatter.setMaximumFractionDigits(0);
            formatter.setGroupingUsed(false);
            return formatter.format(GLS.getInt(pr));
        }


    /**
     * Retourne le numero du rd
     * <br>(numero formate sur 4 chiffres apres la lettre D)
     */
    public static String getNumRD(String rd){
        // Blank input gives "". Only text whose first character GLS.egal matches to "D" and whose
        // second character is a digit is reformatted; anything else is returned unchanged.
        if(estVide(rd)){ return "";}

        if(rd.length()>=2&&GLS.egal(String.valueOf(rd.charAt(0)),"D")&&GLS.estNumerique(rd.charAt(1))){
            NumberFormat formatter = NumberFormat.getIntegerInstance();
            formatter.setMinimumIntegerDigits(4);
            formatter.setMaximumFractionDigits(0);
            formatter.setGroupingUsed(false);
            String lettre=String.valueOf(rd.charAt(0));
            boolean fin=false;
            boolean arret=false;
            String numero="";
            String suffixe="";
            int indice=0;
            // Scanning starts after the letter, at index 1.
            indice++;
            while(!fin){
                char courant=rd.charAt(indice);

                // Digits are collected only until the first non-digit; from then on arret stays
                // true, and every remaining character, digits included, goes to the suffix.
                if(!arret&&GLS.estNumerique(courant)){
                    numero=numero+courant;

                }else{
                    suffixe=suffixe+courant;
                    arret=true;
                }
                indice++;
                fin=(indice>=rd.length())?true:false;
            }
            // The number is parsed with GLS.getDouble and padded to at least four digits. For
            // "D12a3", numero "12" and suffixe "a3" give "D0012a3".
            rd=lettre.concat(formatter.format(GLS.getDouble(numero)).concat(suffixe));
        }
        return rd;
    }

    /**
     * Remplace la sequence dans chaque element de la liste
     */
    public static String[] remplacer(String[] liste,String old,String newS){
        // Applies the String remplacer to each element in place, so its regular-expression rules
        // hold, and a blank element comes back as "". The same array reference is returned.
        if(!estVide(liste)){
            for(int indice=0;indice<liste.length;indice++){
                liste[indice]=ConstantesGLS.remplacer(liste[indice], old, newS);
            }
        }
        return liste;
    }

    public void trim(String contenu){
        if(!estVide(contenu))contenu.trim();
    }

    /**
     * Returns the first index where GLS.egal(liste[i], element) holds, or -1 for a null or empty
     * array.
     */
    public static int getIndiceObjetListe(String[] liste,String element) {
        boolean stopTest=(liste!=null)&&(liste.length!=0)?false:true;
        boolean elementFind=false;
        int indice=-1;
        while(!elementFind&&!stopTest){
            indice++;
            if(GLS.egal(liste[indice], element)){
                elementFind=true;
            }
            stopTest=(indice==liste.length -1)?true:false;
        }
        if(elementFind){
            return indice;
        }
            return -1;
    }

    /**
     * Same search over an Object array, with each element passed to GLS.egal as it is.
     */
    public static int getIndiceObjetListe(Object[] liste,String element) {
        boolean stopTest=(liste!=null)&&(liste.length!=0)?false:true;
        boolean elementFind=false;
        int indice=-1;
        while(!elementFind&&!stopTest){
            indice++;
            if(GLS.egal(liste[indice], element)){
                elementFind=true;
            }
            stopTest=(indice==liste.length -1)?true:false;
        }
        if(elementFind){
            return indice;
        }
            return -1;
    }


     /**
      * Compares the textual forms that GLS.getString produces for both objects.
      */
     public static boolean egal(Object o1,Object o2){
        return (egal(GLS.getString(o1),GLS.getString(o2)));
    }


    /**
     * Case-insensitive comparison. When either side is null, both sides go through
     * getString(String), which turns null and blank text into "", so null equals "" and "   ". Two
     * non-null texts are compared literally, so "  " and "" differ.
     */
    public static boolean egal(String chaine1,String chaine2){
        if(estNulle(chaine1)||estNulle(chaine2)){
            return(getString(chaine1).compareToIgnoreCase(getString(chaine2))==0);
        }
        return(chaine1.compareToIgnoreCase(chaine2)==0);
    }

    /**
     * Blank text counts as empty, because the test is applied to the trimmed value.
     */
    public static boolean estVide(String test) {
        return((test==null)||(test.trim().equals("")));
    }

    /**
     * Teste si le premier texte est vide ou egal au second
     */
    public static boolean estVideOuEgale(String texte1,String texte2) {
        // True for a null or blank texte1, or when it equals texte2 ignoring case.
        return(estVide(texte1)||egal(texte1,texte2));
    }

    /**
     * Null lists and zero-length lists or arrays are both treated as empty in these overloads.
     */
    public static boolean estVide(List liste) {
        return((liste==null)||(liste.isEmpty()));
    }

    public static boolean estVide(int[] liste) {
        return((liste==null)||(liste.length<=0));
    }

    public static boolean estVide(String[] liste) {
        return((liste==null)||(liste.length<=0));
    }

    public static boolean estVide(Object[] liste) {
        return((liste==null)||(liste.length<=0));
    }

    /**
      * Modifie la taille du composant en paramètre
      */
    public static void fixerTailleObjet(JComponent objetGraph,int hauteur) {
        // Uses the standard entry-panel width of 426 pixels.
        fixerTailleObjet(objetGraph,LARGEUR_PANNEAU_SAISIE,hauteur);
    }

    /**
     * Modifie la taille du composant en paramètre
     */
    public static void fixerTailleObjet(JComponent objetGraph,int largeur,int hauteur) {
        // Giving the same dimension as preferred, minimum and maximum size pins the component, so
        // layout managers that read any of the three can neither stretch nor shrink it.
        objetGraph.setPreferredSize(new Dimension(largeur,hauteur));
        objetGraph.setMinimumSize(new Dimension(largeur,hauteur));
        objetGraph.setMaximumSize(new Dimension(largeur,hauteur));
    }

     /**
      * Uses one fixed font family name; when that font is not installed, AWT substitutes a default
      * font rather than failing.
      */
     public static final Font getFontGLS(int fontSize,boolean isGras){
        return(ConstantesGLS.getFont("BankGothic Md BT",fontSize,isGras));
    }

    public static final Font getFont(String fontName,int fontSize,boolean isGras){
        // Only bold or plain styles are produced; italic cannot be requested here.
        return (new Font(fontName,isGras?Font.BOLD:Font.PLAIN,fontSize));
    }
/************************
    FONCTIONS DE FORMATAGE
    ***********************/

    public static String getCorrespondanceValeurListe(String valeur,String[] listeAReference,Vector<String> listeFinale){
        // Translates a value through two parallel collections: its index in listeAReference, found
        // by GLS.getIndiceObjetListe, selects the entry of listeFinale. With references {"A","B"}
        // and finals {"Alpha","Beta"}, "B" becomes "Beta". Different lengths, a null collection or
        // no match return the value unchanged.
        if((listeAReference!=null)&&(listeFinale!=null)&&(listeAReference.length==listeFinale.size())){
            int indice=GLS.getIndiceObjetListe(listeAReference,valeur);
            if(indice>-1) valeur=listeFinale.get(indice);
        }
        return valeur;
    }

    public static String getCorrespondanceValeurListe(String commentaireRecherche,String[] listeAReference,String[] listeFinale){
        // Same translation with a plain array as the target; the lengths must match or the input
        // is returned as is.
        if((listeAReference!=null)&&(listeFinale!=null)&&(listeAReference.length==listeFinale.length)){
            int indice=GLS.getIndiceObjetListe(listeAReference,commentaireRecherche);
            if(indice>-1) commentaireRecherche=listeFinale[indice];
        }
        return commentaireRecherche;
    }

    public static String[] getTableauString(String test,String separateur){
        // A blank input yields null in this overload, because no fallback array is supplied.
        return getTableauString(test,separateur,null);
    }

     public static String[] getTableauString(String importString){
        // Splits on ";" and returns null for blank input.
        return getTableauString(importString,SEPARATEUR_TABLEAU,null);
    }

    public static String[] getTableauString(String importString,String[] tableauVide){
        // Splits on ";" and returns tableauVide for blank input.
        return getTableauString(importString,SEPARATEUR_TABLEAU,tableauVide);
    }


    /**
     * Renvoie par défaut le tableau en parametre si la chaine est vide
     */
    public static String[] getTableauString(String importString,String separateur,String[] tableauVide) {
        // Overload resolution picks getString(String, String), which turns blank text into null
        // before the emptiness check.
        String tailleString=getString(importString,null);
        if(GLS.estVide(tailleString)){
            return tableauVide;
        }
        // The separator is a regular expression, and limit 0 drops trailing empty pieces while
        // keeping leading ones: "a;b;;" gives ["a","b"] and ";a" gives ["","a"].
        return(tailleString.split(separateur,0));
    }
    /**
     * Unlike getString(String, String), a String argument is returned as is even when blank; only
     * null falls back to defaut. Calls whose argument is statically typed String resolve to the
     * other overload.
     */
    public static String getString(Object test,String defaut){
        if(test==null){
            return defaut;
        }
        if(test instanceof String){
            return (String) test;
        }
        return test.toString();
    }

     /**
      * true gives "1" and false gives "0", through getInt(boolean).
      */
     public static String getString(boolean test){
        return(String.valueOf(getInt(test)));
    }


    /**
     * Unparsable text yields VAL_INT_NEANT (-1).
     */
    public static int getInt(String test){
        return(getInt(test,VAL_INT_NEANT));
    }

    public static boolean getBoolean(String test){
        return(getBoolean(test,false));
    }

    /**
     * An all-digit text is read as an int and passed to getBoolean(int, boolean): "1" is true, "0"
     * and "2" are false, and a digit string too large for int parses to -1, which returns defaut.
     * Non-numeric text is true only for "oui" (exact case) or "Y" and "true" in any case.
     */
    public static boolean getBoolean(String test,boolean defaut){
        if(GLS.estVide(test)){return false;}
        if(estNumerique(test)){ //Ce test doit etre avant les suivants car le getInt renvoie -1 si la variable ne peut etre parsee
            return(getBoolean(getInt(test),defaut));
        }
        else if(test.equals(ConstantesGLS.VAL_BOOL_OUI))return true;
        else if(VAL_BOOL_Y.equalsIgnoreCase(test))return true;
        else if(VAL_BOOL_TRUE.equalsIgnoreCase(test))return true;
        return false;
    }

    /**
     * Null or blank text becomes "".
     */
    public static String getString(String test){
        return(getString(test,VAL_STR_NEANT));
    }

    public static Vector getVector(Object test){
        return(getVector(test,null));
    }

    public static Object getObjectAtIndice(Vector test,int indice){
        return(getObjectAtIndice(test, indice, null));
    }

    /**
     * The bounds check covers negative indexes and indexes past the end, so out-of-range access
     * returns defaut instead of throwing.
     */
    public static Object getObjectAtIndice(Vector test,int indice,Object defaut){
        if((test!=null)&&indice<test.size()&&(indice>=0)){
            return(test.get(indice));
        }
        return defaut;
    }

    public static Object getObjectAtIndice(String[] test,int indice){
        return(getObjectAtIndice(test, indice, null));
    }

    /**
     * Same bounds rule for arrays.
     */
    public static Object getObjectAtIndice(String[] test,int indice,Object defaut){
        if((test!=null)&&indice<test.length&&(indice>=0)){
            return(test[indice]);
        }
        return defaut;
    }

    public static String getStringAtIndice(String[] test,int indice){
        return(getStringAtIndice(test, indice, null));
    }

    public static String getStringAtIndice(String[] test,int indice,String defaut){
            // An out-of-range index yields null, which GLS.getString then resolves against defaut.
            return GLS.getString(getObjectAtIndice(test,indice),defaut);
        }

    public static String getStringAtIndice(Vector test,int indice){
        return(getStringAtIndice(test, indice, null));
    }

    public static String getStringAtIndice(Vector test,int indice,String defaut){
            return GLS.getString(getObjectAtIndice(test,indice),defaut);
    }

    public static Vector getVector(Object test,Vector defaut){
        // Returns the same Vector instance when the object is one; any other type or null gives
        // defaut.
        if((test!=null)&&(test instanceof Vector)){
            return((Vector)test);
        }
        return defaut;
    }

    public static Version getVersion(HashMap liste,String cle,Version defaut){
        // The entry is returned only when it is a Version instance; a missing key or another type
        // gives defaut, and a null map throws.
        Object infos=liste.get(cle);
        if((infos!=null)&&(infos instanceof Version)){
            return((Version)infos);
        }
        return defaut;
    }

    public static Object getObject(Hashtable liste,String cle,Object defaut){
        // A missing key and a key mapped to null both give defaut.
        Object infos=liste.get(cle);
        if(infos!=null){
            return(infos);
        }
        return defaut;
    }

    public static Object getObject(HashMap liste,String cle,Object defaut){
        // HashMap accepts null values, so a key explicitly mapped to null also falls back to
        // defaut.
        Object infos=liste.get(cle);
        if(infos!=null){
            return(infos);
        }
        return defaut;
    }

    public static Vector getVector(Hashtable liste,String cle,Vector defaut){
        // Entries that are not Vectors give defaut.
        return getVector(liste.get(cle),defaut);
    }

    public static Vector getVector(HashMap liste,String cle,Vector defaut){
        return getVector(liste.get(cle),defaut);
    }

    public static String getString(Vector test) {
         // No getString(Vector, String) exists, so this resolves to getString(List, String), since
         // Vector implements List.
         return getString(test, SEPARATEUR_TABLEAU);
    }

    public static String getString(String[] test) {
          return getString(test, SEPARATEUR_TABLEAU);
    }

    /**
     * Appends each element except the last followed by the separator, then the last one:
     * {"a","b","c"} gives "a;b;c" and {"a"} gives "a". Null elements appear as "null" through
     * string concatenation, and a null or empty array gives "".
     */
    public static String getString(String[] test,String separateur) {
        if(!estVide(test)){
            String monString="";
            for(int i=0; i<=test.length-2; i++) {
                monString+=test[i]+separateur;
            }
            monString+=test[test.length-1];
            return(monString);
        }
        return("");
    }

    public static String getString(Object[] test) {
         return getString(test, SEPARATEUR_TABLEAU);
    }

    /**
     * Elements go through getString(Object), so null elements become "" rather than "null".
     */
    public static String getString(Object[] test,String separateur) {
        if(!estVide(test)){
            String monString="";
            for(int i=0; i<=test.length-2; i++) {
                monString+=getString(test[i])+separateur;
            }
            monString+=getString(test[test.length-1]);
            return(monString);
        }
        return("");
    }

    /**
     * Ajoute le composant dans le conteneur en spécifiant la taille du composant dans le gridbaglayout en paramètre
     */
    public static void ajouterObjet(GridBagLayout gridbag,GridBagConstraints c,int largeur,int hauteur,int x,int y,JComponent composant,JComponent leConteneur) {
        // NONE keeps the component at its own size inside its cells. largeur and hauteur become
        // the column and row spans. The shared constraints object c is modified, so fields not set
        // here, such as weights, insets and anchor, keep whatever earlier callers put on it.
        c.fill = GridBagConstraints.NONE;
        c.gridheight=hauteur;
        c.gridwidth=largeur;
        c.gridx=x;
        c.gridy=y;
        gridbag.setConstraints(composant,c);
        leConteneur.add(composant);
    }

    /**
     * Ajoute le componant dans le conteneur en spécifiant la taille du composant dans le gridbaglayout en paramètre
     */
    public static void ajouterObjet(GridBagLayout gridbag,GridBagConstraints c,int largeur,int hauteur,int x,int y,Canvas canvas,JComponent conteneur) {
        // The canvas fills its cells in both directions. Here largeur becomes the row span and
        // hauteur the column span, the reverse of the JComponent overload: largeur 2 with hauteur
        // 1 spans two rows and one column.
        c.fill = GridBagConstraints.BOTH;
        c.gridheight=largeur;//Pourquoi le GridHeight prend il la place du gridwidth ?
        c.gridwidth=hauteur;
        c.gridx=x;
        c.gridy=y;
        gridbag.setConstraints(canvas,c);
        conteneur.add(canvas);
    }

    /**
     * Null elements become "" through getString(Object, String) before joining; String elements
     * are appended as they are. A null or empty list gives "".
     */
    public static String getString(List test,String separateur) {
        if((test!=null)&&test.size()>0){
            String monString="";
            for(int i=0; i<=test.size()-2; i++) {
                monString+=getString(test.get(i), VAL_STR_NEANT)+separateur;
            }
            monString+=getString(test.get(test.size()-1), VAL_STR_NEANT);
            return(monString);
        }
        return("");
    }

    /**
     * Consumes the iterator, which is exhausted afterwards. The first element is written without a
     * separator and every following one is preceded by it.
     */
    public static String getString(Iterator test,String separateur) {
        if(test!=null&&test.hasNext()){
            String monString=getString(test.next());
            while(test.hasNext()){
                monString+=separateur.concat(getString(test.next()));
            }
            return(monString);
        }
        return("");
    }

    /**
     * Drains the iterator into a new Vector; a null or exhausted iterator gives an empty Vector,
     * never null.
     */
    public static Vector getVector(Iterator test) {
        Vector aRetourner=new Vector();
        if(test!=null&&test.hasNext()){
            while(test.hasNext()){
                aRetourner.add(test.next());
            }
        }
        return aRetourner;
    }


    /**
     * Same draining into an ArrayList.
     */
    public static List getListe(Iterator test) {
        List aRetourner=new ArrayList();
        if(test!=null&&test.hasNext()){
            while(test.hasNext()){
                aRetourner.add(test.next());
            }
        }
        return aRetourner;
    }

    /**
     * Copies the array elements in order, null elements included; a GLS.estVide array gives an
     * empty Vector.
     */
    public static Vector getVector(Object[] test) {
        Vector aRetourner=new Vector();
        if(!GLS.estVide(test)){
            for(Object infos:test){
                aRetourner.add(infos);
            }
        }
        return aRetourner;
    }

    /**
     * Blank text is treated as missing and replaced by defaut; otherwise the original, untrimmed
     * text is returned.
     */
    public static String getString(String test,String defaut){
        if(estVide(test)){
            return defaut;
        }
        return test;
    }

    public static String getString(Object test){
        return(getString(test,VAL_STR_NEANT));
    }

    /**
     * Retourne la valeur par defaut si l'objet est nul ou si son texte est vide
     */
    public static String getStringNonVide(Object test,String defaut){
        // Unlike getString(Object, String), this also falls back to defaut when the object's text
        // is blank.
        if(test==null){
            return defaut;
        }
        if(test instanceof String){
            return GLS.getString((String) test,defaut);
        }
        return GLS.getString(test.toString(),defaut);
    }

    /**
     * Null becomes "" and then fails to parse, giving -1. Integer.parseInt accepts a leading sign
     * but rejects " 12" and "12.5", which also give -1.
     */
    public static int getInt(Object test){
        return(getInt(getString(test),VAL_INT_NEANT));
    }

    public static int getInt(Object test,int defaut){
        return(getInt(getString(test),defaut));
    }

    /**
     * Any parse failure, including null text or overflow, returns defaut instead of propagating.
     */
    public static int getInt(String test,int defaut){
        try{
            return (Integer.parseInt(test));
        }catch(Exception e){
            return defaut;
        }
    }

    /**
     * Turns a camel-case identifier into readable words. The first character is uppercased, and a
     * space is inserted before each uppercase letter that is followed by a lowercase one.
     * "dateDeNaissance" gives "Date De Naissance", while "codeHTMLPage" gives "CodeHTML Page",
     * because H, T, M and L are each followed by uppercase. The last character is appended without
     * that check, and a one-character input is only uppercased.
     */
    public static String getLibelleChampEnClair(String valeur) {
        StringBuffer libelle = new StringBuffer();
        if(!estVide(valeur)){
            libelle.append(Character.toUpperCase(valeur.charAt(0)));
            if(valeur.length()>1){
                char temp1;
                char temp2;
                for(int iLCChamp=1; iLCChamp<valeur.length()-1; iLCChamp++){
                    temp1=valeur.charAt(iLCChamp);
                    temp2=valeur.charAt(iLCChamp+1);
                    if(Character.isUpperCase(temp1)){
                        if(Character.isLowerCase(temp2)){
                            libelle.append(" "); // on ajoute un espace supplementaire
                        }
                    }
                    libelle.append(temp1);
                }
                libelle.append(valeur.charAt(valeur.length()-1));
            }
        }
        return libelle.toString();
    }

    public static double getDouble(String test){
        return(getDouble(test,VAL_DBL_NEANT));
    }

    /**
     * Double.parseDouble ignores surrounding whitespace and accepts forms such as "1e3" or "NaN";
     * null or malformed text returns defaut.
     */
    public static double getDouble(String test,double defaut){
        try{
            return (Double.parseDouble(test));
        }catch(Exception e){}

        return defaut;
    }

    /**
     * A String is split on ";", so a blank String returns null. A String[] is returned as is, and
     * a Vector goes through toTableauString(List), which gives null for an empty Vector. Null or
     * any other type gives a new empty array.
     */
    public static String[] getTableauString(Object test){
        if(test != null){
            if(test instanceof String){
                return getTableauString((String) test);
            }else if(test instanceof String[]){
                return (String[]) test;
            }else if(test instanceof Vector){
                return toTableauString((Vector)test);
            }
        }
        return new String[]{};
    }

    /**
     * Null arrays count as size 0 in these getTaille overloads.
     */
    public static int getTaille(int[] liste){
        if(!estVide(liste)){
            return liste.length;
        }
        return 0;
    }

     public static int getTaille(Object[] liste){
        if(!estVide(liste)){
            return liste.length;
        }
        return 0;
    }

     public static String verifierCharacterInvalidesXML(String input, boolean inAttribute) {
        // Null input gives null rather than an empty string.
        if (input == null)
            return null;
        String saInvalid="";
        if (input == "")
            return "";
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // Kept unchanged are a-z, A-Z, space, digits, ',', '-', '.' and '_'. Any other
            // character becomes a numeric character reference such as "&#38;" in text, and is
            // dropped entirely when inAttribute is true.
            if ((c > 0x60 && c < 0x7b) || (c > 0x40 && c < 0x5b) ||
                (c == 0x20) || (c > 0x2F && c < 0x3a) ||
                (c >= 0x2C && c <= 0x2E) || c == 0x5F) {
                saInvalid=saInvalid+String.valueOf(c);
            } else {
                if (!inAttribute)
                  saInvalid=saInvalid+"&#"+(int)c+";";
            }
        }
        return saInvalid;
    }


    public static int getTaille(String[] liste){
        if(!estVide(liste)){
            return liste.length;
        }
        return 0;
    }

    /**
     * Null arrays count as empty through getTaille. Left elements are copied first, then right
     * ones: {1,2} and {3} give {1,2,3}. Two empty inputs give a zero-length array, not null.
     */
    public static int[] concat(int[] tabGauche,int[] tabDroite){
        int debutDroite=getTaille(tabGauche);
        int tailleTotale=debutDroite+getTaille(tabDroite);
        int[] reponse=new int[tailleTotale];
        if(!estVide(reponse)){
            for(int indice=0;indice<debutDroite;indice++){
                reponse[indice]=tabGauche[indice];
            }
            for(int indice=debutDroite;indice<tailleTotale;indice++){
                reponse[indice]=tabDroite[indice-debutDroite];
            }
        }
        return reponse;
    }
    
    /**
     * Convertit deux Vector (cles et valeurs) sous la forme d'une Map
     */
    public static Map<String,String> vertorToMap(Vector vector1,Vector vector2) {
        // Pairs elements by index, with key i from vector1 and value i from vector2, both
        // converted through getString(Object), so null becomes "". A later duplicate key
        // overwrites the earlier one, and a vector2 shorter than vector1 throws when an index is
        // missing. If either Vector is null, the map comes back empty.
        Map<String,String> map=new HashMap();
        if(vector1!=null&&vector2!=null){
            for(int iVTM=0;iVTM<vector1.size();iVTM++){
                map.put(getString(vector1.get(iVTM)),getString(vector2.get(iVTM)));
            }
        }
        return map;
    }

    /**
     * Renvoie une concaténation entre le tableau en parametre
     * @param tabGauche
     * @param tabDroite
     * @return
     */
    public static String[] concat(String[] tabGauche,String[] tabDroite){
        // Same copying as the int version; null arrays count as empty.
        int debutDroite=getTaille(tabGauche);
        int tailleTotale=debutDroite+getTaille(tabDroite);
        String[] reponse=new String[tailleTotale];
        if(!estVide(reponse)){
            for(int indice=0;indice<debutDroite;indice++){
                reponse[indice]=tabGauche[indice];
            }
            for(int indice=debutDroite;indice<tailleTotale;indice++){
                reponse[indice]=tabDroite[indice-debutDroite];
            }
        }
        return reponse;
    }

     public static <T>T[] concat(Class<T> cl,T[] tabGauche,T[] tabDroite){
        int debutDroite=getTaille(tabGauche);
        int tailleTotale=debutDroite+getTaille(tabDroite);
        // The typed result array comes from ClassUtils.getArray, sized to both lengths added
        // together.
        T[] reponse=ClassUtils.getArray(cl, tailleTotale);
        if(!estVide(reponse)){
            for(int indice=0;indice<debutDroite;indice++){
                reponse[indice]=tabGauche[indice];
            }
            for(int indice=debutDroite;indice<tailleTotale;indice++){
                reponse[indice]=tabDroite[indice-debutDroite];
            }
        }
        return reponse;
    }


    

    /**
     * Convertit les images en paramètres en octets
     * @param listeImage
     * @return
     */
    public static Vector<byte[]> getImagesBytes(Vector<Image> listeImage) {
        // Each image is converted by getImagesBytes(Image), so an entry is null when its JPEG
        // encoding failed with an IOException.
        Vector reponse=new Vector();
        for(Image image:listeImage){
             reponse.add(getImagesBytes(image));
        }
        return reponse;
    }

    /**
     * Retourne l'image en paramètre en octets au format jpeg
     * @param image
     * @return 
     */
     public static byte[] getImagesBytes(Image image) {
        // The cast requires a BufferedImage and throws ClassCastException for other Image types.
        // Only IOException is caught: it is logged at debug level and null is returned.
        BufferedImage bImage=(BufferedImage)image;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
        byte[] imageInByte=null;
        try{
            ImageIO.write(bImage, "jpeg", baos);
            baos.flush();
            imageInByte = baos.toByteArray();
            baos.close();
        }catch(IOException e){
            log.debug("Erreur ecriture image",e);
        }
        return imageInByte; 
    }

    
    /**
     * Files that Fichier.estImage rejects are skipped. Each accepted file goes through
     * getBytes(File), so the bytes are the PNG of the copy scaled to fit 300x300, not the original
     * file content.
     */
    public static Vector<byte[]> getImagesBytes(File[] files) throws Exception {
        if(files==null){
            throw new Exception("ERREUR CONVERSION IMAGE BYTES # AUCUN FICHIER OU DOSSIER INEXISTANT");
        }
        Vector<byte[]> reponse=new Vector<byte[]>();
        for(File file:files){
            if(Fichier.estImage(file)){
                reponse.add(getBytes(file));
            }
        }
        return reponse;
    }


    /**
     * Retourne le bytes des images d'un dossier
     * @param files
     * @return
     * @throws Exception 
     */
    public static Vector<byte[]> getImagesBytes(File files) throws Exception {
        // File.listFiles returns null for a path that is not a directory, and the File[] overload
        // then throws.
        if(files==null){
            throw new Exception("ERREUR CONVERSION IMAGE BYTES # DOSSIER NUL");
        }
        return getImagesBytes(files.listFiles());
    }

    /**
     * Retourne le bytes des images du dossier dont le chemin est en paramètre
     * @param cheminFichier
     * @throws Exception 
     */
    public static Vector<byte[]> getImagesBytes(String cheminFichier) throws Exception {
        if(cheminFichier==null){
            throw new Exception("ERREUR CONVERSION IMAGE BYTES # CHEMIN DOSSIER NUL");
        }
        return getImagesBytes(new File(cheminFichier));
    }

    public static byte[] getBytes(File file) throws Exception {
        // Loads the file scaled to fit the default 300x300 box, then encodes it as PNG.
        return getBytes(getImage(file));
    }

     /**
     * Retourne les octets de l'image dont le chemin est en paramètre
     * @param cheminImage
     * @throws Exception 
     */
    public static byte[] getBytes(String cheminImage) throws Exception {
         return getBytes(new File(cheminImage));
    }

     /**
     * Retourne les octets de l'image en paramètre au format png
     * @param image
     * @throws Exception 
     */
    public static byte[] getBytes(BufferedImage image) throws Exception {
        // Encodes as PNG. An IOException is rethrown as a plain Exception carrying its message,
        // and a null result also throws, so callers never receive null.
        if(image==null){
            throw new Exception("ERREUR DANS LA CONVERSION DE L'IMAGE # IMAGE NULLE");
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
        byte[] imageInByte=null;
        try{
            ImageIO.write(image, "png", baos);
            baos.flush();
            imageInByte = baos.toByteArray();
            baos.close();
        }catch(IOException e){
            throw new Exception("ERREUR DANS LA CONVERSION DE L'IMAGE #"+e.getMessage());
        }
        if(imageInByte==null){
            throw new Exception("ERREUR DANS LA CONVERSION DE L'IMAGE # RESULTAT NUL");
        }
        return imageInByte; 
    }

    /**
     * Retourne l'image correspondante au fichier en paramètre
     * @param file
     * @return
     * @throws Exception
     */
    public static BufferedImage getImage(File file) throws Exception {
        // Default bounding box of 300x300 pixels.
        return ConstantesGLS.getImage(file, 300, 300);
    }

     public static BufferedImage getImage(String cheminImage) throws Exception {
       return getImage(new File(cheminImage), 300, 300);
    }


     /**
     * Retourne l'image correspondante au fichier en paramètre
     * @param file
     * @return
     * @throws Exception
     */
    public static BufferedImage getImage(File file,int taille1,int taille2) throws Exception {
        // Files that Fichier.estImage rejects throw before anything is loaded.
        if(!Fichier.estImage(file)){
            throw new Exception("Erreur dans la r\u00ef\u00bf\u00bdcup\u00ef\u00bf\u00bdration de l'image");
        }

        ImageAppareilPhoto imageAppareilPhoto=new ImageAppareilPhoto(file);
        ImageIcon imageIcon=imageAppareilPhoto.getImageIcon();
        return getImage(imageIcon, taille1, taille2);
    }

    /**
     * Obtient l'image à partir du contenu de l'image en byte ou Image
     * @param objetImage
     * @return
     */
    public static BufferedImage getImage(Object objetImage) {
        // byte[] content is decoded by ImageIcon, an Image is wrapped as is, and any other type or
        // null returns null.
        ImageIcon imageIcon;
        if(objetImage instanceof byte[]){
            imageIcon=new ImageIcon((byte[])objetImage);
        }else if(objetImage instanceof Image){
            imageIcon=new ImageIcon((Image)objetImage);
        }else{
            imageIcon=null;
        }
        if(imageIcon!=null){
            // The copy keeps the source size with an alpha channel. Bytes that cannot be decoded
            // give an icon size of -1, which makes the BufferedImage constructor throw.
            BufferedImage bufferedImage =    new BufferedImage(imageIcon.getIconWidth(),
             imageIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics g = bufferedImage.createGraphics();
            // paint the Icon to the BufferedImage.
            g.drawImage(imageIcon.getImage(), 0, 0, null);
            g.dispose();
            return bufferedImage;
        }
        return null;
    }

    /**
     * Retourne l'image correspondante à l'objet en paramètres
     * @param imageIcon
     * @param taille1
     * @param taille2
     * @return 
     */
    public static BufferedImage getImage(ImageIcon imageIcon,int taille1,int taille2) throws Exception {
        // Defaults to a four-byte ABGR image type with smoothing enabled.
        return ConstantesGLS.getImage(imageIcon, taille1, taille2, BufferedImage.TYPE_4BYTE_ABGR, true);
    }

    /**
     * Retourne l'image correspondante à l'objet en paramètres
     * @param imageIcon
     * @param taille1
     * @param taille2
     * @return
     * @throws Exception
     */
    public static BufferedImage getImage(ImageIcon imageIcon,int taille1,int taille2,int typeImage,boolean lisserImage) throws Exception {
        // Taking the smaller of the two ratios makes the image fit inside taille1 x taille2 while
        // keeping its proportions. A 600x400 icon in a 300x300 box gives min(0.5, 0.75) = 0.5. A
        // 100x50 icon gives min(3, 6) = 3, so small images are enlarged.
        double ratioTaille=Math.min((double)taille1/imageIcon.getIconWidth(),(double)taille2 /imageIcon.getIconHeight());

        Image image = imageIcon.getImage();
        BufferedImage bufferedImage = ImageAppareilPhoto.toBufferedImage(image,typeImage,lisserImage);
        //On redimensionne l'image sans la deformer
        BufferedImage imageScale=ImageAppareilPhoto.scale(bufferedImage, ratioTaille);
        if(imageScale==null){
            throw new Exception("ERREUR DANS LA RECUPERATION DE L'IMAGE # IMAGE NULL");
        }
        return(imageScale);

    }

    public static Vector<String> ecrireImages(String cheminDossier,Vector listeImages) throws Exception {
        // Writes as PNG without deleting existing files in the folder.
        return ecrireImages(cheminDossier, listeImages,false);
    }

     public static void ecrireImage(String cheminDossier,Object image) throws Exception {
         // Defaults to the PNG format.
         ecrireImage(cheminDossier, image,"png");
    }

    /**
     * Only byte[] and Image inputs are accepted; the converted image goes through
     * ImageAppareilPhoto.toTransparentBufferedImage before being written.
     */
    public static void ecrireImageTransparente(String cheminDossier, Object image,String extension) throws Exception {
        ImageIcon imageIcon;
        if(image instanceof byte[]){
            imageIcon=new ImageIcon((byte[])image);
        }else if(image instanceof Image){
            imageIcon=new ImageIcon((Image)image);
        }else{
            throw new Exception("ERREUR ECRITURE IMAGE");
        }
        BufferedImage bufferedImage=ImageAppareilPhoto.toTransparentBufferedImage(imageIcon.getImage());
        ecrireImage(cheminDossier, bufferedImage,extension);
    }

     /**
      * Same as the transparent variant, except that the conversion uses
      * ImageAppareilPhoto.toBufferedImage.
      */
     public static void ecrireImage(String cheminDossier,Object image,String extension) throws Exception {
        ImageIcon imageIcon;
        if(image instanceof byte[]){
            imageIcon=new ImageIcon((byte[])image);
        }else if(image instanceof Image){
            imageIcon=new ImageIcon((Image)image);
        }else{
            throw new Exception("ERREUR ECRITURE IMAGE");
        }
        BufferedImage bufferedImage=ImageAppareilPhoto.toBufferedImage(imageIcon.getImage());
        ecrireImage(cheminDossier, bufferedImage,extension);
    }


    public static String ecrireImage(String cheminDossier,BufferedImage bufferedImage) throws Exception {
         return ecrireImage(cheminDossier, bufferedImage,"png");
    }

        /**
     * permet d'ecrire une image pour un stockage
     * @param cheminDossier : chemin du fichier image
     * @param bufferedImage : image a enregistrer
     * @param extension: extension de l'image
     * @return chemin de l'image finale
     * @throws Exception
     */
     public static String ecrireImage(String cheminDossier,BufferedImage bufferedImage,String extension) throws Exception {
        // cheminDossier is the full path of the target file, and it is written as given without
        // any extension appended; blank paths are refused.
        if (estVide(cheminDossier)) {
            throw new Exception("Fichier image vide");
        }
        // Any failure while preparing the path, whether creating directories or deleting an
        // existing file through Fichier.effacerFichier, is rethrown with the path in the message.
        try {
            File file = new File(cheminDossier);
            if (!file.exists()) {
                file.mkdirs();
            } else {
                Fichier.effacerFichier(file);
            }
        } catch (Exception e) {
            throw new Exception("IMPOSSIBLE DE CREER LE DOSSIER "+cheminDossier,e);
        }

        if(bufferedImage!=null){
           Graphics g = bufferedImage.createGraphics();
            // paint the Icon to the BufferedImage.
            g.drawImage(bufferedImage, 0, 0, null);
            g.dispose();
        }else{

            throw new Exception("Erreur dans l'enregistrement de l'image # L'image n'est pas au bon format byte[] ou Image ");
        }
        // ImageIO.write returns false when no writer exists for the extension, for example "xyz",
        // and that case is turned into an exception.
        if(!ImageIO.write(bufferedImage, extension,new File(cheminDossier))){
            throw new Exception("Format d'\u00ef\u00bf\u00bdcriture non pris en charge");
        }
        log.debug("Image "+cheminDossier+" ecrite ");
        // Returns the path unchanged, so callers can chain on it.
        return cheminDossier;
    }
    
    
    public static Vector<String> ecrireImages(String cheminDossier,Vector listeImages,boolean effacerFichiersSiExistants) throws Exception {
        // Writes as PNG.
        return ecrireImages(cheminDossier, listeImages, "png",effacerFichiersSiExistants);
    }

    /**
     * @param cheminDossier : chemin du dossier de stockage
     * @param listeImages : images a enregistrer
     * @param extension: extension de l'image
     * @return chemins finaux des images
     * @throws Exception
     */
    public static Vector<String> ecrireImages(String cheminDossier, Vector listeImages, String extension,boolean effacerFichiersSiExistants) throws Exception {
         Vector<String> listeFichiers=new Vector<String>();
        // A blank folder path or an empty list is refused before any file-system change.
        if (GLS.estVide(cheminDossier) || GLS.estVide(listeImages)) {
            throw new Exception("Dossier image vide");
        }

        try {
            File file = new File(cheminDossier);
            if (!file.exists()) {
                file.mkdirs();
            } else {
                // Existing files are removed through Fichier.effacerFichiers only when requested;
                // otherwise new files are written alongside or over them.
                if(effacerFichiersSiExistants) Fichier.effacerFichiers(file);
            }
        } catch (Exception e) {
            throw new Exception("IMPOSSIBLE DE CREER LE DOSSIER "+cheminDossier,e);
        }


        if (!estVide(listeImages)) {
            int indiceFichier = 1;
            // Images are numbered in list order. An element that is neither byte[] nor Image
            // aborts the loop with an exception, and files already written for earlier elements
            // stay on disk.
            for (Object objetImage : listeImages) {
                ImageIcon imageIcon;
                if(objetImage instanceof byte[]){
                    imageIcon=new ImageIcon((byte[])objetImage);
                }else if(objetImage instanceof Image){
                    imageIcon=new ImageIcon((Image)objetImage);
                }else{
                    imageIcon=null;
                }
                if(imageIcon!=null){
                   // Each image is copied at its own size into an ARGB buffer before encoding.
                   BufferedImage bufferedImage =  new BufferedImage(imageIcon.getIconWidth(),
                        imageIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
                   Graphics g = bufferedImage.createGraphics();
                    // paint the Icon to the BufferedImage.
                    g.drawImage(imageIcon.getImage(), 0, 0, null);
                    g.dispose();
                    // The folder path is passed through Fichier.completerChemin before the counter
                    // is appended.
                    cheminDossier=Fichier.completerChemin(cheminDossier);
                    try {
                        // The post-increment numbers files from 1: two PNG images produce the
                        // completed path followed by "1.png" and "2.png".
                        String cheminImage = cheminDossier + indiceFichier++ + "." + extension;
                        if(!ImageIO.write(bufferedImage, extension,new File(cheminImage))){
                            throw new Exception("Format d'\u00ef\u00bf\u00bdcriture non pris en charge");
                        }
                        // Only paths that were actually written are added to the returned list.
                        listeFichiers.add(cheminImage);
                        log.debug("Image "+cheminImage+" ecrite "+cheminDossier);
                    } catch (Exception e) {
                        throw new Exception("Erreur dans l'enregistrement de l'image :" ,e);
                    }
                }else{

                    throw new Exception("Erreur dans l'enregistrement de l'image # L'image n'est pas au bon format byte[] ou Image ");
                }
            }
        } else {
            log.debug("Aucune image \u00ef\u00bf\u00bd ecrire "+cheminDossier);
        }

        return listeFichiers;
    }

    


   
    
    /**
     * A null or empty list returns null rather than an empty array, and null elements become ""
     * through getString(Object).
     */
    public static String[] toTableauString(List liste){
        if(liste!=null&&liste.size()>0){
            String[] tab=new String[liste.size()];
            for(int i=0; i<liste.size(); i++){
                tab[i]=getString(liste.get(i));
            }
            return tab;
        }else{
            return null;
        }
    }

    
    
    /**
     * sequence1 is a regular expression and sequence2 a replacement string in which $ and \ are
     * special, so remplacer("a.b", ".", "-") gives "---". A null sequence leaves the text
     * unchanged, and blank text returns "".
     */
    public static String remplacer(String texte,String sequence1,String sequence2) {
        if(!estVide(texte)){
            return (estNulle(sequence1)||estNulle(sequence2)?texte:texte.replaceAll(sequence1, sequence2));
        }
        return "";
    }

    /**
     * Uppercases only the first character, so a text that starts with a space keeps that space
     * unchanged; blank text gives "".
     */
    public static String getPremiereLettreMajuscule(String texte){
        if(!estVide(texte)){
            StringBuilder libelle = new StringBuilder(texte);
            libelle.replace(0, 1, libelle.substring(0, 1).toUpperCase());
            return libelle.toString();
        }
        return "";
    }

    public static String getLowerString(String test){
        return getLowerString(test,VAL_STR_NEANT);
    }

    /**
     * Blank or null text returns defaut; otherwise the text is lowercased with the default locale.
     */
    public static String getLowerString(String test,String defaut){
        if(!estVide(test)){
            return test.toLowerCase();
        }
        return defaut;
    }

    /**
     * The text is passed through GLS.estSansAccent, then spaces and apostrophes are removed, it is
     * lowercased and cut to at most 10 characters: a cleaned "monfichierphoto" becomes
     * "monfichier". It is then followed by a 36-character random UUID, or by a random int in [0,
     * maxAleatoire). maxAleatoire must be positive for Random.nextInt.
     */
    public static String genereUniqueChaine(String rs,int maxAleatoire, boolean useUUID){
        StringBuilder uniqueName = new StringBuilder();
        rs=GLS.estSansAccent(rs).replace(" ", VAL_STR_NEANT).replace("'", VAL_STR_NEANT).toLowerCase();
        uniqueName.append(rs.length()>10?rs.substring(0,10):rs);
        if(useUUID){
            uniqueName.append(UUID.randomUUID().toString());
        }else{
            uniqueName.append(String.valueOf(new Random().nextInt(maxAleatoire)));
        }
        return uniqueName.toString();

    }

    /**
     * Stacks an 18-pixel-high label above the component, both fixed at the given width, inside a
     * panel whose height is the component height plus 18. The panel gets a one-pixel black border
     * and a white background.
     */
    public static JPanel creerPanneauAffichage(JLabel lblHaut,JComponent composantBas,int hauteurComposant,int largeur) {
        JPanel panelRecherche = new JPanel(new BorderLayout());
        ConstantesGLS.fixerTailleObjet(lblHaut, largeur,18);
        ConstantesGLS.fixerTailleObjet(composantBas, largeur,hauteurComposant);
        ConstantesGLS.fixerTailleObjet(panelRecherche,largeur,hauteurComposant+ 18);

        panelRecherche.add(lblHaut,BorderLayout.NORTH);
        panelRecherche.add(composantBas,BorderLayout.CENTER);
        panelRecherche.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        panelRecherche.setBackground(Color.white);
	return panelRecherche;
    }

    public static String estSansAccent(String rs) {
       // NFD splits each accented letter into its base letter and combining marks, and the regular
       // expression removes the combining-mark range U+0300 to U+036F, so "é" becomes "e". Spaces
       // and all other characters are kept in the returned value.
       String sansDiacritique = Normalizer.normalize(rs, Normalizer.Form.NFD);
        sansDiacritique = sansDiacritique.replaceAll("[\u0300-\u036f]", "");

        rs=rs.replace("ï¿½", "e").replace("ï¿½", "e").replace("ï¿½", "e").replace("ï¿½", "e").
                replace("ï¿½", "a").replace("ï¿½", "a").replace("ï¿½", "o").replace("ï¿½", "o")
                .replace("ï¿½", "u").replace("ï¿½", "i").replace("ï¿½", "i").replace("ï¿½", "u").replace("ï¿½", "u")
                .replace("ï¿½", "E").replace("ï¿½", "E").replace(" ", VAL_STR_NEANT);
        return sansDiacritique;
    }

    public static String formatIdentifiantCompatibleBaliseHTML(String id) {

        // Removes a fixed list of characters, including ':', ';', '?', '!', quotes, slashes,
        // brackets, '<', '>', '#', '@' and spaces, after applying a series of fixed sequence
        // replacements. A null id throws.
        id=id.replace("ï¿½", "e").replace("ï¿½", "e").replace("ï¿½", "e").
                replace("ï¿½", "e").replace("ï¿½", "a").replace("ï¿½", "a")
                .replace("ï¿½", "o").replace("ï¿½", "o").replace("ï¿½", "u").replace("ï¿½", "i")
                .replace("ï¿½", "i").replace("ï¿½", "u").replace("ï¿½", "u").replace("ï¿½", "E").replace("ï¿½", "E")
                .replace(":", VAL_STR_NEANT).replace(";", VAL_STR_NEANT).replace("?", VAL_STR_NEANT)
                .replace("!", VAL_STR_NEANT).replace("'", VAL_STR_NEANT).replace(";", VAL_STR_NEANT)
                .replace("/", VAL_STR_NEANT).replace("^", VAL_STR_NEANT).replace("\\", VAL_STR_NEANT)
                .replace("~", VAL_STR_NEANT).replace("*", VAL_STR_NEANT).replace("}", VAL_STR_NEANT)
                .replace("{", VAL_STR_NEANT).replace("[", VAL_STR_NEANT).replace("]", VAL_STR_NEANT)
                .replace("|", VAL_STR_NEANT).replace("#", VAL_STR_NEANT).replace("<", VAL_STR_NEANT)
                .replace(">", VAL_STR_NEANT).replace(".>", VAL_STR_NEANT).replace("ï¿½", VAL_STR_NEANT)
                .replace("ï¿½", VAL_STR_NEANT).replace("@", VAL_STR_NEANT).replace(" ", VAL_STR_NEANT);
        return id;
    }

    public static JPanel creerPanneauAffichage(JLabel lblHaut,JComponent composantBas,int hauteurComposant) {
        // Uses a default width of 416 pixels.
        return ConstantesGLS.creerPanneauAffichage(lblHaut, composantBas, hauteurComposant,416);
    }

    public static JPanel creerPanneauAffichage(String cheminLabelHaut,JComponent composantBas,int hauteurComposant) {
        // The label shows an ImageIcon loaded from the given path; a missing file gives an empty
        // icon instead of an exception.
        return ConstantesGLS.creerPanneauAffichage(new JLabel(new ImageIcon(cheminLabelHaut)), composantBas, hauteurComposant,416);
    }

    public static JPanel creerPanneauAffichage(String cheminLabelHaut,JComponent composantBas,int hauteurComposant,int largeur) {
        return ConstantesGLS.creerPanneauAffichage(new JLabel(new ImageIcon(cheminLabelHaut)), composantBas, hauteurComposant,largeur);
    }

    public static JLabel creerLabelAffichage(String cheminLabelHaut) {
        return new JLabel(new ImageIcon(cheminLabelHaut));
    }

    /**
     * Exact comparison with -1, so a computed value such as -0.9999 is not treated as missing.
     */
    public static boolean estNulle(double valeur){
        return valeur==VAL_DBL_NEANT;
    }

    public static boolean estNulle(int valeur){
        return valeur==VAL_INT_NEANT;
    }

    /**
     * A long is compared with the int sentinel -1.
     */
    public static boolean estNulle(long valeur){
        return valeur==VAL_INT_NEANT;
    }

    public static boolean estNulle(String valeur){
        return (valeur==null);
    }

    public static boolean estNulle(Vector liste){
        return(liste==null);
    }
    
   
   


    
    /**
     * -1 returns defaut, 1 returns true, and any other value, such as 0 or 2, returns false.
     */
    public static boolean getBoolean(int entier,boolean defaut){
        if(entier==VAL_INT_NEANT ){
            return defaut;
        }else if(entier==ConstantesGLS.VAL_BOOL_OK){
            return true;
        }
        return false;
    }
    
    public static int getInt(boolean valeur){
        return valeur?ConstantesGLS.VAL_BOOL_OK:ConstantesGLS.VAL_BOOL_PAS_OK;
    }

    
     /**
      * Returns the first argument when it is not null, otherwise the second, which may itself be
      * null.
      */
     public static Object getObject(Object val1,Object val2){
         return val1!=null?val1:val2;
    }

    
}
