/*
 * Sets the text color of a TextView or Button from a color string, such as one of the two theme
 * colors kept here, and does nothing when the view is null.
 */
package com.galratro.ui3.util;

import android.graphics.Color;
import android.widget.Button;
import android.widget.TextView;

public class ViewStateUtil {

    public static String themeColorGreen = "#50c5f0";
    public static String themeColorGray = "#5B5B5B";

    public static void setTextColor(TextView textView, String color) {
        if (textView != null) {
            textView.setTextColor(parseColor(color));
        }
    }

    public static void setButtonColor(Button button, String color) {
        if (button != null) {
            button.setTextColor(parseColor(color));
        }
    }

    private static int parseColor(String color) {
        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
        // IllegalArgumentException for a string it cannot parse.
        return Color.parseColor(color);
    }

}
