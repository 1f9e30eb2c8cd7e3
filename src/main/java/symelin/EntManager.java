/*
 * Keeps one shared, lazily created list of Entite objects: callers add entries through the single
 * instance, read the live list, and empty it by reset.
 */
package symelin;

import java.util.ArrayList;
import java.util.List;

public class EntManager {
       
    private static EntManager manager;
    private List entites = new ArrayList();
        
    private EntManager(){}

    public static EntManager getManager(){
        if (manager == null){
            manager = new EntManager();
        }
        return manager;
    }
        
    /**
     * Swaps in a new list, so a list obtained earlier from getEntites keeps its old entries.
     */
    public void RemiseAZero(){
        manager.entites = new ArrayList();
    }
        
    public void ajouterEntite(Entite ent){
        manager.entites.add(ent);
    }
        
    public List getEntites(){
        return manager.entites;
    }
    
}
