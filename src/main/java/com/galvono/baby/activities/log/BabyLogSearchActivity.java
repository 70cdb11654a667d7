/*
 * Runs keyword search over baby log entries. Each edit to the input starts a background keyword
 * lookup that fills a list of search actions. Tapping an action, or pressing done on the keyboard,
 * passes it to startSearch, which runs the full query on a background thread, saves the key to
 * history and posts the results back to the main thread. currentAction keeps the last search so a
 * LogChangedEvent can run it again. Each display path sets all five panels (tip, no-result tip,
 * history, action list, results), so only one state of the screen shows at a time.
 */
package com.galvono.baby.activities.log;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseNotFullActivity;
import com.galvono.baby.adapter.BabyLogAdapter;
import com.galvono.baby.adapter.SearchActionAdapter;
import com.galvono.baby.adapter.SearchHistoryAdapter;
import com.galvono.baby.database.action.SearchHistoryAction;
import com.galvono.baby.database.entity.BabyLog;
import com.galvono.baby.database.entity.SearchHistory;
import com.galvono.baby.dialog.LoadingDialog;
import com.galvono.baby.entity.SearchAction;
import com.galvono.baby.manager.BabyLogSearchManager;
import com.galvono.baby.utils.AppExecutors;
import com.galvono.baby.view.MyEditText;
import com.galvono.baby.view.SafeFlexboxLayoutManager;

import com.galvono.baby.event.ImagesDeletedEvent;
import com.galvono.baby.event.LogChangedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements TextWatcher so the activity itself receives edits to searchInput; only onTextChanged
 * does any work.
 */
public class BabyLogSearchActivity extends BaseNotFullActivity implements TextWatcher {

    @BindView(R.id.btn_clear)
    ImageView clearBtn;
    @BindView(R.id.search_input)
    MyEditText searchInput;
    @BindView(R.id.search_tip_layout)
    RelativeLayout searchTipLayout;
    @BindView(R.id.search_no_tip_layout)
    RelativeLayout searchNoTipLayout;
    @BindView(R.id.search_history)
    LinearLayout searchHistory;
    @BindView(R.id.search_history_list)
    RecyclerView searchHistoryList;
    @BindView(R.id.search_action_layout)
    LinearLayout searchActionLayout;
    @BindView(R.id.search_action_list)
    RecyclerView searchActionList;
    @BindView(R.id.search_result_layout)
    LinearLayout searchResultLayout;
    @BindView(R.id.search_result_list)
    RecyclerView searchResultList;
    @BindView(R.id.result_num)
    TextView resultNum;

