/*
 * Queues sound effects by name and plays them in batches through one shared SoundPool. init must
 * supply the Context before the first add loads a resource. play only records the volumes and sets
 * a pending flag. playAll later plays each pending sound once and clears its flag.
 */
package jp.co.MH;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager
{
	private int sndId;
	private boolean isPlay;
	private float leftVol;
	private float rightVol;
	public SoundManager(final int id)
	{
		sndId = id;
		isPlay = false;
	}
	
	public void play(final float left, final float right)
	{
		leftVol = left;
		rightVol = right;
		// Nothing sounds yet; a second call before playAll only overwrites the volumes.
		isPlay = true;
	}
	
	public void play(final float vol)
	{
		play(vol, vol);
	}
	
	public void play()
	{
		play(1.0f, 1.0f);
	}
	
	static private HashMap<String, SoundManager> soundMap = new HashMap<String, SoundManager>();	
	
	static public SoundManager get(final String name)
	{
		return soundMap.get(name);
	}
	
	static private Context _context;
	static public void init(final Context context)
	{
		_context = context;
	}
	
	static private SoundPool sp;
	static public void playAll()
	{
		for(SoundManager obj : soundMap.values())
		{
			if(obj.isPlay)
			{
				sp.play(obj.sndId, obj.leftVol, obj.rightVol,1,0,1.0f);
				obj.isPlay = false;
			}
		}
	}
	
	/**
	 * An existing name returns its entry and loads nothing new; the first add creates a pool of
	 * ten streams.
	 */
	static public SoundManager add(final int id, final String name)
	{
		SoundManager sm = soundMap.get(name);
		if(sm == null)
		{
			if(sp == null)
			{
				sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);	
			}
			sm = new SoundManager(sp.load(_context, id, 1));		
			soundMap.put(name, sm);
		}

		return sm;
	}
	
	static public void release()
	{
		sp.release();
		sp = null;
		soundMap.clear();
	}
}
