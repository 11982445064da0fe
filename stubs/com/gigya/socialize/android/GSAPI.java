// Stand-in for the Gigya SDK's GSAPI, a sign-in service that can't be had here. It answers at once on
// the calling thread, with no server behind it: a login signs in as a user of the provider named,
// ds.store keeps data under its UID and oid for ds.get, and every other request succeeds with its own
// params as data.
package com.gigya.socialize.android;

import android.content.Context;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.event.GSLoginUIListener;
import com.gigya.socialize.android.event.GSSocializeEventListener;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

public class GSAPI {
    private static final GSAPI INSTANCE = new GSAPI();

    private final Map<String, String> stored = new HashMap<>();
    private GSSocializeEventListener socializeEventListener;
    private String lastLoginProvider;
    private boolean validSession;
    private int calls;

    public static GSAPI getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String apiKey) {
    }

    public void setSocializeEventListener(GSSocializeEventListener listener) {
        socializeEventListener = listener;
    }

    /** Signs in at once with the first of enabledProviders; with none named the user closes the dialog. */
    public void showLoginUI(GSObject params, GSLoginUIListener listener, Object context) {
        String provider;
        try {
            provider = params.getString("enabledProviders").split(",")[0].trim();
        } catch (JSONException e) {
            provider = "";
        }
        if (provider.isEmpty()) {
            listener.onClose(true, context);
        } else {
            listener.onLogin(provider, signIn(provider), context);
        }
    }

    public boolean gotValidSession() {
        return validSession;
    }

    public String getLastLoginProvider() {
        return lastLoginProvider;
    }

    public void login(GSObject params, GSResponseListener listener, Object context) throws JSONException {
        listener.onGSResponse("login", success(signIn(params.getString("provider"))), context);
    }

    public void logout() {
        validSession = false;
        if (socializeEventListener != null) {
            socializeEventListener.onLogout(null);
        }
    }

    public void sendRequest(String method, GSObject params, GSResponseListener listener, Object context) {
        GSResponse response;
        try {
            GSObject data = params;
            if ("ds.store".equals(method)) {
                stored.put(params.getString("UID") + "/" + params.getString("oid"), params.getString("data"));
            } else if ("ds.get".equals(method)) {
                String kept = stored.get(params.getString("UID") + "/" + params.getString("oid"));
                if (kept == null) {
                    listener.onGSResponse(method, new GSResponse(404000, "Data not found", null), context);
                    return;
                }
                data = new GSObject();
                data.put("oid", params.getString("oid"));
                data.put("data", kept);
            }
            response = success(data);
        } catch (JSONException e) {
            response = new GSResponse(400002, e.getMessage(), null);
        }
        listener.onGSResponse(method, response, context);
    }

    /** The same provider always gives the same URL-safe UID. */
    private GSObject signIn(String provider) {
        lastLoginProvider = provider;
        validSession = true;
        GSObject user = new GSObject();
        user.put("UID", "_guid_" + Integer.toHexString(provider.hashCode()));
        user.put("loginProvider", provider);
        user.put("isSiteUID", false);
        return user;
    }

    private GSResponse success(GSObject data) {
        data.put("callId", Integer.toString(++calls));
        data.put("errorCode", 0);
        data.put("statusCode", 200);
        data.put("statusReason", "OK");
        return new GSResponse(0, null, data);
    }
}
