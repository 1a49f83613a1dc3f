/*
 * Provides one shared SoundPool-based player for short audio resources. getInstance returns the
 * single lazily created object, and initSounds must run before addSound or any play call. addSound
 * maps a caller-chosen index to a loaded sample ID, which playSound and playLoopedSound then start
 * at the current music-stream volume. The ID of the last started stream is kept so stopSound can
 * stop it.
 */
package com.priterel.buddha365.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager 
{
	private static SoundManager mSoundManager = null;
	
	private SoundPool mSoundPool;
	private HashMap<Integer, Integer>mSoundPoolMap;
	private AudioManager mAudioManager;
	private Context mContext;
	private int miStreamID = 0;
	
	/**
	 * singleton pattern
	 */
	public static SoundManager getInstance()
	{
		if(mSoundManager == null)
		{
			mSoundManager = new SoundManager();
		}
		return mSoundManager;
	}
	
	/**
	 * initialize
	 */
	public void initSounds(Context theContext)
	{
		mContext = theContext;
		// A maxStreams value of 1 lets at most one sound play through this pool at a time. Each
		// initSounds call replaces the pool and the index map, dropping earlier registrations.
		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	}
	
	/*
	 * 특정영역에 소리를 추가
	 */
	public void addSound(int Index, int SoundID)
	{
		// load returns a sample ID at once while decoding continues in the background, so a sound
		// played immediately after adding may not play.
		mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
	}
	
	/**
	 * 특정영역에서 소리를 플레이
	 */
	public void playSound(int index)
	{
		int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		// The index must have been registered by addSound. Loop 0 plays once and rate 1f is normal
		// speed. The returned stream ID, 0 on failure, is saved for stopSound.
		miStreamID = mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f);
	}
	
	/**
	 * 특정영역에서 소리를 루프를 만들면서 플레이
	 */
	public void playLoopedSound(int index)
	{
		int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// A loop value of -1 repeats the sample until the stream is stopped.
		miStreamID = mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f);
	}
	
	/**
	 * 소리를 멈춤
	 */
	public void stopSound()
	{
		// A zero ID means nothing was started or the last play failed, so no stop is sent.
		if(miStreamID != 0)
		{
			mSoundPool.stop(miStreamID);
		}
	}
}
