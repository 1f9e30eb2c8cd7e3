/*
 * Declares lookups returning BarreauVH data by axe id or by idTCU.
 */
package com.normetec.prismandroid.vue.vh;

import com.normetec.prismcentral.beans.BarreauVH;

import java.util.Vector;

public interface IBarreauxDAO {

    Vector<BarreauVH> getTronconVH(int idAxe);

    BarreauVH getBarreauxVHGroup(int idTCU);
}
