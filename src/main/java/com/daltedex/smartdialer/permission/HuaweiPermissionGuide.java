/*
 * Guides the user through Huawei's system manager app. Each open* method starts a system manager
 * screen by explicit class name, and most branches then start an OuterPermissionActivity overlay
 * whose viewstub_id extra selects the guide layout. The branch depends on a level from 0 to 5 that
 * getHuaweiVersionLevel derives from the system manager's versionName. getPermissionKeys,
 * getPermissionTitle and getGuideContent supply the keys, titles and step/image resource tables
 * the guide screens show, also varied by level. Launch failures inside the try blocks are logged
 * and otherwise ignored.
 */
package com.daltedex.smartdialer.permission;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.ArrayList;

public class HuaweiPermissionGuide extends PermissionGuideStrategy{
	
	/**
	 * Level from getHuaweiVersionLevel: 0 when the system manager is absent or its version can't
	 * be parsed, otherwise 1 to 5. openPermissionSettings, openProcessProtectSettings,
	 * getPermissionKeys and getGuideContent branch on this cached value.
	 */
	private int versionLevel = 0;
	/**
	 * Last dot-separated segment of the system manager's version name, as parsed by
	 * getHuaweiBuildNumber, or 0 on failure.
	 */
	private int buildNumber = 0;
	
	public HuaweiPermissionGuide(Context context) {
		super(context);
		// Read once here, but openAutoStartSettings and openNotificationSettings read the level
		// again into a local.
		versionLevel = getHuaweiVersionLevel(context);
        buildNumber = getHuaweiBuildNumber(context);
	}

	/**
	 * Levels 1 to 5 all open the same permission manager screen and differ only in overlay layout:
	 * v1 for level 1, v2 for levels 2 to 4, v3 for level 5. At level 0 only the superclass step
	 * runs. The overlay starts second so it lands above the system screen.
	 */
	@Override
	protected void openPermissionSettings(boolean fromcall) {
		super.openPermissionSettings(fromcall);
		
		try {
			Intent intent = new Intent();
			
			if(versionLevel==2 || versionLevel==3 || versionLevel==4){
				intent.setClassName("com.huawei.systemmanager","com.huawei.permissionmanager.ui.MainActivity");   
 
                context.startActivity(intent);
                
                Intent mIntent = new Intent(context, OuterPermissionActivity.class);
                mIntent.putExtra("viewstub_id", R.layout.huawei_app_permission_guide_v2);
                context.startActivity(mIntent);
			}else if(versionLevel==1){
				intent.setClassName("com.huawei.systemmanager","com.huawei.permissionmanager.ui.MainActivity");   
				 
                context.startActivity(intent);
                
                Intent mIntent = new Intent(context, OuterPermissionActivity.class);
                mIntent.putExtra("viewstub_id", R.layout.huawei_app_permission_guide_v1);
                context.startActivity(mIntent);
			}else if(versionLevel==5){
				intent.setClassName("com.huawei.systemmanager","com.huawei.permissionmanager.ui.MainActivity");   
				 
                context.startActivity(intent);
                
                Intent mIntent = new Intent(context, OuterPermissionActivity.class);
                mIntent.putExtra("viewstub_id", R.layout.huawei_app_permission_guide_v3);
                context.startActivity(mIntent);
			}
        } catch (ActivityNotFoundException e) {
            DebugLog.logException(e);
        } catch (SecurityException e) {
            DebugLog.logException(e);
        }
	}
	
