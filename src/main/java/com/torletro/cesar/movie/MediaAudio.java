package com.torletro.cesar.movie;

public class MediaAudio extends Media {

	/**
	 * Background music, told apart from the sound of clips.
	 */
	public static class Music extends MediaAudio {
	}

	public static MediaAudio create(boolean isMusic) {
		return isMusic ? new Music() : new MediaAudio();
	}

}
