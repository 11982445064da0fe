// Stand-in for the Gigya SDK's GSResponseListener, a sign-in service's SDK that can't be had here.
package com.gigya.socialize;

public interface GSResponseListener {
    void onGSResponse(String method, GSResponse response, Object context);
}
