/*
 * Feeds fake device positions to the app's location manager for testing. A lazily created
 * singleton holds fixed lists of named coordinates keyed by a zone setting, and one position field
 * holds the current choice. That field is set from a picker dialog, from setPosition, or from a
 * UDP datagram carrying a list index. start launches a Timer that republishes the position as a
 * Location once per second, plus a thread that listens for datagrams; stop tears both down. The UI
 * thread, the receiver thread and the timer thread all share the position field, and nothing is
 * published until something assigns it.
 */
package com.normetec.prismandroid.mockgps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.SystemClock;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.normetec.prismandroid.service.PrismLocationManager;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Used through getInstance only, since the constructor is private; the instance's constructor is
 * also what fills the static zone map.
 */
public class PrismMockProvider {

	/**
	 * Serves three roles: the log tag, the provider name stored in each Location, and the
	 * test-provider name passed to PrismLocationManager.
	 */
	public static final String MOCK_PROVIDER = "PrismMockProvider";
	/**
	 * Fixed port the receiver binds on every device, so a sender needs to know only the device
	 * address to drive it.
	 */
	public static final int UDP_PORT = 6858;
	
	/**
	 * Immutable in practice: the public fields are only read after construction. Entries are
	 * shared between arrays by value, not by reference.
	 */
	static class MockPosition {
		public String name;
		public double latitude;
		public double longitude;
		public double altitude;
		/**
		 * Passed unchanged to Location.setSpeed, which Android interprets as metres per second.
		 */
		public float vitesse;

		/**
		 * Overload choice decides the defaults. An entry written with four numbers after the name,
		 * such as (…, 50, 0), lands here with altitude 50 and speed 0. Integer literals widen to
		 * double and float.
		 */
		public MockPosition(String name, double latitude, double longitude,
				double altitude, float vitesse) {
			super();
			this.name = name;
			this.latitude = latitude;
			this.longitude = longitude;
			this.altitude = altitude;
			this.vitesse = vitesse;
		}

		/**
		 * Used for entries with only latitude and longitude: altitude becomes 0.0 and speed 11.
		 */
		public MockPosition(String name, double latitude, double longitude) {
			this(name, latitude, longitude, 0.0, 11F);
		}

		/**
		 * Used for entries with a third number, such as (…, 350), which becomes the altitude while
		 * speed stays 11. The int literal is widened to double, so this overload wins over the
		 * five-argument one.
		 */
		public MockPosition(String name, double latitude, double longitude,
				double altitude) {
			this(name, latitude, longitude, altitude, 11F);
		}

		/**
		 * Gives the label shown in the picker, because ArrayAdapter renders each item with
		 * toString(). For name "A", latitude 1.5, longitude 2.0 and altitude 0.0, it gives "A
		 * (1.5;2.0!0.0)". Speed is not shown.
		 */
		public String toString() {
			return name + " (" + latitude + ";" + longitude + "!" + altitude
					+ ")";
		}
	}

	/**
	 * Stays null until the first getInstance call, which is also when the zone map gets populated.
	 */
	private static PrismMockProvider instance = null;

	/**
	 * Creates the provider on first use and returns the same object afterwards, so start/stop and
	 * the selected position are shared by all callers.
	 */
	public static PrismMockProvider getInstance() {
		if (instance == null)
			instance = new PrismMockProvider();
		return instance;
	}

	/**
	 * Replaces the current choice with default altitude 0.0 and speed 11. It takes effect at the
	 * next timer tick, at most about one second later once started.
	 */
	public void setPosition(String name, double latitude, double longitude) {
		position = new MockPosition(name, latitude, longitude);
	}

