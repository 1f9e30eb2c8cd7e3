/*
 * Declares a public class with no fields, constructors or methods.
 */
package gls.gps.module;

public class ConnexionSerieLinux {}
