package com.normetec.prismandroid.service.ressources;

import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;

import java.io.File;

/**
 * Interface IRessourcesControleur
 */
public interface IRessourcesControleur<BitmapClass> {
    /**
     * Renvoie le répertoire de stockage des photos et des
     * données
     *
     * @return
     */
    String getCheminRepertoireStockage();

    /**
     * Renvoie le répertoire temporaire pour travailler avec
     * des fichiers
     *
     * @return
     */
    String getCheminRepertoireTemporaire();

    /**
     * Renvoie le répertoire de stockage des photos des
     * événements
     *
     * @return
     */
    String getCheminRepertoirePhotoEvenements();

    /**
     * Renvoie le répertoire de stockage des logos
     *
     * @return
     */
    String getCheminRepertoireLogo();

    /**
     * Compress photo
     *
     * @param nomPhoto
     */
    void compressPhoto(String nomPhoto);

    /**
     * Same output as the three-argument overload with its default width and quality in the
     * implementation.
     */
    void compressPhoto(File fichier);

    /**
     * The longer side is scaled to largeurReduction and the result is written as JPEG at
     * pourcentageQualite, replacing the file.
     */
    void compressPhoto(File fichier, int largeurReduction, int pourcentageQualite);

    /**
     * Crée ou récupère la petite photo de celle passé en paramètre
     *
     * @param nomPhoto
     * @return
     */
    BitmapClass getPetitePhoto(String nomPhoto);

    /**
     * Crée ou récupère le logo du CG
     *
     * @param nomLogo
     * @return
     */
    BitmapClass getLogo(String nomLogo);

    /**
     * Returns a default image rather than null when no image exists for the list and code.
     */
    BitmapClass getChoixImageBitmap(String liste, String code);

    /**
     * Suppression d'une photo
     *
     * @param nomPhoto
     */
    void supprimerPhoto(String nomPhoto);

    BitmapClass getModuleMetierImage(ModuleMetier mm);

    BitmapClass loadImage(String cheminImage);

    void saveModuleMetierImage(String nomImage, byte[] contenuImage);

    BitmapClass getNatureImage(NatureOuRaccourci raccourci);
}
