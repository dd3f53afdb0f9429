/*
 * Universal Image Loader display options, each built once when the class loads and shared as
 * public static fields. Every option set caches in memory and on disk. Each one also shows a
 * single drawable as the placeholder for an empty URI, a failed load and a load in progress, so a
 * view shows the same image until the real one arrives.
 */
package com.velmerix.yongyaozhushou.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velmerix.yongyaozhushou.R;

public class Utils {

    /**
     * Uses icon_head for all three placeholder states.
     */
    public static DisplayImageOptions mHeadOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true)
            .showImageForEmptyUri(R.drawable.icon_head).showImageOnFail(R.drawable.icon_head).showImageOnLoading(R.drawable.icon_head).build();

    /**
     * Uses newsdefault for all three placeholder states.
     */
    public static DisplayImageOptions mInjectionOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true)
            .showImageForEmptyUri(R.drawable.newsdefault).showImageOnFail(R.drawable.newsdefault).showImageOnLoading(R.drawable.newsdefault).build();

    /**
     * The next three sets differ only in their drawable, injection_icon01 through
     * injection_icon03.
     */
    public static DisplayImageOptions mInjection01Options = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true)
            .showImageForEmptyUri(R.drawable.injection_icon01).showImageOnFail(R.drawable.injection_icon01).showImageOnLoading(R.drawable.injection_icon01)
            .build();

    public static DisplayImageOptions mInjection02Options = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true)
            .showImageForEmptyUri(R.drawable.injection_icon02).showImageOnFail(R.drawable.injection_icon02).showImageOnLoading(R.drawable.injection_icon02)
            .build();

    public static DisplayImageOptions mInjection03Options = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true)
            .showImageForEmptyUri(R.drawable.injection_icon03).showImageOnFail(R.drawable.injection_icon03).showImageOnLoading(R.drawable.injection_icon03)
            .build();

    /**
     * Uses default_news, which is a different drawable from newsdefault in mInjectionOptions.
     */
    public static DisplayImageOptions mInfomationOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true)
            .showImageForEmptyUri(R.drawable.default_news).showImageOnFail(R.drawable.default_news).showImageOnLoading(R.drawable.default_news)
            .build();

}
