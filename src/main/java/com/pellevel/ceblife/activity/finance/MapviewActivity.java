/*
 * Shows bank branch locations on an AMap 2D map, with a keyword search. onCreate hands the saved
 * bundle to the MapView, then initWidgetReference binds the overlay views, and initMap registers
 * this activity as the map's click, marker, info-window, camera and location-source listener.
 * initMap also starts network location updates and issues a first search while the keyword is
 * still empty. requestSearchData posts the keyword and adds one marker per returned site, with the
 * site bean attached. Tapping a marker swaps its icon and fills the overlay with the title,
 * address and up to two phone numbers, which the number views dial. MapView lifecycle calls are
 * forwarded from each activity lifecycle method.
 */
package com.pellevel.ceblife.activity.finance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.OnCameraChangeListener;
import com.amap.api.maps2d.AMap.OnInfoWindowClickListener;
import com.amap.api.maps2d.AMap.OnMapClickListener;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.loopj.android.http.RequestParams;
import com.pellevel.ceblife.R;
import com.pellevel.ceblife.activity.BaseActivity;
import com.pellevel.ceblife.bean.BankWebsiteBean;
import com.pellevel.ceblife.http.HttpRequestHelper;
import com.pellevel.ceblife.http.HttpResponseListener;
import com.pellevel.ceblife.utils.AlertUtils;
import com.pellevel.ceblife.utils.CommonUtils;

import org.apache.http.Header;

/**
 * 展示地理位置和查找银行网点
 */
