/*
 * Wraps one commons-net FTPClient for a session, used in this order: connect, login (which also
 * sets the data connection mode and binary type), transfers, then logout and disconnect.
 * Connection and login report success as a boolean. Transfer, delete and listing failures throw an
 * IOException carrying the server's reply text.
 */
package gls.outils.ftp;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Connexion FTP de TransfertFTP (client commons-net), en mode actif (1) ou passif (0), transferts
 * en binaire. Un transfert refuse par le serveur leve une IOException.
 */
public class FtpConnection
{
  private FTPClient client = new FTPClient();
  /**
   * 1 selects local active mode at login; any other value selects passive mode.
   */
  private int       mode;

  public FtpConnection(boolean debug, int mode)
  {
    this.mode = mode;
    // With debug on, every FTP command and reply is echoed to standard output.
    if(debug)
      client.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(System.out), true));
  }

  public boolean connect(String host, int port) throws IOException
  {
    client.connect(host, port);
    // The socket can open while the server's greeting is a refusal, so the reply code decides the
    // result.
    return FTPReply.isPositiveCompletion(client.getReplyCode());
  }

  public boolean login(String utilisateur, String password) throws IOException
  {
    if(!client.login(utilisateur, password))
      return false;
    // Mode and file type are set only after a successful login; a refused login returns before
    // touching them.
    if(mode == 1)
      client.enterLocalActiveMode();
    else
      client.enterLocalPassiveMode();
    return client.setFileType(FTP.BINARY_FILE_TYPE);
  }

  public void logout() throws IOException
  {
    client.logout();
  }

  public void disconnect() throws IOException
  {
    client.disconnect();
  }

  public void uploadFile(String fichierDistant, String fichierLocal) throws IOException
  {
    InputStream in = new FileInputStream(fichierLocal);
    try
    {
      if(!client.storeFile(fichierDistant, in))
        throw new IOException(client.getReplyString());
    }
    finally
    {
      // The local stream is closed in finally whether the store succeeds, fails or throws.
      in.close();
    }
  }

  public void downloadFile(String fichierDistant, String fichierLocal) throws IOException
  {
    OutputStream out = new FileOutputStream(fichierLocal);
    try
    {
      if(!client.retrieveFile(fichierDistant, out))
        throw new IOException(client.getReplyString());
    }
    finally
    {
      out.close();
    }
  }

  public void deleteFile(String fichierDistant) throws IOException
  {
    if(!client.deleteFile(fichierDistant))
      throw new IOException(client.getReplyString());
  }

  /**
   * Noms des fichiers du repertoire courant du serveur, un par ligne.
   */
  public String listFiles() throws IOException
  {
    // listNames gives null when the listing fails, and that is turned into an exception rather
    // than an empty result.
    String[] noms = client.listNames();
    if(noms == null)
      throw new IOException(client.getReplyString());
    return String.join("\n", noms);
  }
}
