package com.kakao.usermgmt;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.kakao.auth.AuthType;
import com.kakao.auth.Session;

import java.util.Collections;
import java.util.List;

/** Stand-in for Kakao's game SDK (a sign-in service no machine here reaches): the login button, offering the
 * one way to log in that the stand-in has. */
public class LoginButton extends FrameLayout {
    public LoginButton(Context context) {
        super(context);
    }

    public List<AuthType> getAuthTypes() {
        return Collections.singletonList(AuthType.KAKAO_TALK);
    }

    public void onClickLoginButton(List<AuthType> authTypes) {
        Session.getCurrentSession().open(authTypes.get(0), (Activity) getContext());
    }
}
