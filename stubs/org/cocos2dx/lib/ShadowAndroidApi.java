package org.cocos2dx.lib;

import com.pelranor.common.AndroidApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native library (C++, not in this repository): a Robolectric shadow of
 * AndroidApi's native methods. Each call prints "native nativeXxx(arg, ...)" and is kept in CALLS.
 */
@Implements(AndroidApi.class)
public class ShadowAndroidApi
{
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private static void call(String name, Object... args)
    {
        StringBuilder line = new StringBuilder("native ").append(name).append('(');
        for (int i = 0; i < args.length; i++)
        {
            line.append(i > 0 ? ", " : "").append(args[i]);
        }
        String text = line.append(')').toString();
        System.out.println(text);
        CALLS.add(text);
    }

    /**
     * Like every method below, this replaces the native method under Robolectric and only prints
     * and records the call, so nothing reaches the game's C++ code.
     */
    @Implementation
    protected static void nativeWebViewClose() { call("nativeWebViewClose"); }

    @Implementation
    protected static void nativeSendSetUserNameAndPwdReq(String strUserName, String strUserPwd) { call("nativeSendSetUserNameAndPwdReq", strUserName, strUserPwd); }

    @Implementation
    protected static void nativeSendUserData(String strData) { call("nativeSendUserData", strData); }

    @Implementation
    protected static void nativeSendShareLogByPlatformType(int iType, int iPlatform, String strData) { call("nativeSendShareLogByPlatformType", iType, iPlatform, strData); }

    @Implementation
    protected static void nativeCallBackFBAuthReult(int iResult, String strUserId, String strToken) { call("nativeCallBackFBAuthReult", iResult, strUserId, strToken); }

    @Implementation
    protected static void nativeCallBackImageTake(int iResult) { call("nativeCallBackImageTake", iResult); }

    @Implementation
    protected static void nativeCallBackIntentMsg(String strAction, String strName, String strData) { call("nativeCallBackIntentMsg", strAction, strName, strData); }

    @Implementation
    protected static void nativeCallBackVacResult(int iResult, String strToken, String strRecGuid, int iType) { call("nativeCallBackVacResult", iResult, strToken, strRecGuid, iType); }

    @Implementation
    protected static void nativeCallBackGoogleVacData(String strSigntureJson, String strSign, String strRecGuid) { call("nativeCallBackGoogleVacData", strSigntureJson, strSign, strRecGuid); }

    @Implementation
    protected static void nativeCallBackWebViewReturnParam(String strParam) { call("nativeCallBackWebViewReturnParam", strParam); }

    @Implementation
    protected static void nativeCallBackCommonData(int m_iCurIndex, String strData) { call("nativeCallBackCommonData", m_iCurIndex, strData); }

    @Implementation
    protected static void nativeCallBallInstallModule(int iState, String strMsg) { call("nativeCallBallInstallModule", iState, strMsg); }

    @Implementation
    protected static void nativeUnityBackCocosData(String strData) { call("nativeUnityBackCocosData", strData); }
}
