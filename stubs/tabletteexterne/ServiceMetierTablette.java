/*
 * Incoming messages are handled one at a time on the service's own HandlerThread, while the public
 * crew methods run on the caller's thread; that is why the companion and event lists are locked
 * and the other shared collections are concurrent. Each request is answered only to the sender's
 * replyTo, with a copy of the state held at that moment. Every received message, whatever its
 * code, is then copied into recus under its code, replacing the previous one.
 */
package tabletteexterne;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.tallevio.scooptablette.beans.MetierEvent;
import com.tallevio.scooptablette.beans.ScoopEvent;
import com.tallevio.scooptablette.beans.VehiclePosition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the external tablet app's Messenger service, the one bound by the action
 * com.tallevio.scoop.SCOOP_METIER_SERVICE (client: scoop/ScoopConnectionImpl). It speaks the same
 * message codes and Bundle keys: a client registers with MSG_REGISTER (replyTo, arg1 = highest
 * protocol version) and gets MSG_SCOOP_PROTOCOL_VERSION back; requests are answered from the state
 * the tablet holds (agent, vehicle, circuit, activity, companions, the events signalled on the
 * tablet); everything else the business app sends is kept, the last message of each code, and its
 * business events list is kept as the tablet would show it. The public methods are what the crew
 * does on the tablet; each one changes the state and notifies the registered clients.
 * Not in the app's manifest: a test binds it (see the README).
 */
public class ServiceMetierTablette extends Service {

	public static final int VERSION_PROTOCOLE = 3;

	static final int MSG_REGISTER = 1;
	static final int MSG_UNREGISTER = 2;
	static final int MSG_POSITION_NOTIFICATION = 6;
	static final int MSG_SCOOP_PROTOCOL_VERSION = 7;
	static final int MSG_ACTIVITY_CHANGED_NOTIFICATION = 10;
	static final int MSG_ACTIVITY_REQUEST = 11;
	static final int MSG_ACTIVITY_RESPONSE = 12;
	static final int MSG_USER_CHANGED_NOTIFICATION = 20;
	static final int MSG_USER_REQUEST = 21;
	static final int MSG_USER_RESPONSE = 22;
	static final int MSG_COMPANIONS_REQUEST = 23;
	static final int MSG_COMPANIONS_RESPONSE = 24;
	static final int MSG_CIRCUIT_CHANGED_NOTIFICATION = 30;
	static final int MSG_CIRCUIT_REQUEST = 31;
	static final int MSG_CIRCUIT_RESPONSE = 32;
	static final int MSG_EVENT_CREATED_OR_UPDATED_NOTIFICATION = 40;
	static final int MSG_EVENT_LIST_REQUEST = 44;
	static final int MSG_EVENT_LIST_RESPONSE = 45;
	static final int MSG_METIER_EVENT_SET_LIST = 60;
	static final int MSG_METIER_EVENT_ADD_OR_REPLACE = 61;
	static final int MSG_METIER_EVENT_REMOVE = 62;
	static final int MSG_VEHICLE_CHANGED_NOTIFICATION = 80;
	static final int MSG_VEHICLE_REQUEST = 81;
	static final int MSG_VEHICLE_RESPONSE = 82;

	private final List<Messenger> clients = new CopyOnWriteArrayList<>();
	private final Map<Integer, Message> recus = new ConcurrentHashMap<>();
	private final Map<String, MetierEvent> evenementsMetier = new ConcurrentHashMap<>();
	private final ArrayList<ScoopEvent> evenements = new ArrayList<>();
	private final ArrayList<Integer> accompagnants = new ArrayList<>();
	private final Bundle agent = new Bundle();
	private final Bundle vehicule = new Bundle();
	private final Bundle circuit = new Bundle();
	private int activite;

	private HandlerThread fil;
	private Messenger messenger;

	@Override
	public void onCreate() {
		super.onCreate();
		// Its own thread, as the real app runs in its own process: a client may wait on its main
		// thread for an answer.
		fil = new HandlerThread("ServiceMetierTablette");
		fil.start();
		messenger = new Messenger(new Handler(fil.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				recevoir(msg);
			}
		});
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public void onDestroy() {
		fil.quitSafely();
		super.onDestroy();
	}

