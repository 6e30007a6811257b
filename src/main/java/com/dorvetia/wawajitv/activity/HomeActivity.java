/*
 * Runs a TV home screen that lists game rooms, shows the user's name, coins and avatar, and opens
 * dialogs for recharge, ranking, help, invite and daily sign-in, all driven by D-pad focus and
 * clicks. Every server call goes through one NetManager and the shared requestCallback, which uses
 * the numeric request code both to build the request and to handle its reply. Startup is a chain:
 * rooms (1), then user info (2), banner (5), scrolling notices (8) and sign info (10), with a
 * loading dialog up until the first user-info reply or any failure. A bound AudioService is told
 * to play each time it connects; the binding is dropped when a room opens and made again when the
 * room screen returns. Payment goes through the pay activity of the imported pay SDK, and its
 * result leads to a status query and then a user-info refresh.
 */
package com.dorvetia.wawajitv.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.tencent.stat.StatService;
import com.dorvetia.wawajitv.R;
import com.dorvetia.wawajitv.adapter.RankingAdapter;
import com.dorvetia.wawajitv.adapter.RechargeAdapter;
import com.dorvetia.wawajitv.adapter.ViewPagerAdapter;
import com.dorvetia.wawajitv.dialog.CustomDialog;
import com.dorvetia.wawajitv.model.AdvertParser;
import com.dorvetia.wawajitv.model.Meal;
import com.dorvetia.wawajitv.model.Product;
import com.dorvetia.wawajitv.model.RankingInfo;
import com.dorvetia.wawajitv.model.RankingInfo2;
import com.dorvetia.wawajitv.model.RollPage;
import com.dorvetia.wawajitv.model.Room;
import com.dorvetia.wawajitv.model.SignInfo;
import com.dorvetia.wawajitv.model.SignItem;
import com.dorvetia.wawajitv.model.StartImage;
import com.dorvetia.wawajitv.model.UserInfo;
import com.dorvetia.wawajitv.network.NetManager;
import com.dorvetia.wawajitv.response.WawaApi;
import com.dorvetia.wawajitv.service.AppPreferences;
import com.dorvetia.wawajitv.service.AudioService;
import com.dorvetia.wawajitv.utils.ImageLoader;
import com.dorvetia.wawajitv.view.UPMarqueeView;

import java.util.ArrayList;
import java.util.List;

import org.evilbinary.tv.widget.BorderView;

/**
 * Handles clicks for the header tiles, invite and ranking. The banner Adapter and Delegate methods
 * declared on the activity have empty bodies; initBanner registers separate anonymous objects on
 * the banner.
 */
