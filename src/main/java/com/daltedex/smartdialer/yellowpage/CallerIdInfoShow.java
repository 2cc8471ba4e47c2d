package com.daltedex.smartdialer.yellowpage;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.yellowpage.callerid2.CallerIdDao;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;

/**
 * What caller id knows: tab 0 tells about the yellow-page data on the phone, tab 1 about the
 * numbers the user tagged himself. The intent's "tab" extra picks the tab shown first.
 */
public class CallerIdInfoShow extends TSkinActivity {
    private TextView subtitleYp;
    private TextView subtitleCustom;
    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SkinManager.getInstance().inflate3(this, R.layout.scr_calleridinfoshow));

        CallerIdClickListener listener = new CallerIdClickListener(this);
        findViewById(R.id.back).setOnClickListener(listener);
        findViewById(R.id.what).setOnClickListener(listener);
        findViewById(R.id.weibo_marketing).setOnClickListener(listener);
        subtitleYp = (TextView) findViewById(R.id.subtitle_yp);
        subtitleCustom = (TextView) findViewById(R.id.subtitle_custom);
        subtitleYp.setOnClickListener(listener);
        subtitleCustom.setOnClickListener(listener);
        content = (TextView) findViewById(R.id.content);

        switchTab(getIntent().getIntExtra("tab", 0));
    }

    /**
     * Tab 1 shows the user's own tags, any other tab the yellow-page data.
     */
    final void switchTab(int tab) {
        boolean custom = tab == 1;
        subtitleYp.setSelected(!custom);
        subtitleCustom.setSelected(custom);
        if (custom) {
            int count = countCustomized();
            content.setText(count > 0 ? getString(R.string.plugin_calleridinfoshow_text2)
                    : getString(R.string.plugin_calleridinfoshow_err2));
        } else {
            boolean missing = AppContext2.getApp().getYellowPages().getYellowPageManager().isNationalDbMissing();
            content.setText(missing ? getString(R.string.plugin_calleridinfoshow_err1)
                    : getString(R.string.plugin_calleridinfoshow_text1));
        }
        content.setVisibility(View.VISIBLE);
    }

    private int countCustomized() {
        Cursor cursor = null;
        try {
            cursor = CallerIdDao.getInstance().query(new String[]{"number"}, "source=?",
                    new String[]{String.valueOf(YellowPageCallerIdResult.Source.CUSTOMIZED.ordinal())}, null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (RuntimeException e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
