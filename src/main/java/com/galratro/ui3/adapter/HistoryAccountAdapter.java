/*
 * Shows the stored login accounts in a list, newest login first, one row per account. The
 * constructor loads every user from `UserDao`, re-sorts the list by descending time and loads the
 * phone and wechat icons once. `getView` picks each row's icon and name from the account text and
 * formats the login time into the time label. Phone-login rows also write the number and login
 * token back into their `UserInfo`, which `getUserInfos` hands out as the same list.
 */
package com.galratro.ui3.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.res.UIManager;
import com.welrilio.media.util.common.PreferenceUtil;
import com.galratro.core.utils.ValidatorUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class HistoryAccountAdapter extends BaseAdapter {

    /**
     * Shared list behind both `getCount` and `getUserInfos`; `getView` changes its elements in
     * place.
     */
    private List<UserInfo> userInfos;
    private final Context mContext;
    /**
     * Both icons are built once in the constructor and reused by every row of their kind.
     */
    private final Drawable phone;
    private final Drawable wechat;
    /**
     * Default-locale formatter, used only in `getView` to turn each row's millisecond time into
     * text.
     */
    DateFormat mdateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public HistoryAccountAdapter(Context context) {
        mContext = context;
        userInfos = UserDao.getInstance(mContext).findAllByTimeOrder();
        // Sorted descending whatever order the DAO returned, e.g. times 100 and 200 come out as
        // 200 then 100.
        Collections.sort(userInfos, new Comparator<UserInfo>() {
            @Override
            public int compare(UserInfo o1, UserInfo o2) {
                // newest first
                return Long.compare(o2.getTime(), o1.getTime());
            }
        });
        // Drawables are looked up by resource name through `UIManager`, not by generated R ids.
        phone = mContext.getResources().getDrawable(UIManager.getDrawable(mContext,"zk_new_union_redpackage_phone"));
        wechat = mContext.getResources().getDrawable(UIManager.getDrawable(mContext,"zk_new_union_redpackage_wechat"));
    }

    public List<UserInfo> getUserInfos() {
        return userInfos;
    }

    @Override
    public int getCount() {
        return userInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the row's root layout params are not taken from the
            // list.
            convertView = LayoutInflater.from(mContext).inflate(UIManager.getLayout(mContext,"zk_new_main_account_history_item"), null);
            // the time label's layout text is its format; kept, as a recycled row's label is filled
            convertView.setTag(((TextView) convertView.findViewById(UIManager.getID(mContext, "zk_new_main_tv_history_account_time"))).getText().toString());
        }
        ImageView ivIcon = convertView.findViewById(UIManager.getID(mContext, "zk_new_main_iv_icon"));
        TextView tvAccountName = convertView.findViewById(UIManager.getID(mContext, "zk_new_main_tv_history_account_name"));
        TextView tvAccountTime = convertView.findViewById(UIManager.getID(mContext, "zk_new_main_tv_history_account_time"));
        String account = userInfos.get(position).getUserAccount();
        // Phone-login accounts hold a label, a colon and the number; the part after the first
        // colon is the number, so the text must contain a colon.
        if (account.contains("手机登录")){
            ivIcon.setImageDrawable(phone);
            String tel = account.split(":")[1];
            // Filling the number and copying the password into the login token happens only once a
            // row is bound, so callers of `getUserInfos` see it only for rows already shown.
            userInfos.get(position).setTelNum(tel);
            userInfos.get(position).setLoginToken(userInfos.get(position).getPassword());
            tvAccountName.setText(ValidatorUtil.ellipsesTel(tel));

        }else if(account.contains("wechat")){
            ivIcon.setImageDrawable(wechat);

            // The nick name is read from preferences under the account text followed by
            // "nick_name".
            String nickName = PreferenceUtil.getString(mContext,account + "nick_name");
            tvAccountName.setText(nickName);
        }else {
            ivIcon.setImageResource(UIManager.getDrawable(mContext, "zk_icon_account"));
            tvAccountName.setText(account);
        }
        // Runs after every branch, so an account that is itself a valid phone number is masked
        // even when the plain-account branch set the name.
        if(ValidatorUtil.validatePhoneNum(account)){
            account = ValidatorUtil.ellipsesTel(account);
            tvAccountName.setText(account);
        }
        // The label's layout text, kept in the row's tag, is the format pattern, and the
        // formatted login time fills it.
        tvAccountTime.setText(String.format((String) convertView.getTag(),mdateFormat.format(new Date(userInfos.get(position).getTime()))));
        return convertView;
    }
}
