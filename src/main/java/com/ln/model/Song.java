/*
 * Immutable record of one audio track: display name, artist, and the file path that MusicPlayer
 * passes to MediaPlayer as its data source.
 */
package com.ln.model;

public class Song {

    private String name;
    private String artist;
    private String file;

    public Song(String name, String artist, String file) {
        this.name = name;
        this.artist = artist;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public String getFile() {
        return file;
    }
}
