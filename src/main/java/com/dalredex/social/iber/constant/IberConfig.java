package com.dalredex.social.iber.constant;

/**
 * 配置参数
 */
public interface IberConfig {
    /**
     * Row width; makePhotoSize divides the grid by this many cells.
     */
    int GAME_LINE_ITEM_CNT = 5;//每行几个
    int GAME_ROUND_ITEM_CNT = 15;//每局几个
    int ICE_HALF_BROKEN_LIMIT = 3;//几个中奖代表半盘
    int ICE_BROKEN_LIMIT = 6;//几个中奖代表全盘
}
