/*
 * Wraps a TextToSpeech engine for one locale and tracks whether speech can be used. The
 * constructor starts the engine, which later calls onInit; onInit runs Init to check the locale,
 * then sets isEnable and isInit. SayIt speaks only once isEnable is true, and Dispose stops and
 * releases the engine.
 */
package andrei.brusentcov.common.android;

import android.app.Activity;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class TTSManager implements TextToSpeech.OnInitListener {
	private final Locale Locale;
	private TextToSpeech tts;

	private boolean isEnable = false;
	private boolean isInit = false;

	public TTSManager (Activity activity, Locale locale) {
		Locale = locale;
		
		try {
	        tts = new TextToSpeech (activity, this);
	        // 0.7 slows speech below the normal rate of 1.0.
	        tts.setSpeechRate(0.7f);
		} catch (Throwable t) {
			// If construction fails, the manager reports itself initialised but disabled, so
			// callers polling IsInitialised stop waiting and SayIt does nothing.
			this.isInit = true;
			this.isEnable = false;
		}
	}

	public void SayIt (String text) {
    	if (isEnable) {
    		// QUEUE_FLUSH drops any utterance still playing or queued, so the newest text is
    		// spoken at once.
    		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    	}
    }

	public boolean IsEnabled() {
		return isEnable;
	}
	
	public boolean IsInitialised() {
		return isInit;
	}

	public void Init () {
		// Any match, of the language alone or of its country or variant too, enables speech.
		isEnable = tts.isLanguageAvailable(Locale) >= TextToSpeech.LANG_AVAILABLE;
		if (isEnable) {
			tts.setLanguage(Locale);
		}
		isInit = true;
	}
	
	@Override
	public void onInit(int status) {
		// Any exception from Init leaves speech disabled but still marks initialisation as done.
		try {
			Init();	
		} catch (Throwable t) {
			this.isInit = true;
			this.isEnable = false;
		}
	}

	public void Dispose () {
	    tts.stop();
	    tts.shutdown();
	}
}
