/*
 * Checked bus failure that pairs a message with an integer code. The public constants hold the
 * reserved JSON-RPC 2.0 error codes, plus -32001 from that standard's server-error range. The code
 * is fixed once by the constructor.
 */
package com.tallevio.scoopbus.exception;

public class BusRemoteException extends BusException {

    public final static int RPC_PARSE_ERROR_CODE      = -32700;
    public final static int RPC_INVALID_REQUEST_CODE  = -32600;
    public final static int RPC_METHOD_NOT_FOUND_CODE = -32601;
    public final static int RPC_INVALID_PARAMS_CODE   = -32602;
    public final static int RPC_INTERNAL_ERROR_CODE   = -32603;
    public final static int RPC_TIMEOUT_CODE          = -32001;

    /**
     * The constructor accepts any int, not only the constants above.
     */
    private int code;

    public BusRemoteException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
