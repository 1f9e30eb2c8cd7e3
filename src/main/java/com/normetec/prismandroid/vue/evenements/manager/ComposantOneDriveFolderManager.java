/*
 * Shows a OneDrive folder as a browsable grid of sub-folders and files, starting from the folder
 * stored in the field's value. The constructor loads the root tree, splits the value into drive
 * and folder ids and passes them to updateGrid, which finds the folder and hands it to addFolder.
 * addFolder rebuilds the grid each time a folder or back entry is tapped, and root is the shared
 * tree all lookups search. Tapping a file either toggles its selection or downloads it on a
 * background thread and opens it in a viewer.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampOneDrive;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampOneDrive;
import com.normetec.prismandroid.service.onedrive.OneDriveUtils;
import com.normetec.prismandroid.service.preferences.ConfigurationUI;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.normetec.prismandroid.vue.evenements.ComposantOneDriveItemAdapter;
import com.normetec.prismandroid.vue.util.MyGridView;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismcentral.beans.onedrive.PrismOneDriveFile;
import com.normetec.prismcentral.beans.onedrive.PrismOneDriveFolder;
import com.normetec.prismcentral.beans.onedrive.PrismOneDriveItem;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;

public class ComposantOneDriveFolderManager extends ComposantManager {
    private String TAG = "ComposantOneDriveFolderManager";
    protected ChampOneDrive champ;
    protected TextView titre;
    protected GridLayout grid;
    protected PrismOneDriveFolder root;
    protected Boolean selectFile = false;



    public ComposantOneDriveFolderManager(ChampOneDrive champ, Context context,
                                          boolean champLectureSeule, ChampEvenementListAdapter adapter, Boolean selectFile) {
        super(context, adapter, champLectureSeule);
        this.champ = champ;
        this.selectFile = selectFile;



        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.composantonedrive, null);
        titre = (TextView) view.findViewById(R.id.titre);

        view.setTag(this);
        majLibelleTitre();


        // A failure while loading the tree or parsing the value is only printed, leaving the title
        // shown without a filled grid.
        try {

            ValeurChampOneDrive vchamp = champ.getValeurChamp();
            root = OneDriveUtils.getInstance().getRoot(false);
            String[] value = OneDriveUtils.splitValueFrom(vchamp.getValeur());
            updateGrid(value[0], value[1]);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Heights 2 and 3 multiply the configured component height (3 with a component height of 50
     * gives 150), values of 20 or more are used as they are, and anything else gives two component
     * heights.
     */
    private int getHauteur() {
        if (champ.getHauteur() == 2 || champ.getHauteur() == 3)
            return ConfigurationUI.instanceOf().getHauteurComposant() * champ.getHauteur();
        else {
            if (champ.getHauteur() >= 20) {
                return champ.getHauteur();
            } else {
                return 2 * ConfigurationUI.instanceOf().getHauteurComposant();
            }
        }
    }

    public Champ getChamp() {
        return champ;
    }

    @Override
    protected boolean estRenseigne() {
        return !GLS.estVide(champ.getValeur());
    }

    public TextView getTitre() {
        return titre;
    }

    protected void updateGrid(String driveId, String folderId)  {
        Log.d(TAG, "Debug TN UpdateGrid");
        try {
            // An empty folder id means the root itself; otherwise the folder is searched for
            // inside the root tree.
            if("".equals(folderId))
                addFolder(root);
            else
                addFolder(OneDriveUtils.rechercheFolder(root, folderId));
        } catch (Exception e) {
            e.printStackTrace();
        }


        
    }

    protected void addFolder(PrismOneDriveFolder folder)  {
        // A folder with expire 0 is reloaded through the service, and the old parent id is copied
        // onto the reloaded copy so the parent lookup below still works; if the reload fails, the
        // cached folder is shown.
        if(folder.getExpire() == 0) {
            try {
                PrismOneDriveFolder newFolder = OneDriveUtils.getInstance().getFolder(folder.getDriveId(), folder.getFolderId(), 1, false);
                newFolder.setParentId(folder.getParentId());
                folder = newFolder;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }






        LinkedHashMap<String, PrismOneDriveItem> items = new LinkedHashMap<>();

        // A back entry appears only below the root and never on the folder saved as the field's
        // value, so that folder acts as the top: showing it gives no parent entry, showing one of
        // its sub-folders gives one back to it.
        if(!"".equals(folder.getFolderId()) && (champ.getValeur() == null || !champ.getValeur().equals(OneDriveUtils.convertValueFrom(folder.getDriveId(), folder.getFolderId())))) {
            PrismOneDriveItem parent = OneDriveUtils.rechercheFolder(root, folder.getParentId());
            if(parent == null) {
                Log.d(TAG, "PARENT NULL : " + folder.getDriveId() + " " + folder.getFolderId() + " " + folder.getFolderName());
            } else {
                parent.setType(folder.TYPE_PARENT);
                items.put(folder.getParentId(), parent);
            }
        }

        // Types live on the shared tree nodes, so sub-folders are reset to TYPE_FOLDER here,
        // undoing a TYPE_PARENT mark left when one served as a back entry.
        for (PrismOneDriveFolder folderTmp : folder.getFoldersMap().values()) {
            folderTmp.setType(folder.TYPE_FOLDER);
        }

        // The LinkedHashMap keeps insertion order, so the grid lists the parent entry first, then
        // folders, then files.
        items.putAll(folder.getFoldersMap());
        items.putAll(folder.getFilesMap());

        ComposantOneDriveItemAdapter adapter = new ComposantOneDriveItemAdapter(context, items);
        final MyGridView gridView = (MyGridView)view.findViewById(R.id.layout_documents);

        gridView.setAdapter(adapter);

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Rows are the item count divided by three, rounded up, each given a fixed 190 pixels: 7
        // items give 2 rows plus one for the remainder, so 3 rows and a height of 570.
        if(items.size()%3 == 0)
            params.height = items.size()/3;
        else
            params.height = (items.size()/3) + 1;

        int cpt = params.height;

        View item = adapter.getView(0, null, gridView);
        item.measure(0, 0);

        // hauteur fixe par ligne de la grille
        params.height = 190*cpt;

        gridView.setLayoutParams(params);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                PrismOneDriveItem element = (PrismOneDriveItem) gridView.getItemAtPosition(position);


                // Parent and folder entries rebuild the grid in place for that folder.
                if(element.getType() == element.TYPE_PARENT) {
                    PrismOneDriveFolder folderTmp = (PrismOneDriveFolder) element;
                    folderTmp.setType(folderTmp.TYPE_PARENT);
                    addFolder(folderTmp);
                } else if(element.getType() == element.TYPE_FOLDER) {
                    PrismOneDriveFolder folderTmp = (PrismOneDriveFolder) element;
                    addFolder(folderTmp);
                } else {
                    final PrismOneDriveFile file = (PrismOneDriveFile) element;
                    // In select mode a tap only flips the file's selected flag; otherwise the
                    // download runs on a new thread because Android forbids network access on the
                    // main thread.
                    if(selectFile) {
                        file.setSelected(!file.getSelected());
                        Log.d(TAG, "DEBUG TN file : " + file.getFileName());
                    } else {
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                download(file);
                            }
                        });
                        t.start();
                    }
                }
            }
        });
    }

    /**
     * Copies the file from its download URL into the download folder of external storage, then
     * asks another app to view it through a FileProvider URI. NEW_TASK is required because context
     * need not be an Activity, and the read grant lets the viewer open the URI. Images and PDFs
     * get their own MIME type, anything else text/plain; network, file and permission errors are
     * only logged.
     */
    public void download(PrismOneDriveFile file) {
        try {
            URL url = new URL(file.getDownloadUrl());

            InputStream is = url.openStream();
            DataInputStream dis = new DataInputStream(is);

            byte[] buffer = new byte[1024];
            int length;

            File fichierLocal = fichierDansDossier(new File(Environment.getExternalStorageDirectory()+"/download/"), file.getFileName());
            FileOutputStream fos = new FileOutputStream(fichierLocal);
            while ((length = dis.read(buffer))>0) {
                fos.write(buffer, 0, length);
            }
            Intent intent = new Intent();

            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri uri = FileProvider.getUriForFile(context, PrismUtils.PROVIDER, fichierLocal);
            String type;
            switch (OneDriveUtils.getInstance().determinerTypeFichier(file)) {
                case "IMAGE":
                    type = "image/*";
                    break;
                case "PDF":
                    type = "application/pdf";
                    break;
                case "DOC":
                    type = "text/plain";
                    break;
                default:
                    type = "text/plain";
                    break;
            }
            intent.setDataAndType(uri, type);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);

        } catch (MalformedURLException mue) {
            Log.e("SYNC download", "malformed url error", mue);
        } catch (IOException ioe) {
            Log.e("SYNC download", "io error", ioe);
        } catch (SecurityException se) {
            Log.e("SYNC download", "security error", se);
        }
    }

    /**
     * Rejects names that resolve outside the folder, such as "../x"; adding the separator to the
     * base stops a sibling like download2 from passing the prefix test for download.
     */
    private static File fichierDansDossier(File dossier, String nom) throws IOException {
        File fichier = new File(dossier, nom);
        String base = dossier.getCanonicalPath();
        if (!fichier.getCanonicalPath().startsWith(base + File.separator)) {
            throw new IOException("Nom de fichier invalide : " + nom);
        }
        return fichier;
    }


}
