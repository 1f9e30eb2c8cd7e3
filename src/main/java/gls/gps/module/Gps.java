package gls.gps.module;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * classe gérant une antenne GPS
 */
public class Gps extends Thread {

    /**
     * annonceur
     */
    private static final Logger log = Logger.getLogger(Gps.class);

    /**
     * nombre de données fiables consécutives
     */
    private int _nbFiable;
    /**
     * les trames GGA, GSA et RMC
     */
    private String _lastGGA, _lastGSA, _lastRMC;
    protected ConnexionSerie _portCom;
    /**
     * loggue les trames GGA et GSA / RMC
     */
    private File _log;
    private FileWriter _logWriter;
    private boolean _mustLog;
    private boolean _mustStop;

    /**
     * retourne la dernière valeur d'après la dernière trame reçu, en vérifiant
     * la validité des trames RMC.
     */
    public DonneeGps getLastValue() {
        return getLastValue(true);
    }

    /**
     * retourne la dernière valeur d'après la dernière trame reçu
     *
     * @param verifierValiditeRmc verifier la validité des trames RMC
     * @return retourne la dernière valeur
     */
    public DonneeGps getLastValue(boolean verifierValiditeRmc) {
        DonneeGps donneeGps = new DonneeGps(_lastGGA, _lastRMC, _lastGSA,
                _nbFiable, verifierValiditeRmc);
        if (donneeGps.isFiable()) {
            _nbFiable++;
            return donneeGps;
        } else {
            _nbFiable = 0;
            return donneeGps;
        }
    }

    private void attendre(int millisecondes) {
        try {
            Thread.sleep(millisecondes);
        } catch (InterruptedException e) {
            log.error("", e);
        }
    }

    protected void initialisation() {
        try {

            _portCom.Write("");
            _portCom.Write("");
            _portCom.Write("");

            // On laisse au GPS le temps de répondre
            attendre(50);

            // on desactive toutes les sorties
            _portCom.Write("$PASHS,NME,ALL,A,OFF\r\n");
            _portCom.Write("$PASHS,OUT,A\r\n");

            // On active les sorties utiles pour le système
            _portCom.Write("$PASHS,OUT,A,NMEA\r\n");

            _portCom.Write("");
            _portCom.Write("");
            _portCom.Write("");
            attendre(50);

            _portCom.Write("");
            _portCom.Write("");
            _portCom.Write("");
            attendre(50);

            _portCom.Write(new byte[]{});
            _portCom.Write(new byte[]{});
            _portCom.Write(new byte[]{});
            attendre(1000);
            String reponse = "";

            // affichage de la réponse du GPS
            reponse = "" + _portCom.ReadBuffer();
            System.out.println(reponse);
        } catch (IOException e) {
            log.error("", e);
        } catch (GpsInterruptedException e) {
            log.error("", e);
        }
    }

    /**
     * Lance le module gps
     *
     * @param nomPort     nom du port COM
     * @param vitesseCarte vitesse COM
     * @param enregister  enregistrer le log des trames
     * @return true si le module est lancé ou en mode sans gps
     */
    public boolean start(String nomPort, final int vitesseCarte,
                         boolean enregister) {
        _mustStop = false;
        _mustLog = enregister;
        _nbFiable = 0;

        // on ouvre le fichier pour l'enregistrement
        if (enregister) {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "dd.MM.yyyy_HH'h'mm'min'ss's'");
            _log = new File(System.getProperty("user.dir") + File.separatorChar
                    + nomPort.replace('/', '_') + "" + sdf.format(new Date())
                    + ".log");

            try {
                // on crée le fichier

                _log.createNewFile();

                // on ouvre le flux
                _logWriter = new FileWriter(_log);
                // on entête
                _logWriter
                        .append("#log r\u00ef\u00bf\u00bdalis\u00ef\u00bf\u00bd par le module GPS de G\u00ef\u00bf\u00bdolocSystem\r\n#seules les trames GGA, RMC et GSA seront enregistr\u00ef\u00bf\u00bdes\r\n\r\n");
                _logWriter.flush();
            } catch (IOException e) {
                log.error("", e);

            }
        }

