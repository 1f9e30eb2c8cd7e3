package symelin.wms;

/**
 * Serveur WMS : celui de gls.wms, dont ce paquet est la copie.
 */
public class ServerInformation extends gls.wms.ServerInformation {
}
