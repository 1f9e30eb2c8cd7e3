/*
 * Converts between Calendar, Date, epoch milliseconds and text in the fixed patterns of the static
 * DateFormat fields, and names French months. Parsers return a calendar taken from maintenant()
 * and reset with setTime. Most formatting goes through toDate(Calendar, DateFormat), which turns
 * any failure into null. The Datex and Sagac writers append an offset suffix chosen from the
 * default time zone's daylight saving state.
 */
package gls.outils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class GLSDate {

	public static final String AOUT = "août";

	public static final String AVRIL = "avril";

	public static final String DECEMBRE = "décembre";

	public static final String FEVRIER = "février";

	public static final String JANVIER = "janvier";

	public static final String JUILLET = "juillet";

	public static final String JUIN = "juin";

	public static final String MAI = "mai";

	public static final String MARS = "mars";

	public static final String NOVEMBRE = "novembre";

	public static final String OCTOBRE = "octobre";

	public static final String SEPTEMBRE = "septembre";

	/**
	 * SimpleDateFormat is not thread-safe, and every format below is a shared static instance, so
	 * the methods here that format or parse are synchronized; code that calls a format directly
	 * must not use it at the same time.
	 */
	public static DateFormat formatDateCompleteJourMoisAnnee = new SimpleDateFormat("dd MMMMM yyyy", Locale.FRANCE);

	/**
	 * Minute-resolution pattern that toDateDatex(String) picks for 12-character input;
	 * formatDateSagac holds the same pattern.
	 */
	public static DateFormat formatDateDatex = new SimpleDateFormat("yyyyMMddHHmm");

	public static DateFormat formatDateDatexJour = new SimpleDateFormat("yyyyMMdd");

	/**
	 * Second-resolution pattern, used for Datex input of any non-empty length other than 12.
	 */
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

	/**
	 * Short weekday name in the JVM default locale, since no Locale is given.
	 */
	public static DateFormat formatDateLibelleCourtJour = new SimpleDateFormat("EEE");

	/**
	 * Local date-time without offset; toDateDatex2 appends the offset to it.
	 */
	public static DateFormat formatDateDatex2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	public static DateFormat formatDateJourSimple = new SimpleDateFormat("ddMMyy");

	private static GLSDate instance;

	/**
	 * Lazily creates the single instance; every method is static, so the instance holds no state.
	 */
	public static GLSDate instanceOf() {
		if (instance == null)
			instance = new GLSDate();

		return instance;
	}

	private GLSDate() {
	}

	/**
	 * HOUR_OF_DAY is the 24-hour field, so an afternoon source stays in the afternoon on the
	 * target.
	 */
	public static void copie(final Calendar source, final Calendar cible) {
		cible.set(Calendar.YEAR, source.get(Calendar.YEAR));
		cible.set(Calendar.MONTH, source.get(Calendar.MONTH));
		// DAY_OF_YEAR is set after MONTH, so the target resolves its date from YEAR and
		// DAY_OF_YEAR. Fields are copied as values, giving the same wall-clock time even across
		// zones, and milliseconds keep the target's value.
		cible.set(Calendar.DAY_OF_YEAR, source.get(Calendar.DAY_OF_YEAR));
		cible.set(Calendar.HOUR_OF_DAY, source.get(Calendar.HOUR_OF_DAY));
		cible.set(Calendar.MINUTE, source.get(Calendar.MINUTE));
		cible.set(Calendar.SECOND, source.get(Calendar.SECOND));
	}

	public static void copie(final java.util.Date source, final Calendar cible) {
		final Calendar sourceCalendar = Calendar.getInstance();
		sourceCalendar.setTime(source);
		copie(sourceCalendar, cible);
	}

	/**
	 * Replaces only the hour and minute of calendar; its date, seconds and milliseconds stay as
	 * they were.
	 */
	public static void setHeure(final Calendar calendar, final java.util.Date date) {
		final Calendar calendarDate = new GregorianCalendar();
		calendarDate.setTime(date);

		calendar.set(Calendar.HOUR_OF_DAY, calendarDate.get(Calendar.HOUR_OF_DAY));
		calendar.set(Calendar.MINUTE, calendarDate.get(Calendar.MINUTE));
	}

	/**
	 * mois goes straight into Calendar.MONTH, so it is zero-based (0 is January), unlike getMois.
	 * The lenient calendar rolls out-of-range values over, so jour 32 of month 0 lands on the
	 * first of February. Milliseconds are zeroed so that equal inputs give equal Dates.
	 */
	public static java.util.Date getDateHeure(final int jour, final int mois, final int annee, final int heure, final int minute, final int seconde) {
		final Calendar calendar = new GregorianCalendar();
		calendar.set(Calendar.DAY_OF_MONTH, jour);
		calendar.set(Calendar.MONTH, mois);
		calendar.set(Calendar.YEAR, annee);
		calendar.set(Calendar.HOUR_OF_DAY, heure);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, seconde);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	public static String getDiffHeureGMTDatex() {
		return getDiffHeureGMTDatex(maintenant());
	}

	/**
	 * The suffix follows the JVM default time zone at the calendar's instant, not the calendar's
	 * own zone: P02 in daylight saving time, P01 otherwise.
	 */
	public static String getDiffHeureGMTDatex(final Calendar calendar) {
		return TimeZone.getDefault().inDaylightTime(calendar.getTime()) ? "P02" : "P01";
	}

	public static String getMois(final String s) {
		return getMois(ConstantesGLS.getInt(s));
	}

	/**
	 * Month numbers are one-based: Calendar.MARCH + 1 is 3, so getMois(3) returns "mars". Anything
	 * outside 1 to 12 falls through to the empty string.
	 */
	public static String getMois(final int mois) {
		switch (mois) {
		case Calendar.JANUARY + 1:
			return JANVIER;
		case Calendar.FEBRUARY + 1:
			return FEVRIER;
		case Calendar.MARCH + 1:
			return MARS;
		case Calendar.APRIL + 1:
			return AVRIL;
		case Calendar.MAY + 1:
			return MAI;
		case Calendar.JUNE + 1:
			return JUIN;
		case Calendar.JULY + 1:
			return JUILLET;
		case Calendar.AUGUST + 1:
			return AOUT;
		case Calendar.SEPTEMBER + 1:
			return SEPTEMBRE;
		case Calendar.OCTOBER + 1:
			return OCTOBRE;
		case Calendar.NOVEMBER + 1:
			return NOVEMBRE;
		case Calendar.DECEMBER + 1:
			return DECEMBRE;
		}

		return "";
	}


	public static String toDateDatex() throws Exception {
		return toDateDatex(maintenant());
	}

	/**
	 * Produces the 12-digit minute stamp followed by P01 or P02, 15 characters in all.
	 */
	public static synchronized String toDateDatex(final Calendar cal) throws Exception {
		return formatDateDatex.format(cal.getTime()).concat(getDiffHeureGMTDatex(cal));
	}

	public static synchronized String toDateSagac(final Calendar cal) throws Exception {
		return formatDateSagac.format(cal.getTime()).concat(getDiffHeureGMTDatex(cal));
	}

	/**
	 * Input of exactly 12 characters is read as yyyyMMddHHmm and any other non-empty input as
	 * yyyyMMddHHmmss. When the input is empty or fails to parse, the calendar still holds the
	 * current time, so the caller gets now rather than an error.
	 */
	public static synchronized Calendar toDateDatex(final String datex) {
		final Calendar cal = Calendar.getInstance();

		try {
			if (!GLS.estVide(datex))
				if (datex.length() == 12)
					cal.setTime(formatDateDatex.parse(datex));
				else
					cal.setTime(formatDateDatexComplete.parse(datex));
		} catch (final Exception ex) {
		}

		return cal;
	}

	/**
	 * The first 19 characters, yyyy-MM-ddTHH:mm:ss, lose their T, dashes and colons and become 14
	 * digits. Whatever follows, such as +01:00, is kept unchanged. Input shorter than 19
	 * characters throws StringIndexOutOfBoundsException.
	 */
	public static String fromDatex2ToFormatPostgres(final String datex) {
		final String s1 = datex.substring(0, 19);
		final String s2 = datex.substring(19);

		return s1.replace("T", "").replace("-", "").replace(":", "") + s2;
	}

	/**
	 * Parses XML Schema lexical text; DatatypeFactory throws IllegalArgumentException on invalid
	 * text.
	 */
	public static XMLGregorianCalendar toXMLGregorianCalendar(final String date) throws Exception {
		final DatatypeFactory dtf = DatatypeFactory.newInstance();
		return dtf.newXMLGregorianCalendar(date);
	}

	public static String toDateCompleteFromXml(final String date) throws Exception {
		return toDateComplete(toXMLGregorianCalendar(date));
	}

	public static String toDateCompleteXML() throws Exception {
		return toDateCompleteXML((GregorianCalendar) GregorianCalendar.getInstance());
	}

	public static String toDateCompleteXML(final GregorianCalendar date) throws Exception {
		final DatatypeFactory dtf = DatatypeFactory.newInstance();
		return dtf.newXMLGregorianCalendar(date).toXMLFormat();
	}

	/**
	 * The GregorianCalendar keeps the XML offset, but formatDateComplete prints the instant in the
	 * JVM default zone.
	 */
	public static String toDateComplete(final XMLGregorianCalendar date) {
		return toDateComplete(date.toGregorianCalendar());
	}

	public static synchronized String toDateComplete(final Calendar date) {
		if (date != null)
			return formatDateComplete.format(date.getTime());
		else
			return "";
	}

	/**
	 * Same daylight saving rule as getDiffHeureGMTDatex, written as an ISO offset.
	 */
	public static String getDiffHeureGMTDatex2(final Calendar calendar) {
		return TimeZone.getDefault().inDaylightTime(calendar.getTime()) ? "+02:00" : "+01:00";
	}

	public static String toDate(final Calendar c) {
		return toDate(c, formatDate);
	}

	/**
	 * A null date or format yields null. The Date is put on a calendar only to reuse the Calendar
	 * overload.
	 */
	public static String toDate(final java.util.Date d, final DateFormat format) {
		if (d != null && format != null) {
			final Calendar c = maintenant();
			c.setTime(d);
			return toDate(c, format);

		} else
			return null;
	}

	public static String toDate(final java.sql.Date d, final DateFormat format) {
		final Calendar c = maintenant();
		c.setTime(d);
		return toDate(c, format);
	}

	/**
	 * Builds "le <day> à <time>" from the two formats; any exception, such as one from a null
	 * calendar, yields null.
	 */
	public static synchronized String toDate(final Calendar c, final DateFormat formatJour, final DateFormat formatHeure) {
		try {
			return "le ".concat(formatJour.format(c.getTime())).concat(" à ").concat(formatHeure.format(c.getTime()));
		} catch (final Exception ex) {
			return null;
		}
	}

	/**
	 * A null calendar or format makes this return null instead of throwing.
	 */
	public static synchronized String toDate(final Calendar c, final DateFormat format) {
		try {
			return format.format(c.getTime());
		} catch (final Exception ex) {
			return null;
		}
	}

	/**
	 * Compares the year, month and day fields, each read in its calendar's own zone; a null on
	 * either side gives false.
	 */
	public static boolean memeJour(final Calendar date1, final Calendar date2) {
		return date1 != null && date2 != null && date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR) && date1.get(Calendar.MONTH) == date2.get(Calendar.MONTH) && date1.get(Calendar.DAY_OF_MONTH) == date2.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * A bare dd/MM/yyyy string fails the first pattern for lack of a time and is read by the
	 * second; null comes back when neither matches.
	 */
	public static Calendar toDate(final String s) {
		final Calendar cal = toDate(s, formatDate);

		if (cal == null)
			return toDate(s, formatDateJour);
		else
			return cal;
	}

	/**
	 * Empty input gives "!erreur date nulle!". Text the input format cannot read gives null: the
	 * inner toDate returns null, and the formatting overload turns the resulting exception into
	 * null.
	 */
	public static String convertirDate(final String date, final DateFormat formatteurEntree, final DateFormat formatteurSortie) {
		if (!GLS.estVide(date))
			try {
				return toDate(toDate(date, formatteurEntree), formatteurSortie);
			} catch (final Exception ex) {
				return "!erreur conversion date!";
			}
		else
			return "!erreur date nulle!";

	}

	/**
	 * Returns null when ConstantesGLS.estNulle accepts the text or parsing fails. DateFormat.parse
	 * ignores characters after a successful match, so trailing text is accepted.
	 */
	public static synchronized Calendar toDate(final String date, final DateFormat format) {
		if (!ConstantesGLS.estNulle(date))
			try {
				final java.util.Date d = format.parse(date);

				final Calendar c = maintenant();
				c.setTime(d);
				return c;
			} catch (final Exception ex) {
				return null;
			}
		else
			return null;
	}

	public static Calendar toDateDatexComplete(final String s) {
		return toDate(s, formatDateDatexComplete);
	}

	/**
	 * Throws NullPointerException when toDate(String) matches neither pattern.
	 */
	public static long toDateEnMilliseconde(final String d) {
		return toDate(d).getTimeInMillis();
	}

	public static Calendar toDate(final long d) {
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(d);
		return calendar;
	}

	public static String toDateDatexComplete(final long d) {
		return toDateDatexComplete(toDate(d));
	}

	/**
	 * Unlike toDateDatex(Calendar), this writes only the 12 digits, with no P01/P02 suffix.
	 */
	public static String toDateDatex(final long d) {
		return toDate(toDate(d), formatDateDatex);
	}

	public static synchronized String toDateDatex2(final Calendar cal) throws Exception {
		return formatDateDatex2.format(cal.getTime()).concat(getDiffHeureGMTDatex2(cal));
	}

	public static String toDateDatexComplete() {
		return toDateDatexComplete(maintenant());
	}

	public static String toDateDatexComplete(final Calendar cal) {
		return toDate(cal, formatDateDatexComplete);
	}

	public static long getTemps() {
		return Calendar.getInstance().getTime().getTime();
	}

	/**
	 * Each call returns a new calendar at the current time in the default zone; callers here
	 * overwrite it with setTime.
	 */
	public static Calendar maintenant() {
		return Calendar.getInstance();
	}

	/**
	 * Builds local formats, so it takes no lock. A 14-character input is read to the second and
	 * any other to the minute. With heure false, only the first 8 characters are read, so the
	 * output shows à 00:00. A null or unreadable input is returned unchanged.
	 */
	public static String toDate(final String d, final boolean heure) {
		DateFormat in = new SimpleDateFormat("yyyyMMddHHmm");
		
		if (!GLS.estVide(d))
			if (d.length() == 12)
				in = new SimpleDateFormat("yyyyMMddHHmm");
			else if (d.length() == 14)
				in = new SimpleDateFormat("yyyyMMddHHmmss");
			else
				in = new SimpleDateFormat("yyyyMMddHHmm");

		final DateFormat in2 = new SimpleDateFormat("yyyyMMdd");
		
		final DateFormat out = new SimpleDateFormat("dd/MM/yyyy à HH:mm");

		try {
			if (heure) {
				final java.util.Date dd = in.parse(d);
				return out.format(dd);
			} else {
				final java.util.Date dd = in2.parse(d.length() > 8 ? d.substring(0, 8) : d);
				return out.format(dd);
			}
			
		} catch (final Exception e) {
		}

		return d;
	}
}
