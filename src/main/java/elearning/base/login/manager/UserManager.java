package elearning.base.login.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;

import elearning.base.login.model.User;

import org.json.JSONObject;

import utils.main.connection.AbstractManager;

/**
 * Logs the user in and keeps the server's reply on the device, so the user stays logged in until
 * removeFromLocal (logout).
 */
public abstract class UserManager extends AbstractManager<User> {

    public UserManager(Context context) {
        super(context);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("UserManager", Context.MODE_PRIVATE);
    }

    /**
     * The user of the last login kept on the device, null when there is none.
     */
    public User getFromLocal() {
        return parse(prefs().getString("User", null));
    }

    /**
     * The logged-in user, null when the login fails.
     */
    public User getFromNetwork(String loginId, String password) {
        Bundle bundle = new Bundle();
        bundle.putString("LoginId", loginId);
        bundle.putString("Password", password);
        String str = getResponseString(bundle);
        User user = parse(str);
        if (user != null) {
            prefs().edit().putString("User", str).commit();
        }
        return user;
    }

    public void removeFromLocal() {
        prefs().edit().remove("User").commit();
    }

    protected User parse(String str) {
        try {
            return new Gson().fromJson(new JSONObject(str).getString("Data"), User.class);
        } catch (Exception e) {
            return null;
        }
    }
}
