/*
 * Displays live GPS readings in a fixed-layout window and drives acquisition from its menus.
 * Choosing a serial port reads the Options checkboxes and creates a miseAjourFenetre. That object
 * polls a Gps reader once a second and passes each reading to setDonnee. When KML is enabled it
 * also opens two KmlRecorder files, one for highly reliable fixes and one for the rest. setDonnee
 * refreshes the labels, the title and the painted indicators, or, on a null reading, ends
 * acquisition the way STOP does. Menus are addressed by position throughout: 0 lists ports, 1
 * holds STOP and 2 holds the recording options.
 */
package gls.gps.module;

import gnu.io.CommPortIdentifier;

import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * classe utilisee pour gerer la fenetre graphique
 *
 */

public class fenetre extends JFrame
implements ActionListener, ItemListener, WindowListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until a port is first chosen; the STOP menu is enabled only after it has been set.
	 */
	private miseAjourFenetre maj;
	


	public JLabel valeurAltitude;
	public JLabel valeurAngle;
	public JLabel valeurHDop;
	public JLabel valeurLatitude;
	public JLabel valeurLongitude;
	public JLabel valeurPDop;
	public JLabel valeurSat;
	public JLabel valeurVDop;
	public JLabel valeurVitesse;

	/**
	 * Exist only while acquisition runs with KML on, and are reset to null after closing so later
	 * close paths skip them.
	 */
	KmlRecorder _kvalide, _kinvalide;

	/**
	 * Starts as an empty DonneeGps so paint has something to draw before the first reading
	 * arrives.
	 */
	public DonneeGps _donneeGps;

	/**
	 * Read from the Options menu when a port is chosen: log is handed to the Gps start, and kml
	 * decides whether recorders are created and fed.
	 */
	private boolean log, kml;

	public fenetre() {
		addWindowListener(this);
		_donneeGps=new DonneeGps();
		log = kml = false;
		this.build();
	}

	/**
	 * Called on the Timer thread with the Gps reader's last value each second.
	 */
	public void setDonnee(DonneeGps dt){
		if(dt != null){
			// The star marks an update in progress; the title is overwritten once the update
			// finishes.
			this.setTitle("*" + this.getTitle());
			_donneeGps = dt;

			valeurLatitude.setText(String.valueOf(dt.getLatitude()));
			valeurLongitude.setText(String.valueOf(_donneeGps.getLongitude()));
			valeurAltitude.setText(String.valueOf(_donneeGps.getAltitude()));

			valeurVitesse.setText(String.valueOf(_donneeGps.getVitesse()));
			valeurAngle.setText(String.valueOf(_donneeGps.getDirection()));

			valeurHDop.setText(String.valueOf(_donneeGps.getHdop()));
			valeurVDop.setText(String.valueOf(_donneeGps.getVdop()));
			valeurPDop.setText(String.valueOf(_donneeGps.getPdop()));

			valeurSat.setText(String.valueOf(_donneeGps.getUsedSatellite()) + "/" + String.valueOf(_donneeGps.getNbSatellite()));

			// Time and date are treated as packed hhmmss and ddmmyy digits whose leading zeros are
			// restored below, e.g. heure 93512 pads to 093512 and shows as 09h35m12s UTC.
			String h = String.valueOf(_donneeGps.getHeure());
			String d = String.valueOf(_donneeGps.getDate());

			while(h.length() < 6 ) h = "0"+h;
			String heure = "heure invalide";
			try{
				heure = h.substring(0, 2) + "h" + h.substring(2, 4) + "m" + h.substring(4, 6)+"s UTC";
			}catch(StringIndexOutOfBoundsException strExc){}

			while(d.length() < 6 ) d = "0"+d;
			// For example, date 70324 pads to 070324 and shows as 07/03/2024, because the year is
			// always placed in the 2000s.
			String date = "date invalide";
			try{
				date = d.substring(0, 2) + "/" + d.substring(2, 4) + "/20" + d.substring(4, 6);
			}catch(StringIndexOutOfBoundsException strExc){}

			// Each fix goes to the file matching its reliability, labelled with the formatted time
			// and carrying its PDOP.
			if(kml){
				if(_donneeGps.isTresFiable())
					_kvalide.addPoint(dt.getLatitude(), dt.getLongitude(),dt.getVitesse(), heure, dt.getPdop());
				else
					_kinvalide.addPoint(dt.getLatitude(), dt.getLongitude(),dt.getVitesse(), heure, dt.getPdop());
			}
			// Needed because the EGNOS and reliability circles are drawn in paint from _donneeGps
			// rather than held in labels.
			this.repaint();
			this.setTitle("en cours... [" + date + "," + heure + "]");
		}else{
			// A null reading shuts down exactly as the STOP item does, except that the title keeps
			// its last timestamp.
			System.out.println("stop!!!!");
			maj.stop();
			if(_kvalide != null) _kvalide.FermerFichier();
			if(_kinvalide != null) _kinvalide.FermerFichier();
			_kvalide = _kinvalide = null;
			getMenuBar().getMenu(1).setEnabled(false);	//off bouton STOP
			getMenuBar().getMenu(0).setEnabled(true);	//on bouton START
			getMenuBar().getMenu(2).setEnabled(true);	//on bouton LOG
			this.repaint();
		}
	}

	private void build(){
		this.setTitle("Test du module GPS");
		this.setMenuBar(createMenu());
		this.setSize(360, 200);
		// The window is centred and fixed at 360x200 because labels and painted circles use
		// absolute coordinates.
		this.setLocationRelativeTo(null);
		this.setResizable(false);
		this.setContentPane(buildContentPane());
	}

	private MenuBar createMenu(){

		// Ports are enumerated once here, so a port that appears after the window is built is not
		// listed.
		MenuBar menu = new MenuBar();
		Menu pUsb = new Menu("lancer l'aquisition");
		Menu stop = new Menu("arreter l'acquisition");   
		Menu log = new Menu("Options");

		//on recupere les ports disponibles
		Vector<MenuItem> ports = new Vector<MenuItem>();

		Enumeration<?> e = CommPortIdentifier.getPortIdentifiers();
		while (e.hasMoreElements()){
			String nomPort = ((CommPortIdentifier)e.nextElement()).getName();
			MenuItem port = new MenuItem("Port "+nomPort);
			//le nom de l'item sert de nom de port au lancement
			port.setName(nomPort);
			ports.add(port);
		}

		for(MenuItem j:ports){
			pUsb.add(j);
			j.addActionListener(this);
		}

		// actionPerformed matches these three options by their names, not their labels;
		// itemStateChanged makes them exclusive.
		CheckboxMenuItem logFile = new CheckboxMenuItem("Enregistrement des trames");
		logFile.setName("RECall");
		logFile.addItemListener(this);
		logFile.setState(false);
		log.add(logFile);

		CheckboxMenuItem kmlFile = new CheckboxMenuItem("Enregistrement des coordonnees en KML");
		kmlFile.setName("RECkml");
		kmlFile.addItemListener(this);
		kmlFile.setState(false);
		log.add(kmlFile);

		CheckboxMenuItem logaucun = new CheckboxMenuItem("Aucun Enregistrement");
		logaucun.setName("RECnone");
		logaucun.addItemListener(this);
		// No recording is the default choice.
		logaucun.setState(true);
		log.add(logaucun);



		MenuItem z_stop = new MenuItem("STOP");
		z_stop.setName("STOP");
		stop.add(z_stop);
		z_stop.addActionListener(this);
		// Kept disabled until acquisition starts.
		stop.setEnabled(false);

		menu.add(pUsb);
		menu.add(stop);
		menu.add(log);

		return menu;
	}

	@Override 
	public void paint(Graphics g){
		// The circles are drawn after the Swing content so they appear on top. They use frame
		// coordinates, which include the title and menu bars, unlike the panel's label bounds.
		super.paint(g);
		
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);


		//EGNOS
		if(_donneeGps.egnosActif()){
			// Green with the EGNOS station number in red when EGNOS is active, plain red
			// otherwise.
			g.setColor(Color.GREEN);
			g.fillOval(320, 55, 20, 20);
			
			g.setColor(Color.RED);
			g.drawString(String.valueOf(_donneeGps.getNumStationEgnos()), 319, 69);
		}
		else{
			g.setColor(Color.RED);
			g.fillOval(320, 55, 20, 20);
		}

		//Fiabilite

		if(_donneeGps.isTresFiable()){
			g.setColor(Color.GREEN);
			g.fillOval(180, 162, 25, 25);
		}else if(_donneeGps.isFiable()){
			g.setColor(Color.ORANGE);
			g.fillOval(180, 162, 25, 25);
		}else{
			g.setColor(Color.RED);
			g.fillOval(180, 162, 25, 25);
		}

	}

	private JPanel buildContentPane(){
		JPanel panel = new JPanel();
		// With no layout manager, every component needs explicit bounds.
		panel.setLayout(null);

		JLabel libLatitude = new JLabel("Latitude : ");
		panel.add(libLatitude);
		libLatitude.setBounds(10, 10, 70, 20);

		valeurLatitude = new JLabel("0");
		panel.add(valeurLatitude);		
		valeurLatitude.setBounds(80, 10, 100, 20);


		JLabel libLongitude = new JLabel("Longitude : ");
		panel.add(libLongitude);
		libLongitude.setBounds(10, 30, 70, 20);		

		valeurLongitude = new JLabel("0");
		panel.add(valeurLongitude);		
		valeurLongitude.setBounds(80, 30, 100, 20);

		JLabel libAltitude = new JLabel("Altitude : ");
		panel.add(libAltitude);
		libAltitude.setBounds(10, 50, 70, 20);		

		valeurAltitude = new JLabel("0");
		panel.add(valeurAltitude);		
		valeurAltitude.setBounds(80, 50, 100, 20);

		JLabel libVitesse = new JLabel("Vitesse : ");
		panel.add(libVitesse);
		libVitesse.setBounds(10, 70, 70, 20);		

		valeurVitesse = new JLabel("0 Km/h");
		panel.add(valeurVitesse);		
		valeurVitesse.setBounds(80, 70, 100, 20);

		JLabel libAngle = new JLabel("Angle : ");
		panel.add(libAngle);
		libAngle.setBounds(10, 90, 70, 20);		

		valeurAngle = new JLabel("0 ï¿½");
		panel.add(valeurAngle);		
		valeurAngle.setBounds(80, 90, 100, 20);

		// Colonne 2

		JLabel libEgnos = new JLabel("Etat EGNOS : ");
		panel.add(libEgnos);
		libEgnos.setBounds(230, 10, 90, 20);
		//on dessine un cercle verdi ou rouge en fonction de l'etat d'egnos

		JLabel libSatVue = new JLabel("Sat en vue : ");
		panel.add(libSatVue);
		libSatVue.setBounds(230, 30, 90, 20);   

		valeurSat = new JLabel("0");
		panel.add(valeurSat);
		valeurSat.setBounds(320, 30, 100, 20);

		JLabel libVDOP = new JLabel("VDOP : ");
		panel.add(libVDOP);
		libVDOP.setBounds(230, 50, 90, 20);

		valeurVDop = new JLabel("0.0");
		panel.add(valeurVDop);
		valeurVDop.setBounds(320, 50, 100, 20);

		JLabel libHDOP = new JLabel("HDOP : ");
		panel.add(libHDOP);
		libHDOP.setBounds(230, 70, 90, 20);

		valeurHDop = new JLabel("0.0");
		panel.add(valeurHDop);
		valeurHDop.setBounds(320, 70, 100, 20);

		JLabel libPDOP = new JLabel("PDOP : ");
		panel.add(libPDOP);
		libPDOP.setBounds(230, 90, 90, 20);

		valeurPDop = new JLabel("0.0");
		panel.add(valeurPDop);
		valeurPDop.setBounds(320, 90, 100, 20);

		JLabel libFiabilite = new JLabel("Fiabilitï¿½ du signal : ");
		panel.add(libFiabilite);
		libFiabilite.setBounds(60, 120, 200, 20);
		//on dessine un cercle orange verdi ou rouge en fonction de la fiabilite du signal

		return panel;
	}

	public void actionPerformed(ActionEvent arg0)
	{
		// The name of a port item is the bare port name that is handed to the Gps start.
		System.out.println("clic : " + ((MenuItem) arg0.getSource()).getName());

		if(((MenuItem) arg0.getSource()).getLabel().startsWith("Port ")){
			getMenuBar().getMenu(0).setEnabled(false);	//off
			getMenuBar().getMenu(2).setEnabled(false);	//off bouton LOG
			MenuItem choix;
			//on regarde s'il y a une demande de log
			for(int i =0; i < getMenuBar().getMenu(2).getItemCount(); i++){
				choix = (CheckboxMenuItem)(getMenuBar().getMenu(2).getItem(i));
				if(((CheckboxMenuItem) choix).getState()){//cochee
					if(choix.getName().startsWith("RECall")){
						log = kml = true;						
					}
					if(choix.getName().startsWith("RECkml")){
						kml = true;						
					}
					if(choix.getName().startsWith("REClog")){
						log = true;						
					}else if(choix.getName().startsWith("RECnone")){
						log = kml = false;						
					}
				}
			}
			// A new task is created for each start, since a TimerTask can be scheduled only once.
			maj = new miseAjourFenetre(this);
			maj.start(((MenuItem)arg0.getSource()).getName(), log);

			// Recorders are created after start; the first tick comes one second later, so they
			// exist before setDonnee writes to them.
			if(kml){
				_kvalide = new KmlRecorder("valide");
				_kinvalide = new KmlRecorder("invalide");
			}
			getMenuBar().getMenu(1).setEnabled(true);	//on bouton STOP
			getMenuBar().getMenu(0).setEnabled(false);	//off bouton START


		}

		// Ends polling and closes the KML files, then restores the menus and the idle title.
		if(((MenuItem) arg0.getSource()).getName().startsWith("STOP")){
			System.out.println("stop!!!!");
			maj.stop();
			if(_kvalide != null) _kvalide.FermerFichier();
			if(_kinvalide != null) _kinvalide.FermerFichier();
			_kvalide = _kinvalide = null;
			getMenuBar().getMenu(1).setEnabled(false);	//off bouton STOP
			getMenuBar().getMenu(0).setEnabled(true);	//on bouton START
			getMenuBar().getMenu(2).setEnabled(true);	//on bouton LOG

			setTitle("Test du module GPS");
		}
	}

	/**
	 * Stops polling and closes the KML files, and exits the program only if acquisition was ever
	 * started; otherwise it returns 0.
	 */
	private int fermerFenetre(){
		if(maj != null)maj.stop();
		if(_kvalide != null) _kvalide.FermerFichier();
		if(_kinvalide != null) _kinvalide.FermerFichier();
		_kvalide = _kinvalide = null;
		if(maj != null){
			maj.stop();
			System.exit(0);
		}
		return 0;
	}

	/**
	 * Unchecks every option and then rechecks the clicked one, so clicking an already checked item
	 * leaves it checked.
	 */
	public void itemStateChanged(ItemEvent arg0) {
		MenuItem choix = (CheckboxMenuItem) arg0.getSource();
		for(int i =0; i < getMenuBar().getMenu(2).getItemCount(); i++){    			
			( (CheckboxMenuItem)(getMenuBar().getMenu(2).getItem(i))).setState(false);
		}
		((CheckboxMenuItem) choix).setState(true);
	}

	public void windowClosing(WindowEvent arg0) {
		// Closes any open KML files before System.exit ends the program, Timer thread included.
		if(_kvalide != null) _kvalide.FermerFichier();
		if(_kinvalide != null) _kinvalide.FermerFichier();
		_kvalide = _kinvalide = null;
		System.exit(0);
	}

	/**
	 * Empty handlers required by WindowListener.
	 */
	public void windowActivated(WindowEvent arg0) {}

	public void windowClosed(WindowEvent arg0) {}

	public void windowDeactivated(WindowEvent arg0) {}

	public void windowDeiconified(WindowEvent arg0) {}

	public void windowIconified(WindowEvent arg0) {}

	public void windowOpened(WindowEvent arg0) {}
}
