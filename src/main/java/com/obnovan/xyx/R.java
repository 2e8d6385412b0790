package com.obnovan.xyx;

public final class R
{
    public static final class style
    {
        public static final int AppBaseTheme = 2131034112;
        public static final int AppTheme = 2131034113;
        public static final int BaseUnityTheme = 2131034116;
        public static final int SxGameDialogTheme = 2131034114;
        public static final int UnityThemeSelector = 2131034115;
        public static final int UnityThemeSelector_Translucent = 2131034117;
        public static final int nano_progress_dialog_style = 2131034118;
    }

    public static final class string
    {
        public static final int app_name = 2130968576;
        public static final int game_view_content_description = 2130968577;
    }

    public static final class mipmap
    {
        public static final int app_icon = 2130903040;
        public static final int app_icon_round = 2130903041;
    }

    public static final class layout
    {
        public static final int nano_progress_dialog = 2131099648;
    }

    public static final class id
    {
        public static final int nano_progress_msg = 2131165184;
    }

    public static final class drawable
    {
        public static final int ic_launcher = 2130837504;
        public static final int jpush_notification_icon = 2130837505;
        public static final int nano_ic_loading = 2130837506;
        public static final int nano_ic_loading_bg = 2130837507;
        public static final int nano_progress_bar_drawable = 2130837508;
    }

    public static final class attr
    {
    }

}
