/*
 * Packs a caution dialog's title, message and confirm-button text into one object and posts it as
 * SHOW_COUTION_DLG_MSG on AndroidApi.handlerMsg. The caller returns at once, and the fields are
 * read later by whatever handles that message.
 */
package com.pelranor.common;

import android.os.Message;

public class CoutionDlgMsg
{
    public String strTitle;
    public String strMsg;
    public String strBtnConfirm;

    // Called from the game's thread: the dialog is shown by AndroidApi's handler.
    public static void ShowCoutionDlg(String strTitle, String strMsg, String strBtnConfirm)
    {
        CoutionDlgMsg coutionDlgMsg = new CoutionDlgMsg();
        coutionDlgMsg.strTitle = strTitle;
        coutionDlgMsg.strMsg = strMsg;
        coutionDlgMsg.strBtnConfirm = strBtnConfirm;
        Message msg = new Message();
        msg.what = AndroidApi.SHOW_COUTION_DLG_MSG;
        msg.obj = coutionDlgMsg;
        AndroidApi.handlerMsg.sendMessage(msg);
    }
}
