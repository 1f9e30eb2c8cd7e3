/*
 * A String-keyed map of GLSHashMap values that adds no behaviour of its own.
 */
package gls.outils;

import java.util.HashMap;

public class GLSHashMaps extends HashMap<String, GLSHashMap> {

}
