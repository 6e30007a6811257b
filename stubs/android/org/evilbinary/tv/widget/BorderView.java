/*
 * Stand-in for the TV focus-border widget BorderView of the TvWidget library (no registry serves
 * it): attachTo(view) attaches it to a view, and whichever child of that view holds the focus is
 * scaled up a little, back to normal once the focus leaves it.
 */
package org.evilbinary.tv.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;

public class BorderView {

    private static final float FOCUSED_SCALE = 1.05f;

    public BorderView(Context context) {
    }

    public void attachTo(final View root) {
        root.getViewTreeObserver().addOnGlobalFocusChangeListener((oldFocus, newFocus) -> {
            if (oldFocus != null && isInside(root, oldFocus)) {
                scale(oldFocus, 1f);
            }
            if (newFocus != null && isInside(root, newFocus)) {
                scale(newFocus, FOCUSED_SCALE);
            }
        });
    }

    private static boolean isInside(View root, View view) {
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent == root) {
                return true;
            }
        }
        return false;
    }

    private static void scale(View view, float scale) {
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
