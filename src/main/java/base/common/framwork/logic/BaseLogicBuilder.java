package base.common.framwork.logic;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the app's logics, each under its interface class; init registers them.
 */
public abstract class BaseLogicBuilder {
    private final Map<Class<?>, ILogic> logics = new HashMap<>();

    public BaseLogicBuilder(Context context) {
        init(context);
    }

    protected abstract void init(Context context);

    protected void registerLogic(Class<?> iface, ILogic logic) {
        logics.put(iface, logic);
    }

    public ILogic getLogic(Class<?> iface) {
        return logics.get(iface);
    }
}
