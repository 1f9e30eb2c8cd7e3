/*
 * Fills an image-list field from the camera or the gallery and shows the stored images as
 * thumbnails in a grid. Each button first registers this manager with the host activity when that
 * is a CreerEvenementActivity, then starts an external activity for a result under its own request
 * code. savePhoto and addPhoto handle those results. The camera path turns the captured file into
 * a 100 by 100 thumbnail, while the gallery path loads the chosen image. Both compress to PNG,
 * append the bytes to the field and notify the grid adapter. Failures are reported in a toast
 * instead of being thrown.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampImages;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampImages;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.normetec.prismandroid.vue.evenements.ComposantPhotoAdapter;
import com.normetec.prismandroid.vue.evenements.CreerEvenementActivity;
import com.normetec.prismandroid.vue.util.AndroidUtils;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ComposantImagesManager extends AbstractComposantImageManager {

    private TextView titre;
    private ChampImages champ;
    private ImageView imageCamera;
    private TextView valeur;
    private EditText textASaisir;
    private View buttonCamera;
    private ComposantPhotoAdapter adapter;
    private GridView gallery;
    /**
     * The field's own value list when it exists, otherwise a new empty list; the grid adapter is
     * built over this reference.
     */
    private List<byte[]> images;
    private boolean lectureSeule;
    /**
     * Path of the file the camera is asked to write; savePhoto reads it back, so it must stay set
     * between the capture request and the result.
     */
    private String photoEnCours = null;
    /**
     * The anonymous listeners below need this reference because inside them this means the
     * listener.
     */
    private ComposantImagesManager composantImagesManager =
            this;
    private ImageView imageGallery;
    private View buttonGallery;

    /**
     * Request codes that tell a camera result apart from a gallery result.
     */
    public static final int REQUEST_COMPOSANT_MANAGER_CAMERA = 100;
    public static final int REQUEST_COMPOSANT_MANAGER_GALLERY = 101;

    public ComposantImagesManager(ChampImages champ, Activity context,
                                  boolean lectureSeule, ChampEvenementListAdapter adapter) {
        super(context, adapter,lectureSeule);
        ValeurChampImages valeurs = champ.getValeurChamp();
        if (valeurs != null && valeurs.getValeurs() != null) {
            this.images = valeurs.getValeurs();
        } else {
            this.images = new ArrayList<>();
        }
        this.champ = champ;
        this.lectureSeule = lectureSeule;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.composantimage, null);
        titre = (TextView) view.findViewById(R.id.titre);
        view.setTag(this);
        majLibelleTitre();
        imageCamera = (ImageView) view.findViewById(R.id.image);
        valeur = (TextView) view.findViewById(androidx.media.R.id.text);
        textASaisir = (EditText) view.findViewById(R.id.valeurImageASaisir);
        buttonCamera = view.findViewById(R.id.button_camera);
        buttonCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Activity results reach the activity, not this manager, so the manager is handed
                // to CreerEvenementActivity before the camera starts; other host activities get no
                // such registration.
                if(context instanceof  CreerEvenementActivity) {
                    ((CreerEvenementActivity) context).addComposantImageManager(composantImagesManager);
                }
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                photoEnCours = genereNouvellePhoto();
                // EXTRA_OUTPUT makes the camera app write the full picture into the new file,
                // given as a content URI under the PrismUtils.PROVIDER authority rather than a raw
                // file path.
                i.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context,
                        PrismUtils.PROVIDER, new File(photoEnCours)));
                context.startActivityForResult(i, REQUEST_COMPOSANT_MANAGER_CAMERA);
            }
        }

        );
        imageGallery = (ImageView) view.findViewById(R.id.image_gallery);
        // Reassigns valeur, so from here on it refers to the gallery text view and not the one
        // found above.
        valeur = (TextView) view.findViewById(R.id.text_from_gallery);
        buttonGallery = view.findViewById(R.id.button_from_gallery);
        buttonGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(context instanceof  CreerEvenementActivity) {
                    ((CreerEvenementActivity) context).addComposantImageManager(composantImagesManager);
                }
                // ACTION_PICK over external image storage returns the chosen image's content URI
                // in its result.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                context.startActivityForResult(galleryIntent, REQUEST_COMPOSANT_MANAGER_GALLERY);
            }
        }

        );


        updateUi() ;
    }

    private void updateUi() {
        gallery = (GridView) view.findViewById(R.id.layout_image_thumbnail);
        // Because the adapter holds the images reference, notifyDataSetChanged is enough to show
        // later changes to that list.
        adapter = new ComposantPhotoAdapter(
                context, "", images, false);
        gallery.setAdapter(adapter);

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                afficherPhoto(position);
            }
        });
    }

    @Override
    public Champ getChamp() {

        return champ;
    }

    @Override
    protected boolean estRenseigne() {
        // Filled once the field holds at least one image.
        return champ.getValeurChamp().getValeurs().size() > 0;
    }

    @Override
    public TextView getTitre() {

        return titre;
    }


    private void afficherPhoto(int position) {
    }

    @Override
    public void savePhoto() {
        Bitmap petitePhoto = null;
        try {
            // The stored image is the 100 by 100 thumbnail, not the full capture.
            petitePhoto = getPetitePhoto(photoEnCours);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // PNG is lossless, so compress ignores the quality argument 0.
            petitePhoto.compress(Bitmap.CompressFormat.PNG, 0, os);
            byte[] valeurImage = os.toByteArray();

            // If any step above fails, nothing is added and the exception message is shown; the
            // adapter is still notified below.
            champ.addValeur(valeurImage);
            Toast.makeText(context, "Images ajout from camera", Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            Toast.makeText(context, "Excpetion camera :" + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();

        }

    }

    @Override
    public void addPhoto(Uri selectedImage) {
        try {

            // Decodes the full-size picked image, unlike the camera path, before the same PNG
            // encoding.
            Bitmap photo = MediaStore.Images.Media
                    .getBitmap(context.getContentResolver(), selectedImage);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.PNG, 0, os);
            byte[] valeurImage = os.toByteArray();

            champ.addValeur(valeurImage);
            Toast.makeText(context, "Images ajout from gallery", Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            Toast.makeText(context, "Excpetion gallery:" + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();

        }

    }

    @Override
    public String getPhotoEnCours() {

        return this.photoEnCours;
    }

    /**
     * Caches the thumbnail next to the photo as path plus ".thumb". The first call rotates the
     * photo through AndroidUtils, scales it to 100 by 100 and writes it as JPEG at quality 70;
     * later calls decode the cached file. Example: for /x/p.jpg the cache is /x/p.jpg.thumb.
     */
    public Bitmap getPetitePhoto(String photoEnCours) {
        try {
            Bitmap bm = null;

            File f = new File(photoEnCours + ".thumb");

            if (!f.exists()) {
                bm = AndroidUtils.rotateBitmap(photoEnCours);
                bm = Bitmap.createScaledBitmap(bm, 100, 100, true);
                try {
                    FileOutputStream out = new FileOutputStream(f);
                    BufferedOutputStream stream = new BufferedOutputStream(out);
                    bm.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                    stream.flush();
                    stream.close();

                } catch (IOException e) {
                    // A failed cache write is only logged; the scaled bitmap is still returned.
                    android.util.Log.e("Composant image composant", "", e);
                }
            } else {
                bm = BitmapFactory.decodeFile(f.getAbsolutePath());
            }
            return bm;
        } catch (Exception e) {
            // Any other exception yields the erreurphoto drawable in place of the photo, so
            // callers get a bitmap rather than an exception.
            return BitmapFactory.decodeResource(
                    PrismUtils.getPrismContext().getResources(), R.drawable.erreurphoto);
        }

    }

    public void onChoixImage(int resultCode, String path) {

    }
}
