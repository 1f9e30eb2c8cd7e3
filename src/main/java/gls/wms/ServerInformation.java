/*
 * Plain holder for a WMS server's name, GetMap URL and MAP file parameter, set field by field
 * after the no-argument constructor.
 */
package gls.wms;

/**
 * Serveur WMS : nom, URL du GetMap et fichier MAP (mapserver) passe en parametre MAP.
 */
public class ServerInformation {
  private String name;
  private String getMapURL;
  private String getMapFile;

  public ServerInformation() {
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getGetMapURL() {
    return getMapURL;
  }

  public void setGetMapURL(String getMapURL) {
    this.getMapURL = getMapURL;
  }

  public String getGetMapFile() {
    return getMapFile;
  }

  public void setGetMapFile(String getMapFile) {
    this.getMapFile = getMapFile;
  }
}
