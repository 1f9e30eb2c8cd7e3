/*
 * Connects a Gps reader to the window: start opens the port at 4800 baud and, on success,
 * schedules run every second to push the latest reading into setDonnee.
 */
package gls.gps.module;

import java.util.Timer;
import java.util.TimerTask;

/**
 * classe utilisee pour gerer une fenetre graphique
 *
 */

public class miseAjourFenetre extends TimerTask{
	fenetre _parent;
	Timer _timer;
	Gps _gps;

	public miseAjourFenetre(fenetre f) {
		_parent = f;
		_gps = new Gps();
	}

	public void start(String port, boolean log){
		_timer = new Timer();
		boolean open = false;

		try{
			open = _gps.start(port, 4800, log);
		}catch(Exception portIsAlreadyUsedException){}
		if(open){
			System.out.println("le port est ouvert, lancement du chrono");
			_timer.schedule(this, 1000L, 1000L);
		}else{
			this.stop();
		}
	}

	public void stop(){
		_gps.stop();
		try{
			_timer.cancel();
		}catch(NullPointerException npExc){}
	}

	public void run() {
		_parent.setDonnee(_gps.getLastValue());
	}

}
