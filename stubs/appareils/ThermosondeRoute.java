package appareils;

import java.util.Date;
import java.util.Locale;

/**
 * Stands in for the KMTECH / KM SIME road-temperature probe that service/saleuse/SaleuseService
 * reads over an RFCOMM socket (parser ThermosondeKmtechImpl). Once a second it sends its readings
 * as "$TEMP;road;air;humidity;dew point*checksum" CR LF (checksum: XOR, as NMEA), each value in
 * tenths offset by +100, in hexadecimal (0.0 °C is 3E8); the dew point is worked out from air
 * temperature and humidity (Magnus formula). The readings are set with mesurer.
 */
public class ThermosondeRoute extends AppareilSerie {

	private float temperatureSol;
	private float temperatureAir;
	private float humidite;

	public ThermosondeRoute(float temperatureSol, float temperatureAir, float humidite) {
		mesurer(temperatureSol, temperatureAir, humidite);
	}

	public synchronized void mesurer(float temperatureSol, float temperatureAir, float humidite) {
		this.temperatureSol = temperatureSol;
		this.temperatureAir = temperatureAir;
		this.humidite = humidite;
	}

	public synchronized float getPointRosee() {
		double g = Math.log(humidite / 100d) + 17.62d * temperatureAir / (243.12d + temperatureAir);
		return (float) (243.12d * g / (17.62d - g));
	}

	@Override
	synchronized String trames(Date date) {
		return RecepteurGpsNmea.phrase("TEMP;" + valeur(temperatureSol) + ";" + valeur(temperatureAir) + ";"
				+ valeur(humidite) + ";" + valeur(getPointRosee())).substring(1).replaceFirst("^", "\\$");
	}

	private static String valeur(float v) {
		return Integer.toHexString(Math.round((v + 100f) * 10f)).toUpperCase(Locale.ROOT);
	}
}
