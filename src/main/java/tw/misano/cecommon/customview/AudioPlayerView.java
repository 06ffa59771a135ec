/*
 * Plays one audio source per view: a tap pauses a running player, resumes a paused one, or
 * otherwise builds a new MediaPlayer for the stored path. The player, paused flag and path are
 * shared by onClick, start, onReady and stop, and stop must run before any new player is built or
 * the path changes, so at most one player is held. Each state change is mirrored in the optional
 * animated background and reported to the AudioStatusListener.
 */
package tw.misano.cecommon.customview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import tw.misano.cecommon.ResourceIds;

/**
 * Tap to play, tap again to pause: plays a local recording or a URL with a MediaPlayer and shows the
 * animation background while playing.
 */
public class AudioPlayerView extends ImageView implements View.OnClickListener {
    private static final String TAG = AudioPlayerView.class.getSimpleName();

    public interface AudioStatusListener {
        void onPlayStart();

        void onPlayPause();

        void onPlayStop();
    }

    private String audioPath;
    /**
     * Chooses synchronous prepare for local files and prepareAsync otherwise.
     */
    private boolean isLocalRecording = false;
    private int audioAnimBackgroundRes = 0;
    private boolean playAnimation = false;
    private MediaPlayer player;
    /**
     * True only between a pause and the next resume or stop; it lets onClick tell a paused player
     * from one that has not started yet.
     */
    private boolean paused = false;
    private AudioStatusListener audioStatusListener;

    public AudioPlayerView(Context context) {
        super(context);
        init();
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (getDrawable() == null) {
            setImageResource(ResourceIds.DrawableRes.ce_audio_player_icon);
        }
        setOnClickListener(this);
    }

    public void setAudioPath(String audioPath) {
        // Releases any current player first, so a new path never plays through an old player.
        stop();
        this.audioPath = audioPath;
    }

    public void setIsLocalRecording(boolean isLocalRecording) {
        this.isLocalRecording = isLocalRecording;
    }

    public void setAudioAnimBackgroundRes(int resId) {
        this.audioAnimBackgroundRes = resId;
    }

    public void setPlayAnimation(boolean playAnimation) {
        this.playAnimation = playAnimation;
    }

    public void setImageRes(int resId) {
        setImageResource(resId);
    }

    public void setAudioStatusListener(AudioStatusListener listener) {
        this.audioStatusListener = listener;
    }

    /**
     * Sets the file to play on the next tap; isLocalRecording tells a local file from a URL.
     */
    public void play(String path, boolean isLocalRecording) {
        setAudioPath(path);
        setIsLocalRecording(isLocalRecording);
    }

    @Override
    public void onClick(View v) {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
            showAnimation(false);
            if (audioStatusListener != null) audioStatusListener.onPlayPause();
        } else if (player != null && paused) {
            player.start();
            paused = false;
            showAnimation(true);
            if (audioStatusListener != null) audioStatusListener.onPlayStart();
        } else {
            start();
        }
    }

    private void start() {
        // A new tap while preparing drops the old player; its late prepared callback is then
        // ignored by onReady.
        stop();
        // With a null or empty path the tap does nothing after stopping.
        if (audioPath == null || audioPath.length() == 0) return;
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onReady(mp);
            }
        });
        try {
            player.setDataSource(audioPath);
            if (isLocalRecording) {
                // a local file is ready at once
                player.prepare();
                // Called directly because the synchronous prepare has already completed here.
                onReady(player);
            } else {
                player.prepareAsync();
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + audioPath, e);
            // Any failure in setDataSource or prepare releases the half-built player and reports
            // onPlayStop.
            stop();
        }
    }

    private void onReady(MediaPlayer mp) {
        // Returns when mp has been replaced or released (player no longer points to it) or is
        // already playing, so a stale or repeated ready call cannot start audio.
        if (player != mp || mp.isPlaying()) return;
        mp.start();
        paused = false;
        showAnimation(true);
        if (audioStatusListener != null) audioStatusListener.onPlayStart();
    }

    /**
     * Ends playback and releases the player; the listener hears onPlayStop if something was playing.
     */
    private void stop() {
        if (player == null) return;
        MediaPlayer old = player;
        // Cleared before stopping so callbacks arriving during release no longer match the current
        // player.
        player = null;
        paused = false;
        try {
            // stop throws IllegalStateException when the player was never prepared or started,
            // which is ignored so release still runs.
            old.stop();
        } catch (IllegalStateException e) {
            // not started yet
        }
        old.release();
        showAnimation(false);
        // Fires whenever a player existed, including one that was still preparing.
        if (audioStatusListener != null) audioStatusListener.onPlayStop();
    }

    private void showAnimation(boolean show) {
        // Both playAnimation and a nonzero resource are needed; otherwise the background is left
        // untouched.
        if (!playAnimation || audioAnimBackgroundRes == 0) return;
        if (show) {
            setBackgroundResource(audioAnimBackgroundRes);
            Drawable background = getBackground();
            if (background instanceof AnimationDrawable) ((AnimationDrawable) background).start();
        } else {
            Drawable background = getBackground();
            if (background instanceof AnimationDrawable) ((AnimationDrawable) background).stop();
            // Resource 0 removes the background, so the view shows only its icon while idle.
            setBackgroundResource(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the player when the view leaves the window.
        stop();
        super.onDetachedFromWindow();
    }
}
