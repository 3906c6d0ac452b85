/*
 * Keeps one process-wide list of Activities in the order they were added; the last entry counts as
 * the top. Callers register activities with addActivity. Finishing through this class removes the
 * activity from the list, calls finish and applies a slide-out animation. The instance and the
 * list are both created lazily, with no locking. Apart from getActsNo and finishAll, the methods
 * that use the list need addActivity to have run at least once.
 */
package cn.wl01.car.common.util;

import android.app.Activity;
import android.content.Intent;

import com.brimerio.ghy.vhc.R;

import java.util.LinkedList;

/**
 * Activity管理类
 * 
 */
public class IActivityManager {
	/**
	 * 管理类实例
	 */
	private static IActivityManager instance = null;
	/**
	 * Static, so every caller shares one list whichever instance they hold.
	 */
	private static LinkedList<Activity> actsContainer = null;

	private IActivityManager() {
	}

	/**
	 * 得到管理类的实例
	 * 
	 * @return 管理类实例
	 */
	public static IActivityManager getInstance() {
		if (instance == null) {
			instance = new IActivityManager();
		}
		return instance;
	}

	/**
	 * 得到Activity的数目
	 * 
	 * @return
	 */
	public static int getActsNo() {
		// A list that was never created counts as 0.
		return actsContainer == null || actsContainer.isEmpty() ? 0
				: actsContainer.size();
	}

	/**
	 * 将activity入栈
	 * 
	 * @param act
	 */
	public IActivityManager addActivity(Activity act) {
		if (actsContainer == null) {
			actsContainer = new LinkedList<Activity>();
		}
		actsContainer.add(act);
		// Returns the shared instance so that calls can be chained.
		return instance;
	}

	/**
	 * 从栈顶得到最近加入的Activity
	 * 
	 * @return
	 */
	public static Activity getCurrentAct() {
		// Most recently added entry, or null when the list is empty.
		return !actsContainer.isEmpty() ? actsContainer.getLast() : null;
	}

	/**
	 * 移除此activity
	 * 
	 * @param act
	 */
	public void removeCurrentAct(Activity act) {
		actsContainer.remove(act);
	}

	/**
	 * 关闭本activity,并且移除
	 * 
	 * @param act
	 */
	public void finishActivity(Activity act) {
		if (act != null) {
			actsContainer.remove(act);
			act.finish();
			// The transition is applied right after finish for the closing screen.
			act.overridePendingTransition(R.anim.none_to, R.anim.out_to_right);
		}
	}

	/**
	 * 关闭指定类的activity,并且移除
	 * 
	 * @param actClass
	 */
	public void finishActivity(Class<?> actClass) {
		// The loop runs backwards, so removing index i shifts only entries already visited. It
		// matches the exact class only, not subclasses.
		for (int i = actsContainer.size() - 1; i >= 0; i--) {

			if (actsContainer.get(i).getClass() == actClass) {
				finishActivity(actsContainer.get(i));
			}
		}
	}

	/**
	 * 关闭所有activity,并且移除
	 */
	public void finishAllActivity() {
		// finishActivity会从列表中移除, 所以一直关闭第一个
		while (!actsContainer.isEmpty()) {
			finishActivity(actsContainer.get(0));
		}
	}

	/**
	 * 关闭所有activity
	 */
	public void finishAll() {
		// Unlike finishAllActivity, this tolerates a list that was never created.
		if (actsContainer != null) {
			while (!actsContainer.isEmpty()) {
				finishActivity(actsContainer.get(0));
			}
		}
	}

	/**
	 * 是否为顶部Activity
	 * 
	 * @param actClass
	 */
	public boolean isLastActivity(Class<?> actClass) {
		boolean flg;
		Activity activity = getCurrentAct();
		if (activity.getClass() == actClass) {
			flg = true;
		} else {
			flg = false;
		}
		return flg;
	}

	/**
	 * 查找某个Activity是否存在在栈中
	 * 
	 * @param actClass
	 * @return
	 */
	public boolean findClass(Class<?> actClass) {

		boolean flg = false;
		// Scans the whole list and does not stop at the first match.
		for (Activity item : actsContainer) {
			if (item.getClass() == actClass) {
				flg = true;
			}
		}

		return flg;
	}

	/**
	 * 回到特定的Actiivity
	 * 
	 * @param obj
	 *            当前界面
	 * @param finishToClass
	 *            要移除的界面、要回退到的界面.
	 */
	public void goBackSpecificAct(Activity obj, Class<?> finishToClass) {
		Intent intent = new Intent(obj, finishToClass);
		// CLEAR_TOP finishes the activities above an existing instance of the target in the task.
		// SINGLE_TOP delivers the intent to that instance instead of creating a new one. The list
		// is not updated here.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		obj.startActivity(intent);
	}
}
