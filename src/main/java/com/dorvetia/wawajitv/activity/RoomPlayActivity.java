/*
 * Shows a game room as two live video streams from the Zego live room and walks the user through a
 * turn: queue, confirm boarding within 10 seconds, steer with the D-pad for up to 30 seconds, then
 * see a win or loss. Room status arrives as JSON custom commands that handleCustomCmd dispatches
 * by code; each handler checks and advances the GameManager state (Ended, Applying, WaitingBoard,
 * ConfirmBoard, Boarding, WaitingGameResult) before it touches the UI. The parity of switchCount
 * picks the stream on screen and how D-pad keys map to moves. A single NetManager runs numbered
 * server requests for the ranking, recommended rooms, room entry and the result report, and a
 * ranking reply chains into the room list. Leaving, by dialog or by destruction, goes through
 * releaseRoom.
 */
package com.dorvetia.wawajitv.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorvetia.wawajitv.R;
import com.dorvetia.wawajitv.adapter.CatchDollAdapter;
import com.dorvetia.wawajitv.adapter.RecommendingRoomAdapter;
import com.dorvetia.wawajitv.model.CatchDoll;
import com.dorvetia.wawajitv.model.Room;
import com.dorvetia.wawajitv.network.NetManager;
import com.dorvetia.wawajitv.response.WawaApi;
import com.dorvetia.wawajitv.service.AppPreferences;
import com.dorvetia.wawajitv.game.GameManager;
import com.dorvetia.wawajitv.game.GameState;
import com.dorvetia.wawajitv.game.UserManager;
import com.dorvetia.wawajitv.game.LiveManager;
import com.dorvetia.wawajitv.utils.CircleProgressDrawable;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.AuxData;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoStreamQuality;
import com.zego.zegoliveroom.entity.ZegoUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Needs a "room" extra in its intent, and always leaves the live room in onDestroy.
 */
public class RoomPlayActivity extends Activity implements  View.OnClickListener {

    private RecyclerView rankingList;
    private RecyclerView roomListView;
    private List<CatchDoll> rankItems;
    private List<Room> roomList;
    private TextView typeText, streamStateText, qualityText, roomNumText, boardingCountdown ;
    private ImageView  qualityIcon;
    private ImageView imageDetails;
    private ImageView countdownImage;
    /**
     * Ring drawn in countdownImage while boarding; createProgressAnimator drives its progress and
     * number.
     */
    CircleProgressDrawable progressRing;
    private ImageView speakButton, switchButton;
    private LinearLayout startLayout, controlLayout, applyLayout;
    /**
     * 10-second timer behind the board confirmation dialog; both dialog buttons cancel it.
     */
    private CountDownTimer confirmTimer;
    /**
     * 30-second timer of a turn; running out, or the Enter key, ends the game.
     */
    private CountDownTimer boardingTimer;
    private Room roomInfo;
    private AlertDialog confirmDialog;
    /**
     * Holds two entries after initStreams: index 0 for textureview1 and index 1 for textureview2.
     * switchCount % 2 picks the one on screen.
     */
    private List<StreamView> streamViews = new ArrayList<>();
    /**
     * Taken from the LiveManager singleton when the activity is built; the callbacks loginRoom
     * sets on it are set to null again in releaseRoom.
     */
    private ZegoLiveRoom liveRoom = LiveManager.getInstance().getLiveRoom();
    /**
     * Only its parity counts: even shows stream 0 and odd shows stream 1. The switch button raises
     * it, and so do the back and menu keys while in game.
     */
    private int switchCount = 0;
    /**
     * Set on the first confirmed boarding, so applyPlayConfig(true) runs once per activity.
     */
    private boolean videoStarted = false;
    /**
     * Last known queue length, from the login stream info or a user-count command; resetGame
     * reuses it in the prompt.
     */
    private int queueCount = 0;
    /**
     * Mirrors setControlMode; onKeyDown consumes the D-pad, Enter, back and menu keys only while
     * it is true.
     */
    private boolean inGame = false;
    private Animator progressAnimator;

    /**
     * startTime is taken when boarding is confirmed, and endTime and resultCode when the result
     * arrives; all three go out with request 3, the times as second strings from
     * currentTimeSeconds.
     */
    private String startTime, endTime, resultCode;

