package symelin;

// Cette classe regroupe les information sur la structure de base de donnees cartographique

public class UtilStructure
{
	// Liste des noms des zones de la base de donnees
    public static String args1[] =
    {
            "code",
            "x",
            "y",
            "coderte",
            "Nument",
            "nomcou",
            "distance",
            "sens",
            "ARI",
            "CFI",
            "END",
            "ERF",
            "FOR",
            "INP",
            "LNP",
            "MSE",
            "MST",
            "PHR",
            "SNA",
            "SNM",
            "CLV",
            "STA",
            "SEV",
            "STO",
            "MOT",
            "URG",
            "VNM",
            "QUE",
            "SUR",
            "ONL",
            "NLQ",
            "ETALOS",
            "DOB",
            "L01",
            "L02",
            "L03",
            "L04",
            "L05",
            "L09",
            "L11",
            "L12",
            "LTV",
            "DATE",
            "POSITION",
            "ETAT",
            "LIENC",
            "ALCDEB",
            "ALCFIN",
            "ENVOIEAUTO",
            "POSITIONNEMENT",
            "FINAUTO",
            "PRDEB",
            "PRFIN",
            "DISTANCEPRDEB",
            "DISTANCEPRFIN",
            "TYPEEVENEMENT",
            "DONNEESCOMPLEMENTAIRES",
            "APPEL",
            
    };
	// Liste des commentaires sur les zones de la base
    static public String args2[] =
    {
            "Code de l evenement",
            "coordonnée X",
            "coordonnée Y",
            "Code de la route",
            "Numero du segment selectionne",
            "Nom de la couche",
            "Distance du bouchon",
            "Direction du bouchon",
            "ARI",
            "CFI",
            "END",
            "ERF",
            "FOR",
            "INP",
            "LNP",
            "MSE",
            "MST",
            "PHR",
            "SNA",
            "SNM",
            "CLV",
            "STA",
            "SEV",
            "STO",
            "MOT",
            "URG",
            "VNM",
            "QUE",
            "SUR",
            "ONL",
            "NLQ",
            "ETALOS",
            "DOB",
            "L01",
            "L02",
            "L03",
            "L04",
            "L05",
            "L09",
            "L11",
            "L12",
            "LTV",
            "DATE",
            "POSITION",
            "ETAT",
            "lien entite clignotement",
            "Libelle alertC debut",
            "Libelle alertc fin",
            "Envoie automatique d'un mail",
            "Positionnement de l'événement",
            "Fin automatique de l'événement",
            "PRDEB",
            "PRFIN",
            "DISTANCEPRDEB",
            "DISTANCEPRFIN",
            "Type de l'événement",
            "Données complémentaires",
            "Appel",            
    };
	// Liste des 'types' de variables
    static public char ac[] =
    {
            'C', // "code",
            'D', // "x",
            'D', // "y",
            'C', // "coderte",
            'E', //            "Nument",
            'C', //            "nomcou",
            'C', //            "distance",
            'C', //            "sens",
            'C', //            "ARI",
            'C', //            "CFI",
            'C', //            "END",
            'C', //            "ERF",
            'C', //            "FOR",
            'C', //            "INP",
            'C', //            "LNP",
            'C', //            "MSE",
            'C', //            "MST",
            'C', //            "PHR",
            'C', //            "SNA",
            'C', //            "SNM",
            'C', //            "CLV",
            'C', //            "STA",
            'C', //            "SEV",
            'C', //            "STO",
            'C', //            "MOT",
            'C', //            "URG",
            'C', //            "VNM",
            'C', //            "QUE",
            'C', //            "SUR",
            'C', //            "ONL",
            'C', //            "NLQ",
            'C', //            "ETALOS",
            'C', //            "DOB",
            'C', //            "L01",
            'C', //            "L02",
            'C', //            "L03",
            'C', //            "L04",
            'C', //            "L05",
            'C', //            "L09",
            'C', //            "L11",
            'C', //            "L12",
            'C', //            "LTV",
            'C', //            "DATE",
            'C', //            "POSITION",
            'C', //            "ETAT",
            'C', //            "LIENC",
            'C', //            "ALCDEB",
            'C', //            "ALCFIN",
            'E', //            "ENVOIEAUTO",
            'C', //            "POSITIONNEMENT",
            'E', //            "FINAUTO",
            'C', //            "PRDEB",
            'C', //           "PRFIN",
            'E', // DISTANCEPRDEB
            'E', // DISTANCEPRFIN
            'E', // TYPEEVENEMENT
            'C', // DONNEESCOMPLEMENTAIRES
            'C', // APPEL
            
    };
	// Liste des tailles des variables en octets
    static public int ai[] =
    {
            20, // code,
            4, // x,
            4, // y',
            20, // coderte',
            4, //      Nument',
            80, //        nomcou',
            30, //       distance',
            30, //      sens',
            20, //      ARI',
            20, //       CFI',
            20, //       END',
            20, //            ERF',
            20, //            FOR',
            20, //            INP',
            30, //            LNP',
            30, //            MSE',
            30, //            MST',
            30, //            PHR',
            30, //            SNA',
            100, //            SNM',
            30, //            CLV',
            30, //            STA',
            30, //            SEV',
            20, //            STO',
            20, //            MOT',
            20, //            URG',
            20, //            VNM',
            20, //            QUE',
            350, //            SUR',
            20, //      ONL',
            40, //            NLQ',
            40, //            ETALOS',
            20, //            DOB',
            20, //           L01',
            20, //            L02',
            20, //            L03',
            20, //            L04',
            20, //            L05',
            20, //            L09',
            20, //            L11',
            20, //            L12',
            20, //            LTV',
            20, // DATE',
            20, // POSITION',
            2, // ETAT',
            5, // LIENC',
            50, // ALCDEB
            50, // ALCFIN
            4, // ENVOIEAUTO
            1, // POSITIONNEMENT
            4, // FINAUTO
            20, // PRDEB
            20, // PRFIN
            4, // DISTANCEPRDEB
            4, // DISTANCEPRFIN
            4, // TYPEEVENEMENT
            50, // DONNEESCOMPLEMENTAIRES
            50, // APPEL
    };
    
