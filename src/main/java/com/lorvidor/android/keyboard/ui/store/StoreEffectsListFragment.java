/*
 * Lists keypress effects in a four-column grid and saves the tapped one as the click animation of
 * the currently enabled keyboard theme. Below API 21 a shorter name list is used. While binding,
 * the adapter marks the cell whose name matches the id stored for that theme. It also binds the
 * cell's click to onFontItemClick with that selection state and its position. A choice makes the
 * fragment show the keyboard through the host activity and rebind the grid, and a change to any
 * preference key starting with theme_ rebinds it too. The host activity must implement
 * OnActivityChangeListener.
 */
package com.lorvidor.android.keyboard.ui.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.amber.keyboard.golden.new2018.emoji.luxurious.R;
import com.lorvidor.android.keyboard.KiwiApplication;
import com.lorvidor.android.keyboard.addons.theme.KeyboardThemeAddOn;
import com.lorvidor.android.keyboard.listener.HidingScrollListener;
import com.lorvidor.android.keyboard.listener.OnActivityChangeListener;
import com.lorvidor.android.keyboard.listener.OnFontItemClickListener;
import com.lorvidor.android.keyboard.ui.BaseFragment;
import com.lorvidor.android.keyboard.utils.AnalysisHelper;
import com.lorvidor.android.keyboard.utils.RecyclerViewUtil;
import com.lorvidor.android.keyboard.utils.ScreenUtil;
import com.lorvidor.android.keyboard.utils.SharedPrefsUtil;
import com.lorvidor.android.keyboard.utils.Utils;

public class StoreEffectsListFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener, OnFontItemClickListener {
    protected OnActivityChangeListener mOnActivityChangeListener;

    private EffectAdapter effectAdapter;
    /**
     * This list is used below API 21, and each of its names also appears in effectList. In both
     * arrays, index 0 is the no-effect entry, whose cell gets a fixed default icon.
     */
    private String[] effectNonCrashBelowLollipop = {"", "yellow_star", "shine", "star", "elevator", "bubble", "electric", "heart", "music_notes", "sun", "skull", "leave", "color_heart", "pop", "break_heart", "electric_x", "fire", "ghost", "hand", "skull_red"};
    private String[] effectList = {"", "kiwi_jump", "kiwi_girl", "yellow_star", "shine", "star", "elevator", "explosion", "bubble", "flash_1", "electric", "heart", "explo_heart", "music_notes", "sun", "flower", "skull", "color_explo", "rectangle", "leave", "color_heart", "pop", "no3d_circle", "break_heart", "electric_x", "explo_line", "fire", "ghost", "glass", "hand", "hexagon_spread", "hud", "shit", "skull_red", "web"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_font_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast throws ClassCastException if the host activity does not implement
        // OnActivityChangeListener.
        mOnActivityChangeListener = (OnActivityChangeListener) getActivity();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Lets onSharedPreferenceChanged rebind the grid when a theme key changes.
        preferences.registerOnSharedPreferenceChangeListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);

        //加了 <21 判断 防止低版本闪退
        effectAdapter = new EffectAdapter(getContext(), Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? effectNonCrashBelowLollipop : effectList);
        effectAdapter.setOnFontItemClickListener(this);
        // The four columns match the adapter's cell size, which divides the screen width by 4.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.addItemDecoration(new RecyclerViewUtil.StickerSpacesItemDecoration(ScreenUtil.dip2px(getContext(), 5)));
        recyclerView.setAdapter(effectAdapter);

