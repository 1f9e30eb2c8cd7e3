/*
 * Wraps one serial port opened through the javax.comm API, loading the Win32 driver first, and
 * exposes it as line-based text input plus text or byte output. The constructor opens the port
 * through appliquerParametres, which stores the port, its reader and writer, and the portOpened
 * flag; reinitialiser, Ouvrir and Fermer later reuse or replace that same state. Reading works by
 * polling: each ReadBuffer variant first checks the DSR line, then drains the lines the reader
 * reports ready, filtering by prefix where asked. Errors while opening, and in the ReadBuffer
 * variants and getBuffer, are swallowed, so failures show up as empty strings or a false isOpen().
 */
package gls.gps.module;

import com.sun.comm.Win32Driver;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.TooManyListenersException;
import java.util.Vector;

import javax.comm.CommPortIdentifier;
import javax.comm.CommPortOwnershipListener;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

public class ConnexionSerie implements SerialPortEventListener, CommPortOwnershipListener {

	private CommPortIdentifier numPort;

	private SerialPort monPort;

	/**
	 * _portCom and _debit are the port name and baud rate that Ouvrir(0 or 1) reopens;
	 * reinitialiser reuses _debit but does not store its new port name.
	 */
	private String _portCom;

	private int _debit;

	/**
	 * Both buffers are rebuilt on each successful open, and both stay null if the first open fails
	 * before they are assigned.
	 */
	protected BufferedReader inbuffer;

	protected BufferedWriter outbuffer;

	/**
	 * Becomes true only when every step of appliquerParametres succeeds.
	 */
	private boolean portOpened = false;
	
	public static final int CONNEXION_GPS = 1;
	public static final int CONNEXION_GSM = 2;
	