	/**
	 * The first two entries are single named points, and the rest are consecutive route points
	 * "dirmc-0" to "dirmc-81". A UDP index is therefore offset by two here compared with the
	 * "demo" array: index 2 in this zone is "dirmc-0".
	 */
	private static final MockPosition[] positionsDirmc = {
			new MockPosition(
					"01 - DIRMC - N102 - VIEILLE BRIOUDE",
					45.258512, 3.41984),
			new MockPosition(
					"01 - DIRMC - N102 - MAYRES",
					44.679380, 4.077134),
			
			new MockPosition("dirmc-0", 45.245057248513,3.200062511213),
			new MockPosition("dirmc-1", 45.243514793636,3.201115297875),
			new MockPosition("dirmc-2", 45.242437523563,3.202070150894),
			new MockPosition("dirmc-3", 45.241849921705,3.202633269342),
			new MockPosition("dirmc-4", 45.241139902793,3.203588122361),
			new MockPosition("dirmc-5", 45.240013665899,3.204298141273),
			new MockPosition("dirmc-6", 45.238520177843,3.205252994292),
			new MockPosition("dirmc-7", 45.237320490716,3.206060946847),
			new MockPosition("dirmc-8", 45.236157528706,3.206562856767),
			new MockPosition("dirmc-9", 45.235325092740,3.206905624518),
			new MockPosition("dirmc-10", 45.234345756310,3.207125975214),
			new MockPosition("dirmc-11", 45.233146069183,3.207052524982),
			new MockPosition("dirmc-12", 45.231799481592,3.206807690875),
			new MockPosition("dirmc-13", 45.230281510126,3.206562856767),
			new MockPosition("dirmc-14", 45.228861472302,3.206709757232),
			new MockPosition("dirmc-15", 45.227367984246,3.207125975214),
			new MockPosition("dirmc-16", 45.225066543636,3.207003558161),
			new MockPosition("dirmc-17", 45.223303738062,3.206293539249),
			new MockPosition("dirmc-18", 45.221810250006,3.205387653051),
			new MockPosition("dirmc-19", 45.220096411254,3.203992098638),
			new MockPosition("dirmc-20", 45.219533292807,3.203398375928),
			new MockPosition("dirmc-21", 45.218358089091,3.202125238569),
			new MockPosition("dirmc-22", 45.216521833284,3.201268319192),
			new MockPosition("dirmc-23", 45.215395596390,3.200827617799),
			new MockPosition("dirmc-24", 45.213657274227,3.200729684156),
			new MockPosition("dirmc-25", 45.211355833616,3.200582783691),
			new MockPosition("dirmc-26", 45.209225776881,3.199897248190),
			new MockPosition("dirmc-27", 45.207193653789,3.198617989979),
			new MockPosition("dirmc-28", 45.204965663410,3.197002084869),
			new MockPosition("dirmc-29", 45.202566289157,3.195679980689),
			new MockPosition("dirmc-30", 45.200509682654,3.193739670387),
			new MockPosition("dirmc-31", 45.198893777544,3.191780997527),
			new MockPosition("dirmc-32", 45.196396469648,3.187961585450),
			new MockPosition("dirmc-33", 45.191254953390,3.183750438801),
			new MockPosition("dirmc-34", 45.186162403954,3.182471180589),
			new MockPosition("dirmc-35", 45.182367475288,3.178602801691),
			new MockPosition("dirmc-36", 45.180066034678,3.177121555340),
			new MockPosition("dirmc-37", 45.177348376084,3.173375593496),
			new MockPosition("dirmc-38", 45.175561087100,3.170088695602),
			new MockPosition("dirmc-39", 45.172500660756,3.165706165078),
			new MockPosition("dirmc-40", 45.168828149144,3.161250184322),
			new MockPosition("dirmc-41", 45.165400471639,3.155961767600),
			new MockPosition("dirmc-42", 45.160699656775,3.148861578482),
			new MockPosition("dirmc-43", 45.155215372767,3.145470626093),
			new MockPosition("dirmc-44", 45.147466373264,3.143107976956),
			new MockPosition("dirmc-45", 45.146494687900,3.142705530892),
			new MockPosition("dirmc-46", 45.144462564808,3.142852431356),
			new MockPosition("dirmc-47", 45.144083071941,3.143452274920),
			new MockPosition("dirmc-48", 45.145545955734,3.143348220424),
			new MockPosition("dirmc-49", 45.147149619138,3.143238045076),
			new MockPosition("dirmc-50", 45.150356945946,3.144174535537),
			new MockPosition("dirmc-51", 45.156702739970,3.146116376052),
			new MockPosition("dirmc-52", 45.162725659014,3.152114811686),
			new MockPosition("dirmc-53", 45.166055402876,3.157133910889),
			new MockPosition("dirmc-54", 45.170046198828,3.163034412880),
			new MockPosition("dirmc-55", 45.173400426101,3.166927275189),
			new MockPosition("dirmc-56", 45.175946700819,3.170967037963),
			new MockPosition("dirmc-57", 45.178346075073,3.175300601666),
			new MockPosition("dirmc-58", 45.181014766844,3.177699975919),
			new MockPosition("dirmc-59", 45.186841818603,3.182890458998),
			new MockPosition("dirmc-60", 45.192742320593,3.184408430465),
			new MockPosition("dirmc-61", 45.197075884296,3.189231662383),
			new MockPosition("dirmc-62", 45.199450775139,3.192659339887),
			new MockPosition("dirmc-63", 45.205375760540,3.197335671341),
			new MockPosition("dirmc-64", 45.209293106260,3.199906429469),
			new MockPosition("dirmc-65", 45.211643513692,3.200812315667),
			new MockPosition("dirmc-66", 45.215242575073,3.200934732721),
			new MockPosition("dirmc-67", 45.218033683898,3.202232353491),
			new MockPosition("dirmc-68", 45.226970128822,3.207251452694),
			new MockPosition("dirmc-69", 45.231524043221,3.206835234712),
			new MockPosition("dirmc-70", 45.240754289074,3.204215509761),
			new MockPosition("dirmc-71", 45.245308203473,3.204558277512),
			new MockPosition("dirmc-72", 45.249347966247,3.204803111619),
			new MockPosition("dirmc-73", 45.253436695842,3.204093092708),
			new MockPosition("dirmc-74", 45.261026553175,3.201914069151),
			new MockPosition("dirmc-75", 45.264919415484,3.200028846523),
			new MockPosition("dirmc-76", 45.266535320594,3.200298164041),
			new MockPosition("dirmc-77", 45.269179528955,3.202893405581),
			new MockPosition("dirmc-78", 45.271260618868,3.207275936105),
			new MockPosition("dirmc-79", 45.272533756227,3.212466419184),
			new MockPosition("dirmc-80", 45.275618665982,3.215918580100),
			new MockPosition("dirmc-81", 45.278997376665,3.218660722104) };

