/*
 * Moves files from a source FTP server to a destination FTP server through the local tmp
 * directory, in one pass, and then ends the process. Settings come from config.jcfg through field
 * initializers, so they are fixed when the object is built. The constructor calls lancement, which
 * runs lancerDownload when its flag is set (fetching accepted names into tmp and deleting each
 * remote copy after it is fetched) and then lancerUpload when its flag is set (sending tmp entries
 * through connexionFtp and deleting the local copies that were sent). A ten-minute timClose timer
 * runs during the pass and ends the process from actionPerformed if the pass is still running.
 */
package gls.outils.ftp;

import gls.outils.fichier.FichierCONFIG;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.GregorianCalendar;

import javax.swing.Timer;

public class TransfertFTP implements ActionListener
{

  Timer           tim;

  boolean         download     = true;
  boolean         upload       = true;

  /**
   * Field initializers run top to bottom before the constructor body, so config is loaded first
   * and every setting below is read once per instance; a non-numeric interval makes
   * Integer.parseInt throw and the object is never built.
   */
  FichierCONFIG   config       = new FichierCONFIG("config.jcfg");
  String          cheminFTPSOURCE          = config.rechercherValeur("cheminftpsource");
  String          utilisateurFTPSOURCE     = config.rechercherValeur("utilisateurftpsource");
  String          passwordFTPSOURCE        = config.rechercherValeur("passwordftpsource");
  int             interval            = Integer.parseInt((String)config.get("interval"));
  // 1 = mode actif, 0 = mode passif
  int             modeSource             = (config.rechercherValeur("modeftpsource").equals("actif") ? 1 : 0) ;
  /**
   * Any non-empty portserveursource value selects port 2021, whatever its text, and only an empty
   * value gives port 21; portServeurDestination follows the same rule.
   */
  int             portServeurSource     = (config.rechercherValeur("portserveursource").equals("") ? 21 : 2021) ;
  
  String          cheminFTPDESTINATION          = config.rechercherValeur("cheminftpdestination");
  String          utilisateurFTPDESTINATION     = (String)config.get("utilisateurftpdestination");
  String          passwordFTPDESTINATION        = (String)config.get("passwordftpdestination");
  int             modeDestination             = (config.rechercherValeur("modeftpdestination").equals("actif") ? 1 : 0) ;
  int             portServeurDestination     = (config.rechercherValeur("portserveurdestination").equals("") ? 21 : 2021) ;
  
  String          prefixeFichier      = config.rechercherValeur("prefixe");
  String          suffixeFichier      = config.rechercherValeur("suffixe");
  
  /**
   * Created in the constructor with a 600000 ms (ten minute) delay and this object as listener,
   * and started and stopped around each pass in lancement.
   */
  Timer           timClose;

	public TransfertFTP()
  {
    download  = config.getBoolean("download", true);
    upload    = config.getBoolean("upload", true);
    timClose  = new Timer(600000, this);
    
    try
    {
      lancement();
    }
    catch(Exception e)
    {
      System.out.println("ERREUR LANCEMENT DEMARRAGE " + e.toString());      
    }
    // Reached whether the pass succeeded or threw, so one construction means exactly one pass and
    // then the end of the process.
    System.exit(0);
	}

  /**
   * Creates tmp/download.tmp only when it is absent, so repeated calls keep a single flag; an I/O
   * failure such as a missing tmp directory is logged, not thrown.
   */
  public void creerFichierFlag()
  {
    // créer fichier flag
    File        fFlag   = new File("tmp/download.tmp");
    try
    {
      if(!fFlag.exists())
      {
        fFlag.createNewFile();
      }
    }
    catch(Exception e)
    {
      System.out.println("#--> ERREUR CREATION FLAG " + e.toString());      
    }    
  }

  /**
   * File.delete reports a missing file by returning false rather than throwing, and that result is
   * ignored, so calling this when no flag exists does nothing.
   */
  public void supprimerFichierFlag()
  {
    // supprimer fichier flag
    File        fFlag   = new File("tmp/download.tmp");
    try
    {
      fFlag.delete();
    }
    catch(Exception e)
    {
    }    
  }
  

