package gls.gps.module;

public class DonneeGps implements ConstantesGps {
    public static boolean VERIFIER_VALIDITE_RMC = true;
    // nombre de trames valide précédentes
    private int nbPrecedenteValide;

    // valeurs des données de la trame
    private int _heure;
    private double _latitude;
    private double _longitude;
    private int _modeEgnos; // non valide = 0 = NO_EGNOS; valide mais pas EGNOS =
    // 1 = ON; EGNOS valide = 2 = ON_AND_EGNOS
    private int _nbSatellite;
    private float _altitude;
    private int _numeroStationEgnos;
    private boolean _validiteRmc;

    private float _vitesse;
    private float _direction;
    private int _date;
    int _nbUsedSatellite;
    // sans trame GSA ou sans DOP, la pire valeur NMEA : la position n'est pas fiable
    private float _pdop = DOP_INCONNU;
    private float _hdop = DOP_INCONNU;
    private float _vdop = DOP_INCONNU;

    public DonneeGps() {
    };

    public DonneeGps(String trameGga, String trameRmc, String trameGsa,
                     int nbPrecedenteValide) {
        this(trameGga, trameRmc, trameGsa, nbPrecedenteValide,
                VERIFIER_VALIDITE_RMC);
    }

    public DonneeGps(String trameGga, String trameRmc, String trameGsa,
                     int nbPrecedenteValide, boolean verifierValiditeRmc) {

        TrameNMEA nmeaGga, nmeaRmc, nmeaGsa;
        // récupération des valeurs des données
        nmeaGga = new TrameNMEA();
        nmeaGga.setString(trameGga);

        nmeaRmc = new TrameNMEA();
        nmeaRmc.setString(trameRmc);

        nmeaGsa = new TrameNMEA();
        nmeaGsa.setString(trameGsa);

        // nombre de précédent trames valide (incluant la trame courante)
        // ce nombre correspond au nombre de trames valides prises en comptent
        // cumulativement
        this.nbPrecedenteValide = nbPrecedenteValide;

        if (nmeaGga.getType().startsWith("$GPGGA") && nmeaGga.isValide()) {

            // Heure UTC $1
            try {
                _heure = (int) Float.parseFloat(nmeaGga.getNextValue());
            } catch (NumberFormatException e) {
                _heure = 0;
            }
            // latitude $2
            try {
                _latitude = MintoDegree(Double.parseDouble(nmeaGga
                        .getNextValue()) / 100);
            } catch (NumberFormatException e) {
                _latitude = 0;
            }

            // sens de la latitude
            if (nmeaGga.getNextValue().startsWith("S")) {
                _latitude = -_latitude;
            }

            // longitude $4
            try {
                _longitude = (MintoDegree(Double.parseDouble(nmeaGga
                        .getNextValue()) / 100));
            } catch (NumberFormatException e) {
                _longitude = 0;
            }

            // sens de la longitude
            if (nmeaGga.getNextValue().startsWith("W")) {
                _longitude = -_longitude;
            }
            // fix
            try {
                // 0 : SiRF mode; 1 : non egnos corrigé; 2 : corrigé par egnos
                _modeEgnos = Integer.parseInt(nmeaGga.getNextValue());
            } catch (NumberFormatException e) {
                _modeEgnos = 0;
            }
            // nombre de satellites $7
            try {
                _nbSatellite = Integer.parseInt(nmeaGga.getNextValue());
            } catch (NumberFormatException e) {
                _nbSatellite = 0;
            }
            nmeaGga.getNextValue();

            // altitude $9
            try {
                _altitude = Float.parseFloat(nmeaGga.getNextValue());
            } catch (NumberFormatException e) {
                _altitude = 0;
            }
            nmeaGga.getNextValue();
            nmeaGga.getNextValue();
            nmeaGga.getNextValue();
            // numéro de la station de correction différentielle
            if (egnosActif()) {
                try {
                    _numeroStationEgnos = Integer.parseInt(nmeaGga
                            .getNextValue());
                } catch (NumberFormatException e) {
                    _numeroStationEgnos = 0;
                }
            }

            // on finit l'analyse de la trame
        }

        // Recommanded minimal
        if (nmeaRmc.getType().startsWith("$GPRMC")) {

            // Heure UTC $1
            nmeaRmc.getNextValue();
            // validité du fix $2
            _validiteRmc = nmeaRmc.getNextValue().startsWith("A");

            if (verifierValiditeRmc && !_validiteRmc) {
                _validiteRmc = false;
            } else {
                // latitude $3 (inutilisé puisqu'on veut celle de GGA)
                nmeaRmc.getNextValue();
                // 4 N ou S
                nmeaRmc.getNextValue();
                // 5 longitude inutilisé (on veut celle de GGA)
                nmeaRmc.getNextValue();
                // 6 E ou W
                nmeaRmc.getNextValue();

                // vitesse $7 (noeud)
                try {
                    _vitesse = Float.parseFloat(nmeaRmc.getNextValue());
                } catch (NumberFormatException e) {
                    _vitesse = 0;
                }

                // direction $8
                try {
                    _direction = Float.parseFloat(nmeaRmc.getNextValue());
                } catch (NumberFormatException e) {
                    _direction = 0;
                }
                // date $9 ddmmyy
                try {
                    _date = Integer.parseInt(nmeaRmc.getNextValue());
                } catch (NumberFormatException e) {
                    _date = 0;
                }
            }

            // on finit l'analyse de la trame
        }

        // Officiel GPS Active Satellites
        if (nmeaGsa.getType().startsWith("$GPGSA")) {
            // Mode sélection automatique ou manuel $1
            nmeaGsa.getNextValue();
            // Fix recu $2
            nmeaGsa.getNextValue();
            // Identifiants des 12 satellites / ou vide $3 -> $14
            _nbUsedSatellite = 0;

            for (int i = 2; i < 14; i++) {
                if (nmeaGsa.getNextValue().length() > 0) {
                    _nbUsedSatellite++;
                }
            }

            // dop $15 -> $17
            try {
                _pdop = Float.parseFloat(nmeaGsa.getNextValue());
                _hdop = Float.parseFloat(nmeaGsa.getNextValue());
                _vdop = Float.parseFloat(nmeaGsa.getNextValue());
            } catch (NumberFormatException e) {
                _pdop = DOP_INCONNU;
                _hdop = DOP_INCONNU;
                _vdop = DOP_INCONNU;
            }

            // on finit l'analyse de la trame
        }
    }

