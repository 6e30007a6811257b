/*
 * Lets the user pick a gender with two focusable image buttons, then hands that choice on to
 * ChoiceHeadActivity. initViews wires both buttons to this activity's onClick and gives each a
 * focus listener that swaps in its hover image. onClick starts ChoiceHeadActivity with the choice
 * in the "sex" extra and closes this screen.
 */
package com.dorvetia.wawajitv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.dorvetia.wawajitv.R;

public class SettingSexActivity extends Activity implements View.OnClickListener {

    private ImageView maleImage;
    private ImageView femaleImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settingsex_activity);
        initViews();
    }

    private void initViews() {
        maleImage = (ImageView) findViewById(R.id.iv_male);
        maleImage.setOnClickListener(this);
        // The hover image shows while the button has focus and the plain one otherwise, so the
        // user can see which button is selected.
        maleImage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                {
                    maleImage.setImageResource(R.mipmap.male_hover);
                }
                else
                {
                    maleImage.setImageResource(R.mipmap.male);
                }
            }
        });
        femaleImage = (ImageView) findViewById(R.id.iv_female);
        femaleImage.setOnClickListener(this);
        femaleImage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                {
                    femaleImage.setImageResource(R.mipmap.female_hover);
                }
                else
                {
                    femaleImage.setImageResource(R.mipmap.female);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // The two branches differ only in the "sex" value put into the Bundle.
            case R.id.iv_male:
                Intent MaleIntent = new Intent(SettingSexActivity.this,ChoiceHeadActivity.class);
                Bundle MaleBundle = new Bundle();
                MaleBundle.putString("sex","男");
                MaleIntent.putExtras(MaleBundle);
                startActivity(MaleIntent);
                // finish() removes this screen, so going back from ChoiceHeadActivity does not
                // return here.
                finish();
                break;
            case R.id.iv_female:
                Intent FemaleIntent = new Intent(SettingSexActivity.this,ChoiceHeadActivity.class);
                Bundle femaleBundle = new Bundle();
                femaleBundle.putString("sex","女");
                FemaleIntent.putExtras(femaleBundle);
                startActivity(FemaleIntent);
                finish();
                break;
        }
    }
}
