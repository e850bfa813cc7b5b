package com.lorvidor.android.keyboard.listener;

import android.view.View;

import com.lorvidor.android.keyboard.ui.theme.ThemeDataItemVo;

public interface OnItemClickListener {
    /**
     * @param download true when the card's download icon was tapped
     */
    void onItemClick(View view, int position, ThemeDataItemVo item, boolean download);
}
