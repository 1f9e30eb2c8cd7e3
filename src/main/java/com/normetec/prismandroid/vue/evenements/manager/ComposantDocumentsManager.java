/*
 * Shows a documents-type event field as a row of buttons, one for each document in the field's
 * value, plus a grid of the same documents backed by a ComposantDocumentsItemAdapter. Tapping a
 * grid item that already has content writes the bytes to a file in a "document" folder under the
 * storage path. It then asks another app to view that file through a FileProvider URI. Tapping an
 * item with no content shows a dialog whose download button fetches the bytes with getDocument and
 * stores them on that Document. Buttons use the inner DocumentsViewer listener, which picks PDF or
 * image handling from the document type.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.normetec.prismandroid.model.Document;
import com.normetec.prismandroid.model.echanges.DocumentEvenementReponse;
import com.normetec.prismandroid.model.echanges.DocumentEvenementRequete;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampDocuments;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDocuments;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.update.IProgressTracker;
import com.normetec.prismandroid.update.OnUpdateTaskCompleteListener;
import com.normetec.prismandroid.update.UpdateCartoTask;
import com.normetec.prismandroid.update.UpdateDocumentTask;
import com.normetec.prismandroid.update.UpdateTask;
import com.normetec.prismandroid.vue.PrismAndroidActivity;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.normetec.prismandroid.vue.evenements.ComposantDocumentsItemAdapter;
import com.normetec.prismandroid.vue.util.AfficheMessage;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Of the task and progress callbacks, only onComplete(UpdateDocumentTask) does anything; the other
 * callback bodies are empty.
 */
