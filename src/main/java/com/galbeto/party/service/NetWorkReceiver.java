package com.galbeto.party.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galbeto.party.event.ResultEvent;
import com.galbeto.party.event.RxBus;
import com.galbeto.party.utils.NetWorkUtil;

/**
 * Posts the network's state on RxBus: SocketService reconnects on 2 and drops the socket on 393.
 */
public class NetWorkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        RxBus.getDefault().post(new ResultEvent(NetWorkUtil.isConnected(context)
                ? ResultEvent.EVENT_CODE_NET_WORD_CONNECT : ResultEvent.EVENT_CODE_NET_CONNECT_LOSE));
    }
}
