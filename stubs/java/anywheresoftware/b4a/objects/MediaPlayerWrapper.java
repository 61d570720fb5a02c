// Stand-in for the B4A runtime's MediaPlayerWrapper: plays a local file.
package anywheresoftware.b4a.objects;

import android.media.MediaPlayer;

public class MediaPlayerWrapper {
    private MediaPlayer mp;

    public void Initialize() {
        if (mp != null)
            mp.release();
        mp = new MediaPlayer();
    }

    public void Load(String dir, String file) throws java.io.IOException {
        mp.reset();
        // Only a plain file path works here, while B4A's MediaPlayer can also load from
        // File.DirAssets.
        mp.setDataSource(new java.io.File(dir, file).getAbsolutePath());
        mp.prepare();
    }

    public void Play() {
        mp.start();
    }

    public void Pause() {
        mp.pause();
    }

    public void Stop() {
        mp.stop();
    }
}
