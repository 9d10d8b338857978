/*
 * Shows benefit items in a RecyclerView and picks the layout from the list size. One item gets the
 * large layout. Two or more items get the normal layout with different top padding. Binding skips
 * expired items, and skips VIP items whose app id has no entry in the platform app-info map. VIP
 * rows show the app icon and a combined name, and the whole row is clickable. Other rows show a
 * coupon icon, and only the receive button is clickable. Clicks go to OnItemClickListener with the
 * AppInfo for VIP rows and null for other rows.
 */
package com.zenritec.sdk.module.benefit.ui.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenritec.sdk.lib.platform.IHPlatformComponent;
import com.zenritec.sdk.lib.platform.model.AppInfo;
import com.zenritec.sdk.lib.utils.CollectionUtils;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.language.IHLanguageType;
import com.zenritec.sdk.lib.widget.util.DensityUtil;
import com.zenritec.sdk.module.benefit.IHBenefitComponent;
import com.zenritec.sdk.module.benefit.R;
import com.zenritec.sdk.module.benefit.model.BenefitModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 领取权益列表Adapter
 */
public class BenefitReceiveAdapter extends RecyclerView.Adapter<BenefitReceiveAdapter.BenefitViewHolder> {
    /**
     * Receives row taps; appInfo is the platform entry for a VIP benefit and null for a normal
     * benefit.
     */
    public interface OnItemClickListener{
        void onItemClick(BenefitModel benefitModel,AppInfo appInfo);
    }

    /**
     * The view type depends only on the list size, never on the item itself; see getItemViewType.
     */
    private static final int LARGE_TYPE = 1;
    private static final int TWO_TYPE = 2;
    private static final int NORMAL_TYPE = 3;

    private Context mContext;
    /**
     * The constructor and updateListData replace this by reference without copying, so later
     * changes the caller makes to the list show up on the next bind.
     */
    private List<BenefitModel> dataList = new ArrayList<>();
    private OnItemClickListener clickListener;

    /**
     * A null list is stored as is and would fail in getItemCount.
     */
    public BenefitReceiveAdapter(Context context, List<BenefitModel> list, OnItemClickListener listener){
        this.mContext = context;
        this.clickListener = listener;
        this.dataList = list;
    }

    @NonNull
    @Override
    public BenefitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Text size and max lines are set once here, when the holder is created, not on every
        // bind, so a holder keeps them while it is recycled.
        BenefitViewHolder holder = null;
        if(viewType == LARGE_TYPE){
            holder = new BenefitViewHolder(mContext, LayoutInflater.from(mContext).inflate(R.layout.ih_sdk_benefit_received_after_pay_dialog_large_item, parent, false));
            IHLanguageType language = IHCoreConfig.INSTANCE.getLanguage();
            if(language == IHLanguageType.EN){
                //设置 spPx 12sp
                int spPx = mContext.getResources().getDimensionPixelSize(R.dimen.sp_12);
                int sp = DensityUtil.INSTANCE.px2dip(mContext,spPx);
                holder.appInfoLabel.setTextSize(sp);
                // English descriptions may take two lines; other languages get one.
                holder.descriptionView.setMaxLines(2);
            }else{
                //设置 spPx 18sp
                int spPx = mContext.getResources().getDimensionPixelSize(R.dimen.sp_18);
                int sp = DensityUtil.INSTANCE.px2dip(mContext,spPx);
                holder.appInfoLabel.setTextSize(sp);
                holder.descriptionView.setMaxLines(1);
            }
        }else {
            holder = new BenefitViewHolder(mContext, LayoutInflater.from(mContext).inflate(R.layout.ih_sdk_benefit_received_after_pay_dialog_item, parent, false));
            IHLanguageType language = IHCoreConfig.INSTANCE.getLanguage();
            if(language == IHLanguageType.EN){
                holder.descriptionView.setMaxLines(2);
            }else{
                holder.descriptionView.setMaxLines(1);
            }
            // onBindViewHolder overwrites this top padding: rows after the first always get dp_5,
            // and the first row gets its padding from the list size and orientation.
            if(viewType==TWO_TYPE) {
                holder.itemView.setPadding(0,mContext.getResources().getDimensionPixelSize(R.dimen.dp_12),0,0);
            }else {
                holder.itemView.setPadding(0,mContext.getResources().getDimensionPixelSize(R.dimen.dp_5),0,0);
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BenefitViewHolder holder, int position) {
        // Guards against a position beyond the current list, which returns without binding.
        if(position >= dataList.size()) return;
        BenefitModel benefitBean = dataList.get(position);
        if(benefitBean==null) return;
        //判断权益是否过期，过期不展示
        long remainDay = IHBenefitComponent.getInstance().getRemainDayTime(benefitBean.getExpireTs());
        if(remainDay <= 0){
            clearHolder(holder);
            return;
        }
        int type = benefitBean.getType();
        // A VIP benefit needs an AppInfo keyed by its app id; when the map or the key is missing
        // the row is not bound, and this check is what keeps the cast in handleBenefitVIP from
        // meeting a missing entry.
        if(IHBenefitComponent.getVIP_BENEFIT_TYPE() == type) {
            if (IHPlatformComponent.getMIHAppInfo() == null){
                clearHolder(holder);
                return;
            }
            if (!IHPlatformComponent.getMIHAppInfo().containsKey(benefitBean.getAppid())){
                clearHolder(holder);
                return;
            }
            handleBenefitVIP(holder, benefitBean);
        }else{
            handleBenefitNormal(holder, benefitBean);
        }

        // Example: three items in portrait give position 0 dp_25 and positions 1 and 2 dp_5. A
        // single item sets no padding here, so it keeps the large layout's own padding.
        if(position == 0){
            if(dataList.size() == 2){
                holder.itemView.setPadding(0,mContext.getResources().getDimensionPixelSize(R.dimen.dp_32),0,0);
            }else if(dataList.size()>2){
                if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    holder.itemView.setPadding(0,mContext.getResources().getDimensionPixelSize(R.dimen.dp_25),0,0);
                }else {
                    holder.itemView.setPadding(0,mContext.getResources().getDimensionPixelSize(R.dimen.dp_30),0,0);
                }
            }

        }else {
            holder.itemView.setPadding(0,mContext.getResources().getDimensionPixelSize(R.dimen.dp_5),0,0);
        }

        //动态设置描述文本
        if(IHCoreConfig.INSTANCE.getLanguage() == IHLanguageType.EN){
            holder.descriptionView.setText(benefitBean.getPopDescriptionEn());
        }else{
            holder.descriptionView.setText(benefitBean.getPopDescriptionCn());
        }

    }

