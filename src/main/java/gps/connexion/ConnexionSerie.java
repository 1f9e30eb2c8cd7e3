/*
 * Opens a serial port through javax.comm and exposes it as a line reader that subclasses poll with
 * ReadBuffer. Every constructor opens the port at once, and portOpened records whether the last
 * open attempt succeeded. The ReadBuffer variants drain only lines already waiting, so each call
 * sees what arrived since the previous one. reinitialiser and Fermer close the reader and the
 * port; Ouvrir reopens them.
 */
package gps.connexion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.TooManyListenersException;

import javax.comm.CommPortIdentifier;
import javax.comm.CommPortOwnershipListener;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

/**
	ConnexionSerie
	<br>Cette classe permet la connexion 
 */
public class ConnexionSerie  implements SerialPortEventListener, CommPortOwnershipListener
{
	/**
	 * Kept so Ouvrir and reinitialiser can reopen with the same settings; the GSM constructor
	 * leaves them unset.
	 */
	private String _portCom;
	private int _debit;
	/** variable typeGPS de la classe */
	public static final int CONNEXION_GPS	= 1;
	/** variable typeGSM de la classe */
	public static final int CONNEXION_GSM	= 2;
	
	private SerialPort monPort;
	private CommPortIdentifier numPort;
	private boolean portOpened = false;
	protected BufferedReader inbuffer;

	/** Constructeur selon le type de connexion */
	public  ConnexionSerie(int connectType)
	{
		// Any other value opens nothing and leaves portOpened false.
		switch (connectType)
		{
			case CONNEXION_GPS :
					_portCom="COM4:";
					_debit=9600;
					appliquerParametres("COM4:", 9600, 8, 1, 0);
			break;
			case CONNEXION_GSM:
					appliquerParametres("COM5", 115200, 8, 1, 0);
			break;
		}
	}
	/** Constructeur avec les paramètres du port */
	public ConnexionSerie(String portCom,int debit, int dataBits, int stopBits, int parite)
	{
		_portCom		= portCom;
		_debit			= debit;
		appliquerParametres(portCom, debit, dataBits, stopBits, parite);
	}
	/** Réinitilialise le port et le connecte sur "COM" + numéroPort */
	public void reinitialiser(String numeroPort)
	{
		try
		{
			// A port that was never opened throws here, and the catch ignores it so the reopen
			// below still runs.
			inbuffer.close();
			monPort.close();
		}
		catch (Exception ex) {}
		
		numPort = null;
		monPort = null;
		inbuffer = null;
		
		// The stored speed is reused; for example "3" opens "COM3".
		appliquerParametres("COM"+numeroPort, _debit, 8, 1, 0);
	}
	
	/** Indique si le port est ouvert. */
	public boolean isOpen()
	{
		return portOpened;
	}
	
	/**
	 * Returns the first matching line (last false) or the last one (last true) among the lines
	 * waiting, or "" if none match or reading fails. Non-matching lines read along the way are
	 * discarded; with last false, lines after the match stay buffered.
	 */
	protected String ReadBuffer(String numStart, boolean last)
	{
		String retour = "";
		String newLine = "";
		
		try
		{
			// ready() is true only while a read will not block, so the loop stops at the first
			// pause in incoming data.
			while (inbuffer.ready())
			{
				newLine = inbuffer.readLine();
				if (newLine.startsWith(numStart))
				{
					if (last)
					{
						retour = newLine;
					}
					else
						return newLine;
				}
			}
			return retour;
		}
		catch (Exception ex)
		{
			return "";
		}
	}
	
	/**
	 * Results are index-aligned with numStart and every waiting line is consumed. For example,
	 * with lines RMC1, GSA1, RMC2, last true gives {RMC2, GSA1} and last false gives {RMC1, GSA1}.
	 * On an error, the matches already found are kept.
	 */
	protected String[] ReadBuffer(String[] numStart, boolean last)
	{
		String[] retour = new String[numStart.length];
		String newLine = "";
		
		for (int n = 0; n<numStart.length ; n++)
			retour[n] = "";
		
		try
		{
			while (inbuffer.ready())
			{
				newLine = inbuffer.readLine();
				// A line matching several prefixes is stored for each of them.
				for (int n = 0; n<numStart.length ; n++)
					if (newLine.startsWith(numStart[n]))
					{
						if (last || retour[n].equals(""))
						{
							retour[n] = newLine;
						}
					}
			}
		}
		catch (Exception ex) {}
		return retour;
	}
	
