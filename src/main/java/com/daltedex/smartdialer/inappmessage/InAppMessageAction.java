/*
 * Holds the click actions that in-app messages can carry. Each is a serializable listener whose
 * onClick requires an Activity context and throws a RuntimeException for any other context. Two
 * actions open the permission guide as either the first or the second prompt and log a stat. Two
 * open the skin selector after clearing the skin-update guide flag. One marks the keyboard search
 * guide as shown and broadcasts a command event.
 */
package com.daltedex.smartdialer.inappmessage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.assist.SkinSelector;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelEvents;
import com.daltedex.smartdialer.permission.PermissionGuideActivity;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.PrefUtil;

import java.io.Serializable;

public class InAppMessageAction {

    /**
     * It is Serializable so a listener can travel inside a serialized LocalMessage. Because
     * onClick is package-private, only code in this package can trigger it.
     */
    public abstract static class OnMessageClickListener implements Serializable {
        abstract void onClick(Context ctx);
    }

    public static class PermissionGuideAction extends OnMessageClickListener {

        @Override
        void onClick(Context ctx) {
            // An Activity is required because starting an activity from a non-activity context
            // without a new-task flag fails.
            if (!(ctx instanceof Activity)) {
                throw new RuntimeException("ctx is not a Activity");
            }

            Intent intent = new Intent(ctx, PermissionGuideActivity.class);
            intent.putExtra("permission_list_type", 5);
            intent.putExtra("from_inapp_guide_first_time", true);
            StatsLogger.record("new_path_perm_inapp_guide", "inapp_first_click");
            ctx.startActivity(intent);
        }
    }

    /**
     * This matches the first-time action except for the extra flag and the stat event it records.
     */
    public static class PermissionGuideActionSecond extends OnMessageClickListener {

        @Override
        void onClick(Context ctx) {
            if (!(ctx instanceof Activity)) {
                throw new RuntimeException("ctx is not a Activity");
            }

            Intent intent = new Intent(ctx, PermissionGuideActivity.class);
            intent.putExtra("permission_list_type", 5);
            intent.putExtra("from_inapp_guide_second_time", true);
            StatsLogger.record("new_path_perm_inapp_guide", "inapp_second_click");
            ctx.startActivity(intent);
        }
    }

    public static class KeyBoardSearchContactGuideMessageAction extends OnMessageClickListener {

        @Override
        void onClick(Context ctx) {
            if (!(ctx instanceof Activity)) {
                throw new RuntimeException("ctx is not a Activity");
            }
            PrefUtil.setKey("has_show_keyboard_search_guide", true);
            // Observers receive command code 1542 wrapped in a CommandResult event.
            AppContext2.getInstance().notifyObservers(new ModelEvents.CommandResult(1542));
        }
    }

    public static class SkinUpdateGuideMessageAction extends OnMessageClickListener {
        @Override
        void onClick(Context ctx) {
            if (!(ctx instanceof Activity)) {
                throw new RuntimeException("ctx is not a Activity");
            }
            // The key suffix is the version text with its dots removed, "582", so the flag is
            // stored per version.
            PrefUtil.setKey("should_show_skin_update_inapp_guide" + "5.8.2".replaceAll("\\.", ""), false);
            Intent intent = new Intent(ctx, SkinSelector.class);
            intent.putExtra("source_from", "from_fuwuhao");
            ctx.startActivity(intent);
        }
    }

    public static class AdSkinUpdateGuideMessageAction extends OnMessageClickListener {
        @Override
        void onClick(Context ctx) {
            if (!(ctx instanceof Activity)) {
                throw new RuntimeException("ctx is not a Activity");
            }
            // This differs from the plain skin action only by this click flag and the start_tab
            // extra.
            PrefUtil.setKey("click_skin_ad_inapp", true);
            PrefUtil.setKey("should_show_skin_update_inapp_guide" + "5.8.2".replaceAll("\\.", ""), false);
            Intent intent = new Intent(ctx, SkinSelector.class);
            intent.putExtra("source_from", "from_fuwuhao");
            intent.putExtra("start_tab", 3);
            ctx.startActivity(intent);
        }
    }
}
