/*
 * Turns a position and an ordered list of UTM road sections into the next navigation instruction.
 * getNextAction projects the position into the configured UTM zone and map-matches it, with its
 * heading, against the sections. The first match goes to generateAction, which works out the
 * distance left on the matched section and finds the section after it in list order. It then
 * classifies the turn from the last segment of the current section to the first segment of the
 * next. With no following section, the instruction is FINISH.
 */
package com.normetec.prismandroid.vue.map;

import com.normetec.prismandroid.TronconMapMatching;
import com.normetec.prismandroid.TronconMapMatching.MatchResult;
import com.normetec.prismandroid.TronconMapMatching.TronconUtm;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;

import commun.UnPoint;

import java.util.List;


public class NavigationCircuitUtil {


	
	public static NavigationInstruction getNextAction(List<TronconUtm<Troncon>> troncons, Position position) {

		if (position == null) {
			return null;
		}
		
			
				UnPoint currentPosition = new UnPoint(position.getX(), position.getY());
				currentPosition = currentPosition
						.toUTM(ConfigurationControleurFactory.getInstance().getZoneUtm());

				List<MatchResult<Troncon>> matches = TronconMapMatching.getInstance().match(currentPosition.x, currentPosition.y, position.getCap(), troncons);

				// No match gives null, as a null position does, so callers must handle a null
				// result.
				if (matches == null || matches.size() <= 0) {
					
					return null;
				} else {
					
					// Only the first match is used; their order comes from TronconMapMatching.
					return generateAction(troncons, matches.get(0));
				}
			 
	}

	/**
	 * atan2 measures from east counterclockwise; subtracting 90 degrees and negating turns this
	 * into a clockwise bearing from north. East (dx 1, dy 0): 0 minus 90 is -90, negated 90. North
	 * (0, 1) gives 0. The result lies in -90..270, and rangPoint + 1 must be a valid point.
	 */
	protected static double bearing(TronconUtm<Troncon> troncon, int rangPoint) {

		float p1X = troncon.x[rangPoint];
		float p1Y = troncon.y[rangPoint];
		float p2X = troncon.x[rangPoint + 1];
		float p2Y = troncon.y[rangPoint + 1];

		double theta = Math.atan2(p2Y - p1Y, p2X - p1X) - Math.PI / 2.0;
		theta *= -1d;
		return Math.toDegrees(theta);
	}

	private static NavigationInstruction generateAction(List<TronconUtm<Troncon>> troncons, MatchResult<Troncon> match) {
		TronconUtm<Troncon> current = match.getLane();
		// The offset is how far along the section the match lies; a length of 120 with an offset
		// of 45 leaves 75.
		double distanceTo = match.getLane().object.getLongueur() - match.getOffset();
		TronconUtm<Troncon> next = null;
		// The loop stops one short of the end, so the last section never has a successor; if an id
		// occurs twice, the later occurrence wins.
		for (int i = 0; i < troncons.size() - 1; i++) {

			if (troncons.get(i).object.getId().equals(current.object.getId())) {
				next = troncons.get(i + 1);
			}
		}

		NavigationInstruction gpsAction = new NavigationInstruction();
		gpsAction.match = match;
		gpsAction.distanceTo = Math.abs(distanceTo);
		if (next == null) {
			gpsAction.direction = DIRECTION.FINISH;
			return gpsAction;
		}

		// length - 2 is the start of the section's final segment, so each section needs at least
		// two points.
		double lastStreetAngle = bearing(current, current.x.length - 2);
		double currentAngle = bearing(next, 0);
		double angleDiff = currentAngle - lastStreetAngle;
		// Because bearings span -90..270, raw differences reach beyond ±180; with a last bearing
		// of 170 and a next of -80, -250 becomes 110, a right turn.
		if (angleDiff > 180) {
			angleDiff -= 360;
		} else if (angleDiff < -180) {
			angleDiff += 360;
		}

		// Turns of more than 20 degrees either way count as left or right; anything between is
		// straight. Differences that cross north (e.g. 350 to 10) are wrapped into -180..180.
		if (angleDiff > 20) {
			gpsAction.direction = DIRECTION.RIGHT;
		} else if (angleDiff < -20) {
			gpsAction.direction = DIRECTION.LEFT;
		} else {
			gpsAction.direction = DIRECTION.STRAIGHT;
		}

		// Left unset in the FINISH case, so nextRoad is null there.
		gpsAction.nextRoad = next.object.getAxe();

		return gpsAction;
	}

	public enum DIRECTION {
		LEFT,
		STRAIGHT,
		RIGHT,
		FINISH
	}

	/**
	 * Filled only by generateAction; direction and distanceTo are always set, and match holds the
	 * map-matching result it came from.
	 */
	public static class NavigationInstruction {
		public DIRECTION direction;
		public double distanceTo;
		public String nextRoad;
		public MatchResult<Troncon> match;

		@Override
		public String toString() {
			return "NavigationInstruction [direction=" + direction + ", distanceTo=" + distanceTo + ", nextRoad=" + nextRoad + ", match=" + match + "]";
		}
	}

}
