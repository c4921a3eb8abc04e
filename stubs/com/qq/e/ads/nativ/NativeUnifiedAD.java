// Stand-in for the GDT / Tencent ad SDK (com.qq.e): loads native ads. The load answers on the
// main looper with as many ads as asked for (at least one), each made from the placement id and
// its index, or with onNoAD for an empty placement id.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.util.Log;

import com.qq.e.comm.util.StandInSupport;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {

    private final String posId;
    private final NativeADUnifiedListener listener;
    private int maxVideoDuration;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setMaxVideoDuration(int seconds) {
        this.maxVideoDuration = seconds;
    }

    public void loadData(final int count) {
        Log.i(StandInSupport.TAG, "native load posId=" + posId + " count=" + count);
        final int maxSeconds = maxVideoDuration;
        StandInSupport.post(new Runnable() {
            @Override
            public void run() {
                if (StandInSupport.isEmpty(posId)) {
                    listener.onNoAD(StandInSupport.noPosIdError());
                    return;
                }
                List<NativeUnifiedADData> list = new ArrayList<>();
                for (int i = 0; i < Math.max(count, 1); i++) {
                    list.add(new NativeUnifiedADData(posId, i, maxSeconds));
                }
                listener.onADLoaded(list);
            }
        });
    }
}
