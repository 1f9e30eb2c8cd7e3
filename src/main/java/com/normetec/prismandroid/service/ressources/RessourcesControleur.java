/*
 * Loads, caches and writes the image files and bitmaps that the app shows: module images, nature
 * images, choice-list images, logos and event photo thumbnails. Each directory getter builds on
 * getCheminRepertoireStockage, which takes the path from the configuration controller returned by
 * ConfigurationControleurFactory and creates it on every call. Bitmaps come first from byte arrays
 * held by models or by the identification controller, then from files in the storage directory,
 * and last from drawables bundled with the app. Three in-memory maps keep decoded bitmaps for the
 * life of the instance, without synchronization. Photo compression writes a ".tmp" sibling,
 * deletes the original and renames the sibling over it.
 */
package com.normetec.prismandroid.service.ressources;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.util.AndroidUtils;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import unnamed.ApiModelHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Package-private; callers reach it through RessourcesControleurFactory, which creates it on first
 * use and keeps a single instance until clear() is called.
 */
class RessourcesControleur implements IRessourcesControleur<Bitmap> {
    /**
     * Decoded once in the constructor; getChoixImageBitmap returns it when no image is found, and
     * loadChoixImage returns it when a list exists but lacks the requested code.
     */
    private Bitmap choixImageDefault;
    /**
     * Keyed by ModuleMetier.getNom(); an entry is written on the first lookup even when decoding
     * gave null, so later calls return that null from the cache without decoding again.
     */
    Map<String, Bitmap> mmCache = new HashMap<String, Bitmap>();
    /**
     * Keyed by NatureOuRaccourci.getUniqueId(); filled lazily by getNatureImage.
     */
    Map<String, Bitmap> natureCache = new HashMap<String, Bitmap>();
    /**
     * Outer key is the list name, inner key the choice code; only non-null bitmaps are put in the
     * inner maps.
     */
    Map<String, Map<String, Bitmap>> choixImageCache = new HashMap<String, Map<String, Bitmap>>();


    /**
     * Constructeur
     */
    public RessourcesControleur() {
        // PrismUtils.getPrismContext() must already return a usable context when the instance is
        // built, since the resources are read here.
        choixImageDefault = BitmapFactory.decodeResource(PrismUtils.getPrismContext().getResources(),
                R.drawable.erreurphoto);
    }

    /**
     * Accès à l'image du mm
     *
     * @param mm
     * @return
     */
    public Bitmap getModuleMetierImage(ModuleMetier mm) {
        String nomMm = mm.getNom();
        Bitmap bm;
        if (!mmCache.containsKey(nomMm)) {

            // Source order: bytes embedded in the model, then the file moduleMetier/<name>.gif
            // under the storage directory, then a bundled drawable chosen by name.
            if (mm.getImage() != null) {
                bm = BitmapFactory.decodeByteArray(mm.getImage(), 0, mm.getImage().length);
            } else {
                Log.d("PrismAndroidActivity", "decode " + nomMm + " from file");
                bm = BitmapFactory.decodeFile(getCheminRepertoireStockage() + "moduleMetier" + File.separator + nomMm + ".gif");
                if (bm == null) {
                    // The first three names are compared case-sensitively, the rest after
                    // lowercasing with the default locale; a name matching none leaves bm null,
                    // and that null is cached and returned.
                    if (nomMm.equals("autres"))
                        bm = BitmapFactory.decodeResource(PrismUtils.getPrismContext().getResources(), R.drawable.mm_autres);
                    else if (nomMm.equals("fauchage"))
                        bm = BitmapFactory.decodeResource(PrismUtils.getPrismContext().getResources(), R.drawable.mm_fauchage);
                    else if (nomMm.equals("patrouillage"))
                        bm = BitmapFactory.decodeResource(PrismUtils.getPrismContext().getResources(), R.drawable.mm_patrouillage);
                    else if (nomMm.toLowerCase(Locale.getDefault()).equals("patrouillagevh"))
                        bm = BitmapFactory.decodeResource(PrismUtils.getPrismContext().getResources(), R.drawable.mm_patrouillagevh);
                    else if (nomMm.toLowerCase(Locale.getDefault()).equals("patrimoine"))
                        bm = BitmapFactory.decodeResource(PrismUtils.getPrismContext().getResources(), R.drawable.mm_patrimoine);
                    else if (nomMm.toLowerCase(Locale.getDefault()).equals("espacevert"))
                        bm = BitmapFactory.decodeResource(PrismUtils.getPrismContext().getResources(), R.drawable.mm_espacevert);
                    else if (nomMm.toLowerCase(Locale.getDefault()).equals("intervention"))
                        bm = BitmapFactory.decodeResource(PrismUtils.getPrismContext().getResources(), R.drawable.mm_intervention);
                    else if (nomMm.toLowerCase(Locale.getDefault()).equals("ic"))
                        bm = BitmapFactory.decodeResource(PrismUtils.getPrismContext().getResources(), R.drawable.mm_itinirairecyclable);
                }
            }

            mmCache.put(nomMm, bm);
        } else {
            Log.d("PrismAndroidActivity", "get " + nomMm + " in bitmap cache");
            bm = mmCache.get(nomMm);
        }
        return bm;

    }

