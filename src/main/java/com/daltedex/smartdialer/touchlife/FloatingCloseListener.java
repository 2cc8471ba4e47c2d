/*
 * Floating menu action that closes the page activity by finishing the activity it was created
 * with.
 */
package com.daltedex.smartdialer.touchlife;

import com.daltedex.smartdialer.touchlife.service.ServiceFloating;

class FloatingCloseListener implements ServiceFloating.MenuAction
{
    final TouchLifePageActivity activity;

    FloatingCloseListener(final TouchLifePageActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public void perform() {
        this.activity.finish();
    }
}