    /**
     * One manager serves all four requests; the code passed to request() is read back through
     * getRequestCode() by both buildRequest and onSuccess, so one code picks both the request and
     * how its reply is read.
     */
    private NetManager requestManager;
    private NetManager.RequestCallback messageCallback = new NetManager.RequestCallback() {
        @Override
        public Message buildRequest() {
            Message msg = null;
            switch (requestManager.getRequestCode()) {
                case 1:
                    msg = new WawaApi().getCatchDollRanking(RoomPlayActivity.this, roomInfo.getRoomCode(), "1", "20", AppPreferences.getInstance(RoomPlayActivity.this).loadUser().getUserCode().toString());
                    break;
                case 2:
                    msg=new WawaApi().getRecommendingRooms(RoomPlayActivity.this, roomInfo.getRoomCode(), AppPreferences.getInstance(RoomPlayActivity.this).loadUser().getUserCode().toString());
                    break;
                case 3:
                    msg=new WawaApi().gameCallback(RoomPlayActivity.this, resultCode, roomInfo.getRoomCode(), AppPreferences.getInstance(RoomPlayActivity.this).loadUser().getUserCode().toString(), startTime, endTime );
                    break;
                case 4:
                    msg = new WawaApi().enterRoom(RoomPlayActivity.this, AppPreferences.getInstance(RoomPlayActivity.this).loadUser().getUserCode().toString(), roomInfo.getRoomCode());
                    break;
                default:
                    break;
            }
            return msg;
        }

        @Override
        public void onSuccess(Message msg) {
            // Branches on getRequestCode(), the code of the request being answered. The codes are
            // 1 ranking, 2 recommended rooms, 3 game result report and 4 enter room.
            switch (requestManager.getRequestCode()){
                case 1:
                    // Refills the same list the adapter is built over, then chains request 2, so
                    // every ranking load also reloads the recommended rooms, in that order.
                    rankItems.clear();
                    rankItems.addAll((List<CatchDoll>)msg.obj);
                    refreshRanking();
                    requestManager.request(2, messageCallback);
                    break;
                case 2:
                    roomList.clear();
                    roomList.addAll((List<Room>)msg.obj);
                    refreshRoomList();
                    break;
                case 3:
                    String isSuccess = (String) msg.obj;
                    // Only a reply of "1" refreshes the ranking, which in turn reloads the room
                    // list.
                    if(isSuccess.equals("1")){
                        requestManager.request(1,messageCallback);
                    }
                    break;
                case 4:
                    String status = (String) msg.obj;
                    // Only status "1" shows a toast; any other status is silent.
                    if(status.equals("1")){
                        Toast.makeText(RoomPlayActivity.this, "扣费成功", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailure(Message msg) {

        }
    };



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // roomInfo must be set here, because the login, the stream ids and every request read
            // it.
            roomInfo = (Room) intent.getSerializableExtra("room");
            setContentView(R.layout.room_activity);
            requestManager = new NetManager();
            // The live-room user id joins the user code and the room code with an underscore; user
            // 123 in room R9 gives 123_R9. UserManager gets the same string, and handleGameResult
            // compares it with the player id.
            ZegoLiveRoom.setUser(AppPreferences.getInstance(this).loadUser().getUserCode().toString() + "_" + roomInfo.getRoomCode(), AppPreferences.getInstance(this).loadUser().getNickName().toString());
            UserManager.getInstance().setUserId(AppPreferences.getInstance(this).loadUser().getUserCode().toString() + "_" + roomInfo.getRoomCode());
            // Order matters: setContentView first, because createStream looks up the texture
            // views. initStreams before initViews, because initViews reads streamViews.get(0).
            // requestManager before initViews, because initViews sends the first request.
            initStreams();
            initViews();
            loginRoom();

        } else {
            // Without an intent the screen closes at once.
            Toast.makeText(this, "房间信息初始化错误, 请重新开始", Toast.LENGTH_LONG).show();
            finish();
        }
    }


    /**
     * The order of the adds fixes the indexes that switchCount parity and applyPlayConfig rely on:
     * the A stream is index 0 and the B stream is index 1.
     */
    private void initStreams() {
        streamViews.add(createStream(0, roomInfo.getLowTimeAStream()));
        streamViews.add(createStream(1, roomInfo.getLowTimeBStream()));
    }

    /**
     * Index 0 takes textureview1 and the video1_state strings; any other index takes textureview2
     * and video2_state. The layout must already be inflated, or findViewById returns null.
     */
    private StreamView createStream(int index, String streamId) {

        TextureView textureView;
        String[] errorCode;

        if(index ==0) {
            errorCode = getResources().getStringArray(R.array.video1_state);
            textureView = (TextureView) findViewById(R.id.textureview1);
        }
        else {
            errorCode = getResources().getStringArray(R.array.video2_state);
            textureView = (TextureView) findViewById(R.id.textureview2);
        }
        return new StreamView(streamId, textureView, errorCode);
    }

    /**
     * Binds the views, wires the apply, switch and focus listeners, starts out of game, and
     * finally sends request 1, whose reply chains to request 2.
     */
    private void initViews() {
        // Created before request(1) below, because onSuccess fills these lists.
        rankItems = new ArrayList<>();
        roomList = new ArrayList<>();
        rankingList = (RecyclerView) findViewById(R.id.rl_catchdollranking);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rankingList.setLayoutManager(manager);
        // Both lists stay out of D-pad focus.
        rankingList.setFocusable(false);
        roomListView = (RecyclerView) findViewById(R.id.rl_roomList);
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        roomListView.setLayoutManager(manager1);
        roomListView.setFocusable(false);
        boardingCountdown = (TextView) findViewById(R.id.tv_boarding_countdown);
        typeText = (TextView) findViewById(R.id.tv_type);
        countdownImage = (ImageView) findViewById(R.id.iv_countdown);
        progressRing = new CircleProgressDrawable(
                getResources().getDimensionPixelSize(R.dimen.drawable_ring_size),
                getResources().getColor(R.color.color_d3ba84),
                getResources().getColor(R.color.color_d3ba84),
                getResources().getColor(R.color.red),
                5,
                getResources().getColor(R.color.red));
        countdownImage.setImageDrawable(progressRing);
        imageDetails = (ImageView) findViewById(R.id.iv_imagedetails);
        streamStateText = (TextView) findViewById(R.id.tv_stream_state);
        // Starts with stream 0's state text, which matches switchCount 0.
        streamStateText.setText(streamViews.get(0).getStateText());
        qualityIcon = (ImageView) findViewById(R.id.iv_quality);
        qualityText = (TextView) findViewById(R.id.tv_quality);
        roomNumText = (TextView) findViewById(R.id.room_num);
        startLayout = (LinearLayout) findViewById(R.id.ll_start);
        controlLayout = (LinearLayout) findViewById(R.id.ll_control);
        applyLayout = (LinearLayout) findViewById(R.id.ll_apply);
        applyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once, so a second press cannot send another apply;
                // setControlMode(false) or resetBoarding enables it again. When the state is not
                // Ended nothing is sent, and the button stays disabled until one of those runs.
                applyLayout.setEnabled(false);
                if (GameManager.getInstance().getState() == GameState.Ended) {
                    GameManager.getInstance().apply(new GameManager.GameCallback() {
                        @Override
                        public void onComplete() {
                            // This callback goes back to Ended through reportCmdError.
                            reportCmdError("Apply");
                        }
                    });
                }
            }
        });

        applyLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    applyLayout.setBackgroundResource(R.mipmap.bg_pr2);
                }else{
                    applyLayout.setBackgroundResource(R.mipmap.bg_pr);
                }
            }
        });

        speakButton = (ImageView) findViewById(R.id.iv_speak);
        speakButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    speakButton.setImageResource(R.mipmap.icon_speak_hover);
                }else {
                    speakButton.setImageResource(R.mipmap.icon_speak);
                }
            }
        });

        switchButton = (ImageView) findViewById(R.id.iv_switch);
        switchButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    switchButton.setImageResource(R.mipmap.icon_angle_hover);
                }else{
                    switchButton.setImageResource(R.mipmap.icon_angle);
                }
            }
        });
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press flips the parity. The outgoing stream is hidden, and the incoming one
                // is shown only if it has already reported video; otherwise its state text is
                // shown in its place.
                ++switchCount;
                streamStateText.setVisibility(View.GONE);

                if (switchCount % 2 == 1) {
                    streamViews.get(0).hide();
                    if(streamViews.get(1).isPlaySuccess()){
                        streamViews.get(1).show();
                    }else {
                        streamStateText.setText(streamViews.get(1).getStateText());
                        streamStateText.setVisibility(View.VISIBLE);
                    }
                } else {

                    streamViews.get(1).hide();
                    if(streamViews.get(0).isPlaySuccess()){
                        streamViews.get(0).show();
                    }else {
                        streamStateText.setText(streamViews.get(0).getStateText());
                        streamStateText.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Starts out of game, which also enables the apply button.
        setControlMode(false);

        requestManager.request(1, messageCallback);

    }

    /**
     * Stops both plays before it changes the ultra-source config, then restarts them, passing 100
     * to the stream on screen and 0 to the other, by switchCount parity. With switchCount 3,
     * stream 1 gets 100.
     */
    private void applyPlayConfig(boolean highQualityMode) {

        for (StreamView streamView : streamViews) {
            streamView.stopPlay();
        }

        // The boolean maps to the config value 1 or 0.
        ZegoLiveRoom.setConfig(highQualityMode ? "prefer_play_ultra_source=1" : "prefer_play_ultra_source=0");

        if (switchCount % 2 == 0) {
            streamViews.get(0).startPlay(100);
            streamViews.get(1).startPlay(0);
        } else {
            streamViews.get(0).startPlay(0);
            streamViews.get(1).startPlay(100);
        }
    }

    /**
     * Logs and shows a toast, then falls back to Ended with the apply button visible.
     */
    private void reportCmdError(String error) {

        GameManager.getInstance().log("send cmd error: " + error);
        Toast.makeText(this, getString(R.string.send_cmd_error), Toast.LENGTH_SHORT).show();
        resetGame();
    }

    /**
     * Brings any state back to Ended: out of game mode, the prompt showing queueCount, and the
     * apply button visible again after hideApplyButton hid it.
     */
    private void resetGame() {

        GameManager.getInstance().setState(GameState.Ended);
        setControlMode(false);
        // The prompt is the apply text, a line break, then the queue count; setStyledText styles
        // the first 6 characters apart from the rest.
        setStyledText(getString(R.string.apply_grub) + "\n" + getString(R.string.current_queue_count, queueCount + ""), 6);
        applyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the start and control layouts and keeps the apply button enabled only when out of
     * game. It always clears the boarding countdown, cancels the ring animator and hides the ring,
     * so a caller that wants the ring must show it after this call.
     */
    private void setControlMode(boolean isInGame) {

        if (isInGame) {
            inGame = true;
            // In game the switch button is invisible, so switching goes through the back and menu
            // keys.
            switchButton.setVisibility(View.INVISIBLE);
            switchButton.setEnabled(true);
            startLayout.setVisibility(View.GONE);
            controlLayout.setVisibility(View.VISIBLE);
        } else {
            inGame = false;
            switchButton.setVisibility(View.VISIBLE);
            startLayout.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.GONE);
        }
        applyLayout.setEnabled(!isInGame);
        boardingCountdown.setText("");
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        countdownImage.setVisibility(View.GONE);
    }

    /**
     * Clears the countdown the same way setControlMode does, but leaves the layouts, inGame and
     * the GameManager state alone; runs when a turn ends by timeout or by Enter.
     */
    private void resetBoarding() {

        applyLayout.setEnabled(true);
        boardingCountdown.setText("");
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        countdownImage.setVisibility(View.GONE);
    }

    /**
     * The first splitPos characters get tv_style1 and the rest get tv_style2. With splitPos 6 and
     * a 10-character text, characters 0–5 get one style and 6–9 the other. A text shorter than
     * splitPos makes setSpan throw.
     */
    private void setStyledText(String text, int splitPos) {

        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new TextAppearanceSpan(this, R.style.tv_style1),
                0,
                splitPos,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(this, R.style.tv_style2),
                splitPos,
                text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        typeText.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    /**
     * Logs into the room, starts both plays right away without waiting for the login result, then
     * registers the player, publisher and room callbacks.
     */
    private void loginRoom() {

         liveRoom.loginRoom(roomInfo.getRoomId(), 2, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int errorCode, ZegoStreamInfo[] zegoStreamInfos) {

                GameManager.getInstance().log("[onLoginCompletion], roomID: " + roomInfo.getRoomId() + ", errorCode: " + errorCode + ", streamCount: " + zegoStreamInfos.length);
                if (errorCode == 0) {
                    for (ZegoStreamInfo streamInfo : zegoStreamInfos) {

                        // Only streams with extra info carry room status. Each such stream's user
                        // is stored in GameManager as the current user, and its extra info is
                        // parsed as JSON holding queue_number and total.
                        if (!TextUtils.isEmpty(streamInfo.extraInfo)) {
                            GameManager.getInstance().log("[onLoginCompletion], streamID: " + streamInfo.streamID + ", extraInfo: " + streamInfo.extraInfo);
                            ZegoUser currentUser = new ZegoUser();
                            currentUser.userID = streamInfo.userID;
                            currentUser.userName = streamInfo.userName;
                            GameManager.getInstance().setCurrentUser(currentUser);
                            Map data = parseJson(streamInfo.extraInfo);
                            if (data != null) {

                                // Gson reads every JSON number in a raw HashMap as a Double, hence
                                // the casts; queue_number 3 arrives as 3.0, and intValue() gives
                                // 3.
                                int queueNumber = ((Double)data.get("queue_number")).intValue();
                                queueCount = queueNumber;
                                String text = getString(R.string.apply_grub) + "\n" + getString(R.string.current_queue_count, queueNumber + "");
                                setStyledText(text, 6);

                                int total = ((Double)data.get("total")).intValue();
                                roomNumText.setText(getString(R.string.room_user_count, total + ""));
                                roomNumText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // The switch button is enabled only after a successful login.
                    switchButton.setEnabled(true);
                }

            }
        });


            // These plays start before the callbacks below are registered; parity 0 at start gives
            // stream 0 the 100.
            streamViews.get(0).startPlay(100);
            streamViews.get(1).startPlay(0);

        liveRoom.setZegoLivePlayerCallback(new IZegoLivePlayerCallback() {
            @Override
            public void onPlayStateUpdate(int errorCode, String streamID) {

                // Index of the stream on screen.
                int currentShowIndex = switchCount % 2;

                if (errorCode != 0) {

                    // A nonzero code marks the matching stream failed, and its state text appears
                    // only if that stream is the one on screen.
                    for (StreamView streamView : streamViews) {
                        if (streamView.getStreamId().equals(streamID)) {
                            streamView.setPlayResult(StreamView.PlayResult.PlayFail);
                            break;
                        }
                    }

                    StreamView currentStream = streamViews.get(currentShowIndex);
                    if (currentStream.getStreamId().equals(streamID)) {

                        streamStateText.setText(currentStream.getStateText());
                        streamStateText.setVisibility(View.VISIBLE);
                    }
                }
                GameManager.getInstance().log("[onPlayStateUpdate], streamID: " + streamID + " ,errorCode: " + errorCode + ", currentShowIndex: " + currentShowIndex);
            }

            @Override
            public void onPlayQualityUpdate(String streamID, ZegoStreamQuality zegoStreamQuality) {

                // Quality reports for the hidden stream are ignored.
                StreamView currentStream = streamViews.get(switchCount % 2);
                if (currentStream.getStreamId().equals(streamID)) {

                    // Codes 0 to 3 each set a label, an icon and a color. Any other code keeps the
                    // previous label but still makes both views visible.
                    switch (zegoStreamQuality.quality) {
                        case 0:
                            qualityText.setText("网络优秀");
                            qualityIcon.setImageResource(R.mipmap.excellent);
                            qualityText.setTextColor(getResources().getColor(android.R.color.holo_green_light));
                            break;
                        case 1:
                            qualityText.setText("网络流畅");
                            qualityIcon.setImageResource(R.mipmap.good);
                            qualityText.setTextColor(getResources().getColor(android.R.color.holo_blue_light));
                            break;
                        case 2:
                            qualityText.setText("网络缓慢");
                            qualityIcon.setImageResource(R.mipmap.average);
                            qualityText.setTextColor(getResources().getColor(R.color.color_d3ba84));
                            break;
                        case 3:
                            qualityText.setText("网络拥堵");
                            qualityIcon.setImageResource(R.mipmap.pool);
                            qualityText.setTextColor(getResources().getColor(R.color.text_red));
                            break;
                        default:
                            break;
                    }

                    qualityIcon.setVisibility(View.VISIBLE);
                    qualityText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onInviteJoinLiveRequest(int i, String s, String s1, String s2) {

            }

            @Override
            public void onRecvEndJoinLiveCommand(String s, String s1, String s2) {

            }

            @Override
            public void onVideoSizeChangedTo(String streamID, int i, int i1) {

                // A video size change is taken as proof that the stream plays. The stream is
                // marked a success, which the switch handlers check before they call show().
                for (StreamView streamView : streamViews) {
                    if (streamView.getStreamId().equals(streamID)) {
                        streamView.setPlayResult(StreamView.PlayResult.PlaySuccess);
                        break;
                    }
                }

                int currentShowIndex = switchCount % 2;
                StreamView currentStream = streamViews.get(currentShowIndex);
                if (currentStream.getStreamId().equals(streamID)) {
                    streamStateText.setVisibility(View.GONE);
                    currentStream.show();
                }
                GameManager.getInstance().log("[onVideoSizeChanged], streamID: " + streamID + ", currentShowIndex: " + currentShowIndex);
            }
        });

        liveRoom.setZegoLivePublisherCallback(new IZegoLivePublisherCallback() {
            @Override
            public void onPublishStateUpdate(int errorCode, String streamID, HashMap<String, Object> hashMap) {

                GameManager.getInstance().log("[onPublishStateUpdate], streamID: " + streamID + ", errorCode: " + errorCode);
            }

            @Override
            public void onJoinLiveRequest(int i, String s, String s1, String s2) {

            }

            @Override
            public void onPublishQualityUpdate(String s, ZegoStreamQuality zegoStreamQuality) {

            }

            @Override
            public AuxData onAuxCallback(int i) {
                return null;
            }

            @Override
            public void onCaptureVideoSizeChangedTo(int i, int i1) {

            }

            @Override
            public void onMixStreamConfigUpdate(int i, String s, HashMap<String, Object> hashMap) {

            }
        });
        liveRoom.setZegoRoomCallback(new IZegoRoomCallback() {
            @Override
            public void onKickOut(int i, String s) {

            }

            @Override
            public void onDisconnect(int i, String s) {

            }

            @Override
            public void onReconnect(int i, String s) {

            }

            @Override
            public void onTempBroken(int i, String s) {

            }

            @Override
            public void onStreamUpdated(int i, ZegoStreamInfo[] zegoStreamInfos, String s) {

            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

            }

            @Override
            public void onRecvCustomCommand(String userID, String userName, String content, String roomID) {

                // A command is handled only if GameManager accepts its sender, it is for this
                // room, and its content is not empty.
                if (GameManager.getInstance().isValidSender(userID)) {

                    if (roomInfo.getRoomId().equals(roomID) && !TextUtils.isEmpty(content)) {
                        handleCustomCmd(content);
                    }
                }
            }
        });
    }

    /**
     * Parses the JSON envelope with cmd, seq and data fields; cmd and seq arrive as Double from
     * Gson. seq goes only to the game-ready and game-result handlers, because the apply result
     * reads its own seq from data.
     */
    private void handleCustomCmd(String content) {

        GameManager.getInstance().log("[handleRecvCustomCMD], " + content);
        Map data = parseJson(content);
        if (data == null) {
            GameManager.getInstance().log("[handleRecvCustomCMD], map is null");
            return;
        }

        int cmd = ((Double)data.get("cmd")).intValue();
        int seq = ((Double)data.get("seq")).intValue();
        Map cmdData = (Map)data.get("data");
        // command codes of the room's custom commands
        switch (cmd) {
            case 257:
                handleUserCountUpdate(cmdData);
                break;
            case 258:
                handleGameReady(seq, cmdData);
                break;
            case 260:
                handleGameResult(seq, cmdData);
                break;
            case 272:
                handleApplyResult(cmdData);
                break;
            case 273:
                handleConfirmBoardReply(cmdData);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the session data, then asks the user to board within 10 seconds, unless the dialog is
     * already up.
     */
    private void handleGameReady(int rspSeq, Map data) {

        if (data == null) {
            GameManager.getInstance().log("[handleGameReady], data is null");
            return;
        }
        GameManager.getInstance().log("[handleGameReady], currentSate: " + GameManager.getInstance().getState());
        // A ready command that arrives while the state is still Applying is treated as an accepted
        // apply.
        if (GameManager.getInstance().getState() == GameState.Applying) {
            GameManager.getInstance().log("[handleGameReady], fix state");
            GameManager.getInstance().setState(GameState.WaitingBoard);
        }
        if (GameManager.getInstance().getState() != GameState.WaitingBoard) {
            GameManager.getInstance().log("[handleGameReady], state mismatch");
            return;
        }

        final String sessionData = (String) data.get("session_data");
        final int seq = rspSeq;
        // Saved before the dialog check, so a repeated ready still updates GameManager.
        GameManager.getInstance().setSessionData(seq, sessionData);
        if (confirmDialog != null && confirmDialog.isShowing()) {
            GameManager.getInstance().log("[handleGameReady], confirm dialog is showing");
            return;
        }

        confirmDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.confirm_board, "10"))
                .setTitle("提示")
                .setPositiveButton("上机", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        confirmTimer.cancel();
                        // Confirming also sends request 4 and then confirmBoard with 1. startTime
                        // marks the start that the result report sends later.
                        requestManager.request(4, messageCallback);
                        GameManager.getInstance().confirmBoard(seq, sessionData, 1, new GameManager.GameCallback() {
                            @Override
                            public void onComplete() {
                                reportCmdError("ConfirmBoard: 1");
                            }
                        });

                        startTime = currentTimeSeconds();

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        confirmTimer.cancel();
                        // Declining sends confirmBoard with 0 and resets at once.
                        GameManager.getInstance().confirmBoard(seq, sessionData, 0, new GameManager.GameCallback() {
                            @Override
                            public void onComplete() {
                                reportCmdError("ConfirmBoard: 0");
                            }
                        });
                        resetGame();
                    }
                })
                .create();
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();

        // Ticks every 500 ms, and the seconds shown round up: 9500 ms left shows 10 and 4200 shows
        // 5. The ticks act only while the state is still WaitingBoard, so once a confirm or
        // decline changes the state they leave the dialog alone.
        confirmTimer = new CountDownTimer(10000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (GameManager.getInstance().getState() == GameState.WaitingBoard) {
                    confirmDialog.setMessage(getString(R.string.confirm_board, ((millisUntilFinished / 1000) + 1) + ""));
                }
            }

            @Override
            public void onFinish() {

                // A timeout without an answer dismisses the dialog and resets, but sends no
                // confirmBoard.
                if (GameManager.getInstance().getState() == GameState.WaitingBoard) {
                    confirmDialog.dismiss();
                    resetGame();
                }
            }
        }.start();
    }

    /**
     * Acts only in ConfirmBoard, and only when GameManager reports the boarding as confirmed; in
     * every other case nothing changes.
     */
    private void handleConfirmBoardReply(Map data) {

        if (data == null) {
            GameManager.getInstance().log("[handleConfirmBoardReply], data is null");
            return;
        }
        GameManager.getInstance().log("[handleConfirmBoardReply], currentSate: " + GameManager.getInstance().getState());
        if (GameManager.getInstance().getState() != GameState.ConfirmBoard) {
            GameManager.getInstance().log("[handleConfirmBoardReply], state mismatch");
            return;
        } else {

            if (GameManager.getInstance().isConfirmed() == true) {
                // The first boarding in this activity switches both plays to the ultra-source
                // config.
                if (!videoStarted) {
                    videoStarted = true;
                    applyPlayConfig(true);
                }
                GameManager.getInstance().setState(GameState.Boarding);
                // hideApplyButton must run before the ring is shown, because setControlMode(true)
                // inside it hides the ring and cancels the animator.
                hideApplyButton();
                if (progressAnimator != null) {
                    progressAnimator.cancel();
                }
                countdownImage.setVisibility(View.VISIBLE);
                progressAnimator = createProgressAnimator();
                progressAnimator.start();
                // Lasts as long as the ring animator; 29400 ms left shows 30s and 500 ms shows 1s.
                boardingTimer = new CountDownTimer(30000, 500) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (GameManager.getInstance().getState() == GameState.Boarding) {
                            boardingCountdown.setText((millisUntilFinished / 1000 + 1) + "s");
                        }
                    }

                    @Override
                    public void onFinish() {

                        // A timeout ends the game the way Enter does, but only if the state is
                        // still Boarding.
                        if (GameManager.getInstance().getState() == GameState.Boarding) {
                            resetBoarding();
                            GameManager.getInstance().endGame(new GameManager.GameCallback() {
                                @Override
                                public void onComplete() {
                                    reportCmdError("Grub");
                                }
                            });
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * Acts only in Applying, and only on a reply whose seq equals GameManager's current seq. A
     * mismatched reply is logged and the state stays Applying.
     */
    private void handleApplyResult(Map data) {

        if (data == null) {
            GameManager.getInstance().log("[handleApplyResult], data is null");
            return;
        }
        GameManager.getInstance().log("[handleApplyResult], currentSate: " + GameManager.getInstance().getState());
        if (GameManager.getInstance().getState() != GameState.Applying) {
            GameManager.getInstance().log("[handleApplyResult], state mismatch");
            return;
        }

        int rspSeq = ((Double)data.get("seq")).intValue();
        if (GameManager.getInstance().getSeq() != rspSeq) {

            GameManager.getInstance().log("[handleApplyResult], seq mismatch, rspSeq: " + rspSeq + ", currentSeq: " + GameManager.getInstance().getSeq());
        } else {

            int result = ((Double)data.get("result")).intValue();
            // Result 0 means success: the state becomes WaitingBoard and the prompt shows the
            // index from data. Any other result shows a toast and resets.
            if (result == 0) {
                GameManager.getInstance().setState(GameState.WaitingBoard);
                setStyledText(getString(R.string.apply_grub) + "\n" + getString(R.string.apply_success, ((Double) data.get("index")).intValue() + ""), 6);
            } else {

                Toast.makeText(this, getString(R.string.apply_faile), Toast.LENGTH_SHORT).show();
                resetGame();
            }
        }
    }

    /**
     * INVISIBLE keeps the apply button's space in the layout; resetGame makes it visible again.
     */
    private void hideApplyButton() {

        applyLayout.setVisibility(View.INVISIBLE);
        setControlMode(true);
    }

    /**
     * Handles only results whose player id equals this user's id from onCreate.
     */
    private void handleGameResult(int seq, Map data) {

        if (data == null) {
            GameManager.getInstance().log("[handleGameResult], data is null");
            return;
        }

        Map player = (Map) data.get("player");
        if (player == null) {
            GameManager.getInstance().log("[handleGameResult], player is null");
            return;
        }

        if (!UserManager.getInstance().getUserId().equals(player.get("id"))) {
            GameManager.getInstance().log("[handleGameResult], not my message, don't care");
            return;
        }

        GameManager.getInstance().log("[handleGameResult], currentSate: " + GameManager.getInstance().getState());
        // A result that arrives before the state reaches WaitingGameResult is stored with its seq
        // and session data through saveGameResult and is not shown.
        if (GameManager.getInstance().getState() != GameState.WaitingGameResult) {

            String sessionData = (String) data.get("session_data");
            GameManager.getInstance().saveGameResult(seq, sessionData);
            GameManager.getInstance().log("[handleGameResult], remain handleGameResult from Server!");
            return;
        }

        GameManager.getInstance().setState(GameState.Ended);
        String text = "";
        int result = ((Double)data.get("result")).intValue();
        // Both outcomes record the end time and send request 3, with resultCode "1" or "0"; a
        // server reply of "1" then reloads the ranking.
        if (result == 1) {
            text = getString(R.string.grub_successfully);
            resultCode= "1";
            endTime = currentTimeSeconds();
            requestManager.request(3, messageCallback);
        } else {
            text = getString(R.string.grub_failed);
            resultCode= "0";
            endTime = currentTimeSeconds();
            requestManager.request(3, messageCallback);
        }
        AlertDialog resultDailog = new AlertDialog.Builder(this)
                .setMessage(text)
                .setTitle("提示")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        resultDailog.setCanceledOnTouchOutside(false);
        resultDailog.show();
        // Resets right away, behind the result dialog.
        resetGame();
    }

    /**
     * Updates queueCount from the queue list and the user-count text from total.
     */
    private void handleUserCountUpdate(Map data) {

        GameManager.getInstance().log("[handleUserCountUpdate]");
        if (data == null) {
            GameManager.getInstance().log("[handleUserCountUpdate], data is null");
            return;
        }

        ArrayList queue = (ArrayList) data.get("queue");
        if (queue != null) {
            queueCount = queue.size();

            // Out of game the prompt shows the queue length. While waiting to board it shows this
            // user's zero-based position, so the third entry shows 2. In any other state only
            // queueCount changes.
            if (GameManager.getInstance().getState() == GameState.Ended) {

                String text = getString(R.string.apply_grub) + "\n" + getString(R.string.current_queue_count, queueCount + "");
                setStyledText(text, 6);
            } else if (GameManager.getInstance().getState() == GameState.WaitingBoard) {

                int queueSize = queue.size();
                for (int i = 0; i < queueSize; ++i) {
                    Map applicant = (Map) queue.get(i);
                    Object userId = applicant.get("userId");
                    if (UserManager.getInstance().getUserId().equals(userId)) {

                        String text = getString(R.string.apply_grub) + "\n" + getString(R.string.apply_success, i + "");
                        setStyledText(text, 6);
                        break;
                    }
                }
            }
        }

        // total is read even when queue is absent. This label is made visible by loginRoom, not
        // here.
        int total = ((Double)data.get("total")).intValue();
        roomNumText.setText(getString(R.string.room_user_count, total + ""));
    }

    /**
     * Returns null for null or empty text. Otherwise it returns a raw HashMap whose numbers are
     * Double, whose nested objects are maps and whose arrays are lists.
     */
    private Map<String, Object> parseJson(String content) {

        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Gson jsonParser = new Gson();
        return jsonParser.fromJson(content, HashMap.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:

                if (inGame) {
                    confirmLeave();
                }
                // falls through: while in game, back also switches the camera, and the key is
                // consumed so that only the leave dialog can end the game
            case KeyEvent.KEYCODE_MENU:
                if (inGame) {
                    ++switchCount;
                    streamStateText.setVisibility(View.GONE);
                    if (switchCount % 2 == 1) {
                        streamViews.get(0).hide();
                        if(streamViews.get(1).isPlaySuccess()){
                            streamViews.get(1).show();
                        }else {
                            streamStateText.setText(streamViews.get(1).getStateText());
                            streamStateText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        streamViews.get(1).hide();
                        if(streamViews.get(0).isPlaySuccess()){
                            streamViews.get(0).show();
                        }else {
                            streamStateText.setText(streamViews.get(0).getStateText());
                            streamStateText.setVisibility(View.VISIBLE);
                        }
                    }
                    return true;
                }
                break;
            // The D-pad maps to moves by camera. With stream 1 on screen (odd), up, down, left and
            // right send forward, backward, left and right. With stream 0 on screen (even), they
            // send left, right, backward and forward.
            case KeyEvent.KEYCODE_DPAD_UP:
                if (inGame) {
                    if (switchCount % 2 == 1) {
                        GameManager.getInstance().moveForward();
                    } else {
                        GameManager.getInstance().moveLeft();
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (inGame) {
                    if (switchCount % 2 == 1) {
                        GameManager.getInstance().moveBackward();
                    } else {
                        GameManager.getInstance().moveRight();
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (inGame) {
                    if (switchCount % 2 == 1) {
                        GameManager.getInstance().moveLeft();
                    } else {
                        GameManager.getInstance().moveBackward();
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (inGame) {
                    if (switchCount % 2 == 1) {
                        GameManager.getInstance().moveRight();
                    } else {
                        GameManager.getInstance().moveForward();
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
                if (inGame) {
                    // During Boarding, Enter stops the timer, clears the countdown and ends the
                    // game. In other in-game states the key is swallowed.
                    if (GameManager.getInstance().getState() == GameState.Boarding) {
                        boardingTimer.cancel();
                        resetBoarding();
                        GameManager.getInstance().endGame(new GameManager.GameCallback() {
                            @Override
                            public void onComplete() {
                                reportCmdError("Grub");
                            }
                        });
                    }
                    return true;
                }
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        switch (viewId) {
            default:
                break;
        }
    }


    /**
     * Asks only when the state is not Ended; with Ended, nothing happens here.
     */
    private void confirmLeave() {

        if (GameManager.getInstance().getState() != GameState.Ended) {

            new AlertDialog.Builder(this)
                    .setMessage("正在游戏中，确定要离开吗？")
                    .setTitle("提示")
                    .setPositiveButton("离开", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The room is released before finish.
                            releaseRoom();
                            finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        // However the screen closes, the room is left.
        releaseRoom();
        super.onDestroy();
    }

    /**
     * Leaving stops both plays, logs out, drops this screen's live-room callbacks and cancels both
     * timers, so their callbacks no longer act on this screen.
     */
    private void releaseRoom() {
        // Resets the ultra-source preference that applyPlayConfig(true) may have set.
        ZegoLiveRoom.setConfig("prefer_play_ultra_source=0");
        for (StreamView streamView : streamViews) {
            streamView.stopPlay();
        }
        liveRoom.stopPublishing();
        liveRoom.logoutRoom();
        liveRoom.setZegoLivePlayerCallback(null);
        liveRoom.setZegoLivePublisherCallback(null);
        liveRoom.setZegoRoomCallback(null);
        GameManager.getInstance().release();
        if (confirmTimer != null) {
            confirmTimer.cancel();
        }
        if (boardingTimer != null) {
            boardingTimer.cancel();
        }
    }

    /**
     * Builds a new adapter over the same list each time.
     */
    public void refreshRoomList() {
        roomListView.setAdapter(new RecommendingRoomAdapter(this, roomList));
    }

    public void refreshRanking() {
        CatchDollAdapter adapter = new CatchDollAdapter(this,rankItems);
        rankingList.setAdapter(adapter);
    }

    /**
     * Whole seconds since the epoch, as a string; 1500000123456 ms gives "1500000123".
     */
    public  String currentTimeSeconds(){
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Runs the ring's progress from 1.0 to 0.0 and its number from 30 to 0 together, linearly over
     * 30 seconds. ObjectAnimator sets them through setProgress and setShowNumber on
     * CircleProgressDrawable. Halfway through, progress is 0.5 and the number is 15.
     */
    private Animator createProgressAnimator() {

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(progressRing, "progress", 1.0f, 0.0f);
        progressAnimator.setDuration(30000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // The ring hides on end or on cancel, so a cancel from setControlMode or
                // resetBoarding also removes it.
                countdownImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

                countdownImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ObjectAnimator numberAnimator = ObjectAnimator.ofInt(progressRing, "showNumber", 30, 0);
        numberAnimator.setDuration(30000);
        numberAnimator.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(progressAnimator, numberAnimator);
        return animatorSet;
    }

}
