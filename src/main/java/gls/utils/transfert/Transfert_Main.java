/*
 * Runs one transfer with the default folders and the event name "beaucoupPhotos".
 */
package gls.utils.transfert;

public class Transfert_Main {
    public static void main( String args[] ) throws Exception{
        Transfert transfert = new Transfert("beaucoupPhotos");
        transfert.deplacerImages();
    }
}
