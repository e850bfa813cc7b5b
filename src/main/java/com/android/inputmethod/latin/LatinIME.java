package com.android.inputmethod.latin;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorvidor.android.keyboard.KiwiApplication;
import com.lorvidor.android.keyboard.listener.OnKeyboardTextSizeChangeListener;
import com.lorvidor.android.keyboard.utils.DialogUtils;
import com.lorvidor.android.keyboard.utils.SharedPrefsUtil;
import com.lorvidor.android.keyboard.view.MelonsGifSearchView;

/**
 * The app's keyboard: letter rows, a bottom row (GIF, space, delete, enter) and the GIF search
 * panel above them. While KiwiApplication.isInSearchMode, keys type into the search field instead
 * of the editor.
 */
public class LatinIME extends InputMethodService implements OnKeyboardTextSizeChangeListener {

    public static final int CODE_ENTER = 10;
    public static final int CODE_DELETE = -5;
    public static final int CODE_GIF = -20;
    /** Opens the key text size dialog. */
    public static final int CODE_TEXT_SIZE = -21;
    /** Sent by MelonsGifSearchView when search closes. */
    public static final int CODE_SEARCH_CLOSED = -14;
    /** Sent by MelonsGifSearchView when its search field is tapped. */
    public static final int CODE_SEARCH_TAPPED = -24;

    private static final String[] LETTER_ROWS = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};
    /** How long a key-press effect stays over the keyboard. */
    private static final long EFFECT_MILLIS = 400;

    private MelonsGifSearchView mGifSearchView;
    private View mInputView;
    private LinearLayout mKeyPanel;
    private float mKeyTextSize;

    @Override
    public View onCreateInputView() {
        View view = getLayoutInflater().inflate(R.layout.input_view, null);
        mInputView = view;
        mGifSearchView = view.findViewById(R.id.gif_search_panel);
        mGifSearchView.setInputService(this);

        // Letter rows go above the layout's bottom row. Every key's tag is the code it sends.
        LinearLayout keyPanel = view.findViewById(R.id.key_panel);
        mKeyPanel = keyPanel;
        for (int i = 0; i < LETTER_ROWS.length; i++) {
            LinearLayout row = new LinearLayout(this);
            for (char c : LETTER_ROWS[i].toCharArray()) {
                Button key = new Button(this);
                key.setText(String.valueOf(c));
                key.setTag(String.valueOf((int) c));
                key.setMinWidth(0);
                key.setMinimumWidth(0);
                row.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            keyPanel.addView(row, i);
        }
        View.OnClickListener keyListener = v -> {
            playEffect(v);
            onCodeInput(Integer.parseInt((String) v.getTag()), -1, -1, false);
        };
        for (int i = 0; i < keyPanel.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) keyPanel.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                row.getChildAt(j).setOnClickListener(keyListener);
            }
        }
        mKeyTextSize = ((Button) view.findViewById(R.id.key_gif)).getTextSize();
        onTextSizeChanged(SharedPrefsUtil.getKeyboardTextSize(this, KiwiApplication.getKeyboardThemeFactory(this).getEnabledAddOn().getId(), 1f));
        return view;
    }

    /** Scales the key labels by the size chosen for the enabled theme. */
    @Override
    public void onTextSizeChanged(float size) {
        for (int i = 0; i < mKeyPanel.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) mKeyPanel.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                ((Button) row.getChildAt(j)).setTextSize(TypedValue.COMPLEX_UNIT_PX, mKeyTextSize * size);
            }
        }
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        // In search mode the search view keeps the editor it was opened from.
        if (!KiwiApplication.isInSearchMode && mGifSearchView != null) {
            mGifSearchView.saveEditorInfo(info);
        }
        // The effect just chosen on the effects page plays once over the keyboard, once it is laid out.
        if (KiwiApplication.shouldShowEffectOnce && mInputView != null) {
            KiwiApplication.shouldShowEffectOnce = false;
            mInputView.post(() -> playEffect(mKeyPanel));
        }
    }

    /** Shows the enabled theme's key-press effect (ic_effect_<name>) over the view for a moment; "" is none. */
    private void playEffect(View over) {
        String effect = SharedPrefsUtil.getClickAnimId(this, KiwiApplication.getKeyboardThemeFactory(this).getEnabledAddOn().getId().toString());
        int image = getResources().getIdentifier("ic_effect_" + effect, "drawable", getPackageName());
        if (effect.isEmpty() || image == 0) {
            return;
        }
        Drawable drawable = getDrawable(image);
        Rect bounds = new Rect(0, 0, over.getWidth(), over.getHeight());
        ViewGroup host = (ViewGroup) mInputView;
        host.offsetDescendantRectToMyCoords(over, bounds);
        drawable.setBounds(bounds);
        host.getOverlay().add(drawable);
        host.postDelayed(() -> host.getOverlay().remove(drawable), EFFECT_MILLIS);
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        // Hiding the keyboard or leaving the editor closes the search panel.
        if (KiwiApplication.isInSearchMode && mGifSearchView != null) {
            mGifSearchView.switchPanel();
        }
    }

    public void onCodeInput(int code, int x, int y, boolean repeat) {
        if (code == CODE_GIF) {
            KiwiApplication.isInSearchMode = true;
            mGifSearchView.setVisibility(View.VISIBLE);
            mGifSearchView.saveEditorInfo(getCurrentInputEditorInfo());
            mGifSearchView.setBodyHeight((int) (200 * getResources().getDisplayMetrics().density));
            mGifSearchView.requestSearchFocus();
        } else if (code == CODE_TEXT_SIZE) {
            DialogUtils.showResizeTextSizeDialog(this, mInputView, this);
        } else if (code == CODE_SEARCH_TAPPED) {
            mGifSearchView.requestSearchFocus();
        } else if (code == CODE_SEARCH_CLOSED) {
            // The view has already left search mode and hidden itself: keys reach the editor again.
        } else if (KiwiApplication.isInSearchMode) {
            if (code == CODE_DELETE) {
                mGifSearchView.deleteText();
            } else if (code == CODE_ENTER) {
                mGifSearchView.searchGif();
            } else {
                mGifSearchView.inputCodePoint(code);
            }
        } else if (code == CODE_DELETE) {
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                // Removes the selection, or else the character before the cursor.
                if (TextUtils.isEmpty(ic.getSelectedText(0))) {
                    ic.deleteSurroundingText(1, 0);
                } else {
                    ic.commitText("", 1);
                }
            }
        } else {
            // Enter runs the editor's action or sends an Enter key; other codes are committed as text.
            sendKeyChar((char) code);
        }
    }
}
