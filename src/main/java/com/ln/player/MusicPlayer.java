package com.ln.player;

import android.media.MediaPlayer;
import android.util.Log;

import com.ln.model.Song;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays the shared static song list with one MediaPlayer, tracking the current index and whether
 * that track is loaded. The list must hold at least one song before any control runs: an empty
 * list makes the modulo divide by zero and getCurrentSong throw.
 */
public class MusicPlayer {

    public static ArrayList<Song> songs = new ArrayList<>();
    public MediaPlayer mediaPlayer = new MediaPlayer();
    private int current = 0;
    /**
     * False until prepare succeeds; lets playPause tell a paused track from one that was never
     * loaded or failed to load.
     */
    private boolean prepared = false;

    public Song getCurrentSong() {
        return songs.get(current);
    }

    public void playPause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else if (prepared) {
            mediaPlayer.start();
        } else {
            play(current);
        }
    }

    public void next() {
        play((current + 1) % songs.size());
    }

    public void previous() {
        // Adding size first keeps the index non-negative: with 3 songs and current 0, (0 + 3 - 1)
        // % 3 gives 2, whereas -1 % 3 in Java is -1.
        play((current + songs.size() - 1) % songs.size());
    }

    public void onSongCompleted() {
        next();
    }

    public void release() {
        mediaPlayer.release();
    }

    private void play(int index) {
        current = index;
        // Cleared before loading, so a failed prepare leaves it false and the next playPause tries
        // to load again.
        prepared = false;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(getCurrentSong().getFile());
            mediaPlayer.prepare();
            mediaPlayer.start();
            prepared = true;
        } catch (IOException e) {
            Log.e("MusicPlayer", "Cannot play " + getCurrentSong().getFile(), e);
        }
    }
}
