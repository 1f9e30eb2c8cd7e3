package com.normetec.prismandroid.service.audio;

/**
 *
 * Factory du service audio.
 * 
 *
 */
public abstract class AudioServiceFactory {

	/**
	 * Instance du service audio. Une seule instance, même en cas de changement
	 * de prismcontext
	 */
	private static IAudioService service;

	public static IAudioService getInstance() {
		// The instance is created lazily on first call, with no synchronization, so two threads
		// racing here could each create an instance.
		if (service == null) {
			service = new AudioServiceImpl();
		}
		return service;
	}

}
