/*
 * Keeps its TableSQL and answers getChamps by asking it; sql is one SQL.instanceOf() value shared
 * by all rows.
 */
package gls.outils.sql;

import gls.outils.GLSHashMap;

public class LigneSQL extends GLSHashMap 
{
    private static SQL sql = SQL.instanceOf();
    private TableSQL table;   
    
    public LigneSQL(TableSQL table)
    {
        this.table = table;
    }

    public String[]	getChamps()
    {
        return this.table.getChamps();  
    }
}
