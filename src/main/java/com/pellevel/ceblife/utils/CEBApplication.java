/*
 * Application subclass that keeps session values (community id and name, session id, user id) in
 * plain fields with getters and setters. In onCreate it configures the global ImageLoader.
 */
package com.pellevel.ceblife.utils;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.pellevel.PellevelApplication;

public class CEBApplication extends PellevelApplication {
    /**
     * Built with new when the class loads; the system creates its own instance to run onCreate, so
     * fields set through this reference live only on this object.
     */
    public static CEBApplication application = new CEBApplication();
    private String communityId;
    private String communityName;
    private String sessionId;
    private String userId;

    public String getCommunityId() {
        return this.communityId;
    }

    public String getCommunityName() {
        return this.communityName;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getUserId_2() {
        return this.userId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        // Images default to memory and disk caching. The disk file name is the MD5 of the image
        // URI, only one size per image is kept in memory, and LIFO order loads the most recently
        // requested image first.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(options).threadPriority(3).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build());
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
