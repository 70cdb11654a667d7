/*
 * A RecyclerView that joins the skin library's theme switching for its background. The
 * constructors load the background attribute into a helper, applySkin has the helper re-resolve
 * that background for the current skin, and setBackgroundResource reports new resources to the
 * helper so a later skin switch uses them.
 */
package com.galvono.baby.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * RecyclerView 皮肤化支持
 */
public class SkinCompatRecyclerView extends RecyclerView implements SkinCompatSupportable {

    /**
     * Stays null until init runs after the superclass constructor, which is why the methods below
     * check for null.
     */
    private SkinCompatBackgroundHelper skinHelper;

    public SkinCompatRecyclerView(@NonNull Context context) {
        super(context);
        init(null, 0);
    }

    public SkinCompatRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SkinCompatRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(@Nullable AttributeSet attrs, int defStyleAttr) {
        skinHelper = new SkinCompatBackgroundHelper(this);
        // Null attrs and a zero style, as passed by the one-argument constructor, give the helper
        // no declared background to track.
        skinHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        if (skinHelper != null) {
            skinHelper.applySkin();
        }
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        super.setBackgroundResource(resid);
        // Without this call, the next skin switch would reapply the background from the XML
        // attributes instead of this resource.
        if (skinHelper != null) {
            skinHelper.onSetBackgroundResource(resid);
        }
    }
}
