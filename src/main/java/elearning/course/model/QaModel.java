/*
 * Holds one page of question-and-answer entries for a course, along with the course, teacher and
 * paging fields that came with it, and nests Qa for each entry. The paging values TotalPage,
 * PageNo and PageSize are strings, while Total is an int, so callers must parse the strings
 * themselves. The only logic beyond storage is in Qa: getPublishTime trims the stored time to its
 * first space-separated piece, and isCollected and isEssence compare string codes.
 */
package elearning.course.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Unlike the nested Qa, this class is not Serializable, so only single entries can go through Java
 * serialization.
 */
public class QaModel {

	/**
	 * Defaults to 0 until set, and nothing here ties it to the size of QAList, so the two can
	 * disagree.
	 */
	private int Total;
	private String CourseId;
	private String CourseTypeId;
	private String CourseTypeName;
	private String TeacherId;
	private String TeacherName;
	private String Classroom;
	/**
	 * Paging values are kept as text, so any arithmetic needs parsing, with null or non-numeric
	 * values handled by the caller.
	 */
	private String TotalPage;
	private String PageNo;
	private String PageSize;
	/**
	 * Stays null until setQAList is called, and it holds the caller's list by reference, so later
	 * changes to that list show up here.
	 */
	private List<Qa> QAList;

	public int getTotal() {
		return Total;
	}

	public void setTotal(int total) {
		Total = total;
	}

	public String getClassroom() {
		return Classroom;
	}

	public void setClassroom(String classroom) {
		Classroom = classroom;
	}

	public String getCourseId() {
		return CourseId;
	}

	public void setCourseId(String courseId) {
		CourseId = courseId;
	}

	public String getCourseTypeId() {
		return CourseTypeId;
	}

	public void setCourseTypeId(String courseTypeId) {
		CourseTypeId = courseTypeId;
	}

	public String getCourseTypeName() {
		return CourseTypeName;
	}

	public void setCourseTypeName(String courseTypeName) {
		CourseTypeName = courseTypeName;
	}

	public String getTeacherId() {
		return TeacherId;
	}

	public void setTeacherId(String teacherId) {
		TeacherId = teacherId;
	}

	public String getTeacherName() {
		return TeacherName;
	}

	public void setTeacherName(String teacherName) {
		TeacherName = teacherName;
	}

	public String getTotalPage() {
		return TotalPage;
	}

	public void setTotalPage(String TotalPage) {
		this.TotalPage = TotalPage;
	}

	public String getPageNo() {
		return PageNo;
	}

	public void setPageNo(String PageNo) {
		this.PageNo = PageNo;
	}

	public String getPageSize() {
		return PageSize;
	}

	public void setPageSize(String PageSize) {
		this.PageSize = PageSize;

	}

	public List<Qa> getQAList() {
		return QAList;
	}

	public void setQAList(List<Qa> QAList) {
		this.QAList = QAList;
	}

	/**
	 * A single question entry that can be written out or passed on whole through Java
	 * serialization, which is why it carries a fixed serialVersionUID.
	 */
	public static class Qa implements Serializable{

		private boolean IsDateTime;
		private String OpenCourseId;
		private String Id;
		private String Question;
		private int ReplyCount;
		private String Publisher;
		private String LastReplyer;
		private String LastReplyTime;
		private String Url;
		/**
		 * Holds a string code, not a boolean; isCollected reads it as set only when it is exactly
		 * "1".
		 */
		private String IsSave;
		private String PublishTime;
		private String QAStatusName;
		private String QAStatusId;
		private String QALevelName;
		/**
		 * isEssence compares this id with the string "2".
		 */
		private String QALevelId;


		public boolean isDateTime() {
			return IsDateTime;
		}


		public void setDateTime(boolean isDateTime) {
			IsDateTime = isDateTime;
		}


		public String getOpenCourseId() {
			return OpenCourseId;
		}


		public void setOpenCourseId(String openCourseId) {
			OpenCourseId = openCourseId;
		}


		public String getId() {
			return Id;
		}

		public void setId(String Id) {
			this.Id = Id;
		}

		public String getQuestion() {
			return Question;
		}

		public void setQuestion(String Question) {
			this.Question = Question;
		}

		public int getReplyCount() {
			return ReplyCount;
		}

		public void setReplyCount(int ReplyCount) {
			this.ReplyCount = ReplyCount;
		}

		public String getPublisher() {
			return Publisher;
		}

		public void setPublisher(String Publisher) {
			this.Publisher = Publisher;
		}

		public String getLastReplyer() {
			return LastReplyer;
		}

		public void setLastReplyer(String LastReplyer) {
			this.LastReplyer = LastReplyer;
		}

		public String getLastReplyTime() {
			return LastReplyTime;
		}

		public void setLastReplyTime(String LastReplyTime) {
			this.LastReplyTime = LastReplyTime;
		}

		public String getUrl() {
			return Url;
		}

		public void setUrl(String Url) {
			this.Url = Url;
		}


		public String getIsSave() {
			return IsSave;
		}


		public void setIsSave(String isSave) {
			IsSave = isSave;
		}


		// Returns only the date part of the publish time
		public String getPublishTime() {
			// Splits on a single space and keeps the first piece, so "day time" yields "day", and
			// a value with no space comes back whole. Null or empty is returned as stored, and a
			// leading space yields an empty string.
			return !TextUtils.isEmpty(PublishTime) ? PublishTime.split(" ")[0]
					: PublishTime;
		}


		/**
		 * Stores the value untrimmed; only the getter drops everything after the first space.
		 */
		public void setPublishTime(String publishTime) {
			PublishTime = publishTime;
		}


		public String getQAStatusName() {
			return QAStatusName;
		}


		public void setQAStatusName(String qAStatusName) {
			QAStatusName = qAStatusName;
		}


		public String getQAStatusId() {
			return QAStatusId;
		}


		public void setQAStatusId(String qAStatusId) {
			QAStatusId = qAStatusId;
		}


		public String getQALevelName() {
			return QALevelName;
		}


		public void setQALevelName(String qALevelName) {
			QALevelName = qALevelName;
		}


		public String getQALevelId() {
			return QALevelId;
		}


		public void setQALevelId(String qALevelId) {
			QALevelId = qALevelId;
		}


		/**
		 * A fixed id keeps already-serialized entries loadable while field changes stay
		 * compatible; changing it makes older serialized data fail to load.
		 */
		private static final long serialVersionUID = -6819140033111231595L;

		/**
		 * True only when IsSave is exactly "1"; values such as " 1" or "true" give false.
		 */
		public boolean isCollected() {
			return IsSave.equals("1");
		}

		/**
		 * True only when QALevelId is exactly the string "2"; any other id, including "02", gives
		 * false.
		 */
		public boolean isEssence() {
			return QALevelId.equals("2");
		}

	}

}
