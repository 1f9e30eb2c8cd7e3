/*
 * Implements the bus client over a TCP socket that carries one JSON object per line. bus_register
 * starts a read thread and a write thread, and each calls checkSocketConnection, which opens the
 * socket on demand and sends the registration message on every new connection. Outgoing lines wait
 * in sendBuffer for the write thread. Requests that expect a reply get a BusResponseCallback
 * stored under their id in awaitingResponses, which is completed by a matching result or error
 * from the read thread, or by its own timer. Incoming method messages go to the registered call or
 * notification handlers, and call replies are queued back through the same buffer.
 */
package com.tallevio.scoopbus;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallevio.scoopbus.exception.BusException;
import com.tallevio.scoopbus.exception.BusRemoteException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

class BusConnectionImpl implements BusConnection {

	/**
	 * Sent as the version parameter of each registration message, through getBusCurrVersion.
	 */
	private static final int BUS_CURR_VERSION = 1;
	
	/**
	 * Milliseconds each loop sleeps after a failure, or while no connection exists, before trying
	 * again.
	 */
	private static final int RETRY_DELAY = 3000;

	/**
	 * Shared id counter starting at 1, used by calls, notifications with a callback and
	 * registrations, so pending ids stay distinct until the int wraps.
	 */
	private AtomicInteger requestId;

	private Socket sock;
	
	private String host;

	private static final int BUS_LISTEN_PORT = 2775;

	private static final int SO_READ_TIMEOUT = 6000;

	private static final int SO_CONN_TIMEOUT = 3000;


	/**
	 * Pending reply handlers keyed by request id. Hashtable synchronizes each access, since caller
	 * threads, the read thread and timer threads all use it; entries leave through noMoreWait.
	 */
	private Map<Integer,BusResponseCallback> awaitingResponses;

	private BufferedWriter writer;

	private BufferedReader reader;

	/**
	 * Set by close; both loops test it before each pass and when deciding whether to log an error
	 * and sleep.
	 */
	private boolean stoped = false;

	/**
	 * Call handlers from registration; their names are announced to the bus on every new
	 * connection.
	 */
	private Map<String, CallInterface> calls;

	private Map<String, NotificationInterface> notifications;

	private String moduleName;

	/**
	 * Outgoing lines; the write thread blocks on take until one arrives, and request timeouts can
	 * remove unsent entries by id.
	 */
	private LinkedBlockingQueue<SendBufferItem> sendBuffer = new LinkedBlockingQueue<>();

	private Thread readThread;

	private Thread writeThread;

	/**
	 * Reply timeout in milliseconds, used for the registration request and whenever a caller
	 * passes zero or a negative timeout.
	 */
	private static final int METHOD_RESPONSE_TIMEOUT = 3000;

	private BusConnectionLogger logger;

	private CallCallback registercallback;

	/**
	 * Item taken from sendBuffer but not yet written. It is kept across failed writes so the same
	 * line is retried after reconnecting, and cancelJsonSending clears it when its request times
	 * out.
	 */
	private SendBufferItem itemToSend;

	private ConnectionStatusListener connectionStatusListener;
	

	
	/**
	 * Only stores settings; no socket or thread exists until bus_register.
	 */
	public BusConnectionImpl(String busHost, BusConnectionLogger logger, ConnectionStatusListener connectionStatusListener) {
		this.host = busHost;
		this.logger = logger;
		this.requestId=new AtomicInteger(1);
		this.awaitingResponses = new Hashtable<>();
		this.connectionStatusListener = connectionStatusListener;
	}
	

	@Override
	public void bus_register(
			String module_name,
			Map<String, NotificationInterface> notifications,
			Map<String, CallInterface> calls,
			CallCallback registercallback) {

		// moduleName is set only below, so a second registration throws here.
		if (this.moduleName!=null)
			throw new IllegalStateException("already registered");

		if (module_name== null)
			throw new IllegalArgumentException("module_name cannot be null");
		
		this.moduleName=module_name;
		this.notifications=notifications;
		this.calls=calls;
		this.registercallback = registercallback;


		// The name and handler maps must be set before the threads start, because the first
		// connection sends them in the registration message.
		readThread = new Thread(()->backgroundReadLoop());
		readThread.start();

		writeThread = new Thread(()->backgroundWriteLoop());
		writeThread.start();
	}

