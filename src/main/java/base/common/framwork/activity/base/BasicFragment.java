/*
 * Fragment version of the logic plumbing. onCreate calls the subclass's initLogics, which takes
 * logics through getLogicByInterfaceClass; each one gets this fragment's handler. onDestroy
 * detaches that handler from all of them and clears its queue. The static builder is separate from
 * BaseActivity's and needs its own setLogicBuilder call.
 */
package base.common.framwork.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import base.common.framwork.logic.BaseLogic;
import base.common.framwork.logic.BaseLogicBuilder;
import base.common.framwork.logic.ILogic;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment base: logics are taken in onCreate, before onCreateView, and their messages reach
 * handleStateMessage on the main thread.
 */
public abstract class BasicFragment extends Fragment {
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Logics are obtained before the view exists, so loads started from onCreateView already
		// have a subscribed handler.
		initLogics();
	}

	protected abstract void initLogics();

	protected ILogic getLogicByInterfaceClass(Class<?> clazz) {
		// The class must be registered in the builder, since its map gives null for unknown keys.
		BaseLogic logic = (BaseLogic) logicBuilder.getLogic(clazz);
		logic.addHandler(handler);
		logics.add(logic);
		return logic;
	}

	protected void handleStateMessage(Message msg) {
	}

	protected void sendEmptyMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	protected void turnToActivity(Class<?> clazz) {
		startActivity(new Intent(getActivity(), clazz));
	}

	@Override
	public void onDestroy() {
		for (BaseLogic logic : logics) {
			logic.removeHandler(handler);
		}
		logics.clear();
		// Stops any queued results from reaching handleStateMessage once the fragment is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
