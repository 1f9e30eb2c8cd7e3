/*
 * Builds the Android view for each kind of event form field by pairing the field model with its
 * matching component manager, passing in the host activity, the shared list adapter and a
 * read-only flag. Each createView overload works out that flag from the factory-wide switch and
 * the user's profile rights, then asks the manager for its view. For most field types it also
 * restyles the result with the Scoop skin when a Scoop connection is active. The switch set
 * through setChampLectureSeule is read at creation time, so it only affects views built after the
 * call.
 */
package com.normetec.prismandroid.vue.evenements;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampAlternat;
import com.normetec.prismandroid.model.evenements.champs.ChampChoixImage;
import com.normetec.prismandroid.model.evenements.champs.ChampChoixImageMultiple;
import com.normetec.prismandroid.model.evenements.champs.ChampCoucheBox;
import com.normetec.prismandroid.model.evenements.champs.ChampDate;
import com.normetec.prismandroid.model.evenements.champs.ChampDateHeure;
import com.normetec.prismandroid.model.evenements.champs.ChampDecimal;
import com.normetec.prismandroid.model.evenements.champs.ChampDocuments;
import com.normetec.prismandroid.model.evenements.champs.ChampDropListe;
import com.normetec.prismandroid.model.evenements.champs.ChampEntier;
import com.normetec.prismandroid.model.evenements.champs.ChampHeure;
import com.normetec.prismandroid.model.evenements.champs.ChampImages;
import com.normetec.prismandroid.model.evenements.champs.ChampLabel;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiCheckBox;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiple;
import com.normetec.prismandroid.model.evenements.champs.ChampOneDrive;
import com.normetec.prismandroid.model.evenements.champs.ChampPatrouilleProcedure;
import com.normetec.prismandroid.model.evenements.champs.ChampRadioBouton;
import com.normetec.prismandroid.model.evenements.champs.ChampSignature;
import com.normetec.prismandroid.model.evenements.champs.ChampTexte;
import com.normetec.prismandroid.model.evenements.champs.ChampVehiculeEnCause;
import com.normetec.prismandroid.model.evenements.champs.ChampVraiFaux;
import com.normetec.prismandroid.model.evenements.champs.IComposantFactory;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.vue.evenements.manager.ComposantAlternatManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantChoixImageManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantChoixImageMultipleManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantCoucheBoxManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantDateHeureManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantDateManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantDecimalManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantDocumentsManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantDropListeManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantEntierManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantHeureManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantImagesManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantLabelManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantLocalisationManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantMultiCheckBoxManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantMultipleManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantOneDriveFolderManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantPatrouilleProcedureManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantRadioBoutonManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantSignatureManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantTextManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantVehiculeEnCauseManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantVraiFauxManager;
import com.normetec.prismandroid.vue.util.ProfilUtils;
import com.tallevio.prismandroid.R;

public class ComposantsFactory implements IComposantFactory {

    private static final String LOGCAT_TAG = ComposantsFactory.class.getName();
    /**
     * Factory-wide read-only switch. When true, estModifiable returns false for every field, so
     * every manager built through it receives read-only = true whatever the profile allows. The
     * patrol procedure manager instead receives this value directly.
     */
    private boolean lectureSeule;
    private Activity context;
    private ChampEvenementListAdapter adapter;
    /**
     * Forwarded only to the location manager, which also gets the adapter's GPS capture object.
     */
    private boolean premierLancementActivity;

    /**
     * The factory starts editable: lectureSeule is false until setChampLectureSeule is called.
     */
    public ComposantsFactory(Activity context, ChampEvenementListAdapter adapter, boolean premierLancementActivity) {
        this.context = context;
        this.adapter = adapter;
        this.lectureSeule = false;
        this.premierLancementActivity = premierLancementActivity;
    }

    /**
     * Convenience form that treats the activity as being on its first launch by passing true for
     * premierLancementActivity.
     */
    public ComposantsFactory(Activity context, ChampEvenementListAdapter adapter) {
        this(context, adapter, true);
    }

    /**
     * Only views created after this call see the new value; views already returned keep the flag
     * their manager was built with.
     */
    @Override
    public void setChampLectureSeule(boolean lectureSeule) {
        this.lectureSeule = lectureSeule;
    }

    /**
     * Each overload below follows the same sequence: build the manager with the inverted
     * estModifiable result, take its view, optionally apply the Scoop skin, and return that view.
     */
    @Override
    public View createView(ChampAlternat champAlternat) {
        Log.i(LOGCAT_TAG, "Création d'une vue pour un ChampAlternat");
        // The third argument is the inverse of estModifiable, so true means read-only. For
        // example, with lectureSeule false and a profile allowed to edit, estModifiable gives true
        // and the manager receives false, meaning editable.
        ComposantAlternatManager alternatManager = new ComposantAlternatManager(champAlternat, context, !estModifiable(champAlternat), adapter);
        View view = alternatManager.getView();
        // Styling needs both the manager, for its title view, and the returned view, for the
        // border, so it can only run once getView has produced the view.
        changeBackgroupdScoop(alternatManager, view);
        return view;
    }

