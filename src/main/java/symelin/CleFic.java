/*
 * Declares a public class with no fields or methods.
 */
package symelin;

public class CleFic {
}
