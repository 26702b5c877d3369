/*
 * Builds the sizes, angles and view animations for a five-per-row grid game. makePhotoSize derives
 * a cell size from the screen width, dimension resources and the row count in IberConfig.
 * getRotation turns two points into a clockwise heading in degrees from straight up. The create
 * methods each return one AnimationSet with the caller's listener attached, so the caller learns
 * when it ends; no state is shared between calls. The multi-phase sets give their first move the
 * opening 160 ms slot and start the later moves after it.
 */
package com.dalredex.social.iber.utils;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.iber.R;
import com.dalredex.social.iber.constant.IberConfig;

public class IberUtils {

    /**
     * Length in ms of the scale-in and shoot animations.
     */
    private static final int ANIM_Shoot_TIME = 1000;
    /**
     * Length in ms of one phase of the bomb, fall and rise animations; each of those sets runs two
     * phases.
     */
    private static final int ANIM_BOMB_FILLING_TIME = 160;

    /**
     * 生成照片的大小
     */
    public static int makePhotoSize() {
        // The grid is the screen width less the maximum activity margin on both sides.
        int gridHeight = XVUtils.getScreenWidth() - XVUtils.getDimensionPixelSize(R.dimen.activity_margin_max) * 2;
        // Removes two item spaces for each of the four gaps between five cells, then splits the
        // rest evenly, truncating. Example: width 1080, margin 40, space 10 gives 1080-80=1000,
        // 1000-80=920, and 920/5=184.
        return  (gridHeight - XVUtils.getDimensionPixelSize(R.dimen.iber_game_item_space)*4*2)/ IberConfig.GAME_LINE_ITEM_CNT;
    }

    /**
     * Returns the heading from (pointX, pointY) to (pointX1, pointY1) in screen coordinates, where
     * y grows downward. The heading is measured clockwise from straight up.
     */
    public static float getRotation(float pointX,float pointY,float pointX1,float pointY1) {
        double x1 = 0, y1 = 0, oldDegree = 0, resultDegree = 0;
        double roundA = 0, roundB = 0;//角度比例

        // 原始向量取水平方向
        y1 = (pointY - pointY);//相对坐标
        // Together with the line above, this gives a horizontal reference vector with slope 0. The
        // tan-difference formula below then reduces to the absolute slope of the target vector.
        x1 = (2 * pointX - pointX);//相对坐标
        oldDegree = Math.abs(y1) / x1;//原始向量的斜率【dgree】
        y1 = (pointY1 - pointY);//相对坐标原始向量
        x1 = (pointX1 - pointX);//相对坐标原始向量
        /**
         * tan = (dgree1 - dgree2) / (1 + dgree1 * dgree2)
         * 注: 计算出tan比例，利用 arctan 算得角度
         */
        roundA = y1 / x1;
        // Example: from (100,100) to (200,0) the slope is -100/100=-1. roundB is |0-(-1)|/(1+0)=1,
        // and atan(1) is 45 degrees.
        roundB = Math.abs(oldDegree - roundA) / (1 + oldDegree * roundA);//oldDegree：表示原始向量；roundA表示当前角度上的斜率

        // The branch is picked from the signs of dx and dy. In the example, x rises and y falls
        // (up and to the right), so the heading is 90-45=45.
        if (pointX < pointX1 && pointY > pointY1) {//原始向量的目标点在（相对）第一象限
            resultDegree = 90 - (Math.atan(roundB) / Math.PI * 180);
        }else if (pointX < pointX1 &&  pointY < pointY1) {//原始向量的目标点在（相对）第二象限
            resultDegree = 90 + (Math.atan(roundB) / Math.PI * 180);
        }else if (pointX > pointX1 && pointY < pointY1) {//原始向量的目标点在（相对）第三象限
            resultDegree = 270 - (Math.atan(roundB) / Math.PI * 180);
        }else if(pointX > pointX1 &&  pointY > pointY1) {//原始向量的目标点在（相对）第四象限
            resultDegree = 270 + (Math.atan(roundB) / Math.PI * 180);
        } else if(pointX==pointX1 && pointY<pointY1){
            resultDegree=180;
        } else if(pointY==pointY1 && pointX<pointX1){
            resultDegree=90;
        } else if(pointY==pointY1 && pointX>pointX1){
            resultDegree=270;
        }
        // Straight up (same x, smaller y) and identical points match no branch, so both return 0.
        return (float) resultDegree;
    }

