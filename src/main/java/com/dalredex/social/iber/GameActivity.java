/*
 * Runs a touch shooting game over a five-column grid of photo tiles: the board comes from a
 * per-user cache saved earlier the same day, or else from the server. A touch on the game area
 * aims a heart or brick bullet (shootType) at a tile, and its flight animation reports the tile
 * index to onShootEnd. onShootEnd counts hits per tile and type and breaks a tile at six hits,
 * which is also posted to the server. When every tile is broken, the round number goes up and a
 * new board is fetched. gameDataList, brokenPosList, likePosList and round are shared by these
 * steps and saved in finish(). One-time window positions, filled after the first layout, feed the
 * aiming and the fly-away animations.
 */
package com.dalredex.social.iber;

import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.dalredex.api.IClient;
import com.dalredex.api.response.BaseRes;
import com.dalredex.api.response.GetFlirtListRes;
import com.dalredex.api.response.GetNoticesRes;
import com.dalredex.library.afinal.ACache;
import com.dalredex.library.app.XActivity;
import com.dalredex.library.app.XApp;
import com.dalredex.library.dialog.XAlertDialog;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.model.CUserBean;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.OnIberNoticeEvent;
import com.dalredex.library.utils.DateUtils;
import com.dalredex.library.utils.PhotoLoaderUtils;
import com.dalredex.library.utils.XToast;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.iber.adapter.GameDataAdapter;
import com.dalredex.social.iber.cache.GameCacheBean;
import com.dalredex.social.iber.utils.IberUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;

@Layout(layout = "aty_iber_game", hasToolBar = false)
public class GameActivity extends XActivity implements View.OnTouchListener {

    /**
     * Key inside an ACache opened per user id; cacheGameData writes it and loadGameData reads it.
     */
    private static final String CACHE_KEY_GAME = "key_iber_game_";

    @VBind
    private ImageView btnDislike;

    @VBind
    private ImageView btnGo;

    @VBind
    private ImageView btnLike;

    @VBind
    private ImageView btnStart;

    @VBind
    private RecyclerView mRecyclerView;

    @VBind
    private TextView tvRedDotLeft, tvRedDotRight;

    @VBind
    private View mGameLayout;

    @VBind
    private FrameLayout mPhotoLayout;

    @VBind
    private ViewGroup btnShoot;

    @VBind
    private ImageView ivTips;

    /**
     * Round-tip animation built in initGameData and replayed on ivTips each time intGamePanel
     * shows a board that is not finished.
     */
    private Animation scaleAnim;

    @VBind
    private View vMask;

    @VBind
    private SimpleDraweeView ivAvatar;

    @VBind
    private ImageView vMask1; // 动画填充图

    @RBind(type = "drawable")
    private int icGameRound1; // 首轮提示

    @RBind(type = "drawable")
    private int icGameRound2; // 第二轮开始提示

    @RBind(type = "drawable")
    private int icIberBulletLike;

    @RBind(type = "drawable")
    private int icIberBulletUnlike;

    /**
     * Built together with animLike in the first layout callback, because both need window
     * positions; onOperateClick starts them.
     */
    private Animation animDislike;

    private Animation animLike;

    @RBind(type = "raw")
    private int audioIberBg; // 背景音乐

    @RBind(type = "raw")
    private int audioIberDone;

    @RBind(type = "raw")
    private int audioIberHeart;

    @RBind(type = "raw")
    private int audioIberHit;

    @RBind(type = "raw")
    private int audioIberShell;

    @RBind(type = "raw")
    private int audioIberSui; // 碰碎

    @RBind(type = "raw")
    private int audioIberSwitch;

    /**
     * Looping background music, created in initUI, paused in onPause, restarted in onStart and
     * onResume, toggled by btnStart and released in onDestroy.
     */
    private MediaPlayer mpBg;

    /**
     * Built with a single stream, so at most one effect sounds at a time.
     */
    private SoundPool mSoundPool;

    /**
     * Sample ids returned by SoundPool.load in initUI; onDestroy unloads them and sets them to -1.
     */
    private int voiceIdDone;

