/*
 * Shared constants: a provider authority and the content URI built from it plus "/images".
 */
package com.normetec.prismandroid.service.saleuse;

import android.net.Uri;

public interface ConstantesSaleuse {
    static final String PROVIDER_NAME = "jekes.contentdemo.images";
    static final Uri CONTENT_URI = Uri.parse("content://"+ PROVIDER_NAME + "/images");
}
