/*
 * Declares an empty class with no fields or methods.
 */
package gls.utils.fichiers;

public class FileCopy {
}
