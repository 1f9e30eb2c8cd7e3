/*
 * Formats integers with fixed digit counts and rounds doubles by printing them with DecimalFormat
 * and reading the text back. Each call builds its own DecimalFormat, so no formatter state is
 * shared, and the singleton holds none.
 */
package gls.outils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class Nombre {

	private static Nombre instance;

	private Nombre() {

	}

	public static Nombre instanceOf() {
		if (instance == null)
			instance = new Nombre();

		return instance;
	}

	/**
	 * Pads to and truncates at three integer digits: 7 gives "007", and 1234 keeps its low digits
	 * as "234".
	 */
	public static String getRelease(final int nombre) {

		final DecimalFormat decimalFormat = new DecimalFormat();

		decimalFormat.setMinimumIntegerDigits(3);
		decimalFormat.setMaximumIntegerDigits(3);
		decimalFormat.setMaximumFractionDigits(0);
		decimalFormat.setMinimumFractionDigits(0);

		return decimalFormat.format(nombre);
	}

	/**
	 * Uses the default locale's symbols; with (3, 2, 2, 0, 0), as main prints, the result is "03".
	 */
	public static String getNombre(final int nombre, final int chiffresEntiersMin, final int chiffresEntiersMax, final int chiffresDecimauxMax, final int chiffresDecimauxMin) {

		final DecimalFormat decimalFormat = new DecimalFormat();

		decimalFormat.setMinimumIntegerDigits(chiffresEntiersMin);
		decimalFormat.setMaximumIntegerDigits(chiffresEntiersMax);
		decimalFormat.setMaximumFractionDigits(chiffresDecimauxMax);
		decimalFormat.setMinimumFractionDigits(chiffresDecimauxMin);

		return decimalFormat.format(nombre);
	}

	public static double getNombre(final double nombre) {
		return getNombre(nombre, 3);
	}

	public static double getNombre(final String nombre, final int nombreDecimales) {
		return getNombre(GLS.getDouble(nombre, nombreDecimales), nombreDecimales);
	}

	/**
	 * Rounds in DecimalFormat's default HALF_EVEN mode with a '.' separator and no grouping:
	 * 2.34567 with 3 decimals prints "2.346" and is read back as 2.346.
	 */
	public static double getNombre(final double nombre, final int nombreDecimales) {

		final DecimalFormat df = new DecimalFormat();

		df.setMaximumFractionDigits(nombreDecimales);
		final DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		dfs.setDecimalSeparator('.');
		df.setDecimalFormatSymbols(dfs);
		dfs.setGroupingSeparator((char) 0);
		df.setGroupingUsed(false);

		return GLS.getDouble(df.format(GLS.getDouble(String.valueOf(nombre).replace(',', '.'))));
	}

	public static double getNombre(final String n) {
		return getNombre(n, 3);
	}


	/**
	 * Commas become dots first, so the format must use '.' as its decimal separator, or parsing
	 * stops at the dot and drops the fraction. Null or unreadable text returns defaut.
	 */
	public static double getNombre(final String nombre, final DecimalFormat format, final double defaut) {
		try {
			final Number number = format.parse(nombre.replace(',', '.'));
			return number.doubleValue();
		} catch (final Exception nfe) {
			return defaut;
		}
	}

	public static void main(final String... args) {
		System.out.println(Nombre.getNombre(3, 2, 2, 0, 0));
	}
}