    /**
     * 处理VIP权益
     */
    private void handleBenefitVIP(@NonNull BenefitViewHolder holder, BenefitModel benefitBean){
        // The map value is cast to AppInfo; the key was checked in onBindViewHolder before this
        // call.
        AppInfo info = (AppInfo) IHPlatformComponent.getMIHAppInfo().get(benefitBean.getAppid());
        Glide.with(mContext).load(info.getIcon_thumb().getUrl()).into(holder.appIconView);
        // The label is the app name, a space, then the benefit name, each taken in the current
        // language.
        StringBuilder nameSb = null;
        if(IHCoreConfig.INSTANCE.getLanguage() == IHLanguageType.EN){
            nameSb =  new StringBuilder(info.getName_en());
            nameSb.append(" ");
            nameSb.append(benefitBean.getNameEn());
        }else {
            nameSb =  new StringBuilder(info.getName_cn());
            nameSb.append(" ");
            nameSb.append(benefitBean.getNameCn());
        }
        holder.appInfoLabel.setText(nameSb.toString());
        // The whole row is clickable for VIP items. clickListener is read at click time, so a
        // later setClickListener call takes effect here too.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null) clickListener.onItemClick(benefitBean, info);
            }
        });
        holder.receiveBtn.setOnClickListener(null);
        holder.receiveBtn.setClickable(false);
    }

    private void clearHolder(@NonNull BenefitViewHolder holder){
        Glide.with(mContext).clear(holder.appIconView);
        holder.appInfoLabel.setText("");
        holder.descriptionView.setText("");
        holder.itemView.setOnClickListener(null);
        holder.itemView.setClickable(false);
        holder.receiveBtn.setOnClickListener(null);
        holder.receiveBtn.setClickable(false);
    }

    /**
     * 处理普通权益
     */
    private void handleBenefitNormal(@NonNull BenefitViewHolder holder, BenefitModel benefitBean){
        Glide.with(mContext).load(R.drawable.icon_coupons).into(holder.appIconView);
        holder.itemView.setOnClickListener(null);
        holder.itemView.setClickable(false);
        // This tests CN rather than EN, so any language other than CN gets the English name.
        String name = IHCoreConfig.INSTANCE.getLanguage() == IHLanguageType.CN ? benefitBean.getNameCn() : benefitBean.getNameEn();
        holder.appInfoLabel.setText(name);
        // Only the receive button reacts to clicks for normal benefits, and the callback gets a
        // null AppInfo.
        holder.receiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null) clickListener.onItemClick(benefitBean, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 items every position is NORMAL_TYPE, with 2 items TWO_TYPE, and with 0
        // or 1 items LARGE_TYPE.
        if(dataList.size()>2){
            return NORMAL_TYPE;
        }else if(dataList.size()==2){
            return TWO_TYPE;
        }
        return LARGE_TYPE;
    }

    static public class BenefitViewHolder extends RecyclerView.ViewHolder{

        public ImageView appIconView;
        public TextView appInfoLabel;
        public TextView receiveBtn;
        public TextView descriptionView;

        public BenefitViewHolder(@NonNull Context context, @NonNull View itemView) {
            super(itemView);
            // findViewById returns null for an id the inflated layout lacks, and that field then
            // stays null.
            appIconView = itemView.findViewById(R.id.item_app_icon);
            appInfoLabel = itemView.findViewById(R.id.item_app_name_text);
            receiveBtn = itemView.findViewById(R.id.item_receive_btn);
            descriptionView = itemView.findViewById(R.id.item_app_desc_text);
        }
    }

    /**
     * 更新dataList数据
     */
    public void updateListData(List<BenefitModel> list){
        // A null or empty list is ignored, so the current items stay on screen and this method
        // cannot clear the adapter.
        if(CollectionUtils.isEmpty(list)) return;
        this.dataList = list;
        this.notifyDataSetChanged();
    }

    /**
     * The anonymous click handlers read the field when clicked, so a replacement also applies to
     * rows already bound.
     */
    public void setClickListener(OnItemClickListener listener){
        clickListener = listener;
    }

}
