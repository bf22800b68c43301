/*
 * Handles the confirm button of a nickname dialog. It strips spaces from activity.nameInput,
 * converts the text with activity.toFullWidth, and rejects an empty result, one that
 * SensitiveWordFilter flags, or one of three reserved names. A rejected name gets an error on the
 * input and a reflective write of false to the dialog's mShowing field. An accepted name goes to
 * GameState.playerName and the "name" key of Cocos2dxPrefsFile, and a toast is shown. It then
 * either starts a login or sends the nickname via KTAccountManager with a NicknameResultListener,
 * and sets mShowing back to true.
 */
package com.norvero.two.dimension;

import app.game.GameHelper;
import app.game.GameState;
import app.game.PlatformInit;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.elmetia.open.KTAccountManager;

import java.lang.reflect.Field;

final class NicknameDialogListener implements DialogInterface.OnClickListener
{
    final MyActivity activity;

    NicknameDialogListener(MyActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        //去掉昵称中的空格
        StringBuilder sbName = new StringBuilder();
        // Splitting on one space character drops every space, including runs: " a  b " gives "",
        // "a", "", "b", which join to "ab". Tabs and other whitespace stay.
        String[] arrName = activity.nameInput.getText().toString().split(" ");
        for(String str : arrName)
        {
            sbName.append(str);
        }
        // The emptiness test and every later check see the converted string, not the raw input.
        String name = activity.toFullWidth(sbName.toString());
        if(name.length() > 0)
        {
            //检测是否含有敏感词
            boolean bContains = SensitiveWordFilter.containsSensitiveWord(name);
            // The three reserved names are compared exactly, so a longer name that contains one
            // passes unless the filter's word list catches it.
            if(bContains || name.equals("玩家") || name.equals("当歌") || name.equals("对酒当歌"))
            {
                //有敏感词，提示且不关闭面板
                activity.nameInput.setError("已占用或含有敏感词");
                try
                {
                    // With mShowing false, the dialog's own dismiss after the click treats it as
                    // hidden and it stays open; if the field lookup fails, the trace is printed
                    // and the state is left as is.
                    Field field = dialog.getClass().getSuperclass()
                            .getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, false);
                } catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                GameState.playerName = name;
                name = GameState.playerName;
                //保存到sharedpreferences中
                SharedPreferences sp = MyActivity.instance.getSharedPreferences("Cocos2dxPrefsFile",
                        MyActivity.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("name", name);
                // commit() writes synchronously and its boolean result is ignored.
                edit.commit();
				
				GameHelper.showToast(activity, "修改成功", Toast.LENGTH_SHORT);
				//用户登录
                boolean bIsLogin = KTAccountManager.isLoggedIn();
                // Without a login, the new nickname is not sent to the account service here; only
                // the login is started.
                if(!bIsLogin)
                    PlatformInit.loginGameUser();
                else
                    KTAccountManager.setNickname(GameState.playerName, new NicknameResultListener(this));
                try
                {
                    Field field = dialog.getClass().getSuperclass()
                            .getDeclaredField("mShowing");
                    field.setAccessible(true);
                    // Setting mShowing back to true undoes a false left by an earlier rejected
                    // attempt, so this click can close the dialog.
                    field.set(dialog, true);
                } catch(Exception e)
                {
                    e.printStackTrace();
                }
				//设置教程状态
                if(!GameState.itemsOwned[7] && GameState.maxLevel == 0 && GameState.rank > 998)
                {
                    MainGame.instance.addTutorialStep(5);
                }
            }
        }
        else
        {
            // An empty name gets its own message but keeps the dialog open the same way a rejected
            // name does.
            activity.nameInput.setError("名字不能为空");
            //不关闭面板
            try
            {
                Field field = dialog.getClass().getSuperclass()
                        .getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(dialog, false);
            } catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
