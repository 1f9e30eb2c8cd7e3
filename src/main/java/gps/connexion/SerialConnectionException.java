/*
 * Checked exception whose message is either supplied or left null.
 */
package gps.connexion;

public class SerialConnectionException extends Exception
{
	public SerialConnectionException(String str)
	{
		super(str);
	}
	
	public SerialConnectionException()
	{
	}
}
