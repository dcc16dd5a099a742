package com.pellevel.ceblife.utils;

import android.app.Application;

import com.nostra13.universalimageloader.a.a.b.c;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.a.h;
import com.nostra13.universalimageloader.core.d_2;
import com.nostra13.universalimageloader.core.f_2;
import com.nostra13.universalimageloader.core.g;

/**
 * Keeps the session, user and community values in memory for the life of the process.
 */
public class CEBApplication extends Application {
    /**
     * This instance is made by the constructor, not by the system, so the system never calls
     * onCreate on it. It serves only as a shared holder for the fields below.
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
        // Configures the global image loader once per process, before any screen can request an
        // image.
        d_2 options = new f_2().a().b().c();
        g.a().a(new ImageLoaderConfiguration.Builder(getApplicationContext()).a(options).a(3).a().a(new c()).a(h.LIFO).b());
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
