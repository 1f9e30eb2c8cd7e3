/*
 * Holds one static drawing switch, false until code sets it.
 */
package symelin;

public class ConfigurationSymelin
{

    public static boolean DESSIN_FACON_SERPE = false;


}
