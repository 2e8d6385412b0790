/*
 * Shows a web page pop-up over the current activity's content area, at most once per calendar day.
 * show() checks a stored day code, then on the UI thread creates the single instance, gives it the
 * page URL and a JSON array, and calls setContent(). setContent() builds a BaseWebView with a
 * JavaScript bridge, fills the title from the array's first object and attaches the view. The
 * static commonH5Tip and the instance flag (0 or 1) are shared by show() and hide(); hide(),
 * reached from the close icon or the bridge's success callback, schedules the removal and clears
 * the reference.
 */
package com.galratro.ui3.dialog;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.LogUtil;
import com.welrilio.media.util.common.PreferenceUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.Js.VoucherJsInterface;
import com.welrilio.union.res.BaseWebView;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonH5Tip extends FrameLayout {
    public Context mContext;
    public View rootView;

    private FrameLayout viewGroup;
    /**
     * Current pop-up, set in show() and cleared by hide(); hide() does nothing while it is null.
     */
    private static CommonH5Tip commonH5Tip;
    private BaseWebView baseWebView;

    private String title="";
    private String url;
    private String json;
    /**
     * Preference key under which show() stores today's day code each time it gets past its first
     * checks.
     */
    private static String pfkey="zk_common_h5_alert";


    /**
     * 1 while a pop-up has been created and not yet removed; show() builds a new one only when it
     * is 0, and removeFromView() resets it to 0.
     */
    private static volatile int instance = 0;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setJson(String json){
        this.json = json;
    }




    /**
     * Private single-argument constructor used by show(); passes a null attribute set down the
     * chain.
     */
    private CommonH5Tip(Context context) {
        this(context, null);
    }

    public CommonH5Tip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonH5Tip(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        this.mContext = context;
        // Inflating with a non-null root attaches the layout to this view and returns that root,
        // so rootView is this FrameLayout itself.
        rootView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, "zk_new_main_user_common_h5_tip"), this);

    }


    /**
     * Measures itself through FrameLayout and saves that size, measures the children again with
     * the parent's specs, then reports the saved size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w =getMeasuredWidth();
        int h =getMeasuredHeight();
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(w, h);

    }

    public void setContent() {
        // Nothing is built or attached when no global activity is available.
        if (UiUtil.getGlobalActivity() != null) {
            // XXX: 这里绑定content是不带Statusbar的，如果需要延伸到statusbar再改
            viewGroup = UiUtil.getGlobalActivity().findViewById(android.R.id.content);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            baseWebView = new BaseWebView(mContext);
            // The bridge gets the web view and the raw JSON; its success callback closes the
            // pop-up through hide(), while its failure callback leaves it open.
            VoucherJsInterface vji = new VoucherJsInterface();
            vji.setmWebView(baseWebView);
            vji.setJsonArray(json);
            vji.setCallBack(new UnionCallBack<String>(){

                @Override
                public void onSuccess(String data) {
                    hide();
                }
                @Override
                public void onFailure(String data) {

                }
            });
            // Exposes the bridge to page scripts under the name ZKVSDK; it is added before
            // loadUrl() so it is present when the page first loads.
            baseWebView.addJavascriptInterface(vji, "ZKVSDK");
            baseWebView.loadUrl(url);
            LinearLayout linearLayout=rootView.findViewById(UIManager.getID(mContext,"zk_new_main_user_voucher_ll"));
            ImageView closeIv=rootView.findViewById(UIManager.getID(mContext,"zk_new_main_iv_common_h5_tip_close"));
            TextView titleTv=rootView.findViewById(UIManager.getID(mContext,"zk_new_main_iv_common_h5_tip_title"));

            closeIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    hide();
                }
            });

            // The title comes from the first object of the array, e.g. [{"title":"Gift"}] shows
            // Gift; an empty array leaves the title unchanged, and malformed JSON is only logged.
            if(json != null){
                JSONArray jsonArray=null;
                try {
                    jsonArray=new JSONArray(json);
                    if(jsonArray.length()>0){
                        JSONObject obj=(JSONObject)jsonArray.get(0);
                        titleTv.setText(obj.optString("title"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // The web view fills its container, and the whole pop-up is added full size and
            // centred over the content view, with a LayoutTransition animating the change.
            linearLayout.addView(baseWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            params.gravity = Gravity.CENTER;
            LayoutTransition layoutTransition = new LayoutTransition();
            viewGroup.setLayoutTransition(layoutTransition);
            viewGroup.addView(this, params);

        }
    }

    /**
     * Runs on the UI thread through the Activity that mContext must be, since it is cast; the flag
     * check turns a second removal into a no-op, and rootView is this view.
     */
    private void removeFromView() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (instance == 1) {
                    try {
                        instance = 0;
                        viewGroup.removeView(rootView);
                    } catch (Exception pE) {
                        pE.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 展示tips
     */
    public static void show(final Context context, final String url, final String jsonArray) {
        // Returns without showing when there is no context or while CertifyIDTip.isDenied is set.
        if (context == null) {
            return;
        }
        if(CertifyIDTip.isDenied){
            return;
        }

        // Day code is year * 1000 + day of year; because the day of year is at most 366, each day
        // gets a distinct value, e.g. day 45 of year Y gives Y*1000 + 45.
        int dayOftoday = Calendar.getInstance().get(Calendar.YEAR) * 1000 + Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int day=PreferenceUtil.getInt(context,pfkey);

        // Today's code is stored before the comparison, so the first call of a day shows the
        // pop-up and later calls that day return early; a stored 0 counts as never shown.
        PreferenceUtil.putInt(context,pfkey,dayOftoday);

        LogUtil.d("common h5:" + dayOftoday);
        LogUtil.d("common h5:" + day);

        if(day !=0 && day==dayOftoday){
            return;
        }

        // The class lock covers only posting the runnable; the flag check and creation run later
        // on the UI thread, and context must be an Activity.
        synchronized (CommonH5Tip.class) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (instance == 0) {
                        commonH5Tip = new CommonH5Tip(context);
                        commonH5Tip.setUrl(url);
                        commonH5Tip.setJson(jsonArray);
                        instance = 1;
                        commonH5Tip.setContent();
                    }
                }
            });
        }
    }

    /**
     * 隐藏tips
     */
    public static void hide() {
        synchronized (CommonH5Tip.class) {
           // The reference is cleared at once, while the flag is reset only when the posted
           // removal runs.
           if(commonH5Tip !=null){
               commonH5Tip.removeFromView();
               commonH5Tip = null;
            }
        }
    }





}
