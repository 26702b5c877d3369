/*
 * Shows a full-screen, swipeable gallery of one profile's photos. The viewer can report that
 * profile or, when it is the signed-in user's own profile, delete the photo on screen. newInstance
 * packs the photo list, start index, profile id and name into arguments, and onAttach and
 * onViewCreated read them back to set up the pager, indicator and buttons. currentPos tracks the
 * visible page and is shared by the indicator, deletion, photo uploads and the dismiss callback.
 * Bus registration happens in onViewCreated and is undone on dismiss, detach or destroy, and a
 * type-1 upload event inserts the new photo at the front.
 */
package com.dalredex.library.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.dalredex.api.IClient;
import com.dalredex.api.model.PhotoBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.library.R;
import com.dalredex.library.adapter.LargeAlbumAdapter;
import com.dalredex.library.app.XApp;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.listener.OnReportUserListener;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.PhotoUploadSuccessEvent;
import com.dalredex.library.third.statusbar.StatusBarCompat;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.XToast;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.MultipleTouchViewPager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Serves as its own touch listener, page-change listener and OperatePhotoDialog listener, so
 * swipes, taps and the delete menu all report back into the same currentPos and isHideBar state.
 */
public class PhotoGalleryDialog extends DialogFragment implements View.OnTouchListener, ViewPager.OnPageChangeListener, OperatePhotoDialog.OperateListener {
    public static final String TAG = "GalleryDialogFragment";
    /**
     * Argument keys written by newInstance and read by onAttach and onViewCreated; each pair must
     * use the same key.
     */
    private static final String ARG_KEY_PICTURE_LIST = "picture_list";
    private static final String ARG_KEY_INDEX = "index";
    private static final String ARG_KEY_PROFILE_ID = "profile_id";
    private static final String ARG_KEY_NAME = "profile_name";
    /**
     * Layout resource id with no assignment in this class; onCreateView runs RInject.inject before
     * inflate uses it, and that order matters.
     */
    @RBind
    private int dialogGallery;
    @VBind
    private View btnReport, btnMore;
    @VBind
    private MultipleTouchViewPager mViewPager;

    @VBind
    private ViewGroup rlGalleryTop;
    //返回按钮
    @VBind
    private View ivCancel;
    //指示器
    @VBind
    private TextView tvIndicator;

    private LargeAlbumAdapter albumAdapter;
    private List<PhotoBean> pictureList;
    /**
     * X of the last ACTION_DOWN on the pager, compared on ACTION_UP to tell a tap from a swipe.
     */
    private float lastX = 0;
    /**
     * Start position from the arguments; it may lie past the end of the list, so it is capped
     * before it becomes currentPos.
     */
    private int index;

    /**
     * Zero-based index of the photo on screen; the indicator shows currentPos + 1.
     */
    private int currentPos;

    private String userName;
    private String userID;
    private OperatePhotoDialog operatePhotoDialog;
    /**
     * True while the top bar is hidden; both onTouch and mRunnable flip it.
     */
    private boolean isHideBar = false;
    private CustomProgressDialog progressDialog;
    /**
     * Set by setBlocked or by a successful block from the report panel, and handed to the dismiss
     * listener.
     */
    private boolean isBlocked = false;

    /**
     * onAttach reads the list from the arguments again and overwrites this field, so a list set
     * before attaching does not last.
     */
    public void setPictureList(List<PhotoBean> pictureList) {
        this.pictureList = pictureList;
    }

    public void setBlocked(boolean blocked) {
        isBlocked = blocked;
    }

    public interface OnReportListener {
        void onReport();
    }

    //举报监听
    public OnReportListener reportListener;

    //删除监听
    public OnPicDeleteListener onPicDeleteListener;

    /**
     * 关闭时回调
     */
    public interface OnDismissListener {
        void onDismiss(int currentPosition, boolean isBlocked);
    }

    public OnDismissListener mOnDismissListener;

