// Stand-in for the B4A Audio library's MediaPlayerStream: streams a URL and raises <name>_streamready once prepared.
package anywheresoftware.b4a.audio;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

import anywheresoftware.b4a.BA;

public class MediaPlayerStreamWrapper {
    private MediaPlayer mp;
    private String eventName;

    public void Initialize(BA ba, String eventName) {
        if (mp != null)
            mp.release();
        mp = new MediaPlayer();
        this.eventName = eventName.toLowerCase(BA.cul);
    }

    public void Load(final BA ba, String url) throws java.io.IOException {
        mp.reset();
        mp.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        mp.setDataSource(url);
        // Only the stream-ready event is raised here; the Audio library's MediaPlayerStream also
        // raises error, buffering and completion events.
        mp.setOnPreparedListener(player -> ba.raiseEvent(this, eventName + "_streamready"));
        mp.prepareAsync();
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
