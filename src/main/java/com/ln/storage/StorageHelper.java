/*
 * Reads the title, artist and file path of every external audio item in MediaStore into
 * MusicPlayer's static song list.
 */
package com.ln.storage;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.ln.model.Song;
import com.ln.player.MusicPlayer;

public class StorageHelper {

    // Fills the lock screen's player with the device's music
    public static void init(Context context) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA},
                null, null, null);
        // A null cursor returns early and leaves the previous list untouched.
        if (cursor == null) {
            return;
        }
        // Clearing first lets init run again without duplicating songs; getString indices 0 to 2
        // below follow the projection order.
        MusicPlayer.songs.clear();
        while (cursor.moveToNext()) {
            MusicPlayer.songs.add(new Song(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
    }
}
