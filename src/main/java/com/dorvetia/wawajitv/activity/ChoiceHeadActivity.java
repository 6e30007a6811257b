/*
 * Shows eight avatar images loaded from fixed URLs, lets the user pick one, and passes the chosen
 * URL and the incoming "sex" extra to ModifyNameActivity, closing itself. onCreate reads "sex" and
 * then calls initViews, which fills two parallel lists so that position i pairs a URL with the
 * ImageView showing it. Each of the eight containers gets a click listener (this activity) and a
 * focus listener that swaps its background. onClick maps the clicked container's id to the same
 * position and sends that URL on, so the list order and the id-to-index mapping must stay in step.
 */
package com.dorvetia.wawajitv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvetia.wawajitv.R;
import com.dorvetia.wawajitv.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户新增 --> 选择头像界面
 */

public class ChoiceHeadActivity extends Activity implements View.OnClickListener {

    LinearLayout layoutContainer;
    /**
     * Clickable, focusable wrappers, one per avatar; both clicks and focus highlighting are
     * attached to these rather than to the ImageViews.
     */
    LinearLayout imageLayout1;
    LinearLayout imageLayout2;
    LinearLayout imageLayout3;
    LinearLayout imageLayout4;
    LinearLayout imageLayout5;
    LinearLayout imageLayout6;
    LinearLayout imageLayout7;
    LinearLayout imageLayout8;
    /**
     * Targets for the downloaded avatars; they reach the loading loop only through headViews, in
     * this numbered order.
     */
    ImageView imageView1;
    ImageView imageView2;
    ImageView imageView3;
    ImageView imageView4;
    ImageView imageView5;
    ImageView imageView6;
    ImageView imageView7;
    ImageView imageView8;
    /**
     * Carried through untouched: read from the launching intent and written into every bundle sent
     * to ModifyNameActivity.
     */
    String sex;
    /**
     * Index i is the avatar shown in headViews at i and the "userHead" value sent when container
     * i+1 is clicked.
     */
    List<String> headUrls = new ArrayList<>();
    /**
     * Kept in the same order as headUrls so the loading loop can pair them by index.
     */
    List<ImageView> headViews = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choicehead_activity);
        // Set before initViews so that any later click already has the value to forward.
        sex = getIntent().getExtras().getString("sex");
        // Runs after setContentView because every findViewById in initViews needs the inflated
        // layout.
        initViews();
    }

    /**
     * Builds the URL and view lists, wires the listeners, starts the image loads and installs
     * per-container focus highlighting; it is called once from onCreate.
     */
    private void initViews(){

        // The order of these eight adds fixes which container sends which URL: the first goes with
        // ll_image1, the eighth with ll_image8.
        headUrls.add("http://203.0.113.10:82/upload//demo/ico/head_01.png");
        headUrls.add("http://203.0.113.10:82/upload//demo/ico/head_02.png");
        headUrls.add("http://203.0.113.10:82/upload//demo/ico/head_03.png");
        headUrls.add("http://203.0.113.10:82/upload//demo/ico/head_04.png");
        headUrls.add("http://203.0.113.10:82/upload//demo/ico/head_05.png");
        headUrls.add("http://203.0.113.10:82/upload//demo/ico/head_06.png");
        headUrls.add("http://203.0.113.10:82/upload//demo/ico/head_07.png");
        headUrls.add("http://203.0.113.10:82/upload//demo/ico/head_08.png");

        layoutContainer = (LinearLayout) findViewById(R.id.ll_layout1);
        imageLayout1 = (LinearLayout) findViewById(R.id.ll_image1);
        imageLayout2 = (LinearLayout) findViewById(R.id.ll_image2);
        imageLayout3 = (LinearLayout) findViewById(R.id.ll_image3);
        imageLayout4 = (LinearLayout) findViewById(R.id.ll_image4);
        imageLayout5 = (LinearLayout) findViewById(R.id.ll_image5);
        imageLayout6 = (LinearLayout) findViewById(R.id.ll_image6);
        imageLayout7 = (LinearLayout) findViewById(R.id.ll_image7);
        imageLayout8 = (LinearLayout) findViewById(R.id.ll_image8);
        imageView1 = (ImageView) findViewById(R.id.iv_iamge1);
        imageView2 = (ImageView) findViewById(R.id.iv_iamge2);
        imageView3 = (ImageView) findViewById(R.id.iv_iamge3);
        imageView4 = (ImageView) findViewById(R.id.iv_iamge4);
        imageView5 = (ImageView) findViewById(R.id.iv_iamge5);
        imageView6 = (ImageView) findViewById(R.id.iv_iamge6);
        imageView7 = (ImageView) findViewById(R.id.iv_iamge7);
        imageView8 = (ImageView) findViewById(R.id.iv_iamge8);
        // All eight containers share this activity as their click listener; onClick tells them
        // apart by view id.
        imageLayout1.setOnClickListener(this);
        imageLayout2.setOnClickListener(this);
        imageLayout3.setOnClickListener(this);
        imageLayout4.setOnClickListener(this);
        imageLayout5.setOnClickListener(this);
        imageLayout6.setOnClickListener(this);
        imageLayout7.setOnClickListener(this);
        imageLayout8.setOnClickListener(this);
        // Added in the same order as the URLs, so headViews.get(i) shows headUrls.get(i).
        headViews.add(imageView1);
        headViews.add(imageView2);
        headViews.add(imageView3);
        headViews.add(imageView4);
        headViews.add(imageView5);
        headViews.add(imageView6);
        headViews.add(imageView7);
        headViews.add(imageView8);
        // Bounded by headUrls.size(), so both lists must grow together; with eight URLs and eight
        // views, i runs 0 to 7 and each view gets its own image.
        for (int i=0;i < headUrls.size();i++){
            ImageLoader.loadRoundedImage(this, headViews.get(i), headUrls.get(i),25);
        }
        // The focused container shows the hover background and returns to the plain one when focus
        // leaves, so it is always clear which avatar a click will select.
        imageLayout1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    imageLayout1.setBackgroundResource(R.mipmap.head_bg_hover);
                }else {
                    imageLayout1.setBackgroundResource(R.mipmap.head_bg);
                }
            }
        });

        // Same focus highlighting as the first container, applied to the second.
        imageLayout2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    imageLayout2.setBackgroundResource(R.mipmap.head_bg_hover);
                }else {
                    imageLayout2.setBackgroundResource(R.mipmap.head_bg);
                }
            }
        });
        // Third container, same hover and normal background swap.
        imageLayout3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    imageLayout3.setBackgroundResource(R.mipmap.head_bg_hover);
                }else {
                    imageLayout3.setBackgroundResource(R.mipmap.head_bg);
                }
            }
        });
        // Fourth container, same background swap on focus change.
        imageLayout4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    imageLayout4.setBackgroundResource(R.mipmap.head_bg_hover);
                }else {
                    imageLayout4.setBackgroundResource(R.mipmap.head_bg);
                }
            }
        });
        // Fifth container, same background swap on focus change.
        imageLayout5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    imageLayout5.setBackgroundResource(R.mipmap.head_bg_hover);
                }else {
                    imageLayout5.setBackgroundResource(R.mipmap.head_bg);
                }
            }
        });
        // Sixth container, same background swap on focus change.
        imageLayout6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    imageLayout6.setBackgroundResource(R.mipmap.head_bg_hover);
                }else {
                    imageLayout6.setBackgroundResource(R.mipmap.head_bg);
                }
            }
        });
        // Seventh container, same background swap on focus change.
        imageLayout7.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    imageLayout7.setBackgroundResource(R.mipmap.head_bg_hover);
                }else {
                    imageLayout7.setBackgroundResource(R.mipmap.head_bg);
                }
            }
        });
        // Eighth container, same background swap on focus change.
        imageLayout8.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    imageLayout8.setBackgroundResource(R.mipmap.head_bg_hover);
                }else {
                    imageLayout8.setBackgroundResource(R.mipmap.head_bg);
                }
            }
        });
    }

    /**
     * Each case builds a fresh bundle with "sex" and "userHead", starts ModifyNameActivity and
     * finishes this screen, so Back from the name screen does not come back here; ids other than
     * the eight containers fall through with no action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            // Container n sends headUrls.get(n - 1); for example ll_image3 sends the third URL, at
            // index 2.
            case R.id.ll_image1:
                Intent intent1 = new Intent(ChoiceHeadActivity.this,ModifyNameActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("sex",sex);
                // The keys "sex" and "userHead" must match the keys that ModifyNameActivity reads
                // from its extras.
                bundle1.putString("userHead",headUrls.get(0));
                intent1.putExtras(bundle1);
                startActivity(intent1);
                // Called after startActivity so the next screen is already launched when this one
                // closes.
                finish();
                break;
            case R.id.ll_image2:
                Intent intent2 = new Intent(ChoiceHeadActivity.this,ModifyNameActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("sex",sex);
                bundle2.putString("userHead",headUrls.get(1));
                intent2.putExtras(bundle2);
                startActivity(intent2);
                finish();
                break;
            // Third avatar: index 2.
            case R.id.ll_image3:
                Intent intent3 = new Intent(ChoiceHeadActivity.this,ModifyNameActivity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putString("sex",sex);
                bundle3.putString("userHead",headUrls.get(2));
                intent3.putExtras(bundle3);
                startActivity(intent3);
                finish();
                break;
            case R.id.ll_image4:
                Intent intent4 = new Intent(ChoiceHeadActivity.this,ModifyNameActivity.class);
                Bundle bundle4 = new Bundle();
                bundle4.putString("sex",sex);
                bundle4.putString("userHead",headUrls.get(3));
                intent4.putExtras(bundle4);
                startActivity(intent4);
                finish();
                break;
            case R.id.ll_image5:
                Intent intent5 = new Intent(ChoiceHeadActivity.this,ModifyNameActivity.class);
                Bundle bundle5 = new Bundle();
                bundle5.putString("sex",sex);
                bundle5.putString("userHead",headUrls.get(4));
                intent5.putExtras(bundle5);
                startActivity(intent5);
                finish();
                break;
            case R.id.ll_image6:
                Intent intent6 = new Intent(ChoiceHeadActivity.this,ModifyNameActivity.class);
                Bundle bundle6 = new Bundle();
                bundle6.putString("sex",sex);
                bundle6.putString("userHead",headUrls.get(5));
                intent6.putExtras(bundle6);
                startActivity(intent6);
                finish();
                break;
            case R.id.ll_image7:
                Intent intent7 = new Intent(ChoiceHeadActivity.this,ModifyNameActivity.class);
                Bundle bundle7 = new Bundle();
                bundle7.putString("sex",sex);
                bundle7.putString("userHead",headUrls.get(6));
                intent7.putExtras(bundle7);
                startActivity(intent7);
                finish();
                break;
            // Last avatar: index 7, the highest index in headUrls.
            case R.id.ll_image8:
                Intent intent8 = new Intent(ChoiceHeadActivity.this,ModifyNameActivity.class);
                Bundle bundle8 = new Bundle();
                bundle8.putString("sex",sex);
                bundle8.putString("userHead",headUrls.get(7));
                intent8.putExtras(bundle8);
                startActivity(intent8);
                finish();
                break;
        }
    }
}