	/**
	 * Registered under two keys, including "demo", which is also the fallback for unknown zones.
	 * It starts with the same 82 route points, then repeats the entries of the "dirmed" and
	 * "direst" arrays. Index 0 is "dirmc-0", and indices 82 to 85 are the four "dirmed" points.
	 */
	private static final MockPosition[] positionsTallevio = { 
			new MockPosition("dirmc-0", 45.245057248513,3.200062511213),
			new MockPosition("dirmc-1", 45.243514793636,3.201115297875),
			new MockPosition("dirmc-2", 45.242437523563,3.202070150894),
			new MockPosition("dirmc-3", 45.241849921705,3.202633269342),
			new MockPosition("dirmc-4", 45.241139902793,3.203588122361),
			new MockPosition("dirmc-5", 45.240013665899,3.204298141273),
			new MockPosition("dirmc-6", 45.238520177843,3.205252994292),
			new MockPosition("dirmc-7", 45.237320490716,3.206060946847),
			new MockPosition("dirmc-8", 45.236157528706,3.206562856767),
			new MockPosition("dirmc-9", 45.235325092740,3.206905624518),
			new MockPosition("dirmc-10", 45.234345756310,3.207125975214),
			new MockPosition("dirmc-11", 45.233146069183,3.207052524982),
			new MockPosition("dirmc-12", 45.231799481592,3.206807690875),
			new MockPosition("dirmc-13", 45.230281510126,3.206562856767),
			new MockPosition("dirmc-14", 45.228861472302,3.206709757232),
			new MockPosition("dirmc-15", 45.227367984246,3.207125975214),
			new MockPosition("dirmc-16", 45.225066543636,3.207003558161),
			new MockPosition("dirmc-17", 45.223303738062,3.206293539249),
			new MockPosition("dirmc-18", 45.221810250006,3.205387653051),
			new MockPosition("dirmc-19", 45.220096411254,3.203992098638),
			new MockPosition("dirmc-20", 45.219533292807,3.203398375928),
			new MockPosition("dirmc-21", 45.218358089091,3.202125238569),
			new MockPosition("dirmc-22", 45.216521833284,3.201268319192),
			new MockPosition("dirmc-23", 45.215395596390,3.200827617799),
			new MockPosition("dirmc-24", 45.213657274227,3.200729684156),
			new MockPosition("dirmc-25", 45.211355833616,3.200582783691),
			new MockPosition("dirmc-26", 45.209225776881,3.199897248190),
			new MockPosition("dirmc-27", 45.207193653789,3.198617989979),
			new MockPosition("dirmc-28", 45.204965663410,3.197002084869),
			new MockPosition("dirmc-29", 45.202566289157,3.195679980689),
			new MockPosition("dirmc-30", 45.200509682654,3.193739670387),
			new MockPosition("dirmc-31", 45.198893777544,3.191780997527),
			new MockPosition("dirmc-32", 45.196396469648,3.187961585450),
			new MockPosition("dirmc-33", 45.191254953390,3.183750438801),
			new MockPosition("dirmc-34", 45.186162403954,3.182471180589),
			new MockPosition("dirmc-35", 45.182367475288,3.178602801691),
			new MockPosition("dirmc-36", 45.180066034678,3.177121555340),
			new MockPosition("dirmc-37", 45.177348376084,3.173375593496),
			new MockPosition("dirmc-38", 45.175561087100,3.170088695602),
			new MockPosition("dirmc-39", 45.172500660756,3.165706165078),
			new MockPosition("dirmc-40", 45.168828149144,3.161250184322),
			new MockPosition("dirmc-41", 45.165400471639,3.155961767600),
			new MockPosition("dirmc-42", 45.160699656775,3.148861578482),
			new MockPosition("dirmc-43", 45.155215372767,3.145470626093),
			new MockPosition("dirmc-44", 45.147466373264,3.143107976956),
			new MockPosition("dirmc-45", 45.146494687900,3.142705530892),
			new MockPosition("dirmc-46", 45.144462564808,3.142852431356),
			new MockPosition("dirmc-47", 45.144083071941,3.143452274920),
			new MockPosition("dirmc-48", 45.145545955734,3.143348220424),
			new MockPosition("dirmc-49", 45.147149619138,3.143238045076),
			new MockPosition("dirmc-50", 45.150356945946,3.144174535537),
			new MockPosition("dirmc-51", 45.156702739970,3.146116376052),
			new MockPosition("dirmc-52", 45.162725659014,3.152114811686),
			new MockPosition("dirmc-53", 45.166055402876,3.157133910889),
			new MockPosition("dirmc-54", 45.170046198828,3.163034412880),
			new MockPosition("dirmc-55", 45.173400426101,3.166927275189),
			new MockPosition("dirmc-56", 45.175946700819,3.170967037963),
			new MockPosition("dirmc-57", 45.178346075073,3.175300601666),
			new MockPosition("dirmc-58", 45.181014766844,3.177699975919),
			new MockPosition("dirmc-59", 45.186841818603,3.182890458998),
			new MockPosition("dirmc-60", 45.192742320593,3.184408430465),
			new MockPosition("dirmc-61", 45.197075884296,3.189231662383),
			new MockPosition("dirmc-62", 45.199450775139,3.192659339887),
			new MockPosition("dirmc-63", 45.205375760540,3.197335671341),
			new MockPosition("dirmc-64", 45.209293106260,3.199906429469),
			new MockPosition("dirmc-65", 45.211643513692,3.200812315667),
			new MockPosition("dirmc-66", 45.215242575073,3.200934732721),
			new MockPosition("dirmc-67", 45.218033683898,3.202232353491),
			new MockPosition("dirmc-68", 45.226970128822,3.207251452694),
			new MockPosition("dirmc-69", 45.231524043221,3.206835234712),
			new MockPosition("dirmc-70", 45.240754289074,3.204215509761),
			new MockPosition("dirmc-71", 45.245308203473,3.204558277512),
			new MockPosition("dirmc-72", 45.249347966247,3.204803111619),
			new MockPosition("dirmc-73", 45.253436695842,3.204093092708),
			new MockPosition("dirmc-74", 45.261026553175,3.201914069151),
			new MockPosition("dirmc-75", 45.264919415484,3.200028846523),
			new MockPosition("dirmc-76", 45.266535320594,3.200298164041),
			new MockPosition("dirmc-77", 45.269179528955,3.202893405581),
			new MockPosition("dirmc-78", 45.271260618868,3.207275936105),
			new MockPosition("dirmc-79", 45.272533756227,3.212466419184),
			new MockPosition("dirmc-80", 45.275618665982,3.215918580100),
			new MockPosition("dirmc-81", 45.278997376665,3.218660722104),
			
			//#######################################################
			//DIRMED
			//#######################################################
			//A50
			new MockPosition("01 - DIRMED - A50 - 14+9XX", 43.285058857,5.570706725),
			new MockPosition("02 - DIRMED - A50 - 15+200", 43.2839810587,5.5730885267257),
			new MockPosition("03 - DIRMED - A50 - 1+819", 43.284535580,5.415310263633727),
			//A507
			new MockPosition("04 - DIRMED - A507 - 6+468", 43.308043463800,5.424896478652952),	
			//#######################################################
			//DIREST
			//#######################################################
			new MockPosition("01 - DIREST V11- ", 48.68686,5.576520, 50),
			new MockPosition("02 - DIREST V11- ", 47.992960,6.546250, 480),
			new MockPosition("03 - DIREST V11- ", 48.874140,8.062900, 690),
			new MockPosition("01 - DIREST V0- ", 48.68686,5.576520, 50, 0),
			new MockPosition("02 - DIREST V2 - ", 47.992960,6.546250, 480, 2),
			new MockPosition("03 - DIREST V3- ", 48.874140,8.062900, 690, 3),
			new MockPosition("04 - DIREST N66 24+X- ZS", 47.802947690,7.127675414, 690, 0),
			new MockPosition("04 - DIREST N66 25+X- ZS", 47.801491980,7.133361697, 690, 0),			
			//PPP1
			new MockPosition("05 - DIREST PPP1-0 RIX", 47.802166000,7.393280000, 58, 0),
			new MockPosition("05 - DIREST PPP1-1 RIX", 47.803369000,7.393042000, 58, 0),
			new MockPosition("05 - DIREST PPP1-2 RIX", 47.803513000,7.393011000, 58, 0),
			new MockPosition("05 - DIREST PPP1-3 RIX", 47.804822000,7.392817000, 58, 0),
			//PPP2
			new MockPosition("06 - DIREST PPP2-0 RIX", 47.801759000,7.131971000, 58, 23),
			new MockPosition("06 - DIREST PPP2-1 RIX", 47.801245000,7.134446000, 58, 32),
			new MockPosition("06 - DIREST PPP2-2 RIX", 47.800790000,7.136420000, 58, 50),
	};

