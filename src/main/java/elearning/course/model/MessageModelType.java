/*
 * Holds the list of discussion types from a reply's "Data" member together with its Remark and
 * ErrorMessage. Each TypeModel adds a client-side selected flag for the UI.
 */
package elearning.course.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论类型
 */
public class MessageModelType {
	private String Remark;
	private String ErrorMessage;

	/**
	 * Maps the JSON "Data" key onto this list; a newly constructed instance starts with an empty
	 * list rather than null.
	 */
	@SerializedName("Data")
	private List<TypeModel> TypeModelList = new ArrayList<>();

	public String getErrorMessage() {
		return ErrorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		ErrorMessage = errorMessage;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public List<TypeModel> getTypeModelList() {
		return TypeModelList;
	}

	public void setTypeModelList(List<TypeModel> typeModelList) {
		TypeModelList = typeModelList;
	}

	public static class TypeModel{
		/*
		 "TypeId": "0",
		 "TypeName": "全部",
		 */
		private String TypeId;
		private String TypeName;
		//默认为false,由客户端去设置值
		private boolean IsSelected = false;
		public String getTypeId() {
			return TypeId;
		}
		public void setTypeId(String typeId) {
			TypeId = typeId;
		}
		public String getTypeName() {
			return TypeName;
		}
		public void setTypeName(String typeName) {
			TypeName = typeName;
		}
		public boolean isSelected() {
			return IsSelected;
		}
		public void setSelected(boolean selected) {
			IsSelected = selected;
		}
		
	}

}
