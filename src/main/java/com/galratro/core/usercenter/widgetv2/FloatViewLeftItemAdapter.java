/*
 * Supplies the rows of the user-center left bar, either from five built-in pairs of icon and label
 * resources or, after setItemBeanList, from the beans' names and base64 icons. One position is
 * tracked as selected. getView draws that row green on white and every other row white on green,
 * and a click moves the selection, reports it to the ItemChangeListener and redraws the list.
 * getCurrentTitle gives the selected row's label from whichever source is active.
 */
package com.galratro.core.usercenter.widgetv2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.res.UIManager;
import com.galratro.core.usercenter.widgetv2.bean.LeftBarItemBean;
import com.galratro.core.utils.UiUtil;
import com.welrilio.union.res.ItemChangeListener;

import java.util.ArrayList;
import java.util.List;

public class FloatViewLeftItemAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Icon and label lists are parallel: index i in both is the same row, in the order account,
     * gift, activity, info, service.
     */
    private List<Integer> resourceDraIDs;
    private List<Integer> resourceTxtIDs;
    /**
     * Starts at 0; no range check is made against getCount.
     */
    private int currentItem;
    /**
     * checkColor is both the selected row's foreground and the unselected rows' background, and
     * blankColor the reverse.
     */
    private int checkColor;
    private int blankColor;


    //新接口使用
    private List<LeftBarItemBean> itemBeanList;
    private ItemChangeListener listener;



    public FloatViewLeftItemAdapter(Context context) {
        this.mContext = context;
        initResourceDraIDs();
        initResourceTxtIDs();
        // 选中颜色
        checkColor = Color.parseColor("#2BCF9E");
        // 空白部分颜色
        blankColor = Color.parseColor("#FFFFFF");
    }

    public void setItemBeanList(List<LeftBarItemBean> itemBeanList) {
        this.itemBeanList = itemBeanList;
    }

    public List<LeftBarItemBean> getItemBeanList() {
        return itemBeanList;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Only stores the position, with no redraw and no listener call, so a change after the list is
     * shown appears only on the next redraw.
     */
    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }


    /**
     *return当前itemTitle
     */
    public String getCurrentTitle() {
        // A bean list, when set, wins over the resource labels; a currentItem beyond the list size
        // throws IndexOutOfBoundsException from List.get.
        if (itemBeanList != null) {
            return itemBeanList.get(currentItem).getName();
        }

        return mContext.getResources().getString(resourceTxtIDs.get(currentItem));
    }

    /**
     * @Description: 设置ITEM选择之后的监听回调
     * @Param : @param listener
     *
     */

    public void setListener(ItemChangeListener listener) {
        this.listener = listener;
    }

    private void initResourceDraIDs() {
        resourceDraIDs = new ArrayList<>();
        resourceDraIDs.add(UIManager.getDrawable(mContext, "zk_new_union_user_center_left_bar_icon_account"));
        resourceDraIDs.add(UIManager.getDrawable(mContext, "zk_new_union_user_center_left_bar_icon_gift"));
        resourceDraIDs.add(UIManager.getDrawable(mContext, "zk_new_union_user_center_left_bar_icon_activity"));
        resourceDraIDs.add(UIManager.getDrawable(mContext, "zk_new_union_user_center_left_bar_icon_info"));
        resourceDraIDs.add(UIManager.getDrawable(mContext, "zk_new_union_user_center_left_bar_icon_service"));

    }

    private void initResourceTxtIDs() {
        resourceTxtIDs = new ArrayList<>();
        resourceTxtIDs.add(UIManager.getString(mContext,"zk_new_user_center_left_bar_account"));
        resourceTxtIDs.add(UIManager.getString(mContext,"zk_new_user_center_left_bar_gift"));
        resourceTxtIDs.add(UIManager.getString(mContext,"zk_new_user_center_left_bar_activity"));
        resourceTxtIDs.add(UIManager.getString(mContext,"zk_new_user_center_left_bar_info"));
        resourceTxtIDs.add(UIManager.getString(mContext,"zk_new_user_center_left_bar_service"));
    }

    @Override
    public int getCount() {
        // Five rows from the resource lists unless a bean list is set, whose size is then used.
        if (itemBeanList != null) {
            return  itemBeanList.size();
        }
        return resourceTxtIDs.size();
    }

    @Override
    public Object getItem(int position) {
        // No item objects are exposed; rows are read by position from the lists.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and both branches below reset the icon, text, colors and
        // background every time, so a reused row never keeps another row's highlight.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(UIManager.getLayout(mContext,
                    "zk_new_main_user_center_left_bar_item"), null);
        }
        if (itemBeanList == null) {
            ImageView imageView = convertView.findViewById(UIManager.getID(mContext, "zk_new_main_iv_left_item"));
            TextView textView = convertView.findViewById(UIManager.getID(mContext, "zk_new_main_tv_left_item"));
            imageView.setImageDrawable(mContext.getResources().getDrawable(resourceDraIDs.get(position)));
            String value = mContext.getResources().getString(resourceTxtIDs.get(position));
            // For example with currentItem 2, row 2 gets a green icon and text on white while rows
            // 0, 1, 3 and 4 get white on green.
            if (currentItem == position) {
                imageView.setColorFilter(checkColor);
                textView.setTextColor(checkColor);
                textView.setText(value);
                convertView.setBackgroundColor(blankColor);
            } else {
                imageView.setColorFilter(blankColor);
                textView.setText(value);
                convertView.setBackgroundColor(checkColor);
                textView.setTextColor(blankColor);
            }
        } else {
            ImageView imageView = convertView.findViewById(UIManager.getID(mContext, "zk_new_main_iv_left_item"));
            TextView textView = convertView.findViewById(UIManager.getID(mContext, "zk_new_main_tv_left_item"));
            imageView.setImageDrawable(UiUtil.base64ToDrawable(itemBeanList.get(position).getIcon()));
            String value = itemBeanList.get(position).getName();
            if (currentItem == position) {
                imageView.setColorFilter(checkColor);
                textView.setTextColor(checkColor);
                textView.setText(value);
                convertView.setBackgroundColor(blankColor);
            } else {
                imageView.setColorFilter(blankColor);
                textView.setText(value);
                convertView.setBackgroundColor(checkColor);
                textView.setTextColor(blankColor);
            }
        }

        // A new click listener is set on each draw so it captures this row's position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentItem = position;
                // The listener must have been set with setListener before any row is clicked; it
                // is called with the new position.
                listener.change(position);
                // Redraws every visible row so the old row loses its highlight and the new one
                // gains it.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }
}
