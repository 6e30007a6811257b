/*
 * Stand-in for the DangBei pay SDK's pay screen (a billing service that cannot be had here). It
 * always answers unpaid: it finishes at once with RESULT_OK, "back" = UNPAID and "Out_trade_no" =
 * the "order" extra it was started with. Whether an order is paid is the server's answer alone.
 */
package com.dangbei.dangbeipaysdknew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DangBeiPayActivity extends Activity {

    public static final int UNPAID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("back", UNPAID);
        result.putExtra("Out_trade_no", getIntent().getStringExtra("order"));
        setResult(RESULT_OK, result);
        finish();
    }
}
