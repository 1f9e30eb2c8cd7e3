/*
 * Single-method callback that receives an Android Location when notified of a position change.
 */
package com.normetec.prismandroid.vue.map;

import android.location.Location;

public interface PrismLocationListener {

	void notificationPositionChanged(Location lieu);

}
