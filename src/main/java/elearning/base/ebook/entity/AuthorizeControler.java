/*
 * Holds one process-wide e-book authorization state, which starts as unable and changes only when
 * the server accepts a requested type.
 */
package elearning.base.ebook.entity;

import android.content.Context;

import elearning.common.App;
import elearning.common.config.environment.AppBuildConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import utils.main.connection.http.CSInteraction;
import utils.main.connection.http.ReqParams;
import utils.main.connection.http.UFSParams;

/**
 * The e-book reader's authorization: unable until the server grants read or delivery.
 */
public class AuthorizeControler {
	public enum AuthorizeType {
		delivery, unable, read
	}

	private static AuthorizeControler instance;
	private AuthorizeType state = AuthorizeType.unable;

	/**
	 * The context is not used, and every caller shares the one instance.
	 */
	public static synchronized AuthorizeControler getInstance(Context context) {
		if (instance == null) {
			instance = new AuthorizeControler();
		}
		return instance;
	}

	public AuthorizeType getAuthorizeState() {
		return state;
	}

	/** Asks the server for the type (blocking); the state becomes it when granted. */
	public void authorize(AuthorizeType type) {
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("SessionKey", App.getUser().getSessionKey()));
		// The enum name is sent as it is, for example "read" or "delivery".
		pairs.add(new BasicNameValuePair("Type", type.name()));
		if (CSInteraction.getInstance().post(AppBuildConfig.URL_UFS + "/EBook/Authorize",
				new ReqParams(UFSParams.ParamType.JSON, pairs)).isResponseOK()) {
			// A refused or failed request leaves the previous state, so an earlier grant stays.
			state = type;
		}
	}
}