	/**
	 * Blocks the caller on top of async_notify: the read thread or the timeout timer fills the
	 * callback and wakes this thread through the callback's monitor. The check inside the
	 * synchronized block skips waiting when the outcome arrived before this thread got there.
	 */
	public Collection<String> notify(String method, JsonElement param, int timoutMillis) throws BusException {
		AsyncToSyncNotifCallback callback = new AsyncToSyncNotifCallback();
		this.async_notify(method, param, callback, timoutMillis);
		synchronized (callback) {
			if ((callback.error == null) && (callback.result == null)) {
				try {
					callback.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

        // Success is judged by a non-null result; a timeout or a remote error leaves result null
        // and error set.
        if (callback.result==null)
            throw callback.error;
        return callback.result;
	}

	@Override
	public void async_notify(String method, JsonElement params, NotificationCallback callback, int timoutMillis) {

		JsonObject json = new JsonObject();

		json.addProperty("method",method);
		int id = requestId.getAndIncrement();
		json.addProperty("id",id);
		
		if (params!=null)
			json.add("params", params);
		
		if (callback!=null) {
			// For example, timoutMillis 0 gives a 3000 ms timer and 500 gives 500 ms.
			BusResponseCallback brc = new BusResponseCallback(logger,(timoutMillis>0)?timoutMillis:METHOD_RESPONSE_TIMEOUT,id,this);
			brc.setNotifCallback(callback);
			// Registered before the line is queued, so a fast reply finds its handler already in
			// the map.
			awaitingResponses.put(id, brc);
		}

        SendBufferItem buffItem = new SendBufferItem(id, json.toString());
        // write can fails and so json sending will be retried but before sending they should test if
        // it has not timed since then and if so, cancel the sending
        sendBuffer.add(buffItem);
	}
	/**
	 * Sent with no id field, so the bus has nothing to answer; the buffer item carries id 0
	 * because no timer tracks it.
	 */
	@Override
	public void async_notify(String method, JsonElement params) {
		JsonObject json = new JsonObject();

		json.addProperty("method",method);

		if (params!=null)
			json.add("params", params);
        SendBufferItem buffItem = new SendBufferItem(0, json.toString());
        // write can fails and so json sending will be retried but before sending they should test if
        // it has not timed since then and if so, cancel the sending
        sendBuffer.add(buffItem);
	}

	/**
	 * Same wait pattern as notify, over async_call and AsyncToSyncCallback.
	 */
	public JsonElement call(String method, JsonElement param, int timoutMillis) throws BusException {
        AsyncToSyncCallback callback = new AsyncToSyncCallback();
        async_call(method,param,callback,timoutMillis);
		synchronized (callback) {
			if ((callback.error == null) && (callback.result == null)) {
				try {
					callback.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		if (callback.result==null) {
            throw callback.error;
        }
        return callback.result;
	}


	public void async_call(String method, JsonElement params, CallCallback callback, int timoutMillis) {
		JsonObject json = new JsonObject();

		json.addProperty("method",method);
		int id = requestId.getAndIncrement();
		json.addProperty("id",id);

		if (params!=null)
			json.add("params", params);
		
		// Without a callback the request still takes an id and is sent, but no handler or timer is
		// set up, so the read loop drops any reply.
		if (callback!=null) {
			BusResponseCallback brc = new BusResponseCallback(logger,(timoutMillis>0)?timoutMillis:METHOD_RESPONSE_TIMEOUT,id,this);
			brc.setCallCallback(callback);
			awaitingResponses.put(id, brc);
		}

		SendBufferItem buffItem = new SendBufferItem(id,json.toString());
		// write can fails and so json sending will be retried but before sending they should test if
		// it has not timed since then and if so, cancel the sending
		sendBuffer.add(buffItem);
	}

	/**
	 * Fire-and-forget call; a reply, if one comes, finds no handler.
	 */
	public void async_call(String method, JsonElement params) {
        async_call(method,params, null,0);
	}

    /**
     * Interrupting wakes the write thread from take and either thread from sleep; a blocked read
     * ends at its next timeout, after which the loop sees stoped.
     */
    public void close() {
		stoped=true;
		readThread.interrupt();
		writeThread.interrupt();
	}


    /**
     * Synchronized, so that the two loops cannot both open a socket when they find it missing at
     * the same time. It does nothing while a socket is open. With no host it leaves reader and
     * writer null, which the loops treat as disconnected.
     */
    synchronized 
	void checkSocketConnection() throws IOException {
		if (sock==null || sock.isClosed()) {
			writer=null;
			reader=null;
			if (this.host==null) {
				logger.log("No host provided yet, cannot connect to bus");
				return;
			}
			InetAddress byName = InetAddress.getByName(this.host);
			logger.log("connecting to "+this.host+":"+BUS_LISTEN_PORT);
			sock = new Socket();
			sock.connect(new InetSocketAddress(byName, BUS_LISTEN_PORT), SO_CONN_TIMEOUT);
			logger.log("connected to bus");
			if (connectionStatusListener!=null)
				connectionStatusListener.onConnectionStatusChanged(true);
			// The 6000 ms read timeout makes readLine throw when the bus is idle; the read loop
			// ignores that timeout and reads again, which lets it notice close().
			sock.setSoTimeout(SO_READ_TIMEOUT);
			writer = new BufferedWriter(new OutputStreamWriter(this.sock.getOutputStream(), StandardCharsets.UTF_8));
			reader = new BufferedReader(new InputStreamReader(this.sock.getInputStream()));
			// Registration is written directly on each new socket instead of being queued, so the
			// bus learns this module's name and handlers again after every reconnect.
			sendBusRegister();
		}
	}


	/**
	 * Reads one line per pass and passes it to parseJsonLineReceived. Any exception, including the
	 * one thrown at end of stream, closes the socket, clears reader and writer, reports a
	 * disconnection and sleeps; the next pass then reconnects through checkSocketConnection.
	 */
	void backgroundReadLoop() {
		while (!stoped) {
			try {
				checkSocketConnection();
				if (reader!=null) {
					String l;
					try {
						l = reader.readLine();
					} catch (SocketTimeoutException idle) {
						continue;
					}
					logger.dumpRx(l);
					parseJsonLineReceived(l);
				} else {
					logger.log("BUS is not connected, cannot read from socket");
					try {
						Thread.sleep(RETRY_DELAY);
					} catch (InterruptedException e) {
						logger.log("Sleep interrupted");
					}
				}
			} catch (Exception e) {
				if (!stoped)
					logger.error("Exception in read loop, wait and try again : "+e.getClass().getCanonicalName()+" : "+e.getMessage(),null);
				else
					logger.log("read : closing connection");
				try {
					sock.close();
				} catch (Exception e2) {
				}
				sock=null;
				reader=null;
				writer=null;
				if (connectionStatusListener!=null)
                    connectionStatusListener.onConnectionStatusChanged(false);
				if (!stoped) {
					try {
						Thread.sleep(RETRY_DELAY);
					} catch (InterruptedException e1) {
						logger.log("Sleep interrupted");
					}
				}
			}
		}
	}


	/**
	 * Routes one received line by its fields: method marks an incoming call or notification, and
	 * result or error marks a reply to one of this client's requests. A null line means the peer
	 * closed the stream, and the throw makes the read loop reset the connection.
	 */
	private void parseJsonLineReceived(String l) {
		if (l==null)
			throw new RuntimeException("null line received, socket is broken");
		JsonObject json = JsonParser.parseString(l).getAsJsonObject();
		if (json.has("method")) {
			String method = json.get("method").getAsString();
			// A call gets a reply that carries the request's id: the handler's value as result, a
			// BusRemoteException as its code and message, or any other exception as code -32603
			// with its message.
			if (calls.containsKey(method)) {
				JsonObject jsn_result = new JsonObject();
				jsn_result.add("id",json.get("id"));
				try {
					jsn_result.add("result",calls.get(method).execute(json.get("params")));
				} catch (BusRemoteException e) {
					JsonObject jsn_error = new JsonObject();
					jsn_error.addProperty("code", e.getCode());
					jsn_error.addProperty("message", e.getMessage());
					jsn_result.add("error",jsn_error);
				} catch (Exception e) {
					JsonObject jsn_error = new JsonObject();
					jsn_error.addProperty("code", -32603);
					jsn_error.addProperty("message", e.getMessage());
					jsn_result.add("error",jsn_error);
				}

                // Queued for the write thread instead of being written from this read thread.
                SendBufferItem buffItem = new SendBufferItem(0, jsn_result.toString());
                // write can fails and so json sending will be retried but before sending they should test if
                // it has not timed since then and if so, cancel the sending
                sendBuffer.add(buffItem);

				
			} else {
				// Notifications get no reply; unknown names are ignored, and handler exceptions
				// are only logged so the read loop keeps going.
				if (notifications.containsKey(method)) {
					try {
						notifications.get(method).execute(json.get("params"));
					} catch (Exception e) {
						logger.error("notification method throwed an exception",e);
					}
				}
			}
		} else if (json.has("result")) {
			// A reply with no pending handler, such as one that arrives after its timeout removed
			// the entry, is dropped.
			BusResponseCallback callback = awaitingResponses.get(json.get("id").getAsInt());
			if (callback!=null) {
				callback.onResponseReceived(json.get("result"));
			} 
		} else if (json.has("error")) {
			BusResponseCallback callback = awaitingResponses.get(json.get("id").getAsInt());
			if (callback!=null) {
				BusRemoteException ex;
				try {
					// If the error object lacks an int code or a string message, the whole error
					// JSON becomes the message, with code 0.
					ex = new BusRemoteException(
							json.get("error").getAsJsonObject().get("code").getAsInt(),
							json.get("error").getAsJsonObject().get("message").getAsString());
				} catch (Exception e) {
					logger.error("Unable to parse json-rpc error",e);
					ex = new BusRemoteException(0,json.get("error").toString());
				}
				callback.onErrorReceived(ex);
			}
		} else
			logger.error("invalid json received, no method, result or error field !",null);
	}

	/**
	 * Takes one line at a time from sendBuffer and writes it with a trailing newline. itemToSend
	 * is cleared only after a successful flush. When the write throws or no writer exists, the
	 * same line is retried on a later pass once the socket is reopened.
	 */
	void backgroundWriteLoop() {
		while (!stoped) {
			try {
				checkSocketConnection();
				// avoid taking item if already one retrying to send (used for notification callback timeout management)
				if (itemToSend==null)
					itemToSend = sendBuffer.take();
				String jsonstring;
				jsonstring = itemToSend.json;
				if (writer!=null) {
					writer.append(jsonstring).append("\n");
					writer.flush();
					logger.dumpTx(jsonstring);
					// avoid race condition with notifTimeout where it may have been currently canceled by :
					// if notiftimeout :
					//    test if null
					//    cancel(id)
					//    set null
					synchronized (itemToSend) {
						itemToSend = null;
					}
				} else {
					logger.log("BUS is not connected, cannot send data");
					try {
						Thread.sleep(RETRY_DELAY);
					} catch (InterruptedException e) {
						logger.log("Sleep interrupted");
					}
				}
			} catch (Exception e) {
				if (!stoped)
					logger.error("Exception in background loop, wait and try again : "+e.getClass().getCanonicalName()+" : "+e.getMessage(),null);
				else
					logger.log("write : closing connection");
				try {
					sock.close();
				} catch (Exception e2) {
				}
				// Only sock is cleared here; checkSocketConnection resets reader and writer when
				// it opens the next socket.
				sock=null;
				if (!stoped) {
					try {
						Thread.sleep(RETRY_DELAY);
					} catch (InterruptedException e1) {
						logger.log("Sleep interrupted");
					}
				}
			}
		}
		
	}





	/**
	 * Builds the registration request, e.g.
	 * {"method":"bus_register","id":5,"params":{"name":"m","version":1,"call":[...],"notif":[...]}}.
	 * The reply goes to registercallback through a BusResponseCallback with the default timeout.
	 */
	private void sendBusRegister() throws IOException {
		JsonObject json_request = new JsonObject();
		int id = requestId.getAndIncrement();
		json_request.addProperty("method", "bus_register");
		json_request.addProperty("id", id);
		JsonObject json_params = new JsonObject();
		json_request.add("params", json_params);

		json_params.addProperty("name", moduleName);
		json_params.addProperty("version", getBusCurrVersion());

		JsonArray json_calls = new JsonArray();
		json_params.add("call", json_calls);
		for (String c:calls.keySet())
			json_calls.add(c);

		JsonArray json_notif = new JsonArray();
		json_params.add("notif", json_notif);

		for (String n:notifications.keySet())
			json_notif.add(n);

		// XXX: make sure no other package is sent in between
		BusResponseCallback callback = new BusResponseCallback(logger,METHOD_RESPONSE_TIMEOUT,id,this);
		callback.setCallCallback(this.registercallback);
		awaitingResponses.put(id, callback);

        // XXX: here if notification timeouts, we must send asap the next json package !
		synchronized (this.writer) {
			writer.append(json_request.toString()).append("\n");
			writer.flush();
			logger.verb("BUS TX : "+json_request.toString());
		}
	}


	/**
	 * Called by BusResponseCallback when it completes, so later replies with this id are dropped.
	 */
	public void noMoreWait(int id) {
		awaitingResponses.remove(id);
	}


	/**
	 * Called from a response timer. It drops unsent lines for the timed-out id so that the request
	 * does not go out after its caller has seen the timeout, and it releases the item the write
	 * loop holds for retry if it has that id.
	 */
	void cancelJsonSending(int id) {
		Iterator<SendBufferItem> iterator = sendBuffer.iterator();
		while (iterator.hasNext()) {
			SendBufferItem next = iterator.next();
			if (next.id==id)
				iterator.remove();
		}
		if ((this.itemToSend!=null) && (this.itemToSend.id==id)) {
			this.itemToSend=null;
		}
	}


	/**
	 * Pairs a line with the request id a timeout cancels it by; replies and id-less notifications
	 * use 0.
	 */
	private static class SendBufferItem {
        int id;
        String json;

		SendBufferItem(int id, String json) {
			this.id=id;
			this.json=json;
		}
	}

	/**
	 * Stores the call outcome and then wakes the thread waiting on this object in call.
	 */
	static class AsyncToSyncCallback implements CallCallback {
        public BusException error;
        public JsonElement result;
        @Override
		public void onCallResponse(BusException exception, JsonElement result) {
            this.error = exception;
            this.result = result;
            synchronized (this) {
                notify();
            }
        }
    }

	/**
	 * Stores the notification outcome and then wakes the thread waiting on this object in notify.
	 */
	static class AsyncToSyncNotifCallback implements NotificationCallback {
        public BusException error;
        public Collection<String> result;
        @Override
		public void onNotificationResponse(Collection<String> result, BusException exception) {
            this.error = exception;
            this.result = result;
            synchronized (this) {
                notify();
            }
        }
    }

	/**
	 * Closing the current socket makes the next read or write fail, and the loops then reconnect
	 * to the new host.
	 */
	public void setBusHost(String bus_host) {
		this.host=bus_host;
		try {
			sock.close();
		} catch (Exception ignored) {
		}
	}

	/**
	 * A reader exists only after a successful connect; it is cleared when the read loop fails or
	 * the socket is found closed.
	 */
	@Override
	public boolean isConnected() {
		return reader != null;
	}


	/**
	 * Overridable source of the version sent at registration.
	 */
	protected int getBusCurrVersion() {
		return BUS_CURR_VERSION;
	}
}
