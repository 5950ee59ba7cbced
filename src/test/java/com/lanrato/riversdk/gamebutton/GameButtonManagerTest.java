package com.lanrato.riversdk.gamebutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanrato.riversdk.ReplyServer;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.data.PrefKeys;
import com.lanrato.riversdk.globalaction.GameButtonAction;
import com.lanrato.riversdk.utils.PrefsHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameButtonManagerTest {

    @Test
    public void buttonListsFromServerAndTcaReachTheGame() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrefsHelper.put(activity, "RIVERSDK_GLOBAL_LOGIN_SP_STORAGE", PrefKeys.USER_ID, "u7");
        UserInformation.getInstance().init(activity);
        final List<String> lists = new ArrayList<>();
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.GAME_BUTTON,
                (SDKCallback) (code, result) -> lists.add(code + result.get("list")));
        ReplyServer server = new ReplyServer();
        server.replies.put("gameButton/buttonList", "{\"result\":1,\"data\":{\"list\":[{\"gameButtonId\":\"b1\",\"url\":\"u\"}]}}");
        try {
            GameButtonManager.getInstance().requestButtonList(activity);
            ReplyServer.await(() -> !lists.isEmpty());
        } finally {
            server.stop();
        }
        assertTrue(server.requests.get(0).contains("uid=u7"));
        assertEquals("1[{\"gameButtonId\":\"b1\",\"url\":\"u\"}]", lists.get(0));

        GameButtonAction action = new GameButtonAction("gameButton");
        action.parseParams(2, new JSONObject("{\"gameButton\":{\"result\":1,\"list\":[{\"gameButtonId\":\"b2\"}]}}"), null);
        action.init(activity);
        action.process(activity, null);
        assertEquals("1[{\"gameButtonId\":\"b2\"}]", lists.get(1));
    }
}