    // Structure utilisée pour la création des couches gps et clignotement
    static public String args1_gps[]=
    	{
    		"num",
    	};
    
    /**
     * Each group of four arrays (args1, args2, ac, ai) is parallel: entry i of each describes the
     * same field. Adding a field means adding it at the same index in all four.
     */
    static public String args2_gps[]=
		{
    		"numero",
		};
    
    static public char ac_gps[]=
    	{
    		'C'
    	};
    
    static public int ai_gps[] = 
    	{
    		20
    	};
    
    // Structure utilisee pour la création des couches gps et clignotement
    static public String args1_clignotement[]=
    	{
    		"num",
    		"type"
    	};
 
    /**
     * Two fields: the number and a 2-byte type.
     */
    static public String args2_clignotement[]=
		{
    		"numero",
    		"type"
		};
    
    static public char ac_clignotement[]=
    	{
    		'C',
    		'C'
    	};
    
    static public int ai_clignotement[] = 
    	{
    		20,
    		2
    	};
    
    // Structure utilisee pour la création des prpk2
    static public String args1_prpk2[]=
    	{
    		"num",
    		"rte",
    		"dpt",
    		"pos",
    		"conc"
    	};
    
    /**
     * Five 20-byte text fields.
     */
    static public String args2_prpk2[]=
		{
    		"numero",
    		"route",
    		"departement",
    		"position",
    		"concede"
		};
    
    static public char ac_prpk2[]=
    	{
    		'C',
    		'C',
    		'C',
    		'C',
    		'C'
    	};
    
    static public int ai_prpk2[] = 
    	{
    		20,
    		20,
    		20,
    		20,
    		20
    	};
    
    // Structure utilisée pour la création des objets sur la carte
    static public String args1_objet[]=
    	{
    		"x",
    		"y",
    		"nom",
    		"circuit",
    		"route1",
    		"route2",
    		"etat",
    		"commentaire"
    	};
    
    /**
     * The x and y entries are 'D' with 4 bytes, like the coordinates of the main structure.
     */
    static public String args2_objet[]=
    	{
    		"coordonnée X",
    		"coordonnée Y",
    		"Code de la route",
    		"Code du circuit",
    		"Code de la route numéro 1",
    		"Code de la route numéro 2",
    		"Etat",
    		"Commentaire sur l'objet"
    	};
    
