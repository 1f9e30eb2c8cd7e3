/*
 * Shows an image file full screen in a zoomable view, with the file path passed in the intent
 * extra URL_IMAGE_EXTRA. The file is decoded into a Bitmap. If decoding yields null, a built-in
 * error picture is shown instead, and an alert dialog reports the failure; its button closes the
 * activity.
 */
package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.util.TouchImageView;
import com.tallevio.prismandroid.R;

public class PhotoPleinEcranActivity extends Activity {

    /**
     * Key under which the caller puts the image file path in the launching intent.
     */
    public static final String URL_IMAGE_EXTRA = "URL_IMAGE_EXTRA";

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        final TouchImageView vue = new TouchImageView(this);
        final Intent intent = getIntent();
        final String url = intent.getStringExtra(URL_IMAGE_EXTRA);

        // A null result means the path could not be decoded into an image, which sends control to
        // the error branch below.
        Bitmap decodeFile = BitmapFactory.decodeFile(url);
        if (decodeFile == null) {
            decodeFile = BitmapFactory.decodeResource(getResources(), R.drawable.erreurphoto);
            final AlertDialog.Builder builder = new AlertDialog.Builder(PhotoPleinEcranActivity.this);
            builder.setMessage(R.string.erreurchargementimage);
            builder.setTitle(R.string.erroroccurred);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setNeutralButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    finish();
                }
            });
            PrismUtils.afficherDialog(PhotoPleinEcranActivity.this, builder);
        }

        // Either the decoded photo or the error picture reaches this line, so the view never
        // receives a null bitmap from the shown branches.
        vue.setImageBitmap(decodeFile);
        // Limits pinch zoom to five times the fitted size.
        vue.setMaxZoom(5f);

        setContentView(vue);
    }

}
