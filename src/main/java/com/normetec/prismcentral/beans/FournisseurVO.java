/*
 * Holds the connection and polling settings of one data provider: address, service name,
 * credentials, file path, timers and running state. Both constructors give the same values to the
 * fields they don't take as parameters (client stopped, period 0, init true, dateSynchro -1), and
 * getTempo derives the effective wait from the running state. ETAT_ARRET and ETAT_MARCHE name the
 * two values of etatClient.
 */
package com.normetec.prismcentral.beans;

public class FournisseurVO
{
   public static final boolean ETAT_ARRET = false;
   public static final boolean ETAT_MARCHE = true;
   private String identifiant;
   private String url;
   private String nomWSDDService;
   private int tempoKeepAlive;
   private long tempoScrutation;
   private int timeOutUrl;
   private boolean etatClient;
   private String cheminFichiers;
   private long period;
   private boolean init;
   private String classeConvertisseur;
   private String user;
   private String password;
   private String zoneRoutiere;
   private long dateSynchro;

   public FournisseurVO()
   {
      this.identifiant = null;
      this.url = null;
      this.nomWSDDService = null;
      this.tempoKeepAlive = 0;
      this.tempoScrutation = 0;
      this.timeOutUrl = 0;
      this.etatClient = false;
      this.cheminFichiers = null;
      this.period = 0;
      this.init = true;
      this.classeConvertisseur = null;
      this.user = null;
      this.password = null;
      this.zoneRoutiere = null;
      this.dateSynchro = -1;
   }

   /**
    * Fields outside the parameter list get the same values as in the no-argument constructor;
    * tempo goes to tempoKeepAlive and tempScrut to tempoScrutation.
    */
   public FournisseurVO(String ident, String url, String nomWSDDService,
         String cheminFichiers, int tempo, long tempScrut, int timeOutUrl)
   {
      this.etatClient = false;
      this.period = 0;
      this.init = true;
      this.classeConvertisseur = null;
      this.user = null;
      this.password = null;
      this.zoneRoutiere = null;
      this.dateSynchro = -1;

      this.identifiant = ident;
      this.url = url;
      this.nomWSDDService = nomWSDDService;
      this.cheminFichiers = cheminFichiers;
      this.tempoKeepAlive = tempo;
      this.tempoScrutation = tempScrut;
      this.timeOutUrl = timeOutUrl;
   }

   public String getIdentifiant()
   {
      return identifiant;
   }

   public void setIdentifiant(String identifiant)
   {
      this.identifiant = identifiant;
   }

   public String getUrl()
   {
      return url;
   }

   public void setUrl(String url)
   {
      this.url = url;
   }

   public String getCheminFichiers()
   {
      return cheminFichiers;
   }

   public void setCheminFichiers(String cheminFichiers)
   {
      this.cheminFichiers = cheminFichiers;
   }

   public void setEtatClient(boolean etat)
   {
      this.etatClient = etat;
   }

   public boolean getEtatClient()
   {
      return this.etatClient;
   }

   /**
    * setTempo writes the keep-alive multiplier and setTempoRealTime the scrutation interval; the
    * getters for these use different names, getTempoKeepAlive and getTempo.
    */
   public void setTempo(int tempo)
   {
      this.tempoKeepAlive = tempo;
   }

   public void setTempoRealTime(long tempoRT)
   {
      this.tempoScrutation = tempoRT;
   }

   /**
    * While etatClient is true (ETAT_MARCHE) the wait is the scrutation interval itself; otherwise
    * it is keep-alive times scrutation, for example 6 and 5000 give 30000. The int is widened to
    * long before multiplying, so the product is computed in long arithmetic.
    */
   public long getTempo()
   {
      if (this.etatClient)
         return this.tempoScrutation;

      return (tempoKeepAlive * tempoScrutation);
   }

   @Override
   public String toString()
   {
      // Prints just the identifier after a fixed prefix; every other field, user and password
      // included, is left out.
      StringBuffer s = new StringBuffer("FournisseurDatex2 ")
            .append(identifiant);
      return s.toString();
   }

   public long getPeriod()
   {
      return period;
   }

   public void setPeriod(long period)
   {
      this.period = period;
   }

   public int getTimeOutUrl()
   {
      return timeOutUrl;
   }

   public void setTimeOutUrl(int timeOutUrl)
   {
      this.timeOutUrl = timeOutUrl;
   }

   public void setInit(boolean flag)
   {
      this.init = flag;
   }

   public boolean getInit()
   {
      return init;
   }

   public int getTempoKeepAlive()
   {
      return tempoKeepAlive;
   }

   public String getClasseConvertisseur()
   {
      return classeConvertisseur;
   }

   public void setClasseConvertisseur(String classeConvertisseur)
   {
      this.classeConvertisseur = classeConvertisseur;
   }

   public String getUser()
   {
      return user;
   }

   public void setUser(String user)
   {
      this.user = user;
   }

   public String getPassword()
   {
      return password;
   }

   public void setPassword(String password)
   {
      this.password = password;
   }

   /**
    * The accessors for nomWSDDService are named getWSDDServiceName and setWSDDServiceName rather
    * than after the field.
    */
   public String getWSDDServiceName()
   {
      return nomWSDDService;
   }

   public void setWSDDServiceName(String nomWSDDService)
   {
      this.nomWSDDService = nomWSDDService;
   }

   public String getZoneRoutiere()
   {
      return this.zoneRoutiere;
   }

   public void setZoneRoutiere(String zoneRoutiere)
   {
      this.zoneRoutiere = zoneRoutiere;
   }

   public long getDateSynchro()
   {
      return dateSynchro;
   }

   public void setDateSynchro(long dateSynchro)
   {
      this.dateSynchro = dateSynchro;
   }

}
