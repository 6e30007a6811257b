/*
 * A splash screen that fades its layout in and then routes the user: to HomeActivity when a user
 * code is stored, otherwise to SettingSexActivity. onCreate registers the application with the
 * stats service before building the views.
 */
package com.dorvetia.wawajitv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tencent.stat.StatService;
import com.dorvetia.wawajitv.R;
import com.dorvetia.wawajitv.service.AppPreferences;

public class StartActivity extends Activity {

    ImageView splashImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity);
        StatService.setContext(getApplication());
        initViews();
    }

    private void initViews() {
        splashImage = (ImageView) findViewById(R.id.start_image);
        // Glide shows the background image until the splash image has loaded, then shows the
        // splash image cropped to fill the view.
        Glide.with(StartActivity.this).load(R.mipmap.start_image).placeholder(R.mipmap.bg)
                .centerCrop().into(splashImage);

        // Fades the layout from 30% to full opacity over 6000 ms, and the routing waits for this
        // animation to end.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f,1.0f);
        alphaAnimation.setDuration(6000);
        findViewById(R.id.ll_layout).startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // An empty stored user code counts as no user and leads to SettingSexActivity.
                // Either way, finish() removes the splash from the back stack.
                if(AppPreferences.getInstance(StartActivity.this).loadUser().getUserCode().toString()!= null &&
                        !AppPreferences.getInstance(StartActivity.this).loadUser().getUserCode().toString().equals("")) {
                    startActivity(new Intent(StartActivity.this, HomeActivity.class));
                    finish();
                }else{
                    startActivity(new Intent(StartActivity.this, SettingSexActivity.class));
                    finish();
                }
            }
        });
    }
}
