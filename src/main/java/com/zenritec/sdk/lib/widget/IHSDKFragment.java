/* Base of the SDK's own fragments (the privacy center's pages): a Fragment with an optional content
 * layout that listens to the clicks of its views. */
package com.zenritec.sdk.lib.widget;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

public abstract class IHSDKFragment extends Fragment implements View.OnClickListener {

    public IHSDKFragment() {
        super();
    }

    public IHSDKFragment(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public void onClick(View v) {
    }
}