        if (nomPort.equals("")) { // mode sans gps
            _lastGGA = "";
            _lastGSA = "";
            _lastRMC = "";
            return true;

        } else {
            _lastGGA = "";
            _lastGSA = "";
            _lastRMC = "";
        }

        // initiatlisation du port COM
        try {
            _portCom = new ConnexionSerie(nomPort, vitesseCarte, 8, 0, 1);
        } catch (Exception e) {
            // si impossible d'ouvrir le port COM alors on considère qu'il
            // n'y a pas de gps
            log.error("", e);
            return false;
        }

        if (_portCom.isOpen()) {
            lancer();
            return true;
        } else {
            return false;
        }
    }

    /**
     * lance la lecture du gps
     */
    public void lancer() {
        start();
    }

    /**
     * arrête le module gps
     */
    public void arreter() {
        this._mustStop = true;
    }

    /**
     * traite les trames présentes dans le tampon du port COM
     */
    public void traiterTrames() {
        try {
            Vector<String> buffer = this._portCom.getBuffer();
            // si la dernière trame n'est pas valide c'est qu'elle est
            // incomplète
            if (!buffer.isEmpty()
                    && !TrameNMEA.isValide(buffer.lastElement()))
                buffer.removeElementAt(buffer.size() - 1);

            for (String trameGps : buffer) {
                traiterTrame(trameGps);
            }
        } catch (Exception e) {
            log.error("", e);
        }
    }

    public void run() {
        // lecture et traitement du port GPS
        try {
            lectureBuffer();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // fermeture du flux
        try {
            _logWriter.close();
        } catch (Exception e) {
        }

        // arrêt du gps et fermeture de la liaison COM
        try {
            _portCom.Write("$PASHS,NME,ALL,A,OFF\r\n"); // On désactive les
            // sorties NMEA
            _portCom.Write("$PASHS,OUT,A\r\n");
            _portCom.Fermer(); // Fermeture de la connexion RS232
        } catch (NullPointerException e) {
            System.out.println("impossible de fermer le port COM");
        } catch (IOException e) {
        } catch (GpsInterruptedException e) {
        }

    }

    protected void traiterTrame(String trameNmea) {
        // pas de '\n' à la fin
        if (trameNmea != null && !trameNmea.equals("")) {
            enregistrerTrame(trameNmea);
            if (trameNmea.startsWith("$GPGGA")) {
                _lastGGA = trameNmea;
                return;
            }
            if (trameNmea.startsWith("$GPGSA")) {
                _lastGSA = trameNmea;
                return;
            }
            if (trameNmea.startsWith("$GPRMC")) {
                _lastRMC = trameNmea;
                return;
            }
        }
    }

    protected void lectureBuffer() throws IOException {

        // trame lue sur le port COM
        String trameGps = "";

        // première lecture
        try {
            trameGps = _portCom.readLine();

        } catch (Exception e) {
        }

        while (trameGps != null && !_mustStop) {
            traiterTrame(trameGps);
            // lecture suivante
            trameGps = "";
            try {
                trameGps = _portCom.readLine();
            } catch (Exception e) {
            }
            if ("".equals(trameGps)) {
                attendre(100);
            }
        }
    }

    protected void enregistrerTrame(String trame) {
        if (this._mustLog) {
            try {
                this._logWriter.append(System.currentTimeMillis() + " "
                        + trame + "\n");
                this._logWriter.flush();
            } catch (IOException e) {
                JOptionPane
                        .showMessageDialog(
                                null,
                                "erreur : "
                                        + e.getMessage()
                                        + "",
                                "Erreur lors de l'\u00ef\u00bf\u00bdcriture du log",
                                JOptionPane.WARNING_MESSAGE);
                this._mustLog = false;
            }
        }
    }

    private void traitementCartoDynamique(String trame) {
    }

}