	/*CD30(Gard)*/
	private static final MockPosition[] positionsCd30 = {
			//D999 - 64
			new MockPosition("01 - CD30 - D999 - 64", 43.944908903, 3.942246430),
			//D181 - 11
			new MockPosition("01 - CD30 - D181 - 11", 43.933660470, 3.890919680),
			//VV - 11
			new MockPosition("01 - CD30 - VV - 11", 43.683538000, 4.267619800)
	};
	
	/*CD31(Haute Garonne)*/
	private static final MockPosition[] positionsCd31 = {
			//D53 - PR5
			new MockPosition("01 - CD31 - D53 - PR5", 43.514012060, 1.152620315550),
			//D18 - PR11
			new MockPosition("02 - CD31 - D18 - PR11", 43.535856070, 1.657218900000),
			//D43 - PR2+747
			new MockPosition("03 - CD31 - D43 - PR2+747", 43.413831400, 1.160377260000)
	};
	
	/*DIRMED*/
	private static final MockPosition[] positionsDirmed = {
			//A50
			new MockPosition("01 - DIRMED - A50 - 14+9XX", 43.285058857,5.570706725),
			new MockPosition("02 - DIRMED - A50 - 15+200", 43.2839810587,5.5730885267257),
			new MockPosition("03 - DIRMED - A50 - 1+819", 43.284535580,5.415310263633727),
			//A507
			new MockPosition("04 - DIRMED - A507 - 6+468", 43.308043463800,5.424896478652952)
	};
	
	/**
	 * Three single points with the default altitude and speed, selected by index 0 to 2 in the
	 * "cd26" zone.
	 */
	private static final MockPosition[] positionsCd26 = {
		// D538 - 66+400
		new MockPosition("01 - CD26 - D538 - 66+400", 44.759975, 5.0192284),
		// D538 - 62+710
		new MockPosition("02 - CD26 - D538 - 62+710", 44.791962, 5.0217175),
		//D105-D166 - 17+710
		new MockPosition("03 - CD26 - D105-D166 - 17+710", 44.679746090, 4.977825880)
	};
	
