/*
 * Keeps one process-wide map of pending bonuses keyed by type and id, mirrors it to the
 * app-private file "bonus", and runs their apply and expiry checks in the background. The
 * constructor posts a load task, and once loading ends the cleaner runs, applying or dropping
 * entries. Adds and removals change the map at once and post a save task that rewrites the whole
 * file from the map.
 */
package com.daltedex.smartdialer.bonus;

import android.content.Context;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.thread.HandlerExecutor;
import com.daltedex.smartdialer.thread.TTask;
import com.daltedex.smartdialer.utils.BackgroundExecutor;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.ConcurrentHashMap;

public class BonusManager {

	HandlerExecutor executor;
	/**
	 * Keyed by keyOf, so type "dock_bonus" with id "a" is stored under "dock_bonus_a"; background
	 * runnables read and remove entries here, hence a concurrent map.
	 */
	ConcurrentHashMap<String, Bonus> bonuses;
	private static final BonusManager INSTANCE = new BonusManager();

	public static BonusManager getInstance() {
		return INSTANCE;
	}

	private BonusManager() {
		executor = new HandlerExecutor("BonusManager");
		bonuses = new ConcurrentHashMap<String, Bonus>();
		// Loading is only posted here, so the map may still be empty when the singleton is first
		// used.
		executor.post(new LoadBonusTask());
	}

	private class LoadBonusTask extends TTask {

		public LoadBonusTask() {
			super(1, true);
		}

		@Override
		protected void onExecute() {
			FileInputStream fis = null;
			if (this.checkForCancel())
				return;
			ObjectInputStream in = null;
			Object object;
			try {
				fis = AppContext2.getContext().openFileInput("bonus");
				in = new ObjectInputStream(fis);
				// Reads objects until the null written at the end of each save. object is reset to
				// "" first so a ClassNotFoundException skips that entry instead of ending the
				// loop; a file without the null ends through an IOException such as EOFException.
				do {
					object = "";
					try {
						object = in.readObject();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					if (object instanceof Bonus) {
						Bonus bonus = (Bonus)object;
						DebugLog.logInfo("zephyr", "load bonus id:" + bonus.id + "|type:" + bonus.type + "|class:" + bonus.getClass());
						bonuses.put(keyOf(bonus), bonus);
					}
				} while (object != null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null)
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				if (fis != null)
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
			// Runs after the finally block even when the file is missing or unreadable, so the
			// cleaner always checks whatever was loaded.
			saveBonuses();
		}

	}

	public void addBonus(Bonus bonus) {
		// Replaces any bonus already stored under the same type and id.
		bonuses.put(keyOf(bonus), bonus);
		executor.post(new SaveBonusTask());
	}

	public void removeBonus(Bonus bonus) {
		Bonus removed = bonuses.remove(keyOf(bonus));
		// Saves only when an entry was actually removed.
		if (removed != null)
			executor.post(new SaveBonusTask());
	}

	public void saveBonuses() {
		BackgroundExecutor.execute(new ExpiredBonusCleaner(this));
	}

	/**
	 * makeKey builds the same type_id form as keyOf, so a bonus can be found from its type and id
	 * alone; an unknown key does nothing.
	 */
	public void applyBonus(String type, String id) {
		Bonus bonus = bonuses.get(makeKey(type, id));
		if (bonus != null)
			BackgroundExecutor.execute(new BonusApplier(this, bonus));
	}

	class SaveBonusTask extends TTask {

		public SaveBonusTask() {
			super(2, true);
		}

		@Override
		protected void onExecute() {
			if (this.checkForCancel())
				return;
			FileOutputStream fos = null;
			ObjectOutputStream out = null;
			try {
				fos = AppContext2.getContext().openFileOutput("bonus", Context.MODE_PRIVATE);
				out = new ObjectOutputStream(fos);
				// Every save rewrites the file from the current map, then writes null as the end
				// marker that the load loop stops on.
				for (Bonus bonus : bonuses.values()) {
					out.writeObject(bonus);
					DebugLog.logInfo("zephyr", "persist bonus id:" + bonus.id + "|type:" + bonus.type + "|class:" + bonus.getClass());
				}
				out.writeObject(null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	final String keyOf(Bonus bonus) {
		return bonus.type + "_" + bonus.id;
	}
	
	private String makeKey(String type, String id) {
		return type + "_" + id;
	}
}
