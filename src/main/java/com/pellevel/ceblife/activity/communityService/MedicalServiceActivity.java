/*
 * Shows a medical-services screen with an ad banner and four entry rows. onCreate sets the layout
 * and title, then initWidgetReference makes this activity the click listener for the rows and
 * asynchronously loads the position-3 ad list for the stored community id. On response code 0 it
 * appends one ImageView per ad to the list the adapter was built over, builds matching indicators
 * and refreshes the adapter; other codes show the server message. onClick opens two rows as
 * external web pages with a title and shows a not-yet-available toast for the other two.
 */
package com.pellevel.ceblife.activity.communityService;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pellevel.ceblife.R;
import com.pellevel.ceblife.activity.BaseActivity;
import com.pellevel.ceblife.activity.CebWebviewActivity;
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

public class MedicalServiceActivity extends BaseActivity {
    /**
     * picViews is the adapter's backing list, so appending images and calling notifyDataSetChanged
     * updates the banner.
     */
    MyPagerAdapter pagerAdapter=null;
    CustomViewPager viewPager=null;
    ArrayList<ImageView> picViews=new ArrayList<ImageView>();
    /**
     * Page index kept by the timer task; -1 makes the first increment produce page 0.
     */
    int i=-1;
    /**
     * Runs on the activity's creating thread; what -1 moves the pager to the Integer index in obj,
     * so timer ticks from a background thread change pages on the UI thread.
     */
    Handler handler=new Handler(){


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    viewPager.setCurrentItem((Integer) msg.obj);
                    break;
                default:
                    break;
            }
        }};
    /**
     * Indicators go into the medical_indicator group. Button n lines up with page n because both
     * follow picViews order.
     */
    final void initIndicators(final ArrayList<ImageView> picViews) {
        final RadioGroup group = (RadioGroup) findViewById(R.id.medical_indicator);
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

            // Keeps the checked indicator on the selected page; the RadioGroup clears the previous
            // one.
            public void onPageSelected(int arg0){
                ((RadioButton) group.getChildAt(arg0)).setChecked(true);
            }
        });
    }
    /**
     * The four rows are wired to this activity's onClick before the banner is set up.
     */
    private void initWidgetReference(){

        ((RelativeLayout)findViewById(R.id.list0)).setOnClickListener(this);
        ((RelativeLayout)findViewById(R.id.list1)).setOnClickListener(this);
        ((RelativeLayout)findViewById(R.id.list2)).setOnClickListener(this);
        ((RelativeLayout)findViewById(R.id.list3)).setOnClickListener(this);
        pagerAdapter=new MyPagerAdapter(picViews,this );

        viewPager=(CustomViewPager) findViewById(R.id.n_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.removeAllViews();
        // Position 3 selects this screen's banner set; an empty community id is sent when none is
        // stored.
        HttpRequestHelper.get("http://www.community-portal.example/eliveapi/ad/adList.json?position=3&communityId="+sp.getString("communityId", ""), this,
                new HttpResponseListener(){

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                        // Network or HTTP failure shows a retry-later alert, and the banner stays
                        // empty.
                        AlertUtils.showConfirmAlert(MedicalServiceActivity.this, "提示", "获取数据失败,请稍后再试");
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        String data=new String(arg2);
                        AdBean obj = CommonUtils.getJsonToBean(data, AdBean.class);
                        // 0 builds the banner; 9000 and every other code show respMsg in the same
                        // alert.
                        switch (Integer.parseInt(obj.getRespCode())) {
                            case 0:
                                // One ImageView per ad in server order; ImageLoader loads each
                                // picture into its view asynchronously.
                                for(int i=0;i<obj.getAds().size();i++){
                                    ImageView img=new ImageView(MedicalServiceActivity.this);
                                    img.setScaleType(ImageView.ScaleType.FIT_XY);
                                    ImageLoader.getInstance().displayImage(obj.getAds().get(i).getImage(), img);
                                    picViews.add(img);
                                }
                                // Indicators are built after the list is filled, so 2 ads give 2
                                // buttons with the first checked.
                                initIndicators(picViews);
                                pagerAdapter.setData(obj);
                                pagerAdapter.notifyDataSetChanged();
                                break;
                            case 9000:
                                AlertUtils.showConfirmAlert(MedicalServiceActivity.this, "提示", obj.getRespMsg());
                                break;

                            default:
                                AlertUtils.showConfirmAlert(MedicalServiceActivity.this, "提示", obj.getRespMsg());
                        }
                    }});
    }
    /**
     * The timer starts at once and repeats every 6000 ms, wrapping i to 0 at picViews.size(): with
     * 2 images it sends 0, 1, 0, 1 through the handler.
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
     * list0 and list1 open the web activity with "path" and "title" extras; list2, list3 and other
     * ids leave intent null, so only a toast, or nothing, follows.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.list0:
                intent= new Intent(this, CebWebviewActivity.class);
                intent.putExtra("path", "http://m.ehaoyao.com");
                intent.putExtra("title", "好药师");
                break;
            case R.id.list1:
                intent= new Intent(this, CebWebviewActivity.class);
                intent.putExtra("path", "http://w.ehaoyao.com/haoyao/o2o_index.html?code=dev");
                intent.putExtra("title", "药急送");
                break;
            case R.id.list2:
                Toast.makeText(this, "陆续开通，敬请期待！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.list3:
                Toast.makeText(this, "陆续开通，敬请期待！", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
    /**
     * setContentLayout must come before initWidgetReference, since that method finds the rows,
     * pager and indicator group by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_medical_service);
        setTitleText("医疗服务");
        showLeftButton();
        initWidgetReference();
    }


}
