/*
 * A read-only holder whose field names match the reply's keys, case included, and which offers
 * only getters. Each Message carries an id, a title and a creation time, and MessageList holds the
 * entries of this page.
 */
package elearning.course.model;

import java.util.List;

/**
 * One page of notices: the Data object of /News/GetList.
 */
public class MessageModel {
	private int TotalCount;
	private List<Message> MessageList;

	public int getTotalCount() {
		return TotalCount;
	}

	public List<Message> getMessageList() {
		return MessageList;
	}

	public static class Message {
		private String Id;
		private String Title;
		private String CreateTime;

		public String getId() {
			return Id;
		}

		public String getTitle() {
			return Title;
		}

		public String getCreateTime() {
			return CreateTime;
		}
	}
}
