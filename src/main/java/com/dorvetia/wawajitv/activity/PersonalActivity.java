/*
 * A TV screen that shows the signed-in user's profile, doll list and ranking, and opens dialogs
 * for invite codes, diamond recharge and recharge records. Every server call goes through one
 * NetManager and the single requestCallback: a caller first stores the input that buildRequest
 * reads (inviteCode, selectedRechargeId, outTradeNo), then calls request with a type number, and
 * onSuccess branches on that same number. Startup shows a loading dialog and runs a chain of
 * requests: account, then dolls, then ranking. Buying diamonds runs meal list, then pay info, then
 * the payment activity, then order status, then an account reload.
 */
package com.dorvetia.wawajitv.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.dorvetia.wawajitv.R;
import com.dorvetia.wawajitv.adapter.RechargeAdapter;
import com.dorvetia.wawajitv.adapter.RechargeRecordAdapter;
import com.dorvetia.wawajitv.dialog.CustomDialog;
import com.dorvetia.wawajitv.model.Meal;
import com.dorvetia.wawajitv.model.Product;
import com.dorvetia.wawajitv.model.RankingInfo;
import com.dorvetia.wawajitv.model.RechargeRecord;
import com.dorvetia.wawajitv.model.UserDoll;
import com.dorvetia.wawajitv.model.UserDolls;
import com.dorvetia.wawajitv.model.UserInfo;
import com.dorvetia.wawajitv.network.NetManager;
import com.dorvetia.wawajitv.response.WawaApi;
import com.dorvetia.wawajitv.service.AppPreferences;
import com.dorvetia.wawajitv.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.evilbinary.tv.widget.BorderView;

/**
 * One onClick handles the screen's tiles and also the OK button of the invite-code dialog, which
 * registers this activity as its listener, so all of them are told apart by view id.
 */
