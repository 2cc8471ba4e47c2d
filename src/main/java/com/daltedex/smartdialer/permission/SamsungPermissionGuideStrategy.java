/*
 * Samsung variant of the permission guide strategy. Opening autostart settings finds the first
 * installed Samsung manager package. Index 0 launches the RAM manager and posts
 * SamsungGuideShowTask one second later to overlay a guide. Index 1 opens SamSungPermissionGuide.
 * The fields hold that overlay and its home receiver, which AutobootDismissListener uses to remove
 * them. The other methods supply Samsung titles, colours, one autoboot key and a single guide
 * page.
 */
package com.daltedex.smartdialer.permission;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.daltedex.smartdialer.listener.HomeButtonReceiver;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.common.R;

import java.util.ArrayList;

public class SamsungPermissionGuideStrategy extends PermissionGuideStrategy {
    /**
     * Created by SamsungGuideShowTask and registered for close-system-dialogs; unregistered by the
     * home-press listener.
     */
    HomeButtonReceiver homeReceiver;
    HomeButtonReceiver.HomeButtonListener homeListener;
    /**
     * Overlay root returned by addGuideWindow; null until SamsungGuideShowTask runs.
     */
    ViewGroup guideView;

    public SamsungPermissionGuideStrategy(Context context) {
        super(context);
    }

    @Override
    protected void openAutoStartSettings() {
        super.openAutoStartSettings();
        try {
            // With no manager package installed the index is -1, so neither branch runs and only
            // the base behaviour applies.
            int index = findSamsungGuideIndex();
            if (index == 0) {
                Intent intent = new Intent();
                intent.setClassName("com.samsung.memorymanager", "com.samsung.memorymanager.RamActivity");
                context.startActivity(intent);

                // The overlay is shown 1000 ms after the RAM activity is started rather than at
                // once.
                AppContext2.getInstance().getHandler().postDelayed(new SamsungGuideShowTask(this), 1000);
            } else if (index == 1){
                Intent intent = new Intent(context, SamSungPermissionGuide.class);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // A failed launch, such as a missing activity, is only logged.
            e.printStackTrace();
        }
    }

    @Override
    protected void recheckPermissions() {
        super.recheckPermissions();
        super.recheckPermissions();
        // After the base recheck, the app's permission state is refreshed and contact snapshot
        // reloads are scheduled.
        AppContext2.getInstance().updatePermissionState(AppContext2.getContext(), true);
        com.daltedex.smartdialer.model.sync.ContactSnapshot.getInstance().scheduleReloadTasks();
    }

    @Override
    protected boolean isDismissible() {
        return false;
    }

    @Override
    protected int getPrimaryColor() {
        return AppContext2.getContext().getResources().getColor(R.color.samsung);
    }

    @Override
    protected int getPressedColor() {
        return AppContext2.getContext().getResources().getColor(R.color.samsung_pressed);
    }

    @Override
    public ArrayList<String> getPermissionKeys(int operation) {
        // Operation 0 and any operation other than 1 give an empty list, so PermissionGuideHelper
        // starts nothing for them; operation 1 gives only the autoboot key.
        ArrayList<String> keys = new ArrayList<>();
        if (operation == 0) {
            // Do nothing.
        } else if (operation == 1) {
            keys.add("autoboot_permission");
        }
        return keys;
    }

    @Override
    protected String getTitle() {
        return AppContext2.getContext().getString(R.string.permission_guide_title, context.getString(R.string.samsung_manufacturer));
    }

    @Override
    protected String getPermissionTitle(String key, int operation) {
        final String manufacturer = context.getString(R.string.samsung_manufacturer);
        // The operation is checked before the key: 1 and 0 fix the title; otherwise the autoboot
        // key gets the important-permission title and any other key gets the general title.
        if (operation == 1) {
            return AppContext2.getContext().getString(R.string.important_permission_guide_title, manufacturer);
        } else if (operation == 0) {
            return AppContext2.getContext().getString(R.string.permission_title_tutorial);
        } else if ("autoboot_permission".equals(key)) {
            return AppContext2.getContext().getString(R.string.important_permission_guide_title, manufacturer);
        }
        return getTitle();
    }

    @Override
    protected PermissionGuideInfo getGuideContent(String key, int operation) {
        // The header is the tutorial title for operation 0 and the first hint otherwise; whatever
        // the key, the page has one text and one image.
        final int header = operation == 0 ? R.string.permission_others_title_tutorial : R.string.permission_guide_hint_one;
        return new PermissionGuideInfo(header,
                new int[] {
                        R.string.permission_background_protection_samsung,
                },
                new int[][] {
                        {
                                R.drawable.samsung_background_permission,
                        },
                }
        );
    }

    // Index of the first installed Samsung manager package, or -1 if none is installed.
    private int findSamsungGuideIndex() {
        // The order of SAMSUNG_MANAGER_PACKAGES decides which guide openAutoStartSettings picks
        // when several are installed.
        for (int i = 0; i < PackageUtil.SAMSUNG_MANAGER_PACKAGES.length; ++i) {
            if (PackageUtil.isPackageInstalled(PackageUtil.SAMSUNG_MANAGER_PACKAGES[i])) {
                return i;
            }
        }
        return -1;
    }
}
