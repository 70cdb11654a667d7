package com.galvono.baby.activities.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseFullActivity;
import com.galvono.baby.adapter.AddressAdapter;
import com.galvono.baby.adapter.AddressAdapter2;
import com.galvono.baby.entity.Address;
import com.galvono.baby.utils.map.MapSetup;
import com.galvono.baby.utils.map.TiandituClient;
import com.galvono.baby.utils.TiandituLocator;
import com.galvono.baby.view.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.osmdroid.events.DelayedMapListener;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

// 地址选择页：地图拖拽/搜索两种方式选址，含逆地理编码、关键字搜索（suggest）与附近 POI 查询。
// 接口调用通过 TiandituClient.runAsync 异步执行，结果由 ApiCallback 返回；用 requestId 丢弃过期响应，
// 输入用 searchDebounceDelay 防抖，地图移动/缩放事件用 mapMoveDelay 合并。
public class PositionSettingActivity extends BaseFullActivity implements TextWatcher, View.OnFocusChangeListener {
   @BindView(R.id.map)
   public MapView mapView;
   @BindView(R.id.address_list)
   public MaxHeightRecyclerView addressList;
   @BindView(R.id.address_search)
   public EditText addressSearch;
   @BindView(R.id.search_list)
   public MaxHeightRecyclerView searchList;
   @BindView(R.id.btn_clear)
   public ImageView btnClear;
   @BindView(R.id.top_layout)
   public View topLayout;

   // 地图初始中心点（全国范围视图）
   private static final GeoPoint DEFAULT_CENTER = new GeoPoint(35.0, 105.0);
   private static final double initialZoom = 4;       // 初始显示为全国尺度
   private static final double minGeocodeZoom = 12;   // 低于此缩放不做逆地理编码
   private static final double locateZoom = 17;       // 定位到用户位置时的缩放
   private static final int suggestCount = 20;        // 关键字搜索请求条数
   private static final int maxNearbyCount = 10;      // 附近 POI 查询条数
   private static final int searchRadius = 1000;      // 附近 POI 查询半径
   // 地图滚动/缩放事件的合并延迟（毫秒）
   private static final long mapMoveDelay = 600L;
   // 输入防抖：用户停止输入该时间后才真正发起搜索，减少接口请求次数
   private static final long searchDebounceDelay = 400L;
   // 逆地理编码结果无 road 时用作附近查询的关键字
   private static final String DEFAULT_PLACE_TYPE = "小区";

   private final Handler handler = new Handler(Looper.getMainLooper());
   private AddressAdapter addressAdapter;
   private AddressAdapter2 searchAdapter;
   private TiandituLocator locationProvider;

   // 当前中心点所在城市，逆地理编码后更新，供按关键字搜索时优先限定城市范围
   @Nullable
   private String cityName;
   // 逆地理编码请求计数：每次新请求自增，仅最新一次的响应生效，丢弃过期（被更新请求覆盖）的结果
   private volatile int geocodeRequestId;
   // 关键字搜索请求计数，同上，防止旧的搜索结果覆盖新的
   private int searchRequestId;

   // 输入停止后延迟执行搜索；拖动地图用 mapMoveDelay 单独控制
   private final Runnable moveRunnable = this::searchAddress;

   @Override
   protected int getContentLayoutId() {
      return R.layout.activity_position_setting;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // 在 super.onCreate 和视图创建前配置地图
      MapSetup.configureOsmdroid(this);
      super.onCreate(savedInstanceState);
      ButterKnife.bind(this);
      initViews();
   }

   // 按"简要地址+详细地址"组合键去重，保留首次出现的地址
   private static List<Address> removeDuplicateAddresses(List<Address> addresses) {
      List<Address> list = new ArrayList<>();
      Set<String> set = new HashSet<>();
      for (Address address : addresses) {
         String key = (address.getSimpleAddress() == null ? "" : address.getSimpleAddress()) + '\u0001'
                 + (address.getDetailAddress() == null ? "" : address.getDetailAddress());
         if (set.add(key)) {
            list.add(address);
         }
      }
      return list;
   }