    /**
     * 以自身中心缩放的简单动画
     */
    public static Animation createSimpleScaleAnim(float fromX, float toX, float fromY, float toY, long duration) {
        // The pivot is 0.5 of the view's own size on both axes, so it scales around its center.
        ScaleAnimation imgScaleAnim = new ScaleAnimation(fromX, toX, fromY, toY,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        imgScaleAnim.setDuration(duration);
        return imgScaleAnim;
    }

    /**
     * 从两倍大小缩回并淡入的动画
     */
    public static Animation createScaleAnim(Animation.AnimationListener animationListener){
        // false lets each child keep its own interpolator instead of sharing the set's.
        AnimationSet animationSet = new AnimationSet(false);
        // Starts at twice the view's size and shrinks to normal around its center, while fading
        // from half to full opacity.
        ScaleAnimation scaleAnim = new ScaleAnimation(2f, 1f, 2f, 1f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(ANIM_Shoot_TIME);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1f);
        alphaAnimation.setDuration(ANIM_Shoot_TIME);

        animationSet.addAnimation(scaleAnim);
        animationSet.addAnimation(alphaAnimation);

        animationSet.setDuration(ANIM_Shoot_TIME);
        // The view returns to its laid-out state when the animation ends.
        animationSet.setFillAfter(false);
        animationSet.setAnimationListener(animationListener);
        return animationSet;
    }

    /**
     * 炸弹填充的动画
     * @param fromX 未使用
     * @param baseX 起始的X坐标
     * @param firstXs 目标的XY坐标
     * @param offsetX 上升阶段的横向偏移
     */
    public static Animation createBombFillAnim(int fromX, int baseX, int[] firstXs, int offsetX, Animation.AnimationListener animationListener){
        AnimationSet animationSet = new AnimationSet(false);

        // Phase one rises 600 px while drifting offsetX sideways.
        Animation topAnimation = new TranslateAnimation(0, offsetX, 0, -600);
        topAnimation.setInterpolator(new LinearInterpolator());
        topAnimation.setDuration(ANIM_BOMB_FILLING_TIME);

        // Phase two moves sideways by the gap from baseX to the target x.
        Animation horizontalAnimation = new TranslateAnimation(0, firstXs[0] - baseX, 0, 0);
        horizontalAnimation.setInterpolator(new LinearInterpolator());
        horizontalAnimation.setDuration(ANIM_BOMB_FILLING_TIME);
        horizontalAnimation.setStartOffset(ANIM_BOMB_FILLING_TIME);



        // Phase two also drops the same 600 px with acceleration. The net vertical motion is zero,
        // so the view ends at its start height. It is shifted by offsetX + firstXs[0] - baseX.
        Animation bottomAnimation = new TranslateAnimation(0, 0, 0, 600);
        bottomAnimation.setInterpolator(new AccelerateInterpolator());
        bottomAnimation.setDuration(ANIM_BOMB_FILLING_TIME);
        bottomAnimation.setStartOffset(ANIM_BOMB_FILLING_TIME);


        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.5f);
        alphaAnimation.setDuration(2 * ANIM_BOMB_FILLING_TIME);

        animationSet.addAnimation(topAnimation);
        animationSet.addAnimation(horizontalAnimation);
        animationSet.addAnimation(bottomAnimation);
        animationSet.addAnimation(alphaAnimation);

        animationSet.setDuration(2 * ANIM_BOMB_FILLING_TIME);
        // Unlike the other sets, this one keeps the final offset and half opacity after it ends.
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(animationListener);
        return animationSet;
    }

     /**
     * 发射的动画
     * @param animEnd 结束时Y方向的位移
     */
    public static Animation createShootAnim(float[] animStarts, float animEnd, Animation.AnimationListener animationListener){
        AnimationSet animationSet = new AnimationSet(false);
        // The horizontal move is measured from the screen's center x. Example: width 1080 and
        // animStarts[0]=300 gives 300-540=-240 px.
        float starX = XVUtils.getScreenWidth()/2f;
        Animation topAnimation = new TranslateAnimation(0, animStarts[0] - starX, 0, animEnd);
        topAnimation.setInterpolator(new LinearInterpolator());
        topAnimation.setDuration(ANIM_Shoot_TIME );

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.5f);
        alphaAnimation.setDuration(ANIM_Shoot_TIME);