	/**
	 * Mixes entries with and without altitude, so the first three report altitude 0.0 and the last
	 * two report 350. All of them use speed 11.
	 */
	private static final MockPosition[] positionsCd22 = {
		new MockPosition("01 - CD22", 48.56574, -2.18862),
		new MockPosition("02 - CD22", 48.56925, -2.18312),
		new MockPosition("02 - CD22", 48.57399, -2.17665),
		// D767 30+300 
		new MockPosition("01 - CD22 - D767 30+300", 48.581749655, -3.23602080345, 350),//PR30+300
		// D700 4+56
		new MockPosition("02 - CD22 - D700 4+56", 48.16125857, -2.7431595325, 350),
	};
	
	private static final MockPosition[] positionsCd71 = {
			// D103
			new MockPosition("01 - CD71 - D103", 46.396546, 4.830686),
			// D86
			new MockPosition("02 - CD71 - D86", 46.396435, 4.834709),
			// D205-1 
			new MockPosition("03 - CD71 - D205-1", 46.385782, 4.854295),
			// D205-2
			new MockPosition("04 - CD71 - D205-2", 46.389367, 4.857814),
			// D987
			new MockPosition("05 - CD71 - D987", 46.290882, 4.311089),
			// D985
			new MockPosition("06 - CD71 - D985", 46.292268, 4.301422),
		
			//Autres points non-numérotés  
			new MockPosition("1 - CD71 - Test1", 46.396546, 4.830686),  
			//  D81 - CD71 - PR4+259
			new MockPosition("D81 - CD71 - PR4+259", 46.183990275263202, 4.268408417701720),
			//  D8 - CD71 - PR5+425
			new MockPosition("D8 - CD71 - PR5+425", 46.214696698795024, 4.254385828971862) ,   
			// D327 CD71 - PR5+9xx     
			new MockPosition("D327 CD71 - PR5+9xx ", 46.500633, 4.301584), 
			 // D327 - CD71 -PR5+9xx2
			new MockPosition("D327 - CD71 -PR5+9xx2 ",  46.500620,  4.302872),
			//  D327 - CD71 - PR6+xx1 
			new MockPosition("D327 - CD71 - PR6+xx1",  46.500637,  4.303098),
			//  D327 - CD71 - PR6+xx2
			new MockPosition("D327 - CD71 - PR6+xx2",   46.500641,  4.303559),
			//   D11 - CD71 - PR13-XXX
			new MockPosition("D11 - CD71 - PR13-XXX",    46.4815471,   5.24020493),
			//    D11 - CD71 - PR13+XXX
			new MockPosition("D11 - CD71 - PR13+XXX",    46.4805201976, 5.23211538791),
			//     D989 - CD71 - PR31+860
			new MockPosition("D989 - CD71 - PR31+860",    46.28819427,    4.29032281),
			//    D989 - CD71 - PR32+260
			new MockPosition("D989 - CD71 - PR32+260", 46.28835278,     4.29536219 ),
			//    D989 - CD71 - PR32+507
			new MockPosition("D989 - CD71 - PR32+507",  46.28790922,   4.29764454),
			new MockPosition("D27 - CD71 - PR5+81", 46.5401637, 4.46061015),
			new MockPosition("D27 - CD71 - PR 4+614", 46.53779724, 4.46552676),
			new MockPosition("D27 - CD71 - PR4+32", 46.5327927, 4.46742287),
			new MockPosition("D27 - CD71 - PR3+478 ", 46.52815689, 4.46946214),
			new MockPosition("D27 - CD71 - PR3+-36", 46.52407692, 4.47153731)
	};
	
	
	//lm69 (Métropole)
	private static final MockPosition[] positionslm69 = { 
			//ECH6 A7
			new MockPosition("A7 - ECH6", 45.678780524, 4.847760200500),
			//D383 - MATMUT
			new MockPosition("D383 - MATMUT", 45.718929800, 4.875665903000),
			//D383-XA43
			new MockPosition("D383 - XA43", 45.728981360,4.898024797430),
			//D343 - MONPLAISIR
			new MockPosition("D343 - MONPLAISIR", 45.735691369400000, 4.902128577230000),
			//D301 - XD95
			new MockPosition("D301 - XD95", 45.682888196000000, 4.885386228560000),	
			//D301 - XD307
			new MockPosition("D301 - XD307", 45.686238570000000, 4.861026406288146),	
			//D301 - 1+301   
			new MockPosition("D301 - 1+301 ", 45.683360000000000, 4.853400000000000),
			//D383 - 16+36
			new MockPosition("D383 - 16+36 ", 45.708782,4.843657500000000),
			new MockPosition("TEST - ERR ", 45.720820000000000,4.882667500000000),
			//a006 sens 2
			new MockPosition("A006 Sens 2 69A900610-N4", 45.810112,4.769214),
			//a006 sens 1
			new MockPosition("A006 Sens 1 69A900605 - N1 ", 45.821064,4.764452500)
	};	
	
	//CD74 (Haute-Savoie)
	private static final MockPosition[] positionsCd74 = {
			new MockPosition("01 - CD74", 45.919920,6.067358, 350),
			new MockPosition("02 - CD74", 45.920673,6.065247, 480),
			new MockPosition("03 - CD74", 45.919456,6.066113, 690),
			new MockPosition("04 - CD74", 45.919447,6.074238, 1789),
			new MockPosition("05 - CD74", 45.967967,6.034409, 124),
			new MockPosition("06 - CD74", 46.011118,5.990785, 800),
			new MockPosition("06 - CD74", 45.805634,6.011618900)
	};
	
