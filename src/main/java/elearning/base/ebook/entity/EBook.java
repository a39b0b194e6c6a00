package elearning.base.ebook.entity;

/**
 * An e-book of the current course: a DELIVERY book opens in the reader by dxid and bookKey, the
 * others are downloaded from fileUrl to filePath first. isAvailable: the app is activated.
 */
public class EBook {
	public enum EBookType {
		DELIVERY, PDZ, EPUB
	}

	public EBookType ebookType;
	public String ssid;
	public String name;
	public String fileUrl;
	public String filePath;
	public String dxid;
	public String bookKey;
	public boolean isAvailable;
}
