package com.brivebex.steel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The game's launcher activity: it holds the Unity player, inits the SDK and hands its lifecycle
 * on to it, and carries the Java side's answers to Lua.
 */
public class UnityPlayerActivity extends Activity {
    private static final String TAG = "UnityPlayerActivity";
    /** The game object and method of the Lua bridge that receives callToLua's messages. */
    private static final String LUA_OBJECT = "GameManager";
    private static final String LUA_METHOD = "CallToLua";

    public UnityPlayer mUnityPlayer;
    /** The screen's rotation (Surface.ROTATION_*), which tells Lua on which side a notch is. */
    public int mDirection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mDirection = getWindowManager().getDefaultDisplay().getRotation();
        Utils.init(this);
        CommonEventHandler.init(this);
        GameEventHandler.init(this);

        RiverSDKApi sdk = RiverSDKApi.getInstance();
        sdk.sqSDKInit(this, new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> result) {
                Log.i(TAG, "sqSDKInit code=" + code + " result=" + result);
                GameEventHandler.hasSdkInit = code == 1;
            }
        });
        sdk.onCreate(this);
    }

    /** Sends name and data to Lua as one JSON message: {"funcName": name, "data": data}. */
    public void callToLua(String name, Object data) {
        JSONObject message = new JSONObject();
        try {
            message.put("funcName", name);
            message.put("data", data);
        } catch (JSONException e) {
            Log.e(TAG, "callToLua " + name, e);
        }
        UnityPlayer.UnitySendMessage(LUA_OBJECT, LUA_METHOD, message.toString());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDirection = getWindowManager().getDefaultDisplay().getRotation();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        RiverSDKApi.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RiverSDKApi.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        RiverSDKApi.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
        RiverSDKApi.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        RiverSDKApi.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        RiverSDKApi.getInstance().onDestroy(this);
        mUnityPlayer.destroy();
        super.onDestroy();
    }
}
