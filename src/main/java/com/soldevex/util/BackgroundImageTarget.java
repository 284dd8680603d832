/*
 * Picasso target that, once a bitmap loads, sets it as the background of a view that must be a
 * LinearLayout, building the drawable with the activity's resources.
 */
package com.soldevex.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class BackgroundImageTarget implements Target {

    View view;
    Activity act;

    public BackgroundImageTarget(View view, Activity act) {
        this.view = view;
        this.act = act;
    }

    /**
     * Failed and pending loads leave the view's current background unchanged.
     */
    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        // The cast to LinearLayout throws ClassCastException for any other view type.
        BitmapDrawable background = new BitmapDrawable(act.getResources(), bitmap);
        ((LinearLayout)view).setBackgroundDrawable(background);
    }

}
