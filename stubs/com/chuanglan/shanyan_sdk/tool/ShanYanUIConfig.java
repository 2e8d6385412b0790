/*
 * Holds the settings that the stub's auth dialog reads from public fields. A Builder fills one
 * instance and build hands back that same object, so Builder calls made after build still change
 * the returned config. Sizes and offsets are in dp, and a logo or login width or height of 0 means
 * wrap content. By default the dialog is 320 by 280, the number text is 18 and the login text is
 * 15. setDialogTheme keeps only the width and height, and addCustomView keeps the view, the finish
 * flag and the listener.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the carrier one-key sign-in SDK (see OneKeyLoginManager in stubs/): the look of
 * its auth dialog. The plain dialog shows the size, background, logo, number, login button and
 * custom views; the Builder takes the navigation, slogan and privacy settings too and ignores
 * them.
 */
public class ShanYanUIConfig {
    public int dialogWidth = 320;
    public int dialogHeight = 280;
    public Drawable background;
    public Drawable logo;
    public int logoWidth;
    public int logoHeight;
    public int logoOffsetY;
    public boolean logoHidden;
    public int numberColor;
    public int numberSize = 18;
    public int numberOffsetY;
    public String loginText = "";
    public int loginTextColor;
    public int loginTextSize = 15;
    public int loginWidth;
    public int loginHeight;
    public int loginOffsetY;
    public Drawable loginBackground;
    public final List<CustomView> customViews = new ArrayList<>();

    /**
     * A view of the game's on the auth dialog; finish closes the dialog after a tap.
     */
    public static class CustomView {
        public final View view;
        public final boolean finish;
        public final ShanYanCustomInterface listener;

        CustomView(View view, boolean finish, ShanYanCustomInterface listener) {
            this.view = view;
            this.finish = finish;
            this.listener = listener;
        }
    }

    public static class Builder {
        private final ShanYanUIConfig c = new ShanYanUIConfig();

        public Builder setDialogTheme(boolean isDialog, int width, int height, int offsetX, int offsetY, boolean isBottom) {
            c.dialogWidth = width;
            c.dialogHeight = height;
            return this;
        }

        public Builder setAuthBGImgPath(Drawable background) {
            c.background = background;
            return this;
        }

        public Builder setLogoImgPath(Drawable logo) {
            c.logo = logo;
            return this;
        }

        public Builder setLogoWidth(int width) {
            c.logoWidth = width;
            return this;
        }

        public Builder setLogoHeight(int height) {
            c.logoHeight = height;
            return this;
        }

        public Builder setLogoOffsetY(int offsetY) {
            c.logoOffsetY = offsetY;
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            c.logoHidden = hidden;
            return this;
        }

        public Builder setNumberColor(int color) {
            c.numberColor = color;
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            c.numberOffsetY = offsetY;
            return this;
        }

        public Builder setNumberSize(int size) {
            c.numberSize = size;
            return this;
        }

        public Builder setLogBtnText(String text) {
            c.loginText = text;
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            c.loginTextColor = color;
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            c.loginWidth = width;
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            c.loginHeight = height;
            return this;
        }

        public Builder setLogBtnImgPath(Drawable background) {
            c.loginBackground = background;
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            c.loginTextSize = size;
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            c.loginOffsetY = offsetY;
            return this;
        }

        public Builder addCustomView(View view, boolean finish, boolean type, ShanYanCustomInterface listener) {
            c.customViews.add(new CustomView(view, finish, listener));
            return this;
        }

        public Builder setDialogDimAmount(float amount) {
            return this;
        }

        public Builder setNavColor(int color) {
            return this;
        }

        public Builder setNavText(String text) {
            return this;
        }

        public Builder setNavTextColor(int color) {
            return this;
        }

        public Builder setNavReturnImgPath(Drawable image) {
            return this;
        }

        public Builder setNavReturnBtnWidth(int width) {
            return this;
        }

        public Builder setNavReturnBtnHeight(int height) {
            return this;
        }

        public Builder setNavReturnBtnOffsetRightX(int offsetX) {
            return this;
        }

        public Builder setNavReturnImgHidden(boolean hidden) {
            return this;
        }

        public Builder setAuthNavHidden(boolean hidden) {
            return this;
        }

        public Builder setNumberBold(boolean bold) {
            return this;
        }

        public Builder setSloganTextColor(int color) {
            return this;
        }

        public Builder setSloganOffsetY(int offsetY) {
            return this;
        }

        public Builder setSloganTextSize(int size) {
            return this;
        }

        public Builder setSloganHidden(boolean hidden) {
            return this;
        }

        public Builder setShanYanSloganHidden(boolean hidden) {
            return this;
        }

        public Builder setPrivacyState(boolean state) {
            return this;
        }

        public Builder setPrivacyOffsetGravityLeft(boolean left) {
            return this;
        }

        public Builder setPrivacyGravityHorizontalCenter(boolean center) {
            return this;
        }

        public Builder setPrivacyOffsetX(int offsetX) {
            return this;
        }

        public Builder setPrivacyText(String prefix, String and1, String and2, String and3, String suffix) {
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            return this;
        }

        public Builder setPrivacyOffsetBottomY(int offsetY) {
            return this;
        }

        public Builder setUncheckedImgPath(Drawable image) {
            return this;
        }

        public Builder setCheckedImgPath(Drawable image) {
            return this;
        }

        public Builder setCheckBoxHidden(boolean hidden) {
            return this;
        }

        public ShanYanUIConfig build() {
            return c;
        }
    }
}
