/*
 * Abstract checked exception: callers must catch or declare it, and each subclass passes its
 * message through this constructor.
 */
package com.tallevio.scoopbus.exception;

public abstract class BusException extends Exception {
    public BusException(String message) {
        super(message);
    }
}