        animationSet.addAnimation(topAnimation);
        animationSet.addAnimation(alphaAnimation);

        animationSet.setDuration(ANIM_Shoot_TIME);
        animationSet.setFillAfter(false);
        animationSet.setAnimationListener(animationListener);
        return animationSet;
    }

    /**
     * Index 0 of fromXs and toXs is x and index 1 is y, so both arrays need at least two entries.
     */
    public static Animation createFallAnim(int[] fromXs , int[] toXs, int firstRadius, Animation.AnimationListener animationListener){
        AnimationSet animationSet = new AnimationSet(false);

        // Phase one lifts the view by firstRadius.
        Animation topAnimation = new TranslateAnimation(0, 0, 0, -firstRadius);
        topAnimation.setInterpolator(new LinearInterpolator());
        topAnimation.setDuration(ANIM_BOMB_FILLING_TIME);

        Animation horizontalAnimation = new TranslateAnimation(0, toXs[0] - fromXs[0], 0, 0);
        horizontalAnimation.setInterpolator(new LinearInterpolator());
        horizontalAnimation.setDuration(ANIM_BOMB_FILLING_TIME);
        horizontalAnimation.setStartOffset(ANIM_BOMB_FILLING_TIME);



        // Phase two moves by the x and y gaps between the two points. The net vertical motion is
        // therefore (toXs[1]-fromXs[1]) - firstRadius.
        Animation bottomAnimation = new TranslateAnimation(0, 0, 0, toXs[1] - fromXs[1]);
        bottomAnimation.setInterpolator(new AccelerateInterpolator());
        bottomAnimation.setDuration(ANIM_BOMB_FILLING_TIME);
        bottomAnimation.setStartOffset(ANIM_BOMB_FILLING_TIME);

        animationSet.addAnimation(topAnimation);
        animationSet.addAnimation(horizontalAnimation);
        animationSet.addAnimation(bottomAnimation);

        animationSet.setDuration(2 * ANIM_BOMB_FILLING_TIME);
        animationSet.setFillAfter(false);
        animationSet.setAnimationListener(animationListener);
        return animationSet;
    }

    public static Animation createRiseAnim(int[] fromXs, int[] toXs, int riseY, Animation.AnimationListener animationListener){
        AnimationSet animationSet = new AnimationSet(false);

        // Phase one nudges 20 px right and covers the vertical gap less riseY. Phase two then
        // drops riseY, so the net vertical move equals the gap. Example: a gap of -300 and riseY
        // 50 gives -350 and then +50.
        Animation topAnimation = new TranslateAnimation(0,  20, 0, toXs[1] - fromXs[1] - riseY);
        topAnimation.setInterpolator(new LinearInterpolator());
        topAnimation.setDuration(ANIM_BOMB_FILLING_TIME);

        // Phase two adds the full x gap, so the view ends 20 px right of toXs[0] relative to its
        // start.
        Animation horizontalAnimation = new TranslateAnimation(0, toXs[0] - fromXs[0], 0, 0);
        horizontalAnimation.setInterpolator(new LinearInterpolator());
        horizontalAnimation.setDuration(ANIM_BOMB_FILLING_TIME);
        horizontalAnimation.setStartOffset(ANIM_BOMB_FILLING_TIME);



        Animation bottomAnimation = new TranslateAnimation(0, 0, 0, riseY);
        bottomAnimation.setInterpolator(new AccelerateInterpolator());
        bottomAnimation.setDuration(ANIM_BOMB_FILLING_TIME);
        bottomAnimation.setStartOffset(ANIM_BOMB_FILLING_TIME);

        animationSet.addAnimation(topAnimation);
        animationSet.addAnimation(horizontalAnimation);
        animationSet.addAnimation(bottomAnimation);

        animationSet.setDuration(2 * ANIM_BOMB_FILLING_TIME);
        animationSet.setFillAfter(false);
        animationSet.setAnimationListener(animationListener);
        return animationSet;
    }
}
