/*
 * Builds a OneDrive browser in a grid, where tapping a file either toggles it in a selection list
 * or downloads it. addFolder renders one folder per call: it fetches the folder's contents when
 * needed, adds a parent entry, then subfolders and files. Taps on a parent or subfolder call
 * addFolder again with that folder. Each selection change goes through toggle and then
 * refreshListe, which redraws the list under the grid. refreshListe also rewrites the field value
 * as "name|url" pairs joined by ";".
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normetec.prismandroid.model.evenements.champs.ChampOneDrive;
import com.normetec.prismandroid.service.onedrive.OneDriveUtils;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.normetec.prismandroid.vue.evenements.ComposantOneDriveItemAdapter;
import com.normetec.prismcentral.beans.onedrive.PrismOneDriveFile;
import com.normetec.prismcentral.beans.onedrive.PrismOneDriveFolder;
import com.normetec.prismcentral.beans.onedrive.PrismOneDriveItem;
import com.tallevio.prismandroid.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ComposantOneDriveFolderSelectFileManager extends ComposantOneDriveFolderManager {
    private TextView titreListeFichiers;
    private LinearLayout liste;
    /**
     * Selected files in tap order. toggle finds entries with contains and remove, so it matches
     * them through PrismOneDriveFile's equals. refreshListe turns the list into the field value.
     */
    protected List<PrismOneDriveFile> valeurs = new ArrayList<>();
    private String TAG = "ComposantOneDriveFolderSelectFileManager";

    public ComposantOneDriveFolderSelectFileManager(
            ChampOneDrive champ,
            Context context,
            boolean indicateurTourDeService,
            ChampEvenementListAdapter adapter,
            Boolean selectFile
    ) {
        super(champ, context, indicateurTourDeService, adapter, selectFile);

        Log.d(TAG, "Debug TN ComposantOneDriveFolderSelectFileManager");

        liste = view.findViewById(R.id.llayout_documents);
        liste.setVisibility(View.VISIBLE);
        titreListeFichiers = view.findViewById(R.id.titreFichiers);
        titreListeFichiers.setText("Liste des fichiers sélectionnés");
        // The title stays hidden until refreshListe finds at least one selected file.
        titreListeFichiers.setVisibility(View.GONE);

        // refreshListe runs once here, when the field holds no stored value yet, so that the field
        // value matches the initial empty selection from the start.
        view.setTag(this);
        if (champ.getValeur() == null || "".equals(champ.getValeur())) {
            refreshListe();
        }
    }


    @Override
    protected void updateGrid(String driveId, String folder) {

        Log.d(TAG, "Debug TN UpdateGrid");
        // Both arguments are ignored, so the grid always starts again from root. An exception
        // thrown while rendering is printed and not propagated.
        try {
            addFolder(root);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void addFolder(PrismOneDriveFolder subroot) {

        Log.d(TAG, "DEBUG TN addFolder");

        // When expire is 0 the folder is fetched again through OneDriveUtils. If that fetch
        // throws, the folder that was passed in is rendered as it is.
        if (subroot.getExpire() == 0) {
            try {
                PrismOneDriveFolder charge = OneDriveUtils.getInstance().getFolder(subroot.getDriveId(),
                        subroot.getFolderId(),
                        1,
                        false);
                // The fetched copy gets the caller's parentId, so the parent lookup below still
                // works on it.
                charge.setParentId(subroot.getParentId());
                subroot = charge;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Insertion order is display order: the parent entry comes first, then subfolders, then
        // files. A later put with a key that already exists replaces the value but keeps its first
        // position.
        LinkedHashMap<String, PrismOneDriveItem> mapItems = new LinkedHashMap<>();

        if (!"".equals(subroot.getFolderId())) {
            // The field value is compared with convertValueFrom of this folder's drive and folder
            // ids. On a match no parent entry is added.
            if (champ.getValeur() != null && champ.getValeur().equals(OneDriveUtils.convertValueFrom(subroot.getDriveId(), subroot.getFolderId()))) {
                // Disable go parent on selected folder
            } else {
                // The parent is searched in the tree under root by parentId. If it is not found,
                // this is only logged, and the grid shows no way up.
                PrismOneDriveItem parent = OneDriveUtils.rechercheFolder(root, subroot.getParentId());
                if (parent == null) {
                    Log.d(TAG, "PARENT NULL : " + subroot.getDriveId() + " " + subroot.getFolderId() + " " + subroot.getFolderName());
                } else {
                    parent.setType(subroot.TYPE_PARENT);
                    mapItems.put(subroot.getParentId(), parent);
                }
            }
        }

        // Marking subfolders as TYPE_FOLDER sends taps on them to the addFolder branch of the
        // click handler.
        for (PrismOneDriveFolder folder : subroot.getFoldersMap().values()) {
            folder.setType(subroot.TYPE_FOLDER);
        }

        mapItems.putAll(subroot.getFoldersMap());
        mapItems.putAll(subroot.getFilesMap());

        ComposantOneDriveItemAdapter adapter = new ComposantOneDriveItemAdapter(context, mapItems);
        final GridView gridView = view.findViewById(R.id.layout_documents);
        gridView.setAdapter(adapter);

        // Resize
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Resize the layout
        if (mapItems.size() % 3 == 0) {
            params.height = mapItems.size() / 3;
        } else {
            params.height = (mapItems.size() / 3) + 1;
        }

        View view = adapter.getView(0, null, gridView);
        view.measure(0, 0);
        params.height *= 190;

        // Apply layout parms
        gridView.setLayoutParams(params);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final PrismOneDriveItem item = (PrismOneDriveItem) gridView.getItemAtPosition(position);
                if (item.getType() == item.TYPE_PARENT) {
                    PrismOneDriveFolder parentFolder = (PrismOneDriveFolder) item;
                    parentFolder.setType(parentFolder.TYPE_PARENT);
                    addFolder(parentFolder);
                } else if (item.getType() == item.TYPE_FOLDER) {
                    PrismOneDriveFolder folder = (PrismOneDriveFolder) item;
                    addFolder(folder);
                } else {
                    final PrismOneDriveFile file = (PrismOneDriveFile) item;
                    if (selectFile) {
                        toggle(file);
                    } else {
                        // The download runs on a new thread, off the UI thread. Nothing waits for
                        // it or reports when it ends.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                download(file);
                            }
                        });

                        thread.start();

                    }
                }
            }
        });
    }

    /**
     * Tapping a selected file removes it, and tapping any other file adds it at the end. The
     * file's selected flag follows the list, and the list view and field value are rebuilt every
     * time.
     */
    private void toggle(PrismOneDriveFile file) {
        if (valeurs.contains(file)) {
            valeurs.remove(file);
            file.setSelected(false);
        } else {
            valeurs.add(file);
            file.setSelected(true);
        }

        refreshListe();
    }

    /**
     * Each call rebuilds the list from scratch. Tapping a row calls toggle for that file, which
     * removes it.
     */
    private void refreshListe() {
        liste.removeAllViews();

        if (valeurs.size() > 0) {
            titreListeFichiers.setVisibility(View.VISIBLE);
        } else {
            titreListeFichiers.setVisibility(View.GONE);
        }

        String listeFile = "";

        for (final PrismOneDriveFile file : valeurs) {
            TextView textView = new TextView(context);
            textView.setText(file.getFileName());
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggle(file);
                }
            });
            liste.addView(textView);
            Log.d(TAG, "DEBUG TN file : " + file.getFileName());

            // The separator goes only between entries. For example, two files give
            // "a.pdf|u1;b.pdf|u2", and no selection gives "".
            if (!"".equals(listeFile)) {
                listeFile += ";";
            }

            // ajout nom et URL
            listeFile += file.getFileName() + "|" + file.getDownloadUrl();

        }

        // The field value is overwritten on every call, so it always matches the current contents
        // of valeurs.
        champ.setValeur(listeFile);

        Log.d(TAG, "DEBUG TN listeFile : " + valeurs.size());
    }
}
