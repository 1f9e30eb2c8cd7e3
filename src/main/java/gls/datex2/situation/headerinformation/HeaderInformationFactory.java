/*
 * Declares a public class in the header-information package that has no fields, constructors or
 * methods.
 */
package gls.datex2.situation.headerinformation;

public class HeaderInformationFactory {
  
}
