package utils.main.player.parser;

/** The text read is not an m3u8 playlist. */
public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
