package com.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Result receiver that ignores every result. It is built on a null Handler.
 */
class GameActivity$2 extends ResultReceiver
{
  @Override
  protected void onReceiveResult(int resultCode, Bundle resultData)
  {
    ;
  }

  protected GameActivity$2()
  {
    super((Handler) null);
  }
}