	//CG67
	private static final MockPosition[] positionsCg67 = {
		new MockPosition("01 - CG67", 48.684840202330000, 7.530226707000000, 350),
		new MockPosition("02 - CG67 d218", 48.625482916800000, 7.304432988000000, 350)
			
	};
	
	//DIRCO
	private static final MockPosition[] positionsDirco = {
			//VV A20
			new MockPosition("01 - DIRCO - A20", 45.916813,1.295694, 350),
			//VV A20
			new MockPosition("02 - DIRCO - A20", 45.767620,1.322180, 480),
			//VV N21
			new MockPosition("03 - DIRCO - N21", 45.675630,1.000430, 690),
			//VV A20 (87)175
			new MockPosition("04 - DIRCO (87)175+X- A20", 45.893969620460000, 1.292400956153000, 50)
	};
	
	/**
	 * The last three repeat the first three coordinates with a fifth argument of 0. Indices 3 to 5
	 * therefore report a stationary device, while 0 to 2 report speed 11.
	 */
	private static final MockPosition[] positionsDirso = {
		new MockPosition("01 - DIRSO - N124", 43.68387,0.49136,0),
		new MockPosition("02 - DIRSO - A68", 43.746777,1.6281208,0),
		new MockPosition("03 - DIRSO - Bretelle", 43.579154,2.238471,0),
		new MockPosition("01 - DIRSO - N124 - V0", 43.68387,0.49136,0,0),
		new MockPosition("02 - DIRSO - A68 - V0", 43.746777,1.6281208,0,0),
		new MockPosition("03 - DIRSO - Bretelle - V0", 43.579154,2.238471,0,0)
	};
	
	//DIREST
	private static final MockPosition[] positionsDirest = {
			new MockPosition("01 - DIREST V11- ", 48.68686, 5.57652,50),
			new MockPosition("02 - DIREST V11- ", 47.992960,6.546250,480),
			new MockPosition("03 - DIREST V11- ", 48.874140,8.062900, 690),
			new MockPosition("01 - DIREST V0- ", 48.68686,5.57652,50,0),
			new MockPosition("02 - DIREST V2 - ", 47.992960,6.546250,480,2),
			new MockPosition("03 - DIREST V3- ", 48.874140,8.062900, 690,3),
			
			//N66
			new MockPosition("04 - DIREST N66 24+X- ZS", 47.802947690,7.127675414, 690,0),
			new MockPosition("04 - DIREST N66 25+X- ZS", 47.801491980,7.133361697, 690,0),			
			//PPP1
			new MockPosition("05 - DIREST PPP1-0 RIX", 47.802166000,7.393280000,58,0),
			new MockPosition("05 - DIREST PPP1-1 RIX", 47.803369000,7.393042000,58,0),
			new MockPosition("05 - DIREST PPP1-2 RIX", 47.803513000,7.393011000,58,0),
			new MockPosition("05 - DIREST PPP1-3 RIX", 47.804822000,7.392817000,58,0),
			//PPP2
			new MockPosition("06 - DIREST PPP2-0 RIX", 47.801759000,7.131971000,58,23),
			new MockPosition("06 - DIREST PPP2-1 RIX", 47.801245000,7.134446000,58,32),
			new MockPosition("06 - DIREST PPP2-2 RIX", 47.800790000,7.136420000,58,50)
	};
	
	/**
	 * Negative longitudes lie west of the prime meridian and are passed through to Location as
	 * they are.
	 */
	private static final MockPosition[] positionsDiro = {
		//DIR0 - N165 -  25+XXX
		new MockPosition("01 - DIRO - N165 -  25+XXX", 47.580000, -2.539000),
		new MockPosition("02 - DIRO - N12 -  91+XXX", 48.550000, -3.174000),
		new MockPosition("03 - DIRO - N162 -  24+XXX", 47.950000, -0.703000),
		new MockPosition("04 - DIRO - 56N916504 - Saint-Isidore B3+XXX", 47.549213000000000, -2.467857000000000),
		new MockPosition("05 - DIRO - 35N917608 - Dol Ouest B3+XXX", 48.552427000000000, -1.763012000000000),
		new MockPosition("06 - DIRO - 29N916517 - Kergaerig B1+XXX", 48.256370000000000, -4.113989000000000)
	};
	