	/**
	 * Joins all waiting lines with no separator, since readLine strips line ends; "A\r\nB\r\n"
	 * gives "AB".
	 */
	protected  String ReadBuffer()
	{
		String ret = "";
		try
		{
			while (inbuffer.ready())
				ret += inbuffer.readLine();
			return ret;
		}
		catch (Exception ex)
		{
			return "";
		}
	}
	
	/**
	 * On any exception the port is reported as closed, though numPort, monPort or inbuffer may
	 * already have been set.
	 */
	private void appliquerParametres(String portCom, int debit, int dataBits, int stopBits, int parite)
	{
		try
		{
			System.out.println("PortCom: " + portCom);
			
			numPort = CommPortIdentifier.getPortIdentifier(portCom);
			// Waits up to 5000 ms for another owner to release the port.
			monPort = (SerialPort)numPort.open("MaConnexionSerie",5000);
			inbuffer = new BufferedReader(new InputStreamReader(monPort.getInputStream()));
			monPort.addEventListener(this);
			
			monPort.notifyOnDataAvailable(true);
			monPort.setInputBufferSize(0);
			
			// The speed comes from debit; the framing is set to 8 data bits, one stop bit and no
			// parity.
			monPort.setSerialPortParams(debit,SerialPort.DATABITS_8,SerialPort.STOPBITS_1,SerialPort.PARITY_NONE);

			System.out.println(portCom + " ouvert...");
			// Reached only after every step above has succeeded.
			portOpened = true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			System.out.println(portCom + " erreur...");
			portOpened = false;
		}
	}
	
	private void appliquerParametres2(String portCom, int debit, int dataBits, int stopBits, int parite)
	{
		try
		{
			 numPort=CommPortIdentifier.getPortIdentifier(portCom);
			 System.out.println("Port " + portCom + " initialise");
		}
		catch (NoSuchPortException ex){System.out.println("Port " + portCom + " non valide");}

		try {
				monPort=(SerialPort) numPort.open("ConnexionSerie", 40000);
				System.out.println("Port " + portCom + " ouvert");
		}
		catch (PortInUseException ex) {System.out.println("Port " + portCom + " deja utilise");}
		
		try
		{
			inbuffer = new BufferedReader(new InputStreamReader(monPort.getInputStream()));
			System.out.println("Buffer initialise");
		}
		catch (IOException ex)
		{
			monPort.close();
			System.out.println("Port " + portCom + " ferme : port inutilisable");
		}
		
		try
		{
				monPort.addEventListener(this);
				System.out.println("Reception des donnees activee");
		}
		catch (TooManyListenersException ex) {}
		
		try {
			monPort.setSerialPortParams(debit, dataBits, parite, stopBits);
			System.out.println("initialisation du port " + portCom);
		}
		catch (UnsupportedCommOperationException ex){}
		monPort.notifyOnDataAvailable(true);
	}
	
	/** Permet d'ouvrir une connexion au port série. */
	public void Ouvrir(int connectionType)
	{
		// GPS reopens with the stored port and speed; any other value does nothing.
		switch (connectionType)
		{
			case CONNEXION_GPS :
				appliquerParametres(_portCom, _debit, 8, 1, 0);
			break;
			case CONNEXION_GSM:
				appliquerParametres("COM5", 115200, 8, 1, 0);
			break;
		}
	}
	/** Permet de fermer le port GPS courant. */
	public void Fermer()
	{
		try
		{
			if (inbuffer != null)
				inbuffer.close();
		}
		catch (IOException ex) {}
		// Does nothing for a port that was never opened.
		if (monPort != null)
			monPort.close();
		// Cleared even if closing the reader failed.
		portOpened = false;
	}
	/** A la réception des messages NMEA d'un GPS cette méthode y est appelé */
	public void serialEvent(SerialPortEvent event)
	{
	    // Every event is ignored; incoming data is read only by polling ReadBuffer.
	    switch(event.getEventType())
	    {
	      case SerialPortEvent.BI:
	      case SerialPortEvent.OE:
	      case SerialPortEvent.FE:
	      case SerialPortEvent.PE:
	      case SerialPortEvent.CD:
	      case SerialPortEvent.CTS:
	      case SerialPortEvent.DSR:
	      case SerialPortEvent.RI:
	      case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
	        break;
	      case SerialPortEvent.DATA_AVAILABLE:
	 		break;
	    }
	}
	
	/**
	 * Ownership requests from other applications are ignored, so the port is not released.
	 */
	public void ownershipChange(int type)
	{
	}
}
