package gls.outils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class Date {
	private static Date instance;

	/**
	 * Retourner l'instance de la classe.
	 */
	public static Date instanceOf() {
		if (instance == null) {
			instance = new Date();
		}
		return instance;
	}

	/**
	 * Date.
	 */
	private Date() {
		super();
	}

	// formatage des dates au format français
	public static DateFormat formatDateCompleteJourMoisAnnee = new SimpleDateFormat("dd MMMMM yyyy", Locale.FRANCE);
	public static DateFormat formatDateDatex = new SimpleDateFormat("yyyyMMddHHmm");
	public static DateFormat formatDateDatexJour = new SimpleDateFormat("yyyyMMdd");
	public static DateFormat formatDateDatexComplete = new SimpleDateFormat("yyyyMMddHHmmss");
	public static DateFormat formatDateSagac = new SimpleDateFormat("yyyyMMddHHmm");
	public static DateFormat formatDateComplete = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	public static DateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	public static DateFormat formatHeure = new SimpleDateFormat("HH:mm");
	public static DateFormat formatHeureComplete = new SimpleDateFormat("HH:mm:ss");
	public static DateFormat formatDateJour = new SimpleDateFormat("dd/MM/yyyy");
	public static DateFormat formatDateJourPg = new SimpleDateFormat("dd-MM-yyyy");
	public static DateFormat formatDateJourDatex = new SimpleDateFormat("yyyyMMdd");
	public static DateFormat formatDateJourCourt = new SimpleDateFormat("dd/MM");
	public static DateFormat formatDateMoisAnnee = new SimpleDateFormat("MMyyyy");
	public static DateFormat formatDateAnnee = new SimpleDateFormat("yyyy");
	public static DateFormat formatDateLibelleCourtJour = new SimpleDateFormat("EEE");
	public static DateFormat formatDateDatex2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	public static DateFormat formatDateJourSimple = new SimpleDateFormat("ddMMyy");

	public static final String MARS = "mars";
	public static final String JANVIER = "janvier";
	public static final String AVRIL = "avril";
	public static final String MAI = "mai";
	public static final String JUIN = "juin";
	public static final String JUILLET = "juillet";
	public static final String AOUT = "ao\u00fbt";
	public static final String SEPTEMBRE = "septembre";
	public static final String OCTOBRE = "octobre";
	public static final String NOVEMBRE = "novembre";
	public static final String DECEMBRE = "d\u00e9cembre";
	public static final String FEVRIER = "f\u00e9vrier";

	/**
	 * Method copie.
	 * @param source
	 * @param cible
	 */
	public static void copie(Calendar source, Calendar cible) {
		cible.set(Calendar.YEAR, source.get(Calendar.YEAR));
		cible.set(Calendar.MONTH, source.get(Calendar.MONTH));
		// DAY_OF_YEAR is set after MONTH, so the day of year decides the date and the copied month
		// is overridden by it. Milliseconds and time zone are not copied.
		cible.set(Calendar.DAY_OF_YEAR, source.get(Calendar.DAY_OF_YEAR));
		cible.set(Calendar.HOUR_OF_DAY, source.get(Calendar.HOUR_OF_DAY));
		cible.set(Calendar.MINUTE, source.get(Calendar.MINUTE));
		cible.set(Calendar.SECOND, source.get(Calendar.SECOND));
	}

	/**
	 * Method copie.
	 * @param source
	 * @param cible
	 */
	public static void copie(java.util.Date source, Calendar cible) {
		Calendar tmp = Calendar.getInstance();
		tmp.setTime(source);
		copie(tmp, cible);
	}

	/**
	 * Method setHeure.
	 * @param heureACopier
	 * @param heureEnCours
	 */
	public static void setHeure(Calendar heureEnCours, java.util.Date heureACopier) {
		Calendar inter = new GregorianCalendar();
		inter.setTime(heureACopier);
		// Only the hour and minute are copied; the seconds and the date of heureEnCours stay as
		// they were.
		heureEnCours.set(Calendar.HOUR_OF_DAY, inter.get(Calendar.HOUR_OF_DAY));
		heureEnCours.set(Calendar.MINUTE, inter.get(Calendar.MINUTE));
	}

	/**
	 * Method getDateHeure.
	 * @param jour (jour du mois)
	 * @param mois
	 * @param annee
	 * @param heure
	 * @param minutes
	 * @param seconde
	 */
	public static java.util.Date getDateHeure(int jour, int mois, int annee, int heure, int minutes, int seconde) {
		Calendar cal = new GregorianCalendar();
		cal.set(Calendar.DAY_OF_MONTH, jour);
		// mois is 0-based as in Calendar (0 = January), unlike getMois, which expects 1 to 12.
		// Fields left unset here keep the current date's values.
		cal.set(Calendar.MONTH, mois);
		cal.set(Calendar.YEAR, annee);
		cal.set(Calendar.HOUR_OF_DAY, heure);
		cal.set(Calendar.MINUTE, minutes);
		cal.set(Calendar.SECOND, seconde);
		// Milliseconds are zeroed so two dates built from the same fields compare equal.
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * Method getDiffHeureGMTDatex.
	 * @return String
	 */
	public static String getDiffHeureGMTDatex() {
		return getDiffHeureGMTDatex(maintenant());
	}

	public static String getDiffHeureGMTDatex(Calendar c) {
		String diffHeureGMT;
		// Daylight saving is read from the JVM default zone, not from the zone held by c, so a
		// calendar in another zone still gets the default zone's suffix.
		if (TimeZone.getDefault().inDaylightTime(c.getTime()))
			diffHeureGMT = "P02";
		else
			diffHeureGMT = "P01";
		return diffHeureGMT;
	}

	/**
	 * Method getMois.
	 * @param mois
	 * @return String
	 */
	public static String getMois(String mois) {
		return getMois(ConstantesGLS.getInt(mois));
	}

	public static String getMois(int mois) {
		// Months are 1-based here: 1 gives "janvier", 12 gives "décembre"; any other value returns
		// an empty string.
		switch (mois) {
			case Calendar.JANUARY + 1 :
				return JANVIER;
			case Calendar.FEBRUARY + 1 :
				return FEVRIER;
			case Calendar.MARCH + 1 :
				return MARS;
			case Calendar.APRIL + 1 :
				return AVRIL;
			case Calendar.MAY + 1 :
				return MAI;
			case Calendar.JUNE + 1 :
				return JUIN;
			case Calendar.JULY + 1 :
				return JUILLET;
			case Calendar.AUGUST + 1 :
				return AOUT;
			case Calendar.SEPTEMBER + 1 :
				return SEPTEMBRE;
			case Calendar.OCTOBER + 1 :
				return OCTOBRE;
			case Calendar.NOVEMBER + 1 :
				return NOVEMBRE;
			case Calendar.DECEMBER + 1 :
				return DECEMBRE;
		}
		return "";
	}

	/**
	 * Method toDateDatex.
	 * @return String (format yyyyMMddHHmm suivi du décalage GMT)
	 * @throws Exception
	 */
	public static String toDateDatex() throws Exception {
		return toDateDatex(maintenant());
	}

	public static synchronized String toDateDatex(Calendar c) throws Exception {
		try {
			// The suffix is fixed at P02 under daylight saving and P01 otherwise, so it matches
			// the real offset only when the default time zone is one hour ahead of GMT in winter.
			// For 2014-05-12 23:59 in Europe/Paris the result is 201405122359P02.
			return formatDateDatex.format(c.getTime()).concat(getDiffHeureGMTDatex(c));
		} catch (Exception exception) {
			throw exception;
		}
	}

	public static synchronized String toDateSagac(Calendar c) throws Exception {
		try {
			return formatDateSagac.format(c.getTime()).concat(getDiffHeureGMTDatex(c));
		} catch (Exception exception) {
			throw exception;
		}
	}

	/**
	 * Method toDateDatex. Transforme un String en Date. format : yyyyMMddHHmm ou yyyyMMddHHmmss
	 * @param dateString (format yyyyMMddHHmm ou yyyyMMddHHmmss)
	 * @return Calendar (maintenant si la chaîne est vide ou invalide)
	 */
	public static synchronized Calendar toDateDatex(String dateString) {
		Calendar cal = GregorianCalendar.getInstance();
		// On an empty or unparsable string the current time is returned, never null. Any length
		// other than 12 is parsed as yyyyMMddHHmmss.
		if (!GLS.estVide(dateString)) {
			try {
				if (dateString.length() == 12)
					cal.setTime(formatDateDatex.parse(dateString));
				else
					cal.setTime(formatDateDatexComplete.parse(dateString));
			} catch (Exception e) {
			}
		}
		return cal;
	}

	// 2014-05-12T23:59:00+01:00 -> 20140512235900+01:00
	public static String fromDatex2ToFormatPostgres(String dateXML) {
		// The input must hold at least 19 characters (yyyy-MM-ddTHH:mm:ss); a shorter string
		// throws StringIndexOutOfBoundsException. Everything after position 19 (offset or zone) is
		// kept unchanged.
		String datePartie = dateXML.substring(0, 19);
		String debutPartie = dateXML.substring(19);
		return datePartie.replace("T", "").replace("-", "").replace(":", "") + debutPartie;
	}

	/**
	 * Method toXMLGregorianCalendar.
	 * @param dateString (format yyyy-MM-dd'T'HH:mm:ss)
	 * @return XMLGregorianCalendar
	 * @throws Exception
	 */
	public static XMLGregorianCalendar toXMLGregorianCalendar(String dateString) throws Exception {
		return DatatypeFactory.newInstance().newXMLGregorianCalendar(dateString);
	}

	/**
	 * Method toDateCompleteFromXml.
	 * @param dateString (format yyyy-MM-dd'T'HH:mm:ss)
	 * @return Date (format dd/MM/yyyy HH:mm:ss)
	 * @throws Exception
	 */
	public static String toDateCompleteFromXml(String dateString) throws Exception {
		return toDateComplete(toXMLGregorianCalendar(dateString));
	}

	/**
	 * Method toDateCompleteXML.
	 * @return String (format XML de la date courante)
	 * @throws Exception
	 */
	public static String toDateCompleteXML() throws Exception {
		return toDateCompleteXML((GregorianCalendar) GregorianCalendar.getInstance());
	}

	public static String toDateCompleteXML(GregorianCalendar c) throws Exception {
		return DatatypeFactory.newInstance().newXMLGregorianCalendar(c).toXMLFormat();
	}

	/**
	 * Method toDateComplete.
	 * @param xmlGC
	 * @return String
	 */
	public static String toDateComplete(XMLGregorianCalendar xmlGC) {
		return toDateComplete(xmlGC.toGregorianCalendar());
	}

	/**
	 * Method toDateComplete.
	 * @param calendar
	 * @return String (format dd/MM/yyyy HH:mm:ss)
	 */
	public static synchronized String toDateComplete(Calendar calendar) {
		if (calendar != null) {
			return formatDateComplete.format(calendar.getTime());
		}
		return "";
	}

	public static String getDiffHeureGMTDatex2(Calendar c) {
		String diffHeureGMT;
		// Same rule as the P01/P02 suffix but in ISO form: "+02:00" under daylight saving,
		// "+01:00" otherwise, again taken from the default zone.
		if (TimeZone.getDefault().inDaylightTime(c.getTime()))
			diffHeureGMT = "+02:00";
		else
			diffHeureGMT = "+01:00";
		return diffHeureGMT;
	}

	/**
	 * Method toDate.
	 * @param c
	 * @return date au format dd/MM/yyyy HH:mm
	 */
	public static String toDate(Calendar c) {
		return toDate(c, formatDate);
	}

	public static String toDate(java.util.Date date, DateFormat format) {
		// A null date or format gives null.
		if (date != null && format != null) {
			Calendar cal = Date.maintenant();
			cal.setTime(date);
			return toDate(cal, format);
		}
		return null;
	}

	public static String toDate(java.sql.Date date, DateFormat format) {
		Calendar cal = Date.maintenant();
		cal.setTime(date);
		return toDate(cal, format);
	}

	/**
	 * Method toDate.
	 * @param c
	 * @param format format du jour
	 * @param format2 format de l'heure
	 * @return date au format "le (jour) à (heure)"
	 */
	public static synchronized String toDate(Calendar c, DateFormat format, DateFormat format2) {
		try {
			// Produces e.g. "le 12/05/2014 à 23:59"; any exception, including a null argument,
			// yields null.
			return "le ".concat(format.format(c.getTime())).concat(" \u00e0 ").concat(format2.format(c.getTime()));
		} catch (Exception exception) {
		}
		return null;
	}

	public static synchronized String toDate(Calendar date, DateFormat format) {
		try {
			return format.format(date.getTime());
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean memeJour(Calendar c1, Calendar c2) {
		return c1 != null
			&& c2 != null
			&& c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
			&& c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
			&& c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);
	}

	/**
	* Method toDate.
	* Transforme un String en Date. format : dd/MM/yyyy HH:mm
	* @param dateString (format dd/MM/yyyy HH:mm)
	* @return Date
	*/
	public static Calendar toDate(String dateString) {
		return toDate(dateString, formatDate);
	}

	/**
	* Method toDate.
	* @param dateString
	* @param format
	* @return Date (null si la chaîne est vide ou invalide)
	*/
	public static synchronized Calendar toDate(String dateString, DateFormat format) {
		// Returns null for an empty or unparsable string, unlike toDateDatex(String), which falls
		// back to now.
		if (!ConstantesGLS.estNulle(dateString)) {
			try {
				java.util.Date d = format.parse(dateString);
				Calendar cal = Date.maintenant();
				cal.setTime(d);
				return cal;
			} catch (Exception exception) {
			}
		}
		return null;
	}

	/**
	* Method toDate.
	* Transforme un String en Date. format : yyyyMMddHHmmss
	* @param dateDatex (format yyyyMMddHHmmss)
	* @return Date
	*/
	public static Calendar toDateDatexComplete(String dateDatex) {
		return toDate(dateDatex, formatDateDatexComplete);
	}

	/**
	* date en milliseconde.
	* @param dateDatex (format dd/MM/yyyy HH:mm)
	* @return long
	*/
	public static long toDateEnMilliseconde(String dateDatex) {
		// toDate returns null on bad input, so an invalid string ends in a NullPointerException
		// here.
		Calendar c = toDate(dateDatex);
		return c.getTimeInMillis();
	}

	public static Calendar toDate(long dateEnMilliseconde) {
		Calendar cal = GregorianCalendar.getInstance();
		cal.setTimeInMillis(dateEnMilliseconde);
		return cal;
	}

	/**
	 * Method toDateDatexComplete.
	 * @param dateEnMilliseconde
	 * @return String (format yyyyMMddHHmmss)
	 */
	public static String toDateDatexComplete(long dateEnMilliseconde) {
		return Date.toDateDatexComplete(Date.toDate(dateEnMilliseconde));
	}

	public static String toDateDatex(long dateEnMilliseconde) {
		return Date.toDate(Date.toDate(dateEnMilliseconde), Date.formatDateDatex);
	}

	/**
	 * Method toDateDatex2.
	 * @param c
	 * @return String (format yyyy-MM-dd'T'HH:mm:ss suivi du décalage GMT)
	 * @throws Exception
	 */
	public static synchronized String toDateDatex2(Calendar c) throws Exception {
		try {
			return formatDateDatex2.format(c.getTime()).concat(getDiffHeureGMTDatex2(c));
		} catch (Exception exception) {
			throw exception;
		}
	}

	/**
	 * Method toDateDatexComplete.
	 * @return String (format yyyyMMddHHmmss)
	 */
	public static String toDateDatexComplete() {
		return toDateDatexComplete(maintenant());
	}

	public static String toDateDatexComplete(Calendar c) {
		return toDate(c, formatDateDatexComplete);
	}

	public static long getTemps() {
		return GregorianCalendar.getInstance().getTime().getTime();
	}

	/**
	 * Method maintenant.
	 * @return Calendar
	 */
	public static Calendar maintenant() {
		return GregorianCalendar.getInstance();
	}

	/**
	 * With heure true the string is read as yyyyMMddHHmm or yyyyMMddHHmmss by length; otherwise
	 * only yyyyMMdd is read and the time shows as 00:00. On a parse failure the input string is
	 * returned unchanged.
	 */
	public static String toDate(String dateString, boolean heure) {
		DateFormat sdf;
		if (!GLS.estVide(dateString)) {
			if (dateString.length() == 12)
				sdf = new SimpleDateFormat("yyyyMMddHHmm");
			else if (dateString.length() == 14)
				sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			else
				sdf = new SimpleDateFormat("yyyyMMddHHmm");
		} else
			sdf = new SimpleDateFormat("yyyyMMddHHmm");

		DateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
		DateFormat sdf3 = new SimpleDateFormat("dd/MM/yyyy \u00e0 HH:mm");

		try {
			if (heure) {
				dateString = sdf3.format(sdf.parse(dateString));
			} else {
				dateString = sdf3.format(sdf2.parse(dateString));
			}
		} catch (Exception e) {

		}
		return dateString;
	}
}
