/*
 * Serves fixed sample barreaux from memory through the same two lookups that BarreauxDAO declares.
 * Ten barreaux are built per instance by makeBarreau. Three of them act as group heads returned by
 * getBarreauxVHGroup, and the other seven are split across the per-id vectors of getTronconVH.
 * getBarreauxNumber and getSubBarreauxNumber report the sizes of that layout: 3 groups holding 2,
 * 3 and 2 barreaux.
 */
package com.normetec.prismandroid.vue.vh;

import com.normetec.prismcentral.beans.BarreauVH;

import java.util.Calendar;
import java.util.Vector;

public class BarreauxDAOTest {
    /**
     * Field initialisers run when an instance is created, so each instance holds its own barreaux
     * stamped with its creation time.
     */
    BarreauVH barreauRoute1ToRoute3 = makeBarreau("C2", "0", "0-1", "Route1 à Route3");
    BarreauVH barreauRoute1ToRoute2 = makeBarreau("C2", "0", "0-1", "Route1 à Route2");
    BarreauVH barreauRoute2ToRoute3 = makeBarreau("C2", "0", "0-1", "Route2 à Route3");
    BarreauVH barreauRoute3ToRoute6 = makeBarreau("C1", "0", "0-1", "Route3 à Route6");
    BarreauVH barreauRoute3ToRoute4 = makeBarreau("C4", "1", "1-1", "Route3 à Route4");
    BarreauVH barreauRoute4ToRoute5 = makeBarreau("C3", "1", "1-1", "Route4 à Route5");
    BarreauVH barreauRoute5ToRoute6 = makeBarreau("C21", "1", "1-1", "Route5 à Route6");
    BarreauVH barreauRoute6ToRoute1 = makeBarreau("C1", "0", "0-1", "Route6 à Route1");
    BarreauVH barreauRoute6ToRoute7 = makeBarreau("C1", "2", "2-1", "Route6 à Route7");
    BarreauVH barreauRoute7ToRoute1 = makeBarreau("NR", "2", "2-1", "Route7 à Route1");

    /**
     * Builds one barreau with the given status and label, stamped with the current time as its
     * update date.
     */
    private BarreauVH makeBarreau(String status, String idParent, String keyGroup, String label) {
        BarreauVH barreau = new BarreauVH();
        barreau.setStatus(status);
        barreau.setIdParent(idParent);
        barreau.setIdParent(keyGroup);
        barreau.setLibelle(label);
        barreau.setMajDate(Calendar.getInstance().getTime());
        return barreau;
    }

    private void makeBarreauExample() {
        makeBarreau("C2", "0", "0-1", "Route1 à Route3");
        makeBarreau("C2", "0", "0-1", "Route1 à Route2");
        makeBarreau("C2", "0", "0-1", "Route2 à Route3");
        makeBarreau("C1", "0", "0-1", "Route3 à Route6");
        makeBarreau("C4", "1", "1-1", "Route3 à Route4");
        makeBarreau("C3", "1", "1-1", "Route4 à Route5");
        makeBarreau("C21", "1", "1-1", "Route5 à Route6");
        makeBarreau("C1", "0", "0-1", "Route6 à Route1");
        makeBarreau("C1", "2", "2-1", "Route6 à Route7");
        makeBarreau("NR", "2", "2-1", "Route7 à Route1");
    }

    /**
     * Ids 0 and 1 map to their own head barreau; any other id, negative ones included, gets the
     * head of group 2.
     */
    public BarreauVH getBarreauxVHGroup(int idGroup) {
        if (idGroup == 0) {
            return barreauRoute1ToRoute3;
        } else if (idGroup == 1) {
            return barreauRoute3ToRoute6;
        } else {
            return barreauRoute6ToRoute1;
        }

    }

    /**
     * Each call returns a new vector sharing the same fixture barreaux; ids outside 0 to 2 give an
     * empty vector.
     */
    public Vector<BarreauVH> getTronconVH(int id) {
        Vector<BarreauVH> barreauxs = new Vector<BarreauVH>();
        if (id == 0) {
            barreauxs.add(barreauRoute1ToRoute2);
            barreauxs.add(barreauRoute2ToRoute3);
        }
        if (id == 1) {
            barreauxs.add(barreauRoute3ToRoute4);
            barreauxs.add(barreauRoute4ToRoute5);
            barreauxs.add(barreauRoute5ToRoute6);
        }
        if (id == 2) {
            barreauxs.add(barreauRoute6ToRoute7);
            barreauxs.add(barreauRoute7ToRoute1);
        }
        return barreauxs;
    }

    /**
     * Matches the three groups that getBarreauxVHGroup and getTronconVH serve.
     */
    public int getBarreauxNumber() {
        return 3;
    }

    /**
     * Index 0 or 2 gives 2, and any other index gives 3, matching the 2, 3 and 2 barreaux that
     * getTronconVH returns for ids 0, 1 and 2.
     */
    public int getSubBarreauxNumber(int groupIndex) {
        if ((groupIndex == 0) || (groupIndex == 2)) {
            return 2;
        }
        return 3;

    }

}
