// Stand-in for the DATEX II v2.2 schema enum eu.datex2.schema._2._2_0.AreaOfInterestEnum, which no registry
// serves; the code needs only its class name, so it carries no constant.
package eu.datex2.schema._2._2_0;

public enum AreaOfInterestEnum {
}