    private int voiceIdHit;

    private int voiceIdHeart;

    private int voiceIdBroken;

    private int voiceIdShell;

    private int voiceIdSwitch;

    private XAlertDialog confirmDialog;

    /**
     * 1 is the brick (dislike) and 2 the heart (like). It picks the bullet image, the flight
     * sound, which hit counter grows, where a broken tile flies and the type posted to the server.
     */
    private int shootType = 2; // 喜欢或砖头 默认是喜欢

    /**
     * Pixel size of the like bullet drawable, read by getPictureInfo; onTouch uses it to offset
     * the aiming origin from bulletLocation.
     */
    private int bulletWidth, bulletHeight;

    /**
     * Edge length of one square tile in pixels; the tile geometry in intGamePanel and the size of
     * the avatar overlays are built from it.
     */
    protected int photoSize;

    /**
     * This array and the other location arrays below hold window coordinates, filled once in the
     * first global-layout callback.
     */
    private int[] location4RedLeft = new int[2];

    private int[] location4RedRight = new int[2];

    private int[] location4Dislike = new int[2];

    private int[] bulletLocation = new int[2];

    private int[] location4Like = new int[2];

    /**
     * Window position of the RecyclerView; onShootEnd adds tile coordinates to it to get a tile's
     * window position.
     */
    private int[] location4Anim = new int[2];

    /**
     * Gap between neighbouring tiles, twice the item spacing dimension, set in intGamePanel.
     */
    private int dataSep = 0;

    private GameDataAdapter dataAdapter;

    /**
     * Given to the adapter at construction and afterwards only cleared and refilled, never
     * reassigned.
     */
    private List<GetFlirtListRes.GameDataBean> gameDataList = new ArrayList<>();

    /**
     * Indices of broken tiles in the current round; the round is complete once its size equals the
     * board size.
     */
    private Set<Integer> brokenPosList = new HashSet<>();

    /**
     * Positions of tiles broken with hearts across rounds, as (round - 1) * 15 + index. Its size
     * is shown on tvRedDotRight, and it is saved in the cache.
     */
    private Set<Integer> likePosList = new HashSet<>();

    private Call<GetNoticesRes> getNoticeCall;

    /**
     * Kept so onDestroy can cancel it; each new round replaces it.
     */
    private Call<GetFlirtListRes> getGameDataCall;

