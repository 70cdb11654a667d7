/*
 * Runs a feed record search screen: typing shows search action suggestions built off the main
 * thread, while the IME done key or a suggestion tap runs a search in the background and posts the
 * results back to the main thread. Empty input shows saved history or a tip instead. The tip,
 * history, suggestion, no-result and result layouts are switched so that one of them shows at a
 * time. pendingAction keeps the last search so a RecordChangedEvent reruns it, and each non-null
 * search saves its key to history under SearchHistory.TYPE_ITEM.
 */
package com.galvono.baby.activities.record;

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
import com.galvono.baby.adapter.SearchActionAdapter;
import com.galvono.baby.adapter.SearchHistoryAdapter;
import com.galvono.baby.adapter.FeedRecordAdapter2;
import com.galvono.baby.database.action.SearchHistoryAction;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.database.entity.SearchHistory;
import com.galvono.baby.dialog.LoadingDialog;
import com.galvono.baby.entity.SearchAction;
import com.galvono.baby.manager.FeedRecordSearchHelper;
import com.galvono.baby.utils.AppExecutors;
import com.galvono.baby.view.MyEditText;
import com.galvono.baby.view.SafeFlexboxLayoutManager;

import com.galvono.baby.event.RecordChangedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedRecordSearchActivity extends BaseNotFullActivity implements TextWatcher {

    @BindView(R.id.btn_clear)
    ImageView clearBtn;
    @BindView(R.id.search_input)
    MyEditText searchInput;

    @BindView(R.id.result_num)
    TextView resultNum;

    @BindView(R.id.search_history_list)
    RecyclerView searchHistoryList;
    @BindView(R.id.search_history)
    LinearLayout searchHistory;

    @BindView(R.id.search_result_list)
    RecyclerView searchResultList;
    @BindView(R.id.search_action_list)
    RecyclerView searchActionList;
    @BindView(R.id.search_tip_layout)
    RelativeLayout searchTipLayout;
    @BindView(R.id.search_action_layout)
    LinearLayout searchActionLayout;
    @BindView(R.id.search_no_tip_layout)
    RelativeLayout searchNoTipLayout;
    @BindView(R.id.search_result_layout)
    LinearLayout searchResultLayout;

    /**
     * Shown when a search starts and dismissed when its results arrive.
     */
    private LoadingDialog waitingDialog;
    /**
     * Its searchRecords and buildSearchActions calls run on the cached executor, not the main
     * thread.
     */
    private FeedRecordSearchHelper searchManager;

    protected FeedRecordAdapter2 resultAdapter;
    private SearchActionAdapter searchActionAdapter;
    private SearchHistoryAdapter searchHistoryAdapter;

    /**
     * May be null: a search from empty input passes null, and so does the event rerun before any
     * search has run.
     */
    private SearchAction pendingAction;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecordChangedEvent message) {
        // Rerunning the last action refreshes the results after records change; it also shows the
        // waiting dialog and hides the keyboard.
        search(pendingAction);
    }

    @OnClick(R.id.btn_back)
    void back() {
        finish();
    }

    @OnClick(R.id.btn_clear)
    void clearInput() {
        // setText fires onTextChanged, which hides the clear button and shows history through
        // onQueryChanged.
        searchInput.setText("");
        refreshHistory();
    }

    @OnClick(R.id.clear_history)
    void clearHistory() {
        // TYPE_ITEM matches the value used by listSearchHistory and saveSearchHistory, so the same
        // history set is cleared.
        SearchHistoryAction.deleteSearchHistory(SearchHistory.TYPE_ITEM);
        refreshHistory();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Views are bound before the helper, dialog and initViews use them, and initViews must run
        // before openSearch fills the history list.
        ButterKnife.bind(this);

        searchManager = new FeedRecordSearchHelper();

        waitingDialog = new LoadingDialog(this).initView().setText("正在搜索中...");

        initViews();
        openSearch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        // The watcher goes on the input so each edit reaches onQueryChanged.
        searchInput.addTextChangedListener(this);

        searchActionList.setLayoutManager(new LinearLayoutManager(this));
        searchActionAdapter = new SearchActionAdapter(new ArrayList<>());
        searchActionList.setAdapter(searchActionAdapter);

        searchHistoryList.setLayoutManager(new SafeFlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP));
        searchHistoryAdapter = new SearchHistoryAdapter(new ArrayList<>());
        searchHistoryList.setAdapter(searchHistoryAdapter);

        resultAdapter = new FeedRecordAdapter2(new ArrayList<>());
        searchResultList.setLayoutManager(new LinearLayoutManager(this));
        searchResultList.setAdapter(resultAdapter);

        searchInput.setOnEditorActionListener((view, id, event) -> onEditorAction(view, id, event));

        // Listeners are attached only after both adapters exist.
        bindAdapterListeners();
    }

    private void bindAdapterListeners() {
        searchActionAdapter.setOnItemClickListener(this::onActionClicked);
        searchHistoryAdapter.setOnItemClickListener(this::onHistoryClicked);
    }

    private void onActionClicked(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        search(searchActionAdapter.getItem(position));
    }

    private void onHistoryClicked(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Filling the input only triggers suggestions through onQueryChanged; no search runs until
        // an action is chosen or done is pressed.
        searchInput.setText(searchHistoryAdapter.getItem(position).getSearchKey());
        searchInput.setSelection(searchInput.getText().length());
    }

    private boolean onEditorAction(TextView view, int id, KeyEvent event) {
        // Only the done action is handled; empty text searches with a null action, other text
        // wraps the raw key in an action labelled by the search_action_all string.
        if (id == EditorInfo.IME_ACTION_DONE) {
            if (TextUtils.isEmpty(view.getText())) {
                KeyboardUtils.hideSoftInput(searchInput);
                search(null);
            } else {
                SearchAction action = new SearchAction(
                        getString(R.string.search_action_all, view.getText()),
                        1);
                action.setKey(view.getText().toString());
                search(action);
            }
        }
        // Returning false leaves the event unconsumed, so the editor's default handling still
        // runs.
        return false;
    }

    private void openSearch() {
        refreshHistory();
        AppExecutors.postToMainThreadDelayed(this::showKeyboard, 200L);
    }

    private void showKeyboard() {
        KeyboardUtils.showSoftInput(searchInput);
    }

    private void refreshHistory() {
        List<SearchHistory> list = SearchHistoryAction.listSearchHistory(SearchHistory.TYPE_ITEM);
        // A null or empty history shows the tip; either way the suggestion, no-result and result
        // panels are hidden below.
        if (list == null || list.isEmpty()) {
            searchTipLayout.setVisibility(View.VISIBLE);
            searchHistory.setVisibility(View.GONE);
        } else {
            searchTipLayout.setVisibility(View.GONE);
            searchHistory.setVisibility(View.VISIBLE);
            searchHistoryAdapter.setList(SearchHistoryAction.listSearchHistory(SearchHistory.TYPE_ITEM));
        }
        searchActionLayout.setVisibility(View.GONE);
        searchNoTipLayout.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.GONE);
    }

    private void search(SearchAction action) {
        // Stored before the background work starts so a RecordChangedEvent during the search
        // reruns the same action.
        pendingAction = action;
        waitingDialog.show();
        KeyboardUtils.hideSoftInput(searchInput);
        // The query leaves the main thread here; runSearch posts its result back.
        AppExecutors.executeCached(() -> runSearch(action));
    }

    /**
     * Runs on the cached executor; history is written only for a non-null action, then results are
     * handed to the main thread because views may only be touched there.
     */
    private void runSearch(SearchAction action) {
        List<FeedRecord> list = searchManager.searchRecords(action);
        if (action != null) {
            SearchHistoryAction.saveSearchHistory(new SearchHistory(
                    action.getKey(),
                    SearchHistory.TYPE_ITEM));
        }
        scheduleShowResults(list);
    }

    private void scheduleShowResults(List<FeedRecord> list) {
        AppExecutors.postToMainThread(() -> showResults(list));
    }

    private void showResults(List<FeedRecord> list) {
        // The dialog is dismissed on both paths, empty or not.
        waitingDialog.dismissDelayed();
        // No results: the no-result tip shows and the adapter is emptied so rows from an earlier
        // search do not linger behind it.
        if (list.isEmpty()) {
            searchTipLayout.setVisibility(View.GONE);
            searchHistory.setVisibility(View.GONE);
            searchActionLayout.setVisibility(View.GONE);
            searchNoTipLayout.setVisibility(View.VISIBLE);
            searchResultLayout.setVisibility(View.GONE);
            resultAdapter.setList(new ArrayList<>());
            searchResultList.setVisibility(View.GONE);
        } else {
            // E.g. seven records fill search_result_num with 7 and show the result layout.
            resultNum.setText(getString(R.string.search_result_num, list.size()));
            searchTipLayout.setVisibility(View.GONE);
            searchHistory.setVisibility(View.GONE);
            searchActionLayout.setVisibility(View.GONE);
            searchNoTipLayout.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.VISIBLE);
            resultAdapter.setList(list);
            searchResultList.setVisibility(View.VISIBLE);
        }
    }

    private void queryActionSuggestions(String input) {
        // Built on the cached executor thread; only the display step is posted back to the main
        // thread.
        List<SearchAction> list = searchManager.buildSearchActions(this, input);
        AppExecutors.postToMainThread(() -> {
            // Suggestions built for older input are dropped once the text has moved on.
            if (input.equals(String.valueOf(searchInput.getText()))) {
                showActionSuggestions(list);
            }
        });
    }

    private void showActionSuggestions(List<SearchAction> list) {
        searchActionAdapter.setList(list);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    /**
     * Every edit passes the whole current text on; the before and after hooks are unused.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        onQueryChanged(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {}

    /**
     * Empty input returns to the history view; other input shows the suggestion panel and builds
     * suggestions in the background for each edit, with stale ones dropped in
     * queryActionSuggestions.
     */
    private void onQueryChanged(String input) {
        if (TextUtils.isEmpty(input)) {
            clearBtn.setVisibility(View.GONE);
            refreshHistory();
        } else {
            clearBtn.setVisibility(View.VISIBLE);
            searchTipLayout.setVisibility(View.GONE);
            searchHistory.setVisibility(View.GONE);
            searchNoTipLayout.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.GONE);
            searchActionLayout.setVisibility(View.VISIBLE);
            AppExecutors.executeCached(() -> queryActionSuggestions(input));
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_search;
    }
}