   // 初始化页面：状态栏留白、两个列表与监听、地图（初始视图+移动监听）、定位提供者
   void initViews() {
      // 取不到状态栏高度时按 24dp 留白
      int statusBarHeight = BarUtils.getStatusBarHeight() == 0 ? ConvertUtils.dp2px(24.0F) : BarUtils.getStatusBarHeight();
      topLayout.setPadding(0, statusBarHeight, 0, 0);
      addressList.setLayoutManager(new LinearLayoutManager(this));
      addressAdapter = new AddressAdapter(new ArrayList<>());
      addressList.setAdapter(addressAdapter);
      addressAdapter.setOnItemClickListener((adapter, view2, position) -> onAddressItemClick(adapter, view2, position));
      searchList.setLayoutManager(new LinearLayoutManager(this));
      searchAdapter = new AddressAdapter2(new ArrayList<>());
      searchAdapter.setOnItemClickListener((adapter, view2, position) -> onSearchItemClick(adapter, view2, position));
      searchList.setAdapter(searchAdapter);
      addressSearch.setOnFocusChangeListener(this);
      addressSearch.addTextChangedListener(this);

      MapSetup.setupMap(mapView, MyApplication.getInstance().isNightMode());
      mapView.getController().setZoom(initialZoom);
      mapView.getController().setCenter(DEFAULT_CENTER);
      mapView.addMapListener(new DelayedMapListener(new org.osmdroid.events.MapListener() {
         @Override
         public boolean onZoom(ZoomEvent event) {
            // DelayedMapListener 等待 mapMoveDelay 后才派发过来，按新中心点重新逆地理编码
            onMapMoved();
            return false;
         }

         @Override
         public boolean onScroll(org.osmdroid.events.ScrollEvent event) {
            // 同样按新中心点处理
            onMapMoved();
            return false;
         }
      }, mapMoveDelay));

      // 定位当前位置并把地图居中；地图移动后会触发逆地理编码展示当前位置。
      locationProvider = new TiandituLocator(getApplicationContext());
      locationProvider.requestLocation(new TiandituLocator.LocationCallback() {
         @Override
         public void onLocation(double latitude, double longitude) {
            if (isFinishing() || isDestroyed()) {
               return;
            }
            mapView.getController().setZoom(locateZoom);
            mapView.getController().setCenter(new GeoPoint(latitude, longitude));
         }

         @Override
         public void onFailure() {
         }
      });
   }

   // 地图移动/缩放后的统一处理：页面已结束或缩放低于 minGeocodeZoom 时跳过，否则按中心点逆地理编码
   private void onMapMoved() {
      if (isFinishing() || isDestroyed() || mapView.getZoomLevelDouble() < minGeocodeZoom) {
         return;
      }
      org.osmdroid.api.IGeoPoint center = mapView.getMapCenter();
      geocodeCenter(center.getLatitude(), center.getLongitude());
   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
   }

   // 输入停止防抖后触发：取当前输入与中心点，调 suggest 拉取候选地址（结果由 requestId 守护后回填搜索列表）
   private void searchAddress() {
      String query = addressSearch.getText().toString().trim();
      if (query.isEmpty()) {
         return;
      }

      org.osmdroid.api.IGeoPoint center = mapView.getMapCenter();
      double lat = center.getLatitude();
      double lon = center.getLongitude();
      String city = cityName;
      int requestId = ++searchRequestId;
      TiandituClient.runAsync(() -> searchSuggestions(city, query, lat, lon), new TiandituClient.ApiCallback<List<Address>>() {
         @Override
         public void onResult(List<Address> result) {
            // 仅最新一次输入的请求结果生效，过期请求直接丢弃
            if (requestId != searchRequestId || isFinishing() || isDestroyed()) {
               return;
            }
            searchAdapter.setList(result);
         }

         @Override
         public void onError(TiandituClient.ApiException e) {
            LogUtils.d("Position", "suggest failed: " + e.getMessage());
         }
      });
   }

   // ---------- API 调用 ----------

   // suggest（优先限定城市，空结果时不限城市再查）→ 按与中心点距离排序
   private static List<Address> searchSuggestions(String city, String keyword, double lat, double lon)
           throws TiandituClient.ApiException {
      List<TiandituClient.PoiResult> results = new ArrayList<>();
      if (!TextUtils.isEmpty(city)) {
         try {
            results = TiandituClient.suggest(keyword, lat, lon, suggestCount, city);
         } catch (TiandituClient.ApiException e) {
            if (e.isThrottled()) {
               throw e;
            }
            LogUtils.d("Position", "suggest in city failed: " + e.getMessage());
         }
      }
      if (results.isEmpty()) {
         results = TiandituClient.suggest(keyword, lat, lon, suggestCount, null);
      }
      List<TiandituClient.PoiResult> sorted = new ArrayList<>(results);
      Collections.sort(sorted, (a, b) -> compareByDistance(lat, lon, a, b));
      List<Address> list = new ArrayList<>();
      for (TiandituClient.PoiResult poi : sorted) {
         list.add(poi.address);
      }
      return list;
   }

   private static TiandituClient.GeocodeResult reverseGeocode(double lat, double lon)
           throws TiandituClient.ApiException {
      return TiandituClient.reverseGeocode(lat, lon);
   }

   // 附近 POI：仅当 requestId 仍是最新才发起查询
   private List queryNearby(int requestId, String placeType, double lat, double lon)
           throws TiandituClient.ApiException {
      if (requestId != geocodeRequestId) {
         return Collections.emptyList();
      }
      return TiandituClient.searchPois(placeType, lat, lon, searchRadius, maxNearbyCount);
   }