    @Override
    public View createView(ChampDropListe champDropListe) {
        Log.i(LOGCAT_TAG, "Création d'une vue pour un ChampDropListe");
        ComposantDropListeManager dropListeManager = new ComposantDropListeManager(champDropListe, context, !estModifiable(champDropListe), adapter);
        View view = dropListeManager.getView();
        changeBackgroupdScoop(dropListeManager, view);
        return view;
    }

    @Override
    public View createView(ChampLabel champLabel) {
        Log.i(LOGCAT_TAG, "Création d'une vue pour un ChampLabel");
        ComposantLabelManager labelManager = new ComposantLabelManager(champLabel, context, !estModifiable(champLabel), adapter);
        View view = labelManager.getView();
        changeBackgroupdScoop(labelManager, view);
        return view;
    }

    @Override
    public View createView(ChampLocalisation champLocalisation) {
        Log.i(LOGCAT_TAG, "Création d'une vue pour un ChampLocalisation");
        // Unlike the other managers, this one also takes the first-launch flag and the adapter's
        // GPS capture object, both read at creation time.
        ComposantLocalisationManager locManager = new ComposantLocalisationManager(champLocalisation, context, !estModifiable(champLocalisation),
                adapter, premierLancementActivity, adapter.getCaptureGPS());
        View view = locManager.getView();
        changeBackgroupdScoop(locManager, view);
        return view;
    }

    @Override
    public View createView(ChampMultiCheckBox champMultiCheckBox) {
        Log.i(LOGCAT_TAG, "Création d'une vue pour un ChampMultiCheckBox");
        ComposantMultiCheckBoxManager alternatManager = new ComposantMultiCheckBoxManager(champMultiCheckBox, context, !estModifiable(champMultiCheckBox), adapter);
        View view = alternatManager.getView();
        changeBackgroupdScoop(alternatManager, view);
        return view;
    }

    @Override
    public View createView(ChampChoixImageMultiple champChoixImageMultiple) {
        Log.i(LOGCAT_TAG, "Création d'une vue pour un ChampChoixImageMultiple");
        ComposantChoixImageMultipleManager multipleManager = new ComposantChoixImageMultipleManager(champChoixImageMultiple, context, !estModifiable(champChoixImageMultiple), adapter);
        View view = multipleManager.getView();
        changeBackgroupdScoop(multipleManager, view);
        return view;
    }

    @Override
    public View createView(ChampMultiple champMultiple) {
        Log.i(LOGCAT_TAG, "Création d'une vue pour un ChampMultiple");
        ComposantMultipleManager mutipleManager = new ComposantMultipleManager(champMultiple, context, !estModifiable(champMultiple), adapter);
        View view = mutipleManager.getView();
        changeBackgroupdScoop(mutipleManager, view);
        return view;
    }

    /**
     * From here on the overloads write no log entry before building the manager, but otherwise
     * follow the same build, style and return sequence.
     */
    @Override
    public View createView(ChampRadioBouton champRadioBouton) {
        ComposantRadioBoutonManager radioBoutonManager = new ComposantRadioBoutonManager(champRadioBouton, context, !estModifiable(champRadioBouton), adapter);
        View view = radioBoutonManager.getView();
        changeBackgroupdScoop(radioBoutonManager, view);
        return view;
    }

    @Override
    public View createView(ChampTexte champTexte) {
        ComposantTextManager textManager = new ComposantTextManager(champTexte, context, !estModifiable(champTexte), adapter);
        View view = textManager.getView();
        changeBackgroupdScoop(textManager, view);
        return view;
    }

    @Override
    public View createView(ChampVraiFaux champVraiFaux) {
        ComposantVraiFauxManager vraiFauxManager = new ComposantVraiFauxManager(champVraiFaux, context, !estModifiable(champVraiFaux), adapter);
        View view = vraiFauxManager.getView();
        changeBackgroupdScoop(vraiFauxManager, view);
        return view;
    }

    @Override
    public Object createView(ChampVehiculeEnCause champVehiculeEnCause) {
        ComposantVehiculeEnCauseManager vehiculeEnCauseManager = new ComposantVehiculeEnCauseManager(champVehiculeEnCause, context, !estModifiable(champVehiculeEnCause), adapter);
        View view = vehiculeEnCauseManager.getView();
        changeBackgroupdScoop(vehiculeEnCauseManager, view);
        return view;
    }

