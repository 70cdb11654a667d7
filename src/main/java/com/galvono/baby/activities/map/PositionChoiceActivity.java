package com.galvono.baby.activities.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseNotFullActivity;
import com.galvono.baby.adapter.AddressHistoryAdapter;
import com.galvono.baby.database.action.BabyLogAction;
import com.galvono.baby.database.entity.BabyLog;
import com.galvono.baby.dialog.CommonEditDialog;
import com.galvono.baby.entity.Address;
import com.galvono.baby.manager.PermissionManager;
import com.galvono.baby.utils.IntentUtils;
import com.galvono.baby.utils.map.PlaceAliasStore;
import com.galvono.baby.utils.map.TiandituClient;
import com.galvono.baby.utils.TiandituLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 地址选择。
 * 顶部为当前选中的地址，其下为历史地址记录和按距离排序的附近地点。
 */
public class PositionChoiceActivity extends BaseNotFullActivity {

    public static final String EXTRA_SELECTED_ADDRESS = "selectedAddress";
    private static final int MAX_NAME_LENGTH = 30;
    private AddressHistoryAdapter historyAdapter;

    private static int compareByDistance(double latitude, double longitude, TiandituClient.PoiResult left,
            TiandituClient.PoiResult right) {
        return Double.compare(TiandituClient.distanceMeters(latitude, longitude, left.latitude, left.longitude),
                TiandituClient.distanceMeters(latitude, longitude, right.latitude, right.longitude));
    }

