/*
 * Full-screen list from which the user picks which supported app to use for authorised login. The
 * adapter reads the supported-app list from the IHAuthLoginManager singleton once, when onCreate
 * builds it. Each row shows the app's icon and a name in English or Chinese, chosen by the
 * configured language. Tapping a row stores the chosen SupportAppInfo on the manager, asks the
 * manager to continue the login, and then closes this screen. The selection must be set before
 * continueAuthLogin runs.
 */
package com.zenritec.sdk.module.benefit.authlogin.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenritec.sdk.lib.platform.model.AppInfo;
import com.zenritec.sdk.lib.platform.model.SupportAppInfo;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.language.IHLanguageType;
import com.zenritec.sdk.lib.widget.IHSDKActivity;
import com.zenritec.sdk.module.benefit.R;
import com.zenritec.sdk.module.benefit.authlogin.IHAuthLoginManager;

import java.util.List;

public class SelectAuthLoginAppsActivity extends IHSDKActivity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbar().setVisibility(View.GONE);
        setFullScreen();
        recyclerView = findViewById(R.id.select_app_recyclerView);
        SelectAppAdpater selectAppAdpater = new SelectAppAdpater(this);
        recyclerView.setAdapter(selectAppAdpater);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.ih_sdk_benefit_auth_activity_select_apps;
    }


    public class SelectAppAdpater extends RecyclerView.Adapter<ItemViewHolder> {

        List<SupportAppInfo> supportAppInfos;

        private LayoutInflater inflater;

        public SelectAppAdpater(Context context) {
            // The list is a snapshot taken once and may be null, which getItemCount treats as
            // empty.
            supportAppInfos = IHAuthLoginManager.getInstance().getSupportAuthLoginInfoList();
            inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            //调用itemViewHolder
            View root = inflater.inflate(R.layout.ih_sdk_benefit_select_apps_item, parent, false);

            return new ItemViewHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            holder.bindData(supportAppInfos.get(position).getAppInfo());
            // Only the final row drops its divider line, so no separator follows the last entry.
            if (position == getItemCount() - 1) {
                View divierLine = holder.itemView.findViewById(R.id.divider_line);
                divierLine.setVisibility(View.GONE);
            } else {
                holder.itemView.findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //确定点击的哪个应用
                    IHAuthLoginManager.getInstance().setAuthLoginSelectAppInfo(supportAppInfos.get(position));
                    //续接授权登录
                    IHAuthLoginManager.getInstance().continueAuthLogin();
                    // The activity finishes only after the manager holds the selection and has
                    // resumed the login.
                    SelectAuthLoginAppsActivity.this.finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list from the manager counts as zero rows, so nothing is bound.
            return supportAppInfos == null ? 0 : supportAppInfos.size();
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView appIcon;

        TextView appName;

        public ItemViewHolder(View view) {
            super(view);
            appIcon = view.findViewById(R.id.app_icon);
            appName = view.findViewById(R.id.app_name);
        }

        /**
         * appInfo and its icon thumbnail must be non-null, because the URL is read from them
         * directly.
         */
        public void bindData(AppInfo appInfo) {
            Glide.with(SelectAuthLoginAppsActivity.this).load(appInfo.getIcon_thumb().getUrl()).into(appIcon);
            // Any language other than EN falls back to the Chinese name.
            if (IHCoreConfig.INSTANCE.getLanguage() == IHLanguageType.EN) {
                appName.setText(appInfo.getName_en());
            } else {
                appName.setText(appInfo.getName_cn());
            }


        }
    }
}
