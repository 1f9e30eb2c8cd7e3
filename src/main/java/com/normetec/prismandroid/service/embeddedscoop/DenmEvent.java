/*
 * Holds one road event as mutable fields with getters and setters, and turns it into a Gson
 * JsonObject through toEventTrigParam. The nested holder classes supply the int codes that several
 * fields take, and sentinel values (NaN coordinates, -1, or the unknown codes) mark data that is
 * absent. toEventTrigParam reads those sentinels to decide which JSON members to write, so a field
 * left at its default simply drops out of the output. The copy constructor duplicates the event's
 * data fields, and the clones list lets one event keep references to other events attached through
 * addClone or setClones.
 */
package com.normetec.prismandroid.service.embeddedscoop;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class DenmEvent
{

    /**
     * Codes for positionType; the field starts at 0, which is gps here, and toEventTrigParam
     * writes it unconditionally.
     */
    public static class PositionType
    {
        public static final int gps = 0;
        public static final int map = 1;

        private PositionType()
        {
        }
    }

    /**
     * Codes for relevanceTrafficDirection; the field defaults to unknow (4), and that value makes
     * toEventTrigParam leave the member out.
     */
    public static class RelevanceTrafficDirection
    {
        public static final int allTrafficDirections = 0;
        public static final int upstreamTraffic = 1;
        public static final int downstreamTraffic = 2;
        public static final int oppositeTraffic = 3;
        public static final int unknow = 4;

        private RelevanceTrafficDirection()
        {
        }
    }

    public static class StationType
    {
        public static final int unknown = 0;
        public static final int pedestrian = 1;
        public static final int cyclist = 2;
        public static final int moped = 3;
        public static final int motorcycle = 4;
        public static final int passengerCar = 5;
        public static final int bus = 6;
        public static final int lightTruck = 7;
        public static final int heavyTruck = 8;
        public static final int trailer = 9;
        public static final int specialVehicles = 10;
        public static final int tram = 11;
        public static final int roadSideUnit = 15;

        private StationType()
        {
        }
    }

    /**
     * Codes meant for the InformationQuality field; the setter does not check that a value lies in
     * 0..7.
     */
    public static 
    class InformationQuality
    {
        public static final int unavaliable = 0;
        public static final int level1 = 1;
        public static final int level2 = 2;
        public static final int level3 = 3;
        public static final int level4 = 4;
        public static final int level5 = 5;
        public static final int level6 = 6;
        public static final int level7 = 7;

        private InformationQuality()
        {
        }
    }
    
    public static 
    class VehicleRole 
    {
        public static final int default_ = 0;
        public static final int publicTransport = 1;
        public static final int specialTransport = 2;
        public static final int dangerousGoods = 3;
        public static final int roadWorks = 4;
        public static final int rescue = 5;
        public static final int emergency = 6;
        public static final int savetyCar = 7;
        public static final int agriculture = 8;
        public static final int commercial = 9;
        public static final int military = 10;
        public static final int roadOperator = 11;
        public static final int taxi = 12;
        public static final int reserved1 = 13;
        public static final int reserved2 = 14;
        public static final int reserved3 = 15;
    }

    /**
     * Codes for roadType; unknown is 255 rather than a negative value, and roadType is never
     * serialized by toEventTrigParam.
     */
    public static 
    class RoadType
    {
        public static final int urban_NoStructuralSeparationToOppositeLanes = 0;
        public static final int urban_WithStructuralSeparationToOppositeLanes = 1;
        public static final int nonUrban_NoStructuralSeparationToOppositeLanes = 2;
        public static final int nonUrban_WithStructuralSeparationToOppositeLanes = 3;
        public static final int unknown = 255;

        private RoadType()
        {
        }
    }
    
    /**
     * The -1 unknown value is the field default and the sentinel toEventTrigParam tests before
     * adding trafficFlowRule under roadWorks.
     */
    public static class TrafficFlowRule 
    {
        public static final int noPassing = 0;
        public static final int noPassingForTrucks = 1;
        public static final int passToRight = 2;
        public static final int passToLeft = 3;
        public static final int unknown = -1;

        private TrafficFlowRule()
        {
        }
    }
    
    /**
     * The -1 unknown value keeps hardShoulderStatus out of the JSON; any other value creates the
     * closedLanes object if needed.
     */
    public static class HardShoulderStatus 
    {
        public static final int availableForStopping = 0;
        public static final int closed = 1;
        public static final int availableForDriving = 2;
        public static final int unknown = -1;

        private HardShoulderStatus()
        {
        }
    }
    
    /**
     * unknown is -2 because -1 already means offTheRoad, so lanePosition can carry off-road events
     * and still signal absence.
     */
    public static class LanePosition
    {
        public static final int unknown = -2;
        public static final int offTheRoad = -1;
        public static final int hardShoulder = 0;
        public static final int outermostDrivingLane = 1;
        public static final int secondLaneFromOutside = 2;

        private LanePosition()
        {
        }
    }


    /**
     * Identity of an event as a pair of longs; equals and hashCode use both fields, so it can
     * serve as a hash key.
     */
    public static class EventId
    {
        public long originatingStationID;
        public long sequenceNumber;

        /**
         * The -1 station id marks an id that was never set; toEventTrigParam omits actionID while
         * it stays negative.
         */
        EventId()
        {
            originatingStationID = -1;
        }

        /**
         * Copies both fields from another id; the -1 assignment is overwritten immediately by the
         * copy.
         */
        EventId(EventId eventId)
        {
            originatingStationID = -1;
            this.originatingStationID = eventId.originatingStationID;
            this.sequenceNumber = eventId.sequenceNumber;
        }

        public EventId(long originatingStationID, long sequenceNumber)
        {
            this.originatingStationID = originatingStationID;
            this.sequenceNumber = sequenceNumber;
        }

        /**
         * Shifts the truncated station id left 16 bits and adds the truncated sequence number:
         * station 3, sequence 7 gives 196608 + 7 = 196615. Different pairs can collide, such as
         * station 0 sequence 65536 and station 1 sequence 0, which only costs lookup speed because
         * equals still compares both longs.
         */
        @Override
        public int hashCode()
        {
            return ((int)originatingStationID << 16) + (int)sequenceNumber;
        }

        @Override
        public boolean equals(Object o)
        {
            if (!(o instanceof EventId))
                return false;
            EventId other = (EventId)o;
            if (originatingStationID != other.originatingStationID)
                return false;
            if (sequenceNumber != other.sequenceNumber)
                return false;
            return true;
        }

        /**
         * Formats as station and sequence joined by a slash, for example 12/34.
         */
        @Override
        public String toString()
        {
            return String.valueOf(originatingStationID) + '/' + String.valueOf(sequenceNumber);
        }
    }

    private String metierEventId;
    /**
     * Defaults to UNKNOWN, so getSource never returns null unless null is passed to setSource.
     */
    private EVENT_SOURCE source = EVENT_SOURCE.UNKNOWN;
    private long lastUpdate;
    /**
     * Final and created with the event; setEventId mutates this object in place rather than
     * replacing it, and getEventId hands out the same instance.
     */
    private final EventId eventId = new EventId();
    private long detectionTime;
    private boolean termination;
    /**
     * NaN latitude or longitude means no position; toEventTrigParam then omits the whole position
     * object.
     */
    private double latitude = Double.NaN;
    private double longitude = Double.NaN;
    /**
     * NaN altitude is written as the unavailable altitude code instead of being omitted.
     */
    private double altitude = Double.NaN;
    private double snappedLat = Double.NaN;
    private double snappedLong = Double.NaN;
    private int positionType = 0;
    /**
     * Starts at RelevanceTrafficDirection.unknow (4).
     */
    private int relevanceTrafficDirection = 4;
    private long validityDuration;
    private int StationType;
    private int InformationQuality;
    private String refid;
    private String title;
    private int cause;
    private int subcause;
    private int datexQuality;
    private int lanePosition = LanePosition.unknown;
    private int hardShoulderStatus = HardShoulderStatus.unknown;
    private int trafficFlowRule = TrafficFlowRule.unknown;
    /**
     * Null means no driving lane status; a non-null value makes toEventTrigParam build roadWorks
     * and closedLanes.
     */
    private String drivingLaneStatus = null;
    /**
     * -1 means no speed limit and suppresses the speedLimit member.
     */
    private int speedLimit = -1;
    private double eventSpeed;
    private double eventPositionHeading;
    private int roadType = RoadType.unknown;
    /**
     * These four defaults are kept and copied, but toEventTrigParam writes only altitudeConfidence
     * from them; the ellipse members it emits are constants.
     */
    private long semiMajorConfidence = 4095;
    private long semiMinorConfidence = 4095;
    private long semiMajorOrientation = 3601;
    private long altitudeConfidence = 15;
    /**
     * Starts at Double.MAX_VALUE until a caller stores a computed distance.
     */
    private double distanceToCurrentPosition = Double.MAX_VALUE;
    /**
     * Taken from System.nanoTime at construction, so it measures elapsed time only and is not a
     * wall-clock timestamp.
     */
    private long objectCreationTime = System.nanoTime();
    /**
     * Stays null until addClone or setClones assigns it.
     */
    private List<DenmEvent> clones;
    private boolean currentPositionAlongHistory;
    private double historyLength;

    public DenmEvent()
    {
    }

    // Clone constructor
    public DenmEvent(DenmEvent source)
    {
        // Copies the id values into this event's own EventId, so the two events do not share an id
        // object. Only data fields are copied: the copy gets a fresh objectCreationTime and keeps
        // default distanceToCurrentPosition, clones, currentPositionAlongHistory and
        // historyLength.
        setEventId(source.getEventId().originatingStationID, source.getEventId().sequenceNumber);
        this.metierEventId = source.metierEventId;
        this.source = source.source;
        this.lastUpdate = source.lastUpdate;
        this.detectionTime = source.detectionTime;
        this.termination = source.termination;
        this.latitude = source.latitude;
        this.longitude = source.longitude;
        this.altitude = source.altitude;
        this.snappedLat = source.snappedLat;
        this.snappedLong = source.snappedLong;
        this.positionType = source.positionType;
        this.relevanceTrafficDirection = source.relevanceTrafficDirection;
        this.validityDuration = source.validityDuration;
        this.StationType = source.StationType;
        this.InformationQuality = source.InformationQuality;
        this.refid = source.refid;
        this.title = source.title;
        this.cause = source.cause;
        this.subcause = source.subcause;
        this.datexQuality = source.datexQuality;
        this.lanePosition = source.lanePosition;
        this.hardShoulderStatus = source.hardShoulderStatus;
        this.trafficFlowRule = source.trafficFlowRule;
        this.drivingLaneStatus = source.drivingLaneStatus;
        this.speedLimit = source.speedLimit;
        this.eventSpeed = source.eventSpeed;
        this.eventPositionHeading = source.eventPositionHeading;
        this.roadType = source.roadType;
        this.semiMajorConfidence = source.semiMajorConfidence;
        this.semiMinorConfidence = source.semiMinorConfidence;
        this.semiMajorOrientation = source.semiMajorOrientation;
        this.altitudeConfidence = source.altitudeConfidence;
    }

    public double getDistanceToCurrentPosition()
    {
        return distanceToCurrentPosition;
    }

    public void setDistanceToCurrentPosition(double distanceToCurrentPosition)
    {
        this.distanceToCurrentPosition = distanceToCurrentPosition;
    }

    /**
     * Returns null if no clone was ever added or set, and otherwise the live list, so changes
     * through it affect this event.
     */
    public List<DenmEvent> getClones()
    {
        return clones;
    }

    /**
     * Stores the given list reference as it is, without copying it.
     */
    public void setClones(List<DenmEvent> clones)
    {
        this.clones = clones;
    }

    /**
     * Creates the list lazily on the first call; duplicates are not filtered out.
     */
    public void addClone(DenmEvent clone)
    {
        if (clones == null)
            clones = new ArrayList<DenmEvent>();
        clones.add(clone);
    }

    /**
     * Converts elapsed nanoseconds to whole milliseconds by integer division: 2,500,000,000 ns
     * gives 2500.
     */
    public long getObjectCreationAge()
    {
        return (System.nanoTime() - objectCreationTime) / 1000000;
    }

    /**
     * Builds the JSON in a fixed order: version, optional actionID, detectionTime, optional
     * termination, positionType, optional position, optional direction, eventType, then an
     * optional alacarte block. Fields such as validityDuration, cause, subcause, stationType,
     * roadType and speed are not written.
     */
    public JsonObject toEventTrigParam()
    {
        final JsonObject json = new JsonObject();
        // detectionTime 0 is treated as unset, and the method throws before any JSON is returned.
        if (detectionTime == 0)
            throw new RuntimeException("detectionTime must be provided");
        json.addProperty("api_version", 1);
        // A negative station id, including the -1 default, means no id, so actionID is left out
        // entirely.
        if (eventId.originatingStationID >= 0)
        {
            final JsonObject actionID = new JsonObject();
            actionID.addProperty("originatingStationID", eventId.originatingStationID);
            actionID.addProperty("sequenceNumber", eventId.sequenceNumber);
            json.add("actionID", actionID);
        }
        json.addProperty("detectionTime", detectionTime);
        // termination is written only when true; false is expressed by its absence.
        if (termination)
            json.addProperty("termination", true);
        json.addProperty("positionType", positionType);
        // Both coordinates must be present; if only one is NaN, no position is written at all.
        if (!Double.isNaN(latitude) && !Double.isNaN(longitude))
        {
            final JsonObject position = new JsonObject();
            json.add("position", position);
            // Degrees are scaled by 10^7 and truncated toward zero: 48.8566 becomes 488566000 and
            // -1.23456789 becomes -12345678. Plus or minus 180 degrees scales to 1.8e9, which
            // still fits in an int.
            position.addProperty("latitude", (int)(latitude * 10000000.0));
            position.addProperty("longitude", (int)(longitude * 10000000.0));
            JsonObject positionConfidenceEllipse = new JsonObject();
            position.add("positionConfidenceEllipse", positionConfidenceEllipse);
            positionConfidenceEllipse.addProperty("semiMajorConfidence", 4095);
            positionConfidenceEllipse.addProperty("semiMinorConfidence", 4095);
            positionConfidenceEllipse.addProperty("semiMajorOrientation", 3601);
            final JsonObject altitudeJs = new JsonObject();
            position.add("altitude", altitudeJs);
            // Altitude is in metres scaled to centimetres and truncated, so 12.5 becomes 1250.
            if (!Double.isNaN(altitude))
                altitudeJs.addProperty("altitudeValue", (int)(altitude * 100));
            else
                altitudeJs.addProperty("altitudeValue", 800001); // Unavailable altitude
            altitudeJs.addProperty("altitudeConfidence", altitudeConfidence);
        }
        // Only a known direction code is written; the unknow default leaves the member out.
        if (relevanceTrafficDirection != RelevanceTrafficDirection.unknow)
            json.addProperty("relevanceTrafficDirection", relevanceTrafficDirection);
        final JsonObject eventType = new JsonObject();
        json.add("eventType", eventType);
        if (refid != null)
            eventType.addProperty("refid", refid);
        // icon is added whether or not title was set, unlike refid just above.
        eventType.addProperty("icon", title);
        // alacarte is created lazily by whichever of the following blocks fires first, and it is
        // attached only at the end if any block created it.
        JsonObject alacarte = null;
        if (getLanePosition() != LanePosition.unknown)
        {
            if (alacarte == null)
                alacarte = new JsonObject();
            alacarte.addProperty("lanePosition", getLanePosition());
        }

        JsonObject roadWorks = null;
        JsonObject closedLanes = null;
        // This block creates roadWorks and closedLanes without null checks and must run first.
        // Placed after the later blocks, it would replace objects they had already filled, because
        // adding an existing key to a JsonObject overwrites it.
        if (getDrivingLaneStatus() != null)
        {
            if (alacarte == null)
                alacarte = new JsonObject();
            roadWorks = new JsonObject();
            alacarte.add("roadWorks", roadWorks);
            closedLanes = new JsonObject();
            roadWorks.add("closedLanes", closedLanes);
            closedLanes.addProperty("drivingLaneStatus", getDrivingLaneStatus());
        }
        // Shares closedLanes with drivingLaneStatus: if both are set, both members land in the
        // same closedLanes object.
        if (getHardShoulderStatus() != HardShoulderStatus.unknown)
        {
            if (alacarte == null)
                alacarte = new JsonObject();
            if (roadWorks == null)
            {
                roadWorks = new JsonObject();
                alacarte.add("roadWorks", roadWorks);
            }
            if (closedLanes == null)
            {
                closedLanes = new JsonObject();
                roadWorks.add("closedLanes", closedLanes);
            }
            closedLanes.addProperty("hardShoulderStatus", getHardShoulderStatus());
        }

        // Example: with only speedLimit 50 set, the output gains alacarte, then roadWorks, then
        // speedLimit 50, with no closedLanes.
        if (getSpeedLimit() != -1)
        {
            if (alacarte == null)
                alacarte = new JsonObject();
            if (roadWorks == null)
            {
                roadWorks = new JsonObject();
                alacarte.add("roadWorks", roadWorks);
            }
            roadWorks.addProperty("speedLimit", getSpeedLimit());
        }

        // Reuses the roadWorks object created by any earlier block, so speedLimit and
        // trafficFlowRule sit side by side.
        if (getTrafficFlowRule() != TrafficFlowRule.unknown)
        {
            if (alacarte == null)
                alacarte = new JsonObject();
            if (roadWorks == null)
            {
                roadWorks = new JsonObject();
                alacarte.add("roadWorks", roadWorks);
            }
            roadWorks.addProperty("trafficFlowRule", getTrafficFlowRule());
        }

        // When no optional block fired, the alacarte member is absent rather than empty.
        if (alacarte != null)
            json.add("alacarte", alacarte);
        return json;
    }

    /**
     * Origin of the event; it is held only on this object and is not part of the JSON.
     */
    public static enum EVENT_SOURCE
    {
        OTHER, TAB, UTIC_SCOOP, UTIC_RHS, UNKNOWN
    }

    public String getMetierEventId()
    {
        return metierEventId;
    }

    public void setMetierEventId(String metierEventId)
    {
        this.metierEventId = metierEventId;
    }

    public EVENT_SOURCE getSource()
    {
        return source;
    }

    public void setSource(EVENT_SOURCE source)
    {
        this.source = source;
    }

    public long getLastUpdate()
    {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate)
    {
        this.lastUpdate = lastUpdate;
    }

    /**
     * Returns the live id; changing it while the event or id sits in a hashed collection breaks
     * lookups, since hashCode depends on both fields.
     */
    public EventId getEventId()
    {
        return eventId;
    }

    /**
     * Mutates the existing EventId; a station id of 0 or more makes toEventTrigParam emit
     * actionID.
     */
    public void setEventId(long originatingStationID, long sequenceNumber)
    {
        eventId.originatingStationID = originatingStationID;
        eventId.sequenceNumber = sequenceNumber;
    }

    public long getDetectionTime()
    {
        return detectionTime;
    }

    public void setDetectionTime(long detectionTime)
    {
        this.detectionTime = detectionTime;
    }

    public boolean isTermination()
    {
        return termination;
    }

    public void setTermination(boolean termination)
    {
        this.termination = termination;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    public double getAltitude()
    {
        return altitude;
    }

    public void setAltitude(double altitude)
    {
        this.altitude = altitude;
    }

    public int getPositionType()
    {
        return positionType;
    }

    public void setPositionType(int positionType)
    {
        this.positionType = positionType;
    }

    public int getRelevanceTrafficDirection()
    {
        return relevanceTrafficDirection;
    }

    public void setRelevanceTrafficDirection(int relevanceTrafficDirection)
    {
        this.relevanceTrafficDirection = relevanceTrafficDirection;
    }

    public long getValidityDuration()
    {
        return validityDuration;
    }

    public void setValidityDuration(long validityDuration)
    {
        this.validityDuration = validityDuration;
    }

    public int getStationType()
    {
        return StationType;
    }

    /**
     * Accepts any int; values are not checked against the StationType codes.
     */
    public void setStationType(int stationType)
    {
        StationType = stationType;
    }

    public int getInformationQuality()
    {
        return InformationQuality;
    }

    public void setInformationQuality(int informationQuality)
    {
        InformationQuality = informationQuality;
    }

    public String getRefid()
    {
        return refid;
    }

    public void setRefid(String refid)
    {
        this.refid = refid;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public int getCause()
    {
        return cause;
    }

    public void setCause(int cause)
    {
        this.cause = cause;
    }

    public int getSubcause()
    {
        return subcause;
    }

    public void setSubcause(int subcause)
    {
        this.subcause = subcause;
    }

    public double getEventSpeed()
    {
        return eventSpeed;
    }

    public void setEventSpeed(double eventSpeed)
    {
        this.eventSpeed = eventSpeed;
    }

    public double getEventPositionHeading()
    {
        return eventPositionHeading;
    }

    public void setEventPositionHeading(double eventPositionHeading)
    {
        this.eventPositionHeading = eventPositionHeading;
    }

    public int getRoadType()
    {
        return roadType;
    }

    public void setRoadType(int roadType)
    {
        this.roadType = roadType;
    }

    public long getSemiMajorConfidence()
    {
        return semiMajorConfidence;
    }

    public void setSemiMajorConfidence(long semiMajorConfidence)
    {
        this.semiMajorConfidence = semiMajorConfidence;
    }

    public long getSemiMinorConfidence()
    {
        return semiMinorConfidence;
    }

    public void setSemiMinorConfidence(long semiMinorConfidence)
    {
        this.semiMinorConfidence = semiMinorConfidence;
    }

    public long getSemiMajorOrientation()
    {
        return semiMajorOrientation;
    }

    public void setSemiMajorOrientation(long semiMajorOrientation)
    {
        this.semiMajorOrientation = semiMajorOrientation;
    }

    public long getAltitudeConfidence()
    {
        return altitudeConfidence;
    }

    public void setAltitudeConfidence(long altitudeConfidence)
    {
        this.altitudeConfidence = altitudeConfidence;
    }

    public int getDatexQuality()
    {
        return datexQuality;
    }

    public void setDatexQuality(int datexQuality)
    {
        this.datexQuality = datexQuality;
    }

    public int getLanePosition()
    {
        return lanePosition;
    }

    /**
     * Values other than LanePosition.unknown (-2), including offTheRoad (-1), are written under
     * alacarte.
     */
    public void setLanePosition(int lanePosition)
    {
        this.lanePosition = lanePosition;
    }

    public int getHardShoulderStatus()
    {
        return hardShoulderStatus;
    }

    public void setHardShoulderStatus(int hardShoulderStatus)
    {
        this.hardShoulderStatus = hardShoulderStatus;
    }

    public int getTrafficFlowRule()
    {
        return trafficFlowRule;
    }

    public void setTrafficFlowRule(int trafficFlowRule)
    {
        this.trafficFlowRule = trafficFlowRule;
    }

    public String getDrivingLaneStatus()
    {
        return drivingLaneStatus;
    }

    /**
     * Any non-null string, including an empty one, triggers the roadWorks and closedLanes objects
     * in toEventTrigParam.
     */
    public void setDrivingLaneStatus(String drivingLaneStatus)
    {
        this.drivingLaneStatus = drivingLaneStatus;
    }

    public int getSpeedLimit()
    {
        return speedLimit;
    }

    /**
     * Pass -1 to clear the limit; any other value, including 0, is serialized.
     */
    public void setSpeedLimit(int speedLimit)
    {
        this.speedLimit = speedLimit;
    }

    /**
     * The snapped coordinates are copied by the copy constructor but never serialized; the JSON
     * position uses latitude and longitude.
     */
    public double getSnappedLat()
    {
        return snappedLat;
    }

    public void setSnappedLat(double snappedLat)
    {
        this.snappedLat = snappedLat;
    }

    public double getSnappedLong()
    {
        return snappedLong;
    }

    public void setSnappedLong(double snappedLong)
    {
        this.snappedLong = snappedLong;
    }

    /**
     * Not copied by the copy constructor, so a copy starts at false.
     */
    public boolean isCurrentPositionAlongHistory()
    {
        return currentPositionAlongHistory;
    }

    public void setCurrentPositionAlongHistory(boolean currentPositionAlongHistory)
    {
        this.currentPositionAlongHistory = currentPositionAlongHistory;
    }

    /**
     * Not copied by the copy constructor, so a copy starts at 0.
     */
    public double getHistoryLength()
    {
        return historyLength;
    }

    public void setHistoryLength(double historyLength)
    {
        this.historyLength = historyLength;
    }
}