public class HomeActivity extends Activity implements OnClickListener
        ,BGABanner.Adapter<ImageView, String>,BGABanner.Delegate<ImageView, String>{
    private LinearLayout userHeadLayout,diamondsInnerLayout,helpInnerLayout,radioLayout;
    private RelativeLayout personalLayout,diamondsLayout,helpLayout;
    private TextView diamondsText,inviteCodeText;
    private TextView usernameText;
    private ImageView headImage;
    private UPMarqueeView marqueeView;
    private String mealCode;  //充值产品代码
    private String outTradeNo; //订单号

    /**
     * Set in audioConnection.onServiceConnected and stays null until the first bind completes.
     */
    private AudioService audioService;

    /**
     * Replaced each time showRankingDialog runs, so initRankingList always writes to the ranking
     * dialog opened most recently.
     */
    TextView emptyRankingText;

    /**
     * Rebuilt by showSignDialog with seven entries each; index i lines up with index i of
     * signItems in refreshSignIcons.
     */
    List<ImageView> signIcons;
    List<TextView> signTexts;
    /**
     * Kept in a field so the sign-in reply (code 11) can dismiss the dialog that sent it.
     */
    CustomDialog signDialog;



    /**
     * roomListView is set once in initViews; the ranking and recharge lists are reassigned
     * whenever their dialog opens, so each reply fills the latest dialog.
     */
    private RecyclerView roomListView,rankingListView,rechargeListView;
    private BorderView focusHelper;
    /**
     * One manager serves every request code, and requestCallback reads the current code back
     * through getRequestCode().
     */
    private NetManager requestManager;

    private List<Room> rooms;
    private List<RankingInfo2> rankings;
    private List<RankingInfo> extraItems;
    private List<Meal> recharges;
    private List<RollPage> radios;
    private List<StartImage> helpImages;

    /**
     * Filled by the sign-info reply (code 10) right before showSignDialog reads its day and coin
     * counts.
     */
    private SignInfo signResult;
    private List<SignItem> signItems;
    private Product payOrder;

    private static MediaPlayer mediaPlayer = null;
    /**
     * Shown at startup and dismissed by the first user-info reply or by any failed request.
     */
    private CustomDialog loadingDialog;

    private BGABanner banner;
    private List<AdvertParser> bannerItems;


    private ViewPager helpPager;
    private List<View> helpViews;
    private ViewPagerAdapter helpAdapter;


    /**
     * Rebuilt from bannerItems on every banner reply, then handed to the banner together with
     * bannerTitles.
     */
    public List<String> bannerUrls = new ArrayList<>();
    public List<String> bannerTitles = new ArrayList<>();

    //滚动的View集合
    private List<View> marqueeViews = new ArrayList<>();

    private LinearLayout navLayout,navLayout2,inviteLayout,rankingLayout;

    /**
     * updateUserInfo reads this without a null check, so it runs only from the user-info reply
     * after this field is set.
     */
    public UserInfo userInfo = null;
    /**
     * 0 until a room return, a sign-in or a paid order sets it to 1; nothing here sets it back. A
     * user-info reply with 0 goes on to the banner request, so the banner, notice and sign chain
     * runs only after the first load, not after later refreshes.
     */
    private int refreshFlag = 0;
    /**
     * Together with audioBound this decides whether a binding is live; both must be true for the
     * room click or onDestroy to unbind.
     */
    private boolean shouldBindAudio = true;
    /**
     * Holds the return value of bindService, so it is false when the bind could not be started.
     */
    private boolean audioBound = false;



    /**
     * The NetManager must exist before initViews, because initViews ends by sending request 1.
     */
    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.home_activity);
        requestManager = new NetManager();
        initViews();

    }

    private void initViews() {

        // Binds on creation; BIND_AUTO_CREATE starts AudioService if it is not running, and
        // onServiceConnected then starts playback.
        if(shouldBindAudio){
            Intent intent = new Intent(HomeActivity.this,AudioService.class);
            audioBound = bindService(intent,audioConnection,Context.BIND_AUTO_CREATE);
        }


        // Cancelable, so the user can close it with back before the first user-info reply arrives.
        loadingDialog = new CustomDialog(HomeActivity.this, R.style.MyDialog);
        View loadingView = View.inflate(HomeActivity.this, R.layout.loading_dialog, null);
        loadingDialog.setContentView(loadingView);
        loadingDialog.setCancelable(true);

        loadingDialog.show();


        // The lists are created before any request so that every reply handler can clear and
        // refill them without a null check.
        focusHelper = new BorderView(this);
        rooms = new ArrayList<>();
        rankings = new ArrayList<>();
        extraItems = new ArrayList<>();
        recharges = new ArrayList<>();
        bannerItems = new ArrayList<>();
        payOrder = new Product();
        radios = new ArrayList<>();
        helpImages = new ArrayList<>();
        signItems = new ArrayList<>();

        radioLayout = (LinearLayout) findViewById(R.id.ll_radio);

        roomListView = (RecyclerView) findViewById(R.id.rl_roomList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(HomeActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        roomListView.setLayoutManager(layoutManager);
        // Turning off focus on the RecyclerView itself lets D-pad focus land on its room items
        // instead.
        roomListView.setFocusable(false);
        usernameText = (TextView) findViewById(R.id.tv_username);
        // A selected TextView lets a marquee ellipsize, when its layout sets one, scroll a long
        // name without focus.
        usernameText.setSelected(true);
        diamondsText = (TextView) findViewById(R.id.tv_userdiamonds);

        headImage = (ImageView) findViewById(R.id.iv_userhead);


        navLayout = (LinearLayout) findViewById(R.id.ll_layout);
        navLayout.setOnClickListener(this);
        navLayout2 = (LinearLayout) findViewById(R.id.ll_layout1);
        navLayout2.setOnClickListener(this);


        //banner
        banner = (BGABanner) findViewById(R.id.banner_main_alpha);
        // Needs the banner field assigned just above, since initBanner sets its delegate and
        // adapter.
        initBanner();

        personalLayout = (RelativeLayout) findViewById(R.id.rl_personal);
        personalLayout.setOnClickListener(this);
        userHeadLayout = (LinearLayout) findViewById(R.id.ll_userhead);
        // Each header tile shows a highlight background on its inner layout while focused and a
        // transparent one otherwise, because D-pad focus has no other visible marker here.
        personalLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    userHeadLayout.setBackgroundResource(R.mipmap.head_bg_hover_1);
                }else {
                    userHeadLayout.setBackgroundResource(R.color.text_00000000);
                }
            }
        });

        diamondsLayout = (RelativeLayout) findViewById(R.id.rl_diamonds);
        diamondsLayout.setOnClickListener(this);
        diamondsInnerLayout = (LinearLayout) findViewById(R.id.ll_diamonds);
        diamondsLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    diamondsInnerLayout.setBackgroundResource(R.mipmap.diamonds_bg_hover);
                }else {
                    diamondsInnerLayout.setBackgroundResource(R.color.text_00000000);
                }
            }
        });

        helpLayout = (RelativeLayout) findViewById(R.id.rl_help);
        helpLayout.setOnClickListener(this);
        helpInnerLayout = (LinearLayout) findViewById(R.id.ll_help);
        helpLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    helpInnerLayout.setBackgroundResource(R.mipmap.help_bg_hover);
                }else {
                    helpInnerLayout.setBackgroundResource(R.color.text_00000000);
                }
            }
        });

        inviteLayout = (LinearLayout) findViewById(R.id.ll_invite);
        inviteLayout.setOnClickListener(this);
        // The invite and ranking tiles swap between two images on themselves rather than clearing
        // to transparent.
        inviteLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    inviteLayout.setBackgroundResource(R.mipmap.bg_invite_hover);
                }else {
                    inviteLayout.setBackgroundResource(R.mipmap.bg_invite);
                }
            }
        });

        rankingLayout = (LinearLayout) findViewById(R.id.ll_ranking);
        rankingLayout.setOnClickListener(this);
        rankingLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    rankingLayout.setBackgroundResource(R.mipmap.bg_ranking_hover);
                }else {
                    rankingLayout.setBackgroundResource(R.mipmap.bg_ranking);
                }
            }
        });


        // The room list and both navigation rows are attached to the BorderView helper before the
        // room request goes out.
        focusHelper.attachTo(roomListView);
        focusHelper.attachTo(navLayout);
        focusHelper.attachTo(navLayout2);


        //获取房间列表
        requestManager.request(1,requestCallback);
    }

    /**
     * Only the five tile ids lead anywhere; navLayout and navLayout2 also use this listener, but
     * their ids match no case, so a click on them does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_personal:
                startActivity(new Intent(HomeActivity.this,PersonalActivity.class));
                break;
            case R.id.rl_diamonds:
                showRechargeDialog();
                break;
            case R.id.rl_help:
                showHelpDialog();
                break;
            case R.id.ll_invite:
                showInviteDialog();
                break;
            case R.id.ll_ranking:
                showRankingDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Back skips super.onKeyDown and goes to handleBackPress, which needs a second press within
     * two seconds to quit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBackPress();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }



    /**
     * Called only from the user-info reply, right after userInfo is assigned from the response.
     */
    private void updateUserInfo(){
        usernameText.setText(userInfo.getNickName());
        diamondsText.setText(userInfo.getCoin());
        ImageLoader.loadRoundedImage(HomeActivity.this,headImage,userInfo.getPicUrl(),25);
    }

    /**
     * The banner's own adapter and delegate are set here; item data arrives later through
     * banner.setData in the banner reply.
     */
    private void initBanner() {
        banner.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                // The casts assume image-view items and String models, matching the list of URL
                // strings passed to setData; the call goes to the typed overload just below, which
                // does nothing.
                onBannerItemClick(banner,(ImageView)itemView,(String)model,position);
            }

            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {

            }
        });
        banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                // Each banner model is an image URL string; the bg_banner image is shown while it
                // loads and again if the load fails.
                Glide.with(HomeActivity.this)
                        .load(model)
                        .placeholder(R.mipmap.bg_banner)
                        .error(R.mipmap.bg_banner)
                        .centerCrop()
                        .crossFade()
                        .into(itemView);
            }
        });


    }


    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {

    }

    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {

    }

    /**
     * Reports the page start to StatService, under a fixed page name, each time the screen comes
     * to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(HomeActivity.this,"首页");
    }




    /**
     * A new adapter is built on each call, and it copies the rooms it is given, so later changes
     * to rooms show only after another call to this method.
     */
    private void initRoomList() {
        RecyclesAdapter roomAdapter = new RecyclesAdapter(HomeActivity.this,rooms);
        roomListView.setAdapter(roomAdapter);
        roomListView.scrollToPosition(0);
        roomAdapter.setOnItemClickListener(new RecyclesAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Unbinds before leaving for the room. Clearing both flags keeps onDestroy from
                // unbinding a second time, since unbindService on a connection that is not bound
                // throws IllegalArgumentException.
                if(shouldBindAudio && audioBound){
                    shouldBindAudio = false;
                    audioBound = false;
                    unbindService(audioConnection);
                }

                Intent intent = new Intent(HomeActivity.this,RoomPlayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("room",rooms.get(position));
                intent.putExtras(bundle);
                // Request code 1 is what onActivityResult uses to rebind the audio service and
                // refresh the user.
                startActivityForResult(intent,1);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }


    /**
     * Code 0 comes from the pay activity started in the recharge reply; code 1 comes from the room
     * screen started in initRoomList.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 0:
                //充值面板的返回
                if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
                    Bundle bundle1 = data.getExtras();
                    bundle1.getInt("back");
                    // The trade number is stored in a field because buildRequest reads it for
                    // request 7; request 7 is sent only on RESULT_OK.
                    outTradeNo = bundle1.getString("Out_trade_no");
                    requestManager.request(7,requestCallback);
                }
                break;
            case 1:
                // The flags are restored so that a later room click or onDestroy can unbind;
                // audioBound is then replaced by the result of bindService.
                shouldBindAudio = true;
                audioBound = true;

                Intent intent = new Intent(HomeActivity.this,AudioService.class);
                audioBound = bindService(intent,audioConnection,Context.BIND_AUTO_CREATE);
                //从房间返回，刷新用户信息。
                refreshFlag = 1;
                Log.d("onActivityResult","返回数据");
                // refreshFlag was set to 1 just above, so this user-info reply only updates the
                // header and does not start the banner chain again.
                requestManager.request(2,requestCallback);
                break;
        }
    }

    /**
     * 初始化排行榜
     */
    private void initRankingList() {

        // The empty-state text only ever becomes visible here; since each ranking dialog inflates
        // a fresh view, a new dialog starts from the state its layout defines.
        if(rankings.size() < 1){
            emptyRankingText.setVisibility(View.VISIBLE);
        }
        // rankingListView must already belong to the open dialog, which showRankingDialog ensures
        // before sending request 3.
        RankingAdapter rankingAdapter = new RankingAdapter(HomeActivity.this,rankings);
        rankingListView.setAdapter(rankingAdapter);
        rankingListView.scrollToPosition(0);
        rankingAdapter.setOnItemClickListener(new RankingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    /**
     * 初始化充值列表
     */
    private void initRechargeList() {
        // Runs on the recharge-list reply; the adapter's click listener type is the one declared
        // by RecyclesAdapter.
        RechargeAdapter rechargeAdapter = new RechargeAdapter(HomeActivity.this,recharges);
        rechargeListView.setAdapter(rechargeAdapter);
        rechargeListView.scrollToPosition(0);
        rechargeAdapter.setOnItemClickListener(new RecyclesAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The chosen meal code is stored before request 6 because buildRequest reads it from
                // the field.
                mealCode = recharges.get(position).getMealCode();
                requestManager.request(6,requestCallback);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

    }

    /**
     * helpPager is stored before request 9 because the reply's initHelpPager sets the adapter on
     * it; the dialog shows at once and its pages fill in when the reply arrives.
     */
    public void showHelpDialog() {
        CustomDialog helpDialog = new CustomDialog(HomeActivity.this, R.style.MyDialog);
        View helpView = View.inflate(HomeActivity.this, R.layout.home_help_open, null);
        helpPager = (ViewPager) helpView.findViewById(R.id.vp_help);

        helpDialog.setContentView(helpView);
        helpDialog.setCancelable(true);
        requestManager.request(9,requestCallback);
        helpDialog.show();
    }

    /**
     * The list and empty-text views are stored in fields before request 3, so the ranking reply
     * fills this dialog.
     */
    public void showRankingDialog(){
        CustomDialog rankingDialog = new CustomDialog(HomeActivity.this, R.style.MyDialog);
        View rankingView = View.inflate(HomeActivity.this, R.layout.home_ranking_open, null);
        rankingDialog.setContentView(rankingView);
        rankingDialog.setCancelable(true);
        rankingListView = (RecyclerView) rankingView.findViewById(R.id.rl_ranking);
        emptyRankingText = (TextView) rankingView.findViewById(R.id.tv_ranking);
        LinearLayoutManager llmr = new LinearLayoutManager(HomeActivity.this);
        llmr.setOrientation(LinearLayoutManager.VERTICAL);
        rankingListView.setLayoutManager(llmr);
        rankingListView.setFocusable(false);

        requestManager.request(3,requestCallback);

        rankingDialog.show();
    }





    /**
     * userInfo stays null until the first user-info request succeeds, so this dialog needs that
     * load to have finished; before it, the tile opens nothing.
     */
    public void showInviteDialog(){
        if (userInfo == null) {
            return;
        }
        CustomDialog inviteDialog = new CustomDialog(HomeActivity.this, R.style.MyDialog);
        View inviteView = View.inflate(HomeActivity.this, R.layout.home_invite_open, null);
        inviteDialog.setContentView(inviteView);
        inviteDialog.setCancelable(true);
        inviteCodeText = (TextView) inviteView.findViewById(R.id.tv_invite);
        inviteCodeText.setText(userInfo.getShareCode());
        inviteDialog.show();
    }

    /**
     * The recharge list view is stored before request 4; picking an item then sends request 6 with
     * that item's meal code.
     */
    public void showRechargeDialog() {
        CustomDialog rechargeDialog = new CustomDialog(HomeActivity.this, R.style.MyDialog);
        View rechargeView = View.inflate(HomeActivity.this, R.layout.home_recharge_open, null);
        rechargeDialog.setContentView(rechargeView);
        rechargeDialog.setCancelable(true);
        rechargeListView = (RecyclerView) rechargeView.findViewById(R.id.rl_recharge);
        LinearLayoutManager llmr = new LinearLayoutManager(HomeActivity.this);
        llmr.setOrientation(LinearLayoutManager.VERTICAL);
        rechargeListView.setLayoutManager(llmr);
        rechargeListView.setFocusable(false);

        requestManager.request(4,requestCallback);

        rechargeDialog.show();
    }


    /**
     * Opened only by the sign-info reply when its stat is "1", so signResult and signItems already
     * hold that reply's data.
     */
    public void showSignDialog() {
        signIcons =  new ArrayList<>();
        signTexts = new ArrayList<>();
        signDialog = new CustomDialog(HomeActivity.this, R.style.MyDialog);
        View signView = View.inflate(HomeActivity.this, R.layout.home_sign_open, null);
        signDialog.setContentView(signView);
        signDialog.setCancelable(true);

        final Button signButton = (Button) signView.findViewById(R.id.bt_sign);
        final LinearLayout layout = (LinearLayout) signView.findViewById(R.id.ll_sign);


        // Seven fixed icon and text slots; slot i shows day i of signItems.
        ImageView signIcon1 =(ImageView) signView.findViewById(R.id.iv_sign1);
        ImageView signIcon2 =(ImageView) signView.findViewById(R.id.iv_sign2);
        ImageView signIcon3 =(ImageView) signView.findViewById(R.id.iv_sign3);
        ImageView signIcon4 =(ImageView) signView.findViewById(R.id.iv_sign4);
        ImageView signIcon5 =(ImageView) signView.findViewById(R.id.iv_sign5);
        ImageView signIcon6 =(ImageView) signView.findViewById(R.id.iv_sign6);
        ImageView signIcon7 =(ImageView) signView.findViewById(R.id.iv_sign7);

        signIcons.add(signIcon1);
        signIcons.add(signIcon2);
        signIcons.add(signIcon3);
        signIcons.add(signIcon4);
        signIcons.add(signIcon5);
        signIcons.add(signIcon6);
        signIcons.add(signIcon7);

        TextView signText1 = (TextView) signView.findViewById(R.id.tv_sign1);
        TextView signText2 = (TextView) signView.findViewById(R.id.tv_sign2);
        TextView signText3 = (TextView) signView.findViewById(R.id.tv_sign3);
        TextView signText4 = (TextView) signView.findViewById(R.id.tv_sign4);
        TextView signText5 = (TextView) signView.findViewById(R.id.tv_sign5);
        TextView signText6 = (TextView) signView.findViewById(R.id.tv_sign6);
        TextView signText7 = (TextView) signView.findViewById(R.id.tv_sign7);

        signTexts.add(signText1);
        signTexts.add(signText2);
        signTexts.add(signText3);
        signTexts.add(signText4);
        signTexts.add(signText5);
        signTexts.add(signText6);
        signTexts.add(signText7);

        TextView countDayView = (TextView) signView.findViewById(R.id.tv_countDay);
        TextView countCoinView = (TextView) signView.findViewById(R.id.tv_countCoin);
        // Totals come straight from the sign-info reply and are not updated by this dialog after
        // it opens.
        countDayView.setText(signResult.getCountDay());
        countCoinView.setText(signResult.getCountCoin());
        //初始化signIcons
        refreshSignIcons();
        // Clicking the sign row sends request 11; its reply shows the server message, closes this
        // dialog and refreshes the coin count.
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestManager.request(11,requestCallback);
            }
        });
        // The row itself takes focus, and its listener lights the button inside it, so the button
        // shows the focus state.
        layout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    signButton.setBackgroundResource(R.mipmap.sign_true);
                }else{
                    signButton.setBackgroundResource(R.color.text_00000000);
                }
            }
        });

        signDialog.show();
    }

    /**
     * Icon choice per index: checked "1" gives the filled image and anything else the plain one,
     * and index 6 uses its own pair. With checked values "1","1","0" the first two slots get
     * sign_2 and the third gets sign_1. The loop indexes the seven-entry lists, so signItems may
     * hold at most seven items.
     */
    public void refreshSignIcons(){

        for (int i = 0; i < signItems.size(); i++) {
            if(signItems.get(i).getChecked().equals("1")){

                // Index 6 is the seventh slot, which has separate images for both states.
                if(i == 6){
                    signIcons.get(i).setImageResource(R.mipmap.sign_7_2);
                }else{
                    signIcons.get(i).setImageResource(R.mipmap.sign_2);
                }
            }else{
                if(i == 6){
                    signIcons.get(i).setImageResource(R.mipmap.sign_7);
                }else{
                    signIcons.get(i).setImageResource(R.mipmap.sign_1);
                }
            }

            // The label text for each slot comes from the server item, not from the layout.
            signTexts.get(i).setText(signItems.get(i).getText());
        }
    }
    /**
     * 加载跑马灯滚动栏
     */
    private void initMarquee() {

        // Rebuilds the notice area from a fresh layout each time and then hands the marquee the
        // views built from radios.
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View radioView = inflater.inflate(R.layout.home_add_marquee, null);
        //每次从服务端拿到新数据更新前，应该把原有view清除
        radioLayout.removeAllViews();
        // Only the newly inflated marquee stays in radioLayout, since the line above removes the
        // old views.
        radioLayout.addView(radioView);

        marqueeView = (UPMarqueeView) radioView.findViewById(R.id.up_view);
        //填充滚动内容
        fillMarqueeViews();

        // setViews receives marqueeViews, which fillMarqueeViews appends to and this code never
        // clears; request 8 is sent only from the first-load banner reply, so in this flow it
        // fills once.
        marqueeView.setViews(marqueeViews);
    }


    /**
     * 填充滚动条数据
     */
    public void fillMarqueeViews() {

        // One inflated row per RollPage, with its text shown in tv_type.
        for (int i = 0; i < radios.size(); i++) {
            LinearLayout moreView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.home_radio_item_view,null);
            TextView typeTV = (TextView)moreView.findViewById(R.id.tv_type);
            typeTV.setText(radios.get(i).getText());
            marqueeViews.add(moreView);
        }
    }


    /**
     * Rebuilds every help page and a new adapter on each help reply; helpPager must be the pager
     * from the latest showHelpDialog call.
     */
    public void initHelpPager() {

        helpViews = new ArrayList<>();
        for (int i = 0; i < helpImages.size(); i++) {
            View view = View.inflate(HomeActivity.this,R.layout.help_viewpager_item,null);
            ImageView competionImage = (ImageView) view.findViewById(R.id.viewpager_image);
            ImageLoader.loadImage(HomeActivity.this,competionImage,helpImages.get(i).getImgPath());
            helpViews.add(view);
        }

        helpAdapter = new ViewPagerAdapter(HomeActivity.this, helpViews);

        helpPager.setAdapter(helpAdapter);
    }

    /**
     * Unbinds only while both flags say a binding is live, so finishing from inside the room flow
     * does not unbind twice.
     */
    @Override
    protected void onDestroy() {

        if(shouldBindAudio && audioBound){


            unbindService(audioConnection);
        }
        super.onDestroy();
    }

    /**
     * Shared by every request: buildRequest and onSuccess both switch on getRequestCode(), so a
     * new code needs a case in each.
     */
    private NetManager.RequestCallback requestCallback = new NetManager.RequestCallback() {
        @Override
        public Message buildRequest() {
            Message message = null;
            // Every branch reads the stored user's code from AppPreferences, so a user must
            // already be saved before any request is sent.
            switch (requestManager.getRequestCode()){
                case 1: //房间列表
                    message = new WawaApi().getRoomList(HomeActivity.this, AppPreferences.getInstance(HomeActivity.this).loadUser().getUserCode().toString());
                    break;
                case 2: //用户信息
                    message = new WawaApi().getUserInfo(HomeActivity.this
                            ,AppPreferences.getInstance(HomeActivity.this).loadUser().getUserCode().toString());
                    break;
                case 3: //排行榜
                    // The ranking request always asks for the fixed "gameDoll" list.
                    message = new WawaApi().getRankingList(HomeActivity.this, AppPreferences.getInstance(HomeActivity.this).loadUser().getUserCode().toString(),"gameDoll");
                    break;
                case 4: //充值列表
                    message = new WawaApi().listRechargeMealType(HomeActivity.this, AppPreferences.getInstance(HomeActivity.this).loadUser().getUserCode().toString());
                    break;
                case 5: //轮播图
                    message = new WawaApi().getAdvertList(HomeActivity.this, "tv", AppPreferences.getInstance(HomeActivity.this).loadUser().getUserCode().toString());
                    break;
                //充值
                case 6:
                    // mealCode holds the meal picked last in the recharge list.
                    message = new WawaApi().getDangbeiPayInfo(HomeActivity.this
                            ,AppPreferences.getInstance(HomeActivity.this).loadUser().getUserCode().toString(),mealCode);
                    break;
                case 7: //支付结果
                    // With no trade number no request is built, and the null message is returned
                    // instead.
                    if(outTradeNo == null || outTradeNo.equals(""))
                        break;;
                    message = new WawaApi().getDBOrderPayStatus(HomeActivity.this
                            ,AppPreferences.getInstance(HomeActivity.this).loadUser().getUserCode().toString(),outTradeNo);
                    break;
                case 8: //滚动公告
                    message = new WawaApi().getRollPageByTv(HomeActivity.this
                        ,AppPreferences.getInstance(HomeActivity.this).loadUser().getUserCode().toString());
                    break;
                case 9: //帮助图片
                    message = new WawaApi().getHelpCenterByTv(HomeActivity.this
                            ,AppPreferences.getInstance(HomeActivity.this).loadUser().getUserCode().toString());
                    break;
                case 10: //签到信息
                    message = new WawaApi().getSignInfo(HomeActivity.this
                            ,AppPreferences.getInstance(HomeActivity.this).loadUser().getUserCode().toString());
                    break;
                case 11: //签到
                    message = new WawaApi().sign(HomeActivity.this
                            ,AppPreferences.getInstance(HomeActivity.this).loadUser().getUserCode().toString());
                    break;


            }
            return message;
        }

        @Override
        public void onSuccess(Message message) {
            // Replies chain on: 1 leads to 2; 2 leads to 5 only while refreshFlag is 0; 5 leads to
            // 8; 8 leads to 10; 10 may open the sign dialog. Codes 7 and 11 lead back to 2 after
            // setting refreshFlag.
            switch (requestManager.getRequestCode()){
                case 1:
                    rooms.clear();
                    rooms.addAll((List<Room>)message.obj);
                    // The room list is bound before user info is requested, so rooms show while
                    // the header is still loading.
                    initRoomList();
                    //获取用户信息
                    requestManager.request(2,requestCallback);
                    break;
                case 9:
                    helpImages.clear();
                    helpImages.addAll((List<StartImage>) message.obj);
                    // Fills the pager of the help dialog that sent request 9.
                    initHelpPager();

                    break;
                case 3:
                    rankings.clear();
                    rankings.addAll((List<RankingInfo2>)message.obj);

                    initRankingList();
                    break;
                case 10:
                    signItems.clear();
                    signResult = (SignInfo) message.obj;
                    signItems.addAll(signResult.getSignInfoLists());

                    // The sign dialog opens on its own only when stat is "1"; otherwise the sign
                    // data is stored and nothing is shown.
                    if(signResult.getStat().equals("1")){
                        showSignDialog();
                    }
                    break;
                case 11:
                    String tipMessage = (String)message.obj;
                    Toast.makeText(HomeActivity.this, tipMessage, Toast.LENGTH_SHORT).show();
                    // signDialog is the dialog from showSignDialog, the only place that sends
                    // request 11.
                    signDialog.dismiss();;
                    refreshFlag = 1;
                    requestManager.request(2,requestCallback);
                    break;
                case 2:
                    userInfo = (UserInfo)message.obj;
                    updateUserInfo();
                    // Only the first user-info reply, with refreshFlag still 0, goes on to the
                    // banner; refreshes triggered later update the header alone.
                    if(refreshFlag == 0){
                        requestManager.request(5,requestCallback);
                    }
                    // Dismissed on every user-info reply; the loading dialog was only shown in
                    // initViews.
                    loadingDialog.dismiss();
                    break;
                case 5:
                    bannerItems.clear();
                    bannerUrls.clear();
                    bannerItems.addAll((List<AdvertParser>)message.obj);

                    // One URL per advert in server order; two adverts give a two-item bannerUrls
                    // list.
                    for ( int i = 0;i < bannerItems.size();i++){
                        bannerUrls.add(bannerItems.get(i).getImgPath());
                    }
                    // After the banner data is set, the notice request follows.
                    banner.setData(bannerUrls, bannerTitles);
                    //获取滚动公告
                    requestManager.request(8,requestCallback);

                    break;
                case 6:
                    payOrder = (Product)message.obj;
                    // A null or empty price means no order can be paid, so only a message is shown
                    // and the pay screen stays closed.
                    if(payOrder.getPrice() == null || payOrder.getPrice().equals("")){
                        Toast.makeText(HomeActivity.this,"暂无法充值",Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Intent intent = new Intent();
                    intent.setClass(HomeActivity.this,DangBeiPayActivity.class);
                    intent.putExtra("PID",payOrder.getPid());
                    intent.putExtra("Pname",payOrder.getName());
                    intent.putExtra("Pprice",payOrder.getPrice());
                    intent.putExtra("Pdesc",payOrder.getDesc());
                    intent.putExtra("Pchannel",payOrder.getChannel());
                    intent.putExtra("order",payOrder.getOrder());
                    // Request code 0 sends the pay result to onActivityResult, which then queries
                    // the order status with request 7.
                    startActivityForResult(intent,0);
                    break;
                case 7:
                    String result = (String)message.obj;
                    // Only a status of "1" refreshes the user's coins; any other value is ignored
                    // without a message.
                    if(result.equals("1")){
                        refreshFlag = 1;
                        requestManager.request(2,requestCallback);
                    }
                    break;
                case 4:
                    recharges.clear();
                    recharges.addAll((List<Meal>)message.obj);
                    // Fills the list of the recharge dialog that sent request 4.
                    initRechargeList();
                    break;
                case 8:
                    radios.clear();
                    radios.addAll((List<RollPage>)message.obj);
                    // The notice marquee is built before sign info is requested, the last step of
                    // the startup chain.
                    initMarquee();
                    //获取签到信息
                    requestManager.request(10,requestCallback);
                    break;




            }
        }

        @Override
        public void onFailure(Message message) {
            // A failed step ends the chain: the loading dialog closes and the server's message
            // shows. A pay-result query without a trade number has no message and shows nothing.
            loadingDialog.dismiss();
            if (message != null) {
                Toast.makeText(HomeActivity.this, (String) message.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Created on the main thread, so the delayed reset runs there; it clears isExiting two seconds
     * after the first back press.
     */
    Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExiting = false;
        }
    };

    /**
     * Static, so its value is shared by every instance of this activity and lasts as long as the
     * process.
     */
    private static boolean isExiting = false;

    /**
     * The first press sets isExiting and shows a hint. A second press before the handler resets
     * it, for example at 1.5 s, finishes the screen and ends the process; a press at 2.5 s only
     * shows the hint again.
     */
    private void handleBackPress() {


        if (!isExiting) {
            isExiting = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {

            finish();
            // System.exit(0) ends the whole process, not just this activity.
            System.exit(0);
        }
    }

    /**
     * Playback starts on every connection, so each rebind after a room returns starts it again.
     */
    private ServiceConnection audioConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast to LocalBinder works only when AudioService runs in this process and
            // returns that binder from onBind.
            AudioService.LocalBinder binder = (AudioService.LocalBinder)service;
            audioService = binder.getService();
            audioService.playRawMusic();;

        }
    };



    /**
     * Binds rooms to item views: focus changes the frame background, and the game status picks the
     * label, badge and icon.
     */
    public static class RecyclesAdapter extends RecyclerView.Adapter<RecyclesAdapter.ViewHolder> {

        private Context context;
        private List<Room> rooms = new ArrayList<>();
        private ItemClickListener itemClickListener;

        public RecyclesAdapter(Context context, List<Room> rooms) {
            this.context = context;
            // Copies the list, so changes to the caller's list do not reach the adapter after this
            // point.
            this.rooms.addAll(rooms);
        }

        /**
         * Delegates to inflateViewHolder, which inflates with attachToRoot false because
         * RecyclerView adds the view itself.
         */
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            populateViewHolder(holder, position);
        }


        @Override
        public int getItemCount() {
            return rooms.size();
        }


        public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.home_roomlist_item, parent, false);
            return new ViewHolder(v);
        }

        /**
         * Called for each bind, so every listener is set again on the recycled views.
         */
        public void populateViewHolder(final ViewHolder holder, int position) {

            holder.roomItemLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if(hasFocus){
                        holder.backLayout.setBackgroundResource(R.mipmap.wawa_bg_y);
                    }else {
                        holder.backLayout.setBackgroundResource(R.mipmap.wawa_bg_w);
                    }
                }
            });

            ImageLoader.loadImage(context,holder.roomImage,rooms.get(position).getRoomPicUrl());
            holder.roomNameText.setText(rooms.get(position).getRoomTitle());
            // A status of "0" shows the free label; any other value, including null being absent,
            // shows the in-game label.
            if(rooms.get(position).getGameStatus().equals("0")){
                holder.stateText.setText("空闲中");
                holder.typeLayout.setBackgroundResource(R.drawable.wawa_state_1);
                holder.typeIcon.setImageResource(R.mipmap.icon_free);
            }else {
                holder.stateText.setText("游戏中");
                holder.typeLayout.setBackgroundResource(R.drawable.wawa_state_2);
                holder.typeIcon.setImageResource(R.mipmap.icon_gaming);
            }

            holder.coinText.setText(rooms.get(position).getGameCoin());

            // Click handlers are set only if a listener exists at bind time; items bound before
            // setOnItemClickListener do not respond.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time from the holder, since the position
                        // given at bind time can be out of date when the click happens.
                        final int position = holder.getLayoutPosition();
                        itemClickListener.onItemClick(holder.itemView, position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        final int position = holder.getLayoutPosition();
                        itemClickListener.onItemLongClick(holder.itemView, position);
                        // Returns false, leaving the long press unconsumed.
                        return false;
                    }
                });
            }
        }

        public void setOnItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * Holds the views of one room item so they are found once per inflate, not on every bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout roomItemLayout,backLayout,typeLayout;
            public ImageView roomImage,typeIcon;
            public TextView roomNameText,stateText,coinText;
            public ViewHolder(View view) {
                super(view);

                roomItemLayout = (LinearLayout)view.findViewById(R.id.ll_roomitem);
                backLayout = (LinearLayout)view.findViewById(R.id.ll_back);
                typeLayout = (LinearLayout)view.findViewById(R.id.ll_type);
                roomImage = (ImageView) view.findViewById(R.id.iv_roomimage);
                typeIcon = (ImageView) view.findViewById(R.id.iv_type);
                roomNameText = (TextView) view.findViewById(R.id.tv_wawaname);
                stateText = (TextView) view.findViewById(R.id.tv_state);
                coinText = (TextView) view.findViewById(R.id.tv_gameCoin);
            }
        }

        /**
         * Also used as the click-listener type of the recharge list's adapter.
         */
        public interface ItemClickListener {
            void onItemClick(View v, int position);

            void onItemLongClick(View v, int position);
        }
    }
}
