/*
 * Marker interface for reply objects; extending Serializable declares every implementer
 * serializable.
 */
package com.normetec.prismandroid.model.echanges;

import java.io.Serializable;

public interface PrismReponse extends Serializable {
}
