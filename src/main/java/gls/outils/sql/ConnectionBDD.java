/*
 * Opens one PostgreSQL JDBC connection in the constructor after loading the driver by name. Any
 * failure is printed and leaves conn null, so getConnection throws rather than returning null.
 */
package gls.outils.sql;

import java.sql.Connection;
import java.sql.DriverManager;

public class ConnectionBDD
{

    private Connection conn = null; 

    public ConnectionBDD(String url, String utilisateur, String motDePasse)
    { 
        try
        {
             Class.forName("org.postgresql.Driver");
             System.out.println("Driver O.K.");

             conn = DriverManager.getConnection(url, utilisateur, motDePasse); 

             System.out.println("Connexion effective !");
        }
        catch (Exception e)
        {
             e.printStackTrace();
        }
    }

    public Connection getConnection() throws Exception
    { 
        if(conn == null)
        {
            throw new Exception("ERREUR CONNEXION NULLE");
        }
        return this.conn; 
    } 
}