    static public char ac_objet[] =
    	{
    		'D',
    		'D',
    		'C',
    		'C',
    		'C',
    		'C',
    		'C',
    		'C'
    	};
    
    static public int ai_objet[] =
    	{
    		4,
    		4,
    		20,
    		20,
    		20,
    		20,
    		20,
    		100
    	};
    
    // structure pour les circuits
    static public String args1_circuit[]=
    	{
    		"code",
    		"x",
    		"y",
    	};
    
    /**
     * Only the circuit uses lg_max_objet and not a point type, so it is treated as a line.
     */
    static public String args2_circuit[]=
    	{
    		"Code du circuit",
    		"coordonnée X",
    		"coordonnée Y",
    };
    
    static public char ac_circuit[] =
    	{
    		'C',
    		'D',
    		'D',
    	};
    
    static public int ai_circuit[] =
    	{
    		20,
    		4,
    		4
    	};
    
    // definition des types d'entite : ligne ou point
    static public char entite_point = 'p';
    /**
     * Returned by getEntiteType, together with entite_point.
     */
    static public char entite_ligne = 'l';
    
    
    /**
     * Used by getLg for every layer other than objet and circuit.
     */
    static public int lg_max=4; // nombre d'octets pour une coordonnee
    static public int lg_max_objet=10; // nombre d'octets max pour un champ d'un objet
    
    /**
     * Picks the field-name array from the layer name's prefix. The first matching prefix wins, and
     * any other name, including an empty one, gets the main event structure. A null name throws
     * NullPointerException.
     */
    static public String[] getArgs1(String nom)
    {
        if (nom.startsWith("gps")) return args1_gps;
        if (nom.startsWith("clignotement")) return args1_clignotement;
        if (nom.startsWith("prpk2")) return args1_prpk2;
        if (nom.startsWith("objet")) return args1_objet;
        if (nom.startsWith("circuit")) return args1_circuit;
        return args1;
    }
    
    /**
     * Same prefix rules as getArgs1, so for a given name the returned arrays line up index by
     * index.
     */
    static public String[] getArgs2(String nom)
    {
        if (nom.startsWith("gps")) return args2_gps;
        if (nom.startsWith("clignotement")) return args2_clignotement;
        if (nom.startsWith("prpk2")) return args2_prpk2;
        if (nom.startsWith("objet")) return args2_objet;
        if (nom.startsWith("circuit")) return args2_circuit;
        return args2;
    }
    
    /**
     * Same prefix rules. Each char is a Variable type: 'C' for text, 'D' for decimal, 'E' for
     * integer.
     */
    static public char[] getAc(String nom)
    {
        if (nom.startsWith("gps")) return ac_gps;
        if (nom.startsWith("clignotement")) return ac_clignotement;
        if (nom.startsWith("prpk2")) return ac_prpk2;
        if (nom.startsWith("objet")) return ac_objet;
        if (nom.startsWith("circuit")) return ac_circuit;
        return ac;
    }

    /**
     * Same prefix rules, giving the byte length of each field.
     */
    static public int[] getAi(String nom)
    {
        if (nom.startsWith("gps")) return ai_gps;
        if (nom.startsWith("clignotement")) return ai_clignotement;
        if (nom.startsWith("prpk2")) return ai_prpk2;
        if (nom.startsWith("objet")) return ai_objet;
        if (nom.startsWith("circuit")) return ai_circuit;
        return ai;
    }
    
    /**
     * gps, clignotement, prpk2 and objet layers hold points. Circuits, and every name without one
     * of these prefixes, are lines.
     */
    static public char getEntiteType(String type)
    {
    	if (type.startsWith("gps") ||
    	  type.startsWith("clignotement") ||
    	  type.startsWith("prpk2") ||
    	  type.startsWith("objet"))
    	{
    		return entite_point;
    	}else{
    		return entite_ligne;
    	}
    }
    
    /**
     * Objet and circuit layers use 10 bytes per coordinate; all others use 4.
     */
    static public int getLg(String type)
    {
    	if (type.startsWith("objet") || type.startsWith("circuit")) return lg_max_objet;
    	return lg_max;
    }
}