   // requestId 守护确保快速拖动/缩放时只有最后一次的逆地理编码和附近搜索结果生效
   private void geocodeCenter(double lat, double lon) {
      int requestId = ++geocodeRequestId;
      TiandituClient.runAsync(
              () -> reverseGeocode(lat, lon),
              new TiandituClient.ApiCallback<TiandituClient.GeocodeResult>() {
                 @Override
                 public void onResult(TiandituClient.GeocodeResult result) {
                    if (requestId != geocodeRequestId || isFinishing() || isDestroyed()) {
                       return;
                    }
                    // 记录城市，供关键字搜索限定范围
                    if (!TextUtils.isEmpty(result.cityCode)) {
                       cityName = result.cityCode;
                    }
                    List<Address> list = new ArrayList<>();
                    list.add(result.address);
                    addressAdapter.setList(list);
                    if (!result.flag) {
                       loadNearbyPlaces(requestId, result, lat, lon);
                    }
                 }

                 @Override
                 public void onError(TiandituClient.ApiException e) {
                    if (requestId != geocodeRequestId || isFinishing() || isDestroyed()) {
                       return;
                    }
                    LogUtils.d("Position", "geocode failed: " + e.getMessage());
                    if (e.isThrottled()) {
                       ToastUtils.showShort("请求过于频繁，请稍后再试");
                    }
                 }
              });
   }

   private void loadNearbyPlaces(int requestId, TiandituClient.GeocodeResult base, double lat, double lon) {
      String placeType = TextUtils.isEmpty(base.road) ? DEFAULT_PLACE_TYPE : base.road;
      TiandituClient.runAsync(
              () -> queryNearby(requestId, placeType, lat, lon),
              new TiandituClient.ApiCallback<List<TiandituClient.PoiResult>>() {
                 @Override
                 public void onResult(List<TiandituClient.PoiResult> result) {
                    if (requestId != geocodeRequestId || isFinishing() || isDestroyed()) {
                       return;
                    }
                    if (result.isEmpty()) {
                       return;
                    }

                    List<Address> list = new ArrayList<>();
                    list.add(base.address);
                    for (TiandituClient.PoiResult poi : result) {
                       list.add(poi.address);
                    }
                    addressAdapter.setList(removeDuplicateAddresses(list));
                 }

                 @Override
                 public void onError(TiandituClient.ApiException e) {
                    LogUtils.d("Position", "nearby failed: " + e.getMessage());
                    if (requestId != geocodeRequestId || isFinishing() || isDestroyed()) {
                       return;
                    }
                    if (e.isThrottled()) {
                       ToastUtils.showShort("请求过于频繁，请稍后再试");
                    }
                 }
              });
   }

   // ---------- 交互回调 ----------

   private void onAddressItemClick(BaseQuickAdapter adapter, View view, int position) {
      Address item = (Address) adapter.getData().get(position);
      returnSelectedAddress(item);
   }

   private void onSearchItemClick(BaseQuickAdapter adapter, View view, int position) {
      Address item = (Address) adapter.getData().get(position);
      returnSelectedAddress(item);
   }

   // 按与地图中心点的距离升序，近的在前
   private static int compareByDistance(double centerLat, double centerLon,
                                        TiandituClient.PoiResult a, TiandituClient.PoiResult b) {
      double da = TiandituClient.distanceMeters(centerLat, centerLon, a.latitude, a.longitude);
      double db = TiandituClient.distanceMeters(centerLat, centerLon, b.latitude, b.longitude);
      return Double.compare(da, db);
   }

   // 把选中的地址以 JSON 串回传给上一页
   private void returnSelectedAddress(Address address) {
      Intent intent = new Intent();
      intent.putExtra("addressInfo", new Gson().toJson(address));
      setResult(Activity.RESULT_OK, intent);
      finish();
   }

   // 搜索框失焦时隐藏搜索结果列表，避免遮挡地图
   @Override
   public void onFocusChange(View v, boolean hasFocus) {
      if (!hasFocus) {
         searchList.setVisibility(View.GONE);
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      mapView.onResume();
   }

   @Override
   public void onPause() {
      super.onPause();
      mapView.onPause();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // 取消尚未执行的延迟搜索
      handler.removeCallbacksAndMessages(null);
      if (locationProvider != null) {
         locationProvider.stopUpdates();
      }
      mapView.onDetach();
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {

   }

   @Override
   public void afterTextChanged(Editable s) {
      // 每次输入变化先重置防抖定时器
      handler.removeCallbacks(moveRunnable);
      if (TextUtils.isEmpty(s.toString())) {
         // 清空关键字：使正在飞行的 suggest 结果（非最新 id）自动被丢弃
         searchRequestId++;
         btnClear.setVisibility(View.GONE);
         searchList.setVisibility(View.GONE);
      } else {
         btnClear.setVisibility(View.VISIBLE);
         searchList.setVisibility(View.VISIBLE);
         // 停止输入 searchDebounceDelay 后发起搜索
         handler.postDelayed(moveRunnable, searchDebounceDelay);
      }
   }

   @OnClick(R.id.btn_back)
   void btnBack() {
      finish();
   }

   @OnClick(R.id.btn_clear)
   void btnClear() {
      addressSearch.setText("");
   }

   // 取消搜索：收起键盘并清掉搜索框焦点
   @OnClick(R.id.cancel_btn)
   void cancelBtn() {
      KeyboardUtils.hideSoftInput(this);
      addressSearch.setFocusable(false);
      addressSearch.setFocusable(true);
      addressSearch.setFocusableInTouchMode(true);
   }
}