public class PersonalActivity extends Activity implements View.OnClickListener {
    RelativeLayout diamondsLayout, codeLayout, helpLayout;
    LinearLayout receiveLayout, rootLayout;
    CustomDialog loadingDialog;
    private CustomDialog codeDialog;
    EditText codeEditText;
    BorderView focusManager;
    private TextView usernameView, sexView, diamondsView, dollCountView, rankingView, okButton;
    private ImageView headImage;
    private RecyclerView wawaRecycler,rechargeRecycler,personalRechargeRecycler;
    /**
     * 0 lets an account reload go on to the doll list; 1 makes it stop after the account fields.
     * Only onSuccess sets and clears it.
     */
    private int pendingReloadType = 0;
    /**
     * Written by the OK-button click just before request 2; buildRequest case 2 sends this stored
     * string, not the current text box content.
     */
    private String inviteCode;
    private UserDolls userDollList;
    /**
     * Refilled in place by onSuccess case 3. The doll adapter copies this list when it is built,
     * so a new adapter is made after each refill.
     */
    private List<UserDoll> wawaItems;
    private List<RechargeRecord> rechargeRecords;
    /**
     * Item click positions in the recharge dialog are used as indexes into this list, which is the
     * one handed to RechargeAdapter.
     */
    private List<Meal> rechargeItems;
    private Product payOrder;
    /**
     * Meal code of the clicked recharge item, stored before request 6 so that buildRequest case 6
     * can send it.
     */
    private String selectedRechargeId;
    /**
     * Order number returned by the payment screen; buildRequest case 7 builds no message while it
     * is null or empty.
     */
    private String outTradeNo;
    private RankingInfo gameStats;
    private NetManager netManager;
    private UserInfo userInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_activity);
        netManager = new NetManager();
        focusManager = new BorderView(this);
        initViews();
    }

    private void initViews() {
        // The loading dialog is shown before the first request. It is closed when the ranking
        // request is built, when any request other than the invite code fails, or when the user
        // cancels it.
        loadingDialog = new CustomDialog(this, R.style.MyDialog);
        View layout = View.inflate(this, R.layout.loading_dialog, null);
        loadingDialog.setContentView(layout);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        // The lists and holders are created here, before any request, because onSuccess clears and
        // refills these same objects instead of replacing them.
        wawaItems = new ArrayList<>();
        rechargeRecords = new ArrayList<>();
        rechargeItems = new ArrayList<>();
        payOrder = new Product();
        gameStats = new RankingInfo();
        usernameView = (TextView) findViewById(R.id.tv_username);
        usernameView.setSelected(true);
        sexView = (TextView) findViewById(R.id.tv_usersex);
        diamondsView = (TextView) findViewById(R.id.tv_diamonds);
        dollCountView = (TextView) findViewById(R.id.tv_userdollCount);
        headImage = (ImageView) findViewById(R.id.iv_userhead);
        rankingView = (TextView) findViewById(R.id.tv_gameCollRanking);
        rootLayout = (LinearLayout) findViewById(R.id.ll_layout);
        focusManager.attachTo(rootLayout);
        wawaRecycler = (RecyclerView) findViewById(R.id.rl_wawaList);
        focusManager.attachTo(wawaRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        wawaRecycler.setLayoutManager(layoutManager);
        // The list itself takes no focus, so D-pad focus goes to its items, whose own focus
        // listener changes their background.
        wawaRecycler.setFocusable(false);

        //钻石充值
        diamondsLayout = (RelativeLayout) findViewById(R.id.rl_diamonds);
        diamondsLayout.setOnClickListener(this);
        LinearLayout diamondsLinearLayout = (LinearLayout) findViewById(R.id.ll_diamonds);
        // The diamonds, invite-code and help tiles all follow the same pattern: while the outer
        // tile has focus, its inner layout shows the hover image, and on losing focus it goes back
        // to a transparent colour.
        diamondsLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    diamondsLinearLayout.setBackgroundResource(R.mipmap.diamonds_bg_hover);
                } else {
                    diamondsLinearLayout.setBackgroundResource(R.color.text_00000000);
                }
            }
        });

        //邀请码
        codeLayout = (RelativeLayout) findViewById(R.id.rl_code);
        codeLayout.setOnClickListener(this);
        LinearLayout codeLinearLayout = (LinearLayout) findViewById(R.id.ll_code);
        codeLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //获得焦点
                    codeLinearLayout.setBackgroundResource(R.mipmap.diamonds_bg_hover);
                } else {
                    //失去焦点
                    codeLinearLayout.setBackgroundResource(R.color.text_00000000);
                }
            }
        });
        helpLayout = (RelativeLayout) findViewById(R.id.rl_help);
        helpLayout.setOnClickListener(this);
        LinearLayout helpLinearLayout = (LinearLayout) findViewById(R.id.ll_help);
        helpLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //获得焦点
                    helpLinearLayout.setBackgroundResource(R.mipmap.diamonds_bg_hover);
                } else {
                    //失去焦点
                    helpLinearLayout.setBackgroundResource(R.color.text_00000000);
                }
            }
        });
        // Unlike the three tiles above, the receive tile changes its own background rather than an
        // inner layout's.
        receiveLayout = (LinearLayout) findViewById(R.id.ll_receive);
        receiveLayout.setOnClickListener(this);
        receiveLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    receiveLayout.setBackgroundResource(R.mipmap.receive_hover);
                } else {
                    receiveLayout.setBackgroundResource(R.color.text_00000000);
                }
            }
        });
        // Starts the startup chain. Case 1 asks for the dolls (3), and case 3 asks for the ranking
        // (8).
        netManager.request(1, requestCallback);
    }

    /**
     * Needs userInfo, which only onSuccess case 1 sets, so it runs only after an account response.
     * The head image is loaded rounded with radius 25.
     */
    private void refreshUserInfo() {
        usernameView.setText(userInfo.getNickName());
        sexView.setText(userInfo.getSex());
        diamondsView.setText(userInfo.getCoin());
        dollCountView.setText(userInfo.getDollCount());
        ImageLoader.loadRoundedImage(this, headImage, userInfo.getPicUrl(), 25);
    }

    private void refreshRanking() {
        rankingView.setText(gameStats.getGameCollRanking());
    }

    /**
     * A new adapter is built on each doll load because the adapter holds its own copy of the
     * items. The item click and long-click bodies are empty, so choosing a doll does nothing on
     * this screen.
     */
    private void setupWawaList() {
        RecyclesAdapter adapter = new RecyclesAdapter(this, wawaItems);
        wawaRecycler.setAdapter(adapter);
        wawaRecycler.scrollToPosition(0);
        adapter.setOnItemClickListener(new RecyclesAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // tv_ok is only on screen after showCodeDialog has set codeEditText, so that case cannot
        // run before the dialog has been opened.
        switch (v.getId()) {
            case R.id.ll_receive:
                // Request code 1 brings the user back to onActivityResult case 1, which reloads
                // the account whatever result the receive screen returns.
                Intent intent = new Intent(this, ReceiveActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_ok:
                inviteCode = codeEditText.getText().toString();
                if (inviteCode.length() > 0) {
                    netManager.request(2, requestCallback);
                    // Clearing the box does not affect the request, since the code was already
                    // copied into inviteCode.
                    codeEditText.setText("");
                } else {
                    Toast.makeText(this, "邀请码不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_code:
                showCodeDialog();
                break;
            case R.id.rl_diamonds:
                showRechargeDialog();
                break;
            case R.id.rl_help:
                // The help tile asks for recharge records (4); onSuccess case 4 then opens the
                // records dialog.
                netManager.request(4, requestCallback);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                Log.d("onActivityResult", "个人中心返回数据");
                // Flag 0 means this reload runs the full chain again: account, then dolls, then
                // ranking.
                netManager.request(1, requestCallback);
                break;
            case 0:
                // Request code 0 is the payment screen launched from onSuccess case 6. The "back"
                // value is read but not kept. Only the order number is stored, for request 7 to
                // read.
                if ((requestCode == 0) && (resultCode == Activity.RESULT_OK)) {
                    // The extras are read only on RESULT_OK, so a cancelled payment neither stores
                    // an order number nor checks its status.
                    Bundle bundle = data.getExtras();
                    bundle.getInt("back");
                    outTradeNo = bundle.getString("Out_trade_no");
                    netManager.request(7, requestCallback);
                }
                break;
        }
    }

    /**
     * Passes every key on unchanged; remote-control handling is left to the framework and to focus
     * listeners.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each open makes a new dialog and points rechargeRecycler at its list. The field has to be
     * set before request 5 returns, because case 5 fills whatever rechargeRecycler holds at that
     * moment. The dialog is shown at once, and its list stays empty until the meal types arrive.
     */
    public void showRechargeDialog() {
        CustomDialog recharge = new CustomDialog(this, R.style.MyDialog);
        View layout = View.inflate(this, R.layout.home_recharge_open, null);
        recharge.setContentView(layout);
        recharge.setCancelable(true);
        rechargeRecycler = (RecyclerView) layout.findViewById(R.id.rl_recharge);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rechargeRecycler.setLayoutManager(layoutManager);
        rechargeRecycler.setFocusable(false);
        netManager.request(5, requestCallback);
        recharge.show();
    }

    private void setupRechargeList() {
        RechargeAdapter adapter = new RechargeAdapter(this, rechargeItems);
        rechargeRecycler.setAdapter(adapter);
        rechargeRecycler.scrollToPosition(0);
        // The listener type is HomeActivity's adapter listener interface, which RechargeAdapter
        // accepts.
        adapter.setOnItemClickListener(new HomeActivity.RecyclesAdapter.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The clicked position is used as an index into rechargeItems; the meal code found
                // there becomes the input for the pay-info request.
                selectedRechargeId = rechargeItems.get(position).getMealCode();
                netManager.request(6, requestCallback);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * Called only by showPersonalRechargeDialog after personalRechargeRecycler has been set, using
     * the records that onSuccess case 4 has just loaded.
     */
    private void setupRechargeRecords() {
        RechargeRecordAdapter adapter = new RechargeRecordAdapter(this, rechargeRecords);
        personalRechargeRecycler.setAdapter(adapter);
        personalRechargeRecycler.scrollToPosition(0);
    }

    /**
     * Unlike the recharge dialog, this one opens only after its data has arrived (from onSuccess
     * case 4), so it is filled when first shown. Each records response opens another dialog.
     */
    public void showPersonalRechargeDialog() {
        CustomDialog recharge = new CustomDialog(this, R.style.MyDialog);
        View layout = View.inflate(this, R.layout.personal_recharge_open, null);
        recharge.setContentView(layout);
        recharge.setCancelable(true);
        personalRechargeRecycler = (RecyclerView) layout.findViewById(R.id.rl_personal_recharge);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        personalRechargeRecycler.setLayoutManager(layoutManager);
        personalRechargeRecycler.setFocusable(false);
        setupRechargeRecords();
        recharge.show();
    }

    public void showCodeDialog() {
        // A new dialog replaces the field on every open. onSuccess case 2 dismisses whichever
        // one is stored here at that moment.
        codeDialog = new CustomDialog(this, R.style.MyDialog);
        View layout = View.inflate(this, R.layout.home_code_open, null);
        codeDialog.setContentView(layout);
        codeDialog.setCancelable(true);
        // These fields are replaced on each open, so onClick reads the box of the dialog opened
        // most recently.
        codeEditText = (EditText) layout.findViewById(R.id.et_code);
        okButton = (TextView) layout.findViewById(R.id.tv_ok);
        okButton.setOnClickListener(this);
        // The OK button shows one colour while focused and white otherwise, the only focus cue it
        // has inside the dialog.
        okButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //获得焦点
                    okButton.setBackgroundResource(R.color.text_9d661c);
                } else {
                    //失去焦点
                    okButton.setBackgroundResource(R.color.color_ffffff);
                }
            }
        });
        codeDialog.show();
    }

    /**
     * Request types: 1 account, 2 invite code, 3 dolls, 4 recharge records, 5 meal types, 6 pay
     * info, 7 order status, 8 ranking. buildRequest builds the message for the current type, and
     * onSuccess applies its answer.
     */
    private NetManager.RequestCallback requestCallback = new NetManager.RequestCallback() {
        @Override
        public Message buildRequest() {
            Message msg = null;
            // Both this switch and the one in onSuccess key off netManager.getRequestCode(), so
            // each case number must match the number passed to request. Every request reads
            // the user code stored in AppPreferences.
            switch (netManager.getRequestCode()) {
                case 1: // account info
                    msg = new WawaApi().getUserInfo(PersonalActivity.this,AppPreferences.getInstance(PersonalActivity.this).loadUser().getUserCode().toString());
                    break;
                case 2: // fill in invite code
                    msg = new WawaApi().fillInviteCode(PersonalActivity.this,AppPreferences.getInstance(PersonalActivity.this).loadUser().getUserCode().toString(), inviteCode);
                    break;
                case 3: // doll list
                    msg = new WawaApi().getDoll(PersonalActivity.this,AppPreferences.getInstance(PersonalActivity.this).loadUser().getUserCode().toString());
                    break;
                case 4: // recharge records
                    msg = new WawaApi().listRechargeDetail(PersonalActivity.this,AppPreferences.getInstance(PersonalActivity.this).loadUser().getUserCode().toString());
                    break;
                case 5: // recharge meal types
                    msg = new WawaApi().listRechargeMealType(PersonalActivity.this,AppPreferences.getInstance(PersonalActivity.this).loadUser().getUserCode().toString());
                    break;
                case 6: // pay info for the selected meal
                    msg = new WawaApi().getDangbeiPayInfo(PersonalActivity.this,AppPreferences.getInstance(PersonalActivity.this).loadUser().getUserCode().toString(), selectedRechargeId);
                    break;
                case 7: // order pay status
                    if (outTradeNo == null || outTradeNo.equals("")) {
                        msg = null;
                    } else {
                        msg = new WawaApi().getDBOrderPayStatus(PersonalActivity.this,AppPreferences.getInstance(PersonalActivity.this).loadUser().getUserCode().toString(), outTradeNo);
                    }
                    break;
                case 8: // ranking
                    msg = new WawaApi().getRanking(PersonalActivity.this,AppPreferences.getInstance(PersonalActivity.this).loadUser().getUserCode().toString());
                    // The loading dialog closes as soon as the ranking request is built, before
                    // its answer comes back, because ranking is the last step of the startup
                    // chain.
                    loadingDialog.dismiss();
                    break;
            }
            return msg;
        }

        @Override
        public void onSuccess(Message msg) {
            switch (netManager.getRequestCode()) {
                case 1:
                    // Each case casts msg.obj to the type its request is expected to return; here
                    // that is a UserInfo for the account request.
                    userInfo = (UserInfo) msg.obj;
                    refreshUserInfo();
                    // The account reload normally chains on: 1 (account) then 3 (dolls) then 8
                    // (ranking). Step 8 dismisses the loading dialog, so if the chain stops at 1
                    // the dialog stays up until the user cancels it. Only the reload after a paid
                    // order stops at 1; the flag is cleared so that later reloads chain again.
                    if (pendingReloadType == 0) {//刷新娃娃列表
                        netManager.request(3, requestCallback);
                    }
                    pendingReloadType = 0;
                    break;
                case 2:
                    Toast.makeText(PersonalActivity.this, "填写邀请码成功", Toast.LENGTH_SHORT).show();
                    // After a successful code entry the dialog closes and the account is reloaded
                    // with the flag at 0, so dolls and ranking are reloaded too.
                    codeDialog.dismiss();
                    netManager.request(1, requestCallback);
                    break;
                case 3:
                    // The list is cleared before the new dolls are added, so repeated loads do not
                    // stack up. The adapter is then rebuilt and the chain goes on to the ranking.
                    wawaItems.clear();
                    userDollList = (UserDolls) msg.obj;
                    wawaItems.addAll(userDollList.getUserdollLists());
                    setupWawaList();
                    netManager.request(8, requestCallback);
                    break;
                case 4:
                    rechargeRecords.clear();
                    // msg.obj is taken to be a list of RechargeRecord; this unchecked cast fails
                    // only when an element is read as the wrong type.
                    rechargeRecords.addAll((List<RechargeRecord>) msg.obj);
                    showPersonalRechargeDialog();
                    break;
                case 5:
                    rechargeItems.clear();
                    rechargeItems.addAll((List<Meal>) msg.obj);
                    // setupRechargeList puts its adapter on rechargeRecycler, the field set by the
                    // most recent showRechargeDialog.
                    setupRechargeList();
                    break;
                case 6:
                    payOrder = (Product) msg.obj;
                    // A missing price means no payment can be made. A null or "" price shows a
                    // toast and the payment screen is not started; any other price, such as "6",
                    // launches it.
                    if (payOrder.getPrice() == null || payOrder.getPrice().equals("")) {
                        Toast.makeText(PersonalActivity.this, "暂无法充值", Toast.LENGTH_SHORT).show();
                    } else {
                        // Pay details go to the payment activity as extras. Request code 0 brings
                        // its result back to onActivityResult case 0, which gives outTradeNo.
                        Intent intent = new Intent();
                        intent.setClass(PersonalActivity.this, DangBeiPayActivity.class);
                        intent.putExtra("PID", payOrder.getPid());
                        intent.putExtra("Pname", payOrder.getName());
                        intent.putExtra("Pprice", payOrder.getPrice());
                        intent.putExtra("Pdesc", payOrder.getDesc());
                        intent.putExtra("Pchannel", payOrder.getChannel());
                        intent.putExtra("order", payOrder.getOrder());
                        startActivityForResult(intent, 0);
                    }
                    break;
                case 7:
                    String status = (String) msg.obj;
                    // Any status other than "1" ends the flow silently: no toast, and no reload.
                    if (status.equals("1")) {
                        // A paid order sets this to 1, so the reload that follows refreshes only
                        // the account fields and does not go on to the doll list or the ranking.
                        // That reload sets it back to 0.
                        pendingReloadType = 1;
                        netManager.request(1, requestCallback);
                    }
                    break;
                case 8:
                    // The last step of the startup chain; it only updates the ranking text.
                    gameStats = (RankingInfo) msg.obj;
                    refreshRanking();
                    break;
            }
        }

        @Override
        public void onFailure(Message msg) {
            // A failure shows the server's message. Any other request than the invite code also
            // ends the loading dialog, which the chain it stopped would have closed; a missing
            // order number (no message) shows nothing.
            switch (netManager.getRequestCode()) {
                case 2:
                    String str = (String) msg.obj;
                    Toast.makeText(PersonalActivity.this, str, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    loadingDialog.dismiss();
                    if (msg != null) {
                        Toast.makeText(PersonalActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * The constructor copies the given dolls into items, so later changes to the caller's list do
     * not show until a new adapter is made.
     */
    public static class RecyclesAdapter extends RecyclerView.Adapter {
        private List<UserDoll> items = new ArrayList<>();
        private Context context;
        private OnItemClickListener listener;

        public RecyclesAdapter(Context context, List<UserDoll> dolls) {
            this.context = context;
            items.addAll(dolls);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ViewHolder) holder, position);
        }

        public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.persona_wawalist_item, parent, false);
            return new ViewHolder(view);
        }

        /**
         * The remark code decides the state label: "1" claimable, "0" received, "2" gifted. Any
         * other value leaves the label and background from the holder's previous binding, because
         * holders are recycled.
         */
        public void bindItem(final ViewHolder holder, int position) {
            ImageLoader.loadImage(context, holder.picView, items.get(position).getNarrowPicUrl());
            holder.timeView.setText(items.get(position).getGameTime());
            if (items.get(position).getRemark().equals("1")) {
                holder.stateView.setText("可提取");
                holder.stateView.setBackgroundResource(R.drawable.wawa_state_1);
            } else if (items.get(position).getRemark().equals("0")) {
                holder.stateView.setText("已领取");
                holder.stateView.setBackgroundResource(R.drawable.wawa_state_2);
            } else if (items.get(position).getRemark().equals("2")) {
                holder.stateView.setText("已赠送");
                holder.stateView.setBackgroundResource(R.drawable.wawa_state_2);
            }
            holder.titleView.setText(items.get(position).getTitle());
            // Focus is tracked on the inner item layout, and it changes the image of the separate
            // back layout.
            holder.itemLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        //获得焦点
                        holder.backLayout.setBackgroundResource(R.mipmap.wawa_bg_y);
                    } else {
                        //失去焦点
                        holder.backLayout.setBackgroundResource(R.mipmap.wawa_bg_w);
                    }
                }
            });
            // The listener is read at bind time, so click handlers are attached only to items
            // bound after setOnItemClickListener was called.
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read when the click happens, not taken from the bind
                        // call, because a recycled holder may have been rebound to another item
                        // since.
                        int position = holder.getLayoutPosition();
                        listener.onItemClick(holder.itemView, position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        int position = holder.getLayoutPosition();
                        listener.onItemLongClick(holder.itemView, position);
                        // Returning false reports the long press as not consumed.
                        return false;
                    }
                });
            }

        }

        /**
         * Looks up the item's child views once, when the holder is created, so bindItem does not
         * search for them again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView picView;
            LinearLayout itemLayout;
            LinearLayout backLayout;
            TextView timeView;
            TextView stateView;
            TextView titleView;

            public ViewHolder(View itemView) {
                super(itemView);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_persona);
                backLayout = (LinearLayout) itemView.findViewById(R.id.ll_personaback);
                picView = (ImageView) itemView.findViewById(R.id.iv_wawaurl);
                stateView = (TextView) itemView.findViewById(R.id.tv_state);
                titleView = (TextView) itemView.findViewById(R.id.tv_wawaname);
                timeView = (TextView) itemView.findViewById(R.id.tv_time);
            }
        }

        /**
         * Reports the clicked item view and its layout position; setupWawaList implements both
         * methods with empty bodies.
         */
        public interface OnItemClickListener {
            void onItemClick(View view, int position);

            void onItemLongClick(View view, int position);
        }
    }
}
