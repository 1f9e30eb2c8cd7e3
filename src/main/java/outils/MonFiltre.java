/*
 * Filters files by name suffix. Directories always pass. A file passes when its name ends with any
 * stored extension, compared case-insensitively, so ".don" accepts "X.DON".
 */
package outils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MonFiltre implements java.io.FileFilter
{

     List extensions;

     /**
      * Keeps the caller's list itself, so later addExtension calls also add to that list.
      */
     public MonFiltre(List e)
     {
          extensions = e;
     }

     public MonFiltre(Vector v)
     {
          this(new ArrayList());
          int i = 0;
          int len = v.size();
          for (i = 0; i < len; i++)
          {
               // Each vector element is cast to String, so a non-String element throws
               // ClassCastException here.
               String extension = (String) v.elementAt(i);
               this.addExtension(extension);
          }
     }

     public MonFiltre()
     {
          this(new ArrayList());
     }


     public void addExtension(String ex)
     {
          extensions.add(ex);
     }

     public boolean accept(File f)
     {
          System.out.println("Fichier a accepter: " + f.getPath());
          if (f.isDirectory()) return true;
          int i = 0;
          int len = extensions.size();
          for (i = 0; i < len; i++)
          {
               if (f.getName().toLowerCase().endsWith(((String)extensions.get(i)).toLowerCase())) return true;
          }
          return false;
     }
}
