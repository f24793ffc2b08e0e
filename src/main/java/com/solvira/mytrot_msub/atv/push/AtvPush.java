/*
 * Forwards a launch to the intro screen: when the starting intent has extras, the bundle stored
 * under "push" is passed on with the action start_from_push, so the intro can tell a push launch
 * from a plain one.
 */
package com.solvira.mytrot_msub.atv.push;

import android.content.Intent;
import android.os.Bundle;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.AtvBase;
import com.solvira.mytrot_msub.atv.AtvIntro;

/**
 * 푸시로 실행된 경우 푸시 정보를 담아 인트로 액티비티를 띄움
 * */
public class AtvPush extends AtvBase {

    @Override
    public void configureListener() {
    }

    @Override
    public void findView() {
    }

    @Override
    public void init() {
        Intent intent;
        // With no extras the intro starts with no push data and the default action.
        if (getIntent().getExtras() == null) {
            intent = new Intent(AtvPush.this, AtvIntro.class);
            startActivity(intent);
        } else {

            Bundle bundle = getIntent().getExtras().getBundle("push");
            intent = new Intent(AtvPush.this, AtvIntro.class);

            intent.putExtra("push", bundle);
            intent.setAction("start_from_push");

            startActivity(intent);
        }
    }

    @Override
    public void setView() {
        setView(R.layout.atv_intro);
    }
}
