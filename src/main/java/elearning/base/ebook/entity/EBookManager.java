/*
 * Fetches the e-book list of one course and turns each entry into an EBook. The download url and
 * local file path are filled in only for books that are not DELIVERY. A single bad entry makes
 * parse return null for the whole list.
 */
package elearning.base.ebook.entity;

import android.content.Context;
import android.os.Bundle;

import elearning.common.App;
import elearning.common.config.environment.AppBuildConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import utils.main.connection.AbstractManager;
import utils.main.connection.http.CSInteraction;
import utils.main.connection.http.ReqParams;
import utils.main.connection.http.ResponseInfo;
import utils.main.connection.http.UFSParams;
import utils.main.localserver.msf.config.ResourceFactory;

/**
 * The server's e-books of a course: {SessionKey, CourseId} -> Data: [{Ssid, Name, Type (DELIVERY,
 * PDZ, EPUB), FileUrl, Dxid, BookKey}].
 */
public class EBookManager extends AbstractManager<List<EBook>> {
	private final String courseId;

	public EBookManager(Context context, String courseId) {
		// The name given to the base class carries the course id, so managers of different courses
		// get different names.
		super(context, EBookManager.class.getSimpleName() + "_" + courseId);
		this.courseId = courseId;
	}

	@Override
	protected String getResponseString(Bundle bundle) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("SessionKey", App.getUser().getSessionKey()));
		params.add(new BasicNameValuePair("CourseId", courseId));
		ResponseInfo info = CSInteraction.getInstance().post(AppBuildConfig.URL_UFS + "/Course/GetEBookList",
				new ReqParams(UFSParams.ParamType.JSON, params));
		// A reply that is not OK falls back to the base class's response string.
		return info.isResponseOK() ? info.responseString : super.getResponseString(bundle);
	}

	@Override
	protected List<EBook> parse(String str) {
		try {
			JSONArray array = new JSONObject(str).getJSONArray("Data");
			List<EBook> list = new ArrayList<EBook>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				EBook book = new EBook();
				book.ssid = o.getString("Ssid");
				book.name = o.getString("Name");
				// Type must match an enum name exactly; "epub" in lower case throws, and the catch
				// returns null.
				book.ebookType = EBook.EBookType.valueOf(o.getString("Type"));
				// Dxid and BookKey default to an empty string when absent.
				book.dxid = o.optString("Dxid");
				book.bookKey = o.optString("BookKey");
				if (book.ebookType != EBook.EBookType.DELIVERY) {
					book.fileUrl = ResourceFactory.getHost(o.getString("FileUrl"));
					// Example: course "C1", Ssid "7" and type PDZ give BASE_PATH_ON_SDCARD +
					// "/C1/ebook/7.pdz".
					book.filePath = ResourceFactory.BASE_PATH_ON_SDCARD + "/" + courseId + "/ebook/" + book.ssid + "."
							+ book.ebookType.name().toLowerCase();
				}
				// Availability is taken when the list is parsed, not when the book is opened.
				book.isAvailable = App.isActivated();
				list.add(book);
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}
}