    private static List<Address> dedupeAddresses(List<Address> addresses) {
        List<Address> result = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Address address : addresses) {
            String key = addressKey(address);
            if (key.isEmpty() || !seen.add(key)) {
                continue;
            }
            result.add(address);
            if (result.size() >= MAX_RESULTS) {
                break;
            }
        }
        return result;
    }

    private static String addressKey(Address address) {
        String name = address.getSimpleAddress() == null ? "" : address.getSimpleAddress().trim();
        String detail = address.getDetailAddress() == null ? "" : address.getDetailAddress().trim();
        if (name.isEmpty() && detail.isEmpty()) {
            return "";
        }
        return name + '\u0001' + detail;
    }

    @BindView(R.id.address_list)
    public RecyclerView addressList;

    @BindView(R.id.history_group)
    public View historyGroup;
    @BindView(R.id.nearby_list)
    public RecyclerView nearbyList;

    @BindView(R.id.nearby_hint)
    public TextView nearbyHint;

    @BindView(R.id.current_group)
    public View currentGroup;

    @BindView(R.id.current_name)
    public TextView currentName;

    @BindView(R.id.current_detail)
    public TextView currentDetail;

    private static final int SEARCH_RADIUS = 1000;

    private static final int MAX_RESULTS = 20;

    private static final int PAGE_SIZE = 10;

    private static final String[] CATEGORIES = {"小区", "大厦", "餐饮", "商场"};

    @Nullable
    private TiandituLocator locationHelper;

    private AddressHistoryAdapter nearbyAdapter;

    private boolean locating;

    private int searchToken;

    private int pendingRequests;

    private boolean hasNearbyResults;

    @Nullable
    private TiandituClient.ApiException lastError;

    /**
     * 命中限流的本次搜索令牌，该次剩余的搜索不再发出。
     */
    private volatile int throttledToken = -1;

    private final List<TiandituClient.PoiResult> nearbyItems = new ArrayList<>();

    @Nullable
    private Address currentAddress;

    @Nullable
    private Address initialAddress;

    private boolean hasInitialAddress;

    @Nullable
    private Address pendingAddress;

    private void showNearbyHint(String message) {
        nearbyAdapter.setList(new ArrayList<>());
        nearbyHint.setText(message);
        nearbyHint.setVisibility(View.VISIBLE);
    }

    /**
     * 读取记录中的地址信息，并按 simpleAddress+detailAddress 去重。
     */
    private List<Address> loadHistory() {
        List<Address> result = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        Gson gson = new Gson();
        for (BabyLog log : BabyLogAction.findLogAddresses()) {
            if (TextUtils.isEmpty(log.getAddressInfo())) {
                continue;
            }
            Address address;
            try {
                address = gson.fromJson(log.getAddressInfo(), Address.class);
                if (address == null) {
                    continue;
                }
            } catch (Exception e) {
                continue;
            }
            address = PlaceAliasStore.resolveByName(address);
            String key = addressKey(address);
            if (!key.isEmpty() && seen.add(key)) {
                result.add(address);
            }
        }
        return result;
    }

    private void initData() {
        Address selected = parseAddress(getIntent().getStringExtra(EXTRA_SELECTED_ADDRESS));
        if (selected != null) {
            hasInitialAddress = true;
            showCurrentAddress(selected, selected);
        }

        List<Address> addresses = loadHistory();
        historyGroup.setVisibility(addresses.isEmpty() ? View.GONE : View.VISIBLE);
        historyAdapter.setList(addresses);

        checkLocationPermission();
    }

    private void setupLists() {
        addressList.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new AddressHistoryAdapter(new ArrayList<>());
        addressList.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener(this::onHistoryItemClick);
        nearbyList.setLayoutManager(new LinearLayoutManager(this));
        nearbyAdapter = new AddressHistoryAdapter(new ArrayList<>());
        nearbyList.setAdapter(nearbyAdapter);
        nearbyAdapter.setOnItemClickListener(this::onNearbyItemClick);
        nearbyHint.setOnClickListener(this::onNearbyHintClick);
    }

    private void onHistoryItemClick(BaseQuickAdapter adapter, View view, int position) {
        finishWithAddress((Address) adapter.getData().get(position));
    }

    private void onNearbyItemClick(BaseQuickAdapter adapter, View view, int position) {
        finishWithAddress((Address) adapter.getData().get(position));
    }

    private void onNearbyHintClick(View view) {
        checkLocationPermission();
    }

    private void openPositionSettings() {
        IntentUtils.startActivityForResult(this, PositionSettingActivity.class, 14);
    }

    @OnClick(R.id.search_btn)
    void searchBtn() {
        // 取得定位权限后再进入地址搜索。
        PermissionManager.getInstance().requestLocationPermission(this, this::openPositionSettings);
    }

    @OnClick(R.id.btn_back)
    void btnBack() {
        finish();
    }

    /**
     * 重置当前地址，返回一个空地址信息让调用方清空地址。
     */
    @OnClick(R.id.clear_address)
    void clearAddress() {
        Intent mIntent = new Intent();
        mIntent.putExtra("addressInfo", "");
        setResult(RESULT_OK, mIntent);
        finish();
    }

    @OnClick(R.id.current_address)
    void currentClick() {
        if (currentAddress != null) {
            finishWithAddress(currentAddress);
        }
    }

    @OnClick(R.id.current_edit)
    void currentEdit() {
        Address original = initialAddress;
        Address current = currentAddress;
        if (original == null || current == null) {
            return;
        }
        CommonEditDialog.newInstance(
                        "自定义地点名称",
                        current.getSimpleAddress() == null ? "" : current.getSimpleAddress(),
                        "请输入地点名称",
                        1)
                .setCallback(new CommonEditDialog.EditListener() {
                    @Override
                    public void onConfirm(String text) {
                        String name = text == null ? "" : text.trim();
                        if (name.isEmpty()) {
                            ToastUtils.showShort("地点名称不能为空");
                            return;
                        }
                        if (name.length() > MAX_NAME_LENGTH) {
                            ToastUtils.showShort("名称长度不能超过" + MAX_NAME_LENGTH);
                            return;
                        }
                        PlaceAliasStore.saveAlias(original, name);
                        finishWithAddress(PlaceAliasStore.withAlias(original, name));
                    }

                    @Override
                    public void cancel() {
                    }
                })
                .show(getSupportFragmentManager(), "edit_current_address");
    }

    private static Address reverseGeocode(double latitude, double longitude) throws TiandituClient.ApiException {
        return TiandituClient.reverseGeocodeAddress(latitude, longitude);
    }

    private List<TiandituClient.PoiResult> searchPoi(int token, String keyword, double centerLatitude,
            double centerLongitude) throws TiandituClient.ApiException {
        if (throttledToken == token) {
            return null;
        }
        return TiandituClient.searchPois(
                keyword, centerLatitude, centerLongitude, SEARCH_RADIUS, PAGE_SIZE);
    }

    private void checkLocationPermission() {
        if (locating) {
            return;
        }
        if (!PermissionManager.getInstance().hasLocationPermission()) {
            showNearbyHint("需要定位权限才能显示附近地点，点此授权");
            PermissionManager.getInstance().requestLocationPermission(this, this::startLocating);
            return;
        }
        startLocating();
    }

    private void startLocating() {
        if (locating) {
            return;
        }
        locating = true;
        showNearbyHint("正在获取附近地点…");
        if (locationHelper == null) {
            locationHelper = new TiandituLocator(getApplicationContext());
        }
        locationHelper.requestLocation(new TiandituLocator.LocationCallback() {
            @Override
            public void onLocation(double latitude, double longitude) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                searchAround(latitude, longitude);
            }

            @Override
            public void onFailure() {
                locating = false;
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                showNearbyHint("定位失败，点此重试");
            }
        });
    }

    @Nullable
    private static Address parseAddress(@Nullable String addressInfo) {
        if (TextUtils.isEmpty(addressInfo)) {
            return null;
        }
        try {
            Address address = new Gson().fromJson(addressInfo, Address.class);
            return address == null || addressKey(address).isEmpty() ? null : address;
        } catch (Exception e) {
            return null;
        }
    }

    private void finishWithAddress(Address address) {
        Intent mIntent = new Intent();
        mIntent.putExtra("addressInfo", new Gson().toJson(address));
        setResult(RESULT_OK, mIntent);
        finish();
    }

    private void showCurrentAddress(Address original, Address displayed) {
        initialAddress = original;
        currentAddress = displayed;
        String main = displayed.getSimpleAddress() == null ? "" : displayed.getSimpleAddress().trim();
        String detail = displayed.getDetailAddress() == null ? "" : displayed.getDetailAddress().trim();
        currentName.setText(main.isEmpty() ? detail : main);
        currentDetail.setText(detail);
        currentDetail.setVisibility(!detail.isEmpty() && !main.isEmpty() && !detail.equals(main)
                ? View.VISIBLE : View.GONE);
        currentGroup.setVisibility(View.VISIBLE);
    }

    private void searchAround(double latitude, double longitude) {
        int token = ++searchToken;
        nearbyItems.clear();
        pendingRequests = CATEGORIES.length + 1;
        hasNearbyResults = false;
        lastError = null;

        TiandituClient.runAsync(() -> reverseGeocode(latitude, longitude),
                new TiandituClient.ApiCallback<Address>() {
                    @Override
                    public void onResult(Address address) {
                        if (token != searchToken) {
                            return;
                        }
                        if (!isFinishing() && !isDestroyed()) {
                            applyLocatedAddress(address);
                        }
                        refreshNearbyList(false, null, latitude, longitude);
                    }

                    @Override
                    public void onError(TiandituClient.ApiException exception) {
                        if (token != searchToken) {
                            return;
                        }
                        refreshNearbyList(false, null, latitude, longitude);
                    }
                });
        for (String category : CATEGORIES) {
            TiandituClient.runAsync(() -> searchPoi(token, category, latitude, longitude),
                    new TiandituClient.ApiCallback<List<TiandituClient.PoiResult>>() {
                @Override
                public void onResult(List<TiandituClient.PoiResult> result) {
                    if (token != searchToken) {
                        return;
                    }
                    if (result == null) {
                        refreshNearbyList(false, null, latitude, longitude);
                        return;
                    }
                    nearbyItems.addAll(result);
                    refreshNearbyList(true, null, latitude, longitude);
                }

                @Override
                public void onError(TiandituClient.ApiException exception) {
                    if (token != searchToken) {
                        return;
                    }
                    if (exception.isThrottled()) {
                        throttledToken = token;
                    }
                    refreshNearbyList(false, exception, latitude, longitude);
                }
            });
        }
    }

    private void applyLocatedAddress(Address address) {
        Address located = PlaceAliasStore.resolveByLocation(address);
        if (hasInitialAddress) {
            pendingAddress = located;
            return;
        }
        showCurrentAddress(address, located);
    }

    private void refreshNearbyList(boolean success, @Nullable TiandituClient.ApiException exception,
            double latitude, double longitude) {
        pendingRequests--;
        if (success) {
            hasNearbyResults = true;
        } else if (exception != null) {
            lastError = exception;
        }
        boolean finished = pendingRequests <= 0;
        if (finished) {
            locating = false;
        }
        if (isFinishing() || isDestroyed()) {
            return;
        }
        List<TiandituClient.PoiResult> sorted = new ArrayList<>(nearbyItems);
        Collections.sort(sorted, (left, right) -> compareByDistance(latitude, longitude, left, right));
        List<Address> rows = new ArrayList<>();
        if (currentAddress != null) {
            rows.add(currentAddress);
        }
        if (pendingAddress != null) {
            rows.add(pendingAddress);
        }
        for (TiandituClient.PoiResult result : sorted) {
            rows.add(result.address);
        }
        List<Address> deduped = dedupeAddresses(rows);
        if (currentAddress != null && !deduped.isEmpty() && deduped.get(0) == currentAddress) {
            deduped.remove(0);
        }
        if (!deduped.isEmpty()) {
            nearbyAdapter.setList(deduped);
            nearbyHint.setVisibility(View.GONE);
            return;
        }
        if (finished && !hasNearbyResults && lastError != null) {
            showNearbyHint(lastError.isThrottled() ? "请求过于频繁，请稍后点此重试" : "附近地点获取失败，点此重试");
        } else if (finished) {
            showNearbyHint("附近没有找到可选地点，可用右上角搜索");
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_position_choice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setupLists();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 14 && resultCode == RESULT_OK && data != null) {
            Intent result = new Intent();
            result.putExtra("addressInfo", data.getStringExtra("addressInfo"));
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 使本次搜索令牌作废，尚未发出的搜索不再继续。
        throttledToken = searchToken;
        if (locationHelper != null) {
            locationHelper.stopUpdates();
            locationHelper = null;
        }
    }
}