    /**
     * 子弹填充完成 播放切换音效并更换当前子弹
     */
    private Animation.AnimationListener bombFillAnimListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mSoundPool.play(voiceIdSwitch, 1, 1, 1, 0, 1);
            // onOperateClick sets shootType before it starts the fill, so shootType here already
            // names the bullet just chosen. Clearing the button that ran the fill and showing the
            // matching bullet on btnGo finish the switch.
            if (shootType == 1) {
                btnDislike.clearAnimation();
                btnGo.setImageResource(icIberBulletUnlike);
            } else if (shootType == 2) {
                btnLike.clearAnimation();
                btnGo.setImageResource(icIberBulletLike);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    @Override
    protected void initUI(Bundle savedInstanceState) {
        // Music starts as soon as the screen is set up, looping at half volume on both channels.
        mpBg = MediaPlayer.create(this, audioIberBg);
        mpBg.setLooping(true);
        mpBg.setVolume(0.5f,0.5f);
        mpBg.start();

        // SoundPool.Builder exists from Lollipop on; older devices get the constructor with the
        // same one-stream music settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder sPoolBuilder = new SoundPool.Builder();
            sPoolBuilder.setMaxStreams(1);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            sPoolBuilder.setAudioAttributes(attrBuilder.build());
            mSoundPool = sPoolBuilder.build();
        } else {
            //第一个参数：同时播放数量
            //第二个参数：声音类型，一般为 AudioManager.STREAM_MUSIC
            //第三个参数：声音品质，默认为0
            mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }

        // load returns an id at once while decoding goes on in the background, so an effect played
        // before its sample is ready stays silent.
        voiceIdHeart = mSoundPool.load(mContext, audioIberHeart, 1);
        voiceIdHit = mSoundPool.load(mContext, audioIberHit, 1);
        voiceIdDone = mSoundPool.load(mContext, audioIberDone, 1);
        voiceIdShell = mSoundPool.load(mContext, audioIberShell, 1);
        voiceIdBroken = mSoundPool.load(mContext, audioIberSui, 1);
        voiceIdSwitch = mSoundPool.load(mContext, audioIberSwitch, 1);

        // Window positions are only valid after layout, so they are read in the first
        // global-layout pass; the listener removes itself so this runs once.
        mGameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // 获取精确位置对象
                mGameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                tvRedDotLeft.getLocationInWindow(location4RedLeft);
                tvRedDotRight.getLocationInWindow(location4RedRight);

                mRecyclerView.getLocationInWindow(location4Anim);

                btnDislike.getLocationInWindow(location4Dislike);

                // btnGo is where both fill animations end, so its position is only needed here.
                int[] locationTarget = new int[2];
                btnGo.getLocationInWindow(locationTarget);
                vMask.getLocationInWindow(bulletLocation);
                btnLike.getLocationInWindow(location4Like);

                // Both fill animations share bombFillAnimListener, which tells them apart by
                // shootType when one ends.
                animDislike = IberUtils.createBombFillAnim(1, location4Dislike[0], locationTarget, 50, bombFillAnimListener);
                animLike = IberUtils.createBombFillAnim(2, location4Like[0], locationTarget, -50, bombFillAnimListener);
            }
        });

        // Every touch on the game area goes to onTouch, which fires on finger-down.
        mGameLayout.setOnTouchListener(this);

        // Only the like bullet is measured; its size is used for aiming with either bullet.
        getPictureInfo(icIberBulletLike);

        // The check avoids registering twice; onDestroy unregisters.
        if (!XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().register(this);
        }
        httpGetNotice();

        confirmDialog = new XAlertDialog(mContext);
        confirmDialog.builder()
                .setCanceledOnTouchOutside(true)
                .setTitle(R.string.label_iber_completed_title)
                .setMsg(R.string.label_iber_completed_msg)
                .setNegativeButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });

        // initGameData must run before loadGameData, because a cached board is laid out at once
        // through intGamePanel, which needs photoSize, dataAdapter and scaleAnim.
        initGameData();

        loadGameData();
    }

    /**
     * 获取提醒数量
     */
    private void httpGetNotice() {
        getNoticeCall = IClient.getFlirtMeCount();
        getNoticeCall.enqueue(new XHCallBack<GetNoticesRes>() {
            @Override
            public void onSuccess(Call<GetNoticesRes> call, GetNoticesRes res) {
                // A missing response or result leaves the left badge as it is.
                if (res == null || res.getResult() == null) {
                    return;
                }

                // The count is turned into text first, because setText(int) would read it as a
                // string resource id.
                tvRedDotLeft.setText(res.getResult().getCount() + "");
                tvRedDotLeft.setVisibility(res.getResult().getCount() > 0 ? View.VISIBLE : View.GONE);

                // The count is also broadcast on the bus; this activity is subscribed, so
                // onIberNoticeEvent applies the same count to the left badge again.
                XEventBus.getInstance().post(new OnIberNoticeEvent(res.getResult().getCount()));
            }
        });
    }

    private void initGameData() {
        // Both overlays are sized as one tile so onShootEnd can place them exactly over any broken
        // tile.
        photoSize = IberUtils.makePhotoSize();

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) ivAvatar.getLayoutParams();
        lp.width = photoSize;
        lp.height = photoSize;

        lp = (ConstraintLayout.LayoutParams) vMask1.getLayoutParams();
        lp.width = photoSize;
        lp.height = photoSize;

        // Five columns match the row = position / 5 and column = position % 5 geometry in
        // intGamePanel.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 5);
        mRecyclerView.setLayoutManager(layoutManager);

        // The tip shows when the animation starts. When it ends, the tip stays for 1.5 s, then
        // gets a 200 ms shrink and is set GONE.
        scaleAnim = IberUtils.createScaleAnim(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ivTips.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivTips.clearAnimation();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation scaleAnim = IberUtils.createSimpleScaleAnim(1f, 0, 1f, 0, 200);
                        ivTips.setAnimation(scaleAnim);
                        ivTips.setVisibility(View.GONE);
                    }
                }, 1500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // 列表动画
        Animation scaleAnim = IberUtils.createSimpleScaleAnim(0, 1f, 0, 1f, 200);
        LayoutAnimationController controller = new LayoutAnimationController(scaleAnim, 0.1F);
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
        mRecyclerView.setLayoutAnimation(controller);

        dataAdapter = new GameDataAdapter(mContext, gameDataList);
        mRecyclerView.setAdapter(dataAdapter);
    }

    /**
     * With inJustDecodeBounds only the size is read, so no bitmap is allocated; the result goes to
     * bulletWidth and bulletHeight.
     */
    public void getPictureInfo(int picId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(XApp.getInstance().getResources(), picId, options);
        bulletWidth = options.outWidth;
        bulletHeight = options.outHeight;
    }

    /**
     * One-based round counter. It picks the round tip image, offsets like positions by 15 per
     * round and is saved in the cache.
     */
    private int round = 1;

    /**
     * Without a cached user nothing is loaded. An empty cache or one from another day leads to a
     * fetch. A same-day cache restores round and likes, then shows the saved board, or fetches one
     * if the saved board is empty.
     */
    private void loadGameData() {

        CUserBean cUserBean = XApp.getInstance().getCachedUser();
        if (cUserBean == null) {
            return;
        }

        // The start button's background must be an AnimationDrawable for this cast.
        AnimationDrawable drawable = (AnimationDrawable) btnStart.getBackground();
        drawable.start();

        ACache c = ACache.get(XApp.getInstance(), cUserBean.getUserId());

        String cacheContent = c.getAsString(CACHE_KEY_GAME);

        if (TextUtils.isEmpty(cacheContent)) {
            httpGetGameData();
        } else {
            GameCacheBean gameCacheBean = new Gson().fromJson(cacheContent, GameCacheBean.class);

            if (gameCacheBean == null) {
                return;
            }

            // A cache from another day is dropped, so round stays 1 and likePosList stays empty
            // for the new board.
            if (!DateUtils.isToday(gameCacheBean.getDate())) {
                httpGetGameData();
            } else {
                round = gameCacheBean.getRound();
                likePosList = gameCacheBean.getLikePosList();
                // A board left empty (failed or empty fetch) is asked for again, not shown as done.
                if (gameCacheBean.getGameData() == null || gameCacheBean.getGameData().isEmpty()) {
                    httpGetGameData();
                } else {
                    intGamePanel(gameCacheBean.getGameData());
                }
            }
        }
    }

    /**
     * 获取游戏初始数据
     */
    private void httpGetGameData() {

        // Each call replaces the stored one, so onDestroy cancels only the latest fetch.
        getGameDataCall = IClient.getFlirtList();

        getGameDataCall.enqueue(new XHCallBack<GetFlirtListRes>() {
            @Override
            public void onSuccess(Call<GetFlirtListRes> call, GetFlirtListRes res) {

                // No result is treated as a finished game: the dialog shows and the current list
                // is left unchanged.
                if (res == null || res.getResult() == null || res.getResult().isEmpty()) {
                    showGameFinished();
                } else {
                    intGamePanel(res.getResult());
                }

            }

            @Override
            public void onError(BaseRes res, Call<GetFlirtListRes> call) {
                // A call cancelled in onDestroy reports "offline"; nothing to show then.
                if (call.isCanceled() || res == null || TextUtils.isEmpty(res.getMsg())) {
                    return;
                }

                XToast.textToast(res.getMsg());
            }
        });
    }

    /**
     * The isShowing check means repeated calls open the dialog only once.
     */
    private void showGameFinished() {

        if (confirmDialog != null && !confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * Gives each tile its horizontal bounds and bottom edge. For example, with photoSize 200,
     * dataSep 20 and margin 30, index 7 is row 1, column 2: startX = 400 + 40 + 30 = 470, endX =
     * 670, endY = 2 * 200 + 20 = 420.
     */
    private void intGamePanel(List<GetFlirtListRes.GameDataBean> gameData) {
        dataSep = XVUtils.getDimensionPixelSize(R.dimen.iber_game_item_space) * 2;

        int activityMargin = XVUtils.getDimensionPixelSize(R.dimen.activity_margin_max);

        int row;
        int column;
        int position = 0;
        int brokenCount = 0;
        for (GetFlirtListRes.GameDataBean bean : gameData) {
            row = position / 5;
            column = position % 5;

            // startX includes the activity margin; onShootEnd subtracts it again for layout
            // margins.
            int startX = column * photoSize + column * dataSep + activityMargin;
            bean.setStartX(startX);
            bean.setEndX(startX + photoSize);

            // endY is the tile's bottom edge measured from the top of the grid, with no outer
            // offset.
            bean.setEndY((row + 1) * photoSize + row * dataSep);

            // Tiles already broken, from the server or a restored cache, are counted so a fully
            // broken board goes straight to the finished dialog.
            if (bean.isBroken()) {
                brokenCount++;
                brokenPosList.add(position);
            }

            position++;
        }

        gameDataList.clear();
        gameDataList.addAll(gameData);

        dataAdapter.notifyDataSetChanged();
        // Replays the reverse scale-in for the new items.
        mRecyclerView.scheduleLayoutAnimation();

        // A board where every tile is broken, or an empty board, counts as finished; otherwise the
        // tip for round 1 or for later rounds is shown.
        if (brokenCount == gameDataList.size() || gameDataList.isEmpty()) {
            // 全部砸碎
            showGameFinished();
        } else {
            ivTips.setImageResource(round > 1 ? icGameRound2 : icGameRound1);
            ivTips.setVisibility(View.VISIBLE);
            ivTips.clearAnimation();
            ivTips.startAnimation(scaleAnim);
        }

        // The right badge uses INVISIBLE at zero, so it keeps its space, while the left badge uses
        // GONE.
        tvRedDotRight.setText(likePosList.size() + "");
        tvRedDotRight.setVisibility(likePosList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mpBg.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The music restarts whenever it is not playing, so music paused with btnStart plays again
        // when the screen resumes.
        if (!mpBg.isPlaying()) {
            mpBg.start();
        }
        tvRedDotRight.setVisibility(likePosList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!mpBg.isPlaying()) {
            mpBg.start();
        }
    }

    /**
     * 返回
     */
    @XClick(ids = "ivHomeIndicate")
    public void onHomeClick(View v) {
        // isFastClick drops taps that come too quickly one after another.
        if (XVUtils.isFastClick()) {
            return;
        }

        finish();
    }

    @Override
    @XClick(ids = {"tvLikesMe", "tvILiked"})
    public void onClick(View v) {
        if (XVUtils.isFastClick()) {
            return;
        }

        Bundle bundle = new Bundle();
        // tvLikesMe opens FlirtedActivity on tab 7, and tvILiked on tab 8.
        bundle.putInt("extra_target_tab", v.getId() == R.id.tvLikesMe ? 7 : 8);
        RouteX.getInstance().make(mContext).build("FlirtedActivity").with(bundle).navigation();
    }

    @XClick(ids = {"btnStart", "btnDislike", "btnLike"})
    public void onOperateClick(View v) {
        if (XVUtils.isFastClick()) {
            return;
        }

        int id = v.getId();
        // btnStart toggles the music. The other two buttons switch the bullet: shootType changes
        // at once, and the fill animation's end swaps the image on btnGo.
        if (id == R.id.btnStart) {
            // 背景音乐处理
            if (mpBg.isPlaying()) {
                mpBg.pause();
            } else {
                mpBg.start();
            }
        } else if (id == R.id.btnDislike) {
            if (shootType == 1) {
                // 如果已有砖头 再次点击不处理
                return;
            }
            // A shot fired while the fill animation runs already uses the new type.
            shootType = 1;
            btnDislike.startAnimation(animDislike);
        } else if (id == R.id.btnLike) {
            if (shootType == 2) {
                // 如果已有爱心 再次点击不处理
                return;
            }
            shootType = 2;
            btnLike.startAnimation(animLike);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only finger-down fires a shot. Returning true for every event keeps the rest of the
        // gesture here, where it is ignored, so each touch fires once.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The rotation is measured from a point offset from bulletLocation by the bullet's
            // width to the right and its height up, toward the touch; the same angle turns
            // btnShoot and the bullet.
            float rotation = IberUtils.getRotation(bulletLocation[0] + bulletWidth, bulletLocation[1] - bulletHeight,
                    event.getX(), event.getY());

            btnShoot.setRotation(rotation);
            startShoot(rotation, event.getX(), event.getY());
        }

        return true;
    }

    private void startShoot(final float rotate, final float touchX, final float touchY) {
        // Clearing the layer keeps only the newest bullet view on screen.
        mPhotoLayout.removeAllViews();

        AppCompatImageView shootView = new AppCompatImageView(mContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        shootView.setImageResource(shootType == 2 ? icIberBulletLike : icIberBulletUnlike);
        shootView.setRotation(rotate);

        // target holds the landing x, landing y and hit tile index, where -1 means no tile.
        final float[] target = aimTarget(touchX, touchY);

        Animation anim = IberUtils.createShootAnim(target, target[1] - bulletLocation[1] + photoSize, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The flight sound is chosen by shootType when the flight starts: heart for likes,
                // shell for bricks.
                int voiceId = shootType == 2 ? voiceIdHeart : voiceIdShell;
                mSoundPool.play(voiceId, 1, 1, 1, 0, 1);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onShootEnd((int) target[2]);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        shootView.startAnimation(anim);
        mPhotoLayout.addView(shootView, lp);
    }

    /**
     * 子弹达到目标
     */
    private void onShootEnd(int pos) {

        // 未命中目标
        if (pos < 0 || pos >= gameDataList.size()) {
            return;
        }

        int voiceId = voiceIdHit;

        GetFlirtListRes.GameDataBean gameData = gameDataList.get(pos);

        int hitCount = shootType == 2 ? gameData.getLikeCrashCnt() : gameData.getDislikeCrashCnt();

        hitCount += 1;
        if (shootType == 2) {
            gameData.setLikeCrashCnt(hitCount);
        } else {
            gameData.setDislikeCrashCnt(hitCount);
        }

        // A tile breaks at exactly six hits of one type; aimTarget skips broken tiles, so later
        // shots do not land on it.
        if (hitCount == 6) {
            gameData.setBroken(true);
            // 提交碰碎数据
            httpSubmitGameDate(gameData, shootType);
        }

        // 仅关键砸中点才更新列表
        if (hitCount == 3 || hitCount == 6) {
            // 3 碰碎 6 粉碎
            voiceId = hitCount == 3 ? voiceIdBroken : voiceIdDone;
            dataAdapter.notifyDataSetChanged();
        }

        mSoundPool.play(voiceId, 1, 1, 1, 0, 1);

        // 首次砸碎时处理
        if (gameData.isBroken() && !brokenPosList.contains(pos)) {
            brokenPosList.add(pos);
            // For example, index 4 in round 2 gives 15 + 4 = 19.
            int curPos = (round - 1) * 15 + pos;

            // add to redRight
            if (shootType == 2) {
                likePosList.add(curPos);
            }

            int activityMargin = XVUtils.getDimensionPixelSize(R.dimen.activity_margin_max);

            // Both overlays are placed over the broken tile: the left margin is startX minus the
            // margin it contains, and the top is the tile's top edge, endY - photoSize.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) vMask1.getLayoutParams();
            lp.leftMargin = gameData.getStartX() - activityMargin;
            lp.topMargin = gameData.getEndY() - photoSize;

            lp = (ConstraintLayout.LayoutParams) ivAvatar.getLayoutParams();
            lp.leftMargin = gameData.getStartX() - activityMargin;
            lp.topMargin = gameData.getEndY() - photoSize;

            PhotoLoaderUtils.setPlaceholder(ivAvatar, "1");
            PhotoLoaderUtils.setAvatar(ivAvatar, gameData.getAvatarImgThumb(), photoSize, photoSize);

            // Window position of the broken tile, where the fall and rise animations start.
            int[] location4Shoot = {location4Anim[0] + gameData.getStartX(), location4Anim[1] + gameData.getEndY() - photoSize};
            // Captured because shootType may change before the fall animation ends.
            final int fallType = shootType;

            // A heart sends vMask1 falling toward the like button and a brick sends ivAvatar
            // toward the dislike button.
            Animation alphaAnimation = IberUtils.createFallAnim(location4Shoot, shootType == 2 ? location4Like : location4Dislike, photoSize, new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // On a device clearAnimation() posts this end, so a newer animation may
                    // already run on the view; hide it only if it runs this one or none.
                    View fallView = fallType == 2 ? vMask1 : ivAvatar;
                    if (fallView.getAnimation() == null || fallView.getAnimation() == animation) {
                        fallView.clearAnimation();
                        fallView.setVisibility(View.GONE);
                    }

                    // Round completion waits for the last tile's fall to end. Then the board is
                    // emptied, round goes up before the fetch so the next tip shows the
                    // later-round image, and a new board is requested; the isEmpty check keeps an
                    // empty board from counting as complete.
                    if (!gameDataList.isEmpty() && brokenPosList.size() == gameDataList.size()) {
                        brokenPosList.clear();
                        gameDataList.clear();

                        round += 1;

                        // 重新发起
                        httpGetGameData();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


            if (shootType == 2) {
                vMask1.clearAnimation();
                vMask1.setVisibility(View.VISIBLE);
                vMask1.startAnimation(alphaAnimation);
            } else {
                ivAvatar.clearAnimation();
                ivAvatar.setVisibility(View.VISIBLE);
                ivAvatar.startAnimation(alphaAnimation);
            }

            if (shootType == 2) {
                // On a like, ivAvatar also rises from the tile to the right badge; when it
                // arrives, the badge shows likePosList, which already includes this tile.
                Animation anim = IberUtils.createRiseAnim(location4Shoot, location4RedRight, photoSize, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        //red right +1
                        if (ivAvatar.getAnimation() == null || ivAvatar.getAnimation() == animation) {
                            ivAvatar.clearAnimation();
                            ivAvatar.setVisibility(View.GONE);
                        }

                        tvRedDotRight.setText(likePosList.size() + "");
                        tvRedDotRight.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // Restarting ivAvatar here puts the rise animation on it, since in the like case
                // the fall runs on vMask1.
                ivAvatar.clearAnimation();
                ivAvatar.setVisibility(View.VISIBLE);
                ivAvatar.startAnimation(anim);
            }
        }
    }

    /**
     * 提交砸碎数据
     */
    private void httpSubmitGameDate(GetFlirtListRes.GameDataBean gameData, int type) {
        if (gameData == null) {
            return;
        }

        // Posts the tile's uid with the type (1 brick, 2 heart); the response is not used.
        Call<BaseRes> postGameCall = IClient.postGameData(gameData.getUid(), type);
        postGameCall.enqueue(new XHCallBack<BaseRes>() {
            @Override
            public void onSuccess(Call<BaseRes> call, BaseRes baseRes) {
                //do nothing
            }
        });
    }

    /**
     * 获取当前目标坐标
     */
    private float[] aimTarget(float x, float y) {
        // Finds the last unbroken tile (largest index) for a reference bottom edge; with none, the
        // touch point comes back with index -1, which onShootEnd treats as a miss.
        int pos = -1;
        for (int i = gameDataList.size() - 1; i >= 0; i--) {
            if (!gameDataList.get(i).isBroken()) {
                pos = i;
                break;
            }
        }

        if (pos != -1) {
            float endY = gameDataList.get(pos).getEndY();
            // k is the slope of the line from the screen's horizontal centre at bulletLocation[1]
            // through the touch. For example, with width 1080, bulletLocation[1] 1600 and touch
            // (340, 1000), k = -600 / -200 = 3; with endY 420, tx = 340 + (420 - 1000) / 3 ≈
            // 146.7. A touch at the centre gives an infinite k, so tx equals x.
            float k = (float) (y - bulletLocation[1]) / (x - (float) XVUtils.getScreenWidth() / 2);
            float tx = x + (endY - y) / k;
            int aim = -1;
            // Searching from the end makes lower tiles win over upper ones. A tile matches if the
            // extended line or the touch x falls inside its x range.
            for (int i = gameDataList.size() - 1; i >= 0; i--) {
                GetFlirtListRes.GameDataBean bean = gameDataList.get(i);
                if (!bean.isBroken() && (tx > bean.getStartX() && tx < bean.getEndX()
                        || x > bean.getStartX() && x < bean.getEndX())) {
                    endY = bean.getEndY();
                    aim = i;
                    break;
                }
            }
            // On a match, the bullet lands at tx on that tile's bottom edge; otherwise it lands at
            // the touch point with index -1.
            return new float[]{aim != -1 ? tx : x, aim != -1 ? endY : y, aim};
        }
        return new float[]{pos != -1 ? x : x, pos != -1 ? y : y, pos};
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onIberNoticeEvent(OnIberNoticeEvent event) {
        // Runs on the main thread; it sets the same left badge as httpGetNotice and hides it at
        // zero.
        if (event != null) {
            tvRedDotLeft.setText(event.newFlirtWithMeCnt + "");
            tvRedDotLeft.setVisibility(event.newFlirtWithMeCnt > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void finish() {

        // The board is saved each time finish runs, before the activity closes.
        cacheGameData();

        super.finish();
    }

    private void cacheGameData() {

        CUserBean cUserBean = XApp.getInstance().getCachedUser();
        if (cUserBean == null) {
            return;
        }

        GameCacheBean gameCacheBean = new GameCacheBean();
        // The current time is saved so loadGameData can tell whether the cache is from today. The
        // list keeps hit counts, broken flags and geometry. If it is empty because a new round is
        // still loading, the next start fetches a board.
        gameCacheBean.setDate(System.currentTimeMillis());
        gameCacheBean.setRound(round);
        gameCacheBean.setGameData(gameDataList);
        gameCacheBean.setLikePosList(likePosList);

        String content = new Gson().toJson(gameCacheBean);

        ACache c = ACache.get(XApp.getInstance(), cUserBean.getUserId());
        c.put(CACHE_KEY_GAME, content);
    }

    @Override
    protected void onDestroy() {
        // Releases the player and the sound pool, then cancels pending calls so their callbacks do
        // not touch views of a closed screen.
        super.onDestroy();
        if (mpBg != null) {
            if (mpBg.isPlaying()) {
                mpBg.stop();
            }
            mpBg.release();
        }

        if (mSoundPool != null) {
            mSoundPool.autoPause();
            mSoundPool.unload(voiceIdDone);
            mSoundPool.unload(voiceIdBroken);
            mSoundPool.unload(voiceIdHeart);
            mSoundPool.unload(voiceIdHit);
            mSoundPool.unload(voiceIdShell);
            mSoundPool.unload(voiceIdSwitch);
            // The ids are reset to -1 after unloading, and the pool is set to null once released.
            voiceIdDone = -1;
            voiceIdBroken = -1;
            voiceIdHeart = -1;
            voiceIdHit = -1;
            voiceIdShell = -1;
            voiceIdSwitch = -1;
            mSoundPool.release();
            mSoundPool = null;
        }

        if (getNoticeCall != null) {
            getNoticeCall.cancel();
        }
        if (getGameDataCall != null) {
            getGameDataCall.cancel();
        }
        // Matches the registration in initUI.
        if (XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().unregister(this);
        }
    }
}
