/*
 * Shows an about screen with the app version (plus the Scoop version when Scoop is active), the
 * background and vector map versions, and the package name. Tapping the version shows the device
 * SDK level, and tapping the package name shows a description of the signing certificate. Each
 * lookup swallows its exceptions and falls back to an empty or partial string, so a failing source
 * leaves a blank field rather than stopping the screen.
 */
package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.normetec.prismandroid.scoop.ScoopUtils;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.util.AfficheMessage;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;

public class AProposActivity extends Activity {

    /**
     * Compared in getSignature against the absolute value of the first signing certificate's
     * hashCode to choose the label shown.
     */
    int hashSecure = 1762488038;
    int hashClassique = 292306463;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aproposactivity);
        TextView versionTextView = findViewById(R.id.textViewAppVersion);
        versionTextView.setText(" " + getVersion());
        versionTextView.setOnClickListener(v -> afficherVersionAndroid());

        TextView versionCartoFondView = findViewById(R.id.textViewCartoFond);
        versionCartoFondView.setText(" " + getVersionCartoFond());

        TextView versionCartoVectorielleTextView = (TextView) findViewById(R.id.textViewCartoVec);
        versionCartoVectorielleTextView.setText(" " + getVersionCartoVectorielle());
        // The vector map version turns red when PrismUtils reports a SpatialLite error.
        if (PrismUtils.estErreurCartoSpatialLite()) {
            versionCartoVectorielleTextView.setTextColor(Color.RED);
        }

        TextView packageTextView = findViewById(R.id.textViewAppPackage);
        packageTextView.setText(" " + getPackage());
        packageTextView.setOnClickListener(v -> afficherSignature());
    }

    private String getVersion() {
        String version = "";
        try {
            final PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        // Guarded apart from the package lookup so that a Scoop failure still keeps the package
        // version already read.
        try {
            if (ConfigurationControleurFactory.getInstance().isScoopActive())
                version += " " + ScoopUtils.getScoopVersion();
        } catch (Exception e) {
        }
        return version;
    }

    private String getVersionCartoVectorielle() {
        StringBuffer versionCarto = new StringBuffer();
        try {
            if (PrismUtils.isCartoEnable()) {
                // Appends the minimum vector version and the storage kind: SpatialLite for older
                // maps, SqLite otherwise.
                versionCarto.append(PrismUtils.getVersionCartoVectorielleMin())
                        .append(PrismUtils.estAncienneCarto() ? " (SpatialLite)" : " (SqLite)");
            } else {
                versionCarto.append("(Carto désactivée)");
            }
        } catch (Exception e) {
        }
        return versionCarto.toString();
    }


    private String getPackage() {
        try {
            return getApplicationContext().getPackageName();
        } catch (Exception e) {
        }
        return "";
    }

    private void afficherSignature() {
        AfficheMessage.affiche(AProposActivity.this, null, getSignature());
    }

    private void afficherVersionAndroid() {
        AfficheMessage.affiche(AProposActivity.this, null, getVersionAndroid());
    }

    private String getVersionAndroid() {
        // Reports the running SDK level next to a fixed compile SDK label.
        return "AndroidVersion : " + Build.VERSION.SDK_INT + " - CompileSDK : 36";
    }

    private String getSignature() {
        try {
            // Only the first signature is used, and Math.abs lets a negative hash match the same
            // constant.
            final Signature[] signatureHexa = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            int hash = signatureHexa[0].hashCode();

            String strSignature;
            if (Math.abs(hash) == hashSecure) {
                strSignature = "Signature sécurisée 2023 (élevée) / SHA256withRSA / 2048 bits ";
            } else if (Math.abs(hash) == hashClassique) {
                strSignature = "Signature originelle 2012 (faible) / SHA1withRSA / 1024 bits ";
            } else {
                strSignature = "Autre signature (Debug/Non définie) ";
            }
            // The raw signed hash is always appended between bars after whichever label was
            // chosen.
            strSignature += "|" + hash + "|";

            // The assembled text goes through GLS.getString before display; any failure on the way
            // returns an empty string.
            return GLS.getString(strSignature);
        } catch (Exception e) {
        }
        return "";
    }

    private String getVersionCartoFond() {
        StringBuffer versionCartoFond = new StringBuffer();
        try {
            if (PrismUtils.isCartoEnable()) {
                // Shows the minimum background map version, or a disabled notice when mapping is
                // off.
                versionCartoFond.append(PrismUtils.getVersionCartoFondMin());
            } else {
                versionCartoFond.append("(Carto désactivée)");
            }
        } catch (Exception e) {
        }
        return versionCartoFond.toString();
    }
}
