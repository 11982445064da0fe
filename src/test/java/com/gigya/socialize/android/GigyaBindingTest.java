/*
 * Each test launches the launcher activity, initialises GigyaBinding and clears the log, then
 * calls GigyaBinding as the game's scripts do and compares the Unity messages in order. GSAPI
 * answers on the calling thread, so its messages are already logged when a call returns.
 * Game-server requests run in the background, so their answers only appear after
 * Play.finishRequests.
 */
package com.gigya.socialize.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.quavelin.example.Play;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Calls GigyaBinding as the game's scripts do and reads what Unity is sent. */
@RunWith(RobolectricTestRunner.class)
public class GigyaBindingTest {

    @Before
    public void launchAndInit() throws Exception {
        // Play.launch starts the game server only while klm.server is unset, so later launches
        // reuse it and the actions it keeps.
        Play.launch();
        GigyaBinding._gigyaInit("api-key", UnityPlayer.currentActivity);
        ShadowLog.clear();
    }

    /**
     * UnitySendMessage logs "object method message"; removing the game object's name leaves the
     * method, then the message.
     */
    private static List<String> sent() {
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg.replace("SocialNetworkingManager ", ""))
                .collect(Collectors.toList());
    }

    @Test
    public void initTellsUnityOfALogoutEvent() {
        // GSAPI.logout reaches Unity only through the event listener it was given, so this checks
        // that init set one.
        GSAPI.getInstance().logout();

        assertEquals(List.of("facebookLogoutSucceeded "), sent());
    }

    @Test
    public void logoutTellsUnityFromTheCallAndFromTheEvent() {
        // Two identical entries are expected, one more than the bare GSAPI.logout gives in the
        // test above.
        GigyaBinding._gigyaLogout();

        assertEquals(List.of("facebookLogoutSucceeded ", "facebookLogoutSucceeded "), sent());
    }

    @Test
    public void loginSendsTheUserAndKeepsItsUid() {
        GigyaBinding._gigyaLogin("twitter", "Log in");
        GigyaBinding._gigyaGetHighscores("global", 3, 0, "false");

        // The UID is built the way GSAPI.signIn builds it, so the same provider always gives this
        // value.
        String uid = "\"UID\":\"_guid_" + Integer.toHexString("twitter".hashCode()) + "\"";
        String user = "{" + uid + ",\"loginProvider\":\"twitter\",\"isSiteUID\":false}";
        assertEquals(List.of("startLoginEvent android login", "facebookLoginSucceeded " + user), sent().subList(0, 2));
        // The third entry comes from the highscores call and only has to carry the logged-in UID.
        assertTrue(sent().get(2).contains(uid));
    }

    @Test
    public void autoLoginWithASessionLogsInAgain() {
        GigyaBinding._gigyaLogin("facebook", "Log in");
        ShadowLog.clear();

        GigyaBinding._gigyaAutoLogin();

        assertEquals("startLoginEvent android login", sent().get(0));
        // Login left GSAPI with a valid session and facebook as its last provider, and the same
        // provider gives the same UID.
        assertTrue(sent().get(1).startsWith("facebookLoginSucceeded {\"UID\":\"_guid_" + Integer.toHexString("facebook".hashCode())));
    }

    @Test
    public void setUidChoosesWhoseDataLaterRequestsReach() {
        // GSAPI keys stored data by UID and oid. Player-b's load misses a's save and gets 404000,
        // while player-a's load finds it.
        GigyaBinding._gigyaSetUid("player-a");
        GigyaBinding._gigyaSaveGame("a's game", "false");
        GigyaBinding._gigyaSetUid("player-b");
        GigyaBinding._gigyaLoadGame();
        GigyaBinding._gigyaSetUid("player-a");
        GigyaBinding._gigyaLoadGame();

        assertEquals(List.of("callSuccesfull ds.store", "callFailed ds.get,404000,Data not found",
                "completedSaveLoading {\"userSaveGameAndroid\":\"a's game\"}"), sent());
    }

    @Test
    public void eachSaveComesBackThroughItsOwnLoad() {
        // Each test saves under its own UID because stored data lives in the one GSAPI instance.
        GigyaBinding._gigyaSetUid("saver");
        GigyaBinding._gigyaSaveGame("game", "false");
        GigyaBinding._gigyaSaveGame("meta", "true");
        GigyaBinding._gigyaSaveScore("scores");
        GigyaBinding._gigyaSaveBluesquare("blue");
        GigyaBinding._gigyaLoadGame();
        GigyaBinding._gigyaLoadMetaData();
        GigyaBinding._gigyaLoadScoreData();
        // Storage is keyed by UID and oid, so four distinct loads show that each kind of save uses
        // its own oid.
        GigyaBinding._gigyaLoadBluesquare();

        assertEquals(List.of("callSuccesfull ds.store", "callSuccesfull ds.store", "callSuccesfull ds.store", "callSuccesfull ds.store",
                "completedSaveLoading {\"userSaveGameAndroid\":\"game\"}",
                "completedMetaLoading {\"userMetaDataAndroid\":\"meta\"}",
                "completedScoreDataLoading {\"userScoresDataAndroid\":\"scores\"}",
                "completedBluesquareLoading {\"userBlueData\":\"blue\"}"), sent());
    }

    @Test
    public void onlyALowerCaseTrueInsideTheFlagSavesMetaData() {
        GigyaBinding._gigyaSetUid("flags");
        GigyaBinding._gigyaSaveGame("as meta", "it is true");
        GigyaBinding._gigyaSaveGame("as game", "True");
        ShadowLog.clear();
        GigyaBinding._gigyaLoadMetaData();
        GigyaBinding._gigyaLoadGame();

        assertEquals(List.of("completedMetaLoading {\"userMetaDataAndroid\":\"as meta\"}",
                "completedSaveLoading {\"userSaveGameAndroid\":\"as game\"}"), sent());
    }

    @Test
    public void optInAndStatusSendNothingBackOnSuccess() {
        GigyaBinding._gigyaSetOptIn("true");
        GigyaBinding._gigyaSetStatus("playing");

        assertEquals(List.of(), sent());
    }

    @Test
    public void notifyActionAndWallPostReportTheirMethod() {
        GigyaBinding._gigyaNotifyAction("levelUp");
        GigyaBinding._gigyaWallPost("title", "desc", "message", "subtitle", "link", "action", "src", "href", "image");

        assertEquals(List.of("callSuccesfull gm.notifyAction", "callSuccesfull socialize.publishUserAction"), sent());
    }

    @Test
    public void friendsAndAchievementsComeWithoutTheEnvelope() {
        GigyaBinding._gigyaSetUid("friendly");
        GigyaBinding._gigyaGetFriends("true");
        GigyaBinding._gigyaGetAchievements();

        // The expected messages are the request params alone, without the callId and status fields
        // that GSAPI's success adds.
        assertEquals(List.of("friendsAcquired {\"detailLevel\":\"basic\",\"siteUsersOnly\":true}",
                "achievementsAcquired {\"details\":\"full\"}"), sent());
    }

    @Test
    public void theFriendsScopeCountsFriendsAndAnyOtherCountsScores() {
        GigyaBinding._gigyaSetUid("scorer");
        // "my friends" with 50 and 10 expects totalCount 11, one more than the 10 friends, with
        // includeSelf true. "everybody" expects totalCount 50 and friendsCount 0.
        GigyaBinding._gigyaGetHighscores("my friends", 50, 10, "true");
        GigyaBinding._gigyaGetHighscores("everybody", 50, 10, "false");

        assertTrue(sent().get(0).startsWith("scoresAcquired {\"totalCount\":11,\"friendsCount\":10,\"UID\":\"scorer\",\"includeSelf\":true,"));
        assertTrue(sent().get(1).startsWith("scoresAcquired {\"totalCount\":50,\"friendsCount\":0,\"UID\":\"scorer\",\"includeSelf\":false,"));
    }

    @Test
    public void failuresReachUnityAsCallFailed() {
        GigyaBinding._gigyaLogout();
        ShadowLog.clear();
        GigyaBinding._gigyaAutoLogin();
        GigyaBinding._gigyaLogin("", "Log in");
        // An error passed straight to onError is expected to give the same userCanceled message,
        // not its 500001 code.
        GigyaManager.getInstance().onError(new GSResponse(500001, "General server error", null), null);
        GigyaBinding._gigyaSetUid("nobody-saved");
        GigyaBinding._gigyaLoadScoreData();

        assertEquals(List.of("callFailed autoLogin, 0, NoProvider", "callFailed login,0,userCanceled",
                "callFailed login,0,userCanceled", "callFailed ds.get,404000,Data not found"), sent());
    }

    @Test
    public void aNewUserIsRegisteredAtTheGameServerAndGetsItsActions() throws Exception {
        GigyaBinding._gigyaLogin("newcomer", "Log in");
        // finishRequests waits for the queued AsyncTask requests, then runs their answers on the
        // main thread. Without it, the server's reply would not have reached Unity yet.
        Play.finishRequests();
        GigyaBinding._gigyaGetActions();
        Play.finishRequests();

        // The server answers newUser.php with the action and getActions.php with each action kept
        // for the uid. After one registration, both replies match.
        assertEquals(List.of("httpResponseHandler socialize.notifyRegistration", "httpResponseHandler socialize.notifyRegistration"),
                sent().subList(2, 4));
    }

    @Test
    public void aSiteUserIsNotRegisteredAndAFailedRequestIsOnlyLogged() throws Exception {
        GSObject user = new GSObject();
        user.put("UID", "site-user");
        user.put("isSiteUID", true);
        GigyaManager.getInstance().onLogin("site", user, null);
        // Nothing is kept for site-user, so getActions.php answers with an empty body, seen as
        // "httpResponseHandler " with its trailing space.
        GigyaBinding._gigyaGetActions();
        // No context serves missing.php, so the server answers 404 and reading it throws.
        // AsyncHttpRequest only logs the failure, which leaves three entries.
        new AsyncHttpRequest().execute(System.getProperty("klm.server") + "missing.php");
        Play.finishRequests();

        assertEquals("httpResponseHandler ", sent().get(2));
        assertEquals(3, sent().size());
    }
}
