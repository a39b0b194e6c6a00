/*
 * Base for screens that use logics. getLogicByInterfaceClass fetches a logic from the static
 * builder, subscribes this screen's handler to it and remembers it. onDestroy unsubscribes every
 * remembered logic and drops queued messages. setLogicBuilder has to run before any screen asks
 * for a logic, or the static builder is null.
 */
package base.common.framwork.activity.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import base.common.framwork.logic.BaseLogic;
import base.common.framwork.logic.BaseLogicBuilder;
import base.common.framwork.logic.ILogic;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen base: takes logics from the static builder and receives their messages on the main
 * thread in handleStateMessage.
 */
public abstract class BaseActivity extends FragmentActivity {
	private static BaseLogicBuilder logicBuilder;

	private final List<BaseLogic> logics = new ArrayList<BaseLogic>();

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handleStateMessage(msg);
		}
	};

	public static BaseLogicBuilder getLogicBuilder() {
		return logicBuilder;
	}

	public static void setLogicBuilder(BaseLogicBuilder builder) {
		logicBuilder = builder;
	}

	/**
	 * The builder's map returns null for a class that was never registered, so clazz must be
	 * registered before this call.
	 */
	protected ILogic getLogicByInterfaceClass(Class<?> clazz) {
		BaseLogic logic = (BaseLogic) logicBuilder.getLogic(clazz);
		logic.addHandler(handler);
		logics.add(logic);
		return logic;
	}

	protected void handleStateMessage(Message msg) {
	}

	/** May be called from any thread; handled on the main thread. */
	protected void sendMessage(Message msg) {
		handler.sendMessage(msg);
	}

	protected void sendEmptyMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	@Override
	protected void onDestroy() {
		for (BaseLogic logic : logics) {
			logic.removeHandler(handler);
		}
		logics.clear();
		// Dropping queued messages keeps handleStateMessage from running after the screen is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