    /**
     * Renvoie le répertoire que PrismAndroid utilise pour ses ressources
     * (stockage et DB)
     *
     * @return <code>String</code>
     */
    public String getCheminRepertoireStockage() {
        // Subdirectory and file names are appended straight to this string, so the configured
        // value is used as a prefix ending with its own separator.
        String repertoire = ConfigurationControleurFactory.getInstance().getCheminRepertoireStockage();
        File dest = new File(repertoire);
        // The mkdirs result is ignored; an existing directory is left as is and the path is
        // returned either way.
        dest.mkdirs();
        return repertoire;
    }

    public String getCheminRepertoireTemporaire() {
        String path = getCheminRepertoireStockage() + "tmp" + File.separator;
        File dest = new File(path);
        dest.mkdirs();
        return path;
    }

    public String getCheminRepertoirePhotoEvenements() {
        String path = getCheminRepertoireStockage() + "photos" + File.separator;
        File dest = new File(path);
        dest.mkdirs();
        return path;
    }

    public String getCheminRepertoireLogo() {
        String path = getCheminRepertoireStockage() + "logos" + File.separator;
        File dest = new File(path);
        dest.mkdirs();
        return path;
    }

    /**
     * Renvoie le fichier de la base de données des événements
     *
     * @return <code>File</code>
     */
    public File getFichierBaseDonneeEvenement() {
        String path = getCheminRepertoireStockage() + "evts.db";
        return new File(path);
    }

