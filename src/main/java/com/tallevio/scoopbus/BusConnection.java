/*
 * Declares the client contract for a JSON message bus. A module registers the names of the calls
 * and notifications it serves. It then sends calls that expect one JSON result and notifications
 * that collect a list of strings, either blocking up to a timeout or asynchronously with a
 * callback. The nested interfaces are the handler, callback and connection-status hooks.
 */
package com.tallevio.scoopbus;

import com.google.gson.JsonElement;
import com.tallevio.scoopbus.exception.BusException;
import com.tallevio.scoopbus.exception.BusRemoteException;

import java.util.Collection;
import java.util.Map;

public interface BusConnection {

	public interface ConnectionStatusListener {
		public void onConnectionStatusChanged(boolean isConnected);
	}

	/**
	 * Handler for an incoming call: its return value becomes the reply's result, and a thrown
	 * BusRemoteException becomes the reply's error.
	 */
	public static interface CallInterface {
	    public JsonElement execute(JsonElement params) throws BusRemoteException;
	}

	public static interface NotificationInterface {
	    public void execute(JsonElement params);
	}

	public static interface NotificationCallback {
		public void onNotificationResponse(
				Collection<String> result,
				BusException exception);
	}

	public static interface CallCallback{
		public void onCallResponse(
				BusException exception,
				JsonElement result);
	}

	/**
	 * Starts the connection; sends queued before this are only written once it has run.
	 */
	public void bus_register(
			String module_name,
			Map<String, NotificationInterface> notifications,
			Map<String, CallInterface> calls,
			CallCallback registercallback);

	public Collection<String> notify(
			String targetName,
			JsonElement params,
			int timeoutms) throws BusException;

	public JsonElement call(
			String method,
			JsonElement params,
			int timeoutms) throws BusException;

	public void async_call(String method, JsonElement params);

	public void async_call(
			String method,
			JsonElement params,
			CallCallback callback,
			int timeoutms);

	public void async_notify(String method, JsonElement params,
			NotificationCallback callback, int timeoutms);

	public void async_notify(String method, JsonElement params);

	public void close();

	public void setBusHost(String bus_host);

	public boolean isConnected();
}