    public void setAltitude(int altitude) {
        this._altitude = altitude;
    }

    public void setVitesse(int vitesse) {
        this._vitesse = vitesse;
    }

    // Renvoie la date sous la forme jjmmaa
    public int getDate() {
        return _date;
    }

    // Renvoie l'heure UTC de la trame NMEA
    public int getHeure() {
        return _heure;
    }

    // Renvoie la latitude en DD
    public double getLatitude() {
        return _latitude;
    }

    // Renvoie la longitude en DD
    public double getLongitude() {
        return _longitude;
    }

    // Renvoie l'altitude de pos GPS
    public float getAltitude() {
        return _altitude;
    }

    // Renvoie la vitesse en km/h
    public float getVitesse() {
        return _vitesse * 1.852F;
    }

    // Renvoie la direction
    public float getDirection() {
        return _direction;
    }

    /**
     * Verifie que les données sont fiables et que les trames précédentes
     * l'étaient aussi.
     */
    public boolean isTresFiable() {
        return isFiable() && nbPrecedenteValide > 3;
    }

    /**
     * vérifie que les positions sont assez fiable.
     */
    public boolean isAssezFiable() {
        return this._hdop < HDOP_ASSEZ_FIABLE && this._vdop < VDOP_ASSEZ_FIABLE && this._pdop < PDOP_ASSEZ_FIABLE;
    }

    /**
     * vérifie que les positions sont fiables.
     */
    public boolean isFiable() {
        return this._hdop < HDOP_FIABLE && this._vdop < VDOP_FIABLE && this._pdop < PDOP_FIABLE
                && egnosActif();
    }

    /**
     * @return True si le mode EGNOS est actif
     */
    public boolean egnosActif() {
        return _modeEgnos == 2;
    }

    /**
     * @return True si la carte gps à un verous fixe
     */
    public boolean gpsActif() {
        return _modeEgnos > 0;
    }

    /**
     * @return nombre de satellites en vue
     */
    public int getNbSatellite() {
        return _nbSatellite;
    }

    // nombre de satellites utilisés
    public int getUsedSatellite() {
        return _nbUsedSatellite;
    }

    /**
     * @return numéro de station egnos ou 0 si pas de station
     */
    public int getNumStationEgnos() {
        return _numeroStationEgnos;
    }

    public float getHdop() {
        return _hdop;
    }

    public float getVdop() {
        return _vdop;
    }

    public float getPdop() {
        return _pdop;
    }

    // Renvoie toutes les données de la trame sous la forme d'une chaine de
    // charactères
    public String toString() {
        String retour = "============ Donnée NMEA ===============\n";
        retour += "~~~~~DATE : " + getDate() + "";
        retour += "latitude : " + getLatitude() + "\n";
        retour += "longitude : " + getLongitude() + "\n";
        retour += "altitude : " + getAltitude() + "\n";
        retour += "Vitesse : " + getVitesse() + "";

        if (egnosActif()) {
            retour += "Egnos est : ACTIF\n";
            retour += "numero de la station EGNOS : " + getNumStationEgnos()
                    + "\n";
        } else {
            retour += "Egnos est : INACTIF\n";
        }
        retour += getNbSatellite() + " satellite(s) en vue\n";
        retour += "HDOP : " + getHdop() + "" + getVdop()
                + "; PDOP : " + getPdop() + "\n";
        return retour;
    }

    public boolean isRmcValide() {
        return _validiteRmc;
    }

    // Convertit une valeur au format ddd.mmmm (degrés et minutes) en degrés décimaux
    private double MintoDegree(double latitude) {

        // récupére la partie entière
        double entier = (int) latitude;
        return entier + (latitude - entier) * 100 / 60;
    }
}
