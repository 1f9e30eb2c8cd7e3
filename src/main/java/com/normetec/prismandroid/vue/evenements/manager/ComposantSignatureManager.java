/*
 * Builds the form row for a signature field and stores the chosen image as bytes in a
 * ValeurChampImages on the ChampSignature. The user can draw a signature in a DialogSignature,
 * which hands the bytes back through onSignSaved. Or the user can pick an image from the device
 * gallery. On that path, the manager registers itself with the host activity when it is a
 * CreerEvenementActivity, then starts a pick intent with request code 101; addPhoto re-encodes a
 * picked Uri as PNG. Both paths replace the field value and then call updateUi, which shows a
 * 150x150 thumbnail of the stored bytes.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampSignature;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampImages;
import com.normetec.prismandroid.vue.SignatureView;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.normetec.prismandroid.vue.evenements.CreerEvenementActivity;
import com.tallevio.prismandroid.R;

import java.io.ByteArrayOutputStream;

public class ComposantSignatureManager extends AbstractComposantImageManager implements DialogSignature.SignSaveListener {

    /**
     * Request code given to startActivityForResult for the gallery pick, so the activity's result
     * for this pick carries this value.
     */
    public static final int REQUEST_COMPOSANT_MANAGER_GALLERY = 101;

    protected SignatureView signature;
    protected TextView titre;
    /**
     * Holds this manager so the anonymous gallery listener can pass it on, since inside onClick
     * `this` is the listener.
     */
    private ComposantSignatureManager composantSignatureManager;

    /**
     * Composants graphique.
     */
    private View buttonSignature;
    private ImageView imageSignature;
    private ImageView imageGallery;
    private TextView valeur;
    private View buttonGallery;


    private ChampSignature champ;
    private EditText textASaisir;


    public ComposantSignatureManager(ChampSignature champ, final Activity context, boolean lectureSeule, ChampEvenementListAdapter adapter) {
        super(context, adapter, lectureSeule);
        this.champ = champ;
        // The result is discarded; the call only reads champ.getImage().
        estRenseigne();


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; view and context are fields inherited from the superclass.
        view = inflater.inflate(R.layout.composantsignature, null);
        titre = (TextView) view.findViewById(R.id.titre);
        // The tag lets code that holds only the row View get back to this manager.
        view.setTag(this);
        majLibelleTitre();

        // Signature
        imageSignature = (ImageView) view.findViewById(R.id.image_signature);

        final ComposantSignatureManager signatureSaveListener = this;
        composantSignatureManager = this;
        buttonSignature = view.findViewById(R.id.button_signature);
        buttonSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click opens a fresh dialog with this manager as save listener, so a saved
                // drawing ends up in onSignSaved.
                final DialogSignature signature = new DialogSignature(context, "Signature", signatureSaveListener);
                signature.show();
            }
        });


        // Galerie
        imageGallery = (ImageView) view.findViewById(R.id.image_gallery);
        valeur = (TextView) view.findViewById(R.id.text_from_gallery);
        buttonGallery = view.findViewById(R.id.button_from_gallery);
        buttonGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registration happens before the pick starts; with any other Activity subclass
                // nothing is registered.
                if (context instanceof CreerEvenementActivity) {
                    ((CreerEvenementActivity) context).addComposantImageManager(composantSignatureManager);
                }

                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                context.startActivityForResult(intent, REQUEST_COMPOSANT_MANAGER_GALLERY);
            }
        });

        // Shows an already stored image when the row is built for a field that has one.
        updateUi();

        if (!lectureSeule) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }


    }

    @Override
    public Champ getChamp() {
        return champ;
    }

    @Override
    protected boolean estRenseigne() {
        // The field counts as filled only once an image is set; onSignSaved and addPhoto set the
        // value through setValeurChamp.
        return champ.getImage() != null;
    }

    @Override
    public TextView getTitre() {
        return titre;
    }

    /**
     * Does nothing when the field is empty, so the image view keeps what it showed. Scaling
     * ignores aspect ratio: a 600x300 signature is drawn as a 150x150 square.
     */
    private void updateUi() {
        if (estRenseigne()) {
            ValeurChampImages valeurChampImages = champ.getValeurChamp();
            final Bitmap bmp = BitmapFactory.decodeByteArray(valeurChampImages.getValeur(), 0, valeurChampImages.getValeur().length);
            imageSignature.setImageBitmap(Bitmap.createScaledBitmap(bmp, 150, 150, false));
        }
    }

    /**
     * Wraps the bytes from the dialog in a new value labelled "signature", replacing any previous
     * value, then refreshes the thumbnail.
     */
    @Override
    public void onSignSaved(byte[] signBitmap) {
        ValeurChampImages valeurChamp = new ValeurChampImages("signature");
        valeurChamp.setValeur(signBitmap);

        champ.setValeurChamp(valeurChamp);
        updateUi();

    }

    /**
     * Loads the full bitmap through the content resolver and re-encodes it as PNG. PNG is
     * lossless, so the quality argument 0 has no effect on the bytes.
     */
    @Override
    public void addPhoto(Uri uriImage) {

        Toast.makeText(context, "Signature ajout from gallery", Toast.LENGTH_LONG).show();

        ValeurChampImages valeurChamp = new ValeurChampImages("signature");
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uriImage);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
            valeurChamp.setValeur(stream.toByteArray());

            Toast.makeText(context, "Signature ajout from gallery", Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            Toast.makeText(context, "Excpetion:" + e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        // Only reached when loading succeeded. The new value replaces the previous one.
        champ.setValeurChamp(valeurChamp);
        updateUi();


    }

    /**
     * This component keeps no photo in progress, so it reports none.
     */
    @Override
    public String getPhotoEnCours() {
        return null;
    }

    @Override
    public void savePhoto() {

    }
}
