/*
 * Holds a list of Q&A entries read from a reply's "Data" member. Each Qa is Serializable so it can
 * be passed around whole. It shortens the publish time to its date part and reports whether the
 * entry is marked as essence.
 */
package elearning.course.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QaCollected {
	/**
	 * The JSON key "Data" fills this list; a new instance starts with an empty list.
	 */
	@SerializedName("Data")
	private List<Qa> QAList = new ArrayList<Qa>();

	public List<Qa> getQAList() {
		return QAList;
	}

	public void setQAList(List<Qa> qAList) {
		QAList = qAList;
	}
	
	public static class Qa implements Serializable{

		/**
		 * Fixed serialVersionUID so that serialized Qa objects stay readable while the class's
		 * fields stay compatible.
		 */
		private static final long serialVersionUID = 855356274341096327L;
		/*
		 "QAId": "6109",
         "Title": "走走走走走走",
         "Author": "李华",
         "PublishTime": "2015-02-09 16:21:00",
         "ReplyTime": "0000-00-00 00:00:00",
         "Replyer": "",
         "QAStatusId": "1",
         "QAStatusName": "未解决",
		 “QALevelId”:4,
        “QALevelName”:”精华”
		 */
		private String QAId;
		private String Title;
		private String Author;
		private String PublishTime;
		private String ReplyTime;
		private String Replyer;
		private String QAStatusId;
		private String QAStatusName;
		private String QALevelId;
		private String QALevelName;
		public String getQAId() {
			return QAId;
		}
		public void setQAId(String qAId) {
			QAId = qAId;
		}
		public String getTitle() {
			return Title;
		}
		public void setTitle(String title) {
			Title = title;
		}
		public String getAuthor() {
			return Author;
		}
		public void setAuthor(String author) {
			Author = author;
		}
		public String getPublishTime() {
			// Returns only the part before the first space: "2015-02-09 16:21:00" gives
			// "2015-02-09". Null or empty values are returned unchanged, and a value without a
			// space comes back whole.
			return TextUtils.isEmpty(PublishTime) ? PublishTime : PublishTime.split(" ")[0];
		}
		public void setPublishTime(String publishTime) {
			PublishTime = publishTime;
		}
		public String getReplyTime() {
			return ReplyTime;
		}
		public void setReplyTime(String replyTime) {
			ReplyTime = replyTime;
		}

		public String getReplyer() {
			return Replyer;
		}
		public void setReplyer(String replyer) {
			Replyer = replyer;
		}
		public String getQAStatusId() {
			return QAStatusId;
		}
		public void setQAStatusId(String qAStatusId) {
			QAStatusId = qAStatusId;
		}
		public String getQAStatusName() {
			return QAStatusName;
		}
		public void setQAStatusName(String qAStatusName) {
			QAStatusName = qAStatusName;
		}

		/**
		 * 精华帖
		 * 1普通；2精华
		 */
		public String getQALevelId() {
			return QALevelId;
		}
		public void setQALevelId(String qALevelId) {
			QALevelId = qALevelId;
		}
		public String getQALevelName() {
			return QALevelName;
		}
		public void setQALevelName(String qALevelName) {
			QALevelName = qALevelName;
		}
		public boolean isEssence(){
			// True only for QALevelId "2"; a null QALevelId throws, so the level must be present
			// before this is called.
			return QALevelId.equals("2");
		}
	}
}
