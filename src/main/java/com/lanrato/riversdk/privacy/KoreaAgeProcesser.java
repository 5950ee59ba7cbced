/*
 * A chain step that, for app language ko-KR and a stored Korean age level of 15 or more, may show
 * an age classification dialog. The dialog answers through the AgeCheckCallback methods, which
 * resume the chain with the next processor; other cases defer to the base processing.
 */
package com.lanrato.riversdk.privacy;

import android.app.Activity;

import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.callback.AgeCheckCallback;
import com.lanrato.riversdk.global.view.AgeClassificationDialog;
import com.lanrato.riversdk.processer.AbstractProcesser;
import com.lanrato.riversdk.processer.ProcessEvent;
import com.lanrato.riversdk.account.AccountManager;
import com.lanrato.riversdk.login.GlobalLoginDao;

/**
 * 如果是韩国的玩家，并且年龄是>= 15的，则需要显示年龄的限制的流程
 *
 */
public class KoreaAgeProcesser extends AbstractProcesser implements AgeCheckCallback {

    public KoreaAgeProcesser(Activity activity, AbstractProcesser nextProcesser) {
        super(activity, nextProcesser);
    }

    @Override
    protected int processEvent(ProcessEvent event){
        String language = UserInformation.getInstance().getAppLanguage();
        // Stays 0 when the level is null or not a number, e.g. "abc" throws and is caught, so the
        // check below fails and no dialog shows.
        int ageLevel = 0;

        String age = AccountManager.getInstance().getUserInfo(activity).getKoreaAgeLevel();
        if (age != null) {
            try {
                ageLevel = Integer.parseInt(age);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (("ko-KR".equals(language) && ageLevel >= 15)) {
            boolean isShowAgeClassificationDialog = GlobalLoginDao.getInstance().isShowAgeClassificationDialog(activity);
            if(isShowAgeClassificationDialog) {
                new AgeClassificationDialog(activity, this).show();
                // 2 is returned while the dialog is open; the chain resumes later from the
                // callbacks below.
                return 2;
            }
            else {
                return super.processEvent(event);
            }
        }
        else {
            return super.processEvent(event);
        }
    }

    @Override
    public void satifyRequiredAge() {
        // Records 2 as the dialog setting, then continues with code 0; underRequiredAge continues
        // with code 1 and stores nothing.
        GlobalLoginDao.getInstance().setShowAgeClassificationDialog(activity, 2);
        proceed(nextProcesser, 0);
    }

    @Override
    public void underRequiredAge() {
        proceed(nextProcesser, 1);
    }
}
