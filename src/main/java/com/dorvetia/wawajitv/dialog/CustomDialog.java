/*
 * A Dialog subclass that only passes a context and theme resource to Dialog's constructor.
 */
package com.dorvetia.wawajitv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

public class CustomDialog extends Dialog{

    public CustomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
}
