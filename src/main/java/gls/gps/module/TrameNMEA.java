package gls.gps.module;

/**
 * utilisée pour lire les trames brutes du gps
 */
public class TrameNMEA {
    int index; // index de la dernière valeur
    String _s; // la chaine de charactère

    public TrameNMEA() {
        _s = "";
        reset();
    }

    public TrameNMEA(String nmeaString) {
        _s = nmeaString;
        reset();
    }

    public void setString(String nmeaString) {
        _s = nmeaString;
        reset();
    }

    public String getNextValue() {
        // la dernière valeur se termine par '*'
        int debut = _s.indexOf(",", index);
        if (_s.indexOf(",", debut + 1) == -1) {
            String value=_s.substring(debut + 1, _s.indexOf("*"));
            index = 0;
            return value;
        } else {
            int n = _s.indexOf(",", debut + 1);
            String value=_s.substring(debut + 1, n);
            index = n;
            return value;
        }
    }

    public void reset() {
        index = 0;
    }

    /**
     * @return Returns type of sentence.
     */
    public String getType() {
        int fin = _s.indexOf(",");
        if (fin == -1) {
            return "";
        }
        return _s.substring(0, fin);
    }

    public String toString() {
        return _s;
    }

    /**
     * retourne la n-ième valeur
     *
     * @param i
     * @return la n-ième valeur
     */
    public String getVal(int i) {
        reset();
        if (i == 0)
            return getType();
        for (int k = 0; k < i - 1; k++) {
            getNextValue();
        }
        return getNextValue();
    }

    /**
     * vérifie si la trame est valide selon la norme NMEA<br>
     * un '$' suivi du numéro de la trame et d'à la fin un '*' suivi de la
     * somme
     */
    public boolean isValide() {
        return isValide(_s);
    }

    /**
     * vérifie si la trame est valide selon la norme NMEA<br>
     * un '$' suivi du numéro de la trame et d'à la fin un '*' suivi de la
     * somme
     */
    public static boolean isValide(String s) {
        try {
            String nombreHexaAFin = s.substring(s.lastIndexOf("*") + 1);
            char[] lesCharactères = s.toCharArray();
            final int NB_CARACT = lesCharactères.length;
            int dec = 0;
            char charac;
            boolean valide = false;
            for (int i = 0; i < NB_CARACT; i++) {
                charac = lesCharactères[i];
                if (charac == '*')
                    break;
                else if (charac != '$')
                    dec = dec ^ charac;// XOR
                // la somme est toujours écrite sur deux chiffres hexadécimaux
                valide = nombreHexaAFin
                        .startsWith(String.format("%02X", dec));
            }
            return valide;
        } catch (Exception e) {
            System.out.println("erreur lors du calcul...");
            return true;
        }
    }
}
