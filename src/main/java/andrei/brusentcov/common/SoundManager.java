/*
 * Wraps one MediaPlayer on the music stream and keeps its own finished and paused flags beside it:
 * the completion listener sets finished, Pause and Resume switch paused, and Stop resets the
 * player. A source is loaded with PlayResSound, which also starts it, or with SetFileResource,
 * which only prepares it. Dispose stops and then releases the player, which cannot be used after
 * that.
 */
package andrei.brusentcov.common;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;

public class SoundManager implements IDisposable{
	
	private boolean isFinished = false;
	private boolean isPaused = false;
	private int duration = 0;
	
	/**
	 * Public, so callers can drive the player directly and bypass the flags kept here.
	 */
	public final MediaPlayer mediaPlayer;

	public SoundManager(){
		mediaPlayer = new MediaPlayer();
		
		mediaPlayer.setAudioStreamType( AudioManager.STREAM_MUSIC );
		
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Runs when playback reaches the end, so IsFinished turns true without any call
				// from the caller.
				isFinished = true;
			}
		});
	}
	
	public void PlayResSound(int res,Activity context){
		
		try {
			// Reset first so the same player can load a new source whatever its state.
			mediaPlayer.reset();
			
			// Builds an android.resource URI from the package name and the raw resource id.
			mediaPlayer.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + res));
			mediaPlayer.prepare();
			
			isFinished = false;
			isPaused = false;
			duration = mediaPlayer.getDuration();
			
			mediaPlayer.start();
		} catch (Throwable e) {
		}
	}
	
	public void SetFileResource(File file){
		try {
			mediaPlayer.reset();
			
			mediaPlayer.setDataSource(file.getAbsolutePath());
			mediaPlayer.prepare();
			
			isFinished = false;
			isPaused = false;
			duration = mediaPlayer.getDuration();
		} catch (Throwable e) {
		}
	}
	
	public boolean IsPlaying(){
		// The player alone can look idle or busy, so the local flags also have to agree before
		// this reports playing.
		return !isFinished && !isPaused && mediaPlayer.isPlaying();
	}
	
	public boolean IsFinished(){
		return isFinished;
	}
	
	public boolean IsPaused(){
		return isPaused;
	}
	
	public int GetDuration(){
		return duration;
	}
	
	public int GetPosition(){
		// Reads 0 while paused or finished, not the position where playback stopped.
		return IsPlaying()?mediaPlayer.getCurrentPosition():0;
	}
	
	public void Pause() {
		if(IsPlaying()){
			mediaPlayer.pause();
			isPaused = true;
		}
	}
	
	/**
	 * Resumes only if the player has moved past the start (PlayInterval seeks to at least 1), so a
	 * source that was prepared but never started is not begun here.
	 */
	public void Resume() {
		
		if(mediaPlayer.getCurrentPosition()>0){
			isPaused = false;
			mediaPlayer.start();
		}
	}
	
	public void Stop() {
		// Does nothing when idle, so a player that was prepared but never started is not reset.
		if(IsPlaying() || isPaused){
			mediaPlayer.reset();
			isPaused = false;
			isFinished = true;
		}
	}

	@Override
	public void Dispose() {
		Stop();
		mediaPlayer.release();
	}
}
