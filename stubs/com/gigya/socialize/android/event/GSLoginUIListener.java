// Stand-in for the Gigya SDK's GSLoginUIListener, a sign-in service's SDK that can't be had here.
package com.gigya.socialize.android.event;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;

public interface GSLoginUIListener {
    void onLoad(Object context);

    void onClose(boolean canceled, Object context);

    void onError(GSResponse response, Object context);

    void onLogin(String provider, GSObject user, Object context);
}