	/**
	 * Download runs before upload, so files fetched from the source in this pass are forwarded to
	 * the destination in the same pass; each phase has its own catch, so a failed download still
	 * lets the upload run.
	 */
	public void lancement()
  {
    try
    {
      // Starting the timer before the transfers lets it fire on the Swing event thread while this
      // thread is still blocked in FTP calls; stopping it afterwards keeps it from firing once the
      // pass is done.
      timClose.start();
    }
    catch(Exception e)
    {
    }
    
    if(download)
    {
      try
      {
        lancerDownload();
      }
      catch(Exception e)
      {
        System.out.println("ERREUR LANCEMENT " + e.toString());      
      }
    }
    if(upload)
    {
      try
      {
        lancerUpload();    	      
      }
      catch(Exception e)
      {
        System.out.println("ERREUR LANCEMENT " + e.toString());      
      }
    }
    
    try
    {
      timClose.stop(); 
    }
    catch(Exception e)
    {
    }
	}

  
  /**
   * For tim, the timer is stopped while lancement runs so it does not fire again mid-pass, then
   * restarted; an event from timClose means the pass outlasted ten minutes, and the whole process
   * is ended.
   */
  public void actionPerformed(ActionEvent event)
  {
    if(event.getSource() == tim)
    {
      try
      {
        tim.stop();
      }
      catch(Exception e)
      {
        System.out.println("ERREUR STOP " + e.toString());      
      }
      
      lancement();
      
      try
      {
        tim.start();
      }
      catch(Exception e)
      {
        System.out.println("ERREUR START " + e.toString());      
      }
      
    }
    else if(event.getSource() == timClose) System.exit(0);
  }
  
  /**
   * Accepts a listing line only if it is non-empty, starts with the configured prefix and ends
   * with the suffix; with prefix CMD and suffix .csv, CMD_01.csv passes while cmd_01.csv and
   * CMD_01.txt fail.
   */
  public boolean estFichierOk(String rechercheFichier)
  {
    return (rechercheFichier != null && !rechercheFichier.equals("") && rechercheFichier.startsWith(prefixeFichier) && rechercheFichier.endsWith(suffixeFichier));    
  }

  /**
   * Resolves the name against the canonical tmp directory and accepts it only if the result lies
   * strictly inside it: ../x or a/../../x resolve outside and fail, and a name resolving to tmp
   * itself fails because a separator must follow the base path. Any error while resolving also
   * returns false.
   */
  private boolean estDansRepertoireTmp(String nomFichier)
  {
    try
    {
      File base  = new File("tmp").getCanonicalFile();
      File cible = new File(base, nomFichier).getCanonicalFile();
      return cible.getPath().startsWith(base.getPath() + File.separator);
    }
    catch(Exception e)
    {
      return false;
    }
  }

  /**
   * Returns a logged-in destination connection that the caller must log out and disconnect. A
   * false result or an exception from connect or login both count as failure, and after a login
   * failure the connection is closed before the exception is thrown.
   */
  public FtpConnection connexionFtp() throws Exception
  {
    boolean     isOk        = false;
    FtpConnection ftp         = new FtpConnection(false, modeDestination);
    
    try
    {
      System.out.println("+--> Connexion à " + cheminFTPDESTINATION);
      isOk = ftp.connect(cheminFTPDESTINATION, portServeurDestination);
    }
    catch(Exception e)
    {
      isOk = false;
      e.toString();
    }
    if(!isOk)
    {
      throw new Exception("ERREUR CONNEXION SERVEUR DESTINATION");
    }
    
    isOk = false;
    try
    {
      System.out.println("+--> Authentification - " + utilisateurFTPDESTINATION);
      isOk = ftp.login(utilisateurFTPDESTINATION, passwordFTPDESTINATION);
    }
    catch(Exception e)
    {
      isOk = false;
      e.toString();
    }
    if(!isOk)
    {
      ftp.disconnect();
      throw new Exception("ERREUR AUTHENTIFICATION SERVEUR DESTINATION");
    }
  	return ftp;
  }
  
