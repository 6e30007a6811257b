/*
 * Takes the nickname for a new user, suggests a default built from the device MAC address, and on
 * confirmation runs three requests in sequence through one NetManager: register by MAC, bind the
 * user with avatar, nickname and sex, then update the user by its stored code. The fields sex,
 * headUrl, macAddress and nickname are read when each request is built, so nickname is captured at
 * submit time and all steps send the same value. A loading dialog opens when step 1 starts and is
 * dismissed at every point where the chain ends; only a successful step 3 opens HomeActivity and
 * closes this screen.
 */
package com.dorvetia.wawajitv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetia.wawajitv.R;
import com.dorvetia.wawajitv.dialog.CustomDialog;
import com.dorvetia.wawajitv.model.UserInfo;
import com.dorvetia.wawajitv.network.NetManager;
import com.dorvetia.wawajitv.response.WawaApi;
import com.dorvetia.wawajitv.service.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户注册界面 ---> 设置用户昵称界面
 */

public class ModifyNameActivity extends Activity implements View.OnClickListener {

    EditText nameEdit;
    TextView modifyButton;
    TextView macText;
    private CustomDialog loadingDialog;
    /**
     * The only runner for the whole chain; every step goes through it with the same callback.
     */
    private NetManager stepRunner;
    private List<UserInfo> userInfos;
    /**
     * sex and headUrl come from the launching bundle, macAddress from AppPreferences, and nickname
     * from the edit box on submit; nameSuffix only feeds the default name.
     */
    private String sex,headUrl,macAddress,nickname,nameSuffix;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modifyname_activity);
        // Reads the "sex" and "userHead" keys that ChoiceHeadActivity puts into its bundle.
        Bundle bundle = getIntent().getExtras();
        sex = bundle.getString("sex");
        headUrl = bundle.getString("userHead");
        stepRunner = new NetManager();
        initViews();
    }

    /**
     * Both callbacks switch on stepRunner.getRequestCode(), so a step's request and its reply handling
     * share one number; a step outside 1 to 3 builds a null message.
     */
    private NetManager.RequestCallback stepCallback = new NetManager.RequestCallback() {
        @Override
        public Message buildRequest() {
            Message msg = null;
            switch (stepRunner.getRequestCode()) {
                case 1:
                    // Step 1 needs only the MAC address.
                    msg = new WawaApi().register(ModifyNameActivity.this, macAddress);
                    break;
                case 2:
                    // Step 2 sends the MAC together with the chosen avatar URL, nickname and sex,
                    // with the fixed "tv" and empty values in the other positions.
                    msg = new WawaApi().bindUser(ModifyNameActivity.this, "", "tv", macAddress, headUrl, nickname, sex, "", "", "tv");
                    break;
                case 3:
                    // Step 3 takes the user code from AppPreferences.loadUser() at the moment the
                    // request is built, so a user with a code must be stored by the time step 2
                    // has succeeded.
                    msg = new WawaApi().updateUser(ModifyNameActivity.this,headUrl,nickname,sex,AppPreferences.getInstance(ModifyNameActivity.this).loadUser().getUserCode().toString());
                    break;
            }
            return msg;
        }
        @Override
        public void onSuccess(Message msg) {
            // The chain advances only when step 1 returns "1", step 2 returns a user with a
            // non-empty code, and step 3 returns "1"; any other reply stops it and closes the
            // loading dialog, so the user can try again.
            switch (stepRunner.getRequestCode()) {
                case 1:
                    if (((String) msg.obj).equals("1")) {
                        stepRunner.request(2, stepCallback);
                    } else {
                        loadingDialog.dismiss();
                    }
                    break;
                case 2:
                    if (((UserInfo) msg.obj).getUserCode().length() > 0) {
                        stepRunner.request(3, stepCallback);

                    } else {
                        loadingDialog.dismiss();
                    }
                    break;

                case 3:
                    if(((String)msg.obj).equals("1")){
                        // Dismisses the dialog before finish so it is not left showing over a
                        // closing activity.
                        Intent intent = new Intent(ModifyNameActivity.this,HomeActivity.class);
                        startActivity(intent);
                        loadingDialog.dismiss();
                        finish();
                    } else {
                        loadingDialog.dismiss();
                    }
                    break;
            }
        }

        @Override
        public void onFailure(Message msg) {
            // A failed step stops the chain: the loading dialog closes and the server's message
            // shows. Step 2 failures are logged too.
            loadingDialog.dismiss();
            Toast.makeText(ModifyNameActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            switch (stepRunner.getRequestCode()) {
                case 2:
                    Log.d("modify", "第二个接口调取失败");
                    break;
            }
        }
    };

    private void initViews(){
        userInfos = new ArrayList<>();
        // Because the dialog is cancelable, Back can close it, but nothing here stops the step
        // that is running.
        loadingDialog = new CustomDialog(this, R.style.MyDialog);
        View view = View.inflate(this, R.layout.loading_dialog, null);
        loadingDialog.setContentView(view);
        loadingDialog.setCancelable(true);
        modifyButton = (TextView)findViewById(R.id.tv_modify);
        macText = (TextView) findViewById(R.id.tv_mac);
        modifyButton.setOnClickListener(this);
        // Focus changes both the colour and the label, so the focused button reads differently
        // from the idle one.
        modifyButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    modifyButton.setBackgroundResource(R.color.text_9d661c);
                    modifyButton.setText("确定");
                }else {
                    modifyButton.setBackgroundResource(R.color.color_ffffff);
                    modifyButton.setText("修改");
                }
            }
        });
        nameEdit = (EditText)findViewById(R.id.et_name);
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Like the button, the Done key starts the chain only within the 20-character
                // limit; returning false leaves the action to default handling too.
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    if (macAddress != null && !macAddress.equals("")){
                        nickname = nameEdit.getText().toString();
                        if (nickname.length() > 20) {
                            Toast.makeText(ModifyNameActivity.this, "昵称设置过长..", Toast.LENGTH_SHORT).show();
                        } else {
                            stepRunner.request(1, stepCallback);
                            loadingDialog.show();
                        }
                    }else {
                        Toast.makeText(ModifyNameActivity.this, "无法获取用户信息，请打开WiFi后再次尝试。", Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });

        // Any exception during the lookup leaves macAddress null, and the check below and both
        // submit paths treat null as "no MAC".
        try {
            AppPreferences.getInstance(this);
            macAddress = AppPreferences.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shows the raw MAC value, null included, before it is checked.
        Toast.makeText(this, macAddress, Toast.LENGTH_SHORT).show();
        if (macAddress != null && !macAddress.equals("")) {
            macText.setText(macAddress);
            // The default name uses the last five characters with colons removed; for example
            // "AA:BB:CC:DD:EE:FF" gives "EE:FF", then "EEFF", so the box is set to "娃娃#EEFF".
            nameSuffix = macAddress.substring(macAddress.length() - 5);
            nameSuffix = nameSuffix.replace(":", "");
            nameEdit.setText("娃娃#" + nameSuffix);
            // Puts the cursor at the end so the user can edit or extend the suggested name.
            nameEdit.setSelection(nameEdit.getText().toString().length());
        } else {
            Toast.makeText(this, "无法获取用户信息，请打开WiFi后再次尝试。", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies the same checks as the Done key: the MAC must be present and the nickname at most 20
     * characters before step 1 starts and the dialog opens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_modify:

                if (macAddress != null && !macAddress.equals("")) {
                    nickname = nameEdit.getText().toString();
                    if (nickname.length() > 20) {
                        Toast.makeText(this, "昵称设置过长..", Toast.LENGTH_SHORT).show();
                    } else {
                        stepRunner.request(1, stepCallback);
                        loadingDialog.show();
                    }
                } else {
                    Toast.makeText(this, "无法获取用户信息，请打开WiFi后再次尝试。", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
