package com.quavelin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.gigya.socialize.android.GigyaBinding;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Plays the host's part: Android launches the plug-in's activity, then the game's scripts call
 * GigyaBinding's statics by name, one line of the call list (-Dcalls, src/example/calls.txt by default)
 * a call: the method's name, then its arguments, split by '|'.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    /** Points KLM_SERVER at the game-server stand-in, then launches the manifest's launcher activity through resume. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        if (System.getProperty("klm.server") == null) {
            System.setProperty("klm.server", GameServer.start());
        }
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    /** Waits for the game-server requests made so far, then runs their answers on the main thread. */
    public static void finishRequests() throws Exception {
        FutureTask<Void> last = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(last);
        last.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<? extends Activity> activity = launch();
        System.out.println("launched " + activity.get().getComponentName().getClassName());
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "src/example/calls.txt")))) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("call " + line);
            String[] words = line.split("\\|", -1);
            for (Method method : GigyaBinding.class.getMethods()) {
                if (method.getName().equals(words[0]) && method.getParameterCount() == words.length - 1) {
                    Object[] arguments = new Object[words.length - 1];
                    for (int i = 0; i < arguments.length; i++) {
                        arguments[i] = method.getParameterTypes()[i] == int.class ? Integer.valueOf(words[i + 1]) : words[i + 1];
                    }
                    method.invoke(null, arguments);
                }
            }
            finishRequests();
        }
        activity.pause().stop();
    }
}
