/*
 * Unity's data-sync calls through the bridge (UnityMethodDispatcher.callNative, replies in UnityPlayer's sent
 * messages), from the program's start, against the stand-in server's data-sync endpoint.
 */
package com.obtevex.gogotown.unity.bridge.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.obtevex.gogotown.MainActivity;
import com.obtevex.gogotown.bean.LoginInfoHolder;
import com.obtevex.gogotown.bean.UserInfo;
import com.obtevex.gogotown.unity.bridge.dispatcher.UnityMethodDispatcher;
import com.unity3d.player.UnityPlayer;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.utils.IHCoreConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import standin.DataSyncApi;

@RunWith(RobolectricTestRunner.class)
public class DataSyncStrategyTest {

    /**
     * The synchronous answer callNative gives for an accepted write: code 0 with data_obj true. A
     * write to a name the schema lacks gets an empty string instead, as w10 shows.
     */
    private static final String TRUE = "{\"code\":0,\"message\":\"success\",\"data_obj\":true}";
    /**
     * Base64 of the JSON schema that register_with_schema takes: coins a number, nick a string,
     * tags a set, bag a map with typed keys gold and title. Only nick has needlogin 0.
     */
    private static final String SCHEMA = Base64.getEncoder().encodeToString(("{\"schema\":{"
            + "\"coins\":{\"type\":\"number\",\"needlogin\":1,\"operator\":[]},"
            + "\"nick\":{\"type\":\"string\",\"needlogin\":0,\"operator\":[]},"
            + "\"tags\":{\"type\":\"set\",\"needlogin\":1,\"operator\":[]},"
            + "\"bag\":{\"type\":\"map\",\"needlogin\":1,\"operator\":[],\"keys\":{\"gold\":{\"type\":\"number\"},\"title\":{\"type\":\"string\"}}}}}")
            .getBytes(StandardCharsets.UTF_8));