public class MapviewActivity extends BaseActivity implements
		TextView.OnEditorActionListener, AMapLocationListener,
		AMap.InfoWindowAdapter, OnCameraChangeListener, OnInfoWindowClickListener,
		OnMapClickListener, OnMarkerClickListener, LocationSource {
	/**
	 * Given by the map in activate and used in onLocationChanged to draw the location arrow;
	 * deactivate sets it back to null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Created in initMap, or in activate if it is still null; deactivate destroys it and clears
	 * the field, so a later activate builds a new one.
	 */
	private LocationManagerProxy mLocationManagerProxy;
	AMap aMap;
	private MapView mapView;
	EditText etSearch;
	/**
	 * Holds the currently selected marker, which shows the store_loc_sel icon; the next selection
	 * or a map click uses it to restore store_loc.
	 */
	private Marker marker = null;
	private LinearLayout lltOverlay;
	private TextView tvAddr, tvTitle, tvNumFirst, tvNumSecond;
	/**
	 * Numbers dialed by tvNumFirst and tvNumSecond; they are set only in onMarkerClick, from the
	 * last selected site.
	 */
	private String strNumFirst, strNumSecond;

	
	@SuppressLint("InlinedApi")
	final void hideSoftInput() {
		final InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// When the input method manager reports itself inactive, there is no keyboard to hide, so
		// the method returns early.
		if (!manager.isActive()) {
			return;
		}
		((InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		aMap.setOnMapClickListener(new OnMapClickListener() {
			public void onMapClick(LatLng latlng) {
				hideSoftInput();
			}
		});
		// The activity's own onMapClick hides the keyboard and clears the selected marker's
		// overlay.
		aMap.setOnMapClickListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位

		aMap.setOnCameraChangeListener(this);// 对amap添加移动地图事件监听器
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Requests network ("lbs") fixes at most every 2000 ms or every 10 m of movement; the next
		// line turns GPS off.
		mLocationManagerProxy.requestLocationUpdates("lbs", 2000, 10, this);
		mLocationManagerProxy.setGpsEnable(false);
		// etSearch is still empty at this point, so the results do not move the camera and no
		// marker is selected automatically.
		requestSearchData();
	}

	private void initWidgetReference() {
		hideTitlebar();
		lltOverlay = (LinearLayout)findViewById(R.id.lltOverlay);
        tvTitle= (TextView)findViewById(R.id.title);
		tvAddr = (TextView) findViewById(R.id.tvAddr);
		tvNumFirst = (TextView) findViewById(R.id.tvNumFirst);
		tvNumFirst.setOnClickListener(this);
		tvNumSecond = (TextView) findViewById(R.id.tvNumSecond);
		tvNumSecond.setOnClickListener(this);
		etSearch = (EditText)findViewById(R.id.etSearch);
		etSearch.setOnEditorActionListener(this);
		// initMap runs last because requestSearchData reads etSearch, which must already be bound.
		initMap();
	}
	
	/**
	 * Posts the trimmed keyword and draws the returned sites as markers; the list items are
	 * BankWebsiteBean objects, the same type onMarkerClick casts marker.getObject() to.
	 */
	private void requestSearchData(){
		RequestParams params=new RequestParams();
		params.put("keyWord", etSearch.getText().toString().trim());
		HttpRequestHelper.post("http://www.community-portal.example/eliveapi/website/getWebSite.json?", params, this, 
				new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				BankWebsiteBean manager=CommonUtils.getJsonToBean(new String(
						responseBody), BankWebsiteBean.class);
				switch (Integer.parseInt(manager.getRespCode())) {
				case 0:
					for (int i=0;i<manager.getWebSitList().size();i++) {
						// Latitude and longitude arrive as strings, and a non-numeric value makes
						// parseDouble throw. setObject attaches the site bean so onMarkerClick can
						// read its phone field.
						aMap.addMarker(new MarkerOptions()
						.anchor(0.5f, 0.5f)
						.position(
								new LatLng(Double.parseDouble(manager.getWebSitList().get(i).getWebSiteLatitude()), Double.parseDouble(manager.getWebSitList().get(i).getWebSiteLongitude())))
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.store_loc))
						.draggable(true).period(10)
						.title(manager.getWebSitList().get(i).getWebSiteName())
						.snippet(manager.getWebSitList().get(i).getWebSiteAddress())).setObject(manager.getWebSitList().get(i));
					// When a keyword is set, the camera centers on the first site; this runs on
					// every pass of the loop, always with site 0.
					if(!TextUtils.isEmpty(etSearch.getText().toString().trim())){
						LatLng latLng=new LatLng(Double.parseDouble(manager.getWebSitList().get(0).getWebSiteLatitude()), Double.parseDouble(manager.getWebSitList().get(0).getWebSiteLongitude()));
						aMap.moveCamera(CameraUpdateFactory
								.changeLatLng(latLng));
					}
					}
					// After the markers are added for a non-empty keyword, the first marker on
					// screen is selected as if it were tapped, and its info window is opened.
					if(!aMap.getMapScreenMarkers().isEmpty()&&aMap.getMapScreenMarkers().get(0)!=null&&!etSearch.getText().toString().trim().equals("")){
						onMarkerClick(aMap.getMapScreenMarkers().get(0));
						aMap.getMapScreenMarkers().get(0).showInfoWindow();
				}
					break;
				case 9000:
					// This code still adds the markers after alerting, but it does not auto-select
					// one.
					AlertUtils.showConfirmAlert(MapviewActivity.this, "提示", manager.getRespMsg());
					for (int i=0;i<manager.getWebSitList().size();i++) {
						aMap.addMarker(new MarkerOptions()
						.anchor(0.5f, 0.5f)
						.position(
								new LatLng(Double.parseDouble(manager.getWebSitList().get(i).getWebSiteLatitude()), Double.parseDouble(manager.getWebSitList().get(i).getWebSiteLongitude())))
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.store_loc))
						.draggable(true).period(10)
						.title(manager.getWebSitList().get(i).getWebSiteName())
						.snippet(manager.getWebSitList().get(i).getWebSiteAddress())).setObject(manager.getWebSitList().get(i));
					if(!TextUtils.isEmpty(etSearch.getText().toString().trim())){
						LatLng latLng=new LatLng(Double.parseDouble(manager.getWebSitList().get(0).getWebSiteLatitude()), Double.parseDouble(manager.getWebSitList().get(0).getWebSiteLongitude()));
						aMap.moveCamera(CameraUpdateFactory
								.changeLatLng(latLng));
					}
					}
					
					break;
				default:
					// Any other code only alerts, and no markers are added.
					AlertUtils.showConfirmAlert(MapviewActivity.this, "提示", manager.getRespMsg());
					break;
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				AlertUtils.showConfirmAlert(MapviewActivity.this, "提示",
						"获取数据失败,请稍后再试");
			}
		});
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// If initMap already created the proxy, activate only stores the listener; otherwise it
		// requests updates every 60 s or 10 m.
		if (mLocationManagerProxy == null) {
			mLocationManagerProxy = LocationManagerProxy.getInstance(this);
			mLocationManagerProxy.requestLocationUpdates("lbs", 60*1000, 10, this);
		}
	}

	// 定位
	@Override
	public void deactivate() {
		mListener = null;
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
		mLocationManagerProxy = null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Returning null here and from getInfoWindow makes AMap draw its default info window from
		// the marker's title and snippet.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tvNumFirst:
			// ACTION_CALL dials at once, without going through the dialer screen; the number comes
			// from the last selected marker.
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+strNumFirst));
			break;
		case R.id.tvNumSecond:
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+strNumSecond));
			break;
		}
		if (null != intent) {
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_map_view);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView must receive onCreate with the bundle before initWidgetReference calls
		// getMap.
		mapView.onCreate(savedInstanceState);
		initWidgetReference();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// On a search or next action, the keyboard is hidden, every marker and the overlay are
		// cleared, and the sites are fetched again for the new keyword.
		if (actionId == EditorInfo.IME_ACTION_SEARCH|| actionId == EditorInfo.IME_ACTION_NEXT) {
			InputMethodManager imm = (InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			aMap.clear();
			lltOverlay.setVisibility(View.GONE);
			requestSearchData();
			handled = true;
		}
		return handled;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		Log.e("mapview", String.valueOf(System.currentTimeMillis()));
		if (aLocation != null) {
			// Each fix moves the location arrow and resets the zoom to 15, so with updates every 2
			// s, zooming by hand is undone on the next fix.
			mListener.onLocationChanged(aLocation);// 显示系统箭头
			aMap.moveCamera(CameraUpdateFactory.zoomTo(15f));// 缩放地图
		}
	}

	@Override
	public void onMapClick(LatLng latlng) {
		hideSoftInput();
		// The selected marker's icon goes back to store_loc and the overlay is hidden; the marker
		// field keeps its reference.
		if (marker != null) {
			marker.hideInfoWindow();
			lltOverlay.setVisibility(View.GONE);
			marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.store_loc));
			aMap.invalidate();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		hideSoftInput();
		// The previously selected marker goes back to the normal icon before the new one takes the
		// selected icon.
		if (this.marker != null) {
			this.marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.store_loc));
		}
		this.marker = marker;
		aMap.invalidate();
		marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.store_loc_sel));
		marker.setTitle(marker.getTitle());
		lltOverlay.setVisibility(View.VISIBLE);
		tvAddr.setText(marker.getSnippet());
		
		tvTitle.setText(marker.getTitle());
		
		// 多个电话号码以";"分隔
		String strNum=((BankWebsiteBean)marker.getObject()).getWebSitePhone();
		// Phone numbers are split on ';'. For example, "111;222" shows 111 and 222, while "111"
		// hides the second view. Parts after the second are ignored.
		if(strNum.split(";").length > 1){
			strNumFirst=strNum.split(";")[0];
			tvNumFirst.setText("联系电话  " + strNumFirst);
			
			strNumSecond=strNum.split(";")[1];
			tvNumSecond.setVisibility(View.VISIBLE);
			tvNumSecond.setText("联系电话  " + strNumSecond);
		}else{
			strNumFirst=strNum;
			tvNumFirst.setText("联系电话  " + strNum);
			tvNumSecond.setVisibility(View.GONE);
		}
		// Returning false lets the map also run its default marker-click handling.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each lifecycle callback is forwarded to the MapView after the activity's own super call.
		mapView.onPause();
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the map's state into the same bundle that onCreate later passes back to
		// mapView.onCreate.
		mapView.onSaveInstanceState(outState);
	}
}
