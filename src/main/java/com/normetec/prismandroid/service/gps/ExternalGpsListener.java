/*
 * Callback through which an external GPS source hands over each decoded Position.
 */
package com.normetec.prismandroid.service.gps;

import com.normetec.prismandroid.model.Position;

/**
 * Reçoit les positions d'un gps externe.
 */
public interface ExternalGpsListener {

	void onLocationReceived(Position location);
}
