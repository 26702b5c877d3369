/*
 * Runs the settings screen, where each tapped row triggers one action. Most rows open another
 * screen by route name through RouteX. The two legal rows share openWebView, which passes a title
 * and an address. The rate row fires a store intent, and the back arrow closes the host activity.
 * Logout first asks for confirmation; then doClearLocalCache ends the session and routes to the
 * splash screen.
 */
package com.dalredex.social.genesis.settings.fragment;

import android.os.Bundle;
import android.view.View;

import com.dalredex.library.app.AppFilters;
import com.dalredex.library.app.ExitApplication;
import com.dalredex.library.app.XApp;
import com.dalredex.library.app.XFragment;
import com.dalredex.library.dialog.XAlertDialog;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.manager.IMessageManager;
import com.dalredex.library.route.RouteM;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.genesis.R;

@Layout(layout = "frag_settings")
public class SettingsFragment extends XFragment {

    @XClick(ids = {"ivHomeIndicate", "btnBlocked", "btnNotices", "btnPrivacyPolicy",
            "btnTermsOfService", "btnPassword", "btnRateUs", "btnAbout", "btnLogout",
            "btnFeedback"})
    @Override
    public void onClick(View v) {
        // Returns early whenever XVUtils.isFastClick is true, so a quick double tap does not route
        // to the same screen twice.
        if(XVUtils.isFastClick()) return;

        int id = v.getId();
        if(id == R.id.ivHomeIndicate){
            // The back arrow finishes the host activity as a whole rather than popping only this
            // fragment.
            getActivity().finish();
        } else if(id == R.id.btnBlocked){
            RouteX.getInstance().make(mContext)
                    .build("BlockedListActivity")
                    .navigation();
        } else if(id == R.id.btnNotices){
            RouteX.getInstance().make(mContext)
                    .build("NoticeSettingsActivity")
                    .navigation();
        } else if(id == R.id.btnPrivacyPolicy){
            // Both legal pages take their title and URL from string resources; only the resource
            // pair differs from the terms branch below.
            openWebView(XVUtils.getString(R.string.label_privacy_policy),
                    XVUtils.getString(R.string.app_privacy_policy_url_path));
        } else if(id == R.id.btnTermsOfService){
            openWebView(XVUtils.getString(R.string.label_pp_sa),
                    XVUtils.getString(R.string.app_service_agreement_url_path));
        } else if(id == R.id.btnPassword){
            RouteX.getInstance().make(mContext)
                    .build("PasswordSettingsActivity")
                    .navigation();
        } else if(id == R.id.btnRateUs){
            startActivity(AppUtils.makePlayStoreIntent());
        } else if(id == R.id.btnAbout){
            RouteX.getInstance().make(mContext)
                    .build("AboutActivity")
                    .navigation();
        } else if(id == R.id.btnLogout){
            doSignOut();
        } else if(id == R.id.btnFeedback){
            RouteX.getInstance().make(mContext)
                    .build("FeedbackActivity")
                    .navigation();
        }
    }

    private void openWebView(String title, String url){
        Bundle bundle = new Bundle();
        // These two extra keys travel in the bundle to the screen routed as WebViewActivity, so
        // they must match the keys that screen reads.
        bundle.putString("extra_page_title", title);
        bundle.putString("extra_target_url", url);

        RouteX.getInstance().make(mContext)
                .build("WebViewActivity")
                .with(bundle)
                .navigation();
    }

    /**
     * Only the positive button clears the session; the cancel button or a tap outside the dialog
     * just dismisses it and nothing else changes.
     */
    protected void doSignOut(){
        XAlertDialog confirmDialog = new XAlertDialog(getActivity());
        confirmDialog.builder().setCanceledOnTouchOutside(true).setMsg(R.string.logout_dialog_title)
                .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                }).setPositiveButton(R.string.btn_logout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();

                doClearLocalCache();
            }
        }).show();
    }

    protected void doClearLocalCache() {
        ExitApplication.getInstance().exit();

        // The message manager is looked up by name and may come back null when none is registered,
        // so the disconnect is skipped in that case.
        IMessageManager mMessageManager = (IMessageManager) RouteM.get("MessageManagerImp");
        if(mMessageManager != null){
            mMessageManager.disconnectServer();
        }

        // Shared filters and the cached user are cleared before routing, so the splash screen
        // starts with no signed-in user.
        AppFilters.getInstance().clear();
        XApp.getInstance().clearCachedUser();

        RouteX.getInstance().make(mContext)
                .build("SplashActivity")
                .navigation();
        // The fragment may already be detached from its activity, and then getActivity() returns
        // null, hence the check before finishing.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

}
