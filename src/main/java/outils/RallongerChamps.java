/*
 * Rebuilds a data file with wider fields. The source header is copied with new sizes at chosen
 * field positions and written as an empty file tmp.don, then every source record is appended to
 * it. main widens fields 6 and 7 to 70 and 60 characters and renames the result to <name>_1.don.
 */
package outils;

import symelin.ExceptAtlas;
import symelin.FichierDonFichierString;
import symelin.FichierDonMemoire;
import symelin.IFichierDon;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class RallongerChamps
{

public void rallongement(IFichierDon fd,int[] posChamps,int[] nbCars) throws ExceptAtlas, IOException
{
    Vector meta= fd.getEntete();
    int[] tailles=(int[])meta.get(3);
    // posChamps and nbCars are paired by index, so nbCars must be at least as long as posChamps.
    for(int i=0;i<posChamps.length;i++){
        tailles[posChamps[i]]=nbCars[i];
    }
    FichierDonMemoire fdn=new FichierDonMemoire("tmp","tmp",(String[])meta.get(0),(String[])meta.get(1),(char[])meta.get(2),tailles);
    fdn.toFile("tmp.don");
    FichierDonFichierString res=new FichierDonFichierString("tmp.don");
    int nbval=fd.getNbval();
    for(int i=0;i<nbval;i++)
    {
        if(i%1000==0)System.out.println(i + " / " + nbval);
        res.ajouteEnreg(fd.getEnreg(i).getValeurs());
    }

}

public static void main(String[] args)
{
    FichierDonFichierString don=null;
    try
    {
         don=new FichierDonFichierString(args[0]+".don");
         (new RallongerChamps()).rallongement(don,new int[]{6,7},new int[]{70,60});
         File f=new File("tmp.don");
         f.renameTo(new File(args[0]+"_1.don"));
    }
    catch(ExceptAtlas e)
    {
         e.printStackTrace();
    }catch(IOException ie){
    ie.printStackTrace();
    }
}

}
