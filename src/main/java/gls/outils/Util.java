package gls.outils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>Titre : Util.java</p>
 * <p>Description : class utilitaire</p>
 */
public class Util {
    /**
     * Indexed by the position of a three-digit group counted from the right: 0 for units, 1 for
     * thousands, and so on. Each entry starts with a space so names can be joined directly, and
     * the result is trimmed once at the end.
     */
    private static final String[] MAJORNAMES
    = {
        "",
        " mille",
        " million",
        " milliard",
        " trillion",
        " quadrillion",
        " quintillion"
    };
    
    /**
     * Indexed by the tens digit (0 to 9). Only used when the last two digits are 20 or more,
     * because values below 20 come from NUMNAMES.
     */
    private static final String[] TENSNAMES =
    {
        "",
        " dix",
        " vingt",
        " trente",
        " quarante",
        " cinquante",
        " soixante",
        " soixante-dix",
        " quatre-vingt",
        " quatre-vingt-dix"
    };
    
    /**
     * Indexed by a value from 0 to 19. Entry 0 is empty so a zero digit adds nothing to the words.
     */
    private static final String[] NUMNAMES =
    {
        "",
        " un",
        " deux",
        " trois",
        " quatre",
        " cinq",
        " six",
        " sept",
        " huit",
        " neuf",
        " dix",
        " onze",
        " douze",
        " treize",
        " quatorze",
        " quinze",
        " seize",
        " dix-sept",
        " dix-huit",
        " dix-neuf"
    };

    /**
     * Teste si une chaine est null ou vide, en cahine sert de Parametre.
     * @param chaine Parametre de type String ne doit pas etre modifiee.
     * @return boolean
     */
    public static synchronized boolean isNullOrEmpty(String chaine) {
        return (chaine == null || "".equals(chaine.trim()));
    }
    
