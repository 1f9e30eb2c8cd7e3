/*
 * Declares a public class in the situation package that has no fields, constructors or methods.
 */
package gls.datex2.situation;

public class OutilsSituation {
  
}
