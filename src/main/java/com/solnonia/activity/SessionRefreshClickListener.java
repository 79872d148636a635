package com.solnonia.activity;

import android.view.View;

import java.util.Date;

import l4.v_2;

import n3.a_2;

public final class SessionRefreshClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        Date invalidTime = a_2.p;
        a_2 session = a_2.b_2.b();
        if (session != null) {
            // A null session does nothing. The call goes through only while now is not after the
            // session's field e.
            boolean isExpired = new Date().after(session.e);
            if (!isExpired)
                v_2.j.a().e();
        }
    }
}
