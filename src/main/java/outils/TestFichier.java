/*
 * Prints the number 0 to standard output and exits.
 */
package outils;

public class TestFichier
{
     public static void main(String arg[])
     {
          System.out.println(0);
     }
}
