/*
 * Manages a field whose value is picked from images: a button opens a choice dialog, and the
 * selected value is shown as an image with its label. When the field allows an "other" choice, an
 * edit box takes free text that becomes the value while that choice is selected. The selected
 * index drives everything, since updateUi, activerSaisieTexteLibre and estRenseigne all compare it
 * with the "other" index. It must therefore be set before they run, as onChoixImage does.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampChoixImage;
import com.normetec.prismandroid.scoop.ScoopUtils;
import com.normetec.prismandroid.service.preferences.ConfigurationUI;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.tallevio.prismandroid.R;

public class ComposantChoixImageManager extends ComposantManager
{
	private ChampChoixImage champ;

	private TextView titre;

	private ImageView image;

	private TextView valeur;

	private EditText textASaisir;

	/**
	 * Mirrors sourceExterne, and while it is true the free-text box is never enabled.
	 */
	private boolean lectureSeule;

	private View button;
	
	public ComposantChoixImageManager(ChampChoixImage champ, Activity activity, boolean sourceExterne, ChampEvenementListAdapter adapterMaitre)
	{
		super(activity, adapterMaitre, sourceExterne);
		this.champ = champ;
		this.lectureSeule = sourceExterne;

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.composantchoiximage, null);
		titre = (TextView) view.findViewById(R.id.titre);

		view.setTag(this);

		majLibelleTitre();

		image = (ImageView) view.findViewById(R.id.image);
		valeur = (TextView) view.findViewById(androidx.media.R.id.text);

		// The text color comes from ScoopUtils only while a ScoopService instance with a live
		// connection exists.
		if (ScoopService.getInstance() != null && ScoopService.getInstance().getScoopConnection() != null)
			valeur.setTextColor(ScoopUtils.getColorText());
		
		textASaisir = (EditText) view.findViewById(R.id.valeurImageASaisir);
		button = view.findViewById(R.id.button);
		
		// Called before any listener is attached, so the first display reflects the stored
		// selection.
		updateUi();

		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The dialog receives this manager and the field, and is shown under the tag
				// CHOIX_IMAGE.
				DialogChoixImage selectionneurFragment = new DialogChoixImage();
				selectionneurFragment.init(ComposantChoixImageManager.this,champ);
				selectionneurFragment.show(activity.getFragmentManager(),"CHOIX_IMAGE");
			}
		});

		textASaisir.setTextSize(ConfigurationUI.instanceOf().getTailleFont());

		textASaisir.setImeOptions(EditorInfo.IME_ACTION_DONE);
		if (champ.estAutreChoix())
		{
			textASaisir.setText(champ.getValeur());
			textASaisir.setFocusable(true);
        	textASaisir.setFocusableInTouchMode(true);
			textASaisir.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable s)
				{
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3)
				{
					
				}

				@Override
				public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3)
				{
						// While "other" is selected, every keystroke overwrites the field value with the free text.
						if (champ.getIndexSelectionnee() == champ.getIndiceAutreChoix())
							champ.setValeur(s.toString());
				}
				
			});

			// For an editable field, the box is shown and enabled only when "other" is already
			// selected, without taking focus; otherwise it is hidden and cleared.
			if(!sourceExterne)
        		activerSaisieTexteLibre(false);
        	else
        	{
        		textASaisir.setVisibility(View.GONE);
        		textASaisir.setEnabled(false);
        	}
		}
		else
		{
			textASaisir.setVisibility(View.GONE);
			textASaisir.setEnabled(false);
		}
	}

	private void updateUi()
	{
		// For "other", the label shows the list entry at the "other" index rather than the typed
		// text.
		if (champ.getIndexSelectionnee() == champ.getIndiceAutreChoix())
		{
			valeur.setText(champ.getValeurs().get(champ.getIndiceAutreChoix()));
			image.setImageBitmap(RessourcesControleurFactory.getInstance().getChoixImageBitmap(champ.getNom(), champ.getValeurs().get(champ.getIndiceAutreChoix())));
		}
		else 
		{
			image.setImageBitmap(RessourcesControleurFactory.getInstance().getChoixImageBitmap(champ.getNom(), champ.getValeurSelectionnee()));
			valeur.setText(champ.getValeurSelectionnee());
		}
	}

	@Override
	public Champ getChamp()
	{
		return champ;
	}

	@Override
	public TextView getTitre()
	{
		return titre;
	}
	
	public void onChoixImage(int index, String valeurChoisie)
	{
		// The index is stored first because the next calls read it.
		champ.setIndexSelectionnee(index);
		activerSaisieTexteLibre(false);
		// The chosen value is written after the free-text state is updated, so any text-watcher
		// run set off there cannot overwrite it.
		champ.getValeurChamp().setValeur(valeurChoisie);
		updateUi();
		adapter.refilter();
	}

	private void activerSaisieTexteLibre(final boolean definitFocus)
	{
		if (champ.estAutreChoix())
		{
			if (champ.getIndexSelectionnee() == champ.getIndiceAutreChoix())
			{
				if (!lectureSeule)
				{
					textASaisir.setEnabled(true);
					if (definitFocus)
					{
						// Posting to a Handler defers the focus request and the keyboard to a
						// later turn of the thread's message loop, after the current UI work.
						new Handler().post(new Runnable()
						{
							@Override
							public void run()
							{
								textASaisir.requestFocus();
								InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(textASaisir, InputMethodManager.SHOW_IMPLICIT);
							}
						});
					}
				}
				// The box is made visible even when read-only, so existing free text stays
				// readable.
				textASaisir.setVisibility(View.VISIBLE);
			}
			else
			{
				textASaisir.setEnabled(false);
				textASaisir.setVisibility(View.GONE);
				// Leaving "other" clears the box; the text watcher then leaves the value as it is.
				textASaisir.setText("");
			}
		}
	}

	@Override
	protected boolean estRenseigne()
	{
		if(champ.estObligatoire())
		{
			// Index 0 counts as unfilled, so a mandatory field needs an index of 1 or more.
			return champ.getIndexSelectionnee() > 0;
		}
		else
			return true;
	}

}
