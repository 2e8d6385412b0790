/*
 * Maps a resource name to its integer id in the host app's package, so layouts, views, drawables,
 * strings, colors, dimensions, styles and animations are found by name. Each public getter only
 * passes its resource type to one Resources.getIdentifier lookup.
 */
package com.galratro.core.res;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the host's package, so the SDK needs no R class.
 */
public class UIManager {

    /**
     * Returns 0 when the host package has no resource of that name and type, so a misspelled name
     * only shows up when the id is used.
     */
    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getID(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getDrawable(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getString(Context context, String name) {
        return get(context, name, "string");
    }

    public static int getColor(Context context, String name) {
        return get(context, name, "color");
    }

    public static int getDimen(Context context, String name) {
        return get(context, name, "dimen");
    }

    public static int getStyle(Context context, String name) {
        return get(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return get(context, name, "anim");
    }
}
