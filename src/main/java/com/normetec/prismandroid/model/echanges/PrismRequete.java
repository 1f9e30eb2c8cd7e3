/*
 * Marker interface for request objects; extending Serializable declares every implementer
 * serializable.
 */
package com.normetec.prismandroid.model.echanges;

import java.io.Serializable;

public interface PrismRequete extends Serializable {
}
