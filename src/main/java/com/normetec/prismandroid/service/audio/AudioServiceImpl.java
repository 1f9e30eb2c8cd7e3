package com.normetec.prismandroid.service.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.normetec.prismandroid.vue.IActionPermanente;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Implémentation du service audio
 *
 */
class AudioServiceImpl implements IAudioService {

    /**
     * Liste des players courrants.
     */
    private Set<MediaPlayer> mpSet = new HashSet<>();

    /**
     * Manager du son
     */
    private AudioManager audio;

    /**
     * Constructeur par défaut.
     */
    public AudioServiceImpl() {
        super();
    }

    @Override
    public void alertEvent() {
        play(R.raw.eventspeek);
    }

    @Override
    public void alertThermosonde() {
        play(R.raw.bip);
    }

    /**
     * Joue un son depuis une ressource
     * en vérifiant le volume sonore
     *
     * @param idRessource id de la ressource.
     */
    private void play(final int idRessource) {
        play(idRessource, true);
    }

    /**
     * Joue un son depuis une ressource.
     *
     * @param idRessource id de la ressource.
     * @param verification indique si on doit
     *        vérifier ou pas le volume sonore.
     */
    private void play(final int idRessource, final boolean verification) {
        if (verification) {
        	checkVolume();
        }
        // A new player is created per call, so overlapping alerts play simultaneously rather than
        // queueing.
        final MediaPlayer mediaPlayer = MediaPlayer.create(PrismUtils.getPrismContext(), idRessource);
        // Each player removes and releases itself once playback completes; a sound that never
        // completes stays in mpSet.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mp) {
                mpSet.remove(mp);
                mp.stop();
                mp.release();
            }
        });
        // Holding the player in mpSet keeps a strong reference while it plays, so it is not
        // collected before the completion listener runs.
        mpSet.add(mediaPlayer);
        mediaPlayer.start();
    }

    /**
     * Vérifie le volume sonore pour les alertes d'évènement.
     */
    private void checkVolume() {
        // The AudioManager is fetched lazily from the context on first use and then reused for
        // later calls.
        if (audio == null) {
            audio = (AudioManager) PrismUtils.getPrismContext().getSystemService(Context.AUDIO_SERVICE);
        }
        int volume = PrismUtils.getVolumeSonoreAlerteEvenement(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // A value of -1 means the volume is left as it is; any other value overwrites the
        // STREAM_MUSIC volume for the whole device.
        if (volume != -1) {
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }
    
    /**
     * Vérifie le volume sonore pour les alertes d'entrée en zone de fauchage.
     */
    private void checkVolumeZoneFauchage() {
        if (audio == null) {
            audio = (AudioManager) PrismUtils.getPrismContext().getSystemService(Context.AUDIO_SERVICE);
        }
        int volume = PrismUtils.getVolumeSonoreAlerteZoneFauchaget(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        if (volume != -1) {
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    /**
     * Joue un son annoncée entree dans zone de fauchage.
     */
	@Override
	public void alertFauchage(int etat) {
		// The mowing-zone volume is applied once up front, so every play below passes false to
		// skip the event-alert volume check.
		checkVolumeZoneFauchage();

		// A value of 1 is compared as a literal here, while the other states come from
		// ACTION_ETAT; any unmatched value falls through to the startup sound.
		if (etat == 1) {
			play(R.raw.beep01, false);
		} else if(etat == IActionPermanente.ACTION_ETAT.FAUCHAGE_AMBROISIES.getValue()) {
			// Both sounds are started back to back without waiting, so the beep and the voice
			// message overlap.
			play(R.raw.beep_fauchage_objet_4, false);		
			play(R.raw.ambroisie_proximite, false);		
		} else if(etat == IActionPermanente.ACTION_ETAT.FAUCHAGE_OBSTACLE.getValue()) {
			play(R.raw.beep_fauchage_objet, false);		
			play(R.raw.obstacles_a_proximite, false);		
		} else if(etat == IActionPermanente.ACTION_ETAT.FAUCHAGE_PLANTES_INVASIVES.getValue()) {
			play(R.raw.beep_fauchage_objet, false);		
			play(R.raw.plantes_invasives_proximites, false);		
		} else {
			play(R.raw.startup, false);
		}
		
	}
}
