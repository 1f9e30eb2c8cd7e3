/*
 * Single-method callback interface that receives a DonneesSaleuse object.
 */
package com.normetec.prismandroid.service.saleuse;

import com.normetec.prismandroid.model.DonneesSaleuse;

public interface SaleuseListener {
    void onDonneeSaleuseReceived(DonneesSaleuse donneesSaleuse);
}