        // Scrolling the list hides both the floating button and the keyboard through the host
        // activity.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHideKeyboard() {
                mOnActivityChangeListener.hideFloatButton();
                mOnActivityChangeListener.hideKeyboard();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The soft keyboard is hidden only when some view holds focus, since its window token is
        // needed.
        Object systemService = getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus != null && systemService != null) {
            ((InputMethodManager) systemService).hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * @param effectName  effect name
     * @param clickState  0 - effect is not the selected one
     *                    1 - effect is the selected one
     * @param effectIndex effect index
     */
    @Override
    public void onFontItemClick(String effectName, int clickState, int effectIndex) {
        // Taps that preClickCheck rejects are ignored, so nothing is saved or refreshed.
        if (!Utils.preClickCheck(getActivity())) {
            return;
        }

        KiwiApplication.shouldShowEffectOnce = true;
        mOnActivityChangeListener.showKeyboard();
        KeyboardThemeAddOn addOn = KiwiApplication.getKeyboardThemeFactory(getActivity()).getEnabledAddOn();
        // Position 0 saves the same empty name as effectList[0], so after the rebind the no-effect
        // cell is the one that gets the check mark.
        if (effectIndex == 0) {
            SharedPrefsUtil.setCLickAnimId(getContext(), "", addOn.getId().toString());
        } else {
            SharedPrefsUtil.setCLickAnimId(getContext(), effectName, addOn.getId().toString());
        }

        // Rebinds every cell, which moves the check mark and refreshes each click listener's
        // selection state.
        effectAdapter.notifyDataSetChanged();
        AnalysisHelper.onEvent(getActivity(), "EffectItemClick", effectName);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only keys starting with 'theme_' trigger a full rebind; every other key is ignored.
        if (key.startsWith("theme_") && effectAdapter != null) {
            effectAdapter.notifyDataSetChanged();
        }
    }

    private static class EffectViewHolder extends RecyclerView.ViewHolder {
        ImageView itemIcon;
        ImageView itemCheckbox;

        public EffectViewHolder(View view) {
            super(view);
            itemIcon = view.findViewById(R.id.item_effect_image);
            itemCheckbox = view.findViewById(R.id.item_effect_status);
        }
    }

    private class EffectAdapter extends RecyclerView.Adapter<EffectViewHolder> {

        private Context context;
        private String[] effectList;
        /**
         * The cell side in pixels is the screen width minus 40dp, divided by the four columns. For
         * example, a 1080 px screen where dip2px gives 120 yields (1080 - 120) / 4 = 240.
         */
        private int size;
        private OnFontItemClickListener onFontItemClickListener;

        public EffectAdapter(Context context, String[] effectList) {
            this.context = context;
            this.effectList = effectList;
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            this.size = (screenWidth - ScreenUtil.dip2px(context, 40)) / 4;
        }

        @Override
        public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_effect, parent, false);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Width and height are both set to the computed size, so every cell is square.
            lp.width = size;
            lp.height = size;
            view.setLayoutParams(lp);
            return new EffectViewHolder(view);
        }

        @Override
        public void onBindViewHolder(EffectViewHolder holder, int position) {
            if (position == 0) {
                holder.itemIcon.setImageResource(R.drawable.ic_effect_default);
            } else {
                // The icon is looked up by name, e.g. 'fire' resolves to drawable ic_effect_fire.
                // getIdentifier returns 0 when no such drawable exists. The image is then cleared
                // so that a recycled cell does not keep an earlier icon.
                String effectName = effectList[position];
                int resourceId = context.getResources().getIdentifier("ic_effect_" + effectName, "drawable", context.getPackageName());
                if (resourceId != 0) {
                    holder.itemIcon.setImageResource(resourceId);
                } else {
                    holder.itemIcon.setImageDrawable(null);
                }
            }
            // The enabled theme and its stored animation id are read again on every bind, so a
            // rebind reflects a theme switch.
            KeyboardThemeAddOn addOn = KiwiApplication.getKeyboardThemeFactory(context).getEnabledAddOn();
            String id = addOn.getId().toString();
            String clickInputAnimId = SharedPrefsUtil.getClickAnimId(context, id);

            // Matching the stored id shows the check mark and binds the click with state 1; any
            // other cell hides it and binds state 0.
            if (effectList[position].equals(clickInputAnimId)) {
                holder.itemCheckbox.setVisibility(View.VISIBLE);
                setItemClickEvent(holder, position, 1);
            } else {
                holder.itemCheckbox.setVisibility(View.GONE);
                setItemClickEvent(holder, position, 0);
            }
        }

        private void setItemClickEvent(final EffectViewHolder holder, final int position, final int clickState) {
            String effectName = effectList[position];
            // The lambda captures the name, state and position at bind time; they are refreshed
            // only when the cell is bound again.
            holder.itemView.setOnClickListener(view -> onFontItemClickListener.onFontItemClick(effectName, clickState, position));
        }

        @Override
        public int getItemCount() {
            return effectList.length;
        }

        public void setOnFontItemClickListener(OnFontItemClickListener onFontItemClickListener) {
            this.onFontItemClickListener = onFontItemClickListener;
        }
    }
}
