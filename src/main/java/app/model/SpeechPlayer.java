package app.model;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks text through Android's TextToSpeech. Text asked for before the engine is ready is spoken
 * once it has started.
 */
public class SpeechPlayer implements TextToSpeech.OnInitListener {
	/**
	 * One player is shared by the whole process and is created lazily by getInstance. It is built
	 * with the application context rather than the caller's.
	 */
	private static SpeechPlayer instance;

	private final TextToSpeech tts;
	private boolean ready;
	private String pendingLanguage;
	private String pendingText;

	private SpeechPlayer(Context context) {
		tts = new TextToSpeech(context.getApplicationContext(), this);
	}

	public static SpeechPlayer getInstance(Context context) {
		if (instance == null)
			instance = new SpeechPlayer(context);
		return instance;
	}

	@Override
	public void onInit(int status) {
		// If the engine fails to start, ready stays false, so later text keeps being stored
		// instead of spoken.
		ready = status == TextToSpeech.SUCCESS;
		if (ready && pendingText != null) {
			speak(pendingLanguage, pendingText);
			pendingText = null;
		}
	}

	public void speak(String language, String text) {
		// Only the latest request is kept. A second call made before the engine is ready replaces
		// the first.
		if (!ready) {
			pendingLanguage = language;
			pendingText = text;
			return;
		}
		tts.setLanguage(new Locale(language));
		// QUEUE_FLUSH drops anything still being spoken, so the new text starts at once.
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}
}