	//CD19
	private static final MockPosition[] positionsCd19 = {
		//D978 44+513
		new MockPosition("01 - CD19 - D978 44+513", 45.278329100000000, 1.827378270000000, 58, 0),
		//D9 35+479
		new MockPosition("02 - CD19 - D9 35+479", 45.267245370000000, 1.708846090000000, 58, 0),
		//D1089 43+386
		new MockPosition("03 - CD19 - D1089 43+386", 45.467330000000000, 2.143690000000000, 58, 0)
	};

	
	//gironde
	private static final MockPosition[] positionsGironde = { 
		new MockPosition("01 - GLS - Site1", 44.709679, -0.584598),
		new MockPosition("02 - GLS - Site1", 44.710578, -0.583992),
		new MockPosition("03 - GLS - Site1", 44.710906, -0.583468),
		new MockPosition("04 - GLS - Site1", 44.711434, -0.582575),
		new MockPosition("01.1 - GLS - Site1", 44.711064, -0.582035),
		new MockPosition("01.2  - GLS - Site1", 44.710539, -0.581937),
		new MockPosition("01.3  - GLS - Site1", 44.709966, -0.582059),
		new MockPosition("01.4  - GLS - Site1", 44.709209, -0.582513),
		new MockPosition("01.5  - GLS - Site1", 44.708818, -0.582879),
		new MockPosition("11 - GLS - Site1", 44.709650, -0.582188, 50),
		new MockPosition("12 - GLS - Site2", 44.709242, -0.584084),
		new MockPosition("13 - GLS - Site3 - RP", 44.709657, -0.584537),
		new MockPosition("14 - GLS - Site4 - Sortie", 44.714365,-0.579443),
		new MockPosition("15 - GLS - Site4 - Sortie2", 44.715144,-0.579228),
		new MockPosition("16 - GLS - Site4 - Sortie3", 44.714276,-0.579473),
		new MockPosition("17 - GLS - Site4 - Sortie4", 44.715552,-0.579117),
		new MockPosition("18 - GLS - Test PC", 44.781787,-0.690385),
		new MockPosition("18 - GLS - Test PC", 44.781787,-0.690385),
		new MockPosition("19 - GLS - D111 - Sortie site", 44.714806,-0.579204),
		new MockPosition("20 - GLS - D111 - Direct rd point 1", 44.717641,-0.578400),
		new MockPosition("21 - GLS - D111 - Direct rd point 2", 44.720251,-0.578035),
		new MockPosition("22 - GLS - D111 - Rd point", 44.7211781,-0.577929),
		new MockPosition("23 - GLS - D109 - Direct martillac 1", 44.720412,-0.573408),
		new MockPosition("24 - GLS - D109 - Direct martillac 2", 44.718730,-0.567703),
		new MockPosition("25 - GLS - D109 - La breyra", 44.714310,-0.554639)
};
	
	/**
	 * Static, but filled by the private constructor. Lookups need the exact lower-case key, since
	 * HashMap matching is case-sensitive.
	 */
	private static final Map<String, MockPosition[]> positions = new HashMap<String, PrismMockProvider.MockPosition[]>();

	/**
	 * Non-null means the provider is running. start and stop use it as the on/off flag.
	 */
	private Timer timer;
	/**
	 * Kept only so stop can interrupt the receiver. The interrupt is checked once, right after the
	 * socket is created.
	 */
	private Thread thread;
	/**
	 * Volatile because the receiver thread writes it while stop reads it from another thread.
	 * Closing it is what unblocks a pending receive.
	 */
	private volatile DatagramSocket udpSocket;
	/**
	 * Shared by the dialog callback, setPosition, the receiver thread and the timer task. It stays
	 * null until one of them assigns a value, and it is never cleared back to null.
	 */
	private MockPosition position;

	/**
	 * Registers every position array by zone key. The map is never modified after this, so later
	 * reads see a fixed set.
	 */
	private PrismMockProvider() {
		// The same array goes under this key and the last-but-two key. A zone setting of either
		// value shows identical lists and maps a UDP index to the same point.
		positions.put("demo", positionsTallevio);
		positions.put("cd33", positionsGironde);
		positions.put("cd71", positionsCd71);
		positions.put("cd74", positionsCd74);
		positions.put("dirmc", positionsDirmc);
		positions.put("lm69", positionslm69);
		positions.put("cd30", positionsCd30);
		positions.put("cd26", positionsCd26);
		positions.put("dirco", positionsDirco);
		positions.put("cd19", positionsCd19);
		positions.put("direst", positionsDirest);
		positions.put("cg67", positionsCg67);
		positions.put("cd22", positionsCd22);
		positions.put("dirmed", positionsDirmed);
		positions.put("tallevio", positionsTallevio);
		positions.put("dirso", positionsDirso);
		positions.put("cd31", positionsCd31);
	}

	/**
	 * Does nothing while already running, so repeated calls never stack timers or bind the port
	 * twice. After stop, the timer is null again and a fresh timer and thread are created.
	 */
	public void start() {
		if (timer == null) {
			timer = new Timer();
			// The first publish happens five seconds after start, then one every 1000 ms.
			// Fixed-rate scheduling catches up on missed ticks rather than drifting.
			timer.scheduleAtFixedRate(new LocationUpdateTimeTask(), 5000, 1000);
			// The receiver runs on its own thread because DatagramSocket.receive blocks
			// indefinitely.
			thread = new Thread(new UdpReceiver());
			thread.start();
		}
	}

	/**
	 * The order matters only for the socket. The interrupt covers the window before the receiver
	 * has opened its socket, and the close covers a receiver already blocked in receive.
	 */
	public void stop() {
		if (timer != null) {
			// A cancelled Timer cannot be rescheduled, so the field is nulled to let start build a
			// new one.
			timer.cancel();
			timer = null;
		}
		if (thread != null) {
			// Interrupting alone does not wake a thread blocked in DatagramSocket.receive. It only
			// stops a receiver that has just created its socket and checks the flag.
			thread.interrupt();
		}
		// Read into a local once, so the null check and the close act on the same socket even if
		// the receiver thread reassigns the field.
		DatagramSocket s = udpSocket;
		if (s != null) {
			// Makes a blocked receive throw a SocketException, an IOException that sends the loop
			// down its exit branch, closing and returning.
			s.close();
		}
	}