    /**
     * The list must be an ArrayList because onAttach casts the serialized argument back to one. An
     * empty profileId makes onViewCreated return before any setup.
     */
    public static PhotoGalleryDialog newInstance(ArrayList<PhotoBean> pictureList, int currentPosition, String profileId, String name) {
        PhotoGalleryDialog photoGalleryDialog = new PhotoGalleryDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_KEY_PICTURE_LIST, pictureList);
        bundle.putInt(ARG_KEY_INDEX, currentPosition);
        bundle.putString(ARG_KEY_PROFILE_ID, profileId);
        bundle.putString(ARG_KEY_NAME, name);
        photoGalleryDialog.setArguments(bundle);
        return photoGalleryDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        pictureList = (ArrayList<PhotoBean>) getArguments().getSerializable(ARG_KEY_PICTURE_LIST);
        index = getArguments().getInt(ARG_KEY_INDEX, 0);
        // An index at or past the last photo sets currentPos to the last index; for example 5
        // photos and index 7 gives 4. onViewCreated later sets currentPos to index, capped at the
        // last photo, whenever it gets past its early return.
        if (pictureList != null && !pictureList.isEmpty() && index >= pictureList.size() - 1) {
            currentPos = pictureList.size() - 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RInject.getInstance().inject(this);
        View view = inflater.inflate(dialogGallery, container, false);
        XInject.getInstance().inject(this, view);
        StatusBarCompat.setStatusBarColor(getActivity(), XVUtils.getColor(R.color.theme_gallery_tool_bar_bg), XVUtils.getBoolean(R.bool.gallery_light_status_bar));
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener gets the last visible position and the block state before the bus is
        // released. Unlike in onDetach and onDestroy, this unregister is not guarded by
        // isRegistered, so any exception it throws is caught and printed.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(currentPos, isBlocked);
        }
        try {
            XEventBus.getInstance().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        userID = getArguments().getString(ARG_KEY_PROFILE_ID);
        userName = getArguments().getString(ARG_KEY_NAME);
        // Without photos or a profile id, no view is configured and the bus is not registered, but
        // the layout is still shown.
        if (pictureList == null || pictureList.isEmpty() || TextUtils.isEmpty(userID))
            return;
        // For example, index 7 with 5 photos gives currentPos 4 and the indicator "5 / 5".
        // setCurrentItem below gets the uncapped index, which ViewPager clamps to its last page.
        currentPos = Math.min(index, pictureList.size() - 1);
        tvIndicator.setText((currentPos + 1) + " / " + pictureList.size());
        // The adapter gets mRunnable, the same top-bar toggle that onTouch performs inline.
        albumAdapter = new LargeAlbumAdapter(getActivity(), pictureList, mRunnable);
        mViewPager.setAdapter(albumAdapter);
        mViewPager.setPageMargin(0);
        mViewPager.setCurrentItem(index);
        // Keeps two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setOnTouchListener(this);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        progressDialog = new CustomProgressDialog(getContext());
        // On the signed-in user's own profile, More is shown and Report hidden; on any other
        // profile it is the reverse.
        if (XApp.getInstance().getCachedUser().getUserId().equals(userID)) {
            btnReport.setVisibility(View.GONE);
            btnMore.setVisibility(View.VISIBLE);
        } else {
            btnReport.setVisibility(View.VISIBLE);
            btnMore.setVisibility(View.GONE);
        }
        // The menu is created once per view creation and reused by every More click. Its listener
        // is this dialog, so onDelete lands here.
        operatePhotoDialog = OperatePhotoDialog.newInstance();
        operatePhotoDialog.setListener(this);
        // The check keeps a recreated view from registering this object a second time.
        if (!XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().register(this);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps currentPos in step with swipes, so delete, the dismiss callback and the indicator all
     * use the visible page.
     */
    @Override
    public void onPageSelected(int position) {
        currentPos = position;
        tvIndicator.setText((currentPos + 1) + " / " + pictureList.size());
    }

    /**
     * A touch whose up X lies within 10 pixels of its down X counts as a tap and toggles the top
     * bar. For example, down at 100 and up at 95 toggles it, while up at 80 does not. Returning
     * false leaves the event to the pager, so swipes still work.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                break;

            case MotionEvent.ACTION_UP:
                if (Math.abs(lastX - event.getX()) < 10) {
                    if (!isHideBar) {
                        rlGalleryTop.setVisibility(View.GONE);
                        isHideBar = true;
                    } else {
                        rlGalleryTop.setVisibility(View.VISIBLE);
                        isHideBar = false;
                    }
                }
                break;
        }
        return false;
    }

    protected Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isHideBar) {
                rlGalleryTop.setVisibility(View.GONE);
                isHideBar = true;
            } else {
                rlGalleryTop.setVisibility(View.VISIBLE);
                isHideBar = false;
            }
        }
    };

    /**
     * Wired to both buttons through the XClick ids. Clicks that isFastClick flags are ignored.
     */
    @XClick(ids = {"btnReport", "btnMore"})
    public void onClick(View view) {
        if (XVUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btnReport) {
            // With no caller-supplied reportListener, the shared report panel is shown and its
            // block callbacks drive the progress dialog. A successful block sets isBlocked before
            // dismissing, so the dismiss listener receives true.
            if (reportListener == null) {
                AppUtils.showReportPanel(getFragmentManager(), userID, userName, isBlocked, getContext(), new OnReportUserListener() {
                    @Override
                    public void beginBlockUser() {
                        if (progressDialog != null) {
                            progressDialog.show();
                        }
                    }

                    @Override
                    public void blockUserSuccessful() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        isBlocked = true;
                        dismiss();
                    }

                    @Override
                    public void blockUserFailed() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
            } else {
                reportListener.onReport();
            }
        } else if (id == R.id.btnMore) {
            // Its OperateListener callbacks, such as onDelete, come back to this dialog.
            operatePhotoDialog.show(getFragmentManager(), "OperatePhotoDialog");
        }
    }


    /**
     * Handles only type-1 uploads that carry at least one picture. The first picture goes to index
     * 0, so currentPos is incremented to keep the same photo on screen. For example, while viewing
     * "3 / 5", a new photo turns the indicator into "4 / 6".
     */
    @Subscribe
    public void onPhotoUploaded(PhotoUploadSuccessEvent photoUploadSuccessEvent) {
        if (photoUploadSuccessEvent != null && photoUploadSuccessEvent.pictures != null && !photoUploadSuccessEvent.pictures.isEmpty() && photoUploadSuccessEvent.uploadType == 1) {
            PhotoBean pictureModel = photoUploadSuccessEvent.pictures.get(0);
            pictureList.add(0, pictureModel);
            currentPos++;
            albumAdapter.notifyDataSetChanged();
            // Passing false jumps to the page without animation.
            mViewPager.setCurrentItem(currentPos, false);
            tvIndicator.setText((currentPos + 1) + " / " + pictureList.size());
        }
    }

    @Override
    public void onDetach() {
        // onDismiss, onDetach and onDestroy can each run; the isRegistered check turns the later
        // unregisters into no-ops.
        if (XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().unregister(this);
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        if (XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDelete() {
        // Deletes whichever photo currentPos points at when the menu calls back.
        httpDeletePhoto(pictureList.get(currentPos));
    }

    //删除图片接口对接
    private void httpDeletePhoto(PhotoBean photoBean) {
        // On success the photo at currentPos is removed, and removing the last one closes the
        // gallery. For example, deleting position 2 of 5 shows "3 / 4". The listener receives the
        // photo's type and the position it was removed from.
        IClient.deletePicture(photoBean.getPhotoId()).enqueue(new XHCallBack<BaseRes>() {
            @Override
            public void onSuccess(Call<BaseRes> call, BaseRes base) {
                // The menu is closed on success and on error alike.
                operatePhotoDialog.dismiss();
                pictureList.remove(currentPos);
                albumAdapter.notifyDataSetChanged();
                if (pictureList.isEmpty()) {
                    dismiss();
                } else {
                    tvIndicator.setText((currentPos + 1) + " / " + pictureList.size());
                }
                if (onPicDeleteListener != null) {
                    onPicDeleteListener.onPicDelete(photoBean.getType(), currentPos);
                }
            }

            @Override
            public void onError(BaseRes baseRes) {
                operatePhotoDialog.dismiss();
                if (baseRes != null) {
                    // An error without a message closes the menu silently; otherwise the message
                    // is toasted.
                    if (TextUtils.isEmpty(baseRes.getMsg())) {
                        return;
                    }
                    XToast.textToast(baseRes.getMsg());
                }
            }
        });
    }

    //删除监听
    public interface OnPicDeleteListener {
        /**
         * type is the deleted photo's type string and index the position it was removed from.
         */
        void onPicDelete(String type, int index);
    }
}
