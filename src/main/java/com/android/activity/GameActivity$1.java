package com.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Result receiver that ignores every result. It is built on a null Handler.
 */
class  GameActivity$1 extends ResultReceiver {
    @Override
    protected void onReceiveResult(final int resultCode, final Bundle resultData)
    {
      ;
    }

    protected GameActivity$1()
    {
      super((Handler) null);
    }
}
