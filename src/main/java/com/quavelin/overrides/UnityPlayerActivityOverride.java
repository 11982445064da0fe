/*
 * Extends the Unity native activity so that its lifecycle also drives Google Analytics activity
 * tracking, Facebook activation and login results, and audio focus on the music stream. onStart
 * creates the audio manager and the focus listener and asks for transient focus that lets other
 * apps duck. onResume asks for that focus again, and onPause and onStop give it back, so focus is
 * held only while the activity is in the foreground. The am and afChangeListener fields are shared
 * by these callbacks and by the listener itself. All debug output depends on DO_LOG.
 */
package com.quavelin.overrides;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.facebook.Session;
import com.google.analytics.tracking.android.EasyTracker;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UnityPlayerActivityOverride extends UnityPlayerNativeActivity
{
    /**
     * Switch for every debug log in this class, including the signing-key hash dump in onStart;
     * set to false, it keeps them all silent.
     */
    private Boolean DO_LOG = false;

    private AudioManager am;
    private AudioManager.OnAudioFocusChangeListener afChangeListener;

	@Override protected void onCreate(Bundle savedInstanceState)
    {
        if(DO_LOG)
            Log.d("UnityPlayerActivityOverride", "onCreate");

		super.onCreate(savedInstanceState);

		// Unity's own setup in super.onCreate runs before the shared initialisation hook.
		UnityInitialisation.OnCreate(this);
	}

    @Override protected void onResume()
    {
        if(DO_LOG)
            Log.d("UnityPlayerActivityOverride", "onResume");

        super.onResume();

        // Asks again for the focus that onPause gave back.
        am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);

        // Facebook activation is reported on every resume, not only on first launch.
        UnityInitialisation.OnResume(this);
    }

	@Override public void onStart()
    {
        if(DO_LOG)
        {
            Log.d("UnityPlayerActivityOverride", "onStart");

            // Log the signing key hashes of the app
            try
            {
                // Reads the signatures of the named package, then hashes each one with SHA-1 (the
                // algorithm the name "SHA" selects) and logs it Base64-encoded.
                Log.e("MY KEY HASH:", "Trying to get key");
                PackageInfo info;
                info = getPackageManager().getPackageInfo(
                        "nl.quavelin.klmtestapp",
                        PackageManager.GET_SIGNATURES);
                for (Signature signature : info.signatures)
                {
                    MessageDigest md;
                    md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                    Log.e("MY KEY HASH:", keyHash);
                }
            }
            catch (PackageManager.NameNotFoundException e)
            {
                Log.e("MY KEY HASH:", "ERROR: " + e.getMessage() + ", " + e.getStackTrace());
            }
            catch (NoSuchAlgorithmException e)
            {
                Log.e("MY KEY HASH:", "ERROR: " + e.getMessage() + ", " + e.getStackTrace());
            }
        }

		super.onStart();

        // Starts Google Analytics tracking for this activity; onStop ends it with activityStop.
        EasyTracker.getInstance(this).activityStart(this);

        // Each start creates a new manager and listener; onResume depends on both being set, which
        // holds because Android calls onStart before onResume.
        am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int focusChange)
            {
                // Transient losses and gains are only logged; only a permanent loss makes the
                // listener drop its own focus request.
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
                {
                    if(DO_LOG) Log.d("AUDIO", "AUDIOFOCUS_LOSS_TRANSIENT");
                }
                else if (focusChange == AudioManager.AUDIOFOCUS_GAIN)
                {
                    if(DO_LOG) Log.d("AUDIO", "AUDIOFOCUS_GAIN");
                }
                else if (focusChange == AudioManager.AUDIOFOCUS_LOSS)
                {
                    am.abandonAudioFocus(afChangeListener);
                    if(DO_LOG) Log.d("AUDIO", "AUDIOFOCUS_LOSS");
                }
            }
        };

        // Request audio focus for playback
        int result = am.requestAudioFocus(afChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request transient focus, letting others duck.
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);

        // The result is used only for logging; if the request is refused, it is not tried again
        // until the next onResume.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED && DO_LOG)
        {
            Log.d("AUDIO", "AUDIOFOCUS_REQUEST_GRANTED");
        }

	}

	/**
	 * Gives back the focus requested in onStart or onResume; returns true only for
	 * AUDIOFOCUS_REQUEST_GRANTED, and false for a failure or any other code. The callers ignore
	 * the result.
	 */
	private Boolean abandonStream()
    {
        if(DO_LOG)
            Log.d("UnityPlayerActivityOverride", "abandonStream");

        int res = am.abandonAudioFocus(afChangeListener);

        Boolean success;
        if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            if(DO_LOG) Log.d("AUDIO", "abandonStream: AUDIOFOCUS_REQUEST_GRANTED");
            success = true;
        } else if (res == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            if(DO_LOG) Log.d("AUDIO", "abandonStream: AUDIOFOCUS_REQUEST_FAILED");
            success = false;
        }
        else {
            if(DO_LOG) Log.d("AUDIO", "abandonStream: Something else happened.");
            success = false;
        }
        return success;
    }

    @Override public void onStop()
    {
        if(DO_LOG)
            Log.d("UnityPlayerActivityOverride", "onStop");

        super.onStop();

        // Ends the tracking that onStart began; focus is abandoned here again after onPause has
        // already abandoned it.
        EasyTracker.getInstance(this).activityStop(this);

        abandonStream();
    }

    @Override public void onPause()
    {
        if(DO_LOG)
            Log.d("UnityPlayerActivityOverride", "onPause");

        super.onPause();
        // Gives up focus whenever the activity leaves the foreground; onResume asks for it again.
        abandonStream();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the active Facebook session after Unity handles it, so
        // that a login started through that session can finish.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }
}
