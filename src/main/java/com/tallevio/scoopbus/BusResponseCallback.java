/*
 * Tracks one pending bus request until it completes. The constructor starts a timer. A reply from
 * the read loop, an error, or the timer firing completes the request: this unregisters the id from
 * the connection, cancels the timer, records the outcome and passes it to the call or notification
 * callback. Notification results must be a JSON array, which is turned into a list of strings. The
 * responseGiven flag lets only the first completion reach the callbacks; a later one throws.
 */
package com.tallevio.scoopbus;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tallevio.scoopbus.exception.BusBadResponseException;
import com.tallevio.scoopbus.exception.BusException;
import com.tallevio.scoopbus.exception.BusTimeoutException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

class BusResponseCallback {

	/**
	 * Mutable box used both as the completion flag and as the monitor that the wait methods block
	 * on.
	 */
	static class Holder<A> {

		public A value;

		public Holder(A value) {
			this.value=value;
		}

		public Holder() {
		}

	};

	BusConnectionLogger logger;
	
	private BusConnection.NotificationCallback nCallback;

	private BusConnection.CallCallback cCallback;

	private Timer timeout;

	private Holder<Boolean> responseGiven;

	private JsonElement resultResponse;

	private BusException resultException;

	private BusConnectionImpl busConnection;

	private int expectedResponseId;


	/**
	 * The timeout counts from construction. On expiry the timer removes any unsent copy of the
	 * request, then completes it with BusTimeoutException.
	 */
	public BusResponseCallback(BusConnectionLogger logger, int timeoutmillis, int expectedResponseId, BusConnectionImpl bc) {
		this.logger = logger;
		timeout = new Timer();
		responseGiven = new Holder<Boolean>(false);
		busConnection=bc;
		this.expectedResponseId = expectedResponseId;
		timeout.schedule(new TimerTask() {
			@Override
			public void run() {
				logger.verb("timeout reached");
                // cleanup : cancel sending if still not sent
				busConnection.cancelJsonSending(expectedResponseId);
				onErrorReceived( new BusTimeoutException("No response received from BUS after "+timeoutmillis+"ms"));
			}}, timeoutmillis);
	}

	public void setNotifCallback(BusConnection.NotificationCallback callback) {
		nCallback=callback;
	}

	public void setCallCallback(BusConnection.CallCallback callback) {
		cCallback = callback;
	}

	@Deprecated
	public JsonObject waitCallResponse() throws BusException {
		synchronized (responseGiven) {
			while (responseGiven.value==false) {
				try {
					responseGiven.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		if (resultException!=null) {
			throw resultException;
		} else if (resultResponse!=null) {
			return resultResponse.getAsJsonObject();
		} else {
			throw new RuntimeException("OUPS : responseGiven but no response and no exception");
		}
	}

	@Deprecated
	public Collection<String> waitNotifyResponse() throws BusException {
		synchronized (responseGiven) {
			while (responseGiven.value==false) {
				try {
					responseGiven.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		if (resultException!=null)
			throw resultException;
		if (resultResponse!=null) {
			if (!resultResponse.isJsonArray())
				throw new BusBadResponseException("expected array in response of notification method");
			List<String> result = new ArrayList<>();
			for (JsonElement r:resultResponse.getAsJsonArray())
				result.add(r.getAsString());
			return result;
		} else
			throw new RuntimeException("OUPS : responseGiven but no response and no exception");
	}

	/**
	 * Unregisters the id and stops the timer before setting the flag, then hands the result to
	 * whichever callbacks are set; a non-array result for a notification is reported as
	 * BusBadResponseException.
	 */
	void onResponseReceived(JsonElement result) {
		logger.verb("BusResponseCallback::onResponseReceived : "+result);
		busConnection.noMoreWait(expectedResponseId);
		resultResponse = result;
		timeout.cancel();
		boolean already;
		synchronized (responseGiven) {
			already = responseGiven.value;
			responseGiven.value = true;
			responseGiven.notify();
		}
		// The flag is read and set in one locked step, so when a reply and a timeout race, only
		// the first reaches the callbacks.
		if (already)
			throw new RuntimeException("OUPS : already received a response");
		
		if (cCallback!=null)
			cCallback.onCallResponse(null,result);

		if (nCallback!=null) {
			if (!result.isJsonArray()) {
				nCallback.onNotificationResponse(null, new BusBadResponseException("expected array in response of notification method, received " + result.toString()));
			} else {
				List<String> resultList = new ArrayList<>();
				for (JsonElement r : result.getAsJsonArray())
					resultList.add(r.getAsString());
				nCallback.onNotificationResponse(resultList, null); 
			}
		}

	}

	/**
	 * Handles both remote errors and the timer's BusTimeoutException, through the same
	 * single-completion steps as onResponseReceived.
	 */
	void onErrorReceived(BusException exception) {
		logger.verb("BusResponseCallback::onErrorReceived : "+exception);
		busConnection.noMoreWait(expectedResponseId);
		resultException = exception;
		timeout.cancel();
		boolean already;
		synchronized (responseGiven) {
			already = responseGiven.value;
			responseGiven.value = true;
			responseGiven.notify();
		}
		if (already)
			throw new RuntimeException("OUPS : already received a response");

		if (cCallback!=null)
			cCallback.onCallResponse(exception,null);
		if (nCallback!=null) 
			nCallback.onNotificationResponse(null,exception);
		
	}


}
