package elearning.course.model;

import java.util.List;

import utils.main.localserver.msf.config.ResourceFactory;

/**
 * One notice: the Data object of /News/GetDetail. Content is a URL when IsUrl, else HTML.
 */
public class MessageDetail {
	private String Title;
	private String Content;
	private String CreateTime;
	private boolean IsUrl;
	private String CollegeHost;
	private List<Accessory> AccessoryList;

	public String getTitle() {
		return Title;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public boolean isUrl() {
		return IsUrl;
	}

	public String getContent() {
		return Content;
	}

	public String getCollegeHost() {
		return CollegeHost;
	}

	public List<Accessory> getAccessoryList() {
		return AccessoryList;
	}

	public static class Accessory {
		private String Id;
		private String Path;

		public String getId() {
			return Id;
		}

		public String getPath() {
			return Path;
		}

		/** The file name is what follows the last "/" of the path. */
		public String getName() {
			return Path.substring(Path.lastIndexOf('/') + 1);
		}

		/** The file name's suffix, "" when it has none. */
		public String getType() {
			String name = getName();
			return name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
		}

		public String getFileLocalPath() {
			return ResourceFactory.BASE_PATH_ON_SDCARD + "/Notices/" + Id + "_" + getName();
		}
	}
}
