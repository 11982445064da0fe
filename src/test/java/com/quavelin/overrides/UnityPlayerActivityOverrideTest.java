/*
 * Launches the app through Play.launch and drives UnityPlayerActivityOverride through
 * Robolectric's lifecycle calls. Each test checks what the activity leaves behind: Unity's current
 * activity, UnityInitialisation's Facebook logger, the audio focus requests that
 * ShadowAudioManager records, and EasyTracker's log entries.
 */
package com.quavelin.overrides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.Settings;
import com.quavelin.example.Play;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityOverrideTest {

    @Test
    public void launcherStartsTheOverrideAsUnitysCurrentActivity() throws Exception {
        // Play.launch takes the activity through resume, so onCreate has run by the time these
        // checks happen.
        Activity activity = Play.launch().get();

        assertEquals(UnityPlayerActivityOverride.class, activity.getClass());
        assertSame(activity, UnityPlayer.currentActivity);
    }

    @Test
    public void firstResumeMakesTheFacebookLoggerAndLaterResumesKeepIt() throws Exception {
        // The logger is a static field, so it is cleared first to make the null check depend on
        // this launch alone.
        UnityInitialisation.FacebookLogger = null;
        ActivityController<? extends Activity> activity = Play.launch();
        AppEventsLogger logger = UnityInitialisation.FacebookLogger;
        assertNotNull(logger);

        // A later resume must keep the same logger object rather than make another.
        activity.pause().resume();

        assertSame(logger, UnityInitialisation.FacebookLogger);
    }

    @Test
    public void activityResultReachesTheOpenFacebookSession() throws Exception {
        UnityPlayerActivityOverride activity = (UnityPlayerActivityOverride) Play.launch().get();
        Settings.setApplicationId("1234567890");
        Session.setActiveSession(new Session(activity));

        // This test has no assertion: it passes if handing a canceled result with null data to the
        // open session throws nothing.
        activity.onActivityResult(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void startAndResumeAskForAudioFocusAndStartTellsTheTrackerWhichPauseAndStopUndo() throws Exception {
        ActivityController<? extends Activity> activity = Play.launch();
        AudioManager manager = (AudioManager) activity.get().getSystemService(Context.AUDIO_SERVICE);
        ShadowAudioManager audio = shadowOf(manager);
        ShadowAudioManager.AudioFocusRequest request = audio.getLastAudioFocusRequest();
        assertEquals(AudioManager.STREAM_MUSIC, request.streamType);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, request.durationHint);
        // EasyTracker logs each start and stop under its own tag, so index 0 is the start and,
        // after stop, index 1 is the stop.
        assertEquals("activityStart com.quavelin.overrides.UnityPlayerActivityOverride", ShadowLog.getLogsForTag("EasyTracker").get(0).msg);

        activity.pause();
        assertSame(request.listener, audio.getLastAbandonedAudioFocusListener());
        activity.resume();
        // Resume asks for focus with a new request but reuses the same listener.
        assertNotSame(request, audio.getLastAudioFocusRequest());
        assertSame(request.listener, audio.getLastAudioFocusRequest().listener);
        activity.pause();
        // Abandoning with null resets the shadow's last abandoned listener, so the check after
        // stop proves that stop itself gave the focus up.
        manager.abandonAudioFocus(null);
        activity.stop();
        assertSame(request.listener, audio.getLastAbandonedAudioFocusListener());
        assertEquals("activityStop com.quavelin.overrides.UnityPlayerActivityOverride", ShadowLog.getLogsForTag("EasyTracker").get(1).msg);
    }

    @Test
    public void onlyAPermanentFocusLossGivesTheFocusBack() throws Exception {
        ActivityController<? extends Activity> activity = Play.launch();
        ShadowAudioManager audio = shadowOf((AudioManager) activity.get().getSystemService(Context.AUDIO_SERVICE));
        AudioManager.OnAudioFocusChangeListener listener = audio.getLastAudioFocusRequest().listener;

        // A transient loss leaves nothing abandoned, and the shadow still reports null because
        // launch gave no focus up.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertNull(audio.getLastAbandonedAudioFocusListener());

        // A permanent loss gives focus up with the listener itself.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertSame(listener, audio.getLastAbandonedAudioFocusListener());
    }
}
