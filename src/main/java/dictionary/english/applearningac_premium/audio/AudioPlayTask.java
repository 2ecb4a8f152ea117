package dictionary.english.applearningac_premium.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;

/**
 * Prepares a MediaPlayer off the main thread, then starts it and reports via PlaybackCallback on
 * the main thread.
 */
public class AudioPlayTask extends AsyncTask<String, Void, String> {

    MediaPlayer player = new MediaPlayer();
    Context context;
    String path;
    String sourceType;
    PlaybackCallback listener;

    public AudioPlayTask(Context context, String path, String sourceType, PlaybackCallback callback) {
        this.context = context;
        this.path = path;
        this.sourceType = sourceType;
        this.listener = callback;
    }

    @Override
    protected String doInBackground(String... uri) {
        return prepareAudio(uri);
    }

    /**
     * The varargs uri are ignored; the source comes from path and sourceType. A failure is printed
     * and its text returned, so that startPlayback doesn't start the unprepared player.
     */
    protected String prepareAudio(String... uri) {
        try {
            // "asset" opens path inside the APK assets; any other value is handed to the player as
            // a file path or URL.
            if (sourceType.equals("asset")) {
                AssetFileDescriptor fileDescriptor = context.getAssets().openFd(path);
                player.setDataSource(
                        fileDescriptor.getFileDescriptor(),
                        fileDescriptor.getStartOffset(),
                        fileDescriptor.getLength());
            } else {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setDataSource(path);
            }
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        startPlayback(result);
    }

    /**
     * Restarts if already playing. The callback gets onPrepared only after start(). A player that
     * failed to prepare is released instead, and gets onPrepared and onComplete at once, so callers
     * restore their speaker as after a finished sound.
     */
    protected void startPlayback(String error) {
        super.onPostExecute(error);
        if (error != null) {
            player.release();
            listener.onPrepared();
            listener.onComplete();
            return;
        }
        if (player.isPlaying()) {
            player.stop();
        }
        player.start();
        listener.onPrepared();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onStart();
        // The completion listener is registered before background preparation begins, so a
        // completion is never missed.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                listener.onComplete();
                mediaPlayer.release();
            }
        });
    }

    /**
     * Order of calls for one task: onStart, then onPrepared, then onComplete when playback ends.
     */
    public abstract static class PlaybackCallback {

        public abstract void onPrepared();

        public abstract void onComplete();

        public abstract void onStart();
    }
}
