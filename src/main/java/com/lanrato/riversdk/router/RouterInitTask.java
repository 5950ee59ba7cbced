package com.lanrato.riversdk.router;

import android.content.Context;

import com.lanrato.riversdk.task.BaseTask;

/**
 * Loads the router's routes. sqSDKInit's queue finds it by its name, "RiverRouterInit", and holds
 * the tasks that use the adapters until it has finished.
 */
public class RouterInitTask extends BaseTask {
    private final Context context;

    public RouterInitTask(Context context) {
        super("RiverRouterInit");
        this.context = context;
    }

    @Override
    public void execute() {
        Router.getInstance().loadRoutes(context);
    }
}