    @Override
    public Object createView(ChampDate champDate) {
        ComposantDateManager dateManager = new ComposantDateManager(champDate, context, !estModifiable(champDate), adapter);
        View view = dateManager.getView();
        changeBackgroupdScoop(dateManager, view);
        return view;
    }

    @Override
    public Object createView(ChampDateHeure champDateHeure) {
        ComposantDateHeureManager dateHeureManager = new ComposantDateHeureManager(champDateHeure, context, !estModifiable(champDateHeure), adapter);
        View view = dateHeureManager.getView();
        changeBackgroupdScoop(dateHeureManager, view);
        return view;
    }

    /**
     * Permet d'activer la skin scoop sur le titre et le fond du composant
     */
    private void changeBackgroupdScoop(ComposantManager composantManager, View view) {
        // Both checks are needed because getScoopConnection is called again further down, and the
        // border choice dereferences the connection.
        if (ScoopService.getInstance() != null && ScoopService.getInstance().getScoopConnection() != null) {
            TextView titreView = composantManager.getTitre();
            // Some managers may have no title view, so the title colouring is skipped rather than
            // failing; the border is still applied.
            if (titreView != null) {
                titreView.setBackgroundColor(ContextCompat.getColor(context, R.color.scoop_tv_bg));
                titreView.setTextColor(ContextCompat.getColor(context, R.color.scoop_tv_color));
            }
            if (ScoopService.getInstance().getScoopConnection().isDayLight()) {
                view.setBackgroundResource(R.drawable.bordurechampscoop);
            } else {
                view.setBackgroundResource(R.drawable.bordurechampscoopnight);
            }
        }
    }

    @Override
    public Object createView(ChampHeure champHeure) {
        ComposantHeureManager heureManager = new ComposantHeureManager(champHeure, context, !estModifiable(champHeure), adapter);
        View view = heureManager.getView();
        changeBackgroupdScoop(heureManager, view);
        return view;
    }

    @Override
    public Object createView(ChampEntier champEntier) {
        ComposantEntierManager entierManager = new ComposantEntierManager(champEntier, context, !estModifiable(champEntier), adapter);
        View view = entierManager.getView();
        changeBackgroupdScoop(entierManager, view);
        return view;
    }

    @Override
    public Object createView(ChampPatrouilleProcedure champPatrouilleProcedure) {
        // Here the read-only flag is the factory switch itself rather than the inverted
        // estModifiable result, so profile rights are not consulted for this field. The returned
        // view is also not given the Scoop skin.
        return new ComposantPatrouilleProcedureManager(champPatrouilleProcedure, context, this.lectureSeule, adapter).getView();
    }

    @Override
    public Object createView(ChampChoixImage champChoixImage) {
        ComposantChoixImageManager imageManager = new ComposantChoixImageManager(champChoixImage, context, !estModifiable(champChoixImage), adapter);
        View view = imageManager.getView();
        changeBackgroupdScoop(imageManager, view);
        return view;
    }

    @Override
    public Object createView(ChampDecimal champDecimal) {
        ComposantDecimalManager decimalManager = new ComposantDecimalManager(champDecimal, context, !estModifiable(champDecimal), adapter);
        View view = decimalManager.getView();
        changeBackgroupdScoop(decimalManager, view);
        return view;
    }

    /**
     * Gives true only when the factory is not read-only and ProfilUtils allows editing this field.
     * When lectureSeule is true, short-circuit evaluation means the profile check is never made
     * and the result is false.
     */
    private boolean estModifiable(Champ champ) {
        return !lectureSeule && ProfilUtils.peutModifierChamp(champ);
    }

    @Override
    public Object createView(ChampSignature champSignature) {
        // Signature, images, documents, layer box and OneDrive views are returned straight from
        // their managers, without the Scoop title colours or border.
        return new ComposantSignatureManager(champSignature, context, !estModifiable(champSignature), adapter).getView();
    }

    @Override
    public Object createView(ChampImages champImages) {
        return new ComposantImagesManager(champImages, context, !estModifiable(champImages), adapter).getView();
    }

    @Override
    public Object createView(ChampDocuments champDocuments) {
        return new ComposantDocumentsManager(champDocuments, context, !estModifiable(champDocuments), adapter).getView();
    }

    @Override
    public Object createView(ChampCoucheBox champCoucheBox) {
        // The layer box manager, like the location manager, receives the adapter's GPS capture
        // object alongside the usual arguments.
        return new ComposantCoucheBoxManager(champCoucheBox, context, !estModifiable(champCoucheBox), adapter, adapter.getCaptureGPS()).getView();
    }

    @Override
    public Object createView(ChampOneDrive champOneDrive) {
        // Passes a constant false as the manager's fifth argument, so that setting does not depend
        // on the field, the profile or the factory's state.
        return new ComposantOneDriveFolderManager(champOneDrive, context, !estModifiable(champOneDrive), adapter, false).getView();
    }

}