	/**
	 * A value other than CONNEXION_GPS or CONNEXION_GSM opens nothing and leaves _portCom null and
	 * _debit 0.
	 */
	public ConnexionSerie(int port){
		switch(port){
			case (CONNEXION_GPS) :
				// Each branch sets _portCom and _debit; Ouvrir(0 or 1) and reinitialiser
				// reuse them.
				_portCom = "COM5";
				_debit = 9600;
				appliquerParametres("COM5", 9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
				break;
			// The GSM branch uses COM5 at 115200.
			case (CONNEXION_GSM) :
				_portCom = "COM5";
				_debit = 115200;
				appliquerParametres("COM5", 115200, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
				break;
		}
	}
	
	public ConnexionSerie(String portCom, int debit, int dataBits, int stopBits, int parity) {
		_portCom = portCom;
		_debit = debit;
		appliquerParametres(portCom, debit, dataBits, stopBits, parity);
	}

	/**
	 * Closes the reader and the port, then reopens "COM" + portCom at the saved baud rate; for
	 * example, reinitialiser("3") opens COM3. Because _portCom is unchanged, a later Ouvrir(1)
	 * goes back to the constructor's port.
	 */
	public void reinitialiser(String portCom) {
		try {
			// Any failure here, a null reader or port after a failed open included, is ignored so
			// that reopening still runs.
			this.inbuffer.close();
		} catch (Exception e) {
		}
		try {
			this.monPort.close();
		} catch (Exception e) {
		}
		numPort = null;
		monPort = null;
		inbuffer = null;
		appliquerParametres("COM" + portCom, _debit, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
	}

	public boolean isOpen() {
		return portOpened;
	}

	/**
	 * Lecture synchrone d'une ligne commençant par une chaine donnée dans le buffer d'entrée.
	 * 
	 * @param chaine
	 *            Chaine
	 * @param dernier
	 *            si vrai, retourne la dernière ligne trouvée, sinon la première
	 * @return Chaine
	 */
	protected String ReadBuffer(String chaine, boolean dernier) throws IOException, GpsInterruptedException {
		// Lines are consumed as they are read. With dernier false, the first match is returned at
		// once and later lines stay buffered; with dernier true, all ready lines are drained and
		// the last match is kept. For lines "$GPGGA,1", "$GPRMC", "$GPGGA,2" with prefix "$GPGGA",
		// false gives "$GPGGA,1" and true gives "$GPGGA,2"; no match gives "".
		String sortie = "";
		// This check runs outside the try, so its GpsInterruptedException reaches the caller,
		// while read failures below become "".
		verificationConnexionPortSerie();
		String ligne;
		try {
			while (inbuffer.ready()) {
				ligne = inbuffer.readLine();
				if (ligne.startsWith(chaine)) {
					if (dernier)
						sortie = ligne;
					else
						return ligne;
				}
			}
		}
		catch (Exception e) {
			System.out.println("Errrrrrrreeeuuuurrrrrr !!!!!!!!!!!");
			return "";
		}
		catch (Error err) {
			System.out.println("Errrrrrrreeeuuuurrrrrr ReadBuffer 3!!!!!!!!!!!");
			return "";
		}
		return sortie;
	}

	/**
	 * Flushes after each write so the text leaves outbuffer at once; OutputStreamWriter encodes it
	 * with the platform default charset.
	 */
	public void Write(String chaine) throws IOException, GpsInterruptedException {
		this.outbuffer.write(chaine);
		this.outbuffer.flush();
	}

	/**
	 * Writes straight to the port stream, bypassing outbuffer; because Write(String) always
	 * flushes, no text is left waiting there to be overtaken.
	 */
	public void Write(byte[] chaine) throws IOException, GpsInterruptedException {
		this.monPort.getOutputStream().write(chaine); 
	}

	/**
	 * Throws only when a port exists, DSR is low and no input is ready, so data received before
	 * the link dropped can still be read; with no port it does nothing.
	 */
	private void verificationConnexionPortSerie() throws IOException, GpsInterruptedException {
		if (monPort != null) { // il y a un port Série
			if (!monPort.isDSR()) { // plus de liaison amont
				if (!inbuffer.ready())
					throw new GpsInterruptedException();
			}
		}
	}

	/**
	 * Lecture synchrone des lignes commençant par les chaines données dans le buffer d'entrée.
	 * 
	 * @param Chaines
	 *            Tableau Chaine
	 * @return Chaine[]
	 */
	protected String[] ReadBuffer(String[] Chaines, boolean dernier) throws IOException, GpsInterruptedException {
		// Keeps one slot per prefix, each starting as "". A line fills every slot whose prefix it
		// starts with: with dernier true, later matches overwrite; otherwise only a still-empty
		// slot is filled. Unlike the single-prefix version, all ready lines are drained, and an
		// error returns the slots filled so far.
		String[] sortie = new String[Chaines.length];
		for (int i = 0; i < Chaines.length; i++)
			sortie[i] = "";
		verificationConnexionPortSerie();
		try {
			while (inbuffer.ready()) {
				String temp = inbuffer.readLine();
				for (int i = 0; i < Chaines.length; i++) {
					if (temp.startsWith(Chaines[i]) && (dernier |sortie[i].equals("")))
						sortie[i] = temp;
				}
			}
		}
		catch (Exception e) {
		}
		catch (Error err) {
		}
		return sortie;
	}

	protected String ReadBuffer() throws IOException, GpsInterruptedException {
		// Joins the ready lines without separators, since readLine strips line ends: "AB" then
		// "CD" gives "ABCD".
		StringBuffer sortie = new StringBuffer();
		verificationConnexionPortSerie();
		try {
			while (inbuffer.ready()) {
				sortie.append(inbuffer.readLine());
			}
		}
		catch (Exception e) {
		}
		catch (Error err) {
		}
		return sortie.toString();
	}

	/**
	 * Unlike the ReadBuffer variants, this does no DSR check; it adds one element per ready line,
	 * in arrival order.
	 */
	protected Vector<String> getBuffer() throws IOException, GpsInterruptedException {
		Vector<String> sortie = new Vector<String>();
		try {
			while (inbuffer.ready()) {
				sortie.add(inbuffer.readLine());
			}
		}
		catch (Exception e) {
		}
		catch (Error err) {
		}
		return sortie;
	}

	/**
	 * Needs a successful open first, because inbuffer is dereferenced without a null check.
	 */
	protected boolean ready() throws IOException {
		return inbuffer.ready();
	}

	public String readLine() throws IOException {
		return inbuffer.readLine();
	}

	/**
	 * Loads the Win32 driver before the port lookup, opens the port under the owner name
	 * "MaConnexionSerie" with a 5000 ms wait, wraps its streams and registers this object for
	 * events. It then sets 8 data bits, 1 stop bit and no parity at the given baud rate.
	 */
	private void appliquerParametres(String pc, int db, int data, int stop, int parity) {
		try {
			Win32Driver w32Driver = new Win32Driver();
			w32Driver.initialize();
			System.out.println("PortCom: "+pc );
			numPort = CommPortIdentifier.getPortIdentifier(pc);
			monPort = (SerialPort) numPort.open("MaConnexionSerie", 5000);
			this.inbuffer = new BufferedReader(new InputStreamReader(monPort.getInputStream()));
			this.outbuffer = new BufferedWriter(new OutputStreamWriter(monPort.getOutputStream()));
			monPort.addEventListener(this);
			monPort.notifyOnDataAvailable(true);
			monPort.setInputBufferSize(0);
			monPort.setSerialPortParams(db, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
			// The 30 ms receive timeout bounds how long a stream read waits for bytes.
			monPort.enableReceiveTimeout(30);
			monPort.notifyOnFramingError(true);
			monPort.notifyOnOverrunError(true);
			monPort.notifyOnDSR(true);            
			System.out.println(pc + " ouvert...");
			// DTR stays low after opening; setRTS later drives it as the inverse of RTS.
			monPort.setDTR(false);
			// Reached only if no earlier step threw; on an exception, fields set by earlier steps
			// keep their values and portOpened becomes false.
			portOpened = true;
		} catch (Exception ex) {
			System.out.println(pc + " erreur...");
			portOpened = false;
		}
	}

	private void appliquerParametres2(String pc, int db, int data, int stop, int parity) {
		try {
			this.numPort = CommPortIdentifier.getPortIdentifier(pc);
			System.out.println("Port " + pc + " initialise");
		} catch (NoSuchPortException nspe) {
			System.out.println("Port " + pc + " non valide");
		}
		try {
			//On a trouve le port, essayons de l'ouvrir
			monPort = (SerialPort) numPort.open("ConnexionSerie", 40000);
			System.out.println("Port " + pc + " ouvert");
		}
		catch (PortInUseException piue) {
			System.out.println("Port " + pc + " deja utilise");            
		}
		try {
			this.inbuffer = new BufferedReader(new InputStreamReader(this.monPort.getInputStream()));
			System.out.println("Buffer initialise");
		}
		catch (IOException pe) {
			this.monPort.close();
			System.out.println("Port " + pc + " ferme : port inutilisable");            
		}
		try {
			this.monPort.addEventListener(this);
			System.out.println("Reception des donnees activee");
		}
		catch (TooManyListenersException toManyList) {
		}
		try {
			this.monPort.setSerialPortParams(db, data, stop, parity);
			System.out.println("initialisation du port "+pc);
		}
		catch (UnsupportedCommOperationException ucoe) {
		}
		this.monPort.notifyOnDataAvailable(true);
	}

	/**
	 * Ouverture du port fixe en paramètre.
	 * 
	 * @param chiffre
	 *            Param
	 */
	public void Ouvrir(int chiffre) {
		// Values 0 and 1 reopen _portCom at _debit, 2 opens COM5 at 115200 without storing those
		// values, and any other value does nothing.
		switch (chiffre) {
			case 1 :
				appliquerParametres(this._portCom, this._debit, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
				break;
			case 2 :
				appliquerParametres("COM5", 115200, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
				break;
			case 0 :
				appliquerParametres(this._portCom, this._debit, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
				break;

		}
	}

	/**
	 * The null checks let this run after a failed open; the fields keep their objects, so only
	 * portOpened records the close.
	 */
	public void Fermer() {
		try {
			if (inbuffer != null)
				inbuffer.close();
		} catch (IOException ex) {
		}
		if (monPort != null)
			monPort.close();
		portOpened = false;
	}

	/**
	 * Drives the two control lines to opposite states: setRTS(true) raises RTS and lowers DTR.
	 */
	public void setRTS(boolean bool){
		monPort.setRTS(bool);
		monPort.setDTR(!bool);
	}
	
	/**
	 * Every event type ends in break, so arriving data triggers nothing here; input is only taken
	 * when a ReadBuffer variant or getBuffer polls the reader.
	 */
	public void serialEvent(SerialPortEvent evt) {
		switch (evt.getEventType()) {
			case SerialPortEvent.BI: // 10 Break interrupt
			case SerialPortEvent.OE: // 7 Overrun error
			case SerialPortEvent.FE: // 9 Framing error
			case SerialPortEvent.PE: // 8 Parity error
			case SerialPortEvent.CD: // 6 Carrier detect
			case SerialPortEvent.CTS: // 3 Clear to send
			case SerialPortEvent.DSR: // 4 Data set ready
			case SerialPortEvent.RI: // 5 Ring indicator
			case SerialPortEvent.OUTPUT_BUFFER_EMPTY: // 2 Output buffer is empty
				break;
			case SerialPortEvent.DATA_AVAILABLE: // 1 Data available at serial port
				break;
		}
	}

	public void ownershipChange(int type) {
	}


}