    private SearchActionAdapter searchActionAdapter;
    private SearchHistoryAdapter searchHistoryAdapter;
    protected BabyLogAdapter searchResultAdapter;
    private LoadingDialog loadingDialog;
    private BabyLogSearchManager searchManager;
    /**
     * Last action passed to startSearch. It is null after done is pressed on empty input, and that
     * null is what a LogChangedEvent reruns.
     */
    private SearchAction currentAction;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_search;
    }

    /**
     * Updates shown result rows tied to a deleted file. The null check covers events that arrive
     * before setupViews creates the adapter, since registration happens earlier in onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ImagesDeletedEvent event) {
        if (searchResultAdapter != null) {
            searchResultAdapter.refreshByFileId(event.getFileId());
        }
    }

    // Logs changed elsewhere: rerun the last search
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LogChangedEvent event) {
        // currentAction may be null here; startSearch then queries with a null action and saves no
        // history.
        startSearch(currentAction);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views are bound; both handlers run on the main thread and touch
        // the adapters directly.
        EventBus.getDefault().register(this);
        // Must run before setupViews, which uses the bound view fields.
        ButterKnife.bind(this);
        searchManager = new BabyLogSearchManager();
        // One dialog is built here and reused for every search; showResults dismisses it.
        loadingDialog = new LoadingDialog(this).initView().setText("正在搜索中...");
        setupViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus no longer holds or calls a finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.btn_back)
    void back() {
        finish();
    }

    @OnClick(R.id.btn_clear)
    void clearInput() {
        // Empty text fires onTextChanged, which hides the clear button and restores the history or
        // tip panel; the next call then refreshes the history panel again.
        searchInput.setText("");
        updateHistoryVisibility();
    }

    @OnClick(R.id.clear_history_btn)
    void clearHistory() {
        // History kind TYPE_LOG is the value passed here, to listSearchHistory and to the saved
        // SearchHistory. All three must stay the same for clearing and listing to match.
        SearchHistoryAction.deleteSearchHistory(SearchHistory.TYPE_LOG);
        // Re-reads history so that, once it is empty, the tip layout replaces the history panel.
        updateHistoryVisibility();
    }

    private void setupViews() {
        searchInput.addTextChangedListener(this);
        searchInput.setHint("输入关键词搜索日志");
        searchActionList.setLayoutManager(new LinearLayoutManager(this));
        searchActionAdapter = new SearchActionAdapter(new ArrayList<>());
        searchActionList.setAdapter(searchActionAdapter);
        // Shows history keys as chips that wrap onto new rows.
        SafeFlexboxLayoutManager layoutManager = new SafeFlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP);
        searchHistoryList.setLayoutManager(layoutManager);
        searchHistoryAdapter = new SearchHistoryAdapter(new ArrayList<>());
        searchHistoryList.setAdapter(searchHistoryAdapter);
        searchResultAdapter = new BabyLogAdapter();
        searchResultList.setLayoutManager(new LinearLayoutManager(this));
        searchResultList.setAdapter(searchResultAdapter);
        searchInput.setOnEditorActionListener(this::onEditorAction);
        bindListeners();
    }

    private void bindListeners() {
        searchActionAdapter.setOnItemClickListener(this::onActionItemClick);
        searchHistoryAdapter.setOnItemClickListener(this::onHistoryItemClick);
    }

    /**
     * A tapped action starts the full search at once.
     */
    private void onActionItemClick(BaseQuickAdapter adapter, View view, int position) {
        SearchAction action = searchActionAdapter.getItem(position);
        startSearch(action);
    }

    private void onHistoryItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only fills the input. setText fires onTextChanged, which starts a keyword lookup and
        // shows the action list instead of the results.
        searchInput.setText(searchHistoryAdapter.getItem(position).getSearchKey());
        // Moves the cursor to the end of the inserted key.
        searchInput.setSelection(searchInput.getText().length());
    }

    private void initData() {
        updateHistoryVisibility();
        // showKeyboard runs 200 ms after initData, not at once.
        AppExecutors.postToMainThreadDelayed(this::showKeyboard, 200L);
    }

    private void showKeyboard() {
        KeyboardUtils.showSoftInput(searchInput);
    }

    /**
     * Handles only IME_ACTION_DONE. Empty text searches with a null action. Other text becomes an
     * action of type 1 whose label comes from search_action_all with the text filled in, and whose
     * key is the raw text.
     */
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (TextUtils.isEmpty(textView.getText())) {
                KeyboardUtils.hideSoftInput(searchInput);
                startSearch(null);
            } else {
                SearchAction action = new SearchAction(getString(R.string.search_action_all, textView.getText()), 1);
                action.setKey(textView.getText().toString());
                startSearch(action);
            }
        }
        // Returns false, so the editor's default handling of the action still runs.
        return false;
    }

    /**
     * Records the action, shows the loading dialog and hides the keyboard on the main thread. Then
     * it moves the query to a cached background executor; showResults finishes the cycle.
     */
    private void startSearch(SearchAction action) {
        currentAction = action;
        loadingDialog.show();
        KeyboardUtils.hideSoftInput(searchInput);
        AppExecutors.executeCached(() -> querySearchResults(action));
    }

    // Runs on a background thread
    private void querySearchResults(SearchAction action) {
        // Runs on the executor thread, so the database query does not block the UI.
        List<BabyLog> queryLogs = searchManager.queryLogs(action);
        if (action != null) {
            // A history entry is written only for a non-null action, using its key.
            SearchHistoryAction.saveSearchHistory(new SearchHistory(action.getKey(), SearchHistory.TYPE_LOG));
        }
        dispatchResults(queryLogs);
    }

    private void dispatchResults(List<BabyLog> queryLogs) {
        // Results go back to the main thread because views may only be changed there.
        AppExecutors.postToMainThread(() -> showResults(queryLogs));

    }

    private void showResults(List list) {
        // Dismisses the dialog on both paths, whether or not anything was found.
        loadingDialog.dismissDelayed();
        if (list.isEmpty()) {
            searchTipLayout.setVisibility(View.GONE);
            searchHistory.setVisibility(View.GONE);
            searchActionLayout.setVisibility(View.GONE);
            searchNoTipLayout.setVisibility(View.VISIBLE);
            searchResultLayout.setVisibility(View.GONE);
            // Empties the adapter so rows from an earlier search cannot reappear when the result
            // list is shown later.
            searchResultAdapter.setList(new ArrayList<>());
            searchResultList.setVisibility(View.GONE);
        } else {
            // The count fills the search_result_num format; for example, a list of 3 logs passes
            // 3.
            resultNum.setText(getString(R.string.search_result_num, list.size()));
            searchTipLayout.setVisibility(View.GONE);
            searchHistory.setVisibility(View.GONE);
            searchActionLayout.setVisibility(View.GONE);
            searchNoTipLayout.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.VISIBLE);
            searchResultAdapter.setList(list);
            searchResultList.setVisibility(View.VISIBLE);
        }
    }

    private void updateHistoryVisibility() {
        List<SearchHistory> histories = SearchHistoryAction.listSearchHistory(SearchHistory.TYPE_LOG);
        // A null or empty history shows the tip layout; otherwise the history chips show.
        if (histories == null || histories.isEmpty()) {
            searchTipLayout.setVisibility(View.VISIBLE);
            searchHistory.setVisibility(View.GONE);
        } else {
            searchTipLayout.setVisibility(View.GONE);
            searchHistory.setVisibility(View.VISIBLE);
            searchHistoryAdapter.setList(SearchHistoryAction.listSearchHistory(SearchHistory.TYPE_LOG));
        }
        // The action, no-result and result panels are always hidden here, whichever history branch
        // ran.
        searchActionLayout.setVisibility(View.GONE);
        searchNoTipLayout.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Passes the whole current text, not just the changed range, so onQueryChanged always sees
        // the full query.
        String txt = s.toString();
        onQueryChanged(txt);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void onQueryChanged(String txt) {
        // Empty text returns to the history or tip state, and no lookup runs.
        if (TextUtils.isEmpty(txt)) {
            clearBtn.setVisibility(View.GONE);
            updateHistoryVisibility();
        } else {
            clearBtn.setVisibility(View.VISIBLE);
            searchTipLayout.setVisibility(View.GONE);
            searchHistory.setVisibility(View.GONE);
            searchNoTipLayout.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.GONE);
            searchActionLayout.setVisibility(View.VISIBLE);
            // Each keystroke starts its own lookup, so several can run at once. For example,
            // typing "ab" starts lookups for "a" and "ab"; if "a" finishes last, searchByKeyword
            // drops its result because the input now reads "ab".
            AppExecutors.executeCached(() -> searchByKeyword(txt));
        }
    }

    private void searchByKeyword(String key) {
        // Runs on the background thread with this activity as context; only the list update is
        // posted back to the main thread.
        List<SearchAction> result = searchManager.queryLogsByKeyword(this, key);
        AppExecutors.postToMainThread(() -> {
            // Only the query for the text still in the input may update the list.
            if (key.equals(searchInput.getText().toString())) {
                showActionList(result);
            }
        });
    }

    private void showActionList(List result) {
        searchActionAdapter.setList(result);
    }
}