	/**
	 * Every entry of tmp is sent, not only those matching the prefix and suffix, and only those
	 * whose upload succeeded are deleted locally afterwards.
	 */
	public void lancerUpload() throws Exception
  {
    System.out.println("+--> Début du lancement : " + GregorianCalendar.getInstance().getTime().toString());  
    
    FtpConnection ftp   = null;
    try
    {
      // Connecting happens before tmp is listed, so an unreachable destination aborts the upload
      // without touching local files.
      ftp = connexionFtp();
    }
    catch(Exception e)
    {
      throw new Exception("ERREUR FTP");
    }
    
    System.out.println("+--> Upload des fichiers");  
    File        fTMP    = new File("tmp");
    String[]    liste   = null;
    try
    {
      // File.list returns null when tmp is missing or is not a directory, which leads to the else
      // branch; an empty directory gives a zero-length array and an empty pass.
      liste = fTMP.list();
    }
    catch(Exception e)
    {
      liste = null;
      System.out.println("#--> ERREUR REP TMP");        
    }
    if(liste != null)
    {
      // envoye[i] becomes true only after uploadFile returns without throwing, so a file whose
      // upload failed stays in tmp and is listed again on the next run.
      boolean[]   envoye  = new boolean[liste.length];
      for(int i = 0; i < liste.length; i++)
      {
        if(ftp != null)
        {
          try
          {
            ftp.uploadFile(liste[i], "tmp/" + liste[i]);
            envoye[i] = true;
          }
          catch(Exception e)
          {
            System.out.println("ERREUR UPLOAD FICHIER " + e.toString());      
          }
        }
      }      
      System.out.println("+--> Suppression des fichiers en local");  
      
      // Deletion waits until every upload has been tried, then removes only the sent entries; a
      // File.delete failure returns false and is not reported.
      for(int i = 0; i < liste.length; i++)
      {
        if(!envoye[i]) continue;
        try
        {
          File    fDelete   = new File("tmp/" + liste[i]);
          fDelete.delete();
        }
        catch(Exception e)
        {
          System.out.println("ERREUR SUPPRESSION FICHIER " + e.toString());      
        }
      }
      if(ftp != null)
      {
        try
        {
          ftp.logout();
          ftp.disconnect();
        }
        catch(Exception e)
        {
          System.out.println("#--> ERREUR LOGOUT FTP");        
        }
      }
      System.out.println("+--> Fin du traitement");        
    }
    else
    {
      try
      {
        ftp.logout();
        ftp.disconnect();
      }
      catch(Exception e)
      {
        System.out.println("#--> ERREUR LOGOUT FTP VIDE");        
      }            
      // The connection is closed before this exception, so the error reaches lancement, which logs
      // it.
      throw new Exception("ERREUR TMP VIDE");  
    }
  }
  
  /**
   * Same steps as lancerDownload (connect and log in to the source, fetch each accepted file into
   * tmp, delete the remote copy after a successful fetch) but without per-file logging or a
   * message for rejected names.
   */
  public void lancerSuppression() throws Exception
  {
    System.out.println("+--> Début du lancement : " + GregorianCalendar.getInstance().getTime().toString());  
    FtpConnection ftp         = new FtpConnection(false, modeSource);
    
    try
    {
      System.out.println("+--> Connexion à " + cheminFTPSOURCE);
      ftp.connect(cheminFTPSOURCE, portServeurSource);
    }
    catch(Exception e)
    {
      throw new Exception("ERREUR CONNEXION SERVEUR SOURCE");
    }
    try
    {
      System.out.println("+--> Authentification - " + utilisateurFTPSOURCE);
      ftp.login(utilisateurFTPSOURCE, passwordFTPSOURCE);
    }
    catch(Exception e)
    {
      ftp.disconnect();
      throw new Exception("ERREUR AUTHENTIFICATION SERVEUR SOURCE");
    }
    try
    {
      System.out.println("+--> Recherche des fichiers...");
      String  rechercheFichier    = ftp.listFiles();
      String[]    liste         = rechercheFichier.split("\n");
          
      System.out.println("+--> Nb fichiers " + liste.length);  
      
      System.out.println("+--> Telechargement des fichiers");  
      for(int i = 0; i < liste.length; i++)
      {
        if(estFichierOk(liste[i]) && estDansRepertoireTmp(liste[i]))
        {
          try
          {
            ftp.downloadFile(liste[i], "tmp/" + liste[i]);
            try
            {
              ftp.deleteFile(liste[i]);
            }
            catch(Exception e)
            {
              System.out.println("ERREUR SUPPRESSION FICHIER " + e.toString());            
            }
          }
          catch(Exception e)
          {
            System.out.println("ERREUR TELECHARGEMENT FICHIER " + e.toString());      
          }
        }
      }
      System.out.println("+--> Fin du traitement");  
      ftp.logout();
      ftp.disconnect();
    }
    catch(Exception e)
    {
      ftp.logout();
      ftp.disconnect();
    }
  }
  