	/**
	 * Levels 4 and 5 open the startup manager list with the v2 hint and alt strings, then return.
	 * Every other level, including 0, falls through to the boot-start screen with the generic
	 * "allowed" alt string.
	 */
	@Override
	protected void openAutoStartSettings(){
		super.openAutoStartSettings();

		try {
			Intent intent = new Intent();
			int versionLevel = getHuaweiVersionLevel(context);
				
			if(versionLevel==4 || versionLevel==5){
				intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
				context.startActivity(intent);
				
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				Intent mIntent = new Intent(context, OuterPermissionActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.putExtra("viewstub_id", R.layout.huawei_permission_general_guide);
				mIntent.putExtra("huawei_general_guide_hintone",
						context.getString(R.string.miui_permission_guide_template_one, context.getString(R.string.app_name)));
				mIntent.putExtra("huawei_general_guide_hinttwo", context.getString(R.string.huawei_autoboot_protected_hinttwo_v2));
				mIntent.putExtra("huawei_general_guide_alt", context.getString(R.string.huawei_autoboot_permission_alt_v2));
				
				mIntent.putExtra("huawei_general_guide_version", versionLevel);
				context.startActivity(mIntent);
				
				return;
			}
			
			intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
			context.startActivity(intent);
			
			Intent mIntent = new Intent(context, OuterPermissionActivity.class);
			mIntent.putExtra("viewstub_id", R.layout.huawei_permission_general_guide);
			mIntent.putExtra("huawei_general_guide_hintone",
					context.getString(R.string.miui_permission_guide_template_one, context.getString(R.string.app_name)));
			
			// Levels 2 and 3 get the v2 hint. For level 1 the next check writes the same v1 hint a
			// second time, and for level 0 that check is the only one that sets it.
			if(versionLevel==3 || versionLevel==2){
				mIntent.putExtra("huawei_general_guide_hinttwo", context.getString(R.string.huawei_autoboot_protected_hinttwo_v2));
			}else if(versionLevel==1){
				mIntent.putExtra("huawei_general_guide_hinttwo", context.getString(R.string.huawei_autoboot_protected_hinttwo_v1));
			}
			
			if(versionLevel!=3 && versionLevel!=2)
				mIntent.putExtra("huawei_general_guide_hinttwo", context.getString(R.string.huawei_autoboot_protected_hinttwo_v1));
			mIntent.putExtra("huawei_general_guide_alt", context.getString(R.string.huawei_permission_allowed));
			mIntent.putExtra("huawei_general_guide_version", versionLevel);
			context.startActivity(mIntent);
			
        } catch (ActivityNotFoundException e) {
            DebugLog.logException(e);
            
        } catch (SecurityException e) {
            DebugLog.logException(e);
            
        } catch (Exception e) {
        	DebugLog.logException(e);
        	
        }
	}
	
	/**
	 * Chooses the target screen and overlay by level. Levels 2, 4 and 5 use the add-view monitor
	 * with the general guide overlay, level 3 the notification manager with its own layout, and
	 * level 1 the system manager main activity. An ActivityNotFoundException from either start
	 * sends the user to the main screen instead.
	 */
	@Override
	protected void openNotificationSettings(){
		super.openNotificationSettings();
		
		try {
			Intent intent = new Intent();
			Intent intentg = null;
			
			int versionLevel = getHuaweiVersionLevel(context);
			
			if(versionLevel==2 || versionLevel==4 || versionLevel==5){
				intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
				
				intentg = new Intent(context, OuterPermissionActivity.class);
				intentg.putExtra("viewstub_id", R.layout.huawei_permission_general_guide);
				intentg.putExtra("huawei_general_guide_hintone",
						context.getString(R.string.miui_permission_guide_template_one, context.getString(R.string.app_name)));
				intentg.putExtra("huawei_general_guide_hinttwo", context.getString(R.string.huawei_permission_action_switch_on_v2));
				intentg.putExtra("huawei_general_guide_alt", context.getString(R.string.huawei_permission_allowed));
				intentg.putExtra("huawei_general_guide_version", versionLevel);
			}else if(versionLevel==3){
				intent.setClassName("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity");

				intentg = new Intent(context, OuterPermissionActivity.class);
				intentg.putExtra("viewstub_id", R.layout.huawei_toast_permission_guide_v3);
			}else if(versionLevel==1){
				intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.SystemManagerMainActivity");
				
				intentg = new Intent(context, OuterPermissionActivity.class);
				intentg.putExtra("viewstub_id", R.layout.huawei_toast_permission_guide_v1);
			}
			
			context.startActivity(intent);
            context.startActivity(intentg);
        } catch (ActivityNotFoundException e) {
            DebugLog.logException(e);
            
            // Fallback to the system manager's main screen. Its own failures are only logged, so
            // the method never throws for a missing target.
            try{
            	Intent intent = new Intent();
            	intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.mainscreen.MainScreenActivity");
            	context.startActivity(intent);
            }catch(ActivityNotFoundException cnfe){
            	DebugLog.logException(cnfe);
            }catch(SecurityException cse){
            	DebugLog.logException(cse);
            }
        } catch (SecurityException e) {
            DebugLog.logException(e);
        }
	}
	
	/**
	 * After the superclass recheck, reloads the shared AppContext2 (passing true) and schedules
	 * the contact snapshot's reload tasks, so state derived from permissions is refreshed.
	 */
	@Override
	protected void recheckPermissions() {
		super.recheckPermissions();
		AppContext2.getInstance().reload(AppContext2.getContext(), true);
		com.daltedex.smartdialer.model.sync.ContactSnapshot.getInstance().scheduleReloadTasks();
	}
	
	/**
	 * Level 5 has no protect-screen target here. It sends the user to the home screen with
	 * FLAG_ACTIVITY_NEW_TASK, which a non-activity context needs, and returns with no overlay.
	 * Other levels open the protected-apps screen with the generic mask overlay.
	 */
	@Override
	protected void openProcessProtectSettings() {
		super.openProcessProtectSettings();

		if(versionLevel==5){
			Intent intent = new Intent(Intent.ACTION_MAIN);   
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			intent.addCategory(Intent.CATEGORY_HOME);

			context.startActivity(intent);
			return;
		}
		try {
			Intent intent = new Intent();
			intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
			context.startActivity(intent);
			
			// The generic mask layout reads guide_* extras and a guidepic_id drawable, not the
			// huawei_general_guide_* keys used by the other overlays.
			Intent mIntent = new Intent(context, OuterPermissionActivity.class);
			mIntent.putExtra("viewstub_id", R.layout.general_permission_guide_mask);
			mIntent.putExtra("guidepic_id", R.drawable.huawei_background_permission_item);
			mIntent.putExtra("guide_hintone",
					context.getString(R.string.miui_permission_guide_template_one, context.getString(R.string.app_name)));
			mIntent.putExtra("guide_hinttwo", context.getString(R.string.huawei_background_protected_hinttwo_v2));
			context.startActivity(mIntent);
        } catch (ActivityNotFoundException e) {
            DebugLog.logException(e);
        } catch (SecurityException e) {
            DebugLog.logException(e);
        }
	}
	
	/**
	 * Opens the system manager's main screen for every level, with no overlay.
	 */
	@Override
	protected void openClearDataSettings(){
		super.openClearDataSettings();
		
		try {
			Intent intent = new Intent();
        	intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.mainscreen.MainScreenActivity");
        	context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        	DebugLog.logException(e);
        } catch (SecurityException e) {
        	DebugLog.logException(e);
        }
	}
	
	/**
	 * Guide types 1, 2 and 3 all open permission settings with fromcall true. Any other type
	 * throws IllegalArgumentException.
	 */
	@Override
	protected void checkGuideType(int guide_type) {
    	switch (guide_type) {
    	case 2:
    		openPermissionSettings(true);
    		break;
    	case 1:
    		openPermissionSettings(true);
    		break;
    	case 3:
    		openPermissionSettings(true);
    		break;
    	default:
    		throw new IllegalArgumentException();
    	}
    }

	/**
	 * After the superclass step, reopens the permission manager flow with fromcall true, whatever
	 * the level.
	 */
	@Override
	protected void reopenGuide() {
		super.reopenGuide();
		openPermissionSettings(true);
	}

	/**
	 * Builds the ordered key list for a guide type: 0 is the full set, 1 autoboot, 2 background
	 * protection, 3 toast, and 5 the superclass's settings keys. Other types yield an empty list.
	 * The extra Huawei background key is added only for levels 2 to 4. For example, level 3 with
	 * type 1 gives autoboot_permission, then background_protect_permission_huawei.
	 */
	@Override
	public ArrayList<String> getPermissionKeys(int type) {
		ArrayList<String> keys = new ArrayList<String>();
		if(type==0){
			keys.add("autoboot_permission");
			keys.add("toast_permission");
			keys.add("background_protect_permission");
			if(versionLevel!=5 && versionLevel>1)
				keys.add("background_protect_permission_huawei");
		}else if(type==1)
		{
			keys.add("autoboot_permission");
			if(versionLevel!=5 && versionLevel>1)
				keys.add("background_protect_permission_huawei");
		}else if(type==2)
		{
			keys.add("background_protect_permission");
		}
		else if(type==3)
		{
			keys.add("toast_permission");
		}
		else if(type==5)
		{
			keys = super.getSettingPermissionKeys();
		}
		return keys;
	}

	@Override
	protected String getTitle() {
		return AppContext2.getContext().getString(R.string.permission_guide_title, context.getString(R.string.huawei_manufacturer));
	}

	/**
	 * Types 0, 1 and 2 return a whole-guide title whatever the key. Other types match the key
	 * first, then type 5, then getTitle. So type 5 with key toast_permission gets the toast title,
	 * not the second-guide title.
	 */
	@Override
	protected String getPermissionTitle(String key, int type) {
		String manufacturer = context.getString(R.string.huawei_manufacturer);
		if(type==2){
			return AppContext2.getContext().getString(R.string.permission_guide_title, manufacturer);
		}else if(type==1){
			return AppContext2.getContext().getString(R.string.important_permission_guide_title, manufacturer);
		}else if(type==0){
			return AppContext2.getContext().getString(R.string.permission_guide_title_new, manufacturer);
		}
		else if ("autoboot_permission".equals(key)) {
			return AppContext2.getContext().getString(R.string.autoboot_permission_title);
		} 
		else if ("white_list".equals(key)) {
			return AppContext2.getContext().getString(R.string.white_list_permission_title);
		}
		else if ("toast_permission".equals(key)) {
			return AppContext2.getContext().getString(R.string.permission_title_toast, manufacturer);
		}else if ("background_protect_permission".equals(key)) {
			return AppContext2.getContext().getString(R.string.permission_title_call);
		}else if ("background_protect_permission_huawei_v4".equals(key)) {
			return AppContext2.getContext().getString(R.string.permission_background_protection_huawei_v4_title);
		}
		else if(5 == type){
			return context.getResources().getString(R.string.permission_second_guide_title);
		}
			
		else {
			return getTitle();
		}
	}

	/**
	 * Returns the title, step strings and image rows for one key, or null for unlisted keys. A
	 * title that no case sets stays -1; for example, background_protect_permission with type 1
	 * builds an entry with title -1.
	 */
	@Override
	protected PermissionGuideInfo getGuideContent(String key, int type) {
		PermissionGuideInfo mInfo;
		int title = -1;
		if ("background_protect_permission".equals(key)) {
			if (type == 2)
				title = R.string.permission_trust_title;
			else if (type == 0)
				title = R.string.permission_trust_title_tutorial;
			// In each entry built here, the number of image rows equals the number of step
			// strings. For background protection, level 1 picks the v1 set, level 5 the v4 set,
			// and every other level (0 included, since it is below 5) the v3 set.
			mInfo = new PermissionGuideInfo(title,
					(versionLevel==1)?
							new int[] {R.string.permission_trust_step_1_huawei_v1,
									R.string.permission_trust_step_2_huawei_v1 }:(versionLevel<5?
											new int[] {R.string.permission_trust_step_1_huawei_v3,
													R.string.permission_trust_step_2_huawei_v3 }:new int[] {R.string.permission_trust_step_1_huawei_v4,
															R.string.permission_trust_step_2_huawei_v4 }),
					(versionLevel==1)?
							new int[][] {
									new int[] {R.drawable.huawei_trust_permission_v1_02,
											R.drawable.huawei_trust_permission_v1_03 },
									new int[] {R.drawable.huawei_trust_permission_v1_04 }}:(versionLevel<5?
											new int[][] {
											new int[] {R.drawable.huawei_trust_permission_v3_01,R.drawable.huawei_trust_permission_v3_02},
											new int[] { R.drawable.huawei_trust_permission_v3_03 } }:new int[][] {
											new int[] {R.drawable.huawei_trust_permission_v4_1,R.drawable.huawei_trust_permission_v4_2,R.drawable.huawei_trust_permission_v3_02},
											new int[] { R.drawable.huawei_trust_permission_v4_3 } }));
			return mInfo;
		} else if ("autoboot_permission".equals(key)) {
			// Type 0 always gets the tutorial title. Other types get the meizu4 title only at
			// level 1, otherwise -1. Images are v1 at level 1, v4 plus v3_2 at level 5, and the v3
			// pair elsewhere.
			if (type == 0)
				title = R.string.permission_others_title_tutorial;
			else if (versionLevel == 1)
				title = R.string.permission_autoboot_meizu4_title;
			mInfo = new PermissionGuideInfo(title,
					(versionLevel==1)?
							new int[] {R.string.permission_autoboot_huawei_v1}:
							new int[] {R.string.autoboot_permission_hint },
					(versionLevel==1)?
							new int[][] {
									new int[] {R.drawable.huawei_autoboot_permission_v1}}:((versionLevel==5)?
											new int[][] {new int[] {R.drawable.huawei_autoboot_permission_v4,R.drawable.huawei_autoboot_permission_v3_2}}:new int[][] {
													new int[] {R.drawable.huawei_autoboot_permission_v3_1,R.drawable.huawei_autoboot_permission_v3_2}}));
			return mInfo;
		} else if("white_list".equals(key))
		{
			 mInfo = new PermissionGuideInfo(-1,
					new int[] { R.string.permission_white_list_huawei_v4},
					new int[][] {
							new int[] { R.drawable.huawei_white_list_1, R.drawable.huawei_white_list_2, R.drawable.huawei_white_list_3,R.drawable.huawei_autoboot_permission_v3_2}});
			return mInfo;
		}
		else if ("toast_permission".equals(key)) {
			if (type == 0)
				title = R.string.permission_toast_title_tutorial;
			else {
				title = R.string.permission_title_toast_single;
			}
			// Level 1 and level 3 each have two steps with two image rows. All other levels share
			// the single generic toast step, with a v4 image row at level 5 and the v31 row
			// otherwise.
			mInfo = new PermissionGuideInfo(title,
					(versionLevel==1)?
							new int[] {R.string.permission_toast_step_1_huawei_v1,
									R.string.permission_toast_step_2_huawei_v1}:((versionLevel==3)?
											new int[] {R.string.permission_toast_step_1_huawei_v30,
													R.string.permission_toast_step_2_huawei_v30}:
													new int[] { R.string.permission_toast_huawei }),
					(versionLevel==1)?
							new int[][] {
									new int[] {R.drawable.huawei_toast_permission_v1_1},
									new int[] {R.drawable.huawei_toast_permission_v1_2,R.drawable.huawei_toast_permission_v1_3}}:((versionLevel==3)?
											new int[][] {
											new int[] {R.drawable.huawei_toast_permission_v30_1},
											new int[] { R.drawable.huawei_toast_permission_v30_2 }} :((versionLevel==5)?
											new int[][] {new int[] {R.drawable.huawei_toast_permission_v4,R.drawable.huawei_autoboot_permission_v3_2}}: new int[][] {
											new int[] { R.drawable.huawei_toast_permission_v31 }})));
			return mInfo;
		}
		else if ("background_protect_permission_huawei".equals(key))
		{
			mInfo = new PermissionGuideInfo(-1,new int[] { R.string.permission_background_huawei_v3 },new int[][] {
					new int[] { R.drawable.huawei_background_protect_v3 } });
			return mInfo;
		}
		else if ("background_protect_permission_huawei_v4".equals(key))
		{
			mInfo = new PermissionGuideInfo(-1,
					new int[] { R.string.permission_background_protection_huawei_v4
							},
					new int[][] {
							new int[] { R.drawable.huawei_background_protection_v4
									} });
			return mInfo;
		}
		return null;
	}
	
	/**
	 * 根据手机管家(com.huawei.systemmanager)的版本名得出版本等级
	 * @return 1 到 5 的版本等级, 0 表示无法识别版本
	 */
	 public static int getHuaweiVersionLevel(Context context){
		String[] mSplits;
		int versionNoInt = 0;
		int buildNumber = 0;
		
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo("com.huawei.systemmanager", 0);
			String versionName = info.versionName;
			mSplits = versionName.split("\\.");
			if (mSplits.length >= 2)
				if (Integer.parseInt(mSplits[0]) == 4) {
					versionNoInt = Integer.parseInt(mSplits[0] + mSplits[1] + mSplits[2]);
				} else {
					versionNoInt = Integer.parseInt(mSplits[0] + mSplits[1]);
				}
			else
				versionNoInt = 0;
			
			// Only the first character of the third segment counts: "3.30.62" gives 6. If this
			// parse throws, the already computed number is kept and the build stays 0.
			if (mSplits.length >= 3)
				buildNumber = Integer.valueOf(mSplits[2].substring(0, 1));
						
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(versionNoInt>=330){
			if(versionNoInt>=400)
				return 5;
			else if(versionNoInt >= 331)
				return 4;
			else if(buildNumber == 6 || buildNumber == 4 || buildNumber == 2)
				return 3;
			else
				return 2;
		}else if(versionNoInt != 0){
			return 1;
		}else
			return 0;
	}
	 
	/**
	 * 取手机管家版本名的最后一段作为构建号
	 * @return buildNumber, 失败时为 0
	 */
	 public static int getHuaweiBuildNumber(Context context){
		String[] mSplits;
		int buildNumber = 0;
		
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo("com.huawei.systemmanager", 0);
			String versionName = info.versionName;
			mSplits = versionName.split("\\.");
			
			buildNumber = Integer.valueOf(mSplits[mSplits.length-1]);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return buildNumber;
	}
	 
}
