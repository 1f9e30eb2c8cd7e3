/*
 * Concrete BusException that carries only a message and adds no state.
 */
package com.tallevio.scoopbus.exception;

public class BusBadResponseException extends BusException {
    public BusBadResponseException(String message) {
        super(message);
    }
}