    /**
     * Runs NetTestSupport.start and then builds and sets up MainActivity before each test, so
     * every bridge call below goes to a started game.
     */
    @Before
    public void setUp() throws Exception {
        NetTestSupport.start();
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void writesFlushToTheServerAndFetchesAnswerWithTheCallersId() throws Exception {
        // Each test uses its own uid (501 to 504), so the server store keyed by app id and uid
        // holds only that test's writes.
        login(501L);
        // Writes only change local data and answer at once. The server's copy changes only on a
        // flush, as the checks after f1 and f2 show.
        assertEquals(TRUE, unity("set_number_for_name", "[\"coins\", 5.0]", "w1"));
        // coins becomes 5.0 + 2.5 = 7.5, the value checked after the flush of coins alone.
        assertEquals(TRUE, unity("increase_number_for_name", "[\"coins\", 2.5]", "w2"));
        assertEquals(TRUE, unity("set_string_for_name", "[\"nick\", \"tom\"]", "w3"));
        // tags becomes a, b, c; w5 then removes b, leaving [a, c] as checked after f2.
        assertEquals(TRUE, unity("add_objects_to_set_for_name", "[\"tags\", [\"a\", \"b\", \"c\"]]", "w4"));
        assertEquals(TRUE, unity("delete_string_to_set_for_name", "[\"tags\", \"b\"]", "w5"));
        // bag.gold is set to 10 and then raised by 5 in w7, giving the 15 checked after f2 and in
        // r4 and r5.
        assertEquals(TRUE, unity("set_number_for_name_for_key", "[\"bag\", \"gold\", 10.0]", "w6"));
        assertEquals(TRUE, unity("increase_number_for_name_for_key", "[\"bag\", \"gold\", 5.0]", "w7"));
        // title is set and then deleted by w9, so the flushed bag has no title.
        assertEquals(TRUE, unity("set_string_for_name_for_key", "[\"bag\", \"title\", \"king\"]", "w8"));
        assertEquals(TRUE, unity("delete_object_for_name_for_ley", "[\"bag\", \"title\"]", "w9"));
        assertEquals("", unity("set_number_for_name", "[\"unregistered\", 1.0]", "w10"));

        // Flushing one name sends only coins: the server holds 7.5, but nick stays unsent until
        // flush_all_data.
        unity("flush_data_with_name", "[\"coins\"]", "f1");
        assertEquals(0, reply("flush_data_with_name", "f1").getInt("code"));
        // held is read again after the later flushes without calling store again, so those checks
        // see the server's updates to the same map.
        Map<String, JsonElement> held = DataSyncApi.store(NetTestSupport.APP_ID, "501", null).data;
        assertEquals(7.5, held.get("coins").getAsDouble(), 0);
        assertFalse(held.containsKey("nick"));

        unity("flush_all_data", "[]", "f2");
        assertEquals(0, reply("flush_all_data", "f2").getInt("code"));
        assertEquals(new JsonPrimitive("tom"), held.get("nick"));
        assertEquals(JsonParser.parseString("[\"a\",\"c\"]"), held.get("tags"));
        assertEquals(15, held.get("bag").getAsJsonObject().get("gold").getAsDouble(), 0);
        assertFalse(held.get("bag").getAsJsonObject().has("title"));

        // Each fetch answers under data_obj, keyed by the name fetched.
        unity("fetch_number_for_name", "[\"coins\"]", "r1");
        assertEquals(7.5, reply("fetch_number_for_name", "r1").getJSONObject("data_obj").getDouble("coins"), 0);
        unity("fetch_string_for_name", "[\"nick\"]", "r2");
        assertEquals("tom", reply("fetch_string_for_name", "r2").getJSONObject("data_obj").getString("nick"));
        unity("fetch_all_objects_in_set_for_name", "[\"tags\"]", "r3");
        assertEquals("[\"a\",\"c\"]", reply("fetch_all_objects_in_set_for_name", "r3").getJSONObject("data_obj").getJSONArray("tags").toString());
        unity("fetch_object_for_name_for_key", "[\"bag\", \"gold\"]", "r4");
        // A fetch of one key answers the bare value under the name (bag is 15). The key-array
        // fetch in r5 answers an object of keys; title is gone, so only gold is checked.
        assertEquals(15, reply("fetch_object_for_name_for_key", "r4").getJSONObject("data_obj").getDouble("bag"), 0);
        unity("fetch_objects_for_name_for_key_array", "[\"bag\", [\"gold\", \"title\"]]", "r5");
        assertEquals(15, reply("fetch_objects_for_name_for_key_array", "r5").getJSONObject("data_obj").getJSONObject("bag").getDouble("gold"), 0);

        // The single argument is a JSON string escaped twice, once for Java and once inside the
        // JSON array. It overwrites coins with 1 and tags with [z] on the server.
        unity("force_flush_data", "[\"{\\\"coins\\\": 1.0, \\\"tags\\\": [\\\"z\\\"]}\"]", "f3");
        assertEquals(0, reply("force_flush_data", "f3").getInt("code"));
        assertEquals(1, held.get("coins").getAsDouble(), 0);
        assertEquals(JsonParser.parseString("[\"z\"]"), held.get("tags"));
    }

    @Test
    public void aWriteOnAnOldVersionReachesUnityAsDataToMerge() throws Exception {
        // A first successful flush of coins 5 puts a version on the server before
        // test_invalid_data_version is called.
        login(502L);
        unity("set_number_for_name", "[\"coins\", 5.0]", "w1");
        unity("flush_all_data", "[]", "f1");
        assertEquals(0, reply("flush_all_data", "f1").getInt("code"));

        // After this call the flush of coins 6 answers 501. Unity then gets a
        // mongo_merge_with_data message carrying the server's data, coins 5 from f1 rather than
        // the 6 from w2, with need_force_flush true.
        unity("test_invalid_data_version", "[]", "t1");
        unity("set_number_for_name", "[\"coins\", 6.0]", "w2");
        unity("flush_all_data", "[]", "f2");
        assertEquals(501, reply("flush_all_data", "f2").getInt("code"));
        // The merge message is matched with an empty callback id, because reply looks for
        // callback_id equal to the given text.
        JSONObject merge = reply("mongo_merge_with_data", "");
        assertEquals(5, merge.getJSONObject("data").getDouble("coins"), 0);
        assertTrue(merge.getBoolean("need_force_flush"));

        // until the merge is force-flushed a flush is refused at once, and later flushes still run
        unity("set_number_for_name", "[\"coins\", 7.0]", "w3");
        unity("flush_all_data", "[]", "f3");
        assertEquals(-1, reply("flush_all_data", "f3").getInt("code"));
        // nick was never written in this test, yet flushing it by name still answers 0 while the
        // full flush is refused.
        unity("flush_data_with_name", "[\"nick\"]", "f4");
        assertEquals(0, reply("flush_data_with_name", "f4").getInt("code"));
    }

    @Test
    public void afterARestartAFetchAnswersWhatTheServerHolds() throws Exception {
        // The server store for uid 503 is filled with coins 9 at version 4 before login, so the
        // data comes only from the server.
        DataSyncApi.Store store = DataSyncApi.store(NetTestSupport.APP_ID, "503", null);
        store.data.put("coins", new JsonPrimitive(9));
        store.version = 4;
        login(503L);
        // With no local writes to reconcile, the merge message that login brings asks for no force
        // flush.
        assertFalse(reply("mongo_merge_with_data", "").getBoolean("need_force_flush"));
        unity("fetch_number_for_name", "[\"coins\"]", "r1");
        assertEquals(9, reply("fetch_number_for_name", "r1").getJSONObject("data_obj").getDouble("coins"), 0);
    }

    @Test
    public void aFlushTheServerRefusesKeepsTheWritesForTheNextFlush() throws Exception {
        login(504L);
        assertEquals(TRUE, unity("set_string_for_name", "[\"nick\", \"ann\"]", "w1"));
        // Until the finally block restores NetTestSupport.APP_ID, flushes go out under an app id
        // the server does not serve, so they are refused.
        IHCoreConfig.INSTANCE.setAppId("not-served");
        try {
            unity("flush_all_data", "[]", "f1");
            // the refusal carries no result: the code answers 301, its own "no data" code
            assertEquals(301, reply("flush_all_data", "f1").getInt("code"));
        } finally {
            IHCoreConfig.INSTANCE.setAppId(NetTestSupport.APP_ID);
        }
        // The refused flush kept the write, so this flush sends nick "ann" and the server then
        // holds it.
        unity("flush_all_data", "[]", "f2");
        assertEquals(0, reply("flush_all_data", "f2").getInt("code"));
        assertEquals(new JsonPrimitive("ann"), DataSyncApi.store(NetTestSupport.APP_ID, "504", null).data.get("nick"));
    }

    @Test
    public void loggedOutAFetchingFlushFailsWithTheCodesNotLoggedInAnswer() throws Exception {
        // No user is held, so the registration below has no uid to hand on.
        LoginInfoHolder.setLoginedUser(null);
        unity("register_with_schema", "[\"" + SCHEMA + "\"]", "s1");
        unity("fetch_string_for_name", "[\"nick\"]", "r1");
        JSONObject answer = reply("fetch_string_for_name", "r1");
        // Even nick, whose schema entry has needlogin 0, gets code 204 with the message checked
        // below when no user is held.
        assertEquals(204, answer.getInt("code"));
        assertEquals("请登陆后重试", answer.getString("message"));
    }

    /**
     * Native graphics mode lets Bitmap.compress write real PNG bytes to the file the bridge reads.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveImageStoresTheImageAndAnswersUnity() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        unity("save_image", "[\"" + file.getAbsolutePath() + "\"]", "i1");
        // save_image answers with empty data, which reply turns into an empty JSONObject, so its
        // length is 0.
        assertEquals(0, reply("save_image", "i1").length());
        // The saved image shows up as an insert into the external images collection of MediaStore,
        // recorded by the content resolver's shadow.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().stream()
                .anyMatch(s -> s.getUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())));
    }

    /** Logs the user in as the game does: held by LoginInfoHolder, handed on when Unity registers its schema. */
    private static void login(long uid) throws Exception {
        LoginInfoHolder.setLoginedUser(new UserInfo(uid, new UserInfo.Utoken("token-" + uid)));
        // register_with_schema answers an empty string at once. It also hands the held user on to
        // the data sync, so it must come after setLoginedUser.
        assertEquals("", unity("register_with_schema", "[\"" + SCHEMA + "\"]", "s" + uid));
        // the version check that login starts holds writes back until its answer came back
        NetTestSupport.await(() -> DataSyncApi.STORES.containsKey(NetTestSupport.APP_ID + "/" + uid + "/"));
        // settle then lets the requests started by the registration finish before the test begins
        // its writes.
        NetTestSupport.settle();
    }

    private static String unity(String method, String args, String callbackId) {
        return UnityMethodDispatcher.callNative(method, args, callbackId);
    }

    /** The reply Unity got for the method and callback id (its data, as JSON). */
    private static JSONObject reply(String method, String callbackId) throws Exception {
        // A one-slot array, so that the polling lambda can hand the matched data out.
        String[] found = new String[1];
        NetTestSupport.await(() -> {
            for (String message : UnityPlayer.SENT_MESSAGES) {
                // A sent message has three fields separated by '|'. The limit of 3 keeps any '|'
                // inside the JSON data in the third part. For example "x|save_image|{...}" gives
                // method save_image.
                String[] parts = message.split("\\|", 3);
                // The callback id is matched as text inside the JSON, so "w1" does not match
                // "w10", since the closing quote is part of the pattern.
                if (parts[1].equals(method) && parts[2].contains("\"callback_id\":\"" + callbackId + "\"")) {
                    found[0] = parts[2];
                    // The matched message is removed because ids such as f1 recur within the same
                    // test run. Without removal, a later reply would find an earlier answer.
                    UnityPlayer.SENT_MESSAGES.remove(message);
                }
            }
            return found[0] != null;
        });
        // The data field is itself a JSON string. An empty one, as save_image sends, yields an
        // empty object instead of a parse error.
        String data = new JSONObject(found[0]).getString("data");
        return data.isEmpty() ? new JSONObject() : new JSONObject(data);
    }
}
