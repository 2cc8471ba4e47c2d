/*
 * Base activity that makes sure AppContext2 is initialised on create. It reports every resume and
 * pause to HMTAgent and EdenActive under the concrete class name, and calls TPApplication.initQt
 * on every resume.
 */
package com.daltedex.smartdialer;

import android.app.Activity;
import android.os.Bundle;

import com.daltedex.eden.EdenActive;
import com.daltedex.smartdialer.model.AppContext2;
import com.hmt.analytics.HMTAgent;

public abstract class TPBaseActivity extends Activity {

  private final static String TAG = "TPBaseActivity";

  public static final String AMOUNT_UPDATED = "AMOUNT_UPDATED";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppContext2.ensureInit(getApplicationContext());
  }

  @Override
  protected void onResume() {
    HMTAgent.onResume(this);
    super.onResume();
    EdenActive.activeIn(getClass().getName());
    TPApplication.initQt(this);

  }

  @Override
  protected void onPause() {
    HMTAgent.onPause(this);
    super.onPause();
    EdenActive.activeOut(getClass().getName());
  }

}