public class ComposantDocumentsManager extends ComposantManager implements OnUpdateTaskCompleteListener,
		IProgressTracker {

	private static final String LOGCAT_TAG = "ComposantDocumentsManager";

	private TextView titre;
	private ChampDocuments champ;
	private EditText valeur;

	private Context context;
	private List<Button> btDocuments;
	/**
	 * Reference to this manager, passed as the second argument to every DocumentsViewer created by
	 * createDocumentButton.
	 */
	private ComposantDocumentsManager composantDocumentsManager;
	/**
	 * Taken from the field value, or replaced by a new empty list when that value holds no list;
	 * it stays null when the field has no value at all. The grid adapter receives this same list.
	 */
	private List<Document> documents;

	public ComposantDocumentsManager(ChampDocuments champ, Context context, boolean saisieActive,
			ChampEvenementListAdapter adapter) {
		super(context, adapter, saisieActive);
		this.champ = champ;
		this.lectureSeule = saisieActive;
		composantDocumentsManager = this;
		this.context = context;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mInflater.inflate(R.layout.composantdocument, null);
		titre = view.findViewById(R.id.titre);
		// The tag lets code that holds only the inflated view get back to this manager.
		view.setTag(this);
		majLibelleTitre();

		// Boutons d'affichage des documents
		ValeurChampDocuments valeurChamp = champ.getValeurChamp();

		btDocuments = new ArrayList<Button>();
		LinearLayout documentsLayout = view.findViewById(R.id.llayout_documents);

		// With no field value no buttons are added and documents stays null when the grid adapter
		// is built.
		if (valeurChamp != null) {
			documents = valeurChamp.getValeurs();
			if (documents != null) {
				for (Document document : documents) {
					Button btDocument = createDocumentButton(document);
					documentsLayout.addView(btDocument);
				}
			} else {
				documents = new ArrayList<Document>();
			}
		}
		ComposantDocumentsItemAdapter documentsItemAdapter = new ComposantDocumentsItemAdapter(context, documents);
		final GridView gridView = view.findViewById(R.id.layout_documents);
		gridView.setAdapter(documentsItemAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// Whether the item has content decides the path: open it at once, or offer to
				// download it.
				Document document = (Document) gridView.getItemAtPosition(position);

				if (document.getContenu() != null) {
					try {
						// openWindowDocument does not catch ActivityNotFoundException, so a
						// missing viewer for the MIME type reaches this catch and shows a toast.
						openWindowDocument(document.getType(), document.getContenu(), document.getNom());
					} catch (ActivityNotFoundException e) {
						Toast.makeText(context, "No Application match to Open type", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(context, "Document non visible sur l'embarqué", Toast.LENGTH_LONG).show();
					afficherTelechargementDocument(document);
				}
			}
		});
	}

	/**
	 * Builds the download dialog. The neutral button stores the bytes from getDocument on the
	 * Document object, so a later tap on the same grid item takes the open path. The negative
	 * button and cancelling only close the dialog.
	 */
	private void afficherTelechargementDocument(final Document document) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setMessage(R.string.documentmessage);
		dialog.setTitle(R.string.documenttitre);
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.setCancelable(true);
		dialog.setNeutralButton(R.string.documenttelechargement, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				// The download URL is the document update base URL followed by "/document?", with
				// the document id and type, and this manager as progress tracker.
				new UpdateDocumentTask(PrismUtils.getUrlMajDocument() + "/document?", document.getId(), document
						.getType()).setProgressTracker(ComposantDocumentsManager.this);
				try {

					// If getDocument throws, setContenu is never reached and the document keeps a
					// null content.
					document.setContenu(getDocument(document.getId()));

				} catch (Exception ex) {
				}
			}
		});
		dialog.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		PrismUtils.afficherDialog(dialog);

	}

	/** Creates a button that opens the given document. */
	private Button createDocumentButton(Document document) {
		Button documentButton = new Button(context);
		documentButton.setText(document.getNom());
		// The listener keeps a reference to the Document object and reads its type and content
		// when clicked.
		documentButton.setOnClickListener(new DocumentsViewer(document, composantDocumentsManager));
		return documentButton;
	}

	@Override
	public Champ getChamp() {
		return champ;
	}

	@Override
	protected boolean estRenseigne() {
		// A field built with no value, or whose value holds no list, counts as not filled.
		ValeurChampDocuments valeurChamp = champ.getValeurChamp();
		boolean vide = valeurChamp == null || valeurChamp.getValeurs() == null
				|| valeurChamp.getValeurs().isEmpty();
		return !vide;
	}

	@Override
	public TextView getTitre() {
		return titre;
	}

	@Override
	public void onProgress(int progress) {
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onUpdateTaskComplete(UpdateTask updateTask) {
	}

	@Override
	public void onComplete(UpdateCartoTask updateCartoTask) {
	}

	public void onChoixImage(int position, String nomImage) {
	}

	private void openWindowDocument(int type, byte[] contenu, String nom) {

		try {
			String chemin_pdf = PrismUtils.getCheminStockageSystem() + File.separator + "document";
			if (!new File(chemin_pdf).exists()) {
				new File(chemin_pdf).mkdirs();
			}
			File pdf = new File(new File(chemin_pdf) + "/" + nom);
			String cheminDossier = new File(chemin_pdf).getCanonicalPath();
			// Keeps the file inside the folder. A name such as "../x" resolves outside, and the
			// trailing separator also rejects a sibling such as "document2". Either case throws
			// IOException, which the catch below prints.
			if (!pdf.getCanonicalPath().startsWith(cheminDossier + File.separator)) {
				throw new IOException("Nom de document invalide : " + nom);
			}
			FileOutputStream output = new FileOutputStream(pdf);
			output.write(contenu);
			output.close();

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(FileProvider.getUriForFile(context, PrismUtils.PROVIDER, pdf),
					type == 0 ? "application/pdf" : "image/*");
			// Read permission lets the viewer open the content URI; NEW_TASK allows starting from
			// a Context that is not an Activity.
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens a file that already exists on disk as a PDF. Any exception, including a missing
	 * viewer, is caught and printed, so the caller never sees it.
	 */
	private void openWindowPDF(File pdf, String nom) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(FileProvider.getUriForFile(context, PrismUtils.PROVIDER, pdf), "application/pdf");
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.toString();
			e.printStackTrace();
		}
	}

	/**
	 * Only a finished download whose type is 0 is opened, as a PDF; results of other types are not
	 * opened here.
	 */
	@Override
	public void onComplete(UpdateDocumentTask updateDownloadTask) {
		updateDownloadTask.getResult();

		if (updateDownloadTask.getType() == 0) {
			openWindowPDF(updateDownloadTask.getResult(), updateDownloadTask.getDocument());
		}
	}

	/**
	 * Sends a request holding the document id through HttpCommunication and returns the document
	 * bytes from the response. Any Throwable from the call is logged and handled like a missing
	 * response. A null response shows an error message on the main activity and then throws, so
	 * callers get either bytes or an exception.
	 */
	public static byte[] getDocument(String documentId) throws Exception {
		byte[] document = null;
		DocumentEvenementRequete demande = new DocumentEvenementRequete();
		demande.setDocumentId(documentId);

		DocumentEvenementReponse reponse = null;
		HttpCommunication httpCommunication = new HttpCommunication();
		try {
			reponse = httpCommunication.getDocumentReponse(demande);
		} catch (Throwable e) {
			Log.e(LOGCAT_TAG, "ERR GET BULLETIN SERVEUR", e);
		}
		if (reponse == null) {

			AfficheMessage.affiche(PrismAndroidActivity.getInstance(), null, PrismUtils
					.getString(R.string.err_get_bulletin));
			throw new Exception(PrismUtils.getString(R.string.err_get_document));
		}
		document = reponse.getDocument();
		return document;
	}

	/*
	 * Listener qui ouvre le document selon son type
	 */
	class DocumentsViewer implements View.OnClickListener {

		/**
		 * The document to open and the manager it belongs to.
		 */
		Document document;
		ComposantDocumentsManager champDocumentsComposant;

		DocumentsViewer(Document doc, ComposantDocumentsManager champDocumentsComposant) {
			this.document = doc;
			this.champDocumentsComposant = champDocumentsComposant;
		}

		/**
		 * Type 0 opens as PDF and type 1 as image; any other type only shows a toast. For type 0
		 * every exception, a missing viewer included, gives the read/write toast. Type 1 reports a
		 * missing viewer separately.
		 */
		public void onClick(View v) {

			if (document.getType() == 0) {
				try {
					openWindowDocument(0, document.getContenu(), document.getNom());
				} catch (Exception e) {
					Toast.makeText(context, "Erreur de lecture/écriture", Toast.LENGTH_LONG).show();
				}
			} else if (document.getType() == 1) {
				try {
					openWindowDocument(1, document.getContenu(), document.getNom());
				} catch (ActivityNotFoundException e) {
					Toast.makeText(context, "No Application match to Open type", Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					Toast.makeText(context, "Erreur de lecture/écriture", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(context, "Non implémenter encore", Toast.LENGTH_LONG).show();
			}
		}
	}
}