  /**
   * A connection or login exception is replaced by a fixed message and the original is dropped; a
   * login failure disconnects before throwing.
   */
  public void lancerDownload() throws Exception
  {
    System.out.println("+--> Début du lancement : " + GregorianCalendar.getInstance().getTime().toString());  
    FtpConnection ftp         = new FtpConnection(false, modeSource);
    
    try
    {
      System.out.println("+--> Connexion à " + cheminFTPSOURCE);
      ftp.connect(cheminFTPSOURCE, portServeurSource);
    }
    catch(Exception e)
    {
      throw new Exception("ERREUR CONNEXION SERVEUR SOURCE");
    }
    try
    {
      System.out.println("+--> Authentification - " + utilisateurFTPSOURCE);
      ftp.login(utilisateurFTPSOURCE, passwordFTPSOURCE);
    }
    catch(Exception e)
    {
      ftp.disconnect();
      throw new Exception("ERREUR AUTHENTIFICATION SERVEUR SOURCE");
    }
    try
    {
      System.out.println("+--> Recherche des fichiers...");
      String  rechercheFichier    = ftp.listFiles();
      // listFiles returns one string whose lines are taken as file names; an empty listing still
      // splits into one empty element, so Nb fichiers 1 is printed and that element is rejected by
      // estFichierOk.
      String[]    liste         = rechercheFichier.split("\n");
          
      System.out.println("+--> Nb fichiers " + liste.length);  
      
      System.out.println("+--> Telechargement des fichiers");  
      for(int i = 0; i < liste.length; i++)
      {
        System.out.println("+--> Telechargement du fichier " + liste[i]);  
        // Both checks must pass: the name filter and the path check that keeps the local target
        // inside tmp.
        if(estFichierOk(liste[i]) && estDansRepertoireTmp(liste[i]))
        {
          try
          {
            // The remote file is deleted only after downloadFile returns normally; if the delete
            // fails, the file stays on the server and is fetched again on a later pass.
            ftp.downloadFile(liste[i], "tmp/" + liste[i]);
            try
            {
              ftp.deleteFile(liste[i]);
            }
            catch(Exception e)
            {
              System.out.println("ERREUR SUPPRESSION FICHIER " + e.toString());            
            }
          }
          catch(Exception e)
          {
            System.out.println("ERREUR TELECHARGEMENT FICHIER " + e.toString());      
          }
        }
        else System.out.println("#----> Le fichier n'est pas correct");  
      }
      System.out.println("+--> Fin du traitement");  
      ftp.logout();
      ftp.disconnect();
    }
    catch(Exception e)
    {
      // Any exception from listing or the loop lands here; logout and disconnect are still
      // attempted, and an exception from them propagates to lancement.
      ftp.logout();
      ftp.disconnect();
    }
  }
  
	/**
	 * Building the object performs the whole pass and exits.
	 */
	public static void main(String[] args)
  {
    new TransfertFTP();    
  }

  
}