	private void recevoir(Message msg) {
		Bundle data = msg.getData();
		data.setClassLoader(getClass().getClassLoader());
		switch (msg.what) {
			case MSG_REGISTER:
				clients.add(msg.replyTo);
				repondre(msg, MSG_SCOOP_PROTOCOL_VERSION, Math.min(msg.arg1, VERSION_PROTOCOLE), null);
				break;
			case MSG_UNREGISTER:
				clients.remove(msg.replyTo);
				break;
			case MSG_ACTIVITY_REQUEST:
				repondre(msg, MSG_ACTIVITY_RESPONSE, activite, null);
				break;
			case MSG_USER_REQUEST:
				repondre(msg, MSG_USER_RESPONSE, 0, new Bundle(agent));
				break;
			case MSG_VEHICLE_REQUEST:
				repondre(msg, MSG_VEHICLE_RESPONSE, 0, new Bundle(vehicule));
				break;
			case MSG_CIRCUIT_REQUEST:
				repondre(msg, MSG_CIRCUIT_RESPONSE, 0, new Bundle(circuit));
				break;
			case MSG_COMPANIONS_REQUEST: {
				Bundle b = new Bundle();
				synchronized (accompagnants) {
					b.putIntegerArrayList("companions", new ArrayList<>(accompagnants));
				}
				repondre(msg, MSG_COMPANIONS_RESPONSE, 0, b);
				break;
			}
			case MSG_EVENT_LIST_REQUEST: {
				Bundle b = new Bundle();
				synchronized (evenements) {
					b.putParcelableArrayList("events", new ArrayList<>(evenements));
				}
				repondre(msg, MSG_EVENT_LIST_RESPONSE, 0, b);
				break;
			}
			case MSG_METIER_EVENT_SET_LIST: {
				evenementsMetier.clear();
				ArrayList<MetierEvent> liste = data.getParcelableArrayList("events");
				if (liste != null) {
					for (MetierEvent e : liste) {
						evenementsMetier.put(e.getId(), e);
					}
				}
				break;
			}
			case MSG_METIER_EVENT_ADD_OR_REPLACE: {
				MetierEvent e = data.getParcelable("event");
				evenementsMetier.put(e.getId(), e);
				break;
			}
			case MSG_METIER_EVENT_REMOVE:
				evenementsMetier.remove(data.getString("eventid"));
				break;
			default:
				break;
		}
		// copy: the looper recycles msg once handled
		recus.put(msg.what, Message.obtain(msg));
	}

	private void repondre(Message requete, int what, int arg1, Bundle data) {
		if (requete.replyTo == null) {
			return;
		}
		Message reponse = Message.obtain(null, what, arg1, 0);
		if (data != null) {
			reponse.setData(data);
		}
		try {
			requete.replyTo.send(reponse);
		} catch (RemoteException e) {
			clients.remove(requete.replyTo);
		}
	}

	/**
	 * Sends one message to every registered client (a client gone away is dropped).
	 */
	public void notifier(int what, int arg1, Bundle data) {
		for (Messenger client : clients) {
			Message m = Message.obtain(null, what, arg1, 0);
			if (data != null) {
				m.setData(new Bundle(data));
			}
			try {
				client.send(m);
			} catch (RemoteException e) {
				clients.remove(client);
			}
		}
	}

	public void connecterAgent(long id, String nom, String prenom) {
		agent.putLong("id", id);
		agent.putString("nom", nom);
		agent.putString("prenom", prenom);
		notifier(MSG_USER_CHANGED_NOTIFICATION, 0, agent);
	}

	public void choisirVehicule(long id, String nom, String immatriculation) {
		vehicule.putLong("id", id);
		vehicule.putString("nom", nom);
		vehicule.putString("immatriculation", immatriculation);
		notifier(MSG_VEHICLE_CHANGED_NOTIFICATION, 0, vehicule);
	}

	public void choisirCircuit(long id, String nom) {
		circuit.putLong("id", id);
		circuit.putString("nom", nom);
		notifier(MSG_CIRCUIT_CHANGED_NOTIFICATION, 0, circuit);
	}

	public void choisirActivite(int id) {
		activite = id;
		notifier(MSG_ACTIVITY_CHANGED_NOTIFICATION, id, null);
	}

	public void setAccompagnants(List<Integer> ids) {
		synchronized (accompagnants) {
			accompagnants.clear();
			accompagnants.addAll(ids);
		}
	}

	/**
	 * An event signalled on the tablet; ouvrir asks the business app to open it.
	 */
	public void signalerEvenement(ScoopEvent evenement, boolean ouvrir) {
		synchronized (evenements) {
			evenements.add(evenement);
		}
		Bundle b = new Bundle();
		b.putParcelable("scoopEvent", evenement);
		notifier(MSG_EVENT_CREATED_OR_UPDATED_NOTIFICATION, ouvrir ? 1 : 0, b);
	}

	public void envoyerPosition(VehiclePosition position) {
		Bundle b = new Bundle();
		b.putParcelable("vehiclePosition", position);
		notifier(MSG_POSITION_NOTIFICATION, 0, b);
	}

	public int getNombreClients() {
		return clients.size();
	}

	/**
	 * Last message of that code received from the business app, or null.
	 */
	public Message getDernierRecu(int what) {
		return recus.get(what);
	}

	public Map<String, MetierEvent> getEvenementsMetier() {
		return evenementsMetier;
	}
}
