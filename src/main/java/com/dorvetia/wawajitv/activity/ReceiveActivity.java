/*
 * Shows the signed-in user's dolls in a horizontal TV list and lets the user tick them; when two
 * or more are ticked, it opens a dialog whose image comes from a signed URL. initViews shows a
 * loading dialog and fires request 1 through NetManager. On success, requestCallback copies the
 * result into dollList, and refreshList builds a new adapter from it. The adapter owns the tick
 * state in its checkedMap, which onClick reads to fill selectedCodes and selectedCount for
 * showQrCode. Closing the dialog fires request 1 again, which builds a fresh adapter and so clears
 * every tick.
 */
package com.dorvetia.wawajitv.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetia.wawajitv.R;
import com.dorvetia.wawajitv.dialog.CustomDialog;
import com.dorvetia.wawajitv.model.UserDoll;
import com.dorvetia.wawajitv.model.UserDolls;
import com.dorvetia.wawajitv.network.NetManager;
import com.dorvetia.wawajitv.response.WawaApi;
import com.dorvetia.wawajitv.service.AppPreferences;
import com.dorvetia.wawajitv.utils.AppUtils;
import com.dorvetia.wawajitv.utils.ImageLoader;
import com.dorvetia.wawajitv.utils.crypto.CryptoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReceiveActivity extends Activity implements View.OnClickListener {

    private org.evilbinary.tv.widget.BorderView focusManager;
    private RecyclerView receiveList;
    private RecyclesAdapter adapter;
    private ImageView nextButton;
    private SparseArray<Boolean> checkedStates;
    /**
     * The activity's copy of the loaded dolls. onClick maps a ticked index i back to
     * dollList.get(i), so this list must stay in the same order as the adapter's list.
     */
    private List<UserDoll> dollList;
    private ImageView qrImage;
    private CustomDialog qrDialog;
    private CustomDialog loadingDialog;
    private UserDolls userDollData;
    private NetManager requestManager;
    /**
     * Built by onClick as each ticked doll's user code followed by ';', for example "X;Z;", and
     * read by showQrCode, so showQrCode depends on onClick having run first.
     */
    private StringBuilder selectedCodes;
    private int selectedCount = 0;

    /**
     * buildRequest and both callbacks switch on requestManager.getRequestCode(), so each acts on
     * the code of the current request. Any code other than 1 builds a null message and is ignored.
     */
    private NetManager.RequestCallback requestCallback = new NetManager.RequestCallback()
    {

        @Override
        public Message buildRequest()
        {
            Message msg = null;
            switch (requestManager.getRequestCode())
            {
                case 1:
                    // Request 1 asks for the dolls of the user whose code is stored in
                    // AppPreferences.
                    msg = new WawaApi().getDollByTypeByTv(ReceiveActivity.this,AppPreferences.getInstance(ReceiveActivity.this).loadUser().getUserCode().toString());
                    break;
            }
            return msg;
        }

        @Override
        public void onSuccess(Message msg)
        {
            // Only request code 1 is handled here. A failed load dismisses the loading dialog
            // shown in initViews in onFailure.
            switch(requestManager.getRequestCode()){
                case 1:
                    userDollData = (UserDolls) msg.obj;
                    // Clearing before addAll replaces the list instead of appending to it, so the
                    // reload after the dialog closes does not duplicate dolls.
                    dollList.clear();
                    dollList.addAll(userDollData.getUserdollLists());
                    refreshList();
                    loadingDialog.dismiss();
                    break;
            }
        }

        @Override
        public void onFailure(Message msg)
        {
            switch (requestManager.getRequestCode()) {
                case 1:
                    loadingDialog.dismiss();
                    // msg.obj is cast to String here, so a failure must carry its message text as
                    // the object.
                    Toast.makeText(ReceiveActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 用户参数及加密
     */
    String userCode = AppPreferences.getInstance(ReceiveActivity.this).loadUser().getUserCode().toString();
    /**
     * Encrypted once from the stored key plus a fixed suffix. showQrCode puts it in the token map
     * and in the URL.
     */
    String signKey = CryptoUtils.encrypt(ReceiveActivity.this, AppPreferences.getInstance(ReceiveActivity.this).getKey() + "_3XIPTVX3_Fuck");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receive_activity);
        // The result is set while the screen is open, so that closing it hands it back.
        setResult(RESULT_OK, new Intent());
        requestManager = new NetManager();
        focusManager = new org.evilbinary.tv.widget.BorderView(this);
        // initViews fires the first load, so requestManager must exist before it is called.
        initViews();
    }

    private void initViews() {
        //设置数据Loading动画
        loadingDialog = new CustomDialog(this, R.style.MyDialog);
        View view = View.inflate(this, R.layout.loading_dialog, null);
        loadingDialog.setContentView(view);
        loadingDialog.setCancelable(true);
        loadingDialog.show();

        // Both collections are created before request 1 is sent at the end of this method, because
        // onSuccess writes into dollList.
        checkedStates = new SparseArray<>();
        dollList = new ArrayList<>();
        receiveList = (RecyclerView) findViewById(R.id.rl_receiveList);
        focusManager.attachTo(receiveList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        receiveList.setLayoutManager(layoutManager);
        receiveList.setFocusable(false);
        nextButton = (ImageView) findViewById(R.id.iv_Next_step);
        nextButton.setOnClickListener(this);
        // Swaps the button image to its hover version while the button has focus.
        nextButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nextButton.setImageResource(R.mipmap.btn_next_hover);
                } else {
                    nextButton.setImageResource(R.mipmap.btn_next);
                }
            }
        });

        requestManager.request(1,requestCallback);

    }

    /**
     * Rebuilds the adapter from dollList on every load. The new adapter starts with every tick
     * false, and the list scrolls back to the first doll.
     */
    private void refreshList()
    {
        for(int i = 0; i < dollList.size(); i ++)
        {
            checkedStates.put(i, false);
        }
        adapter = new RecyclesAdapter(ReceiveActivity.this, dollList);
        receiveList.setAdapter(adapter);

        receiveList.scrollToPosition(0);

        // Each item click flips that position's tick in the adapter, which then rebinds the row so
        // the checkbox shows the change.
        adapter.setOnItemClickListener(new PersonalActivity.RecyclesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                //点击复选框
                adapter.toggleItem(position);
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Next_step:
                // Keys run 0..size-1 because initChecked fills every position, so index i lines up
                // with dollList position i. Every get(i) here returns a non-null value. Before the
                // list has loaded there is no adapter and nothing is ticked.
                Map<Integer,Boolean> checkedMap = adapter == null ? new HashMap<Integer, Boolean>() : adapter.getCheckedMap();
                selectedCodes = new StringBuilder();
                selectedCount = 0;
                // Walks positions in order, so codes appear in list order, each followed by ';',
                // including the last one.
                for (int i = 0; i < checkedMap.size(); i++) {
                    if (checkedMap.get(i)) {
                        //被选中
                        Log.d("TAG", "你选了第：" + i + "个娃娃");
                        selectedCount++;
                        selectedCodes.append(dollList.get(i).getDollUserCode() + ";");
                    }
                }
                // Example: with three dolls and positions 0 and 2 ticked, selectedCount is 2 and
                // selectedCodes is like "X;Z;", so the dialog opens. A single tick shows the toast
                // and no dialog.
                if (selectedCount < 2)
                {
                    Toast.makeText(getApplicationContext(), "亲， 两个或两个以上才能包邮哦", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    //显示二维码图片
                    showQrCode();
                }
                Log.d("TAG", "你选了第：" + selectedCodes);
                break;
        }
    }

    /**
     * Builds a signed token from the user code, the selected codes, the timestamp and the key,
     * then opens a dialog whose image is loaded from a URL carrying those values and the token. It
     * reads selectedCodes, so it relies on onClick having filled it.
     */
    public void showQrCode() {
        //参数map集合
        // One timestamp for the token and the URL, so that both carry the same second.
        long timestamp = System.currentTimeMillis() / 1000;
        Map<String, Object> tokenMap = new HashMap<String, Object>();
        tokenMap.put("userCode", userCode);
        tokenMap.put("dollUserCodeList", selectedCodes);
        tokenMap.put("timestamp", timestamp);
        tokenMap.put("key", signKey);

        // The token takes the values in the iteration order of the map AppUtils.sortParams
        // returns, so that order decides the string that gets signed.
        Map<String, Object> sortedParams = AppUtils.sortParams(tokenMap);

        String token = "";
        int k = 0;
        Iterator<Map.Entry<String, Object>> it = sortedParams.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();

            // Values are joined with a fixed separator between them and none after the last. For
            // values a, b, c the result is a, separator, b, separator, c.
            if (k == sortedParams.size()-1) {
                token += entry.getValue();
            }
            else
            {
                token += entry.getValue() + "_3XIPTVX3_";
            }
            k++;
        }
        // CryptoUtils.sign turns the joined string into the value sent as the token parameter.
        token = CryptoUtils.sign(token);

        qrDialog = new CustomDialog(ReceiveActivity.this, R.style.MyDialog);
        View view = View.inflate(ReceiveActivity.this, R.layout.home_address_open, null);
        qrDialog.setContentView(view);
        qrDialog.setCancelable(true);

        // Closing the dialog reloads the list, which builds a new adapter and clears all ticks.
        qrDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                requestManager.request(1,requestCallback);
            }
        });
        qrImage = (ImageView) view.findViewById(R.id.iv_erweima);
        // selectedCodes goes into the query as its text, trailing ';' included, together with the
        // same timestamp the token was built from.
        ImageLoader.loadImage(ReceiveActivity.this, qrImage,"https://api.service.example:8443/api/user/getDollByTv?" +
                "userCode="+userCode+"&dollUserCodeList="+selectedCodes+"&timestamp="+ timestamp
                +"&key="+signKey+"_3XIPTVX3_Fuck&token="+token);
        Log.d("TAG","图片地址"+"https://api.service.example:8443/api/user/getDollByTv?" +
                "userCode="+userCode+"&dollUserCodeList="+selectedCodes+"&timestamp="+ timestamp
                +"&token="+token);
        qrDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }




    /**
     * Binds UserDoll rows, each with a checkbox. Ticks are kept in checkedMap, keyed by positions
     * 0 to size-1, and the activity reads them through getCheckedMap.
     */
    public static class RecyclesAdapter extends RecyclerView.Adapter {

        private PersonalActivity.RecyclesAdapter.OnItemClickListener listener;
        private Context context;
        /**
         * The adapter's own list, filled by addAll in the constructor, so a later clear/addAll on
         * the activity's dollList does not change this adapter's rows.
         */
        private List<UserDoll> dataList = new ArrayList<>();
        private boolean checkedAll = false;
        /**
         * Keyed by adapter position. initChecked puts false for each position, and toggleItem and
         * the checkbox listener overwrite those values.
         */
        private Map<Integer, Boolean> checkedMap = new HashMap<>();


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            return createItemView(parent, position);
        }

        public RecyclesAdapter(Context context, List<UserDoll> dataList) {
            this.context = context;
            this.dataList.addAll(dataList);
            // initChecked must run after dataList is filled, because it loops over its size.
            initChecked();
        }

        private void initChecked()
        {
            for(int i = 0; i < dataList.size(); i ++)
            {
                checkedMap.put(i,false);
            }
        }

        public void setOnItemClickListener(PersonalActivity.RecyclesAdapter.OnItemClickListener listener) {
            this.listener = listener;
        }
        @Override
        public int getItemCount() {
            return dataList.size();
        }

        public ViewHolder createItemView(final ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.receive_wawalist_item, parent, false);
            return new ViewHolder(itemView);
        }

        /**
         * Runs on every bind, recycled holders included, so every listener is replaced here and
         * not set once in the ViewHolder.
         */
        public void bindItem(final ViewHolder holder, final int position){

            holder.receiveLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus)
                    {
                        holder.receiveBackLayout.setBackgroundResource(R.mipmap.wawa_bg_y);
                    }
                    else
                    {
                        holder.receiveBackLayout.setBackgroundResource(R.mipmap.wawa_bg_w);
                    }
                }
            });

            ImageLoader.loadImage(context,holder.dollImage,dataList.get(position).getNarrowPicUrl());
            holder.nameText.setText(dataList.get(position).getTitle());
            holder.timeText.setText(dataList.get(position).getGameTime());
            holder.itemView.setTag(position);
            // The new listener is set before setChecked below. A recycled holder's old listener
            // would otherwise write this position's value into its former position's key.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkedMap.put(position,isChecked);
                }
            });
            // Fallback so the unboxing in setChecked below never sees null for a position missing
            // from the map.
            if(checkedMap.get(position) == null)
            {
                checkedMap.put(position,false);
            }
            holder.checkBox.setChecked(checkedMap.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time instead of the bound one, so it follows the
                    // row if positions have shifted.
                    int position = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView,position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // 返回 false，长按后仍会触发点击
                    int position = holder.getLayoutPosition();
                    listener.onItemLongClick(holder.itemView,position);
                    return false;
                }
            });
        }

        /**
         * Looks up each child view once, when the row is inflated, so each bind only sets values.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{

            private View itemView;
            private ImageView dollImage;
            private TextView nameText;
            private TextView timeText;
            private CheckBox checkBox;
            private LinearLayout receiveLayout;
            private LinearLayout receiveBackLayout;

            public ViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                receiveLayout = (LinearLayout) itemView.findViewById(R.id.ll_receive);
                receiveBackLayout = (LinearLayout) itemView.findViewById(R.id.ll_receiveback);
                checkBox = (CheckBox) itemView.findViewById(R.id.cb_receive_item);
                dollImage = (ImageView) itemView.findViewById(R.id.iv_wawaurl);
                nameText = (TextView) itemView.findViewById(R.id.tv_wawaname);
                timeText = (TextView) itemView.findViewById(R.id.tv_time);
            }
        }

        /**
         * Flips the stored tick, for example false to true, then notifyItemChanged rebinds the row
         * so bindItem sets the checkbox from the map. The position must already have a key,
         * because the if unboxes the value.
         */
        public void toggleItem(int position)
        {
            if (checkedMap.get(position)) {
                checkedMap.put(position, false);
            }
            else
            {
                checkedMap.put(position, true);
            }
            notifyItemChanged(position);
        }

        /**
         * Returns the live map, not a copy, so the caller sees every later tick.
         */
        public Map<Integer, Boolean> getCheckedMap()
        {
            return checkedMap;
        }
    }
}
