package elearning.common.entity;

/**
 * A downloadable material of the QingShu helper: server address and local file.
 */
public class Material {
	public String id;
	public String url;
	public String fileName;
	public String filePath;
}
