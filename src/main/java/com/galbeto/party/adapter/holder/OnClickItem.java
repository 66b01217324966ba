/*
 * Callback that receives a tapped view plus whatever payload values the holder passes.
 */
package com.galbeto.party.adapter.holder;

import android.view.View;

public interface OnClickItem {

    void onClickItem(View view, Object... msgs);

}
