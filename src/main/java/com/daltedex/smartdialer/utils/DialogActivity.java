/*
 * Activity whose dialog content comes from a DialogBinder class named in the "custom_binder"
 * extra. onCreate creates that class by reflection, inflates its layout into a button-less
 * ConfirmDialog layout and lets it set up the views. If no binder can be created, the activity
 * finishes at once. When the device is locked, the window is flagged to show over the keyguard in
 * fullscreen. Back presses go to the binder's onDismiss instead of closing the activity.
 */
package com.daltedex.smartdialer.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.widget.TDialogLayout;

public class DialogActivity extends TPBaseActivity {

    private DialogBinder binder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        KeyguardManager km = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
        if(km.inKeyguardRestrictedInputMode()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        DialogBinder bindInst = null;
        // The extra must hold a fully qualified class name with an accessible no-argument
        // constructor, as Class.forName and newInstance require.
        String customerBinder = getIntent().getStringExtra("custom_binder");
        if(!TextUtils.isEmpty(customerBinder)) {
            try {
                bindInst = (DialogBinder) Class.forName(customerBinder).newInstance();
                // binder stays null when creation fails, and back presses then do nothing.
                binder = bindInst;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        if(bindInst != null) {
            TDialogLayout mDialog = ConfirmDialog.createLayout(this, ConfirmDialog.TYPE_NO_BUTTON);
            // The binder's layout goes into the board's content area, the third of its children.
            ViewGroup content = (ViewGroup) ((ViewGroup) mDialog.findViewById(R.id.board)).getChildAt(2);
            // The layout is inflated directly into the content area, attached to it.
            getLayoutInflater().inflate(bindInst.getLayoutResId(), content, true);
            this.setContentView(mDialog);
            // The binder sets up its views only after the dialog layout is the activity's content.
            bindInst.setupLayout(this, mDialog);
        }
        else {
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this activity by itself; closing is up to the
        // binder.
        if(binder != null) {
            binder.onDismiss();
        }
    }

    /**
     * Contract for custom dialog content: a layout resource to inflate, a setup step after the
     * layout is shown, and a callback for back presses.
     */
    public interface DialogBinder {
        public int getLayoutResId();
        public void setupLayout(Activity activity, TDialogLayout dialog);
        public void onDismiss();
    }
}
