/*
 * Concrete BusException that carries only a message and adds no state.
 */
package com.tallevio.scoopbus.exception;

public class BusTimeoutException extends BusException {
    public BusTimeoutException(String message) {
        super(message);
    }
}
