/*
 * Keeps one process-wide list of BarreauVH sorted by id. Only the first setBarreaux call fills it
 * and later calls are ignored; getBarreaux returns null until then.
 */
package com.normetec.prismandroid.vue.vh;

import com.normetec.prismcentral.beans.BarreauVH;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class BarreauSingleton
  {
  private static List<BarreauVH> barreaux;

  public static List<BarreauVH> getBarreaux()
    {
    return barreaux;
    }

  public static void setBarreaux(List<BarreauVH> barreauxPassed)
    {
    if (barreaux == null)
      {
      // Tri des barreaux par identifiant
      TreeMap<Integer, BarreauVH> map = new TreeMap<Integer, BarreauVH>();
      for (BarreauVH barreauVH: barreauxPassed)
        {
        // Records with the same id collapse to the last one passed.
        map.put(Integer.valueOf(barreauVH.getId()), barreauVH);
        }
      barreaux = new ArrayList<BarreauVH>();
      for (Integer id : map.keySet())
        {
        barreaux.add(map.get(id));
        }
      }
    }
  }
