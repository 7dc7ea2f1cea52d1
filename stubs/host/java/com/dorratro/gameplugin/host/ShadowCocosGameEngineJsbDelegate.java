/*
 * Robolectric shadow of com.dorratro.tt.cocoslib.CocosGameEngineJsbDelegate (not part of the app,
 * not a test): the Cocos engine library's native functions, which are not here. Loading the
 * library is a no-op; each native function records what the host sent (CocosEngine.received).
 * invokeJsbFunction answers as a game that handled the call: {"code":0,"errMsg":"","result":""}.
 */
package com.dorratro.gameplugin.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each method stands in for an engine call by passing CocosEngine.record its own name and then its
 * arguments, separated by spaces, so the console and tests can check with CocosEngine.got what
 * reached the engine. invokeJsbFunction is the one exception to that order: it writes
 * moduleName/secondModuleName ahead of methodName. No method keeps any state of its own, and
 * playMagicExpresion always returns true.
 */
@Implements(className = "com.dorratro.tt.cocoslib.CocosGameEngineJsbDelegate", isInAndroidSdk = false)
public class ShadowCocosGameEngineJsbDelegate {

    @Implementation
    protected void getMicResult(String result) {
        CocosEngine.record("getMicResult " + result);
    }

    @Implementation
    protected void getMyUserInfoResult(String info) {
        CocosEngine.record("getMyUserInfoResult " + info);
    }

    @Implementation
    protected void getCurrentUserInfoResult(String info) {
        CocosEngine.record("getCurrentUserInfoResult " + info);
    }

    @Implementation
    protected void isFollowUsersResult(String result) {
        CocosEngine.record("isFollowUsersResult " + result);
    }

    @Implementation
    protected void loginResult(String info) {
        CocosEngine.record("loginResult " + info);
    }

    @Implementation
    protected void loginV2Result(String info) {
        CocosEngine.record("loginV2Result " + info);
    }

    @Implementation
    protected void prepareV2TResult() {
        CocosEngine.record("prepareV2TResult");
    }

    @Implementation
    protected void roomInfoChange(String info) {
        CocosEngine.record("roomInfoChange " + info);
    }

    @Implementation
    protected void userListChange(String info) {
        CocosEngine.record("userListChange " + info);
    }

    @Implementation
    protected void showTips(int tipId) {
        CocosEngine.record("showTips " + tipId);
    }

    @Implementation
    protected void showSwitchMode(boolean show) {
        CocosEngine.record("showSwitchMode " + show);
    }

    @Implementation
    protected void selfReady() {
        CocosEngine.record("selfReady");
    }

    @Implementation
    protected void selfJoin() {
        CocosEngine.record("selfJoin");
    }

    @Implementation
    protected void updateButtonState(int state) {
        CocosEngine.record("updateButtonState " + state);
    }

    @Implementation
    protected void autoJoinGame() {
        CocosEngine.record("autoJoinGame");
    }

    @Implementation
    protected void goToReadyPage() {
        CocosEngine.record("goToReadyPage");
    }

    @Implementation
    protected void onMyMicStatusChange(String misStatusInfo) {
        CocosEngine.record("onMyMicStatusChange " + misStatusInfo);
    }

    @Implementation
    protected void onUserTalkingChange(String talkingInfo) {
        CocosEngine.record("onUserTalkingChange " + talkingInfo);
    }

    @Implementation
    protected void startGame() {
        CocosEngine.record("startGame");
    }

    @Implementation
    protected String invokeJsbFunction(String moduleName, String secondModuleName, String methodName, String param) {
        CocosEngine.record("invokeJsbFunction " + moduleName + "/" + secondModuleName + " " + methodName + " " + param);
        return "{\"code\":0,\"errMsg\":\"\",\"result\":\"\"}";
    }

    @Implementation
    protected void onHide() {
        CocosEngine.record("onHide");
    }

    @Implementation
    protected void onShow() {
        CocosEngine.record("onShow");
    }

    @Implementation
    protected void networkChange(String info) {
        CocosEngine.record("networkChange " + info);
    }

    @Implementation
    protected void changePermissions(String info) {
        CocosEngine.record("changePermissions " + info);
    }

    @Implementation
    protected boolean playMagicExpresion(String openId, int magicId) {
        CocosEngine.record("playMagicExpresion " + openId + " " + magicId);
        return true;
    }

    @Implementation
    protected void onTransformResult(String result) {
        CocosEngine.record("onTransformResult " + result);
    }

    @Implementation
    protected void onTransformFail(int errCode, String errMsg) {
        CocosEngine.record("onTransformFail " + errCode + " " + errMsg);
    }
}
