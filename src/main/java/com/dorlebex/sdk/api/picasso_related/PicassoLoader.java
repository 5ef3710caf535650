/*
 * The SDK's single entry to Picasso, which loads image files into views.
 */
package com.dorlebex.sdk.api.picasso_related;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class PicassoLoader {

    public static Picasso with(Context context) {
        return Picasso.with(context);
    }
}
