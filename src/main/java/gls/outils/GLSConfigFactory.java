/*
 * An empty class that declares no fields or methods.
 */
package gls.outils;

public class GLSConfigFactory {
}
