/*
 * Provides the in-keyboard GIF search panel: a query field that the keyboard types into, a Giphy
 * search and a two-column staggered grid of results. Theme colors are resolved first in init and
 * then applied to the inflated views. The IME sends characters and deletions through
 * inputCodePoint and deleteText, and triggers searchGif; requestData then runs the search and
 * swaps the visible state between progress, retry and results. The panel shares
 * KiwiApplication.isInSearchMode with the IME. setInputService and saveEditorInfo must be called
 * before the user closes the panel or a search runs, because both paths use the stored LatinIME
 * and EditorInfo.
 */
package com.lorvidor.android.keyboard.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amber.keyboard.golden.new2018.emoji.luxurious.R;
import com.android.inputmethod.latin.LatinIME;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.network.api.GPHApi;
import com.giphy.sdk.core.network.api.GPHApiClient;
import com.lorvidor.android.keyboard.KiwiApplication;
import com.lorvidor.android.keyboard.addons.theme.KeyboardThemeAddOn;
import com.lorvidor.android.keyboard.addons.theme.SettingPalettesViewParam;
import com.lorvidor.android.keyboard.listener.PauseOnFling;
import com.lorvidor.android.keyboard.quicktext.gif.GifHistoryRecords;
import com.lorvidor.android.keyboard.quicktext.gif.GifRecyclerAdapter;
import com.lorvidor.android.keyboard.utils.AnalysisHelper;
import com.lorvidor.android.keyboard.utils.Logger;
import com.lorvidor.android.keyboard.utils.ThemeTypedArrayUtils;
import com.lorvidor.android.keyboard.utils.Utils;

public class MelonsGifSearchView extends LinearLayout {

    /**
     * The query box. The keyboard fills it through inputCodePoint and deleteText rather than
     * through a normal input connection.
     */
    private EditText mSearchText;
    private AppCompatImageView mClearButton;
    /**
     * Result area; setBodyHeight sizes it and hides it until the first non-empty search.
     */
    private View mResultBody;
    private LatinIME mLatinIME;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private Button mBtRetry;
    private LinearLayout retryLayout, mSearchView;

    private GifHistoryRecords gifHistoryRecords;
    /**
     * Giphy client, created lazily on the first request and reused after that.
     */
    private GPHApi client;
    /**
     * EditorInfo of the host field, saved so input can restart there when search closes and so
     * results can be sent to it.
     */
    private EditorInfo mEditorInfo;

    private SettingPalettesViewParam mSettingPalettesViewParam;

    public MelonsGifSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("RestrictedApi")
    public MelonsGifSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Runs before inflating because the color assignments just below read
        // mSettingPalettesViewParam, which init fills.
        init(context);
        inflate(context, R.layout.gif_search_view, this);
        mSearchText = findViewById(R.id.gif_search);
        AppCompatImageView mSearchBack = findViewById(R.id.iv_search_back);
        mClearButton = findViewById(R.id.iv_search_clear);
        mResultBody = findViewById(R.id.search_body);
        View maskBody = findViewById(R.id.view_mask);
        recyclerView = findViewById(R.id.flow_recycler_view);
        progressBar = findViewById(R.id.loading_progress);
        mBtRetry = findViewById(R.id.retry);
        retryLayout = findViewById(R.id.ll_failed);
        mSearchView = findViewById(R.id.ll_search);

        TextView mHint = findViewById(R.id.tv_hint);
        mHint.setTextColor(mSettingPalettesViewParam.contentColor);
        mResultBody.setBackgroundColor(mSettingPalettesViewParam.backgroundColor);
        mSearchView.setBackgroundColor(mSettingPalettesViewParam.backgroundColor);
        // The normal state uses the content color and the disabled state uses the half-alpha color
        // computed in init.
        ColorStateList contentColor = Utils.createColorStateList(mSettingPalettesViewParam.contentColor, mSettingPalettesViewParam.contentDisabledColor);
        mSearchBack.setSupportImageTintList(contentColor);
        mClearButton.setSupportImageTintList(contentColor);
        mSearchText.setTextColor(mSettingPalettesViewParam.contentColor);

        // Closing leaves search mode, sends CODE_SEARCH_CLOSED to the IME, hides the view, clears
        // the query and restarts input with the saved EditorInfo. The flag is cleared first, so the
        // IME calls that follow run with search mode off. setInputService must have been called
        // before any click.
        maskBody.setOnClickListener(v -> {
            KiwiApplication.isInSearchMode = false;
            mLatinIME.onCodeInput(LatinIME.CODE_SEARCH_CLOSED, -1, -1, false);
            setVisibility(GONE);
            mSearchText.setText("");
            mLatinIME.onStartInputView(mEditorInfo, false);
        });