    /**
     * Crée ou récupère la petite photo de celle passé en paramètre.
     *
     * @param nomPhoto <code>String</code>
     * @return <code>Bitmap</code>
     */
    public Bitmap getPetitePhoto(String nomPhoto) {

        try {
            String chemin = getCheminRepertoirePhotoEvenements()
                    + nomPhoto;
            Bitmap bm;
            // The thumbnail sits beside the photo as "<name>.thumb"; once it exists it is decoded
            // as is and never rebuilt from the photo.
            File fichierMiniature = new File(chemin + ".thumb");
            if (!fichierMiniature.exists()) {
                bm = AndroidUtils.rotateBitmap(chemin);
                // Forced to 200x200, so the photo's aspect ratio is not kept.
                bm = Bitmap.createScaledBitmap(bm, 200, 200, true);
                // A failed write is only logged; the scaled bitmap is still returned, and a later
                // call tries to build the thumbnail again.
                try {
                    BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(
                            fichierMiniature));
                    bm.compress(Bitmap.CompressFormat.JPEG, 70, out);
                    out.flush();
                    out.close();

                } catch (IOException e) {
                    Log.e("RessourcesControleur", "", e);
                }
            } else {

                bm = BitmapFactory.decodeFile(fichierMiniature.getAbsolutePath());
            }
            return bm;
        } catch (Exception e) {
        }
        // Reached when anything above throws, for example when the source photo cannot be read;
        // the error drawable is decoded fresh on each such call.
        return BitmapFactory.decodeResource(PrismUtils.getPrismContext().getResources(),
                R.drawable.erreurphoto);
    }

    /**
     * Renvoie le logo du CG
     *
     * @param nomLogo : nom du logo correspond au code centre
     * @return Bitmap
     */
    public Bitmap getLogo(String nomLogo) {

        try {
            String cheminPhoto = getCheminRepertoireLogo()
                    + nomLogo + ".jpg";
            // Logo bytes from the identification controller take precedence, so nomLogo is used
            // only when no such bytes are available.
            byte[] imageLogo = IdentificationControleurFactory.getInstance().getLogo();
            Bitmap bm;

            // Order: controller bytes, then a bundled logo chosen by name when <nomLogo>.jpg is
            // absent from the logo directory, otherwise that file.
            if (imageLogo != null) {
                bm = BitmapFactory.decodeByteArray(imageLogo, 0, imageLogo.length);
            } else if (!new File(cheminPhoto).exists()) {

                // Default
                if (nomLogo.equals("cg38")) {
                    bm = BitmapFactory.decodeResource(PrismUtils.getPrismContext().getResources(), R.drawable.logo_cg38);

                } else if (nomLogo.equals("cg67")) {
                    bm = BitmapFactory.decodeResource(PrismUtils.getPrismContext().getResources(), R.drawable.logo_cg67);

                } else if (nomLogo.equals("cg50")) {
                    bm = BitmapFactory.decodeResource(PrismUtils.getPrismContext().getResources(), R.drawable.logo_cg50);

                } else {
                    // Any name other than the three listed gets this generic logo.
                    bm = BitmapFactory.decodeResource(PrismUtils.getPrismContext().getResources(), R.drawable.logo_gls);

                }
            } else {
                bm = BitmapFactory.decodeFile(cheminPhoto);

            }

            return bm;
        } catch (Exception e) {
        }
        return BitmapFactory.decodeResource(PrismUtils.getPrismContext().getResources(),
                R.drawable.erreurphoto);
    }

    public void supprimerPhoto(String nomPhoto) {
        // Removes the photo and its thumbnail together, so the next getPetitePhoto call for a
        // reused name cannot show an old thumbnail; the delete results are ignored.
        File f = new File(getCheminRepertoirePhotoEvenements() + nomPhoto);
        File fThumb = new File(getCheminRepertoirePhotoEvenements() + nomPhoto + ".thumb");
        f.delete();
        fThumb.delete();
    }

    /**
     * On redimensionne l'image en largeur 640 puis on la compresse
     *
     * @param nomPhoto
     */
    public void compressPhoto(String nomPhoto) {

        String path = getCheminRepertoirePhotoEvenements() + nomPhoto;

        File origine = new File(path);
        File dest = new File(path + ".tmp");

        Bitmap bm = BitmapFactory.decodeFile(path);
        // The height is scaled by the same factor as the width, which is fixed at 640. For a
        // 1000x750 source, the result is 640x480.
        double coef = 640;
        int largeurReduction = 640;
        bm = Bitmap.createScaledBitmap(bm, largeurReduction,
                (int) (bm.getHeight() * 1d / bm.getWidth() * coef), true);

        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(dest));
            // Quality 40 out of 100, the same default that compressPhoto(File) passes to the
            // three-argument variant.
            bm.compress(Bitmap.CompressFormat.JPEG, 40, out);
            out.flush();
            out.close();
            // The original is deleted before the rename, so the compressed copy takes its name; an
            // exception before this point leaves the original untouched and the ".tmp" file may
            // remain.
            origine.delete();
            dest.renameTo(origine);
        } catch (Exception e) {
            Log.e("RessourcesControleur", "error compressing photo", e);
        }

    }

    @Override
    public void compressPhoto(File fichier) {
        // Same width and quality as the name-based variant, but this path goes through
        // AndroidUtils.rotateBitmap and scales the longer side rather than always the width.
        compressPhoto(fichier, 640, 40);
    }

    @Override
    public void compressPhoto(File fichier, int largeurReduction, int pourcentageQualite) {

        // The temporary file is created in the same directory as the source, so the rename below
        // stays within one directory.
        File dest = new File(fichier.getParent(), fichier.getName() + ".tmp");

        Bitmap bmInput = AndroidUtils.rotateBitmap(fichier.getAbsolutePath());

        int mWidth = 0;
        int mHeigth = 0;


        try {
            ApiModelHelper.noOp();
        } catch (Throwable e) {

        }

        // Le plus grand côté est ramené à largeurReduction
        if (bmInput.getHeight() > bmInput.getWidth()) {
            // Portrait example: a 3000x4000 source with largeurReduction 640 gives height 640 and
            // width 640 * 0.75 = 480.
            mHeigth = largeurReduction;
            mWidth = (int) (largeurReduction * (bmInput.getWidth() * 1d / bmInput.getHeight()));
        } else {
            // Landscape or square example: a 4000x3000 source with largeurReduction 640 gives
            // width 640 and height 480; a square source gives 640x640.
            mWidth = largeurReduction;
            mHeigth = (int) (largeurReduction * (bmInput.getHeight() * 1d / bmInput.getWidth()));
        }

        bmInput = Bitmap.createScaledBitmap(bmInput, mWidth, mHeigth, true);

        BufferedOutputStream out = null;

        Bitmap bmOutput = bmInput;

        try {
            out = new BufferedOutputStream(new FileOutputStream(dest));
            bmOutput.compress(Bitmap.CompressFormat.JPEG, pourcentageQualite, out);
            out.flush();
            out.close();

            // On écrase l'origine par le fichier compressé
            fichier.delete();
            dest.renameTo(fichier);
        } catch (Exception e) {
            Log.e("RessourcesControleur", "error compressing photo", e);
        }

    }

    /**
     * Renvoie le répertoire des images des modules métier
     *
     * @return <code>String</code>
     */
    public String getCheminRepertoireModuleMetier() {
        String path = getCheminRepertoireStockage() + "moduleMetier"
                + File.separator;
        File dest = new File(path);
        dest.mkdirs();
        return path;
    }

    @Override
    public void saveModuleMetierImage(String codeMm, byte[] image) {

        try {
            // The directory path already ends with a separator, so the path holds a doubled
            // separator; it names the file moduleMetier/<codeMm>.gif, which getModuleMetierImage
            // decodes when codeMm equals the module name.
            String path = getCheminRepertoireModuleMetier() + File.separator
                    + codeMm + ".gif";
            FileOutputStream fos = null;

            // Any exception, including a null image array, is caught and logged below, so the
            // caller gets no signal that the save failed.
            fos = new FileOutputStream(path);

            fos.write(image);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            Log.e("RessourcesControleur",
                    "Impossible de sauvegarder l'image du mm", e);
        }
    }

    public Bitmap getNatureImage(NatureOuRaccourci raccourci) {

        // Nature images come only from the model's byte array, with no file or drawable fallback;
        // the first decode for an id is reused for every later call with that id.
        if (!natureCache.containsKey(raccourci.getUniqueId())) {
            Bitmap raccourciImage = BitmapFactory.decodeByteArray(raccourci.getImage(), 0, raccourci.getImage().length);
            natureCache.put(raccourci.getUniqueId(), raccourciImage);
        }

        return natureCache.get(raccourci.getUniqueId());
    }

    /**
     * @param nom
     * @param code
     * @return
     */
    public Bitmap getChoixImageBitmap(String nom, String code) {
        Map<String, Bitmap> map;
        // An empty inner map is created the first time a list name is seen.
        if (!choixImageCache.containsKey(nom)) {
            choixImageCache.put(nom, new HashMap<String, Bitmap>());
        }
        map = choixImageCache.get(nom);
        Bitmap bm;
        if (!map.containsKey(code)) {
            bm = loadChoixImage(nom, code);
            // Only non-null results are stored, so a code whose lookup returned null is looked up
            // again on the next call.
            if (bm != null)
                map.put(code, bm);
        } else {
            bm = map.get(code);
        }
        // A null result, because no store or no such list exists, is replaced by the default
        // bitmap but is not cached.
        if (bm != null)
            return bm;
        else
            return choixImageDefault;
    }

    private Bitmap loadChoixImage(String nom, String code) {
        // Trace: no store or no entry for nom gives null; the list exists but the code is missing
        // gives choixImageDefault, which the caller caches because it is non-null; otherwise the
        // bytes are decoded.
        Map<String, Map<String, byte[]>> localStore = IdentificationControleurFactory
                .getInstance().getChoixImageImage();

        if (localStore != null) {
            Map<String, byte[]> cis = localStore.get(nom);
            if (cis != null) {
                byte[] imageBytes = cis.get(code);
                if (imageBytes != null) {
                    return BitmapFactory.decodeByteArray(imageBytes, 0,
                            imageBytes.length);
                } else {
                    Log.e("RessourcesCotroleur", "err getbitmap - nom : " + nom
                            + " - valeur " + code);
                    return choixImageDefault;
                }
            }
        }
        return null;
    }

    @Override
    public Bitmap loadImage(String cheminImage) {
        // Every call throws, so callers of the interface method must not rely on this
        // implementation.
        throw new RuntimeException("not implemented");
    }
}