    /**
     * Teste si une chaine contient un complexe, en chaine sert de Parametre.
     * @param chaine Parametre de type String ne doit pas etre modifiee.
     * @return boolean
     */
    public static synchronized boolean isNumber(String chaine) {
        try {
            Long.parseLong(chaine);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Teste si une chaine contient un complexe, en chaine sert de Parametre.
     * @param chaine Parametre de type String ne doit pas etre modifiee.
     * @return boolean
     */
    public static synchronized boolean isLong(String chaine) {
        try {
            Long.parseLong(chaine);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Teste si un caractere contient un complexe, en caractere sert de Parametre.
     * @param caractere Parametre de type char ne doit pas etre modifiee.
     * @return boolean
     */
    public static synchronized boolean isNumber(char caractere) {
        String s = new String("") + caractere;
        try {
            Integer.parseInt(s);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Teste si chaine contient un complexe, en chaine sert de Parametre.
     * @param chaine Parametre de type String ne doit pas etre modifiee.
     * @return boolean
     */
    public static synchronized boolean isPositiveNumber(String chaine) {
        boolean retour = false;

        try {
            if (Integer.parseInt(chaine) >= 0) {
                retour = true;
            }
        } catch (Exception e) {
            retour = false;
        }

        return retour;
    }
    
    /**
     * Teste si chaine contient un complexe, en chaine sert de Parametre.
     * @param chaine Parametre de type String ne doit pas etre modifiee.
     * @return boolean
     */
    public static synchronized boolean isPositiveLong(String chaine) {
        boolean retour = false;

        try {
            if (Long.parseLong(chaine) >= 0) {
                retour = true;
            }
        } catch (Exception e) {
            retour = false;
        }

        return retour;
    }
    
    /**
     * Teste si une chaine contient un complexe entre un borne max et min, en chaine sert de Parametre.
     * @param chaine Parametre de type String ne doit pas etre modifiee.
     * @param min
     * @param max
     * @return boolean
     */
    public static synchronized boolean isNumberBetween(String chaine, int min, int max) {
        boolean retour = false;

        try {
            int chainep = Integer.parseInt(chaine);
            if (chainep >= min && chainep <= max) {
                retour = true;
            }
        } catch (Exception e) {
            retour = false;
        }

        return retour;
    }

    /**
     * Teste si une chaine contient un complexe decimal, en chaine sert de Parametre.
     * @param chaine Parametre de type String ne doit pas etre modifiee.
     * @return boolean
     */
    public static synchronized boolean isFloat(String chaine) {
        try {
            Float.parseFloat(chaine.replace(',', '.'));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Teste si l'heure entree est correcte.
     * @param chaine
     * @param format
     * @return true si l'heure entree.
     */
    public static synchronized boolean isCorrectHeure(String chaine, String format) {
        try {
            SimpleDateFormat mySdf = new SimpleDateFormat(format);
            mySdf.setLenient(false);
            // Parsing strictly and then formatting back must give the input again. This rejects
            // padding differences and trailing text. With "dd/MM/yyyy", "1/2/2020" fails because
            // formatting gives "01/02/2020".
            return mySdf.format(mySdf.parse(chaine)).equals(chaine);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Teste si la date entree est correcte.
     * @param chaine
     * @param format
     * @return true si la chaine est une cell de date
     */
    public static synchronized boolean isCorrectDate(String chaine, String format) {
        try {
            SimpleDateFormat mySdf = new SimpleDateFormat(format);
            mySdf.setLenient(false);
            // Same strict round trip as isCorrectHeure: a day or month out of range, or a form
            // that is not written exactly as the pattern does, gives false.
            return mySdf.format(mySdf.parse(chaine)).equals(chaine);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Retourne un tableau contenant les entrees d'une chaine decoupee
     * @param chaine
     * @param sep
     * @param size
     * @return String[]
     */
    public static synchronized String[] decoupeListe(String chaine, String sep, int size) {
        String item = "";
        String[] tabListe = new String[size];
        int k = -1;
        StringTokenizer tt = new StringTokenizer(chaine, sep);
        // At most size tokens are stored, extra tokens are ignored, and unfilled slots stay null.
        // StringTokenizer treats every character of sep as a delimiter and skips empty tokens.
        while (tt.hasMoreTokens() && (k < size - 1)) {
            item = tt.nextToken();
            k++;
            tabListe[k] = item;
        }

        return tabListe;
    }
    
    /**
     * Retourne un tableau contenant les entrees d'une chaine decoupee
     * @param chaine
     * @param sep
     * @return String[]
     */
    public static String[] decoupeListe(String chaine, String sep){
        String item = "";
        ArrayList liste = new ArrayList();
        // Unlike parseArray, StringTokenizer drops empty fields: "a;;b" gives {"a", "b"}.
        StringTokenizer tt = new StringTokenizer(chaine, sep);
        while (tt.hasMoreTokens()){
            item = tt.nextToken();
            liste.add(item);
        }
        
        String[] retour = new String[liste.size()];
        for (int k=0 ; k<liste.size() ; k++ )
            retour[k] = (String)liste.get(k);
        return retour;
    }

    /**
     * Retourne true si original est du type 999.999, ou s'il est null ou vide.
     * @param original
     * @param nbEntier
     * @param nbDecimal
     * @param separateur utilise
     * @return boolean
     */
    public static synchronized boolean isCorrectFloat(String original, int nbEntier, int nbDecimal, String separateur) {
        boolean retour = true;
        String aEntier = "";
        String aDecimal = "";

        // Si le parametre original n'est ni null, ni ""
        if ((original != null) && !original.equals("")) {
            try {
                // Recherche du separateur
                int sepPos = original.indexOf(separateur);

                // Si le separateur a ete trouve
                if (sepPos != -1) {
                    // Only one character after the position of the separator is skipped, so the
                    // separator is expected to be one character long.
                    aEntier = original.substring(0, sepPos);
                    aDecimal = original.substring(sepPos + 1);
                } else {
                    aEntier = original;
                }

                // On teste si le contenu n'est pas ""
                if (!aEntier.equals("")) {
                    // Integer.parseInt is only used to check the digits. A sign is accepted and
                    // counts in the length. A part longer than the int range throws and gives
                    // false.
                    Integer.parseInt(aEntier);
                }

                // On teste si le contenu n'est pas "".
                if (!aDecimal.equals("")) {
                    Integer.parseInt(aDecimal);
                }

                // On teste les entiers en ne les accepat que s'ils ne sont
                // pas trop grands.
                if (aEntier.length() > nbEntier
                        || aDecimal.length() > nbDecimal) {
                    retour = false;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                retour = false;
            }
        }

        return retour;
    }
    
    /**
     * Fonction qui converti la chaine de caractere passe en parametre en float.
     * @param original
     * @param separateur utilise
     * @return la chaine de caractere convertie.
     */
    public static synchronized float convertToFloat (String original, String separateur)
    {
        float retour = 0;
        String aEntier = "";
        String aDecimal = "";

        // Si le parametre original n'est ni null, ni ""
        if ((original != null) && !original.equals("")) {
            try {
                // Recherche du separateur
                int sepPos = original.indexOf(separateur);

                // Si le separateur a ete trouve
                if (sepPos != -1) {
                    aEntier = original.substring(0, sepPos);
                    aDecimal = original.substring(sepPos + 1);
                } else {
                    aEntier = original;
                }

                // On teste si le contenu n'est pas ""
                if (!aEntier.equals("")) {
                    Integer.parseInt(aEntier);
                }

                // On teste si le contenu n'est pas "".
                if (!aDecimal.equals("")) {
                    Integer.parseInt(aDecimal);
                }

                // The number is rebuilt with the decimal separator of the default locale, so that
                // DecimalFormat.getInstance() (same locale) reads it back. For example, "3,5" with
                // separateur "," gives 3.5 whatever that locale's separator is.
                DecimalFormatSymbols dfs = new DecimalFormatSymbols();
                char separatorParam = dfs.getDecimalSeparator();
                original = aEntier + separatorParam + aDecimal;
                // Null, empty or unreadable input leaves the value at 0, so 0 cannot be told apart
                // from a failure.
                retour = Float.parseFloat(""+DecimalFormat.getInstance().parse(original));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return retour;
    }
    
    /**
     * methode de conversion chiffre lettre
     * @param number nombre à convertir
     * @return String retour la chaine correspondante
     */
    public String convertionChiffreLettre(int number)
    {
        // Zero is handled apart, because the group loop skips every group equal to 0 and would
        // otherwise return an empty string.
        if (number == 0)
        {
            return "zero";
        }
        
        String prefix;
        String retour = "";
        if (number < 0)
        {
            number = -number; prefix = "moins";
        }
         else
        {
            prefix = "";
        }
        
        // The number is cut into groups of three digits, starting from the units. Each group's
        // words are put in front of what is already built. For example, 2 345 gives "deux mille
        // trois cent quarante cinq".
        int majorIndex = 0;
        // needPluriel adds one "s" at the very end of the whole result, for a units group ending
        // with a multiplied "cent". Results: 200 gives "deux cents", and 100 gives "cent".
        boolean needPluriel=false;
        do
        {
            int n = number % 1000;
            if (n != 0) {
                String s = convertLessThanOneThousand(n);
                // For exactly one thousand, the word "mille" is written alone, without "un". This
                // branch leaves needPluriel unchanged, so 1 000 gives "mille".
                if(s.trim().equals("un") && majorIndex == 1){
                    retour = MAJORNAMES[majorIndex] + retour;
                }else{
                // In the units group, the plural depends only on whether the group ends with a
                // multiplied "cent".
                if(majorIndex == 0){
                    if(s.trim().endsWith("cent") && !s.trim().startsWith("cent")){
                        needPluriel = true;
                    }
                }
                // A million or higher group puts the plural on its own name unless its words start
                // with "un". "mille" never takes the plural.
                if(majorIndex > 1 && !s.trim().startsWith("un")){
                    retour = s + MAJORNAMES[majorIndex] + "s" + retour;
                }else{
                    retour = s + MAJORNAMES[majorIndex] + retour;
                }
                }
            }
            
            majorIndex++;
            number /= 1000;
        }
        while(number > 0);

        retour = (prefix + retour).trim();
        if(needPluriel){
            retour += "s";
        }
        return retour;
    }
    
    /**
     * Takes 1 to 999 and returns words with a leading space. For example, 345 gives " trois cent
     * quarante cinq", with r=45 taken from TENSNAMES[4] and NUMNAMES[5].
     */
    private String convertLessThanOneThousand(int number)
    {
        String soFar;
        int r = number % 100;
        // Below 20, the last two digits take one name from NUMNAMES, and the division by 100
        // leaves only the hundreds digit.
        if (r < 20)
        {
            soFar = NUMNAMES[r];
            number /= 100;
        }
         else
        {
            if ((r / 10 == 7 || r / 10 == 9) && r % 10 != 0)
            {
                soFar = TENSNAMES[r / 10 - 1] + NUMNAMES[r % 10 + 10];
            }
            else
            {
                soFar = TENSNAMES[r / 10] + NUMNAMES[r % 10];
            }
            number /= 100;
        }
        if (number == 0)
        {
            return soFar;
        }
        
        // A single hundred is written " cent", without " un" in front of it.
        if(number == 1){
            return " cent" + soFar;
        }else{
        return NUMNAMES[number] + " cent" + soFar;
        }
    }
    
    /**
     * methode de parsing d'un tableau de chaines de caracteres
     * @param ch Chaine à parser
     * @param delimiteur char déliminateur de catégories
     * @return String[] Tableau de résultats
     * @exception Pas d'exception
     */
    public static String[] parseArray(String ch, char delimiteur)
    {
        String temp;
        int p;
        if(ch == null)
            return new String[0];
        Vector catValList = new Vector();
        // Empty fields between delimiters are kept. A trailing delimiter adds no final empty
        // field, so "a;;b;" gives {"a", "", "b"}. Null or empty input gives an empty array.
        while(ch.length() > 0)
        {
            p = ch.indexOf(delimiteur);
            if(p == -1)
            {
                catValList.addElement(ch);
                ch = "";
                continue;
            }
            temp = ch.substring(0, p);
            catValList.addElement(temp);
            ch = ch.substring(p + 1);
        }
        String tabCatStr[] = new String[catValList.size()];
        for(int i = 0; i < catValList.size(); i++)
            tabCatStr[i] = (String)catValList.elementAt(i);

        return tabCatStr;
        
    }
    
    /**
     * methode de parsing d'un caractere
     * @param ch Chaine à parser
     * @return char Chaine parsée
     * @exception Pas d'exception
     */
    public static char parseChar(String ch)
    {
        if(ch == null)
            return '\0';
        if(ch.length() == 0)
            return '\0';
        else
            return ch.charAt(0);
        
    }
    
    /**
     * methode de parsing d'un entier
     * @param ch Chaine à parser
     * @return int Chaine parsée
     * @exception Pas d'exception
     */
    public static int parseInt(String ch)
    {
        try
        {
            return Integer.parseInt(ch);
        }
        catch(Exception e)
        {
            return 0;
        }
    }   
    
    /**
     * methode de parsing d'un entier long
     * @param ch Chaine à parser
     * @return long Chaine parsée
     * @exception Pas d'exception
     */
    public static long parseLong(String ch)
    {
        try
        {
            return new Long(ch).longValue();
        }
        catch(Exception e)
        {
            return 0;
        }
    }   
    /**
     * methode de parsing d'un double
     * @param ch Chaine à parser
     * @return double Chaine parsée
     * @exception Pas d'exception
     */
    public static double parseDouble(String ch)
    {
        try
        {
            return new Double(ch.replace(',', '.')).doubleValue();
        }
        catch(Exception e)
        {
            return 0;
        }
    }
    
    /**
     * methode de parsing d'un float
     * @param ch Chaine à parser
     * @return float Chaine parsée
     * @exception Pas d'exception
     */
    public static float parseFloat(String ch)
    {
        try
        {
            return new Float(ch.replace(',', '.')).floatValue();
        }
        catch(Exception e)
        {
            return 0;
        }
    }
    
    /**
     * methode de parsing d'un boolean
     * @param b entier à parser
     * @return boolean Chaine parsée
     * @exception Exception si la valeur n'est ni 0 ni 1
     */
    public static boolean parseBool(int b)throws Exception
    {
        if(b == 0)
            return false;
        if(b == 1)
            return true;
        else
            throw new Exception("bad boolean format !");
    }
    
    /**
     * methode de parsing d'un boolean
     * @param b Chaine à parser
     * @param c1 char
     * @param c2 char
     * @return boolean Chaine parsée
     * @exception Pas d'exception
     */
    public static boolean parseBool(String b, char c1, char c2)
    {
        if(b == null)
            return false;
        if(b.equals(""))
            return false;
        else
            return b.charAt(0) == c1;
    }
    
    /**
     * methode de parsing d'un boolean
     * @param ch Chaine à parser
     * @return boolean Chaine parsée
     * @exception Pas d'exception
     */
    public static boolean parseBool(String ch)
    {
        return parseBool(ch, 'O', 'N');
    }
    
    /**
     * methode de parsing d'un tableau de chaines
     * @param ch chaine à parser
     * @return String[] Chaine parsée
     * @exception Pas d'exception
     */
    public static String[] parseArray(String ch)
    {
       return parseArray(ch, ';');
    }
    
    /**
     * methode de formatage d'un tableau de chaines
     * @param ch Chaine à formater
     * @param c  char
     * @return String Chaine formatée
     * @exception Pas d'exception
     */
    public static String formatArray(String ch[], char c)
    {
        if(ch == null)
            return new String("");
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < ch.length; i++)
        {
            sb.append(ch[i]);
            sb.append(c);
        }

        // The last separator is removed. A null element is written as "null" by StringBuffer. An
        // empty array gives "".
        if(sb.length() > 0)
            return sb.toString().substring(0, sb.length() - 1);
        else
            return "";
    }
    
    /**
     * methode d'ajout d'une date devant le nom de fichier d'un chemin d'accès
     * @param cheminFic Chaine à formater
     * @param format  format de la date
     * @return String Chaine formatée
     * @exception Pas d'exception
     */
    public static String addDateToCheminFic(String cheminFic, String format)
    {
        char[] tabC = cheminFic.toCharArray();
          // Scans back to the last '/'. The loop stops before index 0, so "/f.txt" and a path
          // without '/' are returned unchanged. The formatted date is put directly in front of the
          // file name: format "yyyyMMdd_" on "dir/f.txt" gives "dir/<date>_f.txt".
          for(int j = tabC.length - 1; j > 0; j--)
              if(tabC[j] == '/')
              {
                String vValA = cheminFic.substring(0, j);
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                String vAN = sdf.format(new java.util.Date());
                return vValA + "/" + vAN + cheminFic.substring(j + 1, cheminFic.length());
              }

        return cheminFic;
    }
    
    /**
     * methode de completion d'une chaine par la gauche jusqu'a une longueur donnee
     * @param s chaine a completer
     * @param filler caractere de remplissage
     * @param finalLen Longueur finale
     * @return String
     */
    public static String completeString(String s, char filler, int finalLen)
    {
        // Pads on the left only and never shortens. completeString("42", '0', 5) gives "00042".
        for(; s.length() < finalLen; s = filler + s);
        return s;
    }
     
    /**
     * methode de remplacement des guillemets par des codes
     * @param s chaine à modifier
     * @return String
     */
    public static String traiterGuillemets(String s)
    {
        if(s == null)
        {
            return s;
        } else
        {
            // Neither replacement text contains a quote, so the order of the two calls does not
            // change the result.
            s = replaceAll(s, "'", "&#180;");
            s = replaceAll(s, "\"", "&#34;");
            return s;
        }
    }
    
    /**
     * remplacer une sous chaine de caracteres dans une chaine de caracteres passee en parametres
     * @param source chaine mere
     * @param str Chaine à modifier
     * @param with Chaine de remplacement
     * @return String
     * @exception Pas d'exception
     */
    public static String replaceAll(String source, String str, String with)
    {
        if(source == null || str == null)
            return source;
        if(with == null)
            with = "";
        int index = source.indexOf(str);
        String ret = new String(source);
        StringBuffer sb = new StringBuffer();
        // Literal text, not a regex like String.replaceAll. Matches are found left to right
        // without overlap, and inserted text is never scanned again. replaceAll("aaa", "aa", "b")
        // gives "ba".
        for(; index != -1; index = ret.indexOf(str))
        {
            String deb = ret.substring(0, index);
            ret = ret.substring(index + str.length());
            sb.append(deb);
            sb.append(with);
        }

        sb.append(ret);
        return sb.toString();
    }
    
    /**
     * Supprime les espaces en bordure et les zeros en tete d'une chaine ("0" est conserve)
     * @param reference chaine mere
     * @return String
     * @exception Pas d'exception
     */   
    public static String suppressionZeroEspace(String reference){
        String retour = null;
        String temp = reference.trim();
        boolean trouve = false;
        // Leading zeros are dropped but a lone "0" is kept: "0012" gives "12" and "000" gives "0".
        // Empty or blank input gives null.
        while (temp.length()>0 && !trouve){
            if (!temp.substring(0,1).equals("0")){
                retour = temp;
                trouve = true;
            }else{
                if (temp.length()==1) {
                    retour = temp;
                    temp = "";
                } else
                    temp = temp.substring(1,temp.length());
            }    
        }
        return retour;
    }
    
    /**
     * methode d'envoi la liste de chaines de caracteres
     * @param str chaine mere
     * @param with separateur
     * @return String []
     * @exception Pas d'exception
     */
    public static String[] split(String str, String with)
    {
        if(str == null)
        {
            return null;
        }
        
        if((with == null) || (with.equals("")))
        {
            return new String[] {str};
        }
        
        int index = str.indexOf(with);
        String ret = new String(str);
        ArrayList tab = new ArrayList();
        // Literal separator. Empty fields are kept, including a trailing one: "a;b;" gives {"a",
        // "b", ""}. Null input gives null, and a null or empty separator gives the whole string as
        // one element.
        while(index != -1)
        {
            String deb = ret.substring(0, index);
            ret = ret.substring(index + with.length());
            tab.add(deb);
            index = ret.indexOf(with);
        }
        
        tab.add(ret);
        String[] result = new String[tab.size()];
        for(int i = 0; i < tab.size(); i++)
        {
            result[i] = (String)tab.get(i);
        }
        
        return result;
    }
    
    /**
     * Methode d'arrondissement d'un flottant.
     * @param valInit valeur initiale.
     * @param arg nombre de decimales.
     */
    public static double arrondiFlottant(double valInit , int arg)
    {
        // One '0' is added per decimal, so arg 2 gives "########.00" and 3.14159 becomes 3.14. An
        // arg of 0 or less rounds to a whole number. DecimalFormat rounds half-even and uses the
        // default locale for both format and parse.
        String strArgArrondi = "########.";
        if(arg > 0)
        {
            for(int i=0;i<arg;i++)
            {
                strArgArrondi += "0";
            }
        }
        NumberFormat nf = new DecimalFormat(strArgArrondi);
        
        try
        {
            return Double.parseDouble(""+nf.parse(nf.format(valInit)));
        }
        catch(Exception e)
        {
            return 0;
        }
    }
    
    /**
     * methode de convection d'une chaine de caracteres en majuscule en enlevant les accents
     * @param etring Chaine à formater
     * @return Chaine convertie
     * @exception Pas d'exception
     */
    public static String convertMAJ(String etring)
    {
       if(etring == null || etring.trim().equals(""))
        {
            return "";
        } else
        {
            // Accented letters are replaced in lower case first. The toUpperCase call that follows
            // turns them into capitals.
            etring = etring.replaceAll("[àâäÀÂÄ]", "a");
            etring = etring.replaceAll("[éèêëÈÊË]", "e");
            etring = etring.replaceAll("[ìîïÌÎÏ]", "i");
            etring = etring.replaceAll("[òôöÒÔÖ]", "o");
            etring = etring.replaceAll("[ùûüÙÛÜ]", "u");
            return etring.toUpperCase();
        }
    }
    
    /**
     * Methode
     * @param chaine chaine te taille inconnue
     * @param taille longueur max
     * @return String
     * @exception Pas d'exception
     */
    public static String cadrageChaine(String chaine, int taille)
    {
        if(chaine == null)
            chaine = "";
        
        // The result always has exactly taille characters: cut on the right, or padded with spaces
        // on the right. ("AB", 4) gives "AB  ".
        if(chaine.length() > taille)
        {
            return chaine.substring(0, taille);
        } else
        {
            StringBuffer sb1 = new StringBuffer(chaine);
            for(int i = chaine.length(); i < taille; i++)
            {
                sb1.append(" ");
            }
            return sb1.toString();
        }
    }
    
    /**
     * Procedure permettant le cadrage d'un nombre complexe sur un nombre d'octets donnes.
     * @param chaine String
     * @param taille int
     * @return String
     * @exception Pas d'exception
     */
    public static String cadrageNumerique(String chaine, int taille)
    {
        if(chaine == null)
            chaine = "";
        
        // Too long keeps the leftmost characters: ("12345", 3) gives "123". Too short pads zeros
        // on the left: ("42", 5) gives "00042".
        if(chaine.length() > taille)
        {
            return chaine.substring(0, taille);
        } else
        {
            StringBuffer sb1 = new StringBuffer();
            for(int i = chaine.length(); i < taille; i++)
            {
                sb1.append("0");
            }
            sb1.append(chaine);
            return sb1.toString();
        }
    }

    /** 
     * Limite la chaine au nombre de caracteres donne en parametre
     * @param chaine
     * @param max nombre de caracteres que doit prendre la chaine
     * @return chaine de longueur max
     */
    public static String limiterTaille(String chaine, int max){
        if (chaine==null)
            return null;
        return chaine.substring(0,chaine.length()<max?chaine.length():max);
    }
    
    /**
     * Test qu'un mot de passe est complexe.
     * @param motPasse nouveau mot de passe
     * @return boolean
     * @exception ExceptionNbCaracteres nombre de caracteres inferieur a 8.
     * ExceptionReglesMotDePasse le mot de passe n'est pas assez complexe
     */
    public static boolean isComplexPassword(String motPasse) throws ExceptionNbCaracteres, ExceptionReglesMotDePasse {
        char[] caracteres= motPasse.toCharArray();
        // The length is checked before the character classes. The method either returns true or
        // throws, and never returns false.
        if(motPasse.length()<8){
            // The exceptions are inner, non-static classes, so they need a Util instance to be
            // created.
            throw new Util().new ExceptionNbCaracteres();
        }
        boolean majuscule =false, minuscule=false, chiffre=false, caractereSpecial=false;
        for(char c : caracteres){
            // Only ASCII letters count as upper or lower case. Accented letters, spaces and
            // anything else count as special characters.
            if(Pattern.matches("[A-Z]", String.valueOf(c)))
                majuscule=true;
            if(Pattern.matches("[a-z]", String.valueOf(c)))
                minuscule=true;
            if(Pattern.matches("[0-9]", String.valueOf(c)))
                chiffre=true;
            if(Pattern.matches("[^A-Za-z0-9]", String.valueOf(c)))
                caractereSpecial=true;
        }
        int i=0;
        if(majuscule) i++;
        if(minuscule) i++;
        if(chiffre) i++;
        if(caractereSpecial) i++;
        // At least three of the four classes are required. For example, "abcdefg1" has two and
        // throws, while "Abcdefg1" has three and passes.
        if(i<3)
            throw new Util().new ExceptionReglesMotDePasse();
        return true;
    }
    
    /**
     * Test si la chaine passee en paramètre possede des character non alphanumerique
     * @param chaine
     * @return boolean
     */
    public static boolean isStringWithSpecialCharacter(String chaine){
        // Null or blank gives false. Otherwise any character outside A-Z, a-z and 0-9, including a
        // space, gives true.
        if(chaine==null || chaine.trim().isEmpty())
                return false;
         Pattern pt = Pattern.compile("[^A-Za-z0-9]");
         Matcher match= pt.matcher(chaine);
         if(match.find())
                return true;
         return false;
    }

    /**
     * Retourne le pattern du fichier fourni
     * @param patternFic
     * @param msg nom message de serie
     * @param vannee Annee derniere version du MSE
     * @param vmois mois derniere version du MSE
     * @param id identifiant unique de fichier
     * @return String
     */
    public static String getFilePattern(String patternFic, String msg, String vannee, String vmois, int id) {
        return getFilePattern(new java.util.Date(), patternFic, msg, vannee, vmois, id);
    }
    
    /**
     * Retourne le pattern du fichier fourni
     * @param date a transformer
     * @param patternFic
     * @param msg nom message de serie
     * @param vannee Annee derniere version du MSE
     * @param vmois mois derniere version du MSE
     * @param id identifiant unique de fichier
     * @return String
     */
    public static String getFilePattern(java.util.Date date, String patternFic, String msg, String vannee, String vmois, int id) {
        // All date tokens come from the same date. Tokens are case-sensitive: [MM] is the month
        // and [mm] the minutes. Brackets are part of each token, so [AA] does not match inside
        // [AAAA]. msg, vannee and vmois are used as regex replacement strings, so '$' and '\' in
        // them have special meaning.
        return patternFic.replaceAll("\\[AA\\]", new SimpleDateFormat("yy").format(date))
                .replaceAll("\\[AAAA\\]", new SimpleDateFormat("yyyy").format(date))
                .replaceAll("\\[MM\\]", new SimpleDateFormat("MM").format(date))
                .replaceAll("\\[JJ\\]", new SimpleDateFormat("dd").format(date))
                .replaceAll("\\[HH\\]", new SimpleDateFormat("HH").format(date))
                .replaceAll("\\[mm\\]", new SimpleDateFormat("mm").format(date))
                .replaceAll("\\[ss\\]", new SimpleDateFormat("ss").format(date))
                .replaceAll("\\[SSS\\]", new SimpleDateFormat("SSS").format(date))
                .replaceAll("\\[MSE\\]", msg)
                .replaceAll("\\[VNM\\]", vannee)
                .replaceAll("\\[SNM\\]", vmois)
                .replaceAll("\\[X\\]", String.valueOf(id));
    }
    
    /**
     * Inner, non-static classes: each instance is tied to an enclosing Util instance.
     */
    public class ExceptionNbCaracteres extends Exception{
        private static final long serialVersionUID = 3799625093195961221L;}
    public class ExceptionReglesMotDePasse extends Exception{
        private static final long serialVersionUID = 6084687787426658911L;}
}