        // The back arrow closes the panel in the same order as tapping the mask.
        mSearchBack.setOnClickListener(v -> {
            KiwiApplication.isInSearchMode = false;
            mLatinIME.onCodeInput(LatinIME.CODE_SEARCH_CLOSED, -1, -1, false);
            setVisibility(GONE);
            mSearchText.setText("");
            mLatinIME.onStartInputView(mEditorInfo, false);
        });

        // Tapping the field sends CODE_SEARCH_TAPPED to the IME.
        mSearchText.setOnClickListener(v -> mLatinIME.onCodeInput(LatinIME.CODE_SEARCH_TAPPED, -1 , -1, false));

        mClearButton.setOnClickListener(v -> {
            // The clear button also sends CODE_SEARCH_TAPPED after emptying the field.
            mSearchText.setText("");
            mLatinIME.onCodeInput(LatinIME.CODE_SEARCH_TAPPED, -1 , -1, false);
        });

        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence character, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the query holds text, so an empty field
                // offers nothing to clear.
                if (TextUtils.isEmpty(s)) {
                    mClearButton.setVisibility(GONE);
                } else {
                    mClearButton.setVisibility(VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Records of GIFs the user has sent
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Passed to every results adapter, so the GIFs the user sends from any search are saved to
        // the same default preferences.
        gifHistoryRecords = new GifHistoryRecords(sp);
    }

    private void init (Context context) {

        KeyboardThemeAddOn themeAddOn = KiwiApplication.getKeyboardThemeFactory(context).getEnabledAddOn();
        KeyboardThemeAddOn fallbackTheme = KiwiApplication.getKeyboardThemeFactory(getContext()).getFallbackTheme();

        // A theme without a settings-palette style (resource id 0) gets fixed defaults: a
        // translucent light background with black content.
        boolean hasSettingPalettesView = (themeAddOn.getSettingPaletteViewResId() != 0);
        mSettingPalettesViewParam = new SettingPalettesViewParam();
        mSettingPalettesViewParam.darkNormalBackgroundColor = context.getResources().getColor(R.color.default_dark_setting_background_color);
        mSettingPalettesViewParam.lightNormalBackgroundColor = context.getResources().getColor(R.color.default_light_setting_background_color);
        if (hasSettingPalettesView) {
            // Maps the local SettingPalettesView attribute ids to the theme package's ids, so the
            // style can be read from that package's resources.
            int[] settingPalettesViewReplacements = themeAddOn.getResourceMapping()
                    .getRemoteStyleableArrayFromLocal(com.android.inputmethod.latin.R.styleable.SettingPalettesView);

            TypedArray array = themeAddOn.getPackageContext().obtainStyledAttributes(
                    themeAddOn.getSettingPaletteViewResId(),
                    settingPalettesViewReplacements);

            TypedArray defaultArray = fallbackTheme.getPackageContext().obtainStyledAttributes(
                    fallbackTheme.getSettingPaletteViewResId(),
                    com.android.inputmethod.latin.R.styleable.SettingPalettesView);

            // Index 0 is the background and index 1 the content color. The fallback theme's array
            // is passed as a second source for values the enabled theme lacks.
            mSettingPalettesViewParam.backgroundColor = ThemeTypedArrayUtils.getColor(array, defaultArray, 0, 0);
            mSettingPalettesViewParam.contentColor = ThemeTypedArrayUtils.getColor(array, defaultArray, 1, 0);

            array.recycle();
            defaultArray.recycle();
        } else {
            mSettingPalettesViewParam.backgroundColor = context.getResources().getColor(R.color.light_translucent_setting_background_color);
            mSettingPalettesViewParam.contentColor = context.getResources().getColor(android.R.color.black);
        }

        // Mask content color 50%
        mSettingPalettesViewParam.contentDisabledColor = (mSettingPalettesViewParam.contentColor & 0x00ffffff) | 0x7f000000;
        // Same replacement with alpha 0x80, so opaque black becomes 0x80000000.
        mSettingPalettesViewParam.contentPressedColor =  (mSettingPalettesViewParam.contentColor & 0x00ffffff) | 0x80000000;
    }

    public void setInputService(LatinIME inputService) {
        mLatinIME = inputService;
    }

    public void requestSearchFocus() {
        mSearchText.setFocusable(true);
        mSearchText.setFocusableInTouchMode(true);
        mSearchText.requestFocus();
    }

    public void setBodyHeight(int height) {
        ViewGroup.LayoutParams layoutParams = mResultBody.getLayoutParams();
        layoutParams.height = height;
        mResultBody.setLayoutParams(layoutParams);
        // INVISIBLE rather than GONE reserves the body's height in the layout while keeping the
        // empty result area hidden.
        mResultBody.setVisibility(INVISIBLE);
    }

    public void inputCodePoint(int codePoint) {
        // Character.toChars yields two chars for a code point above U+FFFF. For example, 0x1F600
        // becomes a surrogate pair, so emoji insert whole.
        final String replaceString = new String(Character.toChars(codePoint));
        int startIndex = mSearchText.getSelectionStart();
        final int endIndex = mSearchText.getSelectionEnd();
        final Editable editable = mSearchText.getText();

        // A collapsed selection is the caret, so the text is inserted there; otherwise the
        // selected range is replaced.
        if (startIndex == endIndex) {
            editable.insert(startIndex, replaceString);
        } else {
            editable.replace(startIndex, endIndex, replaceString);
        }
    }

    public void deleteText() {
        int startIndex = mSearchText.getSelectionStart();
        final int endIndex = mSearchText.getSelectionEnd();
        final Editable editable = mSearchText.getText();

        if (startIndex == endIndex) {
            // At the start of the field there is nothing before the caret, so nothing is deleted.
            // Otherwise the one char before the caret is removed.
            if (startIndex > 0) {
                editable.delete(startIndex - 1, startIndex);
            }
        } else {
            // With a range selected, the selection itself is deleted and the char before it is
            // left alone.
            editable.replace(startIndex, endIndex, "");
        }
    }

    public void searchGif() {

        String query = mSearchText.getText().toString();

        // An empty query does nothing, so the result body stays as setBodyHeight left it.
        if (!TextUtils.isEmpty(query)) {
            mResultBody.setVisibility(VISIBLE);

            // The retry listener is replaced on each search, so retry always repeats the most
            // recent query.
            mBtRetry.setOnClickListener(v -> {
                requestData(query, recyclerView, progressBar, retryLayout);
            });

            requestData(query, recyclerView, progressBar, retryLayout);

            Bundle bundle = new Bundle();
            bundle.putString("name", query);
            // The analytics event records the query and the host app's package name, or null when
            // the IME has no current editor.
            bundle.putString("session", mLatinIME.getCurrentInputEditorInfo() != null ? mLatinIME.getCurrentInputEditorInfo().packageName : null);
            AnalysisHelper.onEvent(getContext(), "GifSearchKey", bundle);
        }
    }

    public void switchPanel() {
        // Leaves search mode and resets the panel without calling the IME, unlike the back and
        // mask handlers.
        KiwiApplication.isInSearchMode = false;
        setVisibility(GONE);
        mSearchText.setText("");
    }

    public void saveEditorInfo(EditorInfo info) {
        mEditorInfo = info;
    }

    public EditorInfo getEditorInfo() {
        return mEditorInfo;
    }

    private void requestData(String query, final RecyclerView recyclerView, final ProgressBar progressBar,
                             final LinearLayout retryLayout) {
        // Shows only the progress bar while loading; the callback later switches to either the
        // results or the retry layout.
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
        final RequestManager requestManager = Glide.with(getContext());
        // One PauseOnFling at a time: the one of an earlier search is dropped.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new PauseOnFling(requestManager));// 禁止滑动时加载图片
        // A new two-column vertical staggered layout manager is set on every request.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        if (client == null) {
            client = new GPHApiClient(getContext().getString(R.string.giphy_api_key));
        }

        // Requests GIF media only, with a limit of 60. The other filters are left null. Both a
        // null response and a response with null data show the retry layout.
        client.search(query, MediaType.gif, 60, null, null, null, (listMediaResponse, e) -> {
            if (listMediaResponse == null) {
                // Request failed: offer a retry
                retryLayout.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
            } else if (listMediaResponse.getData() != null) {
                Logger.e("sss", "result size = " + listMediaResponse.getData().size());
                recyclerView.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                // A new adapter is built for each result set. It gets the IME, saved EditorInfo,
                // history, colors and the same Glide RequestManager that PauseOnFling controls.
                RecyclerView.Adapter adapter = new GifRecyclerAdapter(getContext(), listMediaResponse.getData(), mLatinIME, getEditorInfo(), gifHistoryRecords, mSettingPalettesViewParam, requestManager);
                recyclerView.setAdapter(adapter);
            } else {
                retryLayout.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
            }
        }).isDone();
    }
}
