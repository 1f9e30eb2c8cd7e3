/*
 * Declares lookups of a group's barreau by group id and of a barreau vector by id, each returning
 * null.
 */
package com.normetec.prismandroid.vue.vh;

import com.normetec.prismcentral.beans.BarreauVH;

import java.util.Vector;

public class BarreauxDAO {
    public BarreauVH getBarreauxVHGroup(int idGroup) {
        return null;

    }

    public Vector<BarreauVH> getTronconVH(int id) {
        return null;
    }
}
