/*
 * Reads an m3u8 playlist into its segment URIs. parse checks the header line, then keeps every
 * later line that is neither blank nor a "#" tag, in file order, and getSegments hands back that
 * list.
 */
package utils.main.player.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/** An m3u8 media playlist: the segment URIs in play order. */
public class Playlist {
    private final List<String> segments = new ArrayList<>();

    public static Playlist parse(Reader reader) throws ParseException {
        Playlist playlist = new Playlist();
        try (BufferedReader in = new BufferedReader(reader)) {
            String line = in.readLine();
            // The first line must start with "#EXTM3U" after trimming, so an empty reader also
            // fails here.
            if (line == null || !line.trim().startsWith("#EXTM3U")) throw new ParseException("not an m3u8 playlist");
            while ((line = in.readLine()) != null) {
                line = line.trim();
                // Tag lines such as "#EXTINF" are skipped; the URI line after each one is kept as
                // written, relative or absolute.
                if (!line.isEmpty() && !line.startsWith("#")) playlist.segments.add(line);
            }
        } catch (IOException e) {
            // A read failure is rethrown as ParseException, so callers catch a single type; the
            // reader is closed either way.
            throw new ParseException(e.toString());
        }
        return playlist;
    }

    public List<String> getSegments() {
        return segments;
    }
}