	/**
	 * Reads the zone setting on every call, so changing it switches the list without a restart. A
	 * null or unknown zone falls back to the "demo" array.
	 */
	private MockPosition[] getMockPositions() {
		String zoneRoutiere = ConfigurationControleurFactory.getInstance()
				.getZoneRoutiere();
		if (positions.containsKey(zoneRoutiere)) {
			return positions.get(zoneRoutiere);
		} else {
			// The fallback returns the non-empty "demo" list, so callers never receive null from a
			// missing key.
			return positions.get("demo");
		}
	}

	/**
	 * Opens a picker over the current zone's list. Choosing an item sets the position for the
	 * timer to publish, and nothing else changes.
	 */
	public void afficherChoixPosition(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Each row uses the basic_text_view layout filled with the item's toString(). Row order
		// equals array order, which keeps dialog positions and UDP indices the same.
		ArrayAdapter<MockPosition> adapter = new ArrayAdapter<PrismMockProvider.MockPosition>(
				context, R.layout.basic_text_view, getMockPositions());
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Looks the zone up again at click time. The same setting returns the same array
				// instance, so which maps to the row that was tapped.
				position = getMockPositions()[which];
			}
		});
		// Display goes through the shared PrismUtils helper rather than builder.show().
		PrismUtils.afficherDialog(builder);
	}

	/**
	 * Inner class so the receiver can write the outer position and udpSocket fields directly. It
	 * exits when the socket creation fails or when any later socket IOException occurs.
	 */
	class UdpReceiver implements Runnable {

		@Override
		public void run() {
			DatagramSocket socket;
			try {
				// Binding fails with a SocketException if the port is already taken, which happens
				// if another receiver still holds it. In that case the catch below logs and ends
				// the thread.
				socket = new DatagramSocket(UDP_PORT);
				// Published before the interrupt check so that a stop() arriving from now on can
				// close this socket.
				udpSocket = socket;
				// Catches a stop() that ran before udpSocket was assigned. The flag was set while
				// stop saw no socket to close, so this thread closes the socket itself.
				if (Thread.currentThread().isInterrupted()) {
					socket.close();
					return;
				}
				// Allows datagrams sent to a broadcast address, so one sender can reach every
				// listening device on the subnet.
				socket.setBroadcast(true);
			} catch (IOException e) {
				Log.e(MOCK_PROVIDER, e.getMessage(), e);
				return;
			}
			Log.d(MOCK_PROVIDER, "starting udp receiver");

			// Payloads over 1024 bytes are truncated. An index needs only a few ASCII digits.
			byte[] buf = new byte[1024];
			// Repeatedly wait for UDP datagrams
			while (true) {
				// Receive a UDP packet
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				// A new packet is built on each loop because receive shrinks a packet's length to
				// the last datagram size. Reusing one would truncate later, longer payloads.
				try {
					// Blocks until a datagram arrives or the socket is closed by stop.
					socket.receive(packet);
					try {
						// Get the IP
						// address of
						// the sender
						Log.d(MOCK_PROVIDER,
								"receive location from : "
										+ packet.getAddress().toString());
						String data = new String(packet.getData(), 0,
								packet.getLength());
						// The payload must be a bare decimal integer. "3" selects the fourth entry
						// of the current zone, while "3\n", text, or an index outside the array
						// throws, is swallowed, and leaves the position unchanged.
						Log.d(MOCK_PROVIDER, "data=" + data);
						// the datagram holds the index of the position to select
						position = PrismMockProvider.this.getMockPositions()[Integer
								.parseInt(data)];
					} catch (Exception sre) {
					}

				} catch (IOException e) {
					// Reached on stop(), because the closed socket makes receive throw, and on any
					// real socket error. Either way the thread ends and needs a new start to
					// listen again.
					Log.e(MOCK_PROVIDER, e.getMessage(), e);
					socket.close();
					return;
				}

			}
		}

	}

	/**
	 * Runs on the Timer's single background thread every second. It reads only the position field,
	 * so it never blocks on the UDP receiver.
	 */
	class LocationUpdateTimeTask extends TimerTask {

		@Override
		public void run() {
			// Before any selection, ticks publish nothing rather than a default location.
			if (position != null) {
				// A fresh Location on every tick gives consumers a current timestamp each second,
				// even when the selected point has not changed.
				Location location = new Location(MOCK_PROVIDER);
				location.setLatitude(position.latitude);
				location.setLongitude(position.longitude);
				location.setAltitude(position.altitude);
				// Wall-clock time, elapsed realtime and accuracy are all set because Android's
				// test-provider API rejects a mock Location missing any of them.
				location.setTime(System.currentTimeMillis());
				location.setSpeed(position.vitesse);
				// Clients compare fix ages with this monotonic clock, so it must be refreshed each
				// tick, just like the wall-clock time.
				location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
				// Reports a one-metre accuracy radius, so consumers that filter by accuracy will
				// accept every fix.
				location.setAccuracy(1F);
				// Delivered under the same provider name used for the Location itself. Registering
				// that test provider is left to PrismLocationManager.
				PrismLocationManager.getInstance().setTestProviderLocation(
						MOCK_PROVIDER, location);
			}
		}

	}

}
