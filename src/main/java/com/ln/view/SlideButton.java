/*
 * Turns a SeekBar into a slide-to-unlock control. A touch down broadcasts ACTION_MOVE, may
 * vibrate, and starts a drag only if it lands on the thumb. On release, progress above 85 plays
 * the unlock sound and calls the listener; anything lower broadcasts ACTION_UP and snaps back to
 * 0. The sound and vibration settings are read once per instance in field initializers. The media
 * player is released on detach, after playback finishes if it is still playing.
 */
package com.ln.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.ln.lockscreenslider.R;

public class SlideButton extends SeekBar {

    private Drawable thumbDrawable;

    private SlideButtonListener listener;

    MediaPlayer unlockSound = null;
    /**
     * Field initializers run after the SeekBar constructor returns, so getContext is valid here.
     * Later changes to the preferences need a new view to take effect.
     */
    SharedPreferences prefs = getContext().getSharedPreferences( "sharepreference", Context.MODE_MULTI_PROCESS);
    private boolean soundEnabled = prefs.getBoolean("locksound", true);
    private boolean vibrationEnabled =prefs.getBoolean("lockvibration", true);




    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        unlockSound= MediaPlayer.create(getContext(), R.raw.unlock);
    }

    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        // A reference is kept so onTouchEvent can hit-test the thumb's bounds.
        this.thumbDrawable = thumb;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Intent intent = new Intent();
            intent.setAction("com.ln.slidetounlock.ACTION_MOVE");
            getContext().sendBroadcast(intent);
            if (vibrationEnabled) {
                Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                // A 100 ms pulse on every touch down, including touches that miss the thumb.
                v.vibrate(100);
            }
            // Returning false on a miss means the view gets no further events from that gesture,
            // so moving or releasing after a miss does nothing.
            if (thumbDrawable.getBounds().contains((int) event.getX(), (int) event.getY())) {
                super.onTouchEvent(event);
                return true;
            } else {
                return false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // With the default max of 100, releasing at 86 unlocks and releasing at 85 snaps back.
            if (getProgress() > 85) {
                if (soundEnabled) {
                    unlockSound.start();
                }
                onUnlocked();
            } else {
                Intent intent = new Intent();
                intent.setAction("com.ln.slidetounlock.ACTION_UP");
                getContext().sendBroadcast(intent);
                // Resets so the next attempt starts from the left edge.
                setProgress(0);
            }
        } else {
            super.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // If the sound is still playing, release waits until playback completes, so the sound is
        // not cut off.
        if (unlockSound.isPlaying()) {
            unlockSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
        } else {
            unlockSound.release();
        }
    }

    private void onUnlocked() {
        // setSlideButtonListener must have been called before a slide succeeds.
        listener.onSlideUnlocked();
    }

    public void setSlideButtonListener(SlideButtonListener slideButtonListener) {
        listener = slideButtonListener;
    }

    public interface SlideButtonListener {
        public void onSlideUnlocked();
    }

}
