/*
 * Shows a community-services screen with an ad banner and three entry tiles. onCreate sets the
 * layout and title, then initWidgetReference attaches an adapter built over the shared picViews
 * list and asynchronously requests the position-4 ad list for the stored community id. On response
 * code 0 it adds one ImageView per ad to that list, builds a matching radio-button indicator row,
 * and refreshes the adapter; any other code shows the server's message. A page-change listener
 * keeps the checked indicator in step with the visible page, and onClick routes taps to the
 * medical screen, a web page, or login.
 */
package com.pellevel.ceblife.activity.communityService;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pellevel.ceblife.R;
import com.pellevel.ceblife.activity.BaseActivity;
import com.pellevel.ceblife.activity.CebWebviewActivity;
import com.pellevel.ceblife.activity.user.UserLoginActivity;
import com.pellevel.ceblife.bean.AdBean;
import com.pellevel.ceblife.http.HttpRequestHelper;
import com.pellevel.ceblife.http.HttpResponseListener;
import com.pellevel.ceblife.utils.AlertUtils;
import com.pellevel.ceblife.utils.CommonUtils;
import com.pellevel.ceblife.views.CustomViewPager;
import com.pellevel.ceblife.views.MyPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 社区服务
 */
public class CommunityServiceActivity extends BaseActivity{

    /**
     * The adapter is built over picViews itself, so images appended to that list in the response
     * callback appear once notifyDataSetChanged runs.
     */
    MyPagerAdapter pagerAdapter=null;
   CustomViewPager viewPager=null;
   ArrayList<ImageView> picViews=new ArrayList<ImageView>();
   /**
    * Last page index sent by the timer task; starting at -1 makes the first increment yield page
    * 0.
    */
   int i=-1;

   /**
    * Bound to the thread that creates the activity, so a background timer can post here and the
    * pager is changed on the UI thread; what -1 carries the target page index in obj.
    */
   Handler handler=new Handler(){


        @Override
        public void handleMessage(Message msg){
            switch (msg.what) {
                case -1:
                    viewPager.setCurrentItem((Integer) msg.obj);
                    break;
                default:
                    break;
            }
        }};

    /**
     * Inflates one indicator button per image into the indicators group and checks the first.
     * Button n matches page n only because buttons are added in the same order as picViews.
     */
    final void initIndicators(final ArrayList<ImageView> picViews){
        final RadioGroup group = (RadioGroup) findViewById(R.id.indicators);
        for (int i = 0; i < picViews.size(); i++) {
            RadioButton radioButton;
            radioButton= (RadioButton) getLayoutInflater().inflate(R.layout.banner_indicator,group, false);
            group.addView(radioButton);
        }

        // 默认选中第一个
        if (picViews.size() > 0) {
            ((RadioButton)group.getChildAt(0)).setChecked(true);
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int arg0) {
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Selecting page 2 checks child 2, and the RadioGroup unchecks the others.
            public void onPageSelected(int arg0){
                ((RadioButton) group.getChildAt(arg0)).setChecked(true);
            }
        });
    }


    /**
     * The banner stays empty until onSuccess fills picViews, because the request completes
     * asynchronously after the adapter is attached.
     */
    private void initWidgetReference(){
        pagerAdapter=new MyPagerAdapter(picViews,this );

        viewPager=(CustomViewPager) findViewById(R.id.n_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.removeAllViews();
        // The community id comes from shared preferences; an empty string is sent when none is
        // stored.
        HttpRequestHelper.get("http://www.community-portal.example/eliveapi/ad/adList.json?position=4&communityId="+sp.getString("communityId", ""), this,
                new HttpResponseListener(){

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                        AlertUtils.showConfirmAlert(CommunityServiceActivity.this, "提示", "请检查您的网络状况");
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        // Bytes are decoded with the platform default charset before being mapped
                        // to AdBean.
                        String data=new String(arg2);
                        AdBean obj = CommonUtils.getJsonToBean(data, AdBean.class);
                        // respCode is a numeric string: 0 builds the banner, and 9000 or any other
                        // code shows respMsg in the same alert.
                        switch (Integer.parseInt(obj.getRespCode())) {
                            case 0:
                                // One ImageView per ad, in server order; ImageLoader fills each
                                // view asynchronously, so the view can be listed before its
                                // picture arrives.
                                for(int i=0;i<obj.getAds().size();i++){
                                    ImageView img=new ImageView(CommunityServiceActivity.this);
                                    img.setScaleType(ImageView.ScaleType.FIT_XY);
                                    ImageLoader.getInstance().displayImage(obj.getAds().get(i).getImage(), img);
                                    picViews.add(img);
                                }
                                // Indicators are built after the list is filled so their count
                                // matches: 3 ads give 3 buttons with the first checked.
                                initIndicators(picViews);
                                pagerAdapter.setData(obj);
                                pagerAdapter.notifyDataSetChanged();
                                break;
                            case 9000:
                                AlertUtils.showConfirmAlert(CommunityServiceActivity.this, "提示", obj.getRespMsg());
                                break;

                            default:
                                AlertUtils.showConfirmAlert(CommunityServiceActivity.this, "提示", obj.getRespMsg());
                        }
                    }});
    }

    /**
     * The timer fires immediately and then every 6000 ms on its own thread. Each tick advances i
     * and wraps it to 0 once it reaches picViews.size(): with 3 images it sends 0, 1, 2, 0, and so
     * on.
     */
    private void runViewpagerTask() {
        final Timer timer= new Timer();
        timer.schedule(new TimerTask(){

            @Override
            public void run() {
                i++;
                final Message msg = new Message();
                msg.what = -1;
                if(i>=picViews.size()){
                    i=0;
                }
                msg.obj = i;
                handler.sendMessage(msg);
            }

        }, 0,6000);
    }

    /**
     * Picks a destination by the tapped view's id after super.onClick has run; unlisted ids leave
     * intent null, so nothing is started.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent=null;
        switch (v.getId()) {
            case R.id.n_hospital:
                intent=new Intent(CommunityServiceActivity.this,MedicalServiceActivity.class);
                break;
            case R.id.n_jiting:
                intent=new Intent(CommunityServiceActivity.this,CebWebviewActivity.class);
                // getHost builds the page address from the base URL, this context and the
                // preferences; the web activity reads it from the "path" extra.
                intent.putExtra("path", CommonUtils.getHost("http://www.community-portal.example/elive-h5/broadband_service.html?", this, sp));
                break;
            case R.id.n_zhanfang:
                // A missing userId sends the user to the login screen instead of the home-service
                // page.
                if (TextUtils.isEmpty(sp.getString("userId", ""))) {
                    intent=new Intent(CommunityServiceActivity.this,UserLoginActivity.class);
                }else{
                    intent=new Intent(CommunityServiceActivity.this,CebWebviewActivity.class);
                    intent.putExtra("path", CommonUtils.getHost("http://www.community-portal.example/elive-h5/home_service.html?", this,sp));
                }
                break;
        }
        if(intent!=null) {
            startActivity(intent);
        }
    }

    /**
     * The content layout must be set before initWidgetReference, which looks up the pager and
     * indicator views by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_community_service);
        setTitleText("社区服务");
        showLeftButton();
        initWidgetReference();

    }


}
