/*
 * Base for field managers that handle photos. Subclasses add, save and report the current photo,
 * while this class builds new photo paths in the shared event photo directory.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.content.Context;
import android.net.Uri;

import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;

public abstract class AbstractComposantImageManager extends ComposantManager
{
	protected AbstractComposantImageManager(Context context, ChampEvenementListAdapter adapterMaitre, boolean sourceExterne)
	{
		super(context, adapterMaitre, sourceExterne);
	}

	public abstract void addPhoto(Uri uri);

	public abstract void savePhoto();

	public abstract String getPhotoEnCours();

	protected String genereNouvellePhoto()
	{
		// The name is the current time in milliseconds, so two calls within the same millisecond
		// return the same path.
		String nomPhoto = System.currentTimeMillis() + ".jpeg";
		return getCheminPhotosEvenement().concat(nomPhoto);
	}

	protected String getCheminPhotosEvenement()
	{
		return RessourcesControleurFactory.getInstance().getCheminRepertoirePhotoEvenements();
	}
}
