// Stand-in for the DATEX II v2.2 schema enum eu.datex2.schema._2._2_0.AlertCDirectionEnum, which no
// registry serves; it carries the one constant the code uses, named as the schema's value.
package eu.datex2.schema._2._2_0;

public enum AlertCDirectionEnum {
	both
}
